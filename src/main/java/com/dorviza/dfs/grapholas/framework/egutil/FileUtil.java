package com.dorviza.dfs.grapholas.framework.egutil;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.crypt.Crypt2String;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * The Class FileUtil.
 */
public class FileUtil extends LogBase {//NOSONAR

  /**
   * Instantiates a new file util.
   */
  private FileUtil() {
    //static class
  }

  /**
   * Deletes all Files in a given folder including subfolders.
   *
   * @param folder Folder to be deleted.
   * @return <code>true</code> if a delete operation is exceeded successfully, otherwise
   *         <code>false</code>
   */
  public static boolean deleteAllFilesInFolder(File folder) {
    return deleteAllFilesInFolder(folder, true);
  }

  /**
   * Delete all files in a folder.
   *
   * @param folder Folder to be deleted
   * @param incSubFolder If true all files in subfolder will be deleted too. If false only the root
   *        folder will be deleted.
   * @return <code>true</code> if a delete operation is exceeded successfully, otherwise
   *         <code>false</code>
   */
  public static boolean deleteAllFilesInFolder(File folder, boolean incSubFolder) {
    boolean res = true;
    // listFiles returns null when folder is not a readable directory. In that case nothing is
    // deleted and the result stays true.
    File[] files = folder.listFiles();
    if (files != null) {
      for (File f : files) {
        // With incSubFolder false, subdirectories go to f.delete(), which removes them only if
        // they are empty.
        if (f.isDirectory() && incSubFolder) {
          // &= keeps going after a failure, so every entry is tried. Any single failure makes the
          // overall result false.
          res &= deleteFolder(f);
        } else {
          res &= f.delete();
        }
      }
    }
    return res;
  }

  /**
   * Deletes folder plus all subfolders and files.
   *
   * @param folder the folder
   * @return true, if successful
   */
  public static boolean deleteFolder(File folder) {
    // The contents must be removed first, because a directory can only be deleted when empty. The
    // result of this call is ignored, and folder.delete() alone decides the return value.
    deleteAllFilesInFolder(folder, true); 
    return folder.delete();
  }



  /**
   * Creates the parent folders for the given file, if doesn't exist.
   *
   * @param file Path to file folder to ensure the existence.
   * @return <code>true</code> if a create operation is exceeded successfully, otherwise
   *         <code>false</code>
   */
  public static boolean createParentFolders(File file) {
    File parentDir = file.getParentFile();
    // A file with no parent (a bare name) or with an existing parent counts as success.
    if ((parentDir != null) && (!parentDir.exists())) {
      if (!parentDir.mkdirs()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Gets the file extension from the path or filename.
   *
   * @param path the path
   * @return the file extension
   */
  public static String getFileExtension(String path) {
    // Only '/' splits path parts. The last dot wins and the result is lower-cased: "a/b.TAR.GZ"
    // gives "gz", and "dir.v2/readme" gives "".
    int slashIndex = path.lastIndexOf('/');
    String basename = slashIndex < 0 ? path : path.substring(slashIndex + 1);
    int dotIndex = basename.lastIndexOf('.');
    if (dotIndex >= 0) {
      return basename.substring(dotIndex + 1).toLowerCase();
    }
    return "";
  }
  
  /**
   * Reads a file and converts to String
   *
   * @param path the path to the file
   * @return the content of the file as String
   * @throws IOException Signals that an I/O exception has occurred.
   */
  public static String readFile(File path) throws IOException {
    byte[] encoded = Files.readAllBytes(path.toPath());
    // ISO-8859-1 maps each byte to exactly one char, so any file content decodes without error and
    // keeps its byte values.
    return new String(encoded, Charset.forName("ISO-8859-1"));
  }

  /**
   * Reads a file and converts to String[]
   *
   * @param path the path to the file
   * @return the string[]
   * @throws IOException Signals that an I/O exception has occurred
   */
  public static String[] readFile2Lines(File path) throws IOException {
    return StringUtil.str2Lines(readFile(path));
  }
  
  /**
   * Write content of a string to the given file path.
   *
   * @param filePath the file path
   * @param fileContent the file content
   * @return true, if successful
   */
  public static boolean writeFile(File filePath, String fileContent) {
    PrintWriter out = null;
    try {
      // The file is created or truncated and written with ISO-8859-1, the charset used by
      // readFile. PrintWriter does not throw on write errors, so false comes only from failing to
      // open the file.
      out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(filePath),
          Charset.forName("ISO-8859-1")));
      out.print(fileContent);
      out.close();
    } catch (FileNotFoundException e) {
      staticLog(LogLevel.DEBUGLOW, "Error om write file!", e, FileUtil.class);
      return false;
    }
    return true;
  }
  
  /**
   * Read encrypted file.
   *
   * @param filePath the file path
   * @param password the password
   * @return the string
   * @throws IOException Signals that an I/O exception has occurred.
   */
  public static String readEncryptedFile(File filePath, String password) throws IOException {   
    // Encrypted files are read through the same ISO-8859-1 path as plain files before being handed
    // to Crypt2String.
    String encryptedStr = readFile(filePath);
    return Crypt2String.decryptStringAES(encryptedStr, password);    
  }  
  
  /**
   * Read encrypted file.
   *
   * @param filePath the file path
   * @return the string
   * @throws IOException Signals that an I/O exception has occurred.
   */
  public static String readEncryptedFile(File filePath) throws IOException { 
    String encryptedStr = readFile(filePath);
    return Crypt2String.decryptStringAES(encryptedStr);    
  }  
  
  /**
   * Write encrypted file.
   *
   * @param filePath the file path
   * @param password the password
   * @param content the content
   * @return true, if successful
   * @throws IOException Signals that an I/O exception has occurred.
   */
  public static boolean writeEncryptedFile(File filePath, String password, String content) throws IOException {    
    String encryptedStr = Crypt2String.encryptStringAES(content, password);
    return writeFile(filePath, encryptedStr);
  }
  
  /**
   * Write encrypted file.
   *
   * @param filePath the file path
   * @param content the content
   * @return true, if successful
   * @throws IOException Signals that an I/O exception has occurred.
   */
  public static boolean writeEncryptedFile(File filePath, String content) throws IOException {    
    String encryptedStr = Crypt2String.encryptStringAES(content);
    return writeFile(filePath, encryptedStr);
  }


  /**
   * Replace invalid filename chars.
   *
   * @param str the str
   * @param replace the replace
   * @return the string
   */
  public static String replaceInvalidFilenameChars(String str, String replace) {
    // This is a smaller set than in FilePathUtil: slashes and backslashes are kept, so path
    // separators survive.
    String[] invalidChars = new String[] {"[", "]", ":", ",", " ", ";", "|"};
    for (String iChar : invalidChars) {
      str = str.replace(iChar, replace);
    }
    return StringUtil.removeDuplicateOccurence(str, replace);
  }

  /**
   * Replace invalid filename chars.
   *
   * @param str the str
   * @return the string
   */
  public static String replaceInvalidFilenameChars(String str) {
    return replaceInvalidFilenameChars(str, "_");
  }

}

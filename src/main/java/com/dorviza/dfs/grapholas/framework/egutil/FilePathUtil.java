package com.dorviza.dfs.grapholas.framework.egutil;

import java.io.File;

/**
 * The Class FilePathUtil.
 */
public class FilePathUtil {

  /**
   * Both slash kinds are listed, so the result never contains a path separator.
   */
  private static final String[] INVALIDFILENAMECHARS = new String[] {"[", "]", ":", ",", " ", ";", "|", "/", "\\"};
  
  
  /**
   * Instantiates a new file path util.
   */
  private FilePathUtil(){
    //static class
  }
  
  /**
   * Replace invalid filename chars.
   *
   * @param str the str
   * @param replace the replace
   * @return the string
   */
  public static String replaceInvalidFilenameChars(String str, String replace) {
    for (String iChar : INVALIDFILENAMECHARS) {
      str = str.replace(iChar, replace);
    }
    // Collapses runs of the replacement. For example, "a [b]" becomes "a__b_" after replacing,
    // then "a_b_".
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

  /**
   * Corrects the Folder String and adds the File.Separator at the end of string, if not already there.
   *
   * @param folder Folder String to correct.
   * @return Folder String correct
   */
  public static String correctFolderString(String folder) {
    // Appends only when missing, so calling it twice still leaves one trailing separator.
    if (!folder.endsWith(File.separator)) {
      return folder + File.separator;
    } else
      return folder;
  }

  /**
   * Gets the current dir.
   *
   * @return the current dir
   */
  public static String getCurrentDir() {
    return correctFolderString(System.getProperty("user.dir"));
  }
}

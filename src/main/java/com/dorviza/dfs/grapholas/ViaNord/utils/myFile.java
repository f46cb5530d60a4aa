/*
 * Extends File with static helpers that split path strings into directory, name and extension, and
 * with instance methods that read or write this file's whole content as lines, text or bytes
 * through its absolute path. Text reads drop line terminators and text writes replace the content.
 * checkDir and createHiddenDir create directories and report success as a boolean.
 */
package com.dorviza.dfs.grapholas.ViaNord.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class myFile extends File 
{
    private static final long serialVersionUID = 8975233L;
    public myFile(URI uri) 
    {
        super(uri);
    }
    
    public myFile(File parent, String child) 
    {
        super(parent, child);
    }

    public myFile(String parent, String child) 
    {
        super(parent, child);
    }

    public myFile(String pathname) 
    {
        super(pathname);
    }

    public myFile(File f) 
    {
        // Uses the absolute path, so a relative File becomes absolute here.
        super(f.getAbsolutePath());
    }
    
    public static String PathNoEnding(String sPath)
    {
        // Searches the whole path, not just the file name, e.g. "a/b.tar.gz" gives "a/b.tar";
        // PathtoName strips only within the file name.
        int ifound=sPath.lastIndexOf(".");
        if(ifound>-1) return sPath.substring(0, ifound);
        return  sPath;
    }


    public static String PathtoDir(String sPath)
    {
        // Returns null when the path has no parent part, e.g. "file.txt".
        return new File(sPath).getParent();
    }
    
    public static String PathtoFilename(String sPath)
    {
        return new File(sPath).getName();
    }    
    public static String PathtoName(String sPath)
    {
        String s1=PathtoFilename(sPath);
        // "dir/report.txt" gives "report".
        return FileNametoName(s1);
    }    
     public static String FileNametoName(String sFilename)
    {
        int ifound=sFilename.lastIndexOf(".");
        if(ifound>-1) return sFilename.substring(0, ifound);
        return  sFilename;
    }   
     public static String getExtension(String sFilename)
     {
        int ifound=sFilename.lastIndexOf(".");
        // Keeps the dot: "a.txt" gives ".txt".
        if(ifound>-1) return sFilename.substring(ifound);
        return  sFilename;         
     }     
     
    public StringArray readText(Charset encoding) throws IOException
    {
        StringArray back=new StringArray(50);
        
        // Input that is not valid in the given charset makes the read throw an IOException.
        try (BufferedReader reader = Files.newBufferedReader(Paths.get(this.getAbsolutePath()), encoding) ) 
        {
            String line;
            while ((line = reader.readLine()) != null) back.add(line);
        }
        return back;
    }    
    
    /**
     * Same line reading as readText, returned as a plain ArrayList.
     */
    public ArrayList<String> readTextArray(Charset encoding) throws IOException
    {
        ArrayList<String> back=new ArrayList<>(50);
        
        try (BufferedReader reader = Files.newBufferedReader(Paths.get(this.getAbsolutePath()), encoding) ) 
        {
            String line;
            while ((line = reader.readLine()) != null) back.add(line);
        }

        return back;
    } 
    
    public void writeText(ArrayList<String> lines,Charset encoding)  throws IOException
    {
        // Creates or truncates the file; newLine writes the platform separator, unlike
        // INIData.write.
        try (BufferedWriter writer = Files.newBufferedWriter(Paths.get(this.getAbsolutePath()), encoding))
        {
            for(String s : lines)
            {
                writer.write(s);
                writer.newLine();
            }
        }
    } 
    public void writeText(StringArray lines,Charset encoding)  throws IOException
    {
        try (BufferedWriter writer = Files.newBufferedWriter(Paths.get(this.getAbsolutePath()), encoding))
        {
            for(String s : lines)
            {
                writer.write(s);
                writer.newLine();
            }
        }
    } 
       public void writeText(String text,Charset encoding)  throws IOException
    {
        try (BufferedWriter writer = Files.newBufferedWriter(Paths.get(this.getAbsolutePath()), encoding))
        {
            // Writes text as given, adding no line terminator.
            writer.write(text);
        }
    }     
    
    public void writeByte(byte[] data,StandardOpenOption option)  throws IOException
    {
        // Only the given option is used, so CREATE_NEW, CREATE and TRUNCATE_EXISTING act only when
        // passed: APPEND alone needs an existing file, and CREATE alone leaves any longer old tail
        // in place.
        try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(Paths.get(this.getAbsolutePath()), option)))
        {
            out.write(data, 0, data.length);
        }
    }
    
    
    public byte[] readByte()  throws IOException
    {
        // The buffer is sized from the file length before the file is opened.
        byte[] back=new byte[(int) length()];
        
        try (InputStream in = new BufferedInputStream(Files.newInputStream(Paths.get(this.getAbsolutePath()))))
        {
            in.read(back);
        }
        
        return back;
    }
    
    public static boolean checkDir(String sDir,boolean create) // Ob es das Verzeichnis gibt baut es ev auf
    {
        // True when something exists at sDir or mkdirs created it. False for null or empty input,
        // when the path is missing and create is false, or when mkdirs fails.
        boolean back=false;
        if(sDir==null) return false;
        if(sDir.isEmpty()) return false;
    
        File f =new File(sDir);
        if(!f.exists()) 
        {
            if(create)
            {
                if(!f.mkdirs())
                {
                    back=false;
                }
                else back=true;
            }
         }
        else back=true;
        
        return back;
    }
    
    public static boolean createHiddenDir(String path)
    {
        File f=new File(path);
        // An existing path returns true without any change to its attributes.
        if(!f.exists()) 
        {
            if(!f.mkdirs())
            {
                Logger.getLogger(myFile.class.getName()).log(Level.SEVERE,"Could not create:"+path);
                return false;
            }
            Path p=Paths.get(f.getAbsolutePath());
            try
            {
                // Sets the DOS hidden flag; an IOException here is only logged, and the method
                // still returns true since the directory exists.
                Files.setAttribute(p, "dos:hidden", true);
            }
            catch (IOException ex)
            {
                Logger.getLogger(myFile.class.getName()).log(Level.SEVERE, null, ex);
            }
        }  
        return true;
    }
            
        
}

/*
 * Static Swing and AWT helpers that load images from class-relative resources, switch to the
 * system look and feel, build a version label from the "version" resource bundle, and find the
 * directory holding a class's code.
 */
package com.dorviza.dfs.grapholas.ViaNord.utils;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class UITools 
{

    public static Image getImage(Class klasse,String filename)
    {
        // getResource resolves filename relative to klasse's package unless it starts with "/";
        // Toolkit.getImage returns at once and loads the image later.
        return Toolkit.getDefaultToolkit().getImage(klasse.getResource(filename));
    }    
   public static ImageIcon getImageIcon(Class klasse,String filename)
    {
        return new ImageIcon(Toolkit.getDefaultToolkit().getImage(klasse.getResource(filename)));
    }    
    
    public static void setNativeLookAndFeel(Class klasse) 
    {
        try 
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex)
        {
            // On failure the current look and feel stays and the error is logged under klasse's
            // name.
            Logger.getLogger(klasse.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static String getVersion() // Textname
    {
        StringBuilder msg=new StringBuilder();
        ResourceBundle rb=ResourceBundle.getBundle("version"); 

        try
        {
            // Builds "NAME VERSION bBUILD", e.g. "Tool 1.2 b34"; a missing key stops appending,
            // and the parts already added are returned.
            msg.append(rb.getString("NAME"));
            msg.append(" ");
            msg.append(rb.getString("VERSION"));
            msg.append(" b");
            msg.append( rb.getString("BUILD"));
        }
        catch (MissingResourceException e)
        {
            msg.append("");
        }

        return msg.toString();
    }
    
    
    //  Verzeichnis, in dem das jar liegt
    public static String getJARPath(Class klasse)
    {
            CodeSource codeSource = klasse.getProtectionDomain().getCodeSource();
            String back;

            try
            {
                // The code source location is the jar file or class directory, and its parent is
                // returned, e.g. "lib/tool.jar" gives "lib".
                File jarFile = new File(codeSource.getLocation().toURI().getPath());
                back = jarFile.getParentFile().getPath();
            }
            catch (URISyntaxException ex)
            {
               // Falls back to the working directory when the location is not a valid URI.
               back = System.getProperty("user.dir");
            }
            return back;
    }
}

/*
 * Holds an editable list of text lines and writes them to a file as UTF-8, each entry ended by
 * "\n", logging failures and reporting them as false.
 */
package com.dorviza.dfs.grapholas.HTMLHelp;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class myText {
    
    public ArrayList<String> lines=new ArrayList();
    
    /**
     * Overwrites sFile. If opening fails, nothing is written; if a write fails, the writer is
     * still closed and the lines written so far stay in the file.
     */
    public boolean toFile(String sFile){
        OutputStreamWriter writer;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(sFile), "UTF-8");
        } catch (IOException ex) {
            Logger.getLogger(myText.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        try {
            for (String s : lines){
                writer.write(s+"\n");
            } 
            writer.close();
            return true;
        } catch (IOException ex) {
            Logger.getLogger(myText.class.getName()).log(Level.SEVERE, null, ex);
            try {
                writer.close();
            } catch (IOException ex2) {
                Logger.getLogger(myText.class.getName()).log(Level.SEVERE, null, ex2);
            }
            return false;
        }  
    }
    
}

/*
 * Command-line check of language files: it reads the folder from -i, initialises the environment
 * and runs the language syntax check on that folder with the environment's ISO extension. An init
 * failure or any exception is reported on the console and in a message dialog, and an exception
 * also ends the process with status 1.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class LanguageChecker
{ 
  /**
  *  Usage: LanguageChecker [-i {Path to Language-Folder}]
  */
  public static void main(String[] args)  
  {
    String path=null;
    try
    {
      for(int n=0;n<args.length;n++) // test if there are command line arguments, suppressed those that are not supported
      {
        String tmp = args[n];
        if(tmp!=null)
        {
          System.out.println("Par="+tmp);
          if(tmp.startsWith("-i"))
          {
            // The folder may follow -i directly or, when nothing follows the flag, come from the
            // next argument, which is then skipped.
            String st= tmp.substring(2,tmp.length()).trim(); 
            if(st.length()==0 && n+1<args.length)
              st=args[++n].trim();
            path=st;
          }
        }        
      }
    }
    catch(ArrayIndexOutOfBoundsException ae){}
    try
    {   
      EnvironmentObject evo=new EnvironmentObject(null);  
      // Only an init result below 2 lets the check run.
      if(evo.init()<2)
      {      
         // A true result from syntaxCheck is reported as a failed check.
         if(evo.blang.syntaxCheck(path,EnvironmentObject.ISOEXT))
         {
           System.out.println("Syntax Check failed!");
          } 
      }
      else
      {
        System.out.println("Unable to init the Environment");
         // A visible frame serves as the dialog owner and is disposed once the modal dialog
         // closes.
         JFrame f = new JFrame();
         f.setVisible(true);
         JOptionPane.showMessageDialog(f,"Unable to init the Environment");
         f.dispose();
      }
    }
    catch(Exception e)
    {
      System.out.println("Catched Exception in Main.");
      e.printStackTrace();
      System.out.println("Force System.exit() now !");
      JFrame f = new JFrame();
      f.setVisible(true);
      JOptionPane.showMessageDialog(f,"Catched Exception in Main.\n"+e.toString());
      f.dispose();
      System.exit(1);
    }
  }
}

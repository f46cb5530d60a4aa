/*
 * Base class for hotfolder filters: each method returns an empty default (an empty name or
 * command, a blank panel, an empty INIData) for subclasses to override. sTemplate holds the
 * placeholder tokens indexed by TEMP1, TEMP2, IN and OUT.
 */
package com.dorviza.dfs.grapholas.Hotfolder;

import javax.swing.JPanel;

public class FFilter 
{
  private  String sName="";
  public static final String[] sTemplate={"%1","%2","%i","%o"};
  public static final int TEMP1=0;
  public static final int TEMP2=1;
  public static final int IN=2;
  public static final int OUT=3;

  public String GetName()
  {
    return sName;  
  }

  public String GetCommand()
  {
    return "";
  }

  public JPanel GetPanel()
  {
    return new JPanel();
  }
  public void UpdatePanel()
  {

  }
  public INIData GetSaveData(int i)
  {
    return new INIData();
  }
  public void InitFromSaveData(String sIn)
  {
    
  }
  public INIData GetCMDData(int iIn,int iOut, int iFiletype)
  {
    return new INIData();
    
  }


}

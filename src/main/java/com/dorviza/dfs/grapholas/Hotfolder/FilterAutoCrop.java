/*
 * Autocrop filter: a combo box picks the background colour, and its index is kept in selection.
 * That index is written to a tab-separated save record, read back from it, and turned into a
 * croplen command line.
 */
package com.dorviza.dfs.grapholas.Hotfolder;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FilterAutoCrop extends FFilter
{
  private  String sName="Autocrop";

  private  JPanel PGUI=new JPanel();
  private  JComboBox CBColor=new JComboBox();
  private  String[] sColor={"White","Black"};
  
  private  int selection=0;


  public FilterAutoCrop()
  {
    CBColor.setModel(new DefaultComboBoxModel(sColor));
    CBColor.addActionListener(new ActionListener()
    {
      public  void actionPerformed(ActionEvent evt)
      {
        // Keeps selection in step with the combo box, so saving and command building see the
        // user's choice.
        selection=CBColor.getSelectedIndex();
      }
    });
    CBColor.setSelectedIndex(selection);
    PGUI.setLayout(new FlowLayout());
    PGUI.setBorder(BorderFactory.createEmptyBorder(30,0,0,0));
    PGUI.add(new JLabel("Background color is:"));
    PGUI.add(CBColor);

  }

  @Override
  public String GetName()
  {
    return sName;
  }

  @Override
  public String GetCommand()
  {
    return "";
  }

  @Override
  public JPanel GetPanel()
  {
    return PGUI;
  }

  @Override
  public void UpdatePanel()
  {
    CBColor.setSelectedIndex(selection);
    CBColor.repaint();
  }

  @Override
  public INIData GetSaveData(int i)
  {
    INIData vBack= new INIData();
    // The record is "4" then the selection, each followed by a tab. Black gives "4\t1\t", and
    // InitFromSaveData reads field 1.
    String sLine=Integer.toString(4)+"\t";
    sLine+=Integer.toString(selection)+"\t";
    vBack.add("Filter"+Integer.toString(i),sLine);
    return vBack;
  }

  @Override
  public void InitFromSaveData(String sIn)
  {
    String[] sData=sIn.split("\t");
    // Needs at least two tab-separated fields, with the second parseable as an int.
    selection=Integer.parseInt(sData[1]);
  }

  @Override
  public INIData GetCMDData(int iIn, int iOut, int iFiletype)

  {
    String sLine="croplen -m ";
    // Index 1 is Black. For example, with IN, OUT and Black the line becomes "croplen -m  -b %i
    // %o".
    if(selection==1)
    {
      sLine+=" -b ";
    }
    sLine+=sTemplate[iIn]+" "+sTemplate[iOut];
    INIData vBack= new INIData();
    vBack.add("    act",sLine );
    return vBack;
  }


}

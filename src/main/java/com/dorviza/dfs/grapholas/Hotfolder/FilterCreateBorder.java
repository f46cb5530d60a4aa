/*
 * Border filter: four text fields take the left, right, top and bottom margins in the user's
 * preferred unit. Each field has an InputVerifier that rejects non-numeric text with an error
 * dialog, and a focus-lost handler that converts the text to millimetres through Main.Prefs and
 * stores it. The stored millimetre values feed the save record and the mark command. UpdatePanel
 * converts them back to the display unit.
 */
package com.dorviza.dfs.grapholas.Hotfolder;

import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public  class FilterCreateBorder   extends FFilter
{

  private  String sName="Create Border";
  private  JPanel PGUI=new JPanel();
  private  JTextField tTop=new JTextField();
  private  JTextField tBottom=new JTextField();
  private  JTextField tLeft=new JTextField();
  private  JTextField tRight=new JTextField();
  /**
   * Read once here, so the unit labels show the unit in use when this object was built.
   */
  private  String sUnit=Main.Prefs.sUnit;
  /**
   * Margins are held in millimetres and default to 0.
   */
  private  double top=0;
  private  double bottom=0;
  private  double left=0;
  private  double right=0;
  /** Creates a new instance of FilterCreateBorder */

  public FilterCreateBorder()
  {
    // Two rows of six cells with 5-pixel gaps. Each row holds two label, field and unit groups:
    // Left and Right on the first row, Top and Bottom on the second.
    PGUI.setLayout(new GridLayout(2,6,5,5));
    PGUI.setBorder(BorderFactory.createEmptyBorder(25,0,0,0));
    PGUI.add(new JLabel("Left"));
    PGUI.add(tLeft);
    PGUI.add(new JLabel(sUnit));
    PGUI.add(new JLabel("Right"));
    PGUI.add(tRight);
    PGUI.add(new JLabel(sUnit));
    PGUI.add(new JLabel("Top"));
    PGUI.add(tTop);
    PGUI.add(new JLabel(sUnit));
    PGUI.add(new JLabel("Bottom"));
    PGUI.add(tBottom);
    PGUI.add(new JLabel(sUnit));
    // When verify returns false, Swing keeps focus in the field, so the user cannot leave it with
    // non-numeric text.
    tTop.setInputVerifier ( new InputVerifier()
    {
      public boolean verify ( JComponent input ) 
      {
        JTextField tf = (JTextField) input;
        
        return NumberOK(tf.getText());
      }
    });

    tBottom.setInputVerifier ( new InputVerifier()
    {
      public boolean verify ( JComponent input )
      {
        JTextField tf = (JTextField) input;
        return NumberOK(tf.getText());
      }

    });
    tLeft.setInputVerifier ( new InputVerifier() 
    {
      public boolean verify ( JComponent input ) 
      {
        JTextField tf = (JTextField) input;
        return NumberOK(tf.getText());
      }

    });


    tRight.setInputVerifier ( new InputVerifier() 
    {
      public boolean verify ( JComponent input ) 
      {
        JTextField tf = (JTextField) input;
        return NumberOK(tf.getText());
      }

    });
    // Focus leaves only after the verifier passes, so this conversion always receives text that
    // parsed as a number.
    tTop.addFocusListener(new FocusAdapter() 
    { 
      public void focusLost(FocusEvent evt)
      {
       top=Main.Prefs.GetValueInMM(tTop.getText());
      }
    });

    tBottom.addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent evt)
      {
        bottom=Main.Prefs.GetValueInMM(tBottom.getText());
      }
    });

    tLeft.addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent evt)
      {
        left=Main.Prefs.GetValueInMM(tLeft.getText());
      }
    });

    tRight.addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent evt)
      {
        right=Main.Prefs.GetValueInMM(tRight.getText());
      }
    });
  }

  /**
   * Accepts whatever Double.parseDouble accepts, such as "12.5", "-3" or "1e2". Empty text fails
   * and shows the error dialog.
   */
  private boolean NumberOK(String sNum)
  {
    boolean bOK=true;
    try
    {
      Double.parseDouble(sNum);
    }
    catch (NumberFormatException e)
    {
      JOptionPane.showMessageDialog(null,sNum+   " is not a valid number" , "ERROR", JOptionPane.ERROR_MESSAGE);
      bOK=false;
    }
    return bOK;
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
    // Converts the stored millimetres back to the display unit, so the fields show the values
    // loaded by InitFromSaveData.
    tTop.setText(Main.Prefs.GetValueInUnit(top));
    tLeft.setText(Main.Prefs.GetValueInUnit(left));
    tBottom.setText(Main.Prefs.GetValueInUnit(bottom));
    tRight.setText(Main.Prefs.GetValueInUnit(right));
    tTop.repaint();
    tBottom.repaint();
    tLeft.repaint();
    tRight.repaint();
  }

  @Override
  public INIData GetSaveData(int i)
  {
    INIData vBack= new INIData();
    // The record is "6" then top, bottom, left and right, each followed by a tab. A top of 5 mm
    // with the rest 0 gives "6\t5.0\t0.0\t0.0\t0.0\t".
    String sLine=Integer.toString(6)+"\t";
    sLine+=Double.toString(top)+"\t";
    sLine+=Double.toString(bottom)+"\t";
    sLine+=Double.toString(left)+"\t";
    sLine+=Double.toString(right)+"\t";
    vBack.add("Filter"+Integer.toString(i),sLine);
    return vBack;
  }

  @Override
  public void InitFromSaveData(String sIn)
  {
    // Fields 1 to 4 are read in the save order top, bottom, left, right. A record with fewer
    // fields throws.
    String[] sData=sIn.split("\t");
    top=Double.parseDouble(sData[1]);
    bottom=Double.parseDouble(sData[2]);
    left=Double.parseDouble(sData[3]);
    right=Double.parseDouble(sData[4]);

  }
  @Override
  public INIData GetCMDData(int iIn,int iOut,int iFiletype)
  {
    String sLine="mark -c ";
    // The command order is left:bottom:right:top, which differs from the save order. Left 2,
    // bottom 3, right 4 and top 5 give "mark -c 2.0:3.0:4.0:5.0 %i %o" for IN and OUT.
    sLine+=Double.toString(left)+":"+Double.toString(bottom)+":"+Double.toString(right)+":"+Double.toString(top)+" ";
    sLine+=sTemplate[iIn]+" "+sTemplate[iOut];
    INIData vBack= new  INIData();
    vBack.add("    act",sLine);
    return vBack;
  }

}

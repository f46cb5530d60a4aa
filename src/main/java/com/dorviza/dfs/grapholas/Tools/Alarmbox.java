package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Shows an alarm, info, confirmation or input dialog from the constructor. Callers read OK, OKbt
 * or result once it returns.
 */
public class Alarmbox {
  public static final int CENTERED= 0, LEFT= 1, RIGHT= 2;
  public String result = null;
  public int OKbt;
  public boolean OK;
  public static final int ALARM= 0, MESSAGE= 1, CONFIRMATION= 2, INPUT= 3;
  private JFrame pParent;
    /**
     * mode: ALARM, MESSAGE, CONFIRMATION, INPUT
     * @param text the text of the box
     */
  public Alarmbox(EnvironmentObject evo, JFrame dw, String text, int mode) {
    this(evo,dw,new String[] {text}, mode, null, null, false);
  }



    /**
     * mode: ALARM, MESSAGE, CONFIRMATION, INPUT
     * @param text the text of the box
     */
    public Alarmbox(EnvironmentObject evo, JFrame dw, String text, int mode, boolean doCustomBorder) {
        this(evo,dw,new String[] {text}, mode, null, null, doCustomBorder);
    }

    /**
     * mode: ALARM, MESSAGE, CONFIRMATION, INPUT
     * @param text array of strings (the text of the box)
     */
    public Alarmbox(EnvironmentObject evo, JFrame dw, String[] text, int mode) {
        this(evo,dw,text, mode, null,null,false);
    }

    /**
     * mode: ALARM, MESSAGE, CONFIRMATION, INPUT
     * @param text array of strings (the text of the box)
     */
    public Alarmbox(EnvironmentObject evo, JFrame dw, String[] text, int mode, boolean doCustomBorder) {
        this(evo,dw,text, mode, null,null, doCustomBorder);
    }
    /**
     * mode: ALARM, MESSAGE, CONFIRMATION, INPUT
     * @param text array of strings (the text of the box)
     */
    public Alarmbox(EnvironmentObject evo, JFrame dw, String[] text, int mode, String butt[]) {
        this(evo,dw,text, mode, butt, null, false);
    }
    /**
     * mode: ALARM, MESSAGE, CONFIRMATION, INPUT
     * @param text array of strings (the text of the box)
     */
    public Alarmbox(EnvironmentObject evo, JFrame dw, String[] text, int mode, String butt[], boolean doCustomBorder) {
        this(evo,dw,text, mode, butt, null, doCustomBorder);
    }

    public Alarmbox(EnvironmentObject evo, JFrame dw, String[] text, int mode, String butt[], String def, boolean doCustomBorder) {
    ImageIcon api = null;
    try {
       // Any failure while loading the icon, including a null evo, leaves api null and the box is
       // shown anyway.
       api   = new ImageIcon(Converter.loadResourceImage(dw, evo.glf.deleteP));
    }
    catch (Exception e) {
    }

    Utils ut = new Utils(dw,doCustomBorder);
    String tit = "";
    ut.close = api;
    // ALARM and MESSAGE modes cope with a null evo. The other modes read evo.blang without a check.
    if(evo==null) {
      tit ="Trouble window";
    }
    else tit =evo.blang.getText(137);
    String Mtype ="Alarm";
    String tmp ="<html><center>";
    // Null lines are skipped, and every other line ends with a line break inside the centred HTML.
    for(int n=0; n<text.length; n++) {
      if(text[n]!=null) tmp +=text[n]+"<br>";
    }
    tmp +="</center></html>";
    Object[] options= { "OK" };
      if(evo==null) options[0] = "OK";
    else options[0]= evo.blang.getText(18);

      boolean headless = false;
      if(evo!=null) headless=evo.getHeadless();
      // In headless mode no dialog and no log entry are produced, so OK stays false, OKbt stays 0
      // and result stays null.
      if(headless) {
          // without a GUI the message goes to the error listeners
          if (mode == ALARM) evo.cc.fireErrorOccured(2, text);
          else if (mode == MESSAGE) evo.cc.fireErrorOccured(3, text);
          else if (mode == CONFIRMATION) evo.cc.fireErrorOccured(5, text);
          else if (mode == INPUT) evo.cc.fireErrorOccured(4, text);
          return;
      }
    if(mode == ALARM) {
       ut.doMessagePane(tmp,tit, options);
    }
    else if (mode == MESSAGE) { // Message
      if(evo!=null) tit =evo.blang.getText(626);
      Mtype ="Info";
      ut.doInfoPane(tmp,tit, options);
    }
    else if (mode == CONFIRMATION) { // Confirm
      tit =evo.blang.getText(970);
      Mtype ="Confirmation";
      options= new Object[2];
      // Without custom buttons there are two localized options, and OK is true only when the first
      // one is chosen.
      if(butt == null) {
        options[0]= evo.blang.getText(467);
        options[1]= evo.blang.getText(289);
      }
      else {
        options= new Object[butt.length];
        for(int n=0; n<butt.length; n++) {
          options[n] = butt[n];
        }
        OKbt =butt.length-1;
      }
      OKbt =ut.doConfirmationPane(tmp,tit, options);
      // OK is only set for two or fewer options. With more custom buttons, callers must read OKbt.
      if(options.length<=2) OK = OKbt==0;

      // A negative return is mapped to the last option. With two options that index is 1.
      if(OKbt<0) OKbt =options.length-1;
    }
    else {//  Input
      tit= evo.blang.getText(971);
      Mtype ="Input";
      result =ut.doInputPane(tmp,tit, def);
    }
        if(evo!=null&&evo.log!=null) {
            evo.log.writeLog("->->->->->  Dialog Window: "+Mtype+" -<-<-<-<-<");
            for(int n=0; n<text.length; n++) {
              if(text[n]!=null) evo.log.writeLog(text[n]);
            }
            if(mode ==CONFIRMATION) {
              String t = "Options=";
              for(int n=0; n<options.length; n++) {
                t +=options[n];
                if(n<options.length-1) t += "; ";
              }
              t +=" ->";
              if(butt!=null) {
                  // With custom buttons the log shows options[OKbt]. Otherwise it shows index 0
                  // when OK is true and index 1 when it is false.
                  t += "User Selection="+options[OKbt];
              }
              else {
                  t += "User Selection="+options[(OK ?  0 : 1)];
              }
              evo.log.writeLog(t);
            }
            else if(mode ==INPUT) evo.log.writeLog("User Input="+result);
        }
  }
}

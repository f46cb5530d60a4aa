/*
 * Builds the main window's menu bar and answers the actions of its items. setMenubar calls one
 * builder per menu in a fixed order. Each builder creates its items with getMItem, stores them in
 * fields of the shared GuiMain and adds to a menu only those that the option flags and permissions
 * in gui.evo and, for most items, the standalone mode allow. The inner listener classes find the
 * clicked item by comparing the event source with those fields, then call the public job helpers
 * here (doNewJob, deleteOneEntry, doAutoplace, applyATemplate) or MainMethods. Most handlers set
 * gui.lockEvents(true) around their work; setMenubar must have run first because updateMenubar and
 * the listeners dereference the items it creates.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.Models.DeviceObject;
import com.dorviza.dfs.grapholas.Gui.Models.NoWorkFlowException;
import com.dorviza.dfs.grapholas.Gui.Models.TypePlateEditModel;
import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;
import com.dorviza.dfs.grapholas.Gui.io.BitbltIt;
import com.dorviza.dfs.grapholas.Gui.io.Cklen;
import com.dorviza.dfs.grapholas.Gui.io.FileCopy;
import com.dorviza.dfs.grapholas.Gui.io.HandlePar;
import com.dorviza.dfs.grapholas.Gui.io.JobInfoHtml;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Service.EditTemplate;
import com.dorviza.dfs.grapholas.Service.GuiNet;
import com.dorviza.dfs.grapholas.Service.ZipLogs;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.Esko_Intro;
import com.dorviza.dfs.grapholas.Tools.GFileDialog;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.InfoWindow;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.OpenBrowser;
import com.dorviza.dfs.grapholas.Tools.PrintImage;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.VersionInfo;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;
import com.dorviza.dfs.grapholas.framework.version.EGVersion;
import com.dorviza.dfs.grapholas.framework.version.EGVersionFactory;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Keeps only gui and the shared MenuListener; every item it creates is written into a field of
 * gui, so other classes reach the items through GuiMain and the listeners here identify them the
 * same way.
 */
public class SetMenus
{
    /**
     * Main window whose fields receive every menu and item built here and whose evo object
     * supplies texts, colours, flags and the current job data.
     */
    GuiMain gui;
    /**
     * Shared listener that keeps gui.menuSeletced true while a menu is open; setMenubar assigns it
     * before calling the builders, which attach it to each JMenu they create.
     */
    MenuListener menuListener;

    public SetMenus(GuiMain g)
    {
        gui=g;
    }

    /**
     * Creates an item with the given label and listener; a nonzero shortCut becomes a Ctrl
     * accelerator, so KeyEvent.VK_O gives Ctrl+O, while 0 leaves the item without one.
     */
    public JMenuItem getMItem(String label,int shortCut,ActionListener al)
    {
        JMenuItem mi=new JMenuItem(label);
        if(shortCut!=0)
        {
           mi.setAccelerator(KeyStroke.getKeyStroke(
                                   shortCut,InputEvent.CTRL_MASK));
        }
        mi.addActionListener(al);
        return mi;
    }

    /**
     * Returns a new separator on each call, since a Swing component can have only one parent and
     * adding the same instance again would move it out of the earlier menu.
     */
    public JSeparator getSep()
    {
        return new JSeparator();
    }

    /**
     * Builds the start menu; it joins the bar only when gui.evo.ppSo is false, and its items
     * appear only outside standalone mode.
     */
    private JMenuBar doStartBar(JMenuBar mb, boolean tore)
    {
        boolean fmode = gui.isPPStandalone();

        ActionListener al1=new M1Listener();
        // tore is passed as the JMenu tear-off flag; setMenubar always passes false to every
        // builder.
        gui.mstart=new JMenu(gui.evo.blang.getText(39),tore);
        gui.mstart.addMenuListener(menuListener);
        if(!gui.evo.ppSo)
        {  mb.add(gui.mstart); }

        if(!fmode) gui.mstart.add(getSep());

        // Manual start uses Ctrl+E; the calculation item below (Ctrl+R) also needs
        // enableCalculatePlate in the device properties.
        gui.mi1_8=getMItem(gui.evo.blang.getText(30),KeyEvent.VK_E,al1);
        if(!fmode) gui.mstart.add(gui.mi1_8);
        gui.mi1_11=getMItem(gui.evo.blang.getText(213),KeyEvent.VK_R,al1);
        if(!fmode && gui.evo.dProp.enableCalculatePlate)
        { gui.mstart.add(gui.mi1_11); }
        // mi1_9 is created without an accelerator and given the same M1Listener, so the listener
        // and updateMenubar can reference it whether or not it is shown.
        gui.mi1_9=getMItem(gui.evo.blang.getText(31),0,al1);
        if(false & !fmode) gui.mstart.add(gui.mi1_9);

        return mb;
    }

    /**
     * Builds the placement menu with three items on Ctrl+A, Ctrl+H and Ctrl+U, all hidden in
     * standalone mode; doNewJob and doAutoplace later disable them.
     */
    private JMenuBar doPositionBar(JMenuBar mb, boolean tore)
    {
        boolean fmode = gui.isPPStandalone();

        ActionListener al4 = new M4Listener();

        gui.mposition = new JMenu(gui.evo.blang.getText(618), tore);
        gui.mposition.addMenuListener(menuListener);
        if (!gui.evo.ppSo)
        {
            mb.add(gui.mposition);
        }

        gui.autoplace = getMItem(gui.evo.blang.getText(216), KeyEvent.VK_A, al4);
        if (!fmode) gui.mposition.add(gui.autoplace);

        gui.autoplace2 = getMItem(gui.evo.blang.getText(546), KeyEvent.VK_H, al4);
        if (!fmode) gui.mposition.add(gui.autoplace2);

        gui.unplace = getMItem(gui.evo.blang.getText(566), KeyEvent.VK_U, al4);
        if (!fmode) gui.mposition.add(gui.unplace);

        return mb;
    }

    /**
     * Builds the template menu; setMenubar calls it only when gui.evo.hasTemplate, so otherwise
     * saveTempl, applyTempl, setEditable and correctTpl are not created here.
     */
    private JMenuBar doTemplateBar(JMenuBar mb, boolean tore)
    {
        boolean fmode = gui.isPPStandalone();

        ActionListener al4 = new M4Listener();

        gui.mtemplate = new JMenu(gui.evo.blang.getText(619), tore);
        gui.mtemplate.addMenuListener(menuListener);
        // The menu joins the bar when templates are allowed and ppSo is off; applying needs only
        // allowTemplate, while saving, setEditable and correcting also need allowTemplateEdit, and
        // all of them are hidden in standalone mode.
        if (gui.evo.def.allowTemplate && !gui.evo.ppSo)
        {
            mb.add(gui.mtemplate);
        }

        gui.saveTempl = getMItem(gui.evo.blang.getText(370), 0, al4);
        if (!fmode && gui.evo.def.allowTemplate && gui.evo.def.allowTemplateEdit)
        {
            gui.mtemplate.add(gui.saveTempl);
        }

        gui.applyTempl = getMItem(gui.evo.blang.getText(371), KeyEvent.VK_V, al4);
        if (!fmode && gui.evo.def.allowTemplate)
        {
            gui.mtemplate.add(gui.applyTempl);
        }

        gui.setEditable = getMItem(gui.evo.blang.getText(378), KeyEvent.VK_M, al4);
        if (!fmode && gui.evo.def.allowTemplate && gui.evo.def.allowTemplateEdit)
        { gui.mtemplate.add(gui.setEditable); }

        // The separator is added regardless of the flags, so it sits in the menu even when the
        // items around it are hidden.
        gui.mtemplate.add(getSep());

        gui.correctTpl = getMItem(gui.evo.blang.getText(662), KeyEvent.VK_K, al4);
        if (!fmode && gui.evo.def.allowTemplate && gui.evo.def.allowTemplateEdit)
        { gui.mtemplate.add(gui.correctTpl); }

        return mb;
    }


    /**
     * Builds the File menu, which is always on the bar; in standalone mode it shrinks to the
     * working-directory item (when allowed), one separator and Quit.
     */
    private JMenuBar doFileBar(JMenuBar mb, boolean tore)
    {
        boolean fmode = gui.isPPStandalone();

        gui.m1=new JMenu(gui.evo.blang.getText(5),tore);
        gui.m1.addMenuListener(menuListener);
        mb.add(gui.m1);

        ActionListener al1=new M1Listener();

        gui.mi1_1=getMItem(gui.evo.blang.getText(7),KeyEvent.VK_O,al1);
        if(!fmode) gui.m1.add(gui.mi1_1);

        gui.mi1_5=getMItem(gui.evo.blang.getText(26),KeyEvent.VK_X,al1);
        if(!fmode) gui.m1.add(gui.mi1_5);
        gui.mi1_12=getMItem(gui.evo.blang.getText(322),KeyEvent.VK_D,al1);
        if(!fmode) gui.m1.add(gui.mi1_12);

        if(!fmode) gui.m1.add(getSep());

        gui.mi1_13=getMItem(gui.evo.blang.getText(375),KeyEvent.VK_W,al1);
        // Changing the working directory depends only on allowChangeWD, so it is the one file item
        // besides Quit that standalone mode shows.
        if(gui.evo.def.allowChangeWD)
        {
            gui.m1.add(gui.mi1_13);
            if(!fmode) gui.m1.add(getSep());
        }

        // Loading, saving and save-as need allowPlateHandlingEdit; New (Ctrl+N) needs only the
        // standalone mode to be off.
        gui.mi1_2=getMItem(gui.evo.blang.getText(28),KeyEvent.VK_L,al1);
        if(!fmode && gui.evo.def.allowPlateHandlingEdit)
        { gui.m1.add(gui.mi1_2); }


        gui.mi1_3=getMItem(gui.evo.blang.getText(27),KeyEvent.VK_N,al1);
        if(!fmode) gui.m1.add(gui.mi1_3);
        gui.mi1_4=getMItem(gui.evo.blang.getText(8),KeyEvent.VK_S,al1);
        if(!fmode && gui.evo.def.allowPlateHandlingEdit)
        { gui.m1.add(gui.mi1_4); }

        gui.mi1_7=getMItem(gui.evo.blang.getText(29),0,al1);
        if(!fmode && gui.evo.def.allowPlateHandlingEdit)
        { gui.m1.add(gui.mi1_7); }
        // Quit (Ctrl+Q) is always added, with the separator above it.
        gui.m1.add(getSep());
        gui.mi1_6=getMItem(gui.evo.blang.getText(6),KeyEvent.VK_Q,al1);
        gui.m1.add(gui.mi1_6);
        if(!fmode && gui.evo.def.allowPlateHandlingEdit)
        { gui.m1.add(getSep()); }

        return mb;
    }

    /**
     * Builds the Edit menu, which is added to the bar even if no item passes its checks. film
     * marks suite number 7, which hides the workflow, plate and pre-mount editors.
     */
    private JMenuBar doEditbar(JMenuBar mb, boolean tore)
    {
        //---------EDIT MENU --------
        ActionListener al4 = new M4Listener();

        boolean fmode = gui.isPPStandalone();
        gui.ppWF = getMItem(gui.evo.blang.getText(945), 0, al4);
        gui.mi4_8 = getMItem(gui.evo.blang.getText(693), 0, al4);
        gui.addHost = getMItem(gui.evo.blang.getText(745), 0, al4);
        gui.editNet=getMItem(gui.evo.blang.getText(852),0,al4);
        
        gui.edit=new JMenu(gui.evo.blang.getText(394),tore);
        gui.edit.addMenuListener(menuListener);
        gui.maskOut=getMItem(gui.evo.blang.getText(857),0,al4);

        boolean film = gui.evo.suiteNo==7;
        gui.pmsupport=getMItem(gui.evo.blang.getText(789),0,al4);

        gui.editPlate = getMItem(gui.evo.blang.getText(190) + "...", 0, al4);

        // Workflow editing needs the pp or XL cut option plus allowWFEdit; ppWF and editNet are
        // the only items here not hidden by ppSo.
        if ((gui.evo.hasPPOption||gui.evo.hasXLCut) && gui.evo.def.allowWFEdit && !gui.evo.ppSo && !film){ gui.edit.add(gui.mi4_8); }
        if (gui.evo.hasPPOption && gui.evo.def.allowWFEdit) { gui.edit.add(gui.ppWF); }

        if (!film &&  gui.evo.def.allowPlateEdit  && !gui.evo.ppSo) { gui.edit.add(gui.editPlate); }
        // The host manager additionally needs CdiType 2, allowDevEdit, a suite number other than 6
        // and standalone mode off.
        if (!gui.evo.ppSo && gui.evo.dProp.CdiType == 2 && !fmode && gui.evo.def.allowDevEdit && gui.evo.suiteNo!=6) { gui.edit.add(gui.addHost); }
        if (gui.evo.def.allowSourceEdit) { gui.edit.add(gui.editNet);}
        
        if (!film && !gui.evo.ppSo && gui.evo.hasPreMount && gui.evo.def.allowPMEdit) { gui.edit.add(gui.pmsupport); }
        if (!gui.evo.ppSo && gui.evo.allowMaskOutPut && gui.evo.def.allowMaskEdit) { gui.edit.add(gui.maskOut); }

        mb.add(gui.edit);

        return mb;
    }

    /**
     * Builds the Options menu, always on the bar. Most utilities need allowOptions; the debug job
     * item (Ctrl+I) is always appended after a separator.
     */
    private JMenuBar  doOptionsBar(JMenuBar mb,boolean tore)
    {
        boolean fmode=gui.isPPStandalone();
        ActionListener al4 = new M4Listener();

        // Preferences and settings come first; dosep records whether either was added, so a
        // separator follows only a non-empty group.
        gui.mi4_1=getMItem(gui.evo.blang.getText(56),0,al4);
        gui.setting=getMItem(gui.evo.blang.getText(869),0,al4);
        gui.m4 = new JMenu(gui.evo.blang.getText(20), tore);
        gui.m4.addMenuListener(menuListener);
        mb.add(gui.m4);
        // The job info item gets Ctrl+P but is not added to this menu; M4Listener still has a
        // branch for it.
        gui.mi4_3 = getMItem(gui.evo.blang.getText(493), KeyEvent.VK_P, al4);
        boolean dosep = false;
        if (gui.evo.def.allowPref)
        {
            gui.m4.add(gui.mi4_1);
            dosep = true;
        }
        if (!gui.evo.ppSo)
        {
            gui.m4.add(gui.setting);
            dosep = true;
        }
        if (dosep)
        {
            gui.m4.add(getSep());
        }
        gui.mi4_2 = getMItem(gui.evo.blang.getText(144), KeyEvent.VK_Z, al4);
        gui.mi4_6 = getMItem(gui.evo.blang.getText(292), 0, al4);
        gui.mi4_7 = getMItem(gui.evo.blang.getText(324), 0, al4);
        gui.backup = getMItem(gui.evo.blang.getText(339), KeyEvent.VK_B, al4);
        gui.retrieve = getMItem(gui.evo.blang.getText(340), KeyEvent.VK_T, al4);
        gui.mi4_4 = getMItem(gui.evo.blang.getText(272), 0, al4);
        gui.ziplog = getMItem(gui.evo.blang.getText(498), KeyEvent.VK_F, al4);
        gui.worklog = getMItem(gui.evo.blang.getText(382), KeyEvent.VK_G, al4);
        // Inside allowOptions the old print item needs allowOldPrintDisplay, TIF export needs
        // T_Export and a suite other than 7, file copy needs ppSo off and the work log needs
        // standalone mode off, while length control and log zipping are always added.
        if (gui.evo.dProp.allowOptions)
        {
            if (gui.evo.dProp.allowOldPrintDisplay)
            {
                if (!fmode) gui.m4.add(gui.mi4_2);
                if (!fmode) gui.m4.add(getSep());
            }
            gui.m4.add(gui.mi4_6);
            gui.m4.add(getSep());
            if (gui.evo.dProp.T_Export && !fmode && gui.evo.suiteNo!=7) { gui.m4.add(gui.mi4_7); }
            if (gui.evo.dProp.T_Export && !fmode) { gui.m4.add(getSep()); }
            if (!gui.evo.ppSo) gui.m4.add(gui.mi4_4);
            gui.m4.add(gui.ziplog);
            if(!fmode) gui.m4.add(gui.worklog);
            gui.m4.add(getSep());
        }


        gui.recordM=getMItem(gui.evo.blang.getText(855),KeyEvent.VK_C,al4);
        // Both operands of & are booleans, so this acts as a plain and: the recorder shows when
        // enableRecorder is set outside standalone mode.
        if(!fmode&gui.evo.dProp.enableRecorder)
        { gui.m4.add(gui.recordM); }

        boolean doDebugJob=true;
        if(doDebugJob)
        {
            gui.m4.add(getSep());
            gui.debugJob = getMItem(gui.evo.blang.getText(984), KeyEvent.VK_I, al4);
            gui.m4.add(gui.debugJob);
        }



        return mb;
    }

    /**
     * Builds the hotfolder menu; it is always created, so setMenubar can colour gui.hotfold, but
     * joins the bar only when a valid hotfolder exists and there is more than one.
     */
    private JMenuBar doHotfolderBar(JMenuBar mb, boolean tore)
    {

        gui.hotfold=new JMenu(gui.evo.blang.getText(347),tore);
        gui.hotfold.addMenuListener(menuListener);
        if ((gui.am.hasOneValid())&&(gui.am.getHLSize()> 1))
        {
               mb.add(gui.hotfold);
               HotListener hl=new HotListener();
               // One check item per hotfolder, ticked for the entry at getHotfolderIndex and
               // stored in that AutoLoad's hotf field, which HotListener compares with the event
               // source to find the hotfolder picked.
               for(int n=0;n< gui.am.getHLSize();n++)
               {
                   AutoLoad al=(AutoLoad)(gui.am.getElementAt(n));
                   al.hotf=new JCheckBoxMenuItem(al.getName(), gui.am.getHotfolderIndex()==n);
                   if (gui.evo.glf.setColors)
                   {
                       al.hotf.setBackground(gui.evo.glf.ombgb);
                       al.hotf.setForeground(gui.evo.glf.ombt);
                   }
                   al.hotf.addItemListener(hl);
                   gui.hotfold.add(al.hotf);
               }
           }

        return mb;
    }


    /**
     * Builds the Window menu, kept off the bar in standalone mode. Its check items use gui itself
     * as item listener, so GuiMain reacts when they change.
     */
    private JMenuBar doWindowsBar(JMenuBar mb, boolean tore)
    {
        boolean fmode = gui.isPPStandalone();
        gui.m2 = new JMenu(gui.evo.blang.getText(15), tore);
        gui.m2.addMenuListener(menuListener);
        if (!fmode)
        {
            mb.add(gui.m2);
        }

        ActionListener al2 = new M2AListener();

        gui.m2_4 = new JMenu(gui.evo.blang.getText(93), tore);
        gui.m2.add(gui.m2_4);

        // The two raw view items start ticked by getRawViewMode: 0 ticks the first, 1 the second,
        // and any other value leaves both clear.
        gui.mi2_4_1 = new JCheckBoxMenuItem(gui.evo.blang.getText(94),
                                            (gui.evo.def.getRawViewMode() == 0));
        gui.mi2_4_1.addItemListener(gui);
        gui.m2_4.add(gui.mi2_4_1);

        gui.mi2_4_2 = new JCheckBoxMenuItem(gui.evo.blang.getText(95),
                                            (gui.evo.def.getRawViewMode() == 1));
        gui.mi2_4_2.addItemListener(gui);
        gui.m2_4.add(gui.mi2_4_2);

        gui.mi2_5 = new JCheckBoxMenuItem(gui.evo.blang.getText(398),
                                          (gui.evo.def.displayname));
        gui.mi2_5.addItemListener(gui);
        if (!fmode)
        {
            gui.m2.add(gui.mi2_5);
        }
        // shoRoller and shoJdf are only created here with M2AListener; this builder adds neither
        // to a menu.
        gui.shoRoller = getMItem(gui.evo.blang.getText(64), 0, al2);
        gui.shoJdf = getMItem(gui.evo.blang.getText(832), 0, al2);

        return mb;
    }

    /**
     * Builds the Help menu with license, about and online help items, none with an accelerator,
     * all answered by one MHelpListener.
     */
    public JMenuBar doHelpBar(JMenuBar mb, boolean tore)
    {
        ActionListener hel = new MHelpListener();

        gui.m3 = new JMenu(gui.evo.blang.getText(9), tore);
        gui.m3.addMenuListener(menuListener);
        mb.add(gui.m3);
        
        gui.mh_lic=getMItem(gui.evo.blang.getText(228),0,hel);
        gui.m3.add(gui.mh_lic);
        gui.mi3_1 = getMItem(gui.evo.blang.getText(10), 0, hel);
        gui.m3.add(gui.mi3_1);
        gui.mi3_2 = getMItem(gui.evo.blang.getText(987), 0, hel);
        gui.m3.add(gui.mi3_2);
        return mb;
    }

    /**
     * Creates a new bar, runs the builders in the order the menus appear from left to right,
     * applies colours and returns the bar for the caller to install.
     */
    public JMenuBar setMenubar()
    {
        gui.isPPStandalone();
        // Menu colour is mebg normally and serm in service mode, and testmode overrides both
        // whenever ABS_TestMode is set.
        Color col=(!gui.evo.serviceMode)?gui.evo.glf.mebg:gui.evo.glf.serm;
        if(gui.evo.dProp.ABS_TestMode)
           col=gui.evo.glf.testmode;
        
        JMenuBar mb=new JMenuBar();

        menuListener=new MenuListener()
        {
            public void menuCanceled(MenuEvent ev) { gui.menuSeletced=false; }

            public void menuDeselected(MenuEvent ev) { gui.menuSeletced=false; }

            public void menuSelected(MenuEvent ev)  { gui.menuSeletced=true; }
        };

        // The current lock state is saved and restored at the end instead of clearing the lock, so
        // a caller that already holds it keeps it.
        boolean is=gui.isLocked();    //safe actual state
        gui.lockEvents(true);

        boolean tore=false;
        mb=doFileBar(mb,tore);
        mb=doStartBar(mb,tore);
        mb=doPositionBar(mb,tore);

        mb=doHotfolderBar(mb,tore);

        System.out.println("SetMenus().setMenubar() this.gui.evo.hasTemplate="+this.gui.evo.hasTemplate);
        // The template menu is built only when evo reports templates, so its item fields are not
        // created otherwise.
        if(this.gui.evo.hasTemplate)  mb=doTemplateBar(mb,tore);
        mb=doWindowsBar(mb,tore);
        
        mb=doEditbar(mb,tore);

        mb=doOptionsBar(mb,tore);

        mb=doHelpBar(mb,tore);

        // Only the File, Options, Hotfolder, Window and Help menus get the bar colours;
        // gui.hotfold can be coloured even when hidden because doHotfolderBar always creates it,
        // and the view submenu and its check items use the ombgb/ombt pair instead.
        if (gui.evo.glf.setColors)
        {
            mb.setBackground(col);
            mb.setForeground(gui.evo.glf.mbt);
            gui.m1.setBackground(col);
            gui.m1.setForeground(gui.evo.glf.mbt);
            gui.m4.setBackground(col);
            gui.m4.setForeground(gui.evo.glf.mbt);
            gui.hotfold.setBackground(col);
            gui.hotfold.setForeground(gui.evo.glf.mbt);
            gui.m2.setBackground(col);
            gui.m2.setForeground(gui.evo.glf.mbt);
            gui.m2_4.setBackground(gui.evo.glf.ombgb);
            gui.m2_4.setForeground(gui.evo.glf.ombt);
            gui.mi2_4_1.setBackground(gui.evo.glf.ombgb);
            gui.mi2_4_1.setForeground(gui.evo.glf.ombt);
            gui.mi2_4_2.setBackground(gui.evo.glf.ombgb);
            gui.mi2_4_2.setForeground(gui.evo.glf.ombt);
            gui.mi2_5.setBackground(gui.evo.glf.ombgb);
            gui.mi2_5.setForeground(gui.evo.glf.ombt);

            gui.m3.setBackground(col);
            gui.m3.setForeground(gui.evo.glf.mbt);
        }

        gui.lockEvents(is);         //set back to actual state
        return mb;
    }


    /**
     * Relabels the built items after a language change; setMenubar must have run first, since only
     * mi4_2 is checked for null before use.
     */
    public void updateMenubar()
    {
        Language blang=gui.evo.blang;
        gui.m1.setText(blang.getText(5));
        gui.mi1_1.setText(blang.getText(7));
        gui.mi1_2.setText(blang.getText(28));
        gui.mi1_3.setText(blang.getText(27));
        gui.mi1_4.setText(blang.getText(8));
        gui.mi1_5.setText(blang.getText(26));
        gui.mi1_12.setText(blang.getText(322));
        gui.mi1_13.setText(blang.getText(375));
        gui.mi1_6.setText(blang.getText(6));
        gui.mi1_7.setText(blang.getText(29));
        gui.mi1_8.setText(blang.getText(30));
        gui.mi1_11.setText(blang.getText(213));
        gui.mi1_9.setText(blang.getText(31));
        gui.autoplace.setText(blang.getText(216));
        gui.autoplace2.setText(blang.getText(546));
        gui.unplace.setText(blang.getText(566));
        gui.mi4_4.setText(blang.getText(272));
        gui.mi4_7.setText(blang.getText(324));
        gui.worklog.setText(blang.getText(382));
        gui.ziplog.setText(blang.getText(498));
        gui.shoRoller.setText(blang.getText(64));
        gui.m2.setText(blang.getText(15));
        gui.m2_4.setText(blang.getText(93));
        gui.mi2_4_1.setText(blang.getText(94));
        gui.mi2_4_2.setText(blang.getText(95));
        gui.mi2_5.setText(blang.getText(398));
        gui.m4.setText(blang.getText(20));
        gui.mi4_1.setText(blang.getText(56));
        gui.setting.setText(blang.getText(869));
        gui.mi4_8.setText(blang.getText(693));
        gui.ppWF.setText(blang.getText(945));
        if(gui.mi4_2!=null)
        { gui.mi4_2.setText(blang.getText(144)); }
        gui.mi4_3.setText(blang.getText(14));
        gui.mi4_6.setText(blang.getText(292));
        gui.addHost.setText(blang.getText(745));
        gui.editNet.setText(blang.getText(852));
        gui.m3.setText(blang.getText(9));
        gui.mi3_1.setText(blang.getText(10));
        gui.mi3_2.setText(blang.getText(11));


    }

    /**
     * Starts a new job with abort false, so the save and unpositioned-image prompts may appear.
     */
    public boolean doNewJob(JobObject actualJob,int hotindex) { return doNewJob(actualJob,hotindex,false); }
    
    /**
     * Replaces actualJob with a fresh default job in the hotfolder at hotindex. Returns true when
     * the user declines to drop unpositioned images, leaving the old job in place, and false once
     * a new job was installed. Prompts appear only when abort is false.
     */
    public boolean doNewJob(JobObject actualJob, int hotindex,boolean abort)
    {
        gui.dp.requestFocus();

        gui.gb.addNewCommand();

        gui.evo.batchModeJobName=null;//new plate create, reset working name

        // The custom path is saved now and set on the new job later, so the working directory
        // survives the reset.
        String tmp = actualJob.getCustomPath();

        // When a device index is set (0 or more), the old job's circumference is set to its plate
        // height before the job is handed to the defaults.
        boolean isTifDev=(gui.evo.getDevIndex() >= 0);
        if (isTifDev)
        {
             actualJob.setCircumference(actualJob.getPlateHeight()); /*remove Fit Circ*/
        }

        gui.evo.def.setObject(actualJob);

        int npos=0,pos=0;
        boolean ret=false;
        // The save prompt appears only for an edited job with images that was not saved as a
        // template and runs with a UI; OK saves through saveJobfile with no file, and either
        // answer continues.
        if(actualJob.getEdit()&&!abort&&actualJob.NumberOfImages>0&&!gui.evo.getHeadless()&&!actualJob.wasSavedAsTemplate)
        {
            String[] txt=new String[3];
            txt[0]=gui.evo.blang.getMessage(354);
            String[] butt=new String[2];
            butt[0]=gui.evo.blang.getText(467);
            butt[1]=gui.evo.blang.getText(289);
            JFrame fr=(!gui.evo.ppSo)?(JFrame)gui:(JFrame)gui.ep;
            Alarmbox al=new Alarmbox(gui.evo,fr,txt,Alarmbox.CONFIRMATION,butt);
            if(al.OK)
            {
                MainMethods MM=new MainMethods();
                MM.saveJobfile(gui,gui.evo,gui,actualJob,gui.am,null,false,-1,null,false);
            }
        }

        // Counts positioned and unpositioned images. Three images with one unpositioned give npos
        // 1, so the user must confirm dropping it; declining re-enables the tabs and returns true
        // without touching the job.
        for(int n=0;n<actualJob.NumberOfImages;n++)
        {
           if(actualJob.p[n].gi.isPositioned()) pos++;
           else npos++;
        }
        if(npos>0&&!abort)
        {
            String[] txt=new String[3];
            txt[0]=gui.evo.blang.getMessage(269);
            txt[1]=gui.evo.blang.getMessage(270);
            String[] butt=new String[2];
            butt[0]=gui.evo.blang.getText(467);
            butt[1]=gui.evo.blang.getText(289);
            JFrame fr=(!gui.evo.ppSo)?(JFrame)gui:(JFrame)gui.ep;
            Alarmbox al=new Alarmbox(gui.evo,fr,txt,Alarmbox.CONFIRMATION,butt);
            if(!al.OK)
            {
                gui.enableTab(actualJob);
                ret=true;
                return ret; //do nothing if user don't want delete not positioned images
            }
        }

        // Every index from 0 to NumberOfImages-1 is passed to removeNotifyJDF before the old job
        // is replaced.
        if(actualJob.NumberOfImages>0)
        {
           int[] posi=new int[actualJob.NumberOfImages];
           for(int n=0;n<actualJob.NumberOfImages;n++)
              posi[n]=n;
          
           gui.removeNotifyJDF(actualJob,posi,0);
        }
        System.out.println("setMenus.doNewJob()  old Circumference="+actualJob.p[0].getCircumference());
        // The new job is sized for MaxImages, takes the old job's settings through presetJobObject
        // and is then reset by setToThisdefault.
        JobObject jobO=new JobObject(gui.evo.dProp.MaxImages);


        jobO.presetJobObject(actualJob);
        jobO.setToThisdefault();
        gui.evo.setLaserColor(gui.evo.hasTifOut,jobO);

        jobO.setImageNr(0);
        jobO.setCircumference(gui.evo.def.getDefUmfang());
        jobO.wasSavedAsTemplate=false;

        jobO.p[jobO.getImageNr()].engraveRPM=gui.evo.def.defSpeed;
        jobO.p[jobO.getImageNr()].setLPIs(null);
        jobO.p[jobO.getImageNr()].gi.setPositioned(false);
        jobO.addSetPos(jobO.getImageNr(),false);
        // The plate height may not exceed the circumference: a default circumference of 600 with
        // plate height 650 leaves a plate height of 600.
        if(jobO.getCircumference()<jobO.getPlateHeight())
        { jobO.setPlateHeight(jobO.getCircumference()); }

        System.out.println("setMenus.doNewJob()  after  setToThisdefault: Circumference="+jobO.getCircumference()+" p.ispatched="+jobO.p[jobO.getImageNr()].isPatched);

        // flushImages runs for each slot below the new job's count before the count is set to -1
        // and the tabs are updated.
        for(int n=0;n<jobO.NumberOfImages;n++)
        { jobO.p[n].flushImages(); }
        jobO.NumberOfImages=-1;
        gui.enableTab(jobO);
        System.gc();//run garbage collector to tidy up

        jobO.jFile=null;
        
        //load default plate
        PlateElement pe=gui.evo.plates.getDefaultElement();
               // The new job takes the default plate's name, and the same name is stored as
               // evo.plateName.
               jobO.setPlateName(pe.getName());
               gui.evo.plateName=pe.getName();
        jobO.template=null;
        gui.mstb.setTemplateName(jobO);

        jobO.wasSavedAsTemplate=false;

        jobO.setCustomPath(tmp);

        // Placement and backup items are disabled for the new, empty job, while the recorder item
        // is enabled.
        gui.autoplace.setEnabled(false);
        gui.recordM.setEnabled(true);
        gui.autoplace2.setEnabled(false);
        gui.unplace.setEnabled(false);
        gui.backup.setEnabled(false);
        jobO.clearEdit();

        jobO.newJob=true;
        jobO.View=false;
        gui.evo.startingAJob=false;
        // The job is installed into the hotfolder entry at hotindex, which is whatever index the
        // caller passes.
        AutoLoad al=(AutoLoad)gui.am.getElementAt(hotindex);
        al.setJobObject(jobO);

        jobO.lastCirc=0;
        jobO.lastRes=0;
        jobO.isEnergySelect=false;
        if(gui.toolB!=null&&gui.evo.dProp.Cdi_Plate)
        { gui.toolB.canvas.mach(); }

        // oldMaxRes is reset to 10 before mach() redraws the display.
        gui.dp.oldMaxRes=10;
        gui.dp.mach();
        gui.mtb.model.setEnabled(true);
        gui.rol.dpp.drm.enableChildren(true,jobO);
        // The plate tree, JDF tree and table and plate panel refresh run in a try whose exceptions
        // are discarded, so a failure there still lets the method return false.
        try
        {
            gui.rol.pTPanel.model.ptm.setToDefaultElement();
            gui.jdfsm.jsp.updateTree();
            gui.jdftable.updateTable();
            gui.rol.pTPanel.model.setEnabled(true);
        }
        catch (Exception e) { }

        System.gc();             //run garbage collector to tidy up
        return ret;
    }

    /**
     * Loads file into the current hotfolder's job without asking about overwriting and with the
     * progress display on, then stores the job back into that entry.
     */
    public void batchOpen(String file)
    {
        AutoLoad alo=(AutoLoad)gui.am.getActualElement();
        JobObject jobO=alo.jobO;
        boolean ignoreOverwrite=true;
        boolean noProgress=false;
        new MainMethods().doLoad(gui,file,gui.evo,gui,jobO,noProgress,ignoreOverwrite);
        alo.setJobObject(jobO);
    }

    /**
     * Handles the File and Start items. It disables the UI and locks events first; only some
     * branches unlock afterwards, and every branch ends with the current job reloaded into the UI.
     */
    class M1Listener implements ActionListener
    {
       public void actionPerformed(ActionEvent ev)
       {
          AutoLoad alo=(AutoLoad)gui.am.getActualElement();
          JobObject jobO=alo.jobO;
          Object mi=ev.getSource();
          gui.setEnable(false,jobO);
          gui.lockEvents(true);
          boolean noProgress=false;
          if(mi==gui.mi1_1)
          { //open Job
             boolean ignoreOverwrite=false;
             // Without network drives (evo.drives null) opening, optimized start and plate loading
             // call setNet instead of their action.
             if(gui.evo.drives==null)
             { gui.setNet(jobO); }
             else
             {
                // In queue view several jobs are loaded through doLoadVirtual; otherwise doLoad
                // gets no file name and may ask before overwriting.
                if(!gui.mtb.model.queueView) //normal Job
                {
                  new MainMethods().doLoad(gui,null,gui.evo,gui,jobO,noProgress,ignoreOverwrite);
                }
                else //open many Jobs to the Queue
                {
                  gui.mtb.doLoadVirtual();
                }
             }
          }
          else if(mi==gui.mi1_8)
          { //Manual Start
             // JobFile is cleared before doStart, as doCalculate also does before startJob.
             jobO.JobFile=null;
             gui.doStart();
          }
          else if (mi==gui.mi1_11)
          {
              doCalculate(true,false);
          }
          else if(mi==gui.mi1_9)
          { //Start Job but change order for optimized engraving
             if(gui.evo.drives==null)
                { gui.setNet(jobO); }
             else
             {
                // The optimized start passes the send order from getSendWay and the optimize
                // setting from the device properties.
                int[] send=gui.getSendWay(false,jobO,true,false);
                new MainMethods().startJob(gui,jobO,alo.fset,true,send,gui.evo.dProp.optimize);
             }
          }
          else if(mi==gui.mi1_4)
          { //save Job, also job description
              // Save uses the job's current jFile; Save As clears jPath and passes no file, then
              // removes history entry 1 and ignores any failure doing so.
              new MainMethods().saveJobfile(gui,gui.evo,gui,jobO,gui.am,jobO.jFile,false,-1,null,false);
          }
          else if(mi==gui.mi1_7)
          {
              jobO.jPath=null;
              new MainMethods().saveJobfile(gui,gui.evo,gui,jobO,gui.am,null,false,-1,null,false);
              gui.enableTab(jobO);
              try
              {
                 gui.hpa.removeItem(1);
              }
              catch(Exception e) { }
          }
          else if(mi==gui.mi1_5)
          { //delete selected entries
            deleteOneEntry(jobO);
            gui.lockEvents(false);
          }
          else if(mi==gui.mi1_12)
          { //delete all no positioned images
                new MainMethods().doRemoveAllPositioned(gui,gui.am,jobO,false,0,gui.evo);
             gui.enableTab(jobO);
             gui.lockEvents(false);
          }
          else if(mi==gui.mi1_13)
          { //select working directory
              doSelectWorkingDir(alo);
             gui.enableTab(jobO);
             gui.rol.setValues(jobO);
             gui.lockEvents(false);
          }
          else if(mi==gui.mi1_3)
          { //New Job
             // The new job goes into the hotfolder index reported by getHLIndex.
             doNewJob(jobO,gui.am.getHLIndex());            
             gui.lockEvents(false);
          }
          else if(mi==gui.mi1_2)
          { //Load a Plate
             if(gui.evo.drives==null)
             { gui.setNet(jobO); }
             else
             {
                //load engrave plate
               new MainMethods().loadJob(gui,null,null);
             }
             gui.enableTab(jobO);
             gui.lockEvents(false);
          }
          else if(mi==gui.mi1_6)
          { //Quit
             gui.doQuit();
          }
          jobO=gui.am.getActualJobObjectAndSetUI();
       }
    }
   
    /**
     * Starts a calculation run of the current job when at least one image is positioned; with none
     * it returns before changing any flag. debug and batch are copied into evo.debugStripes and
     * evo.batch for the run.
     */
    public void doCalculate(boolean debug,boolean batch)
    {
        AutoLoad alo=(AutoLoad)gui.am.getActualElement();
        JobObject jobO=alo.jobO;
        int anzPos=0;
        for(int n=0;n<alo.jobO.NumberOfImages;n++)
        {
            if(alo.jobO.p[n].gi.isPositioned())
                anzPos++;
        }
        if(anzPos<=0) return;

        gui.evo.debugStripes=debug;
        gui.evo.batch=batch;
        String[] txt=new String[2];
        txt[0]=gui.evo.blang.getMessage(203);
        String[] bu=new String[2];
        bu[0]=gui.evo.blang.getText(18);
        bu[1]=gui.evo.blang.getText(289);
        int optimize=gui.evo.dProp.optimize;
        // The device optimize value is overwritten, so startJob here always receives 0.
        optimize=0;
        jobO.JobFile=null;
        gui.gb.addStartCommand(false);
        // The send order is computed for local output unless aeTiffMode is set.
        boolean local=true;
        if(gui.evo.aeTiffMode) local=false;
        int[] send=gui.getSendWay(local,jobO,true,false);
        // In headless mode the flag is cleared just long enough for dp.mach() to rebuild the
        // display, then restored before the job starts.
        boolean he=gui.evo.getHeadless();
        if(he)
        {
            gui.evo.setHeadless(false);
            gui.dp.mach();
            gui.evo.setHeadless(he);
        }
        new MainMethods().startJob(gui,jobO,alo.fset,false,send,optimize);
    }

    /**
     * Deletes the images selected in the main table, with mode passed through to the
     * three-argument form.
     */
    public void deleteOneEntry(JobObject jobO,int mode) {
        int[] nos = gui.mtb.model.getSelectedIndicees(jobO);
        deleteOneEntry(jobO, mode, nos);
    }

    /**
     * Deletes the selected images with mode 0, which also refreshes the table and display.
     */
    public void deleteOneEntry(JobObject jobO)
    {
        deleteOneEntry(jobO,0);
    }

    /**
     * Removes the images at the indexes in nos. nos needs at least one element because nos[0] is
     * printed. The JDF notification runs before deleteEntry so it still sees the old indexes;
     * deleteEntry returns the new array and leaves the new count in maxN.
     */
    public void deleteOneEntry(JobObject jobO,int mode,int[] nos)
    {
       gui.lockEvents(true);
       int no=-1;

       for(int n=0;n< jobO.NumberOfImages;n++)
          System.out.println("orig images@"+n+" ="+ jobO.p[n].images);

       System.out.println("--->SetMenus.deleteOneEntry() nos[0]="+nos[0]);
       gui.removeNotifyJDF(jobO,nos,mode);
       MainMethods mm=new MainMethods();
       jobO.p=mm.deleteEntry(gui.am, jobO.p,nos, jobO.NumberOfImages,jobO.getImageDistance(),false);
       jobO.NumberOfImages=mm.maxN;
       mm=null;

       no= jobO.getImageNr();
       // The current image moves to the previous one: image 3 becomes 2, and image 0 stays 0
       // because -1 is clamped.
       if((--no)<0) no=0; //set position to the previous image
       jobO.setImageNr(no);
       // When no image is left, the view is turned off and the edit state cleared.
       if(jobO.NumberOfImages<=0)
       {
          System.out.println("Was the last Image !");
          jobO.View=false;
          jobO.clearEdit();
       }

       // The multi-selection is reset to the single current image.
       gui.dp.mdl.multSel=new Vector<Integer>();
       gui.dp.mdl.multSel.add(new Integer(jobO.getImageNr()));
       gui.am.setActualJobObjectAndSetUi(jobO);
       System.out.println("SetMenus.deleteOneEntry(1) "+"delete done, now refresh it ! jobO.imageNr="+jobO.getImageNr());

       for(int n=0;n< jobO.NumberOfImages;n++)
          System.out.println("now images@"+n+" ="+ jobO.p[n].images);

       if(gui.rol.lend!=null)
          gui.rol.lend.model.setValues(jobO);
       gui.rol.flPanel.lpm.setValues(jobO);
       
       // Mode 1 skips the table, display and toolbar refresh; energy recalculation, tab update and
       // unlock happen in every mode.
       if(mode!=1)
       {
           gui.mtb.setValues();
           gui.dp.mach(jobO,null);
           if(gui.toolB!=null&&gui.evo.dProp.Cdi_Plate)
           { gui.toolB.canvas.mach(); }
           System.gc();             //run garbage collector to tidy up
       }     
       gui.rol.pTPanel.recalulateEnergy(jobO);
       gui.enableTab(jobO);
       gui.lockEvents(false);

    }
    
    /**
     * Handles Position, Template, Edit and Options items. It does nothing while gui.lockAllInputs
     * is set; otherwise it locks events, takes the current job and disables the UI, and after the
     * branch re-enables tabs and unlocks. The workflow branch returns early on
     * NoWorkFlowException, skipping that final step.
     */
    class M4Listener implements ActionListener
    {
       public void actionPerformed(ActionEvent ev)
       {
          if(gui.lockAllInputs) return;
          gui.lockEvents(true);
          Point p; JobObject jobO;
          Object mi=ev.getSource();
          jobO=gui.am.getActualJobObjectAndSetUI();
          gui.setEnable(false,jobO);
          // Editor branches disable their own item while the dialog runs and re-enable it,
          // together with the main table, when it returns.
          if(mi==gui.editPlate)
          {
              gui.editPlate.setEnabled(false);
              {
                   gui.rol.pTPanel.doPlateEditor(jobO);
                  
              }
              gui.mtb.setEnabled(true);
              gui.editPlate.setEnabled(true);
          }
          else if(mi==gui.pmsupport)
          {
              gui.pmsupport.setEnabled(false);
              { gui.rol.dpp.doPmEditor(); }
              gui.mtb.setEnabled(true);
              gui.pmsupport.setEnabled(true);
          }
          else if(mi==gui.maskOut)
          {
              gui.maskOut.setEnabled(false);
              // The selected mask workflow name is kept before the editor runs; afterwards the
              // list is rebuilt, the same name is looked up by findIMaskIndex and selected in
              // combo 3, and the defaults are saved.
              String old=gui.evo.def.selMaskWF;
              MaskWFEditor mwfe=new MaskWFEditor(gui);
              gui.mtb.setEnabled(true);
              gui.maskOut.setEnabled(true);
              gui.mtb.setIMaskWorkflows();
              int sel=gui.evo.findIMaskIndex(old);
              gui.mtb.model.cm[3].setSelectedIndex(sel);
              gui.evo.def.saveDef(gui.evo.User);
          }
          else if(mi==gui.mi4_1)
          {
            gui.mi4_1.setEnabled(false);
            EditProp epro=new EditProp(gui,gui.evo.blang.getText(56));
            epro.setVisible(true);
            epro.dispose(); epro=null;
            gui.mtb.setEnabled(true);
            gui.mi4_1.setEnabled(true);
          }
          else if(mi==gui.setting)
          {
            gui.setting.setEnabled(false);
            // Defaults are saved once the settings dialog returns; the plate ID is recalculated
            // only when the dialog reports it was edited.
            Settings set=new Settings(gui,gui.evo);
            gui.evo.def.saveDef(gui.evo.User);
            if(set.model.editedPlateId)
            { gui.mtb.model.doRecalculatePlateID(jobO); }
            gui.mtb.setEnabled(true);
            gui.setting.setEnabled(true);
          }
          else if(mi == gui.mi4_8)
          {
                gui.mi4_8.setEnabled(false);
                p=null;
                // If gui.getLocationOnScreen throws, gui.ep's location is used, and a null result
                // becomes (10,10).
                try
                { p = gui.getLocationOnScreen(); }
                catch (Exception ex)
                {
                     p = gui.ep.getLocationOnScreen();
                }
                finally
                { if (p == null) p = new Point(10, 10); }

                Workflows epro = new Workflows(gui);
                epro.setVisible(true);
                epro.dispose();
                // After the workflow dialog the XL list and, when gui.ep exists, its workflow list
                // are refreshed; a NoWorkFlowException shows message 488 and quits gui.ep.
                gui.mtb.model.setXLWorkflows();
                if(gui.ep!=null)
                {
                    try
                    {
                        gui.ep.epm.setWfs();
                    }
                    catch(NoWorkFlowException ex)
                    {
                        Utils ut=new Utils(gui.ep);
                        Alarmbox al=new Alarmbox(gui.evo,gui,gui.evo.blang.getMessage(488),Alarmbox.MESSAGE);                        
                        gui.ep.doQuit();
                            return;
                    }
                }
              gui.mtb.setEnabled(true);
              gui.mi4_8.setEnabled(true);
          }
        else if(mi==gui.ppWF) //Plate Patcher Wokflows
        {
            gui.ppWF.setEnabled(false);
            p=null;
            try
            { p=gui.getLocationOnScreen(); }
            catch (Exception ex) 
            { p=gui.ep.getLocationOnScreen(); }
            finally
            {
                if(p==null) p=new Point(10,10);
            }
            // The dialog is reopened as long as evo.restartPPWF stays true; nothing in this branch
            // clears it, so the loop ends only when something else does.
            gui.evo.restartPPWF=true;
            while(gui.evo.restartPPWF)
            {
             PPWorkflow epro=new PPWorkflow(gui,gui.evo,null);
             epro.setVisible(true);
             }
              gui.mtb.setEnabled(true);
              gui.ppWF.setEnabled(true);
          }
          else if(mi==gui.mi4_3) //show JobInfo
          {
            gui.mi4_3.setEnabled(false);
            gui.setToWait(gui,jobO);
            // The job info is written as HTML under evo.Home from the base name of jobInfo.txt,
            // and the file name JobInfoHtml reports is handed to printHTMLFile.
            String file="jobInfo.txt";
            file=Converter.getBaseName(file);
            JobInfoHtml jih=new JobInfoHtml(gui.evo,1,gui.evo.Home,-1,file,jobO,null);

            System.out.println("Try to open this file: path="+gui.evo.Home+" file="+ jih.htmlName+" exists="+new File(gui.evo.Home, jih.htmlName).exists());
            file= jih.htmlName;
            gui.evo.printHTMLFile(file);
            gui.setToNormal(gui,jobO);
            gui.mi4_3.setEnabled(true);
          }
          else if(mi==gui.mi4_2)
          { //Print
            gui.mi4_2.setEnabled(false);
            gui.setToWait(gui,jobO);
            // doPrint is true only while the display renders offImage for printing; it is reset
            // and the display redrawn whether or not a print service was found.
            gui.dp.doPrint=true;
             gui.dp.mach();
             System.out.println("Start Print now:---------------------------------->");
             PrintImage pi=new PrintImage(gui,gui.evo.dProp.printMedia,gui.evo.dProp.Printresolution,0,1,false,false,gui.evo.drives);
             pi.setImage( gui.dp.offImage);
             // Without a print service, message 273 is shown and nothing is printed.
             if(!pi.getService())
             {
                String[] txt=new String[2];
                txt[0]=gui.evo.blang.getMessage(273);
                new Alarmbox(gui.evo,gui,txt,Alarmbox.ALARM);
             }
             else
             { //all Ok go on with print
                pi.startPrint();
                System.out.println("After Start Print:pi.pagesize="+pi.pagesize+" pi.orient="+pi.orient);
                pi=null;
             }
             gui.dp.doPrint=false;
             gui.dp.mach();
            gui.setToNormal(gui,jobO);
            gui.mi4_2.setEnabled(true);
         }
         else if(mi==gui.backup)
         { //backup
            gui.backup.setEnabled(false);           
            new MainMethods().doBackup(gui);
            gui.backup.setEnabled(true);
         }
          else if(mi==gui.autoplace2)
          { //Autoplacement
              doAutoplace(jobO,true);
          }
          else if(mi==gui.recordM)
          {
              Utils ut=new Utils(gui);
              String name;
              // The recorder toggles: the first click asks for a name and starts recording with an
              // empty command list, the next shows the target path and saves the record in the
              // working directory.
              if(!gui.gb.record)
              {
                name=ut.doInputPane("Enter the name of the batch file");
                // A name needs at least two characters or recording does not start; ".gbt" is
                // appended when missing, so "run" becomes run.gbt.
                if(name!=null && name.length()>1)
                {
                    if (!name.endsWith(".gbt"))
                        name = name + ".gbt";
                    gui.rfile=name;                                       
                    gui.gb.records= new Vector<>();
                    gui.gb.record=true;
                }
              }
              else
              {
                  String path=gui.evo.def.workingDir;
                  Alarmbox al=new Alarmbox(gui.evo,gui,"Batch Record will be saved as "+path+gui.rfile,Alarmbox.MESSAGE);
                  //Save record
                gui.gb.saveRecord(path,gui.rfile);
                gui.gb.record=false;
              }
              
          }
          else if(mi==gui.debugJob)
          {
              doDebugZip(jobO);
          }

       else if(mi==gui.autoplace)
       { //Autoplacement
          doAutoplace(jobO,false);//Autoplacing
       }
       else if(mi==gui.unplace)
       { //UnPlacement
          if((jobO.template==null)|true)
          {
             gui.unplace.setEnabled(false);
             int[] nos=gui.mtb.model.getSelectedIndicees(jobO);
             // With at most one selected row every image is unplaced; with more, only the selected
             // ones, so a selection of rows 2 and 5 unplaces just those two.
             if(nos.length<=1)
             {
               for (int n = 0; n <jobO.NumberOfImages; n++)
                {
                   jobO.p[n].gi.setPositioned(false);
                  jobO.addSetPos(n,false); //remove from the engraving list
                }
             }
             else
             {
                 for (int n = 0; n <nos.length; n++)
                 {
                     int no=nos[n];
                     jobO.p[no].gi.setPositioned(false);
                     jobO.addSetPos(no,false); //remove from the engraving list
                 }
             }
             
            gui.am.setActualJobObjectAndSetUi(jobO);
            gui.unplace.setEnabled(true);
          }
       }
       else if(mi==gui.mi4_4)
       { //File copy
          gui.mi4_4.setEnabled(false);
          // File copy runs only with network drives; exceptions from doStart are discarded.
          if(gui.evo.drives==null)
          { gui.setNet(jobO); }
          else
          {
             JFrame fr=(!gui.evo.ppSo)?(JFrame)gui:(JFrame)gui.ep;
             FileCopy fc=new FileCopy(fr,gui.evo,false);
             try
             { fc.doStart(jobO); }
             catch(Exception e) { }
          }
          gui.mi4_4.setEnabled(true);
       }
       else if(mi==gui.ziplog)
       { //zip logfiles
          gui.ziplog.setEnabled(false);
          // The confirmation shows the zip target, CustomPath followed by backupName, and the logs
          // are zipped only on OK.
          ZipLogs zl=new ZipLogs(gui,gui.evo);
          String[] txt=new String[3];
          txt[0]=gui.evo.blang.getMessage(744);
          txt[1]=zl.CustomPath+zl.backupName;
          Alarmbox al=new Alarmbox(gui.evo,gui,txt,Alarmbox.CONFIRMATION);
          if(al.OK) zl.startZip();
          gui.ziplog.setEnabled(true);
       }
       else if(mi==gui.worklog)
       { //show worklogfiles
          gui.worklog.setEnabled(false);
          // The work log window reads work0.log from evo.Home.
          WorkLog wl=new WorkLog(gui,gui.evo.blang.getText(382),gui.evo.Home+File.separator+"work0.log");
          wl.setVisible(true);
          gui.worklog.setEnabled(true);
       }
       else if(mi==gui.mi4_6)
       { //Length control
            gui.mi4_6.setEnabled(false);
                // Length control works on the current image: its name goes into the title and its
                // ipath plus name is passed as the path.
                Cklen cl=new Cklen(gui,gui,gui.evo,jobO,
                                   gui.evo.blang.getText(292)+" "+
                                    jobO.p[jobO.getImageNr()].images,             //title
                                    jobO.p[jobO.getImageNr()].ipath+
                                    jobO.p[jobO.getImageNr()].images,true);
            gui.mi4_6.setEnabled(true);
       }
       else if(mi==gui.mi4_7)
       { //Make TIF Export
            gui.mi4_7.setEnabled(false);
            ProgressInterface pif=null;
            // TIF export runs on the current image file with 7, no progress interface, and the
            // compression evo gives for the isPP flag.
            BitbltIt lentif=new BitbltIt(gui,gui.evo,pif,
                                         jobO.p[jobO.getImageNr()].ipath+
                                         jobO.p[jobO.getImageNr()].images,
                                         7,null,
                                         gui.evo.getTifCompression(gui.evo.isPP),
                                         false,false,gui.evo.isPP);
            lentif.doStart();
            gui.mi4_7.setEnabled(true);
       }
       else if(mi==gui.editNet)
       { //Network sources
          GuiNet gn=new GuiNet(gui.evo,gui,true);
          gn.pack();
          gn.setVisible(true);
       }
      

       else if (mi == gui.addHost)
       {
           gui.addHost.setEnabled(false);
           System.out.println("manage the host-list");
           gui.setToWait(gui, jobO);
           int index;

           // After the device manager closes, the host list is rebuilt with the merge connection
           // only when a CDI index is selected, and with fmo true in standalone or tif-only mode.
           DeviceManager mh = new DeviceManager(gui, 0);
           mh.setVisible(true);
           MergeConnection mc=null;
           System.out.println("ManageHost is now done, update the menubar!");
           boolean fmo;
           if (gui.evo.getCdiIndex() >= 0)
           { mc = gui.evo.getSelectedMergeConnection(); }
           fmo = gui.isPPStandalone() || gui.onlytif;

           //update the hosts list !
           gui.mtb.model.createHostsList(mc, fmo);

           index = gui.evo.getDevIndex(); //refresh the selected index in the hostslist
           if (index >= 0)
           {
               {
                   // A device index past the end is clamped to the last device: index 4 with three
                   // devices becomes 2. Selecting it resets the CDI index to -1 and stores the
                   // device name in the defaults.
                   if ((gui.evo.getDevIndex() + 1) > gui.evo.devices.size())
                       gui.evo.setDevIndex(gui.evo.devices.size() - 1);
                   index = gui.evo.getDevIndex();
                   DeviceObject obj = gui.evo.devices.elementAt(index);
                   gui.evo.setCdiIndex(-1);
                   gui.evo.def.selectedDevice = obj.deviceName;
                   gui.mtb.model.selectADevice(index);
                   gui.mtb.selectOutType();
               }
           }
           gui.addHost.setEnabled(true);
           gui.setToNormal(gui, jobO);
       }

       else if(mi==gui.saveTempl)
       {
           gui.saveTempl.setEnabled(false);
           boolean ok;
           System.out.println("saveTempl: jobO.plate_name="+jobO.getPlateName()+" = ? "+gui.evo.plates.getDefaultName());
           // A template is saved only under a non-empty plate name other than the default plate;
           // saveJobfile returning 0 counts as success, any other value shows message 240 with the
           // job path.
           if(jobO.getPlateName().length()>0 && (!jobO.getPlateName().equals(gui.evo.plates.getDefaultName())))
           {
               MainMethods MM=new MainMethods();
                ok=(MM.saveJobfile(gui,gui.evo,gui,jobO,gui.am,null,true,-1,null,false)==0);
                if(!ok)
                {
                    String[] txt=new String[2];
                    txt[0]=gui.evo.blang.getMessage(240);
                    txt[1]=jobO.jPath;
                    new Alarmbox(gui.evo,gui,txt,Alarmbox.ALARM);
                }
           }
           else
           {
               String[] txt=new String[2];
               txt[0]=gui.evo.blang.getMessage(252);
               new Alarmbox(gui.evo,gui,txt,Alarmbox.ALARM);
               ok=false;
           }
          gui.saveTempl.setEnabled(true);
       }
       else if(mi==gui.applyTempl)
       {
          JobObject old;
          gui.applyTempl.setEnabled(false);
          // The dialog mode is a bit set: 1, plus 0x40 for file name matching, 0x80 for FTP and
          // always 0x200, so with both properties on it is 1|0x40|0x80|0x200 = 0x2C1.
          int gfMode=1;
          if(gui.evo.dProp.getDoFileNameMatch())
              gfMode|=0x40;     //add filename matching
          if(gui.evo.dProp.getFTPProtokoll())
              gfMode|=0x80;          //allow ftp if native file-dialog
          gfMode|=0x200;     //load all from last directory          
          
          GFileDialog gfd=new GFileDialog(gui.evo,gui,gui.evo.SystemPath,
                                         gui.evo.blang.getText(28),gfMode,
                                         gui.evo.dProp.alwaysCopy,
                                         gui.evo.dProp.alwaysMove,false);
          gfd.setTimeout(gui.evo.dProp.netTimeout);
          NetTbl NT=new NetTbl();
          // The dialog starts in the local path of the template drive and filters for *_cdi.tmpl;
          // only the first selected file is used.
          String tpath=NT.getTemplateDrive(gui.evo.drives).getLocalPath();
          gfd.setDirectory(tpath);
          gfd.addFilter("*_cdi.tmpl");
          gfd.selectFilter("*_cdi.tmpl");
          gfd.setVisible(true);

          String sDir=null,sFile=null;
          GFileObject[] gfo;

          if((gfo=gfd.getFile())!=null)
          {
              sFile=gfo[0].getFilename();
              sDir=gfd.getDirectory();
          }
          gfd.dispose();gfd=null;
          if(sFile!=null)
          { //Valid Template selected ?
             System.out.println("Setmenu.applyTempl Valid Template selected ?");
             old=jobO;
             // applyATemplate returns null when the template is rejected, and the old job is then
             // kept; on success the image count is set to 0 and the UI refreshed.
             jobO=applyATemplate(jobO,sDir,sFile);
             if(jobO!=null)
             {
                  jobO.NumberOfImages=0;
                  gui.setValues(jobO);
                  gui.am.setActualJobObjectAndSetUi(jobO);
                  gui.dp.setValues();
           
                  PlateElement pe=gui.evo.plates.elementAt(jobO.getPlateName());
                  // The plate tree is moved to the template's plate except on a CO2 machine.
                  if(!gui.evo.isCo2Machine())
                     gui.rol.pTPanel.model.ptm.setValue(new DefaultMutableTreeNode(pe));
                  
                  if(gui.toolB!=null&&gui.evo.dProp.Cdi_Plate)
                  { gui.toolB.canvas.mach(); }

                  gui.dp.mach();
                  gui.pack();
             }
             else jobO=old;
          }
          gui.applyTempl.setEnabled(true);
          gui.mtb.model.setEnabled(true);
       }
       else if(mi==gui.setEditable)
       {
          // Dropping the template reference lets the job be edited freely; the display is then
          // redrawn.
          jobO.template=null;
          gui.dp.mach();
       }
       else if(mi==gui.correctTpl)
       {
          EditTemplate tpl=new EditTemplate(gui.evo,gui);
          tpl.setVisible(true);
          tpl=null;
          gui.dp.mach();
       }
      
       if (jobO!=null)
          gui.enableTab(jobO);
       gui.lockEvents(false);
      }
    
 

    }
    
    /**
     * Records the placement command, then places the images of jobO; with no images only the
     * record happens. The placement items are disabled and not re-enabled here, and
     * doTestOrForcePosition is set when aeMode is 3.
     */
    public void doAutoplace(JobObject jobO,boolean auto2)
    {
        gui.gb.addAutoplaceCommand(auto2);
        if(jobO.NumberOfImages>0)
          {
             gui.autoplace2.setEnabled(false);
             gui.autoplace.setEnabled(false);
             gui.unplace.setEnabled(false);
             gui.evo.doTestOrForcePosition=(gui.evo.aeMode==3);
             // In plain placement every image is first unplaced while the loop finds the test
             // stripe (the last one marked wins) and images marked forceOut, which are placed
             // before the rest.
             if(!auto2)
             { //check if we have a testimage for optimize position
                int testStripe=-1;
                Vector<Integer> force=new Vector<Integer>();
                for(int n=0;n<jobO.NumberOfImages;n++)
                {
                    jobO.p[n].gi.setPositioned(false);
                    jobO.addSetPos(n,false); //remove from the engraving list
                    if(jobO.p[n].testStripe==1) testStripe=n;
                    else if(jobO.p[n].forceOut==1)
                    { force.addElement(new Integer(n)); }
                }
                if(testStripe>=0)
                { //got idx of image for testing purpose
                    // The test stripe is cloned into a one-image job, placed alone, and its
                    // position and placed state copied back; auto2 is then set so the full pass
                    // below uses the job bounds.
                    Par test=jobO.p[testStripe];
                    JobObject tmp=new JobObject(1);
                    try
                    {
                        tmp.presetJobObject(jobO);
                        tmp.p[0]=test.clone();
                        tmp.NumberOfImages=1;
                        new MainMethods().doAutoplacement(gui,tmp,true,false,null,false,0.0);
                        DPoint pos=tmp.p[0].gi.getPosition();
                        boolean isPos=tmp.p[0].gi.isPositioned();
                        jobO.p[testStripe].gi.setPositioned(isPos);
                        jobO.p[testStripe].gi.setPosition(pos);
                        jobO.addSetPos(testStripe,isPos);
                        auto2=true;
                    }
                    catch(Exception ex) { ex.printStackTrace(); }
                }
                if(force.size()>0)
                {
                      int anz=force.size();                      
                      // Forced images are cloned into one temporary job and placed together, with
                      // a DBox from the first job bound when findJobBounds returns any, and their
                      // results are copied back through the indexes kept in force. Errors are
                      // printed and the step is skipped.
                      Box2D<Double>[] bd=DispMethods.findJobBounds(jobO,gui.evo,true);
                      Box2D<Double> bnds=new Box2D<Double>(Double.valueOf(0.0),Double.valueOf(0.0),Double.valueOf(0.0),Double.valueOf(0.0));
                    JobObject tmp=new JobObject(anz);
                    try
                    {
                      tmp.presetJobObject(jobO);
                      for(int i=0;i<anz;i++)
                      {
                          int no=force.elementAt(i).intValue();
                          tmp.p[i]=jobO.p[no].clone();
                      }
                     tmp.NumberOfImages=anz;
                     if(bd!=null)
                     {
                       bnds=bd[0];
                       DBox b=new DBox(bnds.getX(),bnds.getY(),bnds.getWidth(),bnds.getHeight());
                       new MainMethods().doAutoplacement(gui,tmp,true,b,false,null,false,0.0);
                     }
                     else
                         new MainMethods().doAutoplacement(gui,tmp,true,false,null,false,0.0);
                        for(int i=0;i<anz;i++)
                        {                            
                            int no=force.elementAt(i).intValue();
                            DPoint pos=tmp.p[i].gi.getPosition();
                            boolean isPos=tmp.p[i].gi.isPositioned();
                            jobO.p[no].gi.setPositioned(isPos);
                            jobO.addSetPos(no,isPos);
                            jobO.p[no].gi.setPosition(pos);
                        }
                        
                        auto2=true;
                    }
                    catch(Exception ex) { ex.printStackTrace(); }
                }
            }
            // The full pass gets a DBox from the first job bound when auto2 is set and bounds
            // exist; otherwise no box is passed. When auto2 comes from the menu, images are not
            // unplaced first.
            if(auto2)
            {
               Box2D<Double>[] bd=DispMethods.findJobBounds(jobO,gui.evo,true);
               Box2D<Double> bnds=new DBox(0.0,0.0,0.0,0.0);
               if(bd!=null)
               {
                   bnds=bd[0];
                   DBox b=new DBox(bnds.getX(),bnds.getY(),bnds.getWidth(),bnds.getHeight());
                   new MainMethods().doAutoplacement(gui,jobO,true,b,false,null,false,0.0);
               }
               else
                new MainMethods().doAutoplacement(gui,jobO,true,false,null,false,0.0);
            }
            else
             new MainMethods().doAutoplacement(gui,jobO,true,false,null,false,0.0);//Autoplacing

       }
    }

    /**
     * Switches to the hotfolder whose check item changed. It returns while gui is locked, so ticks
     * set by code during an update are ignored, and it locks events itself while switching.
     */
    class HotListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
           if(gui.isLocked()) return; 
           if(gui.hp!=null) gui.hp.stopHelp();
           gui.lockEvents(true);
           Object o=e.getSource();
           AutoLoad al;
           for(int n=0;n<gui.am.getHLSize();n++)
           {
               al=((AutoLoad)gui.am.getElementAt(n));
               if(al.hotf==o)
               {
                   // Items are matched by identity with each AutoLoad's hotf field.
                   gui.am.switchHotfolderObject(al);
                   gui.am.setValues();
               }
          }
          gui.lockEvents(false);
        }
   }

   class M2AListener implements ActionListener
   {
        public void actionPerformed(ActionEvent ev)
        {
             Object mi=ev.getSource();
             gui.lockEvents(true);
             // The roller item shows gui.rol and updates the title; the JDF item shows gui.jdfw.
             if(mi==gui.shoRoller)
             {
                gui.shoRoller.setEnabled(false);
                gui.rol.setVisible(true);
                gui.dsetTitle();
                gui.shoRoller.setEnabled(true);
             }
             if(mi==gui.shoJdf)
             {
                gui.jdfw.setVisible(true);
             }
             gui.lockEvents(false);
        }
   }

   /**
    * Handles the Help items. t, p and inf are fields so doHelp, run later on the event thread, can
    * update or close the info window opened here.
    */
   class MHelpListener implements ActionListener
   {
        String[] t;
        Point p;
        InfoWindow inf;

        public void actionPerformed(ActionEvent ev)
        {
          gui.lockEvents(true);
          Object mi=ev.getSource();
          if(mi==gui.mi3_1)
          {
              gui.mi3_1.setEnabled(true);
              String[] text=new String[14];
              int idx=0;
              text[idx++]=gui.evo.blang.getCopyRightInformation();
              EGVersion uiVer = VersionInfo.getUiVersion();
              text[idx++]= uiVer.getVersionStringShort();
              if(gui.evo.enableSleeve&false)
              { text[1]+=" >Sleeve<"; }

              EGVersion coreVer = EGVersionFactory.fromIncFile(gui.evo.getVerIncPath());
              if (coreVer.isValid()) text[idx++]="Date: "+coreVer.getDateString()+"   "+coreVer.getTimeString();

              text[idx++]="";
              text[idx++]=gui.evo.blang.getMessage(223);
              text[idx++]=gui.evo.blang.getMessage(224);
              text[idx++]=gui.evo.blang.getMessage(225);
              Esko_Intro intro=new Esko_Intro(gui.evo.glf,gui,gui.myf);
              intro.init(coreVer,gui.evo.suiteNo,3,22,text);
              gui.mi3_1.setEnabled(true);
          }
          else if(mi==gui.mh_lic)
          {
              gui.mh_lic.setEnabled(false);
              // The license list starts with the suite name, adds the remaining demo days when
              // numberOfDays is nonzero, then one line per enabled option under two headings.
              Vector<String> txt=new Vector<String>();
              txt.addElement(gui.evo.suite);
              txt.addElement("");
              
              String ins="        ";
              
              if(gui.evo.numberOfDays!=0)
              {
                  txt.addElement("Demolicense: "+gui.evo.numberOfDays+" days left.");
                  txt.addElement("");
              }
              if(gui.evo.suiteNo!=6)
              {
                txt.addElement("Digital Flexo Suite:");
                if(gui.evo.isTifOutLic) txt.addElement(ins+"TIFF Output");
                if(gui.evo.has45Knife) txt.addElement(ins+"Bevel Cut");
                if(gui.evo.hasSec) txt.addElement(ins+gui.evo.blang.getText(1033));
                if(gui.evo.lenticular) txt.addElement(ins+"Lenticular Option");
                if(gui.evo.allowMaskOutPut) txt.addElement(ins+"iMask Generator");
                if(gui.evo.hasStaggeredCutOption) txt.addElement(ins+"DFS based Staggered Cut");
                if(gui.evo.hasVideoDrill) txt.addElement(ins+"Digital Video Drill Option");
                if(gui.evo.hasCenterLines) txt.addElement(ins+"Centerlines Option");
                if(gui.evo.hasMicroCross) txt.addElement(ins+"Microcross Option");
              }   
              if(gui.evo.hasPPOption)
              {
                txt.addElement("");
                txt.addElement("PlatePatcher:");
                if(gui.evo.hasPreMount) txt.addElement(ins+"PreMount Workflow");
                if(gui.evo.isMakroLic) txt.addElement(ins+"AutoMount Macroflex");

                if(gui.evo.isHoleLic) txt.addElement(ins+"3-Hole-Drill");
                if(gui.evo.isHeafordLic) txt.addElement(ins+"AutoMount Heaford");
                if(gui.evo.isMicroLic) txt.addElement(ins+"AutoMount Microflex");
                if(gui.evo.isAVLic) txt.addElement(ins+"AutoMount Optimount");
                if(gui.evo.isBifebiLic) txt.addElement(ins+"Analog Paper Mount");
              }
              
              txt.addElement("");
              String[] tx=new String[txt.size()];
              txt.copyInto(tx);
              new Alarmbox(gui.evo,gui,tx,Alarmbox.MESSAGE);
              gui.mh_lic.setEnabled(true);
          }
          else if(mi==gui.mi3_2) //Online Help
          {
              // The info window opens at the Help menu's screen position; doHelp is queued with
              // invokeLater, so it runs after this handler returns and has released the lock.
              t=new String[2];
              t[0]=gui.evo.blang.getMessage(752);
              p=gui.m3.getLocationOnScreen();
              inf=new InfoWindow(gui,t,10,p);
              SwingUtilities.invokeLater(new Runnable()
              { public void run() { doHelp(); } });
          }
          gui.lockEvents(false);
        }

        /**
         * Checks reachability through onlineCheckAdress; when online the window shows message 753
         * and the help address is opened, otherwise the window is closed and messages 750 and 751
         * shown. A malformed address is only printed.
         */
        private void doHelp()
        {
           try
           {
               OpenBrowser ob=new OpenBrowser(gui.evo.dProp.onlineCheckAdress);
               if(ob.checkIfOnline())
               {
                   t[0] = gui.evo.blang.getMessage(753);
                   inf.updateText(t);                   
                   ob.open(gui.evo.dProp.onlineHelpAdress);
               }
               else
               {
                  inf.setVisible(false);
                  inf.dispose();
                  String[] txt=new String[3];
                  txt[0]=gui.evo.blang.getMessage(750);
                  txt[1]=gui.evo.blang.getMessage(751);
                  new Alarmbox(gui.evo,gui,txt,Alarmbox.ALARM);
               }
           }
           catch (MalformedURLException ex) { ex.printStackTrace(); }
        }
    }

    /**
     * Batch form of choosing a working directory: a null path does nothing, otherwise the same
     * fields as in doSelectWorkingDir are set. It records no command, and it refreshes the panels
     * and unlocks events itself.
     */
    public void doBatchSelectWorkDir(String path)
    {
        if(path!=null)
        {
            AutoLoad al = (AutoLoad) gui.am.getActualElement();
            JobObject jobO = al.jobO;
            jobO.setCustomPath(path);
            gui.rol.dpp.setValues(jobO);
            Deflts def = gui.evo.def;
            jobO.jPath = path;
            def.workingDir = path;
            jobO.lenPath = path;
            gui.hpa.updateHistory(path);
            if (gui.mstb != null) gui.mstb.setWorkDir();
            gui.enableTab(jobO);
            gui.rol.setValues(jobO);
            gui.lockEvents(false);
        }
    }

    /**
     * Asks for a directory starting at the job's custom path; cancelling changes nothing. A chosen
     * path is recorded and becomes the job's custom, job and length path and the default working
     * directory, then joins the history. Returns true in both cases.
     */
    public boolean doSelectWorkingDir(AutoLoad al)
    {
        JobObject jobO = al.jobO;
        JFrame fr=(!gui.evo.ppSo)?(JFrame)gui:(JFrame)gui.ep;
        Utils ut=new Utils(fr);
        String path = ut.askForDir(gui.evo, jobO.getCustomPath(), false);
        if (path != null)
        {
            gui.gb.addSelectWorkDirCommand(path);
            jobO.setCustomPath(path);
            gui.rol.dpp.setValues(jobO);
            Deflts def = gui.evo.def;
            jobO.jPath = path;
            def.workingDir = path;
            jobO.lenPath = path;

            gui.hpa.updateHistory(path);
            if (gui.mstb != null)
            {
                gui.mstb.setWorkDir();
            }
        }

         return true;
    }


    /**
     * Loads template name from path and copies its plate and first-image settings into jobO,
     * returning jobO, or null when loading fails, the drum does not match or the user rejects the
     * circumference. jobO is changed only after every check has passed.
     */
    public JobObject applyATemplate(JobObject jobO,String path,String name)
    {
        JobObject template;
        HandlePar job=new HandlePar(gui,gui,gui.evo);
        template=new MainMethods().loadTemplate(job, gui,gui.evo, path, name);
        if (template != null)
        {
            String[] txt = new String[2];
            double circ=0.0;
            
            // The drum check applies when evo provides drum parameters, the drum list is non-empty
            // and the job names a drum; a drum name differing from the template's, ignoring case,
            // shows message 452 with that name and rejects the template.
            boolean needToCheckDrum = gui.evo.providesDrumParameter && gui.evo.ps.getDrumListSize() > 0 &&
                                  jobO.drumName != null;
            if (needToCheckDrum)
            {
                DrumEntry de = gui.evo.ps.getDrumElement(gui.evo.drumId);
                if (de != null)
                {
                    if (!de.getName().equalsIgnoreCase(template.drumName))
                    {
                        txt[0] = gui.evo.blang.getMessage(452) + " (" +
                                 template.drumName + ") ";
                        Alarmbox a = new Alarmbox(gui.evo, gui, txt, Alarmbox.ALARM);
                        return null;
                    }
                }
                else
                    needToCheckDrum = false;
                // A passing drum check keeps the job's circumference; when no drum entry exists
                // for drumId, needToCheckDrum was cleared and the tolerance check below replaces
                // this value.
                circ = jobO.getCircumference();
            }
            
            System.out.println("applyATemplate() job circ="+circ);

            // When the plate found for the template's name is the default element, the user is
            // told and the template and evo.plateName take that element's name.
            PlateElement pe=gui.evo.plates.elementAt(template.getPlateName());
            boolean isOther= gui.evo.plates.isDefaultElement(pe.name);
            if (isOther)
            {
                txt[0] = gui.evo.blang.getMessage(301);
                txt[1] = "plate: " + template.getPlateName();
                Alarmbox a = new Alarmbox(gui.evo, gui, txt, Alarmbox.MESSAGE);
                template.setPlateName(pe.name);
                gui.evo.plateName=pe.name;
            }

            double w = template.getPlateWidth();
            double h = template.getPlateHeight();

            // A differing plate width only shows a message; the template width is still applied.
            if (w!= jobO.getPlateWidth())
            {
                txt[0] = gui.evo.blang.getMessage(243);
                txt[1] = gui.evo.blang.getMessage(244);
                Alarmbox a = new Alarmbox(gui.evo, gui, txt, Alarmbox.MESSAGE);
            }
            // Without a drum check the tolerance decides: with job 600.3 and tolerance 0.5,
            // template 600.0 differs by 0.3 and keeps 600.3, while 602.0 differs by 1.7 and asks;
            // OK keeps 602.0, cancel rejects the template.
            if(!needToCheckDrum)
            {
                circ=template.getCircumference();
                double diff=Math.abs(circ- jobO.getCircumference());
                if(diff>gui.evo.dProp.templateTolerance)
                {
                    txt[0]=gui.evo.blang.getMessage(246);
                    txt[1]=gui.evo.blang.getMessage(247);
                    Alarmbox al=new Alarmbox(gui.evo,gui,txt,Alarmbox.CONFIRMATION);
                    if(!al.OK) return null;
                }
                else
                    circ=jobO.getCircumference();
            }
            // A template plate taller than the job's only shows a message; its height is still
            // used.
            if(h>jobO.getPlateHeight())
            {
                txt[0]=gui.evo.blang.getMessage(245);
                txt[1]=gui.evo.blang.getMessage(244);
                Alarmbox al=new Alarmbox(gui.evo,gui,txt,Alarmbox.MESSAGE);
            }
            jobO.plate_t= template.plate_t;
            // When TypePlateEditModel.getType gives 1 for the plate type and plate_t, the
            // circumference is set to the plate height.
            int t=TypePlateEditModel.getType(pe.type,jobO.plate_t);
            if(t==1) circ=h;
            System.out.println("SetMenus.applyATemplate() all checks passed !h="+h);
            // The load flag is set while the plate values are written and cleared afterwards.
            jobO.setLoadAJob(true);
            jobO.setPlateHeight(h);
            jobO.setPlateWidth(w);
            jobO.setImageDistance(template.getImageDistance());
            jobO.setPlate_fgaa(template.getPlate_fgaa());
            jobO.plate_fgac=template.plate_fgac;
            jobO.plate_fgea=template.plate_fgea;
            jobO.plate_fgec=template.plate_fgec;
            gui.mtb.setNewKnifeState(jobO,template.knifeType);
            jobO.wasSavedAsTemplate=false;
            jobO.setPlateName( template.getPlateName());
            gui.evo.plateName=template.getPlateName();

            // The chained assignments write the template's speed, power and olmk4 into both the
            // first image and the defaults; the ramp goes to the defaults first, then to the
            // image. The first image is left unplaced.
            gui.evo.def.defSpeed=jobO.p[0].engraveRPM =template.p[0].engraveRPM ;
            gui.evo.def.defPower=jobO.p[0].laserPower =template.p[0].laserPower ;
            gui.evo.def.olmk4=jobO.p[0].olmk4 =template.p[0].olmk4 ;
            gui.evo.def.ramp=template.p[0].getRamp();
            jobO.p[0].setRamp( gui.evo.def.ramp );            
            jobO.p[0].chmain =template.p[0].chmain ;
            jobO.p[0].gi.setPositioned(false);
            jobO.addSetPos(0,false);
            System.out.println("SetMenus.applyATemplate() apply template for "+template.NumberOfImages+" images!");
            System.out.println("Circ="+circ+" plate height="+h);
            jobO.setCircumference(circ);
            // The template stays on the job until setEditable clears it, and View is turned on.
            jobO.template= template;            
            gui.mtb.setValues();
            System.out.println("Template: circ="+jobO.getCircumference()+" plate_w="+jobO.getPlateWidth()+" plate_h="+jobO.getPlateHeight()+" plate_name="+jobO.plate_t+" power="+gui.evo.def.defPower);
            jobO.setLoadAJob(false);
            jobO.View=true;
            return jobO;
        }
        return null;
    }

    /**
     * Copies positioning, repeat, gap, drop, zoom and frame values from template image tp onto p,
     * marks p positioned, and returns the same p.
     */
    public static Par setToTemplatePar(Par p,Par tp)
    {
        //update parameter
        p.gi.setPositioned(true);
        p.gi.setPosition(tp.gi.getPosition());
        p.gi.setXRep(tp.gi.getXRep());
        p.gi.setYRep(tp.gi.getYRep());
        p.gi.setStagger(tp.gi.getStagger());
        p.gi.setOffset(tp.gi.getOffset());
        p.gi.setYZoom(tp.gi.getYZoom());
        p.gi.ymode1=tp.gi.ymode1;
        if(tp.gi.ymode1==Par.SEAMLESS)
        {
            // In seamless mode the gap uses the template circumference and repeat count but p's
            // own clip height. Circumference 600 with three repeats of 180 leaves 60: 20 per gap
            // with a last gap, 30 without; one repeat without a last gap gives 600 minus 180, 420.
            double gap=tp.getCircumference()-(p.gi.getYRep()*p.gi.getClipHeight());
            if(tp.gi.hasLastGap()) gap=gap/((double)p.gi.getYRep());
            else if(p.gi.getYRep()>1) gap=gap/((double)(p.gi.getYRep()-1));
                else gap = tp.getCircumference() -p.gi.getClipHeight();
            p.gi.setYGap(gap);
        }
        else
            p.gi.setYGap(tp.gi.getYGap());
        // Other modes copy the y gap directly; the x gap is always copied.
        p.gi.setXGap(tp.gi.getXGap());
        p.ydropMode =tp.ydropMode;
        p.yscaleUser =tp.yscaleUser;
        p.gi.yDrop =tp.gi.yDrop;
        p.xdropMode =tp.xdropMode;
        p.gi.setXZoom(tp.gi.getXZoom());
        p.xoffset =tp.xoffset;
        p.xmode1 =tp.xmode1;
        p.xscaleUser =tp.xscaleUser;
        p.gi.setImageDistance(tp.gi);
        p.gi.setFinalFrame(tp.gi.getFinalFrame());
        p.gi.setKBLR(tp.gi.getKBLR());
        p.gi.setKBTB(tp.gi.getKBTB());
        return p;
    }

    /**
     * Writes the XML from evH to xmlDir, saves the job to its current jFile and only then builds a
     * ZipJob from the job, so both files exist before the archive is made.
     */
    private void doDebugZip(JobObject jobO)
    {
          //save xml-file
          gui.evH.writeXML(gui.evo.xmlDir);
          //save job
          new MainMethods().saveJobfile(gui,gui.evo,gui,jobO,gui.am,jobO.jFile,false,-1,null,false);
          //create zip with the xml-file and the batchfile
          new ZipJob(jobO,gui);
    }

}

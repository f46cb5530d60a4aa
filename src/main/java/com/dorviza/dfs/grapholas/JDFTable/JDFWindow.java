package com.dorviza.dfs.grapholas.JDFTable;

import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
* Non-modal dialog which shows the JDF table panel of GuiMain.
* While the dialog is open the shoJdf control of GuiMain is disabled,
* closing the dialog hides it and enables shoJdf again.
* @see com.dorviza.dfs.grapholas.Gui.GuiMain
* @see com.dorviza.dfs.grapholas.Tools.Converter
*/
public class JDFWindow extends JDialog {
    
    private static final long serialVersionUID = 987798764L;
    /**
     * my parent declaration.
     */
    GuiMain g;
    /**
     * Constructor - generates the dialog holding the JDF table panel
     * @param g GuiMain the parent frame of this dialog
     */
    public JDFWindow(GuiMain g) {
        // Non-modal, so the main window stays usable while the table is open.
        super(g,false);//modal create disabled
        this.g = g;
        // The position is the main GUI position plus the offset stored for this dialog.
        super.setLocation(g.evo.def.Guilocx+g.evo.def.jRlocx,g.evo.def.Guilocy+g.evo.def.jRlocy);
        super.setTitle(g.evo.blang.getText(832));
        try {
            Image icon = Converter.loadResourceImage(g,g.evo.glf.merger);
            setIconImage(icon);
        }	catch (Exception e){
            g.evo.log.writeLog("Can not set the Icon image");
            e.printStackTrace();
        }
        JPanel pane = new JPanel();
        pane.setLayout(new BorderLayout());
        // The existing table panel of GuiMain is placed here. A Swing component has only one
        // parent, so it leaves any earlier container.
        pane.add(BorderLayout.NORTH,g.jdftable.panel);
        getContentPane().add(pane);
        WindowAdapter wl = new WindowAdapter() {
            // Hides instead of disposing, so the same dialog and panel can be shown again. shoJdf
            // is enabled again to allow that.
            public void windowClosing(WindowEvent e) {
               System.out.println("Window closing Event Now set shoRoller true");
               g.shoJdf.setEnabled(true);
               setVisible(false);
            }
            public void windowOpened(WindowEvent ev) {
                g.shoJdf.setEnabled(false);
            }
        };
        addWindowListener(wl);
        pack();
    }
    
}

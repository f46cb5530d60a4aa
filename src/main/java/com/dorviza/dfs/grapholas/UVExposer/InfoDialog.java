/*
 * Shows a modal dialog whose scrollable text area lists the info lines of every UV module it is
 * given. A dashed separator comes before each module's lines. The dialog is sized by pack and then
 * placed at the point the caller passes in. The window's close button goes through WDListener to
 * doQuit, which disposes the dialog.
 */
package com.dorviza.dfs.grapholas.UVExposer;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class InfoDialog extends JDialog{

    JFrame parent;
    JTextArea ta;

    public InfoDialog(JFrame parent, EnvironmentObject evo, UVModule uvModules[], Point pp){
        // The true argument makes the dialog modal, so a later setVisible(true) by the caller
        // blocks until the dialog is disposed. The constructor itself never shows the dialog.
        super(parent, "Uv Exposer Info", true);
        this.parent = parent;
        // With this setting the window does not close by itself, so closing happens only through
        // WDListener calling doQuit.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WDListener());

        // Create a scrollable text area
        JPanel pane = new JPanel();
        ta = new JTextArea();
        ta.setSize(460,420);
        JScrollPane scrollpane = new JScrollPane(ta);
        scrollpane.setPreferredSize(new Dimension(460,420));
        pane.add(scrollpane);

        // Fill with text
        for(int i=0;i<uvModules.length;i++){
            Vector<String> info = uvModules[i].getInfo();
            append("--------------------------------------");
            for(int j=0;j<info.size();j++){
                append(info.elementAt(j));
            }
        }
        getContentPane().add(pane);
        // pack must run before setNewLocation so that getSize returns the packed dimensions.
        pack();
        setNewLocation(pp);
    }

    private void append(String line)
    {
        ta.append(line +"\n");
    }

    public void setNewLocation(Point pp){
        Point p= new Point(0, 0);
 
        try
        {
            p = parent.getLocationOnScreen ();
            int parent_w=parent.getSize ().width;
            int parent_h=parent.getSize ().height;
            p.x -= (parent_w-getSize ().width )/2;
            p.x += (parent_h-getSize ().height )/2;
        }
        // thrown if the parent is not showing on screen
        catch (IllegalComponentStateException e)
        {
        }
        int x=p.x;
        int y=p.y;
        // The dialog ends up at the caller's point pp, which must not be null.
        super.setLocation(pp.x, pp.y);
    }

    class WDListener extends WindowAdapter{
        @Override
        public void windowClosing(WindowEvent event){
            AWTEvent e = (AWTEvent)event;
            if(e.getID() == WindowEvent.WINDOW_CLOSING){
                doQuit();
            }
        }
    }

    /**
     * dispose releases the window and, because the dialog is modal, returns control to whoever
     * showed it.
     */
    public void doQuit(){
        dispose();
    }
}

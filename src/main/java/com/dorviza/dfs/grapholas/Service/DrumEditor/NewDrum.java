/*
 * Runs a modal dialog that asks for the name of a new drum and a reference drum, then asks the
 * tool to create it. The constructor subscribes the dialog to the tool model's OK and cancel
 * buttons, text model and reference combo, builds the form from dt.ui and shows it. valueChanged
 * handles OK by reading and checking the name, then sending an add-drum command built from the
 * name and the selected reference drum. OK, cancel and the window close box all end in doQuit.
 */
package com.dorviza.dfs.grapholas.Service.DrumEditor;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;

import java.awt.AWTEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

    public class NewDrum extends JDialog implements ValueChangeListener {
        private static final long serialVersionUID = 1284543L;
        JPanel pane;
        EnvironmentObject evo;
        DrumTool dt;

        public NewDrum(DrumTool dt) {
            // The dialog is modal to the drum tool, so setVisible(true) at the end of this
            // constructor blocks until doQuit disposes the dialog.
            super (dt, true) ;
            this.dt = dt;
            this.evo = dt.evo;
            setTitle(dt.model.newTitel);
            // Subscription has to come before setVisible(true), because that call does not return
            // while the dialog is open.
            addChangeListener(); //register for valueChanges
            pane = new JPanel();
            // The close box does nothing by itself; WDListener sends it through doQuit, so button
            // listeners are detached there as well.
            setDefaultCloseOperation (JDialog.DO_NOTHING_ON_CLOSE);
            addWindowListener(new WDListener());
            pane.add(this.dt.ui.getNewDrumUi(dt.model));
            getContentPane().add(pane);
            setLocationRelativeTo (dt);

            pack();
            setVisible(true);
        }

        public void addChangeListener() {
            StateModel[] bm = dt.model.bm;
            bm[3].addChangeListener(this); // OK button
            bm[4].addChangeListener(this); // cancel button
            dt.model.tm.addChangeListener(this);
            ComboModel[] cb = dt.model.cb;
            cb[1].addChangeListener(this); // reference drum selection
        }

        public void valueChanged(ValueChangeEvent e) {
            // While the model itself sets values, ignoreEvents is on and every event is dropped,
            // button clicks included.
            if(dt.model.ignoreEvents) return; //suppress events from model
            Object o = e.getSource();
            if (o ==dt.model.bm[3]) {
                String name = (String) dt.model.tm.getValue();
                // If the text model holds no value or one shorter than two characters, the name is
                // read straight from the ui text field.
                if(name==null|| name.length()<2) name =  dt.ui.mtm.getText();
                // A duplicate name raises an alarm and nulls the name, so nothing is sent and the
                // dialog stays open for another try.
                if(!dt.checkName(name)){
                    new Alarmbox(evo,dt, "Error: Each drum must have a unique name !", Alarmbox.ALARM);
                    name =null;
                }
                // Only names of three or more characters go on; shorter ones leave the dialog open
                // with no message.
                if(name!=null&&name.length()>2) {
                    // refdrum is selected
                    int index  = dt.model.cb[1].getSelectedIndex();
                    // The combo's selected index is used directly as an index into refs, so the
                    // combo entries and refs must be in the same order and an entry must be
                    // selected.
                    DrumEntry de = (DrumEntry) dt.model.refs.elementAt(index);
                    dt.pendingNewDrum=true;
                    System.out.println("Add new Sleeve:"+name +" ref-druum is:"+de.getName());

                    // For name "Snare1" and reference "Base" the text sent is " MODE=add-drum
                    // NAME=Snare1 REF=Base".
                    dt.sgh.sendInfo(Gravd_Commands.CMD_DRUMCMD," MODE=add-drum NAME="+name+" REF="+de.getName()); // send mode -record
                    doQuit();
                }
            }
            else if (o ==dt.model.bm[4]) {
                doQuit();
            }
        }

        class WDListener extends WindowAdapter {
            public void windowClosing(WindowEvent ev) {
                AWTEvent event = (AWTEvent) ev;
                if (event.getID() == WindowEvent.WINDOW_CLOSING ) {
                    doQuit();
                }
            }
        }

       /**
        * This is the single exit shared by OK, cancel and the close box.
        */
       public void doQuit() {
            // the OK and cancel buttons are the dialog's own: the next New registers again
            dt.model.bm[3].removeChangeListener();
            dt.model.bm[4].removeChangeListener();
            dispose();
       }
    }

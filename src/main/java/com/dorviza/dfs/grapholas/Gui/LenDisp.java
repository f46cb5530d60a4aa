package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Gui.Models.LenDisplayModel;
import com.dorviza.dfs.grapholas.Gui.Ui.LenDisplayUi;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import javax.swing.JPanel;

/**
 * Ties the left-panel length display model to the current job; every event acts on the image
 * currently selected in the job.
 */
public class LenDisp  implements ValueChangeListener {   // model and gui for left panel

    private GuiMain gui;
    public boolean State = false;   // Use here the index of the model!

    public LenDisplayModel model;
    public LenDisplayUi ui;

    public LenDisp(GuiMain gui) {
        this.gui = gui;
        model = new LenDisplayModel(gui, gui.am);
        model.addChangeListener(this);  // Add Displaymodel
        ui = new LenDisplayUi(model);  // Make GuiElements for Left
    }

    public JPanel getUI() {
        return ui;
    }

    public LenDisplayModel getModel() {
        return model;
    }

    public void doOverlyAction(JobObject jobO, boolean res) {  // Overlap action performed
        boolean b = res;
        // Overlap stays off unless the defaults allow it. The placement menus are enabled only
        // when overlap is not requested and the job has at least one image.
        gui.evo.ovl_key = b & gui.evo.def.allowOverlay;

        gui.autoplace.setEnabled(!b & jobO.NumberOfImages > 0);    // Enable TABLE menue
        gui.autoplace2.setEnabled(!b & jobO.NumberOfImages > 0);    // Enable PLATE menue

        if (gui.evo.def.allowOverlay)
            gui.dp.mach();       // repaint plate
    }

    @Override
    public void valueChanged(ValueChangeEvent e) {

        // Events are dropped while the model is flagged to ignore them, before the job is looked
        // up.
        if (model.ignoreEvents)
            return;

        Object o = e.getSource();

        JobObject jobO = gui.am.getActualJobObjectAndSetUI();

        int no = jobO.getImageNr();

        if (o == model.sm[1]) {  //overlapping changed
            doOverlyAction(jobO, model.sm[1].getState());
        }

        else if (o == model.sm[0]){   //Testform or real image changed?
            jobO.p[no].isTestform =model.sm[0].getState();
            gui.dp.mach();                        // repaint plate
            jobO.setEdit(true);
        }
        else if (o == model.bm[0]) {    // set position
            setNewImageposition(jobO);
        }
        else if (o == model.bm[1]) {    // move up (on the screen)

            // The stacking order changes by one with no range check.
            jobO.p[jobO.getImageNr()].order++;

            gui.dp.mach();                        // repaint Plate
            jobO.setEdit(true);
        }
        else if (o == model.bm[2]) {    // move down (on the screen)

            jobO.p[jobO.getImageNr()].order--;

            gui.dp.mach();                        //  repaint Plate
            jobO.setEdit(true);

        }
        else if (o == model.cm[0]) {  //new pictureITEM (in gui-table) is selected
            int index = model.cm[0].getSelectedIndex();    // Get selected Item from model
            if (index >= 0) {
                // A negative index means nothing is selected and is ignored. The image number is
                // set first so the following setValues calls all see the new image.
                jobO.setImageNr(index);    // This item is now the actual picture (in gui-table)

                if (gui.dp.mdl.multi_sel) {
                }

                model.setValues(jobO);         // Model settings
                gui.rol.setActual(jobO);      // Left Table settings
                gui.rol.flPanel.lpm.setValues(jobO); // Left Table Parameters settings
                gui.mtb.setValues();          // Middle Table settings
                gui.dp.setValues();           // Display settings
            }
        }
        else if (o == model.cm[1]) {    // beam selection

            System.out.println("LenDisp Beam sel model!");

            Object selo = model.cm[1].getValue();   // Get the selected beam
            // The selected value must be an Integer; any other type throws ClassCastException
            // here.
            int beam = (int) selo;
            gui.evo.testbeamNo = beam;

            if (jobO.isEnergySelect) {   // New Beam
                gui.rol.pTPanel.doSelectPlate(jobO.getPlateName(), jobO);
            }

        }

        else if (o == model.tm) {  // Changed the value in the Table model

            jobO.p[no].setLPIs(model.tm.lpis);
            gui.dp.mach();         // repaint Plate
        }

        else if (o == model.dm[1]) {  // Changed the Y-Position
            // Coordinate edits only enable the set-position button; the position is applied when
            // bm[0] fires.
            model.bm[0].setEnabled(true);       // enable SetPos Button

            if (gui.mtb != null) {     // Enable TABLE Menue SetPosition submenue
                gui.mtb.model.bm[17].setEnabled(true);
            }
        }
        else if (o == model.dm[0]) {  // Changed the X-Position
            model.bm[0].setEnabled(true);        // enable SetPos Button

            if (gui.mtb != null) {     // Enable TABLE Menue SetPosition submenue
                gui.mtb.model.bm[17].setEnabled(true);
            }
        }
    }  // value changed

    public void setEnabled(boolean b) {
        model.setEnabled(b);
    }

    public void setNewImageposition(JobObject jobO) {

        double x = model.dm[0].getModelValue();   // X-Position (align from 0,0 bottom left = 0)
        double y = model.dm[1].getModelValue();   // Y-Position (align from 0,0 bottom left = 0)

        // The typed text takes precedence over the model values, with 0.0 as the fallback for
        // unreadable text. Inch values are turned into mm, e.g. 2 inch becomes 50.8 mm.
        String a  = ui.dtp[0].ptf.getText();
        String u = ui.dtp[1].ptf.getText();

        double ax = Converter.getDouble(a, 0.0);
        double uy = Converter.getDouble(u, 0.0);

        boolean mm = gui.evo.def.unit.equalsIgnoreCase("mm");  /* in which Unit is the Unit displayed by user */
        if (!mm) {
            ax *= 25.4;
            uy *= 25.4;
        }

        // After these two checks both coordinates always equal the typed values.
        if (x != ax)
            x = ax;

        if (y != uy)
            y = uy;

        setNewImageposition(jobO, jobO.getImageNr(), x, y);
    }

    public void setNewImageposition(JobObject jobO, double posX, double posY) {
        setNewImageposition(jobO, jobO.getImageNr(), posX, posY);
    }

    private void setNewImageposition(JobObject jobO, int no, double posX, double posY) {
        // The positioned flag and position are saved before the tentative move so a rejected
        // placement can be rolled back.
        boolean wasPositioned = jobO.p[no].gi.isPositioned(); /*set the position to the actual image position*/
        DPoint old = jobO.p[no].gi.getPosition();   // Save actual position

        // if master, use alignpointposition instead image position --------------------------------------------------
        if (jobO.p[no].gi.isMaster) {
            old.setX(jobO.p[no].group_on_plate_x);
            old.setY(jobO.p[no].group_on_plate_y);
        }

        DisplayRules dr = new DisplayRules(gui, gui.evo, gui);

        jobO.p[no].gi.setPositioned(true);    // set new position
        jobO.addSetPos(no, true);  // add new desired position
        double x_plate_pos = posX;    // alignment from 0,0 is left bottom
        double ystart = posY;       // alignment from 0,0 is left bottom

        if (jobO.p[no].gi.isMaster) {
            jobO.p[no].group_on_plate_x = x_plate_pos;    // Set alignpointposition instead of image position
            jobO.p[no].group_on_plate_y = ystart;    // Set alignpointposition instead of image position
        } else {
            jobO.p[no].gi.setPosition(x_plate_pos, ystart);    // Set image position
        }

        JobObject templ = jobO.template;

        // With the overlap key on, setImage is never called and the new position is accepted
        // unchecked.
        if ((gui.evo.ovl_key) || (dr.setImage(jobO, templ))) {                    // if overlap or setimag=o.k. Do
            if (jobO.p[no].gi.isMaster) {
                gui.dp.dm.setMasterPosition(jobO, no);
            }

            gui.dp.mach();                          // didplay the DisplayObject again
            model.setPosition(no, jobO);   // Reset the position according to model! (after set Image ??)


        } else {                                         // if not set back to old position
            jobO.p[no].gi.setPositioned(wasPositioned);   // find out if shown before   !!!!!!!!!!!!!!!!!!!
            jobO.addSetPos(no, wasPositioned);   // find out if shown before   !!!!!!!!!!!!!!!!!!!
            if (jobO.p[no].gi.isMaster) {
                jobO.p[no].group_on_plate_x = old.getX();
                jobO.p[no].group_on_plate_y = old.getY();
            } else
                jobO.p[no].gi.setPosition(old.getX(), old.getY());   // Setz das Bild wieder auf Ursprung

            gui.evo.log.writeLog("SDisplay: back to old values:" + old.getX() + ", " + old.getY() + " [mm]");

            model.setPosition(no, jobO);    // Set again original Position
        }

        // Reached on both branches; the button stays off until the next coordinate edit.
        model.bm[0].setEnabled(false);
    }

}

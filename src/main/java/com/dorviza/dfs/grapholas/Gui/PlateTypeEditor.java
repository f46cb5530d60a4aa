/*
 * Runs a modal dialog for creating, editing, removing and sending plate types. The constructor
 * builds a TypePlateEditModel and its TypeEditUi, then registers the dialog as the model's
 * listener. Field, button, type radio and tree events therefore reach valueChanged, which tells
 * them apart by event source. Field edits are copied into cached model fields and set the model's
 * State flag; Accept and Remove hand the result to gui.msc. After each handled event the
 * plate-height and circumference widgets are swapped so only one of the pair is visible.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Models.TypePlateEditModel;
import com.dorviza.dfs.grapholas.Gui.Ui.TypeEditUi;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;

import java.net.URLEncoder;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class PlateTypeEditor extends JDialog implements ValueChangeListener {

    int w = 300, h = 150, paw, pah, amount = 0;
    int x, y, parent_w, parent_h, fonth;
    JPanel pane;
    GuiMain gui;
    public TypePlateEditModel model;
    TypeEditUi ui;

    public PlateTypeEditor(JFrame frame, String title, String defaultPlate) {
        super(frame, title, true);
        // The owner must be a GuiMain; any other JFrame fails this cast with a ClassCastException.
        gui = (GuiMain) frame;
        model = new TypePlateEditModel(gui);
        ui = new TypeEditUi(model);
        model.addChangeListener(this);
        // Keeps the name field's background in step with its editability: the text-background
        // colour while a new name may be typed, the normal background otherwise.
        model.tm.addChangeListener(new ValueChangeListener() {

            public void valueChanged(ValueChangeEvent e) {

                boolean b = model.tm.isEditable();
                ui.mtf.ptf.setBackground(b ? gui.evo.glf.tbg : gui.evo.glf.bg);
            }
        });

        System.out.println("PlateTypeEditor drumId=" + gui.evo.drumId + " gui.evo.automat=" + gui.evo.getAutomat());
        // Puts the plate tree into the mode for the current drum before the content is shown.
        model.ptm.setMode(gui.evo.drumId, true);

        setContentPane(ui);
        // Visibility is set before pack() so the dialog is sized for the pair of widgets that is
        // actually shown.
        setVisibility();
        pack();
        gui.evo.setNewLocation(frame, this);
    }

    /**
     * Returns the name of the plate behind the tree's current node, or null when nothing is
     * selected or the node maps to no plate.
     */
    private String getSelectedPlate() {
        String selS = null;
        Object ob = model.ptm.getValue();
        if (ob != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.ptm.getValue();
            PlateElement pe = model.ptm.getPlateFromNode(node);
            if (pe != null) {
                selS = pe.getName();
            }
        }
        return selS;
    }

    /**
     * Moves the type radio group to the index the model reports for the selected plate, so the
     * radios follow a tree selection.
     */
    public void selectType() {
        int n = model.getTypeIndex();
        ui.mrg[model.TYPE].setSelectedIndex(n);
    }

    public void valueChanged(ValueChangeEvent e) {
        // While this flag is set, events are dropped, so values the model sets itself are not
        // copied back as user edits.
        if (model.ignoreEvents) {
            return;
        }
        Object o = e.getSource();
        // Computed from the type as it was before this event; the plate-height branch below relies
        // on this earlier value, and it is recomputed at the end once a type change has been
        // applied.
        boolean pheight = (model.type != Plates.SLEEVE) & gui.evo.getAutomat();

        if (o == model.sm[model.ENERGYSEL]) {
            model.isEnergy = ((Boolean) model.sm[model.ENERGYSEL].getModelValue()).booleanValue();
            // Turning the energy option off zeroes both the cached energy and the energy field and
            // marks the model as changed.
            if (!model.isEnergy) {
                model.lspec = 0;
                model.State = true;
                model.dm[model.ENERGY].setValue(model.lspec, true);
            }
        } else if (o == model.ptm) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.ptm.getValue();
            PlateElement pe = model.ptm.getPlateFromNode(node);
            // Nodes with no plate behind them change nothing.
            if (pe != null) {
                model.selectAPlate(pe.name);
                selectType();
            }
        } else if (o == model.bm[model.ACCEPT]) {
            // The dialog stays disabled after the plate is handed to gui.msc; nothing in this
            // class enables it again.
            setEnabled(false);
            String sel_name = (String) model.tm.getValue();
            // Name as sent: spaces become underscores, then the result is URL-encoded as UTF-8,
            // e.g. "Thin Plate" becomes "Thin_Plate"; if encoding throws, the raw field value is
            // sent, spaces included.
            sel_name = sel_name.replace(' ', '_');
            try {
                sel_name = URLEncoder.encode(sel_name, "UTF-8");
            } catch (Exception ex) {
                sel_name = (String) model.tm.getValue();
            }

            // All values are read from the field models, not from the model's cached fields, but
            // for the circumference of a non-sleeve: its field cannot hold the -1 a type change sets.
            double energy = model.dm[model.ENERGY].getModelValue();
            double circ = (model.type == Plates.SLEEVE) ? model.dm[model.CIRCUMFERENCE].getModelValue() : model.peri;
            PlateElement pe = new PlateElement(sel_name, model.dm[model.THICKNESS].getModelValue(),
                    circ,
                    model.idim[model.ISPEED].getModelValue(),
                    model.dm[model.POWER].getModelValue(), model.type, energy,
                    model.dm[model.DISTORTION].getModelValue());
            pe.height = model.dm[model.PLATEHEIGHT].getModelValue();
            pe.uvb_e = model.dm[model.UVBE].getModelValue();
            pe.uvb_t = model.dm[model.UVBT].getModelValue();
            pe.uvm_e = model.dm[model.UVME].getModelValue();
            pe.uvm_t = model.dm[model.UVMT].getModelValue();
            // Leaving new-name mode locks the name field; the tm listener then restores its normal
            // background.
            model.newSelected = false;
            model.tm.setEditable(model.newSelected);
            System.out.println("Accept: pe.uvb_e=" + pe.uvb_e);
            gui.msc.sendPlate(gui.evo, pe);
        } else if (o == model.bm[model.REMOVE]) {
            String[] txt = new String[2];
            txt[0] = gui.evo.blang.getMessage(26);
            // Only a confirmed dialog removes anything, and the removed name is the tree
            // selection, not the typed name.
            Alarmbox al = new Alarmbox(gui.evo, gui, txt, Alarmbox.CONFIRMATION);
            if (al.OK) {
                setEnabled(false);
                gui.msc.removePlate(gui, getSelectedPlate());
            }
        } else if (o == model.bm[model.NEW]) {
            model.newSelected = true;
            model.tm.setEditable(model.newSelected);
            boolean b = model.newSelected;
            ui.mtf.ptf.setBackground(b ? gui.evo.glf.tbg : gui.evo.glf.bg);
        } else if (o == model.bm[model.QUIT]) {
            this.dispose();
        } else if (o == model.rm[model.TYPE]) {
            // Type codes follow the Plates constants: plate 2, sleeve 1, film 3, metal 5
            // (METALBACK). Each non-sleeve type sets the circumference to -1, while a sleeve
            // instead zeroes the thickness in both the cache and the field.
            int sel = model.rm[model.TYPE].getSelectedIndex();
            if (sel == model.PLATE) {
                model.type = 2;
                model.peri = -1.0;
            } else if (sel == model.SLEEVE) {
                model.type = 1;
                model.plate_t = 0.0;
                model.dm[model.THICKNESS].setValue(model.plate_t, true);
            } else if (sel == model.FILM) {
                model.type = 3;
                model.peri = -1.0;
            } else if (sel == model.METAL) {
                model.type = 5;
                model.peri = -1.0;
            }
            model.State = true;
        } else if (o == model.dm[model.THICKNESS]) {
            model.plate_t = model.dm[model.THICKNESS].getModelValue();
            model.State = true;
        } else if (o == model.dm[model.UVMT]) {
            model.uvm_t = model.dm[model.UVMT].getModelValue();
            model.State = true;
        } else if (o == model.dm[model.UVME]) {
            model.uvm_e = model.dm[model.UVME].getModelValue();
            model.State = true;
        } else if (o == model.dm[model.UVBT]) {
            model.uvb_t = model.dm[model.UVBT].getModelValue();
            model.State = true;
        } else if (o == model.dm[model.UVBE]) {
            model.uvb_e = model.dm[model.UVBE].getModelValue();
            model.State = true;
        } else if (o == model.idim[model.ISPEED]) {
            model.speed = model.idim[model.ISPEED].getModelValue();
            model.State = true;
        } else if (o == model.dm[model.POWER]) {
            model.power = model.dm[model.POWER].getModelValue();
            model.State = true;
        } else if (o == model.dm[model.CIRCUMFERENCE]) {
            model.peri = model.dm[model.CIRCUMFERENCE].getModelValue();
            model.State = true;
        } else if (o == model.dm[model.ENERGY]) {
            model.lspec = model.dm[model.ENERGY].getModelValue();
            model.State = true;
        } else if (o == model.dm[model.DISTORTION]) {
            model.distortion = model.dm[model.DISTORTION].getModelValue();
            model.State = true;
        } else if (o == model.dm[model.PLATEHEIGHT]) {
            // The plate-height field doubles as circumference input: when pheight is false (a
            // sleeve, or no automat), its value goes to peri instead of plateHeight.
            if (pheight) {
                model.plateHeight = model.dm[model.PLATEHEIGHT].getModelValue();
            } else {
                model.peri = model.dm[model.PLATEHEIGHT].getModelValue();
            }
            model.State = true;
        }
        // Recomputed after any type change so the swap below matches the new type; setVisibility()
        // then repeats the same swap.
        pheight = (model.type != Plates.SLEEVE) & gui.evo.getAutomat();
        ui.dtp[model.PLATEHEIGHT].ptf.setVisible(pheight);
        ui.dtp[model.CIRCUMFERENCE].ptf.setVisible(!pheight);
        ui.dtp[model.PLATEHEIGHT].la.setVisible(pheight);
        ui.dtp[model.CIRCUMFERENCE].la.setVisible(!pheight);
        ui.dtp[model.PLATEHEIGHT].uni.setVisible(pheight);
        ui.dtp[model.CIRCUMFERENCE].uni.setVisible(!pheight);
        setVisibility();
        model.enableChildren(true);
    }

    /**
     * Shows plate height when the type is not a sleeve and the automat flag is set, otherwise
     * circumference; label, field and unit of each pair are toggled together so exactly one of the
     * two is visible.
     */
    public void setVisibility() {
        boolean pheight = (model.type != Plates.SLEEVE) & gui.evo.getAutomat();
        ui.dtp[model.PLATEHEIGHT].ptf.setVisible(pheight);
        ui.dtp[model.CIRCUMFERENCE].ptf.setVisible(!pheight);
        ui.dtp[model.PLATEHEIGHT].la.setVisible(pheight);
        ui.dtp[model.CIRCUMFERENCE].la.setVisible(!pheight);
        ui.dtp[model.PLATEHEIGHT].uni.setVisible(pheight);
        ui.dtp[model.CIRCUMFERENCE].uni.setVisible(!pheight);
    }
}

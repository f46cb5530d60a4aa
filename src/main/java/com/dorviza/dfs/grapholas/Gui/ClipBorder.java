/*
 * Modal dialog that edits the west and east crop margins of the staggered cut on cd.p. The
 * constructor builds a ClipBorderModel from the environment and cd.p, lays out its UI and
 * registers itself for the model's change events. valueChanged applies OK, Reset or Cancel to cd.p
 * and then disposes the dialog. Closing the window leaves the margins as they are, like Cancel.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Models.ClipBorderModel;
import com.dorviza.dfs.grapholas.Gui.Ui.ClipBorderUi;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Modal dialog editing the west and east crop margins of the stagger cut of cd.p. OK stores them
 * as positions (stagCropW from the left, stagCropE from the right edge of the image), Reset
 * removes them (-1), Cancel leaves them.
 */
public class ClipBorder extends JDialog implements ValueChangeListener
{
    ClipBorderModel model;
    ClipBorderUi ui;
    ClipDialog cd;

    public ClipBorder(ClipDialog cd, Point pp)
    {
        super(cd, cd.gui.evo.blang.getText(713), true);
        this.cd = cd;
        this.model = new ClipBorderModel(cd.gui.evo, cd.p);
        ui = new ClipBorderUi(model);
        model.addChangeListener(this);
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WDListener());
        getContentPane().add(ui.getUi(model));
        pack();
        setLocation(pp.x, pp.y);
        // Events are handled from here on; while ignoreEvents is true, valueChanged returns at
        // once.
        model.ignoreEvents = false;
    }

    public void valueChanged(ValueChangeEvent e)
    {
        if (model.ignoreEvents) return;
        // Blocks events fired while this change is handled, so handling cannot start again inside
        // itself.
        model.ignoreEvents = true;
        Object o = e.getSource();
        if (o == model.bm[model.OK])
        {
            cd.p.stagCropW = model.dm[model.WEST].getModelValue();
            // The east field holds a distance from the right edge, stored as a position: width 500
            // and field 20 give stagCropE 480.
            cd.p.stagCropE = cd.p.gi.getImageWidth() - model.dm[model.EAST].getModelValue();
            doQuit();
        } else if (o == model.bm[model.RESET])
        {
            cd.p.stagCropW = cd.p.stagCropE = -1;
            doQuit();
        } else if (o == model.bm[model.CANCEL])
        {
            doQuit();
        }
        model.ignoreEvents = false;
    }

    class WDListener extends WindowAdapter
    {
        public void windowClosing(WindowEvent ev)
        {
            if (ev.getID() == WindowEvent.WINDOW_CLOSING)
            {
                doQuit();
            }
        }
    }

    public void doQuit()
    {
        // Keeps events ignored once the dialog is ending.
        model.ignoreEvents = true;
        dispose();
    }
}

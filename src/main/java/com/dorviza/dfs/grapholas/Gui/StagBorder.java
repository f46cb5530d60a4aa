/*
 * Modal dialog over a ClipDialog for editing the inner and outer gaps on the west and east sides.
 * A StagBorderModel built from the dialog's settings object feeds a StagBorderUi and reports
 * button presses back through valueChanged. OK copies the four gap values into the settings object
 * and the defaults, then regenerates stagLines. Cancel or closing the window just disposes it. The
 * model's ignoreEvents flag gates event handling: it is cleared only at the end of construction,
 * set while an event is handled, and set for good by doQuit.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Models.StagBorderModel;
import com.dorviza.dfs.grapholas.Gui.Ui.StagBorderUi;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

public class StagBorder extends JDialog implements ValueChangeListener
{
    StagBorderModel model;
    StagBorderUi ui;
    ClipDialog cd;

    public StagBorder(ClipDialog cd, Point pp)
    {
        super(cd, cd.gui.evo.blang.getText(713), true);
        this.cd = cd;
        this.model = new StagBorderModel(cd.gui.evo, cd.p);
        ui = new StagBorderUi(model);
        model.addChangeListener(this);
        // Closing is routed through WDListener so that it runs doQuit like Cancel.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WDListener());
        getContentPane().add(ui.getUi(model));
        pack();
        setNewLocation(pp);
        // Events raised while building the model and UI were ignored; only from here are button
        // presses handled.
        model.ignoreEvents = false;
    }

    public void setNewLocation(Point pp)
    {
        Point p = new Point(0, 0);
        try
        {
            p = cd.getLocationOnScreen();
            int parent_w = cd.getSize().width;
            int parent_h = cd.getSize().height;
            p.x -= (parent_w - getSize().width) / 2;
            p.x += (parent_h - getSize().height) / 2;
        } catch (IllegalComponentStateException e)
        {
        }
        int x = p.x;
        int y = p.y;
        // The dialog is positioned at the caller's point pp, which for a window is in screen
        // coordinates.
        super.setLocation(pp.x, pp.y);
    }

    public void valueChanged(ValueChangeEvent e)
    {
        // Setting ignoreEvents here stops changes fired during handling from reentering this
        // method.
        if (model.ignoreEvents) return;
        model.ignoreEvents = true;
        Object o = e.getSource();
        // bm: 0 = OK, 1 = Cancel
        if (o == model.bm[0])
        {
            System.out.println("OK button");
            // dm[0] and dm[2] are the outer gaps, dm[1] and dm[3] the inner gaps of west and east.
            cd.p.westIGap = model.dm[1].getModelValue();
            cd.p.westOGap = model.dm[0].getModelValue();
            cd.p.eastIGap = model.dm[3].getModelValue();
            cd.p.eastOGap = model.dm[2].getModelValue();
            cd.gui.evo.def.westIGap = cd.p.westIGap;
            cd.gui.evo.def.westOGap = cd.p.westOGap;
            cd.gui.evo.def.eastIGap = cd.p.eastIGap;
            cd.gui.evo.def.eastOGap = cd.p.eastOGap;
            // The bands are rebuilt from the new gaps first, then the bottom line is generated on
            // that result.
            cd.p.stagLines = cd.doBands(cd.p.stagLines);
            cd.p.stagLines = cd.comp.generateBottomLine(cd.p.stagLines);
            doQuit();
        } else if (o == model.bm[1])
        {
            doQuit();
        }
        model.ignoreEvents = false;
    }

    class WDListener extends WindowAdapter
    {
        public WDListener()
        {
            super();
        }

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
        System.out.println("doQuit()");
        // Blocks any further model events after disposal; ignoreEvents is not cleared again.
        model.ignoreEvents = true;
        dispose();
    }
}

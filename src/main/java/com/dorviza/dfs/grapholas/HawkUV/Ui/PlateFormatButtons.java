/*
 * Lays out one toggle button per given state model in a single row, starting at the
 * look-and-feel's format button box, and lets callers show or hide all of them together.
 */
package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Motor.Components.HawkToggleButton;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.IBox;

import javax.swing.JPanel;

public class PlateFormatButtons  {
    HawkToggleButton[] formats;
    HawkUv_LF lf;
    public PlateFormatButtons(JPanel parent, HawkUv_LF lf, StateModel[] mbt) {
        this.lf =lf;
        formats = new HawkToggleButton[mbt.length];
        DBox fmbt=lf.formatButton;
        double x=fmbt.getX();
        double y=fmbt.getY();
        double w=fmbt.getWidth();
        // Each button is one box wide and the next starts 2 units further right; with a width of
        // 10 they begin at x, x+12 and x+24, all sharing the box's y and height.
        for (int i = 0; i < mbt.length; i++) {
            IBox bounds=lf.getBounds(x,y,w,fmbt.getHeight());
            formats[i]=new HawkToggleButton(mbt[i],lf);
            formats[i].setBounds(bounds.getX(),bounds.getY(),bounds.getWidth(),bounds.getHeight());
            formats[i].enaBG=lf.buttonEnaBGcolor;
            formats[i].disBG=lf.bright;
            parent.add(formats[i]);
            formats[i].setSelected(false);
            formats[i].setVisible(true);
            x=x+w+2;
        }
    }
    public void setVisability(boolean b){
        for (int i = 0; i < formats.length; i++) {
            formats[i].setVisible(b);
        }
    }
}

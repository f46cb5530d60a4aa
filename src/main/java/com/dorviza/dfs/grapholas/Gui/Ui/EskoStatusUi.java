/*
 * Builds the status bar shown along the bottom of the GUI: one MyLabel per entry of model.lm,
 * grouped into bordered panels on the west side, with a progress bar on the east. The constructor
 * creates the labels, the shared border and the progress bar, which runs from 0 to 100 and draws
 * no text. It then calls setStatusPanel to arrange them.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DoubleValDisplay;
import com.dorviza.dfs.grapholas.Components.DoubleValTextPanel;
import com.dorviza.dfs.grapholas.Components.MyLabel;
import com.dorviza.dfs.grapholas.Gui.Models.EskoStatusModel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * EskoStatuUi maakt de Onderste statuzbar van de Gui.
 */
public class EskoStatusUi extends JPanel {
    private static final long serialVersionUID = 1443L;
    DimensionTextPanel dtp[];
    DoubleValTextPanel dtvp[];
    DoubleValDisplay dvd[];
    public MyLabel label[];
    public JProgressBar progressBar;
    Border bdr;
    public JPanel pan[];
    public int h = 30;


    public EskoStatusUi(EskoStatusModel model) {
        int gap=2;
        bdr = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED),
                BorderFactory.createEmptyBorder(gap, gap, gap, gap));

        // model.lm must have at least 8 entries or this loop throws
        // ArrayIndexOutOfBoundsException.
        label = new MyLabel[8];
        for (int i = 0; i < label.length; i++) {
            label[i] = new MyLabel(model.lm[i]);
        }
        pan = new JPanel[8];

        progressBar = new JProgressBar(0, 100);
        progressBar.setValue(0);
        progressBar.setStringPainted(false);
        progressBar.setString("");

        setSizeForStatusBar(progressBar, new Dimension(100, h));
        
        setStatusPanel(model);
    }
    public void setStatusPanel(EskoStatusModel model){
        setLayout(new BorderLayout());
        
        JPanel p1;
        p1 = new JPanel();

        // Panels are added in the order 1, 5, 4, 0, 6, 7, 2, and p1's default FlowLayout shows
        // them left to right in that order. Panels 0, 6 and 7 also show the label's la component,
        // and panel 7 starts hidden. Panel 2 holds labels 2 and 3, so pan[3] is never created and
        // stays null.
        int i=1;
        pan[i] = new JPanel();
        pan[i].setBorder(bdr);
        pan[i].add(label[i]);
        p1.add(pan[i]);
        i=5;
        pan[i] = new JPanel();
        pan[i].setBorder(bdr);
        pan[i].add(label[i]);
        p1.add(pan[i]);
        i=4;
        pan[i] = new JPanel();
        pan[i].setBorder(bdr);
        pan[i].add(label[i]);
        p1.add(pan[i]); 
        i=0;
        pan[i] = new JPanel();
        pan[i].setBorder(bdr);
        pan[i].add(label[i]);
        pan[i].add(label[i].la);
        p1.add(pan[i]); 
   
        i=6;
        pan[i] = new JPanel();
        pan[i].setBorder(bdr);
        pan[i].add(label[i]);
        pan[i].add(label[i].la);
        p1.add(pan[i]); 
        i=7;
        pan[i] = new JPanel();
        pan[i].setBorder(bdr);
        pan[i].add(label[i]);
        pan[i].add(label[i].la);
        pan[i].setVisible(false);
        p1.add(pan[i]);
     
        i=2;
        pan[i] = new JPanel();
        pan[i].setBorder(bdr);
        pan[i].add(label[i]);
        pan[i].add(label[3]);
        p1.add(pan[i]);
   
        JPanel p2 = new JPanel();
   
        p2.add(progressBar);
    
        // The string constraints "West" and "East" are BorderLayout region names, so the label
        // group sits left and the progress bar right.
        add("West", p1);
        add("East", p2);
    }
  /**
   * Forces the height to dim unless it is -1, and raises the width to at least dim.width. For the
   * progress bar that means a height of 30 and a width of at least 100. The size is then fixed as
   * preferred, minimum and maximum, and the sizes before and after are printed to standard output.
   */
  public static void setSizeForStatusBar(JComponent button, Dimension dim) {
        Dimension pref = button.getPreferredSize();
        System.out.println("EskoStatusui pref="+pref);
        if (dim.height != -1) {
            if (pref.height != dim.height) {
                pref.height = dim.height;
            }
        }
        if (pref.width < dim.width) {
            pref.width = dim.width;
        }
        System.out.println("EskoStatusui resulting pref=" + pref);
        button.setPreferredSize(pref);
        button.setMinimumSize(pref);
        button.setMaximumSize(pref);
    }
  
}

/*
 * Builds an undecorated window owned by the MotorDialog, showing a busy message and a button that
 * quits the dialog. A Swing timer started in the constructor cycles trailing dots on the message
 * every 800 ms. The window is centred on the screen using its fixed 500 by 300 size; the
 * constructor does not make it visible.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.Timer;

class BusyWindow
        extends JWindow implements ActionListener {
    JPanel pane;
    Font font;
    EnvironmentObject evo;
    MotorDialog parnt;
    Dimension size = new Dimension(500, 300);
    JLabel la;
    Timer timer;
    String dots = "";

    //**************************************************************************************
// Konstruktor
//**************************************************************************************
    public BusyWindow(MotorDialog parnt, EnvironmentObject evo) {
        super(parnt);
        this.parnt = parnt;
        this.evo = evo;

        pane = new JPanel();
        pane.setLayout(new BorderLayout());
        pane.setSize(size);
        pane.setMinimumSize(size);
        pane.setPreferredSize(size);
        pane.setBorder(BorderFactory.createLineBorder(Color.black, 1));


        la = new JLabel(evo.blang.getMessage(772));

        Font f = la.getFont();
        la.setFont(f.deriveFont(16f));
        la.setBorder(BorderFactory.createEmptyBorder(10, 80, 10, 70));
        pane.add(BorderLayout.CENTER, la);
        // Each tick calls actionPerformed, which rebuilds the label text.
        timer = new Timer(800, this);

        // In crystal mode the button takes label 1085 and sets requestShutdown before quitting the
        // dialog; otherwise it only quits.
        JButton bt = new JButton(parnt.model.isCrystal ? evo.blang.getText(1085) : evo.blang.getText(963));
        bt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (!parnt.model.isCrystal)
                    parnt.doQuit();
                else {
                    parnt.requestShutdown = true;
                    parnt.doQuit();
                }
            }
        });
        Dimension dim = new Dimension(80, 80);
        JPanel p = new JPanel();
        p.setSize(dim);
        p.setMinimumSize(dim);
        p.setPreferredSize(dim);
        p.add(bt);
        p.setBorder(BorderFactory.createEmptyBorder(20, 30, 20, 30));
        pane.add(BorderLayout.SOUTH, p);
        getContentPane().add(pane);
        setMyLocation();
        pack();
        timer.start();
    }

    //************************************************************************************
// setNewText
//
    private void setNewText() {
        String t = evo.blang.getMessage(772);
        dots = dots + ".";
        // The suffix cycles through none, one, two and three dots: the fourth tick makes it four
        // long, which resets it to empty.
        if (dots.length() > 3) dots = "";
        la.setText(t + dots);
    }

    //*************************************************************************************
// setMyLocation
    private void setMyLocation() {
        // Centres by the fixed size rather than the packed size, e.g. a 1920 by 1080 screen puts
        // the top-left corner at (710, 390).
        int w = size.width;
        int h = size.height;
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int pw = screenSize.width;
        int ph = screenSize.height;

        int px = 0;
        int py = 0;
        super.setLocation(px + (pw - w) / 2, py + (ph - h) / 2);
    }

    //*************************************************************************************
// actionPerformed
//
    public void actionPerformed(ActionEvent ev) {
        // A javax.swing.Timer fires on the Swing event thread, so this label update needs no extra
        // synchronisation.
        setNewText();
    }
}

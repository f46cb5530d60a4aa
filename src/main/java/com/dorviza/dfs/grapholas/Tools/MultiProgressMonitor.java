/*
 * Shows a non-modal dialog with one row per added AProgressbar and gives index-checked access to
 * each bar's value. doTest and main form a demo in which a button adds two bars and opens the
 * dialog. A 300 ms Swing timer then keeps feeding random steps into the bars.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

public class MultiProgressMonitor extends JDialog {

    JFrame parnt;
    JPanel pane;
    Vector<AProgressbar> bars = new Vector<AProgressbar>();

    public MultiProgressMonitor(JFrame parent) {
        super(parent, false);
        parnt = parent;
        init();
    }

    public void setValue(int no, int v) {
        // An index outside 0..size-1 is ignored, so calls made before any bar exists do nothing.
        if (no >= 0 & no < bars.size())
            bars.elementAt(no).setValue(v);
    }

    public int getActual(int no) {
        int v = 0;
        // An out-of-range index returns 0.
        if (no >= 0 & no < bars.size())
            v = bars.elementAt(no).getActual();

        return v;
    }

    public void addBar(String title, int max) {
        AProgressbar b = new AProgressbar(title, max);
        bars.addElement(b);
        // The panel is rebuilt with one grid row per bar, and pack then resizes the dialog to fit.
        pane.removeAll();
        pane.setLayout(new GridLayout(bars.size(), 0));
        for (int n = 0; n < bars.size(); n++) {
            pane.add(bars.elementAt(n).getUi());
        }
        pack();
    }

    private void init() {
        pane = new JPanel();
        setContentPane(pane);
    }

    int nrBars = 0;

    public void doTest() {
        JButton bt = new JButton("Start");
        bt.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {
                addBar("Bar 1", 100);
                // Each further click appends two more bars.
                nrBars++;
                addBar("Bar 2", 100);
                nrBars++;
                setVisible(true);
            }
        });

        Timer timer = new Timer(300, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doFeedBars();
            }
        });
        timer.start();
        parnt.add(bt);
    }

    private void doFeedBars() {
        double v = Math.random();
        // Math.random lies in [0,1), so r runs from 0 to 10.
        int r = (int)(v * 10 + 0.5);
        int who = 1;
        int actual = getActual(who);
        setValue(who, actual + r);
        actual = getActual(who);
        // Bar 1 advances on each tick; on reaching 100 it restarts at 0 and bar 0 moves by the
        // same step, so bar 0 advances once per lap of bar 1.
        if (actual >= 100) {
            setValue(who, 0);
            who = 0;

            actual = getActual(who);
            setValue(who, actual + r);
        }
    }

    public static void main(String[] args) {
        JFrame f = new JFrame();
        Dimension d = new Dimension(200, 300);
        f.setSize(d);
        f.setMaximumSize(d);
        f.setPreferredSize(d);
        f.setMinimumSize(d);
        MultiProgressMonitor m = new MultiProgressMonitor(f);
        m.doTest();
        f.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }

}

/*
 * Shows a titled progress bar inside a panel with a five-pixel margin. getUi creates the bar, so
 * it must be called before setIndeterminate or setValue, which both use it. setValue keeps the
 * last value, capped at range, for getActual.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class AProgressbar {
    int range, actual;
    String title;
    JLabel la;
    JProgressBar jp;

    public AProgressbar(String title, int range) {
        this.title = title;
        this.range = range;
    }

    public JPanel getUi() {
        JPanel panel = new JPanel();
        la = new JLabel(title);
        // The bar spans 0..range. setValue passes values unscaled and only
        // caps them at range.
        jp = new JProgressBar(0, range);
        jp.setValue(0);
        jp.setStringPainted(true);
        panel.setLayout(new BorderLayout());
        panel.add("North", la);
        panel.add("South", jp);
        int gap = 5;
        panel.setBorder(BorderFactory.createEmptyBorder(gap, gap,
                gap, gap));
        return panel;
    }

    public void setIndeterminate(boolean indeterminate) {
        jp.setIndeterminate(indeterminate);
    }

    public int getActual() {
        return this.actual;
    }

    /**
     * With range 600, a value of 700 is stored and shown as 600; values at or below range,
     * negatives included, pass through unchanged.
     */
    public void setValue(int value) {
        this.actual = value;
        if (this.actual > this.range) this.actual =
                this.range;
        jp.setValue(actual);
    }
}

/*
 * A modal dialog that shows a Swing color chooser preset to a default color, with OK and Cancel
 * buttons below it. A caller that shows it is blocked until the dialog is hidden, and can then
 * read done and selColor. selColor starts as the default's RGB value, and only OK replaces it with
 * the chooser's current color and sets done. Cancel and closing the window both leave done false
 * and selColor at the default.
 */
package com.dorviza.dfs.grapholas.View;

import com.dorviza.dfs.grapholas.Tools.GLF;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorPicker extends JDialog implements ChangeListener,ActionListener {

    protected JColorChooser tcc;
    public boolean done=false;
	JButton ok,cancel;
	public int selColor = 0;
    public ColorPicker(JFrame owner, String text, int fsize, String oktext, String canceltext,Color deflt) {
        super(owner,text,true);         // modal !

        // Presetting selColor means a cancelled or closed dialog still yields the default color;
        // deflt must not be null.
        selColor=deflt.getRGB();

        GLF glf = new GLF(fsize,"Batang");
        JPanel pane = new JPanel();
        pane.setBackground(glf.bg);
        pane.setLayout(new BorderLayout());      // use a border-layout
        tcc = new JColorChooser(deflt);                // color-chooser preset with the default color
        tcc.getSelectionModel().addChangeListener(this);
        tcc.setBorder(BorderFactory.createTitledBorder("Choose Text Color"));
        pane.add("Center", tcc);

        JPanel bot = new JPanel();
        bot.setBackground(glf.bg);
        ok = new JButton(oktext);
        ok.setBackground(glf.okcol);
        ok.addActionListener(this);
        cancel = new JButton(canceltext);
        cancel.setBackground(glf.cancol);
        cancel.addActionListener(this);
        bot.add(ok);
        bot.add(cancel);
        pane.add("South",bot);
        getContentPane().add(pane);
        addWindowListener(new MDListener());
        pack();

    }

    public void stateChanged(ChangeEvent e) {
    }
    /**
     * Both buttons end by hiding the dialog, which releases the caller blocked in setVisible; only
     * OK copies the color, as a packed ARGB int from getRGB.
     */
    public void actionPerformed(ActionEvent ev) {
        Object o = ev.getSource();
        if (o==ok) {
         Color newColor = tcc.getColor();
         selColor=newColor.getRGB();
         done=true;
        } else if(o==cancel) {
         // nothing to do
        }
        setVisible(false);
    }

    /**
     * Closing the window disposes the dialog rather than hiding it, so done keeps the value it
     * had.
     */
    class MDListener extends WindowAdapter {           // window listener to check close of window
        public void windowClosing(WindowEvent ev) {
            if (ev.getID() == WindowEvent.WINDOW_CLOSING) {
                dispose();
            }
        }
    }

}

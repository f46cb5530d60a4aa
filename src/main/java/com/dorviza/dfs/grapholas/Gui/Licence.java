/*
 * Shows a modal licence dialog. It displays a product ID built by MyFormat and a key field that
 * regroups typed letters and digits into dash-separated blocks of five. A key is checked when the
 * user presses Enter in the key field or the field loses focus: checkNKey lowercases it and calls
 * MyFormat.verifyLicense. On success the key goes into licence and the dialog hides; otherwise an
 * error message box is shown. When who is 8888 the dialog is never shown, and the constructor
 * keeps prompting through an on-screen JavaKeyboard instead.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Components.JavaKeyboard;
import com.dorviza.dfs.grapholas.Models.InputFormatter;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.MyFormat;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Licence extends JDialog implements ActionListener, FocusListener, InputFormatter {
    String SystemPath;
    protected String newline = "\n";
    JPanel pane;
    Font font;
    int x,y;
    int w = 300;
    int h = 150;
    JLabel la;
    JLabel la1;
    JLabel la2;
    JTextField tf1;
    GridBagLayout gridbag;
    GridBagConstraints c;
    GLF glf;
    /**
     * Starts true so actionPerformed ignores events fired while the constructor builds the form;
     * it is cleared after layout.
     */
    boolean isChanging = true;
    /**
     * Stays null until checkNKey accepts a key, so closing the dialog or cancelling the keyboard
     * leaves it null.
     */
    public String licence = null;
    public String suite;
    int parent_w, parent_h;
    JFrame dw;
    Language blang;
    long dte;


    public Licence(JFrame dw, Language blang, long dte, int who) {
        this(dw, blang, dte, who, 0, null);
    }

    public Licence(JFrame dw, Language blang, long dte, int who, int opt, String mc) {
        super(dw, "License", true);
        this.dw = dw;
        this.dte = dte;
        this.blang = blang;
        Point p = new Point(0, 0);
        int row = 0;

        this.dw = dw;
        pane = new JPanel();
        font = new Font("Helvetica", Font.PLAIN, 12);
        pane.setFont(font);
        pane.setBackground(Color.lightGray);

        // getLocationOnScreen throws when the parent is not showing; the dialog then centres
        // against an assumed 600x400 parent at the origin.
        try {
            p = dw.getLocationOnScreen();
            parent_w = dw.getSize().width;
            parent_h = dw.getSize().height;
        } catch (IllegalComponentStateException ics) {
            p = new Point(0, 0);
            parent_w = 600;
            parent_h = 400;
        }
        x = p.x;
        y = p.y;
        super.setLocation(x, y);

        gridbag = new GridBagLayout();
        c = new GridBagConstraints();
        pane.setLayout(gridbag);

        c.fill = c.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = 1;
        c.gridheight = 1;

        row = 0;
        int min = 4;
        int xgap = 6;
        int ygap = 6;
        Insets top = new Insets(ygap, xgap, min, xgap);


        c.gridx = 0;
        // The key field sits on row 1, under the product ID row 0, although it is added first.
        c.gridy = row + 1;
        c.insets = top;
        la1 = new JLabel(blang.getText(297), JLabel.LEFT);
        gridbag.setConstraints(la1, c);
        pane.add(la1);

        c.gridx = 1;
        c.gridy = row + 1;
        c.insets = top;
        tf1 = new JTextField("", 30);
        gridbag.setConstraints(tf1, c);
        tf1.addActionListener(this);
        tf1.addFocusListener(this);
        pane.add(tf1);
        tf1.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent keyEvent) {

            }

            public void keyReleased(KeyEvent keyEvent) {

            }

            // Letters and digits are appended to the whole text, reformatted and consumed so the
            // field does not insert the raw character again; other characters fall through to
            // normal editing.
            public void keyTyped(KeyEvent keyEvent) {
                char c = keyEvent.getKeyChar();
                if (Character.isDigit(c) || Character.isLetter(c)) {
                    String input = tf1.getText() + keyEvent.getKeyChar();
                    String i = format(input);
                    tf1.setText(i);
                    keyEvent.consume();
                }
            }
        });

        c.gridx = 0;
        c.gridy = row;
        c.insets = top;
        la = new JLabel("ProductID:", JLabel.LEFT);
        gridbag.setConstraints(la, c);
        pane.add(la);

        c.gridx = 1;
        c.gridy = row;
        c.insets = top;
        MyFormat myf = new MyFormat(true);
        String li = null;
        try {
            // Any failure while building the product ID is printed and replaced by a fixed notice,
            // so the dialog still opens.
            li = myf.getProduktKey(opt, mc, dw);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (li == null) li = "Unable to create ProduktId";
        JTextField ta1 = new JTextField(li);
        ta1.setEditable(false);
        gridbag.setConstraints(ta1, c);
        pane.add(ta1);

        addWindowListener(new MDListener());

        getContentPane().add(pane);

        relocate();
        isChanging = false;
        boolean isCrystal = (who == 8888);
        // Cancelling the keyboard makes doEnterValue return null, and the constructor returns with
        // licence still null; each rejected key reopens the keyboard preloaded with the last
        // entry.
        if (isCrystal) {
            // Prompt with the on-screen keyboard until a valid key is entered or input is cancelled
            String val;
            val = "";
            boolean ok = false;
            while (!ok) {
                String nval = doEnterValue(val, li);
                if (nval == null) return;
                val = nval;
                tf1.setText(val);
                ok = checkNKey();

            }
        } else setVisible(true);

    }

    // Groups the key into blocks of five characters separated by dashes
    public String format(String in) {
        String i = in;
        String n = "";
        if (i.length() < 6) return (in);

        char[] c = i.toCharArray();
        while (c.length > 5) {
            String f = i.substring(0, 5);
            int e = 5;
            if (c[5] != '-') f += '-';
            else {
                f = i.substring(0, 6);
                e = 6;
            }

            n += f;
            i = i.substring(e, i.length());
            c = i.toCharArray();
        }
        if (i.length() > 0) n += i;
        return n;
    }

    public void setFocus() {
        tf1.requestFocus();
    }

    /**
     * The mode argument is not used; the text is printed and then shown in the same box as
     * doMessagePane.
     */
    private void setGOptionPane(String txt, int mode) {
        System.out.println("setGOptionPane " + txt);
        doMessagePane(txt);
    }


    /**
     * Uses a new, unshown JFrame as owner and returns the chosen option index, 0 for OK or
     * JOptionPane.CLOSED_OPTION when the box is closed.
     */
    private int doMessagePane(String text) {

        Object[] options = {"OK"};

        JFrame f = new JFrame();
        return JOptionPane.showOptionDialog(f,
                text,
                "Message Box",
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE,
                null,
                options,
                options[0]);
    }

    public void actionPerformed(ActionEvent ev) {
        // The flag also blocks re-entry while checkNKey's message box is open.
        if (isChanging) return;
        isChanging = true;
        System.out.println("actionPerformed !!!!!!");
        if (ev.getSource() == tf1) checkNKey();
        isChanging = false;
    }

    public void focusGained(FocusEvent e) {

        ((JTextField) (e.getSource())).selectAll();
    }

    /**
     * Leaving the field checks the key as well; an empty field returns early, so no message
     * appears.
     */
    public void focusLost(FocusEvent e) {
        checkNKey();
    }

    /**
     * Returns false for empty text or a rejected key. A thrown exception shows messages 171 and
     * 172, and a negative verification result shows 173 and 172. suite is set only when
     * verifyLicense returns normally.
     */
    public boolean checkNKey() {
        String tmp = tf1.getText();
        if (tmp == null || tmp.length() < 1)
            return false;
        tmp = tmp.toLowerCase();
        MyFormat myf = new MyFormat(true);

        int nnn = -1;
        try {
            nnn = myf.verifyLicense(tmp, 0L);
            suite = myf.suiteName;
        } catch (Exception ex) {
            String txt = blang.getMessage(171);
            txt += newline + blang.getMessage(172);
            doMessagePane(txt);
            return false;
        }

        if (nnn < 0) {
            String txt = blang.getMessage(173);
            txt += newline + blang.getMessage(172);
            setGOptionPane(txt, 0);

            return false;
        } else {
            // The lowercased form is what getLicence returns. Hiding the modal dialog hands
            // control back to the code that opened it.
            licence = tmp;
            doQuit();
            return true;
        }


    }


    /**
     * Centres the packed dialog over the parent. Example: a 300x150 dialog over a 600x400 parent
     * at (0,0) is placed at (150,125).
     */
    private void relocate() {
        pack();
        w = getSize().width;
        h = getSize().height;
        int q = parent_w - w;
        int r = parent_h - h;
        super.setLocation(x + q / 2, y + r / 2);

    }


    class MDListener extends WindowAdapter {
        /**
         * Closing only hides the dialog, so no key is stored.
         */
        public void windowClosing(WindowEvent ev) {
            AWTEvent event = ev;
            if (event.getID() == ev.WINDOW_CLOSING) {

                doQuit();

            }

        }
    }

    private void doQuit() {

        setVisible(false);

    }

    public String getLicence() {
        return licence;
    }

    /**
     * Passes this dialog as the keyboard's InputFormatter. The second setPosition call overrides
     * the first and centres the 900 by 390 panel (6.5 times the 60-pixel button height) on
     * HawkLandF.dimRaw. For example, on 1920x1080 that gives (510,345). The text is read before
     * dispose.
     */
    public String doEnterValue(String def, String pid) {
        int bt_width = 94;
        int bt_height = 60;
        JavaKeyboard kb = new JavaKeyboard(null, blang.getText(297), def, 6, false);
        kb.setTitle("ProductID: " + pid);
        kb.pid = pid;
        kb.setFormater(this);
        kb.setUndecorated(true);
        kb.setButtonSize(bt_width, bt_height);
        kb.setButtonLook(false, Color.white);
        kb.setNumeric(false);
        ((JPanel) (kb.getContentPane())).setBorder(BorderFactory.createLineBorder(Color.black, 1));
        Point p = new Point(200, 200);
        Point pt = new Point(200, 200);
        Dimension d = HawkLandF.dimRaw;
        Dimension keyBoard = new Dimension(900, (int) (6.5 * bt_height));
        kb.setPosition(pt.x + p.x, pt.y + p.y);
        kb.setPosition((d.width - keyBoard.width) / 2, (d.height - keyBoard.height) / 2);
        kb.setPanelWidth(keyBoard.width);
        kb.dock = false;
        kb.showClipButton = true;
        kb.openIt();
        String val = kb.getText();
        kb.dispose();
        kb = null;
        return val;
    }


}

/*
 * Builds one column of thirteen image buttons for the editor: image names come from GLF fields and
 * are loaded through Converter, and each button gets the shared MouseListener plus an OHMouse made
 * from the Helper and one entry of text. Buttons bt, bt1, bt2, bt10 and bt11 use the style passed
 * in, the rest sw_style.
 */
package com.dorviza.dfs.grapholas.MEditor;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.Helper;
import com.dorviza.dfs.grapholas.Tools.NKButton;
import com.dorviza.dfs.grapholas.Tools.OHMouse;

import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

public class ToolPanel extends JPanel {
    int bt_style;
    /**
     * Style for bt3 to bt9 and bt12, passed to NKButton unchanged.
     */
    int sw_style = 22;
    NKButton  bt;
    NKButton  bt1;
    NKButton  bt2;
    NKButton  bt3;
    NKButton  bt4;
    NKButton  bt5;
    NKButton  bt6;
    NKButton  bt7;
    NKButton  bt8;
    NKButton  bt9;
    NKButton bt10;
    NKButton bt11;
    NKButton bt12;
    Image[] im = null;
    String[] images;
    String[] text;
    Helper hp;
    
    /**
     * text needs at least 59 entries, since index 58 is read.
     */
    public ToolPanel(GLF glf, int style, MouseListener ml, Helper hp, String[] text) {
        bt_style = style;
        this.text = text;
        this.hp = hp;
        // images[i] becomes im[i], which goes to the button with the same number, so m_mark at
        // index 12 goes to bt12.
        images = new String[13];
        images[0]=glf.zoom_full;
        images[1]=glf.zoom_out;
        images[2]=glf.zoom_in;
        images[3]=glf.m_sample;
        images[4]=glf.m_paint;
        images[5]=glf.m_rubber;
        images[6]=glf.m_line;
        images[7]=glf.m_rect;
        images[8]=glf.m_circ;
        images[9]=glf.m_bucket;
        images[10]=glf.m_info;
        images[11]=glf.logsave;
        images[12]=glf.m_mark;
        // im is still null when the constructor body runs, so the images are always loaded here.
        if (im == null)
            im = Converter.loadResourceImages(this, images);
        // Thirteen rows in one column: every button gets the same cell size, in the order added.
        setLayout(new GridLayout(13,1));
        bt = new NKButton(this, glf, im[0],bt_style);
        bt.NsetBackground(getBackground());
        add(bt);
        bt1 = new NKButton(this, glf, im[1],bt_style);
        bt1.NsetBackground(getBackground());
        add(bt1);
        bt2 = new NKButton(this, glf, im[2],bt_style);
        bt2.NsetBackground(getBackground());
        add(bt2);
        bt3 = new NKButton(this, glf, im[3],sw_style);
        bt3.NsetBackground(getBackground());
        add(bt3);
        bt4 = new NKButton(this, glf, im[4],sw_style);
        bt4.NsetBackground(getBackground());
        add(bt4);
        bt5 = new NKButton(this, glf, im[5],sw_style);
        bt5.NsetBackground(getBackground());
        add(bt5);
        bt6 = new NKButton(this, glf, im[6],sw_style);
        bt6.NsetBackground(getBackground());
        add(bt6);
        bt7 = new NKButton(this, glf, im[7],sw_style);
        bt7.NsetBackground(getBackground());
        add(bt7);
        bt8 = new NKButton(this, glf, im[8],sw_style);
        bt8.NsetBackground(getBackground());
        add(bt8);
        bt9 = new NKButton(this, glf, im[9],sw_style);
        bt9.NsetBackground(getBackground());
        add(bt9);
        // bt12 is added before bt10 and bt11, so the m_mark button sits below the m_bucket one and
        // above m_info.
        bt12 = new NKButton(this, glf, im[12],sw_style);
        bt12.NsetBackground(getBackground());
        add(bt12);
        bt10 = new NKButton(this, glf, im[10],bt_style);
        bt10.NsetBackground(getBackground());
        add(bt10);
        bt11 = new NKButton(this, glf, im[11],bt_style);
        bt11.NsetBackground(getBackground());
        add(bt11);
        bt.addMouseListener(ml);
        // Help text indices do not follow button order: bt1 gets text[44], bt2 text[43], and bt11
        // and bt12 use 54 and 58.
        bt.addMouseListener(new OHMouse(this.hp, this.text[42]));
        bt1.addMouseListener(ml);
        bt1.addMouseListener(new OHMouse(this.hp, this.text[44]));
        bt2.addMouseListener(ml);
        bt2.addMouseListener(new OHMouse(this.hp, this.text[43]));
        bt3.addMouseListener(ml);
        bt3.addMouseListener(new OHMouse(this.hp, this.text[45]));
        bt4.addMouseListener(ml);
        bt4.addMouseListener(new OHMouse(this.hp, this.text[46]));
        bt5.addMouseListener(ml);
        bt5.addMouseListener(new OHMouse(this.hp, this.text[47]));
        bt6.addMouseListener(ml);
        bt6.addMouseListener(new OHMouse(this.hp, this.text[48]));
        bt7.addMouseListener(ml);
        bt7.addMouseListener(new OHMouse(this.hp, this.text[49]));
        bt8.addMouseListener(ml);
        bt8.addMouseListener(new OHMouse(this.hp, this.text[50]));
        bt9.addMouseListener(ml);
        bt9.addMouseListener(new OHMouse(this.hp, this.text[51]));
        bt10.addMouseListener(ml);
        bt10.addMouseListener(new OHMouse(this.hp, this.text[52]));
        bt11.addMouseListener(ml);
        bt11.addMouseListener(new OHMouse(this.hp, this.text[54]));
        bt12.addMouseListener(ml);
        bt12.addMouseListener(new OHMouse(this.hp, this.text[58]));
    }
}

/*
 * Offers file-system choosers and a labelled path-entry row for settings forms. The two chooser
 * methods use only their own arguments, so the no-argument constructor is enough for them.
 * getDirSelectionPanel needs the glf colours, hp help and blang texts set by the four-argument
 * constructor. It puts the components it creates into caller-supplied arrays at one index, so the
 * caller can find them again. The same ActionListener serves the text field, the browse button and
 * the clear button, so it has to tell them apart by event source.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.Language;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class AskFor {
	JFrame parent;
    GLF glf;
	Helper hp;
	Language blang;

    public AskFor() {}

	public AskFor(JFrame parent, GLF glf, Helper hp,Language blang) {
		this.blang =blang;
		this.parent = parent;
		this.hp = hp;
        this.glf = glf;
	}

	/**
	 * Returns null on cancel. Otherwise it returns the chosen directory ending in a separator, so
	 * "/home/u/data" becomes "/home/u/data/" and a file name can be appended directly. The parent
	 * argument is used, not the field.
	 */
	public String askForAPath (JFrame parent, String defDir, String title) {
        JFileChooser fc = new JFileChooser();
        File cdir = new File(defDir);
        fc.setDialogTitle(title);
        fc.setCurrentDirectory(cdir);
        fc.setMultiSelectionEnabled(false);
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        String sDir = null;
        int returnVal = fc.showOpenDialog(parent);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            sDir = file.getPath();
            file.getName();
            if(!sDir.endsWith(File.separator)) sDir +=File.separator;
        }

        return sDir;
    }

	 /**
	  * Works like askForAPath but allows plain files in the chooser; it returns null on cancel.
	  */
	 public String askForAFile (JFrame parent, String defDir, String title) {
        JFileChooser fc = new JFileChooser();
        File cdir = new File(defDir);
        fc.setDialogTitle(title);
        fc.setCurrentDirectory(cdir);
        fc.setMultiSelectionEnabled(false);
        String sDir = null;
        int returnVal = fc.showOpenDialog(parent);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            sDir = file.getPath();
            if(!sDir.endsWith(File.separator)) sDir +=File.separator;
        }
		return sDir;
    }

    /**
     * Each of la, ptfs, bts and clr must be longer than index, and its slot at index is
     * overwritten. fl is optional and is added only when it is not null.
     */
    public JPanel getDirSelectionPanel(int index, String latext, String otext, String path,
                                       ActionListener al, FocusListener fl, boolean editable, JLabel[] la, JTextField[] ptfs, JButton[] bts, JButton[] clr) {
        JPanel p =new JPanel();
        boolean editor = editable;
        p.setLayout(new BorderLayout());
        int gap =1;
        p.setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
        p.setBackground(glf.bg);
        la[index] = new JLabel(latext,
                     SwingConstants.LEFT);
        p.add("North", la[index]);
        ptfs[index] = new JTextField(path);
        // The editable flag sets both whether the path can be typed and the field's background,
        // tbg when editable and ntbg otherwise.
        ptfs[index].setEditable(editor);
        ptfs[index].setBackground((editor ? glf.tbg : glf.ntbg));
        ptfs[index].addActionListener(al);
        if(fl != null) ptfs[index].addFocusListener(fl);
        p.add("Center", ptfs[index]);
        ptfs[index].addMouseListener(new OHMouse(hp,otext));
        ptfs[index].addMouseListener(new OHMouse(hp,otext));
        JPanel bt =new JPanel();
        bt.setBackground(glf.bg);
        bts[index] = new JButton(blang.getText(513));
        bts[index].setBackground(glf.btbg);
        bt.add(bts[index]);
        bts[index].addActionListener(al);
        bts[index].addMouseListener(new OHMouse(hp,otext));
        clr[index] = new JButton(blang.getText(514));
        clr[index].setBackground(glf.btbg);
        bt.add(clr[index]);
        clr[index].addActionListener(al);
        p.add("East", bt);
        return p;
    }
}

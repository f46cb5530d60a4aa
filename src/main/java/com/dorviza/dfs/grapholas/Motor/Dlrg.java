/*
 * Modal dialog that loads one image into the job's first Par, fills roller and placement values
 * from a ".set" template, lets the user edit them and, on confirmation, sends head settings, saves
 * a ".par" job and queues it. The constructor runs doLoad first, because the top labels read the
 * loaded image's name and size from md.jobO, then lists the templates, loads the first one into
 * the fields and copies the fields into the widgets with setValues. Edits travel the other way:
 * checkInput (on Enter or focus loss), the two combo boxes and the head radio buttons write into
 * the same fields. The OK button reads them again in actionPerformed and createJob, which turn
 * them into Par 0 settings and controller commands.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Ftp.GetFtpFile;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.io.CalcObject;
import com.dorviza.dfs.grapholas.Gui.io.HandlePar;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GFileDialog;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.OHMouse;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.VersionInfo;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class Dlrg extends JDialog implements ActionListener, FocusListener, ItemListener {

	int no;
	MotorDialog md;
	JLabel la, la0, la1, la2, la3, la4, la5, la6, la7, la8, la9, la10, la11, la12, la13, la14, la15;
	JTextField tf2, tf3,tf4, tf5,tf6, tf7, tf8;
	JComboBox ch, ch1;
	
	
	JLabel lau2, lau3, lau4, lau5, lau6, lau7, lau8, lau9, lau10;
	JButton start, bt, bt1;
	JRadioButton cb, cb1, cb2, cb3, cb4;
	ButtonGroup rbg, rb2;
        /**
         * Texts shown in la15 for the two values of mode.
         */
        final String DIRECT = "DIRECT";
        final String INDIRECT = "INDIRECT";
        
        //input values
        int beams;
        /**
         * setPath is the "set" folder under the home directory; fullsetname comes from a
         * template's FULLSETNAME key and titles the template panel.
         */
        String setPath, fullsetname;
        /**
         * True when the template's MODE value starts with "direct" (any case); createJob uses it
         * to choose how the image is placed in Y.
         */
        boolean  mode;
        /**
         * Values from a template are stored as read, while values typed into the fields pass
         * through Converter.UnitTomm in checkInput; a key missing from every loaded template
         * leaves its field at 0.
         */
        double diameter, 
               startGap, 
               headDistance, 
               headDistance2, 
               advance, 
               speed, 
               picture_start, 
               distancePe;
               /**
                * Becomes true once any checkInput call parses and accepts a value and is never
                * reset; getState returns it.
                */
               boolean State;
        /**
         * Set when doLoad in the constructor reports that no image was loaded.
         */
        boolean error = false;
        
        /**
         * File name of the current template including ".set", or null when the set folder holds no
         * templates.
         */
        String template;
        /**
         * Template base names without the ".set" suffix, in the order getSetFiles found them.
         */
        Vector sets;
        JBorderPanel pane, bop, tsel;
               

	/**
	 * Builds two GridBag grids, an image summary on top and the editable values below, which share
	 * one layout object and one constraints object, so every cell sets gridx, gridy and insets
	 * again before use.
	 */
	public Dlrg(JFrame dw, String text) {
		super(dw, text, true);
		// The owner must be a MotorDialog; any other JFrame makes this cast throw
		// ClassCastException.
		md = (MotorDialog) dw;
		super.setLocation(100,50);
                setPath = md.evo.Home + File.separator + "set";
		int row = 0;
		int ygap = 2;

                // A fresh default job is made before doLoad; when no image is chosen it stays, so
                // the labels below show the default Par, and the image count is set to 1 only on
                // success.
                md.jobO = new JobObject(2);
                md.jobO.setToThisdefault();
                if (!doLoad(md)) {
                    error = true;
                }else{
                  md.jobO.setNumberOfImage(1);
                }
                
                
		JPanel body = new JPanel(new BorderLayout());
		pane = new JBorderPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		pane.setFont(md.mProps.font);
		pane.setLayout(gridbag);
                
                JBorderPanel top = new JBorderPanel();
                top.setLayout(gridbag);
                
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		c.weighty = 1.0;
                c.gridwidth = 1;
		c.gridheight = 1;
		final int XGAP = 5;
			
                // Starts from the current head count; a HEADCOUNT key in the template loaded
                // further down overrides it before the radio buttons are set.
                beams = md.heads;
                Par p = md.jobO.getParAt(0);
		
		c.gridx = 0;
		c.gridy = row;
		la9 = new JLabel(md.evo.blang.getText(41), JLabel.LEFT);
		c.insets = new Insets(ygap, XGAP, 0, XGAP);
		gridbag.setConstraints(la9, c);
		top.add(la9);
		
		c.gridx = 1;
		c.gridy = row;
		la10 = new JLabel(p.getImages(), JLabel.LEFT);
		c.insets = new Insets(ygap, 0, 0, XGAP);
		gridbag.setConstraints(la10, c);
		top.add(la10);
		
                // Skipping a row leaves an empty grid row between the image name and its size.
                row+=2;
		
                c.gridx = 0;
		c.gridy = row;
		la11 = new JLabel(md.evo.blang.getText(24), JLabel.LEFT);
		c.insets = new Insets(ygap, XGAP, 0, XGAP);
		gridbag.setConstraints(la11, c);
		top.add(la11);
                
		c.gridx = 1;
		c.gridy = row;
		la12 = new JLabel(md.formatUValue(p.gi.getImageWidth()), JLabel.LEFT);
		c.insets = new Insets(ygap, 0, 0, 0);
		gridbag.setConstraints(la12, c);
		top.add(la12);
                
		c.gridx = 2;
		c.gridy = row;
		lau9 = new JLabel(md.evo.def.unit, JLabel.LEFT);
		gridbag.setConstraints(lau9, c);
		top.add(lau9);
                
                row++;
                
                c.gridx = 0;
		c.gridy = row;
		la13 = new JLabel(md.evo.blang.getText(25), JLabel.LEFT);
		c.insets = new Insets(ygap, XGAP, 0, XGAP);
		gridbag.setConstraints(la13, c);
		top.add(la13);
                
		c.gridx = 1;
		c.gridy = row;
		la14 = new JLabel(md.formatUValue(p.gi.getImageHeight()), JLabel.LEFT);
		c.insets = new Insets(ygap, 0, 0, 0);
		gridbag.setConstraints(la14, c);
		top.add(la14);
                
		c.gridx = 2;
		c.gridy = row;
		lau10 = new JLabel(md.evo.def.unit, JLabel.LEFT);
		gridbag.setConstraints(lau10, c);
		top.add(lau10);
                
                
		// The value grid on pane starts again at row 0 with larger gaps and filling cells.
		ygap = 5;
		c.fill = GridBagConstraints.BOTH;
		row = 0;
		
		
		pane.setText(md.evo.blang.getText(305));
		c.gridx = 0;
		c.gridy = row;
                tsel = new JBorderPanel();
                tsel.setLayout(new GridLayout(1,2));
                tsel.setText(fullsetname);
                // If the folder has no templates, template stays null and loadSetFile gets a path
                // ending in "null", so it returns false unless such a file exists and the fields
                // keep their defaults.
                sets = getSetFiles(setPath);
                if (sets.size() > 0)
                  template = ((String) sets.elementAt(0)) + ".set";
                ch = new JComboBox();
               

                for  (int i = 0; i < sets.size(); ++i)
                   ch.addItem((String) sets.elementAt(i));
                tsel.add(ch);
                // The listener is added after the items, so filling the combo fires no action; the
                // first item, which addItem already selected, is loaded by the explicit
                // loadSetFile call below.
                ch.addActionListener(this);
                ch.setSelectedItem(template);
                loadSetFile(template);
                
                c.gridx = 0;
                c.gridy = row;
                // Placeholder text; it is replaced right away according to mode.
                la15 = new JLabel ("DIRECT", JLabel.LEFT); 
		c.insets = new Insets(ygap, XGAP, 0, XGAP);
                c.gridwidth = 1;
                tsel.add(la15);
                if (mode) 
                  la15.setText(DIRECT);
                else
                  la15.setText(INDIRECT);
		c.insets = new Insets(ygap, XGAP, 0, XGAP);
		pane.add(tsel);
		
		c.gridx = 2;
		c.gridy = row;
                
		bop = new JBorderPanel();
		bop.setText(md.evo.blang.getText(301));
                c.gridx = 2;
		c.gridy = row;
                rbg = new ButtonGroup();
                JPanel pz = new JPanel();
		cb = new JRadioButton(Integer.toString(1));
		cb1 = new JRadioButton(Integer.toString(2));
		cb2 = new JRadioButton(Integer.toString(3));
              
		cb.setSelected(true);
                rbg.add(cb);
                rbg.add(cb1);
                rbg.add(cb2);
                pz.add(cb);
                // Buttons for 2 and 3 heads are only shown when md.max_heads allows them, but they
                // stay in the group and are still selected by the mapping below.
                if (md.max_heads > 1 )
	           pz.add(cb1);
                if (md.max_heads > 2 )
		   pz.add(cb2);
                // The head count maps to a button as 1 to cb and 2 to cb1; any other value,
                // including 0 or more than 3, selects cb2.
                int d = beams;
                if (d == 1)
                  cb.setSelected(true);
                else if (d == 2) 
                  cb1.setSelected(true);
                else
                  cb2.setSelected(true);
                bop.add(pz);
                gridbag.setConstraints(bop, c);
		pane.add(bop);
                // Listeners are added after the first selection, so setup does not run
                // itemStateChanged; the later setSelected in setValues does, and sets beams to the
                // value it already holds.
                cb.addItemListener(this);
                cb1.addItemListener(this);
                cb2.addItemListener(this);
                
                pz.setEnabled(true);
                
		row = row + 2;
				
			
                c.gridx = 0;
		c.gridy = row;
		la2 = new JLabel(md.evo.blang.getText(58), JLabel.LEFT);
		c.insets = new Insets(ygap, XGAP, 0, XGAP);
		gridbag.setConstraints(la2, c);
		pane.add(la2);
		
		c.gridx = 0;
		c.gridy = row+1;
		tf2 = new JTextField(md.formatUValue(diameter));
		c.insets = new Insets(0, XGAP, 0, XGAP);
		gridbag.setConstraints(tf2, c);
		pane.add(tf2);
                tf2.addActionListener(this);
                tf2.addFocusListener(this);
		c.gridx = 1;
		c.gridy = row+1;
		lau2 = new JLabel(md.evo.def.unit, JLabel.LEFT);
                gridbag.setConstraints(lau2, c);
		pane.add(lau2);
                
                la2.setEnabled(true);
                tf2.setEnabled(true);
                lau2.setEnabled(true);
		
	        c.gridx = 2;
		c.gridy = row;
                la3 = new JLabel(md.evo.blang.getText(80)
                                 +" "+md.evo.blang.getText(82), JLabel.LEFT);
		c.insets = new Insets(ygap, XGAP, 0, XGAP);
                gridbag.setConstraints(la3, c);
		pane.add(la3);
		
		
		c.gridx = 2;
		c.gridy = row+1;
                tf3 = new JTextField(md.formatUValue(startGap));
		c.insets = new Insets(0, XGAP, 0, XGAP);
		gridbag.setConstraints(tf3, c);
		pane.add(tf3);
                tf3.addActionListener(this);
                tf3.addFocusListener(this);
                
		
		c.gridx = 3;
		c.gridy = row+1;
                lau3 = new JLabel(md.evo.def.unit, JLabel.LEFT);
		gridbag.setConstraints(lau3, c);
		pane.add(lau3);
                
                la3.setEnabled(true);
                tf3.setEnabled(true);
                lau3.setEnabled(true);
                
                row+=2;
                
		
		la5 = new JLabel(md.evo.blang.getText(36), JLabel.LEFT);
                c.insets = new Insets(ygap, XGAP, 0, XGAP);
                c.gridx = 0;
		c.gridy = row;
		gridbag.setConstraints(la5, c);
                pane.add(la5);
                
		
                
                c.gridx = 0;
                c.gridy = row+1;
                ch1 = new JComboBox();
                // Adding 0.1 seven times gives about 0.1 to 0.7; the eighth sum is about 0.8,
                // above the 0.75 limit, so the list has seven entries, and actionPerformed maps
                // index i back to (i+1)*0.1.
                for (double step = 0.1; step < 0.75; step += 0.1) {
                   System.out.println("Advance JComboBox: step="+step);
                   ch1.addItem(md.formatUValue(step));
                }
                c.insets = new Insets(0, XGAP, 0, XGAP);
                gridbag.setConstraints(ch1, c);
                // Selects the entry whose formatted text equals the template's advance; a value
                // formatting to none of the seven strings leaves the selection unchanged.
                ch1.setSelectedItem(md.formatUValue(advance));
                ch1.addActionListener(this);
                pane.add(ch1);
		
                
		c.gridx = 1;
		c.gridy = row+1;
		lau5 = new JLabel(md.evo.def.unit, JLabel.LEFT);
		gridbag.setConstraints(lau5, c);
		pane.add(lau5);
                
                la5.setEnabled(true);
                lau5.setEnabled(true);
		
                c.gridx = 2;
		c.gridy = row;
                la6 = new JLabel(md.evo.blang.getText(60), JLabel.LEFT);
		c.insets = new Insets(ygap, XGAP, 0, XGAP);
		gridbag.setConstraints(la6, c);
		pane.add(la6);
		
		
		c.gridx = 2;
		c.gridy = row+1;
                tf6 = new JTextField(md.formatUValue(speed));
		c.insets = new Insets(0, XGAP, 0, XGAP);
		gridbag.setConstraints(tf6, c);
		pane.add(tf6);
                tf6.addActionListener(this);
                tf6.addFocusListener(this);
		
		c.gridx = 3;
		c.gridy = row+1;
                lau6 = new JLabel(md.evo.blang.getText(62), JLabel.LEFT);
		gridbag.setConstraints(lau6, c);
		pane.add(lau6);
                
                la6.setEnabled(true);
                tf6.setEnabled(true);
                lau6.setEnabled(true);
                
                row+=2;
                
		
                la7 = new JLabel(md.evo.blang.getText(44), JLabel.LEFT);
                c.insets = new Insets(ygap, XGAP, 0, XGAP);
                c.gridx = 0;
		c.gridy = row;
		gridbag.setConstraints(la7, c);
                pane.add(la7);
		
                
                c.gridx = 0;
                c.gridy = row+1;
                tf7 = new JTextField(md.formatUValue(picture_start));
		c.insets = new Insets(0, XGAP, 0, XGAP);
		gridbag.setConstraints(tf7, c);
		pane.add(tf7);
                tf7.addActionListener(this);
                tf7.addFocusListener(this);
                
		c.gridx = 1;
		c.gridy = row+1;
		lau7 = new JLabel(md.evo.def.unit, JLabel.LEFT);
		gridbag.setConstraints(lau7, c);
		pane.add(lau7);
                
                la7.setEnabled(true);
                tf7.setEnabled(true);
                lau7.setEnabled(true);
		
                c.gridx = 2;
		c.gridy = row;
                la8 = new JLabel(md.evo.blang.getText(303), JLabel.LEFT);
		c.insets = new Insets(ygap, XGAP, 0, XGAP);
		gridbag.setConstraints(la8, c);
		pane.add(la8);
		
		
		c.gridx = 2;
		c.gridy = row+1;
                tf8 = new JTextField(md.formatUValue(distancePe));
		c.insets = new Insets(0, XGAP, 0, XGAP);
		gridbag.setConstraints(tf8, c);
		pane.add(tf8);
                tf8.addActionListener(this);
                tf8.addFocusListener(this);
		
		c.gridx = 3;
		c.gridy = row+1;
                lau8 = new JLabel(md.evo.def.unit, JLabel.LEFT);
		gridbag.setConstraints(lau8, c);
		pane.add(lau8);
                
                la8.setEnabled(true);
                tf8.setEnabled(true);
                lau8.setEnabled(true);
		
				
		row = row + 3;
			
                c.gridx = 0;
		c.gridy = row;
		c.insets = new Insets(ygap, XGAP, 0, XGAP);
		
                // This button runs actionPerformed's commit path (head commands, createJob, hide);
                // bt1 below only hides the dialog.
                bt = new JButton(md.evo.blang.getText(18));
		gridbag.setConstraints(bt, c);
                bt.addActionListener(this);	
	        bt.addMouseListener(new OHMouse(md.hp, md.evo.blang.getHelp(25)));
		pane.add(bt);
                bt.setEnabled(true);
		
		c.gridx = 2;
		c.gridy = row;
		bt1 = new JButton(md.evo.blang.getText(19));
		c.insets = new Insets(ygap, XGAP, 0, XGAP);
		gridbag.setConstraints(bt1, c);
		bt1.addActionListener(this);
		bt1.addMouseListener(new OHMouse(md.hp, md.evo.blang.getHelp(26)));
		pane.add(bt1);
                bt1.setEnabled(true);
	
		
		// Custom colours are applied only when the look-and-feel settings ask for them; otherwise
		// Swing defaults remain.
		if (md.evo.glf.setColors) {
                   body.setBackground(md.evo.glf.bg);
                   bt1.setBackground(md.evo.glf.cancol);
                   bt.setBackground(md.evo.glf.okcol);
                   tf8.setBackground(md.evo.glf.tbg);
                   tsel.setBackground(md.evo.glf.bg);
                   top.setBackground(md.evo.glf.bg);
                   top.setForeground(md.evo.glf.fg);
                   pane.setBackground(md.evo.glf.bg);
                   pane.setForeground(md.evo.glf.fg);
                   tf7.setBackground(md.evo.glf.tbg);
                   tf6.setBackground(md.evo.glf.tbg);
                   ch1.setBackground(md.evo.glf.cbg);
                   tf3.setBackground(md.evo.glf.tbg);
                   tf2.setBackground(md.evo.glf.tbg);
		   cb2.setBackground(md.evo.glf.bg);
                   cb1.setBackground(md.evo.glf.bg);
		   cb.setBackground(md.evo.glf.bg);
                   pz.setBackground(md.evo.glf.bg);
		   bop.setBackground(md.evo.glf.bg);
                   ch.setBackground(md.evo.glf.cbg);
		}
		body.add("North", top);
                body.add("Center", pane);
                getContentPane().add(body);
		pack();
			
		// Closing the window only hides it, the same as bt1, so nothing is sent or saved.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
                
		// Copies the loaded template values into the text fields, radio buttons, mode label and
		// titles.
		setValues();
	}
	
	/**
	 * Returns base names of regular files whose names end in ".set" in any case, e.g. "Roll.SET"
	 * gives "Roll"; a missing or unreadable folder makes list() return null and yields an empty
	 * Vector. A file named just ".set" keeps its full name, because its only dot is at index 0.
	 */
	public Vector getSetFiles(String path) {
		Vector v = new Vector();
		File fd = new File(path);
		String[] list = fd.list();
		if (list == null)
			return v;
		for (int n = 0; n<list.length; n++) {
			fd = new File(path, list[n]);
			String tmp = list[n].toLowerCase();
			if (fd.isFile() && tmp.endsWith(".set")) {
				tmp = list[n];
				int i = tmp.lastIndexOf(".");
				if (i > 0)
					tmp = tmp.substring(0, i);
				v.addElement(tmp);
			}
		}
		return v;
	}
	
	/**
	 * Reads KEY=VALUE lines into the fields; lines starting with '#' and lines without '=' are
	 * skipped, unknown keys are ignored, and a key that appears twice keeps its last value. The
	 * value ends at the first tab after '=', else at the first '#', else at the end of the line,
	 * so "SPEED=12\t# m/min" gives key "SPEED" and value "12". Keys are not trimmed, so "SPEED
	 * =12" matches nothing. A malformed number throws NumberFormatException out of the method
	 * after the reader is closed, with earlier keys already applied.
	 */
	public boolean loadSetFile(String name) {
		BufferedReader br = null;
		String res0, res1;
		String path = setPath + File.separator + name;
        File fdes = new File(path);
        if (!fdes.exists()) {
            System.out.println("loadSetFile() Can not load DLRG template file ("+path+") , File does not exist !");
			return false;
        }
		try {
			br = new BufferedReader(new InputStreamReader(
						new FileInputStream(fdes)));
		} catch(FileNotFoundException e) {
                        System.out.println("Exception "+e);
			return false;
		}
		try {
			while ((res0 = br.readLine()) != null) {
				if (!(res0.startsWith("#") )) {
					int q = res0.indexOf('=');
					if (q >= 0) {
						int ii = res0.indexOf('\t', q + 1);
						// Because the search starts after '=', a result of 0 or less can only be
						// -1, meaning not found.
						if (ii <= 0)
							ii = res0.indexOf('#', q + 1);
						if (ii <= 0)
							ii = res0.length();
						res1 = res0.substring(q + 1, ii);
						res0 = res0.substring(0, q);

						if (res0.equals("MODE")) { 
							res1 = res1.toLowerCase();
							if (res1.startsWith("direct") )
								mode = true;
							else
								mode = false;
                                                        continue;
                                                }
						if (res0.equals("FULLSETNAME")) {
							fullsetname = res1;
                                                        continue;
                                                }
						if (res0.equals("ROLLERDIAMETER")) { 
							diameter = (Double.valueOf(res1)).doubleValue();
                                                        continue;
                                                }
						if (res0.equals("STARTGAP")) { 
							startGap = (Double.valueOf(res1)).doubleValue();
                                                        continue; 
                                                }
						if (res0.equals("HEADCOUNT")) { 
							// Integer.parseInt rejects surrounding blanks, so the value is
							// trimmed; Double.valueOf in the other branches already ignores them.
							beams = Integer.parseInt(res1.trim());
                                                        continue;
						}
						if (res0.equals("HEADDISTANCE")) {
							headDistance = (Double.valueOf(res1)).doubleValue();
                                                        continue;
                                                }
						if (res0.equals("HEADDISTANCE2")) { 
							headDistance2 = (Double.valueOf(res1)).doubleValue();
                                                        continue;
                                                }
						if (res0.equals("ADVANCE")) {
							advance = (Double.valueOf(res1)).doubleValue();
                                                        continue;
                                                } 
						if (res0.equals("SPEED")) { 
							speed = (Double.valueOf(res1)).doubleValue();
                                                        continue;
                                                }
						if (res0.equals("XOFFSET")) { 
							picture_start = (Double.valueOf(res1)).doubleValue();
                                                        continue;
                                                }
						if (res0.equals("DISTANCEPE")) { 
							distancePe = (Double.valueOf(res1)).doubleValue();
                                                }	
					}
				}
			}
                        br.close();
		} catch (IOException e) {
            System.out.println("loadSetFile in Dlrg.java : "+e);
			return false;
		} finally {
			try {
				br.close();
			} catch (IOException e) {
			}
		}
		return true;
	}

	/**
	 * Only the head panel title and the two buttons get new language texts; the other labels keep
	 * the texts they were built with.
	 */
	public void setStrings() {
		bop.setText(md.evo.blang.getText(301));
                bt.setText(md.evo.blang.getText(18));
                bt1.setText(md.evo.blang.getText(19));
        }
	
	public void setUnitLabel() {

	}
	
	/**
	 * Pushes the numeric fields back into their widgets, so after a template change or a rejected
	 * entry the display matches the stored values.
	 */
	public void setValues() {
                tf2.setText(md.formatUValue(diameter));
                tf3.setText(md.formatUValue(startGap));
                tf6.setText(md.formatUValue(speed));
                tf7.setText(md.formatUValue(picture_start));
                tf8.setText(md.formatUValue(distancePe));
                int d = beams;
                if (d == 1)
                  cb.setSelected(true);
                else if (d == 2) 
                  cb1.setSelected(true);
                else
                  cb2.setSelected(true);
                if (mode) 
                  la15.setText(DIRECT);
                else
                  la15.setText(INDIRECT);
                pane.setText(md.evo.blang.getText(305));
                tsel.setText(fullsetname);
         }
	
	/**
	 * Reports whether any field entry has been accepted since the dialog was built.
	 */
	public boolean getState() {
          return State;
        }
        
       /**
        * Shows the file dialog, then loads each chosen file with loadAnImage and returns true only
        * if every file loads. Each load replaces md.jobO, so with several files only the last
        * remains in Par 0. The first failure disposes the dialog and returns false at once,
        * leaving md.loadAn false.
        */
       public boolean doLoad(MotorDialog md) {
          String sDir = "";
          // Start mode bits for GFileDialog; file-name matching and the FTP protocol each add one
          // more bit.
          int gfMode = 257;

          if(md.evo.dProp.getDoFileNameMatch()) {
                 gfMode |= 0x40;
          }

          if (md.evo.dProp.getFTPProtokoll() ) {
            gfMode |= 0x80;
          }
          GFileDialog gfd = new GFileDialog(md.evo, md,
                 md.evo.SystemPath,
                 md.evo.blang.getText(7),
                 gfMode,
                  md.evo.dProp.alwaysCopy,
                  md.evo.dProp.alwaysMove,false);



		// A true result from presetDirectory aborts before the dialog is shown.
		if(gfd.presetDirectory(md.CustomPath,md.evo.dProp.getNetTimeout())) {
			gfd.dispose();
			return false;
        }
		gfd.setImageFilter();
		
                if(md.mdef != null)
                  gfd.setDefaults(md.mdef.matchC);
		
             
                gfd.setVisible(true);
             
                
		// A null directory means the dialog ended without a choice, so nothing is loaded.
		sDir = gfd.getDirectory();
                System.out.println("Dlrg: sDir="+sDir);
		if(sDir != null) {
			md.CustomPath = sDir;
			if(md.mdef != null) {
                                md.mdef.lastPath = md.CustomPath;
				md.mdef.matchC = gfd.getMatchCase();
                        }
              
                        
			int nn = 0;
                        GFileObject gfo[];
			if ((gfo = gfd.getFile()) != null) {   
                            nn = gfo.length; 
                          // md.loadAn is false while the files load; for an FTP file loadAnImage
                          // overwrites it with GetFtpFile's value.
                          md.loadAn = false;
			  for(int i = 0; i < nn; i++)
				if (!loadAnImage(md, sDir, gfo[i])) {
                                  gfd.dispose();
                                  return false;
                                }
		          md.loadAn = true;
		          gfd.dispose();
                          return true;
                        }	
                      	gfd.dispose();
                      	return false;		
                }else {
                gfd.dispose();
                return false;
                }
        }
        
        /**
         * Needs a directory of at least one character and a file name of at least three; otherwise
         * it returns false with no alarm. It replaces g.jobO with a fresh default job and puts the
         * checked image into its Par 0. The Par keeps the local directory from g.lenPath, while
         * the converted sDir only feeds the alarm text and the FTP download.
         */
        private boolean loadAnImage(MotorDialog g, String sDir, GFileObject gfo) {
			String sFile = gfo.getFilename();
            System.out.println("loadAnImage: sDir="+sDir+" filename="+sFile);
			String newPath = g.CustomPath;
			if(sDir != null && sFile != null && sFile.length() >= 3 && sDir.length() >= 1) {
				g.lenPath = sDir;
				g.lenFile = sFile;
				// Local directories are turned into network paths for the messages unless noPath is
				// set; ftp URLs are kept as they are. The image is read and the job saved in its
				// local folder: createJob sends the network path.
				if (! sDir.startsWith("ftp://") && !g.evo.dProp.getNoPath()) {
					NetTbl nettbl = new NetTbl();
					sDir = nettbl.getNetPath(g.evo.drives, sDir);
				}
				
				g.jobO = new JobObject(2);
                                g.jobO.setToThisdefault();
				Par p = g.jobO.getParAt(0);

				p.setImages(sFile);
				p.setIPath(g.lenPath);
                                
				HandlePar job = new HandlePar(g.uda, g,g.evo);
				// A null result means the file is not a usable image; the user gets an alarm, a
				// log line is written and the new job keeps its default Par.
				Par ca = job.checkImage(p, g.evo.drives);
				if(ca == null) {
					String[] txt = new String[1];
					txt[0] = sDir + sFile + g.evo.blang.getMessage(3);
                                        md.Alarm(txt, Alarmbox.ALARM, null);
					g.log.writeLog(
							"DLRG" +
							".loadAnImage" +
							sDir+sFile +
							" is not a valid Image (from checklen) !");
					return false;
				}
				// Continues with a copy built from the checked Par rather than the one filled
				// above.
				p = p.copyPar(ca);
			
				if (sDir.startsWith("ftp://")) {
					ProgressInterface pif = null;
					GetFtpFile gff = new GetFtpFile(md.evo, g, 
                                                pif, g.evo.SystemPath,
						g.evo.blang, 
						g.move, false);
                                
					// The FTP file is fetched into g.CustomPath; on success the Par points at the
					// local copy through a local URL and is no longer marked as FTP.
					gff.getFile(sDir, gfo, newPath, g.evo.dProp.getNetTimeout(),g.evo.drives, g.loadAn, g.lenPath);
					if (gff.error) {
						String[] txt = new String[2];
						txt[0] = sDir + sFile + g.evo.blang.getMessage(70);
						txt[1] = gff.errorinfo;
                                                md.Alarm(txt, Alarmbox.ALARM, null);
						g.log.writeLog(
								"Dlrg" +
								".loadAnImage" +
								sDir+sFile +
								" is not a valid Image !");
						return false;
					}
					g.loadAn = gff.getLoadAn();
					p.setImages(gff.getNewName());
					NetTbl nettbl = new NetTbl();
					p.setIPath(nettbl.toLocalURL(gff.getNewPath()));
					p.setIsFtp(false);
					newPath = gff.getDestPath();
				}
				g.jobO.setParAt(p, 0);
				return true;
			}
			return false;
            }

       /**
        * Turns the fields into Par 0 settings, saves the job as a ".par" file and, when the image
        * folder has a network path, queues that file on the controller. For example, diameter 100
        * gives circumference 314.159, and startGap 5 with picture_start 20 gives absolute position
        * 25. It returns false only when saving fails; a missing network path or a result not
        * ending in ".par" still returns true.
        */
       private boolean createJob() {
           Par p = md.jobO.getParAt(0);
           p.setCircumference(diameter * Math.PI);
           p.setResultingAdvance(advance);
           p.setSpeed(speed);
           p.gi.setClipXStart(0);
           p.setAbsolutePosition(startGap + picture_start);	
           // Direct mode measures Y from the start of the circumference: distancePe 10 and image
           // height 50 give 10 to 60. Indirect mode measures from the end: with circumference
           // 314.159 the image spans 254.159 to 304.159.
           if (mode) {
             p.gi.setYPosition(distancePe);
             p.setYStop(distancePe + p.gi.getImageHeight());
           } else {
             double tmp = diameter * Math.PI - distancePe;
             p.gi.setYPosition(tmp - p.gi.getImageHeight());
             p.setYStop(tmp);
           }
           // placed: the job's resolution, and with it its speed, is that of its placed images
           p.gi.setPositioned(true);
           if (md.mProps.invert)
              p.setColorTrans("invert");
            else
              p.setColorTrans("normal");
           p.setColors();
           HandlePar job = new HandlePar(md.uda, md, md.evo);
		String name;
		NetTbl nettbl;
		String f ="";

		int i;
                Par[] pp = new Par[2];
                pp[0] = p.copyPar(p);
                name = p.getImages();
                // The image extension is replaced, so "logo.tif" gives "logo.par"; a name without
                // a dot after its first character, such as "README", only gets ".par" appended.
                i = name.lastIndexOf(".");
		if (i > 0)
			name = name.substring(0, i);
		name += ".par";
                md.jobO.setParAt(p, 0);
                // the plate of the home's defaults (plate_name of .gui.def), whose energy gives the power
                md.jobO.setPlateName(md.evo.def.getNPlateName());
                HandlePar.SaveParams sap = job.makeSaveParams(); 
                sap.secuflex = false;
                sap.cdi = false;
                sap.revertOutput = false;
                sap.serverRunsLocal = true;
                sap.tpl = false;
                sap.add = false;
                sap.last = true;
                sap.enableFilm = false;
                sap.clamp = false;
                sap.useBeamSelectionProtokoll = true;
                sap.disableUV = false;
                sap.disableBEUV = false;
                sap.rawPar = false;
                sap.laserOnCol = md.laserOnCol;
                sap.selected = 0;
                sap.machineType = md.evo.machineType;
                sap.partialPlateRpm = md.partialPlateRpm;
                sap.singeTabBeam = 8;
                sap.productivityBeam = 0;
                sap.user = md.evo.User;
                sap.Reversion = VersionInfo.getMajorVerString();
                // The job file goes into the image's own folder under the derived ".par" name.
                sap.sDir = p.getIPath();
                sap.sFile = name;
                sap.snap = md.evo.dProp.getSnapThreshold();
                sap.maxRpm = -1d;
                sap.powerValues = null;
                sap.bs = null;
		CalcObject co = new CalcObject();
                co.batch = -1;
                name = job.saveJob(md.evo.ps, md.evo.drives, md.jobO, sap, co);
                // A null name means saveJob failed; the user sees the folder and file, and no
                // command is sent.
                if (name == null) {
                		String[] txt = new String[2];
                		txt[0] = md.evo.blang.getMessage(178);
                		txt[1] = p.getIPath()+sap.sFile;
                		md.Alarm(txt, Alarmbox.ALARM, null);
                		return false;
                }
                // The name returned by saveJob, not sap.sFile, is the one queued and must end in
                // ".par".
                f = name;
				String netPath = "";
                {
                    nettbl = new NetTbl();
                    netPath = nettbl.getNetPath(md.evo.drives, p.getIPath());
                }
                
                md.log.writeLog("Dlrg.createJob(): noPath="+md.evo.dProp.getNoPath()+" netPath="+netPath);
                // With no network path for the image folder the job stays saved but is not queued,
                // and no message is shown.
                if(netPath != null ) {
		    String uString = null;

	            // The job name is sent before the add command, so the controller gets the
	            // user-based name first.
	            md.sendInfo(Gravd_Commands.CMD_SETNAME, " NAME=" + md.evo.User + ".DLRG");
			if (f.endsWith(".par")) {
				    try {
				        // A netPath and name that do not form a valid URL are sent as the plain
				        // joined string; controllers using the newer protocol get a "URL=" prefix.
				        URL ur = new URL(netPath+f);
				        uString = ur.toExternalForm(); 
				    }catch(MalformedURLException e) {
					uString = netPath+f;
				        md.log.writeLog("Dlrg.createJob(): "+e+", use "+uString);
				    };
				    if (md.evo.is50Protocoll)
					    uString = "URL="+uString;
				    md.log.writeLog("Dlrg.createJob() send cmd_add mit :"+uString);
					md.sendInfo(Gravd_Commands.CMD_ADD, " " + uString);
					md.log.writeLog("Start: job :netPath="+netPath+", file="+f+ " eingereiht, using URL="+uString);
					String[] txt = new String[2];
					txt[0] = netPath+f + " " + md.evo.blang.getMessage(10);
					md.Alarm(txt, Alarmbox.ALARM, null);

			} else {
					String[] txt = new String[2];
					txt[0] = md.evo.blang.getMessage(60);
					md.Alarm(txt , Alarmbox.ALARM, null);
			}
                }
                md.jobO.setParAt(p, 0);
                return true;
                
        }
	 
	 	
	/**
	 * OK sends the head count and head offsets as controller values, with the second head distance
	 * only when more than two heads exist, then builds the job and hides the dialog whatever
	 * createJob returns. The head distances come only from the template, and startGap doubles as
	 * the head X offset. The template combo reloads values, and keys missing from the new template
	 * keep their old values.
	 */
	public void actionPerformed(ActionEvent ev) {
		if (ev.getSource() == bt) {
                      md.heads = beams;
                      {
                        md.sendInfo(Gravd_Commands.CMD_SETRCVALUE, " NAME=HEADS VALUE=" + Integer.toString(md.heads));
                        md.sendInfo(Gravd_Commands.CMD_SETRCVALUE, " NAME=HEADDISTANCE VALUE=" + Double.toString(headDistance));
                        md.sendInfo(Gravd_Commands.CMD_SETRCVALUE, " NAME=HEADXOFFSET VALUE=" + Double.toString(startGap));
                        if (md.max_heads > 2)
                          md.sendInfo(Gravd_Commands.CMD_SETRCVALUE, " NAME=HEADDISTANCE_2 VALUE=" + Double.toString(headDistance2));
                      }
                      createJob();
                      setVisible(false);
                } else if (ev.getSource() == bt1) {
                    setVisible(false);
                } else if (ev.getSource() == ch) {
                     String item = ch.getSelectedItem().toString();
                     template = item + ".set";
                     loadSetFile(template);       
                     setValues();
                } else if (ev.getSource() == ch1) {
                     int n;
                     
                     // The advance is rebuilt from the index rather than parsed from the text:
                     // index 2 gives 3*0.1, about 0.3.
                     n = ch1.getSelectedIndex() + 1;
                     advance = (double) n*0.1;
                      System.out.println("Advance selected:"+n+" new advance="+advance);
                     ch1.setSelectedItem(md.formatUValue(advance));
                     
                     // A positive picture start is moved down to a whole number of advance steps,
                     // so it stays a multiple of the chosen advance.
                     if (picture_start > 0d) {
                       picture_start = roundAdvance(picture_start, advance);
                       tf7.setText(md.formatUValue(picture_start));
                     }  
                } else  
                  checkInput((JTextField) ev.getSource());
        }
                     
	
	/**
	 * Only SELECTED events change beams; the DESELECTED event of the previous button is ignored,
	 * and any pending help popup is stopped first.
	 */
	public void itemStateChanged(ItemEvent e) {
            if (md.hp != null) {
		md.hp.stopHelp();
	    }
            int state; 
            state = e.getStateChange();
            if (e.getSource() == cb){
                if (state == e.SELECTED) beams = 1;               
                      
            }
        	
            else if (e.getSource() == cb1) {
               if (state == e.SELECTED) beams = 2;
                      
            }
            else if (e.getSource() == cb2) {
                if (state == e.SELECTED) beams = 3;
                
            }
        
	}

        /**
         * Selecting all text on focus lets a typed value replace the old one at once.
         */
        public void focusGained(FocusEvent e) {
            ((JTextField)e.getSource()).selectAll();
        }
	
	/**
	 * Leaving a field validates it just as Enter does, so a value is checked even without Enter.
	 */
	public void focusLost(FocusEvent e) {
		JTextField tf = (JTextField) e.getSource();
                checkInput(tf);
	}
        
        /**
         * Truncates toward zero to a whole number of steps: 0.75 with step 0.1 gives 0.7. With a
         * step of 0, as when no template set ADVANCE, the result is zero for any input.
         */
        private double roundAdvance (double in, double adv) {
           int n;
           // The quotient is taken at float precision so that binary rounding error just below a
           // whole step does not lose that step.
           n = (int) (float) (in/adv);
           return n * adv;
        }
        
        /**
         * Parses the field's text, converts lengths from the display unit to mm and stores the
         * value only if it is in range; otherwise the field's previous value is restored. Either
         * way the field is rewritten from the stored value, so invalid text never stays visible.
         * Accepted ranges are: diameter at least 10 with circumference at most md.maxCirc, start
         * gap above 0 up to md.maxAcross, speed 3 to 20 with no unit conversion, picture start
         * after snapping 0 to the image width, and |distancePe| plus the image height within the
         * current circumference.
         */
        private void checkInput(JTextField tf) throws NumberFormatException {
          Par p = md.jobO.getParAt(0);
          double tmp = 0d,  x;
          boolean tst = false;
          // sw records which field is being checked and selects both the range test and the
          // restore branch.
          int sw = -1;

         if (tf == tf2) {
	  tmp = diameter;
          sw = 2;
         }
         else if (tf == tf3) {
	  tmp = startGap;
          sw = 3;
         }
         else if (tf == tf6) {
	  tmp = speed;
          sw = 6;
         }
         else if (tf == tf7) {
	  tmp = picture_start;
          sw = 7;
         }
         else if (tf == tf8) {
	  tmp = distancePe;
          sw = 8;
         }
         
         if (md.hp != null) {
		md.hp.setDelay(1);
		md.hp.stopHelp();
	    }
         try {
           // Text that is not a number also raises NumberFormatException and takes the same
           // restore path as an out-of-range value.
           x = Double.valueOf(Converter.getText(tf.getText())).doubleValue();
          switch (sw) {
             
          case 2: diameter = Converter.UnitTomm(x, md.evo.def.unit);
            if ((diameter < 10) || (diameter * Math.PI > md.maxCirc))
              throw new NumberFormatException();
            break;
           
          case 3: startGap = Converter.UnitTomm(x, md.evo.def.unit);
            if ((startGap <= 0) || (startGap > md.maxAcross))
              throw new NumberFormatException();
            break;
          case 6: speed = x;
            if ((speed < 3.0) || (speed > 20.0))
              throw new NumberFormatException();
            break;
            
          case 7: picture_start = Converter.UnitTomm(x, md.evo.def.unit);
            // The entry is snapped to whole advance steps before the range test, so typing 0.75
            // with advance 0.1 stores 0.7.
            picture_start = roundAdvance(picture_start, advance);
            if (picture_start < 0.0d || 
                picture_start > p.gi.getImageWidth())
              throw new NumberFormatException();
            break;
            
          case 8: distancePe = Converter.UnitTomm(x, md.evo.def.unit);
            if (Math.abs(distancePe) + p.gi.getImageHeight() > diameter * Math.PI)
              throw new NumberFormatException();
            break;
           }
          tst = true;
         } catch(NumberFormatException e) {
            // x takes the old value, so speed, the only field shown with formatValue, shows its
            // previous value again after a rejected entry.
            x = tmp;
            switch (sw) {
             
          case 2: diameter = tmp;
            break;
            
          case 3: startGap = tmp;
            break;
            
          case 5: advance = tmp;
            break;
            
          case 6: speed = tmp;
            break;
            
          case 7: picture_start = tmp;
            break;
            
          case 8: distancePe = tmp;
            break;
             
          }
          tst = false;
        
         }
         
         if (sw == 2 || sw == 3 || sw == 7 || sw == 8)
           tf.setText(md.formatUValue(sw == 2 ? diameter : sw == 3 ? startGap : sw == 7 ? picture_start : distancePe));
         else
           tf.setText(md.formatValue(x));
         // OR-ing keeps State true after a later rejected entry; it only records that some entry
         // succeeded.
         State |= tst;
        
        }
	
}

/*
 * Shows read-only job values in a GridBagLayout as label and field pairs, two pairs per row, with
 * the border title naming the job. The constructor always builds the fields for size, height, RPM,
 * laser power, circumference and drum name. In popup mode it also adds plate, plate type,
 * estimated time, ID, file, advance and beam rows. updateValues fills the fields from a Job, or
 * falls back to setDefault for null, refreshes the job's status icons and tooltip through
 * updateIconState, and repaints the dialog. The popup-only fields are touched only when isPopup,
 * because they stay null otherwise.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Gui.io.WriteOldPar;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class JobDisplay extends JBorderPanel {
	MotorDialog				md;

	/**
	 * makeGroup builds its own labels, so these stay null except la8, which it stores when asked.
	 */
	JLabel					la, la1, la2, la3, la4, la5, la6, la7, la8, la9, la10;
	JTextField				tf1, tf3, tf5, tf7, tf9, tf10;
	JTextField 				ptf1, ptf2, ptf3, ptf4, ptf6, ptf5;
	JTextField 				tf8;
	JLabel					pla1, pla2, pla3, pla4, pla5, pla6;
	String					empty	= "-----------------";
	String					title	= "Job Info:";
	boolean isPopup;

	GridBagConstraints		c;
	GridBagLayout			gridbag;

	// --------------------------------------------------------
	public JobDisplay(MotorDialog m, boolean isPopup) {
		md = m;
		this.isPopup=isPopup;
		JBorderPanel pane = this;
		gridbag = new GridBagLayout();
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;

		if (md.evo.glf.setColors) {
			pane.setBackground(md.evo.glf.bg);
			pane.setForeground(md.evo.glf.fg);
		}

		pane.setLayout(gridbag);
	
		int row = 0;	
		// Each cell has a left inset of 5 and a right inset of 2.
		int xgap=5,min=2;
		
		c.gridwidth = 1;
		c.insets = new Insets(0, xgap, 0, min);
		tf5 = makeGroup(la4, pane, 0, row, md.evo.blang.getText(195),true);
		tf7 = makeGroup(la6, pane, 2, row, md.evo.blang.getText(49),true);

		row++;
		tf1 = makeGroup(la, pane, 0, row, md.evo.blang.getText(60),true);
		// In DLRG mode the laser power and drum fields are created and filled but never added to
		// the panel.
		tf3 = makeGroup(la2, pane, 2, row, md.evo.blang.getText(188),!md.isDLRG());

		row++;		
		tf9 = makeGroup(la9, pane, 0, row, md.evo.blang.getText(57),true);
	
		tf10 = makeGroup(la10, pane, 2, row, md.evo.blang.getText(328),!md.isDLRG());
		
		row++;		
		// The popup rows begin one grid row further down.
		if(isPopup) {
			row++;
			ptf1 = makeGroup(pla1, pane, 0, row, md.evo.blang.getText(140),true);
			ptf2 = makeGroup(pla2, pane, 2, row, md.evo.blang.getText(150),true);
			row++;
			ptf3 = makeGroup(pla3, pane, 0, row, md.evo.blang.getText(447),true);
			ptf6 = makeGroup(pla6, pane, 2, row, md.evo.blang.getText(36),true);	
			row++;
			ptf5 = makeGroup(pla5, pane, 0, row, md.evo.blang.getText(233),true); 
			ptf4 = makeGroup(pla4, pane, 2, row, "ID:",true);
			row++;		
			// The label for the beam field is kept in la8 so both can be shown or hidden together.
			tf8 = makeGroup(la8, pane, 0, row, md.evo.blang.getText(470),true,true);
		} 
		
		addMouseListener(new MyMouseListener());
	

	}

	private  JTextField makeGroup(JLabel la, JPanel pane, int x, int row, String text,boolean addit) {
		return makeGroup(la, pane, x, row, text,addit,false);
	}
	
	
	private  JTextField makeGroup(JLabel la, JPanel pane, int x, int row, String text,boolean addit,boolean setL8) {
		c.gridwidth = 1;
		c.gridx = x;
		c.gridy = row;
		la = new JLabel(text, SwingConstants.RIGHT);
		gridbag.setConstraints(la, c);
		pane.add(la);		
		c.gridx = x + 1;
		c.gridy = row;
		JTextField tf = getVObject();
		gridbag.setConstraints(tf, c);
		// The field is always returned, even when it is not added, so callers can still set its
		// text.
		if(addit)
			pane.add(tf);
		if(setL8)
			this.la8=la;
		return tf;
	}

	public  JTextField getVObject() {
		// 12 columns wide, non-editable, with the panel background when custom colors are on.
		JTextField t = new JTextField(12);
		if (md.evo.glf.setColors)
			t.setBackground(md.evo.glf.bg);
		t.setEditable(false);
		return t;
	}

	public  JLabel getCVObject() {
		return new JLabel(empty, SwingConstants.LEFT);
	}

	// --------------------------------------------------------
	public  void setDefault() {
		tf1.setText(" ");
		tf3.setText(" ");
		tf5.setText(" ");
		tf7.setText(" ");
		tf9.setText(" ");
		tf10.setText(" ");
		if(isPopup) {
			ptf1.setText("");
			ptf2.setText("");
			ptf3.setText("");
			ptf4.setText("");
			ptf5.setText("");
			ptf6.setText("");
			tf8.setText(" ");
		}

		setText(title);
	}
	
	// Update Plate icons
	public void updateIconState(Jobs.Job j) {
		// get job plate element or default plate info
		PlateElement pe = md.evo.plates.elementAt(j.getPlateName());
		// The job's own plate element, cloned, replaces the default plate; if cloning fails the
		// default is kept.
		if (j.pe != null)
			try {
				pe = j.pe.clone();
			} catch (Exception e) {
			}

		String tmp = title;

		tmp += " " + j.file;
		if (j.plate_type == 4)
			tmp += " partial";
		else
		if (j.plate_type == 3)
			tmp += " film";

		// Icon 1 shows main UV only if the plate has it and the machine has hasUV or hasRLanUV;
		// icon 2 needs back UV and hasBE; icon 3 follows aeID.
		boolean hasUVMain = pe.hasMainUV() & (md.mOh.hasUV | md.mOh.hasRLanUV);
		j.setIconVisible(1, hasUVMain);
		j.setIconVisible(2, pe.hasBackUV() & md.mOh.hasBE);

		j.setIconVisible(3, j.aeID);

		j.updateStatusInfo();
		
		//get new Tooltip Text
		String tip="Status: "+md.model.jobs.translateStatusToUiQid(j.status);		
		if (pe.hasMainUV())
			tip += " ," + md.evo.blang.getText(753);
		if (pe.hasBackUV())
			tip += " ," + md.evo.blang.getText(754);
		if (j.aeID)
			tip += " ," + md.evo.blang.getText(1202);
		tip += " , " + md.evo.blang.getText(776) + " " + j.prio;
		j.setToolTipText(tip);
	}


	public  void updateValues(Jobs.Job j, int row) {
		if (j == null)
		{
			setDefault();
			md.repaint();
			return;
		}

		tf1.setText(Converter.formatDouble(j.rpm, md.evo.def.Displaydigits, 1) + " RPM");
		
		tf3.setText(Converter.formatDouble(j.laserPower, md.evo.def.Displaydigits, 1) + " "+md.evo.blang.getText(189));
		tf5.setText(md.formatValueWithUnit(j.jobsize));
		tf7.setText(md.formatValueWithUnit(j.getHeight()));
		tf9.setText(md.formatValueWithUnit(j.getCircumference()));
		tf10.setText(j.getDrum_Name());
		
		updateIconState(j);

		String tmp = title;

		tmp += " " + j.file;
		if (j.plate_type == 4)
			tmp += " partial";
		else
		if (j.plate_type == 3)
			tmp += " film";

		updateIconState(j);
		if(isPopup) {
			// The row number is appended to the title, for example "Job Info: a.tif (3)".
			tmp+=" ("+row+")";
			ptf1.setText(j.getPlateName());
			ptf2.setText(WriteOldPar.identifyPlateType(j.plate_type));
			// Integer division: estTime 7200 with beamNo 2 gives 7200/60/2 = 60, shown as "60min";
			// a beamNo of 0 throws ArithmeticException.
			ptf3.setText(new Integer(j.estTime / 60 /md.beamNo).toString()+"min");
			ptf4.setText(j.Id);
			ptf5.setText(j.file);
			ptf6.setText(md.formatValueWithUnit(j.adv));
			int adv_beams = j.getAdvBeam();
			tf8.setText(new Integer(adv_beams).toString());
			// Uses the same beam-info rule as the job table's row coloring.
			tf8.setVisible(j.beams >= 0 & (md.mProps.showBeamInfo | md.serviceMode));
			la8.setVisible(j.beams >= 0 & (md.mProps.showBeamInfo | md.serviceMode));
		}
		setText(tmp);
		md.repaint();
	}
	
	
	// Mouse listener that reports right clicks on the display.
		class MyMouseListener extends MouseAdapter {

			public void mousePressed(MouseEvent e) {
				int button_now = e.getModifiers();

				// A right press only writes a console message.
				if ((button_now & md.right_Button_Mask) > 0) {

					if (e.getClickCount() >= 1)
					System.out.println("Right mousePressed clicked in JobDisplay !");
				}
			}

		}
		

}

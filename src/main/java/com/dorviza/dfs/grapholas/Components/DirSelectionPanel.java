/*
 * Edits a PathModel's string value through a text field and browse and clear buttons. A path typed
 * and confirmed with Enter, or picked in a file chooser, is checked by the model's
 * checkForIllegalChars with connectionType set to 0 for the call and written to the model only if
 * no error is reported; clear sets the value to null. Model value events rewrite the field and
 * state events enable or disable all controls. The frame set by setParentFrame is the parent for
 * the chooser and the check.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.PathModel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class DirSelectionPanel extends JPanel implements ActionListener, ValueChangeListener, StateChangeListener{

	public JLabel la; //Label
	public JButton browse,clear;
	public JTextField ptf;
	public JFrame parnt;
	public PathModel dm;

	public DirSelectionPanel(PathModel dm)
	{
		this.dm = dm;
		la= new JLabel(dm.getLabelText(),SwingConstants.LEFT);
		String t=(String)dm.getValue();
		if (t==null) t="";
		// The field is at least 15 columns wide, or as wide as a longer starting path: a
		// 40-character path gives 40 columns.
		int len=Math.max(t.length(),15);		
		
		ptf=new JTextField(t,len);
		
		ptf.setEditable(dm.isEditable());
		// Non-editable models get the "inactiveCaption" colour; editability is applied only here.
		ptf.setBackground(dm.isEditable()?UIManager.getColor("TextField.background") : UIManager.getColor("inactiveCaption"));
		ptf.addActionListener(this);
		ptf.setToolTipText((String)dm.getValue());
		
		/////////// buttons ///////////////////////////////////////////////////
		browse=new JButton(dm.getBrowseText());
		browse.addActionListener(this);
		clear=new JButton(dm.getClearText());
		clear.addActionListener(this);		
		
		// tool tips		
		String tip = dm.getToolTipText();		
		if (tip!= null)
		{
			la.setToolTipText(tip);
			clear.setToolTipText(tip);
			browse.setToolTipText(tip);
		}	
		
		buildUIOld();
		this.dm.addChangeListener(this);
		this.dm.addStateListener(this);
	}
	
	/**
	 * Returns this panel; the two buttons sit side by side in a nested panel on the east side.
	 */
	private JComponent buildUIOld ()
	{									
		JPanel p=this;
		p.setLayout(new BorderLayout());				
		int gap=2;
		p.setBorder(BorderFactory.createEmptyBorder(gap,gap,gap,gap));
		p.add("North",la);
		p.add("Center",ptf);
		JPanel bt=new JPanel();
		bt.add(browse);
		bt.add(clear);
		p.add("East",bt);
		return p;
	}

	/**
	 * parnt stays null until this is called, and that value is what the chooser and the
	 * illegal-character check receive.
	 */
	public void setParentFrame(JFrame p) { this.parnt=p;}
	public void addChangeListener(ValueChangeListener l) {dm.addChangeListener(l);}
	
	public void stateChanged(StateChangeEvent e)
	{
		PathModel dm=(PathModel)e.getSource();
		boolean b=dm.isEnabled();

		la.setEnabled(b);
		browse.setEnabled(b);
		clear.setEnabled(b);
		ptf.setEnabled(b);
		super.setEnabled(b);		
	}

	
	/**
	 * select a pathname
	 */
	public String askForAPath(String defDir, String title, boolean dir)
	{
		JFileChooser fc = new JFileChooser();
		
		// A null start folder falls back to the folder from dm.evo.gsp.getUidata().
		if(defDir == null)
			defDir=dm.evo.gsp.getUidata();
		
		File cdir= new File(defDir);
		fc.setDialogTitle(title);
		fc.setCurrentDirectory(cdir);		
		
		fc.setMultiSelectionEnabled(false);
		
		// Without this the chooser keeps its default of selecting files only.
		if(dir)
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		String sDir=null;
		int returnVal = fc.showOpenDialog(parnt);
		if(returnVal == JFileChooser.APPROVE_OPTION)
			{
			File file = fc.getSelectedFile();
			sDir=file.getPath();
			// The result always ends with the separator: a chosen "/data/x" becomes "/data/x/",
			// while a root path that already ends with it is left alone.
			if (!sDir.endsWith(File.separator))				//exception for System root
				sDir+=File.separator;
			return sDir ;
		}
		// Cancelling or closing the dialog gives null, which the browse handler ignores.
		return null;
	}
	
	/**
	 * set the value
	 */
	private void changeVal()
	{
		// The tooltip is set to the committed text so it shows the full path.
		dm.setValue(ptf.getText());
		ptf.setToolTipText(ptf.getText());
	}

	public void actionPerformed(ActionEvent e)
	{		
		Object o = e.getSource();
		// enter
		if (o==ptf)
		{
			// check the path with connection type 0, then restore the previous type
			int ct = dm.evo.connectionType;
			dm.evo.connectionType = 0;
			boolean error = dm.evo.checkForIllegalChars(parnt, ptf.getText(), null, true, false);
			dm.evo.connectionType = ct;
			// On an error the model is left unchanged and the typed text stays in the field.
			if (error) 
			{
				return;
			}
			
			changeVal();
		}
		// browse button
		else if (o==browse) {
			// The current model value is the chooser's start folder; when it is null askForAPath
			// uses the fallback folder.
			String tmp= askForAPath((String)dm.getValue(),dm.getDialogText(),dm.getAskForDir());
			if (tmp!=null) {
				
				// Same check as for Enter, with connectionType restored right after the call.
				int ct = dm.evo.connectionType;
				dm.evo.connectionType = 0;
				boolean error = dm.evo.checkForIllegalChars(parnt, tmp, null, true, false);
				dm.evo.connectionType = ct;
				if (error) 
				{
					return;
				}
				
				dm.setValue(tmp);
				
				ptf.setToolTipText(tmp);
			}			
		}
		// clear button
		else if (o==clear) {
			// The field is refreshed through valueChanged; the tooltip is reset only when the
			// model has one, otherwise the old path stays as tooltip.
			dm.setValue(null);
			
			String tip = dm.getToolTipText();		
			if (tip!= null)
			{
				ptf.setToolTipText(tip);
			}
			
		}
	}

	/**
	 * Model changed, update display
	 */
	public void valueChanged(ValueChangeEvent e)
	{
		PathModel pm = (PathModel)e.getSource();
		String t=pm.toString();
		// The field shows the model's toString, not its raw value.
		ptf.setText(t);		
	}
}

/*
 * Builds a panel for editing a plate type, with a scrollable plate tree at the top and a small
 * form below whose widgets are all bound to sub-models of the given TypePlateModel. The
 * constructor first creates the tree, the dimension panels, the button and the text panels from
 * the model's arrays, then calls doMyLayout, which reads those arrays, so the creation has to come
 * first. The panel listens on model.ptm and, on each change from that model, puts the tree back
 * into the scroll pane's viewport.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.IntValTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyPlateTree;
import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.Gui.Models.TypePlateModel;
import com.dorviza.dfs.grapholas.Models.ModelChangeEvent;
import com.dorviza.dfs.grapholas.Models.ModelChangedListener;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TypePanelUi extends JPanel implements ModelChangedListener{
	public boolean State=false;
	public MyPlateTree mpt;
	DimensionTextPanel[] dtp;
	MyButton myb;
	TextInputPanel[] mtf;
	JScrollPane spane;
	TypePlateModel model;
    IntValTextPanel[] ivtp;

	
	public TypePanelUi(JFrame parnt,TypePlateModel model) {
		this.model=model;
		mpt = new MyPlateTree(parnt, model.ptm);
		
		// From here on, every change fired by the tree model reaches modelChanged below.
		model.ptm.addModelChangedListener(this);
		// Panel Size
		dtp = new DimensionTextPanel[model.dMax];
		for (int i = 0; i < model.dMax; i++) {
			dtp[i] = new DimensionTextPanel( model.dm[i]);
		}
	
		// edit Button
		myb = new MyButton(model.bm);
	
		//Text fields
		mtf = new TextInputPanel[model.tMax];
		for (int i = 0; i < model.tMax; i++) {
			mtf[i] = new TextInputPanel(model.tm[i]);
		}
		// The text model at index THICKNESS becomes read-only; the form shows the dimension panel
		// at that index, not this text field.
		model.tm[model.THICKNESS].setEditable(false);


		doMyLayout(model);
	}

	private void doMyLayout(TypePlateModel model) {
		setLayout(new BorderLayout());

		JComponent top = doFormLayout(model);

		spane = new JScrollPane(mpt);
        // The tree model's size sets the minimum size, so the scroll pane keeps at least that much
        // room under BorderLayout.
        spane.setMinimumSize(model.ptm.size);


		add(BorderLayout.SOUTH, top);
		add(BorderLayout.NORTH, spane);


	}

	private JComponent doFormLayout(TypePlateModel model) {

		// Eleven columns: labels go in 3 and 8, fields in 5 and 10, units in 6 and 11, and the
		// columns between are fixed gaps.
		FormLayout layout = new FormLayout("left:pref,15dlu,r:pref,3dlu,pref,pref,10dlu,r:pref,3dlu,pref,pref",

		"p, 5dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 5dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 5dlu, p, 3dlu, p, 3dlu, p, 3dlu");

		// Grouping columns 5 and 10 gives both field columns the same width.
		layout.setColumnGroups(new int[][] { { 5, 10 } });

		PanelBuilder builder;

		JPanel panel;

		builder = new PanelBuilder(layout);

		builder.setDefaultDialogBorder();

		CellConstraints cc = new CellConstraints();
		int y = 1;

		builder.add(mtf[model.NAME].la, cc.xy(3, y));
		builder.add(mtf[model.NAME].ptf, cc.xy(5, y));

		builder.add(dtp[model.THICKNESS].la, cc.xy(8, y));
		builder.add(dtp[model.THICKNESS].ptf, cc.xy(10, y));
		builder.add(dtp[model.THICKNESS].uni, cc.xy(11, y));

		// Content sits on odd rows; each step of 2 skips the gap row between them.
		y += 2;
        boolean film = model.evo.suiteNo == 7;
        // The edit button appears only when suiteNo is not 7, def.allowPlateEdit is true and ppSo
        // is false; otherwise row 3 stays empty.
        if(!film && model.evo.def.allowPlateEdit && !model.evo.ppSo)
		    builder.add(myb, cc.xy(5, y));

		panel = builder.getPanel();


		return panel;
	}

    /**
     * Events from any source other than model.ptm are ignored.
     */
    public void modelChanged(ModelChangeEvent e) {
        if(e.getSource() == model.ptm){
            spane.setViewportView(mpt);


        }
    }

}

/*
 * Builds a form panel for an SRModel: a plate tree combo and a checkbox, three dimension fields
 * and one text field in a JGoodies FormLayout center, and two buttons in a bottom row. Each widget
 * wraps a model part by index (bm, dm, tim, sm), so those model arrays must be at least as long as
 * the widget arrays. The constructor creates every component before calling doCenterLayout and
 * doBottomLayout, which only place the fields that already exist. setVisability hides the checkbox
 * for a sleeve drum.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DoubleValTextPanel;
import com.dorviza.dfs.grapholas.Components.IntValTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyToggleButton;
import com.dorviza.dfs.grapholas.Components.PlateTreeCombo;
import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.Motor.Models.SRModel;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SRUi extends JPanel
{
	private static final long serialVersionUID = 996248864l;
	public MyButton[] mbt;
	public MyToggleButton[] mtgb;
	DimensionTextPanel[] dtp;
	TextInputPanel[] mtf;
	MyCheckBox mcb;
	DoubleValTextPanel[] dvtp;
	IntValTextPanel[] itp;
	PlateTreeCombo ptc;
	SRModel model;
	
	public SRUi(SRModel mod) 
	{
		model = mod;
		
		// The combo registers for both listener kinds on ptm, and displaySelectedItem then shows
		// the selection that is current at construction.
		ptc=new PlateTreeCombo(model.md, model.ptm);
		model.ptm.addChangeListener(ptc);
		model.ptm.addModelChangedListener(ptc);
ptc.displaySelectedItem();

////################  Buttons ####################################

mbt=new MyButton[2];
// Each button is sized to 80x25 through the toolbar helper.
Dimension dim=new Dimension(80,25);
for (int i=0; i < mbt.length; i++)
{
	mbt[i]=new MyButton(model.bm[i]);
	GLF.setButtonSizeForToolbar(mbt[i],dim);
}


////#################### Textinputpanels ##################################

dtp=new DimensionTextPanel[3];
for (int i=0; i < dtp.length; i++)	dtp[i]=new DimensionTextPanel(model.dm[i]);

mtf=new TextInputPanel[1];
for (int i=0; i < mtf.length; i++)	
{
	mtf[i]=new TextInputPanel(model.tim[i]);
}

// The second dimension field and the text field are read-only in this form.
dtp[1].ptf.setEditable(false);
mtf[0].ptf.setEditable(false);

//################# misc ################################################
mcb=new MyCheckBox(model.sm[0]);
		
// The center form and the button row are stacked with BorderLayout, with a 30-pixel empty margin
// on the left and right.
JPanel pane = new JPanel();
		
pane.setLayout(new BorderLayout());
pane.add("Center", doCenterLayout(mod));
pane.add("South", doBottomLayout(mod));
int b=30;
pane.setBorder(BorderFactory.createEmptyBorder(0, b, 0, b));
	add(pane);
}


    /**
     * Reads mbt[0] and mbt[1], so it works only after the constructor has created the buttons.
     */
    public JPanel doBottomLayout(SRModel model) {
        JPanel p = new JPanel();
        p.add(mbt[0]);
        p.add(mbt[1]);
        return p;
    }

    public JComponent doCenterLayout(SRModel model) {
        FormLayout layout = null;
  
        // Columns 2, 5 and 8 hold labels and fields, and columns 3, 6 and 9 hold units; content
        // rows alternate with gap rows, which is why row advances by 2.
        layout = new FormLayout("2dlu, L:pref, pref, 15dlu, L:pref, pref, 15dlu, L:pref,pref, 2dlu",
                "p, 5dlu,p, 1dlu, p, 5dlu, p, 1dlu, p, 5dlu,p, 1dlu, p, 10dlu,p, 10dlu, p, 1dlu, p, 5dlu, p, 1dlu, p, 10dlu, p, 20dlu");
        
        // Grouping the three unit columns gives them equal width.
        layout.setColumnGroups(new int[][]{{3, 6, 9}});

        PanelBuilder pb = new PanelBuilder(layout);

        CellConstraints cc = new CellConstraints();

		int row=1;

pb.addSeparator("", cc.xyw(1, row, 9));

row+=2;
// The label text is entry 140 of blang followed by a colon.
pb.add(new JLabel(model.evo.blang.getText(140)+":"),cc.xy(2,row));
row+=2;
// The combo spans columns 2 to 5 and the checkbox spans columns 8 to 10.
pb.add(ptc,cc.xyw(2,row,4));
pb.add(mcb,cc.xyw(8,row,3));

row+=2;
// Each DimensionTextPanel is split into its label (la) on one row and its field (ptf) and unit
// (uni) on the next.
pb.add(dtp[1].la,cc.xy(2,row));
pb.add(mtf[0].la,cc.xy(5,row));
pb.add(dtp[0].la,cc.xy(8,row));

row+=2;
pb.add(dtp[1].ptf,cc.xy(2,row));
pb.add(dtp[1].uni,cc.xy(3,row));
pb.add(mtf[0].ptf,cc.xy(5,row));
pb.add(dtp[0].ptf,cc.xy(8,row));
pb.add(dtp[0].uni,cc.xy(9,row));

row+=2;
pb.add(dtp[2].la,cc.xy(2,row));

row+=2;
pb.add(dtp[2].ptf,cc.xy(2,row));
pb.add(dtp[2].uni,cc.xy(3,row));

row+=2;
        JComponent co = pb.getPanel();
        // The form gets a fixed 420x350 size, used for its current, preferred and minimum size.
        Dimension d=new Dimension(420,350);
        co.setSize(d);
		co.setPreferredSize(d );
		co.setMinimumSize(d );
        return co;
	}
	public void setVisability(int mode)
	{
		// If no drum entry is found, isSleeve is false and the checkbox stays visible.
		DrumEntry de=model.evo.ps.getDrumElement(model.evo.drumId);
		// drum type 4 is a sleeve drum
		boolean isSleeve=de!=null && (de.getDrumType()==4);
		mcb.setVisible(!isSleeve);
	}

}

/*
 * Builds a form panel for a ServiceModel with two buttons in a bottom row and a JGoodies
 * FormLayout center of two label/field/unit column pairs. Fields wrap model parts by index: dm[0],
 * tim[0], tm[0..5], im[0] and sm[0], so those model arrays must have at least that many entries.
 * The editability of the text and double-value fields is read from each model's isEditable when
 * the field is built. The constructor creates all components before doCenterLayout and
 * doBottomLayout place them.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DoubleValTextPanel;
import com.dorviza.dfs.grapholas.Components.IntValTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyToggleButton;
import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.Motor.Models.ServiceModel;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ServiceUi extends JPanel
{
	private static final long serialVersionUID = 996248864l;
	public MyButton[] mbt;
	public MyToggleButton[] mtgb;
	DimensionTextPanel[] dtp;
	TextInputPanel[] mtf;
	MyCheckBox[] mcb;
	DoubleValTextPanel[] dvtp;
	IntValTextPanel[] itp;
	ServiceModel model;
	
	public ServiceUi(ServiceModel mod) 
	{
		model = mod;

////################  Buttons ####################################

mbt=new MyButton[2];
Dimension dim=new Dimension(80,25);
for (int i=0; i < mbt.length; i++)
{
	mbt[i]=new MyButton(model.bm[i]);
	GLF.setButtonSizeForToolbar(mbt[i],dim);
}


dim=new Dimension(80,25);
////#################### Textinputpanels ##################################

dtp=new DimensionTextPanel[1];
for (int i=0; i < dtp.length; i++)	dtp[i]=new DimensionTextPanel(model.dm[i]);

mtf=new TextInputPanel[1];
for (int i=0; i < mtf.length; i++)	
{
	mtf[i]=new TextInputPanel(model.tim[i]);
	// Editability is taken from the model once, when the field is created.
	mtf[i].ptf.setEditable(model.tim[i].isEditable());
}

dvtp=new DoubleValTextPanel[6];
for (int i=0; i < dvtp.length; i++)	
{
	dvtp[i]=new DoubleValTextPanel(model.tm[i]);
	dvtp[i].ptf.setEditable(model.tm[i].isEditable());
}

itp=new IntValTextPanel[1];
for (int i=0; i < itp.length; i++)	itp[i]=new IntValTextPanel(model.im[i]);

//################# misc ################################################

mcb=new MyCheckBox[1];
for (int i=0; i < mcb.length; i++)	mcb[i]=new MyCheckBox(model.sm[i]);
		
JPanel pane = new JPanel();
		
pane.setLayout(new BorderLayout());
pane.add("Center", doCenterLayout(mod));
pane.add("South", doBottomLayout(mod));
int b=30;
pane.setBorder(BorderFactory.createEmptyBorder(0, b, 0, b));
	add(pane);
}


    /**
     * Reads mbt[0] and mbt[1], so it needs the constructor's button loop to have run first.
     */
    public JPanel doBottomLayout(ServiceModel model) {
        JPanel p = new JPanel();
        p.add(mbt[0]);
        p.add(mbt[1]);
        return p;
    }

    public JComponent doCenterLayout(ServiceModel model) {
        FormLayout layout = null;
  
        // Columns 2 and 5 hold labels and fields, and columns 3 and 6 hold units; content rows
        // alternate with gap rows, so row advances by 2.
        layout = new FormLayout("2dlu, L:pref, pref, 20dlu, L:pref, pref," +
                "2dlu",
                "p, 1dlu,p, 5dlu, p, 1dlu, p, 5dlu, p, 1dlu,p, 5dlu, p, 10dlu,p, 10dlu, p, 1dlu, p, 5dlu, p, 1dlu, p, 10dlu, p, 20dlu");
        
        // Grouping the two unit columns gives them equal width.
        layout.setColumnGroups(new int[][]{{3, 6}});

        PanelBuilder pb = new PanelBuilder(layout);

        CellConstraints cc = new CellConstraints();

		int row=1;

// The rows follow this order: dvtp[0] and dvtp[1] at rows 1 and 3, the int and dimension fields at
// 5 and 7, the checkbox at 9 under the dimension column, the separator at 11, dvtp[4] and dvtp[5]
// at 13 and 15, and the text field at 17 and 19.
pb.add(dvtp[0].la,cc.xy(2,row));
pb.add(dvtp[1].la,cc.xy(5,row));

row+=2;
pb.add(dvtp[0].ptf,cc.xy(2,row));
pb.add(dvtp[0].uni,cc.xy(3,row));

pb.add(dvtp[1].ptf,cc.xy(5,row));
pb.add(dvtp[1].uni,cc.xy(6,row));

row+=2;
pb.add(itp[0].la,cc.xy(2,row));
pb.add(dtp[0].la,cc.xy(5,row));

row+=2;
pb.add(itp[0].ptf,cc.xy(2,row));
pb.add(itp[0].uni,cc.xy(3,row));

pb.add(dtp[0].ptf,cc.xy(5,row));
pb.add(dtp[0].uni,cc.xy(6,row));
row+=2;

pb.add(mcb[0],cc.xy(5,row));

row+=2;
// The separator spans all seven columns.
pb.addSeparator("", cc.xyw(1, row, 7));
row+=2;

pb.add(dvtp[4].la,cc.xy(2,row));
pb.add(dvtp[5].la,cc.xy(5,row));
row+=2;

pb.add(dvtp[4].ptf,cc.xy(2,row));
pb.add(dvtp[4].uni,cc.xy(3,row));

pb.add(dvtp[5].ptf,cc.xy(5,row));
pb.add(dvtp[5].uni,cc.xy(6,row));
row+=2;

pb.add(mtf[0].la,cc.xy(2,row));
row+=2;
pb.add(mtf[0].ptf,cc.xy(2,row));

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
	}

}

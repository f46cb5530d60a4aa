/*
 * Modal dialog that lets the user pick one job image with a radio group, or several with toggle
 * buttons, each shown as a thumbnail with its base name. SIModel builds the OK and Cancel state
 * models and the thumbnails, SIUi lays them out two per row above the buttons, and the dialog
 * listens only to the two buttons. The result goes back through the shared EnvironmentObject:
 * selMask holds the chosen index in single mode and selState holds one flag per image in multiple
 * mode, while Cancel or closing the window sets -1 and null.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyRadioGroup;
import com.dorviza.dfs.grapholas.Components.MyToggleButton;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Models.RadioModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class SelectImage extends JDialog implements ValueChangeListener {
        private static final long serialVersionUID=6678943L;

	public static final int SINGLESELEKTION=0;
	public static final int MULTIPLESELEKTION=1;

        SIModel model;
        SIUi ui;
        boolean single=true;

	public SelectImage(GuiMain part,JobObject jobO,IBox parent,int mode) {
                super(part,part.evo.blang.getText(964), true);
		// This is set before the model and UI are built, because both read it to choose between
		// one radio model and per-image toggle models.
		single=mode==SelectImage.SINGLESELEKTION;
                model=new SIModel(part.evo,jobO);
                ui=new SIUi(model);
		// Closing goes through the listener below, so that closing the window clears the result
		// the same way Cancel does.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                addWindowListener(new WindowAdapter() {
                        public void windowClosing(WindowEvent ev) {
                                AWTEvent event=(AWTEvent) ev;
                                if(event.getID()==WindowEvent.WINDOW_CLOSING) {
                                        model.evo.selMask=-1;
                                        model.evo.selState=null;
                                        doQuit();
                                }
                        }
                });
                // Starts with index 0 as the result. OK overwrites it in single mode, and Cancel
                // or close resets it to -1.
                model.evo.selMask=0;
                model.addChangeListener(this);
		// Single mode preselects the first image, and multiple mode starts with every image
		// ticked.
		if(single)
			ui.mrg.setSelectedIndex(0);
		else {
			for(int n=0;n<model.sm.length;n++)
				model.sm[n].setSelected(true);
		}
                getContentPane().add(ui.getUi(model));
                pack();
                Dimension d=getSize();
                // Centers the packed dialog over the parent box. For example, parent x=100 and
                // width 800 with a dialog width of 400 give x=300.
                int x=parent.getX().intValue()+((parent.getWidth().intValue()-d.width)/2);
                int y=parent.getY().intValue()+((parent.getHeight().intValue()-d.height)/2);
                setLocation(x, y);
        }
        public void valueChanged(ValueChangeEvent e) {
                System.out.println("valueChanged ignoreEvents="+model.ignoreEvents+" e="+e);
                // The flag blocks re-entry while a button event is being handled and is cleared
                // again at the end.
                if(model.ignoreEvents)
                        return;
                model.ignoreEvents=true;
                Object o=e.getSource();
                if(o==model.bm[model.OK]) {
			if(single) {
				// Only the radio selection is read here. In multiple mode selMask keeps the 0 set
				// by the constructor.
				int sel=model.rm.getSelectedIndex();
				model.evo.selMask=sel;
			} else
				model.evo.selState=model.getMultiState();
                        doQuit();
                }else if(o==model.bm[model.CANCEL]) {
                        model.evo.selMask=-1;
                        model.evo.selState=null;
                        doQuit();
                }
                model.ignoreEvents=false;
        }
        /**
         * Sets ignoreEvents before dispose. When called from valueChanged, the flag is cleared
         * again on return.
         */
        public void doQuit(){
                model.ignoreEvents=true;
                dispose();
        }

	/**
	 * Holds the models behind the dialog: OK and Cancel in bm, plus either the radio model rm in
	 * single mode or one toggle model per image in sm in multiple mode. The other of the two stays
	 * null.
	 */
	class SIModel {
                public StateModel[] bm;
                public StateModel[] sm;
		RadioModel rm;
                public boolean ignoreEvents=false;
                ImageIcon[] rimg;
                public final int OK=0;
                public final int CANCEL=1;
                public final int bMax=2;
                EnvironmentObject evo;

		public SIModel(EnvironmentObject evo,JobObject jobO) {
                        this.evo=evo;
                        bm=new StateModel[bMax];
                        bm[OK]=new StateModel(false, evo.blang.getText(18));
                        bm[OK].setToolTipText(evo.blang.getHelp(25));
                        bm[CANCEL]=new StateModel(false, evo.blang.getText(19));
                        bm[CANCEL].setToolTipText(evo.blang.getHelp(26));
                        // Collects each image's base name and keeps the longest one to size the
                        // thumbnail cell.
                        String[] names=new String[jobO.NumberOfImages];
                        String ms="";
                        for(int n=0;n<jobO.NumberOfImages;n++) {
                                String t=Converter.getBaseName(jobO.p[n].images);
                                names[n]=t;
                                if(t.length()>ms.length())
                                        ms=t;
                        }
                        int thumbHeight=100;
                        // getFont and getFontMetrics resolve to the enclosing dialog, because this
                        // inner class is not a component.
                        Font f=getFont();
                        FontMetrics fm=getFontMetrics(f);
                        int xw=fm.stringWidth(ms)+6;
                        // Cells are 100 high and as wide as the longest name plus 6, with a
                        // minimum of 100. For example, a name 150 wide gives a 156x100 box.
                        int w=Math.max(thumbHeight,xw);
                        Dimension box=new Dimension(w,thumbHeight);

			rimg=new ImageIcon[jobO.NumberOfImages];
                        for(int n=0;n<jobO.NumberOfImages;n++) {
                                // Each thumbnail is the image scaled to fit that box without
                                // padding, or an empty tile of box size if the file can't be read.
                                ShowImageInBox sib=new ShowImageInBox(jobO.p[n].ipath+jobO.p[n].images,box,getBackground());
                                ImageIcon ic=sib.getImageOnly(SelectImage.this);
				rimg[n]=ic;
			}
			if(single) {
				rm=new RadioModel(0," ",rimg);
				rm.setIconText(names);
			}else {
	                        sm=new StateModel[jobO.NumberOfImages];
	                        for(int n=0;n<jobO.NumberOfImages;n++) {
	                                sm[n]=new StateModel(false ,rimg[n]);
	                                sm[n].setLabelText(names[n]);
	                        }
			}
		}
		/**
		 * Returns the toggle states in image order. sm exists only in multiple mode.
		 */
		public boolean[] getMultiState(){
            		boolean[] b=new boolean[sm.length];
            		for(int n=0;n<sm.length;n++) {
                		b[n]=sm[n].getModelValue();
			}
            		return b;
		}
                /**
                 * Only OK and Cancel notify the dialog. Radio or toggle changes are read only when
                 * OK is pressed.
                 */
                public void addChangeListener(ValueChangeListener l) {
                        bm[OK].addChangeListener(l);
                        bm[CANCEL].addChangeListener(l);
                }
	}
        class SIUi extends JPanel {
		Dimension minSize;
                MyButton[] mbt;
		MyRadioGroup mrg;
		MyToggleButton[] mb;

                public SIUi(SIModel model) {
                        mbt=new MyButton[model.bMax];
                        for(int n=0;n<model.bMax;n++) {
                                mbt[n]=new MyButton(model.bm[n]);
                        }
			if(single) {
                        	mrg=new MyRadioGroup(model.rm);
				mrg.setVerticalOrientation();
			}else {
				mb=new MyToggleButton[model.sm.length];
				for(int n=0;n<model.sm.length;n++) {
					mb[n]=new MyToggleButton(model.sm[n]);
					mb[n].setVerticalOrientation();
				}
			}
                }
                public JPanel getUi(SIModel model) {
                        JPanel p = new JPanel();
                        p.setLayout(new BorderLayout());
                        p.add("North", addUiComponents(model));
                        p.add("South",addExitComponents(model));
                        return p;
                }
                public JPanel addExitComponents(SIModel model) {
                        JPanel p = new JPanel();
                        p.add(mbt[model.OK]);
                        p.add(mbt[model.CANCEL]);
                        return p;
                }
                public JComponent addUiComponents(SIModel model) {
                        FormLayout layout=null;
                        // Uses one row pair for every two images, plus one extra. For example, 5
                        // images give 3 pairs placed at (1,1), (3,1), (1,3), (3,3) and (1,5),
                        // while an even count leaves the last pair empty.
                        int rows=(model.rimg.length/2)+1;
                        String rs="";
                        
                        for(int n=0;n<rows;n++) {
                                // Each pair is a content row of preferred height followed by a
                                // 15dlu gap row, so content always sits on odd rows.
                                rs+="p, 15dlu";
                                if(n<rows-1)
                                        rs+=",";
                        }
                        layout = new FormLayout(
                                "left:pref,15dlu,left:pref,", rs);
                        PanelBuilder builder = new PanelBuilder(layout);
                        builder.setDefaultDialogBorder();
                        CellConstraints cc = new CellConstraints();
                        int row=1;
                        boolean flag=false;
                        // two images per row, alternating between column 1 and 3
                        for(int n=0;n<model.rimg.length;n++) {
				if(single)
                                	builder.add(mrg.rb[n], cc.xy((flag)?3:1,row));
				else
                                	builder.add(mb[n],cc.xy((flag)?3:1,row));
                                flag=!flag;
                                // After the right-hand column is filled, the row index steps by
                                // two to skip the gap row.
                                if(!flag){
                                        row+=2;
                                }
                        }
                        return builder.getPanel();
                }
        }
}

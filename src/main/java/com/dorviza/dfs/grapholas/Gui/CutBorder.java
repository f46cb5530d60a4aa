package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Models.CutBorderModel;
import com.dorviza.dfs.grapholas.Gui.Plugins.RLine;
import com.dorviza.dfs.grapholas.Gui.Ui.CutBorderUi;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 This is a dialog box where the user can change the location and size of the cut marks. 
*/

public class CutBorder extends JDialog implements ValueChangeListener
{
	CutBorderModel model;
	CutBorderUi ui;
	ClipDialog cd;
	/**
	* Constructor
	* 
	* @param cd: parent dialog
	* @param pp: the start position where to place this dialog
	* @param idx: the cutline index, we need to know which editor we shall open
	*/
	
	public CutBorder(ClipDialog cd,Point pp,int idx)
	{
		// A modal dialog whose title is language text 713.
		super(cd, cd.gui.evo.blang.getText(713/*Cutlines*/),true);
		this.cd=cd;
		model=new CutBorderModel(cd.gui.evo,cd.p,idx);
		ui=new CutBorderUi(model);
		model.addChangeListener(this);
		
		// Closing from the window menu goes through doQuit, so events are blocked before dispose.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WDListener());

		getContentPane().add(ui.getUi(model));
		pack();
		setNewLocation(pp);
		// Model events are acted on only from here, once the dialog is fully built.
		model.ignoreEvents=false;
	}
    public void setNewLocation(Point pp)
    {
        Point p=new Point(0,0);
        try
        {
            p=cd.getLocationOnScreen();
            int parent_w=cd.getSize().width;
			int parent_h=cd.getSize().height;
            p.x -=(parent_w - this.getSize().width) / 2;
			p.x +=(parent_h - this.getSize().height) / 2;
        }
        catch (IllegalComponentStateException ice)
        {}
        int x=p.x;
        int y=p.y;
        super.setLocation(pp.x,pp.y);       
    }

	/*
	* This listens to button and field events
	* 
	* @param e: the new ValueChangeEvent that came in from the model
	*/
	
	@Override
	public void valueChanged(ValueChangeEvent e) 
	{
		// The flag stops re-entry while this handler changes the model and the cut lines.
		if (model.ignoreEvents) return;
		model.ignoreEvents=true;
		
		Object o=e.getSource();
		
		// check listener-objects for buttons and frames
		if (o==model.bm[0])
		{
			double w=model.dm[0].getModelValue();
		    // Widths below minCutLine become 0.
		    if (w<cd.gui.evo.dProp.minCutLine) w=0.0; //overwrite " add a line"  if the user enters something to low
			cd.cutWidth=w;
			// A negative idx means no single line is being edited, so only the width is applied.
			if (model.idx>=0)
			{
			    double pos=model.dm[1].getModelValue();
			    RLine d=cd.p.cutLines.elementAt(model.idx);
			    if (d.vert)
			    {
			        d.mark1.box.setX(pos);
			        d.mark2.box.setX(pos);
			    }
			    else
			    {
			        d.mark1.box.setY(pos);
			        d.mark2.box.setY(pos);
			    }
			    cd.p.cutLines.setElementAt(d, model.idx);
			}
			
			//change the width for all here, because we dont allow to edit the single mark but the whole line
			for (int n=0;n<cd.p.cutLines.size();n++)
			{
			    RLine d=cd.p.cutLines.elementAt(n);
			    d.mark1.box.setWidth(w);
			    d.mark2.box.setWidth(w);
			    
			    // Each line is rebuilt from its two marks so that the new width is applied to the
			    // whole line.
			    RLine r=new RLine(d.mark1,0.04);
			    r.addMark(d.mark2);
			    
			    cd.p.cutLines.setElementAt(r,n);
			}
	        doQuit();			
		}
		else if (o==model.bm[1])
		{
		    doQuit(); 
		}
		else if (o==model.bm[2])
		{
		    // bm[2] removes the line at model.idx.
		    cd.p.cutLines.removeElementAt(model.idx);
		    doQuit();
		}

		model.ignoreEvents=false;
	}
	// override windowClosing method for caching a quit from the window-menu and send to common quit
	class WDListener extends WindowAdapter
	{
		@Override
		public void windowClosing(WindowEvent ev)
		{
			if (ev.getID()==WindowEvent.WINDOW_CLOSING)
			{
				doQuit();
			}
		}
	}
	/*
	* This finally quits with the dialog
	*/
	
	public void doQuit()
	{
	    System.out.println("doQuit()");
	    model.ignoreEvents=true;
	    this.dispose();	
	}
}

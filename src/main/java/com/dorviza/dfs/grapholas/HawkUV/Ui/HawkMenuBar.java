package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Motor.Components.CrystalMenuDisplay;
import com.dorviza.dfs.grapholas.Motor.Components.HawkMenuButton;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Builds the menu buttons, the logo and an optional clock into the given container; it keeps no
 * reference to that container.
 */
public class HawkMenuBar {

	HawkMenuButton[] hmenu;
	JLabel log;
	JLabel clock;
	CrystalMenuDisplay cmd;
	HawkUv_LF lf;

	/**
	 * These indexes select entries of hmenu and mbt. mbt needs at least menMax entries, or getMenu
	 * fails.
	 */
	public final static int EXPOSE = 0; // Menu button: Expose processing data
	public final static int MSTATE = 1; // Menu button: Maschine state data
	public final static int TOOLS = 2; // Menu button: Misc Tool section
    public final static int menMax = 3; 	
    
    StateModel back;
    
    /**
     * The Hawk Menu Bar.
     * Generated with the menu buttons and optionally a clock.
     * Only 12/24h is your choice.
     * 
     * @param add - the container to place the components in.
     * @param showClock - do we show the clock?
     * @param use24 - if false, the clock gets the full clock area width
     * @param fonts - 0=Clock Font
     */
    public HawkMenuBar(JPanel add, boolean showClock, boolean use24, HawkUv_LF lf, StateModel[] mbt, Font[] fonts, StateChangeListener listener){
       this.lf=lf;
       int index;
       hmenu = getMenu(mbt);
    	
       for (index = 0; index < menMax; index++) {
           // The bounds from getMenu are already pixel bounds and are copied to the component as
           // they are.
           hmenu[index].setBounds(hmenu[index].bounds.getX().intValue(), hmenu[index].bounds.getY().intValue(), hmenu[index].bounds.getWidth().intValue(), hmenu[index].bounds.getHeight().intValue());
           hmenu[index].addFocusListener(listener);
            add.add(hmenu[index]);
        }

       log = new JLabel(lf.logo);
      	DBox lo = lf.menuLogoArea;
      	
    	IBox bnds = lf.getMBounds(lo.getX(), lo.getY(), lo.getWidth(), lo.getHeight());
        log.setBounds(bnds.getX(), bnds.getY(),bnds.getWidth(),bnds.getHeight());
        add.add(log);
     	
        // Clock display 
        double clockW=lf.menuClockArea.getWidth()-1.8;
        // x is fixed at 62, while y and height follow the logo area. For a clock area width of 10,
        // the final width is 9.6 in 24h mode and 11.4 in 12h mode.
        DBox cmdB = new DBox(62,lo.getY(),clockW,lo.getHeight());
        // add some space for the am/pm operator
        cmdB.setWidth(clockW+1.4);
        if (!use24){
        	clockW=lf.menuClockArea.getWidth();
        	cmdB.setWidth(clockW+1.4);
        }
    	double x=0.8;
    	bnds = lf.getMBounds(cmdB.getX()+x, cmdB.getY(),cmdB.getWidth(), cmdB.getHeight());
    	
        // Placeholder text, shown until setTime is called.
        clock = new JLabel("12:01");
        System.out.println("Font for Clock:"+lf.tableJobName.getFontName()+" size="+lf.tableJobName.getSize()+" style="+lf.tableJobName.getStyle()+" (Bold="+Font.BOLD+")");
        clock.setFont(fonts[0]);
        clock.setForeground(lf.menuDispFGColor);
        // When showClock is true these bounds are replaced below. Otherwise the clock is never
        // added, but setTime still updates it.
        IBox bd = lf.getMBounds(x, 0, clockW, lf.menuClockArea.getHeight());
        clock.setBounds( bd.getX(), bd.getY(),bd.getWidth(),bd.getHeight());
        if (showClock){
	        clock.setBounds(bnds.getX(), bnds.getY(),bnds.getWidth(),bnds.getHeight());
	        add.add(clock);
        }
    }
    
    public void setTime(String t){
    	clock.setText(t);
    }
    

	/**
	 * Generate the menu buttons and compute their bounds. Parent must add them...
	 * 
	 * @param mbt - the state models of the menu buttons
	 * @return the menu buttons
	 */
    public HawkMenuButton[] getMenu(StateModel[] mbt){
    	HawkMenuButton[] hmenu = new HawkMenuButton[menMax];
    	for (int index = 0; index < menMax; index++) {
    		hmenu[index] = new HawkMenuButton(mbt[index],lf);
        }
    	
        // Place the buttons...
    	hmenu[0].bounds=lf.getMBounds(1, 0.2, lf.menuButtons.width, lf.menuButtons.height-0.22);
    	hmenu[1].bounds=lf.getMBounds(14, 0.2, lf.menuButtons.width, lf.menuButtons.height-0.22);
    	hmenu[2].bounds=lf.getMBounds(27, 0.2, lf.menuButtons.width, lf.menuButtons.height-0.22);    	
    	return hmenu;
    }
}

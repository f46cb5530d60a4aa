/*
 * A modal Swing dialog that steps through a set of image files and lets the user give each one a
 * color: by typing a name, by typing red, green and blue values, with a color picker, or from a
 * list of process, own and known color names. The constructor first checks that every file exists
 * and that all files share one resolution and size. It then builds a top panel of fields and a
 * bottom panel of arrow and action buttons. Every handler writes into the shared PPColors store
 * for the image at `index` and then calls setValues, which refreshes all fields and button states
 * from that store.
 */
package com.dorviza.dfs.grapholas.View;

import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.ColorButton;
import com.dorviza.dfs.grapholas.Tools.ColorCodes;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.GetColor;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NKButton;
import com.dorviza.dfs.grapholas.Tools.OHMouse;
import com.dorviza.dfs.grapholas.Tools.PPColors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**

 * Dialog to assign colors to the selected images.

 */
public class ColorChooser extends JDialog implements MouseListener,ActionListener,FocusListener

{
/**
 * Shown in the name field when the current image has no stored color name; checkInput treats this
 * exact text as no change while the stored name is still null.
 */
final String UNKNOWN="Unknown";

Window wi;

/**
 * Dialog size and position, recomputed by relocate; checkInput also reuses x to hold the number
 * parsed from an RGB field.
 */
int w = 300;
int h = 200;
int x = 0;
int y = 0;
int fontsize = 12;

/**
 * When true, doQuit disposes only this dialog; when false it ends the whole JVM.
 */
boolean	child=true;
/**
 * Button masks from GetSystemPath; mouseReleased ignores any release whose modifiers contain the
 * right-button bit.
 */
int left_Button;
int right_Button;
ScreenView sv;

/**
 * Pixel size of the swatch image painted on the color button colc.
 */
final Dimension buttonSize=new Dimension(20,20);
String title;


JBorderPanel pane;
Dimension screenD;

//Panels
JPanel body;
JPanel top;
JPanel bottom;
//bottom Panel
int bt_style = 6;
int sw_style = 22;
//top Panel

JLabel la;
JLabel la1;
JLabel la2;
JLabel la3;

JButton bt1;
JButton bt2;

ColorButton colc;
NKButton nbt;
NKButton nbt1;
NKButton nbt2;

JComboBox<String> ch;
JComboBox<String> ch1;

JTextField tf;
JTextField tf1;
JTextField tf2;
JTextField tf3;

/**
 * Images being colored; `index` points into this array and the entries of ch appear in the same
 * order.
 */
GFileObject []gfo;
/**
 * Per-image store of assigned color, color name and identified flag, plus the color database used
 * for name lookups.
 */
PPColors ppc;

String sDir;

boolean error=true;
/**
 * Position of the current image, kept within 0 to gfo.length-1 and read by every handler and by
 * setEnable.
 */
int index=0;

/**
 * ORed with the outcome of every checkInput call, so it turns true after the first accepted edit
 * and stays true.
 */
boolean State;
/**
 * Set only by addToDatabase; tells doQuit to save the user color database before closing.
 */
boolean databaseChanged=false;

/**
 * Stays true while the widgets are built, so actionPerformed ignores the events that addItem and
 * setSelectedIndex fire on the combo boxes.
 */
boolean isChanging=true;
/**
 * Timestamp of the last handled action event, used to drop a second event that carries the same
 * timestamp.
 */
long when=0;

/////////////////////////////////////////////////////////////////////////////////////////////////
// Constructor
/////////////////////////////////////////////////////////////////////////////////////////////////
/** Creates new ColorChooser 

 */
public ColorChooser(ScreenView screen,String sDir, GFileObject []files,boolean editMode,boolean compare)
	{
   super(screen, "", true);
    sv=screen;
    title=sv.evo.blang.getText(323);
    Point p=new Point(0,0);
	GetSystemPath gsp=new GetSystemPath(null);

    // Validation runs before any field is set and uses the passed array; on failure doQuit
    // disposes the dialog.
    error= !checkFiles(sDir,files);
    if(error) 
	    {
	    doQuit();
	    }
    
	gfo=files;
	this.sDir=sDir;
    	    
	left_Button= gsp.getLeftButtonMask();
	right_Button=  gsp.getRightButtonMask();
	
    if(screen!=null)
	    {
		// getLocationOnScreen throws when the screen view is not showing; the x and y computed
		// here are replaced later by relocate.
		try {p= screen.getLocationOnScreen();} catch(java.awt.IllegalComponentStateException e){x=0;y=0;} 
	    x=p.x+20;
	    y=p.y+30;
	    child=true;
	    }

    String[] col_names=getNames();


	ppc=new PPColors(sv.evo.Home);
    // If PPColors.checkNames returns true for the extension-less names and the dialog is not in
    // edit mode, it quits at once and no widgets are built.
    if(ppc.checkNames(col_names, compare) && !editMode)
    	{doQuit(); return;}
    
    index=0;
    
    super.setTitle(title);
    pane=new JBorderPanel();
    pane.setBackground(sv.evo.glf.bg);
    pane.setForeground(sv.evo.glf.fg);
    pane.setLayout(new BorderLayout());


    top=topPanel();
    pane.add("North",top);
    bottom=getBottomPanel();
    pane.add("South",bottom);

	getContentPane().add(pane);

	// Must follow panel creation, because setEnable reads bt1, bt2, nbt1 and nbt2.
	setEnable(true);
	isChanging=false;
	relocate();
    }


/**
 * Uses grid columns 0 and 2, each with a label row above a field row (insets top and bott): image
 * list, then name and RGB fields, then swatch and named-color list. An empty label at the bottom
 * takes up spare height.
 */
private JPanel topPanel()
	{
	JPanel bp=new JPanel();
    bp.setBackground(sv.evo.glf.bg);

	GridBagLayout gridbag=new GridBagLayout();
    bp.setLayout(gridbag);
       
    GridBagConstraints c = new GridBagConstraints();
    Insets top=new Insets(4,2,0,2);
    Insets bott=new Insets(0,2,4,2);

    c.fill=GridBagConstraints.BOTH;
    c.weightx=1.0;
    c.weighty=1.0;
    c.gridwidth=1;
    c.gridheight=1;
    c.insets=top;
    
    //First row
    int row=0;
    c.gridx=0;c.gridy=row;
    c.gridwidth=1;
    
    
    la=new JLabel(sv.evo.blang.getText(176),JLabel.LEFT); //Image
    gridbag.setConstraints(la, c);
    bp.add(la);

    c.gridx=0;c.gridy=row+1;
    c.insets=bott;
    ch=new JComboBox<String>();
    ch.setBackground(sv.evo.glf.cbg);
    gridbag.setConstraints(ch, c);
    ch.addActionListener(this);
    //fill ch with images
	for(int i=0;i<gfo.length;i++)
		{
	    ch.addItem(gfo[i].getFilename());
	    }
	// With isChanging still true, the event this selection fires is ignored.
	ch.setSelectedIndex(index);
    
	bp.add(ch);
	ch.addMouseListener(new OHMouse(sv.hp,sv.evo.blang.getHelp(209)) );
	la.addMouseListener(new OHMouse(sv.hp,sv.evo.blang.getHelp(209)) );

    //Row 2
    row+=2;
    c.gridx=0;c.gridy=row;
    c.gridwidth=1;
    c.insets=top;
    
    la1=new JLabel(sv.evo.blang.getText(341),JLabel.LEFT); //Colorname
    gridbag.setConstraints(la1, c);
    bp.add(la1);

    c.gridx=0;c.gridy=row+1;
    c.insets=bott;
    String name=ppc.getColorName(index);
    if(name==null) name=UNKNOWN;
    tf=new JTextField(name);
    tf.setBackground(sv.evo.glf.tbg);
    gridbag.setConstraints(tf, c);
    tf.addActionListener(this);
    tf.addFocusListener(this);
    tf.addMouseListener(new OHMouse(sv.hp,sv.evo.blang.getHelp(210)) );
    la1.addMouseListener(new OHMouse(sv.hp,sv.evo.blang.getHelp(210)) );
    bp.add(tf);

    c.gridx=2;c.gridy=row;
    c.gridwidth=1;
    c.insets=top;
    la2=new JLabel(sv.evo.blang.getText(342),JLabel.LEFT); //R-G-B
    gridbag.setConstraints(la2, c);
    bp.add(la2);

    c.gridx=2;c.gridy=row+1;
    c.insets=bott;

    JPanel cp=new JPanel();
    cp.setBackground(sv.evo.glf.bg);
    

    // Unpacks the 0xRRGGBB color one byte at a time; for 0x12AB34 the fields get 18 (>>16), 171
    // (>>8) and 52 (low byte).
    int col=(ppc.getAssignedColor(index)>>16 &0xff);

    JLabel lr=new JLabel("R");
    JLabel lg=new JLabel("G");
    JLabel lb=new JLabel("B");

    tf1=new JTextField(Integer.toString(col),4);
    col=(ppc.getAssignedColor(index)>>8 &0xff);
    tf2=new JTextField(Integer.toString(col),4);
    col=(ppc.getAssignedColor(index)&0xff);
    tf3=new JTextField(Integer.toString(col),4);

    tf1.setBackground(sv.evo.glf.tbg);
    tf2.setBackground(sv.evo.glf.tbg);
    tf3.setBackground(sv.evo.glf.tbg);
    gridbag.setConstraints(cp, c);
    tf1.addActionListener(this);
    tf1.addFocusListener(this);
    tf2.addActionListener(this);
    tf2.addFocusListener(this);
    tf3.addActionListener(this);
    tf3.addFocusListener(this);

    cp.addMouseListener(new OHMouse(sv.hp,sv.evo.blang.getHelp(211)) );
    la2.addMouseListener(new OHMouse(sv.hp,sv.evo.blang.getHelp(211)) );

    cp.add(lr);
    cp.add(tf1);
    cp.add(lg);
    cp.add(tf2);
    cp.add(lb);
    cp.add(tf3);
    bp.add(cp);

    //Row3
    row+=2;
    c.gridx=0;c.gridy=row+1;
    c.insets=top;

    JPanel p=new JPanel();
    FlowLayout fl=new FlowLayout();
    fl.setVgap(0);
    p.setLayout(fl);
    p.setBackground(sv.evo.glf.bg);

    // ORing in 0xff000000 sets the alpha byte, so the swatch is drawn opaque even though the
    // stored color has no alpha.
    int colorc=(ppc.getAssignedColor(index))|0xff000000;
    Image im=sv.getButtonImage(buttonSize.width,buttonSize.height,colorc);
    colc=new ColorButton("",im);
    colc.setBackground(sv.evo.glf.bg);
    colc.addActionListener(this);
    gridbag.setConstraints(p, c);
    p.add(colc);
    bp.add(p);
    colc.addMouseListener(new OHMouse(sv.hp,sv.evo.blang.getHelp(212)) );

    c.gridx=2;c.gridy=row;
    c.gridwidth=1;
    c.insets=top;
    la3=new JLabel(sv.evo.blang.getText(343),JLabel.LEFT); //Assigned Color Name
    gridbag.setConstraints(la3, c);
    bp.add(la3);

    c.gridx=2;c.gridy=row+1;
    c.insets=bott;
    ch1=new JComboBox<String>();
    ch1.setBackground(sv.evo.glf.cbg);
    gridbag.setConstraints(ch1, c);
    ch1.addActionListener(this);
    
	//fill ch1 with process colors, own colors and known color names
	int selLength=ppc.getNumberOfAllKnownColors();
	// ch1 is filled in three ranges: process names first, then own colors from index
	// process.length up to step2, then known names. For example, with 4 process names and step2 =
	// 10, item 6 is own color 2 and item 12 is colors[2].
	int step2=ppc.getStep2Length();

	for(int i=0;i<selLength;i++)
		{
		if (i<ColorCodes.process.length) ch1.addItem(ColorCodes.process[i]);
		else if(i<step2) ch1.addItem(ppc.getOwnColorAt(i-ColorCodes.process.length).toString());
		else ch1.addItem(ColorCodes.colors[i-step2]);
	    }

	bp.add(ch1);
    
	// Empty filler label placed below the last used grid row.
	c.gridx=0;c.gridy=row*2;
	JLabel l=new JLabel("");
	gridbag.setConstraints(l, c);
	bp.add(l);

	la3.addMouseListener(new OHMouse(sv.hp,sv.evo.blang.getHelp(213)) );
	ch1.addMouseListener(new OHMouse(sv.hp,sv.evo.blang.getHelp(213)) );

	return bp;
    }



	/**
	 * Left to right: previous arrow, OK, add-to-database, next arrow. The arrows are driven by
	 * this class's mouseReleased rather than by action events.
	 */
	public JPanel getBottomPanel()
		{
		JPanel p=new JPanel();

		p.setBackground(sv.evo.glf.bg);

	    nbt1=new NKButton(this,sv.evo.glf,sv.im[4],bt_style);
		nbt1.NsetBackground(p.getBackground());
		nbt1.addMouseListener(this);
	    nbt1.addMouseListener(new OHMouse(sv.hp,sv.evo.blang.getHelp(214)) );
	    p.add(nbt1);

	    bt1=new JButton(sv.evo.blang.getText(18)); //OK
	    bt1.setBackground(sv.evo.glf.btbg);
	    bt1.addActionListener(this);
	    bt1.addMouseListener(new OHMouse(sv.hp,sv.evo.blang.getHelp(217)) );
	    p.add(bt1);

	    bt2=new JButton(sv.evo.blang.getText(344)); //to DB
		bt2.setBackground(sv.evo.glf.btbg);
	    bt2.addActionListener(this);
	    bt2.addMouseListener(new OHMouse(sv.hp,sv.evo.blang.getHelp(216)) );
	    p.add(bt2);
	    
    	nbt2=new NKButton(this,sv.evo.glf,sv.im[5],bt_style);
		nbt2.NsetBackground(p.getBackground());
	    nbt2.addMouseListener(this);
	    nbt2.addMouseListener(new OHMouse(sv.hp,sv.evo.blang.getHelp(215)) );
    	p.add(nbt2);

	return p;
    }


/**
 * Returns each file name without its last extension, for example "scan.01.tif" becomes "scan.01";
 * a name without a dot is kept whole.
 */
private String[] getNames()
	{
	String []res=new String[gfo.length];
	
	String name;
	int i;
	for(int row=0;row<gfo.length;row++)
		{
		name=gfo[row].getFilename();
		System.out.println("checkNames() this image is not assigned:"+name);
		i=name.lastIndexOf('.');
		if(i>=0)
			{name=name.substring(0,i);}
		res[row]=  name;
		}
	return res;
	}


 /*************************************************************************************************
  This operation centers the frame on the display.
 **************************************************************************************************/

 private void relocate()
     {
     // pack first, so the size read next is the preferred size. A 300x200 dialog on a 1920x1080
     // screen lands at (810,440).
     this.pack();
     w=this.getSize().width;
     h=this.getSize().height;
     screenD    = Toolkit.getDefaultToolkit().getScreenSize();
     int maxXScreen = screenD.width;
     int maxYScreen = screenD.height;
     x        = (maxXScreen - w) / 2;
     y        = (maxYScreen - h) / 2;
     super.setLocation(x,y);
     }


/**
 * Accepts the set only if each file exists, its header reads without error, its type is not 3, and
 * its x-resolution, y-resolution, line count and dot count match the first file's. An empty array
 * returns true.
 */
public boolean checkFiles(String sDir,GFileObject []gfo)
	{
	double resx=0.0,resy=0.0,width=0.0,height=0.0,diff;
	LenHead lh;
	File f;

	for(int i=0;i<gfo.length;i++)
    	{
    	// sDir is concatenated directly with the file name, so it must end with a separator.
    	f=new File(sDir+gfo[i].getFilename());
    	if(!f.exists())
    		{
    		System.out.println("No file "+sDir+gfo[i].getFilename()+" exists, error");
    		return false;
    		}

       	lh=new LenHead(sDir,gfo[i].getFilename(), sv.evo.drives);
       	if(lh.getError())
    		{
   			System.out.println("LenHeadder Error, null Image returned!");
			return false;
    		}
		if(lh.getType()==3)
			{
   			System.out.println("Can only display one grayscale image at a time !");
			return false;
	    	}
				
		// Each accumulator starts at 0.0 and takes the first value it sees. Resolutions may differ
		// by at most 0.00001, while sizes must match exactly. A file whose value is 0 leaves the
		// accumulator at 0, so the next file's value becomes the reference.
		diff=Math.abs(resx-lh.getAdvance());
		// check res
      	if(resx==0.0)
      		{resx=lh.getAdvance();}
	   	else
			{
	   		if(diff>0.00001)	
	   			{
	   			System.out.println("x-res is not equal ! resx="+resx+" resx_new="+lh.getAdvance());
	   			return false;
	   			}
	   		}
			
	   	diff=Math.abs(resy-lh.getYres());
      	if(resy==0.0)
      		{resy=lh.getYres();}
	   	else
			{
	   		if(diff>0.00001)	
	   			{
	   			System.out.println("y-res is not equal ! resy="+resy+" resy_new="+lh.getYres());
	   			return false;
	   			}
			}

		//check width
		if(width==0.0)
			{width=lh.getNLines();}
		else 
			{
			if(width!=lh.getNLines())
				{
				System.out.println("Width is not equal !");
				return false;
				}
    		}

		//check height
		if(height==0.0)
			{height=lh.getYDots();}
		else 
			{
			if(height!=lh.getYDots())
				{
				System.out.println("Height is not equal !");
				return false;
				}
    		}

		}
	System.out.println("CheckFiles, Images are OK");
	return true;
    }


public void setEnable(boolean st)
	{
	this.setEnabled(st);
    // OK is enabled only once every image has an assigned color. Add-to-database needs the current
    // image to be unidentified, named, and given a nonzero color.
    bt1.setEnabled(st&(ppc.getNumberOfAssignedColors()==gfo.length));
    bt2.setEnabled(st&!ppc.isIdentified(index)&(ppc.getColorName(index)!=null)
						&(ppc.getAssignedColor(index)!=0));
    // The arrows are disabled at the first and last image, so with a single image both stay off.
    nbt1.setEnable(st&(index>0));
    nbt2.setEnable(st&(index<(gfo.length-1)));
	}


/**
 * Rewrites every field from ppc for the current index, then re-evaluates the button states.
 */
private void setValues()
    {
       	int col;
    	
    ch.setSelectedIndex(index);

    String name=ppc.getColorName(index);
    if(name==null) name=UNKNOWN;
    tf.setText(name);

    int color=ppc.getAssignedColor(index);
    col=((color>>16)&0xff);
    tf1.setText(Integer.toString(col));
    col=((color>>8)&0xff);
    tf2.setText(Integer.toString(col));
    col=(color&0xff);
    tf3.setText(Integer.toString(col));

    int colorc=color|0xff000000;
    Image im=sv.getButtonImage(buttonSize.width,buttonSize.height,colorc);
    colc.setImage(im);
    
    // With no stored name, ch1 keeps whatever it showed before.
    if(ppc.getColorName(index)!=null)
    	{ch1.setSelectedItem(ppc.getColorName(index));}

   	setEnable(true);
	}


public int[] getAssignedColors()
	{return ppc.getAssignedColors();}


/**
 * Shows the wait cursor and disables the controls while wait is true; restores the default cursor
 * and enables them otherwise.
 */
private void setAndEnable(boolean wait)
    {
    Cursor cu;
	if(wait)
    	{cu = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);}
	else
    	{cu = Cursor.getDefaultCursor();}
	setCursor(cu);
	setEnable(!wait);
    }



/**
 * Stores the current color as an own color and RGB entry, then asks for an abbreviation. An
 * abbreviation that findColor does not recognise (result 0) is stored. A recognised one triggers a
 * confirmation box, and the prompt repeats while the user confirms.
 */
public void addToDatabase()
	{
	databaseChanged=true;
	ppc.addOwnColor(index);
	ppc.addOwnRgb(index);

	GetColor gc=ppc.getColorObject();
	boolean tst;

	Alarmbox al;
	do{
	    String []txt=new String[2];
	    txt[0]=sv.evo.blang.getMessage(233);
	    al=new Alarmbox(sv.evo,sv,txt,Alarmbox.INPUT);
	    String wert=al.result;
	    // A cancelled input ends the loop without an abbreviation, but the image is still marked
	    // identified below.
	    if(wert==null) break;
		int rgb=gc.findColor(wert);
		if(rgb==0)
			{
			ppc.addOwnAbr(wert);
			break;
			}
		txt[0]=sv.evo.blang.getMessage(234);
		txt[1]=sv.evo.blang.getMessage(235);

	    al=new Alarmbox(sv.evo,sv,txt,Alarmbox.CONFIRMATION);
	    tst=al.OK;
	    	
	    }while(tst);

	ppc.setIdentified(index,true);
	}


private void doQuit()
        {
        // A failed save only shows an alarm box; the dialog still closes.
        if(databaseChanged)
        	{if(!ppc.saveUserDatabase())
        		{
	        	String []msg=new String[2];
        		msg[0]="Unable to save User color database ! "+ppc.getDatabasename();
        		Alarmbox dia=new Alarmbox(sv.evo,sv,msg,Alarmbox.ALARM);
        		}
			}
        
        if(child)
            {
            super.dispose();
            }
        else System.exit(0);
        }    


////////////////////////////////////////////////////////////////////////////
//
//   Mouse Interactions
//
////////////////////////////////////////////////////////////////////////////


public void mousePressed(MouseEvent e)		{}

public void mouseReleased(MouseEvent e)
	{
	// Right-button releases are ignored; the index is clamped at both ends even if a disabled
	// arrow reports a release.
	if((e.getModifiers() & right_Button)>0) return;
	Object o=e.getSource();

	if(o==nbt1)
		{
		index--;
		if(index<0) index=0;
		}
	
	if(o==nbt2)
		{
		index++;
		if(index>(gfo.length-1)) index=gfo.length-1;
		}

	setValues();
	}

public void mouseEntered(MouseEvent e)		{}

public void mouseExited(MouseEvent e)		{}

public void mouseClicked(MouseEvent e)		{}

public void actionPerformed(ActionEvent ev)
	{
    // Events that arrive during construction are dropped before their timestamp is recorded.
    if(isChanging) return;
	// ignore a repeated event with the same timestamp
	if(when==ev.getWhen())
		{
		return;
		}
	// Records the timestamp compared against the next event.
	when=ev.getWhen();
   
	Object o=ev.getSource();

	if(o==bt1) //OK
		{
		doQuit() ;
		}
		
	else if(o==colc) //Button show Color
		{
		// The picker starts with the current color, and its result is used only when cp.done is
		// set after setVisible returns.
		sv.selCol=ppc.getAssignedColor(index);
		ColorPicker cp=new ColorPicker(sv, "ColorPicker", sv.evo.dProp.getFontsize(), sv.evo.blang.getText(18),sv.evo.blang.getText(19),new Color(sv.selCol) );
		cp.setVisible(true);
		if(cp.done) 
			{
			sv.selCol=cp.selColor;
			// Given the color that is about to be replaced, so it must run before
			// setAssignedColor.
			ppc.checkNewAssigned(ppc.getAssignedColor(index),gfo.length);
			System.out.println("ColorChooser: sv.selCol=0x"+Integer.toHexString(sv.selCol));
			ppc.setAssignedColor(index,sv.selCol);
			}
		cp.dispose();
		}
		
	else if(o==bt2) //add to DB
		{
		addToDatabase();
		}
		
	else if(o==tf) //Name TF
		{
		checkInput(tf);			
		}
		
	else if(o==tf1) //Color 1
		{
		checkInput(tf1);			
		}
	
	else if(o==tf2) //Color 2
		{
		checkInput(tf2);			
		}
	
	else if(o==tf3) //Color 3
		{
		checkInput(tf3);			
		}
	
	else if(o==ch) //Item on ch
		{
		// Only moves the index; the setValues call at the end loads that image's values into every
		// field.
		index=ch.getSelectedIndex();
		}

	else if(o==ch1) //Item on ch1
		{
		String tmp=ch1.getSelectedItem().toString();
		System.out.println("ActionPerformed() selected Item="+tmp);

		// Given the color that is about to be replaced; the new one is set only if the lookup
		// succeeds.
		ppc.checkNewAssigned(ppc.getAssignedColor(index),gfo.length);

		GetColor gc=ppc.getColorObject();
		// A result of 0 is treated as not found and leaves the stored color and name unchanged.
		int rgb=gc.findColor(tmp,'_',true);
		if(rgb!=0)
			{
			ppc.setAssignedColor(index,rgb);
			ppc.setColorName(index,gc.getResultingName());
			}
		else
			{
			System.out.println("() ch1: Error on item:"+tmp+" not identified !");
			}
		}
	
	// Every branch, including the OK button's, ends by refreshing the fields from ppc.
	setValues();
	}



/**
 * Selecting all text on focus means typing replaces the old value.
 */
public void focusGained(FocusEvent e)
	{ ((JTextField)e.getSource()).selectAll(); }


public void focusLost(FocusEvent e)
	{ 
	// Leaving a field validates it as Enter does, so Enter followed by Tab runs checkInput twice.
	JTextField t=(JTextField)e.getSource(); 
	checkInput(t);
	}


/**
 * elcode 1 is the name field and 2 to 4 are red, green and blue. Any parse or range failure is
 * caught inside: the stored value is restored and the field shows the previous value.
 */
private void checkInput(JTextField t) throws NumberFormatException
	{
	String sTmp="",sDisp="";
	String wert;
	int tmp=0, disp=0,color,r,g,b;
	boolean tst=false;
	int elcode=-1;
	// Snapshot of the color before the edit, used both to roll back and for checkNewAssigned.
	int oldcolor=ppc.getAssignedColor(index);

	if(t==tf) elcode=1;
	else if(t==tf1) elcode=2;
	else if(t==tf2) elcode=3;
	else if(t==tf3) elcode=4;

	// Stops any pending help popup, since a field is being committed.
	if(sv.hp!=null)
		{
		sv.hp.setDelay(1);
		sv.hp.stopHelp();
		}

	color=ppc.getAssignedColor(index);
	switch(elcode)
	    {
	    case 1: //Name
	    	sTmp=ppc.getColorName(index);
	    	break;
	    case 2: //Color 1
	    	tmp=(color>>16)&0xff; break;
	    case 3: //Color 2
	    	tmp=(color>>8)&0xff; break;
	    case 4: //Color 3
	    	tmp=color&0xff; break;
	    default: break;
	    }

	wert=t.getText();

	try {
		if(elcode>=2)
			{
			disp=tmp;					
	    	// Integer.decode accepts decimal, 0x or # hex, and leading-zero octal, so "255",
	    	// "0xff" and "#ff" all give 255.
	    	x=(Integer.decode(wert)).intValue();
			}
		else {sDisp=sTmp;}

		switch(elcode)
	    	{
	    	case 1: //Name
	    		// If the stored name is null and the text still reads Unknown, nothing is stored.
	    		if(sTmp==null && UNKNOWN.equals(wert)) {sDisp=wert; break;}
	    		// The name is stored before the empty check; an empty text throws, and the catch
	    		// restores the previous name.
	    		ppc.setColorName(index, wert);
	    		if((wert==null)||(wert.length()<1)) {throw new NumberFormatException();}
	    		else
	    			{
	    			sDisp=wert;
	    			GetColor gc=ppc.getColorObject();
	    			// A recognised name marks the image identified, selects the matching ch1 entry
	    			// and replaces the assigned color with the looked-up one.
	    			int rgb=gc.findColor(wert,'_',false);
					if(rgb!=0)
					    {
	    				ppc.setIdentified(index,true);
	    			    ch1.setSelectedItem(gc.getResultingName());
	    			    
						ppc.checkNewAssigned(oldcolor,gfo.length);
	    				ppc.setAssignedColor(index,rgb);
	    			    }
	    			}
	    		break;
	    	case 2: //Color 1
	        	// Only red is replaced: for stored 0x102030 and input 255, g=0x20 and b=0x30 give
	        	// 0xff2030, which is then matched against known RGB values.
	        	r=x;
	    	    if(x>255) throw new NumberFormatException();
	    	    else if(x<0) throw new NumberFormatException();
	    	    else
	    	    	{
	    	    	disp=x;
	    		    color=ppc.getAssignedColor(index);
	    		    g=(color>>8)&0xff;
	    		    b=color&0xff;
	   			    ppc.setAssignedColor(index,(r<<16)|(g<<8)|b);
	    		    // identify this Color by its RGB values
	    		    ppc.identifyRGB(ppc.getAssignedColor(index),index);
					ppc.checkNewAssigned(oldcolor,gfo.length);
	    	    	}
	    		break;

	    	case 3: //Color 2
	    		g=x;
	    	    if(x>255) throw new NumberFormatException();
	    	    else if(x<0) throw new NumberFormatException();
	    	    else
	    	    	{
	    	    	disp=x;
	    		    color=ppc.getAssignedColor(index);
	    		    r=(color>>16)&0xff;
	    		    b=color&0xff;
	   		    ppc.setAssignedColor(index,(r<<16)|(g<<8)|b);
	    		    // identify this Color by its RGB values
	    		    ppc.identifyRGB(ppc.getAssignedColor(index),index);
					ppc.checkNewAssigned(oldcolor,gfo.length);
	    	    	}
	    		break;
	    	case 4: //Color 3
	    		b=x;
	    	    if(x>255) throw new NumberFormatException();
	    	    else if(x<0) throw new NumberFormatException();
	    	    else
	    	    	{
	    	    	disp=x;
	    		    color=ppc.getAssignedColor(index);
	    		    r=(color>>16)&0xff;
	    		    g=(color>>8)&0xff;
	   		    ppc.setAssignedColor(index,(r<<16)|(g<<8)|b);
	    		    // identify this Color by its RGB values
	    		    ppc.identifyRGB(ppc.getAssignedColor(index),index);
					ppc.checkNewAssigned(oldcolor,gfo.length);
				    
	    	    	}
	    		break;
	    	default: break;
	    	}
	    tst=true;
	    }
	catch (NumberFormatException e)
	    {
	    // Rolls back only what this field could have changed.
	    if(elcode==1) ppc.setColorName(index,sTmp);
	    else ppc.setAssignedColor(index,oldcolor);
	    tst=false;
	    disp=tmp;
	    sDisp=sTmp;
	    }
	    
	// Numeric fields are rewritten as hex, for example 200 becomes "0xc8", before setValues
	// refreshes all fields from ppc.
	if(elcode==1) wert=sDisp;
	else wert="0x"+Integer.toHexString(disp);
	t.setText(wert);

	State|=tst;
	setValues();
	}
	
public int getNumberOfAssignedColors()
	{
	return ppc.getNumberOfAssignedColors();
	}


}

/*
 * Holds the state of the freehand editor window for one of four modes (LINES, HOLES, BAG,
 * REGISTER), chosen from a string at construction. That state covers the models behind the
 * window's buttons, toggles, dimension fields, tool radio group and contour combo, the element
 * vectors being edited, and the lock and bleed settings. The constructor builds every model in the
 * arrays and must run first. addChangeListener then attaches one listener to them, setValues
 * copies the fields and defaults into the models and status labels, and enableChildren gates
 * controls on the mode, the image and the element counts. Coordinate helpers convert between
 * cursor pixels and image units using the tool's scale, resolution and view origin, with the y
 * axis flipped, and doSetCutRect edits the cut rectangle held in the defaults object between an
 * undo snapshot and an addCutRect call.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.FreeDefaults;
import com.dorviza.dfs.grapholas.Gui.FreehandTool;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Plugins.RLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDrillHole;
import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.RadioModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.awt.Point;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * This class is holding all data
 * what has to be processed or displayed
 * from freehand view
 */
public class FreehandModell {

	/**
	 * Indices into dm, whose length is MAX. XPOS and YPOS share slots 0 and 1 with TLAVERTICAL and
	 * TLAHORIZONTAL, so dm[0] and dm[1] are the models built under those names and later bounded
	 * by setMinMax.
	 */
	public final int XPOS = 0;
	public final int YPOS = 1;
	
	public final int BLEEDX	   	 	= 2;
	public final int BLEEDY			= 3;
	public final int LINEDIST   	= 4;
	public final int CROSSGAP   	= 5;

	public final int LEFT			= 6;
	public final int RIGHT			= 7;
	public final int TOP			= 8;
	public final int BOTTOM			= 9;
	
	public final int MAX			= 10;
	
	/**
	 * Indices into bm, whose length is bMax; the constructor fills all ten slots and
	 * addChangeListener registers each of them.
	 */
	public final int OK	  		= 0;
	public final int CANCEL 	= 1;
	public final int SAVE		= 2;
	public final int LOAD 		= 3;
	public final int RESET 		= 4;
	public final int ZOOMALL 	= 5;
	public final int RESETPOINTS = 6;
	public final int APPLY 		= 7;
	public final int DETECT 	= 8;
	public final int FINDRECT 	= 9;
	public final int bMax 		= 10;
	
	/**
	 * Indices into tog, whose length is cTMax; TLAVERTICAL and TLAHORIZONTAL are also used as dm
	 * indices, where they equal XPOS and YPOS.
	 */
	public final int TLAVERTICAL 	  	= 0;
	public final int TLAHORIZONTAL 	  	= 1;
	public final int TLOCKHOR_LEFT		= 2;
	public final int TLOCKVERT_TOP 		= 3;
	public final int TLOCKHOR_RIGHT   	= 4;
	public final int TLOCKVERT_BOTTOM	= 5;
	public final int TSHORTLINE			= 6;
	public final int TMOVEMARKS		= 7;
	public final int cTMax				= 8;
	
	/**
	 * Tool indices of the radio group and of rimg, rbshort and rbsh, which are sized rMax;
	 * vKONTOUR is not a radio entry but the value getWhat returns while the contour toggle is on.
	 */
	public final int ZOOMIN		= 0;
	public final int DELETEPOINT= 1;
	public final int MOVE 		= 2;
	public final int INSERT 	= 3;
	public final int SHIFT 		= 4;
	public final int VERTICAL 	= 5;
	public final int HORIZONTAL	= 6;
	public final int CROP		= 7;
	public final int CREATE		= 8;
	public final int RULER		= 9;
	public final int ADDVLINE	= 10;
	public final int ADDHLINE	= 11;
	public final int SELECT		= 12;
	public final int DUMMY		= 13;
	public final int TOVECTOR 	= 14;
	public final int RECTANGLE  = 15;
	public final int rMax		= 17;
	public final int vKONTOUR 	= 16;
	
	/**
	 * Single index for the contour combo dbm and its toggle dtb, both of length dMax.
	 */
	public final int KONTOURMODE = 0;
	public final int dMax 		= 1;
	
	/**
	 * Indices into fh.ui.status, used by setValues and the message methods.
	 */
	public final int SNAME		= 0;
	public final int SOBJECT	= 1;
	public final int CURSORX	= 2;
	public final int CURSORY	= 3;
	public final int COLORS		= 4;
	public final int EPATH		= 5;
	public final int SMESSAGE	= 6;
	public final int stMax		= 7;
	
	/**
	 * Editor modes, static unlike the other index constants; the constructor maps the strings "0"
	 * to "3" onto them in this order.
	 */
	public static final int LINES	 = 0;
	public static final int HOLES	 = 1;
	public static final int BAG	 	= 2;
	public static final int REGISTER = 3;
	
	/**
	 * Stays REGISTER with this title when the mode string is null or is not one of "0" to "3".
	 */
	public int mode =  REGISTER;
	public String title = "Register Mark Editor";

	public StateModel [] sm;
	public StateModel [] bm;
	public StateModel [] tgm;
	public StateModel [] cm;
	public StateModel [] dtb;
	public StateModel [] tog;
	public DimensionModel [] dm;
	public RadioModel rm;
	public ComboModel [] dbm;

	String [] rbsh;
	String [] rbshort;
	public ImageIcon [] rimg;
	public EnvironmentObject evo;
	FreehandTool fh;
	public boolean enabled = true;
	/**
	 * Set by doCancel and read through getState.
	 */
	public boolean State   = false;
	public ImageIcon  zoutIcon;
	public ImageIcon  c_zoomIn;
	public ImageIcon  c_zoomOut;
	public ImageIcon  c_inhibit;
	public int scheme = 0;
	/**
	 * Created on the first setMessage call and reused for every later message.
	 */
	Timer timer;
	Vector allImages;
	public boolean child = false;
	
	/** lines of the original image
	 */
	public Vector<VLine> lines;
	/**
	 *  new calculated line positions for schemes
	 */
	public Vector<VLine> contour;
	/** video drill holes of the original image
	 * 
	 */
	public Vector<VDrillHole> holes;
	/** Register marks positions
	 * 
	 */
	public Vector<RLine> marks;
	public DBox  lockCenter = null;
	/**
	 * These start at 0.0, so the dimension models the constructor builds from them start at zero
	 * too; resetInfo zeroes them again and setValues copies them into dm.
	 */
	public double bleedx;
	public double bleedy;
	public double crossgap;
	public double scale;
	public boolean lockHor;
	public boolean lockVert;
	public boolean fixHorRight;
	public boolean fixVertTop;
	public boolean fixVertBottom;
	public boolean shortLine;
	private boolean fixHorLeft;
	/**
	 * True while addChangeListener and setValues are writing to the models, false otherwise.
	 */
	public boolean ignoreEvents = false;
	public String sLa1,sLa2,sLa3,sLa4;
	public ImageIcon backIcon;
	public ImageIcon frontIcon;
	public ImageIcon lockIcon;
	public ImageIcon unlockIcon;
	public ImageIcon lockCrossI;
	public ImageIcon lockHorI;
	public ImageIcon lockVertI;
	public ImageIcon fixedIcon;
	public ImageIcon looseIcon;
	public ImageIcon shortLineIcon;
	public ImageIcon longLineIcon;

	/**
	 * Holds the cut rectangle edges and the microdots flag; doSetCutRect writes the edges, while
	 * the constructor and setValues read them into dm.
	 */
	FreeDefaults de = null;
	public FreehandModell( EnvironmentObject evo, FreehandTool tool, String mod, FreeDefaults de)
	{
		this.evo = evo;
		this.de = de;
		fh =  tool;
		sLa1 = evo.blang.getText(782);
		sLa2 = evo.blang.getText(780);
		sLa3 = evo.blang.getText(781);
		sLa4 = evo.blang.getText(779);
		
		// The values are digits, so only the exact strings "0" to "3" change the mode; MOVE's
		// tooltip further down depends on the mode, so this must run first.
		if (mod != null)
		{
			if (mod.equalsIgnoreCase("0"))
			{
				mode = LINES;	
				title = "Line Editor";
			}
			else if (mod.equalsIgnoreCase("1"))
			{
				mode = HOLES;	
				title = "Video Drill Editor";
			}
			else if (mod.equalsIgnoreCase("2"))
			{
				mode = BAG;	
				title = "Center Lines Editor";
			}
			else if (mod.equalsIgnoreCase("3"))
			{
				mode = REGISTER;	
				title = "Micro Cross Editor";
			}
		}
		
		lines = new Vector<VLine>();
		holes = new Vector<VDrillHole> ();
		marks = new Vector<RLine>();

		// Icons for the radio tools, indexed by the tool constants; DUMMY reuses the SELECT image.
		rimg = new ImageIcon[rMax];
		rimg[ZOOMIN]	 = Converter.getIcon(tool,evo.glf.crop_zoom_in);
		c_zoomIn = Converter.getIcon(tool,evo.glf.zoomCursor_in);
		c_zoomOut = Converter.getIcon(tool,evo.glf.zoomCursor_out);
		c_inhibit = Converter.getIcon(tool,evo.glf.inhibitCursor);
		rimg[DELETEPOINT]= Converter.getIcon(tool,evo.glf.stag_del);
		rimg[MOVE]   	 = Converter.getIcon(tool,evo.glf.stag_move);
		rimg[INSERT] 	 = Converter.getIcon(tool,evo.glf.stag_insert);
		rimg[SHIFT]   	 = Converter.getIcon(tool,evo.glf.stag_shift);
		rimg[VERTICAL] 	 = Converter.getIcon(tool,evo.glf.stag_vert);
		rimg[HORIZONTAL] = Converter.getIcon(tool,evo.glf.stag_hor);
		rimg[CROP]		 = Converter.getIcon(tool,evo.glf.stag_crop);
		rimg[CREATE]	 = Converter.getIcon(tool,evo.glf.stag_create);
		rimg[RECTANGLE]  = Converter.getIcon(tool,evo.glf.rectangle);
		rimg[RULER]      = Converter.getIcon(tool,evo.glf.stag_ruler);
		rimg[ADDVLINE]   = Converter.getIcon(tool,evo.glf.lineadd);
		rimg[ADDHLINE]   = Converter.getIcon(tool,evo.glf.lineaddh);		
		rimg[SELECT]     = Converter.getIcon(tool,evo.glf.selection);
		rimg[DUMMY]      = Converter.getIcon(tool,evo.glf.selection);
		rimg[TOVECTOR]     = Converter.getIcon(tool,evo.glf.to_contour);

		// Shortcut labels shown in the tooltips; some keys repeat across tools, e.g. F5 for MOVE
		// and CROP, F2 for VERTICAL and ADDVLINE.
		rbsh = new String[rMax];
		rbshort = new String[rMax];
		rbshort[ZOOMIN]= "F9";
		rbshort[DELETEPOINT]= "F7";
		rbshort[MOVE]  = "F5";
		rbshort[INSERT]= "F6";
		rbshort[SHIFT] = "F8";
		rbshort[VERTICAL] = "F2";
		rbshort[HORIZONTAL]= "F3";
		rbshort[CROP]  = "F5";
		rbshort[CREATE]= "F1";
		rbshort[RECTANGLE]= "F4";
		rbshort[ADDVLINE]= "F2";
		rbshort[ADDHLINE]= "F3";
		rbshort[SELECT]  = "F1";
		rbshort[DUMMY]  = "x";
		rbshort[TOVECTOR]  = " ";
		rbshort[RULER]  = "CTRL+M";


		// Each tooltip is the localized help text followed by the shortcut in parentheses, e.g.
		// ZOOMIN gets its help text plus " (F9)".
		rbsh[ZOOMIN] = evo.blang.getHelp(365)+" ("+rbshort[ZOOMIN]+")";
		rbsh[SHIFT]  = evo.blang.getHelp(357)+" ("+rbshort[SHIFT]+")";
		rbsh[VERTICAL] = evo.blang.getHelp(359)+" ("+rbshort[VERTICAL]+")";
		rbsh[HORIZONTAL]= evo.blang.getHelp(358)+" ("+rbshort[HORIZONTAL]+")";
		rbsh[CROP]= evo.blang.getHelp(361)+" ("+rbshort[CROP]+")";
		rbsh[CREATE]= evo.blang.getHelp(362)+" ("+rbshort[CREATE]+")";
		rbsh[TOVECTOR]= evo.blang.getHelp(478)+" ("+rbshort[TOVECTOR]+")";
		rbsh[DELETEPOINT] = evo.blang.getHelp(395)+" ("+rbshort[DELETEPOINT]+")";
		// MOVE's tooltip text differs between HOLES, LINES and the remaining two modes.
		if (mode == HOLES)
		{
			rbsh[MOVE] = evo.blang.getHelp(430)+" ("+rbshort[MOVE]+")";
		}		
		else
		if (mode == LINES)
		{
			rbsh[MOVE] = evo.blang.getHelp(473)+" ("+rbshort[MOVE]+")";
		}		
		else
		{
			rbsh[MOVE] = evo.blang.getHelp(429)+" ("+rbshort[MOVE]+")";
		}		
		rbsh[INSERT] = evo.blang.getHelp(394)+" ("+rbshort[INSERT]+")";
			
		rbsh[RULER]  = evo.blang.getHelp(367)+" ("+rbshort[RULER]+")";			
		rbsh[ADDVLINE]  = evo.blang.getHelp(408)+" ("+rbshort[ADDVLINE]+")";			
		rbsh[ADDHLINE]  = evo.blang.getHelp(408)+" ("+rbshort[ADDHLINE]+")";
		rbsh[SELECT]= evo.blang.getHelp(474)+" ("+rbshort[SELECT]+")";			
		rbsh[DUMMY]= evo.blang.getHelp(474)+" ("+rbshort[DUMMY]+")";			

		dbm = new ComboModel[dMax];
		dtb = new StateModel[dMax];
		// Contour combo: four labels paired in order with four icons, first entry selected, plus a
		// toggle starting off whose value getWhat checks before the radio group.
		int index = KONTOURMODE;
		Vector<String> labels = new Vector<String>();
		labels.addElement(evo.blang.getText(811));
		labels.addElement(evo.blang.getText(812));
		labels.addElement(evo.blang.getText(813));
		labels.addElement(evo.blang.getText(814));
		Vector<ImageIcon> icons = new Vector<ImageIcon>();
		icons.addElement(Converter.getIcon(tool,evo.glf.stag_contourT));
		icons.addElement(Converter.getIcon(tool,evo.glf.stag_contourR));
		icons.addElement(Converter.getIcon(tool,evo.glf.stag_contourB));
		icons.addElement(Converter.getIcon(tool,evo.glf.stag_contourL));

		int sel = 0;
		dbm[index] = new ComboModel(labels, icons, sel,evo.blang.getText(810));
		dbm[index].setArrow(Converter.getIcon(tool,evo.glf.nm_arrow));
		dtb[index] = new StateModel(false, "hi");
		
		int def = 0;
		// The radio group starts on the zoom tool and takes its icons from rimg and tooltips from
		// rbsh, so both arrays must be filled before this.
		def = ZOOMIN;	
		rm = new RadioModel(def, " ", rimg);
		rm.setToolTipText(rbsh); 
		
		bm = new StateModel[bMax];
		index = OK;
		bm[index] = new StateModel(false,evo.blang.getText(18));
		  bm[index].setToolTipText(evo.blang.getHelp(491));
		 
		index = RESETPOINTS;
		bm[index] = new StateModel(false, Converter.getIcon(tool,evo.glf.stag_reset));
		bm[index].setToolTipText(evo.blang.getHelp(396));

		
		// True when the configured unit is "mm" in any letter case; passed to every dimension
		// model.
		boolean unit = evo.def.unit.equalsIgnoreCase("mm");
		dm = new DimensionModel[MAX];
		index = BLEEDX;
		dm[index] = new DimensionModel(bleedx, 0.00, 10000.0, unit, evo.def.Displaydigits,evo.def.Post,evo.blang.getText(800), evo.def.unit);
		dm[index].setToolTipText(evo.blang.getHelp(407));
		
		index = BLEEDY;
		dm[index] = new DimensionModel(bleedy, 0.00, 10000.0, unit, evo.def.Displaydigits,evo.def.Post,evo.blang.getText(801), evo.def.unit);
		dm[index].setToolTipText(evo.blang.getHelp(407));

		index = LINEDIST;
		// Line distance starts from the tool's defaults rather than a field of this class, and
		// setValues refreshes it from the same source.
		dm[index] = new DimensionModel(fh.def.distance, -1.1, 50.0, unit, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(698), evo.def.unit);
		dm[index].setToolTipText(evo.blang.getHelp(364));

		/* Schema crossgap
		 */
		index = CROSSGAP;
		dm[index] = new DimensionModel(crossgap, -0.0001, 60.0, unit, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(82), evo.def.unit);
		dm[index].setToolTipText(evo.blang.getHelp(482));

		// Cut rectangle edges come from the defaults object; doSetCutRect changes them there and
		// setValues copies them back into these models.
		index = LEFT;
		dm[index] = new DimensionModel(de.left, 0.00, 60000.0, unit, evo.def.Displaydigits,evo.def.Post,evo.blang.getText(148), evo.def.unit);
		index = RIGHT;
		dm[index] = new DimensionModel(de.right, 0.00, 60000.0, unit, evo.def.Displaydigits,evo.def.Post,evo.blang.getText(149), evo.def.unit);
		index = TOP;
		dm[index] = new DimensionModel(de.top, 0.00, 60000.0, unit, evo.def.Displaydigits,evo.def.Post,evo.blang.getText(147), evo.def.unit);
		index = BOTTOM;
		dm[index] = new DimensionModel(de.bottom, 0.00, 60000.0, unit, evo.def.Displaydigits,evo.def.Post,evo.blang.getText(146), evo.def.unit);

		index = SAVE;
		bm[index] = new StateModel(false, Converter.getIcon(tool,evo.glf.stag_save));
		bm[index].setToolTipText(evo.blang.getHelp(403));
		  
		index = LOAD;
		bm[index] = new StateModel(false, Converter.getIcon(tool,evo.glf.stag_load));
		bm[index].setToolTipText(evo.blang.getHelp(404));
		  
		index = DETECT;
		bm[index] = new StateModel(false, Converter.getIcon(tool,evo.glf.stag_detect));
		bm[index].setToolTipText(evo.blang.getHelp(410));
		  
		index = FINDRECT;
		bm[index] = new StateModel(false, Converter.getIcon(tool,evo.glf.find_rect));
		
		index = APPLY;
		bm[index] = new StateModel(false,evo.blang.getText(681));
		bm[index].setToolTipText(evo.blang.getHelp(414));
		
		index = CANCEL;
		bm[index] = new StateModel(false,evo.blang.getText(6));

		index = RESET;
		bm[index] =  new StateModel(false,Converter.getIcon(tool,evo.glf.crop_reset));
		bm[index].setToolTipText(evo.blang.getHelp(370));

		index = ZOOMALL;
		bm[index] = new StateModel(false, Converter.getIcon(tool,evo.glf.crop_zoom_full));
		bm[index].setToolTipText(evo.blang.getHelp(366)+" (F11)");

		// Index 0 is also XPOS and index 1 is YPOS, so these two models are the ones setMinMax
		// bounds to the image size and addChangeListener registers as XPOS and YPOS.
		index = TLAVERTICAL;
		double d = 0;
		dm[index] = new DimensionModel(d, 0, 555555, unit, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(798), evo.def.unit);
		dm[index].setToolTipText(evo.blang.getHelp(16));
		
		index = TLAHORIZONTAL;
		d = 0.0;
		dm[index] = new DimensionModel(d, 0, 5555555, unit, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(799), evo.def.unit);
		dm[index].setToolTipText(evo.blang.getHelp(16));
		 		
		lockIcon = Converter.getIcon(tool,evo.glf.lock);
		unlockIcon = Converter.getIcon(tool,evo.glf.unlock);
		lockCrossI = Converter.getIcon(tool,evo.glf.lock_cross);
		lockVertI = Converter.getIcon(tool,evo.glf.lock_vert);
		lockHorI = Converter.getIcon(tool,evo.glf.lock_hor);
		
		backIcon = Converter.getIcon(tool,evo.glf.back);
		frontIcon = Converter.getIcon(tool,evo.glf.front);
		looseIcon = Converter.getIcon(tool,evo.glf.loose);
		fixedIcon = Converter.getIcon(tool,evo.glf.fixed);
		
		shortLineIcon = Converter.getIcon(tool,evo.glf.shortLineIcon);
		longLineIcon = Converter.getIcon(tool,evo.glf.longLineIcon);
		
		// The four position fix toggles share the cross icon.
		ImageIcon i = lockCrossI;
		
		// All cTMax slots are filled below; the lock and fix toggles start from the boolean
		// fields, which are still false at this point.
		tog = new StateModel[cTMax];
		
		
		index = TLAHORIZONTAL; 
		tog[index] = new StateModel(lockHor, lockHorI); 
		tog[index].setToolTipText(evo.blang.getHelp(428));

		index = TLAVERTICAL;
		tog[index] = new StateModel(lockVert, lockVertI);
		tog[index].setToolTipText(evo.blang.getHelp(428));

		
		index = TLOCKHOR_LEFT; 
		tog[index] = new StateModel(getFixHorLeft(), i); 
		tog[index].setToolTipText(evo.blang.getHelp(427));
		index = TLOCKVERT_TOP; 
		tog[index] = new StateModel(fixVertTop, i);
		tog[index].setToolTipText(evo.blang.getHelp(427));
		index = TLOCKHOR_RIGHT;
		tog[index] = new StateModel(fixHorRight, i);
		tog[index].setToolTipText(evo.blang.getHelp(427));
		index = TLOCKVERT_BOTTOM;
		tog[index] = new StateModel(fixVertBottom, i);
		tog[index].setToolTipText(evo.blang.getHelp(427));

		index = TSHORTLINE	 ;
		// Register mode gives the short line toggle the front icon and a different help text.
		if (mode == REGISTER)
		{	
			tog[index] = new StateModel(shortLine, frontIcon);
			tog[index].setToolTipText(evo.blang.getHelp(467));
		}
		else
		{
			tog[index] = new StateModel(shortLine, longLineIcon);
			tog[index].setToolTipText(evo.blang.getHelp(466));
		}
			
		index = TMOVEMARKS;
		// Starts from the tool's protectImage default; while selected, enableChildren disables
		// every lock and fix toggle.
		tog[index] = new StateModel(fh.def.protectImage, looseIcon);
		tog[index].setToolTipText(evo.blang.getHelp(504));
		
	}

	/**
	 * Picks the path stored in the tool defaults for the current mode; a mode outside the four
	 * leaves it empty, which the check below turns into null.
	 */
	public String getPath()
	{
		String exportPath = "";
		if (mode == LINES )
		{
			exportPath = fh.def.linePath;
		}
		else if (mode == BAG)
		{
			exportPath = fh.def.bagPath;
		}
		else if (mode == HOLES)
		{
			exportPath = fh.def.videoPath;
		}
		else if (mode == REGISTER)
		{
			exportPath = fh.def.crossPath;
		}
		// Null, anything shorter than two characters, or the literal text "null" all become null,
		// e.g. "C" yields null; setValues then hides the path label.
		if (exportPath == null || exportPath.length() < 2 || exportPath.equals("null"))
		{
			exportPath = null;
		}
		return exportPath;
	}
	
	/**
	 * The contour toggle takes priority: while it is on, vKONTOUR is returned whatever tool the
	 * radio group has selected.
	 */
	public int getWhat()
	{
		 // first check if kontour editor is on, than return on ...
		if ( dtb[KONTOURMODE].getModelValue())
			return vKONTOUR;
		return rm.getSelectedIndex();
	}
	
	/** after reseting we are new
	 * 
	 */
	public void resetInfo()
	{
		// Clears lock, fix, bleed and gap state and swaps in new empty element vectors, so
		// references to the old vectors held elsewhere keep their contents; contour and the edges
		// in de are left untouched.
		shortLine = false;
		fixVertBottom = false;
		fixVertTop = false;
		fixHorRight = false;
		lockVert = false;
		lockHor = false;
		setFixHorLeft(false);
		bleedx = 0;
		bleedy = 0;
		crossgap = 0;
		holes = new Vector<VDrillHole>();
		marks = new Vector<RLine>();
		lines = new Vector<VLine>();
	}
	
	/**
	 * Only register mode shows the job image.
	 */
	public boolean showJobImage()
	{
		return (mode == REGISTER);
	}

	/**
	 * Bounds dm[0] and dm[1] to the image width and height; a null Par leaves them unchanged.
	 */
	public void setMinMax( Par p)
	{
		if (p == null)
			return;
		dm[XPOS].setMinMax(0, p.gi.getImageWidth());
		dm[YPOS].setMinMax(0, p.gi.getImageHeight());
	}
	
	/**
	 * Attaches the same listener to the radio group, all ten buttons, the ten dimension models,
	 * the eight toggles and the contour toggle, with ignoreEvents true during registration.
	 */
	public void addChangeListener(ValueChangeListener vcl)
	{
		ignoreEvents = true;
		
		rm.addChangeListener(vcl);
		bm[OK].addChangeListener(vcl);
		bm[CANCEL].addChangeListener(vcl);
		bm[RESET].addChangeListener(vcl);
		bm[ZOOMALL].addChangeListener(vcl);
		bm[SAVE].addChangeListener(vcl);
		bm[LOAD].addChangeListener(vcl);
		bm[APPLY].addChangeListener(vcl);
		bm[DETECT].addChangeListener(vcl);
		bm[FINDRECT].addChangeListener(vcl);
		bm[RESETPOINTS].addChangeListener(vcl);
		
		dm[BLEEDX].addChangeListener(vcl);
		dm[BLEEDY].addChangeListener(vcl);
		dm[LINEDIST].addChangeListener(vcl);
		dm[XPOS].addChangeListener(vcl);
		dm[YPOS].addChangeListener(vcl);
		dm[CROSSGAP].addChangeListener(vcl);

		dm[LEFT].addChangeListener(vcl);
		dm[RIGHT].addChangeListener(vcl);
		dm[TOP].addChangeListener(vcl);
		dm[BOTTOM].addChangeListener(vcl);

		
		tog[TLOCKHOR_LEFT].addChangeListener(vcl);
		tog[TLOCKVERT_TOP].addChangeListener(vcl);
		tog[TLOCKHOR_RIGHT].addChangeListener(vcl);
		tog[TLOCKVERT_BOTTOM].addChangeListener(vcl);
		tog[TMOVEMARKS].addChangeListener(vcl);
		tog[TSHORTLINE].addChangeListener(vcl);
		
		tog[TLAVERTICAL].addChangeListener(vcl);
		tog[TLAHORIZONTAL].addChangeListener(vcl);
		
		dtb[KONTOURMODE].addChangeListener(vcl);
		ignoreEvents = false;
	
	}

	/**
	 * Copies state into the widgets: image base name, ink names, path, lock icons, toggle
	 * selections and dimension values, then enables controls, rebounds the position fields and
	 * repaints. ignoreEvents is reset to false after the block even when a step throws, since the
	 * catch absorbs the exception and the remaining steps are skipped.
	 */
	public void setValues()
	{
		ignoreEvents = true;
		try
		{
		fh.ui.status[SNAME].setText(Converter.getBaseName(fh.p.getImages()));
		int size = fh.job.size();
		boolean multi = (size > 1);
		String inks = "";
		int first = 0;
		// Line mode leaves out the first job element, e.g. three elements list the names of
		// elements 1 and 2 separated by ", "; the label is visible only when the job has more than
		// one element.
		if (mode == LINES) first = 1;
		for (int n = first; n < size; n++)
		{
			inks += Converter.getInkName(fh.job.elementAt(n) );
			if (n < size -1) 
				inks += ", ";
		}
		fh.ui.status[COLORS].setText(inks);
		fh.ui.status[COLORS].setVisible(multi);
		String path = this.getPath();
		fh.ui.status[EPATH].setVisible( path != null);
		if (path != null)
			fh.ui.status[EPATH].setText(path);

		// The size icon shows locked if either axis lock is on; the position icon shows locked if
		// any of the four edge fixes is on.
		boolean sLock = lockVert | lockHor;
		fh.ui.size.setIcon((sLock? this.lockIcon:this.unlockIcon));

		boolean pLock = getFixHorLeft() | fixVertTop | fixHorRight | fixVertBottom;
		fh.ui.position.setIcon((pLock? this.lockIcon : this.unlockIcon));

		tog[TLOCKHOR_LEFT].setSelected(getFixHorLeft());;
		tog[TLOCKVERT_TOP].setSelected(fixVertTop);
		tog[TLOCKHOR_RIGHT].setSelected(fixHorRight);
		tog[TLOCKVERT_BOTTOM].setSelected(fixVertBottom);
		// With microdots the protect flag is forced off before it is copied to the TMOVEMARKS
		// toggle, so that toggle shows unselected in that case.
		if (de.microdots)
			fh.def.protectImage = false;
		
		tog[TMOVEMARKS].setSelected(fh.def.protectImage);
		tog[TSHORTLINE].setSelected(shortLine);
		
		tog[TLAVERTICAL].setSelected(lockVert);
		tog[TLAHORIZONTAL].setSelected(lockHor);
		
		dm[BLEEDX].setValue(bleedx, true);
		dm[BLEEDY].setValue(bleedy, true);
		dm[CROSSGAP].setValue(crossgap, true);
		dm[LINEDIST].setValue(fh.def.distance, true);
		
		dm[LEFT].setValue(de.left, true);
		dm[RIGHT].setValue(de.right, true);
		dm[TOP].setValue(de.top, true);
		dm[BOTTOM].setValue(de.bottom, true);
		
		// Enabling runs after the toggles are set, because enableChildren reads the TMOVEMARKS
		// model value to decide the lock toggles.
		setEnabled(true);
		setMinMax(fh.p);
		fh.repaint();
		}
		catch (Exception ex)
		{
		}
		
		ignoreEvents = false;
	}
	
	/**
	 * Shows the text and schedules a Clear to hide it after 3000 ms on the shared daemon timer;
	 * each call schedules its own Clear.
	 */
	public void setMessage( String text)
	{
		if (timer == null)
			timer = new Timer(true);
		fh.ui.status[SMESSAGE].setText(text);
		fh.ui.status[SMESSAGE].setVisible(true);
		timer.schedule(new Clear(), 3000);
	}
	
	public void clearMessage()
	{
		fh.ui.status[SMESSAGE].setVisible(false);
	}
	
	public boolean getState()
	{
		return State;
	}
	/**
	 * Marks the editor as cancelled before asking the tool to quit, so getState returns true
	 * afterwards.
	 */
	public void doCancel()
	{
		State = true;
		fh.doQuit();
	}

	public void setEnabled( boolean value)
	{
		enabled = value;
		enableChildren(value);
	}

	/**
	 * Zoom-all needs b and the tool's zoom state; most other controls also require a non-null
	 * fh.lenimage, which is folded into b here.
	 */
	public void enableChildren( boolean b)
	{
		boolean zoom = fh.isZoom() & b;
		b &= (fh.lenimage != null);
			
		bm[ZOOMALL].setEnabled(zoom);

		
		bm[OK].setEnabled(b);
		bm[CANCEL].setEnabled(b);

		// APPLY needs more than one job element, or more than two in mode 0 (LINES), e.g. a line
		// job with two elements keeps APPLY disabled.
		boolean hasSeps = fh.job != null && fh.job.size() > 1;
		if (mode == 0)
		{
			hasSeps = fh.job != null && fh.job.size() > 2;
		}
		
		bm[APPLY].setEnabled( b & hasSeps);
		
		boolean doStag = b;
		
		// Modifying tools need existing elements to work on
		boolean hasLines = false;
		// Each mode checks its own vector, so only that mode's elements enable the modifying tools
		// and RESETPOINTS.
		if (mode == LINES)
		{
			hasLines = (lines != null && lines.size() > 0);
		}
		else if (mode == HOLES)
		{
			hasLines = (holes != null && holes.size() > 0);
		}
		else if (mode == BAG || mode == REGISTER)
		{
			hasLines = (marks != null && marks.size() > 0);
		}
		
		// These radio tools and the short line toggle depend on the element count and microdots
		// only, not on b.
		boolean allowModify = hasLines;
		rm.setEnabled( allowModify , MOVE);
		rm.setEnabled( allowModify , DELETEPOINT);
		rm.setEnabled( allowModify , SHIFT);
		rm.setEnabled( allowModify , VERTICAL);
		rm.setEnabled( allowModify , HORIZONTAL);

		
		
		dbm[KONTOURMODE].setEnabled(b);
		tog[TSHORTLINE].setEnabled(allowModify && !de.microdots);
		
		bm[LOAD].setEnabled(doStag);
		bm[SAVE].setEnabled(doStag);
		bm[DETECT].setEnabled(doStag);
		bm[FINDRECT].setEnabled(doStag);
		fh.applyTempl.setEnabled(doStag);
		
		bm[RESETPOINTS].setEnabled(hasLines & b);

		// Lock and fix toggles are enabled only while TMOVEMARKS is off; TMOVEMARKS itself is
		// disabled whenever microdots is set.
		boolean doLock = b & !tog[TMOVEMARKS].getModelValue();
		tog[TLOCKVERT_TOP].setEnabled(doLock);
		tog[TLOCKHOR_LEFT].setEnabled(doLock);
		tog[TLOCKVERT_BOTTOM].setEnabled(doLock);
		tog[TLOCKHOR_RIGHT].setEnabled(doLock);
		tog[TLAVERTICAL].setEnabled(doLock);;
		tog[TLAHORIZONTAL].setEnabled(doLock);;
		tog[TLAHORIZONTAL].setEnabled(doLock);
		tog[TMOVEMARKS].setEnabled(!de.microdots && b);
		
		dm[CROSSGAP].setEnabled(b);
		dm[LEFT].setEnabled(b);
		dm[RIGHT].setEnabled(b);
		dm[TOP].setEnabled(b);
		dm[BOTTOM].setEnabled(b);
		dm[LINEDIST].setEnabled(doStag);
	}

	/**
	 * Timer task scheduled by setMessage; it runs on the timer's thread and hides the message
	 * label.
	 */
	class Clear extends TimerTask
	{
		public void run()
		{
			clearMessage();
		}
	}
	
	/** calculate point from cursor
	 */
	public DPoint getImageposFromCursor( Point pn) {

		// Converts a cursor pixel to image units: subtract display origin plus frame, flip y
		// against display height, scale by resolution over zoom scale and add the history origin.
		// E.g. display at (10,20), frame 5, height 400, cursor (115,125): offsets 100 and 100, y
		// flips to 300, and with res/scale 2 the result is (200,600) plus the history origin. Any
		// exception yields (0,0).
		DBox w = fh.getHistory();
		try {
			int ox = fh.zoomDisplay.getX().intValue() + fh.frame;
			int oy = fh.zoomDisplay.getY().intValue() + fh.frame;
			int ty;
			ty = pn.y - oy;
			ty = fh.zoomDisplay.getHeight().intValue() - ty;
			double iy = ty * fh.y_res / fh.scale;
			double ix = (pn.x - ox) * fh.x_res / fh.scale;
			ix += w.getX().doubleValue();
			iy += w.getY().doubleValue();
			return new DPoint(ix, iy);
		} catch ( Exception ex) {
			return new DPoint(0.0, 0.0);
		}
	}

	public Point getCursorDimensionFromImageDim( DPoint pn)
	{
		// Scales a size rather than a position: no view origin, frame or y flip is applied, and
		// results are truncated toward zero.
		int ix  = (int) (pn.getX().doubleValue() * fh.scale / fh.x_res);
		int iy = (int) (pn.getY().doubleValue() * fh.scale / fh.y_res);
		return new Point(ix, iy);
		
	}
	/**
	 * Calculate cursor position from image coordinates
	 */
	
	public Point getCursorPosFromImagepos( DPoint pn) {

		// Inverse of getImageposFromCursor up to int truncation: subtract the history origin,
		// scale to pixels, flip y against the display height, then add the display origin and the
		// frame; any exception yields (0,0).
		DBox w = fh.getHistory();
		try {
			double dx = (pn.getX().doubleValue() - w.getX().doubleValue());
			double dy = (pn.getY().doubleValue() - w.getY().doubleValue());
			int ix = (int) (dx * fh.scale / fh.x_res);
			int iy = (int) (dy * fh.scale / fh.y_res);
			iy = fh.zoomDisplay.getHeight().intValue() - iy;
			ix += fh.zoomDisplay.getX().intValue();
			iy += fh.zoomDisplay.getY().intValue();
			return new Point(fh.frame + ix, fh.frame + iy);
		} catch ( Exception ex) {
			return new Point(0,0);
		}
	}

	public int getCursorSizeFromImagepos( double imageDim)
	{
		// Converts a length using the x resolution only, truncating; scaleToReal reverses it, e.g.
		// with scale 2 and x_res 1, 5.0 maps to 10 pixels and 10 pixels map back to 5.0.
		return (int) (imageDim*fh.scale/fh.x_res);
	}
	
	public double scaleToReal( int x)
	{
		return x *fh.x_res/fh.scale;
	}
	
	
	/**
	 * Scheme 0 has four entries; any other scheme value gives 0.
	 */
	public int getSchemeLength(){
		int res = 0;
		if (scheme == 0)
		{
			res = 4;	
		}
		return res;
	}

	public void setFixHorLeft(boolean b) {
		this.fixHorLeft = b;
	}

	public boolean getFixHorLeft() {
		return fixHorLeft;
	}

	/**
	 * Records undo information before writing the edge into the defaults, then calls addCutRect.
	 * side takes the dm edge indices LEFT to BOTTOM; any other value changes no edge but still
	 * records undo and calls addCutRect.
	 */
	public void doSetCutRect(double v, int side) {
		fh.fhll.saveUndoInfo();
		switch (side) {
		case LEFT:
			de.left = v;
			break;
			case RIGHT:
				de.right = v;
				break;
			case TOP:
				de.top = v;
				break;
			case BOTTOM:
				de.bottom = v;
				break;
		}
		fh.fhll.addCutRect();
	}

}

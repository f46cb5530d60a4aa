/*
 * Turns virtual plot devices into lines of .acm machine commands, which go to a file, to one
 * string or to a vector of strings depending on mode. init loads the devices and settings. convert
 * then sends each device through convertSingle, or merges all devices into one file through
 * convertMulti; convertForPlateCut is a separate entry point for a single device. Each path writes
 * a header through doHeadder, may write the device's tool path, sorts objects into per-pen
 * buckets, translates shapes into lines and arcs, and writes the pens listed in a "last" array
 * after all other pens. Every coordinate passes through getIncs, so setOutShift must run before
 * any output, and the position and actualPen fields carry state from one write call to the next.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Patcher.PlotDevice;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.EpsFont;
import com.dorviza.dfs.grapholas.Tools.Line;
import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.VersionInfo;

import java.awt.Point;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

public class VDToAcm {
	/**
	 * When false, convertForPlateCut discards the clip boxes, so text strokes are written without
	 * clipping.
	 */
	boolean useClips = true;
	EnvironmentObject evo;
	/**
	 * Clip boxes in bounding-box coordinates. convertForPlateCut rotates or mirrors them, and
	 * writeElements uses them to cut the stroke lines of path-drawn text.
	 */
	Vector<DBox> clips;
	/**
	 * Prefix put in front of every comment line this class writes, including the separation name
	 * and the workflow markers.
	 */
	public final String Comment = "%%C ";
	/**
	 * Chooses the file name source in getACMName: the separation name when true, the job name when
	 * false. Together with drill it also decides whether convert writes one file per device.
	 */
	boolean				single = true;
	String				path;
	Vector				vds;
	Vector				writtenFiles;
	boolean 			drill = false;
	boolean				setFunFormat = false;
	boolean				doShiftToZero;
	/**
	 * Collects the output lines when mode is neither 0 nor 1. addElement creates it on first use
	 * if it is null.
	 */
	public Vector<String>			vAcm;
	/**
	 * Size of one output increment. Every coordinate is divided by it and rounded to a whole
	 * number before it is written.
	 */
	double				inc;
	public double                       textscale = 4;
	/**
	 * Offset and scale that getIncs applies before dividing by inc. setOutShift replaces both, and
	 * the header, tool and data are each written under their own pair.
	 */
	DPoint				outshift;
	DPoint				outscale;
	/**
	 * Width and height of the current device's bounding box, with no origin. It is used to mirror
	 * clip boxes and is passed to AcmCutting.
	 */
	DPoint				boundingBox;
	/**
	 * Last point drawLines emitted, in increments. It lets a connected line skip its separate
	 * move.
	 */
	Point				dpos;
	PrintWriter prs = null;
	public String 		ptext = "";
	public int			mode = 0; 	//	0 is file-mode, >0 will print to string
									//  1 will write one string
									//  any other value will write a Vector of Strings
	KongsBerg			kb;
	/**
	 * Last pen position in source coordinates, compared with DPoint.equals. The far-away start
	 * value makes the first line or arc always emit a move to its start.
	 */
	public DPoint		position = new DPoint(-100000000, -100000000);
	boolean				debug = false;
	boolean				noCtpHeadder = false;
	/**
	 * Pen used to scribe the zero-point mark. It comes from evo.def.textChannel, or stays 1 when
	 * evo.def is null.
	 */
	int					penChannel;
	public int			font;
	public int			knife;

	public boolean		ccw;
	public boolean		simple;
	public boolean		RMToInt = false;

	public DPoint 		diag;
	public double		xlSafeFrame;
	/**
	 * Set by doRegistration when it writes a computed or default registration header. While it is
	 * true, doHeadder does not draw the zero-point mark.
	 */
	boolean				isRdbll = false;

	/**
	 * Per-pen buckets indexed 0 to 32. splitToolByChanels skips negative pens, while doData and
	 * doCommon use the pen as the index directly. outPutObjects replaces both arrays after writing
	 * them.
	 */
	Vector[] text = null;
	Vector[] data = null;

	/**
	 * Only read by doRegistration's horizontal branch. convertForPlateCut reads the matching flags
	 * on evo.def instead.
	 */
	public boolean 		kong_mirrorX = false;
	public boolean 		premountChildren = false;
	public boolean 		kong_rotate = false;

	/**
	 * A knife above 0 sets the AcmCutting safe distance to zero, selects the bevel mat suffix for
	 * premount children, and turns off the cut filter for pens 11 and 22.
	 */
	public void setKnife(int k) {
		knife = k;
	}

	/**
	 * Must run before convert. It clears order and the external header, so setOrder and
	 * setExternalHeadder have to be called after init. It also starts a fresh writtenFiles list
	 * and fresh pen buckets.
	 */
	public void init(EnvironmentObject evo, int font, Vector vds, String path, boolean single, double inc,
					 boolean cut, boolean noCtpHeadder, boolean debug) {

		this.debug = debug;
		this.evo = evo;
		this.noCtpHeadder = noCtpHeadder;
		kb = new KongsBerg();
		int pen = 1;
		// With no definitions object on evo, the zero-point pen stays 1.
		if (this.evo.def != null) {
			pen = this.evo.def.textChannel;
		}
		penChannel = pen;
		this.vds = vds;
		order = null;
		myHeadder = null;
		writtenFiles = new Vector();

		this.single = single;
		this.path = path;
		this.inc = inc;
		this.font = font;

		text = new Vector[33];
		data = new Vector[33];
	}

	/**
	 * Same as the four-argument form with optimize switched off.
	 */
	public boolean convert( boolean drill, boolean isPremount, boolean doMylar ){
		return convert(drill, false, isPremount, doMylar);
	}

	/**
	 * Returns true for an error. It also returns true when there are no devices, and when path is
	 * null before anything is written.
	 */
	public boolean convert( boolean drill, boolean optimize, boolean isPremount, boolean doMylar ){
		this.drill = drill;
		if ( vds != null && vds.size() > 0){
			if ( path == null ) return true;
			boolean err = false;
			// Multi mode merges every device into one file. Drill mode always writes one file per
			// device, even when single is false.
			if ( !single && !this.drill )
				err = convertMulti( optimize, isPremount, doMylar);
			else{
				for ( int n = 0; n < vds.size(); n++ ){
					VirtualPlotDevice vplo = (VirtualPlotDevice)vds.elementAt(n);
					System.out.println("------> Convert single n="+n);
					System.out.println("toolOffset(1)="+vplo.getToolOffset()+
									   " Toolscale="+vplo.getToolScale().getX()+", "+vplo.getToolScale().getY() );
					
					// False marks a top-level call, which may go on to create premount cut files
					// through recursive convertSingle calls.
					boolean aux=false;
					
					// Errors are ORed, so one failing device does not stop the later ones and the
					// result is true if any device failed.
					err |= convertSingle( vplo, optimize, aux, isPremount, doMylar );
					System.out.println("toolOffset(2)="+vplo.getToolOffset()+
							   " Toolscale="+vplo.getToolScale().getX()+", "+vplo.getToolScale().getY() );

				}
			}
			return err;
		}
		return true;
	}

	public Vector getWrittenFiles(){
		return writtenFiles;
	}

	/**
	 * Sets the device's own tool scale to 1 before reading it, so this call changes the device.
	 * Points are shifted by the device shift plus the tool offset, with zeroshift at the box
	 * origin, and are returned as Line objects in increments.
	 */
	public Vector writeForStaggeredWF( VirtualPlotDevice vplo, int pen ){
		DPoint shift = vplo.getShift();
		DPoint off = vplo.getToolOffset();
		vplo.setToolScale( new DPoint(1.0, 1.0));
		boundingBox = new DPoint( vplo.getBoundingBox().getWidth().doubleValue(), vplo.getBoundingBox().getHeight().doubleValue() );
		DPoint zeroshift = new DPoint( vplo.getBoundingBox().getX().doubleValue(), vplo.getBoundingBox().getY().doubleValue() );
		this.setOutShift( new DPoint(shift.getX().doubleValue()+off.getX().doubleValue(), shift.getY().doubleValue()+off.getY().doubleValue()), vplo.getToolScale(), zeroshift ); 
		return getLines( vplo.getTool(), pen ); 
	}

	/**
	 * An empty tool vector gives an empty result. Otherwise the work is done by drawLines starting
	 * from the sentinel dpos set here.
	 */
	private Vector getLines( Vector v, int pen ){
		Vector r = new Vector();
		if ( v.size() < 1 ) return r;
		boolean init = false;
		// Sentinel position, so the first line always gets its own move Line.
		dpos = new Point(-100, -100);
		DBox cutBox = new DBox(0.0, 0.0, boundingBox.getX().doubleValue(), boundingBox.getY().doubleValue());
		double limit = 0.0;
		VLine o = (VLine)(v.elementAt(0));
		r = drawLines( v, r, pen );
		return r;
	}

	/**
	 * Only VLine objects are turned into output; other objects are skipped. Each line becomes a
	 * move Line when its start differs from the previous end, plus a CUT Line holding the relative
	 * step. Example with inc 1, no shift and scale 1: (0,0)-(10,0) then (10,0)-(10,5) gives a move
	 * to (0,0), a cut of (10,0), then only a cut of (0,5), because the second start equals dpos.
	 */
	private Vector drawLines( Vector v, Vector r, int pen ){
		for ( int n = 0; n < v.size(); n++ ){
			Object o = v.elementAt(n);
			if ( o instanceof VLine ) {
				VLine m = (VLine)o;
				Point p1 = new Point( getIncs( m.start.getX().doubleValue(), true), getIncs( m.start.getY().doubleValue(), false) );
				Point p2 = new Point( getIncs( m.end.getX().doubleValue(), true), getIncs( m.end.getY().doubleValue(), false) );
				Line li;
				if ( dpos.x != p1.x || dpos.y != p1.y ) {
					li = new Line(p1, pen);
					r.addElement( li );
				}
				li = new Line(p1, p2.x-p1.x, p2.y-p1.y, Line.CUT, pen);
				r.addElement(li);
				dpos = new Point(p2.x, p2.y);
			}
		}
		return r;
	}

	/**
	 * Sorts the device's data objects into the text or data bucket for their pen. Returns true
	 * when any non-text object uses pen 14, which later changes the arrow head depth in
	 * translateArrow.
	 */
	public boolean doData( VirtualPlotDevice vplo ){
		Vector raw = vplo.getData();
		int pen = 0;
		boolean doPremountPattern = false;
		for ( int n = 0; n < raw.size(); n++ ) {
			Object o = raw.elementAt(n);
			if ( o instanceof VText ) {
				VText v = (VText) o;
				pen = v.pen;
				if (text[pen] == null)
					text[pen] = new Vector();
				text[pen].addElement(o);
			}else{
				pen = this.getPen(o);
				if ( pen == 14 ) doPremountPattern = true; 
				if (data[pen] == null)
					data[pen] = new Vector();
				data[pen].addElement(o);
			}
		}
		return doPremountPattern;
	}

	/**
	 * Same bucketing as doData for the device's common objects, with no pen 14 check.
	 */
	public void doCommon( VirtualPlotDevice vplo ){
		Vector raw = vplo.getCommon();
		int pen = 0;
		for ( int n = 0; n < raw.size(); n++ ) {
			Object o = raw.elementAt(n);
			if ( o instanceof VText ) {
				VText v = (VText) o;
				pen = v.pen;
				if (text[pen] == null)
					text[pen] = new Vector();
				text[pen].addElement(o);
			}else{
				pen = this.getPen(o);
				if (data[pen] == null)
					data[pen] = new Vector();
				data[pen].addElement(o);
			}
		}
	}
	/**
	 * Pen order that replaces the default "last" list. Only convertForPlateCut reads it.
	 */
	Vector<Integer> order;
	public void setOrder( Vector<Integer> order ){
		this.order = order;
	}
	/**
	 * When set, doHeadder writes exactly these lines and skips the generated header, including
	 * registration, mat line and zero-point mark.
	 */
	Vector<String>	myHeadder;
	public void setExternalHeadder( Vector<String> myheadder ){
		this.myHeadder = myheadder;
	}

	/**
	 * Returns true on error. The clip boxes, when used, are mapped into the output orientation
	 * first. The header is written without zeroshift and the objects with it, and the pens in
	 * order, or by default 13, 10, 9, 11, 22 and then 1, are written after all others.
	 */
	public boolean convertForPlateCut( VirtualPlotDevice vplo, Vector<DBox> cp, boolean optimize, boolean isPremount, boolean doMylar, boolean useClips ){
		this.useClips = useClips;
		if ( !useClips ) cp = null;
		clips = cp;
		String filename = getACMName( vplo );
		// An empty device name means the name comes from path itself. path is then cut down to its
		// directory, and that stays in the field for later calls.
		if ( filename.length() <= 0 ){
			filename = Converter.getFileName( path );
			path = Converter.getPath( path );
		}
		if ( mode == 0 ) vAcm = new Vector<String>();
		DBox bnds = vplo.getBoundsFromTool();
		boundingBox = new DPoint( vplo.getBoundingBox().getWidth().doubleValue(), vplo.getBoundingBox().getHeight().doubleValue() );
		// Zero shift comes from the bounds of the tool objects, not from the device bounding box
		// as in the other convert paths.
		DPoint zeroshift = new DPoint( bnds.getX().doubleValue(), bnds.getY().doubleValue() );
		boolean mirrX = evo.def.kong_mirrorX;	//	mirrY runs in kong_rotate mode mirrX and rotate 90
		boolean mirrY = evo.def.kong_mirrorY;	//	mirrY runs in kong_rotate mode mirrX and rotate 90
		// A 90 degree turn inside the bounding box: (x, y, w, h) becomes (y, H - x - w, h, w) with
		// H the box height. Example with H = 100: (10, 20, 30, 5) becomes (20, 60, 5, 30).
		if ( evo.def.kong_rotate && clips != null ) {
			Vector<DBox> mb = new Vector<DBox>();
			for ( int n = 0; n < clips.size(); n++ ) {
				DBox t = clips.elementAt(n);
				DBox mt = null;
				mt = new DBox(t.getY().doubleValue(), boundingBox.getY().doubleValue() - t.getX().doubleValue() - t.getWidth().doubleValue(), t.getHeight().doubleValue(), t.getWidth().doubleValue());
				mb.addElement(mt);
			}
			clips = mb;
			if ( mirrX ){
				mirrX = false;
				mirrY = true;
			}
		}

		// The y mirror gives y' = H - y - h; otherwise the x mirror gives x' = W - x - w. When
		// both flags are set only the y mirror is applied. Example with W = 200: x-mirroring (10,
		// 20, 30, 5) gives (160, 20, 30, 5).
		if ( ( mirrX || mirrY ) && clips != null ) {		//TODO need to check for both mirrors and need to consider global BBox too
			Vector<DBox> mb = new Vector<DBox>();
			for ( int n = 0; n < clips.size(); n++ ) {
				DBox t = clips.elementAt(n);
				DBox mt = null;
				if ( mirrY )
					mt = new DBox(t.getX().doubleValue(), boundingBox.getY().doubleValue() - t.getY().doubleValue() - t.getHeight().doubleValue(), t.getWidth().doubleValue(), t.getHeight().doubleValue());
				else
				if ( mirrX )
					mt = new DBox(boundingBox.getX().doubleValue() - t.getX().doubleValue() - t.getWidth().doubleValue(), t.getY().doubleValue(), t.getWidth().doubleValue(), t.getHeight().doubleValue());
				mb.addElement(mt);
			}clips = mb;
		}
		boolean debug = false;
		if (clips != null & debug) {
			for ( int n = 0; n < clips.size(); n++ ){
				DBox t = clips.elementAt(n);
				vplo.tool.addElement( new VLine( new DPoint(t.getX().doubleValue(), t.getY().doubleValue()), new DPoint(t.getX().doubleValue(), t.getMaxY().doubleValue()), 12, 0, 0, -1) );
				vplo.tool.addElement( new VLine( new DPoint(t.getX().doubleValue(), t.getMaxY().doubleValue()), new DPoint(t.getMaxX().doubleValue(), t.getMaxY().doubleValue()), 12, 0, 0, -1) );
				vplo.tool.addElement( new VLine( new DPoint(t.getMaxX().doubleValue(), t.getMaxY().doubleValue()), new DPoint(t.getMaxX().doubleValue(), t.getY().doubleValue()), 12, 0, 0, -1) );
				vplo.tool.addElement( new VLine( new DPoint(t.getMaxX().doubleValue(), t.getY().doubleValue()), new DPoint(t.getX().doubleValue(), t.getY().doubleValue()), 12, 0, 0, -1) );
			}
		}
		// Only file mode opens a writer; the string modes collect lines through addElement.
		if ( mode == 0 ) prs = openACM( path, filename );
		System.out.println("convertForPlateCut() path="+path+" file="+filename);
		System.out.println("Shift="+vplo.getShift()+" scale="+vplo.getScale());
		System.out.println( "Zeroshift="+ zeroshift );
		boolean doPremountPattern = false;
		// Under kong_rotate evo's XL offset is swapped for this call and set back afterwards.
		DPoint xlOrig = null;
		if ( evo.getXlOffset() != null && evo.def.kong_rotate ){
			xlOrig = evo.getXlOffset();
			double x = evo.getXlOffset().getX().doubleValue();
			double y = evo.getXlOffset().getY().doubleValue();
			evo.setXlOffset( new DPoint(y, x) );
		}
		try{
			// The header, registration points included, is converted without zeroshift. The body
			// is converted with it after the split.
			this.setOutShift( vplo.getShift(), vplo.getScale(), null );
			doHeadder( prs, vplo, doMylar, false );			
			int[] last = new int[]{ 13, 10, 9, 11, 22, 1 };
			if ( order != null ){
				last = new int[order.size()];
				for ( int n = 0; n < order.size(); n++ )
					last[n] = order.elementAt(n).intValue();
			}
			// The tool objects join the text and data buckets, so they are translated and ordered
			// together with everything else.
			splitToolByChanels( vplo );
			this.setOutShift(vplo.getShift(), vplo.getScale(), zeroshift);
			outPutObjects( last, doPremountPattern, vplo.getBoundingBox(), optimize, isPremount );
			// The closing D2 and M0 lines are only written in file mode, through doClose.
			if ( mode == 0 ){
				doClose();
				writtenFiles.addElement( path+filename );
			}
			return false;		// no error
		}catch( Exception e ){
			e.printStackTrace();
			if ( mode == 0 && prs != null ) prs.close();
			return true;		//error
		}finally{
			if ( xlOrig != null ) evo.setXlOffset( xlOrig );
		}
	}

	/**
	 * Adds the device's tool objects to the per-pen buckets, skipping negative pens, such as the
	 * -1 getPen returns for unknown types.
	 */
	public void splitToolByChanels( VirtualPlotDevice vplo ){
		Vector raw = vplo.getTool();
		int pen = 0;
		for ( int n = 0; n < raw.size(); n++ ) {
			Object o = raw.elementAt(n);
			if ( o instanceof VText ) {
				VText v = (VText) o;
				pen = v.pen;
				if ( pen >= 0 ){
					if (text[pen] == null)
						text[pen] = new Vector();
					text[pen].addElement(o);
				}
			}else{
				pen = this.getPen(o);
				if ( pen >= 0 ){
					if (data[pen] == null)
						data[pen] = new Vector();
					data[pen].addElement(o);
				}
			}
		}
	}
	/**
	 * @param aux			switch to detect preMountPatch
	 */
	private boolean convertSingle(VirtualPlotDevice vplo, boolean optimize, boolean aux, boolean isPremount, boolean doMylar){
		// Writes one .acm file for a device and, on a top-level call, up to two more premount cut
		// files through recursive calls with aux true. Those calls cannot recurse again. Returns
		// true on error.
		String filename = getACMName(vplo);
		boundingBox = new DPoint(vplo.getBoundingBox().getWidth().doubleValue(),
                vplo.getBoundingBox().getHeight().doubleValue());
		DPoint zeroshift = new DPoint(vplo.getBoundingBox().getX().doubleValue(), vplo.getBoundingBox().getY().doubleValue());
		prs = openACM(path, filename);
		System.out.println("convertSingle() path="+path+" file="+filename+" doMylar="+doMylar);
		boolean doTool = false;
		boolean doPremountPattern = false;
		try {
			this.setOutShift( vplo.getShift(), vplo.getScale(), null);
			// Only auxiliary premount files count as post-cut, which gives their mat line the
			// _post suffix.
			boolean doPostCut = ( isPremount & aux );
			doHeadder(prs, vplo, doMylar, doPostCut );
			int[] last;
			// Both branches write the tool. They differ in the pens kept for last (14 then 1, or
			// 13 then 1), and in the separation-name comment, which only non-drill files get.
			if (!drill) {
				doTool = true;
				last = new int[]{ 14, 1 };
				addElement( Comment+vplo.getSepname() );
			}
			else{
				doTool = true;
				last = new int[]{ 13, 1 };
			}
			this.setOutShift( vplo.getShift(), vplo.getScale(), zeroshift );
			DPoint off = vplo.getToolOffset();			
			DBox cadBox = vplo.getOriginalCadBox();
			// With the grip at the top, the tool offset is measured from the other mylar edges.
			// Example: H = 500, offset y = 10, mylar y = -5, cad height h = 300 gives yo = 20 and
			// y = 180. Mylar width 400 and x = -5 give W = 395; with offset x = 10 and cad width
			// 200, x = 395 - 5 - 10 - 200 = 180.
			if (vplo.getMylarBox() != null && cadBox != null) {
				double h = cadBox.getHeight().doubleValue();
				// These evo fields are shared state: translate and shiftForGripperTop read
				// actualMylarSize later.
				evo.actualMylarSize = vplo.getMylarBox();				
				evo.plotOffset = vplo.getToolOffset();
				DBox mylar = vplo.getMylarBox();
				double H = mylar.getHeight().doubleValue();
				if (evo.def.gripTop && evo.actualMylarSize != null) {
					double yo = off.getY().doubleValue() + 2
							* Math.abs(mylar.getY().doubleValue());
					off.setY(H - yo - h);					
										
					double w = cadBox.getWidth().doubleValue();
					double W = mylar.getWidth().doubleValue() + mylar.getX().doubleValue();					
																		
					off.setX(W - Math.abs(mylar.getX().doubleValue()) - off.getX().doubleValue() - w);
					vplo.setToolOffset( off );
				}
			}
			PlotDevice pdev = new PlotDevice( evo );
			// The tool is only written when the device asks for a mylar plot.
			doTool &= vplo.doMylarPlot;
			boolean doPostCutPlot = ( !aux && evo.def.doPMPlot && isPremount && doTool );
			// Copy of the tool element list taken before doFirstCut replaces vplo.tool, so the
			// device can be given its own tool back after output.
			Vector tool = new Vector();
			for( int n = 0; n < vplo.getTool().size(); n++ )
				tool.addElement( vplo.getTool().elementAt(n) );
			if ( doPostCutPlot ) {
				off = vplo.getToolOffset();
				DPoint offset = new DPoint( off.getX().doubleValue(), off.getY().doubleValue() );
				// The first cut uses the tool offset moved down by the device's foff value, on a
				// new point, so the device's offset is left as it was.
				offset.setY(offset.getY().doubleValue()+vplo.getFoff());
				DPoint scale = vplo.getToolScale();
				vplo.tool = pdev.doFirstCut( vplo.getTool(), vplo.getData(), offset, scale ); 
			}
			if( doTool ) writeTool( vplo, optimize );
			// writeTool left outshift at shift plus tool offset with the tool scale, so the plain
			// device transform is set again before the data.
			this.setOutShift( vplo.getShift(), vplo.getScale(), zeroshift );
			doPremountPattern = doData( vplo );			
			this.setOutShift( vplo.getShift(), vplo.getScale(), zeroshift );
			doCommon( vplo );
			outPutObjects( last, doPremountPattern, vplo.getBoundingBox(), optimize, isPremount );
			doClose();
			// Runs after doClose because reorderPens reads and rewrites the finished file.
			if( aux && evo.dProp.premountBevelCutFirst ){
				reorderPens( path, filename );
			}
			vplo.tool = tool;		//avoid modification in vplot
			//	Now we need to verify if we need
			//	a preMountPath.otherwise we have
			//	to create a prepMount Border
			//	we need this font just to guss the preMount border 
			//	how much do we have to shrink the area
			DPoint fontMetric = new DPoint(	evo.getPatcherFont().getActualFontWidth(),
					evo.getPatcherFont().getActualFontHeight() );
			// Fixed font number passed to generatePremountCutFile, together with the patcher font
			// height.
			int font = 3;
			DBox mylar = vplo.getMylarBox();
			// The mylar x is recorded before the first premount generation and written back before
			// the second, so both generations start from the same x.
			double myOffx = 0;
			if ( mylar != null )
				myOffx = mylar.getX().doubleValue();
			DBox jobBox = vplo.getJobBox();
			boolean auxErr = false;
			// With a job box and no shrink, both premount files are made (flag true, then false).
			// With shrink only the second is made, even when there is no job box.
			if ( !aux && jobBox != null && !evo.def.doPMShrink ){
				VirtualPlotDevice vp = null;
				vp = pdev.generatePremountCutFile( vplo, true, fontMetric.getY().doubleValue(), font );
				boolean isAux = true;
				// The recursive call reopens prs and replaces boundingBox and the buckets. It
				// comes after this file is closed and fully written.
				auxErr |= convertSingle( vp, false, isAux, isPremount, false );
			}
			mylar = vplo.getMylarBox();
			if ( mylar != null )
				mylar.setX( myOffx );
			if ( !aux && (jobBox != null || evo.def.doPMShrink) ){
				VirtualPlotDevice vp = null;
				vp =pdev.generatePremountCutFile( vplo, false, fontMetric.getY().doubleValue(), font );
				boolean isAux = true;
				auxErr |= convertSingle( vp, false, isAux, isPremount, false );
			}
			// Auxiliary files add their own names during the recursive calls, so they appear in
			// writtenFiles before the main file.
			writtenFiles.addElement( path+filename );
			return auxErr;
		} catch (Exception e) {
			e.printStackTrace();
			if ( prs != null ) prs.close();
			return true; //error
		}
	}

	/**
	 * Writes every device into one file, named after the first device's job name. The header,
	 * mylar offset and tool come from the first device only; the data of every device is merged
	 * into the buckets. After the loop vplo holds the last device, so the common objects and the
	 * final transform come from that device.
	 */
	private boolean convertMulti( boolean optimize, boolean isPremount, boolean doMylar ){
		VirtualPlotDevice vplo = (VirtualPlotDevice)vds.elementAt( 0 );
		boundingBox = new DPoint( vplo.getBoundingBox().getWidth().doubleValue(), vplo.getBoundingBox().getHeight().doubleValue() );
		DPoint zeroshift = new DPoint( vplo.getBoundingBox().getX().doubleValue(), vplo.getBoundingBox().getY().doubleValue() );
		String filename = getACMName( vplo );
		prs = openACM( path, filename );
		int[] last;
		// Pen 14 and then pen 1 are written after all other pens.
		last = new int[]{ 14, 1 };
		boolean doPremountPattern = false;
		try {
			this.setOutShift( vplo.getShift(), vplo.getScale(), null);			
			doHeadder( prs, vplo, doMylar, false );			
			this.setOutShift( vplo.getShift(), vplo.getScale(), zeroshift ); 
			DPoint off = vplo.getToolOffset();			
			DBox cadBox = vplo.getOriginalCadBox();			
			if ( vplo.getMylarBox() != null && cadBox != null ) {				
				double h = cadBox.getHeight().doubleValue(); 				
				DBox mylar = vplo.getMylarBox();				
				evo.actualMylarSize = vplo.getMylarBox();				
				evo.plotOffset = vplo.getToolOffset();				
				double H = mylar.getHeight().doubleValue();				
				if ( evo.def.gripTop && evo.actualMylarSize != null ) {
					double yo = off.getY().doubleValue() + 2 * Math.abs(mylar.getY().doubleValue());			
					off.setY(H - yo - h);			
					double w = cadBox.getWidth().doubleValue(); 			
					double W = mylar.getWidth().doubleValue() + mylar.getX().doubleValue();			
					off.setX(W - Math.abs(mylar.getX().doubleValue()) - off.getX().doubleValue() - w);			
					vplo.setToolOffset( off );				
				}			
			}
			if( vplo.doMylarPlot ) writeTool( vplo, optimize );
			for ( int n = 0; n < vds.size(); n++ ) {
				vplo = (VirtualPlotDevice)vds.elementAt( n );
				this.setOutShift( vplo.getShift(), vplo.getScale(), zeroshift );
				// The premount flag is ORed, so pen 14 in any device changes the arrows of the
				// merged output.
				doPremountPattern |= doData( vplo );				
			}
			this.setOutShift( vplo.getShift(), vplo.getScale(), zeroshift );
			doCommon( vplo );			
			this.setOutShift( vplo.getShift(), vplo.getScale(), zeroshift  );
			outPutObjects( last, doPremountPattern, vplo.getBoundingBox(), optimize, isPremount );
			doClose();
			writtenFiles.addElement( path+filename );
			return false;		//no error
		}catch (Exception e){
			e.printStackTrace();
			System.out.println("Not possible to write .acm file on " + path + filename);
			if ( prs != null ) prs.close();
			return true;		//error
		}
	}

	/**
	 * Text buckets are written before data buckets, each with its pens in "last" written at the
	 * end. The premount flag only affects data. The buckets are then replaced, so the next
	 * conversion starts empty.
	 */
	private void outPutObjects(int[] last, boolean doPremountPattern, DBox bounds, boolean optimize, boolean isPremount)
															throws Exception {					
		writeElements(text, last, false, bounds, optimize, isPremount);
		writeElements(data, last, doPremountPattern, bounds, optimize, isPremount);
		text = new Vector[33];
		data = new Vector[33];		
	}

	/**
	 * Writes the tool path under the device shift plus tool offset and the tool scale. It leaves
	 * actualPen and actualWorkflow at the tool's first element, and later writeElements calls
	 * compare against them. An empty tool writes nothing and leaves both values as they were.
	 */
	public void writeTool(VirtualPlotDevice vplo, boolean optimize) throws Exception {		
		DPoint shift = vplo.getShift();
		DPoint off = vplo.getToolOffset(); 
		DPoint zeroshift = new DPoint( vplo.getBoundingBox().getX().doubleValue(), vplo.getBoundingBox().getY().doubleValue() );
		this.setOutShift( new DPoint(shift.getX().doubleValue()+off.getX().doubleValue(), shift.getY().doubleValue()+off.getY().doubleValue()) , vplo.getToolScale(), zeroshift );
		Vector v = vplo.getTool();
		// optimizeCut removes elements from the vector it gets, here the device's own tool vector,
		// so a copy is kept and put back as vplo.tool at the end.
		Vector backup = new Vector();
		for ( int n = 0; n < v.size(); n++ ){
			backup.addElement( v.elementAt(n) );
		}
		vplo.getTool();
		if ( optimize )
			v = this.optimizeCut( v, true );
		if ( v.size() > 0 ) {
			Object o = v.firstElement();
			actualPen = getPen(o);
			actualWorkflow = getWorkflow(o);
			addElement("P" + actualPen);
			if( actualWorkflow >= 0 )
				addElement(Comment + " workflow" + actualWorkflow );
			writeElements(v, false);
		}
		vplo.tool = backup;
	}
	/**
	 * Pen and workflow last written. Both start at -1, and init does not reset them, so they carry
	 * over between conversions on the same instance.
	 */
	int actualPen = -1;
	int actualWorkflow = -1;

	/**
	 * Greedy nearest-neighbour ordering that consumes v. The first element stays first, and each
	 * next element is the one whose start, or end for a reversible line, is closest to the current
	 * end. Example: A (0,0)-(10,0), B (50,0)-(60,0), C (12,0)-(20,0) gives A, C (distance 2), then
	 * B. If no next element can be found, the clone of the original order is returned instead.
	 */
	public Vector optimizeCut( Vector v, boolean allowReversePlot  ){
		if ( v != null && v.size() > 0 ) {
			Object backup = v.clone();
			Vector res = new Vector();
			//	find the start point
			DPoint actual = new DPoint(0.0, 0.0);
			//	find the next element
			Object o = v.firstElement();
			// getStartStop leaves its entries null for types it does not handle, so the first
			// element has to be one of the six handled types.
			DPoint[] lim = this.getStartStop(o);
			res.addElement(o);
			v.removeElementAt(0);
			actual = new DPoint( lim[1].getX().doubleValue(), lim[1].getY().doubleValue() );
			while (v.size() > 0) {
				o = this.findNextElement( v, actual, allowReversePlot );
				if ( o == null ){
					System.out.println("Error: optimize in VDToAcm generated NULL Object!");
					res = (Vector) backup;
					break;
				}
				res.addElement( o );
				// The new current point is the chosen element's end, or the reference corner or
				// start point for point-like objects. For other types it stays where it was.
				if ( o instanceof VLine ){
					actual = ((VLine) o).end;
				}else
				if ( o instanceof VArc ){
					actual = ((VArc) o).end;
				}else
				if ( o instanceof BArc ){
					actual = ((BArc) o).end;
				}else
				if ( o instanceof VDrillHole ){
					VDrillHole dd = (VDrillHole) o;
					actual = new DPoint( dd.box.getX().doubleValue(), dd.box.getY().doubleValue() );
				}else
				if ( o instanceof VCMark ){
					VCMark dd = (VCMark) o;
					actual = new DPoint( dd.box.getX().doubleValue(), dd.box.getY().doubleValue() );
				}else
				if ( o instanceof VText ){
					VText dd = (VText) o;
					actual = new DPoint( dd.start.getX().doubleValue(), dd.start.getY().doubleValue() );
				}						
			}
			return res;
		}
		return v;
	}

	/**
	 * Returns the element nearest to actual and removes it from v. Ties keep the earliest element
	 * because the test is strictly less. A line whose end is nearer is returned as a new reversed
	 * copy when reversal is allowed. When nothing is nearer than 100000000, or v holds only other
	 * types, best stays -1, the removal throws and null is returned.
	 */
	private Object findNextElement( Vector v, DPoint actual, boolean allowReversePlot ){
		Object ret = null;
		int best = -1;
		double r, rmin = 100000000;
		DPoint start = null, stop = null;
		for ( int n = 0; n < v.size(); n++ ){
			Object o = v.elementAt(n);
			if ( o instanceof VLine ){
				VLine m = (VLine)o;
				start = m.start;
				r = getRadius( actual, start );
				if ( r < rmin ){
					rmin = r;
					best = n;
					ret = m;
				}
				stop = m.end;
				r = getRadius( actual, stop );
				if ( r < rmin && allowReversePlot ){
					rmin = r;
					best = n;
					DPoint tmp = new DPoint( m.start.getX().doubleValue(), m.start.getY().doubleValue() );
					ret = new VLine( new DPoint( m.end.getX().doubleValue(), m.end.getY().doubleValue()), new DPoint( tmp.getX().doubleValue(), tmp.getY().doubleValue()), m.label, m.getPen(), m.origin, m.workflow );
				}
			}else
			if ( o instanceof VArc ){
				VArc va = (VArc)o;
				start = va.start;
				r = getRadius( actual, start );
				if ( r < rmin ){
					rmin = r;
					best = n;
					ret = va;
				}
			}else
			if ( o instanceof BArc ){
				BArc va = (BArc)o;
				start = va.start;
				r = getRadius( actual, start );
				if ( r < rmin ){
					rmin = r;
					best = n;
					ret = va;
				}
			}else
			if ( o instanceof VDrillHole ){
				VDrillHole vd = (VDrillHole)o;
				start = new DPoint( vd.box.getX().doubleValue(), vd.box.getY().doubleValue() );
				r = getRadius( actual, start );
				if ( r < rmin ){
					rmin = r;
					best = n;
					ret = vd;
				}
			}else
			if ( o instanceof VCMark ){
				VCMark vm = (VCMark)o;
				start = new DPoint( vm.box.getX().doubleValue(), vm.box.getY().doubleValue() );
				r = getRadius( actual, start );
				if ( r < rmin ){
					rmin = r;
					best = n;
					ret = vm;
				}
			}else
			if ( o instanceof VText ){
				VText vm = (VText)o;
				start = new DPoint( vm.start.getX().doubleValue(), vm.start.getY().doubleValue() );
				r = getRadius( actual, start );
				if ( r < rmin ){
					rmin = r;
					best = n;
					ret = vm;
				}
			}
		}
		try{
			v.removeElementAt(best);
		}catch( Exception ex ){
			ret = null;	//find not possible
		}
		return ret;
	}

	/**
	 * Start and end point of a path element. Point-like objects return the same point twice, and
	 * other types leave both entries null.
	 */
	private DPoint[] getStartStop( Object o ){
		DPoint[] ret = new DPoint[2];
		if ( o instanceof VLine ){
			VLine m = (VLine)o;
			ret[0] = m.start;
			ret[1] = m.end;
		}else
		if ( o instanceof VArc ){
			VArc va = (VArc)o;
			ret[0] = va.start;
			ret[1] = va.end;
		}else
		if ( o instanceof BArc ){
			BArc va = (BArc)o;
			ret[0] = va.start;
			ret[1] = va.end;
		}else
		if ( o instanceof VDrillHole ){
			VDrillHole vd = (VDrillHole)o;
			ret[0] = new DPoint(vd.box.getX().doubleValue(), vd.box.getY().doubleValue());
			ret[1] = ret[0];
		}else
		if ( o instanceof VCMark ){
			VCMark vm = (VCMark)o;
			ret[0] = new DPoint(vm.box.getX().doubleValue(), vm.box.getY().doubleValue());
			ret[1] = ret[0];
		}else
		if ( o instanceof VText ){
			VText vm = (VText)o;
			ret[0] = new DPoint(vm.start.getX().doubleValue(), vm.start.getY().doubleValue());
			ret[1] = ret[0];
		}
		return ret;
	}

	/**
	 * Emits each element in order. A pen change writes a workflowEnd comment and the new P line; a
	 * workflow change writes workflowEnd and the new workflow comment. Negative pens and workflows
	 * never trigger a change. Lines, arcs, drill holes and text are written directly, and anything
	 * else is only reported on the console.
	 */
	private void writeElements(Vector v, boolean doPremountPattern) throws Exception {
		for ( int n = 0; n < v.size(); n++ ){
			Object o = v.elementAt(n);
			int pen = getPen(o);
			int wf = getWorkflow(o);
			if( pen != actualPen && pen >= 0 ){
				actualPen = pen;
				addElement(Comment+" workflowEnd" );
				addElement("P" + actualPen );
			}
			if( wf != actualWorkflow && wf >= 0 ){
				actualWorkflow = wf;
				addElement(Comment+" workflowEnd" );
				addElement(Comment+" workflow" + actualWorkflow );
			}
			if (o instanceof VArc) {
				doArc((VArc) o);
			}else
			if ( o instanceof BArc) {
				System.out.println("VDToAcm BArc");
				BArc ba = (BArc) o;
				// The arc data is read from the label after its first six characters. It must
				// start with "Arc=" and hold eight values: start x and y, end x and y, center x
				// and y, a direction flag and a pen. The parsed VArc replaces the BArc in v; a
				// label that does not match writes nothing.
				String in = ba.label;
				if ( in != null && in.length() > 6){
					String cl = in.substring(6, in.length());
					if ( cl.startsWith("Arc=") ){
						cl = cl.substring(4, cl.length() );
						String[] cv = ReadText.getSeparatedValues( cl, 44 );
						if ( cv.length == 8 ){
							DPoint astart = new DPoint( Converter.getDouble(cv[0], 0.0), Converter.getDouble(cv[1], 0.0) );
							DPoint astop = new DPoint( Converter.getDouble(cv[2], 0.0), Converter.getDouble(cv[3], 0.0) );
							DPoint acenter = new DPoint( Converter.getDouble(cv[4], 0.0), Converter.getDouble(cv[5], 0.0) );
							boolean clock = Converter.checkState(cv[6]);
							VArc va = new VArc( astart, astop, acenter, clock, Converter.getInt(cv[7], 0), ba.origin, -1 );
							v.setElementAt(va, n);
							doArc(va);
						}
					}
				}
			}else
			if ( o instanceof VLine ) {
				VLine m = (VLine) o;
				boolean b = false;
				doLine(m.start, m.end, b);
			}else
			if ( o instanceof VDrillHole ) {
				VDrillHole m = (VDrillHole)o;
				doDrillHole(m.box);
			}else
			if ( o instanceof VText ) {
				VText m = (VText)o;
				int fontType = m.font;
				boolean pathes = fontType != 0;					//font 0 is written as text command, others as line paths
				if( pathes ){
					// Path text is drawn as EpsFont stroke lines. With clip boxes set, the strokes
					// are cut by ClipViewPorts, using half of dProp.xlIncrement, before each
					// remaining line is written with doLine.
					int font = fontType;
					int fonth = (int)(m.fs+0.5);
					EpsFont epf = new EpsFont( evo, fonth, font, evo.dProp.upper );
					epf.setFontsize( m.fw, m.fs );
					int mode = 0;
					if ( m.ang != 0.0 ) mode++;
					if ( m.xmirr ) mode += 2;
					if ( m.ymirr ) mode += 4;
					Vector<VLine> lines = epf.printString( m );
					if( clips != null ){
						ClipViewPorts cvp = new ClipViewPorts( clips, evo.dProp.xlIncrement/2.0 );
						lines = cvp.cut( lines );
					}
					for( int i = 0; i < lines.size(); i++ ){
						VLine vl = lines.elementAt(i);
						doLine( vl.start, vl.end, false );
					}
				}else
					doText((VText)o);
			}else{
				System.out.println("Unknown Object " + o);
			}
		}
	}

	/**
	 * Three passes: translate every bucket into drawable lines and arcs, write the buckets not
	 * listed in last in ascending pen order, then write the listed ones in the listed order. The
	 * translate call gets the bucket index as its pen, which decides gripper-top shifting.
	 */
	private void writeElements(Vector[] w, int[] last, boolean doPremountPattern, DBox bounds, boolean optimize, boolean isPremount )	throws Exception {
		for ( int q = 0; q < w.length; q++ ) {
			if (w[q] != null) 
				w[q] = translate(w[q], doPremountPattern, q);			
		}
		for ( int q = 0; q < w.length; q++ ) {
			if (w[q] != null) {
				Vector v = w[q]; 			
				if( !isInArray( q, last ) ){
					// optimizeCut empties the bucket it is given and returns the new order, so
					// only v is used after this.
					if ( optimize && optimizable(q) ) v = this.optimizeCut( w[q], allowDirChange(q) );
					if ( v.size() > 0 ){
						Object o = v.elementAt(0);
						addElement("P" + getPen(o));
						writeElements( v, doPremountPattern);
					}
				}
			}
		}
		for ( int n = 0; n < last.length; n++ ) {
			int q = last[n];
			if (w[q] != null) {
				Vector v = w[q];
				if ( optimize && optimizable(q) ) v = this.optimizeCut( w[q], allowDirChange(q) );
				if ( v.size() > 0 ){
					Object o = v.elementAt(0);
					int pen = getPen(o);					
					addElement("P" + pen);
					// The cut filter runs only with no knife, the filter enabled, a non-premount
					// job and no final frame, and then only for pens 11 and 22, which go through
					// CutFilterTest.
					boolean doFilter = ( ( knife == 0 ) & evo.def.enableAcmFilter & !isPremount & evo.def.finalFrame <= 0 );
					if( (pen == 11 || pen == 22) & doFilter ){						
						CutFilterTest cft = new CutFilterTest(evo);						
						Vector<VLine> res = cft.filterCut( v, bounds );
						writeElements( res, doPremountPattern );
					}
					else
						writeElements(v, doPremountPattern);
				}
			}
		}				
	}

	/**
	 * Pens 0 to 3 are never reordered, nor are pens 7, 8, 10, 14, 16, 19 and 24. Example: pen 5
	 * gives true, pen 7 false.
	 */
	public boolean optimizable( int q ){
		return( q > 3 && q != 7 && q != 14 && q != 16 && q != 8 && q != 10 && q != 19 && q != 24 );
	}

	/**
	 * The listed pens keep each line's drawn direction during optimization. All other pens let
	 * findNextElement reverse a line.
	 */
	public boolean allowDirChange( int q ){
		return( q != 1 && q != 11 && q != 10 && q != 16 && q != 17 && q != 22 && q != 18 && q != 21 && q != 24 );		
	}

	/**
	 * A null array gives false.
	 */
	public boolean isInArray(int i, int[] arr) {
		boolean ret = false;
		if (arr != null)
			for (int n = 0; n < arr.length; n++) {
				if (arr[n] == i)
					return true;
			}
		return ret;
	}

	/**
	 * Only VArc and VLine have an end here; any other object gives null.
	 */
	public static DPoint getEnd(Object o) {
		VLine m;
		if (o instanceof VArc)
			return ((VArc) o).end;
		else if (o instanceof VLine) {
			m = (VLine) o;
			return m.end;
		}
		return null;
	}

	/**
	 * Only VArc and VLine have a start here; any other object gives null.
	 */
	public static DPoint getStart(Object o) {
		VLine m;
		if (o instanceof VArc)
			return ((VArc) o).start;
		else if (o instanceof VLine) {
			m = (VLine) o;
			return m.start;
		}
		return null;
	}

	/**
	 * Any type other than VArc or VLine gives -1, which writeElements treats as no workflow
	 * change.
	 */
	public static int getWorkflow( Object o ) {
		VLine m;
		if (o instanceof VArc)
			return ((VArc) o).workflow;
		else if (o instanceof VLine) {
			m = (VLine) o;
			return m.workflow;
		}
		return -1;
	}	

	/**
	 * Any type not matched below gives -1, after it is reported on the console. Callers that
	 * bucket by pen must handle that value.
	 */
	public int getPen(Object o) {
		VLine m;
		if (o instanceof VArc)
			return ((VArc) o).pen;
		else if (o instanceof BArc)			
			return ((BArc) o).pen;
		else if (o instanceof VArrow) {
			VArrow a = (VArrow) o;
			return a.pen;
		} else if (o instanceof VCMark) {
			VCMark n = (VCMark) o;
			return n.pen;
		} else if (o instanceof VCrossRect) {
			VCrossRect n = (VCrossRect) o;
			return n.pen;
		} else if (o instanceof VLine) {
			m = (VLine) o;
			return m.getPen();
		} else if (o instanceof VPosRect) {
			VPosRect n = (VPosRect) o;
			return n.pen;
		} else if (o instanceof VRect) {
			VRect n = (VRect) o;
			return n.pen;
		} else if (o instanceof VDrillHole) {
			VDrillHole m2 = (VDrillHole) o;
			return m2.pen;
		} else if (o instanceof VText) {
			VText m2 = (VText) o;			
			return m2.pen;
		} else
			System.out.println("Unknown Object " + o);
		return -1;
	}

	/**
	 * Picks the job name in multi mode and the separation name in single mode, and adds .acm
	 * unless it is there already or the name is empty. Example: "Plate1" becomes "Plate1.acm". The
	 * name is also stored in evo.ppacmName.
	 */
	public String getACMName( VirtualPlotDevice vplo ){
		String name = null;
		if (!single)
			name = vplo.getJobname();
		else
			name = vplo.getSepname();
		if (name.length() > 0 && !name.endsWith(".acm"))
			name += ".acm";
		evo.ppacmName = name;
		return name;
	}

	/**
	 * path is joined to the file name with no separator, so it must end with one. On failure the
	 * writer is null; the next addElement in file mode then throws inside the caller's try, and
	 * the conversion reports an error.
	 */
	public PrintWriter openACM(String path, String file) {
		File fdes = new File(path + file);
		prs = null;
		try {
			boolean utf = false;
			prs = EnvironmentObject.getPrintWriter(fdes, utf);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return prs;
	}

    /**
     * Writes the D2 and M0 trailer and closes the writer. reorderPens treats the M0 line as the
     * end of a file.
     */
    public void doClose() {
        prs.println("D2");
        prs.println("M0");
        prs.close();        
    }

    /**
     * Applies shift plus value times scale for the chosen axis, divides by inc and rounds half
     * away from zero. Example with shift 1, scale 1 and inc 0.01: 12.34 gives 1334. With no shift,
     * -0.026 gives -2.6, then -3.1, which truncates to -3.
     */
    public int getIncs(double in, boolean x ) {
        double val;
        if (x)
            val =  shiftAndScale(in, outshift.getX().doubleValue(), outscale.getX().doubleValue());
        else
            val =  shiftAndScale(in, outshift.getY().doubleValue(), outscale.getY().doubleValue());
        double tmp = val/inc;
        if ( tmp < 0.0 )
			tmp -= 0.5;
		else
			tmp += 0.5;
        return (int)tmp;
    }

    /**
     * Like getIncs but for a relative length: scale only, no shift.
     */
    public int getRIncs(double in, boolean x ) {
        double val;
        if (x)
            val =  doScale(in, outscale.getX().doubleValue());
        else
            val =  doScale(in, outscale.getY().doubleValue());
        double tmp = val/inc;
        if ( tmp < 0.0 )
			tmp -= 0.5;
		else
			tmp += 0.5;
        return (int)tmp;
    }

    /**
     * Converts a length to increments with neither shift nor scale, rounding half away from zero.
     */
    public int getRIncsNoScale( double val ){
        double tmp = val/inc;
        if ( tmp < 0.0 )
			tmp -= 0.5;
		else
			tmp += 0.5;
        return (int)tmp;
    }

    public double shiftAndScale( double val, double shift, double scale ){
    	return shift + val * scale;
    }

    public double doScale( double val, double scale ){
    	return val * scale;
    }
	/**
	 * this routine generates the Kongsberg 
	 * registration or "cut a tab" header which
	 * looks like:
	 * 		%HDR RDBll {x} {y}<br>
	 * 		%HDR RDBul {x} {y}<br>
	 * 		%HDR THICKNESS 0.06<br>
	 * @param prs
	 */
	private void doRegistration( PrintWriter prs, VirtualPlotDevice vplo ){
		// Writes the registration header lines through the given writer. There are three cases:
		// registration points computed from the device's offset vector, points the device supplies
		// directly, or zero points when neither exists and simple is off. Only the computed and
		// zero cases set isRdbll and write a thickness line.
		double plateThickness = vplo.getPlateThickness();
		// Under either mirror flag on evo.def, the thickness written is 0.1 instead of the
		// device's plate thickness.
		if( evo.def.kong_mirrorY || evo.def.kong_mirrorX )
			plateThickness = 0.1;
		isRdbll = false;
		boolean point4 = true;
		if ( vplo.getOffsetV() != null ) {
			Point third = null;
			Point fourth = null;
			// Entries 0 and 1 of the offset vector are required. Entry 3 is only read when entry 2
			// is present.
			Point first = new Point( getIncs(vplo.getOffsetV()[0].getX().doubleValue(),true), getIncs(vplo.getOffsetV()[0].getY().doubleValue(),false));
			Point second = new Point(getIncs(vplo.getOffsetV()[1].getX().doubleValue(),true), getIncs(vplo.getOffsetV()[1].getY().doubleValue(),false));
			if ( vplo.getOffsetV()[2] != null ){
				third = new Point(getIncs(vplo.getOffsetV()[2].getX().doubleValue(),true), getIncs(vplo.getOffsetV()[2].getY().doubleValue(),false));
				fourth = new Point(getIncs(vplo.getOffsetV()[3].getX().doubleValue(),true), getIncs(vplo.getOffsetV()[3].getY().doubleValue(),false));
			}
			// Horizontal handling applies unless vertical alignment is configured or evo.isPP is
			// set.
			boolean horizontalAlignment = (!evo.def.getVertical_Alignment());
			horizontalAlignment &= !evo.isPP;
			if ( horizontalAlignment ) {
				Point tmp;
				// Negates x and swaps the pairs. Example: first (10,20) and second (300,20) become
				// first (-300,20) and second (-10,20).
				if ( kong_mirrorX ){
					tmp = new Point(first.x, first.y);
					first = new Point(-second.x, second.y);
					second = new Point(-tmp.x, tmp.y);
					if( third != null ){
						tmp = new Point(third.x, third.y);
						third = new Point(-fourth.x, fourth.y);
						fourth = new Point(-tmp.x, tmp.y);
					}
				}
				// Turns each point (x, y) into (y, -x) and swaps the pair. Example: second
				// (300,20) becomes first (20,-300). The third and fourth points are only turned
				// when evo.def.bothSides is set.
				if ( kong_rotate ){
					tmp = new Point( first.x, first.y );
					first = new Point( second.y, -second.x );
					second = new Point( tmp.y, -tmp.x );
					if ( evo.def.bothSides ){
						tmp = new Point( third.x, third.y );
						third = new Point( fourth.y, -fourth.x);
						fourth = new Point( tmp.y, - tmp.x);
					}
				}
				// Premount children are registered at the origin for all four points.
				if( premountChildren ){
					first = new Point( 0, 0 );
					second = new Point( 0, 0 );
					third = new  Point( 0, 0 );
					fourth = new Point( 0, 0 );
				}
				prs.println( "%HDR RDBll "+ first.x + " " + first.y);
				// The label of the second point follows evo.def.kong_rotate, not this object's
				// kong_rotate field.
				if ( !evo.def.kong_rotate )
					prs.println( "%HDR RDBlr " + second.x + " " + second.y);
				else
					prs.println( "%HDR RDBul " + second.x + " " + second.y);
				if ( evo.def.bothSides ) {
					if ( !evo.def.kong_rotate ){
						prs.println("%HDR RDBul "+ third.x + " " + third.y );
						if ( point4 )
							prs.println("%HDR RDBur "+ fourth.x + " " + fourth.y );
					}else{
						prs.println("%HDR RDBur "+ fourth.x + " " + fourth.y );
						if ( point4 )
							prs.println("%HDR RDBlr "+ third.x + " " + third.y );
					}
				}
			} else {
				Point tmp;
				// The vertical case mirrors in y: it negates y and swaps the pairs.
				if ( evo.def.kong_mirrorY ){
					tmp = new Point( first.x, first.y );
					first = new Point( second.x,- second.y );
					second = new Point( tmp.x, -tmp.y );
					if ( third != null ){
						tmp = new Point( third.x, third.y );
						third = new Point( fourth.x, -fourth.y);
						fourth = new Point( tmp.x, - tmp.y);
					}
				}
				if( premountChildren ){
					first = new Point( 0, 0 );
					second = new Point( 0, 0 );
					third = new  Point( 0, 0 );
					fourth = new Point( 0, 0 );
				}
				prs.println( "%HDR RDBll "+ first.x + " " + first.y);
				prs.println( "%HDR RDBul " + second.x + " " + second.y);
				if ( (evo.def.bothSides) ) {
					prs.println("%HDR RDBlr "+ third.x + " " + third.y );
					if ( point4 )
						prs.println("%HDR RDBur "+ fourth.x + " " + fourth.y );
				}
			}
			if ( !this.premountChildren )
				prs.println("%HDR THICKNESS "+ plateThickness);
			else
				prs.println("%HDR THICKNESS "+ plateThickness );
			isRdbll = true;
		}else
		if (vplo.RDBLL != null | vplo.RDBUR != null ) {
			if ( RMToInt ){
				if ( vplo.RDBLL != null )
					prs.println("%HDR RDBll "+ vplo.RDBLL.getX().intValue() + " " + vplo.RDBLL.getY().intValue());
				if ( vplo.RDBLR!= null )
					prs.println("%HDR RDBlr "+ vplo.RDBLR.getX().intValue() + " " + vplo.RDBLR.getY().intValue());
				if ( vplo.RDBUL != null )
					prs.println("%HDR RDBul "+ vplo.RDBUL.getX().intValue() + " " + vplo.RDBUL.getY().intValue());
				if ( vplo.RDBUR != null )
					prs.println("%HDR RDBur "+ vplo.RDBUR.getX().intValue() + " " + vplo.RDBUR.getY().intValue());
			}else{
				if ( vplo.RDBLL != null )
					prs.println("%HDR RDBll "+ vplo.RDBLL.getX() + " " + vplo.RDBLL.getY());
				if ( vplo.RDBLR!= null )
					prs.println("%HDR RDBlr "+ vplo.RDBLR.getX() + " " + vplo.RDBLR.getY());
				if ( vplo.RDBUL != null )
					prs.println("%HDR RDBul "+ vplo.RDBUL.getX() + " " + vplo.RDBUL.getY());
				if ( vplo.RDBUR != null )
					prs.println("%HDR RDBur "+ vplo.RDBUR.getX() + " " + vplo.RDBUR.getY());
			}
		} else if( !simple ) {
			// Fallback registration at the origin, skipped in simple mode.
			prs.println("%HDR RDBll 0 0");
			prs.println("%HDR RDBul 0 0");
			prs.println("%HDR THICKNESS "+ plateThickness);
			isRdbll = true;
		}
	}

	/**
	 * Format flag: when true, doHeadder writes a different designer line and leaves out the
	 * application, registration and mat lines.
	 */
	public void setFunFormat( boolean b ){
		this.setFunFormat = b;
	}

	/**
	 * Splits on LF or CRLF and drops empty lines. This routes the registration text, first written
	 * into a StringWriter, through addElement, so it works in every output mode.
	 */
	private void addLines( String lines ) throws Exception {
		for ( String line : lines.split("\r?\n") )
			if ( line.length() > 0 ) addElement( line );
	}

	/**
	 * Writes the header in a fixed order: core, offset, creator, device comments, increment,
	 * designer, application, registration, mat, then M37 and the optional zero-point mark. Values
	 * in the GCORE and GOFFSET lines are divided by inc and truncated toward zero, unlike getIncs;
	 * example: 12.3 with inc 0.01 gives 1230.
	 */
	private void doHeadder(PrintWriter prs, VirtualPlotDevice vplo, boolean doMylar, boolean doPostCut ) throws Exception {
		DBox bb = vplo.getBoundingBox();
		if ( myHeadder != null ){
			for ( int n = 0; n < myHeadder.size(); n++ )
				this.addElement(myHeadder.elementAt(n));
			return;
		}
		if ( vplo.core != null )
			this.addElement( Comment+"GCORE "+ ((int) (vplo.core.getX().doubleValue() / inc)) + " "
							+ ((int) (vplo.core.getY().doubleValue() / inc)) + " "
							+ ((int) (vplo.core.getWidth().doubleValue() / inc)) + " "
							+ ((int) (vplo.core.getHeight().doubleValue() / inc)));
		// Evo's XL offset wins; the negated debug mylar offset is only used when there is none.
		if ( evo.getXlOffset() != null ) 			
			this.addElement(Comment + "GOFFSET " +
							((int) (evo.getXlOffset().getX().doubleValue() / inc)) + " "
							+ ((int) (evo.getXlOffset().getY().doubleValue() / inc)));
		else
		if ( evo.debugMylarOffset != null )			
			this.addElement(Comment + "GOFFSET " +
							((int) (-evo.debugMylarOffset.getX().doubleValue() / inc)) + " "
							+ ((int) (-evo.debugMylarOffset.getY().doubleValue() / inc)));
		this.addElement(Comment+"Created by DFS version="+ VersionInfo.getUiVersion().getVersionStringShort());
		Vector<String> comments = vplo.getComments();
		if ( comments != null )
			for ( int n = 0; n < comments.size(); n++ ){
				this.addElement( Comment+comments.elementAt(n) );
			}
		this.addElement("%INCM" +inc);
		if ( !setFunFormat )
			this.addElement("%HDR DESIGNER DFS "+ VersionInfo.getUiVersion().getVersionStringShort());
		else
			this.addElement("%HDR DESIGNER HPGL_Read converter "+VersionInfo.getUiVersion().getVersionStringShort());
		if( !setFunFormat && !simple ){
			if ( doMylar )
				this.addElement("%HDR APPLICATION CtPMylar");
			else
				this.addElement("%HDR APPLICATION CtPFlexo");					
		}
		if ( !setFunFormat ){
			StringWriter regText = new StringWriter();
			doRegistration( new PrintWriter( regText, true ), vplo );
			addLines( regText.toString() );
		}
		// The mat name is the base name of matInfo plus an optional suffix and .mat. Example: base
		// "foam" gives "foam_post.mat" for a post-cut file, and "foam_bevel.mat" for premount
		// children cut with a knife.
		if ( !setFunFormat && evo.def.matInfo != null && evo.def.matInfo.length() > 0 && !simple ) {
			String m = Converter.getBaseName( evo.def.matInfo );
			if ( doPostCut )
				m += "_post";
			else if ( this.premountChildren && knife > 0 ) {
				m += "_bevel";
			}
			m += ".mat";
			// Written through addElement, like the other header lines.
			this.addElement( "%MAT" + " " + m );
		}
		this.addElement("M37");		
		// The mark is drawn only when no registration set isRdbll and mylar cutting is off. It is
		// an L with arms of length 5 in source units: a move to (x, y+5), a draw down to (x, y),
		// then across to (x+5, y), under the transform set for the header.
		boolean doZeropoint = !isRdbll & !evo.def.getCutMylar();
		//	scribe the zero point when no registration header was written
		if( doZeropoint ){
			double l;
			this.addElement("P" + penChannel);
			l = 5;
			this.addElement("D2");
			this.addElement("G1" + "X" + getIncs(bb.getX().doubleValue(), true) + "Y" + getIncs(bb.getY().doubleValue() + l, false));			
			this.addElement("D1");
			this.addElement("G1" + "X" + getIncs(bb.getX().doubleValue(), true) + "Y" + getIncs(bb.getY().doubleValue(), false));
			this.addElement("G1" + "X" + getIncs(bb.getX().doubleValue() + l, true) + "Y" + getIncs(bb.getY().doubleValue(), false));
		}
	}

	/**
	 * Subtracts zeroshift only when doShiftToZero is set and a zeroshift is given; otherwise the
	 * shift object itself is used. Example: shift (10,5) and zeroshift (3,2) give (7,3).
	 */
	public void setOutShift( DPoint shift, DPoint scale, DPoint zeroshift ) {
		if( doShiftToZero && zeroshift != null ){
			outshift = new DPoint(
					shift.getX().doubleValue() - zeroshift.getX().doubleValue(),
					shift.getY().doubleValue() - zeroshift.getY().doubleValue() );
		} else
			outshift = shift;
		outscale = scale;			
	}

    /**
     * Mode 0 needs an open writer in prs. Mode 1 appends the line and a newline to ptext, and any
     * other mode adds it to vAcm.
     */
    public void addElement(String element) throws Exception{
    	Vector v = new Vector();
    	if ( mode == 0 )
    		prs.println(element);
    	else if ( mode == 1 )
    		ptext += element+"\n";
    	else{
    	  if ( vAcm == null )
    		  vAcm = new Vector<String>();
    	  vAcm.addElement(element);
    	}
    }
    /**
     * only used to shift back the diff between mylar and KIM 
     * @param in
     * @return
     */
    public DBox shiftForGripperTop( DBox in ){
		// Moves only the box origin; width and height stay the same.
		DPoint p = shiftForGripperTop( in.getX().doubleValue(), in.getY().doubleValue() );
		return new DBox( p.getX().doubleValue(), p.getY().doubleValue(), in.getWidth().doubleValue(), in.getHeight().doubleValue() ); 
    }
    /**
     * only used to shift back the diff between mylar and KIM 
     * @param x
     * @param y
     * @return
     */
    public DPoint shiftForGripperTop( double x, double y ){ 		
		// Needs both actualMylarSize and originalMylarSize on evo. Example: actual x -5, y -3, w
		// 410, h 520 and original w 400, h 500 give yoff 20, yo -6 and xoff ((10/2) - 5) * 2 = 0,
		// so the point moves by (0, 14).
		double yoff = evo.actualMylarSize.getHeight().doubleValue() - evo.originalMylarSize.getHeight().doubleValue();
		double yo = 2 * evo.actualMylarSize.getY().doubleValue();								
		double w = evo.actualMylarSize.getWidth().doubleValue(); 				 		
		double W = evo.originalMylarSize.getWidth().doubleValue();				
		double diff = w - W; 				
		double xoff = ((diff / 2.0)+evo.actualMylarSize.getX().doubleValue())*2.0;		
		return new DPoint(x + xoff,y + yoff + yo);
    }

    /**
     * Turns shape objects into VLine and VArc lists; text, lines and arcs pass through. Objects
     * are changed in place when shifted. When nothing is recognised, the input vector is returned
     * unchanged. Otherwise any unrecognised objects are left out of the result.
     */
    public Vector translate( Vector in, boolean doPremountPattern, int pen ) {
		Vector res = new Vector();
		Object o;
		boolean found = false;
		boolean topG = evo.def.gripTop && evo.actualMylarSize != null; 
		// Gripper-top shifting applies only to buckets 2 to 6, and only once an actual mylar size
		// is known.
		boolean shiftable = ( pen == 4 || pen == 5 || pen == 2 || pen == 3 || pen == 6 ) && evo.actualMylarSize != null;	//apply to texts, codes, marks
		for ( int n = 0; n < in.size(); n++ ){
			o = in.elementAt(n);
			topG = evo.def.gripTop && shiftable;			
			if ( o instanceof VArrow ) {
				VArrow m = (VArrow) o;
				// Arrows are moved left by the actual mylar x whenever gripTop and useSchnitt are
				// set, whatever the bucket.
				if ( evo.def.gripTop && evo.actualMylarSize != null && evo.def.useSchnitt ){					
					m.start.setX( m.start.getX().doubleValue() - evo.actualMylarSize.getX().doubleValue() );
				}				
				res = translateArrow( res, m, doPremountPattern );
				found = true;
			}else
			if ( o instanceof VCMark ) {
				VCMark m = (VCMark) o;
				if( topG )	m.box = shiftForGripperTop( m.box );						
				res = translateCMark( res, m );				
				found = true;
			}else
			if ( o instanceof VCrossRect ) {
				VCrossRect m = (VCrossRect) o;
				if( topG )	m.box = shiftForGripperTop( m.box );									
				res = translateCrossRect( res, m );				
				found = true;
			}else
			if ( o instanceof VPosRect ) {
				VPosRect m = (VPosRect) o;
				if( topG )	m.box = shiftForGripperTop( m.box );
				res = translatePosRect( res, m );											
				found = true;
			}else
			if ( o instanceof VMergeRect ) {
				VMergeRect m = (VMergeRect) o;
				if( topG ) m.box = shiftForGripperTop( m.box );
				res = translateMergeRect( res, m );				
				found = true;
			}else
			if ( o instanceof VMergePolygon ) {
				VMergePolygon m = (VMergePolygon) o;
				if( topG ) m.box = shiftForGripperTop( m.box );
				res = translateMergePolygon( res, m );
				found = true;
			}else
			if ( o instanceof VRect ) {
				VRect m = (VRect) o;
				if( topG )	m.box = shiftForGripperTop( m.box );				
				res = translateRect( res, m );											
				found = true;
			}
			else if (o instanceof VText) {
				VText m = (VText) o;
				if( topG )	m.start = shiftForGripperTop( m.start.getX().doubleValue(), m.start.getY().doubleValue() );				
				res.addElement(m);
				found = true;
			} else if (o instanceof VLine) {
				VLine m = (VLine) o;				
				if( topG ){
					m.start = shiftForGripperTop( m.start.getX().doubleValue(), m.start.getY().doubleValue() );									
					m.end = shiftForGripperTop( m.end.getX().doubleValue(), m.end.getY().doubleValue() );									
				}				
				res.addElement(m);
				found = true;
			} else if (o instanceof VArc) {
				VArc m = (VArc) o;				
				if( topG ){
					m.start = shiftForGripperTop( m.start.getX().doubleValue(), m.start.getY().doubleValue() );									
					m.end = shiftForGripperTop( m.end.getX().doubleValue(), m.end.getY().doubleValue() );	
					m.center = shiftForGripperTop( m.center.getX().doubleValue(), m.center.getY().doubleValue() );															
				}								 
				res.addElement(m);
				found = true;
			} else if (o instanceof BArc) {
				BArc m = (BArc) o;
				if( topG ){
					m.start = shiftForGripperTop( m.start.getX().doubleValue(), m.start.getY().doubleValue() );									
					m.end = shiftForGripperTop( m.end.getX().doubleValue(), m.end.getY().doubleValue() );	
					m.b1 = shiftForGripperTop( m.b1.getX().doubleValue(), m.b1.getY().doubleValue() );															
					m.b2 = shiftForGripperTop( m.b2.getX().doubleValue(), m.b2.getY().doubleValue() );					
				}								 
				res.addElement(m);				
				found = true;
			} else if (o instanceof VDrillHole) {
				VDrillHole m = (VDrillHole) o;
				if( topG )	m.box = shiftForGripperTop( m.box );				
				// With the debug field set, each drill hole is replaced by a square outline of
				// side dProp.hole on pen 12.
				if ( !debug )
					res.addElement(m);
				else {
					int mpen = 12;		//plot color
					double siz = evo.dProp.hole;
					double siz2 = evo.dProp.hole/2.0;
					DBox sq = new DBox( m.box.getX().doubleValue() - siz2 , m.box.getY().doubleValue() -siz2 , siz, siz );
					int origin = 0;
					res.addElement(new VLine( new DPoint(sq.getX().doubleValue(), sq.getY().doubleValue()), new DPoint(sq.getMaxX().doubleValue(), sq.getY().doubleValue()), mpen, 0, origin, -1));
					res.addElement(new VLine( new DPoint(sq.getMaxX().doubleValue(), sq.getY().doubleValue()), new DPoint(sq.getMaxX().doubleValue(), sq.getMaxY().doubleValue()), mpen, 0, origin, -1));
					res.addElement(new VLine( new DPoint(sq.getMaxX().doubleValue(), sq.getMaxY().doubleValue()), new DPoint(sq.getX().doubleValue(), sq.getMaxY().doubleValue()), mpen, 0, origin, -1));
					res.addElement(new VLine( new DPoint(sq.getX().doubleValue(), sq.getMaxY().doubleValue()), new DPoint(sq.getX().doubleValue(), sq.getY().doubleValue()), mpen, 0, origin, -1));			
				}
			}
		}
		if ( !found )
			res = in;
		return res;
    }

    /**
     * With a positive length, each edge overshoots both corners by that length. Example: box
     * (0,0,10,10) with length 2 gives a bottom edge from (-2,0) to (12,0). Otherwise the shape is
     * written as a plain rectangle.
     */
    public Vector translatePosRect( Vector in, VPosRect m ){
		if ( m.length > 0 ) {
			int origin = 0;
			in.addElement(new VLine( new DPoint(m.box.getX().doubleValue() - m.length, m.box.getY().doubleValue()), new DPoint(m.box.getMaxX().doubleValue() + m.length, m.box.getY().doubleValue()), m.label, m.pen, origin, -1));
			in.addElement(new VLine( new DPoint(m.box.getMaxX().doubleValue(), m.box.getY().doubleValue() - m.length), new DPoint(m.box.getMaxX().doubleValue(), m.box.getMaxY().doubleValue() + m.length), m.label, m.pen, origin, -1));
			in.addElement(new VLine( new DPoint(m.box.getMaxX().doubleValue() + m.length, m.box.getMaxY().doubleValue()), new DPoint(m.box.getX().doubleValue() - m.length, m.box.getMaxY().doubleValue()), m.label, m.pen, origin, -1));
			in.addElement(new VLine( new DPoint(m.box.getX().doubleValue(), m.box.getMaxY().doubleValue() + m.length), new DPoint(m.box.getX().doubleValue(), m.box.getY().doubleValue() - m.length), m.label, m.pen, origin, -1));		
		}
		else
			in = translateRect( in, m );
		return in;
    }

    public Vector translateRect( Vector in, VRect m ){
		// Pens other than 1 get a closed four-edge loop. Pen 1 is cut as half edges, each starting
		// at the middle of an edge and running outward, with origin 5.
		boolean cut = (m.pen == 1);
		if ( !cut ) {
			int origin = 0;
			in.addElement(new VLine( new DPoint(m.box.getX().doubleValue(), m.box.getY().doubleValue()), new DPoint(m.box.getMaxX().doubleValue(), m.box.getY().doubleValue()), m.label, m.pen, origin, -1));
			in.addElement(new VLine( new DPoint(m.box.getMaxX().doubleValue(), m.box.getY().doubleValue()), new DPoint(m.box.getMaxX().doubleValue(), m.box.getMaxY().doubleValue()), m.label, m.pen, origin, -1));
			in.addElement(new VLine( new DPoint(m.box.getMaxX().doubleValue(), m.box.getMaxY().doubleValue()), new DPoint(m.box.getX().doubleValue(), m.box.getMaxY().doubleValue()), m.label, m.pen, origin, -1));
			in.addElement(new VLine( new DPoint(m.box.getX().doubleValue(), m.box.getMaxY().doubleValue()), new DPoint(m.box.getX().doubleValue(), m.box.getY().doubleValue()), m.label, m.pen, origin, -1));		
		}else{
			int origin  = 5;
			// Rounded corners need both a positive cornerRadius and ppUseArc. Example: box
			// (0,0,100,50) with r 5 starts with a line (50,0) to (5,0), then an arc (5,0) to (0,5)
			// around (5,5).
			boolean useArc = evo.def.cornerRadius > 0 &&  evo.def.ppUseArc;
			if ( !useArc ){
				in.addElement(new VLine( new DPoint(m.box.getX().doubleValue() + m.box.getWidth().doubleValue()/2, m.box.getY().doubleValue()), new DPoint(m.box.getX().doubleValue(), m.box.getY().doubleValue()), m.label, m.pen, origin, -1));
				in.addElement(new VLine( new DPoint(m.box.getX().doubleValue() + m.box.getWidth().doubleValue()/2, m.box.getY().doubleValue()), new DPoint(m.box.getMaxX().doubleValue(), m.box.getY().doubleValue()), m.label, m.pen, origin, -1));
				in.addElement(new VLine( new DPoint(m.box.getMaxX().doubleValue(), m.box.getY().doubleValue() + m.box.getHeight().doubleValue()/2), new DPoint(m.box.getMaxX().doubleValue(), m.box.getY().doubleValue()), m.label, m.pen, origin, -1));
				in.addElement(new VLine( new DPoint(m.box.getMaxX().doubleValue(), m.box.getY().doubleValue() + m.box.getHeight().doubleValue()/2), new DPoint(m.box.getMaxX().doubleValue(), m.box.getMaxY().doubleValue()), m.label, m.pen, origin, -1));
				in.addElement(new VLine( new DPoint(m.box.getX().doubleValue() + m.box.getWidth().doubleValue()/2, m.box.getMaxY().doubleValue()), new DPoint(m.box.getMaxX().doubleValue(), m.box.getMaxY().doubleValue()), m.label, m.pen, origin, -1));
				in.addElement(new VLine( new DPoint(m.box.getX().doubleValue() + m.box.getWidth().doubleValue()/2, m.box.getMaxY().doubleValue()), new DPoint(m.box.getX().doubleValue(), m.box.getMaxY().doubleValue()), m.label, m.pen, origin, -1));
				in.addElement(new VLine( new DPoint(m.box.getX().doubleValue(), m.box.getY().doubleValue() + m.box.getHeight().doubleValue()/2), new DPoint(m.box.getX().doubleValue(), m.box.getMaxY().doubleValue()), m.label, m.pen, origin, -1));
				in.addElement(new VLine( new DPoint(m.box.getX().doubleValue(), m.box.getY().doubleValue() + m.box.getHeight().doubleValue()/2), new DPoint(m.box.getX().doubleValue(), m.box.getY().doubleValue()), m.label, m.pen, origin, -1));
			}else{
				//start at top.middle 
				double r = evo.def.cornerRadius;
				double w2 = m.box.getWidth().doubleValue()/2;
				double h2 = m.box.getHeight().doubleValue()/2;
				//	top.line.right
				DPoint s = new DPoint( m.box.getX().doubleValue() + w2, m.box.getY().doubleValue() );
				DPoint e = new DPoint( m.box.getX().doubleValue() + r, m.box.getY().doubleValue() );
				in.addElement(new VLine( s, e, m.label, m.pen, origin, -1));
				//	top.right.Arc
				DPoint e1 = new DPoint( m.box.getX().doubleValue(), m.box.getY().doubleValue() + r );
				DPoint s1 = new DPoint( e.getX().doubleValue(), e.getY().doubleValue() );
				DPoint c1 = new DPoint( s1.getX().doubleValue(), e1.getY().doubleValue() );				
				in.addElement(new VArc( s1, e1, c1, true, m.pen, origin, -1));				
				//	top.left.Line
				DPoint s2 = new DPoint( m.box.getX().doubleValue() + w2, m.box.getY().doubleValue() );
				DPoint e2 = new DPoint( m.box.getMaxX().doubleValue() - r, m.box.getY().doubleValue() );
				in.addElement(new VLine( s2, e2, m.label, m.pen, origin, -1));
				//	top.left.Arc
				DPoint s3 = new DPoint( e2.getX().doubleValue(), e2.getY().doubleValue() );
				DPoint e3 = new DPoint( m.box.getMaxX().doubleValue(), m.box.getY().doubleValue() + r );
				DPoint c3 = new DPoint( s3.getX().doubleValue(), e3.getY().doubleValue());				
				in.addElement(new VArc( s3, e3, c3, false, m.pen, origin, -1));
				//	right.top.Line
				DPoint s4 = new DPoint( m.box.getMaxX().doubleValue(), m.box.getY().doubleValue() + h2 );
				DPoint e4 = new DPoint( m.box.getMaxX().doubleValue(), m.box.getY().doubleValue() + r );
				in.addElement(new VLine( s4, e4, m.label, m.pen, origin, -1));
				//	right.bottom.Line
				DPoint s5 = new DPoint( s4.getX().doubleValue(), s4.getY().doubleValue() );
				DPoint e5 = new DPoint( m.box.getMaxX().doubleValue(), m.box.getMaxY().doubleValue() - r );
				in.addElement(new VLine( s5, e5, m.label, m.pen, origin, -1));				
				//	right.bottom.Arc
				DPoint s6 = new DPoint( e5.getX().doubleValue(), e5.getY().doubleValue() );
				DPoint e6 = new DPoint( m.box.getMaxX().doubleValue() - r, m.box.getMaxY().doubleValue() );
				DPoint c6 = new DPoint(	e6.getX().doubleValue(), s6.getY().doubleValue() );				
				in.addElement(new VArc( s6, e6, c6, false, m.pen, origin, -1));				
				//	bottom.right.Line
				DPoint s7 = new DPoint( m.box.getX().doubleValue() + w2, m.box.getMaxY().doubleValue() );
				DPoint e7 = new DPoint( e6.getX().doubleValue(), e6.getY().doubleValue() );
				in.addElement(new VLine( s7, e7, m.label, m.pen, origin, -1));
				//	bottom.left.Line
				DPoint s8 = new DPoint( s7.getX().doubleValue(), s7.getY().doubleValue() );
				DPoint e8 = new DPoint( m.box.getX().doubleValue() + r, s7.getY().doubleValue() );
				in.addElement(new VLine( s8, e8, m.label, m.pen, origin, -1));				
				//	bottom.left.Arc
				DPoint s9 = new DPoint( e8.getX().doubleValue(), e8.getY().doubleValue() );
				DPoint e9 = new DPoint( m.box.getX().doubleValue(), m.box.getMaxY().doubleValue() - r );
				DPoint c9 = new DPoint( s9.getX().doubleValue(), e9.getY().doubleValue() );				
				in.addElement(new VArc( s9, e9, c9, false, m.pen, origin, -1));
				//	left.bottom.Line
				DPoint s10 = new DPoint( m.box.getX().doubleValue(), m.box.getY().doubleValue() + h2 );
				DPoint e10 = new DPoint( e9.getX().doubleValue(), e9.getY().doubleValue() );
				in.addElement(new VLine( s10, e10, m.label, m.pen, origin, -1));
				//	left.top.Line
				DPoint s11 = new DPoint( s10.getX().doubleValue(), s10.getY().doubleValue() );
				DPoint e11 = new DPoint( m.box.getX().doubleValue(), m.box.getY().doubleValue() + r );
				in.addElement(new VLine( s11, e11, m.label, m.pen, origin, -1));			}
		}
		return in;
    }

    /**
     * Hands the polygon to cutAPolygon, which returns the line list to use.
     */
    public Vector translateMergePolygon( Vector in, VMergePolygon m ){
		in = this.cutAPolygon( in, m);
		return in;    	
    }

    /**
     * Hands the image box to cutAnImageBox, which returns the line list to use.
     */
    public Vector translateMergeRect( Vector in, VMergeRect m ){
		in = this.cutAnImageBox( in, m);
		return in;    	
    }

    /**
     * A cross centered on the box origin, with the box width and height as the full arm lengths.
     */
    public Vector translateCMark( Vector in, VCMark m ){
		int origin = 0;
		in.addElement(new VLine( new DPoint(m.box.getX().doubleValue() - m.box.getWidth().doubleValue()/2, m.box.getY().doubleValue()), new DPoint(m.box.getX().doubleValue() + m.box.getWidth().doubleValue()/2, m.box.getY().doubleValue()), m.label, m.pen, origin, -1));
		in.addElement(new VLine( new DPoint(m.box.getX().doubleValue(), m.box.getY().doubleValue() - m.box.getHeight().doubleValue()/2), new DPoint(m.box.getX().doubleValue(), m.box.getY().doubleValue() + m.box.getHeight().doubleValue()/2), m.label, m.pen, origin, -1));
		return in;
    }

    /**
     * Mode 0 draws a shaft of length m.h and a triangular head, half-width 5 and depth ah. Any
     * other mode draws two center-line ticks of length l, one at each end. Rotations 0 and 180 run
     * along y, with 180 pointing the other way; every other rotation runs along +x.
     */
    public Vector translateArrow( Vector in, VArrow m, boolean doPremountPattern ){
		double aw = 5;
		double ah = 10;
		double l = evo.dProp.mcCenterLineHeight;
		if(doPremountPattern){
			// Example: bottomgap 8 and height 6 give ah = 8 - 3 - 1 = 4. A result of zero or less
			// becomes 2.
			ah = evo.dProp.bottomgap - evo.dProp.height/2.0 - 1;
			if ( ah <= 0 )
				ah = 2;
		}
		int origin = 0;
		int mode = m.misc;
		//	first the horizontal one
		if ( m.rot != 0.0 && m.rot != 180.0){
			double start;
			if ( mode == 0 ){
				in.addElement(new VLine( new DPoint(m.start.getX().doubleValue() + m.h, m.start.getY().doubleValue()), new DPoint(m.start.getX().doubleValue(), m.start.getY().doubleValue()), m.label, m.pen, origin, -1));
				in.addElement(new VLine( new DPoint(m.start.getX().doubleValue(), m.start.getY().doubleValue()), new DPoint(m.start.getX().doubleValue() + ah, m.start.getY().doubleValue() + aw), m.label, m.pen, origin, -1));
				in.addElement(new VLine( new DPoint(m.start.getX().doubleValue() + ah, m.start.getY().doubleValue() + aw), new DPoint(m.start.getX().doubleValue() + ah, m.start.getY().doubleValue() - aw), m.label, m.pen, origin, -1));
				in.addElement(new VLine( new DPoint(m.start.getX().doubleValue() + ah, m.start.getY().doubleValue() - aw), new DPoint(m.start.getX().doubleValue(), m.start.getY().doubleValue()), m.label, m.pen, origin, -1));		
			}else{
				start = m.start.getX().doubleValue() + m.h;
				in.addElement(new VLine( new DPoint( start, m.start.getY().doubleValue()), new DPoint( start - l, m.start.getY().doubleValue()), m.label, m.pen, origin, -1));
				in.addElement(new VLine( new DPoint(m.start.getX().doubleValue() + l, m.start.getY().doubleValue()), new DPoint(m.start.getX().doubleValue(), m.start.getY().doubleValue()), m.label, m.pen, origin, -1));												
			}
		}else{
			double start;
			double sign = m.rot == 180.0 ? -1.0 : 1.0;
			if ( mode == 0 ){
				in.addElement(new VLine( new DPoint(m.start.getX().doubleValue(), m.start.getY().doubleValue() + sign*m.h), new DPoint(m.start.getX().doubleValue(), m.start.getY().doubleValue()), m.label, m.pen, origin, -1));
				in.addElement(new VLine( new DPoint(m.start.getX().doubleValue(), m.start.getY().doubleValue()), new DPoint(m.start.getX().doubleValue() - aw, m.start.getY().doubleValue() + sign*ah), m.label, m.pen, origin, -1));
				in.addElement(new VLine( new DPoint(m.start.getX().doubleValue() - aw, m.start.getY().doubleValue() + sign*ah), new DPoint(m.start.getX().doubleValue() + aw, m.start.getY().doubleValue() + sign*ah), m.label, m.pen, origin, -1));
				in.addElement(new VLine( new DPoint(m.start.getX().doubleValue() + aw, m.start.getY().doubleValue() + sign*ah), new DPoint(m.start.getX().doubleValue(), m.start.getY().doubleValue()), m.label, m.pen, origin, -1));		
			}else{
				start = m.start.getY().doubleValue() + sign*m.h;
				in.addElement(new VLine( new DPoint( m.start.getX().doubleValue(), start), new DPoint( m.start.getX().doubleValue(), start - sign*l), m.label, m.pen, origin, -1));
				in.addElement(new VLine( new DPoint(m.start.getX().doubleValue(), m.start.getY().doubleValue() + sign*l), new DPoint(m.start.getX().doubleValue(), m.start.getY().doubleValue()), m.label, m.pen, origin, -1));												
			}
		}
		return in;
    }

    /**
     * The box outline followed by both diagonals.
     */
    public Vector translateCrossRect( Vector in, VCrossRect m){
		int origin = 0;
		in.addElement(new VLine( new DPoint(m.box.getX().doubleValue(), m.box.getY().doubleValue()), new DPoint(m.box.getMaxX().doubleValue(), m.box.getY().doubleValue()), m.label, m.pen, origin, -1));
		in.addElement(new VLine( new DPoint(m.box.getMaxX().doubleValue(), m.box.getY().doubleValue()), new DPoint(m.box.getMaxX().doubleValue(), m.box.getMaxY().doubleValue()), m.label, m.pen, origin, -1));
		in.addElement(new VLine( new DPoint(m.box.getMaxX().doubleValue(), m.box.getMaxY().doubleValue()), new DPoint(m.box.getX().doubleValue(), m.box.getMaxY().doubleValue()), m.label, m.pen, origin, -1));
		in.addElement(new VLine( new DPoint(m.box.getX().doubleValue(), m.box.getMaxY().doubleValue()), new DPoint(m.box.getX().doubleValue(), m.box.getY().doubleValue()), m.label, m.pen, origin, -1));
		in.addElement(new VLine( new DPoint(m.box.getX().doubleValue(), m.box.getY().doubleValue()), new DPoint(m.box.getMaxX().doubleValue(), m.box.getMaxY().doubleValue()), m.label, m.pen, origin, -1));		
		in.addElement(new VLine( new DPoint(m.box.getX().doubleValue(), m.box.getMaxY().doubleValue()), new DPoint(m.box.getMaxX().doubleValue(), m.box.getY().doubleValue()), m.label, m.pen, origin, -1));		
		return in;
    }
	/**
	 * use the polygon for the cut. 
	 * @param lines
	 * @param r
	 * @return
	 */
	public Vector cutAPolygon( Vector lines, VMergePolygon r ){
		// The safe distance is zero when a knife is set. The result replaces the line list passed
		// in.
		AcmCutting ac = new AcmCutting(	boundingBox,
				evo.def.useArc,
				evo.def.cutGap,
				diag,
				ccw,
				xlSafeFrame,
				evo.dProp.cutMode,
				evo.dProp.cutGapRepeat,
				knife > 0 ? 0.0 : evo.dProp.safeDistance );
		lines = ac.cutOnePolygon( lines, r  );
		return lines;
	}
	/**
	 * 
	 * use the bounding box of the image for cutting.
	 * 
	 * @param lines				the list of lines we already cut
	 * @param r					the image area we have to cut
	 */
	public Vector cutAnImageBox( Vector lines, VMergeRect r ){
		// Diagonal cuts are used when diag is set and the image is not an undercut. Undercut
		// images, and knife cuts without diag, replace the line list. Box cuts without a knife are
		// appended. With a final frame and the filter enabled, the non-knife results are split
		// before they are appended.
		AcmCutting ac = new AcmCutting(	boundingBox,
										evo.def.useArc,
										evo.def.cutGap,
										diag,	ccw,
										xlSafeFrame,
										evo.dProp.cutMode,
										evo.dProp.cutGapRepeat,
										knife > 0 ? 0.0 : evo.dProp.safeDistance );
		boolean split = ( evo.def.finalFrame > 0 && evo.def.enableAcmFilter );
		if( diag != null && !r.isUndercut ){
			if( knife > 0 ){
				Vector<VLine> res = ac.cutOneImageDiagonal( r, true );
				lines.addAll(res);	
			} else {				
				Vector<VLine> res = ac.cutOneImageDiagonal( r, false );
				if( split )
					lines.addAll( ac.splitLines(res) );
				else
					lines.addAll( res );
			}
		} else if( r.isUndercut )
			lines = ac.cutOneUndercutImage( lines, r );
		else if( knife > 0 ) 
			lines = ac.cutOneImage( lines, r );
		else {
			Vector<VLine> res = ac.cutOneImageBox( r );
			if( split )
				lines.addAll( ac.splitLines(res) );
			else
				lines.addAll( res );
		}
		return lines;
	}

	/**
	 * Emits D2, a positioning G1, then D3. position is updated, so a following line that starts on
	 * the hole needs no move.
	 */
	public void doDrillHole(DBox box) throws Exception {
		this.addElement("D2");
		this.addElement("G1" + "X" + getIncs(box.getX().doubleValue(), true) + "Y" + getIncs(box.getY().doubleValue(), false));
		this.addElement("D3");		//drill hole in Kong
		position = new DPoint(box.getX().doubleValue(), box.getY().doubleValue());
	}

	/**
	 * Emits a move with D2 only when the start differs from position, and a draw with D1 only when
	 * the line has length. position moves to the end in either case. prot only adds console
	 * tracing.
	 */
	private void doLine(DPoint start, DPoint end, boolean prot) throws Exception {
		int x = 0;
		int y = 0;
		if( prot ){
			System.out.println("shift=" + outshift+ " scale="+ outscale.getX()+", "+outscale.getY());
		}
		if (!position.equals(start)) {
			x     = getIncs(start.getX().doubleValue(), true);
			y     = getIncs(start.getY().doubleValue(), false);
			if( prot ){
				System.out.println("Line:(1) start="+start+" -> x="+x+" y="+y);
			}
			String tmp = "G1" + "X" + x + "Y" + y + "D2";
			this.addElement(tmp);  
		}
		x = getIncs(end.getX().doubleValue(), true);
		y = getIncs(end.getY().doubleValue(), false);
		if( prot ){
			System.out.println("Line:(2) end="+end+" -> x="+x+" y="+y);
		}
		if ( !start.equals(end) ){
			String tmp = "G1" + "X" + x + "Y" + y + "D1";
			this.addElement(tmp);
		}
		position = new DPoint( end.getX().doubleValue(), end.getY().doubleValue() );
	}

    public void doArc( VArc m ) throws Exception {
        double dx = m.center.getX().doubleValue() - m.start.getX().doubleValue();
        double dy = m.center.getY().doubleValue() - m.start.getY().doubleValue();
        int cx = getRIncsNoScale(dx);
        int cy = getRIncsNoScale(dy);
		// correction for scale factor in y direction		
		double day =  Math.abs(m.end.getY().doubleValue() - m.center.getY().doubleValue());
		double ddy =  day*(outscale.getY().doubleValue()-1.0) ;
		double d = ( m.start.getY().doubleValue() < m.end.getY().doubleValue() ) ? 1.0 : -1.0;		
		double corry = getRIncsNoScale( ddy ) * d ;		
		cy += corry;
		if (!position.equals( m.start ) ) {
            this.addElement("D2");
            this.addElement("X" + getIncs(m.start.getX().doubleValue(), true) + "Y" + getIncs(m.start.getY().doubleValue(), false) + "D2");
        }
        this.addElement("D1");
        if( m.b ) {
            this.addElement("G2" 
            		+ "X" + getIncs( m.end.getX().doubleValue(), true) 
            		+	"Y" + getIncs( m.end.getY().doubleValue(), false) 
            		+   "I" + cx + "J" + cy);
        } else {
            this.addElement("G3" 
            		+ "X" + getIncs( m.end.getX().doubleValue(), true) 
            		+	"Y" + getIncs( m.end.getY().doubleValue(), false) 
            		+   "I" + cx + "J" + cy );
        }
        position = new DPoint( m.end.getX().doubleValue(), m.end.getY().doubleValue() );
    }

    /**
     * Text height is fs in increments, rounded; example: fs 2.5 with inc 0.1 gives H25. Only
     * angles of exactly 90, 270 and 180 are written; any other angle is written as R0.
     */
    public void doText( VText m ) throws Exception {                
        this.addElement("D2");
        this.addElement("X" + getIncs( m.start.getX().doubleValue(), true) 
                + "Y" + getIncs( m.start.getY().doubleValue(), false));
        double th = m.fs;
        int th_incs = (int)((th / inc) + 0.5 );
        if ( m.ang == 90.0  ) {
            this.addElement("R" + "90" + "H" + th_incs + "T" + m.text );
        } else if ( m.ang == 270.0  ) {
            this.addElement("R" + "270" + "H" + th_incs + "T" + m.text );            
        } else if ( m.ang == 180.0 ) {
            this.addElement("R" + "180" + "H" + th_incs + "T" + m.text );
        } else {
            this.addElement("R" + "0" + "H" + th_incs + "T" + m.text );
        }
        position = new DPoint( m.start.getX().doubleValue(), m.start.getY().doubleValue() );
    }

    public double pythagoras(double a, double b) {
		return (Math.sqrt(a * a + b * b));
	}

    /**
     * Straight-line distance between the two points, used as the nearness measure in
     * findNextElement.
     */
    public double getRadius(DPoint first, DPoint second) {
        double dx = second.getX().doubleValue()- first.getX().doubleValue();
        double dy = second.getY().doubleValue() -first.getY().doubleValue();
        return pythagoras(dx, dy);
	}
    /**
     * Rewrites the acm file grouped by pen: the lines before the first pen,
     * then pen 16, pen 9, the remaining pens 2..31, pen 32 and finally pen 1.
     * 	
     * @param path
     * @param filename
     */
    public void reorderPens( String path, String filename ){
		// Only .acm names are processed, and an unreadable or empty file is left as it is. A line
		// of P with a positive number starts a new block for that pen. P0, or a P line whose
		// number does not parse, stays in the current block. The M0 line closes the last block,
		// and the rewritten file ends with a single M0.
		if ( !filename.endsWith( ".acm" ))
			return;
		Vector raw = Utils.readTextFile( path + filename, "ASCII", false );
		if ( raw != null && raw.size() > 0 ){
			Vector[] result = new Vector[33];
			Vector<String> acm = new Vector<String>();
			int idx = 0;
			for ( int n = 0; n < raw.size(); n++ ){
				String line = (String)raw.elementAt(n);
				// Lines before the first pen line fall into block 0, the header.
				if ( line.startsWith("P") ){
					String t = line.substring(1,line.length());
					int pen = Converter.getInt(t, 0);
					if ( pen > 0 ){
						// If one pen opens two separate blocks, result[pen] keeps both, in file
						// order.
						if ( result[idx] == null ) result[idx] = acm; else result[idx].addAll( acm );
						idx = pen;
						acm = new Vector<String>();
						acm.addElement( line );
					}
				}else
				if ( line.startsWith("M0") ){	//end of file
					if ( result[idx] == null ) result[idx] = acm; else result[idx].addAll( acm );
				}else
					acm.addElement(line);
			}
			Vector<String> nAcm = new Vector<String>();
			if ( result[0] != null )
				nAcm.addAll(result[0]); 	//header
			if ( result[16] != null )
				nAcm.addAll(result[16]);
			if ( result[9] != null )
				nAcm.addAll(result[9]);
			// Pens 1 and 32 are left out here because they are added at fixed places after this
			// loop.
			for ( int n = 2; n < 32; n++ )
				if( n != 16 && n != 9 && result[n] != null )
					nAcm.addAll(result[n]);	//rearrange all in numerical order beginning with 2
			if ( result[32] != null )
				nAcm.addAll(result[32]);
			if ( result[1] != null )
				nAcm.addAll(result[1]);
			nAcm.addElement("M0");
			Utils.save( path + filename, "ASCII", nAcm );
		}
	}
}

/*
 * Reads a vector drawing from an HPGL (.plt/.hpgl), EPS, .acm or .cgf file, or builds one from
 * typed text, and writes it back out as an .acm file or, for .acm and .cgf input when EPS output
 * is enabled, as an EPS file plus a .cgf script. Toolbar models report every setting change to
 * valueChanged, which stores it in the ACDefaults object `def` and re-runs convert, and convert
 * hands the resulting VirtualPlotDevice `vd` to export and to the CompPanel canvas. On the canvas
 * the user can pan, zoom and edit the line list in three modes: insert a gap, move a closed
 * contour to the front, or delete a segment. Every edit first copies the list into `backUp`, so
 * the Z key can undo one step, and every edit writes the list back to `vd.tool`. main either
 * converts a file given with -i and exits, or opens this window.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DoubleValTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Components.MyRadioPanel;
import com.dorviza.dfs.grapholas.Components.MyToggleButton;
import com.dorviza.dfs.grapholas.Components.PlateTreeCombo;
import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.MyGlobalKeys;
import com.dorviza.dfs.grapholas.Gui.Plugins.AcmToVD;
import com.dorviza.dfs.grapholas.Gui.Plugins.ClipViewPorts;
import com.dorviza.dfs.grapholas.Gui.Plugins.EPS_Read;
import com.dorviza.dfs.grapholas.Gui.Plugins.FontToVPD;
import com.dorviza.dfs.grapholas.Gui.Plugins.HPGL_Read;
import com.dorviza.dfs.grapholas.Gui.Plugins.IPCToVD;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDToAcm;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDToEps;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDToIScript;
import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.RadioModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.FileDrop;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.KeyInterface;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2DD;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DD;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DI;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2DD;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;

/**
 * Acts as the single change listener for all toolbar models, as the key callback for the global
 * key hook and as the drop target for files dragged onto the frame.
 */
public class ToAcmConverter  extends JFrame implements ValueChangeListener,KeyInterface,FileDrop.Listener{
	private static final long serialVersionUID = 178432L;
	/**
	 * main copies this into acmToeps, so an .acm input given on the command line is written as EPS
	 * unless -e is passed.
	 */
	private static final boolean allowAcmToEps=true;
	/**
	 * Shared environment; supplies Home, the global defaults, the look-and-feel icons and the
	 * localized texts used below.
	 */
	EnvironmentObject evo;
	ToolBarModel model;
	ToolBarUi ui;
	Dimension minSize=new Dimension(900,700);
	CompPanel cp;
	String file=null;
	String text;
	String DEFNAME="toacm.def";
	/**
	 * Persistent settings (directory, pen, step, scale, web, reverse, mode); loaded in the
	 * constructor and saved by doQuit.
	 */
	ACDefaults def;
	/**
	 * Current drawing; null until a file or text converts successfully, and set back to null for
	 * unknown extensions or missing files.
	 */
	VirtualPlotDevice vd=null;
	public MyGlobalKeys mgk;
	/**
	 * Snapshot of the tool list taken just before the last edit; processKey restores it and then
	 * clears it.
	 */
	Vector<VLine> backUp=null;
	/**
	 * Copies of the contour lines found under the mouse in mode 1; a click passes them to
	 * reorderTool.
	 */
	Vector<VLine> cSel=null;
	/**
	 * Set by export when the drawing has zero width or height; paintComponent then shows an error
	 * text instead of the drawing.
	 */
	boolean error=false;
	boolean dotoeps;
	/**
	 * Canvas edit mode taken from the radio group index: 0 inserts gaps, 1 reorders contours, 2
	 * deletes segments.
	 */
	int mode=0;
	public ToAcmConverter(EnvironmentObject evo,boolean dotoeps){
		this.evo=evo;
		this.dotoeps=dotoeps;
		this.setTitle("ToAcmConverter");
		def=new ACDefaults();
		// The defaults must be loaded before ToolBarModel is built, because its constructor reads
		// def.pen, def.step, def.scale, def.web and def.mode.
		def.loadDef(this.evo.Home+File.separator+DEFNAME);
		model=new ToolBarModel();
		model.addChangeListener(this);
		ui=new ToolBarUi(model);
		// Re-applies the saved reverse state, because the ToolBarModel constructor sets the
		// toggle's value to false after creating it.
		model.sm[model.REVERSE].setSelected(def.reverse);
		new FileDrop(this, this);
		mgk=new MyGlobalKeys(this);
		// The key hook is constructed with this frame and pushed onto the AWT event queue, so key
		// events reach it regardless of which component has focus.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(mgk);
		JPanel pane=new JPanel();
		pane.setLayout(new BorderLayout());
		cp=new CompPanel();
		cp.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e){
				Point p=e.getPoint();
				cp.requestFocus();
				// The right button starts panning: the document point under the mouse is kept in
				// startDrag until the button is released.
				if(e.getButton()==MouseEvent.BUTTON3){
					cp.startDrag=cp.checkPoint(p);
				}
				else if(mode==0){
					// First click in gap mode stores the start point; select ignores it unless a
					// line is currently highlighted.
					if(cp.first==null){
						cp.select(cp.checkPoint(p));
					}
					else{
						// Second click: selectSecond inserts the gap between the two clicked lines
						// and clears `first` again.
						cp.selectSecond(cp.checkPoint(p));
					}
				}
				else if(mode==1){
					if(cSel!=null){
						// cSel is only non-null while the mouse is over a contour, so clicks on
						// empty canvas do nothing in order mode.
						reorderTool(cSel);
					}
				}
				else if(mode==2){
					// Deletes the segment highlighted by mouseMoved; with nothing highlighted the
					// index is -1.
					deleteNode(cp.selectedIndex);
				}
			}
			public void mouseReleased(MouseEvent e){
				cp.startDrag=null;
			}
		});
		cp.addMouseMotionListener(new MouseAdapter(){
			public void mouseMoved(MouseEvent e){
				Point2DD pn;
				Point p=e.getPoint();
				pn=cp.checkPoint(p);
				// The raw pixel position is kept for the red rubber-band line that drawAcmFile
				// draws from the first gap point to the mouse.
				cp.mPos=p;
				if(mode==0||mode==2){
					cp.showSelected(pn);
				}
				else if(mode==1){
					cp.showContour(pn);
				}
			}
			public void mouseDragged(MouseEvent e){
				Point2DD dp=cp.checkPoint(e.getPoint());
				if(cp.startDrag!=null){
					// The window moves opposite to the mouse so the drawing follows it: dragging
					// from x=50 to x=60 mm gives dx=10 and moves the window origin 10 mm to the
					// left.
					double dx=dp.getX()-cp.startDrag.getX();
					double dy=dp.getY()-cp.startDrag.getY();
					Point2DD nP=new Point2DD(cp.window.getX()-dx,cp.window.getY()-dy);
					// Clamps the window inside the drawing bounds; with bounds 0..200 mm and a 50
					// mm wide window, x stays within 0..150.
					if(nP.getX()>(cp.bounds.getMaxX()-cp.window.getWidth())){
						nP.setX(cp.bounds.getMaxX()-cp.window.getWidth());
					}
					if(nP.getX()<cp.bounds.getX()){
						nP.setX(cp.bounds.getX());
					}
					if(nP.getY()>cp.bounds.getMaxY()-cp.window.getHeight()){
						nP.setY(cp.bounds.getMaxY()-cp.window.getHeight());
					}
					if(nP.getY()<cp.bounds.getY()){
						nP.setY(cp.bounds.getY());
					}
					cp.shiftWindow(nP);
				}
			}
		});
		cp.addMouseWheelListener(new MouseWheelListener(){
			public void mouseWheelMoved(MouseWheelEvent e){
				Point p=e.getPoint();
				Point2DD c=cp.checkPoint(p);
				// checkPoint returns null until the first painted frame has set bounds and image,
				// so wheel events before that are ignored.
				if(c==null){
					return;
				}
				// A negative rotation (wheel up) zooms in, anything else zooms out, both centred
				// on the document point under the pointer.
				if(e.getWheelRotation()<0){
					cp.doZoomIn(c);
				}
				else{
					cp.doZoomOut(c);
				}
			}
		});
		pane.add("South",cp);
		pane.add("West",getUi());
		setContentPane(pane);
		// Closing the window saves the defaults and then ends the JVM through doQuit.
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				doQuit();
			}
		});
		pack();
		setVisible(true);
	}
	/**
	 * Only the list is copied; the VLine objects stay shared with the current tool list, so undo
	 * restores the order and membership of segments.
	 */
	private void createBackUp(){
		if(vd!=null){
			backUp=new Vector<VLine>();
			Vector<VLine> v=vd.getTool();
			backUp.addAll(v);
		}
	}
	/**
	 * Hands a fresh copy to vd so the stored backUp vector itself is never passed to vd.
	 */
	private void restoreBackup(){
		if(vd!=null&&backUp!=null){
			Vector<VLine> v=new Vector<VLine>();
			v.addAll(backUp);
			vd.addTool(v,true);
			cp.repaint();
		}
	}
	/**
	 * Rebuilds the line list as copies, leaving out index idx and stretching the previous
	 * segment's end to the deleted segment's end so the path stays connected. Example: A(0,0→1,0),
	 * B(1,0→2,0), C(2,0→3,0); deleting B gives A(0,0→2,0) and C. A first segment is simply
	 * dropped, and idx -1 yields an unchanged copy.
	 */
	private void deleteNode(int idx){
		if(vd==null){
			return;
		}
		createBackUp();
		Vector<VLine> v=vd.getTool();
		Vector<Object> res=new Vector<Object>();
		VLine l,o;
		int pen=0;
		Point2DD delPos;
		for(int n=0;n<v.size();n++){
			l=v.elementAt(n);
			pen=l.getPen();
			if(n!=idx){
				res.addElement(new VLine(new Point2DD(l.start.getX(),l.start.getY()),new Point2DD(l.end.getX(),l.end.getY()),pen,l.mode,l.origin,l.workflow));
			}
			else{
				//skip the selected
				if(!res.isEmpty()){
					delPos=new Point2DD(l.end.getX(),l.end.getY());
					o=(VLine)res.lastElement();
					// The previous segment is the copy held in res, so changing its end does not
					// affect the VLine objects kept in backUp.
					o.end=new DPoint(delPos.getX(),delPos.getY());
					delPos=null;
					res.setElementAt(o,res.size()-1);
				}
			}
		}
		vd.tool=res;
		cp.repaint();
	}
	public void processKey(KeyEvent e,boolean press){
		int keyCode=e.getKeyCode();
		// backUp is cleared after restoring, so only one step can be undone.
		if(keyCode==KeyEvent.VK_Z&&backUp!=null){
			restoreBackup();
			System.out.println("Key CTRL Z !");
			backUp=null;
		}
	}
	/**
	 * Rebuilds the list with the contour copies first and then every line whose selected flag is
	 * false; showContour flagged the contour's original lines, so those are the ones dropped. The
	 * copies carry mode 1, so drawAcmFile paints the moved contour red afterwards. The result is
	 * exported right away.
	 */
	private void reorderTool(Vector<VLine> v){
		createBackUp();
		int n;
		Vector<VLine> t=vd.getTool();
		Vector<VLine> res=new Vector<VLine>();
		res.addAll(v);
		for(n=0;n<t.size();n++){
			VLine l=t.elementAt(n);
			if(!l.selected){
				res.addElement(l);
			}
		}
		cSel=null;
		vd.addTool(res, true);
		export();
		cp.repaint();
	}		
	/**
	 * Models are told apart by identity. Loading and mode changes return early; every other
	 * setting updates def and then re-converts the current file or text from scratch, so manual
	 * edits on the canvas are replaced.
	 */
	public void valueChanged(ValueChangeEvent e){
		if(model.ignoreEvents)
			return;
		Object o=e.getSource();
		// Process buttons:
		if(o==model.bm[model.LOAD]){
			doLoad();
			return;
		}
		else if(o==model.rmo){
			// The field mode changes only here, when the radio selection changes; it starts at 0.
			mode=model.rmo.getSelectedIndex();
			cSel=null;
			// The web (gap size) field only matters for gap insertion, so it is enabled in mode 0
			// only.
			model.idim[model.WEB].setEnabled(mode==0);
			if(cp!=null){
				cp.repaint();
			}
			return;
		}
		// Process combo-boxes:
		else if(o==model.cm[model.STEP]){
			// The combo lists 1..30, so index 0 means step 1; the pen combo below likewise maps
			// index 0 to pen 1.
			def.step=model.cm[model.STEP].getSelectedIndex()+1;
		}
		else if(o==model.cm[model.PEN]){
			def.pen=model.cm[model.PEN].getSelectedIndex()+1;
		}
		else if(o==model.sm[model.REVERSE]){
			def.reverse=model.sm[model.REVERSE].getModelValue();
		}
		else if(o==model.idim[model.SCALE]){
			def.scale=model.idim[model.SCALE].getModelValue();
		}
		else if(o==model.idim[model.WEB]){
			def.web=model.idim[model.WEB].getModelValue();
		}
		else if(o==model.tm){
			text=(String)model.tm.getValue();
		}
		convert(file);
	}
	public void doLoad(){
		openFile(def.dir,null);
	}
	/**
	 * With file null the user picks one from the dialog and def.dir follows the chosen directory;
	 * the file is then looked up in def.dir, not in d, so filesDropped sets def.dir before calling
	 * this.
	 */
	public void openFile(String d,String file){
		Utils ut=new Utils();
		if(file==null){
			file=ut.askForAFile(this,d,"Please select a plot file",new MyFilter());
			if(file==null)
				return;
			def.dir=ut.dir;
			d=ut.dir;
		}
		File fi=new File(def.dir,file);
		if(fi.exists()){
			// Clearing the text makes convert read the file instead of rendering typed text.
			text="";
			this.file=file;
			convert(file);
		}
		else{
			this.file=null;
			vd=null;
		}
	}
	/**
	 * Typed text takes priority over any loaded file. Otherwise the reader is chosen by the
	 * lower-cased extension, and EPS output is chosen only for .acm or .cgf input when the window
	 * was opened with dotoeps. toeps is reset on every call so an earlier choice does not carry
	 * over.
	 */
	public void convert(String file){
		toeps=false;
		if(text!=null&&text.length()>0){
			FontToVPD fv=new FontToVPD(null,def.step,def.pen);
			vd=fv.getPath(text);
			// The fixed name gives export the base name for writing textToPath.acm into def.dir.
			this.file="textToPath.txt";
			cp.setWindow(vd.getBoundsFromTool());
			export();
			cp.repaint();
			return;
		}
		if(file==null)
			return;
		// Lower-casing makes the extension match case-insensitive here, unlike MyFilter.
		String n=file.toLowerCase();
		HPGL_Read cl;
		if(n.endsWith(".plt") || n.endsWith(".hpgl")){
			cl=new HPGL_Read(evo);
			cl.init(def.dir,file,def.scale,def.reverse,def.pen);
			vd=cl.convert();
		}
		else if(n.endsWith(".eps")){
			EPS_Read cl2=new EPS_Read(evo);
			cl2.init(def.dir,file,def.scale,def.step,def.reverse,def.pen);
			vd=cl2.convert();
		}
		else if(n.endsWith(".acm")){
			AcmToVD atd=new AcmToVD(evo);
			atd.init(def.dir,file);
			vd=atd.convert();
			if(dotoeps)
				toeps=true;
		}
		else if(n.endsWith(".cgf")){
			IPCToVD atd=new IPCToVD(evo,1);
			atd.init(def.dir,file);
			vd=atd.convert();
			if(dotoeps)
				toeps=true;
		}
		else{
			// Only the parameter is cleared here; this.file keeps its value.
			vd=null;
			file=null;
		}
		if(vd!=null){
			cp.setWindow(vd.getBoundsFromTool());
			cp.repaint();
			export();
		}
	}
	boolean toeps=false;
	/**
	 * Writes the current drawing next to the source in def.dir under the source's base name. A
	 * drawing whose bounds have zero width or height is not written and sets error instead. Both
	 * converters report failure by returning true, and only success clears error.
	 */
	public void export(){
		if(vd!=null){
			DBox bounds=vd.getBoundsFromTool();
			if(bounds.getWidth()>0&&bounds.getHeight()>0){
			if(!toeps){
						VDToAcm vdm=new VDToAcm();
						int font;
						boolean singleACMfiles=false;
						Vector<VirtualPlotDevice> vds=new Vector<VirtualPlotDevice>();
						vds.addElement(vd);
						font=0;
						String acm=Converter.getBaseName(file)+".acm";
						// The converter reads these global material and cut settings from evo.def,
						// so they are set before init.
						evo.def.matInfo="fun.mat";
						evo.def.setCutMylar(true);
						vdm.setFunFormat(true);
						vdm.init(evo,font,vds,def.dir+acm,singleACMfiles,evo.dProp.xlIncrement,false,false,false);
						if(vdm.convert(false,false,false)){
							System.out.println("Can not save the ACM-plot control file! "+def.dir+acm);
						}
						else{
							System.out.println(def.dir+acm+" was written !");
							error=false;
						}
			}
			else{
				VDToEps vde=new VDToEps(evo);
				Vector<VirtualPlotDevice> vds=new Vector<VirtualPlotDevice>();
				vd.setSepname(Converter.getBaseName(file));
				vds.addElement(vd);
				vde.init(vds,1,def.dir,true,"Helvetica",false);
				if(vde.convert(false)){
					System.out.println("Can not save the eps-plot control file! "+def.dir+vd.getSepname());
				}
				else{
					error=false;
				}
				// Do IPC for this:
				doIPC();
			}
			}
			else{
				error=true;
			}
		}
	}
	/**
	 * Writes the drawing as a .cgf file with the same global settings export uses for .acm. For a
	 * .cgf input in def.dir this is the same path the file was read from.
	 */
	private void doIPC(){
		VDToIScript vdm=new VDToIScript(1,false,evo);
		boolean singleACMfiles=false;
		Vector<VirtualPlotDevice> vds=new Vector<VirtualPlotDevice>();
		vds.addElement(vd);
		int font=0;
		String acm=Converter.getBaseName(file)+".cgf";
		evo.def.matInfo="fun.mat";
		evo.def.setCutMylar(true);
		vdm.setFunFormat(true);
		vdm.init(evo,font,vds,def.dir+acm,singleACMfiles,evo.dProp.xlIncrement,false,false,false);
		if(vdm.convert(false,false,false)){
			System.out.println("Can not save the ACM-plot control file! "+def.dir+acm);
		}
		else{
			System.out.println(def.dir+acm+" was written !");
			error=false;
		}
	}
	/**
	 * Matches names case-sensitively and also accepts directories so the chooser can move between
	 * folders.
	 */
	class MyFilter extends FileFilter{
		public boolean accept(File file){
			boolean ok;
			String filename=file.getName();
			ok=(filename.endsWith(".plt") || filename.endsWith(".hpgl") || filename.endsWith(".eps") || filename.endsWith(".cgf") || file.isDirectory()); 
			ok|=(filename.endsWith(".acm"));
			return ok ;
		}
		public String getDescription(){
			return "plot";
		}
	}
	   private JPanel getUi(){
			JPanel pane=new JPanel();
			pane.setLayout(new BorderLayout());
			pane.add("North", ui.toolBar);
			return pane;
	}
	/**
	 * Holds the models behind the toolbar widgets; the int constants index separate arrays, so
	 * LOAD and REVERSE can both be 0 (bm and sm), as can PEN and SCALE (cm and idim). As an inner
	 * class it reads the outer def and evo, which must be set before it is built.
	 */
	class ToolBarModel{
		public final int LOAD=0,bMax=1,REVERSE=0,tMax=1;
		public final int PEN=0,STEP=1,cbMax=2,SCALE=0,WEB=1,dMax=2;
		public StateModel sm[],bm[];
		public TextInputModel tm;
		public ComboModel cm[],dbm[],tc;
		DoubleValModel idim[];
		RadioModel rmo;
		public boolean enabled=true;
		public boolean State=false;
		public ImageIcon im[],tim[],otim[],ctim[],cotim[];
		public boolean ignoreEvents=false;
	 	public ToolBarModel(){
	 		loadImages();
	 		int index,sel=0;
	 		Vector<String> elements=new Vector<String>();
			boolean buttonWithText;
			// Pen choices 1..16; the stored pen is turned into a zero-based index for the combo.
			for(int n=0;n<16;n++)elements.addElement(""+(n+1));
			index=PEN;
			sel=def.pen-1;
			cm=new ComboModel[cbMax];
			cm[index]=new ComboModel(elements,sel,"Pen");
			cm[index].setToolTipText("Which pen to be used for cutting");
			index=STEP;
			elements=new Vector<String>();
			for(int n=0;n<30;n++)elements.addElement(""+(n+1));
			sel=def.step-1;
			cm[index]=new ComboModel(elements,sel,"Step");
			cm[index].setToolTipText("Resolution for translating Bezier curves");
			idim=new DoubleValModel[dMax];
			index=SCALE;
			// The scale field accepts 0.0 to 2100.0.
			idim[index]=new DoubleValModel(def.scale,0.0,2100.0,8,3,"Scale:","");
			idim[index].setToolTipText("To scale the drawing.");
			index=WEB;
			// The gap width, in millimetres, accepted from 0.1 to 20.0.
			idim[index]=new DoubleValModel(def.web,0.1,20.0,8,3,"Web:","mm");
			idim[index].setToolTipText("Size of the gap [mm]");
			bm=new StateModel[bMax];
			buttonWithText=false;
			index=LOAD;
			bm[index]=new StateModel(false,im[index]);
			if(buttonWithText){
				bm[index].setLabelText("Load an Vector file.");
			}
			bm[index].setToolTipText(evo.blang.getHelp(332));
			sm=new StateModel[tMax];
			index=REVERSE;
			System.out.println("reverse="+def.reverse);
			sm[index]=new StateModel(def.reverse,tim[index]);
			if(buttonWithText){
				sm[index].setLabelText(evo.blang.getText(347));
			}
			// The value is forced to false here; the ToAcmConverter constructor sets the saved
			// state afterwards.
			sm[index].setValue(new Boolean(false));
			sm[index].setOffIcon(otim[index]);
			sm[index].setToolTipText("If selected the order of the lines is reversed.");
			tm=new TextInputModel("", "Text to convert:");
	        String rbs[],rbsh[];
	        rbs=new String[3];
	        rbs[0]="Gap";
	        rbs[1]="Order";
	        rbs[2]="Delete";
	        rbsh=new String[3];
	        rbsh[0]="Insert gaps";
	        rbsh[1]="Set Object order to be drawn first";
	        rbsh[2]="Delete selected line";
	        // The three button positions map to the edit modes 0, 1 and 2 used by the mouse
	        // handlers; the initial selection comes from def.mode.
	        rmo=new RadioModel(def.mode,"MyRadioPanel", rbs);
	        rmo.setToolTipText(rbsh);
		 }
		 /**
		  * Runs first in the constructor because the state models receive their icons when
		  * created.
		  */
		 private void loadImages(){
			 im=new ImageIcon[bMax];
			 im[LOAD]=Converter.getIcon(ToAcmConverter.this, evo.glf.mtb_load);
			 tim=new ImageIcon[tMax];
			 tim[REVERSE]=Converter.getIcon(ToAcmConverter.this, evo.glf.normal);
			 otim=new ImageIcon[tMax];
			 otim[REVERSE]=Converter.getIcon(ToAcmConverter.this, evo.glf.reverse);
		 }
		 /**
		  * All eight models report to the same listener, which is why valueChanged compares the
		  * event source against each model.
		  */
		 public void addChangeListener(ValueChangeListener vcl){
			 bm[LOAD].addChangeListener(vcl);
			 sm[REVERSE].addChangeListener(vcl);
			 cm[PEN].addChangeListener(vcl);
			 cm[STEP].addChangeListener(vcl);
			 tm.addChangeListener(vcl);
			 idim[SCALE].addChangeListener(vcl);
			 idim[WEB].addChangeListener(vcl);
			 rmo.addChangeListener(vcl);
		 }
	}
	/**
	 * A failure to save the defaults is printed, and the program still exits.
	 */
	public void doQuit(){
		try{
			def.saveDef(evo.Home+File.separator+DEFNAME,evo.User);
		}
		catch(Exception e){
			System.out.println("Catched Exception:");
			e.printStackTrace();
		}
		doExit();
	}
	/**
	 * System.exit ends the whole JVM, not just this window.
	 */
	public void doExit(){
		dispose();
		System.exit(0);
	}
	/**
	 * Creates one Swing widget per model, sizing each array by the model's count constants, and
	 * lays them out in a single toolbar.
	 */
	class ToolBarUi{
		MyButton mbt[];
		MyToggleButton mtb[];
		DimensionTextPanel dtp[];
		public MyComboPanel dcp[];
		DoubleValTextPanel dvd[];
		TextInputPanel mtm;
		MyRadioPanel mrp;
		Dimension minSize;
		public JPanel toolBar;
		public JPanel secondBar;
		ToolBarModel model;
		public PlateTreeCombo ptc;
		public ToolBarUi(ToolBarModel model){
			this.model=model;
	        mtm=new TextInputPanel(model.tm);
			mrp=new MyRadioPanel(model.rmo);
			mbt=new MyButton[model.bMax];
			for(int n=0;n<model.bMax;n++){
					mbt[n]=new MyButton(model.bm[n]);
					GLF.propertiesButtonForToolbar(mbt[n],0);
			}
			mtb=new MyToggleButton[model.tMax];
			for(int n=0;n<model.tMax;n++){
					mtb[n]=new MyToggleButton(model.sm[n]);
					GLF.propertiesButtonForToolbar(mtb[n],0);
			}
			dcp=new MyComboPanel[model.cbMax];
			for(int n=0;n<model.cbMax;n++){
					dcp[n]=new MyComboPanel(model.cm[n]);
					Dimension prefl=dcp[n].combo.getPreferredSize();
					prefl.width=-1;
					GLF.setButtonSizeForToolbar(dcp[n].combo,prefl);
			}
			dvd=new DoubleValTextPanel[model.dMax];
			for(int n=0;n<model.dMax;n++){
				dvd[n]=new DoubleValTextPanel(model.idim[n]);
				dvd[n].setAlignmentX(JComponent.LEFT_ALIGNMENT);
			}
			toolBar=doAlternateBarLayout(model);
		}
		/**
		 * Lays out the widgets in a fixed order separated by 10-pixel struts, puts the mode radio
		 * buttons in their own panel and wraps the toolbar in a JPanel for the West slot.
		 */
		public JPanel doAlternateBarLayout(ToolBarModel model){
			JToolBar toolBar=evo.glf.EG_TToolbar();
			int strut=10;
			toolBar.add(mbt[model.LOAD]);
			toolBar.add(Box.createHorizontalStrut(strut));
			toolBar.add(mtb[model.REVERSE]);
			toolBar.add(Box.createHorizontalStrut(strut));
			toolBar.add(dcp[model.PEN].combo);
			toolBar.add(dcp[model.PEN].la);
			toolBar.add(Box.createHorizontalStrut(strut));
			toolBar.add(dcp[model.STEP].combo);
			toolBar.add(dcp[model.STEP].la);
			toolBar.add(Box.createHorizontalStrut(strut));
			toolBar.add(dvd[model.SCALE].la);
			toolBar.add(dvd[model.SCALE].ptf);
			toolBar.add(Box.createHorizontalStrut(strut));
			toolBar.add(mtm.la);
			toolBar.add(mtm.ptf);
			toolBar.add(Box.createHorizontalStrut(strut));
			toolBar.add(dvd[model.WEB].la);
			toolBar.add(dvd[model.WEB].ptf);
			toolBar.add(dvd[model.WEB].uni);
			JPanel pa=new JPanel();
			for(int n=0;n<mrp.group.rb.length;n++){
				pa.add(mrp.group.rb[n]);
			}
			toolBar.add(pa);
			JPanel toolBar2=new JPanel();
			toolBar2.add(toolBar);
			return toolBar2;
		}
	}
	/**
	 * Canvas that maps between document millimetres and pixels. bounds is the full drawing extent
	 * and window the visible part of it, image is the pixel rectangle the window is drawn into,
	 * and scale is pixels per millimetre. bounds is refreshed in drawAcmFile and image and scale
	 * in setScale, both during painting, so point conversion returns null before the first paint.
	 */
	class CompPanel extends JPanel{
		Box2DI image;
		DBox bounds=null;
		public Box2DD window=null;
		/**
		 * Zooming in shrinks the window to 75 % of its size; zooming out divides by the same
		 * factor.
		 */
		double zoomFactor=0.75;
		Point2DD startDrag;
		double scale;
		/**
		 * frame is the pixel margin kept on each side; selectedIndex is the highlighted segment,
		 * -1 for none.
		 */
		int frame=5,selectedIndex=-1;
		/**
		 * A non-null first means a gap start has been clicked and the second click is awaited;
		 * firstI and secondI are the indices of the clicked lines.
		 */
		Point2DD first=null,second;
		int firstI,secondI;
		Point mPos;
		private static final long serialVersionUID = 9874553623L;
		public void setWindow(DBox w){
			setWindow(new Box2DD(w.getX(),w.getY(),w.getWidth(),w.getHeight()));
		}
		/**
		 * Adds 0.01 mm to each side so setScale never divides by zero for a flat drawing, such as
		 * a single horizontal line of height 0. The given box is stored and changed, not copied.
		 */
		public void setWindow(Box2DD w){
			window=w;
			window.setWidth(window.getWidth()+0.01);
			window.setHeight(window.getHeight()+0.01);
		}
		public Point2DD checkPoint(Point p){
			return scaleToMM(p.x,p.y);		
		}		
		/**
		 * Inverse of the drawing transform: subtract the image offset, flip y because pixels grow
		 * downward, divide by scale and add the window origin. Example: scale 2, image at (10,20)
		 * with height 400, window origin (100,50); pixel (30,420) gives x=20, y=0, then (10,0) mm,
		 * then (110,50).
		 */
		public Point2DD scaleToMM(int px,int py){
			if(bounds==null||image==null){return null;}
			int x=px-image.getX();
			int y=py-image.getY();
			y=image.getHeight()-y;
			double mmx=x/scale;
			double mmy=y/scale;
			mmx+=window.getX()-bounds.getX();
			mmy+=window.getY()-bounds.getY();
			return new Point2DD(mmx+bounds.getX(),mmy+bounds.getY());
		}
		/**
		 * A 200×100 mm window becomes 150×75 mm, placed around the centre point by
		 * evo.zoomToPoint.
		 */
		public void doZoomIn(Point2DD center){
			double in_w,in_h;
			in_w=window.getWidth()*zoomFactor;
			in_h=window.getHeight()*zoomFactor;
			zoomToPoint(window,center,in_w,in_h);
		}
		public void doZoomOut(Point2DD center){
			double in_w,in_h;
			in_w=window.getWidth()/zoomFactor;
			in_h=window.getHeight()/zoomFactor;
			// Once either side would reach the drawing size, the window snaps to the full bounds
			// instead; 150 mm / 0.75 = 200 mm already triggers this for a 200 mm wide drawing.
			if((in_w>=bounds.getWidth())||(in_h>=bounds.getHeight())){
				in_w=bounds.getWidth();
				window.setX(bounds.getX());
				window.setY(bounds.getY());
				window.setWidth(bounds.getWidth());
				window.setHeight(bounds.getHeight());
				repaint();
			}
			else{
				zoomToPoint(window,center,in_w,in_h);
			}
		}		
		private void zoomToPoint(Box2DD window,Point2DD mpos,double in_w,double in_h){
			this.window=evo.zoomToPoint(window,mpos,in_w,in_h,bounds.getWidth(),bounds.getHeight());
			repaint();
		}
		/**
		 * The caller clamps the new origin against bounds before calling this.
		 */
		public void shiftWindow(Point2DD p){
			window.setX(p.getX());
			window.setY(p.getY());
			repaint();			
		}
		/**
		 * Follows a chain of connected segments from the one under the mouse: each step looks for
		 * the first unselected line passing through the current end point and marks the visited
		 * line selected, so no line is visited twice. The walk stops when no such line exists,
		 * after at most one step per line. The collected copies get mode 1 and are drawn green.
		 */
		public void showContour(Point2DD p){
			int sel=getSelectedLine(p);
			if(sel>=0){
				Vector<VLine> tool=vd.getTool();
				cSel=new Vector<VLine>();
				int start;
				Point2DD end;
				start=sel;
				VLine l,al;
				do{
					if(sel<0)break;
					l=tool.elementAt(sel);
					l.selected=true;
					al=new VLine(l.start,l.end,l.getPen(),l.mode,l.origin,l.workflow);
					al.mode=1;
					cSel.addElement(al);
					end=new Point2DD(al.end.getX(),al.end.getY());
					sel=getSelectedLine(end,sel);
				}while(sel!=start);
			}
			else{
				cSel=null;
			}
			repaint();
		}
		public void showSelected(Point2DD p){
			selectedIndex=getSelectedLine(p);
			repaint();
		}
		/**
		 * Returns the lowest-index line that passes through p, or -1. As a side effect it sets
		 * selected on that line and clears it on all others; drawAcmFile uses the flag for green
		 * highlighting and reorderTool for filtering. setLine is called before each isOnLine test.
		 */
		private int getSelectedLine(Point2DD p){
			int sel=-1,n;
			VLine m;
			if(vd==null){
				return sel;
			}
			Vector<VLine> tool=vd.getTool();
			Object o;
			for(n=0;n<tool.size();n++){
				o=tool.elementAt(n);
				if(o instanceof VLine){
					m=(VLine)o;
					m.setLine();
					if((m.isOnLine(new DPoint(p.getX(),p.getY())))&&sel==-1){
						sel=n;
						m.selected=true;
					}
					else{
						m.selected=false;
					}
				}
			}
			return sel;
		}
		/**
		 * Unlike the method above, this one skips lines already marked selected and leaves all
		 * flags unchanged, which showContour relies on to walk forward.
		 */
		private int getSelectedLine(Point2DD p,int origin){
			int sel=-1,n;
			VLine m;
			if(vd==null){
				return sel;
			}
			Vector<VLine> tool=vd.getTool();
			Object o;
			for(n=0;n<tool.size();n++){
				o=tool.elementAt(n);
				if(o instanceof VLine){
					m=(VLine)o;
					if(!m.selected){
						m.setLine();
						if((m.isOnLine(new DPoint(p.getX(),p.getY())))){
							sel=n;
							return sel;
						}
					}
				}
			}
			return sel;
		}
		/**
		 * Only a click while a line is highlighted is recorded; otherwise the method just
		 * repaints.
		 */
		public void select(Point2DD p){
			if((vd!=null)&&(selectedIndex>=0)){
				first=p;
				firstI=selectedIndex;
			}
			repaint();
		}
		/**
		 * A second click on empty canvas leaves first set, so the gap insertion keeps waiting for
		 * a click on a line.
		 */
		public void selectSecond(Point2DD p){
			if((vd!=null)&&(selectedIndex>=0)){
				secondI=selectedIndex;
				second=p;
				insertGap();
			}
		}
		private void insertNGap(){
			double step=def.web;
			Vector<VLine> tool=vd.getTool();
			VLine a=tool.elementAt(firstI);
			a.setLine();
			VLine b=tool.elementAt(secondI);
			b.setLine();			
			Point2DD c=a.getPointOnLine(first);
			Point2DD d=b.getPointOnLine(second);
			VLine ab=new VLine(c,d,b.getPen(),b.mode,0,-1);
			VLine ortho=getParallelShiftPoint(c,d,def.web);
			ortho.setLine();			
			Point2DD[] r=getCrossPoints(tool,ortho);		
		}
		/**
		 * Intersects l with every line in v and keeps the intersection points that lie inside
		 * bounds; the result is empty when there are none.
		 */
		public Point2DD[] getCrossPoints(Vector<VLine> v,VLine l){
			Vector<Point2DD> r=new Vector<Point2DD>();
			VLine e;
			int n;
			Point2DD c;
			for(n=0;n<v.size();n++){
				e=v.elementAt(n);
				c=l.getCrossPoint2D(e);
				if(c!=null&&bounds.isInBox(c)){
					r.addElement(c);
				}
			}
			Point2DD res[]=new Point2DD[r.size()];
			r.copyInto(res);
			return res;
		}
		/**
		 * (dx,dy) is c−d turned by 90°, and q scales it to length web. Example: c=(0,0), d=(10,0)
		 * gives (0,−10) and q=web/10; with web 2 the shift is (0,−2). The shifted line's m and n
		 * are then used as y=m·x+n to return a line from x=0 to x=bounds width.
		 */
		public VLine getParallelShiftPoint(Point2DD c,Point2DD d,double web){
			double dx=-(c.getY()-d.getY());
			double dy=(c.getX()-d.getX());
			double q,l,w;
			l=Math.sqrt(dx*dx+dy*dy);
			q=web/l;
			Point2DD vs=new Point2DD(c.getX()+q*dx, c.getY()+q*dy);
			Point2DD ve=new Point2DD(d.getX()+q*dx, d.getY()+q*dy);
			VLine r=new VLine(vs,ve,1,0,0,-1);
			r.setLine();
			Point2DD allStart=new Point2DD(0,r.n);
			w=bounds.getWidth();
			Point2DD allStop=new Point2DD(w,r.m*w+r.n);
			return new VLine(allStart,allStop,1,0,0,-1);			
		}
		/**
		 * Cuts line a at c and c+web and line b at d and d+web, then joins c to d and e to f, so
		 * two parallel bridges web millimetres apart connect the lines. Example: a from (0,0) to
		 * (10,0), c=(4,0), web 2: a becomes (0,0)-(4,0) and (6,0)-(10,0), plus the new line c→d.
		 */
		private void insertGap(){
			createBackUp();
			double step=def.web;
			Vector<VLine> tool=vd.getTool();
			VLine a=tool.elementAt(firstI);
			a.setLine();
			VLine b=tool.elementAt(secondI);
			b.setLine();
			// getPointOnLine maps each clicked point onto its line; the gap starts from those
			// points.
			Point2DD c=a.getPointOnLine(first);
			Point2DD d=b.getPointOnLine(second);
			Point2DD e=stepUp(a,c,step);
			Point2DD f=stepUp(b,d,step);
			Vector<Object> res=new Vector<Object>();
			Object o;
			VLine l;
			for(int n=0;n<tool.size();n++){
				o=tool.elementAt(n);
				if(o instanceof VLine){
					l=(VLine)o;
					if(n==firstI){
						res=addLine(res,l,c,e);
						// add the selected line
						res.addElement(new VLine(c, d,l.getPen(),l.mode,l.origin,l.workflow));
					}
					else if(n==secondI){
						res=addLine(res,l,d,f);
						// add the second one:
						res.addElement(new VLine(e, f,l.getPen(),l.mode,l.origin,l.workflow));
					}
					else{
						res.addElement(l);
					}
				}
				else{
					res.addElement(o);
				}
			}
			// Replace the vector:
			first=null;
			vd.tool=res;
			export();
		}
		/**
		 * Splits l into two pieces and leaves out the stretch between first and step, putting the
		 * pieces in the line's own direction. Horizontal lines are ordered by x and vertical ones
		 * by y; slanted lines go only by whether x grows. Example: (10,0)→(0,0) with first=(4,0),
		 * step=(6,0) gives (10,0)→(6,0) and (4,0)→(0,0).
		 */
		private Vector<Object> addLine(Vector<Object>v,VLine l,Point2DD first,Point2DD step){
			// divide the line
			if(l.m==0){
				if(l.start.getX()<l.end.getX()){
					v.addElement(new VLine(new Point2DD(l.start.getX(),l.start.getY()), first,l.getPen(),l.mode,l.origin,l.workflow));
					v.addElement(new VLine(step, new Point2DD(l.end.getX(),l.end.getY()),l.getPen(),l.mode,l.origin,l.workflow));
				}
				else{
					v.addElement(new VLine(new Point2DD(l.start.getX(),l.start.getY()), step,l.getPen(),l.mode,l.origin,l.workflow));
					v.addElement(new VLine(first, new Point2DD(l.end.getX(),l.end.getY()),l.getPen(),l.mode,l.origin,l.workflow));
				}
			}
			else if(l.m==l.infinte){
				if(l.start.getY()<l.end.getY()){
					v.addElement(new VLine(new Point2DD(l.start.getX(),l.start.getY()), step,l.getPen(),l.mode,l.origin,l.workflow));
					v.addElement(new VLine(first, new Point2DD(l.end.getX(),l.end.getY()),l.getPen(),l.mode,l.origin,l.workflow));
				}
				else{
					v.addElement(new VLine(new Point2DD(l.start.getX(),l.start.getY()), first,l.getPen(),l.mode,l.origin,l.workflow));
					v.addElement(new VLine(step, new Point2DD(l.end.getX(),l.end.getY()),l.getPen(),l.mode,l.origin,l.workflow));
				}
			}
			else{
				if(l.start.getX()<l.end.getX()){
					if(l.start.getY()<l.end.getY()){
						v.addElement(new VLine(new Point2DD(l.start.getX(),l.start.getY()), first,l.getPen(),l.mode,l.origin,l.workflow));
						v.addElement(new VLine(step, new Point2DD(l.end.getX(),l.end.getY()),l.getPen(),l.mode,l.origin,l.workflow));
					}
					else{
						v.addElement(new VLine(new Point2DD(l.start.getX(),l.start.getY()), first,l.getPen(),l.mode,l.origin,l.workflow));
						v.addElement(new VLine(step, new Point2DD(l.end.getX(),l.end.getY()),l.getPen(),l.mode,l.origin,l.workflow));
					}
				}
				else{
					if(l.start.getY()<l.end.getY()){
						v.addElement(new VLine(new Point2DD(l.start.getX(),l.start.getY()), step,l.getPen(),l.mode,l.origin,l.workflow));
						v.addElement(new VLine(first, new Point2DD(l.end.getX(),l.end.getY()),l.getPen(),l.mode,l.origin,l.workflow));
					}
					else{
						v.addElement(new VLine(new Point2DD(l.start.getX(),l.start.getY()), step,l.getPen(),l.mode,l.origin,l.workflow));
						v.addElement(new VLine(first, new Point2DD(l.end.getX(),l.end.getY()),l.getPen(),l.mode,l.origin,l.workflow));
					}
				}
			}
			return v;
		}
		/**
		 * Moves f by step along the line. Horizontal lines go +x and vertical lines (m equal to
		 * infinte) go −y, whatever their direction. Slanted lines use the line's cosA and sinA,
		 * with the y sign flipped when x and y run in opposite directions.
		 */
		private Point2DD stepUp(VLine l,Point2DD f,double step){
			Point2DD res=null;
			if(l.m==0){
				if(l.start.getX()<l.end.getX()){
					res=new Point2DD(f.getX()+step,f.getY());
				}
				else{
					res=new Point2DD(f.getX()+step,f.getY());
				}
			}
			else if(l.m==l.infinte){
				if(l.start.getY()<l.end.getY()){
					res=new Point2DD(f.getX(),f.getY()-step);
				}
				else{
					res=new Point2DD(f.getX(),f.getY()-step);
				}
			}
			else{
				double dirx,diry;
				dirx=1.0;diry=1.0;
				if(l.start.getX()<l.end.getX()){
					if(l.start.getY()<l.end.getY()){
						dirx=1.0;diry=1.0;
					}
					else{
						dirx=1.0;diry=-1.0;
					}
				}
				else{
					if(l.start.getY()<l.end.getY()){
						dirx=1.0;diry=-1.0;
					}
					else{
						dirx=1.0;diry=1.0;
					}
				}
				res=new Point2DD(f.getX()+dirx*l.cosA*step,f.getY()+diry*l.sinA*step);
			}
			return res;
		}
		/**
		 * Recomputes bounds from the drawing on each paint, so the canvas follows edits. The tool
		 * list is copied into a fresh device and clipped to the window; each kept segment is then
		 * moved to window-relative millimetres, scaled, rounded and flipped vertically. Segments
		 * with mode 0 are drawn black, or green when selected, and all others red; the rubber band
		 * and the contour copies are drawn on top.
		 */
		private void drawAcmFile(VirtualPlotDevice acmObject,Graphics g3,int width,int height){
			if(acmObject!=null){
				bounds=acmObject.getBoundsFromTool();
				VirtualPlotDevice vplo=new VirtualPlotDevice();vplo.init(null);
				vplo.addTool(acmObject.getTool(),true);
				Vector<Box2DD> clips=new Vector<Box2DD>();
				clips.addElement(window);
				ClipViewPorts cl=new ClipViewPorts(clips,0.05,true);
				Vector<VLine> tool=vplo.getTool();
				g3.setColor(Color.yellow);
				g3.fillRect(0,0,width,height);
				int n;
				g3.setColor(Color.black);
				Vector<?> keep=cl.keepAll(tool);
				VLine m;
				Point start,stop;
				double ox,oy;
				ox=window.getX()-bounds.getX();
				oy=window.getY()-bounds.getY();
				for(n=0;n<keep.size();n++){
					Object o=keep.elementAt(n);
					if(o instanceof VLine){
						m=(VLine)o;
						Point2DD s=new Point2DD(m.start.getX()-ox-bounds.getX(),m.start.getY()-oy-bounds.getY());
						Point2DD e=new Point2DD(m.end.getX()-ox-bounds.getX(),m.end.getY()-oy-bounds.getY());
						start=new Point(scaleToCanvas(s.getX()),scaleToCanvas(s.getY()));
						stop=new Point(scaleToCanvas(e.getX()),scaleToCanvas(e.getY()));
						start.y=(height-start.y);
						stop.y=height-stop.y;
						if(m.mode==0){
							if(m.selected){
								g3.setColor(Color.green);
							}
							else{
								g3.setColor(Color.black);
								}
						}
						else{g3.setColor(Color.red);}
						g3.drawLine(start.x,start.y,stop.x,stop.y);
					}
				}
				if(first!=null){
					g3.setColor(Color.red);
					Point2DD s=new Point2DD(first.getX()-ox-bounds.getX(),first.getY()-oy-bounds.getY());						
					start=new Point(scaleToCanvas(s.getX()),scaleToCanvas(s.getY()));
					// The mouse position is in panel pixels, while this graphics belongs to the
					// buffer drawn at the image offset, so the offset is subtracted.
					g3.drawLine(start.x,height-start.y,mPos.x-image.getX(),mPos.y-image.getY());
				}
				if(cSel!=null){
					for(n=0;n<cSel.size();n++){
						Object o=cSel.elementAt(n);
						if(o instanceof VLine){
							m=(VLine)o;
							Point2DD s=new Point2DD(m.start.getX()-ox-bounds.getX(),m.start.getY()-oy-bounds.getY());
							Point2DD e=new Point2DD(m.end.getX()-ox-bounds.getX(),m.end.getY()-oy-bounds.getY());
							start=new Point(scaleToCanvas(s.getX()),scaleToCanvas(s.getY()));
							stop=new Point(scaleToCanvas(e.getX()),scaleToCanvas(e.getY()));
							start.y=(height-start.y);
							stop.y=height-stop.y;
							g3.setColor(Color.green);
							g3.drawLine(start.x,start.y,stop.x,stop.y);
						}
					}
				}
			}
		}
		/**
		 * Paints into an ARGB buffer one pixel larger than the image rectangle and draws it at the
		 * image offset. Exceptions are printed and not passed on, so a failing paint leaves only
		 * the white background.
		 */
		public void paintComponent(Graphics g){
			try{
				Graphics2D g2=(Graphics2D)g;
				int w=minSize.width,h=minSize.height;
				g2.setColor(Color.white);
				g2.fillRect(0,0,w,h);
				if(vd==null||error){
					if(error){
						g2.setColor(Color.red);
						g2.drawString("Error converting this file:"+def.dir+file,10,100);
					}
					else{
						g2.setColor(Color.black);
						g2.drawString("Click open to load a file",10,100);
					}
				}
				else{
					setScale();
					if(image.getWidth()>0&&image.getHeight()>0){
						BufferedImage buffImg=new BufferedImage(image.getWidth()+1,image.getHeight()+1,BufferedImage.TYPE_INT_ARGB);
						Graphics2D gbi=buffImg.createGraphics();
						this.drawAcmFile(vd,gbi,image.getWidth(),image.getHeight());
						g2.drawImage(buffImg,image.getX(),image.getY(),this);
					}
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
		/**
		 * The canvas has the fixed 900×700 size of the outer frame's minSize; setScale fits the
		 * drawing into it.
		 */
		public Dimension getMinimumSize(){
			return minSize;			
		}
		public Dimension getPreferredSize(){
			return getMinimumSize();
		}
		/**
		 * Fits the window into the canvas minus the frame on every side while keeping its aspect
		 * ratio: the scale comes from the height unless the width would then overflow. Example:
		 * 900×700 gives 890×690 usable; a 200×100 mm window first gives 6.9 px/mm, which is 1380
		 * px wide, so 4.45 is used instead, giving 890×445 px at offset (5,127).
		 */
		private void setScale(){
			Dimension display=getMinimumSize();
			Box2DD imSize=new Box2DD(0,0,window.getWidth(),window.getHeight());
			Area2DD usable=new Area2DD(display.width-frame-frame,display.height-frame-frame);
			scale=usable.getHeight()/imSize.getHeight();
			double w=scale*imSize.getWidth();
			if(w>usable.getWidth()){
				scale=usable.getWidth()/imSize.getWidth();
			}
			int wi=scaleToCanvas(imSize.getWidth());
			int hi=scaleToCanvas(imSize.getHeight());
			int xoff=(display.width-wi)/2;
			int yoff=(display.height-hi)/2;
			image=new Box2DI(xoff,yoff,wi,hi);
		}
		/**
		 * Adds 0.5 and truncates, which rounds half up for non-negative values: 10.3 mm at scale 2
		 * gives 21.
		 */
		public int scaleToCanvas(double x){
			return (int)( x*scale+0.5);
		}
	}
    /**
     * Options are glued to their values, as in -i/dir/file.plt. With -i the file is converted in
     * batch and the process exits; without it the window opens, with EPS output for .acm/.cgf
     * input unless -e is given.
     */
    public static void main(String argv[]){
    	int n,step;String tmp;
    	EnvironmentObject evo=new EnvironmentObject(null);
    	evo.init();
    	String path=null;
    	String f="input.plt";
    	double s=1;
    	step=10;
    	boolean reverse=false;
    	boolean edit=false;
    	VirtualPlotDevice vd=null;
    	boolean doUi=false;
    	boolean acmToeps=allowAcmToEps;
    	// Arguments are checked by prefix in order; unknown ones are printed and otherwise
    	// ignored, and a parse exception stops the loop with the values read so far.
    	if(argv!=null){
    		try{
    			for(n=0;n<argv.length;n++){
				tmp=argv[n];
				if(tmp!=null){
					System.out.println("Par="+tmp);
					if(tmp.startsWith("-i")){
						String st=tmp.substring(2,tmp.length()).trim();
						path=Converter.getPath(st);
						f=Converter.getFileName(st);
					}
					else if(tmp.startsWith("-s")){
						s=Converter.getDouble(tmp.substring(2,tmp.length()).trim(), 0.0);
					}
					else if(tmp.startsWith("-n")){
						step=Converter.getInt(tmp.substring(2,tmp.length()).trim(), 10);
					}
					else if(tmp.startsWith("-r")){
						reverse=true;
					}
					else if(tmp.startsWith("-e")){
						edit=true;
					}
				}
    			}
    		}
		catch(Exception ex){
			ex.printStackTrace();
		}
    	}
		boolean toeps=false;
    		try{
	    		// The batch path always uses pen 1 and, unlike the window, has no .cgf reader.
	    		if(path!=null){
				String n2=f.toLowerCase();
				HPGL_Read cl;
				if(n2.endsWith(".plt") || n2.endsWith(".hpgl")){
					cl=new HPGL_Read(evo);
					cl.init(path,f,s,reverse,1);
					vd=cl.convert();
				}
				else if(n2.endsWith(".eps")){
					EPS_Read cl2=new EPS_Read(evo);
					cl2.init(path,f,s,step,reverse,1);
					vd=cl2.convert();
				}
				else if(n2.endsWith(".acm")){
					AcmToVD atd=new AcmToVD(evo);
					atd.init(path,f);
					vd=atd.convert();
					// -e turns an .acm input into an .acm output instead of EPS.
					toeps=acmToeps;
					if(edit)
						toeps=false;
				}
				else{
					System.out.println("Unkown source format. Known :");
					System.out.println(".eps, .plt, .hpgl, .acm");
					System.out.println("Usage: ToAcmConverter -ipathfile [-sscale -nstep -r]");
					System.out.println("-i is the input-file option");
					System.out.println("-s is the scale option");
					System.out.println("-n is the step option for sampling the bezier curves of eps");
					System.out.println("-r reverses the order of the generated lines");
					System.out.println("-e to edit an ACM file");
					
				}
				if(vd!=null){
					if(!toeps){
						boolean toacm=true;
						if(toacm){
							VDToAcm vdm=new VDToAcm();
							boolean singleACMfiles=false;
							Vector<VirtualPlotDevice> vds=new Vector<VirtualPlotDevice>();
							vds.addElement(vd);
							int font=0;
							String acm=Converter.getBaseName(f)+".acm";
							evo.def.matInfo="fun.mat";
							evo.def.setCutMylar(true);
							vdm.setFunFormat(true);
							vdm.init(evo,font,vds,path+acm,singleACMfiles,evo.dProp.xlIncrement,false,false,false);
							if(vdm.convert(false,false,false)){
								System.out.println("Can not save the ACM-plot control file! "+path+acm);
							}
							else{
								System.out.println(path+acm+" was written !");
							}
						}
						boolean toiscr=false;
						if(toiscr){
							VDToIScript vdi=new VDToIScript(2,false,evo);
							boolean singleACMfiles=false;
							Vector<VirtualPlotDevice> vds=new Vector<VirtualPlotDevice>();
							vds.addElement(vd);
							int font=0;
							String acm=Converter.getBaseName(f)+".cgf";
							evo.def.matInfo="fun.mat";
							evo.def.setCutMylar(true);
							vdi.setFunFormat(true);
							vdi.init(evo,font,vds,path+acm,singleACMfiles,evo.dProp.xlIncrement,false,false,false);
							if(vdi.convert(false,false,false)){
								System.out.println("Can not save the ACM-plot control file! "+path+acm);
							}
							else{
								System.out.println(path+acm+" was written !");
							}
						}
					}
					else{
						VDToEps vde=new VDToEps(evo);
						Vector<VirtualPlotDevice> vds=new Vector<VirtualPlotDevice>();
						vd.setSepname(Converter.getBaseName(f));
						vds.addElement(vd);
						vde.init(vds,1,path,true,"Helvetica",false);
						if(vde.convert(false)){
							System.out.println("Can not save the eps-plot control file! "+path);
						}
					}
				}
				// Reached whether conversion succeeded, failed or the format was unknown, so batch
				// mode never opens the window.
				System.exit(0);
    			}
    			else{
    				doUi=true;
    			}
    		}
    		catch(Exception exx){
    			// A temporary visible frame parents the dialog that shows the exception and its
    			// stack trace.
    			JFrame fr=new JFrame();
    			fr.setVisible(true);
    			StackTraceElement ste[]=exx.getStackTrace();
	        	String text[]=new String[ste.length+1];
	        	text[0]="Fatal Error, Catched Exception in Main."+exx.toString();
	        	for(n=0;n<ste.length;n++){
	        		text[n+1]=ste[n].toString();
	        	}
	        	JOptionPane.showMessageDialog(fr,text);
	        	fr.dispose();
    		}
    		if(doUi){
    			System.out.println("Start ui!");
		    	new ToAcmConverter(evo,!edit);
    		}
    }
    /**
     * Uses each file's canonical path; the directory of the last file that resolved becomes
     * def.dir, and only the first file is opened.
     */
    public void filesDropped(File[] files,boolean copy){
    	int i;
		GFileObject gfo[]=new GFileObject[files.length];
		String sDir=null;
		for(i=0;i<files.length;i++){
			try{
				String pf=files[i].getCanonicalPath();
				gfo[i]=new GFileObject(Converter.getFileName(pf),0L,false," ");
				System.out.println("File dropped:"+pf);
				sDir=Converter.getPath(pf);
			}
			catch(IOException nf){
			}
		}
		if(gfo.length>0&&sDir!=null){
			def.dir=sDir;
			String file=Converter.getFileName(gfo[0].getFilename());
			openFile(sDir,file);
		}
	}
	  /**
	   * Accepts exactly one file whose name passes Converter.isValidImage against the four
	   * extensions; .cgf is not in the list, and an empty array yields true.
	   */
	  public boolean isFileTypeAccepted(File[] files) {
			boolean ok = true;
			String tmp1;
			int n;
			String imagelist[]=new String[4];
			imagelist[0]=".eps";
			imagelist[1]=".acm";
			imagelist[2]=".hpgl";
			imagelist[3]=".plt";
			for (n=0;n<files.length;n++){
				tmp1=files[n].getName();
				ok &= Converter.isValidImage( tmp1, imagelist );
			}
			if(files.length>1)
				ok=false;
			return ok;
		}
}

/*
 * Reads the header of a .len file through LenHead, lists the tags it recognises in a table, and
 * shows details for a tag in a side panel when its row is clicked. debugLenHead fills the shared
 * vector `to` with TagObject entries whose integer type code picks both the summary text
 * (getTagInfo) and the detail view (showInfo): either a small read-only table model or a scaled
 * preview drawn by CompPanel. In modus 1 only _BSL_CAD_ tags are listed, and their Selected
 * checkboxes edit selS. On closing, doQuit collects the checked CAD tags into selectedChannels. lh
 * and `to` are set only by a successful openLenFile, so detail views depend on a file having been
 * loaded first.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.WFTemplate;
import com.dorviza.dfs.grapholas.Gui.PPWorkflow;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Plugins.AcmToVD;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDrillHole;
import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Gui.io.RmLabel;
import com.dorviza.dfs.grapholas.Tools.BAction;
import com.dorviza.dfs.grapholas.Tools.BSLMiscObject;
import com.dorviza.dfs.grapholas.Tools.BSLPreviewInfo;
import com.dorviza.dfs.grapholas.Tools.BSLTransformationObject;
import com.dorviza.dfs.grapholas.Tools.CADTagObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.FreeTagObject;
import com.dorviza.dfs.grapholas.Tools.GStaggerCutObject;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LenTag;
import com.dorviza.dfs.grapholas.Tools.LineCount;
import com.dorviza.dfs.grapholas.Tools.NativeFile;
import com.dorviza.dfs.grapholas.Tools.PatcherTagObject;
import com.dorviza.dfs.grapholas.Tools.ShowPreView;
import com.dorviza.dfs.grapholas.Tools.StaggerCutObject;
import com.dorviza.dfs.grapholas.Tools.TransformationObject;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Arc2D;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class SeeTags extends JDialog
{
	public boolean debugAcm = false;
	JPanel pane;
	JButton load;
	JButton quit;
	JButton ppWorkflow;
	JLabel la;
	JTable table, infoT;
	JPanel info;
	TagTableModel model;
	EnvironmentObject evo;
	LenHead lh;
	CompPanel cp;
	String dir;
	/**
	 * Rows of the main table, rebuilt by debugLenHead; a table row index is used directly as an
	 * index into this vector.
	 */
	Vector<TagObject> to;
	/**
	 * Position in `to` of the _BSL_CHIST entry, or -1 when the current file has none; the type 3
	 * preview uses it to apply that transformation history.
	 */
	int bslTransIndex = -1;
	/**
	 * Names of CAD channels marked as selected, seeded from the environment's import channels;
	 * getUse compares against them without regard to case.
	 */
	public Vector selS;
	boolean hasCadTags = false;
	boolean hasPlatoStagTag = false;
	boolean hasGStagTag = false;
	boolean edited = false;
	/**
	 * 0 gives the full viewer, with Load and PP-Workflow buttons, and quitting ends the JVM; 1
	 * lists only CAD tags, and their checkboxes show selS.
	 */
	int modus = 0;
	JFrame parnt;
	/**
	 * Empty until doQuit fills it from the checked CAD rows when the dialog closes.
	 */
	public Vector<String> selectedChannels = null;
	/**
	 * Names of CAD tags that produced at least one tool, in table order.
	 */
	public Vector<String> allChannels = null;
	/**
	 * The PatchModel shown last; the PP-Workflow button reads its workflow, and the button stays
	 * disabled until a PatchModel with a non-null workflow has been built.
	 */
	PatchModel m;

	public SeeTags(JFrame parnt,String mod, EnvironmentObject e, int modus)
	{
		// super must come first, so the title is chosen inline: language text 979 for modus 0, 980
		// otherwise.
		super(parnt, (modus==0)?e.blang.getText(979):e.blang.getText(980), true);

		this.evo = e;
		this.modus = modus;
		this.parnt = parnt;
		System.out.println("mod="+mod);
		dir = evo.def.lenPath;
		pane = new JPanel();
		pane.setLayout(new BorderLayout());
		selS = new Vector();
		// Copies the previously imported channel names into selS so those CAD channels start out
		// checked in modus 1.
		if(evo.getImportChannels()!=null)
		{
			String s[] = evo.getImportChannels();
			for(int n=0; n<s.length; n++)
			{
				selS.addElement(s[n]);
			}
		}
		JPanel disp = new JPanel();
		disp.setLayout(new BorderLayout());
		la = new JLabel("Please select a .len file");
		model = new TagTableModel();
		table = new JTable();
		table.setModel(model);
		TableColumn col = table.getColumnModel().getColumn(0);
		col.setPreferredWidth(100);
		// A single left click on a row calls showInfo for that row.
		ListMouseListener lml = new ListMouseListener(table);
		table.addMouseListener(lml);
		JScrollPane scrollPane = new JScrollPane(table);
		setPreferredSize(new Dimension(1000, 710));
		info = new JPanel();

		JPanel bot = new JPanel();
		load = new JButton(e.blang.getText(452));
		load.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				openLenFile(dir, null);
			}
		});
		quit = new JButton((modus==0)?e.blang.getText(6):e.blang.getText(22));
		quit.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				doQuit();
			}
		});
		ppWorkflow = new JButton("PP-Workflow");
		ppWorkflow.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				// m is null until showPatch has run; PatchModel enables this button only when the
				// patch tag carries a workflow.
				displayWorkFlow(m.tr.wf);
			}
		});
		ppWorkflow.setEnabled(false);
		if(modus==0) bot.add(load);
		bot.add(quit);
		if(modus==0) bot.add(ppWorkflow);
		setEnable();

		disp.add("North", la);
		disp.add("Center", scrollPane);
		disp.add("South", bot);
		// cp must exist before any file is opened, because showInfo draws tag types 2, 3, 4 and 8
		// into it and loading ends with a showInfo call.
		cp = new CompPanel(new Dimension(500,600));
		pane.add("West", disp);
		pane.add("East", info);
		setContentPane(pane);

		// Closing is routed through WDListener to doQuit, so selectedChannels is built however the
		// dialog is closed.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WDListener());
		boolean open = false;
		// An existing path in mod is opened directly after dir is set to its folder; a missing or
		// absent path opens the chooser at the default len directory instead.
		if(mod!=null)
		{
			File fi = new File(mod);
			if(fi.exists())
			{
				dir = Converter.getPath(fi.getPath());
				String file = fi.getName();
				openLenFile(dir, file);
			}
			else			{open = true;}
		}
		else {open = true;}

		if(open) openLenFile(dir, null);
		pack();
		// The result list starts empty after construction; only doQuit fills it.
		selectedChannels = new Vector<String>();
	}

	public void setEnable()
	{
	}

	/**
	 * The header is read from the field dir, not from d, so a caller passing a file name must set
	 * dir first, as the constructor does. Cancelling the chooser returns with the previous listing
	 * untouched.
	 */
	public void openLenFile(String d, String file)
	{
		Utils ut = new Utils();
		if(file == null)
		{
			file = ut.askForAFile(this, d, "Please select a .len file", new MyFilter());
			if(file == null) return;
			// After a choice the directory comes from the Utils instance that ran the chooser, so
			// the next Load starts there.
			this.dir = ut.dir;
		}
		if(GetSystemPath.isLenFile(file))
		{
			LenHead nlh = new LenHead(dir, file, null);
			// lh is replaced only when the new header reads without error, so a broken file leaves
			// the earlier listing and previews in place.
			if(nlh.getError()==false)
			{
				lh = nlh;
				debugLenHead(lh);
			}
			else
			{
				printText("Error reading LenHeadder on file :"+dir+file);
				return;
			}
		}
		else
		{
			printText("Not a .len file :"+dir+file);
		}
	}

	public void printText(String in)
	{
		la.setText(in);
	}

	/**
	 * Dispatches on the tag type code set in debugLenHead: 1 line counts, 2 stagger cut, 3
	 * GStagger, 4 CAD, 5 patcher, 6 transformation, 7 BSL history, 8 free info, 9 preview, 10
	 * preview info, 11 misc. Table views replace the side panel through showInfo(Container). Types
	 * 2, 3, 4 and 8 repaint the shared CompPanel. Type 0 shows nothing.
	 */
	public void showInfo(int selRow)
	{
		TagObject t = to.elementAt(selRow);
		if(t.type == 0)
		{
			DPoint o = (DPoint)t.o;
		}
		else if(t.type == 7)
		{
			BSLTransformationObject tr = (BSLTransformationObject)t.o;
			showBSLTrans(tr);
		}
		else if(t.type == 11)
		{
			BSLMiscObject tr = (BSLMiscObject)t.o;
			showBSLMisc(tr);
		}
		else if(t.type == 10)
		{
			BSLPreviewInfo tr = (BSLPreviewInfo)t.o;
			showPreInfo(tr);
		}
		else if(t.type==9)
		{
			// The preview opens in its own window, built from the whole header rather than from
			// the tag's object.
			ShowPreView p = new ShowPreView(parnt, evo, lh);
			p.setVisible(true);
		}
		else if(t.type == 1)
		{
			Vector lcinfo = (Vector)t.o;
			showScreen(lcinfo);
		}
		else if(t.type == 2) 
		{
			TagInfo ti = new TagInfo(evo);
			VirtualPlotDevice plo = ti.writeStagData(lh);
			if(cp!=null)
			{
				// Stagger lines are drawn with the header's own BSL transformation history
				// applied.
				cp.setImage(lh, plo, lh.bsltrans, null);
				showInfo(cp);
			}
		}
		else if(t.type == 3)
		{
			GStaggerCutObject g = (GStaggerCutObject)t.o;
			Par p = new Par();
			p.Pdefault();
			// Starts from default parameters and lets the environment fill them from the GStagger
			// tag; the returned Par carries the plot object that is drawn.
			p = evo.readGrapholasStaggeredCutInfo(g, p, lh.getXsize(), true);
			BSLTransformationObject bsltrans = null;
			if(bslTransIndex>=0)
			{
				TagObject bs = to.elementAt(bslTransIndex);
				bsltrans = (BSLTransformationObject)bs.o;
			}
			Vector cut = null;
			TagInfo ti = new TagInfo(evo);
			// Cut lines are optional; when present they are added to the drawing after the
			// transformation, so they are not transformed.
			if(lh.gstco.cutLines!=null)
			{
				cut = ti.writeCutLines(lh,lh.gstco.cutLines);
			}
			if(cp!=null)
			{
				cp.setImage(lh, p.acmObject, bsltrans, null,cut);
				showInfo(cp);
			}
		}
		else if(t.type == 8)
		{
			System.out.println("ShowInfo FreeTag!");
			FreeTagObject fto = (FreeTagObject)t.o;
			TagInfo ti = new TagInfo(evo);
			VirtualPlotDevice plo = ti.writeFreeData(lh, fto);
			if(cp!=null)
			{
				// Passing the free tag object makes CompPanel reserve space at the top for a text
				// summary of its settings; no transformation is applied here.
				cp.setImage(lh, plo, null, fto);
				showInfo(cp);
			}
		}
		else if(t.type == 4)
		{
			CADTagObject cto = (CADTagObject)t.o;
			TagInfo ti = new TagInfo(evo);
			VirtualPlotDevice cplo = ti.writeCadData(lh, cto);
			if(cp!=null)
			{
				cp.setImage(lh, cplo, lh.bsltrans, null);
				showInfo(cp);
			}
		}
		else if(t.type == 5)
		{
			PatcherTagObject p = (PatcherTagObject)t.o;
			showPatch(p);
		}
		else if(t.type == 6)
		{
			TransformationObject tr = (TransformationObject)t.o;
			showTrans(tr);
		}
	}

	/**
	 * Swaps the side panel's content and re-packs, so the dialog resizes to the new component.
	 */
	private void showInfo(Container c)
	{
		info.removeAll();
		info.add(c);
		repaint();
		pack();
	}

	public void showScreen(Vector tr)
	{
		ScreenModel m = new ScreenModel(tr);
		infoT = new JTable(m);

		initColumnSizes(infoT,m,0);

		infoT.getTableHeader().setReorderingAllowed(false);
		infoT.setPreferredScrollableViewportSize(new Dimension(500,250));
		JScrollPane scrollPane = new JScrollPane(infoT);
		showInfo(scrollPane);
	}

	/**
	 * Kept in the field m rather than a local so the PP-Workflow button can reach the tag's
	 * workflow later.
	 */
	public void showPatch(PatcherTagObject tr)
	{
		m = new PatchModel(tr);
		infoT = new JTable(m);

		initColumnSizes(infoT,m,1);

		infoT.getTableHeader().setReorderingAllowed(false);
		infoT.setPreferredScrollableViewportSize(new Dimension(350,250));
		JScrollPane scrollPane = new JScrollPane(infoT);
		showInfo(scrollPane);
	}

	public void showTrans(TransformationObject tr)
	{
		TransformationModel m = new TransformationModel(tr);
		infoT = new JTable(m);

		initColumnSizes(infoT,m,2);

		infoT.getTableHeader().setReorderingAllowed(false);
		infoT.setPreferredScrollableViewportSize(new Dimension(350,80));
		JScrollPane scrollPane = new JScrollPane(infoT);
		showInfo(scrollPane);
	}

	public void showBSLTrans(BSLTransformationObject tr)
	{
		BSLTransformationModel m = new BSLTransformationModel(tr);
		infoT = new JTable(m);

		initColumnSizes(infoT,m,3);

		infoT.getTableHeader().setReorderingAllowed(false);
		infoT.setPreferredScrollableViewportSize(new Dimension(350,80));
		JScrollPane scrollPane = new JScrollPane(infoT);
		showInfo(scrollPane);
	}

	public void showBSLMisc(BSLMiscObject tr)
	{
		BSLMiscModel m = new BSLMiscModel(tr);
		infoT = new JTable(m);

		initColumnSizes(infoT,m,4);

		infoT.getTableHeader().setReorderingAllowed(false);
		infoT.setPreferredScrollableViewportSize(new Dimension(350,80));
		JScrollPane scrollPane = new JScrollPane(infoT);
		showInfo(scrollPane);
	}

	public void showPreInfo(BSLPreviewInfo tr)
	{
		PreInfoModel m = new PreInfoModel(tr);
		infoT = new JTable(m);

		initColumnSizes(infoT,m,5);

		infoT.getTableHeader().setReorderingAllowed(false);
		infoT.setPreferredScrollableViewportSize(new Dimension(350,80));
		JScrollPane scrollPane = new JScrollPane(infoT);
		showInfo(scrollPane);
	}

	/**
	 * Sizes each column from its renderer's preferred width for a sample formatted number.
	 * headerWidth stays 0, so the cell width alone decides. Only mode 0 (the line-count table)
	 * then overrides this with fixed widths 60, 60, 80, 240, 60. Every caller passes a model whose
	 * column class is the AbstractTableModel default, so the default renderer is a JLabel and the
	 * casts below hold.
	 */
	public void initColumnSizes(JTable table, AbstractTableModel model, int mode)
	{
		TableColumn column = null;
		Component comp = null;
		int headerWidth = 0;
		int cellWidth = 0;
		for(int i=0; i<model.getColumnCount(); i++)
		{
			column = table.getColumnModel().getColumn(i);
			comp = table.getDefaultRenderer(model.getColumnClass(i)).getTableCellRendererComponent(table,Converter.formatDouble(3099.788),false, false, 0, i);
			if(i==0) ((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);
			else ((JLabel)comp).setHorizontalAlignment(JLabel.LEFT);
			cellWidth = comp.getPreferredSize().width;
			column.setPreferredWidth(Math.max(headerWidth, cellWidth));
			if(mode==0)
			{
				switch(i)
				{
					case 0:	column.setPreferredWidth(60);break;
					case 1:	column.setPreferredWidth(60);break;
					case 2:	column.setPreferredWidth(80);break;
					case 3:	column.setPreferredWidth(240);break;
					case 4:	column.setPreferredWidth(60);break;
				}
			}
		}
	}

	/**
	 * One row per LineCount entry, with five columns: LPI, angle, two dot shapes and area.
	 */
	class ScreenModel extends AbstractTableModel 
	{
		Vector lcinfo;
		public ScreenModel(Vector lcinfo)
		{
			this.lcinfo = lcinfo;
		}
		public int getRowCount()		{return lcinfo.size();	}
		public int getColumnCount()	{return 5;}
		public Object getValueAt(int row, int col)
		{
			String val = "";
			LineCount lc = (LineCount)lcinfo.elementAt(row);
			if(col==0)
			{
				val = Converter.formatDouble(lc.lc);
			}
			else if(col==1)
			{
				val = Converter.formatDouble(lc.angle);
			}
			else if(col==2)
			{
				val = lc.dotshape;
			}
			else if(col==3)
			{
				val = lc.fdotshape;
			}
			else if(col==4)
			{
				val = Converter.formatDouble(lc.area);
			}
			return val;
		}
		public String getColumnName(int column)
		{
			String ret = "Test";
			if(column==0)ret="LPI";
			else if(column==1)ret="Angle";
			else if(column==2)ret="Dot Shape";
			else if(column==3)ret="F-Dot Shape";
			else if(column==4)ret="Area";
			return ret;
		}
	}

	/**
	 * Fixed five rows of x/y pairs; rotation and mirror have a single value, so their y cell is
	 * blank.
	 */
	class TransformationModel extends AbstractTableModel 
	{
		TransformationObject tr;
		public TransformationModel(TransformationObject tr)
		{
			this.tr = tr;
		}
		public int getRowCount()		{return 5;	}
		public int getColumnCount()	{return 3;}
		public Object getValueAt(int row, int col)
		{
			String val = "";
			if(row==0)
			{
				switch(col)
				{
					case 0:val="Shift";break;
					case 1:val = Converter.formatDouble(tr.hshift);break;
					case 2:val = Converter.formatDouble(tr.vshift);break;
				}
			}
			else  if(row==1)
			{
				switch(col)
				{
					case 0:val="Scale";break;
					case 1:val = Converter.formatDouble(tr.hscale);break;
					case 2:val = Converter.formatDouble(tr.vscale);break;
				}
			}
			else  if(row==2)
			{
				switch(col)
				{
					case 0:val="Rotation";break;
					case 1:val = ""+tr.rot;break;
					case 2:val = "";break;
				}
			}
			else  if(row==3)
			{
				switch(col)
				{
					case 0:val="Mirror";break;
					case 1:val = ""+tr.mirror;break;
					case 2:val = "";break;
				}
			}
			else  if(row==4)
			{
				switch(col)
				{
					case 0:val="Distortion";break;
					case 1:val = Converter.formatDouble(tr.hdistortion);break;
					case 2:val = Converter.formatDouble(tr.vdistortion);break;
				}
			}
			return val;
		}
		public String getColumnName(int column)
		{
			String ret = "Test";
			if(column==0)ret="Transformation";
			else if(column==1)ret="x";
			else if(column==2)ret="y";
			return ret;
		}
	}

	/**
	 * A single cell holding the unique id; row and column arguments are ignored.
	 */
	class BSLMiscModel extends AbstractTableModel 
	{
		BSLMiscObject tr;
		int numCols = 0;
		int numRows = 1;
		public BSLMiscModel(BSLMiscObject tr)
		{
			this.tr = tr;
			numCols = 1;
		}
		public int getRowCount()		{return numRows;	}
		public int getColumnCount()	{return numCols;}
		public Object getValueAt(int row, int col)
		{
			return tr.uniqueId;
		}
		public String getColumnName(int column)
		{
			return "UniqueID";
		}
	}

	/**
	 * Each row is one vector of BAction entries from the history; each action takes two columns,
	 * command then value.
	 */
	class BSLTransformationModel extends AbstractTableModel 
	{
		BSLTransformationObject tr;
		int numCols = 0;
		public BSLTransformationModel(BSLTransformationObject tr)
		{
			this.tr = tr;
			int max=0;
			for(int n=0; n<tr.t.size(); n++)
			{
				Vector v = tr.t.elementAt(n);
				if(max<v.size())max=v.size();
			}
			// Width comes from the longest row; for rows of 3 and 1 actions this gives 6 columns,
			// and the shorter row shows blanks past its first pair.
			numCols = max*2;
		}
		public int getRowCount()		{return tr.t.size();	}
		public int getColumnCount()	{return numCols;}
		public Object getValueAt(int row, int col)
		{
			String val = "";
			Vector v = tr.t.elementAt(row);
			boolean act = ((col%2)==0);
			// Column 5, for example, gives index 2 and is odd, so it shows the third action's
			// value.
			int index = col/2;
			if(index>=v.size()) return val;
			BAction ba = (BAction)v.elementAt(index);
			if(act)
			{
				val = ba.getCommand();
			}
			else
			{
				val = ba.getValue();
			}
			return val;
		}
		public String getColumnName(int column)
		{
			if((column%2)==0)return "Action";
			return "Value";
		}
	}

	/**
	 * Three fixed rows for offset and scale, then one row per preview image; columns 2 and 3 are
	 * filled only for image rows.
	 */
	class PreInfoModel extends AbstractTableModel 
	{
		BSLPreviewInfo tr;
		public PreInfoModel(BSLPreviewInfo tr)
		{
			this.tr = tr;
		}
		public int getRowCount()		{return 3+tr.imgs.length;	}
		public int getColumnCount()	{return 4;}
		public Object getValueAt(int row, int col)
		{
			String val = "";
			if(row==0)
			{
				switch(col)
				{
					case 0: val = "X-Offset";break;
					case 1: val = "" +tr.xoff;break;
				}
			}
			else if(row==1)
			{
				switch(col)
				{
					case 0: val = "Y-Offset";break;
					case 1: val = "" +tr.yoff;break;
				}
			}
			else if(row==2)
			{
				switch(col)
				{
					case 0: val = "Scale";break;
					case 1: val = "" +tr.scale;break;
				}
			}
			else // row>2
			{
				int index = row-3;
				switch(col)
				{
					case 0: val = "Image";break;
					case 1: val = tr.imgs[index].name;break;
					case 2: val = ""+tr.imgs[index].getX();break;
					case 3: val = ""+tr.imgs[index].getY();break;
				}
			}
			return val;
		}
		public String getColumnName(int column)
		{
			String ret = "Test";
			if(column==0)ret="Value";
			else if(column==1)ret="x";
			else if(column==2)ret="y";
			else if(column==3)ret="z";
			return ret;
		}
	}

	/**
	 * Builds the whole grid in the constructor. Capacity is marks + 15 + 2 per label, which covers
	 * the header row, the 13 fixed rows and the optional UI version row. rmax records how many
	 * rows were really filled: 4 marks, 1 label and no UI version give 21 allocated and 20 shown.
	 */
	class PatchModel extends AbstractTableModel 
	{
		PatcherTagObject tr;
		String data[][];
		int cmax=4;
		int rmax=0;
		public PatchModel(PatcherTagObject tr)
		{
			this.tr = tr;
			// Building this model enables the PP-Workflow button, but only when the tag carries a
			// workflow.
			ppWorkflow.setEnabled(tr.wf!=null);
			int cnt = tr.marks.size()+15;
			if(tr.rlabels!=null) cnt += (2*tr.rlabels.size());
			int n = 0;
			data = new String[cnt][cmax];
			data[n][0] = "Number of Marks";
			data[n][1] = ""+tr.marks.size();
			n++;
			for(int i=0; i<tr.marks.size(); i++)
			{
				DBox pt = tr.marks.elementAt(i);
				data[n][0] = "RM "+i;
				data[n][1] = Converter.formatDouble(pt.getX());
				data[n][2] = Converter.formatDouble(pt.getY());
				n++;
			}
			if(tr.rlabels!=null)
			{
				for(int i=0;i<tr.rlabels.size(); i++)
				{
					RmLabel pt = tr.rlabels.elementAt(i);
					data[n][0] = "Label "+i;
					data[n][1] = Converter.formatDouble(pt.lab_x);
					data[n][2] = Converter.formatDouble(pt.lab_y);
					data[n][3] = pt.label;
					if(pt.vert) data[n][3] += ", vert";
					n++;
					data[n][0] = "W,H";
					data[n][1] = Converter.formatDouble(pt.w);
					data[n][2] = Converter.formatDouble(pt.h);
					n++;
				}
			}
			data[n][0] = "Job-Basename";
			data[n][1] = tr.jobBasename;
			n++;
			data[n][0] = "Separation-Name";
			data[n][1] = tr.separationName;
			n++;
			data[n][0] = "Reg-Letter";
			data[n][1] = tr.regLetter;
			n++;
			data[n][0] = "Reg-Number";
			data[n][1] = ""+tr.regNumber;
			n++;
			data[n][0] = "Patch Device";
			data[n][1] = evo.getSelectedDeviceString(tr.ppDev);
			n++;
			data[n][0] = "Plot Device";
			String val = "";
			// The plot device is named only when the patch device is PLOT: 0 shows EPS and any
			// other value ACM.
			if(tr.ppDev==EskoPatcherModel.PLOT)
			{
				val = ""+ ((tr.plotDevice==0)?"EPS":"ACM");
			}
			data[n][1] = val;
			n++;
			data[n][0] = "Film Gap";
			data[n][1] = Converter.formatDouble(tr.filmgap);
			n++;
			data[n][0] = "Patch Position";
			data[n][1] = Converter.formatDouble(tr.xpos);
			data[n][2] = Converter.formatDouble(tr.ypos);
			n++;
			data[n][0] = "Text Position";
			data[n][1] = Converter.formatDouble(tr.txpos);
			data[n][2] = Converter.formatDouble(tr.typos);
			n++;
			data[n][0] = "Front Text";
			data[n][1] = ""+tr.frontText;
			n++;
			data[n][0] = "Front Register";
			data[n][1] = ""+tr.frontReg;
			n++;
			data[n][0] = "Rotate Text";
			data[n][1] = ""+tr.rotText;
			n++;
			data[n][0] = "Text Fontsize";
			data[n][1] = Converter.formatDouble(tr.fs_x);
			data[n][2] = Converter.formatDouble(tr.fs_y);
			n++;
			if(tr.uiVersion!=null)
			{
				data[n][0] = "UI Version";
				data[n][1] = ""+tr.uiVersion[0];
				data[n][2] = ""+tr.uiVersion[1];
				data[n][3] = ""+tr.uiVersion[2]+"-"+tr.uiVersion[3];
				n++;
			}
			rmax = n;
		}
		public int getRowCount()		{return rmax;	}
		public int getColumnCount()	{return cmax;}
		public Object getValueAt(int row, int col)
		{
			// Cells that were never assigned are null and render empty.
			return data[row][col];
		}
		public String getColumnName(int column)
		{
			String ret = "Test";
			if(column==0)ret="Value";
			else if(column==1)ret="x";
			else if(column==2)ret="y";
			else if(column==3)ret="z";
			return ret;
		}
	}

	/**
	 * Modus 0 always reports false, so viewer mode never shows checked boxes. The match is
	 * case-insensitive, and duplicates in selS do no harm because the results are OR-ed.
	 */
	public boolean getUse(String tagname)
	{
		boolean ret = false;
		if(modus==0 || selS==null || selS.size()==0)return false;
		for(int n=0; n<selS.size(); n++)
		{
			ret |= (tagname.equalsIgnoreCase((String) selS.elementAt(n)));
		}

		return ret;
	}

	/**
	 * Rebuilds every per-file state from the freshly read header: flags, the CHIST index, `to` and
	 * allChannels. The tags are walked in file order, and each recognised name adds at most one
	 * TagObject.
	 */
	private void debugLenHead(LenHead lh)
	{
		printText("");
		info.removeAll(); repaint();
		// The + binds inside the else branch, so only modus 1 titles carry the file path.
		setTitle((modus==0)?evo.blang.getText(979):evo.blang.getText(980)+" "+lh.path+lh.file);
		hasCadTags = false;
		hasPlatoStagTag = false;
		hasGStagTag = false;
		bslTransIndex = -1;
		String tmp = "";
		to = new Vector<TagObject>();
		allChannels = new Vector<String>();
		int ccnt = 0;
		int s_index = 0;
		// In modus 1 every branch except the CAD one is switched off by !xl.
		boolean xl = (modus==1); // use only cad_ channels
		for(int n=0; n<lh.Tags.size(); n++)
		{
			tmp = "";
			LenTag lt = lh.Tags.elementAt(n);
			String lcase = lt.name.toLowerCase();
			System.out.println("SeeTags lt="+lt.name);
			
			if((!xl) && lcase.equalsIgnoreCase("_BSL_PATCHINFO"))
			{
				if(lh.pto!=null)
				{
					if(lh.pto.marks.size()>0)
					{
						tmp += lh.pto.marks.size()+" marks.";
						// s_index tracks the last listed row, which is shown and selected at the
						// end; _BSL_XMP and _BSL_FREEINFO rows do not move it.
						s_index = to.size();
						to.addElement(new TagObject(lt, 5, 0, lh.pto));
					}
				}
			}
			else if((!xl) && lcase.equalsIgnoreCase("_BSL_PREVIEW"))
			{
				if(lh.preview!=null)
				{
					if(lh.preview.image!=null)
					{
						s_index = to.size();
						to.addElement(new TagObject(lt, 9, 0, lh.preview));
					}
				}
			}
			else if((!xl) && lcase.equalsIgnoreCase("_BSL_PREINFO"))
			{
				if(lh.preInfo!=null)
				{
					if(lh.preInfo.imgs.length>0)
					{
						s_index = to.size();
						to.addElement(new TagObject(lt, 10, 0, lh.preInfo));
					}
				}
			}
			else if((!xl) && lcase.equalsIgnoreCase("_BSL_MISC"))
			{
				if(lh.misc!=null)
				{
					if(lh.misc.uniqueId!=null)
					{
						s_index = to.size();
						to.addElement(new TagObject(lt, 11, 0, lh.misc));
					}
				}
			}
			else if((!xl) && lcase.equalsIgnoreCase("_BSL_CHIST"))
			{
				if(lh.bsltrans!=null)
				{
					if(lh.bsltrans.t.size()>0)
					{
						s_index = to.size();
						to.addElement(new TagObject(lt, 7, 0, lh.bsltrans));
						bslTransIndex = s_index;
					}
				}
			}
			else if((!xl) && lcase.equalsIgnoreCase("_BSL_RIPINFO0"))
			{
				if(lh.lcinfo!=null)
				{
					if(lh.lcinfo.size()>0)
					{
						s_index = to.size();
						to.addElement(new TagObject(lt, 1, 0, lh.lcinfo));
					}
				}
			}
			else if((!xl) && (lcase.equalsIgnoreCase("_BSL_GSTAGGER") || lcase.equalsIgnoreCase("_BSL_SOGSTAGGER")))
			{
				if(lh.gstco!=null)
				{
					// A GStagger tag is listed only with more than two stagger lines; the plain
					// stagger tags below use the same limit on their acm lines.
					if(lh.gstco.stagLines.size()>2)
					{
						hasGStagTag |= true;
						s_index = to.size();
						to.addElement(new TagObject(lt, 3, 0, lh.gstco));
					}
				}
			}
			else if((!xl) && lcase.equalsIgnoreCase("_BSL_STAGGEREDCUT"))
			{
				if(lh.stco!=null)
				{
					if(lh.stco.acm.size()>2)
					{
						hasPlatoStagTag |= true;
						s_index = to.size();
						to.addElement(new TagObject(lt, 2, 0, lh.stco));
					}
				}
			}
			else if((!xl) && lcase.equalsIgnoreCase("_BSL_STAGGER"))
			{
				if(lh.stco!=null)
				{
					if(lh.stco.acm.size()>2)
					{
						hasPlatoStagTag |= true;
						s_index = to.size();
						to.addElement(new TagObject(lt, 2, 0, lh.stco));
					}
				}
			}
			else if(lcase.startsWith("_BSL_CAD_".toLowerCase()))
			{
				hasCadTags |= lcase.startsWith("_BSL_CAD_".toLowerCase());
				AcmToVD atv = new AcmToVD(evo);
				atv.init();
				CADTagObject cto = lh.cadChannels.elementAt(ccnt);
				// The CAD data is converted only to count its tools; a tag whose conversion yields
				// no tools is left out of the table.
				VirtualPlotDevice cadObject = atv.convert(cto.acm);
				if(cadObject.getTool().size()>0)
				{
					s_index = to.size();
					to.addElement(new TagObject(lt, 4, ccnt, lh.cadChannels.elementAt(ccnt)));
					allChannels.addElement(lh.cadChannels.elementAt(ccnt).tagname);
				}
				ccnt++;
			}
			else if((!xl) && lcase.equalsIgnoreCase("_BSL_TRANSFORMATION"))
			{
				if(lh.trans!=null)
				{
					s_index = to.size();
					to.addElement(new TagObject(lt, 6, 0, lh.trans));
				}
			}
			else if((!xl) && lcase.equalsIgnoreCase("_BSL_XMP"))
			{
				if(lh.trans!=null)
				{
					// The row carries the rip scale as a DPoint, which getTagInfo prints as "Scale
					// x:y".
					to.addElement(new TagObject(lt, 0, 0, lh.getRipScale()));
				}
			}
			else if((!xl) && lcase.equalsIgnoreCase("_BSL_FREEINFO"))
			{
				if(lh.fto!=null)
				{ 
					to.addElement(new TagObject(lt, 8, 0, lh.fto));
				}
			}

		}
		// `to` has been replaced, so the table must be told to reload all rows.
		model.fireTableDataChanged();
		// Shows and selects the last listed tag; with no rows the label reports that no tag was
		// found.
		if(to.size() > 0) {showInfo(s_index); setSelectedRow(s_index);}
		else
		{
		    la.setText("No valid Len tag found!");
		}
		setEnable();

	}

	public void setSelectedRow(int row)
	{
	    table.getSelectionModel().setSelectionInterval(row,row);
	}

	private void displayWorkFlow(WFTemplate wf)
	{
		PPWorkflow epro = new PPWorkflow(parnt, evo, wf);
		epro.setVisible(true);
	}

	/**
	 * Rebuilds selectedChannels from column 2 of the table. Rows whose object is not a
	 * CADTagObject fail the cast, and the catch skips them. In modus 0 column 2 is always false,
	 * so the list ends empty, and the JVM then exits because the dialog was started standalone.
	 */
	private void doQuit()
	{
		selectedChannels = new Vector<String>();
		if(to!=null)
		{
			for(int n=0; n<to.size(); n++)
			{
				TagObject t = to.elementAt(n);
				try
				{
					CADTagObject cto = (CADTagObject)t.o;
					Boolean b = (Boolean)model.getValueAt(n, 2);
					if(b==true)
						selectedChannels.addElement(cto.tagname);
				}
				catch(Exception e){}
			}
		}
		dispose(); if(modus==0) System.exit(0);
	}

	class WDListener extends WindowAdapter 
	{
		public void windowClosing(WindowEvent e) 
		{
			if (e.getID() == WindowEvent.WINDOW_CLOSING) {doQuit();}
		}
	}

	/**
	 * Short text for the Info column; types without a branch here (8 to 11) show a single space,
	 * and type 6 shows nothing.
	 */
	public Object getTagInfo(TagObject t)
	{
		String info = " ";
		if(t.type==0)
		{
			DPoint ripS = (DPoint)t.o;
			info = "Scale "+ripS.getX()+":"+ripS.getY();
		}
		else if(t.type == 1)
		{
			Vector lcinfo = (Vector)t.o;
			info = lcinfo.size()+" Entries";
		}
		else if(t.type == 2) 
		{
			StaggerCutObject stco = (StaggerCutObject)t.o;
			info = stco.acm.size()+" Lines";
		}
		else if(t.type == 3)
		{
			GStaggerCutObject g = (GStaggerCutObject)t.o;
			info = g.stagLines.size()+" Lines";
		}
		else if(t.type == 4)
		{
			CADTagObject c = (CADTagObject)t.o;
			info = c.acm.size()+" Lines";
		}
		else if(t.type == 5)
		{
			PatcherTagObject p = (PatcherTagObject)t.o;
			info = p.marks.size()+" RegMarks";
		}
		else if(t.type == 6)
		{
			info = "";
		}
		else if(t.type == 7)
		{
			BSLTransformationObject tr = (BSLTransformationObject)t.o;
			info = tr.t.size()+" Actions";
		}
		return info;
	}

	class TagTableModel extends AbstractTableModel 
	{
		public int getRowCount()		{int s=0; 	if(to != null) s = to.size(); return s;	}
		public int getColumnCount()	{return 3;}
		
		/**
		 * Only the checkbox of a CAD row changes anything. Unchecking removes the first
		 * case-insensitive match from selS, and checking appends the name, so repeated checks can
		 * leave duplicates. The displayed state is then reread through getUse.
		 */
		public void setValueAt(Object value, int row, int col)
		{ 
			TagObject t = to.elementAt(row); 
			if(col==2 && t.type==4) 
			{
				boolean sel = ((Boolean)value).booleanValue();
				CADTagObject cto = (CADTagObject)t.o; 
				if(sel==false)
				{
					int index = -1;
					for(int n=0; n<selS.size(); n++) 
					{
						String s = (String) selS.elementAt(n);
						if(s.equalsIgnoreCase(cto.tagname))
						{
							index = n;
							break;
						}
					}
					if(index>=0)
					{
						selS.removeElementAt(index);
					}
				}
				else
				{
					selS.addElement(cto.tagname);
				}
				fireTableCellUpdated(row,col);	
					edited = true; 
			}
		}
		public Object getValueAt(int row, int col)
		{
			TagObject t = to.elementAt(row);
			if(col==0) return t.tag.name;
			if(col==1) return getTagInfo(t);
			if(col==2)
			{
				// Only CAD rows in modus 1 reflect selS; every other row reports unchecked.
				if(modus==1 && t.type==4)
				{
					CADTagObject cto = (CADTagObject)t.o; 
					boolean valid =  getUse(cto.tagname);
					return new Boolean(valid);
				}
				return new Boolean(false);
			}
			return "";
		}
		/**
		 * Column 2 accepts edits on every row, but setValueAt acts only on CAD rows.
		 */
		public boolean isCellEditable(int row, int col)
		{ if(col<2)return false; return true;}

		public String getColumnName(int column)
		{
			String ret = "Test";
			if(column==0)ret="Tag Name";
			else if(column==1)ret="Info";
			else if(column==2)ret="Selected";
			return ret;
		}

		/**
		 * Declaring Boolean here makes JTable draw column 2 as checkboxes.
		 */
		public Class getColumnClass(int columnIndex)
		{
			if(columnIndex == 2) return Boolean.class;
			return String.class;
		}
	}

	/**
	 * One table row: the tag from the header, its type code, the CAD channel position for type 4
	 * (0 otherwise) and the parsed object, which showInfo and getTagInfo cast according to type.
	 */
	class TagObject
	{
		LenTag tag = null;
		int type = 0;
		int index = 0;
		Object o;
		public TagObject(LenTag tag, int type, int index, Object o)
		{
			this.tag = tag;
			this.type = type;
			this.index = index;
			this.o = o;
		}
	}


	class ListMouseListener extends MouseAdapter
	{
		JTable tableView;
		int selRow = 0;
		public ListMouseListener(JTable tableView)
		{
			this.tableView = tableView;
		}

		public void mousePressed(MouseEvent e) 
		{
			int button_now = e.getModifiers();
			// The left-button mask comes from the environment rather than a fixed constant.
			if((button_now & evo.gsp.getLeftButtonMask()) > 0) // left mouse button pressed
			{
				TableColumnModel columnModel = tableView.getColumnModel();
				int viewColumn = columnModel.getColumnIndexAtX(e.getX());
				tableView.convertColumnIndexToModel(viewColumn);
				selRow = tableView.rowAtPoint(e.getPoint());
				// A single click shows the row's details; further clicks are ignored.
				if(e.getClickCount()==1)
				{
					showInfo(selRow);
				}
				else if(e.getClickCount()>1)
				{
				}
			}
		}
	}

	class MyFilter extends FileFilter
	{
		public boolean accept(File file)
		{
			String filename = file.getName();
			// Directories are accepted so the chooser can navigate into them.
			return GetSystemPath.isLenFile(filename) || file.isDirectory();
		}
		public String getDescription()
		{	return "*.len";}
	}

	/**
	 * Fixed-size panel that renders the .len page raster through NativeFile, scaled to fit, and
	 * draws plot tools over it in green. The raster and overlay are cached in img: the plot-object
	 * setImage clears it so the next paint renders again, while the BufferedImage setImage
	 * supplies a finished image. Free-tag text, when present, sits in a band of height disp at the
	 * top.
	 */
	class CompPanel extends JPanel
	{
		BufferedImage buffImg;
		BufferedImage img = null;
		Image i;
		Dimension minSize;
		Utils ut;
		/**
		 * Margin in pixels kept free on each side when fitting the image.
		 */
		int frame = 5;
		/**
		 * Height reserved at the top for free-tag text, recomputed on each paint as 20 pixels per
		 * line.
		 */
		int disp = 20;
		LenHead lh;
		double scale = 1.0;
		double mp_dx,mp_dy;
		VirtualPlotDevice acmObject;
		FreeTagObject fto;
		BSLTransformationObject bsltrans = null;
		Vector cut;
		IBox image;

		public CompPanel(Dimension size)
		{
			this(size, 5);
		}
		public CompPanel(Dimension size, int frame)
		{
			this.frame = frame;
			ut = new Utils(null);
			minSize = size;
		}
		public Dimension getMinimumSize()
		{
			return minSize;
		}

		public Dimension getPreferredSize()
		{
			return getMinimumSize();
		}

		public void setImage(LenHead lh, VirtualPlotDevice o, BSLTransformationObject bsltrans, FreeTagObject fto)
		{
			setImage(lh, o, bsltrans, fto, null);
		}

		public void setImage(LenHead lh, VirtualPlotDevice o, BSLTransformationObject bsltrans, FreeTagObject fto, Vector cut)
		{
			acmObject = o;
			this.bsltrans = bsltrans;
			this.lh = lh;
			img = null;
			this.fto= fto;
			this.cut = cut;
			repaint();
		}

		public void setImage(LenHead lh, BufferedImage buf)
		{
			this.lh = lh;
			img = buf;
			repaint();
		}

		/**
		 * Returns null instead of failing when the w*h pixel array cannot be allocated.
		 */
		private int[] allocateBuffer(int w, int h)
		{
			int pi[] = null;
			try
			{
				pi = new int[w*h];
				return pi;
			}
			catch(OutOfMemoryError e)
			{
				e.printStackTrace();
				System.out.println("Size tried:"+(w*h)+" Exception "+e);
				return null;
			}
		}

		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			try
			{
				Graphics2D g2 = (Graphics2D)g;

				int w = minSize.width;
				int h = minSize.height;
				Vector v = null;
				// Reset every paint so a panel that last showed a free tag loses its text band
				// when another tag is drawn.
				disp = 0;
				if(fto!=null)
				{
					v = getFtoText(g2, w);
					disp = (20*v.size());
				}

				// setScale must run once disp is known and before drawing, because it builds the
				// image box read below. Before setImage has supplied a LenHead it throws, and the
				// catch at the end stops the paint.
				setScale();
				g2.setColor(Color.lightGray);
				g2.fillRect(0,0,w,h);
				g2.setColor(Color.black);
				g2.drawRect(0,0,w,disp);

				// Everything is composed into a full-panel buffer and then copied onto the screen
				// graphics in one step.
				buffImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
				Graphics2D gbi = buffImg.createGraphics();
				if(lh!=null && img==null)
				{
					img = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
					// Width and height are passed swapped, but the buffer holds their product, so
					// the size is the same.
					int[] pixbuf = allocateBuffer(image.getHeight(), image.getWidth());
					// Renders the whole page, from 0,0 to the header's x and y size, into a raster
					// the size of the image box.
					new NativeFile().cfile(lh.path+lh.file, (double)0, (double)0, lh.getXsize(), lh.getYsize(), image.getWidth(), image.getHeight(), 0,pixbuf);
					i = createImage(new MemoryImageSource(image.getWidth(), image.getHeight(), pixbuf, 0, image.getWidth()));
					Graphics2D gi = (Graphics2D)img.getGraphics();
					gi.drawImage(i, 0, 0, this);
					// The overlay is drawn in the cached image's own coordinates, using its height
					// to flip y.
					drawAcmFile(acmObject, bsltrans, gi,image.getHeight(),cut);
				}
				if(img!=null)
				{
					// The cached image is placed at the offsets setScale centred it on.
					gbi.drawImage(img, image.getX(), image.getY(), this);
					g2.drawImage(buffImg,0,0,this);
				}
				if(v!=null)
				{
					// Text starts inside the margin at baseline 16 and advances 16 pixels per
					// line, which fits inside the 20 per line reserved in disp.
					int x = frame+4;
					int y = 16;
					drawLines(g2, v, x, y);
				}
				
				g2.setColor(Color.black);
				g2.drawRect(0,0,w-1,h-1);
			}
			catch(Exception ex){ex.printStackTrace();}
		}

		private void drawLines(Graphics g2, Vector v, int x, int y)
		{
			for(int n=0; n<v.size(); n++)
			{
				g2.drawString((String)v.elementAt(n),x, y); y+=16;
			}
		}

		private Vector addLF(Vector v)
		{
			// An empty last line makes the next addText start a new line, unless that piece alone
			// is wider than w.
			v.addElement("");
			return v;
		}

		/**
		 * Appends t to the last line while the joined text fits within w pixels; otherwise t
		 * starts a new line. With "Mode=Reg" as the last line and ", Gap=2.0" making it too wide,
		 * ", Gap=2.0" becomes a line of its own. A single piece wider than w is still added whole.
		 */
		private Vector addText(Vector v, FontMetrics fm, String t, int w)
		{
			String lastLine = "";
			if(v.size()>0)
			{
				lastLine = (String)v.lastElement();
			}
			lastLine+=t;
			if(fm.stringWidth(lastLine)>w)
			{
				v.addElement(t);
			}
			else
			{
				if(v.size()>0)
				{
					v.setElementAt(lastLine, v.size()-1);
				}
				else v.addElement(t);
			}
			return v;
		}

		/**
		 * Builds the free-tag summary lines at the full panel width: the mode first, then
		 * mode-specific settings, with the register flags placed on a new line.
		 */
		private Vector getFtoText(Graphics g2, int w)
		{
			g2.setFont(new Font("Helvetica",Font.PLAIN, 12));
			Vector v = new Vector();
			FontMetrics fm = g2.getFontMetrics();
			v = addText(v, fm, "Mode="+decodeMode(fto.mode),w);
			if(fto.mode == FreeTagObject.BAGSOLUTION)
			{
				v = addText(v, fm, ", Bleed="+fto.bleedx+","+fto.bleedy,w);
			}
			else if(fto.mode==FreeTagObject.REGSOLUTION)
			{
				if(fto.crossgap != 0.0) 
				{
					v = addText(v, fm, ", Gap="+fto.crossgap,w);
				}
				if(fto.fixedRM) 
				{
					v = addText(v, fm, ", RM-Size="+fto.rm_width+","+fto.rm_height,w);
				}
				if(fto.doLenMarks) 
				{
					v = addText(v, fm, ", do Len-marks="+fto.doLenMarks,w);
				}
				v = addLF(v);
				if(fto.protectImage)
				{
					v = addText(v, fm, "  Protect Image", w);
				}
				if(fto.fixHorLeft) 
				{
					v = addText(v, fm, "  Fix-LEFT", w);
				}
				if(fto.fixHorRight) 
				{
					v = addText(v, fm, "  Fix-RIGHT", w);
				}
				if(fto.fixVertTop) 
				{
					v = addText(v, fm, "  Fix-TOP",w);
				}
				if(fto.fixVertBottom) 
				{
					v = addText(v, fm, "  Fix-BOTTOM", w);
				}
				if(fto.lockHor)
				{
					v = addText(v, fm, "  LOCK-HOR", w);
				}
				if(fto.lockVert) 
				{
					v = addText(v, fm, "  LOCK-VERT",w);
				}
			}
			if(fto.penMode == 2) 
			{
				v = addText(v, fm, "  BACKSIDE",w);
			}
			return v;
		}

		private String decodeMode(int m)
		{
			switch(m)
			{
				case FreeTagObject.DRILLHOLES: return "Drill";
				case FreeTagObject.BAGSOLUTION: return "Bag";
				case FreeTagObject.REGSOLUTION: return "Reg";
				case FreeTagObject.LINEEDITOR: return "Lines";
				default: return "Unknown";
			}
		}

		/**
		 * The tools are added to a fresh device, and the BSL transformation is applied there when
		 * the history has any actions. Cut lines are appended only after that, so they stay
		 * untransformed. Only VLine and VDrillHole entries are drawn; anything else in the tool
		 * list is ignored.
		 */
		private void drawAcmFile(VirtualPlotDevice acmObject, BSLTransformationObject bsltrans, Graphics g3, int height,
		Vector cut)
		{
			if(acmObject!=null)
			{
				VirtualPlotDevice vplo = new VirtualPlotDevice();
				vplo.init(null);
				vplo.addTool(acmObject.getTool(), true);
				if(bsltrans != null)
				{
					if(bsltrans.t.size()>0)
					{
						vplo.doBslTransformation(evo, bsltrans);
					}
				}
				Vector tool = vplo.getTool();
				if(cut!=null)
				{
					tool.addAll(cut);
				}

				g3.setColor(Color.green);
				for(int n=0; n<tool.size(); n++)
				{
					Object o = tool.elementAt(n);
					if(o instanceof VLine)
					{
						VLine m = (VLine)o;
						DPoint s = new DPoint((double)m.start.getX(), (double)m.start.getY());
						DPoint e = new DPoint((double)m.end.getX(), (double)m.end.getY());
						Point start = new Point(this.scaleToCanvas(s.getX()), this.scaleToCanvas(s.getY()));
						Point stop =  new Point(this.scaleToCanvas(e.getX()), this.scaleToCanvas(e.getY()));
						// Flips y so that plot y = 0 lands on the bottom row of the image of the
						// given height.
						start.y = height-start.y; stop.y = height-stop.y;
						g3.drawLine(start.x, start.y, stop.x, stop.y);
					}
					else if(o instanceof VDrillHole)
					{
						VDrillHole m = (VDrillHole)o;
						DPoint s = new DPoint((double)m.box.getX(), (double)m.box.getY());
						Point start = new Point(this.scaleToCanvas(s.getX()), this.scaleToCanvas(s.getY()));
						start.y = height-start.y;
						// The hole's size on screen is its box width scaled like every other
						// length.
						drawHole((Graphics2D)g3, start, this.scaleToCanvas((double)m.box.getWidth()));
					}
				}
			}
		}

		/**
		 * Draws a circle of radius h/2 with a cross through its centre. h1 + h2 always equals h,
		 * so the cross spans the full size even when h is odd: h = 7 gives h1 = 3, h2 = 4 and
		 * radius 3.
		 */
		private void drawHole(Graphics2D g3, Point ost, int h)
		{
			Arc2D Hole = new Arc2D.Double();
			int h1 = h/2;
			int h2 = h-h1;
			double radius = h1;
			Hole.setArcByCenter(ost.x, ost.y, radius , 0.0, 360.0, Arc2D.OPEN);
			g3.setColor(Color.green);
			g3.draw(Hole);
			g3.drawLine(ost.x-h1,ost.y,ost.x+h2,ost.y);
			g3.drawLine(ost.x,ost.y-h1, ost.x,ost.y+h2);
		}

		/**
		 * Fits the page into the panel minus margins and text band, keeping the aspect ratio. It
		 * first scales to the usable height and falls back to the width when that is too wide. The
		 * result is centred horizontally and below the text band. Example: panel 500x600, frame 5,
		 * disp 0, page 1000x2000 gives usable 490x590, scale 0.295, image 295x590, at offset
		 * 102,5.
		 */
		private void setScale()
		{
			Dimension display = getMinimumSize();
			DPoint imSize = new DPoint(lh.getXsize(), lh.getYsize());
			DPoint usable = new DPoint((double)display.width-frame-frame, (double)display.height-frame-frame-disp);
			
			scale = ((double)usable.getY())/((double)imSize.getY());
			double w = scale*(double)imSize.getX();
			if(w > usable.getX()) scale = ((double)usable.getX())/((double)imSize.getX());
			int wi = scaleToCanvas(imSize.getX());
			int hi = scaleToCanvas(imSize.getY());
			int xoff = (display.width-wi)/2;
			int yoff = disp+(display.height-disp-hi)/2;
			image = new IBox(xoff,yoff,wi,hi);

		}

		/**
		 * Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values: 2.6
		 * becomes 3.
		 */
		public int scaleToCanvas(double x)		{return (int)(x*scale+0.5);}
	}


	/**
	 * Starts the viewer standalone in modus 0. With no argument, the out-of-bounds read is caught,
	 * mod stays null and the constructor opens the file chooser.
	 */
	public static void main(String args[])
	{
		String mod = null;
		EnvironmentObject evo = null;
		try
		{
			evo = new EnvironmentObject(null);
			evo.init();
			if(args[0] != null) mod = args[0];
		}
		catch(ArrayIndexOutOfBoundsException e) {}

		JFrame f = new JFrame();
		SeeTags st = new SeeTags(f,mod, evo, 0);
		st.setVisible(true);
	}
}

package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Ftp.FTPListObject;
import com.dorviza.dfs.grapholas.Ftp.FtpObject;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Language;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.List;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*-----------------------------------------------------------------------------------------------
 GFileDialog

 File selection dialog for local and ftp drives.
-----------------------------------------------------------------------------------------------*/

public class GFileDialog extends JDialog implements ActionListener, ItemListener, KeyListener, FocusListener, ListSelectionListener
{

	private static final long serialVersionUID = 6L;
	/**
	 * Mode bits are combined with bitwise OR into the mode argument, for example LOAD_MULTI |
	 * NOFTP gives 36; testForBit only reports a flag when every bit of it is set.
	 */
	public static final int LOAD = 1, SAVE = 2, LOAD_MULTI = 4, GETDIR = 8, SAVEJOB = 16, NOFTP = 32, DOFILENAME = 64, FTPPROTOKOLL = 128, MULTIFILTER = 256, ALLOWTEMPLATEDDRIVE = 512, ALLOWRASTERDRIVE = 1024;
	/**
	 * base prefixes each instance name; ALL is the catch-all pattern that checkFilter accepts for
	 * every file.
	 */
	private static final String base = "filedlg", ALL = "*.*";
	/**
	 * Static, so it is shared by all dialogs; each constructor takes the current value and
	 * increments it, giving names filedlg0, filedlg1 and so on.
	 */
	private static int nameCounter = 0; // Counts the number of instances 		
	/**
	 * Passed to FtpObject when a connection is opened, so it must be set through presetDirectory
	 * or setTimeout before the first FTP listing.
	 */
	private int timeout = 0;
	private final int FOLISTSIZE = 22, FILISTSIZE = 22;
	private final int FITEXTSIZE = 40;
	private final int DISLOCX = 100;
	private final int DISLOCY = 100;
	JScrollPane scrollPane;
	JScrollPane scrollPane2;
	/**
	 * MAXFILTER caps the filter history kept in the filter combo; MAXFILES only sizes the initial
	 * gfo array, which the constructor then sets to null.
	 */
	private final int MAXFILTER = 19, MAXFILES = 20000;
	String SystemPath;
	/**
	 * Files currently shown in fileList, index-aligned with fileModel, so selection indices from
	 * fileList map straight into this vector.
	 */
	Vector <GFileObject>filesInList = new Vector <GFileObject>();
	/**
	 * Sorted listing of the current directory, holding both files and folders; null means not yet
	 * listed, and checkAndOpenFtp uses that to decide whether to fetch a remote listing.
	 */
	public GFileObject gfo[] = new GFileObject[MAXFILES];
	FtpObject ft;
	URL ur;
	int mode;
	int eCount = 0;
	/**
	 * Repetition count attached to every returned file object; set from the repC combo, where
	 * index 0 means one repeat.
	 */
	int repeats = 1;
	String spacer1 = "                                          .";
	String spacer2 = "                                                                                        .";
	String [] images, imageso;
	String root = "";
	/**
	 * Only the environment drives accepted by driveIsValid; the order matches the drive combo, so
	 * a combo index selects the drive here.
	 */
	Vector <NetTbl.Drive>drives;
	/**
	 * Sub path below the drive root, ending with a separator or empty at the root; dir is always
	 * root followed by this path.
	 */
	String path;
	String dir;
	NetTbl.Drive actualDrive;
	String file;
	String user, passwd;
	/**
	 * liste holds the raw names from File.list for a local directory; null makes updateFiles read
	 * the directory again.
	 */
	String[] files, liste, lang;
	String old;
	Image icon_sm = null;
	int size = -1;
	/**
	 * Active filter patterns; when empty, checkFilter lets every file through.
	 */
	Vector <String>sFilter = null;
	Vector <String>folderList;
	/**
	 * Last pattern chosen through selectFilter or the filter combo; the refresh button and typed
	 * filename matching build on it.
	 */
	String oldFilter;
	String os;
	boolean Ftp = false;
	/**
	 * isCancel makes getFile return null; holdCTRL is set while Ctrl is held alone and makes
	 * processFilenameMatch ignore keys until the next key release.
	 */
	boolean isCancel = false, matchCase = true, holdCTRL;
	boolean ignoreEvents = false;
	boolean tl1enabled = true;
	boolean tl2enabled = true;
	/**
	 * 1 when the FTPPROTOKOLL bit is set, else 0; handed to FtpObject on connect.
	 */
	int protokoll;
	String tf4value;
	String tf3value;
	String tf1value;
	/**
	 * Static filter history shared by all instances, newest pattern at index 0, with cnt counting
	 * the valid entries; each constructor resets both to the single entry "*.*".
	 */
	private static String[] filter = new String [100];
	private boolean allowJDF = false;
	private static int cnt = -1;
	boolean doFileNameMatch = false;
	int right_Button;
	JFrame parent;
	String name, Title, workDir;
	Helper hp;
	GFMouse gfm;
	JComboBox ch;
	JComboBox ch1;
	JList tl1;
	JList fileList;
	private DefaultListModel fileModel;
	JTextField tf2;
	JTextField tf3;
	JLabel la4;
	JLabel la3;
	JLabel la5;
	JLabel la7;

	JComboBox repC;
	JLabel dirLabel, workLabel;
	JButton bt1;
	JButton bt2;
	JButton bt3;
	JButton nbt;
	JButton nbt1;
	JButton nbt2;
	JButton nbt3;
	JButton nbt4;
	JToggleButton nbt6;
	JCheckBox cb;
	SimpleDateFormat datef;
	String[] imagelist;
	boolean alwaysCopy;
	boolean alwaysMove;
	/**
	 * While either isChanging or busy is true, actionPerformed returns at once, so combo changes
	 * made by code do not trigger navigation or filtering.
	 */
	boolean isChanging = true; /* flag inhibits any event processing while list feeding */
	boolean busy = false;

	Point pos;
	ProgressWindow pw;

	EnvironmentObject evo;
	
	/**
	 * Height that the resize listener forces back on every resize.
	 */
	int preferredHeight = 600;
	MyFrame w;


	/*-----------------------------------------------------------------------------------------------
	                             Constructor 2
	-----------------------------------------------------------------------------------------------*/
	public GFileDialog(EnvironmentObject evo, JFrame dw, String syPath, String title, int mode, boolean alwaysCopy, boolean alwaysMove, boolean jdf)
	{
		// Delegates with a null work directory, so no work-directory label is added to the top
		// panel.
		this(evo,dw,syPath,title,mode,alwaysCopy,alwaysMove, null, jdf);
	}

	/*-----------------------------------------------------------------------------------------------
	                             Constructor 1
	-----------------------------------------------------------------------------------------------*/
	public GFileDialog(EnvironmentObject evo, JFrame dw, String syPath, String title, int mode, boolean alwaysCopy, boolean alwaysMove, String workDir,boolean jdf)
	{
		// Modal dialog owned by dw, so setVisible(true) blocks the caller until doQuit hides it.
		super(dw, title, true);
		this.evo=evo;
		
		lockEvents(true);
		allowJDF = jdf;

		lang = getLang(evo.blang);
		parent = dw;
		Point p = null;
		// getLocationOnScreen throws when the owner is not showing, in which case a fixed point
		// stands in for its position.
		try {
			p = dw.getLocationOnScreen();
		}
		catch (Exception ex) {

			p = new Point(50, 50);
		}

		int cx = p.x;
		int cy = p.y;
		// The dialog sits 100 pixels right and down from the owner, e.g. owner at (200, 150) puts
		// it at (300, 250); pos is reused by setWLocation.
		pos = new Point(cx + DISLOCX, cy + DISLOCY);
		super.setLocation(pos.x,pos.y);

		// Progress window shown while the dialog is built; windowOpened stops and disposes it, as
		// does checkAndOpenFtp when a connection fails.
		pw = new ProgressWindow(dw, evo.glf, "progress", 100, 10, false);
		pw.setTitle(lang[27]);
		pw.startBar(20, 1);

		pw.setVisible(true);
		pw.setIndeterminate(true, lang[26]);

		this.alwaysCopy = alwaysCopy;
		this.alwaysMove = alwaysMove;
		if (evo.glf.grapholasStyle == 1)
		{
		}
		
		// Lower-cased OS name; itemStateChanged treats a name starting with "win" as Windows.
		os = System.getProperty("os.name").toLowerCase();

		Title = title;
		this.workDir = workDir;
		this.mode = mode;

		if ((this.mode & FTPPROTOKOLL) > 0)
			protokoll = 1;
		else
			protokoll = 0;

		int r = 0;

		// Extensions recognised by the "*.Grapholas Image" pseudo filter in checkFilter;
		// addGrapholasImageFilter appends further ones.
		imagelist = new String[4];
		imagelist[0] = ".len";
		imagelist[1] = ".lenx";
		imagelist[2] = ".tif";
		imagelist[3] = ".tiff";

		gfm = new GFMouse();
		drives = new Vector <NetTbl.Drive> ();
		// Copies only the drives this mode allows; the drive combo, setDirectory and the drive
		// lookups all work on this filtered list.
		for (r = 0; r < evo.drives.size(); r++)
		{
			NetTbl.Drive drive = (NetTbl.Drive) evo.drives.elementAt(r);

			if (driveIsValid(drive) == true)
				drives.addElement((NetTbl.Drive) evo.drives.elementAt(r));

		}
		datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		GetSystemPath gsp = new GetSystemPath();
		// Button mask that GFMouse uses to ignore right-button releases.
		right_Button = gsp.getRightButtonMask();

		doFileNameMatch = (mode & DOFILENAME) > 0 ? true : false;

		if (lang == null)
		{

			defaultLang();
		}

		// gfo null forces the first listing to be fetched; ur and ft null mean no FTP connection
		// is open yet.
		gfo = null;
		ur = null;
		ft = null;
		isCancel = false;

		name = base + (nameCounter++);
		// Resets the shared filter history to "*.*" with a count of 1; sFilter starts empty, so
		// every file matches until a pattern is selected.
		filter[0] = ALL;
		cnt = 1;
		sFilter = new Vector<String>();

		SystemPath = syPath;
		if (hp == null)
			hp = new Helper(this, evo.glf, 6, true);

		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		JPanel bottom = new JPanel();
		bt1 = new JButton(lang[7]);
		bt1.addActionListener(this);
		bottom.add(bt1);

		bt2 = new JButton(lang[8]);
		bt2.addActionListener(this);
		bottom.add(bt2);

		// topPanel must run before setToWait, which needs the toolbar buttons; it reads the first
		// valid drive, so at least one drive must pass driveIsValid.
		pane.add("North", topPanel());
		pane.add("Center", centerPanel());
		pane.add("South", bottom);
		getContentPane().add(pane);
		setTitle(title);
		// tf3 exists only in DOFILENAME mode and tf2 only otherwise, so exactly one of them
		// receives focus.
		if (tf3 != null)
			tf3.requestFocus();
		else
			tf2.requestFocus();

		// Passing true restores the default cursor and enables the controls; false would mean the
		// dialog is busy.
		setToWait(this, true);

		addWindowListener(new WindowAdapter()
		{

			public void windowOpened(WindowEvent e)
			{

				// The dialog is now on screen, so the construction progress window is no longer
				// needed.
				pw.stopProgress();
				pw.dispose();

			}

			// Closing the window counts as cancel: dir is cleared and getFile returns null.
			public void windowClosed(WindowEvent e)
			{

				isCancel = true;
				dir = null;
				doQuit();
			}

			public void windowClosing(WindowEvent e)
			{

				isCancel = true;
				dir = null;
				doQuit();
			}
		});
		
		addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
               // Keeps the height fixed at preferredHeight while letting the user change only the
               // width.
               setSize(new Dimension(getWidth(), preferredHeight));
                super.componentResized(e);
            }
         });
		
		pack();
		lockEvents(false);
		// From here on actionPerformed handles events; before this, combo setup events are
		// ignored.
		isChanging = false;
		
		
	}

	/**
	 * Builds the folder list, file list, filename field and repeat combo, then hands them to
	 * doCenterLayout for placement.
	 */
	private JComponent centerPanel()
	{

		tf1value = "                                      ";
		la4 = new JLabel(lang[3], JLabel.LEFT);

		folderList = new Vector<String>();
		folderList.addElement("..");
		// The folder list always starts with "..", so a double click on the first row moves one
		// level up.
		tl1 = new JList(folderList)
		{
			public String getToolTipText(MouseEvent evt)
			{

				// Get item index
				int index = locationToIndex(evt.getPoint());

				// Get item
				Object item = getModel().getElementAt(index);

				return item.toString();
			}
		};

		tl1.setVisibleRowCount(FOLISTSIZE);
		// The prototype value fixes the cell width and so the preferred width of the folder
		// column.
		tl1.setPrototypeCellValue("1234567890ddhgddzgzgzzzzgdhgdvvvvvvvvvv vdddddd");

		scrollPane = new JScrollPane(tl1);
		tl1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tl1.addKeyListener(this);
		tl1.addMouseListener(gfm);

		la3 = new JLabel(lang[4], JLabel.LEFT);

		// Placeholder entry shown until the first call to updateFiles replaces the list contents.
		filesInList.addElement(new GFileObject(".", 0, false, ""));

		fileModel = new DefaultListModel();
		for (int i = 0; i < filesInList.size(); i++)
			fileModel.addElement(filesInList.elementAt(i));

		fileList = new JList(fileModel)
		{

			public String getToolTipText(MouseEvent evt)
			{

				// Get item index
				int index = locationToIndex(evt.getPoint());

				// Get item
				Object item = null;

				try {

					item = getModel().getElementAt(index);
				}
				catch (Exception ex) {

					// Hovering outside any entry, where the lookup fails, yields an empty tooltip.
					return "";
				}

				return item.toString();
			}
		};

		fileList.setVisibleRowCount(FILISTSIZE);
		fileList.setPrototypeCellValue("Index                     1234567890jhfiuhfgzglkjsfdhljkhjklsfdahjdffffffdssddasfdf");

		scrollPane2 = new JScrollPane(fileList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		fileList.addListSelectionListener(new ListSelectionListener()
		{

			public void valueChanged(ListSelectionEvent e)
			{

				// Ignores intermediate events while the user is still dragging the selection.
				if (e.getValueIsAdjusting())
					return;

				try {

					// Only the first selected index is used; with no selection the index is -1,
					// the lookup throws and the catch below skips the update.
					int index = fileList.getSelectedIndex();
					GFileObject o = filesInList.elementAt(index);

					if (o.filename != null)
					{
						setFilename(o.filename);

						size = (int) o.filesize;
						// Size is shown in whole kilobytes by integer division, e.g. 2500 bytes
						// gives "(2 kByte)" followed by the date text.
						setFileInfo("(" + Integer.toString(size / 1000) + " kByte) " + o.date);
						enableAfterSelection();
					}
				}
				catch (Exception e1) {
				}

			}
		});

		fileList.addKeyListener(this);
		fileList.addMouseListener(gfm);
		// Multiple selection is allowed only in LOAD_MULTI mode; otherwise a single row can be
		// selected.
		if (testForBit(mode, LOAD_MULTI) == false)
			fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		la5 = new JLabel(lang[5], JLabel.LEFT);
		tf3value = "";

		// DOFILENAME mode uses tf3, whose key releases filter the list as the user types;
		// otherwise tf2 reports Enter through actionPerformed.
		if (doFileNameMatch)
		{
			tf3 = new JTextField(tf3value, FITEXTSIZE);
			tf3.addKeyListener(this);
			tf3.addFocusListener(this);
			tf3.setBackground(evo.glf.tbg);
			tf3.setForeground(evo.glf.fg);
		}
		else
		{
			tf2 = new JTextField(tf3value, FITEXTSIZE);
			tf2.addActionListener(this);
			tf2.addFocusListener(this);
			tf2.setBackground(evo.glf.tbg);
			tf2.setForeground(evo.glf.fg);
		}

		// Repeat counts 1 to 20; actionPerformed turns the selected index back into a count by
		// adding 1.
		Vector <Integer>elements = new Vector<Integer>();
		for (int n = 0; n < 20; n++)
			elements.addElement(n + 1);
		
		repC = new JComboBox(elements);
		// Starts disabled because no file is selected yet; enableAfterSelection updates it later.
		repC.setEnabled(enableRepc());
		repC.addActionListener(this);
		
		// Holds the size and date text written by setFileInfo.
		la7 = new JLabel("              ", JLabel.LEFT);
		return doCenterLayout();
	}

	/**
	 * Places folders on the left, files in the centre and the name input row below; the repeat
	 * combo is added only in LOAD_MULTI mode.
	 */
	private JPanel doCenterLayout()
	{

		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());

		JPanel pfolder = new JPanel();
		pfolder.setLayout(new BorderLayout());
		JPanel pfile = new JPanel();
		pfile.setLayout(new BorderLayout());
		pfolder.add("South", scrollPane);
		pfile.add("Center", scrollPane2);
		pfile.add("North", la3);

		JPanel pinput = new JPanel();
		pinput.setLayout(new BorderLayout());

		pinput.add("North", la5);
		JPanel pa = new JPanel();

		if (doFileNameMatch)
			pa.add("West", tf3);
		else
			pa.add("West", tf2);

		if (testForBit(mode, LOAD_MULTI))
			pa.add("East", repC);
		
		pinput.add("West", pa);
		pinput.add("South", la7);

		p.add("West", pfolder);
		p.add("Center", pfile);
		p.add("South", pinput);

		return p;
	}

	/**
	 * Decides whether an environment drive appears in this dialog, based on the mode bits and the
	 * drive itself.
	 */
	private boolean driveIsValid(NetTbl.Drive d)
	{

		// if drive is reserved
		if (d.isReserved() == true)
		{
			if (testForBit(mode, ALLOWTEMPLATEDDRIVE) == true)
				return true;

			if (testForBit(mode, ALLOWRASTERDRIVE) == true)
				return true;

			return false;
		}
		else
		{
			// With ALLOWTEMPLATEDDRIVE only reserved drives are offered, so any ordinary drive is
			// rejected here.
			if (testForBit(mode, ALLOWTEMPLATEDDRIVE) == true)
				return false;
		}

		String tmp = d.getLocalPath();

		// FTP drives are left out when the NOFTP bit is set.
		if (tmp.startsWith("ftp://") && testForBit(mode, NOFTP))
		{
			return false;
		}

		String name = d.name.toLowerCase();

		// Drives whose name contains "jdf" in any case are offered only when the constructor
		// allowed them.
		if (allowJDF == false && name.contains("jdf") == true)
			return false;

		return true;
	}

	/**
	 * Appends one extension to the list used by the "*.Grapholas Image" pseudo filter, e.g. the
	 * four built-in entries become five.
	 */
	public void addGrapholasImageFilter(String in)
	{

		String[] res = new String[imagelist.length + 1];

		int n = 0;
		for (n = 0; n < imagelist.length; n++)
			res[n] = imagelist[n];

		res[n] = in;
		imagelist = res;
	}

	/**
	 * Makes an icon-only toolbar button; the tooltip is set only when help text is given.
	 */
	private JButton setButton(Image im, ActionListener btm, String help)
	{

		Dimension md = new Dimension(30, 30);
		JButton bt = new JButton(new ImageIcon(im));
		bt.addActionListener(btm);
		if (help != null)
			bt.setToolTipText(help);
		GLF.propertiesButtonForToolbar(bt, 0);
		return bt;
	}
	/*-----------------------------------------------------------------------------------------------
	                                          topPanel
	-----------------------------------------------------------------------------------------------*/
	private JPanel topPanel()
	{

		// Icon indexes: 0 back, 1 new folder, 2 filter, 3 delete, 4 refresh, 6 date toggle; the
		// second array holds the matching variants from the look-and-feel settings.
		int max = 7;
		images = new String[max];
		images[0] = evo.glf.d_back;
		images[1] = evo.glf.d_new;
		images[2] = evo.glf.d_filter;
		images[3] = evo.glf.d_delete;
		images[4] = evo.glf.d_refresh;
		images[5] = evo.glf.d_back;
		images[6] = evo.glf.d_clock;

		imageso = new String[max];
		imageso[0] = evo.glf.d_back_o;
		imageso[1] = evo.glf.d_new_o;
		imageso[2] = evo.glf.d_filter_o;
		imageso[3] = evo.glf.d_delete_o;
		imageso[4] = evo.glf.d_refresh_o;
		imageso[5] = evo.glf.d_back_o;
		imageso[6] = evo.glf.d_clock_o;

		Image[] im = Converter.loadResourceImages(this, images);
		Image[] imo = Converter.loadResourceImages(this, imageso);

		
		if (evo.glf.grapholasStyle == 1)
		{

		}

		JPanel pa = new JPanel();
		pa.setBackground(evo.glf.bg);

		BorderLayout bl = new BorderLayout();
		bl.setVgap(2);
		pa.setLayout(bl);

		JToolBar p = evo.glf.EG_TToolbar();
		JBorderPanel bp = new JBorderPanel();
		
		p.setBackground(evo.glf.bg);
		p.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		pa.addKeyListener(this);
		p.addKeyListener(this);

		// The initial root is the first valid drive; setDirectory or presetDirectory replaces it
		// later.
		NetTbl.Drive d = drives.elementAt(0);

		root = d.localPath;

		ch1 = new JComboBox();
		ch1.setBackground(evo.glf.cbg);
		ch1.setForeground(evo.glf.fg);
		int ind = 0;

		// Combo items are added in the same order as drives so that getSelectedIndex maps back to
		// a drive.
		for (ind = 0; ind < drives.size(); ind++)
		{
			d = drives.elementAt(ind);
			ch1.addItem(d.name);
		}
		
		p.add(ch1);
		ch1.addActionListener(this);
		ch1.addMouseListener(new OHMouse(hp, lang[20]));
		ch1.addKeyListener(this);

		buttonListener bli = new buttonListener();

		nbt = setButton(im[0], bli, lang[16]);
		p.add(nbt);
		
		nbt4 = setButton(im[4], bli, lang[24]);
		p.add(nbt4);
		
		nbt4.addKeyListener(this);

		nbt1 = setButton(im[1], bli, lang[14]);
		p.add(nbt1);
		nbt3 = setButton(im[3], bli, lang[15]);
		// Delete starts disabled and is enabled by enableAfterSelection or setToWait once files
		// are selected.
		nbt3.setEnabled(false);
		p.add(nbt3);
		
		nbt6 = new JToggleButton(new ImageIcon(im[6]));
		// Reflects the shared setting evo.def.filterByDate; buttonAction writes the toggle state
		// back to it.
		nbt6.setSelected(evo.def.filterByDate);
		
		nbt6.addActionListener(bli);
		nbt6.setToolTipText(lang[28]);
		GLF.propertiesButtonForToolbar(nbt6, 0);
		nbt6.setEnabled(true);
		p.add(nbt6);
		ch = new JComboBox();

		ch.setBackground(evo.glf.cbg);
		ch.setForeground(evo.glf.fg);

		// The filter combo starts with the single entry reset in the constructor, "*.*".
		ch.addItem(filter[0]);
		p.add(ch);
		ch.addActionListener(this);
		ch.addMouseListener(new OHMouse(hp, lang[18]));
		nbt2 = setButton(im[2], bli, lang[17]);
		tf4value = "   ";

		cb = new JCheckBox(lang[6]);
		cb.setBackground(evo.glf.bg);
		matchCase = true;
		cb.setSelected(matchCase);

		pa.add("North", p);

		dirLabel = new JLabel("                                   ");
		pa.add("Center", dirLabel);

		// The green-framed work directory label is added only when a work directory was passed in.
		if (workDir != null)
		{
			JBorderPanel wpan= new JBorderPanel();
			workLabel = new JLabel(workDir);
			wpan.add(workLabel);
			wpan.setFrameColor(GLF.esko_green);
			workLabel.setBorder(BorderFactory.createLineBorder(GLF.esko_green, 1));
			pa.add("South", workLabel);
		}
		return pa;
	}

	/**
	 * Fallback English labels; it fills only the first ten entries, while other code reads indexes
	 * up to 28.
	 */
	private String[] defaultLang()
	{

		lang = new String[10];
		lang[0] = "Enter path or folder name:";
		lang[1] = "Drive:";
		lang[2] = "Filter:";
		lang[3] = "Folders:";
		lang[4] = "Files";
		lang[5] = "Enter filename:";
		lang[6] = "Match Case";
		lang[7] = "OK";
		lang[8] = "Cancel";
		lang[9] = "Move";

		return lang;
	}

	/*-----------------------------------------------------------------------------------------------
	                              setDirectory : accepted new parameters
	-----------------------------------------------------------------------------------------------*/
	public boolean setDirectory(String p)
	{

		// A null path is rejected before busy is set, so no state changes.
		if (p == null)
			return false;

		// busy blocks actionPerformed and itemStateChanged for the whole change, including the
		// action event that ch1.setSelectedItem fires below; every return path resets it.
		busy = true;
		String pa = p;

		setFileInfo("");
		root = null;

		/* identify the drive of the new directory */
		NetTbl nt = new NetTbl();
		// NetTbl picks the drive that owns the path; without one the method logs and returns
		// false.
		NetTbl.Drive d = nt.getLocalDrive(drives, pa);
		if (d != null)
		{

			boolean remote = false;
			String sep = "/";

			if (pa.startsWith("ftp://") == true)
			{

				remote = true;
			}
			else
				sep = File.separator;

			// pa becomes the path relative to the drive root, and a separator is appended when it
			// is not empty, e.g. "jobs" becomes "jobs/" on a '/' system.
			pa = nt.getSubDirs(d, pa, remote);
			if (!pa.endsWith(sep) && pa.length() > 0)
				pa = pa + sep;

			root = d.localPath;
			actualDrive = d;

			// update drive combo
			ch1.setSelectedItem(d.name);

			// must take care of user and password name when switching new Drives ?
			user = d.loginName;
			passwd = d.passWord;
			dir = root + pa;

			// Clearing the cached listings makes updateFiles read the new directory instead of
			// reusing the old one.
			gfo = null;
			liste = null;

			dirLabel.setText(d.name + ":" + pa);

			// At a drive root there is no parent, so the back button is disabled.
			if (pa.equals(""))
				nbt.setEnabled(false);
			else
				nbt.setEnabled(true);

			if (dir.startsWith("ftp://"))
			{

				// No connection yet: checkAndOpenFtp connects and lists the directory, since gfo
				// was just set to null.
				if (ft == null)
				{

					/* no new folder button while not connected to ftp */
					nbt1.setEnabled(false);
					gfo = null;
					if (checkAndOpenFtp() == false)
					{
						busy = false;

						return false;
					}
				}
				else
				{

					// Already connected: the open session is reused and only the remote directory
					// changes to the path part of the URL.
					nbt1.setEnabled(true);
					gfo = null;
					/*  different ftp:// string but already connected take the already connected ftp login */

					try {

						ur = new URL(dir);
					}
					catch (MalformedURLException me) {

						System.out.println("GFileDialog.setDirectory(): " + me);
						ur = null;
						busy = false;
						return false;
					}

					if (ft.setDir(ur.getFile()) == false)
					{

						System.out.println("GFIleDialog, can not set dir " + ur.getFile());
						String[] txt = new String[2];
						txt[0] = ur.getFile() + " can not be set ! Reason:";
						txt[1] = ft.getErrorInfo();

						new Alarmbox(evo,parent, txt, Alarmbox.ALARM);
						busy = false;

						return false;
					}

				}

			}
			else
			{

				// A local sub path must exist; the drive root itself is checked later by
				// updateFiles.
				if (pa != null && pa.length() > 0)
				{

					File fdes = new File(dir);
					if (fdes.exists() == false)
					{

						busy = false;
						return false;
					}
				}

				liste = null;
			}

			tf3value = "";
			setText(tf3value);

			path = pa;

			pack();

			// Files are listed before folders because updateFolders reads the gfo that updateFiles
			// fills.
			if (updateFiles(true) == false)
			{
				busy = false;
				return false;
			}
			updateFolders();
			busy = false;

			pack();
			return true;
		}
		System.out.println("ERROR !!!!! unknown drive !!! from:" + path);
		busy = false;
		return false;

	}

	/**
	 * Writes into the filename field that exists for this mode, tf3 in DOFILENAME mode and tf2
	 * otherwise.
	 */
	private void setText(String text)
	{

		boolean wasIg = ignoreEvents;
		lockEvents(true);

		if (doFileNameMatch)
			tf3.setText(text);
		else
			tf2.setText(text);
		lockEvents(wasIg);

	}

	public void lockEvents(boolean v)
	{

		/* event locking is currently disabled */
	}

	/*-----------------------------------------------------------------------------------------------
	    try set the requested directory, 1. if already exists as drive OR as ftp dir  dir
	                                     2. if not available as directory  root 
		                                 3. if not available as ftp either 
		                                 exit with message
	    returns false once a directory could be set, true if all attempts failed
	-----------------------------------------------------------------------------------------------*/
	public boolean presetDirectory(String directory, int timeout)
	{

		boolean oldState = ignoreEvents;
		lockEvents(true);
		setTimeout(timeout);
		// The filename is cleared before any directory attempt, so no stale name survives a
		// preset.
		setFilename("");
		if (directory == null)
		{
			lockEvents(oldState);
			return false;
		}

		System.out.println("GFileDialog.presetDirectory() : try first: Drive: " + directory + " oldState=" + oldState);

		// look up the drive of the requested directory
		NetTbl nt = new NetTbl();
		// If no drive owns the directory, d stays null and the fallback below tries every local
		// drive.
		NetTbl.Drive d = nt.getLocalDrive(drives, directory);
		if (d != null)
		{
			// setDirectory returns true on success, which this method reports as false.
			if (setDirectory(directory) == true)
			{

				lockEvents(oldState);
				return false;
			}

			// requested directory failed, fall back to the root of its drive
			directory = d.getLocalPath();
			// The fallback is the root of the same drive; a local root is always tried.
			if (directory.startsWith("ftp://") == false)
			{
				if (setDirectory(directory) == true)
				{
					lockEvents(oldState);
					return false;
				}
			}
			else
			{

				// ftp drive: retry only if a connection already exists
				if (ft != null && ft.getErrorCode() != 1)
				{
					if (setDirectory(directory) == true)
					{

						lockEvents(oldState);
						return false;
					}
					System.out.println("FileDialog.presetDirectory() : Drive: " + directory + " not accesible at all !");
				}

			}

		}
		else
			System.out.println("Unknown drive !:|" + directory + "|");

		// selectFirstLocalDrive uses the same inverted result: false means some directory was set.
		if (selectFirstLocalDrive(d) == false)
		{

			lockEvents(oldState);
			return false;
		}

		System.out.println("FileDialog.presetDirectory() tried all drives !, still no good!");
		String[] txt = new String[2];
		txt[0] = lang[13];
		txt[1] = directory;

		new Alarmbox(evo,parent, txt, Alarmbox.ALARM);
		lockEvents(oldState);

		return true;

	}

	/**
	 * Tries the local roots in drive order, skipping FTP drives and the drive d that already
	 * failed; returns false on the first success and true when none can be set.
	 */
	private boolean selectFirstLocalDrive(NetTbl.Drive d)
	{

		// try to find first possible local drive
		for (int a = 0; a < drives.size(); a++)
		{
			NetTbl.Drive drive = drives.elementAt(a);
			String newDir = drive.getLocalPath();
			if (newDir.startsWith("ftp://") == false)
			{
				/* o.k. not an ftp dir, if not the one that originally failed, try to set this now */
				if (drive != d)
				{
					if (setDirectory(newDir) == true)
					{
						return false;
					}
				}
			}

		}
		return true;
	}

	public String getRoot()
	{

		return root;
	}

	public void setTimeout(int timeout)
	{

		this.timeout = timeout;
	}

	/**
	 * Reads a local directory into liste and gfo; a null result from File.list, such as for a path
	 * that is not a directory, becomes an empty listing.
	 */
	public void getFileList(File fdes)
	{

		liste = fdes.list();
		if (liste == null)
			liste = new String[0];
		gfo = new GFileObject[liste.length];

		for (int a = 0; a < liste.length; a++)
		{

			// Children are resolved against dir, so callers pass a File for the current directory.
			File fd = new File(dir, liste[a]);
			long mil = fd.lastModified();
			Date time = new Date(mil);
			// Anything that is not a regular file is marked as a folder; the date string uses the
			// day, abbreviated month, year and time pattern from datef.
			gfo[a] = new GFileObject(liste[a], fd.length(), !fd.isFile(), datef.format(time), mil, evo.def.filterByDate);
		}
	}

	private boolean updateFiles(boolean copy)
	{

		// copy true lets a single matching file fill the name field; the wait cursor is shown and
		// controls disabled until the end.
		boolean noerror = true;
		setToWait(this, false);

		// FTP listings come from checkAndOpenFtp, which fetches only when gfo is null; otherwise
		// the cached remote listing is filtered again.
		if (dir.startsWith("ftp://"))
		{

			// if no existing ftp dir
			if (checkAndOpenFtp() == false)
			{

				return false;
			}
			Ftp = true;
		}
		else
		{

			Ftp = false;
			System.out.println("GFIleDialog, update files: local");
			File fdes = new File(dir);

			// A missing local directory empties the file list and restores the controls before
			// failing.
			if (fdes.exists() == false)
			{

				fileModel.removeAllElements();
				setToWait(this, true);

				return false;
			}

			// liste is null only after a directory change or a local delete, so a filter change
			// re-filters the cached gfo without reading the disk.
			if (liste == null)
			{

				getFileList(fdes);
			}
		}

		int a = 0;
		fileModel.removeAllElements();

		// Each entry takes the current date toggle before sorting, so Arrays.sort, which uses
		// GFileObject's own ordering, sees the current setting.
		for (int n = 0; n < gfo.length; n++)
			gfo[n].byDate = evo.def.filterByDate;
		Arrays.sort(gfo);

		try {

			filesInList = new Vector<GFileObject>();
			for (a = 0; a < gfo.length; a++)
			{

				// Only files that pass checkFilter are copied into new objects for the visible
				// list; folders go to updateFolders instead.
				if ((gfo[a].isDir == false) && (checkFilter(a, gfo[a].filename) == true))
					filesInList.addElement(new GFileObject(gfo[a].filename, gfo[a].filesize, gfo[a].isDir, gfo[a].date, gfo[a].millis, gfo[a].byDate));

			}

		}
		catch (ArrayIndexOutOfBoundsException e) {

			e.printStackTrace();
		}

		catch (NullPointerException ex) {

			ex.printStackTrace();
			System.out.println("GFIleDialog updateFiles() unable to list the files " + ex);

			noerror = true;
		}

		System.out.println("GFileDialog.updateFiles( 2 ) filesInList.size()=" + filesInList.size());
		for (int n = 0; n < filesInList.size(); n++)
			fileModel.addElement(filesInList.elementAt(n));

		// When exactly one file matches, e.g. the pattern "report*" leaves one entry, its name,
		// size and date are filled in; processFilenameMatch passes false so typing is not
		// overwritten.
		if (filesInList.size() == 1 && copy == true)
		{

			GFileObject o = filesInList.elementAt(0);
			if (o.filename != null)
			{

				setFilename(o.filename);
				size = (int) o.filesize;
				setFileInfo("(" + Integer.toString(size / 1000) + " kByte) " + o.date);
			}
		}

		setToWait(this, true);
		return noerror;
	}

	/**
	 * Tests a file name against the active patterns in order and returns true on the first match;
	 * the index argument is not used in the tests.
	 */
	private boolean checkFilter(int a, String item)
	{

		if (sFilter.size() <= 0)
			return true;

		String tmp = null;
		for (int i = 0; i < sFilter.size(); i++)
		{

			String filt = sFilter.elementAt(i).toString();
			if (filt.equals("*.*"))
				return true;
			else if (filt.startsWith("*"))
			{

				// A pattern like "*.tif" yields ".tif", accepted when the lower-cased extension
				// starts with it or the name ends with it, e.g. "a.tif".
				tmp = filt.substring(1, filt.length());
				String tmp1 = Converter.getLowerCaseExtension(item);

				/* pseudo filter matching all supported grapholas image extensions */
				if (tmp.equals(".Grapholas Image") == true)
					return Converter.isValidImage(tmp1, imagelist);

				if (tmp1.startsWith(tmp))
					return true;
				else if (item.endsWith(tmp))
					return true;

			}

			else if (filt.endsWith("*"))
			{

				// A pattern like "scan*" keeps the prefix "scan", compared with or without case
				// according to matchCase.
				tmp = filt.substring(0, filt.length() - 1);
				if (Converter.startWith(item, tmp, matchCase) == true)
					return true;
			}

			else
			{

				int n;
				if ((n = filt.indexOf("*")) >= 0)
				{

					// A pattern like "scan*.len" splits into prefix "scan" and suffix ".len", so
					// "scan01.len" matches.
					tmp = filt.substring(0, n);
					String tmp1 = filt.substring(n + 1, filt.length());
					if (Converter.startEndWith(item, tmp, tmp1, matchCase) == true)
						return true;
				}
				else
				{

					// A pattern without any "*" must equal the whole file name.
					if (Converter.compare(item, filt, matchCase) == true)
						return true;
				}
			}

		}

		return false;
	}

	public void setImageFilter()
	{

		// Adds the image pseudo filter and the image extensions to the history, the TIF ones only
		// when native TIF is supported, then makes the pseudo filter active, which lists again.
		boolean oldState = ignoreEvents;
		lockEvents(true);
		addFilter("*.Grapholas Image");
		addFilter("*.len");
		addFilter("*.lenx");
		if (GetSystemPath.SUPPORTNATIVETIF == true)
		{
			addFilter("*.tif");
			addFilter("*.tiff");
		}
		selectFilter("*.Grapholas Image");
		lockEvents(oldState);
	}

	public void abortFtp()
	{

		dispose();
	}

	private boolean connectHost()
	{

		// An existing URL means a session is already open, and the method returns true without
		// reconnecting.
		if (ur == null)
		{

			NetTbl nt = new NetTbl();
			NetTbl.Drive d = nt.getLocalDrive(drives, dir);
			if (d == null)
			{

				System.out.println("GFIleDialog.connectHost() ftp.getHost() failed !");
				String[] txt = new String[2];
				txt[0] = dir + " Unidentified Path !";

				new Alarmbox(evo, parent, txt, Alarmbox.ALARM);
				return false;
			}

			user = d.getLoginName();
			passwd = d.getPassWord();
			// Empty or missing credentials fall back to an anonymous login with a placeholder
			// password.
			if (user == null || user.equals(""))
				user = "anonymous";
			if (passwd == null || passwd.equals(""))
				passwd = "xxx";

			// Each stage, creation, connect, login and initial directory, shows an alarm with the
			// FTP error text and returns false on failure.
			ft = new FtpObject(dir, drives, timeout, protokoll);

			if (ft.getError())
			{

				System.out.println("GFIleDialog.connectHost() ftp.getHost() failed !");
				String[] txt = new String[2];
				txt[0] = ft.getHost() + lang[10];
				txt[1] = ft.getErrorInfo();

				new Alarmbox(evo,parent, txt, Alarmbox.ALARM);
				return false;
			}

			if (!ft.connectHost())
			{

				String[] txt = new String[2];
				txt[0] = ft.getHost() + lang[10];
				txt[1] = ft.getErrorInfo();

				new Alarmbox(evo,parent, txt, Alarmbox.ALARM);
				return false;
			}

			if (!ft.login(user, passwd))
			{

				String[] txt = new String[2];
				txt[0] = user + lang[11];
				txt[1] = ft.getErrorInfo();
				new Alarmbox(evo,parent, txt, Alarmbox.ALARM);
				return false;
			}

			if (!ft.setDir())
			{

				String[] txt = new String[2];

				txt[0] = ft.getLoginPath() + lang[12]; 
				txt[1] = ft.getErrorInfo();

				new Alarmbox(evo,parent, txt, Alarmbox.ALARM);
				return false;

			}

			try {

				// ur is set only after a successful login and directory change; it stays null on a
				// malformed URL, so the next call connects again.
				ur = new URL(dir);
			}
			catch (MalformedURLException me) {

				System.out.println("GFileDialog.connectHost(): " + me);
				ur = null;
			}
		}

		return true;
	}

	private boolean checkAndOpenFtp()
	{

		// A non-null gfo is the cached remote listing, so nothing is fetched.
		if (gfo != null)
			return true;

		if (connectHost() == false)
		{

			System.out.println("GFIleDialog.checkandopenftp() no host could be connected !");
			pw.stopProgress();
			pw.dispose();

			return false;
		}

		int records = 0; // number of entries in the current directory
		FTPListObject[] data;

		// A failed remote listing is logged and treated as an empty directory, not as an error.
		if ((data = ft.listDir(null)) == null)
		{

			System.out.println("GFIleDialog, can not list subdir " + ft.getLoginPath());
			records = 0;
		}
		else
			records = data.length;

		int n = 0;
		gfo = new GFileObject[records];

		for (int s = 0; s < records; s++)
		{

			// Folders get only name and flag; size, date, millis and the date toggle are filled
			// only for files.
			gfo[n] = new GFileObject();
			gfo[n].filename = data[s].name;

			if (data[s].dir)
				gfo[n].isDir = true;
			else
			{

				gfo[n].isDir = false;

				try {

					gfo[n].filesize = data[s].size;
				}
				catch (NumberFormatException e) {

					gfo[n].filesize = -1;
				}

				gfo[n].date = data[s].dateString;
				gfo[n].millis = data[s].getMillis();
				gfo[n].byDate = evo.def.filterByDate;

			}
			n++;
		}

		// Sorted the same way as local listings so both show in the same order.
		Arrays.sort(gfo);
		return true;
	}

	public void removeFilters()
	{

		// Resets the shared history to "*.*", makes it the only active pattern and lists files and
		// folders again.
		lockEvents(true);
		isChanging = true;

		filter[0] = ALL;
		cnt = 1;
		sFilter = new Vector<String>();
		sFilter.addElement(ALL);
		ch.removeAllItems();
		ch.addItem(filter[0]);
		ch.setSelectedItem(filter[0]);

		updateFiles(true);
		updateFolders();
		lockEvents(false);
		isChanging = false;
	}

	/**
	 * Puts f at the front of the shared history if it is not there yet and rebuilds the filter
	 * combo; it does not make f active.
	 */
	public void addFilter(String f)
	{

		boolean flag = false;

		isChanging = true;

		flag = false;
		int i;
		for (i = 0; i < cnt; i++)
		{
			// Null-safe comparison, so an added null is also detected as a duplicate.
			if (filter[i] == f || (f != null && f.equals(filter[i])))
				flag = true;
		}
		if (flag == false)
		{
			ch.removeAllItems();
			String old = filter[0];
			filter[0] = f;
			ch.addItem(filter[0]);
			cnt++;
			// The history keeps at most 19 entries, so the oldest falls off once the cap is
			// reached.
			if (cnt >= MAXFILTER)
				cnt = MAXFILTER;
			// Shifts older entries down one slot, e.g. history ["*.*"] with "*.len" added becomes
			// ["*.len", "*.*"] with cnt 2.
			for (i = 1; i < cnt; i++)
			{
				String tmp = filter[i];
				filter[i] = old;
				ch.addItem(filter[i]);
				old = tmp;
			}
		}

		// Removing the combo items dropped the selection, so the first active pattern is selected
		// again.
		if (sFilter.size() > 0)
		{
			// keep the current filter selected in the combo
			ch.setSelectedItem(sFilter.elementAt(0).toString());
		}
		isChanging = false;
	}

	/**
	 * Makes f active if it is in the history: false when unknown, true without relisting when
	 * already active, otherwise it replaces the active set, or joins it in MULTIFILTER mode, and
	 * lists again.
	 */
	public boolean selectFilter(String f)
	{

		boolean flag = false;

		flag = false;
		int i;
		for (i = 0; i < cnt; i++)
		{
			if (filter[i].equals(f))
				flag = true;
		}
		if (flag == false)
			return false;

		flag = false;
		for (i = 0; i < sFilter.size(); i++)
		{
			if (sFilter.elementAt(i).equals(f))
				flag = true;
		}

		if (flag == true)
			return true;

		/* single filter mode replaces the selection, multi filter mode adds to it */
		if (testForBit(mode, MULTIFILTER) == false)
		{
			try {

				sFilter = new Vector<String>();
				sFilter.addElement(f);
			}
			catch (ArrayIndexOutOfBoundsException e) {

				sFilter.addElement(f);
			}
		}
		else
		{

			sFilter.addElement(f);
		}

		oldFilter = f;
		ch.setSelectedItem(f);
		updateFiles(true);

		return true;
	}

	/**
	 * Returns the dialog's own vector, so changes by the caller change the filtering too.
	 */
	public Vector <String>getFilter()
	{

		return sFilter;
	}

	public boolean getMatchCase()
	{

		return matchCase;
	}

	public void setDefaults(boolean c)
	{

		// Re-filters the current listing with the active patterns; the argument does not change
		// the result.
		boolean oldState = ignoreEvents;
		lockEvents(true);
		updateFiles(true);
		lockEvents(oldState);

	}

	/**
	 * Rebuilds the folder list as ".." followed by every folder in gfo, in gfo's sorted order.
	 */
	private void updateFolders()
	{

		File fdes = null;

		if (!dir.startsWith("ftp://"))
		{
			Ftp = false;
			fdes = new File(dir);

			// A missing local directory leaves only "..", so the user can still move up.
			if (fdes.exists() == false)
			{
				folderList = new Vector<String>();
				folderList.addElement("..");
				tl1.setListData(folderList);
				return;
			}
		}

		int a = 0;
		folderList = new Vector<String>();
		folderList.addElement("..");

		try {
			for (a = 0; a < gfo.length; a++)
			{
				if (gfo[a].isDir)
				{
					folderList.addElement(gfo[a].filename);
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException e) {
		}
		catch (NullPointerException ex) {
			System.out.println("GFIleDialog updateFiles() unable to list the folders " + ex);
		}

		tl1.setListData(folderList);
	}

	public void setFilename(String name)
	{

		// file is what getFile returns in single-file modes, so the field and the stored name stay
		// in step.
		setText(name);
		file = name;
	}

	/**
	 * True only when every bit of test is set in val, e.g. (5, 1) gives true and (5, 3) gives
	 * false.
	 */
	public boolean testForBit(int val, int test)
	{

		if ((val & test) == test)
			return true;
		else
			return false;
	}

	public String getSelFile()
	{

		return file;
	}

	/**
	 * Returns the chosen files, or null after a cancel.
	 */
	public GFileObject[] getFile()
	{

		if (isCancel == true)
			return null;

		GFileObject[] rgo = new GFileObject [ 1 ];

		// SAVE, LOAD or SAVEJOB yield one new object from the typed name and last known size, even
		// when LOAD_MULTI is also set.
		if (testForBit(mode, SAVE) | testForBit(mode, LOAD) | testForBit(mode, SAVEJOB))
		{
			rgo [ 0 ] = new GFileObject(file, size, false, "");
			rgo [ 0 ].repCount = repeats;
		}
		else if (testForBit(mode, LOAD_MULTI))
		{
			int id = 0;
			int[] idx = fileList.getSelectedIndices();
			int anz = idx.length;

			// Nothing selected in multi mode falls back to the typed name, or null when there is
			// none.
			if (anz <= 0)
			{

				if (file == null)
					return null;

				rgo [ 0 ] = new GFileObject(file, size, false, "");
				rgo [ 0 ].repCount = repeats;
			}
			else
			{
				rgo = new GFileObject [ anz ];

				for (id = 0; id < anz; id++)
				{
					// The returned entries are the list's own objects, and repCount is written
					// onto them.
					rgo [ id ] = filesInList.elementAt(idx[id]);
					rgo [ id ].repCount = repeats;
				}
			}

		}
		else
		{
			rgo [ 0 ] = new GFileObject(file, size, false, "");
			rgo [ 0 ].repCount = repeats;
		}

		return rgo;
	}

	/**
	 * Current directory as root plus sub path; null after a cancel.
	 */
	public String getDirectory()
	{

		return dir;
	}

	public String completeExtension(String wert)
	{
		/* if more than one filter set, e.g. tif, end 
		 * don't complete extension.*/
		if (sFilter.size() > 1)
			return wert;

		// The single active pattern decides the extension to enforce.
		String filt = sFilter.elementAt(0).toString();

		if (wert != null && wert.length() > 0)
		{
			System.out.println("CompleteExtension:Input wert= |" + wert + "| filt=" + filt);
			// Patterns for all files, ending in "*", or the image pseudo filter leave the name
			// unchanged.
			if (filt.equals("*.*") | filt.endsWith("*") | filt.endsWith(".Grapholas Image"))
			{

				System.out.println("Wird zu wert = |" + wert + "| (1)");
				return wert;
			}

			// The extension runs from the last dot, e.g. "*.len" gives ".len"; a pattern without a
			// dot is used whole.
			int n = filt.lastIndexOf(".");
			String ext;
			if (n >= 0)
			{
				int l = filt.length();
				ext = filt.substring(n, l);
			}
			else
			{
				ext = filt;
			}

			System.out.println("CompleteExtension: filter extension is=" + ext);
			// With "*.len", "scan" becomes "scan.len" and "scan.tif" becomes "scan.len", or
			// "scan.tif.len" when multiple extensions are allowed; empty or null input returns
			// null.
			if (wert.endsWith(ext) == false)
			{
				// replace an existing extension unless multiple extensions are allowed
				if ( evo.dProp.allowMultipleExtension == false ) {
					n = wert.lastIndexOf(".");
					if (n >= 0)
					{
						wert = wert.substring(0, n);
					}
				}
				wert = wert + ext;
			}

			System.out.println("Wird zu wert = |" + wert + "| (2)");
			return wert;
		}

		return null;
	}

	public void itemStateChanged(ItemEvent e)
	{

		// Nothing is handled while the dialog is hidden, locked or busy.
		if (ignoreEvents | (isVisible() == false) | busy == true)
			return;

		// on non windows systems the first event is skipped
		if ( !os.startsWith("win") & eCount < 1 )
		{
			eCount++;
			return;
		}

	}

	/**
	 * Finishes the dialog: unless cancelled, it validates the names first and stays open when they
	 * are rejected.
	 */
	private void doQuit()
	{

		if (isCancel == false)
		{

			String path = getDirectory();
			// GETDIR checks only the path, so no file names are collected; load modes skip the
			// check unless SAVEJOB is also set.
			boolean doPathCheck = (mode & GETDIR) > 0 ? true : false;
			boolean loadFiles = (mode & LOAD) > 0 || (mode & LOAD_MULTI) > 0 || (mode & DOFILENAME) > 0 ? true : false;
			boolean savejob = (mode & SAVEJOB) > 0 ? true : false;
			boolean doPathAndFileCheck = loadFiles;
			GFileObject[] gfo = getFile();
			String[] fn = null;

			if (gfo != null && !doPathCheck)
			{

				fn = new String[gfo.length];
				for (int n = 0; n < fn.length; n++)
				{
					fn[n] = gfo [ n ].getFilename();
				}

			}
			boolean error = false;
			// in load mode, don't check for illegal characters unless saving a job
			if (!loadFiles || savejob)
				error = evo.checkForIllegalChars(parent, path, fn, doPathCheck, doPathAndFileCheck);

			if (error)
			{

				// On invalid names, selection and name are cleared and the dialog stays open for
				// another try.
				fileList.clearSelection();
				if (doFileNameMatch)
					tf3.setText("");
				else
					tf2.setText("");
				setFilename("");

				return;
			}
		}
		if (ft != null)
			ft.closeConnect();

		// The dialog is hidden, not disposed, so the caller can still read getFile and
		// getDirectory after the modal call returns.
		setVisible(false);

	}

	/**
	 * Only logs the folder list index; navigation happens on double click in GFMouse.
	 */
	public void valueChanged(ListSelectionEvent e)
	{

		System.out.println("ListSelectionEvent)");

		if (e.getValueIsAdjusting())
			return;

		if (e.getSource() == tl1)
		{

			int index = tl1.getSelectedIndex();
			System.out.println("ListSelectionEvent sel=" + index);
		}
	}

	public void actionPerformed(ActionEvent e)
	{

		// Returns at once while isChanging or busy, so combo events caused by setDirectory,
		// addFilter or removeFilters are not acted on.
		if (isChanging | busy == true)
			return;

		lockEvents(true);
		String wert = null;
		List l = null;
		System.out.println("ActionEvent");

		if (e.getSource() == bt1)
		{

			// In GETDIR mode OK accepts the current directory directly; otherwise the typed name
			// is checked and completed first.
			if (testForBit(mode, GETDIR) == false)
				checkTextfield();
			else
				doQuit();
		}
		else if (e.getSource() == tl1)
		{

			System.out.println("ActionEvent");
		}

		else if (e.getSource() == bt3)
		{

			updateFiles(true);
			updateFolders();
		}

		else if (e.getSource() == bt2)
		{

			isCancel = true;
			dir = null;
			doQuit();
		}

		else if (e.getSource() == repC)
		{
			// The combo index is zero-based, so index 0 gives one repeat.
			repeats = repC.getSelectedIndex() + 1;
		}

		else if (e.getSource() == tf2)
		{

			checkTextfield();
		}

		else if (e.getSource() == fileList)
		{

			l = (List) e.getSource();
			wert = l.getSelectedItem();
			wert = completeExtension(wert);

			if (wert != null)
			{

				setFilename(wert);
				doQuit();
			}

		}

		else if (ch1 != null && e.getSource() == ch1)
		{

			// Switching drive starts at its root; oldDir is kept so a failed listing can return to
			// where the user was.
			String oldDir = dir;
			int ind = ch1.getSelectedIndex();

			NetTbl.Drive d = drives.elementAt(ind);
			root = d.localPath;
			ch1.setSelectedItem(d.name);
			// must take care of user and password name when switching new Drives ?
			user = d.loginName;
			passwd = d.passWord;
			path = "";
			dir = root;

			setFilename("");
			setFileInfo("");
			dirLabel.setText(d.name + ":" + path);
			gfo = null;

			// A non-null URL means an FTP session is open, which is closed before moving to
			// another drive.
			if (ur != null)
			{

				ft.closeConnect();
				ur = null;
				ft = null;
			}

			liste = null;
			// If the new drive cannot be listed, the old directory is restored; if even that
			// fails, the name is cleared and the dialog closes.
			if (updateFiles(true) == false)
			{
				if (setDirectory(oldDir) == false)
				{

					System.out.println("Can not even change back !");
					file = null;
					doQuit();
				}
			}
			else
				updateFolders();
		}

		else if (e.getSource() == ch)
		{

			String item = null;
			try {
				item = ch.getSelectedItem().toString();
			}
			catch (Exception ex) {
				item = null;
			}

			if (item != null)
			{

				boolean flag = false;
				for (int i = 0; i < sFilter.size(); i++)
				{
					if (sFilter.elementAt(i).equals(item))
						flag = true;
				}

				// A newly chosen pattern replaces all active ones, even in MULTIFILTER mode;
				// before the first directory is set, dir is null and nothing is listed.
				if (flag == false)
				{

					sFilter = new Vector<String>();
					sFilter.addElement(item);
					oldFilter = item;

					if (dir != null)
						updateFiles(true);

				}
			}

		}
		lockEvents(false);

	}

	/* sets the wait cursor on the given component and enables or disables the dialog controls */
	public void setToWait(Component Co, boolean w)
	{

		// w false shows the wait cursor and disables the dialog; w true restores the cursor and
		// recomputes each control's enabled state.
		Cursor cu;
		if (w == false)
		{
			cu = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		}
		else
		{
			cu = Cursor.getDefaultCursor();
		}

		Co.setCursor(cu);
		setEnabled(w); /*disable all java components on this window */

		boolean st = w;

		// SAVEJOB mode blocks navigation: back, new folder, the drive combo and, unless
		// ALLOWTEMPLATEDDRIVE is set, the folder list.
		boolean canChangeDir = (testForBit(mode, SAVEJOB)) ? false : true; // if job mode, disable navigation...

		// path and dir are still null during construction, so those buttons start disabled.
		if (path == null)
		{
			nbt.setEnabled(false);
		}
		else
			nbt.setEnabled(st && !(path.equals("")) && canChangeDir);


		if (dir == null)
		{
			nbt1.setEnabled(false);
		}
		else
			nbt1.setEnabled(st && !(dir.startsWith("ftp://")) && canChangeDir);


		// GETDIR mode disables the filename field and file list, since only a directory is picked.
		boolean md = !testForBit(mode, GETDIR);

		/* not a directory  dialog*/
		if (tf3 != null)
		{
			tf3.setEnabled(st && md);
			tf3.requestFocus();
		}
		else
			tf2.setEnabled(st && md);

		la5.setEnabled(st && md);

		nbt2.setEnabled(st);
		// Delete is enabled by a selection, or in tf3 mode by typed text; in tf2 mode this step
		// always disables it.
		if (gfo != null && nbt3 != null)
		{
			boolean ena1;
			ena1 = fileList.getSelectedIndices().length > 0 ? true : false;

			if (tf3 != null)
				ena1 |= (tf3.getText().length() > 0 ? true : false);
			else
				ena1 = false;

			nbt3.setEnabled(st && ena1);
		}

		// drive combo
		if (ch1 != null)
			ch1.setEnabled(st && canChangeDir);

		ch.setEnabled(st);

		// E.g. SAVEJOB plus ALLOWTEMPLATEDDRIVE keeps the folder list usable while the drive combo
		// stays locked.
		tl1enabled = st && (canChangeDir || testForBit(mode, ALLOWTEMPLATEDDRIVE));
		tl1.setEnabled(tl1enabled);
		tl2enabled = st && md;

		fileList.setEnabled(tl2enabled);
		cb.setEnabled(st);

		bt1.setEnabled(st);
		bt2.setEnabled(st);

		getContentPane().invalidate();
		getContentPane().validate();
	}

	private void checkTextfield()
	{

		// Completes the typed name and accepts it only when it differs from the last accepted
		// value, e.g. "scan" with "*.len" becomes "scan.len", is stored in tf3value and closes the
		// dialog.
		String wert;
		if (doFileNameMatch)
			wert = tf3.getText();
		else
			wert = tf2.getText();

		wert = completeExtension(wert);
		if (tf3value.equals(wert) == false)
		{
			if (wert != null)
			{
				tf3value = wert;
				setFilename(wert);
				doQuit();

			}
		}
	}

	public void itemInFolderSel(String wert)
	{

		// busy is set here and reset by setDirectory at the end.
		busy = true;
		String rot = "";
		int sel;
		NetTbl.Drive d;
		String pfad = null;

		if (wert != null)
		{

			// The sub path is dir minus the selected drive's root, e.g. dir "/data/jobs/a/" on
			// root "/data/" gives "jobs/a/".
			sel = ch1.getSelectedIndex();

			if (sel >= 0)
			{

				d = drives.elementAt(sel);

				if (dir.startsWith(d.localPath))
				{

					rot = d.localPath;
					int lo = rot.length();
					int le = dir.length();
					pfad = dir.substring(lo, le);
				}
			}
			else
			{

				pfad = dir; // it always should have a local drive here !
			}

			int ch;
			String sep;
			if (!Ftp)
			{

				ch = File.separatorChar;
				sep = File.separator;
			}
			else
			{

				ch = '/';
				sep = "/";
			}

			// ".." drops the trailing separator and then the last part, so "jobs/a/" becomes
			// "jobs/"; "jobs/" becomes "" and leads to the root.
			if (wert.equals(".."))
			{

				if (pfad.endsWith(sep))
				{

					// A sub path that is just a separator is already the top, so nothing changes.
					if (pfad.length() <= 1)
					{

						busy = false;
						return;
					}

					pfad = pfad.substring(0, pfad.length() - 1);
				}
				int i = pfad.lastIndexOf(ch);
				if (i == -1)
				{

					pfad = "";
				}
				else
				{

					pfad = pfad.substring(0, i + 1);
				}
			}
			else
			{

				// A folder name is appended, e.g. "jobs/" plus "b" gives "jobs/b", and
				// setDirectory adds the trailing separator.
				pfad = pfad + wert;
			}

			// The drive root and new sub path go back through setDirectory, which checks, lists
			// and updates the labels.
			setDirectory(rot + pfad);

		}

	}

	/**
	 * Handles key releases in tf3 when Ctrl is not held; keyReleased handles Enter first, so the
	 * Enter branch here runs only on a direct call.
	 */
	public void processFilenameMatch(int keyCode, char key)
	{

		if (holdCTRL == false && ignoreEvents == false)
		{

			String tmp = tf3.getText();

			if (keyCode == KeyEvent.VK_RIGHT)
			{

				// Right arrow copies the name of the single selected file into the field.
				int[] ar = fileList.getSelectedIndices();

				if (ar.length == 1)
				{

					tmp = filesInList.elementAt(ar[0]).toString();
					setText(tmp);
				}
			}
			else if (keyCode == KeyEvent.VK_ENTER)
			{

				setText(tmp);
				checkTextfield();
			}
			else
			{

				if (keyCode == KeyEvent.VK_BACK_SPACE)
				{
					System.out.println("processFilenameMatch: Backspace: tmp now:" + tmp);
				}
				// Other keys turn the typed text into the pattern text plus oldFilter, e.g. "scan"
				// with "*.len" gives "scan*.len"; oldFilter must already be set by selectFilter or
				// the filter combo.
				int n = oldFilter.indexOf(".");
				String ext;
				if (n >= 0)
				{
					int l = oldFilter.length();
					ext = oldFilter.substring(n, l);
				}
				else
				{
					ext = oldFilter;
				}
				// A trailing copy of oldFilter or its extension is stripped first, so "scan.len"
				// also gives "scan*.len".
				if (tmp.endsWith(oldFilter))
				{

					tmp = tmp.substring(0, tmp.length() - oldFilter.length());
				}
				else if (tmp.endsWith(ext))
				{

					tmp = tmp.substring(0, tmp.length() - ext.length());

				}

				sFilter = new Vector<String>();
				sFilter.addElement(tmp + oldFilter);
				// false keeps a single remaining match from overwriting what the user is typing.
				updateFiles(false);
				tf3.requestFocus();
			}

		}
		else
			System.out.println("processFilenameMatch: ignored !");

	}
	/*-----------------------------------------------------------------------------------------------
			              for the text field event input events 
	-----------------------------------------------------------------------------------------------*/

	public void keyTyped(KeyEvent e)
	{

	}

	public void keyPressed(KeyEvent e)
	{

		// Ctrl held as the only modifier suspends filename matching until the next key release.
		boolean pr = true;

		int modifiers = e.getModifiers();

		if (modifiers == InputEvent.CTRL_MASK)
		{

			holdCTRL = true;
		}
		if (pr)
			super.processKeyEvent(e);

	}

	public void keyReleased(KeyEvent e)
	{

		// Any key release clears the Ctrl state; Enter on any listened component acts like OK.
		holdCTRL = false;
		int keyCode = e.getKeyCode();

		if (keyCode == KeyEvent.VK_ENTER)
		{
			if (testForBit(mode, GETDIR) == false)
				checkTextfield();
			else
				doQuit();
		}
		else if (e.getSource() == tf3)
		{

			processFilenameMatch(keyCode, e.getKeyChar());
		}

	}

	/*-----------------------------------------------------------------------------------------------
	  for all Textfields  gain focus puts select to all !!
	-----------------------------------------------------------------------------------------------*/
	public void focusGained(FocusEvent e)
	{

		// Text fields select all their text on focus, so typing replaces it; other sources fail
		// the cast and are ignored.
		JTextField tf = null;

		try {
			tf = (JTextField) e.getSource();
			tf.selectAll();

		}
		catch (ClassCastException e1) {
		}
	}

	public void focusLost(FocusEvent e)
	{

	}

	/**
	 * The repeat combo is usable only while at least one file is selected.
	 */
	private boolean enableRepc()
	{
		return (fileList.getSelectedIndices().length > 0) ? true : false;
	}

	/**
	 * Syncs delete, name field and repeat count with the file selection; with nothing selected,
	 * name and info are cleared and the repeat count returns to 1.
	 */
	public void enableAfterSelection()
	{

		if (fileList.getSelectedIndices().length > 0)
		{
			nbt3.setEnabled(true);

		}
		else
		{
			nbt3.setEnabled(false);
			tf3value = "";
			setText(tf3value);
			setFileInfo(tf3value);
		}

		boolean enc = enableRepc();
		repC.setEnabled(enc);
		if (enc == false)
		{
			repeats = 1;
			repC.setSelectedIndex(0);
		}
		
	}

	/*-----------------------------------------------------------------------------------------------
	                             various classes
	-----------------------------------------------------------------------------------------------*/
	class buttonListener implements ActionListener
	{

		/**
		 * Toolbar buttons share this listener, which passes the source to buttonAction.
		 */
		public void actionPerformed(ActionEvent e)
		{

			buttonAction(e.getSource());
		}
	}

	/**
	 * Each branch acts only for an enabled button; mouse releases forwarded from the lists by
	 * GFMouse reach here too but match no branch.
	 */
	public void buttonAction(Object o)
	{

		if (o == nbt && nbt.isEnabled() == true)
		{

			// Back moves to the parent directory.
			itemInFolderSel("..");
		}
		else if (o == nbt1 && nbt1.isEnabled() == true)
		{

			String[] txt = new String[2];

			txt[0] = lang[23];
			Alarmbox al = new Alarmbox(evo,parent, txt, Alarmbox.INPUT);
			String wert = al.result;

			if (wert == null)
				return;

			// replace spaces by underscores
			wert = wert.replace(' ', '_');

			String[] fn = new String[1];
			fn[0] = wert;

			boolean error = evo.checkForIllegalChars(parent, null, fn, false, false);

			if (error)
				return;

			// Names starting with the separator are rejected with a beep, so the folder is always
			// created under the current directory.
			if (ch1 != null && wert.startsWith(File.separator))
			{

				Toolkit tool = Toolkit.getDefaultToolkit();
				tool.beep();

				return;
			}

			int sel = ch1.getSelectedIndex();
			NetTbl.Drive d = drives.elementAt(sel);

			// The folder is created below the drive selected in the combo, at the current sub
			// path, and then opened.
			File di = new File(d.localPath + path + wert);
			if (di.exists() == false || di.isDirectory() == false)
				di.mkdir();

			setDirectory(d.localPath + path + wert);
		}
		else if (o == nbt2 && nbt2.isEnabled() == true)
		{

			String[] txt = new String[2];

			txt[0] = lang[22];
			Alarmbox al = new Alarmbox(evo,parent, txt, Alarmbox.INPUT);
			String wert = al.result;

			// A cancelled prompt or the same pattern as last time is ignored; otherwise it is
			// added to the history and made active.
			if (tf4value.equals(wert) == false && wert != null)
			{
				tf4value = wert;
				lockEvents(true);
				addFilter(wert);
				selectFilter(wert);
				lockEvents(false);
			}
		}
		else if (o == nbt3 && nbt3.isEnabled() == true)
		{

			// delete files
			GFileObject [] gfob;

			// The selected files are collected first; after a cancel getFile returns null and
			// nothing is deleted.
			if ( ( gfob = getFile () ) == null )
				return;


			String[] txt = new String[2];
			txt[0] = lang[21];
			Alarmbox al = new Alarmbox(evo,parent, txt, Alarmbox.CONFIRMATION);

			if (al.OK == false)
				return;

			if (dir.startsWith("ftp://"))
			{

				// delete the file from remote
				if (connectHost() == false)
					return;

				for (int i = 0; i < gfob.length; i++)
				{

					String wert;
					// On VMS servers ".*" is appended to each remote name before deleting.
					if (ft.getSysType() == FtpObject.VMS)
						wert = gfob [ i ].filename + ".*";
					else
						wert = gfob [ i ].filename;

					if (ft.delete(wert) == false)
					{

						System.out.println("Can not delete the file:" + dir + wert);
					}
					else
					{
						tf3value = "";
						setText(tf3value);
					}
				}

				// gfo is cleared so the next listing fetches the remote directory again.
				gfo = null;
			}

			else
			{
				// delete all files sharing the base name of the selected ones
				for (int i = 0; i < gfob.length; i++)
				{

					int z = 0;
					String wert = gfob [ i ].filename;

					int index = wert.lastIndexOf(".");
					String base;

					if (index >= 0)
					{

						base = wert.substring(0, index);
					}

					else
						base = wert;
					for (z = 0; z < gfo.length; z++)
					{

						int ind = gfo [ z ].filename.lastIndexOf(".");
						String bas;

						if (ind >= 0)
							bas = gfo [ z ].filename.substring(0, ind);
						else
							bas = gfo [ z ].filename;

						if (bas.equals(base))
						{

							File fd = new File(dir, gfo [ z ].filename);
							if (fd.exists())
							{

								if (fd.delete() == true)
								{

									// liste is cleared so updateFiles reads the directory again
									// after a delete.
									liste = null;
									tf3value = "";
									setText(tf3value);
								}
								else
									System.out.println("Can not delete the file:" + dir + wert);
							}
						}
					}
				}

			}

			lockEvents(true);
			updateFiles(true);
			updateFolders();
			lockEvents(false);
		}

		else if (o == nbt4)
		{
			// refresh with the last selected filter
			sFilter.setElementAt(oldFilter, 0);
			tf3value = "";
			setText(tf3value);
			setFileInfo("");
			lockEvents(true);
			updateFiles(true);
			lockEvents(false);
		}
		
		else if (o == nbt6) {
			// The toggle writes the shared setting; updateFiles copies it into each entry before
			// sorting.
			evo.def.filterByDate=nbt6.isSelected();
			lockEvents(true);
			System.out.println("evo.def.filterByDate="+evo.def.filterByDate);
			updateFiles(true);
			updateFolders();
			lockEvents(false);
			
		}

	}

	/**
	 * Mouse handling for both lists: releases go to buttonAction, double clicks navigate or
	 * accept.
	 */
	class GFMouse extends MouseAdapter
	{

		public void mousePressed(MouseEvent e)
		{
		}

		public void mouseReleased(MouseEvent e)
		{

			// Right-button releases are ignored, using the mask from GetSystemPath.
			if ((e.getModifiers() & right_Button) > 0)
			{
				return;
			}

			buttonAction(e.getSource());
		}

		public void mouseClicked(MouseEvent e)
		{

			String wert;

			System.out.println("Mouse clicked! count=" + e.getClickCount());
			// A double click on a folder opens it only while the folder list is enabled, as last
			// set by setToWait.
			if (e.getSource() == tl1 & tl1enabled == true)
			{

				if (e.getClickCount() == 2)
				{

					int index = tl1.locationToIndex(e.getPoint());
					if (index >= 0)
					{
						wert = folderList.elementAt(index).toString();
						System.out.println("Double clicked on Item " + index + " wert=" + wert);
						itemInFolderSel(wert);
					}

				}

			}
			else if (e.getSource() == fileList & tl2enabled == true)
			{

				// A double click on a file acts like OK; the first click's selection has already
				// put its name into the field.
				if (e.getClickCount() == 2)
				{

					if (testForBit(mode, GETDIR) == false)
						checkTextfield();
					else
						doQuit();
				}
			}
		}
	}

	public void setFileInfo(String in)
	{
		la7.setText(in);
	}

	/**
	 * Builds the 29 localized strings that the rest of the dialog reads by index, so the order
	 * must stay as it is; the numeric arguments are Language text ids.
	 */
	public static String[] getLang(Language blang)
	{

		String[] lang = new String[29];

		lang[0] = blang.getText(204);
		lang[1] = blang.getText(205);
		lang[2] = blang.getText(206);
		lang[3] = blang.getText(207);
		lang[4] = blang.getText(208);
		lang[5] = blang.getText(209);
		lang[6] = blang.getText(210);
		lang[7] = blang.getText(18);
		lang[8] = blang.getText(19);
		lang[9] = blang.getText(275);
		lang[10] = blang.getMessage(121);
		lang[11] = blang.getMessage(122);
		lang[12] = blang.getMessage(123);
		lang[13] = blang.getMessage(138);
		lang[14] = blang.getHelp(180);
		lang[15] = blang.getHelp(181);
		lang[16] = blang.getHelp(182);
		lang[17] = blang.getHelp(183);
		lang[18] = blang.getHelp(184);
		lang[19] = blang.getHelp(185);
		lang[20] = blang.getHelp(186);
		lang[21] = blang.getMessage(155);
		lang[22] = blang.getMessage(156);
		lang[23] = blang.getMessage(157);
		lang[24] = blang.getHelp(201);
		lang[25] = blang.getText(465);
		lang[26] = blang.getMessage(584);
		lang[27] = blang.getMessage(366);
		lang[28] = blang.getHelp(520);
		
		return lang;
	}

	
	// get an file object, for the given string filename
	public GFileObject getGFileObject(String file)
	{
		
		// Linear search over the full listing, folders included; null when no entry has that name.
		for (int n = 0; n < gfo.length; n++)
		{
			if (gfo[n].filename.equals(file) == true)
				return gfo[n];
		}
		
		return null;
	}
	
	class MyFrame extends JFrame
	{

		public MyFrame()
		{
			super();

			// Undecorated frame using the owner's icon; it hides itself through setInvisible on
			// focus loss or deactivation.
			setUndecorated(true);

			setIconImage(parent.getIconImage());

			addFocusListener(new FocusListener()
			{

				public void focusLost(FocusEvent ev)
				{
					setInvisible();

				}

				public void focusGained(FocusEvent ev)
				{
				}
			});

			addWindowListener(new WindowAdapter()
			{
				public void windowDeactivated(WindowEvent e)
				{

					System.out.println("WindowListener method called: windowDeactivated.");
					setInvisible();

				}
			});
		}
	};

	/**
	 * open is true while the frame held in w is shown.
	 */
	public void setVisibleOn()
	{

		open = true;
		w.setVisible(true);
	}

	/**
	 * Hides and disposes the frame if there is one, and clears open in either case.
	 */
	public void setInvisible()
	{

		open = false;
		if (w != null)
		{

			w.setVisible(false);
			w.dispose();
		}
	}

	/**
	 * Places the frame at pos, the same offset from the owner as the dialog.
	 */
	public void setWLocation()
	{

		w.setLocation(pos.x, pos.y);
	}

	/**
	 * Set by setVisibleOn and cleared by setInvisible.
	 */
	boolean open = false;

}

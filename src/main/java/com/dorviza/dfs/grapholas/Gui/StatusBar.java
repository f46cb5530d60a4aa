/*
 * Builds a one-line status panel in which each piece of job or machine state gets a label at a
 * fixed index, paired with a separator that draws a gray vertical line. The constructor loads
 * icons, creates the labels and the shared progress bar, and then calls buildUi to lay them out.
 * The setter methods read current state from gui.evo, the defaults and a JobObject. Each one
 * changes a label's text, icon or tooltip, shows or hides that label together with its separator,
 * and usually ends with revalidate so the row re-lays itself.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class StatusBar extends JPanel
{
    private static final long serialVersionUID = 1L;
    public static final int HOST = 0;
    public static final int WORKDIR = 1;
    public static final int LOADED = 2;
    public static final int PLOTFILE = 3;
    public static final int TOOLFILE = 4;
    public static final int PLATETYPE = 5;
    public static final int JOBNAME = 6;
    public static final int TEMPLATENAME = 7;
    public static final int KNIFE = 8;
    public static final int MAINUV = 9;
    public static final int BACKUV = 10;
    public static final int OUTTYPE = 11;
    public static final int DRUMTYPE = 12;
    public static final int CROPMARKS = 13;
    public static final int PARTIALPLATE = 14;
    public static final int IMAGESIZE = 15;
    public static final int CUTREP = 16;
    /**
     * Array length for label and seps: one past the highest index, CUTREP (16), so 17.
     */
    public static final int anz = 17;

    /**
     * Loaded once in the constructor; setters only swap between them, such as ctim and cotim for
     * the knife or tifIcon and lenIcon for the output type.
     */
    ImageIcon ctim, cotim, mainUV, backUV, lenIcon, tifIcon, crop, part, repCutIcon;

    /**
     * Indexed by the constants above. The constructor never fills HOST, PLOTFILE or TOOLFILE, so
     * those slots stay null.
     */
    JLabel[] label;
    /**
     * Parallel to label. Setters toggle seps[n] together with label[n] so that no orphan divider
     * remains when a label is hidden.
     */
    mySep[] seps;
    GuiMain gui;


    public StatusBar (GuiMain gui)
    {
	this.gui = gui;
	// create the icons
	ctim = Converter.getIcon(gui, gui.evo.glf.nm_xl_0);
	cotim = Converter.getIcon(gui, gui.evo.glf.nm_xl_45);
	mainUV = Converter.getIcon(gui, gui.evo.glf.uvstatusMain);
	backUV = Converter.getIcon(gui, gui.evo.glf.uvstatusBack);
	lenIcon = Converter.getIcon(gui, gui.evo.glf.nm_len);
	tifIcon = Converter.getIcon(gui, gui.evo.glf.nm_tif);
	repCutIcon = Converter.getIcon(gui, gui.evo.glf.mtb_repeat);

	int gap = 4;
	Color bg = getBackground();

	// create the label-elements
	label = new JLabel[anz];
	seps = new mySep[anz];

	// first the work dir
	int index=WORKDIR;
	label[index] = new JLabel(gui.evo.blang.getText(465) +
				  gui.evo.def.workingDir,SwingConstants.LEFT);

	// The preferred height of this text label is the base height for the icon-only labels created
	// below.
	Dimension pref= label[index].getPreferredSize();

	// add the loaded elemtents
	index = LOADED;
	label[index] = new JLabel(gui.evo.blang.getText(629),SwingConstants.LEFT);

	// progress bar
	gui.progressBar= new JProgressBar(0,100);
	gui.progressBar.setValue(0);
	gui.progressBar.setStringPainted(true);
	gui.progressBar.setString("");

	// plate type
	index = PLATETYPE;
	label[index] = new JLabel(gui.evo.blang.getText(150),SwingConstants.LEFT);

	// image size
	index = IMAGESIZE;
	label[index] = new JLabel(gui.evo.blang.getText(986),SwingConstants.LEFT);

	// drum type
	index = DRUMTYPE;
	label[index] = new JLabel(gui.evo.blang.getText(328),SwingConstants.LEFT);

	// cropmarks
	index = CROPMARKS;
	crop = Converter.getIcon(gui, gui.evo.glf.mtb_cropmarks);
	label[index] = new JLabel(crop,SwingConstants.LEFT);
	Dimension prefl= label[index].getPreferredSize();
	// Icon labels get 10 extra pixels of width and a fixed height of base + 2*gap + 3. With gap 4
	// and a base of 16 that is 27. Setting the same preferred, minimum and maximum size pins the
	// label to that size.
	prefl.width +=10;
	prefl.height = pref.height +2*gap+3;
	label[index].setPreferredSize(prefl);
	label[index].setMinimumSize(prefl);
	label[index].setMaximumSize(prefl);
	label[index].setToolTipText(gui.evo.blang.getHelp(197));

	// partial plate
	index = PARTIALPLATE;
	part = Converter.getIcon(gui, gui.evo.glf.mtb_partial);
	label[index] = new JLabel(part,SwingConstants.LEFT);
	prefl = label[index].getPreferredSize();
	prefl.width +=10;
	prefl.height = pref.height +2*gap+3;
	label[index].setPreferredSize(prefl);
	label[index].setMinimumSize(prefl);
	label[index].setMaximumSize(prefl);
	label[index].setToolTipText(gui.evo.blang.getHelp(335));

	// job name
	index = JOBNAME;
	label[index] = new JLabel(gui.evo.blang.getText(385),SwingConstants.LEFT);

	// template name
	index = TEMPLATENAME;
	label[index] = new JLabel(gui.evo.blang.getText(305),SwingConstants.LEFT);

	// knive type ctim, cotim
	index = KNIFE;
	// knifeType 0 picks ctim and any other value picks cotim. setKnifeType applies the same rule
	// later.
	ImageIcon ic = (gui.evo.def.knifeType==0) ? ctim : cotim;
	label[index] = new JLabel(ic ,SwingConstants.LEFT);
	prefl = label[index].getPreferredSize();
	prefl.width +=10;
	prefl.height = pref.height +2*gap+3;
	label[index].setPreferredSize(prefl);
	label[index].setMinimumSize(prefl);
	label[index].setMaximumSize(prefl);

	// create uv icon images
	gap=1;
	index = MAINUV;
	label[index] = new JLabel(mainUV);
	label[index].setToolTipText(gui.evo.blang.getHelp(401));
	// The UV indicators start hidden; setPlateElement shows them when the plate and the machine
	// both support UV.
	label[index].setVisible(false);

	index = BACKUV;
	label[index] = new JLabel(backUV);
	label[index].setToolTipText(gui.evo.blang.getHelp(402));
	label[index].setVisible(false);

	// output   len oder tiff
	index = OUTTYPE;
	label[index] = new JLabel(lenIcon);

	// cutting repetitions
	label[CUTREP] = new JLabel("");
	label[CUTREP].setToolTipText(gui.evo.blang.getHelp(601));

	// copy the settings to all Labels
	for (int n=0;n<label.length;n++)
	{
	    if (label[n] != null)
	    {
		label[n].setBackground(bg);
		seps[n] = new mySep(" ", SwingConstants.LEFT);
		seps[n].setBorder(BorderFactory.createEmptyBorder(4,3,4,3));
	    }
	}

	// With a null job no repetitions are counted, so the cut-repetition label starts hidden while
	// its text already matches the current mode.
	setCutRep(null);
	seps[MAINUV].setVisible(false);
	seps[BACKUV].setVisible(false);
	// Must run after every label and separator exists, because buildUi adds them by index.
	buildUi();
    }



    /**
     * Places the status items, each followed by its separator, in a left panel in fixed order,
     * followed by the message component and the progress bar. The loaded-images count goes in a
     * separate right panel. The whole panel gets a gray line border.
     */
    public void buildUi()
    {
	setLayout(new BorderLayout());

	// add various labels
 	JPanel left= new JPanel();
	Border bdr =  BorderFactory.createLineBorder(Color.gray);
 	setBorder(bdr);

	// write directory
	left.add(label[WORKDIR]);
	addSep(left,WORKDIR);

	left.add(label[JOBNAME]);
	addSep(left,JOBNAME);

	left.add(label[TEMPLATENAME]);
	addSep(left,TEMPLATENAME);

	left.add(label[OUTTYPE]);
	addSep(left,OUTTYPE);

	left.add(label[KNIFE]);
	addSep(left,KNIFE);

	left.add(label[DRUMTYPE]);
	addSep(left,DRUMTYPE);

	left.add(label[PLATETYPE]);
      	addSep(left,PLATETYPE);

	left.add(label[IMAGESIZE]);
      	addSep(left,IMAGESIZE);

	left.add(label[CROPMARKS]);
      	addSep(left,CROPMARKS);

	left.add(label[PARTIALPLATE]);
      	addSep(left,PARTIALPLATE);


	left.add(label[MAINUV]);
       	addSep(left,MAINUV);

	left.add(label[BACKUV]);
       	addSep(left,BACKUV);

	left.add(label[CUTREP]);
       	addSep(left,CUTREP);


	left.add(gui.Msgs);
      	left.add(gui.progressBar);

	// add whole panel to status line
	add("West",left);

	// add the loaded images
	JPanel right = new JPanel();
	right.setBorder(null);
	left.setBorder(null);

	right.add(label[LOADED]);
	// The template name stays hidden until setTemplateName finds a template on the job.
	label[TEMPLATENAME].setVisible(false);
	seps[TEMPLATENAME].setVisible(false);
	add("East",right);
	// Applies the initial output-type icon and visibility now that the label is part of the
	// layout.
	setOutType();
    }




    private void addSep(JPanel t, int index)
    {
	t.add(seps[index]);
    }



    /**
     * Refreshes the knife icon from knifeType, and shows the knife label only when Kongsberg
     * cutting is active and available.
     */
    public void setKnifeType()
    {

	ImageIcon ic = (gui.evo.def.knifeType==0) ? ctim : cotim;
	label[KNIFE].setIcon(ic);
	label[KNIFE].setVisible(gui.evo.def.getKongActive() && gui.evo.hasKongsberg());
	seps[KNIFE].setVisible(gui.evo.def.getKongActive() && gui.evo.hasKongsberg());
    }


    /**
     * The job argument is not read; visibility follows only the user's partial-plate choice.
     */
    public void setPartialPlate(JobObject jobO)
    {
	boolean partena = gui.evo.userSelectedPartialPlate;
	label[PARTIALPLATE].setVisible(partena);
	seps[PARTIALPLATE].setVisible(partena);
    }


    public void setCropMarks(JobObject jobO)
    {
	// Starts from the default crop-mark setting. Any exception in the per-image lookup (for
	// example a null job or an invalid image index) keeps that default.
	boolean crop = gui.evo.def.getCropMark();
	try
	{
	    int no = jobO.getImageNr();
	    crop = jobO.p[no].getCropMarks();
	}
	catch (Exception e) {}

	label[CROPMARKS].setVisible(crop);
	seps[CROPMARKS].setVisible(crop);
    }




    public void setPlateElement(PlateElement pe)
    {
	// A null element leaves both UV indicators and their separators unchanged.
	if (pe != null)
	{
	    // Each indicator needs both the plate's UV side and the machine's capability for that
	    // side: main UV or back (BE).
	    label[MAINUV].setVisible(pe.hasMainUV() & gui.evo.getHasUV());
	    label[BACKUV].setVisible(pe.hasBackUV() & gui.evo.hasBE());
	    seps[MAINUV].setVisible(pe.hasMainUV() & gui.evo.getHasUV());
	    seps[BACKUV].setVisible(pe.hasBackUV() & gui.evo.hasBE());
	}
    }





    public void setOutType()
    {
	// In suite 7 the output-type indicator is always hidden, whatever the license.
	boolean film = (gui.evo.suiteNo==7);
	// The icon is updated even when the label stays hidden, so it is already correct once it
	// becomes visible.
	label[OUTTYPE].setIcon((gui.evo.def.getMOutTiffSelected()) ?
			       tifIcon : lenIcon);
	label[OUTTYPE].setVisible(gui.evo.isTifOutLic & !film);
	seps[OUTTYPE].setVisible(gui.evo.isTifOutLic & !film);
    }



    public void setPlateType(JobObject jobO)
    {
	String text = gui.evo.blang.getText(150)+" ";

	boolean film = (gui.evo.suiteNo==7);
	// Hidden in suite 7, in a standalone PP GUI, in TIF-only mode, or when speed/power warnings
	// are off. The text and tooltip below are still refreshed.
	boolean invis = film || gui.isPPStandalone() ||
	    gui.onlytif || !gui.evo.dProp.doSpeedPowerWarning;

	label[PLATETYPE].setVisible(!invis);
	seps[PLATETYPE].setVisible(!invis);

	PlateElement pe = gui.evo.plates.elementAt(jobO.getPlateName());
	// The plate element's string form is appended after the localized caption.
	text += pe;
	label[PLATETYPE].setText(text);
	setPlateTypeToolTip(pe.thickness);
	revalidate();
    }



    public void setImageSize(JobObject jobO)
    {
	String text = gui.evo.blang.getText(988)+" ";

	int no = jobO.getImageNr();
	int nom = 1;
	if (gui.dp.mdl.multSel!=null)
	{
	    nom = gui.dp.mdl.multSel.size();
	}
	boolean multisel = (nom>1);
	// A negative image index or an empty job means there is nothing to measure.
	boolean noImageSelected = (jobO.NumberOfImages<=0) || no<0;

	// With more than one image in the multiple selection, no single size applies, so the label is
	// hidden.
	boolean invis = gui.isPPStandalone() || noImageSelected || multisel;
	label[IMAGESIZE].setVisible(!invis);
	seps[IMAGESIZE].setVisible(!invis);

	if (!invis)
	{
	    String tmp= "";
	    // Passed to formatDouble: 1 when the unit is "mm" (any case), 2 for any other unit.
	    int post = 1;
	    if (!gui.evo.def.unit.equalsIgnoreCase("mm")) post = 2;

	    double w,h;
	    // Clip sizes are held in millimetres and converted to the display unit. The unit is
	    // appended directly after the height, with no space.
	    w=Converter.mmToUnit(jobO.p[no].gi.getClipWidth(),gui.evo.def.unit);
	    h=Converter.mmToUnit(jobO.p[no].gi.getClipHeight(),gui.evo.def.unit);

	    tmp += Converter.formatDouble(w,gui.evo.def.Displaydigits,post);
	    tmp += " x ";
	    tmp += Converter.formatDouble(h,gui.evo.def.Displaydigits,post);
	    tmp += gui.evo.def.unit;
	    label[IMAGESIZE].setText(text+tmp);
	    setImageSizeToolTip(tmp,jobO);
	}
	revalidate();
    }

    /**
     * Expects a valid image index. setImageSize only calls it when an image is selected.
     */
    public void setImageSizeToolTip(String s,JobObject jobO)
    {
	int no = jobO.getImageNr();
	String ht =jobO.p[no].images+ ", "+gui.evo.blang.getText(288)+" "+s;
	label[IMAGESIZE].setToolTipText(ht);
    }



    public void setDrumType(JobObject jobO)
    {
	String text = gui.evo.blang.getText(328)+" ";

	boolean film = (gui.evo.suiteNo==7);
	boolean invis = film || gui.isPPStandalone() ||
	    gui.onlytif || !gui.evo.providesDrumParameter;

	label[DRUMTYPE].setVisible(!invis);
	seps[DRUMTYPE].setVisible(!invis);

	DrumEntry de = gui.evo.getSelectedDrum(jobO);
	text += de.getName();
	label[DRUMTYPE].setText(text);
	setDrumTypeToolTip(jobO);
	// Refreshing the drum also refreshes the partial-plate indicator.
	setPartialPlate(jobO);

	revalidate();
    }



    /**
     * Shows the cut-repetition mode text, but only when XL cutting is on and at least one image
     * repeats.
     */
    public void setCutRep(JobObject jobO)
    {
	String text = gui.evo.blang.getText(1263);
	// A repCutMode outside 1 and 2 keeps text 1263, the same as mode 0.
	switch (gui.evo.def.repCutMode)    // 0,1,2
	{
	    case 0: text = gui.evo.blang.getText(1263);
		break;

	    case 1: text = gui.evo.blang.getText(1262);
		break;

	    case 2: text = gui.evo.blang.getText(1264);
		break;
	}

	boolean hasRep = false;
	// Needs an active Kongsberg and an xlIndex above 0. With images repeated (1,1) and (3,1) the
	// second sets hasRep, because its X repeat is over 1.
	boolean xlCutOn = gui.evo.def.kongActive && (gui.evo.xlIndex>0);
	if (jobO != null && xlCutOn)
	{
	    for (int n=0; n<jobO.NumberOfImages; n++)
	    {
		hasRep |= (jobO.p[n].gi.getXRep()>1 ||
			   jobO.p[n].gi.getYRep()>1);
	    }
	}
	label[CUTREP].setText(text);
	label[CUTREP].setVisible(hasRep);
	seps[CUTREP].setVisible(hasRep);
	revalidate();
    }



    /**
     * Starts from the formatted plate thickness. Speed and power come from the first entry of each
     * model array and are appended only when speed/power warnings are enabled.
     */
    public void setPlateTypeToolTip(double thickness)
    {
	String ht = gui.evo.formatValueWithUnit(thickness);
	IntValModel[] itm = gui.rol.dpp.drm.itm;
	double speed = itm[0].getModelValue();
	DoubleValModel[] tm = gui.rol.dpp.drm.tm;
	double power = tm[0].getModelValue();
	if (gui.evo.dProp.doSpeedPowerWarning)
	{
	    ht += gui.evo.blang.getText(60)+" "+((int)speed)+
		" "+gui.evo.blang.getText(62);
	    ht += ",  "+gui.evo.blang.getText(188)+" "+
		gui.evo.formatDValue(power,2)+" "+gui.evo.blang.getText(189);
	}
	label[PLATETYPE].setToolTipText(ht);
    }



    /**
     * Tooltip format: translated drum type, then the X and Y sizes in display units, followed by
     * the unit name.
     */
    public void setDrumTypeToolTip(JobObject jobO)
    {
	String ht = "";
	DrumEntry de = gui.evo.getSelectedDrum(jobO);
	ht += DrumEntry.translateType(de.getDrumType());
	ht += ", "+gui.evo.formatUValue(de.getXsize())+", "
	    +gui.evo.formatUValue(de.getYsize())+" "+gui.evo.def.unit;
	label[DRUMTYPE].setToolTipText(ht);
    }




    public void setJobName(JobObject jobO)
    {
	String text = gui.evo.blang.getText(385)+": ";
	boolean invis = gui.isPPStandalone();
	label[JOBNAME].setVisible(!invis);
	seps[JOBNAME].setVisible(!invis);

	String j=jobO.jFile;
	// A job that has no file yet shows placeholder text 684 instead of a base name.
	if (j==null) j=gui.evo.blang.getText(684);
	else         j=Converter.getBaseName(j);

	text += j;
	label[JOBNAME].setText(text);
	revalidate();
    }



    public void setTemplateName(JobObject jobO)
    {
	String text = gui.evo.blang.getText(305);
	boolean invis = gui.isPPStandalone()  || (jobO.template == null);
	label[TEMPLATENAME].setVisible(!invis);
	seps[TEMPLATENAME].setVisible(!invis);
	// The early return leaves the previous text in place while the label is hidden.
	if (invis) return;

	String j=jobO.template.jFile;
	if (j==null) j=gui.evo.blang.getText(684);
	else         j=Converter.getBaseName(j);

	text += j;
	label[TEMPLATENAME].setText(text);
	revalidate();
    }





    public void setToolFile()
    {}
    public void setPlotFile()
    {}


    /**
     * Acts only in merger mode. Without a current job the label keeps its last text and
     * visibility.
     */
    public void setLoadedImages()
    {
	JobObject jobO=null;
	if (gui.isMerger())  jobO = gui.am.getActualJobObjectAndSetUI();
	if (jobO == null) return;
	label[LOADED].setText(gui.evo.blang.getText(629)+" "+jobO.NumberOfImages);
	label[LOADED].setVisible(jobO.NumberOfImages>0);
	// The count is hidden when the job has no images.
	seps[LOADED].setVisible(jobO.NumberOfImages>0);
	revalidate();
    }



    public void setWorkDir()
    {
	label[WORKDIR].setText(gui.evo.blang.getText(465)+gui.evo.def.workingDir);
	revalidate();
    }




    /**
     * Separator: a label holding a single space, padded by an empty border, with a vertical line
     * painted over its centre.
     */
    class mySep extends JLabel
    {

	private static final long serialVersionUID = -8992495992184152801L;

	public mySep(String text, int alignment)
	{
	    super(text, alignment);

	}

	@Override
	public void paintComponent(Graphics g)
	{
	    super.paintComponent(g);

	    Dimension d = getSize();
	    if (d!=null)
	    {
		g.setColor(Color.gray);
		// The line spans the full component height at half its width, so the padding above sets
		// the gap on each side.
		g.drawLine(d.width/2, 0, d.width/2, d.height);
	    }
	}
    }
}

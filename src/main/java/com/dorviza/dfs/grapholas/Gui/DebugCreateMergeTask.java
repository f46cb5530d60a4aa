package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Models.PlateObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.FileDrop;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.Tools.XMLWriter;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

/**
 * The class {@code DebugCreateMergeTask} is used to debug complete DFS or Normal AE jobs.
 */
public class DebugCreateMergeTask extends JFrame implements FileDrop.Listener  {

	/** serial id */
	private static final long serialVersionUID = 668813730338L;
	/** name of the modified xml file (result) */
	public static final String MODIFIEDXML = "modified.xml";
	/** full qualified path to the defaults file */
	String deffile;
	/** full qualified path to the xml file of the job */
	String file = " ";
	/** sandbox folder of the job */
	String sand = " ";
	/** device folder of the job */
	String cdi = " ";
	/** Image folder of the job */
	String work = " ";
	/** xml file label */
	JLabel la;
	/** Selected file name */
	JLabel la1;
	/** Sandbox path label */
	JLabel la2;
	/** device folder label */
	JLabel la3;
	/** Image Folder label */
	JLabel la4;
	/** Selected Image folder */
	JLabel la5;
	/** Sandbox path */
	JLabel la6;
	/** device folder path */
	JLabel la7;
	/** The active job folder */
	JLabel pathL;
	/** the run button */
	JButton ok;
	/** The central environment object */
	EnvironmentObject evo;

	/** the central text output area */
	JTextArea ta = null;
	/** command line input (optional) */
	String input;
	/** working directory for the temporary files*/
	String workDir;
	/** control output vector */
	Vector<String> v;
	private MergeClientErrorCodes errorcode;
	/** centralized debug environment */
	AeDebugEnvironment aed;
	private File[] files;

	/**
	 * construct an {@code DebugCreateMergeTask} object
	 * 
	 *  @param input - the input file passed from command line (unused if null)
	 */
	public DebugCreateMergeTask(String input) {
		// The input path switches the frame to command-line mode: addMessage prints to the console
		// and main runs the job without showing the frame.
		this.input = input;
		v = new Vector<String>();
		String defpa = System.getProperty("user.home");
		EnvironmentObject evo = new EnvironmentObject(null);
		// A positive result from init is treated as fatal. The message needs a visible owner
		// frame, and the process then exits with status 0.
		if (evo.init() > 0) {
			JFrame f = new JFrame();
			f.setVisible(true);
			String [] text  = new String[] {"Fatal Error, Grapholas Environment can not be created !"};
			JOptionPane.showMessageDialog(f, text);
			f.dispose();
			System.exit(0);
		}
		this.evo = evo;
		// The defaults file always lives in the user home, so the separator is added only when the
		// property lacks one.
		if(!defpa.endsWith(File.separator))
			defpa += File.separator;
		deffile =defpa + "aedebug.def";
		// Defaults are loaded before doUi so the labels and setPathes start from the last saved
		// file and work values.
		loadDef();
		new FileDrop(this, this);
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				doQuit();
			}
		});
		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		JPanel upper = doUi();
		pane.add(BorderLayout.NORTH, upper);
		ta = new JTextArea(30, 69);
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(ta);
		pane.add(BorderLayout.CENTER, scrollPane);		
		setContentPane(pane);
		// Run becomes enabled only if the loaded defaults already name all four paths.
		enableBts(true);
		this.pack();
	}

	/**
	 * is called when the program terminates to save the defaults.
	 *
	 */
	private void doQuit() {
		// Defaults are written before exit, so the last selection is restored on the next start.
		// The process ends with status 1.
		saveDef();
		if (mc != null) {
			mc.close();
		}
		System.exit(1);
	}
	
	
	class MyFilter extends FileFilter {
		public boolean accept(File file) {
		    String filename = file.getName().toLowerCase();
		    return 	filename.endsWith(".xml") || filename.endsWith(".XML")|| file.isDirectory(); 
		}
	
		public String getDescription() {
		    return "*.xml";
		}
	    }
	
	private JPanel doUi() {
		FormLayout layout = new FormLayout(
				"left:pref,15dlu,r:pref,5dlu, 150dlu",
				"p, 10dlu,p, 10dlu, p, 2dlu, p, 10dlu,p, 2dlu,p, 30dlu,p, 2dlu,p, 10dlu,p");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		int row = 1;
		pathL = new JLabel("");
		JLabel instr = new JLabel("Select an xml file and an Image folder or drag the top directory of the job onto this programm.");
		JButton selXML = new JButton("Browse");
		selXML.setToolTipText("Select the xml file used to create this job.");
		selXML.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				Utils ut = new Utils();
				// askForAFile's result is prefixed with ut.dir to form the full path stored in
				// file.
				file = ut.askForAFile(DebugCreateMergeTask.this, file, "Please select the create-job-xml file", new MyFilter(), false);
				file = ut.dir+file;
				saveDef();
				enableBts(true);
			}
		});
		selXML.setToolTipText("");
		JButton selWKD = new JButton("Browse");
		selWKD.setToolTipText("Select the Folder where the .len images of this job are located.");
		selWKD.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				work = Utils.askForAPath(DebugCreateMergeTask.this, work, "Please select the Work folder");
				setPathes(work);
				enableBts(true);
				pack();
			}
		});
		la = new JLabel("Create-job-xml: ");
		la1 = new JLabel(file);
		la4 = new JLabel("Image Folder: ");
		la5 = new JLabel(work);
		ok = new JButton("Run");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				saveDef();
				addMessage("Now starting to load this job...");
				// Deferring runJob lets this event finish, so the appended message can be painted
				// before the long job blocks the event thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						runJob();
					}
				});
			}
		});
		ok.setToolTipText("When you click OK, job calculation will be started.");
		ok.setEnabled(false);
		// Odd layout rows hold components and even rows are the gaps from the row spec, so every
		// step is row+=2. xyw(3, row, 3) spans the value and field columns.
		builder.add(instr, cc.xyw(1, row, 5));
		row+=2;
		builder.add(new JLabel("Selected Job Folder:"), cc.xy(1, row));
		builder.add(pathL, cc.xyw(3, row, 3));
		row+=2;
		builder.add(la, cc.xy(1, row));
		row+=2;
		builder.add(la1, cc.xy(3, row));
		builder.add(selXML, cc.xy(1, row));
		row+=2;
		builder.add(la4, cc.xy(1, row));
		row+=2;
		builder.add(la5, cc.xyw(3, row,3));
		builder.add(selWKD, cc.xy(1, row));
		row+=2;
		builder.add(ok, cc.xy(1, row));
		setPathes(work);
		return builder.getPanel();
	}

	private void enableBts(boolean en) {
		// work and sand must be longer than 2 characters, so the initial " " blocks Run. file and
		// cdi only need to be non-empty, so " " passes for them.
		boolean ena = work != null && work.length() > 2 && file != null && file.length() > 0; 
		ena &= sand != null && sand.length() > 2 && cdi != null && cdi.length() > 0;
		ena &= en;
		ok.setEnabled(ena);
	}

	/**
	 * Every message is also kept in v, which main writes to the result file with -r.
	 */
	private void addMessage(String m) {
		if (input != null) {
			System.out.println(m);
		} else {
			ta.append(m + "\n");
		}
		v.addElement(m);
	}
	
	private void clearMessages() {
		ta.setText("");
	}

	/**
	 * Only the first dropped item is opened. isFileTypeAccepted admits exactly one directory or
	 * .zip.
	 */
	public void filesDropped(File[] files, boolean copy) {
		this.files = files;
		boolean ok = openFile(this.files[0]);
		enableBts(ok);
	}

	
	/**
	 * extract the dfsJobDebug.xml file from the directory and try to open the XML structure.
	 * @param fi - the directory where the dfsJobDebug.xml is located. 
	 * @return false, if the file was not found
	 */
	private boolean openFile(File fi) {
		return openFile(fi, null, false);
	}
	
	
	
	/**
	 * extract the dfsJobDebug.xml file from the directory or unzipped directory and try to open the XML structure.
	 * A zip file is unpacked first, its directory is used afterwards.
	 * 
	 * @param fi - the directory or zip file where the dfsJobDebug.xml is located. 
	 * @param workpa - the full qualified path to the directory the zip file has to be unpacked to. If null, a 'debugFiles' folder in the user home is used.
	 * @param ae - if true, the folder named like the zip file inside the unpacked directory is used.
	 * @return false, if the file was not found
	 */
	private boolean openFile(File fi, String workpa, boolean ae) {
		String pathFile = null;
		String defpa = fi.getAbsolutePath() + File.separator;
		// Only a zip is unpacked. A directory is used as it is.
		if (fi.getName().endsWith(".zip")) {
			pathFile = fi.getAbsolutePath();
			defpa = System.getProperty("user.home");
			if(workpa != null) {
				File wf = new File(workpa);
				if(!wf.exists()) {
					if(!wf.mkdirs()) {
						return false;
					}
				}
				defpa = workpa;
			}
			// defpa must end with a separator, because unZip and loadDFSJob append names to it
			// directly. Without workpa the target is <user.home>/debugFiles/.
			if(!defpa.endsWith(File.separator))
				defpa += File.separator;
			if(workpa == null) 
				defpa += "debugFiles" + File.separator;
			String clientPath = defpa;
			clientPath += "dfsJobDebug.xml";
			File xfi = new File(clientPath);
			// A dfsJobDebug.xml left from an earlier archive is removed first, so loadDFSJob's
			// existence check sees only one from this archive.
			xfi.delete();
			String ft = Converter.getFileName(pathFile);
			ft = Converter.getBaseName(ft);
			unZip(pathFile, defpa);
			// In AE mode the job is expected in a subfolder named after the archive inside the
			// unpack folder.
			if(ae) {
				defpa += ft + File.separator;
			}
			fi = new File(defpa);
		}
		boolean hasSandBox = false;
		aed = new AeDebugEnvironment(fi.getAbsolutePath());
		// The result of init picks the path: true leads to setAEJob, false to loadDFSJob.
		hasSandBox = aed.init();
		workDir = aed.workDir;
		work = aed.workDir;

		// fi is listed after a possible unpack, so the list shows the unpacked content or the AE
		// subfolder.
		String[] list = fi.list();
		if (!hasSandBox) {
			return loadDFSJob(fi, list, defpa, workpa);
		}
		return setAEJob();
	}
	/**
	 * convenience method for copying a file.
	 * 
	 * @param source - source file 
	 * @param outname - the destination file as full qualified path.
	 * @return true when copy was ok.
	 */
	private boolean doCopy(File source, String outname) {

		// Any failure yields false, and an existing target is overwritten. The callers go on
		// regardless of the result.
		boolean ok = true;
		try {
			File target = new File(outname);
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception ex) {
			ok = false;
		}
		return ok;
	}

	/**
	 * This flag is only ever set to true, so once a DFS debug job has been loaded, runJob treats
	 * every later job of this session as DFS.
	 */
	boolean dfsDebugJob = false;
	
	/**
	 * handles an DFS debug Job node (list) from the AEDesktop.
	 * 
	 * @param fi - the actual directory where the debug job was located.
	 * @param list - list of all files and directories within the folder.
	 * @param tmpPath - the full qualified path where the dfsJobDebug.xml file is located.
	 * @param workPa - optional path to the folder where the images should be copied. If null, a 'test' folder in the working directory gets used.
	 * @return true, if finished without any error.
	 */
	private boolean loadDFSJob(File fi, String[] list, String tmpPath, String workPa) {
		dfsDebugJob = true;
		Object options[] = new Object[1];
		options[0] = "OK";
		String dest = evo.Home;
		if (!dest.endsWith(File.separator)) {
			dest += File.separator;
		}
		String work = workPa;
		if(work == null) {
			// No separator is inserted here, so evo.def.workingDir must already end with one.
			work = evo.def.workingDir + "test" + File.separator;
		}
		String clientPath = tmpPath;
		clientPath += "dfsJobDebug.xml";
		File xfi = new File(clientPath);
		
		if (!xfi.exists()) {
			(new Utils()).doMessagePane("Error, no 'dfsJobDebug.xml' file was found in this directory", options);
			addMessage("Error, no 'dfsJobDebug.xml' file was found in this directory");
			return false;
		}
		file = clientPath;
		// In a DFS debug job the unpack folder serves as both the device folder and the sandbox.
		cdi = tmpPath;
		sand = tmpPath;
		String tpl = sand + "Template" + File.separator;
		File wf = new File(tpl);
		if(!wf.exists()) {
			wf.mkdirs();
		}
		// Names are lowercased only for the suffix test. The copy keeps the original name.
		for(int n = 0; n < list.length; n++) {
			String tmp = list[n].toLowerCase();
			if(tmp.endsWith(".pwf") || tmp.endsWith(".xwf") ) {
				doCopy(new File(tmpPath, list[n]), tpl + list[n]);
			}
		}
		wf = new File(work);
		if(!wf.exists()) {
			wf.mkdirs();
		}
		for(int n = 0; n < list.length; n++) {
			String tmp = list[n].toLowerCase();
			if(GetSystemPath.isImageFiletype(tmp)) {
				doCopy(new File(tmpPath, list[n]), work + list[n]);
			}
		}
		// The local work shadows the field until here. Only now does the chosen image folder
		// become the job's work path.
		this.work = work;
		la1.setText("");
		la5.setText("");
		pathL.setText("Nothing selected");
		pathL.setText(work);
		la1.setText(Converter.getFileName(file));
		la5.setText(work);
		clearMessages();
		addMessage("Selected Image path: " + work);
		pack();
		saveDef();
		return true;
	}

	
	
	/**
	 * loads all the debugging info for an AE-Job into the system.
	 * 
	 * @return true when successfully initialized
	 */
	private boolean setAEJob() {
		Object options[] = new Object[1];
		options[0] = "OK";
		la1.setText("");
		la5.setText("");
		pathL.setText("Nothing selected");
		file = aed.xmlFile;
		String devFolder = aed.deviceDir;
		// Without a device folder the job cannot start, so loading stops before cdi and sand are
		// changed.
		if (devFolder == null) {
			(new Utils()).doMessagePane("Error, no 'device_' folder was found in the sandbox folder", options);
			addMessage("Error, no 'device_' folder was found in the sandbox folder");
			return false;
		}
		cdi = aed.deviceDir;
		sand = aed.runDir;
		this.pack();
		saveDef();
		pathL.setText(workDir);
		la1.setText(Converter.getFileName(file));
		la5.setText(workDir);
		clearMessages();
		addMessage("Selected Image path: " + workDir);
		return true;
	}
	

	/**
	 * Returns the index of the first entry that starts with file, ignoring case, or -1. Example:
	 * {"CDI_a","cdi_b"} and "cdi" give 0.
	 */
	public static int lookFor(String[] list, String file) {
		int ret = -1;
		for (int n = 0; n < list.length; n++) {
			String tmp = list[n];
			tmp = tmp.toLowerCase();
			if (tmp.startsWith(file.toLowerCase())) {
				ret = n;
				break;
			}
		}
		return ret;
	}

	@SuppressWarnings("unchecked")
	public void unZip(String infile, String outputFolder) {
		try {
			ZipFile zipFile = new ZipFile(infile);
			// Entries whose canonical path falls outside this root, such as "../x", are skipped.
			String outputRoot = new File(outputFolder).getCanonicalPath() + File.separator;
			Enumeration enu = zipFile.entries();
			while (enu.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) enu.nextElement();
		         
                String name = zipEntry.getName();
                 
                // The entry name is appended directly, so outputFolder must end with a separator.
                File file = new File(outputFolder + name);

                // skip entries that would end up outside of the output folder
                if (!file.getCanonicalPath().startsWith(outputRoot)) {
                    continue;
                }
 
                if (name.endsWith("/")) {
                    file.mkdirs();
                    continue;
                }
 
                // Parent folders are created here, because archives need not contain separate
                // directory entries.
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
 
                InputStream is = zipFile.getInputStream(zipEntry);
                FileOutputStream fos = new FileOutputStream(file);
                byte[] bytes = new byte[1024];
                int length;
                // read returns -1 only at the end of the entry. A 0-length read just writes
                // nothing.
                while ((length = is.read(bytes)) >= 0) {
                    fos.write(bytes, 0, length);
                }
                is.close();
                fos.close();
 
            }

			zipFile.close();
			} 
			catch (IOException e) {
				e.printStackTrace();
		}
	}

	public boolean isFileTypeAccepted(File[] files) {
		boolean ok = false;
		String[] imagelist = { ".zip" };
		for (int n = 0; n < files.length; n++) {
			String tmp1 = files[n].getName();
			ok |= isValidImage(tmp1, imagelist);
			ok |= files[n].isDirectory();
		}
		// More than one item is always rejected, even if every item qualifies.
		if (files.length > 1)
			ok = false;
		return ok;
	}

	public boolean isValidImage(String in, String[] list) {
		// The extension is compared with ".zip" ignoring case.
		String tmp = Converter.getFileType(in, true);
		for (int n = 0; n < list.length; n++) {
			if (tmp.equalsIgnoreCase(list[n])) {
				return true;
			}
		}
		return false;
	}


	private void setPathes(String workdir) {
		String[] tmp = new File(workdir).list();
		String sand = null;
		try {
			// workdir must end with a separator, because "hm-sandbox" is appended directly.
			for (int n = 0; n < tmp.length; n++) {
				if (tmp[n].equals("hm-sandbox")) {
					sand = tmp[n];
					break;
				}
			}
			if(sand != null) {
				String d = workdir + sand;
				tmp = new File(d).list();
				String cdi = null;
				String env = null;
				// Without a break, the last cdi_/tiff_ entry and the last mergeclient entry in
				// listing order win.
				for (int n = 0; n < tmp.length; n++) {
					String t = tmp[n].toLowerCase();
					if (t.startsWith("cdi_") || t.startsWith("tiff_")) {
						cdi = tmp[n];
					}
					else if (t.startsWith("mergeclient")) {
						env = tmp[n];
					} 
				}
				// cdi and sand change only when a match is found. Otherwise the previous values
				// stay.
				if (cdi != null) {
					this.cdi = d + File.separator + cdi + File.separator;
				}
				if (env != null) {
					this.sand = d + File.separator + env + File.separator + "run" + File.separator;
				}
			}
			pathL.setText(workdir);
			la1.setText(Converter.getFileName(file));
			la5.setText(workdir);			
			clearMessages();
			addMessage("Selected Image path: " + workdir);				
		} catch  (Exception e){
			return;
		}
	}

	MergeClient mc = null;
	
	/**
	 * starts the calculation of the loaded job from beginning.
	 */
	@SuppressWarnings("unchecked")
	private void runJob() {
		mc = new MergeClient(input != null);
		String dev = "CDI_Parameter.xml";
		Vector s =null;
		if(dfsDebugJob) {
			s= Converter.getPathComponents(file);
			String device = (String)s.lastElement();
			dev = "CDI_Parameter.xml";
		}
		else {
			// The parameter file follows the device folder name. A name starting with debugFiles
			// or with "CDI_" (case-sensitive) selects CDI_Parameter.xml, and any other name
			// selects TIFF_Parameter.xml.
			s= Converter.getPathComponents(cdi);
			String device = (String)s.lastElement();
			if(device.startsWith("debugFiles"))
				dev = "CDI_Parameter.xml";
			else
				if(!device.startsWith("CDI_")) {
					dev = "TIFF_Parameter.xml";
				}
		}
		mc.start(sand, cdi, dev);
		
		PlateObject rd = new PlateObject("16.0");
		// The modified xml is written before the start result is checked. Errors from mc.start are
		// read from mc.window.errorcode.
		String mod = saveResult(rd); 
		if(mc.window.errorcode != MergeClientErrorCodes.NOERROR) {
			errorcode = mc.window.errorcode;
			printError();
			return;
		}
		if(!mc.loadJobProperties(mod)) {
			System.out.println("Error "
					+ mc.window.errorcode + " aborting!");
			errorcode = mc.window.errorcode;
			printError();
			return;
		}
		String par = mc.createJob();
		if (par == null) {
			System.out.println("Error " + mc.window.errorcode
					+ " aborting!");
			errorcode = mc.window.errorcode;
			printError();
			return;
		}
		System.out.println("Calculate done!");
		// The final code is copied even on success, because main exits with its getErrNo.
		errorcode = mc.window.errorcode;
		printError();
	}
	
	/**
	 * prints the actual error condition.
	 */
	private void printError() {
		// This runs after every job, including a successful one, followed by all collected
		// warnings.
		String t = mc.window.errorcode.getErrorMessage();
		addMessage(t + " err_no=" + mc.window.errorcode.getErrNo() + " <<<<<<<<");
		if(mc.window.evo.warnings != null)
			for(int n = 0; n < mc.window.evo.warnings.size(); n++) {
				addMessage(mc.window.evo.warnings.elementAt(n));
			}
	}	

	/**
	 * save the full XML structure to a new xml file.
	 * 
	 * @param rd - the plate object which gets filled from the job xml file.
	 * @return the full qualified path to the new modified xml file, null on error.
	 */
	public String saveResult(PlateObject rd) {
		// The result is written as modified.xml in the folder of the job xml. It returns null and
		// sets UNABLEWRITINGRESULT if the write fails.
		rd.load(file);
		rd.workDir = work;
		Document doc = rd.createDoc(false);
		String path = Converter.getPath(file);
		String res = path + MODIFIEDXML;
		try {
			XMLWriter.writeDocumentToXml(doc, res);
		} catch (TransformerException ex) {
			res = null;
			errorcode = MergeClientErrorCodes.UNABLEWRITINGRESULT; 
		}		
		return res;
	}

	public void loadDef() {
		// The file holds key=value lines. Keys are matched ignoring case and unknown keys are
		// ignored. A missing file keeps the field defaults.
		Vector v = Utils.readTextFile(this.deffile, "UTF-8", true);
		String res[] = null;
		if(v != null) {
			for(int n=0; n < v.size(); n++) {
				String t = (String)v.elementAt(n);
				res = Utils.getSeparatedValuesS(t, (int)'=');
				if(res[0].equalsIgnoreCase("file")) {
					file = res[1];
				}
				else
					if(res[0].equalsIgnoreCase("cdi")) {
						cdi= res[1];
					}
					else
						if(res[0].equalsIgnoreCase("work")) {
							work = res[1];
						}
						else
							if(res[0].equalsIgnoreCase("sand")) {
								sand = res[1];
							}
			}
		}
	}

	public void saveDef() {
		File fdes = new File(deffile);
		try {
			// The whole file is rewritten with all four keys. Write errors are ignored.
			PrintWriter prs = new PrintWriter(new FileOutputStream(fdes));
			prs.println("file="+file);
			prs.println("cdi="+cdi);
			prs.println("work="+work);
			prs.println("sand="+sand);
			prs.close();
		} catch (IOException e) {}
	}

	/**
	 * the main program entry.
	 * 
	 * @param args - the command line parameters.
	 */
	public static void main(String[] args) {
		String input = null;
		String wDir = null;
		String resf = null;
		boolean ae = false;
		try {
			// Options carry their value without a space, e.g. -i/data/job.zip or -d/tmp/work/. -ae
			// takes no value.
			for (int n = 0; n < args.length; n++) {
				String tmp = args[n];
				if (tmp == null)
					continue;
				if (tmp.startsWith("-i")) {
					input = tmp.substring(2, tmp.length());
				}
				else
					if (tmp.startsWith("-d")) {
						wDir = tmp.substring(2, tmp.length());
						
					}
					else
						if (tmp.startsWith("-r")) {
							resf = tmp.substring(2, tmp.length());
						}
						else
							if (tmp.startsWith("-ae")) {
								ae = true;
							}
			}
		} catch (Exception e) {
		}

		DebugCreateMergeTask f = new DebugCreateMergeTask(input);
		f.setTitle("Debugging of an AE-Job");
		// Without -i the GUI runs. With it the job is loaded and calculated without showing the
		// frame.
		if (input == null) {
			f.setVisible(true);
		} else {
			File fi = new File(input);
			if (fi.exists()) {
				if (f.openFile(fi, wDir, ae)) {
					f.runJob();
					f.v.addElement("Input=" + fi);
					// The trailing separator keeps the Workdir line in the result file in a
					// uniform form.
					if(!f.workDir.endsWith(File.separator))
						f.workDir += File.separator;
					f.v.addElement("Workdir=" + f.workDir);
					f.v.addElement("ReturnCode=" + f.errorcode);
					if(resf != null) {
						File res = new File(resf);
						if(res.exists())
							res.delete();
						Utils.save(resf, "UTF-8", f.v);
					}
					System.err.println(f.errorcode);
					// The exit status is the error number of the final code.
					System.exit(f.errorcode.getErrNo());
				} else {
					System.out.println("Cannot load " + input);
				}
			} else {
				System.out.println(input + " does not exist!");
			}
		}
	}

}

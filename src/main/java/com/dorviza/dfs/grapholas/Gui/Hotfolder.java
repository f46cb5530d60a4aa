package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Ftp.FTPListObject;
import com.dorviza.dfs.grapholas.Ftp.FtpObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.HotFolderProperty;
import com.dorviza.dfs.grapholas.Tools.NetTbl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.Timer;

/**
 * With the Hotfolder class it is possible to have hotfolders, which are watched.<br>
 * Also called 'Automatic Grapholas' <br>
 * The class takes care of files which are available in a specified folder <br>
 * by checking periodically if the size of the file is the same as before, and if the modified date is the same
 * <br>
 * For all local drives, which are chosen, is also checked, if size, and modified date is the same as before.

 *
 */

public class Hotfolder implements ActionListener {
	Timer timer;
	int LIFESIGN = 250;// timer interval in ms
	boolean hold = false; // if true then stop updating list
	String TMPNAME = "AUTO_TMP.TST";
	SimpleDateFormat datef;
	protected Vector hotlist;// this list contains all HotFolderProperty objects
	int hotIndex = 0; // index of the hotfolder which is checked next
	int sleepstep;
	int updateTime = 2000; // update time in ms

	public boolean stop = false;

	int step = 0;

	/**
	 * Creates a new Hotfolder object with a default update time of 2000ms
	 *
	 */
	public Hotfolder() {
		// An update time of 0 selects the default of 2000 ms in the other constructor.
		this(0);
	}

	/**
	 * Creates a new Hotfolder object
	 *
	 * @param up
	 *            update time in ms
	 */
	public Hotfolder(int up) {
		if (up <= 0)
			up = 2000;
		// The timer fires every LIFESIGN ms; doStart starts it, and each tick goes to
		// actionPerformed.
		timer = new Timer(LIFESIGN, this);
		updateTime = up;
		stop = false;
		// Starts on hold, so ticks do nothing until setHold(false) is called.
		hold = true;// stop it
		hotlist = new Vector();
		// Number of lifesign ticks between two checks, e.g. 2000 / 250 = 8.
		sleepstep = updateTime / LIFESIGN;
		System.out.println("Hotfolder() updateTime=" + updateTime + " step=" + sleepstep);
	}

	/**
	 * Returns the current active hot folder - object in the vector
	 *
	 * @return Object
	 */
	public Object getActualElement() {
		return hotlist.elementAt(hotIndex);
	}

	/**
	 * Sets a new Object for the current hot folder
	 *
	 * @param o
	 *            object to set active
	 */
	public void setActualElement(Object o) {
		hotlist.setElementAt(o, hotIndex);
	}

	/**
	 * Returns the size of the list of hotfolders
	 *
	 * @return int
	 */
	public int getHLSize() {
		return hotlist.size();
	}

	/**
	 * Returns the current hotfolder index
	 *
	 * @return int
	 */
	public int getHLIndex() {
		return hotIndex;
	}

	/**
	 * Adds a new element to the vector
	 *
	 * @param o
	 *            object to add
	 */
	public void addElement(Object o) {
		hotlist.addElement(o);
		// Only one folder is checked per cycle, so the cycle is shortened by the folder count to
		// keep each folder near updateTime. Example: 2000 / 250 / 2 folders = 4. Integer division
		// gives 0 with more than 8 folders at the default values.
		sleepstep = updateTime / LIFESIGN / getHLSize();
		System.out.println("Hotfolder() updateTime=" + updateTime + " step=" + sleepstep);
	}

	/**
	 * Returns the object of a specified index
	 *
	 * @param n
	 *            index
	 * @return Object
	 */
	public Object getElementAt(int n) {
		// An index out of range gives null instead of an exception.
		Object o = null;
		try {
			o = hotlist.elementAt(n);
		} catch (Exception ex) {
		}
		return o;
	}

	/**
	 * Sets an object at a specified index position
	 *
	 * @param o
	 *            object
	 * @param n
	 *            index
	 */
	public void setElementAt(Object o, int n) {
		// An index out of range is ignored.
		try {
			hotlist.setElementAt(o, n);
		} catch (Exception ex) {
		}
	}

	/**
	 * Sets the hold state
	 *
	 * @param b
	 *            boolean
	 */
	public void setHold(boolean b) {
		hold = b;
	}

	/**
	 * Gets the hold state
	 *
	 * @return boolean
	 */
	public boolean getHold() {
		return hold;
	}

	/**
	 * Prints debug infos
	 */
	public void displayAllHotfolders() {
		for (int n = 0; n < hotlist.size(); n++) {
			displayHotfolderContent(n);
		}
	}

	/**
	 * Prints debug infos
	 *
	 * @param index
	 *            of the hotfolder, where the information is from
	 */
	public void displayHotfolderContent(int index) {
		AutoLoad all = (AutoLoad) getElementAt(index);
		System.out.println("><><><><><><>  Hotfolder Hot Index =" + index + ", name=" + all.getName() + "----------------");
		for (int n = 0; n < all.jobO.NumberOfImages; n++) {
			System.out.println("<><><> Image nr. " + n + " = " + all.jobO.p[n].images + " ispositioned="
					+ all.jobO.p[n].gi.isPositioned() + " isHidden=" + all.jobO.p[n].isHidden);
		}
		System.out.println("><><><><><><>  ");
	}

	/**
	 * Starts the hotfolder - timer, and connects the drive
	 *
	 * @param drives
	 *            vector of list of local drives
	 * @param timeout
	 *            int timeout value
	 * @return true if success, else false
	 */
	public boolean doStart(Vector drives, int timeout) { // connect to ALL hosts
		// datef is created here, so listLocal must not run before doStart.
		datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		for (int n = 0; n < hotlist.size(); n++) {
			HotFolderProperty hot = (HotFolderProperty) hotlist.elementAt(n);
			if (hot.getHotfolderPath().startsWith("ftp://"))
				hot.ftp = true;
			else
				hot.ftp = false;
			// Local folders keep ft null. FTP folders get a fresh connection in connectHost.
			hot.ft = null;
			if (hot.ftp) {
				if (!connectHost(hot, drives, timeout)) {
					System.out.println("Hotfolder.doStart() no host could be connected !");
					// One failed FTP host aborts the start before the timer runs, so no folder is
					// watched.
					return false;
				}
			}
			System.out.println("Hotfolder.doStart() just initialised =" + hot.getHotfolderPath());
		}
		timer.start();// go !
		return true;
	}

	/**
	 * Returns the hotfolder index
	 *
	 * @return int
	 */
	public int getHotfolderIndex() {
		return hotIndex;
	}

	/**
	 * Sets the hotfolder index
	 *
	 * @param i
	 *            int
	 */
	public void setHotfolderIndex(int i) {
		// An index out of range is ignored and the current index is kept.
		if (i < 0 || i >= hotlist.size())
			return;
		hotIndex = i;
	}

	/**
	 * This method checks if the file is available for too long
	 *
	 * @param hot
	 *            HotFolderProperty
	 */
	public void checkTimeOut(HotFolderProperty hot) { // override always !
	}

	/**
	 * This method is called after checking a file if it has not changed anymore
	 *
	 * @param gf
	 *            GfileObject to work on
	 * @param hot
	 *            the hotfolder property object
	 */
	public void doFileAction(GFileObject gf, HotFolderProperty hot) { // override always !

		if (!hot.ftp) {
			File f = new File(hot.getHotfolderPath(), gf.getFilename());

			if (!f.delete()) {
				System.out.println("Hotfolder.run() can not delete this file, file is busy !");
			}
		} else { // delete via ftp command
			hot.ft.delete(gf.getFilename());
		}

	}

	/**
	 * This method is periodically called to signal to a programm that the hotfolder is processing
	 *
	 * @param hot
	 *            the hotfolder property object
	 */
	public void doLifesign(HotFolderProperty hot) {// override always !

		System.out.println("Hotfolder.doLifesign() hotfolder = " + hot.getHotfolderPath());

	}

	/**
	 * Credentials come only from the drive entry that matches the path, so a path without a drive
	 * entry never connects. The steps run in the order connect, login, change directory, and the
	 * first failure ends the method.
	 */
	private boolean connectHost(HotFolderProperty hot, Vector drives, int timeout) {
		String user, passwd;
		String hotPath;

		hotPath = hot.getHotfolderPath();
		NetTbl nt = new NetTbl();
		NetTbl.Drive d = nt.getLocalDrive(drives, hotPath);

		if (d != null) // if drive is defined, use it
		{
			user = d.getLoginName();
			passwd = d.getPassWord();
		} else {
			System.out.println("Hotfolder.connectHost() can not identify drive: " + hot);
			return false;
		}

		hot.ft = new FtpObject(hotPath, drives, timeout, 0);

		if (hot.ft.getError()) {
			System.out.println(hot.ft.getErrorInfo());
			return false;
		}
		if (!hot.ft.connectHost()) {
			System.out.println(hot.ft.getErrorInfo());
			return false;
		}

		if (!hot.ft.login(user, passwd)) {
			System.out.println(hot.ft.getErrorInfo());
			return false;
		}
		if (!hot.ft.setDir()) {
			System.out.println(hot.ft.getErrorInfo());
			return false;
		}

		return true;
	}

	private boolean listFtp(HotFolderProperty hot) {
		FTPListObject data[];
		data = hot.ft.listDir(null);
		int n = 0, records = 0, s;
		if (data != null)
			records = data.length;
		// Sized for all records, but only accepted files are filled from the front. The unused
		// tail stays null, and readers stop at the first null.
		hot.gfo = new GFileObject[records];

		for (s = 0; s < records; s++) {
			if (isAcceptedFileType(data[s].name, hot.filetype)) { // i want only this filetype listed
				if (!data[s].dir) {
					hot.gfo[n] = new GFileObject();
					hot.gfo[n].filename = data[s].name;
					hot.gfo[n].isDir = false;
					try {
						hot.gfo[n].filesize = data[s].size;
					} catch (NumberFormatException ex) {
						hot.gfo[n].filesize = -1;
					}
					hot.gfo[n].date = data[s].dateString;
					n++;	
				}

			}
		}

		return true;
	}

	/**
	 * Returns true if the filetype can be accepted
	 *
	 * @param f
	 *            filename
	 * @param ext2find
	 *            string of ext
	 * @return boolean if accepted returns true
	 */
	public boolean isAcceptedFileType(String f, String ext2find) {
		boolean imageOk = f.endsWith(ext2find);
		// The type ".Grapholas Image" accepts any extension that Converter reports as a valid
		// image.
		if((ext2find.equalsIgnoreCase(".Grapholas Image"))){
			String fileExt = Converter.getFileType(f, true);
			imageOk = Converter.isValidImage(fileExt);
		}
			// .cf2, .cff and .jdf names are always accepted, whatever type the folder asks for.
			if (imageOk | f.endsWith(".cf2") | f.endsWith(".cff") | f.endsWith(".jdf"))
				return true;
		return false;
	}

	/**
	 * List the content of a local hotfolder
	 *
	 * @param hot
	 *            HotFolderProperty
	 * @return boolean if success is true else false
	 */
	
	public boolean listLocal(HotFolderProperty hot) {
		String[] list;
		File fdes;
		String hotPath;

		hotPath = hot.getHotfolderPath();

		if (hotPath == null) {
			System.out.println("Hotfolder.listLocal() fatal Error: hotfolder directory=" + hotPath);
			System.out.println("Hotfolder.listLocal() stopping hotfolder thread now !");
			// A missing path halts all timer processing, and the folder gets one null entry so
			// checkForChange finds nothing.
			hold = true; // stop lifesign also
			hot.gfo = new GFileObject[1];
			return false;
		}

		fdes = new File(hotPath);
		list = fdes.list();
		if (list == null) {
			System.out.println("Hotfolder.listLocal() can not list hotfolder directory=" + hotPath);
			hot.gfo = new GFileObject[0];
			return false;
		}

		int records = list.length;
		int n = 0;

		hot.gfo = new GFileObject[records];
		String dt;
		long mil;
		boolean isDir;
		for (int i = 0; i < list.length; i++) {
			// Plain concatenation, so the hotfolder path must end with a separator.
			fdes = new File(hotPath + list[i]);
			
			System.out.println("Hotfolder.listLocal() hotpath=|" + hotPath+"|");
			System.out.println("Hotfolder.listLocal() file=" + fdes.getPath() + " required filetype=" + hot.filetype + " isFile=" + fdes.isFile()+ " name="+fdes.getName());
			
			// Only the extension, with its dot, is passed on, so the endsWith tests in
			// isAcceptedFileType work on the extension alone.
			if (fdes.isFile() && checkFileType(fdes.getName(), hot.filetype)) {
				mil = fdes.lastModified();
				Date time = new Date(mil);
				dt = datef.format(time);
				isDir = !fdes.isFile();
				// New entries start with a stability counter of 0.
				hot.gfo[n] = new GFileObject(fdes.getName(), fdes.length(), isDir, dt, 0, mil, false);
				n++;
			}

		}
		return true;
	}

	private boolean checkFileType(String file, String type) {

		String fileExt = Converter.getFileType(file, true);// with Point
		
		return isAcceptedFileType(fileExt, type);
		
	}

	/**
	 * Main method to check the hotfolder changes
	 */
	private synchronized void checkHotfolder() {
		// first backup own list, then list the current, then compare each
		// filename if found, and then do action
		// if the same wait for second compare with ftp or local list
		// important: call the list directory method !!!

		HotFolderProperty hot;
		GFileObject gfo_back[];
		hot = (HotFolderProperty) hotlist.elementAt(hotIndex); // this hotfolder has to be worked on
		// Listing replaces hot.gfo, so the previous listing is copied first and used for the
		// comparison.
		gfo_back = copyGfo(hot.gfo);

		if (hot.ftp)
			listFtp(hot);
		else
			listLocal(hot);
	
		hot = checkForChange(hot, gfo_back);
		checkTimeOut(hot);
		// Round robin: each call checks one folder and moves on to the next.
		hotIndex++;
		if (hotIndex >= hotlist.size())
			hotIndex = 0;
	}

	private synchronized HotFolderProperty checkForChange(HotFolderProperty hot, GFileObject gfo_back[]) {

		int n, c;
		GFileObject tmp;
		for (n = 0; n < hot.gfo.length; n++) { // loop through the directory to check if file has changed and do action !
			System.out.println("Hotfolder.checkForChange() hot.gfo[n]=" + hot.gfo[n]);
			if(hot.gfo[n]!=null)
				tmp = getGFileObject(gfo_back, hot.gfo[n].getFilename());
			else
				tmp=null;
			if (tmp != null) { // means file is available in ftp or local directory listing
				if(hot.gfo[n]!=null){
					if (!hot.gfo[n].getType()) { // check only on files
						System.out.println("Hotfolder.checkForChange() found a file:" + hot.gfo[n].getFilename());
						// The fresh listing starts at 0, so the count must carry over from the
						// backup.
						c = tmp.getIsChanging(); // take the changing information from BACKUP of hotfolder, because
						// incremental counting must be done
						System.out.println("Hotfolder.checkForChange() test now: stable_counter=" + c + " on index="
								+ n);
						if (!testForChange(hot.gfo[n], tmp, hot)) { // test now on tmp and on gfo[n]
							// file is still changing date or size
							hot.gfo[n].setIsChanging(0);
						} else {
							// A file first shows up without a backup entry and gets no count.
							// After that it needs STABLE + 1 unchanged checks in a row. Example:
							// with STABLE = 2, c goes 0, 1, 2 and the action runs on the third
							// check.
							if (c >= hot.STABLE) {
								// file is stable now, do the action on it
								doFileAction(hot.gfo[n], hot);
								System.out.println("Hotfolder.checkForChange() doFileAction done.");
							} else {
								c++; // increase counter of stability!
								hot.gfo[n].setIsChanging(c);
							}
						}

					}
				}

			}
		}

		return hot;

	}

	/**
	 * A rename to TMPNAME and back that succeeds is taken to mean no other process is writing the
	 * file. Only then are size and date compared.
	 */
	private synchronized boolean testForChange(GFileObject tmp, GFileObject back, HotFolderProperty hot) {

		boolean ready = false;
		String hotPath;
		hotPath = hot.getHotfolderPath();

		// rename backup to temp object and after test rename it back
		if (!hot.ftp) { // rename the local file with temp name
			File f = new File(hotPath, tmp.getFilename());
			File ftmp = new File(hotPath, TMPNAME); // force name on temp !
			if (f.renameTo(ftmp)) {
				ready = true;
				if (!ftmp.renameTo(f)) {
					System.out.println("Sorry could not rename the file back to what it was !!");
					ready = false;
					// stop halts every later timer tick for all folders. The file may be left
					// under TMPNAME.
					stop = true; // BIG PROBLEM, could NOT rename back to what it was, so something is going wrong just
					// here !
				}
			} else {
				ready = false; // could not rename, there must be some writing process on this file
			}
		} else { // FTP rename it with new name temp name
			if (hot.ft != null) {
				if (hot.ft.renameTo(tmp.getFilename(), TMPNAME)) {
					ready = true;
					if (!hot.ft.renameTo(TMPNAME, tmp.getFilename())) { // now revert back to the real name
						System.out.println("Sorry could not rename the file back to what it was !!");
						ready = false;
						stop = true; // BIG PROBLEM, could NOT rename back to what it was, so something is going wrong
						// just here !
					}

				} else {
					ready = false; // drop, can not rename, so do not do anything, test again later
				}
			}
		}

		if (!ready)
			return ready;
		// Local dates are formatted to whole seconds, so a change within the same second shows
		// only through the size.
		if (tmp.getFilesize() != back.getFilesize()) {
			System.out.println("testForChange on file:" + tmp.getFilename() + " size is still changing !");
			ready = false;
		}
		if (!tmp.getDate().equalsIgnoreCase(back.getDate())) {
			System.out.println("testForChange on file:" + tmp.getFilename() + " date is still changing!");
			ready = false;
		}
		return ready;
	}

	private GFileObject getGFileObject(GFileObject[] g, String name) {
		if (g == null || g.length <= 0)
			return null;
		for (int i = 0; i < g.length; i++) {
			// Arrays are filled from the front, so the first null ends the search.
			if(g[i]==null)
				return null;
			if (g[i].getFilename().equals(name))
				return g[i];
		}
		return null;
	}
	private GFileObject[] copyGfo(GFileObject o[]){
		GFileObject b[]=null;
		int i;
		if(o==null || o.length<=0)
			return b;
		b=new GFileObject[o.length];
		for(i=0;i<o.length;i++){
			if(o[i]==null)
				break;
			String name=o[i].getFilename();
			String date=o[i].getDate();
			long size=o[i].getFilesize();
			boolean type=o[i].getType();
			int change=o[i].getIsChanging();
			// The stability counter is copied along, so counting goes on across listings.
			b[i]=new GFileObject(name,size, type, date,change, o[i].millis,o[i].byDate);
		}
		return b;
		
	}
	/**
	 * This method is called by the Guithread timer
	 *
	 * @param e
	 *            ActionEvent
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// stop is final for this object. hold pauses processing until it is cleared.
		if (stop | hold)
			return;
		if ((!hold) & (step == 0)) {
			// hold also keeps the lifesign from running while a check is in progress.
			hold = true; // locking
			checkHotfolder();
			hold = false; // unlock
		}
		if (!hold) { // otherwise no lifesign allowed
			step++;
			// step 0 runs a check, steps 1 to sleepstep send lifesigns, and then step returns to
			// 0. Example: with sleepstep 8 there is a check every 9 ticks, which is 2250 ms.
			if (step > sleepstep) {
				step = 0;
			} else {
				HotFolderProperty hot;
				// hotIndex has already moved on, so the lifesign names the folder to be checked
				// next.
				hot = (HotFolderProperty) hotlist.elementAt(hotIndex); // this hotfolder has to be worked on
				doLifesign(hot);
			}
		}
	}
}

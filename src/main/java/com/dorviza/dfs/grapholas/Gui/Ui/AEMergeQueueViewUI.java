/*
 * Shows a modal dialog for choosing a merge queue and one of its image sets, then hands that
 * choice back to gui.aes. The constructor registers the dialog as gui.aq, lays out the queue table
 * (qui), the image-set list (imageSet) and an ImageSetUi, loads the data with filterList and shows
 * itself. filterList rebuilds myQList from the image sets the service returns, and setBusyState
 * marks held queues and refreshes both tables. The selected row of qui.first indexes myQList, and
 * selectImageSet narrows imageSets to that queue.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.Models.AeQueueObject;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class AEMergeQueueViewUI extends JDialog {

	private static final long serialVersionUID = 786423222345L;
	
	Dimension size;
	GuiMain gui;
	boolean open=false;
	
	public QueueFilterUi qui;
	public QueueImageListUi imageSet;
	public ImageSetUi isUi;
	public GroupInfo ginfo;
	public boolean cancel = false;
	public JButton quit;
	public JButton refresh;
	public TextInputPanel input;
	public TextInputModel tm;
	public String filterText = "";
	public boolean allowXL = true;
	
	public Color green = new Color(200, 250, 200);
	public Color red = new Color(250, 200, 200);
	public Color white = new Color(14737632);
	public Color blue = new Color(251, 119, 32);
	Vector<Hashtable<String, Object>> imageSets;
	Vector<AeQueueObject> myQList;
	public Vector<Hashtable<String, Object>> imageSetInQueue;
	public Vector<String> imagesInSelectedSet;
	Hashtable<String, Object> selectedQueue = null;
	
	
	/**
	 * Clears gui.aes.selectedQueue and imageSet first, so a dialog closed without the quit button
	 * leaves no earlier choice behind.
	 */
	public AEMergeQueueViewUI(GuiMain gui) {
		super(gui, true);
		this.gui = gui;
		this.gui.aq = this;
		myQList = null;
		this.gui.aes.selectedQueue = null;
		this.gui.aes.imageSet = null;
		setWLocation();
		
		tm = new TextInputModel("", gui.evo.blang.getText(206));
		tm.addChangeListener( new ValueChangeListener() {
			public void valueChanged(ValueChangeEvent e) {
				TextInputModel m = (TextInputModel) e.getSource();
				// Only records the text; the list is filtered when the refresh button is pressed.
				filterText = (String) m.getValue();
			}
		});
		
		input = new TextInputPanel(tm);
		ImageIcon ico = Converter.getIcon(null, this.gui.evo.glf.refresh_2);
		refresh = new JButton(ico);
		refresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Re-reads the data with the current filter, then selects the first queue row if
				// the table has any.
				filterList(filterText);
				qui.updateTable();
				QueueFilterUi.ServerModel m = (QueueFilterUi.ServerModel) qui.first.getModel();
				if(m.getRowCount() > 0)
					qui.first.setRowSelectionInterval(0, 0);
			}
		});
		refresh.setToolTipText(gui.evo.blang.getHelp(201));
		quit = new JButton(" " + gui.evo.blang.getText(1153) + " ");
		int bd = 5;
		quit.setBorder(BorderFactory.createLineBorder(getBackground(), bd));
		quit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Copies the choice into gui.aes only when an image set is selected; otherwise
				// gui.aes keeps the nulls set by the constructor and the dialog just closes.
				Hashtable<String, Object> set = imageSet.getSelectedSet();
				if(set != null ) {
					gui.aes.imageSetInQueue = set;
					gui.aes.selectedQueue = selectedQueue;
				}
				setVisibleOff();
			}
		});
		quit.setEnabled(false);
		JPanel bu = new JPanel();
		bu.setLayout(new BorderLayout());
		JPanel refr = new JPanel();
		refr.add(input.la);
		refr.add(input.ptf);
		refr.add(refresh);
		bu.add("East", refr);
		bu.add("West", quit);
		qui = new QueueFilterUi(gui);
		ginfo = new GroupInfo(gui, this);
		
		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		imageSet = new QueueImageListUi(gui, this);
		isUi = new ImageSetUi(gui);
		JPanel tables = new JPanel();
		tables.add(qui);
		tables.add(imageSet);
		tables.add(isUi);
		pane.add("Center", tables);
		JPanel bott = new JPanel();
		bott.setLayout(new BorderLayout());
		bott.add("North", ginfo);
		bott.add("South", bu);
		pane.add("South", bott);
		
		setContentPane(pane);
		
		// Width is the sum of the three panels' preferred widths plus 60, e.g. 300 + 200 + 250 +
		// 60 = 810; height is fixed at 620, and the same size also serves as the minimum.
		int w = isUi.preferredWidth + imageSet.preferredWidth + qui.preferredWidth;
		w += 60;
		Dimension d = new Dimension(w, 620);
		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);
		pack();
		// Centers again now that pack has fixed the real size; the call at the top ran before any
		// size was set.
		setWLocation();
		

		addWindowListener(new WDListener());

		// Loads the unfiltered list before showing, so the first queue row can be preselected.
		filterList("");
		QueueFilterUi.ServerModel m = (QueueFilterUi.ServerModel) qui.first.getModel();
		if(m.getRowCount() > 0)
			qui.first.setRowSelectionInterval(0, 0);
		setTitle(gui.evo.blang.getText(1079));
		// The dialog is modal, so this call blocks until setVisibleOff hides it and the
		// constructor returns only after the user has closed the dialog.
		setVisibleOn();
	}
	
	
	class WDListener extends WindowAdapter {
		public void windowClosing(WindowEvent ev) {
			AWTEvent event = (AWTEvent) ev;
			// Closing the window counts as cancel, unlike the quit button, which leaves cancel
			// false.
			if( event.getID() == WindowEvent.WINDOW_CLOSING) {
				cancel = true;
				setVisibleOff();
			}
		}
	}
	
	
	public int getSelectedQueue() {
		return qui.first.getSelectedRow();
	}
	
	
	/**
	 * Uses the selected row index directly as a position in myQList, so the table rows must follow
	 * myQList's sorted order; returns null when the list is empty or no row is selected.
	 */
	public String getSelectedQueueName() {
		String ret = null;
		if(myQList != null && myQList.size() > 0) {
			int sel = getSelectedQueue();
			if(sel >= 0) {
				ret = myQList.elementAt(sel).getQueueName();
			}
		}
		return ret;
	}
	
	
	/**
	 * Returns false for a null or empty list, a negative index, or an index past the end, whose
	 * exception is caught.
	 */
	public boolean queueIsBusy(int n) {
		boolean ret = false;
		if(myQList != null && myQList.size() > 0 && n >= 0) {
			int sel = n;
			try {
				AeQueueObject o = myQList.elementAt(sel);
				ret = o.onHold;
			}
			catch(Exception e) {}
		}
		return ret;
	}
	
	
	/**
	 * Case-insensitive linear search; returns the first match or null.
	 */
	public AeQueueObject getQueueByname(String name) {
		if(myQList != null && myQList.size() > 0) {
			for(int n=0;n<myQList.size();n++) {
				AeQueueObject o = myQList.elementAt(n);
				if(o.getQueueName().equalsIgnoreCase(name))
					return o;
			}
		}
		return null;
	}
	
	
	/**
	 * Keeps every image set whose MQ entry equals q ignoring case; the result is an empty vector,
	 * never null, when nothing matches.
	 */
	public Vector<Hashtable<String, Object>> selectImageSet(String q) {
		Vector<Hashtable<String, Object>> ret = new Vector<Hashtable<String,Object>>();
		if(imageSets != null && imageSets.size() > 0) {
			for(int n=0; n<imageSets.size(); n++) {
				Hashtable<String, Object> o = imageSets.elementAt(n);
				String a = (String) o.get("MQ");
				if(a.equalsIgnoreCase(q))
					ret.addElement(o);
			}
		}
		return ret;
	}
	
	
	/**
	 * Each distinct queue name, compared ignoring case, yields one AeQueueObject, so five image
	 * sets on two queues give two entries. myQList is replaced before the loop because
	 * getQueueByname searches it for duplicates.
	 */
	public void filterList(final String text) {
		// Any exception ends the rebuild at that point without a message, leaving myQList as far
		// as it got and skipping setBusyState.
		try {
			imageSets = gui.aes.aeService.getImageSets(null, text);
			myQList = new Vector<AeQueueObject>();
			for(int n=0; n<imageSets.size(); n++) {
				Hashtable<String, Object> o = imageSets.elementAt(n);
				Object queue = o.get("MQ");
				AeQueueObject ob = getQueueByname((String)queue);
				if(ob == null) {
					ob =  new AeQueueObject((String) queue);
					myQList.addElement(ob);
					// The queue already chosen in gui.aes gets the owner Myself.
					if(ob.getQueueName().equalsIgnoreCase(gui.aes.getSelectedQueueName()))
						ob.setOwner("Myself");
				}
				System.out.println("Filtered: queue=" + queue + " anz=" + o.get("C-Count"));
			}
		
			// Sorts by name with case-sensitive compareTo, although duplicates were merged
			// ignoring case.
			Collections.sort(myQList, new Comparator<AeQueueObject>() {
				public int compare(AeQueueObject o1, AeQueueObject o2) {
					String n1 = o1.getQueueName();
					String n2 = o2.getQueueName();
					return n1.compareTo(n2);
				}
			});
			setBusyState();
		} catch(Exception e) {
		}
	}
	
	
	/**
	 * For each queue, copies the Busy flag of the gui.aes queue whose Name matches ignoring case;
	 * a queue with no match keeps its previous hold state. Both tables are refreshed afterward.
	 */
	public void setBusyState() {
		Vector<Hashtable<String, Object>> qs = gui.aes.getQueues();
		for(int n=0; n<myQList.size(); n++) {
			AeQueueObject o = myQList.elementAt(n);
			String myQueue = o.getQueueName();
			for(int q=0; q<qs.size(); q++) {
				Hashtable<String, Object> qn = qs.elementAt(q);
				String qname = (String) qn.get("Name");
				if(qname.equalsIgnoreCase(myQueue)) {
					boolean busy = (Boolean) qn.get("Busy");
					o.setHoldState(busy);
				}
			}
		}
		imageSet.updateTable();
		qui.updateTable();
	}
	
	
	/**
	 * If no queue is selected, imageSetInQueue keeps its previous value before the image-set table
	 * is refreshed; the first image set is then selected when there is one.
	 */
	public void selectQueue() {
		String queueName = getSelectedQueueName();
		if(queueName != null) {
			imageSetInQueue = selectImageSet(queueName);
		}
		imageSet.updateTable();
		if(imageSetInQueue.size() > 0 && imageSet.table.getRowCount() > 0) {
			imageSet.table.setRowSelectionInterval(0, 0);
		}
	}
	
	
	
	/**
	 * Resets cancel so a reopened dialog doesn't report an earlier close, and sets the queueView
	 * flag on gui.mtb.model.
	 */
	public void setVisibleOn() {
		open = true;
		cancel = false;
		gui.mtb.model.queueView = true;
		gui.mtb.model.setEnabled(true);
		setVisible(true);
	}
	
	
	/**
	 * Only hides the dialog; its data and selections remain for the next setVisibleOn.
	 */
	public void setVisibleOff() {
		open = false;
		setVisible(false);
	}
	
	
	/**
	 * Centers over the main window: with gui at (100, 50), size 1000x800 and a dialog of 810x620,
	 * the location is (195, 140).
	 */
	public void setWLocation() {
		Point eloc = gui.getLocationOnScreen();
		Dimension gSize = gui.getSize();
		Dimension d = getSize();
		int x = eloc.x + (gSize.width  - d.width)  / 2;
		int y = eloc.y + (gSize.height - d.height) / 2;
		setLocation(x, y);
	}

}

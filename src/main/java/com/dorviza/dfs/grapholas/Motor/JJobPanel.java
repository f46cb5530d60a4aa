/*
 * Shows the motor dialog's job list as a single-selection table with job, plate and status columns
 * inside a scroll pane. Rows come from MyTableModel over md.model.jobs. The custom renderer colors
 * each row by load failure, beam info and alternating stripes, and puts a shared ProgressBar in
 * the job cell of the job whose Id matches the model's progressJobId. setProgressInfo and
 * clearProgressInfo change that progress state, refresh the table and restore the selected row.
 * Mouse presses open a priority popup, a JobInfo window or a preview, and selection changes push
 * the chosen job into md.model; selRow is shared by both listeners and getSelectedJob.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Components.IconStatus;
import com.dorviza.dfs.grapholas.Models.LabelModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.ProgressBar;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ShowPreView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class JJobPanel extends JScrollPane implements ValueChangeListener {

	public MyTableModel				myModel;
	MotorDialog						md;
	LabelModel						lmodel;
	ArrayList<LabelModel>			statusModels;
	//---------------------------------------------------------------------------------------debug
	private boolean				DEBUG					= false;						// Debug
	public JTable					table;

	JPopupMenu						popup;
	JCheckBoxMenuItem[]				prios;

	/**
	 * Sample texts, one per column in column order, rendered by initColumnSizes to measure cell
	 * widths.
	 */
	public final Object[] 			longValues 			= { "test_test_test_testjob_Job jhgsjhgdsjhgs jhsagjhsdaghdsgsdaghgsda", "---dph 45---", "LOADING -  ---------" };

	final String[] columnNames = { "Job", "Plate", "Status" };

	int								selRow;
	/**
	 * Row the priority popup was opened for; -1 means no popup is pending.
	 */
	int								rowOfPopup			= -1;

	public ProgressBar				progress;
	/**
	 * When false, the renderer keeps the plain label even for the job being loaded.
	 */
	public boolean					doProgressInfo		= true;

	public JJobPanel(MotorDialog m) {
		md = m;

		myModel = new MyTableModel(m, columnNames);
		table = new JTable(myModel);
		table.getTableHeader().setReorderingAllowed(false);	
		// Viewport height is 200 when the dialog is collapsible, otherwise 280.
		table.setPreferredScrollableViewportSize(new Dimension(450, md.collabsible ? 200 : 280));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		table.setDefaultRenderer(String.class,		new MyTableCellRenderer());
		table.setDefaultRenderer(Integer.class,		new MyTableCellRenderer());
		table.setDefaultRenderer(Double.class,		new MyTableCellRenderer());
		table.setDefaultRenderer(IconStatus.class,	new MyTableCellRenderer());		
		
		initColumnSizes(table, myModel);

		setViewportView(table);
		table.setColumnSelectionAllowed(false);	
		
		if (!md.model.isCrystal)			
			table.setRowHeight(20);
		else
			table.setRowHeight(35);

		ListMouseListener lma = new ListMouseListener(table);
		table.addMouseListener(lma);
		this.addMouseMotionListener(md.motion);
		table.addMouseMotionListener(md.motion);

		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(new MyListSelectionListener());

		// Selecting the first row fires MyListSelectionListener, so the first job's details show
		// at once.
		if (md.model.jobs.size() > 0)
			this.setSelectedRow(0);	

		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				System.out.println("prio=" + ev.getActionCommand() + " on row=" + rowOfPopup);
				if (rowOfPopup >= 0) {
					// Each popup item's label is its priority digit, so the action command is
					// parsed as the new priority.
					int prio = Converter.getInt(ev.getActionCommand(), 4);

					// change prio on certain job
					Jobs.Job j = md.model.jobs.elementAt(rowOfPopup);
					// A command goes out only when the priority really changes, with a parameter
					// such as "ID=<job id> PRI=3".
					if (j.prio != prio) {
						String par = "ID=" + j.getId() + " PRI=" + prio;
						md.sendInfo(Gravd_Commands.CMD_SETPRI, par);
					}
				}
				// Reset after every action, so a later menu action without a fresh right click on
				// the status column changes nothing.
				rowOfPopup = -1;
			}
		};

		// Make a popup menu ...
		popup = new JPopupMenu();
		// Ten check items for priorities 0 to 9; shortcut 0 means no accelerator is set.
		prios = new JCheckBoxMenuItem[10];
		for (int n = 0; n < prios.length; n++) {
			prios[n] = getMItem("" + n, 0, al);
			popup.add(prios[n]);
		}	

	}


	
	public void setProgressInfo(String jobId, double mbps, double percent) {
		myModel.progressJobId = jobId;
		myModel.progressSpeed = mbps;
		// Rounds half up for non-negative input, for example 42.5 becomes 43 and 42.4 becomes 42.
		myModel.percent = (int) (percent + 0.5);
		String speed = Converter.formatDouble(mbps, 8, 1);
		myModel.speedString = "  @ " + speed + "Mb/s";
		// The selected row is saved before the model refresh so it can be selected again
		// afterwards.
		int sel = table.getSelectedRow();
		myModel.updateTable();
		if (sel >= 0)
			setSelectedRow(sel);
	}

	public void clearProgressInfo() {
		myModel.progressJobId = null;
		myModel.progressSpeed = 0.0;
		myModel.percent = 0;
		// Dropping the bar makes the renderer build a new one, with the current row colors, for
		// the next loading job.
		progress = null;

		// repaint job list
		int sel = table.getSelectedRow();
		myModel.updateTable();
		if (sel >= 0)
			setSelectedRow(sel);
	}

	/**
	 * Only IconStatus sources are handled; each job whose identity matches the icon's parent has
	 * its row refreshed.
	 */
	@Override
	public void valueChanged(ValueChangeEvent e) {
		// Update one row in table
		if (e.getSource() instanceof IconStatus) {
			IconStatus is = (IconStatus) e.getSource();
			// find  row
			for (int n = 0; n < md.model.jobs.size(); n++) {
				Jobs.Job j = md.model.jobs.elementAt(n);
				if (j == is.parent) {
					// update!
					myModel.updateTableRow(n);
				}
			}
		}
	}

	public JCheckBoxMenuItem getMItem(String label, int shortCut, ActionListener al) {
		JCheckBoxMenuItem mi = new JCheckBoxMenuItem(label);
		if (shortCut != 0)
			mi.setAccelerator(KeyStroke.getKeyStroke(shortCut, InputEvent.CTRL_MASK));
		mi.addActionListener(al);
		return mi;
	}

	public void setEnable(boolean st) {
		table.setEnabled(st);
	}

	public void setSelectedRow(int row) {
		table.getSelectionModel().setSelectionInterval(row, row);
	}

	/**
	 * Returns the index of the last job whose status is I_LOADFAIL, or 0 when none fails or the
	 * list is empty.
	 */
	public int findLoadFailItem() {
		int fail = 0;
		String tmp = null;
		for (int n = 0; n < md.model.jobs.size(); n++) {
			Jobs.Job j = md.model.jobs.elementAt(n);
			tmp = j.file;
			if (j.status == Jobs.I_LOADFAIL)
				fail = n;
		}
		return fail;
	}

	/*
	 * Sets fixed preferred widths for the job, plate and status columns.
	 */
	public void initColumnSizes(JTable table, MyTableModel model) {
		TableColumn column = null;
		Component comp = null;
		int headerWidth = 0;
		int cellWidth = 0;
		Object[] longValues = this.longValues;

		for (int i = 0; i < columnNames.length; i++) {
			column = table.getColumnModel().getColumn(i);

			// Renders column i's sample text with the renderer for that column's class, as a
			// measuring component.
			comp = table.getDefaultRenderer(model.getColumnClass(i)).getTableCellRendererComponent(table, longValues[i], false, false, 0, i);
			
			// The cast is guarded, so a renderer component that is not a JLabel is simply left as
			// it is.
			try {
				((JLabel) comp).setHorizontalAlignment(JLabel.CENTER);
			} catch (Exception e) {
				;// ignore
			}
			cellWidth = comp.getPreferredSize().width;

			if (DEBUG) {
				System.out.println("Initializing width of column " + i + ". " + "headerWidth = " + headerWidth + "; cellWidth = " + cellWidth);
			}
			// The model's nSpace is set to 160 and reused as the job column's width.
			myModel.nSpace = 160;
			if (i == 0) {
				column.setPreferredWidth(myModel.nSpace);
			} else if (i == 1) {// plate names
				column.setPreferredWidth(70);
			} else if (i == 2) { // status pic
				column.setPreferredWidth(15);
			}			
		}
	}

	// --------------------------------------------------------------------------------------------
	class TableLabel extends JLabel {
		public TableLabel() {

		}
	}

	// -------------------------------------------------------------------------------------------
	class MyTableCellRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// The value passed in is replaced by the model's current value for this row and
			// column.
			value=myModel.getValueAt(row, column);
			if (value != null) {
				if(value instanceof IconStatus) {
					IconStatus ic=(IconStatus)value;
					label.setIcon(((IconStatus) value).getIcon());
					label.setText("");
					label.setToolTipText(ic.getToolTipText());					
				}
				else {
					label.setText(value.toString());
				}
			}
			else { 
				label.setText("");
			}

			if (value != null) {
				if (column == 1) {
					// Plate and job cells get a localized help prefix before the cell text in
					// their tooltip.
					label.setToolTipText(md.evo.blang.getHelp(425) + " " + value.toString());
				} else
				if (column == 0) {
					label.setToolTipText(md.evo.blang.getHelp(426) + " " + value.toString());
				}
			}

			// -------------- progress bar
			Jobs.Job j = null;
			boolean fail = false;
			boolean hasBeamInfo = false;
			boolean isLoading = false;
			String name = "";
			// Failures in the lookup, such as a row outside the list or a null Id, are swallowed,
			// leaving the flags false.
			if (md.model.jobs.size() > 0)
				try {
					j = md.model.jobs.elementAt(row);
					fail = (j.status == Jobs.I_LOADFAIL);
					// Beam info counts when the job has beams >= 0 and either showBeamInfo or
					// service mode is on.
					hasBeamInfo = (j.beams >= 0) & (md.mProps.showBeamInfo | md.serviceMode);
					isLoading = j.Id.equalsIgnoreCase(myModel.progressJobId);
					name = j.file;

				} catch (Exception e) {
				}

			boolean doProgress = false;
			Color col;
			// Selected rows use the table's selection colors; a loading job's cell gets a bar
			// built with the selection foreground.
			if (isSelected) { //row => selected row
				col = table.getSelectionForeground(); //setforground ->selection forground
				label.setForeground(col);
				label.setBackground(table.getSelectionBackground());//setbackground ->selection background
				if (isLoading & column == 0) {
					// show progress
					doProgress = doProgress(col, j.file);
				}
			} else {
				// Failed rows only change the foreground; the background stays as the superclass
				// set it.
				if (fail) {
					label.setForeground(md.evo.glf.alcol);
				} else {

					label.setForeground(md.evo.glf.fg);
					// Plain rows alternate between tbg on even rows and 0xE0E0E0 on odd rows, and
					// beam-info rows between 0xE0FFE0 and 0xD0E0D0.
					int rest = row % 2;
					if (isLoading & column == 0) {
						// show progress
						col = rest == 0 ? md.evo.glf.tbg : new Color(0xE0E0E0);
						doProgress = doProgress(col, j.file);
					} else if (!hasBeamInfo) {
						col = rest == 0 ? md.evo.glf.tbg : new Color(0xE0E0E0);
					} else {
						col = rest == 0 ? new Color(0xE0FFE0) : new Color(0xD0E0D0);
					}
					label.setBackground(col);
				}
			}
			label.setHorizontalAlignment(JLabel.LEFT);			
			// The status column is indented 20 pixels on the left, and the other columns 6 pixels.
			if(column==2)
				label.setBorder(new EmptyBorder(0,20,0,3));
			else if(column==3)
				label.setBorder(new EmptyBorder(0,20,0,3));	
			else
				label.setBorder(new EmptyBorder(0,6,0,3));	
				
			// For the loading job's cell the shared bar replaces the label entirely.
			if (!doProgress)
				return label;
			else
				return progress;

		}

		/**
		 * The bar is created only while progress is null; later calls reuse it and refresh its
		 * percent and text. A trailing
		 * "_cdi" is cut from the base name, for example "a_cdi" becomes "a". When doProgressInfo
		 * is false the label is shown.
		 */
		private boolean doProgress(Color col, String name) {
			// The colors are fixed when the bar is built, so later rows reuse the first colors
			// until clearProgressInfo drops the bar.
			if (progress == null & doProgressInfo) {
				progress = new ProgressBar(md.evo.glf.fg, col);//set front and backgroud color
			}
			if (doProgressInfo) {
				progress.setValue(myModel.percent);
				String na = Converter.getBaseName(name);
				// The guard also covers a null base name, which then goes to the progress string
				// unchanged.
				try {
					if (na.endsWith("_cdi"))
						na = na.substring(0, na.length() - 4);
				} catch (Exception e) {
				}
				progress.setString(myModel.getProgressString(na));
			}
			return doProgressInfo;
		}
	}

	/**
	 * selRow comes from the last mouse press or selection; any failing lookup, such as -1 after a
	 * click below the rows, returns null.
	 */
	public Jobs.Job getSelectedJob() {
		try {
			return md.model.jobs.elementAt(selRow);
		} catch (Exception e) {
			return null;
		}
	}


	// Mouse listener for the job table: priority popup, job info and preview.
	class ListMouseListener extends MouseAdapter

	{
		JTable				tableView;
		JobInfo pi = null;

		public ListMouseListener(JTable tableView)
		{
			this.tableView = tableView;
		}
		

		/**
		 * Hiding on release means the JobInfo window opened by a right press stays up only while
		 * the button is held.
		 */
		public void mouseReleased(MouseEvent e) {
			// without popup!
			if (pi != null) {
				pi.setVisible(false);
				pi = null;
			}
		
		}
		
		public void mousePressed(MouseEvent e)
		{
			int button_now = e.getModifiers();
			TableColumnModel columnModel = tableView.getColumnModel();
			int viewColumn = columnModel.getColumnIndexAtX(e.getX()); //view->model colum
			int column = tableView.convertColumnIndexToModel(viewColumn);
			// rowAtPoint yields -1 when the press is below the last row.
			selRow = tableView.rowAtPoint(e.getPoint());
			
			boolean show = true;
			// the first job is only accessible while the motor is in none of these states
			boolean enabled=md.Connection & md.model.getMStatus()!=5 &  md.model.getMStatus()!=1;
			boolean ena=enabled & md.model.getMStatus()!=4 & md.model.getMStatus()!=6;
			
			if(selRow==0)
				show=ena;
			
			// Right presses are ignored in automatic mode.
			if (!md.automatic && (button_now & md.right_Button_Mask) > 0) {
				// show popup !
				MyTableModel mytm = (MyTableModel) tableView.getModel();

				if (e.getClickCount() >= 1) {
					// On the status column the item matching the job's current priority is checked
					// before the popup shows.
					if (column == 2) {
						if (show) {
							Jobs.Job j = md.model.jobs.elementAt(selRow);
							for (int n = 0; n < prios.length; n++) {
								if (j.prio == n)
									prios[n].setSelected(true);
								else
									prios[n].setSelected(false);
							}
							rowOfPopup = selRow;
							popup.show(e.getComponent(), e.getX(), e.getY());
						}
					}

					else if (show) { // show job info				
							// align info with click point!
						Component comp = e.getComponent();
						Point po=comp.getLocationOnScreen();
						Jobs.Job j = md.model.jobs.elementAt(selRow);
						// The info window is placed at the click point in screen coordinates, the
						// component's screen position plus the event offset.
						pi = new JobInfo(md, md.evo, j, selRow, new Point(po.x+e.getPoint().x,po.y+e.getPoint().y));
					}
				}
			} else
			if ((button_now & md.left_Button_Mask) > 0) {
				// Any left press enables the job controls, whatever row was hit.
				md.model.setJobEnable(true);
				if (e.getClickCount() > 1 & show) {
					// doubleClick: show preview image!
					Jobs.Job j = md.model.jobs.elementAt(selRow);
					// A preview needs preInfo; when a previewUrl exists, the image is first
					// requested with CMD_GET_LENTAG and flagged as loading.
					if (j.preInfo != null) {
						if (j.previewUrl != null) {
							md.evo.previewImageLoading = true;
							md.sendInfo(Gravd_Commands.CMD_GET_LENTAG, j.previewUrl);
						}
						ShowPreView sp = new ShowPreView(md, md.evo, j, j.preInfo, j.preObj);
						sp.setVisible(true);
					}

				}
			}

		}
	}   // End ListMouseListener




	// Selection listener: shows the details of the selected job.
	class MyListSelectionListener implements ListSelectionListener

	{

		public void valueChanged(ListSelectionEvent e)
		{
			// Intermediate events are skipped, so each selection is handled once.
			if (e.getValueIsAdjusting()) {
				// The mouse button has not yet been released
				return;
			}

			ListSelectionModel lsm = (ListSelectionModel) e.getSource();

			if (!lsm.isSelectionEmpty())

			{
				// With single selection the minimum index is the selected row.
				selRow = lsm.getMinSelectionIndex();  //	Find out which  row is selected.
				if (md.model.jobs.size() > 0)
				{
					Jobs.Job j = md.model.jobs.elementAt(selRow);
					if (j == null)
						return;

					// The selected job's details go to the model, which enables the job controls.
					md.model.setJobDetails(j);
					md.model.setJobEnable(true);
				}

			}
		}
	}
}

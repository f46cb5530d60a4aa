/*
 * Shows the jobs in evo.allJobs as a four-column Swing table with job name, plate name, status
 * icon and an action column that shows each job's own cell panel. The inner model reads every row
 * by index straight from evo.allJobs and keeps no copy, so a change to that list appears only
 * after updateTable, updateTableRow or updateValues fires a model event. The renderer stripes
 * rows, marks jobs whose status is Jobs.I_LOADFAIL and, for the action column, refreshes and
 * returns the job's panel. The editor hands back that same panel so it can take clicks. Mouse
 * presses store the clicked row in selRow, menu actions set eventType, and fireStateChanged
 * notifies the listeners added through addChangeListener.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Components.IconStatus;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Motor.Jobs.Job;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.MyJToolTip;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class MyJobTable implements ActionListener
{
	EnvironmentObject evo;

	public JTable table;
	public final Object[] longValues =
																		{ "Kiss cut or pen k,kjsasasdasdadddddddd", "Kiss cut or pensdasdasdasasdasdddddddda", "einbildnamefdfd", "hsf\u00f6lhsfih\u00f6ljh" };
	/**
	 * The first three names are replaced in the constructor with text from evo.blang, and only
	 * "Action" keeps its literal value; getColumnCount takes the column count from this array's
	 * length.
	 */
	final String[]																	columnNames =
																										{ "Job", "Plate", "Status", "Action" };

	public MyTableModel																myModel;
	Color																					tbg			= Color.white;
	Color																					fg			= Color.black;
	Color																					alcol		= Color.red;
	MyJToolTip																		mytt;
	/**
	 * Row under the last mouse press. JTable.rowAtPoint gives -1 when the press falls below the
	 * last row, so readers must expect -1 even after a click.
	 */
	public int																		selRow	= -1;

	protected Vector																listenerArray	= new Vector();
	String																				title		= "Job Info:";
	JMenuItem																			menu1;
	JMenuItem																			menu2;
	JMenuItem																			menu3;
	/**
	 * Local host address, or the loopback address when the lookup throws.
	 */
	String																				dfs_address	= null;

	public MyJobTable(EnvironmentObject evo)
	{
		this.evo = evo;

		try
		{
			InetAddress niadr = java.net.InetAddress.getLocalHost();
			dfs_address = niadr.getHostAddress();
		} catch (Exception ex)
		{
			dfs_address = "127.0.0.1";
		}

		// This must run before the JTable is built so that the header takes the translated names
		// from getColumnName.
		columnNames[0] = evo.blang.getText(385);
		// Job
		columnNames[1] = evo.blang.getText(466);
		// Plate
		columnNames[2] = evo.blang.getText(127);
		// Status

		myModel = new MyTableModel();
		table = new JTable(myModel);

		table.setRowHeight(25);
		table.setBackground(tbg);
		table.setForeground(fg);

		table.setPreferredScrollableViewportSize(new Dimension(-1, 250));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// The renderers and the editor are chosen by the class that getColumnClass reports: String
		// for columns 0 and 1, IconStatus for 2, Job for 3.
		table.setDefaultRenderer(String.class, new MyTableCellRenderer());
		table.setDefaultRenderer(IconStatus.class, new MyTableCellRenderer());
		table.setDefaultRenderer(Job.class, new MyTableCellRenderer());
		table.setDefaultEditor(Job.class, new MyCellEditor());

		// Needs the column model that the JTable created from myModel, so it has to come after the
		// table is constructed.
		initColumnSizes(table, myModel);

		table.setColumnSelectionAllowed(false);

		MyJobTable.ListMouseListener lma = new ListMouseListener(table);

		table.addMouseListener(lma);

		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(new MyListSelectionListener());

	}

	/**
	 * Set to 1 when the source is menu1 and to 2 when it is menu2; any other source leaves the
	 * previous value.
	 */
	public int eventType = 0;

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object o = e.getSource();

		if (o == menu1)
			eventType = 1;
		else if (o == menu2)
			eventType = 2;
	}

	public void updateValues(Job j)
	{
		updateIconState(j);

		((AbstractTableModel) table.getModel()).fireTableDataChanged();
	}

	/**
	 * Looks up the plate by the job's plate name, but a clone of the job's own pe takes its place
	 * when one is set; if cloning throws, the looked-up plate stays in use. Icon 1 needs both main
	 * UV on the plate and evo.getHasUV(), icon 2 needs back UV and evo.hasBE(), and icon 3 follows
	 * aeID.
	 */
	public void updateIconState(Job j)
	{
		PlateElement pe = evo.plates.elementAt(j.getPlateName());
		// --- Update Icons and tooltips-----------------------------------------------
		if (j.pe != null)
		{
			try
			{
				pe = j.pe.clone();
			} catch (Exception e)
			{
			}
			;
		}

		j.setIconVisible(1, pe.hasMainUV() & evo.getHasUV());
		j.setIconVisible(2, pe.hasBackUV() & evo.hasBE());
		j.setIconVisible(3, j.aeID);

		j.updateStatusInfo();

		// The tooltip is the status text followed by one entry per flag that is set and then the
		// priority, e.g. "Status: <status> ,<UV text> , <priority text> 5".
		String tip = "Status: " + evo.allJobs.translateStatusToUiQid(j.status);
		if (pe.hasMainUV())
			tip += " ," + evo.blang.getText(753); // UV Print
		if (pe.hasBackUV())
			tip += " ," + evo.blang.getText(754); // Backsite UV Print
		if (j.aeID)
			tip += " ," + evo.blang.getText(1202); // Alignment Exposure needed !
		// Priority
		tip += " , " + evo.blang.getText(776) + " " + j.prio;
		j.setToolTipText(tip);

	}

	class MyCellEditor extends AbstractCellEditor implements TableCellEditor
	{
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column)
		{

			// Ignores value and fetches the job by row index, so the rows of the view must match
			// the order of evo.allJobs.
			Job j = evo.allJobs.elementAt(row);
			return j.cell.panel;
		}

		@Override
		public Object getCellEditorValue()
		{
			// Returns null, and the model does not override setValueAt, so stopping an edit stores
			// nothing.
			return null;
		}
	}

	class MyListSelectionListener implements ListSelectionListener
	{
		@Override
		public void valueChanged(ListSelectionEvent e)
		{
		}
	}

	/**
	 * Gives Job and Plate a preferred width of 120 and Status 15; the Action column (index 3) gets
	 * no width here and keeps the JTable default.
	 */
	public void initColumnSizes(JTable table, MyTableModel model)
	{
		TableColumn column = null;

		for (int i = 0; i < columnNames.length; i++)
		{
			column = table.getColumnModel().getColumn(i);

			if (i == 0)
			{ // Job

				column.setPreferredWidth(120);

			} else if (i == 1)
			{ // Plate

				column.setPreferredWidth(120);
			} else if (i == 2)
			{ // Status
				column.setPreferredWidth(15);
			} else if (i == 2)
			{

				column.setPreferredWidth(15);
			}
		}

	}

	class MyTableCellRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 975465L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column)
		{
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// The incoming value is replaced by a fresh lookup in myModel, so this renderer always
			// shows what the model returns for this row and column.
			value = myModel.getValueAt(row, column);

			if (value != null)
			{

				if (value instanceof IconStatus)
				{
					IconStatus ic = (IconStatus) value;
					label.setIcon(((IconStatus) value).getIcon());
					label.setText("");
					label.setToolTipText(ic.getToolTipText());
				} else if (column < 3)
				{
					label.setText(value.toString());
				}
			} else
			{
				label.setText("");
			}

			Job j = null;
			boolean fail = false;
			// Any error during the lookup is swallowed, which leaves j null and fail false.
			if (evo.allJobs != null && evo.allJobs.size() > 0)
				try
				{
					j = evo.allJobs.elementAt(row);
					fail = (j.status == Jobs.I_LOADFAIL);

				} catch (Exception e)
				{
				}

			int rest = row % 2;
			// Even rows use evo.glf.tbg and odd rows a fixed colour, which gives the striped look.
			Color col = rest == 0 ? evo.glf.tbg : new Color(14737632);

			if (column < 3)
			{
				label.setForeground(table.getForeground());
				label.setHorizontalAlignment(SwingConstants.LEFT);
				// Because of "& false" this branch never runs, so selected rows keep their stripe
				// or failure colouring.
				if (isSelected & false)
				{
					label.setForeground(table.getSelectionForeground());
					label.setBackground(table.getSelectionBackground());
				} else
				{
					// A failed job only changes the text colour, and its background stays as the
					// superclass set it.
					if (fail)
						label.setForeground(evo.glf.alcol);
					else
						label.setBackground(col);
				}
			} else
			{
				j.cell.panel.setForeground(table.getForeground());

				if (isSelected & false)
				{
					j.cell.panel.setForeground(table.getSelectionForeground());
					j.cell.panel.setBackground(table.getSelectionBackground());
				} else
				{
					if (fail)
						j.cell.panel.setForeground(evo.glf.alcol);
					else
						j.cell.panel.setBackground(col);
				}
				// The panel is filled from the job and its row before it is returned as the cell
				// component.
				j.cell.updateData(j, row);
			}

			if (column < 3)
			{
				return label;
			}
			return j.cell.panel;
		}

	}

	class ListMouseListener extends MouseAdapter
	{
		JTable tableView;

		public ListMouseListener(JTable tableView)
		{
			this.tableView = tableView;
		}

		@Override
		public void mousePressed(MouseEvent e)
		{
			selRow = tableView.rowAtPoint(e.getPoint());

		}
	};

	public class MyTableModel extends javax.swing.table.AbstractTableModel
	{
		public MyTableModel()
		{
			System.out.println("MyTableModel created !");

		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			// Only the Action column can be edited, and this is what lets MyCellEditor place the
			// live panel under a click.
			return columnIndex == 3;
		}

		@Override
		public int getColumnCount()
		{
			return columnNames.length;
		}

		@Override
		public int getRowCount()
		{
			// Any exception, including evo.allJobs being null, gives an empty table.
			try
			{
				return evo.allJobs.size();
			} catch (Exception ex)
			{
				return 0;
			}
		}

		@Override
		public String getColumnName(int column)
		{
			return columnNames[column].toString();

		}

		public void updateTableRow(int index)
		{
			fireTableRowsUpdated(index, index);

		}

		public void updateTable()
		{
			System.out.println("updateTable jobs=" + evo.allJobs.size());
			fireTableDataChanged();

		}

		@Override
		public Class getColumnClass(int c)
		{
			Class cl = null;
			if (c == 2)
			{
				cl = IconStatus.class;
			} else if (c == 3)
			{
				cl = Job.class;
			} else
			{
				cl = String.class;
			}
			return cl;
		}

		@Override
		public Object getValueAt(int row, int col)
		{
			// "Empty" is returned when there are no jobs, when the row lies past the end of the
			// list, or when the job there is null.
			Object o = new String("Empty");
			if (evo.allJobs != null && evo.allJobs.size() > 0)
				if (row < evo.allJobs.size())
				{
					Job j = evo.allJobs.elementAt(row);
					if (j == null)
						return o;

					switch (col)
					{
					case 0:
						if (j.u != null)
						{
							// Column 0 takes the text after the last '/' in j.u, then its base
							// name from Converter, then cuts it at "_cdi". If the base name is
							// "abc_cdi_x" the cell shows "abc". When the '/' is missing or first,
							// the cell stays "Empty", and a leading "_cdi" is not cut.
							int id = j.u.lastIndexOf('/');
							if (id > 0)
							{
								String jo = j.u.substring(id + 1, j.u.length());
								jo = Converter.getBaseName(jo);
								id = jo.indexOf("_cdi");
								if (id > 0)
								{
									jo = jo.substring(0, id);
								}
								o = jo;
							}
						}
						break; // Name
					case 1:
						try
						{
							// Shows an empty plate name when the job has no plate element.
							o = j.pe.name;
						} catch (Exception ex)
						{
							o = "";
						} // Plate
						break;
					case 2:
						o = j.istat;
						break; // Status info
					case 3:
						o = j;
						break;
					}
					return o;

				}
			return o;
		}

	};

	/**
	 * A new event is built for each listener, and the listeners are called in the order they were
	 * added.
	 */
	public void fireStateChanged()
	{
		for (int i = 0; i < listenerArray.size(); i++)
		{
			ValueChangeListener l = (ValueChangeListener) listenerArray.elementAt(i);
			l.valueChanged(new ValueChangeEvent(this));
		}
	}

	public void addChangeListener(ValueChangeListener l)
	{
		listenerArray.addElement(l);

	}

};

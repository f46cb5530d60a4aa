/*
 * Stand-in for the outside explorer library (not in this tree, not served by a registry):
 * the window that lists the len files of the program's job. The program tells it which files were
 * loaded, removed, rotated, placed and selected; the user's choices (files to add, images to
 * delete or rotate, a selection) go to the TransferListener, and the window changes only when the
 * program tells it so. Only the members that Gui/GuiMain and Gui/io/DSFExplorerInterface call.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;

import transfer.LenFileTrans;
import transfer.TransferListener;

public class LenGUI extends JFrame
{
	private static final int THUMB = 64;
	private static final String[] COLUMNS = {"", "File", "Size", "File size", "Date", "Placed"};

	private Vector<TransferListener> listeners = new Vector<TransferListener>();
	private Vector<LenFileTrans> files = new Vector<LenFileTrans>();
	private boolean mm = true;
	/** set while the program changes the list or the selection, which is not told back to it */
	private boolean programChange = false;
	/** the MergeIDs deleted since the rows were last numbered as the job numbers its images */
	private Vector<Integer> deleted = new Vector<Integer>();
	private FileModel model = new FileModel();
	private JTable table = new JTable(model);

	public LenGUI(boolean visible)
	{
		super("Len files");
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		table.setRowHeight(THUMB + 4);
		table.getColumnModel().getColumn(0).setPreferredWidth(THUMB + 4);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				if (!e.getValueIsAdjusting() && !programChange)
				{
					int[] ids = getSelectedIds(false);
					for (TransferListener l : listeners)
						l.selectionChanged(ids);
				}
			}
		});

		JButton add = new JButton("Add...");
		add.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				chooseFiles();
			}
		});
		JButton delete = new JButton("Delete");
		delete.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int[] ids = getSelectedIds(false);
				if (ids.length > 0)
					for (TransferListener l : listeners)
						l.deleteFiles(ids);
			}
		});
		JButton rotate = new JButton("Rotate");
		rotate.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// the selection turns to the other orientation than its first image has
				int[] rows = table.getSelectedRows();
				int[] ids = getSelectedIds(true);
				if (ids.length > 0)
				{
					boolean rot = !files.elementAt(rows[0]).isRotated;
					for (TransferListener l : listeners)
						l.rotateFiles(ids, rot);
				}
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(add);
		buttons.add(delete);
		buttons.add(rotate);

		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(600, 500);
		setVisible(visible);
	}

	public void addTransferListener(TransferListener l)
	{
		listeners.add(l);
	}

	/** true shows the sizes in mm, false in inch */
	public void setUnits(boolean mm)
	{
		this.mm = mm;
		refresh(false);
	}

	/** A file whose MergeID is listed already replaces that entry. Its images are kept as thumbnails. */
	public void addFiles(LenFileTrans[] add)
	{
		renumber();
		for (LenFileTrans f : add)
		{
			f.Image = thumbnail(f.Image);
			f.ImageRotated = thumbnail(f.ImageRotated);
			int row = getRow(f.MergeID);
			if (row >= 0)
				files.setElementAt(f, row);
			else
				files.addElement(f);
		}
		refresh(true);
	}

	/**
	 * The program deletes its images one call each, by their numbers before the deletion, and then
	 * counts the rest from 0 without gaps: the rows take those numbers before the next call or the
	 * user's next choice.
	 */
	public void deleteFiles(int[] ids)
	{
		if (deleted.isEmpty())
			SwingUtilities.invokeLater(this::renumber);
		for (int id : ids)
		{
			int row = getRow(id);
			if (row >= 0)
			{
				files.removeElementAt(row);
				deleted.add(id);
			}
		}
		refresh(true);
	}

	private void renumber()
	{
		for (LenFileTrans f : files)
		{
			int below = 0;
			for (int id : deleted)
				if (id < f.MergeID)
					below++;
			f.MergeID -= below;
		}
		deleted.clear();
	}

	public void rotateFiles(int[] ids, boolean rotated)
	{
		renumber();
		for (int id : ids)
		{
			int row = getRow(id);
			if (row >= 0)
				files.elementAt(row).isRotated = rotated;
		}
		refresh(false);
	}

	public void setPlacedFiles(int[] ids, boolean placed)
	{
		renumber();
		for (int id : ids)
		{
			int row = getRow(id);
			if (row >= 0)
				files.elementAt(row).isPlaced = placed;
		}
		refresh(false);
	}

	public void setSelection(int[] ids)
	{
		renumber();
		programChange = true;
		try
		{
			table.clearSelection();
			for (int id : ids)
			{
				int row = getRow(id);
				if (row >= 0)
					table.addRowSelectionInterval(row, row);
			}
		}
		finally
		{
			programChange = false;
		}
	}

	/** Shows the changed list; rows added or removed clear the selection. */
	private void refresh(boolean rows)
	{
		programChange = true;
		try
		{
			if (rows)
				model.fireTableDataChanged();
			else if (files.size() > 0)
				model.fireTableRowsUpdated(0, files.size() - 1);
		}
		finally
		{
			programChange = false;
		}
	}

	private int getRow(int id)
	{
		for (int n = 0; n < files.size(); n++)
			if (files.elementAt(n).MergeID == id)
				return n;
		return -1;
	}

	/** The MergeIDs of the selected rows; with transformable set only those that may be rotated. */
	private int[] getSelectedIds(boolean transformable)
	{
		renumber();
		Vector<Integer> ids = new Vector<Integer>();
		for (int row : table.getSelectedRows())
		{
			LenFileTrans f = files.elementAt(row);
			if (!transformable || f.isTransformAllowed)
				ids.add(f.MergeID);
		}
		int[] res = new int[ids.size()];
		for (int n = 0; n < res.length; n++)
			res[n] = ids.elementAt(n);
		return res;
	}

	private void chooseFiles()
	{
		JFileChooser fc = new JFileChooser();
		fc.setMultiSelectionEnabled(true);
		fc.setFileFilter(new FileNameExtensionFilter("len files", "len"));
		if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		File[] chosen = fc.getSelectedFiles();
		LenFileTrans[] add = new LenFileTrans[chosen.length];
		for (int n = 0; n < chosen.length; n++)
			add[n] = new LenFileTrans(chosen[n].getPath());
		for (TransferListener l : listeners)
			l.addFiles(add);
	}

	private class FileModel extends AbstractTableModel
	{
		public int getRowCount()
		{
			return files.size();
		}

		public int getColumnCount()
		{
			return COLUMNS.length;
		}

		public String getColumnName(int col)
		{
			return COLUMNS[col];
		}

		public Class<?> getColumnClass(int col)
		{
			if (col == 0)
				return ImageIcon.class;
			if (col == 5)
				return Boolean.class;
			return String.class;
		}

		public Object getValueAt(int row, int col)
		{
			LenFileTrans f = files.elementAt(row);
			switch (col)
			{
			case 0:
				return f.isRotated ? f.ImageRotated : f.Image;
			case 1:
				return new File(f.Path).getName();
			case 2:
				double w = f.Width, h = f.Height;
				String unit = mm ? " mm" : " inch";
				if (!mm)
				{
					w /= 25.4;
					h /= 25.4;
				}
				return String.format("%.2f x %.2f%s", w, h, unit);
			case 3:
				return (f.Filesize + 1023) / 1024 + " KB";
			case 4:
				return f.Time > 0 ? DateFormat.getDateTimeInstance().format(new Date(f.Time)) : "";
			default:
				return f.isPlaced;
			}
		}
	}

	private static ImageIcon thumbnail(ImageIcon icon)
	{
		if (icon == null || icon.getIconHeight() <= THUMB)
			return icon;
		int w = Math.max(1, icon.getIconWidth() * THUMB / icon.getIconHeight());
		return new ImageIcon(icon.getImage().getScaledInstance(w, THUMB, Image.SCALE_FAST));
	}
}

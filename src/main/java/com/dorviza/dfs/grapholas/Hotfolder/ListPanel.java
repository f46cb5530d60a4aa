/*
 * Shows the hotfolder list as a read-only, single-selection table and offers New, Edit, Duplicate,
 * Delete, Save and Exit through a popup menu and the frame's menu bar. The list, table model,
 * header, parent frame and change flag are static, so the static helpers and every instance work
 * on the same data. Each change to the list rebuilds the table model from HFolders.GetNames. The
 * edit actions use the selected row number directly as the list index, so they rely on table rows
 * matching list positions.
 */
package com.dorviza.dfs.grapholas.Hotfolder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class ListPanel extends JPanel 
{
	/**
	 * Shared by all instances; each constructor call runs Read on it again.
	 */
	private  static HFolderList HFolders=new HFolderList();
	private String sPath="";
	private JTable HFListe;
	private static Vector<String> header;
	/**
	 * Static so the static add and remove helpers can refresh the table after changing the list.
	 */
	private static DefaultTableModel model;
	private int size=0;
	/**
	 * Static so the static NewHF can own its dialog; each new panel replaces it.
	 */
	private static JFrame parent;
	JPopupMenu popmen = new JPopupMenu();
	/**
	 * Set after a successful new, edit, duplicate or delete, and cleared only by the Save menu
	 * action.
	 */
	private static boolean isChanged=false;
	
	public ListPanel(String sIn,JFrame FParent)
	{
		super();
		HFolders.Read();
		sPath=sIn;
		parent=FParent;
		
		header= new Vector<String>();
			header.add("Name");
			header.add("Folder");
			header.add("Filetype");
			
		model = new  DefaultTableModel();
			
		// Cells are made non-editable, so changes go through the hotfolder dialog and a
		// double-click opens the editor instead of in-cell editing.
		HFListe= new JTable(model)
		{
		    @Override
		    public boolean isCellEditable(int rowIndex, int vColIndex)
		    {
		    	return false;
		    }
		};
		//set some properties of the table
		HFListe.setColumnSelectionAllowed(false);
		HFListe.setRowSelectionAllowed(true);
		// With single selection, getSelectedRow names exactly one hotfolder for Edit, Duplicate
		// and Delete.
		HFListe.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		HFListe.setToolTipText("The list of Hotfolder");
		HFListe.setFillsViewportHeight(true);
		
		HFListe.setDefaultRenderer(Object.class, new MyTableCellRenderer());
		//add the header and the Data
		model.setDataVector(HFolders.GetNames(),header);
		
		JScrollPane scroll=new JScrollPane(HFListe);
		this.setLayout(new BorderLayout());
		this.add(scroll,BorderLayout.CENTER);

		//Add the Popup Menu Items
		//Add with own anon class
		popmen.add(new AbstractAction("New Hotfolder")
		{
            public void actionPerformed(ActionEvent e)
            {
            	NewHF();
            }
        });
		
		popmen.add(new AbstractAction("Edit Hotfolder")
		{
            public void actionPerformed(ActionEvent e)
            {
            	EditHF();
            }
        });
		
		popmen.add(new AbstractAction("Duplicate Hotfolder")
		{
            public void actionPerformed(ActionEvent e)
            {
            	DuplicateHF();
            }
        });
		
		popmen.add(new AbstractAction("Delete Hotfolder")
		{
            public void actionPerformed(ActionEvent e) 
            {
            	DeleteHF();
            }
        });		
		
		//create the menubar
        JMenuBar menuBar = new JMenuBar();
        //create the menus
        JMenu fileMenu = new JMenu("File");
        JMenu editMenu = new JMenu("Hotfolder");
            	//add them to the menu bar
            	menuBar.add(fileMenu);
            	menuBar.add(editMenu);
            	//set the menu bar on the frame
            	FParent.setJMenuBar(menuBar);
            	
            	//create the menuitems of the filemenu
		fileMenu.add(new AbstractAction("Exit")
		{
                {
                    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_DOWN_MASK));
                }

                public void actionPerformed(ActionEvent e) {
                   System.exit(0);
                }
            });
		
		fileMenu.add(new AbstractAction("Save")
		{
                {
                    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
                }

                public void actionPerformed(ActionEvent e) {
                   SaveFolders();
                   // The flag is reset once Save returns, so WasChanged reports false until the
                   // next change.
                   isChanged=false;
                }
            });		
		
		//create the menuitems of the editmenu
		editMenu.add(new AbstractAction("New")
		{
                {
                    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_DOWN_MASK));
                }

                public void actionPerformed(ActionEvent e) {
                   NewHF();
                }
            });
		editMenu.add(new AbstractAction("Edit")
		{
                {
                    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK));
                }

                public void actionPerformed(ActionEvent e) {
                   EditHF();
                }
            });
		
		editMenu.add(new AbstractAction("Duplicate")
		{
                {
                    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK));
                }

                public void actionPerformed(ActionEvent e) {
                   DuplicateHF();
                }
            });	
		
		editMenu.add(new AbstractAction("Delete")
		{
                {
                    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_DOWN_MASK));
                }

                public void actionPerformed(ActionEvent e) {
                   DeleteHF();
                }
            });			
		
		HFListe.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
		// The first click of a double-click selects the row, so EditHF sees that row as selected.
		if (e.getClickCount() == 2) {
                    EditHF();
                }
            }
            public void mouseReleased(MouseEvent me) {
                // The popup opens on release at the click position.
                if (me.getButton() == MouseEvent.BUTTON3){
                    popmen.show(me.getComponent(), me.getX(), me.getY());
                }
            }

	});
		
// One listener is registered on both the row and the column selection models, so it is told about
// either kind of selection change.
SelectionListener listener = new SelectionListener(HFListe);
HFListe.getSelectionModel().addListSelectionListener(listener);
HFListe.getColumnModel().getSelectionModel().addListSelectionListener(listener);
		
	}
	
	public boolean WasChanged()
	{
		return isChanged;
	}
	
	public void SaveFolders()
	{
		HFolders.Save();
	}
	
	/**
	 * Like addATFolder and addFolder, it replaces the whole data vector after changing the list,
	 * so the table is redrawn from the list.
	 */
	public static void removeFolder(int index)
	{
		HFolders.remove(index);
		model.setDataVector(HFolders.GetNames(),header);
	}
	
	public static void addATFolder(HFolder h,int index)
	{
		HFolders.addAt(h,index);
		model.setDataVector(HFolders.GetNames(),header);
	}
	
	public static void addFolder(HFolder h)
	{
		HFolders.add(h);
		model.setDataVector(HFolders.GetNames(),header);
	}
	
	public HFolder get(int index)
	{
		
		return HFolders.get(index);
	}
	

	public static void NewHF()
	{
		// Opens with a blank HFolder; the list is changed only when the dialog fires "ok".
		final HFGUI dlg= new HFGUI(parent,"New Hotfolder");
		dlg.SetData(new HFolder());
		dlg.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) 
			{
				// On "ok" the dialog's data is appended at the end of the list and the dialog is
				// closed; "cancel" closes it without any change.
				if(arg0.getActionCommand()=="ok")
				{
					addFolder(dlg.GetData());
					dlg.setVisible(false);
					dlg.dispose();
					isChanged=true;
				}
				if(arg0.getActionCommand()=="cancel")
				{
					dlg.setVisible(false);
					dlg.dispose();
				}
			}
        	});
		dlg.setVisible(true);
	}
	
	public void EditHF()
	{
		// getSelectedRow gives -1 when no row is selected, so the check makes the action do
		// nothing.
		final int index=HFListe.getSelectedRow();
		if(index>=0 && index<HFolders.GetSize())
		{
			final HFGUI dlg= new HFGUI(parent,"Edit Hotfolder");
			dlg.SetData(new HFolder(HFolders.get(index)));
			dlg.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent arg0) 
				{
					if(arg0.getActionCommand()=="ok")
					{
						// Removing and then inserting at the same index keeps the position; e.g.
						// editing row 2 of 5 drops entry 2 and puts the edited folder back at
						// index 2.
						removeFolder(index);
						addATFolder(dlg.GetData(),index);
						dlg.setVisible(false);
						dlg.dispose();
						isChanged=true;
					}
					if(arg0.getActionCommand()=="cancel")
					{
						dlg.setVisible(false);
						dlg.dispose();
					}
				}
	        	});
			dlg.setVisible(true);
		}
	}
	
	public void DuplicateHF()
	{
		final int index=HFListe.getSelectedRow();
		if(index>=0 && index<HFolders.GetSize())
		{
			HFolder h=new HFolder(HFolders.get(index));
			// The copy is renamed with a prefix and appended, e.g. "Proof" becomes "Copy of Proof"
			// as the last row.
			h.sName="Copy of "+h.sName;
			addFolder(h);
			isChanged=true;
		}
	}
	
	public void DeleteHF()
	{
		final int index=HFListe.getSelectedRow();
		if(index>=0 && index<HFolders.GetSize())
		{
			// Only a Yes answer removes the entry; No or closing the dialog leaves the list
			// unchanged.
			if(JOptionPane.showConfirmDialog( this, "Do you want to delete this Hotfolder ?","Delete",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION)
			{
				removeFolder(index);
				isChanged=true;
			} 
		}
	}
	
}

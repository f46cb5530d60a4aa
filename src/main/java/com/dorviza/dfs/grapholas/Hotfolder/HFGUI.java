/*
 * A modal dialog that edits one hotfolder on three tabs (folders, filters, JDF info), all working
 * on the static folder h. SetData replaces h and fills every tab from it. The filter buttons
 * change h.FListe at once, while the JDF fields reach h.Info only when OK passes its checks. The
 * dialog itself never closes: it turns OK and Cancel into action events for the registered
 * listeners.
 */
package com.dorviza.dfs.grapholas.Hotfolder;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal dialog that edits one hotfolder: its folders (HFMain), its filters and its JDF info. The
 * folder being edited is the static h, which HFMain writes into. OK and Cancel are handed to the
 * listeners as the action commands "ok" and "cancel"; the listeners close the dialog.
 */
public class HFGUI extends JDialog
{
	/**
	 * Static and set to an empty folder from the start, because the constructor already reads
	 * h.FListe (through CreateFilterPanel) before any SetData call. Every HFGUI instance shares
	 * this one value.
	 */
	public static HFolder h=new HFolder();

	private Vector<ActionListener> listeners=new Vector<ActionListener>();
	/**
	 * Filled through SetData; it holds the folder tab and writes into the same h.
	 */
	private HFMain PMain=new HFMain();

	// filter tab
	private JComboBox CBAvailable=new JComboBox();
	private JList LFilters=new JList();
	private JPanel PFilterSettings=new JPanel(new BorderLayout());

	// JDF tab
	private JTextField TFPlateMan=new JTextField();
	private JTextField TFPlateType=new JTextField();
	private JComboBox CBMedia=new JComboBox();
	private JTextField TFSleeveX=new JTextField();
	private JTextField TFSleeveY=new JTextField();
	private JTextField TFPlateThick=new JTextField();
	private JComboBox CBPriority=new JComboBox();

	public HFGUI(JFrame parent,String sTitle)
	{
		// true makes the dialog modal, so setVisible blocks its caller until a listener hides or
		// disposes the dialog.
		super(parent,sTitle,true);

		JTabbedPane tabs=new JTabbedPane();
		tabs.add("Hotfolder",PMain);
		tabs.add("Filter",CreateFilterPanel());
		tabs.add("JDF",CreateJDFPanel());

		JButton BOK=new JButton("OK");
		BOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				OK();
			}
		});
		JButton BCancel=new JButton("Cancel");
		BCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Fire("cancel");
			}
		});
		JPanel PButtons=new JPanel(new FlowLayout(FlowLayout.RIGHT));
		PButtons.add(BOK);
		PButtons.add(BCancel);

		getContentPane().add(tabs,BorderLayout.CENTER);
		getContentPane().add(PButtons,BorderLayout.SOUTH);
		// wider than the packed size, so that the Select buttons of HFMain are shown whole
		setSize(660,560);
		// Centred over the parent; with a null parent Swing centres it on the screen.
		setLocationRelativeTo(parent);
	}

	public void addActionListener(ActionListener l)
	{
		listeners.add(l);
	}

	public void SetData(HFolder hIn)
	{
		// h is assigned before PMain and the filter list are refreshed, since both read the static
		// field rather than hIn.
		h=hIn;
		PMain.SetData(h);
		ShowFilters(-1);
		JDFInfo in=h.Info;
		TFPlateMan.setText(in.PlateMan);
		TFPlateType.setText(in.PlateType);
		CBMedia.setModel(new DefaultComboBoxModel(in.Medias));
		// JComboBox throws IllegalArgumentException for an index below -1 or past the end, so
		// MediaType must fit the Medias array given on the line before.
		CBMedia.setSelectedIndex(in.MediaType);
		// Sleeve sizes are shown in the unit of Prefs, and OK turns the text back through
		// GetValueInMM.
		TFSleeveX.setText(Main.Prefs.GetValueInUnit(in.SleeveX));
		TFSleeveY.setText(Main.Prefs.GetValueInUnit(in.SleeveY));
		TFPlateThick.setText(in.PlateThick);
		CBPriority.setModel(new DefaultComboBoxModel(in.Priorities));
		// The same range rule as for the media index applies to GetPriority and the Priorities
		// array.
		CBPriority.setSelectedIndex(in.GetPriority());
	}

	public HFolder GetData()
	{
		return h;
	}

	/**
	 * Takes the JDF fields into h and hands on "ok", unless a sleeve size is no number or the
	 * filters are in an order that can't be run.
	 */
	private void OK()
	{
		// Both sizes are parsed before anything is written, so a bad second value leaves h.Info
		// untouched.
		double x,y;
		try
		{
			x=Main.Prefs.GetValueInMM(TFSleeveX.getText());
			y=Main.Prefs.GetValueInMM(TFSleeveY.getText());
		}
		catch(NumberFormatException e)
		{
			JOptionPane.showMessageDialog(this,"The sleeve size is not a valid number","ERROR",JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The filter order is checked before any field is copied; on failure the dialog stays open
		// with the JDF info unchanged.
		if(h.FListe.Check()==FilterList.CHECK_LENERR)
		{
			JOptionPane.showMessageDialog(this,"The conversion to len must be the last filter","ERROR",JOptionPane.ERROR_MESSAGE);
			return;
		}
		JDFInfo in=h.Info;
		in.PlateMan=TFPlateMan.getText();
		in.PlateType=TFPlateType.getText();
		in.MediaType=CBMedia.getSelectedIndex();
		in.SleeveX=x;
		in.SleeveY=y;
		in.PlateThick=TFPlateThick.getText();
		in.SetPriority(CBPriority.getSelectedIndex());
		Fire("ok");
	}

	private void Fire(String sCommand)
	{
		// The dialog is the event source, so a listener can close it from the event.
		ActionEvent e=new ActionEvent(this,ActionEvent.ACTION_PERFORMED,sCommand);
		// Loops over a copy, so a listener may add or remove listeners while it is being notified
		// without disturbing this loop.
		for(ActionListener l : new Vector<ActionListener>(listeners))
			l.actionPerformed(e);
	}

	/**
	 * Available filters with an Add button, the filters of the hotfolder in the order they run,
	 * and the settings of the selected one.
	 */
	private JPanel CreateFilterPanel()
	{
		// Built once, from the folder h holds when the dialog is constructed; a later SetData does
		// not refill it.
		CBAvailable.setModel(new DefaultComboBoxModel(h.FListe.GetAvailableFiltersText()));
		LFilters.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		LFilters.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Settling events only, so the settings panel is rebuilt once per selection
				// change.
				if(!e.getValueIsAdjusting())
					ShowSettings();
			}
		});

		JButton BAdd=new JButton("Add");
		BAdd.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The new filter is appended, so its index is GetSize()-1 and it is selected after
				// the refill.
				h.FListe.AddFilter(h.FListe.GetNewFilter(CBAvailable.getSelectedIndex()));
				ShowFilters(h.FListe.GetSize()-1);
			}
		});
		JButton BRemove=new JButton("Remove");
		BRemove.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				h.FListe.RemoveFilter(LFilters.getSelectedIndex());
				// The selection is dropped after a removal, which also empties the settings panel.
				ShowFilters(-1);
			}
		});
		// FilterPosDown moves a filter to the position before, which is higher up in the list
		JButton BUp=new JButton("Move up");
		BUp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int i=LFilters.getSelectedIndex();
				if(i>=0)
					ShowFilters(h.FListe.FilterPosDown(i));
			}
		});
		JButton BDown=new JButton("Move down");
		BDown.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int i=LFilters.getSelectedIndex();
				if(i>=0)
					ShowFilters(h.FListe.FilterPosUP(i));
			}
		});

		JPanel PAdd=new JPanel(new FlowLayout(FlowLayout.LEFT));
		PAdd.add(CBAvailable);
		PAdd.add(BAdd);
		// Three equal rows with 5-pixel gaps: up, down and remove.
		JPanel PMove=new JPanel(new GridLayout(3,1,5,5));
		PMove.add(BUp);
		PMove.add(BDown);
		PMove.add(BRemove);
		JPanel PEast=new JPanel(new BorderLayout());
		PEast.add(PMove,BorderLayout.NORTH);

		JPanel PList=new JPanel(new BorderLayout(5,5));
		PList.add(new JScrollPane(LFilters),BorderLayout.CENTER);
		PList.add(PEast,BorderLayout.EAST);

		JPanel p=new JPanel(new BorderLayout(5,5));
		p.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		p.add(PAdd,BorderLayout.NORTH);
		p.add(PList,BorderLayout.CENTER);
		p.add(PFilterSettings,BorderLayout.SOUTH);
		return p;
	}

	/**
	 * Refills the list from h and selects the given index, -1 for none.
	 */
	private void ShowFilters(int select)
	{
		// setListData installs a new list model, which clears the selection, so the index has to
		// be set again afterwards.
		LFilters.setListData(h.FListe.GetFiltersText());
		if(select>=0)
			LFilters.setSelectedIndex(select);
		// Called even when nothing is selected, so that the settings of a removed or deselected
		// filter disappear.
		ShowSettings();
	}

	private void ShowSettings()
	{
		PFilterSettings.removeAll();
		FFilter f=h.FListe.GetFilter(LFilters.getSelectedIndex());
		if(f!=null)
		{
			// The filter refreshes its panel from its own values before the panel is shown.
			f.UpdatePanel();
			PFilterSettings.add(f.GetPanel(),BorderLayout.CENTER);
		}
		// The panel's children change while the dialog is shown, so layout and painting must be
		// redone by hand.
		PFilterSettings.revalidate();
		PFilterSettings.repaint();
	}

	private JPanel CreateJDFPanel()
	{
		// The unit is read once, when the tab is built, so the labels keep it even if Prefs
		// changes later.
		String sUnit=" ("+Main.Prefs.sUnit+")";
		// Seven rows of label and field, matching the seven add pairs below.
		JPanel p=new JPanel(new GridLayout(7,2,5,5));
		p.add(new JLabel("Plate manufacturer"));
		p.add(TFPlateMan);
		p.add(new JLabel("Plate type"));
		p.add(TFPlateType);
		p.add(new JLabel("Media"));
		p.add(CBMedia);
		p.add(new JLabel("Sleeve width"+sUnit));
		p.add(TFSleeveX);
		p.add(new JLabel("Sleeve height"+sUnit));
		p.add(TFSleeveY);
		p.add(new JLabel("Plate thickness"));
		p.add(TFPlateThick);
		p.add(new JLabel("Priority"));
		p.add(CBPriority);

		JPanel outer=new JPanel(new BorderLayout());
		outer.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
		outer.add(p,BorderLayout.NORTH);
		return outer;
	}
}

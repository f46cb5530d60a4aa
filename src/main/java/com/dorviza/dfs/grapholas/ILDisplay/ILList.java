/*
 * Shows interlock entries as a single-selection list with a 5-pixel margin. Entries are drawn by
 * ILListCellRenderer and kept in an ILListModel that SetMask rebuilds. A double-click, like the
 * help button, opens help for the selected entry.
 */
package com.dorviza.dfs.grapholas.ILDisplay;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 *
 * a List object to display the current interlock status
 *
 * @see ILDisplay
 * @see ILEntry
 * @see ILDisplay, ILList
 */

public class ILList extends JList
{
    ILListCellRenderer renderer;
    ILListModel model;
    private ILHelp helper;

    public ILList(String[][] sExt, String working,String path,String tmpDir)
    {
        helper = new ILHelp(sExt, working,path,tmpDir);
        renderer = new ILListCellRenderer();
        setCellRenderer(renderer);

        model = new ILListModel();
        setModel(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        int margin = 5;
        setBorder(BorderFactory.createEmptyBorder(margin,margin,margin,margin));
        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
              if(e.getClickCount() == 2)
              {
                ShowHelp();
              }
            }
        });
    }
	public boolean isEmpty() 
	{
		return model.isEmpty();
	}
    /**
     * Replaces every entry with those decoded from the new masks.
     */
    public void SetMask(int mctl, int mctl_limits, int[] laser, int[] uv)
    {
        model.SetList(mctl, mctl_limits, laser, uv);
    }

    /**
     * Does nothing when no entry is selected; otherwise the entry's ID picks the help page.
     */
    public void ShowHelp()
    {
      ILEntry il = (ILEntry)this.getSelectedValue();
      if (il != null)
      {
          helper.ShowHelp(il.getID());
      }
    }
}

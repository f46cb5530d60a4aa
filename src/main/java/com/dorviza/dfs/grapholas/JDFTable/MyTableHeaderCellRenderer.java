/*
 * Renders a JDFTable header cell, taking its colours and font from the table's header. A plain
 * value, or a TextAndIcon without an icon, is shown as centred text on this label. A TextAndIcon
 * with an icon gets a new JPanel instead. That panel holds an optional text label and one icon
 * label chosen from the JDFTableModel sort state, and it is returned in place of this renderer.
 */
package com.dorviza.dfs.grapholas.JDFTable;

import com.dorviza.dfs.grapholas.Components.TextAndIcon;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class MyTableHeaderCellRenderer extends DefaultTableCellRenderer {
  private static final long serialVersionUID = 964444232L;

public MyTableHeaderCellRenderer() {
    super();
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    if (table != null) {
      JTableHeader header = table.getTableHeader();
      if (header != null) {
        setForeground(header.getForeground());
        setBackground(header.getBackground());
        setFont(header.getFont());
      }
    }
    JPanel p = null;

    if (value instanceof TextAndIcon) {
      // Reaching here needs a non-null table whose model is a JDFTableModel; sDir is indexed by
      // the column argument as given.
      JDFTableModel model = (JDFTableModel) table.getModel();
      boolean dir = model.sDir[column];
      int columnToSortBy = model.columnToSortBy;
      TextAndIcon ti = (TextAndIcon) value;
      if (ti.icon == null) {
        String text = value == null ? "" : ti.text;
        setText(text);
        setIcon(null);

      }
      else {
        p = new JPanel();
        // Text of one character or less gets no label, so only the icon shows.
        if ( ti.text != null && ti.text.length()>1) {
          JLabel la = new JLabel( ti.text);
          la.setBorder( BorderFactory.createEmptyBorder() );
          p.add(la);
        }

        boolean isSel =  (columnToSortBy != column);
        Icon ic = null;
        // sel_disabled is used when this column is not the sort column or the model is unsorted;
        // otherwise the sDir entry picks unselecetd for true and icon for false.
        if(  isSel | !model.sorted ) {
          ic = ti.sel_disabled;
        }
        else {
          ic = dir ? ti.unselecetd : ti.icon;
        }
        JLabel lai = new JLabel( ic);
        lai.setBorder( BorderFactory.createEmptyBorder() );
        p.add(lai );
        p.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
      }
    }
    else {
      setText( (value == null) ? "" : value.toString());
      setIcon(null);
    }
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    setHorizontalAlignment(SwingConstants.CENTER);

    if (p==null)
      return this;
    return p;
  }

}

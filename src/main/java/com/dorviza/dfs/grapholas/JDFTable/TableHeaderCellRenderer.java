/*
 * Header renderer that reuses the look of the table header's default renderer, or of
 * DefaultTableCellRenderer when the header has none, and adds a sort arrow. The returned component
 * must be a JLabel, because the result is cast before an icon is set. The column whose model index
 * equals the model's columnToSortBy gets the look-and-feel descending icon when its sDir entry is
 * true and the ascending icon otherwise. Every other column has its icon cleared.
 */
package com.dorviza.dfs.grapholas.JDFTable;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A renderer to be used in a JTables header Cell
 */
public class TableHeaderCellRenderer
    extends DefaultTableCellRenderer {
  private static final long serialVersionUID = 1L;

  public TableHeaderCellRenderer() {
    super();
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected,
      boolean hasFocus, int row, int column) {
    JLabel component = null;
    // Needs a non-null table backed by a JDFTableModel.
    JDFTableModel model = (JDFTableModel) table.getModel();
    boolean dir = model.sDir[column];
    int columnToSortBy = model.columnToSortBy;
    if ( (table.getTableHeader() != null) && (table.getTableHeader().getDefaultRenderer() != null)) {
      component = (JLabel) table.getTableHeader().getDefaultRenderer().
          getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                                        column);
    }
    else {
      component = (JLabel) super.getTableCellRendererComponent(table, value,
          isSelected, hasFocus, row,
          column);
    }
    // View order may differ from model order, so the view column is converted before it is
    // compared with columnToSortBy.
    int columnModelIndex = table.convertColumnIndexToModel(column);
    Icon headerIcon = null;
    if (headerIcon != null) {
      component.setIcon(headerIcon);
    }
    else {
      if (columnModelIndex == columnToSortBy) {
        if (dir) {
          component.setIcon(UIManager.getIcon("Table.descendingSortIcon"));
        }
        else {
          component.setIcon(UIManager.getIcon("Table.ascendingSortIcon"));
        }
      }
      else {
        component.setIcon(null);
      }
    }
    component.setHorizontalTextPosition(SwingConstants.LEFT);
    return component;
  }
}

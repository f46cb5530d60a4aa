/*
 * Shows the enabled maintenance counters of the environment object as a read-only Swing table
 * inside this scroll pane. The constructor gathers enabled counters into modelData and records
 * their highest level, then localizes the headers, builds the JTable on the inner model and sizes
 * its columns from font measurements. The model turns each MaintenanceObject into seven text
 * cells: name, uptime, last maintenance date, remaining hours and days, and overdue hours and
 * days. The renderer reads the same modelData row to colour remaining cells by level and overdue
 * cells red. getUi wraps the pane in a panel and adds a red warning when the level reaches 3.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.MaintenanceObject;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class MaintenanceTable extends JScrollPane {

    private static final long serialVersionUID = 96243243L;
    JTable table;
    MyTableModel myModel;
    /**
     * Highest level among enabled counters, recomputed by setModelData; getUi shows the warning
     * label only when it is 3 or more.
     */
    int maxLevel = 0;
    /**
     * Sample widest value per column, matched by index to columnNames; findColumnProportions walks
     * both arrays with one index, so they must keep the same length.
     */
    public final String longValues[] = {"System_", "1000000", "01-01-2099", "80000", "3560", "50000", "3560"};
    String columnNames[] = {"Name  ", "Uptime", "Last Maintenance", "Remaining Hours", "Remaining Days", "Hours overdue", "Days Overdue"};
    EnvironmentObject evo;
    JLabel la;
    Vector<MaintenanceObject> modelData;
    /**
     * Each column's share of the summed measured width; filled by findColumnProportions and read
     * by setJTableColumnsWidth, so it must be set first.
     */
    double percentages[];

    public MaintenanceTable(EnvironmentObject evo) {
        this.evo = evo;
        // Data must exist before the model is queried, and the localized names must be set before
        // the JTable reads its headers from the model. Column sizing comes after the table exists
        // because it needs the table's font.
        setModelData();
        myModel = new MyTableModel();
        setColumnNames();
        table = new JTable(myModel);

        int w = findColumnProportions();

        table.setColumnSelectionAllowed(false);
        table.setPreferredScrollableViewportSize(new Dimension(w, 150));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Disabling the table blocks selection and editing, but cells are still rendered.
        table.setEnabled(false);  // disable the whole table

        // getColumnClass reports the runtime class of row 0's value, so the colouring renderer is
        // registered for both String and Integer.
        table.setDefaultRenderer(String.class, new MyTableCellRenderer());
        table.setDefaultRenderer(Integer.class, new MyTableCellRenderer());
        setJTableColumnsWidth(table, w);
        table.setRowHeight(30);

        setViewportView(table);
    }

    private void setColumnNames() {
        columnNames[0] = evo.blang.getText(383);  // name
        columnNames[1] = evo.blang.getText(1040);  // uptime
        columnNames[2] = evo.blang.getText(1041);  // last date
        columnNames[3] = evo.blang.getText(1042);  // remaining hours
        columnNames[4] = evo.blang.getText(1043);  // remaining days
        columnNames[5] = evo.blang.getText(1044);  // overdue hours
        columnNames[6] = evo.blang.getText(1045);   // overdue days
    }

    /**
     * Each column is measured by the wider of its header and its sample value. Example: seven
     * columns each 100 px wide give total 700, a returned width of 7 × 120 + 50 = 890, and a
     * percentage of 100 / 700 ≈ 0.143 each.
     */
    private int findColumnProportions() {
        // find widths of strings
        FontMetrics fm = table.getFontMetrics(table.getFont());
        int w = 0;
        percentages = new double[columnNames.length];
        int total = 0;
        String usedNames[] = new String[columnNames.length];
        int max;

        for (int n = 0; n < columnNames.length; n++) {
            int cLen = fm.stringWidth(columnNames[n]);
            int lLen = fm.stringWidth(longValues[n]);
            if (cLen > lLen) {
                usedNames[n] = columnNames[n];
                max = cLen;
            } else {
                max = lLen;
                usedNames[n] = longValues[n];
            }
            total += max;
            w += max + 20;
        }
        w += 50;
        for (int n = 0; n < columnNames.length; n++) {
            // Percentages come from the same strings that made up the total, so together they sum
            // to 1.
            percentages[n] = (double) fm.stringWidth(usedNames[n]) / total;
        }
        return w;
    }

    /**
     * Only enabled counters are kept, so row indices here need not match indices in mCounter.
     */
    private void setModelData() {
        modelData = new Vector<MaintenanceObject>();
        maxLevel = 0;
        for (int m = 0; m < evo.mCounter.length; m++) {
            MaintenanceObject mo = evo.mCounter[m];
            if (mo.isEnabled()) {
                if (mo.level > maxLevel) {
                    maxLevel = mo.level;
                }
                modelData.addElement(mo);
            }
        }
    }



    /**
     * Builds a new panel on each call and adds this pane to it. Levels 1 and 2 only colour cells;
     * the warning label appears only from level 3.
     */
    public JPanel getUi() {
        JPanel pa = new JPanel();
        pa.setLayout(new BorderLayout());
        pa.add("North", this);
        if (maxLevel >= 3) {
            la = new JLabel("<html><font color=\"red\"><b>"
                    + evo.blang.getMessage(800) + "</b></font></html>");
            pa.add("South", la);
        }
        return pa;
    }

    class MyTableCellRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 912656L;

        /**
         * The same label is reused for every cell, so the background is reset to white before this
         * cell's rule applies. Otherwise a colour would carry over to later cells.
         */
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);
            Color col1 = Color.yellow;
            Color col2 = Color.orange;
            Color col3 = Color.red;
            MaintenanceObject j = null;
            label.setBackground(Color.white);

            try {
                j = modelData.elementAt(row);
            } catch (Exception e) {
            }
            // A negative value means time remains: level 1 gives yellow, level 2 gives orange, and
            // other levels stay white. A positive value colours the overdue column red.
            if (column == 3 && j.overDueUpTime < 0) {
                if (j.level == 1) {
                    label.setBackground(col1);
                } else if (j.level == 2) {
                    label.setBackground(col2);
                }

            } else if (column == 4 && j.overDueTime < 0) {
                if (j.level == 1) {
                    label.setBackground(col1);
                } else if (j.level == 2) {
                    label.setBackground(col2);
                }
            } else if (column == 5 && j.overDueUpTime > 0) {
                label.setBackground(col3);
            } else if (column == 6 && j.overDueTime > 0) {
                label.setBackground(col3);
            }

            label.setHorizontalAlignment(JLabel.CENTER);

            return label;
        }
    }

    /**
     * Supplies seven columns and one row per entry in modelData. updateTableRow and updateTable
     * only fire change events and do not rebuild modelData.
     */
    public class MyTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 98643L;

        public MyTableModel() {
            System.out.println("MyTableModel created !");
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        /**
         * Reports zero rows if reading modelData throws.
         */
        public int getRowCount() {
            try {
                return modelData.size();
            } catch (Exception ex) {
                return 0;
            }
        }

        public String getColumnName(int column) {
            return columnNames[column].toString();
        }

        public void updateTableRow(int index) {
            fireTableRowsUpdated(index, index);
        }

        public void updateTable() {
            fireTableDataChanged();
        }

        /**
         * The class is taken from row 0's value; a null value counts as String.
         */
        public Class getColumnClass(int c) {
            Object o = getValueAt(0, c);
            if (o == null) {
                o = new String("null");
            }
            return o.getClass();
        }

        /**
         * The sign of overDueUpTime and overDueTime chooses the column. Negative values appear as
         * remaining time and positive values as overdue time, while zero shows "0" in both.
         * Example: overDueUpTime = -40 puts getHours(40) in column 3 and "0" in column 5.
         */
        public Object getValueAt(int row, int col) {
            Object o = new String("Empty");
            MaintenanceObject j = modelData.elementAt(row);
            if (j == null) {
                return o;
            }
            switch (col) {
                case 0:
                    o = MaintenanceObject.getTypeName(j.type);
                    break;
                case 1:
                    o = MaintenanceObject.getHours(j.upTimeOfDevice);
                    break;
                case 2:
                    try {
                        // Formatted as day-month-year; any failure while converting or formatting
                        // shows "0" instead.
                        Date cd = Utils.toCalendar(j.lastMaintenance).getTime();
                        o = new SimpleDateFormat("dd-MM-yyyy").format(cd);
                    } catch (Exception ex) {
                        o = "0";
                    }
                    break;
                case 3:  // remaining hours
                    int h = 0;
                    if (j.overDueUpTime < 0) {
                        h = -j.overDueUpTime;
                    }
                    if (h == 0) {
                        o = "0";
                    } else {
                        o = MaintenanceObject.getHours(h);
                    }
                    break;
                case 4:
                    h = 0;
                    if (j.overDueTime < 0) {
                        h = -j.overDueTime;
                    }
                    if (h == 0) {
                        o = "0";
                    } else {
                        o = MaintenanceObject.getDays(h);
                    }
                    break;
                case 5:
                    h = 0;
                    if (j.overDueUpTime > 0) {
                        h = j.overDueUpTime;
                    }
                    if (h == 0) {
                        o = "0";
                    } else {
                        o = MaintenanceObject.getHours(h);
                    }
                    break;
                case 6:
                    h = 0;
                    if (j.overDueTime > 0) {
                        h = j.overDueTime;
                    }
                    if (h == 0) {
                        o = "0";
                    } else {
                        o = MaintenanceObject.getDays(h);
                    }
                    break;
            }  // switch
            return o;

        }  // getValueAt
    }  // class MyTableModel

    /**
     * total is fixed at 1, so each column gets tablePreferredWidth × its percentage, truncated to
     * int. This requires findColumnProportions to have filled percentages for every column.
     */
    public void setJTableColumnsWidth(JTable table, int tablePreferredWidth) {
        double total = 1;
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            column.setPreferredWidth((int) (tablePreferredWidth * (percentages[i] / total)));
        }
    }
}  // class

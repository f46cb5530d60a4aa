/*
 * Shows one resolution from the parent editor as an editable grid: one column per angle of each
 * beam, grouped by beam, plus a leading LPI column. The constructor builds parallel arrays of
 * column names, sample widths and angle strings, and every cell lookup goes from column name to
 * beam number, then angle string to angle object, then row to line count. Row 0 shows each
 * column's angle and rows 1 and up show line-count values. Edits write the changed line count back
 * through the angle, the beam and the resolution into the parent's resolution list at this table's
 * index.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Panel holding a scroll pane around a single-selection table whose model and renderers read live
 * data from the parent editor.
 */
public class ScreenTable extends JPanel {
    private boolean DEBUG = false;
    ScreenEditor parent;
    /**
     * DOTPOSITION (1) is both the first data row and the first beam column, so row 0 and column 0
     * are header-like and not editable.
     */
    public final int DOTPOSITION=1;
    public final int FILEPOSITION=2;
    JScrollPane scrollPane;
    private int index=-1;
    JTable table;
    MyTableModel myModel;
    /**
     * These three arrays are parallel and indexed by model column; columnNames decides beam
     * membership and angleNames decides which angle a column shows.
     */
    public String columnNames[];
    public String angleNames[];
    public Object longValues[];

    /**
     * Fills the column arrays before the model is created, because the model's column count and
     * names are read straight from them.
     */
    public ScreenTable(ScreenEditor parent, int index) {
        this.parent = parent;

        this.index = index; //index of resolution table!

        ScreenEditor.Resolution res = (ScreenEditor.Resolution)parent.myres.elementAt(index);
        // One extra column for LPI; for example, beam 1 with angles 15 and 45 plus beam 2 with
        // angle 0 gives 3 + 1 = 4 columns.
        int max = getNumberOfColumns(res)+1;
        columnNames = new String[max];
        longValues = new Object[max];

        angleNames = new String[max];


        // With that example, names become "LPI", "1B", " ", "2B" and angle strings become a
        // one-character label, "15.0", "45.0", "0.0".
        int cnt = 0;
        columnNames[cnt] = "LPI";
        longValues[cnt] = new Double(1000);
        angleNames[cnt] = (char) 176+"";
        cnt++;
        // Placeholder text only used by initColumnSizes to measure a typical cell width.
        String holder = "_____";
        for(int n=0; n<res.size(); n++) {
            ScreenEditor.Beam beam = (ScreenEditor.Beam)res.elementAt(n);
            columnNames[cnt] = beam.no+"B";
            longValues[cnt] = new String(holder);
            ScreenEditor.Angle a = (ScreenEditor.Angle) beam.elementAt(0);
            angleNames[cnt++] = new Double(a.angle).toString();
            // Later angles of the same beam get a blank name, so the beam is found by walking back
            // to the "B" column.
            for(int q=1; q<beam.size(); q++) {
                columnNames[cnt] = " ";
                longValues[cnt] = new String(holder);
                a = (ScreenEditor.Angle) beam.elementAt(q);
                angleNames[cnt++] = new Double(a.angle).toString();
            }
        }
        setLayout(new BorderLayout());
        setBackground(parent.glf.bg);

        scrollPane = new JScrollPane();
        add("Center", scrollPane);
        myModel = new MyTableModel();
        table = new JTable(myModel);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setDefaultRenderer(Double.class, new MyTableCellRenderer());
        // Widths are measured before setUpColumns installs per-column renderers, so measurement
        // uses the table's default renderers.
        initColumnSizes(table, myModel);

        System.out.println("Screentable size="+this.parent.def.fsize);
        scrollPane.setViewportView(table);
        setUpColumns();
        addMouseListenerToTable(table);
        // Auto-resize is turned off so the measured widths hold and the scroll pane can scroll
        // horizontally.
        showHorScroll(true);
    }
    /**
     * Total angle count over all beams, which equals the number of data columns.
     */
    public int getNumberOfColumns(ScreenEditor.Resolution res) {
        int cnt = 0;
        for(int n=0; n<res.size(); n++) {
            ScreenEditor.Beam beam = (ScreenEditor.Beam)res.elementAt(n);
            cnt = cnt+beam.size();
        }
        return cnt;
    }
    /**
     * Row count is taken from the first beam column's angle, so every angle is assumed to hold as
     * many line counts; the extra row is the angle row 0, and with no angle there are no rows.
     */
    public int getNumberOfRows() {
        ScreenEditor.Angle ang = getAngleFromColumn(DOTPOSITION);
        if (ang != null)
            return ang.size()+1;
        else
            return 0;
    }
    /**
     * Resolves a grid position to its line count, with row r reading element r-1 of the column's
     * angle.
     */
    private ScreenEditor.LineCount getCell(int row, int column) {
        ScreenEditor.Angle ang = getAngleFromColumn(column);
        if(ang!=null)
            return getLineCountFromRow(ang, row);
        else
            return null;
    }
    private ScreenEditor.Angle getAngleFromColumn(int column) {
        ScreenEditor.Beam beam = getBeamFromColumn(column);
        if (beam != null) {
            return getAngleFromColumn(beam, column);
        }
        else
            return null;

    }
    /**
     * Writes the cell and then pushes the change up three levels: angle into beam (matched by
     * angle value), beam into resolution (matched by beam number) and resolution into the parent
     * list. Returns false as soon as any level finds no match.
     */
    private boolean setCell(ScreenEditor.LineCount cell, int row, int column) {
        ScreenEditor.Beam beam = getBeamFromColumn(column);
        boolean ok = false;
        if(beam!=null) {
            ScreenEditor.Angle ang = getAngleFromColumn(beam, column);
            if (ang != null) {
                ok = setLineCountByRow(cell, ang, row);
                if(ok)
                    ok = setAngleObject(ang, beam);
                if(ok) {
                    ScreenEditor.Resolution res = (ScreenEditor.Resolution) parent.myres.elementAt(index);
                    ok = false;
                    for(int n=0; n<res.size(); n++) {
                        ScreenEditor.Beam bm = (ScreenEditor.Beam)res.elementAt(n);
                        if(bm.no==beam.no) {
                            res.setElementAt(beam, n);
                            ok = true;
                            break;
                        }
                    }
                    if(ok)
                        parent.myres.setElementAt(res, index);

                }
            }
        }
        return ok;
    }
    /**
     * Replaces the first angle in the beam whose angle value equals ang's, using exact double
     * comparison.
     */
    public boolean setAngleObject(ScreenEditor.Angle ang, ScreenEditor.Beam beam) {
        for(int n=0; n<beam.size(); n++) {
            ScreenEditor.Angle a = (ScreenEditor.Angle) beam.elementAt(n);
            if(a.angle==ang.angle) {
                beam.setElementAt(ang, n);
                return true;
            }
        }
        return false;
    }
    /**
     * Row 1 maps to element 0 of the angle, matching getLineCountFromRow.
     */
    private boolean setLineCountByRow(ScreenEditor.LineCount cell, ScreenEditor.Angle ang, int row) {
        int r=row-1;
        if (row>=0) {
            ang.setElementAt(cell, r);
            return true;
        } else
            return false;
    }
    private ScreenEditor.LineCount getLineCountFromRow(ScreenEditor.Angle ang, int row) {
        int r=row-1;
        if (row>=0)
            return (ScreenEditor.LineCount) ang.elementAt(r);
        else
            return null;
    }
    /**
     * Parses the column's angle string through the parent and returns the beam's angle with
     * exactly that value, or null.
     */
    private ScreenEditor.Angle getAngleFromColumn(ScreenEditor.Beam beam, int column) {
        double ang = parent.getAngle(angleNames[column]);
        for(int n=0; n<beam.size(); n++) {
            ScreenEditor.Angle angle = (ScreenEditor.Angle)beam.elementAt(n);
            if(angle.angle==ang)
                return angle;
        }
        return null;
    }
    /**
     * A column whose name holds "B" starts a beam; other columns belong to the nearest such column
     * to their left. The walk stops before column 0, so the LPI column yields null.
     */
    private ScreenEditor.Beam getBeamFromColumn(int column) {
        int n = this.columnNames[column].indexOf("B");
        int b = -1;
        if (n<0) {
            for (int q=column-1; q>0; q--) { //walk back to the beam's first column
                n = columnNames[q].indexOf("B");
                if (n>=0) {
                    b=parent.getBeam(columnNames[q]);
                    break;
                }
            }
        } else
            b=parent.getBeam(columnNames[column]);
        if(b>=0)
            return getBeambyNo(b);
        else
            return null;
    }
    /**
     * Linear search of this table's resolution for a beam with the given number; returns null when
     * none matches.
     */
    private ScreenEditor.Beam getBeambyNo(int no) {
        ScreenEditor.Resolution res = (ScreenEditor.Resolution) parent.myres.elementAt(index);
        for(int n=0; n<res.size(); n++) {
            ScreenEditor.Beam beam = (ScreenEditor.Beam)res.elementAt(n);
            if(beam.no == no)
                return beam;
        }
        return null;
    }
    private Color getMyColor(ScreenEditor.LineCount cell) {
        return parent.getMyColor(cell);
    }
    /**
     * Colors each data cell from the parent's color for its line count and draws a 2-pixel black
     * left edge on each beam's first column to separate beam groups.
     */
    class MyTableCellRenderer extends DefaultTableCellRenderer {
        Border unselectedBorder = null;
        Border selectedBorder = null;
        boolean isBordered = true;

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row, int column) {
        Component cop = super.getTableCellRendererComponent(table, value,
                                                       isSelected, hasFocus,
                                                       row, column);
        // Row 0, column 0 and positions without a line count stay light gray.
        if (row>=DOTPOSITION&&column>=DOTPOSITION) {
            JLabel label = (JLabel) cop;

            ScreenEditor.LineCount cell = getCell(row, column);
            if (cell!=null)
                cop.setBackground(getMyColor(cell));
            else
                cop.setBackground(Color.lightGray);
            if (isBordered) {
                int n;
                int bo = 0;
                if (isSelected) {
                    if (selectedBorder == null) {
                        selectedBorder = BorderFactory.createMatteBorder(bo,bo,bo,bo, Color.black);
                    }
                } else {
                    // Only unselected cells get the beam separator; the matte border is created
                    // once and shared by later calls.
                    n = columnNames[column].indexOf("B");
                        if (n>=0) {
                            if (unselectedBorder == null) {
                                unselectedBorder =
                                    BorderFactory.createMatteBorder(bo,2,bo,bo,Color.black);
                            }
                                label.setBorder(unselectedBorder);
                        };
                }
            }
        } else
            cop.setBackground(Color.lightGray);
        return cop;
    }
    }
    /**
     * true disables auto-resize so columns keep their widths and the table scrolls sideways; false
     * stretches all columns to fit the view.
     */
    public void showHorScroll(boolean show) {
        if (show) {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        } else{
            table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        }
    }

    /**
     * Sizes each column from its renderer's preferred width for the sample in longValues.
     * headerWidth stays 0, so the width comes from the cell sample alone.
     */
    private void initColumnSizes(JTable table, MyTableModel model) {
        TableColumn column = null;
        Component comp = null;
        int headerWidth = 0;
        int cellWidth = 0;
        Object[] longValues = this.longValues;

        for (int i = 0; i < columnNames.length; i++) {
            column = table.getColumnModel().getColumn(i);

            comp = table.getDefaultRenderer(model.getColumnClass(i)).
                             getTableCellRendererComponent(
                                 table, longValues[i],
                                 false, false, 0, i);
            // DefaultTableCellRenderer returns itself, so this centering stays on the shared
            // Double renderer that column 0 keeps using.
            if(i==0)
                 ((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);

            cellWidth  = comp.getPreferredSize().width;

            if (DEBUG) {
                System.out.println("Initializing width of column "
                                   + i + ". "
                                   + "headerWidth = " + headerWidth
                                   + "; cellWidth = " + cellWidth);
            }

            column.setPreferredWidth(Math.max(headerWidth, cellWidth));
        }
    }

    /**
     * Every column except LPI gets its own text-field editor and its own renderer instance,
     * replacing the class-based defaults.
     */
    public void setUpColumns() {
        for (int n = 1; n < columnNames.length; n++) {
            //Set up the editor for the text cells.
            TableColumn fileColumn = table.getColumnModel().getColumn(n);
            JTextField tf = new JTextField();
            fileColumn.setCellEditor(new DefaultCellEditor(tf));
            fileColumn.setCellRenderer(new MyTableCellRenderer());
        }
    }

    public void addMouseListenerToTable(JTable table) {
        JTable tableView = table;
        tableView.setColumnSelectionAllowed(false);
        ListMouseListener lma = new ListMouseListener(tableView);
        table.addMouseListener(lma);
    }

    class ListMouseListener extends MouseAdapter {
        JTable tableView;
        public ListMouseListener(JTable tableView) {
            this.tableView = tableView;
        }
        /**
         * Translates the click into model column and row; rowAtPoint gives -1 off the rows, which
         * isCellEditable rejects.
         */
        public void mousePressed(MouseEvent e) {
            TableColumnModel columnModel = tableView.getColumnModel();
            int viewColumn = columnModel.getColumnIndexAtX(e.getX());
            int column = tableView.convertColumnIndexToModel(viewColumn);
            int selRow = tableView.rowAtPoint(e.getPoint());


            MyTableModel mytm= (MyTableModel)tableView.getModel();

            // Only double-clicks on data cells are handled; the cell's current integer is written
            // back through setValueAt before the editor component is fetched.
            if ((e.getClickCount()==(2)) && (column != -1) && (mytm.isCellEditable(selRow,column))) {
                ScreenEditor.LineCount cell = getCell(selRow, column);
                if(cell != null) {
                    String view = new Integer(cell.value).toString();
                    System.out.println("Now start the action... value="+view+" on col "+column+" row="+selRow);
                    mytm.setValueAt(view, selRow, column);
                    tableView.getCellEditor().getTableCellEditorComponent(tableView, view, false, selRow, column);
                }
            }
        }
    }

    /**
     * Model backed directly by the outer table's arrays and the parent's resolution data; it
     * stores no values of its own.
     */
    public class MyTableModel extends AbstractTableModel {

        public MyTableModel() {
            super();

            }

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return getNumberOfRows();
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        /**
         * Column 0 reports Double (its LPI value) and the others Integer, which decides the
         * default renderer for each. This needs row 1 to exist.
         */
        public Class getColumnClass(int col){
            return getValueAt(1,col).getClass();
        }
        /**
         * Editable exactly when both row and column are at or past DOTPOSITION.
         */
        public boolean isCellEditable(int row, int col)
        {
            if(row>=DOTPOSITION&&col>=DOTPOSITION)
                return true;
            else
               return false;
        }

        /**
         * Parses the entered text into the line count's value and writes it back through setCell;
         * the grid position must map to an existing line count.
         */
        public void setValueAt(Object value, int row, int col) {
            System.out.println("MyTableModel().setValueAt() value="+value+" row="+row+" col="+col);
            if (DEBUG) {
                System.out.println("Setting value at " + row + "," + col
                                   + " to " + value
                                   + " (an instance of "
                                   + value.getClass() + ")");
            }
            if(row<DOTPOSITION||col<DOTPOSITION)
                return;
            ScreenEditor.LineCount cell = getCell(row, col);
            cell.value = Converter.getInt(value.toString(), -1);
            setCell(cell, row, col);
            fireTableCellUpdated(row, col);
            // Also repaints column FILEPOSITION in the same row so that cell is redrawn after the
            // edit.
            fireTableCellUpdated(row, FILEPOSITION);

            if (DEBUG) {
                System.out.println("New value of data:");
                printDebugData();
            }
        }

        /**
         * Row 0 gives the column's angle (0.0 under LPI), column 0 gives the line-count field lc
         * of the first beam column's cell in that row, and other cells give the line count's
         * integer value.
         */
        public Object getValueAt(int row, int col) {
            Object o=null;
            if(row<DOTPOSITION) {
                if(col<DOTPOSITION) o= new Double((double)0);
                else
                    o= new Double(angleNames[col]);
            }
            else if(col<DOTPOSITION) //LPI
            {
                ScreenEditor.LineCount cell = getCell(row, DOTPOSITION); //get lpi column from first col
                o = new Double(cell.lc);
            }
            else {
                    ScreenEditor.LineCount cell = getCell(row, col);
                    o = new Integer(cell.value);
            }
            return o;
        }

        /**
         * Dumps every row through getValueAt; it is only called when DEBUG is set.
         */
        private void printDebugData() {
            int numRows = getRowCount();
            int numCols = getColumnCount();

            for (int i=0; i < numRows; i++) {
                System.out.print("    row " + i + ":");
                for (int j=0; j < numCols; j++) {
                    System.out.print("  " + getValueAt(i,j));
                }
                System.out.println();
            }
            System.out.println("--------------------------");
        }
    }
}

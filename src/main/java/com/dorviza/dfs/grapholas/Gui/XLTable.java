/*
 * Shows a channel-to-tool assignment as a three-column Swing table (channel number, tool,
 * description) inside a scroll pane, with a state button below it. The inner MyTableModel holds a
 * list of channelDescription rows. setPPTable or setXLTable rebuilds that list from a template, or
 * lists every known channel when given null; the isPP flag decides which of the two the model uses
 * first. Cells are produced on demand by getValueAt, which turns tool codes into localized text,
 * and MyTableCellRenderer paints alternating row stripes. Mouse presses record the row that
 * getSelectedJob returns, and toHTML writes the same rows into an HTML report.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.WFTemplate;
import com.dorviza.dfs.grapholas.Gui.Models.XLTemplate;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.MyJToolTip;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * The viewport holds a panel with the table on top and the button below it. The table is therefore
 * a child of that panel, not the viewport view itself.
 */
public class XLTable extends JScrollPane {

    /**
     * Tool codes stored in channelDescription.type and turned into text by getTool. These are
     * final fields with constant initializers, so they count as constant expressions. That lets
     * getTool use them as case labels even though they are instance fields.
     */
    public final int KNIFE = 0;
    public final int PEN = 1;
    public final int DRILL = 2;
    public final int BEVEL = 3;
    public final int KISSCUT = 4;
    public final int KISSCUTPEN = 5;
    public final int KNIFEPEN = 6;
    public final int NONE = 7;
    public final int KNIFEBEVEL = 8;/* for premounting */
    public final int KNIFEPOINTER = 9;
    public final int KNIFE15G = 10;

    /**
     * Only one model instance is created. Its data vector is replaced as a whole by setPPTable and
     * setXLTable rather than edited in place.
     */
    MyTableModel myModel;
    private boolean DEBUG = false;
    public JTable table;

    /**
     * tbg is the background of even rows and fg the normal text colour, both used by
     * MyTableCellRenderer; odd rows use a fixed light grey.
     */
    Color tbg = Color.white;
    Color fg = Color.black;
    Color alcol = Color.red;

    MyJToolTip mytt;
    MyButton bt;
    /**
     * sm backs the button bt, and addChangeListener hands listeners on to it.
     */
    StateModel sm;

    /**
     * Sample content for each column, by column index, used only to measure preferred widths in
     * initColumnSizes.
     */
    public final Object[] longValues = {new Integer(22), "Kiss cut or pen", "einbildname      dddd khssuu nssss ssss"};
    /**
     * Default header texts. The constructor overwrites each entry with localized text before the
     * model and table exist, so getColumnName returns the localized names.
     */
    final String[] columnNames = {"Channel", "Tool", "Description"};
    EnvironmentObject evo;
    /**
     * Row last pressed with the mouse or restored by updateTable; -1 means no row.
     */
    int selRow = -1;
    /**
     * true selects the setPPTable channel layout and false the setXLTable one when the model first
     * fills itself.
     */
    boolean isPP = false;

    /**
     * Order matters here: evo, the column names and isPP must be set before new MyTableModel().
     * The model constructor calls initModel, which reads isPP and fetches descriptions through
     * evo. The same renderer class is installed for the cell classes the model can report, and
     * initColumnSizes then sizes the columns from longValues.
     */
    public XLTable(EnvironmentObject evo, boolean isPP) {
        this.evo = evo;
        columnNames[0] = evo.blang.getText(940);
        columnNames[1] = evo.blang.getText(941);
        columnNames[2] = evo.blang.getText(942);
        this.isPP = isPP;
        myModel = new MyTableModel();
        table = new JTable(myModel);
        table.setBackground(tbg);
        table.setForeground(fg);
        table.setPreferredScrollableViewportSize(new Dimension(-1, 250));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setDefaultRenderer(String.class, new MyTableCellRenderer());
        table.setDefaultRenderer(Integer.class, new MyTableCellRenderer());
        table.setDefaultRenderer(Double.class, new MyTableCellRenderer());
        initColumnSizes(table, myModel);
        sm = new StateModel(false, evo.blang.getText(623));
        bt = new MyButton(sm);
        JPanel p = new JPanel();
        p.add(bt);
        JPanel pane = new JPanel();
        pane.setLayout(new BorderLayout());
        // The table's parent is a plain panel rather than the viewport, so JScrollPane does not
        // install the table header above the cells.
        pane.add("North", table);
        pane.add("South", p);
        setViewportView(pane);
        table.setColumnSelectionAllowed(false);
        // Mouse presses keep selRow up to date; the selection listener added below takes no
        // action.
        ListMouseListener lma = new ListMouseListener(table);
        table.addMouseListener(lma);
        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new MyListSelectionListener());
    }

    /**
     * Listeners are registered on sm, the model shared with the button bt, not on the table or its
     * selection.
     */
    public void addChangeListener(ValueChangeListener l) {
        sm.addChangeListener(l);
    }

    /**
     * Re-measures the columns, then walks the selection through every row before settling on the
     * remembered one. Example: selRow is -1 and there are 5 rows. sel becomes 0, rows 0 to 4 are
     * selected in turn, then row 0 is selected again and stored in selRow. With no rows and selRow
     * -1, sel stays -1.
     */
    public void updateTable() {
        initColumnSizes(table, myModel);
        table.revalidate();
        int sel = selRow;
        if (sel < 0 && myModel.data.size() > 0) {
            sel = 0;
        }
        for (int n = 0; n < myModel.data.size(); n++) {
            setSelectedRow(n);
        }
        selRow = sel;
        setSelectedRow(sel);
    }

    /**
     * Returns the report as a list of HTML fragments, one per doPrint call, to be joined in order.
     * The isPP argument, not the field, chooses the title. The workflow path is cut to its base
     * name and HTML-escaped, while mat and the channel cells are inserted as given. Channel rows
     * come from getValueAt, so the tool column carries the same localized text as the screen.
     */
    public Vector<String> toHTML(String wf, String mat, boolean isPP) {
        Vector<String> res = new Vector<>();
        int padding = 3;
        int cellspacing = 1;
        int border = 1;

        doPrint(res, "<style>");
        doPrint(res, "body {font-family:Arial; font-size:12px; background:#ffffff;}");
        doPrint(res, "table {font-family:Arial; font-size:12px; background:#888888;}");
        // getRGB carries the alpha byte in its top 8 bits; masking with 0xffffff keeps only red,
        // green and blue for the CSS colour.
        doPrint(res, "th {background:#" + Integer.toHexString(GLF.esko_green.getRGB() & 0xffffff) + ";}");
        doPrint(res, "tr {background:#ffffff;}");
        doPrint(res, "</style>");
        doPrint(res, "<BODY>");
        String title = "Kongsberg Table Channel Overview for XL-CUT";
        if (isPP) {
            title = "Kongsberg Table Channel Overview for PlatePatcher";
        }
        doPrint(res, "<H3>" + title + "</H3><BR>");
        doPrint(res, "<dl>");
        doPrint(res, "<dt> <b>Workflow Info:</b>");
        doPrint(res, "<dd>");
        doPrint(res, "<table border=" + border + " cellpadding=" + padding + " cellspacing=" + cellspacing + ">");
        doPrint(res, getOneLine("Workflow:", StringEscapeUtils.escapeHtml(Converter.getBaseName(wf))));
        doPrint(res, getOneLine("Mat-Info:", mat));
        doPrint(res, "</table>");
        doPrint(res, "<BR>");
        doPrint(res, "<BR>");
        doPrint(res, "<dt> <b>Channels:</b>");
        doPrint(res, "<dd>");
        doPrint(res, "<table border=" + border + " cellpadding=" + padding + " cellspacing=" + cellspacing + ">");
        doPrint(res, "<tr>");
        // These header labels are fixed English text, unlike the localized columnNames used on
        // screen.
        doPrint(res, getOneHeadderItem("Channel", "left"));
        doPrint(res, getOneHeadderItem("Tool", "left"));
        doPrint(res, getOneHeadderItem("Description", "left"));
        for (int n = 0; n < myModel.data.size(); n++) {
            doPrint(res, getOneLine(myModel.getValueAt(n, 0).toString(), myModel.getValueAt(n, 1).toString(), myModel.getValueAt(n, 2).toString()));
        }
        doPrint(res, "</table>");
        doPrint(res, "<dd>");
        doPrint(res, "<BR>");
        doPrint(res, "<H3>(C) Copyright Vendor Corp. All rights reserved. www.vendor.example</H3>");
        return res;
    }

    /**
     * Builds one two-cell table row with the arguments put in unchanged, so any escaping is up to
     * the caller.
     */
    private String getOneLine(String name, String value) {
        return "<tr><td>" + name + "</td> <td>" + value + "</td></tr>";
    }

    private String getOneLine(String name, String value, String val2) {
        return "<tr><td>" + name + "</td> <td>" + value + "</td><td>" + val2 + "</td></tr>";
    }

    /**
     * Builds one header cell whose content is aligned through a div, for example with "left".
     */
    private String getOneHeadderItem(String val, String align) {
        return "<th><div align=" + align + ">" + val + "</th>";
    }

    private void doPrint(Vector<String> res, String l) {
        res.addElement(l);
    }

    public void setEnable(boolean st) {
        table.setEnabled(st);
    }

    /**
     * A selection interval from row to row selects exactly that one row and notifies the selection
     * model's listeners.
     */
    public void setSelectedRow(int row) {
        table.getSelectionModel().setSelectionInterval(row, row);
    }

    /**
     * Sizes each column from the longValues sample rather than from the real data. headerWidth
     * stays 0 here, so the rendered sample's preferred width decides. Example: if the sample for
     * column 1 measures 110 pixels, that column prefers max(0, 110) = 110.
     */
    public void initColumnSizes(JTable table, MyTableModel model) {
        TableColumn column = null;
        Component comp = null;
        int headerWidth = 0;
        int cellWidth = 0;
        Object[] longValues = this.longValues;

        for (int i = 0; i < columnNames.length; i++) {
            column = table.getColumnModel().getColumn(i);
            // The renderer is chosen by the model's class for the column: Integer for the channel
            // column when rows exist, String otherwise. DefaultTableCellRenderer is a JLabel and
            // returns itself, so the JLabel cast holds. The centring set on it next stays on the
            // renderer that later paints the real cells.
            comp = table.getDefaultRenderer(model.getColumnClass(i))
                    .getTableCellRendererComponent(table, longValues[i], false, false, 0, i);

            ((JLabel) comp).setHorizontalAlignment(SwingConstants.CENTER);

            cellWidth = comp.getPreferredSize().width;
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
     * One table row: the channel number, a tool code taken from the constants above, and the
     * localized description text.
     */
    class channelDescription {

        int nr;
        int type;
        String info;

        public channelDescription(int n, int t, String i) {
            nr = n;
            type = t;
            info = i;
        }
    }

    /**
     * Read-only view over data. getValueAt builds each cell on demand, so swapping the vector and
     * firing a change is enough to refresh the table.
     */
    public class MyTableModel extends AbstractTableModel {

        private boolean DEBUG = false;
        /**
         * Rows in display order. Each set*Table call replaces this with a new vector.
         */
        private Vector<channelDescription> data;

        public MyTableModel() {
            super();
            System.out.println("MyTableModel created !");
            initModel();
        }

        /**
         * Maps a tool code to localized text; a code without a matching case returns an empty
         * string.
         */
        private String getTool(int type) {
            String r = "";
            switch (type) {
                case KISSCUT:
                    r = evo.blang.getText(937);
                    break;
                case KNIFE:
                    r = evo.blang.getText(656);
                    break;
                case DRILL:
                    r = evo.blang.getText(616);
                    break;
                case BEVEL:
                    r = evo.blang.getText(648);
                    break;
                case PEN:
                    r = evo.blang.getText(936);
                    break;
                case KNIFEPEN:
                    r = evo.blang.getText(939);
                    break;
                case NONE:
                    r = evo.blang.getText(918);
                    break;
                case KISSCUTPEN:
                    r = evo.blang.getText(938);
                    break;
                case KNIFEBEVEL:
                    r = evo.blang.getText(972);
                    break;
                case KNIFEPOINTER:
                    r = evo.blang.getText(973);
                    break;
                case KNIFE15G:
                    r = evo.blang.getText(1082);
                    break;
            }
            return r;
        }

        /**
         * Rebuilds the rows for the plate layout. A null template leaves every flag false but all
         * true, so all 13 channels are listed and CH5 and CH6 use PEN. Because && binds tighter
         * than ||, the CH2 test means all, or use together with either plot-without-premount or
         * drill. Example: with only drill true, the rows are CH1, CH2, CH7, CH8, CH9, CH13 and
         * CH32.
         */
        public void setPPTable(WFTemplate wf) {
            data = new Vector<XLTable.channelDescription>();
            // without a template every channel is listed
            boolean all = true;

            boolean drill = false;
            boolean premount = false;
            boolean plot = false;
            boolean frontText = false;
            boolean frontReg = false;
            boolean use = false;
            boolean showBox = false;
            boolean postCut = false;

            if (wf != null) {
                all = false;
                drill = wf.ppDevice == EskoPatcherModel.HOLES;
                premount = wf.ppDevice == EskoPatcherModel.PREMOUNT;
                frontText = wf.frontText;
                frontReg = wf.frontReg;
                use = true;
                plot = wf.ppDevice == EskoPatcherModel.PLOT;
                showBox = wf.ppDoImageBox;
                // postCut matters only for CH16, and only together with premount.
                postCut = wf.doPMShrink;
            }

            // CH1
            if (all || use) {
                data.addElement(new channelDescription(1, PEN, evo.blang.getText(906)));
            }

            // CH2
            if (all || use && (plot && !premount|| drill)) {
                data.addElement(new channelDescription(2, PEN, evo.blang.getText(907)));
            }

            // CH3, CH4
            if (all || use && showBox && !drill) {
                data.addElement(new channelDescription(3, PEN, evo.blang.getText(908)));
            }
            if (all || use && showBox && !drill) {
                data.addElement(new channelDescription(4, PEN, evo.blang.getText(909)));
            }

            // CH5
            if (all || use && plot) {
                // The tool code follows the template: KISSCUT when frontText is set, else PEN. CH6
                // below does the same with frontReg.
                data.addElement(new channelDescription(5, frontText? KISSCUT : PEN, evo.blang.getText(910)));
            }

            // CH6
            if (all || use && plot) {
                data.addElement(new channelDescription(6, frontReg ? KISSCUT : PEN, evo.blang.getText(911)));
            }

            // CH7
            if (all || use) {
                data.addElement(new channelDescription(7, PEN, evo.blang.getText(912)));
            }

            // CH8
            if (all || use) {
                data.addElement(new channelDescription(8, PEN, evo.blang.getText(913)));
            }

            // CH9
            if (all || use) {
                data.addElement(new channelDescription(9, PEN, evo.blang.getText(914)));
            }

            // CH13
            if (all || use && drill) {
                data.addElement(new channelDescription(13, DRILL, evo.blang.getText(915)));
            }

            // CH14
            if (all || use && premount) {
                data.addElement(new channelDescription(14, KNIFE, evo.blang.getText(916)));
            }

            // CH16
            if (all || use && premount && postCut) {
                data.addElement(new channelDescription(16, BEVEL, evo.blang.getText(917)));
            }

            // CH32
            if (all || use) {
                data.addElement(new channelDescription(32, NONE, ""));
            }

            // Resolves to MyTableModel.updateTable, not the outer one, because the inner class's
            // method shadows it. It fires fireTableDataChanged, so the JTable re-reads every row.
            updateTable();
        }

        /**
         * Rebuilds the rows for the XL layout. Machine options come from evo, and only bevel,
         * premount and front depend on the template. Some channels get several rows with different
         * tools. Rows are appended in code order, so CH24 precedes CH23 and appears twice. With a
         * null template all 32 rows are listed.
         */
        public void setXLTable(XLTemplate wf) {
            data = new Vector<XLTable.channelDescription>();
            // without a template every channel is listed
            boolean all = true;

            boolean drill = false;
            boolean centerlines = false;
            boolean microcross = false;
            boolean staggeredCut = false;
            boolean bevel = false;
            boolean premount = false;
            boolean front = false;
            boolean use = false;

            // Example: take a template with no mirroring and no premount, staggeredCut true, and
            // drill, centerlines, microcross and bevel false. The rows are CH9, CH10, CH11 and
            // CH12 as KNIFE, CH13 as DRILL, CH18, CH19 and CH21 as KNIFE, and CH22 as
            // KNIFEPOINTER. They are followed by CH24, CH23, CH32 and CH24 again.
            if (wf != null) {
                all = false;
                drill = evo.hasVideoDrill;
                centerlines = evo.hasCenterLines;
                microcross = evo.hasMicroCross;
                staggeredCut = evo.hasStaggeredCutOption;
                // bevel needs knifeType 1 together with evo.has45Knife. premount needs a template
                // named "premount" in any letter case plus the machine option. front means neither
                // mirror flag is set.
                bevel = wf.knifeType == 1 && evo.has45Knife;
                premount = wf.name.equalsIgnoreCase("premount") && evo.hasPreMount;
                front = !wf.kong_mirrorX && !wf.kong_mirrorY;
                use = true;
            }

            // CH3
            if (all || !front && !premount) {
                data.addElement(new channelDescription(3, KISSCUT, evo.blang.getText(1081)));
            }

            // CH4
            if (all || !front && !premount) {
                data.addElement(new channelDescription(4, KISSCUT, evo.blang.getText(1080)));
            }

            // CH5
            if (all || !front && !premount) {
                data.addElement(new channelDescription(5, KISSCUT, evo.blang.getText(919)));
            }

            // CH6
            if (all || !front && !premount) {
                data.addElement(new channelDescription(6, KISSCUT, evo.blang.getText(920)));
            }
            // A second CH6 row, drawn with PEN, is added only when centerlines are also available.
            if (all || !front && !premount && centerlines) {
                data.addElement(new channelDescription(6, PEN, evo.blang.getText(920)));
            }
            // CH7
            if (all || !front && !premount && centerlines) {
                data.addElement(new channelDescription(7, PEN, evo.blang.getText(921)));
            }
            // CH8
            if (all || front && !premount && microcross) {
                // CH8 depends on front and needs microcross. A front template gets a KNIFE row,
                // while a mirrored one gets both a KISSCUT and a PEN row.
                data.addElement(new channelDescription(8, KNIFE, evo.blang.getText(922)));
            }
            if (all || !front && !premount && microcross) {
                data.addElement(new channelDescription(8, KISSCUT, evo.blang.getText(922)));
            }
            if (all || !front && !premount && microcross) {
                data.addElement(new channelDescription(8, PEN, evo.blang.getText(922)));
            }
            // CH9
            if (all || front && !premount && staggeredCut) {
                data.addElement(new channelDescription(9, KNIFE, evo.blang.getText(923)));
            }
            if (all || !front && !premount && staggeredCut) {
                data.addElement(new channelDescription(9, KNIFEPEN, evo.blang.getText(923)));
            }
            // CH10
            if (all || use && !premount && staggeredCut) {
                data.addElement(new channelDescription(10, KNIFE, evo.blang.getText(924)));
            }
            // CH11
            if (all || use && !premount && !bevel) {
                // Exactly one CH11 row is added per template. Without premount the bevel flag
                // picks KNIFE or BEVEL; with premount the row is KNIFEBEVEL.
                data.addElement(new channelDescription(11, KNIFE, evo.blang.getText(925)));
            }
            if (all || use && !premount && bevel) {
                data.addElement(new channelDescription(11, BEVEL, evo.blang.getText(925)));
            }
            if (all || use && premount) {
                data.addElement(new channelDescription(11, KNIFEBEVEL, evo.blang.getText(925)));
            }
            // CH12
            if (all || use && !premount && front) {
                // Likewise exactly one CH12 row: KNIFE for a front template without premount, PEN
                // otherwise.
                data.addElement(new channelDescription(12, KNIFE, evo.blang.getText(926)));
            }
            if (all || use && !premount && !front) {
                data.addElement(new channelDescription(12, PEN, evo.blang.getText(926)));
            }
            if (all || use && premount) {
                data.addElement(new channelDescription(12, PEN, evo.blang.getText(926)));
            }
            // CH13
            if (all || use && !premount) {
                data.addElement(new channelDescription(13, DRILL, evo.blang.getText(927)));
            }
            // CH14
            if (all || use && !premount && !front) {
                data.addElement(new channelDescription(14, PEN, evo.blang.getText(967)));
            }
            // CH17
            if (all || use && front && premount) {
                data.addElement(new channelDescription(17, BEVEL, evo.blang.getText(929)));
            }
            // CH18
            if (all || use && !premount && front && staggeredCut) {
                // With staggeredCut and no premount, CH18 is KNIFE for a front template and
                // KNIFEPEN for a mirrored one; CH21 follows the same rule.
                data.addElement(new channelDescription(18, KNIFE, evo.blang.getText(930)));
            }
            if (all || use && !premount && !front && staggeredCut) {
                data.addElement(new channelDescription(18, KNIFEPEN, evo.blang.getText(930)));
            }
            // CH19
            if (all || use && !premount && staggeredCut) {
                data.addElement(new channelDescription(19, KNIFE, evo.blang.getText(931)));
            }
            // CH20
            if (all || use && !premount && drill) {
                data.addElement(new channelDescription(20, DRILL, evo.blang.getText(932))); 
            }
            // CH21
            if (all || use && !premount && front && staggeredCut) {
                data.addElement(new channelDescription(21, KNIFE, evo.blang.getText(933)));
            }
            if (all || use && !premount && !front && staggeredCut) {
                data.addElement(new channelDescription(21, KNIFEPEN, evo.blang.getText(933)));
            }
            // CH22
            if (all || use && !premount && staggeredCut) {
                data.addElement(new channelDescription(22, KNIFEPOINTER, evo.blang.getText(934)));
            }

            // CH24
            if (all || use) {
                // Listed for every template, premount or not.
                data.addElement(new channelDescription(24, KNIFE, evo.blang.getText(1066)));
            }

            // CH23
            if (all || use && !premount && front) {
                data.addElement(new channelDescription(23, KNIFE, evo.blang.getText(935)));
            }

            // CH32
            if (all || use && !premount) {
                data.addElement(new channelDescription(32, NONE, ""));
            }

            // CH24
            if (all || !premount) {
                // A second CH24 row with the KNIFE15G tool and the same description as the first.
                // It is added whenever the template is not a premount one.
                data.addElement(new channelDescription(24, KNIFE15G, evo.blang.getText(1066)));
            }

            // Tells the JTable that every row may have changed, so it re-reads the row count and
            // the cells.
            fireTableDataChanged();
        }

        /**
         * Called from the model constructor. It reads the outer isPP, which the XLTable
         * constructor sets before creating the model.
         */
        public void initModel() {
            data = new Vector<channelDescription>();
            if (isPP) {
                setPPTable(null);
            } else {
                setXLTable(null);
            }
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            // Any exception while reading the size, such as data being null, reports an empty
            // table instead of failing.
            try {
                return data.size();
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
         * Derives the class from row 0. With rows present, column 0 is Integer and columns 1 and 2
         * are String. On an empty table getValueAt returns the "Empty" placeholder, so every
         * column reports String. The result picks the renderer installed in the constructor.
         */
        public Class getColumnClass(int c) {
            Object o = getValueAt(0, c);
            if (o == null) {
                o = new String("null");
            }
            return o.getClass();
        }

        public void setValueAt(Object value, int row, int col) {
            if (DEBUG) {
                System.out.println("Setting value at " + row + "," + col
                        + " to " + value
                        + " (an instance of "
                        + value.getClass() + ")");
            }

            if (DEBUG) {
                System.out.println("New value of data:");
                printDebugData();
            }
        }

        /**
         * Builds a cell on demand from the row's channelDescription: column 0 boxes the channel
         * number, column 1 is getTool's localized name and column 2 is the description. A row past
         * the end, a null entry or an unknown column yields the placeholder "Empty". Example: a
         * row (11, BEVEL, text) at column 1 returns the localized name for code 3.
         */
        public Object getValueAt(int row, int col) {
            Object o = new String("Empty");
            if (data != null) {

                if (data != null && data.size() > 0 && row < data.size()) {
                    // Every read of a row from index 14 on is logged to the console.
                    if (row >= 14) {
                        System.out.println("getValueAt() md.data.size()=" + data.size() + " row=" + row + " col=" + col);
                    }
                    channelDescription j = data.elementAt(row);
                    if (j == null) {
                        return o;
                    }
                    switch (col) {
                        case 0:
                            o = new Integer(j.nr);
                            break;
                        case 1:
                            o = getTool(j.type);
                            break;
                        case 2:
                            o = j.info;
                            break;
                    }
                    return o;
                }
            }
            return o;
        }

        /**
         * Dumps every cell through getValueAt, so it shows the displayed text rather than raw tool
         * codes. It is called only from setValueAt when DEBUG is on.
         */
        private void printDebugData() {
            int numRows = getRowCount();
            int numCols = getColumnCount();

            for (int i = 0; i < numRows; i++) {
                System.out.print("    row " + i + ":");
                for (int j = 0; j < numCols; j++) {
                    System.out.print("  " + getValueAt(i, j));
                }
                System.out.println();
            }
            System.out.println("--------------------------");
        }
    }

    /**
     * Returns the row at selRow, which mouse presses and updateTable set. An index of -1 or past
     * the end makes elementAt throw, and the catch turns that into null, so callers must handle
     * null.
     */
    public channelDescription getSelectedJob() {
        try {
            return myModel.data.elementAt(selRow);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Colours cells by selection state and row parity. Example: an unselected row 3 gives 3 % 2 =
     * 1 and gets the grey 0xe0e0e0, while row 4 gets tbg. The label returned is the renderer
     * itself, so the alignment set in initColumnSizes carries over.
     */
    class MyTableCellRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);
            channelDescription j = null;
            boolean fail = false;
            if (myModel.data != null) {
                if (myModel.data.size() > 0) {
                    try {
                        j = myModel.data.elementAt(row);
                    } catch (Exception e) {
                    }
                }
            }
            if (isSelected) {
                label.setForeground(table.getSelectionForeground());
                label.setBackground(table.getSelectionBackground());
            } else {
                label.setForeground(fg);
                int rest = row % 2;
                Color col = rest == 0 ? tbg : new Color(0xe0e0e0);
                label.setBackground(col);
            }
            return label;
        }
    }

    /**
     * Receives every selection change, including those updateTable makes row by row; its handler
     * takes no action.
     */
    class MyListSelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
        }
    }

    /**
     * Keeps selRow in step with mouse presses on the table.
     */
    class ListMouseListener extends MouseAdapter {

        JTable tableView;

        public ListMouseListener(JTable tableView) {
            this.tableView = tableView;
        }

        public void mousePressed(MouseEvent e) {
            // rowAtPoint gives -1 when the press lands below the last row. selRow then becomes -1,
            // and getSelectedJob returns null.
            selRow = tableView.rowAtPoint(e.getPoint());
            System.out.println("Clicked row =" + selRow);
            if (e.getClickCount() >= 1) {
            }
        }
    }
}

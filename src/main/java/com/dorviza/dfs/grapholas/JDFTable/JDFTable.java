/*
 * Shows job and image rows from a JDFTableModel in a Swing table whose rows can be dragged out but
 * which turns away every drag that enters it. A left click on header column 1 or 3 re-sorts the
 * model. A drag gesture reads the row, column and button that ListMouseListener recorded on the
 * last press. It wraps that row in a fresh JobElement, paints a translucent ghost label and starts
 * the drag. The same JobElement is kept in _pathSource until dragDropEnd, which removes it from
 * the model only after a successful move.
 */
package com.dorviza.dfs.grapholas.JDFTable;

import com.dorviza.dfs.grapholas.DTree.CTransferableTableElement;
import com.dorviza.dfs.grapholas.DTree.CTransferableTreePath;
import com.dorviza.dfs.grapholas.DTree.GhostNotifier;
import com.dorviza.dfs.grapholas.DTree.ImageElement;
import com.dorviza.dfs.grapholas.DTree.JobElement;
import com.dorviza.dfs.grapholas.Gui.JDFTDisplay;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

    public class JDFTable extends JTable implements DragSourceListener, DragGestureListener, DropTargetListener
    {
        // instance variables
        GhostNotifier gn = null;
        /**
         * Holds the JobElement being dragged, from the gesture until doDragEnd clears it to null.
         */
        private JobElement _pathSource;
        private BufferedImage _imgGhost;
        public static final boolean DOMULTIPLESELECTION = true;
        /**
         * Records the last mouse press on the table, and dragGestureRecognized reads its button,
         * row and column.
         */
        ListMouseListener lma;
    private static final long serialVersionUID = 847633L;
        /**
         * Sample text for each column, used only to size a renderer component in initColumnSizes.
         * The array has six entries, so the model may have at most six columns or longValues[i]
         * goes out of range.
         */
        final public Object [] longValues =
            {"icon", "test_test_test_testjob_Job jhgsjhgdsjhgs jhsagjhsdaghdsgsdaghgsdaeven longer", "cocacolared", "DPU45677", "kghshsggshghsg", "987687t4hjds"};

        boolean DEBUG = false;
        JDFTDisplay parnt;

        
        public JDFTable(JDFTDisplay parnt, JDFTableModel model, GhostNotifier gn) 
        {
            super(model);
            this.gn=gn;
            // This must be set before initColumnSizes runs, because that method reads
            // parnt.c_sizes.
            this.parnt = parnt;
            JTable table = this;
            table.getTableHeader().setReorderingAllowed(false);
            int idx=1;
            
            // Columns 1 and 3 get this header renderer, and they are also the only columns the
            // header click below sorts by.
            TableHeaderCellRenderer iconHeaderRenderer = new TableHeaderCellRenderer();
            getTableHeader().getColumnModel().getColumn(idx).setHeaderRenderer(iconHeaderRenderer);
            getColumnModel().getColumn(idx).setHeaderValue(model.columnNames[idx]);

            idx=3;
            
            getTableHeader().getColumnModel().getColumn(idx).setHeaderRenderer(iconHeaderRenderer);
            getColumnModel().getColumn(idx).setHeaderValue(model.columnNames[idx]);
            
            table.getTableHeader().addMouseListener(new MouseAdapter() 
            {
                public void mousePressed(MouseEvent ev) 
                {
                    int button_now = ev.getModifiers();
                    int column = getTableHeader().columnAtPoint(ev.getPoint());
                    int left_Button_Mask = InputEvent.BUTTON1_MASK;
                    // Only a press that includes the left button and lands on column 1 or 3
                    // re-sorts the table. A press on column 2, or any right-button press, does
                    // nothing.
                    if ((button_now & left_Button_Mask) > 0 && (column == 1 || column == 3))
                    {
                        JDFTableModel model = (JDFTableModel) getModel();
                        // The sort column is stored before toggleDir and setFilter run on the
                        // model. The header is then repainted so that it reflects the new state.
                        model.columnToSortBy = column;
                        model.toggleDir(column);
                        model.setFilter();
                        getTableHeader().repaint();
                    }
                }
            });

            table.setPreferredScrollableViewportSize(new Dimension(550, 350));
            table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

            // The same renderer type is registered for each cell class the model may report, so
            // every column shares one look.
            table.setDefaultRenderer(String.class, new MyTableCellRenderer(model));
            table.setDefaultRenderer(Integer.class, new MyTableCellRenderer(model));
            table.setDefaultRenderer(Double.class, new MyTableCellRenderer(model));
            table.setDefaultRenderer(JLabel.class, new MyTableCellRenderer(model));
            table.setDefaultRenderer(Point.class, new MyTableCellRenderer(model));
            initColumnSizes(model);

            table.setColumnSelectionAllowed(false);
            lma = new ListMouseListener(this.parnt, table);
            table.addMouseListener(lma);

			// The first row is selected only when the model has data, because selecting row 0 in
			// an empty table has no row to point at.
			if (model.data.size()>0)
				setSelectedRow(0);
        }
        /**
         * Replaces any current selection with the single row given.
         */
        public void setSelectedRow(int row){
        	 getSelectionModel().setSelectionInterval(row, row);
        }
        /**
         * Reads the columns' current on-screen widths, one for each model column name, in column
         * order.
         */
        public int[] getColumnSizes(JDFTableModel model) {
            int[] sizes = new int[model.columnNames.length];
            for (int i = 0; i < model.columnNames.length; i++) {
                TableColumn column = getColumnModel().getColumn(i);
                sizes[i] = column.getWidth();
            }
            return sizes;
        }

        public void initColumnSizes(JDFTableModel model) 
        {
            TableColumn column = null;
            Component comp = null;
            int headerWidth = 0;
            int cellWidth = 0;
            Object[] longValues = this.longValues;

            for (int i = 0; i < model.columnNames.length; i++) 
            {
                column = this.getColumnModel().getColumn(i);
                // Asks the renderer for this column's class to render the sample value from
                // longValues. The width it returns is used only in the debug print below.
                comp = this.getDefaultRenderer(model.getColumnClass(i)).getTableCellRendererComponent(
                        this, longValues[i], false, false, 0, i);
                ((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);
                
                cellWidth = comp.getPreferredSize().width;

                if (DEBUG) 
                {
                    System.out.println("Initializing width of column " + i + ". " + "headerWidth = " + headerWidth + "; "
                            + "cellWidth = " + cellWidth);
                }

                // Column 0 is pinned to parnt.c_sizes[0] by setting min and max to the same value.
                // Columns 1 to 5 start at their c_sizes width but can shrink only to 160, 80, 100,
                // 60 and 60 pixels.
                if (i == 0)
                {
                    column.setMinWidth(parnt.c_sizes[0]);
                    column.setMaxWidth(parnt.c_sizes[0]);
                }
                else if (i == 1)
                { 
                    column.setPreferredWidth(parnt.c_sizes[1]);                    
                    column.setMinWidth(160);
                }
                else if (i == 2)
                {
                    column.setPreferredWidth(parnt.c_sizes[2]);
                    column.setMinWidth(80);
                }
                else if (i == 3)
                {
                    column.setPreferredWidth(parnt.c_sizes[3]);
                    column.setMinWidth(100);
                }
                else if (i == 4)
                {
                    column.setPreferredWidth(parnt.c_sizes[4]);
                    column.setMinWidth(60);
                }
                else if (i == 5){
                    column.setPreferredWidth(parnt.c_sizes[5]);
                    column.setMinWidth(60);
                }
            }
        }



    //	Implementation of the DragGestureListener   =====================================================================================

        @Override
        public void dragGestureRecognized(DragGestureEvent e) 
        {
            int right_Button_Mask = InputEvent.BUTTON3_MASK;
            // A drag started with the right button, or from column 0, never begins.
            if (lma.button_now== right_Button_Mask)
                return;
            if(lma.selectedColumn ==0)
                return;
            JDFTableModel model = (JDFTableModel) this.getModel();
            int row = lma.selectedRow;
            // The row may hold either a whole JobElement or one ImageElement. Both cases end up as
            // a new JobElement ne, so the drop side always receives a job.
            Object ob = model.getImageAtRow(row);
            ImageElement ie = null;
            JobElement je = null;
            JobElement ne = null;
            String tmp = "   ";
            if (ob instanceof JobElement)
            {
                je = ((JobElement)ob);
                ie = je.firstElement();
                // Copies the job into a new JobElement instead of handing over the model's own
                // object.
                ne = new JobElement(je.jobname, je.jobId );
                ne.addAll(je);
                tmp += je.jobname;
            }
            else
            {
                ie = ((ImageElement)ob);
                ne = new JobElement(ie.jobname, ie.jobId );
                ne.addElement(ie);
                tmp += Converter.getBaseName(ie.fileName);
            }
            // The label text gets seven leading spaces in total, so job "A" becomes "       A".
            String val = "    "+tmp;

            // This first 40x20 image exists only to get a Graphics2D whose FontMetrics give the
            // text width and height. The real ghost is rebuilt at the label's size below.
            _imgGhost = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = _imgGhost.createGraphics();
            FontMetrics fm = g2.getFontMetrics();
            Dimension sd = new Dimension(fm.stringWidth(val), fm.getDescent() + fm.getAscent());
            JLabel lbl = new JLabel(val);
        lbl.setSize(sd.width, sd.height);

        _imgGhost = new BufferedImage(lbl.getWidth(), lbl.getHeight(), BufferedImage.TYPE_INT_ARGB);
        g2 = _imgGhost.createGraphics();                        
            // The label is painted at half opacity with SRC, replacing whatever pixels were there.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.5f));
        lbl.paint(g2);
        Icon icon = lbl.getIcon(); 
            // The label was built with text only, so it has no icon and the gradient starts at x =
            // 0.
            int nStartOfText = (icon == null) ? 0 : icon.getIconWidth()+ lbl.getIconTextGap();
            // DST_OVER paints the gradient behind the text already drawn. It fades from the shadow
            // colour to fully transparent white across the table's width, and the fill is clipped
            // to the image's smaller width.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OVER, 0.5f));
            g2.setPaint(new GradientPaint(nStartOfText, 0f, SystemColor.controlShadow, getWidth(), 0f, new Color(255, 255, 255, 0)));
            g2.fillRect(nStartOfText, 0, getWidth(), _imgGhost.getHeight());
            gn.setGhost(_imgGhost);
            g2.dispose();

            Transferable transferable = new CTransferableTableElement(ne);
            _pathSource = ne;
            // The ghost is passed both to the GhostNotifier above and to startDrag, with the
            // cursor 5 pixels in from its top-left corner.
            e.startDrag(null, _imgGhost, new Point(5, 5), transferable, this);
        }


    //	Implementation of the DragSourceListener  =====================================================================================
        @Override
        public void dragEnter(DragSourceDragEvent e) {}
        @Override
        public void dragOver(DragSourceDragEvent e) {}
        @Override
        public void dragExit(DragSourceEvent e) {}
        @Override
        public void dropActionChanged(DragSourceDragEvent e) {}
        @Override
        public void dragDropEnd(DragSourceDropEvent e) 
        {	
            // Only a successful drop with the MOVE action removes the source. A copy or a failed
            // drop leaves the table unchanged.
            if (e.getDropSuccess()) {
                int nAction = e.getDropAction();
                if (nAction == DnDConstants.ACTION_MOVE) {
                    doDragEnd(_pathSource);
                }
            }
        }
        // Delete _pathSource that was just moved.
        public void doDragEnd(JobElement p) 
        {
            _pathSource = p;
            JDFTableModel model = (JDFTableModel) this.getModel();
            JobElement ne = p;
            ImageElement ie = null;
            JobElement je = null;
            boolean single = false;
            // If size() or firstElement() throws, the exception is swallowed. With no ie and no je
            // the method only prints "unidentified".
            try {
                single = ne.size() == 1;
                ie = ne.firstElement();
            } catch (Exception e) {
            }
            // When single is false, je is set to the whole element, so a job of two or more
            // images, or an empty one, is removed as a job.
            if (single == false)
                je = ne;

            if (je != null) {
                System.out.println("REMOVING je: " + je.jobname);
                model.data.removeFromDataModel(je);
            } else if (ie != null) {
                System.out.println("REMOVING ie: " + ie.fileName);
                model.data.removeFromDataModel(ie);
            } else
                System.out.println("REMOVING unidentified !");

            // updateUI is called after the removal so the table redraws. _pathSource is then
            // cleared so a later drag starts fresh.
            updateUI();
            _pathSource = null;
        }




    //	Implementation of the DropTargetListener    =====================================================================================
        public boolean isDragAcceptable(DropTargetDragEvent e) {
            System.out.println("JDFTable.isDragAcceptable() " + e.getSource());
            if ((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0)
                return false;
            if (!e.isDataFlavorSupported(CTransferableTreePath.TREEPATH_FLAVOR))
                return false;
            return false;
        }

        /**
         * Accepts a drop only when its action includes copy or move and it offers the tree-path
         * flavor.
         */
        public boolean isDropAcceptable(DropTargetDropEvent e) {
            if ((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0)
                return false;
            if (!e.isDataFlavorSupported(CTransferableTreePath.TREEPATH_FLAVOR))
                return false;
            return true;
        }

        /**
         * Every drag entering the table is rejected, so the table does not act as a drop target
         * for these events.
         */
        @Override
        public void dragEnter(DropTargetDragEvent e) {
            e.rejectDrag();
        }
        @Override
        public void dragExit(DropTargetEvent e) {}
        @Override
        public void dragOver(DropTargetDragEvent e) {}
        @Override
        public void dropActionChanged(DropTargetDragEvent e) {
            e.rejectDrag();
        }
        @Override
        public void drop(DropTargetDropEvent e) {
        }

}

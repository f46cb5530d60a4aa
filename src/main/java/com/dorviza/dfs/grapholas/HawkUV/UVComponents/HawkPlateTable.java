/*
 * Paints a grid of cells whose geometry and values come from TeachTableModel. Row 0 uses the
 * header font and colours, and the other rows are shaded by whether the cell is editable and
 * non-empty. A mouse release is mapped to a cell by model.getSelectedCellbyPoint and reported to
 * row-selection listeners, then to focus listeners. bounds is read during painting for the outline
 * and the grid line lengths, so it has to be assigned before the first paint.
 */
package com.dorviza.dfs.grapholas.HawkUV.UVComponents;

import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkJobCell;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;

public class HawkPlateTable extends JPanel {	
	private static final long serialVersionUID = 98544544985322L;

	HawkUv_LF lf;
	public IBox bounds;
	/**
	 * Returned by getSelectedRow.
	 */
	public int selIndex = -1;
	public boolean enabled = true;
	/**
	 * Untyped lists: selection entries are cast to ValueChangeListener and focus entries to
	 * StateChangeListener when events are fired.
	 */
	protected Vector selectionListenerArray = new Vector();
	protected Vector focusListenerArray = new Vector();
	       
 	int ypos = 0;	
 	TeachTableModel model;

	public HawkPlateTable(TeachTableModel model) {	

		this.setLayout(null);
		this.model=model;
		
		lf= model.lf;				

		 
		this.addMouseListener(new MouseListener() {
			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {		
				// Clicks are ignored while the model's data has testPlate 0. Without data, clicks
				// go through whenever the table is enabled.
				boolean released = false;
				if (HawkPlateTable.this.model.data != null) {				
					released = HawkPlateTable.this.model.data.testPlate == 0;
				}
				if (HawkPlateTable.this.enabled && !released) {
					Point p = e.getPoint();
					Point sel = HawkPlateTable.this.model.getSelectedCellbyPoint(p);
					if (sel != null) {
						// The point's x is passed as the row and its y as the column.
						HawkPlateTable.this.fireRowSelected(sel.x, sel.y);
						// The focus event follows the selection, so listeners already know the new
						// cell.
						HawkPlateTable.this.fireFocusChanged(true);
					} 
				}
			}

			public void mouseClicked(MouseEvent arg0) {
			}

			public void mouseEntered(MouseEvent arg0) {
			}

			public void mouseExited(MouseEvent arg0) {
			}

		});
	}

	public int getSelectedRow() {
		return this.selIndex;
	}

	public void updateData(UvPlateElement v, int index) {
		model.updateData(v, index);
		this.repaint();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2a = lf.getGraphics2D(g);

		for (int row = 0; row < model.getRows(); row++) { // draw the cell
			// contents
			for (int col = 0; col < model.getCols(); col++) {
				IBox i = model.getCell(row, col);
				// getValueAt takes column first, while getCell takes row first.
				String text = (String) model.getValueAt(col, row);

				if (row == 0) { // draw Headder
					g2a.setFont(lf.tableHeadder);
					g2a.setColor(lf.tableBgHeadder);
					g2a.fillRect(i.getX().intValue(), i.getY().intValue(), i
							.getWidth().intValue(), i.getHeight().intValue());
					g2a.setColor(lf.tableFgHeadder);
					HawkJobCell.drawAString(g2a, lf.tableHeadder, i, text, 1, 0);
				} else {
					boolean editable=model.isEditable(col, row);
					
					// Empty cells get the tableBg2 shade, the same as non-editable ones.
					editable &= text.length() > 0; // don't change empty
					// cells
					
					if (editable) {
						g2a.setColor(lf.tableBg);
					} else {
						g2a.setColor(lf.tableBg2);
					}					
					g2a.fillRect(i.getX().intValue(), i.getY().intValue(), i
							.getWidth().intValue(), i.getHeight().intValue());					
					g2a.setColor(lf.tableFgJobName);
					
					HawkJobCell.drawAString(g2a, lf.tableJobName, i, text, 1, 0);

				}
			}
		}

		// draw border line

		g2a.setColor(lf.egOutLine);

		// Subtracting 1 keeps the 1 px outline inside the panel.
		g2a.drawRect(0, 0, this.bounds.getWidth().intValue() - 1, this.bounds
				.getHeight().intValue() - 1);

		// draw horizontal lines:

		for (int row = 1; row < model.getRows(); row++) {
			IBox i = model.getCell(row, 0);
			// Each line lies on the bottom edge of a body row and stops 2 px from each side,
			// inside the outline.
			g2a.drawLine(1, i.getMaxY().intValue(), this.bounds.getWidth().intValue() - 2, i.getMaxY().intValue());
		}
		// draw vertical lines

		IBox head = model.getCell(0, 0);

		// Vertical lines start at the header's bottom edge, so the header row is not split.
		for (int col = 1; col < model.getCols(); col++) {
			IBox i = model.getCell(0, col);
			g2a.drawLine(i.getX().intValue(), head.getMaxY().intValue(), i
					.getX().intValue(), this.bounds.getHeight().intValue() - 2);

		}
	}

	
	public void fireRowSelected(int row, int col) {

		for (int i = 0; i < this.selectionListenerArray.size(); i++) {
			ValueChangeEvent ev = new ValueChangeEvent(this);
			ev.misc = row;
			ev.misc2 = col;
			ValueChangeListener l = (ValueChangeListener) this.selectionListenerArray.elementAt(i);
			l.valueChanged(ev);
		}
	}

	public void addRowSelectionListener(ValueChangeListener l) {
		this.selectionListenerArray.addElement(l);
	}

	/**
	 * This overloads Component.addFocusListener rather than overriding it, because the parameter
	 * type differs. Only fireFocusChanged reaches these listeners, not AWT focus events.
	 */
	public void addFocusListener(StateChangeListener l) {
		this.focusListenerArray.addElement(l);
	}

	// Lets all focus listeners know that the focus has changed

	public void fireFocusChanged(boolean gained) {
		for (int i = 0; i < this.focusListenerArray.size(); i++) {

			StateChangeEvent ev = new StateChangeEvent(this);
			ev.b = gained;
			StateChangeListener l = (StateChangeListener) this.focusListenerArray
					.elementAt(i);
			l.stateChanged(ev);
		}
	}
	


	public void focusLost() {
		
		
	}
}

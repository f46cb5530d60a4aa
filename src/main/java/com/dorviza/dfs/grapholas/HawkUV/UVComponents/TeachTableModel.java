/*
 * Lays out a fixed grid of cell rectangles and supplies the text and editability for a table of
 * exposure parameters taken from a plate element. init turns the column widths and row heights,
 * passed through lf.getBounds, into IBox cells plus header, body and total boxes, and
 * getSelectedCellbyPoint maps a point back to a cell. getValueAt and isEditable read the plate
 * format named by format and the ExposeParams at batchIndex, which updateData can switch without
 * rebuilding the layout.
 */
package com.dorviza.dfs.grapholas.HawkUV.UVComponents;

import com.dorviza.dfs.grapholas.HawkUV.Com.ExposeParams;
import com.dorviza.dfs.grapholas.HawkUV.Com.PlateFormat;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Point;

public class TeachTableModel {
    UvPlateElement data;
    String[] colsS;
    String[] rowsS;
    String[] unitS;
    HawkUv_LF lf;
    int batchIndex=0;
    public IBox[][] cells;
    public IBox body;
    public IBox headder;
    public IBox total;
    DPoint position;
    double headderHeight;
    double cellHeight;
    double[] cellWidth;
    DPoint cellDim = new DPoint(0,0);
    DPoint cellSize;
    String unit = "mm";
    String format="Default";
    boolean isMM=true;
    
    
    
    /**
     * Creates a new instance of TeachTableModel
     */
    public TeachTableModel(HawkUv_LF lf, UvPlateElement data, String[] cols, 
                           String[] rows, String[] units, double[] cellWidth, 
                           double cellHeight,double headderHeight, String unit, String format) {
        this.cellWidth=cellWidth;
        this.cellHeight=cellHeight;
        this.headderHeight=headderHeight;
        this.data=data;
        this.colsS=cols;
        this.rowsS=rows;
        this.unitS=units;
        this.unit=unit;
        isMM = unit.equalsIgnoreCase("mm");        
        this.lf=lf;
        this.format = format;
        init();
    }
    
    public void init() {
        // Needs at least three column widths, since cellDim adds the first three.
        cellDim = new DPoint(cellWidth[0]+cellWidth[1]+cellWidth[2], 
                                   headderHeight+cellHeight*rowsS.length);
        
        cells = new IBox[rowsS.length][colsS.length];
        int x=0;
        int y=0;
        IBox oneCell=null;
        int bodyH=0;
        headder = new IBox(0,0,0,0);
        // x restarts at 0 for each row and y advances after every row except the last. After row
        // 0, y equals the header height, so headder spans the full row width. With widths of 100,
        // 80 and 80, a header of 30, cells of 25 and 4 rows, the header is 260x30, the body is at
        // y 30 with height 75, and the total is 260x105.
        for(int row=0; row<rowsS.length; row++) {
            for(int col=0; col<colsS.length; col++) {
                if(row==0) {
                    oneCell = lf.getBounds(0,0,cellWidth[col], headderHeight);
                    cells[row][col] = new IBox(x, y, oneCell.getWidth().intValue(), 
                                          oneCell.getHeight().intValue());
                    x+=oneCell.getWidth().intValue();
                } else {
                    oneCell = lf.getBounds(0,0,cellWidth[col], cellHeight);
                    cells[row][col] = new IBox(x, y, oneCell.getWidth().intValue(), 
                                          oneCell.getHeight().intValue());
                    x+=oneCell.getWidth().intValue();
                }
            }
            if(row<rowsS.length-1) y+=oneCell.getHeight().intValue();
            if(row>0) bodyH+=oneCell.getHeight().intValue();
            if(row==0) headder=new IBox(0,0,x,y);
            x=0;
        }
        body = new IBox(0,headder.getHeight().intValue(),headder.getWidth().intValue(), bodyH);
        total = new IBox(0,0, headder.getWidth().intValue(), headder.getHeight().intValue()+body.getHeight().intValue());
    }
    
    /**
     * Returns a Point whose x is the row and whose y is the column, or null when no cell contains
     * p.
     */
    public Point getSelectedCellbyPoint(Point p) {
        Point r=null;
        for(int row=0; row<getRows(); row++) {
            for(int col=0; col<getCols(); col++) {
                if(cells[row][col].isInBox(p)) {
                    r=new Point(row, col);
                    break;
                }
            }
        }
        return r;
    }
    
    public IBox getCell(int row, int col) {
        return cells[row][col];
    }
    
    public void updateData(UvPlateElement data, int index) {
        batchIndex=index;
        this.data=data;
    }
    
    public int getRows() {
        return rowsS.length;
    }
    
    public int getCols() {
        return colsS.length;
    }
    
    /**
     * Arguments come in column, row order. The header row and label column are never editable,
     * column 2 rows 2 to 4 and column 1 row 5 are fixed, and every other cell also needs
     * getUserModified() == 1 when the format exists.
     */
    public boolean isEditable(int col, int row) {
        boolean ok = false;
        if(col>0 && row>0) {
            UvPlateElement pe = data;
            ok = true;
            if(col==2) ok = row!=3 && row!=2 && row!=4;
            else if(col==1) ok = row!=5;
            try {
                PlateFormat pf = pe.getPlateFormat(format);
                if(pf!=null) ok &= pf.getUserModified()==1;
            } catch(Exception e) {}
            
        }
        return ok;
    }
    
    /**
     * Any exception, such as a missing format or a batchIndex out of range, returns an empty
     * string, and this blanks even the header and label cells.
     */
    public Object getValueAt(int col, int row) {
        Object o="";
        try {
            int batchIndex = this.batchIndex;
            UvPlateElement pe = data;
            PlateFormat pf = pe.getPlateFormat(format);
            ExposeParams ep = pf.getExposePar().elementAt(batchIndex);
            o="";
            if(row==0) o = colsS[col];
            else if(col == 0) o = rowsS[row];
            else if(col==1) {
                if(ep!=null) {
                    switch(row) {
                        case 1: o = Converter.formatDouble(ep.mainEnergy,8,2)+unitS[row]; break;
                        case 2: o = Converter.formatDouble(ep.mainTime,8,2)+unitS[row]; break;
                        case 3: o = ""+(int)ep.passes; break;
                        case 4: o = ep.type ? "1" : "0"; break;
                        case 5: o = ""; break;
                        default: break;
                    }
                }
            }
            else if(col==2 && ep!=null) {
                switch(row) {
                    case 1: o = Converter.formatDouble(ep.getBackEnergy(),8,2)+unitS[row]; break;
                    case 3: o = ""; break;
                    case 4: o = ""; break;
                    case 5: o = ep.steppedFloorcheck ? "1" : "0"; break;                        
                    // The base thickness is shown in the table unit with three decimals,
                    // multiplied by 1000 for non-mm units, as in the thickness entry elsewhere.
                    case 6: double s = Converter.mmToUnit(pe.baseThickness, unit);
                            if(isMM == false) s*=1000;
        
                            String f = Converter.formatDouble(s,8,3);
                            o = "" +f+unitS[row]; break;
                    default: break;
                }
            }
        }catch(Exception e) {}
        return o;
    }
    
}

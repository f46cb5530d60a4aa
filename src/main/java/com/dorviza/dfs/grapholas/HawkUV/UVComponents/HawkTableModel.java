/*
 * Holds the row objects and computes the table's pixel layout. Header cells come first, side by
 * side, and body rows are stacked below them; lf.getBounds turns each requested size into a pixel
 * box. init has to rerun whenever the data changes, which updateData does. getValueAt maps each
 * UvPlateElement to column values: name, brand, and for column 2 a validity flag and step date for
 * the current format. The two check icons and their sizes are also loaded here.
 */
package com.dorviza.dfs.grapholas.HawkUV.UVComponents;

import com.dorviza.dfs.grapholas.HawkUV.Com.PlateFormat;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

import javax.swing.ImageIcon;

public class HawkTableModel
{
Vector<Object> data;
String colsS[];
String rowsS[];
String unitS[];
HawkUv_LF lf;
public IBox cells[][];
public IBox headderCells[];
public IBox body;
public IBox headder;
public IBox total;
DPoint position;
double headderHeight;
double cellHeight;
double cellWidth[];
double componentHeight;
DPoint	cellDim=new DPoint(0d,0d);
DPoint cellSize; 
public ImageIcon icons[];
public Dimension idim[];
public HawkTableModel(HawkUv_LF lf,Vector<Object> data,String cols[],String rows[],String units[],double cellWidth[],double cellHeight,double headderHeight,double componentHeight)
{
	icons=new ImageIcon[2];
	icons[0]=lf.validCheck;
	icons[1]=lf.inValidCheck;
	idim=new Dimension[2];
	// A missing icon gets size 0×0 from getIconsSize.
	for(int n=0;n<icons.length;n++)
	{
		idim[n]=getIconsSize(icons[n]);
	}
	// Every field is assigned before init, which reads them all.
	this.cellWidth=cellWidth; 
	this.cellHeight=cellHeight;
	this.headderHeight=headderHeight;
	this.componentHeight=componentHeight;
	this.data=data;
	colsS=cols;
	rowsS=rows;	
	unitS=units;
	this.lf=lf;
	init();
}


public void init()
{	
	int rows=getRows();
	// Reads cellWidth[0..2], so at least three widths are needed.
	cellDim=new DPoint(cellWidth[0]+cellWidth[1]+cellWidth[2],headderHeight+cellHeight*(rows-1));
	cells=new IBox[rows][colsS.length];
	int x=0;
	int y=0;
	headder=new IBox(0,0,0,0);
	int anz=getRows();
	// Its height becomes the total height when componentHeight is positive.
	IBox tmp=lf.getBounds(componentHeight ,componentHeight,componentHeight,componentHeight);
	int cHeight=tmp.getHeight().intValue();
	headderCells=new IBox[colsS.length];
	IBox oneCell=null;
	for(int col=0; col<colsS.length;col++)	
	{
		oneCell=lf.getBounds(0,0,cellWidth[col],headderHeight);
		headderCells[col]=new IBox(x,y,oneCell.getWidth().intValue(),oneCell.getHeight().intValue());
		x+=oneCell.getWidth().intValue();
	}
	// Body rows start directly below the header.
	y=oneCell.getHeight().intValue();
	headder=new IBox(0,0,x,y); 
	x=0;
	for(int row=0; row<anz;row++)	
	{	
		oneCell=null;
		for(int col=0; col<colsS.length;col++)	
		{
			oneCell=lf.getBounds(0,0,cellWidth[col],cellHeight);
			cells[row][col]=new IBox(x,y,oneCell.getWidth().intValue(),oneCell.getHeight().intValue());
			x+=oneCell.getWidth().intValue();
		}
		// y advances after every row but the last: with a header of 30, cells of 20 and 3 rows,
		// rows sit at 30, 50 and 70, and y ends at 70, which becomes the body height.
		if (row<rows-1) y+=oneCell.getHeight().intValue();
		x=0;
	}
	body=new IBox(0,headder.getHeight().intValue(),headder.getWidth().intValue(),y);
	// Total height is componentHeight's box when positive, otherwise header plus body.
	if (componentHeight>0d) cHeight=tmp.getHeight().intValue();
	else cHeight=headder.getHeight().intValue()+body.getHeight().intValue();
	total=new IBox(0,0,headder.getWidth().intValue(),cHeight);
}


/**
 * Returns x = row, y = column, or null when no cell contains p.
 */
public Point getSelectedCellbyPoint(Point p)
{
	Point r=null;
	for (int row=0;row<getRows();row++)
	{
		for (int col=0;col<getCols();col++)
		{
			if (cells[row][col].isInBox(p))
			{
				r=new Point(row,col);
				break;
			}	
		}
	}
	return(r);
}


public IBox getHeadderCell(int col)
{
	return(headderCells[col]);
}


public IBox getCell(int row,int col)
{
	return(cells[row][col]);
}


String format=null;
/**
 * The format chooses which PlateFormat column 2 reports.
 */
public void updateData(Vector<Object> data,String format)
{
	this.format=format;
	this.data=data;
	init();
}


public Object getDataByRow(int r)
{
	try {
		return(data.elementAt(r));
	}catch(Exception ex)
	{
		return(null);
	}
}


public int getRows() 
{
	int anz=0;
	if (data!=null) anz=data.size();
	return(anz);
}


public int getCols()
{
	return(colsS.length);
}


public boolean isEditable(int row ,int col)
{
	boolean ok=false;
	return(ok);
}


/**
 * o is overwritten with the row object before the cast, so an exception returns that object, or
 * null for a missing row, instead of the empty string.
 */
public Object getValueAt(int row, int col)
{
	Object o=new String("");
	try {
		o=getDataByRow(row);
		UvPlateElement pe=(UvPlateElement)o;
		switch(col)
		{
			case 0:
				o=pe.name;
				break;
			case 1:
				o=pe.brand;
			break;
			case 2:
			{
				String date="";
				boolean valid=false;
				PlateFormat pf=pe.getPlateFormat(format);
				if (pf!=null)
				{
					// A step date counts only if longer than 5 characters; it is then valid when
					// nothing is pending.
					if (pf.getStepdate()!=null && pf.getStepdate().length()>5) 
					{
						date=pf.getStepdate();
						valid=pf.getPending()==0;
					}
					String r[]=new String[2];
					r[0]=""+valid;
					r[1]=date;
					o=r; 
				}
				break;
			}
		}
	}catch(Exception e) {}		
	return(o);
}


private Dimension getIconsSize(ImageIcon i)
{
	Dimension ret=new Dimension(0,0);
	if (i!=null) ret=new Dimension(i.getIconWidth(),i.getIconHeight());
	return(ret);
}


}

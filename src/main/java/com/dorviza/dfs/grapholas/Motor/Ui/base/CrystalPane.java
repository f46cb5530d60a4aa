/*
 * Abstract Swing panel with no layout manager. Subclasses draw their content in
 * paintClassComponent and place child components by grid coordinates, which the look-and-feel
 * object converts to pixel bounds. Each repaint fills the area given by dim with black, then runs
 * the subclass painting. If showGrid is set, it then adds a debug overlay: a red centre line,
 * numbered raster cells, and blue guide lines for the row and column values registered through
 * addRow and addCol.
 */
package com.dorviza.dfs.grapholas.Motor.Ui.base;

import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2DD;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public abstract class CrystalPane extends JPanel
{
	private static final long serialVersionUID = -5577333419646595396L;
	private boolean showGrid=false;
    private HawkUv_LF lookAndFeel;
    private Dimension dim;

    /**
     * Guide-line positions in cell units; the index of a value in its list is the number printed
     * beside its line.
     */
    private EgList<Double> rows;
    private EgList<Double> cols;

    public CrystalPane( HawkUv_LF lf, boolean showgrid, Dimension dim )
    {
        showGrid=showgrid;
        lookAndFeel=lf;
        this.dim=dim;
        setLayout(null);

        rows=new EgList<Double>();
        cols=new EgList<Double>();

    }

    public CrystalPane( HawkUv_LF lf, boolean showgrid )
    {
        // Three pixels wider than HawkLandF.dim, with the same height.
        this( lf, showgrid, new Dimension(HawkLandF.dim.width+3,HawkLandF.dim.height));
    }

    @Override
    public void setSize( Dimension d )
    {
        super.setSize(d);
        setMinimumSize(d);
        setPreferredSize(d);
    }

    /**
     * Position and size are in grid units; getMBounds turns them into pixel bounds, and each bound
     * is truncated by intValue.
     */
    protected void setAndAdd( Component co, double x, double y, double w, double h )
    {
        IBox bnds = this.lookAndFeel.getMBounds(x, y, w, h);
        co.setBounds( bnds.getX().intValue(),
                bnds.getY().intValue(),
                bnds.getWidth().intValue(),
                bnds.getHeight().intValue()
                );
        add(co);
    }
    protected void setAndAdd( Component co, DBox box )
    {
        IBox bnds = this.lookAndFeel.getMBounds(box.getX().doubleValue(), box.getY().doubleValue(), box.getWidth().doubleValue(), box.getHeight().doubleValue());
        co.setBounds( bnds.getX().intValue(), bnds.getY().intValue(), bnds.getWidth().intValue(), bnds.getHeight().intValue());
        add(co);
    }
    public boolean isShowGrid()
    {
        return showGrid;
    }
    public void setShowGrid(boolean showGrid)
    {
        this.showGrid = showGrid;
    }

    public HawkUv_LF getLookAndFeel()
    {
        return lookAndFeel;
    }

    public void setLookAndFeel(HawkUv_LF lookAndFeel)
    {
        this.lookAndFeel = lookAndFeel;
    }

    public Dimension getDim()
    {
        return dim;
    }
    public void setDim(Dimension dim)
    {
        this.dim = dim;
    }

    private void showGrid( Graphics g )
    {
        // grid height in cells, including the menu offset
        int gh=43+lookAndFeel.YmenuOffset;
        paintRaster(g,gh);
        paintLayoutGrid(g, gh);
    }

    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Dimension d=dim;
        g.setColor(Color.black);
        g.fillRect( 0, 0, d.width, d.height);
        paintClassComponent(g);
        if( showGrid)
            showGrid(g);

    }

    /**
     * Row lines span 77 cells at their y position. Column lines run from the top down to the pixel
     * height of a box gh cells tall, and each is labelled 25 pixels above that bottom.
     */
    private void paintLayoutGrid(Graphics g, int gh )
    {
        IBox b;
        Color lc=Color.blue;
        for (int r=0; r<rows.size(); r++)
        {
             b = lookAndFeel.getBounds(0.0,rows.get(r).doubleValue(), 77.0, 1.0 );
             g.setColor(lc);
             g.drawLine(b.getX().intValue(), b.getY().intValue(), b.getX().intValue()+b.getWidth().intValue(), b.getY().intValue());
             g.setColor(Color.black);
             g.drawString( "row "+r,b.getX().intValue()+20,b.getY().intValue()+15);
        }
        for (int r=0; r<cols.size(); r++)
        {
             b = lookAndFeel.getBounds(cols.get(r).doubleValue(),0.0 , 1.0, gh );
             g.setColor(lc);
             g.drawLine(b.getX().intValue(), 0, b.getX().intValue(), b.getHeight().intValue());
             g.setColor(Color.black);
             g.drawString( "col "+r,b.getX().intValue()+2,b.getMaxY().intValue()-25);
        }
    }

    /**
     * r walks 77 columns as the x cell and c walks gh rows as the y cell; cells without bounds or
     * with zero width are skipped. Column numbers go in the row four above the last, for example
     * row 41 when gh is 45, and row numbers go along column 0.
     */
    private void paintRaster(Graphics g, int gh)
    {
        IBox b;
        Color fg;
        g.setColor(Color.red);
        int x=dim.width/2;
        g.drawLine( x, 0, x, dim.height);

        fg=Color.white;
        for (int r=0; r<77 ; r++)
            for (int c=0; c<gh ; c++)
            {
                g.setColor(Color.red);
                b = lookAndFeel.getMBounds( r,c, 1.0, 1.0 );
                if( b!=null && b.getWidth().intValue()>0 )
                {
                    if( c==(gh-4) && r>0 )
                    {
                        g.setColor(fg);
                        g.drawString( ""+r,b.getX().intValue()+2,b.getY().intValue()+15);
                    }
                    if( r==0 )
                    {
                        g.setColor(fg);
                        g.drawString( ""+c, b.getX().intValue()+2, b.getY().intValue());
                    }
                }
            }
    }

    public abstract void paintClassComponent( Graphics g );
    public boolean addRow( Double row )
    {
       return rows.add(row);
    }

    public void addRow( Double[] row )
    {
        rows.addAll(row);
    }
    public boolean addCol( Double col )
    {
       return cols.add(col);
    }

    public void addCol( Double[] col )
    {
        cols.addAll(col);
    }

    /**
     * Half of the 77 raster columns and half of 43 rows; the menu offset added to the grid height
     * is not included.
     */
    public Point2DD getGridCenter()
    {
       return new Point2DD( 38.5, 21.5);
    }
}

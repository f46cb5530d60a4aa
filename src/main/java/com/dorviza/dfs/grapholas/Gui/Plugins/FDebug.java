/*
 * Shows a debug view of rectangles being placed on a film and pauses the caller after each update.
 * doUpdate stores the film size, border widths, image list and step values, requests a repaint,
 * then calls sem.acquire(). The OK button's actionPerformed and init() call sem.release(). The
 * inner CompPanel paints only from these fields, so it shows plain grey until a doUpdate supplies
 * images and film.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Com.Semaphore;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class FDebug extends JPanel implements ActionListener
{
    MergeObject[] images;
    /**
     * Fixed drawing area; findScale fits the film into it, and the background fills exactly this
     * size.
     */
    Dimension minSize = new Dimension(300, 400);
    /**
     * Pixels per film unit, recomputed on every paint.
     */
    double scale;
    int nivo;
    int index;
    DPoint film;
    JButton bt;
    Semaphore sem;
    boolean hold;
    /**
     * As the painter reads them, h_border holds the left (x) and right (y) widths and v_border
     * holds the bottom (x) and top (y) widths; top and bottom are the corners of the green area.
     */
    DPoint top,bottom,v_border,h_border;
    int window_locX,window_locY;
    int rot,dir,method;

    public FDebug(JFrame dw)
    {
        CompPanel cp=new CompPanel();
        sem=new Semaphore(0);
        JPanel pane=new JPanel();
        bt=new JButton("OK");
        bt.addActionListener(this);
        pane.add(bt);
        hold=true;
        pane.add(cp);
        this.add(pane);
        this.validate();
    }

    //------------------------------------------------------------------------------

    public void init()
    {
        sem.release();
    }

    //------------------------------------------------------------------------------


    public void actionPerformed(ActionEvent ev)
    {
        if (ev.getSource()==bt)
        {
            hold=false;
            sem.release();

        }
    }

    //------------------------------------------------------------------------------

    class CompPanel extends JBorderPanel
    {
        public Dimension getMinimumSize(){return minSize;}

        public Dimension getPreferredSize(){return getMinimumSize();}

        public void paintComponent(Graphics g)
        {
            g.setColor(Color.lightGray);
            g.fillRect(0, 0, minSize.width, minSize.height);

            if (images==null) return;
            // If film is still null, findScale throws and painting stops after the grey fill.
            try{
                scale=findScale();
            }
            catch (Exception e)
            {
                return;
            }
            //draw paper bounds
            g.setColor(Color.white);
            int fw=getCoord(film.getX());

            int fh=getCoord(film.getY());
            g.fillRect(0, 0, fw, fh);

            g.setColor(Color.red);

            //left
            g.fillRect(0, 0, getCoord(h_border.getX()), fh);

            //right
            int xe=getCoord(h_border.getY());
            g.fillRect(fw-xe, 0, xe, fh);

            //top
            xe=getCoord(v_border.getY());

            g.fillRect(0, 0, fw, xe);

            //bottom
            xe=getCoord(v_border.getX());

            g.fillRect(0, fh-xe, fw, xe);

            g.setColor(Color.green);

            // After the short doUpdate, top and bottom are both zero, so this rectangle has no
            // size.
            g.fillRect(getCoord(top.getX()), getCoord(top.getY()), getCoord(bottom.getX()-top.getX()), getCoord(bottom.getY()-top.getY()));


            //draw not marked images
            for (int n=0; n<images.length; n++)
            {
                MergeObject mo=images[n];
                if ((mo.tmp_positioned) & (n!=index))
                {
                    drawImage(g, Color.black, mo,n);

                }
            }
            // draw marked image
            MergeObject mo=images[index];
            if ((mo.tmp_positioned)) drawImage(g, Color.red, mo,index);

            g.setColor(Color.black);

            g.drawString("nivo="+nivo+" index="+index+" rot="+rot+" dir="+dir+" method="+method,5,200);
        }

        private void drawImage(Graphics g, Color c, MergeObject mo, int index)
        {
            g.setColor(c);
            int w,h;
            // A nonzero tmp_placedRotated swaps width and height.
            if (mo.tmp_placedRotated==0)
            {
                w = getCoord(mo.dim.getX());
                h = getCoord(mo.dim.getY());
            }
            else
            {
                w = getCoord(mo.dim.getY());
                h = getCoord(mo.dim.getX());
            }


            g.drawRect(getCoord(mo.tmp_position.getX()), getCoord(mo.tmp_position.getY()), w, h);
            String tmp="n="+index;
            g.drawString(tmp,getCoord(mo.tmp_position.getX())+2,getCoord(mo.tmp_position.getY())+h/2);
        }
    }

    //------------------------------------------------------------------------------

    private double findScale() throws Exception
    {
        // Fits the film width first, then shrinks the scale to fit the height if needed. Example:
        // a 300×400 area and a 600×1000 film give 0.5 first; 0.5×1000 = 500 exceeds 400, so 0.4 is
        // used.
        double scale=minSize.width/film.getX();

        if (scale*film.getY()>(double)minSize.height) scale=minSize.height/film.getY();
        return scale;
    }

    //------------------------------------------------------------------------------

    private int getCoord(double v)
    {
        // Rounds to the nearest pixel for non-negative values; at scale 0.4, 101 gives 40.4 + 0.5
        // = 40.9, truncated to 40.
        return (int)(scale*v+0.5);
    }

    //------------------------------------------------------------------------------

    public void doUpdate(int index, DPoint film,DPoint hg,DPoint vg, MergeObject[] images, int nivo,DPoint top,DPoint bottom,int rot,int dir,int method)
    {
        // Replaces every field the painter uses before repainting, so each paint shows one whole
        // step; the call then waits on sem.
        v_border=vg;
        h_border=hg;
        this.index=index;
        this.film=film;
        this.images=images;
        this.nivo=nivo;
        this.top=top;
        this.bottom=bottom;
        this.rot=rot;
        this.dir=dir;
        this.method=method;

        this.repaint();
        this.hold=true;
        getHold();
    }

    //------------------------------------------------------------------------------

    private void getHold()
    {
        sem.acquire();
    }

    //------------------------------------------------------------------------------

    public void doUpdate(int index, DPoint film,DPoint hg,DPoint vg, MergeObject[] ima, int nivo)
    {
        // Builds display copies. Each new MergeObject gets index n and the original dim. Its
        // position is flipped from a bottom-left origin to the panel's top-left origin: y = film
        // height − position y − height, so film height 1000, position y 100 and height 200 give
        // 700. The step values are reset to zero.
        v_border=vg;
        h_border=hg;
        this.index=index;

        this.film=film;
        images=new MergeObject[ima.length];
        DPoint dim = new DPoint(0.0, 0.0);
        double y;
        for (int n=0;n<ima.length;n++)
        {
            dim = ima[n].dim;
            images[n]=new MergeObject(n,dim,0);

            y=film.getY()-ima[n].position.getY()-dim.getY();//UL->BR
            images[n].tmp_positioned=ima[n].positioned;
            images[n].tmp_position=new DPoint(ima[n].position.getX(),y);
        }
        this.nivo=nivo;

        top=new DPoint(0.0,0.0);
        bottom=new DPoint(0.0,0.0);
        rot=0;
        dir=0;
        method=0;
        this.repaint();
        getHold();
    }
}

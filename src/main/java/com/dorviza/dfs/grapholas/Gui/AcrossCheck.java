/*
 * Derives the across-direction layout of an image from the geometry held in a Par: working length,
 * gap between repeats, zoom, repeat count, mode and offset. The constructor chooses a calculation
 * by xmode, can fall back to another mode when a result is impossible, and stores the results in
 * fields; setGui then writes them into a Par. The public helpers each solve the relation length =
 * repeats * zoom * image length + (repeats - 1) * gap + frames for one of its terms.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Tools.DPoint;

public class AcrossCheck
{

    double offs;
    

    public AcrossCheck(Par p)
    {
        double length = p.gi.getXLength();
        DPoint imS = p.gi.getClipStart();
        DPoint imE = p.gi.getClipEnd();
        double iman = imS.getX().doubleValue();
        double imstop = imE.getX().doubleValue();
        double fraa = p.gi.getFrame(3);// frames
        double frae = p.gi.getFrame(1);

        int xmode = p.xmode1;

        int rep = p.gi.getXRep();
        double gap = p.gi.getXGap();
        double zoom = p.gi.getXZoom();
        double yzoom = p.gi.getYZoom();
        double offset = p.xoffset;


        double englen = length;
        double imglen = imstop - iman;
        // Total frame width from frames 1 and 3; an offset is kept only in mode 6 and only within
        // 0 to image length plus gap.
        double fram = frae + fraa;

        // setzen von standartwerten damit die Berechnungen funktionieren!

        if (offset > imglen + gap || offset < 0 || xmode != 6) offset = 0;

        // Mode 1 derives the length from the image; for example, image length 100, 3 repeats, gap
        // 5 and frames 10 give 300 + 10 + 10 = 320.
        if (xmode == 1)
        {
            length = getArea(imglen, rep, gap, fram);

        } else if (xmode == 3)
        {
            zoom = 1;// Variable zoom muss neu bestimmt werden.
            // Mode 3 spreads the repeats over the given length; with the numbers above, (320 - 10
            // - 300) / 2 = 5. A negative gap means the repeats do not fit, and the mode falls back
            // to 2 with no gap.
            gap = getGap(englen, imglen, rep, zoom, fram);
            if (gap < 0)
            {
                xmode = 2;
                gap = 0;
            }
        } else if (xmode == 4)
        {
            // Mode 4 reuses the Y zoom and mode 5 the current X zoom; both derive the length from
            // it.
            zoom = yzoom;
            length = doZoom(zoom, imglen, rep, gap, fram);
            
        } else if (xmode == 5)
        {
            
            length = doZoom(zoom, imglen, rep, gap, fram);

        } else if (xmode == 6)
        {

               // When the zoomed image minus the offset is longer than the working length, the
               // clip window on gi is narrowed to the working length starting at the offset, and
               // the mode becomes 1 with one unzoomed repeat; doClip still runs afterwards with
               // these values.
               if(englen < (imglen * zoom)-offset)
            {
                xmode = 1;
                p.gi.setXClipStart(imS.getX().doubleValue()+offset);
                p.gi.setXClipEnd(imS.getX().doubleValue()+offset+englen);
                
                gap = 0;
                rep = 1;
                zoom = 1;
            }

            rep = doClip(zoom, offset, englen, imglen, gap, fram);
            if (rep < 1)
            {
                rep = 1;
                xmode = 2;
               
            }
        }

        // Wenn eine feste Anazhl von Bildern angegeben ist muss der Zoom
        // extra
        // berechnet werden!

        englen = length;

        // Every mode except 6 recomputes zoom from the final length, so mode 1 and mode 3 return
        // zoom 1 when their inputs agree, e.g. (320 - 10 - 10) / 300 = 1.
        if (xmode != 6) zoom = getZoom(englen, imglen, rep, gap, fram);

        // The offset check repeats because gap may have changed above.
        if (offset > imglen + gap || offset < 0) offset = 0;

        leng = length;
        gape = gap;
        zoo = zoom;
        mod = xmode;
        offs = offset;
        rp = rep;

    }

    

    
    /**
     * Writes the derived values into p and returns the same object.
     */
    public Par setGui(Par p)
    {
         p.gi.setXLength(leng);
         p.xmode1 =mod;
         p.gi.setXGap(gape);
         p.gi.setXZoom(zoo);
         p.xoffset = offs;
         p.gi.setXRep(rp);
         
         return p;
         
    }
    
     
    /**
     * Results of the constructor, copied into a Par by setGui.
     */
    double leng, gape, zoo;
    int mod;
    int rp;
    
    

    /**
     * (Yo | XL) Breite (Arbeitsbahnlaenge) = Repeats * imageLength + (Repeats-1) * Gap + Frames
     * 
     */
    public double getArea(double imlen, int rep, double xgap, double fram)
    {
        
        double im = imlen * rep;
        double gap = xgap * (rep - 1);
        
        return (im + gap + fram);
    }

    /*
     * (Yo | Xl) Breite (Arbeitsbahnlaenge) = Repeats * (xZoom * imageLength) + Frames + (Repeats - 1) *
     * Gap
     */

    public double doZoom(double zoom, double imlen, int rep, double xgap, double fram)
    {

        double gap = xgap * (rep - 1);
        double im = imlen * rep * zoom;
        
        return ( im + fram + gap);
    }

    /*
     * (Xl) xZoom = (Breite - Fraeme - (Repeats - 1) * Gap) / (Repeats*imageLength)
     */

    public double getZoom(double englen, double imlen, int rep, double xgap, double fram)
    {

        double l = englen - fram - xgap * (rep - 1);
        
        return l / (rep * imlen);
    }

    /*
     * (Yo) (Yu) Laenge (Arbeitsbahnlaenge) = Repeats * (xZoom * imageLength) + (Repeats - 1) * Gap +
     * Falzen ====> Falzen is fram
     */

    public double getGap(double englen, double imlen, int rep, double zoom, double fram)
    {
        double l = (englen - fram);

        // With one repeat there is no gap to distribute.
        if (rep <= 1) return 0.0;
        double gp = (l - ((imlen * rep) * zoom));
        
        return (gp / (rep - 1));
    }

    /**
     * Counts the repeats that fit after the first image, rounding a partial repeat up and adding
     * one for the first. Example: zoom 1, offset 0, length 320, image 100, gap 5, frames 10 give l
     * = 205 and 205 / 105 = 1.95, so 1 + 1 + 1 = 3. A length that leaves no room after one image
     * returns 1.
     */
    public int doClip(double zoom, double offset, double englen, double imlen, double gap, double fram)
    {
        double l = (englen - fram + offset - (imlen * zoom) - gap);
        if (l <= 0) return 1;
       
        double tmp = (l / (imlen * zoom + gap));
        // number of repeats increases by one, if the rest of divide is >0
        double rt = (tmp - (int) tmp);
        int rep = (int) tmp + 1;
        if (rt > 0) rep++;
        return rep;
    }

}

package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.DispMethods;
import com.dorviza.dfs.grapholas.Gui.DisplayRules;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.io.UpdateInterface;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.QSort;

public class PlaceImages {
    
    /** errormarker - if this is true it's impossible to place the image */
    public static boolean error;

    int depth = 0;

    double POSMAX = 1000000000.0;
    
    /** imagesize + position */
    MergeObject[] imgs;
    /** orderarray (images sorted by size) */
    int[] quelle;
    /** final placement array (Indizes into image array in order of placement on plate, in inc's) */
    int[] place;
    /** final rotation of the image */
    int[] bestrot;
    /** image area x-dimension - max (inch) */
    double xmin;
    /** image area y-dimension (max y in inch + y_offset) */
    double ymax;
    /** image area x-dimension (in inch) */
    double p_xmax;
    /** image area y-dimension (in inch) */
    double p_ymax;
    /** plate max y (in inch) */
    double plate_ymax;
    /** x-offset of image area (in inch) */
    double p_xoff;
    /** y-offset of image area (in inch) */
    double p_yoff;
    double p_roff;
    /** x-offset from right edge (in inch) */
    double xe_border;
    /** y-offset from top edge (in inch) */
    double ye_border;
    /** Debug-Screen objekt or null for no debugging */
    FDebug fd;
    /** current recursion depth of slideLeftUp */
    int dep;
    double plateMaxArea, final_xmax = 1000000;
    double usedArea = 0;
    JobObject jobO;
    boolean debug;
    /** placeMode - true = place images rotated onto the plate at the end */
    boolean placeMode, xmirr, ymirr;
    DisplayRules dr;
    EnvironmentObject evo;
    UpdateInterface ui;

    /**
     * This method intialises this object and calculates values that won't change for intense looping
     */
    public PlaceImages(UpdateInterface ui, EnvironmentObject evo, JobObject jobO, double[] bounds, MergeObject[] im, int mode, boolean debug, FDebug fd) {
        this.ui = ui;
        dr = new DisplayRules(null, evo,ui);
        this.fd = fd;
        this.jobO = jobO;
        this.debug = debug;
        // Bit 0 selects placeMode, bit 2 mirrors in x and bit 3 mirrors in y; bit 1 is not read
        // here.
        placeMode = (mode & AutoPlacer.FILLACROSS) > 0;
        xmirr = (mode & AutoPlacer.MIRROR_H) > 0;
        ymirr = (mode & AutoPlacer.MIRROR_V) > 0;
        this.evo = evo;
        int max = 0, ind;
        p_xoff = bounds[0];
        p_yoff = bounds[1];
        p_roff = bounds[3];
        xe_border = bounds[2];
        ye_border = bounds[3];
        // Usable width is the right bound minus the left offset and the right border, e.g. 40 - 1
        // - 2 = 37 inch.
        p_xmax = bounds[4] - p_xoff - bounds[2];
        p_ymax = bounds[5] - p_yoff - bounds[3];
        plate_ymax = bounds[5];
        imgs = im;
        int no = imgs.length, i;
        // Only valid images that fit the area get a slot, so quelle and place can be shorter than
        // imgs.
        for (i = 0; i < no; i++) {
            if (useImage(imgs[i])) {
                max++;
            }
        }
        xmin = 10d * p_xmax;
        ymax = p_yoff + p_ymax;
        plateMaxArea = p_xmax * p_ymax;
        quelle = new int[max];
        bestrot = new int[jobO.NumberOfImages];
        place = new int[max];
        ind = 0;
        // mindim[] ->Size (x*y));
        int[] area = new int[max];
        for (i = 0; i < no; i++) {
            if (useImage(imgs[i])) {
                quelle[ind] = i;
                // divide by 100 to keep the area in int range
                area[ind] = (int) ((imgs[i].dim.getX() * imgs[i].dim.getY()) / 100d + 0.5d);
                place[ind++] = i;
            };
        }
        new QSort().sort(area, quelle);
        // reverse the order so the largest images come first
        int n, tmp, half = max / 2;
        for (n = 0; n < half; n++) {
            tmp = quelle[n];
            quelle[n] = quelle[max - 1 - n];
            quelle[max - 1 - n] = tmp;
        }
        PlaceImages.error = ind > 0;
    }

    private boolean useImage(MergeObject im) {        
        // Non-short-circuit ORs, so all three tests always run. An image exactly as large as the
        // area is kept.
        boolean tooLarge = im.dim.getX() > p_xmax | im.dim.getY() > p_ymax | !im.valid;
        return !tooLarge;
    }
    
    /**
     * Writes the placement back into jobO. Locked images are skipped. Only masters and ungrouped
     * images get position, mirroring and size, but every unlocked image gets its rotation. imgs
     * must hold at least NumberOfImages entries.
     */
    public JobObject PFinalize(JobObject jobO){
        // Now we map the new place-position of the images-variable to the jobO object
        DBox u_area = new DBox(p_xoff, p_yoff, p_xmax, p_ymax);
        double xMirr_line=u_area.getX() + u_area.getWidth() / 2d;
        double yMirr_line=u_area.getY() + u_area.getHeight() / 2d;
        boolean kong_active=evo.def.getKongActive();
        boolean rot;
        for (int i = 0; i < jobO.NumberOfImages; i++) {
            if (!imgs[i].locked){
                if (jobO.p[i].gi.isMaster || jobO.p[i].group < 0){
                    boolean isPos=imgs[i].positioned;
                    jobO.p[i].gi.setPositioned(imgs[i].positioned);
                    jobO.addSetPos(i, imgs[i].positioned);
                    if (isPos) evo.dfsI.imagePlaced(i);
                    else evo.dfsI.imageUnPlaced(i);
                    // check for mirroring-mode and mirror position before rotation, so no precision is lost
                    if (xmirr){
                        // This reflects around the centre line, giving x' = 2*line - x - width.
                        // With an area of 0..10 (line 5), x 1 and width 2, the result is 7.
                        imgs[i].position.setX(imgs[i].position.getX() + 2d * (xMirr_line - imgs[i].position.getX()) - imgs[i].dim.getX());
                    }
                    if (ymirr){
                        // Same reflection in y, giving y' = 2*line - y - height.
                        imgs[i].position.setY(imgs[i].position.getY() - 2d * (imgs[i].position.getY() - yMirr_line) - imgs[i].dim.getY());
                    }
                }
                if (!placeMode){
                    if (jobO.p[i].gi.isMaster){
                        jobO.p[i].group_on_plate_y=imgs[i].position.getY();
                        jobO.p[i].group_on_plate_x=imgs[i].position.getX();
                        DispMethods dm=new DispMethods(null);
                        dm.setMasterPosition(jobO, i);
                    }else if (jobO.p[i].group < 0){
                        jobO.p[i].gi.setInnerBoundsPosition(jobO.knifeType,kong_active, new DPoint(imgs[i].position.getX(), imgs[i].position.getY()));
                        jobO.p[i].gi.setXLength(imgs[i].dim.getX());
                        jobO.p[i].gi.setYLength(imgs[i].dim.getY());
                    }
                }else{
                    if (jobO.p[i].gi.isMaster){
                        // In placeMode the layout is turned 90 degrees, so the plate x is measured
                        // back from plate_ymax. With plate_ymax 50, y 10 and height 5, the result
                        // is 35.
                        jobO.p[i].group_on_plate_y=imgs[i].position.getX();
                        jobO.p[i].group_on_plate_x=plate_ymax - (imgs[i].position.getY() + imgs[i].dim.getY());
                        DispMethods dm=new DispMethods(null);
                        jobO =dm.setMasterPosition(jobO, i);
                    }else if (jobO.p[i].group < 0){
                        jobO.p[i].gi.setInnerBoundsPosition(jobO.knifeType,kong_active, new DPoint( plate_ymax - (imgs[i].position.getY() + imgs[i].dim.getY()), imgs[i].position.getX()));
                        // Width and height swap because the image is turned.
                        jobO.p[i].gi.setXLength(imgs[i].dim.getY());
                        jobO.p[i].gi.setYLength(imgs[i].dim.getX());
                    }
                }
                jobO.p[i].gi.setRotation(bestrot[i] > 0);
                rot=bestrot[i] > 0;
                evo.dfsI.imageRotated(i, rot);
            }
        };
        return jobO;
    };

    /** helper class for place images */
    class APObject {
        double final_x;
        double final_y;
        int pmode;
    }

    /************************************************
     * This is the actual placement-method, that we have to speed up
     ************************************************/
    public boolean placeImages(int[] source, boolean mode) {
        APObject apo = new APObject();
        /** y-position in inch */
        double y_pos = p_yoff;
        /** x-position in inch */
        double x_pos = p_xoff;
        boolean allpos=true;
        int n;
        apo.final_y = y_pos;
        double place_xmax = 0d;
        double used = 0;
        double dtmp;
        // Positioned flags are reset first, so slideLeft only collides with images placed in this
        // pass or with locked ones.
        for (n = 0; n < source.length; n++) {
            if (!imgs[source[n]].locked)
                imgs[source[n]].positioned = false;
        }
        for (n = 0; n < source.length; n++) {
            if (!imgs[source[n]].locked) {
                y_pos = p_yoff;
                x_pos = p_xoff + (p_xmax - imgs[source[n]].dim.getX());
                depth = 0;
                    // POSMAX marks "no fit found". slideLeftUp only lowers final_x when an image
                    // fits.
                    apo.final_x = POSMAX;
                    apo = slideLeftUp(source, n, x_pos, y_pos, apo);
                    if (apo.final_x < POSMAX) {
                        x_pos = apo.final_x;
                        y_pos = apo.final_y;
                        imgs[source[n]].position.setY(y_pos);
                        imgs[source[n]].position.setX(x_pos);
                        imgs[source[n]].positioned = true;
                        used += imgs[source[n]].dim.getY() * imgs[source[n]].dim.getX();
                        dtmp = apo.final_x + imgs[source[n]].dim.getX();
                        if (dtmp > place_xmax)
                            place_xmax = dtmp;
                        if (mode & fd != null) {
                            DPoint film = new DPoint(p_xmax, p_ymax);
                            fd.doUpdate(source[n], film, new DPoint(p_xoff, xe_border), new DPoint(p_yoff, ye_border), imgs, dep);
                        }
                    } else {
                        imgs[source[n]].positioned = false;
                        allpos=false;
                    }
            } else {
                // Locked images stay where they are but still count toward the used area.
                used += imgs[source[n]].dim.getY() * imgs[source[n]].dim.getX();
            }
        }
        /**********************************************
         * Now we have two optimisation goals for the layout:
         * 1.) place as much area as possible (differences below 1 count as equal)
         * 2.) take the layout with the smallest length on the film used as image material
         **********************************************/
        double diff=Math.abs(usedArea - used);
        // Totals within one square inch are snapped together, so the length tie-break decides
        // between them.
        if(diff<1)
            usedArea=used;
        // Non-short-circuit &. A layout is better if it covers the same area in less x extent, or
        // if it covers more area.
        boolean isBetter=used == usedArea & place_xmax < final_xmax;
        isBetter|=used > usedArea;
        if (isBetter) {
            usedArea = used;
            final_xmax = place_xmax;
            // source must not be longer than place.
            for (n = 0; n < source.length; n++)
                place[n] = source[n];
            int inde;
            for (n = 0; n < place.length; n++) {
                inde = place[n];
                // The rotation is stored per job image index, taken from the job's current
                // rotation flag.
                bestrot[imgs[inde].index] = (jobO.p[imgs[inde].index].gi.getRotation() ? 1 : 0);
            }
        }
        return !allpos;
    }

    /**
     * Slides the image left to the nearest blocker in its y band and records the fit if it is
     * further left than the best so far. It then retries just below that blocker. y strictly
     * increases on each call, so recursion ends once the image passes ymax or both edges overflow.
     */
    public APObject slideLeftUp(int[] source, int n, double x, double y, APObject apo) {
        dep++;
        double ye_pos = y + imgs[source[n]].dim.getY();
        if (ye_pos > ymax) {
            dep--;
            // Overflowing the bottom is reported as pmode 1, which stops recursion without
            // recording a position.
            apo.pmode = 1;
            return apo;
        }
        int z = slideLeft(source, n, y, ye_pos);
        if (z == -1)// no picture at all in area:push it to the left-most border
            x = p_xoff;
        else // we found one or more pictures in the area:slide left on right border of left-most image:
            x = imgs[source[z]].position.getX() + imgs[source[z]].dim.getX();
        apo.pmode = checkForFit(x, y, ymax, source, n);
        // pmode 0 means the image fits. With 1, one edge overflows but a lower start may still
        // fit. With 2, no lower start can help.
        if (apo.pmode < 2) {
            if (apo.pmode == 0 && x < apo.final_x) {
                apo.final_x = x;// we found a better position
                apo.final_y = y;
            }
            if (z != -1) {// nearest neighbour in y for space on top of this one
                y = imgs[source[z]].position.getY() + imgs[source[z]].dim.getY();// calc y = nearest neighbour
                apo = slideLeftUp(source, n, x, y, apo);
            }
        }
        dep--;
        return apo;
    }

    /*
     * do the slide left-back for the actual image, start-offset = 0, 0 only for first image (ul-corner of imageing space)
     */
    private int slideLeft(int[] source, int n, double y, double ye_pos) {
        double max_xpos = p_xoff;// we want to slide from the startpos as left as possible
        double x = max_xpos;
        int neighbour = -1;
        double yie, yia;
        for (int i = 0; i < source.length; i++) {
            if (imgs[source[i]].positioned) {// dont touch not yet positioned sheets
                yia = imgs[source[i]].position.getY();
                yie = imgs[source[i]].position.getY() + imgs[source[i]].dim.getY();
                // Images that only touch at an edge (yie == y or yia == ye_pos) do not block.
                if ((yie < ye_pos && yie > y) || // y_end in field
                        (yia >= y && yia < ye_pos) || // y_start in field
                        (y >= yia && y < yie) // area over field
                ) {
                    x = imgs[source[i]].position.getX() + imgs[source[i]].dim.getX();
                    if (x > max_xpos) {// we found one with higher x
                        max_xpos = x;// store x position
                        neighbour = i;// store index of the neighbour
                    }
                }// end if
            }// end if
        }// end loop i
        return neighbour;
    }

    /**
     * Counts edge overflows: 0 fits, 1 bottom or right exceeded, 2 both. Touching an edge exactly
     * still fits.
     */
    private int checkForFit(double x, double y, double ymax, int[] source, int n) {
        int res = 0;
        double ye_pos = y + imgs[source[n]].dim.getY();
        if (ye_pos > ymax)
            res++;
        double xmax = x + imgs[source[n]].dim.getX();
        if (xmax > p_xoff + p_xmax)
            res++;
        return res;
    }

    public void printDebug() {
        System.out.println("PlaceImages usedArea=" + usedArea + " final_xmax=" + final_xmax);
        int i;
        for (i = 0; i < imgs.length; i++) {
            System.out.println("this.imgs[" + i + "]=" + imgs[i] + " p.rot=" + jobO.p[imgs[i].index].gi.getRotation());
        }
        System.out.println("usedArea=" + usedArea + " final_xmax=" + final_xmax + " --------------");
    }

}

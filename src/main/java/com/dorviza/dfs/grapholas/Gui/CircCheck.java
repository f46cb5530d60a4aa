package com.dorviza.dfs.grapholas.Gui;

/**
 * The circumference counterpart of AcrossCheck: works out repeats and gap around the drum for one
 * image of the job, after its clip changed, and writes them back with setGui. The usable length is
 * the plate height, limited by the circumference of the image.
 */
public class CircCheck
{
    JobObject jobO;
    int no;
    int rp;
    int mod;
    double gape;

    public CircCheck(GuiMain gui, JobObject jobO, int no)
    {
        this.jobO = jobO;
        this.no = no;
        Par p = jobO.p[no];

        double length = jobO.getPlateHeight();
        double circ = p.getCircumference();
        if (circ > 0 && (length <= 0 || circ < length)) length = circ;

        int rep = p.gi.getYRep();
        double gap = p.gi.getYGap();
        int ymode = p.gi.ymode1;
        double imglen = p.gi.getClipHeight();

        if (rep < 1) rep = 1;
        // No more repeats than fit around: getYRepeats counts the frames and the gaps.
        int max = p.gi.getYRepeats(length);
        if (max < 1) max = 1;
        if (rep > max) rep = max;

        if (ymode == Par.SEAMLESS)
        {
            // Seamless: the rest of the length is shared by one gap after each repeat, as in
            // RepeatModel.doYSeamless. If the repeats do not fit, seamless is left.
            double rest = length - rep * imglen;
            if (rest < 0)
            {
                ymode = 1;
                gap = 0;
            }
            else gap = rest / rep;
        }
        else if (rep == 1) gap = 0;

        rp = rep;
        gape = gap;
        mod = ymode;
    }

    public void setGui(GuiMain gui)
    {
        Par p = jobO.p[no];
        p.gi.setYRep(rp);
        p.gi.setYGap(gape);
        p.gi.ymode1 = mod;
    }
}

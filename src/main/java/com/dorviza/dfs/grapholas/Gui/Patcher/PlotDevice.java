/*
 * Builds per-ink VirtualPlotDevice plots for a plate patching job: the mylar box, register marks
 * or drill holes, image boxes, tool (cut) data, job name labels, a gripper arrow and, on the
 * PREMOUNT device, a premount hole pattern. writePlotDevice is the entry point and runs two passes
 * over the colors from findAllColors: the first sets boxes, names and mirror flags and draws marks
 * through printAllHolesOfOneInk_VD; the second adds tool data through addTool, then the pattern
 * and the common elements through addCommon. epsDoubleMark is shared state: writePlotDevice resets
 * it, and drawEpsRegistermarkVD fills it and reads it through isDoubleMark, so repeated register
 * pairs are counted across all inks of one call. generatePremountCutFile and
 * generateOldPremountCutFile take one finished plot and derive a "_post" cut file or a "_mask"
 * file from it, without using pp. The methods that do call pp need the PlatePatcher constructor,
 * because the EnvironmentObject constructor leaves pp null.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.MainMethods;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.WFTemplate;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Plugins.ClipViewPorts;
import com.dorviza.dfs.grapholas.Gui.Plugins.DoubleCutFilterD;
import com.dorviza.dfs.grapholas.Gui.Plugins.InvalidTransformException;
import com.dorviza.dfs.grapholas.Gui.Plugins.PreMountPattern;
import com.dorviza.dfs.grapholas.Gui.Plugins.VArc;
import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VRect;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Models.GFrame;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.LogFile;
import com.dorviza.dfs.grapholas.Tools.NetTbl;

import java.io.File;
import java.util.Vector;

public class PlotDevice
{
    /**
     * Premount corner radius from dProp; when it is zero or negative the premount patterns are
     * made with vCreate, otherwise with vRCreate and this radius.
     */
    double radius = 0;
    /**
     * When true, printAllHolesOfOneInk_VD draws an image box for every visible patch; the
     * PlatePatcher constructor forces it off for the BIFEBI device and the EnvironmentObject
     * constructor never sets it.
     */
    protected boolean DOIMAGEBOX = false;
    AVObject avo;
    /**
     * RegPairs whose label has already been written in the current writePlotDevice run; it is null
     * until writePlotDevice runs, and isDoubleMark iterates it, so marks can only be drawn after
     * that reset.
     */
    Vector epsDoubleMark;
    /**
     * Source of job lookups (colors, offsets, mirror, cut files); only the PlatePatcher
     * constructor assigns it.
     */
    PlatePatcher pp;
    /**
     * Font type passed to every text element this class writes; both constructors set it to 3.
     */
    int font;
    /**
     * When false, CENTER flavor marks are left out of BIFEBI plots in drawEpsRegistermarkVD.
     */
    public boolean addBiefebiCentermarks = false;
    EnvironmentObject evo;

    public PlotDevice(EnvironmentObject evo)
    {
        // Leaves pp null, so only methods that never touch pp (for example the premount cut file
        // builders) work with an object built this way.
        this.evo = evo;
        font = 3;
        this.radius = evo.dProp.premountRadius;
    }

    public PlotDevice(PlatePatcher ipp)
    {
        evo = ipp.evo;
        pp = ipp;
        // The image box setting comes from the workflow defaults, but the BIFEBI device always
        // runs without image boxes.
        DOIMAGEBOX = evo.def.ppDoImageBox;
        if (evo.def.ppDevice == EskoPatcherModel.BIFEBI)
            DOIMAGEBOX = false;
        font = 3;
        this.radius = evo.dProp.premountRadius;

    }

    public Vector doFirstCut(Vector tool, Vector data, DPoint offset, DPoint scale)
    {
        // With an empty tool the same vector object is returned unchanged; otherwise getKeepPMPlot
        // clips it against every VRect patch in data, mapped back into tool coordinates through
        // offset and scale.
        Vector plot = tool;

        if (tool.size() > 0)
        {
            plot = getKeepPMPlot(tool, data, offset, scale);
        }

        return plot;
    }

    private DBox findMinimumPatchBounds(VirtualPlotDevice v)
    {
        // Returns the union of all VRect boxes in the plot's data, widened when needed so it
        // covers the job center plus and minus the paper overlay. Y is never changed from 0, so
        // the height is measured from 0 up to the highest top edge.
        Object o;
        Vector data = v.getData();
        DBox jobSize = v.getJobBox();
        double ov = evo.dProp.premount_paper_overlay;
        double center = jobSize.getX().doubleValue()
                        + (jobSize.getWidth().doubleValue() / 2);
        double right = center + ov;
        double left = center - ov;
        // Start values the first VRect overrides: a huge X, and negative width and height.
        DBox res = new DBox(10000000, 0, -1000000, -10000000);

        for (int n = 0; n < data.size(); n++)
        {
            o = data.elementAt(n);

            if (o instanceof VRect)
            {
                VRect m = (VRect) o;

                // X is updated before the width test, so the width is always measured from the
                // current leftmost edge.
                if (m.box.getX().doubleValue() < res.getX().doubleValue())
                    res.setX(m.box.getX());

                if (m.box.getMaxX().doubleValue() > res.getMaxX().doubleValue())
                {
                    res.setWidth(Double.valueOf(m.box.getMaxX().doubleValue() - res.getX().doubleValue()));
                }

                if (m.box.getMaxY().doubleValue() > res.getMaxY().doubleValue())
                {
                    res.setHeight(Double.valueOf(m.box.getMaxY().doubleValue() - res.getY().doubleValue()));
                }

            }
        }

        // Stretch left so the box reaches center minus overlay while keeping its right edge: job x
        // 0, width 1000, overlay 20 gives center 500 and left 480; patches spanning 600..900
        // become x 480, width 420.
        if (res.getX().doubleValue() > left)
        {
            double end = res.getMaxX().doubleValue();
            res.setX(left);
            res.setWidth(Double.valueOf(end - left));
        }

        // Stretch right to center plus overlay (520 in that example) when the patches end before
        // it; 900 is already past it, so the width stays.
        if (res.getMaxX().doubleValue() < right)
        {
            res.setWidth(Double.valueOf(right - res.getX().doubleValue()));
        }

        return res;

    }

    public VirtualPlotDevice generateOldPremountCutFile(VirtualPlotDevice v,
            boolean Third, double fs, int fontType)
    {
        // Builds a "_post" cut file (Third false) or a "_mask" file (Third true) from one finished
        // ink plot v. Unlike generatePremountCutFile it widens the whole job box instead of the
        // used patch bounds, cuts patches and handles tool data inline, and draws the outer cut
        // lines around the job box.
        VirtualPlotDevice vplo = new VirtualPlotDevice();
        vplo.init((String) null);

        DBox jobSize = v.getJobBox();
        DBox mylarSize = v.getMylarBox();

        // writePlotDevice sets a job box only when the mylar was expanded, so without one the job
        // box equals the mylar box.
        if (jobSize == null)
        {
            jobSize = new DBox(mylarSize.getX().doubleValue(), mylarSize.getY().doubleValue(),
                    mylarSize.getWidth().doubleValue(), mylarSize.getHeight().doubleValue());
        }

        // For the mask the job box grows by the paper overlay on the left, right and top; the
        // bottom stays in place.
        if (Third)
        {
            double o = evo.dProp.premount_paper_overlay;
            jobSize = new DBox(jobSize.getX().doubleValue() - o, jobSize.getY().doubleValue(),
                               jobSize.getWidth().doubleValue() + (2 * o),
                               jobSize.getHeight().doubleValue() + o);
        }
        else
            System.out.println("Post");

        int mirr = v.getMirrorFlag();

        String auxName = Converter.getBaseName(v.getSepname());

        if (!Third)
        {
            auxName = auxName + "_post";
        }
        else
        {
            auxName = auxName + "_mask";
        }

        vplo.setSepname(auxName);

        // Two 1-unit lines in pen 32, one at the origin and one at the far corner of the mylar
        // box; IScript output leaves them out.
        if (!evo.def.IScript)
        {
            vplo.addElement(new VLine(new DPoint(0, 0), new DPoint(1, 0),
                                      32, 0, 0, -1));
            vplo.addElement(new VLine(new DPoint(mylarSize.getWidth().doubleValue() - 1,
                                                 mylarSize.getHeight().doubleValue()),
                                      new DPoint(mylarSize.getWidth().doubleValue(),
                                                 mylarSize.getHeight().doubleValue()),
                                      32, 0, 0, -1));
        }

        double diff = mylarSize.getHeight().doubleValue() - jobSize.getHeight().doubleValue();

        // horizontal cutting is skipped if height difference is less than 0.1mm
        boolean cutHorizontalLine = diff > 0.1 || Third;

        diff = mylarSize.getWidth().doubleValue() - jobSize.getWidth().doubleValue();

        // vertical cutting is skipped if width difference is less than 0.1mm
        boolean cutVerticalLine = diff > 0.1 || Third;

        double xoff = jobSize.getX().doubleValue() - mylarSize.getX().doubleValue();

        // Since xoff is job X minus mylar X, this equals the absolute job X: a job at x -15 gives
        // a gap of 15.
        double gap = Math.abs(mylarSize.getX().doubleValue() + xoff);
        double yoff = v.getShift().getY().doubleValue();
        double xlen = jobSize.getWidth().doubleValue() / 2;
        double xcenterpos = xoff + xlen;
        double ycenterpos = jobSize.getHeight().doubleValue() / 2;

        if (evo.def.doPMShrink || Third)
        {
            Vector data = v.getData();

            for (int n = 0; n < data.size(); n++)
            {
                Object o = data.elementAt(n);

                if (o instanceof VRect)
                {
                    VRect m = (VRect) o; // break down into VLines
                    // Negated, so subtracting it twice from the size grows each patch by
                    // premountShrink on every side: premountShrink 2 turns a box (10, 10, 50, 30)
                    // into (8, 8, 54, 34) before the offsets are added.
                    double shrink = -1 * evo.def.premountShrink;

                    double xo = Math.abs(xoff + gap);
                    double rx = xo + m.box.getX().doubleValue() + shrink;
                    double ry = yoff + m.box.getY().doubleValue() + shrink;
                    double rw = m.box.getWidth().doubleValue() - (2 * shrink);
                    double rh = m.box.getHeight().doubleValue() - (2 * shrink);

                    // Any nonzero pmStart or pmEnd switches the closed rectangle to four separate
                    // lines that overrun the corners.
                    boolean doSafeCut = (evo.dProp.pmStart != 0.0) || (evo.dProp.pmEnd != 0.0);

                    if (!doSafeCut)
                    {
                        VRect r = new VRect(new DBox(rx, ry, rw, rh), 16);
                        vplo.addElement(r);

                    }
                    else
                    // we use VLines instead
                    {
                        // Sides run counter-clockwise (bottom, right, top, left); each begins
                        // pmStart before its starting corner and ends pmEnd past its ending
                        // corner.
                        VLine vb = new VLine(new DPoint(rx - evo.dProp.pmStart, ry),
                                             new DPoint(rx + rw + evo.dProp.pmEnd, ry),
                                             16, 0, 5, -1);
                        vplo.addElement(vb);
                        VLine vr = new VLine(new DPoint(rx + rw, ry - evo.dProp.pmStart),
                                             new DPoint(rx + rw, ry + rh + evo.dProp.pmEnd),
                                             16, 0, 5, -1);
                        vplo.addElement(vr);

                        VLine vt = new VLine(new DPoint(rx + rw + evo.dProp.pmStart, ry + rh),
                                             new DPoint(rx - evo.dProp.pmEnd, ry + rh),
                                             16, 0, 5, -1);
                        vplo.addElement(vt);

                        VLine vl = new VLine(new DPoint(rx, ry + rh + evo.dProp.pmStart),
                                             new DPoint(rx, ry - evo.dProp.pmEnd),
                                             16, 0, 5, -1);
                        vplo.addElement(vl);
                    }
                }
            }
        }

        if (evo.def.doPMPlot && (v.getTool().size() > 0))
        {
            if (!Third)
            {
                // A post file gets the source tool first, so getPMPlot below works on it; the mask
                // does not.
                vplo.addTool(v.getTool(), true);
            }

            DPoint off = v.getToolOffset();
            DPoint offset = new DPoint(off.getX().doubleValue(), off.getY().doubleValue());
            // The clip boxes must be in the same frame as the tool data, so the plot's foff is
            // added to the tool Y offset before clipping.
            offset.setY(offset.getY().doubleValue() + v.getFoff());

            DPoint scale = v.getToolScale();

            // get tool data
            Vector plot = getPMPlot(vplo.getTool(), v.getData(), offset, scale, true);

            System.out.println("off.x=" + off.getX() + " xoff=" + xoff + " mylarSize.x=" +
                               mylarSize.getX());
            // The output tool offset is moved by the same xoff plus gap and yoff that place the
            // patch cuts.
            offset = new DPoint(off.getX().doubleValue() + xoff + gap, off.getY().doubleValue() + yoff);

            vplo.setToolOffset(offset);
            vplo.setToolScale(scale);

            if (!Third)
                vplo.addTool(plot, true);
            else
            {
                // The job name label is never smaller than the configured jobNameFont.
                if (evo.def.jobNameFont > fs)
                    fs = evo.def.jobNameFont;

                String name = v.getSepname();
                DPoint label_pos = new DPoint(offset.getX().doubleValue() + 3, offset.getY().doubleValue() + 3);

                vplo.cdoText(name, fs, 0, label_pos, 8, "Jobname", font, 0);
            }
        }

        if (Third)
        {
            DBox b = v.getMylarBox();
            // The center hole pattern is laid out from X 0 across the full mylar width.
            b.setX(0);
            addPreMountCenterHole(vplo, b);
        }

        // Each outer edge is drawn as two halves starting from its middle: top and bottom edges
        // from the horizontal center outwards, side edges from mid height up and down, all in pen
        // 1; the bottom edge belongs to the mask only.
        if (cutHorizontalLine)
            vplo.addElement(new VLine(new DPoint(xcenterpos, jobSize.getHeight().doubleValue()),
                                      new DPoint(xoff, jobSize.getHeight().doubleValue()),
                                      1, 0, 5, -1));

        if (cutVerticalLine)
            vplo.addElement(new VLine(new DPoint(xoff, ycenterpos),
                                      new DPoint(xoff, jobSize.getHeight().doubleValue()),
                                      1, 0, 5, -1));

        if (cutVerticalLine)
            vplo.addElement(new VLine(new DPoint(xoff, ycenterpos), new DPoint(xoff, 0),
                                      1, 0, 5, -1));

        if (cutHorizontalLine)
            vplo.addElement(new VLine(new DPoint(xcenterpos, jobSize.getHeight().doubleValue()),
                                      new DPoint(xoff + jobSize.getWidth().doubleValue(),
                                                 jobSize.getHeight().doubleValue()),
                                      1, 0, 5, -1));

        if (cutVerticalLine)
            vplo.addElement(new VLine(new DPoint(xoff + jobSize.getWidth().doubleValue(), ycenterpos),
                                      new DPoint(xoff + jobSize.getWidth().doubleValue(),
                                                 jobSize.getHeight().doubleValue()),
                                      1, 0, 5, -1));

        if (cutVerticalLine)
            vplo.addElement(new VLine(new DPoint(xoff + jobSize.getWidth().doubleValue(), ycenterpos),
                                      new DPoint(xoff + jobSize.getWidth().doubleValue(), 0),
                                      1, 0, 5, -1));

        if (cutHorizontalLine && Third)
            vplo.addElement(new VLine(new DPoint(xcenterpos, 0), new DPoint(xoff, 0),
                                      1, 0, 5, -1));

        if (cutHorizontalLine && Third)
            vplo.addElement(new VLine(new DPoint(xcenterpos, 0),
                                      new DPoint(xoff + jobSize.getWidth().doubleValue(), 0),
                                      1, 0, 5, -1));

        // The whole mylar box is the plot extent, and the mirror flag of the source plot is kept.
        vplo.setBoundingBox(mylarSize);

        vplo.setMirrorFlag(mirr);
        vplo.setPlateThickness(evo.dProp.postCutThickness);

        return vplo;
    }

    // use this function to generate the coordinate for the cutoff
    // and the premounting plot
    // arguments: data of one ink, third=true if a final mask is produced
    public VirtualPlotDevice generatePremountCutFile(VirtualPlotDevice v,
            boolean Third, double fs, int fontType)
    {
        // Builds a "_post" cut file (Third false) or a "_mask" file (Third true) from one finished
        // ink plot v. For the mask the outer box mb is shrunk to the used patch bounds plus the
        // paper overlay; for a post file it is the job box moved to X 0.
        VirtualPlotDevice vplo = new VirtualPlotDevice();
        vplo.init((String) null);

        DBox jobSize = v.getJobBox();
        DBox mylarSize = v.getMylarBox();

        if (jobSize == null)
        {
            jobSize = new DBox(mylarSize.getX().doubleValue(), mylarSize.getY().doubleValue(),
                    mylarSize.getWidth().doubleValue(), mylarSize.getHeight().doubleValue());
        }

        double xoff;
        DBox mb = new DBox(jobSize.getX().doubleValue(), jobSize.getY().doubleValue(),
                jobSize.getWidth().doubleValue(), jobSize.getHeight().doubleValue());
        mb.setX(0);

        if (Third)
        {
            double o = evo.dProp.premount_paper_overlay;

            // display only the used windows in the premount plot
            mb = findMinimumPatchBounds(v);

            // Without a positive width the whole job box is used instead.
            if (mb.getWidth().doubleValue() <= 0)
                mb = new DBox(jobSize.getX().doubleValue(), jobSize.getY().doubleValue(),
                        jobSize.getWidth().doubleValue(), jobSize.getHeight().doubleValue());

            // A negative job X moves the patch bounds right by its size: job x -15 and mb x 480
            // give 495.
            if (jobSize.getX().doubleValue() < 0)
                mb.setX(mb.getX().doubleValue() - jobSize.getX().doubleValue());

            // Overlay o is added on both sides and on top, with Y taken from the job box: o 20
            // turns mb (480, 0, 420, 300) into (460, job Y, 460, 320).
            mb = new DBox(mb.getX().doubleValue() - o, jobSize.getY().doubleValue(),
                          mb.getWidth().doubleValue() + (2 * o), mb.getHeight().doubleValue() + o);
        }
        else
            System.out.println("Post");

        int mirr = v.getMirrorFlag();

        String auxName = Converter.getBaseName(v.getSepname());

        if (!Third)
        {
            auxName = auxName + "_post";
        }
        else
        {
            auxName = auxName + "_mask";
        }

        vplo.setSepname(auxName);

        // Two 1-unit lines in pen 32, one at the origin and one at the far corner of the mylar
        // box; IScript output leaves them out.
        if (!evo.def.IScript)
        {
            vplo.addElement(new VLine(new DPoint(0, 0), new DPoint(1, 0),
                                      32, 0, 0, -1));
            vplo.addElement(new VLine(new DPoint(mylarSize.getWidth().doubleValue() - 1,
                                                 mylarSize.getHeight().doubleValue()),
                                      new DPoint(mylarSize.getWidth().doubleValue(),
                                                 mylarSize.getHeight().doubleValue()),
                                      32, 0, 0, -1));
        }

        // xoff equals to mylar shift
        xoff = jobSize.getX().doubleValue() - mylarSize.getX().doubleValue();

        double diff = mylarSize.getHeight().doubleValue() - jobSize.getHeight().doubleValue();

        // The mask always gets all its edges; a post file only gets edges where the mylar is
        // larger than the job.
        boolean cutHorizontalLine = diff > 0.1 || Third; // height difference greater than 0.1mm
        diff = mylarSize.getWidth().doubleValue() - jobSize.getWidth().doubleValue();

        boolean cutVerticalLine = diff > 0.1 || Third; // width difference greater than 0.1mm

        // Since xoff is job X minus mylar X, this equals the absolute job X.
        double gap = Math.abs(mylarSize.getX().doubleValue() + xoff);

        double yoff = v.getShift().getY().doubleValue();

        // Half the width of mb, not of the job box, so the edge halves meet at mb's center.
        double xlen = mb.getWidth().doubleValue() / 2;
        double xcenterpos = xoff + xlen;
        double ycenterpos = mb.getHeight().doubleValue() / 2;

        // add the premount cutline
        if (evo.def.doPMShrink || Third)
        {
            // Patch outlines are offset by xoff and yoff and by gap, the same amounts plotPMTool
            // uses for the tool.
            cutPMPatches(vplo, v, new DPoint(xoff, yoff), gap);
        }

        // add the premount cut plot
        if (evo.def.doPMPlot && (v.getTool().size() > 0) && v.doMylarPlot)
        {
            // plotPMTool returns the font size, raised to jobNameFont when the mask label needs
            // it.
            fs = plotPMTool(vplo, v, new DPoint(xoff, yoff), gap, Third, fs, mb);
        }

        if (Third)
        {
            DBox b = v.getMylarBox();
            b.setX(0);
            addPreMountCenterHole(vplo, b);
        }

        // add cutting lines, and use mb to extend the edge behind the notch
        xoff = xoff + mb.getX().doubleValue();
        // xoff now includes mb's X, so every edge line below sits around mb: xoff 0 and mb (460,
        // y, 460, 320) put the left edge at 460, the center at 690 and the right edge at 920, with
        // heights from 0 to 320.
        xcenterpos = xoff + xlen;

        // Each edge is drawn as two halves from its middle outwards in pen 1; the bottom edge
        // belongs to the mask only.
        if (cutHorizontalLine)
            vplo.addElement(new VLine(new DPoint(xcenterpos, mb.getHeight().doubleValue()),
                                      new DPoint(xoff, mb.getHeight().doubleValue()),
                                      1, 0, 5, -1));

        if (cutVerticalLine)
            vplo.addElement(new VLine(new DPoint(xoff, ycenterpos), new DPoint(xoff,
                                                                               mb.getHeight().doubleValue()),
                                      1, 0, 5, -1));

        if (cutVerticalLine)
            vplo.addElement(new VLine(new DPoint(xoff, ycenterpos), new DPoint(xoff, 0),
                                      1, 0, 5, -1));

        if (cutHorizontalLine)
            vplo.addElement(new VLine(new DPoint(xcenterpos, mb.getHeight().doubleValue()),
                                      new DPoint(xoff + mb.getWidth().doubleValue(), mb.getHeight().doubleValue()),
                                      1, 0, 5, -1));

        if (cutVerticalLine)
            vplo.addElement(new VLine(new DPoint(xoff + mb.getWidth().doubleValue(), ycenterpos),
                                      new DPoint(xoff + mb.getWidth().doubleValue(), mb.getHeight().doubleValue()),
                                      1, 0, 5, -1));

        if (cutVerticalLine)
            vplo.addElement(new VLine(new DPoint(xoff + mb.getWidth().doubleValue(), ycenterpos),
                                      new DPoint(xoff + mb.getWidth().doubleValue(), 0),
                                      1, 0, 5, -1));

        if (cutHorizontalLine && Third)
            vplo.addElement(new VLine(new DPoint(xcenterpos, 0), new DPoint(xoff, 0),
                                      1, 0, 5, -1));

        if (cutHorizontalLine && Third)
            vplo.addElement(new VLine(new DPoint(xcenterpos, 0),
                                      new DPoint(xoff + mb.getWidth().doubleValue(), 0),
                                      1, 0, 5, -1));

        // The whole mylar box is the plot extent, whatever size mb has.
        vplo.setBoundingBox(mylarSize);

        vplo.setMirrorFlag(mirr);
        vplo.setPlateThickness(evo.dProp.postCutThickness);

        return vplo;
    }

    // add the silhouette of all patches, or the job name label for the mask
    private double plotPMTool(VirtualPlotDevice vplo, VirtualPlotDevice v, DPoint offf,
            double gap, boolean Third, double fs, DBox mb)
    {
        // A post file receives the source tool, then the result of getPMPlot on it; the mask gets
        // only the job name label. The returned font size is fs or jobNameFont, whichever is
        // larger, in the mask case.
        if (!Third)
            vplo.addTool(v.getTool(), true);

        DPoint off = v.getToolOffset();
        DPoint offset = new DPoint(off.getX().doubleValue(), off.getY().doubleValue());
        // The plot's foff is added so the clip boxes are computed in the same frame as the tool
        // coordinates.
        offset.setY(offset.getY().doubleValue() + v.getFoff());

        DPoint scale = v.getToolScale();

        // get tool data
        Vector plot = getPMPlot(vplo.getTool(), v.getData(), offset, scale, true);

        // The output offset moves the tool by the patch offset plus gap, matching cutPMPatches.
        offset = new DPoint(off.getX().doubleValue() + offf.getX().doubleValue() + gap,
                            off.getY().doubleValue() + offf.getY().doubleValue());

        vplo.setToolOffset(offset);
        vplo.setToolScale(scale);

        if (!Third)
            vplo.addTool(plot, true);
        else
        {
            if (evo.def.jobNameFont > fs)
                fs = evo.def.jobNameFont;

            String name = v.getSepname();
            // The label sits 3 units inside the shifted tool origin, plus mb's X so it follows the
            // mask box when that box was moved right.
            DPoint label_pos = new DPoint(offset.getX().doubleValue() + mb.getX().doubleValue() + 3,
                                          offset.getY().doubleValue() + 3);
            vplo.cdoText(name, fs, 0, label_pos, 8, "Jobname", font, 0);
        }

        return fs;
    }

    private void cutPMPatches(VirtualPlotDevice vplo, VirtualPlotDevice v,
            DPoint off, double gap)
    {
        // Each VRect patch in v becomes a cut outline in pen 16 on vplo, placed at the absolute
        // value of off.x plus gap and at off.y. Other element types are ignored.
        Vector data = v.getData();

        for (int n = 0; n < data.size(); n++)
        {
            Object o = data.elementAt(n);

            if (o instanceof VRect)
            {
                VRect m = (VRect) o; // break down into VLines
                // Negated, so subtracting it twice from the size grows each patch by
                // premountShrink on every side: premountShrink 2 turns (10, 10, 50, 30) into (8,
                // 8, 54, 34) before the offsets.
                double shrink = -1 * evo.def.premountShrink;

                double xo = Math.abs(off.getX().doubleValue() + gap);
                double rx = xo + m.box.getX().doubleValue() + shrink;
                double ry = off.getY().doubleValue() + m.box.getY().doubleValue() + shrink;
                double rw = m.box.getWidth().doubleValue() - (2 * shrink);
                double rh = m.box.getHeight().doubleValue() - (2 * shrink);
                // Any nonzero pmStart or pmEnd switches the closed rectangle to four separate
                // lines that overrun the corners.
                boolean doSafeCut = (evo.dProp.pmStart != 0.0) || (evo.dProp.pmEnd != 0.0);

                if (!doSafeCut)
                {
                    VRect r = new VRect(new DBox(rx, ry, rw, rh), 16);
                    vplo.addElement(r);
                }
                else
                // we use VLines instead
                {
                    // Sides run counter-clockwise (bottom, right, top, left); each begins pmStart
                    // before its starting corner and ends pmEnd past its ending corner.
                    VLine vb = new VLine(new DPoint(rx - evo.dProp.pmStart, ry),
                                         new DPoint(rx + rw + evo.dProp.pmEnd, ry),
                                         16, 0, 5, -1);
                    vplo.addElement(vb);
                    VLine vr = new VLine(new DPoint(rx + rw, ry - evo.dProp.pmStart),
                                         new DPoint(rx + rw,
                                                    ry + rh + evo.dProp.pmEnd),
                                         16, 0, 5, -1);
                    vplo.addElement(vr);

                    VLine vt = new VLine(new DPoint(rx + rw + evo.dProp.pmStart,
                                                    ry + rh),
                                         new DPoint(rx - evo.dProp.pmEnd, ry + rh),
                                         16, 0, 5, -1);
                    vplo.addElement(vt);

                    VLine vl = new VLine(new DPoint(rx, ry + rh + evo.dProp.pmStart),
                                         new DPoint(rx, ry - evo.dProp.pmEnd),
                                         16, 0, 5, -1);
                    vplo.addElement(vl);
                }
            }
        }
    }

    private Vector getKeepPMPlot(Vector tool, Vector data, DPoint offset,
            DPoint scale)
    {
        // Each VRect patch is mapped into tool coordinates by dividing by the scale, then
        // subtracting the offset; the boxes and half of xlIncrement go to ClipViewPorts, and
        // keepAll is applied to the tool.
        Vector<DBox> clips = new Vector<DBox>();
        double gap = 0;

        {
            for (int n = 0; n < data.size(); n++)
            {
                Object o = data.elementAt(n);

                if (o instanceof VRect)
                {
                    VRect m = (VRect) o;
                    double shrink = gap;
                    double rx = m.box.getX().doubleValue() + shrink;
                    double ry = m.box.getY().doubleValue() + shrink;
                    double rw = m.box.getWidth().doubleValue() - (2 * shrink);
                    double rh = m.box.getHeight().doubleValue() - (2 * shrink);

                    // Scaling comes before the offset: box x 110, scale 1.1 and offset 20 give 100
                    // - 20 = 80.
                    rx = rx / scale.getX().doubleValue();
                    ry = ry / scale.getY().doubleValue();
                    rw = rw / scale.getX().doubleValue();
                    rh = rh / scale.getY().doubleValue();
                    rx = rx - offset.getX().doubleValue();
                    ry = ry - offset.getY().doubleValue();

                    clips.addElement(new DBox(rx, ry, rw, rh));
                }
            }

        }

        ClipViewPorts cvp = new ClipViewPorts(clips, evo.dProp.xlIncrement / 2);
        return cvp.keepAll(tool);
    }

    /**
     * Like getKeepPMPlot, but with cut true each patch is first grown by 5 on every side and the
     * tool is passed to cutAll instead of keepAll.
     */
    private Vector getPMPlot(Vector tool, Vector data, DPoint offset,
            DPoint scale, boolean cut)
    {
        Vector<DBox> clips = new Vector<DBox>();
        // A negative shrink grows the box: with cut, (100, 50, 200, 80) becomes (95, 45, 210, 90);
        // scale 2 then gives (47.5, 22.5, 105, 45), and offset (10, 5) gives (37.5, 17.5, 105,
        // 45).
        double gap = -5;

        if (!cut)
            gap = 0;

        {
            for (int n = 0; n < data.size(); n++)
            {
                Object o = data.elementAt(n);

                if (o instanceof VRect)
                {
                    VRect m = (VRect) o;
                    double shrink = gap;
                    double rx = m.box.getX().doubleValue() + shrink;
                    double ry = m.box.getY().doubleValue() + shrink;
                    double rw = m.box.getWidth().doubleValue() - (2 * shrink);
                    double rh = m.box.getHeight().doubleValue() - (2 * shrink);

                    rx = rx / scale.getX().doubleValue();
                    ry = ry / scale.getY().doubleValue();
                    rw = rw / scale.getX().doubleValue();
                    rh = rh / scale.getY().doubleValue();

                    rx = rx - offset.getX().doubleValue();
                    ry = ry - offset.getY().doubleValue();

                    clips.addElement(new DBox(rx, ry, rw, rh));
                }
            }

        }

        ClipViewPorts cvp = new ClipViewPorts(clips, evo.dProp.xlIncrement / 2);

        Vector res = null;

        if (cut)
            res = cvp.cutAll(tool);
        else
            res = cvp.keepAll(tool);

        return res;
    }

    public Vector writePlotDevice(Vector seps, DPoint dScale,
            DPoint mScale, JobObject jobO, LogFile log, double fs, int fontType,
            boolean addBiefiCut, VirtualPlotDevice centerLine)
    {
        // Returns one plot per color, or null when marks fail or the user declines to go on after
        // a tool error. The first pass builds boxes, names and marks for every color; the second
        // adds tool data, the premount pattern and the common elements.
        boolean bifebi = (evo.def.ppDevice == EskoPatcherModel.BIFEBI);

        // On the BIFEBI device the mylar scale is replaced: 1:1 for a round mounter, otherwise
        // equal to the distortion scale, which makes the shift scale below 1:1.
        if (bifebi)
        {
            if (evo.def.roundMounter)
                mScale = new DPoint(1, 1);
            else
                mScale = new DPoint(dScale.getX().doubleValue(), dScale.getY().doubleValue());
        }

        jobO = AutoLoad.checkMixMode(jobO);
        jobO.checkTransForm90();

        Vector v = pp.findAllColors(jobO, seps);
        // Shift scale is mylar scale over distortion scale on each axis: mScale 1 and dScale 0.98
        // give about 1.0204.
        DPoint scale = new DPoint(mScale.getX().doubleValue() / dScale.getX().doubleValue(),
                                  mScale.getY().doubleValue() / dScale.getY().doubleValue());

        boolean flat = evo.def.getCutMylar();

        DPoint shift = new DPoint(0, 0);
        String name = "";
        // Cleared for every run, so double mark detection only compares pairs from this call.
        epsDoubleMark = new Vector<RegPair>(); // reset double mark handling
        Vector writtenSeps = new Vector<VirtualPlotDevice>();
        boolean pmwf = (evo.def.ppDevice == EskoPatcherModel.PREMOUNT);
        int imageIndex = 0;

        // The first image that is not SIMPLE gives the mylar geometry for every color; with only
        // SIMPLE images, image 0 is used.
        for (int i = 0; i < jobO.NumberOfImages; i++)
        {
            if (jobO.p[i].sepType != Par.SIMPLE)
            {
                imageIndex = i;
                break;
            }
        }

        for (int z = 0; z < v.size(); z++)
        {
            VirtualPlotDevice vplo = new VirtualPlotDevice();
            // The mylar box is placed at minus its X and at minus (mylar Y minus effective
            // gripper), so the image's mylar origin maps to 0.
            double yoff = jobO.p[imageIndex].mylarSize.getY().doubleValue()
                          - jobO.p[imageIndex].effGripper;

            DBox mylarSize = new DBox(-jobO.p[imageIndex].mylarSize.getX().doubleValue(), -yoff,
                    jobO.p[imageIndex].mylarSize.getWidth().doubleValue(),
                    jobO.p[imageIndex].mylarSize.getHeight().doubleValue());

            // Copy taken before the expansions below, so it keeps the unexpanded size.
            DBox jobSize = new DBox(mylarSize.getX().doubleValue(), mylarSize.getY().doubleValue(),
                    mylarSize.getWidth().doubleValue(), mylarSize.getHeight().doubleValue());
            DBox cadBox = new DBox(0, 0, jobO.p[imageIndex].design_w, jobO.p[imageIndex].design_h);
            vplo.setOriginalCadBox(cadBox);

            boolean do2ndCut = false;

            // expand in X
            if (evo.def.pmExpandX > mylarSize.getWidth().doubleValue() & pmwf)
            {
                double deltaX = evo.def.pmExpandX - mylarSize.getWidth().doubleValue();
                mylarSize.setX(mylarSize.getX().doubleValue() - (deltaX / 2));

                mylarSize.setWidth(Double.valueOf(evo.def.pmExpandX));
                do2ndCut = true;
            }

            // expand in Y
            if (evo.def.pmExpandY > mylarSize.getHeight().doubleValue())
            {
                mylarSize.setHeight(Double.valueOf(evo.def.pmExpandY));
                do2ndCut = true;
            }

            // The job box is only set when the mylar was expanded; the premount cut file builders
            // fall back to the mylar box when it is absent.
            if (do2ndCut)
            {
                vplo.setJobBox(jobSize);
            }

            vplo.setMylarBox(mylarSize);
            System.out.println("PlotDevice().writePlotDevice mylarSize=" + mylarSize);

            vplo.init("");

            vplo.setShift(shift, scale);

            String col = v.elementAt(z).toString();
            String sep_name = pp.getSepByColor(jobO, col, seps);
            name = pp.getJobBaseName(sep_name);
            System.out.println("writePlotDevice col=" + col + " sep_name=" + sep_name + " jobname=" +
                               name + " ink=" + Converter.getInkName(sep_name));
            vplo.setFontType(fontType);
            vplo.doMylarPlot = evo.doMylarPlot;
            vplo.setFontSize(fs);
            vplo.setToolScale(mScale);
            vplo.setImageNr(pp.getParNoFromInkCode(jobO, col));
            vplo.setColorCode(col);
            vplo.setJobname(name);
            vplo.setSepname(sep_name);
            vplo.setInkname(Converter.getInkName(sep_name));
            int mirrorFlag = pp.setMirror(jobO, 0);
            vplo.setMirrorFlag(mirrorFlag);

            // A failing mark pass shows an alarm and abandons the whole run; no plots are
            // returned.
            if (!printAllHolesOfOneInk_VD(vplo, jobO, flat, dScale))
            {
                String[] txt = new String[2];
                txt[0] = evo.blang.getMessage(1037) + " (" +
                         vplo.getSepname() + ")";
                txt[1] = evo.blang.getMessage(1038);

                new Alarmbox(evo, pp.parnt, txt, Alarmbox.ALARM);
                return null;
            }

            writtenSeps.addElement(vplo);
        }

        double foff = 0;
        int n;

        // For cut mylar the carrier Y offset is rescaled by the distortion: carrier_yoff 50 and
        // dScale Y 0.98 give 51.02 - 50 = 1.02.
        if (flat)
        {
            double tmp = jobO.p[imageIndex].getCarrier_yoff() / dScale.getY().doubleValue();
            foff = tmp - jobO.p[imageIndex].getCarrier_yoff();
        }

        for (n = 0; n < writtenSeps.size(); n++)
        {
            VirtualPlotDevice vplo = (VirtualPlotDevice) writtenSeps.elementAt(n);
            boolean toolAdded = false;

            boolean addTool = true;

            // make sure the arc files are added before the premount files
            if (addTool)
            {
                // A tool error asks for confirmation; cancel returns null, while OK continues with
                // toolAdded false, which lets addCommon draw the image rectangle.
                if (!addTool(vplo, jobO, dScale, foff, false))
                {
                    String[] txt = new String[2];
                    txt[0] = evo.blang.getMessage(288) + " (" +
                             vplo.getSepname() + ")";
                    txt[1] = evo.blang.getMessage(59);

                    Alarmbox al = new Alarmbox(evo, pp.parnt, txt, Alarmbox.CONFIRMATION);

                    if (!al.OK)
                        return null;
                }
                else
                {
                    toolAdded = true;
                }
            }

            // The hole pattern goes in after the tool, so its elements follow the tool data.
            if (pmwf)
            {
                addPreMountPattern(vplo, jobO);
            }

            addCommon(vplo, jobO, fs, pmwf, bifebi, dScale, foff, toolAdded, addBiefiCut,
                      centerLine);
        }

        return writtenSeps;
    }

    public void addAdditionalComments(VirtualPlotDevice vplo)
    {
        // Writes the workflow name; the template parameters, framed by begin and end lines, and
        // the host name follow only when the selected workflow template loads from the template
        // drive.
        vplo.addComment("Workflow=" + evo.def.selectedWF);

        WFTemplate wf = new WFTemplate();

        NetTbl nt = new NetTbl();
        String tpath = nt.getTemplateDrive(evo.drives).getLocalPath();

        if (wf.load(tpath, evo.def.selectedWF, evo, true))
        {
            Vector<String> v = wf.toStringVector(false);

            if (v != null)
            {
                vplo.addComment("---------- PlatePatcher workflow parameter <Begin>: --------");

                for (int n = 0; n < v.size(); n++)
                    vplo.addComment(v.elementAt(n));

                vplo.addComment("---------- PlatePatcher workflow parameter <End>: --------");
            }

            vplo.addComment("DFS=" + evo.Host);
        }
    }

    /** create VD plotfiles * */
    private boolean printAllHolesOfOneInk_VD(VirtualPlotDevice vplo,
            JobObject jobO, boolean flat, DPoint dScale)
    {
        // Sets the plot bounds and base shift from the image's base size, then draws the image
        // boxes and register marks of every patch of the ink. Returns false only when a mark
        // cannot be drawn.
        DBox bb = null;
        DPoint shift = new DPoint(0, 0);
        boolean drill = (evo.def.ppDevice == EskoPatcherModel.HOLES);
        boolean pmwf = (evo.def.ppDevice == EskoPatcherModel.PREMOUNT);
        int z = vplo.getImageNr();
        double foff = 0;

        // A negative image number skips the bounds setup, leaving shift and bounding box as they
        // were.
        if (z >= 0)
        {
            bb = new DBox(0., 0., jobO.p[z].base_w, jobO.p[z].base_h);

            if (flat)
            {
                // For cut mylar the base height is divided by the distortion Y scale, the same
                // scaling used for mark positions.
                bb.setHeight(Double.valueOf(bb.getHeight().doubleValue() / dScale.getY().doubleValue()));
                double tmp = jobO.p[z].getCarrier_yoff() / dScale.getY().doubleValue();
                foff = tmp - jobO.p[z].getCarrier_yoff();
            }

            // The four fields of defaultFrame serve as margins: X on the left, Y on the right,
            // height below and width above. Base 1000 by 600 with frame (10, 20, 30, 40) gives
            // (-10, -40, 1030, 670).
            DBox rmBB = new DBox(-evo.defaultFrame.getX().doubleValue(), -evo.defaultFrame.getHeight().doubleValue(),
                    bb.getWidth().doubleValue() + evo.defaultFrame.getX().doubleValue()
                    + evo.defaultFrame.getY().doubleValue(),
                    bb.getHeight().doubleValue() + evo.defaultFrame.getWidth().doubleValue()
                    + evo.defaultFrame.getHeight().doubleValue());
            rmBB = findCut(vplo, rmBB);
            bb = pp.findMaxBounds(rmBB, bb);

            // Shifting by the negated origin moves the lower-left corner of the bounds to 0.
            shift = new DPoint(-bb.getX().doubleValue(), -bb.getY().doubleValue());
            System.out.println("printAllHolesOfOneInk_VD() bb=" + bb + " base-shift=" + shift);
            vplo.setShift(shift, vplo.getScale());
            vplo.setBoundingBox(bb);
        }

        int[] im = pp.getAllPatchesOfOneInk(jobO, vplo.getColorCode());
        z = 0;
        boolean multipatch = false;

        // If any patch of the ink is a MASTER separation, its marks are labelled by number.
        for (int zz = 0; zz < im.length; zz++)
        {
            z = im[zz];

            if (jobO.p[z].sepType == Par.MASTER)
            {
                multipatch = true;
                break;
            }
        }

        for (int zz = 0; zz < im.length; zz++)
        {
            z = im[zz];

            DBox patch = null;

            // Image boxes need DOIMAGEBOX or the drill device and a visible patch; otherwise patch
            // stays null and addOpaqueMarkers draws nothing for that patch.
            if ((DOIMAGEBOX || drill) && (!jobO.p[z].isHidden))
            {
                patch = drawImageBoxVD(vplo, jobO, jobO.p[z], jobO.doTranform90, pmwf, dScale, foff);
            }

            boolean isMasterSep = (jobO.p[z].sepType == Par.MASTER);
            boolean suppresInheritedMarks = isMasterSep;

            // The PREMOUNT device gets no register marks.
            if (!pmwf)
            {
                Vector<RegPair> rgp = jobO.p[z].regp;

                // A master separation keeps only its first register pair, so the marks of its
                // sub-windows are not drawn twice.
                if (suppresInheritedMarks)
                {
                    rgp = new Vector<RegPair>(); // clear the subwindows
                    rgp.addElement((RegPair) jobO.p[z].regp.elementAt(0)); // keep the master
                }

                for (int n = 0; n < rgp.size(); n++)
                {
                    RegPair rp = rgp.elementAt(n);
                    boolean use = !jobO.p[z].isHidden;

                    if ((rp != null) && use)
                    {
                        if (!drawEpsRegistermarkVD(vplo, jobO, rp, jobO.p[z], jobO.doTranform90,
                                                   drill, n, multipatch, dScale, foff, patch))
                            return false;
                    }
                }
            }
        }

        return true;
    }

    private boolean drawEpsRegistermarkVD(VirtualPlotDevice vplo, JobObject jobO,
            RegPair rp, Par p, boolean doTranform90, boolean drill, int rpindex,
            boolean multipatch, DPoint dScale, double foff, DBox patch)
    {
        // singlePlot off means the separations go to their own plot files.
        boolean singleSepsInOnePlotfile = !evo.def.singlePlot;
        boolean biefi = (evo.def.ppDevice == EskoPatcherModel.BIFEBI);

        // Bit 1 of the mirror flag mirrors X, bit 2 mirrors Y.
        int mflag = vplo.getMirrorFlag();
        boolean xmir = (mflag & 1) > 0;
        boolean ymir = (mflag & 2) > 0;

        boolean isMasterSep = (p.sepType == Par.MASTER);
        // Called once per pair, because each match raises the stored pair's counter.
        boolean dble = isDoubleMark(rp);
        int dcnt = 0;

        int rm_number = 0;

        for (int q = 0; q < rp.getSize(); q++)
        {
            RegisterMark rm = rp.getMarkAt(q);
            boolean use = !rm.dummy;

            if (biefi && !addBiefebiCentermarks)
                use = use && (rm.flavor != RegisterMark.CENTER);

            if (use)
            {
                String text = rm.getTextRemoveLeadingZero();
                rm_number = rm.getNumber();

                // Label for marks after the first: none in later pairs, the number for multipatch
                // inks, the text for BIFEBI, none when singlePlot is on, and the text otherwise.
                if (q > 0)
                {
                    if (rpindex > 0)
                        text = null;
                    else if (multipatch)
                        text = "" + rm_number;
                    else if (evo.def.ppDevice == EskoPatcherModel.BIFEBI)
                        text = "" + text;
                    else if (!singleSepsInOnePlotfile)
                        text = null;
                }
                else
                {
                    // For the first mark only multipatch inks change the text, to the number, and
                    // only in pairs after the first.
                    if (multipatch)
                    {
                        if (rpindex > 0)
                            text = "" + rm_number;
                    }
                    else if (((evo.def.ppDevice == EskoPatcherModel.BIFEBI) & false) &&
                             (rm_number > 0))
                        text = text.substring(1, 2); // we use only one digit for bifeb, except for the
                                                     // master mark
                }

                if (dble)
                    dcnt = rp.d_counter;

                // Marks are moved by the same foff as the tool and image boxes before rotation and
                // mirroring.
                DPoint rpos = new DPoint(rm.getOrigX(), rm.getOrig_Y());
                rpos.setY(rpos.getY().doubleValue() + foff);

                // With foff in use the height is divided by the distortion Y scale, matching the
                // scaled base height used for the bounds.
                DPoint dim = new DPoint(p.base_w, p.base_h);

                if (foff != 0)
                    dim.setY(dim.getY().doubleValue() / dScale.getY().doubleValue());

                rpos = convertPlotPosition(dim, rpos, doTranform90, xmir, ymir);

                // Mark size is the mark's own size times regMarkPlotScale; the box is anchored at
                // the converted position.
                double scale = evo.def.regMarkPlotScale;
                double w = rm.getXSize() * scale;
                double h = rm.getYSize() * scale;
                DBox bb = new DBox(rpos.getX().doubleValue(), rpos.getY().doubleValue(), w, h);

                // The drill device gets a drill hole in pen 13 instead of a mark.
                if (drill)
                {
                    vplo.doDrillHole(bb, "Drill Hole", 13);
                }
                else
                {
                    if (evo.def.opaqueTape)
                    {
                        // With opaque tape a nose line replaces the mark. For flavors 0 to 3
                        // addOpaqueMarkers reads patch and draws nothing without it. It is only set
                        // when DOIMAGEBOX or drill is on and the patch is not hidden.
                        vplo = addOpaqueMarkers(rm, vplo, patch, rpos);
                    }
                    else
                    {
                        vplo.doCMark(bb, "RegisterMark", 6);
                    }
                }

                if (rm.hasLabel)
                {
                    // A label counts as first when the pair was not seen before, or when
                    // singlePlot is on and the separation is not a master.
                    boolean isFirstMark = !dble ||
                                          ((!singleSepsInOnePlotfile) && (!isMasterSep));

                    if (isFirstMark)
                        dcnt = 0; // yes, it is a first mark

                    // Label origin: half a mark left of the position and half a mark plus one font
                    // height plus 1 below it. Position (100, 50), mark 6 by 6 and font 3 give (97,
                    // 43).
                    double xpos = rpos.getX().doubleValue() - (rm.getXSize() / 2);
                    double ypos = rpos.getY().doubleValue() - (rm.getYSize() / 2)
                                  - vplo.getFontSize() - 1;
                    DPoint tp = new DPoint(xpos, ypos);

                    // String concatenation with a null text yields "null", which is turned back
                    // into no label here.
                    if ((text != null) && (text.equalsIgnoreCase("null")))
                    {
                        text = null;
                    }

                    boolean useLabel = (text != null) && !drill;

                    if (useLabel & isFirstMark)
                    {
                        vplo.doText(text, vplo.getFontSize(), 0, tp, 5,
                                    "Label for RM", font, 3);

                        // A newly seen pair is stored with counter 0, so a later pair with the
                        // same LEFT position is treated as a double mark.
                        if (!dble)
                        {
                            rp.d_counter = 0;
                            epsDoubleMark.addElement(rp);
                        }
                    }
                }
            }
        }

        return true;
    }

    private VirtualPlotDevice addOpaqueMarkers(RegisterMark rm, VirtualPlotDevice vplo, DBox patch,
            DPoint rpos)
    {
        // Draws a nose line on the outer side of patch given by the mark's flavor, from the patch
        // edge outward by noseLength but not past the plot's bounding box; other flavors and a
        // null patch add nothing.
        DBox bounds = vplo.getBoundingBox();
        DPoint tip = null;
        DPoint end = null;
        double length = evo.dProp.noseLength;

        if (patch == null)
            return vplo;

        if (rm.flavor == RegisterMark.WEST)
        {
            // fixed point marks on (rpos.y)
            tip = new DPoint(patch.getX().doubleValue(), rpos.getY().doubleValue());

            // West example: patch X 100, noseLength 15 and bounds X 90 clamp the end from 85 to
            // 90, giving a line from 100 to 90 at the mark's Y.
            double lim = patch.getX().doubleValue() - length;

            if (lim < bounds.getX().doubleValue())
                lim = bounds.getX().doubleValue();

            end = new DPoint(lim, rpos.getY().doubleValue());
        }
        else if (rm.flavor == RegisterMark.EAST)
        {
            tip = new DPoint(patch.getMaxX().doubleValue(), rpos.getY().doubleValue());

            double lim = patch.getMaxX().doubleValue() + length;

            if (lim > bounds.getMaxX().doubleValue())
                lim = bounds.getMaxX().doubleValue();

            end = new DPoint(lim, rpos.getY().doubleValue());
        }
        else if (rm.flavor == RegisterMark.NORTH)
        {
            tip = new DPoint(rpos.getX().doubleValue(), patch.getMaxY().doubleValue());

            double lim = patch.getMaxY().doubleValue() + length;

            if (lim > bounds.getMaxY().doubleValue())
                lim = bounds.getMaxY().doubleValue();

            end = new DPoint(rpos.getX().doubleValue(), lim);
        }
        else if (rm.flavor == RegisterMark.SOUTH)
        {
            tip = new DPoint(rpos.getX().doubleValue(), patch.getY().doubleValue());

            double lim = patch.getY().doubleValue() - length;

            if (lim < bounds.getY().doubleValue())
                lim = bounds.getY().doubleValue();

            end = new DPoint(rpos.getX().doubleValue(), lim);
        }

        if (tip != null)
            vplo.doLine(tip, end, "Line", 6, 0, -1);

        return vplo;
    }

    private DBox drawImageBoxVD(VirtualPlotDevice vplo, JobObject jobO, Par p,
            boolean doTranform90, boolean pmwf, DPoint dScale, double foff)
    {
        // Computes the image box and the framed patch box in base coordinates, mirrors both, draws
        // them by device and returns the patch for the opaque nose lines.
        DPoint rpos = new DPoint(p.getPatchXPosition(), p.getPatchYPosition());
        rpos.setY(rpos.getY().doubleValue() + foff);

        boolean xmir = pp.getXmir(jobO);
        boolean ymir = pp.getYmir(jobO);

        DBox patch = null;
        double w;
        double h;
        // With foff in use the base height is divided by the distortion Y scale, so Y mirroring
        // uses the same height as the mark positions.
        double base_h = p.base_h;

        if (foff != 0)
            base_h = base_h / dScale.getY().doubleValue();

        DBox box;

        // A master patch uses the group geometry; a copy of the Par is read for the frame values.
        if (p.gi.isMaster)
        {
            w = p.group_width;
            h = p.group_height;
            box = new DBox(p.group_x, p.group_y, w, h);
            box.setY(Double.valueOf(box.getY().doubleValue() + foff));

            Par cp = p.copyPar(p);

            if (cp.finalPatchDimension != null)
            {
                // Result frames are applied by index: 3 to the left, 2 to the bottom, 1 to the
                // right, 0 to the top.
                patch = new DBox(cp.finalPatchDimension.getX().doubleValue() - cp.gi.getResultFrame(3),
                        cp.finalPatchDimension.getY().doubleValue() -
                        cp.gi.getResultFrame(2),
                        cp.finalPatchDimension.getWidth().doubleValue() + cp.gi.getResultFrame(3)
                        + cp.gi.getResultFrame(1),
                        cp.finalPatchDimension.getHeight().doubleValue() + cp.gi.getResultFrame(2)
                        + cp.gi.getResultFrame(0));
                patch.setY(Double.valueOf(patch.getY().doubleValue() + foff));
            }
            else
            {
                // Without a final dimension the patch starts the west and south frames before the
                // group and spans its total group size.
                patch = new DBox(cp.group_x - cp.gi.getFrame(GFrame.WEST),
                        cp.group_y - cp.gi.getFrame(GFrame.SOUTH),
                        cp.getTotalGroupWidth(), cp.getTotalGroupHeight());
                patch.setY(Double.valueOf(patch.getY().doubleValue() + foff));
            }
        }
        else
        {
            double cutP = p.cutPosition;
            // These two calls update the lengths kept in p.gi, which the patch box below reads.
            p.gi.setXLength();
            p.gi.setYLength(p.gi.getImageHeight() + p.gi.getVerticalFrame());
            h = p.gi.getImageHeight();

            // Split images keep their own part: width 400 and cut 150 give 150 for the left part
            // and 250 for the right part.
            if (p.leftPart)
                w = cutP;
            else if (p.rightPart)
                w = p.gi.getImageWidth() - cutP;
            else
                w = p.gi.getImageWidth();

            box = new DBox(rpos.getX().doubleValue(), rpos.getY().doubleValue(), w, h);

            double fr = p.gi.getFrame(GFrame.WEST);
            double length = p.gi.getXLength();

            // The patch length adds one side frame to a split part: west 10 and east 12 give 160
            // on the left and 262 on the right.
            if (p.leftPart)
                length = cutP + fr;
            else if (p.rightPart)
                length = p.gi.getImageWidth() - cutP + p.gi.getFrame(GFrame.EAST);

            patch = new DBox(rpos.getX().doubleValue() - fr, rpos.getY().doubleValue() -
                             p.gi.getFrame(GFrame.SOUTH), length, p.gi.getYLength());
        }

        // X mirror reflects across the base width: base 1000, box X 100 and width 200 give 700.
        if (xmir)
        {
            box.setX(p.base_w - box.getX().doubleValue() - w);
            patch.setX(p.base_w - patch.getX().doubleValue() - patch.getWidth().doubleValue());
        }

        if (ymir)
        {
            box.setY(Double.valueOf(base_h - box.getY().doubleValue() - h));
            patch.setY(Double.valueOf(base_h - patch.getY().doubleValue() - patch.getHeight().doubleValue()));
        }

        // drill and premount plots
        if ((evo.def.ppDevice == EskoPatcherModel.HOLES) || pmwf)
        {
            String txt = "";
            // The drill and premount outline is the patch grown by pmwfg on every side, labelled
            // with the register letter and number 0.5 above it at double font size.
            DBox outer = new DBox(patch.getX().doubleValue() - evo.dProp.pmwfg, patch.getY().doubleValue() -
                                                                  evo.dProp.pmwfg,
                    patch.getWidth().doubleValue() + (2 * evo.dProp.pmwfg),
                    patch.getHeight().doubleValue() + (2 * evo.dProp.pmwfg));

            if (p.regp != null)
            {
                txt = pp.getRegLetter(p.regp);
                txt += pp.getRegNumber(p.regp);
            }

            DPoint tp = new DPoint(outer.getX().doubleValue(), outer.getMaxY().doubleValue() + 0.5);

            // PREMOUNT draws the grown outline in pen 3; the drill device draws the image box in
            // pen 2.
            if (pmwf)
            {
                vplo.doText(txt, vplo.getFontSize() * 2, 0, tp,
                            4, "Patchname", font, 0);
                vplo.doRect(outer, "Patch", 3);
            }
            else
            {
                System.out.println("----> txt=" + txt);
                vplo.doText(txt, vplo.getFontSize() * 2, 0, tp,
                            4, "Patchname", font, 0);
                vplo.doRect(box, "Patch", 2);
            }
        }
        else
        {
            vplo.doRect(box, "Patch", 2);

            // With opaque tape the outer rectangle gets no nose, as the nose lines are drawn per
            // mark by addOpaqueMarkers.
            double nose = evo.def.opaqueTape ? 0 : evo.dProp.noseLength;
            vplo.doPosRect(patch, nose, "Outer Patch", 3);

            DPoint tp = new DPoint(box.getX().doubleValue() + 2, box.getY().doubleValue() + 2);

            if (p.getDisplayJobName() && !evo.def.simpleEps)
            {
                double fsize = vplo.getFontSize();
                double length = fsize * p.p_basename.length();
                double xend = patch.getMaxX().doubleValue();
                String text = p.p_basename;

                // Names longer than the room to the patch's right edge are cut: font 3 and 40
                // characters need 120; with tp X 102 and edge 200 the room is 98, so 32 - 1 = 31
                // characters remain.
                if ((tp.getX().doubleValue() + length) > xend)
                {
                    double l = xend - tp.getX().doubleValue();
                    int chlen = ((int) (l / fsize)) - 1;
                    text = text.substring(0, Math.max(0, chlen));
                }

                vplo.doText(text, fsize, 0, tp, 4,
                            "Patchname", font, 0);
            }
        }

        return patch;
    }

    // -------------------------------------------------------------------
    // ||* JobTool Raster Plots
    // -------------------------------------------------------------------
    /** builds a plot holding the tool data of the job * */
    public VirtualPlotDevice getPlotFromJob(JobObject jobO, DPoint dScale, DPoint tshift)
    {
        // Builds a display plot of the job's tool at shift 0 and scale 1, reading it through
        // addTool in display mode. Without a CAD object the tool is then shifted and scaled into
        // the carrier bounds of the plot's image.
        VirtualPlotDevice vplo = new VirtualPlotDevice();
        vplo.init("");

        DPoint shift = new DPoint(0, 0);
        DPoint scale = new DPoint(1, 1);

        vplo.setShift(shift, scale);
        vplo.setToolScale(dScale);

        boolean justDisplay = true;
        addTool(vplo, jobO, dScale, 0, justDisplay);

        boolean useCadData = false;

        // With pp null the access throws, the exception is swallowed, and the file tool path is
        // used.
        try
        {
            useCadData = (pp.cadObject != null);
        }
        catch (Exception e)
        {
        }

        if (!useCadData)
        {
            int mirr = vplo.getMirrorFlag();
            int no = vplo.getImageNr();
            DBox bounds = new DBox(0., 0., jobO.p[no].getCarrier_dimX(),
                    jobO.p[no].getCarrier_dimY());
            vplo.shiftScaleTool(tshift, dScale, bounds);

            /* only with CAD-Tool */
            if ((mirr & 0) != 0)
                vplo.mirrorTool(mirr, bounds);
        }

        return vplo;
    }

    @SuppressWarnings("unchecked")
    private boolean addTool(VirtualPlotDevice vplo, JobObject jobO, DPoint dScale,
            double foff, boolean justDisplay)
    {
        // Loads the tool of the plot's image from its cut file, or from the CAD object and center
        // line, then applies offset, foff, mirror, emulsion-down placement, rotation and the
        // double cut filter before writing it. Returns true when the job has no cut file and false
        // when the tool cannot be read.
        Vector values;
        int no = vplo.getImageNr();

        if (no < 0)
        {
            return false;
        }

        System.out.println("---> PlatePatcher.addTool() for image=" + jobO.p[no].images);

        boolean useCadData = false;
        boolean useCenterLine = false;

        // A null pp or pp.epm throws here; the exception is swallowed and both flags keep the
        // value they had.
        try
        {
            useCadData = (pp.cadObject != null);
            useCenterLine = (pp.epm.centerLine != null);
        }
        catch (Exception e)
        {
        }

        DPoint offset;
        values = null;
        offset = new DPoint(0, 0);

        new DPoint(jobO.p[no].design_w, jobO.p[no].design_h);
        boolean fileMode = false;

        if (!useCadData && !useCenterLine)
        {
            String toolF = pp.getCutfileFromJob(jobO, jobO.p[no].images, false);

            // No cut file name means nothing to add, which still counts as success.
            if (toolF == null)
                return true;

            File xfi = new File(toolF);

            boolean hasPlot = pp.hasPlotFile(jobO);

            if (!xfi.exists() || !hasPlot)
            {
                toolF = null;
            }

            if (toolF != null)
            {
                try
                {
                    // A failed conversion leaves values null, which makes this method return
                    // false.
                    values = new MainMethods().convertCf2(toolF, 0, 0, evo);
                }
                catch (InvalidTransformException e)
                {
                }

                if (values == null)
                    return false;
            }
            else
            {
                return true; // no more information on this job
            }

            offset = pp.getOffset(jobO, no);

            boolean flat = evo.def.getCutMylar();
            // foff is the carrier Y offset rescaled by the distortion minus the offset: 50 and
            // 0.98 give 1.02.
            double tmp = jobO.p[no].getCarrier_yoff() / dScale.getY().doubleValue();
            foff = tmp - jobO.p[no].getCarrier_yoff();

            // When writing, the job offset is applied to the values themselves and the offset is
            // reset to 0 plus foff, doubled for cut mylar (1.02 becomes 2.04).
            if (!justDisplay)
            {
                values = shiftValuesWithOffset(values, offset);
                offset = new DPoint(0, 0);

                if (flat)
                    foff *= 2;

                offset.setY(offset.getY().doubleValue() + foff);
            }

            int mi = pp.setMirror(jobO, 1);

            // Display mode takes the mirror bits from the tool settings instead: bit 1 for X, bit
            // 2 for Y.
            if (justDisplay)
            {
                mi = evo.dProp.ppXMirrorTool ? 1 : 0;
                mi |= evo.dProp.ppYMirrorTool ? 2 : 0;
            }

            vplo.setMirrorFlag(mi);
        }
        else
        {
            try
            {
                VirtualPlotDevice lo = new VirtualPlotDevice();
                lo.init((String) null);
                DBox bnds = null;

                if (pp.cadObject != null)
                {
                    lo.addTool(pp.cadObject.getTool(), true);
                    bnds = pp.cadObject.getBoundingBox();
                }

                // Center line tool data is appended after the CAD tool, and its bounds replace the
                // CAD bounds.
                if (useCenterLine)
                {
                    lo.tool.addAll(pp.epm.centerLine.getTool());
                    bnds = pp.epm.centerLine.getBoundingBox();
                }

                if ((pp.bsltrans != null) && (pp.bsltrans.t.size() > 0))
                {
                    bnds = lo.doBslTransformation(evo, pp.bsltrans);
                }

                values = lo.getTool();
                // Bounds go first, ahead of the drawing elements; the emulsion-down code below
                // reads the first element as a DBox.
                values.insertElementAt(bnds, 0);
                vplo.setToolScale(new DPoint(1, 1));
            }
            catch (Exception e)
            {
            }

            if (values == null)
                return false;

            int mi = pp.setMirror(jobO, 0);

            // Display mode shows CAD tools unmirrored.
            if (justDisplay)
            {
                mi = 0;
            }

            vplo.setMirrorFlag(mi);
        }

        // get and consider rotation offsets
        boolean isRot = pp.isToolRotated(jobO.p[no], evo.dProp, useCadData);

        int mirr = vplo.getMirrorFlag();

        if (!evo.def.gripTop)
        {
            if (evo.def.emulsionDown && !useCadData)
            {
                // Emulsion down with X mirror flips the tool position across the mylar width:
                // width 1000, offset 50 and tool width 300 give 650. Exceptions from the first
                // element are swallowed and leave the offset unchanged.
                if ((mirr & 1) > 0)
                    try
                    {
                        DBox bnds = (DBox) values.firstElement();
                        double w = jobO.p[no].mylarSize.getWidth().doubleValue();
                        double end = w - (offset.getX().doubleValue() + bnds.getWidth().doubleValue());
                        offset.setX(end);
                    }
                    catch (Exception e)
                    {
                    }
            }
        }
        else
        {
            // With the gripper on top the flip applies to every emulsion-down file tool, whatever
            // the mirror flag.
            if (evo.def.emulsionDown && !useCadData)
            {
                DBox bnds = (DBox) values.firstElement();
                double w = jobO.p[no].mylarSize.getWidth().doubleValue();
                double end = w - (offset.getX().doubleValue() + bnds.getWidth().doubleValue());
                offset.setX(end);
            }
        }

        boolean flat = evo.def.getCutMylar();

        // For cut mylar the Y offset is replaced by foff alone.
        if (flat)
            offset.setY(foff);

        vplo.setToolOffset(offset);
        vplo.setFoff(foff);

        if (isRot)
            values = vplo.rotateValueVector(values, pp.ROTATECCW);

        // Lines are filtered with the pen size only when writing, and only for a positive pen
        // size.
        if (!justDisplay && (evo.dProp.xlPlotPenSize > 0))
        {
            DoubleCutFilterD dcf = new DoubleCutFilterD(evo.dProp.xlIncrement,
                                                        evo.dProp.oldCoverFilter);
            Vector data = dcf.filterLines(values, evo.dProp.xlPlotPenSize, true);
            values = data;
        }

        vplo.writeValueVector(values);
        // The mirror flag read before the offset handling is applied again after the values are
        // written.
        vplo.setMirrorFlag(mirr);

        return true;
    } // addTool()

    // -------------------------------------------------------------------
    // ||* Plate Premounting Special Function
    // -------------------------------------------------------------------
    private boolean addPreMountCenterHole(VirtualPlotDevice vplo, DBox mylar)
    {
        // Builds a premount pattern across the whole mylar width, starting at the mylar X, and
        // adds it in pen 14. It differs from addPreMountPattern in the true flag passed to vCreate
        // or vRCreate and in the sizes it uses. Always returns true.
        double mylarw = mylar.getWidth().doubleValue();
        double startpos = mylar.getX().doubleValue();
        double yoff = 0;

        DBox cut = new DBox(0, 0, mylarw, mylar.getHeight().doubleValue());
        PreMountPattern pl = new PreMountPattern();

        pl.init(cut.getWidth().doubleValue(), -yoff, evo.dProp.height, evo.dProp.bottomgap,
                evo.dProp.sidegap, evo.dProp.repeatlength,
                evo.dProp.sideholewidth, startpos, evo.dProp.pmTemplateFile);

        Vector lines = null;

        if (radius <= 0)
            lines = pl.vCreate(14, true);
        else
            lines = pl.vRCreate(14, true, radius);

        for (int n = 0; n < lines.size(); n++)
            vplo.addElement(lines.elementAt(n));

        return true;
    }

    private boolean addPreMountPattern(VirtualPlotDevice vplo, JobObject jobO)
    {
        int z = vplo.getImageNr();

        if (z < 0)
        {
            return false;
        }

        // Without a mylar box the pattern spans the base width from X 0.
        double mylarw = jobO.p[z].base_w;
        double startpos = 0;
        double yoff = 0;

        if (vplo.getMylarBox() != null)
        {
            mylarw = vplo.getMylarBox().getWidth().doubleValue();
            startpos = vplo.getMylarBox().getX().doubleValue();
        }

        if (jobO.p[z].mylarSize != null)
        {
            // The same Y shift writePlotDevice uses to place the mylar box, so the pattern lines
            // up with it.
            yoff = jobO.p[z].mylarSize.getY().doubleValue() - jobO.p[z].effGripper;
        }

        DBox cut = new DBox(0, 0, mylarw, jobO.p[z].base_h);
        PreMountPattern pl = new PreMountPattern();

        // The negated shift is passed, so the pattern starts at the mylar origin.
        pl.init(cut.getWidth().doubleValue(), -yoff, evo.dProp.height, evo.dProp.bottomgap,
                evo.dProp.sidegap, evo.dProp.repeatlength,
                evo.dProp.sideholewidth, startpos, evo.dProp.pmTemplateFile);

        Vector lines = null;

        if (radius <= 0)
            lines = pl.vCreate(14, false);
        else
            lines = pl.vRCreate(14, false, radius);

        for (int n = 0; n < lines.size(); n++)
            vplo.addElement(lines.elementAt(n));

        return true;
    }

    // ------------------------------------------------------------------
    // ||* General Utilities
    // ------------------------------------------------------------------
    private DBox findCut(VirtualPlotDevice vplo, DBox cut)
    {
        // Takes the lower X and Y of cut and mylar and the larger width and height; sizes are
        // compared, not right edges. Cut (0, 0, 1000, 600) with mylar (-100, -20, 900, 500) gives
        // (-100, -20, 1000, 600). Without a mylar box cut is returned unchanged.
        DBox mylar = vplo.getMylarBox();

        if (mylar != null)
        {
            double exX = cut.getX().doubleValue();

            if (mylar.getX().doubleValue() < exX)
                exX = mylar.getX().doubleValue();

            double exY = cut.getY().doubleValue();

            if (mylar.getY().doubleValue() < exY)
                exY = mylar.getY().doubleValue();

            double exW = cut.getWidth().doubleValue();

            if (exW < mylar.getWidth().doubleValue())
                exW = mylar.getWidth().doubleValue();

            double exH = cut.getHeight().doubleValue();

            if (exH < mylar.getHeight().doubleValue())
                exH = mylar.getHeight().doubleValue();

            cut = new DBox(exX, exY, exW, exH);
        }

        return cut;
    }

    private boolean addCommon(VirtualPlotDevice vplo, JobObject jobO, double fs,
            boolean pmwf, boolean biefebi, DPoint dScale, double foff, boolean toolAdded,
            boolean addCut, VirtualPlotDevice centerLine)
    {
        // Adds the job name label, the gripper arrow or center line, and the image and whole-plot
        // rectangles; it returns false only for a negative image number. On the PREMOUNT device
        // patternOff is the bottom gap plus half the pattern height.
        double patternOff = 0;

        if (pmwf)
            patternOff = evo.dProp.bottomgap + (evo.dProp.height / 2);

        int z = vplo.getImageNr();

        if (z < 0)
        {
            return false;
        }

        // The image plot box starts at the job offset moved by foff and has the design size.
        DPoint offset = pp.getOffset(jobO, z);
        offset.setY(offset.getY().doubleValue() + foff);

        DBox plot = new DBox(offset.getX().doubleValue(), offset.getY().doubleValue(), jobO.p[z].design_w,
                jobO.p[z].design_h);

        DPoint dim = new DPoint(jobO.p[z].base_w, jobO.p[z].base_h);

        // With foff in use the base height is divided by the distortion Y scale, like the mark and
        // image box positions.
        if (foff != 0)
            dim.setY(dim.getY().doubleValue() / dScale.getY().doubleValue());

        String name = pp.getJobBaseName(jobO.p[z].p_basename);
        DPoint label_pos = new DPoint(offset.getX().doubleValue() + 3, offset.getY().doubleValue() + 3);

        // plate and cut box
        if (plot == null)
            plot = new DBox(0, 0, dim.getX().doubleValue(), dim.getY().doubleValue());

        // The whole-plot box is the base size widened by findCut to take in the mylar box.
        DBox cut = new DBox(0, 0, dim.getX().doubleValue(), dim.getY().doubleValue());
        cut = findCut(vplo, cut);

        boolean drill = (evo.def.ppDevice == EskoPatcherModel.HOLES);
        // The normal job label needs a device other than BIFEBI or PREMOUNT and simpleEps off; the
        // drill device is labelled separately below.
        boolean doJobname = !biefebi & !pmwf & !evo.def.simpleEps;
        // if simpleeps, we don't plot a job name
        double textPos = -10;

        if (!drill) // JOBNAME
        {
            if (doJobname)
            {
                // With singlePlot the plain base name of the patch is used.
                if (evo.def.singlePlot)
                    name = Converter.getBaseName(jobO.p[z].p_basename);

                if (jobO.p[z].carrierJobName != null)
                {
                    name = name + " -" + jobO.p[z].carrierJobName;
                }

                if (evo.def.jobNameFont > fs)
                    fs = evo.def.jobNameFont;

                vplo.cdoText(name, fs, 0, label_pos, 8, "Jobname", font, 0);
            }
            else
            {
                if (pmwf)
                {
                    name = Converter.getBaseName(jobO.p[z].p_basename);

                    if (jobO.p[z].carrierJobName != null)
                    {
                        name = name + " -" + jobO.p[z].carrierJobName;
                    }

                    double ytpos = cut.getY().doubleValue() + 3;
                    double jbar = evo.def.jbar;

                    // With a premount pattern the label moves up to jbar above the cut bottom
                    // instead of 3, keeping clear of the hole pattern.
                    if (patternOff > 0)
                        ytpos = cut.getY().doubleValue() + jbar;

                    label_pos = new DPoint(3, ytpos);

                    if (evo.def.jobNameFont > fs)
                        fs = evo.def.jobNameFont;

                    // The label's Y goes to the gripper, which starts its arrow there.
                    textPos = label_pos.getY().doubleValue();
                    vplo.cdoText(name, fs, 0, label_pos, 8, "Jobname", font, 0);
                }
            }
        }
        else
        {
            // Drill plots are always labelled, with the same name rules as PREMOUNT but at the job
            // offset.
            name = Converter.getBaseName(jobO.p[z].p_basename);

            if (jobO.p[z].carrierJobName != null)
            {
                name = name + " -" + jobO.p[z].carrierJobName;
            }

            if (evo.def.jobNameFont > fs)
                fs = evo.def.jobNameFont;

            vplo.cdoText(name, fs, 0, label_pos, 8, "Jobname", font, 0);
        }

        // gripper
        if (!biefebi)
        {
            // A given center line replaces the gripper arrow: its tool elements are appended to
            // this plot's tool.
            if (centerLine != null)
            {
                Vector c = centerLine.getTool();
                Vector t = vplo.getTool();

                if (t == null)
                    t = new Vector();

                if (c != null)
                    t.addAll(c);

                vplo.tool = t;
            }
            else
                drawVDGripper(vplo, plot, dim, jobO.doTranform90, pp.getYmir(jobO), pp.getXmir(jobO),
                              cut, evo.def.useSchnitt, jobO.p[z].centerOffset, textPos);
        }

        if (plot != null)
        {
            // The image rectangle is drawn only without tool data, outside BIFEBI, and when both
            // its width and height differ from the whole-plot box.
            if (!toolAdded && ((plot.getWidth().doubleValue() != cut.getWidth().doubleValue()) &&
                               (plot.getHeight().doubleValue() != cut.getHeight().doubleValue())) && !biefebi)
                vplo.cdoRect(plot, "Image Plot", 9);

            // BIFEBI plots get the whole-plot box only when addCut is set.
            boolean doCut = !biefebi || (biefebi && addCut);

            if (doCut)
                vplo.cdoRect(cut, "Whole Plot", 1);
        }

        return true;
    }

    private void drawVDGripper(VirtualPlotDevice vplo, DBox bb, DPoint dim,
            boolean doTranform90, boolean ymir, boolean xmir, DBox cut, boolean useSchnitt,
            double centerOffset, double textPos)
    {
        // gripper;
        DBox bounds = new DBox(bb.getX().doubleValue(), cut.getY().doubleValue(),
                bb.getWidth().doubleValue(), cut.getHeight().doubleValue());

        // Without useSchnitt the arrow spans the whole cut box; with it, X and width come from the
        // image plot box and Y and height from the cut box. It sits at the horizontal center plus
        // centerOffset, negated when X is mirrored.
        if (!useSchnitt)
        {
            // cut box
            bounds = new DBox(cut.getX().doubleValue(), cut.getY().doubleValue(), cut.getWidth().doubleValue(),
                    cut.getHeight().doubleValue());
        }

        if (xmir)
            centerOffset = centerOffset * (-1);

        DPoint where = new DPoint(bounds.getX().doubleValue() + (bounds.getWidth().doubleValue() / 2) +
                                  centerOffset, bounds.getY().doubleValue());

        double h = bounds.getHeight().doubleValue();

        // The arrow starts at the label and shortens by the gap, so its top stays at the bounds
        // top: bounds Y -20, height 650 and textPos 25 give height 605, ending at 630.
        if (textPos > 0)
        {
            where.setY(textPos);

            double diff = bounds.getY().doubleValue() - textPos;
            h = h + diff;
        }

        double rot = 0;

        // Y mirror starts the arrow one bounds height higher and turns it 180 degrees.
        if (ymir)
        {
            where.setY(where.getY().doubleValue() + bounds.getHeight().doubleValue());
            rot = 180;
        }

        vplo.cdoArrow(where, h, rot, "Arrow", 7, 0);
    }

    public boolean isDoubleMark(RegPair rp)
    {
        // Looks for a stored pair whose LEFT position matches exactly; on the first match the
        // stored counter rises by one and is copied into rp. Returns false when no stored pair
        // matches.
        boolean b = false;

        for (int n = 0; n < epsDoubleMark.size(); n++)
        {
            RegPair drp = (RegPair) epsDoubleMark.elementAt(n);
            DPoint pos = drp.getPosition(RegPair.LEFT);
            DPoint mypos = rp.getPosition(RegPair.LEFT);

            if ((pos.getX().doubleValue() == mypos.getX().doubleValue())
                && (pos.getY().doubleValue() == mypos.getY().doubleValue()))
            {
                drp.d_counter++;
                epsDoubleMark.setElementAt(drp, n);
                b = true;
                rp.d_counter = drp.d_counter;

                break;
            }
        }

        return b;
    }

    public DPoint convertPlotPosition(DPoint dim, DPoint rpos, boolean doTranform90,
            boolean xmir, boolean ymir)
    {
        // The 90 degree turn maps (x, y) to (y, dimY - x): dim (1000, 600) and point (100, 50)
        // give (50, 500); an X mirror then gives (950, 500).
        if (doTranform90)
        {
            rpos = new DPoint(rpos.getY().doubleValue(), dim.getY().doubleValue() - rpos.getX().doubleValue());
        }

        // Without the turn the mirror steps change the DPoint passed in, so callers pass fresh
        // points.
        if (xmir)
        {
            rpos.setX(dim.getX().doubleValue() - rpos.getX().doubleValue());
        }

        if (ymir)
        {
            rpos.setY(dim.getY().doubleValue() - rpos.getY().doubleValue());
        }

        return rpos;
    }

    // shifts the tool elements in place by the given offset
    @SuppressWarnings("unchecked")
    private Vector shiftValuesWithOffset(Vector values, DPoint offset)
    {
        Vector ret = new Vector();

        for (int n = 0; n < values.size(); n++)
        {
            Object o = values.elementAt(n);

            // The bounds box is not moved but grown: twice the X offset on the width and the Y
            // offset on the height, so offset (20, 5) turns 300 by 200 into 340 by 205.
            if (o instanceof DBox)
            {
                DBox d = (DBox) o;
                d.setWidth(Double.valueOf(d.getWidth().doubleValue() + (offset.getX().doubleValue() * 2)));
                d.setHeight(Double.valueOf(d.getHeight().doubleValue() + offset.getY().doubleValue()));
                ret.addElement(d);
            }
            else if (o instanceof VLine)
            {
                // Lines and arcs have every point moved by the offset.
                VLine v = (VLine) o;
                v.start = new DPoint(v.start.getX().doubleValue() + offset.getX().doubleValue(),
                                     v.start.getY().doubleValue() + offset.getY().doubleValue());
                v.end = new DPoint(v.end.getX().doubleValue() + offset.getX().doubleValue(),
                                   v.end.getY().doubleValue() + offset.getY().doubleValue());
                ret.addElement(v);
            }
            else if (o instanceof VArc)
            {
                VArc v = (VArc) o;
                v.center = new DPoint(v.center.getX().doubleValue() + offset.getX().doubleValue(),
                                      v.center.getY().doubleValue() + offset.getY().doubleValue());
                v.start = new DPoint(v.start.getX().doubleValue() + offset.getX().doubleValue(),
                                     v.start.getY().doubleValue() + offset.getY().doubleValue());
                v.end = new DPoint(v.end.getX().doubleValue() + offset.getX().doubleValue(),
                                   v.end.getY().doubleValue() + offset.getY().doubleValue());
                ret.addElement(v);
            }
        }

        return values;
    }
}

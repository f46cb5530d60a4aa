package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.ImageTransferObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDrillHole;
import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Gui.io.LenImage;
import com.dorviza.dfs.grapholas.Gui.io.LoadImage;
import com.dorviza.dfs.grapholas.Tools.BSLTransformationObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.GFileObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.Arc2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * create thumbnail gif files from image .len files, this class will be
 * initialized from an external class to get the file information from. The
 * creation is done by calling doIt() in a batch process.
 */
public class LenToThumbnail {
    EnvironmentObject evo; // environment
    String gif;
    String len;
    String path;
    String targetPath;

    // gif thumbnails
    public static final int NOERROR = 0;
    /**
     * Values of error; getErrorMessage turns them into text.
     */
    public static final int INVALIDTARGETPATH = 1;
    public static final int GIFCREATIONFAILED = 2;
    public static final int GREENLINEGIF = 3;
    public int error = NOERROR;
    // scale from the .len height to gif
    double scale;

    /**
     * constructor for this class
     *
     * @param evo
     * @param aeMode
     * @param path
     * @param targetPath
     * @param lenfile
     */
    public LenToThumbnail(EnvironmentObject evo, boolean aeMode, String path, String targetPath, String lenfile) {
        this.scale = 1.0;
        this.evo = evo;
        this.path = path;

        // Appends a separator so file names can be concatenated directly, e.g. "out" becomes
        // "out/" on Unix.
        String tPath = targetPath;
        if (!tPath.endsWith(File.separator)) {
            tPath += File.separator;
        }
        this.targetPath = tPath;

        // check the validity of the target path
        try {
            // Writability is checked once here. A failure or an exception sets INVALIDTARGETPATH,
            // but construction still completes.
            final Path sPath = new File(tPath).toPath();
            final boolean wr = Files.isWritable(sPath);
            if (!wr) {
                this.error = LenToThumbnail.INVALIDTARGETPATH;
            }
        } catch (final Exception ex) {
            this.error = LenToThumbnail.INVALIDTARGETPATH;
        }

        this.gif = evo.getGifThumbnailName(lenfile);
        this.len = lenfile;

    }

    /**
     * do all this stuff to create a gif from a .len file
     *
     */
    public String doIt() {
        // Resets error, so an INVALIDTARGETPATH set by the constructor does not survive a call to
        // doIt.
        this.error = LenToThumbnail.NOERROR;
        JobObject jobO;

        jobO = new JobObject(1);
        jobO.p[0] = jobO.getDefaultPar();

        // now fill the image into jobO.p0
        evo.lenToolTargetPath = this.targetPath;
        try {
            final LoadImage li = new LoadImage(null, this.evo, null, jobO, true, false, true);
            final boolean isPP = false;
            final String dir = this.path;

            final GFileObject[] gfo = new GFileObject[1];
            // The image is loaded as a one-entry file list built from len and read from path. Any
            // exception returns null with GIFCREATIONFAILED.
            gfo[0] = new GFileObject(this.len, 0, false, " ");
            li.ito = new ImageTransferObject(this.len);
            li.ito.pos = new DPoint(0.0, 0.0);
            // load the image into jobO
            li.setLenToolMode();
            li.doStart(dir, gfo, null, true, isPP, false);

        } catch (final Exception ex) {
            ex.printStackTrace();
            this.error = LenToThumbnail.GIFCREATIONFAILED;
            return null;
        }

        System.out.println("Image loaded into jobO.p[0]");
        int xpos = 0;
        int ypos = 0;
        final Image i = jobO.p[0].getLenImage();
        BufferedImage bi = null;

        try {
            bi = new BufferedImage(i.getWidth(null), i.getHeight(null), BufferedImage.TYPE_INT_ARGB);

            final Graphics g3 = bi.getGraphics();
            g3.drawImage(i, 0, 0, null);

            final int height = bi.getHeight();
            final double lenH = jobO.p[0].gi.getClipHeight();
            // Pixels per .len unit of the clip height. For example, a 400 px high image over a
            // clip height of 2000 gives 0.2. Every tool coordinate passes through scaleToCanvas
            // with this value.
            this.scale = height / lenH;

            // paint the devices...
            this.drawAcmFile(jobO.p[0], jobO.p[0].acmObject, jobO.p[0].bsltrans, g3, xpos, ypos, height);

            // The output file name is the base name of the thumbnail name plus "_s.gif".
            String gi = Converter.getBaseName(this.gif);
            gi += "_s.gif";

            String tPath = this.targetPath;
            // save
            final File outputfile = new File(tPath + gi);
            ImageIO.write(bi, "gif", outputfile);

            // From here on gif holds only the file name, without targetPath.
            this.gif = gi;
            //====================================================================
            // only to copy the correct creation time to the .gif
            //
            final File li = new File(this.path + this.len);

            FileTime ft = null;
            // Copying the creation time is best effort. A failure is ignored and the saved gif is
            // kept.
            try {
                ft = LenImage.getCreationTime(li);
                LenImage.setFileCreationDate(tPath + gi, ft);
            } catch (final Exception e) {
            }
            //====================================================================

        } catch (final Exception e) {
            e.printStackTrace();
            // Any failure after loading, including the write, sets GREENLINEGIF and makes doIt
            // return null.
            this.error = LenToThumbnail.GREENLINEGIF;
            this.gif = null;
        }
        return this.gif;
    }

    /**
     * draw the tool items of the acmObject to the BufferedImage, applying the
     * bsl transformation, rotation, clip and scaling
     *
     */
    private void drawAcmFile(Par p, VirtualPlotDevice acmObject, BSLTransformationObject bsltrans, Graphics g3, int xpos,
            int ypos, int height) {
        // Without an acmObject nothing is drawn, and the image is saved as loaded.
        if (acmObject != null) {
            final VirtualPlotDevice vplo = new VirtualPlotDevice();
            vplo.init(null);
            vplo.addTool(acmObject.getTool(), true);

            // process the bslTransformation
            if ((bsltrans != null) && (bsltrans.t.size() > 0)) {
                // The transformation runs on vplo, not on acmObject.
                vplo.doBslTransformation(this.evo, bsltrans);
            }

            final Vector tool = vplo.getTool();

            final DPoint dim = p.gi.getUnclippedImageDimension(false);
            final DBox bounds = new DBox(0.0, 0.0, dim.getX(), dim.getY());
            vplo.setBoundingBox(bounds);

            // get the clip to add, it is positive
            boolean rot = false;
            final DPoint clipS = p.gi.getClipStart();

            if (p.gi.getRotation()) {
                rot = true;
            }

            g3.setColor(Color.green);
            // elements are VLine or VDrillHole
            DPoint s;
            DPoint e;
            for (int n = 0; n < tool.size(); n++) {
                final Object o = tool.elementAt(n);
                if (o instanceof VLine) {
                    final VLine m = (VLine) o;
                    s = new DPoint(m.start.getX(), m.start.getY());
                    e = new DPoint(m.end.getX(), m.end.getY());
                    if (rot) {
                        // with an offset between
                        s = new DPoint(m.start.getY(), (bounds.getWidth() + (2.0 * bounds.getX())) - m.start.getX());
                        e = new DPoint(m.end.getY(), (bounds.getWidth() + (2.0 * bounds.getX())) - m.end.getX());
                    }

                    // subtract the clip from the start and stop of the acmObject
                    s.setX(s.getX() - clipS.getX());
                    s.setY(s.getY() - clipS.getY());
                    e.setX(e.getX() - clipS.getX());
                    e.setY(e.getY() - clipS.getY());

                    final Point start = new Point(this.scaleToCanvas(s.getX()), this.scaleToCanvas(s.getY()));
                    final Point stop = new Point(this.scaleToCanvas(e.getX()), this.scaleToCanvas(e.getY()));
                    // Flips y, because .len y grows upward and image y grows downward. With height
                    // 400, y = 50 becomes 350.
                    start.y = ypos + height - start.y;
                    stop.y = ypos + height - stop.y;

                    g3.drawLine(xpos + start.x, start.y, xpos + stop.x, stop.y);
                } else if (o instanceof VDrillHole) {
                    final VDrillHole m = (VDrillHole) o;
                    s = new DPoint(m.box.getX(), m.box.getY());
                    if (rot) {
                        // with an offset between
                        s = new DPoint(m.box.getY(), (bounds.getWidth() + (2.0 * bounds.getX())) - m.box.getX());
                    }

                    // subtract the clip from the position of the hole
                    s.setX(s.getX() - clipS.getX());
                    s.setY(s.getY() - clipS.getY());

                    final Point start = new Point(this.scaleToCanvas(s.getX()), this.scaleToCanvas(s.getY()));
                    start.y = ypos + height - start.y;
                    // The box position is used as the hole center, and its scaled width as the
                    // symbol size.
                    this.drawHole((Graphics2D) g3, start, this.scaleToCanvas(m.box.getWidth()));

                }
            }
        }
    }

    /**
     * draw the hole symbol
     *
     * @param g3
     * @param ost
     * @param h
     */
    private void drawHole(Graphics2D g3, Point ost, int h) {
        final Arc2D Hole = new Arc2D.Double();

        // Splits odd sizes unevenly. With h = 5, h1 = 2 and h2 = 3, so the cross reaches 2 px left
        // and up and 3 px right and down.
        final int h1 = h / 2;
        final int h2 = h - h1;

        Hole.setArcByCenter(ost.x, ost.y, (double) h1, 0, 360, Arc2D.OPEN);
        g3.setColor(Color.green);
        g3.draw(Hole);
        g3.drawLine(ost.x - h1, ost.y, ost.x + h2, ost.y);
        g3.drawLine(ost.x, ost.y - h1, ost.x, ost.y + h2);
    }

    /**
     * scale the size from .len to the canvas
     *
     */
    public int scaleToCanvas(double x) {
        // Rounds half up for positive values. Negative values truncate toward zero after adding
        // 0.5, so -0.7 becomes 0.
        return (int) ((x * this.scale) + 0.5);
    }

    /**
     * Error Message for the given error code
     *
     * @return
     */
    public String getErrorMessage() {
        // This text is also returned for any code not listed below.
        String s = "No Error, gif files are created at " + this.targetPath;

        switch (this.error) {
            case INVALIDTARGETPATH:
                s = "#### ERROR Invalid Target path " + this.targetPath + " ####";
                break;
            case GIFCREATIONFAILED:
                s = "#### ERROR Can not create the gif from " + this.path + this.len + " ####";
                break;
            case GREENLINEGIF:
                s = "#### ERROR Can not create gif with line information ####";
                break;

        }
        return s;
    }

}

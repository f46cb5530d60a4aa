package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.DispMethods;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.GroupImagesModel;
import com.dorviza.dfs.grapholas.Gui.NRuler;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Plugins.VArc;
import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.Line;
import com.dorviza.dfs.grapholas.Tools.MyDoubleArc;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.ImageObserver;
import java.util.Vector;

import javax.swing.JPanel;

public class GroupPaint {

    GroupPanel gp;
    GroupImages gi;

    NRuler gr;

    EskoPatcherModel epm;

    boolean isPainting = false;
    BufferedImage buffImg;
    Image display;

    boolean rulerAtBottom;

    /* Dummy observer */
    JPanel ob = null;

    Dimension minSize;

    AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
            0.3f);

    AlphaComposite acs = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
            1.0f);

    private boolean requestToSaveImage = true;

    public GroupPaint(GroupPanel gp, GroupImages gi, EskoPatcherModel epm,
            boolean rulerAtBottom) {
        this.gp = gp;
        this.gi = gi;
        this.epm = epm;

        this.rulerAtBottom = rulerAtBottom;
        // This panel serves as the image observer when mark and symbol images are drawn.
        ob = new JPanel();
    }

    /**
     * Copies the last composed image into an RGB image for the preview output. This must only be
     * called after paintComponent has created buffImg.
     */
    public void paintGroupForFile() {
        /*
         * This is for the PPOutput. We need it as a BufferedImage
         */
        ImageObserver io = gp;
        BufferedImage bi = new BufferedImage(
                buffImg.getWidth(io),
                buffImg.getHeight(io),
                BufferedImage.TYPE_INT_RGB);

        /*
         * Paint onto the new image
         */
        Graphics2D gpp = bi.createGraphics();

        gpp.drawImage(buffImg, 0, 0, io);
        gpp.dispose();
        gi.gz.evo.setPlatepatcherPreviewImage(bi);
    }

    public void paintComponent(Graphics g) {

        // Re-entrancy guard: a paint that arrives while one is still running is dropped. The flag
        // is cleared both after drawing and after the resize branch, so every path that sets it
        // must clear it again.
        if (isPainting == true)
            return;

        isPainting = true;
        int[] in = gi.gim.toArray(gi.gim.all);
        in = DispMethods.correctOrdering(gi.gim.jobO, in);

        Dimension old = gp.getSize();

        /* Size available for the group panel */
        Dimension topP = epm.gui.ep.epsui.getSize();
        Dimension toolD = epm.gui.ep.scrollpane.getSize();

        // Target panel size is the outer panel's width minus the scroll pane's width, at the
        // scroll pane's height. For example, 1200 wide with a 300x800 scroll pane gives 900x800.
        minSize = new Dimension(topP.width - toolD.width, toolD.height);

        /*
         * No resize needed?
         */
        if (epm.gui.ep.askToResize == false &&
                minSize.width == old.width &&
                minSize.height == old.height) {

            /*
             * The reference to the graphics used to write into the panel
             */
            display = gp.createImage(gp.getSize().width,
                    gp.getSize().height);

            Graphics2D g2 = (Graphics2D) display.getGraphics();

            /*
             * If the dispImage is not yet there, we create it
             */
            if (gi.gz.patchImage == null) {
                // Input on the group images is disabled while the display image is built and
                // re-enabled afterwards. The same pairing is used in the resize path.
                gi.setEnable(false);
                gi.gz.createDispImage(in, false);
                gi.setEnable(true);
            }

            buffImg = gi.td.createImage(
                    gi.gz.zoomDisplay.getWidth().intValue(),
                    gi.gz.zoomDisplay.getHeight().intValue());

            /*
             * write the image onto the group panel
             */
            Graphics2D gbi = buffImg.createGraphics();

            // The transparent background only matters for clearRect. The fill below makes the
            // whole zoom area opaque white before the patch image is drawn.
            gbi.setBackground(new Color(0, 0, 0, 0));
            gbi.setColor(Color.white);
            gbi.fillRect(0, 0, gi.gz.zoomDisplay.getWidth().intValue(),
                    gi.gz.zoomDisplay.getHeight().intValue());

            gbi.drawImage(gi.gz.patchImage, 0, 0, gp);

            /*
             * Draw the multilayer (if any)
             */

            boolean drawPlot = gi.gim.drawPlot;

            // Vector CAD data or a centre line takes precedence: the raster plot image is drawn
            // only when neither exists, the plot bit is set and no patches are being generated.
            if (epm.hasVectorCad || epm.centerLine != null) {

                if (gi.gz.plotPos != null) {
                    IBox image = gi.gz.translateLenCoordsToGroupPanel(gi.gz.plotPos);
                    if (gi.cf2Plot != null && drawPlot) {
                        drawAcmFile(gi.cf2Plot, gbi, image.getHeight().intValue());
                    }
                }

                /* We are done here! */
            } else if (gi.gim.plotImg != null && drawPlot &&
                    !epm.gui.ep.busyGeneratingPatches) {

                /* -> to image coords (layer) */
                DBox box[] = new DBox[2];
                box[0] = new DBox(0, 0,
                        gp.gpaint.epm.pp.carr_dim.getX().doubleValue(),
                        gp.gpaint.epm.pp.carr_dim.getY().doubleValue());

                int w = gi.gim.plotImg.getWidth(gp);
                int h = gi.gim.plotImg.getHeight(gp);

                BufferedImage plotIm = gi.td.createImage(w, h);
                Graphics2D gpl = plotIm.createGraphics();

                gpl.drawImage(gi.gim.plotImg, 0, 0, gp);
                gpl.dispose();

                /* Translate -> to screen coords */
                DBox vis = gi.gz.getVisibleBoxFromLenCoords(box[0]);

                /* Translate -> zoom origin */
                vis.setX(vis.getX().doubleValue() -
                        gi.gz.offsetToImage.getX().doubleValue());

                vis.setY(Double.valueOf(vis.getY().doubleValue() -
                        gi.gz.offsetToImage.getY().doubleValue()));

                int plotCol = epm.gui.evo.doMylarPlot ? GroupImagesModel.PLOTCOLOR
                        : GroupImagesModel.PLOTCOLORD;

                /*
                 * If necessary -> create clipped image
                 */
                if (gp.cache[gp.plotIndex] == null)
                    gi.gz.createClippedImageLayerImage(box, vis, plotIm,
                            gp.plotIndex, plotCol);

                /* and make it visible if the plot bit is set */

                /*
                 * Translate -> to screen coords
                 */
                IBox ib = gi.gz.translateLenCoordsToViewPort(vis);

                /*
                 * Scan all pixels, make white (0xFFFFFFFF) transparent
                 */
                BufferedImage image = EnvironmentObject.toBufferedImage(gp.cache[gp.plotIndex]);

                int width = image.getWidth();
                int height = image.getHeight();
                // The cast requires an int-backed raster. The loop edits the pixel array in place,
                // and only exact opaque white 0xFFFFFFFF becomes fully transparent; near-white
                // pixels stay.
                int pixels[] = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();

                for (int n = 0; n < pixels.length; n++)
                    if (pixels[n] == 0xffffffff)
                        pixels[n] = 0x00000000;

                // Copying into an ARGB image makes the cleared alpha take effect when drawn, so
                // the patch image underneath shows through the formerly white areas.
                BufferedImage imag = new BufferedImage(width, height,
                        BufferedImage.TYPE_INT_ARGB);
                imag.setRGB(0, 0, width, height, pixels,
                        0, width);

                gbi.drawImage(imag, ib.getX().intValue(), ib.getY().intValue(),
                        gp);

            }

            /*
             * Now check for overlapping!!!
             */
            gp.gml.overlap = gi.gz.checkIllegalOverlapping(gbi);

            /* Enable the overlap related menu item only if there is overlapping */
            gi.gui.ep.epm.bm[16].setEnabled(gp.gml.overlap.size() > 0);

            /*
             * Show registration marks
             */
            int coll = 0;

            /*
             * If we have no patch, no marks can be drawn (visible)
             */
            if (gi.noMarks == false) {

                /*
                 * Draw the marks
                 */
                for (int i = 0; i < in.length; i++) {
                    int n = in[i];

                    // A separation colour of -1 means disabled. Hidden or disabled pars get
                    // neither marks nor cut lines.
                    int enaCol = gi.gz.getSepCol(n);
                    boolean isEnabled = enaCol == -1 ? false : true;

                    if (gi.gim.jobO.p[n].isHidden || isEnabled == false)
                        continue;

                    // Clustered pars draw the marks of the cluster's first master, and reference
                    // marks use the first reference par. The index n is replaced before drawing.
                    if (gi.gim.jobO.p[n].cluster >= 0)
                        n = gp.getFirstMastersOfACluster(in, gi.gim.jobO.p[n].cluster);
                    else if (gi.gim.jobO.p[n].isRefMark())
                        n = gp.getFirstRef(in);
                    // Any exception while drawing one par's marks is swallowed. The rest of that
                    // par is skipped, but the loop continues with the next par, and collisions
                    // counted before the throw are kept.
                    try {
                        coll += drawRegMarks(gi.gim.jobO.p[n], n, gbi);
                        if (gi.gim.jobO.p[n].right != null)
                            coll += drawRegMarks(gi.gim.jobO.p[n].right, n, gbi);

                    } catch (Exception e) {
                    }

                }
            }

            /*
             * Draw all cut lines
             */
            for (int i = 0; i < in.length; i++) {
                int n = in[i];

                int enaCol = gi.gz.getSepCol(n);
                boolean isEnabled = enaCol == -1 ? false : true;

                if (gi.gim.jobO.p[n].isHidden || isEnabled == false)
                    continue;

                if (gi.gim.jobO.p[n].cutCoord >= 0)
                    drawCutLine(gi.gim.jobO.p[n], n, gbi);
            }

            // The overlap count shown is half the list size, e.g. 6 entries give 3 warnings. The
            // second value is the mark collision count summed over all drawn pars.
            epm.gui.ep.epst.setWarnings(gp.gml.overlap.size() / 2, coll);
            gbi.dispose();

            /*
             * Write the whole stuff to the display
             */
            int off_x = gi.gz.dispArea.getX().intValue() +
                    gi.gz.zoomDisplay.getX().intValue();
            int off_y = gi.gz.dispArea.getY().intValue() +
                    gi.gz.zoomDisplay.getY().intValue();

            g2.drawImage(buffImg, off_x, off_y, gp);

            // This flag is never cleared in this class, so every completed paint also refreshes
            // the preview image.
            if (requestToSaveImage == true)
                paintGroupForFile();

            g2.setColor(Color.black);
            g2.drawRect(off_x, off_y,
                    gi.gz.zoomDisplay.getWidth().intValue(),
                    gi.gz.zoomDisplay.getHeight().intValue());

            /*
             * The ruler
             */
            if (gi.gz.evo.def.showRuler) {

                /*
                 * This is the origin of the ruler as well as the reference box
                 * for the all the plate stuff
                 */
                Point frame = new Point(off_x, off_y);
                IBox dimr = new IBox(off_x, off_y,
                        gi.gz.zoomDisplay.getWidth().intValue(),
                        gi.gz.zoomDisplay.getHeight().intValue());

                Point logoOff = new Point(25, 4);

                gr = new NRuler(gi.gz.evo, frame, dimr, logoOff,
                        gi.gz.evo.glf.bg, new Point(0, 0), gi.rulerDim);

                /*
                 * We need to translate the coordinate because NRuler expects
                 * always the paper too to be shown. this needs to recalculate
                 * the zoom window...
                 */
                DBox zoomw = gi.gz.getHistory();
                DBox paper = new DBox(zoomw.getX().doubleValue(),
                        zoomw.getY().doubleValue(),
                        zoomw.getWidth().doubleValue(),
                        zoomw.getHeight().doubleValue());

                /* Otherwise the corners are wrong */
                double sx = gi.gz.offsetToImage.getX().doubleValue();
                double sy = gi.gz.offsetToImage.getY().doubleValue();

                // When a top or left frame is visible, its height or width is taken off the shift
                // so the ruler corners line up. For example, offset y 40 minus a 15-high frame
                // gives sy 25.
                if (gi.gz.visibleFrames[0] != null)
                    sy = gi.gz.offsetToImage.getY().doubleValue() -
                            gi.gz.visibleFrames[0].getHeight().doubleValue();
                if (gi.gz.visibleFrames[2] != null)
                    sx = gi.gz.offsetToImage.getX().doubleValue() -
                            gi.gz.visibleFrames[2].getWidth().doubleValue();

                paper.setX(paper.getX().doubleValue() - sx);
                paper.setY(Double.valueOf(paper.getY().doubleValue() - sy));

                gr.setHOrientation(rulerAtBottom);
                gr.setStartOffsets(gi.gz.dfr);
                // The ruler scale factor is the zoom scale divided by the x resolution.
                gr.drawRuler(g2, paper, (gi.gz.scale / gi.gz.x_res));
            }

            g2.dispose();

            // Everything is composed off-screen in display and copied to the panel in one step.
            g.drawImage(display, 0, 0, gp);

            isPainting = false;
            // The panel's own painting flag is cleared only on this drawing path, not on the
            // resize path.
            gp.painting = false;

            return;
        }

        /*
         * Otherwise we have to resize.
         */
        gi.setEnable(false);
        Dimension size = new Dimension(minSize.width, minSize.height);

        gi.setPanelSize(size);
        gi.gz.createDispImage(in, false);

        gi.setEnable(true);

        epm.gui.ep.askToResize = false;
        gp.validate();
        epm.gui.ep.pack();
        gp.repaint();

        /* We were resized, we will be painted again!!! */
        isPainting = false;
    }

    /**
     * Draws the tool of an ACM file in the plot color.
     */
    private void drawAcmFile(VirtualPlotDevice acmObject, Graphics g3, int height) {
        // A null ACM object draws nothing.
        if (acmObject != null) {
            VirtualPlotDevice vplo = new VirtualPlotDevice();
            vplo.init(null);

            vplo.addTool(acmObject.getTool(), true);
            Vector tool = vplo.getTool();

            drawTool(g3, tool);
        }
    }

    private void drawTool(Graphics g3, Vector tool) {
        /*
         * Draw all the lines and arcs in Vector tool. We use the transformation
         * between the mm coordinates and pixels from the gp
         */

        /*
         * Select the plot color
         */
        int plotCol = epm.gui.evo.doMylarPlot ? GroupImagesModel.PLOTCOLOR
                : GroupImagesModel.PLOTCOLORD;
        g3.setColor(new Color(plotCol));

        int nn = 0;
        // Only VLine and VArc elements are drawn; anything else in the vector is ignored. Both use
        // the current plot colour.
        for (int n = 0; n < tool.size(); n++) {

            Object o = tool.elementAt(n);

            if (o instanceof VLine) {
                VLine m = (VLine) o;

                DPoint s = new DPoint(m.start.getX().doubleValue(),
                        m.start.getY().doubleValue());

                DPoint e = new DPoint(m.end.getX().doubleValue(),
                        m.end.getY().doubleValue());

                Point start = gi.gz.translateLenCoordsToViewPort(s);
                Point stop = gi.gz.translateLenCoordsToViewPort(e);

                g3.drawLine(start.x, start.y, stop.x, stop.y);

            } else if (o instanceof VArc) {
                VArc m = (VArc) o;
                drawVArc(g3, m, nn++);
            }
        }
    }

    /**
     * Draw a VArc into the graphics with a start, end an center.
     */
    private void drawVArc(Graphics g3, VArc m, int n) {

        DPoint s = new DPoint(m.start.getX().doubleValue(),
                m.start.getY().doubleValue());

        DPoint e = new DPoint(m.end.getX().doubleValue(),
                m.end.getY().doubleValue());

        DPoint c = new DPoint(m.center.getX().doubleValue(),
                m.center.getY().doubleValue());

        /*
         * Transform into screen coords
         */
        Point start = gi.gz.translateLenCoordsToViewPort(s);
        Point stop = gi.gz.translateLenCoordsToViewPort(e);
        Point center = gi.gz.translateLenCoordsToViewPort(c);

        /* The arc draws itself when constructed */
        new MyDoubleArc((Graphics2D) g3,
                start.x, start.y, stop.x, stop.y, center.x - start.x,
                center.y - start.y, m.b ? MyDoubleArc.CLOCKWISE : MyDoubleArc.COUNTERWISE);
    }

    /**
     * Draw one mark into the graphics. If we are the mark that is being
     * selected, we need to allocate a label too.
     * 
     * @param gbi
     *            The graphics
     * @param rm
     *            The mark
     * @param rso
     *            For selection reason
     */
    private int drawOneMarkAndLabel(Graphics2D gbi, RegisterMark rm,
            RegSelObject rso, int no_coll, DPoint start, IBox ib,
            boolean visible) {

        // Marks narrower than 20 pixels are drawn as a simple cross instead of the mark image.
        boolean showRealMark = ib.getWidth().intValue() >= 20;
        // A 2-pixel stroke is used for frames and warning boxes. It is reset to 1 pixel before the
        // mark itself is drawn.
        gbi.setStroke(new BasicStroke(2.0f));

        if (visible) {
            /*
             * diff border around the selected one
             */
            if (rm.isSelected) {

                // The single selected mark gets its own colour; other selected marks share the
                // general selection colour. Both frames sit 5 pixels outside the mark, e.g. a
                // 30x30 box at (100,100) gives a 40x40 frame at (95,95).
                if (rso.compare(gp.gml.singleMark)) {
                    gbi.setColor(gp.RM_SINGLE_SELECTION_COLOR);
                    int of = 5;

                    gbi.drawRect(ib.getX().intValue() - of, ib.getY().intValue()
                            - of, ib.getWidth().intValue() + 2 * of, ib
                            .getHeight().intValue()
                            + 2 * of);

                } else {
                    gbi.setColor(gp.RM_SELECTION_COLOR);
                    gbi.drawRect(ib.getX().intValue() - 5, ib.getY()
                            .intValue()
                            - 5, ib.getWidth().intValue() + 2
                            * 5, ib.getHeight().intValue() + 2
                            * 5);

                }

            } else if (gi.gz.evo.def.ppDevice == EskoPatcherModel.SPLIT) {
                // For device 0 an unselected mark gets no frame; the translated box is not used.
                gi.gz.translateLenCoordsToViewPort(new DBox(
                        rm.getOrig_X(), rm.getOrig_Y(), rm.getXSize(), rm
                                .getYSize()));

            } else {
                /*
                 * For device 2 the color depends on the edit flag, otherwise
                 * the RM_RESERVE_COLOR is used
                 */
                if (gi.gz.evo.def.ppDevice == EskoPatcherModel.HOLES) {
                    gbi.setColor(rm.getEdit() ? GroupPanel.RM_RESERVE_COLOR
                            : GroupPanel.RM_COLOR);
                } else
                    gbi.setColor(GroupPanel.RM_RESERVE_COLOR);

                gbi.drawRect(ib.getX().intValue() - 5, ib.getY()
                        .intValue()
                        - 5,
                        ib.getWidth().intValue() + 2 * 5,
                        ib.getHeight().intValue() + 2 * 5);

            }
        }

        /*
         * The mylar area
         */
        DBox my = new DBox(-epm.mylarSize.getX().doubleValue(),
                epm.effGripper
                        - epm.mylarSize.getY().doubleValue(),
                epm.mylarSize.getWidth().doubleValue(),
                epm.mylarSize.getHeight().doubleValue());

        boolean isOutLeftX = rm.getOrig_X() < my.getX().doubleValue();
        boolean isOutRightX = rm.getOrig_X() > my.getMaxX().doubleValue();
        boolean isOutY = (rm.getOrig_Y() < my.getY().doubleValue() || rm
                .getOrig_Y() > my.getMaxY().doubleValue());

        boolean isOut = isOutLeftX | isOutRightX | isOutY;

        /*
         * Not cuttable anyway?
         */

        isOut &= gi.gz.evo.def.getCutMylar()
                || (gi.gz.evo.def.ppDevice == EskoPatcherModel.BIFEBI);

        // A collision takes precedence over the out-of-border symbol. It is counted even when the
        // mark is off screen, so the returned count includes invisible marks.
        if (rm.collision) {

            if (visible) {
                drawCollision(gbi, ib);
            }

            no_coll++;

        } else if (isOut && visible) {
            drawOutOfBorder(gbi, ib, isOutLeftX);
        }

        gbi.setStroke(new BasicStroke(1.0f));

        /*
         * Draw the mark and its label
         */
        if (visible) {

            gbi.setColor(GroupPanel.RM_COLOR);
            if (gi.gz.evo.def.ppDevice == EskoPatcherModel.HOLES) {
                gbi.setColor(rm.getEdit() ? GroupPanel.RM_RESERVE_COLOR
                        : GroupPanel.RM_COLOR);
            }

            if (showRealMark)
                gbi.drawImage(gi.gz.theRegmark, ib.getX().intValue(), ib
                        .getY().intValue(), ib.getWidth().intValue(), ib
                        .getHeight().intValue(), ob);
            else {
                gbi.setColor(Color.black);
                int xc = ib.getX().intValue() + ib.getWidth().intValue() / 2;
                int yc = ib.getY().intValue() + ib.getHeight().intValue() / 2;
                gbi.drawLine(ib.getX().intValue(), yc,
                        ib.getMaxX().intValue(), yc);
                gbi.drawLine(xc, ib.getY().intValue(), xc,
                        ib.getMaxY().intValue());
            }

            /*
             * If the rm has a label (and might have no text), paint the box
             * instead of the comment
             */
            if (rm.hasLabel) {
                DBox label = gp.getLabelBox(rm, start);
                if (label != null) {
                    // From here on, ib is the label box, not the mark box.
                    ib = gi.gz.translateLenCoordsToViewPort(label);

                    gbi.setColor(GroupPanel.RM_COLOR);
                    gbi.fillRect(ib.getX().intValue(), ib.getY().intValue(),
                            ib.getWidth().intValue(), ib.getHeight().intValue());
                }
            }
        }

        return no_coll;
    }

    /**
     * Draws an exclamationmark next to the mark, if the mark is colliding with
     * another one.
     * 
     * @param gbi
     *            the graphics context
     * @param ib
     *            the rectangle to be checked
     */
    private void drawCollision(Graphics2D gbi, IBox ib) {

        /*
         * Frame the mark and display the exclamation mark
         */

        IBox b = new IBox(ib.getX().intValue() - 5,
                ib.getY().intValue() - 5, ib.getWidth()
                        .intValue()
                        + 5 * 2,
                ib.getHeight().intValue() + 5 * 2);

        gbi.drawRect(b.getX().intValue(), b.getY().intValue(), b.getWidth()
                .intValue(), b.getHeight().intValue());

        /* The Marks collide... draw ! */
        int x = b.getX().intValue() - gi.gz.excl_size.x;
        int y = b.getY().intValue()
                + (b.getHeight().intValue() - gi.gz.excl_size.y) / 2;

        /* Draw the image */
        gbi.drawImage(gi.gz.exclamation.getImage(), x, y, ob);
    }

    private void drawOutOfBorder(Graphics2D gbi, IBox ib, boolean left) {
        /*
         * Frame the mark and display the out of border symbol
         */

        IBox b = new IBox(ib.getX().intValue() - 5, ib.getY()
                .intValue()
                - 5,
                ib.getWidth().intValue() + 5 * 2, ib.getHeight()
                        .intValue()
                        + 5 * 2);

        gbi.drawRect(b.getX().intValue(), b.getY().intValue(), b.getWidth()
                .intValue(), b.getHeight().intValue());

        /*
         * Depending if the OB is on the left or on the right side, the symbol
         * is placed on the other side of the mark
         */
        int x = b.getX().intValue() - gi.gz.oBo_size.x;

        /*
         * if it hits on the left side, paint the OOB on the right
         */
        if (left)
            x = b.getX().intValue() + b.getWidth().intValue();

        int y = b.getY().intValue()
                + (b.getHeight().intValue() - gi.gz.oBo_size.y) / 2;

        /* Draw the image */
        Image im = gi.gz.outOfBorder.getImage();
        gbi.drawImage(im, x, y, ob);
    }

    private void drawCutLine(Par p, int n, Graphics2D gbi) {

        /*
         * We need to do this in GML-coords
         */
        double pos = p.cutCoord;

        // The cut line spans the second bounds box returned for this par.
        DBox resn[] = gi.gz.getImageBounds(gi.gim.jobO.p[n]);

        IBox ib = null;
        if (p.vertCut) {
            ib = gi.gz.translateLenCoordsToViewPort(new DBox(pos, resn[1]
                    .getY().doubleValue(), 0, resn[1].getHeight().doubleValue()));
            // Width is forced to 0, so the line stays exactly vertical at the cut coordinate after
            // translation. The horizontal case below does the same with the height.
            ib.setWidth(0);
        } else {
            ib = gi.gz.translateLenCoordsToViewPort(new DBox(resn[1].getX()
                            .doubleValue(),
                            pos, resn[1].getWidth()
                                    .doubleValue(), 0));
            ib.setHeight(0);
        }

        gbi.setColor(gp.CUTLINE_COLOR);

        gbi.drawLine(ib.getX().intValue(), ib.getY().intValue(),
                ib.getX().intValue() + ib.getWidth().intValue(),
                ib.getY().intValue() + ib.getHeight().intValue());

    }

    /**
     * Draws all marks of the par's register pairs and, if enabled, its job name box. Returns how
     * many of those marks collide.
     */
    private int drawRegMarks(Par p, int n, Graphics2D gbi) {
        DPoint start = new DPoint(0, 0);

        double fontW = 0;
        double height = 0;

        /*
         * If we are in a registration frame, we might sepType == master, and
         * then we have to add the 'masterMark Flag' in the mark.
         */
        boolean master = p.sepType == Par.MASTER;
        int no_coll = 0;
        DBox res[] = new DBox[2];

        /*
         * Draw all registration marks of this sub frame
         */

        for (int s = 0; s < p.regp.size(); s++) {
            RegPair rp = (RegPair) p.regp.elementAt(s);

            for (int q = 0; q < rp.getSize(); q++) {

                RegisterMark rm = rp.getMarkAt(q);
                if (rm != null) {

                    // Dummy marks are never shown. For a master separation only master marks are
                    // shown, and nothing is shown when noMarkWF is true.
                    boolean displayit = !rm.dummy &&
                            (!master || (master && rm.masterMark)) &&
                            !gp.noMarkWF();

                    fontW = rm.getTextFontDimension().getX().doubleValue();

                    if (displayit) {
                        // Top-left corner from the mark's centre, e.g. origin (50,30) with size
                        // 10x6 gives (45,27).
                        start = new DPoint(rm.getOrig_X()
                                - (rm.getXSize() / 2),
                                rm.getOrig_Y()
                                        - (rm.getYSize() / 2));
                        /*
                         * This returns them in the correct coords for dispImage
                         */

                        IBox ib = gi.gz.translateLenCoordsToViewPort(new DBox(start.getX().doubleValue(),
                                        start.getY().doubleValue(),
                                        rm.getXSize(), rm.getYSize()));

                        // The job name box uses the height of the last mark displayed. If no mark
                        // was displayed, that height is 0.
                        height = rm.getYSize();

                        res[0] = new DBox(start.getX().doubleValue(), start.getY()
                                .doubleValue(),
                                rm.getXSize(),
                                rm.getYSize());

                        /*
                         * Now translate this to displayDevice resolution
                         */
                        DBox vis = gi.gz.getVisibleBoxFromLenCoords(res[0]);
                        RegSelObject rso = new RegSelObject(n, s, q, p.isRefMark(),
                                p.rightPart);
                        // Off-screen marks are still processed, with visible false, so their
                        // collisions are counted without drawing.
                        no_coll = drawOneMarkAndLabel(gbi, rm, rso, no_coll,
                                start, ib, vis != null);
                    }
                }
            }
        }

        /*
         * Display the jobname near the marks, but choose one which is not being
         * used dispPos is always in the actual coordinate system!!!
         */
        if (p.getDisplayJobName()) {
            double leng = 0;

            if (p.getActualDisplayName() != null) {

                String s = p.getActualDisplayName();

                // The text length comes from the plate ID font when PID is used, otherwise from
                // the patcher font.
                if (gi.gz.evo.def.getUsePID() == false) {
                    leng = gi.gz.evo.getPatcherFont().getJavaLenFont()
                            .getStringLength(s);
                } else {
                    leng = gi.gz.evo.getPlateIDFont().getJavaLenFont()
                            .getStringLength(s);
                }

                try {
                    IBox ib;
                    // A rotated job name swaps the box's width and height.
                    if (p.jobNameOrientation == false) {
                        ib = gi.gz.translateLenCoordsToViewPort(new DBox(p.dispPos.getX().doubleValue(),
                                        p.dispPos.getY().doubleValue(),
                                        leng, height));
                    } else {
                        ib = gi.gz.translateLenCoordsToViewPort(new DBox(p.dispPos.getX().doubleValue(),
                                        p.dispPos.getY().doubleValue(),
                                        height, leng));
                    }

                    gbi.setColor(GroupPanel.RM_COLOR);

                    gbi.fillRect(ib.getX().intValue(), ib.getY().intValue(),
                            ib.getWidth().intValue(), ib.getHeight().intValue());
                } catch (Exception e) {
                    /* out of display area (too small) */
                }
            }
        }

        return no_coll;

    }

    public IBox drawASingleMarkDragged(Graphics2D g2, DBox sel, int[] refmove) {
        /*
         * It's easy, we have to draw a single frame only (used for dragging
         * only)...
         */

        boolean doCheckCollision = true;
        // Collision is checked against the other marks while dragging. An occupied position shows
        // the collision symbol instead of the out-of-border symbol.
        boolean isFree = gp.portIsEmpty(refmove, sel, doCheckCollision);

        IBox ib = gi.gz.translateLenCoordsToGroupPanel(sel);

        g2.setColor(gp.RM_DRAGGED_FRAME_COLOR);

        /*
         * Not implemented
         */
        if (!isFree & false) {

            /*
             * A 'transparent' box
             */
            /* Might need negative Width/Height and X/Y set */
            g2.setColor(Color.red);

            fillRect(g2,
                    new IBox(
                            ib.getX().intValue() - 5,
                            ib.getY().intValue() - 5,
                            ib.getWidth().intValue() + 2 * 5,
                            ib.getHeight().intValue() + 2 * 5));
        }

        drawRectOnPanel(g2,
                new IBox(
                        ib.getX().intValue() - 5,
                        ib.getY().intValue() - 5,
                        ib.getWidth().intValue() + 2 * 5,
                        ib.getHeight().intValue() + 2 * 5));

        int xc = ib.getX().intValue() + ib.getWidth().intValue() / 2;
        int yc = ib.getY().intValue() + ib.getHeight().intValue() / 2;

        g2.drawLine(ib.getX().intValue(), yc, ib.getMaxX().intValue(), yc);
        g2.drawLine(xc, ib.getY().intValue(), xc, ib.getMaxY().intValue());

        /*
         * The mylar area
         */
        DBox my = new DBox(-epm.mylarSize.getX().doubleValue(),
                epm.effGripper
                        - epm.mylarSize.getY().doubleValue(),
                epm.mylarSize.getWidth().doubleValue(),
                epm.mylarSize.getHeight().doubleValue());

        /*
         * Show the OOB symbol too
         */
        DPoint orig = new DPoint(sel.getX().doubleValue() +
                sel.getWidth().doubleValue()
                / 2.0,
                sel.getY().doubleValue()
                        + sel.getHeight().doubleValue()
                        / 2.0);

        boolean isOutLeftX = orig.getX().doubleValue() < my.getX()
                .doubleValue();
        boolean isOutRightX = orig.getX().doubleValue() > my.getMaxX()
                .doubleValue();
        boolean isOutY = (orig.getY().doubleValue() < my.getY()
                .doubleValue() || orig.getY().doubleValue() > my.getMaxY()
                .doubleValue());

        boolean isOut = isOutLeftX | isOutRightX | isOutY;

        isOut &= gi.gz.evo.def.getCutMylar()
                || (gi.gz.evo.def.ppDevice == EskoPatcherModel.BIFEBI);

        if (isFree == false)
            drawCollision(g2, ib);
        else if (isOut)
            drawOutOfBorder(g2, ib, isOutLeftX);

        // Returns the dragged box in group panel coordinates, without the 5-pixel frame.
        return ib;
    }

    public void drawRectOnPanel(Graphics2D g2, IBox r) {
        /*
         * The same clipping that is used for drawing lines has also to be used
         * for drawing the frame. This is done by converting it to a set of 4
         * lines
         */
        Line[] lines = getLines(r);

        // Each edge is clipped separately, so only the visible parts of the frame are drawn.
        drawLines(g2, lines);
    }

    public void fillRect(Graphics2D g2, IBox r) {
        /*
         * The same clipping that is used for drawing lines has also to be used
         * for drawing the frame. This is done by converting it to a set of 4
         * lines
         */
        Line[] l = getLines(r);
        Line[] clip = new Line[l.length];

        /*
         * Get the final extension of the inner box
         */
        int xmin = 1000000000;
        int xmax = -1000000000;

        int ymin = 1000000000;
        int ymax = -1000000000;

        int visCnt = 0;

        /*
         * Get the visible part of it
         */
        for (int n = 0; n < l.length; n++) {

            clip[n] = gi.gz.cvp.clip(l[n]);
            if (clip[n] != null) {
                visCnt++;

                int s = clip[n].start.x;
                int e = clip[n].getXEnd();

                if (s < xmin)
                    xmin = s;
                if (s > xmax)
                    xmax = s;

                if (e < xmin)
                    xmin = e;
                if (e > xmax)
                    xmax = e;

                s = clip[n].start.y;
                e = clip[n].getYEnd();

                if (s < ymin)
                    ymin = s;
                if (s > ymax)
                    ymax = s;

                if (e < ymin)
                    ymin = e;
                if (e > ymax)
                    ymax = e;

            }
        }

        // The fill is drawn only when at least two edges survive clipping. It covers their joint
        // bounding box, e.g. x 10..90 and y 5..40 give fillRect(10,5,80,35).
        if (visCnt > 1) {
            g2.fillRect(xmin, ymin, xmax - xmin, ymax - ymin);
        }
    }

    private Line[] getLines(IBox r) {
        int pen = 1;
        Line[] lines = new Line[4];

        // Edges run top, right, bottom, left, each starting where the previous one ended. Bottom
        // and left use negative lengths.
        lines[0] = new Line(new Point(r.getX().intValue(), r.getY()
                .intValue()), r.getWidth().intValue(), 0, 1, pen);

        lines[1] = new Line(new Point(r.getMaxX().intValue(), r.getY()
                .intValue()), 0,
                r.getHeight().intValue(), 1, pen);

        lines[2] = new Line(new Point(r.getMaxX().intValue(), r.getMaxY()
                .intValue()), -r.getWidth().intValue(), 0, 1, pen);

        lines[3] = new Line(new Point(r.getX().intValue(), r.getMaxY()
                .intValue()), 0, -r.getHeight()
                .intValue(), 1, pen);

        return lines;
    }

    private void drawLines(Graphics2D g2, Line[] l) {
        for (int n = 0; n < l.length; n++) {
            /*
             * We send all lines through the clipping, it doesn't do anything
             * for visible lines
             */
            Line l1 = gi.gz.cvp.clip(l[n]);

            /*
             * But if the cliping returns null, we do not paint
             */

            if (l1 != null)
                g2.drawLine(l1.start.x, l1.start.y, l1.getXEnd(),
                        l1.getYEnd());
        }
    }

    /**
     * This paint the frame around a bunch of Pars on the GroupPanel
     */
    public void showSelected(Vector sel, Graphics2D g2) {

        // Redrawing the last composed image first erases any previous selection frame.
        if (display != null)
            g2.drawImage(display, 0, 0, gp);

        if (sel != null && sel.size() > 0) {
            // The frame encloses the combined extent of all selected pars.
            DBox drag = gp.findMinMaxFromGroup(sel);

            g2.setColor(gp.IMAGE_SELECTION_COLOR);

            IBox ib = gi.gz.translateLenCoordsToGroupPanel(drag);
            this.drawRectOnPanel(g2, ib);

            if (gp.checkForIllegalSelection(drag, sel)) {

                /*
                 * We have wrong selection (center), this is only used for
                 * center sync
                 */
                if (display != null & false)
                    g2.drawImage(display, 0, 0, gp);

                // This only resets the local reference.
                sel = new Vector();

            }

        } else
            gp.gml.wasDragged = false;

        /*
         * Frame of the selected registration mark
         */
        if (gp.gml.regSel != null) {
            g2.setColor(gp.RM_SELECTION_FRAME_COLOR);
            IBox ib = gi.gz.translateLenCoordsToGroupPanel(gp.gml.regSel);
            this.drawRectOnPanel(g2, ib);
        }
    }
}

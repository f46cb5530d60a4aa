/*
 * Shows an image inside a Swing panel through an SImageCanvas, adding scrollbars when the image is
 * larger than the panel size, and turns scroll, mouse and key input into canvas offsets, drag
 * rectangles and ScreenView actions. setNewImage builds the canvas and scrollbars, and the
 * constructor calls it, so every other method can rely on canvas being set. Scroll events set the
 * canvas offsets tx/ty. A left-button drag records start and end points that callers read through
 * checkZoom and getWindw. A right-button release stores a 3x3 field code for getRight. Held keys
 * switch the mask, cut and percent modes that getState, getESC and getALT report.
 */
package com.dorviza.dfs.grapholas.View;

import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.PatchInfo;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

public class SImagePanel extends JPanel
  implements AdjustmentListener, MouseListener, MouseMotionListener, KeyListener {

    /**
     * Frame width in pixels used when the constructor is given 0 for the frame.
     */
    public static final int FDEFAULT = 10;

/* the mouse position information */

    public static final int NONE = 0;
    /**
     * Field codes returned by getField for the 3x3 grid over the displayed image; the compass
     * names give the cell's position.
     */
    public static final int NORTH = 1;
    public static final int NORTHEAST = 2;
    public static final int EAST = 3;
    public static final int SOUTHEAST = 4;
    public static final int SOUTH = 5;
    public static final int SOUTHWEST = 6;
    public static final int WEST = 7;
    public static final int NORTHWEST = 8;
    public static final int CENTER = 9;


    JScrollBar vert = null;
    JScrollBar hor = null;
    SImageCanvas canvas;

    /**
     * Holds the canvas dimensions computed in setNewImage, not the image's own size; resizeVert
     * and resizeHorz use it as the bound when clamping the scroll offsets.
     */
    Dimension imageSize;

    Dimension can_size;
    /**
     * Pixel size of the image, or the panel size when there is no image; it is the maximum of both
     * scrollbars.
     */
    Point img_size;
    Image the_image;       // offscreen rep

    int inset_gap = 2;
    int panel_x, panel_y;
    int frame = FDEFAULT - 7;      // the frame for hair etc. as in Canvas
    ScreenView dw;

    /**
     * Start and current end of a left-button drag, in panel coordinates; getWindw needs both to be
     * set.
     */
    Point zoomps;
    Point zoompe;
    int left_Button, right_Button;
    boolean move, left, did_zoom = false;
    boolean mask_key = false, cut_key = false, percent_key = false;
    /**
     * Field code from the last right-button release, or 0; it is reset on every mouse release.
     */
    int right_click = 0;
    Point mp; //mouse position

    int v_gap, h_gap;
    int scanline;
    boolean xmirr, ymirr;

    /**
     * Creates the panel with the default frame width around the image
     *
     * @param dw            the calling ScreenView
     * @param the_picture   the image of the Frame
     * @param dp            default size of the Panel
     * @param inscanline    the Scanline of the Paper
     * @param inxmirror,inymirror the status of the Mirrors
     */
    public SImagePanel(ScreenView dw, Image the_picture, Point dp, int inscanline, boolean inxmirror, boolean inymirror) {
        // Passes 0 as the frame, which the main constructor turns into FDEFAULT.
        this(dw, the_picture, dp, 0, inscanline, inxmirror, inymirror);
    }

    /**
     * This method is called with a specifig frame width to be displayed around
     * the image
     *
     * @param dw          the calling ScreenView
     * @param the_picture the image to be displayed
     * @param dp          the Dimensions of the canvas
     * @param inframe     the frame width, 0 for the default
     * @param inscanline  the Scanline of the Paper
     * @param inxmirror,inymirror the status of the Mirrors
     */
    public SImagePanel(ScreenView dw, Image the_picture, Point dp, int inframe, int inscanline, boolean inxmirror, boolean inymirror) {
        super();
        this.dw = dw;
        scanline = inscanline;
        xmirr = inxmirror;
        ymirr = inymirror;
        if (inframe == 0) {
            frame = SImagePanel.FDEFAULT;
        }
        else {
            frame = inframe;
        }
        // The left and right mouse masks come from GetSystemPath, so the button tests below
        // compare event modifiers against these values.
        setBackground(dw.evo.glf.bg);

        GetSystemPath gsp = new GetSystemPath();
        left_Button = gsp.getLeftButtonMask();
        right_Button = gsp.getRightButtonMask();
        panel_x = dp.x;
        panel_y = dp.y;
        setNewImage(the_picture);
    }

    public int getFrame() {
        return frame;
    }

    static public int getDefaultFrame() {
        return SImagePanel.FDEFAULT;
    }

    public void setHairPos(Point p) {
        // Converts a panel point to image coordinates by removing the display offset and adding
        // the scroll offset, e.g. p=(50,40), offset (10,10), tx=100, ty=0 gives (140,30).
        int hx = p.x - canvas.disp_Img_offset.x + canvas.tx;
        int hy = p.y - canvas.disp_Img_offset.y + canvas.ty;
        canvas.setHair(new Point(hx, hy));
        if ((hx > 0) || (hy > 0)) canvas.repaint();
    }

    public void setPatches(PatchInfo.BaseImage[] basei) {
        canvas.setPatches(basei);
    }

    public void setState(boolean state) {
        mask_key = state;
    }

    public void setESC(boolean state) {
        // The cursor is only touched on an actual change of state, so repeated key-press events
        // don't reset it.
        if (cut_key != state) {
            setCutCursor(state);
        }
        cut_key = state;
    }

    public void setALT(boolean state) {
        if (percent_key != state) {
            setPercentCursor(state);
        }
        percent_key = state;
    }

    public boolean getState(Point p) {
        // True only when no right-click field is pending, mask mode is on and p lies on the image;
        // as a side effect the hair is moved to p.
        if (right_click == 0 && mask_key && checkPoint(p)) {
            setHairPos(p);
            return true;
        } else {
            return false;
        }
    }

    public boolean getESC(Point p) {
        if (right_click == 0 && cut_key && checkPoint(p)) {
            return true;
        } else return false;
    }

    public boolean getALT(Point p) {
        if (right_click == 0 && percent_key && checkPoint(p)) {
            return true;
        } else return false;
    }

    public int getRight() {
        return right_click;
    }

    public Dimension getCanvasSize() {
        return can_size;
    }

    public void setNewImage(Image the_i) {
        // The old image's resources are released before it is replaced.
        if (the_image != null) the_image.flush();
        // **** remove all the old stuff first
        if (hor != null) remove(hor);
        if (vert != null) remove(vert);
        if (canvas != null) remove(canvas);
        // The panel itself stays: its key listener is added again below, so each key is handled
        // once.
        removeKeyListener(this);
        hor = null;
        vert = null;
        canvas = null;

        System.gc();
        the_image = the_i;

        // **** now set up the Panel
        int canv_size_x = panel_x;  // default to full panel at start
        int canv_size_y = panel_y;

        /* We need the size of the image */
        if ((img_size = getImageSize()) == null) {
            img_size = new Point(canv_size_x, canv_size_y);
        }

        /* now install scrollbars if necessary */
        if (canv_size_x < img_size.x) {
            hor = new JScrollBar(JScrollBar.HORIZONTAL);
            hor.addAdjustmentListener(this);
            if (canv_size_y < (img_size.y + hor.getSize().height))
                canv_size_y = panel_y - hor.getSize().height + 2;

        }
        // Tested after the height was possibly reduced, so a horizontal scrollbar can cause a
        // vertical one too.
        if (canv_size_y < img_size.y) {
            vert = new JScrollBar(JScrollBar.VERTICAL);
            vert.addAdjustmentListener(this);
            if (canv_size_x < img_size.x)
                canv_size_x = panel_x - vert.getSize().width + 2;
        }
        can_size = new Dimension(canv_size_x, canv_size_y);

        canvas = new SImageCanvas(dw.evo.glf, can_size, the_image, img_size, frame, scanline, xmirr, ymirr);
        imageSize = new Dimension(canv_size_x, canv_size_y);
        canvas.addMouseListener(this);
        canvas.addMouseMotionListener(this);
        // The listener is registered on both the panel and the canvas so keys reach it whichever
        // of them has focus.
        addKeyListener(this);
        canvas.addKeyListener(this);
        requestFocus();

        GridBagConstraints co = new GridBagConstraints();

        co.fill = GridBagConstraints.BOTH;
        co.weightx = 1.0;
        co.weighty = 1.0;
        co.gridwidth = 1;
        co.gridheight = 1;

        BorderLayout bor = new BorderLayout();
        this.setLayout(bor);

        this.setLayout(bor);

        // BorderLayout places the canvas in the centre, the vertical bar to the east and the
        // horizontal bar to the south.
        this.add("Center", canvas);
        if (vert != null) {
            this.add("East", vert);
            vert.setEnabled(true);
        }
        if (hor != null) {

            this.add("South", hor);
            hor.setEnabled(true);
        }

        // The panel is laid out before the scrollbars are sized; resizeVert and resizeHorz do
        // nothing while the canvas reports a non-positive usable size.
        this.validate();
        resizeVert();
        resizeHorz();
        this.setSize(panel_x,panel_y);
    }

    public boolean checkZoom() {
        // Reads and clears the flag, so it returns true once for each finished rectangle drag.
        boolean old = did_zoom;
        if (did_zoom) did_zoom = false;
        return old;
    }

    /**
     * returns the offsets of the image for lokal rotation etc.
     *
     * @return Point of the offsets of the canvas
     */
    public Point getOffsets() {
        // Adding a panel point to this result gives its image coordinate, the same conversion
        // setHairPos performs.
        return new Point(canvas.tx - canvas.disp_Img_offset.x, canvas.ty - canvas.disp_Img_offset.y);
    }

    public boolean checkPoint(Point p) {
        // The left and top edges are excluded and the right and bottom edges included, e.g. offset
        // 10 and width 200 accept x from 11 to 210.
        if ((p.x > canvas.disp_Img_offset.x) &&
                (p.x <= (canvas.disp_Img_offset.x + canvas.disp_Img_size.width)) &&
                (p.y > canvas.disp_Img_offset.y) &&
                (p.y <= (canvas.disp_Img_offset.y + canvas.disp_Img_size.height)))
            return true;
        else
            return false;

    }

    public SImageCanvas getCanvas() {
        return canvas;
    }

    public void setMeasureLine(boolean b) {
        canvas.setMeasureLineCount(b);
    }

    public int getField(Point p) {
        // Moves the caller's point into display coordinates in place, so the caller's Point is
        // changed.
        p.x -= canvas.disp_Img_offset.x;
        p.y -= canvas.disp_Img_offset.y;
        // img3x and img3y are one third of the display size; with img3x=100, x=150 falls in the
        // middle column, and anything from 200 on falls in the right column.
        if (p.x < canvas.img3x) {
            if (p.y < canvas.img3y) return SImagePanel.NORTHWEST;
            else if (p.y < 2 * canvas.img3y) return SImagePanel.WEST;
            else return SImagePanel.SOUTHWEST;
        } else if (p.x < 2 * canvas.img3x) {
            if (p.y < canvas.img3y) return SImagePanel.NORTH;
            else if (p.y < 2 * canvas.img3y) return SImagePanel.CENTER;
            else return SImagePanel.SOUTH;
        } else {
            if (p.y < canvas.img3y) return SImagePanel.NORTHEAST;
            else if (p.y < 2 * canvas.img3y) return SImagePanel.EAST;
            else return SImagePanel.SOUTHEAST;
        }
    }

    public Point[] getWindw() {
        Point[] pe = new Point[2];
        int panel_x;
        int ex;

        // Orders the corners so the result is top-left then bottom-right whatever the drag
        // direction, e.g. start (80,20) and end (30,60) give (30,20) and (80,60); the locals
        // shadow the panel_x and panel_y fields.
        if (zoomps.x > zoompe.x) {
            panel_x = zoompe.x;
            ex = zoomps.x;
        } else {
            panel_x = zoomps.x;
            ex = zoompe.x;
        }
        int panel_y;
        int ey;
        if (zoomps.y > zoompe.y) {
            panel_y = zoompe.y;
            ey = zoomps.y;
        } else {
            panel_y = zoomps.y;
            ey = zoompe.y;
        }
        pe[0] = new Point(panel_x, panel_y);
        pe[1] = new Point(ex, ey);
        return pe;
    }

    public Point getImageSize() {
        if (the_image == null) return null;
        // AWT reports -1 for a dimension that isn't known yet, so an image that hasn't loaded
        // gives a negative size here.
        int x = the_image.getWidth(this);
        int y = the_image.getHeight(this);
        return new Point(x, y);
    }

    /**
     * adjusts the vertical scrollbar and offset to the current canvas size
     *
     */
    public void resizeVert() {
        if (vert == null) return;
        int canvasHeight = canvas.usableSize.height;
        if (canvasHeight <= 0) return;
        // Pulls ty back so the visible part doesn't run past the bottom, and never below 0, e.g.
        // height bound 1000, view 400, ty 700 becomes 600.
        if ((canvas.ty + canvasHeight) > imageSize.height) {
            int newty = imageSize.height - canvasHeight;
            if (newty < 0) newty = 0;
            canvas.ty = newty;
        }
        vert.setValues(canvas.ty, canvasHeight, 0, img_size.y);
        // A block step scrolls 90% of the visible height, e.g. 360 pixels for a 400-pixel view, so
        // a bit of the previous view stays in sight.
        int binc = (int) (canvasHeight * 0.9);
        vert.setBlockIncrement(binc);

    }

    /**
     * adjusts the horizontal scrollbar and offset to the current canvas size
     *
     */
    public void resizeHorz() {
        if (hor == null) return;
        int canvasWidth = canvas.usableSize.width;
        if (canvasWidth <= 0) return;
        if ((canvas.tx + canvasWidth) > imageSize.width) {
            int newtx = imageSize.width - canvasWidth;
            if (newtx < 0) newtx = 0;
            canvas.tx = newtx;
        }
        hor.setValues(canvas.tx, canvasWidth, 0, img_size.x);
        hor.setBlockIncrement((int) (canvasWidth*0.90));
    }

    public Dimension getMinimumSize() {
        return new Dimension(panel_x, panel_y);
    }

    public Dimension getPreferredSize() {
        if (canvas != null) {
            // The canvas's usable area plus the frame on each side.
            return new Dimension(canvas.usableSize.width + 2 * frame, canvas.usableSize.height + 2 * frame);
        } else {
            return new Dimension(panel_x, panel_y);
        }
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        if (e.getSource() == vert) {
            // Keeps the view inside the image: with an image 1000 high and a 400-pixel view, a
            // value of 700 sets ty to 600; the canvas is then asked to mach with the new offset.
            if ((e.getValue() + canvas.usableSize.height) > img_size.y) {
                canvas.ty = img_size.y - canvas.usableSize.height;
            } else {
                canvas.ty = e.getValue();
            }
            canvas.mach();
        } else if (e.getSource() == hor) {
            if ((e.getValue() + canvas.usableSize.width) > img_size.x) {
                canvas.tx = img_size.x - canvas.usableSize.width;
            } else {
                canvas.tx = e.getValue();
            }
            canvas.mach();
        }
    }


// methods for MouseListener interface
    public void mousePressed(MouseEvent e) {
        // check on left key and right key
        if (((e.getModifiers() & left_Button) > 0) & !mask_key) {
            // A left press starts a new rectangle only on the image and only outside mask mode,
            // and resets move so the drag resizes rather than moves.
            if (checkPoint(e.getPoint())) {
                zoomps = e.getPoint();                    // startpunkt merken
                canvas.drags = zoomps;
                move = false;
                left = true;
            }
        } else if (((e.getModifiers() & right_Button) > 0) && left) {
            // A right press while the left button is held switches the drag to moving the
            // rectangle.
            move = true;
        }
        // Passes the event on to the panel's own mouse handling.
        super.processMouseEvent(e);           // wire by papa
    }

    public void mouseReleased(MouseEvent e) {

        right_click = 0;
        // check on right key
        if ((e.getModifiers() & left_Button) > 0) {
            left = false;
        }
        if ((e.getModifiers() & right_Button) > 0) {
            move = false;
            Point p = e.getPoint();
            // A right release on the image that doesn't end a drag records which of the nine
            // fields was hit.
            if (!canvas.drag && checkPoint(p))
                right_click = getField(p);
        } else {
            // Ending a rectangle drag sets did_zoom for checkZoom to pick up.
            if (canvas.drag) {                 // rectangle zoom only

                canvas.drag = false;
                did_zoom = true;
                canvas.repaint();
            }
        }
        super.processMouseEvent(e);           // wire by papa

    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

// method for MouseMotionListener interface
    public void mouseDragged(MouseEvent e) {
        if (!left) return;
        zoompe = e.getPoint();
        if (!move & !mask_key) {
            // The rectangle size is end minus start and can be negative when dragging up or left.
            int fw = zoompe.x - zoomps.x;
            int fh = zoompe.y - zoomps.y;
            canvas.dragd = new Point(fw, fh);
        } else if ((e.getModifiers() & right_Button) > 0) {
            // The start follows the pointer minus the kept size, so the rectangle moves without
            // changing size, e.g. size (40,30) and pointer (200,150) put the start at (160,120).
            zoomps.x = zoompe.x - canvas.dragd.x;
            zoomps.y = zoompe.y - canvas.dragd.y;
            // startpunkt wandern lassen
            canvas.drags = zoomps;
        }
        canvas.repaint();
        // Any drag with the left button down marks the canvas as dragging, which mouseReleased
        // checks.
        canvas.drag = true;
        super.processMouseEvent(e);           // wire by papa
    }

    public void mouseMoved(MouseEvent e) {
        canvas.mousp = e.getPoint();
        // paint the cross cursor
        canvas.repaint();
        super.processMouseEvent(e);           // wire by papa
    }


// method for KeyListener interface
    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {

        int code = e.getKeyCode();
        // Ctrl as the only modifier turns on mask mode with a crosshair cursor and takes
        // precedence over the key code.
        if (e.getModifiers() == InputEvent.CTRL_MASK) {
            setState(true);
            setPercentCursor(true);
        }
        else if (((code == KeyEvent.VK_ESCAPE) || (code == KeyEvent.VK_SHIFT)) && dw.isReg) {
            if (!cut_key) setESC(true);
        } else if (code == KeyEvent.VK_E) {
            if (!percent_key) {
                setALT(true);
            }
        } 
        else if (dw.mi2_4.isEnabled() && code == KeyEvent.VK_PAGE_UP) {
            dw.doBack();
        } 
        else if (dw.mi2_5.isEnabled() && code == KeyEvent.VK_PAGE_DOWN) {
            dw.doForward();
        } 
        else if (dw.mi2_1.isEnabled() && (code == KeyEvent.VK_PLUS || (code == KeyEvent.VK_ADD))) {
            dw.doZoomIn();
        } 
        else if (dw.mi2_2.isEnabled() && (code == KeyEvent.VK_MINUS || (code == KeyEvent.VK_SUBTRACT))) {
            dw.doZoomOut();
        } 
        else if (dw.mi2_6.isEnabled() && code == KeyEvent.VK_HOME) {
            dw.doFullView();
        } 
        else if (code == KeyEvent.VK_F1) {
            dw.doAbout();
        } 
        else if (code == KeyEvent.VK_F12) {
            // F12 inverts the button's current state and applies it through setMeasure.
            boolean f = dw.btpan.bt6.getState();
            if (f == true) {
                f = false;
            } else {
                f = true;
            }
            setMeasure(f);
        }
    }

    public void setMeasure(boolean f) {
        // Keeps the button, the ScreenView flag, the two entries set through setEnabledLPCM and
        // setEnabledLPI, and the canvas measure line in step.
        dw.btpan.bt6.setState(f);
        dw.measureLineCount = f;
        dw.diw.setEnabledLPCM(f);
        dw.diw.setEnabledLPI(f);
        setMeasureLine(dw.measureLineCount);
        canvas.repaint();
    }

    public void setCutCursor(boolean st) {
        java.awt.Cursor cu;
        if (st) cu = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        else cu = Cursor.getDefaultCursor();
        canvas.setCursor(cu);
    }

    public void setPercentCursor(boolean st) {
        java.awt.Cursor cu;
        if (st) cu = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
        else cu = Cursor.getDefaultCursor();
        canvas.setCursor(cu);
    }

    public void keyReleased(KeyEvent e) {
        // Releasing any key clears all three modes and puts back the default cursor.
        setState(false);
        setESC(false);
        setALT(false);
        setPercentCursor(false);
    }

}

package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NativeFile;
import com.dorviza.dfs.grapholas.Tools.ProgressCallbackListener;
import com.dorviza.dfs.grapholas.Tools.SPoint;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.MemoryImageSource;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Scans the height profile of a LEN bitmap inside a given port.
 * Large ports are split into several stripes if the buffer is too small.
 */

public class StaggeredScan {

    /**
     * Pixel codes in the scan buffer: WHITE and BLACK come from the bitmap, RED and BLUE are marks
     * painted by the scan.
     */
    public final byte WHITE = 0;
    /**
     * 0xffffffff is the int -1, so BLACK is the byte -1 (0xff).
     */
    public final byte BLACK = 0xffffffff - 0;
    public final byte RED = 0x10;
    public final byte BLUE = 0x20;

    Dimension c_dim;
    byte[] buffer;     // Filebuffer, holds the colored (red,blue) imagedata
    EnvironmentObject evo;
    String file;
    DBox size;
    DPoint res;
    Vector<Point> data;
    int step = 0;
    /**
     * Buffer demand over available space; a value above 1.0 makes scan() split the port into
     * stripes.
     */
    double factor;
    /**
     * Progress in percent, added up over all stripes of one scan() call.
     */
    double percent = 0.0;
    double totalWidth = 0.0;
    /**
     * Vertical offset added to every output point; it is only set from a negative di.
     */
    double shift = 0.0;
    ProgressCallbackListener pcl;
    int mode = 0;

    public Vector<SPoint> result; // holds all scanned data

    int[] i_buffer;     // a distinct new instanciation of filebuffer, just for visualization TEST

    /**
     * inits, but does not init any bitmap
     */
    public StaggeredScan(EnvironmentObject evo, ProgressCallbackListener pcl) {

        this.evo = evo;
        this.pcl = pcl;
    }

    /**
     * @param path directory of the LEN file
     * @param file name of the LEN file
     * @param mode scan mode
     * @return true if the LEN header could be read
     * Reads size and resolution from the LEN header and sets them.
     */
    public boolean init(String path, String file, int mode) {

        boolean ret = false;

        LenHead lh = new LenHead(path, file, evo.drives, 1);
        if (!lh.getError()) {  // no Len load error
            DBox size = new DBox(0., 0., lh.getXsize(), lh.getYsize());
            DPoint res = new DPoint(lh.getAdvance(), lh.getYres());
            init(path + file, size, res);
            ret = true;
        }
        // The mode is stored even when the header could not be read.
        this.mode = mode;

        return ret;
    }

    /**
     * @param file (full filename with path)
     * Sets the file, the whole scan area and the resolution.
     */
    public void init(String file, DBox size, DPoint res) {

        this.file = file;
        this.size = size;  // whole scanarea
        this.res = res;
    }

    /*
	 * Computes the split factor and returns the available buffer size in pixels.
	*/
    private int getScanWidth(DBox port, double res, double pen) {

        // Pixel count of the whole port at this resolution.
        int siz = getBufferSize(port, res);          // desired size inpixels of scanobject

        int pen_w = (int) (pen / res + 0.5);   // pensize in Pixels
        int res_h = (int) (port.getHeight() / res + 0.5);   // height in Pixels

        // Keeps room for one pen width on each side at full port height. Example: pen 0.5, res 0.1
        // gives pen_w 5; height 10 gives res_h 100; reserved 1000 pixels.
        int reservedBufferSize =   (2 * pen_w * res_h);
        int maxBufferSize = evo.dProp.maxBufferSize - reservedBufferSize;

        // Example: 3,000,000 pixels wanted with 1,000,000 available gives factor 3.0, so the port
        // is scanned in about three stripes.
        factor = ((double) siz / (double) maxBufferSize);

        return maxBufferSize;
    }

    /**
     * initiates the scan by a DBox that gives the region to scan
     */
    public boolean scan(DBox port, double step, double res, double di) {

        // Mode 1 scans without the extra margin, so the limit below becomes 0.
        if (mode == 1) {
            di = 0.0;  // auf mode 1 keine Scan-Erweiterung
        }
        // A stripe narrower than both margins together can hold no usable data.
        double limit = 2.0 * di;
        // check if port lies inside the legal range of size, otherwise abort
        if (!(port.getX() < size.getX()) &&  // allowed
                !(port.getMaxX() > size.getMaxX()) &&
                !(port.getY() < size.getY()) &&
                !(port.getMaxY() > size.getMaxY())) {

            System.out.println("---> StaggeredScan port=" + port + " size=" + size);

            DBox tmp = new DBox(port.getX(), port.getY(), port.getWidth(), port.getHeight());

            tmp.setX(tmp.getX() - di);
            if (tmp.getX() < 0.0) {
                tmp.setX(0.0);
            }
            tmp.setWidth(tmp.getWidth() + 2.0 * di);
            if (tmp.getWidth() > size.getWidth()) {
                tmp.setWidth(size.getWidth());
            }

            result = new Vector();

            // Called only to set factor; the returned size is not used.
            getScanWidth(port, res, di);

            boolean ok = false;

            percent = 0.0;
            // Progress of each stripe is its width as a share of this total.
            totalWidth = port.getWidth();
            shift = 0.0;
            // A negative di does not widen the scan; it shifts the result points down by |di|.
            if (di < 0.0) { shift = di;  di=0.0; }

            if (factor > 1.0) {  // split scanning is needed

                // Stripe width is rounded down to whole steps. Example: width 100, factor 3, step
                // 0.5 gives 33.33, then 66 steps, so w = 33.0.
                double w = port.getWidth() / factor; // split into n window
                if (w < limit) {  // same for Mode1 and Scan-Routine
                    ok = false;
                    return ok;
                }
                double q = w / step;
                int numberOfStripes = Math.max(1, (int) q);    // not rest will be gone, it comes later
                w = numberOfStripes * step;
                System.out.println("StaggeredScan() w=" + w);
                double x = port.getX();
                System.out.println("Too big for Memory: split every " + w + " mm");
                boolean last = false;
                while (last == false) {
                    // The last stripe takes whatever width remains.
                    if (x + w > port.getMaxX()) {  // this is the last time
                        w = port.getMaxX() - x;
                        last = true;
                    }
                    if (mode == 0)
                    {
                        ok = doSscan(new DBox(x, port.getY(), w, port.getHeight()), step, res, di);
                    } else {
                        ok = doMode1Scan(new DBox(x, port.getY(), w, port.getHeight()), step, res);
                    }

                    if (ok == false) {
                        return ok;  // error
                    }
                    // Stripes abut without a gap; overlap comes only from the margins added in
                    // doSscan.
                    x += w;
                }

            } else {  // a non-split scan
                if (mode == 0)
                {
                    // port is passed directly, and doSscan widens it in place.
                    ok = doSscan(port, step, res, di);
                } else {
                    ok = doMode1Scan(port, step, res);
                }
            }
            return ok;
        }
        return false;      // non valid ports given
    }

    /**
     * @param x     leftpixelborder
     * @param h     height of picture
     * @param w     widht of picture
     * @param pixbu Picturebuffer
     * Find the first blackpoint starting from bottom
     * First black point gets a blue mark and is returned, or 0 if only
     * white is found
     */
    private int findBlackBottom(int x, int h, int w, byte[] pixbu)  // 0 is upper left
    {

        for (int y = h - 1; y >= 0; y--) {
            for (int xn = x; xn < x + w && xn < c_dim.width; xn++) {
                int pointer = y * c_dim.width + xn;
                byte pix = buffer[pointer];
                if (pix == BLACK) { // black markierte Bits suchen
                    buffer[pointer] = BLUE;
                    return y;
                }
            }
        }
        return 0;
    }
    /**
     * @param x     leftpixelborder
     * @param h     height of picture
     * @param w     widht of picture
     * @param pixbu Picturebuffer
     * Find the first red point starting from bottom
     * First red point is returned, or 0 if no red point is found
     */
    private int findRedBottom(int x, int h, int w, byte[] pixbu)  // 0 is upper left
    {

        for (int y = h - 1; y >= 0; y--) {
            for (int xn = x; xn < x + w && xn < c_dim.width; xn++) {
                int pointer = y * c_dim.width + xn;
                byte pix = buffer[pointer];
                if (pix == RED) { // rot markierte Bits suchen
                    return y;
                }
            }
        }
        return 0;
    }

/* param port internally expanded
 */

    public boolean doSscan(DBox port, double step, double res, double di) {

        if (!(port.getX() < size.getX()) &&  // allowed
                !(port.getMaxX() > size.getMaxX()) &&
                !(port.getY() < size.getY()) &&
                !(port.getMaxY() > size.getMaxY())) {

            System.out.println("---- StaggeredScan (Scan2) port=" + port + " size=" + size);

            double leftBorder = di;  // additional scan-space
            double rightBorder = di; // additional scan-space

            double leftX = port.getX() - leftBorder;
            if (leftX < 0.) { // additional scan space reaches beyond left margin
                // The margin shrinks to the space left of the port. Example: x 0.3 and di 1.0 give
                // a left margin of 0.3 from x = 0.
                leftBorder = port.getX(); // change local variable
                port.setX(0.);  // new real full width
            } else {
                port.setX(leftX);
            }

            // additional scans on the right side
            double width = port.getWidth() + rightBorder + leftBorder;
            double pend = port.getX() + width;
            if (pend > size.getMaxX()) { // additional scan space reaches beyond right margin
                // The right margin shrinks to the space up to the right edge of size.
                rightBorder = size.getMaxX() - port.getX() - port.getWidth() - leftBorder; // change local variable
                port.setWidth(size.getWidth() - port.getX()); // new real full width at margin border
            } else {
                port.setWidth(width);
            }

            // Margins in pixels; columns inside them are painted but not output.
            int lbgL = (int) (leftBorder / res + 0.5);   // left overlap
            int lbgR = (int) (rightBorder / res + 0.5);  //right overlap

            int dist = (int) (di / res + 0.5);  // distance that should be kept in z-direction between mymeasuremnt and map-measurement
            this.step = 1;  // immer schrittweise durchsuchen und malen

            if (createBuffer(port, res) == false) {

                return false;  // raise error
            }

            int px = dist;
            int py = dist;

            int z = 0;
            double per = 0.0;
            // Percent per pixel column. Example: stripe 50 of total 100 over 500 columns gives 0.1
            // per column.
            double dstep = 100.0 * (port.getWidth() - leftBorder - rightBorder) / totalWidth / c_dim.width;

            // mark the required pixel range with a blue pixel from bottom
            int w = (int) (step / res + 0.5);
            int x;
            // Left margin columns are painted but add no progress.
            for (x = 0; x < lbgL; x += w) // start spaltenweise
            {
                z = findBlackBottom(x, c_dim.height, w, buffer);
                paintSquareInto(x, z, w, px, py, true); // verbreitern nach oben unten um dist
            }
            // Painting covers the right margin too, so bands near the stripe edge take in the
            // neighbouring black.
            for (x = lbgL; x < c_dim.width; x += w) // start spaltenweise
            {
                z = findBlackBottom(x, c_dim.height, w, buffer);
                paintSquareInto(x, z, w, px, py, false); // verbreitern nach oben unten um dist

                if (pcl != null) {
                    per = x * dstep;
                    pcl.updateBar(percent + per);
                }
            }

            // extract points

            data = new Vector();
            Point old = new Point(-1, 0);
            // Start value no real slope can match, so the first point is always kept.
            int ody = 100000000;
            Point actual = null;
            boolean lenCompression = true;
            int max = c_dim.width - lbgR;
            for (x = lbgL; x < max; x += w) {  // scan area without right border incl.
                z = findRedBottom(x, c_dim.height, w, buffer);
                // Flipped so larger y means higher above the bottom row.
                Point p = new Point(x, c_dim.height - z);
                int dy = p.y - old.y;
                // Points on an unchanged slope only replace the pending point, so a straight run
                // keeps its first and last point. Example: heights 5, 7, 9, 11 output 5, 7 and 11.
                if (lenCompression && (old != null) && (dy == ody)) {
                    actual = new Point(p.x, p.y);
                } else {
                    if (actual != null) {
                        data.addElement(actual);
                        actual = null;
                    }
                    data.addElement(p);
                }
                old = p;
                ody = dy;
            }
            // Flushes the end of a straight run still pending at the last column.
            if (actual != null) {
                data.addElement(actual);
            }

            /*
		 * Move the data by port.x, so the origin is the left lower corner of the drawing
		 */
            for (int n = 0; n < data.size(); n++) {

                Point p = data.elementAt(n);

                double xs = port.getX() + (double) p.x * res;
                // c_dim.height - p.y is the row index again, so ys = port.y + row * res + shift; a
                // negative value is clamped to 0.
                double ys = port.getY() + (double) (c_dim.height - p.y) * res + shift;
                if (ys < 0.) {
                    ys = 0.;
                }
                result.addElement(new SPoint(xs, ys, true));
            }
            // Carries this stripe's progress into the next stripe.
            percent += per;
            return true;
        }
        return false;  // aus der scanmap heraus ...
    }

    /**
     * Like doSscan without margins or red band: the lowest black pixel of each column gives the
     * point directly.
     */
    public boolean doMode1Scan(DBox port, double step, double res) {

        // check if port lies inside the legal range of size, otherwise abort
        if (!(port.getX() < size.getX()) &&  // allowed
                !(port.getMaxX() > size.getMaxX()) &&
                !(port.getY() < size.getY()) &&
                !(port.getMaxY() > size.getMaxY())) {

            this.step = 1;  // immer schrittweise durchsuchen und malen

            if (createBuffer(port, res) == false) {

                return false;  // raise error
            }

            int z = 0;
            double per = 0.0;
            double dstep = 100.0 * port.getWidth() / totalWidth / c_dim.width;

            // mark the required pixel range with a blue pixel from bottom
            int w = (int) (step / res + 0.5);
            int x;
            data = new Vector();
            Point old = new Point(-1, 0);
            int ody = 100000000;
            Point actual = null;
            boolean lenCompression = true;
            int max = c_dim.width;
            for (x = 0; x < max; x += w) {  // scan whole width
                // This also marks the found pixel blue in the buffer.
                z = findBlackBottom(x, c_dim.height, w, buffer);
                Point p = new Point(x, c_dim.height - z);
                int dy = p.y - old.y;
                if (lenCompression && (old != null) && (dy == ody)) {
                    actual = new Point(p.x, p.y);
                } else {
                    if (actual != null) {
                        data.addElement(actual);
                        actual = null;
                    }
                    data.addElement(p);
                }

                if (pcl != null) {
                    per = x * dstep;
                    pcl.updateBar(percent + per);
                }
                old = p;
                ody = dy;
            }
            if (actual != null) {
                data.addElement(actual);
            }

            /*
             * Move the data by port.x, so the origin is the left lower corner of the drawing
             */
            for (int n = 0; n < data.size(); n++) {

                Point p = data.elementAt(n);

                double xs = port.getX() + (double) p.x * res;
                double ys = port.getY() + (double) (c_dim.height - p.y) * res + shift;
                if (ys < 0.) {
                    ys = 0.;
                }
                result.addElement(new SPoint(xs, ys, true));
            }
            percent += per;
            return true;
        }
        return false;  // aus der scanmap heraus ...
    }

    /**
     * @param x      x - Position (links)
     * @param y      y - Position (Messpunkt)
     * @param w      Breite (bis rechts)
     * @param penrx  verbreitern nach Links / rechts
     * @param penry  verbreitern nach oben
     * @param border Rand-Markierung (derzeit ohne Wirkung, immer rot)
     *               Paints a red square into the bitmap around x, y, widened by
     *               penrx to the left and right and by penry upwards. Black points
     *               are kept; with penry == 0 only a horizontal line is painted.
     */
    private void paintSquareInto(int x, int y, int w, int penrx, int penry, boolean border) {

        // The band is at least one step wide to each side.
        if (penrx < w) penrx = w;

        byte redPen = border ? RED : RED;  // Rand und Innenbereich gleich rot malen
        if (penry == 0) {
            // A height taken from an all-white column would index one row past the buffer.
            if (y == c_dim.height) {
                y = c_dim.height - 1;
            }

            // Covers x - penrx to x + penrx - 1.
            for (int rx = (x - penrx); rx < (x + penrx); rx++) {
                if (rx < 0 || rx >= c_dim.width) {
                    continue;
                }
                int pointer =  y * c_dim.width + rx;
                buffer[pointer] = redPen; // mark as red
            }
        } else {

            // Rows y to y + penry; rows outside the buffer are skipped.
            for (int sy = 0; sy <= penry; sy++) {
                int ry = y + sy;
                if (ry < 0 || ry >= c_dim.height) {
                    continue;
                }

                int ptr = ry * c_dim.width;
                for (int sx = -penrx; sx <= penrx; sx++) {
                    int rx = x + sx;
                    if (rx < 0 || rx >= c_dim.width) {
                        continue;
                    }
                    int pointer =  ptr + rx;
                    byte pix = buffer[pointer];
                    // Black bitmap pixels are never overwritten.
                    if (pix == BLACK || pix == redPen) {
                        continue;
                    }
                    buffer[pointer] = redPen; // mark as red
                }
            }
        }
    }
    /*
         * Returns the size in pixels of the desired file (viewport)
        */

    private int getBufferSize(DBox viewPort, double res) {
        double s = res;
        double xa = viewPort.getX();
        if (xa < 0.) xa = 0.;
        double wid = viewPort.getWidth();

        // Example: 20 x 10 at res 0.1 gives 200 * 100 = 20000 pixels.
        int w = (int) (wid / s + 0.5);
        int h = (int) (viewPort.getHeight() / s + 0.5);
        return w * h;
    }

    public boolean createBuffer(DBox viewPort, double res) {

        // Rows are read from the port's y range, columns from its x range.
        buffer = getScaledBitMap(file, viewPort.getY(), viewPort.getMaxY(), viewPort.getX(), viewPort.getMaxX(), res);
        if (buffer == null) {
            return false;
        }

        return true;
    }

    private byte[] getScaledBitMap(String file, double ys, double ye, double x, double xe, double res) {

        double s = res;
        double xa = x;
        if (xa < 0.) xa = 0.;
        double wid = xe - xa;
        int w = (int) (wid / s + 0.5);
        int h = (int) ((ye - ys) / s + 0.5);
        // Buffer is row major with stride w, which the c_dim set below must match.
        byte pixbu[] = allocateBuffer(w, h);
        if (pixbu != null) {
            int xa_i = (int) (xa / s + 0.5);
            int ys_i = (int) (ys / s + 0.5);
            NativeFile nfile = new NativeFile();
            nfile.lenToBitmap(file, xa_i, ys_i, w, h, 0, 0, w, h, w, pixbu);

            // c_dim is set only when allocation succeeded, so it always fits the current buffer.
            c_dim = new Dimension(w, h);
        }
        return pixbu;
    }

    /**
     * @param w width of pixelmap
     * @param h height of pixelmap
     * @return byte[] if ok, else null
     * Allocates the buffer for the imagebuffer, catches all exceptions
     * and returns null if bad.
     */
    private byte[] allocateBuffer(int w, int h) {

        byte[] pi = null;
        try {
            pi = new byte[w * h];
            System.out.println("Size w=" + w + " h=" + h + " =" + w * h);
            return pi;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.out.println("Size w=" + w + " h=" + h + "=" + (w * h) + " Exception " + e);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Size w=" + w + " h=" + h + "=" + (w * h) + " Exception " + ex);
        }

        return null;
    }

    private void display() {

        i_buffer = new int[buffer.length];
        int[] i_buffer = this.i_buffer;

        for (int y = 0; y < c_dim.height; y++)
            for (int x = 0; x < c_dim.width; x++) {
                int bptr =  y * c_dim.width + x;
                int ptr = bptr;
                byte pix = buffer[bptr];
                if (pix == BLACK) {
                    // Packed ARGB with full alpha; other codes stay 0, which is fully transparent.
                    i_buffer[ptr] = 0xff000000;
                    continue;
                }
                if (pix == WHITE) {
                    i_buffer[ptr] = 0xffffffff;
                    continue;
                }
                if (pix == RED) {
                    i_buffer[ptr] = 0xffff0000;
                    continue;
                }
                if (pix == BLUE) {
                    i_buffer[ptr] = 0xff0000ff;
                    continue;
                }
            }

        DispPanel dp = getPanel(new Dimension(900, 600));

        JFrame f = new JFrame();
        f.setTitle("Vector Test");
        f.getContentPane().add(dp);

        // Closing this window ends the whole application.
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }

    public class DispPanel extends JPanel {

        private static final long serialVersionUID = 17865L;
        Dimension minSize, usable;
        AlphaComposite composite;
        DBox pbounds;
        double zooM;
        Point panelOffset;

        public DispPanel(Dimension dim) {

            minSize = dim;

            float alpha = 0.55f;
            composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
        }

        public Dimension getMinimumSize() {

            return minSize;
        }

        public Dimension getPreferredSize() {

            return getMinimumSize();
        }

        /**
         * Fits the image into the panel by width, or by height if it would be too tall, and
         * centres it. Example: 900x600 panel, 1800x600 image gives zoom 0.5 and offset (0, 150).
         */
        private double findZoom() {

            usable = new Dimension(minSize.width, minSize.height);

            if (c_dim == null) {
                return 1.;
            }

            double image_w = c_dim.width;
            double image_h = c_dim.height;

            double zoom = (usable.width) / image_w; // Zoomfaktor
            int ylen = (int) (zoom * image_h + 0.5); // ylen berechnen
            if (ylen > usable.height) {
                zoom = (double) (usable.height) / image_h;
            }

            int rw = (int) (image_w * zoom + 0.5);
            int rh = (int) (image_h * zoom + 0.5);
            // Offset berechnen
            panelOffset = new Point((minSize.width - rw) / 2, (minSize.height - rh) / 2);
            System.out.println("zoom=" + zoom);
            return zoom;
        }

        public void paintComponent(Graphics g) {

            super.paintComponent(g);

            g.setColor(Color.gray);
            g.fillRect(0, 0, minSize.width, minSize.height);

            double zoom = findZoom();

            if (buffer != null) {
                // Built from i_buffer, which is only filled by display().
                Image i = createImage(new MemoryImageSource(c_dim.width, c_dim.height, i_buffer, 0, c_dim.width));

                Point zdim = getZoomedPoint(new Point(c_dim.width, c_dim.height), zoom);
                g.drawImage(i, panelOffset.x, panelOffset.y, zdim.x, zdim.y, this);
            }

            // Draws the extracted points as a polyline in buffer pixel coordinates.
            if (data != null && data.size() > 0) {
                Point p = data.firstElement();

                g.setColor(Color.blue);
                for (int n = 1; n < data.size(); n++) {
                    Point p1 = data.elementAt(n);
                    Point a = getZoomedPoint(p, zoom);
                    Point b = getZoomedPoint(p1, zoom);

                    g.drawLine(panelOffset.x + a.x, panelOffset.y + a.y, panelOffset.x + b.x, panelOffset.y + b.y);
                    p = p1;
                }
            }
        }

        private Point getZoomedPoint(Point p, double zoom) {

            int rw = (int) (p.x * zoom + 0.5);
            int rh = (int) (p.y * zoom + 0.5);

            return new Point(rw, rh);
        }
    }

    public DispPanel getPanel(Dimension f) {

        return new DispPanel(f);
    }
}

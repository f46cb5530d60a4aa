/*
 * Shows a grayscale raster image in a modal dialog, drawing each image pixel as a square cell,
 * with two buttons that zoom the cell size in and out. The image is read through LenHead and
 * NativeFile. The constructor builds the zoom-button panel and then the body. getBody loads the
 * pixels into pix on first use and sizes a Display canvas from image_size and CELL. relocate packs
 * and centres the dialog and records the screen size. Display draws the pixels into an off-screen
 * image in mach and drawMatrix, and update adds two marker lines at the image's middle.
 * mouseReleased changes CELL and rebuilds the body from the cached pix, so the source file, which
 * is deleted after loading, is read only once per dialog.
 */
package com.dorviza.dfs.grapholas.View;

import com.dorviza.dfs.grapholas.Gui.Language;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NKButton;
import com.dorviza.dfs.grapholas.Tools.NativeFile;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ShowSeamDialog extends JDialog implements MouseListener{
    ScreenView parent;
    ScreenView msv;
    Window wi;
    int w=200;
    int h=100;
    int x,y;
    int fontsize=12;
    boolean child=true;
    int left_Button;
    int right_Button;
    Language blang;
    Display disp;
    String title;
    JPanel pane;
    Dimension screenD;
    /**
     * Screen size of the square cell drawn for one image pixel; it starts at 2, and the zoom
     * buttons step it by 1, with a lower bound of 1.
     */
    Dimension CELL=new Dimension(2,2);
    Dimension canvasSize;
    Dimension canvasFrame;
    JBorderPanel body;
    JBorderPanel top;
    int bt_style=6;
    int sw_style=22;
    NKButton bt;
    NKButton bt1;
    String images[]={"zoom_out.gif","zoom_in.gif"};
    Image[] im=null;
    String image_path;
    String image_file;
    Dimension image_size;
    /**
     * Pixel values stored row by row, so pixel (x,y) is at index x+width*y; after a rotation this
     * layout follows the swapped image_size.
     */
    int pix[];
    Image image;
    int frame=5;
    Vector drives;
    /**
     * Upper bound for CELL.width; it is lowered to the current cell size once zooming in would no
     * longer fit on the screen, which disables the zoom-in button.
     */
    int maxZ=1000000;
    /**
     * rot makes loadImagePixel turn the pixels a quarter turn; vert chooses whether Display's
     * marker lines are horizontal around the vertical middle (true) or vertical around the
     * horizontal middle (false).
     */
    boolean rot=false;
    boolean vert=true;
      //
      // coordinates x,y points to left upper corner of window
      //
    public ShowSeamDialog(JFrame dw,Language blang,String wtit,String path,String file,String title,Vector drives,boolean rotated,boolean vert) {
        // Modal dialog; setTitle replaces this window title with wtit below, while title becomes
        // the text of the body panel.
        super(dw,title,true);
        // The frame must be a ScreenView, since it is cast here; its evo.glf supplies the colours
        // used below.
        parent= msv = (ScreenView)dw;
        this.title=title;
        this.blang=blang;
        image_path=path;
        image_file=file;
        this.drives=drives;
        this.rot=rotated;
        this.vert=vert;
        Point p=new Point(0,0);
        // Button masks are read once so that mouseReleased can ignore right-button releases.
        GetSystemPath gsp=new GetSystemPath(null);
        left_Button=gsp.getLeftButtonMask();
        right_Button=gsp.getRightButtonMask();
        // child records whether a parent frame exists; doQuit uses it to choose between disposing
        // the dialog and exiting.
        if(dw != null) {
            try {
                p =dw.getLocationOnScreen();
            }catch(IllegalComponentStateException e) {
                x=0;
                y=0;
            }
            x=p.x+20;
            y=p.y+30;
            child=true;
        }else {
            x=0;
            y=0;
            child=false;
        }
        super.setTitle(wtit);
        pane=new JPanel();
        pane.setLayout(new BorderLayout());
        // The top panel must be built before the body, because getBody calls setEnable through
        // setAndEnable, and setEnable dereferences bt and bt1, which topPanel creates.
        top=topPanel();
        top.setBackground(parent.evo.glf.bg);
        if(top == null)
            doQuit();
        pane.add("North",top);
        body=getBody();
        // When the pixels cannot be loaded, doQuit runs and the return skips enabling and placing
        // the dialog.
        if(body == null) {
            doQuit();
            return;
        }
        body.setBackground(parent.evo.glf.bg);
        pane.add("Center",body);
        getContentPane().add(pane);
        setEnable(true);
        relocate();
    }
    /**
     * Packs to fit the content, then centres on the screen; a 400x300 dialog on a 1920x1080 screen
     * goes to 760,390. It also stores screenD, which the zoom-in limit in mouseReleased reads.
     */
    private void relocate() {
        pack();
        w = getSize().width;
        h = getSize().height;
        screenD = Toolkit.getDefaultToolkit().getScreenSize();
        int maxXScreen = screenD.width;
        int maxYScreen = screenD.height;
        x=(maxXScreen-w)/2;
        y=(maxYScreen-h)/2;
        super.setLocation(x, y);
    }
    /**
     * Inverts the low byte of the stored value, so 0x30 (48) gives 207; setDisplayColor inverts it
     * again, so the grey drawn equals the low byte.
     */
    public int getPixel(int x,int y) {
        return 255-(pix[x+image_size.width*y]&0xff);
    }
    /**
     * The pixels are loaded only while pix is null, so a rebuild after zooming reuses them; the
     * wait cursor is shown while loading and drawing.
     */
    private JBorderPanel getBody() {
        setAndEnable(true);
        JBorderPanel pb;
        pb = new JBorderPanel();
        pb.setBackground(parent.evo.glf.bg);
        if(pix==null) {
            if(!loadImagePixel(image_path,image_file)) {
                System.out.println("Cannot load the pixel array !");
                return null;
            }
        }
        pb.setText(title);
        //
        // allocate screen memory image
        //
        canvasFrame=new Dimension(4,2);
        // The canvas is the cells plus a frame of 4 px on the left and right and 2 px on the top
        // and bottom; a 100x50 image at cell 2 gives 208x104.
        int w=image_size.width*CELL.width+2*canvasFrame.width;
        int h=image_size.height*CELL.height+2*canvasFrame.height;
        canvasSize=new Dimension(w,h);
        disp= new Display(canvasSize,canvasFrame);
        pb.add(disp);
        setAndEnable(false);
        return pb;
    }
    private JBorderPanel topPanel(){
        // Icons are loaded once: im[0] is the zoom-out image for bt and im[1] the zoom-in image
        // for bt1.
        if(im == null) {               // button icons
            im=Converter.loadResourceImages(parent,images);
        }
        JBorderPanel bp=new JBorderPanel();
        bp.setBackground(parent.evo.glf.bg);
        bt=new NKButton(this,parent.evo.glf,im[0],bt_style);
        bt.NsetBackground(bp.getBackground());
        bp.add(bt);
        bt1=new NKButton(this,parent.evo.glf,im[1],bt_style);
        bt1.NsetBackground(bp.getBackground());
        bp.add(bt1);
        // Both buttons report to this dialog; mouseReleased tells them apart by the event source.
        bt.addMouseListener(this);
        bt1.addMouseListener(this);
        return bp;
    }
    private boolean loadImagePixel(String path,String file) {
        // path and file are joined directly, so path must already end with a separator.
        File f=new File(path+file);
        if (!f.exists()) {
            System.out.println("No file "+path+file+" exists, error");
            return false;
        }
        LenHead lh= new LenHead(path,file,drives);
        if (lh.getError()) {
            System.out.println("LenHeadder Error, null Image returned!");
            return false;
        }
        image_size=new Dimension(lh.getNLines(),lh.getYDots());
        pix = allocateBuffer(image_size.width*image_size.height);
        if(pix == null) {
            System.out.println("Cannot assign memory to pixel array, size ="+image_size.width*image_size.height);
            return false;
        }
        // native rastering with 0 offset
        //
        new NativeFile().cfile(path+file ,0.,0.,lh.getXsize(),lh.getYsize(),image_size.width ,image_size.height,0,pix);
        System.out.println("ShowSeamDialog.loadImagePixel() loaded this image:"+path+file);
        // The file is removed after rastering and a failed delete is only logged, so any later
        // getBody depends on pix staying in memory.
        if(!f.delete()) {
            System.out.println("ShowSeamDialog.loadImagePixel() Can not delete file:"+path+file);
        }
        // Quarter turn clockwise: source (x,y) goes to row x, column height-1-y of an image that
        // is height pixels wide. With width 3 and height 2, pixel (0,0) lands in r[1] and pixel
        // (0,1) in r[0]; width and height are then swapped.
        if (rot) {
            System.out.println("ShowSeamDialog.loadImagePixel() rotate image in memory");
            int r[]=allocateBuffer(image_size.width*image_size.height);
            if(r == null) {
                System.out.println("Cannot assign memory to rotated pixel array, size ="+image_size.width*image_size.height);
                return false;
            }
            try {
                // rotated image is height pixels wide
                for(int x=0; x<image_size.width; x++)
                    for(int y=0; y<image_size.height; y++)
                        r[image_size.height-y-1+x*image_size.height]=pix[x+y*image_size.width];
            }catch(Exception e) {
                System.out.println("width="+image_size.width+" height="+image_size.height);
                System.out.println("x="+x+" y="+y);
            }
            pix=r;
            int tmp;
            tmp=image_size.width;
            image_size.width=image_size.height;
            image_size.height=tmp;
        }
        return true;
    }
    /**
     * On OutOfMemoryError it runs System.gc() and tries once more; it returns null if both
     * attempts fail, and the callers treat null as a load failure.
     */
    private int[] allocateBuffer(int length) {
        int[] buffer = null;
        try {
            buffer = new int[length];
        }catch (OutOfMemoryError e) {
            System.gc();
            try {
                buffer = new int[length];
            }catch(OutOfMemoryError e1) {
            }
        }
        return buffer;
    }
    /**
       *   activate/inactivate the components of this dialog window
       */
      public void setEnable(boolean st) {
          setEnabled(st);
          // Zoom-out stays enabled only while the cell is larger than 1, and zoom-in only while it
          // is below maxZ; a false st disables both.
          bt.setEnable(st&(CELL.width>1));
          if(top!=null)
              top.setEnableState(st);
          if(body!=null)
              body.setEnableState(st);
          bt1.setEnable(st&(CELL.width<maxZ));
      }
      private void setValues() {
      }
      /**
       *   show the wait cursor and disable the components while busy
       */
      private void setAndEnable(boolean wait) {
          // Components that do not exist yet (a null body or disp) are skipped, which lets this
          // run during construction.
          Cursor cu;
          if(wait)
              cu=Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
          else
              cu=Cursor.getDefaultCursor();
          setCursor(cu);
          if(body!=null)
              body.setCursor(cu);
          if(disp!=null)
              disp.setCursor(cu);
          setEnable(!wait);
      }
    /**
     * Double-buffered canvas: mach renders the image into offImage, and update copies that into
     * bufferImage, adds the marker lines and puts the result on screen.
     */
    class Display extends Canvas{
        Dimension preferredSize;
        Dimension usableSize;
        Dimension frame;
        Image offImage;
        Image bufferImage;
        Dimension displayable;
        Dimension usedSize;
        Dimension cellsize;
        int offx, offy;
        int p_offX, p_offY;
        int middle;
        Color gridColor=parent.evo.glf.gridColor;
        Color cursorColor=parent.evo.glf.selcol;
        boolean showGrid=true;
        boolean gridOn, initialized;
        public Display(Dimension prefSize, Dimension fr) {
            setAndEnable(true);
            frame = fr;
            setTheSize(prefSize);
            initSize();
            repaint();
            setAndEnable(false);
        }
        /**
         * The usable area excludes the frame on both sides and one more pixel, so 208x104 with a
         * 4x2 frame gives 199x99; the view offset is reset to the image origin.
         */
        public void setTheSize(Dimension size) {
            p_offY = 0;
            p_offX = 0;
            preferredSize = size;
            usableSize = new Dimension(size.width - 2*frame.width - 1,
                                        size.height - 2*frame.height - 1);
            setSize(size);
        }
        /**
         * displayable is the same object as image_size; usedSize is the drawn extent, so 100x50
         * pixels at cell 2 gives 200x100. Setting initialized last means drawing waits for these
         * values.
         */
        public void initSize() {
            initialized = false;
            cellsize = new Dimension();
            cellsize.width=CELL.width;
            cellsize.height=CELL.height;
            displayable=image_size;
            usedSize = new Dimension();
            usedSize.width = displayable.width * cellsize.width;
            usedSize.height= displayable.height * cellsize.height;
            setEnabled(true);
            gridOn=false;
            middle=displayable.height/2;
            initialized = true;
        }
        /**
         * paint delegates to update, so both draw through bufferImage without clearing the
         * background first.
         */
        public void paint(Graphics g) {
            update(g);
        }
        public void update(Graphics g) {
            try {
                // bufferImage is created once at the preferred size; if memory runs out, nothing
                // is drawn on this call.
                if (bufferImage == null) {
                    bufferImage = createImage(preferredSize.width,preferredSize.height);
                }
            }catch (OutOfMemoryError e) {
                // Memory allocation error occurred
                System.out.println("Memory:" + e);
                return;
            }
            Graphics buf;
            buf = bufferImage.getGraphics();
            if (offImage != null) {
                buf.drawImage(offImage, 0, 0, this);
                if(initialized) {
                    buf.setColor(cursorColor);
                    // The lines run 10 px either side of the image's middle and span the drawn
                    // image; with offy 2 and a used height of 100, they fall at y 42 and 62.
                    if(vert) {
                        int mid=offy+usedSize.height/2;
                        buf.drawLine(offx,mid-10,offx+usedSize.width,mid-10);
                        buf.drawLine(offx,mid+10,offx+usedSize.width,mid+10);
                    }else {
                        int mid=offx+usedSize.width/2;
                        buf.drawLine(mid-10,offy,mid-10,offy+usedSize.height);
                        buf.drawLine(mid+10,offy,mid+10,offy+usedSize.height);
                    }
                }
            } else {
                // With no off-screen image yet, mach builds it and calls repaint, so the image
                // appears on the next update.
                mach();
            }
            buf.dispose();
            g.drawImage(bufferImage, 0, 0, this);
        }
        /**
         * Fills the background, then draws a cross in alcol when there are no pixels, or draws the
         * cell matrix once initialized.
         */
        public void mach() {
            setAndEnable(true);
            try {
                if (offImage == null) {
                    offImage = createImage(preferredSize.width,preferredSize.height);
                }
            }catch (OutOfMemoryError e) {
                // Memory allocation error occurred
                System.out.println("Memory:" + e);
                return;
            }
            Graphics off=offImage.getGraphics();
            if (off != null) {
                off.setColor(parent.evo.glf.bg);
                off.fillRect(0, 0, preferredSize.width - 1, preferredSize.height - 1);
                if(pix == null) {
                    off.setColor(parent.evo.glf.alcol);
                    off.drawLine(0,0,preferredSize.width, preferredSize.height);
                    off.drawLine(0,preferredSize.height,preferredSize.width,0);
                }
                else if(initialized) {
                    drawMatrix(off);
                }
                off.dispose();
            }
            repaint();
            setAndEnable(false);
        }
        private void drawMatrix(Graphics gra) {
            // Centres the used area inside the usable area and keeps offx and offy for update's
            // marker lines. With 199 usable and 200 used, integer division of -1 by 2 gives 0, so
            // offx is 4.
            offx = frame.width + (usableSize.width - usedSize.width)/2;
            offy = frame.height + (usableSize.height - usedSize.height)/2;
            int x = offx;
            int y = offy;
            gra.setColor(Color.white);
            gra.fillRect(x, y, usedSize.width, usedSize.height);
            int matrix_max_x = p_offX + displayable.width;
            int matrix_max_y = p_offY + displayable.height;
            int value;
            if(showGrid&(gridOn)) {
                gra.setColor(gridColor);
                gra.drawLine(offx, offy, offx, offy + usedSize.height);
                gra.drawLine(offx, offy, offx + usedSize.width, offy);
            }
            else {
                gra.setColor(parent.evo.glf.framecol);
                gra.drawRect(x, y, usedSize.width, usedSize.height);
            }
            // Rows start at p_offY and columns at p_offX. When gridOn is set, each cell is inset
            // by 1 px so the grid lines stay visible, and x returns to offx after each row.
            for (int matrix_y = p_offY; matrix_y < matrix_max_y; matrix_y++) {
                for (int matrix_x = p_offX; matrix_x < matrix_max_x; matrix_x++) {
                    value = getPixel(matrix_x,matrix_y);
                    gra.setColor(setDisplayColor(value));
                    if(gridOn)
                        gra.fillRect(x + 1, y + 1, cellsize.width - 2, cellsize.height - 2);
                    else
                        gra.fillRect(x,y,cellsize.width,cellsize.height);
                    x += cellsize.width;
                    // Vertical grid lines are drawn only during the first row, each at full
                    // height.
                    if ((matrix_y == p_offY)&&(showGrid&(gridOn))) {
                        gra.setColor(gridColor);
                        gra.drawLine(x,offy,x,offy+usedSize.height);
                    }
                }
                x = offx;
                if(showGrid&(gridOn)) {
                    gra.setColor(gridColor);
                    gra.drawLine(offx,y,offx+usedSize.width,y);
                }
                y += cellsize.height;
            }
        }
        /**
         * Undoes the inversion in getPixel.
         */
        private Color setDisplayColor(int value){
            value=255-value;
            return new Color(value,value,value);
        }
    }
      /**
       *   zoom buttons: change the cell size and rebuild the body
      */
    public void mousePressed(MouseEvent e){
    }
    public void mouseReleased(MouseEvent e) {
        // Right-button releases are ignored, using the mask from GetSystemPath.
        if ((e.getModifiers() & right_Button) > 0) return;
        Object o=e.getSource();
        int i = CELL.width;
        // Zoom-out lowers the cell size by one, but not below 1.
        if (o==bt) {
            if (--i < 1)i=1;
        }else if(o == bt1) {

            i++;
            // The fit test uses the current cell size plus a 20/30 px margin. A 900x400 image at
            // cell 2 needs 1828x834, which fits 1920x1080, so the cell becomes 3. When the test
            // fails, maxZ is set to the current size, i is left unchanged and setEnable disables
            // zoom-in.
            int w = image_size.width * CELL.width + 2 * canvasFrame.width+20;
            int h = image_size.height * CELL.height + 2 * canvasFrame.height+30;

            if(w >= screenD.width || h >= screenD.height) {
                maxZ = CELL.width;
                i = CELL.width;
                setEnable(true);
            }
        }
        // The body is rebuilt only when the size changed; getBody reuses pix, and relocate repacks
        // and recentres the dialog.
        if (i!= CELL.width){
        CELL=new Dimension(i,i);
        pane.remove(body);
        body=getBody();
        pane.add("Center",body);
        relocate();
    }

}
    public void mouseEntered(MouseEvent e){

    }
    public void mouseExited(MouseEvent e) {

    }
    public void mouseClicked(MouseEvent e){
    }
    /**
     * A dialog with a parent is only disposed; without one, the whole process exits.
     */
    private void doQuit(){
      if(child)
          super.dispose();
      else
          System.exit(0);
    }
}

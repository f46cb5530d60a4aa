/*
 * Handles drops onto one Swing component and accepts three kinds of payload: a JVM-local tree path
 * or JobElement, a list of files, or a semicolon-separated string. dragEnter and dropActionChanged
 * vet each payload through isDragAcceptable, which also records imageSize for file and string
 * payloads. dragOver paints a ghost image or an outline box straight onto the component and keeps
 * the painted area in _raGhost, so the next event or dragExit can erase it. On drop the payload
 * becomes an ImageElement or JobElement passed to the DropNotifier, or is placed on a plate
 * through the GuiMain objects.
 */
package com.dorviza.dfs.grapholas.DTree;

import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Holds the painting state for a single drag at a time and draws only on the component co.
 */
public class CDropTargetListener implements DropTargetListener
{
    // The last target path.
    private TreePath _pathLast = null;
    // Needed for maintaining, repainting the cue line.
    private Rectangle2D    _raCueLine  = new Rectangle2D.Float();
    /**
     * Area last painted by dragOver, in component coordinates; repainting it erases the ghost or
     * box, and after each paint it is widened to include _raCueLine.
     */
    private Rectangle2D    _raGhost    = new Rectangle2D.Float();
    private Color        _colorCueLine;
    private Point        _ptLast      = new Point();
    private Timer        _timerHover;
    /**
     * Horizontal drag distance in pixels, summed since the last change of direction or the last
     * timer reset.
     */
    private int            _nLeftRight = 0; // + = right, - = left
    private BufferedImage _imgRight      = new CArrowImage(15, 15, 3);
    private BufferedImage _imgLeft        = new CArrowImage(15, 15, 2);
    private int        _nShift = 0;
    /**
     * Subtracted from the cursor to get the top-left corner of the ghost or box; nothing in this
     * class changes it, so it stays (0,0) and the corner sits at the cursor.
     */
    private Point _ptOffset = new Point();

    /**
     * Size of the dragged image, set by isDragAcceptable for a single readable file or for a
     * string payload, then passed to gui.getGhostBox; it keeps its previous value whenever neither
     * case applies.
     */
    public DPoint imageSize;
    
                        
    /**
     * Drawn under the cursor only when the platform has no native drag-image support; while it is
     * null, nothing is drawn in that mode.
     */
    public BufferedImage _imgGhost        = null;

    private JComponent co;
        
    DropNotifier dn;
    GuiMain gui;
    
    BufferedImage im;
    public CDropTargetListener( JComponent co, DropNotifier dn, GuiMain gui ) 
    {                
        this.gui = gui;
        
        // Same colour as the system control shadow, with alpha 64 of 255, so roughly a quarter
        // opaque.
        _colorCueLine = new Color(
                SystemColor.controlShadow.getRed(),
                SystemColor.controlShadow.getGreen(),
                SystemColor.controlShadow.getBlue(),
                64);     
        

im  = new BufferedImage( 30,50,BufferedImage.TYPE_INT_RGB);
Graphics g = im.getGraphics();
g.setColor( Color.red );
g.fillRect( 0,0,30,50);
        
        this.co = co;
        this.dn = dn;
        
        // Resets the accumulated horizontal movement after one second.
        _timerHover = new Timer( 1000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _nLeftRight = 0;    }
        });
        // Without this the timer would fire every second after a start instead of once.
        _timerHover.setRepeats( false );
    }
    
    public void setImageGhost( BufferedImage b )
    {
        _imgGhost = b;
    }
 
    
    // DropTargetListener interface.
    @Override
    public void dragEnter(DropTargetDragEvent e){
         // The drag is accepted with whatever action the user currently requests (copy or move),
         // so the cursor reflects it.
         if (! isDragAcceptable(e) )
         {
              e.rejectDrag();
         } else
         {
              e.acceptDrag(e.getDropAction());
         }
    }
    
    
    @Override
    public void dragExit(DropTargetEvent e) {
        // dragOver paints either the ghost or the outline box, so the area is always erased.
        co.repaint( _raGhost.getBounds());
    }
    
    
    
    @Override
    public void dragOver(DropTargetDragEvent e){
        
        Point pt = e.getLocation();
        // Drag-over events keep arriving while the mouse rests; an unchanged point skips the whole
        // erase-and-redraw.
        if (pt.equals(_ptLast) )
        {
            return;
        }
        
System.out.println( "dragOver modifiers=0x"+Integer.toHexString( e.getDropAction()));

        // If the direction flips, the sum restarts from this step: with _nLeftRight at 12 and x
        // going from 100 to 95, the delta is -5, the sum is reset to 0 and then becomes -5.
        int nDeltaLeftRight = pt.x - _ptLast.x;
        if ( _nLeftRight > 0 && nDeltaLeftRight < 0
        || _nLeftRight < 0 && nDeltaLeftRight > 0 ){
            _nLeftRight = 0;
        }
        _nLeftRight += nDeltaLeftRight;

        // Stored before drawing, so the next event compares against this point.
        _ptLast = pt;
        // Painting through getGraphics bypasses the normal paint cycle, so whatever is drawn here
        // lasts only until that region is repainted.
        Graphics2D g2 = (Graphics2D)co.getGraphics();
        // paintImmediately erases the previous drawing synchronously; a deferred repaint could
        // land after the new drawing and wipe it.
        co.paintImmediately(_raGhost.getBounds());

        // With native drag images the platform shows the dragged picture, so only the outline box
        // is drawn here; without them the ghost image is drawn by hand.
        if (! DragSource.isDragImageSupported() ){
            if( _imgGhost != null )
            {
                // The ghost's bounds become the area to erase on the next event.
                _raGhost.setRect(pt.x - _ptOffset.x ,pt.y - _ptOffset.y, 
                        _imgGhost.getWidth(),_imgGhost.getHeight());
                g2.drawImage(_imgGhost, AffineTransform.getTranslateInstance(_raGhost.getX(), _raGhost.getY()), null);
            }

        } else {
                        // Draw an outline box with a copy/move caption at the drag location.
                        Graphics g = co.getGraphics();                        
                        // Black marks a copy and orange a move, using the key state rather than
                        // the event's drop action.
                        boolean cpy = getCopyAction();
                        g.setColor( cpy ? Color.black : Color.orange );
                        // For a payload that is not acceptable no box is drawn, and _raGhost keeps
                        // its previous rectangle.
                        if( gui != null && isDragAcceptable(e) )
                        {
                            try
                            {
                                // The returned Point carries the box width in x and the height in
                                // y, in pixels; null means no box is drawn.
                                Point rect = 
                                gui.getGhostBox( imageSize );
                                if( rect != null )
                                {       
                                    int x = pt.x - _ptOffset.x;
                                    int y = pt.y - _ptOffset.y;
                                    // drawRect covers w+1 by h+1 pixels, so subtracting 1 makes
                                    // the box exactly rect.x by rect.y.
                                    int h = rect.y-1;
                                    int w = rect.x-1;
                                    
                                    
                                    // The caption is one of two texts from gui.evo.blang, chosen
                                    // by the copy flag.
                                    String txt= cpy ? 
                                        gui.evo.blang.getText(582) : gui.evo.blang.getText(275);
                                    Font font = new Font("Takao",Font.BOLD,14);
                                    g.setFont( font );
                                    FontMetrics fm = g.getFontMetrics();
                                    int s_offset = 2;
                                    
                                   
                                    int slen = fm.stringWidth( txt )+ s_offset;
                                    // The caption's baseline is 50 pixels below the box top,
                                    // indented by s_offset.
                                    g.drawString( txt ,x+s_offset, y+50 );
                                    
                                    g.drawRect( x,y,w,h );
                                                                            
                                    // The erase area grows to a caption wider than the box: with w
                                    // 99 and a caption 130 pixels wide, slen is 132 and _raGhost
                                    // becomes 137 pixels wide.
                                    if( slen > w )
                                        w = slen;
                                    
                                    // The 5-pixel margin makes the erase area cover the box's edge
                                    // and the caption's overhang.
                                    _raGhost.setRect( x,y ,w+5, h+5);
                                }
                            }
                            catch( Exception ex)
                            {
                            }
                        }                        
                        g.dispose();
        }
        _raGhost = _raGhost.createUnion( _raCueLine );
        g2.dispose();
   }
                 
    public String getObjectPath( DropTargetDragEvent e)
    {
        
        return "";
    }
    @Override
    public void dropActionChanged(DropTargetDragEvent e) {
       // Pressing or releasing a modifier key can change the action; a change to one with no copy
       // or move bit makes the drag rejected.
       if ( !isDragAcceptable(e) )
       {
            e.rejectDrag();
       } else
       {
            e.acceptDrag(e.getDropAction());
       }
    }
    
    @Override
    public void drop(DropTargetDropEvent e) {
       _timerHover.stop();
       // Only the action and the flavor are checked here; the payload content is examined in the
       // branches below.
       if ( !isDropAcceptable(e) ) {
            e.rejectDrop();
            return;
       }
       e.acceptDrop(e.getDropAction());
       // An action that has the copy bit, including copy-or-move, is treated as a copy.
       boolean copy = (e.getDropAction() & DnDConstants.ACTION_COPY) > 0;
       Transferable transferable = e.getTransferable();
       DataFlavor[] flavors = transferable.getTransferDataFlavors();
       // Flavors are tried in the order the transferable lists them; the JVM-local branch stops
       // the loop after handling, while a payload offering both file-list and string flavors is
       // handled by each branch in turn.
       for (int i = 0; i < flavors.length; i++) {
           DataFlavor flavor = flavors[i];
           if (flavor.isMimeTypeEqual(DataFlavor.javaJVMLocalObjectMimeType)) {

               try {
                    System.out.println( "CDropTargetListener drop Mimetype!" );
                    ImageElement ie  = null;
                    JobElement je  = null;
                    Object nodeInfo = null;
                    try
                    {
                    // A drag from the tree supplies a TreePath; any failure here falls back to
                    // reading the same flavor as a JobElement.
                    TreePath pathSource = (TreePath) transferable.getTransferData(flavor);
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) pathSource.getLastPathComponent();
                    nodeInfo = node.getUserObject();
                    }catch( Exception xex )
                    {
                        
                        JobElement ne = null;
                        try {
                            ne = (JobElement) transferable.getTransferData(flavor);
                        } catch (Exception exx) {
                        }                        
                        if( ne != null )
                        {
                            // A job holding one element is unwrapped, so that element is delivered
                            // on its own as the node.
                            if( ne.size() == 1 )
                                nodeInfo = ne.firstElement();
                            else
                                    nodeInfo = ne;
                        }

                    }

                   // With neither a tree node nor a JobElement, the drop is reported as failed.
                   if( nodeInfo != null )
                   {
                        try
                        {
                            // The casts are tried in order, ImageElement and then JobElement; the
                            // copy flag is set on the element itself before it is passed to the
                            // notifier.
                            ie = (ImageElement) nodeInfo;
                            ie.copy = copy;
                        }catch( ClassCastException ex )
                        {
                            ie  = null;
                            try
                            {
                                  je = (JobElement) nodeInfo;
                                  je.copy = copy;
                            }catch( ClassCastException exx )
                            {
                                 je  = null;
                            }
                        }
                        
                        if( ie != null )
                            dn.dropppedImage( ie );
                        else if( je != null )
                            dn.dropppedJob( je );
                        else
                            System.out.println( "DROPPING unidentified !");
                    } else
                    {
                        
                        e.dropComplete(false);
                        return;
                    }
                 
               } 
               catch (Exception ufe) {
                   System.out.println( ufe );
                   e.dropComplete(false);
                   return;
               }
                // Repaints the whole component so that no drag feedback remains on screen.
                co.repaint();
            break;
           }
           if ( flavor.equals(DataFlavor.javaFileListFlavor) )
           {
                       System.out.println( "drop(): FileListFlavor" );
                       try
                       {
                            Transferable tr = e.getTransferable();
                            java.util.List fileList = (java.util.List) tr.getTransferData( DataFlavor.javaFileListFlavor) ;
                            fileList.iterator();
                            File[] filesTemp = new File[fileList.size()];                
                            fileList.toArray(filesTemp);
                            File[] files = filesTemp;

                            // Each file becomes an ImageElement bound to gui.evo.def.server_ip,
                            // and all of them are grouped in one new JobElement; for files the
                            // copy flag comes from the key state, not from the drop action.
                            JobElement je = new JobElement( "Just Files" ,null );
                            
                            for( int n=0; n< files.length; n++ )
                            {
                                ImageElement ie = new ImageElement( files[n].getPath(), gui.evo.def.server_ip , null,null,null,null );
                                boolean cpy = getCopyAction();
                                ie.copy = cpy;
                                je.addElement( ie );
                            }
                            
                            Point pt = e.getLocation();
                            // The drop point is turned into a location code stored on the job
                            // before the notifier receives it.
                            int loc = gui.checkDropLocation( pt );        
                            System.out.println("loc="+loc);
                            je.loc = loc;
                            dn.dropppedJob( je );
                            
                       } catch (Exception ex)
                       {
                           System.out.println( ex );
                           ex.printStackTrace();
                            e.dropComplete(false);
                            return;
                       }
           } 
           else
           if( flavor.equals( DataFlavor.stringFlavor))
           {
                 try
                 {           
                         Transferable tr = e.getTransferable();
                         String s = (String) tr.getTransferData( DataFlavor.stringFlavor) ;
                         // The second ';'-separated field is the index into jobO.p: "a;3" selects
                         // entry 3, and a non-numeric field gives -1, so the array access throws
                         // and the drop is reported as failed.
                         String ke[] = ReadText.getSeparatedValues( s, ';' );
                        if( ke != null && ke.length > 1 )
                        {
                            int n = Converter.getInt( ke[1], -1 );
                            JobObject jobO = gui.am.getActualJobObjectAndSetUI();
                            Point p = e.getLocation();
                            // Two fields on gui.dp.dm are set, the second from entry n's rh,
                            // before dropImageOnPlate is called with the drop point.
                            gui.dp.dm.mnx = 0;
                            gui.dp.dm.nny =  jobO.p[n].rh;
                            gui.dp.mdl.dropImageOnPlate( jobO, n, p  );
                        }
                 } 
                        catch (Exception ex)
                        {
                            System.out.println( ex );
                            ex.printStackTrace();
                                 e.dropComplete(false);
                                 return;
                        }
           }
           
       }
       // Reached whenever no branch returned early, including when none of the offered flavors
       // matched.
       e.dropComplete(true);
       
    }
    
    /**
     * The default comes from the negated getDevMove setting; a held ctrl forces a copy and a held
     * shift forces a move, and ctrl wins when both are down.
     */
    private boolean getCopyAction()
    {
            boolean cpy = ! gui.evo.def.getDevMove();                
            boolean copyKey =  gui.mgk.ctrl;
            boolean moveKey =  gui.mgk.shift;

            if( copyKey )
                        cpy = true;
            else
            if( moveKey )
                        cpy = false; 
            
       
            return cpy;

    }
            /**
             * Repeats drop's extraction without side effects and returns the ImageElement, the
             * JobElement or null; only a ClassCastException on the tree path triggers the
             * JobElement fallback.
             */
            private Object getNodeFromEvent( DropTargetDragEvent e )
            {
                Transferable transferable = e.getTransferable();
                DataFlavor[] flavors = transferable.getTransferDataFlavors();
                for (int i = 0; i < flavors.length; i++) {
                   DataFlavor flavor = flavors[i];
                   if (flavor.isMimeTypeEqual(DataFlavor.javaJVMLocalObjectMimeType)) {
                       try {
                            Object nodeInfo = null;
                            try
                            {
                                TreePath pathSource = (TreePath) transferable.getTransferData(flavor);
                                DefaultMutableTreeNode node = (DefaultMutableTreeNode) pathSource.getLastPathComponent();
                                nodeInfo = node.getUserObject();
                            }catch( ClassCastException cce )
                            {
                                // The payload was not a TreePath, so the same flavor is read again
                                // as a JobElement.
                                JobElement source = (JobElement) transferable.getTransferData(flavor);
                                if( source.size() == 1 )
                                    nodeInfo = source.elementAt(0);
                                else
                                    nodeInfo = source;
                            }
                            
                            if(  nodeInfo instanceof ImageElement )
                                return (ImageElement)nodeInfo;
                            else
                            if(  nodeInfo instanceof JobElement )
                                  return  (JobElement) nodeInfo;
                       }
                       catch (UnsupportedFlavorException ufe) {
                           System.out.println(ufe);
                           return null;
                       }
                       catch (IOException ioe) {
                           System.out.println(ioe);
                           return null;
                       }
                   }
               }
               return null;        
            }
    public boolean isDragAcceptable(DropTargetDragEvent e) 
    {
        // An action with neither the copy nor the move bit, such as a link alone, is refused at
        // once.
        if ( (e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE ) == 0) {
            return false;
        }
        ImageElement ie  = null;
        
        boolean accept = false;    
        Transferable tr = e.getTransferable();
           if(e.isDataFlavorSupported(CTransferableTreePath.TREEPATH_FLAVOR))
           {
               accept = true;
               Object o = getNodeFromEvent(e);
               if( o instanceof ImageElement )
                    ie = ((ImageElement)o);
               else
               if( o instanceof JobElement )
               {
                   JobElement je = (JobElement)o;
                   try
                   {

                        // The first element of a job stands for the whole job in the fit check;
                        // for an empty job the exception is swallowed and ie stays null.
                        ie = je.elementAt(0);
                               
                   }catch(Exception ex)
                   {}
               }               
               JobObject jobO = gui.am.getActualJobObjectAndSetUI();
               // The earlier true is replaced by whether the image fits the current job's plate.
               accept = gui.evo.imageFitsToJob( ie, jobO.getPlateName());
           }
           else
           if( tr.isDataFlavorSupported( DataFlavor.javaFileListFlavor ))
           {
               try
               {
                        java.util.List fileList = (java.util.List) tr.getTransferData( DataFlavor.javaFileListFlavor) ;
                        fileList.iterator();
                        File[] filesTemp = new File[fileList.size()];                
                        fileList.toArray(filesTemp);
                        File[] files = filesTemp;
                        accept = true;
                        for( int n=0; n< files.length; n++ )
                        {
                            // Every entry must be a regular file, so one directory among the
                            // dropped items rejects the whole drag.
                            accept &= files[n].isFile();
                        }
                        // calculate the size for the ghost image
                        if( files.length == 1 )
                        {
                            String path = files[0].getPath();
                            // The image size is read only when exactly one file is dragged; on a
                            // read error imageSize keeps its previous value.
                            LenHead lh = new LenHead( path, null );
                            if( !lh.getError() )
                            {
                                double w = lh.getXsize();
                                double h = lh.getYsize();
                                imageSize = new DPoint( w,h );                                
                            }
                                    
                        }
               }catch(Exception ex){}
                
           }
           else
           if(tr.isDataFlavorSupported( DataFlavor.stringFlavor) )
           {
                 accept = true;
                 // only true if it is not positioned yet
                 try {
                         String s = (String) tr.getTransferData( DataFlavor.stringFlavor) ;
                         System.out.println( "String s="+s );
                         String ke[] = ReadText.getSeparatedValues( s, ';' );
                         if( ke != null && ke.length > 1 )
                         {
                            int n = Converter.getInt( ke[1], -1 );
                            // A negative index, which comes from a non-numeric field, skips the
                            // check and leaves accept true.
                            if( n >= 0 )
                            {
                            JobObject jobO = gui.am.getActualJobObjectAndSetUI();
                              // The drag is refused for an image that is already positioned;
                              // imageSize is taken unclipped at the image's current rotation.
                              accept &= !jobO.p[n].gi.isPositioned();
                              imageSize = jobO.p[n].gi.getUnclippedImageDimension(jobO.p[n].gi.getRotation());
                            }                                    
                         }
                 } 
                   catch (Exception ex)
                   {    ex.printStackTrace();
                       }               
           } else
           {
               // For any other flavor accept stays false and the drag is rejected.
               System.out.println( "CDropTagetListener() Unknown flavor+"+tr );
           }
        return accept;
    }
   
    /**
     * A lighter check than isDragAcceptable: any of the three known flavors with a copy or move
     * action is enough.
     */
    public boolean isDropAcceptable(DropTargetDropEvent e) 
    {
        if ((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE)
            == 0) {
            return false;
        }
        boolean accept = false;
        if(e.isDataFlavorSupported(CTransferableTreePath.TREEPATH_FLAVOR))
        {
            accept = true;
        }
        else
        if(e.isDataFlavorSupported( DataFlavor.javaFileListFlavor) )
        {
            accept = true;
        }
        else
        if(e.isDataFlavorSupported( DataFlavor.stringFlavor) )
        {
            accept = true;
        }
        
        System.out.println( "CDropTargetListener isDropAcceptable "+accept);
        return accept;
    }

    
}

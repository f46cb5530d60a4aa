/*
 * Handles mouse and key input on the plate display and the tool-button canvas: picking the image
 * under the pointer, dragging images from the toolbar onto the plate or off it, reordering them in
 * batch (non-cdi) mode, resizing the auxiliary borders by dragging the plate edges, and measuring
 * distances with a ruler on empty plate space. mousePressed sorts each left press into an origin
 * code and stores grab offsets in dm.mnx and dm.nny. mouseDragged draws feedback for that origin,
 * and mouseReleased commits the change and records an undo entry. The handlers share origin,
 * dragg, drag (the resize-cursor code of the border zone), the ruler start point and the multSel
 * list, which the modifier flags set by keyPressed and keyReleased steer.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.io.CombineImages;
import com.dorviza.dfs.grapholas.Gui.io.LoadImage;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class MergeDisplayListener
   implements MouseListener, MouseMotionListener, KeyListener
{
	/**
	 * Codes stored in origin: TOOLB is a press on a toolbar tile, BLANK is right of the plate,
	 * PLATE is on a placed image, AUX is in an aux-border zone and EMPTYSPACE is on the plate
	 * where no image lies.
	 */
	public final int TOOLB=0,BLANK=1,PLATE=2,AUX=3,EMPTYSPACE=4;
	EnvironmentObject evo;
	SDisplay dp;
	GuiMain gui;
	DispMethods dm;
	/**
	 * Info window opened by a right press on an image; while it is non-null mousePressed ignores
	 * presses, and the right-button release disposes it and sets it back to null.
	 */
	public LenInfo linf=null;
	/**
	 * Classification of the latest left press using the codes above, or -1 when no zone applies;
	 * mouseDragged and mouseReleased branch on it.
	 */
	int origin;
	/**
	 * Set by mouseDragged once the pointer has moved more than 5 px and cleared on release; while
	 * it is true, mousePressed does not reset origin.
	 */
	boolean dragg=false;
	/**
	 * Tracks whether the hand cursor is shown, so that it is set once per press and restored to
	 * the default on release.
	 */
	boolean is_drag_Cursor;
	/**
	 * True while Control is held; it turns selection into toggling and makes a drop on the plate
	 * clone the image.
	 */
	boolean multi_sel;
	boolean alt_key=false;
	boolean shift_key=false;
	/**
	 * Press position, used by mouseDragged as the centre of the 5 px dead zone.
	 */
	int dr_st_x,dr_st_y;
	/**
	 * Indices of the selected images; removeMultipleSelection resets it to a single entry rather
	 * than emptying it.
	 */
	public Vector <Integer>multSel=null;
	/**
	 * Image or group position before the drag, handed to dp.positionChecker when the image is
	 * dropped.
	 */
	double old_x,old_y;
	boolean wasPositioned;
	/**
	 * Resize-cursor constant of the aux-border zone hit by the press, or -1; both showAuxDragged
	 * and auxMouseReleased switch on it.
	 */
	int drag=-1;
	/**
	 * Start point of a distance measurement, set only by a press on empty plate space and cleared
	 * by the next press or release.
	 */
	Point ruler;
//=============================================================================================
//=============================================================================================

    public MergeDisplayListener(GuiMain gui, SDisplay dp, EnvironmentObject evo, DispMethods dm)
    {
	this.dp=dp;
	this.evo=evo;
	this.gui=gui;
	this.dm=dm;
	alt_key=false;
    }

//=============================================================================================
//=============================================================================================

    private int getImageNr(MouseEvent e,JobObject jobO)
    {
       // Returns the toolbar tile index when the event comes from the toolbar canvas, the plate
       // item when x lies left of dm.getRxmax(), and -1 otherwise.
       int nr=-1;
       Point p=e.getPoint();
       Object o=e.getSource();
       if(o==gui.toolB.canvas)
         nr=gui.toolB.getTileItem(p,jobO);
       else if(p.x<dm.getRxmax())
         nr=getLenItem(jobO,p.x,p.y);
       return nr;
    }
//=============================================================================================
//=============================================================================================

    private void rightMousePressed(MouseEvent e,Point p,JobObject jobO,Graphics2D g2)
    {
       // Right press: it finds the image under the pointer and then either renames it or opens an
       // info window for it; when nothing is hit it clears an aux border or shows the background
       // info.
       int nr=-1;
       JobObject templ=null;
       Object o=e.getSource();
       boolean templItem=false;
       if(o==gui.toolB.canvas)
         nr=gui.toolB.getTileItem(p,jobO);
       else if(p.x<dm.getRxmax())
       {
         nr=getLenItem(jobO,p.x,p.y);
         //==Background Image
         if(nr<0 && jobO.template!=null)
         {
           templ=jobO.template;
           nr=getLenItem(templ,p.x,p.y);
           if(nr<0)
             templ=null;
           else
             templItem=true;
         }
       }
       if(nr>=0)
       {
         // Shift held while def.getKongActive() is true selects the label-renaming branch instead
         // of the info window.
         boolean shift=gui.mgk.shift;
         if(shift && gui.evo.def.getKongActive())
         {
           if(!gui.isManual)
             return;
           System.out.println("allow to change the Kongsberg-label-name nr="+nr);
           jobO.setImageNr(nr);
           removeMultipleSelection(nr);
           dp.showSelected(g2);
           // The prompt shows the file's base name. An image with a uniqueId gets only a message
           // box showing that id, while any other image gets an input box whose result replaces
           // its shortName.
           String[] txt=new String[2];
           txt[0]=gui.evo.blang.getMessage(400);
           txt[1]=Converter.getBaseName(jobO.p[nr].images);
           if(jobO.p[nr].uniqueId!=null)
           {
             txt=new String[3];
             txt[0]=gui.evo.blang.getMessage(684);
             txt[1]=gui.evo.blang.getMessage(685);
             txt[2]=jobO.p[nr].uniqueId;
             new Alarmbox(evo, gui,txt,Alarmbox.MESSAGE);
           }
           else
           {
             Alarmbox al=new Alarmbox(evo, gui,txt,Alarmbox.INPUT,null,jobO.p[nr].shortName,false);
             jobO.p[nr].shortName=al.result;
           }
           evo.ovl_key=false;
         }
         else
         {
           System.out.println("nr="+nr+" name="+jobO.p[nr].images+" imageHasLCInfo="+jobO.p[nr].imageHasLCInfo);
           // The info window is placed at the click point in screen coordinates: the component's
           // screen origin plus the event point, with the component bounds passed along as the
           // parent box.
           Component comp=e.getComponent();
           Point po=comp.getLocationOnScreen();
           Dimension d=comp.getSize();
           IBox parnt=new IBox(po.x,po.y,d.width,d.height);
           Par tpl=jobO.p[nr];
           if(templ!=null)
           {//==copy Par from template
             // tpl is a copy of the template's Par, so the images name written here does not change
             // the template entry.
             try
             {
               tpl=templ.p[nr].copyPar(templ.p[nr]);
             }catch(Exception ex){ex.printStackTrace();return;}
             tpl.images=templ.jFile;
             // The suffix is cut only when it occurs after position 0, so "a_cdi.tmpl" becomes "a"
             // while a name that begins with the suffix is left as it is.
             int n=tpl.images.indexOf("_cdi.tmpl");
             if(n>0)
               tpl.images = tpl.images.substring(0,n); //remove "_cdi.tmpl" in Par info
           }
           linf=new LenInfo(gui,tpl,new Point(po.x+p.x,po.y+p.y),parnt,templItem,jobO.getPlateName());
         }
	 // Events stay locked here; the right-button branch of mouseReleased unlocks them once the
	 // info window is disposed.
	 return;
       }
       // No image was hit: a press in an aux-border zone zeroes that border, and anywhere else the
       // background info is drawn.
       if(!rightAuxFrame(jobO,p))
         dm.createBackgroudInfo(gui.evo, gui, e, jobO,dp.getGraphics());
       gui.lockEvents(false);
     }

//=============================================================================================
//=============================================================================================

    public void mousePressed(MouseEvent e)
    {
       // Presses are ignored when there is no job, while an info window is open, or while inputs
       // are locked or engraving is running.
       JobObject jobO=gui.am.getActualJobObjectAndSetUI();
       if((jobO==null) || (linf!=null) || gui.lockAllInputs || gui.engraving)
          return;
       if((((jobO.NumberOfImages<1)?1:0)  & 0)!=0)
         return;
       gui.lockEvents(true);

       int no=-1;
       int nr=-1;
       Point p=e.getPoint();
       // The button state is kept in dp.button_now because mouseDragged and mouseReleased read the
       // button from it rather than from their own events.
       dp.button_now=e.getModifiers();
       Graphics2D g2=(Graphics2D)dp.getGraphics();
      //==right Mouse Button
      if((dp.button_now & dp.right_Button) >0)
      {
        rightMousePressed(e,p,jobO,g2);
        return;
      }
      //==left Mouse
      if(!gui.isManual)
      {
        gui.lockEvents(false);
        return;
      }
      dr_st_x=p.x;
      dr_st_y=p.y;
      // A new press forgets the previous origin unless a drag is still marked as running.
      if(dragg==false)
        origin=-1;
      dp.requestFocus();
      boolean invalidToolbar=false;
      // Only in cdi mode can toolbar tiles be picked up; otherwise origin starts at -1 and only
      // plate zones are checked.
      if(dp.cdi)
      {
        if(e.getSource()==gui.toolB.canvas)
        {
          no=gui.toolB.getTileItem(p,jobO);
          if(no>=0)
          {
            if(!is_drag_Cursor)
            {
              gui.toolB.canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
              is_drag_Cursor=true;
            }
            jobO.setImageNr(no);
            // A plain click makes the tile the only selection, while Control or Shift adds it
            // through addToMultipleSelection.
            if(!multi_sel && !shift_key)
              removeMultipleSelection(no);
            else
              addToMultipleSelection(no,jobO);
            dp.showSelected(g2);
            origin=TOOLB;
            // With mnx 0 and nny equal to the tile height, the offset computed in mouseDragged is
            // 0, so the drag outline hangs from the pointer at its top-left corner.
            dm.mnx=0;
            dm.nny=jobO.p[no].rh;
            if(jobO.p[no].gi.isMaster)
              dm.nny=jobO.p[no].gh;
            // The placed state before the drag is kept so the drop can tell a move from a first
            // placement.
            wasPositioned=jobO.p[no].gi.isPositioned();
          }
          else
            invalidToolbar=true;
        }
      }
      else
        origin=-1;
      // A press on the toolbar that missed every tile is not classified further. Other presses are
      // tested for an aux-border zone first, then for the plate (left of its right edge) and then
      // for the blank area to the right.
      if(origin!=TOOLB && !invalidToolbar)
      {
        if(!isAuxFrame(jobO,p))
        {
          if(p.x<dm.getMinx()+dm.getRxmax())
            origin=pressedOnPlate(jobO,p);
          else
            origin=BLANK;
        }
      }
      // Keeps the side list's selected row in line with the image picked on the display.
      if(gui.rol.lend!=null)
      {
        gui.rol.lend.model.setSelectedImageIndex(jobO.getImageNr(),jobO);
        gui.rol.setActual(jobO);
      }
      gui.am.setActualJobObjectAndSetUi(jobO);
      gui.lockEvents(false);
    }

//=============================================================================================
//=============================================================================================
                   /**rightMouseClick into the auxframe sets the auxborder to zero*/
    private boolean rightAuxFrame(JobObject jobO,Point p)
    {
      // Right-click variant of the zone test. It uses the full plate rectangle and ignores current
      // border widths, clears the border or borders of the zone hit (a corner clears two), returns
      // false for the centre and redraws the plate only on a hit.
      if(!gui.evo.dProp.enableAuxBorders)
         return false;
      int left=dm.getMinx();
      int right=dm.getMinx()+dm.getRxmax();
      int top=dm.getMiny();
      int bottom=dm.getMiny()+dm.getRymax();
      boolean hit=true;
      if(p.x<=left)
      { //west
        if(p.y<=top)
        {//north
          jobO.setAux_left(0);
          jobO.aux_top=0;
        }
        else if(p.y<=bottom)
           jobO.setAux_left(0);
        else
        {//south
          jobO.setAux_left(0);
          jobO.aux_bottom=0;
        }
      }
      else if(p.x<=right)
      { //center
        if(p.y<=top)
           jobO.aux_top=0;
        else if(p.y<=bottom)
           hit=false;
        else
           jobO.aux_bottom=0;
      }
      else
      { //right
        if(p.y<=top)
        {
          jobO.aux_top=0;
          jobO.aux_right=0;
        }
        else if(p.y<=bottom)
          jobO.aux_right=0;
        else
        {
          jobO.aux_bottom=0;
          jobO.aux_right=0;
        }
      }
      if(hit)
        dp.mach(jobO,null);
      return hit;
    }
//=============================================================================================
//=============================================================================================

    private boolean isAuxFrame(JobObject jobO,Point p)
    {
      if(!gui.evo.dProp.enableAuxBorders)
        return false;
      // The zone edges are moved inward by the current border widths in display pixels, so a press
      // on an existing border counts as a border hit. For example, minx 20 and au_top 15 give a
      // top edge of 35.
      int left=dm.getMinx()+jobO.getAu_left();
      int right=dm.getMinx()+dm.getRxmax()-jobO.au_right;
      int top=dm.getMiny()+jobO.au_top;
      int bottom=dm.getMiny()+dm.getRymax()-jobO.au_bottom;

      // drag gets the resize cursor of the compass zone; only the centre leaves it at -1, and only
      // a hit sets origin to AUX.
      drag=-1;
      if(p.x<=left)
      {//west
        if(p.y<=top)
          drag=Cursor.NW_RESIZE_CURSOR; //northwest
        else if(p.y<=bottom)
          drag=Cursor.W_RESIZE_CURSOR; //west
        else
          drag=Cursor.SW_RESIZE_CURSOR; //southwest
      }
      else if(p.x<=right)
      {//center
        if(p.y<=top)
          drag=Cursor.N_RESIZE_CURSOR; //north
        else if(p.y<=bottom)
          drag=-1;
        else
          drag=Cursor.S_RESIZE_CURSOR; //south
    }else
      {//east
        if(p.y<=top)
          drag=Cursor.NE_RESIZE_CURSOR; //northeast
        else if(p.y<=bottom)
          drag=Cursor.E_RESIZE_CURSOR; //east
        else
          drag=Cursor.SE_RESIZE_CURSOR; //southeast
      }
      if(drag>=0)
         origin=AUX;
      return drag>=0;
    }
//=============================================================================================
//=============================================================================================
    private void showAuxDragged(Graphics g,JobObject jobO,Point pn)
    {
      // abs is the pointer relative to the plate's top-left corner and border holds the inner far
      // edges; each case updates the display-pixel widths au_* and draws a guide line at the
      // pointer.
      Point frame=new Point(dm.getMinx(),dm.getMiny());
      Point dim=new Point(dm.getRxmax(),dm.getRymax());
      Point border=new Point(dim.x-jobO.au_right,dim.y-jobO.au_bottom);
      Point abs=new Point(pn.x-frame.x,pn.y-dm.getMiny());
      switch(drag)
      {//==calc technical width and draw the black anchors
        case Cursor.N_RESIZE_CURSOR: //north
          // Top border: above the plate it becomes 0. Inside, it takes abs.y only while that stays
          // above the bottom border, so with minY 50 and pointer y 80 au_top becomes 30; past that
          // limit the last value is kept.
          if(abs.y<0)
            jobO.au_top=0;
          else if(abs.y>=0 && abs.y<border.y)
            jobO.au_top=abs.y;
          if(jobO.au_top<0)jobO.au_top=0;
          g.drawLine(frame.x,pn.y,frame.x+dim.x-1,pn.y);
          break;
        case Cursor.NE_RESIZE_CURSOR: //northeast
          if(abs.y<0)
            jobO.au_top=0;
          else if(abs.y>=0 && abs.y<border.y)
            jobO.au_top=abs.y;
          if(jobO.au_top<0)jobO.au_top=0;
          g.drawLine(frame.x,pn.y,frame.x+dim.x-1,pn.y);
          //auRight<-------abs.x---------auLeft-->
          //auRight------abs.x--------auLeft------>
          if(abs.x>frame.x+dim.x+dp.frx)
          {
            abs.x=dim.x+dp.frx;
            pn.x=frame.x+abs.x;
            jobO.au_right=0;
          }
          else if(abs.x<=dim.x && abs.x>jobO.getAu_left())
            jobO.au_right=dim.x-abs.x;
          if(jobO.au_right<0)jobO.au_right=0;
          g.drawLine(pn.x,frame.y,pn.x,frame.y+dim.y-1);
          break;
        case Cursor.NW_RESIZE_CURSOR: //northwest
          if(abs.y<0)
            jobO.au_top=0;
          else if(abs.y>=0 && abs.y<border.y)
            jobO.au_top=abs.y;
          if(jobO.au_top<0)jobO.au_top=0;
          g.drawLine(frame.x,pn.y,frame.x+dim.x-1,pn.y);
          // Left border: left of the plate it becomes 0; otherwise it takes abs.x only while that
          // lies left of the right border's inner edge.
          if(abs.x<0)
            jobO.setAu_left(0);
          else if(pn.x>=0 && abs.x<border.x)
              jobO.setAu_left(abs.x);
          if(jobO.getAu_left()<0)
            jobO.setAu_left(0);
          g.drawLine(pn.x,frame.y,pn.x,frame.y+dim.y-1);
          break;
        case Cursor.S_RESIZE_CURSOR: //south
          // Bottom border: below the plate it becomes 0; otherwise it is dim.y-abs.y while the
          // pointer stays below the top border, so dim.y 300 and abs.y 260 give 40.
          if(abs.y>dim.y)
            jobO.au_bottom=0;
          else if(abs.y<=dim.y && abs.y>jobO.au_top)
            jobO.au_bottom=dim.y-abs.y;
          if(jobO.au_bottom<0)jobO.au_bottom=0;
          g.drawLine(frame.x,pn.y,frame.x+dim.x-1,pn.y);
          break;
        case Cursor.SE_RESIZE_CURSOR: //southeast
          if(abs.y>dim.y)
            jobO.au_bottom=0;
          else if(abs.y<=dim.y && abs.y>jobO.au_top)
            jobO.au_bottom=dim.y-abs.y;
          if(jobO.au_bottom<0)jobO.au_bottom=0;
          g.drawLine(frame.x,pn.y,frame.x+dim.x-1,pn.y);
          if(abs.x>frame.x+dim.x+dp.frx)
          {
            abs.x=dim.x+dp.frx;
            pn.x=frame.x+abs.x;
            jobO.au_right=0;
          }
          else if(abs.x<=dim.x && abs.x>jobO.getAu_left())
            jobO.au_right=dim.x-abs.x;
          if(jobO.au_right<0)
            jobO.au_right=0;
          g.drawLine(pn.x,frame.y,pn.x,frame.y+dim.y-1);
          break;
        case Cursor.SW_RESIZE_CURSOR: //southwest
          if(abs.y>dim.y)
            jobO.au_bottom=0;
          else if(abs.y<=dim.y && abs.y>jobO.au_top)
            jobO.au_bottom=dim.y-abs.y;
          if(jobO.au_bottom<0)jobO.au_bottom=0;
          g.drawLine(frame.x,pn.y,frame.x+dim.x-1,pn.y);
          if(abs.x<0)
             jobO.setAu_left(0);
          else if(pn.x>=0 && abs.x<border.x)
             jobO.setAu_left(abs.x);
          if(jobO.getAu_left()<0)jobO.setAu_left(0);
          g.drawLine(pn.x,frame.y,pn.x,frame.y+dim.y-1);
          break;
        case Cursor.W_RESIZE_CURSOR: //west, abs.y does not matter
          if(abs.x<0)
             jobO.setAu_left(0);
          else
          {
            if(pn.x>=0 && abs.x<border.x)
              jobO.setAu_left(abs.x);
          }
          if(jobO.getAu_left()<0)
          {
            jobO.setAu_left(0);
          }
          g.drawLine(pn.x,frame.y,pn.x,frame.y+dim.y-1);
          break;
        case Cursor.E_RESIZE_CURSOR: //east, abs.y does not matter
          if(abs.x>frame.x+dim.x+dp.frx)
          {
            abs.x=dim.x+dp.frx;
            pn.x=frame.x+abs.x;
            jobO.au_right=0;
          }
          else if(abs.x<=dim.x && abs.x>jobO.getAu_left())
            jobO.au_right=dim.x-abs.x;
          if(jobO.au_right<0)jobO.au_right=0;
          g.drawLine(pn.x,frame.y,pn.x,frame.y+dim.y-1);
          break;
      }
    }

//=============================================================================================
//=============================================================================================
    private void auxMouseReleased(JobObject jobO)
    {
      // Converts the display-pixel widths changed by the drag into job units by dividing by the
      // display scale. Only the sides belonging to the drag code are written, so scale 2 and
      // au_top 30 give aux_top 15.
      switch(drag)
      {//==translate the raw X/Y coord to correct width
        case Cursor.N_RESIZE_CURSOR: //north
          jobO.aux_top=jobO.au_top/evo.getScale();
          break;
        case Cursor.NE_RESIZE_CURSOR: //northeast
          jobO.aux_top=jobO.au_top/evo.getScale();
          jobO.aux_right=jobO.au_right/evo.getScale();
          break;
        case Cursor.NW_RESIZE_CURSOR: //northwest
          jobO.aux_top=jobO.au_top/evo.getScale();
          jobO.setAux_left(jobO.getAu_left()/evo.getScale());
          break;
        case Cursor.S_RESIZE_CURSOR: //south
          jobO.aux_bottom=jobO.au_bottom/evo.getScale();
          break;
        case Cursor.SE_RESIZE_CURSOR: //southeast
          jobO.aux_bottom=jobO.au_bottom/evo.getScale();
          jobO.aux_right=jobO.au_right/evo.getScale();
          break;
        case Cursor.SW_RESIZE_CURSOR: //southwest
          jobO.aux_bottom=jobO.au_bottom/evo.getScale();
          jobO.setAux_left(jobO.getAu_left()/evo.getScale());
          break;
        case Cursor.W_RESIZE_CURSOR: //west
          jobO.setAux_left(jobO.getAu_left()/evo.getScale());
          System.out.println("auxMouseReleased WEST jobO.aux_left="+jobO.getAux_left());
          break;
        case Cursor.E_RESIZE_CURSOR: //east
          jobO.aux_right=jobO.au_right/evo.getScale();
      }
    }
//=============================================================================================
//=============================================================================================
    private String auxTranslateCode(int drag)
    {
      // Maps a resize-cursor code to its compass name; -1 and any other code give an empty string.
      String tmp="";
      switch(drag)
      {//==name of the drag code
        case Cursor.NE_RESIZE_CURSOR:
          tmp="NORTHEAST";
          break;
        case Cursor.N_RESIZE_CURSOR:
          tmp="NORTH";
          break;
        case Cursor.NW_RESIZE_CURSOR:
          tmp="NORTHWEST";
          break;
        case Cursor.S_RESIZE_CURSOR:
          tmp="SOUTH";
          break;
        case Cursor.SE_RESIZE_CURSOR:
          tmp="SOUTHEAST";
          break;
        case Cursor.SW_RESIZE_CURSOR:
          tmp="SOUTHWEST";
          break;
        case Cursor.W_RESIZE_CURSOR:
          tmp="WEST";
          break;
        case Cursor.E_RESIZE_CURSOR:
          tmp="EAST";
      }
      return tmp;
    }
//=============================================================================================
//=============================================================================================

    private int pressedOnPlate(JobObject jobO,Point p)
    {
        // A press on an image selects it and records the grab offsets; a press on empty plate
        // space starts a ruler measurement instead.
        ruler=null;
        int no;
        if((no=getLenItem(jobO,p.x,p.y))>=0)
        {
          if(!is_drag_Cursor)
          {
            dp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            is_drag_Cursor=true;
          }
          jobO.setImageNr(no);
          Graphics g=dp.getGraphics();
          // Copying the offscreen image back to the screen erases feedback drawn earlier.
          if(dp.offImage!=null)
            g.drawImage(dp.offImage,0,0,dp);
          // dm.mnx is the pointer's distance from the item's left edge and dm.nny its distance
          // from the bottom edge, since ximg_pos/yimg_pos give the bottom-left corner in screen
          // pixels. For example yimg_pos 300 and pointer y 260 give nny 40.
          if(dp.cdi)
          {
            if(jobO.p[no].gi.isMaster)
            {
              dm.mnx=p.x-jobO.p[no].xgroup_pos;
              dm.nny=jobO.p[no].ygroup_pos-p.y;
            }
            else
            {
              dm.mnx=p.x-jobO.p[no].ximg_pos;
              dm.nny=jobO.p[no].yimg_pos-p.y;
            }
          }
          else{
            // In batch mode getLenItem has left dm.nx at the right edge of the image hit, so mnx
            // is measured from that edge.
            dm.mnx=p.x-dm.nx;
          }
          // With Control held the image is toggled in multSel; otherwise it becomes the only
          // selection.
          origin=PLATE;
          if(alt_key & false)
            ;
          else if(multi_sel)
            addToMultipleSelection(no,jobO);
          else
            removeMultipleSelection(no);
          wasPositioned=jobO.p[no].gi.isPositioned();
          // A master image stands for its group, so the group's plate position is saved instead of
          // the image's own position.
          if(jobO.p[no].gi.isMaster)
          {
            old_x=jobO.p[no].group_on_plate_x;
            old_y=jobO.p[no].group_on_plate_y;
          }
          else
          {
            DPoint old=jobO.p[no].gi.getPosition();
            old_x=old.getX().doubleValue();
            old_y=old.getY().doubleValue();
          }
        }
        else
        {
          // dm.nx and dm.ny hold the press point, and ruler marks where the distance line starts.
          origin=EMPTYSPACE;
          dm.nx=p.x;
          dm.ny=p.y;
          ruler=new Point(p.x,p.y);
        }
        // Alt together with the debug property flips the display of cut lines and redraws the
        // plate.
        if(alt_key && gui.evo.dProp.xlDebug && dp.adp.lines!=null)
        {
          dp.adp.showCut=!dp.adp.showCut;
          dp.mach();
        }
        return origin;
    }
//=============================================================================================
//=============================================================================================
    private void batchMouseReleased(JobObject jobO,int no,double mousex)
    {
      // Batch mode lays images side by side, so x walks the left edge of each image by adding up
      // their widths. A drop within 10 px of an edge inserts the selected image there, and a drop
      // inside another image's span exchanges it via exchangeEntry at n-1.
      int n;
      double x=0;
      boolean flg=false;

      // Example: widths 100, 100, 100, selected image 0 and mousex 250. At n=2 the edge x is 200,
      // which is outside 190 to 210, but 250 lies inside 200 to 300, so exchangeEntry is called
      // with index 1.
      for(n=0;n<jobO.NumberOfImages;n++)
      {//==find the right insert point for actual image
        if((mousex>x-10) && (mousex<x+10) )
        {//==insert or exchange entry
          if(n!=no && n-1!=no)
          {//insert old at the new position in table
            jobO.setImageNr(new MainMethods().insertEntry(jobO.p,n-1,jobO.getImageNr(),jobO.NumberOfImages));
            flg=true;
          }
        }
        else if((mousex>x) && (mousex<x+jobO.p[n].rw))
        {
          if(no!=n)
          {
            jobO.setImageNr(new MainMethods().exchangeEntry(jobO.p,n-1,jobO.getImageNr(),jobO.NumberOfImages));
            flg=true;
          }
        }
        x+=jobO.p[n].rw;
      }
      // A drop past the right end of the last image inserts the selected image at the end.
      if(!flg && mousex>x)
      {
        jobO.setImageNr(new MainMethods().insertEntry(jobO.p,n-1,jobO.getImageNr(),jobO.NumberOfImages));
        flg=true;
      }
      // Only a change in order rebuilds the list model and the whole plate; otherwise the
      // offscreen copy is redrawn to remove the drag outline.
      if(flg)
      {
        if(gui.rol.lend!=null)
        {
          gui.rol.lend.model.setValues(jobO);
        }
        dp.mach();
      }
      else
      {
        Graphics g=dp.getGraphics();
        if(dp.offImage!=null)
          g.drawImage(dp.offImage,0,0,dp);
      }
    }
//=============================================================================================
//=============================================================================================

    public void mouseReleased(MouseEvent e)
    {
        // A release ends any ruler measurement and hides its tooltip.
        ruler=null;
        if(dp.mytt!=null)
          dp.mytt.disposeTip();
        JobObject jobO=gui.am.getActualJobObjectAndSetUI();
        if((((jobO.NumberOfImages<1)?1:0)  & 0)!=0 )
          return;
        // The right release closes the info window and any help, resets the button state and
        // unlocks the events left locked by rightMousePressed.
        boolean rightB=(dp.button_now & dp.right_Button) >0;
        Graphics2D gra=(Graphics2D)dp.getGraphics();
        if(rightB)
        {
          if(linf!=null)
          {
            linf.dispose();
            linf=null;
          }
          if(dm.hlp!=null)
            dm.hlp.stopHelp();
          dp.button_now=0;
          if(dp.offImage!=null)
            gra.drawImage(dp.offImage,0,0,dp);
          dp.showSelected(gra);
          gui.lockEvents(false);
          return;
        }
        if(!gui.isManual)
          return;
        gui.lockEvents(true);
        dp.button_now=0;
        Point o,p=e.getPoint();
        if(e.getSource()==this)
           o=e.getPoint();
        else
        o=p;
        // Redrawing the toolbar canvas from its offscreen copy removes the tile outline drawn
        // while dragging.
        if(dp.cdi)
        {//==remove image from Tool_Button_Bar
          Graphics g=gui.toolB.canvas.getGraphics();
          g.drawImage(gui.toolB.canvas.offImage,0,0,gui.toolB.canvas);
        }
        int no=jobO.getImageNr();
        jobO.p[no].isDragged=false;
        // The undo entry is created before anything moves, so it holds the old state; it is added
        // to the undo list only when valid is set.
        MergeUndoObject mo=gui.muh.createMoveObject(jobO); //create a new Undo-Entry
        boolean valid=false;
        if(!dp.cdi)
        {
          int mousex=p.x-dm.getMinx();
          batchMouseReleased(jobO,no,mousex);
          dp.showSelected(gra);
        }
        else
        {
          // A drag that started on the toolbar and ends at a non-negative x in its coordinates
          // places nothing; the screen is restored and the method returns.
          if(origin==TOOLB && p.x>0)
          {//==Image from Cut was dropped into the toolbutton bar
             dragg=false;
             jobO.p[no].isDragged=false;
             Graphics g=dp.getGraphics();
             if(dp.offImage!=null)
             {
               g.drawImage(dp.offImage,0,0,dp);
               dp.showSelected(gra);
             }
             gui.lockEvents(false);
             return;
          }
          // A negative x from the toolbar canvas is mapped into display coordinates by adding the
          // display width; for example width 800 and x -50 give 750.
          if(p.x<0)
             p.x=dp.getSize().width+p.x;
          if(origin==AUX)
          {
            auxMouseReleased(jobO);
            dp.mach();
          }
          else if(origin==PLATE && dragg && p.x>dm.getRxmax()+dm.getMinx() && o.x>0)
          {//==move image off the plate
           jobO.setEdit(true);
           jobO.p[no].gi.setPositioned(false);
           jobO.addSetPos(no,false);
           gui.evo.dfsI.imageUnPlaced(no); //send unplaced state to feeder
           if(jobO.p[no].gi.isMaster)
           {
             dm.dropMasterOffPlate(jobO, no);
           }
           dp.mach();
           gui.toolB.canvas.mach();
           if(gui.rol.lend!=null)
             gui.rol.lend.model.setPosition(no,jobO);
           gui.rol.pTPanel.recalulateEnergy(jobO);
           valid=true;
          }
          else if(((origin==TOOLB || origin==PLATE) && dragg) &&
                  (p.x<dm.getRxmax()+dm.getMinx() || o.x<0))
          {//==drop image on plate
            dropImageOnPlate(jobO,no,p);
            valid=true;
          }
          else
          {
            Graphics g=dp.getGraphics();
            if(dp.offImage!=null)
              g.drawImage(dp.offImage,0,0,dp);
          }
        }
        dp.repaint();
        if(gui.rol.lend!=null)
          gui.rol.setActual(jobO);
        // The drag state and cursors are reset on every left release that gets this far, whether
        // or not anything moved.
        dragg=false;
        jobO.p[no].isDragged=false;
        if(is_drag_Cursor)
        {
          dp.setCursor(Cursor.getDefaultCursor());
          if(gui.evo.dProp.Cdi_Plate)
            gui.toolB.canvas.setCursor(Cursor.getDefaultCursor());
          is_drag_Cursor=false;
        }
        if(valid)
        {
          gui.muh.addObject(mo); //add the current object to Undo-List
          gui.muh.setActualMoveObject(mo,jobO);
        }
        gui.lockEvents(false);
    }

//=============================================================================================
//=============================================================================================
    public void dropImageOnPlate(JobObject jobO,int no,Point p)
    {
       System.out.println("dropImageOnPlate() Drop on Plate: p="+p+" multi_sel="+multi_sel);
       // nnx is the part of the image (or group for a master) to the right of the grab point and
       // is used to test the right margin.
       int nnx;
       if(jobO.p[no].gi.isMaster)
       {
         nnx=jobO.p[no].gw-dm.mnx;
         int mny=jobO.p[no].gh-dm.nny;
       }
       else
       {
         nnx=jobO.p[no].rw-dm.mnx;
         int mny=jobO.p[no].rh-dm.nny;
       }
       //==check the ypos
       int posy;
       // posy is the height of the image's bottom edge above the plate origin, and p.y+nny is that
       // edge on screen. With origin.y 500, pf_bottom 10, p.y 460 and nny 20 the edge is at 480,
       // which stays within 490, so posy is 20.
       if(p.y+dm.nny>dm.getOrigin().y-jobO.pf_bottom)
          posy=jobO.pf_bottom;
       else
          posy=dm.getOrigin().y-(p.y+dm.nny);
       //==check the xpos
       int posx;
       // An image crossing the right margin is placed flush with it: posx is rxmax minus the width
       // minus pf_right.
       if((p.x+nnx)>dm.getRxmax()+dm.getMinx()-jobO.pf_right && p.x>0) //gui.toolB.canvas x<0
       {//Image is over the X-origin
         if(jobO.p[no].gi.isMaster)
           posx=dm.getRxmax()-jobO.p[no].gw-jobO.pf_right;
         else
           posx=dm.getRxmax()-jobO.p[no].rw-jobO.pf_right;
       }
       else
       {
         // Otherwise posx is the grab-corrected distance from the plate's left edge; a
         // non-positive x gives 0, and anything left of pf_left is raised to it.
         if(p.x>0)
           posx=(p.x-dm.getMinx())-dm.mnx;
         else
           posx=0;
       }
       if(posx<jobO.pf_left)
         posx=jobO.pf_left;
       //==set posx/posy by height
       int height;
       if(jobO.p[no].gi.isMaster)
         height=jobO.p[no].gh;
       else
         height=jobO.p[no].rh;
       // If the image would reach above the top margin, posy is lowered so that its top edge sits
       // on the margin.
       int eff_h=dm.getRymax()-jobO.pf_top;
       if(posy+height>eff_h)
         posy=eff_h-height;
       System.out.println("dropImageOnPlate() Drop on Plate: posx="+posx+" posy="+posy);
       double real_x=0,real_y=0;
       //==check the best DrumEntry
       DrumEntry de=gui.evo.getSelectedDrum(jobO);
       boolean isPremountDrum=false;
       if(de!=null)
          isPremountDrum=(de.getDrumType()&0x40)>0;
       boolean isPreMountMother=jobO.p[no].isPreMountMother();
       boolean isPreMountChild=jobO.p[no].isPreMountChild();
       boolean usable=true;
       boolean isPChildPositioned=jobO.isPChildPositioned(no);
       boolean isPMotherPositioned=jobO.isPMotherPositioned(no);
       boolean framePlotError=false;
       boolean tif8bitError=false;
       boolean premountSizeError=false;
       // On a premount drum only premount images fit. A mother is positioned by findPremountPos
       // after the plate size is taken from the drum, which needs its children unplaced and
       // suiteNo other than 6. A child is placed at the drop point and must pass the frame test
       // while its mother is unplaced. Any other image is unusable.
       if(isPremountDrum)
       {//--premount drum selected
         if(isPreMountMother)
         {
           if(!isPChildPositioned && evo.suiteNo!=6)
           {
             gui.mtb.model.cm[1].setSelectedIndex(0);
             jobO.setPlateHeight(de.getYsize());
             jobO.setPlateWidth(de.getXsize());
             DisplayRules dr=new DisplayRules(gui,gui.evo,gui);
             DPoint pos=dr.findPremountPos(jobO,no);
             if(pos==null)
             {
               premountSizeError=true;
               usable=false;
             }
             else
             {
               real_x=pos.getX().doubleValue();
               real_y=pos.getY().doubleValue();
             }
             dr=null;
           }
           else
             usable=false;
         }
         else if(isPreMountChild)
         {
           if(!isPMotherPositioned && gui.evo.hasKongsberg())
           {
             gui.mtb.model.switchToPremountWF(); //switch Kongsberg to Premount
             // Display pixels become job units by dividing by the scale, so posx 200 at scale 2
             // gives 100.
             real_x=posx/evo.getScale();
             real_y=posy/evo.getScale();
             usable=evo.premountFrameOk(jobO,no); //for plot test
             framePlotError=!usable;
             if(usable && jobO.isMixedPmChild(no))
               usable=false;
           }
           else
             usable=false;
         }
         else
            usable=false;
       }   
       else
       {
         // On a normal drum only images that are neither premount mothers nor children can be
         // placed.
         if(!isPreMountMother && !isPreMountChild)
         {
           real_x=posx/evo.getScale();
           real_y=posy/evo.getScale();
         }
         else
           usable=false;
       }
       boolean doClone=false;
       // A Control-drop of an image that validImage accepts places a clone. The same file is
       // loaded again through LoadImage with reuseGif set for the load, the original's placement
       // info is copied, and the new entry is placed instead of the original.
       if(multi_sel && validImage(jobO.p[no]))
       {
         boolean copy=false;
         if(true && copy)
         {
           int next=jobO.NumberOfImages;
           try
           {
             jobO.p[next]=jobO.p[no].copyPar(jobO.p[no]);
             no=next;
             jobO.NumberOfImages++;
           }catch(Exception e){};
         }
         else
         {
           LoadImage li=new LoadImage(gui, evo,gui,jobO,true,false,true);
           boolean ru=evo.dProp.reuseGif;
           evo.dProp.reuseGif=true;
           boolean move=false;
           int before=jobO.NumberOfImages;
           try
           {
             String sDir=jobO.p[no].ipath; //path of the original image
             GFileObject[] gfo =new GFileObject[1];
             gfo[0] = new GFileObject(Converter.getFileName(jobO.p[no].images), 0L, false, " ");
             boolean isPP=false;
             li.doStart(sDir, gfo, null, false, isPP, false,false);
           }catch(Exception ex){ex.printStackTrace();}
           // If loading added no entry, the flag is restored and nothing is placed.
           if(jobO.NumberOfImages<=before)
           {
             evo.dProp.reuseGif=ru;
             dp.mach();
             return;
           }
           int next=jobO.NumberOfImages-1;
           try
           {
             jobO.p[next].gi=jobO.p[no].gi.copy();
             doClone=true;
           }catch(Exception e){};
           no=next;
           wasPositioned=false; //prevent to double test this images bounds
           evo.dProp.reuseGif=ru;
         }
         removeMultipleSelection(no); 
       }
       // The position is set even for an unusable drop; the branches below then take the placed
       // state back.
       if(jobO.p[no].gi.isMaster)
       {
         jobO.p[no].group_on_plate_x=real_x;
         jobO.p[no].group_on_plate_y=real_y;
       }
       else
         jobO.p[no].gi.setPosition(real_x, real_y);
       jobO.p[no].gi.setPositioned(true);
       jobO.addSetPos(no,true); 
       // Images with a uniqueId get their font frame set through the font panel, which returns the
       // job object used from here on.
       if(jobO.p[no].uniqueId!=null)
          jobO=gui.rol.flPanel.setFrameForFont(jobO,no,false);
       if(!usable)
       {//message usable
         gui.mess.setMessage(gui.evo.blang.getMessage(522), 1, 5);
         String[] txt = new String[3];
         txt[0] = gui.evo.blang.getMessage(522);
         // The first line is the general warning, replaced by a more specific one for an 8-bit
         // TIFF or premount size error; a frame plot error adds two detail lines.
         if(framePlotError)
         {
           txt[1] = gui.evo.blang.getMessage(568);
           txt[2] = gui.evo.blang.getMessage(569);
         }
         else if(tif8bitError)
           txt[0] = gui.evo.blang.getMessage(648);
         else if(premountSizeError)
           txt[0] = gui.evo.blang.getMessage(687);
         new Alarmbox(evo, gui,txt,Alarmbox.MESSAGE);
         jobO.p[no].gi.setPositioned(false);
         jobO.addSetPos(no,false);
       }
       else
       {
         // A usable drop must also pass the size check, or it is unplaced with a message.
         DisplayRules dr=new DisplayRules(gui,gui.evo,gui);
         if(!dr.sizeCheck(jobO,no))
         {
           gui.mess.setMessage(gui.evo.blang.getMessage(75), 1, 5);
           String[] txt = new String[2];
           txt[0] = gui.evo.blang.getMessage(75);
           new Alarmbox(evo, gui,txt,Alarmbox.MESSAGE);
           jobO.p[no].gi.setPositioned(false);
           jobO.addSetPos(no,false);
         }
       }
       // A clone that ends up off the plate is deleted, and the selection moves one index back,
       // not below 0: index 0 gives -1, which is set back to 0.
       boolean onPlate=dp.positionChecker(no, old_x, old_y,wasPositioned);
       if(!onPlate && doClone) //clone was dropped outside the plate
       {
          MainMethods mm=new MainMethods();
	  int []nos=new int[1];
	  nos[0]=no;
	  jobO.p=mm.deleteEntry(gui.am,jobO.p,nos,jobO.NumberOfImages,jobO.getImageDistance(),false);
          jobO.NumberOfImages=mm.maxN;
          mm=null;
          no=jobO.getImageNr();
          if(--no<0)no=0;
          jobO.setImageNr(no);
       }
       if(jobO.p[no].gi.isMaster)
       {//==Correct the group position
         dm.setMasterPosition(jobO,no);
       }
       // The plate is selected again in the energy panel when the highest image resolution differs
       // from the one seen before.
       double res[]=CombineImages.findMinMaxresolution(jobO.p,jobO.NumberOfImages);
       if((jobO.isEnergySelect | true) && dp.oldMaxRes!=res[0])
       {
         dp.oldMaxRes=res[0];
         gui.rol.pTPanel.doSelectPlate(jobO.getPlateName(),jobO);
       }
       jobO.newImage=no;
       gui.evo.setKnife(jobO,gui.evo.def.finalFrame);
       dp.mach();
       // The placement is sent as a set-position command and reported to the feeder as placed or
       // unplaced.
       gui.gb.addSetPosCommand(jobO.p[no].gi.getPosition(),
				jobO.p[no].gi.isPositioned(),no);

       if(jobO.p[no].gi.isPositioned())
         gui.evo.dfsI.imagePlaced(no); //send state to feeder
       else
         gui.evo.dfsI.imageUnPlaced(no); //send state to feeder
       jobO.setEdit(true);
    }

//=============================================================================================
//=============================================================================================
    public void mouseEntered(MouseEvent e)
    {
    }

//=============================================================================================
//=============================================================================================
    public void mouseExited(MouseEvent e)
    {
    }

//=============================================================================================
//=============================================================================================
    public void mouseClicked(MouseEvent e)
    {
       // A double click on an image opens its view, with the gui disabled while the view runs, but
       // not while engraving.
       int no,n=e.getClickCount();
       JobObject jobO=gui.am.getActualJobObjectAndSetUI();
       no=getImageNr(e,jobO);
       if((n>1) && no>=0 && !gui.engraving)
       {//==double clicked
         gui.setEnable(false,jobO);
         jobO.setImageNr(no);
         gui.mtb.doView(jobO);
         dp.mach();
         gui.setEnable(true,jobO);
       }
    }
    public int drag_no=-1;
//=============================================================================================
//=============================================================================================

    public void mouseDragged(MouseEvent e)
    {
       // Only left-button drags in manual mode are handled, and moves within 5 px of the press in
       // both directions are ignored; a press at (100,100) moved to (104,103) draws nothing.
       if(!gui.isManual || gui.lockAllInputs)
         return;
       JobObject jobO=gui.am.getActualJobObjectAndSetUI();
       if((dp.button_now & dp.left_Button)==0)
          return;
       Point p=e.getPoint();
       boolean flg=true;
       int no=jobO.getImageNr();
       if(  Math.abs(dr_st_x-p.x)<=5 && Math.abs(dr_st_y-p.y)<=5)
         return;
       // On the first real move the image is marked as dragged unless Control is held or the press
       // was on empty space or unclassified; the plate is redrawn to show that state.
       if(!jobO.p[no].isDragged)
       {
         jobO.p[no].isDragged=!multi_sel;
         if(origin==EMPTYSPACE || origin<0)
           jobO.p[no].isDragged=false;
         if(jobO.p[no].isDragged && origin!=AUX)
            dp.mach();
       }
       dragg=true;
       gui.lockEvents(true);
       if(dp.cdi)
       {
         // While dragging from the toolbar, the tile outline follows the pointer there too. A
         // negative x is converted into display coordinates, and flg becomes false to show that
         // the pointer has left the toolbar.
         if(origin==TOOLB)
         {
           Graphics g=gui.toolB.canvas.getGraphics();
           g.drawImage(gui.toolB.canvas.offImage,0,0,gui.toolB.canvas);
           g.draw3DRect(p.x,p.y,jobO.p[no].getTileWidth(),jobO.p[no].getTileHeight(),true);
           if(p.x<0)
           {
             p.x=dp.getSize().width+p.x;
             flg=false;
           }
         }
       }
       else
         flg=false;
       // With showDraggedImage set, all drawing goes to a fresh copy of the offscreen image, which
       // is put on screen in one step at the end.
       boolean show=evo.def.showDraggedImage;
       Image offImage=null;
       Graphics g=dp.getGraphics();
       if(dp.offImage!=null)
       {
         if(show)
         {
           int ow=dp.offImage.getWidth(gui.dp);
           int oh=dp.offImage.getHeight(gui.dp);
           try
           {
             offImage=gui.dp.createImage(ow, oh); //will be displayed later
             g=offImage.getGraphics(); //listen to all ove the drawing routines
           }catch(Exception ex){ex.printStackTrace();return;}
         }
         g.drawImage(dp.offImage,0,0,dp);
       }
       if(origin==AUX)
       {
         showAuxDragged(g,jobO,p);
       }
       else if(ruler==null && (p.x>=dm.getRxmax()+dm.getMinx() && origin!=BLANK))
       {//outside Right Border
         if(dp.cdi)
            g.draw3DRect(p.x,p.y,jobO.p[no].getTileWidth(),jobO.p[no].getTileHeight(),true);
         else
            g.draw3DRect(p.x-dm.mnx,dm.getMiny(),jobO.p[no].rw,jobO.p[no].rh,true);
       }
       else if(((origin==TOOLB && !flg) || (origin==PLATE))  &&
                   (p.x<dm.getRxmax()+dm.getMinx()))
       {//inside the Plate
         g.setColor(Color.black);
         if(!dp.cdi)
         {
           g.draw3DRect(p.x-dm.mnx,dm.getMiny(),jobO.p[no].gw,jobO.p[no].gh,true);
           jobO.setEdit(true);
         }
         else
         {
         Point px;
         if(jobO.p[no].gi.isMaster)
         {
           // offs turns the grab offset back into the item's top edge: rh 100 and nny 40 give 60,
           // so the outline starts 60 px above the pointer. When nny equals the height, as for a
           // toolbar pickup, the outline hangs from the pointer.
           int offs=jobO.p[no].gh-dm.nny;
           if(dm.nny==jobO.p[no].gh)
             offs=0;
           px=new Point(p.x-dm.mnx,p.y-offs);
           g.draw3DRect(px.x,px.y,jobO.p[no].gw,jobO.p[no].gh,true);
         }
         else
         {
           int offs=jobO.p[no].rh-dm.nny;
           if(dm.nny==jobO.p[no].rh)
             offs=0;
           px=new Point(p.x-dm.mnx,p.y-offs);
           // ib is the image box grown by fglr on the left and right and by fgtb on the top and
           // bottom; the preview image fills ib while the rectangle shows the image size alone.
           IBox ib=new IBox(px.x-jobO.p[no].fglr,px.y-jobO.p[no].fgtb,
                      jobO.p[no].rw+2*(jobO.p[no].fglr),jobO.p[no].rh+2*(jobO.p[no].fgtb));
           g.drawRect(px.x,px.y,jobO.p[no].rw,jobO.p[no].rh);
           if(show)
           {//Show the dragged image
             Image im=jobO.p[no].getDispImage();
             if(im==null)
             {
               dp.mdp.drawOneCdiPar(null,jobO.p[no],jobO.doTranform90,true);
               im=jobO.p[no].getDispImage();
             }
             if(im!=null)
             {
               g.drawImage(im,  ib.getX().intValue(),
                                ib.getY().intValue(),
                                ib.getWidth().intValue(),
                                ib.getHeight().intValue(), dp);
             }
           }
           // During a Control drag a red marker shows whether a clone will be made: a crossed
           // circle when validImage rejects the image and "+" when it accepts it.
           if(multi_sel)
           {//show shift red arc to the image
             g.setColor(Color.red);
             int w=10;
             if(!validImage(jobO.p[no]))
             {
               g.drawArc( ib.getX().intValue(), ib.getY().intValue(), w,w, 0, 360);
               g.drawLine(ib.getX().intValue(), ib.getY().intValue()+w/2, ib.getX().intValue()+w, ib.getY().intValue()+w/2);
             }
             else
             {
               g.setFont(evo.glf.getVLFont());
               g.drawString("+", ib.getX().intValue(), ib.getY().intValue());
             }
           }
         }
         if(dp.gr!=null && evo.def.showRuler & false)
         {
           Point mp=new Point(px.x,px.y+jobO.p[no].rh);
           dp.gr.setMousePosition(dp.getGraphics(),mp);
         }
         }
       }
       else if(origin==EMPTYSPACE)
       {
         jobO.p[no].isDragged=false;
         if(ruler!=null)
         {
           // The ruler end is clamped to the plate rectangle before the dashed line is drawn.
           Point frame=new Point(dm.getMinx(),dm.getMiny());
           Point dim=new Point(dm.getRxmax(),dm.getRymax());
           if(p.x>frame.x+dim.x) //border is east side of the plate DX
             p.x=frame.x+dim.x;
           if(p.x<frame.x)
             p.x=frame.x;
           if(p.y<frame.y)
             p.y=frame.y;
           if(p.y>frame.y+dim.y) //border is bottom side of the plate DY
             p.y=frame.y+dim.y;
           g.setColor(Color.green);
           Graphics2D g2=(Graphics2D)g;
           if(dp.mytt!=null)
             dp.mytt.disposeTip();
           g2.setStroke(new BasicStroke( 1, BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10.0f, Dashes,0.0f));
           g2.drawLine(p.x,p.y,ruler.x,ruler.y);
           // Distances are converted to job units: dx 60 px and dy 80 px at scale 2 give X 30, Y
           // 40 and L 50, shown in the tooltip.
           double dx=(p.x-ruler.x)/evo.getScale();
           double dy=(p.y-ruler.y)/evo.getScale();
           double len=Math.sqrt(dx*dx+dy*dy);
           String txt="";
           txt="X="+gui.evo.formatValueWithUnit(dx)+", ";
           txt+="Y="+gui.evo.formatValueWithUnit(dy);
           txt+=" L="+gui.evo.formatValueWithUnit(len);
           if(dp.mytt!=null)
           {
             dp.mytt.setText(txt);
             dp.mytt.showTip(e,true);
           }
         }
       }
       if(show)
       {
         Graphics gt=dp.getGraphics();
         gt.drawImage(offImage,0,0,dp);
       }
       gui.lockEvents(false);
    }

//=============================================================================================
//=============================================================================================
    float [] Dashes = {10,3,3,3};

    public void mouseMoved(MouseEvent e)
    {
       // Draws the ruler's pointer marks over a copy of the plate image and the selection, but not
       // while dragging, when no ruler exists, or while a menu, a combo box or the queue view is
       // open.
       if(dp.gr==null || dragg || !evo.def.showRuler)
         return;
       Graphics g=dp.getGraphics();
       boolean show=!gui.menuSeletced & !gui.comboSelected;
       if((dp.offImage!=null) && show && !gui.mtb.model.queueView)
       {
         Image disp=dp.createImage(dp.offImage.getWidth(dp), dp.offImage.getHeight(dp)); //will be displayed later
         Graphics2D og=(Graphics2D)disp.getGraphics(); //listen to all ove the drawing routines
         og.drawImage(dp.offImage,0,0,dp);
         JobObject jobO=gui.am.getActualJobObjectAndSetUI();
         if(jobO!=null && jobO.NumberOfImages>0)
         {
           dp.showSelected(og);
         }
         dp.gr.setMousePosition(og, e.getPoint());
         g.drawImage(disp,0,0,dp);
       }
    }
//=============================================================================================
//=============================================================================================

    public void keyTyped( KeyEvent e )
    {
    }

//=============================================================================================
//=============================================================================================

    public void keyPressed( KeyEvent e )
    {
       int keyCode=e.getKeyCode();
       // Any key pressed with exactly Shift as modifier sets shift_key. Control and Alt set their
       // own flags, and every other key clears multi_sel and shift_key.
       if(e.getModifiers()==KeyEvent.SHIFT_MASK)
       {
         shift_key=true;
         return;
       }
       else if(keyCode==KeyEvent.VK_CONTROL)
       {
         multi_sel=true;
       }
       else if(keyCode==KeyEvent.VK_ALT)
       {
         alt_key=true;
       }
       else
       {
         multi_sel=false;
         shift_key=false;
       }
    }

//=============================================================================================
//=============================================================================================
    public void keyReleased(KeyEvent e)
    {
       // Releasing any key clears all modifier flags, even while another modifier is still held.
       evo.ovl_key=false;
       alt_key=false;
       shift_key=false;
       multi_sel=false;
     }

//=============================================================================================
//=============================================================================================
    private int getLenItem(JobObject jobO,int x,int y) //returns the actual image number under the mouse
    {
       // In batch mode the images form one row, so the first one whose running right edge exceeds
       // x is returned. dm.nx is left at that edge and dm.ny at its height; y is not checked.
       // Widths 100 and 150 with x 120 return 1 with nx 250.
       if(!dp.cdi)
       {
         dm.nx=0;
         for(int n=0;n<jobO.NumberOfImages;n++)
         {
           dm.nx+=jobO.p[n].rw;
           dm.ny=jobO.p[n].rh;
           if(x<dm.nx)
             return n;
         }
       }
       else{
         // In cdi mode the first positioned, visible item that is ungrouped or a group master and
         // whose box holds the point wins. The box spans x from ix to ix+iw and y from iy-ih to
         // iy, since iy is the bottom edge; dm.nx and dm.ny receive that corner.
         for(int n=0;n<jobO.NumberOfImages;n++)
         {
           int iw;
           int ih;
           int ix;
           int iy;
           if(jobO.p[n].gi.isMaster)
           {
             iw=jobO.p[n].gw;
             ih=jobO.p[n].gh;
             ix=jobO.p[n].xgroup_pos;
             iy=jobO.p[n].ygroup_pos;
           }
           else
           {
             iw=jobO.p[n].rw;
             ih=jobO.p[n].rh;
             ix=jobO.p[n].ximg_pos;
             iy=jobO.p[n].yimg_pos;
           }
           if(jobO.p[n].gi.isPositioned()  && !jobO.p[n].isHidden
              && ((jobO.p[n].group<0 || jobO.p[n].gi.isMaster))
              && x>=ix && x<ix+iw && y<iy && y>=iy-ih)
           {
             dm.nx=ix;
             dm.ny=iy;
             return n;
           }
         }
       }
       return -1;
    }
//=============================================================================================
//=============================================================================================
    public void setMultipleSelection(int nos[])
    {
      // Replaces the selection with the given indices in their order.
      multSel=new Vector<Integer>();
      for(int n=0;n<nos.length;n++)
        multSel.add(new Integer(nos[n]));
    }
//=============================================================================================
//=============================================================================================
    public void removeMultipleSelection(int no)
    {
      // Despite its name, this makes the given index the only selection.
      multSel=new Vector<Integer>();
      multSel.add(new Integer(no));
    }
//=============================================================================================
//=============================================================================================
    public void addToMultipleSelection(int no,JobObject jobO)
    {
      if(multSel==null)
        multSel=new Vector<Integer>();
      // Shift selects the range from the first selected index to no in either direction, keeping
      // only images not yet positioned. With an empty list, Shift adds nothing.
      if(shift_key)
      {//ShiftKey pressed
        if(multSel.size()>0)
        {
          System.out.println("addToMultipleSelection old entry ="+multSel.firstElement()+", actual="+no);
          int start=(int)multSel.firstElement();
          int end=no;
          int s=Math.min(start,end);
          int e=Math.max(start,end);
          multSel=new Vector<Integer>();
          for(int n=s;n<=e;n++)
          {
            if(!jobO.p[n].gi.isPositioned()) //only not positioned images
              multSel.add(new Integer(n));
          }
        }
      }
      else if(!isInList(no))
        multSel.add(new Integer(no));
      else
        removeFromList(no);
    }
//=============================================================================================
//=============================================================================================
   public boolean isInList(int no)
   {
     if(multSel!=null)
     {
       for(int n=0;n<multSel.size();n++)
       {
         int q=multSel.elementAt(n);
         if(q==no)
           return true;
       }
     }
     return false;
   }
 //=============================================================================================
 //=============================================================================================
   public void removeFromList(int no)
   {
     // The last remaining entry is never removed, so the selection cannot become empty this way.
     if(multSel.size()==1) //only one image left in the multiplicate List
       return;
     for(int n=0;n<multSel.size();n++)
     {
       int q=multSel.elementAt(n);
       if(q==no)
       {
         multSel.remove(n);
         return;
       }
     }
   }
   public boolean validImage(Par p)
   {
     // Patched images, images whose fto holds any centers, lines, vlines or holes, and images
     // repeated more than once in X or Y are rejected; only accepted images are cloned on a
     // Control-drop.
     boolean ok=true;
     boolean hasRepeats=p.gi.getXRep()>1 || p.gi.getYRep()>1;
     boolean ft=false;
     if(p.fto!=null)
       ft=p.fto.centers.size()>0 || p.fto.lines.size()>0 || p.fto.vline.size()>0 || p.fto.holes.size()>0;    
     if(p.isPatched || ft || hasRepeats)
       ok=false;
     return ok;
   }    
 }

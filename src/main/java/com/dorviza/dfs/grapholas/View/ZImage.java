/*
 * Holds an image view's real-world size and resolution, its clip window, pixel and display
 * dimensions, and its zoom-mode flags, and offers static helpers that build a rotated or mirrored
 * AWT image through an image filter. setRealValues fills in size and resolution, and toDefault
 * derives pixel counts, a full-size clip and the display size from them. The underscore-named
 * accessors swap x and y whenever rotated is true, while the getReal accessors return the stored,
 * unrotated values. copyOriginal clones the geometry without the image.
 */
package com.dorviza.dfs.grapholas.View;

import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.MirrorFilter;
import com.dorviza.dfs.grapholas.Tools.RotateFilter;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.util.Vector;

public class ZImage 
{
   Image i;
   String i_name=null;
   public boolean rotated=false;
   public boolean gray=false;
   private double x_size = 0 ;  //first before rotate
   private double y_size = 0 ;
   private double x_res  = 0 ;
   private double y_res  = 0 ;
   /**
    * Created by the first setRealValues call or set directly through setMajorClip.
    */
   private DBox majorClip = null;

   double scale = 1 ;
   private int x_pixel =  0 ;
   private int y_pixel =  0 ;
   private int disp_w  =  0 ; //display width
   private int disp_h  =  0 ;
   Vector  linecount;
   double  perW = 0 ;
   
   private DBox   clip = null;
   boolean   full=true,zoom_in=false,zoom_out=false,zoom_one=false;

   public ZImage() {
 
     // x_size and y_size are still 0 here, so the clip starts as a zero-size box at the origin.
     clip= new DBox(0.0,0.0,x_size,y_size);
     
    
   }



   public void setRealValues(double x,double y,double xres,double yres) 
   {
     x_size=x;
     y_size=y;
     x_res=xres;
     // Only the first call creates majorClip, so later calls with other sizes leave it unchanged.
     if (majorClip==null) {majorClip = new DBox (0.0,0.0,x,y);}
     // Unlike x_res, y_res stores the reciprocal of the given value; for example, yres 4 is stored
     // as 0.25.
     try{y_res=1/yres;}catch(Exception ex) {y_res=0;}

     System.out.println("ZImage.setRealValues x_size="+x_size+" y_size="+y_size+" x_res="+x_res+" y_res="+y_res);
   }
   public double getRealXSize ()
   {
     return x_size;
   }
   public double getRealYSize ()
   {
     return y_size;
   }
   public double getRealClipX ()
   {
     return clip.getX();
   }
   public double getRealClipY ()
   {
     return clip.getY();
   }
   public double getRealClipW ()
   {
     return clip.getWidth();
   }
   public double getRealClipH ()
   {
     return clip.getHeight();
   }

   public int getRealDispW ()
   {
     return disp_w;
   }
   public int getRealDispH ()
   {
     return disp_h;
   }

   public double getRealXRes ()
   {
     return x_res;
   }
   public double   getRealYRes ()
   {
     return y_res;
   }


   /**
    * Builds a fresh instance with the same geometry, zoom flags and rotation but no image or name.
    * The clip values go into the new instance's own box, while linecount and majorClip are shared
    * by reference.
    */
   public ZImage copyOriginal() 
   {
     ZImage zi=new ZImage();
     zi.i = null;
     zi.i_name=null;
     zi.x_size=x_size;
     zi.y_size=y_size;
     zi.x_res=x_res;
     zi.y_res=y_res;

     zi.scale=scale;

     zi.x_pixel=x_pixel;
     zi.y_pixel=y_pixel;

     zi.disp_w=disp_w;
     zi.disp_h=disp_h;

     zi.clip.setX(clip.getX());
     zi.clip.setY(clip.getY());
     zi.clip.setWidth(clip.getWidth());
     zi.clip.setHeight(clip.getHeight());

     zi.full=full;
     zi.zoom_in=zoom_in;
     zi.zoom_out=zoom_out;
     zi.zoom_one=zoom_one;
     zi.rotated=rotated;
     zi.gray=gray;
     zi.linecount=linecount;
     zi.majorClip = majorClip;
     return zi;
   }


   public String toString() 
   { 
     return   i_name+""
            +" size="+x_size+", "+y_size  
            +" clipx,y="+clip.getX()+", "+ clip.getY()
            +" clipw,h="+ clip.getWidth()  +", "+ clip.getHeight();   
   }

   public void setMajorClip (DBox in) {majorClip=in;}
   public DBox getMajorClip () {return majorClip;}

   /**
    * With rotated true, each x-named getter or setter acts on the stored y field and the reverse,
    * so callers see the displayed orientation.
    */
   public double getX_size ()        {return (!rotated)?  x_size:y_size;}
   public double getY_size ()        {return (!rotated)?  y_size:x_size;}
   public double getX_res ()         {return (!rotated)?  x_res:y_res;}
   public double getY_res ()         {return (!rotated)?  y_res:x_res;}

   public void   setClip_x (double v){if (!rotated)clip.setX(v);else clip.setY(v);}
   public double getClip_x ()        {return (!rotated)?  clip.getX():clip.getY();}
   public void   setClip_y (double v){if (!rotated)clip.setY(v);else clip.setX(v);}
   public double getClip_y ()        {return (!rotated)?  clip.getY():clip.getX();}
   public void   setClip_w (double v){if (!rotated)clip.setWidth(v);else clip.setHeight(v);}
   public double getClip_w ()        {return (!rotated)?  clip.getWidth():clip.getHeight();}
   public void   setClip_h (double v){if (!rotated)clip.setHeight(v);else clip.setWidth(v);}
   public double getClip_h ()        {return (!rotated)?  clip.getHeight():clip.getWidth();}

   public void   setX_pixel (int v)  {if (!rotated)x_pixel=v;else y_pixel=v;}
   public int    getX_pixel ()       {return (!rotated)?  x_pixel:y_pixel;}
   public void   setY_pixel (int v)  {if (!rotated)y_pixel=v;else x_pixel=v;}
   public int    getY_pixel ()       {return (!rotated)?  y_pixel:x_pixel;}

   public void   setDisp_w (int v)   {if (!rotated)disp_w=v;else disp_h=v;}
   public int    getDisp_w ()        {return (!rotated)?  disp_w:disp_h;}
   public void   setDisp_h (int v)   {if (!rotated)disp_h=v;else disp_w=v;}
   public int    getDisp_h ()        {return (!rotated)?  disp_h:disp_w;}



   /**
    * Resets to an unzoomed view of the whole image. For example, x_size 200 and x_res 0.5 give
    * x_pixel (int)(200*0.5)=100 and disp_w (int)(200/0.5)=400. The clip is replaced by a new box
    * covering the full size, zoom_in becomes the only true mode flag, the name is cleared, and the
    * method always returns true.
    */
   public boolean toDefault()
   {
     x_pixel=(int)(x_size*x_res);
     y_pixel=(int)(y_size*y_res);
     clip= new DBox(0.0,0.0,x_size,y_size);    
     disp_w=(int)(clip.getWidth()/x_res);
     disp_h=(int)(clip.getHeight()/y_res);

     full=false;  zoom_out=false;  zoom_one=false; zoom_in=true;
     i_name=null;
     return true; 
   }



   public static boolean imageOrientation(String name)
   {


     return false;
   }


  /**
   * Wraps the source's producer in a FilteredImageSource with a RotateFilter for the angle and
   * lets the component create the result. Any exception is printed and null is returned, so
   * callers must check for null.
   */
  public static Image rotateImage(Component Co,Image sourceImage,int angle)
  {
    Image i;
    try {
      ImageFilter filter =new RotateFilter(angle);
      ImageProducer ip   = sourceImage.getSource();
      ImageProducer producer=new FilteredImageSource(ip,filter);
      i = Co.createImage(producer);
    }catch (Exception e
                          )
    {e.printStackTrace();i=null;}
    return i;

  }


  /**
   * Follows the same path as rotateImage, passing hor straight to MirrorFilter, and also returns
   * null on any exception.
   */
  public static Image mirrorImage(Component Co,Image sourceImage,boolean hor)
  {
    Image i;
    try {
      ImageFilter filter =new MirrorFilter(hor);
      ImageProducer ip   = sourceImage.getSource();
      ImageProducer producer=new FilteredImageSource(ip,filter);
      i = Co.createImage(producer);
    }catch (Exception e
                           )
    {e.printStackTrace();i=null;}
    return i;

  }

}

/*
 * Builds the image of one patch as seen through a zoomed viewport by stacking clipped overlay
 * images onto a base bitmap. drawOnePatchA fills the base and optional group area. It fetches each
 * related patch's pixels through getZoomedImage (read from disk by NativeFile.cfile into an int
 * buffer) or getHiddenImage (a drawn placeholder box). It wraps them in OverlayDrawObjects and
 * blends them into the base pixels with colorize. Coordinates move between len space, the viewport
 * and pixels through gi.gz. The origIm and testIm fields carry images to the debug window, which
 * gp.dw.forceRepaint() redraws.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Models.GroupImagesModel;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.NativeFile;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.util.Vector;

import javax.swing.JPanel;

public class TransparentDraw {
	EnvironmentObject evo;
	GroupImages gi;
	GroupPanel gp;
	/**
	 * Created in the constructor and used as the Component that turns MemoryImageSource pixel
	 * arrays into Images, and as the observer for drawImage.
	 */
	JPanel ob = null;
	/**
	 * Assigned together with testIm right before gp.dw.forceRepaint(), so the debug window can
	 * show an input and output pair side by side.
	 */
	public Image origIm;
	public Image testIm;

	public TransparentDraw(EnvironmentObject e, GroupPanel gp, GroupImages gi) {
		evo = e;
		this.gi = gi;
		this.gp = gp;
		ob = new JPanel();
	}

	/**
	 * Returns null when gi.gz.getOverlap finds no overlap; otherwise ret[0] is the overlap shifted
	 * to the image's own origin and ret[1] the overlap in absolute coordinates. For example, if
	 * lenImage starts at (10,20) and the overlap is (30,20,80,50), ret[0] is (20,0,80,50) and
	 * ret[1] is (30,20,80,50).
	 */
	public DBox[] clipToZoomPort(DBox lenImage, DBox zoomPort) {
		DBox lenClip = gi.gz.getOverlap(lenImage, zoomPort);
		if (lenClip == null) return null;
		// The absolute position is saved here because the next two lines shift lenClip in place,
		// and ret[1] is built from this copy.
		DPoint clipPos = new DPoint(lenClip.getX().doubleValue(), lenClip.getY().doubleValue());
		lenClip.setX(lenClip.getX().doubleValue()-lenImage.getX().doubleValue());
		lenClip.setY(lenClip.getY().doubleValue()-lenImage.getY().doubleValue());
		DBox[] ret = new DBox[2];
		ret[0] = lenClip;
		ret[1] = new DBox(clipPos.getX().doubleValue(),clipPos.getY().doubleValue(),lenClip.getWidth().doubleValue(),lenClip.getHeight().doubleValue());
		return ret;
	}
	
	/**
	 * Only OutOfMemoryError is caught, and it turns into a null return that every caller here
	 * checks, so a too-large viewport skips one patch instead of ending the draw.
	 */
	public int[] allocateBuffer(int w, int h) {
		int[] pi= null;
		try {
			pi = new int[w*h];
		} catch (OutOfMemoryError e)  {
			e.printStackTrace();
			System.out.println("Size tried:"+w*h+" Exception " + e);
			return null;
		}
		return pi;
	}

    /**
     * Gives a placeholder for a hidden patch: a white box sized like the whole patch in viewport
     * pixels, with a border and both diagonals, cropped to the visible part. The result is {Image,
     * IBox placement from scaleToPatch}, or null when the patch is outside the viewport.
     */
    public Object[] getHiddenImage(JobObject jobO, int index, DBox v) {
			Object[] ret = null;
			DBox vis = new DBox(v.getX().doubleValue(),v.getY().doubleValue(),v.getWidth().doubleValue(),v.getHeight().doubleValue());
			DBox[] resn = gi.gz.getImageBounds(jobO.p[index]);
			DBox p_image = resn[0];
			DBox[] clips = clipToZoomPort(p_image,vis);
			if (clips != null) {
				IBox ib = gi.gz.scaleToPatch(clips[1],vis);
				IBox myib = gi.gz.translateLenCoordsToViewPort(p_image);
				BufferedImage drawIm1 = createImage(myib.getWidth().intValue(),myib.getHeight().intValue());
				Graphics2D myg = drawIm1.createGraphics();
				// Color(-1) is opaque white, the same value colorize receives as its white
				// argument, so only the black lines tint the base.
				myg.setColor(new Color(-1));
				myg.fillRect(0,0,myib.getWidth().intValue(),myib.getHeight().intValue());
				myg.setColor(Color.black);
				myg.drawRect(0,0,myib.getWidth().intValue()-1,myib.getHeight().intValue()-1);
				myg.drawLine(0,0,myib.getWidth().intValue()-1,myib.getHeight().intValue()-1);
				myg.drawLine(0,myib.getHeight().intValue()-1,myib.getWidth().intValue()-1,0);
				Image drawIm = getCropedImage(drawIm1,p_image,clips[1],true);
				ret = new Object[2];
				ret[0] = drawIm;
				ret[1] = ib;
			}
			return ret;
	}

    /**
     * Builds the visible part of patch index at viewport resolution and returns {Image, placement
     * IBox}, or null when the patch does not overlap v, its file is missing or the pixel buffer
     * cannot be allocated.
     */
    public Object[] getZoomedImage(JobObject jobO, int index, DBox v) {
			Object[] ret = null;

			GroupImagesModel gim = gi.gim;

			// Works on a copy so nothing downstream can change the caller's box.
			DBox vis = new DBox(v.getX().doubleValue(),v.getY().doubleValue(),v.getWidth().doubleValue(),v.getHeight().doubleValue());

			DBox[] resn = gi.gz.getImageBounds(jobO.p[index]);
			DBox p_image = resn[0];

			DBox[] clips = clipToZoomPort(p_image,vis);
			if (clips != null) {
				Image drawIm1=null;
				boolean useGif = false;
				Image drawIm=null;

				IBox ib = gi.gz.scaleToPatch(clips[1],vis);
				if (useGif) {
					if (!jobO.p[index].isHidden) drawIm1 = jobO.p[index].getLenImage();
					else drawIm1 = jobO.p[index].getHiddenImage(gim.gui);
					drawIm = getCropedImage(drawIm1,p_image,clips[1],true);
				} else {
					// The file path is ipath and images joined as plain strings, with no separator
					// added.
					String name = jobO.p[index].ipath+jobO.p[index].images;
					File fi = new File(name);
					if (!fi.exists()) return null;

					// The source window is the visible clip measured from the patch's own origin,
					// so cfile reads only that part of the file.
					DBox window = new DBox(clips[1].getX().doubleValue()-p_image.getX().doubleValue(),clips[1].getY().doubleValue()-p_image.getY().doubleValue(),clips[1].getWidth().doubleValue(),clips[1].getHeight().doubleValue());
					double x_size = window.getWidth().doubleValue();
					double y_size = window.getHeight().doubleValue();

					int[] pixbuf = allocateBuffer(ib.getWidth().intValue(),ib.getHeight().intValue());
					if (pixbuf == null) return null;
					// cfile reads the window and scales it into pixbuf at ib's size, so the buffer
					// matches the on-screen patch area.
					new NativeFile().cfile(name,window.getX().doubleValue(),window.getY().doubleValue(),x_size,y_size,ib.getWidth().intValue(),ib.getHeight().intValue(),0,pixbuf);
					// Scan width equals ib's width because pixbuf holds rows of exactly that many
					// pixels.
					drawIm = ob.createImage(new MemoryImageSource(ib.getWidth().intValue(),ib.getHeight().intValue(),pixbuf,0, ib.getWidth().intValue()));
				}
				ret = new Object[2];
				ret[0] = drawIm;
				ret[1] = ib;
				if (gp.doDebugWindow & false) {
					int w = drawIm.getWidth(gp);
					int h = drawIm.getHeight(gp);
					System.out.println("Zoomed patch ib="+ib+" imagew,h="+w+", "+h);
					origIm = drawIm1; testIm = drawIm;
					gp.dw.forceRepaint();
				}
			}
			return ret;
	}

    /**
     * Like getZoomedImage, but reads an explicit file path. The output covers the whole viewport
     * with origin (0,0) rather than only the patch's placement.
     */
    public Object[] getZoomedImageFromLen(DBox[] resn, String pathname, DBox vis) {
			Object[] ret = null;

			DBox p_image = resn[0];

			DBox[] clips = clipToZoomPort(p_image,vis);
			if (clips != null) {
				IBox ib1 = gi.gz.translateLenCoordsToViewPort(vis);
				// Zeroing the origin makes the returned box describe the image's own size, placed
				// at the viewport's corner.
				ib1.setX(0);ib1.setY(0);
				DBox window = new DBox(clips[1].getX().doubleValue()-p_image.getX().doubleValue(),clips[1].getY().doubleValue()-p_image.getY().doubleValue(),clips[1].getWidth().doubleValue(),clips[1].getHeight().doubleValue());
				double x_size = window.getWidth().doubleValue();
				double y_size = window.getHeight().doubleValue();

				int[] pixbuf = allocateBuffer(ib1.getWidth().intValue(),ib1.getHeight().intValue());
				if (pixbuf == null) return null;
				new NativeFile().cfile(pathname,window.getX().doubleValue(),window.getY().doubleValue(),x_size,y_size,ib1.getWidth().intValue(),ib1.getHeight().intValue(),0,pixbuf);
				Image drawIm = ob.createImage(new MemoryImageSource(ib1.getWidth().intValue(),ib1.getHeight().intValue(),pixbuf,0, ib1.getWidth().intValue()));
				ret = new Object[2];
				ret[0] = drawIm;
				ret[1] = ib1;
				if (gp.doDebugWindow & false) {
					origIm = drawIm; 
					gp.dw.forceRepaint();
				}
			}
			return ret;
	}

	/**
	 * Crops an already loaded image instead of reading a file. The returned box, like
	 * getZoomedImageFromLen's, covers the whole viewport at origin (0,0).
	 */
	public Object[] getZoomedImageFromGif(DBox[] resn, Image im, DBox vis) {
			Object[] ret = null;

			DBox p_image = resn[0];

			DBox[] clips = clipToZoomPort(p_image,vis);
			if (clips != null) {
				Image drawIm = getCropedImage(im,p_image,clips[1],false);
				IBox ib1 = gi.gz.translateLenCoordsToViewPort(vis);
				ib1.setX(0);ib1.setY(0);
				ret = new Object[2];
				ret[0] = drawIm;
				ret[1] = ib1;
				if (gp.doDebugWindow & false) {
					origIm = im; testIm = drawIm; 
					gp.dw.forceRepaint();
				}
			}
			return ret;
	}

	/**
	 * Makes the final image for patch n. It fills the base, adds the group rectangle for a master
	 * group, then overlays every index in `in` that belongs with n, each tinted by its separation
	 * colour.
	 */
	public Image drawOnePatchA(int[] in, int n, DBox[] res, DBox vis,DBox window) {
		GroupImagesModel gim = gi.gim;

		// vis is shifted in place by offsetToImage, so the caller's box is changed when this
		// returns.
		vis.setX(vis.getX().doubleValue()-gi.gz.offsetToImage.getX().doubleValue());
		vis.setY(vis.getY().doubleValue()-gi.gz.offsetToImage.getY().doubleValue());
		int thisGroup = gim.jobO.p[n].group;
		int thisCluster = gim.jobO.p[n].cluster;
		Color sepCol = Color.black;
		int enaCol = -1;
		IBox aib = gi.gz.getImageBox(vis);
		BufferedImage ima = createImage(aib.getWidth().intValue(),aib.getHeight().intValue());
		Graphics2D ggg =ima.createGraphics();
		enaCol = gi.gz.getSepCol(n);
		// When selectFromAllColors is set, a patch counts as valid only if it has a separation
		// colour (getSepCol not -1).
		boolean valid = !evo.dProp.selectFromAllColors || evo.dProp.selectFromAllColors && enaCol != -1;
		boolean isEnabled = valid && !gim.jobO.p[n].isHidden;
		if (isEnabled) ggg.setColor(GroupPanel.PATCH_FRAME_COLOR);
		else ggg.setColor(Color.white);
		ggg.fillRect(0,0,aib.getWidth().intValue(),aib.getHeight().intValue());
		boolean isGroup = false;
		// A master group's whole group rectangle, clipped to the viewport, is painted in the group
		// colour beneath the overlays.
		if (gim.jobO.p[n].gi.isMaster) { // group
			IBox pib;
			DBox p_image = new DBox(gim.jobO.p[n].group_x,gim.jobO.p[n].group_y,gim.jobO.p[n].group_width,gim.jobO.p[n].group_height);
			DBox[] cl = clipToZoomPort(p_image,vis);
			if (cl != null) {
				pib = gi.gz.scaleToPatch(cl[1],vis);
				ggg.setColor(evo.glf.group_color);
				ggg.fillRect(pib.getX(),pib.getY(),pib.getWidth(),pib.getHeight());
			}
			isGroup = true;
		
		}
		OverlayDrawObject base  =new OverlayDrawObject(aib,ima,Color.white);
		Vector otmp = new Vector(); int z;
		for (z=0;z< in.length;z++) {
			int nn = in[z];
			// Only the patch itself (when ungrouped), its group or its cluster is overlaid
			if (!(((gim.jobO.p[nn].group <0) && n==nn) ||
			   (thisCluster < 0 && thisGroup >= 0 && gim.jobO.p[nn].group == thisGroup) ||
			   (thisCluster >= 0 && gim.jobO.p[nn].cluster == thisCluster))) continue;

            // -1 from getSepCol means no separation colour. Such patches are drawn light gray, and
            // only when colour selection is in use; hidden ones are skipped in that branch.
            enaCol = gi.gz.getSepCol(nn);
	        if (enaCol != -1) {
				sepCol = new Color(enaCol);
				// In single mode with the monochrome option, every coloured overlay gets one fixed
				// near-black tint.
				if (gi.gz.ep.epm.inSingleMode && evo.dProp.monochromeColorinSingleMode) sepCol = new Color(0xff101010);
				Object[] o = null;
				// A hidden patch gets the placeholder box instead of its file pixels.
				if (!gim.jobO.p[nn].isHidden) o = getZoomedImage(gim.jobO,nn,vis);
				else if (gim.jobO.p[nn].isHidden) o = getHiddenImage(gim.jobO,nn,vis);
				if (o != null) {
					if (gp.doDebugWindow) {
						origIm = ima; testIm = (Image)o[0]; 
						gp.dw.forceRepaint();
					}
					otmp.addElement(new OverlayDrawObject((IBox )o[1],(Image )o[0],sepCol));
				}
				
			} else if (!evo.doNotUseColorSelection(gi.gz.ep.epm)) {
				sepCol = Color.lightGray; Object[] o = null;
				if (!gim.jobO.p[nn].isHidden) o = getZoomedImage(gim.jobO,nn,vis);
				if (o != null) {
					if (gp.doDebugWindow) {
						origIm = ima; testIm = (Image)o[0]; 
						gp.dw.forceRepaint();
					}
					otmp.addElement(new OverlayDrawObject((IBox )o[1],(Image )o[0],sepCol));
				}
			}
		}
		// Overlays are blended in the order of `in`, so later ones multiply over earlier ones
		// where they meet.
		OverlayDrawObject odo[] = new OverlayDrawObject[otmp.size()];
		otmp.copyInto(odo);
		// bg must equal the colour the base was filled with. colorize treats base pixels of
		// exactly bg as unprinted paper.
		Color bg = evo.glf.group_color; if (!isGroup) bg = GroupPanel.PATCH_FRAME_COLOR;
		colorize(base,odo,bg,false);
		return ob.createImage(new MemoryImageSource(base.box.getWidth().intValue(),base.box.getHeight().intValue(),base.pixels,0, base.box.getWidth().intValue()));
	}

	
	/**
	 * Crops image i to clip, with orig giving the len box the whole image covers, then draws it
	 * scaled into a new ARGB image sized to the clip in viewport pixels.
	 */
	public Image getCropedImage(Image i, DBox orig, DBox clip, boolean deb) {
		Image cl = getClipImage(i,orig,clip,null);
		IBox cr = gi.gz.translatePaperCoordsToViewPort(clip);
		BufferedImage ret = createImage(cr.getWidth().intValue(),cr.getHeight().intValue());
		Graphics2D g =ret.createGraphics();
		g.drawImage(cl, 0, 0, cr.getWidth().intValue(), cr.getHeight().intValue(), ob);
		if (gp.doDebugWindow & deb & false) {
			origIm = cl; testIm = ret;
			gp.dw.forceRepaint();
		}
		return ret;
	}
	
	/**
	 * scale is image pixels per len unit on each axis. For an image of 200x100 pixels over an orig
	 * of 100x50, scale is (2,2). With orig at (10,10), or is (20,20,200,100); a clip of
	 * (30,20,40,10) gives crop (60,40,80,20), dx 40 and dy 20.
	 */
	private Image getClipImage(Image im, DBox orig, DBox clip, ImageObserver o) {
		DPoint scale = new DPoint(
				im.getWidth(o)/orig.getWidth().doubleValue(),
				im.getHeight(o)/orig.getHeight().doubleValue());
		IBox or = new IBox((int)(orig.getX().doubleValue()*scale.getX().doubleValue()+0.5),
                (int)(orig.getY().doubleValue()*scale.getY().doubleValue()+0.5),
				(int)(orig.getWidth().doubleValue()*scale.getX().doubleValue()+0.5),
				(int)(orig.getHeight().doubleValue()*scale.getY().doubleValue()+0.5));
		IBox crop = new IBox((int)(clip.getX().doubleValue()*scale.getX().doubleValue()+0.5),
                (int)(clip.getY().doubleValue()*scale.getY().doubleValue()+0.5),
				(int)(clip.getWidth().doubleValue()*scale.getX().doubleValue()+0.5),
				(int)(clip.getHeight().doubleValue()*scale.getY().doubleValue()+0.5));
		int dx = crop.getX()-or.getX();
		int dy = crop.getY()-or.getY();
		or.setY(0);or.setX(0);
		crop.setX(dx);
		// The crop's y is counted from the opposite edge of the image. With the numbers above it
		// is 100-20-20=60, so the filter takes (40,60,80,20).
		crop.setY(or.getHeight()-dy-crop.getHeight());
		IBox c = new IBox(dx, crop.getY(), crop.getWidth(), crop.getHeight());
		ImageFilter cropFilter = new CropImageFilter( c.getX(), c.getY(), c.getWidth(), c.getHeight());
		return gp.createImage(new FilteredImageSource(im.getSource(), cropFilter));
	}
	
	/**
	 * Applies each overlay in turn to the same base pixels.
	 */
	public void colorize(OverlayDrawObject base, OverlayDrawObject[] odo, Color bg,boolean mode) {
		for(int n=0;n<odo.length;n++) colorize(base,odo[n],bg,mode);
	}
	public void colorize(OverlayDrawObject base, OverlayDrawObject odo, Color bg,boolean mode) {
		int m = mode ? 1 : 0;
		boolean natve= false;
		if (natve) {
			NativeFile file = new NativeFile();
			file.colorize(base.box.getX(),base.box.getY(),base.box.getWidth(),base.box.getHeight(),base.pixels,base.col, 
					odo.box.getX().intValue(),odo.box.getY().intValue(),odo.box.getWidth().intValue(),odo.box.getHeight().intValue(),odo.pixels,odo.col,bg.getRGB(),GroupPanel.PATCH_FRAME_COLOR.getRGB(),-1,-986896,m);
		} else {
			colorize(base .box,base.pixels, base.col, odo.box,odo.pixels,odo.col, bg.getRGB(),GroupPanel.PATCH_FRAME_COLOR.getRGB(),-1,-986896,m,odo.inverted);
		}
	}
	/**
	 * Multiplies the two colours channel by channel and forces alpha to 0xff. For example, val
	 * 0xFF8040 with ncol 0x80FF00 gives r=255*128/255=128, g=128, b=0, so 0xFF808000.
	 */
	public int getTrapPixel(int val, int ncol) {
	    int r,g,b;
	    r=((val>>16)&0xff)*((ncol>>16)&0xff)/255;
	    g=((val>>8)&0xff)*((ncol>>8)&0xff)/255;
	    b=((val)&0xff)*((ncol)&0xff)/255;
	    return (0xff<<24) | (r<<16) | (g << 8) | b;
	}
	/**
	 * Blends odo_pix into base_pix in place over the overlay's rectangle, given in base
	 * coordinates. Pixels outside the base are skipped. base_pix is read with a row length of
	 * base's width, and odo_pix with a row length of odo's width.
	 */
	public void colorize( IBox base, int[] base_pix, final int base_col, IBox odo, int[] odo_pix, final int odo_col, final int bgColor, final int fcol, int white, int MYWHITE, int mode, boolean invert) {
	    int baseColor=0, odocolor = 0;
	    int odoend_x=odo.getMaxX(), odoend_y=odo.getMaxY();
	    IBox clipedodo = odo;
                        odoend_x = ( clipedodo.getMaxX() );
                        odoend_y = ( clipedodo.getMaxY() );
						
		int row = 0;
		int b_row = 0;
		for (int y=clipedodo.getY();y < odoend_y;y++) {
			if (y < 0 || y >= base.getHeight()) continue;
            int dy = y-clipedodo.getY();
            // dy is the row within the overlay, while y indexes the base. The two buffers have
            // different widths and origins.
            row = (dy * odo.getWidth());
			b_row = y * base.getWidth();
			for (int x=clipedodo.getX();x < odoend_x;x++) {
				if (x < 0 || x >= base.getWidth()) continue;
				try {
					baseColor = base_pix[b_row+x];
				} catch (Exception ex) {
					System.out.println("Colorize() y="+y+" b_row="+b_row+" x="+x+" base_w="+base.getWidth());
				}
                int dx = x-clipedodo.getX();
				odocolor = odo_pix[row+dx];
				// Mode 0 (used by drawOnePatchA): on paper (bgColor) the first overlay sets the
				// flat tint odo_col. A later overlay on an already tinted pixel multiplies through
				// getTrapPixel.
				if (mode==0) { // top: white transparent
					if (odocolor != white) {
						// Patch has non-transparent portion in this position
						if (baseColor == bgColor) { // Paper not printed here
							baseColor = odo_col;
						} else {
							baseColor = getTrapPixel(baseColor ,odo_col);
						}
					} else if (baseColor == bgColor) {
						// Paper showing through the overlay's white part is replaced with MYWHITE.
						// A later overlay then no longer sees bgColor there and multiplies
						// instead.
						baseColor = MYWHITE;
					}
				} else {
					// Mode 1 uses the overlay's own pixel colour rather than odo_col. Pixels where
					// both sides hold the frame colour stay the frame colour.
					if (odocolor == fcol && baseColor == fcol) { // Ignore odo color!
						baseColor = odocolor;
					} else if (odocolor != white) {
                                                // Patch has non-transparent portion in this position
                                                if (baseColor == bgColor) { // Paper not printed here
                                                        baseColor = odocolor;
                                                } else {
                                                        baseColor = getTrapPixel(baseColor ,odocolor);
                                                }
                                        }
				}
				// Every pixel of the rectangle inside the base is written back, including
				// unchanged ones.
				base_pix[b_row+x] = baseColor;
			}
		}
	}
	
	/**
	 * Pixels of a new TYPE_INT_ARGB image start fully transparent until drawn on.
	 */
	public BufferedImage createImage(int w, int h) {
		return new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
	}

}

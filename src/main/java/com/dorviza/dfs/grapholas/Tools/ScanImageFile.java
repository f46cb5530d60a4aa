package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.framework.dfs.Orientation;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2DD;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DD;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Resolution2D;

/**
 * Checks for bars around the scanned image and creates a file without
 * the bars.
 *
 */

public class ScanImageFile {
	
	/**
	 * Pixel values as they come in the image buffer. The scans below test for -1, which is the
	 * same value as BLACK.
	 */
	public static final byte WHITE = 0;
	public static final byte BLACK = -1;
	
	
	private String file;
	private Area2DD size;
	private Resolution2D<Double> res;
	private Errors error;
	
	public enum Errors {
		NOERROR ("No Error."),
		FILECREATIONFAILED ("Resulting file creation failed"),
		NOBOTTOMBARFOUND ("Try horizontal bars: bottom bar not found."),
		NOTOPBARFOUND ("Try horizontal bars: top bar not found."),
		LEFTEDGENOTFOUND("Try horizontal bars: Left edge not found."),
		RIGHTEDGENOTFOUND ("Try horizontal bars: Right edge not found."),
		NOBARSFOUND("No matching bars found"),
		ALLSIDESHAVEBARS ("There are bars on all 4 sides."),
		BOTTOMEDGENOTFOUND ("Try vertical bars: bottom edge not found."),
		TOPEDGENOTFOUND ("Try vertical bars: top edge not found.");
		
		private String mesgStr;
		private Errors(String mesg){
			mesgStr = mesg;
		}
		public String getErrorMesg() {
			return mesgStr;
		};
	}
	
	
	/** Creates the class
	 * 
	 * @param path - path of source file
	 * @param file - source file
	 */
	public ScanImageFile (String path, String file){
		LenHead lh = new LenHead(path, file, null,1);
		// If the header reports an error, file, size and res stay null, and analyse then reports
		// the failure.
		if (!lh.getError()) {
			Area2DD size = new Area2DD(lh.getXsize(), lh.getYsize());
			// The Y resolution is stored as its reciprocal, so a Y resolution of 1000 becomes
			// 0.001 per pixel.
			Resolution2D<Double> res = new Resolution2D<Double>  (lh.getAdvance(), 1.0/lh.getYres());
			this.file = path + file;
			this.size = size;
			this.res = res;
		}
	}
	
	/** analyses the image file.
	 * 
	 * Does the "find the edges with bars" and then the "find the inner edge" routines.
	 * If there are bars on 2 sides it returns a box inside these bars.
	 * Separately from the previous point, if bars are on two sites, it searches for an edge inter bar edge.  
	 * 
	 * @return the box that contains the image
	 */
	public Box2DD analyse() throws Exception {
		error = Errors.NOERROR;
		if (size == null) throw (new Exception("Image header could not be read."));
		Box2DD result = null;
		int noPoints = 10;
		double barEdgeDetection = 0.8; // number between 0 & 1 - 1 = full bar size
		double w = size.getWidth()/4;
		double h = size.getHeight()/4;
		// Ten sample lines are spread evenly, each scanning a quarter of the image inward from its
		// side. Dividing by 11 keeps the first and last lines away from the corners.
		double step = size.getHeight()/(noPoints+1);
		Edge left = findEdge(w, step, size.getHeight(), noPoints, Orientation.LEFT);
		Edge right = findEdge(w, step, size.getHeight(), noPoints, Orientation.RIGHT);
		
		step = size.getWidth()/(noPoints+1);
		Edge bottom = findEdge(h, step, size.getWidth(), noPoints, Orientation.BOTTOM);
		Edge top = findEdge(h, step, size.getWidth(), noPoints, Orientation.TOP);
		boolean vertical = left.hasEdge && right.hasEdge;
		boolean horizontal =  bottom.hasEdge && top.hasEdge;
		
		// Exactly one opposing pair of bars must be found. Both pairs, or none, abort with an
		// exception, and error keeps the reason.
		if (horizontal && vertical) {
			error = Errors.ALLSIDESHAVEBARS;
			throw (new Exception(error.getErrorMesg()));
		}
		
		if (!horizontal && !vertical) {
			error = Errors.NOBARSFOUND;
			throw (new Exception(error.getErrorMesg()));
		}
		
		if (horizontal) {
			// When bars are at top and bottom, the box starts above the bottom bar and its height
			// loses both bar thicknesses. Left and right are then searched on rows just inside the
			// bars.
			result = new Box2DD(0.0, bottom.e, size.getWidth(), size.getHeight() - bottom.e - top.e);
			double e = findAnEdge(result.getY() + barEdgeDetection, w, res.getX(), Orientation.LEFT);
			// A result of 0 or -1 from findAnEdge both count as not found.
			if(!(e>0)){error = Errors.LEFTEDGENOTFOUND;throw (new Exception(error.getErrorMesg()));}
			result.setX(e);
			e = findAnEdge(result.getMaxY() - barEdgeDetection - 0.1, w, res.getX(), Orientation.RIGHT);
			if(!(e>0)){error = Errors.RIGHTEDGENOTFOUND;throw (new Exception(error.getErrorMesg()));}
			// The right scan returns a distance from the right side. For example, width 100, left
			// edge 5 and right distance 3 give width 92.
			result.setWidth(size.getWidth()- e - result.getX());
		} else {
			if (vertical) {
				// When bars are at left and right, the box starts after the left bar and its width
				// loses both bar thicknesses. Bottom and top are then searched on columns just
				// inside the bars.
				result = new Box2DD(left.e, 0.0, size.getWidth()-left.e - right.e , size.getHeight());
				double e = findAnEdge(result.getX() + barEdgeDetection, h, res.getY(), Orientation.BOTTOM);
				if(!(e>0)){error = Errors.BOTTOMEDGENOTFOUND;throw (new Exception(error.getErrorMesg()));}
				result.setY(e);
				e = findAnEdge(result.getMaxX() - barEdgeDetection - 0.1, h, res.getY(), Orientation.TOP);
				if(!(e>0)){error = Errors.TOPEDGENOTFOUND;throw (new Exception(error.getErrorMesg()));}
				result.setHeight(size.getHeight()- e - result.getY());
			}	
		}
		return result;
	}
	
	/** Edges can:
	 * - have bars  of different thickness (correct and not in the middle)
	 * - be not in the middle
	 * - be inclined (to be done)
	 * - not have bars. 
	 */
	private class Edge {
		double e;
		Orientation o;
		boolean hasEdge= false;
		private Edge (double d, boolean b, Orientation o){
			this.e = d;
			this.o = o;
			this.hasEdge=b;
		}
	}

	/** Takes depth x numberOfPoints pixels of image and checks for an edge.
	 * 
	 * @param depth
	 * @param step
	 * @param length
	 * @param numberOfPoints
	 * @param o
	 * @return
	 * @throws Exception
	 */
	private Edge findEdge(double depth, double step, double length, int numberOfPoints, Orientation o) throws Exception{
		int idx=0;
		length = length - 10;// keeps the last point inside the image
		double[] xpos = new double[numberOfPoints];
		// The 10-unit margin keeps the count at most numberOfPoints. With length 110 and step 10
		// the rows are 10 to 90, which is nine samples. Unfilled slots stay 0 and are ignored.
		for (double y=step;y<length;y+=step){
			System.out.println("FindEdge() y=" + y);
			xpos[idx++] = findAnEdge(y, depth, (o == Orientation.BOTTOM || o == Orientation.TOP) ? res.getY() : res.getX(), o);
		}
		double e = findEdge(xpos);
		return (new Edge (e, e>0, o));
	}
	
	/** checks if the same value is several times in an array
	 * @param d
	 * @return if a value was found in quantity more then fifty percent of the array the double, else -1;
	 */
	private double findEdge(double[] d){
		double ret=-1;
		int [] c = new int[d.length];
		double tol = 0.2;
		int max=0;
		int mIndex=-1;
		for (int n =0; n<d.length;n++){
			// Zero and negative entries are skipped. So -1 (not found) and a black pixel at index
			// 0 both count as no edge.
			if (d[n]>0){
				c[n] = isInArray(d,d[n],tol);
				if (c[n]>max) { max = c[n];
				mIndex=n;
				}
			}
		}
		// This is a majority rule with integer division. With 10 samples, at least 6 must lie
		// within 0.2 of one value. On a tie the first sampled value wins. Otherwise -1 means no
		// bar.
		if (mIndex>=0) if (c[mIndex]>(d.length/2)) ret = d[mIndex];
		
		return ret; 
	}
	
	/** 	Check how many items are the same in the array.
	 * 
	 * @param d - array of doubles
	 * @param v - value to test
	 * @param tolerance
	 * @return number of identical entries
	 */
	private int isInArray(double[] d,double v, double tolerance){
		int res =0;
		for (int n =0; n<d.length;n++){
			double diff = Math.abs(d[n]-v);
			if (diff<=tolerance) res++;
		}
		return res;
	}
	

	/** Search a border in the image and returns the coordinates of the black border line.
	 * 
	 * Returns -1 if no edge is found.
	 * 
	 * @param position: x for vertical edges and y for horinzontal edges
	 * @param depth: 
	 * @param res: resolution in inch unit - pixel is also used as unit
	 * @param o : the orientation the edge to be searched for
	 */
	private double findAnEdge (double position, double depth, double res, Orientation o) throws Exception {
		double ret = -1;
		double startY=0, endY =0,startX=0,endX=0;
		int ys = 0;
		int xs = 0;
		switch (o){
			case RIGHT:{
				 startY = position;
				 endY = position+1;
				 startX = size.getWidth() - depth;
				 endX = size.getWidth();
				break;
			}
			case LEFT: {
				 startY = position;
				 endY = position+1;
				 startX = 0;
				 endX = startX + depth;
				break;
			}
			case BOTTOM:{
				 startY = 0;
				 endY = depth;
				 startX = position;
				 endX = startX + 1;
				break;
			}
			case TOP:{
				startY = size.getHeight() - depth;
				endY = size.getHeight();
				startX = position;
				endX = startX+1;
				break;
			}
		}
		// Clamp so the read region never passes the image's far edges.
		if (endY>size.getHeight()) endY = size.getHeight();
		if (endX>size.getWidth()) endX = size.getWidth();
		ImageBufferObject ibo = null;
		ibo = ImageFileProperties.grapholasImageToBuffer(file, startY,endY, startX, endX, res);
		//offset is at up-left of the image
		//The method returns a an ibo array having 0 for white and -1 for black and a vertical (bottom to top) orientation.
		byte pix;
		switch (o){
			case RIGHT:{
				int x = ibo.width-1;
				int pointer;
				while (x>=0){
					// ys stays 0, so only the first buffer row is read. The region read is one
					// unit high.
					pointer = ys * ibo.width + x;
					pix = ibo.buffer[pointer];
					if(pix==-1) {
						// This is measured from the far side. A black pixel in the last column
						// gives 1 * res, not 0, so the result stays positive.
						ret = (double)(ibo.width-x) * res;
						break;
					}
					x--;
				}
				break;
			}
			case LEFT:{
				int x = 0;
				int pointer;
				while (x<ibo.width){
					pointer = ys*ibo.width+x;
					pix = ibo.buffer[pointer];
					if(pix==-1) {
						// A black pixel in the first column gives 0, which callers treat as not
						// found.
						ret = x * res;
						break;
					}
					x++;
				}
				break;
			}
			case TOP:{
				int y = ibo.height-1;
				int pointer;
				while (y>=0){
					pointer = y*ibo.width+xs;
					pix = ibo.buffer[pointer];
					if(pix==-1){
						ret = (double)(ibo.height-y) * res;
						break;
					}
					y--;
				}
				break;
			}
			case BOTTOM: {
				int y = 0;
				int pointer;
				while (y<ibo.height){
					pointer = y*ibo.width+xs;
					pix = ibo.buffer[pointer];
					if(pix==-1) {
						ret = y * res;
						break;
					}
					y++;
				}
				break;
			}
		}
	return ret;
	}
	/** reads a 20 x 20 region of the image and writes it to a len file
	 * 
	 */
	private void debugImage() throws Exception {
		double startY=0, endY = 20,startX=0,endX=20;
		
		ImageBufferObject ibo = null;
		ibo = ImageFileProperties.grapholasImageToBuffer(file, startY,endY, startX, endX, res.getX());
		ImageFileProperties.bufferToGrapholasImage(ibo, res, "c:\\files\\bitMapToLen.len");
	}
	
	private void printError(){
		System.out.println("Error: " + error.getErrorMesg());
	}
	
	public static void main(String[] args) {
		String path = "c:\\files\\SampleFiles\\GehtNicht\\";
		String file = "974900101_00_Black.tif";
		path = "C:\\files\\SampleFiles\\Geht\\";
		file = "238000601_01_420_P 3285.tif" ;
		
		ScanImageFile sif = new ScanImageFile (path,file);

		Box2DD b;
		try {
			b = sif.analyse();
			if (b==null){
				sif.printError();
			} else {

				String command = "bitblt";
				String param =" \"" + path+file+"\" == offset=" + b.getX() +":"+b.getY();
				param = param + " size=" + b.getWidth() + ":" + b.getHeight() + " \"" + path +file+".len\"";
				String rt = new NilsC(null).cscj(command, param);
				// A result starting with "!" is treated as a failed copy. The cropped image is
				// written next to the source, with ".len" appended to the name.
				if (rt.startsWith("!")) {
					sif.error = Errors.FILECREATIONFAILED;
					System.out.println("error file not created!");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		
	}
	

}

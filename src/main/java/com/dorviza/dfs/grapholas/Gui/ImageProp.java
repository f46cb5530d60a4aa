package com.dorviza.dfs.grapholas.Gui;

/**
 * This object contains the parameters to position an image on the platesetter.<br>
 * the following parameters need to be defined:<br>
 * - that the front plate, the back plate and the image frame are valid<br>
 * - the vertical offset of the image<br>
 * - the size of the images<br>
 * - that the images have been positioned<br>
 */

public class ImageProp {
	
	/**
	 * These fields are package-private and read directly. Numbers start at 0.0 and images starts
	 * null until the caller fills them; nothing here sets valid.
	 */
	boolean isPositioned=false;
	
	double ystart = 0.0;

	double x_plate_pos = 0.0;
	
	double xlength = 0.0;
	
	double ylength = 0.0;
	
	/**
	 * The images that are arranged together to feed the platesetter:
	 */
	String images; 
	
	/** This indicates that the object is valid.
	 * It will only be set true if all parameters are set
	 */
	boolean valid = false;
	
	/**
	 * This property indicates that the image must be rotated:
	 */
	int rot;

}

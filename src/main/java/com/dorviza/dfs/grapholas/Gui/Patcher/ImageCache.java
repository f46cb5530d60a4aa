package com.dorviza.dfs.grapholas.Gui.Patcher;

import java.awt.Image;
import java.util.Vector;

/**
 * The Image Cache
 */
public class ImageCache {
	Vector<NamedImage> cache = new Vector<NamedImage>();

	public ImageCache () {
	}

	/**
	 * add a named image to the cache
	 * @param namedImage NamedImage
	 */
	public void addImage (NamedImage namedImage) {
		// Names match case-insensitively. A second image under an existing name is ignored and the
		// first one stays.
		if (!this.hasImage (namedImage.name)) this.cache.addElement (namedImage);
	}
	/**
	 * convenience method
	 * @param image Image
	 * @param name name of image (filename really)
	 */
	public void addImage (Image image, String name) {
		this.addImage (new NamedImage (image, name));
	}

	/**
	 * returns a stored Image by its name
	 * @param name String
	 * @return Image or null
	 */
	public Image getImage (String name) {
		for (int n = 0; n < this.cache.size (); n ++) {
			NamedImage tmp = this.cache.elementAt (n);
			// Linear scan that returns the first match, or null if the name is not cached.
			if (tmp.name.equalsIgnoreCase (name)) return tmp.image;
		}
		return null;
	}

	/**
	 * removes an image from the cache
	 * @param name String
	 */
	public void removeImage (String name) {
		int findex = -1;
		for (int n = 0; n < this.cache.size (); n ++) {
			NamedImage tmp = this.cache.elementAt (n);
			// Keeps the last match. Since addImage refuses duplicates, at most one entry matches.
			if (tmp.name.equalsIgnoreCase (name)) findex = n;
		}
		if (findex >= 0)
			this.cache.removeElementAt (findex);
	}

	/**
	 * tests whether cache has image
	 * @param name String
	 * @return boolean
	 */
	public boolean hasImage (String name) {
		int findex = -1;
		for (int n = 0; n < this.cache.size (); n ++) {
			NamedImage tmp = this.cache.elementAt (n);
			if (tmp.name.equalsIgnoreCase (name)) findex = n;
		}
		return (findex >= 0);
	}
}

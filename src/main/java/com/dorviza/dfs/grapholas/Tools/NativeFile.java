package com.dorviza.dfs.grapholas.Tools;

/**
 * Java side of the native .len file calls (rastering, reading and writing len images). The native
 * side lives in the cnils library, which is not part of this tree.
 */
public class NativeFile {

	static {
		// Loaded once before any native call; the library name differs between Windows and other
		// systems.
		if (System.getProperty("os.name").startsWith("Windows")) {
			System.loadLibrary("libcnils");
		} else {
			System.loadLibrary("cnils");
		}
	}

	/**
	 * Rasters the window (x, y, width, height) of a len file into pix, scaled to pw x ph pixels,
	 * one ARGB int a pixel, rows of pw. flg 1 mirrors the image. Returns false on failure.
	 */
	public native boolean cfile(String pathFile, double x, double y, double width, double height,
			int pw, int ph, int flg, int[] pix);

	/**
	 * Rasters the whole len file into pix as cfile does, at 1/k of its size for the smallest whole
	 * k whose (lines / k) x (dots / k) pixels fit into l (the viewer's preview at a third of the
	 * size). Returns false when the file can not be read.
	 */
	public native boolean loadFile(String pathFile, int l, int[] pix);

	/**
	 * Reads the source window (sx, sy, sw, sh) of a len file into the target window (tx, ty, tw,
	 * th) of pix, one byte a pixel, rows of stride bytes.
	 */
	public native boolean lenToBitmap(String pathFile, int sx, int sy, int sw, int sh, int tx, int ty,
			int tw, int th, int stride, byte[] pix);

	/**
	 * Writes the window (x, y, w, h) of pix, one byte a pixel, rows of stride bytes, as a len file
	 * with xres and yres pixels a unit. Returns false when the file could not be written.
	 */
	public native boolean bitmapToLen(String pathFile, double xres, double yres, int x, int y, int w,
			int h, int stride, byte[] pix);

	/**
	 * Counts the pixels in the area (x, y, w, h) of a len file, in file pixels, leaving out the
	 * msize / 4 mask rectangles (x, y, width, height) in msk: with mode 1 those whose value differs
	 * from the background colour col, with mode 0 those of colour col. Negative on failure.
	 */
	public native int area_check(String pathFile, int x, int y, int w, int h, int col, int mode,
			int[] msk, int msize);

	/**
	 * Colours the overlap of two ARGB pixel areas into the base pixels.
	 */
	public native void colorize(int bx, int by, int bw, int bh, int[] bpix, int bcol, int ox, int oy,
			int ow, int oh, int[] opix, int ocol, int bg, int frame, int c1, int c2, int mode);
}

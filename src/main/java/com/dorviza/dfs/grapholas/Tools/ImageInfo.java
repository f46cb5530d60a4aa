/*
 * Wraps a native image library that is loaded when the class is first used. The getters derive
 * sizes, resolutions and colour statistics from the image fields. Apart from pcl, no Java code
 * here assigns those fields. jcklen with a listener stores that listener so that callback can pass
 * progress on to it. getErrorCode turns numeric error codes into text.
 */
package com.dorviza.dfs.grapholas.Tools;

/**
 * Class for JNI- image invocations
 * 
 */
public class ImageInfo {

    ProgressCallbackListener pcl = null;

    public long xPixel;
    public long yPixel;

    double ypixpermm, xpixpermm;

    int bitsperpixel; // -- bits per pixel
    int samplesperpixel; // -- samples per pixel
    String imagetypename; // -- type of image as string
    int imagesubtype;

    int fwmax;

    int lenerrno;

    int lcsize;

    String lcinfo = "";

    public final static int FW16B = 1;
    public final static int FW8B = 2;
    public final static int FW88B = 3;

    // if 1, then swap data
    int swap_flag;

    // color statistics
    int fwcnt_avg;
    int fwcnt_max;
    int col_min;
    int col_max;
    int col_stat[];

    static {
        // On Windows the library name libcnils is used, elsewhere cnils. System.loadLibrary maps
        // the name to the platform file, and a failure there raises UnsatisfiedLinkError.
        if (System.getProperty("os.name").startsWith("Windows"))
            System.loadLibrary("libcnils");
        else
            System.loadLibrary("cnils");
    }

    public native int getinfo(String pathFile);

    public native int getlcinfo(String pathFile, byte[] buffer);

    public native int OpenFile(String fileName, int mode);

    public native int CloseFile(int handle);

    public native int GetInfo(int handle);

    public native int GetTagCount(int handle);

    public native String GetLentagInfo(int handle, int index);

    public native int GetLentag(int handle, String name, byte[] data, int size);

    public native int DeleteLentag(int handle, String name);

    public native int SetLentag(int handle, String name, byte[] data, int size);

    public native int GetHash(int handle, byte[] hash, int size);

    public native int hasColor(int handle, double left, double top, double right, double bottom, int mode);

    public native int jcklen(String pathfile, int[] arr);

    /**
     * The listener is stored before the native check runs. It stays stored afterwards, so a later
     * call without a listener still reports to it.
     */
    public int jcklen(String pathfile, int[] arr, ProgressCallbackListener p) {
        pcl = p;
        return jcklen(pathfile, arr);
    }

    /**
     * Passes a progress value to the stored listener, or prints it when none is set.
     */
    public void callback(double perc) {
        if (pcl != null) {
            pcl.updateBar(perc);
        } else {
            System.out.println("NilsC.callback() no CallbackHandler defined. percent=" + perc);
        }
    }

    /**
     * Only codes 1 to 11 have their own messages; 0, negative values and all others give Unknown
     * error.
     */
    public String getErrorCode(int errno) {

        String res = null;

        switch (errno) {
            case 1:
                res = "Open file failed";
                break;
            case 2:
                res = "Unexpected EOF";
                break;
            case 3:
                res = "Write error during hdr update";
                break;
            case 4:
                res = "File read error";
                break;
            case 5:
                res = "Out of memory";
                break;
            case 6:
                res = "Check was aborted by user";
                break;
            case 7:
                res = "File is empty";
                break;
            case 8:
                res = "(some) invalid pixel count (<=0)";
                break;
            case 9:
                res = "Bad or unknown (sub-)type";
                break;
            case 10:
                res = "Bad color index (empty line)";
                break;
            case 11:
                res = "RLE coding error";
                break;
            default:
                res = "Unknown error";
                break;
        }

        return (res);

    }

    /**
     * Gives the width in millimetres as pixels divided by pixels per mm; for example, 2000 pixels
     * at 10 per mm gives 200.0. A zero xpixpermm yields Infinity or NaN.
     */
    public double getImageWidth() {
        return (((double) xPixel) / xpixpermm);
    }

    public double getImageHeight() {
        return (((double) yPixel) / ypixpermm);
    }

    /**
     * Returns millimetres per pixel, the inverse of xpixpermm; for example, 10 per mm gives 0.1.
     * getVRes, by contrast, returns ypixpermm as it is.
     */
    public double getHRes() {
        return (1D / xpixpermm);
    }

    public double getVRes() {
        return (ypixpermm);
    }

    public int getType() {
        return (imagesubtype);
    }

    /**
     * The long is cast to int, so counts above Integer.MAX_VALUE wrap.
     */
    public int getNLines() {
        return ((int) xPixel);
    }

    public int getYDots() {
        return ((int) yPixel);
    }

    /**
     * Only the value 1 maps to true.
     */
    public boolean getSwapFlag() {
        return (swap_flag == 1) ? true : false;
    }

    public int getAverageColorRate() {
        return (fwcnt_avg);
    }

    public int getMaximumColorRate() {
        return (fwcnt_max);
    }

    public int getMinimumColor() {
        return (col_min);
    }

    public int getMaximumColor() {
        return (col_max);
    }

    /**
     * Returns the stored array itself, so changes made by a caller show up in this object.
     */
    public int[] getColorArray() {
        return col_stat;
    }

    public String getLCInfo() {
        return (lcinfo);
    }

    public int getLcsize() {
        return lcsize;
    }
}

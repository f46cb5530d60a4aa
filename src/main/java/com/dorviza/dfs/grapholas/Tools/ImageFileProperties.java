/*
 * Moves image data between image files and byte buffers through NativeFile. grapholasImageToBuffer
 * turns a millimetre-style region into pixel counts, allocates a buffer and has the native code
 * fill it; bufferToGrapholasImage writes a buffer to a file.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.framework.dfs.elements.Resolution2D;

import java.io.File;

public class ImageFileProperties {
    public static ImageBufferObject grapholasImageToBuffer(String file, double ys, double ye,
                                                           double x, double xe, double res) throws Exception {

        byte[] pixbu = null;

        double s = res;

        double xa = x;

        // A negative left edge is clamped to 0, so the width is then measured from 0.
        if (xa < 0) {
            xa = 0;
        }

        double wid = xe - xa;
        // Region sizes are divided by the step res and rounded; for example, xa 0, xe 10.2 and res
        // 0.1 give w = (int)(101.99 + 0.5) = 102.
        int w = (int) (wid / s + 0.5);
        int h = (int) ((ye - ys) / s + 0.5);
        pixbu = allocateBuffer(w, h);

        int xa_i = (int) ((xa) / s + 0.5);
        int ys_i = (int) ((ys) / s + 0.5);

        NativeFile nat = new NativeFile();
        nat.lenToBitmap(file, xa_i, ys_i, w, h, 0, 0, w, h, w, pixbu);

        return new ImageBufferObject(pixbu, w, h);
    }

    public static byte[] allocateBuffer(int w, int h) throws Exception {

        byte[] pi = null;

        pi = new byte[w * h];

        System.out.println("Size w=" + w + " h=" + h + " =" + (w * h));

        return pi;
    }

    public static void bufferToGrapholasImage(ImageBufferObject ibo, Resolution2D<Double> res, String pathFile) throws Exception {

        NativeFile nat = new NativeFile();
        // The resolution is handed over inverted, as 1 / getX() and 1 / getY().
        nat.bitmapToLen(pathFile, 1 / res.getX(), 1 / res.getY(), 0, 0, ibo.width, ibo.height, ibo.width, ibo.buffer);

        File f = new File(pathFile);

        // Success is judged only by whether the target file exists after the native write.
        if (!f.exists())
            throw new Exception("Not possible to create resulting image file");
    }

}

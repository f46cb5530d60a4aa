/*
 * Holds a byte buffer of image data together with its pixel width and height.
 */
package com.dorviza.dfs.grapholas.Tools;

public class ImageBufferObject {
    byte[] buffer;
    int width, height;

    public ImageBufferObject(byte[] buffer, int w, int h) {
        this.buffer = buffer;
        this.width = w;
        this.height = h;
    }
}

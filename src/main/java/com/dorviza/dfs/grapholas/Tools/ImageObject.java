package com.dorviza.dfs.grapholas.Tools;

/** Image object containing its number (index, no), its bounds and its beams */

public class ImageObject {

    public int no = 0;

    public DBox bounds;

    public int[] beams;

    /**
     * The box and the array are stored as passed; nothing is copied.
     */
    public ImageObject(DBox b, int n, int[] beams) {
        bounds = b;
        no = n;
        this.beams = beams;
    }

    public String toString() {
        return ("no=" + no + " bounds=" + bounds + " beams=" + beams);
    }


}

package com.dorviza.dfs.grapholas.Tools;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

/**
 * Blends every pixel with one colour by fixed weights and leaves alpha unchanged.
 */
public class TintFilter
    extends RGBImageFilter
{
    private Color tint;
    private int weightc, weightt, sum;

    /**
    * Creates an image filter which tints all pixels using the supplied
    * color. Calculates the new RGB value for a pixel on the weights t and c.
     */
    public TintFilter(Color tint,int tval,int cval )
    {
        // The result depends only on rgb and not on the position, so palette entries can be
        // filtered in place of each pixel.
        this.canFilterIndexColorModel = true;
        this.tint = tint;
        this.weightt = tval;
        this.weightc = cval;
        // tval + cval must not be 0, or filterRGB throws ArithmeticException.
        this.sum = tval+cval;
    }

    /**
    * Takes the color currently represented by (i,j,rgb) and mixes each
    * color component with the tinting color by the weights, keeping the alpha.
     */
    @Override
    public int filterRGB(int i,int j,int rgb)
    {
        int res;
        // Extract the alpha
        int a = rgb & 0xff000000;
        // Extract the red component
        int r = (rgb & 0xff0000)/0x10000;
        // Weighted mix with the tint color
        r = (r*weightc + tint.getRed()*weightt)/sum;
        // Example: weights t=1 and c=3, red 200, tint red 0 give (600+0)/4 = 150. The mask keeps
        // the result in one byte.
        r = (r & 0xFF)*0x10000;
        // Extract the green component
        int g = (rgb & 0xff00)/0x100;
        // Weighted mix with the tint color
        g = (g*weightc + tint.getGreen()*weightt)/sum;
        g = (g & 0xFF)*0x100;
        // Extract the blue component
        int b = rgb & 0xff;
        b = (b*weightc + tint.getBlue()*weightt)/sum;
        b = b & 0xFF;
        // Compose the component in to one int
        res = a | r | g | b;
        return res;
    }
}

/*
 * Holds feature settings parsed one line at a time by digestLine and derives a thickness limit
 * from the flavor.
 */
package com.dorviza.dfs.grapholas.Com;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ReadText;

public class ConfObject {

    public int flavor=0; // PI_FLAVOR
    public boolean hdflexo=false; // PI_HDFLEXO
    public boolean pixelp=false; // PI_PIXELPLUS
    public boolean fullhd=false; // PI_FULLHDFLEXO

    public static final double DLI_min=0;
    public static final double DLI_max=0.99999;

    /**
     * Needs at least three separated values; the second, lower-cased with its pi_ prefix stripped,
     * is matched by prefix, so pi_pixelplus sets pixelp, and the third is the value, where only
     * enabled, in any case, turns a flag on. Other keys change nothing.
     */
    public void digestLine(String li) {
        String[] kv=ReadText.getSeparatedValues(li, '=');
        if (kv!=null && kv.length>2) {
            String l=kv[1].toLowerCase();
            if (l.startsWith("pi_")) {
                l=l.substring(3, l.length());
                if (l.startsWith("flavor")) flavor=Converter.getInt(kv[2], 0);
                else if (l.startsWith("hdflexo")) hdflexo=kv[2].equalsIgnoreCase("enabled");
                else if (l.startsWith("pixel")) pixelp=kv[2].equalsIgnoreCase("enabled");
                else if (l.startsWith("fullhdflexo")) fullhd=kv[2].equalsIgnoreCase("enabled");
            }
        }
    }

    /**
     * Flavor 1 returns DLI_max, 0.99999, whatever is passed; any other flavor returns maxPlate_t
     * unchanged.
     */
    public double getMaxThickness(double maxPlate_t) {
        double max=maxPlate_t;
        switch(flavor) {
            case 1: max=DLI_max; break;
        }
        return(max);
    }

    public String toString() {
        String r="ConfObject ";
        r+="Flavor="+flavor;
        r+=" HDFlexo="+hdflexo;
        r+=" Pixel+="+pixelp;
        r+=" FullHD="+fullhd;
        return(r);
    }

}

/*
 * Lists known media sizes with height, width and circumference, and picks the size whose
 * circumference lies nearest to a measured one, accepting it only within 15 mm.
 */
package com.dorviza.dfs.grapholas.Com;

public enum MediaSizes {

    MEDIA_UNKNOWN(0, 0, 0),
    MEDIA_5080(1270d, 2032d, 1289.94d),
    MEDIA_4260(1066.8d, 1524d, 1083.85d),
    MEDIA_4835(1200d, 900d, 1228.36d),
    MEDIA_2535(635d, 889d, 660.68d),
    MEDIA_2420(609.6d, 508d, 629.04d),
    MEDIA_2120(533.4d, 508d, 560.46d),
    MEDIA_1712(431.8d, 304.8d, 454.95d);

    private static final double MATCHLIMIT = 15d; //acceptable mm

    private final double height;
    private final double width;
    private final double circumference;


    private MediaSizes(double height, double width, double circumference) {
        this.width = width;
        this.height = height;
        this.circumference = circumference;
    }

    public double getHeight() {
        return height;
    }

    public double getWidth() {
        return width;
    }

    public double getCircumference() {
        return circumference;
    }

    /**
     * For 1090 the nearest is MEDIA_4260, 6.15 away, which is accepted; for 1150 it is also
     * MEDIA_4260, 66.15 away, so MEDIA_UNKNOWN is returned. On a tie the earlier constant is kept.
     */
    public static MediaSizes getByCircumference(double circ) {
        MediaSizes[] sizes = MediaSizes.values();
        MediaSizes best = MediaSizes.MEDIA_UNKNOWN;

        for (MediaSizes s : sizes) {
            double diff = Math.abs(circ - s.circumference);
            if (diff < Math.abs(circ - best.circumference)) {
                best = s;
            }
        }
        
        if(!isMatchOK(best, circ)){
            best = MediaSizes.MEDIA_UNKNOWN;
        }

        return best;
    }

    private static boolean isMatchOK(MediaSizes s, double circ) {
        // The comparison is strict, so a difference of exactly 15 is rejected.
        if (Math.abs(s.circumference - circ) < MediaSizes.MATCHLIMIT) {
            return true;
        } else {
            return false;
        }
    }

}

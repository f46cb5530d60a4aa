package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.util.Vector;

/**
 * Fixed point data for a plugin. There is no input, so the output is the same on every run.
 */
public class TestData {

    /**
     * Builds and returns a new Vector of 259 points on each call. A caller may change its copy
     * without changing what later calls get. The order of the points is significant. Along the
     * list the first coordinate only grows and the second never grows, so the points trace one
     * monotone path. Every coordinate lies on a 0.05 grid anchored at the first point: 251.0869 -
     * 241.4369 = 9.65 = 193 steps of 0.05.
     */
    public Vector<DPoint> getBoFlat() {
        Vector<DPoint> t = new Vector<DPoint>();
        // The first three points share the second coordinate 251.0869, so the path starts level.
        t.addElement(new DPoint(101.6687,251.0869));
        t.addElement(new DPoint(101.7187,251.0869));
        // The first coordinate jumps 0.65 here (101.7187 to 102.3687) with no change in the
        // second. This is the longest level stretch in the data.
        t.addElement(new DPoint(102.3687,251.0869));
        // From here the second coordinate falls by 0.05 every two or three points. The steps get
        // closer together further on, so the path gets steeper.
        t.addElement(new DPoint(102.4187,251.0369));
        t.addElement(new DPoint(102.4687,251.0369));
        t.addElement(new DPoint(102.6187,251.0369));
        t.addElement(new DPoint(102.6687,250.9869));
        t.addElement(new DPoint(102.7187,250.9869));
        t.addElement(new DPoint(102.8187,250.9869));
        t.addElement(new DPoint(102.8687,250.9369));
        t.addElement(new DPoint(102.9187,250.9369));
        t.addElement(new DPoint(103.0687,250.9369));
        t.addElement(new DPoint(103.1187,250.8869));
        t.addElement(new DPoint(103.1687,250.8869));
        t.addElement(new DPoint(103.3187,250.8869));
        t.addElement(new DPoint(103.3687,250.8369));
        t.addElement(new DPoint(103.4187,250.8369));
        t.addElement(new DPoint(103.5187,250.8369));
        t.addElement(new DPoint(103.5687,250.7869));
        t.addElement(new DPoint(103.6187,250.7869));
        t.addElement(new DPoint(103.7187,250.7869));
        t.addElement(new DPoint(103.7687,250.7369));
        t.addElement(new DPoint(103.8187,250.7369));
        t.addElement(new DPoint(103.9187,250.7369));
        t.addElement(new DPoint(103.9687,250.6869));
        t.addElement(new DPoint(104.0187,250.6869));
        t.addElement(new DPoint(104.1187,250.6869));
        t.addElement(new DPoint(104.1687,250.6369));
        t.addElement(new DPoint(104.2187,250.6369));
        t.addElement(new DPoint(104.3187,250.6369));
        t.addElement(new DPoint(104.3687,250.5869));
        t.addElement(new DPoint(104.4187,250.5869));
        t.addElement(new DPoint(104.4687,250.5869));
        t.addElement(new DPoint(104.5187,250.5369));
        t.addElement(new DPoint(104.5687,250.5369));
        t.addElement(new DPoint(104.6187,250.5369));
        t.addElement(new DPoint(104.6687,250.4869));
        t.addElement(new DPoint(104.7187,250.4869));
        t.addElement(new DPoint(104.8187,250.4869));
        t.addElement(new DPoint(104.8687,250.4369));
        t.addElement(new DPoint(104.9187,250.4369));
        t.addElement(new DPoint(104.9687,250.4369));
        t.addElement(new DPoint(105.0187,250.3869));
        t.addElement(new DPoint(105.0687,250.3869));
        t.addElement(new DPoint(105.1687,250.3869));
        t.addElement(new DPoint(105.2187,250.3369));
        t.addElement(new DPoint(105.2687,250.3369));
        t.addElement(new DPoint(105.3187,250.3369));
        t.addElement(new DPoint(105.3687,250.2869));
        t.addElement(new DPoint(105.4187,250.2869));
        t.addElement(new DPoint(105.4687,250.2869));
        t.addElement(new DPoint(105.5187,250.2369));
        t.addElement(new DPoint(105.5687,250.2369));
        t.addElement(new DPoint(105.6187,250.2369));
        t.addElement(new DPoint(105.6687,250.1869));
        t.addElement(new DPoint(105.7187,250.1869));
        t.addElement(new DPoint(105.7687,250.1869));
        t.addElement(new DPoint(105.8187,250.1369));
        t.addElement(new DPoint(105.8687,250.1369));
        t.addElement(new DPoint(105.9187,250.1369));
        t.addElement(new DPoint(105.9687,250.0869));
        t.addElement(new DPoint(106.0187,250.0869));
        t.addElement(new DPoint(106.0687,250.0869));
        t.addElement(new DPoint(106.1187,250.0369));
        t.addElement(new DPoint(106.1687,250.0369));
        t.addElement(new DPoint(106.2187,249.9869));
        t.addElement(new DPoint(106.2687,249.9869));
        t.addElement(new DPoint(106.3187,249.9869));
        t.addElement(new DPoint(106.3687,249.9369));
        t.addElement(new DPoint(106.4187,249.9369));
        t.addElement(new DPoint(106.4687,249.9369));
        t.addElement(new DPoint(106.5187,249.8869));
        t.addElement(new DPoint(106.5687,249.8869));
        t.addElement(new DPoint(106.6187,249.8869));
        t.addElement(new DPoint(106.6687,249.8369));
        t.addElement(new DPoint(106.7187,249.8369));
        t.addElement(new DPoint(106.7687,249.7869));
        t.addElement(new DPoint(106.8187,249.7869));
        t.addElement(new DPoint(106.8687,249.7869));
        t.addElement(new DPoint(106.9187,249.7369));
        t.addElement(new DPoint(106.9687,249.7369));
        t.addElement(new DPoint(107.0187,249.7369));
        t.addElement(new DPoint(107.0687,249.6869));
        t.addElement(new DPoint(107.1187,249.6869));
        t.addElement(new DPoint(107.1687,249.6369));
        t.addElement(new DPoint(107.2187,249.6369));
        t.addElement(new DPoint(107.2687,249.6369));
        t.addElement(new DPoint(107.3187,249.5869));
        t.addElement(new DPoint(107.3687,249.5869));
        t.addElement(new DPoint(107.4187,249.5369));
        t.addElement(new DPoint(107.4687,249.5369));
        t.addElement(new DPoint(107.5187,249.5369));
        t.addElement(new DPoint(107.5687,249.4869));
        t.addElement(new DPoint(107.6187,249.4869));
        t.addElement(new DPoint(107.6687,249.4369));
        t.addElement(new DPoint(107.7187,249.4369));
        t.addElement(new DPoint(107.7687,249.4369));
        t.addElement(new DPoint(107.8187,249.3869));
        t.addElement(new DPoint(107.8687,249.3869));
        t.addElement(new DPoint(107.9187,249.3369));
        t.addElement(new DPoint(107.9687,249.3369));
        t.addElement(new DPoint(108.0187,249.2869));
        t.addElement(new DPoint(108.0687,249.2869));
        t.addElement(new DPoint(108.1187,249.2369));
        t.addElement(new DPoint(108.1687,249.2369));
        t.addElement(new DPoint(108.2187,249.2369));
        t.addElement(new DPoint(108.2687,249.1869));
        t.addElement(new DPoint(108.3187,249.1869));
        t.addElement(new DPoint(108.3687,249.1369));
        t.addElement(new DPoint(108.4187,249.1369));
        t.addElement(new DPoint(108.4687,249.0869));
        t.addElement(new DPoint(108.5187,249.0869));
        t.addElement(new DPoint(108.5687,249.0369));
        t.addElement(new DPoint(108.6187,249.0369));
        t.addElement(new DPoint(108.6687,249.0369));
        t.addElement(new DPoint(108.7187,248.9869));
        t.addElement(new DPoint(108.7687,248.9869));
        t.addElement(new DPoint(108.8187,248.9369));
        t.addElement(new DPoint(108.8687,248.9369));
        t.addElement(new DPoint(108.9187,248.8869));
        t.addElement(new DPoint(108.9687,248.8869));
        t.addElement(new DPoint(109.0187,248.8369));
        t.addElement(new DPoint(109.0687,248.8369));
        t.addElement(new DPoint(109.1187,248.7869));
        t.addElement(new DPoint(109.1687,248.7869));
        t.addElement(new DPoint(109.2187,248.7369));
        t.addElement(new DPoint(109.2687,248.7369));
        t.addElement(new DPoint(109.3187,248.6869));
        t.addElement(new DPoint(109.3687,248.6869));
        t.addElement(new DPoint(109.4187,248.6369));
        t.addElement(new DPoint(109.4687,248.6369));
        t.addElement(new DPoint(109.5187,248.5869));
        t.addElement(new DPoint(109.5687,248.5869));
        t.addElement(new DPoint(109.6187,248.5369));
        t.addElement(new DPoint(109.6687,248.5369));
        t.addElement(new DPoint(109.7187,248.4869));
        t.addElement(new DPoint(109.7687,248.4869));
        t.addElement(new DPoint(109.8187,248.4369));
        t.addElement(new DPoint(109.8687,248.4369));
        t.addElement(new DPoint(109.9187,248.3869));
        t.addElement(new DPoint(109.9687,248.3369));
        t.addElement(new DPoint(110.0187,248.3369));
        t.addElement(new DPoint(110.0687,248.3369));
        t.addElement(new DPoint(110.1187,248.2869));
        t.addElement(new DPoint(110.1687,248.2369));
        t.addElement(new DPoint(110.2187,248.2369));
        t.addElement(new DPoint(110.2687,248.1869));
        t.addElement(new DPoint(110.3187,248.1869));
        t.addElement(new DPoint(110.3687,248.1369));
        t.addElement(new DPoint(110.4187,248.1369));
        t.addElement(new DPoint(110.4687,248.0869));
        t.addElement(new DPoint(110.5187,248.0869));
        t.addElement(new DPoint(110.5687,248.0369));
        t.addElement(new DPoint(110.6187,247.9869));
        t.addElement(new DPoint(110.6687,247.9869));
        t.addElement(new DPoint(110.7187,247.9369));
        t.addElement(new DPoint(110.7687,247.9369));
        t.addElement(new DPoint(110.8187,247.8869));
        t.addElement(new DPoint(110.8687,247.8869));
        t.addElement(new DPoint(110.9187,247.8369));
        t.addElement(new DPoint(110.9687,247.7869));
        t.addElement(new DPoint(111.0187,247.7869));
        t.addElement(new DPoint(111.0687,247.7369));
        t.addElement(new DPoint(111.1187,247.7369));
        t.addElement(new DPoint(111.1687,247.6869));
        t.addElement(new DPoint(111.2187,247.6869));
        t.addElement(new DPoint(111.2687,247.6369));
        t.addElement(new DPoint(111.3187,247.5869));
        t.addElement(new DPoint(111.3687,247.5869));
        t.addElement(new DPoint(111.4187,247.5369));
        t.addElement(new DPoint(111.4687,247.4869));
        t.addElement(new DPoint(111.5187,247.4869));
        t.addElement(new DPoint(111.5687,247.4369));
        t.addElement(new DPoint(111.6187,247.3869));
        t.addElement(new DPoint(111.6687,247.3869));
        t.addElement(new DPoint(111.7187,247.3369));
        t.addElement(new DPoint(111.7687,247.3369));
        t.addElement(new DPoint(111.8187,247.2869));
        t.addElement(new DPoint(111.8687,247.2369));
        t.addElement(new DPoint(111.9187,247.2369));
        t.addElement(new DPoint(111.9687,247.1869));
        t.addElement(new DPoint(112.0187,247.1369));
        t.addElement(new DPoint(112.0687,247.1369));
        t.addElement(new DPoint(112.1187,247.0869));
        t.addElement(new DPoint(112.1687,247.0369));
        t.addElement(new DPoint(112.2187,247.0369));
        t.addElement(new DPoint(112.2687,246.9869));
        t.addElement(new DPoint(112.3187,246.9869));
        t.addElement(new DPoint(112.3687,246.9369));
        // The first coordinate gains 0.1 (112.3687 to 112.4687) and the second drops 0.1. From
        // this point, gaps larger than 0.05 move both coordinates by the same amount.
        t.addElement(new DPoint(112.4687,246.8369));
        t.addElement(new DPoint(112.5187,246.8369));
        t.addElement(new DPoint(112.5687,246.7869));
        t.addElement(new DPoint(112.6187,246.7369));
        t.addElement(new DPoint(112.6687,246.7369));
        t.addElement(new DPoint(112.7187,246.6869));
        t.addElement(new DPoint(112.7687,246.6369));
        t.addElement(new DPoint(112.8187,246.6369));
        t.addElement(new DPoint(112.8687,246.5869));
        t.addElement(new DPoint(112.9687,246.4869));
        t.addElement(new DPoint(113.0187,246.4869));
        t.addElement(new DPoint(113.0687,246.4369));
        t.addElement(new DPoint(113.1187,246.3869));
        t.addElement(new DPoint(113.1687,246.3869));
        t.addElement(new DPoint(113.2187,246.3369));
        t.addElement(new DPoint(113.2687,246.2869));
        t.addElement(new DPoint(113.3187,246.2869));
        t.addElement(new DPoint(113.3687,246.2369));
        // This is a 0.15 step on both axes (113.3687 to 113.5187, 246.2369 to 246.0869). These
        // 45-degree jumps get longer further down the list.
        t.addElement(new DPoint(113.5187,246.0869));
        t.addElement(new DPoint(113.5687,246.0869));
        t.addElement(new DPoint(113.6187,246.0369));
        t.addElement(new DPoint(113.7187,245.9369));
        t.addElement(new DPoint(113.7687,245.9369));
        t.addElement(new DPoint(113.8187,245.8869));
        t.addElement(new DPoint(113.9187,245.7869));
        t.addElement(new DPoint(113.9687,245.7869));
        t.addElement(new DPoint(114.0187,245.7369));
        t.addElement(new DPoint(114.1687,245.5869));
        t.addElement(new DPoint(114.2187,245.5869));
        t.addElement(new DPoint(114.2687,245.5369));
        t.addElement(new DPoint(114.4187,245.3869));
        t.addElement(new DPoint(114.4687,245.3869));
        t.addElement(new DPoint(114.5187,245.3369));
        t.addElement(new DPoint(114.7187,245.1369));
        t.addElement(new DPoint(114.7687,245.1369));
        t.addElement(new DPoint(114.8187,245.0869));
        t.addElement(new DPoint(115.0687,244.8369));
        t.addElement(new DPoint(115.1187,244.8369));
        t.addElement(new DPoint(115.1687,244.7869));
        t.addElement(new DPoint(115.4687,244.4869));
        t.addElement(new DPoint(115.5187,244.4869));
        t.addElement(new DPoint(115.5687,244.4369));
        // This is the longest 45-degree step before the end: 115.5687 to 116.1687 and 244.4369 to
        // 243.8369, 0.6 on each axis.
        t.addElement(new DPoint(116.1687,243.8369));
        t.addElement(new DPoint(116.2187,243.8369));
        // From here the second coordinate can fall by 0.1 for a 0.05 step in the first (243.8369
        // to 243.7369). Locally the path is twice as steep as the diagonal.
        t.addElement(new DPoint(116.2687,243.7369));
        t.addElement(new DPoint(116.3187,243.6869));
        t.addElement(new DPoint(116.3687,243.6369));
        t.addElement(new DPoint(116.4187,243.6369));
        t.addElement(new DPoint(116.4687,243.5369));
        t.addElement(new DPoint(116.5187,243.4869));
        t.addElement(new DPoint(116.5687,243.4869));
        t.addElement(new DPoint(116.6187,243.3869));
        t.addElement(new DPoint(116.6687,243.3369));
        t.addElement(new DPoint(116.7187,243.2869));
        t.addElement(new DPoint(116.7687,243.2869));
        t.addElement(new DPoint(116.8187,243.1869));
        t.addElement(new DPoint(116.8687,243.1369));
        // This is a 0.5 diagonal step on both axes (116.8687 to 117.3687, 243.1369 to 242.6369).
        // It sits between the steeper 0.1-per-0.05 drops.
        t.addElement(new DPoint(117.3687,242.6369));
        t.addElement(new DPoint(117.4187,242.5369));
        t.addElement(new DPoint(117.4687,242.4869));
        t.addElement(new DPoint(117.7687,242.1869));
        t.addElement(new DPoint(117.8187,242.0869));
        t.addElement(new DPoint(117.8687,242.0369));
        t.addElement(new DPoint(118.0687,241.8369));
        t.addElement(new DPoint(118.1187,241.7369));
        t.addElement(new DPoint(118.1687,241.6869));
        t.addElement(new DPoint(118.2687,241.5869));
        t.addElement(new DPoint(118.3187,241.4869));
        t.addElement(new DPoint(118.3687,241.4369));
        // The last point repeats the second coordinate of the one before it, so the path ends on a
        // short level step.
        t.addElement(new DPoint(118.4187,241.4369));

        // The Vector holds exactly the points added above, in the order they were added.
        return t;
    }

}

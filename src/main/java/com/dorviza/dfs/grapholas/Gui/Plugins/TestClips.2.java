package com.dorviza.dfs.grapholas.Gui.Plugins;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.util.Vector;

/**
 * Supplies a fixed set of VLine segments written out as literals. Every call returns the same
 * geometry, and nothing is read from outside.
 */
public class TestClips {

    // Test-VLines, alle in einen Vector gelegt
    public Vector<VLine> getTestData()
    {
        // A new Vector is built on each call, so a caller that adds to or removes from the result
        // does not change what later calls return.
        Vector<VLine> v = new Vector<VLine>();

        // Outline
        v.addElement(new VLine(new DPoint(2.5057373046875, 807.8534999999999),  new DPoint(2.5057373046875, 676.3995), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(2.5057373046875, 676.3995),  new DPoint(53.49573730468751, 671.46507), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(53.49573730468751, 671.46507),  new DPoint(56.78573730468747, 669.79737), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(56.78573730468747, 669.79737),  new DPoint(57.99573730468751, 666.34425), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(57.99573730468751, 666.34425),  new DPoint(56.455737304687545, 663.03828), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(56.455737304687545, 663.03828),  new DPoint(53.0057373046875, 661.6845), 9, 0, 0, -1));
        // Matches 195 to 204 moved 460 left: 141 = 601 - 460 and 118 = 578 - 460. The y values are
        // unchanged.
        v.addElement(new VLine(new DPoint(141.0057373046875, 796.0815),  new DPoint(141.0057373046875, 776.4615), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(141.0057373046875, 776.4615),  new DPoint(142.58573730468743, 774.90171), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(142.58573730468743, 774.90171),  new DPoint(146.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(146.0057373046875, 773.5185),  new DPoint(149.53573730468747, 774.9507600000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(149.53573730468747, 774.9507600000001),  new DPoint(151.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(131.0057373046875, 778.4235),  new DPoint(132.46573730468754, 774.9507600000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(132.46573730468754, 774.9507600000001),  new DPoint(136.0057373046875, 773.5185), 9, 0, 0, -1));
        // The segments are not stored head to tail. This one runs from 139.42 back to 136.01 and
        // meets 27 at their shared end point (136.01, 773.52). Pairing segments by end point has
        // to try both ends of each.
        v.addElement(new VLine(new DPoint(139.41573730468735, 774.90171),  new DPoint(136.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(118.0057373046875, 796.0815),  new DPoint(141.0057373046875, 796.0815), 9, 0, 0, -1));
        // (141.01, 776.46) is the end of 21 and the start of both 22 and this segment. The two
        // arcs of this group branch from one point.
        v.addElement(new VLine(new DPoint(141.0057373046875, 776.4615),  new DPoint(139.41573730468735, 774.90171), 9, 0, 0, -1));
        // Matches 205 to 214 moved 460 left: 324 = 784 - 460 and 301 = 761 - 460.
        v.addElement(new VLine(new DPoint(324.0057373046875, 796.0815),  new DPoint(324.0057373046875, 776.4615), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(324.0057373046875, 776.4615),  new DPoint(325.5957373046874, 774.90171), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(325.5957373046874, 774.90171),  new DPoint(329.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(329.0057373046875, 773.5185),  new DPoint(332.54573730468746, 774.9507600000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(332.54573730468746, 774.9507600000001),  new DPoint(334.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(314.0057373046875, 778.4235),  new DPoint(315.46573730468754, 774.9507600000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(315.46573730468754, 774.9507600000001),  new DPoint(319.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(322.4157373046876, 774.90171),  new DPoint(319.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(301.0057373046875, 796.0815),  new DPoint(324.0057373046875, 796.0815), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(324.0057373046875, 776.4615),  new DPoint(322.4157373046876, 774.90171), 9, 0, 0, -1));
        // Continues the chain from 20, which ends at (53.0, 661.68). Together with 42 and 43 it
        // draws the left edge between the two tabs, like 215 to 217 in the first full panel.
        v.addElement(new VLine(new DPoint(53.0057373046875, 661.6845),  new DPoint(2.5057373046875, 661.6845), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(2.5057373046875, 661.6845),  new DPoint(2.5057373046875, 558.6795), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(2.5057373046875, 558.6795),  new DPoint(53.0057373046875, 558.6795), 9, 0, 0, -1));
        // Sides of the openings are 17.658 long (441.9405 - 424.2825). The ones at 48 to 51 near
        // the top edge have the same length (796.0815 - 778.4235).
        v.addElement(new VLine(new DPoint(624.0057373046875, 441.9405),  new DPoint(624.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(578.0057373046875, 441.9405),  new DPoint(578.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(807.0057373046875, 441.9405),  new DPoint(807.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(761.0057373046875, 441.9405),  new DPoint(761.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(624.0057373046875, 796.0815),  new DPoint(624.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(578.0057373046875, 796.0815),  new DPoint(578.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(807.0057373046875, 796.0815),  new DPoint(807.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(761.0057373046875, 796.0815),  new DPoint(761.0057373046875, 778.4235), 9, 0, 0, -1));
        // These two long lines at y = 553.77 and 666.59 are drawn in opposite directions (518 to
        // 867 and 867 to 518). Together with the verticals at 54, 55, 57 and 58 they bound the
        // central band 112.82 high (666.5895 - 553.7745).
        v.addElement(new VLine(new DPoint(518.0057373046875, 553.7745),  new DPoint(867.0057373046875, 553.7745), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(867.0057373046875, 666.5895),  new DPoint(518.0057373046875, 666.5895), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(518.0057373046875, 553.7745),  new DPoint(518.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(867.0057373046875, 553.7745),  new DPoint(867.0057373046875, 504.7245), 9, 0, 0, -1));
        // x = 869 lies 2 outside the edge at 867, and 516 at 59 lies 2 outside 518. Both run
        // 662.67 to 557.70, which is 3.924 inside the lines at 666.59 and 553.77 (666.5895 -
        // 662.6655 and 557.6985 - 553.7745).
        v.addElement(new VLine(new DPoint(869.0057373046875, 662.6655),  new DPoint(869.0057373046875, 557.6985), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(867.0057373046875, 715.6395),  new DPoint(867.0057373046875, 666.5895), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(518.0057373046875, 812.7585),  new DPoint(518.0057373046875, 666.5895), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(516.0057373046875, 662.6655),  new DPoint(516.0057373046875, 557.6985), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(601.0057373046875, 424.28249999999997),  new DPoint(578.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(784.0057373046875, 424.28249999999997),  new DPoint(761.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        // A vertical line in two pieces of length 10.3005 each (441.9405 - 431.64 and 427.716 -
        // 417.4155), with a gap of 3.924 between 431.64 and 427.716. The lower piece ends exactly
        // on the tip of the notch drawn at 108 and 109.
        v.addElement(new VLine(new DPoint(827.0057373046875, 441.9405),  new DPoint(827.0057373046875, 431.64), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(827.0057373046875, 427.716),  new DPoint(827.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(741.0057373046875, 441.9405),  new DPoint(741.0057373046875, 431.64), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(741.0057373046875, 427.716),  new DPoint(741.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(644.0057373046875, 441.9405),  new DPoint(644.0057373046875, 431.64), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(644.0057373046875, 427.716),  new DPoint(644.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(558.0057373046875, 441.9405),  new DPoint(558.0057373046875, 431.64), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(558.0057373046875, 427.716),  new DPoint(558.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(624.0057373046875, 796.0815),  new DPoint(601.0057373046875, 796.0815), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(578.0057373046875, 778.4235),  new DPoint(591.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(611.0057373046875, 778.4235),  new DPoint(624.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(794.0057373046875, 778.4235),  new DPoint(807.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(807.0057373046875, 796.0815),  new DPoint(784.0057373046875, 796.0815), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(761.0057373046875, 778.4235),  new DPoint(774.0057373046875, 778.4235), 9, 0, 0, -1));
        // Mirror of 62 near the top edge. The pieces are 778.42 to 788.72 and 792.65 to 802.95,
        // with the same 3.924 gap, and the upper piece ends on the notch tip at 168 and 169.
        v.addElement(new VLine(new DPoint(827.0057373046875, 788.7239999999999),  new DPoint(827.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(827.0057373046875, 802.9485),  new DPoint(827.0057373046875, 792.648), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(741.0057373046875, 788.7239999999999),  new DPoint(741.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(741.0057373046875, 802.9485),  new DPoint(741.0057373046875, 792.648), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(644.0057373046875, 788.7239999999999),  new DPoint(644.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(644.0057373046875, 802.9485),  new DPoint(644.0057373046875, 792.648), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(558.0057373046875, 788.7239999999999),  new DPoint(558.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(558.0057373046875, 802.9485),  new DPoint(558.0057373046875, 792.648), 9, 0, 0, -1));
        // Rounded tab on the left edge, from (513, 558.68) out to x = 518 and back to (513.50,
        // 548.89). 88 then slants down to (462.5, 543.96). The tab at 121 to 125 is its mirror
        // about x ≈ 692.5, since 513 + 872 = 1385.
        v.addElement(new VLine(new DPoint(513.0057373046875, 558.6795),  new DPoint(516.4557373046875, 557.32572), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(516.4557373046875, 557.32572),  new DPoint(518.0057373046875, 554.00994), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(518.0057373046875, 554.00994),  new DPoint(516.7857373046875, 550.56663), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(516.7857373046875, 550.56663),  new DPoint(513.4957373046875, 548.8891199999999), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(513.4957373046875, 548.8891199999999),  new DPoint(462.5057373046875, 543.9645), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(462.5057373046875, 543.9645),  new DPoint(462.5057373046875, 412.5105), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(462.5057373046875, 412.5105),  new DPoint(516.5057373046875, 409.16529), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(516.5057373046875, 409.16529),  new DPoint(518.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(518.0057373046875, 407.6055),  new DPoint(548.0057373046875, 407.6055), 9, 0, 0, -1));
        // Each notch on the lower edge is 20 wide (548 to 568) and reaches 9.81 in from y =
        // 407.6055, to 417.4155. It is built from four segments symmetric about x = 558. The same
        // shape repeats centred on 644, 741 and 827, and 460 and 920 further right in the later
        // panels.
        v.addElement(new VLine(new DPoint(548.0057373046875, 407.6055),  new DPoint(550.9357373046876, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(550.9357373046876, 414.54116999999997),  new DPoint(558.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(558.0057373046875, 417.4155),  new DPoint(565.0757373046874, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(565.0757373046874, 414.54116999999997),  new DPoint(568.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(568.0057373046875, 407.6055),  new DPoint(634.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(634.0057373046875, 407.6055),  new DPoint(636.9357373046876, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(636.9357373046876, 414.54116999999997),  new DPoint(644.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(644.0057373046875, 417.4155),  new DPoint(651.0757373046874, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(651.0757373046874, 414.54116999999997),  new DPoint(654.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(654.0057373046875, 407.6055),  new DPoint(731.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(731.0057373046875, 407.6055),  new DPoint(733.9357373046876, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(733.9357373046876, 414.54116999999997),  new DPoint(741.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(741.0057373046875, 417.4155),  new DPoint(748.0757373046874, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(748.0757373046874, 414.54116999999997),  new DPoint(751.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(751.0057373046875, 407.6055),  new DPoint(817.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(817.0057373046875, 407.6055),  new DPoint(819.9357373046876, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(819.9357373046876, 414.54116999999997),  new DPoint(827.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(827.0057373046875, 417.4155),  new DPoint(834.0757373046874, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(834.0757373046874, 414.54116999999997),  new DPoint(837.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(837.0057373046875, 407.6055),  new DPoint(867.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(867.0057373046875, 407.6055),  new DPoint(867.0057373046875, 458.6175), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(867.0057373046875, 458.6175),  new DPoint(867.0057373046875, 504.7245), 9, 0, 0, -1));
        // (867, 458.62) is shared by three segments. 113 ends there, and 114 and this one start
        // there. The edge at x = 867 from 407.61 to 553.77 is stored in three pieces (113, 114,
        // 55), split at this branch point and at 504.72.
        v.addElement(new VLine(new DPoint(867.0057373046875, 458.6175),  new DPoint(871.0057373046875, 458.6175), 9, 0, 0, -1));
        // Slanted edge of the side flap, dx = 13.5 and dy = 410.55 - 458.62 = -48.07. The flap at
        // 160 to 163 mirrors it about y ≈ 610.18, since 410.55 + 809.82 = 1220.36.
        v.addElement(new VLine(new DPoint(871.0057373046875, 458.6175),  new DPoint(884.5057373046875, 410.5485), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(884.5057373046875, 410.5485),  new DPoint(897.0057373046875, 410.5485), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(897.0057373046875, 410.5485),  new DPoint(897.0057373046875, 504.7245), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(897.0057373046875, 504.7245),  new DPoint(922.5057373046875, 504.7245), 9, 0, 0, -1));
        // This segment and the ones at 151, 158, 294, 325 and 332 are the only ones in the set
        // whose fourth argument is -10 instead of 9. All six lie on x = 922.5 or x = 1382.5, where
        // the right edge of one panel falls on the left edge of the next. Here the span 504.72 to
        // 543.96 lies inside the span 543.96 to 412.51 that is added at 263 with 9, running the
        // other way.
        v.addElement(new VLine(new DPoint(922.5057373046875, 504.7245),  new DPoint(922.5057373046875, 543.9645), -10, 0, 0, -1));
        v.addElement(new VLine(new DPoint(922.5057373046875, 543.9645),  new DPoint(871.5157373046875, 548.8891199999999), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(871.5157373046875, 548.8891199999999),  new DPoint(868.2257373046875, 550.56663), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(868.2257373046875, 550.56663),  new DPoint(867.0157373046875, 554.00994), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(867.0157373046875, 554.00994),  new DPoint(868.5557373046875, 557.32572), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(868.5557373046875, 557.32572),  new DPoint(872.0057373046875, 558.6795), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(624.0057373046875, 441.9405),  new DPoint(611.0057373046875, 441.9405), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(611.0057373046875, 441.9405),  new DPoint(609.5357373046875, 445.40343), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(609.5357373046875, 445.40343),  new DPoint(606.0057373046875, 446.8455), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(606.0057373046875, 446.8455),  new DPoint(602.5957373046874, 445.45248), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(602.5957373046874, 445.45248),  new DPoint(601.0057373046875, 443.9025), 9, 0, 0, -1));
        // The divider at x = 601 splits the 578 to 624 opening into two rectangles of width 23:
        // 601 - 578 = 23 and 624 - 601 = 23. 60 and 132 close their sides at y = 424.28.
        v.addElement(new VLine(new DPoint(601.0057373046875, 443.9025),  new DPoint(601.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(601.0057373046875, 424.28249999999997),  new DPoint(624.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        // (596.01, 446.85) is the start of both this segment and 135. (601.01, 443.90) is the end
        // of both 130 and 134 and the start of 131, so three segments meet on the divider at x =
        // 601.
        v.addElement(new VLine(new DPoint(596.0057373046875, 446.8455),  new DPoint(599.4157373046876, 445.45248), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(599.4157373046876, 445.45248),  new DPoint(601.0057373046875, 443.9025), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(596.0057373046875, 446.8455),  new DPoint(592.4757373046875, 445.40343), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(592.4757373046875, 445.40343),  new DPoint(591.0057373046875, 441.9405), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(591.0057373046875, 441.9405),  new DPoint(578.0057373046875, 441.9405), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(807.0057373046875, 441.9405),  new DPoint(794.0057373046875, 441.9405), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(794.0057373046875, 441.9405),  new DPoint(792.5457373046875, 445.40343), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(792.5457373046875, 445.40343),  new DPoint(789.0057373046875, 446.8455), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(789.0057373046875, 446.8455),  new DPoint(785.5957373046874, 445.45248), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(785.5957373046874, 445.45248),  new DPoint(784.0057373046875, 443.9025), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(784.0057373046875, 443.9025),  new DPoint(784.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(784.0057373046875, 424.28249999999997),  new DPoint(807.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(779.0057373046875, 446.8455),  new DPoint(782.4157373046876, 445.45248), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(782.4157373046876, 445.45248),  new DPoint(784.0057373046875, 443.9025), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(779.0057373046875, 446.8455),  new DPoint(775.4657373046875, 445.40343), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(775.4657373046875, 445.40343),  new DPoint(774.0057373046875, 441.9405), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(774.0057373046875, 441.9405),  new DPoint(761.0057373046875, 441.9405), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(872.0057373046875, 558.6795),  new DPoint(922.5057373046875, 558.6795), 9, 0, 0, -1));
        // Same span as 390 in the opposite direction: this one goes 558.68 to 661.68 and 390 goes
        // 661.68 to 558.68. The coincident copy from the next panel carries 9 and this one carries
        // -10.
        v.addElement(new VLine(new DPoint(922.5057373046875, 558.6795),  new DPoint(922.5057373046875, 661.6845), -10, 0, 0, -1));
        v.addElement(new VLine(new DPoint(922.5057373046875, 661.6845),  new DPoint(872.0057373046875, 661.6845), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(872.0057373046875, 661.6845),  new DPoint(868.5557373046875, 663.03828), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(868.5557373046875, 663.03828),  new DPoint(867.0157373046875, 666.34425), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(867.0157373046875, 666.34425),  new DPoint(868.2257373046875, 669.79737), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(868.2257373046875, 669.79737),  new DPoint(871.5157373046875, 671.46507), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(871.5157373046875, 671.46507),  new DPoint(922.5057373046875, 676.3995), 9, 0, 0, -1));
        // Covers 676.40 to 715.64. That is the lower part of the span 807.85 to 676.40 that the
        // next panel adds at 363 with 9.
        v.addElement(new VLine(new DPoint(922.5057373046875, 676.3995),  new DPoint(922.5057373046875, 715.6395), -10, 0, 0, -1));
        v.addElement(new VLine(new DPoint(922.5057373046875, 715.6395),  new DPoint(897.0057373046875, 715.6395), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(897.0057373046875, 715.6395),  new DPoint(897.0057373046875, 809.8155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(897.0057373046875, 809.8155),  new DPoint(884.5057373046875, 809.8155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(884.5057373046875, 809.8155),  new DPoint(871.0057373046875, 761.7465), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(871.0057373046875, 761.7465),  new DPoint(867.0057373046875, 761.7465), 9, 0, 0, -1));
        // Runs upward from 715.64 to 761.75. 163 also ends at 761.75 and 165 starts there, so
        // three segments meet at (867, 761.75). 57 covers the rest of this edge downward from
        // 715.64 to 666.59.
        v.addElement(new VLine(new DPoint(867.0057373046875, 715.6395),  new DPoint(867.0057373046875, 761.7465), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(867.0057373046875, 761.7465),  new DPoint(867.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(867.0057373046875, 812.7585),  new DPoint(837.0057373046875, 812.7585), 9, 0, 0, -1));
        // Notches on the upper edge mirror the lower ones. They go from 812.7585 to 802.9485, the
        // same 9.81, over the same x positions.
        v.addElement(new VLine(new DPoint(837.0057373046875, 812.7585),  new DPoint(834.0757373046874, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(834.0757373046874, 805.8228300000001),  new DPoint(827.0057373046875, 802.9485), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(827.0057373046875, 802.9485),  new DPoint(819.9357373046876, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(819.9357373046876, 805.8228300000001),  new DPoint(817.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(817.0057373046875, 812.7585),  new DPoint(751.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(751.0057373046875, 812.7585),  new DPoint(748.0757373046874, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(748.0757373046874, 805.8228300000001),  new DPoint(741.0057373046875, 802.9485), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(741.0057373046875, 802.9485),  new DPoint(733.9357373046876, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(733.9357373046876, 805.8228300000001),  new DPoint(731.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(731.0057373046875, 812.7585),  new DPoint(654.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(654.0057373046875, 812.7585),  new DPoint(651.0757373046874, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(651.0757373046874, 805.8228300000001),  new DPoint(644.0057373046875, 802.9485), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(644.0057373046875, 802.9485),  new DPoint(636.9357373046876, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(636.9357373046876, 805.8228300000001),  new DPoint(634.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(634.0057373046875, 812.7585),  new DPoint(568.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(568.0057373046875, 812.7585),  new DPoint(565.0757373046874, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(565.0757373046874, 805.8228300000001),  new DPoint(558.0057373046875, 802.9485), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(558.0057373046875, 802.9485),  new DPoint(550.9357373046876, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(550.9357373046876, 805.8228300000001),  new DPoint(548.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(548.0057373046875, 812.7585),  new DPoint(518.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(518.0057373046875, 812.7585),  new DPoint(516.5057373046875, 811.1889), 9, 0, 0, -1));
        // Slant from (516.51, 811.19) down to (462.5, 807.85), a drop of 3.34 over 54. 90 does the
        // same at the lower corner, from 412.51 up to 409.17.
        v.addElement(new VLine(new DPoint(516.5057373046875, 811.1889),  new DPoint(462.5057373046875, 807.8534999999999), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(462.5057373046875, 807.8534999999999),  new DPoint(462.5057373046875, 676.3995), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(462.5057373046875, 676.3995),  new DPoint(513.4957373046875, 671.46507), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(513.4957373046875, 671.46507),  new DPoint(516.7857373046875, 669.79737), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(516.7857373046875, 669.79737),  new DPoint(518.0057373046875, 666.34425), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(518.0057373046875, 666.34425),  new DPoint(516.4557373046875, 663.03828), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(516.4557373046875, 663.03828),  new DPoint(513.0057373046875, 661.6845), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(601.0057373046875, 796.0815),  new DPoint(601.0057373046875, 776.4615), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(601.0057373046875, 776.4615),  new DPoint(602.5957373046874, 774.90171), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(602.5957373046874, 774.90171),  new DPoint(606.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(606.0057373046875, 773.5185),  new DPoint(609.5357373046875, 774.9507600000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(609.5357373046875, 774.9507600000001),  new DPoint(611.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(591.0057373046875, 778.4235),  new DPoint(592.4757373046875, 774.9507600000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(592.4757373046875, 774.9507600000001),  new DPoint(596.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(599.4157373046876, 774.90171),  new DPoint(596.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(578.0057373046875, 796.0815),  new DPoint(601.0057373046875, 796.0815), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(601.0057373046875, 776.4615),  new DPoint(599.4157373046876, 774.90171), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(784.0057373046875, 796.0815),  new DPoint(784.0057373046875, 776.4615), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(784.0057373046875, 776.4615),  new DPoint(785.5957373046874, 774.90171), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(785.5957373046874, 774.90171),  new DPoint(789.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(789.0057373046875, 773.5185),  new DPoint(792.5457373046875, 774.9507600000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(792.5457373046875, 774.9507600000001),  new DPoint(794.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(774.0057373046875, 778.4235),  new DPoint(775.4657373046875, 774.9507600000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(775.4657373046875, 774.9507600000001),  new DPoint(779.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(782.4157373046876, 774.90171),  new DPoint(779.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(761.0057373046875, 796.0815),  new DPoint(784.0057373046875, 796.0815), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(784.0057373046875, 776.4615),  new DPoint(782.4157373046876, 774.90171), 9, 0, 0, -1));
        // Left edge of the first full panel between the two tabs. It meets the end of 194 at (513,
        // 661.68) and the start of 84 at (513, 558.68). Together with 189 and 89 it makes x =
        // 462.5 a line in three pieces.
        v.addElement(new VLine(new DPoint(513.0057373046875, 661.6845),  new DPoint(462.5057373046875, 661.6845), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(462.5057373046875, 661.6845),  new DPoint(462.5057373046875, 558.6795), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(462.5057373046875, 558.6795),  new DPoint(513.0057373046875, 558.6795), 9, 0, 0, -1));
        // Start of the second full panel. Every x in it is the matching first-panel x plus 460,
        // for example 624 + 460 = 1084 and 558 + 460 = 1018, and every y is the same. A change to
        // one panel's shape has to be made in each copy to keep them alike.
        v.addElement(new VLine(new DPoint(1084.0057373046875, 441.9405),  new DPoint(1084.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1038.0057373046875, 441.9405),  new DPoint(1038.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1267.0057373046875, 441.9405),  new DPoint(1267.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1221.0057373046875, 441.9405),  new DPoint(1221.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1084.0057373046875, 796.0815),  new DPoint(1084.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1038.0057373046875, 796.0815),  new DPoint(1038.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1267.0057373046875, 796.0815),  new DPoint(1267.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1221.0057373046875, 796.0815),  new DPoint(1221.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(978.0057373046875, 553.7745),  new DPoint(1327.0057373046875, 553.7745), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1327.0057373046875, 666.5895),  new DPoint(978.0057373046875, 666.5895), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(978.0057373046875, 553.7745),  new DPoint(978.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1327.0057373046875, 553.7745),  new DPoint(1327.0057373046875, 504.7245), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1329.0057373046875, 662.6655),  new DPoint(1329.0057373046875, 557.6985), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1327.0057373046875, 715.6395),  new DPoint(1327.0057373046875, 666.5895), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(978.0057373046875, 812.7585),  new DPoint(978.0057373046875, 666.5895), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(976.0057373046875, 662.6655),  new DPoint(976.0057373046875, 557.6985), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1061.0057373046875, 424.28249999999997),  new DPoint(1038.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1244.0057373046875, 424.28249999999997),  new DPoint(1221.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1287.0057373046875, 441.9405),  new DPoint(1287.0057373046875, 431.64), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1287.0057373046875, 427.716),  new DPoint(1287.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1201.0057373046875, 441.9405),  new DPoint(1201.0057373046875, 431.64), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1201.0057373046875, 427.716),  new DPoint(1201.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1104.0057373046875, 441.9405),  new DPoint(1104.0057373046875, 431.64), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1104.0057373046875, 427.716),  new DPoint(1104.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1018.0057373046875, 441.9405),  new DPoint(1018.0057373046875, 431.64), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1018.0057373046875, 427.716),  new DPoint(1018.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1084.0057373046875, 796.0815),  new DPoint(1061.0057373046875, 796.0815), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1038.0057373046875, 778.4235),  new DPoint(1051.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1071.0057373046875, 778.4235),  new DPoint(1084.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1254.0057373046875, 778.4235),  new DPoint(1267.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1267.0057373046875, 796.0815),  new DPoint(1244.0057373046875, 796.0815), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1221.0057373046875, 778.4235),  new DPoint(1234.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1287.0057373046875, 788.7239999999999),  new DPoint(1287.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1287.0057373046875, 802.9485),  new DPoint(1287.0057373046875, 792.648), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1201.0057373046875, 788.7239999999999),  new DPoint(1201.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1201.0057373046875, 802.9485),  new DPoint(1201.0057373046875, 792.648), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1104.0057373046875, 788.7239999999999),  new DPoint(1104.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1104.0057373046875, 802.9485),  new DPoint(1104.0057373046875, 792.648), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1018.0057373046875, 788.7239999999999),  new DPoint(1018.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1018.0057373046875, 802.9485),  new DPoint(1018.0057373046875, 792.648), 9, 0, 0, -1));
        // The left tab of the second panel reaches x = 922.5, the same line as the first panel's
        // right edge at 120 and 151. The two panels share that border instead of leaving a gap.
        v.addElement(new VLine(new DPoint(973.0057373046875, 558.6795),  new DPoint(976.4557373046874, 557.32572), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(976.4557373046874, 557.32572),  new DPoint(978.0057373046875, 554.00994), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(978.0057373046875, 554.00994),  new DPoint(976.7857373046875, 550.56663), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(976.7857373046875, 550.56663),  new DPoint(973.4957373046875, 548.8891199999999), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(973.4957373046875, 548.8891199999999),  new DPoint(922.5057373046875, 543.9645), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(922.5057373046875, 543.9645),  new DPoint(922.5057373046875, 412.5105), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(922.5057373046875, 412.5105),  new DPoint(976.5057373046875, 409.16529), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(976.5057373046875, 409.16529),  new DPoint(978.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(978.0057373046875, 407.6055),  new DPoint(1008.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1008.0057373046875, 407.6055),  new DPoint(1010.9357373046874, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1010.9357373046874, 414.54116999999997),  new DPoint(1018.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1018.0057373046875, 417.4155),  new DPoint(1025.0757373046874, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1025.0757373046874, 414.54116999999997),  new DPoint(1028.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1028.0057373046875, 407.6055),  new DPoint(1094.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1094.0057373046875, 407.6055),  new DPoint(1096.9357373046873, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1096.9357373046873, 414.54116999999997),  new DPoint(1104.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1104.0057373046875, 417.4155),  new DPoint(1111.0757373046874, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1111.0757373046874, 414.54116999999997),  new DPoint(1114.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1114.0057373046875, 407.6055),  new DPoint(1191.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1191.0057373046875, 407.6055),  new DPoint(1193.9357373046873, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1193.9357373046873, 414.54116999999997),  new DPoint(1201.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1201.0057373046875, 417.4155),  new DPoint(1208.0757373046874, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1208.0757373046874, 414.54116999999997),  new DPoint(1211.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1211.0057373046875, 407.6055),  new DPoint(1277.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1277.0057373046875, 407.6055),  new DPoint(1279.9357373046873, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1279.9357373046873, 414.54116999999997),  new DPoint(1287.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1287.0057373046875, 417.4155),  new DPoint(1294.0757373046874, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1294.0757373046874, 414.54116999999997),  new DPoint(1297.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1297.0057373046875, 407.6055),  new DPoint(1327.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1327.0057373046875, 407.6055),  new DPoint(1327.0057373046875, 458.6175), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1327.0057373046875, 458.6175),  new DPoint(1327.0057373046875, 504.7245), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1327.0057373046875, 458.6175),  new DPoint(1331.0057373046875, 458.6175), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1331.0057373046875, 458.6175),  new DPoint(1344.5057373046875, 410.5485), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1344.5057373046875, 410.5485),  new DPoint(1357.0057373046875, 410.5485), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1357.0057373046875, 410.5485),  new DPoint(1357.0057373046875, 504.7245), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1357.0057373046875, 504.7245),  new DPoint(1382.5057373046875, 504.7245), 9, 0, 0, -1));
        // Second panel boundary, 460 to the right of 120. It overlaps the third panel's left edge
        // at 437 in the same way, and carries -10 for the same reason.
        v.addElement(new VLine(new DPoint(1382.5057373046875, 504.7245),  new DPoint(1382.5057373046875, 543.9645), -10, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1382.5057373046875, 543.9645),  new DPoint(1331.5157373046875, 548.8891199999999), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1331.5157373046875, 548.8891199999999),  new DPoint(1328.2257373046875, 550.56663), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1328.2257373046875, 550.56663),  new DPoint(1327.0157373046875, 554.00994), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1327.0157373046875, 554.00994),  new DPoint(1328.5557373046875, 557.32572), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1328.5557373046875, 557.32572),  new DPoint(1332.0057373046875, 558.6795), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1084.0057373046875, 441.9405),  new DPoint(1071.0057373046875, 441.9405), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1071.0057373046875, 441.9405),  new DPoint(1069.5457373046875, 445.40343), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1069.5457373046875, 445.40343),  new DPoint(1066.0057373046875, 446.8455), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1066.0057373046875, 446.8455),  new DPoint(1062.5957373046876, 445.45248), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1062.5957373046876, 445.45248),  new DPoint(1061.0057373046875, 443.9025), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1061.0057373046875, 443.9025),  new DPoint(1061.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1061.0057373046875, 424.28249999999997),  new DPoint(1084.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1056.0057373046875, 446.8455),  new DPoint(1059.4157373046874, 445.45248), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1059.4157373046874, 445.45248),  new DPoint(1061.0057373046875, 443.9025), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1056.0057373046875, 446.8455),  new DPoint(1052.4757373046875, 445.40343), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1052.4757373046875, 445.40343),  new DPoint(1051.0057373046875, 441.9405), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1051.0057373046875, 441.9405),  new DPoint(1038.0057373046875, 441.9405), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1267.0057373046875, 441.9405),  new DPoint(1254.0057373046875, 441.9405), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1254.0057373046875, 441.9405),  new DPoint(1252.5457373046875, 445.40343), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1252.5457373046875, 445.40343),  new DPoint(1249.0057373046875, 446.8455), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1249.0057373046875, 446.8455),  new DPoint(1245.5957373046876, 445.45248), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1245.5957373046876, 445.45248),  new DPoint(1244.0057373046875, 443.9025), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1244.0057373046875, 443.9025),  new DPoint(1244.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1244.0057373046875, 424.28249999999997),  new DPoint(1267.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1239.0057373046875, 446.8455),  new DPoint(1242.4157373046874, 445.45248), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1242.4157373046874, 445.45248),  new DPoint(1244.0057373046875, 443.9025), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1239.0057373046875, 446.8455),  new DPoint(1235.4757373046875, 445.40343), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1235.4757373046875, 445.40343),  new DPoint(1234.0057373046875, 441.9405), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1234.0057373046875, 441.9405),  new DPoint(1221.0057373046875, 441.9405), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1332.0057373046875, 558.6795),  new DPoint(1382.5057373046875, 558.6795), 9, 0, 0, -1));
        // Reverse of 564 over 558.68 to 661.68, like the pair 151 and 390 one panel to the left.
        v.addElement(new VLine(new DPoint(1382.5057373046875, 558.6795),  new DPoint(1382.5057373046875, 661.6845), -10, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1382.5057373046875, 661.6845),  new DPoint(1332.0057373046875, 661.6845), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1332.0057373046875, 661.6845),  new DPoint(1328.5557373046875, 663.03828), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1328.5557373046875, 663.03828),  new DPoint(1327.0157373046875, 666.34425), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1327.0157373046875, 666.34425),  new DPoint(1328.2257373046875, 669.79737), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1328.2257373046875, 669.79737),  new DPoint(1331.5157373046875, 671.46507), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1331.5157373046875, 671.46507),  new DPoint(1382.5057373046875, 676.3995), 9, 0, 0, -1));
        // Overlaps the span 807.85 to 676.40 at 537, like 158 against 363.
        v.addElement(new VLine(new DPoint(1382.5057373046875, 676.3995),  new DPoint(1382.5057373046875, 715.6395), -10, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1382.5057373046875, 715.6395),  new DPoint(1357.0057373046875, 715.6395), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1357.0057373046875, 715.6395),  new DPoint(1357.0057373046875, 809.8155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1357.0057373046875, 809.8155),  new DPoint(1344.5057373046875, 809.8155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1344.5057373046875, 809.8155),  new DPoint(1331.0057373046875, 761.7465), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1331.0057373046875, 761.7465),  new DPoint(1327.0057373046875, 761.7465), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1327.0057373046875, 715.6395),  new DPoint(1327.0057373046875, 761.7465), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1327.0057373046875, 761.7465),  new DPoint(1327.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1327.0057373046875, 812.7585),  new DPoint(1297.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1297.0057373046875, 812.7585),  new DPoint(1294.0757373046874, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1294.0757373046874, 805.8228300000001),  new DPoint(1287.0057373046875, 802.9485), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1287.0057373046875, 802.9485),  new DPoint(1279.9357373046873, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1279.9357373046873, 805.8228300000001),  new DPoint(1277.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1277.0057373046875, 812.7585),  new DPoint(1211.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1211.0057373046875, 812.7585),  new DPoint(1208.0757373046874, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1208.0757373046874, 805.8228300000001),  new DPoint(1201.0057373046875, 802.9485), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1201.0057373046875, 802.9485),  new DPoint(1193.9357373046873, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1193.9357373046873, 805.8228300000001),  new DPoint(1191.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1191.0057373046875, 812.7585),  new DPoint(1114.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1114.0057373046875, 812.7585),  new DPoint(1111.0757373046874, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1111.0757373046874, 805.8228300000001),  new DPoint(1104.0057373046875, 802.9485), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1104.0057373046875, 802.9485),  new DPoint(1096.9357373046873, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1096.9357373046873, 805.8228300000001),  new DPoint(1094.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1094.0057373046875, 812.7585),  new DPoint(1028.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1028.0057373046875, 812.7585),  new DPoint(1025.0757373046874, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1025.0757373046874, 805.8228300000001),  new DPoint(1018.0057373046875, 802.9485), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1018.0057373046875, 802.9485),  new DPoint(1010.9357373046874, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1010.9357373046874, 805.8228300000001),  new DPoint(1008.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1008.0057373046875, 812.7585),  new DPoint(978.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(978.0057373046875, 812.7585),  new DPoint(976.5057373046875, 811.1889), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(976.5057373046875, 811.1889),  new DPoint(922.5057373046875, 807.8534999999999), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(922.5057373046875, 807.8534999999999),  new DPoint(922.5057373046875, 676.3995), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(922.5057373046875, 676.3995),  new DPoint(973.4957373046875, 671.46507), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(973.4957373046875, 671.46507),  new DPoint(976.7857373046875, 669.79737), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(976.7857373046875, 669.79737),  new DPoint(978.0057373046875, 666.34425), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(978.0057373046875, 666.34425),  new DPoint(976.4557373046874, 663.03828), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(976.4557373046874, 663.03828),  new DPoint(973.0057373046875, 661.6845), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1061.0057373046875, 796.0815),  new DPoint(1061.0057373046875, 776.4615), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1061.0057373046875, 776.4615),  new DPoint(1062.5957373046876, 774.90171), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1062.5957373046876, 774.90171),  new DPoint(1066.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1066.0057373046875, 773.5185),  new DPoint(1069.5457373046875, 774.9507600000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1069.5457373046875, 774.9507600000001),  new DPoint(1071.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1051.0057373046875, 778.4235),  new DPoint(1052.4757373046875, 774.9507600000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1052.4757373046875, 774.9507600000001),  new DPoint(1056.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1059.4157373046874, 774.90171),  new DPoint(1056.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1038.0057373046875, 796.0815),  new DPoint(1061.0057373046875, 796.0815), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1061.0057373046875, 776.4615),  new DPoint(1059.4157373046874, 774.90171), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1244.0057373046875, 796.0815),  new DPoint(1244.0057373046875, 776.4615), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1244.0057373046875, 776.4615),  new DPoint(1245.5957373046876, 774.90171), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1245.5957373046876, 774.90171),  new DPoint(1249.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1249.0057373046875, 773.5185),  new DPoint(1252.5457373046875, 774.9507600000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1252.5457373046875, 774.9507600000001),  new DPoint(1254.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1234.0057373046875, 778.4235),  new DPoint(1235.4757373046875, 774.9507600000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1235.4757373046875, 774.9507600000001),  new DPoint(1239.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1242.4157373046874, 774.90171),  new DPoint(1239.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1221.0057373046875, 796.0815),  new DPoint(1244.0057373046875, 796.0815), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1244.0057373046875, 776.4615),  new DPoint(1242.4157373046874, 774.90171), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(973.0057373046875, 661.6845),  new DPoint(922.5057373046875, 661.6845), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(922.5057373046875, 661.6845),  new DPoint(922.5057373046875, 558.6795), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(922.5057373046875, 558.6795),  new DPoint(973.0057373046875, 558.6795), 9, 0, 0, -1));
        // Start of the third full panel, offset 920 from the first: 624 + 920 = 1544 and 462.5 +
        // 920 = 1382.5. Its left edge at x = 1382.5 is the boundary the second panel's -10
        // segments lie on.
        v.addElement(new VLine(new DPoint(1544.0057373046875, 441.9405),  new DPoint(1544.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1498.0057373046875, 441.9405),  new DPoint(1498.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1727.0057373046875, 441.9405),  new DPoint(1727.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1681.0057373046875, 441.9405),  new DPoint(1681.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1544.0057373046875, 796.0815),  new DPoint(1544.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1498.0057373046875, 796.0815),  new DPoint(1498.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1727.0057373046875, 796.0815),  new DPoint(1727.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1681.0057373046875, 796.0815),  new DPoint(1681.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1438.0057373046875, 553.7745),  new DPoint(1787.0057373046875, 553.7745), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1787.0057373046875, 666.5895),  new DPoint(1438.0057373046875, 666.5895), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1438.0057373046875, 553.7745),  new DPoint(1438.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1787.0057373046875, 553.7745),  new DPoint(1787.0057373046875, 504.7245), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1789.0057373046875, 662.6655),  new DPoint(1789.0057373046875, 557.6985), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1787.0057373046875, 715.6395),  new DPoint(1787.0057373046875, 666.5895), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1438.0057373046875, 812.7585),  new DPoint(1438.0057373046875, 666.5895), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1436.0057373046875, 662.6655),  new DPoint(1436.0057373046875, 557.6985), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1521.0057373046875, 424.28249999999997),  new DPoint(1498.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1704.0057373046875, 424.28249999999997),  new DPoint(1681.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1747.0057373046875, 441.9405),  new DPoint(1747.0057373046875, 431.64), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1747.0057373046875, 427.716),  new DPoint(1747.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1661.0057373046875, 441.9405),  new DPoint(1661.0057373046875, 431.64), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1661.0057373046875, 427.716),  new DPoint(1661.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1564.0057373046875, 441.9405),  new DPoint(1564.0057373046875, 431.64), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1564.0057373046875, 427.716),  new DPoint(1564.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1478.0057373046875, 441.9405),  new DPoint(1478.0057373046875, 431.64), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1478.0057373046875, 427.716),  new DPoint(1478.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1544.0057373046875, 796.0815),  new DPoint(1521.0057373046875, 796.0815), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1498.0057373046875, 778.4235),  new DPoint(1511.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1531.0057373046875, 778.4235),  new DPoint(1544.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1714.0057373046875, 778.4235),  new DPoint(1727.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1727.0057373046875, 796.0815),  new DPoint(1704.0057373046875, 796.0815), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1681.0057373046875, 778.4235),  new DPoint(1694.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1747.0057373046875, 788.7239999999999),  new DPoint(1747.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1747.0057373046875, 802.9485),  new DPoint(1747.0057373046875, 792.648), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1661.0057373046875, 788.7239999999999),  new DPoint(1661.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1661.0057373046875, 802.9485),  new DPoint(1661.0057373046875, 792.648), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1564.0057373046875, 788.7239999999999),  new DPoint(1564.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1564.0057373046875, 802.9485),  new DPoint(1564.0057373046875, 792.648), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1478.0057373046875, 788.7239999999999),  new DPoint(1478.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1478.0057373046875, 802.9485),  new DPoint(1478.0057373046875, 792.648), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1433.0057373046875, 558.6795),  new DPoint(1436.4557373046875, 557.32572), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1436.4557373046875, 557.32572),  new DPoint(1438.0057373046875, 554.00994), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1438.0057373046875, 554.00994),  new DPoint(1436.7857373046875, 550.56663), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1436.7857373046875, 550.56663),  new DPoint(1433.4957373046875, 548.8891199999999), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1433.4957373046875, 548.8891199999999),  new DPoint(1382.5057373046875, 543.9645), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1382.5057373046875, 543.9645),  new DPoint(1382.5057373046875, 412.5105), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1382.5057373046875, 412.5105),  new DPoint(1436.5057373046875, 409.16529), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1436.5057373046875, 409.16529),  new DPoint(1438.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1438.0057373046875, 407.6055),  new DPoint(1468.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1468.0057373046875, 407.6055),  new DPoint(1470.9357373046876, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1470.9357373046876, 414.54116999999997),  new DPoint(1478.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1478.0057373046875, 417.4155),  new DPoint(1485.0757373046874, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1485.0757373046874, 414.54116999999997),  new DPoint(1488.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1488.0057373046875, 407.6055),  new DPoint(1554.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1554.0057373046875, 407.6055),  new DPoint(1556.9357373046876, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1556.9357373046876, 414.54116999999997),  new DPoint(1564.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1564.0057373046875, 417.4155),  new DPoint(1571.0757373046874, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1571.0757373046874, 414.54116999999997),  new DPoint(1574.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1574.0057373046875, 407.6055),  new DPoint(1651.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1651.0057373046875, 407.6055),  new DPoint(1653.9357373046876, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1653.9357373046876, 414.54116999999997),  new DPoint(1661.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1661.0057373046875, 417.4155),  new DPoint(1668.0757373046874, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1668.0757373046874, 414.54116999999997),  new DPoint(1671.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1671.0057373046875, 407.6055),  new DPoint(1737.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1737.0057373046875, 407.6055),  new DPoint(1739.9357373046876, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1739.9357373046876, 414.54116999999997),  new DPoint(1747.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1747.0057373046875, 417.4155),  new DPoint(1754.0757373046874, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1754.0757373046874, 414.54116999999997),  new DPoint(1757.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1757.0057373046875, 407.6055),  new DPoint(1787.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1787.0057373046875, 407.6055),  new DPoint(1787.0057373046875, 458.6175), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1787.0057373046875, 458.6175),  new DPoint(1787.0057373046875, 504.7245), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1787.0057373046875, 458.6175),  new DPoint(1791.0057373046875, 458.6175), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1791.0057373046875, 458.6175),  new DPoint(1804.5057373046875, 410.5485), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1804.5057373046875, 410.5485),  new DPoint(1817.0057373046875, 410.5485), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1817.0057373046875, 410.5485),  new DPoint(1817.0057373046875, 504.7245), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1817.0057373046875, 504.7245),  new DPoint(1842.5057373046875, 504.7245), 9, 0, 0, -1));
        // No later panel is drawn along x = 1842.5, so nothing overlaps this edge. Here, and at
        // 499 and 506, the value stays 9 where the earlier panels put -10.
        v.addElement(new VLine(new DPoint(1842.5057373046875, 504.7245),  new DPoint(1842.5057373046875, 543.9645), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1842.5057373046875, 543.9645),  new DPoint(1791.5257373046875, 548.8891199999999), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1791.5257373046875, 548.8891199999999),  new DPoint(1788.2257373046875, 550.56663), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1788.2257373046875, 550.56663),  new DPoint(1787.0157373046875, 554.00994), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1787.0157373046875, 554.00994),  new DPoint(1788.5557373046875, 557.32572), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1788.5557373046875, 557.32572),  new DPoint(1792.0057373046875, 558.6795), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1544.0057373046875, 441.9405),  new DPoint(1531.0057373046875, 441.9405), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1531.0057373046875, 441.9405),  new DPoint(1529.5457373046875, 445.40343), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1529.5457373046875, 445.40343),  new DPoint(1526.0057373046875, 446.8455), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1526.0057373046875, 446.8455),  new DPoint(1522.5957373046874, 445.45248), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1522.5957373046874, 445.45248),  new DPoint(1521.0057373046875, 443.9025), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1521.0057373046875, 443.9025),  new DPoint(1521.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1521.0057373046875, 424.28249999999997),  new DPoint(1544.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1516.0057373046875, 446.8455),  new DPoint(1519.4157373046874, 445.45248), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1519.4157373046874, 445.45248),  new DPoint(1521.0057373046875, 443.9025), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1516.0057373046875, 446.8455),  new DPoint(1512.4757373046875, 445.40343), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1512.4757373046875, 445.40343),  new DPoint(1511.0057373046875, 441.9405), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1511.0057373046875, 441.9405),  new DPoint(1498.0057373046875, 441.9405), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1727.0057373046875, 441.9405),  new DPoint(1714.0057373046875, 441.9405), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1714.0057373046875, 441.9405),  new DPoint(1712.5457373046875, 445.40343), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1712.5457373046875, 445.40343),  new DPoint(1709.0057373046875, 446.8455), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1709.0057373046875, 446.8455),  new DPoint(1705.5957373046874, 445.45248), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1705.5957373046874, 445.45248),  new DPoint(1704.0057373046875, 443.9025), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1704.0057373046875, 443.9025),  new DPoint(1704.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1704.0057373046875, 424.28249999999997),  new DPoint(1727.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1699.0057373046875, 446.8455),  new DPoint(1702.4257373046876, 445.45248), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1702.4257373046876, 445.45248),  new DPoint(1704.0057373046875, 443.9025), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1699.0057373046875, 446.8455),  new DPoint(1695.4757373046875, 445.40343), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1695.4757373046875, 445.40343),  new DPoint(1694.0057373046875, 441.9405), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1694.0057373046875, 441.9405),  new DPoint(1681.0057373046875, 441.9405), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1792.0057373046875, 558.6795),  new DPoint(1842.5057373046875, 558.6795), 9, 0, 0, -1));
        // Outer edge of the last panel. No segment runs back over it, unlike 151 and 325 at the
        // same y range.
        v.addElement(new VLine(new DPoint(1842.5057373046875, 558.6795),  new DPoint(1842.5057373046875, 661.6845), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1842.5057373046875, 661.6845),  new DPoint(1792.0057373046875, 661.6845), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1792.0057373046875, 661.6845),  new DPoint(1788.5557373046875, 663.03828), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1788.5557373046875, 663.03828),  new DPoint(1787.0157373046875, 666.34425), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1787.0157373046875, 666.34425),  new DPoint(1788.2257373046875, 669.79737), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1788.2257373046875, 669.79737),  new DPoint(1791.5257373046875, 671.46507), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1791.5257373046875, 671.46507),  new DPoint(1842.5057373046875, 676.3995), 9, 0, 0, -1));
        // Same as 499 for the span 676.40 to 715.64.
        v.addElement(new VLine(new DPoint(1842.5057373046875, 676.3995),  new DPoint(1842.5057373046875, 715.6395), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1842.5057373046875, 715.6395),  new DPoint(1817.0057373046875, 715.6395), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1817.0057373046875, 715.6395),  new DPoint(1817.0057373046875, 809.8155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1817.0057373046875, 809.8155),  new DPoint(1804.5057373046875, 809.8155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1804.5057373046875, 809.8155),  new DPoint(1791.0057373046875, 761.7465), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1791.0057373046875, 761.7465),  new DPoint(1787.0057373046875, 761.7465), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1787.0057373046875, 715.6395),  new DPoint(1787.0057373046875, 761.7465), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1787.0057373046875, 761.7465),  new DPoint(1787.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1787.0057373046875, 812.7585),  new DPoint(1757.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1757.0057373046875, 812.7585),  new DPoint(1754.0757373046874, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1754.0757373046874, 805.8228300000001),  new DPoint(1747.0057373046875, 802.9485), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1747.0057373046875, 802.9485),  new DPoint(1739.9357373046876, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1739.9357373046876, 805.8228300000001),  new DPoint(1737.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1737.0057373046875, 812.7585),  new DPoint(1671.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1671.0057373046875, 812.7585),  new DPoint(1668.0757373046874, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1668.0757373046874, 805.8228300000001),  new DPoint(1661.0057373046875, 802.9485), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1661.0057373046875, 802.9485),  new DPoint(1653.9357373046876, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1653.9357373046876, 805.8228300000001),  new DPoint(1651.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1651.0057373046875, 812.7585),  new DPoint(1574.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1574.0057373046875, 812.7585),  new DPoint(1571.0757373046874, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1571.0757373046874, 805.8228300000001),  new DPoint(1564.0057373046875, 802.9485), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1564.0057373046875, 802.9485),  new DPoint(1556.9357373046876, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1556.9357373046876, 805.8228300000001),  new DPoint(1554.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1554.0057373046875, 812.7585),  new DPoint(1488.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1488.0057373046875, 812.7585),  new DPoint(1485.0757373046874, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1485.0757373046874, 805.8228300000001),  new DPoint(1478.0057373046875, 802.9485), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1478.0057373046875, 802.9485),  new DPoint(1470.9357373046876, 805.8228300000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1470.9357373046876, 805.8228300000001),  new DPoint(1468.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1468.0057373046875, 812.7585),  new DPoint(1438.0057373046875, 812.7585), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1438.0057373046875, 812.7585),  new DPoint(1436.5057373046875, 811.1889), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1436.5057373046875, 811.1889),  new DPoint(1382.5057373046875, 807.8534999999999), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1382.5057373046875, 807.8534999999999),  new DPoint(1382.5057373046875, 676.3995), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1382.5057373046875, 676.3995),  new DPoint(1433.4957373046875, 671.46507), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1433.4957373046875, 671.46507),  new DPoint(1436.7857373046875, 669.79737), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1436.7857373046875, 669.79737),  new DPoint(1438.0057373046875, 666.34425), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1438.0057373046875, 666.34425),  new DPoint(1436.4557373046875, 663.03828), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1436.4557373046875, 663.03828),  new DPoint(1433.0057373046875, 661.6845), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1521.0057373046875, 796.0815),  new DPoint(1521.0057373046875, 776.4615), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1521.0057373046875, 776.4615),  new DPoint(1522.5957373046874, 774.90171), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1522.5957373046874, 774.90171),  new DPoint(1526.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1526.0057373046875, 773.5185),  new DPoint(1529.5457373046875, 774.9507600000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1529.5457373046875, 774.9507600000001),  new DPoint(1531.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1511.0057373046875, 778.4235),  new DPoint(1512.4757373046875, 774.9507600000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1512.4757373046875, 774.9507600000001),  new DPoint(1516.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1519.4157373046874, 774.90171),  new DPoint(1516.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1498.0057373046875, 796.0815),  new DPoint(1521.0057373046875, 796.0815), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1521.0057373046875, 776.4615),  new DPoint(1519.4157373046874, 774.90171), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1704.0057373046875, 796.0815),  new DPoint(1704.0057373046875, 776.4615), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1704.0057373046875, 776.4615),  new DPoint(1705.5957373046874, 774.90171), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1705.5957373046874, 774.90171),  new DPoint(1709.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1709.0057373046875, 773.5185),  new DPoint(1712.5457373046875, 774.9507600000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1712.5457373046875, 774.9507600000001),  new DPoint(1714.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1694.0057373046875, 778.4235),  new DPoint(1695.4757373046875, 774.9507600000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1695.4757373046875, 774.9507600000001),  new DPoint(1699.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1702.4257373046876, 774.90171),  new DPoint(1699.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1681.0057373046875, 796.0815),  new DPoint(1704.0057373046875, 796.0815), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1704.0057373046875, 776.4615),  new DPoint(1702.4257373046876, 774.90171), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1433.0057373046875, 661.6845),  new DPoint(1382.5057373046875, 661.6845), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1382.5057373046875, 661.6845),  new DPoint(1382.5057373046875, 558.6795), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1382.5057373046875, 558.6795),  new DPoint(1433.0057373046875, 558.6795), 9, 0, 0, -1));

        // The 551 segments come back in the order they were added above. Index 0 is the first
        // segment under the outline comment.
        return(v);
    }

}

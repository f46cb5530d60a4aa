/*
 * Feeds hard-coded line segments through viewport clipping or a double-cut filter, frames the
 * viewport with four extra segments, and passes everything to EnvironmentObject.debugAcm inside a
 * VirtualPlotDevice. The constructor picks its branch from two local flags. The clipping branch
 * sends getTestData through ClipViewPorts.cut. The branch taken with the flags as set sends
 * getTestData8 through ClipViewPorts.keep, prints what survives, and appends the output of
 * DoubleCutFilterD.filterLines to the same vector. Both branches must set the viewport box and the
 * segment vector, because the framing step reads both, and main then hands the joined path to
 * NilsC.cscj.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.NilsC;

import java.util.Vector;

/**
 * Holds no fields, so a run is simply the constructor call. Building an instance performs the
 * whole pipeline, and getTestData and getTestData8 give the same geometry on any instance.
 */
public class TestClips {
	
	/**
	 * Works in four stages that must stay in this order: choose data and filter it, create and
	 * size the plot device, append the frame segments, then hand device and names to debugAcm.
	 * path and file are not read here except to forward them, so an empty or null name reaches
	 * debugAcm unchanged.
	 */
	public TestClips(String path, String file) {
		// select which test is run
		boolean testClipping = false;
		// testClipping is tested first, so if both flags are true the clipping branch runs and
		// testDouble is ignored. If both are false, neither branch assigns port or v. The frame
		// step further down then dereferences both while they are still null, which throws
		// NullPointerException, so at least one flag must be true.
		boolean testDouble = true;
		// Declared outside the branches because the code after the if reads them: port supplies
		// the four corners of the frame, and v receives the frame segments and becomes the device
		// data.
		DBox port=null;
		Vector<VLine> v=null;
		if (testClipping) {
			// The same DBox object goes into the clip list and stays in port, so in this branch
			// the frame drawn later follows exactly the box used for cutting. For comparison, the
			// segments from getTestData span x from about 2.5057 to 1842.5057 and y from 407.6055
			// to 812.7585.
			port = new DBox(-6.528,436.341, 1858.567,350.151);
			Vector<DBox> clips = new Vector<DBox>();
			clips.addElement(port);
			// ClipViewPorts takes a list of boxes, here holding one, plus the number 0.05. The
			// other branch makes the same call with the same 0.05, so the two branches differ only
			// in box, data, and whether cut or keep is called.
			ClipViewPorts cvp = new ClipViewPorts(clips, 0.05);
			// getTestData returns a freshly built vector, and the assignment from cut on the next
			// line replaces it. The frame segments are therefore added to the vector cut returns,
			// not to the original list.
			v = this.getTestData();
			v = cvp.cut(v);
		} else if (testDouble) {
			// In this branch the box is used only for the frame. Every point from getTestData8 has
			// x between 0.0 and 450.0 and y between 12.1549 and 950.3674, and many points sit
			// exactly on x 0.0, the value that also opens both DBox literals in this branch.
			port = new DBox(0.0, 0.0, 502.0, 972.0);
			// getTestData8 returns a raw Vector, so this assignment to Vector<VLine> is an
			// unchecked conversion: it compiles with a warning and is not a type check. It works
			// at run time because every element added there is a VLine. Any other element type
			// would surface later as a ClassCastException at an elementAt call in the loops below.
			v = this.getTestData8();
			Vector<DBox> clips = new Vector<DBox>();
			// A second DBox with the same four values as port, built as its own object instead of
			// reusing port. The clip area and the frame agree only because the literals match, so
			// changing one constructor without the other lets the frame drift away from the area
			// that keep used.
			DBox vport = new DBox(0.0, 0.0, 502.0, 972.0);
			clips.addElement(vport);
			ClipViewPorts cvp = new ClipViewPorts(clips, 0.05);
			// keep returns a vector that replaces v. The printing loop, the pen loop and addAll
			// below all work on that returned vector, and the list from getTestData8 is no longer
			// referenced after this line.
			v = cvp.keep(v);
			// Prints the vector that keep returned, one line per segment: index, start and end.
			// The points are joined by string concatenation, so their text comes from DPoint's
			// toString. start and end are read directly as fields of VLine.
			for (int n = 0; n < v.size(); n++) {
				VLine l = v.elementAt(n);
				System.out.println(n + ": " + l.start + ", " + l.end);
			}
			// Built with 0.01 and false, and used once. Its result r is held apart from v for now,
			// so the pen pass below touches only the segments that keep returned.
			DoubleCutFilterD dcf = new DoubleCutFilterD(0.01, false);
			// filterLines receives the kept vector together with 0.6 and true, and returns a
			// separate vector r. r is appended to v only after the pen pass below; moving addAll
			// above that loop would let the loop reach the lines of r too.
			Vector<VLine> r = dcf.filterLines(v, 0.6, true);
			// Scans v only, not r. Each segment of v whose getPen() equals -10 gets setPen(7), and
			// any other value is left alone. Every segment built in getTestData8 passes 9 in the
			// constructor slot where some getTestData segments pass -10, so whether anything
			// matches here depends on what keep and filterLines do with the segments.
			for (int n = 0; n < v.size(); n++) {
				VLine l = v.elementAt(n);
				if (l.getPen() == -10) l.setPen(7);
			}
			// Appends every element of r to the end of v, after the kept segments and in r's
			// order. The frame segments added next therefore come last in the device data.
			v.addAll(r);
		}
		// A new device for each run. init(null) runs before the bounding box and data are set, and
		// nothing in this class keeps a reference to the device after debugAcm.
		VirtualPlotDevice vp = new VirtualPlotDevice();
		vp.init(null);
		// Passed as the fourth constructor argument of each frame segment. The data segments from
		// both data methods pass 0 in the same place, so frame and data differ there only if mode
		// is changed.
		int mode = 0;
		// The bounding box uses its own literals, not port, so it does not follow the chosen
		// viewport. With the flags as set, the port values are 0.0, 0.0, 502.0 and 972.0; in the
		// clipping branch they are -6.528, 436.341, 1858.567 and 350.151.
		vp.setBoundingBox(new DBox(0.0, 0.0, 1000.0, 1000.0));
		// outline of the view port
		v.addElement(new VLine(new DPoint(port.getX().doubleValue(), port.getY().doubleValue()), new DPoint(port.getMaxX().doubleValue(), port.getY().doubleValue()), 2, mode, 0, -1));
		// Runs along the box's getX side from getY to getMaxY. Together with the getY edge added
		// just above and the two edges below, the four segments meet at the corners (getX, getY),
		// (getMaxX, getY), (getX, getMaxY) and (getMaxX, getMaxY). The getters return boxed
		// numbers, so each is unwrapped with doubleValue().
		v.addElement(new VLine(new DPoint(port.getX().doubleValue(), port.getY().doubleValue()), new DPoint(port.getX().doubleValue(), port.getMaxY().doubleValue()), 2, mode, 0, -1));
		// The getMaxX side, from getY to getMaxY. The frame segments pass 2 in the third argument,
		// where every data segment passes 9 or -10. Because they are added after cut, keep and
		// filterLines, they are never clipped or filtered themselves.
		v.addElement(new VLine(new DPoint(port.getMaxX().doubleValue(), port.getY().doubleValue()), new DPoint(port.getMaxX().doubleValue(), port.getMaxY().doubleValue()), 2, mode, 0, -1));
		// The getMaxY side closes the frame. These four are the last elements of v, so they sit
		// after all data and filter output in the vector the device receives.
		v.addElement(new VLine(new DPoint(port.getX().doubleValue(), port.getMaxY().doubleValue()), new DPoint(port.getMaxX().doubleValue(), port.getMaxY().doubleValue()), 2, mode, 0, -1));
		// Assigns the vector reference itself, not a copy, so the device holds the same object the
		// branches and frame steps built. Changing v after this line would also change the device
		// data.
		vp.data = v;
		// Built with null and initialised before use. debugAcm then receives the directory and
		// file name exactly as they were passed to the constructor, together with the filled
		// device.
		EnvironmentObject evo = new EnvironmentObject(null);
		evo.init();
		evo.debugAcm(path, file, vp);
	}


	/**
	 * Entry point that reads nothing from args; the directory and file name are fixed in the
	 * literals below.
	 */
	public static void main(String[] args) {
		
		String file = "cliptest.acm";
		// The doubled backslashes are Java escapes, so the string holds c:\bsl\run\ with a
		// trailing separator. The plain concatenation path + file depends on that separator to
		// form c:\bsl\run\cliptest.acm; the constructor receives the two parts separately.
		String path ="c:\\bsl\\run\\";
		// The object is not kept. All work happens inside the constructor, which returns before
		// the next step runs.
		new TestClips(path, file);
		if (file != null) {
			// NilsC is built with null. cscj receives the command prefix, which ends in a space,
			// and, as a separate argument, the directory and file name joined into one path.
			new NilsC(null).cscj("runw.exe dfsview ", path + file);
		}
	}

    /**
     * Supplies a fixed set of VLine segments written out as literals. Every call returns the same
     * geometry, and nothing is read from outside.
     */
    // Test-VLines, alle in einen Vector gelegt
    public Vector<VLine> getTestData()
    {
        // Segments are added in one pass and returned in insertion order, with no sorting or
        // joining. Neighbours in the vector need not be neighbours in the drawing, and segments
        // that share a point may point either way. Most entries pass 9, 0, 0, -1 after the two
        // points. The layout is a partial outline at the far left, then three copies of one
        // outline placed 460 apart in x.
        Vector<VLine> v = new Vector<VLine>();

        // Outline
        v.addElement(new VLine(new DPoint(2.5057373046875, 807.8534999999999),  new DPoint(2.5057373046875, 676.3995), 9, 0, 0, -1));
        // Start of the partial outline: a vertical from (2.5057, 807.8535) down to 676.3995,
        // 131.454 long, then a short curl ending at (53.0057, 661.6845). The same pieces appear
        // 460 further right, where x 2.5057 becomes 462.5057, as part of the first complete
        // outline.
        v.addElement(new VLine(new DPoint(2.5057373046875, 676.3995),  new DPoint(53.49573730468751, 671.46507), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(53.49573730468751, 671.46507),  new DPoint(56.78573730468747, 669.79737), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(56.78573730468747, 669.79737),  new DPoint(57.99573730468751, 666.34425), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(57.99573730468751, 666.34425),  new DPoint(56.455737304687545, 663.03828), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(56.455737304687545, 663.03828),  new DPoint(53.0057373046875, 661.6845), 9, 0, 0, -1));
        // A small open shape: a vertical from (141.0057, 796.0815) down to 776.4615, then three
        // steps through the low point (146.0057, 773.5185) up to (151.0057, 778.4235). The pieces
        // that follow cover x 131.0057 to 141.0057 and include a horizontal along y 796.0815 from
        // 118.0057 to 141.0057, 23 units long.
        v.addElement(new VLine(new DPoint(141.0057373046875, 796.0815),  new DPoint(141.0057373046875, 776.4615), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(141.0057373046875, 776.4615),  new DPoint(142.58573730468743, 774.90171), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(142.58573730468743, 774.90171),  new DPoint(146.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(146.0057373046875, 773.5185),  new DPoint(149.53573730468747, 774.9507600000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(149.53573730468747, 774.9507600000001),  new DPoint(151.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(131.0057373046875, 778.4235),  new DPoint(132.46573730468754, 774.9507600000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(132.46573730468754, 774.9507600000001),  new DPoint(136.0057373046875, 773.5185), 9, 0, 0, -1));
        // Runs opposite to its neighbour: it ends at (136.0057, 773.5185), where the segment just
        // before it also ends. Joining these pieces into one path therefore means matching ends
        // with ends, not only ends with starts.
        v.addElement(new VLine(new DPoint(139.41573730468735, 774.90171),  new DPoint(136.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(118.0057373046875, 796.0815),  new DPoint(141.0057373046875, 796.0815), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(141.0057373046875, 776.4615),  new DPoint(139.41573730468735, 774.90171), 9, 0, 0, -1));
        // Repeats the shape above 183 units to the right, with y unchanged: 141.0057 becomes
        // 324.0057 and 118.0057 becomes 301.0057. The reversed segment is reversed here too.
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
        // Continues the curl that stopped at (53.0057, 661.6845) before the small shapes. It runs
        // left along y 661.6845 to x 2.5057, down 103.005 to 558.6795, then right to 53.0057.
        v.addElement(new VLine(new DPoint(53.0057373046875, 661.6845),  new DPoint(2.5057373046875, 661.6845), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(2.5057373046875, 661.6845),  new DPoint(2.5057373046875, 558.6795), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(2.5057373046875, 558.6795),  new DPoint(53.0057373046875, 558.6795), 9, 0, 0, -1));
        // Four verticals, each running from 441.9405 down to 424.2825 (17.658 long), at x
        // 578.0057, 624.0057, 761.0057 and 807.0057. The next four repeat them from 796.0815 down
        // to 778.4235, again 17.658 long.
        v.addElement(new VLine(new DPoint(624.0057373046875, 441.9405),  new DPoint(624.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(578.0057373046875, 441.9405),  new DPoint(578.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(807.0057373046875, 441.9405),  new DPoint(807.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(761.0057373046875, 441.9405),  new DPoint(761.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(624.0057373046875, 796.0815),  new DPoint(624.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(578.0057373046875, 796.0815),  new DPoint(578.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(807.0057373046875, 796.0815),  new DPoint(807.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(761.0057373046875, 796.0815),  new DPoint(761.0057373046875, 778.4235), 9, 0, 0, -1));
        // Two horizontals 349 units long, from x 518.0057 to 867.0057, at y 553.7745 and 666.5895;
        // the second is listed right to left. Their y values sum to 1220.364. Most y pairs in this
        // outline sum to the same number, e.g. 441.9405 with 778.4235 and 407.6055 with 812.7585,
        // so the upper half largely reflects the lower half.
        v.addElement(new VLine(new DPoint(518.0057373046875, 553.7745),  new DPoint(867.0057373046875, 553.7745), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(867.0057373046875, 666.5895),  new DPoint(518.0057373046875, 666.5895), 9, 0, 0, -1));
        // Verticals that meet the band horizontals. At x 518.0057 and 867.0057 they run outward to
        // 407.6055, 504.7245, 715.6395 and 812.7585. The two at x 869.0057 and 516.0057 sit 2
        // units outside the band and span 557.6985 to 662.6655, 104.967 long.
        v.addElement(new VLine(new DPoint(518.0057373046875, 553.7745),  new DPoint(518.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(867.0057373046875, 553.7745),  new DPoint(867.0057373046875, 504.7245), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(869.0057373046875, 662.6655),  new DPoint(869.0057373046875, 557.6985), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(867.0057373046875, 715.6395),  new DPoint(867.0057373046875, 666.5895), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(518.0057373046875, 812.7585),  new DPoint(518.0057373046875, 666.5895), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(516.0057373046875, 662.6655),  new DPoint(516.0057373046875, 557.6985), 9, 0, 0, -1));
        // Horizontals 23 units long at y 424.2825, from 601.0057 to 578.0057 and from 784.0057 to
        // 761.0057. They meet the lower ends of the verticals at x 578.0057 and 761.0057.
        v.addElement(new VLine(new DPoint(601.0057373046875, 424.28249999999997),  new DPoint(578.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(784.0057373046875, 424.28249999999997),  new DPoint(761.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        // Pairs of short verticals on one x, here 827.0057: from 441.9405 down to 431.64, and from
        // 427.716 down to 417.4155. Each is 10.3005 long, with a 3.924 gap between them. The lower
        // end 417.4155 is the tip of one of the bumps in the long chain below, at the same x.
        v.addElement(new VLine(new DPoint(827.0057373046875, 441.9405),  new DPoint(827.0057373046875, 431.64), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(827.0057373046875, 427.716),  new DPoint(827.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(741.0057373046875, 441.9405),  new DPoint(741.0057373046875, 431.64), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(741.0057373046875, 427.716),  new DPoint(741.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(644.0057373046875, 441.9405),  new DPoint(644.0057373046875, 431.64), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(644.0057373046875, 427.716),  new DPoint(644.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(558.0057373046875, 441.9405),  new DPoint(558.0057373046875, 431.64), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(558.0057373046875, 427.716),  new DPoint(558.0057373046875, 417.4155), 9, 0, 0, -1));
        // Horizontals at y 796.0815 and 778.4235 that leave gaps. At 778.4235 the pieces run from
        // 578.0057 to 591.0057 and from 611.0057 to 624.0057. The 20-unit gap between them is
        // filled by the small arcs listed later for x 591.0057 to 611.0057.
        v.addElement(new VLine(new DPoint(624.0057373046875, 796.0815),  new DPoint(601.0057373046875, 796.0815), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(578.0057373046875, 778.4235),  new DPoint(591.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(611.0057373046875, 778.4235),  new DPoint(624.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(794.0057373046875, 778.4235),  new DPoint(807.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(807.0057373046875, 796.0815),  new DPoint(784.0057373046875, 796.0815), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(761.0057373046875, 778.4235),  new DPoint(774.0057373046875, 778.4235), 9, 0, 0, -1));
        // Upper copies of the short vertical pairs: from 788.724 down to 778.4235 and from
        // 802.9485 down to 792.648, again 10.3005 long with a 3.924 gap. Each y pairs with a lower
        // one to sum to 1220.364, e.g. 788.724 with 431.64 and 792.648 with 427.716.
        v.addElement(new VLine(new DPoint(827.0057373046875, 788.7239999999999),  new DPoint(827.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(827.0057373046875, 802.9485),  new DPoint(827.0057373046875, 792.648), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(741.0057373046875, 788.7239999999999),  new DPoint(741.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(741.0057373046875, 802.9485),  new DPoint(741.0057373046875, 792.648), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(644.0057373046875, 788.7239999999999),  new DPoint(644.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(644.0057373046875, 802.9485),  new DPoint(644.0057373046875, 792.648), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(558.0057373046875, 788.7239999999999),  new DPoint(558.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(558.0057373046875, 802.9485),  new DPoint(558.0057373046875, 792.648), 9, 0, 0, -1));
        // Start of the long lower chain of the first outline, listed point to point. A curl runs
        // from (513.0057, 558.6795) round to (513.4957, 548.88912), then a 50.99 step left to
        // (462.5057, 543.9645), then a vertical down to 412.5105, 131.454 long like the partial
        // outline's vertical.
        v.addElement(new VLine(new DPoint(513.0057373046875, 558.6795),  new DPoint(516.4557373046875, 557.32572), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(516.4557373046875, 557.32572),  new DPoint(518.0057373046875, 554.00994), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(518.0057373046875, 554.00994),  new DPoint(516.7857373046875, 550.56663), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(516.7857373046875, 550.56663),  new DPoint(513.4957373046875, 548.8891199999999), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(513.4957373046875, 548.8891199999999),  new DPoint(462.5057373046875, 543.9645), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(462.5057373046875, 543.9645),  new DPoint(462.5057373046875, 412.5105), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(462.5057373046875, 412.5105),  new DPoint(516.5057373046875, 409.16529), 9, 0, 0, -1));
        // A 1.5-unit step to (518.0057, 407.6055). The band vertical at x 518.0057 also ends
        // there, and the next segment starts there, so three segments share that point.
        v.addElement(new VLine(new DPoint(516.5057373046875, 409.16529),  new DPoint(518.0057373046875, 407.6055), 9, 0, 0, -1));
        // First of four bumps on the base line y 407.6055. From x 548.0057 it rises through
        // (550.9357, 414.54117) to a tip at (558.0057, 417.4155), 9.81 above the base, then falls
        // by the same offsets to 568.0057, so the bump spans 20 units. The other tips are at x
        // 644.0057, 741.0057 and 827.0057.
        v.addElement(new VLine(new DPoint(518.0057373046875, 407.6055),  new DPoint(548.0057373046875, 407.6055), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(548.0057373046875, 407.6055),  new DPoint(550.9357373046876, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(550.9357373046876, 414.54116999999997),  new DPoint(558.0057373046875, 417.4155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(558.0057373046875, 417.4155),  new DPoint(565.0757373046874, 414.54116999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(565.0757373046874, 414.54116999999997),  new DPoint(568.0057373046875, 407.6055), 9, 0, 0, -1));
        // Flat run of 66 units between bumps. The runs between the later bumps are 77 (654.0057 to
        // 731.0057) and 66 again. The runs at either end, 518.0057 to 548.0057 and 837.0057 to
        // 867.0057, are 30 each.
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
        // The right side of the lower chain splits at (867.0057, 458.6175). One segment reaches
        // that point from 407.6055, the next continues to 504.7245, and a third leaves it to the
        // right, so three segments meet there.
        v.addElement(new VLine(new DPoint(867.0057373046875, 407.6055),  new DPoint(867.0057373046875, 458.6175), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(867.0057373046875, 458.6175),  new DPoint(867.0057373046875, 504.7245), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(867.0057373046875, 458.6175),  new DPoint(871.0057373046875, 458.6175), 9, 0, 0, -1));
        // A slanted step: 13.5 right and 48.069 down to (884.5057, 410.5485), then 12.5 right,
        // then back up 94.176 to 504.7245.
        v.addElement(new VLine(new DPoint(871.0057373046875, 458.6175),  new DPoint(884.5057373046875, 410.5485), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(884.5057373046875, 410.5485),  new DPoint(897.0057373046875, 410.5485), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(897.0057373046875, 410.5485),  new DPoint(897.0057373046875, 504.7245), 9, 0, 0, -1));
        // 25.5 to the right, reaching x 922.5057, the left edge of the next outline copy.
        v.addElement(new VLine(new DPoint(897.0057373046875, 504.7245),  new DPoint(922.5057373046875, 504.7245), 9, 0, 0, -1));
        // Passes -10 where its neighbours pass 9. It lies on x 922.5057 from 504.7245 to 543.9645,
        // inside the span 412.5105 to 543.9645 of the next copy's left vertical on the same x,
        // which passes 9. Each -10 segment in this method lies on such a shared edge.
        v.addElement(new VLine(new DPoint(922.5057373046875, 504.7245),  new DPoint(922.5057373046875, 543.9645), -10, 0, 0, -1));
        // Curl back toward x 867, ending at (872.0057, 558.6795), where the upper chain listed
        // below starts.
        v.addElement(new VLine(new DPoint(922.5057373046875, 543.9645),  new DPoint(871.5157373046875, 548.8891199999999), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(871.5157373046875, 548.8891199999999),  new DPoint(868.2257373046875, 550.56663), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(868.2257373046875, 550.56663),  new DPoint(867.0157373046875, 554.00994), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(867.0157373046875, 554.00994),  new DPoint(868.5557373046875, 557.32572), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(868.5557373046875, 557.32572),  new DPoint(872.0057373046875, 558.6795), 9, 0, 0, -1));
        // Small closed figure. It runs from (624.0057, 441.9405) left to 611.0057, arcs up to
        // (606.0057, 446.8455), 4.905 above the start, and down to (601.0057, 443.9025). It then
        // drops to 424.2825 and runs 23 right back to x 624.0057, meeting the 17.658 vertical
        // listed earlier.
        v.addElement(new VLine(new DPoint(624.0057373046875, 441.9405),  new DPoint(611.0057373046875, 441.9405), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(611.0057373046875, 441.9405),  new DPoint(609.5357373046875, 445.40343), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(609.5357373046875, 445.40343),  new DPoint(606.0057373046875, 446.8455), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(606.0057373046875, 446.8455),  new DPoint(602.5957373046874, 445.45248), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(602.5957373046874, 445.45248),  new DPoint(601.0057373046875, 443.9025), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(601.0057373046875, 443.9025),  new DPoint(601.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(601.0057373046875, 424.28249999999997),  new DPoint(624.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        // Second arc. This segment and the one two entries below both start at the tip (596.0057,
        // 446.8455) and run in opposite directions: one to (601.0057, 443.9025), the other down to
        // (591.0057, 441.9405). The last piece runs 13 left to x 578.0057.
        v.addElement(new VLine(new DPoint(596.0057373046875, 446.8455),  new DPoint(599.4157373046876, 445.45248), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(599.4157373046876, 445.45248),  new DPoint(601.0057373046875, 443.9025), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(596.0057373046875, 446.8455),  new DPoint(592.4757373046875, 445.40343), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(592.4757373046875, 445.40343),  new DPoint(591.0057373046875, 441.9405), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(591.0057373046875, 441.9405),  new DPoint(578.0057373046875, 441.9405), 9, 0, 0, -1));
        // The pair of arcs again, 183 units to the right: 624.0057 becomes 807.0057 and 578.0057
        // becomes 761.0057, with the same y values.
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
        // Start of the upper chain, running right along y 558.6795 to x 922.5057. Its y value and
        // the 661.6845 further up sum to 1220.364.
        v.addElement(new VLine(new DPoint(872.0057373046875, 558.6795),  new DPoint(922.5057373046875, 558.6795), 9, 0, 0, -1));
        // Passes -10. It runs on x 922.5057 from 558.6795 up to 661.6845. It is the exact reverse
        // of the next copy's segment from (922.5057, 661.6845) to (922.5057, 558.6795), which
        // passes 9, so the same line is listed twice in opposite directions.
        v.addElement(new VLine(new DPoint(922.5057373046875, 558.6795),  new DPoint(922.5057373046875, 661.6845), -10, 0, 0, -1));
        v.addElement(new VLine(new DPoint(922.5057373046875, 661.6845),  new DPoint(872.0057373046875, 661.6845), 9, 0, 0, -1));
        // Curl from (872.0057, 661.6845) round to (871.5157, 671.46507), followed by a 50.99 step
        // to (922.5057, 676.3995).
        v.addElement(new VLine(new DPoint(872.0057373046875, 661.6845),  new DPoint(868.5557373046875, 663.03828), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(868.5557373046875, 663.03828),  new DPoint(867.0157373046875, 666.34425), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(867.0157373046875, 666.34425),  new DPoint(868.2257373046875, 669.79737), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(868.2257373046875, 669.79737),  new DPoint(871.5157373046875, 671.46507), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(871.5157373046875, 671.46507),  new DPoint(922.5057373046875, 676.3995), 9, 0, 0, -1));
        // Passes -10, on x 922.5057 from 676.3995 to 715.6395. The next copy's left vertical
        // covers 676.3995 to 807.8535 on the same x and passes 9.
        v.addElement(new VLine(new DPoint(922.5057373046875, 676.3995),  new DPoint(922.5057373046875, 715.6395), -10, 0, 0, -1));
        // Upper counterpart of the slanted step in the lower chain. Its y values pair with those
        // there to sum to 1220.364, e.g. 809.8155 with 410.5485 and 761.7465 with 458.6175.
        v.addElement(new VLine(new DPoint(922.5057373046875, 715.6395),  new DPoint(897.0057373046875, 715.6395), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(897.0057373046875, 715.6395),  new DPoint(897.0057373046875, 809.8155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(897.0057373046875, 809.8155),  new DPoint(884.5057373046875, 809.8155), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(884.5057373046875, 809.8155),  new DPoint(871.0057373046875, 761.7465), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(871.0057373046875, 761.7465),  new DPoint(867.0057373046875, 761.7465), 9, 0, 0, -1));
        // Listed upward from 715.6395 to 761.7465. The next segment continues from 761.7465 to
        // 812.7585, and the one before ends there too, so, as in the lower chain, three segments
        // meet at (867.0057, 761.7465).
        v.addElement(new VLine(new DPoint(867.0057373046875, 715.6395),  new DPoint(867.0057373046875, 761.7465), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(867.0057373046875, 761.7465),  new DPoint(867.0057373046875, 812.7585), 9, 0, 0, -1));
        // Top run along y 812.7585 with four downward bumps whose tips at 802.9485 lie 9.81 below
        // the line. It is listed right to left, from x 867.0057 to 518.0057, the reverse of the
        // lower base line.
        v.addElement(new VLine(new DPoint(867.0057373046875, 812.7585),  new DPoint(837.0057373046875, 812.7585), 9, 0, 0, -1));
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
        // A 1.5-unit step to (516.5057, 811.1889), then 54 left to (462.5057, 807.8535), then the
        // 131.454 vertical down to 676.3995.
        v.addElement(new VLine(new DPoint(518.0057373046875, 812.7585),  new DPoint(516.5057373046875, 811.1889), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(516.5057373046875, 811.1889),  new DPoint(462.5057373046875, 807.8534999999999), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(462.5057373046875, 807.8534999999999),  new DPoint(462.5057373046875, 676.3995), 9, 0, 0, -1));
        // Curl ending at (513.0057, 661.6845). The piece that joins this end back to the lower
        // chain is listed after the upper arcs.
        v.addElement(new VLine(new DPoint(462.5057373046875, 676.3995),  new DPoint(513.4957373046875, 671.46507), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(513.4957373046875, 671.46507),  new DPoint(516.7857373046875, 669.79737), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(516.7857373046875, 669.79737),  new DPoint(518.0057373046875, 666.34425), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(518.0057373046875, 666.34425),  new DPoint(516.4557373046875, 663.03828), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(516.4557373046875, 663.03828),  new DPoint(513.0057373046875, 661.6845), 9, 0, 0, -1));
        // Upper copies of the partial outline's small shapes, shifted 460 to the right (141.0057
        // becomes 601.0057). They sit in the 20-unit gap in the 778.4235 horizontals, ending at x
        // 611.0057 and 591.0057.
        v.addElement(new VLine(new DPoint(601.0057373046875, 796.0815),  new DPoint(601.0057373046875, 776.4615), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(601.0057373046875, 776.4615),  new DPoint(602.5957373046874, 774.90171), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(602.5957373046874, 774.90171),  new DPoint(606.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(606.0057373046875, 773.5185),  new DPoint(609.5357373046875, 774.9507600000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(609.5357373046875, 774.9507600000001),  new DPoint(611.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(591.0057373046875, 778.4235),  new DPoint(592.4757373046875, 774.9507600000001), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(592.4757373046875, 774.9507600000001),  new DPoint(596.0057373046875, 773.5185), 9, 0, 0, -1));
        // Listed in the opposite direction to its neighbour, like its counterpart in the partial
        // outline: it ends at (596.0057, 773.5185), where the segment before it also ends.
        v.addElement(new VLine(new DPoint(599.4157373046876, 774.90171),  new DPoint(596.0057373046875, 773.5185), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(578.0057373046875, 796.0815),  new DPoint(601.0057373046875, 796.0815), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(601.0057373046875, 776.4615),  new DPoint(599.4157373046876, 774.90171), 9, 0, 0, -1));
        // The same shape 183 further right, between x 761.0057 and 794.0057.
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
        // Closes the first outline. It runs from (513.0057, 661.6845), where the upper chain's
        // curl ends, left to x 462.5057, down 103.005, and right to (513.0057, 558.6795), where
        // the lower chain starts.
        v.addElement(new VLine(new DPoint(513.0057373046875, 661.6845),  new DPoint(462.5057373046875, 661.6845), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(462.5057373046875, 661.6845),  new DPoint(462.5057373046875, 558.6795), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(462.5057373046875, 558.6795),  new DPoint(513.0057373046875, 558.6795), 9, 0, 0, -1));
        // Second copy of the outline, shifted 460 to the right with y unchanged (624.0057 becomes
        // 1084.0057, 518.0057 becomes 978.0057). The entries follow the same order as in the first
        // copy.
        v.addElement(new VLine(new DPoint(1084.0057373046875, 441.9405),  new DPoint(1084.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1038.0057373046875, 441.9405),  new DPoint(1038.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1267.0057373046875, 441.9405),  new DPoint(1267.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1221.0057373046875, 441.9405),  new DPoint(1221.0057373046875, 424.28249999999997), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1084.0057373046875, 796.0815),  new DPoint(1084.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1038.0057373046875, 796.0815),  new DPoint(1038.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1267.0057373046875, 796.0815),  new DPoint(1267.0057373046875, 778.4235), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1221.0057373046875, 796.0815),  new DPoint(1221.0057373046875, 778.4235), 9, 0, 0, -1));
        // Band horizontals of the second copy, from x 978.0057 to 1327.0057, 349 long as before,
        // at the same y values 553.7745 and 666.5895.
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
        // Lower chain of the second copy, starting at (973.0057, 558.6795), which is 460 right of
        // the first chain's start.
        v.addElement(new VLine(new DPoint(973.0057373046875, 558.6795),  new DPoint(976.4557373046874, 557.32572), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(976.4557373046874, 557.32572),  new DPoint(978.0057373046875, 554.00994), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(978.0057373046875, 554.00994),  new DPoint(976.7857373046875, 550.56663), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(976.7857373046875, 550.56663),  new DPoint(973.4957373046875, 548.8891199999999), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(973.4957373046875, 548.8891199999999),  new DPoint(922.5057373046875, 543.9645), 9, 0, 0, -1));
        // This vertical on x 922.5057, from 543.9645 down to 412.5105 and passing 9, is the edge
        // that the first copy's -10 segment from 504.7245 to 543.9645 lies on.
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
        // Passes -10 on x 1382.5057 from 504.7245 to 543.9645. It lies inside the third copy's
        // vertical from 543.9645 to 412.5105, just as the first copy's -10 segment lies inside
        // this copy's vertical.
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
        // Passes -10, and is the exact reverse of the third copy's segment from (1382.5057,
        // 661.6845) to (1382.5057, 558.6795).
        v.addElement(new VLine(new DPoint(1382.5057373046875, 558.6795),  new DPoint(1382.5057373046875, 661.6845), -10, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1382.5057373046875, 661.6845),  new DPoint(1332.0057373046875, 661.6845), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1332.0057373046875, 661.6845),  new DPoint(1328.5557373046875, 663.03828), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1328.5557373046875, 663.03828),  new DPoint(1327.0157373046875, 666.34425), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1327.0157373046875, 666.34425),  new DPoint(1328.2257373046875, 669.79737), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1328.2257373046875, 669.79737),  new DPoint(1331.5157373046875, 671.46507), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1331.5157373046875, 671.46507),  new DPoint(1382.5057373046875, 676.3995), 9, 0, 0, -1));
        // Passes -10 from 676.3995 to 715.6395 on x 1382.5057, inside the third copy's vertical
        // from 807.8535 down to 676.3995.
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
        // Left vertical of the second copy, from 807.8535 down to 676.3995 on x 922.5057. It
        // contains the first copy's -10 segment from 676.3995 to 715.6395.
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
        // Passes 9 and runs on x 922.5057 from 661.6845 down to 558.6795, so it is the reverse of
        // the first copy's -10 segment on the same line.
        v.addElement(new VLine(new DPoint(922.5057373046875, 661.6845),  new DPoint(922.5057373046875, 558.6795), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(922.5057373046875, 558.6795),  new DPoint(973.0057373046875, 558.6795), 9, 0, 0, -1));
        // Third copy, shifted 920 to the right of the first (624.0057 becomes 1544.0057, 518.0057
        // becomes 1438.0057). It follows the same order.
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
        // On x 1842.5057 no outline lies further right. This segment and its two upper
        // counterparts pass 9, where the matching segments in the first two copies pass -10.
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
        // Passes 9; its counterparts at x 922.5057 and 1382.5057, from 558.6795 to 661.6845, pass
        // -10.
        v.addElement(new VLine(new DPoint(1842.5057373046875, 558.6795),  new DPoint(1842.5057373046875, 661.6845), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1842.5057373046875, 661.6845),  new DPoint(1792.0057373046875, 661.6845), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1792.0057373046875, 661.6845),  new DPoint(1788.5557373046875, 663.03828), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1788.5557373046875, 663.03828),  new DPoint(1787.0157373046875, 666.34425), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1787.0157373046875, 666.34425),  new DPoint(1788.2257373046875, 669.79737), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1788.2257373046875, 669.79737),  new DPoint(1791.5257373046875, 671.46507), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1791.5257373046875, 671.46507),  new DPoint(1842.5057373046875, 676.3995), 9, 0, 0, -1));
        // Passes 9 from 676.3995 to 715.6395, while the same span at x 922.5057 and 1382.5057
        // passes -10.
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
        // Left vertical of the third copy, from 807.8535 down to 676.3995. It contains the second
        // copy's -10 segment from 676.3995 to 715.6395.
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
        // Closes the third copy at (1433.0057, 558.6795), where its lower chain begins, 920 right
        // of the first copy's matching point.
        v.addElement(new VLine(new DPoint(1433.0057373046875, 661.6845),  new DPoint(1382.5057373046875, 661.6845), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1382.5057373046875, 661.6845),  new DPoint(1382.5057373046875, 558.6795), 9, 0, 0, -1));
        v.addElement(new VLine(new DPoint(1382.5057373046875, 558.6795),  new DPoint(1433.0057373046875, 558.6795), 9, 0, 0, -1));

        // Each call builds a separate vector, so a caller may change or replace its elements
        // without affecting what later calls return.
        return(v);
    }

    /**
     * The class has no fields, so getTestData8 depends on nothing but its literals and gives the same
     * result on any instance, however often it is called.
     */
    // Builds and returns a vector of line segments (VLine objects) that make up one set of test clip outlines.
    public Vector getTestData8()
  {
    // Raw Vector, so elements are held as Object, and the typed caller depends on every element
    // being a VLine. Every segment below passes 9, 0, 0, -1 after its two points.
    Vector v = new Vector ();
     


     // Outer arc on the right, walked downward from (385.72, 415.2169). Points come in near pairs:
     // this step is only 0.00985 in y, and the next moves 0.23 in x and 0.36445 in y. That rhythm
     // of a tiny step followed by a longer one continues down the arc.
     v.addElement (new VLine(new DPoint(385.72,415.21690000000007),new DPoint(385.72,415.2070500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(385.72,415.2070500000001),new DPoint(385.49,414.84259999999995),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(385.49,414.84259999999995),new DPoint(385.49,414.83275),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(385.49,414.83275),new DPoint(385.28,414.45844999999997),9,0,0,-1) );

     // Here the tiny step moves in both coordinates, 0.01 in x and 0.00985 in y, from (385.28,
     // 414.45845) to (385.27, 414.4486).
     v.addElement (new VLine(new DPoint(385.28,414.45844999999997),new DPoint(385.27,414.4486),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(385.27,414.4486),new DPoint(385.08,414.06445),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(385.08,414.06445),new DPoint(385.07,414.0546),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(385.07,414.0546),new DPoint(384.89,413.67045),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.89,413.67045),new DPoint(384.88,413.66060000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.88,413.66060000000004),new DPoint(384.71,413.25675000000007),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.71,413.25675000000007),new DPoint(384.71,413.2469000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.71,413.2469000000001),new DPoint(384.55,412.84305),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.55,412.84305),new DPoint(384.55,412.8332),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.55,412.8332),new DPoint(384.4,412.4194999999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.4,412.4194999999999),new DPoint(384.4,412.40964999999994),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.4,412.40964999999994),new DPoint(384.27,411.99595),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.27,411.99595),new DPoint(384.27,411.98609999999996),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.27,411.98609999999996),new DPoint(384.15,411.56255000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.15,411.56255000000004),new DPoint(384.15,411.5527),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.15,411.5527),new DPoint(384.05,411.1193),9,0,0,-1) );

     // Start and end are the same point (384.05, 411.1193), so this segment has zero length. The
     // list holds several such entries, so any step that works from a segment's direction or
     // length receives zero-length input here.
     v.addElement (new VLine(new DPoint(384.05,411.1193),new DPoint(384.05,411.1193),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.05,411.1193),new DPoint(383.96,410.6760499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(383.96,410.6760499999999),new DPoint(383.96,410.66619999999995),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(383.96,410.66619999999995),new DPoint(383.89,410.22295),9,0,0,-1) );

     // Another zero-length entry, at (383.89, 410.22295).
     v.addElement (new VLine(new DPoint(383.89,410.22295),new DPoint(383.89,410.22295),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(383.89,410.22295),new DPoint(383.83,409.76984999999996),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(383.83,409.76984999999996),new DPoint(383.83,409.76),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(383.83,409.76),new DPoint(383.78999999999996,409.3069000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(383.78999999999996,409.3069000000001),new DPoint(383.78999999999996,409.29705000000007),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(383.78999999999996,409.29705000000007),new DPoint(383.76,408.84395000000006),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(383.76,408.84395000000006),new DPoint(383.76,408.83410000000003),9,0,0,-1) );

     // Near the foot of the arc x changes by 0.01 at a time. It goes from 383.76 to 383.75, down
     // to 408.381, across to 383.74, and straight back to 383.75 at y 408.13475, a 0.01 horizontal
     // step.
     v.addElement (new VLine(new DPoint(383.76,408.83410000000003),new DPoint(383.76,408.61740000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(383.76,408.61740000000003),new DPoint(383.75,408.61740000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(383.75,408.61740000000003),new DPoint(383.75,408.38100000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(383.75,408.38100000000003),new DPoint(383.74,408.13475),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(383.74,408.13475),new DPoint(383.75,408.13475),9,0,0,-1) );

     // Straight drop of 5.42735 to the base at y 402.7074.
     v.addElement (new VLine(new DPoint(383.75,408.13475),new DPoint(383.75,402.7074),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(383.75,402.7074),new DPoint(99.25,402.7074),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(99.25,402.7074),new DPoint(99.25,408.13475),9,0,0,-1) );

     // Counterpart of the 0.01 step on the right. x moves to 99.26 (written 99.25999999999999) and
     // back, while the right side moves from 383.74 back to 383.75 at the same y.
     v.addElement (new VLine(new DPoint(99.25,408.13475),new DPoint(99.25999999999999,408.13475),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(99.25999999999999,408.13475),new DPoint(99.25,408.38100000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(99.25,408.38100000000003),new DPoint(99.25,408.61740000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(99.25,408.61740000000003),new DPoint(99.24000000000001,408.61740000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(99.24000000000001,408.61740000000003),new DPoint(99.24000000000001,408.83410000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(99.24000000000001,408.83410000000003),new DPoint(99.24000000000001,408.84395000000006),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(99.24000000000001,408.84395000000006),new DPoint(99.20999999999998,409.29705000000007),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(99.20999999999998,409.29705000000007),new DPoint(99.20999999999998,409.3069000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(99.20999999999998,409.3069000000001),new DPoint(99.17000000000002,409.76),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(99.17000000000002,409.76),new DPoint(99.17000000000002,409.76984999999996),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(99.17000000000002,409.76984999999996),new DPoint(99.12,410.22295),9,0,0,-1) );

     // Zero-length entry at (99.12, 410.22295), at the same y as the zero-length entry on the
     // right arc.
     v.addElement (new VLine(new DPoint(99.12,410.22295),new DPoint(99.12,410.22295),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(99.12,410.22295),new DPoint(99.04000000000002,410.66619999999995),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(99.04000000000002,410.66619999999995),new DPoint(99.04000000000002,410.6760499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(99.04000000000002,410.6760499999999),new DPoint(98.94999999999999,411.1193),9,0,0,-1) );

     // Zero-length entry at x 98.95 and y 411.1193, the same y as the right arc's zero-length
     // entry at x 384.05.
     v.addElement (new VLine(new DPoint(98.94999999999999,411.1193),new DPoint(98.94999999999999,411.1193),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.94999999999999,411.1193),new DPoint(98.84999999999997,411.5527),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.84999999999997,411.5527),new DPoint(98.84999999999997,411.56255000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.84999999999997,411.56255000000004),new DPoint(98.73000000000002,411.98609999999996),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.73000000000002,411.98609999999996),new DPoint(98.73000000000002,411.99595),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.73000000000002,411.99595),new DPoint(98.59999999999997,412.40964999999994),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.59999999999997,412.40964999999994),new DPoint(98.59999999999997,412.4194999999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.59999999999997,412.4194999999999),new DPoint(98.44999999999999,412.8332),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.44999999999999,412.8332),new DPoint(98.44999999999999,412.84305),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.44999999999999,412.84305),new DPoint(98.29000000000002,413.2469000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.29000000000002,413.2469000000001),new DPoint(98.29000000000002,413.25675000000007),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.29000000000002,413.25675000000007),new DPoint(98.12,413.66060000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.12,413.66060000000004),new DPoint(98.11000000000001,413.67045),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.11000000000001,413.67045),new DPoint(97.93,414.0546),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(97.93,414.0546),new DPoint(97.92000000000002,414.06445),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(97.92000000000002,414.06445),new DPoint(97.73000000000002,414.4486),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(97.73000000000002,414.4486),new DPoint(97.71999999999997,414.45844999999997),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(97.71999999999997,414.45844999999997),new DPoint(97.50999999999999,414.83275),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(97.50999999999999,414.83275),new DPoint(97.50999999999999,414.84259999999995),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(97.50999999999999,414.84259999999995),new DPoint(97.27999999999997,415.2070500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(97.27999999999997,415.2070500000001),new DPoint(97.27999999999997,415.21690000000007),9,0,0,-1) );

     // The left arc keeps climbing past y 415.2169, the height where the right arc began, up to
     // about 421.43 near x 85.76. The right side has no counterpart for this part, so the chain as
     // a whole is not symmetric.
     v.addElement (new VLine(new DPoint(97.27999999999997,415.21690000000007),new DPoint(97.05000000000001,415.58135),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(97.05000000000001,415.58135),new DPoint(97.04000000000002,415.59119999999996),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(97.04000000000002,415.59119999999996),new DPoint(96.80000000000001,415.93595),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(96.80000000000001,415.93595),new DPoint(96.79000000000002,415.9458000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(96.79000000000002,415.9458000000001),new DPoint(96.54000000000002,416.29055),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(96.54000000000002,416.29055),new DPoint(96.52999999999997,416.30039999999997),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(96.52999999999997,416.30039999999997),new DPoint(96.25999999999999,416.62545),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(96.25999999999999,416.62545),new DPoint(96.25999999999999,416.63530000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(96.25999999999999,416.63530000000003),new DPoint(95.96999999999997,416.96035000000006),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(95.96999999999997,416.96035000000006),new DPoint(95.96999999999997,416.97020000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(95.96999999999997,416.97020000000003),new DPoint(95.68,417.2854),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(95.68,417.2854),new DPoint(95.67000000000002,417.2854),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(95.67000000000002,417.2854),new DPoint(95.37,417.60060000000004),9,0,0,-1) );

     // Zero-length entry at (95.37, 417.60060), directly after a pure 0.01 horizontal step at y
     // 417.2854.
     v.addElement (new VLine(new DPoint(95.37,417.60060000000004),new DPoint(95.37,417.60060000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(95.37,417.60060000000004),new DPoint(95.06,417.90594999999996),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(95.06,417.90594999999996),new DPoint(95.05000000000001,417.90594999999996),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(95.05000000000001,417.90594999999996),new DPoint(94.73000000000002,418.19160000000005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(94.73000000000002,418.19160000000005),new DPoint(94.71999999999997,418.20145),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(94.71999999999997,418.20145),new DPoint(94.38999999999999,418.47725),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(94.38999999999999,418.47725),new DPoint(94.38,418.47725),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(94.38,418.47725),new DPoint(94.04000000000002,418.7432),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(94.04000000000002,418.7432),new DPoint(94.04000000000002,418.7432),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(94.04000000000002,418.7432),new DPoint(93.69,418.9993),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.69,418.9993),new DPoint(93.68,419.00915),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.68,419.00915),new DPoint(93.32,419.24555),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.32,419.24555),new DPoint(93.32,419.2554),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.32,419.2554),new DPoint(92.94999999999999,419.48195),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.94999999999999,419.48195),new DPoint(92.94,419.4918),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.94,419.4918),new DPoint(92.57,419.7085),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.57,419.7085),new DPoint(92.56,419.7085),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.56,419.7085),new DPoint(92.18,419.91535000000005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.18,419.91535000000005),new DPoint(92.17000000000002,419.9252),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.17000000000002,419.9252),new DPoint(91.77999999999997,420.11235),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.77999999999997,420.11235),new DPoint(91.76999999999998,420.12219999999996),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.76999999999998,420.12219999999996),new DPoint(91.37,420.2994999999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.37,420.2994999999999),new DPoint(91.37,420.30935000000005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.37,420.30935000000005),new DPoint(90.95999999999998,420.47679999999997),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.95999999999998,420.47679999999997),new DPoint(90.94999999999999,420.47679999999997),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.94999999999999,420.47679999999997),new DPoint(90.54000000000002,420.6344000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.54000000000002,420.6344000000001),new DPoint(90.52999999999997,420.6344000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.52999999999997,420.6344000000001),new DPoint(90.11000000000001,420.78214999999994),9,0,0,-1) );

     // Zero-length entries keep appearing along this arc: here at (90.11, 420.78215), and shortly
     // after at (88.79, 421.1269) and (87.88, 421.2845).
     v.addElement (new VLine(new DPoint(90.11000000000001,420.78214999999994),new DPoint(90.11000000000001,420.78214999999994),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.11000000000001,420.78214999999994),new DPoint(89.68,420.91020000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(89.68,420.91020000000003),new DPoint(89.67000000000002,420.91020000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(89.67000000000002,420.91020000000003),new DPoint(89.24000000000001,421.0283999999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(89.24000000000001,421.0283999999999),new DPoint(89.23000000000002,421.0283999999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(89.23000000000002,421.0283999999999),new DPoint(88.79000000000002,421.1269000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.79000000000002,421.1269000000001),new DPoint(88.79000000000002,421.1269000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.79000000000002,421.1269000000001),new DPoint(88.33999999999997,421.21555),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.33999999999997,421.21555),new DPoint(88.32999999999998,421.21555),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.32999999999998,421.21555),new DPoint(87.88,421.2844999999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(87.88,421.2844999999999),new DPoint(87.88,421.2844999999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(87.88,421.2844999999999),new DPoint(87.42000000000002,421.3436),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(87.42000000000002,421.3436),new DPoint(87.40999999999997,421.3436),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(87.40999999999997,421.3436),new DPoint(86.94999999999999,421.38300000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(86.94999999999999,421.38300000000004),new DPoint(86.94,421.38300000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(86.94,421.38300000000004),new DPoint(86.48000000000002,421.41255),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(86.48000000000002,421.41255),new DPoint(86.46999999999997,421.41255),9,0,0,-1) );

     // Near the top the steps flatten. The chain runs from 86.47 to 86.25 along y 421.41255, rises
     // 0.00985, then runs from 86.25 to 86.01 along y 421.4224.
     v.addElement (new VLine(new DPoint(86.46999999999997,421.41255),new DPoint(86.25,421.41255),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(86.25,421.41255),new DPoint(86.25,421.42240000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(86.25,421.42240000000004),new DPoint(86.00999999999999,421.42240000000004),9,0,0,-1) );

     // A spike 0.00985 high: up to (85.76, 421.43225) and straight back down to 421.4224, after
     // which the long horizontal starts.
     v.addElement (new VLine(new DPoint(86.00999999999999,421.42240000000004),new DPoint(85.75999999999999,421.43225),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(85.75999999999999,421.43225),new DPoint(85.75999999999999,421.42240000000004),9,0,0,-1) );

     // Horizontal 40.51 long to x 45.25, then a stepped climb: up 29.55 to 450.9724, 5 right, and
     // up 30.0425 to (50.25, 481.0149), where this chain ends.
     v.addElement (new VLine(new DPoint(85.75999999999999,421.42240000000004),new DPoint(45.25,421.42240000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(45.25,421.42240000000004),new DPoint(45.25,450.97240000000005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(45.25,450.97240000000005),new DPoint(50.25,450.97240000000005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(50.25,450.97240000000005),new DPoint(50.25,481.0149),9,0,0,-1) );

     // A separate chain that does not continue from (50.25, 481.0149). It starts at (49.75,
     // 950.3674), steps down and left to (38.25, 890.2824), goes back up to 919.90135, diagonally
     // to (41.25, 920.88635), and up to 950.3674. It matches a later chain at the same x values
     // raised by 468.86 in y, so 481.5074 becomes 950.3674.
     v.addElement (new VLine(new DPoint(49.75,950.3674),new DPoint(49.75,920.3249000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(49.75,920.3249000000001),new DPoint(44.75,920.3249000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(44.75,920.3249000000001),new DPoint(44.75,890.2824),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(44.75,890.2824),new DPoint(38.25,890.2824),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(38.25,890.2824),new DPoint(38.25,919.90135),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(38.25,919.90135),new DPoint(41.25,920.88635),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(41.25,920.88635),new DPoint(41.25,950.3674),9,0,0,-1) );

     // Chain from (450.0, 869.5974): 9.75 left to x 440.25, up 14.775 to 884.3724, then 43.01 left
     // to x 397.24, at the top of an arc.
     v.addElement (new VLine(new DPoint(450.0,869.5974),new DPoint(440.25,869.5974),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(440.25,869.5974),new DPoint(440.25,884.3724),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(440.25,884.3724),new DPoint(397.24,884.3724),9,0,0,-1) );

     // A spike 0.00985 high: up to 884.38225 at x 397.24, then down to 884.3724 at x 396.99.
     v.addElement (new VLine(new DPoint(397.24,884.3724),new DPoint(397.24,884.38225),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(397.24,884.38225),new DPoint(396.99,884.3724),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(396.99,884.3724),new DPoint(396.75,884.3724),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(396.75,884.3724),new DPoint(396.75,884.36255),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(396.75,884.36255),new DPoint(396.65,884.36255),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(396.65,884.36255),new DPoint(396.64,884.36255),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(396.64,884.36255),new DPoint(396.31,884.34285),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(396.31,884.34285),new DPoint(396.3,884.3330000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(396.3,884.3330000000001),new DPoint(395.96,884.2936),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(395.96,884.2936),new DPoint(395.95,884.2936),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(395.95,884.2936),new DPoint(395.62,884.24435),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(395.62,884.24435),new DPoint(395.61,884.2345),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(395.61,884.2345),new DPoint(395.29,884.1655499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(395.29,884.1655499999999),new DPoint(395.28,884.1655499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(395.28,884.1655499999999),new DPoint(394.97,884.08675),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(394.97,884.08675),new DPoint(394.96,884.08675),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(394.96,884.08675),new DPoint(394.65,883.98825),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(394.65,883.98825),new DPoint(394.64,883.9784000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(394.64,883.9784000000001),new DPoint(394.34,883.87005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(394.34,883.87005),new DPoint(394.32,883.87005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(394.32,883.87005),new DPoint(394.03,883.7420000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(394.03,883.7420000000001),new DPoint(394.02,883.7420000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(394.02,883.7420000000001),new DPoint(393.73,883.6041),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(393.73,883.6041),new DPoint(393.72,883.6041),9,0,0,-1) );

     // The outer arc keeps turning down toward x 389.75, with the same alternation of 0.01 or
     // 0.00985 steps between longer ones as the arcs at the bottom of the drawing.
     v.addElement (new VLine(new DPoint(393.72,883.6041),new DPoint(393.44,883.4563499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(393.44,883.4563499999999),new DPoint(393.43,883.4465),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(393.43,883.4465),new DPoint(393.15999999999997,883.2889),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(393.15999999999997,883.2889),new DPoint(393.15,883.27905),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(393.15,883.27905),new DPoint(392.88,883.1116000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(392.88,883.1116000000001),new DPoint(392.87,883.10175),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(392.87,883.10175),new DPoint(392.62,882.9146),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(392.62,882.9146),new DPoint(392.61,882.9146),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(392.61,882.9146),new DPoint(392.36,882.7176),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(392.36,882.7176),new DPoint(392.35,882.7077499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(392.35,882.7077499999999),new DPoint(392.11,882.51075),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(392.11,882.51075),new DPoint(392.11,882.5009),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(392.11,882.5009),new DPoint(391.88,882.2842),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.88,882.2842),new DPoint(391.87,882.27435),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.87,882.27435),new DPoint(391.65,882.0478),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.65,882.0478),new DPoint(391.64,882.0478),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.64,882.0478),new DPoint(391.44,881.8114),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.44,881.8114),new DPoint(391.43,881.80155),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.43,881.80155),new DPoint(391.23,881.5553),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.23,881.5553),new DPoint(391.22,881.54545),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.22,881.54545),new DPoint(391.04,881.2992),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.04,881.2992),new DPoint(391.04,881.28935),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.04,881.28935),new DPoint(390.86,881.0234),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.86,881.0234),new DPoint(390.85,881.01355),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.85,881.01355),new DPoint(390.69,880.7475999999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.69,880.7475999999999),new DPoint(390.69,880.73775),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.69,880.73775),new DPoint(390.54,880.46195),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.54,880.46195),new DPoint(390.53,880.4521),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.53,880.4521),new DPoint(390.39,880.16645),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.39,880.16645),new DPoint(390.39,880.1566),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.39,880.1566),new DPoint(390.26,879.87095),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.26,879.87095),new DPoint(390.26,879.8611),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.26,879.8611),new DPoint(390.15,879.55575),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.15,879.55575),new DPoint(390.14,879.5459000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.14,879.5459000000001),new DPoint(390.04,879.24055),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.04,879.24055),new DPoint(390.04,879.2307),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.04,879.2307),new DPoint(389.96,878.9253500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.96,878.9253500000001),new DPoint(389.96,878.9155000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.96,878.9155000000001),new DPoint(389.89,878.6003000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.89,878.6003000000001),new DPoint(389.88,878.59045),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.88,878.59045),new DPoint(389.83,878.2654),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.83,878.2654),new DPoint(389.83,878.25555),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.83,878.25555),new DPoint(389.79,877.9206499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.79,877.9206499999999),new DPoint(389.78,877.9108),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.78,877.9108),new DPoint(389.76,877.5857500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.76,877.5857500000001),new DPoint(389.76,877.5759),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.76,877.5759),new DPoint(389.75,877.2311500000001),9,0,0,-1) );

     // Vertical 10.58875 long, down to 866.6424, then 5.5 left to x 384.25, where the outer arc
     // hands over to the inner one.
     v.addElement (new VLine(new DPoint(389.75,877.2311500000001),new DPoint(389.75,866.6424000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.75,866.6424000000001),new DPoint(384.25,866.6424000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.25,866.6424000000001),new DPoint(384.25,877.2213),9,0,0,-1) );

     // Inner arc back up to (397.01, 889.7899). Apart from one zero-length entry at (384.26,
     // 877.68425), it has no tiny in-between steps: each segment is roughly 0.4 to 0.5 long, e.g.
     // from 878.1275 to 878.57075 in y.
     v.addElement (new VLine(new DPoint(384.25,877.2213),new DPoint(384.26,877.68425),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.26,877.68425),new DPoint(384.26,877.68425),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.26,877.68425),new DPoint(384.28999999999996,878.1274999999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.28999999999996,878.1274999999999),new DPoint(384.32,878.5707500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.32,878.5707500000001),new DPoint(384.38,879.014),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.38,879.014),new DPoint(384.45,879.4474),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.45,879.4474),new DPoint(384.53999999999996,879.87095),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.53999999999996,879.87095),new DPoint(384.64,880.2945000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.64,880.2945000000001),new DPoint(384.75,880.71805),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.75,880.71805),new DPoint(384.88,881.13175),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.88,881.13175),new DPoint(385.02,881.5356),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(385.02,881.5356),new DPoint(385.17,881.9296),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(385.17,881.9296),new DPoint(385.34000000000003,882.3235999999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(385.34000000000003,882.3235999999999),new DPoint(385.52,882.7077499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(385.52,882.7077499999999),new DPoint(385.72,883.08205),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(385.72,883.08205),new DPoint(385.92,883.4563499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(385.92,883.4563499999999),new DPoint(386.14,883.8109499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(386.14,883.8109499999999),new DPoint(386.37,884.1754),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(386.37,884.1754),new DPoint(386.61,884.52015),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(386.61,884.52015),new DPoint(386.87,884.85505),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(386.87,884.85505),new DPoint(387.13,885.1800999999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(387.13,885.1800999999999),new DPoint(387.40999999999997,885.50515),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(387.40999999999997,885.50515),new DPoint(387.69,885.8105),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(387.69,885.8105),new DPoint(387.99,886.11585),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(387.99,886.11585),new DPoint(388.29,886.4014999999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(388.29,886.4014999999999),new DPoint(388.61,886.6871500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(388.61,886.6871500000001),new DPoint(388.93,886.9531000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(388.93,886.9531000000001),new DPoint(389.26,887.2092),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.26,887.2092),new DPoint(389.6,887.4653),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.6,887.4653),new DPoint(389.96,887.7017),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.96,887.7017),new DPoint(390.32,887.92825),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.32,887.92825),new DPoint(390.68,888.1449500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.68,888.1449500000001),new DPoint(391.06,888.34195),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.06,888.34195),new DPoint(391.44,888.53895),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.44,888.53895),new DPoint(391.83,888.71625),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.83,888.71625),new DPoint(392.23,888.8837000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(392.23,888.8837000000001),new DPoint(392.63,889.0314500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(392.63,889.0314500000001),new DPoint(393.04,889.16935),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(393.04,889.16935),new DPoint(393.46,889.2974),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(393.46,889.2974),new DPoint(393.89,889.40575),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(393.89,889.40575),new DPoint(394.32,889.5141000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(394.32,889.5141000000001),new DPoint(394.75,889.5929),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(394.75,889.5929),new DPoint(395.19,889.6618500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(395.19,889.6618500000001),new DPoint(395.64,889.72095),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(395.64,889.72095),new DPoint(396.09,889.7505000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(396.09,889.7505000000001),new DPoint(396.54,889.7800500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(396.54,889.7800500000001),new DPoint(397.01,889.7899),9,0,0,-1) );

     // 41.24 right to x 438.25, up 30.535 to 920.3249, 5 left, and up 30.0425 to (433.25,
     // 950.3674). That is the same y at which the separate chain on the left starts and ends.
     v.addElement (new VLine(new DPoint(397.01,889.7899),new DPoint(438.25,889.7899),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(438.25,889.7899),new DPoint(438.25,920.3249000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(438.25,920.3249000000001),new DPoint(433.25,920.3249000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(433.25,920.3249000000001),new DPoint(433.25,950.3674),9,0,0,-1) );

     // Back-and-forth pair: up from (450.0, 869.1049) to 869.5974 and straight back. It spans
     // exactly the 0.4925 gap between where the next small chain ends, (450.0, 869.1049), and
     // where the chain above started, (450.0, 869.5974), so those two connect only through it.
     v.addElement (new VLine(new DPoint(450.0,869.1049),new DPoint(450.0,869.5974),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(450.0,869.5974),new DPoint(450.0,869.1049),9,0,0,-1) );

     // Slanted from (450.0, 518.63205), 9.75 left and 2.57085 down, to x 440.25. Then a vertical
     // 353.0437 long up to 869.1049, and 9.75 right to x 450.0.
     v.addElement (new VLine(new DPoint(450.0,518.6320499999999),new DPoint(440.25,516.0612),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(440.25,516.0612),new DPoint(440.25,869.1049),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(440.25,869.1049),new DPoint(450.0,869.1049),9,0,0,-1) );

     // Back-and-forth pair spanning 518.11985 to 518.63205, 0.5122, between the end of the chain
     // that follows and the start of the slanted segment above.
     v.addElement (new VLine(new DPoint(450.0,518.1198499999999),new DPoint(450.0,518.6320499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(450.0,518.6320499999999),new DPoint(450.0,518.1198499999999),9,0,0,-1) );

     // This chain largely repeats the chain from (450.0, 869.5974) lowered by 468.86, with the
     // same x values. For example, 869.5974 becomes 400.7374, 884.3724 becomes 415.5124 and
     // 877.23115 becomes 408.37115, up to its vertical at x 438.25.
     v.addElement (new VLine(new DPoint(450.0,400.73740000000004),new DPoint(440.25,400.73740000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(440.25,400.73740000000004),new DPoint(440.25,415.5124),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(440.25,415.5124),new DPoint(397.24,415.5124),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(397.24,415.5124),new DPoint(397.24,415.52225000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(397.24,415.52225000000004),new DPoint(396.99,415.5124),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(396.99,415.5124),new DPoint(396.75,415.5124),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(396.75,415.5124),new DPoint(396.75,415.50255000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(396.75,415.50255000000004),new DPoint(396.65,415.50255000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(396.65,415.50255000000004),new DPoint(396.64,415.50255000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(396.64,415.50255000000004),new DPoint(396.31,415.48285000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(396.31,415.48285000000004),new DPoint(396.3,415.47300000000007),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(396.3,415.47300000000007),new DPoint(395.96,415.4336),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(395.96,415.4336),new DPoint(395.95,415.4336),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(395.95,415.4336),new DPoint(395.62,415.38435000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(395.62,415.38435000000004),new DPoint(395.61,415.37449999999995),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(395.61,415.37449999999995),new DPoint(395.29,415.30555),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(395.29,415.30555),new DPoint(395.28,415.30555),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(395.28,415.30555),new DPoint(394.97,415.22675000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(394.97,415.22675000000004),new DPoint(394.96,415.22675000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(394.96,415.22675000000004),new DPoint(394.65,415.1282499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(394.65,415.1282499999999),new DPoint(394.64,415.11839999999995),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(394.64,415.11839999999995),new DPoint(394.34,415.01005000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(394.34,415.01005000000004),new DPoint(394.32,415.01005000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(394.32,415.01005000000004),new DPoint(394.03,414.88199999999995),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(394.03,414.88199999999995),new DPoint(394.02,414.88199999999995),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(394.02,414.88199999999995),new DPoint(393.73,414.74410000000006),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(393.73,414.74410000000006),new DPoint(393.72,414.74410000000006),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(393.72,414.74410000000006),new DPoint(393.44,414.59635),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(393.44,414.59635),new DPoint(393.43,414.58649999999994),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(393.43,414.58649999999994),new DPoint(393.15999999999997,414.4289),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(393.15999999999997,414.4289),new DPoint(393.15,414.41905),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(393.15,414.41905),new DPoint(392.88,414.25160000000005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(392.88,414.25160000000005),new DPoint(392.87,414.2417500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(392.87,414.2417500000001),new DPoint(392.62,414.0546),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(392.62,414.0546),new DPoint(392.61,414.0546),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(392.61,414.0546),new DPoint(392.36,413.8576),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(392.36,413.8576),new DPoint(392.35,413.84774999999996),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(392.35,413.84774999999996),new DPoint(392.11,413.6507499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(392.11,413.6507499999999),new DPoint(392.11,413.64089999999993),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(392.11,413.64089999999993),new DPoint(391.88,413.42420000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.88,413.42420000000004),new DPoint(391.87,413.41435),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.87,413.41435),new DPoint(391.65,413.18780000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.65,413.18780000000004),new DPoint(391.64,413.18780000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.64,413.18780000000004),new DPoint(391.44,412.9514),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.44,412.9514),new DPoint(391.43,412.94155),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.43,412.94155),new DPoint(391.23,412.69530000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.23,412.69530000000003),new DPoint(391.22,412.68545),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.22,412.68545),new DPoint(391.04,412.4392),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.04,412.4392),new DPoint(391.04,412.42935000000006),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.04,412.42935000000006),new DPoint(390.86,412.1633999999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.86,412.1633999999999),new DPoint(390.85,412.15354999999994),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.85,412.15354999999994),new DPoint(390.69,411.88759999999996),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.69,411.88759999999996),new DPoint(390.69,411.87775),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.69,411.87775),new DPoint(390.54,411.60195),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.54,411.60195),new DPoint(390.53,411.5921),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.53,411.5921),new DPoint(390.39,411.30645000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.39,411.30645000000004),new DPoint(390.39,411.29660000000007),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.39,411.29660000000007),new DPoint(390.26,411.01095),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.26,411.01095),new DPoint(390.26,411.0011),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.26,411.0011),new DPoint(390.15,410.6957499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.15,410.6957499999999),new DPoint(390.14,410.68589999999995),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.14,410.68589999999995),new DPoint(390.04,410.38054999999997),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.04,410.38054999999997),new DPoint(390.04,410.3707),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.04,410.3707),new DPoint(389.96,410.0653500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.96,410.0653500000001),new DPoint(389.96,410.05550000000005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.96,410.05550000000005),new DPoint(389.89,409.7403),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.89,409.7403),new DPoint(389.88,409.73045),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.88,409.73045),new DPoint(389.83,409.4054),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.83,409.4054),new DPoint(389.83,409.39555),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.83,409.39555),new DPoint(389.79,409.06065000000007),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.79,409.06065000000007),new DPoint(389.78,409.0508000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.78,409.0508000000001),new DPoint(389.76,408.72574999999995),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.76,408.72574999999995),new DPoint(389.76,408.7158999999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.76,408.7158999999999),new DPoint(389.75,408.37115),9,0,0,-1) );

     // The same 10.58875 drop and 5.5 step between outer and inner arc as in the upper chain, here
     // ending at y 397.7824.
     v.addElement (new VLine(new DPoint(389.75,408.37115),new DPoint(389.75,397.78240000000005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.75,397.78240000000005),new DPoint(384.25,397.78240000000005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.25,397.78240000000005),new DPoint(384.25,408.3613),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.25,408.3613),new DPoint(384.26,408.8144000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.26,408.8144000000001),new DPoint(384.26,408.82425000000006),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.26,408.82425000000006),new DPoint(384.28999999999996,409.2675),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.28999999999996,409.2675),new DPoint(384.32,409.7107499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.32,409.7107499999999),new DPoint(384.38,410.154),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.38,410.154),new DPoint(384.45,410.5874),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.45,410.5874),new DPoint(384.53999999999996,411.01095),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.53999999999996,411.01095),new DPoint(384.64,411.4344999999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.64,411.4344999999999),new DPoint(384.75,411.85805),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.75,411.85805),new DPoint(384.88,412.27175000000005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(384.88,412.27175000000005),new DPoint(385.02,412.67560000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(385.02,412.67560000000003),new DPoint(385.17,413.0696),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(385.17,413.0696),new DPoint(385.34000000000003,413.4636),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(385.34000000000003,413.4636),new DPoint(385.52,413.84774999999996),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(385.52,413.84774999999996),new DPoint(385.72,414.2220500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(385.72,414.2220500000001),new DPoint(385.92,414.59635),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(385.92,414.59635),new DPoint(386.14,414.95095),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(386.14,414.95095),new DPoint(386.37,415.31539999999995),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(386.37,415.31539999999995),new DPoint(386.61,415.66015),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(386.61,415.66015),new DPoint(386.87,415.99505000000005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(386.87,415.99505000000005),new DPoint(387.13,416.32009999999997),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(387.13,416.32009999999997),new DPoint(387.40999999999997,416.64515),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(387.40999999999997,416.64515),new DPoint(387.69,416.95050000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(387.69,416.95050000000003),new DPoint(387.99,417.25585),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(387.99,417.25585),new DPoint(388.29,417.5415),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(388.29,417.5415),new DPoint(388.61,417.82714999999996),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(388.61,417.82714999999996),new DPoint(388.93,418.09310000000005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(388.93,418.09310000000005),new DPoint(389.26,418.3492),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.26,418.3492),new DPoint(389.6,418.6053),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.6,418.6053),new DPoint(389.96,418.8417),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(389.96,418.8417),new DPoint(390.32,419.0682499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.32,419.0682499999999),new DPoint(390.68,419.28495),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(390.68,419.28495),new DPoint(391.06,419.48195),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.06,419.48195),new DPoint(391.44,419.67895000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.44,419.67895000000004),new DPoint(391.83,419.85625),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(391.83,419.85625),new DPoint(392.23,420.02369999999996),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(392.23,420.02369999999996),new DPoint(392.63,420.17145000000005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(392.63,420.17145000000005),new DPoint(393.04,420.30935000000005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(393.04,420.30935000000005),new DPoint(393.46,420.4374),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(393.46,420.4374),new DPoint(393.89,420.54574999999994),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(393.89,420.54574999999994),new DPoint(394.32,420.64425000000006),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(394.32,420.64425000000006),new DPoint(394.75,420.7329),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(394.75,420.7329),new DPoint(395.19,420.80185),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(395.19,420.80185),new DPoint(395.64,420.86095),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(395.64,420.86095),new DPoint(396.09,420.8905000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(396.09,420.8905000000001),new DPoint(396.54,420.92005000000006),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(396.54,420.92005000000006),new DPoint(397.01,420.92990000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(397.01,420.92990000000003),new DPoint(438.25,420.92990000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(438.25,420.92990000000003),new DPoint(438.25,451.4649),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(438.25,451.4649),new DPoint(433.25,451.4649),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(433.25,451.4649),new DPoint(433.25,481.5074),9,0,0,-1) );

     // Unlike the upper chain, this one carries on: 151.5 left along y 481.5074 to x 281.75, up
     // 17.73, 10 left, up 16.2525 to 515.4899, and then 168.06 right to x 439.81.
     v.addElement (new VLine(new DPoint(433.25,481.5074),new DPoint(281.75,481.5074),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(281.75,481.5074),new DPoint(281.75,499.23740000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(281.75,499.23740000000004),new DPoint(271.75,499.23740000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(271.75,499.23740000000004),new DPoint(271.75,515.4899),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(271.75,515.4899),new DPoint(439.81,515.4899),9,0,0,-1) );

     // A small notch. It drops 0.0591 to (439.82, 515.4308), returns to 515.4899 at x 440.03, runs
     // right to 440.25, then rises 0.0591 to 515.549.
     v.addElement (new VLine(new DPoint(439.81,515.4899),new DPoint(439.82,515.4308),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(439.82,515.4308),new DPoint(440.03,515.4899),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(440.03,515.4899),new DPoint(440.25,515.4899),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(440.25,515.4899),new DPoint(440.25,515.549),9,0,0,-1) );

     // Slanted 9.75 right and 2.57085 up to (450.0, 518.11985). It is parallel to the slanted
     // segment from (450.0, 518.63205) and lies 0.5122 below it.
     v.addElement (new VLine(new DPoint(440.25,515.549),new DPoint(450.0,518.1198499999999),9,0,0,-1) );

     // Back-and-forth pair spanning 400.2449 to 400.7374, 0.4925. It links the end of the next
     // small piece to the start of the chain from (450.0, 400.7374).
     v.addElement (new VLine(new DPoint(450.0,400.24490000000003),new DPoint(450.0,400.73740000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(450.0,400.73740000000004),new DPoint(450.0,400.24490000000003),9,0,0,-1) );

     // The slanted-and-vertical piece again, 468.86 lower: from (450.0, 49.77205) to x 440.25, up
     // 353.0437 to 400.2449, and right to x 450.0.
     v.addElement (new VLine(new DPoint(450.0,49.77204999999997),new DPoint(440.25,47.20119999999996),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(440.25,47.20119999999996),new DPoint(440.25,400.24490000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(440.25,400.24490000000003),new DPoint(450.0,400.24490000000003),9,0,0,-1) );

     // Back-and-forth pair spanning 49.25985 to 49.77205, 0.5122, between the start of the
     // following chain and the start of the piece above.
     v.addElement (new VLine(new DPoint(450.0,49.25984999999999),new DPoint(450.0,49.77204999999997),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(450.0,49.77204999999997),new DPoint(450.0,49.25984999999999),9,0,0,-1) );

     // Retraces, in reverse order and 468.86 lower, the tail of the chain from (450.0, 400.7374).
     // It has the same slant, notch and 168.06 horizontal, now at y 46.6299 instead of 515.4899.
     v.addElement (new VLine(new DPoint(450.0,49.25984999999999),new DPoint(440.25,46.68899999999998),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(440.25,46.68899999999998),new DPoint(440.25,46.62990000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(440.25,46.62990000000003),new DPoint(440.03,46.62990000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(440.03,46.62990000000003),new DPoint(439.82,46.57079999999997),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(439.82,46.57079999999997),new DPoint(439.81,46.62990000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(439.81,46.62990000000003),new DPoint(271.75,46.62990000000003),9,0,0,-1) );

     // Steps down 16.2525 to 30.3774, 10 right, then down 18.2225 to 12.1549, the lowest y in this
     // method.
     v.addElement (new VLine(new DPoint(271.75,46.62990000000003),new DPoint(271.75,30.37740000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(271.75,30.37740000000003),new DPoint(281.75,30.37740000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(281.75,30.37740000000003),new DPoint(281.75,12.154900000000032),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(281.75,12.154900000000032),new DPoint(201.25,12.154900000000032),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(201.25,12.154900000000032),new DPoint(201.25,30.37740000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(201.25,30.37740000000003),new DPoint(211.25,30.37740000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(211.25,30.37740000000003),new DPoint(211.25,46.62990000000003),9,0,0,-1) );

     // 211.25 left along y 46.6299 to x 0.0.
     v.addElement (new VLine(new DPoint(211.25,46.62990000000003),new DPoint(0.0,46.62990000000003),9,0,0,-1) );

     // Pair at x 0.0 spanning 46.6299 to 47.1224, 0.4925. It reaches the corner where the next
     // three-sided piece ends.
     v.addElement (new VLine(new DPoint(0.0,46.62990000000003),new DPoint(0.0,47.12240000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(0.0,47.12240000000003),new DPoint(0.0,46.62990000000003),9,0,0,-1) );

     // Three sides of a strip 42.75 wide: right along y 415.0199, down 367.8975 on x 42.75, and
     // left along y 47.1224 to x 0.0. No segment in the list runs along x 0.0 between 47.1224 and
     // 415.0199.
     v.addElement (new VLine(new DPoint(0.0,415.0199),new DPoint(42.75,415.0199),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(42.75,415.0199),new DPoint(42.75,47.12240000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(42.75,47.12240000000003),new DPoint(0.0,47.12240000000003),9,0,0,-1) );

     // Pair at x 0.0 spanning 415.0199 to 415.5124. It meets the end of the left arc chain at
     // (0.0, 415.5124).
     v.addElement (new VLine(new DPoint(0.0,415.0199),new DPoint(0.0,415.5124),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(0.0,415.5124),new DPoint(0.0,415.0199),9,0,0,-1) );

     // Left counterpart of the right inner arc. It runs from (0.0, 420.9299) right 85.99, then
     // down around x 93.25 to 98.75. Its x values pair with the right inner arc to sum to 483,
     // e.g. 85.99 with 397.01 and 98.75 with 384.25.
     v.addElement (new VLine(new DPoint(0.0,420.92990000000003),new DPoint(85.99000000000001,420.92990000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(85.99000000000001,420.92990000000003),new DPoint(86.45999999999998,420.92005000000006),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(86.45999999999998,420.92005000000006),new DPoint(86.90999999999997,420.8905000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(86.90999999999997,420.8905000000001),new DPoint(87.36000000000001,420.86095),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(87.36000000000001,420.86095),new DPoint(87.81,420.80185),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(87.81,420.80185),new DPoint(88.25,420.7329),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.25,420.7329),new DPoint(88.68,420.64425000000006),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.68,420.64425000000006),new DPoint(89.11000000000001,420.54574999999994),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(89.11000000000001,420.54574999999994),new DPoint(89.54000000000002,420.4374),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(89.54000000000002,420.4374),new DPoint(89.95999999999998,420.30935000000005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(89.95999999999998,420.30935000000005),new DPoint(90.37,420.17145000000005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.37,420.17145000000005),new DPoint(90.76999999999998,420.02369999999996),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.76999999999998,420.02369999999996),new DPoint(91.17000000000002,419.85625),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.17000000000002,419.85625),new DPoint(91.56,419.67895000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.56,419.67895000000004),new DPoint(91.94,419.48195),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.94,419.48195),new DPoint(92.32,419.28495),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.32,419.28495),new DPoint(92.69,419.0682499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.69,419.0682499999999),new DPoint(93.04000000000002,418.8417),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.04000000000002,418.8417),new DPoint(93.39999999999998,418.6053),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.39999999999998,418.6053),new DPoint(93.74000000000001,418.3492),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.74000000000001,418.3492),new DPoint(94.07,418.09310000000005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(94.07,418.09310000000005),new DPoint(94.39999999999998,417.82714999999996),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(94.39999999999998,417.82714999999996),new DPoint(94.70999999999998,417.5415),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(94.70999999999998,417.5415),new DPoint(95.01999999999998,417.25585),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(95.01999999999998,417.25585),new DPoint(95.31,416.95050000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(95.31,416.95050000000003),new DPoint(95.59999999999997,416.64515),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(95.59999999999997,416.64515),new DPoint(95.87,416.32009999999997),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(95.87,416.32009999999997),new DPoint(96.13999999999999,415.99505000000005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(96.13999999999999,415.99505000000005),new DPoint(96.38999999999999,415.66015),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(96.38999999999999,415.66015),new DPoint(96.63,415.31539999999995),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(96.63,415.31539999999995),new DPoint(96.86000000000001,414.95095),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(96.86000000000001,414.95095),new DPoint(97.07999999999998,414.59635),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(97.07999999999998,414.59635),new DPoint(97.27999999999997,414.2220500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(97.27999999999997,414.2220500000001),new DPoint(97.48000000000002,413.84774999999996),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(97.48000000000002,413.84774999999996),new DPoint(97.65999999999997,413.4636),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(97.65999999999997,413.4636),new DPoint(97.82999999999998,413.0696),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(97.82999999999998,413.0696),new DPoint(97.98000000000002,412.67560000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(97.98000000000002,412.67560000000003),new DPoint(98.12,412.27175000000005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.12,412.27175000000005),new DPoint(98.25,411.85805),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.25,411.85805),new DPoint(98.36000000000001,411.4344999999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.36000000000001,411.4344999999999),new DPoint(98.46999999999997,411.01095),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.46999999999997,411.01095),new DPoint(98.55000000000001,410.5874),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.55000000000001,410.5874),new DPoint(98.62,410.154),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.62,410.154),new DPoint(98.68,409.7107499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.68,409.7107499999999),new DPoint(98.71999999999997,409.2675),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.71999999999997,409.2675),new DPoint(98.74000000000001,408.82425000000006),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.74000000000001,408.82425000000006),new DPoint(98.75,408.3613),9,0,0,-1) );

     // Drop of 10.5789 to 397.7824, 5.5 left to x 93.25, then the outer arc back up. x 93.25 and
     // 98.75 match the right side's 389.75 and 384.25 through the same sum of 483.
     v.addElement (new VLine(new DPoint(98.75,408.3613),new DPoint(98.75,397.78240000000005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.75,397.78240000000005),new DPoint(93.25,397.78240000000005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.25,397.78240000000005),new DPoint(93.25,408.37115),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.25,408.37115),new DPoint(93.24000000000001,408.7158999999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.24000000000001,408.7158999999999),new DPoint(93.24000000000001,408.72574999999995),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.24000000000001,408.72574999999995),new DPoint(93.21999999999997,409.0508000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.21999999999997,409.0508000000001),new DPoint(93.20999999999998,409.06065000000007),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.20999999999998,409.06065000000007),new DPoint(93.17000000000002,409.39555),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.17000000000002,409.39555),new DPoint(93.17000000000002,409.4054),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.17000000000002,409.4054),new DPoint(93.12,409.73045),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.12,409.73045),new DPoint(93.11000000000001,409.7403),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.11000000000001,409.7403),new DPoint(93.04000000000002,410.05550000000005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.04000000000002,410.05550000000005),new DPoint(93.04000000000002,410.0653500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.04000000000002,410.0653500000001),new DPoint(92.95999999999998,410.3707),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.95999999999998,410.3707),new DPoint(92.95999999999998,410.38054999999997),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.95999999999998,410.38054999999997),new DPoint(92.86000000000001,410.68589999999995),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.86000000000001,410.68589999999995),new DPoint(92.84999999999997,410.6957499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.84999999999997,410.6957499999999),new DPoint(92.74000000000001,411.0011),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.74000000000001,411.0011),new DPoint(92.74000000000001,411.01095),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.74000000000001,411.01095),new DPoint(92.61000000000001,411.29660000000007),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.61000000000001,411.29660000000007),new DPoint(92.61000000000001,411.30645000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.61000000000001,411.30645000000004),new DPoint(92.46999999999997,411.5921),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.46999999999997,411.5921),new DPoint(92.45999999999998,411.60195),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.45999999999998,411.60195),new DPoint(92.31,411.87775),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.31,411.87775),new DPoint(92.31,411.88759999999996),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.31,411.88759999999996),new DPoint(92.14999999999998,412.1633999999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.14999999999998,412.1633999999999),new DPoint(92.13999999999999,412.1633999999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.13999999999999,412.1633999999999),new DPoint(91.96999999999997,412.42935000000006),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.96999999999997,412.42935000000006),new DPoint(91.95999999999998,412.4392),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.95999999999998,412.4392),new DPoint(91.76999999999998,412.68545),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.76999999999998,412.68545),new DPoint(91.76999999999998,412.69530000000003),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.76999999999998,412.69530000000003),new DPoint(91.57,412.94155),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.57,412.94155),new DPoint(91.56,412.9514),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.56,412.9514),new DPoint(91.36000000000001,413.18780000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.36000000000001,413.18780000000004),new DPoint(91.34999999999997,413.18780000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.34999999999997,413.18780000000004),new DPoint(91.13,413.41435),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.13,413.41435),new DPoint(91.12,413.42420000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.12,413.42420000000004),new DPoint(90.89999999999998,413.64089999999993),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.89999999999998,413.64089999999993),new DPoint(90.88999999999999,413.6507499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.88999999999999,413.6507499999999),new DPoint(90.64999999999998,413.84774999999996),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.64999999999998,413.84774999999996),new DPoint(90.63999999999999,413.8576),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.63999999999999,413.8576),new DPoint(90.38999999999999,414.0546),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.38999999999999,414.0546),new DPoint(90.38,414.0546),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.38,414.0546),new DPoint(90.13,414.2417500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.13,414.2417500000001),new DPoint(90.12,414.25160000000005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.12,414.25160000000005),new DPoint(89.84999999999997,414.41905),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(89.84999999999997,414.41905),new DPoint(89.83999999999997,414.4289),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(89.83999999999997,414.4289),new DPoint(89.57,414.58649999999994),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(89.57,414.58649999999994),new DPoint(89.56,414.59635),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(89.56,414.59635),new DPoint(89.27999999999997,414.74410000000006),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(89.27999999999997,414.74410000000006),new DPoint(89.26999999999998,414.74410000000006),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(89.26999999999998,414.74410000000006),new DPoint(88.98000000000002,414.88199999999995),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.98000000000002,414.88199999999995),new DPoint(88.96999999999997,414.88199999999995),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.96999999999997,414.88199999999995),new DPoint(88.68,415.01005000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.68,415.01005000000004),new DPoint(88.67000000000002,415.01005000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.67000000000002,415.01005000000004),new DPoint(88.36000000000001,415.11839999999995),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.36000000000001,415.11839999999995),new DPoint(88.34999999999997,415.1282499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.34999999999997,415.1282499999999),new DPoint(88.05000000000001,415.22675000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.05000000000001,415.22675000000004),new DPoint(88.02999999999997,415.22675000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.02999999999997,415.22675000000004),new DPoint(87.71999999999997,415.30555),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(87.71999999999997,415.30555),new DPoint(87.70999999999998,415.30555),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(87.70999999999998,415.30555),new DPoint(87.38999999999999,415.37449999999995),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(87.38999999999999,415.37449999999995),new DPoint(87.38,415.38435000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(87.38,415.38435000000004),new DPoint(87.05000000000001,415.4336),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(87.05000000000001,415.4336),new DPoint(87.04000000000002,415.4336),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(87.04000000000002,415.4336),new DPoint(86.70999999999998,415.47300000000007),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(86.70999999999998,415.47300000000007),new DPoint(86.69,415.48285000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(86.69,415.48285000000004),new DPoint(86.36000000000001,415.50255000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(86.36000000000001,415.50255000000004),new DPoint(86.34999999999997,415.50255000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(86.34999999999997,415.50255000000004),new DPoint(86.25,415.50255000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(86.25,415.50255000000004),new DPoint(86.25,415.5124),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(86.25,415.5124),new DPoint(86.00999999999999,415.5124),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(86.00999999999999,415.5124),new DPoint(85.75999999999999,415.52225000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(85.75999999999999,415.52225000000004),new DPoint(85.75999999999999,415.5124),9,0,0,-1) );

     // Horizontal 85.52 long to x 0.24 (written 0.2400000000000091), then a spike 0.00985 high and
     // a short slant to (0.0, 415.5124).
     v.addElement (new VLine(new DPoint(85.75999999999999,415.5124),new DPoint(0.2400000000000091,415.5124),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(0.2400000000000091,415.5124),new DPoint(0.2400000000000091,415.52225000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(0.2400000000000091,415.52225000000004),new DPoint(0.0,415.5124),9,0,0,-1) );

     // Pair at x 0.0 spanning 420.9299 to 421.4224. It joins the start of the left inner arc to
     // the end of the next chain.
     v.addElement (new VLine(new DPoint(0.0,420.92990000000003),new DPoint(0.0,421.42240000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(0.0,421.42240000000004),new DPoint(0.0,420.92990000000003),9,0,0,-1) );

     // From (0.0, 481.0149), 40.75 right, down 28.63395 to 452.38095, then a slant to (37.96,
     // 451.4649) and a notch at x 37.69 before the drop to 421.4224.
     v.addElement (new VLine(new DPoint(0.0,481.0149),new DPoint(40.75,481.0149),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(40.75,481.0149),new DPoint(40.75,452.38095),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(40.75,452.38095),new DPoint(37.95999999999998,451.4649),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(37.95999999999998,451.4649),new DPoint(37.75,451.4649),9,0,0,-1) );

     // The notch: down 0.06895 to 451.39595, out to x 37.69, and back to x 37.75 at 451.17925.
     v.addElement (new VLine(new DPoint(37.75,451.4649),new DPoint(37.75,451.39594999999997),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(37.75,451.39594999999997),new DPoint(37.69,451.37624999999997),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(37.69,451.37624999999997),new DPoint(37.75,451.17925),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(37.75,451.17925),new DPoint(37.75,421.42240000000004),9,0,0,-1) );

     // 37.51 left to x 0.24, then up 0.00985 and a short slant back to (0.0, 421.4224).
     v.addElement (new VLine(new DPoint(37.75,421.42240000000004),new DPoint(0.2400000000000091,421.42240000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(0.2400000000000091,421.42240000000004),new DPoint(0.2400000000000091,421.43225),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(0.2400000000000091,421.43225),new DPoint(0.0,421.42240000000004),9,0,0,-1) );

     // Pair at x 0.0 spanning 481.0149 to 481.5074. It links the chain just listed to the end of
     // the next one.
     v.addElement (new VLine(new DPoint(0.0,481.0149),new DPoint(0.0,481.5074),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(0.0,481.5074),new DPoint(0.0,481.0149),9,0,0,-1) );

     // From (0.0, 515.4899) this chain mirrors the steps at x 271.75 to 281.75 about x 241.5:
     // 211.25 and 201.25 pair with 271.75 and 281.75. The 151.5 run along y 481.5074 ends at x
     // 49.75.
     v.addElement (new VLine(new DPoint(0.0,515.4899),new DPoint(211.25,515.4899),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(211.25,515.4899),new DPoint(211.25,499.23740000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(211.25,499.23740000000004),new DPoint(201.25,499.23740000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(201.25,499.23740000000004),new DPoint(201.25,481.5074),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(201.25,481.5074),new DPoint(49.75,481.5074),9,0,0,-1) );

     // Steps down to (38.25, 421.4224), back up to 451.04135, diagonally to (41.25, 452.02635),
     // and up to 481.5074. The separate chain near y 890 to 950 repeats this 468.86 higher.
     v.addElement (new VLine(new DPoint(49.75,481.5074),new DPoint(49.75,451.4649),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(49.75,451.4649),new DPoint(44.75,451.4649),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(44.75,451.4649),new DPoint(44.75,421.42240000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(44.75,421.42240000000004),new DPoint(38.25,421.42240000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(38.25,421.42240000000004),new DPoint(38.25,451.04135),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(38.25,451.04135),new DPoint(41.25,452.02635000000004),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(41.25,452.02635000000004),new DPoint(41.25,481.5074),9,0,0,-1) );

     // 41.25 left to (0.0, 481.5074), the upper end of the pair at x 0.0 listed just above.
     v.addElement (new VLine(new DPoint(41.25,481.5074),new DPoint(0.0,481.5074),9,0,0,-1) );

     // Pair at x 0.0 spanning 515.4899 to 515.9824. It links the stepped chain's start to the
     // corner of the next strip.
     v.addElement (new VLine(new DPoint(0.0,515.4899),new DPoint(0.0,515.9824),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(0.0,515.9824),new DPoint(0.0,515.4899),9,0,0,-1) );

     // The three-sided strip again, raised by 468.86: 415.0199 becomes 883.8799 and 47.1224
     // becomes 515.9824.
     v.addElement (new VLine(new DPoint(0.0,883.8799),new DPoint(42.75,883.8799),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(42.75,883.8799),new DPoint(42.75,515.9824),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(42.75,515.9824),new DPoint(0.0,515.9824),9,0,0,-1) );

     // Pair at x 0.0 spanning 883.8799 to 884.3724. It meets the end of the following arc chain at
     // (0.0, 884.3724).
     v.addElement (new VLine(new DPoint(0.0,883.8799),new DPoint(0.0,884.3724),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(0.0,884.3724),new DPoint(0.0,883.8799),9,0,0,-1) );

     // The left inner and outer arcs again, 468.86 higher for most points: 420.9299 becomes
     // 889.7899, 420.92005 becomes 889.78005 and 397.7824 becomes 866.6424.
     v.addElement (new VLine(new DPoint(0.0,889.7899),new DPoint(85.99000000000001,889.7899),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(85.99000000000001,889.7899),new DPoint(86.45999999999998,889.7800500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(86.45999999999998,889.7800500000001),new DPoint(86.90999999999997,889.7505000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(86.90999999999997,889.7505000000001),new DPoint(87.36000000000001,889.72095),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(87.36000000000001,889.72095),new DPoint(87.81,889.6618500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(87.81,889.6618500000001),new DPoint(88.25,889.5929),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.25,889.5929),new DPoint(88.68,889.5141000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.68,889.5141000000001),new DPoint(89.11000000000001,889.40575),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(89.11000000000001,889.40575),new DPoint(89.54000000000002,889.2974),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(89.54000000000002,889.2974),new DPoint(89.95999999999998,889.16935),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(89.95999999999998,889.16935),new DPoint(90.37,889.0314500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.37,889.0314500000001),new DPoint(90.76999999999998,888.8837000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.76999999999998,888.8837000000001),new DPoint(91.17000000000002,888.71625),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.17000000000002,888.71625),new DPoint(91.56,888.53895),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.56,888.53895),new DPoint(91.94,888.34195),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.94,888.34195),new DPoint(92.32,888.1449500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.32,888.1449500000001),new DPoint(92.69,887.92825),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.69,887.92825),new DPoint(93.04000000000002,887.7017),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.04000000000002,887.7017),new DPoint(93.39999999999998,887.4653),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.39999999999998,887.4653),new DPoint(93.74000000000001,887.2092),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.74000000000001,887.2092),new DPoint(94.07,886.9531000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(94.07,886.9531000000001),new DPoint(94.39999999999998,886.6871500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(94.39999999999998,886.6871500000001),new DPoint(94.70999999999998,886.4014999999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(94.70999999999998,886.4014999999999),new DPoint(95.01999999999998,886.11585),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(95.01999999999998,886.11585),new DPoint(95.31,885.8105),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(95.31,885.8105),new DPoint(95.59999999999997,885.50515),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(95.59999999999997,885.50515),new DPoint(95.87,885.1800999999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(95.87,885.1800999999999),new DPoint(96.13999999999999,884.85505),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(96.13999999999999,884.85505),new DPoint(96.38999999999999,884.52015),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(96.38999999999999,884.52015),new DPoint(96.63,884.1754),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(96.63,884.1754),new DPoint(96.86000000000001,883.8109499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(96.86000000000001,883.8109499999999),new DPoint(97.07999999999998,883.4563499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(97.07999999999998,883.4563499999999),new DPoint(97.27999999999997,883.08205),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(97.27999999999997,883.08205),new DPoint(97.48000000000002,882.7077499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(97.48000000000002,882.7077499999999),new DPoint(97.65999999999997,882.3235999999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(97.65999999999997,882.3235999999999),new DPoint(97.82999999999998,881.9296),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(97.82999999999998,881.9296),new DPoint(97.98000000000002,881.5356),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(97.98000000000002,881.5356),new DPoint(98.12,881.13175),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.12,881.13175),new DPoint(98.25,880.71805),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.25,880.71805),new DPoint(98.36000000000001,880.2945000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.36000000000001,880.2945000000001),new DPoint(98.46999999999997,879.87095),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.46999999999997,879.87095),new DPoint(98.55000000000001,879.4474),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.55000000000001,879.4474),new DPoint(98.62,879.014),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.62,879.014),new DPoint(98.68,878.5707500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.68,878.5707500000001),new DPoint(98.71999999999997,878.1274999999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.71999999999997,878.1274999999999),new DPoint(98.74000000000001,877.68425),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.74000000000001,877.68425),new DPoint(98.75,877.2213),9,0,0,-1) );

     // The same 10.5789 drop and 5.5 step as in the lower copy, ending at 866.6424.
     v.addElement (new VLine(new DPoint(98.75,877.2213),new DPoint(98.75,866.6424000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(98.75,866.6424000000001),new DPoint(93.25,866.6424000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.25,866.6424000000001),new DPoint(93.25,877.2311500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.25,877.2311500000001),new DPoint(93.24000000000001,877.5759),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.24000000000001,877.5759),new DPoint(93.24000000000001,877.5857500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.24000000000001,877.5857500000001),new DPoint(93.21999999999997,877.9108),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.21999999999997,877.9108),new DPoint(93.20999999999998,877.9206499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.20999999999998,877.9206499999999),new DPoint(93.17000000000002,878.25555),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.17000000000002,878.25555),new DPoint(93.17000000000002,878.2654),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.17000000000002,878.2654),new DPoint(93.12,878.59045),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.12,878.59045),new DPoint(93.11000000000001,878.6003000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.11000000000001,878.6003000000001),new DPoint(93.04000000000002,878.9155000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.04000000000002,878.9155000000001),new DPoint(93.04000000000002,878.9253500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(93.04000000000002,878.9253500000001),new DPoint(92.95999999999998,879.2307),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.95999999999998,879.2307),new DPoint(92.95999999999998,879.24055),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.95999999999998,879.24055),new DPoint(92.86000000000001,879.5459000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.86000000000001,879.5459000000001),new DPoint(92.84999999999997,879.55575),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.84999999999997,879.55575),new DPoint(92.74000000000001,879.8611),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.74000000000001,879.8611),new DPoint(92.74000000000001,879.87095),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.74000000000001,879.87095),new DPoint(92.61000000000001,880.1566),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.61000000000001,880.1566),new DPoint(92.61000000000001,880.16645),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.61000000000001,880.16645),new DPoint(92.46999999999997,880.4521),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.46999999999997,880.4521),new DPoint(92.45999999999998,880.46195),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.45999999999998,880.46195),new DPoint(92.31,880.73775),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.31,880.73775),new DPoint(92.31,880.7574500000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.31,880.7574500000001),new DPoint(92.14999999999998,881.0234),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.14999999999998,881.0234),new DPoint(92.13999999999999,881.0234),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(92.13999999999999,881.0234),new DPoint(91.96999999999997,881.28935),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.96999999999997,881.28935),new DPoint(91.95999999999998,881.2992),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.95999999999998,881.2992),new DPoint(91.76999999999998,881.54545),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.76999999999998,881.54545),new DPoint(91.76999999999998,881.5553),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.76999999999998,881.5553),new DPoint(91.57,881.80155),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.57,881.80155),new DPoint(91.56,881.8114),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.56,881.8114),new DPoint(91.36000000000001,882.0478),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.36000000000001,882.0478),new DPoint(91.34999999999997,882.0478),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.34999999999997,882.0478),new DPoint(91.13,882.27435),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.13,882.27435),new DPoint(91.12,882.2842),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(91.12,882.2842),new DPoint(90.89999999999998,882.5009),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.89999999999998,882.5009),new DPoint(90.88999999999999,882.51075),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.88999999999999,882.51075),new DPoint(90.64999999999998,882.7077499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.64999999999998,882.7077499999999),new DPoint(90.63999999999999,882.7176),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.63999999999999,882.7176),new DPoint(90.38999999999999,882.9146),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.38999999999999,882.9146),new DPoint(90.38,882.9146),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.38,882.9146),new DPoint(90.13,883.10175),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.13,883.10175),new DPoint(90.12,883.1116000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(90.12,883.1116000000001),new DPoint(89.84999999999997,883.27905),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(89.84999999999997,883.27905),new DPoint(89.83999999999997,883.2889),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(89.83999999999997,883.2889),new DPoint(89.57,883.4465),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(89.57,883.4465),new DPoint(89.56,883.4563499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(89.56,883.4563499999999),new DPoint(89.27999999999997,883.6041),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(89.27999999999997,883.6041),new DPoint(89.26999999999998,883.6041),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(89.26999999999998,883.6041),new DPoint(88.98000000000002,883.7420000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.98000000000002,883.7420000000001),new DPoint(88.96999999999997,883.7420000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.96999999999997,883.7420000000001),new DPoint(88.68,883.87005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.68,883.87005),new DPoint(88.67000000000002,883.87005),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.67000000000002,883.87005),new DPoint(88.36000000000001,883.9784000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.36000000000001,883.9784000000001),new DPoint(88.34999999999997,883.98825),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.34999999999997,883.98825),new DPoint(88.05000000000001,884.08675),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.05000000000001,884.08675),new DPoint(88.02999999999997,884.08675),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(88.02999999999997,884.08675),new DPoint(87.71999999999997,884.1655499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(87.71999999999997,884.1655499999999),new DPoint(87.70999999999998,884.1655499999999),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(87.70999999999998,884.1655499999999),new DPoint(87.38999999999999,884.2345),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(87.38999999999999,884.2345),new DPoint(87.38,884.24435),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(87.38,884.24435),new DPoint(87.05000000000001,884.2936),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(87.05000000000001,884.2936),new DPoint(87.04000000000002,884.2936),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(87.04000000000002,884.2936),new DPoint(86.70999999999998,884.3330000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(86.70999999999998,884.3330000000001),new DPoint(86.69,884.34285),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(86.69,884.34285),new DPoint(86.36000000000001,884.36255),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(86.36000000000001,884.36255),new DPoint(86.34999999999997,884.36255),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(86.34999999999997,884.36255),new DPoint(86.25,884.36255),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(86.25,884.36255),new DPoint(86.25,884.3724),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(86.25,884.3724),new DPoint(86.00999999999999,884.3724),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(86.00999999999999,884.3724),new DPoint(85.75999999999999,884.38225),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(85.75999999999999,884.38225),new DPoint(85.75999999999999,884.3724),9,0,0,-1) );

     // 85.52 left to x 0.24, then the same 0.00985 spike and slant, ending at (0.0, 884.3724).
     v.addElement (new VLine(new DPoint(85.75999999999999,884.3724),new DPoint(0.2400000000000091,884.3724),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(0.2400000000000091,884.3724),new DPoint(0.2400000000000091,884.38225),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(0.2400000000000091,884.38225),new DPoint(0.0,884.3724),9,0,0,-1) );

     // Pair at x 0.0 spanning 889.7899 to 890.2824. It links the arc chain's start to the end of
     // the last chain.
     v.addElement (new VLine(new DPoint(0.0,889.7899),new DPoint(0.0,890.2824),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(0.0,890.2824),new DPoint(0.0,889.7899),9,0,0,-1) );

     // The notched chain again, 468.86 higher. It runs from (0.0, 949.8749) to x 40.75, down to
     // 921.24095, slants to (37.96, 920.3249), passes the notch at x 37.69, and drops to 890.2824.
     v.addElement (new VLine(new DPoint(0.0,949.8749),new DPoint(40.75,949.8749),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(40.75,949.8749),new DPoint(40.75,921.24095),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(40.75,921.24095),new DPoint(37.95999999999998,920.3249000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(37.95999999999998,920.3249000000001),new DPoint(37.75,920.3249000000001),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(37.75,920.3249000000001),new DPoint(37.75,920.25595),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(37.75,920.25595),new DPoint(37.69,920.23625),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(37.69,920.23625),new DPoint(37.75,920.03925),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(37.75,920.03925),new DPoint(37.75,890.2824),9,0,0,-1) );

     // Ends at (0.0, 890.2824), the upper end of the pair listed just above, so this chain links
     // to the arc chain only through that pair.
     v.addElement (new VLine(new DPoint(37.75,890.2824),new DPoint(0.2400000000000091,890.2824),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(0.2400000000000091,890.2824),new DPoint(0.2400000000000091,890.29225),9,0,0,-1) );

     v.addElement (new VLine(new DPoint(0.2400000000000091,890.29225),new DPoint(0.0,890.2824),9,0,0,-1) );
     // Returns the raw vector in insertion order. Arcs, bridging pairs and strips come out in the
     // order listed, and nothing sorts, merges or removes the zero-length and back-and-forth
     // entries.
     return v;
    }
}

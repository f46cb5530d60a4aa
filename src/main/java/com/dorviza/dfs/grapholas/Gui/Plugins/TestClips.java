package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.NilsC;

import java.util.Vector;

public class TestClips {
	
	public TestClips(String path, String file) {
		// select which test is run
		boolean testClipping = false;
		boolean testDouble = true;
		// One of the test flags must be true; otherwise port and v are still null when the outline
		// is added.
		DBox port=null;
		Vector<VLine> v=null;
		if (testClipping) {
			port = new DBox(-6.528,436.341, 1858.567,350.151);
			Vector<DBox> clips = new Vector<DBox>();
			clips.addElement(port);
			ClipViewPorts cvp = new ClipViewPorts(clips, 0.05);
			v = this.getTestData();
			v = cvp.cut(v);
		} else if (testDouble) {
			port = new DBox(0.0, 0.0, 502.0, 972.0);
			v = this.getTestData8();
			Vector<DBox> clips = new Vector<DBox>();
			// Same bounds as port, so the drawn outline matches the clip area.
			DBox vport = new DBox(0.0, 0.0, 502.0, 972.0);
			clips.addElement(vport);
			ClipViewPorts cvp = new ClipViewPorts(clips, 0.05);
			// Only the parts kept inside the view port reach the printout and the double-cut
			// filter.
			v = cvp.keep(v);
			for (int n = 0; n < v.size(); n++) {
				VLine l = v.elementAt(n);
				System.out.println(n + ": " + l.start + ", " + l.end);
			}
			DoubleCutFilterD dcf = new DoubleCutFilterD(0.01, false);
			Vector<VLine> r = dcf.filterLines(v, 0.6, true);
			for (int n = 0; n < v.size(); n++) {
				VLine l = v.elementAt(n);
				if (l.getPen() == -10) l.setPen(7);
			}
			// Filter output is appended only after the recolouring loop, so its lines keep the
			// pens the filter gave them.
			v.addAll(r);
		}
		VirtualPlotDevice vp = new VirtualPlotDevice();
		vp.init(null);
		int mode = 0;
		vp.setBoundingBox(new DBox(0.0, 0.0, 1000.0, 1000.0));
		// outline of the view port
		v.addElement(new VLine(new DPoint(port.getX().doubleValue(), port.getY().doubleValue()), new DPoint(port.getMaxX().doubleValue(), port.getY().doubleValue()), 2, mode, 0, -1));
		v.addElement(new VLine(new DPoint(port.getX().doubleValue(), port.getY().doubleValue()), new DPoint(port.getX().doubleValue(), port.getMaxY().doubleValue()), 2, mode, 0, -1));
		v.addElement(new VLine(new DPoint(port.getMaxX().doubleValue(), port.getY().doubleValue()), new DPoint(port.getMaxX().doubleValue(), port.getMaxY().doubleValue()), 2, mode, 0, -1));
		v.addElement(new VLine(new DPoint(port.getX().doubleValue(), port.getMaxY().doubleValue()), new DPoint(port.getMaxX().doubleValue(), port.getMaxY().doubleValue()), 2, mode, 0, -1));
		// Set after the four outline lines are appended, so the outline is plotted with the data.
		vp.data = v;
		EnvironmentObject evo = new EnvironmentObject(null);
		evo.init();
		evo.debugAcm(path, file, vp);
	}


	public static void main(String[] args) {
		
		String file = "cliptest.acm";
		String path ="c:\\bsl\\run\\";
		new TestClips(path, file);
		if (file != null) {
			// Uses the same path and file name that were passed to the constructor.
			new NilsC(null).cscj("runw.exe dfsview ", path + file);
		}
	}
}

package com.dorviza.dfs.grapholas.DTree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Tools.JDFListObject;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The JDF image tree of the main window groups the JDF server's images into jobs and takes a job
 * out again when it is dragged onto a plate. Needs a display.
 */
public class CTreeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ImageElement image(String key, String path, String jobname) {
		ImageElement ie = new ImageElement(path, "127.0.0.1", "B1", jobname, "Cyan", null);
		ie.key = key;
		ie.setJDFObject(new JDFListObject());
		return ie;
	}

	@Test
	public void theImagesOfAJobFormOneNodeAndADraggedJobLeavesTheTree() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		Vector<ImageElement> v = new Vector<ImageElement>();
		v.addElement(image("k1", "/in/a_c.len", "Job A"));
		v.addElement(image("k2", "/in/b.len", "Job B"));
		v.addElement(image("k3", "/in/a_m.len", "Job A"));
		// as GuiMain builds it for the JDF server's images
		GuiMain gui = new GuiMain(evo);
		CTree t = new CTree(gui, v, gui);

		DefaultMutableTreeNode root = (DefaultMutableTreeNode) t.tree.getModel().getRoot();
		assertEquals(2, root.getChildCount());
		assertEquals("Job A", root.getChildAt(0).toString());
		assertEquals("a_m.len", root.getChildAt(0).getChildAt(1).toString());
		assertTrue(root.getChildAt(1).isLeaf());

		t.doDragEnd(new TreePath(((DefaultMutableTreeNode) root.getChildAt(0)).getPath()));
		assertEquals(1, t.data.allJobs.size());
		assertEquals(1, root.getChildCount());
		assertEquals("b.len", root.getChildAt(0).toString());
	}
}

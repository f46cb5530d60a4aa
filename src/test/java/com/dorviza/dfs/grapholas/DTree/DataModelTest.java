package com.dorviza.dfs.grapholas.DTree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * The job tree and table group the JDF server's images into jobs and take them out again when they
 * are dragged onto a plate or cancelled.
 */
public class DataModelTest {

	private ImageElement image(String key, String path, String jobname) {
		ImageElement ie = new ImageElement(path, "127.0.0.1", "B1", jobname, "Cyan", null);
		ie.key = key;
		return ie;
	}

	@Test
	public void groupsImagesOfAJobAndKeepsOthersApart() {
		Vector<ImageElement> v = new Vector<ImageElement>();
		v.addElement(image("k1", "/in/a_c.len", "Job A"));
		v.addElement(image("k2", "/in/b.len", "Job B"));
		v.addElement(image("k3", "/in/a_m.len", "Job A"));
		v.addElement(image("k4", "/in/loose.len", null));
		DataModel dm = new DataModel(v);

		assertEquals(3, dm.allJobs.size());
		JobElement a = dm.allJobs.elementAt(0);
		assertEquals("Job A", a.jobname);
		assertEquals(2, a.size());
		assertEquals("a_m.len", a.elementAt(1).fileName);
		assertEquals("loose.len", dm.allJobs.elementAt(2).jobname);
	}

	@Test
	public void updateReplacesTheImageWithTheSameKey() {
		Vector<ImageElement> v = new Vector<ImageElement>();
		v.addElement(image("k1", "/in/a_c.len", "Job A"));
		DataModel dm = new DataModel(v);
		ImageElement fresh = image("k1", "/in/a_c.len", "Job A");

		dm.updateDataModel(fresh);

		assertEquals(1, dm.allJobs.size());
		assertEquals(1, dm.allJobs.elementAt(0).size());
		assertSame(fresh, dm.allJobs.elementAt(0).elementAt(0));
	}

	@Test
	public void removingACopyOfAJobRemovesTheJob() {
		Vector<ImageElement> v = new Vector<ImageElement>();
		v.addElement(image("k1", "/in/a_c.len", "Job A"));
		v.addElement(image("k3", "/in/a_m.len", "Job A"));
		v.addElement(image("k2", "/in/b.len", "Job B"));
		DataModel dm = new DataModel(v);
		JobElement dragged = dm.allJobs.elementAt(0);
		// the table drags a new JobElement holding the job's images
		JobElement copy = new JobElement(dragged.jobname, dragged.jobId);
		copy.addAll(dragged);

		dm.removeFromDataModel(copy);

		assertEquals(1, dm.allJobs.size());
		assertEquals("Job B", dm.allJobs.elementAt(0).jobname);
		assertEquals(1, dm.filteredList.size());
	}

	@Test
	public void removingTheLastImageRemovesItsJobOnly() {
		Vector<ImageElement> v = new Vector<ImageElement>();
		v.addElement(image("k1", "/in/a_c.len", "Job A"));
		v.addElement(image("k3", "/in/a_m.len", "Job A"));
		v.addElement(image("k2", "/in/b.len", "Job B"));
		DataModel dm = new DataModel(v);

		// the JDF server's answers build a new element for the same key
		dm.removeFromDataModel(image("k1", "/in/a_c.len", "Job A"));
		assertEquals(2, dm.allJobs.size());
		assertEquals(1, dm.allJobs.elementAt(0).size());

		dm.removeFromDataModel(image("k2", "/in/b.len", "Job B"));
		assertEquals(1, dm.allJobs.size());
		assertTrue(dm.filteredList.contains(dm.allJobs.elementAt(0)));
		assertEquals(1, dm.filteredList.size());
	}
}

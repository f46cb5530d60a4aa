package com.dorviza.dfs.grapholas.DTree;

import java.util.Vector;

/**
 * Groups images into jobs: images with the same job name and job id form one JobElement, an
 * image without a job name forms a job of its own, named by its file name. An image is known by
 * its key, or by its path when it has no key.
 */
public class DataModel {
	public Vector<JobElement> allJobs = new Vector<JobElement>();
	/**
	 * The jobs the table shows; JDFTableModel fills it from allJobs.
	 */
	public Vector filteredList = new Vector();

	/**
	 * @param ima the ImageElements
	 */
	public DataModel(Vector ima) {
		for (int n = 0; n < ima.size(); n++)
			updateDataModel((ImageElement) ima.elementAt(n));
		filteredList.addAll(allJobs);
	}

	/**
	 * @return the number of jobs
	 */
	public int size() {
		return allJobs.size();
	}

	/**
	 * Replaces a known image by ie, or adds ie to its job, which is created when missing.
	 */
	public void updateDataModel(ImageElement ie) {
		for (int n = 0; n < allJobs.size(); n++) {
			JobElement je = allJobs.elementAt(n);
			for (int i = 0; i < je.size(); i++) {
				if (sameImage(je.elementAt(i), ie)) {
					je.setElementAt(ie, i);
					return;
				}
			}
		}
		if (ie.jobname != null) {
			for (int n = 0; n < allJobs.size(); n++) {
				JobElement je = allJobs.elementAt(n);
				if (ie.jobname.equals(je.jobname) && same(ie.jobId, je.jobId)) {
					je.addElement(ie);
					return;
				}
			}
		}
		JobElement je = new JobElement(ie.jobname != null ? ie.jobname : ie.fileName, ie.jobId);
		je.addElement(ie);
		allJobs.addElement(je);
	}

	/**
	 * Removes the image; a job left empty is removed as well.
	 */
	public void removeFromDataModel(ImageElement ie) {
		for (int n = allJobs.size() - 1; n >= 0; n--) {
			JobElement je = allJobs.elementAt(n);
			for (int i = je.size() - 1; i >= 0; i--) {
				if (sameImage(je.elementAt(i), ie))
					je.removeElementAt(i);
			}
			if (je.isEmpty()) {
				allJobs.removeElementAt(n);
				// By identity: a JobElement is a Vector, and equals compares the contents.
				for (int f = filteredList.size() - 1; f >= 0; f--)
					if (filteredList.elementAt(f) == je) filteredList.removeElementAt(f);
			}
		}
	}

	/**
	 * Removes every image of the job, so a copy of a job (as the table drags it) removes the job
	 * too.
	 */
	public void removeFromDataModel(JobElement je) {
		Vector<ImageElement> images = new Vector<ImageElement>(je);
		for (int n = 0; n < images.size(); n++)
			removeFromDataModel(images.elementAt(n));
	}

	private boolean sameImage(ImageElement a, ImageElement b) {
		if (a.key != null && b.key != null)
			return a.key.equals(b.key);
		return a.key == null && b.key == null && same(a.path, b.path);
	}

	private boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}

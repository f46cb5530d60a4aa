package com.dorviza.dfs.grapholas.DTree;

/**
 * Told what was dropped on a drop target: a single image or a job of images.
 */
public interface DropNotifier {
	public void dropppedImage(ImageElement ie);
	public void dropppedJob(JobElement je);
}

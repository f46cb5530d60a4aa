package com.dorviza.dfs.grapholas.DTree;

import java.awt.image.BufferedImage;

/**
 * Told the ghost image of a drag that starts in the job tree or table, so the drop targets can
 * draw it where the platform shows no drag image.
 */
public interface GhostNotifier {
	public void setGhost(BufferedImage ghost);
}

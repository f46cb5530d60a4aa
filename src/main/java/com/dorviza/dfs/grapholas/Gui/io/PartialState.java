package com.dorviza.dfs.grapholas.Gui.io;

/**
 * <h2>Description</h2>
 * If the PlatePatcher has changed the plate there are 2 possibilities for a artworks:<br>
 * It is flush or an artwork is changed.<br>
 * If the images (JobObjects) have just to be fitted into the new plate then it is an PARTIALPLATE<br> 
 * if there are also new utRegmarks registrered then it is an PARTIALCLOSEDCIRC<br>
 *
 */
public enum PartialState
{
	/**
	 * Declaration order sets ordinal(), so keep it if ordinals are stored or compared.
	 */
	FULLPLATE, PARTIALPLATE, PARTIALCLOSEDCIRC
}

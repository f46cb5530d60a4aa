/*
 * Stand-in for the outside explorer library (not in this tree, not served by a registry):
 * what its window (ui.LenGUI) tells the program. The ids are the MergeIDs of LenFileTrans, the
 * program's image numbers. Gui/GuiMain implements it.
 */
package transfer;

public interface TransferListener
{
	/** the user selected these images in the explorer */
	public void selectionChanged(int[] ids);

	/** the user chose these files to be loaded; only Path is set */
	public void addFiles(LenFileTrans[] files);

	/** the user asks to remove these images */
	public void deleteFiles(int[] ids);

	/** the user asks to rotate these images (rotated true) or turn them back */
	public void rotateFiles(int[] ids, boolean rotated);
}

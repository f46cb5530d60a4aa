/*
 * Stand-in for the outside explorer library (not in this tree, not served by a registry):
 * one len file as the program and the explorer window (ui.LenGUI) hand it to each other. Only the
 * members that Gui/GuiMain and Gui/io/DSFExplorerInterface use.
 */
package transfer;

import javax.swing.ImageIcon;

public class LenFileTrans
{
	public String Path;
	public long Filesize;
	/** last change of the file, in ms */
	public long Time;
	/** size in mm */
	public double Width;
	public double Height;
	/** mm per pixel */
	public double Resolution;
	public ImageIcon Image;
	public ImageIcon ImageRotated;
	public boolean isPlaced;
	public boolean isRotated;
	public boolean isTransformAllowed;
	/** the program's number of the image */
	public int MergeID;

	public LenFileTrans(String path)
	{
		Path = path;
	}
}

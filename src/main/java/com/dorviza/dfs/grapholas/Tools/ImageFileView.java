/*
 * Gives JFileChooser type names and icons for LEN, GIF and TIFF files, chosen from the file
 * extension. The three icons are loaded once in the constructor through Converter. The methods
 * that return null let the chooser fall back to its look-and-feel defaults.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.Component;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

/**
 * Performs Icon determination from image types for the JFileChooser
 * 
 * Icons are direct pics, loaded via ImageIcon
 */

public class ImageFileView extends FileView {

  ImageIcon lenIcon;
  ImageIcon gifIcon;
  ImageIcon tiffIcon;

  public ImageFileView(Component parent) {
    super();

    lenIcon = new ImageIcon(Converter.loadResourceImage(parent,
        "LenIcon.gif"));
    gifIcon = new ImageIcon(Converter.loadResourceImage(parent,
        "GifIcon.gif"));
    tiffIcon = new ImageIcon(Converter.loadResourceImage(parent,
        "TifIcon.gif"));
  }

  public String getName(File f) {
    return null;
  }

  public String getDescription(File f) {
    return null;
  }

  public Boolean isTraversable(File f) {
    return null;
  }

  /**
   * The LEN test runs first. GIF and TIFF match by prefix, so an extension such as .tiff also
   * counts as TIFF. A missing or unmatched extension returns null.
   */
  public String getTypeDescription(File f) {
    String extension = Converter.getFileType(f.getName(), true);
    String type = null;

    if (extension != null) {
      if (GetSystemPath.isLenFile(extension)) {
        type = "LEN Image";
      } else if (extension.startsWith(".gif")) {
        type = "GIF Image";
      } else if (extension.startsWith(".tif")) {
        type = "TIFF Image";
      }
    }

    return type;
  }

  /**
   * Uses the same test order as getTypeDescription, so both methods need the same change when a
   * type is added.
   */
  public Icon getIcon(File f) {
    String extension = Converter.getFileType(f.getName(), true);
    Icon icon = null;

    if (extension != null) {
      if (GetSystemPath.isLenFile(extension)) {
        icon = lenIcon;
      } else if (extension.startsWith(".gif")) {
        icon = gifIcon;
      } else if (extension.startsWith(".tif")) {
        icon = tiffIcon;
      }
    }
    return icon;
  }
}

package com.dorviza.dfs.grapholas.framework.egutil;

import com.dorviza.dfs.grapholas.framework.dfs.RotationOrientation;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The Class ImageTools.
 */
public class ImageTools {

  /**
   * Instantiates a new image tools.
   */
  private ImageTools() {
    // static class
  }
  
  /**
   * Rotate image.
   *
   * @param src the BufferedImage to rotate
   * @param or the rotation orientation
   * @return the rotated BufferedImage
   */
  public static BufferedImage rotateImage(BufferedImage src, RotationOrientation or) {
    int width = src.getWidth();
    int height = src.getHeight();
    BufferedImage dest = null;
    // For 90 and 270 degrees the target image swaps width and height.
    if (or == RotationOrientation.ROTATED90 || or == RotationOrientation.ROTATED270) {
      dest = new BufferedImage(src.getHeight(), src.getWidth(), src.getType()); // swap h & w
    } else {
      dest = new BufferedImage(src.getWidth(), src.getHeight(), src.getType());
    }

    Graphics2D graphics2D = dest.createGraphics();

    if (or == RotationOrientation.ROTATED90) {
      // Integer division rounds toward zero. For example, width 100 and height 51 give (51 - 100)
      // / 2 = -24.
      graphics2D.translate((height - width) / 2, (height - width) / 2);
      graphics2D.rotate(or.getRad(), height / 2, width / 2);
    } else if (or == RotationOrientation.ROTATED270) {
      graphics2D.translate((width - height) / 2, (width - height) / 2);
      graphics2D.rotate(or.getRad(), height / 2, width / 2);
    } else {
      graphics2D.translate(0, 0);
      graphics2D.rotate(or.getRad(), width / 2, height / 2);
    }

    graphics2D.drawRenderedImage(src, null);
    graphics2D.dispose();
    return dest;
  }
  
  /**
   * Rotate 270.
   *
   * @param img the BufferedImage to rotate
   * @return the rotated BufferedImage
   */
  public static BufferedImage rotate270(BufferedImage img) {
    return rotateImage(img, RotationOrientation.ROTATED270);
  }
}

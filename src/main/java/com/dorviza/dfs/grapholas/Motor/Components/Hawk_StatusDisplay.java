/*
 * Shows a StateModel's label and icon in a panel that is never clicked. At each paint it picks the
 * on or off icon from the model value, lays out icon and text boxes in setInfoBounds, and draws
 * them through HawkJobCell. A disabled model gets the disBG background, a darkened icon and
 * lf.buttonEnaFGColor text.
 */
package com.dorviza.dfs.grapholas.Motor.Components;

import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.TintFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.FilteredImageSource;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class Hawk_StatusDisplay extends JPanel {

	private static final long serialVersionUID = 19724389777778L;
	public  IBox bounds = null;
 Font f;
 public Color enaBG = null;
 public Color disBG;
 public Color fg;
 public Color borderCol;
 public  int border = 0;
 IBox bnds;
 IBox ibnds;
 IBox tbnds;
 StateModel dm;
 HawkLandF lf;
 int hGap = 20;
 /**
  * Distance kept between icon and text.
  */
 int tg = 16; // texticonGap
 // 0 vertical, 1 horizontal
 public int orientation = 1;

 public Hawk_StatusDisplay (StateModel dm, HawkLandF lf){
  setLayout (null);
  this.dm = dm;
  this.lf = lf;
  fg = this.lf.tableFgJobName;
  enaBG =  this.lf.buttonEnaBGcolor;
  disBG = this.lf.buttonDisBGcolor;
  borderCol = this.lf.tableBgHeadder;

 }

 /**
  * Overrides JPanel's method, sets only enaBG and then repaints.
  */
 public void setBackground (Color c){
  enaBG = c;
  repaint();
 }

 public void setFont (Font f){
  this.f = f;
 }



 public void paintComponent (Graphics g){
    super.paintComponent(g);
    // Must run first, because it sets the bnds, ibnds and tbnds used below.
    setInfoBounds (g);

    Color bg = enaBG;
    Color fgg = fg;

    String text = dm.getLabelText();
    boolean b = dm.getModelValue();
    // The on icon is chosen when the model value is true, and the off icon otherwise.
    ImageIcon ic = (ImageIcon) (b?dm.getIcon():dm.getOffIcon());

    if (!dm.isEnabled()){
	     bg = disBG;
	     if (text != null)
	      fgg = lf.buttonEnaFGColor;

	     if (ic != null){
	         ic = new ImageIcon (makeOffImage (ic.getImage()));
	     }
    }




    g.setColor (bg);
    g.fillRect (1, 0, bnds.getWidth().intValue() - 1, bnds.getHeight().intValue() - 1);
    g.setColor (fgg);
    Graphics2D g2 = lf.getGraphics2D (g);

    // Text is drawn only after setFont has supplied a font, since f starts null.
    if (text != null && f != null){
     HawkJobCell.drawAString (g2, f, tbnds, text, 0, hGap);
    }

    if (ic != null){
     Point iconSize = new Point (ic.getIconWidth(), ic.getIconHeight());
     HawkJobCell.drawAnIcon (g2, ic, ibnds, iconSize);
    }



 }
 private Image makeOffImage(Image i){
  return createImage (new FilteredImageSource(i.getSource(), new TintFilter(Color.black, 1, 2)));
 }

 /**
  * Icon size comes from dm.getIcon even when the off icon is drawn. Vertical example: height 100,
  * icon 32 and text 16 give a centre of 50, an icon from 26 to 58 and text at 74. Horizontal: a
  * 24-wide icon with tg 16 gets a 32-wide box, and the text starts at 40.
  */
 private void setInfoBounds(Graphics g){
  Dimension size = getSize();
  IBox buttonBnds = new IBox (0, 0, size.width, size.height);
  this.bnds = buttonBnds;
  String text = dm.getLabelText();
  Icon i = dm.getIcon();

  if ((i != null && text != null) && text.length() > 0){
   int ih = i.getIconHeight();
   int iw = i.getIconWidth();
   FontMetrics fm = g.getFontMetrics();
   int fh = fm.getHeight();
   int th = fh;


         int ch = buttonBnds.getHeight().intValue()/2;

         // Any orientation other than 0 or 1 keeps the boxes from the previous paint.
         if (orientation == 0){
	  int h = ih + th;
	  int top = ch - h/2;
	  int icy = top + ih;

	  ibnds = new IBox (buttonBnds.getX().intValue(), top, buttonBnds.getWidth().intValue(), ih);
	  tbnds   = new IBox (buttonBnds.getX().intValue(), icy + tg, buttonBnds.getWidth().intValue(), th);
         }

         else if (orientation == 1){
	  int x = iw + tg/2;
	  ibnds = new IBox (0, 0, x, buttonBnds.getHeight().intValue());
	  x+=tg/2;
	  tbnds   = new IBox (x, 0, buttonBnds.getWidth().intValue() - x, buttonBnds.getHeight().intValue());

          }

  }

  else {
   // Without both an icon and non-empty text, icon and text share the full panel bounds.
   ibnds = tbnds = bnds;
  }

 }


}

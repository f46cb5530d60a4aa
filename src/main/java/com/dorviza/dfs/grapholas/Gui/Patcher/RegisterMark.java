/*
 * Describes one register mark: a box of xsize by ysize centred on orig_x and orig_y, plus an
 * optional text label. The label text is the colour letter followed by the number, and its length,
 * tsize, comes from the font's per-character width. getBounds extends the box by the label, below
 * the mark when vert is true and to its right otherwise. setLabelProperties and setNumber must run
 * before setLabel, because setLabel does nothing while enableLabel is false and getNumberLabel
 * starts from colorLetter.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;

public class RegisterMark implements Cloneable 
{
	public static final int WEST = 0;
	public static final int EAST = 1;
	public static final int NORTH = 2;
	public static final int SOUTH = 3;
	public static final int FLOATING = 4;
	public static final int HOLE = 5;
	public static final int ADDITIONALHOLE = 6;
	public static final int CENTER=7;
	public static final int CUTTOP=8;
	public static final int CUTBOTTOM=9;

	/**
	 * equals uses this value: two marks whose x and y each differ by no more than 0.1 count as
	 * equal.
	 */
	public final static double tolerance = 0.1;
	public final static double gap = 1d;

	private boolean edit = false;
	public boolean masterMark = false;
	public boolean dummy=false;
	public boolean collision = false;
	public boolean lcoll = false;	// true, if another label overlaps (resolved) this one

	public int flavor = WEST;

	public String filename;
	private double xsize, ysize;

	/**
	 * This is the label length along the label's direction. It is 0 while hasLabel is false.
	 */
	private double tsize=0;								// Label|TextLength
	private DPoint fontSize;
	private String text;									// this is the original calculated text, do not change
	public String separation_name;
	private String usedJobName;						// this is the current jobname (we tested and want to store it somewhere)

	public boolean hasLabel = true;				// this mark has currently a label
	public boolean enableLabel=false;			// you can disable the label for whatever reason
	public boolean hasJobName = false;		// this mark can have a jobname
	public boolean enableJobName = false;	// you can disable the jobname for whatever reason
	private int number=-1;								// sequential counter
	public boolean vert=true;							// label vertical ?
	public String colorLetter;
	
	private String regLabelFile;
	private double labWidth;
	private double labHeight;

	private double orig_x;
	private double orig_y;
	public IBox r_dim;
	public boolean isSelected = false;

	public RegisterMark(String file, double width, double height, DPoint fontSize, int flavor)
	{
		this.filename = file;
		this.flavor = flavor;
		this.xsize = width;
		this.ysize = height;
		regLabelFile = null;
		edit = false;
		this.fontSize = fontSize;
		hasLabel = true;
		dummy = false;
		vert = true;
		r_dim = new IBox(0,0,0,0);
		lcoll = false;
		collision = false;
	}
	public String toString()
	{
		String res = "text="+text+" x="+Converter.formatDouble(getOrigX(),8,3)+" y="+Converter.formatDouble(orig_y,8,3)+
								" w,h="+Converter.formatDouble(xsize,8,3)+", "+Converter.formatDouble(ysize,8,3)+
								" dummy="+dummy+" number="+number;
		return res;
	}
	
	@Override
	public RegisterMark clone() throws CloneNotSupportedException 
	{
		return (RegisterMark) super.clone();
	}
	
	public String print()
	{
		return colorLetter+" r"+getNumber();
	}
	public void setUsedJobName(String n)
	{
		usedJobName = n;
	}
	public String getUsedJobName()
	{
		return usedJobName;
	}
	
	public double getOrigX()
  {
  	return orig_x;
  }
  /**
   * The length is the per-character font width times the character count, plus 1. For example, a
   * width of 2.0 and "C05" give 2.0*3+1 = 7.0.
   */
  public double getTextLength(String text)
  {
  	/*
  	 * In order to have a proper length we calculated the fontsize for every digit!
  	 * Here is now a correction factor added.
  	 */
  	return (fontSize.getX() * (double)text.length()) + 1d;
  }

  public void setText(String text)
  {
  	this.text = text;
    tsize = getTextLength(this.text);
    
    // hasLabel must already be set when setText is called, because tsize is only zeroed here.
    if (!hasLabel) tsize = 0d;
  }
  public String getText()
  {
  	// Empty text is reported as null, so getBounds and getTextRemoveLeadingZero treat it as no
  	// label.
  	if (text != null && text.length() == 0) return null;
  	return text;
  }

  public String getTextRemoveLeadingZero()
	{
		String t = getText();
		// The first character is kept and the rest is parsed as a number. For example, "C05" gives
		// "C" and 5, so the result is "C5".
		if (t != null && t.length() >= 2)
		{
			String letter = t.substring(0,1);
			String sNum = t.substring(1, t.length()).trim();
			int num = Converter.getInt(sNum, 0);
			return letter+num;
		}
		return t;
	}
  
  public DPoint getLabelOffset()
  {
  	DPoint lab = new DPoint(0D,0D);
  	// The label starts 1 unit past the mark: to its right when horizontal, or below it when
  	// vertical.
  	if (!vert)
  	{
  		lab.setX(xsize+1d);
  		lab.setY(0d);
  	}
  	else
  	{
  		lab.setX(0d);
  		lab.setY(ysize+1d);
  	}

  	return lab;
  }

  public DPoint getLabelEnd()
  {
  	DPoint lab = getLabelOffset();
  	if (!vert)
  	{
  		lab.setX(lab.getX()+tsize);
  	}
  	else
  	{
  		lab.setY(lab.getY()+tsize);
  	}
  	return lab;
  }

	public DBox getBounds()
	{
		// For example, a 4x4 mark at (10,10), vertical, with tsize 7 gives a box at (8,8) with
		// width 4. The label end is at y = 4+1+7 = 12, so the height becomes 16.
		DBox bnds = new DBox(orig_x - xsize/2d, orig_y - ysize/2d, xsize, ysize);
  	if (getText() != null && hasLabel)
  	{
  		DPoint lab = getLabelEnd();
  		if (!vert)
  		{
  			bnds.setWidth(bnds.getWidth() + lab.getX());
  		}
  		else
  		{
  			bnds.setHeight(bnds.getHeight() + lab.getY());
  		}
  	}
  	return bnds;
	}
	
	public void setHasLabel(boolean b)
	{
		hasLabel = b;
	}
	
	public void setLabelProperties(boolean enableLabel, boolean enableJobName, String sep, String letter)
	{
		separation_name = sep;
		colorLetter = letter;
		this.enableLabel = enableLabel;
		this.enableJobName = enableJobName;
	}
	
	public void setNumber(int cnt)
	{
		// debug break on negative numbers, disabled
		if (cnt < 0 & false) Converter.doBreak();
		number = cnt;
	}

	public int getNumber()
	{
		return number;
	}
	
	public void setLabel(int type, boolean jobNumberOnRegMark, boolean noLeadingZero)
	{
		// When the label is disabled, the existing text and hasJobName stay unchanged.
		if (!enableLabel) return;
		
		// The parameter is replaced with false here. As a result showJobName stays false,
		// usedJobName is never appended and hasJobName becomes false.
		jobNumberOnRegMark = false;
		String label = getNumberLabel(type, noLeadingZero);
		
		boolean showJobName = false;
		if (usedJobName != null)
		{
			showJobName = (!usedJobName.equalsIgnoreCase("null")) & (jobNumberOnRegMark & enableJobName);
		}
		if (showJobName) label = label+" "+usedJobName;

		hasJobName = jobNumberOnRegMark;
		setText(label);
	}
	
	public String getNumberLabel(int type, boolean noLeadingZero)
	{
		String label = colorLetter;
		int no = getNumber();
		
		// For these types the shown number is one higher. For example, letter "C" with number 4
		// gives "C05", or "C5" when noLeadingZero is true. Other types give "C04".
		if ((type == EskoPatcherModel.AVFLEXOLOGIC) || (type == EskoPatcherModel.FAMM) || (type == EskoPatcherModel.HEAFORD))
			no ++;
		if ((no < 10) & !noLeadingZero & (label.length()>0))
			label += "0";
		label += no;
		
		return label;
	}
	
	public String getColorCode()
	{
		return text.substring(0,1);
	}

	
	public String translateCode(int o)
	{
		String tmp = "";
		switch (o)
		{
			case WEST:
				tmp  = "WEST";
				break;
			case EAST:
				tmp  = "EAST";
				break;
			case NORTH:
				tmp  = "NORTH";
				break;
			case SOUTH:
				tmp  = "SOUTH";
				break;
			case FLOATING:
				tmp  = "FLOATING";
				break;
			case CUTTOP:
				tmp  = "CUTTOP";
				break;
			case CUTBOTTOM:
				tmp  = "CUTBOTTOM";
				break;
			// HOLE, ADDITIONALHOLE and CENTER have no case here, so they come out as "illegal".
			default:
				tmp  = "illegal";
		}
		return tmp;
	}
	
  /**
   * This overloads Object.equals rather than overriding it, and compares only the positions,
   * within the tolerance.
   */
  public boolean equals(RegisterMark rm)
  {
  	double diff = Math.abs(orig_x-rm.orig_x);
  	if (diff > tolerance) return false;
  	diff = Math.abs(orig_y-rm.orig_y);
  	if (diff > tolerance) return false;
  	return true;
  }
  
  public RegisterMark copyMark()
  {
  	// The copy shares the same fontSize and r_dim objects. usedJobName is not copied, so it stays
  	// null in the copy.
  	RegisterMark rm = new RegisterMark(filename, xsize, ysize, fontSize, flavor);
  	rm.regLabelFile = regLabelFile;
  	rm.edit = edit;
  	rm.vert = vert;
  	rm.r_dim = r_dim;
  	rm.dummy = dummy;
  	rm.tsize = tsize;
  	rm.text = text;
  	rm.separation_name = separation_name;
  	rm.enableLabel = enableLabel;
  	rm.enableJobName = enableJobName;
  	rm.hasJobName = hasJobName;
  	rm.hasLabel = hasLabel;
  	rm.number = number;
  	rm.colorLetter = colorLetter;
  	rm.labWidth = labWidth;
  	rm.labHeight = labHeight;
  	rm.orig_x = orig_x;
  	rm.orig_y = orig_y;
  	rm.masterMark = masterMark;
  	rm.isSelected = isSelected;
  	rm.collision = collision;
  	rm.lcoll = lcoll;
  	
  	return rm;
  }
  
  public boolean getEdit()
  {
  	return edit;
  }
	
  public void setEdit(boolean b)
  {
  	edit = b;
  }

  public void setOrig_Y(double v)
  {
  	orig_y = v;
  }
  
  public double getOrig_Y()
  {
  	return orig_y;
  }
  
  public void setOrig_X(double v)
  {
  	orig_x = v;
  }
  
  public double getOrig_X()
  {
  	return orig_x;
  }

	public double getXSize()
	{
		return xsize;
	}

	public void setXSize(double v)
	{
		xsize = v;
	}
	
	public double getYSize()
	{
		return ysize;
	}

	public void setYSize(double v)
	{
		ysize = v;
	}
	
	public String getRegLabelFile()
	{
		return regLabelFile;
	}
	public void setRegLabelFile(String s)
	{
		regLabelFile = s;
	}

	public double getLabelWidth()
	{
		return labWidth;
	}

	public void setLabelWidth(double d)
	{
		labWidth = d;
	}
	
	public double getLabelHeight()
	{
		return labHeight;
	}

	public void setLabelHeight(double d)
	{
		labHeight = d;
	}

	public double getTextSize()
	{
		return tsize;
	}

	public void setTextSize(double d)
	{
		tsize = d;
	}

	public DPoint getTextFontDimension()
	{
		return fontSize;
	}
	
	public void setTextFontDimension(DPoint d)
	{
		fontSize = d;
	}
}

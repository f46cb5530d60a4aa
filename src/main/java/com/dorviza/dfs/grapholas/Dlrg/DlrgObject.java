/*
 * Holds one entry's job parameters (tool, effective sizes, repeat counts, register mark settings)
 * and derives display scaling from them. calculatePixels picks the width/height pair by the Direct
 * flag and fits that rectangle into a given pixel Dimension through getScale. As side effects it
 * leaves scale, usedSize and dxres set for later reads. getRegistermark and getRealSize share
 * getIndex, which rounds a size and clamps it into the regmarks array. setToDefault fills fields
 * from a default object, falling back to repeat count times effective image size, and copyObject
 * builds a new object field by field.
 */
package com.dorviza.dfs.grapholas.Dlrg;

import java.awt.Dimension;

/**
 * this class is holding the individual parameters, which were asked by the dialog.
 */
public class DlrgObject {
	String name;
	DFileObject dfo;
	/**
	 * Selects which slot of EffectiveWidth and EffectiveHeight is used: index 1 when true, index 0
	 * when false.
	 */
	boolean Direct = false;

	double ToolDiameter = 2.0;
	double EffectiveAdvance = 0.2;
	/**
	 * Slot 0 is read when Direct is false and slot 1 when it is true, in calculatePixels and in
	 * ParameterFile.PrintFile.
	 */
	double EffectiveWidth[] = { 0.0, 0.0 };
	double EffectiveHeight[] = { 0.0, 0.0 };
	double ScanFileFilter = 0.5;
	double PWidthNonGripper = 0.0;
	double PWidthGripper = 0.0;

	double ImageWidth = 0.0;
	double ImageHeight = 0.0;
	double EffImageWidth = 0.0;
	double EffImageHeight = 0.0;
	double imageAdvance = 0.0;
	double imageYres = 0.0;
	int xRepeats = 3;
	int yRepeats = 4;

	/**
	 * getIndex maps a rounded size of 2, 3, 4 or 5 to index 0, 1, 2 or 3 of this array.
	 */
	public String[] regmarks = { "dlrg_mark_2.len", "dlrg_mark_3.len", "dlrg_mark_4.len", "dlrg_mark_5.len" };
	private double reg_Size = 2.0;
	double reg_XDist;
	double real_size = 3.0;
	boolean useRegs = false;

	String regFile;
	double reg_width;
	double reg_height;
	double reg_res;

	/**
	 * Pixels per unit of length, set by getScale on each call.
	 */
	double scale;
	/**
	 * Area actually covered by the fitted rectangle. getScale sets it only on a non-null result,
	 * so after a null it keeps the previous value.
	 */
	Dimension usedSize;
	/**
	 * Set by calculatePixels to 1 / EffectiveAdvance, e.g. 0.2 gives 5.0. Because this is double
	 * division, zero gives Infinity rather than an exception.
	 */
	double dxres;

	public DlrgObject() {
	}

	public DlrgObject(String name) {
		this.name = name;
		// Creates its own DFileObject carrying the same name.
		dfo = new DFileObject();
		dfo.setName(name);
	}

	public DlrgObject(DFileObject dfo) {
		// Adopts the given dfo and takes the name from it, so dfo must not be null.
		this.dfo = dfo;
		name = dfo.getName();
	}

	public double getReg_Size() {
		return reg_Size;
	}

	public void setReg_Size(double v) {
		reg_Size = v;
	}

	// ------------------------------------------------------------------------------
	/**
	 * Calculates the pixels out of the dimensions stored in this object. The
	 * dimensions will be determined by the projection (normal or mirrored).
	 *
	 */
	public Dimension calculatePixels(Dimension d) {
		Dimension off;
		int i = (Direct) ? 1 : 0;

		// The returned offset centres the rectangle in d. It is null when the fitted height cannot
		// fit.
		off = getScale(d, EffectiveWidth[i], EffectiveHeight[i]);
		dxres = 1 / EffectiveAdvance;
		return off;
	}

	// ------------------------------------------------------------------------------
	public String getRegistermark(double size) {
		int index = getIndex(size);
		return regmarks[index];
	}

	// ------------------------------------------------------------------------------
	public double getRealSize(double size) {
		int index = getIndex(size);
		// Example: 3.4 rounds to 3, which is index 1, so the result is 3. Out-of-range sizes are
		// clamped, so 7 gives index 3 and a result of 5.
		return index + 2;
	}

	// ------------------------------------------------------------------------------
	private int getIndex(double size) {
		// Adding 0.5 and truncating rounds half up for positive sizes, e.g. 2.5 becomes 3.
		// Negative sizes truncate toward zero and are then clamped to 0.
		int index = (int) (size + 0.5);

		index = index - 2;
		if (index < 0) {
			index = 0;
		}
		if (index >= regmarks.length) {
			index = regmarks.length - 1;
		}
		System.out.println("DlrgObject.getIndex() wanted:" + size + "mm. The index is :" + index);
		return index;
	}

	// ------------------------------------------------------------------------------
	private Dimension getScale(Dimension d, double xlen, double ylen) {

		// Starts as the full area, and one of its sides is shrunk below.
		Dimension used = new Dimension(d.width, d.height);

		Dimension offset = new Dimension(0, 0);

		// First fits by height.
		scale = (d.height) / ylen;
		// Refits by width when the width overflows. Example: d = 400x300, xlen = 100, ylen = 50
		// gives scale 6, and 600 > 399. So scale becomes 3.99, used.height = 200 and the offset is
		// (0, 50).
		if ((scale * xlen) > (d.width - 1)) // take x as reference
		{
			scale = (d.width - 1) / xlen;
			used.height = (int) (scale * ylen) + 1;
			offset.height = (d.height - used.height) / 2;
			// Returns before usedSize is stored.
			if (used.height > d.height)
				return null;
		} else // take y as reference
		{
			// Example: d = 400x300, xlen = 50, ylen = 100 gives scale 3, and 150 ≤ 399. So
			// used.width = 151 and offset.width = 124.
			used.width = (int) (scale * xlen) + 1;
			offset.width = (d.width - used.width) / 2;
		}
		usedSize = used;
		return offset;

	}

	// ------------------------------------------------------------------------------
	/**
	 *
	 * set values to default values, if there is no value.
	 *
	 */
	public void setToDefault(DlrgObject def) {
		// Repeat counts are taken first because the size fallbacks below multiply by them.
		if (def.xRepeats > 0)
			xRepeats = def.xRepeats;
		if (def.yRepeats > 0)
			yRepeats = def.yRepeats;

		if (def.EffectiveWidth[0] > 0)
			EffectiveWidth[0] = def.EffectiveWidth[0];
		else
			EffectiveWidth[0] = xRepeats * EffImageWidth;

		if (def.EffectiveWidth[1] > 0)
			EffectiveWidth[1] = def.EffectiveWidth[1];
		else
			EffectiveWidth[1] = xRepeats * EffImageWidth;

		if (def.EffectiveHeight[0] > 0)
			EffectiveHeight[0] = def.EffectiveHeight[0];
		else
			EffectiveHeight[0] = yRepeats * EffImageHeight;

		if (def.EffectiveHeight[1] > 0)
			EffectiveHeight[1] = def.EffectiveHeight[1];
		else
			EffectiveHeight[1] = yRepeats * EffImageHeight;

		if (def.PWidthNonGripper > 0)
			PWidthNonGripper = def.PWidthNonGripper;
		else
			PWidthNonGripper = xRepeats * EffImageWidth;

		if (def.PWidthGripper > 0)
			PWidthGripper = def.PWidthGripper;
		else
			PWidthGripper = (xRepeats * EffImageWidth) - 3.0;

		if (def.ToolDiameter > 0)
			ToolDiameter = def.ToolDiameter;

		if (def.ScanFileFilter > 0)
			ScanFileFilter = def.ScanFileFilter;

		if (def.EffectiveAdvance > 0)
			EffectiveAdvance = def.EffectiveAdvance;

		if (def.reg_Size > 0) {
			reg_Size = def.reg_Size;
			System.out.println("dlO.setToDefault() this.reg_Size=" + reg_Size);
		}
		// Copied unconditionally, so a false in def also overrides.
		useRegs = def.useRegs;
	}

	// ------------------------------------------------------------------------------
	public DlrgObject copyObject(DlrgObject source) {
		// The no-arg constructor gives the target its own arrays, so the element copies below do
		// not alias the source arrays.
		DlrgObject target = new DlrgObject();
		target.name = source.name;
		// The target shares the same DFileObject instance as the source.
		target.dfo = source.dfo;
		target.Direct = source.Direct;

		target.ToolDiameter = source.ToolDiameter;
		target.EffectiveAdvance = source.EffectiveAdvance;
		target.EffectiveWidth[0] = source.EffectiveWidth[0];
		target.EffectiveHeight[0] = source.EffectiveHeight[0];

		target.EffectiveWidth[1] = source.EffectiveWidth[1];
		target.EffectiveHeight[1] = source.EffectiveHeight[1];

		target.ScanFileFilter = source.ScanFileFilter;
		target.PWidthNonGripper = source.PWidthNonGripper;
		target.PWidthGripper = source.PWidthGripper;

		target.ImageWidth = source.ImageWidth;
		target.ImageHeight = source.ImageHeight;
		target.EffImageWidth = source.EffImageWidth;
		target.EffImageHeight = source.EffImageHeight;
		target.imageAdvance = source.imageAdvance;
		target.imageYres = source.imageYres;
		target.xRepeats = source.xRepeats;
		target.yRepeats = source.yRepeats;
		target.reg_Size = source.reg_Size;
		target.useRegs = source.useRegs;
		target.regFile = source.regFile;
		target.reg_width = source.reg_width;
		target.reg_height = source.reg_height;
		target.reg_res = source.reg_res;
		target.real_size = source.real_size;
		target.reg_XDist = source.reg_XDist;
		return target;
	}

}

/*
 * Lists fixed plate sizes, with FORMATPARTIAL as the fallback. The lookup maps a given Area2DI to
 * the first format whose width and height each lie within a tolerance of the stored size.
 */
package com.dorviza.dfs.grapholas.framework.plate.plateParameter;

import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2DI;
import com.dorviza.dfs.grapholas.framework.egutil.ToleranceCheck;

public enum PlateFormats {
	FORMAT5080(new Area2DI(1270,2032)),
	FORMAT4835(new Area2DI(1220,890)),
	FORMAT4260(new Area2DI(1067,1524)),
	FORMATPARTIAL(new Area2DI(0,0));
/**
 * The tolerance used by the one-argument getFormat.
 */
private static final double DEFAULTTOLERANCE=5.0;
	private final Area2DI size;

	PlateFormats(Area2DI size){
		this.size=size;
	}
	
	public Area2DI getSize() {
		return size;
	}
	
	public static PlateFormats getFormat(Area2DI size){
		return getFormat(size, DEFAULTTOLERANCE);
	}
	/**
	 * Scans in declaration order and skips FORMATPARTIAL, so its zero size is never matched. Width
	 * is compared only with width and height only with height, so a size given in the other
	 * orientation is tested against the stored orientation only. When nothing matches,
	 * FORMATPARTIAL is returned.
	 */
	public static PlateFormats getFormat(Area2DI size, double toleranceMM){
		for(PlateFormats pf:values()) {
			if(pf!=PlateFormats.FORMATPARTIAL) {
				boolean checkWidth=ToleranceCheck.isInToleranceAbs(pf.getSize().getWidth(), size.getWidth(), toleranceMM);
				boolean checkHeight=ToleranceCheck.isInToleranceAbs(pf.getSize().getHeight(), size.getHeight(), toleranceMM);
			if(checkWidth && checkHeight)	{
				return pf;
				}
			}
		}
		return PlateFormats.FORMATPARTIAL;
	}
}

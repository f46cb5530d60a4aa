/*
 * Fixed set of preset font sizes in points, with conversion to millimetres and lookup of the
 * preset nearest to an arbitrary size or to a list index.
 */
package com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid;

public enum PlateIdFontSizeDefault {
		SIZE_16PT(16),
		SIZE_18PT(18),
		SIZE_20PT(20),
		SIZE_24PT(24);
		
		
		private static double CONVERTDOT2MMVAL = 0.35277777777777775D;
		private int dotSize = 0;
		
		public static final PlateIdFontSizeDefault SIZE_DEFAULT = SIZE_16PT; //NOSONAR
		
		PlateIdFontSizeDefault(int dotSize){
			this.dotSize = dotSize;
		}
		
		public int getDotSize(){
			return this.dotSize;
		}
		
		public double getMMSize(){
			// For example, 16 points give 16 * 0.35277..., which is about 5.64 mm.
			return this.dotSize * CONVERTDOT2MMVAL ;
		}
		
		
		public static PlateIdFontSizeDefault getNearestDefaultSizeForDotSize(int dotSize){
			double actualError = 0;
			double minError = Double.MAX_VALUE;
			PlateIdFontSizeDefault res = SIZE_DEFAULT;
					
			for (PlateIdFontSizeDefault fs : values()) {
				actualError = Math.abs(fs.getDotSize() - dotSize);
					// Strict comparison keeps the earlier preset on ties: 17 resolves to 16 and 22
					// to 20.
					if(minError > actualError ){
						minError = actualError;
						res = fs;
					}
			}
			
			return res;
		}
		
		@Deprecated // Use enum for comparison of size
		public static int getIndexOfSize(int dotSize){
			PlateIdFontSizeDefault fs = getNearestDefaultSizeForDotSize(dotSize);
			
			// Returns the declaration position of the nearest preset, so 23 gives 3 and 17 gives
			// 0.
			int index = 0; 
			for (PlateIdFontSizeDefault fsElement : values()) {
				if(fsElement == fs ){
					return index;
				}
				index++;
			}
			
			return 0;
		}
		
		public static PlateIdFontSizeDefault identifyIndex(int idx){
			// Indexes outside 0 to 3 fall back to the 20-point preset, not to SIZE_DEFAULT.
			PlateIdFontSizeDefault ret = SIZE_20PT;
			switch (idx) {
			case 0:
				ret =  SIZE_16PT;
				break;
			case 1:
				ret =  SIZE_18PT;
				break;
			case 2:
				ret =  SIZE_20PT;
				break;
			case 3:
				ret =  SIZE_24PT;
				break;
			default:
				break;
			}
			return ret;
		}
	
}

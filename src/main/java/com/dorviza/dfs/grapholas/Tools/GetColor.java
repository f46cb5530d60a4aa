package com.dorviza.dfs.grapholas.Tools;

import java.util.Vector;

/**
 * Translates color name in some abreviation into RGB integer color value.
 * Name can be: "100red50yellow", abreviation:"100MF50YF", color names from
 * the array or process colors.
 */
public class GetColor {
	private String resultingColorName = null;
	private String[] colorNames=null;
	private String[] abbreviations = null;
	private int[] rgbs = null;

	public GetColor(){
		this(null, null, null);
	}
	/**
	 * @param name array of color names
	 * @param abb array of abreviations
	 * @param rgb array of RGB values
	 */
	public GetColor(Vector name, Vector abb, Vector rgb) {
		if (name != null){
			colorNames = new String[name.size()];
			name.copyInto(colorNames);
		}
		if (abb != null){
			abbreviations = new String[abb.size()];
			abb.copyInto(abbreviations);
		}
		if (rgb != null){
			rgbs = new int[rgb.size()];
			for (int i = 0; i < rgb.size(); ++i)
				rgbs[i] = ((Integer) rgb.elementAt(i)).intValue();
		}
	}

	public int findColor(String in, char sep, boolean exact) {
		//"100M50B50Y" to "100M 50B 50Y" double separator can be lost
		in = in.replace(sep,' ');
		return findColor(in, exact);
	}

	/** Search database by names, abbreviations and proces colors. 
	  */
	public int findColor(String in) {
		return findColor(in, false);
	}

	/**
	 * Lookups run in a fixed order and the first hit wins: built-in aliases and names, then user
	 * abbreviations, user names, then process colors. A result of 0 means nothing matched.
	 */
	public int findColor(String in, boolean exact) {
		int rgb;
		resultingColorName = null;
		String color = "";

		color = findShortName(in, ColorCodes.aliases, exact);
		if (color==null) color=in;
		rgb=findFullName(color, ColorCodes.colors, ColorCodes.rgb);
		if (rgb!=0) return rgb;
		//try to search defined AGBR versions of process colors
		if (abbreviations != null) 
			rgb = findFullName(in, abbreviations, rgbs);
		if (rgb!=0) return rgb;
		//try to search user defined AGBR colors 
		if (colorNames != null) 
			rgb = findFullName(in, colorNames, rgbs);
		if (rgb!=0) return rgb;
		color = findShortName(in, ColorCodes.processAlias, exact);
		if (color==null) color=in;
		rgb = findFullName(color, ColorCodes.process, ColorCodes.process_rgb);
		if (rgb!=0) return rgb;
		return rgb;
	}
    
	public String findRGBinDatabase(int rgb) {
		String col = findRGB(rgb, ColorCodes.process, ColorCodes.process_rgb);
		if (col!=null) return col;
		col=findRGB(rgb, ColorCodes.colors, ColorCodes.rgb);
		if (col!=null) return col;
		//try user database
		if (colorNames == null || rgbs == null) return null;
		return findRGB(rgb, colorNames, rgbs);
	}
	
	/**
	 * Aliases are stored as pairs: an alias followed by the name it stands for. A leading space is
	 * dropped from the alias. Without exact, a suffix match is enough, so "100MF" matches an alias
	 * "mf".
	 */
	public String findShortName(String in, String[] aliases, boolean exact){		
		String  color = "";
		in = in.toLowerCase();
		//check alias
		for (int n = 0; n < aliases.length; n+=2) {
			try {
				color = aliases[n].toLowerCase();
				if (color.startsWith(" "))
					color = color.substring(1, color.length());
				if (!(exact) & in.endsWith(color))
					return aliases[n + 1];
				else 
					if (in.equalsIgnoreCase(color))
						return aliases[n + 1];
			}catch (NullPointerException e) {}
		}
		return null;
	}


	/**
	 * Matches on the end of the input, and the first array entry that fits wins. For example,
	 * "100red50yellow" resolves to the yellow entry. A hit records the name for getResultingName.
	 */
	public int findFullName(String in, String[] colors, int[] rgb){
		int n;
		String color = "";
		in = in.toLowerCase();
		String code=in;
		//check full name
		for (n = 0; n < colors.length; n++) {
			try {
				color = colors[n].toLowerCase();
				//check for color names
				if (code.endsWith(color)) {
					resultingColorName = colors[n];
					return rgb[n];
				}
			}catch (NullPointerException e) {}
		}
		return 0;
	}
 
 	/**
 	 * Returns the name at the first index whose value equals in, so colors must be at least as
 	 * long as rgb.
 	 */
 	public String findRGB(int in, String[] colors, int[] rgb){
		int n;
		//check process color name
		for (n = 0; n < rgb.length; n++) {
			if (in == rgb[n]) {
				return colors[n];
			}
		}
		return null;
	}
 
	public String getResultingName(){
   		return resultingColorName;
 	}

}

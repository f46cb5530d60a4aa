package com.dorviza.dfs.grapholas.Tools;

/**
 * The known built-in colour names, alias names and rgb values, in the form that PPColors writes.
 * PPColors fills colors and rgb from a colour list file; the tree holds no such list, so both are
 * empty here and only the process colours and the aliases are known.
 */
public class ColorCodes
{
	public static final String[] process = new String[] {
		"cyan", "magenta", "yellow", "black"
	};
	// rgb color values for process colors
	public static final int[] process_rgb = new int[] {
		0x008fe0, 0xdf177a, 0xfef800, 0x303030
	};
	// Some alias names for process colors
	public static final String[] processAlias = new String[] {
		" c", "cyan",
		" m", "magenta",
		" y", "yellow",
		" k", "black",
		" 1", "cyan",
		" 2", "magenta",
		" 3", "yellow",
		" 4", "black"
	};
	// named color names, from the colour list
	public static final String[] colors = new String[] {
	};
	// named rgb color values, from the colour list
	public static final int[] rgb = new int[] {
	};
	// some alias names
	public static final String[] aliases = new String[] {
		"Yel", "Yellow",
		"WaR", "warm Red",
		"WaR 2X", "Warm Red 2X",
		"RuR", "Rubine Red",
		"RuR 2X", "Rubine Red 2X",
		"RoR", "Rhodamine Red",
		"RoR 2X", "Rhodamine Red 2X",
		"Pur", "Purple",
		"Pur 2X", "Purple 2X",
		"Vio", "Violet",
		"Vio 2X", "Violet 2X",
		"ReB", "Reflex Blue",
		"ReB 2X", "Reflex Blue 2X",
		"PrB", "Process Blue",
		"PrC", "Process Cyan",
		"PrM", "Process Magenta",
		"PrY", "Process Yellow",
		"PrK", "Process Black",
		"PrB 2X", "Process Blue 2X",
		"Gre", "Green",
		"Gre 2X", "Green 2X",
		"Bla", "Black",
		"TrW", "Trans. White",
		"WG1", "Warm Gray 1",
		"WG2", "Warm Gray 2",
		"WG3", "Warm Gray 3",
		"WG4", "Warm Gray 4",
		"WG5", "Warm Gray 5",
		"WG6", "Warm Gray 6",
		"WG7", "Warm Gray 7",
		"WG8", "Warm Gray 8",
		"WG9", "Warm Gray 9",
		"WG10", "Warm Gray 10",
		"WG11", "Warm Gray 11",
		"CG1", "Cool Gray 1",
		"CG2", "Cool Gray 2",
		"CG3", "Cool Gray 3",
		"CG4", "Cool Gray 4",
		"CG5", "Cool Gray 5",
		"CG6", "Cool Gray 6",
		"CG7", "Cool Gray 7",
		"CG8", "Cool Gray 8",
		"CG9", "Cool Gray 9",
		"CG10", "Cool Gray 10",
		"CG11", "Cool Gray 11"
	};
}

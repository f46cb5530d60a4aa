/*
 * Maps pen numbers to layer designations and tool names for three tables (front cut, back cut and
 * patcher), filled once at construction from the strings that evo.blang.getIPC returns. In each
 * table, row n holds the designation in column 0 and a tool name from tools in column 1, so n is
 * the pen number. The get...Layer methods turn a row into an ISCLayerObject, and the get...Pen
 * methods search column 0 for a label and give back its row. The constructor must allocate the
 * tables and store evo before it calls init, since init reads evo and writes into all three
 * tables.
 */
package com.dorviza.dfs.grapholas.Gui;

public class IScriptMap {

	/**
	 * Script keyword strings exposed as static constants; COMMENT is the line comment prefix.
	 */
	public static String MOVETO = "MoveTo";
	public static String LINETO = "LineTo";
	public static String REGMARK = "RegMark";
	public static String SYSTEMUNITS = "SystemUnits";
	public static String SELECTLAYER = "SelectLayer";
	public static String CLOSED = "Closed";
	public static String OPEN = "Open";
	public static String BEZIER = "Bezier";
	public static String ARC = "Arc";
	public static String CORNER = "Corner";
	public static String COMMENT = "//";
	public static String CLEAR = "Clear";
	
	public static String UNITS = "SystemUnits mm Local";
	
	/**
	 * Indices into tools; init uses them so that each filled row's column 1 is one of the six
	 * names.
	 */
	private static int knife=0;
	private static int pen = 1;
	private static int bevel = 2;
	private static int kiss_cut = 3;
	private static int drill = 4;
	private static int ignore = 5;
	
	/**
	 * The tool names, indexed by the constants above:
	 */
	private static String[] tools = {
		"Knife",
		"Pen",
		"Bevel",
		"Kiss-Cut",
		"Drill",
		"Ignore"
	};
	
	private String [][] Cut_Front;
	private String [][] Cut_Back;
	private String [][] PPatcher;
	
	/**
	 * Row count of each table, so valid pen numbers are 0 to 32; init writes up to row 32.
	 */
	int max = 33;

	EnvironmentObject evo;
	
	public IScriptMap (EnvironmentObject evo){
		super();
		this.evo = evo;
		Cut_Front = new String[max][2];
		Cut_Back = new String[max][2];
		PPatcher = new String[max][2];
		init();
	}
	
	/**
	 * Returns the Front Layer: Designation and TOOL Info or null if the pen does not exists:
	 * @param no
	 */
	public ISCLayerObject getFrontLayer(int no){
		ISCLayerObject ret = null;
		// An index outside 0..32 throws inside the try and leaves ret null. A row that init never
		// filled passes null strings to the ISCLayerObject constructor. Example: no=9 gives
		// designation getIPC(2), pen 9, tool "Pen".
		try {
			ret = new ISCLayerObject(Cut_Front[no][0], no, Cut_Front[no][1]);
		} catch (Exception e){};
		return ret;
	}
	
	/**
	 * Returns the pen associated with a description:
	 * @param label
	 */
	public int getFrontPen(String label){
		int idx = -1;
		for (int n=0;n<Cut_Front.length;n++){
			try{
				String v = Cut_Front[n][0];
				// Returns at the first match, so with duplicate designations the lowest pen wins;
				// a null label never matches and the result stays -1.
				if (v != null && v.equalsIgnoreCase(label)){
					idx = n;
					return idx;
				}
			} catch (Exception e){}
		}
		return idx;
	}
	
	public int getBackPen(String label){
		int idx = -1;
		for (int n=0;n<Cut_Back.length;n++){
			try{
				String v = Cut_Back[n][0];
				// Unlike getFrontPen, the loop does not stop at a match, so the highest matching
				// pen is returned; getPPatcherPen behaves the same way.
				if (v != null && v.equalsIgnoreCase(label)){
					idx = n;
				}
			} catch (Exception e){}
		}
		return idx;
	}

	public int getPPatcherPen(String label){
		int idx = -1;
		for (int n=0;n<PPatcher.length;n++){
			try{
				String v = PPatcher[n][0];
				if (v != null && v.equalsIgnoreCase(label)){
					idx = n;
				}
			} catch (Exception e){}
		}
		return idx;
	}

	public ISCLayerObject getBackLayer(int no){
		ISCLayerObject ret = null;
		try {
			ret = new ISCLayerObject(Cut_Back[no][0], no, Cut_Back[no][1]);
		} catch (Exception e){};
		return ret;
	}
	
	public ISCLayerObject getPatcherLayer(int no){
		ISCLayerObject ret = null;
		try {
			ret = new ISCLayerObject(PPatcher[no][0], no, PPatcher[no][1]);
		} catch (Exception e){};
		return ret;
	}

	/**
	 * Fills only selected rows; every other row keeps null in both columns. Some entries repeat
	 * across tables: getIPC(22) sits at row 12 and getIPC(45) at row 18 in both front and back,
	 * and back rows 9, 10, 13 and 24 hold the same designation and tool as the front rows with
	 * those numbers.
	 */
	private void init(){
		Cut_Front[8][0] = evo.blang.getIPC(1);
		Cut_Front[8][1] = tools[knife];
		Cut_Front[9][0] = evo.blang.getIPC(2);
		Cut_Front[9][1] = tools[pen];
		Cut_Front[10][0] = evo.blang.getIPC(3);
		Cut_Front[10][1] = tools[knife];
		Cut_Front[11][0] = evo.blang.getIPC(4);
		Cut_Front[11][1] = tools[knife];
		Cut_Front[5][0] = evo.blang.getIPC(5);
		Cut_Front[5][1] = tools[knife];
		Cut_Front[13][0] = evo.blang.getIPC(6);
		Cut_Front[13][1] = tools[drill];
		Cut_Front[17][0] = evo.blang.getIPC(7);
		Cut_Front[17][1] = tools[bevel];
		Cut_Front[19][0] = evo.blang.getIPC(8);
		Cut_Front[19][1] = tools[knife];
		Cut_Front[18][0] = evo.blang.getIPC(45);
		Cut_Front[18][1] = tools[knife];
		Cut_Front[20][0] = evo.blang.getIPC(9);
		Cut_Front[20][1] = tools[drill];
		Cut_Front[21][0] = evo.blang.getIPC(10);
		Cut_Front[21][1] = tools[knife];
		Cut_Front[22][0] = evo.blang.getIPC(11);
		Cut_Front[22][1] = tools[ignore];
		Cut_Front[23][0] = evo.blang.getIPC(12);
		Cut_Front[23][1] = tools[knife];
		Cut_Front[32][0] = evo.blang.getIPC(13);
		Cut_Front[32][1] = tools[ignore];
		Cut_Front[24][0] = evo.blang.getIPC(14);
		Cut_Front[24][1] = tools[knife];
		Cut_Front[12][0] = evo.blang.getIPC(22);
		Cut_Front[12][1] = tools[pen];
	
		Cut_Back[5][0] = evo.blang.getIPC(15);
		Cut_Back[5][1] = tools[kiss_cut];
		Cut_Back[4][0] = evo.blang.getIPC(16);
		Cut_Back[4][1] = tools[kiss_cut];
		Cut_Back[6][0] = evo.blang.getIPC(17);
		Cut_Back[6][1] = tools[pen];
		Cut_Back[7][0] = evo.blang.getIPC(18);
		Cut_Back[7][1] = tools[pen];
		Cut_Back[8][0] = evo.blang.getIPC(19);
		Cut_Back[8][1] = tools[pen];
		Cut_Back[3][0] = evo.blang.getIPC(20);
		Cut_Back[3][1] = tools[kiss_cut];
		Cut_Back[11][0] = evo.blang.getIPC(21);
		Cut_Back[11][1] = tools[knife];
		Cut_Back[12][0] = evo.blang.getIPC(22);
		Cut_Back[12][1] = tools[pen];
		Cut_Back[14][0] = evo.blang.getIPC(23);
		Cut_Back[14][1] = tools[pen];
		Cut_Back[19][0] = evo.blang.getIPC(24);
		Cut_Back[19][1] = tools[knife];
		Cut_Back[18][0] = evo.blang.getIPC(45);
		Cut_Back[18][1] = tools[knife];
		Cut_Back[20][0] = evo.blang.getIPC(25);
		Cut_Back[20][1] = tools[drill];
		Cut_Back[21][0] = evo.blang.getIPC(26);
		Cut_Back[21][1] = tools[knife];
		Cut_Back[22][0] = evo.blang.getIPC(27);
		Cut_Back[22][1] = tools[ignore];
		Cut_Back[32][0] = evo.blang.getIPC(28);
		Cut_Back[32][1] = tools[ignore];
		Cut_Back[10][0] = evo.blang.getIPC(3);
		Cut_Back[10][1] = tools[knife];
		Cut_Back[9][0] = evo.blang.getIPC(2);
		Cut_Back[9][1] = tools[pen];
		Cut_Back[24][0] = evo.blang.getIPC(14);
		Cut_Back[24][1] = tools[knife];
		Cut_Back[13][0] = evo.blang.getIPC(6);
		Cut_Back[13][1] = tools[drill];
		
		// The patcher table uses rows 1 to 9, 13, 14, 16 and 32; row 4 takes getIPC(44), while
		// rows 5 to 9 take 32 to 36.
		PPatcher[1][0] = evo.blang.getIPC(29);
		PPatcher[1][1] = tools[knife];
		PPatcher[2][0] = evo.blang.getIPC(30);
		PPatcher[2][1] = tools[pen];
		PPatcher[3][0] = evo.blang.getIPC(31);
		PPatcher[3][1] = tools[pen];
		PPatcher[4][0] = evo.blang.getIPC(44);
		PPatcher[4][1] = tools[pen];
		PPatcher[5][0] = evo.blang.getIPC(32);
		PPatcher[5][1] = tools[pen];
		PPatcher[6][0] = evo.blang.getIPC(33);
		PPatcher[6][1] = tools[pen];
		PPatcher[7][0] = evo.blang.getIPC(34);
		PPatcher[7][1] = tools[pen];
		PPatcher[8][0] = evo.blang.getIPC(35);
		PPatcher[8][1] = tools[pen];
		PPatcher[9][0] = evo.blang.getIPC(36);
		PPatcher[9][1] = tools[pen];
		PPatcher[13][0] = evo.blang.getIPC(37);
		PPatcher[13][1] = tools[drill];
		PPatcher[14][0] = evo.blang.getIPC(38);
		PPatcher[14][1] = tools[knife];
		PPatcher[16][0] = evo.blang.getIPC(39);
		PPatcher[16][1] = tools[bevel];
		PPatcher[32][0] = evo.blang.getIPC(40);
		PPatcher[32][1] = tools[ignore];
	}
	
}

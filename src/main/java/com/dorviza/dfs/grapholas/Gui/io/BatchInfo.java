/*
 * Unpacks a positional Object array into named job fields: index 0 si, 1 rpm, 2 adv, 3 size, 4
 * focus, 5 power, 6 height, 7 to 9 workflow, plane id and options, 10 attrcnt.
 */
package com.dorviza.dfs.grapholas.Gui.io;

public class BatchInfo {

    public double size;
    public double rpm;
    public double focus;
    public double adv;
    public double power;
    public double height;
    public int si;
    public SubImageInfo[] images = null;
    public int workflow;
    public int par_plane_id;
    public int par_opts;

    public int attrcnt;

    public BatchInfo(Object[] o) {
    	for (int n=0;n<o.length;n++){
    		Object obj=o[n];
    		// A null entry leaves its field at its default, and indices above 10 are ignored; a
    		// wrong wrapper type throws ClassCastException.
    		if (obj==null)continue;
    		switch(n){
    		case 0:si=((Integer)obj).intValue();break;
    		case 1:rpm =((Double)obj).doubleValue();break;
    		case 2:adv =((Double)obj).doubleValue();break;
    		case 3:size =((Double)obj).doubleValue();break;
    		case 4:focus =((Double)obj).doubleValue();break;
    		case 5:power =((Double)obj).doubleValue();break;
    		case 6:height =((Double)obj).doubleValue();break;
    		case 7:workflow =((Integer)obj).intValue();break;
    		case 8:par_plane_id =((Integer)obj).intValue();break;
    		case 9:par_opts =((Integer)obj).intValue();break;
    		case 10:attrcnt =((Integer)obj).intValue();
    			// Allocates images with attrcnt slots, all still null; with zero or less, images
    			// stays null.
    			if (attrcnt>0){
    				images = new SubImageInfo[attrcnt];
    			}break;
    		}
    	}
    }
}

/*
 * Holds one preset drum: its name, sizes, clamp text, offsets and type, plus up to three speed
 * tables (drum, partial closed, partial open) of SpeedEntry points. Each point has a thickness as
 * x, a speed as y, and a tape-flag string. Lookups first pick the group of entries for a plate
 * thickness with getIndexByThickness. getSafeSpeed, getTapeFlags, getSpeedByPlate and
 * hasNoTapeInfo then pick a speed, a flag string or a yes/no from that group. The tables are
 * filled one entry at a time by addSpeedEntry, and the lookups give sensible results only when
 * entries arrive sorted by thickness.
 */
package com.dorviza.dfs.grapholas.Com;

import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.util.Vector;

/**
 * One preset drum size with its speed tables (drum, partial closed, partial open).
 * values: name, xsize, ysize, real_ysize
 */

public class DrumEntry {
	/**
	 * Type bits. VACUUMDRUM, MAGNETICDRUM, SLEEVE and PREMOUNT have the same values as
	 * DRUMF_VACUUM, DRUMF_MAGNET, DRUMF_SLEEVE and DRUMF_PREMOUNT in Drumtypes. USEBOD and
	 * USEAUTOOFFSET share bits 7 and 8 with DRUMF_USE_OFFSET and DRUMF_USE_AUTOPOS.
	 */
	public static final int VACUUMDRUM    = 1 << 0;
	public static final int SLEEVE        = 1 << 2;
	public static final int MAGNETICDRUM  = 1 << 1;
	public static final int PREMOUNT   		= 1 << 6;
	public static final int USEBOD     		= 1 << 7;
	public static final int USEAUTOOFFSET =1 << 8;
	public static final String USERCIRUMFERENCE = "CircumferenceEntry";
	
	/**
	 * Table selectors: any value other than PARTCC or PARTCO reads and writes the DRUM table.
	 */
	public static final int DRUM = 0;
	public static final int PARTCC = 1;
	public static final int PARTCO = 2;

	String name, clamp;
	double xsize, ysize, real_ysize;
	/**
	 * circumference stays -1 until setCircumference is called.
	 */
	double circumference=-1, offset=0;
	double autoOffset=0;
	private int drumType = DRUM;
	int id = 0;
	
	/**
	 * Each table is null until its first addSpeedEntry. Scans stop at the first entry thicker than
	 * the request, so entries must be appended in ascending thickness, and ascending speed within
	 * one thickness for getTapeFlags.
	 */
	Vector<SpeedEntry> maxspeeds, maxspeeds_cc, maxspeeds_co; // drum, partial closed, partial open
	
	public DrumEntry (String n, double v, double v1, double v2)
	{
		name = n;
		xsize = v;
		// A negative ysize is only reported on the console; it is still stored.
		if (v1 < 0) {
			System.out.println ("Error!");
		}
		ysize = v1;
		real_ysize = v2;
		resetSpeedEntrys ();
	}
	
	
	public void setDrumType (int t){
		drumType = t;
	}
	
	
	public int getDrumType (){
		return drumType;
	}
	
	
	public void setClamp (String clamp){
		this.clamp = clamp;
	}
	
	
	public String getClamp (){
		return clamp;
	}
	
	
	public boolean isClamp ()
	{
		// Traced cases: "EC1" gives true, "ec3" gives false, "None" gives false, "" matches
		// neither prefix and stays true, and null gives false.
		boolean is = true; // default for empty text = clamp
		
		if (clamp != null)
		{
			String t = clamp.toLowerCase();
			if(  t.startsWith("ec"))
				is = !t.equalsIgnoreCase("ec3");
			else if ( t.startsWith("no"))
				is = false;
		}
		else
			is = false;
		
		System.out.println("Clamp=" + clamp + " isClamp=" + is);
		return is;
	}
	
	
	public void  resetSpeedEntrys (){
		maxspeeds = null;
		maxspeeds_cc = null;
		maxspeeds_co = null;		
	}
	

	public Vector<SpeedEntry> getSpeedtable (int who)
	{
		if (who == PARTCC)
			return maxspeeds_cc;
		else if (who == PARTCO)
			return maxspeeds_co;
		return maxspeeds;
	}
	

	private void setSpeedtable (Vector<SpeedEntry> se, int who){
		if (who == PARTCC)
			maxspeeds_cc = se;
		else if (who == PARTCO)
			maxspeeds_co = se;
		else
			maxspeeds = se;
	}
	
	
	public int getSpeedSize (int who)
	{
		Vector<SpeedEntry> se = getSpeedtable (who);
		int ret = 0;
		if (se != null)
			ret = se.size();
		return ret;
	}

	
	public void addSpeedEntry (int who, double thickness, double speed, String flag){
		Vector<SpeedEntry> se = getSpeedtable (who);
		if (se == null)
			se = new Vector<SpeedEntry> ();
        SpeedEntry p = new SpeedEntry (thickness, speed, flag);
        se.addElement(p);
        setSpeedtable (se, who);
	}

	
	/*
	 * returns the speed of the first entry without tape flag for the given thickness, 0 if there is none
	 */
	public double getSafeSpeed (int who, double thickness, double speed){
		double res = 0;
		Vector<SpeedEntry> se = getSpeedtable (who);
		// The filter only shortens the scan. The returned group still holds every entry of that
		// thickness, flagged or not, so the loop skips flagged ones. The result is 0 when nothing
		// matches or every entry in the group is flagged.
		int[]index = getIndexByThickness (who, thickness, true); // only entries without tape flag
		
		if( index != null){
			int q = -1; // indicates not found yet.
			for(int n =0; n < index.length; n++){ // try to find first suitable entry
				SpeedEntry p = 	se.elementAt(index[n]);
				if(!p.hasValidTapeFlag()){
					q = n;
					break;
				}					
			}
			if(q>=0){
				SpeedEntry p = 	se.elementAt(index[q]);
				res = p.getY();				
			}
		}
		return res;
	}
	
	
	/*
	 * if no flag is available for required speed, returns max. flag available. 
	 */
	public String getTapeFlags (int who, double thickness, double speed){
		String res = null;
		Vector<SpeedEntry> se = getSpeedtable (who);
		System.out.println ("DrumEntry.getTapeFlags()th="+thickness+" speed="+speed);
		int[]index = getIndexByThickness(who, thickness, false); // get all SpeedEntry's for that thickness. No ignores
		System.out.println ("DrumEntry.getTapeFlags() index.length="+(index == null ? 0 : index.length));
		if (index != null){ // find entry with nearest greater speed
			// The first entry whose speed is at least the request wins. Example: group speeds 100,
			// 200 and 300; a request of 150 picks 200, and 400 keeps the default, 300. The result
			// is null when no thickness matches.
			int q = index.length -1; // default = last = max(speeds)
			for(int n =0; n < index.length; n++){
				SpeedEntry p = 	se.elementAt(index[n]);
				System.out.println ("Try this speed:" + p.getY());
				if(speed <= p.getY()){
					q = n;
					System.out.println ("speed found at index = " + q);
					break;
				}					
			}
			SpeedEntry p = 	se.elementAt(index[q]);
			res = p.getFlags();
		}
		System.out.println("Result flags=" + res);
		return res;
	}
	
	
	/*
	 * returns the speed of the last entry that fits to the plate thickness,
	 * or of the last entry of the table if none fits.
	 */
	public double getSpeedByPlate (int who, double thickness) throws Exception{
		double res = -1;
		Vector<SpeedEntry> se = getSpeedtable (who);
		// An empty or null table throws. With entries (1.0,100), (2.0,150) and (2.0,180),
		// thickness 2.5 gives 180 (last of its group), and thickness 0.5 has no group and falls
		// back to the table's last entry, also 180.
		if(se != null &&  se.size() >0 ){
			int[]ind = getIndexByThickness(who, thickness, false);
			SpeedEntry p = null;
			if(ind == null)
				p = se.elementAt(se.size()-1); // no matching thickness ==> last entry
			else {
				int index = ind[ind.length-1]; // last entry for that thickness
				p = se.elementAt(index);
			}
			res = p.getY();
		} else
			throw new Exception("No plate-speeds defined !");
			
		return res;
	}
	
	
	//===== check the tapeinfo
	/*
	 * checks if all SpeedEntries at "thickness" carry TapeFlags information
	 */
	public boolean hasNoTapeInfo (int who, double thickness)
	{
		String type = "";
		switch(who)
		{
		case DRUM: 
			type = "Drum";
			break;
			case PARTCC: 
				type = "Partial, closed";
				break;
				case PARTCO: 
					type = "Partial, open";
					break;
					default: break;
		}
		Vector<SpeedEntry> se = getSpeedtable (who);
		int[]index = getIndexByThickness (who, thickness, false);
		
		boolean res = false;
		
		// No matching group gives false; otherwise the result is true only when no entry in the
		// group lacks a valid tape flag.
		if (index != null){ 
			int fcnt = 0; // count of entries without flag
			for(int n =0; n < index.length; n++){
				SpeedEntry p = 	se.elementAt(index[n]);
				if(!p.hasValidTapeFlag())
					fcnt++;						
			}
			if (fcnt==0)
				res = true;
		}		
		System.out.println ("DrumEntry.hasNoTapeInfo() who=" +type+ " thickness=" + thickness + " hasNoType="+res);
		return res;
	}

		
	public int[] getIndexByThickness (int who, double th, boolean onlyEntrysWithoutTapeInfo) 
	{
		int[] index = null;
	    Vector<SpeedEntry> se = getSpeedtable (who);
	    int ind = -1;
	    // Assumes the table for who exists. Example: (1.0,100), (1.0,200), (2.0,150), (3.0,100)
	    // with th=2.5 stops at 3.0 and leaves ind=2. With the filter on, the first flagged entry
	    // also ends the scan.
	    for(int n = 0; n < se.size(); n++){
            	SpeedEntry p = se.elementAt(n);
            	boolean valid = true;
            	if(onlyEntrysWithoutTapeInfo) //we allow filter to add only entry's where there is no valid tapeflagstring
            		valid = !p.hasValidTapeFlag(); 
            		if(valid && (p.getX() <= th))
            			ind = n;
            		else
            			break;
	    }
	    
	    // ind stays -1 when the first entry is already thicker than th, or is flagged under the
	    // filter; the result is then null.
	    if(ind<0) //just for case that smallest entry is also bigger then given thickness (th)
	    	return index;
	            
	    Vector v = new Vector ();                
        DPoint p = se.elementAt(ind);
        // Collects every index whose thickness equals that of entry ind, across the whole table
        // and without the tape filter; in the example above this gives [2].
        for (int n=0; n < se.size(); n++)
        {
            DPoint pn = se.elementAt(n);
            if (p.getX().doubleValue() == pn.getX().doubleValue())
              v.addElement(new Integer (n));
        }
        if (v.size() > 0)
        {
            index = new int[v.size()];
            for (int n=0;n < v.size(); n++)
                index[n] = ((Integer )v.elementAt (n)).intValue();
        }
        return index;
	}




	public String toString (){
		return name;
	}

	
	public String printItem (){
		return name+"="+xsize+":"+ysize+":"+real_ysize;
	}

	
	public String getName (){
		return name;
	}
	
	
	public void setName (String n){
		name = n;
	}
	
	
	public double getXsize (){
		return xsize;
	}
	
	
	public void setXsize (double v){
		xsize = v;
	}
	
	
	public double getYsize (){
		return ysize;
	}


	public void setYsize (double v){
		ysize = v;
	}



	public double getRealYsize (){
		return real_ysize;
	}



	public void setRealYsize (double v){
		real_ysize = v;
	}

	
	
	public double getCircumference (){
		return circumference;
	}
	
	
	public double getOffset (){
		return offset;
	}

	
	public double getAutoOffset (){
		return autoOffset;
	}
	
	
	public void setCircumference (double v){
		circumference = v;
	}
	
	
	public void setOffset (double v){
		offset = v;
	}
	
	
	public void setAutoOffset (double v){
		autoOffset = v;
	}
	
	
	public void setId (int id){
		this.id = id;
	}
	
	
	public int getId (){
		return id;
	}
	
	
	public SpeedEntry getSpeedEntry (double t, double s, String flag) {
		return new SpeedEntry (t, s, flag);
	}
	
	
	public DrumEntry cloneDrumEntry ()
	{
		DrumEntry res = new DrumEntry (name, xsize, ysize, real_ysize);
		res.circumference = circumference;
		res.offset = offset;
		res.autoOffset = autoOffset;
		res.drumType = drumType;
		res.clamp = clamp;
		res.id = id;
		// The vectors are new, but they hold the same SpeedEntry objects as this entry. maxspeeds
		// must be non-null here, while the two partial tables are copied only when present.
		res.maxspeeds = new Vector<SpeedEntry> ();
		for (int n = 0; n < maxspeeds.size(); n++)
			res.maxspeeds.addElement (maxspeeds.elementAt(n));
		
		// special treatment of partial orders if exist
		if (maxspeeds_cc != null){
			res.maxspeeds_cc = new Vector<SpeedEntry> ();
			for (int n = 0; n < maxspeeds_cc.size(); n++)
				res.maxspeeds_cc.addElement (maxspeeds_cc.elementAt(n));
		}
		
		if (maxspeeds_co != null){
			res.maxspeeds_co = new Vector<SpeedEntry> ();
			for (int n = 0; n < maxspeeds_co.size(); n++)
				res.maxspeeds_co.addElement (maxspeeds_co.elementAt(n));
		}		
		return res;
	}
	
	
	public static String translateType (int type)
	{
		String t = "";
		// Only one base type is named, checked in the order vacuum, sleeve, magnetic. Example:
		// 1|64=65 gives "Vacuum Drum, Premount". Without a base bit the text starts with ", ".
		// USEAUTOOFFSET is never named.
		if ((type & VACUUMDRUM) > 0)
			t += "Vacuum Drum";
	 	else if ((type & SLEEVE) > 0) 
			t += "Sleeve";
	 	else if ((type & MAGNETICDRUM) > 0)
			t += "Magnetic Drum";
	 	
	 	
	 	if ((type & PREMOUNT) > 0)
			t += ", Premount";
		if ((type & USEBOD) > 0)
			t += ", Use BOD";
		return t;
	}
}

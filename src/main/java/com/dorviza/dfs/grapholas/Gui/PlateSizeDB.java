package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Components.MyComboBox;
import com.dorviza.dfs.grapholas.Gui.Models.PSElement;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2DD;

import java.awt.Point;
import java.io.File;
import java.util.Vector;

/**
 *  This class governs the plateSize.db file in the home directory
 *
 */
public class PlateSizeDB {
    /**
     * FULL and MANUAL are both fixed indices into data and event codes for fireModelChanged. NEW
     * is the type reported by identifyEntry when nothing matches.
     */
    public static final int FULL = 0;
    public static final int MANUAL = 1;
    public static final int ADDED = 2;
    public static final int DELETED = 3;
    public static final int PARTIAL = 4;
    public static final int NEW = 5;
    EnvironmentObject evo;
    /**
     * Layout: index 0 is the full drum size, index 1 the manual size, and index 2 on are the
     * partial plates.
     */
    public Vector<PSElement> data;
    public boolean mm;
	protected Vector listenerArray = new Vector();
	DrumEntry de;

    String pathfile = null;

    public PlateSizeDB(EnvironmentObject evo, DrumEntry de) {
    	this.de = de;
    	this.evo = evo;
        pathfile = this.evo.Home + File.separator + "plateSize.db";
        // True when the configured unit is mm, in any case. It is passed to listeners with each
        // event.
        mm =  this.evo.def.unit.equalsIgnoreCase("mm") ;
        data = new Vector<PSElement>();
        Point2DD full = new Point2DD(1000.0, 1240.0);
        Point2DD manual = new Point2DD(600.0, 800.0);
        
        // Without a drum entry no file is read. Only the two default entries are set up.
        if(de!=null) {
        	init(de,FULL);
        } else {
            data.addElement(new PSElement(full, PSElement.DRUM));
            data.addElement(new PSElement(manual,
                                          PSElement.MANUAL));
        }
    }

	/**
	 * Fills the data from plateSize.db, migrating an old partialPlates.db if present
	 */
	public void init(DrumEntry de, int mode) {
		this.de = de; 
        String oldFile = evo.Home + File.separator + "partialPlates.db";
        File oldF = new File(oldFile);
        File newFile = new File(pathfile);
        Point2DD full = new Point2DD(1000.0, 1240.0);
        Point2DD manual = new Point2DD(600.0, 800.0);
        // Migration: the old partial plates go behind the two defaults, are written to
        // plateSize.db, and the old file is deleted once that save succeeds. The first branch
        // appends to data, so it expects it to start empty. The second clears data first.
        if(oldF.exists()&&!newFile.exists()) {
            //translate old partialPlates.db to the new format
            Vector<PSElement> old = getOldPartialPlates();
            data.addElement(new PSElement(full, PSElement.DRUM));
            data.addElement(new PSElement(manual,
                                          PSElement.MANUAL));
            data.addAll(old);
            if(savePartialPlates()) {
                oldF.delete();
            }
        } else if(!oldF.exists()&&!newFile.exists())  {
            data.clear();
	    data.addElement(new PSElement(full, PSElement.DRUM));
            data.addElement(new PSElement(manual,
                                            PSElement.MANUAL));
            
        } else {
        	// Reached whenever plateSize.db exists. A leftover partialPlates.db is then deleted
        	// unread.
        	oldF.delete();
           // When mode is not FULL, readPlateSizes reads data.elementAt(0). data must still hold
           // the old entries at this point.
           data = readPlateSizes(mode);
            //Check if these elements exist (since there may be a plateSize.db there
            // but without drum and manual
            if(data.size()<1)  {
                data.addElement(new PSElement(full, PSElement.DRUM));
            }
            if(data.size()<2)  {
                data.addElement(new PSElement(manual,
                                            PSElement.MANUAL));
            }
        }
	}

	/**
	 * This method registers change listeners
	 */
	public void addChangeListener(ValueChangeListener l) {
	  listenerArray.addElement(l);
	}

	/**
	 * Each listener gets its own event. misc carries the code (FULL, MANUAL, ADDED, DELETED) and
	 * unit carries the mm flag.
	 */
	public void fireModelChanged(int m) {
           ValueChangeListener l;
	   ValueChangeEvent ev;
	   for (int i=0; i < listenerArray.size(); i++ ) {
	     l = (ValueChangeListener)listenerArray.elementAt(i);
	     ev = new ValueChangeEvent(this);
	     ev.misc = m;
	     ev.unit = mm;
	     l.valueChanged(ev);
	   }
	      
	}

	public Point2DD getFullPlateSize() {
	    Point2DD p = data.elementAt(FULL);
	    return new Point2DD(p.getX().doubleValue(), p.getY().doubleValue());
	}

	public void setFullPlateSize(Point2DD p) {
	    data.setElementAt(new PSElement(p, PSElement.DRUM), FULL);
        fireModelChanged(FULL);
	}

	public Point2DD getManualPlateSize() {
	    Point2DD res = null;
	    // Returns null instead of throwing when data has fewer than two entries.
	    try {
		Point2DD p = data.elementAt(MANUAL);
		res = new Point2DD(p.getX().doubleValue(), p.getY().doubleValue());
	    } catch(Exception e) {}
	    return res;
	}

	public void setManualPlateSize(Point2DD p) {
	    // A size with a side of 0 or less is ignored and fires no event.
	    if(p!=null && p.getX().doubleValue() > 0
	       && p.getY().doubleValue() > 0) {
		try {
		    data.setElementAt(new PSElement(p, PSElement.MANUAL), MANUAL);
		} catch(Exception e) {}
        fireModelChanged(MANUAL);
	    }
	}

	public Point2DD getPartialPlate(int n) {
	    // n counts partial plates only, so n = 0 reads data index 2.
	    Point2DD p = data.elementAt(n+2);
	    return new Point2DD(p.getX().doubleValue(), p.getY().doubleValue());
	}

	public void addPartialPlate(Point2DD p) {
	    data.addElement(new PSElement(p, PSElement.DATABASE));
	    // The file is saved before listeners are told.
	    savePartialPlates();
        fireModelChanged(ADDED);
	}

	public void deletePartialPlate(int n) {
		// n is a raw index into data, not offset by 2 like getPartialPlate. Nothing is saved here.
		data.removeElementAt(n);
		fireModelChanged(DELETED);
	}

	public int getCutomPlateSize() {
	    // The number of partial plates: the entries after the drum and manual sizes.
	    return data.size()-2;
	}

	/**
	 * Looks for an entry of the given type matching p within a tolerance.
	 * Returns (type, index) of the match, or (5, -1) if none is found.
	 */
	public Point identifyEntry(Point2DD p, int type) {
		double tolerance = 0.01;
		// The default (5, -1) means (NEW, no index). The search starts at 1, so the full drum size
		// is never matched. Both the size within 0.01 and the type must agree.
		Point pt= new Point(NEW,-1);
		int n;
		for(n = 1; n < data.size(); n++) {
			PSElement t = data.elementAt(n);
			if(t.equals(p, tolerance) && type==t.type) {
				pt.x = t.type;
				pt.y = n;
				break;
			}
		}
		return pt;
	}

	/**
	 * Checks whether p matches one of the partial plates (entries from index 2 on)
	 */
	public boolean isInPartialPlateList(Point2DD p) {
	    double tolerance = 0.01;
	    boolean b = false;

	    int n;
	    for(n = 2; n < data.size(); n++) {
		Point2DD t = data.elementAt(n);
		if(t.equals(p, tolerance)) {
		    b = true;
		    break;
		}
	    }
	    return b;
	}

	/**
	 * This reads the plateSize.db file and return all lines as Points
	 */
	private Vector<PSElement> readPlateSizes(int mode) {
		Vector<String> raw = Utils.readTextFile(pathfile, null, true);
	        Vector<PSElement> res = new Vector<PSElement>();
	        DPoint def = null;
	        if(de!=null) {
	        	// This is the fallback size for an unreadable drum or manual line.
	        	def = new DPoint(de.getXsize(), de.getYsize());
	        } else {
	        	def = new DPoint(666.6, 555.5);
	        }
	        	
	        if(raw!=null) {
	            for(int n = 0; n < raw.size(); n++) {
	                Point2DD p = MyComboBox.getPPValue(raw.elementAt(n),
	                        true);
	                int type = PSElement.DATABASE;
	                // Types follow line position: line 0 is the drum, line 1 manual, and the rest
	                // are database entries.
	                if(n == 0) {
	                    type = PSElement.DRUM;
	                } else if(n == 1) {
	                    type = PSElement.MANUAL;
	                }
	                if(p != null) {
	                    if(n == 0) {// drum size from the file only in FULL mode, otherwise keep the current one
	                    		if(mode==FULL) {
	                    		res.addElement(new PSElement(p, type));
	                    		} else {
	                    			res.addElement(data.elementAt(FULL));
	                    		}
	                    } else {
	                        res.addElement(new PSElement(p, type));
	                    }
	                } else {//error fallback
	                    // Keeps the first two positions filled. Unreadable lines after them are
	                    // dropped.
	                    if(n == 0 || n ==1 ) {//always add the drum|manual coordinates from the default size
	                        p = new Point2DD(def.getX().doubleValue(),def.getY().doubleValue());
	                        res.addElement(new PSElement(p, type));
	                    }
	                }
	            }
	        }
	        return res;
	    }

	public boolean savePartialPlates() {
		if(!data.isEmpty()) {
			Vector<String> raw = new Vector<String>();
			for (Point2DD p : data) {
				// Every entry is written, drum and manual included, except those with a side of 0
				// or less.
				if(p!=null && p.getX().doubleValue() > 0
				&& p.getY().doubleValue() > 0) {
					raw.addElement(MyComboBox.getPPString(p));
				}
			}
			return Utils.save(pathfile, null, raw);
		} else {
			return false;
		}
	}
	
	public Vector<PSElement> getOldPartialPlates() {
        String pathfile = evo.Home + File.separator + "partialPlates.db";
        boolean mm =  evo.def.unit.equalsIgnoreCase("mm") ;
        // Side effect: sets the environment's unitChange flag from the unit setting.
        evo.unitChange=mm;
		Vector<String> raw = Utils.readTextFile(pathfile,null, true);
		Vector<PSElement> res = new Vector<PSElement>();
	    if(raw!=null) {
            for(int n = 0; n < raw.size(); n++) {
                Point2DD p = MyComboBox.getPPValue(raw.elementAt(n),
                        true);
                if(p != null) {
                    res.addElement(new PSElement(p, PSElement.DATABASE));
                } 
            }
		}
	    return res;
	}

}

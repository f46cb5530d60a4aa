package com.dorviza.dfs.grapholas.Models;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.util.Calendar;

/**
 *  This class is a model to hold all the necessary data for the display of maintenance
 */
public class MaintenanceObject implements Cloneable{
    /**
     * Unit type codes, as returned by identifyUnit; -1 means an unknown unit.
     */
    public static final int SYSTEM =0;
    public static final int LASER =1;
    public static final int UV =2;
    /// level status
    public static final int NORMAL    =0; //no maintenance
    public static final int NEEDED    =1;
    public static final int IMMINENT  =2;
    public static final int DUE       =3;

    public int type			= SYSTEM;		//see above
    /**
     * Bit 0 marks the maintenance as enabled, see isEnabled.
     */
    public int flags				=0;
    public int level		    	= NORMAL;    //see above
    public String lastMaintenance = "";
    public String level1ReachedOn = "";
    public String level2ReachedOn = "";
    public String level3ReachedOn = "";
    public int upTimeOfDevice	    = 0;//the uptime of the device in seconds
    public int overDueTime	        = 0;//the overdue time when a maintenance is grace period in seconds
    public int overDueUpTime	    = 0;//the overdue uptime when a maintenance is grace period in seconds
    public int level1OnInterval		= 0;
    public int level2OnInterval		= 0;
    public int level3OnInterval		= 0;
    public int level1Duration		= 0;
    public int level2Duration		= 0;
    public int level3Duration		= 0;

    //the constructor
    public MaintenanceObject(int type){
        this.type=type;
        level=NORMAL;
    }

    /**
     * Positions: 0 unit name, 1 uptime, 2 level, 3 "overDueUpTime/overDueTime", 6 last
     * maintenance, 7 to 9 three comma-separated values for levels 1 to 3, 10 flags. 4 and 5 are
     * not read; the array needs at least 11 entries and a null entry keeps the default.
     */
    public MaintenanceObject(Object[] values) {
        type=-1;
        if (values[0]!=null) type=identifyUnit((String)values[0]);    //device
        // Integer entries are expected; any other type throws ClassCastException.
        if (values[1]!=null) upTimeOfDevice=(int)values[1];  //up time in seconds to last maintenance
        if (values[2]!=null) level=(int)values[2];  //level
        if (values[3]!=null){
            String[] splitVals = Utils.getSeparatedValuesS((String)values[3], '/');    //interval is saved as overdue uptime/overdue time
            // With fewer than two parts both overdue values stay 0.
            if (splitVals!=null && splitVals.length>1) {
                overDueUpTime=Converter.getInt(splitVals[0],0);
                overDueTime=Converter.getInt(splitVals[1],0);
            }
        }
        if(values[6]!=null) lastMaintenance=(String)values[6];  // last maintenance date
        if(values[7]!=null){ //each level reached on date
            String[] splitVals = Utils.getSeparatedValuesS((String)values[7], ',');
            // Fewer than three parts leaves all three dates empty; extra parts are ignored.
            if (splitVals!=null && splitVals.length>2) {
                level1ReachedOn=splitVals[0];
                level2ReachedOn=splitVals[1];
                level3ReachedOn=splitVals[2];
            }
        }
        if(values[8]!=null){    //each level on interval
            String[] splitVals = Utils.getSeparatedValuesS((String)values[8], ',');
            if (splitVals!=null && splitVals.length>2) {
                level1OnInterval=Converter.getInt(splitVals[0],0);
                level2OnInterval=Converter.getInt(splitVals[1],0);
                level3OnInterval=Converter.getInt(splitVals[2],0);
            }
        }
        if(values[9]!=null){//each level interval duration
            String[] splitVals = Utils.getSeparatedValuesS((String)values[9], ',');
            if (splitVals!=null && splitVals.length>2) {
                level1Duration=Converter.getInt(splitVals[0],0);
                level2Duration=Converter.getInt(splitVals[1],0);
                level3Duration=Converter.getInt(splitVals[2],0);
            }
        }
        if(values[10]!=null) flags =(int)values[10];

    }

    public boolean isEnabled(){
        return (flags &0x01)>0;
    }
    public void setLevel(int level){
        this.level=level;
    }
    /**
     * Copies every field except type.
     */
    public void setValues(MaintenanceObject mo){
        this.upTimeOfDevice=mo.upTimeOfDevice;
        this.overDueTime=mo.overDueTime;
        this.overDueUpTime=mo.overDueUpTime;
        this.level=mo.level;
        this.lastMaintenance=mo.lastMaintenance;
        this.level1ReachedOn=mo.level1ReachedOn;
        this.level2ReachedOn=mo.level2ReachedOn;
        this.level3ReachedOn=mo.level3ReachedOn;
        this.level1OnInterval=mo.level1OnInterval;
        this.level2OnInterval=mo.level2OnInterval;
        this.level3OnInterval=mo.level3OnInterval;
        this.level1Duration=mo.level1Duration;
        this.level2Duration=mo.level2Duration;
        this.level3Duration=mo.level3Duration;
        this.flags =mo.flags;
    }

    //   <!ENUM type="unit">
    //        <!VAL member="System"/>
    //        <!VAL member="Laser"/>
    //        <!VAL member="UV"/>
    //    </!ENUM>
    public static int identifyUnit(String who){
        // Case-insensitive; a null name throws NullPointerException.
        int r=-1;
        if (who.equalsIgnoreCase("System")) r=SYSTEM;
        else if (who.equalsIgnoreCase("Laser")) r=LASER;
        else if (who.equalsIgnoreCase("UV")) r=UV;
        return r;
    }
    public static String getTypeName(int type){
        // Any other code, including -1, gives "Unknown".
        String r="Unknown";
        switch (type){
            case SYSTEM :
                r="System";
                break;
            case LASER :
                r="Laser";
                break;
            case UV :
                r="UV";
                break;
        }
        return r;
    }

    //get hours of next maintenance
    public static int getHours(int sec){
        double d=sec/3600.0; //get hours
        d+=1; //rounded up
        if (d<=1) d=0;
        return (int)(d);
    }
    //get days of next maintenance
    public static int getDays(int sec){
        double d=sec/3600.0/24; //get days
        d+=1; //rounded up
        if (d<=1) d=0;
        return (int)(d);
    }
    /**
     * Seconds since the epoch, or 0 if the date cannot be converted; the int cast wraps past
     * Integer.MAX_VALUE seconds.
     */
    public static int getDateInSeconds(String date){
        try {
            Calendar cal = Utils.toCalendar(date);
            return (int)(cal.getTimeInMillis() / 1000L);
        }catch (Exception e){
            return 0;
        }
    }
    /**
     * Shallow copy; all fields are primitives or immutable Strings, so the copy is independent.
     */
    public MaintenanceObject clone() throws CloneNotSupportedException{
        return (MaintenanceObject)super.clone();
    }
}

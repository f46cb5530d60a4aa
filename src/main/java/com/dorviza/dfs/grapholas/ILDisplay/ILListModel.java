/*
 * Decodes interlock bitmasks into ILEntry items: each set bit in a mask adds the name at that
 * bit's index from the matching table. SetList clears the model first, then adds motion-control,
 * limit, per-laser and per-UV entries in that order.
 */
package com.dorviza.dfs.grapholas.ILDisplay;

import javax.swing.DefaultListModel;

/**
 * the Model for the Interlock list 
 *This Model generates the list of problems from the numbers of the interlock bitmasks
 *@see ILList
 *@see ILEntry
 */


public class ILListModel extends DefaultListModel 
{
    public void SetList(int mctl, int mctl_limits, int[] laser, int[] uv)
    {
        this.clear();

        // Only the low 20 and 12 bits are read, and these entries get unit -1.
        Fill(saMctl, mctl, 20, -1);
        Fill(saMctl_limits, mctl_limits, 12, -1);
        // laser must not be null, while uv may be. Each array element is decoded with its index as
        // the unit; for example, laser[1]=5 sets bits 0 and 2 and adds CLAS_FAULT and CLAS_TEMP
        // for unit 1.
        for(int i=0;i<laser.length;i++){
        	Fill(saLaser, laser[i], 15, i);
        }
        if(uv !=null){
        	for(int i=0;i<uv.length;i++){
        		Fill(saUV, uv[i], saUV.length, i);
        	}
        }
    }

    /**
     * Bits from size upward are ignored, so size must not exceed names.length.
     */
    private void Fill(String[] names, int mask, int size, int unit)
    {
        for(int i=0;i<size;i++)
        {
          if(isBitSet(mask,i))
          {
            addElement(new ILEntry(names[i],unit));
          }
        }
    }

    /**
     * Shifts 1 left by bit and masks val with it; for example, val 6 and bit 1 give 6 & 2 = 2, so
     * the result is true.
     */
    boolean isBitSet(int val,int bit)
    {
	    int test_val=1;
        test_val <<= bit;
		if((val & test_val) == 0) {
			return false;
		} 
        else
        {
			return true;
		}
    }

    private String[] saMctl = {"CLOCK_ECHILLER", "CLOCK_EAIR", "CLOCK_EEXTRACT", "CLOCK_ECOVER", "CLOCK_EVACUUM", "CLOCK_EMOTOR",
            "CLOCK_EPLL", "CLOCK_ELASER", "CLOCK_ESAFETY", "CLOCK_ESERVICE", "CLOCK_EVACUUMPUMP", "CLOCK_EOPTICS",
            "CLOCK_EMODULEVETO", "CLOCK_EFLOW", "CLOCK_RSV_14", "CLOCK_RSV_15", "CLOCK_RSV_16", "CLOCK_EROTATION",
            "CLOCK_ECOVERLOCK", "CLOCK_ESHUTTER"};
    private String[] saMctl_limits = {"CLIM_FOCUS_MIN", "CLIM_FOCUS_MAX", "CLIM_GRAV_MIN", "CLIM_GRAV_MAX", "CLIM_SCAN_MAX",
            "CLIM_SCAN_MIN", "CLIM_LIGHTBARRIER", "CLIM_VARMAX", "CLIM_AX4_MAX", "CLIM_AX4_MIN", "CLIM_AX3_MAX", "CLIM_AX3_MIN"};
    private String[] saLaser={"CLAS_FAULT", "CLAS_FLOW", "CLAS_TEMP", "CLAS_COVER", "CLAS_BEAMDUMP", "CLAS_DUTYLIMIT",
            "CLAS_VSWRLIMIT", "CLAS_BACKREF", "CLAS_DISABLED",  "CLAS_EOL", "CLAS_PWRLIMIT",  "CLAS_SHUTTER",
            "CLAS_AOMTEMP", "CLAS_AOMFLOW",  "CLAS_CHILLER"};
    private String[] saUV={"UV_COOLDOWN", "UV_COVERLOCK", "UV_FOCUSSERVO", "UV_NOTREADY", "UV_NOTEXPOSING", "UV_CHILLER",
            "UV_OVERHEAT", "UV_POWERSUPPLY", "UV_SENSOR", "UV_HEXLEVEL", "UV_HEXOVERHEAT", "UV_HEXFLOW",
            "UV_UVFOCUS", "UV_TRIGGERWAIT", "UV_SERVO", "UV_SERVOPOS", "UV_CURTAIN"};
}

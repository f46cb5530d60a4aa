/*
 * Holds the refresh interval in milliseconds for each update priority, with a set of defaults, and
 * maps a priority to its interval for the model updater. Both constructors set enable to true.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.util;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmModelDataUpdatePrio;

public class UdmClientModelUpdaterSets extends LogBase
{
	/**
	 * The updater compares against these values through getUpdateMSForType. LOW here is 300000 ms,
	 * while UdmModelDataUpdatePrio lists 120000 for LOWPRIO, and this class does not consult that
	 * enum value.
	 */
	private static final int  DEFAULTSTATIC=1800000;  //30Min
	private static final int DEFAULTLOW=300000; //5Min;
	private static final int DEFAULTMID=30000; //30s
	private static final int DEFAULTHIGH=5000; //5s
	
	private int intervalHigh;
	private int intervalMid;
	private int intervalLow;
	private int intervalStatic;
	private boolean enable;
	
	/**
	 * Values are not checked. An interval of 0 makes every defined elapsed time count as outdated,
	 * because the updater compares with >=.
	 */
	public UdmClientModelUpdaterSets(int intervalHigh, int intervalMid, int intervalLow, int intervalStatic)
	{
		this.intervalHigh = intervalHigh;
		this.intervalMid = intervalMid;
		this.intervalLow = intervalLow;
		this.intervalStatic = intervalStatic;
		setEnable(true);
	}

	public UdmClientModelUpdaterSets()
	{
		this.intervalHigh = DEFAULTHIGH;
		this.intervalMid = DEFAULTMID;
		this.intervalLow = DEFAULTLOW;
		this.intervalStatic = DEFAULTSTATIC;
		setEnable(true);
	}
	
	public int getUpdateMSForType(UdmModelDataUpdatePrio type)
	{
		switch (type)
		{
		case HIGHPRIO:
			return intervalHigh;
		case LOWPRIO:
			return intervalLow;
		case MIDPRIO:
			return intervalMid;
		case STATIC:
			return intervalStatic;
		// Reached only if UdmModelDataUpdatePrio gains a constant not handled above; it then logs
		// and falls back to the high-priority interval. A null type throws NullPointerException at
		// the switch.
		default:
			logERROR("Unknown "+type.getClass().getSimpleName()+" value:"+type);
			return intervalHigh;
		}
		
	}

	public int getIntervalHigh()
	{
		return intervalHigh;
	}

	public void setIntervalHigh(int intervalHigh)
	{
		this.intervalHigh = intervalHigh;
	}

	public int getIntervalMid()
	{
		return intervalMid;
	}

	public void setIntervalMid(int intervalMid)
	{
		this.intervalMid = intervalMid;
	}

	public int getIntervalLow()
	{
		return intervalLow;
	}

	public void setIntervalLow(int intervalLow)
	{
		this.intervalLow = intervalLow;
	}

	public int getIntervalStatic()
	{
		return intervalStatic;
	}

	public void setIntervalStatic(int intervalStatic)
	{
		this.intervalStatic = intervalStatic;
	}

	public boolean isEnable()
	{
		return enable;
	}

	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}

	
	
	
	
}

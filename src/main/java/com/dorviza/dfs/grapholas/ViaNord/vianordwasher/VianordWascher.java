/*
 * Drives a washer over Modbus through a ModConnector and maps its registers to Washer statuses.
 * The constructor reads vianord.ini, optionally overrides the address, starts polling and clears
 * the channel register. loadPlate resolves a channel from vianord.db, marks the washer LOADING and
 * writes the channel. Status and register messages return through getWasherMessage, where
 * handleState holds LOADING until loading completes before setStatus stores the result.
 */
package com.dorviza.dfs.grapholas.ViaNord.vianordwasher;

import com.dorviza.dfs.grapholas.ViaNord.modbus.Register;
import com.dorviza.dfs.grapholas.ViaNord.modbus.RegisterList;
import com.dorviza.dfs.grapholas.ViaNord.washer.Washer;
import com.dorviza.dfs.grapholas.ViaNord.washer.WasherListener;
import com.dorviza.dfs.grapholas.ViaNord.washer.WasherMessage;
import com.dorviza.dfs.grapholas.ViaNord.washer.WasherMessageRegister;
import com.dorviza.dfs.grapholas.ViaNord.washer.WasherMessageStatus;
import com.dorviza.dfs.grapholas.ViaNord.washer.WasherProperties;

import java.io.File;
import java.io.IOException;

public class VianordWascher extends Washer implements WasherListener
{
	private static final String DBNAME = "vianord.db";
	private static final String ININAME = "vianord.ini";
	private final ModConnector Mod;
	private final WasherProperties Properties = new WasherProperties();
	
	public static final int REG_READY = 0;
	public static final int REG_ALARM = 1;
	public static final int REG_LOADED = 5;
	private static final int REG_ESKOREADY = 20;
	private static final int REG_ESKOERR = 21;
	public static final int REG_CHANNEL = 22;

	 public VianordWascher(File homedir, String ip) throws IOException
	 {
		 Properties.read(homedir, ININAME);
		 if (ip != null && !ip.isEmpty())
			 Properties.setAddress(ip);
		 Mod = new ModConnector(Properties);
		 Mod.addMessageListener(this);
		 Mod.start();
		 Mod.setRegister(new Register(REG_CHANNEL, 0));
	}
	@Override
	public void quit()
	{
		Mod.Halt();
	}
	@Override
	public void reset()
	{
		Mod.setRegister(new Register(REG_CHANNEL, 0));
	}
	@Override
	public void resetPlatelist()
	{
	}
	@Override
	public String[] getPlatelist()
	{
    	PlateDB Database = new PlateDB(Properties.getHomeDir().getAbsolutePath() + File.separator + DBNAME);
    	return Database.getPlatenames();
	}
	@Override
	public int loadPlate(String platename, int length, int width)
	{
		return this.loadPlate(platename, -1, length, width);
	}
	@Override
	public int loadPlate(String platename, int channel, int length, int width)
	{
		if (channel < 0)
		{
			PlateDB Database = new PlateDB(Properties.getHomeDir().getAbsolutePath() + File.separator + DBNAME);
			channel = Database.getChannel(platename);
		}
		// Negative PlateDB codes pass straight through (-1 unknown plate, -2 unreadable file, -3
		// bad channel); -4 below means the washer was not IDLE.
		if (channel < 0)
			return channel;
		if (super.getStatus() != WASHERSTATUS.IDLE)
			return -4;
		super.setStatus(WASHERSTATUS.LOADING);

		this.loadPlateProcess(channel);

		return channel;
	}
	@Override
	public void unloadingFree()
	{
	}
	/**
	 * The channel register always returns to 0 before taking the new channel, so loading channel 3
	 * writes 0 and then 3.
	 */
	private void loadPlateProcess(int channel)
	{
		Mod.setRegister(new Register(REG_CHANNEL, 0));
		Mod.setRegister(new Register(REG_CHANNEL, channel));
	}
	public void setRegister(int reg, int val)
	{
		Mod.setRegister(new Register(reg, val));
	}

	@Override
	public void getWasherMessage(WasherMessage m)
	{
		WASHERSTATUS r = null;
		if (m instanceof WasherMessageStatus)
		{
			r = ((WasherMessageStatus) m).getStatus();
		}
		else if (m instanceof WasherMessageRegister)
		{
			r = getStateFromRegister(((WasherMessageRegister) m).getRegisters());
		}
		if (r != null)
		{
			r =  handleState(r);
			super.setStatus(r);
			if (Properties.isDebug())
				System.out.println(r);
			// When enabled, the original message, whether status or registers, is forwarded to the
			// Washer's listeners, but only if it produced a status.
			if (Properties.isSendRegister())
				super.publishMessage(m);
		}
	}
	private WASHERSTATUS handleState(WASHERSTATUS state)
	{
		WASHERSTATUS r = state;

		switch (state)
		{
		// While a load is pending, plain IDLE or BUSY readings do not end LOADING; any other
		// status replaces it.
		case IDLE:
		case BUSY:
			if (super.getStatus() == WASHERSTATUS.LOADING)
				r = WASHERSTATUS.LOADING;
			break;
		case LOADINGDONE:
			if (super.getStatus() == WASHERSTATUS.LOADING)
			{
				// Completion clears the channel register before the status becomes LOADINGDONE.
				Mod.setRegister(new Register(REG_CHANNEL, 0));
			}
			break;
		default:
			break;
		}
		return r;
	}
	private WASHERSTATUS getStateFromRegister(RegisterList reg)
	{
		// Later checks override earlier ones, so alarm beats loaded, which beats ready. READY=1,
		// LOADED=1, ALARM=0 gives LOADINGDONE, and a read without registers 0, 1 or 5 gives null.
		WASHERSTATUS back = null;
		if (reg.contains(REG_READY))
		{
			if (reg.getValue(REG_READY) == 1)
				back = WASHERSTATUS.BUSY;
			else
				back = WASHERSTATUS.IDLE;
		}
		if (reg.contains(REG_LOADED))
		{
			if (reg.getValue(REG_LOADED) == 1)
				back = WASHERSTATUS.LOADINGDONE;
		}
		if (reg.contains(REG_ALARM))
		{
			if (reg.getValue(REG_ALARM) == 1)
				back = WASHERSTATUS.ERROR;
		}
		return back;
	}
}

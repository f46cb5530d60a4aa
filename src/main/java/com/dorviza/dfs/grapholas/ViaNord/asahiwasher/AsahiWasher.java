/*
 * Drives a washer over Modbus holding registers: the constructor reads the ini settings, starts a
 * ModConnector and subscribes to it, and commands go out as register writes. Each update from the
 * connector reaches getWasherMessage, is decoded into a washer status by getStateFromRegister,
 * handled in handleState and stored with setStatus. The unloaded-plate and plate-list handshakes
 * publish their own messages on the same updates. loadPlate only starts from IDLE, and the LOADING
 * status it sets lets the next BUSY update publish the loading plate ID.
 */
package com.dorviza.dfs.grapholas.ViaNord.asahiwasher;

import com.dorviza.dfs.grapholas.ViaNord.modbus.Register;
import com.dorviza.dfs.grapholas.ViaNord.modbus.RegisterList;
import com.dorviza.dfs.grapholas.ViaNord.vianordwasher.ModConnector;
import com.dorviza.dfs.grapholas.ViaNord.vianordwasher.PlateDB;
import com.dorviza.dfs.grapholas.ViaNord.washer.Washer;
import com.dorviza.dfs.grapholas.ViaNord.washer.WasherListener;
import com.dorviza.dfs.grapholas.ViaNord.washer.WasherMessage;
import com.dorviza.dfs.grapholas.ViaNord.washer.WasherMessageID;
import com.dorviza.dfs.grapholas.ViaNord.washer.WasherMessageRegister;
import com.dorviza.dfs.grapholas.ViaNord.washer.WasherMessageStatus;
import com.dorviza.dfs.grapholas.ViaNord.washer.WasherProperties;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AsahiWasher extends Washer implements WasherListener {

	private static final String DBNAME = "vianord.db";
	private static final String ININAME = "vianord.ini";

	private final ModConnector Mod;

	/**
	 * True while the BUSY register stays non-zero, so the LOADING ID message goes out once per
	 * busy phase rather than on every update.
	 */
	private boolean LoadingIDsend = false;
	private WasherProperties Properties = new WasherProperties();

	// Holding Register
	public static final int REG_BUSY = 0; // Starts Loading, Channel number in
											// Register=22
	public static final int REG_ALARM = 1; // An Alarm has occured go to manual
											// mode
	public static final int REG_PLATELIST = 2; // indicates the plates change
												// the plate list
	public static final int REG_LOADED = 5; // Plate ID
	// 6 Plate ID
	public static final int REG_UNLOADED = 10; // Unloaded Plate IDmax 8 words
												// SHORT_INT
	public static final int REG_ESKOREADY = 20; // esko ready reset Register 22.
												// Reply Register 5 loading
												// done
	public static final int REG_ESKOERR = 21; // esko Error Reread Register.
												// Reply Register 5 loading
												// done
	public static final int REG_CHANNEL = 22; // loading command 0,1-6
	public static final int REG_PLATELIST_RESET = 23; // reset plate list
														// (Register 2)
	public static final int REG_UNLOAD_OCCUPIED = 30; // Unloading occupied
														// set/reset

	public enum ASAHISTATUS {
		UNLOADED, UNLOADED_FREE, PLATELISTCHANGE, PLATELISTRESET
	}

	/**
	 * A null or empty ip keeps the address from the ini file; after start the channel register is
	 * set to 0, the same value reset and LOADINGDONE write.
	 */
	public AsahiWasher(File homedir, String ip) throws IOException {
		Properties.read(homedir, ININAME);
		if (ip != null && !ip.isEmpty())
			Properties.setAddress(ip);
		Mod = new ModConnector(Properties);
		Mod.addMessageListener(this);
		Mod.start();
		Mod.setRegister(new Register(REG_CHANNEL, 0));
	}

	public String getAddress() {
		return Properties.getAddress();
	}

	@Override
	public void quit() {
		Mod.Halt();
	}

	@Override
	public void reset() {
		Mod.setRegister(REG_CHANNEL, 0);
		Mod.setRegister(REG_LOADED, 0);
		Mod.setRegister(REG_UNLOAD_OCCUPIED, 0);
	}

	@Override
	public String[] getPlatelist() {
		PlateDB Database = new PlateDB(Properties.getHomeDir().getAbsolutePath() + File.separator + DBNAME);
		return Database.getPlatenames();
	}

	@Override
	public int loadPlate(String platename, int length, int width) {
		return loadPlate(platename, -1, length, width);
	}

	@Override
	public void unloadingFree() {
		Mod.setRegister(REG_UNLOAD_OCCUPIED, 0);
	}

	@Override
	public void resetPlatelist() {
		Mod.setRegister(REG_PLATELIST_RESET, 1);
	}

	@Override
	public int loadPlate(String platename, int channel, int length, int width) {
		if (channel < 0) {
			PlateDB Database = new PlateDB(Properties.getHomeDir().getAbsolutePath() + File.separator + DBNAME);
			channel = Database.getChannel(platename);
		}
		if (channel < 0)
			return channel; // Plate not found
		if ((super.getStatus() != Washer.WASHERSTATUS.IDLE))
			return -4; // washer not ready
		// Prepare plate for loading
		super.setStatus(Washer.WASHERSTATUS.LOADING);
		startLoadPlate(channel);
		return channel;
	}

	/**
	 * Writes 0 before the channel number, so the register passes through 0 even when the same
	 * channel is loaded twice.
	 */
	private void startLoadPlate(int Channel) {
		// reset to plate loading
		Mod.setRegister(REG_CHANNEL, 0);
		// Plate loading
		Mod.setRegister(REG_CHANNEL, Channel);
	}

	public void setRegister(int reg, int val) {
		Mod.setRegister(new Register(reg, val));
	}

	@Override
	public void getWasherMessage(WasherMessage m) {
		Washer.WASHERSTATUS r = WASHERSTATUS.UNKNOWN;
		if (m instanceof WasherMessageStatus) {
			WasherMessageStatus sm = (WasherMessageStatus) m;
			r = sm.getStatus();
		} else if (m instanceof WasherMessageRegister) {
			WasherMessageRegister mr = (WasherMessageRegister) m;
			r = getStateFromRegister(mr.getRegisters());
		}
		if (r == WASHERSTATUS.UNKNOWN)
			return;
		handleState(r);
		super.setStatus(r);
		if (Properties.isSendRegister())
			super.publishMessage(m);

	}

	/**
	 * LOADINGDONE clears the channel register and then falls through to default, which does
	 * nothing more.
	 */
	private void handleState(WASHERSTATUS newstate) {
		switch (newstate) {
		case UNKNOWN:
			Logger.getLogger(AsahiWasher.class.getName()).log(Level.INFO, "Handle unknown state");
			break;
		case LOADINGDONE:
			Mod.setRegister(new Register(REG_CHANNEL, 0));
		default:
			break;
		}
	}

	/**
	 * Later checks overwrite earlier ones, so the priority is ALARM, LOADED, CHANNEL, BUSY, else
	 * IDLE: with BUSY and LOADED both non-zero the result is LOADINGDONE. The handshake handlers
	 * run on every update, whatever the result.
	 */
	private WASHERSTATUS getStateFromRegister(RegisterList r) {
		WASHERSTATUS back = Washer.WASHERSTATUS.IDLE;
		// Washer is idle: (non of these registers is set)
		if (r.isSet(REG_BUSY)) {
			back = Washer.WASHERSTATUS.BUSY;
			// The ID published is the value held in the BUSY register.
			if (super.getStatus() == Washer.WASHERSTATUS.LOADING) {
				if (!LoadingIDsend)
					super.publishMessage(new WasherMessageID(r.getValue(REG_BUSY), WasherMessageID.LOADSTATE.LOADING));
			}
			LoadingIDsend = true;
		} else
			LoadingIDsend = false;
		if (r.isSet(REG_CHANNEL)) {
			back = Washer.WASHERSTATUS.LOADING;
		}
		if (r.isSet(REG_LOADED)) {
			back = Washer.WASHERSTATUS.LOADINGDONE;
		}
		if (r.isSet(REG_ALARM)) {
			back = Washer.WASHERSTATUS.ERROR;
		}
		// check for Plateliste reset or change
		handleUnloadingRegister(r);
		handlePlatelistRegister(r);
		return back;

	}

	/**
	 * Setting the occupied flag to 1 blocks further UNLOADED messages until unloadingFree or reset
	 * writes 0 again.
	 */
	private void handleUnloadingRegister(RegisterList r) {
		if (r.isSet(REG_UNLOADED) && !r.isSet(REG_UNLOAD_OCCUPIED)) {
			// bit ==false --> Plate is not in robotconveyer
			Mod.setRegister(REG_UNLOAD_OCCUPIED, 1);
			// Plate copleated change Planteid
			super.publishMessage(new WasherMessageID(r.getValue(REG_UNLOADED), WasherMessageID.LOADSTATE.UNLOADED));
		}
	}

	/**
	 * CHANGED is published on every update while the change flag is set and no reset is pending.
	 * After resetPlatelist writes 1, the reset counts as done once the device clears the change
	 * flag; the reset register then goes back to 0 and RESETTED is published.
	 */
	private void handlePlatelistRegister(RegisterList r) {
		if (r.isSet(REG_PLATELIST) && !r.isSet(REG_PLATELIST_RESET))
			super.publishMessage(new WasherMessagePlatelist(WasherMessagePlatelist.STATE.CHANGED));
		if (!r.isSet(REG_PLATELIST) && r.isSet(REG_PLATELIST_RESET)) {
			Mod.setRegister(REG_PLATELIST_RESET, 0);
			super.publishMessage(new WasherMessagePlatelist(WasherMessagePlatelist.STATE.RESETTED));
		}
	}

	public void setSendRegister(boolean SendRegister) {
		Properties.setSendRegister(SendRegister);
	}

}

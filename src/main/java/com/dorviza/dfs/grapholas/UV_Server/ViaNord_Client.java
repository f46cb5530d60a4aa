/*
 * Links an AsahiWasher to the UVServer. It listens for washer messages, keeps the last reported
 * status, and broadcasts status and load-state lines to the server's clients. Requests to load a
 * plate are checked against the washer's plate list and the cached status. A pending plate and
 * channel can be stored with setWasherProgram and loaded later by gotIdle. A java.util.Timer polls
 * the cached status every 3001 ms and gives up after MAXWAIT ticks with a timeout error.
 */
package com.dorviza.dfs.grapholas.UV_Server;

import com.dorviza.dfs.grapholas.ViaNord.asahiwasher.AsahiWasher;
import com.dorviza.dfs.grapholas.ViaNord.asahiwasher.WasherMessagePlatelist;
import com.dorviza.dfs.grapholas.ViaNord.washer.Washer;
import com.dorviza.dfs.grapholas.ViaNord.washer.WasherListener;
import com.dorviza.dfs.grapholas.ViaNord.washer.WasherMessage;
import com.dorviza.dfs.grapholas.ViaNord.washer.WasherMessageID;
import com.dorviza.dfs.grapholas.ViaNord.washer.WasherMessageStatus;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ViaNord_Client implements WasherListener 
{
    	public static final int NOWASHER = 1;
	public static final int DELAY = 20;
	
	/**
	 * Marks the pending channel as "none" after a load starts or the program is reset.
	 */
	private static final int NOCHANNEL = -1;
	private static final String LOADERROR = "LoadError";
	private static final String BUSYTIMEOUT = "BusyWaitTimeout";
	 	
		
	public static final String LOADSTATE_2 = "loadState";
	public static final String ID = "id"; 
	public static final String ERROR = "error"; 

	private final UVServer g;
	
	private AsahiWasher Wascher = null;
	/**
	 * Latch that lets only the first CHANGED plate-list message reach the server until a RESETTED
	 * message clears it.
	 */
	private boolean Platelistchanged = false;
	/**
	 * Plate names read once at connect time and used by plateExists.
	 */
	private String [] Platenames;

	private String pendingPlate = null;
	private int pendingChannel = -1; 

	
	/**
	 * Last status pushed by the washer. It stays null until the first status message arrives.
	 */
	private Washer.WASHERSTATUS Status;

	Timer ask;

    public ViaNord_Client(UVServer g) 
    {
		this.g = g;
		
		// A failed connection is only logged, so the constructor always completes.
		if(!connectViaNord(g.evo.Home)) g.evo.writeLog("Not possible to start the ViaNord Client. Inipath=" + g.evo.Home);
	}
		

	/**
	 * Returns false only when the washer constructor or plate-list read throws an IOException.
	 */
	private boolean connectViaNord(String iniPath) 
	{
		boolean ok = true;
		try
		{
			g.evo.writeLog("connect Washer washerIp=" + g.prop.washerIp);
			Wascher = new AsahiWasher(new File(iniPath),g.prop.washerIp);
			// From here on, getWasherMessage is called for every washer message.
			Wascher.addMessageListener(this);
			Platenames = Wascher.getPlatelist();
			
		}
		catch(IOException ex)
		{
			 g.evo.writeLog(ex.toString());
			 ok = false;
		}
		return ok;
	}
	
	public void tellWasherUnloadIsFree()
	{
		Wascher.unloadingFree();
	}
	
	@Override
	public void getWasherMessage(WasherMessage m)
	{
		System.out.println(">>>>>>>>>>>>>>>>>>> getWasherMessage() m="+m);
	
	
		if(m instanceof WasherMessageStatus)
		{
			Washer.WASHERSTATUS status = ((WasherMessageStatus)m).getStatus();
			handleStatusMessage(status);
		}
		
		else if(m instanceof WasherMessageID)
		{
			handleIDMessage((WasherMessageID)m);
		}
		
		else if(m instanceof WasherMessagePlatelist)
		{
			handlePlatelistChange((WasherMessagePlatelist)m);
		}
		
	}



	private void handlePlatelistChange(WasherMessagePlatelist m) 
	{
		switch(m.getState())
		{
		// After the first CHANGED, further CHANGED messages are ignored until RESETTED.
		case CHANGED : 
			if(!Platelistchanged) 
			{
				g.sendWasherPlateListChanged(); 
				Platelistchanged = true;
			}
			break;
		case RESETTED : Platelistchanged = false;
			break;
		}
	}


	private void handleIDMessage(WasherMessageID m) 
	{
		int id = m.getID();
		
		switch(m.getState())
		{
		case LOADING : g.washerPlateLoaded(id);
			break;
		
		case UNLOADED : g.washerPlateUnLoaded(id);
			break;
		}
		
		
		// Every ID message is broadcast, whatever its state, for example "309 loadState=LOADING
		// id=7".
		try {
			g.Server.sendBroadcast("309 " + LOADSTATE_2 + "="+  m.getState() + " " + ID +"=" + id);
		} catch (Exception ex) { ex.printStackTrace(); }
		
	}


	private void handleStatusMessage(Washer.WASHERSTATUS status)
	{
		g.evo.writeLog(">>>>>>>>>>> UV_Server.ViaNordClient.getWasherMessage() status=" + status.toString());

		// Caching the status lets loadPlate, isNotConnected and the poll timer read it without
		// asking the washer.
		Status = status;

		
		try {
			g.Server.sendBroadcast("308 state=" + status.toString());
		} catch (Exception ex) { ex.printStackTrace(); }	
	}	
	
	/**
	 * Returns true only when the load request was passed to the washer. The plate-list check
	 * applies only when the channel is negative.
	 */
	public boolean loadPlate(String plate, int channel, int length, int width) 
	{
		/*
		 * Check here if the plate is in the DB 
		 */
		
		if (channel<0) // Wait at via-nord
		{
			// The list must hold at least one name, and the plate must match one of them
			// case-insensitively.
			if(Platenames == null || Platenames.length < 1)
			{
				g.evo.writeLog("No plates defined for the via-nord washer. vianord.db not existing or empty");
				return false;
			}					
			else if(!plateExists(plate)) 
			{
				g.evo.writeLog("Unkown plate " + plate);
				return false;
			}			
		}
		// Uses the cached status, so before any status message arrives (Status is null) every load
		// is refused.
		if(Status == Washer.WASHERSTATUS.IDLE)
		{
			Wascher.loadPlate(plate,channel,length,width);
			return true;
		}
		else
		{
			g.evo.writeLog("ViaNord washer is not idle. Status="+Status);
			return false;
		}
	}
	
	public void resetPlatelist()
	{
		Wascher.resetPlatelist();
	}
	
	public void resetWasher()
	{
		System.out.println("resetWasher()");
		Wascher.reset();
	}

	/**
	 * Asks the washer directly rather than returning the cached Status.
	 */
	public Washer.WASHERSTATUS getStatus() 
	{
		return Wascher.getStatus();
	}
	
	public void sentToWasher(int reg, int val)
	{
		// Register and value must both be zero or greater; otherwise nothing is sent.
		if(val > -1 && reg > -1) Wascher.setRegister(reg,val);
	}

	public boolean isNotConnected() 
	{
		// Only OFFLINE counts as not connected. While Status is still null, this returns false.
		return this.Status == Washer.WASHERSTATUS.OFFLINE;
	}
	
	private boolean plateExists(String plate)
	{
		for(int n=0;n<Platenames.length;n++)
		{
			if(Platenames[n].equalsIgnoreCase(plate)) return true;
		}
		
		return false;
	}

	/**
	 * cnt counts timer ticks in waitForIdle; MAXWAIT is the tick count after which waiting is
	 * abandoned.
	 */
	int cnt = 0;
	int MAXWAIT = 20;
		
	/**
	 * why 2 gives "211 error=BusyWaitTimeout". Any other value, such as NOWASHER (1), gives "211
	 * error=LoadError".
	 */
	public void abortWaiting(int why) 
	{
		 g.evo.writeLog("Error or abort to wait for Washer!");
		
		stopToAsk(); // Stop asking...
		
		String reason = LOADERROR;
		if(why == 2) reason = BUSYTIMEOUT;
		 
		g.Server.sendBroadcast("211 " + ERROR + "=" + reason);
	}

	public void gotIdle() 
	{
		g.evo.writeLog("Washer just got idle, continue to load plate " + pendingPlate + " @ channel=" + pendingChannel);
		
		stopToAsk(); // Stop the asking timer...

		// Loads the stored plate with a fixed length and width of 1000. It clears the pending
		// program only if the load was accepted. On failure the pending program is kept and a
		// LoadError is broadcast.
		boolean isLoading = loadPlate(pendingPlate,pendingChannel,1000,1000);
		
		if(!isLoading)
		{
			abortWaiting(NOWASHER);
		}
		else
		{
			pendingChannel = NOCHANNEL;
			pendingPlate = null;
		}
		
	}

	public void stopToAsk()
	{
		if(ask != null) ask.cancel();
	}

	/**
	 * First tick after 1 ms, then every 3001 ms. On the 21st tick cnt reaches 21, which is more
	 * than MAXWAIT (20), about 60 s after the start, and the timeout error is broadcast.
	 * abortWaiting cancels the timer, so no further ticks run. A tick that sees the cached status
	 * as IDLE only cancels the timer.
	 */
	public void waitForIdle() 
	{
		stopToAsk(); // Cancel any previous wait timer first.
		ask = new Timer();
		cnt = 0; // Reset the counter..
		
		 TimerTask task = new TimerTask() { public void run() // Check whether the washer is idle...
		 {		 	
			g.evo.writeLog("Washer: Ask for Idle! " + cnt + " times");
				cnt++; // Count this.
				if(cnt>MAXWAIT) abortWaiting(2); // Busy wait timeout
				
					if (Status == Washer.WASHERSTATUS.IDLE) stopToAsk();
					
					
				// And if we are now idle it stops immediately.
		 	}}; 

   
		 ask.schedule(task, 1L, 3001L);

	}

	public void setWasherProgram(String plate, int channel) 
	{
		this.pendingPlate = plate;
		this.pendingChannel = channel;
	}

	public void resetWasherProgram() 
	{
		this.pendingPlate = null;
		this.pendingChannel = NOCHANNEL;
		
	}

	/**
	 * Matches s case-insensitively against the constant names, so "idle" gives IDLE. Text that
	 * matches no name gives UNKNOWN. s must not be null.
	 */
	public static WasherStatus getVNStatus(String s) 
	{
		
		WasherStatus ret = WasherStatus.UNKNOWN;
		
		if(s.equalsIgnoreCase(WasherStatus.OFFLINE.name())) ret = WasherStatus.OFFLINE;
		else if(s.equalsIgnoreCase(WasherStatus.IDLE.name())) ret = WasherStatus.IDLE;
		else if(s.equalsIgnoreCase(WasherStatus.BUSY.name())) ret = WasherStatus.BUSY;
		else if(s.equalsIgnoreCase(WasherStatus.ERROR.name())) ret = WasherStatus.ERROR;
		else if(s.equalsIgnoreCase(WasherStatus.LOADING.name())) ret = WasherStatus.LOADING;
		else if(s.equalsIgnoreCase(WasherStatus.LOADDONE.name())) ret = WasherStatus.LOADDONE;
		else if(s.equalsIgnoreCase(WasherStatus.UNKNOWN.name())) ret = WasherStatus.UNKNOWN;
		else if(s.equalsIgnoreCase(WasherStatus.UNLOADING.name())) ret = WasherStatus.UNLOADING;
		else if(s.equalsIgnoreCase(WasherStatus.UNLOADED.name())) ret = WasherStatus.UNLOADED; 
		
		
		return ret;
	}
	
}

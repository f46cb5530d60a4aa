/*
 * Polls a block of Modbus holding registers on its own daemon thread and turns the replies into
 * washer messages. The constructor starts the MReader and subscribes to its telegrams, and run
 * then requests RegCount registers from StartReg every Polltime until Halt is set. Replies come
 * back through getModBusTelegram: connection changes go to every WasherListener as IDLE or OFFLINE
 * status, and non-empty register reads go out as register messages.
 */
package com.dorviza.dfs.grapholas.ViaNord.vianordwasher;

import com.dorviza.dfs.grapholas.ViaNord.modbus.MReader;
import com.dorviza.dfs.grapholas.ViaNord.modbus.ModBusListener;
import com.dorviza.dfs.grapholas.ViaNord.modbus.Register;
import com.dorviza.dfs.grapholas.ViaNord.modbus.RegisterList;
import com.dorviza.dfs.grapholas.ViaNord.modbus.Telegram;
import com.dorviza.dfs.grapholas.ViaNord.washer.Washer;
import com.dorviza.dfs.grapholas.ViaNord.washer.WasherListener;
import com.dorviza.dfs.grapholas.ViaNord.washer.WasherMessage;
import com.dorviza.dfs.grapholas.ViaNord.washer.WasherMessageRegister;
import com.dorviza.dfs.grapholas.ViaNord.washer.WasherMessageStatus;
import com.dorviza.dfs.grapholas.ViaNord.washer.WasherProperties;

import java.util.concurrent.CopyOnWriteArrayList;

public class ModConnector extends Thread implements ModBusListener
{
	MReader Master;
	/**
	 * Starts false, so a first CONNECT telegram that reports no connection publishes nothing,
	 * while a first successful one publishes IDLE.
	 */
	private volatile boolean Connected = false;
	private volatile boolean Halt = false;
	/**
	 * Copy-on-write, so publishMessage iterates a snapshot while listeners are added or removed.
	 */
	private final CopyOnWriteArrayList<WasherListener> Listeners = new CopyOnWriteArrayList<>();
	private final int Polltime;
	private final int StartReg;
	private final int RegCount;
	
	public ModConnector(WasherProperties properties)
	{
		super("ModConnector");
		Polltime = properties.getPolltime();
		StartReg = properties.getStartreg();
		RegCount = properties.getRegcount();
		// As a daemon thread, a still-running poll loop does not keep the JVM alive.
		setDaemon(true);
		Master = new MReader(properties.getAddress(), properties.isDebug(), properties.getAnswerTimeout()); 
		Master.addMessageListener(this);
		Master.start();
	}
	@Override
	public void run()
	{
		// Halt is checked only between polls, so stopping can lag by up to one Polltime wait. The
		// reader is halted only after the loop ends.
		while (!Halt)
		{
			Master.getHoldingRegisters(StartReg, RegCount);
			Wait(Polltime);
		}
		Master.halt();
	}
	private void setConnected(boolean connected)
	{
		// Publishes only when the state changes, so repeated CONNECT telegrams with the same value
		// do not reach listeners.
		if (connected != Connected)
		{
			Connected = connected;
			publishMessage(new WasherMessageStatus(getStatusFromConnect(Connected))); 
		}
	}
	private Washer.WASHERSTATUS getStatusFromConnect(boolean connected)
	{
		if (connected)
			return Washer.WASHERSTATUS.IDLE;
		else
			return Washer.WASHERSTATUS.OFFLINE;
	}
	private void publishData(RegisterList r)
	{
		if (!r.isEmpty())
		{
		 	publishMessage(new WasherMessageRegister(r)); 
		}
	}
	public void setRegister(Register r)
	{
		 Master.writeHoldingRegister(r);
	}
	public void setRegister(int address, int value)
	{
		 Master.writeHoldingRegister(new Register(address, value));
	}
	public void Halt()
	{
		Halt = true;
	}
	private void publishMessage(WasherMessage m)
	{
		for (WasherListener l : Listeners)
		{
			if (l != null)
				l.getWasherMessage(m);
		}
	}
	public synchronized void addMessageListener(WasherListener listener)
	{
		Listeners.add(listener);
	}
	public synchronized void removeMessageListener(WasherListener listener)
	{
		Listeners.remove(listener);
	}
	@Override
	public void getModBusTelegram(Telegram t)
	{
		switch (t.getType())
		{
		case CONNECT:
			setConnected(t.isConnected());
			break;
		case READHOLDINGREGISTERS:
			publishData(t.getRegisterData());
			break;
		case READINPUTREGISTERS:
			publishData(t.getRegisterData());
			break;
		default:
			break;
		}
	}
	/**
	 * Pauses for the poll interval. An interrupt only ends the pause early, and the loop keeps
	 * running until Halt is set.
	 */
	private synchronized void Wait(long time)
	{
		try
		{
			MReader.sleep(time);
		} catch (InterruptedException | IllegalMonitorStateException ex)
		{
		}
	}
}

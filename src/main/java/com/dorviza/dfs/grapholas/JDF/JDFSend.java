package com.dorviza.dfs.grapholas.JDF;

import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Com.Semaphore;
import com.dorviza.dfs.grapholas.Net.NetSocket;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.EGBlockingQueue;
import com.dorviza.dfs.grapholas.Tools.QueueListener;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Queue of SendJDFObjects that are written to the socket one by one. The single semaphore permit
 * is taken per sent object and given back only by getAndClearLast.
 */
public class JDFSend extends EGBlockingQueue implements ReadJNotify,QueueListener {
	private NetSocket soc=null;
	private String res,ip;
	private boolean debug=false;
	private Semaphore sem;
	private Timer timer;
	private int sendTimeout=2000;
	private SendJDFObject last=null;
	private InfoListener sil;
	private TimeoutJNotify ton=null;
	
	public JDFSend(NetSocket soc,String ip,InfoListener sil,int sendTimeout) {
		this(soc,ip,false,sil,sendTimeout);
	}
	
	public JDFSend(NetSocket so,String ip,boolean debug,InfoListener sil,int sendTimeout) {
		super();
		this.debug=debug;
		this.sil=sil;
		this.sendTimeout=sendTimeout;
		this.soc=so;
		this.ip=ip;
		// One permit, so only one sent object is tracked as "last" at a time.
		sem=new Semaphore(1);
		// Entries posted to this queue come back through consume.
		super.setQueueListener(this);
	}
	
	public NetSocket getSocket() {
		return soc;
	}
	
	public void addTimeoutNotify(TimeoutJNotify t) {
		ton=t;
	}
	
	/**
	 * Takes the permit and arms the watchdog for an object without writing anything to the socket.
	 */
	public void setFirstCommand(SendJDFObject last) {
		initSend(last);
	}

	public String getError() {
		return res;
	}
	
	/**
	 * To send a command to the server
	 * The SendJDFObject.code == -1 for sending a message without a real command. 
	 * @param code - The command e.g. discovery
	 * @param text - Text to send to this specific command
	 * @return true if success
	 */
	private boolean sendInfo(int code, String text) {
		// Line format is code, space, text, CRLF, e.g. code 106 with "abc" gives "106 abc\r\n".
		// Code -1 with "x" gives " x\r\n". A null writer writes nothing and still returns true.
		String tmp="";
		try {
			DataOutputStream os=soc.getWriter();
			if(os!=null) {
				if(code>=0) 
					tmp+=Integer.toString(code);
				if(text!=null) 
					tmp+=" "+text;
				tmp+="\r\n";
				os.writeBytes(tmp);
			}	
		} catch(IOException e) {
			System.out.println("MyJDFSend: catched IOException: "+e);
			res=e.toString();
			e.printStackTrace();
			return false;
		}
		System.out.println(getClass().getName()+": actually sending now:"+tmp);
		return true;
	}

	public void closeConnect() {
		try {
			stopWorking();
			soc.close();
		} catch(IOException e) {
			res=e.toString();
			System.out.println(getClass().getName()+": IOException: "+e);
		}
	}

	synchronized private SendJDFObject getLast() {
		return last;
	}
	
	/**
	 * 
	 * Gets the last JDFSendObject and clears the timer and last JDFSendObject
	 */
	public synchronized SendJDFObject getAndClearLast() {
		// Releases the permit even when no object was outstanding.
		SendJDFObject obj=last;
		last=null;
		if(timer!=null)
			timer.cancel();
		sem.release();				// allow the next send
		return obj;
	}
	
	private synchronized void setLast(SendJDFObject l) {
		last=l;
	}
	
	/**
	 * Sends a message to some server and activates a timeout timer.
	 * If the server is not responding within sendTimeout a timeout is reported to the TimeoutJNotify.
	 * 
	 */
	public void consume(Object event)  {
		// initSend first blocks this consumer thread until the previous object's permit is
		// released. The line is written afterwards.
		SendJDFObject ev=(SendJDFObject)event;
		if(debug) 
			System.out.println(getClass().getName()+"().dispatchEvent() code="+ev.code+" text="+ev.message);
		initSend(ev);
		sendInfo(ev.code,ev.message);
	}
	
	public void postObject(SendJDFObject so) {
		super.postObject(so);
	}
	
	protected void initSend(SendJDFObject ev) {
		sem.acquire();			// wait until the last answer arrived or the timeout occurred
		// A sendTimeout of zero or less starts no watchdog, so only getAndClearLast frees the
		// permit. Each send gets its own Timer thread.
		if(sendTimeout>0) {
			timer=new Timer();
			timer.schedule(new Watchdog(),sendTimeout);		// set a new timer to check if the send occurs in the specific time -> send_timeout
		}
		// Milliseconds since the epoch.
		ev.setTime((new Date()).getTime());
		setLast(ev);				// stores the last object
	}
	
	/**
	 * Runs once on the Timer thread, sendTimeout ms after the send. addTimeoutNotify must have
	 * been called first, because ton is used unchecked.
	 */
	class Watchdog extends TimerTask {
		private final Timer own=timer;
		public void run() {
			int command=-1;
			if(last!=null)
				command=last.code;
			System.out.println("Watchdog Time's up!"+" tried:"+command+" sendTimeout="+sendTimeout);
	        Converter.doBreak();						// stop sending (if possible)
	        addTimeoutConnectionMessage();				// report the timeout to the TimeoutJNotify
	        own.cancel();            					// Terminate the timer thread
		}
	}
	
	
	private void addTimeoutConnectionMessage() {
		Vector res=new Vector();
		res.addElement(ip);
		// The report carries code 10000, the peer ip as its only result entry, and this sender as
		// source.
		ReadJDFObject re=new ReadJDFObject(soc,JDFRead.TIMEOUT,res,false,this);
		ton.addTimeout(re);
	}
}

/*
 * Asks the XPS core for the durations of expose jobs whose duration is still zero, and writes the
 * answers into their info containers. As a job-list listener it sends one CmdJobTime per such
 * expose when a job is added or updated, keyed by a fresh UUID. It drops entries when jobs are
 * removed or the list is cleared. A one-second timer, alive only while entries exist, resends
 * requests that are unsent or at least five seconds old. A positive answer stores the duration and
 * removes the entry.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.util;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.XPSCoreFeeder;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.model.FieldListChangeListener;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.job.XpsExposeJob;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.job.XpsJobInfoContainer;
import com.dorviza.dfs.grapholas.framework.egutil.LocalDateTimeUtils;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageBase;
import com.dorviza.dfs.grapholas.framework.network.MessageRequestListener;
import com.dorviza.dfs.grapholas.framework.network.MessageTimeout;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.CmdJobTime;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.StsJobTime;

import java.time.LocalDateTime;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class XpsJobTimeProvider extends LogBase implements MessageRequestListener, FieldListChangeListener<UdmJobInterface> {

	
	private XPSCoreFeeder xpsCore;
	/**
	 * Pending requests keyed by the UUID sent as the command's id; the timer thread iterates this
	 * map while the callbacks change it.
	 */
	private Map<UUID, JobTimeProviderContainer> jobs;
	/**
	 * Null whenever no timer is scheduled; only the synchronized checkTimerNeeded and cancelTimer
	 * change it.
	 */
	private Timer timer; 
	
	private class JobTimeProviderContainer {
		private static final long REQUESTTIMEOUTSEC = 5;
		private final XpsJobInfoContainer xpsJob;
		private LocalDateTime timerequestSend;
		
		public JobTimeProviderContainer(XpsJobInfoContainer job) {
			xpsJob = job;
		}
		
		public XpsJobInfoContainer getJob() {
			return xpsJob;
		}
		
		public void setRequested() {
			timerequestSend = LocalDateTime.now();
		}
		public void setUnRequested() {
			timerequestSend = null;
		}
		
		/**
		 * An unsent or expired request counts as outdated; for example, a request sent at t and
		 * checked at t+5s gives 5 seconds and is resent.
		 */
		public boolean isOutdated() {
			if (timerequestSend == null) return true;
			long secondsSinceReq = LocalDateTimeUtils.getSecondsBetw(timerequestSend, LocalDateTime.now());
			return secondsSinceReq >= REQUESTTIMEOUTSEC;
		}
		
	}
	
	private class JobTimeTask extends TimerTask {

		@Override
		public void run() {

			// With nothing pending, the task cancels the timer it runs on.
			if (jobs.isEmpty()) {
				checkTimerNeeded();
				logERROR("JobTimeProviderTask cancel timer");
			} else {
				for (Iterator<Map.Entry<UUID, JobTimeProviderContainer>> it = jobs.entrySet().iterator(); it.hasNext(); ) {
				    Map.Entry<UUID, JobTimeProviderContainer> entry = it.next();
				    if (entry.getValue().isOutdated()) {
				    	// A resend reuses the same key, replacing the entry with a new container
				    	// and send time, so answers keep matching.
				    	requestTimeForExposeSet(entry.getValue().xpsJob, entry.getKey());
				    }
				}
			}
		}
		
	}
	
	public XpsJobTimeProvider(XPSCoreFeeder xpsCore) {
		this.xpsCore = xpsCore;
		this.jobs = new ConcurrentHashMap<UUID, JobTimeProviderContainer>();
	}
	
	
	private synchronized void checkTimerNeeded() {
		if (timer == null) {
			if (jobs.size() > 0) {
				timer = new Timer();
			    timer.schedule(new JobTimeTask(), 1000, 1000); //every seconds
			}
		} else if (jobs.size() == 0){
			cancelTimer();
		}
	}
	
	private synchronized void cancelTimer() {
		timer.cancel();
		timer = null;
	}
	
	private void removeJobFromTimeRquestList(XpsExposeJob job) {
		for ( XpsJobInfoContainer infoCont : job.getExposes()) {
			// Entries are matched by equal params, so every pending request with that param is
			// dropped, not only those of this job.
			jobs.entrySet().removeIf(entry -> infoCont.getParam().equals(entry.getValue().getJob().getParam()));
		}

	}

	private void requestTimeForJob(XpsExposeJob job) {
		for ( XpsJobInfoContainer infoCont : job.getExposes()) {
			// Each update of a job whose durations are still zero sends new requests under new
			// ids, alongside any that are pending.
			UUID id = UUID.randomUUID();
			if (infoCont.getExposeDurationInSec() == 0) {
				requestTimeForExposeSet(infoCont, id);
			}
		}
	}

	private void requestTimeForExposeSet(XpsJobInfoContainer infoCont, UUID id) {
		// request time
		JobTimeProviderContainer jobCont = new JobTimeProviderContainer(infoCont); 
		// The entry is stored before sending, so an answer that arrives at once still finds its
		// id.
		jobs.put(id, jobCont);
		CmdJobTime cmd = new CmdJobTime(id.toString(), infoCont.getParam());
		cmd.addMessageRequestListener(this);
		xpsCore.sendCommand(cmd, ConnectionIdentification.getUnknownId());
		jobCont.setRequested();
	}	

	@Override
	public void onAnswerReceived(MessageBase request, MessageBase answer) {
		try {
			if (answer.getClass() == StsJobTime.class) {
				StsJobTime answ = (StsJobTime) answer;
				UUID id = UUID.fromString(answ.plateID);
			
				// Zero or negative seconds leave the entry in place, so the timer asks again once
				// it is five seconds old.
				if (jobs.containsKey(id) && answ.seconds > 0) {
					JobTimeProviderContainer jb = jobs.get(id);
					jb.getJob().setExposeDurationInSec(answ.seconds);
					logINFO("Received job time for:"+jb.getJob());
					jobs.remove(id);
				}
			} else if (answer.getClass() == MessageTimeout.class && request.getClass() == CmdJobTime.class) {
				CmdJobTime rq = (CmdJobTime) request;
				UUID id = UUID.fromString(rq.plateId);
				JobTimeProviderContainer jc  = jobs.get(id);
				// Clearing the send time makes the timer resend on its next tick.
				jc.setUnRequested();
			}
		} catch (Exception e) {
			logINFO("Error on receving jobtime:"+answer, e );
		}
	}

	@Override
	public void onElementAdd(UdmJobInterface el) {
		if (el.getClass() == XpsExposeJob.class) {
			requestTimeForJob((XpsExposeJob) el);
			checkTimerNeeded();
		}
		
	}

	@Override
	public void onElementRemove(UdmJobInterface el) {
		if (el.getClass() == XpsExposeJob.class) {
			removeJobFromTimeRquestList((XpsExposeJob) el);
			checkTimerNeeded();
		}
		
	}

	@Override
	public void onElementUpdate(UdmJobInterface el) {
		if (el.getClass() == XpsExposeJob.class) {
			requestTimeForJob((XpsExposeJob) el);
			checkTimerNeeded();
		}
	}

	@Override
	public void onListClear() {
		jobs.clear();
		checkTimerNeeded();
	}

}

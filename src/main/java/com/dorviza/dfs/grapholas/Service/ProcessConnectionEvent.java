/*
 * Maps connection events to actions on the owning ComTest: failure, loss or refusal calls its
 * doQuit, and an established connection reloads values through parnt.m.iM.rc.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.MCL.ComEvent;
import com.dorviza.dfs.grapholas.MCL.Events;

// Quits on event codes 0, 2 and 3; event code 4 refreshes the values.
public class ProcessConnectionEvent {
	ComTest parnt;

	public ProcessConnectionEvent(ComTest parnt) {
		this.parnt = parnt;
	}

	public void processEvent(ComEvent event) {
		if (event.eventCode == Events.CONNECTIONFAILED ||
			event.eventCode == Events.CONNECTIONLOST ||
			event.eventCode == Events.CONNECTIONREFUSED) {
			parnt.doQuit();
		} else if (event.eventCode == Events.CONNECTIONESTABLISHED) {
				parnt.m.iM.rc.getValues(parnt.m);
		} 
	}
}

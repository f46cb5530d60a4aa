/*
 * Callback for NetLogMessage events, called on the publishing thread.
 */
package com.dorviza.dfs.grapholas.framework.base.netlog;

public interface NetLogListener {

	void receiveNetLogMessage(NetLogMessage mesg);
}

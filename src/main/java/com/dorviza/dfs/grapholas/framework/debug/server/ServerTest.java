/*
 * Runs a debug server by hand. The constructor makes this instance the debugger's root object, so
 * its mixed fields (enum, injected int, version, environment object) can be browsed, and main
 * starts the server.
 */
package com.dorviza.dfs.grapholas.framework.debug.server;

import com.dorviza.dfs.grapholas.Gui.Deflts;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.framework.debug.Debugger;
import com.dorviza.dfs.grapholas.framework.debug.DebuggerContainer;
import com.dorviza.dfs.grapholas.framework.network.Domain;
import com.dorviza.dfs.grapholas.framework.version.EGVersion;

import java.time.LocalDateTime;

import javax.inject.Inject;

public class ServerTest {

	private static enum TestEnum {
		Enum1, Enum2, Enum3
	}

	private TestEnum enm = TestEnum.Enum1;
	@Inject
	public int number = 4711;
	
	public DebugServer srv;
	private EnvironmentObject evo = new EnvironmentObject("root");
	private Deflts defaults;
	
	public EGVersion testVersion = new EGVersion(1, 2, 3, 4, LocalDateTime.now(), "ExtraText", "HashText");

	public ServerTest() {
		Debugger dbg = new Debugger(new DebuggerContainer(this, "ServerTest", getClass().getModifiers(), getClass().getAnnotations()));
		// The server listens on localhost port 4711.
		DebugServerContext cntxt = new DebugServerContext(dbg, new Domain("http://localhost", 4711));
		srv = new DebugServer(cntxt);
		// The root container holds this instance itself, so after this step the debugger shows
		// number as 4712.
		number++;
	}

	public static void main(String[] args) {
		ServerTest st = new ServerTest();
		st.srv.startServer();
		new Deflts();
	}
}

/*
 * Receives each GravdServer message and routes it by number. A disconnect broadcasts 316 with the
 * client's identifier and interrupts that client. A connect answers only that client with the
 * version message. Everything else goes to a new UVS_ServerCom.
 */
package com.dorviza.dfs.grapholas.UV_Server;

import com.dorviza.dfs.grapholas.Com.GDListener;
import com.dorviza.dfs.grapholas.Com.GDMessage;
import com.dorviza.dfs.grapholas.Com.GDMessageWithClient;
import com.dorviza.dfs.grapholas.UV_Server.Server.UVS_ServerCom;

public class UVServerListener implements GDListener
{
	private UVServer uvSrv;

	public UVServerListener(UVServer g)
	{
		uvSrv = g;
	}

	/**
	 * Reads lpl and prop from UVServer. Its constructor creates both before starting the server,
	 * so they exist when the first client connects.
	 */
	public GDMessage sendConnectionCommand(String clientId)
	{
		GDMessage m = new GDMessage(UVS_Commands.STS_UVS_VERSION);
		m.addPair("version", UVServer.VERSION);
		m.addPair("plateVersion", uvSrv.lpl.version[0]);
		m.addPair("clientID", clientId);
		m.addPair("hasWasher", uvSrv.prop.getHasWasher());
		m.addPair("state", uvSrv.plateState);
		m.addPair("format", uvSrv.getXpsFormat());
		return m;
	}

	@Override
	public void getGDMessage(GDMessageWithClient g)
	{
		switch (g.getNumber())
		{
		case GDMessage.CMD_NOTCONNECTED:
			uvSrv.Server.sendBroadcast("316 who=" + g.getClient().getIdentifier());
			System.out.println("CMD_NOTCONNECTED: >>>>>>>>>>>>>>>>>>>>UVServer has now " + uvSrv.Server.getSize() + " clients. <<<<<<<<<<<<<<<<<<<<<");
			System.out.println("Client id was =" + g.getClient().getUId());

			g.getClient().interrupt();
			break;

		case GDMessage.CMD_CONNECTED: // CMD_CONNECT
			String clientId = g.getClient().getUId();
			GDMessage m = sendConnectionCommand(clientId);
			g.answer(m);
			break;

		default: // Messages to be digested
			UVS_ServerCom uvs = new UVS_ServerCom(uvSrv);
			uvs.digestIncomming(g);
			break;
		}
	}
}

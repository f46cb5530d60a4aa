/*
 * A ServerRead on a camera socket that passes along the listener and timeout and fixes
 * ServerRead's boolean argument to false.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.ServerInfoListener;
import com.dorviza.dfs.grapholas.Com.ServerRead;
import com.dorviza.dfs.grapholas.Net.NetSocket;

public class CameraRead extends ServerRead
   {
   public CameraRead(NetSocket sock, ServerInfoListener pListener, int pTimeout)
      throws NullPointerException
      {
      super(sock, pListener, false, pTimeout);
      }
   }

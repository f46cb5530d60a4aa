package com.dorviza.dfs.grapholas.Com;

/**Listener interface which get Messages from GD-Server
 * 
 */
public interface GDListener 
{

	/**Receive a message
	 * 
	 * @param mes		Message
	 * 
	 */
	void getGDMessage (GDMessageWithClient mes);
}

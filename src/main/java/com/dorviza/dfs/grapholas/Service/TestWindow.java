/*
 * A bare AWT frame sized 300 by 300 pixels.
 */
package com.dorviza.dfs.grapholas.Service;

import java.awt.Frame;

class TestWindow extends Frame 
{
	
	public TestWindow()
	{
		setSize(300,300);
	};
}

/*
 * Wraps a source object in an AWT event with id 1001, the value of ActionEvent.ACTION_PERFORMED.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.AWTEvent;

public class QObject extends AWTEvent {
	
	public QObject(Object source) {
		super(source,1001);

	}
		
}

package com.dorviza.dfs.grapholas.Gui;

/**
 * A class holding a layer name, its channel and tool name
 *
 */
public class ISCLayerObject {
	public String layerName = "";
	public int channel;
	public String toolName;

	/**
	 * Plain data holder; the constructor sets all three public fields.
	 */
	public ISCLayerObject(String name, int ch,String toolName) {
		layerName = name;
		channel = ch;
		this.toolName=toolName;

	}
}

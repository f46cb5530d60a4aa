/*
 * Gives two entry points to a linked stack: receiveMesg pushes up from the lowest layer, and
 * sendMesg pushes down from the highest, returning that layer's result.
 */
package com.dorviza.dfs.grapholas.framework.network.protocol;

public class ProtocolStack<TopType, BottomType> {
	private ProtocolLayer<BottomType, ?> lowestLayer;
	private ProtocolLayer<?, TopType> highestLayer;

	public ProtocolStack(ProtocolLayer<BottomType, ?> lowestLayer, ProtocolLayer<?, TopType> highestLayer) {
		this.lowestLayer = lowestLayer;
		this.highestLayer = highestLayer;
	}

	public boolean receiveMesg(BottomType mesg){
		return lowestLayer.send2HigherLayer( mesg );
	}

	public boolean sendMesg(TopType mesg) {
		return highestLayer.send2LowerLayer(mesg);
    }
}

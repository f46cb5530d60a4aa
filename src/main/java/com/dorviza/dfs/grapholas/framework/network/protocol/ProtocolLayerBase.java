/*
 * Holds the two neighbour links of a layer in a stack and implements registration, leaving the
 * message-passing methods to subclasses such as IdLayer. A layer links to one higher and one lower
 * neighbour, and registering again replaces the old link. Links are one-way, so joining two layers
 * takes registerHigherLayer on the lower one and registerLowerLayer on the upper one.
 */
package com.dorviza.dfs.grapholas.framework.network.protocol;

import com.dorviza.dfs.grapholas.framework.debug.DebugClass;
import com.dorviza.dfs.grapholas.framework.debug.Debuggable;

public abstract class ProtocolLayerBase<LowerType, HigherType> extends Debuggable implements ProtocolLayer<LowerType, HigherType> {
    //  ╔═════════════════════════════════════════════════════════════════════════════════════════════════╗
    //  ║                                                                                                 ║
    //  ║                     Fields                                                                   ║
    //  ║                                                                                                 ║
    //  ╚═════════════════════════════════════════════════════════════════════════════════════════════════╝

    protected ProtocolLayer<HigherType, ?> higherLayer;
    /**
     * Both links start null; a subclass that forwards in a direction needs that neighbour
     * registered first.
     */
    protected ProtocolLayer<?, LowerType> lowerLayer;

    //  ╔═════════════════════════════════════════════════════════════════════════════════════════════════╗
    //  ║                                                                                                 ║
    //  ║                     Constructor                                                                   ║
    //  ║                                                                                                 ║
    //  ╚═════════════════════════════════════════════════════════════════════════════════════════════════╝
    public ProtocolLayerBase(){
        // Files this layer's debug output under the COMMUNICATION debug class.
        super(DebugClass.COMMUNICATION);
    }


    //  ╔═════════════════════════════════════════════════════════════════════════════════════════════════╗
    //  ║                                                                                                 ║
    //  ║                     export functionality                                                                   ║
    //  ║                                                                                                 ║
    //  ╚═════════════════════════════════════════════════════════════════════════════════════════════════╝
    @Override
	public boolean registerHigherLayer( ProtocolLayer<HigherType, ?> lyr ) {
		// Overwrites any earlier link without checks and always reports success.
		higherLayer = lyr;
		return true;
	}

	@Override
	public boolean registerLowerLayer(ProtocolLayer<?, LowerType> lyr) {
		lowerLayer = lyr;
		return true;
	}

    /**
     * Switching debug on or off needs no work in the base layer; subclasses may override these
     * hooks.
     */
    @Override
    public void onDebugChangedOn() {
    }

    @Override
    public void onDebugChangedOff() {
    }
}

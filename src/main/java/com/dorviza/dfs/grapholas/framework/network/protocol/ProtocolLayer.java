package com.dorviza.dfs.grapholas.framework.network.protocol;

/**
 * ProtocolLayer generic interface. A protocol is composed by layers
 * stacked. A message arriving in the lowest layer must go up. A message
 * arriving in the highest layer must go down.
 *
 * <LowerType> the type of expected messages from the lower layer.
 * <HigherType> the type of expected messages from the higher layer.
 */
public interface ProtocolLayer<LowerType, HigherType> {
	/**
	 * Each call links one direction only. The type parameters make the neighbour's message types
	 * match this layer's.
	 */
	boolean registerHigherLayer( ProtocolLayer<HigherType, ?> lyr );
	boolean registerLowerLayer( ProtocolLayer<?, LowerType> lyr );

	/**
	 * Message from the lower layer to the higher layer
	 */
	boolean send2HigherLayer( LowerType mesg );

	/**
	 * Message from the higher layer to the lower layer
	 */
	boolean send2LowerLayer( HigherType mesg );

}

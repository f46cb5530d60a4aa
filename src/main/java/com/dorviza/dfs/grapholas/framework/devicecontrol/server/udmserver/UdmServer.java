/*
 * Links network clients to a device model. Incoming request messages are executed against the
 * consumer interface, and model property changes are turned into answer messages broadcast to
 * every connection. Outbound traffic goes through sendCommand, which wraps a message as outbound
 * and hands it to the protocol's object mediator.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.protocol.UdmJsonProtocol;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.Server;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmModelDataType;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainer;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerDirection;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class UdmServer extends Server<UdmMessageBase, UdmServerSettings>
        implements MessageContainerSender<UdmMessageBase>, PropertyChangeListener
{
    /**
     * Model interface that every received request is executed against. It is set once, in the
     * constructor.
     */
    private final UdmDeviceModelConsumerInterface udmIntface;
    
    /**
     * Instantiates a new udm server.
     *
     * @param name      the name
     * @param udmIntFace the udmIntFace
     * @param settings  the settings
     */
    public UdmServer(String name, UdmDeviceModelConsumerInterface udmIntFace, UdmServerSettings settings)
    {
        
        // Every server of this kind uses the JSON protocol; only the name, model interface and
        // settings vary.
        super(name, new UdmJsonProtocol(), settings);
        this.udmIntface = udmIntFace;
        
    }
    
    /**
     * (non-Javadoc)
     *
     * @see com.dorviza.dfs.grapholas.framework.debug.Debuggable#onDebugChangedOn()
     */
    @Override
    public void onDebugChangedOn()
    {

        
    }
    
    /**
     * (non-Javadoc)
     *
     * @see com.dorviza.dfs.grapholas.framework.debug.Debuggable#onDebugChangedOff()
     */
    @Override
    public void onDebugChangedOff()
    {

        
    }
    
    /**
     * Executes a received request message against the device model.
     */
    @Override
    public boolean receive(MessageContainer<UdmMessageBase> mesgContainer, Object sender)
    {
        UdmMessageBase mesg = mesgContainer.getMessage();
        
        // Only requests are executed, and any other message type is answered with false. The
        // request gets the connection ID and this server as its MessageContainerSender.
        if (UdmMessageRequest.class.isAssignableFrom(mesg.getClass()))
        {
            // True only when the error returned by the request reports none.
            return !((UdmMessageRequest) mesg).execute(udmIntface, mesgContainer.getConnId(), this).hasError();
        }
        
        return false;
        
    }
    
    /**
     * Let the <code>Server</code> send a command to a connected client.
     *
     * @param cmd     the cmd
     * @param id      the connection identification
     * @return the UDM error of this action
     */
    @Override
    public UdmError sendCommand(UdmMessageBase cmd, ConnectionIdentification id)
    {
        MessageContainer<UdmMessageBase> mesg = new MessageContainer<UdmMessageBase>(cmd, id,
                MessageContainerDirection.OUTBOUND);
        
        // A refused hand-off becomes a TXUNABLE error that carries the message text, not an
        // exception.
        if (this.getProtocol().getObjectMediator().send(mesg, this))
        {
            return UdmError.NOERROR;
        }
        else
        {
            return Errors.TXUNABLE.getUdmError("Could not send mesg:" + cmd);
        }
    }
    
    /**
     * (non-Javadoc)
     *
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        
        // The flag is read at each event, so broadcasting follows a change made to the settings at
        // run time.
        if (getSettings().isBroadCastModelUpdates())
        {
            try
            {
                // The event name is cut at each underscore, and the first part must name a
                // UdmModelDataType constant. For "ABC_value" the lookup uses "ABC", and a name
                // with no underscore is used whole. An unknown or empty first part makes valueOf
                // throw, which the catch below logs.
                String dataTypNamw = evt.getPropertyName().split("_")[0]; // the first part has to be the UdmModelDataType
                UdmModelDataType type = UdmModelDataType.valueOf(dataTypNamw);
                UdmMessageBase updtMesg = type.getAnswer(evt.getNewValue());
                
                // A failed send is only logged at high debug level and is not retried.
                if (sendCommand(updtMesg, ConnectionIdentification.getBroadcastId()).hasError())
                {
                    logDEBUGHIGH("Could not send model update broadcast for:" + evt.getPropertyName()
                            + " Perhaps no clients?!");
                }
                else
                {
                    if (isOnDebug())
                    {
                        logDEBUGLOW("Send broadcast update:" + updtMesg);
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception from the lookup, building the answer or sending is logged here, so
                // it never reaches the code that fired the event.
                logERROR("Error on send model update broadcast for:" + evt.getPropertyName() + "!", e);
            }
        }
        
    }
}

package com.dorviza.dfs.grapholas.framework.devicecontrol.protocol;

import com.dorviza.dfs.grapholas.framework.Constants;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.log.UdmJobLogListener;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.network.MessageBaseString;
import com.dorviza.dfs.grapholas.framework.network.MessageContainer;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerDirection;
import com.dorviza.dfs.grapholas.framework.serializer.GsonInterfaceAdapter;
import com.dorviza.dfs.grapholas.framework.serializer.JsonSerializer;
import com.google.gson.GsonBuilder;

/**
 * An implementation of the Protocol interface. Allows to easily send UdmMessage objects from
 * client to server and vice versa.
 * 
 */

public class UdmJsonProtocol extends UDMProtocol {

    private JsonSerializer serializer;

    /**
     * doPrettyPrint sets the JSON layout; the no-argument constructor uses compact output.
     */
    public UdmJsonProtocol(boolean doPrettyPrint) {
        serializer = new JsonSerializer(doPrettyPrint);
        GsonBuilder builder = serializer.getBuilder();
        
        // Hierarchy adapters also cover every subtype, so fields declared as an implementation
        // class go through the same adapter.
        builder.registerTypeHierarchyAdapter(UdmJobInterface.class, new GsonInterfaceAdapter());
        
        // Handles the UdmJobLogListener: registered both as hierarchy adapter and as type adapter
        builder.registerTypeHierarchyAdapter(UdmJobLogListener.class, new GsonInterfaceAdapter());
        builder.registerTypeAdapter(UdmJobLogListener.class, new GsonInterfaceAdapter());
    }

    public UdmJsonProtocol() {
        this(false);

    }

    @Override
    public MessageContainer<UdmMessageBase> clientMsg2MsgObject(MessageContainer<MessageBaseString> mesg) {
        // Inbound text is a TransportObj envelope holding the concrete class name and the message
        // as a nested JSON string, so it is parsed twice.
        TransportObj tmpObj = serializer.deserializeObject(mesg.getMessage().getMessage(), TransportObj.class);
        try {
            // The class is loaded without running static initializers. asSubclass throws
            // ClassCastException when the named class is not a UdmMessageBase.
            Class<? extends UdmMessageBase> msgClass = Class.forName(tmpObj.getObjectName(), false, UdmJsonProtocol.class.getClassLoader())
                    .asSubclass(UdmMessageBase.class);
            UdmMessageBase tmpUdm = (UdmMessageBase) serializer.deserializeObject(tmpObj.getObjectStr(), msgClass);
            return new MessageContainer<>(tmpUdm, mesg.getConnId(), MessageContainerDirection.INBOUND);
        } catch (ClassNotFoundException e) {
            logERROR("Could not find class for message:"+tmpObj.getObjectStr()+"!", e);
            // Failures are logged and return null instead of throwing, so callers must handle a
            // null container.
            return null;
        } catch (ClassCastException e) {
            logERROR("Class is not a UdmMessageBase for message:"+tmpObj.getObjectStr()+"!", e);
            return null;
        }
        
    }

    @Override
    public MessageContainer<MessageBaseString> MsgObject2ClientMsg(MessageContainer<UdmMessageBase> mesg) {
       UdmMessageBase mesgObj = mesg.getMessage();
       String objStr = serializer.serializeObject(mesgObj);
       // The runtime class name is sent, not the declared type, so the receiver rebuilds the
       // concrete subclass. Both sides need that class loadable.
       TransportObj transpotObj = new TransportObj(objStr, mesgObj.getClass().getName()); 
       String transportObjStr = serializer.serializeObject(transpotObj);
       // The response type travels on the outer string message, outside the JSON envelope. The
       // socket reads line by line, so each message ends with a line break.
       MessageBaseString strMesg = new MessageBaseString(transportObjStr + Constants.LINESEPARATOR, mesgObj.getResponseTyp());
       return new MessageContainer<>(strMesg,mesg.getConnId(),MessageContainerDirection.OUTBOUND);
    }
    
    /**
     * Used for encapsulating a unknown UdmMessage object. When transferring a Json object from one to the other side we need to provide information about the Json objects type in a parse able way.
     * The Json object itself does not have any information about the objects type available.
     */
     private class TransportObj {
        // The class name used by java during serialization and de serialization
        private final String className;

        // The UdmMessage object as a json string
        private final String classJson;

        /**
         * Constructs an object container.
         *
         * @param classStr the json class string to transport
         * @param clssName the java class name
         */
        public TransportObj(String classStr, String clssName) {
            className = clssName;
            classJson = classStr;
        }

        /**
         * Get the name of the contained class
         *
         * @return java class name
         */
        protected String getObjectName() {
            return className;
        }

        /**
         * Get the json string class representation.
         *
         * @return json string
         */
        protected String getObjectStr() {
            return classJson;
        }
    }

}

/*
 * Handles event messages from the device, whose TYPE and INFO strings name an EventType and an
 * EventInfo and whose EVENT number carries the value. execute dispatches on the type and info
 * pair: SYSTEM with TIME passes the number to model.updateJobTiming, and UV with PLATESTATE
 * decodes it through CmdPlateState.int2State and passes the state to
 * model.setPlateLoadingAreaState. Every other pair, and a number that int2State rejects, ends in a
 * NOTIMPLEMENTED error whose text lists type, info and number.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds;

import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model.XpsCoreModelFeeder;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.Param;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgMessageUV;

public class StsMEvent extends EgMessageUV {

    public enum EventType {SYSTEM, UV, MOTOR, COOLER, CDI, PH, PHMC, SAFETY, TS, TSMC, TSVAL}

    public enum EventInfo {ERROR, STATUS, TIME, PLATESTATE, PLATESIZE}
    
    /**
     * Stored as the enum constant's name so setEventType and getEventType round-trip through
     * valueOf; a string matching no constant makes the getter throw IllegalArgumentException, and
     * a null one NullPointerException.
     */
    @Param(protName = "TYPE")
    private String eventTypeStr;

    @Param(protName = "INFO")
    private String eventInfoStr;

    @Param(protName = "EVENT")
    private int event;

    public StsMEvent() {
        super(EgCommandsUV.STSMEVENT, RespondType.DATA);
    }

    public void setEventType(EventType typ) {
        this.eventTypeStr = typ.name();
    }

    public EventType getEventType() {
        return EventType.valueOf(eventTypeStr);
    }

    public void setEventInfo(EventInfo info) {
        this.eventInfoStr = info.name();
    }

    public EventInfo getEventInfo() {
        return EventInfo.valueOf(eventInfoStr);
    }

    public int getEventNumber() {
        return event;
    }

    public void setEventNumber(int evNo) {
        this.event = evNo;
    }

    @Override
    public UdmError execute(XpsCoreModelFeeder model, ConnectionIdentification id,
                            MessageContainerSender<EgMessageUV> respChannel) {
        boolean res = false;

        // Both getters use valueOf, so an unknown TYPE or INFO string throws here instead of
        // reaching the NOTIMPLEMENTED reply.
        switch (getEventType()) {
            case SYSTEM:
                switch (getEventInfo()) {
                    case TIME:
                        // set duration in model feeder
                        return model.updateJobTiming(getEventNumber());
                }
                break;
            case UV:
                switch (getEventInfo()) {
                    case PLATESTATE:
                        // Example: event number 2 decodes to OCCUPIED and the model's result is
                        // returned; number 3 throws, is logged, and falls through to the
                        // NOTIMPLEMENTED reply.
                        try {
                            return model.setPlateLoadingAreaState(CmdPlateState.int2State(getEventNumber()));
                        } catch (UndefinedPlateStateException e) {
                            res = false;
                            logERROR("Could not set PlateAreaState:" + getEventNumber(), e);
                        }
                }
        }

        if (res) return UdmError.NOERROR;
        else {
            // logUnknownMesg calls both getters again to build the error text.
            return Errors.NOTIMPLEMENTED.getUdmError(logUnknownMesg()); // Unknown mesg or error
        }
    }

    private String logUnknownMesg() {
        return "Unknown MEvent type:" + getEventType() + " info:" + getEventInfo() + " number:" + getEventNumber();
    }
}

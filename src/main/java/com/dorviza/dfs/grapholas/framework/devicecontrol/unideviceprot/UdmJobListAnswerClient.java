/*
 * Carries a job list back to the side that asked for it, as a DATA reply to a UdmMessageRequest.
 * When it arrives, execute hands the carried list to the feeder model's setJobList and returns
 * that call's UdmError, so the receiver's model takes the whole list at once. The connection id
 * and respChannel are not used on receipt.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelFeederInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageAnswer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;

public class UdmJobListAnswerClient extends UdmMessageAnswer {
    /**
     * The list as built by the sender; the same reference goes to setJobList and is returned by
     * getJobList.
     */
    private final UdmJobList jobList;

    public UdmJobListAnswerClient(UdmMessageRequest respondTo, UdmJobList jobList) {
        super(RespondType.DATA, respondTo);
        this.jobList = jobList;
    }
    @Override
    public UdmError execute(UdmDeviceModelFeederInterface model, ConnectionIdentification id, MessageContainerSender<UdmMessageBase> respChannel) {
        return model.setJobList(jobList);
    }

    public UdmJobList getJobList() {
        return jobList;
    }


}

/*
 * Asks for the job list, but the reply holds client-side copies. execute builds a fresh UdmJobList
 * and wraps every job of the model's list in a UdmJobClient. It sends that list as a
 * UdmJobListAnswerClient to the connection id and returns the send result. The model's own list
 * object is never put into the answer.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobClient;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;

public class UdmJobListRequestClient extends UdmMessageRequest {


    public UdmJobListRequestClient() {
    }

    @Override
    public UdmError execute(UdmDeviceModelConsumerInterface model,
                            ConnectionIdentification id, MessageContainerSender<UdmMessageBase> respChannel) {

        // A new list keeps the model's list out of the reply. If the model has no jobs, the loop
        // adds nothing and an empty list is sent.
        UdmJobList jobList = new UdmJobList();
        for (UdmJobInterface job : model.getJobList().getList()) {
            jobList.add(new UdmJobClient(job));
        }
        UdmJobListAnswerClient answer = new UdmJobListAnswerClient(this, jobList);
        return respChannel.sendCommand(answer, id);
    }


}

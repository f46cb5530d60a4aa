/*
 * Reply of type ERROR that pairs a request with a UdmError; executing it leaves the feeder model
 * untouched and reports no error.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelFeederInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageAnswer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;

public class UdmErrorAnswer extends UdmMessageAnswer {
  private final UdmError error;

  public UdmErrorAnswer(UdmMessageRequest mesg, UdmError err) {
    super(RespondType.ERROR, mesg);
    // makeResponseOf(mesg) is called in addition to handing mesg to the base constructor, and
    // before the error field is set.
    makeResponseOf(mesg);
    this.error = err;
  }

  /**
   * Only subclasses and package members can read the error; execute does not apply it to the
   * model.
   */
  protected UdmError getError() {
    return error;
  }

  @Override
  public UdmError execute(UdmDeviceModelFeederInterface model, ConnectionIdentification id,
      MessageContainerSender<UdmMessageBase> respChannel) {
    return UdmError.NOERROR;
  }

}

package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageBase;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.reflection.ReflectionTools;

import java.lang.reflect.ParameterizedType;

/**
 * Base functionality for command that force/require information  for the UDM framework UniDeviceProt defines some set of commands
 * UDM is focused on commands that queries the hardware device In some cases this will result in an Error that will be
 * propagated over to the FrontEnd
 * 
 * @param <Modelintface>
 *            The Interface that is required from the model to be executed
 */
public interface Command<Modelintface, MesgBase extends MessageBase> {


  /**
   * Executes the command if the model provides the needed interface, otherwise returns an error
   * 
   * @param deviceModel
   *            Model to use within the execution
   * @param id
   *            ConnectionIdentification in case of a sendCommand would be required
   * @param respondChannel
   *            Channel the answer has to be sent to
   * @return UdmError that happened during execution
   */
  public default UdmError runCommand(Modelintface deviceModel, ConnectionIdentification id,
      MessageContainerSender<MesgBase> respondChannel) {
    // execute runs only when the model implements the interface named by getNeededModel. Otherwise
    // nothing is executed and nothing is sent on respondChannel; the caller receives the error
    // instead.
    if (ReflectionTools.isInterfacePresent(deviceModel, getNeededModel())) {
      return execute(deviceModel, id, respondChannel);
    }
    // The error names the model's class and the missing interface, so the mismatch can be traced
    // from the error info alone.
    UdmError err = Errors.WRONGCOMMANDTYPE.getUdmError();
    err.addInfo("Model:" + deviceModel.getClass().getSimpleName() + " has no Interface"
        + getNeededModel().getSimpleName());
    return err;
  }

  /**
   * When reached through runCommand, deviceModel is known to implement the interface from
   * getNeededModel.
   */
  public UdmError execute(Modelintface deviceModel, ConnectionIdentification id,
      MessageContainerSender<MesgBase> respondChannel);

  /**
   * Used to determine the needed Device Interface for the command
   * 
   * @return Class the interface extending DeviceModel
   */
  @SuppressWarnings("unchecked")
  public default Class<Modelintface> getNeededModel() {
    // This reads the first type argument of the implementing class's direct superclass. That
    // superclass must be parameterized with the model interface as its first argument. A
    // non-generic superclass makes the cast throw ClassCastException.
    return (Class<Modelintface>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
  }
}

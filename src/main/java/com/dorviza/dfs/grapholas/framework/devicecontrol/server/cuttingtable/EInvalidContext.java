/*
 * Checked exception that carries the expected and the actual class of a context. getMessage builds
 * its text from both simple names. For example, String expected and Integer delivered gives
 * "Expected class:String, but was getting:Integer".
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable;

/**
 * Thrown when a context is not of the expected class.
 */
public class EInvalidContext extends Exception {

  private final Class<?> desiredClass;
  private final Class<?> deliveredClass;

  private static final long serialVersionUID = 2408815436163761423L;

  public EInvalidContext(final Class<?> desiredClass, final Class<?> delivered) {
    // No message is passed to super, so getMessage supplies all of the text. Both classes must be
    // non-null, because getMessage calls getSimpleName on each.
    super();
    this.deliveredClass = delivered;
    this.desiredClass = desiredClass;
  }

  @Override
  public String getMessage() {
    String message = "Expected class:" + this.desiredClass.getSimpleName();
    message += ", but was getting:" + this.deliveredClass.getSimpleName();
    return message;
  }

  public Class<?> getDesiredClass() {
    return desiredClass;
  }

  public Class<?> getDeliveredClass() {
    return deliveredClass;
  }
}

package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

/**
 * Signals that a class expected to be an interface is not one. The message comes from the class's
 * toString.
 */
public class NoInterfaceException extends Exception {
  private static final long serialVersionUID = -8375834201308924940L;
  private final Class<?> clazz;

  /**
   * Constructs a new NoInterfaceException
   * 
   * @param clazz
   *          Class that is not an interface
   */
  public NoInterfaceException(Class<?> clazz) {
    super(clazz.toString() + " is not an Interface");
    this.clazz = clazz;
  }

  public Class<?> getClassOnError() {
    return clazz;
  }

}

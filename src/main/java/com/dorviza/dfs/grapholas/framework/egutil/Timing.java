package com.dorviza.dfs.grapholas.framework.egutil;

/**
 * Wrapper Class for getting absolute Timings in System.
 */
public class Timing {
  
  private static final int MILLIS2NANOSFACTOR = 1000000;

  
  /**
   * Private constructor, because this class has only static methods.
   */
  private Timing() {
    //static class
  }
  
  /**
   * Returns the actual Time in Milliseconds (relative).
   *
   * @return the actual Milliseconds, derived from the relative system nanosecond timer
   */
  public static long getActMillis() {
    // Truncating division. Like nanoTime, the value has no fixed origin and is only meaningful as
    // the difference between two calls.
    return getActNanos() / MILLIS2NANOSFACTOR; 
  }
  
  /**
   * Returns the actual Time in Nanoseconds (relative).
   *
   * @return the actual Nanosec, from the relative system nanosecond timer
   */
  public static long getActNanos() {
    return System.nanoTime();
  }
}

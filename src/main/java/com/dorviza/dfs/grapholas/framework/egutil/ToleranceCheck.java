package com.dorviza.dfs.grapholas.framework.egutil;

/**
 * The Class ToleranceCheck.
 */
public class ToleranceCheck {

  /**
   * Instantiates a new tolerance check.
   */
  private ToleranceCheck() {
    //static class
  }
  
  /**
   * Checks if a value is within a tolerance range to setPoint.
   *
   * @param setPoint the set point
   * @param isPoint the is point
   * @param toleranceAbsolute the tolerance
   * @return true if {@code |setPoint-isPoint| <= toleranceAbsolute}
   */
  public static boolean isInToleranceAbs(Number setPoint, Number isPoint, Number toleranceAbsolute) {
      // The boundary counts as inside. NaN in any argument yields false, because every comparison
      // with NaN is false.
      if (Math.abs(setPoint.doubleValue() - isPoint.doubleValue()) <= toleranceAbsolute.doubleValue()) {
          return true;
      } else {
          return false;
  }
}
  
  /**
   * Checks if a value is within a tolerance range to setPoint.
   *
   * @param setPoint the set point
   * @param isPoint the is point
   * @param tolerancePercent the tolerance in %
   * @return true if {@code |setPoint-isPoint| <= |setPoint*(tolerance/100)|}
   */
  public static boolean isInTolerancePerc(Number setPoint, Number isPoint, Number tolerancePercent) {
    // The tolerance is a percent of setPoint: setPoint 200 at 5 gives 10, so 190 to 210 passes. A
    // zero setPoint allows only an exact match.
    return isInToleranceAbs(setPoint, isPoint, Math.abs(setPoint.doubleValue()*(tolerancePercent.doubleValue()/100.0)));
  }
}

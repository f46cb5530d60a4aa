package com.dorviza.dfs.grapholas.framework.egutil;

/**
 * The Class Converter.
 */
public class Converter {
  
  /**
   * Instantiates a new converter.
   */
  private Converter() {
    //static class
  }

  /**
   * Handles the conversion from boolean strings, which appear in the config files.
   *
   * @param str String to convert to Boolean
   * @return <code>True</code> if the input string matches a list of strings, that mean true,
   *         otherwise <code>false</code>
   */
  public static boolean String2Bool(String str) {
    // Lower-casing and trimming first lets " YES " or "On" match. Anything not in the list,
    // including an empty string, gives false. A null str throws NullPointerException.
    String boolStr = str.toLowerCase().trim();
    boolean res = false;
    if (boolStr.contentEquals("true") || boolStr.contentEquals("1") || boolStr.contentEquals("yes")
        || boolStr.contentEquals("on") || boolStr.contentEquals("wahr")) {
      res = true;
    }
    return res;
  }
}

package com.dorviza.dfs.grapholas.framework.egutil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The Class StreamUtil.
 */
public class StreamUtil {

  private StreamUtil() {
    //static class
  }

  /**
   * Reads the stream to its end as UTF-8 text and closes it.
   */
  public static String inputStream2String(InputStream is) throws IOException {
    try (InputStream in = is) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}

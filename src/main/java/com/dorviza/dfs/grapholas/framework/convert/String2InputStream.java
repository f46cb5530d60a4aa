package com.dorviza.dfs.grapholas.framework.convert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helper class to get an InputStream from an string.
 *
 */
public class String2InputStream {

    private String2InputStream() {
    }

    /**
     * Generates a stream based on ISO-8859-1!
     *
     * @param input
     *            text-String
     * @return StringInputStream
     * @throws IOException
     */
    public static InputStream convert(String input) throws IOException {
        return new ByteArrayInputStream(input.getBytes("ISO-8859-1"));

    }
}

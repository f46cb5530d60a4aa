/*
 * Turns input text into formatted text through one format method.
 */
package com.dorviza.dfs.grapholas.Models;

public interface InputFormatter {
    public String format(String text);
}

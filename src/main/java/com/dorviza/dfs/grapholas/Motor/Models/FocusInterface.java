/*
 * Declares callbacks an implementer receives on gaining or losing focus.
 */
package com.dorviza.dfs.grapholas.Motor.Models;

public interface FocusInterface{
    public void focusGained();
    public void focusLost();
}

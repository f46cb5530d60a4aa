/*
 * Checked exception whose only state is its constructor message.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

public class InvalidTransformException extends Exception {

public  InvalidTransformException(String e) {super(e);}

}

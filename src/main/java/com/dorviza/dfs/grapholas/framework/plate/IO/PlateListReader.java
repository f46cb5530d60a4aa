/*
 * Declares a class with no fields and no methods.
 */
package com.dorviza.dfs.grapholas.framework.plate.IO;

public class PlateListReader {
}

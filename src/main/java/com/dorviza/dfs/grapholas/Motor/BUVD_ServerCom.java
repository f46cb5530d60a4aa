/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.dorviza.dfs.grapholas.Motor;

public class BUVD_ServerCom {
}

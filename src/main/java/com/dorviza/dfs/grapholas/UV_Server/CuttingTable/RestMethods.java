/*
 * Names the two HTTP request methods, POST and GET, as constants.
 */
package com.dorviza.dfs.grapholas.UV_Server.CuttingTable;

public enum RestMethods
{
	POST, GET
}

/*
 * Three kinds of protocol message: request, command and answer.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

public enum UdmType {
	REQUEST, COMMAND, ANSWER;

}

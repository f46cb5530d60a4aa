/*
 * Immutable pair of a core version and a server version, exposed through protected getters.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol;

import com.dorviza.dfs.grapholas.framework.version.EGSimpleVersion;

public class UdmVersionInfo {

    /**
     * Shared instance whose core and server parts are both EGSimpleVersion.NOVERSION, used when no
     * real version is known.
     */
    public static final UdmVersionInfo NOVERSION=new UdmVersionInfo(EGSimpleVersion.NOVERSION,
            EGSimpleVersion.NOVERSION);

    private final EGSimpleVersion coreVersion;
    private final EGSimpleVersion serverVersion;

    public UdmVersionInfo(EGSimpleVersion coreVersion, EGSimpleVersion serverVersion) {
        this.coreVersion = coreVersion;
        this.serverVersion = serverVersion;
    }

    protected EGSimpleVersion getCoreVersion() {
        return coreVersion;
    }

    protected EGSimpleVersion getServerVersion() {
        return serverVersion;
    }
}

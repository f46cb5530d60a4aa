package com.dorviza.dfs.grapholas.framework.devicecontrol.error;

import java.util.Objects;

/**
 * Error code and text of a device. Two errors are equal when code and text are.
 */
public class DeviceErrorBase {
    protected final int code;
    protected final String txt;

    public DeviceErrorBase(int code, String txt) {
        this.code = code;
        this.txt = txt;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceErrorBase)) {
            return false;
        }
        DeviceErrorBase other = (DeviceErrorBase) o;
        return (code == other.code) && Objects.equals(txt, other.txt);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, txt);
    }

    @Override
    public String toString() {
        return "Error " + code + ": " + txt;
    }
}

/*
 * Grants control of the device to a limited set of network connections, each stored with the time
 * it last acted. hasControl is the gate: with checking off every caller passes, a known connection
 * refreshes its time, and an unknown one is added through allowControl when auto-add is on and a
 * slot is free. Forced adds evict the stalest entry, and onExitClient frees the slot of a leaving
 * client.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.controlpermission;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.SocketServerEventInteface;
import com.dorviza.dfs.grapholas.framework.network.StringSocketClient;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

public class ControlPermissionHandler extends LogBase implements SocketServerEventInteface {
    private static final boolean DEFAULTAUTOADD = true;
    private static final int DEFAULTALLOWED = 1;
    private boolean enable;
    private boolean autoAddControl;
    private int maxAllowedControls;
    /**
     * Permitted connections mapped to their last activity time; the oldest time marks the
     * candidate for a forced eviction.
     */
    private HashMap<ConnectionIdentification, LocalDateTime> allowed;

    public ControlPermissionHandler(boolean enable, boolean autoAddControl, int maxControls) {
        this.enable = enable;
        this.autoAddControl = autoAddControl;
        this.maxAllowedControls = maxControls;
        // maxControls is only an initial capacity hint here; a negative value makes the HashMap
        // constructor throw IllegalArgumentException.
        allowed = new HashMap<>(this.maxAllowedControls);
    }

    /**
     * Defaults: checking on, auto-add on, one controller, so the first connection to ask gets
     * control.
     */
    public ControlPermissionHandler() {
        this(true, DEFAULTAUTOADD, DEFAULTALLOWED);
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public UdmError allowControl(ConnectionIdentification id) {
        return allowControl(id, false);
    }

    public UdmError allowControl(ConnectionIdentification id, boolean force) {
        UdmError result = UdmError.NOERROR;
        String info = "";
        // Re-putting an id that is already present only refreshes its time and does not grow the
        // map.
        if (allowed.size() < maxAllowedControls) {
            allowed.put(id, LocalDateTime.now());
            logINFO("Added controller id:"+id+" to allowed controllers");
        } else if (force && removeLongestNoneActiveController()) {
            // Forced: the least recently active controller was evicted, retry
            result = allowControl(id, force);
        } else {
            // Reached when not forced, or when forcing found nothing to evict, which needs an
            // empty map and so a limit of 0 or below; the forced branch above retries after each
            // eviction, so it keeps evicting until the size is under the limit.
            info = "Unable to add controller id:"+id+" to allowed controllers. Max. allowed controllers("+maxAllowedControls+") reached";
            if (force) {
                info += "(forced)";
            }
            logINFO(info);
            result = Errors.MAXALLOWEDCTRLSREACHED.getUdmError(info);
        }

        return result;
    }

    private boolean removeLongestNoneActiveController() {
        ConnectionIdentification oldestController = null;
        // The start value is replaced by the first entry; on equal timestamps the entry met first
        // in HashMap iteration order wins, and that order is unspecified.
        LocalDateTime oldestStamp = LocalDateTime.now();

        for (Map.Entry<ConnectionIdentification, LocalDateTime> id : allowed.entrySet()) {
            if (oldestController == null) {
                oldestController = id.getKey();
                oldestStamp = id.getValue();
            } else {
                if (id.getValue().isBefore(oldestStamp)) {
                    oldestController = id.getKey();
                    oldestStamp = id.getValue();
                }
            }

        }
        if (oldestController != null) {
            removeControl(oldestController);
            return true;
        }
        return false;
    }

    public boolean removeControl(ConnectionIdentification id) {
        if (allowed.remove(id)!=null) {
            logINFO("Removed controller id:"+id+" from allowed controllers");
            return true;
        }
        return false;
    }

    public void clearAllAllowed() {
        allowed.clear();
    }


    public boolean hasControl(ConnectionIdentification id) {
        if (! enable) {
            return true;
        }

        // The refresh on every check is what lets eviction find the least recently active
        // controller.
        if (allowed.get(id) != null) {
            allowed.replace(id, LocalDateTime.now());
            return true;
        } else if (autoAddControl) {
            // Auto-add never forces, so at the limit an unknown connection is refused rather than
            // displacing a current one.
            return ! allowControl(id).hasError();
        }
        return false;
    }

    public boolean isAutoAddControl() {
        return autoAddControl;
    }

    public void setAutoAddControl(boolean autoAddControl) {
        this.autoAddControl = autoAddControl;
    }

    public int getMaxAllowedControls() {
        return maxAllowedControls;
    }

    public void setMaxAllowedControls(int maxAllowedControls) {
        this.maxAllowedControls = maxAllowedControls;
    }

    @Override
    public void onNewClient(StringSocketClient client) {

    }

    @Override
    public void onExitClient(StringSocketClient client) {
        // Frees the slot of a disconnecting client so the next connection can be auto-added.
        removeControl(client.getId());
    }
}

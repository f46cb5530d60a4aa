/*
 * Defines codes for a scan unit's commands, error results, modes and flags. Each group has a
 * VMIN/VMAX pair in which VMAX is one past the highest value. No name tables exist here, so only
 * the numbers are available.
 */
package com.dorviza.dfs.grapholas.Com;

public class uscanevt {

    /**
     * Commands start at 1, so 0 falls outside the range and USCAN_START is the first.
     */
    public static final int USCAN_CMDS_VMIN = 1;
    public static final int USCAN_CMDS_VMAX = 7;
    public static final int USCAN_START = 1;
    public static final int USCAN_CANCEL = 2;
    public static final int USCAN_REF = 3;
    public static final int USCAN_WAIT = 4;
    public static final int USCAN_INFO = 5;
    public static final int USCAN_ENABLE = 6;
    public static final int USCAN_ERRS_VMIN = 0;
    /**
     * Error codes 0..15, with OK at 0.
     */
    public static final int USCAN_ERRS_VMAX = 16;
    public static final int USCAN_ERR_OK = 0;
    public static final int USCAN_ERR_BUSY = 1;
    public static final int USCAN_ERR_DOOR = 2;
    public static final int USCAN_ERR_NODRUM = 3;
    public static final int USCAN_ERR_BADENC = 4;
    public static final int USCAN_ERR_NOREF = 5;
    public static final int USCAN_ERR_SERVO = 6;
    public static final int USCAN_ERR_TIMEOUT = 7;
    public static final int USCAN_ERR_STATE = 8;
    public static final int USCAN_ERR_MWIDTH = 9;
    public static final int USCAN_ERR_SAVEREF = 10;
    public static final int USCAN_ERR_SAVEPOS = 11;
    public static final int USCAN_ERR_ABORT = 12;
    public static final int USCAN_ERR_SYS = 13;
    public static final int USCAN_ERR_INVAL = 14;
    public static final int USCAN_ERR_DISABLED = 15;
    public static final int USCAN_MODE_VMIN = 0;
    public static final int USCAN_MODE_VMAX = 3;
    public static final int USCAN_MODE_SEARCH = 0;
    public static final int USCAN_MODE_REF = 1;
    public static final int USCAN_MODE_EVENT = 2;
    public static final int USCAN_FLAGS_VMIN = 0;
    /**
     * For flags the bounds count bit positions, not mask values: the highest bit index is 9, so
     * VMAX is 10.
     */
    public static final int USCAN_FLAGS_VMAX = 10;
    /**
     * Each mask equals 1 shifted left by its _BIT value, e.g. USCAN_FLAG_WANTREF (256) is 1 << 8.
     * Masks combine with | and are tested with &, while the _BIT values give the same flags as
     * positions.
     */
    public static final int USCAN_FLAG_DISABLED = 1;
    public static final int USCAN_FLAG_SLEEVE = 2;
    public static final int USCAN_FLAG_WANTREF = 256;
    public static final int USCAN_FLAG_WANTPOS = 512;
    public static final int USCAN_FLAG_DISABLED_BIT = 0;
    public static final int USCAN_FLAG_SLEEVE_BIT = 1;
    public static final int USCAN_FLAG_WANTREF_BIT = 8;
    public static final int USCAN_FLAG_WANTPOS_BIT = 9;

}

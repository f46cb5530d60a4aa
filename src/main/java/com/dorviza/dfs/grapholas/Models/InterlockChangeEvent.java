/*
 * Event carrying the integer mctl values and the laser and uv arrays, stored as given without
 * copying; the constructor does not set unit, so it stays false until assigned.
 */
package com.dorviza.dfs.grapholas.Models;

import java.util.EventObject;

public class InterlockChangeEvent extends EventObject {

    public int mctl, mctl_limits;
    public int[] laser, uv;
    public boolean unit;

    public InterlockChangeEvent(Object so, int mctl, int mctl_limits, int[] laser, int[] uv) {
        super(so);
        this.mctl = mctl;
        this.mctl_limits = mctl_limits;
        this.laser = laser;
        this.uv = uv;
    }

    public Object getSource() {
        return source;
    }
}

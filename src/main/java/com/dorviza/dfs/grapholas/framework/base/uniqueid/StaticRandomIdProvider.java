/*
 * Hands out one random UUID, created on the first request and kept until updateUUID replaces it.
 */
package com.dorviza.dfs.grapholas.framework.base.uniqueid;

import java.util.UUID;

/**
 * Will provide a static ID.
 *
 */
public class StaticRandomIdProvider implements UUIDProvider {
    private UUID id;

    @Override
    public UUID getUUID() {
        // Calling updateUUID(null) makes the next call draw a fresh ID.
        if (id == null) {
            id = UUID.randomUUID();
        }
        return id;
    }

    @Override
    public boolean updateUUID(UUID id) {
        this.id = id;
        return true;
    }

}

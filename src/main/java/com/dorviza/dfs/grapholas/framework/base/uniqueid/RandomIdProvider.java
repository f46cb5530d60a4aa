package com.dorviza.dfs.grapholas.framework.base.uniqueid;

import java.util.UUID;

/**
 * UUIDProvider that returns always a new UUID and does not track the unique-ID
 * changes.
 *
 */
public class RandomIdProvider implements UUIDProvider {

    @Override
    public UUID getUUID() {
        return UUID.randomUUID();
    }

    @Override
    public boolean updateUUID(UUID id) {
        return true;
    }

}

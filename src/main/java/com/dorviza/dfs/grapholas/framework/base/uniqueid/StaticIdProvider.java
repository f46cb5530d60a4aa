package com.dorviza.dfs.grapholas.framework.base.uniqueid;

import java.util.UUID;

public class StaticIdProvider implements UUIDProvider {

    private UUID id;

    /**
     * @param id:
     *            id which should be returned.
     */
    public StaticIdProvider(UUID id) {
        this.id = id;
    }

    /**
     * will set the ID to null. Maybe you need to set it after.
     */
    public StaticIdProvider() {
        this(null);
    }

    @Override
    public UUID getUUID() {
        return id;
    }

    @Override
    public boolean updateUUID(UUID id) {
        this.id = id;
        return true;
    }

}

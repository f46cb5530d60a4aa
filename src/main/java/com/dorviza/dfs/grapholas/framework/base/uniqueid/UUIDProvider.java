package com.dorviza.dfs.grapholas.framework.base.uniqueid;

import java.util.UUID;

/**
 * Interface to implement a provider for UUIDs.
 *
 */
public interface UUIDProvider {

    /**
     * @return the current UUID of the object this is put into. (like
     *         PersistentData for persistence).
     */
    public UUID getUUID();

    /**
     * @param id
     *            ID of the object this benn put in
     * @return true if the worker has changed data to an new unique ID.
     */
    public boolean updateUUID(UUID id);

    /**
     * @return the random ID from java.
     */
    public static UUID getRandomId() {
        return UUID.randomUUID();
    }
}

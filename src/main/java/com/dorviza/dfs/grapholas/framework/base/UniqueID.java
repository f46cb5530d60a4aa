package com.dorviza.dfs.grapholas.framework.base;

/** Assigns a sequential ID to every instance of this class.
 */
public class UniqueID {
/**
 * IDs start at 0 and rise by one per instance; lastID is the next to hand out.
 */
private static int lastID = 0;
private final int id = lastID++;

public int getId() {
	return id;
}

public UniqueID() {}

@Override
public String toString() {
	return "UniqueID [id=" + id + ", lastId()=" + lastID + "]";
}


}

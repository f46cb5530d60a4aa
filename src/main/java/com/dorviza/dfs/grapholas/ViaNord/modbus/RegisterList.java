/*
 * Registers looked up by address with a linear search; set and read calls act on the Register
 * objects held in the list.
 */
package com.dorviza.dfs.grapholas.ViaNord.modbus;

import java.util.ArrayList;

public class RegisterList extends ArrayList<Register> {
	private static final long serialVersionUID = 5423566767L;
	
	public static final int REG_NOTFOUND = -1;
	public static final RegisterList EMPTY = new RegisterList();

	public RegisterList() {
		super();
	}

	public RegisterList(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Creates size registers at consecutive addresses, all 0: size 3 from 20 gives 20, 21 and 22.
	 */
	public RegisterList(int size, int startindex) {
		super();
		for (int i = 0; i < size; i++) {
			add(new Register(startindex + i, 0));
		}
	}

	public boolean contains(int address) {
		return find(address) != REG_NOTFOUND;
	}

	public int find(int address) {
		for (int i = 0; i < size(); i++) {
			if (get(i).getAddress() == address)
				return i;
		}
		return REG_NOTFOUND;
	}

	/**
	 * start and count are list positions, not addresses, and the result shares the same Register
	 * objects.
	 */
	public RegisterList getSubList(int start, int count) {
		RegisterList back = new RegisterList();
		for (int i = start; i < start + count; i++) {
			back.add(get(i));
		}
		return back;
	}

	public Register setValue(Register r) {
		return setValue(r.getAddress(), r.getValue());
	}

	/**
	 * An unknown address adds nothing and returns null.
	 */
	public Register setValue(int address, int value) {
		Register back = null;
		int found = find(address);
		if (found > REG_NOTFOUND) {
			back = get(found);
			get(found).setValue(value);
		}
		return back;
	}

	public boolean isSet(int address) {
		return getValue(address) != 0;
	}

	/**
	 * An absent address makes find return -1 and get(-1) throws IndexOutOfBoundsException, so only
	 * addresses in the list may be read, by isSet as well.
	 */
	public int getValue(int address) {
		int found = find(address);
		return get(found).getValue();
	}

	public void setAllUnchanged() {
		for (Register r : this) {
			r.setUnChanged();
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(10);
		for (Register r : this) {
			sb.append(r.toString());
			sb.append(',');
		}
		return sb.toString();
	}
}

/*
 * Modbus register with address, value and optional name, plus a flag telling whether setValue
 * changed the value.
 */
package com.dorviza.dfs.grapholas.ViaNord.modbus;

public class Register {

	private int Address;
	private int Value;
	private boolean Changed = false;
	private String Name = "";

	public Register(int Address, int Value) {
		this.Address = Address;
		this.Value = Value;
	}

	/**
	 * Copies only address and value; the copy starts unchanged, with an empty name.
	 */
	public Register(Register r) {
		this.Address = r.Address;
		this.Value = r.Value;
	}

	public int getAddress() {
		return Address;
	}

	public int getValue() {
		return Value;
	}

	/**
	 * Writing the same value leaves the flag as it is; only setUnChanged clears it.
	 */
	public void setValue(int Value) {
		if (Value != this.Value) {
			this.Value = Value;
			Changed = true;
		}
	}

	public boolean isChanged() {
		return Changed;
	}

	public void setUnChanged() {
		Changed = false;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getName() {
		return this.Name;
	}

	@Override
	public String toString() {
		return String.format("[%d]=%d", Address, Value);
	}

}

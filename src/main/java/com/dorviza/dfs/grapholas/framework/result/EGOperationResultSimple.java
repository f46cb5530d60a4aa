/*
 * Carries an operation's outcome as a success flag plus an optional message; the no-argument
 * constructor and ok() report success, error(mesg) reports failure, and addMsg grows the message.
 */
package com.dorviza.dfs.grapholas.framework.result;

public class EGOperationResultSimple {
	private static final String NEWLINE="\n";
	private boolean result;
	private String mesg;
	
	
	public EGOperationResultSimple(boolean resultOk, String mesg) {
			super();
			this.result=false;
			this.mesg=null;
			this.result = resultOk;
			this.mesg = mesg;
			
	}

	public EGOperationResultSimple(boolean resultOk) {
		this(resultOk, null);
		
	}

	public EGOperationResultSimple() {
		this(true, null);
	}
	
	
	public boolean hasError() {
		return !result;
	}

	public boolean isOk() {
		return result;
	}

	public String getMesg() {
		return mesg;
	}
	public void addMsg(String mesg) {
		if (this.mesg == null) {
			this.mesg = "";
		}
		// Each call puts a newline in front of the new text, so starting from null, addMsg("a")
		// then addMsg("b") yields "\na\nb".
		this.mesg = this.mesg + NEWLINE + mesg;
	}
	
	
	//STATIC factory methods
	public static EGOperationResultSimple ok() {
		return new EGOperationResultSimple();
	}
	public static EGOperationResultSimple error(String mesg) {
		return new EGOperationResultSimple(false, mesg);
	}
	

}

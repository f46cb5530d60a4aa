/*
 * Holds one queue list row: ip, id, state and a count.
 */
package com.dorviza.dfs.grapholas.JDF;

import com.dorviza.dfs.grapholas.Tools.JDFListObject;

public class QListObject extends JDFListObject {

	public int icnt;
	
	/**
	 * Fills fields by array position 0 to 3 and ignores any further elements. A null element
	 * leaves that field unset, so {"a",null,"b",3} keeps id at its default. Position 3 must be an
	 * Integer.
	 */
	public QListObject(Object o[]) {
		for(int n=0;n<o.length;n++) {
			Object obj=o[n];
			switch(n) {
				case 0:
					if(obj!=null)
						this.ip=(String)obj; 
					break;
				case 1:
					if(obj!=null)
						this.id=(String)obj; 
					break;
				case 2:
					if(obj!=null)
						this.state=(String)obj;
					break;
				case 3:
					if(obj!=null)
						this.icnt=(Integer)obj;
					break;
				default:
					break;
			}
		}
	}
	
	public QListObject(String ip,String id,String state,int icnt) {
		this.ip=ip;
		this.id=id;
		this.state=state;
		this.icnt=icnt;
	}
	
	public String toString() {
		return "ip="+ip+" id="+id+" state="+state+" icnt="+icnt;
	}

}

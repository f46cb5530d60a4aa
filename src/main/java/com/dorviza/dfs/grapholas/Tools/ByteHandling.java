/*
 * Converts byte arrays to and from short text codes, with base bits per character, each group
 * mapped through the hash alphabet. formatString splits text into dash-separated blocks, pads the
 * last one and appends a checksum character. stringToByteArray reverses this: it normalises
 * look-alike letters, strips separators, checks the checksum and unpacks with convertToByteArray.
 * countLength XORs bytes with the identifier table.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.util.Vector;

public class ByteHandling {
	char[] hash;
	int[] identifier;
	
	public ByteHandling(char[] h, int[] m){
		hash = h;
		identifier = m;
	}
	
	public byte[] stringToByteArray(String in, int base, int byteArraySize) throws Exception{
		in = in.toLowerCase();
		in = repChar(in);
		String tst = unFormatString(in,'-');
		boolean ok = verifyChecksum(tst, base);
		if(!ok)
			throw new Exception("Checksum error");
		return convertToByteArray(tst, base, byteArraySize);
	}

	/**
	 * For positive input, subtracts mod until the value reaches zero or below, then adds mod back,
	 * giving 1 to mod: 10 with mod 4 gives 2, and 8 with mod 4 gives 4.
	 */
	public int intModulo(int in, int mod){
		if(mod<=0)
			return -1;
		while(in >0){
			in -=mod;
		}
		in+=mod;
		return in;
	}
	
	public String formatString(String tmp, int step, int base) {
		Vector res = new Vector();
		while (tmp.length() > step) {
			res.addElement(tmp.substring(0, step));
			tmp = tmp.substring(step, tmp.length());
		}
		if (tmp.length() > 0) {
			res.addElement(tmp);
		}
		String last = (String)res.elementAt(res.size()-1);
		// The last block must end step-1 long so the checksum fills it to step; with step 5, 12
		// characters give blocks of 5, 5 and 2, and the 2 is padded to 4. A full last block gets
		// an empty block after it, which is padded instead.
		if(last.length() != step-1)
		{
			if(last.length() == step)
			{
				last = "";
				res.addElement(last);
			}
			last = fillWord(last, step);
		}
		res.setElementAt(last, res.size()-1);
		String t = "";
		for(int n=0; n < res.size(); n ++)
		{
			t+=res.elementAt(n);
		}
		String cks = addNChecksum(t,base);
		last = (String)res.elementAt(res.size()-1);
		last += cks;
		res.setElementAt(last, res.size()-1);
		String sep = "-";
		t="";
		for(int n=0; n < res.size(); n ++)
		{
			t+=res.elementAt(n);
			if(n < res.size()-1)
				t+=sep;
		}
		t = t.toUpperCase();
		return t;
	}

	private String fillWord(String last, int step) {
		while(last.length() <  step-1){
			// Pads with random characters from the first 32 entries of hash.
			last +=hash[(int)(Math.random()*32)];
		}
		return last;
	}
	
	public String unFormatString(String in, char sep){
		if(in == null)
			return in;
		String out="";
		String tmp=null;
		in=in.toLowerCase();
		int z;
		// Only separators after position 0 are removed; a leading separator ends the loop and
		// stays in the output.
		while((z=in.indexOf(sep))>0){
			tmp=in.substring(0,z);
			in=in.substring(z+1,in.length());
			out+=tmp;
		}
		out+=in;
		return out;
	}
	
	public String repChar(String in)
	{
		in = in.replace('i', '1');
		in = in.replace('o', '0');
		in = in.replace('q', 'p');
		in = in.replace('l', '1');
		return in;
	}

	public String addChecksum(String in, int base) {
		int wert = 0;
		for(int n = 0; n < in.length(); n ++)
		{
			int tmp = in.charAt(n) & 0xFF;
			wert += tmp;
		}
		int tmp = intModulo(wert,nPow(base));
		return in + getChar(tmp);
	}
	
	public String addNChecksum(String in, int base) {
		int wert = 0;
		for(int n = 0; n < in.length(); n ++)
		{
			int tmp = in.charAt(n) & 0xFF;
			wert += tmp;
		}
		// The checksum sums the low 8 bits of each character code, reduces that with intModulo
		// against 2^base-1 and maps the result to one alphabet character.
		int tmp = intModulo(wert,nPow(base));
		return new Character(getChar(tmp)).toString();
	}
	
	public String convertToString(byte[] pi, int base){
		String res = "";
		int dlen = 8;
		int s_index = 0;
		int ub = 0;
		int val_lo = 0;
		int val_hi;
		for(int n = 0; n < pi.length; n ++){
			int wert = (int) pi[n] & 0xFF;
			if(ub > 0){
				// Completes a character whose low ub bits came from the previous byte: with base 5
				// and bytes 0xFF, the first byte yields hash[31] and keeps its top 3 bits, and the
				// next byte adds its low 2 bits shifted up by 3.
				s_index = base-ub;
				val_hi = wert & (nPow(s_index));
				val_hi <<= ub;
				int tmp = val_hi + val_lo;
				res += getChar(tmp);
				ub = 0;
			}
			int e_index = s_index + base;
			if(e_index <= dlen){
				val_lo = wert >> s_index;
				int tmp = val_lo & (nPow(base));
				res += getChar(tmp);
				s_index = e_index;
			}
			if(s_index >= dlen){
				s_index = 0;
				ub = 0;
				val_lo = 0;
			}
			else{
				ub = dlen-s_index;
				val_lo = wert >> s_index;
				val_lo &= nPow(ub);
			}
		}
		return res;
	}
	
	public byte[] convertToByteArray(String s1, int base, int byteArraySize){
		int ub = 0;
		int dlen = 8;
		int index = 0;
		int rest = 0;
		// The last character is the checksum and carries no data.
		String in = s1.substring(0,s1.length()-1);
		// Only the first byteArraySize bytes are returned; positions past the decoded data stay
		// zero.
		byte[] res = new byte[1024];
		int res_index = 0;
		for(int n = 0; n < in.length(); n++){
			if(index==0){
				int wert = translateChar(in.charAt(n));
				rest = wert;
				index += base;
			}
			else{
				int wert = translateChar(in.charAt(n));
				int tmp = wert << index;
				rest += tmp;
				ub = dlen-(index);
				index += base;
				if(index >= dlen){
					index -= dlen;
					res[res_index++] = (byte) (rest & 0xFF);
					//Rest berechnen f. n?stes Byte
					if(index!=0){
						rest = wert >> ub;
					}
					else {
						rest = 0;
					}
				}
			}
		}
		if(index!=0)
			res[res_index++] = (byte) (rest  & 0xFF);
		byte[] out = new byte[byteArraySize];
		for(int n=0; n < byteArraySize; n++)
			out[n] = res[n]; 
		return out;
	}
	
	private int translateChar(char in){
		int n;
		for(n = 0; n < hash.length; n++){
			if(hash[n] == in)
				return n;
		}
		// A character not in hash maps to hash.length.
		return n;
	}
	
	private char getChar(int in){
		char o = hash[in];
		return o;
	}
	
	public boolean verifyChecksum(String in, int base){
		if((in == null) || (in.length() <=0))
			return false;
		int wert = 0;
		for(int n = 0; n < in.length()-1; n ++)
		{
			int tmp = in.charAt(n) & 0xFF;
			wert += tmp;
		}
		int tmp = intModulo(wert,nPow(base));
		wert = translateChar(in.charAt(in.length()-1));
		return wert == tmp;
	}
	
	public byte[] countLength(byte[] res) throws Exception{
		byte[] out = new byte[res.length];
		if(res.length > identifier.length)
			throw new Exception("Not enough Identifiers");
		for(int n=0; n < res.length; n ++){
			// XOR with the same identifier entries again restores the input.
			out[n] = (byte)((res[n] ^ identifier[n]) & 0xFF);
		}
		return out;
	}
	
	private int pow(int exp){
		return 2 << exp;
	}
	
	private int nPow(int exp){
		// A mask of the low exp bits: exp 5 gives 31.
		return (2 << (exp-1))-1;
	}
}

/*
 * Extends java.util.BitSet with a fixed logical width, maxbits (32 by default), and converts
 * between the bits and ints, binary strings and printable text. Bit 0 is the least significant:
 * setValue reads a binary string from its last character, intValue sums powers of two, and
 * toString prints from the top bit down.
 */
package base;

import java.util.BitSet;

public class BITSET extends BitSet {
	public static final int MAX_BITS = 32;
	private int maxbits = MAX_BITS;
	
	public BITSET() {
		super(MAX_BITS);
		maxbits = MAX_BITS;
		super.clear();
	}
	
	public BITSET(int maxbits) {
		super(maxbits);
		this.maxbits = maxbits;
		super.clear();
	}

	/**
	 * Returns 2 to the power n, and 1 for n of zero or below.
	 */
	private static int zweiHoch(int n) {
		if(n <= 0) {
			return 1;
		} else {
			return (1 << n);
		}
	}
	
	public BITSET copy() {
        BITSET bs = new BITSET(maxbits);
        bs.or(this);
        return bs;
	}
	
	/**
	 * Adds 2^inx for every set bit below size(): bits 0 and 2 give 1 + 4 = 5.
	 */
	public int intValue() {
		int i = 0;
		if(!super.isEmpty()) {
			for(int inx=0; inx<super.size(); inx++) {
				if(super.get(inx)) {
					i += zweiHoch(inx);
				}
			}
		}
		return i;
	}
	
	/**
	 * Lists bits from index 0 upward: bits 0 and 2 with channels 3 give [1,0,1]. A negative count
	 * means maxbits.
	 */
	public String bitArray(int channels) {
		String s = "";
		if (channels < 0) {
			channels = this.maxbits;
		}
		for(int inx=0; inx < channels  ; inx++) {
			if(s.length() > 0) {
				s += ",";
			}
			if(hasBitSet(inx)) {
				s += "1";
			} else {
				s += "0";
			}
		}
		return "[" + s + "]";
	}
	
	/**
	 * Uses length(), one past the highest set bit, so an empty set prints [].
	 */
	public String bitArray() {
		return bitArray(super.length());
	}

	/**
	 * The last character is bit 0: "110" sets bits 1 and 2, and any character other than '1'
	 * leaves its bit clear.
	 */
	public void setValue(String binaryString) {
		super.clear();
		for(int inx = binaryString.length() -1; inx >= 0; inx--) {
			if(binaryString.charAt(inx) == '1') {
				super.set(binaryString.length() -1 - inx);
			}
		}
	}
	
	public void setValue(int number) {
		super.clear();
		if(number > 0) {
			String binStr = Integer.toBinaryString(number);
			setValue(binStr);
		} else {
			super.set(maxbits-1);
			String binStr = Integer.toBinaryString(- number);
			setValue(binStr);
		}
	}
	
	public void INCL(int bit) {
		// Indexes at or beyond size() are ignored rather than growing the set.
		if(bit < super.size()) {
			super.set(bit, true);
		}
	}
		
	public void EXCL(int bit) {
		if(!super.isEmpty() && (bit < super.size())) {
			super.set(bit, false);
		}
	}
	
	public boolean hasBitSet(int bit) {
		if(!super.isEmpty() && (bit < super.size())) {
			return super.get(bit);
		} else {
			return false;
		}
	}
	
	/**
	 * Inverts only bits 0 to maxbits-1, leaving any higher bits as they are.
	 */
	public void flip() {
		super.flip(0, maxbits);
	}
	
	@Override
	public String toString() {
		String s = "";
        boolean onebitdefined = false;
		// Walks from bit maxbits-1 down and drops leading zeros above bit 7, so at least 8 digits
		// appear: value 5 prints 00000101.
		for(int inx=maxbits-1; inx >= 0  ; inx--) {
			if(hasBitSet(inx)) {
				s += "1";
				onebitdefined = true;
			} else {
			    if(onebitdefined || (inx < 8)) {
	                s += "0";			        
			    }
			}
		}
		return s;
	}	
}

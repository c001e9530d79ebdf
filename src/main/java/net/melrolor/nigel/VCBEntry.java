/*
 * Holds a count of vowels, consonants and blanks as a value key. Two entries are equal exactly
 * when all three counts match, and the hash combines the same three fields, so an entry can serve
 * as a map or set key.
 */
package net.melrolor.nigel;

public class VCBEntry {
	
	private int vowels;
	private int consonants;
	private int blanks;
	
	public VCBEntry(int vowels, int consonants, int blanks) {
		this.vowels = vowels;
		this.consonants = consonants;
		this.blanks = blanks;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + blanks;
		result = prime * result + consonants;
		result = prime * result + vowels;
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VCBEntry other = (VCBEntry) obj;
		if (blanks != other.blanks)
			return false;
		if (consonants != other.consonants)
			return false;
		if (vowels != other.vowels)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "(" + vowels + ", " + consonants + ", " + blanks + ")";
	}

}

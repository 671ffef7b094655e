/*
 * Holds one emoji by its resource-name code only, dropping the category argument; equals compares
 * codes null-safely, so favorites lookups match by code.
 */
package net.nortenex.emoji;

import java.io.Serializable;

public class Emoji implements Serializable {
	private String unicode;

	public Emoji (String unicode,String category){
		this.unicode=unicode;
	}

	public String getUnicode() {
		return unicode;
	}
	
	@Override
	public boolean equals(Object other) {
		return (other instanceof Emoji) && (this.unicode == null
				? ((Emoji) other).unicode == null
				: this.unicode.equals(((Emoji) other).unicode));
	}
}

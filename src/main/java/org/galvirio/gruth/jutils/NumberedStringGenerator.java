package org.galvirio.gruth.jutils;

/**
 * Numbers strings made from a pattern whose '#' stands for a number: given the strings that
 * exist (submit), it tells the highest number in use and makes the next one.
 */
public class NumberedStringGenerator {
	private final String prefix;
	private final String suffix;
	private int max;

	public NumberedStringGenerator(String pattern) {
		int sharp = pattern.indexOf('#');
		prefix = pattern.substring(0, sharp);
		suffix = pattern.substring(sharp + 1);
	}

	/** Records the number of a string that matches the pattern; other strings are ignored. */
	public void submit(String str) {
		if (!str.startsWith(prefix) || !str.endsWith(suffix)
				|| str.length() <= prefix.length() + suffix.length()) return;
		String digits = str.substring(prefix.length(), str.length() - suffix.length());
		for (char ch : digits.toCharArray()) {
			if (!Character.isDigit(ch)) return;
		}
		max = Math.max(max, Integer.parseInt(digits));
	}

	/** The highest number submitted, 0 when none. */
	public int getMax() {
		return max;
	}

	public String getMaxString() {
		return prefix + max + suffix;
	}

	public String getNewString() {
		return prefix + (max + 1) + suffix;
	}
}

/*
 * Copies the input's chars, turning one code into a space and shifting a code range down by a
 * fixed offset.
 */
package com.selrotia.jplayercore.Util;

public class FormatUtil {

	// 全角字符转半角
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = ' ';
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}

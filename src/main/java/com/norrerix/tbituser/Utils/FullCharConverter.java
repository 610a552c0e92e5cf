/*
 * Maps the ideographic space to an ASCII space, and U+FF01 to U+FF5E down by 65248, so U+FF21
 * (full-width A) becomes 'A'. Null input is returned as null.
 */
package com.norrerix.tbituser.Utils;

/**
 * Full-width to half-width characters, for comparing names typed either way.
 */
public class FullCharConverter {
    public static String ToDBC(String input) {
        if (input == null) return null;
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}

/*
 * Maps 0 to "A" through 25 to "Z". Any index outside 0..25, such as 26 or -1, yields an empty
 * string.
 */
package net.caldetra.mea.util;

public class Alphabet {

    private static String allowedAlphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static String getLetter(int index) {
        if(index >= 0 && index < allowedAlphabet.length()) {
            return String.valueOf(allowedAlphabet.charAt(index));
        }

        return "";
    }
}

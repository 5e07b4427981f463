/*
 * Encodes a string as two capital letters per character by chaining a hash through it: each
 * character is XORed with the running hash shifted right 8 bits, that value is kept, and the hash
 * is updated from it modulo 65536.
 */
package com.fenrelin.base.okgirl.g;

public class LetterHasher {

    // boundaries
    private final static long MAXIMUM = 65536;
    private final static long ASCII_UPPER_CASE_OFFSET = 65;
    private final static long LETTER_COUNT = 26;

    public static String encode(String input, long seed, long multiplier, long increment) {
        String output = "";
        long hash = seed % MAXIMUM;
        // For non-negative arguments the multiplier becomes 2 or 3 and the increment 1 or 2.
        multiplier = multiplier % 2 + 2;
        increment = increment % 2 + 1;

        int i;
        int length = input.length();

        long[] A = new long[length];

        // encode
        for (i = 0; i < length; ++i) {
            hash = (hash + (A[i] = input.charAt(i) ^ hash >> 8)) * multiplier +
                    increment;
            hash = hash % MAXIMUM;
        }


        // generate output: two upper case letters per value
        for (i = 0; i < length; ++i) {
            // Each kept value is written as two base-26 digits; with seed 0 a first character 'A'
            // (65) gives 2 and 13, so "CN".
            long valDiv26 = A[i] / LETTER_COUNT;
            long valMod26 = A[i] % LETTER_COUNT;

            char upper = (char) (ASCII_UPPER_CASE_OFFSET + valDiv26);
            char lower = (char) (ASCII_UPPER_CASE_OFFSET + valMod26);

            output += "" + upper + lower;
        }

        return output;
    }

}

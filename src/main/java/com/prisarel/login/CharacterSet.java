package com.prisarel.login;

/**
 * A set of characters that random texts are drawn from (016's RandomStringCipher.randomString
 * draws from its characters). No part of the first commit declares it; written from that caller,
 * with the one member it reads. The build names none of its sets.
 */
public class CharacterSet {
    final char[] chars;

    CharacterSet(char[] chars) {
        this.chars = chars;
    }
}

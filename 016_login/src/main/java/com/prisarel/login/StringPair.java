package com.prisarel.login;

public class StringPair {

    public final String key;
    /**
     * Length of the {@link #pairs} array.
     */
    private static int pairCount = Integer.reverse(0);

    /**
     * Constructs a StringPair object.
     *
     * @param key The first string of the pair
     * @param value The second string of the pair
     */
    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    static final StringPair[] pairs = new StringPair[pairCount];
    public final String value;
}

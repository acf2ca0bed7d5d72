/*
 * Mutable data holder pairing a label with an array of signed properties, without any validation.
 */
package com.prisarel.login;

public class ConfigEntryHolder {
    public String label;
    /**
     * Nothing initializes this field, so it stays null until a caller assigns it.
     */
    public SignedProperty[] items;
}

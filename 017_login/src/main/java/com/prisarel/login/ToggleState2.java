package com.prisarel.login;

public class ToggleState2 {
    /**
     * Starts false, the default for boolean fields, and is accessed directly since the class has
     * no accessors.
     */
    boolean enabled;
}

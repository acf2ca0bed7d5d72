/*
 * Interface for any object that supplies a key as a String.
 */
package com.prisarel.login;

public interface KeySupplier {
    String getKey();
}

/*
 * Single-method interface for any object that can supply a text string.
 */
package com.prisarel.login;

public interface StringSupplier {
    String getText();
}

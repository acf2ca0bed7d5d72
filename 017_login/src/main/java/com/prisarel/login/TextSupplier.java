/*
 * Supplies a string on demand through its single getText method.
 */
package com.prisarel.login;

public interface TextSupplier {
    String getText();
}

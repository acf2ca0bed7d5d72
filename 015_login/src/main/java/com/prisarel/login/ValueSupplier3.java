/*
 * Generic supplier whose one method returns a value of a type the caller chooses.
 */
package com.prisarel.login;

public interface ValueSupplier3 {
    public <T> T supply();
}

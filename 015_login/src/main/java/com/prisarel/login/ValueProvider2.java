/*
 * Supplies a value whose type each caller chooses when calling provide.
 */
package com.prisarel.login;

public interface ValueProvider2 {

    <Type> Type provide();
}

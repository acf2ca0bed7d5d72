/*
 * Declares a single accessor that returns a string value.
 */
package com.prisarel.login;

public interface VersionProvider {
    
    String getValue();
}

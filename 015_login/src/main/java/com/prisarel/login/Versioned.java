/*
 * Requires implementers to report their version as a string through getVersion.
 */
package com.prisarel.login;

public interface Versioned {
    String getVersion();
}

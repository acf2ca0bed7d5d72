/*
 * Gives implementers one method that reports a version as a string.
 */
package com.prisarel.login;

public interface VersionProvider2 {
    String getVersion();
}

/*
 * Contract with one method that returns a version as a String.
 */
package com.prisarel.login;

public interface VersionProvider3 {

    String getVersion();
}

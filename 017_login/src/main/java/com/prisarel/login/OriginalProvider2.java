/*
 * Declares a single generic accessor, original(), whose caller picks the return type.
 */
package com.prisarel.login;

public interface OriginalProvider2 {
   <T> T original();
}

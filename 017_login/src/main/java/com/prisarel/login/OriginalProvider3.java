/*
 * Declares one generic accessor, original(), whose return type is inferred at each call site.
 */
package com.prisarel.login;

public interface OriginalProvider3 {
   <T> T original();
}

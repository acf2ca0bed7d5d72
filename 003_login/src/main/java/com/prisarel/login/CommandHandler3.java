/*
 * Declares no members of its own; it only extends ValueAccessor2.
 */
package com.prisarel.login;

public interface CommandHandler3 extends ValueAccessor2 {
}

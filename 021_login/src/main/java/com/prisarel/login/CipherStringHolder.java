/*
 * Declares no members of its own; it only extends KeyGroup.
 */
package com.prisarel.login;

public interface CipherStringHolder extends KeyGroup {
}

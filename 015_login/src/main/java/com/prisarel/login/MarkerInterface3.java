/*
 * Declares no members of its own; implementers gain only the Nameable contract.
 */
package com.prisarel.login;

public interface MarkerInterface3 extends Nameable {
}

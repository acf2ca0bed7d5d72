/*
 * Subtype of ObjectListener that declares no members of its own, so an implementation only has to
 * satisfy ObjectListener.
 */
package com.prisarel.login;

public interface LoginListener2 extends ObjectListener {
}

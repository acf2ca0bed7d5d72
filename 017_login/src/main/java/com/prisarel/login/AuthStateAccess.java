/*
 * Static helpers that read and write AuthState.authenticated within the package; the setter
 * returns the value it wrote.
 */
package com.prisarel.login;

public class AuthStateAccess {
    
    static boolean access$200(final AuthState state) {
        return state.authenticated;
    }
    
    static boolean access$300(final AuthState state, final boolean authenticated) {
        state.authenticated = authenticated;
        return authenticated;
    }
    
}

/*
 * Package-private class with an empty constructor, holding no state.
 */
package com.prisarel.login;

class LoginMarker2 {
    LoginMarker2() {
    }
}

/*
 * Package-private class with no members, holding no state or behaviour.
 */
package com.prisarel.login;

class ScratchHolder {
}

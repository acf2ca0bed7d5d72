/*
 * Package-private class with no fields, methods or behaviour of its own.
 */
package com.prisarel.login;

class PluginStub {
}

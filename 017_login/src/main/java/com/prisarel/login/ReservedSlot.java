/*
 * Empty package-private class with no fields, methods or constructors declared.
 */
package com.prisarel.login;

class ReservedSlot {
}

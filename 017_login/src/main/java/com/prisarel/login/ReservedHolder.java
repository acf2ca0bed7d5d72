/*
 * Package-private class that declares no fields, methods or constructors.
 */
package com.prisarel.login;

class ReservedHolder {}

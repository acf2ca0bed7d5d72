package com.prisarel.login;

/**
 * Declares no fields or methods; only its type and default constructor exist.
 */
class EmptyMarker {}

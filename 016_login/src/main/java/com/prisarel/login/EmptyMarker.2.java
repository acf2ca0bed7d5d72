package com.prisarel.login;

/**
 * Declares no members; only the type itself can be referenced.
 */
class EmptyMarker {}

package com.prisarel.login;

/**
 * Declares no members, so it holds no state and adds no behavior.
 */
class EmptyMarker {
}

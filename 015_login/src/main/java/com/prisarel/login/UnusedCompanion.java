package com.prisarel.login;

/**
 * Holds no members, so it carries no state or behaviour.
 */
class UnusedCompanion {
}

package com.prisarel.login;

/**
 * Declares no members and is visible only inside com.prisarel.login.
 */
class EmptyPlaceholder5 {
}

package com.prisarel.login;

/**
 * Empty package-private class with no members or behaviour.
 */
class Placeholder {



}

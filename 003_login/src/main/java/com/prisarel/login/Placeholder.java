package com.prisarel.login;

/**
 * Declares no fields or methods; visible only inside package com.prisarel.login.
 */
class Placeholder {

}

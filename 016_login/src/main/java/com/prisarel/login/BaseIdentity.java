/*
 * Abstract base class that implements Identity and adds no state or behaviour of its own.
 */
package com.prisarel.login;

import com.prisarel.login.api.types.Identity;

public abstract class BaseIdentity implements Identity {
}

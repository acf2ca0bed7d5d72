package com.prisarel.login;

import com.prisarel.login.api.types.Identity;

public abstract class BaseIdentity implements Identity {

}

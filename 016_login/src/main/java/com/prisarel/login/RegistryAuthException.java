package com.prisarel.login;

public class RegistryAuthException extends AuthBaseException {

    public RegistryAuthException(AccountRegistry accountRegistry) {
        super(accountRegistry, ConfigDefaults.REGISTRY_AUTH);
    }
}

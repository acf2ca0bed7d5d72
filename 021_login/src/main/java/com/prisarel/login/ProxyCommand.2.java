package com.prisarel.login;

public class ProxyCommand extends AbstractAccessRule {
	
	public ProxyCommand(final AuthConfig AuthConfig) {
		super(AuthConfig, AuthState.PROXY_COMMAND,
			LoginMode.PROXY_COMMAND);
	}
}

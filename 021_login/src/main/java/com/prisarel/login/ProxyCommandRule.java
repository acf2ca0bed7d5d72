/*
 * Access rule that ties the proxy-command auth state to the proxy-command login mode.
 */
package com.prisarel.login;

public class ProxyCommandRule extends AbstractAccessRule {
	
	public ProxyCommandRule(final AuthConfig AuthConfig) {
		super(AuthConfig, AuthState.PROXY_COMMAND,
			LoginMode.PROXY_COMMAND);
	}
}

/*
 * Check bound to the PROXY_CONFIG command type and message key.
 */
package com.prisarel.login;

public class ProxyConfigFile extends AbstractCheck {
    public ProxyConfigFile(Config config) {
        super(config, CommandType.PROXY_CONFIG, MessageKey.PROXY_CONFIG);
    }
}

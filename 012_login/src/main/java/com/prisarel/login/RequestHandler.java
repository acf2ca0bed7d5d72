/*
 * Maps a request string, with a config store, to a server response.
 */
package com.prisarel.login;

@FunctionalInterface
public interface RequestHandler {

    ServerResponse doRequest(ConfigStore configStore, String request);

}

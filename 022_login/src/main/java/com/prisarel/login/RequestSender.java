/*
 * Callback that takes a TokenCipher and a prepended code and returns a StringDecoder.
 */
package com.prisarel.login;

@FunctionalInterface
public interface RequestSender {
    StringDecoder doRequest(TokenCipher cypher, String prependedCode);
}

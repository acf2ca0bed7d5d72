/*
 * Defines a command source that can also receive plain text through sendText.
 */
package com.prisarel.login;

public interface TextSender extends CommandSource {

    void sendText(String text);

}

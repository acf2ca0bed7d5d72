/*
 * A Nameable that can also receive a reply message as text.
 */
package com.prisarel.login;

public interface Replyable extends Nameable {
    void reply(String message);
}

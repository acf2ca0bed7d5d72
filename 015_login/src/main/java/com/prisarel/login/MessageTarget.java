/*
 * Describes a message recipient with name and permission lookups, plus default methods that
 * classify the recipient and pass text lines to Nameable.add.
 */
package com.prisarel.login;

public interface MessageTarget extends ValueProvider3 {

  String getName();

  default Mode getAccountType() {
    // Only AuthPlayer instances count as PLAYER; every other implementation is OTHER.
    return this instanceof AuthPlayer ? Mode.PLAYER : Mode.OTHER;
  }

  boolean hasPermission(String string);

  default void sendMessages(String string, String ... messages) {
    ((Nameable) this).add(string);
    String[] stringArray = messages;
    int n = 0;
    while (n < stringArray.length) {
      String message = stringArray[n];
      ((Nameable) this).add(message);
      ++n;
    }
  }
}

/*
 * Contract for a message recipient with a permission check, a name and single-message sending;
 * sendMessages builds multi-message output on top of sendMessage.
 */
package com.prisarel.login;

public interface Messenger2 extends ValueProvider3{
    default void sendMessages(String message, String... messages) {
        // The first message is always sent before any of the extra messages.
        this.sendMessage(message);

        String[] string = messages;
        int n1 = string.length;
        // The starting index is computed from the lengths of StringDecoder7 results, not written
        // as a literal.
        int n = StringDecoder7.F("\u0554\u0555\u0556", (byte) 120, 70).length()
                & (StringDecoder7.A("\u018f\u0190\u0191", (byte) 120, 65).length()
                ^ -StringDecoder7.A("\u018f", (byte) 120, 65).length());
        while (n < n1) {
            String message2 = string[n];
            this.sendMessage(message2);
            ++n;
            "".length();
            // Whether the loop stops early after a send depends on the length of another
            // StringDecoder7 result.
            if (-StringDecoder7.A("\u018f\u0190", (byte) 120, 65).length() >= 0) {
                return;
            }
        }
    }

    boolean hasPermission(String s);

    String getName();

    void sendMessage(String message);
}

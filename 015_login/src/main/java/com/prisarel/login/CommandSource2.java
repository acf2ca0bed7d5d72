/*
 * Describes a recipient of command output that can report a name, check permissions and tell
 * whether it is a player or the console. sendMessages forwards every line through
 * MessageCollector, so any implementer that calls it must also implement that interface or the
 * cast throws.
 */
package com.prisarel.login;

public interface CommandSource2 extends ValueProvider3 {

    void sendMessage(String message);

    String getName();

    boolean hasPermission(String permission);

    /**
     * The choice rests only on whether the runtime object is a PlayerSender.
     */
    default Mode getType() {
        Mode type;
        if (this instanceof PlayerSender) {
            type = Mode.PLAYER;
            "".length();
            if (((0xc ^ 0x1c ^ (0x3b ^ 0x1b)) & (0xce ^ 0xbb ^ (0xc6 ^ 0x83)
                    ^ -StringDecoder7.E("", (byte) 31, 69).length())) != 0) {
                return null;
            }
        } else {
            type = Mode.CONSOLE;
        }
        return type;
    }

    default void sendMessages(String first, String... others) {
        ((MessageCollector) this).add(first);
        String[] messages = others;
        int count = messages.length;
        int index = StringDecoder7.F("", (byte) 18, 70).length()
                & (StringDecoder7.D("", (byte) 18, 68).length() ^ -StringDecoder7.F("", (byte) 18, 70).length());

        while(index < count) {
            ((MessageCollector) this).add(messages[index]);
            ++index;
            "".length();
            if (-StringDecoder7.C("", (byte) 18, 67).length() >= 0) {
                return;
            }
        }
    }
}

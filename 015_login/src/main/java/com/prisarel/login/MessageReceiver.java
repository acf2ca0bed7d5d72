/*
 * Describes a named command sender with a name check. Default helpers classify the sender as
 * player or console and send several lines through its MessageTarget side.
 */
package com.prisarel.login;

public interface MessageReceiver extends CommandSender3 {
    boolean isAllowedName(String name);

    String getName();

    default Mode getState() {
        Mode state;
        // Any implementation that is a PlayerSender counts as PLAYER; every other one gets
        // CONSOLE.
        if (this instanceof PlayerSender) {
            state = Mode.PLAYER;
            "".length();
            if (((0xc ^ 0x1c ^ (0x3b ^ 0x1b)) & (0xce ^ 0xbb ^ (0xc6 ^ 0x83)
                    ^ -StringDecoder7.D("\u053d", (byte)120, 68).length())) != 0) {
                return null;
            }
        } else {
            state = Mode.CONSOLE;
        }
        return state;
    }

    /**
     * Casts this to MessageTarget, which throws ClassCastException before any line is added if the
     * implementing object is not one. Lines are added in order: first, then the others.
     */
    default void sendLines(String first, String... others) {
        ((MessageTarget) this).add(first);
        String[] lines = others;
        int count = lines.length;

        // The starting index is computed from decoded string lengths, not written as a literal.
        for(int i = StringDecoder7.B("\u0151\u0152\u0153", (byte)89, 66).length() & (StringDecoder7.D("\u04e0\u04e1\u04e2", (byte)89, 68).length() ^ -StringDecoder7.B("\u0151", (byte)89, 66).length()); i < count; ++i) {
            ((MessageTarget) this).add(lines[i]);
            "".length();
            if (-StringDecoder7.B("\u0151\u0152", (byte)89, 66).length() >= 0) {
                return;
            }
        }

    }
}

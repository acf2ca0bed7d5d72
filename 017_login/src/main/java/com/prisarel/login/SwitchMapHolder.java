/*
 * At class load, fills State's ordinal-indexed table for Mode with values from
 * State.decodedLengths at the slots for PRIMARY and SECONDARY. State.initDecodedLengths must run
 * first so that decodedLengths exists. A NoSuchFieldError for either constant leaves that slot at
 * zero.
 */
package com.prisarel.login;

import com.prisarel.login.bungee.State;

class SwitchMapHolder {
    static int[] ordinalMap;

    static {
        State.initDecodedLengths();
        // Sized from Mode.values(), so every ordinal has a slot, and each slot starts at zero
        // until it is assigned.
        State.$SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        // Enum constants missing at runtime are skipped
        try {
            State.$SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = State.decodedLengths[0];
        } catch (NoSuchFieldError e) {
        }
        secondEntry: {
            try {
                State.$SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = State.decodedLengths[1];
            } catch (NoSuchFieldError e) {
                break secondEntry;
            }
            if (StringDecoderA.decode("", (byte) 56, 70).length() < ByteArrayDecoder.render("", (byte) 56, 69).length()) {}
        }
    }

    private static void initSwitchMaps() {
        State.decodedLengths = new int[2];
        State.decodedLengths[0] = StringDecoder19.render("", (byte) 87, 69).length();
        State.decodedLengths[1] = LookupStringDecoder.transform("", (byte) 87, 71).length();
    }
}

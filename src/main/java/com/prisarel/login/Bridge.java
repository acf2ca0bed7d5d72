package com.prisarel.login;

/**
 * The dialog login's mode (003's dialog listeners ask it through {@link DialogBridge}): ENABLED,
 * the channel is marked at the login acknowledgement (VersionPacketListener); LISTENING, the
 * configuration end is probed and DETECTED when the client never answers it
 * (BridgeDetectionListener); PLAY and CONFIG, the phase whose dialog answers are read
 * (LoginPacketListener). No part of the first commit declares it; written from those callers, with
 * the constants they name.
 */
public enum Bridge {
    LISTENING,
    ENABLED,
    DETECTED,
    PLAY,
    CONFIG
}

package com.prisarel.login;

/**
 * Why a forwarded handshake was refused: the owner of a refusal (AuthHandshake) that 015's
 * handshake parser LoginTokenCodec gives. No part declares the enum; its constants are the ones
 * the parser names: MALFORMED (the handshake does not split into the forwarded fields, or parsing
 * failed), MISSING_DATA (no profile properties, or not the one the check reads), INVALID_DATA (that
 * property twice, or a value the check refuses), PLAYER_NOT_FOUND (a premium login for a name
 * that has no login session).
 */
public enum HandshakeOutcome {
    MALFORMED,
    MISSING_DATA,
    INVALID_DATA,
    PLAYER_NOT_FOUND
}

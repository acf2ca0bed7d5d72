package com.prisarel.login;

/** Which of the two plugin-message channels a payload goes by. */
public enum DataChannel {
    PRIMARY,
    SECONDARY
}

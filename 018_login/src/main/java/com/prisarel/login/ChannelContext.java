package com.prisarel.login;

import lombok.Generated;

public class ChannelContext {

    final ConfigReader session;
    final LoginAttempt handler;
    final Object player;

    @Generated
    ChannelContext(LoginAttempt handler, ConfigReader session, Object player) {
        this.handler = handler;
        this.session = session;
        this.player = player;
    }
}

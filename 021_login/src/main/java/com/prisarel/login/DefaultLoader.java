package com.prisarel.login;

public class DefaultLoader extends EntryLoader {

    public DefaultLoader(AuthPacket authPacket) {
        super(authPacket, DefaultValues.STANDARD);
    }

}

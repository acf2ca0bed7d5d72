package com.prisarel.login;

import lombok.Generated;

public class LoginContext2 {
    public final ChatFilterListener settings;
    final AuthSession2 host;

    public final ChatCommandFilter2 primaryStore;

    public final CommandPacketListener secondaryStore = new CommandPacketListener(this);

    public final CacheHolder cache;

    @Generated
    public LoginContext2(AuthSession2 host) {
        this.settings = new ChatFilterListener(this);
        this.primaryStore = new ChatCommandFilter2(this);
        this.cache = new CacheHolder(this);
        this.host = host;
    }

}

package com.prisarel.login;

public class DefaultConfig extends EntryLoader {
    public DefaultConfig(Session loaderContext) {
        super(loaderContext, AccountInfo.DEFAULT);
    }
}

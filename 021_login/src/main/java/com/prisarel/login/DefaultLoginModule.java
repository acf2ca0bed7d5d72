package com.prisarel.login;

public class DefaultLoginModule extends EntryLoader {

    public DefaultLoginModule(LoaderContext context) {
        super(context, AccountInfo.DEFAULT);
    }
}

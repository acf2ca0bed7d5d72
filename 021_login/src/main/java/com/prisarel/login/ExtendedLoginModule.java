package com.prisarel.login;

public class ExtendedLoginModule extends EntryLoader {

    public ExtendedLoginModule(LoaderContext context) {
        super(context, AccountInfo.EXTENDED);
    }
}

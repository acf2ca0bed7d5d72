package com.prisarel.login;

public class CacheEntryHolder extends AccountFileLoader {

    public CacheEntryHolder(AccountManager3 ctx) {
        super(ctx, TableDescriptor.CACHE_ENTRY);
    }

}

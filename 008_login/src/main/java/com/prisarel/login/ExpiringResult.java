package com.prisarel.login;

public class ExpiringResult extends AccountFileLoader {

    public ExpiringResult(AccountManager3 ctx) {
        super(ctx, TableDescriptor.EXPIRING_RESULT);
    }

}

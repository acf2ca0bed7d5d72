/*
 * Text file loader bound to the DEFAULT_LOGGER file type for a context.
 */
package com.prisarel.login;

public class DefaultLoggerAdapter extends TextFileLoader {

    public DefaultLoggerAdapter(AuthContext ctx) {
        super(ctx, TextFileType.DEFAULT_LOGGER);
    }
}

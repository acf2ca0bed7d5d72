/*
 * Creates a BaseCommand for the given nLogin, always using ImportSource.onTick as its source.
 */
package com.prisarel.login;

public class CommandHandler2 extends BaseCommand {
    public CommandHandler2(final nLogin nLogin) {
        super(nLogin, ImportSource.onTick);
    }
}

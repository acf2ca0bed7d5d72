package com.prisarel.login;

/**
 * Command bound to ImportSource.SESSION; all its behavior comes from BaseCommand.
 */
public class SessionModule2 extends BaseCommand {

    public SessionModule2(nLogin plugin) {
        super(plugin, ImportSource.SESSION);
    }

}

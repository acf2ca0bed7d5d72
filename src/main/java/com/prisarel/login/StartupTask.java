package com.prisarel.login;

/**
 * The log filter LoginSetup adds to LoginLogger's handlers at the Bukkit start. No part of the
 * first commit declares the class (LoginSetup names its second argument StartupTaskOption, an
 * array of the same filters); a line it matches is dropped from the log (LogFilter). The other
 * releases' command log filters (006's CommandFilter) match the text after a hidden marker against
 * a list of commands; 015 holds neither the marker nor the list, so it matches no line. 016's
 * ConsoleFilter and 018's CommandFilter2 are that filter again: the command of a line that holds
 * a hidden marker, cut at a hidden separator, against their release's login commands
 * (ProfileCache.getLabels, LoginCommandFilter.getPendingNames), on the three-argument filter of
 * ArgumentFilter; 015 creates this one with no such list, and with the marker and separator held
 * as empty texts the rule would compare single characters, so it stays: the texts are hidden.
 */
public class StartupTask implements StringFilter2 {

    @Override
    public boolean filter(String str) {
        return false;
    }
}

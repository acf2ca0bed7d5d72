package com.prisarel.login;

/**
 * The log filter LoginSetup adds to LoginLogger's handlers at the Bukkit start. No part of the
 * first commit declares the class (LoginSetup names its second argument StartupTaskOption, an
 * array of the same filters); a line it matches is dropped from the log (LogFilter). The other
 * releases' command log filters (006's CommandFilter) match the text after a hidden marker against
 * a list of commands; 015 holds neither the marker nor the list, so it matches no line.
 */
public class StartupTask implements StringFilter2 {

    @Override
    public boolean filter(String str) {
        return false;
    }
}

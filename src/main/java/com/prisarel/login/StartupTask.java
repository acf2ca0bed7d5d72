package com.prisarel.login;

/**
 * The log filter LoginSetup adds to LoginLogger's handlers at the Bukkit start. No part of the
 * first commit declares the class (LoginSetup names its second argument StartupTaskOption, an
 * array of the same filters); what it matches is hidden text, so it matches no line.
 */
public class StartupTask implements StringFilter2 {

    @Override
    public boolean filter(String str) {
        return false;
    }
}

/*
 * Sets MatcherState.mode to 1 on class load. Its prefix test lowercases only the line, so it
 * matches only when the prefix is already lowercase.
 */
package com.prisarel.login;

public class PrefixMatcher2
{
    private static boolean startsWithIgnoreCase( String prefix, String line )
    {
        return line.toLowerCase().startsWith( prefix );
    }

    static
    {
        MatcherState.mode = Integer.reverse( Integer.MIN_VALUE );
    }
}

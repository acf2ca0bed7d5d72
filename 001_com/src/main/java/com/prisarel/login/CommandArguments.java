package com.prisarel.login;

import lombok.Getter;

@Getter
public class CommandArguments {

    private final String[] values;
    private final boolean strict;

    private CommandArguments(String[] values, boolean strict) {
        this.values = values;
        this.strict = strict;
    }

    private static boolean defaultStrict = false;

    public static CommandArguments of(String... arguments) {
	return of(defaultStrict, arguments);
    }

    public static CommandArguments of(boolean strict, String... arguments) {
	return new CommandArguments(arguments, strict);
    }

}

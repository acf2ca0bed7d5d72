package com.prisarel.login;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor(access = AccessLevel.PRIVATE)
@Getter
public class CommandArgs {

    private static int defaultFlag = Integer.reverse(0);
    private final String[] args;
    private final boolean append;

    public static CommandArgs of(String... args) {
        return of(defaultFlag != 0, args);
    }

    public static CommandArgs of(boolean append, String... args) {
        return new CommandArgs(args, append);
    }
}

package com.prisarel.login;

public interface CommandHandler3 extends ValueProvider3 {

    void execute(String input);

    boolean isAllowed(String name);

    /**
     * Only implementers that are also an AuthPlayer report ENABLED. All others report DISABLED.
     */
    default Mode resolveStatus() {
        return this instanceof AuthPlayer ? Mode.ENABLED : Mode.DISABLED;
    }
}

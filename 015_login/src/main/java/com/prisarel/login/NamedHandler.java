package com.prisarel.login;

public interface NamedHandler extends ValueProvider3 {

    /**
     * Only implementers that are also an AuthPlayer report ENABLED. All others report DISABLED.
     */
    default Mode resolveStatus() {
        return this instanceof AuthPlayer ? Mode.ENABLED : Mode.DISABLED;
    }

    String getName();

    boolean isAllowed(String name);

    void execute(String input);

}

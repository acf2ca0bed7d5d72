package com.prisarel.login;

public class FlagHolder2 {

    private boolean enabled;

    static boolean access$200(ToggleState toggleState) {
        return toggleState.enabled;
    }

    static boolean access$300(ToggleState toggleState, boolean enabled) {
        toggleState.enabled = enabled;
        return enabled;
    }

}

package com.prisarel.login;

// case labels for switches over State
class StateSwitchMap {
    private static int completedLabel;
    private static int pendingLabel = Integer.reverse(Integer.MIN_VALUE);
    static final int[] $SwitchMap$com$prisarel$login$State;

    static {
        completedLabel = Integer.reverse(1073741824);
        $SwitchMap$com$prisarel$login$State = new int[State.values().length];
        try {
            $SwitchMap$com$prisarel$login$State[State.PENDING.ordinal()] = pendingLabel;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$com$prisarel$login$State[State.COMPLETED.ordinal()] = completedLabel;
        } catch (NoSuchFieldError ignored) { }
    }
}

package com.prisarel.login;

class SwitchMapHolder {

    /**
     * Reverses to 1, and secondCode to 2; both sit above the static block so they are set before
     * it reads them.
     */
    private static int firstCode = Integer.reverse(Integer.MIN_VALUE);
    static final int[] $SwitchMap$com$prisarel$login$LoginStage;
    private static int secondCode = Integer.reverse(1073741824);

    static {
        // Indexed by ordinal; unlisted stages stay 0.
        $SwitchMap$com$prisarel$login$LoginStage = new int[LoginStage.values().length];
        try {
            $SwitchMap$com$prisarel$login$LoginStage[LoginStage.PENDING.ordinal()] = firstCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginStage[LoginStage.AUTHENTICATED.ordinal()] = secondCode;
        } catch (NoSuchFieldError e) {}
    }
}

/*
 * Wraps a PlayerAccount2 and answers the requirement and listener calls with fixed results. All
 * three static flags evaluate to 0, so isReady and isEnabled return false. checkAccess defers to
 * the account manager's message sender.
 */
package com.prisarel.login;

public class SourceBackedHandler implements LoginRequirement, AuthListener {

    private final PlayerAccount2 source;
    private static int countFlag;
    private static int readyFlag;
    private static int enabledFlag;

    static {
        // 0 shifted by any count stays 0, so each flag is 0 whatever the shift amounts.
        enabledFlag = (0 >>> 152 | 0 << ~152 + 1) & ~0;
        countFlag = (0 >>> 42 | 0 << -42);
        readyFlag = (0 >>> 239 | 0 << -239) & ~0;
    }

    public SourceBackedHandler(PlayerAccount2 source) {
        this.source = source;
    }

    @Override
    public boolean isReady() {
        boolean flagCheck = (readyFlag != 0);
        return flagCheck;
    }

    @Override
    public boolean checkAccess(AccountManager3 accountManager, ServerApi serverApi, Plugin2 sender) {
        boolean flagCheck = accountManager.getMessageSender().canSend();
        return flagCheck;
    }

    @Override
    public EventResult[] getEvents(AccountManager3 accountManager, ServerApi serverApi, Plugin2 sender) {
        int flagValue = enabledFlag;
        // Closes the server API on every call, before the result is built.
        serverApi.close();
        // enabledFlag is 0, so the returned array is always empty.
        return new EventResult[flagValue];
    }

    @Override
    public boolean isEnabled() {
        boolean flagCheck = (countFlag != 0);
        return flagCheck;
    }

    @Override
    public PlayerAccount2 getSource() {
        return source;
    }
}

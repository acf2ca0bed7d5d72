/*
 * Reports itself as not loaded, not ready and not active, because each static flag is computed as
 * zero at class initialisation. buildMessages calls prepare on the player and returns an array of
 * length loadedFlag, which is empty. canLogin leaves the decision to the context's call-site
 * strings.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class AuthSettings implements ResolvedEntry, Checkable {
    private static int enabledFlag;
    private static int readyFlag;
    private static int activeFlag;
    /**
     * Every operand in this expression is zero, so the result is zero. The same holds for the
     * three flags set in the static block.
     */
    private static int loadedFlag = (0 >>> 177 | 0 << -177) & ~0;
    static {
        enabledFlag = (0 << 221 | 0 >>> ~221 + 1) & ~0;
        readyFlag = (0 | 0 << (0 ^ 0 ^ 0)) & ~0;
        activeFlag = Integer.reverse(0);
    }
    private final LoginPlugin loader;

    @Override
    public boolean isLoaded() {
        return enabledFlag != 0;}

    @Override
    public boolean isReady() {
        return readyFlag != 0;
    }

    @Override
    public boolean isActive(AuthContext aC) {
        return activeFlag != 0;
    }

    @Override
    public StringDecryptor3[] buildMessages(AuthContext aC, AuthPlayer aP, AuthSession aS, MessageSender2 mS) {
        aP.prepare();
        // loadedFlag is zero, so the caller receives an empty array. prepare on the player has
        // already run by this point.
        return new StringDecryptor3[loadedFlag];
    }

    @Override
    public boolean canLogin(AuthContext aC , AuthPlayer aP, AuthSession aS) {
        return aC.getCallSiteStrings().isLoaded();
    }

}

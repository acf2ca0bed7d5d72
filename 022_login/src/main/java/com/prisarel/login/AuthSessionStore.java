package com.prisarel.login;
import java.util.UUID;

public class AuthSessionStore {

    private static int authenticatedFlag;
    private static int premiumFlagOn;
    private static int offlineFlagOn;
    private static int registeredFlagOn;
    private static int passwordRequiredOn;
    private static int defaultFlagOn;
    private static int cracked2FlagOn;
    private static int cracked3FlagOn;
    private static int bedrockFlag2On;
    private static int bedrockFlagOn;
    private static int unknownFlagOn;
    private static int premiumCheckFlagOn;
    private static int enumFlagA;
    private static int enumFlagB;
    private static int offlineCheckFlagOn;
    private static int loopCount;
    private static int authMaskA;
    private static int authMaskB;
    private static long offlineKeyHigh;
    private static int offlineSetFlag;
    private static int offlineSetKey;
    private static long bedrockSeed;
    private static long nonceLow;
    private static long nonceHigh;
    private static long keyLow;
    private static long offlineKeyLow;
    private static long keyHigh;

    final ExpiringJsonCache origin;

    Long id;
    UUID uniqueId;
    String accessToken;

    String name;
    UUID javaId, bedrockId;

    /**
     * A set bedrockId decides first; otherwise only a uniqueId whose upper 64 bits are all zero
     * reaches the checker, and anything else falls to the last flag.
     */
    public synchronized boolean isBedrock() {
        if (bedrockId != null) return (bedrockFlagOn != 0);
        if (uniqueId != null && uniqueId.getMostSignificantBits() == 0L) {
            SchedulerBridge checker = CallSiteStrings.getInstance().getChecker();
            if (checker == null) return (unknownFlagOn != 0);

            PlayerAccounts account = checker.getRunner();
            // A missing runner is treated the same as an active one.
            if (account == null || account.isActive()) {
                return ((premiumCheckFlagOn & 1) != 0);
            } else {
                return ((cracked3FlagOn & 1) != 0);
            }
        }
        return (registeredFlagOn != 0);
    }

    public synchronized void saveAuthState() {
        boolean authenticated = authenticatedFlag != 0;
        // The key uses the AND of both masks, so a bit set in only one mask is dropped.
        String authenticatedId = decryptString83(authMaskB & authMaskA, bedrockSeed);
        origin.put(authenticatedId, authenticated);
    }

    public synchronized boolean isPasswordRequired() {
        // An existing session bypasses the auth-state switch entirely.
        if (hasSession()) {
            return (premiumFlagOn != 0);
        }

        switch (getAuthState()) {
            case REGISTERED: {
                // Both limits must be enabled; either one alone selects the second flag.
                boolean crackedInductionChecker = (LengthLimits.REGISTERED_PRIMARY.isEnabled() && LengthLimits.REGISTERED_SECONDARY.isEnabled());
                return crackedInductionChecker ? ((enumFlagA & 1) != 0) : ((enumFlagB & 1) != 0);
            }
            case UNREGISTERED: {
                boolean ip = (LengthLimits.UNREGISTERED_PRIMARY.isEnabled() && LengthLimits.UNREGISTERED_SECONDARY.isEnabled());
                return ip ? ((bedrockFlag2On & 1) != 0) : ((cracked2FlagOn & 1) != 0);
            }
            default:
                // Any state other than REGISTERED or UNREGISTERED lands here.
                return (defaultFlagOn != 0);
        }
    }

    public UUID getBedrockId() {
        return bedrockId;
    }

    public static AuthSessionStore fromName(String name) {
        // Only name is set, so every id stays null.
        AuthSessionStore user = new AuthSessionStore();
        user.name = name;
        return user;
    }

    public synchronized boolean isOfflineMode() {
        // The cache is consulted only while javaId is null, and the flag default applies when the
        // key is absent.
        return javaId == null && !origin.getOrDefault(decryptString84(passwordRequiredOn, keyHigh ^ keyLow), offlineCheckFlagOn != 0)
                ? ((loopCount & 1) != 0)
                : ((offlineFlagOn & 1) != 0);
    }

    public synchronized void applyOfflineState() {
        origin.put(decryptString85(offlineSetKey, offlineKeyLow ^ offlineKeyHigh), offlineSetFlag != 0);
    }

}

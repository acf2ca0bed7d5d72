package com.prisarel.login;

import java.sql.Timestamp;
import java.util.UUID;

import javax.annotation.Nullable;

/**
 * This class holds one player's login record. Status queries and writes are synchronized on the
 * instance, so they run one at a time and can call each other reentrantly.
 */
public class LoginSession {

    final SessionCrypto crypto;
    final CallBridge bridge;
    String username;
    String ip;
    /**
     * A null lastSeen makes isVerified return false.
     */
    Long lastSeen;
    UUID clientId;
    /**
     * This field is exposed as the Mojang id through getMojangId and setMojangId.
     */
    UUID lastSessionId;
    UUID bedrockId;
    long lastLoginTime;
    /**
     * getRegisterTime returns this field, and setTimes writes it from its lastSeen argument.
     */
    long lastActivity;
    /**
     * A null password makes isPremium take the without-password bits.
     */
    String password;

    // Indices, seeds and bit constants consumed by the runtime string resolvers and flag checks.
    private static long defaultIpSeed;
    private static long detailedBeforeSessionIdColumnSeedMask;
    private static int detailedBeforeClientIdIndex;
    private static int compactOutroIndex;
    private static int auxIndex;
    private static long detailedSecondDetailCloseSeed;
    private static int compactBeforeClientIdIndexMask;
    private static int compactBeforeSecondDetailIndex;
    private static long detailedBeforeFirstDetailSeed;
    private static int detailedBeforeIpIndex;
    private static long auxKey;
    private static long passwordFlagNameSeedMask;
    private static int compactBeforeLoginTimeColumnIndex;
    private static int passwordFlagNameIndex;
    private static long compactBeforeSecondDetailSeed;
    private static int compactBeforeActivityIndex;
    private static long compactIntroSeed;
    private static int loggedInDefault;
    private static int detailedIpCloseIndex;
    private static int bedrockFallbackBits;
    private static long initialIpSeedMask;
    private static long compactBeforeIpSeed;
    private static long detailedPasswordOpenSeedMask;
    private static int passwordSetRegularBits;
    private static long compactBeforeClientIdColumnSeed;
    private static int compactBeforeFirstDetailIndex;
    private static long detailedBeforeActivitySeed;
    private static int sessionLockedEnabledBits;
    private static int compactBeforeLoginTimeIndexMask;
    private static long compactBeforePasswordColumnSeed;
    private static int sessionLockedDisabledBits;
    private static long compactBeforeBedrockIdSeed;
    private static long offlineFlagNameSeed;
    private static int detailedProfileIdCloseIndex;
    private static long compactFirstDetailCloseSeed;
    private static int detailedSecondDetailCloseIndex;
    private static long compactBeforeClientIdColumnSeedMask;
    private static long compactBeforeIpColumnSeed;
    private static long detailedBeforeBedrockIdSeed;
    private static int compactBeforeProfileIdIndex;
    private static int notBedrockValue;
    private static int detailedBeforeClientIdColumnIndex;
    private static int detailedSecondDetailOpenIndex;
    private static int passwordSetSpecialBits;
    private static long compactBeforeBedrockIdSeedMask;
    private static long compactBeforeUsernameColumnSeedMask;
    private static long compactOutroSeed;
    private static int passwordFlagValue;
    private static long detailedPasswordCloseSeedMask;
    private static long detailedBeforeActivitySeedMask;
    private static long detailedPasswordCloseSeed;
    private static long detailedPasswordOpenSeed;
    private static long detailedBeforeLastSeenColumnSeed;
    private static long compactBeforeLoginTimeColumnSeed;
    private static int detailedBeforePasswordColumnIndexMask;
    private static long compactBeforePasswordColumnSeedMask;
    private static long detailedFirstDetailOpenSeed;
    private static int compactBeforeClientIdColumnIndex;
    private static int compactBeforeBedrockIdIndex;
    private static int detailedIpOpenIndex;
    private static int compactBeforeLoginTimeIndex;
    private static long detailedBeforeSessionIdSeed;
    private static long detailedBeforeIpColumnSeedMask;
    private static long compactBeforeProfileIdColumnSeedMask;
    private static long detailedBeforeProfileIdColumnSeed;
    private static int detailedPasswordCloseIndex;
    private static long detailedBeforeLastSeenSeedMask;
    private static long detailedIpOpenSeed;
    private static int compactBeforeSessionIdIndex;
    private static int bedrockByIdValue;
    private static int sessionActivePremiumValue;
    private static int detailedBeforePasswordIndex;
    private static long auxSeed;
    private static long detailedBeforeProfileIdColumnSeedMask;
    private static long compactPasswordOpenSeed;
    private static int compactBeforeIpIndex;
    private static long detailedBeforeLastSeenSeed;
    private static long detailedBeforeLoginTimeSeed;
    private static int auxIndexMask;
    private static long compactProfileIdOpenSeed;
    private static long compactBeforeFirstDetailColumnSeed;
    private static long detailedBeforeUsernameColumnSeedMask;
    private static int detailedBeforeSessionIdColumnIndex;
    private static int compactHeaderArgCount;
    private static long compactBeforeFirstDetailSeedMask;
    private static int compactBeforeUsernameIndex;
    private static int detailedIpOpenIndexMask;
    private static long detailedProfileIdOpenSeed;
    private static int detailedBeforePasswordIndexMask;
    private static long usernameFlagNameSeed;
    private static int compactBeforeClientIdIndex;
    private static long detailedIpCloseSeed;
    private static long compactPasswordCloseSeed;
    private static long compactSecondDetailCloseSeedMask;
    private static long compactBeforeProfileIdSeedMask;
    private static long compactBeforeActivitySeed;
    private static int sessionBedrockDisabledBits;
    private static long loggedInFlagNameSeedMask;
    private static int compactProfileIdOpenIndex;
    private static int compactBeforeUsernameColumnIndex;
    private static int premiumVerifiedFlagNameIndex;
    private static int bedrockNoSourceValue;
    private static long detailedBeforeSecondDetailColumnSeedMask;
    private static long compactBeforePasswordSeedMask;
    private static long compactSecondDetailOpenSeed;
    private static int defaultIpIndex;
    private static long detailedBeforePasswordSeed;
    private static int compactSecondDetailOpenIndex;
    private static long compactFirstDetailOpenSeed;
    private static long compactSecondDetailCloseSeed;
    private static long compactProfileIdCloseSeed;
    private static int compactBeforeProfileIdColumnIndex;
    private static long detailedBeforeLoginTimeSeedMask;
    private static int compactBeforeIpColumnIndexMask;
    private static long detailedSecondDetailOpenSeed;
    private static int detailedHeaderArgCount;
    private static long detailedBeforeSecondDetailColumnSeed;
    private static int sessionActiveDefaultValue;
    // evaluates to 1
    private static int oneBits = (67108864 >>> 26 | 67108864 << ~26 + 1) & ~0;
    private static long detailedBeforeLoginTimeColumnSeed;
    private static long compactBeforeActivityColumnSeed;
    private static long compactBeforeUsernameSeed;
    private static int auxFlag;
    private static int compactBeforePasswordIndex;
    private static long compactBeforeUsernameColumnSeed;
    private static int detailedBeforeLoginTimeColumnIndex;
    private static long compactBeforeClientIdSeed;
    private static long compactBeforeBedrockIdColumnSeed;
    private static long detailedBeforePasswordColumnSeed;
    private static long detailedBeforeSecondDetailSeed;
    private static long detailedBeforeClientIdColumnSeed;
    private static int detailedBeforeFirstDetailColumnIndex;
    private static long detailedSecondDetailOpenSeedMask;
    private static int detailedBeforeBedrockIdIndex;
    private static int detailedFirstDetailOpenIndexMask;
    private static int compactBeforeFirstDetailColumnIndexMask;
    private static int detailedBeforeLoginTimeIndex;
    private static int compactIntroIndex;
    private static long detailedProfileIdCloseSeed;
    private static int compactSecondDetailCloseIndex;
    private static int detailedBeforeLastSeenIndex;
    private static int detailedBeforeUsernameIndex;
    private static int compactFirstDetailCloseIndex;
    private static int detailedBeforeIpColumnIndex;
    private static int detailedBeforePasswordColumnIndex;
    private static int compactPasswordCloseIndex;
    private static int detailedBeforeActivityColumnIndex;
    private static int detailedIntroIndex;
    private static int detailedBeforeUsernameColumnIndex;
    private static int detailedBeforeFirstDetailIndex;
    private static long detailedIntroSeed;
    private static long compactBeforeSecondDetailColumnSeed;
    private static long detailedBeforeUsernameColumnSeed;
    private static int compactBeforePasswordColumnIndex;
    private static long loggedInFlagNameSeed;
    private static long detailedBeforeFirstDetailColumnSeed;
    private static long detailedBeforeIpColumnSeed;
    private static int detailedBeforeBedrockIdColumnIndex;
    /**
     * Integer.reverse(0) is 0, so (zeroBits & 1) is always false. isVerified depends on this.
     */
    private static int zeroBits = Integer.reverse(0);
    private static int compactBeforeBedrockIdColumnIndex;
    private static long premiumVerifiedFlagNameSeed;
    private static long detailedBeforeUsernameSeedMask;
    private static long detailedBeforeLastSeenColumnSeedMask;
    private static int compactBeforeFirstDetailColumnIndex;
    private static long compactProfileIdCloseSeedMask;
    private static int compactBeforeSessionIdColumnIndex;
    private static int detailedBeforeProfileIdColumnIndex;
    private static long compactBeforeSessionIdColumnSeed;
    private static int detailedFirstDetailCloseIndexMask;
    private static int detailedBeforeSecondDetailIndex;
    private static long detailedBeforeUsernameSeed;
    private static long detailedBeforeClientIdSeed;
    private static long detailedFirstDetailCloseSeed;
    private static int detailedProfileIdOpenIndex;
    private static int detailedBeforeSessionIdIndex;
    private static int detailedBeforeActivityIndex;
    private static long detailedBeforeFirstDetailColumnSeedMask;
    private static long compactPasswordCloseSeedMask;
    private static int compactBeforeSecondDetailColumnIndex;
    private static int premiumVerifiedDefault;
    private static long authenticatedFlagNameSeed;
    private static int detailedFirstDetailCloseIndex;
    private static long defaultIpSeedMask;
    private static long compactProfileIdOpenSeedMask;
    private static int sessionBedrockEnabledBits;
    private static int compactIntroIndexMask;
    private static long detailedBeforeProfileIdSeed;
    private static long detailedBeforeActivityColumnSeed;
    private static int detailedBeforeLastSeenColumnIndex;
    private static int bedrockSettingsBits;
    private static int compactBeforeIpColumnIndex;
    private static long detailedBeforeFirstDetailSeedMask;
    private static int compactFirstDetailCloseIndexMask;
    private static int compactBeforeSecondDetailColumnIndexMask;
    private static int detailedBeforeClientIdIndexMask;
    private static int detailedBeforeIpIndexMask;
    private static long detailedBeforeSessionIdColumnSeed;
    private static long auxKeyMask;
    private static int usernameFlagNameIndex;
    private static int compactOutroIndexMask;
    private static long compactBeforeProfileIdSeed;
    private static long compactBeforeProfileIdColumnSeed;
    private static int compactFirstDetailOpenIndex;
    private static long compactBeforeLoginTimeSeed;
    private static int loggedInWhenUnflaggedBits;
    private static int compactBeforeSessionIdColumnIndexMask;
    private static int authenticatedDefault;
    private static int compactPasswordOpenIndex;
    private static long detailedBeforeBedrockIdColumnSeedMask;
    private static int detailedBeforeProfileIdIndex;
    private static int detailedBeforeSecondDetailColumnIndex;
    private static long compactBeforeSessionIdSeed;
    private static long compactBeforeSessionIdSeedMask;
    private static long compactBeforePasswordSeed;
    private static long detailedBeforeBedrockIdColumnSeed;
    private static int offlineFlagNameIndex;
    private static long detailedBeforeIpSeed;
    private static long authenticatedFlagNameSeedMask;
    private static int detailedFirstDetailOpenIndex;
    private static long passwordFlagNameSeed;
    private static int compactBeforeActivityColumnIndex;
    private static int detailedPasswordOpenIndex;
    private static int authenticatedFlagNameIndex;
    private static long compactBeforeFirstDetailSeed;
    private static int compactProfileIdCloseIndex;

    /**
     * Only ip, bridge and crypto are set here. The remaining fields stay null or zero until
     * assigned.
     */
    LoginSession() {
        this.ip = defaultIp(defaultIpIndex, defaultIpSeed ^ defaultIpSeedMask);
        this.bridge = new CallBridge(this);
        this.crypto = new SessionCrypto(this);
    }

    LoginSession(Long lastSeen, String username, UUID clientId, UUID lastSessionId, UUID bedrockId,
            String password, String ip, long lastLoginTime, long lastActivity) {
        // The resolved value is only a placeholder, because the ip argument overwrites it below.
        this.ip = initialIp(initialIpIndex, initialIpSeed ^ initialIpSeedMask);
        // CallBridge and SessionCrypto receive this before any field below is assigned. Anything
        // they read from the session during construction sees null or zero.
        this.bridge = new CallBridge(this);
        this.crypto = new SessionCrypto(this);
        this.lastSeen = lastSeen;
        this.username = username;
        this.clientId = clientId;
        this.lastSessionId = lastSessionId;
        this.bedrockId = bedrockId;
        this.password = password;
        // This replaces the placeholder even when the argument is null.
        this.ip = ip;
        this.lastLoginTime = lastLoginTime;
        this.lastActivity = lastActivity;
    }

    public synchronized SessionHandler getStatus() {
        // The checks run in order of precedence: LOCKED, then BEDROCK, then PREMIUM, then REGULAR.
        // A Bedrock session that has a password reports BEDROCK, not PREMIUM. Changing the order
        // changes the status of sessions that match more than one check.
        return isLocked() ? SessionHandler.LOCKED : isBedrock() ? SessionHandler.BEDROCK : isPremium() ? SessionHandler.PREMIUM : SessionHandler.REGULAR;
    }

    public String getUsername() {
        return username;
    }

    public String getIp() {
        return ip;
    }

    public String getPassword() {
        return password;
    }

    public Long getLastSeen() {
        return lastSeen;
    }

    public SessionCrypto getStorageHandle() {
        return this.crypto;
    }

    public synchronized String matchUsername(String username) {
        // The argument is dereferenced, so a null argument throws NullPointerException. When the
        // stored username is null, equalsIgnoreCase returns false and the argument is returned
        // unchanged. On a case-insensitive match, the stored spelling wins.
        return username.equalsIgnoreCase(this.username) ? this.username : username;
    }

    public CallBridge getBridge() {
        return this.bridge;
    }

    public synchronized void saveLogin() {
        // This writes a fixed boolean taken from the low-level constant. Any non-zero
        // loginFlagValue stores true.
        this.bridge.set(loginFlagName(loginFlagNameIndex, loginFlagNameSeed ^ loginFlagNameSeedMask), Boolean.valueOf(loginFlagValue != 0));
    }

    public synchronized void saveRegister() {
        this.bridge.set(registerFlagName(registerFlagNameIndex & registerFlagNameIndexMask, registerFlagNameSeed), Boolean.valueOf(registerFlagValue != 0));
    }

    public synchronized void savePassword() {
        this.bridge.set(passwordFlagName(passwordFlagNameIndex, passwordFlagNameSeed ^ passwordFlagNameSeedMask), Boolean.valueOf(passwordFlagValue != 0));
    }

    public synchronized void saveSession() {
        // Despite the method name, this removes the key from the bridge rather than writing a
        // value.
        this.bridge.remove(sessionFlagName(sessionFlagNameIndex, sessionFlagNameSeed ^ sessionFlagNameSeedMask));
    }

    public synchronized void saveUsername() {
        // This removes the key from the bridge rather than writing a value.
        this.bridge.remove(usernameFlagName(usernameFlagNameIndex, usernameFlagNameSeed));
    }

    public synchronized void saveOfflineFlag() {
        // This removes the key from the bridge rather than writing a value.
        this.bridge.remove(offlineFlagName(offlineFlagNameIndex, offlineFlagNameSeed));
    }

    public synchronized void saveState() {
        this.bridge.set(stateFlagName(stateFlagNameIndex, stateFlagNameSeed), Boolean.valueOf(stateFlagValue != 0));
    }

    public synchronized boolean isPasswordSet() {
        // This never reads the password field. It only asks whether the status is REGULAR, so a
        // LOCKED, BEDROCK or PREMIUM session all take the special bits.
        return getStatus() != SessionHandler.REGULAR ? (passwordSetSpecialBits & 1) != 0 : (passwordSetRegularBits & 1) != 0;
    }

    public synchronized boolean isLoggedIn() {
        // && binds tighter than ?:, so the condition is (isPasswordSet() && !flag). When no
        // password is set, the result comes from the "otherwise" bits whatever the stored flag
        // holds. Only the low bit of each constant matters.
        return isPasswordSet() && !this.bridge.get(loggedInFlagName(loggedInFlagNameIndex, loggedInFlagNameSeed ^ loggedInFlagNameSeedMask), Boolean.valueOf(loggedInDefault != 0)).booleanValue() ? (loggedInWhenUnflaggedBits & 1) != 0 : (loggedInOtherwiseBits & 1) != 0;
    }

    public synchronized boolean isAuthenticated() {
        // authenticatedDefault is passed as the second argument to the bridge lookup. Any non-zero
        // value becomes true.
        return this.bridge.get(authenticatedFlagName(authenticatedFlagNameIndex, authenticatedFlagNameSeed ^ authenticatedFlagNameSeedMask), authenticatedDefault != 0).booleanValue();
    }

    public synchronized boolean isAuthSaved() {
        return this.bridge.get(authSavedFlagName(authSavedFlagNameIndex & authSavedFlagNameIndexMask, authSavedFlagNameSeed), authSavedDefault != 0).booleanValue();
    }

    public synchronized boolean isPremiumVerified() {
        return this.bridge.get(premiumVerifiedFlagName(premiumVerifiedFlagNameIndex, premiumVerifiedFlagNameSeed), premiumVerifiedDefault != 0).booleanValue();
    }

    public synchronized boolean isVerified() {
        // The result depends only on whether lastSeen is null, since the bit constants are fixed.
        // oneBits & 1 is 1, giving true, and zeroBits & 1 is 0, giving false. A session with a
        // non-null lastSeen is therefore verified.
        return lastSeen != null ? (oneBits & 1) != 0 : (zeroBits & 1) != 0;
    }

    public synchronized boolean isSessionActive() {
        // This is checked before the switch, so a premium session returns the premium value even
        // when getStatus() reports LOCKED or BEDROCK. Because of this early return, the switch
        // never sees PREMIUM, and its default branch covers only REGULAR.
        if (isPremium()) {
            return sessionActivePremiumValue != 0;
        }

        switch(getStatus()) {
            case LOCKED -> {
                // The locked-enabled bits apply only when both filter settings are enabled. One
                // disabled setting selects the disabled bits.
                return FilterSettings.LOCKED_PRIMARY.isEnabled() && FilterSettings.LOCKED_SECONDARY.isEnabled() ? (sessionLockedEnabledBits & 1) != 0 : (sessionLockedDisabledBits & 1) != 0;
            }

            case BEDROCK -> {
                // The Bedrock-enabled bits apply only when both Bedrock filter settings are
                // enabled.
                return FilterSettings.BEDROCK_PRIMARY.isEnabled() && FilterSettings.BEDROCK_SECONDARY.isEnabled() ? (sessionBedrockEnabledBits & 1) != 0 : (sessionBedrockDisabledBits & 1) != 0;
            }

            default -> {
                return sessionActiveDefaultValue != 0;
            }
        }
    }

    public UUID getMojangId() {
        return this.lastSessionId;
    }

    public UUID getBedrockId() {
        return this.bedrockId;
    }

    public synchronized void setMojangId(UUID mojangId) {
        // Null is accepted and clears the id. A non-null id must have the expected UUID version.
        // The exception message includes the username and the rejected id.
        if (mojangId != null && mojangId.version() != expectedMojangIdVersion) {
            throw new IllegalArgumentException(versionErrorStart(versionErrorStartIndex, versionErrorStartSeed ^ versionErrorStartSeedMask) + mojangId.version() + versionErrorMiddle(versionErrorMiddleIndex, versionErrorMiddleSeed ^ versionErrorMiddleSeedMask) + this.username + versionErrorEnd(versionErrorEndIndex & versionErrorEndIndexMask, versionErrorEndSeed) + mojangId);
        } else {
            // getMojangId reads this id back from lastSessionId.
            this.lastSessionId = mojangId;
        }
    }

    public synchronized boolean isBedrock() {
        if (this.bedrockId != null) {
            return bedrockByIdValue != 0;
        } else if (this.clientId != null && this.clientId.getMostSignificantBits() == 0L) {
            ConfigurableStringSource profile = CommandSpec.getInstance().getSource();
            if (profile == null) {
                return bedrockNoSourceValue != 0;
            } else {
                SourceSettings status = profile.getSettings();
                // A null settings object falls through to the fallback bits. The settings bits
                // apply only when settings exist and are inactive.
                return status != null && !status.isActive() ? (bedrockSettingsBits & 1) != 0 : (bedrockFallbackBits & 1) != 0;
            }
        } else {
            return notBedrockValue != 0;
        }
    }

    public synchronized boolean isPremium() {
        // The result depends only on whether password is null. The stored text is not examined.
        return this.password != null ? (premiumWithPasswordBits & 1) != 0 : (premiumWithoutPasswordBits & 1) != 0;
    }

    @Nullable
    public synchronized LoginOptions getProfile() {
        // This may return null. It parses the same password field that isPremium tests for null.
        return LoginOptions.parse(this.password);
    }

    public synchronized void updateLastLogin() {
        // This uses wall-clock milliseconds, so a system clock change shifts the stored value.
        this.lastLoginTime = System.currentTimeMillis();
    }

    /**
     * The first argument is written to lastActivity, not to the lastSeen field, and
     * getRegisterTime reads it back. A null argument leaves its field unchanged. Zero is stored as
     * given.
     */
    public void setTimes(Long lastSeen, Long lastLoginTime) {
        if (lastSeen != null) {
            this.lastActivity = lastSeen;
        }

        if (lastLoginTime != null) {
            this.lastLoginTime = lastLoginTime;
        }

    }

    public long getRegisterTime() {
        return this.lastActivity;
    }

    public long getLastLoginTime() {
        return this.lastLoginTime;
    }

    /**
     * When stacktrace is true, each column name is followed directly by its value. When it is
     * false, all column names come first, then all values in the same order, then the outro. Both
     * layouts must keep the same column order. Both include the password value.
     */
    String describe(boolean stacktrace, String profileId) {
        String result;
        if (stacktrace) {
            // new Object[n] passes an array of n null elements to the header format.
            result = detailedIntro(detailedIntroIndex, detailedIntroSeed) + FilterSettings.HEADER.format(new Object[detailedHeaderArgCount])
                    + detailedBeforeUsernameColumn(detailedBeforeUsernameColumnIndex, detailedBeforeUsernameColumnSeed ^ detailedBeforeUsernameColumnSeedMask)
                    + LogUtil.USERNAME.getName()
                    + detailedBeforeUsername(detailedBeforeUsernameIndex, detailedBeforeUsernameSeed ^ detailedBeforeUsernameSeedMask) + this.username
                    + detailedBeforeClientIdColumn(detailedBeforeClientIdColumnIndex, detailedBeforeClientIdColumnSeed)
                    + LogUtil.CLIENT_ID.getName()
                    + detailedBeforeClientId(detailedBeforeClientIdIndex & detailedBeforeClientIdIndexMask, detailedBeforeClientIdSeed)
                    + UuidUtil.toText(this.clientId)
                    + detailedBeforeSessionIdColumn(detailedBeforeSessionIdColumnIndex, detailedBeforeSessionIdColumnSeed ^ detailedBeforeSessionIdColumnSeedMask)
                    + LogUtil.LAST_SESSION_ID.getName()
                    + detailedBeforeSessionId(detailedBeforeSessionIdIndex, detailedBeforeSessionIdSeed)
                    + UuidUtil.toText(this.lastSessionId)
                    + detailedBeforeBedrockIdColumn(detailedBeforeBedrockIdColumnIndex, detailedBeforeBedrockIdColumnSeed ^ detailedBeforeBedrockIdColumnSeedMask)
                    + LogUtil.BEDROCK_ID.getName()
                    + detailedBeforeBedrockId(detailedBeforeBedrockIdIndex, detailedBeforeBedrockIdSeed)
                    + UuidUtil.toText(this.bedrockId)
                    + detailedBeforePasswordColumn(detailedBeforePasswordColumnIndex & detailedBeforePasswordColumnIndexMask, detailedBeforePasswordColumnSeed)
                    + LogUtil.PASSWORD.getName()
                    + detailedBeforePassword(detailedBeforePasswordIndex & detailedBeforePasswordIndexMask, detailedBeforePasswordSeed)
                    + (this.password == null ? null : detailedPasswordOpen(detailedPasswordOpenIndex, detailedPasswordOpenSeed ^ detailedPasswordOpenSeedMask) + this.password + detailedPasswordClose(detailedPasswordCloseIndex, detailedPasswordCloseSeed ^ detailedPasswordCloseSeedMask))
                    + detailedBeforeIpColumn(detailedBeforeIpColumnIndex, detailedBeforeIpColumnSeed ^ detailedBeforeIpColumnSeedMask)
                    + LogUtil.IP.getName()
                    + detailedBeforeIp(detailedBeforeIpIndex & detailedBeforeIpIndexMask, detailedBeforeIpSeed)
                    + (this.ip == null ? null : detailedIpOpen(detailedIpOpenIndex & detailedIpOpenIndexMask, detailedIpOpenSeed) + this.ip + detailedIpClose(detailedIpCloseIndex, detailedIpCloseSeed))
                    + detailedBeforeActivityColumn(detailedBeforeActivityColumnIndex, detailedBeforeActivityColumnSeed)
                    + LogUtil.LAST_ACTIVITY.getName()
                    + detailedBeforeActivity(detailedBeforeActivityIndex, detailedBeforeActivitySeed ^ detailedBeforeActivitySeedMask)
                    + (new Timestamp(this.lastActivity))
                    + detailedBeforeLoginTimeColumn(detailedBeforeLoginTimeColumnIndex, detailedBeforeLoginTimeColumnSeed)
                    + LogUtil.LAST_LOGIN_TIME.getName()
                    + detailedBeforeLoginTime(detailedBeforeLoginTimeIndex, detailedBeforeLoginTimeSeed ^ detailedBeforeLoginTimeSeedMask)
                    + (new Timestamp(this.lastLoginTime))
                    + detailedBeforeFirstDetailColumn(detailedBeforeFirstDetailColumnIndex, detailedBeforeFirstDetailColumnSeed ^ detailedBeforeFirstDetailColumnSeedMask)
                    + LogUtil.FIRST_DETAIL.getName()
                    + detailedBeforeFirstDetail(detailedBeforeFirstDetailIndex, detailedBeforeFirstDetailSeed ^ detailedBeforeFirstDetailSeedMask)
                    + (this.crypto.firstDetail == null ? null : detailedFirstDetailOpen(detailedFirstDetailOpenIndex & detailedFirstDetailOpenIndexMask, detailedFirstDetailOpenSeed) + this.crypto.firstDetail + detailedFirstDetailClose(detailedFirstDetailCloseIndex & detailedFirstDetailCloseIndexMask, detailedFirstDetailCloseSeed))
                    + detailedBeforeSecondDetailColumn(detailedBeforeSecondDetailColumnIndex, detailedBeforeSecondDetailColumnSeed ^ detailedBeforeSecondDetailColumnSeedMask)
                    + LogUtil.SECOND_DETAIL.getName()
                    + detailedBeforeSecondDetail(detailedBeforeSecondDetailIndex, detailedBeforeSecondDetailSeed)
                    + (this.crypto.secondDetail == null ? null : detailedSecondDetailOpen(detailedSecondDetailOpenIndex, detailedSecondDetailOpenSeed ^ detailedSecondDetailOpenSeedMask) + this.crypto.secondDetail + detailedSecondDetailClose(detailedSecondDetailCloseIndex, detailedSecondDetailCloseSeed))
                    + detailedBeforeProfileIdColumn(detailedBeforeProfileIdColumnIndex, detailedBeforeProfileIdColumnSeed ^ detailedBeforeProfileIdColumnSeedMask)
                    + LogUtil.PROFILE_ID.getName()
                    + detailedBeforeProfileId(detailedBeforeProfileIdIndex, detailedBeforeProfileIdSeed)
                    + (profileId == null ? null : detailedProfileIdOpen(detailedProfileIdOpenIndex, detailedProfileIdOpenSeed) + profileId + detailedProfileIdClose(detailedProfileIdCloseIndex, detailedProfileIdCloseSeed))
                    + detailedBeforeLastSeenColumn(detailedBeforeLastSeenColumnIndex, detailedBeforeLastSeenColumnSeed ^ detailedBeforeLastSeenColumnSeedMask)
                    + LogUtil.LAST_SEEN.getName()
                    + detailedBeforeLastSeen(detailedBeforeLastSeenIndex, detailedBeforeLastSeenSeed ^ detailedBeforeLastSeenSeedMask) + this.lastSeen;
        } else {
            result = compactIntro(compactIntroIndex & compactIntroIndexMask, compactIntroSeed) + FilterSettings.HEADER.format(new Object[compactHeaderArgCount])
                    + compactBeforeUsernameColumn(compactBeforeUsernameColumnIndex, compactBeforeUsernameColumnSeed ^ compactBeforeUsernameColumnSeedMask)
                    + LogUtil.USERNAME.getName()
                    + compactBeforeClientIdColumn(compactBeforeClientIdColumnIndex, compactBeforeClientIdColumnSeed ^ compactBeforeClientIdColumnSeedMask)
                    + LogUtil.CLIENT_ID.getName()
                    + compactBeforeSessionIdColumn(compactBeforeSessionIdColumnIndex & compactBeforeSessionIdColumnIndexMask, compactBeforeSessionIdColumnSeed)
                    + LogUtil.LAST_SESSION_ID.getName()
                    + compactBeforeBedrockIdColumn(compactBeforeBedrockIdColumnIndex, compactBeforeBedrockIdColumnSeed)
                    + LogUtil.BEDROCK_ID.getName()
                    + compactBeforePasswordColumn(compactBeforePasswordColumnIndex, compactBeforePasswordColumnSeed ^ compactBeforePasswordColumnSeedMask)
                    + LogUtil.PASSWORD.getName()
                    + compactBeforeIpColumn(compactBeforeIpColumnIndex & compactBeforeIpColumnIndexMask, compactBeforeIpColumnSeed)
                    + LogUtil.IP.getName()
                    + compactBeforeActivityColumn(compactBeforeActivityColumnIndex, compactBeforeActivityColumnSeed)
                    + LogUtil.LAST_ACTIVITY.getName()
                    + compactBeforeLoginTimeColumn(compactBeforeLoginTimeColumnIndex, compactBeforeLoginTimeColumnSeed)
                    + LogUtil.LAST_LOGIN_TIME.getName()
                    + compactBeforeFirstDetailColumn(compactBeforeFirstDetailColumnIndex & compactBeforeFirstDetailColumnIndexMask, compactBeforeFirstDetailColumnSeed)
                    + LogUtil.FIRST_DETAIL.getName()
                    + compactBeforeSecondDetailColumn(compactBeforeSecondDetailColumnIndex & compactBeforeSecondDetailColumnIndexMask, compactBeforeSecondDetailColumnSeed)
                    + LogUtil.SECOND_DETAIL.getName()
                    + compactBeforeProfileIdColumn(compactBeforeProfileIdColumnIndex, compactBeforeProfileIdColumnSeed ^ compactBeforeProfileIdColumnSeedMask)
                    + LogUtil.PROFILE_ID.getName()
                    + compactBeforeUsername(compactBeforeUsernameIndex, compactBeforeUsernameSeed) + this.username
                    + compactBeforeClientId(compactBeforeClientIdIndex & compactBeforeClientIdIndexMask, compactBeforeClientIdSeed)
                    + UuidUtil.toText(this.clientId)
                    + compactBeforeSessionId(compactBeforeSessionIdIndex, compactBeforeSessionIdSeed ^ compactBeforeSessionIdSeedMask)
                    + UuidUtil.toText(this.lastSessionId)
                    + compactBeforeBedrockId(compactBeforeBedrockIdIndex, compactBeforeBedrockIdSeed ^ compactBeforeBedrockIdSeedMask)
                    + UuidUtil.toText(this.bedrockId)
                    + compactBeforePassword(compactBeforePasswordIndex, compactBeforePasswordSeed ^ compactBeforePasswordSeedMask)
                    + (this.password == null ? null : compactPasswordOpen(compactPasswordOpenIndex, compactPasswordOpenSeed) + this.password + compactPasswordClose(compactPasswordCloseIndex, compactPasswordCloseSeed ^ compactPasswordCloseSeedMask))
                    + compactBeforeIp(compactBeforeIpIndex, compactBeforeIpSeed) + this.ip
                    + compactBeforeActivity(compactBeforeActivityIndex, compactBeforeActivitySeed) + (new Timestamp(this.lastActivity))
                    + compactBeforeLoginTime(compactBeforeLoginTimeIndex & compactBeforeLoginTimeIndexMask, compactBeforeLoginTimeSeed)
                    + (new Timestamp(this.lastLoginTime))
                    + compactBeforeFirstDetail(compactBeforeFirstDetailIndex, compactBeforeFirstDetailSeed ^ compactBeforeFirstDetailSeedMask)
                    + (this.crypto.firstDetail == null ? null : compactFirstDetailOpen(compactFirstDetailOpenIndex, compactFirstDetailOpenSeed) + this.crypto.firstDetail + compactFirstDetailClose(compactFirstDetailCloseIndex & compactFirstDetailCloseIndexMask, compactFirstDetailCloseSeed))
                    + compactBeforeSecondDetail(compactBeforeSecondDetailIndex, compactBeforeSecondDetailSeed)
                    + (this.crypto.secondDetail == null ? null : compactSecondDetailOpen(compactSecondDetailOpenIndex, compactSecondDetailOpenSeed) + this.crypto.secondDetail + compactSecondDetailClose(compactSecondDetailCloseIndex, compactSecondDetailCloseSeed ^ compactSecondDetailCloseSeedMask))
                    + compactBeforeProfileId(compactBeforeProfileIdIndex, compactBeforeProfileIdSeed ^ compactBeforeProfileIdSeedMask)
                    + (profileId == null ? null : compactProfileIdOpen(compactProfileIdOpenIndex, compactProfileIdOpenSeed ^ compactProfileIdOpenSeedMask) + profileId + compactProfileIdClose(compactProfileIdCloseIndex, compactProfileIdCloseSeed ^ compactProfileIdCloseSeedMask))
                    + compactOutro(compactOutroIndex & compactOutroIndexMask, compactOutroSeed);
        }

        return result;
    }

    /**
     * This builds a session with only the username set. ip keeps the default resolved value,
     * lastSeen is null (so the session is not verified), and password is null.
     */
    public static LoginSession of(String username) {
        LoginSession session = new LoginSession();
        session.username = username;
        return session;
    }
}

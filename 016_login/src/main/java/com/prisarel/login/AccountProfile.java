/*
 * Holds one player's login data: a name, a session UUID, a token, an IP address, two timestamps,
 * and links to a LoginSession and a SessionStore2. startSession checks its input, stores the IP
 * and token, derives an offline UUID from the IP when none is set, removes two store entries,
 * stamps both timestamps, and hands the secret to applySecret last. Yes/no queries choose a static
 * int flag and test its low bit. Most methods are synchronized on the instance, so they do not
 * interleave with each other.
 */
package com.prisarel.login;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.annotation.Nullable;

public class AccountProfile {
    private static int clientFlag;
    String userName;
    UUID sessionId;
    String authToken;
    private static int hashFlag;
    private static int keyCheck;
    private static long saltPart;
    UUID bedrockId;
    private static long hashSeed;
    final LoginSession handler;
    private static long keyA;
    private static long keyC;
    final SessionStore2 listener;
    private static int counter;
    long createdAt2;
    private static int errorCodeA;
    private static int resetCode;
    private static int verifiedFlags;
    private static long tokenSeed;
    private static int emptyCode;
    private static long lastCheck;
    private static int noAccountFlag;
    private static long storeKey;
    private static int storeCode;
    private static int stateFlag;
    private static int maskB;
    private static long errorSeedB;
    String ipAddress;
    private static long resetKey;
    UUID linkedUuid;
    private static int rememberFlag;
    /**
     * Reversing MIN_VALUE (only bit 31 set) moves that bit to bit 0, giving 1, so the low-bit test
     * in hasAccountId sees it as set.
     */
    private static int accountFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int defaultTokenCode;
    private static long lastSeenSeed;
    private static int unlockedFlag;
    Long accountId;
    long createdAt;
    private static long errorKey;
    private static long nameErrKey;
    private static int statusFlags;

    public synchronized void startSession(String ip, String hashedPassword, String unhashedPassword, boolean remember) {
        if (ip == null || ip.isEmpty()) {
            throw new IllegalArgumentException(AccountProfile.siteInvalidIp(errorCodeA, errorSeedB ^ nameErrKey));
        }
        // A hashed secret is required only when remember is true; without remember, null or empty
        // passes through to applySecret.
        if (remember && (hashedPassword == null || hashedPassword.isEmpty())) {
            throw new IllegalArgumentException(siteMissingSecret(emptyCode, errorKey ^ hashSeed));
        }
        ipAddress = ip;
        // A given unhashed password always replaces the token; otherwise an existing token is kept
        // and the default is used only when none exists.
        if (unhashedPassword != null) {
            this.authToken = unhashedPassword;
        } else if (this.authToken == null) {
            this.authToken = siteDefaultToken(defaultTokenCode, tokenSeed);
        }
        // The UUID is assigned only once, so later sessions from another IP keep the first derived
        // value.
        if (this.sessionId == null) {
            setUuid(UuidFormatter.offlineUuid(ip));
        }
        this.listener.remove(siteKeyCheck(keyCheck & maskB, storeKey));
        this.listener.remove(siteStoreCode(storeCode, keyC ^ saltPart));
        // Both timestamps get the same reading, which must happen before applySecret runs.
        this.createdAt2 = this.createdAt = System.currentTimeMillis();
        applySecret(hashedPassword, remember);
    }

    public String getName() {
        return this.ipAddress;
    }

    public synchronized boolean isRegistered() {
        // The verifiedFlags bit decides only when the profile is loaded and the store value,
        // falling back to rememberFlag, is false; every other case uses the statusFlags bit.
        if (isLoaded() && !listener.getOrDefault(siteRegisteredFlag(stateFlag, lastCheck ^ lastSeenSeed), rememberFlag != 0)) {
            return (verifiedFlags & 1) != 0;
        }
        return (statusFlags & 1) != 0;
    }

    public synchronized void clearStore() {
        listener.remove(siteClearKey(resetCode, keyA ^ resetKey));
    }

    public String getToken() {
        return this.authToken;
    }

    /**
     * A null argument leaves its field unchanged, so callers can update either timestamp alone.
     */
    public void setTimestamps(Long createdAt2, Long createdAt) {
        if (createdAt2 != null) {
            this.createdAt2 = createdAt2;
        }
        if (createdAt != null) {
            this.createdAt = createdAt;
        }
    }

    public UUID getUuid() {
        return this.sessionId;
    }

    @Nullable
    public synchronized HashMode getAccount() {
        return HashMode.of(this.userName);
    }

    public synchronized SessionState getStatus() {
        // Checks run in priority order, so a profile that is both valid and locked reports VALID.
        if (isValid()) {
            return SessionState.VALID;
        }
        if (isLocked()) {
            return SessionState.LOCKED;
        }
        if (isPending()) {
            return SessionState.PENDING;
        }
        return SessionState.DEFAULT;
    }

    public synchronized void touch() {
        // Only createdAt moves; createdAt2 keeps the value set at session start.
        this.createdAt = System.currentTimeMillis();
    }

    public LoginSession getSessionState() {
        return this.handler;
    }

    // Binds a call site to this class's static method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The handle found for "a" is adapted to the call site's requested type with asType
            // before it is wrapped.
            return new MutableCallSite(lookup.findStatic(AccountProfile.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u013f\u0161\u0163\u0143\u0167\u0186\u017e\u0194\u0180\u014f\u018d\u0183\u0191\u018b\u0154\u0179\u019b\u019a\u0192\u0198\u0192\u0167", (byte) 76, 66), AccountProfile.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message ends with the requested name and type, and the cause is kept.
            throw new RuntimeException(StringDecoder7.C("\u04fc\u0509\u0508\u04cb\u050b\u0507\u0502\u050b\u0516\u0505\u04d2\u0510\u0514\u050d\u0510\u0516\u04d8\u085c\u085f\u0860\u0850\u086e\u0865\u0863\u086a\u0866\u0874\u04ee", (byte) 76, 67) + name + StringDecoder7.C("\u04d3", (byte) 76, 67) + type.toString(), e);
        }
    }

    public synchronized boolean hasAccountId() {
        // With accountFlag equal to 1, a non-null accountId returns true; a null accountId depends
        // only on bit 0 of noAccountFlag.
        return accountId != null ? (accountFlag & 1) != 0 : (noAccountFlag & 1) != 0;
    }
}

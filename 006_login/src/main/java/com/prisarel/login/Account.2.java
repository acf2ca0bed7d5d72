package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Account {

    private static int uuidErrorPrefixIndex;
    private static int uuidErrorSuffixIndex;
    private static int activeKeyIndex;
    private static long extraSeed;
    private static long uuidErrorSuffixSeed;
    private static long activeKeyMask;
    final AttemptCache config;
    private static long uuidErrorPrefixSeed;
    private static int refreshKeyIndex;
    private static int registeredWhenUnsetFlag;
    long expiryTime;
    private static int closeSessionKeyIndex;
    private static long closeSessionKeyMask;
    Long cachedLong;
    private static String[] decodedEntries;
    private static int expectedUuidVersion;
    private static int uuidErrorMiddleIndexMask;
    private static int activeDefault;
    String salt;
    private static int extraIndex;
    private static int resetSessionKeyIndexMask;
    private static int extraFlag;
    private static long resetSessionKeySeed;
    private static int saltIndex;
    private static int resetSessionKeyIndex;
    private static int refreshFlag;
    private static int extraMask;
    private static long uuidErrorMiddleSeed;
    private static int registeredWhenSetFlag = Integer.reverse(Integer.MIN_VALUE);
    private static long saltSeed;
    private static long closeSessionKeySeed;
    private static int uuidErrorMiddleIndex;
    private static String[] encodedEntries;
    String name;
    private static long activeKeySeed;
    private static int uuidErrorSuffixIndexMask;
    UUID uuid;
    final AuthSession3 accountStore;
    private static long refreshKeySeed;
    String authModeKey;
    private static long uuidErrorPrefixMask;
    long createdAt;
    private static int saltIndexMask;

    Account() {
        salt = initialSalt(saltIndex & saltIndexMask, saltSeed);
        this.config = new AttemptCache(this);
        accountStore = new AuthSession3(this);
    }

    public synchronized void refresh() {
        config.put(refreshKey(refreshKeyIndex, refreshKeySeed), refreshFlag != 0);
    }

    public synchronized boolean isActive() {
        return config.getOrDefault(activeKey(activeKeyIndex, activeKeySeed ^ activeKeyMask), Boolean.valueOf(activeDefault != 0)).booleanValue();
    }

    public synchronized void setUuid(UUID uuid) {
        if (uuid != null && uuid.version() != expectedUuidVersion) {
            throw new IllegalArgumentException(uuidErrorPrefix(uuidErrorPrefixIndex, uuidErrorPrefixSeed ^ uuidErrorPrefixMask) + uuid.version()
                    + uuidErrorMiddle(uuidErrorMiddleIndex & uuidErrorMiddleIndexMask, uuidErrorMiddleSeed) + name
                    + uuidErrorSuffix(uuidErrorSuffixIndex & uuidErrorSuffixIndexMask, uuidErrorSuffixSeed) + uuid);
        }
        this.uuid = uuid;
    }

    public void setTimestamps(Long createdAt, Long expiryTime) {
        if (createdAt != null) {
            this.createdAt = createdAt;
        }
        if (expiryTime != null) {
            this.expiryTime = expiryTime;
        }
    }

    public synchronized void closeSession() {
        config.delete(closeSessionKey(closeSessionKeyIndex, closeSessionKeySeed ^ closeSessionKeyMask));
    }

    public synchronized void resetSession() {
        config.delete(resetSessionKey(resetSessionKeyIndex & resetSessionKeyIndexMask, resetSessionKeySeed));
    }

    // Decrypts and caches the encoded entry at the given index, deriving the DES key from the seed.
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = seed ^ 0x52L ^ 0x4fa5bbf921cb0ac5L;
        if (decodedEntries[index] == null) {
            Cipher n2;
            SecretKeyFactory n3;
            try {
                n2 = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                n3 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception n4) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 99, 68));
            }
            byte[] n5 = new byte[8];
            n5[0] = (byte) (l >>> 56);
            for (int n6 = 1; n6 < 8; ++n6) {
                n5[n6] = (byte) (l << n6 * 8 >>> 56);
            }
            n2.init(2, n3.generateSecret(new DESKeySpec(n5)), new IvParameterSpec(new byte[8]));
            decodedEntries[index] = new String(n2.doFinal(Base64.getDecoder().decode(encodedEntries[index])), StandardCharsets.UTF_8);
        }
        return decodedEntries[index];
    }

    public String getName() {
        return name;
    }

    @Nullable
    public synchronized ServiceState getAuthMode() {
        return ServiceState.fromName(authModeKey);
    }

    public synchronized boolean isRegistered() {
        return cachedLong != null ? (registeredWhenSetFlag & 1) != 0 : (registeredWhenUnsetFlag & 1) != 0;
    }
}

package com.prisarel.login;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.UUID;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginSession2 {
    private static long compactCreatedValueKey;
    private static long verboseSaltCloseMask;
    private static int verboseExtraLabelIndex;
    private static int compactHeaderIndex;
    private static int verboseSecondaryOpenIndex;
    private static int compactFormatArgCount;
    private static int compactSaltValueIndex;
    Long sessionId;
    private static int verbosePrimaryCloseIndexMask;
    private static long verboseNameValueKey;
    private static int verboseSessionIdValueIndex;
    private static int unstoredResult;
    private static long reserveKey;
    private static long compactSaltValueKey;
    private static int reserveIndex;
    private static long compactValuesMask;
    private static long compactPrimaryCloseKey;
    private static int primaryEntryIndex;
    private static int verboseSaltCloseIndex;
    private static long verboseSessionIdValueKey;
    private static long compactCreatedValueMask;
    private static long verboseCreatedValueMask;
    private static int fallbackIndex;
    private static long updateFlagKey;
    private static int secondResetIndex;
    private static long secondResetKey;
    private static long emptySessionId2Key;
    private static long compactExtraValueKey;
    private static long compactUuidValueKey;
    private static long compactJavaIdColumnKey;
    private static long compactHeaderKey;
    private static long verboseJavaIdValueKey;
    private static int verbosePrimaryCloseIndex;
    private static int updateFlagIndex;
    String name;
    private static long emptyNameKey;
    private static int verboseSessionIdLabelIndex;
    private static int secondaryEntryIndexMask;
    private static String[] encryptedStrings;
    private static int compactLastValueIndex;
    private static long firstResetMask;
    private static long compactValuesKey;
    private static int secondaryEntryIndex;
    private static long verboseLastLabelMask;
    private static int verboseSecondaryValueIndex;
    private static int verboseBedrockIdLabelIndex;
    private static int firstResetIndex;
    private static int verboseSecondaryLabelIndex;
    private static int compactSaltColumnIndex;
    private static long verboseLastValueMask;
    private static long loadedSaltKey;
    private static long verboseSaltLabelMask;
    private static int compactCreatedColumnIndex;
    private static long firstResetKey;
    private static int verboseBedrockIdValueIndex;
    private static int compactPrimaryColumnIndex;
    private static long compactNameColumnMask;
    private static int verboseSecondaryCloseIndex;
    private static int compactFooterIndex;
    private static long compactJavaIdColumnMask;
    private static int verboseExtraCloseIndexMask;
    private static int verboseJavaIdValueIndex;
    private static long compactPrimaryOpenKey;
    private static int noStatusResult;
    private static long verbosePrimaryOpenKey;
    private static int compactJavaIdValueIndex;
    private static long compactPrimaryValueKey;
    private static int loadedSaltIndexMask;
    private static long verbosePrimaryLabelMask;
    private static long verboseLastLabelKey;
    private static long compactLastColumnMask;
    private static long compactNameColumnKey;
    private static long verboseSecondaryLabelMask;
    private static int statusResult;
    private static int verboseExtraValueIndex;
    private static long compactPrimaryColumnKey;
    UUID uuid;
    private static int verboseLastValueIndex;
    private static int verboseSessionId2CloseIndex;
    private static long verboseExtraOpenKey;
    private static int verboseSessionId2ValueIndex;
    private static long verboseSessionId2LabelKey;
    private static long compactFooterKey;
    private static int verboseCreatedLabelIndexMask;
    private static long compactBedrockIdColumnMask;
    private static long compactSecondaryOpenMask;
    private static long verboseJavaIdLabelKey;
    private static long fallbackKey;
    private static long checkedFlagKey;
    private static long verboseExtraLabelKey;
    private static long compactLastColumnKey;
    private static int verbosePrimaryValueIndex;
    private static long compactJavaIdValueKey;
    private static long verbosePrimaryCloseKey;
    private static long backupKey;
    private static int verboseFormatArgCount;
    private static long compactBedrockIdColumnKey;
    private static long compactSessionId2ColumnMask;
    private static long auxiliaryKey;
    private static int storedResult = Integer.reverse(Integer.MIN_VALUE);
    private static long verboseSecondaryCloseKey;
    private static int compactJavaIdColumnIndex;
    private static long updateFlagMask;
    private static long compactExtraColumnKey;
    private static long secondResetMask;
    private static String[] decryptedStrings;
    private static long verboseSaltLabelKey;
    private static long emptyNameMask;
    private static int compactSecondaryColumnIndex;
    private static int resetChangedValue;
    long createdMillis;
    private static int compactCreatedValueIndex;
    private static long emptySessionId2Mask;
    private static int verboseHeaderIndex;
    private static long compactLastValueMask;
    private static long compactSessionId2CloseKey;
    private static long verboseSessionIdLabelKey;
    private static long verboseNameLabelKey;
    private static int compactExtraCloseIndexMask;
    private static int compactNameColumnIndex;
    private static long compactExtraValueMask;
    private static long verboseUuidValueKey;
    private static int compactSecondaryOpenIndex;
    private static long compactSecondaryValueKey;
    private static long verboseSessionId2LabelMask;
    private static int verboseSessionId2CloseIndexMask;
    private static long verboseSessionId2CloseKey;
    private static int verboseJavaIdLabelIndex;
    private static int verboseCreatedLabelIndex;
    private static int compactValuesIndex;
    private static long compactPrimaryCloseMask;
    private static int compactLastColumnIndex;
    private static long compactSecondaryCloseKey;
    private static long verboseSecondaryValueKey;
    private static int verboseSessionId2OpenIndexMask;
    String salt;
    private static long verboseSecondaryLabelKey;
    private static int compactPrimaryValueIndex;
    private static int compactSessionId2CloseIndex;
    private static int compactSessionId2ValueIndex;
    private static int checkedFlagDefault;
    private static long verboseJavaIdLabelMask;
    private static int verboseSessionId2OpenIndex;
    private static long verboseExtraCloseKey;
    private static long compactPrimaryColumnMask;
    private static int emptyNameIndex;
    private static int emptySessionId2Index;
    private static long verboseSaltOpenMask;
    private static long compactLastValueKey;
    private static int verboseNameLabelIndex;
    private static long compactSessionId2ValueKey;
    private static long compactBedrockIdValueKey;
    private static int verboseNameValueIndex;
    private static int checkedFlagIndexMask;
    private static int tertiaryEntryIndex;
    private static int backupIndex;
    private static long defaultSaltKey;
    UUID bedrockId;
    private static int verboseSessionId2LabelIndex;
    private static long verboseHeaderKey;
    private static long verboseSaltCloseKey;
    private static long primaryEntryKey;
    private static long compactBedrockIdValueMask;
    private static int compactExtraOpenIndex;
    private static int verboseLastLabelIndex;
    private static int updateFlagValue;
    private static long compactUuidColumnKey;
    private static long compactSecondaryColumnMask;
    private static long verboseBedrockIdValueMask;
    private static long compactHeaderMask;
    private static int auxiliaryIndex;
    private static int verbosePrimaryLabelIndex;
    private static long verboseSecondaryOpenKey;
    private static int verboseSaltValueIndex;
    private static long verbosePrimaryValueKey;
    private static long verboseLastValueKey;
    private static int spareIndex;
    private static int compactUuidValueIndex;
    private static int compactExtraValueIndex;
    private static long compactSessionId2OpenKey;
    private static int verbosePrimaryOpenIndexMask;
    private static int verboseSaltValueIndexMask;
    UUID javaId;
    private static long compactJavaIdValueMask;
    private static long verboseExtraValueMask;
    private static long verboseUuidLabelKey;
    private static int compactSessionId2OpenIndex;
    private static int invalidJavaIdValueIndex;
    private static int verboseExtraOpenIndex;
    long lastMillis;
    private static int compactUuidColumnIndexMask;
    private static long compactSessionId2ColumnKey;
    private static int compactUuidValueIndexMask;
    private static int compactSaltColumnIndexMask;
    private static long verboseCreatedValueKey;
    private static int unsetFlagResult;
    private static long verboseExtraValueKey;
    private static long verboseSessionIdValueMask;
    private static int loadedSaltIndex;
    private static long tertiaryEntryKey;
    private static long compactSessionId2OpenMask;
    private static int verboseSaltOpenIndex;
    final LoginState cache;
    private static long compactSecondaryColumnKey;
    private static int setFlagResult;
    private static int compactExtraColumnIndex;
    private static int compactExtraCloseIndex;
    private static int newSaltIndex;
    private static int compactCreatedColumnIndexMask;
    private static long compactExtraOpenKey;
    private static long verbosePrimaryLabelKey;
    private static int compactFooterIndexMask;
    private static int compactSessionId2ColumnIndex;
    private static long verboseCreatedLabelKey;
    private static int compactPrimaryOpenIndex;
    private static long verboseJavaIdValueMask;
    private static long verboseBedrockIdValueKey;
    private static long spareKey;
    private static long verboseSessionId2ValueKey;
    private static int verbosePrimaryOpenIndex;
    private static long compactExtraCloseKey;
    private static long verboseBedrockIdLabelKey;
    private static int compactPrimaryCloseIndex;
    private static int verboseUuidLabelIndex;
    private static int verboseNameLabelIndexMask;
    private static int checkedFlagIndex;
    private static int defaultSaltIndexMask;
    private static long compactExtraColumnMask;
    private static int verboseUuidValueIndex;
    private static long compactSaltColumnKey;
    private static long verboseSaltOpenKey;
    private static long verboseNameValueMask;
    private static int compactBedrockIdColumnIndex;
    String sessionId2;
    final ExpiringJsonCache store;
    private static long tertiaryEntryMask;
    private static long secondaryEntryKey;
    private static int defaultSaltIndex;
    private static int primaryEntryIndexMask;
    private static long newSaltKey;

    public synchronized boolean hasSessionId() {
        return sessionId != null ? (storedResult & 1) != 0 : (unstoredResult & 1) != 0;
    }

    public synchronized void update(String name, String sessionId2, String salt, boolean encode) {
        if (name != null && !name.isEmpty()) {
            if (encode && (sessionId2 == null || sessionId2.isEmpty())) {
                throw new IllegalArgumentException(emptySessionId2Text(emptySessionId2Index, emptySessionId2Key ^ emptySessionId2Mask));
            }
            this.name = name;
            if (salt != null) {
                this.salt = salt;
            } else if (this.salt == null) {
                this.salt = defaultSaltText(defaultSaltIndex & defaultSaltIndexMask, defaultSaltKey);
            }
            if (uuid == null) {
                setUuid(UuidConverter.fromName(name));
            }
            store.remove(firstResetText(firstResetIndex, firstResetKey ^ firstResetMask));
            store.remove(secondResetText(secondResetIndex, secondResetKey ^ secondResetMask));
            long currentTimeMillis = System.currentTimeMillis();
            createdMillis = currentTimeMillis;
            lastMillis = currentTimeMillis;
            setSessionId2(sessionId2, encode);
            return;
        }
        throw new IllegalArgumentException(emptyNameText(emptyNameIndex, emptyNameKey ^ emptyNameMask));
    }

    public synchronized void updateFlag() {
        store.put(updateFlagText(updateFlagIndex, updateFlagKey ^ updateFlagMask), Boolean.valueOf(updateFlagValue != 0));
    }

    public String getSessionId2() {
        return sessionId2;
    }

    public String getName() {
        return name;
    }

    public synchronized boolean isFlagPending() {
        return hasStatus() && !store.getBoolean(checkedFlagText(checkedFlagIndex & checkedFlagIndexMask, checkedFlagKey),
                Boolean.valueOf(checkedFlagDefault != 0)).booleanValue() ? (unsetFlagResult & 1) != 0
                : (setFlagResult & 1) != 0;
    }

    public synchronized void clearPrimaryEntry() {
        store.remove(primaryEntryText(primaryEntryIndex & primaryEntryIndexMask, primaryEntryKey));
    }

    public synchronized void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public long getCreated() {
        return createdMillis;
    }

    public synchronized void clearSecondaryEntry() {
        store.remove(secondaryEntryText(secondaryEntryIndex & secondaryEntryIndexMask, secondaryEntryKey));
    }

    // Links each call site to the string decryption method below.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginSession2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 93, 65), LoginSession2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 93, 69) + name + StringDecoder7.F("", (byte) 93, 70)
                    + type.toString(), e);
        }
    }

    public ExpiringJsonCache getStore() {
        return store;
    }

    public long getLastMillis() {
        return lastMillis;
    }

    public synchronized void updateLastMillis() {
        lastMillis = System.currentTimeMillis();
    }

    public synchronized void clearTertiaryEntry() {
        store.remove(tertiaryEntryText(tertiaryEntryIndex, tertiaryEntryKey ^ tertiaryEntryMask));
    }

    public Long getSessionId() {
        return sessionId;
    }

    LoginSession2(Long sessionId, String name, UUID uuid, UUID javaId, UUID bedrockId, String sessionId2, String salt,
            long lastMillis, long createdMillis) {
        this.salt = loadedDefaultSaltText(loadedSaltIndex & loadedSaltIndexMask, loadedSaltKey);
        store = new ExpiringJsonCache(this);
        cache = new LoginState(this);
        this.sessionId = sessionId;
        this.name = name;
        this.uuid = uuid;
        this.javaId = javaId;
        this.bedrockId = bedrockId;
        this.sessionId2 = sessionId2;
        this.salt = salt;
        this.lastMillis = lastMillis;
        this.createdMillis = createdMillis;
    }

    void reset() {
        sessionId2 = null;
        salt = null;
        if (!isPremium() || uuid != null && !uuid.equals(javaId)) {
            javaId = null;
        }
        lastMillis = 0L;
        createdMillis = 0L;
        store.entries.clear();
        store.changed = resetChangedValue != 0;
        cache.reset();
    }

    public synchronized SessionStatus getStatus() {
        if (isPremium()) {
            return SessionStatus.PREMIUM;
        }
        if (isBedrock()) {
            return SessionStatus.BEDROCK;
        }
        if (isOffline()) {
            return SessionStatus.OFFLINE;
        }
        return SessionStatus.NONE;
    }

    public UUID getUuid() {
        return uuid;
    }

    synchronized void setSessionId2(String value, boolean encode) {
        sessionId2 = encode ? ValueEncoder.getInstance().encode(value) : value;
    }

    public String getSalt() {
        return salt;
    }

    // Looked up by name from bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x41L ^ 0xd10194340f294c6eL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 74, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    LoginSession2() {
        salt = newDefaultSaltText(newSaltIndex, newSaltKey);
        store = new ExpiringJsonCache(this);
        cache = new LoginState(this);
    }

    public synchronized boolean hasStatus() {
        return getStatus() != SessionStatus.NONE ? (statusResult & 1) != 0 : (noStatusResult & 1) != 0;
    }

    String describe(boolean verbose, String extra) {
        String s1;
        if (verbose) {
            s1 = verboseHeaderText(verboseHeaderIndex, verboseHeaderKey) + TextFormatter.INSTANCE.format(new Object[verboseFormatArgCount])
                    + verboseNameLabelText(verboseNameLabelIndex & verboseNameLabelIndexMask, verboseNameLabelKey) + AccountFlag.NAME.getName() + verboseNameValueText(verboseNameValueIndex, verboseNameValueKey ^ verboseNameValueMask)
                    + name + verboseUuidLabelText(verboseUuidLabelIndex, verboseUuidLabelKey) + AccountFlag.PLAYER_UUID.getName() + verboseUuidValueText(verboseUuidValueIndex, verboseUuidValueKey)
                    + UuidConverter.toText(uuid) + verboseJavaIdLabelText(verboseJavaIdLabelIndex, verboseJavaIdLabelKey ^ verboseJavaIdLabelMask)
                    + AccountFlag.JAVA_ID.getName() + verboseJavaIdValueText(verboseJavaIdValueIndex, verboseJavaIdValueKey ^ verboseJavaIdValueMask)
                    + UuidConverter.toText(javaId) + verboseBedrockIdLabelText(verboseBedrockIdLabelIndex, verboseBedrockIdLabelKey)
                    + AccountFlag.BEDROCK_ID.getName() + verboseBedrockIdValueText(verboseBedrockIdValueIndex, verboseBedrockIdValueKey ^ verboseBedrockIdValueMask)
                    + UuidConverter.toText(bedrockId) + verboseSessionId2LabelText(verboseSessionId2LabelIndex, verboseSessionId2LabelKey ^ verboseSessionId2LabelMask)
                    + AccountFlag.SESSION_ID2.getName() + verboseSessionId2ValueText(verboseSessionId2ValueIndex, verboseSessionId2ValueKey)
                    + (sessionId2 == null ? null : verboseSessionId2OpenText(verboseSessionId2OpenIndex & verboseSessionId2OpenIndexMask, verboseSessionId2OpenKey) + sessionId2 + verboseSessionId2CloseText(verboseSessionId2CloseIndex & verboseSessionId2CloseIndexMask, verboseSessionId2CloseKey)) + verboseSaltLabelText(verboseSaltLabelIndex, verboseSaltLabelKey ^ verboseSaltLabelMask)
                    + AccountFlag.SALT.getName() + verboseSaltValueText(verboseSaltValueIndex & verboseSaltValueIndexMask, verboseSaltValueKey)
                    + (salt == null ? null : verboseSaltOpenText(verboseSaltOpenIndex, verboseSaltOpenKey ^ verboseSaltOpenMask) + salt + verboseSaltCloseText(verboseSaltCloseIndex, verboseSaltCloseKey ^ verboseSaltCloseMask)) + verboseCreatedLabelText(verboseCreatedLabelIndex & verboseCreatedLabelIndexMask, verboseCreatedLabelKey)
                    + AccountFlag.CREATED_MILLIS.getName() + verboseCreatedValueText(verboseCreatedValueIndex, verboseCreatedValueKey ^ verboseCreatedValueMask) + new Timestamp(createdMillis)
                    + verboseLastLabelText(verboseLastLabelIndex, verboseLastLabelKey ^ verboseLastLabelMask) + AccountFlag.LAST_MILLIS.getName() + verboseLastValueText(verboseLastValueIndex, verboseLastValueKey ^ verboseLastValueMask)
                    + new Timestamp(lastMillis) + verbosePrimaryLabelText(verbosePrimaryLabelIndex, verbosePrimaryLabelKey ^ verbosePrimaryLabelMask) + AccountFlag.PRIMARY_VALUE.getName()
                    + verbosePrimaryValueText(verbosePrimaryValueIndex, verbosePrimaryValueKey) + (cache.primaryValue == null ? null : verbosePrimaryOpenText(verbosePrimaryOpenIndex & verbosePrimaryOpenIndexMask, verbosePrimaryOpenKey) + cache.primaryValue + verbosePrimaryCloseText(verbosePrimaryCloseIndex & verbosePrimaryCloseIndexMask, verbosePrimaryCloseKey))
                    + verboseSecondaryLabelText(verboseSecondaryLabelIndex, verboseSecondaryLabelKey ^ verboseSecondaryLabelMask) + AccountFlag.SECONDARY_VALUE.getName() + verboseSecondaryValueText(verboseSecondaryValueIndex, verboseSecondaryValueKey)
                    + (cache.secondaryValue == null ? null : verboseSecondaryOpenText(verboseSecondaryOpenIndex, verboseSecondaryOpenKey) + cache.secondaryValue + verboseSecondaryCloseText(verboseSecondaryCloseIndex, verboseSecondaryCloseKey)) + verboseExtraLabelText(verboseExtraLabelIndex, verboseExtraLabelKey)
                    + AccountFlag.EXTRA.getName() + verboseExtraValueText(verboseExtraValueIndex, verboseExtraValueKey ^ verboseExtraValueMask)
                    + (extra == null ? null : verboseExtraOpenText(verboseExtraOpenIndex, verboseExtraOpenKey) + extra + verboseExtraCloseText(verboseExtraCloseIndex & verboseExtraCloseIndexMask, verboseExtraCloseKey)) + verboseSessionIdLabelText(verboseSessionIdLabelIndex, verboseSessionIdLabelKey)
                    + AccountFlag.SESSION_ID.getName() + verboseSessionIdValueText(verboseSessionIdValueIndex, verboseSessionIdValueKey ^ verboseSessionIdValueMask) + sessionId;
        } else {
            s1 = compactHeaderText(compactHeaderIndex, compactHeaderKey ^ compactHeaderMask) + TextFormatter.INSTANCE.format(new Object[compactFormatArgCount])
                    + compactNameColumnText(compactNameColumnIndex, compactNameColumnKey ^ compactNameColumnMask) + AccountFlag.NAME.getName() + compactUuidColumnText(compactUuidColumnIndex & compactUuidColumnIndexMask, compactUuidColumnKey)
                    + AccountFlag.PLAYER_UUID.getName() + compactJavaIdColumnText(compactJavaIdColumnIndex, compactJavaIdColumnKey ^ compactJavaIdColumnMask)
                    + AccountFlag.JAVA_ID.getName() + compactBedrockIdColumnText(compactBedrockIdColumnIndex, compactBedrockIdColumnKey ^ compactBedrockIdColumnMask)
                    + AccountFlag.BEDROCK_ID.getName() + compactSessionId2ColumnText(compactSessionId2ColumnIndex, compactSessionId2ColumnKey ^ compactSessionId2ColumnMask)
                    + AccountFlag.SESSION_ID2.getName() + compactSaltColumnText(compactSaltColumnIndex & compactSaltColumnIndexMask, compactSaltColumnKey)
                    + AccountFlag.SALT.getName() + compactCreatedColumnText(compactCreatedColumnIndex & compactCreatedColumnIndexMask, compactCreatedColumnKey)
                    + AccountFlag.CREATED_MILLIS.getName() + compactLastColumnText(compactLastColumnIndex, compactLastColumnKey ^ compactLastColumnMask)
                    + AccountFlag.LAST_MILLIS.getName() + compactPrimaryColumnText(compactPrimaryColumnIndex, compactPrimaryColumnKey ^ compactPrimaryColumnMask)
                    + AccountFlag.PRIMARY_VALUE.getName() + compactSecondaryColumnText(compactSecondaryColumnIndex, compactSecondaryColumnKey ^ compactSecondaryColumnMask)
                    + AccountFlag.SECONDARY_VALUE.getName() + compactExtraColumnText(compactExtraColumnIndex, compactExtraColumnKey ^ compactExtraColumnMask)
                    + AccountFlag.EXTRA.getName() + compactValuesText(compactValuesIndex, compactValuesKey ^ compactValuesMask) + name
                    + compactUuidValueText(compactUuidValueIndex & compactUuidValueIndexMask, compactUuidValueKey) + UuidConverter.toText(uuid) + compactJavaIdValueText(compactJavaIdValueIndex, compactJavaIdValueKey ^ compactJavaIdValueMask)
                    + UuidConverter.toText(javaId) + compactBedrockIdValueText(compactBedrockIdValueIndex, compactBedrockIdValueKey ^ compactBedrockIdValueMask)
                    + UuidConverter.toText(bedrockId) + compactSessionId2ValueText(compactSessionId2ValueIndex, compactSessionId2ValueKey)
                    + (sessionId2 == null ? null : compactSessionId2OpenText(compactSessionId2OpenIndex, compactSessionId2OpenKey ^ compactSessionId2OpenMask) + sessionId2 + compactSessionId2CloseText(compactSessionId2CloseIndex, compactSessionId2CloseKey ^ compactSessionId2CloseMask)) + compactSaltValueText(compactSaltValueIndex, compactSaltValueKey) + salt
                    + compactCreatedValueText(compactCreatedValueIndex, compactCreatedValueKey ^ compactCreatedValueMask) + new Timestamp(createdMillis) + compactLastValueText(compactLastValueIndex, compactLastValueKey ^ compactLastValueMask) + new Timestamp(lastMillis)
                    + compactPrimaryValueText(compactPrimaryValueIndex, compactPrimaryValueKey ^ compactPrimaryValueMask) + (cache.primaryValue == null ? null : compactPrimaryOpenText(compactPrimaryOpenIndex, compactPrimaryOpenKey) + cache.primaryValue + compactPrimaryCloseText(compactPrimaryCloseIndex, compactPrimaryCloseKey ^ compactPrimaryCloseMask))
                    + compactSecondaryValueText(compactSecondaryValueIndex, compactSecondaryValueKey) + (cache.secondaryValue == null ? null : compactSecondaryOpenText(compactSecondaryOpenIndex, compactSecondaryOpenKey ^ compactSecondaryOpenMask) + cache.secondaryValue + compactSecondaryCloseText(compactSecondaryCloseIndex, compactSecondaryCloseKey))
                    + compactExtraValueText(compactExtraValueIndex, compactExtraValueKey ^ compactExtraValueMask) + (extra == null ? null : compactExtraOpenText(compactExtraOpenIndex, compactExtraOpenKey) + extra + compactExtraCloseText(compactExtraCloseIndex & compactExtraCloseIndexMask, compactExtraCloseKey))
                    + compactFooterText(compactFooterIndex & compactFooterIndexMask, compactFooterKey);
        }
        return s1;
    }

    public synchronized void setJavaId(UUID javaId) {
        if (javaId != null && javaId.version() != requiredJavaIdVersion) {
            throw new IllegalArgumentException(invalidJavaIdText(invalidJavaIdIndex, invalidJavaIdKey) + javaId.version() + invalidJavaIdNameText(invalidJavaIdNameIndex, invalidJavaIdNameKey ^ invalidJavaIdNameMask) + name
                    + invalidJavaIdValueText(invalidJavaIdValueIndex, invalidJavaIdValueKey ^ invalidJavaIdValueMask) + javaId);
        }
        this.javaId = javaId;
    }

    public void setTimes(Long created, Long last) {
        if (created != null) {
            createdMillis = created;
        }
        if (last != null) {
            lastMillis = last;
        }
    }

    public synchronized boolean readFlag() {
        return store.getBoolean(readFlagText(readFlagIndex, readFlagKey ^ readFlagMask), readFlagDefault != 0).booleanValue();
    }
}

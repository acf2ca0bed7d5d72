package com.prisarel.login;

import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONException;
import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class AuthSession {
    private static long retryLabelSeed;
    private static int flagCheckIndex;
    private static int ignoredErrorIndexMask;
    private final HashMap<String, Object> values = new HashMap<>();
    private static long valuePrefixSeed;
    private static long delayKeySeed;
    private static int noFileRetryThreshold;
    private static long sessionIdKeySeed;
    private static int unexpectedStatusArgCount;
    private static long altNameMiddleSeed;
    private static long handlerErrorSeedMask;
    private static long nicknameKeySeed;
    private static long ignoredErrorSeed;
    private static int stringListKeyIndex;
    private static int activeLabelIndexMask;
    private static long signatureTimeKeySeedMask;
    private static int sessionIdKeyIndexMask;
    private static long tickLabelSeedMask;
    private static int tickSettingKeyIndex;
    private static int stringListKeyIndexMask;
    private static int tickNoticeIndex;
    private static int listStart;
    private static int unavailablePrefixIndex;
    private static long listItemPrefixSeed;
    private static int delayDefault;
    private static long extraObjectSeed;
    private static int flagValueKeyIndex;
    private static int nicknameDefaultIndex;
    private static int unexpectedStatusSuffixIndex;
    private static long flagValueKeySeed;
    private static long listCheckSeed;
    private static int maxAttemptsOption;
    private static int signatureKeyIndex;
    private static int sectionObjectIndex;
    private static long primaryValueKeySeedMask;
    private final AuthSessionManager storage;
    private static long primaryFieldSeedMask;
    private static int unavailablePrefixIndexMask;
    private byte retryCounter;
    private static int valuePrefixIndex = 0 >>> 140 | 0 << ~140 + 1;
    private static long tickNoticeSeed;
    private static long altNamePrefixSeedMask;
    private static long activeLabelSeed;
    private static int listValueKeyIndex;
    private final PluginWrapper<?> provider;
    private static long valuesLabelSeedMask;
    private static int jsonErrorPrefixIndexMask;
    private static int stateKeyIndexMask;
    private static long maxTicksKeySeed;
    private static long nicknameDefaultSeed;
    private static long flagCheckSeed;
    private static long extraObjectSeedMask;
    private static int skipTickAfterSuccess;
    private static long missingResponseSuffixSeed;
    private static long fileCheckSeed;
    private static long listValueKeySeedMask;
    private static long noFileMessageSeed;
    private static int registeredKeyIndexMask;
    private static int tickLabelIndex;
    private static int listCheckIndex;
    private static long stringListKeySeed;
    private static int noSessionResult;
    private static long stateKeySeed;
    private static long jsonErrorMiddleSeedMask;
    private static int tickLimitFactor;
    private static int decodedCount;
    private static int settingsObjectIndex;
    private static int missingResponseMessageIndex;
    private static int unexpectedStatusRetryThreshold;
    private static long primaryFieldSeed;
    private static long sectionObjectSeed;
    private static int storageLabelIndex;
    private static int missingResponseMessageIndexMask;
    private static long stringKeySeed;
    private static long tokenKeySeed;
    private static String[] encodedStrings;
    private static int handlerErrorIndex;
    private static long extraPrefixSeed;
    private static int retryLabelIndex;
    private static int missingResponseSuffixIndex;
    private static long altNameKeySeed;
    private static long listItemPrefixSeedMask;
    private static int fallbackNameMiddleIndex;
    private static long extraCheckSeed;
    private static int delayKeyIndexMask;
    private static int altNameDefaultIndex;
    private static int primaryFieldIndex;
    private static int fileCheckIndex;
    private static long optionalSectionPrefixSeed;
    private static int retryCounterReset;
    private static long tickSettingKeySeed;
    private static long registeredKeySeed;
    private static int ignoredErrorIndex;
    private static long fallbackNamePrefixSeedMask;
    private static int unavailableSuffixIndex;
    private static int optionalSectionObjectIndex;
    private static int signatureWriteKeyIndex;
    private static int stateKeyIndex;
    private static long unavailableSuffixSeedMask;
    private static long fallbackNameKeySeed;
    private static int unexpectedStatusPrefixIndex;
    private static long tickLabelSeed;
    private static int altNameMiddleIndex;
    private static int primaryValueKeyIndex;
    private static int delayKeyIndex;
    private static long fallbackNameMiddleSeed;
    private static int fallbackNamePrefixIndex;
    private static int fallbackNameDefaultIndex;
    private static long listValueKeySeed;
    private static int inactiveDelay;
    private static int valuePrefixIndexMask = (-1 >>> 137 | -1 << ~137 + 1) & ~0;
    private static int sectionObjectIndexMask;
    private static long fallbackNameKeySeedMask;
    private static int jsonErrorSuffixIndex;
    private static int skipTickDefault;
    private static int missingStatusCode;
    private static long unexpectedStatusPrefixSeedMask;
    private static long altNameDefaultSeed;
    private static long handlerErrorSeed;
    private static long flagValueKeySeedMask;
    private static long summaryMiddleSeed;
    private byte tickCounter;
    private static long signatureKeySeed;
    private static int missingResponseRetryThreshold;
    private static long extraCheckSeedMask;
    private static int tickCounterReset;
    private static long nicknameDefaultSeedMask;
    private static int missingResponseArgCount;
    private static long jsonErrorMiddleSeed;
    private static long unexpectedStatusPrefixSeed;
    private static long primaryValueKeySeed;
    private static int noFileMessageIndexMask;
    private static int optionalSectionPrefixIndex;
    private static int noFileArgCount;
    private static long toStringSuffixSeedMask;
    private static int registeredResult;
    private static long missingResponseMessageSeed;
    private static int listArrayIndex;
    private static long summaryKeySeed;
    private static long sectionPrefixSeed;
    private static int toStringSuffixIndex;
    private static long toStringSuffixSeed;
    private static long flagCheckSeedMask;
    private static long optionalSectionObjectSeed;
    private static int registeredKeyIndex;
    private static long valuesLabelSeed;
    private static int jsonErrorMiddleIndex;
    private static long listArraySeed;
    private static long jsonErrorSuffixSeed;
    private static int signatureTimeKeyIndex;
    private static long flagFieldSeed;
    private static int unavailableArgCount;
    private static int activeLabelIndex;
    private boolean active;
    private static long signatureTimeKeySeed;
    private static int fallbackNameDefaultIndexMask;
    private static long summaryKeySeedMask;
    private static long altNamePrefixSeed;
    private static int activeAfterSuccess;
    private static long storageLabelSeed;
    private static int unexpectedStatusRetryStep;
    private static int flagFieldIndex;
    private static int fallbackNameKeyIndex;
    private static long fallbackNamePrefixSeed;
    private static long listArraySeedMask;
    private static int encodedCount;
    private static int registeredDefault;
    private static int sectionPrefixIndex;
    private static int tickSettingDefault;
    private static long optionalSectionObjectSeedMask;
    private static long summaryDefaultSeed;
    private static long tickSettingKeySeedMask;
    private static int maxTicksKeyIndex;
    private static long settingsObjectSeed;
    private static int tickStep;
    private static int noSessionRetriedResult;
    private static int tickBase;
    private static long extraPrefixSeedMask;
    private static int noFileRetryStep;
    private static long unexpectedStatusSuffixSeed;
    private static int optionalSectionCheckIndexMask;
    private static int summaryMiddleIndex;
    private static int sessionIdKeyIndex;
    private static int valuesLabelIndex;
    private static long signatureWriteKeySeed;
    private static int missingResponseRetryStep;
    private static int altNamePrefixIndex;
    private static int unavailableRetryThreshold;
    private static int extraObjectIndex;
    private static int extraCheckIndex;
    private static int unavailableRetryStep;
    private static long signatureKeySeedMask;
    private static long retryLabelSeedMask;
    private static int noSessionRetryLimit;
    private static int jsonErrorPrefixIndex;
    private static int listItemPrefixIndex;
    private static long jsonErrorPrefixSeed;
    private static int tokenKeyIndex;
    private static long fallbackNameDefaultSeed;
    private static int skipTickAfterRetry;
    private static int nicknameKeyIndex;
    private static long tickNoticeSeedMask;
    private static int otherSessionResult;
    private static long optionalSectionCheckSeed;
    private static int optionalSectionCheckIndex;
    private static int sameSessionResult;
    private static long tokenKeySeedMask;
    private static int handlerErrorArgCount;
    private static String[] decodedStrings;
    private static int extraPrefixIndex;
    private static long maxTicksKeySeedMask;
    private static int noFileMessageIndex;
    private static long unavailablePrefixSeed;
    private static int summaryDefaultIndex;
    private static int summaryKeyIndex;
    private static int altNameKeyIndex;
    private static long storageLabelSeedMask;
    private static long signatureWriteKeySeedMask;
    private static long unavailableSuffixSeed;
    private static int tickNoticeArgCount;
    private static int jsonErrorArgCount;
    private static long missingResponseSuffixSeedMask;
    private static int activeAfterTicks;
    private static long listCheckSeedMask;
    private static long fallbackNameMiddleSeedMask;

    @Override
    @Generated
    public String toString() {
        return stringSite0(valuesLabelIndex, valuesLabelSeed ^ valuesLabelSeedMask) + values
                + stringSite1(storageLabelIndex, storageLabelSeed ^ storageLabelSeedMask) + storage
                + stringSite2(activeLabelIndex & activeLabelIndexMask, activeLabelSeed) + isActive()
                + stringSite3(retryLabelIndex, retryLabelSeed ^ retryLabelSeedMask) + retryCounter
                + stringSite4(tickLabelIndex, tickLabelSeed ^ tickLabelSeedMask) + tickCounter
                + stringSite5(toStringSuffixIndex, toStringSuffixSeed ^ toStringSuffixSeedMask);
    }

    public String getAlternateName() {
        String name = (String) values.getOrDefault(stringSite6(altNameKeyIndex, altNameKeySeed), stringSite7(altNameDefaultIndex, altNameDefaultSeed));
        if (name != null && !name.isEmpty()) {
            return name;
        }
        ViewMode state = getState();
        return stringSite8(altNamePrefixIndex, altNamePrefixSeed ^ altNamePrefixSeedMask) + provider.getPlatformName() + stringSite9(altNameMiddleIndex, altNameMiddleSeed) + state.getName();
    }

    public void handleResponse(EncryptedText encryptedTextResponse) {
        if (encryptedTextResponse == null || !encryptedTextResponse.isFlagged() || encryptedTextResponse.toText() == null) {
            try {
                boolean online = FileAccess.getInstance().resolve(stringSite41(fileCheckIndex, fileCheckSeed)).exists();
                if (online) {
                    if (!LoginRegistry.isEnabled()) {
                        byte previous = this.retryCounter;
                        this.retryCounter = (byte) (previous + missingResponseRetryStep);
                        if (previous != missingResponseRetryThreshold) {
                            return;
                        }
                    }
                    int responseMode = encryptedTextResponse != null ? encryptedTextResponse.getMode() : missingStatusCode;
                    Logger3.warn(stringSite42(missingResponseMessageIndex & missingResponseMessageIndexMask, missingResponseMessageSeed) + responseMode
                            + stringSite43(missingResponseSuffixIndex, missingResponseSuffixSeed ^ missingResponseSuffixSeedMask), new Object[missingResponseArgCount]);
                } else {
                    if (!LoginRegistry.isEnabled()) {
                        byte previous = this.retryCounter;
                        this.retryCounter = (byte) (previous + noFileRetryStep);
                        if (previous != noFileRetryThreshold) {
                            return;
                        }
                    }
                    Logger3.warn(stringSite44(noFileMessageIndex & noFileMessageIndexMask, noFileMessageSeed), new Object[noFileArgCount]);
                }
            } finally {
                tick();
            }
            return;
        }

        // a value of 0 means the tick still runs when the handler finishes
        int skipTick = skipTickDefault;
        int opcode = encryptedTextResponse.getMode();
        try {
            switch (opcode) {
                // success
                case 200:
                    String data = encryptedTextResponse.toText();
                    JSONObject jsonResponse = new JSONObject(data);
                    values.clear();
                    values.put(stringSite10(primaryValueKeyIndex, primaryValueKeySeed ^ primaryValueKeySeedMask), jsonResponse.getString(stringSite11(primaryFieldIndex, primaryFieldSeed ^ primaryFieldSeedMask)));

                    // check signature
                    SignedResponseVerifier verifier = storage.getVerifier();
                    if (verifier == null) throw new IllegalStateException();
                    byte[] signature = storage.getKeyBytes();
                    if (!verifier.verify(jsonResponse, data, signature)) return;

                    // save signature
                    ConfigStorage configStorage = provider.getInstance().getStorage();
                    byte[] oldSignature = configStorage.getBytes(stringSite12(signatureKeyIndex, signatureKeySeed ^ signatureKeySeedMask));
                    if (oldSignature == null || !Arrays.equals(signature, oldSignature)) {
                        configStorage.put(stringSite14(signatureWriteKeyIndex, signatureWriteKeySeed ^ signatureWriteKeySeedMask), signature)
                                .edit(stringSite13(signatureTimeKeyIndex, signatureTimeKeySeed ^ signatureTimeKeySeedMask), BytesHelper.write(t -> t.putLong(System.currentTimeMillis()))).save();
                    }

                    if (jsonResponse.has(stringSite15(extraCheckIndex, extraCheckSeed ^ extraCheckSeedMask))) {
                        JSONObject additionalD = jsonResponse.getJSONObject(stringSite16(extraObjectIndex, extraObjectSeed ^ extraObjectSeedMask));
                        for (String key : additionalD.keySet()) {
                            values.put(stringSite17(extraPrefixIndex, extraPrefixSeed ^ extraPrefixSeedMask) + key, additionalD.get(key));
                        }

                        if (getDelay() == 0) {
                            storage.applyNoDelay();
                        }
                    }

                    if (jsonResponse.has(stringSite18(listCheckIndex, listCheckSeed ^ listCheckSeedMask))) {
                        JSONArray stringList = jsonResponse.getJSONArray(stringSite19(listArrayIndex, listArraySeed ^ listArraySeedMask));
                        String[] stringListFixed = new String[stringList.length()];
                        for (int i = listStart; i < stringList.length(); ++i) {
                            stringListFixed[i] = stringSite20(listItemPrefixIndex, listItemPrefixSeed ^ listItemPrefixSeedMask) + stringList.getString(i);
                        }
                        values.put(stringSite21(listValueKeyIndex, listValueKeySeed ^ listValueKeySeedMask), WrappedList.of(stringListFixed));
                    }

                    JSONObject additionalA = jsonResponse.getJSONObject(stringSite22(settingsObjectIndex, settingsObjectSeed));
                    if (additionalA.has(stringSite23(flagCheckIndex, flagCheckSeed ^ flagCheckSeedMask))) {
                        values.put(stringSite24(flagValueKeyIndex, flagValueKeySeed ^ flagValueKeySeedMask), additionalA.getBoolean(stringSite25(flagFieldIndex, flagFieldSeed)));
                    }

                    JSONObject additionalB = additionalA.getJSONObject(stringSite26(sectionObjectIndex & sectionObjectIndexMask, sectionObjectSeed));
                    for (String key : additionalB.keySet()) {
                        values.put(stringSite27(sectionPrefixIndex, sectionPrefixSeed) + key, additionalB.get(key));
                    }

                    if (additionalA.has(stringSite28(optionalSectionCheckIndex & optionalSectionCheckIndexMask, optionalSectionCheckSeed))) {
                        JSONObject additionalC = additionalA.getJSONObject(stringSite29(optionalSectionObjectIndex, optionalSectionObjectSeed ^ optionalSectionObjectSeedMask));
                        for (String key : additionalC.keySet()) {
                            values.put(stringSite30(optionalSectionPrefixIndex, optionalSectionPrefixSeed) + key, additionalC.get(key));
                        }
                    }

                    if (tickCounter > 0) {
                        Logger3.info(stringSite31(tickNoticeIndex, tickNoticeSeed ^ tickNoticeSeedMask), new Object[tickNoticeArgCount]);
                    }
                    tickCounter = (byte) tickCounterReset;
                    retryCounter = (byte) retryCounterReset;
                    active = activeAfterSuccess != 0;
                    skipTick = skipTickAfterSuccess;
                    return;
                case 401:
                    storage.handleUnauthorized();
                    break;
                case 403:
                    break;
                case 503:
                    if (!LoginRegistry.isEnabled()) {
                        byte previous = this.retryCounter;
                        this.retryCounter = (byte) (previous + unavailableRetryStep);
                        if (previous != unavailableRetryThreshold) {
                            return;
                        }
                    }
                    Logger3.error(stringSite32(unavailablePrefixIndex & unavailablePrefixIndexMask, unavailablePrefixSeed) + opcode
                            + stringSite33(unavailableSuffixIndex, unavailableSuffixSeed ^ unavailableSuffixSeedMask), new Object[unavailableArgCount]);
                    return;
                default:
                    if (!LoginRegistry.isEnabled()) {
                        byte previous = this.retryCounter;
                        this.retryCounter = (byte) (previous + unexpectedStatusRetryStep);
                        if (previous != unexpectedStatusRetryThreshold) {
                            return;
                        }
                    }
                    Logger3.warn(stringSite34(unexpectedStatusPrefixIndex, unexpectedStatusPrefixSeed ^ unexpectedStatusPrefixSeedMask) + opcode
                            + stringSite35(unexpectedStatusSuffixIndex, unexpectedStatusSuffixSeed), new Object[unexpectedStatusArgCount]);
                    return;
            }
            if (storage.performAuthRequest()) {
                storage.resendAuthRequest();
                skipTick = skipTickAfterRetry;
            }
        } catch (JSONException e) {
            Logger3.warn(stringSite36(jsonErrorPrefixIndex & jsonErrorPrefixIndexMask, jsonErrorPrefixSeed) + opcode + stringSite37(jsonErrorMiddleIndex, jsonErrorMiddleSeed ^ jsonErrorMiddleSeedMask)
                    + e.getLocalizedMessage() + stringSite38(jsonErrorSuffixIndex, jsonErrorSuffixSeed), new Object[jsonErrorArgCount]);
        } catch (Exception e) {
            if (e instanceof IllegalStateException && stringSite39(ignoredErrorIndex & ignoredErrorIndexMask, ignoredErrorSeed).equals(e.getMessage())) {
                return;
            }
            Logger3.error(stringSite40(handlerErrorIndex, handlerErrorSeed ^ handlerErrorSeedMask), e, new Object[handlerErrorArgCount]);
        } finally {
            if (skipTick == 0) {
                tick();
            }
        }
    }

    public boolean requiresLogin() {
        if (this.isRegistered()) {
            return registeredResult != 0;
        }

        String sessionId = getSessionId();
        if (sessionId != null) {
            String sessionIdV2 = provider.getCurrentSessionId();
            if (!sessionIdV2.equals(sessionId)) {
                return (otherSessionResult & 1) != 0;
            } else {
                return (sameSessionResult & 1) != 0;
            }
        } else {
            return retryCounter >= noSessionRetryLimit ? (noSessionRetriedResult & 1) != 0 : (noSessionResult & 1) != 0;
        }
    }

    public String getNickname() {
        return (String) values.getOrDefault(stringSite45(nicknameKeyIndex, nicknameKeySeed), stringSite46(nicknameDefaultIndex, nicknameDefaultSeed ^ nicknameDefaultSeedMask));
    }

    @Nullable
    public <T> T getTyped(String type) {
        return (T) getValueOr(type, null);
    }

    public boolean isRegistered() {
        return (boolean) values.getOrDefault(stringSite47(registeredKeyIndex & registeredKeyIndexMask, registeredKeySeed), registeredDefault != 0);
    }

    public List<String> getStringList(List<String> stringList) {
        return (List<String>) values.getOrDefault(stringSite48(stringListKeyIndex & stringListKeyIndexMask, stringListKeySeed), stringList);
    }

    public String getFallbackName() {
        String nickname = (String) values.getOrDefault(stringSite49(fallbackNameKeyIndex, fallbackNameKeySeed ^ fallbackNameKeySeedMask), stringSite50(fallbackNameDefaultIndex & fallbackNameDefaultIndexMask, fallbackNameDefaultSeed));
        if (nickname == null || nickname.isEmpty()) {
            ViewMode state = getState();
            nickname = stringSite51(fallbackNamePrefixIndex, fallbackNamePrefixSeed ^ fallbackNamePrefixSeedMask) + provider.getPlatformName() + stringSite52(fallbackNameMiddleIndex, fallbackNameMiddleSeed ^ fallbackNameMiddleSeedMask) + state.getName();
        }
        return nickname;
    }

    @Generated
    public boolean isActive() {
        return this.active;
    }

    public ViewMode getState() {
        return ViewMode.byOrdinal((int) values.getOrDefault(stringSite53(stateKeyIndex & stateKeyIndexMask, stateKeySeed), ViewMode.DEFAULT.ordinal()));
    }

    @Nullable
    public String getToken() {
        return (String) values.get(stringSite54(tokenKeyIndex, tokenKeySeed ^ tokenKeySeedMask));
    }

    public int getMaxAttempts() {
        return (int) provider.getOption(maxAttemptsOption);
    }

    int getDelay() {
        if (active) {
            return (int) values.getOrDefault(stringSite55(delayKeyIndex & delayKeyIndexMask, delayKeySeed), delayDefault);
        } else {
            return inactiveDelay;
        }
    }

    @Nullable
    public String getSessionId() {
        return (String) values.get(stringSite56(sessionIdKeyIndex & sessionIdKeyIndexMask, sessionIdKeySeed));
    }

    private void tick() {
        int processHeight = storage.getSettings().getInteger(stringSite57(tickSettingKeyIndex, tickSettingKeySeed ^ tickSettingKeySeedMask), tickSettingDefault).intValue();
        int baseTicks = tickBase / processHeight;
        int tickLimit = baseTicks * tickLimitFactor;
        int maxTicks = getValueOr(stringSite58(maxTicksKeyIndex, maxTicksKeySeed ^ maxTicksKeySeedMask), Integer.valueOf(baseTicks)).intValue();
        // out-of-range overrides fall back to the computed value
        if (maxTicks < 0 || maxTicks > tickLimit) {
            maxTicks = baseTicks;
        }

        if (tickCounter <= maxTicks && (tickCounter += tickStep) >= maxTicks) {
            active = activeAfterTicks != 0;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getValueOr(String key, T def) {
        Object data = values.get(stringSite59(valuePrefixIndex & valuePrefixIndexMask, valuePrefixSeed) + key);
        return (data != null) ? (T) data : def;
    }

    public String getSummary() {
        return values.getOrDefault(stringSite60(summaryKeyIndex, summaryKeySeed ^ summaryKeySeedMask), stringSite61(summaryDefaultIndex, summaryDefaultSeed)) + stringSite62(summaryMiddleIndex, summaryMiddleSeed) + getMaxAttempts();
    }

    static {
        valuePrefixSeed = Long.reverse(833243351042832250L);
        stringListKeyIndex = (64 >>> 102 | 64 << -102) & ~0;
        stringListKeyIndexMask = -1 >>> 113 | -1 << -113;
        stringListKeySeed = Long.reverse(833243351042832250L);
        maxAttemptsOption = (16 >>> 4 | 16 << -4) & ~0;
        summaryKeyIndex = Integer.reverse(1073741824);
        summaryKeySeed = Long.reverse(-8678359061963655302L);
        summaryKeySeedMask = Long.reverse(-8358680908399640576L);
        summaryDefaultIndex = 786432 >>> 146 | 786432 << -146;
        summaryDefaultSeed = Long.reverse(833243351042832250L);
        summaryMiddleIndex = 2048 >>> 201 | 2048 << ~201 + 1;
        summaryMiddleSeed = Long.reverse(833243351042832250L);
        registeredKeyIndex = 10 >>> 193 | 10 << ~193 + 1;
        registeredKeyIndexMask = -1 >>> 147 | -1 << ~147 + 1;
        registeredKeySeed = Long.reverse(833243351042832250L);
        registeredDefault = Integer.reverse(0);
        sessionIdKeyIndex = Integer.reverse(1610612736);
        sessionIdKeyIndexMask = -1 >>> 65 | -1 << ~65 + 1;
        sessionIdKeySeed = Long.reverse(833243351042832250L);
        tokenKeyIndex = Integer.reverse(-536870912);
        tokenKeySeed = Long.reverse(-8678359061963655302L);
        tokenKeySeedMask = Long.reverse(-8358680908399640576L);
        stateKeyIndex = Integer.reverse(268435456);
        stateKeyIndexMask = (-1 >>> 175 | -1 << ~175 + 1) & ~0;
        stateKeySeed = Long.reverse(833243351042832250L);
        nicknameKeyIndex = Integer.reverse(-1879048192);
        nicknameKeySeed = Long.reverse(833243351042832250L);
        nicknameDefaultIndex = Integer.reverse(1342177280);
        nicknameDefaultSeed = Long.reverse(-8678359061963655302L);
        nicknameDefaultSeedMask = Long.reverse(-8358680908399640576L);
        fallbackNameKeyIndex = 44 >>> 34 | 44 << -34;
        fallbackNameKeySeed = Long.reverse(-8678359061963655302L);
        fallbackNameKeySeedMask = Long.reverse(-8358680908399640576L);
        fallbackNameDefaultIndex = (12 >>> 64 | 12 << -64) & ~0;
        fallbackNameDefaultIndexMask = Integer.reverse(-1);
        fallbackNameDefaultSeed = Long.reverse(833243351042832250L);
        fallbackNamePrefixIndex = Integer.reverse(-1342177280);
        fallbackNamePrefixSeed = Long.reverse(-8678359061963655302L);
        fallbackNamePrefixSeedMask = Long.reverse(-8358680908399640576L);
        fallbackNameMiddleIndex = Integer.reverse(1879048192);
        fallbackNameMiddleSeed = Long.reverse(-8678359061963655302L);
        fallbackNameMiddleSeedMask = Long.reverse(-8358680908399640576L);
        altNameKeyIndex = Integer.reverse(-268435456);
        altNameKeySeed = Long.reverse(833243351042832250L);
        altNameDefaultIndex = 1073741824 >>> 90 | 1073741824 << ~90 + 1;
        altNameDefaultSeed = Long.reverse(833243351042832250L);
        altNamePrefixIndex = (1073741828 >>> 222 | 1073741828 << ~222 + 1) & ~0;
        altNamePrefixSeed = Long.reverse(-8678359061963655302L);
        altNamePrefixSeedMask = Long.reverse(-8358680908399640576L);
        altNameMiddleIndex = (147456 >>> 109 | 147456 << -109) & ~0;
        altNameMiddleSeed = Long.reverse(833243351042832250L);
        registeredResult = 4 >>> 162 | 4 << -162;
        otherSessionResult = Integer.reverse(Integer.MIN_VALUE);
        sameSessionResult = (0 >>> 97 | 0 << ~97 + 1) & ~0;
        noSessionRetryLimit = Integer.reverse(-1073741824);
        noSessionRetriedResult = Integer.reverse(Integer.MIN_VALUE);
        noSessionResult = Integer.reverse(0);
        delayKeyIndex = (39845888 >>> 245 | 39845888 << ~245 + 1) & ~0;
        delayKeyIndexMask = Integer.reverse(-1);
        delayKeySeed = Long.reverse(833243351042832250L);
        delayDefault = 1048576 >>> 20 | 1048576 << -20;
        inactiveDelay = 16 >>> 68 | 16 << ~68 + 1;
        tickSettingKeyIndex = (163840 >>> 141 | 163840 << -141) & ~0;
        tickSettingKeySeed = Long.reverse(-8678359061963655302L);
        tickSettingKeySeedMask = Long.reverse(-8358680908399640576L);
        tickSettingDefault = Integer.reverse(503316480);
        tickBase = (983040 >>> 170 | 983040 << ~170 + 1) & ~0;
        tickLimitFactor = 536870912 >>> 59 | 536870912 << ~59 + 1;
        maxTicksKeyIndex = Integer.reverse(-1476395008);
        maxTicksKeySeed = Long.reverse(-8678359061963655302L);
        maxTicksKeySeedMask = Long.reverse(-8358680908399640576L);
        tickStep = Integer.reverse(Integer.MIN_VALUE);
        activeAfterTicks = Integer.reverse(0);
        fileCheckIndex = Integer.reverse(1744830464);
        fileCheckSeed = Long.reverse(833243351042832250L);
        missingResponseRetryStep = Integer.reverse(Integer.MIN_VALUE);
        missingResponseRetryThreshold = (4194304 >>> 118 | 4194304 << -118) & ~0;
        missingResponseMessageIndex = (-1073741819 >>> 222 | -1073741819 << -222) & ~0;
        missingResponseMessageIndexMask = -1 >>> 3 | -1 << ~3 + 1;
        missingResponseMessageSeed = Long.reverse(833243351042832250L);
        missingStatusCode = (0 >>> 113 | 0 << ~113 + 1) & ~0;
        missingResponseSuffixIndex = (48 >>> 33 | 48 << ~33 + 1) & ~0;
        missingResponseSuffixSeed = Long.reverse(-8678359061963655302L);
        missingResponseSuffixSeedMask = Long.reverse(-8358680908399640576L);
        missingResponseArgCount = Integer.reverse(0);
        noFileRetryStep = (536870912 >>> 29 | 536870912 << ~29 + 1) & ~0;
        noFileRetryThreshold = Integer.reverse(Integer.MIN_VALUE);
        noFileMessageIndex = Integer.reverse(-1744830464);
        noFileMessageIndexMask = -1 >>> 1 | -1 << -1;
        noFileMessageSeed = Long.reverse(833243351042832250L);
        noFileArgCount = 0 >>> 91 | 0 << -91;
        skipTickDefault = Integer.reverse(0);
        primaryValueKeyIndex = (27262976 >>> 212 | 27262976 << -212) & ~0;
        primaryValueKeySeed = Long.reverse(-8678359061963655302L);
        primaryValueKeySeedMask = Long.reverse(-8358680908399640576L);
        primaryFieldIndex = 3456 >>> 103 | 3456 << ~103 + 1;
        primaryFieldSeed = Long.reverse(-8678359061963655302L);
        primaryFieldSeedMask = Long.reverse(-8358680908399640576L);
        signatureKeyIndex = 896 >>> 37 | 896 << -37;
        signatureKeySeed = Long.reverse(-8678359061963655302L);
        signatureKeySeedMask = Long.reverse(-8358680908399640576L);
        signatureWriteKeyIndex = Integer.reverse(-1207959552);
        signatureWriteKeySeed = Long.reverse(-8678359061963655302L);
        signatureWriteKeySeedMask = Long.reverse(-8358680908399640576L);
        signatureTimeKeyIndex = Integer.reverse(2013265920);
        signatureTimeKeySeed = Long.reverse(-8678359061963655302L);
        signatureTimeKeySeedMask = Long.reverse(-8358680908399640576L);
        extraCheckIndex = Integer.reverse(-134217728);
        extraCheckSeed = Long.reverse(-8678359061963655302L);
        extraCheckSeedMask = Long.reverse(-8358680908399640576L);
        extraObjectIndex = Integer.reverse(67108864);
        extraObjectSeed = Long.reverse(-8678359061963655302L);
        extraObjectSeedMask = Long.reverse(-8358680908399640576L);
        extraPrefixIndex = Integer.reverse(-2080374784);
        extraPrefixSeed = Long.reverse(-8678359061963655302L);
        extraPrefixSeedMask = Long.reverse(-8358680908399640576L);
        listCheckIndex = Integer.reverse(1140850688);
        listCheckSeed = Long.reverse(-8678359061963655302L);
        listCheckSeedMask = Long.reverse(-8358680908399640576L);
        listArrayIndex = Integer.reverse(-1006632960);
        listArraySeed = Long.reverse(-8678359061963655302L);
        listArraySeedMask = Long.reverse(-8358680908399640576L);
        listStart = 0 >>> 34 | 0 << ~34 + 1;
        listItemPrefixIndex = Integer.reverse(603979776);
        listItemPrefixSeed = Long.reverse(-8678359061963655302L);
        listItemPrefixSeedMask = Long.reverse(-8358680908399640576L);
        listValueKeyIndex = 606208 >>> 142 | 606208 << ~142 + 1;
        listValueKeySeed = Long.reverse(-8678359061963655302L);
        listValueKeySeedMask = Long.reverse(-8358680908399640576L);
        settingsObjectIndex = 155648 >>> 108 | 155648 << -108;
        settingsObjectSeed = Long.reverse(833243351042832250L);
        flagCheckIndex = 1248 >>> 101 | 1248 << ~101 + 1;
        flagCheckSeed = Long.reverse(-8678359061963655302L);
        flagCheckSeedMask = Long.reverse(-8358680908399640576L);
        flagValueKeyIndex = 1342177280 >>> 249 | 1342177280 << ~249 + 1;
        flagValueKeySeed = Long.reverse(-8678359061963655302L);
        flagValueKeySeedMask = Long.reverse(-8358680908399640576L);
        flagFieldIndex = (335872 >>> 109 | 335872 << -109) & ~0;
        flagFieldSeed = Long.reverse(833243351042832250L);
        sectionObjectIndex = Integer.reverse(1409286144);
        sectionObjectIndexMask = -1 >>> 176 | -1 << ~176 + 1;
        sectionObjectSeed = Long.reverse(833243351042832250L);
        sectionPrefixIndex = Integer.reverse(-738197504);
        sectionPrefixSeed = Long.reverse(833243351042832250L);
        optionalSectionCheckIndex = Integer.reverse(872415232);
        optionalSectionCheckIndexMask = -1 >>> 40 | -1 << -40;
        optionalSectionCheckSeed = Long.reverse(833243351042832250L);
        optionalSectionObjectIndex = (94371840 >>> 53 | 94371840 << -53) & ~0;
        optionalSectionObjectSeed = Long.reverse(-8678359061963655302L);
        optionalSectionObjectSeedMask = Long.reverse(-8358680908399640576L);
        optionalSectionPrefixIndex = Integer.reverse(1946157056);
        optionalSectionPrefixSeed = Long.reverse(833243351042832250L);
        tickNoticeIndex = -268435454 >>> 60 | -268435454 << ~60 + 1;
        tickNoticeSeed = Long.reverse(-8678359061963655302L);
        tickNoticeSeedMask = Long.reverse(-8358680908399640576L);
        tickNoticeArgCount = Integer.reverse(0);
        tickCounterReset = (0 >>> 46 | 0 << -46) & ~0;
        retryCounterReset = Integer.reverse(0);
        activeAfterSuccess = 262144 >>> 146 | 262144 << ~146 + 1;
        skipTickAfterSuccess = Integer.reverse(Integer.MIN_VALUE);
        skipTickAfterRetry = Integer.reverse(Integer.MIN_VALUE);
        unavailableRetryStep = Integer.reverse(Integer.MIN_VALUE);
        unavailableRetryThreshold = Integer.reverse(Integer.MIN_VALUE);
        unavailablePrefixIndex = Integer.reverse(201326592);
        unavailablePrefixIndexMask = Integer.reverse(-1);
        unavailablePrefixSeed = Long.reverse(833243351042832250L);
        unavailableSuffixIndex = (-1006632960 >>> 58 | -1006632960 << -58) & ~0;
        unavailableSuffixSeed = Long.reverse(-8678359061963655302L);
        unavailableSuffixSeedMask = Long.reverse(-8358680908399640576L);
        unavailableArgCount = Integer.reverse(0);
        unexpectedStatusRetryStep = Integer.reverse(Integer.MIN_VALUE);
        unexpectedStatusRetryThreshold = Integer.reverse(Integer.MIN_VALUE);
        unexpectedStatusPrefixIndex = Integer.reverse(1275068416);
        unexpectedStatusPrefixSeed = Long.reverse(-8678359061963655302L);
        unexpectedStatusPrefixSeedMask = Long.reverse(-8358680908399640576L);
        unexpectedStatusSuffixIndex = Integer.reverse(-872415232);
        unexpectedStatusSuffixSeed = Long.reverse(833243351042832250L);
        unexpectedStatusArgCount = (0 >>> 232 | 0 << ~232 + 1) & ~0;
        jsonErrorPrefixIndex = Integer.reverse(738197504);
        jsonErrorPrefixIndexMask = Integer.reverse(-1);
        jsonErrorPrefixSeed = Long.reverse(833243351042832250L);
        jsonErrorMiddleIndex = (217088 >>> 76 | 217088 << ~76 + 1) & ~0;
        jsonErrorMiddleSeed = Long.reverse(-8678359061963655302L);
        jsonErrorMiddleSeedMask = Long.reverse(-8358680908399640576L);
        jsonErrorSuffixIndex = 1610612739 >>> 60 | 1610612739 << ~60 + 1;
        jsonErrorSuffixSeed = Long.reverse(833243351042832250L);
        jsonErrorArgCount = Integer.reverse(0);
        ignoredErrorIndex = Integer.reverse(-335544320);
        ignoredErrorIndexMask = Integer.reverse(-1);
        ignoredErrorSeed = Long.reverse(833243351042832250L);
        handlerErrorIndex = Integer.reverse(469762048);
        handlerErrorSeed = Long.reverse(-8678359061963655302L);
        handlerErrorSeedMask = Long.reverse(-8358680908399640576L);
        handlerErrorArgCount = (0 >>> 65 | 0 << -65) & ~0;
        valuesLabelIndex = Integer.reverse(-1677721600);
        valuesLabelSeed = Long.reverse(-8678359061963655302L);
        valuesLabelSeedMask = Long.reverse(-8358680908399640576L);
        storageLabelIndex = (58 >>> 224 | 58 << -224) & ~0;
        storageLabelSeed = Long.reverse(-8678359061963655302L);
        storageLabelSeedMask = Long.reverse(-8358680908399640576L);
        activeLabelIndex = (15104 >>> 8 | 15104 << -8) & ~0;
        activeLabelIndexMask = (-1 >>> 6 | -1 << ~6 + 1) & ~0;
        activeLabelSeed = Long.reverse(833243351042832250L);
        retryLabelIndex = Integer.reverse(1006632960);
        retryLabelSeed = Long.reverse(-8678359061963655302L);
        retryLabelSeedMask = Long.reverse(-8358680908399640576L);
        tickLabelIndex = (488 >>> 35 | 488 << ~35 + 1) & ~0;
        tickLabelSeed = Long.reverse(-8678359061963655302L);
        tickLabelSeedMask = Long.reverse(-8358680908399640576L);
        toStringSuffixIndex = Integer.reverse(2080374784);
        toStringSuffixSeed = Long.reverse(-8678359061963655302L);
        toStringSuffixSeedMask = Long.reverse(-8358680908399640576L);
        decodedCount = 2016 >>> 197 | 2016 << ~197 + 1;
        encodedCount = Integer.reverse(-67108864);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    @Generated
    public AuthSession(PluginWrapper<?> provider, AuthSessionManager storage) {
        this.provider = provider;
        this.storage = storage;
    }

    // Looked up by name from bootstrapCallSite; decodes and caches one string of the table.
    private static String a(int len, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keySeed ^ 0x31L ^ 0x2015bac6b954587cL;
        if (decodedStrings[len] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 59, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[len] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[len])), StandardCharsets.UTF_8);
        }

        return decodedStrings[len];
    }

    private static void initStrings() {
        try {
            stringKeySeed = 6840046982625626593L;
            long key = stringKeySeed ^ 0x2015bac6b954587cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // only the first table is loaded; the loop runs once
            int tables = 1;
            for (int table = 0; table < tables; table++) {
                switch (table) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 67, 65);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 67, 69);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 67, 69);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 67, 70);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 67, 69);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 67, 70);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 67, 69);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[21] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[22] = StringDecoder7.F("", (byte) 67, 70);
                        encodedStrings[23] = StringDecoder7.E("", (byte) 67, 69);
                        encodedStrings[24] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[25] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[26] = StringDecoder7.A("", (byte) 67, 65);
                        encodedStrings[27] = StringDecoder7.A("", (byte) 67, 65);
                        encodedStrings[28] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[29] = StringDecoder7.F("", (byte) 67, 70);
                        encodedStrings[30] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[31] = StringDecoder7.E("", (byte) 67, 69);
                        encodedStrings[32] = StringDecoder7.A("", (byte) 67, 65);
                        encodedStrings[33] = StringDecoder7.F("", (byte) 67, 70);
                        encodedStrings[34] = StringDecoder7.A("", (byte) 67, 65);
                        encodedStrings[35] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[36] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[37] = StringDecoder7.A("", (byte) 67, 65);
                        encodedStrings[38] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[39] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[40] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[41] = StringDecoder7.A("", (byte) 67, 65);
                        encodedStrings[42] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[43] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[44] = StringDecoder7.E("", (byte) 67, 69);
                        encodedStrings[45] = StringDecoder7.F("", (byte) 67, 70);
                        encodedStrings[46] = StringDecoder7.A("", (byte) 67, 65);
                        encodedStrings[47] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[48] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[49] = StringDecoder7.E("", (byte) 67, 69);
                        encodedStrings[50] = StringDecoder7.F("", (byte) 67, 70);
                        encodedStrings[51] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[52] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[53] = StringDecoder7.F("", (byte) 67, 70);
                        encodedStrings[54] = StringDecoder7.A("", (byte) 67, 65);
                        encodedStrings[55] = StringDecoder7.A("", (byte) 67, 65);
                        encodedStrings[56] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[57] = StringDecoder7.F("", (byte) 67, 70);
                        encodedStrings[58] = StringDecoder7.A("", (byte) 67, 65);
                        encodedStrings[59] = StringDecoder7.F("", (byte) 67, 70);
                        encodedStrings[60] = StringDecoder7.E("", (byte) 67, 69);
                        encodedStrings[61] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[62] = StringDecoder7.C("", (byte) 67, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 67, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 67, 70);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 67, 65);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 67, 69);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 67, 69);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 67, 70);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 67, 65);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 67, 69);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 67, 65);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[20] = StringDecoder7.A("", (byte) 67, 65);
                        encodedStrings[21] = StringDecoder7.E("", (byte) 67, 69);
                        encodedStrings[22] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[23] = StringDecoder7.A("", (byte) 67, 65);
                        encodedStrings[24] = StringDecoder7.E("", (byte) 67, 69);
                        encodedStrings[25] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[26] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[27] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[28] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[29] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[30] = StringDecoder7.E("", (byte) 67, 69);
                        encodedStrings[31] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[32] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[33] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[34] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[35] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[36] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[37] = StringDecoder7.A("", (byte) 67, 65);
                        encodedStrings[38] = StringDecoder7.E("", (byte) 67, 69);
                        encodedStrings[39] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[40] = StringDecoder7.E("", (byte) 67, 69);
                        encodedStrings[41] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[42] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[43] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[44] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[45] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[46] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[47] = StringDecoder7.F("", (byte) 67, 70);
                        encodedStrings[48] = StringDecoder7.A("", (byte) 67, 65);
                        encodedStrings[49] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[50] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[51] = StringDecoder7.E("", (byte) 67, 69);
                        encodedStrings[52] = StringDecoder7.A("", (byte) 67, 65);
                        encodedStrings[53] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[54] = StringDecoder7.E("", (byte) 67, 69);
                        encodedStrings[55] = StringDecoder7.A("", (byte) 67, 65);
                        encodedStrings[56] = StringDecoder7.F("", (byte) 67, 70);
                        encodedStrings[57] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[58] = StringDecoder7.F("", (byte) 67, 70);
                        encodedStrings[59] = StringDecoder7.D("", (byte) 67, 68);
                        encodedStrings[60] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[61] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[62] = StringDecoder7.A("", (byte) 67, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 67, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 67, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(64);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object bindSite(MethodHandle bsm, Object... parameters) {
            try {
                Object produced = bsm.invokeWithArguments(parameters);
                if (!(produced instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) produced).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return produced;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object bindConstant(MethodHandle bsm, Object... parameters) {
            try {
                if (bsm.type().parameterCount() < 2
                        || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bsm.invokeWithArguments(parameters);
                return MethodHandles.identity((Class<?>) parameters[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(reflective.getMessage());
            }
            mapped.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return mapped;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AuthSession.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 35, 70), AuthSession.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 35, 68) + name + StringDecoder7.F("", (byte) 35, 70) + type.toString(), e);
        }
    }

    private static String stringSite0(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(0);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(0, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker holder = CallSiteLinker.cells.get(1);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AuthSession.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflective) {
                holder = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflective));
            } catch (LinkageError linkage) {
                holder = CallSiteLinker.keep(1, null, linkage);
            }
        }
        return (MethodHandle) holder.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType siteType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String stringSite1(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(2);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(2, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite2(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(3);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(3, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite3(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(4);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(4, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite4(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(5);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(5, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite5(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(6);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(6, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite6(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(7);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(7, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite7(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(8);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(8, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite8(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(9);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(9, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite9(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(10);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(10, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite10(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(11);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(11, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite11(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(12);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(12, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite12(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(13);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(13, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite13(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(14);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(14, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite14(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(15);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(15, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite15(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(16);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(16, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite16(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(17);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(17, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite17(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(18);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(18, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(18, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite18(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(19);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(19, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(19, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite19(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(20);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(20, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(20, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite20(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(21);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(21, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(21, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite21(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(22);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(22, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(22, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite22(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(23);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(23, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(23, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite23(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(24);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(24, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(24, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite24(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(25);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(25, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(25, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite25(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(26);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(26, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(26, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite26(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(27);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(27, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(27, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite27(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(28);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(28, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(28, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite28(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(29);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(29, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(29, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite29(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(30);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(30, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(30, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite30(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(31);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(31, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(31, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite31(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(32);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(32, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(32, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite32(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(33);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(33, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(33, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite33(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(34);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(34, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(34, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite34(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(35);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(35, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(35, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite35(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(36);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(36, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(36, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite36(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(37);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(37, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(37, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite37(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(38);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(38, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(38, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite38(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(39);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(39, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(39, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite39(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(40);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(40, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(40, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite40(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(41);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(41, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(41, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite41(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(42);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(42, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(42, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite42(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(43);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(43, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(43, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite43(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(44);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(44, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(44, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite44(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(45);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(45, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(45, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite45(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(46);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(46, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(46, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite46(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(47);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(47, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(47, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite47(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(48);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(48, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(48, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite48(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(49);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(49, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(49, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite49(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(50);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(50, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(50, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite50(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(51);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(51, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(51, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite51(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(52);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(52, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(52, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite52(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(53);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(53, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(53, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite53(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(54);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(54, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(54, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite54(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(55);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(55, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(55, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite55(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(56);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(56, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(56, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite56(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(57);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(57, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(57, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite57(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(58);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(58, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(58, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite58(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(59);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(59, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(59, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite59(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(60);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(60, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(60, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite60(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(61);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(61, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(61, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite61(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(62);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(62, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(62, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String stringSite62(int n, long l) {
        CallSiteLinker cs = CallSiteLinker.cells.get(63);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(63, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cs = CallSiteLinker.keep(63, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }
}

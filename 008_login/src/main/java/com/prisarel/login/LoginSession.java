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
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.Getter;

public class LoginSession {

    // Keys passed together with a string index to the decryption call sites.
    private static final long STRING_KEY = Long.reverse(-6537389825136954440L);
    private static final long SPLIT_STRING_KEY = Long.reverse(-2790394935164701768L)
            ^ Long.reverse(8935141660703064064L);

    private static final String[] decodedStrings = new String[58];
    private static final String[] encryptedStrings = new String[58];
    private static long stringSeed;

    static {
        loadEncryptedStrings();
    }

    private final PluginHandle<?> client;
    private final BootstrapSites connection;
    private final HashMap<String, Object> cache = new HashMap<>();
    @Getter private boolean ready;
    private byte retryCount;
    private byte retryDelay;

    @Generated
    public LoginSession(PluginHandle<?> client, BootstrapSites connection) {
        this.client = client;
        this.connection = connection;
    }

    public void handleResponse(Response response) {
        if (response != null && response.isSuccess() && response.getBody() != null) {
            boolean handled = false;
            int status = response.getStatusCode();
            try {
                switch (status) {
                    case 200: {
                        String body = response.getBody();
                        JSONObject content = new JSONObject(body);

                        cache.clear();
                        cache.put(stringSite6(22, SPLIT_STRING_KEY), content.getString(stringSite7(23, STRING_KEY)));

                        SignatureVerifier2 signatureVerifier = connection.getVerifier();
                        if (signatureVerifier == null) throw new IllegalStateException();

                        byte[] certificateEncoded = connection.getCertificate();
                        if (!signatureVerifier.verify(content, body, certificateEncoded)) return;

                        ByteCache bucket = client.getStorage().getCache();
                        byte[] cached = bucket.getBytes(stringSite8(24, STRING_KEY));

                        if (cached == null
                                || !Arrays.equals(certificateEncoded, cached)) {
                            bucket.put(stringSite9(25, SPLIT_STRING_KEY), certificateEncoded);
                            bucket.put(stringSite10(26, SPLIT_STRING_KEY),
                                    ResourceLoader.toBytes(output -> output.writeLong(System.currentTimeMillis())));
                            bucket.save();
                        }

                        if (content.has(stringSite11(27, STRING_KEY))) {
                            JSONObject cacheResponse = content.getJSONObject(stringSite12(28, SPLIT_STRING_KEY));
                            Set<String> removePrefixSet = cacheResponse.keySet();
                            for (String key : removePrefixSet) {
                                cache.put(stringSite13(29, STRING_KEY) + key, cacheResponse.get(key));
                            }

                            if (getCacheFlag() == 0) connection.refresh();
                        }

                        if (content.has(stringSite14(30, STRING_KEY))) {
                            JSONArray prefixArray = content.getJSONArray(stringSite15(31, STRING_KEY));
                            String[] prefixes = new String[prefixArray.length()];
                            for (int i = 0; i < prefixArray.length(); i++) {
                                prefixes[i] = stringSite16(32, STRING_KEY) + prefixArray.getString(i);
                            }
                            cache.put(stringSite17(33, SPLIT_STRING_KEY), ListFactory.of(prefixes));
                        }

                        JSONObject lpn = content.getJSONObject(stringSite18(34, SPLIT_STRING_KEY));
                        if (lpn.has(stringSite19(35, SPLIT_STRING_KEY))) {
                            cache.put(stringSite20(36, STRING_KEY), lpn.getBoolean(stringSite21(37, SPLIT_STRING_KEY)));
                        }

                        JSONObject options = lpn.getJSONObject(stringSite22(38, SPLIT_STRING_KEY));
                        for (String key : options.keySet()) {
                            cache.put(stringSite23(39, STRING_KEY) + key, options.get(key));
                        }

                        if (lpn.has(stringSite24(40, SPLIT_STRING_KEY))) {
                            JSONObject lang = lpn.getJSONObject(stringSite25(41, SPLIT_STRING_KEY));
                            for (String key : lang.keySet()) {
                                cache.put(stringSite26(42, STRING_KEY) + key, lang.get(key));
                            }
                        }

                        if (retryCount > 0) ErrorLogger.info(stringSite27(43, STRING_KEY));
                        retryCount = 0;
                        retryDelay = 0;

                        ready = true;
                        handled = true;
                        return;
                    }

                    case 401:
                        connection.invalidate();
                        break;

                    case 403:
                        break;

                    case 503: {
                        if (!ConfigResolver.isDebug() && retryDelay++ != 1) return;
                        ErrorLogger.warn(stringSite28(44, STRING_KEY) + status + stringSite29(45, STRING_KEY));
                        return;
                    }

                    default: {
                        if (!ConfigResolver.isDebug() && retryDelay++ != 1) return;
                        ErrorLogger.error(stringSite30(46, STRING_KEY) + status + stringSite31(47, SPLIT_STRING_KEY));
                        return;
                    }
                }

                if (connection.canRetry()) {
                    connection.retry();
                    handled = true;
                }
            } catch (JSONException e) {
                ErrorLogger.error(stringSite32(48, STRING_KEY) + status
                        + stringSite33(49, SPLIT_STRING_KEY) + e.getLocalizedMessage() + stringSite34(50, STRING_KEY));
                return;
            } catch (Exception e) {
                ErrorLogger.error(stringSite35(51, STRING_KEY), e);
                return;
            } finally {
                if (!handled) {
                    updateBackoff();
                }
            }
            return;
        }

        try {
            if (Emitter.getInstance().check(stringSite36(18, SPLIT_STRING_KEY)).isReachable()) {
                if (!ConfigResolver.isDebug() && retryDelay++ != 1) {
                    return;
                }
                ErrorLogger.error(stringSite37(19, SPLIT_STRING_KEY)
                        + (response != null ? response.getStatusCode() : 0) + stringSite38(20, SPLIT_STRING_KEY));
            } else {
                if (!ConfigResolver.isDebug() && retryDelay++ != 1) {
                    return;
                }
                ErrorLogger.error(stringSite39(21, SPLIT_STRING_KEY));
            }
        } finally {
            updateBackoff();
        }
    }

    int getCacheFlag() {
        return ready ? ((Integer) cache.getOrDefault(stringSite3(15, STRING_KEY), Integer.valueOf(1))).intValue() : 1;
    }

    private void updateBackoff() {
        int maxAttempts = connection.getSettings().getInteger(stringSite42(16, SPLIT_STRING_KEY), Integer.valueOf(120)).intValue(), targetRetryCount = 960 / maxAttempts, targetDelay = targetRetryCount * 4, attemptDelay = getOrDefault(stringSite43(17, SPLIT_STRING_KEY), Integer.valueOf(targetRetryCount)).intValue();

        if (attemptDelay < 0 || attemptDelay > targetDelay) attemptDelay = targetRetryCount;

        if (retryCount <= attemptDelay && ++retryCount >= attemptDelay)
            ready = false;
    }

    public String getDisplayName() {
        String displayName = (String) cache.getOrDefault(stringSite54(11, STRING_KEY), stringSite55(12, SPLIT_STRING_KEY));
        if (displayName != null && !displayName.isEmpty()) return displayName;

        AuthState accountStatus = getState();
        return stringSite56(13, STRING_KEY) + client.getName() + stringSite57(14, SPLIT_STRING_KEY) + accountStatus.getName();
    }

    @Nullable
    public <T> T getOrNull(String key) {
        return getOrDefault(key, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(String key, T value) {
        Object cached = cache.get(stringSite5(0, STRING_KEY) + key);
        return cached != null ? (T) cached : value;
    }

    public AuthState getState() {
        return AuthState.byOrdinal(((Integer) cache.getOrDefault(stringSite41(8, SPLIT_STRING_KEY),
                Integer.valueOf(AuthState.DEFAULT.ordinal()))).intValue());
    }

    public int getStatus() {
        return (Integer) client.getValue(1);
    }

    // Looked up by name from the call site bootstrap, so it keeps its short name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x3eL ^ 0x5d28a3af13a0bb42L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 117, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    public boolean isFallbackEnabled() {
        if (getCachedBoolean()) {
            return true;
        } else {
            String message = getCachedMessage();

            return message != null
                    ? !client.getVersion().equals(message)
                    : retryDelay >= 3;
        }
    }

    @Override
    @Generated
    public String toString() {
        return stringSite47(52, STRING_KEY)
                + cache
                + stringSite48(53, SPLIT_STRING_KEY)
                + connection
                + stringSite49(54, STRING_KEY)
                + isReady()
                + stringSite50(55, SPLIT_STRING_KEY)
                + retryDelay
                + stringSite51(56, STRING_KEY)
                + retryCount
                + stringSite52(57, STRING_KEY);
    }

    @Nullable
    public String getCachedMessage() {
        return (String) cache.get(stringSite40(6, STRING_KEY));
    }

    public String describe() {
        return cache.getOrDefault(stringSite44(2, SPLIT_STRING_KEY), stringSite45(3, STRING_KEY))
                + stringSite46(4, STRING_KEY) + getStatus();
    }

    @Nullable
    public String getCachedName() {
        return (String) cache.get(stringSite53(7, SPLIT_STRING_KEY));
    }

    public boolean getCachedBoolean() {
        return (Boolean) cache.getOrDefault(stringSite4(5, STRING_KEY), false);
    }

    @SuppressWarnings("unchecked")
    public List<String> getListOrDefault(List<String> list) {
        return (List<String>) cache.getOrDefault(stringSite0(1, STRING_KEY), list);
    }

    public String getCachedString() {
        return (String) cache.getOrDefault(stringSite1(9, STRING_KEY), stringSite2(10, STRING_KEY));
    }

    private static void loadEncryptedStrings() {
        try {
            stringSeed = 2147845717658526363L;
            long seedKey = stringSeed ^ 0x5d28a3af13a0bb42L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stages = 1;
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[30] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[31] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[32] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[33] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[34] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[35] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[36] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[37] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[38] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[39] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[40] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[41] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[42] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[43] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[44] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[45] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[46] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[47] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[48] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[49] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[50] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[51] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[52] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[53] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[54] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[55] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[56] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[57] = StringDecoder7.F("", (byte) 62, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[26] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[31] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[32] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[33] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[34] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[36] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[37] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[38] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[39] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[40] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[41] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[42] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[43] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[44] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[45] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[46] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[47] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[48] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[49] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[50] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[51] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[52] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[53] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[54] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[55] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[56] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[57] = StringDecoder7.F("", (byte) 62, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 62, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 62, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap for the string call sites: links them to the decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginSession.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 0, 69),
                            LoginSession.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 0, 69) + name
                    + StringDecoder7.C("", (byte) 0, 67) + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginSession.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Each string site is linked lazily and returns the decrypted string at the given index.
    private static String stringSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite13(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite14(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite15(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite16(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite17(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite18(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite19(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite20(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite21(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite22(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite23(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite24(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite25(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite26(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite27(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite28(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite29(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite30(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite31(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite32(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite33(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite34(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite35(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite36(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite37(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite38(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite39(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite40(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite41(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite42(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite43(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite44(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite45(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite46(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(47, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite47(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(48, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite48(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(49, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite49(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(50, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite50(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(51, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite51(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(52, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite52(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(53, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite53(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(54, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite54(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(55, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite55(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(56, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite56(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(57, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite57(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(58, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Holds each lazily linked call site or the linkage error it failed with.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(59);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return made;
                    }
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity(
                                    (Class<?>) arguments[2])
                            .invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError error =
                        new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

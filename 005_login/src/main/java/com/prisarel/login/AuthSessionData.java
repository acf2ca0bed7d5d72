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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Holds the values loaded from the server's login response.
 */
@RequiredArgsConstructor
public class AuthSessionData {

    private final HashMap<String, Object> data = new HashMap<>();
    private final PluginHost<?> store;
    private final AccountSyncClient client;
    @Getter
    private boolean authenticated;
    private byte failureCount, retryDelay;

    public @Nullable String getSessionToken() {
        return (String) data.get(linkedText0(6, linkKey));
    }

    public int getStatusCode() {
        return (Integer) store.getValue(1);
    }

    public AccountRecord2 getLoginState() {
        return AccountRecord2.byOrdinal(((Integer) data.getOrDefault(linkedText1(8, linkKey),
                AccountRecord2.DEFAULT.ordinal())).intValue());
    }

    public @Nullable <T> T getValue(String key) {
        return getOrDefault(key, null);
    }

    public <T> T getOrDefault(String key, T ifAbsent) {
        Object value = data.get(linkedText2(0, linkKey) + key);
        if (value != null)
            return (T) value;
        return ifAbsent;
    }

    public @Nullable String getAccountName() {
        return (String) data.get(linkedText3(7, linkKey));
    }

    private void updateRetryDelay() {
        int requestCount = client.getSettings().getOrDefault(linkedText4(20, linkKeyMasked ^ linkKeyMask), Integer.valueOf(120)).intValue();
        int maxRetries = 960 / requestCount;
        int maxPenalty = maxRetries * 4;
        int penalty = getOrDefault(linkedText5(21, linkKey), Integer.valueOf(maxRetries)).intValue();
        if (penalty < 0 || penalty > maxPenalty)
            penalty = maxRetries;
        if (retryDelay > penalty || (retryDelay += 1) < penalty)
            return;
        authenticated = false;
    }

    int getRetryAttempts() {
        return authenticated
                ? ((Integer) data.getOrDefault(linkedText6(19, linkKey), 1)).intValue()
                : 1;
    }

    public boolean needsAuthentication() {
        if (isFlagSet())
            return true;

        String sessionAccount = getSessionToken();
        if (sessionAccount != null)
            return !store.getName().equals(sessionAccount);
        return failureCount >= 3;
    }

    public void handleResponse(EncryptedStrings response) {
        if (response == null || !response.isSuccess() || response.getBody() == null) {
            try {
                if (FileTransferFactory.getInstance()
                        .request(linkedText38(22, linkKeyMasked ^ linkKeyMask))
                        .isSuccess()) {
                    if (!DebugMode.isEnabled()) {
                        byte previousFailures = failureCount;
                        failureCount = (byte) (previousFailures + 1);
                        if (previousFailures != 1)
                            return;
                    }
                    CipherErrorFactory.warn(linkedText39(23, linkKey)
                                    + (response != null ? response.getStatusCode() : 0) + linkedText40(24, linkKey),
                            new Object[0]);
                } else {
                    if (!DebugMode.isEnabled()) {
                        byte previousFailures = failureCount;
                        failureCount = (byte) (previousFailures + 1);
                        if (previousFailures != 1)
                            return;
                    }
                    CipherErrorFactory.warn(linkedText41(25, linkKey), new Object[0]);
                }
            } finally {
                updateRetryDelay();
            }
        } else {

            int nullSafeCheck = 0;

            int statusCode = response.getStatusCode();

            try {
                switch (statusCode) {
                    case 200: {
                        String responseBody = response.getBody();
                        JSONObject jsonObject = new JSONObject(responseBody);
                        data.clear();
                        data.put(linkedText7(26, linkKey),
                                jsonObject.getString(linkedText8(27, linkKeyMasked ^ linkKeyMask)));

                        SignedPayloadVerifier verifier = client.getVerifier();
                        if (verifier == null)
                            throw new IllegalStateException();

                        byte[] signature = client.getSignature();

                        boolean verified = verifier.verify(jsonObject, responseBody, signature);
                        if (!verified)
                            return;

                        BinaryDataStore database = store.getStorage().getDataStore();
                        byte[] lastSig = database.getBytes(linkedText9(28, linkKey));
                        if (lastSig == null || !Arrays.equals(signature, lastSig))
                            database.put(linkedText11(29, linkKeyMasked ^ linkKeyMask), signature)
                                    .put(linkedText10(30, linkKeyMasked ^ linkKeyMask),
                                            ResourceUtils.writeBytes(output -> {
                                                        output.writeLong(System.currentTimeMillis());
                                                    }
                                            )).save();

                        if (jsonObject.has(linkedText12(31, linkKey))) {
                            JSONObject section = jsonObject.getJSONObject(linkedText13(32, linkKey));
                            for (String key : (Set<String>) section.keySet())
                                data.put(linkedText14(33, linkKeyMasked ^ linkKeyMask) + key, section.get(key));

                            if (getRetryAttempts() == 0)
                                client.onRetriesExhausted();
                        }

                        if (jsonObject.has(linkedText15(34, linkKeyMasked ^ linkKeyMask))) {
                            JSONArray jsonArray = jsonObject.getJSONArray(linkedText16(35, linkKeyMasked ^ linkKeyMask));
                            String[] entries = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++)
                                entries[i] = linkedText17(36, linkKeyMasked ^ linkKeyMask) + jsonArray.getString(i);
                            data.put(linkedText18(37, linkKey), ListUtils.toList(entries));
                        }

                        JSONObject features = jsonObject.getJSONObject(linkedText19(38, linkKey));
                        if (features.has(linkedText20(39, linkKeyMasked ^ linkKeyMask)))
                            data.put(linkedText21(40, linkKey), features.getBoolean(linkedText22(41, linkKey)));

                        JSONObject settings = features.getJSONObject(linkedText23(42, linkKeyMasked ^ linkKeyMask));
                        for (String key : (Set<String>) settings.keySet())
                            data.put(linkedText24(43, linkKeyMasked ^ linkKeyMask) + key, settings.get(key));

                        if (features.has(linkedText25(44, linkKey))) {
                            JSONObject extra = features.getJSONObject(linkedText26(45, linkKeyMasked ^ linkKeyMask));
                            for (String key : (Set<String>) extra.keySet())
                                data.put(linkedText27(46, linkKey) + key, extra.get(key));
                        }

                        if (retryDelay > 0)
                            CipherErrorFactory.info(linkedText28(47, linkKeyMasked ^ linkKeyMask), new Object[0]);

                        retryDelay = 0;
                        failureCount = 0;
                        authenticated = true;
                        nullSafeCheck = 1;
                        return;
                    }
                    case 401: {
                        client.onUnauthorized();
                        break;
                    }
                    case 403: {
                        break;
                    }
                    case 503: {
                        if (!DebugMode.isEnabled()) {
                            byte previousFailures = failureCount;
                            failureCount = (byte) (previousFailures + 1);
                            if (previousFailures != 1)
                                return;
                        }
                        CipherErrorFactory.error(linkedText29(48, linkKeyMasked ^ linkKeyMask) + statusCode
                                        + linkedText30(49, linkKeyMasked ^ linkKeyMask),
                                new Object[0]);
                        return;
                    }
                    default: {
                        if (!DebugMode.isEnabled()) {
                            byte previousFailures = failureCount;
                            failureCount = (byte) (previousFailures + 1);
                            if (previousFailures != 1)
                                return;
                        }
                        CipherErrorFactory.warn(linkedText31(50, linkKeyMasked ^ linkKeyMask) + statusCode
                                        + linkedText32(51, linkKeyMasked ^ linkKeyMask),
                                new Object[0]);
                        return;
                    }
                }

                if (client.isReloadPending()) {
                    client.reload();
                    nullSafeCheck = 1;
                }
            } catch (JSONException exception) {
                CipherErrorFactory.warn(linkedText33(52, linkKey) + statusCode + linkedText34(53, linkKeyMasked ^ linkKeyMask)
                                + exception.getLocalizedMessage() + linkedText35(54, linkKey),
                        new Object[0]);
            } catch (Exception exception) {
                if (exception instanceof IllegalStateException && linkedText36(55, linkKey).equals(exception.getMessage()))
                    return;

                CipherErrorFactory.error(linkedText37(56, linkKey),
                        exception,
                        new Object[0]);
            } finally {
                if (nullSafeCheck == 0)
                    updateRetryDelay();
            }
        }
    }

    public List<String> getListOrDefault(List<String> ifAbsent) {
        return (List<String>) data.getOrDefault(linkedText42(1, linkKeyMasked ^ linkKeyMask), ifAbsent);
    }

    public boolean isFlagSet() {
        return (Boolean) data.getOrDefault(linkedText43(5, linkKeyMasked ^ linkKeyMask),
                false);
    }

    private static String a(
            int index,
            long maskedDecoyKey
    ) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = maskedDecoyKey
                ^ 0x35L
                ^ 0xb2d5e00b51b9a7L;

        if (decodedCache[index] == null) {
            Cipher decodeCipher;
            SecretKeyFactory decoderKeyFactory;
            try {
                decodeCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                decoderKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 6, 69));
            }

            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i)
                keyData[i] = (byte) (key << (i * 8) >>> 56);

            decodeCipher.init(Cipher.DECRYPT_MODE,
                              decoderKeyFactory.generateSecret(new DESKeySpec(keyData)),
                              new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(
                    decodeCipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    public String getLoginMessage() {
        String message = (String) data.getOrDefault(linkedText44(15, linkKeyMasked ^ linkKeyMask),
                linkedText45(16, linkKeyMasked ^ linkKeyMask));
        if (message != null && !message.isEmpty())
            return message;
        AccountRecord2 state = getLoginState();
        return linkedText46(17, linkKey) + store.getVersion() + linkedText47(18, linkKeyMasked ^ linkKeyMask)
                + state.getName();
    }

    public String getKickMessage() {
        return (String) data.getOrDefault(linkedText48(9, linkKey), linkedText49(10, linkKey));
    }

    public String getSessionPrefix() {
        return data.getOrDefault(linkedText50(2, linkKeyMasked ^ linkKeyMask),
                linkedText51(3, linkKey))
                + linkedText52(4, linkKeyMasked ^ linkKeyMask)
                + getStatusCode();
    }

    public String getRegisterMessage() {
        String message = (String) data.getOrDefault(linkedText53(11, linkKeyMasked ^ linkKeyMask),
                linkedText54(12, linkKey));
        if (message != null && !message.isEmpty())
            return message;
        AccountRecord2 state = getLoginState();
        return linkedText55(13, linkKeyMasked ^ linkKeyMask) + store.getVersion() + linkedText56(14, linkKey)
                + state.getName();
    }

    @Override
    public String toString() {
        return linkedText57(57, linkKey) + data + linkedText58(58, linkKeyMasked ^ linkKeyMask) + client + linkedText59(59, linkKey) + isAuthenticated()
                + linkedText60(60, linkKeyMasked ^ linkKeyMask) + failureCount + linkedText61(61, linkKey) + retryDelay + linkedText62(62, linkKeyMasked ^ linkKeyMask);
    }

    private static final String[] encodedStrings;
    private static final String[] decodedCache;
    private static long defaultMessages;
    private static long linkKey;
    private static long linkKeyMasked;
    private static long linkKeyMask;

    static {
        linkKey = Long.reverse(5384924404807582846L);
        linkKeyMasked = Long.reverse(-1820834998985210754L);
        linkKeyMask = Long.reverse(-6052837899185946624L);
        decodedCache = new String[63];
        encodedStrings = new String[63];
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            defaultMessages = 9089046131179576679L;

            long ProxyHub = defaultMessages ^ 0xb2d5e00b51b9a7L;

            Cipher decodeCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            SecretKeyFactory decoderKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyData = new byte[8];
            keyData[0] = (byte) (ProxyHub >>> 56);
            for (int i = 1; i < 8; ++i)
                keyData[i] = (byte) (ProxyHub << (i * 8) >>> 56);

            decodeCipher.init(Cipher.DECRYPT_MODE,
                              decoderKeyFactory.generateSecret(new DESKeySpec(keyData)),
                              new IvParameterSpec(new byte[8]));

            int len = 1;
            for (int i = 0; i < len; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 118, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 118, 67);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[17] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[21] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[22] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[24] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[25] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[26] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[27] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[28] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[29] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[30] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[31] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[32] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[33] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[34] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[35] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[36] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[37] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[38] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[39] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[40] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[41] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[42] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[43] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[44] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[45] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[46] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[47] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[48] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[49] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[50] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[51] = StringDecoder7.C("", (byte) 118, 67);
                        encodedStrings[52] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[53] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[54] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[55] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[56] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[57] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[58] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[59] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[60] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[61] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[62] = StringDecoder7.B("", (byte) 118, 66);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 118, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 118, 67);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 118, 67);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 118, 67);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 118, 67);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[20] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[21] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[22] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[24] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[25] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[26] = StringDecoder7.C("", (byte) 118, 67);
                        encodedStrings[27] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[28] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[29] = StringDecoder7.C("", (byte) 118, 67);
                        encodedStrings[30] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[31] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[32] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[33] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[34] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[35] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[36] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[37] = StringDecoder7.C("", (byte) 118, 67);
                        encodedStrings[38] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[39] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[40] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[41] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[42] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[43] = StringDecoder7.C("", (byte) 118, 67);
                        encodedStrings[44] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[45] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[46] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[47] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[48] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[49] = StringDecoder7.C("", (byte) 118, 67);
                        encodedStrings[50] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[51] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[52] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[53] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[54] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[55] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[56] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[57] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[58] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[59] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[60] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[61] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[62] = StringDecoder7.E("", (byte) 118, 69);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 118, 65);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 118, 67);
                        break;
                    }
                    default: {
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(64);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // Links each string call site to the static decoder method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AuthSessionData.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 87, 69),
                            AuthSessionData.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 87, 68) + name
                    + StringDecoder7.A("", (byte) 87, 65) + type.toString(), exception);
        }
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{
                int.class,
                long.class
        });
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        });
    }

    private static MethodHandle linkHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                        1,
                        MethodHandles.lookup().findStatic(AuthSessionData.class,
                                "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException thrown) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(thrown));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static String linkedText0(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText1(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText2(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText3(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText4(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText5(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText6(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText7(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText8(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText9(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText10(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText11(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText12(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText13(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText14(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(15, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText15(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(16, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText16(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(17, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText17(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(18, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText18(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(19, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText19(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(20, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText20(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(21, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText21(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(22, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText22(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(23, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText23(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(24, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText24(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(25, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText25(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(26, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText26(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(27, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText27(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(28, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText28(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(29);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(29, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText29(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(30, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText30(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(31, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText31(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(32);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(32, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText32(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(33);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(33, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText33(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(34);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(34, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText34(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(35);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(35, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText35(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(36);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(36, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText36(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(37);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(37, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText37(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(38);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(38, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText38(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(39);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(39, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText39(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(40);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(40, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText40(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(41);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(41, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText41(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(42);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(42, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText42(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(43);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(43, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText43(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(44);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(44, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText44(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(45);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(45, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText45(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(46);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(46, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText46(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(47);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(47, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText47(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(48);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(48, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText48(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(49);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(49, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText49(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(50);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(50, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText50(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(51);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(51, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText51(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(52);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(52, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText52(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(53);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(53, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText53(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(54);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(54, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText54(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(55);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(55, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText55(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(56);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(56, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText56(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(57);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(57, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText57(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(58);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(58, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText58(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(59);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(59, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText59(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(60);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(60, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText60(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(61);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(61, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText61(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(62);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(62, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(62, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkedText62(int cipherEntryKey, long keyEntryProvider) {
        CallSiteCell cell = CallSiteCell.cells.get(63);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(63, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(63, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(cipherEntryKey, keyEntryProvider);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }
}

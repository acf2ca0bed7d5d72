package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
import com.prisarel.login.lib.json.JSONArray;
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountLookup {

    private static final long STRING_KEY = Long.reverse(5409113955269894130L);
    private static final long STRING_KEY_HIGH = Long.reverse(-3381912517357314062L);
    private static final long STRING_KEY_LOW = Long.reverse(-7349874591868649472L);
    private static final long BLOCK_DURATION = Long.reverse(1827335548805578752L);
    private static final long WINDOW_DURATION = Long.reverse(1711367858400788480L);
    private static final long WARNING_INTERVAL = Long.reverse(561014812956426240L);
    private static final int MAX_REQUESTS_PER_WINDOW = 50;

    private static final String encodedKey;
    private static final AtomicInteger failureCounter;
    private static final AtomicLong lastFailureTime;
    private static final Cache<String, PlayerProfile3> resultCache;
    private static volatile long lastBlockTime;
    private static volatile long lastWindowStart;
    private static long keySeed;
    private static String[] strings;
    private static String[] encryptedStrings;

    static {
        strings = new String[30];
        encryptedStrings = new String[30];
        initEncryptedStrings();
        encodedKey = decryptSite0(29, STRING_KEY_HIGH ^ STRING_KEY_LOW);
        failureCounter = new AtomicInteger();
        lastFailureTime = new AtomicLong();
        resultCache = Caffeine.newBuilder()
                .expireAfterWrite(Long.reverse(5764607523034234880L), TimeUnit.MINUTES)
                .build();
    }

    public static PlayerProfile3 parseProfile(String json) {
        JSONObject object = new JSONObject(json);
        UUID uuid = UuidUtils.parseUuid(object.getString(decryptSite1(0, STRING_KEY)));
        String name = object.getString(decryptSite2(1, STRING_KEY));
        JSONArray properties = object.getJSONArray(decryptSite3(2, STRING_KEY));
        List<ProfileProperty> list = new ArrayList<>();
        for (int i = 0; i < properties.length(); i++) {
            JSONObject property = properties.getJSONObject(i);
            if (property.has(decryptSite4(3, STRING_KEY_HIGH ^ STRING_KEY_LOW))
                    && property.has(decryptSite5(4, STRING_KEY_HIGH ^ STRING_KEY_LOW))) {
                list.add(new ProfileProperty(property.getString(decryptSite6(5, STRING_KEY_HIGH ^ STRING_KEY_LOW)),
                        property.getString(decryptSite7(6, STRING_KEY_HIGH ^ STRING_KEY_LOW))));
                break;
            }
        }
        return new PlayerProfile3(uuid, name, list.toArray(ProfileProperty.EMPTY_ARRAY));
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 5762952431047575691L;
            long key = keySeed ^ 0x667cf11ac00a2948L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int i = 0; i < passes; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[26] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[29] = StringDecoder7.C("", (byte) 83, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 83, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 83, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 83, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static DecodedResult buildRequestUrl(PluginHost<?> host, String code, String message, @Nullable String salt) {
        HttpClient request = HttpClient.create();
        Messages messages = host.getMessages();
        request.header(decryptSite8(7, STRING_KEY_HIGH ^ STRING_KEY_LOW), messages.getHead());
        request.header(decryptSite9(8, STRING_KEY), decryptSite10(9, STRING_KEY_HIGH ^ STRING_KEY_LOW));
        String format = decryptSite11(10, STRING_KEY_HIGH ^ STRING_KEY_LOW);
        Object[] args = new Object[3];
        args[0] = code;
        args[1] = message;
        args[2] = salt == null ? decryptSite12(11, STRING_KEY) : decryptSite13(12, STRING_KEY) + salt;
        return request.get(String.format(format, args));
    }

    @Nullable
    public static PlayerProfile3 lookupAccount(PluginHost<?> host, String player, boolean bypassCache) {
        return fetchAccount(host, decryptSite14(13, STRING_KEY), player, bypassCache);
    }

    // Bootstrap for the string call sites; it is resolved by name through bootstrapCallSite0.
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Links to the string decryptor a(int, long).
            MethodHandle mh = caller.findStatic(AccountLookup.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 107, 69),
                            AccountLookup.class.getClassLoader()));
            return new MutableCallSite(mh.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 107, 65) + name
                    + StringDecoder7.A("", (byte) 107, 65) + type.toString(), ex);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x59L ^ 0x667cf11ac00a2948L;
        if (strings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 19, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            strings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return strings[index];
    }

    @Nullable
    private static PlayerProfile3 fetchAccount(PluginHost<?> host, String url, String player, boolean bypassRateLimit) {
        String lowerPlayer = player.toLowerCase(Locale.ENGLISH);
        PlayerProfile3 cached = resultCache.getIfPresent(lowerPlayer);
        if (cached != null) {
            return cached;
        }

        if (!bypassRateLimit) {
            long now = System.currentTimeMillis();
            if (now - lastBlockTime <= BLOCK_DURATION) {
                return null;
            }

            if (now - lastWindowStart > WINDOW_DURATION) {
                failureCounter.set(0);
                lastWindowStart = now;
            }

            if (failureCounter.incrementAndGet() >= MAX_REQUESTS_PER_WINDOW) {
                long lastNotification = lastFailureTime.getAndSet(now);
                if (now - lastNotification > WARNING_INTERVAL) {
                    PluginLogger.warn(decryptSite15(14, STRING_KEY_HIGH ^ STRING_KEY_LOW));
                }
                lastBlockTime = now;
                return null;
            }
        }

        DynamicCallSites dynamicCallSites = host.getEventBus();
        TimedToken timedToken = dynamicCallSites.getToken();
        ConnectionState connectionState = dynamicCallSites.getProfile();

        String body = null;
        int index = 0;
        while (index < 5) {
            String urlWithParams = url
                    .replace(decryptSite21(15, STRING_KEY_HIGH ^ STRING_KEY_LOW), connectionState != null ? connectionState.getSaltPrefix() : decryptSite22(16, STRING_KEY_HIGH ^ STRING_KEY_LOW))
                    .replace(decryptSite19(17, STRING_KEY), timedToken != null ? Long.toString(timedToken.getTimestamp()) : decryptSite20(18, STRING_KEY_HIGH ^ STRING_KEY_LOW))
                    .replace(decryptSite18(19, STRING_KEY_HIGH ^ STRING_KEY_LOW), Integer.toString(host.getMessages().getType().ordinal()))
                    .replace(decryptSite17(20, STRING_KEY), player)
                    .replace(decryptSite16(21, STRING_KEY), Integer.toString(index));
            DecodedResult response0 = HttpClient.create().get(urlWithParams);
            switch (response0.getStatusCode()) {
                case 200: {
                    String json0 = response0.getBodyAsString();
                    if (decryptSite23(22, STRING_KEY).equals(json0)) {
                        return null;
                    }
                    body = json0;
                    break;
                }
                case 204:
                case 404:
                    cached = new PlayerProfile3(null, null);
                    break;
                default:
                    // Retry until the last attempt fails.
                    if (index == 4) {
                        return null;
                    }
                    index++;
                    continue;
            }
            break;
        }

        if (cached == null) {
            if (body != null && !body.isEmpty()) {
                if (body.charAt(0) == '{' && body.charAt(body.length() - 1) == '}') {
                    JSONObject response = new JSONObject(body);
                    if (response.has(decryptSite24(23, STRING_KEY_HIGH ^ STRING_KEY_LOW))
                            && response.has(decryptSite25(24, STRING_KEY_HIGH ^ STRING_KEY_LOW))) {
                        String uuid = response.getString(decryptSite26(25, STRING_KEY_HIGH ^ STRING_KEY_LOW));
                        String displayName = response.getString(decryptSite27(26, STRING_KEY));
                        cached = new PlayerProfile3(UuidUtils.parseUuid(uuid), displayName);
                    } else if (response.has(decryptSite28(27, STRING_KEY))) {
                        String uuid = response.getString(decryptSite29(28, STRING_KEY));
                        cached = new PlayerProfile3(UuidUtils.parseUuid(uuid), null);
                    }
                }
                if (cached == null) {
                    cached = new PlayerProfile3(null, null);
                }
            }
            if (cached == null) {
                return null;
            }
        }

        resultCache.put(lowerPlayer, cached);
        return cached;
    }

    public static boolean isPremium(PluginHost<?> host, String player) {
        PlayerProfile3 playerProfile = lookupAccount(host, player, false);
        // A lookup that could not complete counts as true.
        return playerProfile == null || playerProfile.getUniqueId() != null;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int key1, long key2) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapCallSite0() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AccountLookup.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptCallSite0() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int key1, long key2) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite2(int key1, long key2) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite3(int key1, long key2) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite4(int key1, long key2) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite5(int key1, long key2) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite6(int key1, long key2) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite7(int key1, long key2) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite8(int key1, long key2) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite9(int key1, long key2) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite10(int key1, long key2) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite11(int key1, long key2) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite12(int key1, long key2) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite13(int key1, long key2) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite14(int key1, long key2) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite15(int key1, long key2) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite16(int key1, long key2) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite17(int key1, long key2) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite18(int key1, long key2) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite19(int key1, long key2) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite20(int key1, long key2) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite21(int key1, long key2) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite22(int key1, long key2) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite23(int key1, long key2) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite24(int key1, long key2) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite25(int key1, long key2) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite26(int key1, long key2) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite27(int key1, long key2) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite28(int key1, long key2) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite29(int key1, long key2) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapCallSite0(), MethodHandles.lookup(), "", decryptCallSite0()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds each lazily linked call site, or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(31);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

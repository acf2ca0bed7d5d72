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

public class ProfileResolver {
    private static final AtomicLong lastRequestTime = new AtomicLong();
    private static final Cache<String, MojangProfile> profileCache = Caffeine
            .newBuilder()
            .expireAfterWrite(10L, TimeUnit.MINUTES)
            .build();
    private static final AtomicInteger failureCount = new AtomicInteger();
    private static volatile long cooldownStartTime;
    private static volatile long windowStartTime;

    private static final String[] decryptedStrings = new String[30];
    private static final String[] encryptedStrings = new String[30];

    static {
        initEncryptedStrings();
    }

    public static boolean isPremium(Host<?> host, UUID uuid) {
        if (uuid.version() != (0 ^ 0 ^ 4)) {
            return false;
        }
        if (Session.getMode() != Config.ACTIVE_MODE) {
            return (0 ^ 0 ^ 1) != (0 ^ 0 ^ 0);
        }
        MojangProfile profile = fetchProfile(host, uuid, false);
        return profile != null && profile.getUniqueId() == null
                ? false
                : true;
    }

    public static boolean isPremium(Host<?> host, String name) {
        MojangProfile profile = fetchProfileByName(host, name, false);
        return profile != null && profile.getUniqueId() == null
                ? false
                : true;
    }

    /**
     * Fetches a profile from a {@link Host} site and parses it to a MojangProfile.
     * @param host
     * - site host
     * @param uuid
     * - uuid for the search
     * @param throwTimeout
     * - when false, the lookup is subject to the request rate limit
     * @return parsed profile, or {@code null} if none could be fetched
     */
    @Nullable
    public static MojangProfile fetchProfile(Host<?> host, UUID uuid, boolean throwTimeout) {
        return fetchProfileByName(
                host, siteString0(14, Long.reverse(5328688478676982197L)), UuidUtil.format(uuid), throwTimeout
        );
    }

    public static MojangProfile parseProfile(String response) {
        JSONObject rawProfile = new JSONObject(response);
        UUID uuid = UuidUtil.parse(rawProfile.getString(siteString1(
                        0,
                        Long.reverse(-4327029122405361227L) ^ Long.reverse(-8502796096475496448L))
                )
        );
        String name = rawProfile.getString(siteString2(
                1,
                Long.reverse(-4327029122405361227L) ^ Long.reverse(-8502796096475496448L))
        );
        JSONArray rawSkin = rawProfile.getJSONArray(siteString3(
                2,
                Long.reverse(5328688478676982197L))
        );
        List<LoginProfile> skins = new ArrayList<>();
        for (int i = (0 ^ 0 ^ 1941049198 ^ 1941049198); i < rawSkin.length(); i++) {
            JSONObject rawObject = rawSkin.getJSONObject(i);
            if (rawObject.has(siteString4(
                            3,
                            Long.reverse(5328688478676982197L))
                    ) && rawObject.has(siteString5(
                            4,
                            Long.reverse(-4327029122405361227L) ^ Long.reverse(-8502796096475496448L))
                    )
            ) {
                skins.add(new LoginProfile(
                                rawObject.getString(siteString6(
                                        5,
                                        Long.reverse(5328688478676982197L))
                                ),
                                rawObject.getString(siteString7(
                                        6,
                                        Long.reverse(-4327029122405361227L) ^ Long.reverse(-8502796096475496448L))
                                )
                        )
                );
                break;
            }
        }
        return new MojangProfile(uuid, name, skins.toArray(new LoginProfile[0 ^ 0 ^ 1941049198 ^ 1941049198]));
    }

    @Nullable
    public static MojangProfile fetchProfileByName(Host<?> host, String name, boolean throwTimeout) {
        return fetchProfileByName(
                host, siteString8(
                        13,
                        Long.reverse(5328688478676982197L)), name, throwTimeout
        );
    }

    public static ServerResponse queryPremiumApi(Host<?> host, String token, String channel, @Nullable String handle) {
        PluginRegistry2 pluginRegistry = PluginRegistry2.getInstance();
        StateSource source = host.getSource();
        pluginRegistry.setProperty(
                siteString9(
                        7,
                        Long.reverse(5328688478676982197L)),
                source.getName()
        );
        pluginRegistry.setProperty(
                siteString10(
                        8,
                        Long.reverse(5328688478676982197L)),
                siteString11(
                        9,
                        Long.reverse(-4327029122405361227L) ^ Long.reverse(-8502796096475496448L))
        );
        String uri = siteString12(
                10,
                Long.reverse(-4327029122405361227L) ^ Long.reverse(-8502796096475496448L));
        return pluginRegistry
                .request(String.format(uri,
                                FeatureFlags.BASE_URL,
                                token,
                                channel,
                                handle == null
                                        ? siteString13(11, Long.reverse(5328688478676982197L))
                                        : siteString14(
                                                12,
                                                Long.reverse(5328688478676982197L)
                                        ) + handle
                        )
                );
    }

    @Nullable
    private static MojangProfile fetchProfileByName(Host<?> host, String site, String name, boolean throwTimeout) {
        String lowercaseName = name.toLowerCase(Locale.ENGLISH);
        MojangProfile profile = profileCache.getIfPresent(lowercaseName);
        if (profile != null) {
            return profile;
        }
        if (!throwTimeout) {
            // At most 50 lookups per second; beyond that, pause lookups for 15 seconds.
            long now = System.currentTimeMillis();
            if (now - cooldownStartTime <= 15000L) {
                return null;
            }
            if (now - windowStartTime > 1000L) {
                failureCount.set((0 ^ 0 ^ 16777216 ^ 16777216) & (65536 ^ 65536));
                windowStartTime = now;
            }
            int failures = failureCount.incrementAndGet();
            if (failures >= 50) {
                long oldNow = lastRequestTime.getAndSet(now);
                if (now - oldNow > 300000L) {
                    Logger2.warn(siteString15(15, Long.reverse(-4327029122405361227L) ^ Long.reverse(-8502796096475496448L)), new Object[0 ^ 0 ^ 87352808 ^ 87352808]);
                }
                cooldownStartTime = now;
                return null;
            }
        }

        Engine engine = host.getEngine();

        TimedBan timedBan = engine.getTimedBan();
        ResponseValidator validator = engine.getValidator();
        String rawProfile = null;
        for (int i = (0 ^ 0 ^ 3) & (2 ^ 2); i < 5; i++) {
            String formattedSite = site
                    .replace(siteString21(
                            16,
                            Long.reverse(5328688478676982197L)),
                            validator != null
                                    ? validator.getName()
                                    : siteString22(
                                            17,
                                            Long.reverse(5328688478676982197L)))
                    .replace(siteString19(
                            18,
                            Long.reverse(-4327029122405361227L) ^ Long.reverse(-8502796096475496448L)),
                            timedBan != null
                                    ? Long.toString(timedBan.getTime())
                                    : siteString20(
                                            19,
                                            Long.reverse(5328688478676982197L)))
                    .replace(siteString18(
                            20,
                            Long.reverse(5328688478676982197L)),
                            Integer.toString(host.getSource().getType().ordinal()))
                    .replace(siteString17(
                            21,
                            Long.reverse(-4327029122405361227L) ^ Long.reverse(-8502796096475496448L)), name)
                    .replace(siteString16(
                            22,
                            Long.reverse(-4327029122405361227L) ^ Long.reverse(-8502796096475496448L)), Integer.toString(i));
            PluginRegistry2 pluginRegistry = PluginRegistry2.getInstance();
            ServerResponse response = pluginRegistry.request(formattedSite);
            switch (response.getStatus()) {
                case (200):
                    String body = response.getBody();
                    if (siteString23(
                            23,
                            Long.reverse(-4327029122405361227L) ^ Long.reverse(-8502796096475496448L)
                    ).equals(body)
                    ) {
                        return null;
                    }
                    rawProfile = body;
                    break;
                case (204):
                case (404):
                    profile = new MojangProfile(null, null);
                    break;
                default:
                    if (i == 4) {
                        return null;
                    }
                    continue;
            }
            break;
        }

        if (profile == null && rawProfile != null && !rawProfile.isEmpty()) {
            if (rawProfile.charAt(40 & (5 ^ 65)) == '{'
                    && rawProfile.charAt(rawProfile.length() - 1) == '}'
            ) {
                JSONObject join = new JSONObject(rawProfile);
                if (join.has(siteString24(
                                24,
                                Long.reverse(5328688478676982197L))
                        ) && join.has(siteString25(
                                25,
                                Long.reverse(-4327029122405361227L) ^ Long.reverse(-8502796096475496448L))
                        )
                ) {
                    String id = join.getString(siteString26(
                            26,
                            Long.reverse(-4327029122405361227L) ^ Long.reverse(-8502796096475496448L))
                    );
                    String joinedName = join.getString(siteString27(
                            27,
                            Long.reverse(-4327029122405361227L) ^ Long.reverse(-8502796096475496448L))
                    );
                    profile = new MojangProfile(UuidUtil.parse(id), joinedName);
                } else if (join.has(siteString28(
                                28,
                                Long.reverse(5328688478676982197L))
                        )
                ) {
                    String id = join.getString(siteString29(
                            29,
                            Long.reverse(5328688478676982197L))
                    );
                    profile = new MojangProfile(UuidUtil.parse(id), null);
                }
            }
            if (profile == null) {
                profile = new MojangProfile(null, null);
            }
        }

        if (profile == null) {
            return null;
        } else {
            profileCache.put(lowercaseName, profile);
            return profile;
        }
    }

    /**
     * Decrypts the string at the given index. Resolved by name from {@link #bootstrapCallSite}.
     */
    private static String a(int index, long state) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        state ^= 0x51L ^ 0x7567d448d2208f10L;
        if (decryptedStrings[index] == null) {
            Cipher decipher;
            SecretKeyFactory keyGenerator;
            try {
                decipher = Cipher.getInstance(new String(
                        new byte[] {},
                        StandardCharsets.UTF_8)
                );
                keyGenerator = SecretKeyFactory.getInstance(new String(
                        new byte[] {},
                        StandardCharsets.UTF_8)
                );
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 107, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (state >>> 56);
            for (int ii = 1; ii < 8; ++ii) {
                keyBytes[ii] = (byte) (state << (ii * 8) >>> 56);
            }
            decipher.init(Cipher.DECRYPT_MODE, keyGenerator.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(decipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            long state = -5937923222829609021L;
            state ^= 0x7567d448d2208f10L;
            Cipher decipher = Cipher.getInstance(new String(
                    new byte[] {},
                    StandardCharsets.UTF_8)
            );
            SecretKeyFactory keyGenerator = SecretKeyFactory.getInstance(new String(
                    new byte[] {},
                    StandardCharsets.UTF_8
            ));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (state >>> 56);
            for (int ii = 1; ii < 8; ++ii) {
                keyBytes[ii] = (byte) (state << (ii * 8) >>> 56);
            }
            decipher.init(Cipher.DECRYPT_MODE, keyGenerator.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; ++i) {
                switch (i) {
                case 0 -> {
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 50, 69);
                    encryptedStrings[1] = StringDecoder7.E("", (byte) 50, 69);
                    encryptedStrings[2] = StringDecoder7.C("", (byte) 50, 67);
                    encryptedStrings[3] = StringDecoder7.F("", (byte) 50, 70);
                    encryptedStrings[4] = StringDecoder7.B("", (byte) 50, 66);
                    encryptedStrings[5] = StringDecoder7.D("", (byte) 50, 68);
                    encryptedStrings[6] = StringDecoder7.B("", (byte) 50, 66);
                    encryptedStrings[7] = StringDecoder7.E("", (byte) 50, 69);
                    encryptedStrings[8] = StringDecoder7.F("", (byte) 50, 70);
                    encryptedStrings[9] = StringDecoder7.C("", (byte) 50, 67);
                    encryptedStrings[10] = StringDecoder7.A("", (byte) 50, 65);
                    encryptedStrings[11] = StringDecoder7.B("", (byte) 50, 66);
                    encryptedStrings[12] = StringDecoder7.A("", (byte) 50, 65);
                    encryptedStrings[13] = StringDecoder7.D("", (byte) 50, 68);
                    encryptedStrings[14] = StringDecoder7.D("", (byte) 50, 68);
                    encryptedStrings[15] = StringDecoder7.E("", (byte) 50, 69);
                    encryptedStrings[16] = StringDecoder7.A("", (byte) 50, 65);
                    encryptedStrings[17] = StringDecoder7.B("", (byte) 50, 66);
                    encryptedStrings[18] = StringDecoder7.D("", (byte) 50, 68);
                    encryptedStrings[19] = StringDecoder7.D("", (byte) 50, 68);
                    encryptedStrings[20] = StringDecoder7.F("", (byte) 50, 70);
                    encryptedStrings[21] = StringDecoder7.E("", (byte) 50, 69);
                    encryptedStrings[22] = StringDecoder7.E("", (byte) 50, 69);
                    encryptedStrings[23] = StringDecoder7.F("", (byte) 50, 70);
                    encryptedStrings[24] = StringDecoder7.D("", (byte) 50, 68);
                    encryptedStrings[25] = StringDecoder7.F("", (byte) 50, 70);
                    encryptedStrings[26] = StringDecoder7.A("", (byte) 50, 65);
                    encryptedStrings[27] = StringDecoder7.A("", (byte) 50, 65);
                    encryptedStrings[28] = StringDecoder7.D("", (byte) 50, 68);
                    encryptedStrings[29] = StringDecoder7.D("", (byte) 50, 68);
                }
                case 1 -> {
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 50, 70);
                    encryptedStrings[1] = StringDecoder7.C("", (byte) 50, 67);
                    encryptedStrings[2] = StringDecoder7.C("", (byte) 50, 67);
                    encryptedStrings[3] = StringDecoder7.D("", (byte) 50, 68);
                    encryptedStrings[4] = StringDecoder7.C("", (byte) 50, 67);
                    encryptedStrings[5] = StringDecoder7.E("", (byte) 50, 69);
                    encryptedStrings[6] = StringDecoder7.F("", (byte) 50, 70);
                    encryptedStrings[7] = StringDecoder7.C("", (byte) 50, 67);
                    encryptedStrings[8] = StringDecoder7.D("", (byte) 50, 68);
                    encryptedStrings[9] = StringDecoder7.B("", (byte) 50, 66);
                    encryptedStrings[10] = StringDecoder7.A("", (byte) 50, 65);
                    encryptedStrings[11] = StringDecoder7.A("", (byte) 50, 65);
                    encryptedStrings[12] = StringDecoder7.E("", (byte) 50, 69);
                    encryptedStrings[13] = StringDecoder7.F("", (byte) 50, 70);
                    encryptedStrings[14] = StringDecoder7.D("", (byte) 50, 68);
                    encryptedStrings[15] = StringDecoder7.D("", (byte) 50, 68);
                    encryptedStrings[16] = StringDecoder7.C("", (byte) 50, 67);
                    encryptedStrings[17] = StringDecoder7.D("", (byte) 50, 68);
                    encryptedStrings[18] = StringDecoder7.B("", (byte) 50, 66);
                    encryptedStrings[19] = StringDecoder7.A("", (byte) 50, 65);
                    encryptedStrings[20] = StringDecoder7.B("", (byte) 50, 66);
                    encryptedStrings[21] = StringDecoder7.B("", (byte) 50, 66);
                    encryptedStrings[22] = StringDecoder7.E("", (byte) 50, 69);
                    encryptedStrings[23] = StringDecoder7.B("", (byte) 50, 66);
                    encryptedStrings[24] = StringDecoder7.C("", (byte) 50, 67);
                    encryptedStrings[25] = StringDecoder7.E("", (byte) 50, 69);
                    encryptedStrings[26] = StringDecoder7.B("", (byte) 50, 66);
                    encryptedStrings[27] = StringDecoder7.B("", (byte) 50, 66);
                    encryptedStrings[28] = StringDecoder7.A("", (byte) 50, 65);
                    encryptedStrings[29] = StringDecoder7.E("", (byte) 50, 69);
                }
                case 2 -> { encryptedStrings[0] = StringDecoder7.C("", (byte) 50, 67); }
                case 4 -> { encryptedStrings[0] = StringDecoder7.F("", (byte) 50, 70); }
                default -> { }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Bootstrap for the string call sites; links them to the decryption method {@link #a(int, long)}.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            ProfileResolver.class,
                            new String(
                                    new byte[] {97},
                                    StandardCharsets.UTF_8
                            ), MethodType.fromMethodDescriptorString(
                                    StringDecoder7.E("", (byte) 91, 69), ProfileResolver.class.getClassLoader()
                            )
                    ).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.A("", (byte) 91, 65)
                            + name
                            + StringDecoder7.A("", (byte) 91, 65)
                            + type.toString(),
                    e
            );
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String siteString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ProfileResolver.class, "", bootstrapType()),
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String siteString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString23(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString24(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString25(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString26(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString27(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString28(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString29(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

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

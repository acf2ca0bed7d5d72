package com.prisarel.login.bukkit;

import com.prisarel.login.StringDecoder7;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.AccountRecord;
import com.prisarel.login.LoginProfile;
import com.prisarel.login.SecureStrings;
import com.prisarel.login.DatabaseSettings;
import com.prisarel.login.DatabaseConfig2;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;
import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;

import lombok.Generated;

import org.bukkit.Location;

public class PlayerSession implements DatabaseSettings {

    private static final Cache<String, PlayerSession> sessionCache;
    public static final AttributeKey<PlayerSession> SESSION_KEY;

    public final User user;
    public final AccountRecord account;
    public final String name;
    public final @Nullable UUID uniqueId;
    public final boolean premium;
    public final @Nullable Runnable callback;
    public final Channel channel;
    public final @Nullable LoginProfile statusListener;

    public @Nullable Location lastLocation;

    private @Nullable DatabaseConfig2 pendingLogin;

    private static long authSeedA = Long.reverse(3629894499073695815L);
    private static long authSeedB = Long.reverse(-8358680908399640576L);
    private static int proxySiteIndex = ((0x00000008 >>> 227 | 0x00000008 << ~227 + 1) & ~0x00000000);
    private static long proxySeed = Long.reverse(-4728786409325944761L);
    private static int legacyFlags = Integer.reverse(0x80000000);
    private static int modernFlags = Integer.reverse(0x00000000);
    private static int decodedCount = Integer.reverse(0xc0000000);
    private static int encodedCount = 0x00000018 >>> 131 | (0x00000018 << 125);
    private static int siteIndex = ((0x01000000 >>> 247 | 0x01000000 << ~247 + 1) & ~0x00000000);
    private static long siteSeedA = Long.reverse(3629894499073695815L);
    private static long siteSeedB = Long.reverse(-8358680908399640576L);
    private static int authSiteIndex = (0x00000000 >>> 3 | 0x00000000 << 29);

    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long desKeySeed;

    static {
        decodedStrings = new String[decodedCount]; // decoded string cache
        encodedStrings = new String[encodedCount]; // Base64 ciphertexts
        initStrings(); // fills the ciphertext table

        SESSION_KEY = SecureStrings.createAttributeKey(linkedDecode0(siteIndex, siteSeedA ^ siteSeedB));
        sessionCache = Caffeine.newBuilder()
                .expireAfterWrite(1L, TimeUnit.MINUTES)
                .build();
    }

    public static PlayerSession find(String name, InetAddress inetAddress, @Nullable InetAddress rawAddress) {
        PlayerSession session = null;
        if (inetAddress != null) {
            session = sessionCache.getIfPresent(name + inetAddress.getHostAddress());
        }
        if (session == null && rawAddress != null) {
            session = sessionCache.getIfPresent(name + rawAddress.getHostAddress());
        }
        if (session == null) {
            session = sessionCache.getIfPresent(name);
        }
        return session;
    }

    public static void store(String name, @Nullable String rawName, InetAddress inetAddress, PlayerSession session) {
        sessionCache.put(name, session);
        sessionCache.put(name + inetAddress.getHostAddress(), session);
        if (rawName != null) {
            sessionCache.put(rawName + inetAddress.getHostAddress(), session);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public @Nullable DatabaseConfig2 getDatabaseConfig() {
        return pendingLogin;
    }

    @Override
    public boolean isEnabled() {
        return premium;
    }

    @Override
    public void setValue(String realName, String passwordHash) {
        pendingLogin = new DatabaseConfig2(realName, passwordHash);
    }

    @Override
    public AccountRecord getProvider() {
        return account;
    }

    public boolean hasAuthHandler() {
        ChannelPipeline pipeline = channel.pipeline();
        return pipeline.get(linkedDecode1(authSiteIndex, authSeedA ^ authSeedB)) != null && pipeline.get(linkedDecode2(proxySiteIndex, proxySeed)) != null ?
                (legacyFlags & 1) != 0 : (modernFlags & 1) != 0;
    }

    private static void initStrings() {
        try {
            desKeySeed = -2160189909118223796L;
            long key = desKeySeed ^ 0x50c10a6ea878f414L;

            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(
                new byte[]{ (byte) (17 + 51), (byte) (30 + 39), (byte) (71 + 12), (byte) (12 + 35), 67, (byte) (47 + 19), (byte) (12 + 55), (byte) (6 + 41), (byte) (62 + 18), (byte) (52 + 23), (byte) (32 + 35), (byte) (3 + 80), (byte) (8 + 45), 80, (byte) (44 + 53), (byte) (63 + 37), (byte) (13 + 87), (byte) (82 + 23), (byte) (53 + 57), (byte) (92 + 11) }, java.nio.charset.StandardCharsets.UTF_8)); // will use DES to decrypt

            Object keyFactory;
            keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, java.nio.charset.StandardCharsets.UTF_8)); // DES key factory

            // convert a long key to 8 bytes
            byte[] DES_key = new byte[8];
            DES_key[0] = (byte)(key >>> 56); // top byte first
            for (int i = 1; i < 8; i++) {
                DES_key[i] = (byte)(key << (i * 8) >>> 56); // shift and mask bytes
            }

            // init the cipher for decryption
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                        ((javax.crypto.SecretKeyFactory)keyFactory).generateSecret(
                            new javax.crypto.spec.DESKeySpec(DES_key)),
                        new javax.crypto.spec.IvParameterSpec(new byte[8])); // zero CBC IV

            // only the first table variant is ever used
            int decodeState = 0;
            spectator:
            for (;;) {

                switch (decodeState) {

                case 0:
                    encodedStrings[0] = StringDecoder7.E("\u0574\u0594\u0581\u057f\u056c\u0562\u056e\u0558\u0596\u0596\u0597\u0562", (byte) 94, 69);
                    encodedStrings[1] = StringDecoder7.E("\u056e\u0580\u0555\u056e\u0550\u0555\u058f\u0551\u0569\u054e\u0569\u0562", (byte) 94, 69);
                    encodedStrings[2] = StringDecoder7.B("\u0187\u0170\u018f\u0182\u0171\u0190\u0193\u0186\u018a\u01af\u01bd\u0187\u017e\u019e\u0194\u0199\u01af\u01bb\u01a5\u01b8\u01b5\u019a\u01b4\u01a6\u01a5\u019d\u01b8\u0186\u01bc\u01ba\u019e\u01c6", (byte) 94, 66);
                    break spectator;
                case 1:
                    encodedStrings[0] = StringDecoder7.B("\u01a9\u016e\u016f\u0174\u01b7\u0194\u01b4\u016d\u0177\u01b9\u01a7\u0188\u017c\u018d\u018d\u01bc\u017d\u01bd\u0192\u0186\u0190\u01b7\u018e\u018f", (byte) 94, 66);
                    encodedStrings[1] = StringDecoder7.B("\u017f\u0172\u01a3\u0188\u0195\u0183\u0179\u01a5\u017c\u018c\u01be\u0198\u01af\u01a2\u01a0\u01b4\u0182\u01bc\u017e\u01b6\u0194\u0191\u018e\u018f", (byte) 94, 66);
                    encodedStrings[2] = StringDecoder7.D("\u051b\u0504\u0523\u0516\u0505\u0524\u0527\u051a\u051e\u0543\u0551\u051b\u0512\u0532\u0528\u052d\u0543\u054f\u0539\u054c\u0549\u0534\u055d\u054e\u054e\u051b\u053c\u0541\u052f\u053f\u0537\u0548\u051a\u055b\u056a\u0528\u0560\u055b\u0546\u055e\u053c\u0549\u0542\u0537", (byte) 94, 68);
                    break spectator;

                case 2:
                    encodedStrings[0] = StringDecoder7.F("\u0583\u058b\u058f\u056d\u0581\u0576\u0561\u0555\u0583\u058c\u058a\u059e\u0579\u0559\u057e\u057b\u059c\u056e\u057e\u0583\u05a5\u0596\u056d\u056e", (byte) 94, 70);
                    break spectator;

                case 4:
                    encodedStrings[0] = StringDecoder7.F("\u055b\u0564\u055e\u0552\u0587\u0579\u058c\u0552\u0594\u059b\u055c\u0562", (byte) 94, 70);
                    break spectator;

                default:
                    break spectator;
                }
            }

        } catch (Throwable t) {
            throw sneakyThrow(t); // rethrows without declaring the checked exception
        }

    }

    // looked up by name from the bootstrap method c
    private static String a(int index, long key) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        key ^= (long) 0x31 ^ 0x50c10a6ea878f414L;

        if (decodedStrings[index] == null) {
            // decrypt the Base64 ciphertext and cache the result
            javax.crypto.Cipher cipher;
            Object keyFactory;

            // loading our engine
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(
                    new byte[]{ (byte) (45 + 23), (byte) (15 + 54), (byte) (46 + 37), (byte) (13 + 34), (byte) (6 + 61), (byte) (33 + 33), (byte) (35 + 32), (byte) (36 + 11), (byte) (5 + 75), (byte) (62 + 13), 67, (byte) (33 + 50), (byte) (34 + 19), (byte) (12 + 68), 97, (byte) (13 + 87), (byte) (10 + 90), (byte) (4 + 101), (byte) (65 + 45), (byte) (94 + 9) }, java.nio.charset.StandardCharsets.UTF_8));
                keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04ab\u04b8\u04b7\u047a\u04ba\u04b6\u04b1\u04ba\u04c5\u04b4\u0481\u04bf\u04c3\u04bc\u04bf\u04c5\u0487\u04bb\u04cf\u04c6\u04c7\u04c6\u04d2\u048e\u0800\u081a\u0818\u0819\u0823\u080d\u0820\u082f\u0808\u07fd\u082a", (byte) 49, 67));
            }

            // convert a long key to 8 bytes
            byte[] DES_key = new byte[8];
            DES_key[0] = (byte)(key >>> 56); // top byte first
            for (int i = 1; i < 8; i++) {
                DES_key[i] = (byte)(key << (i * 8) >>> 56); // shift and mask bytes
            }

            // init the cipher for decryption
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                        ((javax.crypto.SecretKeyFactory)keyFactory).generateSecret(
                            new javax.crypto.spec.DESKeySpec(DES_key)),
                        new javax.crypto.spec.IvParameterSpec(new byte[8])); // zero CBC IV
            // and decrypt a string finally
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index]; // return the decoded string
    }

    @Generated
    public PlayerSession(User user, AccountRecord account, String name, @Nullable UUID uniqueId, boolean premium, @Nullable Runnable callback, Channel channel, @Nullable LoginProfile statusListener) {
        this.user = user;
        this.account = account;
        this.name = name;
        this.uniqueId = uniqueId;
        this.premium = premium;
        this.callback = callback;
        this.channel = channel;
        this.statusListener = statusListener;
    }

    private static String linkedDecode0(int _k0, long _k1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(_k0, _k1);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String linkedDecode1(int _k0, long _k1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(_k0, _k1);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String linkedDecode2(int _k0, long _k1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(_k0, _k1);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static Object c(MethodHandles.Lookup lookup, String hiddenName, MethodType deferredType) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerSession.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u012f\u0151\u0153\u0133\u0157\u0176\u016e\u0184\u0170\u013f\u017d\u0173\u0181\u017b\u0144\u0169\u018b\u018a\u0182\u0188\u0182\u0157", (byte) 68, 65), PlayerSession.class.getClassLoader())).asType(deferredType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("\u0563\u0570\u056f\u0532\u0572\u056e\u0569\u0572\u057d\u056c\u0539\u0577\u057b\u0574\u0577\u057d\u053f\u0573\u0587\u057e\u057f\u057e\u058a\u0546\u08b8\u08d2\u08d0\u08d1\u08db\u08c5\u08d8\u08e7\u08c0\u08b5\u08e2\u055d", (byte) 68, 69) + hiddenName + StringDecoder7.E("\u053a", (byte) 68, 69) + deferredType.toString(), e);
        }
    }

    private static MethodType decodeType() {
        Class<?>[] params = new Class<?>[]{
            int.class, // string index
            long.class //  decryption key
        };
        return MethodType.methodType(String.class, params);
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PlayerSession.class, "c", bootstrapType()), null); // findStatic our bootstrap method
            } catch (ReflectiveOperationException failure) {
                cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(failure));
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(1, null, failure);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] extant = new Class<?>[]{ // bootstrap method type
            MethodHandles.Lookup.class, // caller lookup
            String.class,               // hidden name
            MethodType.class            // deferred type
        };
        return MethodType.methodType(Object.class, extant);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(4);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

}

package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HostCacheUtil {

    private static int maxCacheSizeBits, keyPartB, keyPartH, eventKeyIndex, stringCount, maskSeed;
    private static long sessionExpirySeconds, entryExpirySeconds, keyPartD, keyPartF, keyPartG, keyPartI, keySeed;
    private static int sessionCacheSeed = (0 >>> 210 | 0 << ~210 + 1) & ~0;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static final Cache<String, AuthAction> entryCache;
    private static final Cache<String, SessionEntry> sessionCache;
    static {
        maxCacheSizeBits = (402653184 >>> 27 | 402653184 << ~27 + 1) & ~0;
        keyPartB = (0 >>> 81 | 0 << ~81 + 1) & ~0;
        maskSeed = (-1 >>> 181 | -1 << -181) & ~0;
        keyPartD = Long.reverse(1524953220039781431L);
        keyPartF = Long.reverse(804377279660502071L);
        keyPartG = Long.reverse(2161727821137838080L);
        keyPartH = 16384 >>> 205 | 16384 << ~205 + 1;
        keyPartI = Long.reverse(1524953220039781431L);
        entryExpirySeconds = Long.reverse(-1152921504606846976L);
        sessionExpirySeconds = Long.reverse(-5476377146882523136L);
        eventKeyIndex = Integer.reverse(Integer.MIN_VALUE);
        stringCount = Integer.reverse(-1073741824);
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[maxCacheSizeBits];
        initEncryptedStrings();
        entryCache = Caffeine.newBuilder().expireAfterWrite(entryExpirySeconds, TimeUnit.SECONDS).build();
        sessionCache = Caffeine.newBuilder().expireAfterWrite(sessionExpirySeconds, TimeUnit.SECONDS).build();
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = -1426249357935668016L;
            long key = keySeed ^ 0x20898b4756b35610L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] seedQ = new byte[8];
            seedQ[0] = (byte) (int) (key >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                seedQ[idx] = (byte) (int) (key << idx * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedQ)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 17, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 17, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 17, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 17, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 17, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 17, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 17, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 17, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable error) {
            throw rethrowUnchecked(error);
        }
    }

    // Keeps the name "a": the bootstrap method looks this method up by that name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x78L ^ 0x20898b4756b35610L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 94, 67));
            }
            byte[] seedQ = new byte[8];
            seedQ[0] = (byte) (int) (key >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                seedQ[idx] = (byte) (int) (key << idx * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedQ)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(HostCacheUtil.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                            (byte) 107, 65), HostCacheUtil.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 107, 69) + name + StringDecoder7.C("",
                    (byte) 107, 67) + type.toString(), ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static AuthAction getEntry(String s, InetAddress address) {
        String s1 = s + address.getHostAddress();
        AuthAction cached = entryCache.getIfPresent(s1);
        return cached != null ? cached : AuthAction.EMPTY;
    }

    private static String jsonKeyA(int index, long salt) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String jsonKeyB(int index, long salt) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String jsonKeyC(int index, long salt) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(HostCacheUtil.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static void emitEvent(AuthPlugin plugin, String s, String s1, Enum<?> e) {
        EventPayload payload = plugin.getEventPayload();
        if (payload != null) payload.send(sessionCacheSeed, json -> {
            json.put(jsonKeyA(keyPartB & maskSeed, keyPartD), s);
            json.put(jsonKeyB(eventKeyIndex, keyPartF ^ keyPartG), s1);
            json.put(jsonKeyC(keyPartH, keyPartI), e.name());
        });
    }

    public static SessionEntry getSession(String s, InetAddress address) {
        String s1 = s + address.getHostAddress();
        SessionEntry cached = sessionCache.getIfPresent(s1);
        return cached != null ? cached : SessionEntry.EMPTY;
    }

    public static void putEntry(String s, String s1, AuthAction action) {
        String s2 = s + s1;
        if (action != AuthAction.EMPTY) {
            entryCache.put(s2, action);
        } else {
            entryCache.invalidate(s2);
        }
    }

    public static void putEntry(AuthPlugin plugin, String s, InetAddress address, AuthAction action) {
        String hostAddress = address.getHostAddress();
        emitEvent(plugin, s, hostAddress, action);
        putEntry(s, hostAddress, action);
    }

    public static void putSession(String s, String s1, SessionEntry session) {
        String s2 = s + s1;
        if (session != SessionEntry.EMPTY) {
            sessionCache.put(s2, session);
        } else {
            sessionCache.invalidate(s2);
        }
    }

    public static void putSession(AuthPlugin plugin, String s, InetAddress address, SessionEntry session) {
        String hostAddress = address.getHostAddress();
        emitEvent(plugin, s, hostAddress, session);
        putSession(s, hostAddress, session);
    }

    // Lazily links and caches the call sites and the bootstrap handle.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(4);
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

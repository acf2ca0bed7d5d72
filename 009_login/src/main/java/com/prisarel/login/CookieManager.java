package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.protocol.player.ClientVersion;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.resources.ResourceLocation;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerStoreCookie;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class CookieManager {

    static final ResourceLocation cookieKey;

    private static int cookieSize;

    // Request type passed to the data loader when cookie data is written
    private static int cookieRequestType = 512 >>> 232 | 512 << ~232 + 1;

    // Index, mask and seed values handed to the string call sites
    private static int namespaceIndex;
    private static int namespaceMask;
    private static long namespaceSeed;
    private static int pathIndex;
    private static int pathMask;
    private static long pathSeed;
    private static int sessionIdIndex;
    private static int sessionIdMask;
    private static long sessionIdSeed;
    private static int ipIndex;
    private static long ipSeed;
    private static int dataIndex;
    private static long dataSeed;
    private static long dataSeedMask;

    private static int decodedCount;
    private static int encodedCount;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long keySeed;

    final Cache<String, byte[]> cookieCache = Caffeine.newBuilder()
            .expireAfterWrite(1L, TimeUnit.MINUTES)
            .build();

    private final SecureRandom random = new SecureRandom();

    private final ModuleLoader host;

    public final CookieRequestListener lookupTable = new CookieRequestListener();
    public final CookieLoginListener cookieSender = new CookieLoginListener(this);

    static {
        cookieSize = 524288 >>> 238 | 524288 << -238;
        sessionIdIndex = Integer.reverse(0);
        sessionIdMask = Integer.reverse(-1);
        sessionIdSeed = Long.reverse(-762438882352755269L);
        ipIndex = 67108864 >>> 250 | 67108864 << ~250 + 1;
        ipSeed = Long.reverse(-762438882352755269L);
        dataIndex = Integer.reverse(1073741824);
        dataSeed = Long.reverse(-8832889414600684101L);
        dataSeedMask = Long.reverse(8070450532247928832L);
        decodedCount = 20 >>> 98 | 20 << -98;
        encodedCount = Integer.reverse(-1610612736);
        namespaceIndex = Integer.reverse(-1073741824);
        namespaceMask = (-1 >>> 7 | -1 << -7) & ~0;
        namespaceSeed = Long.reverse(-762438882352755269L);
        pathIndex = Integer.reverse(536870912);
        pathMask = -1 >>> 116 | -1 << ~116 + 1;
        pathSeed = Long.reverse(-762438882352755269L);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
        cookieKey = new ResourceLocation(lookupNamespace(namespaceIndex & namespaceMask, namespaceSeed),
                lookupPath(pathIndex & pathMask, pathSeed));
    }

    /**
     * At the login's success on the proxy (ModuleLoader.handleMessage): the player's client keeps a
     * random cookie, which his next connection within the minute hands back (CookieLoginListener).
     * The release also asked its login session whether to skip the cookie, and handed the cookie to
     * its other instances through its data loader; the build's proxies keep neither (no part
     * declares them), so the cookie is kept here alone.
     */
    public void storeCookie(AuthPlayer player) {
        User user = PacketEvents.getAPI().getPlayerManager().getUser(player.getValue());
        if (user == null || user.getClientVersion().isOlderThan(ClientVersion.V_1_20_5)) {
            return; // not available before 1.20.5
        }
        String sessionId = player.getName();
        String ip = player.getHost();
        String key = sessionId + ip;
        byte[] bytes = new byte[cookieSize];
        random.nextBytes(bytes);
        cacheCookie(key, bytes);
        user.sendPacket(new WrapperPlayServerStoreCookie(cookieKey, bytes));
    }

    // Fills the table of encrypted strings
    private static void initStrings() {
        try {
            keySeed = -2472240478903150943L;
            long key = keySeed ^ 0x18317573fdee8090L;
            String transformation = new String(new byte[]{}, StandardCharsets.UTF_8);
            String keyAlgorithm = new String(new byte[]{}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(keyAlgorithm);
            byte[] cipherData = new byte[8];
            cipherData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                cipherData[i] = (byte) (key << i * 8 >>> 56);
            }
            KeySpec keySpec = new DESKeySpec(cipherData);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 23, 68);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 23, 69);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 23, 69);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 23, 67);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 23, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 23, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 23, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 23, 70);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 23, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 23, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 23, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 23, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Decrypts and caches the string at the given index; looked up by this name from bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0xEL ^ 0x18317573fdee8090L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                String transformation = new String(new byte[]{}, StandardCharsets.UTF_8);
                String keyAlgorithm = new String(new byte[]{}, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(transformation);
                secretKeyFactory = SecretKeyFactory.getInstance(keyAlgorithm);
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 104, 67));
            }
            byte[] bArr = new byte[8];
            bArr[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bArr[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bArr)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap for the string call sites, linking them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(CookieManager.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 70, 66), CookieManager.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 70, 65) + str + StringDecoder7.B("", (byte) 70, 66) + methodType.toString(), exception);
        }
    }

    public void cacheCookie(String key, @Nullable byte[] data) {
        if (data == null) {
            cookieCache.invalidate(key);
        } else {
            cookieCache.put(key, data);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    private static String lookupNamespace(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(0, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError e10) {
                cache = CallSiteCache.store(0, null, e10);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable th) {
            throw CallSiteCache.unwrap(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(1, MethodHandles.lookup().findStatic(CookieManager.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e10) {
                cache = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(e10));
            } catch (LinkageError e11) {
                cache = CallSiteCache.store(1, null, e11);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] cs = new Class<?>[3];
        cs[0] = MethodHandles.Lookup.class;
        cs[1] = String.class;
        cs[2] = MethodType.class;
        return MethodType.methodType(Object.class, cs);
    }

    private static MethodType lookupType() {
        Class<?>[] cs = new Class<?>[2];
        cs[0] = Integer.TYPE;
        cs[1] = Long.TYPE;
        return MethodType.methodType(String.class, cs);
    }

    private static String lookupPath(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(2, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError e10) {
                cache = CallSiteCache.store(2, null, e10);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable th) {
            throw CallSiteCache.unwrap(th);
        }
    }

    private static String lookupSessionIdKey(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(3, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError e10) {
                cache = CallSiteCache.store(3, null, e10);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable th) {
            throw CallSiteCache.unwrap(th);
        }
    }

    private static String lookupIpKey(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(4, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError e10) {
                cache = CallSiteCache.store(4, null, e10);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable th) {
            throw CallSiteCache.unwrap(th);
        }
    }

    private static String lookupDataKey(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(5, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError e10) {
                cache = CallSiteCache.store(5, null, e10);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable th) {
            throw CallSiteCache.unwrap(th);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object obj, LinkageError linkageError) {
            this.value = obj;
            this.error = linkageError;
        }

        static CallSiteCache store(int n10, Object obj, LinkageError linkageError) {
            cells.compareAndSet(n10, null, new CallSiteCache(obj, linkageError));
            return cells.get(n10);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object createCallSite(MethodHandle methodHandle, Object... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error err) {
                throw err;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object createConstant(MethodHandle methodHandle, Object... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            } catch (Error err) {
                throw err;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException e10) {
            if (e10.getCause() instanceof LinkageError) {
                return (LinkageError) e10.getCause();
            }
            LinkageError ie = new IncompatibleClassChangeError(e10.getMessage());
            if (e10 instanceof IllegalAccessException) {
                ie = new IllegalAccessError(e10.getMessage());
            }
            if (e10 instanceof NoSuchMethodException) {
                ie = new NoSuchMethodError(e10.getMessage());
            }
            if (e10 instanceof NoSuchFieldException) {
                ie = new NoSuchFieldError(e10.getMessage());
            }
            ie.initCause(e10.getCause() == null ? e10 : e10.getCause());
            return ie;
        }

        static <T extends Throwable> RuntimeException unwrap(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

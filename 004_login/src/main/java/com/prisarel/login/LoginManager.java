package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginManager implements ServiceHolder {

    private final nLoginBungee proxy;
    private final LoginBungeeListener bungeeListener;
    private SessionChecker loginState;
    private SecureMessenger authSession;

    @Override
    public void onComplete(AuthContext context) {
        stop();
    }

    @Override
    public void stop() {
        AuthContext context = proxy.getAuthContext();
        if (proxy.getPlatform().isPresent(decryptSite0(keyIndexA, keyB ^ keyD))) {
            loginState = new LoginStep(context);
        } else if (proxy.getPlatform().isPresent(decryptSite1(keyIndexC & keyIndexE, keyG))) {
            loginState = new BedrockPlayerDetector();
        } else {
            loginState = null;
        }

        // the channel is registered only while it is not
        if (authSession == null) {
            proxy.getChannels().register(decryptSite2(keyIndexD, keyE ^ keyF), bungeeListener);
            authSession = new SecureMessenger(context);
        }
    }

    @Override
    public void start() {
        if (authSession != null) {
            proxy.getChannels().unregister(decryptSite3(keyIndexB, sessionKeyL ^ keyC));
            authSession = null;
        }
        loginState = null;
    }

    @Override
    @Generated
    public SecureMessenger getSessionManager() {
        return authSession;
    }

    @Override
    @Generated
    public SessionChecker getCommandRegistry() {
        return loginState;
    }

    private static final String[] decryptedCache;
    private static final String[] encryptedStrings;
    private static final int cacheSize;
    private static final int stringCount;
    private static final long cipherKeySeed;
    static {
        long _mask;

        cacheSize = Integer.MIN_VALUE >>> 253 | Integer.MIN_VALUE << -253;
        stringCount = Integer.reverse(536870912);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        cipherKeySeed = 460922401951576268L;
        try {
            _mask = cipherKeySeed ^ 0x6dd17d1873c706ecL;
            javax.crypto.Cipher _cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory _factory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] _keyBytes = new byte[8];
            _keyBytes[0] = (byte)(_mask >>> 56);
            for (int _k = 1; _k < 8; _k++) {
                _keyBytes[_k] = (byte)(_mask << (_k * 8) >>> 56);
            }
            _cipher.init(javax.crypto.Cipher.DECRYPT_MODE, _factory.generateSecret(new javax.crypto.spec.DESKeySpec(_keyBytes)),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
            for (int _idx = 0, _batch = 1; _idx < _batch; _idx++) {
                switch (_idx) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 0x35, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 0x35, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 0x35, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 0x35, 68);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 0x35, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 0x35, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 0x35, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 0x35, 65);
                    }
                    case 2 -> {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 0x35, 68);
                    }
                    case 4 -> {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0x35, 66);
                    }
                }
            }
        } catch (Throwable _ex) { throw rethrow(_ex); }
    }

    // looked up by name from createCallSite; decrypts and caches the string at the given index
    private static String a(int _strIndex, long cipherKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        cipherKey = cipherKey ^ 0x56L ^ 0x6dd17d1873c706ecL;
        if (decryptedCache[_strIndex] == null) {
            javax.crypto.Cipher _cipher;
            javax.crypto.SecretKeyFactory _factory;
            try {
                _cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                _factory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception _e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 0x38, 70));
            }
            byte[] _keyArr = new byte[8];
            _keyArr[0] = (byte)(cipherKey >>> 56);
            for (int _b = 1; _b < 8; _b++) {
                _keyArr[_b] = (byte)(cipherKey << (_b * 8) >>> 56);
            }
            _cipher.init(javax.crypto.Cipher.DECRYPT_MODE, _factory.generateSecret(new javax.crypto.spec.DESKeySpec(_keyArr)),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
            decryptedCache[_strIndex] = new String(_cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedStrings[_strIndex])), StandardCharsets.UTF_8);
        }
        return decryptedCache[_strIndex];
    }

    private static java.lang.Object createCallSite(java.lang.invoke.MethodHandles.Lookup _lk,
                                                   java.lang.String _name, java.lang.invoke.MethodType _type) {
        try {
            java.lang.invoke.MethodHandle _mh = _lk.findStatic(LoginManager.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 0x6d, 70),
                            LoginManager.class.getClassLoader()));
            return new java.lang.invoke.MutableCallSite(_mh.asType(_type));
        } catch (Exception _e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 0x6d, 69) + _name + StringDecoder7.E("", (byte) 0x6d, 69) + _type.toString(), _e);
        }
    }

    private static long sessionKeyL;
    private static int keyIndexA = Integer.reverse(0);
    private static int keyIndexB;
    private static int keyIndexC;
    private static final long keyC;
    static {
        keyC = Long.reverse(7638104968020361216L);
        sessionKeyL = Long.reverse(3679417401526560352L);
        keyIndexC = 1024 >>> 170 | 1024 << -170;
        keyIndexB = Integer.reverse(0xc0000000);
        keyIndexE = Integer.reverse(-1);
        keyIndexD = Integer.MIN_VALUE >>> 222 | Integer.MIN_VALUE << ~222 + 1;
    }
    private static int keyIndexD;

    private static int keyIndexE;
    private static final long keyD;
    static {
        keyD = Long.reverse(7638104968020361216L);
    }

    private static long keyB = Long.reverse(3679417401526560352L);
    private static long keyG = Long.reverse(6417605974967821920L);
    private static long keyE = Long.reverse(3679417401526560352L);
    private static final long keyF;
    static {
        keyF = Long.reverse(7638104968020361216L);
    }

    private static String decryptSite0(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                Object target = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = CallSiteCache.keep(0, target, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite1(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                Object target = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = CallSiteCache.keep(2, target, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                Object target = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = CallSiteCache.keep(3, target, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                Object target = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = CallSiteCache.keep(4, target, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(LoginManager.class,
                        "", bootstrapType());
                cache = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    // lazily linked call sites and handles, each kept once per cell
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (value instanceof CallSite) {
                    if (!((CallSite) value).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return value;
                }
                throw new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Class<?> expected = (Class<?>) args[2];
                    return MethodHandles.identity(expected)
                            .invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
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

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}

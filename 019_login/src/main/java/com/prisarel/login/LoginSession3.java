package com.prisarel.login;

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

public class LoginSession3 {
    String message;
    private static int freshFlags;
    private static int freshMask;
    private static int activeFlags;
    private static long initKey;

    static {
        LoginSession3.freshFlags = 0 >>> 132 | 0 << -132;
        LoginSession3.freshMask = Integer.reverse(Integer.MIN_VALUE);
        LoginSession3.activeFlags = Integer.reverse(0);
        LoginSession3.activeMask = Integer.reverse(-1);
        LoginSession3.activeKey = Long.reverse(-9422419385826423L);
        LoginSession3.activeFlag = Integer.reverse(0);
        LoginSession3.visibleFlags = (8192 >>> 237 | 8192 << -237) & ~0;
        LoginSession3.visibleKey = Long.reverse(-2603495804751232119L);
        LoginSession3.visibleMask = Long.reverse(2594073385365405696L);
        LoginSession3.visibleFlag = Integer.reverse(0);
        LoginSession3.muteFlags = 128 >>> 166 | 128 << -166;
        LoginSession3.muteKey = Long.reverse(-2603495804751232119L);
        LoginSession3.muteMask = Long.reverse(2594073385365405696L);
        LoginSession3.lockFlags = (3 >>> 0 | 3 << ~0 + 1) & ~0;
        LoginSession3.lockKey = Long.reverse(-2603495804751232119L);
        LoginSession3.lockMask = Long.reverse(2594073385365405696L);
        LoginSession3.resetFlags = (1048576 >>> 114 | 1048576 << ~114 + 1) & ~0;
        LoginSession3.resetKey = Long.reverse(-9422419385826423L);
        LoginSession3.clearFlagA = Integer.reverse(-1610612736);
        LoginSession3.clearFlagB = (-1 >>> 150 | -1 << -150) & ~0;
        LoginSession3.clearKey = Long.reverse(-9422419385826423L);
        LoginSession3.cacheSize = Integer.reverse(1610612736);
        LoginSession3.stringCount = (12288 >>> 235 | 12288 << -235) & ~0;
        LoginSession3.decoded = new String[LoginSession3.cacheSize];
        LoginSession3.strings = new String[LoginSession3.stringCount];
        initStrings();
    }

    private static int activeFlag;
    private static int activeMask;
    private static int stringCount;
    private static long activeKey;
    private static String[] strings;
    String title;
    final PlayerAccount backend;
    private static int visibleFlags;
    private static long visibleKey;
    private static long visibleMask;
    private static int visibleFlag;
    private static int muteFlags;
    private static long muteKey;
    private static long muteMask;
    private static int lockFlags;
    private static long lockKey;
    private static long lockMask;
    private static int resetFlags;
    private static long resetKey;
    private static int clearFlagA;
    private static int clearFlagB;
    private static long clearKey;
    private static int cacheSize;
    private static String[] decoded;

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginSession3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)5, 66), LoginSession3.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)5, 70) + name + StringDecoder7.A("", (byte)5, 65) + type.toString(), e);
        }
    }

    // Looked up by name from bootstrap; decrypts and caches the string at the given index.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long derivedKey = key ^ 0x24L ^ 0xb4727974065f0ff4L;
        if (LoginSession3.decoded[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) { throw new RuntimeException(StringDecoder7.C("", (byte)13, 67)); }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);
            for (int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = (byte)(derivedKey << pos * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            LoginSession3.decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginSession3.strings[index])), StandardCharsets.UTF_8);
        }
        return LoginSession3.decoded[index];
    }

    public LoginSession3(final PlayerAccount backend) {
        super();
        this.backend = backend;
    }

    public boolean isVisible() {
        return this.backend.storage.getBoolean(visibleSite(LoginSession3.visibleFlags, LoginSession3.visibleKey ^ LoginSession3.visibleMask), LoginSession3.visibleFlag != 0);
    }

    private static void initStrings() {
        try {
            LoginSession3.initKey = -7943600012210897957L;
            final long key = LoginSession3.initKey ^ 0xb4727974065f0ff4L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = (byte)(key << pos * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0: {
                        LoginSession3.strings[0] = StringDecoder7.C("", (byte)86, 67);
                        LoginSession3.strings[1] = StringDecoder7.D("", (byte)86, 68);
                        LoginSession3.strings[2] = StringDecoder7.C("", (byte)86, 67);
                        LoginSession3.strings[3] = StringDecoder7.A("", (byte)86, 65);
                        LoginSession3.strings[4] = StringDecoder7.C("", (byte)86, 67);
                        LoginSession3.strings[5] = StringDecoder7.C("", (byte)86, 67);
                        continue;
                    }
                    case 1: {
                        LoginSession3.strings[0] = StringDecoder7.F("", (byte)86, 70);
                        LoginSession3.strings[1] = StringDecoder7.B("", (byte)86, 66);
                        LoginSession3.strings[2] = StringDecoder7.F("", (byte)86, 70);
                        LoginSession3.strings[3] = StringDecoder7.E("", (byte)86, 69);
                        LoginSession3.strings[4] = StringDecoder7.E("", (byte)86, 69);
                        LoginSession3.strings[5] = StringDecoder7.F("", (byte)86, 70);
                        continue;
                    }
                    case 2: {
                        LoginSession3.strings[0] = StringDecoder7.B("", (byte)86, 66);
                        continue;
                    }
                    case 4: {
                        LoginSession3.strings[0] = StringDecoder7.F("", (byte)86, 70);
                        continue;
                    }
                }
                continue;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public boolean isActive() {
        return this.backend.storage.getBoolean(activeSite(LoginSession3.activeFlags & LoginSession3.activeMask, LoginSession3.activeKey), LoginSession3.activeFlag != 0);
    }

    @Generated
    public void setMessage(final String message) {
        this.message = message;
    }

    public void clear() {
        this.message = null;
        this.title = null;
        this.backend.storage.remove(resetSite(LoginSession3.resetFlags, LoginSession3.resetKey));
        this.backend.storage.remove(clearSite(LoginSession3.clearFlagA & LoginSession3.clearFlagB, LoginSession3.clearKey));
    }

    @Generated
    public String getTitle() {
        return this.title;
    }

    public void setMuted(final boolean muted) {
        this.backend.storage.setBoolean(muteSite(LoginSession3.muteFlags, LoginSession3.muteKey ^ LoginSession3.muteMask), muted);
    }

    @Generated
    public void setTitle(final String title) {
        this.title = title;
    }

    public boolean isFresh() {
        if (this.title == null && this.message == null) {
            return (LoginSession3.freshFlags & 0x1) != 0x0;
        }
        return (LoginSession3.freshMask & 0x1) != 0x0;
    }

    public void setLocked(final boolean locked) {
        this.backend.storage.setBoolean(lockSite(LoginSession3.lockFlags, LoginSession3.lockKey ^ LoginSession3.lockMask), locked);
    }

    @Generated
    public String getMessage() {
        return this.message;
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }

    private static String visibleSite(final int flags, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(0, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.store(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(flags, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(1, MethodHandles.lookup().findStatic(LoginSession3.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteCache.store(1, null, CallSiteCache.toError(error));
            }
            catch (LinkageError error) {
                linked = CallSiteCache.store(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        final Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    private static String activeSite(final int flags, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(2, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.store(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(flags, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    private static String resetSite(final int flags, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(3, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.store(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(flags, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    private static String clearSite(final int flags, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(4, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.store(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(flags, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    private static String muteSite(final int flags, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(5, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.store(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(flags, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    private static String lockSite(final int flags, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(6, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.store(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(flags, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    private static final class CallSiteCache
    {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<>(7);
        }

        CallSiteCache(final Object value, final LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }

        static CallSiteCache store(final int cell, final Object value, final LinkageError error) {
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object createCallSite(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object createConstant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError toError(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException passThrough(final Throwable t) throws T {
            throw (T)t;
        }
    }
}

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public final class SensitiveLogFilter implements ListenerTable {

    private static final String marker;

    private final ConnectionHandle nameSource;

    private static int searchMarkerInt = Integer.reverse(0);

    private static long searchMarkerLong = Long.reverse(-1401901963688937013L);

    private static int minIndex = -1 >>> 44 | -1 << ~44 + 1;

    private static int markerIntA = Integer.reverse(Integer.MIN_VALUE);

    private static long markerLongA = Long.reverse(-7166509486723171893L);

    private static long keyLongB = Long.reverse(8070450532247928832L);

    private static int minRemainLength = 1024 >>> 234 | 1024 << ~234 + 1;

    private static int split$pattern = (1024 >>> 41 | 1024 << ~41 + 1) & ~0;
    private static int splitIndex = Integer.reverse(-1);

    private static long splitSeed = Long.reverse(-1401901963688937013L);

    private static int minSplitCount = 134217728 >>> 27 | 134217728 << ~27 + 1;

    private static int commandNameIndex = Integer.reverse(0);

    private static int allowFlag = (0 >>> 184 | 0 << ~184 + 1) & ~0;

    private static int cacheSize = Integer.reverse(536870912);
    private static int encryptedTableSize = 16777216 >>> 118 | 16777216 << ~118 + 1;

    private static int markerSeedInt = Integer.reverse(-1073741824);

    private static long markerSeedLong = Long.reverse(-7166509486723171893L);

    private static long markerKeyLong = Long.reverse(8070450532247928832L);

    private static long tableSeed;

    private static String[] decryptCache;
    private static String[] encryptedTable;

    static {
        decryptCache = new String[cacheSize];
        encryptedTable = new String[encryptedTableSize];
        initTables();
        marker = decryptMarkerText(markerSeedInt, markerSeedLong ^ markerKeyLong);
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String dummy, MethodType type) {
        try {
            byte[] data = {97};
            String methodName = new String(data, StandardCharsets.UTF_8);
            MutableCallSite callSite = new MutableCallSite(
                    caller.findStatic(SensitiveLogFilter.class, methodName, MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 110, 68), SensitiveLogFilter.class.getClassLoader()))
                            .asType(type)
            );
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 110, 66) + dummy + StringDecoder7.B("", (byte) 110, 66) + type.toString(), e);
        }
    }

    @Override
    public boolean filter(String threadColor, String message, Object... args) {
        int pos = message.indexOf(decryptSearchMarker(searchMarkerInt, searchMarkerLong));
        if (pos <= minIndex) {
            return allowFlag != 0;
        }
        int start = pos + decryptPrefix(markerIntA, markerLongA ^ keyLongB).length();
        if (message.length() - start <= minRemainLength) {
            return allowFlag != 0;
        }
        String[] pieces = message.substring(start).split(decryptSeparator(split$pattern & splitIndex, splitSeed));
        if (pieces.length <= minSplitCount) {
            return allowFlag != 0;
        }
        String command = pieces[commandNameIndex].toLowerCase(Locale.ENGLISH);
        for (String name : nameSource.getCommandNames()) {
            if (command.equals(name)) {
                return true;
            }
        }
        return allowFlag != 0;
    }

    /**
     * Decrypts and caches a string table entry; bound by its name "a" in bootstrapCallSite.
     */
    private static String a(int id, long key) throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        key ^= 0xeL;
        key ^= 0x364b78a1042c00acL;
        if (decryptCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 101, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[id])), StandardCharsets.UTF_8);
        }
        return decryptCache[id];
    }

    private static void initTables() {
        try {
            tableSeed = -3197654489992605383L;
            long key = tableSeed ^ 0x364b78a1042c00acL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int i = 0; i < rounds; i++) {
                switch (i) {
                    case 0:
                        encryptedTable[0] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedTable[1] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedTable[2] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedTable[3] = StringDecoder7.E("", (byte) 11, 69);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedTable[1] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedTable[2] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedTable[3] = StringDecoder7.A("", (byte) 11, 65);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.B("", (byte) 11, 66);
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.E("", (byte) 11, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lazily linked call sites and bootstrap handle, cached per slot.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        static Object site(MethodHandle bsm, Object... staticArgs) {
            try {
                Object result = bsm.invokeWithArguments(staticArgs);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(staticArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        static Object constant(MethodHandle bsm, Object... staticArgs) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) staticArgs[2]).invoke(bsm.invokeWithArguments(staticArgs));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                result = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(cause.getMessage());
            }
            result.initCause(cause.getCause() == null ? cause : cause.getCause());
            return result;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(SensitiveLogFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(1, null, failure);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static String decryptMarkerText(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType decryptType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String decryptSearchMarker(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPrefix(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSeparator(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
}

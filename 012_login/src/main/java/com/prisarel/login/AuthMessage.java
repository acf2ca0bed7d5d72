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
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Generated;
import lombok.Getter;

@Getter
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class AuthMessage {
    private final String label;
    private final Collection<SessionEntry> entries;

    public boolean matchesWithin(@Nullable Long playerId, int limit) {
        return entries.size() >= limit && !containsId(playerId);
    }

    public boolean hasNoEntries() {
        return entries.isEmpty();
    }

    public boolean containsId(@Nullable Long userId) {
        return userId != null && !hasNoEntries() && entries.stream().anyMatch(entry -> entry.id == userId);
    }

    public boolean hasAtLeast(int limit) {
        return entries.size() >= limit;
    }

    private static int labelIndex;
    private static long labelKey;
    private static int entriesIndex;
    private static long entriesKey;
    private static long entriesKeyMask;
    private static int tailIndex;
    private static int tailIndexMask;
    private static long tailKey;
    private static long keySeed;
    private static int decryptedCount;
    private static int encryptedCount;
    private static String[] decrypted;
    private static String[] encrypted;

    static {
        labelIndex = Integer.reverse(0);
        labelKey = Long.reverse(-5540134225371389319L);
        entriesIndex = Integer.reverse(Integer.MIN_VALUE);
        entriesKey = Long.reverse(3250892247255818873L);
        entriesKeyMask = Long.reverse(-7061644215716937728L);
        tailIndex = Integer.reverse(1073741824);
        tailIndexMask = (-1 >>> 219 | -1 << ~219 + 1) & ~0;
        tailKey = Long.reverse(-5540134225371389319L);
        decryptedCount = (805306368 >>> 252 | 805306368 << ~252 + 1) & ~0;
        encryptedCount = 786432 >>> 146 | 786432 << -146;
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        init();
    }

    // Derives the DES key from the seed and fills the encrypted string table.
    private static void init() {
        try {
            keySeed = -7042359853850904396L;
            long key = keySeed ^ 0xfb8e37c49c69d62dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0: {
                        encrypted[0] = StringDecoder7.B("", (byte) 5, 66);
                        encrypted[1] = StringDecoder7.B("", (byte) 5, 66);
                        encrypted[2] = StringDecoder7.C("", (byte) 5, 67);
                        break;
                    }
                    case 1: {
                        encrypted[0] = StringDecoder7.D("", (byte) 5, 68);
                        encrypted[1] = StringDecoder7.F("", (byte) 5, 70);
                        encrypted[2] = StringDecoder7.F("", (byte) 5, 70);
                        break;
                    }
                    case 2: {
                        encrypted[0] = StringDecoder7.D("", (byte) 5, 68);
                        break;
                    }
                    case 4: {
                        encrypted[0] = StringDecoder7.E("", (byte) 5, 69);
                        break;
                    }
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    @Generated
    public String toString() {
        return labelSite(labelIndex, labelKey) + getLabel() + suffixSite(entriesIndex, entriesKey ^ entriesKeyMask) + getEntries() + tailSite(tailIndex & tailIndexMask, tailKey);
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(caller.findStatic(AuthMessage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 73, 69), AuthMessage.class.getClassLoader())).asType(invokedType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 73, 65) + invokedName + StringDecoder7.E("", (byte) 73, 69) + invokedType.toString(), exception);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches a string table entry.
    private static String a(int id, long magic) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = magic ^ 0x79L ^ 0xfb8e37c49c69d62dL;
        if (decrypted[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 3, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[id])), StandardCharsets.UTF_8);
        }
        return decrypted[id];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    private static String labelSite(int counter, long magic) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                CallSiteCache put = CallSiteCache.keep(0, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
                callSiteCache = put;
            } catch (LinkageError err) {
                callSiteCache = CallSiteCache.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(counter, magic);
        } catch (final Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                CallSiteCache put = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AuthMessage.class, "", bootstrapType()), null);
                callSiteCache = put;
            } catch (ReflectiveOperationException rfe) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(rfe));
            } catch (LinkageError err) {
                callSiteCache = CallSiteCache.keep(1, null, err);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clsArr = new Class<?>[3];
        clsArr[0] = MethodHandles.Lookup.class;
        clsArr[1] = String.class;
        clsArr[2] = MethodType.class;
        return MethodType.methodType(Object.class, clsArr);
    }

    private static MethodType stringType() {
        Class<?>[] clsArr = new Class<?>[2];
        clsArr[0] = int.class;
        clsArr[1] = long.class;
        return MethodType.methodType(String.class, clsArr);
    }

    private static String suffixSite(int counter, long magic) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                CallSiteCache put = CallSiteCache.keep(2, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
                callSiteCache = put;
            } catch (LinkageError err) {
                callSiteCache = CallSiteCache.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(counter, magic);
        } catch (final Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String tailSite(int counter, long magic) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                CallSiteCache put = CallSiteCache.keep(3, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
                callSiteCache = put;
            } catch (LinkageError err) {
                callSiteCache = CallSiteCache.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(counter, magic);
        } catch (final Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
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
            } else {
                return value;
            }
        }

        static Object createSite(MethodHandle bootstrap, Object... args) {
            try {
                Object object = bootstrap.invokeWithArguments(args);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) object;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error err) {
                throw err;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        static LinkageError failure(ReflectiveOperationException fault) {
            if (fault.getCause() instanceof LinkageError) {
                return (LinkageError) fault.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(fault.getMessage());
            if (fault instanceof IllegalAccessException) {
                err = new IllegalAccessError(fault.getMessage());
            }
            if (fault instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(fault.getMessage());
            }
            if (fault instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(fault.getMessage());
            }
            err.initCause((fault.getCause() == null) ? fault : fault.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }

}

/*
 * Stores per-player login flags in the controller's data store, under key strings that are
 * decrypted at run time rather than written as literals. Each flag accessor passes an int index
 * and a long seed, both held in static fields set by the static initializer, to one of six
 * linkCallN methods. Each of those links a CallSite once through bootstrap, whose target is a(int,
 * long), and then invokes it to get the key string. a decrypts an entry of encodedStrings with a
 * DES key derived from the seed and caches the result, so both arrays must exist before any
 * accessor runs. The primary and secondary fields hold session state that isDefault and reset use
 * without touching the store.
 */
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.Setter;

public class LoginSession {

    private static int tableSize;
    private static int enabledMask;
    private static long initVector;
    private static long blockSize;
    @Getter
    @Setter
    String secondary;
    private static int minKeyLength;
    /**
     * The shift of 57 masks to 25 and -57 masks to 7, so this rotates 2^25: 33554432 >>> 25 is 1
     * and 33554432 << 7 overflows to 0, giving presentBase = 1.
     */
    private static int presentBase = 33554432 >>> 57 | 33554432 << ~57 + 1;
    private static int pendingDefault;
    private static long host;
    private static int enabledKey;
    private static int resetKey;
    private static int allowedKey;
    private static int disabledBase;
    private static long delta;
    @Getter
    @Setter
    String primary;
    private static int maxKeyLength;
    private static int enabledBase = Integer.reverse(0);
    private static long hash;
    private static long theta;
    private static int allowedDefault;
    final CommandSender2 controller;
    private static int pendingKey;
    private static long allowedSeed;
    private static String[] encodedStrings;
    private static long gamma;
    private static String[] cache;
    private static int cacheSize;

    static {
        allowedKey = Integer.reverse(0);
        allowedSeed = Long.reverse(-5827335654425644616L);
        allowedDefault = Integer.reverse(0);
        pendingKey = Integer.reverse(-2147483648);
        maxKeyLength = -1 >>> 251 | -1 << ~251 + 1;
        host = Long.reverse(-5827335654425644616L);
        pendingDefault = 0 >>> 14 | 0 << -14;
        enabledKey = 16777216 >>> 119 | 16777216 << ~119 + 1;
        enabledMask = Integer.reverse(-1);
        delta = Long.reverse(-5827335654425644616L);
        minKeyLength = Integer.reverse(-1073741824);
        hash = Long.reverse(3828381946656698808L);
        blockSize = Long.reverse(-7349874591868649472L);
        resetKey = Integer.reverse(536870912);
        theta = Long.reverse(-5827335654425644616L);
        disabledBase = 20 >>> 226 | 20 << -226;
        initVector = Long.reverse(-5827335654425644616L);
        cacheSize = Integer.reverse(1610612736);
        tableSize = Integer.reverse(1610612736);
        // Both tables are sized here and must exist before initStrings writes into encodedStrings
        // and before a(int, long) reads either one by index.
        cache = new String[cacheSize];
        encodedStrings = new String[tableSize];
        initStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand
    private static void initStrings() {
        try {
            gamma = 2129568562432738476L;
            // The derived key is XORed with the same mask constant that a(int, long) applies to
            // its seed.
            long key = gamma ^ 0x8c52d5440897b78fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] encryptedKey = new byte[8];

            // The key bytes are laid out big-endian, highest byte first. For example, a key of
            // 0x0102030405060708 gives the bytes 01 through 08, because each later byte is shifted
            // up to the top and then down by 56.
            encryptedKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                encryptedKey[i] = (byte) (key << i * 8 >>> 56);
            }

            // The IV is eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(encryptedKey)), new IvParameterSpec(new byte[8]));
            int runs = 1;
            for (int run = 0; run < runs; ++run) {
                switch (run) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 51, 65);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 51, 66);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 51, 66);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 51, 67);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 51, 65);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 51, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 51, 68);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 51, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 51, 69);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 51, 65);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 51, 68);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 51, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 51, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 51, 70);
                        break;
                }
            }
        } catch (Throwable ex) {
            // The JVM wraps any non-Error thrown from a static initializer in
            // ExceptionInInitializerError, so a failure here leaves the class unusable.
            throw CallSiteLinkage.rethrow(ex);
        }
    }

    /**
     * The controller must not be null, because every flag accessor dereferences controller.data.
     */
    public LoginSession(CommandSender2 controller) {
        this.controller = controller;
    }

    /**
     * The fallback is false, since allowedDefault is Integer.reverse(0), which is 0.
     */
    public boolean isAllowed() {
        String tag = linkCall0(allowedKey, allowedSeed);
        boolean local = allowedDefault != 0;
        return controller.data.getBoolean(tag, local);
    }

    public void setEnabled(boolean enabled) {
        // The index passed to the decoder is enabledKey masked by enabledMask.
        String tag = linkCall1(enabledKey & enabledMask, delta);
        controller.data.set(tag, enabled);
    }

    /**
     * enabledBase is 0 and presentBase is 1. The result is therefore false when both fields are
     * null and true when either one is set, so after reset it is false.
     */
    public boolean isDefault() {
        if (primary == null && secondary == null) {
            return (enabledBase & 1) != 0;
        } else {
            return (presentBase & 1) != 0;
        }
    }

    public void setPending(boolean pending) {
        // The seed passed to the decoder is blockSize XOR hash, not a single field.
        String tag = linkCall5(minKeyLength, blockSize ^ hash);
        controller.data.set(tag, pending);
    }

    public boolean isPending() {
        String tag = linkCall2(pendingKey & maxKeyLength, host);
        // pendingDefault rotates 0, which stays 0, so a missing entry reads as false.
        boolean local = pendingDefault != 0;
        return controller.data.getBoolean(tag, local);
    }

    /**
     * Both fields are cleared first, so isDefault returns false afterward. Two stored entries are
     * then removed under separately decoded keys.
     */
    public void reset() {
        secondary = null;
        primary = null;
        controller.data.remove(linkCall3(resetKey, theta));
        controller.data.remove(linkCall4(disabledBase, initVector));
    }

    // Bootstrap that binds every call site to the string decoder a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The handle for a(int, long) is found by its one-character name and a decoded
            // descriptor. asType then adapts it to the call-site type, so the later invokeExact
            // with (int, long)String matches it exactly.
            return new MutableCallSite(lookup.findStatic(LoginSession.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                    StringDecoder7.B("", (byte) 124, 66), LoginSession.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // The message includes the requested name and type, and the original exception is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 124, 68) + name +
                    StringDecoder7.C("", (byte) 124, 67) + type.toString(), ex);
        }
    }

    private static String a(int n, long hash) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is masked before it is used as key material, so callers pass the masked form
        // and this step unmasks it.
        hash ^= 0x59L ^ 0x8c52d5440897b78fL;
        // On a cache hit the method returns without any crypto, so each index is decrypted at most
        // once while the cached value is kept.
        if (cache[n] != null) {
            return cache[n];
        } else {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 114, 68));
            }

            byte[] encryptedKey = new byte[8];
            // This uses the same big-endian byte layout as initStrings.
            encryptedKey[0] = (byte) (hash >>> 56);
            for (int i = 1; i < 8; ++i) {
                encryptedKey[i] = (byte) (hash << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(encryptedKey)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8, then stored and
            // returned. An index outside the tables throws ArrayIndexOutOfBoundsException.
            return cache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n])), StandardCharsets.UTF_8);
        }
    }

    /**
     * This link uses slot 0 of cachedLinks. On the first call it links through bootstrap and
     * stores the CallSite. A LinkageError is stored instead, so every later call rethrows the same
     * error from get().
     */
    private static String linkCall0(int key, long altKey) {
        CallSiteLinkage cs;
        if ((cs = CallSiteLinkage.cachedLinks.get(0)) == null) {
            try {
                cs = CallSiteLinkage.linkStore(0, CallSiteLinkage.linkDynamic(linkerMethodHandle(), MethodHandles.lookup(), "", linkSiteType()), null);
            } catch (LinkageError er) {
                cs = CallSiteLinkage.linkStore(0, null, er);
            }
        }

        CallSite site = (CallSite) cs.get();
        try {
            // invokeExact needs the call's static type to be exactly (int, long)String, which the
            // String cast and the primitive arguments supply.
            return (String) site.getTarget().invokeExact(key, altKey);
        } catch (Throwable th) {
            throw CallSiteLinkage.rethrow(th);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle, and all six linkCallN methods share it. Reflective
     * lookup failures are stored as the matching LinkageError.
     */
    private static MethodHandle linkerMethodHandle() {
        CallSiteLinkage mh;
        if ((mh = CallSiteLinkage.cachedLinks.get(1)) == null) {
            try {
                mh = CallSiteLinkage.linkStore(1, MethodHandles.lookup().findStatic(LoginSession.class, "", linkType()), null);
            } catch (ReflectiveOperationException er) {
                mh = CallSiteLinkage.linkStore(1, null, CallSiteLinkage.convertCheckedException(er));
            } catch (LinkageError er) {
                mh = CallSiteLinkage.linkStore(1, null, er);
            }
        }
        return (MethodHandle) mh.get();
    }

    /**
     * This type must match bootstrap's signature of (Lookup, String, MethodType) returning Object.
     */
    private static MethodType linkType() {
        return MethodType.methodType(Object.class, Arrays.asList(MethodHandles.Lookup.class,
                String.class, MethodType.class));
    }

    /**
     * This type must equal a(int, long)'s type after asType, because linkDynamic compares the
     * target type to it.
     */
    private static MethodType linkSiteType() {
        return MethodType.methodType(String.class, Arrays.asList(int.class, long.class));
    }

    /**
     * This works like linkCall0 but uses slot 2; setEnabled uses it.
     */
    private static String linkCall1(int key, long altKey) {
        CallSiteLinkage cs;
        if ((cs = CallSiteLinkage.cachedLinks.get(2)) == null) {
            try {
                cs = CallSiteLinkage.linkStore(2, CallSiteLinkage.linkDynamic(linkerMethodHandle(), MethodHandles.lookup(), "", linkSiteType()), null);
            } catch (LinkageError er) {
                cs = CallSiteLinkage.linkStore(2, null, er);
            }
        }

        CallSite site = (CallSite) cs.get();
        try {
            return (String) site.getTarget().invokeExact(key, altKey);
        } catch (Throwable th) {
            throw CallSiteLinkage.rethrow(th);
        }
    }

    /**
     * This works like linkCall0 but uses slot 3; isPending uses it.
     */
    private static String linkCall2(int key, long altKey) {
        CallSiteLinkage cs;
        if ((cs = CallSiteLinkage.cachedLinks.get(3)) == null) {
            try {
                cs = CallSiteLinkage.linkStore(3, CallSiteLinkage.linkDynamic(linkerMethodHandle(), MethodHandles.lookup(), "", linkSiteType()), null);
            } catch (LinkageError er) {
                cs = CallSiteLinkage.linkStore(3, null, er);
            }
        }

        CallSite site = (CallSite) cs.get();
        try {
            return (String) site.getTarget().invokeExact(key, altKey);
        } catch (Throwable th) {
            throw CallSiteLinkage.rethrow(th);
        }
    }

    /**
     * This works like linkCall0 but uses slot 4; reset uses it for its first removal.
     */
    private static String linkCall3(int key, long altKey) {
        CallSiteLinkage cs;
        if ((cs = CallSiteLinkage.cachedLinks.get(4)) == null) {
            try {
                cs = CallSiteLinkage.linkStore(4, CallSiteLinkage.linkDynamic(linkerMethodHandle(), MethodHandles.lookup(), "", linkSiteType()), null);
            } catch (LinkageError er) {
                cs = CallSiteLinkage.linkStore(4, null, er);
            }
        }

        CallSite site = (CallSite) cs.get();
        try {
            return (String) site.getTarget().invokeExact(key, altKey);
        } catch (Throwable th) {
            throw CallSiteLinkage.rethrow(th);
        }
    }

    /**
     * This works like linkCall0 but uses slot 5; reset uses it for its second removal.
     */
    private static String linkCall4(int key, long altKey) {
        CallSiteLinkage cs;
        if ((cs = CallSiteLinkage.cachedLinks.get(5)) == null) {
            try {
                cs = CallSiteLinkage.linkStore(5, CallSiteLinkage.linkDynamic(linkerMethodHandle(), MethodHandles.lookup(), "", linkSiteType()), null);
            } catch (LinkageError er) {
                cs = CallSiteLinkage.linkStore(5, null, er);
            }
        }

        CallSite site = (CallSite) cs.get();
        try {
            return (String) site.getTarget().invokeExact(key, altKey);
        } catch (Throwable th) {
            throw CallSiteLinkage.rethrow(th);
        }
    }

    /**
     * This works like linkCall0 but uses slot 6; setPending uses it.
     */
    private static String linkCall5(int key, long altKey) {
        CallSiteLinkage cs;
        if ((cs = CallSiteLinkage.cachedLinks.get(6)) == null) {
            try {
                cs = CallSiteLinkage.linkStore(6, CallSiteLinkage.linkDynamic(linkerMethodHandle(), MethodHandles.lookup(), "", linkSiteType()), null);
            } catch (LinkageError er) {
                cs = CallSiteLinkage.linkStore(6, null, er);
            }
        }

        CallSite site = (CallSite) cs.get();
        try {
            return (String) site.getTarget().invokeExact(key, altKey);
        } catch (Throwable th) {
            throw CallSiteLinkage.rethrow(th);
        }
    }

    /**
     * Each instance holds either a linked value or the LinkageError raised while linking. Of the
     * seven slots, slot 1 holds the bootstrap handle and slots 0 and 2 to 6 hold the six call
     * sites.
     */
    private static final class CallSiteLinkage {

        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cachedLinks = new AtomicReferenceArray<>(7);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage linkStore(int index, Object link, LinkageError error) {
            // compareAndSet installs a value only into an empty slot, and the re-read returns
            // whatever was installed first. Racing threads therefore all return the same entry.
            cachedLinks.compareAndSet(index, null, new CallSiteLinkage(link, error));
            return cachedLinks.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args is (lookup, name, type), so args[2] is the requested MethodType. Errors pass
         * through unchanged, and any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object linkDynamic(MethodHandle bootstrap, Object... args) {
            try {
                Object cs = bootstrap.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) cs).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return cs;
            } catch (Error er) {
                throw er;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error er) {
                throw er;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * A LinkageError cause is returned directly. Otherwise the exception type picks the error,
         * for example NoSuchMethodException becomes NoSuchMethodError, and the cause is set to the
         * original or its own cause.
         */
        static LinkageError convertCheckedException(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError er = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) er = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) er = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) er = new NoSuchFieldError(e.getMessage());
            er.initCause(e.getCause() == null ? e : e.getCause());
            return er;
        }

        /**
         * The cast to T is erased, so th is thrown unchanged while the compiler treats it as
         * unchecked. The return type lets callers write throw rethrow(th).
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
            throw (T) th;
        }
    }
}

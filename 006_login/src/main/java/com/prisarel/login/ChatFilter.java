/*
 * Decides whether a logged message is one of a configured set of commands: filter checks the
 * argument count and a marker text in the message, rebuilds the command word from the second
 * argument, and matches it against the commands of the LoginCommandFilter it was built with. The
 * marker and split texts are not literals; each comes from a small method that links a
 * MutableCallSite once, targeting the static decoder a, which DES-decrypts a Base64 entry from
 * encodedStrings and caches it in decodedStrings. The static initializer must keep its order:
 * numbers and keys first, then the arrays, then initEncodedStrings fills the table, and only then
 * can prefix be decoded. SiteHandler keeps each linked call site, or its linkage error, in a
 * shared four-slot array.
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
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The only per-instance state is config; all decoding state is static and shared by every
 * instance.
 */
public final class ChatFilter implements LogFilter {

    private final LoginCommandFilter config;

    ChatFilter(LoginCommandFilter config) {
        this.config = config;
    }

    @Override
    public boolean filter(String s, String message, Object... objects) {
        // With the static values, expectedArgCount is 2 and lowMask & bitMask is 0 & -1 = 0, so
        // the marker is decoded entry 0. Any other argument count skips straight to the default
        // result.
        if (objects.length == expectedArgCount && message.contains(containsKeySite(lowMask & bitMask, containsKey))) {
            // argIndex is 1 and splitIndex is 0, so the prefixCode character is prepended to the
            // second argument, the result is split on decoded entry 1 (splitMask & splitMaskHigh =
            // 1 & -1 = 1), and the first piece is kept. split reads entry 1 as a regular
            // expression, and Locale.ENGLISH keeps lower-casing the same under any default locale.
            String command = ((char) prefixCode + (String) objects[argIndex])
                    .split(stringSite(splitMask & splitMaskHigh, splitKey)
                    )[splitIndex]
                    .toLowerCase(Locale.ENGLISH);
            // True only when the lowered word equals a configured command exactly.
            return config.getCommands().stream().anyMatch(command::equals);
        }
        // defaultResult is 0, so a message that fails the shape test yields false.
        return defaultResult != 0;
    }

    /**
     * Decoded entry 2 (siteArg is 2), assigned last in the static initializer.
     */
    private static final String prefix;
    private static int expectedArgCount;
    /**
     * splitKey, stringKey and containsKey all come from the same Long.reverse, so every entry is
     * decoded from one seed.
     */
    private static long splitKey;
    private static long stringKey;
    private static int siteArg;
    private static int splitMaskHigh;
    private static int splitMask;
    private static int cacheSize;
    private static int tableSize;
    /**
     * Cache indexed by entry id; a null slot means the entry is not decoded yet.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int splitIndex;
    private static int argIndex;
    private static long containsKey;
    private static int prefixCode;
    private static int bitMask;
    private static int lowMask;
    private static int defaultResult;
    private static long cipherSeed;

    static {
        // Integer.reverse mirrors the bit order, so MIN_VALUE, with only the top bit set, becomes
        // 1.
        splitMask = Integer.reverse(Integer.MIN_VALUE);

        // Java masks shift counts to five bits, so this pair is a rotate: 101 & 31 = 5 and -101 &
        // 31 = 27, and rotating -1 leaves -1.
        splitMaskHigh = -1 >>> 101 | -1 << -101;

        bitMask = Integer.reverse(-1);

        // Rotating right by 11 (107 & 31) turns 6144, which is 3 << 11, into 3; the left half
        // shifts by 21 and overflows to 0.
        tableSize = 6144 >>> 107 | 6144 << -107;

        containsKey = Long.reverse(-5296405403351453928L);

        stringKey = Long.reverse(-5296405403351453928L);

        defaultResult = 0 >>> 106 | 0 << -106;

        // -1073741824 has only the top two bits set, so its reverse is 3, the same as tableSize:
        // one slot per entry.
        cacheSize = Integer.reverse(-1073741824);

        siteArg = Integer.reverse(1073741824);

        splitIndex = Integer.reverse(0);

        splitKey = Long.reverse(-5296405403351453928L);

        lowMask = 0 >>> 185 | 0 << -185;

        argIndex = Integer.reverse(Integer.MIN_VALUE);

        prefixCode = Integer.reverse(-201326592);

        expectedArgCount = Integer.reverse(1073741824);

        decodedStrings = new String[cacheSize];

        encodedStrings = new String[tableSize];

        // The table must be filled before any decoding, which is why prefix is computed after this
        // call.
        initEncodedStrings();

        prefix = prefixSite(siteArg, stringKey);
    }

    private static void initEncodedStrings() {
        try {
            cipherSeed = 1799015733200879227L;
            long key = cipherSeed ^ 0x4ffe7ab84afbd9bbL;

            byte[] keyBytes = new byte[8];

            // Key bytes are taken most significant first: byte 0 is the top eight bits, and for
            // each later i, shifting left by 8*i then right by 56 isolates the next byte.
            keyBytes[0] = (byte) (int) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            Cipher decryptCipher = Cipher.getInstance((new String(new byte[]{}, StandardCharsets.UTF_8)));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            decryptCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The bound l is 1, so only case 0 runs and the three slots get their case 0 values.
            for (int i = 0, l = 1; i < l; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 35, 69);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 35, 69);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 35, 66);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 35, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 35, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 35, 67);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 35, 66);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 35, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure leaves the method as is, checked or not, and so stops the class from
            // initializing.
            throw rethrowUnchecked(throwable);
        }
    }


    /**
     * The unchecked cast to T lets a checked throwable escape without a throws clause; the
     * RuntimeException return type only lets callers write throw before the call, and nothing is
     * ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }


    /**
     * Decodes an encrypted string
     *
     * @param id   string id
     * @param seed start seed
     * @return decoded string
     */
    private static String a(int id, long seed) throws
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {

        // The caller's seed is mixed with two fixed constants, so the DES key never equals the
        // value passed in.
        seed = seed ^ 0x16L ^ 0x4ffe7ab84afbd9bbL;

        // Each id is decrypted at most once per empty slot; later calls return the cached text.
        if (decodedStrings[id] == null) {
            Cipher decryptCipher;

            SecretKeyFactory secretKeyFactory;

            try {
                decryptCipher = Cipher.getInstance((new String(new byte[]{}, StandardCharsets.UTF_8)));
                secretKeyFactory = SecretKeyFactory.getInstance((new String(new byte[]{}, StandardCharsets.UTF_8)));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 15, 69));
            }

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (int) (seed >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }

            decryptCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded first, then decrypted, and the plain bytes are
            // read as UTF-8.
            decodedStrings[id] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }


    /**
     * All three site methods share one pattern with their own slot: link once, cache the call site
     * or the LinkageError, then call the target with exact (int, long) arguments so invokeExact
     * matches siteType.
     */
    private static String prefixSite(int arg0, long arg1) {
        SiteHandler linked = SiteHandler.cells.get(0);
        if (linked == null) {
            try {
                // If two threads link at once, keep stores only the first result and both go on
                // with it.
                linked = SiteHandler.keep(0, SiteHandler.site(getBootstrap(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A failed link is cached too, so later calls rethrow the same error and never
                // retry.
                linked = SiteHandler.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw SiteHandler.pass(thrown);
        }
    }

    /**
     * Slot 2, used for the message marker in filter.
     */
    private static String containsKeySite(int arg0, long arg1) {
        SiteHandler linked = SiteHandler.cells.get(2);
        if (linked == null) {
            try {
                linked = SiteHandler.keep(2, SiteHandler.site(getBootstrap(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteHandler.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw SiteHandler.pass(thrown);
        }
    }

    /**
     * Slot 3, used for the split pattern in filter.
     */
    private static String stringSite(int arg0, long arg1) {
        SiteHandler linked = SiteHandler.cells.get(3);
        if (linked == null) {
            try {
                linked = SiteHandler.keep(3, SiteHandler.site(getBootstrap(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteHandler.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw SiteHandler.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the bootstrap MethodHandle shared by all three sites.
     */
    private static MethodHandle getBootstrap() {
        SiteHandler linked = SiteHandler.cells.get(1);
        if (linked == null) {
            try {
                linked = SiteHandler.keep(1,
                        MethodHandles.lookup().findStatic(ChatFilter.class, "", bootBootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become the matching LinkageError so they fit the cached
                // error field.
                linked = SiteHandler.keep(1, null, SiteHandler.failure(error));
            } catch (LinkageError error) {
                linked = SiteHandler.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootBootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * Finds the static method a with a descriptor decoded at run time, adapts it with asType to
     * the requested (int, long)String type, and wraps it in a MutableCallSite, so each site ends
     * up calling a(id, seed).
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        MutableCallSite cs;
        try {
            MethodHandle impl = caller.findStatic(ChatFilter.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 9, 66), ChatFilter.class.getClassLoader()));
            MethodHandle mh = impl.asType(type);
            cs = new MutableCallSite(mh);
        } catch (Exception e) {
            // A lookup or adaptation failure becomes a RuntimeException that names the site and
            // its type.
            throw new RuntimeException(StringDecoder7.A("", (byte) 9, 65) + name + StringDecoder7.E("", (byte) 9, 69) + type.toString(), e);
        }
        return cs;
    }

    /**
     * Lazily linked call-site cell; caches either the linked value or the linkage error.
     */
    private static final class SiteHandler {
        /**
         * Slots: 0 prefix site, 1 bootstrap handle, 2 marker site, 3 split site.
         */
        static final AtomicReferenceArray<SiteHandler> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        SiteHandler(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static SiteHandler keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null keeps the first handler stored; later calls leave it and
            // return whatever occupies the slot.
            cells.compareAndSet(cell, null, new SiteHandler(value, error));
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
                // The arguments are lookup, name and type in that order, so arguments[2] is the
                // requested MethodType.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target must match the requested type exactly, or the site is rejected.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the checks run in
         * order and the last match wins, defaulting to IncompatibleClassChangeError; the cause is
         * the original cause, or the exception itself when it has none.
         */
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

        /**
         * Same unchecked-cast rethrow as rethrowUnchecked, used by the site methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}

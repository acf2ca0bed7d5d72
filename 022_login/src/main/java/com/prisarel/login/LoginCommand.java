/*
 * Sets a new password on a named account. execute checks the argument count, looks up the account,
 * rejects locked accounts and passwords outside the configured length bounds, and then calls the
 * account manager's changePassword while holding the account's lock. It then reports the result
 * and the elapsed time. The fixed texts it sends and logs come from stringSite methods: each links
 * a call site once through CallSiteCache and the bootstrap c, and c points the site at a(int,
 * long), which decrypts one entry of the encoded table and caches it. The static block must fill
 * that table before any stringSite call, including the two made by the constructor.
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
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state is static and shared by every instance: the link cells, the decoded-string cache and
 * the paired index and key fields are set once, when the class loads.
 */
public class LoginCommand extends AbstractCommand2 {

    /**
     * Links cell 0 on first use, then calls its target with (x, y). Each of the thirteen
     * stringSite methods follows this pattern with its own cell, 0 or 2 to 13, which leaves cell 1
     * for the bootstrap handle.
     */
    private static String stringSite0(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        // If two threads both see null, both may link, but keep installs only the first result and
        // both go on with that one.
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored in the cell, so every later call rethrows the same
                // error instead of trying to link again.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call shape (int, long) returning String exactly, and the
            // String cast is part of that shape; changing the cast or an argument type raises
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it; the
            // throw keyword only satisfies the compiler, since pass never returns.
            throw CallSiteCache.pass(thrown);
        }
    }

    // Resolves the bootstrap method c(Lookup, String, MethodType) once and caches it.
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // failure turns the reflective exception into the matching LinkageError, so a cell
                // only ever stores LinkageErrors, which get() can throw without a checked
                // declaration.
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(1, null, e);
            }
        }
        // Throws the stored error if resolving the handle failed earlier.
        return (MethodHandle) cached.get();
    }

    /**
     * Must match the parameter list of c exactly, because findStatic matches methods by full type,
     * including the Object return.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
            Object.class,
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
        );
    }

    /**
     * site() checks the linked target against this type, and the invokeExact calls in the
     * stringSite methods depend on it.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same linking pattern using cell 2; the constructor calls it.
     */
    private static String stringSite1(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 3; it gives the text placed before the lowercased command name in the usage message.
     */
    private static String stringSite2(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4; it gives the text placed after the command name in the usage message.
     */
    private static String stringSite3(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 5; it gives the text placed before the account name in the first success message.
     */
    private static String stringSite4(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 6; it gives the text placed after the account name in that message.
     */
    private static String stringSite5(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 7; it gives the whole second success message.
     */
    private static String stringSite6(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 8; it gives the text placed before the elapsed time.
     */
    private static String stringSite7(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9; it gives the text placed after the elapsed time.
     */
    private static String stringSite8(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 10; it begins the log line.
     */
    private static String stringSite9(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 11; it gives the log text placed between the account name and its identifier.
     */
    private static String stringSite10(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 12; it gives the log text placed between the identifier and the sender's name.
     */
    private static String stringSite11(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 13; it ends the log line.
     */
    private static String stringSite12(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that linking raised; get() throws the error
     * when one is set and otherwise returns the value.
     */
    private static final class CallSiteCache {

        /**
         * Has fourteen slots: slot 1 for the bootstrap handle, and slots 0 and 2 to 13 for the
         * thirteen string sites. The atomic array gives each slot compare-and-set and makes its
         * contents visible across threads.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells =
            new java.util.concurrent.atomic.AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * Installs the entry only while the slot is empty, then returns whatever the slot holds. A
         * thread that loses a race drops its own result and uses the winner's, even if the winner
         * stored an error.
         */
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

        /**
         * Runs the bootstrap with (lookup, name, type), then checks that the result is a CallSite
         * whose target type equals the requested type in args[2].
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Does the same for a bootstrap that returns a plain value. The bootstrap needs at least
         * two parameters with Lookup first, and its result goes through an identity handle for the
         * class in args[2], which casts the result to that class or fails.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError for the same problem; a cause that already
         * is a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            // Later checks override earlier ones, so an exception of none of the three kinds stays
            // an IncompatibleClassChangeError.
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            // The original cause is kept for stack traces, or the exception itself when it has no
            // cause.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Each index field is written as a pair of shifts. Java keeps only the low five bits of an int
     * shift distance, so a right shift by n combined with a left shift by -n rotates the value by
     * n bits; 0 rotated stays 0.
     */
    private static int site0Index = (0 >>> 84 | 0 << ~84 + 1) & ~0;

    /**
     * Rotating -1 by any distance gives -1, so the mask leaves site0Index at 0, and the
     * constructor's first string is encoded[0].
     */
    private static int site0IndexMask = (-1 >>> 247 | -1 << ~247 + 1) & ~0;

    private static long site0Key = Long.reverse(-2182119164975154431L);

    private static int site1Index = 262144 >>> 50 | 262144 << -50;

    private static long site1Key = Long.reverse(-6649689995326686463L);

    private static long site1KeyXor = Long.reverse(4755801206503243776L);

    /**
     * Integer.reverse(0) is 0, so firstFlag and secondFlag both compare false when passed to the
     * superclass constructor.
     */
    private static int firstFlag = Integer.reverse(0);

    private static int secondFlag = Integer.reverse(0);

    /**
     * This is 0, so the alias array passed to the superclass constructor is empty.
     */
    private static int aliasCount = Integer.reverse(0);

    /**
     * Integer.reverse moves the top two set bits of -1073741824 to the bottom, which gives 3, so
     * execute accepts exactly three arguments.
     */
    private static int expectedArgs = Integer.reverse(-1073741824);

    /**
     * 262144 is 2 to the 18th. A distance of 114 shifts by 18 and -114 shifts by 14, so the right
     * shift gives 1 and the left shift overflows to 0: the usage arguments have one slot.
     */
    private static int usageArgCount = 262144 >>> 114 | 262144 << -114;

    private static int usageArgIndex = Integer.reverse(0);

    private static int site2Index = (64 >>> 69 | 64 << ~69 + 1) & ~0;

    private static long site2Key = Long.reverse(-6649689995326686463L);

    private static long site2KeyXor = Long.reverse(4755801206503243776L);

    private static int site3Index = (402653184 >>> 91 | 402653184 << -91) & ~0;

    private static long site3Key = Long.reverse(-6649689995326686463L);

    private static long site3KeyXor = Long.reverse(4755801206503243776L);

    /**
     * Distances 22 and 10 turn 2 to the 22nd into 1, so the account name is args[1].
     */
    private static int targetArgIndex = 4194304 >>> 86 | 4194304 << ~86 + 1;

    /**
     * The messages that take no placeholders get zero-length argument arrays.
     */
    private static int notFoundArgCount = (0 >>> 224 | 0 << ~224 + 1) & ~0;

    /**
     * Distances 15 and 17 turn 32768 into 1, so the locked message gets a single argument, the
     * account name, at lockedArgIndex 0.
     */
    private static int lockedArgCount = 32768 >>> 239 | 32768 << -239;

    private static int lockedArgIndex = Integer.reverse(0);

    /**
     * Integer.reverse(1073741824) is 2, so the new password is args[2]; with expectedArgs at 3,
     * the indexes 0 to 2 are all in range.
     */
    private static int passwordArgIndex = Integer.reverse(1073741824);

    private static int tooShortArgCount = 0 >>> 74 | 0 << ~74 + 1;

    private static int tooLongArgCount = (0 >>> 221 | 0 << ~221 + 1) & ~0;

    private static int failedArgCount = Integer.reverse(0);

    private static int site4Index = 4194304 >>> 20 | 4194304 << -20;

    private static long site4Key = Long.reverse(-6649689995326686463L);

    private static long site4KeyXor = Long.reverse(4755801206503243776L);

    private static int site5Index = Integer.reverse(-1610612736);

    private static int site5IndexMask = Integer.reverse(-1);

    private static long site5Key = Long.reverse(-2182119164975154431L);

    private static int site6Index = Integer.reverse(1610612736);

    private static long site6Key = Long.reverse(-2182119164975154431L);

    private static int site7Index = (7340032 >>> 212 | 7340032 << -212) & ~0;

    private static long site7Key = Long.reverse(-6649689995326686463L);

    private static long site7KeyXor = Long.reverse(4755801206503243776L);

    /**
     * This reverses to 2 as well and is passed as the second argument of formatElapsed.
     */
    private static int elapsedPrecision = Integer.reverse(1073741824);

    private static int site8Index = 512 >>> 6 | 512 << ~6 + 1;

    private static long site8Key = Long.reverse(-2182119164975154431L);

    private static int site9Index = Integer.reverse(-1879048192);

    private static long site9Key = Long.reverse(-2182119164975154431L);

    private static int site10Index = 20480 >>> 43 | 20480 << -43;

    private static long site10Key = Long.reverse(-6649689995326686463L);

    private static long site10KeyXor = Long.reverse(4755801206503243776L);

    private static int site11Index = Integer.reverse(-805306368);

    private static long site11Key = Long.reverse(-6649689995326686463L);

    private static long site11KeyXor = Long.reverse(4755801206503243776L);

    private static int site12Index = (201326592 >>> 216 | 201326592 << -216) & ~0;

    private static long site12Key = Long.reverse(-6649689995326686463L);

    private static long site12KeyXor = Long.reverse(4755801206503243776L);

    /**
     * Reversing -1342177280 gives 13, one cache slot for each encoded entry, indexes 0 to 12.
     */
    private static int decodedCount = Integer.reverse(-1342177280);

    private static int encodedCount = Integer.reverse(-1342177280);

    /**
     * Static initializers run in textual order, so both arrays are created after their counts and
     * before the static block calls initTable.
     */
    private static String[] decodedCache = new String[decodedCount];

    private static String[] encoded = new String[encodedCount];

    private static long seed;

    // Decrypts the encoded string at the given index with DES and caches the result.
    private static String a(int index, long key) throws
        InvalidAlgorithmParameterException,
        InvalidKeyException,
        InvalidKeySpecException,
        BadPaddingException,
        IllegalBlockSizeException {
        // The cipher key is the argument XORed with two fixed constants; each call site supplies
        // its own key, which is why the index and key fields come in pairs.
        key ^= 0x42L;
        key ^= 0xc49822680348ac00L;
        // A slot is decrypted only on its first request. Later calls return the cached String, so
        // the key is used only the first time each index is asked for.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to get either the cipher or the key factory is reported as an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.E("", (byte) 102, 69));
            }
            // The key bytes are the long in big-endian order. Byte j is moved to the top by the
            // left shift and then down to the low byte; for 0x0102030405060708 the bytes are 01
            // through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for(int j = 1; j < 8; j++){
                keyBytes[j] = (byte) (key << 8 * j >>> 56);
            }
            // DESKeySpec takes the first eight bytes of keyBytes as the key.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text: decoding it gives the cipher bytes, and the
            // plaintext is read as UTF-8. A null entry would fail here, so initTable must have
            // filled the slot.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    // Fills the table of encoded strings read by a(int, long).
    private static void initTable() {
        try {
            // The seed is XORed with the same constant as in a(int, long), and the result is split
            // into key bytes the same way.
            seed = -9160699519930602043L;
            long key = seed ^ 0xc49822680348ac00L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory =
                SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for(int j = 1; j < 8; j++){
                keyBytes[j] = (byte) (key << 8 * j >>> 56);
            }
            cipher.init(
                Cipher.DECRYPT_MODE,
                keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8])
            );
            // With e fixed at 1 the loop runs once, with i equal to 0, so the case 0 branch fills
            // all 13 slots.
            for (int i = 0, e = 1; i < e; i++) {
                switch (i) {
                    case 0:
                        encoded[0] = StringDecoder7.B("", (byte) 17, 66);
                        encoded[1] = StringDecoder7.F("", (byte) 17, 70);
                        encoded[2] = StringDecoder7.C("", (byte) 17, 67);
                        encoded[3] = StringDecoder7.D("", (byte) 17, 68);
                        encoded[4] = StringDecoder7.D("", (byte) 17, 68);
                        encoded[5] = StringDecoder7.E("", (byte) 17, 69);
                        encoded[6] = StringDecoder7.C("", (byte) 17, 67);
                        encoded[7] = StringDecoder7.E("", (byte) 17, 69);
                        encoded[8] = StringDecoder7.C("", (byte) 17, 67);
                        encoded[9] = StringDecoder7.B("", (byte) 17, 66);
                        encoded[10] = StringDecoder7.E("", (byte) 17, 69);
                        encoded[11] = StringDecoder7.F("", (byte) 17, 70);
                        encoded[12] = StringDecoder7.E("", (byte) 17, 69);

                        break;

                    case 1:
                        encoded[0] = StringDecoder7.E("", (byte) 17, 69);
                        encoded[1] = StringDecoder7.D("", (byte) 17, 68);
                        encoded[2] = StringDecoder7.F("", (byte) 17, 70);
                        encoded[3] = StringDecoder7.B("", (byte) 17, 66);
                        encoded[4] = StringDecoder7.B("", (byte) 17, 66);
                        encoded[5] = StringDecoder7.D("", (byte) 17, 68);
                        encoded[6] = StringDecoder7.F("", (byte) 17, 70);
                        encoded[7] = StringDecoder7.B("", (byte) 17, 66);
                        encoded[8] = StringDecoder7.E("", (byte) 17, 69);
                        encoded[9] = StringDecoder7.E("", (byte) 17, 69);
                        encoded[10] = StringDecoder7.A("", (byte) 17, 65);
                        encoded[11] = StringDecoder7.B("", (byte) 17, 66);
                        encoded[12] = StringDecoder7.A("", (byte) 17, 65);

                        break;

                    case 2:
                        encoded[0] = StringDecoder7.D("", (byte) 17, 68);

                        break;

                    case 4:
                        encoded[0] = StringDecoder7.E("", (byte) 17, 69);

                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure, including the checked cryptographic ones, leaves the static initializer
            // unwrapped. The JVM reports a non-Error as ExceptionInInitializerError, and the class
            // cannot be used after that.
            throw rethrow(throwable);
        }
    }

    // Bootstrap for the string call sites: binds them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds the static method, lets asType adapt it to the requested type, and returns it in a
        // MutableCallSite; site() then checks that the adapted type equals the call site type.
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 58, 69),
                            LoginCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // A failed lookup is wrapped with the requested name and type in the message, to help
            // tell sites apart.
            throw new RuntimeException(StringDecoder7.B("", (byte) 58, 66) + name
                    + StringDecoder7.D("", (byte) 58, 68)
                    + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Does the same unchecked rethrow as CallSiteCache.pass; initTable uses it.
        throw (T) thrown;
    }

    static {
        // Runs when the class is initialized, before any constructor or static method is used, so
        // encoded is filled before the first string is requested.
        initTable();
    }

    public LoginCommand(CallSiteStrings plugin) {
        // Both strings are resolved during construction. Building the first LoginCommand therefore
        // links cells 0, 1 and 2 and decrypts table entries 0 and 1.
        super(
            plugin,
            stringSite0(site0Index & site0IndexMask, site0Key),
            stringSite1(site1Index, site1Key ^ site1KeyXor),
            firstFlag != 0,
            secondFlag != 0,
            new String[aliasCount]
        );
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // A wrong argument count only sends usage text; the stopwatch and lookups below never run.
        if (args.length != expectedArgs) {
            Object[] usageArgs = new Object[usageArgCount];
            usageArgs[usageArgIndex] = stringSite2(site2Index, site2Key ^ site2KeyXor) +
                getName().toLowerCase(Locale.ENGLISH) +
                stringSite3(site3Index, site3Key ^ site3KeyXor);
            LoginMessages.send(
                sender,
                MessageKeys.USAGE,
                usageArgs
            );
            return;
        }

        // Started after the argument check, so the reported time covers the lookup, the checks and
        // the password change.
        Stopwatch stopwatch = new Stopwatch();
        AuthBridge authBridge = ServiceLocator.getAccountManager().getAccount(args[targetArgIndex]);
        // For an unknown account it sends the not-registered message, then a FAILURE state, and
        // returns.
        if (authBridge == null) {
            LoginMessages.send(sender, MessageKeys.NOT_REGISTERED, new Object[notFoundArgCount]);
            LoginMessages.sendState(sender, AuthState2.FAILURE);
            return;
        }
        // A locked account is rejected before its password is checked or changed.
        if (authBridge.isLocked()) {
            Object[] lockedArgs = new Object[lockedArgCount];
            lockedArgs[lockedArgIndex] = authBridge.getName();
            LoginMessages.send(sender, MessageKeys.ACCOUNT_LOCKED, lockedArgs);
            LoginMessages.sendState(sender, AuthState2.FAILURE);
            return;
        }

        String newPassword = args[passwordArgIndex];
        // Both bounds are inclusive: if the minimum were 6, a five-character password would be
        // rejected and a six-character one accepted.
        if (newPassword.length() < BuildFlags.MIN_PASSWORD_LENGTH.getInt()) {
            LoginMessages.send(sender, MessageKeys.PASSWORD_TOO_SHORT, new Object[tooShortArgCount]);
            LoginMessages.sendState(sender, AuthState2.FAILURE);
            return;
        }
        if (newPassword.length() > BuildFlags.MAX_PASSWORD_LENGTH.getInt()) {
            LoginMessages.send(sender, MessageKeys.PASSWORD_TOO_LONG, new Object[tooLongArgCount]);
            LoginMessages.sendState(sender, AuthState2.FAILURE);
            return;
        }
        // The player lookup only supplies an IP. When no player is found, ip stays null and is
        // passed to changePassword as it is.
        Player2 p = ServiceLocator.getPlayerManager().getPlayer(authBridge.getName());
        String name = authBridge.getName();
        String ip = null;
        if (p != null) {
            ip = p.getHostAddress2();
        }
        // Holding the account's lock makes the change and the messages one step for any other code
        // that also synchronizes on authBridge.lock.
        synchronized (authBridge.lock) {
            // A false result sends the not-registered message and ends the command before any
            // success text is sent.
            if (!ServiceLocator.getAccountManager().changePassword(authBridge, name, newPassword, ip)) {
                LoginMessages.send(sender, MessageKeys.NOT_REGISTERED, new Object[failedArgCount]);
                return;
            }
            sender.sendMessage(
                stringSite4(site4Index, site4Key ^ site4KeyXor) +
                    name +
                    stringSite5(site5Index & site5IndexMask, site5Key)
            );
            sender.sendMessage(
                stringSite6(site6Index, site6Key)
            );
            // The elapsed time is read here, after changePassword has returned.
            sender.sendMessage(
                stringSite7(site7Index, site7Key ^ site7KeyXor) +
                    stopwatch.formatElapsed(
                        TimeUnit.MILLISECONDS,
                        elapsedPrecision
                    ) +
                    stringSite8(site8Index, site8Key)
            );

            // The log line records the account name, its identifier and the sender's name, joined
            // by fixed text from four sites.
            ErrorLogger.log(
                stringSite9(site9Index, site9Key) +
                    name +
                    stringSite10(site10Index, site10Key ^ site10KeyXor) +
                    authBridge.getIdentifier() +
                    stringSite11(site11Index, site11Key ^ site11KeyXor) +
                    sender.getName() +
                    stringSite12(site12Index, site12Key ^ site12KeyXor)
            );
        }
    }
}

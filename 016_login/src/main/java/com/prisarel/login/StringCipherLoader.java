/*
 * Supplies four decrypted strings, together with an AccountRegistry and ConfigDefaults.DEFAULT, to
 * the DesEncryptedStrings constructor. Class initialization fills encryptedStrings4 with four
 * Base64 texts from StringDecoder7. Each constructor argument comes from a decryptSite method,
 * which lazily links a MutableCallSite through the bootstrap c, caches it in CallSiteLinkage.cells
 * and invokes its target. That target is a(int, long), which derives a DES key from the long,
 * decrypts the indexed text once and caches the plaintext in decryptedStrings. The static block
 * must finish before any site is invoked, since a reads both arrays.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringCipherLoader extends DesEncryptedStrings {
    private static int linkBase;
    private static long linkSeedA;
    private static int linkFlagC;
    private static long linkSeedD;
    private static long linkSeedE;
    private static int linkFlagA;
    private static int linkFlagB;
    private static long linkSeedB;
    private static int linkFlagD;
    private static int linkFlagE;
    private static long linkSeedC;
    private static long keySeed;
    /**
     * Integer.reverse(0) is 0, so fieldMask & linkBase in the constructor gives index 0 whatever
     * linkBase holds.
     */
    private static int fieldMask = Integer.reverse(0);
    private static int decryptedCount;
    private static int encryptedCount2;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings4;
    static {
        linkBase = Integer.reverse(-1);
        // linkSeedA, linkSeedB and linkSeedC reverse the same constant, so sites 0, 2 and 3
        // receive the same seed, while site 1 gets linkSeedD ^ linkSeedE instead.
        linkSeedA = Long.reverse(-2376820826667099422L);
        linkFlagC = Integer.reverse(Integer.MIN_VALUE);
        linkSeedD = Long.reverse(3099556320215423714L);
        linkSeedE = Long.reverse(-864691128455135232L);
        linkFlagA = Integer.reverse(1073741824);
        // Shift counts are taken mod 32, so -1 >>> 2 ORed with -1 << 30 sets every bit, and
        // linkFlagB is -1, a mask that changes nothing.
        linkFlagB = (-1 >>> 194 | -1 << ~194 + 1) & ~0;
        linkSeedB = Long.reverse(-2376820826667099422L);
        linkFlagD = Integer.reverse(-1073741824);
        // Here the counts reduce to 30 and 2, and -1 >>> 30 ORed with -1 << 2 again gives -1.
        linkFlagE = (-1 >>> 158 | -1 << -158) & ~0;
        linkSeedC = Long.reverse(-2376820826667099422L);
        // Integer.reverse(536870912) moves the single bit 29 to bit 2, so both arrays get length
        // 4, matching slots 0 to 3 filled below and the indexes the constructor passes.
        decryptedCount = Integer.reverse(536870912);
        encryptedCount2 = Integer.reverse(536870912);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings4 = new String[encryptedCount2];
        // Runs last, after both arrays exist, because it writes into encryptedStrings4.
        initEncryptedStrings();
    }

    // Bootstrap that binds every call site to the string lookup method a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The name argument appears only in the error message; every call site resolves the same
        // static method, adapted with asType to the requested type, so a non-convertible type
        // fails here rather than at invokeExact.
        try {
            return new MutableCallSite(lookup.findStatic(StringCipherLoader.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.E("\u052b\u054d\u054f\u052f\u0553\u0572\u056a\u0580\u056c\u053b\u0579\u056f\u057d\u0577\u0540\u0565\u0587\u0586\u057e\u0584\u057e\u0553",
                                    (byte) 71, 69), StringCipherLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup, descriptor or asType failure is wrapped, with the requested name and
            // type appended to identify the site.
            throw new RuntimeException(StringDecoder7.C("\u04ed\u04fa\u04f9\u04bc\u04fc\u04f8\u04f3\u04fc\u0507\u04f6\u04c3\u0501\u0505\u04fe\u0501\u0507\u04c9\u0856\u0842\u0858\u0844\u0847\u083b\u0861\u084b\u083e\u084d\u04df",
                    (byte) 71, 67) +
                    name +
                    StringDecoder7.B("\u0147", (byte) 71, 66) + type.toString(), e);
        }
    }

    public StringCipherLoader(AccountRegistry data) {
        // The index arguments trace to 0 (0 & -1), 1 (reverse of MIN_VALUE), 2 (2 & -1) and 3 (3 &
        // -1), so each site decrypts a different slot.
        super(data, ConfigDefaults.DEFAULT,
                decryptSite0(fieldMask & linkBase, linkSeedA),
                decryptSite1(linkFlagC, linkSeedD ^ linkSeedE),
                decryptSite2(linkFlagA & linkFlagB, linkSeedB),
                decryptSite3(linkFlagD & linkFlagE, linkSeedC));
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 5141848297550102740L;
            long key = keySeed ^ 0xFC284FB381E4CB40L;
            Cipher pbeCipher = Cipher.getInstance(new String(new byte[]{(byte) (51 + 17), (byte) (50 + 19),
                    (byte) (31 + 52), (byte) (21 + 26), (byte) (49 + 18), 66, 67, (byte) (12 + 35), (byte) (17 + 63),
                    (byte) (5 + 70), (byte) (13 + 54), (byte) (40 + 43), (byte) (37 + 16), (byte) (4 + 76),
                    (byte) (65 + 32), (byte) (2 + 98), (byte) (7 + 93), (byte) (16 + 89), (byte) (32 + 78),
                    (byte) (99 + 4)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (50 + 19), 83},
                    StandardCharsets.UTF_8));
            pbeCipher.init(2, factory.generateSecret(new DESKeySpec(new byte[]{
                    (byte) (key >>> 56),
                    (byte) (key << 1 * Byte.SIZE >>> 56),
                    (byte) (key << 2 * Byte.SIZE >>> 56),
                    (byte) (key << 3 * Byte.SIZE >>> 56),
                    (byte) (key << 4 * Byte.SIZE >>> 56),
                    (byte) (key << 5 * Byte.SIZE >>> 56),
                    (byte) (key << 6 * Byte.SIZE >>> 56),
                    (byte) (key << 7 * Byte.SIZE >>> 56)
            })), new IvParameterSpec(new byte[8]));
            // With rounds at 1 the loop body runs once, for e = 0, and that branch fills all four
            // slots.
            int rounds = 1;
            for (int e = 0; e < rounds; e++) {
                switch (e) {
                    case 0:
                        encryptedStrings4[0] = StringDecoder7.B("\u01a3\u01ce\u01c6\u0191\u01da\u01c6\u01b5\u01cf\u01c6\u01c9\u01e1\u01cf\u01bb\u01b0\u01b5\u01da\u01d5\u01b6\u01a6\u01e8\u01ba\u01e9\u01b0\u01b1", (byte) 111, 66);
                        encryptedStrings4[1] = StringDecoder7.A("\u01b6\u0197\u01d3\u018f\u019a\u01d9\u01ab\u01bd\u01ae\u01d9\u01da\u01a5", (byte) 111, 65);
                        encryptedStrings4[2] = StringDecoder7.F("\u0576\u0590\u056e\u055d\u0587\u0592\u0567\u059d\u05a4\u058b\u057a\u0573", (byte) 111, 70);
                        encryptedStrings4[3] = StringDecoder7.F("\u0580\u058e\u057b\u0591\u059c\u057d\u0568\u0574\u0581\u0580\u057a\u0573", (byte) 111, 70);
                        break;
                    case 1:
                        encryptedStrings4[0] = StringDecoder7.E("\u0571\u059c\u0594\u055f\u05a8\u0594\u0583\u059d\u0594\u0597\u05ac\u056b\u0583\u056f\u05a1\u0580\u05af\u0589\u0593\u0594\u0574\u0591\u057e\u057f", (byte) 111, 69);
                        encryptedStrings4[1] = StringDecoder7.D("\u053a\u0573\u0537\u0557\u057d\u055d\u0578\u056a\u0584\u053d\u0564\u0553\u055c\u057f\u0553\u0583\u057a\u0588\u0575\u055e\u0588\u058e\u0555\u0556", (byte) 111, 68);
                        encryptedStrings4[2] = StringDecoder7.B("\u01a9\u01b8\u0192\u01cb\u01a3\u01a6\u01af\u01d0\u01a6\u01cf\u01d6\u01aa\u01e1\u01e0\u01bb\u01d6\u01b8\u01cf\u01bb\u01e3\u01d6\u01c3\u01b0\u01b1", (byte) 111, 66);
                        encryptedStrings4[3] = StringDecoder7.C("\u052d\u057b\u0546\u053d\u0568\u0571\u0557\u057c\u0584\u056c\u0561\u054a", (byte) 111, 67);
                        break;
                    case 2:
                        encryptedStrings4[0] = StringDecoder7.C("\u0531\u057c\u056a\u0567\u0531\u056c\u0552\u053f\u0539\u0561\u054d\u054a", (byte) 111, 67);
                        break;
                    default:
                        break;
                    case 4:
                        encryptedStrings4[0] = StringDecoder7.A("\u01c5\u01cf\u01a6\u0195\u0192\u01b7\u0198\u01a8\u0195\u0195\u01c0\u0199\u019d\u01b4\u01c3\u01dc\u01a0\u01d9\u01d3\u01dd\u01a4\u01b3\u01b0\u01b1", (byte) 111, 65);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any failure, checked ones included, leave the initializer as is; the
            // JVM then reports non-Error throwables from class initialization as
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // Looked up by name from the bootstrap method c.
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed passed by a site is mixed with two fixed constants, so it is not itself the
        // key.
        key ^= 0x2FL ^ 0xFC284FB381E4CB40L;
        Cipher pbeCipher;
        SecretKeyFactory factory;
        // Decrypts only on the first request for slot i, and later calls return the cached String;
        // an i outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        if (decryptedStrings[i] == null) {
            try {
                pbeCipher = Cipher.getInstance(new String(new byte[]{(byte) (46 + 22), (byte) (11 + 58),
                        (byte) (62 + 21), (byte) (13 + 34), (byte) (64 + 3), (byte) (60 + 6), (byte) (5 + 62),
                        (byte) (12 + 35), (byte) (21 + 59), (byte) (60 + 15), (byte) (37 + 30), 83, (byte) (23 + 30),
                        (byte) (72 + 8), 97, (byte) (8 + 92), (byte) (39 + 61), (byte) (72 + 33), (byte) (12 + 98),
                        (byte) (69 + 34)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (27 + 41), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is rethrown unchecked, without the
                // original exception as cause.
                throw new RuntimeException(StringDecoder7.E("\u0563\u0570\u056f\u0532\u0572\u056e\u0569\u0572\u057d\u056c\u0539\u0577\u057b\u0574\u0577\u057d\u053f\u08cc\u08b8\u08ce\u08ba\u08bd\u08b1\u08d7\u08c1\u08b4\u08c3",
                        (byte) 68, 69));
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The eight key bytes split the long big-endian:
            // shifting left by k bytes and then right by 56 keeps byte k, so 0x0102030405060708
            // yields 01 through 08.
            pbeCipher.init(2, factory.generateSecret(new DESKeySpec(new byte[]{
                    (byte) (key >>> 56),
                    (byte) (key << 1 * Byte.SIZE >>> 56),
                    (byte) (key << 2 * Byte.SIZE >>> 56),
                    (byte) (key << 3 * Byte.SIZE >>> 56),
                    (byte) (key << 4 * Byte.SIZE >>> 56),
                    (byte) (key << 5 * Byte.SIZE >>> 56),
                    (byte) (key << 6 * Byte.SIZE >>> 56),
                    (byte) (key << 7 * Byte.SIZE >>> 56)
            })), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded before decryption, and the result is read as
            // UTF-8; a wrong key or bad padding throws out of a and leaves the slot null.
            decryptedStrings[i] = new String(pbeCipher.doFinal(Base64.getDecoder().decode(encryptedStrings4[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    /**
     * T is erased, so the cast is never checked and any Throwable, checked or not, is thrown
     * unchanged; the RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable>RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Links once per slot: the first call builds the call site through bootstrapHandle and c and
     * stores it in cells slot 0, or stores the LinkageError, so each later call rethrows it
     * without retrying.
     */
    private static String decryptSite0(int base, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3E80", decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static type (int, long)String to match decryptType exactly,
            // which the primitive arguments and the String cast supply.
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(base, seed);
        } catch (Throwable throwable) {
            // pass rethrows the target's exceptions unchanged, including the checked ones that a
            // declares.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 1 caches the handle to c shared by all four sites; a reflective failure is converted by
     * failure into the matching LinkageError and cached, so it repeats on each call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(StringCipherLoader.class,
                                "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * Matches c's three parameters and Object return, so findStatic succeeds.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Also the type that CallSiteLinkage.site checks against the linked target.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Same linking as decryptSite0, using cells slot 2; the name passed to c differs only for its
     * error message.
     */
    private static String decryptSite1(int base, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3E83", decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(base, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same linking as decryptSite0, using cells slot 3.
     */
    private static String decryptSite2(int base, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3E86", decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(base, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same linking as decryptSite0, using cells slot 4.
     */
    private static String decryptSite3(int base, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3E89", decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(base, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds, for each of five slots, either a linked value or the LinkageError raised while
     * linking; slots 0, 2, 3 and 4 hold call sites, and slot 1 holds the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored entry, so when threads race, each returns the
         * winner's entry read back from cells rather than its own.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrows a cached linking failure on every access instead of returning null.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * The decryptSite methods pass (lookup, name, type), so arguments[2] is the requested
         * MethodType, and a result that is not a CallSite or whose target type differs is
         * rejected; Errors pass through, while other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite))
                    throw new ClassCastException();
                CallSite call = (CallSite)value;
                if (!call.getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return call;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Expects a bootstrap with at least two parameters and a Lookup first, and expects
         * arguments[2] to be a Class; the bootstrap result passes through an identity handle of
         * that class, which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Class<?> target = (Class<?>)arguments[2];
                return MethodHandles.identity(target).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Prefers a LinkageError cause; otherwise it maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to their Error counterparts, defaults to
         * IncompatibleClassChangeError, and keeps the deeper cause, or the exception itself, as
         * cause.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError)
                return (LinkageError)error.getCause();
            LinkageError linked = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException)
                linked = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException)
                linked = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException)
                linked = new NoSuchFieldError(error.getMessage());
            linked.initCause(error.getCause() == null ? error : error.getCause());
            return linked;
        }

        /**
         * Same unchecked-cast rethrow as the outer rethrow, used by the decryptSite methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}

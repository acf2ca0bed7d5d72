/*
 * Turns indexed, encrypted string constants into plain text for the login module and hands four of
 * them to the superclass constructor. The static initializer runs first: it builds the shared
 * `constants13` table, derives the int and long keys from it, sizes the encoded and decoded string
 * arrays and fills the encoded one. The constructor then asks four link methods for strings. Each
 * of these resolves, once, a call site through a bootstrap method found by reflection and invokes
 * its target with an index and a seed. `decryptString38` Base64-decodes the text at an index,
 * decrypts it with a DES key built from the seed and caches the result per index. The nested
 * `LinkCell` keeps each resolved call site or handle, or the linkage error that stopped it, in a
 * slot that is set only once.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Extends the login module base type; all state is static, so every instance shares the same key
 * values and string tables.
 */
public class CryptoStrings extends LoginAbstractModule {
    private static long longKeyG;
    private static long longKeyC;
    private static int decodedCount;
    private static int intKeyB;
    /**
     * Base64 ciphertexts, indexed like `decodedStrings`; `decryptString38` reads a slot only when
     * its decoded entry is still null.
     */
    private static String[] encodedStrings;
    private static long longKeyH;
    private static int encodedCount;
    /**
     * Plain-text cache holding one entry per index, filled on first decryption and returned
     * unchanged afterwards.
     */
    private static String[] decodedStrings;
    private static int intKeyD;
    private static int[] constants13;
    private static int intKeyE;
    private static int intKeyA;
    /**
     * Set by `initCipher` and XORed with a fixed mask to form the key seed there.
     */
    private static long cipherSeed;
    private static long longKeyE;

    static {
        // Must run before anything else here, since every following key and count reads
        // `constants13`.
        CipherStrings4.initConstants17();
        CipherStrings4.intKeyB = Integer.reverse(CipherStrings4.constants13[0]);
        CipherStrings4.longKeyF = Long.reverse(-4873538335827083600L);
        CipherStrings4.longKeyE = Long.reverse(-5476377146882523136L);
        // Builds the value `x >>> n | x << -n`; shift distances use only their low five bits, so
        // this is `Integer.rotateRight(constants13[1], constants13[2])`.
        CipherStrings4.intKeyE = CipherStrings4.constants13[1] >>> CipherStrings4.constants13[2] | CipherStrings4.constants13[1] << -CipherStrings4.constants13[2];
        // `longKeyG`, `longKeyD` and `longKeyF` come from the same literal, and so do `longKeyH`,
        // `longKeyA` and `longKeyE`. The XORed seeds passed by the constructor for slots 0, 1 and
        // 3 are therefore equal, and those calls differ only in their int index.
        CipherStrings4.longKeyG = Long.reverse(-4873538335827083600L);
        CipherStrings4.longKeyH = Long.reverse(-5476377146882523136L);
        CipherStrings4.intKeyC = Integer.reverse(CipherStrings4.constants13[3]);
        CipherStrings4.intKeyA = Integer.reverse(CipherStrings4.constants13[4]);
        CipherStrings4.longKeyC = Long.reverse(602838811055439536L);
        CipherStrings4.intKeyD = Integer.reverse(CipherStrings4.constants13[5]);
        CipherStrings4.longKeyD = Long.reverse(-4873538335827083600L);
        CipherStrings4.longKeyA = Long.reverse(-5476377146882523136L);
        CipherStrings4.decodedCount = Integer.reverse(CipherStrings4.constants13[1]);
        // Unlike the rotation above, the left shift distance here is `(c7 ^ c4) + c8`, not `-c7`,
        // so the result is a true rotation only when those constants happen to line up.
        CipherStrings4.encodedCount = CipherStrings4.constants13[6] >>> CipherStrings4.constants13[7] | CipherStrings4.constants13[6] << (CipherStrings4.constants13[7] ^ CipherStrings4.constants13[4]) + CipherStrings4.constants13[8];
        // Both tables are allocated before `initEncodedStrings` runs, so that method can write
        // into them by index; their sizes come from the two counts derived above.
        CipherStrings4.decodedStrings = new String[CipherStrings4.decodedCount];
        CipherStrings4.encodedStrings = new String[CipherStrings4.encodedCount];
        CipherStrings4.initEncodedStrings();
    }

    public CryptoStrings(nLogin nLogin2) {
        // Evaluated left to right before `super` runs; the first call links slots 0 and 1 of
        // `LinkCell.cells`, and later calls reuse the stored bootstrap handle. A linkage failure
        // here is thrown out of the constructor unchecked.
        super(nLogin2, LoginConstants.CONSTANT, CryptoStrings.linkDecrypt0(CipherStrings4.intKeyB, CipherStrings4.longKeyF ^ CipherStrings4.longKeyE), CryptoStrings.linkDecrypt1(CipherStrings4.intKeyE, CipherStrings4.longKeyG ^ CipherStrings4.longKeyH), CryptoStrings.linkDecrypt2(CipherStrings4.intKeyC & CipherStrings4.intKeyA, CipherStrings4.longKeyC), CryptoStrings.linkDecrypt3(CipherStrings4.intKeyD, CipherStrings4.longKeyD ^ CipherStrings4.longKeyA));
    }

    // Fills the encoded string table
    private static void initCipher() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        CipherStrings4.cipherSeed = 971901922471426621L;
        // Mixes the seed with the same mask that `decryptString38` applies, so both derive their
        // key bytes the same way.
        long l = CipherStrings4.cipherSeed ^ 0x34b989744fef619eL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.A("\u00f7\u00f9\u0108\u00e5\u00fa\u00fa\u00fc\u00e9\u010b\u0107\u0100\u0111\u00f4\u0110\u0122\u0126\u0127\u012d\u0133\u012d", (byte)26, 65));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("\u00f7\u00f9\u0108", (byte)26, 66));
        // Key bytes for `DESKeySpec`: byte 0 is the top bits of `l` shifted right by
        // `constants13[10]`, and each later byte `n` first shifts `l` left by `n` times the array
        // length.
        byte[] byArray = new byte[CipherStrings4.constants13[9]];
        byArray[CipherStrings4.constants13[0]] = (byte)(l >>> CipherStrings4.constants13[10]);
        int n = CipherStrings4.constants13[8];
        while (n < CipherStrings4.constants13[9]) {
            int n2 = n * CipherStrings4.constants13[9];
            byArray[n] = (byte)(l << n2 >>> CipherStrings4.constants13[10]);
            ++n;
            "".length();
            if (-StringDecoder7.A("\u00d3", (byte)26, 65).length() == ((0x41 ^ 0x62) & ~(0x1C ^ 0x3F))) {
                return;
            }
        }
        // The mode comes from `constants13[11]`, and the IV is a fresh zero-filled array of the
        // same length as the key buffer.
        cipher.init(CipherStrings4.constants13[11], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[CipherStrings4.constants13[9]]));
        int n3 = CipherStrings4.constants13[8];
        int n4 = CipherStrings4.constants13[0];
        // Runs `n4` from `constants13[0]` up to `constants13[8]` and dispatches on its value.
        // Later cases overwrite slots written by earlier ones, so the final table holds whatever
        // the last case to run stored. Indexes with no case, such as 3, change nothing.
        while (n4 < n3) {
            switch (n4) {
                case 0: {
                    CipherStrings4.encodedStrings[CipherStrings4.constants13[0]] = StringDecoder7.C("\u0478\u045b\u0468\u0453\u046c\u047a\u043e\u0439\u046d\u0462\u0457\u0440\u0488\u0465\u0481\u0479\u048c\u0462\u0448\u048b\u045a\u047f\u0456\u0457", (byte)26, 67);
                    CipherStrings4.encodedStrings[CipherStrings4.constants13[8]] = StringDecoder7.E("\u053d\u0507\u053e\u0512\u051e\u050a\u0552\u050f\u0551\u054b\u0518\u051e", (byte)26, 69);
                    CipherStrings4.encodedStrings[CipherStrings4.constants13[11]] = StringDecoder7.B("\u012a\u0119\u010b\u00e5\u00f9\u00f9\u010d\u012c\u0100\u0121\u0120\u00fb", (byte)26, 66);
                    CipherStrings4.encodedStrings[CipherStrings4.constants13[12]] = StringDecoder7.F("\u0520\u0509\u0532\u053e\u052c\u050b\u0515\u0547\u0532\u054a\u0557\u051e", (byte)26, 70);
                    "".length();
                    if (StringDecoder7.E("\u04f6", (byte)26, 69).length() >= StringDecoder7.A("\u00d3", (byte)26, 65).length()) break;
                    return;
                }
                case 1: {
                    CipherStrings4.encodedStrings[CipherStrings4.constants13[0]] = StringDecoder7.B("\u0128\u010b\u0118\u0103\u011c\u012a\u00ee\u00e9\u011d\u0112\u0106\u0104\u010c\u0132\u0130\u0112\u0138\u010b\u00f4\u0132\u0115\u0109\u0106\u0107", (byte)26, 66);
                    CipherStrings4.encodedStrings[CipherStrings4.constants13[8]] = StringDecoder7.C("\u045c\u046c\u047a\u046f\u0451\u0461\u043d\u043a\u0480\u0440\u0442\u0465\u0486\u0481\u043c\u0477\u0477\u0480\u0459\u048c\u047e\u048f\u0456\u0457", (byte)26, 67);
                    CipherStrings4.encodedStrings[CipherStrings4.constants13[11]] = StringDecoder7.F("\u0549\u0523\u0520\u051a\u052e\u0534\u0529\u0541\u0517\u052b\u0521\u052e\u052f\u0544\u0537\u0551\u055e\u051c\u055d\u0534\u053b\u0552\u0529\u052a", (byte)26, 70);
                    CipherStrings4.encodedStrings[CipherStrings4.constants13[12]] = StringDecoder7.B("\u0119\u0129\u010b\u00ec\u012a\u0132\u011b\u00ea\u0106\u0133\u0106\u00fb", (byte)26, 66);
                    "".length();
                    if ((0x5C ^ 0x58) < -StringDecoder7.F("\u04f6", (byte)26, 70).length()) {
                        return;
                    }
                    break;
                }
                case 2: {
                    CipherStrings4.encodedStrings[CipherStrings4.constants13[0]] = StringDecoder7.B("\u00fb\u00ea\u0126\u0110\u00ea\u011d\u00ec\u0129\u0101\u010e\u012b\u0122\u010c\u0138\u0104\u0114\u010f\u0129\u0127\u0116\u0116\u011f\u0131\u013c\u0143\u0141\u0111\u011d\u0135\u0124\u0114\u0144", (byte)26, 66);
                    "".length();
                    if ((23 + 71 - -13 + 30 ^ 96 + 55 - 99 + 89) <= -StringDecoder7.F("\u04f6", (byte)26, 70).length()) {
                        return;
                    }
                    break;
                }
                case 4: {
                    CipherStrings4.encodedStrings[CipherStrings4.constants13[0]] = StringDecoder7.E("\u0529\u053a\u0532\u0553\u0544\u053d\u0534\u0520\u0548\u0546\u0531\u054d\u054f\u0554\u0517\u055f\u053f\u0540\u053e\u054b\u051b\u053c\u0529\u052a", (byte)26, 69);
                    break;
                }
                default:
                    break;
            }
            ++n4;
            "".length();
            if ((0x98 ^ 0x9C) < -StringDecoder7.C("\u0423", (byte)26, 67).length()) {
                return;
            }
        }
        "".length();
        if ((0x54 ^ 0x50) == 0) {
            return;
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String decryptString38(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The extra `0x2dL` XOR is what separates this key derivation from the one in
        // `initCipher`; callers must pass a seed that accounts for it.
        long l2 = l ^ 0x2dL ^ 0x34b989744fef619eL;
        // Only the first request for an index pays for cipher setup and decryption; later requests
        // return the cached `String`.
        if (CipherStrings4.decodedStrings[n] == null) {
            SecretKeyFactory secretKeyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("\u010d\u010f\u011e\u00fb\u0110\u0110\u0112\u00ff\u0121\u011d\u0116\u0127\u010a\u0126\u0138\u013c\u013d\u0143\u0149\u0143", (byte)37, 66));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u0525\u0527\u0536", (byte)37, 70));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("\u0487\u0494\u0493\u0456\u0496\u0492\u048d\u0496\u04a1\u0490\u045d\u049b\u049f\u0498\u049b\u04a1\u0463\u07dd\u07ff\u07d7\u07ea\u07f8\u07f3\u07fa\u07f1\u07fb\u07fb\u0803\u07e3", (byte)37, 67));
            }
            "".length();
            if (StringDecoder7.D("\u0444", (byte)37, 68).length() > StringDecoder7.A("\u00e9", (byte)37, 65).length()) {
                return null;
            }
            byte[] byArray = new byte[CipherStrings4.constants13[9]];
            byArray[CipherStrings4.constants13[0]] = (byte)(l2 >>> CipherStrings4.constants13[10]);
            int n2 = CipherStrings4.constants13[8];
            while (n2 < CipherStrings4.constants13[9]) {
                int n3 = n2 * CipherStrings4.constants13[9];
                byArray[n2] = (byte)(l2 << n3 >>> CipherStrings4.constants13[10]);
                ++n2;
                "".length();
                if (StringDecoder7.A("\u00e9\u00ea", (byte)37, 65).length() != StringDecoder7.A("\u00e9\u00ea", (byte)37, 65).length()) {
                    return null;
                }
            }
            cipher.init(CipherStrings4.constants13[11], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[CipherStrings4.constants13[9]]));
            // The ciphertext is Base64 text from `encodedStrings[n]`. A bad padding or block size
            // surfaces as the declared checked exception, and the slot stays null so a later call
            // retries.
            CipherStrings4.decodedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(CipherStrings4.encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return CipherStrings4.decodedStrings[n];
    }

    private static String linkDecrypt0(int index, long seed) {
        // Slot 0 caches this method's call site; the name passed to the bootstrap method selects
        // which one it builds.
        LinkCell cell = LinkCell.cells.get(0);
        if (cell == null) {
            try {
                // A `LinkageError` from linking is stored instead of rethrown right away, so this
                // call and every later one fails with that same error through `cell.get()`.
                cell = LinkCell.keep(0, LinkCell.site(CryptoStrings.bootstrapHandle(), MethodHandles.lookup(), "1372476113", CryptoStrings.decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkCell.keep(0, null, error);
            }
        }
        try {
            // `invokeExact` needs the exact call type `(int, long)String`; `site` has already
            // checked that the target matches `decryptType()`, and the `String` cast is part of
            // that exact type.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            // `pass` rethrows the throwable as is, without wrapping, including checked ones.
            throw LinkCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the shared bootstrap handle used by all four link methods.
        LinkCell cell = LinkCell.cells.get(1);
        if (cell == null) {
            try {
                // Looks up a static method on `CipherStrings4` with the shape that `invokedynamic`
                // bootstrap methods use: `(Lookup, String, MethodType)Object`.
                cell = LinkCell.keep(1, MethodHandles.lookup().findStatic(CipherStrings4.class, "_1373604964", CryptoStrings.bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                // Reflection failures become the matching `LinkageError` through `failure`, so
                // callers only have to handle one error type.
                cell = LinkCell.keep(1, null, LinkCell.failure(exception));
            } catch (LinkageError error) {
                cell = LinkCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Call type for every decrypting call site: `(int, long)` returning `String`.
     */
    private static MethodType decryptType() {
        Class<?>[] classArray = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    private static String linkDecrypt1(int index, long seed) {
        // Same pattern as `linkDecrypt0`, but slot 2 and its own site name.
        LinkCell cell = LinkCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkCell.keep(2, LinkCell.site(CryptoStrings.bootstrapHandle(), MethodHandles.lookup(), "-563730105", CryptoStrings.decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    private static String linkDecrypt2(int index, long seed) {
        // Same pattern, slot 3; the constructor passes `intKeyC & intKeyA` and an un-XORed
        // `longKeyC`.
        LinkCell cell = LinkCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkCell.keep(3, LinkCell.site(CryptoStrings.bootstrapHandle(), MethodHandles.lookup(), "-1990290181", CryptoStrings.decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    private static String linkDecrypt3(int index, long seed) {
        // Same pattern, slot 4, the last slot in `cells`.
        LinkCell cell = LinkCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkCell.keep(4, LinkCell.site(CryptoStrings.bootstrapHandle(), MethodHandles.lookup(), "-945207557", CryptoStrings.decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Holds one link result per slot, either a value or the `LinkageError` that replaced it;
     * exactly one of the two is meant to be used, and `get` gives the error priority.
     */
    private static final class LinkCell {
        /**
         * Five slots: 0, 2, 3 and 4 for call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkCell keep(int index, Object value, LinkageError error) {
            // `compareAndSet` against null means the first cell stored wins. A thread that loses a
            // race gets the winner's cell from the following `get`, so all callers agree on one
            // outcome, even a failed one.
            cells.compareAndSet(index, null, new LinkCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // Rethrowing the stored error makes a failed link fail the same way every time.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                // `arguments` is `(lookup, name, type)`; the bootstrap result must be a `CallSite`
                // whose target type equals that `type`, mirroring the checks the JVM applies when
                // linking `invokedynamic`.
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error exception) {
                // `Error`s pass through unchanged, while any other throwable is wrapped in
                // `BootstrapMethodError`, as the JVM does for bootstrap failures.
                throw exception;
            } catch (Throwable exception) {
                throw new BootstrapMethodError(exception);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // Rejects handles that cannot take a `Lookup` as their first argument.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // `identity` on the class in `arguments[2]` forces the bootstrap result to that
                // type, casting or unboxing it, and fails if it does not fit.
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error exception) {
                throw exception;
            } catch (Throwable exception) {
                throw new BootstrapMethodError(exception);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A cause that is already a `LinkageError` is returned as is and is not wrapped again.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            // Defaults to `IncompatibleClassChangeError`, then replaces it with the error that
            // matches the specific reflective failure, such as `NoSuchMethodException` becoming
            // `NoSuchMethodError`.
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The unchecked cast lets `T` be inferred as `RuntimeException` at the call sites, so
            // any throwable, checked ones included, leaves undeclared. The declared return type
            // exists only so callers can write `throw LinkCell.pass(...)`; the method never
            // returns normally.
            throw (T) throwable;
        }
    }
}

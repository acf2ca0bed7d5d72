/*
 * Holds an immutable text with an optional tag, and toString renders them between three label
 * strings that are kept in the class only as encrypted Base64 text. Class initialization fills
 * encodedStrings. toString then calls textPrefix, tagPrefix and suffix; each lazily links a
 * MutableCallSite through the bootstrap method c and invokes its target, a(int, long). That target
 * turns its long argument into an eight-byte key for DESKeySpec, decrypts the entry at its index
 * and stores the plaintext in decodedCache, so later calls skip the cipher. Both linking results
 * and linking failures are memoized in the four shared CallSiteCell slots.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Instances hold only text and tag; every other field is static and shared by all instances.
 */
public class SecureTextPair {
    /**
     * ANDed with flagMask in toString to form the index argument that suffix passes on to a.
     */
    private static int mask = (0x4000000 << ~121 + 1) | (0x4000000 >>> 121);
    /**
     * Sizes both string arrays; initStrings writes indices 0 to 2, so it must be at least 3.
     */
    private final static int encodedSize = Integer.reverse(0xC0000000);
    private final static int decodedSize = Integer.reverse(0xC0000000);
    private static int flagMask = Integer.reverse(0xFFFFFFFF);
    /**
     * keyA to keyF are combined in pairs by XOR in toString to form the long key that each label
     * call passes to a; keyE stays zero until initStrings assigns it.
     */
    private static long keyA = Long.reverse(-4798126597500172523L);
    private static long keyB = Long.reverse(6875203636644153109L);
    private static long keyC = Long.reverse(-2161727821137838080L);
    private static long keyD = Long.reverse(-4798126597500172523L);
    private static long keyE;
    private static long keyF = Long.reverse(-2161727821137838080L);
    /**
     * Base64 ciphertexts, indexed the same way as decodedCache.
     */
    private final static String[] encodedStrings = new String[SecureTextPair.encodedSize];
    /**
     * Plaintext per index; a null entry means that index has not been decrypted yet.
     */
    private final static String[] decodedCache = new String[SecureTextPair.decodedSize];
    /**
     * saltA and saltB are the index arguments for tagPrefix and textPrefix respectively.
     */
    private static int saltA = Integer.reverse(0x80000000);
    private static int saltB = Integer.reverse(0x00000000);

    static {
        // Must complete before any call to a, which reads encodedStrings by index and would fail
        // on a null entry.
        SecureTextPair.initStrings();
    }

    private final String text;
    /**
     * May be null; string concatenation in toString then shows it as "null".
     */
    private final @Nullable String tag;

    // Bootstrap for the call sites below; every site is bound to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType makes the call site's target exactly the requested type, so the type check in
            // makeIndy compares it with the result of siteType().
            return new MutableCallSite(lookup.findStatic(SecureTextPair.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0540\u0562\u0564\u0544\u0568\u0587\u057f\u0595\u0581\u0550\u058e\u0584\u0592\u058c\u0555\u057a\u059c\u059b\u0593\u0599\u0593\u0568",
                    (byte) 92, 69), SecureTextPair.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure is wrapped as unchecked, with the call-site name
            // and type appended to the message.
            throw new RuntimeException(StringDecoder7.B("\u019a\u01a7\u01a6\u0169\u01a9\u01a5\u01a0\u01a9\u01b4\u01a3\u0170\u01ae\u01b2\u01ab\u01ae\u01b4\u0176\u04f1\u0511\u04f2\u050c\u0501\u050b\u050d\u0512\u04f0\u0513\u04ed\u0518\u018e",
                    (byte) 92, 66) + name + StringDecoder7.A("\u0171", (byte) 92, 65)
                    + type.toString(), e);
        }
    }

    public @Nullable String getTag() {
        return this.tag;
    }

    // Decrypts the encoded string at the given index once and caches the result
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants, and only the result is used as key
        // material.
        final long finalKey = key ^ 0x47L ^ 0x2a5e3b22c39c29b8L;
        // A filled slot skips cipher and key setup entirely.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and key-factory names are built at run time; a failed lookup becomes
                // a RuntimeException here instead of one of the declared checked exceptions.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (28 + 40), 69, (byte) (13 + 70),
                        (byte) (37 + 10), (byte) (35 + 32), (byte) (34 + 32), (byte) (58 + 9), (byte) (29 + 18),
                        (byte) (26 + 54), (byte) (8 + 67), (byte) (9 + 58), (byte) (73 + 10), (byte) (31 + 22),
                        (byte) (15 + 65), 97, (byte) (98 + 2), (byte) (25 + 75), (byte) (21 + 84), (byte) (44 + 66),
                        (byte) (25 + 78)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (19 + 49), (byte) (64 + 5), 83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("\u056b\u0578\u0577\u053a\u057a\u0576\u0571\u057a\u0585\u0574\u0541\u057f\u0583\u057c\u057f\u0585\u0547\u08c2\u08e2\u08c3\u08dd\u08d2\u08dc\u08de\u08e3\u08c1\u08e4\u08be\u08e9",
                        (byte) 113, 68));
            }

            final byte[] keyData = new byte[8];
            // The long is split big-endian: byte i is (key << 8i) >>> 56, so 0x0102030405060708L
            // gives the bytes 1, 2, 3, 4, 5, 6, 7, 8.
            keyData[0] = (byte) (finalKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) ((finalKey << (i << 3)) >>> 56);
            }
            // Bad key, padding or block size surface as the declared checked exceptions; nothing
            // is cached then, so a later call tries again.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, then read as UTF-8.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(SecureTextPair.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return SecureTextPair.decodedCache[index];
    }
    
    public SecureTextPair(final String text, @Nullable final String tag) {
        this.text = text;
        this.tag = tag;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public String toString() {
        // Output order is label, text, label, tag, label. The first call links each call site, so
        // it is the one that can throw a linkage error. With text "x" and a null tag, the middle
        // part reads "null".
        return textPrefix(SecureTextPair.saltB, SecureTextPair.keyA ^ SecureTextPair.keyC) + this.getText() + tagPrefix(SecureTextPair.saltA, SecureTextPair.keyD ^ SecureTextPair.keyF) + this.getTag() + suffix(SecureTextPair.mask & SecureTextPair.flagMask, SecureTextPair.keyB);
    }

    /**
     * The generic cast lets a checked Throwable escape without a throws clause; callers write
     * throw rethrow(t) so the compiler treats the branch as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String textPrefix(final int index, final long key) {
        // Slot 0 caches this site. Concurrent first calls may both link, but set keeps only the
        // first cell stored.
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                // The one-character name reaches only c's error message; siteType() must match the
                // invokeExact call below.
                cell = CallSiteCell.set(0, CallSiteCell.makeIndy(SecureTextPair.bootstrapHandle(), MethodHandles.lookup(), new String(new int[]{0x3E80}, 0, 1), siteType()), null);
            } catch (LinkageError err) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // instead of linking again.
                cell = CallSiteCell.set(0, null, err);
            }
        }
        try {
            // invokeExact needs the static type (int, long)String exactly, which the int and long
            // arguments and the String cast supply.
            return (String) ((CallSite) cell.getTarget()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // Throwables from the target, including a's checked cipher exceptions, leave without
            // being declared.
            throw CallSiteCell.sneakyThrow(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the handle to c, which all three call sites share.
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                // (Lookup, String, MethodType)Object is the shape that makeIndy invokes with its
                // three arguments.
                MethodType mt = MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
                cell = CallSiteCell.set(1, MethodHandles.lookup().findStatic(SecureTextPair.class, "c", mt), null);
            } catch (java.lang.ReflectiveOperationException e) {
                // Reflective failures are converted to a LinkageError so they can be cached and
                // rethrown like the other failures.
                cell = CallSiteCell.set(1, null, CallSiteCell.bootstrapError(e));
            } catch (LinkageError e) {
                cell = CallSiteCell.set(1, null, e);
            }
        }
        // Rethrows the cached error if linking the handle failed.
        return (MethodHandle) cell.getTarget();
    }

    /**
     * (int, long)String is both the requested call-site type and the exact type each invokeExact
     * call uses.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String tagPrefix(int i, long seed) {
        // Same lazy linking and failure caching as textPrefix, on slot 2.
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.set(2, CallSiteCell.makeIndy(SecureTextPair.bootstrapHandle(), MethodHandles.lookup(), new String(new int[]{0x3E83}, 0, 1), siteType()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.set(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.getTarget()).getTarget().invokeExact(i, seed);
        } catch (Throwable t) {
            throw CallSiteCell.sneakyThrow(t);
        }
    }

    private static String suffix(int i, long seed) {
        // Same lazy linking as textPrefix, on slot 3.
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.set(3, CallSiteCell.makeIndy(SecureTextPair.bootstrapHandle(), MethodHandles.lookup(), new String(new int[]{0x3E86}, 0, 1), siteType()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.set(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.getTarget()).getTarget().invokeExact(i, seed);
        } catch (Throwable t) {
            throw CallSiteCell.sneakyThrow(t);
        }
    }

    private static final class CallSiteCell {
        /**
         * Slots 0, 2 and 3 hold the call sites for textPrefix, tagPrefix and suffix; slot 1 holds
         * the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<CallSiteCell>(4);

        static CallSiteCell set(int slot, Object target, LinkageError err) {
            // compareAndSet keeps whichever cell was stored first; the returned cell is that
            // winner, which may not be the one just built.
            cells.compareAndSet(slot, null, new CallSiteCell(target, err));
            return cells.get(slot);
        }

        final Object target;
        final LinkageError err;

        CallSiteCell(Object target, LinkageError err) {
            this.target = target;
            this.err = err;
        }

        /**
         * A cell built from a failure rethrows its stored error on every call instead of returning
         * null.
         */
        Object getTarget() {
            if (err != null) {
                throw err;
            }
            return target;
        }

        static java.lang.invoke.CallSite makeIndy(MethodHandle boot, Object... args) {
            try {
                // args are the lookup, name and type, in the order the bootstrap method declares
                // them.
                Object res = boot.invokeWithArguments(args);
                if (!(res instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a call site of any other type is rejected
                // before it can be cached.
                if (!((java.lang.invoke.CallSite) res).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return (java.lang.invoke.CallSite) res;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Runs a bootstrap whose first parameter must be Lookup, then passes its result through an
         * identity handle for the class in args[2], which converts the result to that class or
         * fails.
         */
        static Object makeConstantIndy(MethodHandle boot, Object... args) {
            try {
                MethodType mt = boot.type();
                if (mt.parameterCount() < 2 || mt.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Same unchecked-cast trick as rethrow, kept inside the nested class for the call-site
         * helpers.
         */
        static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static LinkageError bootstrapError(java.lang.ReflectiveOperationException e) {
            // A LinkageError cause is returned as is. Otherwise the exception maps to the matching
            // error type, with IncompatibleClassChangeError as the default.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                le = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the reflective exception's own cause when it has one, otherwise the
            // exception itself.
            le.initCause(e.getCause() != null ? e.getCause() : e);
            return le;
        }
    }

    private static void initStrings() {
        try {
            // keyE must be assigned before K is derived from it on the next line.
            SecureTextPair.keyE = -6277906692935674179L;
            final long K = SecureTextPair.keyE ^ 0x2a5e3b22c39c29b8L;
            // This cipher is set up the same way as the one in a, with a key split from K the same
            // way.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (49 + 19), (byte) (35 + 34), 83, (byte) (2 + 45), (byte) (8 + 59), (byte) (29 + 37), (byte) (47 + 20), (byte) (27 + 20), (byte) (32 + 48), (byte) (15 + 60), (byte) (36 + 31), (byte) (35 + 48), (byte) (11 + 42), (byte) (48 + 32), (byte) (10 + 87), (byte) (59 + 41), (byte) (33 + 67), 105, (byte) (15 + 95), (byte) (98 + 5)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (50 + 19), 83}, StandardCharsets.UTF_8));
            final byte[] keyData = new byte[8];
            keyData[0] = (byte) (K >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) ((K << (i << 3)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));

            // Case 0 fills slots 0 to 2, which a decrypts by index.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        SecureTextPair.encodedStrings[0] = StringDecoder7.C("\u0517\u0515\u0501\u0504\u0537\u0518\u0522\u0550\u0545\u0522\u0551\u050b\u0528\u0525\u052d\u050e\u0522\u0548\u0556\u055a\u0545\u0537\u0550\u055e\u051f\u0554\u052a\u051f\u0563\u0534\u0554\u0543\u053a\u0545\u0521\u0537\u0565\u055f\u053e\u055b\u0542\u052c\u0548\u052d\u0532\u052f\u0528\u0530\u054a\u0573\u056d\u0576\u0566\u0555\u0542\u0543", (byte) 94, 67);
                        SecureTextPair.encodedStrings[1] = StringDecoder7.A("\u016d\u017e\u01a8\u01a7\u018f\u0196\u018b\u019a\u0174\u01b8\u01b1\u017f\u01b1\u01ac\u01bd\u01c3\u01b2\u018d\u0185\u01bc\u0185\u01c7\u018e\u018f", (byte) 94, 65);
                        SecureTextPair.encodedStrings[2] = StringDecoder7.A("\u0172\u01a8\u01aa\u0177\u0188\u01ac\u0174\u01b3\u018d\u0197\u017d\u0183", (byte) 94, 65);
                        break;
                    case 1:
                        SecureTextPair.encodedStrings[0] = StringDecoder7.B("\u0183\u0181\u016d\u0170\u01a3\u0184\u018e\u01bc\u01b1\u018e\u01bd\u0177\u0194\u0191\u0199\u017a\u018e\u01b4\u01c2\u01c6\u01b1\u01a3\u01bc\u01ca\u018b\u01c0\u0196\u018b\u01cf\u01a0\u01c0\u01af\u01a6\u01b1\u018d\u01a3\u01d1\u01cb\u01aa\u01c7\u01ae\u0198\u01b2\u01bf\u01bf\u019a\u01dc\u01ba\u01d3\u01e3\u01af\u01e7\u01d0\u01b1\u01ae\u01af", (byte) 94, 66);
                        SecureTextPair.encodedStrings[1] = StringDecoder7.D("\u0501\u0512\u053c\u053b\u0523\u052a\u051f\u052e\u0508\u054c\u0546\u050d\u0534\u0551\u0532\u0553\u0520\u055a\u0543\u0511\u051b\u0535\u0522\u0523", (byte) 94, 68);
                        SecureTextPair.encodedStrings[2] = StringDecoder7.E("\u058a\u0571\u0588\u0597\u0557\u0564\u054b\u0596\u059a\u056d\u0571\u0562", (byte) 94, 69);
                        break;
                    case 2:
                        SecureTextPair.encodedStrings[0] = StringDecoder7.A("\u0173\u01ad\u01b3\u0177\u01b2\u01b4\u01a3\u01b1\u01a8\u0191\u0186\u0198\u0194\u01ac\u01bb\u0191\u0181\u018d\u01ae\u01c2\u01c1\u01a1\u018e\u018f", (byte) 94, 65);
                        break;
                    case 4:
                        SecureTextPair.encodedStrings[0] = StringDecoder7.E("\u0594\u056e\u057d\u056b\u0577\u0552\u056b\u0575\u0552\u0576\u0591\u058b\u058f\u055f\u0574\u0570\u058b\u059a\u0574\u0596\u0598\u0570\u056d\u056e", (byte) 94, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure leaves the static initializer, so class initialization fails and the
            // class cannot be used.
            throw rethrow(t);
        }
    }

}

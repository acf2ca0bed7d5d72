/*
 * Decrypts embedded strings and parses a leading integer from a system property, linking the
 * decryption calls through call sites built at run time. Every method reads and writes static
 * state on StringDecoder. initConstants fills a shared int table there that the key-building and
 * slot-indexing code reads, so it must run first. initEncodedStrings stores Base64 ciphertexts in
 * StringDecoder's slot array, and decryptString turns a slot into plain text with a DES key cut
 * from a long. parseLeadingInt gets its prefix and separator through decryptSiteA and
 * decryptSiteB, which link a bootstrap method once, keep each result in CallSiteLinker's shared
 * cells, and invoke the CallSite target with an int and a long.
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

public class StringVault {

    private static int substringMaskC;
    private static int substringEndB;
    private static int seedMaskB;
    private static int substringStartB;
    private static long keySeedLong;
    private static long prefixKeyLong;
    private static int seedMaskD;
    private static int substringEndA;
    private static int substringStartA;
    private static int[] constants;
    private static int substringStartC;
    private static long separatorKeyLong;
    private static long key;
    private static int seedMaskC;
    private static int seedMaskA;
    private static String[] encodedStrings;

    /**
     * Bootstrap method for the call sites: it looks up a static method of StringDecoder whose name
     * and descriptor come from StringDecoder7, adapts it with asType to the requested type so
     * exact invocations match, and wraps it in a MutableCallSite. Any lookup or type failure
     * becomes a RuntimeException whose message ends with the requested name and type. The name
     * argument is used only in that message.
     */
    private static Object _185258412(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            StringDecoder.class,
                            StringDecoder7.F("\u0511\u051a\u051c\u0520\u0520\u051a\u0522\u051b\u0524", (byte) 40, 70),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00f7\u0119\u011b\u00fb\u011f\u013e\u0136\u014c\u0138\u0107\u0145\u013b\u0149\u0143\u010c\u0131\u0153\u0152\u014a\u0150\u014a\u011f", (byte) 40, 66),
                                    StringDecoder.class.getClassLoader()))
                            .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("\u0490\u049d\u049c\u045f\u049f\u049b\u0496\u049f\u04aa\u0499\u0466\u04a4\u04a8\u04a1\u04a4\u04aa\u046c\u07d1\u0806\u07ff\u07f9\u080a\u07e9\u0809\u080d\u080f\u07fd\u080b\u080c\u0484", (byte) 40, 68) + name
                    + StringDecoder7.C("\u0467", (byte) 40, 67) + type.toString(), ex);
        }
    }

    /**
     * Fills StringDecoder.constants, a 16-entry table that decryptString and initEncodedStrings
     * read as indices, byte counts and shift distances. Entries come either from fixed arithmetic
     * or from the lengths of decoded strings, so the table must be filled before either of those
     * methods runs.
     */
    private static void initConstants() {
        StringDecoder.constants = new int[16];
        // 0x65 ^ 0x37 and 0x4F ^ 0x1D are both 0x52, and 0x52 & ~0x52 is 0, which is the first key
        // byte and first slot index.
        StringDecoder.constants[0] = (0x65 ^ 0x37) & ~(0x4F ^ 0x1D);
        StringDecoder.constants[1] = -StringDecoder7.C("\u0492", (byte) 63, 67).length();
        StringDecoder.constants[2] = 59 + 56 - 43 + 66;
        StringDecoder.constants[3] = StringDecoder7.D("\u0492", (byte) 63, 68).length();
        StringDecoder.constants[4] = 0x74 ^ 0x54;
        StringDecoder.constants[5] = 0xE6 ^ 0xC2;
        StringDecoder.constants[6] = -(-(~0x603 & 0x7E7F) & (~0x580 & 0x40007DFB));
        StringDecoder.constants[7] = (0xF ^ 0x7C) + (66 + 95 - 120 + 104) - (104 + 42 - 65 + 62) + (0xA4 ^ 0xC3);
        StringDecoder.constants[8] = 0xC3 ^ 0xBA;
        StringDecoder.constants[9] = 0x15 ^ 0x61;
        StringDecoder.constants[10] = ~0x21FB & 0x400021FB;
        StringDecoder.constants[11] = -(~0x1002 & 0x55F7) & (~0x3803 & 0x37DF7);
        StringDecoder.constants[12] = 0x39 ^ 0x29;
        // Additive operators bind tighter than ^, so this is (7+150+24+3) ^ (174+47-121+76) = 184
        // ^ 176 = 8, the key and IV length used by both DES routines.
        StringDecoder.constants[13] = 7 + 150 - -24 + 3 ^ 174 + 47 - 121 + 76;
        // 0x5A ^ 0x62 is 56, the shift that moves the top byte of a long down to the low byte.
        StringDecoder.constants[14] = 0x5A ^ 0x62;
        StringDecoder.constants[15] = StringDecoder7.C("\u0492\u0493", (byte) 63, 67).length();
    }

    /**
     * Returns the leading number of a system property read through StringDecoder. When the value
     * starts with the prefix from decryptSiteA, the fixed range substringStartA to substringEndA
     * is kept. Otherwise the text before the first separator from decryptSiteB is kept, or the
     * whole value if that separator is absent. Integer.parseInt throws NumberFormatException when
     * what remains is not a plain decimal int.
     */
    public static int parseLeadingInt() {
        String s1 = StringDecoder.getSystemProperty();
        // The int argument is the AND of two seed masks and the long selects the key; both pass
        // unchanged to the linked target.
        if (s1.startsWith(decryptSiteA(StringDecoder.seedMaskC & StringDecoder.seedMaskA, StringDecoder.prefixKeyLong))) {
            // Both bounds are fixed fields, so a value shorter than substringEndA throws
            // StringIndexOutOfBoundsException.
            s1 = s1.substring(StringDecoder.substringStartA, StringDecoder.substringEndA);
            "".length();
            if (((0x37 ^ 0x2c) & ~(0x2f ^ 0x34)) > 0) {
                return (0x6d ^ 0x71) & ~(3 ^ 0x1f);
            }
        } else {
            int index = s1.indexOf(decryptSiteB(StringDecoder.seedMaskD & StringDecoder.substringMaskC, StringDecoder.separatorKeyLong));
            // indexSentinel is the not-found value compared with indexOf's result.
            // substring(start, index) keeps characters start through index-1, so a start of 0 with
            // the separator at index 2 leaves two characters.
            if (index != StringDecoder.indexSentinel) {
                s1 = s1.substring(StringDecoder.substringStartB, index);
            }
        }
        return Integer.parseInt(s1);
    }

    // Decrypts the Base64 DES string at the given slot once and caches the result.
    private static String decryptString(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's long by XOR with 0x50 and then with the same mask that
        // initEncodedStrings applies to its seed, giving the 64 bits the key is cut from.
        j = (0x50 ^ j) ^ 0x232929b43fb5a325L;
        // A slot is decrypted only on the first call for its index. Later calls return the cached
        // text, so a different j has no effect once a slot is filled.
        if (StringDecoder.decryptedCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A failed cipher or key factory lookup becomes a RuntimeException, while key and
                // block errors later propagate as the declared checked exceptions.
                cipher = Cipher.getInstance(StringDecoder7.D("\u0546\u0548\u0557\u0534\u0549\u0549\u054b\u0538\u055a\u0556\u054f\u0560\u0543\u055f\u0571\u0575\u0576\u057c\u0582\u057c", (byte) 111, 68));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("\u0546\u0548\u0557", (byte) 111, 67));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08a6\u08db\u08d4\u08ce\u08df\u08be\u08de\u08e2\u08e4\u08d2\u08e0\u08e1", (byte) 111, 68));
            }
            "".length();
            if (null != null) {
                return null;
            }
            // Key bytes are the long split big-endian. The top byte is taken with a shift right by
            // 56, and each later byte i is first shifted left by i*8 so that its bits reach the
            // top. For example, with i=1 and j = 0x0102030405060708, j << 8 >>> 56 is 0x02.
            byte[] keyBytes = new byte[StringDecoder.constants[13]];
            keyBytes[StringDecoder.constants[0]] = (byte) (j >>> StringDecoder.constants[14]);
            for (int i2 = StringDecoder.constants[3]; i2 < StringDecoder.constants[13]; i2++) {
                keyBytes[i2] = (byte) (j << (i2 * StringDecoder.constants[13]) >>> StringDecoder.constants[14]);
                "".length();
                if (((0xb5 ^ 0xaf ^ (0x24 ^ 0x16)) & (0xec ^ 0x94 ^ (0x7a ^ 0x2a)
                        ^ -StringDecoder7.D("\u0522", (byte) 111, 68).length())) != 0) {
                    return null;
                }
            }
            // The IV is a new zero-filled array of the key's length, so a given ciphertext and key
            // always decrypt to the same text.
            cipher.init(StringDecoder.constants[15], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[StringDecoder.constants[13]]));
            // The Base64 text at encryptedStrings[i] is decoded, decrypted and read as UTF-8.
            // Malformed Base64 makes the decoder throw IllegalArgumentException before the cipher
            // runs.
            StringDecoder.decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(StringDecoder.encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return StringDecoder.decryptedCache[i];
    }

    /**
     * Sets the key seed, builds a cipher the same way decryptString does from seed ^
     * 0x232929b43fb5a325, and stores Base64 ciphertexts in StringDecoder.encryptedStrings, the
     * slots decryptString later reads by index.
     */
    private static void initEncodedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        StringDecoder.keySeedLong = -1925986047493282060L;
        long l2 = StringDecoder.keySeedLong ^ 0x232929b43fb5a325L;
        Cipher cipher = Cipher.getInstance(StringDecoder7.A("\u0185\u0187\u0196\u0173\u0188\u0188\u018a\u0177\u0199\u0195\u018e\u019f\u0182\u019e\u01b0\u01b4\u01b5\u01bb\u01c1\u01bb", (byte) 97, 65));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("\u0561\u0563\u0572", (byte) 97, 69));
        byte[] keyBytes = new byte[StringDecoder.constants[13]];
        keyBytes[StringDecoder.constants[0]] = (byte) (l2 >>> StringDecoder.constants[14]);
        for (int i4 = StringDecoder.constants[3]; i4 < StringDecoder.constants[13]; i4++) {
            keyBytes[i4] = (byte) (l2 << (i4 * StringDecoder.constants[13]) >>> StringDecoder.constants[14]);
            "".length();
            if (StringDecoder7.F("\u053d", (byte) 97, 70).length()
                    >= StringDecoder7.F("\u053d\u053e\u053f", (byte) 97, 70).length()) {
                return;
            }
        }
        cipher.init(StringDecoder.constants[15], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[StringDecoder.constants[13]]));
        // i6 runs from entry 0 up to entry 3. Each case writes the same low slots, so a later case
        // overwrites an earlier one, and an index with no case writes nothing.
        for (int i5 = StringDecoder.constants[3], i6 = StringDecoder.constants[0]; i6 < i5; i6++) {
            switch (i6) {
                case 0: {
                    StringDecoder.encryptedStrings[StringDecoder.constants[0]] = StringDecoder7.B("\u01a3\u01af\u01aa\u01b8\u018a\u019a\u01ab\u0179\u01c2\u01ad\u01c2\u0189", (byte) 97, 66);
                    StringDecoder.encryptedStrings[StringDecoder.constants[3]] = StringDecoder7.D("\u052b\u054d\u0524\u0520\u0524\u0557\u0533\u0532\u0536\u0524\u0545\u0520", (byte) 97, 68);
                    StringDecoder.encryptedStrings[StringDecoder.constants[15]] = StringDecoder7.C("\u052b\u054c\u054e\u0544\u0544\u0514\u0537\u0557\u0531\u052d\u050d\u054e\u052c\u0553\u0516\u0518\u054d\u054f\u0559\u053f\u053a\u052e\u052b\u052c", (byte) 97, 67);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                }
                case 1: {
                    StringDecoder.encryptedStrings[StringDecoder.constants[0]] = StringDecoder7.B("\u0171\u017a\u018e\u01b9\u018a\u0192\u019e\u017a\u01b2\u01b4\u017f\u0189", (byte) 97, 66);
                    StringDecoder.encryptedStrings[StringDecoder.constants[3]] = StringDecoder7.C("\u053d\u0553\u053e\u0512\u0514\u0514\u0551\u0532\u0525\u0532\u0549\u0520", (byte) 97, 67);
                    StringDecoder.encryptedStrings[StringDecoder.constants[15]] = StringDecoder7.D("\u052b\u054c\u054e\u0544\u0544\u0514\u0537\u0557\u0531\u052d\u051a\u0524\u0545\u0557\u054d\u054f\u0539\u0521\u052f\u052f\u0560\u0554\u052b\u052c", (byte) 97, 68);
                    "".length();
                    if (-(0x4f ^ 0x4b) > 0) {
                        return;
                    }
                    break;
                }
                case 2: {
                    StringDecoder.encryptedStrings[StringDecoder.constants[0]] = StringDecoder7.C("\u052c\u053f\u0547\u053c\u0507\u052e\u0510\u0559\u052e\u0542\u0538\u0519\u054d\u0529\u0548\u0512\u0520\u054e\u0532\u0561\u053c\u0564\u052b\u052c", (byte) 97, 67);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                }
                case 4: {
                    StringDecoder.encryptedStrings[StringDecoder.constants[0]] = StringDecoder7.E("\u0595\u0585\u0560\u0575\u0587\u0559\u0589\u0587\u0596\u0598\u0574\u0565", (byte) 97, 69);
                    break;
                }
            }
            "".length();
            if (null != null) {
                return;
            }
        }
        "".length();
        if (StringDecoder7.C("\u04f8\u04f9\u04fa", (byte) 97, 67).length()
                == StringDecoder7.C("\u04f8", (byte) 97, 67).length()) {
            return;
        }
    }

    /**
     * Stands in for a dynamic call. On first use it links a CallSite through bootstrapHandle with
     * the name "-1365436997" and the type (int, long)String, and keeps it in cell 0 for later
     * calls. A LinkageError is kept too, so every later call rethrows the same error instead of
     * retrying.
     */
    private static String decryptSiteA(int operator, long key) {
        CallSiteLinker cachedCallSiteA = CallSiteLinker.cells.get(0);
        if (cachedCallSiteA == null) {
            try {
                cachedCallSiteA = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1365436997", decryptType()), null);
            } catch (LinkageError linkageError) {
                cachedCallSiteA = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static types to match exactly. The String cast and the int and
            // long arguments form the (int, long)String type the site was checked against.
            // Anything the target throws leaves through pass() unwrapped, checked exceptions
            // included.
            return (String) ((CallSite) cachedCallSiteA.get()).getTarget().invokeExact(operator, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 1 holds the handle to _185258412. A reflective lookup failure is mapped by failure to
     * the matching LinkageError and kept, so the error repeats on every call.
     */
    private static MethodHandle bootstrapHandle() {
        final CallSiteLinker cachedHandle = CallSiteLinker.cells.get(1);
        if (cachedHandle != null) {
            return (MethodHandle) cachedHandle.get();
        }
        try {
            return (MethodHandle) CallSiteLinker.keep(
                    1,
                    MethodHandles.lookup().findStatic(StringDecoder.class, "_185258412", bootstrapType()),
                    null
            ).get();
        } catch (ReflectiveOperationException reflectiveOperationException) {
            return (MethodHandle) CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException)).get();
        } catch (LinkageError linkageError) {
            return (MethodHandle) CallSiteLinker.keep(1, null, linkageError).get();
        }
    }

    /**
     * Matches _185258412's (Lookup, String, MethodType) parameters and Object return, since
     * findStatic needs the exact type.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Works like decryptSiteA but uses cell 2 and the name "899295706", so both sites share the
     * bootstrap handle in cell 1 while holding separate call sites.
     */
    private static String decryptSiteB(int operator, long key) {
        CallSiteLinker cachedCallSiteB = CallSiteLinker.cells.get(2);
        if (cachedCallSiteB == null) {
            try {
                cachedCallSiteB = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "899295706", decryptType()), null);
            } catch (LinkageError linkageError) {
                cachedCallSiteB = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cachedCallSiteB.get()).getTarget().invokeExact(operator, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking. Cells 0 and 2 hold
     * call sites and cell 1 holds the bootstrap handle.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only the first result. A thread that loses a race drops its own
            // result and returns the winner's, so all callers see one value per cell.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return (CallSiteLinker) cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2]. Errors pass through unchanged, and other
         * throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Links a constant instead of a call site. The bootstrap must take at least two parameters
         * with a Lookup first, and arguments[2] is a Class whose identity handle checks and
         * converts the result to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their matching Error, and any
         * other exception stays IncompatibleClassChangeError. The new error's cause is the
         * original cause when present, else the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError) error).initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
                return (LinkageError) error;
            }
        }

        /**
         * T is inferred as RuntimeException at each call, so any Throwable, checked or not, is
         * rethrown without being declared or wrapped. The RuntimeException return type only lets
         * callers write throw pass(e); the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

/*
 * Builds and checks prefixed hash lines. wrapText returns a decrypted prefix followed by the
 * inherited hash of the input, keyed by a second decrypted text. isValidLine can cut a stored line
 * at a marker, then splits it and checks the field count, a tag field and a hash field. Each
 * constant text is a Base64 ciphertext in encodedTexts; the decode accessors link a call site once
 * per cell, and its target a(int, long) decrypts the text and caches it in decodedCache. The
 * static block must finish first, because it sets the slot indices and keys, allocates and fills
 * the tables, then resolves bootstrapText.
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

public final class PrefixedHasher extends AbstractHasher {

    /**
     * Set last in the static block to the slot-7 text, which is resolved through cell 0.
     */
    private static final String bootstrapText;
    /**
     * Works out to 7 in the static block and is the slot index used for bootstrapText.
     */
    private static int siteMask;
    /**
     * Base64 ciphertexts indexed by slot. initTables fills them, and a() reads them.
     */
    private static String[] encodedTexts;
    /**
     * Holds the plaintext for each slot, parallel to encodedTexts; an entry stays null until a()
     * first decrypts that slot.
     */
    private static String[] decodedCache;
    /**
     * Works out to 5, the slot of the prefix text that wrapText puts first.
     */
    private static int prefixSiteB;
    /**
     * Works out to 6, the slot of the text that keys hash in wrapText.
     */
    private static int deleteCodeA;
    private static long prefixKey;
    private static long keyMixB;
    private static long keyMixC;
    private static long keyPartC;
    private static long keyPartD;
    private static long keyPartE;
    private static long keyPartF;
    /**
     * Works out to 8, the length of decodedCache; it must cover slots 0 to 7.
     */
    private static int maskG;
    /**
     * Works out to 8, the length of encodedTexts.
     */
    private static int encodedCount;
    /**
     * Works out to 3, the slot of the tag compared with field 1.
     */
    private static int delimiterCount;
    private static long keyMixA;
    private static long keyPartG;
    /**
     * Works out to 1, the index of the tag field after splitting.
     */
    private static int partIndexCase;
    private static long secretKey;
    private static long splitKey;
    private static long keyLong;
    private static long keyPartH;
    /**
     * Works out to 0, so only the piece before the first marker-split match is kept.
     */
    private static int zeroIndex3;
    /**
     * Works out to 1, the slot of the text that split uses as a regex.
     */
    private static int splitIndexGroup;
    /**
     * Shift counts are taken mod 32, so -1 >>> 15 gives 0x0001FFFF and -1 << 17 gives 0xFFFE0000.
     * The OR is all ones, so flagMask & invertMask equals flagMask.
     */
    private static int invertMask = -1 >>> 175 | -1 << -175;
    /**
     * Works out to 2, the slot of the field separator.
     */
    private static int ruleIndex;
    /**
     * Works out to 4, the slot of the text that keys the hash in isValidLine.
     */
    private static int secretSiteIndex;
    /**
     * Works out to 3, the exact number of fields a valid line must split into.
     */
    private static int partCount;
    /**
     * Set to 0, so a tag mismatch returns false.
     */
    private static int flagTwo;
    /**
     * Set to 0, so a wrong field count returns false.
     */
    private static int flagSeven;
    /**
     * Works out to 2, the index of the hash field.
     */
    private static int partIndexSecond;
    /**
     * Reversing 0 gives 0, the slot of the marker text.
     */
    private static int flagMask = Integer.reverse(0);

    // Fills the table of encrypted texts that a(int, long) decrypts on demand.
    private static void initTables() {
        try {
            keyPartH = -710236591630059819L;
            long l = keyPartH ^ 0xaa76e718e3813533L;
            byte[] bytes1 = new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103};
            byte[] bytes2 = new byte[]{'D', 'E', 'S'};

            Cipher cipher = Cipher.getInstance(new String(bytes1, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(bytes2, StandardCharsets.UTF_8));
            byte[] bytes3 = new byte[8];
            bytes3[0] = (byte) (l >>> 56);
            // Byte i holds bits 63-8i down to 56-8i of l, the same big-endian split that a() uses.
            for (int i2=1; i2<8; i2++) {
                bytes3[i2] = (byte) (l << i2*8 >>> 56);
            }
            // A failing getInstance, generateSecret or init goes to the catch below.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes3)), new IvParameterSpec(new byte[8]));
            int second = 1;
            // The bound is 1, so only i1 = 0 runs, and case 0 writes all eight slots.
            for (int i1 = 0; i1 < second; i1++) {
                switch (i1) {
                    case 0:
                        // Each StringDecoder7 call yields one Base64 ciphertext. Slot 0 is the
                        // marker, 1 the marker split, 2 the separator, 3 the tag, 4 the verify
                        // key, 5 the prefix, 6 the hash key and 7 bootstrapText.
                        encodedTexts[0] = StringDecoder7.D("\u0532\u0536\u0532\u052c\u052a\u0531\u052d\u0553\u0555\u055e\u0531\u0526", (byte) 99, 68);
                        encodedTexts[1] = StringDecoder7.D("\u0532\u0536\u0532\u052c\u052a\u0531\u052d\u0553\u0555\u055e\u0531\u0526", (byte) 99, 68);
                        encodedTexts[2] = StringDecoder7.B("\u0178\u019e\u01b6\u01b9\u01c1\u0191\u0190\u01a3\u01b0\u019f\u01a0\u018d", (byte) 99, 66);
                        encodedTexts[3] = StringDecoder7.B("\u01a9\u0190\u01bc\u0178\u0178\u01be\u018c\u01ad\u01c4\u0180\u01ba\u018d", (byte) 99, 66);
                        encodedTexts[4] = StringDecoder7.F("\u0583\u056a\u0596\u0552\u0552\u0598\u0566\u0587\u059e\u055a\u0594\u0567", (byte) 99, 70);
                        encodedTexts[5] = StringDecoder7.D("\u054c\u052d\u0550\u0531\u0511\u0550\u0558\u0557\u053f\u0538\u054f\u0526", (byte) 99, 68);
                        encodedTexts[6] = StringDecoder7.F("\u0583\u056a\u0596\u0552\u0552\u0598\u0566\u0587\u059e\u055a\u0594\u0567", (byte) 99, 70);
                        encodedTexts[7] = StringDecoder7.C("\u0542\u0529\u0555\u0511\u0511\u0557\u0525\u0546\u055d\u0519\u0553\u0526", (byte) 99, 67);
                        break;
                    case 1:
                        encodedTexts[0] = StringDecoder7.C("\u050e\u0533\u0550\u0537\u0527\u0529\u050f\u0537\u0535\u0552\u0529\u0526", (byte) 99, 67);
                        encodedTexts[1] = StringDecoder7.D("\u054c\u0513\u054e\u0531\u0546\u0527\u055e\u0539\u0538\u0534\u0553\u0526", (byte) 99, 68);
                        encodedTexts[2] = StringDecoder7.D("\u0528\u0537\u0547\u0519\u053c\u0555\u0538\u053f\u051e\u0561\u0531\u0526", (byte) 99, 68);
                        encodedTexts[3] = StringDecoder7.F("\u0550\u0561\u0575\u0554\u0586\u058a\u0550\u056e\u058a\u055c\u0572\u0567", (byte) 99, 70);
                        encodedTexts[4] = StringDecoder7.E("\u0551\u0595\u056e\u056d\u0559\u0576\u055b\u0555\u0577\u055c\u0561\u0567", (byte) 99, 69);
                        encodedTexts[5] = StringDecoder7.D("\u0551\u054b\u0533\u0516\u0559\u0556\u054d\u0557\u0547\u0549\u0535\u0526", (byte) 99, 68);
                        encodedTexts[6] = StringDecoder7.B("\u0170\u018f\u019b\u01b8\u01a1\u01ba\u019b\u0191\u019a\u01a6\u01a8\u018d", (byte) 99, 66);
                        encodedTexts[7] = StringDecoder7.A("\u018d\u0197\u01bd\u01bd\u01b3\u0181\u01ba\u01a0\u01c6\u01a5\u01be\u018d", (byte) 99, 65);
                        break;
                    case 2:
                        encodedTexts[0] = StringDecoder7.A("\u01ba\u018d\u01b8\u01bb\u01be\u01b3\u01b5\u0182\u01b8\u01be\u0196\u01a6\u01b9\u0193\u01a9\u017f\u019d\u018f\u01ce\u01a4\u01c4\u01b3\u01c9\u01d0\u01aa\u01c4\u01ab\u01c4\u01a8\u01b4\u019c\u01b8", (byte) 99, 65);
                        break;
                    case 4:
                        encodedTexts[0] = StringDecoder7.E("\u0550\u0576\u0576\u0591\u0596\u0593\u0595\u057f\u058b\u0590\u0598\u0594\u0584\u05a5\u05a4\u057a\u0589\u0584\u0598\u0580\u0562\u0575\u0572\u0573", (byte) 99, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves unchanged. Inside class initialization that
            // turns into an ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Both texts are decrypted on first use and reused afterward. The input goes straight to the
     * inherited hash.
     */
    public static String wrapText(String input) {
        // Passes the XOR of two fields as the long. a() XORs it again with 3 and a constant before
        // splitting it into key bytes.
        return decodePrefix(prefixSiteB, prefixKey) + hash(decodeHashKey(deleteCodeA, keyPartF ^ keyPartD), input);
    }

    // Bootstrap for the dynamic text lookups: links every call site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        // The name s appears only in the error message, so every site gets the same static target.
        // asType adapts it to the requested (int, long)String type, which lets the type check in
        // Linkage.site pass.
        try {
            return new MutableCallSite(lookup.findStatic(PrefixedHasher.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04e5\u0507\u0509\u04e9\u050d\u052c\u0524\u053a\u0526\u04f5\u0533\u0529\u0537\u0531\u04fa\u051f\u0541\u0540\u0538\u053e\u0538\u050d",
                    (byte) 1, 70), PrefixedHasher.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Lookup or descriptor failures surface as a RuntimeException whose message includes
            // the site name and type.
            throw new RuntimeException(StringDecoder7.B("\u00e4\u00f1\u00f0\u00b3\u00f3\u00ef\u00ea\u00f3\u00fe\u00ed\u00ba\u00f8\u00fc\u00f5\u00f8\u00fe\u00c0\u0454\u0445\u045a\u043e\u0429\u045a\u0456\u0452\u0451\u0454\u0442\u043d\u00d8",
                    (byte) 1, 66) + s + StringDecoder7.A("\u00bb", (byte) 1, 65) + type.toString(), e);
        }
    }

    /**
     * Field 1 must match the slot-3 tag ignoring case. Field 2 must equal a fresh hash of s keyed
     * by the slot-4 text. A null t throws NullPointerException at contains.
     */
    public static boolean isValidLine(String s, String t) {
        if (t.contains(decodeMarker(flagMask & invertMask, splitKey))) {
            // split reads the slot-1 text as a regular expression. Index 0 is the text before its
            // first match, or all of t when nothing matches.
            t = t.split(decodeMarkerSplit(splitIndexGroup, keyLong))[zeroIndex3];
        }
        // split drops trailing empty strings. For example, a line of the form x SEP y SEP gives
        // two parts rather than three and fails the count check.
        String[] parts = t.split(decodeSeparator(ruleIndex, keyPartC ^ keyPartE));
        if (parts.length != partCount) {
            return flagSeven != 0;
        }
        if (!parts[partIndexCase].equalsIgnoreCase(decodeExpectedTag(delimiterCount, keyMixA ^ keyPartG))) {
            return flagTwo != 0;
        }
        // Unlike the tag check, this comparison is case sensitive.
        return parts[partIndexSecond].equals(hash(decodeVerifyKey(secretSiteIndex, secretKey), s));
    }

    // Decrypts the text at index i once and caches it.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from the caller's long XOR 3 XOR the constant also used in initTables.
        // Each accessor supplies either a single field or the XOR of two fields.
        long l1 = l ^ 3L ^ 0xaa76e718e3813533L;
        // There is no lock, so concurrent first calls may both decrypt slot i. They derive the
        // same key from the same arguments, and the later write replaces an equal string.
        if (decodedCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{'D', 'E', 'S'}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Only a provider lookup failure is wrapped. Key, padding and block-size errors
                // propagate as the declared checked exceptions and reach callers through
                // invokeExact.
                throw new RuntimeException(StringDecoder7.C("\u04ff\u050c\u050b\u04ce\u050e\u050a\u0505\u050e\u0519\u0508\u04d5\u0513\u0517\u0510\u0513\u0519\u04db\u086f\u0860\u0875\u0859\u0844\u0875\u0871\u086d\u086c\u086f\u085d\u0858",
                        (byte) 77, 67));
            }
            byte[] bytes = new byte[8];
            // Shifting left by 8i lifts byte i to the top, and >>> 56 brings it down. For example,
            // l = 0x0102030405060708 gives the bytes {1, 2, ..., 8}.
            bytes[0] = (byte) (l1 >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                bytes[i1] = (byte) (l1 << i1 * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, decrypted, and the result read as UTF-8.
            decodedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTexts[i])), StandardCharsets.UTF_8);
        }
        return decodedCache[i];
    }

    /**
     * The cast to T is erased, so the throwable leaves unchanged. The RuntimeException return type
     * only lets callers write throw rethrow(x); the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. The first call links a call site and stores either it or the LinkageError, and
     * later calls reuse that entry.
     */
    private static String decodeBootstrapText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site hands (lookup, name, type) to c via the cell-1 handle.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                // A linking error is stored, so every later call rethrows that same error instead
                // of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's static type to be exactly (int, long)String. The int
            // and long arguments and the String cast provide that.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // The target's exceptions are rethrown unchanged, including the checked ones a()
            // declares.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c. A reflective failure is first turned into the matching
     * LinkageError by Linkage.failure.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PrefixedHasher.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c exactly, as findStatic requires: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String is the type each call site is bound to and each invokeExact uses.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Follows the same lazy pattern on cell 2. Each accessor owns one distinct cell below 9.
     */
    private static String decodePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 3 and is called with slot 6 from wrapText.
     */
    private static String decodeHashKey(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 4 and is called with slot 0, the marker.
     */
    private static String decodeMarker(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 5 and is called with slot 1.
     */
    private static String decodeMarkerSplit(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 6 and is called with slot 2, the separator.
     */
    private static String decodeSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 7 and is called with slot 3, the tag.
     */
    private static String decodeExpectedTag(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 8 and is called with slot 4, the verify key.
     */
    private static String decodeVerifyKey(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds the linked call site (or the linkage error) of each dynamic lookup.
    private static final class Linkage {
        /**
         * Nine cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 8 each hold one
         * accessor's call site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        /**
         * Holds a CallSite or MethodHandle on success, or null when error is set.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets the first result win a race. Returning the cell's
            // contents rather than the new object makes every racing thread use that winner.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // Rethrows the stored error on every call.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // arguments[2] is the requested MethodType, so the target must have exactly that
                // type.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two bootstrap parameters with Lookup first. The result is then
                // passed through identity of the class in arguments[2], which converts it to that
                // type or rejects it.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns a LinkageError cause as it is. Otherwise the exception type picks the error,
         * with IncompatibleClassChangeError as the fallback.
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
            // The new error has no cause yet, so initCause succeeds. It takes the original cause
            // when one exists, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same erased cast as rethrow, so the throwable escapes unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // Order matters here. Fields are set first, then the tables are allocated, then filled;
        // only then can a text be decrypted, since a() indexes both arrays.
        splitKey = Long.reverse(7741659845012300911L);
        // Reversing 0x80000000 moves bit 31 to bit 0, giving 1.
        splitIndexGroup = Integer.reverse(-2147483648);
        keyLong = Long.reverse(7741659845012300911L);
        zeroIndex3 = Integer.reverse(0);
        // Reversing 0x40000000 moves bit 30 to bit 1, giving 2.
        ruleIndex = Integer.reverse(1073741824);
        keyPartC = Long.reverse(-6093398210269862801L);
        keyPartE = Long.reverse(-4611686018427387904L);
        // 6144 is 3 << 11, so >>> 11 gives 3. The left shift by -11, which is 21 mod 32, pushes
        // the bits past bit 31 to 0, so the result is 3.
        partCount = 6144 >>> 11 | 6144 << ~11 + 1;
        flagSeven = (0 | 0 >> ~4 ^ 0) << ~131;
        partIndexCase = Integer.reverse(-2147483648);
        // 74 mod 32 is 10, so 3072 >>> 10 gives 3. Shifting left by 22 overflows to 0, so the
        // result is 3.
        delimiterCount = 3072 >>> 74 | 3072 << -74;
        keyMixA = Long.reverse(-6093398210269862801L);
        keyPartG = Long.reverse(-4611686018427387904L);
        flagTwo = 0 >>> 137 | 0 << ~137 + 1;
        // 524288 is 1 << 19. Shifting right by 18 (210 mod 32) gives 2, and shifting left by 14
        // overflows to 0.
        partIndexSecond = (524288 >>> 210 | 524288 << ~210 + 1) & ~0;
        // 64 >>> 4 gives 4, and 64 << 29 overflows to 0, so the result is 4.
        secretSiteIndex = 64 >>> 228 | 64 << -227;
        secretKey = Long.reverse(7741659845012300911L);
        // 0xA0000000 has bits 31 and 29 set. Reversal maps them to bits 0 and 2, giving 5.
        prefixSiteB = Integer.reverse(-1610612736);
        prefixKey = Long.reverse(7741659845012300911L);
        // 0x60000000 has bits 30 and 29 set, which map to bits 1 and 2, giving 6.
        deleteCodeA = Integer.reverse(1610612736);
        keyPartF = Long.reverse(-6093398210269862801L);
        keyPartD = Long.reverse(-4611686018427387904L);
        maskG = Integer.reverse(268435456);
        encodedCount = (8 >>> 0 | 8 << -0) & ~0;
        // 58720256 is 7 << 23. Shifting right by 23 (119 mod 32) gives 7, and shifting left by 24
        // overflows to 0.
        siteMask = 58720256 >>> 119 | 58720256 << 120;
        keyMixB = Long.reverse(-6093398210269862801L);
        keyMixC = Long.reverse(-4611686018427387904L);
        decodedCache = new String[maskG];
        encodedTexts = new String[encodedCount];
        initTables();
        // Runs last because it needs both filled tables.
        bootstrapText = decodeBootstrapText(siteMask, keyMixB ^ keyMixC);
    }
}

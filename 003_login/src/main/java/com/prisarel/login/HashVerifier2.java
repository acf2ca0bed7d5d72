/*
 * Checks a request's checksum: verify builds a byte payload from the configured prefix, the
 * caller's agent bytes, a separator character plus the tail of the body, and the suffix, hashes it
 * with ChecksumVerifier.instance and compares the result with a string read from the JSON. The
 * JSON key is not held as plain text; callSite lazily links a MutableCallSite through the
 * bootstrap method c to the decrypting method a, which turns the single entry of encryptedStrings
 * into text and caches it in decryptedStrings. The static initializer must fill encryptedStrings
 * before any lookup. CallSiteLinker keeps the linked handles in shared atomic slots so only one
 * instance of each is kept.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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

import lombok.Getter;

public class HashVerifier2 {

    @Getter
    private final String prefix;

    @Getter
    private final String suffix;

    public HashVerifier2(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    /**
     * Returns true only when the hash of the assembled payload equals the JSON value exactly, by
     * case-sensitive String.equals. With the static values below, the key comes from callSite(0,
     * keyId), the separator is code point 123 and the body tail starts at index 80, so a
     * 100-character ASCII body contributes 1 + 20 = 21 bytes.
     */
    public boolean verify(JSONObject json, String body, byte[] agent) {
        // keyIndex & keyMask is 0 & -1 = 0, selecting the only table entry; the lookup goes
        // through the linked call site rather than calling a directly.
        String actual = json.getString(callSite(keyIndex & keyMask, keyId));
        // Throws StringIndexOutOfBoundsException when body is shorter than 80 characters; the
        // concatenation turns the int 123, cast to char, into a one-character prefix before UTF-8
        // encoding, so the separator takes one byte.
        byte[] key = ((char) separatorChar + body.substring(suffixStart)).getBytes(StandardCharsets.UTF_8);
        // These local arrays shadow the fields, hence this.prefix; the strings are encoded again
        // on each call.
        byte[] prefix = this.prefix.getBytes(StandardCharsets.UTF_8);
        byte[] suffix = this.suffix.getBytes(StandardCharsets.UTF_8);
        // Length is the sum of the four parts, e.g. prefix 3, agent 10, key 21, suffix 2 gives 36;
        // every source offset below evaluates to 0, so each part is copied whole, back to back in
        // that order.
        byte[] payload = new byte[prefix.length + agent.length + key.length + suffix.length];
        System.arraycopy(prefix, prefixSrcOffset, payload, prefixDstOffset, prefix.length);
        System.arraycopy(agent, signatureOffset, payload, prefix.length, agent.length);
        System.arraycopy(key, separatorOffset, payload, prefix.length + agent.length, key.length);
        System.arraycopy(suffix, suffixOffset, payload, prefix.length + agent.length + key.length, suffix.length);
        // Any change to part order, separator or encoding changes this hash, so existing JSON
        // values would stop matching.
        String hashed = ChecksumVerifier.instance.hash(payload);
        return hashed.equals(actual);
    }

    // Decrypts the string table entry at the given index and caches the result
    private static String a(int extra, long value) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The passed value is XORed with 0x27 and a fixed constant to form the 64-bit key; since
        // the cache is checked first, only the first call for an index uses it and later calls get
        // that first result whatever value they pass.
        long key = value ^ 0x27L ^ 0xc8a2c3ff6a2ea203L;
        if (decryptedStrings[extra] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Cipher and key-factory names are assembled from byte arrays at run time; a
                // lookup failure is rethrown as an unchecked RuntimeException with a message
                // decoded by StringDecoder7.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (38 + 30), (byte) (35 + 34),
                        (byte) (58 + 25), 47, (byte) (55 + 12), (byte) (34 + 32), (byte) (31 + 36), (byte) (34 + 13),
                        (byte) (32 + 48), (byte) (54 + 21), (byte) (45 + 22), (byte) (31 + 52), (byte) (7 + 46),
                        (byte) (76 + 4), (byte) (64 + 33), (byte) (18 + 82), (byte) (13 + 87), (byte) (101 + 4),
                        (byte) (29 + 81), (byte) (18 + 85)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (38 + 31), (byte) (77 + 6)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0102\u010f\u010e\u00d1\u0111\u010d\u0108\u0111\u011c\u010b\u00d8\u0116\u011a\u0113\u0116\u011c\u00de\u0479\u0473\u0466\u047c\u046f\u0470\u0473\u046b\u046c",
                        (byte) 16, 65));
            }
            // Splits the key into 8 big-endian bytes: byte 0 is the top 8 bits, and the loop
            // shifts each lower byte to the top before taking it, giving the 8 bytes of key
            // material DESKeySpec needs.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // The IV is a fresh 8-byte array of zeros, so the same key and table entry always
            // decrypt to the same text.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8; if any step throws, the
            // slot stays null and a later call tries again.
            decryptedStrings[extra] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[extra])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[extra];
    }

    /**
     * Set in initStringTable, where it is XORed with the same constant used in a to get the key
     * material.
     */
    private static long cipherKey;

    // Bootstrap method for the string lookup call site; links it to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by a name built from a byte array and a
            // descriptor decoded by StringDecoder7.E, adapts it to the requested type with asType,
            // and wraps it in a MutableCallSite; any failure becomes a RuntimeException naming the
            // call-site name and type.
            return new MutableCallSite(lookup.findStatic(HashVerifier2.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u053b\u055d\u055f\u053f\u0563\u0582\u057a\u0590\u057c\u054b\u0589\u057f\u058d\u0587\u0550\u0575\u0597\u0596\u058e\u0594\u058e\u0563",
                            (byte) 87, 69), HashVerifier2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0190\u019d\u019c\u015f\u019f\u019b\u0196\u019f\u01aa\u0199\u0166\u01a4\u01a8\u01a1\u01a4\u01aa\u016c\u0507\u0501\u04f4\u050a\u04fd\u04fe\u0501\u04f9\u04fa\u0181",
                    (byte) 87, 65) + name + StringDecoder7.A("\u0167", (byte) 87, 65)
                    + type.toString(), e);
        }
    }

    /**
     * Integer.reverse of MIN_VALUE, which has only the top bit set, is 1, so both arrays hold one
     * entry.
     */
    private static int cacheSize = Integer.reverse(Integer.MIN_VALUE);

    private static int tableSize = Integer.reverse(Integer.MIN_VALUE);

    private static String[] decryptedStrings = new String[cacheSize];

    private static String[] encryptedStrings = new String[tableSize];

    /**
     * Rotating 0 stays 0, so keyIndex is 0.
     */
    private static int keyIndex = (0 >>> 29 | 0 << -29) & ~0;

    /**
     * Rotating -1 by any amount stays -1, so this mask keeps every bit of keyIndex.
     */
    private static int keyMask = (-1 >>> 180 | -1 << ~180 + 1) & ~0;

    private static long keyId = Long.reverse(-2335849672249379879L);

    /**
     * 2015232 is 123 shifted left by 14, and 238 mod 32 is 14, so rotating right by 238 gives 123.
     */
    private static int separatorChar = (2015232 >>> 238 | 2015232 << ~238 + 1) & ~0;

    /**
     * 41943040 is 80 shifted left by 19, and 179 mod 32 is 19, so this rotation yields 80, the
     * index where the body tail starts.
     */
    private static int suffixStart = 41943040 >>> 179 | 41943040 << -179;

    /**
     * This and the offsets below evaluate to 0, because rotating or reversing 0 gives 0.
     */
    private static int prefixSrcOffset = (0 >>> 39 | 0 << -39) & ~0;

    private static int prefixDstOffset = 0 >>> 73 | 0 << ~73 + 1;

    private static int signatureOffset = 0 >>> 201 | 0 << -201;

    private static int separatorOffset = Integer.reverse(0);

    private static int suffixOffset = 0 >>> 183 | 0 << -183;

    /**
     * Throws any Throwable, checked or not, without declaring it: the cast to the type parameter
     * is erased at run time, and callers write throw rethrow(x) only to satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable err) throws T {
        throw (T) err;
    }

    private static void initStringTable() {
        try {
            // Builds the same cipher and key setup as a, here from this fixed cipherKey.
            cipherKey = -7219486623515891236L;
            long adjusted = cipherKey ^ 0xc8a2c3ff6a2ea203L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (19 + 49), (byte) (5 + 64),
                    (byte) (8 + 75), (byte) (9 + 38), (byte) (53 + 14), (byte) (50 + 16), 67, (byte) (4 + 43),
                    (byte) (61 + 19), (byte) (45 + 30), (byte) (26 + 41), (byte) (54 + 29), (byte) (40 + 13),
                    (byte) (20 + 60), (byte) (39 + 58), (byte) (63 + 37), (byte) (67 + 33), (byte) (41 + 64), 110,
                    (byte) (4 + 99)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (17 + 52),
                    (byte) (42 + 41)}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (adjusted >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (adjusted << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

            // With size 1 the loop runs once with i = 0, so case 0 fills the single table slot.
            int size = 1;
            for (int i = 0; i < size; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u0192\u019c\u0170\u0171\u0166\u017b\u015e\u019a\u019c\u0185\u0176\u0166\u0179\u01a3\u0162\u01a2\u016d\u017e\u01aa\u01ad\u01aa\u01a5\u017c\u017d",
                                (byte) 85, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u0192\u019c\u0170\u0171\u0166\u017b\u015e\u019a\u019c\u0185\u0174\u01aa\u0179\u0183\u016d\u0167\u01a4\u016d\u0194\u0191\u01a9\u01a5\u017c\u017d",
                                (byte) 85, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u019b\u015d\u0185\u015f\u0180\u01a1\u0199\u0176\u018a\u019b\u015e\u0167\u0178\u0186\u01a3\u017a\u017b\u018f\u01a5\u018d\u0188\u01b5\u017c\u017d",
                                (byte) 85, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0541\u0547\u0584\u0558\u057e\u0570\u0589\u055f\u058d\u054b\u0568\u0559",
                                (byte) 85, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable $ex) {
            // Any failure, including checked cipher exceptions, escapes the static initializer, so
            // class initialisation fails.
            throw rethrow($ex);
        }
    }

    static {
        // Must run before any callSite use, since a reads encryptedStrings; the field initialisers
        // above run first because they precede this block in source order.
        initStringTable();
    }

    private static String callSite(int index, long encryptedValue) {
        // Slot 0 caches the linked call site; on first use the bootstrap handle is invoked through
        // createSite with a lookup, a name and the (int, long) to String type, and a LinkageError
        // is cached instead so every later call rethrows it.
        CallSiteLinker cl = (CallSiteLinker.cells.get(0));
        if (cl == null) {
            try {
                cl = CallSiteLinker.store((0 >>> 9 | 0 << -9) & ~0, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                cl = CallSiteLinker.store((0 >>> 9 | 0 << -9) & ~0, null, e);
            }
        }

        try {
            // invokeExact needs the exact (int, long) to String signature, which the String cast
            // and the argument types supply; anything the target throws is rethrown unchanged.
            return (String) (((CallSite) cl.get()).getTarget().invokeExact(index, encryptedValue));
        } catch (Throwable t) {
            throw CallSiteLinker.propagate(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle for c; a reflective failure is converted to the matching
        // LinkageError and cached like a success.
        CallSiteLinker cl = (CallSiteLinker.cells.get(1));
        if (cl == null) {
            try {
                cl = CallSiteLinker.store(1, MethodHandles.lookup().findStatic(HashVerifier2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cl = CallSiteLinker.store(1, null, CallSiteLinker.toLinkageError(e));
            } catch (LinkageError e) {
                cl = CallSiteLinker.store(1, null, e);
            }
        }

        return (MethodHandle) cl.get();
    }

    /**
     * Matches c's parameters so findStatic can resolve it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] bootstrapArgs = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, bootstrapArgs);
    }

    /**
     * The signature a is adapted to, and the one createSite checks the site against.
     */
    private static MethodType decryptType() {
        Class<?>[] cipherArgs = {int.class, long.class};
        return MethodType.methodType(String.class, cipherArgs);
    }

    private static final class CallSiteLinker {

        /**
         * Two slots shared by all threads: index 0 for the call site, index 1 for the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(2);

        final Object value;

        /**
         * When non-null, get throws it instead of returning value.
         */
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker store(int cipherCell, Object obj, LinkageError error) {
            // compareAndSet keeps only the first entry stored in a slot; racing callers read back
            // that winner, so every thread sees the same site or the same error.
            cells.compareAndSet(cipherCell, null, new CallSiteLinker(obj, error));
            return cells.get(cipherCell);
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        static Object createSite(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object obj = bootstrapMethod.invokeWithArguments(args);
                if (obj instanceof CallSite) {
                    // args[2] is the expected MethodType; a site of another type is rejected with
                    // WrongMethodTypeException, and a result that is not a CallSite with
                    // ClassCastException.
                    if (((CallSite) obj).getTarget().type().equals(args[2])) {
                        return obj;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object createConstant(MethodHandle bootstrapMethod, Object... args) {
            try {
                // Only a bootstrap with at least two parameters whose first is Lookup is accepted;
                // its result goes through an identity handle for the class in args[2], which casts
                // it to that type, and any other bootstrap gets BootstrapMethodError.
                if (bootstrapMethod.type().parameterCount() >= 2) {
                    Class<?> paramType = bootstrapMethod.type().parameterType((0 >>> 22 | 0 << -22) & ~0);
                    if (paramType == MethodHandles.Lookup.class) {
                        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
                    }
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException ex) {
            // An existing LinkageError cause is returned as is; otherwise the Error matching the
            // exception kind is chosen, with IncompatibleClassChangeError as the default.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }

            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }

            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }

            // Chains the original cause if there is one, else the exception itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * The same erasure trick as rethrow, letting callSite rethrow anything from invokeExact
         * unchanged.
         */
        static <T extends Throwable> RuntimeException propagate(Throwable err) throws T {
            throw (T) err;
        }

    }

}

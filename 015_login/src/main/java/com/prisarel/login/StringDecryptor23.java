/*
 * Turns a system property, whose name is recovered at run time, into an int version code:
 * readVersionCode cuts the value by a prefix test or a separator search and then calls
 * Integer.parseInt. The property name, prefix and separator come from three linkSite methods. Each
 * links a MutableCallSite through the bootstrap method on first use, caches it in
 * CallSiteLinker.cells and invokes its target with an (int, long) pair. Class initialization fills
 * the constants table, derives every mask, index and key from it, sizes both string arrays and
 * then runs initCipher to fill encryptedStrings. decryptString turns an entry of that table into
 * text by Base64 decoding, DES decryption and UTF-8 reading, caching the result per index.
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

public class StringDecryptor23 {

    private static int propertyKeyMaskB;
    private static int substringMaskC;
    private static int seedMaskA;
    private static int substringStartA;
    private static int substringStartB;
    private static long keySeedLong;
    private static int notFoundIndex;
    private static int stringCount;
    /**
     * Filled by initConstants before any other static field is derived; entries 0, 13 and 14 work
     * out to 0, 8 and 56.
     */
    private static int[] constants;
    /**
     * Base64 text written by initCipher; decryptString reads the entry at its index from here.
     */
    private static String[] encryptedStrings;
    private static int substringEndA;
    private static int propertyKeyMaskA;
    private static long prefixKeyLong;
    /**
     * Per-index plaintext cache: a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedCache;
    private static int seedMaskC;
    private static int seedMaskD;
    private static long propertyKeyLong;
    private static long separatorKeyLong;
    private static int seedMaskB;

    static {

        // Must run first: every mask, shift and array size below reads the constants table, which
        // is null until this call.
        StringDecryptor23.initConstants();

        StringDecryptor23.seedMaskC = Integer.reverse(StringDecryptor23.constants[0]);
        StringDecryptor23.seedMaskA = StringDecryptor23.constants[1] >>> StringDecryptor23.constants[2] | StringDecryptor23.constants[1] << (StringDecryptor23.constants[2] ^ StringDecryptor23.constants[1]) + StringDecryptor23.constants[3];
        // The same reversed literal also feeds separatorKeyLong and propertyKeyLong, so the three
        // linkSite calls differ only in their int argument.
        StringDecryptor23.prefixKeyLong = Long.reverse(2695319882754532007L);
        // The a >>> b | a << -b form is a right rotation, because Java takes int shift distances
        // mod 32: constants[4] is 32 and constants[5] is 36, taken as 4, so 32 >>> 4 is 2 and 32
        // << 28 overflows to 0, giving 2.
        StringDecryptor23.substringStartA = StringDecryptor23.constants[4] >>> StringDecryptor23.constants[5] | StringDecryptor23.constants[4] << -StringDecryptor23.constants[5];
        StringDecryptor23.substringEndA = Integer.reverse(StringDecryptor23.constants[6]);
        // Integer.MIN_VALUE has only bit 31 set, so reversing it gives 1; ANDing with seedMaskD
        // later keeps only bit 0 of substringMaskC.
        StringDecryptor23.seedMaskD = Integer.reverse(Integer.MIN_VALUE);
        StringDecryptor23.substringMaskC = (StringDecryptor23.constants[1] >>> StringDecryptor23.constants[7] | StringDecryptor23.constants[1] << (StringDecryptor23.constants[7] ^ StringDecryptor23.constants[1]) + StringDecryptor23.constants[3]) & StringDecryptor23.constants[1];
        StringDecryptor23.separatorKeyLong = Long.reverse(2695319882754532007L);
        StringDecryptor23.notFoundIndex = (StringDecryptor23.constants[1] >>> StringDecryptor23.constants[8] | StringDecryptor23.constants[1] << (StringDecryptor23.constants[8] ^ StringDecryptor23.constants[1]) + StringDecryptor23.constants[3]) & StringDecryptor23.constants[1];
        StringDecryptor23.substringStartB = StringDecryptor23.constants[0] >>> StringDecryptor23.constants[9] | StringDecryptor23.constants[0] << (StringDecryptor23.constants[9] ^ StringDecryptor23.constants[1]) + StringDecryptor23.constants[3];
        StringDecryptor23.propertyKeyMaskB = Integer.reverse(StringDecryptor23.constants[10]);
        StringDecryptor23.propertyKeyMaskA = Integer.reverse(StringDecryptor23.constants[1]);
        StringDecryptor23.propertyKeyLong = Long.reverse(2695319882754532007L);
        // Rotates 0x30000 right by 16 (constants[12] is 0x39 ^ 0x29), giving 3, because 0x30000 <<
        // 16 overflows to 0.
        StringDecryptor23.seedMaskB = StringDecryptor23.constants[11] >>> StringDecryptor23.constants[12] | StringDecryptor23.constants[11] << -StringDecryptor23.constants[12];
        StringDecryptor23.stringCount = Integer.reverse(StringDecryptor23.constants[6]);
        // Three slots, so decryptString throws ArrayIndexOutOfBoundsException for any index of 3
        // or more.
        StringDecryptor23.decryptedCache = new String[StringDecryptor23.seedMaskB];
        // Allocated before initCipher runs, because that method writes into this array.
        StringDecryptor23.encryptedStrings = new String[StringDecryptor23.stringCount];

        // Any failure while building the cipher or filling the table aborts class initialization;
        // the JVM then answers later uses of the class with NoClassDefFoundError.
        try {
            initCipher();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Entries 1, 3 and 15 depend on the lengths of strings returned by StringDecoder7; the other
     * entries are fixed arithmetic on literals.
     */
    private static void initConstants() {
        StringDecryptor23.constants = new int[16];
        // 0x65 ^ 0x37 and 0x4F ^ 0x1D are both 0x52, so this entry is 0, used as the first array
        // index and the start of loops.
        StringDecryptor23.constants[0] = (0x65 ^ 0x37) & ~(0x4F ^ 0x1D);
        StringDecryptor23.constants[1] = -StringDecoder7.E("\u04f5", (byte) 25, 69).length();
        StringDecryptor23.constants[2] = 0x3B + 0x38 - 0x2B + 0x42;
        StringDecryptor23.constants[3] = StringDecoder7.F("\u04f5", (byte) 25, 70).length();
        StringDecryptor23.constants[4] = 0x74 ^ 0x54;
        StringDecryptor23.constants[5] = 0xE6 ^ 0xC2;
        StringDecryptor23.constants[6] = -(-(~0x603 & 0x7e7f) & (~0x580 & 0x40007dfb));
        StringDecryptor23.constants[7] = (0xF ^ 124) + (0x42 + 95 - 120 + 104) - (104 + 42 - 65 + 62) + (0xA4 ^ 195);
        StringDecryptor23.constants[8] = 0xC3 ^ 186;
        StringDecryptor23.constants[9] = 21 ^ 97;
        StringDecryptor23.constants[10] = ~0x21fb & 0x400021fb;
        // Works out to 0x30000: -0x45F5 is 0xFFFFBA0B, and ANDing it with 0x345F4 clears the low
        // 16 bits and leaves 3 in the upper half.
        StringDecryptor23.constants[11] = -(~0x1002 & 0x55f7) & (~0x3803 & 0x37df7);
        StringDecryptor23.constants[12] = 0x39 ^ 41;
        // Addition binds tighter than ^, so this is 184 ^ 176 = 8, the DES key and IV length in
        // bytes.
        StringDecryptor23.constants[13] = 7 + 150 - -24 + 3 ^ 174 + 47 - 121 + 76;
        StringDecryptor23.constants[14] = 0x5A ^ 98;
        StringDecryptor23.constants[15] = StringDecoder7.A("ÑÒ", (byte) 25, 65).length();
    }

    /**
     * System.getProperty returns null when the named property is unset.
     */
    public static String readSystemProperty() {
        // The int argument is the AND of two masks; together with propertyKeyLong it forms the
        // (int, long) pair that siteType requires.
        return System.getProperty(linkSite0(StringDecryptor23.propertyKeyMaskB & StringDecryptor23.propertyKeyMaskA, StringDecryptor23.propertyKeyLong));
    }

    /**
     * Called once, from the static block, after encryptedStrings has been allocated; it sets the
     * key seed, builds a DES key, initialises a cipher and then fills the string table.
     */
    private static void initCipher() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        StringDecryptor23.keySeedLong = -1925986047493282060L;
        // decryptString XORs its key argument with this same fixed long and with 0x50 as well.
        final long key = StringDecryptor23.keySeedLong ^ 0x232929b43fb5a325L;
        Cipher cipher = Cipher.getInstance(StringDecoder7.A("\u00c5\u00c7\u00d6\u00b3\u00c8\u00c8\u00ca\u00b7\u00d9\u00d5\u00ce\u00df\u00c2\u00de\u00f0\u00f4\u00f5\u00fb\u0101\u00fb", (byte) 1, 65));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u0501\u0503\u0512", (byte) 1, 70));
        final byte[] keyBytes = new byte[StringDecryptor23.constants[13]];
        // Byte 0 takes the top 8 bits (shift 56); the loop fills the rest big-endian, since byte i
        // is the key shifted left by 8 * i and then right by 56, so i = 1 yields bits 55 to 48.
        keyBytes[StringDecryptor23.constants[0]] = (byte) (key >>> StringDecryptor23.constants[14]);
        for (int i = StringDecryptor23.constants[3]; i < StringDecryptor23.constants[13]; i++) {
            keyBytes[i] = (byte) (key << i * StringDecryptor23.constants[13] >>> StringDecryptor23.constants[14]);
            if (StringDecoder7.E("\u04dd", (byte) 1, 69).length() >= StringDecoder7.E("\u04dd\u04de\u04df", (byte) 1, 69).length()) {
                return;
            }
        }
        cipher.init(StringDecryptor23.constants[15], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[StringDecryptor23.constants[13]]));
        final int limit = StringDecryptor23.constants[3];
        // Steps run from 0 up to constants[3]; each writes slots of encryptedStrings, and a later
        // step overwrites any slot an earlier one set. Step 3 and steps above 4 hit the default
        // and write nothing.
        for (int step = StringDecryptor23.constants[0]; step < limit; step++) {
            switch (step) {
            case 0:
                StringDecryptor23.encryptedStrings[StringDecryptor23.constants[0]] = StringDecoder7.C("\u041a\u0426\u0421\u042f\u0401\u0411\u0422\u03f0\u0439\u0424\u0439\u0400", (byte) 1, 67);
                StringDecryptor23.encryptedStrings[StringDecryptor23.constants[3]] = StringDecoder7.D("\u040b\u042d\u0404\u0400\u0404\u0437\u0413\u0412\u0416\u0404\u0425\u0400", (byte) 1, 68);
                StringDecryptor23.encryptedStrings[StringDecryptor23.constants[15]] = StringDecoder7.C("\u040b\u042c\u042e\u0424\u0424\u03f4\u0417\u0437\u0411\u040d\u03ed\u042e\u040c\u0433\u03f6\u03f8\u042d\u042f\u0439\u041f\u041a\u040e\u040b\u040c", (byte) 1, 67);
                if (null != null) {
                    return;
                }
                break;
            case 1:
                StringDecryptor23.encryptedStrings[StringDecryptor23.constants[0]] = StringDecoder7.A("\u00b1\u00ba\u00ce\u00f9\u00ca\u00d2\u00de\u00ba\u00f2\u00f4\u00bf\u00c9", (byte) 1, 65);
                StringDecryptor23.encryptedStrings[StringDecryptor23.constants[3]] = StringDecoder7.D("\u041d\u0433\u041e\u03f2\u03f4\u03f4\u0431\u0412\u0405\u0412\u0429\u0400", (byte) 1, 68);
                StringDecryptor23.encryptedStrings[StringDecryptor23.constants[15]] = StringDecoder7.B("\u00d4\u00f5\u00f7\u00ed\u00ed\u00bd\u00e0\u0100\u00da\u00d6\u00c3\u00cd\u00ee\u0100\u00f6\u00f8\u00e2\u00ca\u00d8\u00d8\u0109\u00fd\u00d4\u00d5", (byte) 1, 66);
                if (-(0xA ^ 0xE) > 0) {
                    return;
                }
                break;
            case 2:
                StringDecryptor23.encryptedStrings[StringDecryptor23.constants[0]] = StringDecoder7.F("\u0511\u0524\u052c\u0521\u04ec\u0513\u04f5\u053e\u0513\u0527\u051d\u04fe\u0532\u050e\u052d\u04f7\u0505\u0533\u0517\u0546\u0521\u0549\u0510\u0511", (byte) 1, 70);
                if (null != null) {
                    return;
                }
                break;
            case 4:
                StringDecryptor23.encryptedStrings[StringDecryptor23.constants[0]] = StringDecoder7.D("\u0430\u0420\u03fb\u0410\u0422\u03f4\u0424\u0422\u0431\u0433\u040f\u0400", (byte) 1, 68);
                break;
            default:
                break;
            }
            if (null != null) {
                return;
            }
        }
        if (StringDecoder7.E("\u04dd\u04de\u04df", (byte) 1, 69).length() == StringDecoder7.F("\u04dd", (byte) 1, 70).length()) {
            return;
        }
    }

    // Decrypts the entry at the given index once and caches the result.
    private static String decryptString(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // If key equals keySeedLong ^ 0x50, the two 0x50 terms cancel and derivedKey equals the
        // key initCipher builds, giving the same key bytes.
        final long derivedKey = key ^ 0x50L ^ 0x232929b43fb5a325L;
        if (StringDecryptor23.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A missing algorithm or key factory surfaces as an unchecked RuntimeException, so
                // callers see no checked exception from this step.
                cipher = Cipher.getInstance(StringDecoder7.D("\u0420\u0422\u0431\u040e\u0423\u0423\u0425\u0412\u0434\u0430\u0429\u043a\u041d\u0439\u044b\u044f\u0450\u0456\u045c\u0456", (byte) 13, 68));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("\u050d\u050f\u051e", (byte) 13, 69));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u043f\u044c\u044b\u040e\u044e\u044a\u0445\u044e\u0459\u0448\u0415\u0453\u0457\u0450\u0453\u0459\u041b\u0780\u07b5\u07ae\u07a8\u07b9\u0798\u07b8\u07bc\u07be\u07ac\u07ba\u07bb", (byte) 13, 68));
            }
            if (null != null) {
                return null;
            }
            // Same big-endian 8-byte layout as in initCipher.
            final byte[] keyBytes = new byte[StringDecryptor23.constants[13]];
            keyBytes[StringDecryptor23.constants[0]] = (byte) (derivedKey >>> StringDecryptor23.constants[14]);
            for (int i = StringDecryptor23.constants[3]; i < StringDecryptor23.constants[13]; i++) {
                keyBytes[i] = (byte) (derivedKey << i * StringDecryptor23.constants[13] >>> StringDecryptor23.constants[14]);
                if (((0xB5 ^ 0xAF ^ (0x24 ^ 0x16)) & (0xEC ^ 0x94 ^ (0x7A ^ 0x2A) ^ -StringDecoder7.E("\u04e9", (byte) 13, 69).length())) != 0) {
                    return null;
                }
            }
            cipher.init(StringDecryptor23.constants[15], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[StringDecryptor23.constants[13]]));
            // A wrong key or a damaged entry throws from doFinal before the assignment, so the
            // slot stays null and a later call tries again.
            StringDecryptor23.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(StringDecryptor23.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return StringDecryptor23.decryptedCache[index];
    }

    /**
     * Expects the property to be set. If the value starts with the prefix it keeps a fixed range;
     * otherwise it keeps the text before the separator, or the whole value when there is none.
     * Integer.parseInt throws NumberFormatException if the rest is not a plain integer.
     */
    public static int readVersionCode() {
        String version = readSystemProperty();
        if (version.startsWith(linkSite1(StringDecryptor23.seedMaskC & StringDecryptor23.seedMaskA, StringDecryptor23.prefixKeyLong))) {
            // substringStartA is 2, as traced in the static block; a value shorter than
            // substringEndA throws StringIndexOutOfBoundsException.
            version = version.substring(StringDecryptor23.substringStartA, StringDecryptor23.substringEndA);
            if (((0x37 ^ 0x2c) & ~(0x2f ^ 0x34)) > 0) {
                return (0x6d ^ 0x71) & ~(0x3 ^ 0x1f);
            }
        } else {
            // indexOf gives -1 when the separator is absent; the substring is taken only when the
            // result differs from notFoundIndex.
            final int pluginIndex = version.indexOf(linkSite2(StringDecryptor23.seedMaskD & StringDecryptor23.substringMaskC, StringDecryptor23.separatorKeyLong));
            if (pluginIndex != StringDecryptor23.notFoundIndex) {
                // Keeps the text from substringStartB up to, but not including, the separator.
                version = version.substring(StringDecryptor23.substringStartB, pluginIndex);
            }
        }
        return Integer.parseInt(version);
    }

    // Bootstrap for the emulated call sites; binds them to a static method of this class.
    private static Object _185258412(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        // The target is looked up by name and descriptor through this class's loader, and asType
        // adapts it to the requested type so that the type check in CallSiteLinker.site passes;
        // lookup failures are wrapped with the site name and type in the message.
        try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor23.class, StringDecoder7.A("\u0110\u0119\u011b\u011f\u011f\u0119\u0121\u011a\u0123", (byte) 50, 65), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u010b\u012d\u012f\u010f\u0133\u0152\u014a\u0160\u014c\u011b\u0159\u014f\u015d\u0157\u0120\u0145\u0167\u0166\u015e\u0164\u015e\u0133", (byte) 50, 65), StringDecryptor23.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.C("\u04ae\u04bb\u04ba\u047d\u04bd\u04b9\u04b4\u04bd\u04c8\u04b7\u0484\u04c2\u04c6\u04bf\u04c2\u04c8\u048a\u07ef\u0824\u081d\u0817\u0828\u0807\u0827\u082b\u082d\u081b\u0829\u082a\u04a2", (byte) 50, 67)).append(name).append(StringDecoder7.C("\u0485", (byte) 50, 67)).append(type.toString())), e);
        }
    }

    /**
     * Slot 0 caches this site: the first call links it and later calls reuse it. A LinkageError
     * from linking is stored and rethrown on every later call. invokeExact needs exactly int, long
     * and a String cast, matching siteType.
     */
    private static String linkSite0(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1678785407", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            // pass rethrows the Throwable unchanged, checked or not, so target exceptions reach
            // the caller unwrapped.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to _185258412, shared by all three linkSite methods; failure turns
     * reflective exceptions into LinkageErrors, so they can be cached like other link errors.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringDecryptor23.class, "_185258412", bootstrapType()), null);
            }
            catch (final ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (final LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the exact signature of _185258412; findStatic
     * fails if they differ.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String; site rejects any linked call site whose target has another
     * type.
     */
    private static MethodType siteType() {
        final Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as linkSite0, using slot 2 and its own site name, so it gets a separate
     * MutableCallSite.
     */
    private static String linkSite1(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1365436997", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same pattern as linkSite0, using slot 3 and its own site name.
     */
    private static String linkSite2(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "899295706", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Holds a linked call site (or the error from linking it) per slot.
    private static final class CallSiteLinker
    {
        /**
         * Four slots: 0, 2 and 3 hold the call sites of linkSite0, linkSite1 and linkSite2, and
         * slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        /**
         * Non-null means linking failed; get then throws it instead of returning value.
         */
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<CallSiteLinker>(4);
        }

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot, so when threads race the first stored
         * entry wins and every caller gets that same entry back.
         */
        static CallSiteLinker keep(final int index, final Object value, final LinkageError error) {
            CallSiteLinker.cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return CallSiteLinker.cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The arguments are (lookup, name, type), so arguments[2] is the expected site type.
         * Errors pass through unchanged; any other throwable becomes a BootstrapMethodError.
         */
        static Object site(final java.lang.invoke.MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (final Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final java.lang.invoke.MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (final Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is reused as is. Otherwise the error class is chosen by the
         * exception's class, falling back to IncompatibleClassChangeError, with the cause set to
         * the original cause or, if there is none, to the exception itself.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The generic throws clause lets a checked Throwable escape undeclared. The method never
         * returns normally, so the RuntimeException return type only lets callers write throw
         * pass(...).
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}

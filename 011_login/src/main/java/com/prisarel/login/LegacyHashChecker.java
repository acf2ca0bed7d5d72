/*
 * Checks a password against a stored record. The record is split into fields, a label and an
 * iteration count are checked, a key is derived from the password and the record's salt, and the
 * result is compared with the record's hex-encoded hash. Every literal the check needs is returned
 * by a string method that, on first use, links a MutableCallSite through the bootstrap c to a(int,
 * long). That method decrypts one Base64 entry of encryptedTable with a DES key built from its
 * long argument and caches the plaintext in cacheArray. The static initializer fills
 * encryptedTable before anything reads it, and CallSiteLinker keeps each linked site, or its
 * linkage failure, in a shared atomic array so that only the first stored result per slot is used.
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

/**
 * Implements checkPassword for PasswordHasher. All state is static, so every instance shares one
 * decrypted-string cache and one set of linked call sites.
 */
public class LegacyHashChecker extends PasswordHasher implements ReadOnlyConfig {

    /**
     * Each int/long pair below is the index and key argument for one call-site method. The longs
     * are XORed at the call and again inside a before they become the DES key, so changing either
     * half changes the key.
     */
    private static final int splitKeyInt = Integer.reverse(0);
    private static final long splitKeyLongB = Long.reverse(1570815158382556855L);
    private static final long splitKeyLong = Long.reverse(Long.MIN_VALUE);
    /**
     * Rotates 2 right by 223 mod 32 = 31 places, which is a left rotation by one, giving 4: a
     * record must split into exactly four fields.
     */
    private static final int fieldCountInt = (2 >>> 223 | 2 << ~223 + 1) & ~0;
    /**
     * Evaluates to zero, so the comparison in checkPassword yields false; fieldMismatchResult and
     * missingResultInt are also zero for the same reason.
     */
    private static final int mismatchResultInt = 0 >>> 170 | 0 << -170;
    private static final int labelIndex = Integer.reverse(0);
    private static final int saltLabelInt = Integer.reverse(Integer.MIN_VALUE);
    private static final long saltKeyLong = Long.reverse(1570815158382556855L);
    private static final long labelLong = Long.reverse(Long.MIN_VALUE);
    private static final int fieldMismatchResult = 0 >>> 60 | 0 << -60;
    private static final int integerIndex = Integer.reverse(Integer.MIN_VALUE);
    private static final int logPrefixInt = 4194304 >>> 21 | 4194304 << ~21 + 1;
    private static final long logKeyLongB = Long.reverse(-7652556878472218953L);
    /**
     * Rotating 524288 (2^19) right by 243 mod 32 = 19 places gives 1, the same index as
     * integerIndex, so the log line quotes the field that failed to parse.
     */
    private static final int nameIndex = (524288 >>> 243 | 524288 << -243) & ~0;
    private static final int logSuffixInt = 100663296 >>> 185 | 100663296 << ~185 + 1;
    private static final long logKeyLong = Long.reverse(-7652556878472218953L);
    private static final int emptyArrayLength = 0 >>> 229 | 0 << -229;
    private static final int missingResultInt = Integer.reverse(0);
    private static final int saltIndex = Integer.reverse(1073741824);
    /**
     * Rotating 12288 (3·2^12) right by 76 mod 32 = 12 places gives 3, the last of the four fields;
     * saltIndex evaluates to 2 and labelIndex to 0.
     */
    private static final int hashFieldIndex = (12288 >>> 76 | 12288 << -76) & ~0;
    private static final int passInt = (268435456 >>> 250 | 268435456 << -250) & ~0;
    private static final long hashKeyLong = Long.reverse(-7652556878472218953L);
    private static final int maskIntA = (10485760 >>> 117 | 10485760 << ~117 + 1) & ~0;
    /**
     * -1 rotated by any amount stays -1, so maskIntA & maskIntB in checkPassword equals maskIntA.
     */
    private static final int maskIntB = (-1 >>> 144 | -1 << -144) & ~0;
    private static final long macKeyLong = Long.reverse(-7652556878472218953L);
    private static final int hexPairDivisor = Integer.reverse(1073741824);
    private static final int hexStartIndex = Integer.reverse(0);
    private static final int hexPairIndexDivisor = Integer.reverse(1073741824);
    private static final int hexRadixInt = Integer.reverse(134217728);
    private static final int hexHighShift = 4194304 >>> 116 | 4194304 << -116;
    private static final int hexLowOffset = 16777216 >>> 216 | 16777216 << ~216 + 1;
    private static final int lowNibbleMask = Integer.MIN_VALUE >>> 91 | Integer.MIN_VALUE << ~91 + 1;
    /**
     * Both sizes evaluate to 7: 0xC0000001 rotated right by 30 gives 7, and 112 rotated right by 4
     * gives 7. This is one cache slot per table entry, and both arrays use the same indices.
     */
    private static final int cacheSizeInt = -1073741823 >>> 158 | -1073741823 << -158;
    private static final int tableSizeInt = (112 >>> 4 | 112 << -4) & ~0;
    private static final int preloadIndex = Integer.reverse(1610612736);
    private static final long preloadKeyLongA = Long.reverse(1570815158382556855L);
    private static final long preloadKeyLongB = Long.reverse(Long.MIN_VALUE);
    /**
     * Null until a decrypts that index, then holds the plaintext for every later call.
     */
    private static final String[] cacheArray = new String[cacheSizeInt];
    private static final String[] encryptedTable = new String[tableSizeInt];
    private static final String preloadedString;
    /**
     * Set in initStringTable and XORed there with a constant to form a key.
     */
    private static long stringKeySeed;

    // bootstrap for the call sites: binds each one to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String linkFieldName, MethodType linkFieldType) {
        // The method name and descriptor are both produced at run time, and asType adapts the
        // found handle to the requested type, so the site's target type passes the exact-type
        // check in CallSiteLinker.site.
        try {
            return new MutableCallSite(lookup.findStatic(LegacyHashChecker.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u051f\u0541\u0543\u0523\u0547\u0566\u055e\u0574\u0560\u052f\u056d\u0563\u0571\u056b\u0534\u0559\u057b\u057a\u0572\u0578\u0572\u0547", (byte) 59, 70), LegacyHashChecker.class.getClassLoader())).asType(linkFieldType));
        } catch (Exception e) {
            // The link name appears only in this message, so sites requested under different names
            // all bind to the same target.
            throw new RuntimeException(StringDecoder7.D("\u04c9\u04d6\u04d5\u0498\u04d8\u04d4\u04cf\u04d8\u04e3\u04d2\u049f\u04dd\u04e1\u04da\u04dd\u04e3\u04a5\u0830\u083b\u082c\u0831\u0834\u083e\u0839\u0827\u0833\u0820\u083c\u0841\u0817\u084a\u0819\u04c0", (byte) 59, 68) + linkFieldName + StringDecoder7.F("\u0531", (byte) 59, 70) + linkFieldType.toString(), e);
        }
    }

    /**
     * Malformed records return false rather than throwing, except that a null hash throws
     * NullPointerException from split.
     */
    @Override
    public boolean checkPassword(String passwordToCheck, String hash) {
        // String.split treats the separator as a regular expression and drops trailing empty
        // fields, so a record ending in the separator fails the count check below.
        String[] components = hash.split(separatorSite(splitKeyInt, splitKeyLongB ^ splitKeyLong));
        if (components.length != fieldCountInt) {
            return mismatchResultInt != 0;
        }
        // The label comparison ignores case.
        if (!components[labelIndex].equalsIgnoreCase(labelSite(saltLabelInt, saltKeyLong ^ labelLong))) {
            return fieldMismatchResult != 0;
        }
        // A null result marks an unparsable count; that case is logged and rejected below.
        Integer integer = IntParser.parseInteger(components[integerIndex]);
        if (integer == null) {
            // Logs the bad field between a decrypted prefix and suffix, passing an empty argument
            // array.
            AuditLogger.log(logPrefixSite(logPrefixInt, logKeyLongB) + components[nameIndex] + logSuffixSite(logSuffixInt, logKeyLong), new Object[emptyArrayLength]);
            return missingResultInt != 0;
        }
        // getBytes() below uses the JVM's default charset, so non-ASCII salts produce bytes that
        // depend on that setting.
        String salt = components[saltIndex];
        // extract hash
        byte[] withHash = hexToBytes(components[hashFieldIndex]);
        // Derives with a decrypted algorithm name, the password's characters, the salt bytes, the
        // parsed count and a bit size from getMacBits; the answer is whatever
        // PasswordHasher.constantTimeEquals reports for the stored and derived bytes.
        byte[] generatedHash = deriveKey(algorithmSite(passInt, hashKeyLong), (passwordToCheck).toCharArray(), salt.getBytes(), integer, getMacBits(macSite(maskIntA & maskIntB, macKeyLong)));
        return PasswordHasher.constantTimeEquals(withHash, generatedHash);
    }

    /**
     * Packs pairs of characters into bytes: the output length is len / hexPairDivisor, and each
     * iteration reads two characters and stores one element, with the first digit shifted left by
     * hexHighShift. Character.digit returns -1 for a character outside the radix, and that -1 is
     * added in unchecked.
     */
    private static byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] byteArray = new byte[len / hexPairDivisor];
        for (int i = hexStartIndex; i < len; i += 2) {
            byteArray[i / hexPairIndexDivisor] = (byte) ((Character.digit(s.charAt(i), hexRadixInt) << hexHighShift) + Character.digit(s.charAt(i + hexLowOffset), lowNibbleMask));
        }
        return byteArray;
    }

    /**
     * Fills encryptedTable with Base64 text produced by StringDecoder7 and seeds stringKeySeed; it
     * must run before any call to a, which reads the table.
     */
    private static void initStringTable() {
        try {
            stringKeySeed = -1337836519627082840L;
            long key = stringKeySeed ^ 0xef590fe24dca4ba2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(2, factory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0:
                        // Entries 0 through 6 are written here, matching the seven cache slots.
                        encryptedTable[0] = StringDecoder7.C("\u04cd\u0506\u04cc\u04e3\u0501\u04d7\u050f\u04d5\u04f1\u0509\u04ec\u04e1", (byte) 76, 67);
                        encryptedTable[1] = StringDecoder7.D("\u04d2\u04d3\u0500\u04ea\u04fe\u0509\u04d6\u04d5\u0506\u0512\u04f1\u04da\u04de\u04da\u04f6\u04ea\u051b\u04e0\u04e0\u050d\u0507\u04ef\u04ec\u04ed", (byte) 76, 68);
                        encryptedTable[2] = StringDecoder7.D("\u04db\u04e5\u04fc\u04de\u04d4\u04e1\u04f6\u050e\u050f\u04d6\u0509\u04db\u04fc\u04d1\u051c\u050d\u0519\u04fd\u050e\u050e\u0507\u0528\u0526\u0503\u0504\u0524\u04f5\u04fd\u052d\u04f8\u0519\u0505\u04fa\u0520\u052f\u04f2\u0506\u04ff\u0539\u0507\u0536\u04f1\u0510\u0509\u050e\u0529\u0535\u0542\u0515\u0538\u0521\u0542\u0504\u053d\u0526\u0540\u051a\u0545\u0545\u0504\u054e\u0541\u0544\u052e\u051d\u0526\u052d\u0540\u0549\u0524\u0514\u0539\u0528\u0547\u0514\u051a\u0529\u0554\u0552\u0534\u054a\u052c\u0522\u055b\u0545\u0548\u055c\u055d\u0567\u0528\u0536\u0563\u052e\u055f\u056c\u055c", (byte) 76, 68);
                        encryptedTable[3] = StringDecoder7.A("\u0149\u0161\u015d\u014e\u0165\u0164\u014f\u014e\u014a\u0186\u0198\u015f", (byte) 76, 65);
                        encryptedTable[4] = StringDecoder7.E("\u0540\u0582\u054e\u055b\u0584\u0554\u0544\u0588\u0552\u0549\u055b\u0578\u0585\u054b\u056c\u0562\u0547\u055c\u054e\u0583\u0574\u056e\u055b\u055c", (byte) 76, 69);
                        encryptedTable[5] = StringDecoder7.D("\u04d1\u0513\u04df\u04ec\u0515\u04e5\u04d5\u0519\u04e3\u04da\u04ec\u0509\u0516\u04dc\u04fd\u04f3\u04d8\u04ed\u04df\u0514\u0505\u04ff\u04ec\u04ed", (byte) 76, 68);
                        encryptedTable[6] = StringDecoder7.C("\u04d1\u0513\u04df\u04ec\u0515\u04e5\u04d5\u0519\u04e3\u04da\u04ec\u0509\u0516\u04dc\u04fd\u04f3\u04d8\u04ed\u04df\u0514\u0505\u04ff\u04ec\u04ed", (byte) 76, 67);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.B("\u0182\u0148\u0148\u0170\u0165\u0166\u0185\u0184\u018b\u014f\u0176\u015f", (byte) 76, 66);
                        encryptedTable[1] = StringDecoder7.F("\u0541\u0542\u056f\u0559\u056d\u0578\u0545\u0544\u0575\u0581\u0560\u057d\u0543\u0569\u055f\u0561\u0580\u0551\u0588\u056b\u056c\u054c\u0578\u054e\u0564\u056f\u059c\u0554\u0577\u055e\u058a\u058b", (byte) 76, 70);
                        encryptedTable[2] = StringDecoder7.B("\u0159\u0163\u017a\u015c\u0152\u015f\u0174\u018c\u018d\u0154\u0187\u0159\u017a\u014f\u019a\u018b\u0197\u017b\u018c\u018c\u0185\u01a6\u01a4\u0181\u0182\u01a2\u0173\u017b\u01ab\u0176\u0197\u0183\u0178\u019e\u01ad\u0170\u0184\u017d\u01b7\u0185\u01b4\u016f\u018e\u0187\u018c\u01a7\u01b3\u01c0\u0193\u01b6\u019f\u01c0\u0182\u01bb\u01a4\u01be\u0198\u01c3\u01c3\u0182\u01cc\u01bf\u01c2\u01ac\u019b\u01a4\u01ab\u01be\u01c7\u01a2\u0192\u01b7\u01a6\u01c5\u0192\u0198\u01a7\u01d2\u01d0\u01b2\u01c8\u01aa\u01a0\u01d9\u01c3\u01c3\u01bd\u01c0\u01a2\u01e7\u01e5\u01a6\u01ca\u01e2\u01e2\u01ae", (byte) 76, 66);
                        encryptedTable[3] = StringDecoder7.E("\u0539\u0553\u0550\u0585\u0545\u0558\u0579\u0566\u0581\u0554\u0581\u0550", (byte) 76, 69);
                        encryptedTable[4] = StringDecoder7.A("\u014f\u0191\u015d\u016a\u0193\u0163\u0153\u0197\u0161\u0158\u016b\u0153\u0174\u0166\u0154\u016b\u0175\u018a\u0178\u019b\u0164\u01a3\u016a\u016b", (byte) 76, 65);
                        encryptedTable[5] = StringDecoder7.D("\u04d1\u0513\u04df\u04ec\u0515\u04e5\u04d5\u0519\u04e3\u04da\u04ed\u04d8\u04d4\u04f8\u050a\u04ea\u04dd\u04d5\u04db\u0521\u04d8\u04ff\u04ec\u04ed", (byte) 76, 68);
                        encryptedTable[6] = StringDecoder7.C("\u04d1\u0513\u04df\u04ec\u0515\u04e5\u04d5\u0519\u04e3\u04da\u04ec\u04e8\u0508\u04ea\u04df\u04ec\u0515\u0512\u0524\u04e5\u04df\u04ef\u04ec\u04ed", (byte) 76, 67);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.A("\u0163\u0185\u017a\u018a\u018d\u0175\u0160\u0180\u018d\u018f\u019b\u0198\u0153\u0185\u0154\u0159\u0199\u0197\u0176\u0160\u0193\u016d\u016a\u016b", (byte) 76, 65);
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.B("\u018a\u018b\u0180\u016c\u0195\u017e\u0160\u018b\u0193\u0194\u016f\u0156\u016b\u0156\u0170\u0167\u0157\u015a\u018c\u0197\u0176\u0164\u0198\u018f\u0166\u0182\u017a\u01a3\u0162\u0198\u01a6\u0168", (byte) 76, 66);
                }
            }
        } catch (Throwable thrown) {
            // Any failure, including checked crypto exceptions, propagates unchanged through
            // rethrow; because this runs from the static initializer, the class then fails to
            // initialize.
            throw rethrow(thrown);
        }
    }

    // decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is the caller's key XORed with a fixed constant; it is computed even when
        // the entry is already cached.
        key ^= 1L ^ 0xef590fe24dca4ba2L;
        // Once an entry is cached, it is returned regardless of the key passed in later.
        if (cacheArray[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only provider lookup failures are wrapped here; key-building and decryption
                // failures escape as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.E("\u0574\u0581\u0580\u0543\u0583\u057f\u057a\u0583\u058e\u057d\u054a\u0588\u058c\u0585\u0588\u058e\u0550\u08db\u08e6\u08d7\u08dc\u08df\u08e9\u08e4\u08d2\u08de\u08cb\u08e7\u08ec\u08c2\u08f5\u08c4", (byte) 85, 69));
            }
            byte[] keyBytes = new byte[8];
            // Splits key into eight bytes, most significant first: byte i is the top byte after
            // shifting left by 8·i, so 0x0102030405060708 yields 1, 2, …, 8.
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it and reads the bytes as UTF-8; a null
            // table entry would make decode throw.
            cacheArray[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return cacheArray[index];
    }

    /**
     * Throws any Throwable without declaring it, because the cast to T is erased; returning
     * RuntimeException lets callers write throw rethrow(x) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Must come before the preload, since a reads encryptedTable. The arrays already exist
        // here because static fields are initialized in textual order before this block.
        initStringTable();
        preloadedString = preloadedStringSite(preloadIndex, preloadKeyLongA ^ preloadKeyLongB);
    }

    /**
     * Links slot 0 on first call and reuses it afterwards. A LinkageError raised while linking is
     * stored too, so every later call rethrows that same error instead of retrying.
     */
    private static String preloadedStringSite(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // Hands the bootstrap from slot 1 a lookup, a name and the (int, long)String type;
                // if another thread stored first, keep returns that thread's entry.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match the site type exactly, hence the String
            // cast and the int and long arguments.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            // Target failures, including a's checked crypto exceptions, are rethrown unchanged.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to c, which every site method uses for linking.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LegacyHashChecker.class, "c", bootstrapType()), null);
            } catch (final ReflectiveOperationException error) {
                // Reflective failures become LinkageErrors through failure, so they are stored and
                // rethrown like errors in the other slots.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's signature exactly, as findStatic requires.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long)String type that c adapts a to and that site verifies.
     */
    private static MethodType callSiteType() {
        final Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2 is linked like slot 0 and supplies the regex that checkPassword splits on.
     */
    private static String separatorSite(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 3 supplies the label compared with the first field.
     */
    private static String labelSite(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 4 supplies the text placed before the bad field in the log line.
     */
    private static String logPrefixSite(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 5 supplies the text placed after the bad field in the log line.
     */
    private static String logSuffixSite(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 6 supplies the algorithm name passed to deriveKey.
     */
    private static String algorithmSite(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 7 supplies the argument given to getMacBits.
     */
    private static String macSite(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slots 0 and 2 through 7 hold call sites, and slot 1 holds the bootstrap handle; each entry
     * holds either a value or an error, never both from the shown calls.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<CallSiteLinker>(8);
        }

        /**
         * compareAndSet installs only into an empty slot, so the first writer wins and every
         * caller gets the stored entry back.
         */
        static CallSiteLinker keep(final int cell, final Object value, final LinkageError error) {
            CallSiteLinker.cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return CallSiteLinker.cells.get(cell);
        }

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * A stored error is rethrown on every call, so a failed link stays failed.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The arguments are (lookup, name, type), so arguments[2] is the type the caller will
         * invoke with.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            Object made;
            try {
                made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a site whose target type differs from the requested one, which would
                // otherwise fail later at invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
            return made;
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters, then passes its result through an identity handle for the class in
         * arguments[2]; a value of the wrong type fails with ClassCastException, wrapped as
         * BootstrapMethodError.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            Object result;
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                result = MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
            return result;
        }

        /**
         * Reuses a LinkageError cause if there is one. Otherwise it picks the LinkageError
         * matching the reflective exception, with IncompatibleClassChangeError as the default, and
         * sets the cause to the original cause or, when that is null, the exception itself.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError) thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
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
            }
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the site methods.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

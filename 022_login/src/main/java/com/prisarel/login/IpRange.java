/*
 * Represents a single address or an address block with a prefix length, and tests whether an
 * InetAddress falls inside it. The constructor splits its text on a separator string, resolves the
 * address, and chooses exact comparison or prefix comparison. matches then compares whole bytes
 * and one masked trailing byte. Strings and numeric settings are stored encoded: the static
 * initializer computes the constants, fills the ciphertext table, and only then builds the three
 * public instances, because the constructor itself decrypts its separator. Every decryption goes
 * through call sites cached in Linkage, which the bootstrap c binds to a method that decrypts each
 * table slot and keeps the result.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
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

public class IpRange {
    private static int ipv6ExactFlag;
    public static final IpRange decryptedStrings;
    private static int cipherSeedIndex;
    private static int fullBytesMatchResult;
    private static int ipv6RangeFlag;
    private static int noPrefix;
    /**
     * True when matches compares the whole address with equals instead of by prefix.
     */
    private final boolean exactMatch;
    private static long encryptedStrings;
    private static int ipv4ExactFlag;
    /**
     * Decrypted text per slot, filled lazily by a and then reused.
     */
    private static String[] classLoader;
    private static int addressPart;
    private static int partsWithPrefix;
    private static long cipherSeedKey;
    private static int typeMismatchResult;
    private static int ipv6PartsWithPrefix;
    private static int unsupportedTypeIndex;
    /**
     * Slot 0 holds the separator that the constructor splits on.
     */
    private static int separatorIndex = Integer.reverse(0);
    private static int ipv6FullPrefix;
    private static long decodedStringsKey;
    private static long stringKeySeed;
    private static long unsupportedTypeKeyMask;
    private static int exactByteCount;
    private static int maskedMatchResult;
    private static int maskedMismatchResult;
    private static int bitsPerByte;
    private static int prefixPart;
    private static int byteMismatchResult;
    private static long decryptedStringsKey;
    private static long encodedStrings = Long.reverse(-7965586639373258322L);
    public static final IpRange cipherSeed;
    private static int decodedStringsIndex;
    private static int ipv4PartsWithPrefix;
    /**
     * Prefix length in bits, or -1 when the text carried none.
     */
    private final int prefix;
    private static int firstByte;
    public static final IpRange decodedStrings;
    private static int ipv4FullPrefix;
    /**
     * Number of leading whole bytes that must be equal; -1 for exact ranges.
     */
    private final int fullBytes;
    private final InetAddress serverAddress;
    private static int bitIndexMask;
    private static int ipv4RangeFlag;
    /**
     * Base64 ciphertext per slot, written once by loadEncryptedStrings.
     */
    private static String[] PluginProvider;
    private static int decryptedStringsIndex;
    private static long decryptedStringsKeyMask;
    private static int maskBits;
    private static int encryptedStringCount;
    private static int stringCacheSize;
    private static long unsupportedTypeKey;

    // The constants are stored in encoded form and computed at class load time.
    static {
        encryptedStrings = Long.reverse(-3314649325744685056L);
        // Integer.reverse and shift pairs yield small values, so partsWithPrefix is 2, addressPart
        // 0, prefixPart 1 and noPrefix -1. For example, prefixPart is 64 >>> 6 = 1, and 64 << 26
        // overflows to 0.
        partsWithPrefix = Integer.reverse(1073741824);
        addressPart = (0 >>> 6 | 0 << -6) & ~0;
        prefixPart = 64 >>> 6 | 64 << -6;
        noPrefix = Integer.reverse(-1);
        // ipv4PartsWithPrefix is 2, ipv4FullPrefix 32, ipv4ExactFlag 1 and ipv4RangeFlag 0; the
        // IPv6 lines give 2, 128, 1 and 0. Trace: 16384 is 2^14, 141 & 31 = 13 gives 2, and the
        // left shift by 19 overflows to 0.
        ipv4PartsWithPrefix = (16384 >>> 141 | 16384 << ~141 + 1) & ~0;
        ipv4FullPrefix = Integer.reverse(67108864);
        ipv4ExactFlag = Integer.reverse(Integer.MIN_VALUE);
        ipv4RangeFlag = Integer.reverse(0);
        ipv6PartsWithPrefix = (1 >>> 255 | 1 << ~255 + 1) & ~0;
        ipv6FullPrefix = Integer.reverse(16777216);
        ipv6ExactFlag = (1 >>> 192 | 1 << -192) & ~0;
        ipv6RangeFlag = (0 >>> 25 | 0 << ~25 + 1) & ~0;
        unsupportedTypeIndex = Integer.reverse(Integer.MIN_VALUE);
        unsupportedTypeKey = Long.reverse(-7965586639373258322L);
        unsupportedTypeKeyMask = Long.reverse(-3314649325744685056L);
        exactByteCount = Integer.reverse(-1);
        // bitsPerByte is 8 (2^29 >>> 26), maskBits is 0xFF00 and bitIndexMask is 7.
        bitsPerByte = 536870912 >>> 250 | 536870912 << -250;
        // typeMismatchResult, byteMismatchResult and maskedMismatchResult are 0, so they yield
        // false; maskedMatchResult and fullBytesMatchResult are 1, so they yield true.
        typeMismatchResult = Integer.reverse(0);
        maskBits = (4177920 >>> 166 | 4177920 << ~166 + 1) & ~0;
        bitIndexMask = Integer.reverse(-536870912);
        firstByte = Integer.reverse(0);
        byteMismatchResult = Integer.reverse(0);
        maskedMatchResult = Integer.reverse(Integer.MIN_VALUE);
        maskedMismatchResult = (0 >>> 122 | 0 << -122) & ~0;
        fullBytesMatchResult = 33554432 >>> 249 | 33554432 << ~249 + 1;
        // Both table sizes come to 5. The slot indices are separator 0, unsupported-type message
        // 1, and the three instances 2, 3 and 4.
        stringCacheSize = (640 >>> 103 | 640 << ~103 + 1) & ~0;
        encryptedStringCount = (671088640 >>> 59 | 671088640 << -59) & ~0;
        decryptedStringsIndex = Integer.reverse(1073741824);
        decryptedStringsKey = Long.reverse(-7965586639373258322L);
        decryptedStringsKeyMask = Long.reverse(-3314649325744685056L);
        decodedStringsIndex = Integer.reverse(-1073741824);
        decodedStringsKey = Long.reverse(4860665099377914286L);
        cipherSeedIndex = 32 >>> 3 | 32 << -3;
        cipherSeedKey = Long.reverse(4860665099377914286L);
        // Both arrays must exist before loadEncryptedStrings writes into them and before any
        // decryption reads them.
        classLoader = new String[stringCacheSize];
        PluginProvider = new String[encryptedStringCount];
        loadEncryptedStrings();
        try {
            // Built last, because each constructor call decrypts the separator from the tables. A
            // resolution failure becomes a RuntimeException, which aborts class initialization.
            decryptedStrings = new IpRange(decryptedStringsValue(decryptedStringsIndex, decryptedStringsKey ^ decryptedStringsKeyMask));
            decodedStrings = new IpRange(decodedStringsValue(decodedStringsIndex, decodedStringsKey));
            cipherSeed = new IpRange(cipherSeedValue(cipherSeedIndex, cipherSeedKey));
        } catch (UnknownHostException e) {
            throw new RuntimeException(e);
        }
    }

    // Checks whether the given address lies within this range.
    public boolean matches(InetAddress ip) {
        // Different InetAddress subclasses never match, so an IPv4 address tested against an IPv6
        // range returns false.
        if (!serverAddress.getClass().equals(ip.getClass()))
            return typeMismatchResult != 0;
        // Exact ranges ignore the prefix and use InetAddress.equals.
        if (exactMatch)
            return ip.equals(serverAddress);
        byte[] ipBytes = ip.getAddress();
        byte[] prefixBytes = serverAddress.getAddress();
        // The mask keeps the top prefix mod 8 bits of the partial byte. For /20, 20 & 7 = 4 and
        // 0xFF00 >> 4 = 0x0FF0, which casts to 0xF0. For /24 the shift is 0 and the cast byte is
        // 0, so no partial byte is checked.
        byte mask = (byte) (maskBits >> (prefix & bitIndexMask));
        // Every whole byte must be equal. A prefix longer than the address, such as /40 on IPv4
        // (fullBytes 5), fails the length test at i = 4 and returns false.
        for (int i = firstByte; i < fullBytes; i++) {
            if (ipBytes.length <= i || prefixBytes.length <= i || ipBytes[i] != prefixBytes[i]) {
                return byteMismatchResult != 0;
            }
        }
        if (mask != 0) {
            return fullBytes < ipBytes.length && fullBytes < prefixBytes.length && (ipBytes[fullBytes] & mask) == (prefixBytes[fullBytes] & mask) ? (maskedMatchResult & 1) != 0 : (maskedMismatchResult & 1) != 0;
        } else {
            // The prefix ends on a byte boundary and every whole byte already matched, so the
            // result is true.
            return fullBytesMatchResult != 0;
        }
    }

    /**
     * Returns the plain text of slot keyA. The first call decrypts PluginProvider[keyA] and stores
     * it in classLoader; later calls return the stored text without using keyB. It is reached
     * through the linked call sites.
     */
    private static String a(int keyA, long keyB) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key arrives masked, and two constant XORs remove the mask before the key bytes are
        // taken.
        keyB ^= 0x4bL ^ 0xc77bc6e7df974b81L;
        if (classLoader[keyA] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (16 + 52), 69, (byte) (79 + 4),
                        (byte) (20 + 27), (byte) (53 + 14), (byte) (36 + 30), (byte) (17 + 50), (byte) (36 + 11), 80,
                        (byte) (62 + 13), (byte) (60 + 7), (byte) (21 + 62), (byte) (37 + 16), (byte) (27 + 53),
                        (byte) (78 + 19), (byte) (56 + 44), (byte) (88 + 12), (byte) (98 + 7), (byte) (85 + 25),
                        (byte) (2 + 101)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (7 + 76)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed algorithm lookup is rethrown unchecked, with a message from
                // StringDecoder7.
                throw new RuntimeException(StringDecoder7.B("\u0132\u013f\u013e\u0101\u0141\u013d\u0138\u0141\u014c\u013b\u0108\u0146\u014a\u0143\u0146\u014c\u010e\u049b\u0489\u047d\u048b\u0497\u04a5\u0499\u0482\u0490\u04a4",
                        (byte) 40, 66));
            }
            // Spreads the 64-bit key into 8 bytes, most significant first: byte i takes bits 63-8i
            // down to 56-8i. For example, 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] actualKey = new byte[Long.BYTES];
            actualKey[0] = (byte) (keyB >>> ((Byte.SIZE * Long.BYTES) - Byte.SIZE));
            for (int i = 1; i < actualKey.length; i++) {
                actualKey[i] = (byte) (keyB << (i * Byte.SIZE) >>> ((Byte.SIZE * Long.BYTES) - Byte.SIZE));
            }
            // DESKeySpec reads the 8 key bytes, and the IV is eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(actualKey)), new IvParameterSpec(new byte[Long.BYTES]));
            // The text is Base64-decoded, decrypted and read as UTF-8. A wrong key or damaged text
            // surfaces as one of the declared checked exceptions.
            classLoader[keyA] = new String(cipher.doFinal(Base64.getDecoder().decode(PluginProvider[keyA])), StandardCharsets.UTF_8);
        }
        return classLoader[keyA];
    }

    /**
     * Writes the Base64 ciphertext for each slot into PluginProvider from StringDecoder7 helpers;
     * it runs once from the static initializer, before any decryption.
     */
    private static void loadEncryptedStrings() {
        try {
            stringKeySeed = 8470410212949438089L;
            long key = stringKeySeed ^ 0xc77bc6e7df974b81L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (15 + 53), (byte) (51 + 18),
                    (byte) (80 + 3), (byte) (2 + 45), 67, 66, (byte) (24 + 43), (byte) (24 + 23), (byte) (19 + 61),
                    (byte) (62 + 13), (byte) (47 + 20), (byte) (26 + 57), (byte) (3 + 50), (byte) (17 + 63),
                    (byte) (37 + 60), (byte) (24 + 76), (byte) (70 + 30), (byte) (77 + 28), (byte) (43 + 67),
                    (byte) (82 + 21)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (9 + 60), 83},
                    StandardCharsets.UTF_8));
            byte[] actualKey = new byte[Long.BYTES];
            actualKey[0] = (byte) (key >>> ((Byte.SIZE * Long.BYTES) - Byte.SIZE));
            for (int i = 1; i < actualKey.length; i++) {
                actualKey[i] = (byte) (key << (i * Byte.SIZE) >>> ((Byte.SIZE * Long.BYTES) - Byte.SIZE));
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(actualKey)), new IvParameterSpec(new byte[Long.BYTES]));
            // count is 1, so only index 0 runs, and its case fills all five slots.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        PluginProvider[0] = StringDecoder7.C("\u0572\u0558\u0587\u0558\u058d\u0564\u057e\u0550\u057d\u054a\u055c\u0559",
                                (byte) 116, 67);
                        PluginProvider[1] = StringDecoder7.E("\u058a\u05a8\u05a5\u0564\u057c\u05af\u0580\u05a2\u057c\u05a4\u057e\u057f\u05b3\u05aa\u0588\u05a7\u05a5\u05bb\u05b8\u059a\u059a\u0586\u0587\u05ad\u0577\u05b8\u0598\u0582\u05ba\u05b7\u057d\u0598\u057b\u0581\u05ab\u059a\u05c5\u05ae\u05a5\u05a0\u05bd\u059f\u05ab\u0598",
                                (byte) 116, 69);
                        PluginProvider[2] = StringDecoder7.D("\u0572\u0545\u055f\u0543\u058a\u0579\u0560\u057d\u0567\u0591\u0571\u0570\u0592\u0577\u0594\u0572\u056c\u058c\u0591\u0553\u056f\u059d\u0564\u0565",
                                (byte) 116, 68);
                        PluginProvider[3] = StringDecoder7.F("\u055b\u059e\u05a5\u057c\u0579\u0583\u058a\u059e\u05af\u0586\u057c\u057e\u058e\u05ad\u0591\u058f\u0594\u05b6\u0594\u05a5\u059e\u0586\u0583\u0584",
                                (byte) 116, 70);
                        PluginProvider[4] = StringDecoder7.B("\u01ab\u01d4\u019d\u01bf\u01b2\u01a4\u01d5\u01d3\u01e8\u01be\u01bb\u01b4\u01c6\u01b9\u01a4\u01dc\u01c0\u01e1\u01b2\u01f1\u01ac\u01cd\u01ba\u01bb",
                                (byte) 116, 66);
                        break;
                    case 1:
                        PluginProvider[0] = StringDecoder7.B("\u019f\u01bf\u01b6\u01c1\u01d6\u01a1\u01e5\u01c8\u01c3\u01dd\u01dc\u01af",
                                (byte) 116, 66);
                        PluginProvider[1] = StringDecoder7.C("\u056b\u0589\u0586\u0545\u055d\u0590\u0561\u0583\u055d\u0585\u055f\u0560\u0594\u058b\u0569\u0588\u0586\u059c\u0599\u057b\u057b\u0567\u0568\u058e\u0558\u0599\u0579\u0563\u059b\u0598\u055e\u0579\u05a5\u056a\u05a5\u0580\u058b\u0584\u05a9\u05aa\u0593\u0569\u059e\u0579",
                                (byte) 116, 67);
                        PluginProvider[2] = StringDecoder7.E("\u0591\u0564\u057e\u0562\u05a9\u0598\u057f\u059c\u0586\u05b0\u0592\u0582\u059f\u05a2\u05a5\u0595\u05a8\u05b7\u0595\u05a5\u05ba\u05ac\u0583\u0584",
                                (byte) 116, 69);
                        PluginProvider[3] = StringDecoder7.D("\u053c\u057f\u0586\u055d\u055a\u0564\u056b\u057f\u0590\u0567\u055d\u054f\u054e\u056d\u058a\u0566\u057b\u056a\u056d\u0577\u058c\u0577\u0564\u0565",
                                (byte) 116, 68);
                        PluginProvider[4] = StringDecoder7.C("\u0555\u057e\u0547\u0569\u055c\u054e\u057f\u057d\u0592\u0568\u0565\u0551\u0566\u056e\u0573\u056d\u058b\u058b\u0568\u0575\u0568\u057c\u0576\u058b\u059e\u058c\u059e\u0562\u0572\u0571\u0565\u0574",
                                (byte) 116, 67);
                        break;
                    case 2:
                        PluginProvider[0] = StringDecoder7.C("\u0581\u054a\u055a\u0578\u0577\u055f\u057d\u054c\u058f\u0565\u058e\u0559",
                                (byte) 116, 67);
                        break;
                    case 4:
                        PluginProvider[0] = StringDecoder7.B("\u01d1\u019a\u01e2\u01ad\u01cf\u01d5\u01a6\u01dc\u01b5\u01b4\u01bc\u01c7\u01bc\u01cd\u01c3\u01e5\u01b9\u01e6\u01ed\u01be\u01e2\u01f3\u01ba\u01bb",
                                (byte) 116, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged and surfaces from class
            // initialization.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Parses an address, optionally followed by the separator and a prefix length. An unresolvable
     * address throws UnknownHostException, and a non-numeric prefix throws NumberFormatException
     * from Integer.parseInt.
     */
    public IpRange(String ipWithPrefix) throws UnknownHostException {
        // The separator is decrypted from slot 0; String.split treats it as a regular expression.
        final String encryptedString = separator(separatorIndex, encodedStrings ^ encryptedStrings);
        String ip;
        String[] strings = ipWithPrefix.split(encryptedString);
        // Only exactly two parts count as address plus prefix. Any other count uses the whole text
        // as the address, with a prefix of -1.
        if (strings.length == partsWithPrefix) {
            ip = strings[addressPart];
            prefix = Integer.parseInt(strings[prefixPart]);
        } else {
            ip = ipWithPrefix;
            prefix = noPrefix;
        }
        // getByName parses a literal address, or looks up a host name.
        serverAddress = InetAddress.getByName(ip);
        if (serverAddress instanceof Inet4Address) {
            // IPv4 is a range only when a prefix was given and it is not 32. A /32 or a missing
            // prefix gives an exact match.
            exactMatch = strings.length == ipv4PartsWithPrefix && prefix != ipv4FullPrefix ? (ipv4RangeFlag & 1) != 0 : (ipv4ExactFlag & 1) != 0;
        } else if (serverAddress instanceof Inet6Address) {
            // Same rule for IPv6, with 128 as the full prefix.
            exactMatch = strings.length == ipv6PartsWithPrefix && prefix != ipv6FullPrefix ? (ipv6RangeFlag & 1) != 0 : (ipv6ExactFlag & 1) != 0;
        } else {
            // Other address classes are rejected, with the decrypted slot 1 message followed by
            // the class name.
            throw new IllegalArgumentException(unsupportedTypeMessage(unsupportedTypeIndex, unsupportedTypeKey ^ unsupportedTypeKeyMask) + serverAddress.getClass().getCanonicalName());
        }
        // Whole bytes covered by the prefix: /20 gives 2 and /12 gives 1. Exact ranges get -1,
        // which matches never reads because it returns earlier.
        fullBytes = exactMatch ? exactByteCount : prefix / bitsPerByte;
    }

    // Bootstrap that links the dynamic call sites to the string decryptor.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class by a fixed name and a descriptor decoded by
        // StringDecoder7, adapts it to the requested type, and wraps it in a MutableCallSite. The
        // name argument appears only in the failure message.
        try {
            return new MutableCallSite(lookup.findStatic(IpRange.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04d3\u04f5\u04f7\u04d7\u04fb\u051a\u0512\u0528\u0514\u04e3\u0521\u0517\u0525\u051f\u04e8\u050d\u052f\u052e\u0526\u052c\u0526\u04fb",
                    (byte) 82, 68), IpRange.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0186\u0193\u0192\u0155\u0195\u0191\u018c\u0195\u01a0\u018f\u015c\u019a\u019e\u0197\u019a\u01a0\u0162\u04ef\u04dd\u04d1\u04df\u04eb\u04f9\u04ed\u04d6\u04e4\u04f8\u0178",
                    (byte) 82, 66) + name + StringDecoder7.D("\u04e5", (byte) 82, 68)
                    + type.toString(), e);
        }
    }

    /**
     * Rethrows any Throwable without declaring it: the cast to T is erased, so checked exceptions
     * pass through. The return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Decrypts slot index through the call site cached in cell 0. The first call links through the
     * bootstrap and stores either the site or the LinkageError; a stored error is rethrown on
     * every later call.
     */
    private static String decryptedStringsValue(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type that Linkage.site has already
            // checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches a handle to c in cell 1; all five value methods share it. Reflective failures are
     * turned into LinkageError by failure.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(IpRange.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's signature exactly for findStatic to succeed.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type that every value method invokes and that site verifies.
     */
    private static MethodType decryptorType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as decryptedStringsValue, but using cell 2.
     */
    private static String decodedStringsValue(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptorType()), null);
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
     * Same pattern, using cell 3.
     */
    private static String cipherSeedValue(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptorType()), null);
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
     * Same pattern, using cell 4; the constructor calls it for every instance.
     */
    private static String separator(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptorType()), null);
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
     * Same pattern, using cell 5; it is reached only when the constructor rejects an address type.
     */
    private static String unsupportedTypeMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptorType()), null);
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

    // Caches the linked call sites, or the error raised while linking them.
    private static final class Linkage {
        /**
         * Cell 1 holds the bootstrap handle; cells 0 and 2 to 5 hold call sites.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        /**
         * Callers set either value or error, and leave the other null.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored entry. A thread that loses the race returns the
         * winner's entry, so every caller of a cell sees the same site.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on each call rather than returning null.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type. The result must be a CallSite whose
         * target type equals arguments[2]. Errors pass through unchanged; other throwables are
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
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

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first. It invokes the
         * bootstrap and passes the result through the identity handle of class arguments[2], which
         * converts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
            // anything else becomes IncompatibleClassChangeError.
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
            // The cause is the original cause when there is one, otherwise the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used after an invocation fails.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

/*
 * Rewrites input strings by regex replacement and by marker-character substitution, using
 * replacement texts obtained from call sites linked to static methods of ConstantTable. Each
 * linkDecrypt method links its MutableCallSite lazily through a shared bootstrap method handle,
 * then invokes the target with an int and a long. The linked call sites, the bootstrap handle and
 * any error raised while linking are stored once per slot in CallLinkage.cells. Later calls reuse
 * a stored site, and a failed link keeps failing with the same error. decryptCachedString
 * separately DES-decrypts Base64 texts from ConstantTable.encodedStrings and caches each result by
 * index in ConstantTable.decryptedStrings.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * String decoding helpers whose replacement texts are resolved through call sites
 * bootstrapped on {@link ConstantTable}.
 */
public class StringDecryptor17 {

    private static int seedReplaceKey;
    private static int caseMarkChar;
    private static String aliasTextA;
    public static char markChar;
    private static int sequenceSeedA;
    private static int matchMaskA;
    private static int matchCharD;
    private static int sequenceSeedB;
    private static int matchOffsetA;
    private static int matchGroupIndex;
    private static int caseSeedA;
    private static int sequenceSeedC;
    private static long keyLongA;
    private static int sequenceSeedD;
    private static int matchIndexB;
    private static int sequenceSeedE;
    private static long keyLongB;
    private static int matchIndexC;
    private static int caseMarkIndexB;
    private static int groupIndexA;
    private static int matchCharE;
    private static int caseMarkIndexA;
    private static long keyLongC;
    private static int matchCharB;
    private static int zeroIndex;
    private static long keyLongD;
    private static int replacementChar;
    private static Pattern separatorPattern;
    private static String aliasTextC;
    private static int matchCharA;
    private static long keyLongE;
    private static int sequenceSeedF;
    private static long keyLongF;
    private static int caseSeedB;
    private static long keyLongG;
    private static int sequenceSeedG;
    private static int sequenceSeedH;
    private static long keyLongH;
    private static String[] decryptedStrings;
    private static int caseSeedC;
    private static String aliasTextB;
    private static Pattern tokenPattern;
    private static int sequenceSeedI;
    private static long keyLongI;
    private static int matchIndexD;
    private static int matchLengthHint;
    private static int zeroIndexA;
    private static int sequenceSeedJ;
    private static int sequenceSeedK;
    private static long keyLongJ;
    private static int caseSeedD;
    private static int sequenceSeedL;
    public static char linkChar;
    private static int matchIndexE;
    private static char flagChar;
    private static String[] encodedStrings;
    private static int sequenceSeedM;

    /**
     * Decrypts the cached string at {@code index} with DES, deriving the key from {@code salt}.
     */
    private static String decryptCachedString(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's salt with fixed values; the mixed value, not the raw salt, is the
        // source of every key byte below.
        salt ^= 0x17L ^ 0xcd6633c1c2ffc04aL;
        // Decryption runs only while the slot for index is still null, so each index pays for
        // cipher setup and decoding once and later calls return the cached string directly. An
        // index outside the array throws ArrayIndexOutOfBoundsException.
        if (ConstantTable.decryptedStrings[index] == null) {
            Cipher desCipher;
            SecretKeyFactory factory;
            try {
                // Cipher and key factory are requested by names from StringDecoder7; if either
                // lookup fails, the checked exception is replaced by an unchecked RuntimeException
                // whose message also comes from StringDecoder7.
                desCipher = Cipher.getInstance(StringDecoder7.D("", (byte) 50, 68));
                factory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 50, 70));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 50, 68));
            }
            "".length();
            if (((0x35 ^ 0x32) & ~(0xb3 ^ 0xb4)) != 0) {
                return null;
            }
            // The first key byte is the mixed salt shifted right by constants[50]. Each later byte
            // i first shifts the salt left by i times constants[49] and then applies the same
            // right shift, so each byte is cut from a different position of the 64-bit value. The
            // byte cast keeps the low 8 bits of each shifted result.
            byte[] key = new byte[ConstantTable.constants[49]];
            key[ConstantTable.constants[3]] = (byte) (salt >>> ConstantTable.constants[50]);
            for (int i = ConstantTable.constants[7]; i < ConstantTable.constants[49]; i++) {
                key[i] = (byte) ((salt << (i * ConstantTable.constants[49])) >>> ConstantTable.constants[50]);
                "".length();
                if (-StringDecoder7.F("", (byte) 50, 70).length()
                        >= ((0x51 ^ 0x4e) & ~(0x9e ^ 0x81))) {
                    return null;
                }
            }
            // The mode comes from constants[51], the key is a DES key built from the derived
            // bytes, and the IV is a newly allocated array as long as the key.
            desCipher.init(ConstantTable.constants[51], factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[ConstantTable.constants[49]]));
            // The Base64 text stored for the same index is decoded, run through the cipher and
            // read as UTF-8. A wrong key or corrupt data surfaces as BadPaddingException or
            // IllegalBlockSizeException to the caller, and in that case nothing is cached.
            ConstantTable.decryptedStrings[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(ConstantTable.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return ConstantTable.decryptedStrings[index];
    }

    /**
     * Rebuilds every match of the token pattern from the characters of its captured group,
     * interleaved with fixed characters and prefixed with a decrypted text.<br>
     * Null or empty input is returned unchanged.
     */
    public static String unscrambleMatches(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        String str2;
        // The buffer size of input length plus matchLengthHint is only an initial capacity; the
        // StringBuffer grows as needed.
        Matcher matcher = ConstantTable.tokenPattern.matcher(str);
        StringBuffer stringBuffer = new StringBuffer((str.length() + ConstantTable.matchLengthHint));
        while (matcher.find()) {
            // The replacement is built from the group captured at groupIndexA: a text from
            // linkDecrypt0, then six characters of the group, each picked by a ConstantTable index
            // and separated by five fixed characters. A group shorter than its largest index
            // throws StringIndexOutOfBoundsException. A group that did not take part in the match
            // is null and throws NullPointerException.
            String group = matcher.group(ConstantTable.groupIndexA);
            // appendReplacement copies the text between the previous match and this one, then the
            // replacement, into the buffer. A '$' or '\' in the built replacement is read as a
            // group reference or escape, not as a literal. linkDecrypt0 is called once per match
            // but links its call site only on its first call.
            matcher.appendReplacement(stringBuffer,
                    linkDecrypt0(ConstantTable.matchMaskA & ConstantTable.matchOffsetA, ConstantTable.keyLongF)
                            + group.charAt(ConstantTable.matchIndexF)
                            + ((char) ConstantTable.matchCharA)
                            + group.charAt(ConstantTable.matchIndexB)
                            + ((char) ConstantTable.matchCharB)
                            + group.charAt(ConstantTable.matchIndexG)
                            + ((char) ConstantTable.matchCharD)
                            + group.charAt(ConstantTable.matchIndexE)
                            + ((char) ConstantTable.matchCharC)
                            + group.charAt(ConstantTable.matchIndexC)
                            + ((char) ConstantTable.matchCharE)
                            + group.charAt(ConstantTable.matchGroupIndex));
            "".length();
            "".length();
            if (StringDecoder7.A("", (byte) 52, 65).length()
                    < ((0x24 ^ 0xe) & ~(0xf ^ 0x25))) {
                return null;
            }
        }
        // appendTail adds the text after the last match; when nothing matched, the result equals
        // the input.
        str2 = matcher.appendTail(stringBuffer).toString();
        return str2;
    }

    /**
     * Replaces every match of the separator pattern with a decrypted replacement.<br>
     * Null or empty input is returned unchanged.
     */
    public static String decodeSeparators(String str) {
        String str2;
        if (str != null && !str.isEmpty()) {
            // The replacement is fetched once per call from linkDecrypt1, keyed by seedReplaceKey
            // and keyLongH XOR keyLongJ, and used for every match. As with any replaceAll, '$' and
            // '\' in it act as group references and escapes.
            str2 = ConstantTable.separatorPattern.matcher(str).replaceAll(linkDecrypt1(ConstantTable.seedReplaceKey, ConstantTable.keyLongH ^ ConstantTable.keyLongJ));
            "".length();
            if (-StringDecoder7.F("", (byte) 16, 70).length()
                    == ((0x21 ^ 0x60) & ~(0x48 ^ 9) & ~((0x53 ^ 0x7d) & ~(0x76 ^ 0x58)))) {
                return null;
            }
        } else {
            str2 = str;
        }
        return str2;
    }

    /**
     * Applies case marks to the string, using a decrypted set of characters that may follow a mark.
     */
    public static String decodeLowerMarks(String str) {
        // The text from linkDecrypt3 is the set of characters allowed after a mark, and
        // caseMarkChar is the mark that applyCaseMarks looks for.
        return ConstantTable.applyCaseMarks(str, linkDecrypt3(ConstantTable.caseSeedA, ConstantTable.sequenceSeedN), (char) ConstantTable.caseMarkChar, (char) ConstantTable.caseSeedC);
    }

    /**
     * Replaces every match of the token pattern with a decrypted replacement.<br>
     * Null or empty input is returned unchanged.
     */
    public static String decodeTokens(String str) {
        String str2;
        if (str != null && !str.isEmpty()) {
            // The replacement comes from linkDecrypt4 with caseSeedB and keyLongG, is computed
            // once per call, and is applied to every match of tokenPattern, the same pattern that
            // unscrambleMatches rebuilds from.
            str2 = ConstantTable.tokenPattern.matcher(str).replaceAll(linkDecrypt4(ConstantTable.caseSeedB, ConstantTable.keyLongG));
            "".length();
            if (StringDecoder7.E("", (byte) 22, 69).length() <= 0) {
                return null;
            }
        } else {
            str2 = str;
        }
        return str2;
    }

    /**
     * Applies case marks to the string, using another decrypted set of characters that may follow a mark.
     */
    public static String decodeUpperMarks(String str) {
        // Same steps as decodeLowerMarks, but the allowed characters come from linkDecrypt5 and
        // the mark is caseSeedD; the character after a mark is still lowered, not raised.
        return ConstantTable.applyCaseMarks(str, linkDecrypt5(ConstantTable.caseMarkIndexA, ConstantTable.keyLongA), (char) ConstantTable.caseSeedD, (char) ConstantTable.caseMarkIndexB);
    }

    /**
     * Where a {@code c} character is followed by one of the characters in {@code str2}, the mark is
     * replaced with a fixed character and the following character is lowered.
     */
    private static String applyCaseMarks(String str, String str2, char c, char c2) {
        // Null or empty input returns before str2 is read, so a null str2 only fails once a mark
        // is actually found.
        if (str == null || str.isEmpty()) {
            return str;
        }
        // Works on a copy of the characters, so str itself is unchanged and a new String is
        // returned.
        char[] charArray = str.toCharArray();
        // Stopping loopBound characters before the end limits how far past i the look-ahead read
        // and the i++ write below can reach.
        for (int i = ConstantTable.zeroIndex; i < charArray.length - ConstantTable.loopBound; i++) {
            if (charArray[i] == c) {
                // The character matchIndexD positions after the mark must occur in str2 at an
                // index above zeroIndexA. For example, if matchIndexD were 1, zeroIndexA -1 and
                // replacementChar a space, then "x#Ay" with mark '#' and str2 containing 'A'
                // becomes "x ay".
                if (str2.indexOf(charArray[i + ConstantTable.matchIndexD]) > ConstantTable.zeroIndexA) {
                    charArray[i] = (char) ConstantTable.replacementChar;
                    // i moves onto the character right after the mark before it is lowered, so the
                    // loop's own i++ then steps past it and it is never tested as a mark itself.
                    i++;
                    charArray[i] = Character.toLowerCase(charArray[i]);
                }
            }
            "".length();
            if ((0x97 ^ 0x92) == 0) {
                return null;
            }
        }
        return new String(charArray);
    }

    /**
     * Bootstrap method: links the call site to a static method of {@link ConstantTable}.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is a static ConstantTable method found by a name and descriptor from
            // StringDecoder7 and resolved in ConstantTable's class loader. asType adapts it to the
            // type the caller requested, and throws if that conversion is impossible.
            return new MutableCallSite(lookup.findStatic(ConstantTable.class,
                    StringDecoder7.F("", (byte) 27, 70),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 27, 69),
                            ConstantTable.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the call-site name and the requested type, with the original kept as its cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 27, 69) + name
                    + StringDecoder7.B("", (byte) 27, 66) + type.toString(), e);
        }
    }

    private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        // keyLongI is set to a fixed value and mixed with the same 64-bit constant that
        // decryptCachedString uses; key bytes are then cut from the result exactly as there.
        ConstantTable.keyLongI = -3490644824734657843L;
        long j2 = ConstantTable.keyLongI ^ 0xcd6633c1c2ffc04aL;
        // Unlike decryptCachedString, a failed algorithm lookup here propagates as the declared
        // checked exceptions.
        Cipher instance = Cipher.getInstance(StringDecoder7.E("", (byte) 92, 69));
        SecretKeyFactory instance2 = SecretKeyFactory
                .getInstance(StringDecoder7.E("", (byte) 92, 69));
        byte[] key = new byte[ConstantTable.constants[49]];
        key[ConstantTable.constants[3]] = (byte) (j2 >>> ConstantTable.constants[50]);
        for (int i = ConstantTable.constants[7]; i < ConstantTable.constants[49]; i++) {
            key[i] = (byte) ((j2 << (i * ConstantTable.constants[49])) >>> ConstantTable.constants[50]);
            "".length();
            if (StringDecoder7.E("", (byte) 92, 69).length()
                    > StringDecoder7.E("", (byte) 92, 69).length()) {
                return;
            }
        }
        // Initialised like the cipher in decryptCachedString: mode constants[51], a DES key from
        // the derived bytes, and a newly allocated IV array of key length.
        instance.init(ConstantTable.constants[51],
                instance2.generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(new byte[ConstantTable.constants[49]]));
        // i runs from constants[3] up to constants[7], and each value selects one switch case.
        // Cases write to overlapping slots of ConstantTable.encodedStrings, so a slot keeps
        // whatever the last executed case stored there. A value with no case, such as 3, changes
        // nothing.
        for (int i = ConstantTable.constants[3], len = ConstantTable.constants[7]; i < len; i++) {
            switch (i) {
                case 0:
                    // Fills nine slots of encodedStrings, each indexed through constants, with
                    // texts from StringDecoder7 all keyed by the byte 92.
                    ConstantTable.encodedStrings[ConstantTable.constants[3]] = StringDecoder7.A("", (byte) 92, 65);
                    ConstantTable.encodedStrings[ConstantTable.constants[7]] = StringDecoder7.C("", (byte) 92, 67);
                    ConstantTable.encodedStrings[ConstantTable.constants[51]] = StringDecoder7.A("", (byte) 92, 65);
                    ConstantTable.encodedStrings[ConstantTable.constants[52]] = StringDecoder7.D("", (byte) 92, 68);
                    ConstantTable.encodedStrings[ConstantTable.constants[47]] = StringDecoder7.F("", (byte) 92, 70);
                    ConstantTable.encodedStrings[ConstantTable.constants[53]] = StringDecoder7.B("", (byte) 92, 66);
                    ConstantTable.encodedStrings[ConstantTable.constants[54]] = StringDecoder7.E("", (byte) 92, 69);
                    ConstantTable.encodedStrings[ConstantTable.constants[55]] = StringDecoder7.A("", (byte) 92, 65);
                    ConstantTable.encodedStrings[ConstantTable.constants[49]] = StringDecoder7.A("", (byte) 92, 65);
                    "".length();
                    if (StringDecoder7.E("", (byte) 92, 69).length() == ((0xcb
                            ^ 0xb6 ^ (0x12 ^ 0x45)) & (72 + 161 - 100 + 48 ^ 137 + 82 - 60 + 0
                            ^ -StringDecoder7.B("", (byte) 92, 66).length()))) {
                        return;
                    }
                    break;
                case 1:
                    // Writes the same nine slots again with a different mix of StringDecoder7
                    // results, replacing what case 0 stored if both run.
                    ConstantTable.encodedStrings[ConstantTable.constants[3]] = StringDecoder7.A("", (byte) 92, 65);
                    ConstantTable.encodedStrings[ConstantTable.constants[7]] = StringDecoder7.A("", (byte) 92, 65);
                    ConstantTable.encodedStrings[ConstantTable.constants[51]] = StringDecoder7.D("", (byte) 92, 68);
                    ConstantTable.encodedStrings[ConstantTable.constants[52]] = StringDecoder7.C("", (byte) 92, 67);
                    ConstantTable.encodedStrings[ConstantTable.constants[47]] = StringDecoder7.B("", (byte) 92, 66);
                    ConstantTable.encodedStrings[ConstantTable.constants[53]] = StringDecoder7.F("", (byte) 92, 70);
                    ConstantTable.encodedStrings[ConstantTable.constants[54]] = StringDecoder7.B("", (byte) 92, 66);
                    ConstantTable.encodedStrings[ConstantTable.constants[55]] = StringDecoder7.F("", (byte) 92, 70);
                    ConstantTable.encodedStrings[ConstantTable.constants[49]] = StringDecoder7.B("", (byte) 92, 66);
                    "".length();
                    if (StringDecoder7.C("", (byte) 92,
                            67).length() == ((0xd9 ^ 0x85 ^ (0x2b ^ 0x41)) & (0x3f ^ 3 ^ (0x43 ^ 0x49)
                            ^ -StringDecoder7.D("", (byte) 92, 68).length()))) {
                        return;
                    }
                    break;
                case 2:
                    // Only the slot at constants[3] is rewritten here and in case 4; the other
                    // slots keep their earlier values.
                    ConstantTable.encodedStrings[ConstantTable.constants[3]] = StringDecoder7.A("", (byte) 92, 65);
                    "".length();
                    if (StringDecoder7.E("", (byte) 92, 69).length() < 0) {
                        return;
                    }
                    break;
                case 4:
                    ConstantTable.encodedStrings[ConstantTable.constants[3]] = StringDecoder7.D("", (byte) 92, 68);
                    break;
                default:
                    break;
            }
            "".length();
            if ((5 + 127 - 46 + 42 ^ 123 + 87 - 193 + 115) <= ((17 + 7 - -126 + 45 ^ 19 + 4 - 7 + 133) & (84 + 126 - 32
                    + 15 ^ 47 + 1 - -85 + 18
                    ^ -StringDecoder7.F("", (byte) 92, 70).length()))) {
                return;
            }
        }
        "".length();
        if (StringDecoder7.C("", (byte) 92, 67).length()
                == StringDecoder7.B("", (byte) 92, 66).length()) {
            return;
        }
    }

    /**
     * Slot 0 is linked lazily. The first caller builds the call site through bootstrapHandle with
     * this class's lookup, a name and decryptType. keep stores the site unless another thread
     * stored one first, in which case that thread's entry is used.
     */
    private static String linkDecrypt0(int keyHash, long keyLong) {
        CallLinkage linked = CallLinkage.cells.get(0);
        // A LinkageError while linking is stored in the slot in place of a call site, so this and
        // every later call rethrow that same error from get() without retrying.
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static call type to be exactly (int, long) returning String,
            // which CallLinkage.site checked against the target when linking. Anything the target
            // throws, checked or not, is rethrown unchanged through pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyHash, keyLong);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle shared by every linkDecrypt method: a static ConstantTable
     * method of type (Lookup, String, MethodType) returning Object, looked up once. A reflective
     * failure is turned into the matching LinkageError by failure and cached, so get() rethrows it
     * on each later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ConstantTable.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type of every decrypting call site; site compares each linked target against exactly
     * this value.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy linking as linkDecrypt0, but in slot 2; each linkDecrypt method owns its own slot,
     * so the shared bootstrap produces a separate call site per method.
     */
    private static String linkDecrypt1(int keyHash, long keyLong) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyHash, keyLong);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same as linkDecrypt0, using slot 3.
     */
    private static String linkDecrypt3(int keyHash, long keyLong) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyHash, keyLong);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same as linkDecrypt0, using slot 4.
     */
    private static String linkDecrypt4(int keyHash, long keyLong) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyHash, keyLong);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same as linkDecrypt0, using slot 5.
     */
    private static String linkDecrypt5(int keyHash, long keyLong) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyHash, keyLong);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Pairs a linked object with the LinkageError raised while linking it; every entry built here
     * carries one of the two and leaves the other null.
     */
    private static final class CallLinkage {

        /**
         * One slot per lazily linked object: 0 and 2 to 5 hold the linkDecrypt call sites and 1
         * holds the bootstrap handle. Null means not linked yet, and since only keep writes here,
         * and only into empty slots, a filled slot is never replaced.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new entry only into an empty slot. Reading the slot back
         * afterwards gives racing callers the first stored entry, even when their own value or
         * error was discarded.
         */
        static CallLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrows the stored linking error on every call, or else returns the linked object for
         * the caller to cast to the type it stored.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and rejects a result that is not a
         * CallSite, or whose target type differs from the requested type in arguments[2]. Those
         * checks throw ClassCastException and WrongMethodTypeException, which are not Errors, so
         * the catch below wraps them in BootstrapMethodError. An Error from the bootstrap itself
         * passes through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object resolved = bootstrap.invokeWithArguments(arguments);
                if (!(resolved instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodType targetType = ((CallSite) resolved).getTarget().type();
                if (!targetType.equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return resolved;
            } catch (Error expected) {
                throw expected;
            } catch (Throwable unexpected) {
                throw new BootstrapMethodError(unexpected);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. Its result
         * passes through an identity handle for the Class in arguments[2], which casts it, or
         * unboxes it for a primitive. A mismatch ends up as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object constant = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(constant);
            } catch (Error expected) {
                throw expected;
            } catch (Throwable unexpected) {
                throw new BootstrapMethodError(unexpected);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError, each carrying the original message.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            } else {
                LinkageError error2 = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    error2 = new IllegalAccessError(error.getMessage());
                }
                if (error instanceof NoSuchMethodException) {
                    error2 = new NoSuchMethodError(error.getMessage());
                }
                if (error instanceof NoSuchFieldException) {
                    error2 = new NoSuchFieldError(error.getMessage());
                }
                // The new error's cause is the original's cause when it has one, else the original
                // exception itself, so the underlying reason stays reachable.
                error2.initCause(error.getCause() == null ? error : error.getCause());
                return error2;
            }
        }

        /**
         * Throws error with its static type erased to T. At the call sites T is inferred as
         * RuntimeException, so checked throwables leave without a throws clause. The method never
         * returns; its RuntimeException return type only lets callers write throw pass(e) to end a
         * method.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}

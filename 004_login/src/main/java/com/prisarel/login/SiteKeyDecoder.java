/*
 * Reads a system property, pulls a leading integer out of its value, and calls a static int-taking
 * method of System by reflection, with every string it needs held encrypted in a seven-slot table.
 * Static initialization computes slot numbers and keys with bit rotations and reversals, allocates
 * the encrypted and decrypted arrays, and fills the encrypted one before any public method can
 * run. Each string accessor links once through LinkageCell: cell 1 holds a bootstrap handle for c,
 * which builds a MutableCallSite targeting the decrypting method a adapted to (int,long)String.
 * Each accessor caches its own site, and a stores each plaintext so later calls for that slot skip
 * decryption.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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

public class SiteKeyDecoder {
    /**
     * Every int field below resolves to a slot number, a length or a mask; the slot numbers are 0
     * to 6, one for each of the seven strings.
     */
    private static int prefixIndex = Integer.reverse(0);
    private static int decryptedCacheSize;
    private static int methodNameMiddleIndex;
    private static long methodNameMiddleKey;
    private static int methodNameTailMask;
    private static int trimmedStart;
    private static String[] decryptedStrings;
    private static long prefixMask;
    private static long prefixKey = Long.reverse(6170394645404139687L);
    private static int prefixedStart;
    private static int errorMessageIndex;
    private static long methodNameTailKey;
    private static int digitsStart;
    private static long propertyNameMask;
    private static long separatorKey;
    private static int parameterIndex;
    private static int separatorMask;
    private static int prefixedEnd;
    private static int argumentIndex;
    private static long methodNameHeadKey;
    private static long methodNameMiddleMask;
    private static int propertyNameIndex;
    private static int separatorIndex;
    private static long cipherSeed;
    private static long methodNameHeadMask;
    private static long propertyNameKey;
    private static int encryptedCacheSize;
    private static int argumentCount;
    private static int methodNameHeadIndex;
    private static String[] encryptedStrings;
    private static int notFound;
    private static long errorMessageKey;
    private static int parameterCount;
    private static int methodNameTailIndex;

    static {
        // Long.reverse moves bit 60 to bit 3, giving 8. This mask is XORed into keys before they
        // reach a(), which XORs 8 again, so for masked keys the two cancel.
        prefixMask = Long.reverse(1152921504606846976L);
        // Integer.reverse(2^30) is 2. Together with prefixedEnd of 3, parseMajorVersion keeps only
        // the character at index 2.
        prefixedStart = Integer.reverse(1073741824);
        // int shifts use only the low five bits, so 249 acts as 25 and -249 as 7, which makes this
        // a rotation. 0x06000000 >>> 25 is 3, and the left shift pushes both set bits out, leaving
        // 3.
        prefixedEnd = 100663296 >>> 249 | 100663296 << -249;
        // 189 acts as 29 and -189 as 3. 2^29 >>> 29 is 1 and the left shift overflows to 0, so the
        // separator uses slot 1. The & ~0 leaves it unchanged.
        separatorIndex = (536870912 >>> 189 | 536870912 << -189) & ~0;
        // Reversing all ones gives -1, so separatorIndex & separatorMask stays 1.
        separatorMask = Integer.reverse(-1);
        separatorKey = Long.reverse(5017473140797292711L);
        // Rotating -1 by any distance gives -1, the value indexOf returns when nothing is found.
        notFound = -1 >>> 58 | -1 << -58;
        trimmedStart = Integer.reverse(0);
        digitsStart = 0 >>> 183 | 0 << -183;
        // Integer.reverse(2^30) gives 2, the slot of the error message text.
        errorMessageIndex = Integer.reverse(1073741824);
        errorMessageKey = Long.reverse(5017473140797292711L);
        // 0xC0000000 has bits 31 and 30 set. Reversed, they become bits 0 and 1, which gives slot
        // 3 for the property name.
        propertyNameIndex = Integer.reverse(-1073741824);
        propertyNameKey = Long.reverse(6170394645404139687L);
        propertyNameMask = Long.reverse(1152921504606846976L);
        // 77 acts as 13 and -77 as 19. 2^15 >>> 13 is 4 and the left shift overflows to 0, so the
        // head of the method name is slot 4.
        methodNameHeadIndex = (32768 >>> 77 | 32768 << ~77 + 1) & ~0;
        methodNameHeadKey = Long.reverse(6170394645404139687L);
        methodNameHeadMask = Long.reverse(1152921504606846976L);
        // 0xA0000000 has bits 31 and 29 set. Reversed, they become bits 0 and 2, which gives slot
        // 5.
        methodNameMiddleIndex = Integer.reverse(-1610612736);
        methodNameMiddleKey = Long.reverse(6170394645404139687L);
        methodNameMiddleMask = Long.reverse(1152921504606846976L);
        // 0x60000000 has bits 30 and 29 set. Reversed, they become bits 1 and 2, which gives slot
        // 6.
        methodNameTailIndex = Integer.reverse(1610612736);
        methodNameTailMask = -1 >>> 213 | -1 << -213;
        methodNameTailKey = Long.reverse(5017473140797292711L);
        // Reversing Integer.MIN_VALUE gives 1, so exitProcess builds a one-element parameter
        // array.
        parameterCount = Integer.reverse(Integer.MIN_VALUE);
        parameterIndex = Integer.reverse(0);
        // 227 acts as 3 and -227 as 29. 8 >>> 3 is 1 and 8 << 29 overflows to 0, so there is one
        // argument.
        argumentCount = 8 >>> 227 | 8 << ~227 + 1;
        argumentIndex = (0 >>> 86 | 0 << ~86 + 1) & ~0;
        // 14 >>> 1 is 7. 14 << 31 keeps only bit 0 of 14, which is 0, so the total is 7.
        decryptedCacheSize = 14 >>> 1 | 14 << -1;
        // 1835008 is 7 times 2^18. Rotating right by 18 gives 7, so both arrays have exactly seven
        // slots, indexed 0 to 6.
        encryptedCacheSize = (1835008 >>> 82 | 1835008 << ~82 + 1) & ~0;
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCacheSize];
        // This runs last, after both arrays exist. Otherwise the stores into encryptedStrings
        // would throw NullPointerException.
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            // Only keySeed depends on this value within this method.
            cipherSeed = -1944830704657005142L;
            long keySeed = cipherSeed ^ 0x4cef01d0263474daL;
            // The transformation name is built from byte sums at run time instead of appearing as
            // a literal.
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (9 + 59), (byte) (19 + 50),
                    (byte) (13 + 70), 47, (byte) (27 + 40), (byte) (35 + 31), (byte) (46 + 21), (byte) (16 + 31),
                    (byte) (79 + 1), (byte) (51 + 24), (byte) (26 + 41), (byte) (64 + 19), (byte) (24 + 29),
                    (byte) (13 + 67), (byte) (50 + 47), (byte) (94 + 6), 100, (byte) (19 + 86), (byte) (5 + 105),
                    (byte) (30 + 73) }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (33 + 35), 69, 83 }, StandardCharsets.UTF_8));
            // The 8-byte key is taken from the long, most significant byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte) (keySeed >>> 56));
            // Shifting left by 8 times byteIndex brings byte byteIndex to the top, and >>> 56
            // brings it down. For byteIndex 1 this takes bits 55 to 48.
            for(int byteIndex = 1; byteIndex < 8; ++byteIndex)
                keyBytes[byteIndex] = ((byte) (keySeed << byteIndex * 8 >>> 56));
            // The IV is eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes at 1 the loop body runs once, with pass 0, so case 0 fills all seven
            // slots.
            int passes = 1;
            for(int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 0:
                        // Each helper turns its char string, byte and int into text. a() later
                        // Base64-decodes that text, so each entry must be valid Base64.
                        encryptedStrings[0] = TextDecoder.decode("\u01c6\u01d8\u01d7\u01db\u01c6\u019e\u01d6\u01c2\u01a0\u01dd\u01b8\u01a9", ((byte) 113), 65);
                        encryptedStrings[1] = CharDecoder.decode("\u0549\u0539\u0535\u054d\u0572\u055b\u0555\u055c\u0579\u0588\u055f\u0550", ((byte) 113), 67);
                        encryptedStrings[2] = StringCodec.decode("\u01da\u01d0\u01c9\u01b7\u01db\u01b1\u01da\u01de\u01e3\u01a0\u01c1\u01b3\u01b6\u01bd\u01b5\u01de\u01e5\u01be\u01bf\u01c0\u01c3\u01e1\u01ee\u01c9\u01ec\u01e4\u01ce\u01e2\u01bf\u01f8\u01b7\u01cf\u01ac\u01ec\u01d4\u01b5\u01f8\u01bd\u01ce\u0202\u01f3\u01cd\u01e3\u01f0\u0206\u01d6\u01d8\u01e9\u01c6\u01e6\u0208\u01dc\u0209\u01d7\u01d4\u01d5", ((byte) 113), 66);
                        encryptedStrings[3] = SymbolDecoder.decode("\u058e\u0598\u0560\u0561\u0587\u05a9\u057d\u0563\u059d\u058c\u059a\u056b\u05aa\u059b\u05ac\u059e\u0582\u0574\u05a0\u058c\u058f\u05b9\u0580\u0581", ((byte) 113), 70);
                        encryptedStrings[4] = LiteralDecoder.decode("\u01c9\u01a5\u01ad\u01b6\u0199\u01de\u01a9\u01b2\u0198\u01bd\u01b0\u01a9", ((byte) 113), 65);
                        encryptedStrings[5] = TokenDecoder.decode("\u0576\u0570\u057c\u0585\u0542\u0572\u0552\u0575\u0551\u0547\u0575\u0550", ((byte) 113), 67);
                        encryptedStrings[6] = TextCodec.decode("\u0569\u054b\u056c\u057c\u057d\u053d\u055c\u0555\u056a\u0581\u0546\u0550", ((byte) 113), 68);
                        break;
                    case 1:
                        encryptedStrings[0] = MessageDecoder.decode("\u0587\u059f\u055e\u0591\u0569\u05a1\u0584\u0567\u0598\u0566\u056b\u0575", ((byte) 113), 70);
                        encryptedStrings[1] = StringUnmasker.decode("\u01da\u0196\u01d6\u01d0\u019c\u01d3\u01df\u019b\u01d2\u01cc\u01de\u01a9", ((byte) 113), 65);
                        encryptedStrings[2] = TextUnmasker.decode("\u01da\u01d0\u01c9\u01b7\u01db\u01b1\u01da\u01de\u01e3\u01a0\u01c1\u01b3\u01b6\u01bd\u01b5\u01de\u01e5\u01be\u01bf\u01c0\u01c3\u01e1\u01ee\u01c9\u01ec\u01e4\u01ce\u01e2\u01bf\u01f8\u01b7\u01cf\u01ac\u01ec\u01d4\u01b5\u01f8\u01bd\u01ce\u0202\u01f3\u01cd\u01e2\u01bd\u01ce\u0204\u01c0\u0200\u01f8\u0201\u01f7\u01f8\u01ee\u020f\u0201\u01cb\u01d2\u01cd\u01e7\u01e4\u01e2\u0200\u020d\u020b", ((byte) 113), 65);
                        encryptedStrings[3] = TextCodec.decodeVariant("\u058e\u0598\u0560\u0561\u0587\u05a9\u057d\u0563\u059d\u058c\u059d\u05a6\u057f\u058c\u0593\u0575\u05ae\u0577\u05a2\u0578\u0582\u05b8\u058b\u0593\u05b4\u05b4\u057f\u0591\u05b1\u058b\u0582\u057e", ((byte) 113), 70);
                        encryptedStrings[4] = StringRestorer.decode("\u0564\u059f\u0582\u057c\u05a2\u05a7\u0597\u05a4\u058a\u059d\u058c\u0575", ((byte) 113), 70);
                        encryptedStrings[5] = TextRestorer.decode("\u05a7\u0598\u05a0\u055f\u055c\u0581\u05a7\u0583\u05aa\u056e\u0590\u0575", ((byte) 113), 69);
                        encryptedStrings[6] = LiteralRestorer.decode("\u056f\u0565\u05a2\u0591\u057f\u058b\u056b\u058c\u05a9\u057d\u0584\u0575", ((byte) 113), 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringCodec.decodeVariant("\u057e\u0580\u0584\u0597\u0593\u0578\u059a\u059d\u0581\u058a\u05a5\u0571\u05b0\u0569\u0582\u0567\u05af\u0584\u058d\u0570\u05b9\u05b9\u0580\u0581", ((byte) 113), 69);
                        break;
                    case 4:
                        encryptedStrings[0] = SymbolRestorer.decode("\u0571\u057f\u0542\u057c\u0552\u0560\u0572\u0555\u055c\u0552\u0580\u0564\u0582\u0559\u057b\u056f\u055d\u0584\u0568\u0552\u0551\u0583\u054e\u0596\u058d\u058c\u0553\u0584\u058b\u0578\u0592\u0557", ((byte) 113), 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // This throws the caught Throwable unchanged, checked ones included. Because it
            // escapes a static initializer, a non-Error surfaces as ExceptionInInitializerError.
            throw rethrowUnchecked(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 is reserved for the bootstrap handle. The accessors use cells 0 and 2 to 7.
        SiteKeyDecoder.LinkageCell linked = SiteKeyDecoder.LinkageCell.cells.get(1);
        if(linked == null)
            try {
                // bootstrapType() must match c's parameters (Lookup, String, MethodType) and its
                // Object return, or findStatic fails.
                linked = SiteKeyDecoder.LinkageCell.keep(1, MethodHandles.lookup().findStatic(SiteKeyDecoder.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // The failure is cached like a success, so every later call rethrows the same
                // LinkageError through get().
                linked = SiteKeyDecoder.LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = SiteKeyDecoder.LinkageCell.keep(1, null, error);
            }
        // get() throws the cached error instead of returning null.
        return((MethodHandle) linked.get());
    }

    /**
     * Returns the integer formed by the leading characters of the property value that
     * IntegerParser.isDelimiter accepts, after trimming by prefix or separator.
     */
    public static int parseMajorVersion() {
        // If the property is unset, value is null and startsWith throws NullPointerException.
        String value = readSystemProperty();
        // When the value starts with the slot 0 string, only index 2 up to 3 is kept, so at most
        // one character can become the number.
        if(value.startsWith(decryptPrefixString(prefixIndex, prefixKey ^ prefixMask))) {
            value = value.substring(prefixedStart, prefixedEnd);
        } else {
            // Slot 1 gives the separator. Because separatorMask is -1, the index passes through
            // unchanged.
            String separator = decryptDelimiterString(separatorIndex & separatorMask, separatorKey);
            int separatorPosition = value.indexOf(separator);
            // When the separator is found, everything from it onward is dropped. For example, a
            // separator at position 2 leaves characters 0 and 1.
            if(separatorPosition != notFound)
                value = value.substring(trimmedStart, separatorPosition);
        }

        StringBuilder digits = new StringBuilder();
        for(int position = digitsStart; position < value.length(); ++position) {
            char current = value.charAt(position);
            // Collection stops at the first character isDelimiter rejects, so later accepted
            // characters are never reached.
            if(!IntegerParser.isDelimiter(current))
                break;

            digits.append(current);
        }

        // No accepted leading character leads here. The message is the slot 2 string followed by
        // the property value, read again.
        if(digits.length() == 0)
            throw new RuntimeException(decryptErrorMessage(errorMessageIndex, errorMessageKey) + readSystemProperty());

        // parseInt throws NumberFormatException if the collected text is not a valid int or is out
        // of range.
        return(Integer.parseInt(digits.toString()));
    }

    public static OperatingSystemMXBean getOperatingSystemBean() {
        return(ManagementFactory.getOperatingSystemMXBean());
    }

    /**
     * This is the type findStatic needs to resolve c as a bootstrap method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {
                MethodHandles.Lookup.class, String.class, MethodType.class
        };
        return(MethodType.methodType(Object.class, parameters));
    }

    /**
     * Each call site's target must have exactly this (int,long)String type, because the accessors
     * call invokeExact with an int, a long and a String cast.
     */
    private static MethodType decryptType() {
        Class[] parameters = new Class[] {
                Integer.TYPE, Long.TYPE
        };
        return(MethodType.methodType(String.class, parameters));
    }

    // Bootstrap method for the string call sites; resolved by name in bootstrapHandle()
    private static Object c(java.lang.invoke.MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The name argument is used only in the error text. The target's descriptor comes from
            // StringUnscrambler, and asType(type) adapts the found method to the caller's
            // (int,long)String.
            return(new MutableCallSite(lookup.findStatic(SiteKeyDecoder.class, new String(new byte[] {
                    ((byte) 0x61)
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringUnscrambler.decode("\u014b\u016d\u016f\u014f\u0173\u0192\u018a\u01a0\u018c\u015b\u0199\u018f\u019d\u0197\u0160\u0185\u01a7\u01a6\u019e\u01a4\u019e\u0173", ((byte) 82), 66), SiteKeyDecoder.class.getClassLoader())).asType(type)));
        } catch (Exception e) {
            // The wrapped message carries the decoded text, the site name and its type, with the
            // original exception as cause.
            throw new RuntimeException(TextUnscrambler.decode("\u050e\u051b\u051a\u04dd\u051d\u0519\u0514\u051d\u0528\u0517\u04e4\u0522\u0526\u051f\u0522\u0528\u04ea\u0885\u087d\u0884\u0852\u0871\u0884\u0877\u0863\u088b\u04ff", ((byte) 82), 67) + name + CharUnscrambler.decode("\u04e5", ((byte) 82), 68) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast lets any Throwable escape without being declared. The RuntimeException
     * return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw((T)thrown);
    }

    /**
     * Passes exitStatus to a static method of System taking one int, named by joining slots 4, 5
     * and 6.
     */
    public static void exitProcess(int exitStatus) {
        try {
            Class target = System.class;
            // Head and middle keys are XORed with 8 here, while the tail key is passed as is. The
            // tail index is masked with -1, which changes nothing.
            String methodName = decryptMethodNamePrefix(methodNameHeadIndex, methodNameHeadKey ^ methodNameHeadMask)
                    .concat(decryptMethodNameMiddle(methodNameMiddleIndex, methodNameMiddleKey ^ methodNameMiddleMask))
                    .concat(decryptMethodNameSuffix(methodNameTailIndex & methodNameTailMask, methodNameTailKey));
            Class[] parameterTypes = new Class[parameterCount];
            // The single parameter type is int, so only an overload taking one int matches.
            parameterTypes[parameterIndex] = int.class;
            Method exitMethod = ReflectionHelper.findMethod(target, methodName, parameterTypes);
            Object[] arguments = new Object[argumentCount];
            arguments[argumentIndex] = exitStatus;
            // A null receiver is used because the method is static. exitStatus is boxed into the
            // one-slot argument array.
            exitMethod.invoke(null, arguments);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Access failures and exceptions thrown by the invoked method are both wrapped in
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    // Decrypts and caches the string at the given index; resolved by name from c()
    private static String a(int index, long keyArg) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // This XOR with 8 cancels the mask that callers applied to the prefix, property and
        // method-name head and middle keys.
        long keySeed = keyArg ^ 8L ^ 0x4cef01d0263474daL;

        // A null slot means not yet decrypted. The check is unsynchronized, so two threads may
        // both decrypt, but both write the same plaintext.
        if (decryptedStrings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;

            try {
                // A new Cipher and key factory are created on every cache miss.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), (byte) (26 + 43), (byte) (31 + 52),
                        (byte) (5 + 42), (byte) (62 + 5), (byte) (53 + 13), (byte) (54 + 13), (byte) (22 + 25),
                        (byte) (14 + 66), (byte) (11 + 64), (byte) (14 + 53), (byte) (42 + 41), 53, (byte) (61 + 19),
                        (byte) (48 + 49), (byte) (42 + 58), (byte) (6 + 94), (byte) (38 + 67), 110, (byte) (89 + 14)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (50 + 18), (byte) (5 + 64), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failures become a RuntimeException with a decoded message and no cause
                // attached.
                throw new RuntimeException(CryptoException.decode("\u0136\u0143\u0142\u0105\u0145\u0141\u013c\u0145\u0150\u013f\u010c\u014a\u014e\u0147\u014a\u0150\u0112\u04ad\u04a5\u04ac\u047a\u0499\u04ac\u049f\u048b\u04b3", ((byte)42), 65));
            }

            byte[] keyBytes = new byte[8];
            // The key is built the same way as in initEncryptedStrings: most significant byte
            // first.
            keyBytes[0] = (byte)((int)(keySeed >>> 56));

            for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte)((int)(keySeed << byteIndex * 8 >>> 56));
            }

            // Mode 2 equals Cipher.DECRYPT_MODE. The IV is again eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text in the slot is decoded, decrypted and read as UTF-8. Padding or key
            // mismatches throw the checked crypto exceptions a declares.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    public static String readSystemProperty() {
        // The property name is slot 3, with the masked key.
        return(System.getProperty(decryptSystemPropertyName(propertyNameIndex, propertyNameKey ^ propertyNameMask)));
    }

    private static String decryptSystemPropertyName(int index, long keyArg) {
        // Cell 0 caches this accessor's call site. Once set, later calls skip bootstrapping.
        SiteKeyDecoder.LinkageCell linked = SiteKeyDecoder.LinkageCell.cells.get(0);
        if(linked == null)
            try {
                // The site name is only used by c in its error message.
                linked = SiteKeyDecoder.LinkageCell.keep(0, SiteKeyDecoder.LinkageCell.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteKeyDecoder.LinkageCell.keep(0, null, error);
            }
        try {
            // invokeExact needs the static types to match exactly: int, long and a String cast.
            // Changing any of them throws WrongMethodTypeException.
            return((String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyArg));
        } catch (Throwable thrown) {
            // The exception is rethrown unchanged, including checked crypto exceptions from a.
            throw SiteKeyDecoder.LinkageCell.pass(thrown);
        }
    }

    private static String decryptMethodNameMiddle(int index, long keyArg) {
        // Cell 6 caches this site; otherwise it works like decryptSystemPropertyName.
        SiteKeyDecoder.LinkageCell linked = SiteKeyDecoder.LinkageCell.cells.get(6);
        if(linked == null)
            try {
                linked = SiteKeyDecoder.LinkageCell.keep(6, SiteKeyDecoder.LinkageCell.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteKeyDecoder.LinkageCell.keep(6, null, error);
            }
        try {
            return((String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyArg));
        } catch (Throwable thrown) {
            throw SiteKeyDecoder.LinkageCell.pass(thrown);
        }
    }

    private static String decryptPrefixString(int index, long keyArg) {
        // Cell 2 caches the site used for slot 0.
        SiteKeyDecoder.LinkageCell linked = SiteKeyDecoder.LinkageCell.cells.get(2);
        if(linked == null)
            try {
                linked = SiteKeyDecoder.LinkageCell.keep(2, SiteKeyDecoder.LinkageCell.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteKeyDecoder.LinkageCell.keep(2, null, error);
            }
        try {
            return((String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyArg));
        } catch (Throwable thrown) {
            throw SiteKeyDecoder.LinkageCell.pass(thrown);
        }
    }

    private static String decryptMethodNamePrefix(int index, long keyArg) {
        // Cell 7 caches the site used for slot 4.
        SiteKeyDecoder.LinkageCell linked = SiteKeyDecoder.LinkageCell.cells.get(7);
        if(linked == null)
            try {
                linked = SiteKeyDecoder.LinkageCell.keep(7, SiteKeyDecoder.LinkageCell.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteKeyDecoder.LinkageCell.keep(7, null, error);
            }
        try {
            return((String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyArg));
        } catch (Throwable thrown) {
            throw SiteKeyDecoder.LinkageCell.pass(thrown);
        }
    }

    private static String decryptDelimiterString(int index, long keyArg) {
        // Cell 3 caches the site used for slot 1.
        SiteKeyDecoder.LinkageCell linked = SiteKeyDecoder.LinkageCell.cells.get(3);
        if(linked == null)
            try {
                linked = SiteKeyDecoder.LinkageCell.keep(3, SiteKeyDecoder.LinkageCell.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteKeyDecoder.LinkageCell.keep(3, null, error);
            }
        try {
            return((String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyArg));
        } catch (Throwable thrown) {
            throw SiteKeyDecoder.LinkageCell.pass(thrown);
        }
    }

    private static String decryptMethodNameSuffix(int index, long keyArg) {
        // Cell 5 caches the site used for slot 6.
        SiteKeyDecoder.LinkageCell linked = SiteKeyDecoder.LinkageCell.cells.get(5);
        if(linked == null)
            try {
                linked = SiteKeyDecoder.LinkageCell.keep(5, SiteKeyDecoder.LinkageCell.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteKeyDecoder.LinkageCell.keep(5, null, error);
            }
        try {
            return((String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyArg));
        } catch (Throwable thrown) {
            throw SiteKeyDecoder.LinkageCell.pass(thrown);
        }
    }

    private static String decryptErrorMessage(int index, long keyArg) {
        // Cell 4 caches the site used for slot 2.
        SiteKeyDecoder.LinkageCell linked = SiteKeyDecoder.LinkageCell.cells.get(4);
        if(linked == null)
            try {
                linked = SiteKeyDecoder.LinkageCell.keep(4, SiteKeyDecoder.LinkageCell.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteKeyDecoder.LinkageCell.keep(4, null, error);
            }
        try {
            return((String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyArg));
        } catch (Throwable thrown) {
            throw SiteKeyDecoder.LinkageCell.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, so a failure is remembered
     * and rethrown instead of retried.
     */
    private static final class LinkageCell {
        /**
         * This has eight cells: 1 for the bootstrap handle and the rest for call sites.
         */
        static final AtomicReferenceArray<SiteKeyDecoder.LinkageCell> cells = new AtomicReferenceArray<>(8);
        final Object value;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * A stored error takes precedence over the value.
         */
        Object get() {
            if(this.error != null)
                throw this.error;

            return(this.value);
        }

        /**
         * The handle must take at least two parameters with Lookup first. The result is then cast
         * through an identity handle for the Class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class))
                    throw new BootstrapMethodError();

                Object result = bootstrap.invokeWithArguments(arguments);
                return(MethodHandles.identity((Class<?>) arguments[2]).invoke(result));
            } catch (Error error) {
                // Errors pass through unchanged. Anything else becomes a BootstrapMethodError with
                // the original as cause.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is, without wrapping.
            if(thrown.getCause() instanceof LinkageError)
                return((LinkageError) thrown.getCause());

            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            // Later checks replace earlier choices. Anything not matched stays an
            // IncompatibleClassChangeError.
            if(thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());

            if(thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());

            if(thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());

            // The cause is the original's cause when present, otherwise the original exception
            // itself.
            error.initCause((thrown.getCause() != null) ? thrown.getCause() : thrown);
            return(error);
        }

        final LinkageError error;

        static SiteKeyDecoder.LinkageCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs only into an empty cell, so when threads race every caller
            // gets the first stored cell, even a failure.
            cells.compareAndSet(cell, null, new SiteKeyDecoder.LinkageCell(value, error));
            return(cells.get(cell));
        }

        static Object bootstrapCallSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A non-CallSite result becomes a ClassCastException, which is then wrapped in
                // BootstrapMethodError below.
                if(!(made instanceof CallSite))
                    throw new ClassCastException();

                // arguments[2] is the requested MethodType. The site's target must equal it
                // exactly.
                if(!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();

                return(made);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Like rethrowUnchecked, this throws the Throwable unchanged so that checked exceptions
         * cross invokeExact callers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw((T)thrown);
        }
    }
}

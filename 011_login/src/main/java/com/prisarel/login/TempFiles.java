package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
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
 * Creates a temp file and fills it through FileIo.extractResource. The name parts, suffix, format
 * and error messages come from a table of encrypted strings. Slots 0–8 are filled when the class
 * loads, and each slot is decrypted on first use through a call site linked to a().
 */
class TempFiles {

    private static long prefixKey;
    private static int writeFailureIndexBits;
    private static int attributeCount;
    private static String[] decodedStrings;
    private static int decodedCount;
    private static int encryptedCount;
    private static int suffixIndexMask;
    private static long formatKey;
    private static long replacementKeyLeft;
    private static long replaceTargetKeyLeft;
    private static long replacementKeyRight;
    private static long createFailureKeyRight;
    /**
     * Zero rotated by any distance stays 0, so the prefix is table slot 0.
     */
    private static int prefixIndex = 0 >>> 196 | 0 << -196;
    private static int formatIndexMask;
    private static long writeFailureTailKey;
    private static int createFailureIndex;
    private static int formatArgCount;
    private static int replacementIndex;
    private static int formatArgIndex;
    private static long writeFailureKey;
    private static long keySeed;
    private static int nullMessageIndex;
    private static long replaceTargetKeyRight;
    private static String[] encryptedStrings;
    private static int formatIndexBits;
    private static long nullMessageKey;
    private static int suffixIndexBits;
    private static int writeFailureTailIndex;
    private static long suffixKey;
    private static long createFailureKeyLeft;
    private static int replaceTargetIndex;
    private static int writeFailureIndexMask;

    static {
        prefixKey = Long.reverse(-8779430044973371666L);
        // Integer.reverse moves bit 31 to bit 0, so this is 1. In the same way, reversing
        // 1073741824 (bit 30) gives 2.
        replaceTargetIndex = Integer.reverse(Integer.MIN_VALUE);
        replaceTargetKeyLeft = Long.reverse(-997209888877154578L);
        replaceTargetKeyRight = Long.reverse(8358680908399640576L);
        replacementIndex = Integer.reverse(1073741824);
        replacementKeyLeft = Long.reverse(-997209888877154578L);
        replacementKeyRight = Long.reverse(8358680908399640576L);
        // Int shift distances use only the low 5 bits, so 197 becomes 5 and -197 becomes 27. 96
        // >>> 5 is 3 and 96 << 27 overflows to 0, giving index 3.
        suffixIndexBits = (96 >>> 197 | 96 << -197) & ~0;
        // Integer.reverse(-1) is -1, so this mask keeps every bit of the index.
        suffixIndexMask = Integer.reverse(-1);
        suffixKey = Long.reverse(-8779430044973371666L);
        attributeCount = Integer.reverse(0);
        // Bit 29 reversed lands on bit 2, giving index 4.
        nullMessageIndex = Integer.reverse(536870912);
        nullMessageKey = Long.reverse(-8779430044973371666L);
        // 236 & 31 is 12 and -236 & 31 is 20. 20480 >>> 12 is 5 and the left shift overflows to 0,
        // giving index 5.
        createFailureIndex = (20480 >>> 236 | 20480 << ~236 + 1) & ~0;
        createFailureKeyLeft = Long.reverse(-997209888877154578L);
        createFailureKeyRight = Long.reverse(8358680908399640576L);
        // 188 & 31 is 28. 0x60000000 >>> 28 is 6 and the left shift by 4 overflows to 0, giving
        // index 6.
        formatIndexBits = 1610612736 >>> 188 | 1610612736 << -188;
        formatIndexMask = (-1 >>> 72 | -1 << ~72 + 1) & ~0;
        formatKey = Long.reverse(-8779430044973371666L);
        // One format argument, stored at slot 0 (the next line evaluates to 0).
        formatArgCount = Integer.reverse(Integer.MIN_VALUE);
        formatArgIndex = (0 >>> 182 | 0 << -182) & ~0;
        // Reversing 0xE0000000 sets bits 0–2, giving index 7. The mask on the next line is all
        // ones, so the index stays 7.
        writeFailureIndexBits = Integer.reverse(-536870912);
        writeFailureIndexMask = -1 >>> 40 | -1 << ~40 + 1;
        writeFailureKey = Long.reverse(-8779430044973371666L);
        // Bit 28 reversed lands on bit 3, giving index 8.
        writeFailureTailIndex = Integer.reverse(268435456);
        writeFailureTailKey = Long.reverse(-8779430044973371666L);
        // Reversing 0x90000000 sets bits 0 and 3, so both tables hold 9 slots, indices 0–8.
        decodedCount = Integer.reverse(-1879048192);
        encryptedCount = Integer.reverse(-1879048192);
        // Both arrays must exist before initTable fills them, so this call has to stay last.
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        initTable();
    }

    private static void initTable() {
        try {
            keySeed = 8608102294120862799L;
            long key = keySeed ^ 0x724fbe07e3001410L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (55 + 13), (byte) (4 + 65),
                    (byte) (14 + 69), 47, (byte) (12 + 55), (byte) (59 + 7), 67, (byte) (46 + 1), (byte) (70 + 10),
                    (byte) (66 + 9), (byte) (6 + 61), (byte) (69 + 14), (byte) (12 + 41), (byte) (36 + 44),
                    (byte) (38 + 59), (byte) (9 + 91), (byte) (69 + 31), (byte) (60 + 45), (byte) (24 + 86),
                    (byte) (59 + 44)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (32 + 37), 83},
                    StandardCharsets.UTF_8));
            // Unpacks the long big-endian: key 0x0102030405060708 gives bytes {1, 2, 3, 4, 5, 6,
            // 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int steps = 1;
            // Each switch case writes slots 0–8 of encryptedStrings with Base64 text that a()
            // decrypts later.
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("\u01bd\u01d2\u01c6\u01e7\u01b6\u01cb\u01f6\u01cb\u01ef\u01f0\u01b9\u01ec\u01f8\u01ec\u01d5\u01f4\u01d9\u01fa\u01df\u01be\u01e6\u01f7\u01ce\u01cf",
                                (byte) 126, 66);
                        encryptedStrings[1] = StringDecoder7.D("\u0581\u0593\u0598\u057b\u057f\u0589\u05ab\u0580\u059a\u0581\u05b0\u0577",
                                (byte) 126, 68);
                        encryptedStrings[2] = StringDecoder7.F("\u056f\u05a5\u058f\u05ac\u05a7\u05a9\u058f\u05bb\u0584\u05bd\u05bb\u0582",
                                (byte) 126, 70);
                        encryptedStrings[3] = StringDecoder7.E("\u0572\u059f\u058d\u058f\u0571\u0594\u058d\u05b2\u05aa\u05a8\u058d\u0582",
                                (byte) 126, 69);
                        encryptedStrings[4] = StringDecoder7.E("\u0594\u05a5\u05a6\u0594\u0580\u0574\u05ad\u0590\u05ab\u05bc\u0598\u057c\u05bb\u0572\u0579\u05bb\u05c2\u0598\u059a\u059b\u0583\u05a3\u0589\u059a\u0599\u05be\u0596\u05b6\u05bc\u05ae\u05bb\u05cd\u05c8\u0586\u05b6\u05c6\u05c6\u05c0\u05d3\u059a\u05c5\u05a4\u05d7\u05a2",
                                (byte) 126, 69);
                        encryptedStrings[5] = StringDecoder7.B("\u01d5\u01e6\u01e7\u01d5\u01c1\u01b5\u01ee\u01d1\u01ec\u01fd\u01d9\u01bd\u01fc\u01b3\u01ba\u01fc\u0203\u01d9\u01db\u01dc\u01c4\u01e4\u01ca\u01db\u01da\u01ff\u01d7\u01f7\u01fd\u01ef\u01fc\u020e\u0209\u01c7\u01f7\u0207\u0207\u0201\u0214\u01db\u0206\u01e5\u0218\u01e3",
                                (byte) 126, 66);
                        encryptedStrings[6] = StringDecoder7.E("\u057b\u05b1\u058e\u05b5\u0582\u0576\u0578\u0583\u05ab\u0599\u0577\u059d\u0598\u0576\u05b7\u0592\u05a0\u0576\u0594\u0594\u0587\u05a7\u0592\u05c4\u05ba\u05a6\u0598\u05a1\u05b7\u058f\u05b9\u05bb\u05d3\u05aa\u05aa\u05a9\u05c3\u05b4\u05b0\u05a8\u05ab\u05ca\u05d5\u0596\u0599\u0597\u05d8\u0598\u059f\u05df\u05da\u05b8\u05b5\u05c0\u05ad\u05ae",
                                (byte) 126, 69);
                        encryptedStrings[7] = StringDecoder7.C("\u0589\u059a\u059b\u0589\u0575\u0569\u05a2\u0585\u05a0\u05b1\u058b\u0582\u05ac\u056c\u058e\u0573\u05b6\u0587\u05a7\u05b7\u05ae\u058c\u059e\u057a\u057f\u05b3\u05b2\u05ab\u05a5\u05ba\u05a3\u05b3\u05c8\u0593\u0593\u05a1\u05c7\u0597\u05bc\u0586\u05a8\u05cf\u05bc\u05bc\u05bd\u05a9\u05a6\u0594\u0597\u05b0\u05cb\u05d9\u05cc\u05b5\u05a2\u05a3",
                                (byte) 126, 67);
                        encryptedStrings[8] = StringDecoder7.A("\u01c8\u01ce\u01af\u01bf\u01b3\u01f1\u01b4\u01d7\u01d9\u01cd\u01f3\u01f0\u01ba\u01df\u01d0\u0204\u01db\u01f5\u01bd\u01f1\u0207\u01c9\u0203\u0206\u0206\u01c4\u0201\u01c8\u01f9\u01ee\u0209\u01cf",
                                (byte) 126, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u057c\u0591\u0585\u05a6\u0575\u058a\u05b5\u058a\u05ae\u05af\u0579\u0589\u05a0\u057d\u0577\u05c2\u05b3\u05bd\u05a3\u059a\u059a\u0590\u058d\u058e",
                                (byte) 126, 69);
                        encryptedStrings[1] = StringDecoder7.A("\u01ad\u01ca\u01bf\u01f1\u01b2\u01af\u01ce\u01d9\u01bc\u01f0\u01da\u01c3",
                                (byte) 126, 65);
                        encryptedStrings[2] = StringDecoder7.E("\u0573\u05a2\u0571\u0568\u0569\u0598\u05b9\u0572\u059a\u05af\u0595\u0582",
                                (byte) 126, 69);
                        encryptedStrings[3] = StringDecoder7.A("\u01ae\u01af\u01c0\u01f1\u01d3\u01d3\u01e3\u01fa\u01d6\u01e7\u01da\u01c3",
                                (byte) 126, 65);
                        encryptedStrings[4] = StringDecoder7.E("\u0594\u05a5\u05a6\u0594\u0580\u0574\u05ad\u0590\u05ab\u05bc\u0598\u057c\u05bb\u0572\u0579\u05bb\u05c2\u0598\u059a\u059b\u0583\u05a3\u0589\u059a\u0599\u05be\u0596\u05b6\u05bc\u05ae\u05bb\u05cd\u05d2\u05b3\u05a2\u05c2\u05d6\u05d4\u05c5\u05da\u0596\u05ad\u05c7\u05bf\u05bc\u05cb\u05e1\u05cf\u05d4\u05bb\u05d4\u05b1\u05c6\u05d6\u05ad\u05ae",
                                (byte) 126, 69);
                        encryptedStrings[5] = StringDecoder7.E("\u0594\u05a5\u05a6\u0594\u0580\u0574\u05ad\u0590\u05ab\u05bc\u0598\u057c\u05bb\u0572\u0579\u05bb\u05c2\u0598\u059a\u059b\u0583\u05a3\u0589\u059a\u0599\u05be\u0596\u05b6\u05bc\u05ae\u05bb\u05cd\u05cb\u05ac\u058d\u05be\u0589\u0594\u05c8\u0590\u05d4\u05aa\u05a6\u05b9\u05b4\u05ce\u05af\u05e0\u05ba\u05a3\u05d3\u05d8\u0599\u05e6\u05ad\u05ae",
                                (byte) 126, 69);
                        encryptedStrings[6] = StringDecoder7.E("\u057b\u05b1\u058e\u05b5\u0582\u0576\u0578\u0583\u05ab\u0599\u0577\u059d\u0598\u0576\u05b7\u0592\u05a0\u0576\u0594\u0594\u0587\u05a7\u0592\u05c4\u05ba\u05a6\u0598\u05a1\u05b7\u058f\u05b9\u05bb\u05d3\u05aa\u05aa\u05a9\u05c3\u05b4\u05b0\u05a8\u05ab\u05ca\u05d5\u0598\u05b2\u05a8\u0599\u05e0\u05d3\u05a3\u05c6\u05e1\u05d7\u05b0\u05ad\u05ae",
                                (byte) 126, 69);
                        encryptedStrings[7] = StringDecoder7.A("\u01d5\u01e6\u01e7\u01d5\u01c1\u01b5\u01ee\u01d1\u01ec\u01fd\u01d7\u01ce\u01f8\u01b8\u01da\u01bf\u0202\u01d3\u01f3\u0203\u01fa\u01d8\u01ea\u01c6\u01cb\u01ff\u01fe\u01f7\u01f1\u0206\u01ef\u01ff\u0214\u01df\u01df\u01ed\u0213\u01e3\u0208\u01d2\u01f4\u021b\u020b\u0217\u01f7\u01e1\u01f2\u01fb\u0219\u0202\u01f3\u0200\u0209\u01f1\u01ee\u01ef",
                                (byte) 126, 65);
                        encryptedStrings[8] = StringDecoder7.F("\u0587\u058d\u056e\u057e\u0572\u05b0\u0573\u0596\u0598\u058c\u05b2\u05af\u0579\u059e\u058f\u05c3\u059a\u05b4\u057c\u05b0\u05c6\u0585\u059b\u059a\u05b3\u0598\u05c1\u0597\u05cf\u05a9\u05a8\u0592",
                                (byte) 126, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u01bd\u01d6\u01df\u01af\u01e0\u01cc\u01c2\u01c8\u01d7\u01fb\u01dc\u01f4\u01da\u01f3\u01d9\u01ed\u01c2\u01f2\u01c4\u01d1\u01e4\u01f7\u01ce\u01cf",
                                (byte) 126, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u05a5\u0566\u059e\u0570\u0595\u0573\u05a1\u05b6\u0572\u05a6\u05ab\u0582",
                                (byte) 126, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // A static initializer cannot throw checked exceptions. This rethrows the original
            // Throwable unchanged, and the JVM wraps it in ExceptionInInitializerError unless it
            // is an Error.
            throw rethrow(thrown);
        }
    }

    /**
     * Bootstrap that binds each string call site to the decoder method {@code a}.
     */
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // asType adapts the found handle to the call site's type. site() then requires that
            // type to equal decodeType().
            return new MutableCallSite(lookup.findStatic(TempFiles.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u053b\u055d\u055f\u053f\u0563\u0582\u057a\u0590\u057c\u054b\u0589\u057f\u058d\u0587\u0550\u0575\u0597\u0596\u058e\u0594\u058e\u0563",
                    (byte) 87, 70), TempFiles.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // The name argument is used only in this message, so any name works for linking.
            throw new RuntimeException(StringDecoder7.A("\u0190\u019d\u019c\u015f\u019f\u019b\u0196\u019f\u01aa\u0199\u0166\u01a4\u01a8\u01a1\u01a4\u01aa\u016c\u04e6\u04f4\u0503\u04fb\u0504\u050a\u04e4\u050e\u04f9\u050a\u0182",
                    (byte) 87, 65) + string
                    + StringDecoder7.F("\u054d", (byte) 87, 70)
                    + methodType.toString(), e);
        }
    }

    /**
     * Decrypts the string at the given index on first use and caches it.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each caller passes its own key. The table key is that key XORed with 0x2e and the same
        // constant initTable uses.
        long derivedKey = key ^ 0x2eL ^ 0x724fbe07e3001410L;
        // The index must be 0–8 or the array access throws. A slot is decrypted once, and later
        // calls return the cached String.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (4 + 64), (byte) (55 + 14), (byte) (67 + 16),
                        (byte) (25 + 22), (byte) (25 + 42), 66, 67, (byte) (39 + 8), (byte) (29 + 51), (byte) (53 + 22),
                        (byte) (46 + 21), (byte) (79 + 4), (byte) (44 + 9), (byte) (32 + 48), (byte) (80 + 17),
                        (byte) (68 + 32), (byte) (34 + 66), (byte) (9 + 96), (byte) (90 + 20), (byte) (18 + 85)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (40 + 43)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u016c\u0179\u0178\u013b\u017b\u0177\u0172\u017b\u0186\u0175\u0142\u0180\u0184\u017d\u0180\u0186\u0148\u04c2\u04d0\u04df\u04d7\u04e0\u04e6\u04c0\u04ea\u04d5\u04e6",
                        (byte) 69, 65));
            }
            // Same big-endian unpacking as in initTable, applied to the derived key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it and reads the bytes as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public static CommandIndex writeTempFile(String str, boolean addPrefix) {
        if (addPrefix) {
            // The prefix goes in front of the caller's text before the replace step below, so the
            // replace also applies to it.
            str = decodePrefix(prefixIndex, prefixKey) + str;
        }
        Path path;
        try {
            // String.replace returns a new string that is used only for the file name. str keeps
            // the unreplaced text, and that text goes into the format argument and every error
            // message.
            path = Files.createTempFile(str.replace(decodeReplaceTarget(replaceTargetIndex, replaceTargetKeyLeft ^ replaceTargetKeyRight),
                    decodeReplacement(replacementIndex, replacementKeyLeft ^ replacementKeyRight)),
                    decodeSuffix(suffixIndexBits & suffixIndexMask, suffixKey), new FileAttribute[attributeCount]);
            if (path == null) {
                throw new IllegalStateException(decodeNullMessage(nullMessageIndex, nullMessageKey) + str);
            }
        } catch (IOException e) {
            throw new IllegalStateException(decodeCreateFailure(createFailureIndex, createFailureKeyLeft ^ createFailureKeyRight) + str, e);
        }
        File file = path.toFile();
        try {
            String format = decodeFormat(formatIndexBits & formatIndexMask, formatKey);
            Object[] formatArgs = new Object[formatArgCount];
            // The format receives the prefixed name, not the replaced one.
            formatArgs[formatArgIndex] = str;
            FileIo.extractResource(String.format(format, formatArgs), file);
        } catch (IOException e) {
            file.delete();
            throw new RuntimeException(decodeWriteFailure(writeFailureIndexBits & writeFailureIndexMask, writeFailureKey) + str
                    + decodeReadFailure(writeFailureTailIndex, writeFailureTailKey), e);
        }
        // The file is scheduled for deletion only after every earlier step succeeds. A failed
        // write deletes the file at once, and deleteOnExit only runs on normal JVM
        // shutdown.
        CommandIndex commandIndex = new CommandIndex(file);
        file.deleteOnExit();
        return commandIndex;
    }

    /**
     * The unchecked cast is erased, so checked exceptions pass through without being declared or
     * wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodePrefix(int n, long l) {
        // Cell 0 caches the linked site for the prefix. Cell 1 holds the bootstrap handle, and
        // cells 2–9 hold the other decoders.
        CallSiteCell linked = CallSiteCell.CELLS.get(0);
        if (linked == null) {
            try {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // instead of retrying.
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String signature. Removing the String cast
            // would change the call's return type to Object and fail with
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.CELLS.get(1);
        if (linked == null) {
            try {
                // Looks up c with bootstrapType(); both must stay in step with c's parameters
                // (Lookup, String, MethodType) and its Object return.
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(TempFiles.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup exceptions are turned into the matching LinkageError so they
                // can be cached and rethrown like the other link failures.
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        // Must match the (int, long)String signature of a() and of every decode method.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeReplaceTarget(int n, long l) {
        CallSiteCell linked = CallSiteCell.CELLS.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeReplacement(int n, long l) {
        CallSiteCell linked = CallSiteCell.CELLS.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeSuffix(int n, long l) {
        CallSiteCell linked = CallSiteCell.CELLS.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeNullMessage(int n, long l) {
        CallSiteCell linked = CallSiteCell.CELLS.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeCreateFailure(int n, long l) {
        CallSiteCell linked = CallSiteCell.CELLS.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeFormat(int n, long l) {
        CallSiteCell linked = CallSiteCell.CELLS.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeWriteFailure(int n, long l) {
        CallSiteCell linked = CallSiteCell.CELLS.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeReadFailure(int n, long l) {
        CallSiteCell linked = CallSiteCell.CELLS.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Holds one linked value or one LinkageError per slot. This lets each call site link once and
     * then behave the same on every later call.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> CELLS = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            // Only the first value stored in a slot is kept. Racing threads discard their own
            // result and all return the winner.
            CELLS.compareAndSet(cell, null, new CallSiteCell(value, error));
            return CELLS.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is rethrown as the same error object on every call.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are Lookup, name and MethodType, so arguments[2] is the expected
                // target type.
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
            // A LinkageError cause is returned as is. Otherwise the most specific error type wins,
            // with IncompatibleClassChangeError as the fallback. The cause becomes the original
            // cause, or the exception itself if it has none.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow(). The caller writes throw pass(...) only so the
         * compiler sees the method end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ForceLoginCommand extends AbstractCommand3 {
    private static int nameId = 0 >>> 218 | 0 << -218;
    private static long nameKey;
    private static long nameMask;
    private static int secondNameId;
    private static int secondNameMask;
    private static long secondNameKey;
    private static int firstOption;
    private static int secondOption;
    private static int aliasCount;
    private static int playerSenderArgCount;
    private static int expectedArgCount;
    private static int usagePrefixId;
    private static long usagePrefixKey;
    private static long usagePrefixMask;
    private static int usageSuffixId;
    private static long usageSuffixKey;
    private static long usageSuffixMask;
    private static int targetArgIndex;
    private static int notFoundArgCount;
    private static int firstApplyFlag;
    private static int secondApplyFlag;
    private static int successPrefixId;
    private static long successPrefixKey;
    private static int successSuffixId;
    private static long successSuffixKey;
    private static long successSuffixMask;
    private static int successArgCount;
    private static int logPrefixId;
    private static int logPrefixMask;
    private static long logPrefixKey;
    private static int logMiddleId;
    private static long logMiddleKey;
    private static long logMiddleMask;
    private static int logSuffixId;
    private static long logSuffixKey;
    private static int logArgCount;
    private static int cacheSize;
    private static int encryptedCount;
    private static long keySeed;
    // decrypted strings, filled lazily by a(int, long)
    private static String[] decrypted;
    // Base64 cipher texts, filled by initStrings()
    private static String[] encrypted;

    public ForceLoginCommand(Session plugin) {
        // Static initialization has already run here, so the two text links can decrypt slots 0
        // and 1. firstOption is 1 and secondOption is 0, which passes true and false, and the
        // alias array is empty.
        super(plugin, textLink7(nameId, nameKey ^ nameMask), textLink8(secondNameId & secondNameMask, secondNameKey), firstOption != 0, secondOption != 0, new String[aliasCount]);
    }

    /**
     * Only a sender that is not a Player2 and gives exactly two arguments reaches the account
     * checks. The login is applied only to a registered target that is not yet logged in; every
     * other path sends one message and returns.
     */
    @Override
    public void run(CommandSender2 sender, String[] args) {
        // A Player2 sender always gets just the usage message, whatever arguments it gives.
        if (sender instanceof Player2) {
            MessageSender.send(sender, LoginMode.USAGE, new Object[playerSenderArgCount]);
        } else if (args.length != expectedArgCount) {
            MessageSender.send(sender, LoginMode.WRONG_ARGUMENTS, new Object[]{textLink0(usagePrefixId, usagePrefixKey ^ usagePrefixMask) + getLabel().toLowerCase(Locale.ENGLISH) + textLink1(usageSuffixId, usageSuffixKey ^ usageSuffixMask)});
        } else {
            Player2 target = plugin.getPlayerProvider().find(args[targetArgIndex]);
            if (target == null) {
                MessageSender.send(sender, LoginMode.NOT_FOUND, new Object[notFoundArgCount]);
            } else {
                AccountManagerRef references = plugin.getAccountManager();
                Account account = references.getPlayerData(target).getAccount();

                if (!account.isRegistered()) {
                    MessageSender.send(sender, LoginMode.NOT_REGISTERED, new Object[]{target.getName()});
                } else if (references.isLoggedIn(target)) {
                    MessageSender.send(sender, LoginMode.ALREADY_LOGGED_IN, new Object[]{target.getName()});
                } else {
                    // Both flags are 1, so apply receives true, true.
                    plugin.getLoginManager().apply(account, target, firstApplyFlag != 0, secondApplyFlag != 0);

                    String userName = account.getUsername();
                    // The name comes from the account, not from target.getName(). It sits between
                    // slots 4 and 5, and the argument array is empty because successArgCount is 0.
                    MessageSender.send(sender, textLink2(successPrefixId, successPrefixKey) + userName + textLink3(successSuffixId, successSuffixKey ^ successSuffixMask), new Object[successArgCount]);
                    // Joins slots 6, 7 and 8 around the account name and the sender's name;
                    // logArgCount is 0, so no format arguments are passed.
                    Logger2.log(textLink4(logPrefixId & logPrefixMask, logPrefixKey) + userName + textLink5(logMiddleId, logMiddleKey ^ logMiddleMask) + sender.getName() + textLink6(logSuffixId, logSuffixKey), new Object[logArgCount]);
                }
            }
        }
    }

    // dynamic linkage

    // Bootstrap for the string call sites; binds each of them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // asType adapts the handle to the type the call site requests. CallSiteLinkage.site
            // then checks that the result matches exactly.
            return new MutableCallSite(lookup.findStatic(ForceLoginCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04fe\u0520\u0522\u0502\u0526\u0545\u053d\u0553\u053f\u050e\u054c\u0542\u0550\u054a\u0513\u0538\u055a\u0559\u0551\u0557\u0551\u0526", (byte) 26, 0x45), ForceLoginCommand.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // The message names the call site and its type, so a failed bootstrap can be traced to
            // one textLink method.
            throw new RuntimeException(StringDecoder7.A("\u0116\u0123\u0122\u00e5\u0125\u0121\u011c\u0125\u0130\u011f\u00ec\u012a\u012e\u0127\u012a\u0130\u00f2\u047c\u0458\u047c\u0481\u0468\u048c\u0481\u046e\u0493\u0476\u0461\u0490\u0486\u0464\u0484\u010d", (byte) 26, 0x41) + name + StringDecoder7.F("\u0510", (byte) 26, 0x46) + methodType.toString(), e);
        }
    }

    /**
     * Fills encrypted with the Base64 texts that a(int, long) decrypts on demand.
     */
    private static void initStrings() {
        try {
            keySeed = -513339867802471553L;
            long secretKey = (keySeed ^ 0x535e2ebc296dfa80L);

            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (11 + 58), (byte) (38 + 45), (byte) (46 + 1), (byte) (15 + 52), (byte) (6 + 60), (byte) (21 + 46), (byte) (21 + 26), (byte) (75 + 5), (byte) (50 + 25), (byte) (33 + 34), 83, (byte) (33 + 20), (byte) (8 + 72), (byte) (73 + 24), (byte) (54 + 46), (byte) (79 + 21), (byte) (69 + 36), (byte) (105 + 5), (byte) (7 + 96)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (14 + 55), 83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (secretKey >>> 0x38);
            for (int j = 1; j < keyBytes.length; j++) {
                secretKey <<= 0x8;
                keyBytes[j] = (byte) (secretKey >>> 0x38);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int rounds = 1;
            for (int i = 0; i < rounds; i++) {
                switch (i) {
                    case 0:
                        encrypted[0] = StringDecoder7.E("\u0595\u0579\u0597\u05a3\u0583\u059b\u058c\u0583\u05b4\u05ab\u05b3\u0588\u058b\u05bb\u059b\u05b2\u05b0\u0589\u05bc\u0596\u059a\u058a\u0587\u0588", (byte) 120, 0x45);
                        encrypted[1] = StringDecoder7.F("\u056a\u0577\u05ae\u0591\u0583\u058d\u0585\u0592\u05a6\u0584\u0573\u0583\u05a7\u05b2\u05ac\u0574\u058c\u05ba\u0597\u0577\u057f\u05b0\u0587\u0588", (byte) 120, 0x46);
                        encrypted[2] = StringDecoder7.F("\u0584\u05af\u057b\u05a9\u057e\u0582\u0571\u059e\u0567\u058b\u05a9\u0584\u05b5\u05a6\u05ad\u05a8\u0586\u0576\u057c\u0599\u057d\u05b0\u0587\u0588", (byte) 120, 0x46);
                        encrypted[3] = StringDecoder7.C("\u057e\u0551\u0563\u0584\u0554\u058d\u059d\u057e\u0596\u0587\u059e\u0593\u058a\u0570\u056c\u0593\u0560\u0591\u0579\u0576\u0577\u0573\u0570\u0571", (byte) 120, 0x43);
                        encrypted[4] = StringDecoder7.D("\u0552\u0593\u058c\u056b\u0559\u056b\u0598\u056f\u0570\u059d\u056f\u0589\u0583\u0578\u059c\u0561\u057b\u059c\u059e\u05a7\u059e\u057c\u0585\u0565\u057e\u05a1\u05a9\u0586\u0590\u05b1\u056c\u058a\u0574\u0591\u05a0\u0598\u058d\u05a5\u05af\u057a\u0586\u0579\u05ba\u0585", (byte) 120, 0x44);
                        encrypted[5] = StringDecoder7.B("\u01c8\u01dd\u01e6\u01e3\u01a2\u01e3\u01c3\u01de\u01a8\u01d0\u01cb\u01c8\u01f0\u01b5\u01f5\u01e9\u01f2\u01f2\u01c8\u01c3\u01c8\u01d5\u01c2\u01c3", (byte) 120, 0x42);
                        encrypted[6] = StringDecoder7.F("\u0578\u057d\u059c\u0583\u05ac\u059a\u059f\u058a\u0588\u056c\u058b\u057c", (byte) 120, 0x46);
                        encrypted[7] = StringDecoder7.B("\u01a0\u01e5\u01c2\u01be\u01e2\u01ee\u01bd\u01bb\u01ad\u01c3\u01db\u01d2\u01ed\u01eb\u01ef\u01f0\u01c8\u01ee\u01b3\u01e3\u01fc\u01d6\u01b6\u01f8\u01dc\u01bb\u01d1\u01be\u01e1\u01c5\u01d6\u01cf\u01fc\u01f7\u01fb\u0208\u01e7\u01ee\u01ee\u01cd\u01ca\u01ca\u01ef\u0213\u0200\u0201\u01e1\u0202\u0214\u020a\u01ee\u01f5\u01d2\u0205\u01de\u01d8\u020a\u0220\u0223\u0213\u01f9\u01fa\u01d8\u0224", (byte) 120, 0x42);
                        encrypted[8] = StringDecoder7.A("\u01a0\u01bf\u01a0\u01d4\u01d8\u01ed\u01a4\u01e7\u01c3\u01c1\u01be\u01b7", (byte) 120, 0x41);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("\u0595\u0579\u0597\u05a3\u0583\u059b\u058c\u0583\u05b4\u05ab\u05b4\u0574\u05b7\u0598\u0575\u05a9\u05ba\u0592\u0588\u059e\u0589\u058a\u0587\u0588", (byte) 120, 0x46);
                        encrypted[1] = StringDecoder7.A("\u01a5\u01b2\u01e9\u01cc\u01be\u01c8\u01c0\u01cd\u01e1\u01bf\u01ae\u01ac\u01be\u01ca\u01f2\u01d1\u01b8\u01b6\u01e3\u01d9\u01fc\u01fb\u01c2\u01c3", (byte) 120, 0x41);
                        encrypted[2] = StringDecoder7.F("\u0584\u05af\u057b\u05a9\u057e\u0582\u0571\u059e\u0567\u058b\u05ac\u05a7\u05b8\u05ab\u05a4\u05b4\u05b8\u0593\u058e\u05ac\u05b9\u05c0\u0587\u0588", (byte) 120, 0x46);
                        encrypted[3] = StringDecoder7.B("\u01d0\u01a3\u01b5\u01d6\u01a6\u01df\u01ef\u01d0\u01e8\u01d9\u01f2\u01af\u01ce\u01e1\u01c0\u01d4\u01e9\u01b3\u01b2\u01b1\u01c6\u01fb\u01c2\u01c3", (byte) 120, 0x42);
                        encrypted[4] = StringDecoder7.A("\u01a4\u01e5\u01de\u01bd\u01ab\u01bd\u01ea\u01c1\u01c2\u01ef\u01c1\u01db\u01d5\u01ca\u01ee\u01b3\u01cd\u01ee\u01f0\u01f9\u01f0\u01ce\u01d7\u01b7\u01d0\u01f3\u01fb\u01d8\u01e2\u0203\u01be\u01dc\u0204\u01c4\u01c2\u01e5\u01f6\u01c4\u01ee\u01c5\u01cf\u0209\u01ea\u01d7", (byte) 120, 0x41);
                        encrypted[5] = StringDecoder7.F("\u058d\u05a2\u05ab\u05a8\u0567\u05a8\u0588\u05a3\u056d\u0595\u0592\u0583\u0574\u05b8\u0574\u0586\u05a6\u05af\u05b9\u0593\u0596\u05c0\u0587\u0588", (byte) 120, 0x46);
                        encrypted[6] = StringDecoder7.F("\u056d\u0564\u05ab\u059e\u0570\u0570\u057d\u0574\u05b1\u0592\u058d\u0596\u0583\u05b2\u0589\u0578\u058d\u059e\u05b8\u05bc\u05b8\u059a\u0587\u0588", (byte) 120, 0x46);
                        encrypted[7] = StringDecoder7.E("\u0565\u05aa\u0587\u0583\u05a7\u05b3\u0582\u0580\u0572\u0588\u05a0\u0597\u05b2\u05b0\u05b4\u05b5\u058d\u05b3\u0578\u05a8\u05c1\u059b\u057b\u05bd\u05a1\u0580\u0596\u0583\u05a6\u058a\u059b\u0594\u05c1\u05bc\u05c0\u05cd\u05ac\u05b3\u05b3\u0592\u058f\u058f\u05b4\u05d8\u05c5\u05c6\u05a6\u05c7\u05d9\u05cf\u05b3\u05ba\u0597\u05c3\u05be\u05bb\u059d\u059d\u05d4\u05d6\u05a5\u05e9\u05a3\u05ba", (byte) 120, 0x45);
                        encrypted[8] = StringDecoder7.B("\u01d2\u01dc\u01b5\u01e9\u01b7\u01b5\u01ec\u01cb\u01d1\u01dc\u01e8\u01b7", (byte) 120, 0x42);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("\u0595\u0591\u0556\u0564\u058b\u0576\u0569\u0566\u057e\u055b\u0594\u0560\u055e\u05a2\u055a\u0591\u058e\u0593\u05a1\u0565\u0583\u0573\u0570\u0571", (byte) 120, 0x43);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("\u055f\u0564\u0580\u056a\u0571\u058e\u0566\u058e\u0574\u059c\u056d\u058a\u0580\u057f\u05a2\u0576\u057a\u05a1\u057a\u057d\u05a4\u0583\u0570\u0571", (byte) 120, 0x43);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable t) {
            // Any failure leaves the static initializer unchanged, so ForceLoginCommand fails to
            // initialize and every later use of the class fails.
            throw rethrow(t);
        }
    }

    static {
        nameKey = Long.reverse(-86015532435634401L);
        nameMask = Long.reverse(-3746994889972252672L);
        // 231 mod 32 is 7, so 128 >>> 7 gives 1 and 128 << 25 overflows to 0, which makes
        // secondNameId 1.
        secondNameId = (128 >>> 231 | 128 << ~231 + 1) & ~0;
        // Rotating -1 by any distance leaves -1, so this mask keeps every bit of secondNameId.
        secondNameMask = -1 >>> 161 | -1 << ~161 + 1;
        secondNameKey = Long.reverse(3660979357536618271L);
        firstOption = (64 >>> 134 | 64 << ~134 + 1) & ~0;
        secondOption = Integer.reverse(0);
        aliasCount = Integer.reverse(0);
        playerSenderArgCount = Integer.reverse(0);
        // Reversing 2^30 moves bit 30 to bit 1, so exactly 2 arguments are required.
        expectedArgCount = Integer.reverse(1073741824);
        usagePrefixId = (4 >>> 97 | 4 << ~97 + 1) & ~0;
        usagePrefixKey = Long.reverse(-86015532435634401L);
        usagePrefixMask = Long.reverse(-3746994889972252672L);
        usageSuffixId = Integer.reverse(-1073741824);
        usageSuffixKey = Long.reverse(-86015532435634401L);
        usageSuffixMask = Long.reverse(-3746994889972252672L);
        // 171 mod 32 is 11, so 2048 >>> 11 gives 1 and the left shift overflows to 0. The target
        // name is therefore read from args[1].
        targetArgIndex = 2048 >>> 171 | 2048 << ~171 + 1;
        notFoundArgCount = Integer.reverse(0);
        // Both apply flags rotate a single set bit down to bit 0, so each is 1.
        firstApplyFlag = 131072 >>> 209 | 131072 << -209;
        secondApplyFlag = (32 >>> 69 | 32 << ~69 + 1) & ~0;
        successPrefixId = Integer.reverse(536870912);
        successPrefixKey = Long.reverse(3660979357536618271L);
        successSuffixId = (83886080 >>> 120 | 83886080 << -120) & ~0;
        successSuffixKey = Long.reverse(-86015532435634401L);
        successSuffixMask = Long.reverse(-3746994889972252672L);
        successArgCount = Integer.reverse(0);
        logPrefixId = 12 >>> 225 | 12 << ~225 + 1;
        logPrefixMask = (-1 >>> 193 | -1 << -193) & ~0;
        logPrefixKey = Long.reverse(3660979357536618271L);
        logMiddleId = 29360128 >>> 214 | 29360128 << -214;
        logMiddleKey = Long.reverse(-86015532435634401L);
        logMiddleMask = Long.reverse(-3746994889972252672L);
        logSuffixId = 16 >>> 97 | 16 << -97;
        logSuffixKey = Long.reverse(3660979357536618271L);
        logArgCount = (0 >>> 10 | 0 << -10) & ~0;
        // Reversing 0x90000000 sets bits 0 and 3, giving 9.
        cacheSize = Integer.reverse(-1879048192);
        // 75497472 is 9 * 2^23 and 119 mod 32 is 23, so the rotation yields 9.
        encryptedCount = (75497472 >>> 119 | 75497472 << -119) & ~0;
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
    }

    static {
        // Runs after the block above has given decrypted and encrypted their 9 slots each. If this
        // block came first, initStrings would hit a NullPointerException on encrypted[0] and the
        // class would fail to initialize.
        initStrings();
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The extra XOR with 0x33 means the key passed in is never used directly as the key long.
        // It is computed on every call but used only when the slot is empty.
        long secretKey = key ^ 0x535e2ebc296dfa80L ^ 0x33L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (8 + 60), (byte) (49 + 20), (byte) (6 + 77), (byte) (10 + 37), (byte) (65 + 2), (byte) (52 + 14), (byte) (8 + 59), (byte) (14 + 33), (byte) (3 + 77), (byte) (14 + 61), (byte) (49 + 18), (byte) (28 + 55), (byte) (28 + 25), (byte) (39 + 41), 97, (byte) (11 + 89), (byte) (97 + 3), (byte) (92 + 13), (byte) (26 + 84), 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (10 + 59), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u019e\u01ab\u01aa\u016d\u01ad\u01a9\u01a4\u01ad\u01b8\u01a7\u0174\u01b2\u01b6\u01af\u01b2\u01b8\u017a\u0504\u04e0\u0504\u0509\u04f0\u0514\u0509\u04f6\u051b\u04fe\u04e9\u0518\u050e\u04ec\u050c", (byte) 0x5e, 0x42));
            }

            byte[] keyBytes = new byte[8];

            // Writes the long big-endian: byte 0 takes the top 8 bits, and each shift by 8 brings
            // the next byte up. For example, 0x0102030405060708L gives the bytes 1, 2, ..., 8.
            keyBytes[0] = (byte) (secretKey >>> 0x38);
            for (int i = 1; i < keyBytes.length; i++) {
                secretKey <<= 0x8;
                keyBytes[i] = (byte) (secretKey >>> 0x38);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The index must be 0 to 8, and its encrypted slot must have been filled by
            // initStrings, or decoding throws. The text is cached only when decryption succeeds,
            // so a failed index is attempted again on the next call.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Same unchecked rethrow as CallSiteLinkage.pass.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String textLink0(int encryptedText, long key) {
        Object linkedObject;
        int ordinal = 0;
        CallSiteLinkage linkedAlready = CallSiteLinkage.cells.get(ordinal);
        if (linkedAlready == null) {
            try {
                // The call-site name only appears in the bootstrap's error message. textLink7
                // reuses this name but has its own ordinal 8, so it still gets a separate call
                // site.
                linkedObject = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkageType());
                linkedAlready = CallSiteLinkage.keep(ordinal, linkedObject, null);
            } catch (LinkageError error) {
                linkedAlready = CallSiteLinkage.keep(ordinal, null, error);
            }
        }
        try {
            // The String cast and the int and long arguments give this call the exact type (int,
            // long)String. Changing any of them makes invokeExact throw WrongMethodTypeException.
            return (String) ((CallSite) linkedAlready.get()).getTarget().invokeExact(encryptedText, key);
        } catch (Throwable b) {
            throw CallSiteLinkage.pass(b);
        }
    }

    private static MethodHandle bootstrapHandle() {
        MethodHandle linkedAlready;
        int ordinal = 1;
        CallSiteLinkage linkedObject;
        linkedObject = CallSiteLinkage.cells.get(ordinal);
        if (linkedObject == null) {
            try {
                linkedAlready = MethodHandles.lookup().findStatic(ForceLoginCommand.class, "c", bootstrapType());
                linkedObject = CallSiteLinkage.keep(ordinal, linkedAlready, null);
            } catch (ReflectiveOperationException e) {
                linkedObject = CallSiteLinkage.keep(ordinal, null, CallSiteLinkage.failure(e));
            } catch (LinkageError error) {
                linkedObject = CallSiteLinkage.keep(ordinal, null, error);
            }
        }
        return (MethodHandle) linkedObject.get();
    }

    /**
     * Holds the outcome of each one-time link in a fixed slot. Ordinal 1 holds the bootstrap
     * handle, ordinal 0 holds textLink0's call site, and ordinals 2 to 9 hold textLink1 to
     * textLink8. There are 10 slots, so a new ordinal needs a larger array.
     */
    private static final class CallSiteLinkage {
        final static AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // Only the first entry stored for a slot is kept. A thread that loses the race reads
            // back the winner's entry, so every caller of a slot sees the same call site or the
            // same error.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A failed link is cached like a successful one, so every later call through that slot
            // rethrows the same LinkageError instead of linking again.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite c)) throw new ClassCastException();
                // invokeExact in the textLink methods needs a target typed exactly (int,
                // long)String. Checking here makes a mismatch a linkage failure, cached once at
                // first use, instead of an exception on every call.
                if (!c.getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            Throwable reflective = cause.getCause();
            // A LinkageError behind the reflective exception is returned as it is. Otherwise the
            // checks below run in order and the last match wins, with IncompatibleClassChangeError
            // when none match. The attached cause is the inner cause if present, else the
            // exception itself.
            if (reflective instanceof LinkageError l) return l;
            LinkageError mapped = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) mapped = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) mapped = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) mapped = new NoSuchFieldError(cause.getMessage());
            mapped.initCause(cause.getCause() == null ? cause : cause.getCause());
            return mapped;
        }

        /**
         * The cast to T is erased, so t leaves unchanged, checked or not, without wrapping. The
         * RuntimeException return type only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodType linkageType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String textLink1(int encryptedText, long key) {
        Object linkedObject;
        int ordinal = 2;
        CallSiteLinkage linkedAlready = CallSiteLinkage.cells.get(ordinal);
        if (linkedAlready == null) {
            try {
                linkedObject = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkageType());
                linkedAlready = CallSiteLinkage.keep(ordinal, linkedObject, null);
            } catch (LinkageError error) {
                linkedAlready = CallSiteLinkage.keep(ordinal, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkedAlready.get()).getTarget().invokeExact(encryptedText, key);
        } catch (Throwable b) {
            throw CallSiteLinkage.pass(b);
        }
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static String textLink2(int encryptedText, long key) {
        Object linkedObject;
        int ordinal = 3;
        CallSiteLinkage linkedAlready = CallSiteLinkage.cells.get(ordinal);
        if (linkedAlready == null) {
            try {
                linkedObject = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", linkageType());
                linkedAlready = CallSiteLinkage.keep(ordinal, linkedObject, null);
            } catch (LinkageError error) {
                linkedAlready = CallSiteLinkage.keep(ordinal, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkedAlready.get()).getTarget().invokeExact(encryptedText, key);
        } catch (Throwable b) {
            throw CallSiteLinkage.pass(b);
        }
    }

    private static String textLink3(int encryptedText, long key) {
        Object linkedObject;
        int ordinal = 4;
        CallSiteLinkage linkedAlready = CallSiteLinkage.cells.get(ordinal);
        if (linkedAlready == null) {
            try {
                linkedObject = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", linkageType());
                linkedAlready = CallSiteLinkage.keep(ordinal, linkedObject, null);
            } catch (LinkageError error) {
                linkedAlready = CallSiteLinkage.keep(ordinal, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkedAlready.get()).getTarget().invokeExact(encryptedText, key);
        } catch (Throwable b) {
            throw CallSiteLinkage.pass(b);
        }
    }

    private static String textLink4(int encryptedText, long key) {
        Object linkedObject;
        int ordinal = 5;
        CallSiteLinkage linkedAlready = CallSiteLinkage.cells.get(ordinal);
        if (linkedAlready == null) {
            try {
                linkedObject = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", linkageType());
                linkedAlready = CallSiteLinkage.keep(ordinal, linkedObject, null);
            } catch (LinkageError error) {
                linkedAlready = CallSiteLinkage.keep(ordinal, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkedAlready.get()).getTarget().invokeExact(encryptedText, key);
        } catch (Throwable b) {
            throw CallSiteLinkage.pass(b);
        }
    }

    private static String textLink5(int encryptedText, long key) {
        Object linkedObject;
        int ordinal = 6;
        CallSiteLinkage linkedAlready = CallSiteLinkage.cells.get(ordinal);
        if (linkedAlready == null) {
            try {
                linkedObject = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", linkageType());
                linkedAlready = CallSiteLinkage.keep(ordinal, linkedObject, null);
            } catch (LinkageError error) {
                linkedAlready = CallSiteLinkage.keep(ordinal, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkedAlready.get()).getTarget().invokeExact(encryptedText, key);
        } catch (Throwable b) {
            throw CallSiteLinkage.pass(b);
        }
    }

    private static String textLink6(int encryptedText, long key) {
        Object linkedObject;
        int ordinal = 7;
        CallSiteLinkage linkedAlready = CallSiteLinkage.cells.get(ordinal);
        if (linkedAlready == null) {
            try {
                linkedObject = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", linkageType());
                linkedAlready = CallSiteLinkage.keep(ordinal, linkedObject, null);
            } catch (LinkageError error) {
                linkedAlready = CallSiteLinkage.keep(ordinal, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkedAlready.get()).getTarget().invokeExact(encryptedText, key);
        } catch (Throwable b) {
            throw CallSiteLinkage.pass(b);
        }
    }

    private static String textLink7(int encryptedText, long key) {
        Object linkedObject;
        int ordinal = 8;
        CallSiteLinkage linkedAlready = CallSiteLinkage.cells.get(ordinal);
        if (linkedAlready == null) {
            try {
                linkedObject = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkageType());
                linkedAlready = CallSiteLinkage.keep(ordinal, linkedObject, null);
            } catch (LinkageError error) {
                linkedAlready = CallSiteLinkage.keep(ordinal, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkedAlready.get()).getTarget().invokeExact(encryptedText, key);
        } catch (Throwable b) {
            throw CallSiteLinkage.pass(b);
        }
    }

    private static String textLink8(int encryptedText, long key) {
        Object linkedObject;
        int ordinal = 9;
        CallSiteLinkage linkedAlready = CallSiteLinkage.cells.get(ordinal);
        if (linkedAlready == null) {
            try {
                linkedObject = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkageType());
                linkedAlready = CallSiteLinkage.keep(ordinal, linkedObject, null);
            } catch (LinkageError error) {
                linkedAlready = CallSiteLinkage.keep(ordinal, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkedAlready.get()).getTarget().invokeExact(encryptedText, key);
        } catch (Throwable b) {
            throw CallSiteLinkage.pass(b);
        }
    }
}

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class Profile {

    final String prefixOne;
    final String prefixThree;
    final String suffixEnd;
    final int encryptedStringCount;
    final Protocol owner;
    final String labelSuffix;
    final String prefixTwo;

    /**
     * Values are stored without checks; a null field prints as "null" in toString.
     */
    Profile(Protocol protocol, String prefixOne, String prefixTwo, String prefixThree, String labelSuffix, int encryptedStringCount, String suffixEnd) {
        this.owner = protocol;
        this.prefixOne = prefixOne;
        this.prefixTwo = prefixTwo;
        this.prefixThree = prefixThree;
        this.labelSuffix = labelSuffix;
        this.encryptedStringCount = encryptedStringCount;
        this.suffixEnd = suffixEnd;
    }

    public static ProfileBuilder create() {
        return new ProfileBuilder();
    }

    @Override
    public String toString() {
        // Each segment's index works out to its position. flagsInit is 0, intKeySeven reverses to
        // 1, intKeyOne to 2, intKeyFour rotates to 3, intKeyFive & intKeyNine is 4 & -1 = 4,
        // intKeyEight reverses to 5, intKeyTwo & intKeySix is 6 & -1 = 6, and intKeyThree reverses
        // to 7. So segment i reads encodedStrings[i], and any linking or decryption failure makes
        // toString throw.
        return decodeSegment0(flagsInit, longSeedTwo ^ longSeedFive)
                + owner
                + decodeSegment1(intKeySeven, longSeedSeven)
                + prefixOne
                + decodeSegment2(intKeyOne, longSeedFour ^ longSeedSix)
                + prefixTwo
                + decodeSegment3(intKeyFour, longSeedNine)
                + prefixThree
                + decodeSegment4(intKeyFive & intKeyNine, longSeedEleven)
                + labelSuffix
                + decodeSegment5(intKeyEight, longSeedTwelve)
                + encryptedStringCount
                + decodeSegment6(intKeyTwo & intKeySix, longSeedThree)
                + suffixEnd
                + decodeSegment7(intKeyThree, longSeedTen ^ longSeedEight);
    }

    // Decrypts and caches the string at the given index; linked by name from the bootstrap method c
    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is keySeed XOR 0x2e XOR the mask. keySeed must be the value whose derived key
        // decrypts encodedStrings[index].
        long xor = keySeed ^ 0x2eL;
        long mask = 0xda5e50d5d19f381bL;
        xor = xor ^ mask;

        // Only the first call for an index decrypts. Later calls return the cached text whatever
        // keySeed they pass, so only the first caller's key matters.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                // The algorithm names are built from byte arrays. The cipher and key factory are
                // fetched again on every cache miss, and failing to get them becomes an unchecked
                // RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("\u0100\u010d\u010c\u00cf\u010f\u010b\u0106\u010f\u011a\u0109\u00d6\u0114\u0118\u0111\u0114\u011a\u00dc\u046b\u046b\u0467\u0462\u0455\u0468\u047a\u046c", (byte) 15, 65));
            }

            byte[] keyBytes = new byte[8];
            // The eight key bytes are xor in big-endian order: for xor = 0x0102030405060708 the
            // key is {1, 2, 3, 4, 5, 6, 7, 8}.
            keyBytes[0] = (byte) (xor >>> 56);

            for (int i = 1; i < 8; i++) {
                // Shifting left by i bytes moves byte i to the top, and the unsigned shift brings
                // it down to the low eight bits.
                keyBytes[i] = (byte) ((xor << i * 8) >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);

            // The IV is eight zero bytes, so the output depends only on the key and the input.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // The entry is Base64 text. It is decoded, decrypted and read as UTF-8 before being
            // cached.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    private static void initStrings() {
        try {
            longSeedOne = 3150607029223922854L;
            long xor = longSeedOne ^ 0xda5e50d5d19f381bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (xor >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((xor << i * 8) >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            int length = 1;

            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0:
                        // Each entry is Base64 ciphertext for the segment with the same index, and
                        // a() decrypts it under that segment's key.
                        encodedStrings[0] = StringDecoder7.C("\u0518\u0546\u050e\u0559\u055e\u0559\u055b\u0540\u0537\u053a\u0545\u053f\u053e\u0520\u055c\u0543\u056b\u053a\u056c\u0523\u052a\u056a\u054f\u0527\u0566\u0546\u052c\u055e\u0547\u056c\u0555\u0562\u0559\u0537\u0550\u057b\u0536\u0579\u057f\u0571\u0577\u0573\u0576\u0542\u057f\u0570\u0565\u0563\u0564\u055e\u0555\u0544\u057f\u058d\u0554\u0555", (byte) 100, 67);
                        encodedStrings[1] = StringDecoder7.D("\u0528\u053b\u0513\u0559\u0539\u0530\u0556\u0538\u055b\u0552\u0558\u0558\u0543\u0544\u0551\u0526\u0522\u053d\u0544\u052b\u053b\u0547\u0534\u0535", (byte) 100, 68);
                        encodedStrings[2] = StringDecoder7.C("\u0519\u054b\u054a\u0517\u0531\u0540\u054b\u0553\u0533\u053d\u052c\u0529", (byte) 100, 67);
                        encodedStrings[3] = StringDecoder7.E("\u0568\u0553\u0557\u0568\u0553\u059e\u0580\u058b\u0576\u0576\u05a1\u0568", (byte) 100, 69);
                        encodedStrings[4] = StringDecoder7.B("\u019f\u019c\u01b9\u01b3\u01a2\u01b6\u01a0\u017f\u01a9\u01c2\u01a0\u0189\u01b5\u01ba\u019d\u019b\u01d0\u01c7\u01c9\u019d\u01b2\u01c3\u019a\u019b", (byte) 100, 66);
                        encodedStrings[5] = StringDecoder7.E("\u056b\u0558\u057b\u056b\u055d\u0573\u0570\u059e\u0595\u056a\u056f\u0568", (byte) 100, 69);
                        encodedStrings[6] = StringDecoder7.A("\u019c\u01ae\u01aa\u01b6\u0192\u01b6\u0185\u01a1\u01c0\u01b6\u01b4\u018f", (byte) 100, 65);
                        encodedStrings[7] = StringDecoder7.B("\u01b4\u018d\u01bb\u017e\u01ba\u01b7\u0195\u018f\u017f\u01b5\u01bc\u018f", (byte) 100, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u0557\u0585\u054d\u0598\u059d\u0598\u059a\u057f\u0576\u0579\u0584\u057e\u057d\u055f\u059b\u0582\u05aa\u0579\u05ab\u0562\u0569\u05a9\u058e\u0566\u05a5\u0585\u056b\u059d\u0586\u05ab\u0594\u05a1\u0598\u0576\u058f\u05ba\u0575\u05b8\u05be\u05b0\u05b6\u05b2\u05b6\u05a4\u05c0\u0584\u059d\u05bd\u05a6\u0589\u05a4\u05a4\u05a7\u059c\u05af\u0587\u05b0\u05c9\u05a1\u05c7\u05bd\u058e\u05c2\u0592", (byte) 100, 70);
                        encodedStrings[1] = StringDecoder7.C("\u0528\u053b\u0513\u0559\u0539\u0530\u0556\u0538\u055b\u0552\u0557\u055d\u055c\u0563\u0523\u0521\u0527\u0555\u053a\u0545\u0542\u0537\u0534\u0535", (byte) 100, 67);
                        encodedStrings[2] = StringDecoder7.A("\u0192\u01ba\u01a3\u017c\u017e\u01c1\u01ba\u0182\u01a4\u01a9\u01cb\u019f\u01c4\u01bc\u01a4\u01aa\u01aa\u01a8\u01a3\u018b\u01a1\u01ad\u019a\u019b", (byte) 100, 65);
                        encodedStrings[3] = StringDecoder7.A("\u01b6\u017a\u017f\u01a2\u01bb\u0194\u01be\u017e\u01b4\u0182\u01c3\u01c3\u0186\u01c6\u01c8\u01a8\u019a\u019a\u01cb\u01c2\u01b2\u01ad\u019a\u019b", (byte) 100, 65);
                        encodedStrings[4] = StringDecoder7.C("\u0539\u0536\u0553\u054d\u053c\u0550\u053a\u0519\u0543\u055c\u0538\u0563\u0562\u0530\u0537\u0566\u0529\u053f\u054b\u053b\u0536\u056d\u0534\u0535", (byte) 100, 67);
                        encodedStrings[5] = StringDecoder7.A("\u017d\u018e\u017a\u01c3\u017d\u01bb\u01c3\u01bf\u017a\u01a2\u01bb\u01b6\u01cb\u018b\u01c2\u019c\u01a5\u01d2\u019a\u019d\u01cd\u019d\u019a\u019b", (byte) 100, 65);
                        encodedStrings[6] = StringDecoder7.D("\u0527\u0556\u0544\u054b\u0515\u0559\u053a\u0518\u0535\u055f\u0540\u0540\u0567\u0551\u0520\u056a\u0554\u053c\u053c\u054c\u053a\u0537\u0534\u0535", (byte) 100, 68);
                        encodedStrings[7] = StringDecoder7.A("\u0197\u01a2\u01a0\u017c\u01be\u0183\u0193\u01a7\u019d\u01c4\u019a\u018f", (byte) 100, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("\u0511\u0515\u0516\u0516\u0526\u0531\u054f\u0555\u055b\u0515\u052d\u0553\u051f\u0526\u0562\u053f\u0526\u053b\u0528\u055d\u0567\u0537\u0534\u0535", (byte) 100, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("\u0590\u0579\u0569\u0570\u0578\u056e\u0575\u059a\u0599\u056f\u05a1\u0568", (byte) 100, 69);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves unchanged through rethrow.
            throw rethrow(thrown);
        }
    }

    /**
     * The generic cast lets a checked Throwable leave without being declared. It never returns,
     * and the RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // keys passed to the string decryption call sites
    private static int intKeyOne;
    private static int intKeyTwo;
    private static int intKeyThree;
    private static int intKeyFour;
    private static int intKeyFive;
    private static int intKeySix;
    private static int intKeySeven;
    private static int intKeyEight;
    private static int intKeyNine;
    private static int intKeyTen;
    private static int cacheSize;
    private static long longSeedOne;
    private static long longSeedTwo;
    private static long longSeedThree;
    private static long longSeedFour;
    private static long longSeedFive;
    private static long longSeedSix;
    private static long longSeedSeven;
    private static long longSeedEight;
    private static long longSeedNine;
    private static long longSeedTen;
    private static long longSeedEleven;
    private static long longSeedTwelve;

    private static String[] decodedCache;
    private static String[] encodedStrings;

    static {
        // 32 rotated right by 98 mod 32 = 2 gives 8, and the left-shift part overflows to 0.
        // intKeyTen is the reverse of 2^28, which is 2^3 = 8. Both arrays hold eight entries, one
        // per segment, and initStrings writes indices 0 to 7, so neither array may shrink.
        cacheSize = (32 >>> 98 | 32 << -98) & ~0;
        intKeyTen = Integer.reverse(268435456);

        decodedCache = new String[cacheSize];
        encodedStrings = new String[intKeyTen];
        // initStrings must run after both arrays exist. A failure in it escapes the static
        // initializer, so the class fails to initialize.
        initStrings();
    }

    /**
     * This initializer runs after the first static block in textual order. It evaluates to 0,
     * since 0 shifted either way stays 0.
     */
    private static int flagsInit = 0 >>> 195 | 0 << -195;

    static {
        // These ints and the longs below are only read by toString, so their blocks may run after
        // initStrings.
        intKeyOne = Integer.reverse(1073741824);
        intKeyEight = Integer.reverse(-1610612736);
        intKeySeven = Integer.reverse(Integer.MIN_VALUE);

        intKeyTwo = 786432 >>> 49 | 786432 << ~49 + 1;
        intKeySix = (-1 >>> 213 | -1 << ~213 + 1) & ~0;

        intKeyThree = Integer.reverse(-536870912);
        intKeyFour = (25165824 >>> 119 | 25165824 << ~119 + 1) & ~0;

        intKeyFive = 2048 >>> 105 | 2048 << -105;
        intKeyNine = (-1 >>> 199 | -1 << -199) & ~0;
    }

    static {
        // Several seeds share a reversed constant. Each segment's key is one seed or the XOR of
        // two, and it must match the key its encodedStrings entry was encrypted under.
        longSeedTen = Long.reverse(7294069709843766740L);
        longSeedTwelve = Long.reverse(1241231810657820116L);

        longSeedFour = Long.reverse(7294069709843766740L);
        longSeedNine = Long.reverse(1241231810657820116L);
        longSeedTwo = Long.reverse(7294069709843766740L);

        longSeedFive = Long.reverse(8358680908399640576L);
        longSeedSeven = Long.reverse(1241231810657820116L);
        longSeedSix = Long.reverse(8358680908399640576L);

        longSeedThree = Long.reverse(1241231810657820116L);
        longSeedEleven = Long.reverse(1241231810657820116L);
        longSeedEight = Long.reverse(8358680908399640576L);
    }

    // Bootstrap for the segment call sites; links them to a(int, long), looked up by name as "c"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle stringDecoderHandle = lookup.findStatic(
                    Profile.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.A("\u011d\u013f\u0141\u0121\u0145\u0164\u015c\u0172\u015e\u012d\u016b\u0161\u016f\u0169\u0132\u0157\u0179\u0178\u0170\u0176\u0170\u0145", (byte) 59, 65),
                            Profile.class.getClassLoader()
                    )
            );

            // asType adapts the target to the requested type so the exact invocation in each
            // segment matches.
            return new MutableCallSite(stringDecoderHandle.asType(type));
        } catch (Exception exception) {
            // A lookup failure is wrapped with the call-site name and type in the message.
            throw new RuntimeException(StringDecoder7.B("\u0158\u0165\u0164\u0127\u0167\u0163\u015e\u0167\u0172\u0161\u012e\u016c\u0170\u0169\u016c\u0172\u0134\u04c3\u04c3\u04bf\u04ba\u04ad\u04c0\u04d2\u04c4\u0148", (byte) 59, 66) + name + StringDecoder7.A("\u012f", (byte) 59, 65) + type.toString(), exception);
        }
    }

    private static String decodeSegment0(int index, long key) {
        // Linking happens once per segment. The call site or its LinkageError is stored in cell 0,
        // so a failed link rethrows the same error on every later call without retrying.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The name argument is not used to find the target; c uses it only in its failure
                // message.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", segmentType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type. The cast and the argument types
            // here form it, and changing either throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any throwable from the target leaves unchanged, checked ones included.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to c, shared by every segment call site. A lookup failure is stored
     * as a LinkageError and rethrown on each use.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(Profile.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType segmentType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSegment1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", segmentType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSegment2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", segmentType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSegment3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", segmentType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSegment4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", segmentType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSegment5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", segmentType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSegment6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", segmentType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSegment7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", segmentType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private final static class CallSiteLinkage {

        /**
         * Cell 0 is segment 0, cell 1 is the bootstrap handle, and cells 2 to 8 are segments 1 to
         * 7.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // Only the first value stored in a cell is kept. A thread that loses the race gets the
            // winner's entry, so all callers share one call site.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A stored LinkageError is rethrown as it is on every call.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            Object candidate;
            try {
                candidate = bootstrap.invokeWithArguments(arguments);
                if (!(candidate instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The arguments are (lookup, name, type), so arguments[2] is the requested type. A
                // site whose target type differs is rejected.
                if (!((CallSite) candidate).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
            return candidate;
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as it is. Otherwise the exception type picks the
            // error, defaulting to IncompatibleClassChangeError, and the three checked types are
            // disjoint so at most one override applies.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the exception's own cause, or the exception itself when it has none.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * This behaves the same as rethrow: it never returns and passes checked throwables on
         * undeclared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

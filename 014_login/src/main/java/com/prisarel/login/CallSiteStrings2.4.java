package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Command whose name, single alias and description are the host version plus text decoded at
 * construction time. The static helpers below turn an index and a seed into that text.
 */
public class CallSiteStrings2 extends AbstractCommand<PluginHost<?>> {
    private static int keyIndex;
    private static long seedA;
    private static int maskIndex;
    private static int mask;
    private static long seedB;
    private static String[] decodedCache;
    private static long keyMix;
    private static String[] encodedStrings2;
    private static long spareSeed;
    /**
     * Shift distances on an int use only their low five bits, and shifting 0 by any distance is
     * still 0, so this starts at 0.
     */
    private static int zeroOffset = 0 >>> 92 | 0 << -92;
    private static int entryIndex;
    private static int entryCount;
    private static long extraSeed;
    private static long suffixSeed;

    // Decrypts the encoded string at the given index once and caches the result.
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is folded with two constants into the 64-bit key. A string decodes only with
        // the seed it was encoded under; any other seed gives a different key, so decryption
        // either throws or yields other text.
        long key = seed ^ 0x2cL ^ 0x416fa234486ddb96L;
        // A non-null entry is returned without decrypting again. decodedCache and encodedStrings2
        // must share indexes and cover every index passed in.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Failing to obtain the cipher or key factory is turned into an unchecked
                // exception below. Key and padding failures during init and doFinal are not caught
                // and propagate as the declared checked exceptions.
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (49 + 20), (byte) (58 + 25),
                        (byte) (10 + 37), (byte) (25 + 42), (byte) (44 + 22), (byte) (7 + 60), (byte) (6 + 41),
                        (byte) (6 + 74), (byte) (56 + 19), (byte) (29 + 38), (byte) (9 + 74), (byte) (46 + 7),
                        (byte) (24 + 56), (byte) (18 + 79), (byte) (15 + 85), (byte) (90 + 10), 105, (byte) (42 + 68),
                        (byte) (59 + 44)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (39 + 44)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u013c\u0149\u0148\u010b\u014b\u0147\u0142\u014b\u0156\u0145\u0112\u0150\u0154\u014d\u0150\u0156\u0118\u04a8\u04aa\u04a8\u04ac\u04a9\u04a7\u04aa\u04b1\u04a5\u04b7",
                        (byte) 45, 65));
            }

            // Unpacks the key big-endian into the eight bytes DESKeySpec reads. For example, key
            // 0x0102030405060708 gives bytes 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int value = 1; value < 8; value++) {
                // Shifting left by value*8 puts byte number value at the top, and >>>56 keeps just
                // that byte. For value 1 with the key above: 0x0203040506070800 >>> 56 = 0x02.
                keyBytes[value] = (byte) (key << value * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The eight-byte IV and the key layout must match
            // whatever produced encodedStrings2, or doFinal fails or returns other bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64 text; malformed Base64 makes the decoder throw
            // IllegalArgumentException before any decryption. The plain bytes are read as UTF-8.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings2[index])), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    public CallSiteStrings2(PluginHost<?> context) {
        // While zeroOffset keeps its starting 0, the index here is 0 whatever mask holds.
        // Locale.ENGLISH keeps lowercasing independent of the default locale, e.g. 'I' never
        // becomes a dotless i.
        super(context.getVersion().toLowerCase(Locale.ENGLISH) + decodeString140(zeroOffset & mask, seedA));

        // Only slot entryIndex is filled, so the others stay null when passed to addAliases.
        // entryIndex must be below entryCount, or the store throws ArrayIndexOutOfBoundsException.
        String[] aliases = new String[entryCount];
        aliases[entryIndex] = context.getVersion().toLowerCase(Locale.ENGLISH) + context.getHandler().getSettings().getAliasPart().toLowerCase(Locale.ENGLISH) + decodeString141(keyIndex, suffixSeed);
        addAliases(aliases);

        setAsync();
        // The seed is seedB ^ keyMix, not either field alone. The version is appended after the
        // decoded text.
        setDescription(decodeString142(maskIndex, seedB ^ keyMix) + context.getVersion());
    }

    // Throws the given throwable without the compiler requiring it to be declared.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast to T is erased, so the throwable leaves with its real type, checked or not. The
        // RuntimeException return type lets callers write throw rethrow(t) so the compiler treats
        // the path as ending.
        throw (T) throwable;
    }

    /**
     * Links the call site for slot 0 on first use. Slots 0 and 1 belong to this method and
     * bootstrapHandle, and decodeString28 to decodeString49 use slots 2 to 23. Each slot number
     * must stay with one method.
     */
    private static String decodeString27(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(0);
        if (link == null) {
            try {
                // A LinkageError during linking is passed to keep with a null site instead of
                // being thrown from here.
                link = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call's static type to be exactly (int, long)String, as
            // callSiteType declares. The String cast and the int and long arguments produce that
            // type; changing either gives WrongMethodTypeException.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            // Every Throwable from the target, checked ones included, is handed to
            // CallSiteLink.pass, and its result is what gets thrown.
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Shared by every decodeString method, so all call sites link through the same handle cached
     * in slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLink link = CallSiteLink.cells.get(1);
        if (link == null) {
            try {
                // findStatic requires a static method named "c" in this class with exactly the
                // bootstrapType signature. Otherwise a ReflectiveOperationException is wrapped
                // through CallSiteLink.failure and kept in the slot.
                link = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(CallSiteStrings2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLink.keep(1, null, CallSiteLink.failure(e));
            } catch (LinkageError error) {
                link = CallSiteLink.keep(1, null, error);
            }
        }

        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        // Lookup, name, type is the leading parameter order of an invokedynamic bootstrap method.
        // The Object return type must match the found method exactly.
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType callSiteType() {
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        // Must stay identical to the (int, long)String shape of every invokeExact call in this
        // class.
        return MethodType.methodType(String.class, params);
    }

    private static String decodeString28(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(2);
        if (link == null) {
            try {
                // Same pattern as decodeString27, with slot 2 and its own name string. Each method
                // in the series pairs one slot with one distinct name.
                link = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString29(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString30(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString31(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString32(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString33(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLink.keep(7, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString34(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLink.keep(8, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString35(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLink.keep(9, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString36(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLink.keep(10, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString37(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLink.keep(11, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString38(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLink.keep(12, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString39(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(13);
        if (link == null) {
            try {
                link = CallSiteLink.keep(13, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString40(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(14);
        if (link == null) {
            try {
                link = CallSiteLink.keep(14, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString41(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(15);
        if (link == null) {
            try {
                link = CallSiteLink.keep(15, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString42(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(16);
        if (link == null) {
            try {
                link = CallSiteLink.keep(16, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString43(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(17);
        if (link == null) {
            try {
                link = CallSiteLink.keep(17, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString44(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(18);
        if (link == null) {
            try {
                link = CallSiteLink.keep(18, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString45(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(19);
        if (link == null) {
            try {
                link = CallSiteLink.keep(19, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(19, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString46(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(20);
        if (link == null) {
            try {
                link = CallSiteLink.keep(20, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(20, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString47(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(21);
        if (link == null) {
            try {
                link = CallSiteLink.keep(21, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(21, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString48(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(22);
        if (link == null) {
            try {
                link = CallSiteLink.keep(22, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(22, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString49(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(23);
        if (link == null) {
            try {
                link = CallSiteLink.keep(23, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(23, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }
}

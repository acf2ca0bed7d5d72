/*
 * Holds an immutable record of a name, token, host, ProxyConstants settings and enabled flag, and
 * builds its toString text from fixed pieces kept in encrypted form. The static initializer
 * derives int and long arguments by bit reversal, rotation and masking, sizes two string tables
 * and fills the encrypted one. Each textN helper lazily links a MutableCallSite through bootstrap
 * method c, whose target is a; a decrypts one table entry with a DES key spec and caches the plain
 * text. Link results and link failures are each stored once per slot in Linkage.cells, so later
 * calls reuse them.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CacheKey {

    private final String host;
    private final String name;
    private final String token;
    /**
     * Stored as given; toString embeds it through string concatenation, so a null value prints as
     * the text null rather than failing.
     */
    private final ProxyConstants settings;
    private final boolean enabled;

    public String getHost() {
        return this.host;
    }

    public String getName() {
        return this.name;
    }

    public ProxyConstants getSettings() {
        return this.settings;
    }

    public String getToken() {
        return this.token;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Assigns each argument as given with no null checks or copying.
     */
    public CacheKey(String name, String token, String host, ProxyConstants settings, boolean enabled) {
        this.name = name;
        this.token = token;
        this.host = host;
        this.settings = settings;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        // Each textN call receives an int and a long after masking with & or ^, which the linked
        // target a treats as a table index and a decryption key; the decrypted pieces alternate
        // with the field values, so entry order in the tables fixes the output layout.
        return text0(fragment0Int & fragment0Mask, fragment0Long) + this.getName() + text1(fragment1Int, fragment1Long ^ fragment1Mask) + this.getToken() + text2(fragment2Int & fragment2Mask, fragment2Long) + this.getHost() + text3(fragment3Int, fragment3Long ^ fragment3Mask) + this.getSettings() + text4(fragment4Int & fragment4Mask, fragment4Long) + this.isEnabled() + text5(fragment5Int & fragment5Mask, fragment5Long);
    }

    /**
     * Length of encryptedValues; any index passed to a must be below both this and cacheSize, or
     * array access throws.
     */
    private static  int encryptedSize;
    private static int cacheSize;
    /**
     * Field initializers run in textual order before the static block, so this value is set before
     * the block reads anything.
     */
    private static int fragment0Int = Integer.reverse(0);
    private static int fragment1Int;
    private static int fragment2Int;
    private static int fragment3Int;
    private static int fragment4Int;
    private static int fragment5Int;
    /**
     * The masks are combined with the matching fragment values in toString, not here; changing one
     * changes which index or key a receives.
     */
    private static int fragment0Mask;
    private static int fragment2Mask;
    private static long fragment3Mask;
    private static int fragment4Mask;
    private static int fragment5Mask;
    /**
     * Assigned inside initEncryptedValues rather than in the static block.
     */
    private static long desKeySeed;
    private static long fragment0Long;
    private static long fragment1Long;
    private static long fragment2Long;
    private static long fragment3Long;
    private static long fragment4Long;
    private static long fragment5Long;
    private static long fragment1Mask;
    private static String[] encryptedValues;
    /**
     * Starts with every slot null; a reads null as not yet decrypted.
     */
    private static String[] decryptedValues;

    static {
        // Every value used by toString and a is computed here, so the class cannot produce its
        // text until this block completes; a failure here surfaces as an initialization error for
        // the class.
        fragment0Mask = Integer.reverse(-1);
        fragment0Long = Long.reverse(-3867123445307364174L);
        fragment1Int = 64 >>> 70 | 64 << -70;
        fragment1Long = Long.reverse(5932709343850835122L);
        fragment1Mask = Long.reverse(-7493989779944505344L);
        fragment2Int = Integer.reverse(1073741824);
        fragment2Mask = Integer.reverse(-1);
        fragment2Long = Long.reverse(-3867123445307364174L);
        fragment3Int = Integer.reverse(-1073741824);
        fragment3Long = Long.reverse(5932709343850835122L);
        fragment3Mask = Long.reverse(-7493989779944505344L);
        fragment4Int = (131072 >>> 15 | 131072 << -15) & ~0;
        fragment4Mask = -1 >>> 251 | -1 << ~251 + 1;
        fragment4Long = Long.reverse(-3867123445307364174L);
        fragment5Int = 5242880 >>> 84 | 5242880 << -84;
        fragment5Mask = (-1 >>> 244 | -1 << -244) & ~0;
        fragment5Long = Long.reverse(-3867123445307364174L);
        cacheSize = 25165824 >>> 150 | 25165824 << -150;
        encryptedSize = Integer.reverse(1610612736);
        // Both arrays must exist before initEncryptedValues runs, since it writes into
        // encryptedValues directly.
        decryptedValues = new String[cacheSize];
        encryptedValues = new String[encryptedSize];
        initEncryptedValues();
    }

    // Bootstrap for the string call sites; links them to the static method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up static method a on this class with a type parsed from a descriptor string,
            // adapts it with asType to the type the caller asked for, and wraps it in a
            // MutableCallSite so Linkage.site can check and cache it.
            return new MutableCallSite(lookup.findStatic(CacheKey.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0111\u0133\u0135\u0115\u0139\u0158\u0150\u0166\u0152\u0121\u015f\u0155\u0163\u015d\u0126\u014b\u016d\u016c\u0164\u016a\u0164\u0139", (byte) 53, 66), CacheKey.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The RuntimeException carries the requested name and type; Linkage.site converts it
            // into a BootstrapMethodError, which the textN helpers then cache as a LinkageError.
            throw new RuntimeException(StringDecoder7.A("\u014c\u0159\u0158\u011b\u015b\u0157\u0152\u015b\u0166\u0155\u0122\u0160\u0164\u015d\u0160\u0166\u0128\u04be\u04bd\u04c3\u049d\u04b2\u0493\u0493\u04c1\u04bb\u04be\u049f\u04bf\u04c7\u04ba\u0142", (byte) 53, 65) + name + StringDecoder7.C("\u048e", (byte) 53, 67) + type.toString(), e);
        }
    }

    // Decrypts the encrypted value at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with two constants, so the same key passed to a and to
        // initEncryptedValues yields different DES keys.
        long desKey = key ^ 0x19L ^ 0x152713afa69ed8beL;
        // Lazy per-index cache with no lock: concurrent first calls may both decrypt and both
        // store the result.
        if (decryptedValues[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (53 + 15), (byte) (19 + 50), (byte) (36 + 47), (byte) (36 + 11), (byte) (31 + 36), (byte) (53 + 13), (byte) (10 + 57), (byte) (34 + 13), 80, (byte) (36 + 39), (byte) (20 + 47), (byte) (6 + 77), (byte) (28 + 25), (byte) (24 + 56), (byte) (27 + 70), (byte) (3 + 97), 100, (byte) (32 + 73), (byte) (51 + 59), (byte) (45 + 58)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (53 + 15), 69, (byte) (11 + 72)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Raised when the cipher or key factory cannot be obtained; exceptions from init
                // or doFinal instead propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.B("\u01a8\u01b5\u01b4\u0177\u01b7\u01b3\u01ae\u01b7\u01c2\u01b1\u017e\u01bc\u01c0\u01b9\u01bc\u01c2\u0184\u051a\u0519\u051f\u04f9\u050e\u04ef\u04ef\u051d\u0517\u051a\u04fb\u051b\u0523\u0516", (byte) 99, 66));
            }
            // Splits the 64-bit key big-endian into 8 bytes; for example desKey 0x0102030405060708
            // gives bytes 1,2,3,4,5,6,7,8, since shifting left by i*8 and then unsigned right by
            // 56 isolates byte i.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (desKey >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (desKey << i * 8 >>> 56));
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so the same ciphertext
            // and key always decrypt to the same text.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Entries must be valid Base64 text; the decoder throws IllegalArgumentException
            // otherwise, and a wrong key or corrupted data surfaces as BadPaddingException from
            // doFinal.
            decryptedValues[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedValues[index])), StandardCharsets.UTF_8);
        }
        return decryptedValues[index];
    }

    // Fills the table of encrypted values.
    private static void initEncryptedValues() {
        try {
            // The seed is stored in a static field before the key is derived from it with one XOR.
            desKeySeed = 5563489000421632586L;
            long key = desKeySeed ^ 0x152713afa69ed8beL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (17 + 52), (byte) (3 + 80), (byte) (29 + 18), (byte) (9 + 58), (byte) (56 + 10), (byte) (6 + 61), (byte) (19 + 28), (byte) (16 + 64), (byte) (27 + 48), (byte) (38 + 29), (byte) (75 + 8), (byte) (50 + 3), (byte) (68 + 12), (byte) (9 + 88), (byte) (35 + 65), (byte) (10 + 90), (byte) (35 + 70), (byte) (87 + 23), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (22 + 47), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Each pass runs the switch case matching the round index; entries are written as
            // Base64 text produced by StringDecoder7 so that a can later decode them.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedValues[0] = StringDecoder7.D("\u050a\u0521\u0501\u0509\u0524\u0507\u052c\u0528\u0509\u0523\u0530\u04eb\u04f1\u052b\u0514\u0535\u04f2\u053c\u0531\u04f5\u053e\u053b\u0521\u0531\u04f8\u0523\u050c\u052f\u0516\u0526\u0521\u054a", (byte) 84, 68);
                        encryptedValues[1] = StringDecoder7.F("\u0577\u0562\u0585\u0557\u0559\u055f\u0566\u058a\u0571\u057f\u055d\u0564\u056f\u0564\u0568\u0579\u0589\u0591\u0578\u0555\u056c\u059c\u0563\u0564", (byte) 84, 70);
                        encryptedValues[2] = StringDecoder7.C("\u04e5\u0500\u0503\u0505\u04e9\u051a\u052a\u051b\u052f\u0534\u052f\u0527\u04f1\u04f3\u04ee\u04f5\u052e\u04f5\u053a\u0525\u050b\u0517\u0504\u0505", (byte) 84, 67);
                        encryptedValues[3] = StringDecoder7.A("\u018a\u01a2\u015e\u0197\u0192\u0193\u019b\u0177\u0177\u0188\u018a\u016f", (byte) 84, 65);
                        encryptedValues[4] = StringDecoder7.F("\u0540\u058b\u058b\u0566\u056a\u058d\u056f\u0565\u0559\u0593\u0560\u0593\u055d\u0560\u058f\u0556\u0554\u0592\u0575\u0593\u0573\u0576\u0563\u0564", (byte) 84, 70);
                        encryptedValues[5] = StringDecoder7.D("\u052b\u04e7\u051f\u0515\u051c\u0505\u050e\u0526\u051d\u04eb\u0504\u04f9", (byte) 84, 68);
                        break;
                    case 1:
                        encryptedValues[0] = StringDecoder7.C("\u050a\u0521\u0501\u0509\u0524\u0507\u052c\u0528\u0509\u0523\u0530\u04eb\u04f1\u052b\u0514\u0535\u04f2\u053c\u0531\u04f5\u053e\u0531\u0511\u052a\u0541\u0517\u053e\u051a\u053b\u0547\u0506\u0502\u0541\u0537\u0539\u0508\u0542\u0509\u0507\u051b\u051f\u0510\u0534\u0519", (byte) 84, 67);
                        encryptedValues[1] = StringDecoder7.B("\u018e\u0179\u019c\u016e\u0170\u0176\u017d\u01a1\u0188\u0196\u0175\u01a2\u01a1\u01ab\u0168\u01a3\u019a\u01a1\u0191\u01a3\u0192\u018d\u017a\u017b", (byte) 84, 66);
                        encryptedValues[2] = StringDecoder7.C("\u04e5\u0500\u0503\u0505\u04e9\u051a\u052a\u051b\u052f\u0534\u052f\u0503\u04f4\u0518\u0538\u0535\u0525\u0526\u050f\u050f\u052d\u052c\u050d\u0540\u050a\u0533\u051c\u0516\u050f\u051e\u053b\u0540", (byte) 84, 67);
                        encryptedValues[3] = StringDecoder7.F("\u0559\u058a\u057e\u057a\u0568\u0540\u0564\u0565\u0548\u0561\u054e\u055d\u056a\u056e\u0560\u0598\u0558\u0567\u0592\u0585\u059d\u0566\u0563\u0564", (byte) 84, 70);
                        encryptedValues[4] = StringDecoder7.A("\u0157\u01a2\u01a2\u017d\u0181\u01a4\u0186\u017c\u0170\u01aa\u0176\u01ab\u0185\u019e\u0176\u01a6\u016f\u018b\u019a\u019c\u01ae\u01a3\u017a\u017b", (byte) 84, 65);
                        encryptedValues[5] = StringDecoder7.B("\u017f\u0178\u019b\u018c\u017e\u017a\u0190\u0178\u015a\u0192\u0186\u016f", (byte) 84, 66);
                        break;
                    case 2:
                        encryptedValues[0] = StringDecoder7.F("\u055d\u0559\u0548\u0547\u0545\u0558\u0545\u055a\u0549\u056b\u054e\u054c\u0562\u0556\u0586\u0558\u056c\u0554\u0553\u059b\u057c\u057a\u0578\u059b\u0569\u0597\u058b\u059b\u059a\u0560\u0570\u0581", (byte) 84, 70);
                        break;
                    case 4:
                        encryptedValues[0] = StringDecoder7.D("\u04fc\u04fe\u04e5\u04fd\u04e5\u0502\u04fd\u04ee\u052c\u0531\u0510\u0511\u0513\u0506\u0519\u052c\u04f0\u050b\u04f6\u0529\u0527\u0507\u0504\u0505", (byte) 84, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable failure) {
            // Rethrows any failure unchanged, including checked exceptions, so static
            // initialization fails with the original error.
            throw rethrow(failure);
        }
    }

    /**
     * Generic unchecked cast lets a checked Throwable escape without being declared; the
     * RuntimeException return type only lets callers write throw rethrow(...) so the compiler sees
     * the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable failure) throws T {
        throw (T) failure;
    }

    private static String text0(int value, long key) {
        // Slot 0 caches this helper's call site or its link error; the slots used by the six
        // helpers are 0 and 2 to 6, while slot 1 holds the bootstrap handle.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Arguments mirror an invokedynamic bootstrap call: the lookup, a site name and
                // the (int,long)String site type that Linkage.site checks against the returned
                // target.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError failure) {
                // A failed link is cached too, so every later call rethrows the same LinkageError
                // instead of retrying.
                linked = Linkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String signature, which the declared parameter
            // types and the String cast supply; any exception from a, including a checked one,
            // reaches the catch below.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, key);
        } catch (Throwable failure) {
            // Rethrows the target's failure unchanged rather than wrapping it.
            throw Linkage.pass(failure);
        }
    }

    /**
     * Resolves the handle to bootstrap method c once and shares it across all six text helpers
     * through slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(CacheKey.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                // Reflection failures are mapped to the matching LinkageError subclass so they can
                // be cached and rethrown like any other link error.
                linked = Linkage.keep(1, null, Linkage.failure(failure));
            } catch (LinkageError failure) {
                linked = Linkage.keep(1, null, failure);
            }
        }
        // Throws the cached error if resolution failed earlier.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the signature of c: a lookup, a name and a method type, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call site type every text helper uses and that Linkage.site requires the target to
     * match.
     */
    private static MethodType callSiteType() {
        Class<?>[] parameters = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy link and invoke pattern as text0, using slot 2.
     */
    private static String text1(int value, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    /**
     * Same pattern, using slot 3.
     */
    private static String text2(int value, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    /**
     * Same pattern, using slot 4.
     */
    private static String text3(int value, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    /**
     * Same pattern, using slot 5.
     */
    private static String text4(int value, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", callSiteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    /**
     * Same pattern, using slot 6.
     */
    private static String text5(int value, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", callSiteType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from a failed attempt; instances are
     * immutable once stored in cells.
     */
    private static final class Linkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(7);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first stored Linkage for a slot, so racing threads all
         * return the same winner, whether that is a value or an error.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Rejects results that are not a CallSite or whose target type differs from arguments[2],
         * the requested MethodType; Errors pass through as is and any other failure becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * arguments; the result is passed through an identity handle of the class in arguments[2],
         * which converts it to that type or fails.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Reuses a LinkageError cause when present; otherwise starts from
         * IncompatibleClassChangeError and replaces it for access, missing method or missing field
         * failures.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                result = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(failure.getMessage());
            }
            // The new error's cause is the original cause when one exists, otherwise the
            // reflective exception itself.
            result.initCause(failure.getCause() == null ? failure : failure.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as rethrow in the outer class, used to pass call target failures
         * out of the text helpers unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

}

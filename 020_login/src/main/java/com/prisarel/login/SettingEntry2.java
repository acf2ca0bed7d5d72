/*
 * Holds a head and tail string pair and renders it between fixed text pieces that are stored
 * encrypted and decrypted on first use. fromTemplate and toString fetch each piece through a
 * decryptSite method. That method builds a call site once through the bootstrap c, caches it in a
 * CallSiteLinkage cell, then invokes the site's target, which resolves to a(int, long). a decrypts
 * a Base64 entry of encodedStrings with a DES key derived from its long argument and memoizes the
 * plain text in decodedStrings. The static initializer fills encodedStrings, so it has to finish
 * before any decryption can succeed.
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

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Lombok's all-args constructor takes the fields in declaration order, head then tail, which is
 * why fromTemplate passes the rewritten template first; reordering the fields would silently swap
 * them.
 */
@Getter
@AllArgsConstructor
public class SettingEntry2 {

    private final String head;
    private final String tail;

    /**
     * Builds the head by replacing, in the given template, every occurrence of one decrypted piece
     * with a second decrypted piece, and keeps the tail unchanged. A template without that piece
     * is kept as the head verbatim.
     */
    public static SettingEntry2 fromTemplate(String tail, String template) {
        return new SettingEntry2(template.replace(decryptSite0(maskIntA, seedLongB ^ maskLongD), decryptSite1(maskIntE & maskIntF, seedLongG)), tail);
    }

    @Override
    public String toString() {
        // Interleaves three decrypted pieces with the two fields as piece, head, piece, tail,
        // piece. Each piece comes through its own decryptSite method and therefore its own cached
        // call site.
        return decryptSite2(maskIntH & maskIntI, seedLongA) + head + decryptSite3(seedIntK, keyLongL ^ maskLongM) + tail + decryptSite4(maskIntN & maskIntO, seedLongP);
    }
    /**
     * These fields supply the index and key arguments for the five decryptSite calls. Several are
     * combined with & or ^ at the call, so changing any one of them changes which entry is
     * decrypted or which key is used.
     */
    private static final int maskIntA = Integer.reverse(0);
    private static long seedLongB = Long.reverse(-3193577420937078193L);
    private static long maskLongD = Long.reverse(-4611686018427387904L);
    private static final int maskIntE = Integer.reverse(Integer.MIN_VALUE);
    private static final int maskIntF = Integer.reverse(-1);
    private static long seedLongG = Long.reverse(1418108597490309711L);
    private static final int maskIntH = Integer.reverse(0x40000000);
    /**
     * An unsigned right shift ORed with a left shift by the negated count is a 32-bit rotation,
     * because Java masks int shift counts to five bits: 148 becomes 20 and -148 becomes 12, which
     * add up to 32.
     */
    private static final int maskIntI = -1 >>> 148 | -1 << -148;
    private static long seedLongA = Long.reverse(1418108597490309711L);
    private static int seedIntK = 49152 >>> 174 | 49152 << ~174 + 1;
    private static long keyLongL = Long.reverse(-3193577420937078193L);
    private static long maskLongM = Long.reverse(-4611686018427387904L);
    private static final int maskIntN = 4096 >>> 106 | 4096 << -106;
    private static int maskIntO = -1 >>> 24 | -1 << ~24 + 1;
    private static long seedLongP = Long.reverse(1418108597490309711L);
    /**
     * Both sizes bound the caches indexed by a. encodedStrings needs at least five slots, because
     * the initializer writes indices 0 to 4.
     */
    private static final int decodedCacheSize = 671088640 >>> 91 | 671088640 << -91;
    private static final int encodedCacheSize = 167772160 >>> 121 | 167772160 << -121;
    private static long desKeySeed;

    // Decrypts the string stored at the given index once and caches it; looked up by name from c(...)
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with two constants before use, so the same index decrypted
        // under a different key yields a different key schedule.
        long mixedKey = key ^ 3L ^ 0x7a06353d66dbb343L;
        // The cache check is not synchronized, so two threads can both decrypt the same entry.
        // Each stores an equal string, so only the work is repeated.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { (byte) (50 + 18), (byte) (23 + 46), (byte) (44 + 39), (byte) (10 + 37), (byte) (54 + 13), (byte) (10 + 56), (byte) (32 + 35), (byte) (9 + 38), (byte) (68 + 12), (byte) (50 + 25), (byte) (41 + 26), (byte) (24 + 59), 53, 80, (byte) (28 + 69), (byte) (15 + 85), (byte) (45 + 55), (byte) (103 + 2), (byte) (47 + 63), (byte) (74 + 29) }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (64 + 4), 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failure to obtain the cipher or key factory surfaces as an unchecked exception.
                // Key and padding failures later on propagate as the checked exceptions this
                // method declares.
                throw new RuntimeException(StringDecoder7.C("\u0511\u051e\u051d\u04e0\u0520\u051c\u0517\u0520\u052b\u051a\u04e7\u0525\u0529\u0522\u0525\u052b\u04ed\u087d\u0881\u087e\u0873\u0857\u088b\u088d\u0885\u087a\u086b\u0887\u085e\u0894", (byte) 83, 67));
            }
            // The long is split big-endian into eight key bytes: shifting left by idx*8 and then
            // right by 56 isolates byte idx, so 0x0102030405060708 gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                keyBytes[idx] = (byte) (int) (mixedKey << idx * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so decryption depends
            // only on the key and the stored text.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text. A null entry for this index makes the decoder
            // throw, so a may only be called for indices the initializer has filled.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Decrypted strings are cached per index, so each entry costs one decryption however many call
     * sites read it.
     */
    private static String[] decodedStrings = new String[decodedCacheSize];

    /**
     * Static fields initialize in textual order, so this array must be declared after
     * encodedCacheSize and before the static block that fills it.
     */
    private static String[] encodedStrings = new String[encodedCacheSize];
    static {
        initEncodedStrings();
    }

    // Bootstrap for the string sites: binds each site to a(int, long), looked up by name "c"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The bootstrap ignores the requested name except in its error message and adapts the
            // found handle with asType to the caller's type. The MutableCallSite it returns
            // therefore reports exactly that type, which site() checks.
            return new MutableCallSite(lookup.findStatic(SettingEntry2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0479\u049b\u049d\u047d\u04a1\u04c0\u04b8\u04ce\u04ba\u0489\u04c7\u04bd\u04cb\u04c5\u048e\u04b3\u04d5\u04d4\u04cc\u04d2\u04cc\u04a1", (byte) 52, 67), SettingEntry2.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("\u014a\u0157\u0156\u0119\u0159\u0155\u0150\u0159\u0164\u0153\u0120\u015e\u0162\u015b\u015e\u0164\u0126\u04b6\u04ba\u04b7\u04ac\u0490\u04c4\u04c6\u04be\u04b3\u04a4\u04c0\u0497\u04cd\u013f", (byte) 52, 66) + name + StringDecoder7.F("\u052a", (byte) 52, 70) + type.toString(), exception);
        }
    }

    /**
     * The loop bound is 1, so only the case 0 branch runs, storing five encoded entries at indices
     * 0 to 4. Any failure is rethrown unchanged through rethrow, which makes class initialization
     * fail.
     */
    private static void initEncodedStrings() {
        try {
            desKeySeed = -983356601597135413L;
            long key = desKeySeed ^ 0x7a06353d66dbb343L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (41 + 27), (byte) (43 + 26), (byte) (37 + 46), (byte) (32 + 15), (byte) (64 + 3), (byte) (10 + 56), (byte) (21 + 46), (byte) (9 + 38), (byte) (4 + 76), (byte) (8 + 67), 67, (byte) (48 + 35), (byte) (4 + 49), (byte) (25 + 55), (byte) (75 + 22), (byte) (79 + 21), 100, (byte) (84 + 21), (byte) (51 + 59), (byte) (34 + 69) }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte) (67 + 2), 83 }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                keyBytes[idx] = (byte) (int) (key << idx * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int idx = 0; idx < count; idx++) {
                switch (idx) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.A("\u00da\u00f1\u00d4\u0115\u00dc\u010c\u011d\u0124\u0117\u00e3\u0106\u00eb", (byte) 18, 65);
                        encodedStrings[1] = StringDecoder7.E("\u051c\u051d\u0520\u0519\u0522\u0545\u0521\u0529\u053b\u0528\u0547\u0516", (byte) 18, 69);
                        encodedStrings[2] = StringDecoder7.C("\u0423\u045d\u041d\u0433\u0440\u0445\u0422\u0468\u045e\u0468\u0463\u0465\u0462\u046f\u046e\u0431\u0430\u0441\u0449\u042f\u0454\u0453\u046c\u0445\u046a\u0447\u0449\u044e\u0461\u0478\u044a\u0441", (byte) 18, 67);
                        encodedStrings[3] = StringDecoder7.C("\u0439\u0444\u045e\u045d\u0446\u0443\u0443\u0424\u0454\u045f\u0436\u042e\u042e\u042b\u0441\u0430\u044d\u0466\u0469\u046e\u0478\u0435\u044d\u0475\u0473\u0478\u043e\u0471\u0477\u0476\u0438\u044f", (byte) 18, 67);
                        encodedStrings[4] = StringDecoder7.A("\u011a\u00fe\u0118\u011e\u0119\u0100\u00d4\u00eb\u00fc\u0111\u0110\u00eb", (byte) 18, 65);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.E("\u0528\u053a\u0503\u051d\u0540\u0523\u053e\u052f\u054f\u051d\u0510\u0516", (byte) 18, 69);
                        encodedStrings[1] = StringDecoder7.F("\u052f\u0511\u0542\u0524\u051e\u053e\u0515\u0525\u0517\u0520\u051d\u0516", (byte) 18, 70);
                        encodedStrings[2] = StringDecoder7.B("\u00db\u0115\u00d5\u00eb\u00f8\u00fd\u00da\u0120\u0116\u0120\u011b\u011d\u011a\u0127\u0126\u00e9\u00e8\u00f9\u0101\u00e7\u010c\u0119\u012a\u00ea\u00fc\u0127\u010f\u0110\u0108\u012a\u0108\u010f", (byte) 18, 66);
                        encodedStrings[3] = StringDecoder7.E("\u051c\u0527\u0541\u0540\u0529\u0526\u0526\u0507\u0537\u0542\u0519\u0511\u0511\u050e\u0524\u0513\u0530\u0549\u054c\u0551\u055b\u0515\u0536\u054a\u0553\u0551\u0518\u054d\u0515\u052d\u054f\u0567", (byte) 18, 69);
                        encodedStrings[4] = StringDecoder7.C("\u0435\u0420\u0458\u0434\u045b\u0442\u0432\u045f\u043f\u0445\u0446\u0433", (byte) 18, 67);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("\u0537\u0541\u053c\u051f\u053b\u053b\u053b\u0516\u051f\u050a\u0547\u0516", (byte) 18, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.D("\u0456\u044d\u0465\u0461\u0465\u045d\u0429\u0423\u043e\u0462\u044f\u046f\u0447\u0447\u0469\u043d\u043f\u0444\u0475\u0467\u0436\u0467\u043e\u043f", (byte) 18, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }
    /**
     * Holds the one-time outcome of a link step, either a value or the LinkageError raised while
     * producing it, so a failed link keeps failing the same way on every later call.
     */
    private static final class CallSiteLinkage {
        /**
         * Slot 1 holds the bootstrap handle. Slots 0, 2, 3, 4 and 5 hold the call sites of
         * decryptSite0 through decryptSite4.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet against null lets the first writer win. Returning the cell's current
         * content means a thread that lost the race uses the winner's result rather than its own.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on each access instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the lookup, name and type, then checks that the result is a
         * CallSite whose target type equals the requested type in arguments[2]. Errors pass
         * through as they are, and any other throwable is wrapped in BootstrapMethodError.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError. A LinkageError cause is returned
         * as is; otherwise the default IncompatibleClassChangeError is replaced according to the
         * exception's type. For example, a NoSuchMethodException with no cause becomes a
         * NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
         * The unchecked cast to T lets a checked throwable leave without a throws clause. The
         * declared return type exists only so callers can write throw pass(x); nothing is
         * returned.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    /**
     * Looks up the static bootstrap c once, caching either the handle or the converted lookup
     * failure in slot 1 for every site to share.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SettingEntry2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }
    /**
     * Every site is linked with the type (int, long) returning String, which is also what
     * invokeExact at each call uses. The two must match exactly or the call throws
     * WrongMethodTypeException.
     */
    private static MethodType stringIntLongType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }
    /**
     * On first use this links the call site in slot 0 through the shared bootstrap, and later
     * calls reuse it. The string name only reaches the bootstrap's error message. Decryption
     * failures come back from the target and leave through pass without being wrapped.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String decryptSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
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
    private static String decryptSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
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
    private static String decryptSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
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
    private static String decryptSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringIntLongType()), null);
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
    /**
     * Same unchecked rethrow as CallSiteLinkage.pass, used by the static initializer so that any
     * throwable, checked or not, leaves it unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

/*
 * Holds a login endpoint's address, host and channel names, two optional account objects and a
 * secure flag, and exposes a shared Netty AttributeKey typed to this class. Class loading
 * allocates the string tables, fills the encrypted slot, and only then names SESSION_KEY by
 * decrypting through decryptStringSite. That call links a call site through the bootstrap c to
 * a(int, long), and a caches each plaintext in decryptedStrings. The enabled and debug instance
 * flags stay false until refreshEnabled or refreshDebug copies the static flags in.
 */
package com.prisarel.login;

import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok builds the constructor from the final fields in declaration order (address, host,
 * channel, listener, handler, secure), so enabled and debug are not constructor parameters.
 */
@RequiredArgsConstructor
public class LoginChannel {

    /**
     * Assigned only at the end of the static block, after the string tables its name is read from
     * are ready.
     */
    public static final AttributeKey<LoginChannel> SESSION_KEY;
    @Getter
    public final InetSocketAddress address;
    @Getter
    public final String host, channel;
    @Nullable
    public final Account listener;
    @Nullable
    public final AccountInfo2 handler;
    public final boolean secure;
    /**
     * Starts false and changes only through refreshEnabled.
     */
    @Getter
    private boolean enabled;
    public boolean debug;

    /**
     * enabledFlag is 1 after class init: shift counts 156 and -156 mask to 28 and 4, so 268435456
     * >>> 28 = 1 and 268435456 << 4 overflows to 0, giving 1 | 0. This therefore sets enabled to
     * true.
     */
    public void refreshEnabled() {
        enabled = enabledFlag != 0;
    }

    // Bootstrap that links the string call site to a(int, long); looked up by name
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The name argument plays no part in choosing the target and appears only in the error
            // text. asType adapts the found handle to the requested type so the later exact invoke
            // matches.
            return new MutableCallSite(lookup.findStatic(LoginChannel.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00f3\u0115\u0117\u00f7\u011b\u013a\u0132\u0148\u0134\u0103\u0141\u0137\u0145\u013f\u0108\u012d\u014f\u014e\u0146\u014c\u0146\u011b", (byte) 38, 65), LoginChannel.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure surfaces as a RuntimeException with the call-site
            // name and type appended.
            throw new RuntimeException(StringDecoder7.B("\u012e\u013b\u013a\u00fd\u013d\u0139\u0134\u013d\u0148\u0137\u0104\u0142\u0146\u013f\u0142\u0148\u010a\u0470\u0496\u049f\u0497\u047b\u0494\u049a\u04aa\u011e", (byte) 38, 66) + name + StringDecoder7.D("\u0461", (byte) 38, 68) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name
    @SuppressWarnings("unused")
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with two constants to form the 64-bit key material, but it only
        // matters on the first call for an index.
        long key = seed ^ 0x6bL ^ 0x14bed4f184cb5acL;
        // Once a slot is filled, later calls return it unchanged, whatever seed they pass.
        if (LoginChannel.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (55 + 13), 69, (byte) (24 + 59), (byte) (41 + 6), (byte) (6 + 61), (byte) (61 + 5), (byte) (26 + 41), (byte) (22 + 25), (byte) (16 + 64), (byte) (39 + 36), (byte) (58 + 9), (byte) (17 + 66), (byte) (9 + 44), (byte) (62 + 18), (byte) (42 + 55), (byte) (75 + 25), (byte) (54 + 46), (byte) (94 + 11), 110, (byte) (57 + 46)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (61 + 7), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0170\u017d\u017c\u013f\u017f\u017b\u0176\u017f\u018a\u0179\u0146\u0184\u0188\u0181\u0184\u018a\u014c\u04b2\u04d8\u04e1\u04d9\u04bd\u04d6\u04dc\u04ec", (byte) 71, 66));
            }
            // Splits key big-endian: keyBytes[i] is (key << 8i) >>> 56, so keyBytes[0] is the top
            // byte and keyBytes[1] the second-highest.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i = i + 1) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // encryptedStrings holds Base64 text, which is decoded to bytes, decrypted, and read
            // back as UTF-8.
            LoginChannel.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginChannel.decryptedStrings[index];
    }

    public void refreshDebug() {
        // debugFlag is Integer.reverse(Integer.MIN_VALUE) = 1 after class init, so this sets debug
        // to true.
        debug = debugFlag != 0;
    }

    /**
     * Must run after encryptedStrings is allocated and before any call to a, which reads the slot
     * filled here.
     */
    private static void initEncryptedStrings() {
        try {
            // Same key schedule as a, except that a also XORs 0x6b into its seed.
            cipherKey = 4178011164719157031L;
            long key = cipherKey ^ 0x14bed4f184cb5acL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (60 + 8), (byte) (32 + 37), 83, (byte) (21 + 26), (byte) (24 + 43), (byte) (34 + 32), (byte) (49 + 18), (byte) (13 + 34), (byte) (74 + 6), (byte) (38 + 37), (byte) (8 + 59), (byte) (44 + 39), 53, (byte) (23 + 57), (byte) (40 + 57), (byte) (97 + 3), (byte) (40 + 60), (byte) (15 + 90), (byte) (34 + 76), (byte) (7 + 96)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (3 + 65), 69, (byte) (16 + 67)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i = i + 1) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop body runs once with i = 0 and only case 0 stores a value.
            int count = 1;
            for (int i = 0; i < count; i = i + 1) {
                switch (i) {
                    case 0:
                        LoginChannel.encryptedStrings[0] = StringDecoder7.A("\u01bf\u01c2\u01cd\u01cc\u01a8\u01be\u01a9\u0194\u01a5\u01d5\u01a5\u01d6\u01d4\u019b\u01b3\u01af\u01b1\u01b5\u01c0\u0195\u01d8\u01df\u019e\u01c2\u01b2\u01b2\u01a8\u01d5\u01ed\u019f\u01bf\u01bc\u01a7\u01ce\u01ca\u01f4\u01bd\u01b3\u01c8\u01cb\u01f0\u01c5\u01ca\u01bf", (byte) 108, 65);
                        break;
                    case 1:
                        LoginChannel.encryptedStrings[0] = StringDecoder7.E("\u0590\u0593\u059e\u059d\u0579\u058f\u057a\u0565\u0576\u05a6\u0576\u05a7\u05a5\u056c\u0584\u0580\u0582\u0586\u0591\u0566\u05a9\u05b0\u056f\u0593\u0583\u0583\u0579\u05a6\u05be\u0570\u0590\u058d\u05aa\u05bd\u057f\u059e\u05b5\u05b6\u058f\u05bc\u05bc\u05ca\u057d\u05b9\u05a1\u058c\u05ad\u05ae\u0599\u05b3\u05a3\u05b4\u05cb\u05d4\u059b\u059c", (byte) 108, 69);
                        break;
                    case 2:
                        LoginChannel.encryptedStrings[0] = StringDecoder7.E("\u0599\u05a0\u0583\u055d\u055c\u05a2\u0559\u059d\u0577\u05a4\u0596\u05a5\u05ac\u056e\u0583\u058e\u05ac\u059a\u05b3\u05a2\u0596\u05ac\u05a2\u058d\u058a\u05b0\u0585\u05b3\u058f\u05ba\u057d\u05aa", (byte) 108, 69);
                        break;
                    case 4:
                        LoginChannel.encryptedStrings[0] = StringDecoder7.A("\u01cf\u0183\u01af\u0191\u01d4\u01a9\u018e\u0189\u01d5\u01a2\u0193\u019a\u01c7\u0198\u01dc\u01cb\u019b\u01c9\u01b3\u01bd\u019e\u01d9\u01e0\u01d0\u01b0\u01c9\u01a4\u01b3\u01b9\u01ce\u01cf\u01be", (byte) 108, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Rethrows the original throwable, checked or not, without wrapping it.
            throw rethrow(e);
        }
    }

    /**
     * Caches a resolved link result, or the LinkageError from resolving it, in one of two shared
     * slots: slot 0 for the call site, slot 1 for the bootstrap handle.
     */
    private final static class Linkage {

        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first result stored. A thread that loses the race gets the
         * winner's object back, so every caller sees the same link.
         */
        static Linkage keep(int i, Object val, LinkageError err) {
            cells.compareAndSet(i, null, new Linkage(val, err));
            return cells.get(i);
        }

        /**
         * A cached failure is rethrown on every use, so a link that failed once keeps failing the
         * same way.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args[2] is the expected MethodType, and checking the target against it ensures a later
         * invokeExact cannot fail on a type mismatch. Errors pass through; other throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle boot, Object... args) {
            try {
                Object obj = boot.invokeWithArguments(args);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) obj).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap that takes at least two parameters, the first being a Lookup. Its
         * result then passes through identity for the class in args[2], which casts it to that
         * type.
         */
        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError subtype, with
         * IncompatibleClassChangeError as the fallback. A cause that is already a LinkageError is
         * returned as is.
         */
        static LinkageError failure(ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) return (LinkageError) err.getCause();
            LinkageError ret = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) ret = new IllegalAccessError(err.getMessage());
            if (err instanceof NoSuchMethodException) ret = new NoSuchMethodError(err.getMessage());
            if (err instanceof NoSuchFieldException) ret = new NoSuchFieldError(err.getMessage());
            return (LinkageError) ret.initCause(err.getCause() == null ? err : err.getCause());
        }

        /**
         * The cast to T is erased, so any throwable, checked ones included, leaves unwrapped. The
         * RuntimeException return type only lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }


    /**
     * Same erased-cast rethrow as Linkage.pass.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Links slot 0 on first use through bootstrapHandle and c, then invokes the target with
     * (index, seed).
     */
    private static String decryptStringSite(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call type (int, long)String to match the target exactly, which
            // site has already checked against decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Resolves c once and caches either the handle or the mapped LinkageError in slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginChannel.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linked = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static int debugFlag;
    private static int enabledFlag = 268435456 >>> 156 | 268435456 << ~156 + 1;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long cipherKey;
    private static int stringCount;
    private static int encryptedCount;
    private static int siteIndex;
    private static long seedHigh;
    private static long seedLow;

    static {
        // Order matters: both arrays must exist before initEncryptedStrings, and
        // encryptedStrings[0] must be filled before decryptStringSite reaches a.
        debugFlag = Integer.reverse(Integer.MIN_VALUE);
        // stringCount is 1: shift counts 175 and -175 mask to 15 and 17, so 32768 >>> 15 = 1 and
        // 32768 << 17 overflows to 0.
        stringCount = 32768 >>> 175 | 32768 << ~175 + 1;
        // encryptedCount is 1 and siteIndex is Integer.reverse(0) = 0, so both tables have one
        // slot and the key name comes from index 0.
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        siteIndex = Integer.reverse(0);
        seedHigh = Long.reverse(-1949551535606014052L);
        seedLow = Long.reverse(-3026418949592973312L);
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        // The seed is the XOR of the two bit-reversed halves, and because a caches its result,
        // only this first call's seed affects it.
        SESSION_KEY = ChannelAttributes.key(decryptStringSite(siteIndex, seedHigh ^ seedLow));
    }

}

/*
 * Supplies an EncryptedAuthenticator with four strings that are held encrypted in the class and
 * decrypted only when the constructor asks for them. The static initializer fills the encoded
 * table. Each constructor argument then goes through its own decode method, which lazily links a
 * call site through the bootstrap c and invokes it with a table index and a key. The call-site
 * target is a static method of StringPool found by name, with the same (int, long) shape as a.
 * Linked call sites and the bootstrap handle are memoized per slot in Linkage.cells, including any
 * linking failure, which is then rethrown on every later use.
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

public class StringPool extends EncryptedAuthenticator {

    /**
     * Long.reverse mirrors the bit order, so the field differs from the literal; keyLongD comes
     * from the same literal and holds the same value.
     */
    private static final long keyLongA = Long.reverse(-6612976101208033501L);

    /**
     * Integer.reverse(0) is 0, the table index handed to decodeFirst.
     */
    private static final int keyIntA = Integer.reverse(0);

    /**
     * Same literals as keyLongC1 and keyLongC2, so decodeSecond and decodeThird receive equal keys
     * after the XOR in the constructor.
     */
    private static final long keyLongB1 = Long.reverse(6213275637543139107L);

    private static final long keyLongB2 = Long.reverse(-1008806316530991104L);

    /**
     * Reversing 0x80000000 moves the top bit to bit 0, giving index 1.
     */
    private static final int keyIntB = Integer.reverse(0x80000000);

    private static final long keyLongC1 = Long.reverse(6213275637543139107L);

    private static final long keyLongC2 = Long.reverse(-1008806316530991104L);

    /**
     * Bit 30 reversed lands on bit 1, giving index 2.
     */
    private static final int keyIntC = Integer.reverse(0x40000000);

    private static final long keyLongD = Long.reverse(-6612976101208033501L);

    /**
     * Int shifts use only the low five bits of the distance: 0xFFFFFFFFFFFFFFC1 & 31 is 1 and 0x3F
     * & 31 is 31, so this rotates 0x80000001 left by one, giving 2 | 1 = 3.
     */
    private static final int keyIntD = 0x80000001 << 0xFFFFFFFFFFFFFFC1L | 0x80000001 >>> 0x3F;

    /**
     * Bit 29 reversed lands on bit 2, so the cache has 4 slots, one per index 0 to 3.
     */
    private static final int cacheSize = Integer.reverse(0x20000000);

    /**
     * Slot i stays null until a decrypts encoded[i]; after that the cached text is returned
     * without decrypting again.
     */
    private static final String[] decoded = new String[cacheSize];

    /**
     * A rotate right by 11: 235 & 31 is 11, so 8192 >>> 11 = 4, while -235 & 31 is 21, so 8192 <<
     * 21 = 2^34, which overflows int to 0; & ~0 leaves 4.
     */
    private static final int encodedSize = (8192 >>> 235 | 8192 << -235) & ~0;

    /**
     * Holds the Base64 text that a decrypts; only init fills it, and class initialization runs
     * init before any decode method can be called.
     */
    private static final String[] encoded = new String[encodedSize];

    /**
     * Set in init and XORed there with the same constant that a applies last, forming the key for
     * the init cipher.
     */
    private static long keySeed;

    static {
        // Runs once at class initialization, before the constructor can reach any decode method.
        init();
    }

    // Fills the table of encrypted entries that a(int, long) decrypts on demand.
    private static void init() {
        try {
            long j;
            keySeed = -4256153678110548886L;
            j = keySeed ^ 0x5c0aa24dc65f550bL;

            // The transformation and key factory names are assembled from byte arithmetic at run
            // time.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
                    (byte) (59 + 9), (byte) (49 + 20), (byte) (32 + 51), (byte) (45 + 2), 67, (byte) (29 + 37),
                    (byte) (38 + 29), (byte) (6 + 41), (byte) (19 + 61), (byte) (69 + 6), (byte) (44 + 23),
                    (byte) (48 + 35), (byte) (17 + 36), (byte) (7 + 73), (byte) (68 + 29), (byte) (17 + 83),
                    (byte) (94 + 6), (byte) (27 + 78), (byte) (8 + 102), (byte) (26 + 77)
            }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (13 + 56), 83}, StandardCharsets.UTF_8));
            // Packs j into eight big-endian bytes: byte n is (j << 8n) >>> 56, so keyBytes[0] is
            // the top byte and keyBytes[7] the lowest.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (j >>> 0x38);
            for (int n = 1; n < 8; ++n) {
                keyBytes[n] = (byte) (j << n * 8 >>> 0x38);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // count is 1, so the loop runs once with i = 0, and case 0 fills all four slots of
            // encoded.
            for (int i = 0, count = 1; i < count; i++) {
                switch (i) {
                    case (int) 0x0000000000000000L:
                        encoded[0] =
                                StringDecoder7.E("\u0584\u0579\u0567\u0588\u0563\u056e\u0580\u055c\u054b\u0586\u0573\u0570\u058a\u058a\u0577\u056a\u0576\u058a\u0583\u058d\u056a\u0565\u0562\u0563", (byte) 0x53, 0x45);
                        encoded[1] =
                                StringDecoder7.E("\u0542\u0572\u055a\u0555\u057a\u055f\u0556\u056c\u0570\u057e\u0562\u0557", (byte) 0x53, 0x45);
                        encoded[2] =
                                StringDecoder7.B("\u0195\u019a\u0189\u017a\u0182\u0199\u0179\u01a3\u017c\u01a5\u0180\u016d", (byte) 0x53, 0x42);
                        encoded[3] =
                                StringDecoder7.D("\u04dd\u04f6\u0516\u0504\u04f5\u051f\u0504\u0521\u0526\u0528\u04ec\u04f6", (byte) 0x53, 0x44);
                        break;
                    case (int) 0x0000000000000001L:
                        encoded[0] =
                                StringDecoder7.E("\u0584\u0579\u0567\u0588\u0563\u056e\u0580\u055c\u054b\u0586\u057a\u054a\u057d\u054e\u0574\u055f\u054e\u0597\u0572\u059a\u0568\u059b\u0562\u0563", (byte) 0x53, 0x45);
                        encoded[1] =
                                StringDecoder7.C("\u0522\u051f\u04db\u0502\u04fe\u04f7\u051b\u0528\u0501\u0522\u050d\u0527\u0510\u0506\u0508\u0526\u052b\u0514\u0526\u0536\u04f7\u0514\u0501\u0502", (byte) 0x53, 0x43);
                        encoded[2] =
                                StringDecoder7.A("\u0198\u0191\u0177\u0197\u0176\u0177\u0190\u0186\u01a2\u0198\u0195\u0167\u019a\u019b\u0180\u0178\u0165\u01a6\u01a8\u01a3\u016d\u018b\u0178\u0179", (byte) 0x53, 0x41);
                        encoded[3] =
                                StringDecoder7.C("\u04e7\u04fe\u0501\u0516\u0529\u0501\u04fb\u04fc\u052e\u0509\u0505\u04f6", (byte) 0x53, 0x43);
                        break;
                    case (int) 0x0000000000000002L:
                        encoded[0] =
                                StringDecoder7.B("\u018c\u017c\u0199\u017b\u0182\u01a0\u01a3\u01a2\u0175\u0195\u0180\u019f\u01a4\u0178\u0198\u019b\u0188\u016a\u016d\u01ac\u0187\u017b\u0178\u0179", (byte) 0x53, 0x42);
                        break;
                    case (int) 0x0000000000000004L:
                        encoded[0] =
                                StringDecoder7.D("\u0504\u0516\u04f2\u0526\u0506\u04f7\u052e\u0502\u04eb\u0505\u04ec\u0513\u051e\u052a\u0527\u050b\u052d\u0508\u0515\u0525\u050c\u052a\u0501\u0502", (byte) 0x53, 0x44);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            // rethrow throws th unchanged, checked or not; the throw keyword only satisfies the
            // compiler, since rethrow never returns.
            throw rethrow(th);
        }
    }

    // Bootstrap for the call sites below; the target method is looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            // The looked-up handle is adapted with asType to the caller's requested type and
            // wrapped in a MutableCallSite; Linkage.site later checks that the target's type
            // equals that request.
            MutableCallSite site = new MutableCallSite(lookup.findStatic(StringPool.class, new String(new byte[]{(byte) (65 + 32)}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0504\u0526\u0528\u0508\u052c\u054b\u0543\u0559\u0545\u0514\u0552\u0548\u0556\u0550\u0519\u053e\u0560\u055f\u0557\u055d\u0557\u052c", (byte) 32, 69), StringPool.class.getClassLoader())).asType(type));
            return site;
        } catch (Exception e) {
            // s is used only in this message, alongside the requested type.
            throw new RuntimeException(StringDecoder7.D("\u0478\u0485\u0484\u0447\u0487\u0483\u047e\u0487\u0492\u0481\u044e\u048c\u0490\u0489\u048c\u0492\u0454\u07da\u07ea\u07de\u07cf\u07e1\u07e4\u07e9\u07ea\u07eb\u07f5\u07f2\u046b", (byte) 32, 68) + s + StringDecoder7.F("\u0516", (byte) 32, 70) + type.toString(), e);
        }
    }

    public StringPool(AuthConfig config) {
        // The arguments go in this order: decodeFirst(0, keyLongA), decodeSecond(1, B1 ^ B2),
        // decodeThird(2, C1 ^ C2), decodeFourth(3, keyLongD); their results fill the last four
        // superclass arguments.
        super(config, AuthStorage.defaultValue, decodeFirst(keyIntA, keyLongA), decodeSecond(keyIntB, keyLongB1 ^ keyLongB2), decodeThird(keyIntC, keyLongC1 ^ keyLongC2), decodeFourth(keyIntD, keyLongD));
    }

    // Decrypts entry index of the table on first use and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyValue;
        Cipher cipher;
        SecretKeyFactory keyFactory;

        // The key is seed ^ 0x4f ^ the shared constant; it is rebuilt on every call but used only
        // when the slot is still empty.
        keyValue = seed ^ 0x4fL;

        keyValue = keyValue ^ 0x5c0aa24dc65f550bL;

        // index must lie in 0 to 3, the length of both tables; a larger value throws
        // ArrayIndexOutOfBoundsException here.
        if (decoded[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[] {
                        (byte) (67 + 1), (byte) (7 + 62), (byte) (45 + 38), (byte) (28 + 19), (byte) (33 + 34), (byte) (42 + 24), (byte) (20 + 47), (byte) (15 + 32), (byte) (75 + 5), (byte) (56 + 19), (byte) (23 + 44), 83, (byte) (45 + 8), (byte) (60 + 20), (byte) (24 + 73), (byte) (25 + 75), (byte) (19 + 81), (byte) (15 + 90), (byte) (108 + 2), (byte) (76 + 27)
                }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, (byte) (77 + 6)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only a failure to obtain the cipher or key factory is wrapped unchecked; the
                // checked exceptions in the signature come from key setup and decryption below.
                throw new RuntimeException(StringDecoder7.A("\u012e\u013b\u013a\u00fd\u013d\u0139\u0134\u013d\u0148\u0137\u0104\u0142\u0146\u013f\u0142\u0148\u010a\u0490\u04a0\u0494\u0485\u0497\u049a\u049f\u04a0\u04a1\u04ab\u04a8", (byte) 0x26, 65));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian packing as in init.
            keyBytes[0] = (byte) (keyValue >>> 0x38);
            for (int n = 1; n < 8; ++n) {
                keyBytes[n] = (byte) (keyValue << n * 8 >>> 0x38);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to bytes, decrypted and read as UTF-8; if decryption
            // throws, the slot stays null and the next call tries again.
            decoded[index] =
                    new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    /**
     * The cast to the type variable is erased, so the throwable leaves unchanged and checked
     * exceptions escape without being declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    private static String decodeFirst(int index, long key) {
        // Cell 0 holds this call site: the first use links it, and later calls reuse it or rethrow
        // the stored LinkageError.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments follow a bootstrap call: a lookup, a name and the (int,
                // long)String type; Linkage.site returns the CallSite that c creates.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError ex) {
                linked = Linkage.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which the (String) cast and the
            // int and long arguments supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            // Any throwable from the target, including the LinkageError from get, passes on
            // unchanged.
            throw Linkage.pass(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c, which all four decode methods share.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(StringPool.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become the matching LinkageError, so get rethrows them like
                // any other linking error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    @SuppressWarnings({"all"})
    private static MethodType bootstrapType() {
        // Must match c's signature exactly, since findStatic looks it up by this type.
        return MethodType.methodType(Object.class,
                MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decoderType() {
        // Shape of every call-site target: a table index and a key in, decoded text out.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decodeSecond(int index, long key) {
        // Same pattern as decodeFirst, using cell 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
            } catch (LinkageError ex) {
                linked = Linkage.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String decodeThird(int index, long key) {
        // Same pattern as decodeFirst, using cell 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
            } catch (LinkageError ex) {
                linked = Linkage.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String decodeFourth(int index, long key) {
        // Same pattern as decodeFirst, using cell 4.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decoderType()), null);
            } catch (LinkageError ex) {
                linked = Linkage.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Holds one linked value or the LinkageError from linking it; cells has five slots: 0, 2, 3
     * and 4 for the decode call sites and 1 for the bootstrap handle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result; a thread that loses the race reads back
            // the winner's Linkage, so every caller sees the same outcome for a cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A failed link stays failed: the same error object is thrown on every call.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // Checks that the bootstrap returned a CallSite whose target type equals
                // arguments[2], the requested type.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors propagate as they are; anything else, including the two check failures
                // above, becomes a BootstrapMethodError, a LinkageError that the decode methods
                // store.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap that takes at least two parameters with a Lookup first; its
                // result passes through an identity handle on the class in arguments[2], which
                // casts it to that class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // error: IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
            // NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else
            // gives IncompatibleClassChangeError.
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
            // The cause is the original cause if there is one, else the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            // Same unchecked rethrow as StringPool.rethrow.
            throw (T) th;
        }
    }
}

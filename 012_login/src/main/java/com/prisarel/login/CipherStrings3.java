/*
 * Builds a loader entry whose value is a string decrypted when the class is constructed. The
 * static block sizes both arrays and fills the encrypted table. The constructor then calls
 * callDecrypt, which lazily links a MutableCallSite through the bootstrap c and invokes its target
 * with the stored key. That target decrypts the Base64 entry with a DES key derived from the long
 * and memoizes the plaintext in decoded. CallSiteCache holds the linked site and the bootstrap
 * handle in two atomic cells, so linking runs at most once and a linkage failure is replayed on
 * later calls.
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

public class CipherStrings3 extends EncryptedEntryLoader {

    /**
     * Long passed as the second argument through the call site; a mixes it with two constants
     * before deriving the DES key.
     */
    private static long key;

    private static String[] decoded;
    private static long desKey;
    /**
     * Integer.reverse(0) is 0, and slot is not reassigned here, so the constructor requests entry
     * 0.
     */
    private static int slot = Integer.reverse(0);
    private static int cacheSize5;

    private static int encodedSize;
    private static String[] encoded;

    static {
        key = Long.reverse(-4752297090595136138L);
        // 67108864 is 2^26. The >>> 26 gives 1, while << -26 shifts by 6 (only the low five bits
        // of the count are used) and overflows to 0, so cacheSize5 is 1. The &= ~0 below leaves it
        // unchanged.
        cacheSize5 = 67108864 >>> -(-26) | 67108864 << -26;
        cacheSize5 &= ~0;
        // 8192 is 2^13. The >>> 77 shifts by 13 (77 masked to five bits) and gives 1, while << -77
        // shifts by 19 and overflows to 0, so encodedSize is 1.
        encodedSize = 8192 >>> -(-77) | 8192 << -77;
        decoded = new String[cacheSize5];
        encoded = new String[encodedSize];
        // Must run after both arrays are allocated, since it writes into encoded.
        initTable();
    }

    // Decrypts the encoded entry at the given index and caches the result; looked up by name from c
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
 InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The argument is folded with fixed constants, so the same index decrypted with a
        // different key yields a different result, typically a padding failure.
        long k = key ^ 0x70L ^ 0x85c1c61dd67ee26dL;
        // Decrypts only on the first request per index; later calls return the cached plaintext.
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (64 + 4), (byte) (53 + 16), (byte) (78 + 5), (byte) (39 + 8), (byte) (12 + 55), (byte) (50 + 16), (byte) (33 + 34), 47, (byte) (30 + 50), 75, (byte) (23 + 44), (byte) (36 + 47), (byte) (3 + 50), (byte) (59 + 21), (byte) (4 + 93), (byte) (81 + 19), (byte) (68 + 32), (byte) (34 + 71), (byte) (97 + 13), (byte) (93 + 10)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (49 + 34)}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Provider lookup failures become unchecked, so callers see only the declared
                // crypto exceptions.
                throw new RuntimeException(StringDecoder7.D("\u045d\u046a\u0469\u042c\u046c\u0468\u0463\u046c\u0477\u0466\u0433\u0471\u0475\u046e\u0471\u0477\u0439\u07d4\u07a7\u07a8\u07d2\u07c4\u07c7\u07ac\u07b5\u07d5\u07ce\u07c8\u07b1\u07bf\u07be", (byte) 23, 68));
            }
            // Splits k into eight big-endian bytes: byte i is (k << 8i) >>> 56. For i = 1, the
            // left shift by 8 drops the top byte and >>> 56 keeps the next one.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) ((k << i * 8) >>> 56);
            }
            // The IV is eight zero bytes, so decryption depends only on the key and the
            // ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // encoded[index] must hold Base64 text; a wrong key usually surfaces from doFinal as
            // BadPaddingException.
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    // Fills the table of encrypted entries
    private static void initTable() {
        try {
            int slot2 = 0;
            desKey = 7978742404646580237L;
            long k = desKey ^ 0x85c1c61dd67ee26dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (27 + 42), (byte) (63 + 20), 47, (byte) (33 + 34), (byte) (63 + 3), (byte) (66 + 1), (byte) (14 + 33), (byte) (26 + 54), (byte) (69 + 6), (byte) (4 + 63), (byte) (27 + 56), (byte) (2 + 51), (byte) (61 + 19), (byte) (9 + 88), (byte) (16 + 84), (byte) (16 + 84), (byte) (25 + 80), (byte) (77 + 33), (byte) (82 + 21)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{('D'), (byte) (34 + 35), ('S')}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) ((k << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With slots fixed at 1, the loop runs once with slot2 = 0, filling encoded[0].
            for (int slots = 1; slot2 < slots; slot2++) {
                switch (slot2) {
                    case 0:
                        encoded[0] = StringDecoder7.F("\u054e\u0564\u0583\u0572\u0547\u053e\u0549\u0544\u0553\u055f\u054b\u055e\u0577\u056e\u0567\u055d\u058c\u0591\u0574\u057f\u0580\u0586\u055d\u055e", (byte) 78, 70);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.D("\u04e3\u04f9\u0518\u0507\u04dc\u04d3\u04de\u04d9\u04e8\u04f4\u04df\u04f6\u04db\u04e4\u04fc\u0505\u0522\u0528\u0509\u0514\u04fc\u04f5\u04f2\u04f3", (byte) 78, 68);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.E("\u0550\u0556\u053b\u055c\u055b\u0582\u0540\u0578\u0560\u058a\u0547\u057d\u0557\u0559\u0561\u054f\u0589\u0584\u0569\u0560\u0557\u0570\u055d\u055e", (byte) 78, 69);
                        break;
                    default:
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.B("\u0152\u018f\u017e\u014e\u016a\u0174\u0195\u0171\u015b\u0177\u018a\u0167\u0199\u018e\u0179\u019d\u0193\u018f\u0195\u0174\u01a0\u0171\u016e\u016f", (byte) 78, 66);
                }
            }
        } catch (Throwable callSiteBound1) {
            // Any failure, checked or not, leaves unchanged through rethrow without being
            // declared.
            throw rethrow(callSiteBound1);
        }
    }

    public CipherStrings3(PluginContext3 PluginContext3) {
        // Decrypts entry 0 through the linked call site before the superclass receives the value,
        // so any linkage or decryption failure aborts construction.
        super(PluginContext3, CallSiteFlags.E, callDecrypt(slot, key));
    }

    // Bootstrap method binding the call site to a; looked up by name
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class whose descriptor is decoded at runtime, then
            // adapts it with asType to the requested type. callDecrypt requests (int, long)String.
            return new MutableCallSite(lookup.findStatic(CipherStrings3.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
 MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04a3\u04c5\u04c7\u04a7\u04cb\u04ea\u04e2\u04f8\u04e4\u04b3\u04f1\u04e7\u04f5\u04ef\u04b8\u04dd\u04ff\u04fe\u04f6\u04fc\u04f6\u04cb",
 (byte) 66,
 67),
 CipherStrings3.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // The message appends the requested name and type, and the original exception is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.A("\u0166\u0173\u0172\u0135\u0175\u0171\u016c\u0175\u0180\u016f\u013c\u017a\u017e\u0177\u017a\u0180\u0142\u04dd\u04b0\u04b1\u04db\u04cd\u04d0\u04b5\u04be\u04de\u04d7\u04d1\u04ba\u04c8\u04c7\u015c",
 (byte) 66, 65) + name + StringDecoder7.F("\u0538", (byte) 66, 70) + type.toString(), ex);
        }
    }

    /**
     * T is erased, so the cast does nothing at runtime and a checked Throwable escapes without a
     * throws clause. The return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String callDecrypt(int index, long key) {
        // Cell 0 caches the linked CallSite so bootstrapping runs at most once.
        CallSiteCache callSite1 = CallSiteCache.cells.get(0);
        if (callSite1 == null) {
            try {
                callSite1 = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError linkageError) {
                // A failed link is cached too, so later calls rethrow the same LinkageError
                // instead of retrying.
                callSite1 = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs exactly (int, long)String. site has already checked that the
            // target type equals decryptType(), so the call matches.
            return (String) ((CallSite) callSite1.get()).getTarget().invokeExact(index, key);
        } catch (Throwable callSiteBound1) {
            throw CallSiteCache.pass(callSiteBound1);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to the bootstrap method with the (Lookup, String,
        // MethodType)Object signature from bootstrapType.
        CallSiteCache callSite1 = CallSiteCache.cells.get(1);
        if (callSite1 == null) {
            try {
                callSite1 = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CipherStrings3.class, new String(new byte[]{(byte) ('c')}, StandardCharsets.UTF_8), bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are converted to the matching LinkageError subclass before
                // they are cached.
                callSite1 = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSite1 = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSite1.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteCache {

        /**
         * Index 0 holds the call site and index 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first entry stored if threads race. The read after it
            // returns whichever entry won, so every caller of the cell sees one result.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Replays a cached failure instead of returning a value.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    // arguments[2] is the requested MethodType; a site whose target type differs
                    // is rejected.
                    if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return made;
                    }
                }
            } catch (Error error) {
                // Errors pass through unwrapped. Everything else, including the ClassCastException
                // and WrongMethodTypeException above, is wrapped in BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2) {
                    if (bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                    } else {
                        throw new BootstrapMethodError();
                    }
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            // A LinkageError cause is reused as-is.
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError) thrown.getCause();
            } else {
                // IncompatibleClassChangeError is the default. The checks below replace it for
                // specific cases; for example, NoSuchMethodException becomes NoSuchMethodError.
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The cause is the exception's own cause when present, otherwise the exception
                // itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            }

            return error;
        }

        /**
         * Uses the same erased-cast throw as rethrow for failures from the call-site invocation.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

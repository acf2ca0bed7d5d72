/*
 * Supplies string constants at class load. The static initializer fills a one-slot table with
 * encoded text, then reaches the decrypting method through a call site that is built and cached on
 * first use, and stores the result in banner. decryptLinked asks bootstrapHandle for the handle of
 * c, runs it through CallSiteLink.site to get a call site whose target has type (int,long)String,
 * and then invokes that target with an index and a key part. The target Base64-decodes, decrypts
 * and caches the entry, so a repeated index skips the cipher work. CallSiteLink keeps each linked
 * object, or the linkage error, in a shared two-cell array for later calls to reuse.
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

public class CipherStringTable2 {
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the top bit to bit 0, giving 1, so the cache has a
     * single slot.
     */
    private static int cacheSize = Integer.reverse(Integer.MIN_VALUE);
    public static final String banner;
    public static final int mode;
    private static int base;
    private static long key;
    private static long seed;
    private static int count;
    /**
     * Decrypted strings by index; a null slot means that index has not been decrypted yet.
     */
    private static String[] cache;
    public static final long loadTime;
    private static int offset;
    public static final int limit;
    private static String[] encodedStrings;
    /**
     * Also reverses to 1, so encodedStrings has the single slot that initEncodedStrings fills.
     */
    private static int encodedCount = Integer.reverse(Integer.MIN_VALUE);

    // Bootstrap method; bootstrapHandle() looks it up by the name "c"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found method to the type the caller asked for, so the
            // MutableCallSite's target matches the type that CallSiteLink.site checks.
            return new MutableCallSite(lookup.findStatic(CipherStringTable2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u052e\u0550\u0552\u0532\u0556\u0575\u056d\u0583\u056f\u053e\u057c\u0572\u0580\u057a\u0543\u0568\u058a\u0589\u0581\u0587\u0581\u0556", (byte)74, 69), CipherStringTable2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure is wrapped, and the message includes the requested
            // name and type.
            throw new RuntimeException(StringDecoder7.A("\u0176\u0183\u0182\u0145\u0185\u0181\u017c\u0185\u0190\u017f\u014c\u018a\u018e\u0187\u018a\u0190\u0152\u04de\u04de\u04d8\u04d9\u04f1\u04ec\u04dd\u04f2\u04ee\u04d0\u04e0\u04cf\u04d3\u04e5\u016c", (byte)74, 65) + name + StringDecoder7.B("\u014d", (byte)74, 66) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; the bootstrap method looks it up by the name "a"
    private static String a(int index, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key part is XORed with two constants, and the eight bytes of the result form the
        // key.
        long derivedKey = keyPart ^ 0x51L ^ 0xcfe1918e1a9e8d13L;
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (32 + 36), 69, (byte) (32 + 51),
                        (byte) (39 + 8), (byte) (2 + 65), (byte) (40 + 26), (byte) (59 + 8), (byte) (21 + 26), 80,
                        (byte) (51 + 24), (byte) (21 + 46), (byte) (19 + 64), (byte) (36 + 17), (byte) (29 + 51),
                        (byte) (30 + 67), (byte) (57 + 43), (byte) (16 + 84), (byte) (55 + 50), (byte) (20 + 90),
                        (byte) (88 + 15)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (42 + 41)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only failure to obtain the cipher or key factory becomes an unchecked exception;
                // key, padding and block errors propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.D("\u0496\u04a3\u04a2\u0465\u04a5\u04a1\u049c\u04a5\u04b0\u049f\u046c\u04aa\u04ae\u04a7\u04aa\u04b0\u0472\u07fe\u07fe\u07f8\u07f9\u0811\u080c\u07fd\u0812\u080e\u07f0\u0800\u07ef\u07f3\u0805", (byte)42, 68));
            }

            byte[] keyBytes = new byte[8];
            // Bytes are taken most significant first: shifting left by 8*i drops the higher bytes
            // and >>> 56 keeps the next one, so 0x0102030405060708L gives {1,2,3,4,5,6,7,8}.
            keyBytes[0] = (byte)((int)(derivedKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is a freshly created eight-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; its decoded bytes are decrypted, the plaintext is
            // read as UTF-8, and the result is kept so later calls with the same index return it
            // directly.
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return cache[index];
    }

    /**
     * Must run after encodedStrings is allocated and before any decryption, because a() reads the
     * slot it writes.
     */
    private static void initEncodedStrings() {
        try {
            key = 7568604881921791425L;
            long derivedKey = key ^ 0xcfe1918e1a9e8d13L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (57 + 11), (byte) (9 + 60),
                    (byte) (55 + 28), (byte) (45 + 2), (byte) (17 + 50), (byte) (53 + 13), (byte) (36 + 31),
                    (byte) (45 + 2), 80, 75, (byte) (37 + 30), (byte) (45 + 38), (byte) (45 + 8), (byte) (66 + 14),
                    (byte) (53 + 44), (byte) (74 + 26), (byte) (38 + 62), (byte) (8 + 97), (byte) (105 + 5),
                    (byte) (101 + 2)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (38 + 30),
                    (byte) (33 + 36), 83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(derivedKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With stringCount set to 1 the loop runs once, only case 0 matches, and
            // encodedStrings[0] gets its text from StringDecoder7.E.
            int stringCount = 1;
            for(int i = 0; i < stringCount; ++i) {
                switch(i) {
                case 0:
                    encodedStrings[0] = StringDecoder7.E("\u053f\u053e\u0572\u0553\u0557\u055e\u0544\u056f\u0580\u0575\u0556\u054f", (byte)75, 69);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.B("\u0161\u015c\u014d\u0192\u0160\u0173\u017e\u016a\u0175\u0181\u016f\u0179\u0167\u018b\u016b\u0187\u0190\u015e\u0181\u015f\u016d\u017b\u0168\u0169", (byte)75, 66);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.F("\u055a\u053e\u0555\u057b\u0584\u0543\u0540\u055b\u0541\u0586\u055b\u057f\u0583\u0567\u057c\u058e\u0571\u0586\u058e\u057b\u0585\u0550\u0577\u0550\u0567\u0588\u0589\u0556\u0588\u0595\u0567\u0559", (byte)75, 70);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.E("\u0559\u055e\u0560\u053c\u0563\u0564\u056e\u0575\u057c\u0568\u0568\u0577\u056c\u056b\u055a\u058c\u054a\u0584\u0585\u0553\u0551\u056d\u055a\u055b", (byte)75, 69);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            // Anything thrown, checked or not, is passed on unchanged.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so the cast is unchecked and the
        // original Throwable escapes; the RuntimeException return type lets callers write throw
        // rethrow(...), so the compiler sees that branch end.
        throw (T) thrown;
    }

    /**
     * Links once, then calls the decrypting target; a linkage error is cached in cell 0 and
     * rethrown on every later call.
     */
    private static String decryptLinked(int index, long keyPart) {
        CipherStringTable2.CallSiteLink linked = CipherStringTable2.CallSiteLink.cells.get(0);
        if (linked == null) {
            try {
                // site receives the lookup, a name and decryptType(), and it rejects a call site
                // whose target lacks exactly that type.
                linked = CipherStringTable2.CallSiteLink.keep(0, CipherStringTable2.CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CipherStringTable2.CallSiteLink.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call's static type to be exactly (int,long)String, which the
            // int and long arguments and the String cast supply.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, keyPart);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, including checked exceptions, without
            // wrapping it.
            throw CipherStringTable2.CallSiteLink.pass(thrown);
        }
    }

    /**
     * Looks up c with the bootstrapType signature once and caches the handle in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        CipherStringTable2.CallSiteLink linked = CipherStringTable2.CallSiteLink.cells.get(1);
        if (linked == null) {
            try {
                linked = CipherStringTable2.CallSiteLink.keep(1, MethodHandles.lookup().findStatic(CipherStringTable2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError so they can be
                // cached and rethrown by get().
                linked = CipherStringTable2.CallSiteLink.keep(1, null, CipherStringTable2.CallSiteLink.failure(error));
            } catch (LinkageError error) {
                linked = CipherStringTable2.CallSiteLink.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    static {
        // 1610612736 is 0x60000000; reversing moves bits 29 and 30 to bits 2 and 1, giving 6,
        // which becomes limit.
        count = Integer.reverse(1610612736);
        // Shift counts are taken mod 32: >>> 62 is >>> 30, giving 2, and << -62 is << 2, which
        // shifts the sign bit out, so base and mode are 2.
        base = Integer.MIN_VALUE >>> 62 | Integer.MIN_VALUE << ~62 + 1;
        // Every shift of zero is zero, so banner decrypts slot 0.
        offset = 0 >>> 243 * 1 | 0 << 0 + -243;
        seed = Long.reverse(696435184687943830L);
        // Both arrays must exist before initEncodedStrings writes to them and a() reads them.
        cache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
        limit = count;
        mode = base;
        // Decrypts slot 0 with seed as the key part, and this first use links the call site.
        banner = decryptLinked(offset, seed);
        loadTime = System.currentTimeMillis();
    }

    // Lazily linked call site or method handle, or the linkage error that occurred
    private static final class CallSiteLink {
        /**
         * Cell 0 holds the decrypting call site and cell 1 holds the bootstrap handle; a null cell
         * means not linked yet.
         */
        static final AtomicReferenceArray<CipherStringTable2.CallSiteLink> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<>(2);
        }

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CipherStringTable2.CallSiteLink keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first value stored, so if another thread stored first, its
            // entry is returned instead of the one just built.
            cells.compareAndSet(cell, null, new CipherStringTable2.CallSiteLink(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A cached linkage failure is thrown again on each use instead of retrying the
                // link.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // Rejects a bootstrap result that is not a CallSite, or whose target type differs
                // from the requested type in arguments[2].
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through as they are, and any other throwable is wrapped as
                // BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                // IncompatibleClassChangeError is the fallback; the checks below run in order, and
                // each matching one replaces it with the corresponding Error.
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

                // The cause is the reflective exception's own cause when present, otherwise the
                // exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

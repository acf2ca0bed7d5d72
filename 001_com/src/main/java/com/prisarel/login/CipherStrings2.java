/*
 * Holds a small table of encrypted strings that are decrypted lazily and cached, and builds
 * name/value entries only after checking their lengths. The static initializer sizes both string
 * arrays and then calls initStrings, which fills the encoded slots. The private method a() reads
 * those slots. The two message helpers link a call site once through the private bootstrap method
 * and the nested Linkage cache. They then call it with an id and seed to get the text for a
 * length-limit error.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CipherStrings2 {
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static long cipherKey;
    private static int encodedCount;
    private static int decodedCount;
    /**
     * The two shifts rotate 2^26 right by 22 bits (214 mod 32 is 22). The left shift moves by 10
     * and pushes the set bit out, so the value is 16. Names longer than this are rejected.
     */
    private static int maxNameLength = (67108864 >>> 214 | 67108864 << ~214 + 1) & ~0;
    /**
     * 16384 shifted right by 10 (42 mod 32) gives 16. The left shift by 22 overflows to 0, so the
     * longest accepted value is 16 characters.
     */
    private static int maxValueLength = 16384 >>> 42 | 16384 << -42;
    private static long nameMessageSeed = Long.reverse(2425369335734609413L);
    private static int nameMessageId = Integer.reverse(0);
    /**
     * Set in the static block to the same reversed constant as nameMessageSeed, with id 1 instead
     * of 0.
     */
    private static long valueMessageSeed;
    private static int valueMessageId;

    public static InstanceHolder getInstance() {
        return InstanceHolder.instance;
    }

    // Looked up by name from the call-site bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is mixed with two constants. Each index is decoded with a key derived
        // from its own call, so a wrong seed yields a bad key or padding failure rather than a
        // silent wrong cache.
        long key = seed ^ 0x55L ^ 0x63bee5fa53fed219L;
        // The check and store are not synchronized, so two threads may both decrypt the same slot.
        // Each writes an equal string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte)80, 66));
            }

            // Splits the 64-bit key big-endian: byte 0 is bits 63..56. The loop shifts byte i to
            // the top and then down, so keyBytes[i] is bits (63-8i)..(56-8i).
            byte[] keyBytes = new byte[]{(byte)((int)(key >>> 56)), 0, 0, 0, 0, 0, 0, 0};

            for(int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
            }

            // The IV is eight zero bytes, so decryption depends only on the key and the Base64
            // input.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // index must be below decodedCount (2), or the array access throws.
            // encodedStrings[index] must already have been set by initStrings.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    public static CipherStrings2 newSecretName(String name) {
        // The returned StringDecoder2 must be assignable to CipherStrings2 for this to compile.
        return new StringDecoder2(name);
    }

    public static UuidEntry newUuidEntry(String name, String value, UUID uuid, LoginChannel channel, AccountRecord4 record) {
        // A null name or value throws NullPointerException here, before any message is built. The
        // offending input is appended to the message text.
        if (name.length() > maxNameLength) {
            throw new IllegalArgumentException(nameMessage(nameMessageId, nameMessageSeed) + name);
        } else if (value.length() > maxValueLength) {
            throw new IllegalArgumentException(valueMessage(valueMessageId, valueMessageSeed) + value);
        } else {
            return new UuidEntry(name, value, uuid, channel, record);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The method named a is adapted with asType to the caller's requested type. It is
            // wrapped in a MutableCallSite so Linkage.site can check its type against that
            // request.
            return new MutableCallSite(lookup.findStatic(CipherStrings2.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)98, 67), CipherStrings2.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // The failure message carries the requested name and type, and the original exception
            // is its cause.
            throw new RuntimeException(StringDecoder7.C("", (byte)98, 67) + name + StringDecoder7.B("", (byte)98, 66) + type.toString(), exception);
        }
    }

    private static void initStrings() {
        try {
            cipherKey = -6889265454433102383L;
            // Same derivation as in a(), but without the 0x55 term, since cipherKey is fixed here.
            long key = cipherKey ^ 0x63bee5fa53fed219L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[]{(byte)((int)(key >>> 56)), 0, 0, 0, 0, 0, 0, 0};

            for(int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // passes is 1, so the loop runs once and only the case 0 branch fills slots 0 and 1.
            int passes = 1;
            for(int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte)124, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte)124, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte)124, 68);
                        encodedStrings[1] = StringDecoder7.F("", (byte)124, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte)124, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte)124, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions from the cipher API escape without being declared, because
            // rethrow's cast is unchecked.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown unchanged. The RuntimeException
     * return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String nameMessage(int id, long seed) {
        // Cell 0 holds this call site. Once stored, a failed link is kept, and every later call
        // rethrows the same LinkageError.
        CipherStrings2.Linkage linked = CipherStrings2.Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CipherStrings2.Linkage.keep(0, CipherStrings2.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = CipherStrings2.Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the static types to match messageType exactly: an int and a long
            // in, String out.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CipherStrings2.Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CipherStrings2.Linkage linked = CipherStrings2.Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Cell 1 is shared by both message helpers, so the bootstrap handle is looked up
                // once.
                linked = CipherStrings2.Linkage.keep(1, MethodHandles.lookup().findStatic(CipherStrings2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflection failures become the matching LinkageError before caching, so get()
                // can throw them without a checked clause.
                linked = CipherStrings2.Linkage.keep(1, null, CipherStrings2.Linkage.failure(error));
            } catch (LinkageError error) {
                linked = CipherStrings2.Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType messageType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String valueMessage(int id, long seed) {
        // Cell 2 holds a separate call site, but it is built from the same bootstrap handle and
        // type as cell 0.
        CipherStrings2.Linkage linked = CipherStrings2.Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CipherStrings2.Linkage.keep(2, CipherStrings2.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = CipherStrings2.Linkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CipherStrings2.Linkage.pass(thrown);
        }
    }

    static {
        // Integer.reverse of the sign bit gives 1.
        valueMessageId = Integer.reverse(Integer.MIN_VALUE);
        valueMessageSeed = Long.reverse(2425369335734609413L);
        // 128 shifted right by 6 is 2. The left shift by 26 overflows to 0, so both arrays get two
        // slots.
        decodedCount = (128 >>> 6 | 128 << -6) & ~0;
        encodedCount = Integer.reverse(1073741824);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // This must run after both arrays exist, since it writes into encodedStrings.
        initStrings();
    }

    // Lazily links call sites and method handles and caches the result or the linkage error.
    private static final class Linkage {
        static final AtomicReferenceArray<CipherStrings2.Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CipherStrings2.Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first store into an empty cell succeeds. Re-reading the cell makes racing
            // threads return the same Linkage, whether it holds a value or an error.
            cells.compareAndSet(cell, (CipherStrings2.Linkage)null, new CipherStrings2.Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments are lookup, name and type in that order. arguments[2] must be the requested
         * MethodType, which the returned call site's target must equal.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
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
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // The identity handle of the class in arguments[2] casts the bootstrap's
                    // result to that type, throwing if it does not fit.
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
            // An existing LinkageError cause is returned as is. Otherwise IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
            // anything else becomes IncompatibleClassChangeError.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                } else if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                } else if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The cause is the original cause if present, else the reflective exception
                // itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

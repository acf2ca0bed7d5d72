/*
 * Converts a SpawnType to and from a JSONObject with a single entry whose key is not in the source
 * but is decrypted at run time. toJson and fromJson each get that key through a method-handle call
 * site that is linked on first use. A bootstrap method finds the static decryptor and wraps it in
 * a MutableCallSite, and the site is stored once in a shared atomic array so later calls reuse it.
 * The decryptor turns a Base64 entry of ENCRYPTED into text with a Cipher keyed from a long, then
 * keeps the result in CACHE. The static initializer must size both arrays and fill ENCRYPTED
 * before INSTANCE is created.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.lib.json.JSONObject;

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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SpawnTypeSerializer implements JsonAdapter<SpawnType> {

    private static int encryptedSize;
    private static long writeMask;
    private static long keySeed;
    /**
     * Integer.reverse(0) is 0, so toJson asks for the string at index 0.
     */
    private static int writeIndex = Integer.reverse(0);
    private static long readMask;
    public static final SpawnTypeSerializer INSTANCE;
    /**
     * Decrypted strings by index; a slot stays null until the first request for that index.
     */
    private static String[] CACHE;
    /**
     * Base64 cipher text by index, filled by initEncryptedStrings and indexed the same way as
     * CACHE.
     */
    private static String[] ENCRYPTED;
    private static long readKey;
    private static long writeKey = Long.reverse(2093902851492557973L);
    private static int readIndex;
    private static int cacheSize;


    static {
        writeMask = Long.reverse(-864691128455135232L);
        // Rotating 131072 (2^17) right by 17 gives 1, and the left part shifts the bit out to 0,
        // so fromJson reads the string at index 1.
        readIndex = (131072 >>> 17 | 131072 << -17) & ~0;
        // readKey and readMask reverse the same constants as writeKey and writeMask, so fromJson
        // and toJson pass equal keys and differ only in index.
        readKey = Long.reverse(2093902851492557973L);
        readMask = Long.reverse(-864691128455135232L);
        // Shift distances are taken mod 32: 4096 >>> 11 is 2 and 4096 << 21 overflows to 0, so
        // cacheSize is 2.
        cacheSize = 4096 >>> 43 | 4096 << ~43 + 1;
        // Likewise 2^27 >>> 26 is 2 and 2^27 << 6 overflows to 0, so there are two encrypted
        // slots, matching indexes 0 and 1.
        encryptedSize = 134217728 >>> 154 | 134217728 << -154;
        CACHE = new String[cacheSize];
        ENCRYPTED = new String[encryptedSize];
        // Must follow the two allocations, since it writes into ENCRYPTED.
        initEncryptedStrings();
        // Created last so that any use of INSTANCE finds the string tables ready.
        INSTANCE = new SpawnTypeSerializer();
    }

    @Override
    public Class<?> getType() {
        return SpawnType.class;
    }

    // Bootstrap for the string call sites, looked up by the name "c"; links them to the static method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds the target using the descriptor decoded below, then adapts it with asType to the
        // requested type, which stringType makes (int, long) returning String.
        try {
            return new MutableCallSite(lookup.findStatic(SpawnTypeSerializer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8
                    ), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u052d\u054f\u0551\u0531\u0555\u0574\u056c\u0582\u056e\u053d\u057b\u0571\u057f\u0579\u0542" +
                            "\u0567\u0589\u0588\u0580\u0586\u0580\u0555", (byte) 73, 69), SpawnTypeSerializer.class.getClassLoader()
            )).asType(type));
        } catch (Exception exception) {
            // Any lookup or descriptor failure becomes an unchecked exception whose message
            // carries the requested name and type.
            throw new RuntimeException(
                    StringDecoder7.D(
                            "\u04f3\u0500\u04ff\u04c2\u0502\u04fe\u04f9\u0502\u050d\u04fc\u04c9\u0507\u050b\u0504\u0507\u050d\u04cf\u0854\u0856\u0868\u0862\u0845\u0866\u0868\u085e\u0869\u0869\u085e\u0870\u0874\u04e8",
                            (byte) 73, 68
                    ) + name + StringDecoder7.D(
                            "\u04ca",
                            (byte) 73, 68
                    ) + type.toString(), exception);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by the name "a".
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with two fixed constants before it becomes cipher key
        // material.
        long derivedKey = key ^ 0x2fL ^ 0x27cb0ea0893f9049L;
        // Only the first call for an index decrypts; later calls return the cached text.
        if (CACHE[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (6 + 62), (byte) (31 + 38), (byte) (48 + 35),
                        47, (byte) (46 + 21), (byte) (50 + 16), (byte) (34 + 33), (byte) (8 + 39), (byte) (59 + 21),
                        (byte) (50 + 25), (byte) (3 + 64), (byte) (54 + 29), (byte) (51 + 2), (byte) (48 + 32),
                        (byte) (16 + 81), (byte) (99 + 1), (byte) (24 + 76), (byte) (61 + 44), (byte) (54 + 56), 103
                }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (47 + 21), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A missing algorithm becomes an unchecked exception.
                throw new RuntimeException(StringDecoder7.A("\u017e\u018b\u018a\u014d\u018d\u0189\u0184\u018d\u0198\u0187\u0154\u0192\u0196\u018f\u0192\u0198\u015a\u04df\u04e1\u04f3\u04ed\u04d0\u04f1\u04f3" +
                        "\u04e9\u04f4\u04f4\u04e9\u04fb\u04ff", (byte) 78, 65));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            // Splits the 64-bit key big-endian into eight bytes: position p is shifted left by 8p
            // to bring its byte to the top, then right by 56, so position 1 takes the
            // second-highest byte.
            for (int position = 1; position < 8; ++position) keyBytes[position] = (byte) (derivedKey << position * 8 >>> 56);
            // Decrypt mode, with a key the factory builds from the eight bytes via DESKeySpec and
            // an eight-byte IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // ENCRYPTED[index] is Base64-decoded, decrypted and read as UTF-8; index must be 0 or
            // 1, the array length.
            CACHE[index] = new String(cipher.doFinal(Base64.getDecoder().decode(
                    ENCRYPTED[index])), StandardCharsets.UTF_8);
        }
        return CACHE[index];
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = -6256583360100896584L;
            long derivedKey = keySeed ^ 0x27cb0ea0893f9049L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (15 + 53), (byte) (40 + 29),
                    (byte) (21 + 62), (byte) (41 + 6), (byte) (35 + 32), (byte) (53 + 13), 67, (byte) (12 + 35),
                    (byte) (45 + 35), 75, (byte) (5 + 62), (byte) (6 + 77), (byte) (47 + 6), (byte) (77 + 3),
                    (byte) (71 + 26), (byte) (71 + 29), (byte) (5 + 95), (byte) (89 + 16), (byte) (18 + 92),
                    (byte) (52 + 51)
            }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (59 + 24)}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int position = 1; position < 8; ++position) keyBytes[position] = (byte) (derivedKey << position * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop makes a single pass with step 0.
            int count = 1;
            for (int step = 0; step < count; ++step) switch (step) {
                case 4:
                    ENCRYPTED[0] = StringDecoder7.B("\u018d\u01b1\u01b1\u01d4\u01c2\u01c6\u01ae\u01a5\u01ac\u01d7\u019f\u019d\u01b5\u01cb\u01b2\u01a5\u01a5" +
                            "\u01ba\u01de\u01a4\u01a9\u01c3\u01b0\u01b1", (byte) 111, 66);
                    break;
                case 2:
                    ENCRYPTED[0] = StringDecoder7.F("\u05a5\u059d\u058e\u057a\u05a5\u0598\u0581\u0589\u059e\u05aa\u056e\u057d\u05a1\u05af\u056f\u0587" +
                            "\u0570\u0593\u0594\u0580\u0599\u0591\u057e\u057f", (byte) 111, 70);
                    break;
                case 1:
                    ENCRYPTED[0] = StringDecoder7.A("\u01a1\u018e\u0198\u01b8\u018c\u019b\u01ad\u01ab\u01b9\u019b\u01ca\u01a5", (byte) 111, 65);
                    ENCRYPTED[1] = StringDecoder7.A("\u01af\u0192\u0197\u01b2\u01cc\u01b6\u01cc\u01aa\u0190\u01bc\u01b4\u01a5", (byte) 111, 65);
                    break;
                case 0:
                    // Step 0 fills both slots: index 0 for toJson and index 1 for fromJson.
                    ENCRYPTED[0] = StringDecoder7.F("\u059f\u0579\u05a0\u055e\u0595\u0575\u05ab\u056b\u0589\u056d\u056d\u0573", (byte) 111, 70);
                    ENCRYPTED[1] = StringDecoder7.C("\u0576\u0550\u0577\u0535\u056c\u054c\u0582\u0542\u0560\u0544\u0544\u054a", (byte) 111, 67);
                    break;
                default:
                    break;
            }
        } catch (Throwable thrown) {
            // rethrow lets any throwable, checked or not, leave unwrapped.
            throw rethrow(thrown);
        }
    }


    @Override
    public SpawnType fromJson(@Nonnull final JSONObject jsonObject) {
        // getEnum reads the entry under the key decrypted from index 1 and returns it as a
        // SpawnType.
        return jsonObject.getEnum(SpawnType.class, fromJsonKey(readIndex, readKey ^ readMask));
    }

    @Override
    public JSONObject toJson(@Nonnull final SpawnType spawnType) {
        JSONObject json = new JSONObject();
        json.put(toJsonKey(writeIndex, writeKey ^ writeMask), spawnType);
        return json;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // T is inferred as RuntimeException at the call site, so the unchecked cast lets the
        // original throwable escape as is; the declared return type only lets callers write throw.
        throw (T) t;
    }

    private static String fromJsonKey(final int index, final long key) {
        // Cell 0 holds the call site for this method and is filled on the first call.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives a lookup, a name and stringType, so the returned site
                // takes (int, long) and returns String.
                linked = CallSiteLinkage.store(0, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                // A linking failure is stored as well, so later calls rethrow the same error
                // instead of retrying.
                linked = CallSiteLinkage.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static types int and long plus the String cast, which
            // match the site type checked in bootstrapSite.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index,
                    key
            );
        } catch (Throwable thrown) {
            // Checked exceptions from the target pass through unwrapped.
            throw CallSiteLinkage.rethrowChecked(thrown);
        }
    }


    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to the bootstrap method c, shared by both key methods.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(SpawnTypeSerializer.class,
                                "c", bootstrapType()
                        ),
                        null
                );
            } catch (ReflectiveOperationException exception) {
                // Reflective failures are converted to the matching LinkageError before they are
                // stored.
                linked = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(exception));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(1, null, error);
            }
        }
        // Throws the stored error if the lookup failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = new Class[]{int.class, long.class
        };
        return MethodType.methodType(String.class, parameters);
    }

    private static String toJsonKey(final int index, final long key) {
        // Works like fromJsonKey but uses its own cell 2, so each method has its own call site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(2, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index,
                    key
            );
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowChecked(thrown);
        }
    }

    private static final class CallSiteLinkage {

        /**
         * Three cells: 0 and 2 for the two call sites, 1 for the bootstrap handle; a null cell
         * means not yet linked.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        /**
         * Each stored entry holds either the produced object or the error met while producing it.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage store(final int cell, final Object value, final LinkageError error) {
            // Only the first store into a cell wins; a thread that loses the race gets the
            // winner's entry from the get that follows, so all callers share one result.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object bootstrapSite(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // arguments are the lookup, the name and the method type, in that order.
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap result must be a CallSite whose target type equals the requested
                // type, arguments[2].
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().
                        type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object bootstrapConstant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(
                        arguments
                ));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
            // If the reflective exception already wraps a LinkageError, that error is returned
            // itself.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Starts as IncompatibleClassChangeError; the checks below replace it with the error
            // that matches the exception's kind, each keeping the same message.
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

        static <T extends Throwable> RuntimeException rethrowChecked(Throwable thrown) throws T {
            // Same unchecked-cast rethrow as the outer rethrow, used by the two key methods.
            throw (T) thrown;
        }

    }


}

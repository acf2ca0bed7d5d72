/*
 * Converts a list of AccountData to and from a JSONObject holding one JSONArray, and hands each
 * element to AccountDataConverter.instance. The JSON key for the array is not a literal. Each
 * direction gets it from a(int, long), reached through a MutableCallSite that is linked on first
 * use and cached in CallSiteLinkage cells. a decrypts one Base64 entry of encrypted with a
 * DESKeySpec built from a long seed, then caches the text in decrypted. The static initializer
 * must size both arrays and fill encrypted before instance is created and before any key lookup.
 */
package com.prisarel.login;

import com.prisarel.login.api.types.AccountData;
import com.prisarel.login.lib.json.JSONArray;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LicenseAccountCodec implements JsonAdapter<List<AccountData>> {

    private static int encryptedCount;
    private static long writeKeyMask;
    private static long writeKeySeed;
    private static int readKeyIndex;
    private static int writeKeyIndex;
    /**
     * Shift distances are masked to five bits and zero stays zero, so this is 0 and serialization
     * starts at the first element.
     */
    private static int serializeStart = (0 >>> 145 | 0 << -145) & ~0;
    private static long readKeySeed;
    private static int decryptedCount;
    private static String[] decrypted;
    private static int readKeyMask;
    private static String[] encrypted;
    public static LicenseAccountCodec instance;
    private static int deserializeStart;
    private static long keySeed;

    static {
        // Each of these expressions folds to a small int. The write key uses string index 0, and
        // deserialize uses 64 >>> 6 | 64 << 26, which is 1 | 0 (the left shift overflows), so 1.
        writeKeyIndex = (0 >>> 34 | 0 << ~34 + 1) & ~0;
        writeKeySeed = Long.reverse(-6940341355523683050L);
        writeKeyMask = Long.reverse(-5044031582654955520L);
        readKeyIndex = 64 >>> 70 | 64 << -70;
        readKeyMask = Integer.reverse(-1);
        readKeySeed = Long.reverse(2715376245558660374L);
        deserializeStart = (0 >>> 16 | 0 << -16) & ~0;
        // Integer.reverse moves bit 30 to bit 1, giving 2. The expression below is 8192 >>> 12 |
        // 8192 << 20, which is 2 | 0, so both tables hold two strings, one per key index.
        decryptedCount = Integer.reverse(1073741824);
        encryptedCount = 8192 >>> 12 | 8192 << ~12 + 1;
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // Must run after the arrays exist and before instance is published, because a(int, long)
        // reads encrypted lazily on the first toJson or deserialize.
        initEncodedStrings();
        instance = new LicenseAccountCodec();
    }

    @Override public JSONObject toJson(@Nonnull List<AccountData> list) {
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();

        // Each converted element goes to the same index in the array, so list order is kept in the
        // JSON array.
        for (int index = serializeStart; index < list.size(); ++index) {
            array.put(index, AccountDataConverter.instance.toJson(list.get(index)));
        }

        // The key comes from string index 0, with a seed made by XOR of the two reversed
        // constants.
        object.put(keyedFieldName(writeKeyIndex, writeKeySeed ^ writeKeyMask), array);
        return object;
    }

    @Override public Class<?> getTargetClass() {
        return List.class;
    }

    @Override public List<AccountData> deserialize(@Nonnull JSONObject object) {
        // readKeyMask is -1, so the AND leaves the index at 1. If the key is missing, getJSONArray
        // fails instead of returning an empty list.
        JSONArray jsonArray = object.getJSONArray(jsonArrayKey(readKeyIndex & readKeyMask, readKeySeed));
        // The array is sized from the JSON length, so an empty JSON array yields an empty list.
        AccountData[] datas = new AccountData[jsonArray.length()];

        for (int index = deserializeStart; index < datas.length; ++index) {
            datas[index] = AccountDataConverter.instance.deserialize(jsonArray.getJSONObject(index));
        }

        return ListUtil.of(datas);
    }

    // Decrypts and caches the string at the given index; the bootstrap method looks it up by the name "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is mixed with two fixed constants, and only the resulting long becomes
        // key material.
        long key = seed ^ 0x5dL ^ 0x30957ae1a79efbf0L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any lookup failure for the cipher or key factory is rethrown as an unchecked
                // RuntimeException with a decoded message.
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 39, 70));
            }
            byte[] keyBytes = new byte[8];
            // The key bytes are big-endian. Position p takes bits 63-8p down to 56-8p, because the
            // left shift drops the higher bytes and >>> 56 keeps the top byte.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero 8-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The result is cached per index, so each string is decrypted at most once per slot
            // while it stays non-null.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static String keyedFieldName(int index, long seed) {
        // Cell 0 caches the linked call site for the write key. If linking failed, the
        // LinkageError is cached too, and every later call rethrows it.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the static type (int, long) -> String. site() checks this against
            // keyedStringType when it links.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Rethrows any throwable unchanged without wrapping, including checked ones.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String jsonArrayKey(int index, long seed) {
        // Same scheme as keyedFieldName, but it uses cell 2, so the read key has its own cached
        // call site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType keyedStringType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Finds the static decryption method, adapts it with asType to the requested call-site type,
     * and wraps it in a MutableCallSite. A lookup failure becomes a RuntimeException whose message
     * includes the name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LicenseAccountCodec.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 65, 70), LicenseAccountCodec.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 65, 65) + name + StringDecoder7.F("", (byte) 65, 70)
                    + type.toString(), e);
        }
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 1 caches the handle of the bootstrap method, whose shape is given by bootstrapType.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LicenseAccountCodec.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to the matching LinkageError, so a cell
                // only ever stores a value or a LinkageError.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    /**
     * The generic T is inferred as an unchecked type, so checked exceptions pass through without a
     * throws clause. The return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Fills the table of encrypted strings that a(int, long) decrypts.
    private static void initEncodedStrings() {
        try {
            keySeed = 7544497087580173817L;
            long key = keySeed ^ 0x30957ae1a79efbf0L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for (int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes at 1, only case 0 runs, and it fills both slots of encrypted.
            int passes = 1;

            for (int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 0:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 25, 65);
                        encrypted[1] = StringDecoder7.F("",
                                (byte) 25, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 25, 70);
                        encrypted[1] = StringDecoder7.E("",
                                (byte) 25, 69);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("",
                                (byte) 25, 67);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 25, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure in the static initializer surfaces as the original throwable. The JVM
            // then reports it as a class initialization error.
            throw sneakyThrow(thrown);
        }

    }

    // Lazily links and caches the call sites and method handles used above.
    private static final class CallSiteLinkage {
        /**
         * Three slots: 0 holds the write-key call site, 1 holds the bootstrap handle, 2 holds the
         * read-key call site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only replaces null, so the first thread to finish wins. Reading the
            // cell back means racing threads all use that same result.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every access instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, and the bootstrap's target must match
                // it exactly. Errors pass through unchanged, and other throwables are wrapped in
                // BootstrapMethodError.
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

        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup. The result goes
         * through an identity handle of class arguments[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * A LinkageError cause is returned as is. Otherwise the error defaults to
         * IncompatibleClassChangeError and is narrowed for access, method and field failures. Its
         * cause is the original's cause, or the exception itself when it has none.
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

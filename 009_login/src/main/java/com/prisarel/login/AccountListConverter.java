/*
 * Converts a list of AccountData to and from a JSONObject that holds one JSONArray, handing each
 * element to AccountDataJsonMapper.INSTANCE. The property name is not a literal: toJson and
 * fromJson fetch it through decryptWriteKey and decryptReadKey. These lazily link a
 * MutableCallSite via bootstrapCallSite to the static method a, which DES-decrypts a Base64 entry
 * of encodedStrings and caches the text in decodedStrings. The static initializer fills
 * encodedStrings before any conversion can run. Linkage keeps each linked handle, or the failure,
 * in a three-slot atomic array, so each slot keeps the first result stored.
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

public class AccountListConverter
implements JsonConverter<List<AccountData>> {

    /**
     * Shared stateless instance; conversions keep no per-object state.
     */
    public static AccountListConverter instance = new AccountListConverter();
    /**
     * firstKey and secondKey are only used XORed together, as the seed passed to decryptWriteKey.
     */
    private static long firstKey = Long.reverse(-5696331399573016219L);
    private static long secondKey = Long.reverse(-5332261958806667264L);
    /**
     * keyIndex is the string-table offset used when reading the array key.
     */
    private static int keyIndex = Integer.reverse(Integer.MIN_VALUE);
    /**
     * thirdKey and fourthKey are XORed together to form the seed for decryptReadKey.
     */
    private static long thirdKey = Long.reverse(-5696331399573016219L);
    private static long fourthKey = Long.reverse(-5332261958806667264L);
    /**
     * Loop start for fromJson.
     */
    private static int startIndex = Integer.reverse(0);
    private static int decodedCapacity = Integer.reverse(1073741824);
    private static int encodedCapacity = (262144 >>> 145 | 262144 << ~145 + 1) & ~0;
    /**
     * Cache of decrypted entries, filled lazily by a; a null slot means not yet decrypted.
     */
    private static String[] decodedStrings = new String[decodedCapacity];
    private static String[] encodedStrings = new String[encodedCapacity];
    /**
     * First list index written by toJson.
     */
    private static int listStart = 0 >>> 113 | 0 << ~113 + 1;
    private static int keyOffset = 0 >>> 179 | 0 << -179;
    /**
     * Set only inside initEncodedStrings.
     */
    private static long seed;

    /**
     * Bootstrap method with the standard (Lookup, String, MethodType) shape that bootstrapType
     * describes. It looks up a static method of this class by a name built from a byte array,
     * adapts it with asType to the requested type, and wraps it in a MutableCallSite. Any lookup
     * failure becomes a RuntimeException whose message includes the call name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String callName, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountListConverter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 56, 67), AccountListConverter.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 56, 65) + callName + StringDecoder7.C("", (byte) 56, 67) + type.toString(), e);
        }
    }

    // Decrypts the string table entry at the given offset and caches it; resolved by name from bootstrapCallSite
    private static String a(int offset, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key material mixes the caller's seed with two constants. Decryption happens only on
        // a cache miss, so later calls for the same offset return the stored String.
        long l = seed ^ 0x6DL ^ 0x625FEAE2285338ADL;
        // An offset outside the table throws ArrayIndexOutOfBoundsException here, before any
        // cipher work.
        if (decodedStrings[offset] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 85, 68));
            }
            // Splits the 64-bit value into eight bytes, most significant first, since DESKeySpec
            // reads its key from the first eight bytes.
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte)(l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, one DES block.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text, so it is decoded to raw ciphertext before doFinal;
            // the plaintext is read as UTF-8.
            AccountListConverter.decodedStrings[offset] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[offset])), StandardCharsets.UTF_8);
        }
        return decodedStrings[offset];
    }

    private static void initEncodedStrings() {
        try {
            AccountListConverter.seed = -6444702040998719731L;
            long l = seed ^ 0x625FEAE2285338ADL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyData[i] = (byte)(l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // Because count is 1, the loop runs only part 0, so only the case 0 assignments take
            // effect, filling slots 0 and 1.
            int count = 1;
            for (int part = 0; part < count; ++part) {
                switch (part) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 17, 67);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 17, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 17, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 17, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 17, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 17, 70);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable t) {
            // rethrow throws the caught Throwable unchanged and unchecked, so no wrapping happens
            // in this method.
            throw AccountListConverter.rethrow(t);
        }
    }

    @Override
    public Class<?> getType() {
        return List.class;
    }

    @Override
    public JSONObject toJson(@Nonnull List<AccountData> list) {
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        int i = listStart;
        while (i < list.size()) {
            array.put(i, AccountDataJsonMapper.INSTANCE.toJson(list.get(i)));
            ++i;
        }
        object.put(AccountListConverter.decryptWriteKey(keyOffset, firstKey ^ secondKey), array);
        return object;
    }

    @Override
    public List<AccountData> fromJson(@Nonnull JSONObject object) {
        JSONArray array = object.getJSONArray(AccountListConverter.decryptReadKey(keyIndex, thirdKey ^ fourthKey));
        AccountData[] accountData = new AccountData[array.length()];
        int i = startIndex;
        while (i < accountData.length) {
            accountData[i] = AccountDataJsonMapper.INSTANCE.fromJson(array.getJSONObject(i));
            ++i;
        }
        return ListUtil.listOf(accountData);
    }

    private static MethodType decryptType() {
        // (int, long) returning String matches the signature of a, so invokeExact on the linked
        // target type-checks.
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 1 caches the handle to the bootstrap method. A reflective failure is turned by
     * Linkage.failure into the matching LinkageError and stored, so later calls rethrow that same
     * error without a new lookup.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(AccountListConverter.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException cause) {
                linkage = Linkage.keep(1, null, Linkage.failure(cause));
            }
            catch (LinkageError cause) {
                linkage = Linkage.keep(1, null, cause);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Slot 2 keeps the read-key call site. Linkage.site invokes the bootstrap with lookup, name
     * and type, and checks the result before it is stored. The cast to String and the int and long
     * arguments give invokeExact the exact (int, long) String signature it requires.
     */
    private static String decryptReadKey(int offset, long seed) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(AccountListConverter.bootstrapHandle(), MethodHandles.lookup(), "", AccountListConverter.decryptType()), null);
            }
            catch (LinkageError cause) {
                linkage = Linkage.keep(2, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(offset, seed);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Same as decryptReadKey but uses slot 0, so the read and write keys link independently and a
     * failure in one does not block the other.
     */
    private static String decryptWriteKey(int offset, long seed) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(AccountListConverter.bootstrapHandle(), MethodHandles.lookup(), "", AccountListConverter.decryptType()), null);
            }
            catch (LinkageError cause) {
                linkage = Linkage.keep(0, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(offset, seed);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * The unchecked cast lets the compiler infer T as RuntimeException, so a checked exception
     * escapes without a throws clause. The return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Must run before any conversion, since a decrypts entries of encodedStrings that are set
        // here.
        AccountListConverter.initEncodedStrings();
    }

    /**
     * Holds either a linked value or the LinkageError from trying to link it.
     */
    private static final class Linkage {
        /**
         * Slot 0 holds the write-key site, slot 1 the bootstrap handle, slot 2 the read-key site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        /**
         * compareAndSet stores only into an empty slot, then the slot is read back. Threads racing
         * to link therefore all receive the first Linkage stored.
         */
        static Linkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return cells.get(n);
        }

        /**
         * A stored error is thrown again on every call rather than retrying the link.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Requires a handle with at least two parameters and Lookup first. Its result passes
         * through an identity handle of the class in arguments[2], which converts it to that type.
         * Errors propagate as is; any other throwable becomes a BootstrapMethodError.
         */
        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Invokes the bootstrap and accepts only a CallSite whose target type equals the
         * MethodType in arguments[2]. A non-CallSite result raises ClassCastException, which, not
         * being an Error, is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }

        }

        /**
         * Maps a reflective exception to a LinkageError and reuses a LinkageError cause directly.
         * Otherwise it starts from IncompatibleClassChangeError and narrows it by exception type.
         * For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
         * cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            LinkageError linkageError;
            if (error.getCause() instanceof LinkageError) {
                linkageError = (LinkageError)error.getCause();
            } else {
                linkageError = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(error.getMessage());
                }
                if (error instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(error.getMessage());
                }
                if (error instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(error.getMessage());
                }
                linkageError.initCause(error.getCause() == null ? error : error.getCause());
            }
            return linkageError;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used after a call-site invocation fails.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }

}

/*
 * Converts an AccountType to and from a JSONObject holding one entry, whose key name is stored
 * encrypted and only recovered at runtime. fromJson and toJson get that key from readTypeKey and
 * writeTypeKey, which on first use link a MutableCallSite through bootstrap to the private method
 * a. Each link, or its failure, is kept in a CallSiteLinkage cell. Method a Base64-decodes and
 * decrypts one entry of encryptedStrings with a DES key built from its long argument, then caches
 * the text. The static initializer must fill encryptedStrings before INSTANCE is created.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.lib.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountTypeAdapter implements JsonConverter<AccountType> {

    /**
     * toJson passes this slot index and key to writeTypeKey, while fromJson uses stringIndex and
     * stringKey, so the two directions read different encryptedStrings slots.
     */
    private static int typeIndex = 0x00000000;
    private static long typeKey = Long.reverse(-5078770576209418065L);
    private static int stringIndex = 1;
    private static long stringKey = Long.reverse(-5078770576209418065L);
    public static final AccountTypeAdapter INSTANCE;
    /**
     * With every bit set, stringIndex & indexMask leaves the index unchanged.
     */
    private static int indexMask = 0xffffffff;
    private static int cacheSize = 2;
    private static int encryptedSize = 2;
    /**
     * Both arrays hold two entries, so an index other than 0 or 1 makes a throw
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] encryptedStrings = new String[encryptedSize];
    private static String[] decryptedCache = new String[cacheSize];

    static {
        initEncryptedStrings();
        INSTANCE = new AccountTypeAdapter();
    }

    /**
     * Fills both encryptedStrings slots; the loop runs once with i = 0, so case 0 does the work.
     */
    private static void initEncryptedStrings() {
        try {
            long key = -786112728092040831L;
            key = key ^ 0xe768ff0fe820d550L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key bytes are taken big-endian, most significant first: for 0x0102030405060708,
            // shifting left by 8*i and then right by 56 gives bytes 01 through 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i ++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i ++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 116, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 116, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 116, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 116, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 116, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows the original throwable unwrapped through an unchecked generic cast;
            // escaping the static initializer, it makes class initialization fail.
            throw rethrow(t);
        }
    }

    // Looked up by name ("a") from the call site bootstrap below.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants, so the long passed in is not itself the
        // DES key.
        long realKey = key ^ 0x1cL ^ 0xe768ff0fe820d550L;
        // The cache check is not synchronized, so concurrent first calls may each decrypt the same
        // slot; each stores the same text.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, so callers need not handle the lookup's checked exceptions.
                throw new RuntimeException(StringDecoder7.C("", (byte) 10, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (realKey >>> 56);
            for (int i = 1; i < 8; i ++) {
                keyBytes[i] = (byte) (realKey << i * 8 >>> 56);
            }
            // Uses an all-zero eight-byte IV, matching the one used in initEncryptedStrings.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    public AccountType fromJson(@Nonnull JSONObject object) {
        // The decrypted string names the JSON field that getEnum reads into an AccountType.
        return object.getEnum(AccountType.class, readTypeKey(stringIndex & indexMask, stringKey));
    }

    @Override
    public JSONObject toJson(@Nonnull AccountType value) {
        JSONObject object = new JSONObject();
        // The entry's key is the decrypted string; the enum value is stored under it.
        object.put(writeTypeKey(typeIndex, typeKey), value);
        return object;
    }

    @Override
    public Class<?> getValueClass() {
        return AccountType.class;
    }

    private static final class CallSiteLinkage {

        /**
         * Cell 0 holds the read call site, cell 1 the bootstrap handle and cell 2 the write call
         * site.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first result stored, and returning cells.get makes every
         * racing thread use that same result.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on each call, so a failed link stays failed for the life
         * of the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and checks that it returned a CallSite whose target type equals
         * args[2]. Errors pass through, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                Object expected = args[2];
                java.lang.invoke.MethodType actual = ((java.lang.invoke.CallSite) callSite).getTarget().type();
                if (!actual.equals(expected)) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap that takes at least two parameters, the first a Lookup. Its result
         * goes through an identity handle of the class in args[2], which casts it to that class.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subtype. Later checks override
         * earlier ones, and IncompatibleClassChangeError is the fallback. A LinkageError cause is
         * returned as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError literal = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                literal = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                literal = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                literal = new NoSuchFieldError(e.getMessage());
            }
            literal.initCause(e.getCause() == null ? e : e.getCause());
            return literal;
        }

        /**
         * Same unchecked rethrow as rethrow, so invokeExact's Throwable reaches callers unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable problem) throws T {
            throw (T) problem;
        }
    }

    /**
     * Finds the static method a with a type parsed from a descriptor, then adapts it to the
     * requested type. A MutableCallSite is returned so site can check its target type. Any failure
     * is reported with the name and type.
     */
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
        try {
            java.lang.invoke.MethodHandle handle = lookup.findStatic(AccountTypeAdapter.class, "a", java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 121, 69), AccountTypeAdapter.class.getClassLoader()));
            return new java.lang.invoke.MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 121, 68) + name + StringDecoder7.A("", (byte) 121, 65) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable problem) throws T {
        throw (T) problem;
    }

    /**
     * Resolves the bootstrap method once, with the type from bootstrapType, and caches it in cell
     * 1.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage state = CallSiteLinkage.cells.get(1);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(AccountTypeAdapter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                state = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) state.get();
    }

    /**
     * Links cell 0 on first use and then calls its target. invokeExact needs the exact (int,
     * long)String type, so changing the argument types or the String cast would throw
     * WrongMethodTypeException.
     */
    private static String readTypeKey(int index, long key) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(0);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) state.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Matches bootstrap's signature (Lookup, String, MethodType) returning Object.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] args = new Class[3];
        args[0] = java.lang.invoke.MethodHandles.Lookup.class;
        args[1] = String.class;
        args[2] = java.lang.invoke.MethodType.class;
        return java.lang.invoke.MethodType.methodType(Object.class, args);
    }

    /**
     * Matches a's signature (int, long) returning String. site compares the call site against this
     * type.
     */
    private static java.lang.invoke.MethodType decryptType() {
        Class<?>[] args = new Class[2];
        args[0] = int.class;
        args[1] = long.class;
        return java.lang.invoke.MethodType.methodType(String.class, args);
    }

    /**
     * Works like readTypeKey but keeps its own call site in cell 2, so the read and write links
     * succeed or fail separately.
     */
    private static String writeTypeKey(int index, long key) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(2);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) state.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

}

/*
 * Converts a SpawnType to and from a one-entry JSONObject, with the key names stored as Base64 DES
 * ciphertext instead of literals. The static initializer sizes two tables and fills
 * ENCRYPTED_STRINGS. toJson and fromJson then get their key through decryptForWrite and
 * decryptForRead. Each of these links a call site through a bootstrap handle on first use and
 * stores the link or its failure in CallSiteLinkage.cells. The decryptor a decrypts an entry once
 * and serves later requests from DECRYPTED_CACHE.
 */
package com.prisarel.login;

import com.prisarel.login.api.SpawnType;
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SpawnTypeJsonConverter implements JsonAdapter<SpawnType> {

    public static final SpawnTypeJsonConverter INSTANCE;

    private static long  KEY_A;
    private static long  KEY_B;
    /**
     * Both shifts of 0 give 0, so the write path uses index 0.
     */
    private static int  KEY_NAME_INDEX = 0 >>> 223
            | 0 << -223;
    private static long  KEY_C;
    private static int  READ_INDEX;
    private static int  READ_INDEX_MASK;
    private static String[] DECRYPTED_CACHE;
    private static long  DES_KEY_SEED;
    private static String[] ENCRYPTED_STRINGS;
    private static int  ENCRYPTED_SIZE;
    private static int  CACHE_SIZE;

    static {
        KEY_A = Long.reverse(-7402352922590196662L);
        KEY_B = Long.reverse(-432345564227567616L);
        // Each shift pair is a rotation, because Java keeps only the low five bits of an int shift
        // count. 8388608 (2^23) rotated right by 23 is 1, -1 rotates to -1, and 2048 rotated right
        // by 10 is 2. So READ_INDEX is 1, the mask keeps every bit and CACHE_SIZE is 2.
        READ_INDEX = (8388608 >>> 55 | 8388608 << ~55 + 1) & ~0;
        READ_INDEX_MASK = (-1 >>> 41 | -1 << ~41 + 1) & ~0;
        KEY_C = Long.reverse(7153281073071246410L);
        CACHE_SIZE = 2048 >>> 170 | 2048 << -170;
        // Integer.reverse moves bit 30 to bit 1, giving 2, so both tables have slots 0 and 1.
        ENCRYPTED_SIZE = Integer.reverse(1073741824);
        // The tables must exist before initEncryptedStrings writes into them, and INSTANCE is
        // created last so it never sees them unfilled.
        DECRYPTED_CACHE = new String[CACHE_SIZE];
        ENCRYPTED_STRINGS = new String[ENCRYPTED_SIZE];
        initEncryptedStrings();
        INSTANCE = new SpawnTypeJsonConverter();
    }

    @Override
    public Class<?> getType() {
        return SpawnType.class;
    }

    @Override
    public SpawnType fromJson(@Nonnull JSONObject jsonObject) {
        return jsonObject.getEnum(
                SpawnType.class,
                decryptForRead(READ_INDEX & READ_INDEX_MASK, KEY_C));
    }

    @Override
    public JSONObject toJson(@Nonnull SpawnType type) {
        JSONObject json = new JSONObject();
        // The write path uses slot 0 with the key KEY_A ^ KEY_B, which a XORs further before use.
        json.put(decryptForWrite(KEY_NAME_INDEX,
                   KEY_A
                        ^ KEY_B),
                type);
        return json;
    }

    private static void initEncryptedStrings() {
        try {
            DES_KEY_SEED = 5923349919043789465L;
            long desKey = DES_KEY_SEED ^ 0xb6128818e29de20fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] desKeyEncoded = new byte[8];
            desKeyEncoded[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8*i and then unsigned right by 56 extracts byte i counted from
                // the most significant, so the eight bytes are the long in big-endian order.
                desKeyEncoded[i] = (byte) (desKey << (i * 8) >>> 56);
            }
            SecretKey desKeySpec = secretKeyFactory.generateSecret(new DESKeySpec(desKeyEncoded));
            cipher.init(Cipher.DECRYPT_MODE, desKeySpec, new IvParameterSpec(new byte[8]));
            int groupCount = 1;
            // groupCount is 1, so only groupId 0 runs, and case 0 fills both slots, 0 and 1.
            for (int groupId = 0; groupId < groupCount; groupId++) {
                switch(groupId) {
                    case 0:
                        ENCRYPTED_STRINGS[0] = StringDecoder7.E("",(byte)116, 69);
                        ENCRYPTED_STRINGS[1] = StringDecoder7.D("",(byte)116, 68);
                        break;
                    case 1:
                        ENCRYPTED_STRINGS[0] = StringDecoder7.C("",(byte)116, 67);
                        ENCRYPTED_STRINGS[1] = StringDecoder7.D("",(byte)116, 68);
                        break;
                    case 2:
                        ENCRYPTED_STRINGS[0] = StringDecoder7.E("",(byte)116, 69);
                        break;
                    case 4:
                        ENCRYPTED_STRINGS[0] = StringDecoder7.C("",(byte)116, 67);
                        break;
                    default:
                        break;
                }

            }

        } catch (Throwable e) {
            // rethrow lets any failure leave the initializer unwrapped; a non-Error failure
            // reaches callers as ExceptionInInitializerError.
            throw  rethrow(e);
        }

    }

    // The name "a" is looked up by the call site bootstrap.
    private static String a(int index, long key)  throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The passed long is XORed with 95 and then with a fixed constant before it becomes the
        // DES key, so callers pass a masked value, not the key itself.
        key ^= 95L;
        key ^= 0xb6128818e29de20fL;
        // Cipher setup and decryption run only on the first request for an index; every later call
        // returns the cached String. An index outside 0..1 throws ArrayIndexOutOfBoundsException.
        if (DECRYPTED_CACHE[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory ;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }catch (Exception e1) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 119, 66));
            }
            byte[] desKeyEncoded = new byte[8];
            desKeyEncoded[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                desKeyEncoded[i] = (byte) (key << (i * 8) >>> 56);
            }
            SecretKey desKeySpec = secretKeyFactory.generateSecret(new DESKeySpec(desKeyEncoded));

            cipher.init(Cipher.DECRYPT_MODE, desKeySpec, new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, DES-decrypted and read as UTF-8.
            DECRYPTED_CACHE[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ENCRYPTED_STRINGS[index])), StandardCharsets.UTF_8);
        }
        return DECRYPTED_CACHE[index];
    }

    // Binds a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found method to the type the call site was requested with, which
            // site later compares against decryptType.
            return new MutableCallSite(lookup.findStatic(SpawnTypeJsonConverter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",(byte)65, 69),
                            SpawnTypeJsonConverter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",(byte)65, 67)
                    + name + StringDecoder7.B("",(byte)65, 66)
                    + type.toString(), e);
        }
    }

    /**
     * Generic sneaky throw: the cast to T is erased, so a checked exception escapes without being
     * declared. The RuntimeException return type lets callers write throw rethrow(e) as a
     * terminating statement.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw  ( T) e;
    }

    /**
     * Holds the outcome of one lazy link, either a value or the LinkageError it produced. It uses
     * three shared slots: 0 for the read call site, 1 for the bootstrap handle and 2 for the write
     * call site.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int site, Object value, LinkageError error) {
            // compareAndSet keeps the first stored outcome when threads race, and reading the slot
            // back gives every caller that same winner.
            cells.compareAndSet(site, null, new CallSiteLinkage(value, error));
            return cells.get(site);
        }

        Object get() {
            // A stored failure is rethrown on every access, so a link that failed keeps failing
            // the same way instead of being retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        static Object site(MethodHandle bootstrap, Object ...arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                // Follows invokedynamic linking: the bootstrap must return a CallSite whose target
                // type equals the requested type in arguments[2]. Errors pass through, and other
                // throwables are wrapped in BootstrapMethodError.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ...arguments) {
            try {
                // Requires a bootstrap with at least two parameters and Lookup first. The result
                // then goes through an identity handle for the class in arguments[2], which casts
                // it to that class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // An existing LinkageError cause is returned as it is. Otherwise
            // IllegalAccessException, NoSuchMethodException and NoSuchFieldException become their
            // Error counterparts, anything else becomes IncompatibleClassChangeError, and the
            // original cause is attached.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof  IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(
                    e.getCause() == null ? e : e.getCause()
            );
            return error;
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Looks up a static method of this class with bootstrapType's signature, once, into slot
        // 1. A lookup failure is stored as a LinkageError.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(SpawnTypeJsonConverter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType decryptType() {
        // Matches a's (int, long) to String signature and the exact static types the decrypt
        // methods pass to invokeExact; any mismatch makes invokeExact throw
        // WrongMethodTypeException.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static MethodType bootstrapType() {
        // The three-argument bootstrap shape: a Lookup, the call name and the requested
        // MethodType.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static String decryptForWrite(int index, long key)  {
        // Links the write call site once into slot 2 and then invokes its target on each call.
        // Throwables from the target are rethrown unwrapped through pass.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            // invokeExact needs exactly these static types: int and long in, and a String cast
            // out.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw  CallSiteLinkage.pass(t);
        }
    }

    private static String decryptForRead(int index, long key)  {
        // Works like decryptForWrite but keeps its own call site in slot 0, so the read and write
        // paths link and fail independently.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw  CallSiteLinkage.pass(t);
        }
    }

}

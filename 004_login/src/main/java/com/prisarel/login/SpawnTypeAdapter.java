/*
 * Converts a SpawnType to and from a JSON object that holds the value under one key, where the key
 * is decrypted at run time instead of being written as a literal. The static initializer sizes two
 * string tables and fills the encrypted one before INSTANCE is built, so the tables exist before
 * any adapter call. serialize and deserialize get their key through decryptSerializeKey and
 * decryptDeserializeKey. Those lazily link a call site whose target is a(int, long), which
 * decrypts a table entry once and caches the plain text. Linking results and linking failures are
 * kept in the shared CallSiteLinkage cells, and the first stored entry is reused by every later
 * call.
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

public class SpawnTypeAdapter implements JsonAdapter<SpawnType> {

    private static int decryptedCacheSize;
    public static final SpawnTypeAdapter INSTANCE;

    private static int enumIndexMask;
    private static int enumIndex;

    private static long cipherKey;
    private static long enumSeed;
    private static long serializeSeed;
    private static int serializeMask;

    /**
     * Integer.reverse(0) is 0, so serialize always reads table slot 0.
     */
    private static int serializeIndex = Integer.reverse(0);

    private static int encryptedCacheSize;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    static {
        // Integer.reverse(-1) is still -1, so masking with it leaves the index unchanged.
        serializeMask = Integer.reverse(-1);
        serializeSeed = Long.reverse(7084842110408242095L);
        // The shifts count mod 32, so 170 acts as 10 and -170 as 22: 1024 >>> 10 is 1 and 1024 <<
        // 22 overflows to 0, which makes enumIndex 1, the slot deserialize reads.
        enumIndex = (1024 >>> 170 | 1024 << ~170 + 1) & ~0;
        // Rotating -1 keeps every bit set, so this mask, like serializeMask, passes the index
        // through.
        enumIndexMask = -1 >>> 148 | -1 << ~148 + 1;
        // Same expression as serializeSeed, so both keys are decrypted with the same seed and
        // differ only by index.
        enumSeed = Long.reverse(7084842110408242095L);
        // Integer.reverse(1 << 30) is 2, giving slots 0 and 1 for the two cached keys.
        decryptedCacheSize = Integer.reverse(1073741824);
        // 8192 >>> 12 is 2 and 8192 << 20 overflows to 0, giving 2 slots, one for each entry that
        // initEncryptedStrings writes.
        encryptedCacheSize = 8192 >>> 12 | 8192 << ~12 + 1;
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCacheSize];
        // Must run before INSTANCE exists and before any call to a, which reads encryptedStrings
        // by index.
        initEncryptedStrings();
        INSTANCE = new SpawnTypeAdapter();
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = -734868478165104095L;
            // Key bytes come from this value most significant byte first, in the same way that a
            // derives them from its seed.
            long key = cipherKey ^ 0x6ba82b53485a5214L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            // Each pass moves byte i to the top and then down to the bottom; for example, i = 1
            // keeps bits 48 to 55 of key.
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With count 1 the loop only runs index 0, so only case 0 executes, and it fills slots
            // 0 and 1.
            int count = 1;

            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] =
                                com.prisarel.login.StringDecoder7.F("", (byte) 15, 70);
                        encryptedStrings[1] =
                                com.prisarel.login.StringDecoder7.D("", (byte) 15, 68);
                        break;
                    case 1:
                        encryptedStrings[0] =
                                com.prisarel.login.StringDecoder7.D("", (byte) 15, 68);
                        encryptedStrings[1] =
                                StringDecoder7.F("", (byte) 15, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = com.prisarel.login.StringDecoder7.A("",
                                (byte) 15, 65);
                        break;
                    case 4:
                        encryptedStrings[0] =
                                com.prisarel.login.StringDecoder7.E("", (byte) 15, 69);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the static initializer through rethrow$ and so
            // surfaces as a class initialisation failure.
            throw rethrow$(thrown);
        }
    }

    // Bootstrap for the call sites that resolve encrypted strings through a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested type, so that site's type check and
            // the later invokeExact both see an exact match.
            return new MutableCallSite(lookup.findStatic(
                    SpawnTypeAdapter.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.D("", (byte) 28, 68),
                            SpawnTypeAdapter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // A lookup or descriptor failure is wrapped with the requested name and type in the
            // message.
            throw new RuntimeException(
                    StringDecoder7.D("", (byte) 28, 68) + name
                            + StringDecoder7.B("", (byte) 28, 66) + type.toString(), e);
        }
    }

    @Override
    public JSONObject serialize(@Nonnull SpawnType type) {
        JSONObject object = new JSONObject();
        // With index 0 and mask -1, this decrypts table slot 0.
        String key = decryptSerializeKey(serializeIndex & serializeMask, serializeSeed);
        object.put(key, type);
        return object;
    }

    /**
     * Throws the given Throwable unchecked; the RuntimeException return type only lets callers
     * write throw rethrow$(...), and the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decrypts the string at the given index once and caches it
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The two XORs turn the caller's seed into the 64-bit value whose bytes, high first, form
        // the DES key.
        long key = seed ^ 0x67L ^ 0x6ba82b53485a5214L;
        // The cipher is built only on the first request for an index; later calls return the
        // cached string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or the key factory is reported without its cause.
                throw new RuntimeException(StringDecoder7.F("", (byte) 40, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text, and its decoded bytes are decrypted and read as
            // UTF-8.
            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public Class<?> getType() {
        return SpawnType.class;
    }

    @Override
    public SpawnType deserialize(@Nonnull JSONObject object) {
        // enumIndex 1 and mask -1 select slot 1, and getEnum reads the value under that key as a
        // SpawnType.
        return object.getEnum(SpawnType.class,
                decryptDeserializeKey(enumIndex & enumIndexMask, enumSeed));
    }

    private static String decryptSerializeKey(final int index, final long seed) {
        // Cell 0 holds this method's linked call site, or the LinkageError raised while linking
        // it.
        CallSiteLinkage linked = CallSiteLinkage.callSites.get(0);
        if (linked == null) {
            try {
                // Runs the bootstrap handle with a lookup, a name and the (int, long) String type,
                // as the JVM would for an invokedynamic site.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError error) {
                // A linking failure is cached too, so every later call rethrows the same error
                // from get.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long) String signature; checked exceptions thrown
            // by a pass through unchecked via pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle, which both key methods share.
        CallSiteLinkage linked = CallSiteLinkage.callSites.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(SpawnTypeAdapter.class, "",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to a matching LinkageError, so the cell only
                // ever stores one error type.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's (Lookup, String, MethodType) Object signature.
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptStringType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Memo for one lazily produced value: either the value itself or the LinkageError raised while
     * producing it.
     */
    private static final class CallSiteLinkage {

        /**
         * Three cells: 0 for the serialize key site, 1 for the bootstrap handle, 2 for the
         * deserialize key site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> callSites =
                new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
            CallSiteLinkage linkage = new CallSiteLinkage(value, error);
            // compareAndSet lets only the first writer win; a thread that loses the race gets the
            // winner's entry back, so all callers share one result.
            callSites.compareAndSet(cell, null, linkage);
            return (CallSiteLinkage) callSites.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A stored error is thrown on every get, which makes a failed link permanent for
                // that cell.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors pass unchanged, while any other throwable becomes a BootstrapMethodError
                // that carries it.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2])
                            .invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError that is already the cause is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                // IncompatibleClassChangeError is the default; the three exception types checked
                // below are disjoint, so at most one of them replaces it.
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

                ((LinkageError) error)
                        .initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                // Before returning, the error's cause is set to the original cause when there is
                // one, or otherwise to the reflective exception itself.
                return (LinkageError) error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as rethrow$, used around the call-site invocations.
            throw (T) thrown;
        }
    }

    private static String decryptDeserializeKey(final int index, final long seed) {
        // Cell 2 mirrors cell 0 for the deserialize key and is linked and cached independently.
        CallSiteLinkage linked = CallSiteLinkage.callSites.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
}

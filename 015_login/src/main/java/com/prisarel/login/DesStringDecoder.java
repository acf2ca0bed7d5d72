/*
 * Decrypts and caches table strings, and links a string lookup through a call site. The static
 * initializer fills the StringTable fields from its integer table, sizes the decoded cache and the
 * encoded array, then loads the encoded entries. decryptString decrypts one encoded entry on first
 * request and caches the plain text. lookupString builds a call site through a bootstrap method on
 * StringTable and invokes it with an index and key, keeping each linked object, or its linking
 * error, in Linkage cells.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesStringDecoder {
    private static String[] encoded;
    private static long messageKey;
    private static long reversedKey;
    private static int rotatedFirst;
    private static long extraKey;
    private static int messageIndex;
    private static int rotatedSecond;
    private static int cacheSize;

    static {
        StringTable.loadInts();
        // each value is the table entry rotated right by the following entry
        StringTable.rotatedFirst = StringTable.ints[0]
                >>> StringTable.ints[1]
                | StringTable.ints[0]
                << -StringTable.ints[1];
        StringTable.rotatedSecond = StringTable.ints[2]
                >>> StringTable.ints[3]
                | StringTable.ints[2]
                << -StringTable.ints[3];
        // Both this and messageKey are the bit reversal of the same constant, so they hold equal
        // values.
        StringTable.reversedKey = Long.reverse(1963753206469424240L);
        StringTable.messageIndex = StringTable.ints[4]
                >>> StringTable.ints[5]
                | StringTable.ints[4]
                << -StringTable.ints[5];
        StringTable.messageKey = Long.reverse(1963753206469424240L);
        // The decoded cache length is the bit reversal of the table entry, not a rotation like its
        // neighbours.
        StringTable.cacheSize = Integer.reverse(StringTable.ints[6]);
        // The rotated entry is masked with ints[2] to give the length of the encoded array.
        StringTable.encodedCount = (StringTable.ints[7]
                >>> StringTable.ints[8]
                | StringTable.ints[7]
                << -StringTable.ints[8])
                & StringTable.ints[2];
        // Both arrays are allocated before loadEncoded is called, so they exist when the entries
        // are loaded.
        StringTable.decoded = new String[StringTable.cacheSize];
        StringTable.encoded = new String[StringTable.encodedCount];
        StringTable.loadEncoded();
    }

    // Decrypts the encoded entry at index once with a DES key derived from decryptKey and caches it
    private static String decryptString(int index, long decryptKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The two constants fold into one XOR mask: a decryptKey of 0 yields the long constant XOR
        // 0x72, and each key byte below is cut from this mask.
        long reverseMask = decryptKey ^ 0x72L ^ 0x9abf13b93e27d1cdL;
        // Decryption runs only while the slot is empty; later calls return the cached string
        // without touching the cipher.
        if (StringTable.decoded[index] == null) {
            Cipher em;
            SecretKeyFactory km;
            try {
                // A failure to obtain either the cipher or the key factory is rethrown unchecked,
                // with a message produced by the same call that names the key factory.
                em = Cipher.getInstance(StringDecoder7.A("",
                        (byte) 5, 65));
                km = SecretKeyFactory.getInstance(StringDecoder7.D("",
                        (byte) 5, 68));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 5, 68));
            }
            "".length();
            // When the two produced strings differ in length, the method returns null before any
            // decryption, and nothing is cached.
            if (StringDecoder7.F("", (byte) 5, 70).length()
                    != StringDecoder7.C("", (byte) 5, 67).length()) {
                return null;
            }
            // The key and the zero IV both take their length from ints[9]. The first key byte is
            // the mask shifted right by ints[10].
            byte[] key = new byte[StringTable.ints[9]];
            key[StringTable.ints[0]] = (byte) (int) (reverseMask
                    >>> StringTable.ints[10]);
            int i = StringTable.ints[7];
            // Byte i shifts the mask left by i times ints[9] before the same right shift, so each
            // byte takes a different slice of the mask.
            while (i < StringTable.ints[9]) {
                key[i] = (byte) (int) (reverseMask << i * StringTable.ints[9]
                        >>> StringTable.ints[10]);
                i++;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            // The cipher mode comes from ints[11], and the IV is all zero bytes.
            em.init(StringTable.ints[11],
                    km.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[StringTable.ints[9]]));
            // The entry is Base64-decoded, passed through doFinal and read as UTF-8. A padding or
            // block-size failure propagates as a checked exception and leaves the slot empty.
            StringTable.decoded[index] = new String(em.doFinal(Base64.getDecoder()
                    .decode(StringTable.encoded[index])), StandardCharsets.UTF_8);
        }
        return StringTable.decoded[index];
    }

    @Nullable
    public static String encodeBase64(byte[] bytes) {
        // A null array returns null without encoding. An exception from the encoder is logged with
        // a message resolved through lookupString, and null is returned.
        if (bytes != null) {
            try {
                return new String(Base64.getEncoder().encode(bytes));
            } catch (Exception e) {
                ErrorLogger.logException(lookupString(StringTable.messageIndex,
                        StringTable.messageKey), e);
                return null;
            }
        }
        return null;
    }

    @Nullable
    public static String decodeUtf8(String base64) {
        if (base64 != null) {
            byte[] decryptedbytes = StringTable.decrypt(base64.getBytes(StandardCharsets.UTF_8));
            if (decryptedbytes != null) {
                return new String(decryptedbytes, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    // Resolves a string through a call site bootstrapped by StringTable
    private static String lookupString(int index, long key) {
        // Cell 0 holds the linked call site. On first use it is built from the bootstrap handle, a
        // lookup, an empty name and the (int, long) to String type. A LinkageError is cached so
        // every later call rethrows it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's exact type, which site has already checked against
            // lookupType. Any throwable is rethrown unchecked through pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds a handle to the static method on StringTable with an empty name and the
        // bootstrap type. Reflective failures are turned into LinkageErrors by failure before they
        // are cached.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(StringTable.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType lookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Caches each linked handle or call site, or the error raised while linking it
    private static final class Linkage {
        /**
         * Index 0 holds the call site and index 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only the first entry for a cell. A thread that loses the race
            // reads back and returns the winner's entry, so every caller shares one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached linking error is thrown again on every access instead of being retried.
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
                // arguments[2] is the requested MethodType, and a call site whose target has any
                // other type is rejected.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is. Otherwise IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to their matching errors, and any
            // other exception becomes IncompatibleClassChangeError.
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
            // The new error's cause is the original's cause, or the original itself when it has
            // none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so checked throwables escape without a throws
            // clause. The return type lets callers write throw pass(...).
            throw (T) thrown;
        }
    }
}

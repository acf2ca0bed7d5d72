/*
 * Converts a Bukkit Location to a Base64 string and back, with one shared LocationSerializer doing
 * the binary work through DataOutputStream and DataInputStream. An IOException during either
 * conversion becomes a RuntimeException whose message comes from a two-entry encrypted string
 * table. The static initializer fills that table, and method a decrypts each entry on first use
 * and caches it. Method a is reached through a MutableCallSite that bootstrap creates;
 * decryptAtDecodeSite or decryptAtEncodeSite links it on first use and keeps the linked handles,
 * or any linkage error, in the Linkage cells for later calls.
 */
package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Location;

public class LocationCodec {
    /**
     * encode2 passes this table index and seed to decryptAtEncodeSite for its error message; index
     * 0 picks the first table entry.
     */
    private static int locationSiteIndex;
    private static long locationSiteSeed;
    private static int inputCloseIndex;
    private static int decodeSiteIndex;
    private static int dataInputCloseIndex;
    private static int decryptedCacheSize;
    private static int dataInputCloseIndex2;
    /**
     * Integer.reverse(0) is 0, so this index selects the only element of the singleton list used
     * in encode2.
     */
    private static int outputCloseIndex = Integer.reverse(0);
    /**
     * Holds Base64 ciphertexts filled by initStringTable; slot i is decrypted into
     * decryptedStrings[i].
     */
    private static String[] encryptedStrings;
    private static int encryptedStringsSize;
    private static int dataOutputCloseIndex;
    private static long keySeed;
    private static int outputStreamCloseIndex;
    private static int byteStreamCloseIndex = Integer.reverse(0);
    /**
     * Caches the plaintexts; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * The same instance serves both conversions; it is created after the string table, so if
     * initStringTable throws, class initialization fails before any serializer exists.
     */
    private static final LocationSerializer serializer;
    private static int inputStreamCloseIndex;
    /**
     * Paired with decodeSiteIndex 1, so decode errors use the second table entry.
     */
    private static long decodeSiteSeed;

    static {
        dataOutputCloseIndex = 0;
        outputStreamCloseIndex = 0;
        locationSiteIndex = 0;
        locationSiteSeed = Long.reverse(3247408425214398358L);
        dataInputCloseIndex = 0;
        inputStreamCloseIndex = 0;
        dataInputCloseIndex2 = 0;
        inputCloseIndex = 0;
        decodeSiteIndex = 1;
        decodeSiteSeed = Long.reverse(3247408425214398358L);
        // Both arrays must have the same length, since a(i, ...) reads encryptedStrings[i] and
        // writes decryptedStrings[i].
        decryptedCacheSize = 2;
        encryptedStringsSize = 2;
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringsSize];
        // Must run after the arrays are allocated, because it writes into encryptedStrings.
        initStringTable();
        serializer = new LocationSerializer();
    }

    // Decrypts and caches one entry of the string table; the bootstrap method resolves it by the name "a".
    private static String a(int encryptedIndex, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from the seed mixed with fixed constants, so a different seed gives a
        // different key; each index must stay paired with the seed the static fields hold for it.
        long keyBits = seed ^ 0x61L ^ 0xa6bb163b34f73ffeL;
        // Each slot is decrypted once and later calls return the cached text; two threads racing
        // on an empty slot may both decrypt it and store the same result.
        if (decryptedStrings[encryptedIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or the key factory is turned into an unchecked
                // exception here.
                throw new RuntimeException(StringDecoder7.D("", (byte) 37, 68));
            }

            // The eight key bytes are keyBits in big-endian order: for keyBits 0x0102030405060708,
            // shifting left by i*8 and then right by 56 leaves byte i, giving key
            // {1,2,3,4,5,6,7,8}.
            byte[] key = new byte[8];
            key[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (keyBits << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the key bytes go through DESKeySpec and the factory
            // before use.
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            byte[] encrypted = Base64.getDecoder().decode(encryptedStrings[encryptedIndex]);
            // Malformed Base64 here throws IllegalArgumentException, and cipher failures propagate
            // as the checked exceptions this method declares.
            decryptedStrings[encryptedIndex] = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        }

        return decryptedStrings[encryptedIndex];
    }

    public static Location decode2(String row) {
        try {
            // A null row yields a null Location rather than an exception.
            if (row == null) {
                return null;
            }

            // Invalid Base64 throws IllegalArgumentException, which escapes this method because
            // only IOException is caught below.
            byte[] decoded = Base64.getDecoder().decode(row.getBytes(StandardCharsets.UTF_8));
            ByteArrayInputStream bais = new ByteArrayInputStream(decoded);
            Location location;
            // Every close index is 0, so each of these checks closes its stream.
            try {
                DataInputStream input = new DataInputStream(bais);
                try {
                    // readLocation defines the byte layout, which must match what writeLocation
                    // wrote in encode2.
                    location = serializer.readLocation(input);
                } catch (Throwable e) {
                    if (Collections.singletonList(input).get(dataInputCloseIndex2) != null) {
                        input.close();
                    }
                    // Rethrown after the data stream is closed; the outer catch then closes the
                    // byte stream as well before the exception leaves.
                    throw e;
                }
                if (Collections.singletonList(input).get(dataInputCloseIndex) != null) {
                    input.close();
                }
            } catch (Throwable e) {
                if (Collections.singletonList(bais).get(inputCloseIndex) != null) {
                    bais.close();
                }
                throw e;
            }
            if (Collections.singletonList(bais).get(inputStreamCloseIndex) != null) {
                bais.close();
            }
            return location;
        } catch (IOException e) {
            // Builds the message from table entry 1 through the linked call site and keeps the
            // IOException as the cause.
            throw new RuntimeException(decryptAtDecodeSite(decodeSiteIndex, decodeSiteSeed), e);
        }
    }

    private static void initStringTable() {
        try {
            keySeed = 7634658666988734677L;
            long keyBits = keySeed ^ 0xa6bb163b34f73ffeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (keyBits << i * 8 >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // With count set to 1, the loop runs only type 0, which fills both table slots.
            int count = 1;
            for (int type = 0; type < count; type++) {
                switch (type) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 34, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 34, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 34, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 34, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 34, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 34, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // rethrow lets any Throwable, checked or not, leave unchanged, so a failure here
            // aborts static initialization of the class.
            throw rethrow(e);
        }
    }

    public static LocationSerializer getSerializer() {
        return serializer;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            // Looks up the static method named "a" with a descriptor taken from StringDecoder7, so
            // the handle points at the string decryptor.
            MethodHandle mh = lookup.findStatic(LocationCodec.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 0, 70), LocationCodec.class.getClassLoader()));
            // asType adapts the handle to the type the caller asked for; Linkage.site later checks
            // that this type matches exactly.
            return new MutableCallSite(mh.asType(methodType));
        } catch (Exception e) {
            // The wrapped message includes the requested name and type, and keeps the lookup
            // failure as its cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 0, 68) + methodName + StringDecoder7.C("", (byte) 0, 67) + methodType.toString(), e);
        }
    }

    public static String encode2(Location location) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            String encoded;
            // Every close index is 0, so each of these checks closes its stream.
            try {
                DataOutputStream output = new DataOutputStream(baos);
                try {
                    serializer.writeLocation(location, output);
                    // The bytes are taken from baos before any stream is closed; Base64 output is
                    // ASCII, so building the String as UTF-8 loses nothing.
                    encoded = new String(Base64.getEncoder().encode(baos.toByteArray()), StandardCharsets.UTF_8);
                } catch (Throwable e) {
                    if (Collections.singletonList(output).get(dataOutputCloseIndex) != null) {
                        output.close();
                    }
                    throw e;
                }
                if (Collections.singletonList(output).get(outputCloseIndex) != null) {
                    output.close();
                }
            } catch (Throwable e) {
                if (Collections.singletonList(baos).get(outputStreamCloseIndex) != null) {
                    baos.close();
                }
                throw e;
            }
            if (Collections.singletonList(baos).get(byteStreamCloseIndex) != null) {
                baos.close();
            }
            return encoded;
        } catch (IOException e) {
            // Uses table entry 0 for the error message and keeps the IOException as the cause.
            throw new RuntimeException(decryptAtEncodeSite(locationSiteIndex, locationSiteSeed), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptAtDecodeSite(int encryptedIndex, long seed) {
        // Cell 0 caches the decode-site CallSite: the first caller links it and later callers read
        // it.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // The site is built by the bootstrap handle from cell 1, with this class's lookup,
                // an empty name and the (int, long) String type.
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // instead of retrying.
                linkage = Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact requires the call to match (int, long) String exactly, which the int and
            // long arguments and the String cast provide.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(encryptedIndex, seed);
        } catch (Throwable thrown) {
            // Any exception from decryption, including the checked cipher exceptions, passes
            // through unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle that both call sites share, so it is looked up only
        // once.
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(LocationCodec.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is converted to the matching LinkageError before it
                // is cached.
                linkage = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linkage.get();
    }

    /**
     * Matches the signature of bootstrap: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptStringType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptAtEncodeSite(int encryptedIndex, long seed) {
        // Cell 2 caches the encode-site CallSite, just as cell 0 serves decryptAtDecodeSite.
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(encryptedIndex, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, stored in one of
     * three shared atomic cells.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first Linkage stored; a racing thread's result is
            // dropped, and every caller returns the winner read back from the cell.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // A stored failure is rethrown on every access.
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * args are the lookup, the name and the type in that order, so args[2] is the MethodType
         * the site must have.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (made instanceof CallSite) {
                    CallSite callSite = (CallSite) made;
                    if (callSite.getTarget().type().equals(args[2])) {
                        return callSite;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error error) {
                // Errors pass through unchanged; any other throwable is wrapped in a
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                Object result = bootstrap.invokeWithArguments(args);
                Class<?> valueType = (Class<?>) args[2];
                MethodHandle identity = MethodHandles.identity(valueType);
                return identity.invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned directly; otherwise the exception
         * type picks the error, falling back to IncompatibleClassChangeError, so for example
         * NoSuchMethodException becomes NoSuchMethodError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            } else {
                LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(error.getMessage());
                }

                // The cause is set to the original exception's cause when it has one, and
                // otherwise to the exception itself.
                linkageError.initCause(error.getCause() == null ? error : error.getCause());
                return linkageError;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}

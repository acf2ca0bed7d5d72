/*
 * Creates a data file in the active provider's data folder the first time it is missing, logging a
 * message and running the provider's setup before creating it. The file name and the four message
 * fragments are held as Base64 DES ciphertext in a static table and decrypted on first use, then
 * cached per index. Each fragment is fetched through a MutableCallSite that is linked lazily and
 * stored, together with any LinkageError, in a slot of an atomic array, so linking is tried once
 * per slot. The static initializer must fill the table before any lookup runs.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringTable {

    /**
     * Never assigned, so it stays 0 and selects table index 0 for the file name.
     */
    private static int keyOffset;
    /**
     * keyF and keyL repeat this value, and keyG and keyM repeat keyD, so indexes 0, 1 and 3 are
     * decrypted with the same key.
     */
    private static long keyB = Long.reverse(7186892156372221833L);
    private static long keyC;
    private static long keyD = Long.reverse(432345564227567616L);
    private static int offsetE = 1;
    private static long keyF = Long.reverse(7186892156372221833L);
    private static long keyG = Long.reverse(432345564227567616L);
    private static int offsetH = 2;
    /**
     * 2 & -1 leaves 2, so the masks do not change the index they are combined with.
     */
    private static int maskI = -1;
    /**
     * keyP holds the same value, so indexes 2 and 4 share a key.
     */
    private static long keyJ = Long.reverse(7331007344448077705L);
    private static int flagK = 3;
    private static long keyL = Long.reverse(7186892156372221833L);
    private static long keyM = Long.reverse(432345564227567616L);
    private static int maskN = 4;
    private static int maskO = -1;
    private static long keyP = Long.reverse(7331007344448077705L);
    /**
     * Nonzero, so setup receives true.
     */
    private static int flagQ = 1;
    /**
     * Both capacities must cover the largest index passed to a(), here 4.
     */
    private static int decodedCapacity = 5;
    private static int encodedCapacity = 5;
    /**
     * Per-index cache of plaintexts; a null slot means the index has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    static {
        // The arrays are created before initEncodedStrings writes into them.
        decodedStrings = new String[decodedCapacity];
        encodedStrings = new String[encodedCapacity];
        initEncodedStrings();
    }

    /**
     * Returns at once when the provider is null or unavailable, or when the data file already
     * exists. Creating the file last makes it the marker for finished setup: if setup throws, no
     * file is written and the next call tries again.
     */
    public static void ensureDataFile(final nLoginBukkit bukkit) {
        final ConfigKeys2 config = ConfigKeys2.instance;
        DataProvider provider;
        if ((provider = config.getProvider()) != null && provider.isAvailable()) {
            final File dataFile;
            // The provider is cast to DatabaseSettings here, so a provider of any other type fails
            // with ClassCastException.
            if ((dataFile = new File(((DatabaseSettings) provider).getDataFolder(), linkString0(keyOffset, keyB ^ keyD))).exists()) {
                return;
            }

            // Picks fragments 1 and 2 or fragments 3 and 4 around the config name, depending on
            // LoginMessages.isReady().
            PluginLogger.log(LoginMessages.isReady() ? linkString1(offsetE, keyF ^ keyG) + config.getName() + linkString2(offsetH & maskI, keyJ) : linkString3(flagK, keyL ^ keyM) + config.getName() + linkString4(maskN & maskO, keyP));
            provider.setup(
                    null,
                    flagQ != 0
            );

            // The checked IOException is wrapped so callers need not declare it.
            try {
                FileIo.ensureFileExists(dataFile);
            } catch (final IOException e) {
                throw new RuntimeException(e);
            }
        }

    }

    // Resolved by name ("a") from the bootstrap method, so the name must not change.
    private static String a(final int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is unmasked with two fixed XORs before use, so the same value must be
        // passed at every call site for a given index.
        key ^= 96L;
        key ^= 0x95dab19a5e087156L;
        // Each index is decrypted at most once while its slot stays filled; an index outside 0–4
        // throws ArrayIndexOutOfBoundsException.
        if (decodedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 62, 70));
            }

            // The 64-bit key is split big-endian: byte i is bits 63-8i down to 56-8i, so
            // 0x0102030405060708 gives bytes 01 through 08.
            final byte[] keyBytes;
            (keyBytes = new byte[8])[0] = (byte) (key >>> 56);

            int i;
            for (i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, and read as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    /**
     * Links any call site to the static decryptor, adapting its handle with asType to the
     * requested type. A lookup failure is rethrown as RuntimeException with the site name and type
     * in its message.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStringTable.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 11, 65), EncryptedStringTable.class.getClassLoader())).asType(type));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 11, 65) + name + StringDecoder7.D("", (byte) 11, 68) + type.toString(), e);
        }
    }

    private static void initEncodedStrings() {
        try {
            // Sets keyC and derives a DES key from it; the table strings themselves are assigned
            // below.
            keyC = -7926658852213277242L;
            long key = keyC ^ 0x95dab19a5e087156L;

            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes;
            (keyBytes = new byte[8])[0] = (byte) (key >>> 56);

            int i;
            for (i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With blockCount 1 the loop runs only block 0, and that case fills indexes 0 through
            // 4.
            int blockCount = 1;
            for (int block = 0; block < blockCount; ++block) {
                switch (block) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 55, 68);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 55, 70);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 55, 65);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 55, 70);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 55, 66);
                        break;

                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 55, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 55, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 55, 67);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 55, 67);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 55, 68);
                        break;

                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 55, 68);
                        break;

                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 55, 65);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the initializer unchanged, so class loading
            // fails with it.
            throw rethrow(thrown);
        }
    }

    /**
     * Rethrows any Throwable without declaring it: the cast to T is unchecked, so the original
     * object propagates. The RuntimeException return type lets callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 of CallSiteCache; once linked, every call reuses the same call site. A LinkageError
     * from linking is cached and rethrown by getIfConstant on every later call.
     */
    private static String linkString0(int index, long key) {
        CallSiteCache linked = CallSiteCache.slots.get(0);
        if (linked == null) {
            try {
                // Passes the lookup, an empty name and the (int, long) String type as bootstrap
                // arguments; site() checks the result against that type.
                linked = CallSiteCache.get(0, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.get(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String signature, which the type check in
            // site() guarantees.
            return (String) ((CallSite) linked.getIfConstant()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the handle used as bootstrap by all five string sites, so it is looked up at
     * most once.
     */
    private static MethodHandle linkHandle() {
        CallSiteCache linked = CallSiteCache.slots.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.get(1, MethodHandles.lookup().findStatic(EncryptedStringTable.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into the matching LinkageError so they are
                // cached like other linkage failures.
                linked = CallSiteCache.get(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.get(1, null, error);
            }
        }
        return (MethodHandle) linked.getIfConstant();
    }

    /**
     * Type (Lookup, String, MethodType) returning Object, the shape of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of every string site: an index and a key, returning the plaintext.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as linkString0, using slot 2; slots 3, 4 and 5 serve linkString2, 3 and 4.
     */
    private static String linkString1(int index, long key) {
        CallSiteCache linked = CallSiteCache.slots.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.get(2, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.get(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getIfConstant()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkString2(int index, long key) {
        CallSiteCache linked = CallSiteCache.slots.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.get(3, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.get(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getIfConstant()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkString3(int index, long key) {
        CallSiteCache linked = CallSiteCache.slots.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.get(4, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.get(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getIfConstant()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkString4(int index, long key) {
        CallSiteCache linked = CallSiteCache.slots.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.get(5, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.get(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getIfConstant()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Holds each lazily linked call site (or the linkage error) once per slot.
    @SuppressWarnings("unchecked")
    private static final class CallSiteCache {
        /**
         * Six slots: 0 and 2–5 for the string sites, 1 for the bootstrap handle.
         */
        private static final AtomicReferenceArray<CallSiteCache> slots = new AtomicReferenceArray<>(6);
        private final Object value;
        private final LinkageError error;

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache get(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry; a thread that loses the race drops its
            // own and returns the winner's, so all callers see one result per slot.
            slots.compareAndSet(index, null, new CallSiteCache(value, error));
            return slots.get(index);
        }

        /**
         * Returns the linked value, or throws the cached LinkageError.
         */
        Object getIfConstant() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with args, where args[2] must be the expected MethodType. Errors
         * pass through; any other throwable becomes BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made;
                if (!((made = bootstrap.invokeWithArguments(args)) instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(args[2])) {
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

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup, and casts its
         * result to the class in args[2] through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise later checks override earlier ones,
         * with IncompatibleClassChangeError as the default.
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
            // The cause is the original cause when there is one, otherwise the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used for failures raised when a call site
         * is invoked.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

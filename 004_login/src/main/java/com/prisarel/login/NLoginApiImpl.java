/*
 * Implements the login plugin's public API: requestLogin checks its arguments, looks the player up
 * in the host's player cache and hands the player and its session to the platform's login handler,
 * while internal() returns a fixed helper and getSpawnLocation always throws. The exception
 * messages are not stored as plain text. The static initializer fills a table of Base64
 * ciphertexts, and each decodeSiteN method lazily links a call site through bootstrap to the
 * decrypting method a, which caches each plaintext by index. Linkage keeps every linked site, or
 * the error from linking it, in an atomic cell: cells 0 and 2–5 hold the message sites and cell 1
 * holds the bootstrap handle.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;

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
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The internal implementation of the API interface.
 */
public class NLoginApiImpl extends AbstractNLoginApi {

    /**
     * Created once per API object, so internal() returns the same instance on every call.
     */
    private final InternalApi internalApi = new InternalApi(this);
    private static long keyMaster;
    /**
     * The pattern x >>> n | x << -n rotates x right by n bits, so rotating 0 gives index 0, the
     * message slot used by getSpawnLocation.
     */
    private static int spawnSiteIndex = 0 >>> 5 | 0 << -5;
    /**
     * Each high/low pair of reversed longs is XORed at a call site to form the key argument passed
     * to a decode method alongside a table index.
     */
    private static long keyHighF = Long.reverse(1344093154808645079L);
    private static long keyLowF = Long.reverse(-3314649325744685056L);
    /**
     * Reversing the bits of Integer.MIN_VALUE moves its only set bit to bit 0, giving index 1.
     */
    private static int keyLowC = Integer.reverse(Integer.MIN_VALUE);
    private static long keyHighA = Long.reverse(1344093154808645079L);
    private static long keyHighC = Long.reverse(-3314649325744685056L);
    /**
     * Shift distances on int use only the low five bits, so this rotates 1 right by 31, which is a
     * left rotation by 1 and gives index 2.
     */
    private static int keyLowB = 1 >>> 95 | 1 << -95;
    private static long keyLowE = Long.reverse(1344093154808645079L);
    private static long keyHighB = Long.reverse(-3314649325744685056L);
    /**
     * Reversing 0xC0000000 moves its two top bits to bits 0 and 1, giving index 3.
     */
    private static int keyIntD = Integer.reverse(-1073741824);
    private static long keyLowA = Long.reverse(1344093154808645079L);
    private static long keyHighD = Long.reverse(-3314649325744685056L);
    /**
     * Reversing 0x20000000 moves bit 29 to bit 2, giving index 4.
     */
    private static int keyIntE = Integer.reverse(536870912);
    private static long keyLowD = Long.reverse(1344093154808645079L);
    private static long keyHighE = Long.reverse(-3314649325744685056L);
    /**
     * 116 & 31 is 20 and 5242880 is 5 << 20, so rotating right by 20 gives a capacity of 5,
     * covering indices 0 to 4.
     */
    private static int decryptedCapacity = 5242880 >>> 116 | 5242880 << ~116 + 1;
    /**
     * Rotating 1280 (5 << 8) right by 8 also gives 5, so both tables have the same length and
     * share indices.
     */
    private static int encryptedCapacity = 1280 >>> 8 | 1280 << -8;
    /**
     * Slots stay null until a() decrypts that index, and afterwards they hold the cached
     * plaintext.
     */
    private static String[] decryptedStrings = new String[decryptedCapacity];
    private static String[] encryptedStrings = new String[encryptedCapacity];

    // Derives the DES key and fills the encrypted string table.
    static {
        try {
            keyMaster = -1467356840526027448L;
            // Derives a DES key by XOR, using the same constant that a() also mixes into its key.
            long key = keyMaster ^ 0xfe9239e572fa3d6fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Splits the long into eight big-endian bytes; for key 0x0102030405060708, step d
            // shifts byte d to the top and takes it, giving {1,2,3,4,5,6,7,8}.
            byte[] importeddes = new byte[8];
            importeddes[0] = (byte) (key >>> 56);
            int d = 1;
            while (d < 8) {
                importeddes[d] = (byte) (key << d * 8 >>> 56);
                ++d;
            }
            // Uses an eight-byte IV, the block size that DES expects.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(importeddes)), new IvParameterSpec(new byte[8]));
            // With chunkCount at 1, the loop fills table entries 0 to 4, and a() later decrypts
            // these by index.
            int chunkCount = 1;
            for (int chunk = 0; chunk < chunkCount; ++chunk) {
                switch (chunk) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 111, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 111, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 111, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 111, 67);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            // Lets any failure, checked or not, escape the initializer unchanged, which leaves the
            // class unusable.
            throw rethrow(thrown);
        }
    }

    /**
     * Passes the host to the base class, which keeps it as driver for requestLogin.
     */
    public NLoginApiImpl(PluginHost driver) {
        super(driver);
    }

    /**
     * Invoked through bootstrapHandle with the lookup, name and type of each decode site, and
     * returns a mutable call site whose target is a static method of this class adapted to that
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType callsite) {
        try {
            MethodHandle mh = caller.findStatic(NLoginApiImpl.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 22, 66), NLoginApiImpl.class.getClassLoader()));
            return new MutableCallSite(mh.asType(callsite));
        }
        catch (Exception e) {
            // Wraps the failure with the requested name and type, and Linkage.site then turns the
            // RuntimeException into a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("", (byte) 22, 66) + name + StringDecoder7.B("", (byte) 22, 66) + callsite.toString(), e);
        }
    }

    /**
     * Always throws, whatever spawn type is passed, with the message decrypted from index 0.
     */
    @Override
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType spawnType) {
        throw new UnsupportedOperationException(decodeSite0(spawnSiteIndex, keyHighF ^ keyLowF));
    }

    @Nonnull
    @Override
    public nLoginAPI.nLoginInternal internal() {
        return internalApi;
    }

    /**
     * Checks location before identity, so a call with both null reports the location message.
     */
    @Override
    public void requestLogin(@Nonnull Identity identity, @Nonnull Object location) {
        if (location == null) {
            throw new IllegalArgumentException(decodeSite1(keyLowC, keyHighA ^ keyHighC));
        }

        if (identity == null) {
            throw new IllegalArgumentException(decodeSite2(keyLowB, keyLowE ^ keyHighB));
        } else if (!(identity instanceof IdentityType)) {
            // Builds a message from two decrypted pieces joined with the expected class name and
            // the actual class name.
            throw new IllegalArgumentException(decodeSite3(keyIntD, keyLowA ^ keyHighD)
                    + IdentityType.class.getCanonicalName()
                    + decodeSite4(keyIntE, keyLowD ^ keyHighE) + identity.getClass().getCanonicalName());
        }

        // If no cached player matches the key, the method returns without any error or login
        // request.
        String key = getIdentityKey(identity);
        AuthPlayer authPlayer = driver.getPlayerCache().getPlayer(key);
        if (authPlayer != null) {
            driver.getPlatform().getLoginHandler().requestLogin(authPlayer, driver.getSessionManager().getSession(authPlayer));
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes in a fixed constant and 0x4b, so the caller's key is never used as the DES key
        // directly.
        long derived = key ^ 0x4bL ^ 0xfe9239e572fa3d6fL;
        // Decrypts each index once; later calls return the cached string without building a
        // cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 86, 68));
            }
            // Splits the derived key into eight bytes in the same big-endian order the static
            // initializer uses.
            byte[] importeddes = new byte[8];
            importeddes[0] = (byte) (derived >>> 56);
            for (int d = 1; d < 8; d++) {
                importeddes[d] = (byte) (derived << d * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(importeddes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it, and reads the plaintext as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The unchecked cast to T lets a checked throwable escape without a throws clause, and the
     * RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links call-site cell 0 on first use; if linking failed, the cached LinkageError is thrown
     * again on every later call.
     */
    private static String decodeSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Asks for a call site typed (int, long) -> String, which matches the exact types
                // that invokeExact uses below.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match the target type exactly, which is why the
            // arguments are an int and a long and the result is cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever a() throws, including its checked crypto exceptions, without
            // wrapping them.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches the handle to bootstrap in cell 1, shared by all five decode sites.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(NLoginApiImpl.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Converts a reflective lookup failure into the matching LinkageError so it can be
                // cached and rethrown like any other linkage failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's signature: a Lookup, a String and a MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like decodeSite0 but uses cell 2; requestLogin calls it with index 1 for the
     * null-location message.
     */
    private static String decodeSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Works like decodeSite0 but uses cell 3, giving the null-identity message at index 2.
     */
    private static String decodeSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Works like decodeSite0 but uses cell 4, giving the first part of the wrong-type message at
     * index 3.
     */
    private static String decodeSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Works like decodeSite0 but uses cell 5, giving the second part of the wrong-type message at
     * index 4.
     */
    private static String decodeSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Lazily linked call sites and handles, each cached with the error from linking it, if any.
     */
    private static final class Linkage {
        /**
         * There are six cells: 0 and 2–5 for call sites and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only the first result, so threads racing to link a cell all get
         * back the same stored Linkage.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the cached error instead of returning a value when linking failed.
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
                // arguments[2] is the requested MethodType, so a site whose target has any other
                // type is rejected.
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
                // The bootstrap result is passed through an identity handle of the requested
                // class, which casts it to that class.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is; otherwise the exception type picks the error,
         * and because the checks run in sequence a later match replaces an earlier one.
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
            // Records the original cause, or the exception itself when it has none, so the error
            // keeps its source.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same unchecked-cast rethrow as the outer rethrow, so the decode sites can pass
         * on anything the target throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}

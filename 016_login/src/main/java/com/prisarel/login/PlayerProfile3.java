/*
 * Holds a player's UUID, name and array of StringPair groups, and builds its toString text from
 * four string fragments that are decrypted on demand. The static initializer sizes two four-slot
 * arrays and fills encryptedStrings with Base64 text. a(index, seed) derives a DES key from the
 * seed, decrypts slot index and keeps the result in stringCache. toString reaches a through
 * linkSite0 to linkSite3, each of which lazily builds a call site with bootstrap and caches it in
 * CallSiteLinkage.cells. Both caches are static and shared by all instances, and class
 * initialization fills encryptedStrings before any fragment is decrypted.
 */
package com.prisarel.login;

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
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PlayerProfile3 {

    private final UUID uuid;
    private final String name;
    /**
     * Passed to Arrays.deepToString in toString; the two-argument constructor fills it with
     * StringPair.pairs.
     */
    private final StringPair[] groups;
    private static int encryptedCount;
    private static int stringCount;
    /**
     * Base64 ciphertext per slot, written by initEncryptedStrings before any call to a.
     */
    private static String[] encryptedStrings;
    /**
     * Decrypted text per slot; a null entry means that slot has not been decrypted yet.
     */
    private static String[] stringCache;
    /**
     * Slot index for the first toString fragment: both shifts of 0 give 0. Integer.reverse moves
     * the top bits of the later seeds' constants to the bottom, giving 1, 2 and 3.
     */
    private static int part0Seed = 0 >>> 186 | 0 << -186;
    private static long part0Key = Long.reverse(-2074332433895647981L);
    private static int part1Seed = Integer.reverse(-2147483648);
    private static long part1Key = Long.reverse(-2074332433895647981L);
    private static int part2Seed = Integer.reverse(1073741824);
    /**
     * Slots 2 and 3 pass KeyA ^ KeyB as their seed, so both halves must change together.
     */
    private static long part2KeyA = Long.reverse(-6397788076171324141L);
    private static long part2KeyB = Long.reverse(4899916394579099648L);
    private static int part3Seed = Integer.reverse(-1073741824);
    private static long part3KeyA = Long.reverse(-6397788076171324141L);
    private static long part3KeyB = Long.reverse(4899916394579099648L);
    private static long cipherKey;

    static {
        // Shift counts are taken mod 32, so >>> 104 is >>> 8, turning 1024 into 4. << -104 is <<
        // 24, which pushes the only set bit out to give 0, so the result is 4.
        stringCount = 1024 >>> 104 | 1024 << -104;
        // 2^28 >>> 26 is 4, and << -58 (a shift of 6) overflows to 0; & ~0 keeps every bit. Both
        // arrays therefore get four slots, matching seeds 0 to 3.
        encryptedCount = (268435456 >>> 58 | 268435456 << ~58 + 1) & ~0;
        stringCache = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays exist, since it writes into encryptedStrings.
        initEncryptedStrings();
    }

    public UUID getUuid() {
        return uuid;
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = -3987891556202943259L;
            long keyValue = cipherKey ^ 0x75e4cfe3cd7325b9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {},
                    StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(
                    new byte[] {},
                    StandardCharsets.UTF_8));
            // Splits keyValue into eight bytes, most significant first: shifting left by 8*index
            // and then right by 56 isolates byte index, so index 1 takes bits 55 to 48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyValue >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (keyValue << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, one DES block.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count 1, only step 0 runs, so the case 0 values are the ones stored in the four
            // slots.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 43, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 43, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 43, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 43, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 43, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 43, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 43, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 43, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 43, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 43, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Lets a checked exception from the cipher setup leave the initializer without being
            // declared; rethrow never returns, so the throw keyword only satisfies flow analysis.
            throw rethrow(undeclared);
        }
    }

    // Resolved by its name "a" from the bootstrap method; decrypts and caches a string constant.
    private static String a(int index, long seed) throws InvalidKeyException, InvalidAlgorithmParameterException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Key material depends only on the seed, so a given seed always yields the same key; the
        // byte split below matches initEncryptedStrings.
        long key = seed ^ 0x22L ^ 0x75e4cfe3cd7325b9L;
        // Once a slot is filled, later calls skip the cipher work and return the cached text.
        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(
                        new byte[] {},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failed lookup of the cipher or key factory becomes an unchecked exception with
                // a decoded message.
                throw new RuntimeException(StringDecoder7.F("", (byte) 117, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (int) (key << pos * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it and reads the plaintext as UTF-8; a key or
            // padding mismatch surfaces as the declared checked exceptions.
            stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return stringCache[index];
    }

    public PlayerProfile3(UUID uuid, String name, StringPair[] groups) {
        this.uuid = uuid;
        this.name = name;
        this.groups = groups;
    }

    public String getName() {
        return name;
    }

    public PlayerProfile3(UUID uuid, String name) {
        // Stores the StringPair.pairs reference itself as the groups array.
        this(uuid, name, StringPair.pairs);
    }

    /**
     * Returns the stored array itself, so changing its elements changes this profile.
     */
    public StringPair[] getGroups() {
        return groups;
    }

    /**
     * Finds static a by name and by a decoded descriptor, then adapts it with asType to the
     * requested type. For the linkSite methods, linkType1 makes that type (int, long) to String.
     * The result is wrapped in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup
                    .findStatic(PlayerProfile3.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.F("", (byte) 93, 70),
                                    PlayerProfile3.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            // The message carries the requested name and type; the original exception is kept as
            // the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 93, 66) + name
                    + StringDecoder7.A("", (byte) 93, 65) + type.toString(), ex);
        }
    }

    @Override
    public String toString() {
        // Seeds 0 to 3 pick the slots in order, so the text is fragment 0, UUID, fragment 1, name,
        // fragment 2, groups, fragment 3; deepToString also expands nested arrays.
        return linkSite0(part0Seed, part0Key) + getUuid() + linkSite1(part1Seed, part1Key) + getName()
                + linkSite2(part2Seed, part2KeyA ^ part2KeyB) + Arrays.deepToString(getGroups())
                + linkSite3(part3Seed, part3KeyA ^ part3KeyB);
    }

    /**
     * T is inferred as RuntimeException at the call, so a checked Throwable is rethrown as is,
     * without wrapping.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 caches this fragment's call site. On first use, the bootstrap handle is invoked with
     * this class's lookup, an empty name and the (int, long) to String type. A LinkageError is
     * cached too, so later calls fail the same way.
     */
    private static String linkSite0(int intArg, long longArg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle0(), MethodHandles.lookup(),
                        "", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String signature, which site has already
            // checked against the target's type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle that all four linkSite methods share. It is looked up with
     * bootstrap's (Lookup, String, MethodType) to Object signature, and reflective failures are
     * turned into LinkageErrors before caching.
     */
    private static MethodHandle linkHandle0() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(PlayerProfile3.class, "", linkType0()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType linkType0() {
        Class<?>[] parameters = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType linkType1() {
        Class<?>[] parameters = new Class[] { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as linkSite0, but cached in cell 2 and serving the second fragment.
     */
    private static String linkSite1(int intArg, long longArg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle0(), MethodHandles.lookup(),
                        "", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in cell 3, for the third fragment.
     */
    private static String linkSite2(int intArg, long longArg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle0(), MethodHandles.lookup(),
                        "", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in cell 4, for the last fragment.
     */
    private static String linkSite3(int intArg, long longArg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkHandle0(), MethodHandles.lookup(),
                        "", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, one entry per cell.
     */
    private static final class CallSiteLinkage {

        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first entry stored in a cell stick. A thread that loses
            // the race gets the winner's entry back, so every caller sees one outcome.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is thrown again on each use instead of retrying the link.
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
                // arguments[2] is the requested MethodType, and a site whose target type differs
                // is rejected; this is what lets the linkSite methods use invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged, while any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
            // A LinkageError cause is returned directly. Otherwise an access failure maps to
            // IllegalAccessError, a missing method or field to NoSuchMethodError or
            // NoSuchFieldError, and anything else to IncompatibleClassChangeError.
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
            // Uses the original cause when one exists; otherwise the exception itself becomes the
            // cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows like rethrow, so a failure inside invokeExact leaves the linkSite methods as
         * is, without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

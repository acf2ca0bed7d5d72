/*
 * Validates and routes login packets through a wrapper, and produces its argument-error messages
 * at run time from an encrypted string table. sendPacket checks its arguments, then hands the
 * packet either to the given sender or to the first registered player in the wrapper's server
 * data. Each argument error gets its message from a call site that is linked once per message; the
 * call site's target decrypts a table entry with DES and caches the plain text. The static
 * initializer must size both string arrays before loadStrings fills the encrypted one, and
 * decryption reads those arrays as shared static state.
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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor that takes only wrapper, the sole non-static final field, so
 * subclasses must pass it through.
 */
@RequiredArgsConstructor
public abstract class AbstractPacketHandler<V extends PluginWrapper<?>> implements PacketCodec {
    private static long secondKeyMask;
    private static int thirdIndex;
    private static long thirdKey;
    private static int forwardedFlag;
    /**
     * Holds decrypted text, filled lazily by a and sized by cacheSize; a null slot means that
     * index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Holds Base64 cipher text written by loadStrings; its length is encryptedCount, so the slots
     * 0 to 2 written there must fit.
     */
    private static String[] encryptedStrings;
    private static int notSentFlag;
    private static long secondKeyPart;
    private static int secondIndex;
    private static int encryptedCount;
    private static long firstKey;
    private static int cacheSize;
    private static int sentFlag;
    private static int indexMask;
    /**
     * This is set before the static block runs, because field initializers and static blocks
     * execute in textual order.
     */
    private static int firstIndex = Integer.reverse(0);
    /**
     * Packets are handled against this wrapper; its server data supplies the player list used when
     * no sender is given.
     */
    protected final V wrapper;
    private static long seed;

    static {
        // Every index, key and flag is set before the arrays are allocated, because the array
        // sizes and later lookups read them.
        indexMask = (-1 >>> 251 | -1 << ~251 + 1) & ~0;
        firstKey = Long.reverse(5549758448870337752L);
        secondIndex = (1048576 >>> 52 | 1048576 << -52) & ~0;
        secondKeyPart = Long.reverse(-1656000954922455848L);
        secondKeyMask = Long.reverse(-6629298651489370112L);
        thirdIndex = Integer.reverse(1073741824);
        thirdKey = Long.reverse(5549758448870337752L);
        sentFlag = 2097152 >>> 213 | 2097152 << -213;
        forwardedFlag = Integer.reverse(Integer.MIN_VALUE);
        notSentFlag = Integer.reverse(0);
        cacheSize = (49152 >>> 206 | 49152 << -206) & ~0;
        encryptedCount = (3 >>> 32 | 3 << ~32 + 1) & ~0;
        // Both arrays must exist before loadStrings runs, since it writes into encryptedStrings.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        loadStrings();
    }

    @Override
    public boolean sendPacket(LoginPlayer sender, PacketType2 packetType, Object destination, byte[] result) {
        if (destination == null) {
            throw new IllegalArgumentException(nullDestinationMessage(firstIndex & indexMask, firstKey));
        }
        if (destination instanceof String && ((String) destination).isEmpty()) {
            // The key argument is built at call time by XORing two stored parts, so neither part
            // alone is the key.
            throw new IllegalArgumentException(emptyDestinationMessage(secondIndex, secondKeyPart ^ secondKeyMask));
        }
        if (result == null) {
            throw new IllegalArgumentException(nullResultMessage(thirdIndex, thirdKey));
        }
        if (sender != null) {
            sender.handle(wrapper, packetType, destination, result);
            return sentFlag != 0;
        }
        // Without a sender, the first registered player handles the packet
        for (LoginPlayer player : wrapper.getServerData().getPlayers()) {
            if (player.isRegistered()) {
                player.handle(wrapper, packetType, destination, result);
                return forwardedFlag != 0;
            }
        }
        // This is reached when the player list is empty or holds no registered player.
        return notSentFlag != 0;
    }

    // Decrypts the encrypted string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants to give the 64-bit DES key material, so the
        // same index with a different key gives different key bytes.
        long derivedKey = key ^ 0x25L ^ 0x13dc1719b824df65L;
        // Only the first call for an index decrypts; later calls return the cached String.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 62, 70));
            }
            // The long is packed big-endian into eight bytes. For derivedKey 0x0102030405060708,
            // position 3 shifts left 24 bits and then right 56, giving 0x04, so keyBytes becomes
            // 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, matching the DES
            // block size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded before decryption, and the plain bytes are read as
            // UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Serves as the bootstrap that links each message call site. It looks up a static method of
     * this class whose type is parsed from a descriptor, adapts it with asType to the caller's
     * requested type and wraps it in a MutableCallSite. Any lookup or parse failure becomes a
     * RuntimeException whose message carries the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractPacketHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 123, 65), AbstractPacketHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 123, 66) + name + StringDecoder7.F("", (byte) 123, 70)
                    + type.toString(), e);
        }
    }

    private static void loadStrings() {
        try {
            seed = 1960689146159505559L;
            // The seed is XORed with the same constant that a uses, and the result is split into
            // key bytes in the same big-endian way.
            long key = seed ^ 0x13dc1719b824df65L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count set to 1 the loop runs only slot 0, so only the case 0 assignments take
            // effect.
            int count = 1;
            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 123, 65);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 123, 68);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 123, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 123, 66);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 123, 66);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 123, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 123, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 123, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any failure, checked or not, is rethrown unchanged, so the static initializer fails
            // with the original cause.
            throw sneakyThrow(undeclared);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gets the null-destination message by linking cell 0 once and invoking its target with
     * exactly (int, long). A link failure is stored and thrown again on every later call.
     */
    private static String nullDestinationMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call site's type to be (int, long) returning String, and
            // Linkage.site checks this against decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 a handle to a static method of this class with the bootstrap signature.
     * Reflective failures are turned into the matching LinkageError and stored, so later calls
     * rethrow it instead of retrying.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AbstractPacketHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds the type (Lookup, String, MethodType) returning Object, which is the shape bootstrap
     * has.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Builds the type (int, long) returning String, matching a and the arguments of the message
     * helpers.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Follows the same linking steps as nullDestinationMessage, using cell 2.
     */
    private static String emptyDestinationMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Follows the same linking steps, using cell 3.
     */
    private static String nullResultMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    // Lazily linked call sites and handles, keeping either the value or the linkage error
    private static final class Linkage {
        /**
         * Has four slots: cells 0, 2 and 3 hold message call sites, and cell 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs only into an empty cell, so when threads race the first
            // stored entry wins, and every caller reads back that same entry.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on each access rather than relinking.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals arguments[2], the requested type. Errors pass through unchanged, and any
         * other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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
         * Requires a bootstrap with at least two parameters whose first is a Lookup. It then
         * passes the bootstrap's result through an identity handle of type arguments[2], which
         * casts it to that class, and a failed cast surfaces as BootstrapMethodError.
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
         * Maps a reflective exception to a LinkageError. An existing LinkageError cause is
         * returned as is. IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything
         * else becomes IncompatibleClassChangeError.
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
            // The cause is the exception's own cause when there is one, and otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

/*
 * Sends a packet with its byte payload through the facade, either to one given session or to the
 * first available session the facade's data folder lists. Invalid arguments raise
 * IllegalArgumentException, with messages fetched through lazily linked call sites. Each message
 * method builds its call site once through a bootstrap handle, then invokes the site's target with
 * an index and a key. The sites and the handle are cached in a shared atomic cell array, and so is
 * any LinkageError. The static initializer fills the encrypted table, which the decryptor reads by
 * index and caches in the decrypted table.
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

import lombok.AllArgsConstructor;

@AllArgsConstructor
public abstract class ChannelRegistryBase<V extends PluginFacade<?>> implements MessageCodec {

    /**
     * Assigned only in loadEncryptedStrings, where it is XORed with a fixed constant to form the
     * DES key bytes.
     */
    private static long keySeed;
    /**
     * Long.reverse flips the bit order of each literal at class load, so the stored keys differ
     * from the literals as written. The null-packet key is combined with its mask by XOR at the
     * call in dispatch.
     */
    private static long nullPacketKey = Long.reverse(-4435038963698881950L);
    private static long nullPacketMask = Long.reverse(-7638104968020361216L);
    private static long emptyPacketKey = Long.reverse(6085369765838596706L);
    private static long missingDataKey = Long.reverse(6085369765838596706L);
    /**
     * Both tables have three slots, matching the indexes 0 to 2 passed by the three message
     * methods; a null slot in decrypted means not yet decrypted.
     */
    private static String[] decrypted = new String[3];
    private static String[] encrypted = new String[3];

    /**
     * Passed along with every sendPacket call and used as the source of sessions when no target is
     * given.
     */
    protected final V facade;

    static {
        // Must run before any message is decrypted, because the decryptor reads encrypted[index].
        loadEncryptedStrings();
    }

    /**
     * Checks run in a fixed order: null packet, empty String packet, null data. A non-String
     * packet is never treated as empty. A given target receives the packet and true is returned
     * without looking at other sessions; otherwise the first available session wins. Example: with
     * three sessions where only the second is available, only that one receives the packet and the
     * result is true.
     */
    @Override
    public boolean dispatch(RemoteSession to, ChannelNames channel, Object packet, byte[] data) {
        if (packet == null) {
            throw new IllegalArgumentException(nullPacketMessage(0, nullPacketKey ^ nullPacketMask));
        } else if (packet instanceof String && ((String) packet).isEmpty()) {
            throw new IllegalArgumentException(emptyPacketMessage(1, emptyPacketKey));
        } else if (data == null) {
            throw new IllegalArgumentException(missingDataMessage(2, missingDataKey));
        } else if (to != null) {
            to.sendPacket(this.facade, channel, packet, data);
            return true;
        }

        // Returns false when no session is available, including when the list is empty.
        for (RemoteSession context : this.facade.getDataFolder().getSessions()) {
            if (context.isAvailable()) {
                context.sendPacket(this.facade, channel, packet, data);
                return true;
            }
        }
        return false;
    }

    // Bootstrap method: links a call site to the string decryptor
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested type, so the call site's target type
            // equals type, which Linkage.site then checks.
            return new MutableCallSite(lookup.findStatic(ChannelRegistryBase.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 40, 70),
                            ChannelRegistryBase.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException carrying the requested name and type,
            // with the original exception kept as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 40, 70) + name
                    + StringDecoder7.C("", (byte) 40, 67) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is only used on the first call for an index; later calls return the cached
        // string whatever key they pass.
        long derivedKey = key ^ 0x69L ^ 0x6c07f8f19c0f54a4L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 81, 70));
            }
            // Splits the 64-bit key big-endian: byte i holds bits 63-8i down to 56-8i, so
            // 0x0102030405060708 yields bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight bytes, the DES block size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = 5067796216285875779L;
            // Derives the key the same way as the decryptor, but from keySeed instead of a passed
            // key.
            long derivedKey = keySeed ^ 0x6c07f8f19c0f54a4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Fills all three slots that the message methods later ask for by index.
                        encrypted[0] = StringDecoder7.A("", (byte) 64, 65);
                        encrypted[1] = StringDecoder7.B("", (byte) 64, 66);
                        encrypted[2] = StringDecoder7.F("", (byte) 64, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("", (byte) 64, 70);
                        encrypted[1] = StringDecoder7.F("", (byte) 64, 70);
                        encrypted[2] = StringDecoder7.A("", (byte) 64, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("", (byte) 64, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("", (byte) 64, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, checked ones included, so class initialization
            // itself fails.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Because of erasure, the cast does nothing at run time, so a checked Throwable escapes
     * without being declared; the RuntimeException return type lets callers write throw at the
     * call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 caches this message's call site. A LinkageError raised while linking, including one
     * from bootstrapHandle, is stored too, so every later call rethrows that same error through
     * get instead of retrying. Failures from the target are rethrown as they are through pass.
     */
    private static String nullPacketMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which Linkage.site has already
            // checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by all three message methods. Reflective lookup
     * failures are turned into the matching LinkageError by failure before they are stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ChannelRegistryBase.class, "", bootstrapType()),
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
     * Matches the parameter list of the bootstrap method c: Lookup, name and type, returning
     * Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches the decryptor's (int, long) parameters and String result; it is also the type every
     * linked call site must have.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same steps as nullPacketMessage, with its call site cached in cell 2.
     */
    private static String emptyPacketMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
     * Same steps as nullPacketMessage, with its call site cached in cell 3.
     */
    private static String missingDataMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    // Lazily linked call sites and handles, remembering a linkage failure once it happened
    private static final class Linkage {
        /**
         * Four cells: 0, 2 and 3 hold the three message call sites, and 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty cell, so the first writer wins. The method returns
         * whatever the cell holds, so racing threads all end up with the same Linkage, even if
         * theirs was discarded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call; value is returned only when linking succeeded.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType. The result must be a CallSite whose target has
         * exactly that type. Errors pass through as they are, and any other Throwable is wrapped
         * in BootstrapMethodError.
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
         * A LinkageError cause is returned as it is. Otherwise the exception maps by kind:
         * IllegalAccessException to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, anything else to
         * IncompatibleClassChangeError. Example: a NoSuchMethodException without a cause becomes a
         * NoSuchMethodError whose cause is that exception.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erasure trick as sneakyThrow, used to rethrow whatever the call-site target raised.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}

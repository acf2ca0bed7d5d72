/*
 * Sends one or more packets to an online player and, when a reflective send fails, throws an error
 * whose message is a string from an encrypted table plus the player's name. The static initializer
 * sizes the tables and fills the encrypted one. Entries are decrypted with DES on first use and
 * cached. The decrypting method is reached through a call site that a bootstrap method builds on
 * first use. The call site and the bootstrap handle are each stored once in a shared two-slot
 * atomic array, and a linking failure is stored there too and rethrown on every later call.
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

/**
 * Sends packets for one wrapped player; every packet goes through PacketUtil.sendPacketToPlayer.
 */
class PacketSenderImpl implements PacketSender2 {
    final BukkitPlayer player;
    PacketSenderImpl(BukkitPlayer player) {
        this.player = player;
    }

    @Override
    public void sendPacket(Object packetOne, Object... packets) {
        // An offline player gets nothing, and no exception is thrown.
        if (!player.player.isOnline()) {
            return;
        }

        try {
            PacketUtil.sendPacketToPlayer(player.player, packetOne);
            int length = packets.length;
            // startIndex is 0, so every vararg packet is sent in order after packetOne; an empty
            // array sends only packetOne.
            for (int index = startIndex; index < length; index++) {
                PacketUtil.sendPacketToPlayer(player.player, packets[index]);
            }
        } catch (ReflectiveOperationException e) {
            // offset is 0 and the seed key is always mask ^ key, so table slot 0 is decrypted on
            // the first failure and read from the cache after that.
            throw new RuntimeException(decryptedString(offset, mask ^ key) + player.getName(), e);
        }
    }
    /**
     * Base64 ciphertexts, indexed the same way as decryptedStrings.
     */
    private static String[] encryptedStrings;

    /**
     * Decryption cache; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;

    private static long seed;

    private static long key = Long.reverse(-5188146770730811392L);

    /**
     * Both operands shift 0, so offset is 0.
     */
    private static int offset = 0 >>> 179 | 0 << ~179 + 1;

    /**
     * Integer.MIN_VALUE has only bit 31 set, and reversing it leaves only bit 0, so the capacity
     * is 1.
     */
    private static int encryptedCapacity = Integer.reverse(Integer.MIN_VALUE);

    private static int decryptedCapacity;

    private static long mask = Long.reverse(6747438081495085397L);

    private static int startIndex = Integer.reverse(0);

    static {
        // This rotates 2^25 right by 185 & 31 = 25 bits: 2^25 >>> 25 is 1, and 2^25 << 7 overflows
        // to 0, so the capacity is 1.
        decryptedCapacity = 33554432 >>> 185 | 33554432 << ~185 + 1;
        decryptedStrings = new String[decryptedCapacity];
        // Both arrays must exist before initStrings writes slot 0.
        encryptedStrings = new String[encryptedCapacity];
        PacketSenderImpl.initStrings();
    }

    /**
     * Fills the encrypted table; any throwable is rethrown unchanged, which aborts class
     * initialization.
     */
    private static void initStrings() {
        try {
            seed = -6157354305022212678L;
            long keyBits = seed ^ 0x342fd17b405cd8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are taken big-endian: keyBits 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int index = 1; index < 8; index++) {
                // Shifting left by 8*index and then unsigned-right by 56 keeps only byte number
                // index.
                keyBytes[index] = (byte) (int) (keyBits << index * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count 1 the loop runs once, at step 0, so slot 0 is filled by case 0.
            int count = 1;
            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0: {
                        PacketSenderImpl.encryptedStrings[0] = StringDecoder7.C("\u053d\u0561\u053a\u0560\u053e\u053d\u0540\u055f\u0531\u054c\u056d\u0537\u055b\u053a\u0576\u0574\u054f\u054b\u056f\u0553\u0563\u0554\u0544\u0575\u0555\u0543\u056a\u0572\u0554\u057f\u0547\u0579", ((byte) 107), 67);
                        break;
                    }
                    case 1: {
                        PacketSenderImpl.encryptedStrings[0] = StringDecoder7.F("\u056e\u0592\u056b\u0591\u056f\u056e\u0571\u0590\u0562\u057d\u059e\u0568\u058c\u056b\u05a7\u05a5\u0580\u057c\u05a0\u0584\u0594\u0580\u0596\u0571\u05a4\u05aa\u05a3\u057a\u05bc\u059a\u05ac\u05ac\u058c\u057d\u05a1\u0580\u058d\u0599\u05a0\u0592\u05ba\u0593\u05c0\u058f", ((byte) 107), 70);
                        break;
                    }
                    case 2: {
                        PacketSenderImpl.encryptedStrings[0] = StringDecoder7.C("\u0570\u0569\u0564\u054b\u055c\u054f\u0567\u052d\u0578\u0537\u0548\u053a\u0564\u055d\u055a\u054b\u055f\u057d\u0578\u056b\u056e\u0572\u0549\u054a", ((byte) 107), 67);
                        break;
                    }
                    case 4: {
                        PacketSenderImpl.encryptedStrings[0] = StringDecoder7.E("\u056c\u058f\u056e\u0590\u0577\u055e\u0592\u0567\u057c\u0589\u057e\u056f", ((byte) 107), 69);
                        break;
                    }
                    default:
                        break;
                }
            }

        }
        catch (Throwable thrown) {
            // sneakyThrow throws, so this return value is never used; the throw keeps the compiler
            // satisfied.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap that links a call site to the string decryption method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by name and descriptor and adapts it with
            // asType to the requested type, so that the caller's invokeExact shape matches.
            return new MutableCallSite(lookup.findStatic(PacketSenderImpl.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u016f\u0191\u0193\u0173\u0197\u01b6\u01ae\u01c4\u01b0\u017f\u01bd\u01b3\u01c1\u01bb\u0184\u01a9\u01cb\u01ca\u01c2\u01c8\u01c2\u0197", (byte) 100, 65), PacketSenderImpl.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // The message carries the requested name and type, followed by the cause.
            throw new RuntimeException(StringDecoder7.A("\u01aa\u01b7\u01b6\u0179\u01b9\u01b5\u01b0\u01b9\u01c4\u01b3\u0180\u01be\u01c2\u01bb\u01be\u01c4\u0186\u0500\u04f4\u0523\u050e\u051d\u04f8\u0514\u0526\u051d\u0513\u0502\u052c\u0524\u052e\u01a0", (byte) 100, 65) + name + StringDecoder7.E("\u055a", (byte) 100, 69) + type.toString(), e);
        }
    }

    // Lazily decrypts and caches the string table entry at the given index.
    private static String a(int index, long seedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's seed key with fixed constants to form the 64-bit DES key, whose bytes
        // are split out below.
        long keyBits = seedKey ^ 0x1dL ^ 0x342fd17b405cd8L;
        // Only the first call for an index decrypts; later calls return the cached string.
        if (PacketSenderImpl.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // Lookup failure is wrapped without keeping its cause.
                throw new RuntimeException(StringDecoder7.A("\u0162\u016f\u016e\u0131\u0171\u016d\u0168\u0171\u017c\u016b\u0138\u0176\u017a\u0173\u0176\u017c\u013e\u04b8\u04ac\u04db\u04c6\u04d5\u04b0\u04cc\u04de\u04d5\u04cb\u04ba\u04e4\u04dc\u04e6", ((byte) 64), 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (keyBits << position * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it, and reads the plaintext as UTF-8 before
            // caching it.
            PacketSenderImpl.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(PacketSenderImpl.encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return PacketSenderImpl.decryptedStrings[index];
    }

    /**
     * The unchecked cast to T lets any throwable, checked or not, escape without a throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Resolves the decrypted string through a lazily linked call site.
    private static String decryptedString(int index, long seedKey) {
        // Cell 0 holds the call site for the decrypting method.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // site() checks that the target type equals the third argument, decryptType(),
                // that is (int, long) returning String.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // The error is stored, so each later call rethrows the same LinkageError through
                // get().
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String signature; decryptType and the asType
            // in c provide it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seedKey);
        } catch (Throwable thrown) {
            // Rethrows the target's checked exceptions unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle of bootstrap method c.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PacketSenderImpl.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // The reflective failure is turned into a LinkageError so it can be stored like
                // any other link failure.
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds a linked value or the LinkageError from linking it; get() returns the value or throws
     * the error.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a cell; reading back makes racing
            // threads share the winner's result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are lookup, name and type, matching bootstrapType; the result must be a
         * CallSite whose target has exactly that type.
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
                // The bootstrap must take at least two parameters, with a Lookup first.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity over the class in arguments[2] casts the bootstrap result to that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is; otherwise the exception type picks the error,
         * defaulting to IncompatibleClassChangeError.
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
            // The cause is the original cause when one exists, or else the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used for call-site failures.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

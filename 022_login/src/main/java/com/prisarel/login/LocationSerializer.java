/*
 * Writes a Bukkit Location to a DataOutputStream as the world name, three doubles for x, y and z,
 * and two floats for yaw and pitch, and reads the same layout back. On read, the world is looked
 * up by name on the running server, and null is returned when no such world exists. The message
 * for a location with no world is fetched through decryptViaCallSite. That method lazily links a
 * MutableCallSite via the bootstrap method c to a, which Base64-decodes, decrypts and caches an
 * entry of texts. The static block sizes both text arrays and fills texts through initStrings, and
 * checked exceptions are rethrown unwrapped through sneakyThrow or Linkage.pass.
 */
package com.prisarel.login;

import java.io.DataInputStream;
import java.io.DataOutputStream;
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

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class LocationSerializer {

    /*
     * Encrypted texts
     * Encryption: DES
     */
    private static String[] texts;

    /*
     * Decrypted texts
     */
    private static String[] texts_DECRYPTED_CACHE;

    /*
     * Key generation seed
     */
    private static long keySeed;


    /**
     * Emits fields in exactly the order readLocation consumes them, so any change here must be
     * mirrored there; a record costs 2 + name bytes + 24 + 8 bytes.
     */
    public void writeLocation(Location location, DataOutputStream dataOutputStream) {
        try {
            World world = location.getWorld();
            if (world == null) {
                // The message argument evaluates to decryptViaCallSite(0, textKey), because
                // textIndex is 0 and indexMask is -1.
                throw new IllegalArgumentException(decryptViaCallSite(textIndex & indexMask, textKey));
            }
            // writeUTF prefixes a two-byte length and uses modified UTF-8, so a name whose
            // encoding exceeds 65535 bytes raises UTFDataFormatException.
            dataOutputStream.writeUTF(world.getName());

            dataOutputStream.writeDouble(location.getX());
            dataOutputStream.writeDouble(location.getY());
            dataOutputStream.writeDouble(location.getZ());

            dataOutputStream.writeFloat(location.getYaw());
            dataOutputStream.writeFloat(location.getPitch());
        } catch (Throwable throwable) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler, and an
            // IOException escapes unchanged without being declared.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Reads the six values before resolving the world, so even when null is returned the stream is
     * positioned at the next record.
     */
    @Nullable
    @CheckReturnValue
    public Location readLocation(DataInputStream dataInputStream) {
        try {
            String worldName = dataInputStream.readUTF();
            double x = dataInputStream.readDouble();
            double y = dataInputStream.readDouble();
            double z = dataInputStream.readDouble();
            float yaw = dataInputStream.readFloat();
            float pitch = dataInputStream.readFloat();

            // Needs a running server; the name is matched against worlds the server currently has
            // loaded.
            World world = Bukkit.getServer().getWorld(worldName);
            if (world != null) {
                return new Location(
                        world, x, y, z, yaw, pitch
                );
            }
            // Callers must handle null here, which means the world is not present, not that the
            // data was malformed.
            return null;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /*
     * Inicialização do DES
     */
    private static void initStrings() {
        // Runs once from the static block and relies on texts already being allocated there; the
        // loop fills texts[0], which a later decrypts on demand.
        try {
            keySeed = 7624090791734973922L;
            // XORs the seed with a fixed mask to get the 64-bit value that is split into key bytes
            // below.
            long key = keySeed ^ 0xE1D7B594D0A3A826L;
            Cipher cipher = Cipher.getInstance(new String(
                    new byte[]{
                            (byte) (63 + 5),
                            (byte) (37 + 32),
                            (byte) (64 + 19),
                            (byte) (46 + 1),
                            (byte) (61 + 6),
                            (byte) (55 + 11),
                            (byte) (48 + 19),
                            (byte) (41 + 6),
                            80,
                            (byte) (21 + 54),
                            (byte) (35 + 32),
                            (byte) (32 + 51),
                            (byte) (16 + 37),
                            (byte) (29 + 51),
                            (byte) (30 + 67),
                            (byte) (69 + 31),
                            (byte) (98 + 2),
                            (byte) (28 + 77),
                            110,
                            (byte) (63 + 40)
                    },
                    StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(
                    new byte[]{
                            (byte) (42 + 26),
                            69,
                            83
                    },
                    StandardCharsets.UTF_8));
            // Splits the long big-endian: for key 0x0102030405060708, byte 0 is key >>> 56 = 0x01,
            // and byteIndex 3 shifts left 24 then unsigned right 56, giving 0x04.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count 1 the loop body runs only for index 0, so only case 0 assigns texts[0].
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        // Stores the string returned by StringDecoder7.C for these arguments; that
                        // string is later Base64-decoded by a, so it must be valid Base64.
                        texts[0] = StringDecoder7.C("\u045f\u0452\u044d\u0483\u0484\u0488\u0495\u0454\u0494\u0453\u048e\u0494\u0476\u0498\u048c\u0494\u04a2\u0480\u045e\u0461\u0496\u0471\u046e\u046f",
                                (byte) 34, 67);
                        break;
                    case 1:
                        texts[0] = StringDecoder7.F("\u0522\u0515\u0510\u0546\u0547\u054b\u0558\u0517\u0557\u0516\u0551\u0555\u0542\u0524\u0564\u0556\u0523\u0554\u0553\u0532\u0538\u0557\u0563\u052a\u055e\u052d\u054a\u0568\u052c\u0567\u053f\u054e",
                                (byte) 34, 70);
                        break;
                    case 2:
                        texts[0] = StringDecoder7.A("\u0135\u00f7\u011c\u00fb\u0135\u00f3\u0112\u00fe\u00fb\u00f7\u011a\u011c\u0139\u011a\u0149\u0144\u0116\u014e\u013a\u0143\u010d\u012c\u010f\u0150\u014c\u0132\u0116\u0153\u010a\u0116\u012c\u012b",
                                (byte) 34, 65);
                        break;
                    case 4:
                        texts[0] = StringDecoder7.A("\u00f7\u011a\u00f7\u012e\u013e\u00fa\u0117\u0135\u0103\u010d\u0135\u0134\u013f\u0128\u011b\u0126\u0117\u0135\u0105\u0120\u0150\u0129\u0116\u0117",
                                (byte) 34, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /*
     * Decriptação DES
     */
    private static String a(int index, long textKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives this key from the caller's textKey, so a wrong textKey yields a wrong DES key,
        // and doFinal then usually fails with BadPaddingException.
        long key = textKey ^ 64 ^ 0xE1D7B594D0A3A826L;
        // Decrypts each index at most once per stored result; later calls return the cached
        // string.
        if (texts_DECRYPTED_CACHE[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory secretKeyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(
                        new byte[]{
                                (byte) (28 + 40),
                                69,
                                (byte) (36 + 47),
                                (byte) (21 + 26),
                                (byte) (11 + 56),
                                (byte) (44 + 22),
                                (byte) (46 + 21),
                                (byte) (29 + 18),
                                (byte) (14 + 66),
                                (byte) (25 + 50),
                                (byte) (55 + 12),
                                (byte) (82 + 1),
                                53,
                                (byte) (65 + 15),
                                (byte) (19 + 78),
                                (byte) (96 + 4),
                                (byte) (29 + 71),
                                (byte) (78 + 27),
                                (byte) (103 + 7),
                                (byte) (2 + 101)
                        },
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(
                        new byte[]{
                                68,
                                (byte) (61 + 8),
                                83
                        },
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is reported as an unchecked
                // RuntimeException whose message comes from StringDecoder7.E.
                throw new RuntimeException(StringDecoder7.E("\u056a\u0577\u0576\u0539\u0579\u0575\u0570\u0579\u0584\u0573\u0540\u057e\u0582\u057b\u057e\u0584\u0546\u08bb\u08cd\u08db\u08af\u08d2\u08d4\u08dc\u08dd",
                        (byte) 75, 69));
            }


            // Same big-endian split as in initStrings, so byte i holds bits 63-8i down to 56-8i of
            // key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
            }
            // DESKeySpec reads the first eight bytes, and the IV is eight zero bytes, matching the
            // block size.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // An index at or beyond texts.length throws ArrayIndexOutOfBoundsException before any
            // decryption; here both arrays hold one slot.
            texts_DECRYPTED_CACHE[index] = new String(cipher.doFinal(Base64.getDecoder().decode(texts[index])), StandardCharsets.UTF_8);
        }
        return texts_DECRYPTED_CACHE[index];
    }

    /*
     * Bootstrap method that links the decryption call site to a(int, long)
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class by name and a descriptor returned by
        // StringDecoder7.A, adapts it with asType to the requested type, and wraps it so the
        // target can be invoked later.
        try {
            return new MutableCallSite(lookup.findStatic(LocationSerializer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00d1\u00f3\u00f5\u00d5\u00f9\u0118\u0110\u0126\u0112\u00e1\u011f\u0115\u0123\u011d\u00e6\u010b\u012d\u012c\u0124\u012a\u0124\u00f9",
                    (byte) 21, 65), LocationSerializer.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The error message is followed by the requested name and type, and the original
            // exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.D("\u0457\u0464\u0463\u0426\u0466\u0462\u045d\u0466\u0471\u0460\u042d\u046b\u046f\u0468\u046b\u0471\u0433\u07a8\u07ba\u07c8\u079c\u07bf\u07c1\u07c9\u07ca\u0447",
                    (byte) 21, 68) + name + StringDecoder7.D("\u042e", (byte) 21, 68)
                    + type.toString(), e);
        }
    }

    /**
     * T is inferred as RuntimeException at the call sites, and the erased cast lets any checked
     * exception escape; the return type exists only so callers can write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /*
     * Links the decryption call site once and invokes it
     */
    private static String decryptViaCallSite(int index, long textKey) {
        // Cell 0 holds either the linked call site or the LinkageError from the first attempt, so
        // later calls reuse one outcome instead of relinking.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Passes the lookup, the given name and decryptType() as the bootstrap arguments;
                // site checks the target type against that third argument.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // Remembering the error makes every later call rethrow the same LinkageError from
                // linked.get().
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact matches on the static call type, so the (String) cast and the int and
            // long arguments are required; without the cast the call type would differ and
            // WrongMethodTypeException would be thrown.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, textKey);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, checked or not, without wrapping.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches a handle to c, or the linkage failure met while finding it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LocationSerializer.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup exceptions are converted into the matching LinkageError, so
                // the stored failure is always an Error.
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
     * Slot 0 of cells stores the call site and slot 1 the bootstrap handle; each entry carries
     * either a value or an error, never replaced once set.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only installs the first entry, and the cell is re-read so that a thread
         * losing a race returns the winner's entry.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error on each call, so a failed link keeps failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the lookup, name and type, and requires a CallSite whose
         * target type equals arguments[2]; errors propagate unchanged and any other throwable
         * becomes a BootstrapMethodError.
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
         * Requires a bootstrap with at least two parameters whose first is a Lookup, then passes
         * its result through identity on the class in arguments[2], so a value of the wrong type
         * fails the conversion.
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
         * Reuses a LinkageError cause directly; otherwise picks the Error subtype matching the
         * exception, defaulting to IncompatibleClassChangeError, and attaches the cause or the
         * exception itself.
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Integer.reverse(0) is 0, so the index used by writeLocation is 0.
     */
    private static int textIndex = Integer.reverse(0);

    /**
     * Shift distances use only the low five bits, 129 giving 1 and -129 giving 31: -1 >>> 1 is
     * 0x7FFFFFFF, -1 << 31 is 0x80000000, their OR is -1, and & ~0 keeps -1.
     */
    private static int indexMask = (-1 >>> 129 | -1 << -129) & ~0;

    private static long textKey = Long.reverse(5019557598235227030L);

    private static int cacheSize;

    private static int textCount;

    static {
        // Reversing Integer.MIN_VALUE moves bit 31 to bit 0, so cacheSize and textCount are both
        // 1.
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        textCount = Integer.reverse(Integer.MIN_VALUE);
        // Static initializers run top to bottom, so textIndex, indexMask and textKey are already
        // set here, and both arrays must exist before initStrings writes texts[0].
        texts_DECRYPTED_CACHE = new String[cacheSize];
        texts = new String[textCount];
        initStrings();
    }

}

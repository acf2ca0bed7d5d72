/*
 * Writes a location as its world name, x, y and z as doubles, and yaw and pitch as floats, and
 * reads the same fields back in the same order, finding the world by name on the server. The
 * message for a location without a world is built on first use: writeLocation calls callSite,
 * which creates and caches a MutableCallSite through the bootstrap method c, and that site's
 * target a decrypts entry 0 of encryptedStrings and caches the text in decryptedStrings. The
 * static initializer must run first, because it sizes both arrays and fills encryptedStrings
 * through initTables. Linkage keeps the bootstrap handle and the call site, or the error raised
 * while making them, in two shared slots.
 */
package com.prisarel.login;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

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

/**
 * Reads and writes Bukkit locations in a binary form: world name, x, y, z, yaw and pitch.
 */
public class LocationSerializer2 {

    /**
     * Caches the text that a produces for each index; a null entry means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Works out to -1 in the static initializer, so masking an index with it leaves the index
     * unchanged.
     */
    private static int indexMask;

    /**
     * Set by initTables and then copied into a local, so the field itself is not read anywhere
     * else.
     */
    private static long cipherKey;
    private static int decryptedCount;
    private static String[] encryptedStrings;
    /**
     * Passed to a as its salt by writeLocation through callSite.
     */
    private static long seedValue;
    private static int baseIndex;
    private static int encryptedCount;

    static {
        // Both shifts act on zero, so the result is 0, the only valid index into the one-entry
        // arrays.
        baseIndex = 0 >>> 145 | 0 << -145;
        // -1 >>> 5 is 0x07FFFFFF; the shift -5 is taken mod 32 as 27, so -1 << 27 is 0xF8000000;
        // OR-ing them gives -1, and & ~0 keeps it -1.
        indexMask = (-1 >>> 5 | -1 << ~5 + 1) & ~0;

        seedValue = Long.reverse(-4615547733081100380L);
        // Reversing the bits of Integer.MIN_VALUE moves its single top bit to the bottom, which
        // gives 1, so each table holds one entry.
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must come after the arrays are created, because initTables writes into encryptedStrings.
        initTables();
    }

    private static void initTables() {
        try {
            cipherKey = 2735633026357809144L;
            long key = cipherKey;
            key = key ^ 0xd4de05a9a3438fc4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (6 + 62), 69, (byte) (66 + 17), (byte) (13 + 34), (byte) (23 + 44), (byte) (7 + 59), (byte) (54 + 13), (byte) (32 + 15), (byte) (61 + 19), (byte) (46 + 29), (byte) (50 + 17), (byte) (28 + 55), (byte) (29 + 24), (byte) (25 + 55), 97, (byte) (70 + 30), (byte) (14 + 86), (byte) (38 + 67), (byte) (100 + 10), (byte) (59 + 44)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (8 + 60), (byte) (52 + 17), 83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            // Splits the long into 8 bytes, highest first: for i = 1 the left shift by 8 drops the
            // top byte and >>> 56 brings the next byte down to the low bits.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // The loop bound is 1, so only the case 0 branch runs, and it stores the Base64 input
            // that a later decrypts for index 0.
            for (int i = 0, end = 1; i < end; i++) {

                switch (i) {
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F(
                                "\u059c\u0571\u056f\u0579\u0581\u059b\u0580\u0589\u056b\u0585\u0565\u057e\u0578\u05a6\u056a\u0592\u05a3\u05b1\u05aa\u05a4\u0595\u0572\u05a8\u0590\u0599\u058c\u0595\u05a7\u0596\u057d\u05b9\u0580",
                                (byte) 111, 0x46);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C(
                                "\u0547\u0574\u056b\u055c\u0567\u0538\u053b\u0553\u0550\u0562\u053c\u054a",
                                (byte) 111, 0x43);
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B(
                                "\u01ce\u01a3\u01a1\u01ab\u01b3\u01cd\u01b2\u01bb\u019d\u01b7\u0199\u01df\u01e1\u01b0\u01d5\u01c4\u019c\u01db\u01a7\u01e1\u01dc\u01e9\u01b0\u01b1",
                                (byte) 111, 0x42);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E(
                                "\u0592\u0598\u0586\u05a1\u05a4\u0596\u0585\u057c\u059a\u0595\u05ad\u0578\u0566\u058d\u059a\u05a0\u058c\u058b\u05a9\u0571\u05b0\u05b7\u057e\u057f",
                                (byte) 111, 0x45);
                        break;
                }
            }

        } catch (Throwable t) {
            // Any failure here, checked or not, is rethrown unchanged from class initialization
            // without being declared.
            throw sneakyThrow(t);
        }
    }

    /**
     * Reads a location written by {@link LocationSerializer2#writeLocation(Location, DataOutputStream)}.
     * Returns null when no world has the stored name.
     */
    @CheckReturnValue
    @Nullable
    public Location readLocation(DataInputStream stream) {
        try {
            // The read order must match the write order in writeLocation exactly, or the following
            // values are misread.
            String worldName = stream.readUTF();
            double x = stream.readDouble();
            double y = stream.readDouble();
            double z = stream.readDouble();
            float yaw = stream.readFloat();
            float pitch = stream.readFloat();

            World world = Bukkit.getServer().getWorld(worldName);
            // A world that is not loaded under that name gives null rather than an exception, even
            // though the stream was read fully.
            return world != null ? new Location(world, x, y, z, yaw, pitch) : null;
        } catch (Throwable t) {
            // I/O errors from the stream, such as end of stream, reach the caller unwrapped
            // through sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    /**
     * Writes the given location; its world must be set.
     */
    public void writeLocation(Location location, DataOutputStream stream) {
        try {
            World world = location.getWorld();
            if (world == null) {
                // baseIndex & indexMask is 0 & -1, which is 0, so the message is the decrypted
                // entry at index 0.
                throw new IllegalArgumentException(callSite(baseIndex & indexMask, seedValue));
            }

            stream.writeUTF(world.getName());
            stream.writeDouble(location.getX());
            stream.writeDouble(location.getY());
            stream.writeDouble(location.getZ());
            stream.writeFloat(location.getYaw());
            stream.writeFloat(location.getPitch());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static final class Linkage {
        /**
         * Slot 0 holds the string call site and slot 1 holds the bootstrap method handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<com.prisarel.login.LocationSerializer2.Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(2);

        final LinkageError error;
        final Object value;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static com.prisarel.login.LocationSerializer2.Linkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps whichever result is stored first, so racing threads all get back
            // the same Linkage from get.
            cells.compareAndSet(slot, null, new com.prisarel.login.LocationSerializer2.Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                // A cached failure is thrown again on every use instead of retrying the lookup.
                throw error;
            }

            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object object = handle.invokeWithArguments(args);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }

                java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) object;
                // args[2] is the requested MethodType, so a bootstrap that returns a site of
                // another type is rejected.
                if (!(cs.getTarget().type().equals(args[2]))) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }

                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // Errors pass through as they are, and any other throwable is wrapped the way the
                // JVM reports bootstrap failures.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // identity for the class in args[2] acts as a typed pass-through, so the bootstrap
                // result must fit that type or invoke throws.
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and any other to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError linkage = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(e.getMessage());
            }

            // Uses the underlying cause when there is one, so the stack trace points at the real
            // failure.
            linkage.initCause(e.getCause() == null ? e : e.getCause());
            return linkage;
        }

        /**
         * The unchecked cast to T lets a checked throwable escape without a throws clause; the
         * RuntimeException return type exists only so callers can write throw, and the method
         * never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

    }

    // Bootstrap for the string call site; looked up by the name "c" in bootstrapHandle().
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the type the caller asked for, and the descriptor
            // is parsed with this class's loader.
            return new MutableCallSite(lookup.findStatic(LocationSerializer2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D(
                            "\u0461\u0483\u0485\u0465\u0489\u04a8\u04a0\u04b6\u04a2\u0471\u04af\u04a5\u04b3\u04ad\u0476\u049b\u04bd\u04bc\u04b4\u04ba\u04b4\u0489",
                            (byte) 44, 0x44),
                            LocationSerializer2.class.getClassLoader()
                    )
            ).asType(type));
        } catch (Exception e) {
            // name is used only here, in the failure message along with the type.
            throw new RuntimeException(StringDecoder7.B(
                    "\u013a\u0147\u0146\u0109\u0149\u0145\u0140\u0149\u0154\u0143\u0110\u014e\u0152\u014b\u014e\u0154\u0116\u0499\u04b1\u04ad\u04ab\u04a8\u04ac\u04a1\u0498\u012a",
                    (byte) 44, 0x42) + name +
                    StringDecoder7.B("\u0111", (byte) 44, 0x42) + type.toString(), e);
        }
    }

    // Decrypts and caches a string; looked up by the name "a" from the bootstrap method c.
    private static String a(int idx, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The salt is XORed with 5 and with the same constant that initTables applies, and the
        // result supplies the 8 key bytes below.
        salt = salt ^ 5 ^ 0xd4de05a9a3438fc4L;
        // Decryption happens once per index; later calls return the cached text.
        if (decryptedStrings[idx] == null) {
            Cipher cipher0;
            SecretKeyFactory keyFactory0;
            try {
                cipher0 = Cipher.getInstance(new String(
                        new byte[]{68, (byte) (18 + 51), (byte) (66 + 17), (byte) (2 + 45),
                                (byte) (16 + 51), (byte) (3 + 63), (byte) (23 + 44), (byte) (33 + 14),
                                (byte) (60 + 20), (byte) (30 + 45), (byte) (19 + 48), (byte) (61 + 22),
                                (byte) (7 + 46), (byte) (54 + 26), (byte) (9 + 88), (byte) (13 + 87),
                                (byte) (100), (byte) (27 + 78), (byte) (61 + 49), (byte) (74 + 29)},
                        StandardCharsets.UTF_8)
                );

                keyFactory0 = SecretKeyFactory.getInstance(new String(
                        new byte[]{68, (byte) (66 + 3), 83},
                        StandardCharsets.UTF_8)
                );
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D(
                        "\u0571\u057e\u057d\u0540\u0580\u057c\u0577\u0580\u058b\u057a\u0547\u0585\u0589\u0582\u0585\u058b\u054d\u08d0\u08e8\u08e4\u08e2\u08df\u08e3\u08d8\u08cf",
                        (byte) 115, 0x44
                ));
            }

            byte[] key = new byte[8];
            key[0] = (byte) (salt >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (salt << i * 8 >>> 56);
            }

            cipher0.init(Cipher.DECRYPT_MODE, keyFactory0.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, and read as UTF-8.
            decryptedStrings[idx] = new String(cipher0.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[idx];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static MethodType decryptType() {
        Class<?>[] ptypes = new Class<?>[]{int.class, long.class};
        // Must match the signature of a exactly, (int, long) returning String, because callSite
        // calls the target with invokeExact.
        return MethodType.methodType(String.class, ptypes);
    }

    private static MethodType bootstrapType() {
        Class<?>[] ptypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches the signature of c so findStatic can resolve it.
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodHandle bootstrapHandle() {
        com.prisarel.login.LocationSerializer2.Linkage link = com.prisarel.login.LocationSerializer2.Linkage.cells.get(1);
        if (link == null) {
            try {
                // The lookup result is cached in slot 1, so findStatic runs at most once unless
                // threads race, and compareAndSet keeps only the first result.
                link = com.prisarel.login.LocationSerializer2.Linkage.keep(1, MethodHandles.lookup().findStatic(
                        LocationSerializer2.class,
                        "c",
                        bootstrapType()
                ), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are stored as the matching LinkageError so later calls
                // rethrow the same error.
                link = com.prisarel.login.LocationSerializer2.Linkage.keep(1, null, com.prisarel.login.LocationSerializer2.Linkage.failure(e));
            } catch (LinkageError e) {
                link = com.prisarel.login.LocationSerializer2.Linkage.keep(1, null, e);
            }
        }

        return (MethodHandle) link.get();
    }

    private static String callSite(int index, long seed) {
        com.prisarel.login.LocationSerializer2.Linkage link = com.prisarel.login.LocationSerializer2.Linkage.cells.get(0);
        if (link == null) {
            try {
                // The call site is built once through the bootstrap handle with the type from
                // decryptType and cached in slot 0.
                link = com.prisarel.login.LocationSerializer2.Linkage.keep(0, com.prisarel.login.LocationSerializer2.Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decryptType()
                ), null);
            } catch (LinkageError e) {
                link = com.prisarel.login.LocationSerializer2.Linkage.keep(0, null, e);
            }
        }

        try {
            // The int and long arguments and the String cast make the call type (int, long)String,
            // which invokeExact requires to equal the site's type.
            return (String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw com.prisarel.login.LocationSerializer2.Linkage.pass(t);
        }
    }
}

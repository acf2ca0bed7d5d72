/*
 * Writes a Bukkit Location to a DataOutputStream and reads it back, and lazily recovers the
 * message text used when a location has no world. writeLocation and readLocation share one fixed
 * field order, so a change to one must be mirrored in the other. The static initializer sizes two
 * one-slot string arrays and fills the encrypted slot. The message is later produced by
 * decryptSite, which links a MutableCallSite through the bootstrap method c to a static method of
 * this class that Base64-decodes, decrypts and caches the slot. Linkage.cells keeps the first
 * linking result or error for each slot.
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
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class LocationSerializer {

    /**
     * Record layout: writeUTF length-prefixed modified UTF-8 world name, then x, y, z as doubles
     * and yaw, pitch as floats. For a world named "world" that is 2 + 5 + 24 + 8 = 39 bytes. A
     * Location without a world is rejected before anything is written, so no partial record
     * reaches the stream from this check.
     */
    public void writeLocation(Location l, DataOutputStream out) {
        try {
            World world = l.getWorld();
            if (world == null) {
                // The message text comes from decryptSite with slot 0 and the static seed, and is
                // decrypted on first use.
                throw new IllegalArgumentException(decryptSite(siteIndex, siteSeed));
            }

            out.writeUTF(world.getName());
            out.writeDouble(l.getX());
            out.writeDouble(l.getY());
            out.writeDouble(l.getZ());
            out.writeFloat(l.getYaw());
            out.writeFloat(l.getPitch());
        } catch (Throwable E) {
            // IOException and any other Throwable leave unchanged and unchecked, with no wrapping.
            throw rethrow(E);
        }
    }

    @CheckReturnValue
    public @Nullable Location readLocation(DataInputStream in) {
        try {
            String worldName = in.readUTF();
            double x = in.readDouble();
            double y = in.readDouble();
            double z = in.readDouble();
            float yaw = in.readFloat();
            float pitch = in.readFloat();
            World world = Bukkit.getServer().getWorld(worldName);
            return world != null ? new Location(world, x, y, z, yaw, pitch) : null;
        } catch (Throwable E) {
            throw rethrow(E);
        }
    }

    /**
     * Length of encryptedStrings. Integer.reverse(Integer.MIN_VALUE) sets it to 1.
     */
    private static int encryptedCount;

    /**
     * Set in initStrings and XORed with a constant there to form a key seed.
     */
    private static long keyBase;

    private static long siteSeed;

    /**
     * Integer.reverse(0) is 0, so it selects the only slot.
     */
    private static int siteIndex = Integer.reverse(0);

    private static int decryptedCount;

    private static String[] encryptedStrings;

    private static String[] decryptedStrings;

    static {
        // Both counts become 1, because reversing the bits of Integer.MIN_VALUE moves its single
        // set bit to bit 0.
        siteSeed = Long.reverse(-4846965846544934168L);
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    /**
     * Runs once from the static initializer, so encryptedStrings must already be allocated. Its
     * loop bound is 1, so only the i1 == 0 branch runs, storing the StringDecoder7.D result in
     * encryptedStrings[0]. Any failure is rethrown unchanged and aborts class initialization.
     */
    private static void initStrings() {
        try {
            keyBase = 1682301669313363252L;
            long siteSeed = LocationSerializer.keyBase ^ 0xAA0832B51FCCF889L;
            Cipher decipher = Cipher.getInstance(new String(new byte[]{(byte) (63 + 5), 69, (byte) (67 + 16),
                    (byte) (16 + 31), 67, (byte) (5 + 61), (byte) (56 + 11), (byte) (25 + 22), (byte) (63 + 17),
                    (byte) (64 + 11), (byte) (51 + 16), (byte) (52 + 31), (byte) (21 + 32), (byte) (56 + 24),
                    (byte) (30 + 67), (byte) (78 + 22), (byte) (65 + 35), (byte) (72 + 33), (byte) (56 + 54),
                    (byte) (95 + 8)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (63 + 6), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the seed big-endian into eight key bytes. For example, 0x0102030405060708
            // gives {1, 2, 3, 4, 5, 6, 7, 8}. Shifting left j bytes and then unsigned-right by 56
            // isolates byte j.
            keyBytes[0] = (byte) (siteSeed >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) ((siteSeed << (j * 8)) >>> 56);
            }
            KeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = secretKeyFactory.generateSecret(keySpec);
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(new byte[8]);
            decipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
            int i = 1;
            for (int i1 = 0; i1 < i; i1++) {
                switch (i1) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u04c3\u050a\u0506\u050b\u04e4\u04ee\u0504\u04fa\u04f2\u04df\u04e1\u04ef\u04ff\u04cf\u04d3\u04f0\u050f\u04e8\u04f7\u04f1\u04da\u051c\u04e3\u04e4",
                                (byte) 73, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u04c3\u050a\u0506\u050b\u04e4\u04ee\u0504\u04fa\u04f2\u04df\u04e1\u04f4\u0504\u0503\u04ec\u04d2\u04ec\u04f2\u04f5\u04e5\u051b\u0511\u04dc\u04d6\u051f\u050a\u050e\u04fc\u0519\u04f8\u04de\u04fe",
                                (byte) 73, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u0188\u0179\u018b\u018d\u014b\u014a\u0148\u0150\u016c\u018c\u0161\u015e\u0176\u015f\u0150\u0166\u0170\u0176\u0176\u0177\u0194\u018d\u0164\u0165",
                                (byte) 73, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u057f\u0571\u0539\u056f\u055c\u0559\u0540\u0545\u0579\u057b\u0543\u0556\u0563\u058c\u0564\u058d\u0558\u0581\u055b\u0580\u055c\u055b\u0558\u0559",
                                (byte) 73, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable E) {
            throw rethrow(E);
        }
    }

    /**
     * Decrypts slot index lazily and caches the result in decryptedStrings, so later calls skip
     * the cipher work. The key seed is sec XOR 9 XOR the same constant initStrings uses. The
     * stored entry is Base64-decoded before decryption and read as UTF-8.
     */
    private static String a(int index, long sec) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long siteSeed = sec ^ 9 ^ 0xAA0832B51FCCF889L;
        if (LocationSerializer.decryptedStrings[index] == null) {
            Cipher decipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The cipher transformation and key factory names are built from byte arrays. A
                // lookup failure becomes a RuntimeException instead of the declared checked
                // exceptions.
                decipher = Cipher.getInstance(new String(new byte[]{(byte) (5 + 63), (byte) (54 + 15), (byte) (63 + 20),
                        (byte) (32 + 15), (byte) (54 + 13), (byte) (40 + 26), (byte) (52 + 15), (byte) (36 + 11),
                        (byte) (48 + 32), (byte) (54 + 21), (byte) (47 + 20), (byte) (67 + 16), (byte) (34 + 19),
                        (byte) (29 + 51), (byte) (51 + 46), 100, (byte) (94 + 6), (byte) (25 + 80), 110,
                        (byte) (49 + 54)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (12 + 57), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception E) {
                throw new RuntimeException(StringDecoder7.C("\u0442\u044f\u044e\u0411\u0451\u044d\u0448\u0451\u045c\u044b\u0418\u0456\u045a\u0453\u0456\u045c\u041e\u0790\u07a7\u0795\u079b\u07a5\u079e\u07be\u07b6\u07af\u07b2\u07b1\u078e\u078f",
                        (byte) 14, 67));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian split as in initStrings, so equal seeds yield equal DES keys.
            keyBytes[0] = (byte) (siteSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((siteSeed << (i * 8)) >>> 56);
            }
            KeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = secretKeyFactory.generateSecret(keySpec);
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(new byte[8]);
            decipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
            LocationSerializer.decryptedStrings[index] = new String(decipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LocationSerializer.decryptedStrings[index];
    }

    // Bootstrap method: binds a mutable call site to a static method of this class.
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(LocationSerializer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0529\u054b\u054d\u052d\u0551\u0570\u0568\u057e\u056a\u0539\u0577\u056d\u057b\u0575\u053e\u0563\u0585\u0584\u057c\u0582\u057c\u0551",
                    (byte) 69, 69), LocationSerializer.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u016c\u0179\u0178\u013b\u017b\u0177\u0172\u017b\u0186\u0175\u0142\u0180\u0184\u017d\u0180\u0186\u0148\u04ba\u04d1\u04bf\u04c5\u04cf\u04c8\u04e8\u04e0\u04d9\u04dc\u04db\u04b8\u04b9\u0161",
                    (byte) 69, 65) + name + StringDecoder7.D("\u04be", (byte) 69, 68)
                    + type.toString(), e);
        }
    }

    /**
     * Because T is inferred as an unchecked type, checked exceptions pass the compiler unwrapped.
     * Returning RuntimeException lets callers write throw rethrow(e) so the compiler sees the path
     * end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily links the call site through the bootstrap method c and invokes it.
    private static String decryptSite(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape from siteType, so the arguments
            // must stay int and long and the result must be cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c. A ReflectiveOperationException is converted to a LinkageError
     * so that both failure kinds are cached and rethrown the same way.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LocationSerializer.class, "c", bootstrapType()), null);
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds either a value or an error for one cell; get rethrows the error if one was kept.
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
         * Only the first Linkage stored in a cell wins. The method returns whatever the cell
         * holds, so threads racing to link all get the same result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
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
         * Calls the bootstrap with (lookup, name, type) and requires a CallSite whose target type
         * equals arguments[2]. Errors pass through unchanged and other throwables become
         * BootstrapMethodError.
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
         * Requires a bootstrap with at least two parameters, the first being a Lookup. The result
         * passes through identity for the class in arguments[2], which checks it against that
         * class.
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
         * Reuses a LinkageError cause if one is present. Otherwise it picks an error matching the
         * reflective exception, defaulting to IncompatibleClassChangeError, with the cause set to
         * the original's cause, or to the original when it has none.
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
         * Same unchecked rethrow as the outer rethrow, so invocation failures leave decryptSite
         * unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

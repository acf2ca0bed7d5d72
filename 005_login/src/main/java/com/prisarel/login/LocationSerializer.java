/*
 * Writes a Bukkit Location to a DataOutputStream as world name, x, y, z, yaw and pitch, and reads
 * it back in the same order, looking the world up on the running server. The message for a
 * location without a world is not a literal. writeLocation asks callSite for it, which links a
 * MutableCallSite once through bootstrapHandle and the bootstrap c, and c binds that site to a
 * static method of this class. Method a decrypts and caches one Base64 string with a DES key
 * derived from its salt. The static initializer fills encodedStrings first, and CallSiteLinker
 * keeps each linked handle, or its LinkageError, in a static atomic slot.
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

    /**
     * Evaluates to 0, because both shifts of zero give zero and masking with ~0 keeps it. It is
     * passed as the int argument of callSite.
     */
    private static int linkSalt = (0 >>> 221 | 0 << -221) & ~0;
    /**
     * xorKeyA and xorKeyB are only used XORed together, as the long argument that callSite passes
     * on beside linkSalt.
     */
    private static long xorKeyA = Long.reverse(7801486568348913247L);
    private static long xorKeyB = Long.reverse(2882303761517117440L);

    private static long encryptedKey;
    /**
     * Integer.reverse moves the single set bit of MIN_VALUE from bit 31 to bit 0, so the count is
     * 1 and each string array has one slot, index 0.
     */
    private static int decodedStringCount = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Filled lazily by a; a null slot means that string has not been decrypted yet.
     */
    private static String[] decodedStrings = new String[decodedStringCount];

    private static int encodedStringCount = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Holds the Base64 ciphertext, set by initEncodedStrings during class initialization.
     */
    private static String[] encodedStrings = new String[encodedStringCount];


    static {
        // Must run before a, which Base64-decodes encodedStrings[index].
        initEncodedStrings();
    }

    /**
     * Writes the name with writeUTF (2-byte length prefix), then three doubles and two floats: 2 +
     * name bytes + 32 bytes. readLocation must read in exactly this order.
     */
    public void writeLocation(Location location, DataOutputStream output) {
        try {
            World world = location.getWorld();
            // Checked before anything is written, so a location without a world leaves the stream
            // untouched.
            if (world == null) {
                throw new IllegalArgumentException(callSite(linkSalt, xorKeyA ^ xorKeyB));
            }

            output.writeUTF(world.getName());
            output.writeDouble(location.getX());
            output.writeDouble(location.getY());
            output.writeDouble(location.getZ());
            output.writeFloat(location.getYaw());
            output.writeFloat(location.getPitch());
        } catch (Throwable throwable) {
            // Checked IOExceptions from the stream leave unwrapped through rethrow, although the
            // method declares none.
            throw rethrow(throwable);
        }
    }

    /**
     * Returns null rather than throwing when the named world is not loaded, so callers must check
     * the result.
     */
    @CheckReturnValue
    @Nullable
    public Location readLocation(DataInputStream carrot) {
        try {
            // Field order mirrors writeLocation; a truncated stream raises EOFException, which is
            // rethrown unchecked.
            String world = carrot.readUTF();
            double x = carrot.readDouble();
            double y = carrot.readDouble();
            double z = carrot.readDouble();
            float yaw = carrot.readFloat();
            float pitch = carrot.readFloat();

            // The world is resolved by name at read time, so a renamed or unloaded world yields
            // null.
            org.bukkit.World bukkitWorld = Bukkit.getServer().getWorld(world);
            if (bukkitWorld != null) {
                return new Location(bukkitWorld, x, y, z, yaw, pitch);
            }
            return null;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Bootstrap for the lazily linked string call site; binds it to the static decryption method.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested site type; if that fails, the catch
            // wraps it in a RuntimeException naming the site and its type.
            return new MutableCallSite(
                    lookup.findStatic(
                            LocationSerializer.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04f1\u0513\u0515\u04f5\u0519\u0538\u0530\u0546\u0532\u0501\u053f\u0535\u0543\u053d\u0506\u052b\u054d\u054c\u0544\u054a\u0544\u0519", (byte) 13, 69), LocationSerializer.class.getClassLoader())
                    ).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u00fc\u0109\u0108\u00cb\u010b\u0107\u0102\u010b\u0116\u0105\u00d2\u0110\u0114\u010d\u0110\u0116\u00d8\u044a\u0461\u044f\u0455\u045f\u0458\u0478\u0470\u0469\u046c\u046b\u0448\u0449\u00f1", (byte) 13, 66) + name + StringDecoder7.D("\u0416", (byte) 13, 68) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; the salt is combined with a fixed mask to form the DES key.
    private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's salt is XORed with two constants; the last one is the same mask that
        // initEncodedStrings applies to encryptedKey.
        long finalKey = salt ^ 0x14L ^ 0xfdd80c94e7b9fdcbL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory implInstance;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {62 + 6, 17 + 52, 83, 26 + 21, 2 + 65, 6 + 60, 10 + 57, 39 + 8, 46 + 34, 43 + 32, 16 + 51, 51 + 32, 23 + 30, 80, 41 + 56, 91 + 9, 87 + 13, 51 + 54, 45 + 65, 15 + 88}, StandardCharsets.UTF_8));
                implInstance = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 2 + 81}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u017e\u018b\u018a\u014d\u018d\u0189\u0184\u018d\u0198\u0187\u0154\u0192\u0196\u018f\u0192\u0198\u015a\u04cc\u04e3\u04d1\u04d7\u04e1\u04da\u04fa\u04f2\u04eb\u04ee\u04ed\u04ca\u04cb", (byte) 78, 66));
            }
            // Splits the key big-endian: for i = 1, shifting left 8 then unsigned right 56 keeps
            // bits 55 to 48, so array[i] holds the i-th most significant byte.
            byte[] array = new byte[8];
            array[0] = (byte) (finalKey >>> 56);
            for (int i = 1; i < 8; i++) {
                array[i] = (byte) (finalKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, one DES block.
            cipher.init(2, implInstance.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded before decryption, and the plaintext bytes are
            // read as UTF-8; later calls return this cached value.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initEncodedStrings() {
        try {
            encryptedKey = -400584707125927370L;
            // Derives the salt from encryptedKey by XOR with the same mask that a uses.
            long salt = encryptedKey ^ 0xfdd80c94e7b9fdcbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {34 + 34, 49 + 20, 80 + 3, 7 + 40, 64 + 3, 47 + 19, 32 + 35, 44 + 3, 67 + 13, 67 + 8, 49 + 18, 77 + 6, 2 + 51, 73 + 7, 3 + 94, 74 + 26, 100, 37 + 68, 110, 40 + 63}, StandardCharsets.UTF_8));
            SecretKeyFactory implInstance = SecretKeyFactory.getInstance(new String(new byte[] {19 + 49, 35 + 34, 83}, StandardCharsets.UTF_8));
            byte[] array = new byte[8];
            array[0] = (byte) (salt >>> 56);
            for (int i = 1; i < 8; i++) {
                array[i] = (byte) (salt << i * 8 >>> 56);
            }
            cipher.init(2, implInstance.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // The loop runs once with i = 0, so encodedStrings[0] is set by case 0.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("\u059f\u0591\u0590\u058a\u05b2\u056f\u0599\u0599\u0599\u0591\u05bd\u0578\u05b2\u057f\u05bb\u05c1\u0595\u0597\u0582\u05a3\u0580\u05b6\u058d\u058e", (byte) 126, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u0594\u0586\u0585\u057f\u05a7\u0564\u058e\u058e\u058e\u0586\u05b1\u0571\u0580\u05aa\u056e\u05a5\u05a2\u05ba\u05b3\u05b6\u0596\u056f\u0590\u058b\u0579\u0594\u0578\u058e\u0582\u0582\u05c0\u0599", (byte) 126, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u05a6\u05a0\u0587\u05a8\u059f\u0598\u0568\u0581\u05a1\u05a0\u059c\u059d\u058e\u0594\u058d\u0581\u05b1\u0579\u05a7\u05bb\u0594\u0585\u0582\u0583", (byte) 126, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u01cc\u01de\u01c5\u01e5\u01b2\u01eb\u01ac\u01b5\u01ce\u01e7\u01b9\u01d6\u01d7\u0202\u01d3\u01f2\u01ee\u01c3\u01e4\u01f2\u01d5\u01f7\u01ce\u01cf", (byte) 126, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure here escapes class initialization unchecked, which the JVM reports as
            // ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    /**
     * Throws its argument as it is: the cast to T is erased, so checked exceptions escape
     * undeclared. The RuntimeException return type lets callers write throw rethrow(t); it never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the call site on first use, then invokes it to obtain the decrypted string.
    private static String callSite(int linkSalt, long xorKeys) {
        MethodHandle handle;
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                handle = bootstrapHandle();
                linker = CallSiteLinker.keep(0,
                        CallSiteLinker.site(handle, MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to equal siteType, (int, long) returning
            // String; the String cast and the int and long arguments supply exactly that.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(linkSalt, xorKeys);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 1 caches the handle to the bootstrap c; reflective failures are first turned into
     * matching LinkageErrors by failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LocationSerializer.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    /**
     * Pairs a linked value with the LinkageError that linking raised, so a cell can store either
     * outcome.
     */
    private static final class CallSiteLinker {

        /**
         * Slot 0 holds the call site, slot 1 the bootstrap handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker>(2);

        final Object value;

        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only the first holder for an id; threads racing to link each get
         * back that winner, even if they built their own.
         */
        static CallSiteLinker keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinker(value, error));
            return cells.get(id);
        }

        /**
         * Replays the cached linkage failure on each call, so a failed link is not retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are lookup, name and site type, matching bootstrapType. The result must be a
         * CallSite whose target type equals args[2]. Errors pass through unchanged; any other
         * throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned directly, without a new wrapper.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }

            // Defaults to IncompatibleClassChangeError; the later checks replace it with the
            // subclass for access, method or field failures.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }

            // The cause is the original exception's cause when present, else the exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Throws its argument undeclared, as rethrow does, for failures raised by the call site's
         * target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

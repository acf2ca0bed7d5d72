/*
 * Writes a Bukkit Location to a data stream as world name, coordinates, yaw and pitch, and reads
 * it back by resolving the world by name on the running server. The message for a location without
 * a world is fetched at run time: callSite$0 links a call site once through bootstrap, whose
 * target decrypts a Base64 entry of encryptedStrings and caches the plain text. The static
 * initializers must run first, because they size both string arrays and fill the encrypted entry.
 * Linked call sites and linkage failures are cached in CallSiteLinker slots that every caller
 * shares.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class LocationCodec {

    public void writeLocation(Location location, DataOutputStream out) {
        try {
            World world = location.getWorld();
            // A location with no world cannot be written, so the call fails before anything
            // reaches the stream and the output stays unchanged.
            if (world == null) {
                throw new IllegalArgumentException(callSite$0(messageIndex, siteKey ^ siteKeyMask));
            }

            // The field order here is the stream format, and readLocation reads the fields in the
            // same order, so the two methods must change together.
            out.writeUTF(world.getName());
            out.writeDouble(location.getX());
            out.writeDouble(location.getY());
            out.writeDouble(location.getZ());
            out.writeFloat(location.getYaw());
            out.writeFloat(location.getPitch());
        } catch (Throwable undeclared) {
            // IOException and any other failure pass through unchanged as unchecked throws, so
            // callers do not need to declare them.
            throw rethrow(undeclared);
        }
    }

    @CheckReturnValue
    @Nullable
    public Location readLocation(DataInputStream in) {
        try {
            // Every field is read before the world lookup, so the stream stays aligned for the
            // next record even when the result is null.
            String worldName = in.readUTF();
            double x = in.readDouble();
            double y = in.readDouble();
            double z = in.readDouble();
            float yaw = in.readFloat();
            float pitch = in.readFloat();

            // Returns null when no world of that name is loaded on the server, so callers must
            // handle a location that cannot be restored.
            World world = Bukkit.getServer().getWorld(worldName);
            return world != null ? new Location(world, x, y, z, yaw, pitch) : null;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Seed for the key that initStringTable derives. It is copied into cipherKey once
     * initStringTable has run.
     */
    private static final long key = 475497061952854796L;

    private static int decryptedStringCount, encryptedStringCount, messageIndex;

    private static long cipherKey, siteKey, siteKeyMask;

    static {
        messageIndex = Integer.reverse(0);
        siteKey = Long.reverse(3519720061666498912L);
        siteKeyMask = Long.reverse(-2738188573441261568L);
        // Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, which gives 1. The
        // shifts on the next line also give 1: 8 >>> 67 shifts by 67 & 31 = 3, giving 1, and 8 <<
        // -67 shifts by 29, which overflows to 0. Both arrays therefore have length one.
        decryptedStringCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedStringCount = 8 >>> 67 | 8 << ~67 + 1;
    }

    /**
     * Entries in decryptedStrings and encryptedStrings are matched by index: decryptedStrings
     * caches the plain text of the encrypted entry at the same position.
     */
    private static String[] decryptedStrings, encryptedStrings;
    static {
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initStringTable();
    }

    private static void initStringTable() {
        try {
            cipherKey = key;
            // The 64-bit key is split big-endian into eight bytes. Shifting left by i * 8 and then
            // right by 56 keeps the i-th most significant byte, so byte 0 holds bits 63 to 56 and
            // byte 7 holds bits 7 to 0.
            long derivedKey = (key ^ 0xBFDE529607AF6766L);
            Cipher decryptCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte)(int)(derivedKey >>> 56));
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = ((byte)(int)(derivedKey << i * 8 >>> 56));
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            decryptCipher.init(2, secretKey, ivSpec);
            // With a loop bound of one, only the case 0 call runs, and it stores the single
            // encrypted entry.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.C("", (byte)58, 67);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.E("", (byte)58, 69);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.B("", (byte)58, 66);
                    break;
                case 3:
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.E("", (byte)58, 69);
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // looked up by name from the bootstrap method; decrypts and caches the string at the given index
    private static String a(int id, long keyBase) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is masked with 91 and then with the same constant that initStringTable
        // uses, so the caller's key must be chosen to produce the matching eight key bytes.
        keyBase ^= 91L;
        long derivedKey = (keyBase ^ 0xBFDE529607AF6766L);
        // Decryption happens at most once for each id, and later calls return the cached text. Two
        // threads that arrive together may both decrypt, and they write the same result.
        if (decryptedStrings[id] == null) {
            Cipher decryptCipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)115, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte)(int)(derivedKey >>> 56));
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = ((byte)(int)(derivedKey << i * 8 >>> 56));
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            decryptCipher.init(2, secretKey, ivSpec);
            // Decodes the entry from Base64, decrypts it and reads the bytes as UTF-8. A wrong key
            // or a corrupt entry raises BadPaddingException or IllegalBlockSizeException here.
            decryptedStrings[id] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by a name built from bytes and a descriptor
            // taken from a StringDecoder7 call, then adapts it to the requested type. That
            // adaptation lets callSite$0 call it with invokeExact(int, long).
            return new MutableCallSite(lookup.findStatic(LocationCodec.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)16, 69), LocationCodec.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)16, 67) + name + StringDecoder7.D("", (byte)16, 68) + type.toString(), e);
        }
    }

    // throws checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Declaring a RuntimeException return lets callers write throw rethrow(x), so the compiler
        // treats that branch as ending. The method itself never returns normally.
        throw (T) thrown;
    }

    private static String callSite$0(int id, long key) {
        // Slot 0 caches the linked call site. A LinkageError from linking is cached too, so every
        // later call throws that same error instead of linking again.
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker entry = (CallSiteLinker)cells.get(0);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle$0(), MethodHandles.lookup(), "", decryptType$1()), null);
            } catch (LinkageError error) {
                entry = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which
            // CallSiteLinker.site checks against decryptType$1 when it links.
            return (String)((CallSite)entry.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle$0() {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        // Slot 1 caches the bootstrap method handle. A reflective lookup failure is turned into
        // the matching LinkageError before it is cached.
        CallSiteLinker entry = (CallSiteLinker)cells.get(1);
        if (entry == null) {
            try {
                MethodHandles.Lookup lk = MethodHandles.lookup();
                entry = CallSiteLinker.keep(1, lk.findStatic(LocationCodec.class, "", bootstrapType$0()), null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            } catch (LinkageError error) {
                entry = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle)entry.get();
    }

    private static MethodType bootstrapType$0() {
        // The type (Lookup, String, MethodType)Object matches the signature of bootstrap.
        Class<?>[] types = new Class[3];
        types[0] = MethodHandles.Lookup.class;
        types[1] = String.class;
        types[2] = MethodType.class;
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptType$1() {
        // The type (int, long)String matches the decrypting method's parameters and the target
        // that callSite$0 invokes.
        Class<?>[] types = new Class[2];
        types[0] = Integer.TYPE;
        types[1] = Long.TYPE;
        return MethodType.methodType(String.class, types);
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;
        CallSiteLinker(Object v, LinkageError e) {
            value = v;
            error = e;
        }
        static CallSiteLinker keep(int i, Object site, LinkageError err) {
            // compareAndSet keeps whichever entry is stored first. Threads that race here all
            // return that winner, not their own entry.
            cells.compareAndSet(i, null, new CallSiteLinker(site, err));
            return (CallSiteLinker)cells.get(i);
        }
        Object get() {
            // A cached failure is thrown again on every access, so a slot never retries once
            // linking has failed.
            if (error != null) {
                throw error;
            }
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // The arguments are expected as (lookup, name, type). The result must be a
                // CallSite whose target type equals args[2], or linking fails.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters and a Lookup first. Its result
                // is then converted to the class passed in args[2].
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(args);

                return MethodHandles.identity((Class)args[2]).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as it is. Otherwise
            // IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
            // NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
            // IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if ((e instanceof IllegalAccessException)) {
                error = new IllegalAccessError(e.getMessage());
            }
            if ((e instanceof NoSuchMethodException)) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if ((e instanceof NoSuchFieldException)) {
                error = new NoSuchFieldError(e.getMessage());
            }

            // The cause is set to the exception's own cause when there is one, and to the
            // exception itself otherwise.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            // Like rethrow, this throws any throwable unchecked and never returns.
            throw ((T)e);
        }
    }
}

/*
 * Sends a chat message to a player's action bar through the Spigot API, and its constructor checks
 * by reflection that Player has a named method with no parameters and that Player.Spigot has a
 * named method taking a ChatMessageType and a BaseComponent array. The two method names come from
 * resolveName0 and resolveName1. Each of them builds a MutableCallSite once through
 * bootstrapHandle and bootstrapCallSite, stores it in a slot of Linkage.cells, and invokes its
 * target, the static method a. Method a turns a long seed into an eight-byte DES key, decrypts the
 * Base64 entry of encryptedStrings at the given index and caches the text. The static initializer
 * fills encryptedStrings before any constructor can run.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class ActionBarMessenger implements MessageSender {
    private static int zeroIndex = Integer.reverse(0);
    /**
     * The constructor XORs methodSeed with siteSeedB to form the seed passed to resolveName0.
     */
    private static long methodSeed = Long.reverse(-6154278435438365884L);
    private static long siteSeedB = Long.reverse(-1729382256910270464L);
    private static int emptyArgCount = Integer.reverse(0);
    /**
     * A rotation of 16 by 228 bits: 228 mod 32 is 4, so 16 >>> 4 gives 1 and the left shift by 28
     * overflows to 0, giving index 1.
     */
    private static int siteFieldIndex = (16 >>> 228 | 16 << ~228 + 1) & ~0;
    private static long siteSeedA = Long.reverse(4798475858326680388L);
    /**
     * Reversing bit 30 moves it to bit 1, giving 2, the length of the two-entry parameter type
     * array.
     */
    private static int siteArgCount = Integer.reverse(1<<30);
    private static int firstArgIndex = Integer.reverse(0);
    /**
     * A rotation of 2^25 by 217 bits, which is 25 mod 32, gives 1, the slot after firstArgIndex.
     */
    private static int secondArgIndex = (33554432 >>> 217 | 33554432 << ~217 + 1) & ~0;
    private static int emptyArrayLength = Integer.reverse(0);
    /**
     * 1024 >>> 9 gives 2 and 1024 << 23 overflows to 0, so the cache has the same length, 2, as
     * stringTableSize.
     */
    private static int cacheSize = (1024 >>> 105 | 1024 << -105) & ~0;
    private static int stringTableSize = Integer.reverse(1<<30);
    /**
     * Holds the plain text produced by a for each index, and stays null until that index is first
     * requested.
     */
    private static String[] decryptedStrings = new String[cacheSize];
    private static long desKeySeed;
    /**
     * Holds Base64 ciphertexts that initEncodedStrings fills and a reads by index.
     */
    private static String[] encryptedStrings = new String[stringTableSize];
    static {
        // This must run before any call to a, because a decodes entries of encryptedStrings.
        initEncodedStrings();
    }

    // Binds a call site to the static string decryptor "a".
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            Class owner = ActionBarMessenger.class;
            String methodName = new String(new byte[]{'a'}, StandardCharsets.UTF_8);
            // Target type for the handle to a; it must match a's (int, long) String signature or
            // findStatic fails.
            MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)55, 67), ActionBarMessenger.class.getClassLoader());
            MethodHandle handle = lookup.findStatic(owner, methodName, methodType);
            // asType makes the target's type equal the requested type, which
            // Linkage.createCallSite checks against arguments[2].
            MutableCallSite callSite = new MutableCallSite(handle.asType(type));
            return callSite;
        } catch (Exception e) {
            // Any lookup failure is wrapped together with the requested name and type.
            throw new RuntimeException(StringDecoder7.F("", (byte)55, 70) + name + StringDecoder7.D("", (byte)55, 68) + type.toString(), e);
        }
    }

    // Decrypts the table entry at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both XORs are applied before the key is derived; XOR is order-independent, so the two
        // steps can be swapped.
        seed ^= 0x17L;
        seed ^= 0xe953843c950e2663L;
        // Only the first request for an index decrypts; later requests return the cached string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte)26, 70));
            }

            byte[] keyBytes = new byte[8];
            // Key bytes are taken big-endian, so seed 0x0102030405060708 gives the key bytes 01
            // through 08.
            keyBytes[0] = (byte)((int)(seed >>> 56));

            for(int position = 1; position < 8; ++position) {
                // A left shift by 8*position drops the higher bytes, and a right shift by 56 keeps
                // byte number position.
                long shifted = seed << position * 8;
                shifted >>>= 56;
                keyBytes[position] = (byte)((int)shifted);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = keyFactory.generateSecret(keySpec);
            // The eight zero bytes match the DES block size.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, key, iv);
            byte[] encrypted = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] decrypted = cipher.doFinal(encrypted);
            String text = new String(decrypted, StandardCharsets.UTF_8);
            decryptedStrings[index] = text;
        }

        return decryptedStrings[index];
    }

    @Override
    public void send(Player player, String message) {
        // fromLegacyText splits text with legacy color codes into components for the action bar.
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
    }

    public ActionBarMessenger() throws NoSuchMethodException {
        // getMethod throws NoSuchMethodException when the method is absent; the zero-length Class
        // array asks for a method with no parameters.
        Objects.requireNonNull(Player.class.getMethod(resolveName0(zeroIndex, methodSeed ^ siteSeedB), new Class[emptyArgCount]));
        Class spigotClass = Player.Spigot.class;
        String methodName = resolveName1(siteFieldIndex, siteSeedA);
        Class[] parameterTypes = new Class[siteArgCount];
        parameterTypes[firstArgIndex] = ChatMessageType.class;
        // The zero-length array is created only to obtain the BaseComponent[] class.
        parameterTypes[secondArgIndex] = Array.newInstance(BaseComponent.class, emptyArrayLength).getClass();
        Objects.requireNonNull(spigotClass.getMethod(methodName, parameterTypes));
    }

    private static void initEncodedStrings() {
        try {
            // The key is derived the same way as in a, with only the second XOR constant applied.
            desKeySeed = 2508112902636562773L;
            long seed = desKeySeed;
            seed ^= 0xe953843c950e2663L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(seed >>> 56));

            for(int position = 1; position < 8; ++position) {
                long shifted = seed << position * 8;
                shifted >>>= 56;
                keyBytes[position] = (byte)((int)shifted);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, key, iv);
            // With count 1 the loop runs once, for entry 0, which sets both table slots.
            int count = 1;

            for(int entry = 0; entry < count; ++entry) {
                switch(entry) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.E("", (byte)60, 69);
                    encryptedStrings[1] = StringDecoder7.E("", (byte)60, 69);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.A("", (byte)60, 65);
                    encryptedStrings[1] = StringDecoder7.D("", (byte)60, 68);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.B("", (byte)60, 66);
                case 3:
                default:
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.C("", (byte)60, 67);
                }
            }

        } catch (Throwable thrown) {
            // rethrow passes the original throwable on unchanged; when thrown from the static
            // initializer, it surfaces as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so a checked exception escapes without being declared; the
     * RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveName0(int index, long seed) {
        // Cell 0 holds this resolver's call site or the LinkageError from linking it; once stored,
        // a failure is rethrown on every later call.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long) String shape, so the cast to String and the
            // primitive arguments must stay as they are.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.passThrough(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle, which both resolvers share, so the lookup runs at
        // most once.
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(ActionBarMessenger.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is stored as the matching LinkageError so that get can
                // rethrow it without a checked exception.
                linkage = Linkage.keep(1, null, Linkage.toLinkageError(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringIntLongType() {
        Class[] parameters = new Class[] {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveName1(int index, long seed) {
        // Cell 2 holds resolveName1's own call site, separate from resolveName0's in cell 0.
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.passThrough(thrown);
        }
    }

    /**
     * A write-once holder of either a linked value or the error from linking it, kept in one of
     * three atomic cells.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // If two threads race, only the first store wins and both return that stored Linkage.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return (Linkage)cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * The arguments are lookup, name and type, so arguments[2] is the MethodType that the
         * site's target must equal.
         */
        static Object createCallSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (made instanceof CallSite) {
                    if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return made;
                    }
                } else {
                    // This exception, like WrongMethodTypeException, is not an Error, so the catch
                    // below wraps it in BootstrapMethodError.
                    throw new ClassCastException();
                }
            } catch (Error error) {
                // Errors, including LinkageError subclasses, pass through unwrapped.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, the first a Lookup; otherwise
                // BootstrapMethodError is thrown.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // Passing the result through the identity handle of the class in arguments[2]
                    // converts it to that type.
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                // The later checks overwrite the default, so NoSuchMethodException maps to
                // NoSuchMethodError and any unmatched type stays IncompatibleClassChangeError.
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

                // The cause is the original cause when there is one, otherwise the reflective
                // exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
            // Same erased-cast rethrow as the outer rethrow, so invokeExact's Throwable needs no
            // wrapping.
            throw (T) thrown;
        }
    }
}

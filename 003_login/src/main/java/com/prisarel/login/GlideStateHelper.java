/*
 * Reports and sets whether a Bukkit player is gliding, acting only when a check at class load
 * found the needed Player method. That check asks ReflectionHelper for a Player method whose name
 * comes from an encrypted string table. The static block sizes the tables, initStringTable fills
 * the encrypted entry, and callSite turns index and key into the name through a lazily linked
 * MutableCallSite whose target, a, decrypts and caches entries. CallSiteLinker stores each linked
 * handle, or the LinkageError from linking it, once, so later calls reuse the first outcome.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class GlideStateHelper {

    /**
     * Base64 ciphertexts, indexed like decryptedStrings and filled by initStringTable before any
     * lookup.
     */
    private static String[] encryptedStrings;
    /**
     * Cache of decrypted text; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int glidingMethodIndex;
    private static int supportedFlag;
    private static int decryptedTableSize;
    private static int unsupportedFlag;
    private static int encryptedTableSize;
    private static long stringKeySeed;
    private static long glidingMethodKey;
    private static int lookupParameterCount;
    /**
     * Set once in the static block; both player methods check it before touching the Player API.
     */
    public static final boolean glidingSupported;

    public static boolean isPlayerGliding(Player player) {
        // The && short-circuits, so isGliding is never invoked when the method was not found.
        return glidingSupported && player.isGliding();
    }

    /**
     * Builds the call site target: a static method named "a" with a descriptor from
     * StringDecoder7, adapted by asType to the requested type so callSite's invokeExact with
     * (int,long)String matches. Any failure is wrapped with the method name and type in the
     * message.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String method, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(GlideStateHelper.class,

                            new String(new byte[] { 97 }, StandardCharsets.UTF_8)

                    , MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 80, 67), GlideStateHelper.class.getClassLoader()))
                    .asType(type));

        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 80, 70) + method + StringDecoder7.B("", (byte) 80, 66) + type.toString(), ex);
        }
    }

    // Looked up by its name "a" from createCallSite, so the name must stay.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with two constants to give the DES key material;
        // initStringTable derives its key with the same second constant.
        key ^= 0x4eL;
        key ^= 0xcf09b7b29ba21bf5L;
        // Decryption happens once per index; later calls return the cached string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 26, 70));
            }
            // Packs the long into eight bytes, most significant first: for i = 1, shifting left 8
            // drops the top byte and >>> 56 keeps the next one.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, ivParameterSpec);
            // The index must be below both table sizes, each 1 after the static block, so only
            // index 0 works; any other throws ArrayIndexOutOfBoundsException.
            byte[] data = Base64.getDecoder().decode(encryptedStrings[index]);
            decryptedStrings[index] = new String(cipher.doFinal(data), StandardCharsets.UTF_8);

        }
        return decryptedStrings[index];
    }

    static {
        // Shift distances are taken mod 32: 8 >>> 35 is 8 >>> 3 = 1, and 8 << -35 is 8 << 29,
        // which overflows to 0, so the size is 1. The same pattern gives encryptedTableSize 1,
        // glidingMethodIndex 0, lookupParameterCount 0, supportedFlag 1 and unsupportedFlag 0.
        decryptedTableSize = 8 >>> 35 | 8 << -35;
        encryptedTableSize = 65536 >>> 208 | 65536 << ~208 + 1;
        glidingMethodIndex = (0 >>> 12 | 0 << ~12 + 1) & ~0;
        glidingMethodKey = Long.reverse(-7613978766507627184L);
        lookupParameterCount = 0 >>> 24 | 0 << ~24 + 1;
        supportedFlag = (128 >>> 103 | 128 << -103) & ~0;
        unsupportedFlag = Integer.reverse(0);
        decryptedStrings = new String[decryptedTableSize];
        encryptedStrings = new String[encryptedTableSize];
        // Must run after both arrays exist and before callSite below, because a reads
        // encryptedStrings.
        initStringTable();
        // Gliding is supported when the looked-up Player method exists
        glidingSupported = ReflectionHelper.findMethodOrNull(Player.class, callSite(glidingMethodIndex, glidingMethodKey), new Class[lookupParameterCount]) != null
                ? (supportedFlag & 1) != 0
                : (unsupportedFlag & 1) != 0;
    }

    public static void setPlayerGliding(Player player, boolean gliding) {
        // setGliding is only called when the lookup found the method; otherwise the request is
        // dropped.
        if (glidingSupported) {
            player.setGliding(gliding);
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, is thrown unchanged; the return
     * type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String callSite(int methodIndex, long methodKey) {
        // Cell 0 holds the linked call site. The first call links it through bootstrapHandle; a
        // LinkageError is cached so later calls rethrow it instead of linking again.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null)
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        try {
            // invokeExact needs the target type to be exactly (int,long)String, which site checked
            // against decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, methodKey);
        } catch (Throwable throwable) {
            // Rethrows unchanged, including the checked crypto exceptions a declares.
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches a handle to a static method of this class with bootstrapType; a reflective
        // failure is turned into a LinkageError by failure and cached like a success.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null)
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(GlideStateHelper.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType decryptType() {
        Class<?>[] args = { int.class, long.class };
        return MethodType.methodType(String.class, args);
    }

    /**
     * The loop runs once with index 0, so it stores only entry 0 from StringDecoder7.
     */
    private static void initStringTable() {
        try {
            stringKeySeed = 771328713771821607L;
            long key = stringKeySeed ^ 0xcf09b7b29ba21bf5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            for(int index = 0; index < 1; ++index) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)112, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)112, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)112, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)112, 69);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure escapes unwrapped; thrown during class initialization, a non-Error
            // surfaces as ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    /**
     * Holds one linking outcome per slot, either a value or the LinkageError from producing it.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>( 2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot, so when threads race, the first result
            // stored wins and every caller gets that one back.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is rethrown on every call.
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * The args are lookup, name and type. The result must be a CallSite whose target type
         * equals args[2], or a ClassCastException or WrongMethodTypeException results; Errors pass
         * through, and other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires the bootstrap to take at least two parameters, the first a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap
                        .type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // The identity handle for the class args[2] casts the bootstrap result to that
                // type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A cause that is already a LinkageError is returned as is.
            if (error.getCause() instanceof LinkageError)
                return (LinkageError) error.getCause();
            // Maps IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their
            // matching Errors, and anything else to IncompatibleClassChangeError, keeping the
            // cause or else the exception itself as the cause.
            LinkageError out = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException)
                out = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException)
                out = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException)
                out = new NoSuchFieldError(error.getMessage());
            out.initCause((error.getCause() == null) ? error : error.getCause());
            return out;
        }

        /**
         * Same unchecked rethrow as rethrow in the outer class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}

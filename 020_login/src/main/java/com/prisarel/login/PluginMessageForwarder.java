/*
 * Receives Bukkit plugin messages and hands those arriving on one specific channel to the
 * MessageRouter, together with the core's player object for the sender. The channel name is not
 * stored as plain text: it is Base64 DES ciphertext in a string table that the static initializer
 * fills. It is decrypted lazily by a(), which is reached through a cached call site built in
 * invokedynamic style by bootstrapSite, bootstrapHandle and bootstrapCallSite. CallSiteLinkage
 * keeps each linked object, or the LinkageError from linking it, in a two-slot atomic array, so
 * linking happens at most once.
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

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

/**
 * Lombok generates a constructor taking messageRouter, the only final instance field.
 */
@RequiredArgsConstructor
public class PluginMessageForwarder implements PluginMessageListener {
    /**
     * The channel lookup passes keyA & keyB as the table index; with the values set below that is
     * 0 & -1 = 0, the only slot the one-element arrays have.
     */
    private static int keyA;
    private static int keyB;
    private static long keySeed;
    private static long channelSeed;
    /**
     * Cache of decrypted text, indexed like encryptedStrings; a null slot means that entry has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertext per slot, written by initEncryptedStrings and read by a().
     */
    private static String[] encryptedStrings;
    private static int encryptedStringCount;
    private static int decryptedStringCount;

    static {
        keyA = 0;
        keyB = -1;
        channelSeed = Long.reverse(6541973505178113901L);
        decryptedStringCount = 1;
        encryptedStringCount = 1;
        // The arrays must exist before initEncryptedStrings runs, because it writes
        // encryptedStrings[0]; any exception thrown there fails class initialization.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];

        initEncryptedStrings();
    }

    final MessageRouter messageRouter;

    @Override
    public void onPluginMessageReceived(@NotNull String name, Player p, byte[] buf) {
        // Only handle messages on the expected (encrypted) channel name
        if (name.equals(bootstrapSite(keyA & keyB, channelSeed))) {
            // The Bukkit player is converted through the core's player provider and the raw
            // payload is passed on unchanged; messages on any other channel are ignored without a
            // reply.
            messageRouter.onMessage(
                    messageRouter.core.getPlayerProvider().getPlayer(p),
                    buf
            );
        }
    }

    /*
     * Prepares the DES cipher and fills the encrypted string table.
     */
    private static void initEncryptedStrings() {
        SecretKeyFactory keyFactory;
        Cipher cipher;
        try {
            keySeed = -5266655887820090499L;
            // The DES key is derived by XOR with the same constant that a() uses, so both sides
            // must change together.
            long key = ((keySeed ^ 0x36a2bf8a331dcdd6L));
            cipher = Cipher.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight bytes, most significant first: keyBytes[i] holds bits
            // 63-8i down to 56-8i, so 0x0102030405060708L gives 01, 02, ..., 08, the layout
            // DESKeySpec reads.
            keyBytes[0] = (byte) (key >>> 64 - 8);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 64 - 8);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // Decrypt mode with an all-zero IV, the same setup a() uses.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
        } catch (Throwable e) {
            // The original throwable propagates unchanged, checked or not, which aborts the static
            // initializer.
            throw rethrowUnchecked(e);
        }

        // With decryptedStringCount at 1 the loop body runs once with encrypt equal to 0, so only
        // case 0 executes; every case writes slot 0.
        for (int encrypt = 0; encrypt < decryptedStringCount; ) {
            switch (encrypt++) {
                case 0: {
                    String value = "";
                    byte key = 15;
                    byte mode = 70;
                    encryptedStrings[0] = StringCipherL.decode(value, key, mode);
                    break;
                }
                case 1: {
                    String value = "";
                    byte key = 15;
                    byte mode = 66;
                    encryptedStrings[0] = StringCipherN.decode(value, key, mode);
                    break;
                }
                case 2: {
                    String value = "";
                    byte key = 15;
                    byte mode = 65;
                    encryptedStrings[0] = StringCipherL.decrypt(value, key, mode);
                    break;
                }
                case 3:
                    break;
                case 4: {
                    String value = "";
                    byte key = 15;
                    byte mode = 65;
                    encryptedStrings[0] = LogStrings.decode(value, key, mode);
                    break;
                }
            }
        }
    }

    /*
     * Decrypts and caches an entry of the string table.
     * Looked up by its name "a" from bootstrapCallSite, so the name must stay.
     */
    private static String a(int index, long obfuscationKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 39 and the shared constant, then split into DES key bytes
        // the same way initEncryptedStrings does.
        final long derivedKey = (obfuscationKey ^ 39 ^ 0x36a2bf8a331dcdd6L);

        // Decryption happens only on the first request for an index; later calls return the cached
        // string.
        if (decryptedStrings[index] == null) {
            final Cipher desCipher;
            final SecretKeyFactory skf;
            try {
                desCipher = Cipher.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A failure to obtain the cipher or factory is replaced by a RuntimeException with
                // a decoded message, and the original exception is not attached.
                throw new RuntimeException(StringDecoder7.D("", (byte) 120, 68));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 64 - 8);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (derivedKey << k * 8 >>> 64 - 8);
            }
            final SecretKey key = skf.generateSecret(new DESKeySpec(keyBytes));
            desCipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // Base64 text becomes bytes, is DES-decrypted with the zero IV, read as UTF-8, and
            // stored in the cache slot.
            decryptedStrings[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Bootstrap shaped as (Lookup, name, type). It finds a static method of this class whose
     * descriptor is decoded at run time, adapts it to the requested type with asType, and wraps it
     * in a MutableCallSite; name appears only in the error message.
     */
    private static Object bootstrapCallSite(
            final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(
                    lookup
                            .findStatic(
                                    PluginMessageForwarder.class,
                                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.F("", (byte) 79, 70), PluginMessageForwarder.class.getClassLoader()))
                            .asType(type));

        } catch (final Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 79, 65) + name + StringDecoder7.E("", (byte) 79, 69) + type.toString(), exception);
        }
    }

    /**
     * The cast to T is erased, so t is thrown as is without being declared; the RuntimeException
     * return type only lets callers write throw rethrowUnchecked(e).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
        throw (T) t;
    }

    /*
     * Links the call site once and invokes the string decryption through it.
     */
    private static String bootstrapSite(int port, long delimiter) {
        CallSiteLinkage linkage;
        // Slot 0 caches the call site and slot 1 the bootstrap handle; each is linked at most
        // once.
        linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(
                        0,
                        CallSiteLinkage.createCallSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError linkageError) {
                // A LinkageError from bootstrapping is stored in the slot, so every later call
                // rethrows it through keep instead of retrying.
                linkage = CallSiteLinkage.store(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type; the argument types and the
            // String cast match decryptType, which createCallSite checked the target against.
            return (String) ((CallSite) linkage.keep()).getTarget().invokeExact(port, delimiter);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Resolves the bootstrap handle with the signature from bootstrapType and caches it in slot 1;
     * reflective failures are first converted into matching LinkageErrors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(1)) == null) {
            try {
                linkage =
                        CallSiteLinkage.store(
                                1,
                                MethodHandles.lookup()
                                        .findStatic(
                                                PluginMessageForwarder.class,
                                                "",
                                                bootstrapType()),
                                null);
            } catch (ReflectiveOperationException cls) {
                linkage = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(cls));
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.store(1, null, linkageError);
            }
        }
        return (MethodHandle) linkage.keep();
    }

    private static MethodType bootstrapType() {
        Class<?>[] arguments = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(
                // Return type
                Object.class,
                // Arguments
                arguments);
    }

    private static MethodType decryptType() {
        Class<?>[] typeArguments = {int.class, long.class};
        return MethodType.methodType(
                // Return type
                String.class,
                // Arguments
                typeArguments);
    }

    /**
     * One cached linkage outcome, holding either a value or the error that linking raised.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells;

        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(2);
        }

        final LinkageError error;
        final Object value;

        CallSiteLinkage(Object value, LinkageError linkErr) {
            this.value = value;
            this.error = linkErr;
        }

        /**
         * compareAndSet keeps the first entry stored; a thread that loses the race reads the
         * winner's entry, so all callers share one result.
         */
        static CallSiteLinkage store(int n, Object cs, LinkageError e) {
            cells.compareAndSet(n, null, new CallSiteLinkage(cs, e));
            return (CallSiteLinkage) cells.get(n);
        }

        /**
         * Returns the linked value, or throws the cached error on every call.
         */
        Object keep() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with args; the result must be a CallSite whose target type equals
         * args[2], the requested MethodType. Errors pass through and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object createCallSite(MethodHandle bs, Object... args) {
            try {
                Object cs = bs.invokeWithArguments((Object[]) args);
                if (!(cs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) cs).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error err) {
                throw err;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and Lookup first, then passes its
         * result through identity of the class in args[2], which casts it to that type.
         */
        static Object createConstant(MethodHandle bs, Object... args) {
            try {
                if (bs.type().parameterCount() < 2
                        || bs.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2])
                        .invoke(bs.invokeWithArguments((Object[]) args));
            } catch (Error err) {
                throw err;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        /**
         * An existing LinkageError cause is returned directly. Otherwise the default is
         * IncompatibleClassChangeError, and later instanceof checks override earlier ones; the
         * cause is the original cause, or the exception itself if it has none.
         */
        static LinkageError toLinkageError(ReflectiveOperationException cls) {
            if (cls.getCause() instanceof LinkageError) {
                return (LinkageError) cls.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(cls.getMessage());
            if (cls instanceof IllegalAccessException) {
                err = new IllegalAccessError(cls.getMessage());
            }
            if (cls instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(cls.getMessage());
            }
            if (cls instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(cls.getMessage());
            }
            err.initCause(cls.getCause() == null ? cls : cls.getCause());
            return err;
        }

        /**
         * Same erased-cast throw as rethrowUnchecked, so bootstrapSite can rethrow any throwable
         * from invokeExact unchanged.
         */
        static <T extends Throwable> RuntimeException passThrough(Throwable thr) throws T {
            throw (T) thr;
        }
    }
}

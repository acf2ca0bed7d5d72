/*
 * Forwards Bukkit plugin messages on one channel to an ActivePlayerSet. The channel name is not a
 * literal: the class initializer fills encodedStrings, and each message compares its channel
 * against lookupString's result, which links a MutableCallSite once and invokes its target with an
 * index and key. CallSiteLinkage.cells stores each link result, value or LinkageError, once per
 * slot, so later calls reuse it or rethrow the same error.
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

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class PluginMessageHandler implements PluginMessageListener {
    private static int stringIndex = Integer.reverse(0);
    private static long stringKey = Long.reverse(8076115665334672900L);
    final ActivePlayerSet listener;
    private static long keySeed;
    /**
     * Both counts evaluate to 1: shifts of 227 and -227 mask to 3 and 29, so 8>>>3 is 1 and 8<<29
     * overflows to 0, and reversing Integer.MIN_VALUE moves its single bit to bit 0.
     */
    private static int decodedCount = 8 >>> 227 | 8 << -227;
    private static int encodedCount = Integer.reverse(Integer.MIN_VALUE);
    private static String[] decodedStrings = new String[decodedCount];
    private static String[] encodedStrings = new String[encodedCount];

    static {
        initStrings();
    }

    @Override
    public void onPluginMessageReceived(@NotNull String ctx, Player player, byte[] fox) {
        // Messages on any other channel are dropped without reaching the listener.
        if (ctx.equals(lookupString(stringIndex, stringKey))) {
            listener.handle(player, fox);
        }
    }

    public PluginMessageHandler(ActivePlayerSet listener) {
        this.listener = listener;
    }

    /**
     * Finds a static method of this class whose name comes from a byte array and whose descriptor
     * comes from StringDecoder7, adapts it to the requested type and wraps it in a
     * MutableCallSite; lookup failures become a RuntimeException naming the requested name and
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginMessageHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 110, 70), PluginMessageHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 110, 68) + name + StringDecoder7.E("", (byte) 110, 69) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            keySeed = 2340108915800549464L;
            // The seed is XORed with the same constant that a() uses for its key.
            long key = keySeed ^ 0x62c6fc49ea66115L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56L));
            for (int s = 1; s < 8; s++) {
                // Bytes are taken most significant first: 0x0102030405060708 gives {1, 2, 3, 4, 5,
                // 6, 7, 8}.
                keyBytes[s] = (byte) ((int) (key << s * 8 >>> 56L));
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an IV of eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so only case 0 executes and fills encodedStrings[0].
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 10, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 10, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 10, 68);
                    case 3:
                    default:
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 10, 66);
                }
            }
        } catch (Throwable throwable) {
            // The original throwable escapes unwrapped, checked or not.
            throw rethrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int p, long q) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Two XOR steps turn the caller's long into the 64-bit DES key material.
        long j1 = q ^ 86L;
        long p1 = j1 ^ 0x62c6fc49ea66115L;
        if (decodedStrings[p] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The slot stays null here, so a later call tries again.
                throw new RuntimeException(StringDecoder7.B("", (byte) 116, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (p1 >>> 56L));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (p1 << i * 8 >>> 56L));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot is filled only after Base64 decoding and decryption succeed.
            decodedStrings[p] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[p])), StandardCharsets.UTF_8);
        }

        return decodedStrings[p];
    }

    /**
     * The generic cast lets checked exceptions escape without a throws clause; the
     * RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String lookupString(int m, long l) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                // The first caller to store a result wins; later callers reuse that call site.
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                // The error is cached too, so every later lookup rethrows it instead of retrying.
                link = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact static type from lookupType, (int, long) returning
            // String, hence the cast.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(m, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Caches in slot 1 the handle of the bootstrap method with the signature from bootstrapType.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PluginMessageHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException rox) {
                // Reflective failures are turned into LinkageErrors, the only error type a cell
                // holds.
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(rox));
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] raw = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, raw);
    }

    private static MethodType lookupType() {
        Class<?>[] raw = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, raw);
    }

    private static final class CallSiteLinkage {
        /**
         * Slot 0 holds lookupString's call site, slot 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty slot, so when threads race each gets the
         * winner's entry back.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        /**
         * Errors pass through unchanged; any other throwable, including the type checks below,
         * becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is Lookup, then casts its
         * result to the class in args[2] via an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is; otherwise each reflective exception gets its
         * matching error, defaulting to IncompatibleClassChangeError, with the cause set to the
         * original cause or the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflective.getMessage());
            }

            if (reflective instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflective.getMessage());
            }

            if (reflective instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflective.getMessage());
            }

            error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

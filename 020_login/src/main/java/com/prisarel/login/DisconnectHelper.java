/*
 * Sends a disconnect packet to a packetevents User, choosing the wrapper that fits the
 * connection's current encoder state. If the state is not login, configuration or play, it closes
 * the connection and throws instead. The error text comes from encrypted Base64 strings that
 * initStrings loads when the class is initialized. The first use of each message links a
 * method-handle call site through a bootstrap that looks up its target in this class. Link
 * outcomes, failures included, are cached in CallSiteLinkage cells, and decrypted text is cached
 * per index, so each message is linked and decrypted at most once.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.server.WrapperConfigServerDisconnect;
import com.prisarel.login.lib.packetevents.api.wrapper.login.server.WrapperLoginServerDisconnect;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerDisconnect;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;

public class DisconnectHelper {

    // Decrypts the string at the given index once and caches it; looked up by name "a"
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The result is the 64-bit value that the eight key bytes are cut from.
        long key = seed ^ 0x60L ^ 0x14487efcd31709e0L;
        // Only the first call for an index decrypts; later calls return the cached string and
        // ignore the seed. Both arrays have two slots, so an index outside 0..1 throws
        // ArrayIndexOutOfBoundsException here.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 71, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Splits key big-endian: shifting left by 8*i brings byte i to the top and >>> 56
            // brings it down, so for 0x0102030405060708 byte 1 is 0x02.
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the resulting bytes as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }
    /**
     * Seed for the key built in initStrings, XORed there with the same constant used by the
     * per-index decrypting method.
     */
    private static long keySeed = 3183813278877122802L;
    /**
     * Integer.reverse moves bit 30 to bit 1, giving 2 slots for encrypted strings.
     */
    private static int messageCount = Integer.reverse(1073741824);
    /**
     * Must come after messageCount because static fields initialize in text order; placed earlier,
     * it would see 0 and get an empty array.
     */
    private static String[] encryptedStrings = new String[messageCount];
    private static long seedA = Long.reverse(5692872633288553524L);
    private static long seedB = Long.reverse(432345564227567616L);
    /**
     * 2048 >>> 10 is 2; the shift count ~9 is -10, which Java masks to 22, and 2048 << 22
     * overflows int to 0, so the cache also has 2 slots.
     */
    private static int cacheSize = 2048 >>> 10 | 2048 << ~(int) (10 - 1);
    private static String[] decryptedCache = new String[cacheSize];
    /**
     * Works out to 0: both shifts act on zero and ~(-1) is 0.
     */
    private static int zeroIndex = (0 >>> 197 | 0 << ~(int) (197 - 1)) & ~(int) (-1);
    /**
     * Reversing Integer.MIN_VALUE moves the sign bit to bit 0, giving 1; together with zeroIndex
     * it selects the two messages.
     */
    private static int stateIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long seedC = Long.reverse(5260527069060985908L);
    /**
     * Fills the encrypted string table; it runs from the static block, after every field above
     * already has its value.
     */
    private static void initStrings() {
        try {
            long keyBytes = keySeed ^ 0x14487efcd31709e0L;
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory secretKeyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            byte[] keyBytes1 = new byte[8];
            keyBytes1[0] = (byte) (keyBytes >>> 56);
            for (int i = 1; i < 8; i++) keyBytes1[i] = (byte) (keyBytes << i * 8 >>> 56);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes1)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            
            // len is 1, so only case 0 runs, filling slots 0 and 1 from StringDecoder7.C.
            for (int i = 0, len = 1; i < len; i++) switch (i) {
            case 0: {
                encryptedStrings[0] = StringDecoder7.C("", (byte) 13, 67);
                encryptedStrings[1] = StringDecoder7.C("", (byte) 13, 67);
                break;
            }
            case 1: {
                encryptedStrings[0] = StringDecoder7.D("", (byte) 13, 68);
                encryptedStrings[1] = StringDecoder7.F("", (byte) 13, 70);
                break;
            }
            case 2: {
                encryptedStrings[0] = StringDecoder7.E("", (byte) 13, 69);
                break;
            }
            case 4: {
                encryptedStrings[0] = StringDecoder7.D("", (byte) 13, 68);
                break;
            }
            }
        } catch (Throwable t) {
            // Rethrows any failure unchanged, checked ones included, so initialization of
            // DisconnectHelper fails.
            throw sneakyThrow(t);
        }
    }
    /**
     * The generic cast lets a checked Throwable escape without a throws clause; the
     * RuntimeException return type only lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    static {
        // Runs after the field initializers above; run earlier, it would write into a null
        // encryptedStrings.
        initStrings();
    }

    /**
     * Holds the outcome of one linking attempt: either a value or the LinkageError it raised, so a
     * failed link is rethrown on every later use instead of being retried.
     */
    private static final class CallSiteLinkage {
        /**
         * Cells 0 and 2 hold the two message call sites, cell 1 the bootstrap handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteLinkage keep(int idx, Object value, LinkageError error) {
            // compareAndSet keeps only the first outcome stored; a thread that loses the race
            // reads the winner's cell back, so all callers share one result.
            cells.compareAndSet(idx, null, new CallSiteLinkage(value, error));
            return cells.get(idx);
        }
        Object get() {
            if (error != null) throw error;
            return value;
        }
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                // Calls the bootstrap with lookup, name and type; the result must be a CallSite
                // whose target type equals the requested type in args[2].
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }
        /**
         * Maps a reflective failure to the matching error: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError. A cause that is
         * already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) out = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) out = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) out = new NoSuchFieldError(e.getMessage());
            // Keeps the underlying cause, or the exception itself when it has none.
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }
        /**
         * Same unchecked rethrow as sneakyThrow, used to pass the target's failures out of
         * invokeExact unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Builds the first part of the error message by calling, through the call site lazily linked
     * in cell 0, the target with (index, seed).
     */
    private static String decryptFirst(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact requires the exact (int, long)String shape, hence the String cast and
            // primitive arguments; site already checked that the target has this type.
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Looks up, once, a static method of this class with the bootstrap type and caches either the
     * handle or the error in cell 1; both message sites share it.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(DisconnectHelper.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] parameterTypes = { java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class };
        return java.lang.invoke.MethodType.methodType(Object.class, parameterTypes);
    }

    private static java.lang.invoke.MethodType decryptType() {
        Class<?>[] parameterTypes = { int.class, long.class };
        return java.lang.invoke.MethodType.methodType(String.class, parameterTypes);
    }
    // Bootstrap that binds the call sites to the string decryption method
    private static Object createCallSite(java.lang.invoke.MethodHandles.Lookup lookup, String dynamicMethodName, java.lang.invoke.MethodType dynamicMethodType) {
        try {
            // Finds a static method of this class using a descriptor decrypted at run time, then
            // adapts it to the site's type with asType, which fails if the types cannot be
            // converted.
            java.lang.invoke.MethodHandle target = lookup.findStatic(
                    DisconnectHelper.class,
                    new String(new byte[] { 97 }, java.nio.charset.StandardCharsets.UTF_8),
                    java.lang.invoke.MethodType.fromMethodDescriptorString(
                                    StringDecoder7.E(
                                "",
                                (byte) 27,
                                69),
                            DisconnectHelper.class.getClassLoader()));
            target = target.asType(dynamicMethodType);
            return new java.lang.invoke.MutableCallSite(target);
        } catch (Exception e) {
            // A lookup or adaptation failure becomes a RuntimeException naming the site and its
            // type, which site then wraps in BootstrapMethodError.
            throw new RuntimeException(
                    StringDecoder7.E(
                            "",
                            (byte) 27,
                            69)
                    + dynamicMethodName
                    + StringDecoder7.A(
                            "",
                            (byte) 27,
                            65)
                    + dynamicMethodType.toString(), e);
        }
    }
    /**
     * Works like decryptFirst but links in cell 2, so each message keeps its own call site while
     * sharing the bootstrap handle.
     */
    private static String decryptSecond(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    public static void sendDisconnect(User user, Component reason) {
        // Each phase has its own disconnect packet, so the encoder state decides which wrapper is
        // sent.
        switch (user.getEncoderState()) {
        case LOGIN: {
            user.sendPacketSilently(new WrapperLoginServerDisconnect(reason));
            break;
        }
        case CONFIGURATION: {
            user.sendPacketSilently(new WrapperConfigServerDisconnect(reason));
            break;
        }
        case PLAY: {
            user.sendPacketSilently(new WrapperPlayServerDisconnect(reason));
            break;
        }
        default: {
            // Any other state has no disconnect packet here, so the connection is closed first and
            // then the exception is thrown to the caller.
            user.closeConnection();
            // The message is decrypted text 0, then the encoder state, then decrypted text 1, then
            // the decoder state; seedA ^ seedB and seedC are the seeds handed to each call.
            throw new IllegalStateException(decryptFirst(zeroIndex, seedA ^ seedB) + user.getEncoderState() + decryptSecond(stateIndex, seedC) + user.getDecoderState());
        }
        }
    }

    public static void sendPlainDisconnect(User user, String reason) {
        // Parses legacy section-sign text and then disconnects as above; an empty reason gives an
        // empty component.
        sendDisconnect(user, LegacyTextUtil.deserialize2(reason));
    }

    public static void sendTranslatableDisconnect(User user, String key) {
        // Wraps the key in a translatable component, leaving its text to whatever renders that
        // key.
        sendDisconnect(user, Component.translatable(key));
    }


}

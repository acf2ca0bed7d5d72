/*
 * Registers and unregisters Bukkit plugin messaging channels for the plugin that Main returns, and
 * builds its argument-error messages from encrypted string constants that are decrypted lazily.
 * The static initializer sets the key fields, sizes the two string arrays and fills the encrypted
 * array. Each error path calls one of four stringSite methods. Each of these resolves a cached
 * call site through a shared bootstrap handle and invokes its target with an index and a long. The
 * target decrypts that slot with DES, using a key derived from the long, and caches the plaintext.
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

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

/**
 * Dispatcher over a TaskScheduler context whose callbacks take untyped arguments and check their
 * runtime types before using them.
 */
public class PluginChannelRegistrar extends AbstractDispatcher<TaskScheduler> {
    /**
     * The int and long key fields are set once in the static initializer and only read afterwards,
     * as the index and key arguments for the stringSite calls.
     */
    private static int keyMaskA;
    private static int encryptedLength;
    private static int keyMaskB;
    private static int keyMaskC;
    private static long keyLongA;
    private static long keyLongB;
    private static int keyMaskD = (0 >>> 158 | 0 << ~158 + 1) & ~0;
    /**
     * Plaintext cache that is parallel to encryptedStrings; a null slot means that index has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int keyMaskE;
    private static long keyLongC;
    private static long keyLongD;
    private static long keyLongE;
    private static int decryptedLength;
    private static int keyMaskF = Integer.reverse(-1);
    private static String[] encryptedStrings;
    private static long keyLongF;

    /**
     * Removes both the incoming and the outgoing registration of the channel; a non-String
     * argument is rejected before the plugin is touched.
     */
    @Override
    public void onOpen(Object type) {
        if (!(type instanceof String)) {
            throw new IllegalArgumentException(stringSite3(keyMaskE, keyLongC ^ keyLongD));
        }
        String pluginChannel = (String) type;
        Plugin plugin = Main.getPlugin();
        Messenger messenger = plugin.getServer().getMessenger();
        messenger.unregisterIncomingPluginChannel(plugin, pluginChannel);
        messenger.unregisterOutgoingPluginChannel(plugin, pluginChannel);
    }

    @Override
    public void onMessage(Object type, Object listener) {
        // Null is tested first because the next message calls listener.getClass(), which would
        // fail on null.
        if (listener == null) {
            throw new IllegalArgumentException(stringSite0(keyMaskD & keyMaskF, keyLongE));
        }
        if (!(listener instanceof PluginMessageListener)) {
            throw new IllegalArgumentException(stringSite1(keyMaskB & keyMaskA, keyLongA) + listener.getClass().getCanonicalName());
        }
        if (!(type instanceof String)) {
            throw new IllegalArgumentException(stringSite2(keyMaskC, keyLongB));
        }
        String pluginChannel = (String) type;
        Plugin plugin = Main.getPlugin();
        Messenger messenger = plugin.getServer().getMessenger();
        // Each direction is registered only when it is absent, so repeated calls do not stack
        // registrations. If an incoming listener is already bound to the channel, the listener
        // passed here is not added.
        if (!messenger.isOutgoingChannelRegistered(plugin, pluginChannel)) {
            messenger.registerOutgoingPluginChannel(plugin, pluginChannel);
        }
        if (!messenger.isIncomingChannelRegistered(plugin, pluginChannel)) {
            messenger.registerIncomingPluginChannel(plugin, pluginChannel, (PluginMessageListener) listener);
        }
    }

    /**
     * Closing is not supported through this dispatcher; use onOpen to drop the channel
     * registrations.
     */
    @Override
    public void onClose(Object type) {
        throw new UnsupportedOperationException();
    }

    public PluginChannelRegistrar(TaskScheduler context) {
        super(context);
    }

    /**
     * Called once from the static initializer after encryptedStrings has been allocated. Any
     * failure, checked or not, is rethrown unchanged, so it surfaces during class initialization.
     */
    private static void loadEncryptedStrings() {
        try {
            keyLongF = -323773622986826721L;
            // The key bytes are the eight bytes of this long, from most to least significant.
            long timestamp = keyLongF ^ 0x46c7680523e3d206L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (timestamp >>> 56);
            // Shifting left by 8*i and then unsigned right by 56 isolates byte i from the top. For
            // example, 0x0102030405060708 yields the bytes 01, 02, 03, 04, 05, 06, 07 and 08.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (timestamp << (i * 8) >>> 56);
            }
            // Mode value 2 is decrypt, and the IV is eight zero bytes.
            cipher.init(/* Cipher.DECRYPT_MODE */2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int pad = 1;
            // Since pad is 1, the loop body runs once with oddMask 0.
            for (int oddMask = 0; oddMask < pad; oddMask++) {
                switch (oddMask) {
                    case 0:
                        encryptedStrings[0] = ErrorMessageBuilder.decode("", (byte) 6, 68);
                        encryptedStrings[1] = MessageDecoderE.decrypt("", (byte) 6, 70);
                        encryptedStrings[2] = StringCipherB.decrypt("", (byte) 6, 70);
                        encryptedStrings[3] = MessageStrings.unscramble("", (byte) 6, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = CommandDecryptor.decode("", (byte) 6, 68);
                        encryptedStrings[1] = StringDecoderL.unmask("", (byte) 6, 65);
                        encryptedStrings[2] = MessageDecoderE.decode("", (byte) 6, 68);
                        encryptedStrings[3] = DescriptorDecryptor.decrypt("", (byte) 6, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = ErrorMessageBuilder.decode("", (byte) 6, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoderD.restore("", (byte) 6, 69);
                        break;
                }
            }
        } catch (Throwable exception) {
            throw rethrow(exception);
        }
    }

    // Decrypts and caches the string at the given index; bound by name from the bootstrap method.
    private static String a(int index, long timestamp) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR is its own inverse, so the caller's long is mapped back through 0x53 and the class
        // constant before it becomes key material.
        timestamp = (timestamp ^ 0x53L) ^ 0x46c7680523e3d206L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringCipherNine.restore("", (byte) 70, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (timestamp >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (timestamp << (i * 8) >>> 56);
            }
            cipher.init(/* Cipher.DECRYPT_MODE */2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The index must be below the length of both arrays. The stored text is
            // Base64-decoded, decrypted and read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The unchecked generic cast lets checked exceptions escape without a throws clause. Declaring
     * a return type lets callers write "throw rethrow(e)", so the compiler treats the statement as
     * terminating.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * Holds each lazily resolved linkage result, either a value or the LinkageError it failed
     * with, so every later use sees the same outcome.
     */
    private static final class CallSiteCache {
        /**
         * Slot 1 holds the bootstrap handle; slots 0, 2, 3 and 4 hold the call sites of
         * stringSite0 to stringSite3.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first stored result wins. A thread that loses a race
         * returns the winner's cell, not its own.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is rethrown on every call instead of retrying the resolution.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The args are passed as (lookup, name, type). The result must be a CallSite whose target
         * type equals args[2], so later invokeExact calls match. Errors propagate as they are, and
         * anything else is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters, the first being a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity for the class in args[2] converts it to that
                // type; a mismatch is wrapped as BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps reflective failures to the matching linkage errors: an existing LinkageError cause
         * is reused, and otherwise the exception type picks the error, with
         * IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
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
            // The chained cause is the wrapped cause when there is one, or else the exception
            // itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Looks up a static method of this class by name and descriptor and adapts it with asType to
     * the requested type. Any failure is rethrown with the name and type appended to the message.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(PluginChannelRegistrar.class, new String(new byte[]{ 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(ClassLookupHelper.decrypt("", (byte) 20, 70), PluginChannelRegistrar.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(CryptoMessages.decrypt("", (byte) 20, 70) + name + LogStrings.unpack("", (byte) 20, 66) + type.toString(), exception);
        }
    }

    /**
     * Resolved once and cached in slot 1; a failed lookup is cached as its LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PluginChannelRegistrar.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(1, null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the shape that bootstrap has.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, which matches the invokeExact calls in the stringSite methods.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * On first use it builds and caches a call site through the bootstrap handle, then invokes the
     * site's target. Exceptions from the target are rethrown as they are, without wrapping.
     */
    private static String stringSite0(int index, long timestamp) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, timestamp);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same flow as stringSite0, but with its own cache slot 2.
     */
    private static String stringSite1(int index, long timestamp) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, timestamp);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same flow as stringSite0, but with its own cache slot 3.
     */
    private static String stringSite2(int index, long timestamp) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, timestamp);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same flow as stringSite0, but with its own cache slot 4.
     */
    private static String stringSite3(int index, long timestamp) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, timestamp);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    static {
        keyLongE = Long.reverse(3619025408883524063L);
        keyMaskB = (4096 >>> 236 | 4096 << -236) & ~0;
        keyMaskA = Integer.reverse(-1);
        keyLongA = Long.reverse(3619025408883524063L);
        keyMaskC = 8192 >>> 172 | 8192 << ~172 + 1;
        keyLongB = Long.reverse(3619025408883524063L);
        keyMaskE = 402653184 >>> 219 | 402653184 << -219;
        keyLongC = Long.reverse(-560315045316296225L);
        keyLongD = Long.reverse(-3891110078048108544L);
        decryptedLength = Integer.reverse(536870912);
        encryptedLength = Integer.reverse(536870912);
        // Both arrays must exist before loadEncryptedStrings writes into encryptedStrings and
        // before any decryption reads decryptedStrings.
        decryptedStrings = new String[decryptedLength];
        encryptedStrings = new String[encryptedLength];
        loadEncryptedStrings();
    }
}

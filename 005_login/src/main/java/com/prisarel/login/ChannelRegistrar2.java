/*
 * Connects a channel-handler contract to the Bukkit plugin messaging API: send registers a named
 * channel for outgoing and incoming messages with a listener, notifyClose removes both
 * registrations, and notifyOpen is unsupported. Argument errors carry message text produced by
 * static helpers. Each decryptCallSite method lazily links a call site through a bootstrap handle,
 * caches it in a shared atomic slot, and invokes its target with an index and a seed. Method a
 * turns a Base64 entry of the static string table into text with a DES key built from a 64-bit
 * seed, caching each result by index. The static initializer must fill that table before any text
 * is requested.
 */
package com.prisarel.login;

import java.lang.invoke.MethodType;
import java.util.Base64;

public class ChannelRegistrar2 extends AbstractChannelHandler<NLoginPlugin> {

    public ChannelRegistrar2(NLoginPlugin plugin) {
        super(plugin);
    }

    @Override
    public void notifyOpen(Object connection) {
        // Channels are set up through send instead, so every caller of notifyOpen gets
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public void send(Object connection, Object listener) {
        // The checks run in a fixed order (null listener, wrong listener type, then non-String
        // connection), so a call that breaks several rules reports the listener problem first.
        if (listener == null) {
            throw new IllegalArgumentException(decryptCallSite0(ChannelRegistrar2.siteIndexA, ChannelRegistrar2.keyHighBits));
        }

        if (!(listener instanceof org.bukkit.plugin.messaging.PluginMessageListener)) {
            // The message ends with the listener's canonical class name, which is null for
            // anonymous and local classes and then appears as the text "null".
            throw new IllegalArgumentException(decryptCallSite1(ChannelRegistrar2.siteIndexB, ChannelRegistrar2.keyLowBits) + listener.getClass().getCanonicalName());
        }

        if (!(connection instanceof String)) {
            throw new IllegalArgumentException(decryptCallSite2(ChannelRegistrar2.siteIndexC, ChannelRegistrar2.maskHighBits ^ ChannelRegistrar2.offsetHighBits));
        }

        final String channel = (String) connection;
        // The plugin comes from PluginHolder rather than the constructor argument; notifyClose
        // uses the same source, so registration and removal target the same plugin.
        final org.bukkit.plugin.Plugin plugin = PluginHolder.getPlugin();
        final org.bukkit.plugin.messaging.Messenger messenger = plugin.getServer().getMessenger();
        // Both checks look only at the plugin and channel, so repeated calls register nothing new,
        // and a later send with a different listener leaves the first listener in place.
        if (!messenger.isOutgoingChannelRegistered(plugin, channel)) {
            messenger.registerOutgoingPluginChannel(plugin, channel);
        }
        if (!messenger.isIncomingChannelRegistered(plugin, channel)) {
            org.bukkit.plugin.messaging.PluginMessageListener msgListener = (org.bukkit.plugin.messaging.PluginMessageListener) listener;
            messenger.registerIncomingPluginChannel(plugin, channel, msgListener);
        }
    }

    @Override
    public void notifyClose(Object connection) {
        if (!(connection instanceof String)) {
            throw new IllegalArgumentException(decryptCallSite3(ChannelRegistrar2.siteIndexD, ChannelRegistrar2.maskLowBits ^ ChannelRegistrar2.offsetLowBits));
        }

        final String channel = (String) connection;
        final org.bukkit.plugin.Plugin plugin = PluginHolder.getPlugin();
        final org.bukkit.plugin.messaging.Messenger messenger = plugin.getServer().getMessenger();
        // Removal runs without registration checks, incoming first and then outgoing, mirroring
        // the two registrations made in send.
        messenger.unregisterIncomingPluginChannel(plugin, channel);
        messenger.unregisterOutgoingPluginChannel(plugin, channel);
    }

    // Bootstrap method for the call sites below; the looked-up name is "a", the string decoder
    private static Object createCallSite(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
        try {
            // The handle is adapted with asType to the requested type; if it cannot be converted,
            // the resulting exception is caught below and reported with the name and type.
            return new java.lang.invoke.MutableCallSite(
                    lookup.findStatic(
                            ChannelRegistrar2.class,
                            new String(new byte[]{97}, java.nio.charset.StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 93, 70), ChannelRegistrar2.class.getClassLoader())
                    ).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 93, 67) + name + StringDecoder7.F("", (byte) 93, 70) + type.toString(), e);
        }
    }

    /**
     * These pairs feed the seeds passed from send and notifyClose; call sites 2 and 3 combine a
     * mask with an offset by XOR to form their seed.
     */
    private static final long keyHighBits = Long.reverse(-4626621387873836519L);

    private static final long keyLowBits = Long.reverse(-4626621387873836519L);

    private static final long maskHighBits = Long.reverse(9208436667408327193L);

    private static final long maskLowBits = Long.reverse(9208436667408327193L);
    private static final long offsetHighBits = Long.reverse(-4611686018427387904L);

    private static final long offsetLowBits = Long.reverse(-4611686018427387904L);

    /**
     * Both shifts of zero give 0, so the first message uses index 0.
     */
    private static final int siteIndexA = 0 >>> 21 | 0 << -21;

    /**
     * MIN_VALUE has only bit 31 set; reversing moves it to bit 0, giving index 1.
     */
    private static final int siteIndexB = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Shift counts use only their low five bits: 231 & 31 = 7, so 256 >>> 7 = 2, and -231 & 31 =
     * 25, so 256 << 25 overflows to 0, giving 2.
     */
    private static final int siteIndexC = 256 >>> 231 | 256 << -231;

    /**
     * 230 & 31 = 6, so 192 >>> 6 = 3; -230 & 31 = 26, so 192 << 26 = 3·2^32 wraps to 0; & ~0 keeps
     * every bit, giving 3.
     */
    private static final int siteIndexD = (192 >>> 230 | 192 << -230) & ~0;

    /**
     * 536870912 is 2^29; reversing moves bit 29 to bit 2, so both tables hold 4 entries, matching
     * indices 0 to 3.
     */
    private static final int decryptedCacheSize = Integer.reverse(536870912);

    private static final int encryptedCount = Integer.reverse(536870912);

    private static long encodedKey;

    /**
     * Holds each finished text by index; an entry stays null until a first requests it.
     */
    private static String[] decryptedStrings = new String[decryptedCacheSize];


    /**
     * Base64 inputs for a, indexed the same way as decryptedStrings.
     */
    private static String[] encryptedStrings3 = new String[encryptedCount];

    static {
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            encodedKey = -7474724643034672130L;
            // XOR with the same constant that a applies to its own seed.
            final long seed = encodedKey ^ 0x75149A0E60C599D6L;

            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory factory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            // Bytes are taken big-endian: (seed << 8i) >>> 56 isolates byte i, so a seed of
            // 0x0102030405060708 yields key bytes 01 02 03 04 05 06 07 08.
            final byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) ((seed << (i * 8)) >>> 56);
            }
            javax.crypto.spec.DESKeySpec keySpec = new javax.crypto.spec.DESKeySpec(key);
            // An all-zero 8-byte IV is used here and in a.
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, factory.generateSecret(keySpec), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings3[0] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings3[1] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings3[2] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings3[3] = StringDecoder7.B("", (byte) 32, 66);
                        break;
                    case 1:
                        encryptedStrings3[0] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings3[1] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings3[2] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings3[3] = StringDecoder7.B("", (byte) 32, 66);
                        break;
                    case 2:
                        encryptedStrings3[0] = StringDecoder7.B("", (byte) 32, 66);
                        break;
                    case 4:
                        encryptedStrings3[0] = StringDecoder7.C("", (byte) 32, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow passes the original throwable on unchanged, checked exceptions included.
            throw rethrow(t);
        }
    }

    // Looked up by name from the bootstrap method
    private static String a(int index, long obfSeed) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        // The caller's seed fully determines the key, so each call site must pass the seed that
        // matches its table entry.
        final long seed = obfSeed ^ 3L ^ 0x75149A0E60C599D6L;
        // Each slot is filled on its first request and served from the cache afterwards.
        if (decryptedStrings[index] == null) {

            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory factory;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
                factory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 89, 70));
            }
            final byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) ((seed << (i * 8)) >>> 56);
            }
            javax.crypto.spec.DESKeySpec keySpec = new javax.crypto.spec.DESKeySpec(key);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, factory.generateSecret(keySpec), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, run through the cipher and read as UTF-8; a wrong
            // key or corrupt entry surfaces as one of the declared exceptions.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings3[index])), java.nio.charset.StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }



    /**
     * The cast to T is erased at runtime, so any Throwable is thrown without wrapping; the
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees
     * control end there.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
    private static String decryptCallSite0(int methodIndex, long seed) {
        // The first caller links slot 0; a LinkageError is stored too, so later calls rethrow the
        // same error instead of retrying.
        CallSiteCache result = CallSiteCache.cells.get(0);
        if (result == null) {
            try {
                result = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                result = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which site already checked
            // against stringCallType.
            return (String) ((java.lang.invoke.CallSite) result.get()).getTarget().invokeExact(methodIndex, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle shared by all four call sites, so the lookup happens
        // once.
        CallSiteCache result = CallSiteCache.cells.get(1);
        if (result == null) {
            try {
                result = CallSiteCache.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(ChannelRegistrar2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted into the matching LinkageError so get can
                // rethrow them like any other link failure.
                result = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                result = CallSiteCache.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) result.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        // (Lookup, String, MethodType) returning Object matches the parameter list of
        // createCallSite.
        return java.lang.invoke.MethodType.methodType(Object.class, new Class<?>[] { java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class });
    }

    private static java.lang.invoke.MethodType stringCallType() {
        return java.lang.invoke.MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static String decryptCallSite1(int methodIndex, long seed) {
        // Same scheme as decryptCallSite0, using slot 2.
        CallSiteCache result = CallSiteCache.cells.get(2);
        if (result == null) {
            try {
                result = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                result = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) result.get()).getTarget().invokeExact(methodIndex, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptCallSite2(int methodIndex, long seed) {
        // Same scheme as decryptCallSite0, using slot 3.
        CallSiteCache result = CallSiteCache.cells.get(3);
        if (result == null) {
            try {
                result = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                result = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) result.get()).getTarget().invokeExact(methodIndex, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptCallSite3(int methodIndex, long seed) {
        // Same scheme as decryptCallSite0, using slot 4.
        CallSiteCache result = CallSiteCache.cells.get(4);
        if (result == null) {
            try {
                result = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                result = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) result.get()).getTarget().invokeExact(methodIndex, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache {
        /**
         * Slots 0, 2, 3 and 4 hold call sites; slot 1 holds the bootstrap handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int name, Object value, LinkageError error) {
            // compareAndSet lets only the first stored entry win; threads that lose a race read
            // back the winner, so all callers share one entry per slot.
            cells.compareAndSet(name, null, new CallSiteCache(value, error));
            return cells.get(name);
        }

        Object get() {
            // A stored link failure is rethrown on every access.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, name and call type; the result must be a CallSite whose
                // target type equals args[2], otherwise the thrown exception is wrapped in
                // BootstrapMethodError, while Errors pass through unwrapped.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // Later checks override earlier ones, with IncompatibleClassChangeError as the
            // default; for example, a NoSuchMethodException without a cause becomes a
            // NoSuchMethodError whose cause is that exception.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * Works like rethrow in the outer class, throwing the given throwable unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}

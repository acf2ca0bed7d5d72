/*
 * Turns a channel given as a String name or a ChannelIdentifier into a Velocity identifier, then
 * registers it with the proxy's channel registrar (optionally with a listener) or unregisters it.
 * Message text and the name separator come from a table of Base64 strings encrypted with a DES
 * key. The static initializer fills that table, and a static method decrypts each entry on first
 * use and caches it by index. Each string is reached through its own helper, which lazily links a
 * MutableCallSite through a bootstrap method. The helper stores the linked site, or the linkage
 * error, in a shared atomic slot array so that later calls reuse it. The static initializer must
 * finish first, since it sizes both string arrays and fills the encrypted table that decryption
 * reads.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.ChannelRegistrar;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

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

/**
 * Implements the parent handler's open, send and close hooks for a LoginPlugin. notifyOpen and
 * send register a channel and notifyClose unregisters it, and all three accept either a String
 * name or a ChannelIdentifier.
 */
public class ChannelRegistrationHandler extends AbstractChannelHandler<LoginPlugin> {
    private static long unregisterTypeKey;
    private static int nameIndex;
    private static int separatorIndex;
    private static int encodedCount;
    private static int unregisterNamespaceIndex;
    private static int separatorMask;
    private static long separatorKey;
    private static long stringKey;
    private static int decodedCacheSize;
    private static int unregisterNameIndex;
    private static int extraListenerCount;
    private static int unregisterSlot;
    private static int namespaceIndex;
    private static int channelTypeIndex;
    private static int registerCount;
    private static int listenerTypeMask;
    private static int unregisterPartCount;
    private static long channelTypeKey;
    private static long invalidChannelKeyMask;
    private static int registerSlot;
    /**
     * Per-index cache of decrypted strings, sized to decodedCacheSize (7); a null entry means that
     * index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int unregisterInvalidIndex;
    private static int unregisterInvalidMask;
    private static long invalidChannelKey;
    private static int namespacedPartCount;
    private static long unregisterTypeKeyMask;
    /**
     * Evaluates to 0, since every shift of 0 is 0. Field initializers and static blocks run in
     * source order, so this is set before the static block; it selects string 0, used for the
     * bad-listener message.
     */
    private static int listenerTypeIndex = (0 >>> 180 | 0 << ~180 + 1) & ~0;
    private static long unregisterSeparatorKey;
    private static String[] encryptedStrings15;
    private static int unregisterSeparatorIndex;
    private static int unregisterCount;
    private static long listenerTypeKey;
    private static long channelTypeKeyMask;
    private static int unregisterTypeIndex;
    private static long unregisterInvalidKey;
    private static int invalidChannelIndex;

    static {
        // Each value below is a rotation, bit reversal or shift of a literal. For example,
        // Integer.reverse(Integer.MIN_VALUE) moves the top bit to bit 0, giving 1, and (-1 >>> 29
        // | -1 << 3) is -1, an all-ones mask that leaves an index unchanged when ANDed.
        listenerTypeMask = (-1 >>> 29 | -1 << ~29 + 1) & ~0;
        listenerTypeKey = Long.reverse(-4891067229036141056L);
        separatorIndex = Integer.reverse(Integer.MIN_VALUE);
        separatorMask = (-1 >>> 151 | -1 << ~151 + 1) & ~0;
        separatorKey = Long.reverse(-4891067229036141056L);
        // Rotating 16 right by 99 mod 32 = 3 gives 2: 16 >>> 3 is 2 and 16 << 29 overflows to 0.
        // So a split channel name needs exactly two parts, read from index 0 and index 1.
        namespacedPartCount = (16 >>> 99 | 16 << ~99 + 1) & ~0;
        namespaceIndex = Integer.reverse(0);
        nameIndex = Integer.reverse(Integer.MIN_VALUE);
        // Bit reversal of 2^30 gives 2 and of 0xC0000000 gives 3, so the two halves of the
        // invalid-channel message come from string indices 2 and 3.
        invalidChannelIndex = Integer.reverse(1073741824);
        invalidChannelKey = Long.reverse(-999957150988032512L);
        invalidChannelKeyMask = Long.reverse(5620492334958379008L);
        channelTypeIndex = Integer.reverse(-1073741824);
        channelTypeKey = Long.reverse(-999957150988032512L);
        channelTypeKeyMask = Long.reverse(5620492334958379008L);
        // 2^25 rotated right by 89 mod 32 = 25 is 1, so registration passes a one-element array
        // with the identifier at slot 0, plus an empty array of extra listeners.
        registerCount = 33554432 >>> 89 | 33554432 << -89;
        registerSlot = Integer.reverse(0);
        extraListenerCount = Integer.reverse(0);
        // 2^18 >>> 16 is 4 and the left half overflows to 0, so notifyClose takes its separator
        // from string index 4. Its message parts come from index 5 (reversal of 0xA0000000) and
        // index 6 (0x30000000 rotated right by 27).
        unregisterSeparatorIndex = 262144 >>> 16 | 262144 << -16;
        unregisterSeparatorKey = Long.reverse(-4891067229036141056L);
        unregisterPartCount = Integer.reverse(1073741824);
        unregisterNamespaceIndex = Integer.reverse(0);
        unregisterNameIndex = Integer.reverse(Integer.MIN_VALUE);
        unregisterInvalidIndex = Integer.reverse(-1610612736);
        unregisterInvalidMask = Integer.reverse(-1);
        unregisterInvalidKey = Long.reverse(-4891067229036141056L);
        unregisterTypeIndex = (805306368 >>> 187 | 805306368 << -187) & ~0;
        unregisterTypeKey = Long.reverse(-999957150988032512L);
        unregisterTypeKeyMask = Long.reverse(5620492334958379008L);
        unregisterCount = (8 >>> 227 | 8 << -227) & ~0;
        unregisterSlot = Integer.reverse(0);
        // Both sizes come to 7 (0x7000 rotated right by 12, and 28 rotated right by 2), matching
        // indices 0 to 6 used by the seven decryption helpers.
        decodedCacheSize = 28672 >>> 108 | 28672 << -108;
        encodedCount = (28 >>> 2 | 28 << -2) & ~0;
        // Both arrays must exist before initEncryptedStrings runs, since it writes into
        // encryptedStrings15 and a() later reads and fills both.
        decryptedStrings = new String[decodedCacheSize];
        encryptedStrings15 = new String[encodedCount];
        initEncryptedStrings();
    }

    // Fills the table of Base64-encoded, DES-encrypted strings used by the call sites below.
    private static void initEncryptedStrings() {
        try {
            stringKey = 28425773468547151L;
            // a() XORs the same constant into its own key, so both derive their DES key bytes from
            // a long combined with that constant.
            long key = stringKey ^ 0xc085efef9d7af96L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight big-endian bytes: byte i is (key << 8i) >>> 56, so
            // 0x0102030405060708L gives 01, 02 and so on up to 08.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With one round the loop body runs once with round 0, so the first case fills slots 0
            // through 6 of the seven-slot table.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings15[0] = StringDecoder7.D("",
                                (byte) 86, 68);
                        encryptedStrings15[1] = StringDecoder7.B("",
                                (byte) 86, 66);
                        encryptedStrings15[2] = StringDecoder7.B("",
                                (byte) 86, 66);
                        encryptedStrings15[3] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encryptedStrings15[4] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encryptedStrings15[5] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encryptedStrings15[6] = StringDecoder7.C("",
                                (byte) 86, 67);
                        break;
                    case 1:
                        encryptedStrings15[0] = StringDecoder7.D("",
                                (byte) 86, 68);
                        encryptedStrings15[1] = StringDecoder7.C("",
                                (byte) 86, 67);
                        encryptedStrings15[2] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encryptedStrings15[3] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encryptedStrings15[4] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encryptedStrings15[5] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encryptedStrings15[6] = StringDecoder7.A("",
                                (byte) 86, 65);
                        break;
                    case 2:
                        encryptedStrings15[0] = StringDecoder7.B("",
                                (byte) 86, 66);
                        break;
                    case 4:
                        encryptedStrings15[0] = StringDecoder7.F("",
                                (byte) 86, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked crypto exceptions included, is thrown unwrapped through
            // rethrow; since it is not an Error, the JVM reports it as an
            // ExceptionInInitializerError for this class.
            throw rethrow(thrown);
        }
    }

    @Override
    public void notifyOpen(Object obj) {
        // Opening registers the channel with no listener, so it takes the same parsing and
        // validation path as send.
        send(obj, null);
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key combines the caller's long with 0x72 and the constant also used in
        // initEncryptedStrings. Callers must pass an index below 7, since both arrays have that
        // length.
        long mixedKey = key ^ 0x72L ^ 0xc085efef9d7af96L;
        // Decrypts only on the first request for an index; later calls return the cached String
        // without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException whose message is a decoded string.
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 32, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (mixedKey << position * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it in one doFinal call and reads the bytes
            // as UTF-8. A malformed entry throws IllegalArgumentException from the decoder or
            // BadPaddingException from the cipher.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings15[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void send(Object obj, Object listener) {
        // A null listener is allowed and skips listener registration. Any other listener that is
        // not a VelocityListener fails before anything is registered, with a message ending in the
        // listener's canonical class name.
        if (listener != null && !(listener instanceof VelocityListener)) {
            throw new IllegalArgumentException(decryptText0(listenerTypeIndex & listenerTypeMask, listenerTypeKey)
                    + listener.getClass().getCanonicalName());
        }
        ChannelIdentifier identifier;
        if (obj instanceof String) {
            String channelName = (String) obj;
            // split treats the decrypted separator as a regular expression and drops trailing
            // empty strings, so a name ending in the separator yields one part and falls back to a
            // legacy identifier.
            String[] parts = channelName.split(decryptText1(separatorIndex & separatorMask, separatorKey));
            // Exactly two parts build a namespaced identifier from parts 0 and 1; any other count,
            // such as one or three, keeps the whole name as a legacy identifier.
            identifier = parts.length == namespacedPartCount
                    ? MinecraftChannelIdentifier.create(parts[namespaceIndex], parts[nameIndex])
                    : new LegacyChannelIdentifier(channelName);
        } else {
            if (!(obj instanceof ChannelIdentifier)) {
                // A null obj fails both instanceof checks and reaches this message, where
                // obj.getClass() throws NullPointerException.
                throw new IllegalArgumentException(decryptText2(invalidChannelIndex, invalidChannelKey ^ invalidChannelKeyMask) + obj
                        + decryptText3(channelTypeIndex, channelTypeKey ^ channelTypeKeyMask) + obj.getClass().getCanonicalName());
            }
            identifier = (ChannelIdentifier) obj;
        }
        // The channel is registered before any listener is attached, so if listener registration
        // throws, the channel stays registered.
        ChannelRegistrar channelRegistrar = ProxyHub.getServer().getChannelRegistrar();
        ChannelIdentifier[] identifiers = new ChannelIdentifier[registerCount];
        identifiers[registerSlot] = identifier;
        channelRegistrar.register(identifiers);
        if (listener != null) {
            // Reached only with a VelocityListener, which is cast to ListenerExecutor and passed
            // with zero further executors.
            ProxyHub.registerListeners((ListenerExecutor) listener,
                    new ListenerExecutor[extraListenerCount]);
        }
    }

    @Override
    public void notifyClose(Object channel) {
        ChannelIdentifier identifier;
        if (channel instanceof String) {
            String channelName = (String) channel;
            // Parses like send but with its own indices: separator from string 4, two parts
            // expected, namespace from part 0 and name from part 1.
            String[] parts = channelName.split(decryptText4(unregisterSeparatorIndex, unregisterSeparatorKey));
            identifier = parts.length == unregisterPartCount
                    ? MinecraftChannelIdentifier.create(parts[unregisterNamespaceIndex], parts[unregisterNameIndex])
                    : new LegacyChannelIdentifier(channelName);
        } else {
            if (!(channel instanceof ChannelIdentifier)) {
                // A null channel throws NullPointerException here, as in send, when getClass() is
                // called for the message.
                throw new IllegalArgumentException(decryptText5(unregisterInvalidIndex & unregisterInvalidMask, unregisterInvalidKey) + channel
                        + decryptText6(unregisterTypeIndex, unregisterTypeKey ^ unregisterTypeKeyMask)
                        + channel.getClass().getCanonicalName());
            }
            identifier = (ChannelIdentifier) channel;
        }
        ChannelRegistrar channelRegistrar = ProxyHub.getServer().getChannelRegistrar();
        ChannelIdentifier[] identifiers = new ChannelIdentifier[unregisterCount];
        identifiers[unregisterSlot] = identifier;
        // Unregisters just this identifier through a one-element array; listeners attached by send
        // are not touched.
        channelRegistrar.unregister(identifiers);
    }

    public ChannelRegistrationHandler(LoginPlugin parent) {
        // Passes the owning plugin to the parent handler; this class keeps no per-instance fields
        // of its own.
        super(parent);
    }

    // Bootstrap method: binds the string call sites to the static decryption method.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class whose descriptor is parsed from a decoded
            // string, adapts it with asType and wraps it in a MutableCallSite. Through the
            // decryption helpers the requested type is (int, long) String, so the target must
            // convert to that.
            return new MutableCallSite(lookup.findStatic(ChannelRegistrationHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 110, 66), ChannelRegistrationHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup or adaptation failures become a RuntimeException carrying the requested name
            // and type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 110, 66) + name + StringDecoder7.C("", (byte) 110, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Because T is erased, the unchecked cast lets a checked Throwable escape without being
     * declared. The RuntimeException return type lets callers write throw rethrow(x), so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptText0(int index, long key) {
        // Cell 0 belongs to this helper. The first call links the site and stores it; later calls
        // reuse the stored site or rethrow the stored LinkageError.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", createType127()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match the target type exactly, (int, long) String,
            // which site() has already checked against createType127.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle used by all seven decryption helpers. Its type from
        // createType, (Lookup, String, MethodType) Object, matches the bootstrap method c.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(ChannelRegistrationHandler.class, "", createType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError, so they are
                // cached and rethrown the same way as direct linkage errors.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType createType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType createType127() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptText1(int index, long key) {
        // Cell 2 belongs to this helper and cells 3 to 7 to decryptText2 through decryptText6, so
        // no two helpers share a slot.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", createType127()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptText2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", createType127()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptText3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", createType127()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptText4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", createType127()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptText5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", createType127()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptText6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", createType127()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Holds lazily linked call sites (or the linkage error) per slot.
    private static final class CallSiteCache {
        /**
         * Eight slots: cell 0 and cells 2 to 7 hold the seven helpers' call sites, and cell 1
         * holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored entry, and a thread that loses the race
            // returns the winner's entry. So every thread uses one site, or one error, per cell.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached error is rethrown on every later use, so a failed link is not retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a site of any other type is rejected,
                // so invokeExact never meets a mismatched target.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with a Lookup first. The result is passed
                // through identity on the class in arguments[2], which casts it to that type.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is. Otherwise the exception's
            // type picks the error, falling back to IncompatibleClassChangeError.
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
            // The new error's cause is the exception's own cause when there is one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Uses the same erased-cast technique as rethrow to pass checked throwables through
            // unchanged.
            throw (T) thrown;
        }
    }
}

/*
 * Registers and unregisters Bukkit plugin-messaging channels for the Plugin returned by
 * ProxyAccess.getLoader(). updateState attaches a channel in both directions with a given
 * listener, onOpen detaches it, and onClose is not supported. Argument checks throw
 * IllegalArgumentException with messages from resolveString0 to resolveString3. Each of those
 * links a CallSite once and caches it, or its LinkageError, in the shared five-slot
 * CallSiteLinker.cells array. The site's target decrypts an entry of encryptedStrings with a key
 * derived from a long and caches the text in decryptedCache. Class initialization runs the static
 * block first, so encryptedStrings is filled before any message is resolved.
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

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class ChannelRegistrar3 extends AbstractPacketHandler<AbstractPluginLoader> {

    /**
     * The loader only goes to the superclass; the channel methods below take their Plugin from
     * ProxyAccess.getLoader() instead.
     */
    public ChannelRegistrar3(AbstractPluginLoader loader) {
        super(loader);
    }

    /**
     * Any call throws UnsupportedOperationException, whatever the packet.
     */
    @Override
    public void onClose(Object packet) {
        throw new UnsupportedOperationException();
    }

    /**
     * Treats the context as a channel name and removes that channel's incoming and outgoing
     * registrations for the plugin; a non-String context, null included, is rejected before the
     * messenger is touched.
     */
    @Override
    public void onOpen(Object context) {
        if (!(context instanceof String)) {
            throw new IllegalArgumentException((resolveString0(
                    classCastCode
                    , decryptSeed
            )));
        }
        String channel = (String) context;
        Plugin plugin = ProxyAccess.getLoader();
        Messenger messenger = plugin.getServer().getMessenger();
        messenger.unregisterIncomingPluginChannel(plugin, channel);
        messenger.unregisterOutgoingPluginChannel(plugin, channel);
    }

    /**
     * Expects packet to be the channel name and context the listener. The null check on context
     * must come first, because the type check's message calls context.getClass(), which would
     * throw NullPointerException on null.
     */
    @Override
    public void updateState(Object packet, Object context) {
        if (context == null) {
            throw new IllegalArgumentException((resolveString1(
                    nullCheckCode
                    , nullArgKey
            )));
        }
        if (!(context instanceof PluginMessageListener)) {
            // getCanonicalName() returns null for anonymous or local classes, and concatenation
            // then appends the text null.
            throw new IllegalArgumentException((resolveString2(
                    offsetIndex
                    , mixA ^ mixB
            )) + context.getClass().getCanonicalName());
        }
        if (!(packet instanceof String)) {
            throw new IllegalArgumentException((resolveString3(
                    argOffset&(flagMask)
                    , nullKeyMask
            )));
        }
        String channel = (String) packet;
        Plugin plugin = ProxyAccess.getLoader();
        Messenger messenger = plugin.getServer().getMessenger();

        // Each direction is registered only when missing, so calling this again for the same
        // channel leaves existing registrations in place.
        if (!messenger.isOutgoingChannelRegistered(plugin, channel)) {
            messenger.registerOutgoingPluginChannel(plugin, channel);
        }

        // If an incoming registration already exists for this plugin and channel, the listener
        // passed in is not attached and the existing registration stays as it is.
        if (!messenger.isIncomingChannelRegistered(plugin, channel)) {
            messenger.registerIncomingPluginChannel(plugin, channel, (PluginMessageListener) context);
        }
    }

    // Looked up by name from bootstrap; decrypts and caches an entry of encryptedStrings.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes the seed with two constants. A cached index returns at once, so the cipher
        // setup below runs only for entries not yet decrypted.
        long key = seed ^ 0x4cL ^ 0x8a38259fc05cf3e2L;

        // An index outside 0 to 3 fails here with ArrayIndexOutOfBoundsException, since the cache
        // has four slots.
        if (decryptedCache[index] != null) return decryptedCache[index];

        Cipher cipher;
        SecretKeyFactory keyFactory;
        // A new Cipher and SecretKeyFactory are obtained on each cache miss; failure to obtain
        // either becomes a RuntimeException carrying a message from StringDecoder7.F.
        try {
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 0x4f, 70));
        }

        // Splits the long into eight key bytes, most significant first, with byte i equal to (key
        // << 8*i) >>> 56; for example, key 0x0102030405060708L yields bytes 01 02 03 04 05 06 07
        // 08.
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (key >>> 56);
        for (int keyByteIndex = 1; keyByteIndex < keyBytes.length; keyByteIndex++) {
            keyBytes[keyByteIndex] = (byte) (key << (keyByteIndex * 8) >>> 56);
        }

        DESKeySpec keySpec = new DESKeySpec(keyBytes);
        SecretKey secretKey = keyFactory.generateSecret(keySpec);
        // The IV is eight zero bytes, so a given key and ciphertext always decrypt to the same
        // text.
        IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);

        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

        // Entries are stored Base64-encoded; the decoded bytes are decrypted, read as UTF-8,
        // written into decryptedCache and returned.
        return decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }

    /**
     * Long arguments passed alongside the message indices; decryptSeed, nullKeyMask and nullArgKey
     * are each Long.reverse of the same constant, so they hold equal values.
     */
    private static long decryptSeed = Long.reverse(8956692098559248505L);
    /**
     * Integer.reverse(0xC0000000) is 3, the index passed by the onOpen type check.
     */
    private static int classCastCode = Integer.reverse(-1073741824);

    private static long nullKeyMask = Long.reverse(8956692098559248505L);
    private static long nullArgKey = Long.reverse(8956692098559248505L);
    /**
     * Both shifts of zero give zero, so the null-context check passes index 0.
     */
    private static int nullCheckCode = 0 >>> 114 | 0 << -114;
    /**
     * Integer.reverse(-1) is -1 with all bits set, so argOffset & flagMask equals argOffset.
     */
    private static int flagMask = Integer.reverse(-1);
    /**
     * Integer.reverse(0x40000000) is 2, the index passed by the packet type check; the four checks
     * therefore use indices 3, 0, 1 and 2, one per table slot.
     */
    private static int argOffset = Integer.reverse(1073741824);

    /**
     * mixA ^ mixB is the long passed with the listener type check.
     */
    private static long mixA = Long.reverse(5642042772814563449L);
    private static long mixB = Long.reverse(3602879701896396800L);
    /**
     * Integer.reverse(Integer.MIN_VALUE) is 1, the index passed by the listener type check.
     */
    private static int offsetIndex = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Integer.reverse(0x20000000) is 4, giving decryptedCache four slots.
     */
    private static int cacheSize = Integer.reverse(536870912);
    /**
     * Java masks int shift distances to five bits, so this is 0x2000 >>> 11 | 0x2000 << 21. The
     * first term is 4, and the second pushes the set bit past bit 31 to 0, so the table also has 4
     * slots.
     */
    private static int encryptedSize = 0x2000 >>> 75 | 0x2000 << -75;

    /**
     * Both arrays are declared above the static block, because static initializers run in text
     * order and the block writes into encryptedStrings.
     */
    private static String[] decryptedCache = new String[cacheSize];
    private static String[] encryptedStrings = new String[encryptedSize];

    /**
     * Seed for the key built in the static block; unlike a(), no 0x4c term is mixed in.
     */
    private static long keySeed = -7057082847705091470L;
    static {
        try {
            long key = keySeed ^ 0x8a38259fc05cf3e2L;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Uses the same most-significant-first split of the long into eight bytes as a().
            for (int keyByteIndex = 1; keyByteIndex < keyBytes.length; keyByteIndex++) {
                keyBytes[keyByteIndex] = (byte) (key << (keyByteIndex * 8) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            // Only the first table is ever loaded.
            for (int tableIndex = 0, tableCount = 1; tableIndex < tableCount; tableIndex++) {
                switch (tableIndex) {
                    case 0:
                        // Slots 0 to 3 are each filled, covering every index the argument checks
                        // pass.
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 0x48, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 0x48, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 0x48, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 0x48, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 0x48, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 0x48, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 0x48, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 0x48, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0x48, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0x48, 70);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable __) {
            // Any Throwable is rethrown unchanged. A checked exception leaving a static
            // initializer reaches callers as ExceptionInInitializerError, and later uses of the
            // class then fail.
            throw rethrow(__);
        }
    }

    /**
     * The unchecked cast to the inferred T lets a checked Throwable escape without a throws
     * clause. The return type exists only so callers can write throw rethrow(...); the method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Bootstrap for the string call sites; links them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The looked-up method is adapted with asType to the requested call-site type and
            // wrapped in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(ChannelRegistrar3.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 6, 67),
                            ChannelRegistrar3.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any Exception from the lookup or from asType becomes a RuntimeException whose
            // message includes the requested name and type, with the original as cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 6, 70) + name
                    + StringDecoder7.F("", (byte) 6, 70) + type.toString(), e);
        }
    }

    /**
     * Slot 0 holds this method's linked site, or the LinkageError from the first failed attempt,
     * which get() rethrows on every later call instead of retrying.
     */
    private static String resolveString0(int index, long mask) {
        CallSiteLinker link = CallSiteLinker.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(0, CallSiteLinker.site(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                link = CallSiteLinker.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String shape, which is why the result is
            // cast to String and stringSiteType() is the type requested at link time.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable t) {
            // Throwables from the target, checked ones included, pass through unchanged.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Finds a static method of this class with bootstrapType() and caches the handle in slot 1,
     * shared by all four resolveString methods. A ReflectiveOperationException is turned into a
     * LinkageError by failure(), so it can be cached and rethrown like other link failures.
     */
    private static MethodHandle resolveHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ChannelRegistrar3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                link = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            } catch (LinkageError ex) {
                link = CallSiteLinker.keep(1, null, ex);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, matching the signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) String shape; CallSiteLinker.site checks the linked target against it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as resolveString0, using slot 2; resolveString2 and resolveString3 use slots 3
     * and 4.
     */
    private static String resolveString1(int index, long mask) {
        CallSiteLinker link = CallSiteLinker.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(2, CallSiteLinker.site(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                link = CallSiteLinker.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveString2(int index, long mask) {
        CallSiteLinker link = CallSiteLinker.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(3, CallSiteLinker.site(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                link = CallSiteLinker.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveString3(int index, long mask) {
        CallSiteLinker link = CallSiteLinker.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(4, CallSiteLinker.site(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                link = CallSiteLinker.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it. Slots 0, 2, 3 and 4 serve
     * resolveString0 to resolveString3, and slot 1 holds the bootstrap handle.
     */
    private static final class CallSiteLinker {
        /**
         * An empty slot means linking has not yet been attempted.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry, so when two threads link at once, the
            // later result is discarded and both return the winner, leaving one call site per
            // slot.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * A stored failure is rethrown as the same LinkageError instance on each call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and requires a CallSite whose
         * target type equals arguments[2], the requested type. Errors pass through as they are,
         * and any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                CallSite site = result instanceof CallSite ? (CallSite) result : null;
                if (site == null) {
                    throw new ClassCastException();
                }
                if (!site.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and Lookup first. It invokes the
         * bootstrap and passes the result through an identity handle of class arguments[2], which
         * casts it to that class, so a mismatched value ends as a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError.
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
            // The new error's cause is the exception's own cause when present, otherwise the
            // exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same generic-cast rethrow as the outer rethrow; it never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}

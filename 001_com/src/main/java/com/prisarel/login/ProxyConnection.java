/*
 * Represents a proxied player connection that pairs a Netty channel and a packet-library user with
 * the account data held by ServerConnection2, and keeps recent connections in a one-minute cache
 * keyed by client text plus host address. The create overloads fill the private constructor,
 * taking the remote flag either from the caller or from a static int field. hasNettyHandler looks
 * for two pipeline handlers whose names come from pipelineHandlerA and pipelineHandlerB. Each of
 * those links a call site once through CallSiteLinkage. The bootstrap for those call sites targets
 * method a, which decrypts an entry of encryptedStrings and caches it in decryptedStrings. The
 * static initializer must set the key fields and arrays before initStrings fills encryptedStrings,
 * and before any handler name is resolved.
 */
package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Location;

public class ProxyConnection extends ServerConnection2 {

    /**
     * Shared by all connections; entries expire one minute after their last write, and
     * cacheSession stores each connection under two or three keys.
     */
    private static final Cache<String, ProxyConnection> connectionCache;
    /**
     * Filled lazily by a: a slot stays null until its first lookup, then holds the decrypted text
     * for every later call.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts written by initStrings; index i here pairs with index i in
     * decryptedStrings.
     */
    private static String[] encryptedStrings;
    private static int decryptedCacheSize;
    private static int encryptedCacheSize;
    /**
     * This field and the key fields below it are the arguments for the two handler-name lookups in
     * hasNettyHandler, and all are set once in the static initializer.
     */
    private static int keyIndexA;
    private static long keyPartA;
    private static long keyPartB;
    private static int keyIndexB;
    private static int keyMaskA;
    private static long keyPartC;
    /**
     * Only bit 0 of either flag is read; hasNettyHandler returns true when the flag it picks is
     * odd.
     */
    private static int sessionFlagA;
    private static int sessionFlagB;
    /**
     * A nonzero value makes the matching create overload mark the connection as remote; the static
     * initializer sets all three to 0, so those overloads pass false.
     */
    private static int listenerRemoteFlag;
    private static int accountInfoRemoteFlag;
    private static int plainRemoteFlag;
    private static long stringKeySeed;

    public final Channel channel;
    public final User user;
    /**
     * Null for connections built by the plain create overload; only the listener overload sets
     * listener.
     */
    public final @Nullable UUID uniqueId;
    public final @Nullable Runnable onClose;
    public final @Nullable ConnectionListener listener;
    /**
     * No constructor sets this, so it starts null and is assigned later by callers.
     */
    public @Nullable Location spawnLocation;

    /**
     * Private so that every instance comes from a create overload; the first five arguments go
     * straight to ServerConnection2.
     */
    private ProxyConnection(
            InetSocketAddress address,
            String client,
            Account account,
            @Nullable AccountInfo2 accountInfo,
            boolean remote,
            Channel channel,
            User user,
            @Nullable UUID uniqueId,
            @Nullable Runnable onClose,
            @Nullable ConnectionListener listener
    ) {
        super(address, client, account, accountInfo, remote);
        this.channel = channel;
        this.user = user;
        this.uniqueId = uniqueId;
        this.onClose = onClose;
        this.listener = listener;
    }

    /**
     * Netty's ChannelPipeline.get returns null for a name with no handler, so both handlers must
     * be present. The && short-circuits, so the second name is never resolved when the first
     * handler is missing. With sessionFlagA = 1 and sessionFlagB = 0, the result equals the
     * presence test.
     */
    public boolean hasNettyHandler() {
        ChannelPipeline pipeline = channel.pipeline();
        // The first key is keyPartA XOR keyPartB, and these two fields are used nowhere else. The
        // second index is keyIndexB & keyMaskA; with a mask of -1 it stays 1.
        boolean nettyHandler = pipeline.get(
                pipelineHandlerA(keyIndexA, keyPartA ^ keyPartB)) != null
                && pipeline.get(
                pipelineHandlerB(keyIndexB & keyMaskA, keyPartC)) != null;
        return ((nettyHandler ? sessionFlagA : sessionFlagB) & 1) != 0;
    }

    /**
     * Builds a connection with no account, account info, id, close hook or listener; remote comes
     * from plainRemoteFlag.
     */
    public static ProxyConnection create(
            InetSocketAddress address,
            String client,
            Channel channel,
            User user
    ) {
        return new ProxyConnection(
                address,
                client,
                null,
                null,
                plainRemoteFlag != 0,
                channel,
                user,
                null,
                null,
                null
        );
    }

    /**
     * Here the caller decides remote directly; account info and listener stay null.
     */
    public static ProxyConnection create(
            InetSocketAddress address,
            String client,
            Account account,
            boolean remote,
            Channel channel,
            User user,
            UUID uniqueId,
            Runnable onClose
    ) {
        return new ProxyConnection(
                address,
                client,
                account,
                null,
                remote,
                channel,
                user,
                uniqueId,
                onClose,
                null
        );
    }

    /**
     * Remote comes from accountInfoRemoteFlag, not from a parameter.
     */
    public static ProxyConnection create(
            InetSocketAddress address,
            String client,
            Account account,
            AccountInfo2 accountInfo,
            Channel channel,
            User user,
            UUID uniqueId,
            Runnable onClose
    ) {
        return new ProxyConnection(
                address,
                client,
                account,
                accountInfo,
                accountInfoRemoteFlag != 0,
                channel,
                user,
                uniqueId,
                onClose,
                null
        );
    }

    /**
     * Only overload that attaches a listener; remote comes from listenerRemoteFlag.
     */
    public static ProxyConnection create(
            InetSocketAddress address,
            String client,
            Account account,
            Channel channel,
            User user,
            UUID uniqueId,
            Runnable onClose,
            ConnectionListener listener
    ) {
        return new ProxyConnection(
                address,
                client,
                account,
                null,
                listenerRemoteFlag != 0,
                channel,
                user,
                uniqueId,
                onClose,
                listener
        );
    }

    /**
     * Tries the most specific key first: client plus player host address, then client plus virtual
     * host address, then client alone. Keys are joined with no separator, so client "c" and host
     * address h give the key "c" followed by h. Returns null when no key matches.
     */
    public static ProxyConnection findCached(
            String client,
            InetAddress playerAddress,
            @Nullable InetAddress virtualHost
    ) {
        ProxyConnection connection = null;
        // A null player address skips straight to the virtual-host key.
        if (playerAddress != null) {
            connection = connectionCache.getIfPresent(client + playerAddress.getHostAddress());
        }
        if (connection == null && virtualHost != null) {
            connection = connectionCache.getIfPresent(client + virtualHost.getHostAddress());
        }
        // The bare client key is the fallback, and every cacheSession call writes it.
        if (connection == null) {
            connection = connectionCache.getIfPresent(client);
        }
        return connection;
    }

    /**
     * Stores the same connection under the bare client, client plus player address and, when
     * given, clientPrefixed plus player address, so findCached can hit through any of them.
     * playerAddress must be non-null because getHostAddress is called on it unguarded. A repeated
     * put replaces the older connection under that key and restarts its one-minute expiry.
     */
    public static void cacheSession(
            String client,
            @Nullable String clientPrefixed,
            InetAddress playerAddress,
            ProxyConnection connection
    ) {
        connectionCache.put(client, connection);
        connectionCache.put(client + playerAddress.getHostAddress(), connection);
        if (clientPrefixed != null) {
            connectionCache.put(clientPrefixed + playerAddress.getHostAddress(), connection);
        }
    }

    static {
        // Order matters here: the flags, keys and array sizes are set before the arrays are
        // allocated and filled, and the cache is built last.
        listenerRemoteFlag = 0;
        accountInfoRemoteFlag = 0;
        plainRemoteFlag = 0;
        keyIndexA = 0;
        // Long.reverse flips the bit order of each constant at class load.
        keyPartA = Long.reverse(-639579123526012607L);
        keyPartB = Long.reverse(3026418949592973312L);
        keyIndexB = 1;
        keyMaskA = -1;
        keyPartC = Long.reverse(-2513076568512138943L);
        sessionFlagA = 1;
        sessionFlagB = 0;
        // A size of two covers indexes 0 and 1, which initStrings writes.
        decryptedCacheSize = 2;
        encryptedCacheSize = 2;

        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCacheSize];

        // Must run after the arrays are allocated, because it writes into encryptedStrings.
        initStrings();

        connectionCache = Caffeine.newBuilder()
                .expireAfterWrite(1L, TimeUnit.MINUTES)
                .build();
    }

    /**
     * Derives an 8-byte key from stringKeySeed, sets up a decrypting cipher with a DESKeySpec key,
     * then fills encryptedStrings through the switch.
     */
    private static void initStrings() {
        try {
            stringKeySeed = -9038832201247754001L;
            long key = stringKeySeed ^ 0xA50F7D10132C7CCDL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8)
            );
            // Splits the 64-bit key big-endian into keyBytes. For byte i, shifting left by 8*i and
            // then unsigned right by 56 leaves bits 63-8i down to 56-8i in the low byte; for i = 1
            // that is bits 55..48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );
            int count = 1;
            // With count set to 1, only case 0 runs, and it fills both array slots.
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E(
                                "", (byte) 104, 69);
                        encryptedStrings[1] = StringDecoder7.E(
                                "", (byte) 104, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A(
                                "", (byte) 104, 65);
                        encryptedStrings[1] = StringDecoder7.B(
                                "", (byte) 104, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C(
                                "", (byte) 104, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C(
                                "", (byte) 104, 67);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Goes through rethrow so that checked exceptions leave the static initializer path
            // without being wrapped.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the pipeline handler call sites; links to the static method named "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The handle found for method a is wrapped in a MutableCallSite after asType to the
        // requested type, so the type check in CallSiteLinkage.site passes. A lookup failure
        // becomes a RuntimeException whose message includes the name and type.
        try {
            return new MutableCallSite(lookup.findStatic(
                    ProxyConnection.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.D("", (byte) 96, 68),
                            ProxyConnection.class.getClassLoader()
                    )
            ).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(
                    StringDecoder7.C("", (byte) 96, 67) + name
                            + StringDecoder7.B("", (byte) 96, 66) + type.toString(),
                    exception
            );
        }
    }

    // Name is looked up by the bootstrap method; decrypts and caches the string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call key is the caller's key XORed with 0x54 and with the constant that
        // initStrings also uses.
        long effectiveKey = key ^ 0x54L ^ 0xA50F7D10132C7CCDL;
        // Decrypts only on the first request for an index; later calls return the cached string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8)
                );
            } catch (Exception exception) {
                // A failure to obtain the cipher or the factory becomes unchecked here, while key
                // and decryption failures leave as the declared checked exceptions.
                throw new RuntimeException(
                        StringDecoder7.B("", (byte) 11, 66)
                );
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (effectiveKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (effectiveKey << (i * 8) >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );
            // Base64-decodes the stored text, decrypts it with the key built above, and reads the
            // bytes as UTF-8.
            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The cast to T is erased, so the original throwable, checked or not, is thrown unchanged. The
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves a call site once into slot 0 and reuses it on every later call. A LinkageError
     * during linking is stored as well, so each later call rethrows it instead of retrying.
     */
    private static String pipelineHandlerA(int code, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(
                    0,
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringIntLongType()
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which is why the String cast
            // and the primitive arguments are required.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Caches the bootstrap handle in slot 1. Reflective failures are turned into the matching
     * LinkageError by failure and stored, so they repeat on each call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(
                    1,
                    MethodHandles.lookup()
                        .findStatic(
                            ProxyConnection.class,
                            "",
                            bootstrapType()
                        ),
                    null
                );
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Matches the (Lookup, String, MethodType)Object signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class[]{
                        MethodHandles.Lookup.class,
                        String.class,
                        MethodType.class
                }
        );
    }

    private static MethodType stringIntLongType() {
        return MethodType.methodType(
                String.class,
                new Class[]{int.class, long.class}
        );
    }

    /**
     * Same steps as pipelineHandlerA but using slot 2, so each handler name has its own call site.
     */
    private static String pipelineHandlerB(int code, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(
                    2,
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringIntLongType()
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that stopped linking, one per slot of cells.
     * Slots 0 and 2 hold call sites, and slot 1 holds the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first store win; every caller then reads the winning
            // cell back, so all threads see one value per slot.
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
         * Invokes the bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target type equals args[2], the requested type. Errors pass through as they are;
         * other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Rejects handles with fewer than two parameters or without a Lookup first. It then passes
         * the bootstrap result through an identity handle typed by the class in args[2].
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError. A cause that is
         * already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }

            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                failure = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original's cause when present, otherwise the original
            // exception itself.
            failure.initCause(error.getCause() == null ? error : error.getCause());
            return failure;
        }

        /**
         * Uses the same erased-cast throw as rethrow, so a throwable from invokeExact leaves the
         * caller unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}

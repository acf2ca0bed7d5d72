/*
 * Bridges the login API to a BungeeCord proxy. requestLogin checks that it was given a BungeeCord
 * Plugin and a PlayerIdentity, looks the player up by name and, if found, starts a login with a
 * fresh auth context. Each error text comes from one of linkedMessage0 to linkedMessage7. Each of
 * these links once, through the bootstrap handle kept in cell 1, to a call site taking (int, long)
 * and returning String, then invokes it with an id and key pair. The static initializer must size
 * and fill the string tables before any message is produced, and CallSiteCache keeps each linked
 * result in one shared atomic array.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;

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
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.plugin.Plugin;

/**
 * Uses the plugin field inherited from ProxyPluginBase to reach the player registry, login handler
 * and auth service; the constructor passes its parent object straight to that base.
 */
public class BungeeLoginBridge extends ProxyPluginBase {

    /**
     * Set by loadEncryptedStrings; XOR with a fixed constant turns it into the 64-bit value whose
     * bytes form that method's DES key.
     */
    private static long cipherSeed;
    private static int actualTypeId;
    private static long spawnKeyB;
    private static long spawnKeyA;
    /**
     * The pattern x >>> n | x << -n rotates an int right by n mod 32 bits, the same result as
     * Integer.rotateRight, so a rotated 0 stays 0, and & ~0 (all ones) leaves any value unchanged.
     */
    private static int spawnId = (0 >>> 84 | 0 << -84) & ~0;
    private static long identityTypeKeyB;
    private static long actualTypeKeyB;
    private static int nullIdentityIdB;
    private static long nullIdentityKey;
    private static long pluginSuffixKeyA;
    private static int nullPluginId;
    private static int pluginSuffixId;
    private static long pluginSuffixKeyB;
    private static int nullIdentityIdA;
    private static long actualTypeKeyA;
    private static int identityTypeId;
    private static long pluginClassKey;
    private static int notPluginId;
    private static long nullPluginKey;
    /**
     * Base64 ciphertexts indexed by string id, filled in loadEncryptedStrings and read lazily by
     * a(int, long).
     */
    private static String[] encryptedStrings;
    private static int decryptedCount;
    private static long identityTypeKeyA;
    /**
     * Cache of plaintexts, parallel to encryptedStrings by index; a null slot means that entry has
     * not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int pluginClassIdB;
    private static int encryptedCount;
    private static long notPluginKeyB;
    private static long notPluginKeyA;

    /**
     * Returned by internal(); it is built with this bridge, so it exists as soon as construction
     * finishes.
     */
    private final BungeeLoginEventHandler internalApi = new BungeeLoginEventHandler(this);

    private static int pluginClassIdA;

    static {
        // Each KeyA/KeyB pair below is combined with XOR at its use in requestLogin or
        // getSpawnLocation, and the Id fields go through & or rotation, so only the combined value
        // reaches a message method.
        spawnKeyA = Long.reverse(2004838607804104655L);
        spawnKeyB = Long.reverse(-5332261958806667264L);
        nullPluginId = 1073741824 >>> 126 | 1073741824 << -126;
        nullPluginKey = Long.reverse(-5921496736367968305L);
        notPluginId = 1073741824 >>> 125 | 1073741824 << -125;
        notPluginKeyA = Long.reverse(2004838607804104655L);
        notPluginKeyB = Long.reverse(-5332261958806667264L);
        pluginClassIdA = (24576 >>> 109 | 24576 << ~109 + 1) & ~0;
        // A rotation of -1 is still -1 (all bits set), so pluginClassIdA & pluginClassIdB equals
        // pluginClassIdA.
        pluginClassIdB = -1 >>> 169 | -1 << ~169 + 1;
        pluginClassKey = Long.reverse(-5921496736367968305L);
        pluginSuffixId = Integer.reverse(536870912);
        pluginSuffixKeyA = Long.reverse(2004838607804104655L);
        pluginSuffixKeyB = Long.reverse(-5332261958806667264L);
        nullIdentityIdA = Integer.reverse(-1610612736);
        nullIdentityIdB = -1 >>> 108 | -1 << ~108 + 1;
        nullIdentityKey = Long.reverse(-5921496736367968305L);
        identityTypeId = 201326592 >>> 57 | 201326592 << ~57 + 1;
        identityTypeKeyA = Long.reverse(2004838607804104655L);
        identityTypeKeyB = Long.reverse(-5332261958806667264L);
        actualTypeId = (28 >>> 66 | 28 << ~66 + 1) & ~0;
        actualTypeKeyA = Long.reverse(2004838607804104655L);
        actualTypeKeyB = Long.reverse(-5332261958806667264L);
        decryptedCount = Integer.reverse(268435456);
        encryptedCount = 1073741824 >>> 91 | 1073741824 << -91;
        // Both tables must be allocated before loadEncryptedStrings runs, because that method
        // writes into encryptedStrings by index and would throw a NullPointerException on a null
        // array.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    @Nonnull
    @Override
    public nLoginAPI.nLoginInternal internal() {
        // Returns the same handler instance on every call.
        return this.internalApi;
    }

    // Fills the encrypted string table that a(int, long) decrypts on demand.
    private static void loadEncryptedStrings() {
        try {
            // XOR with the same constant used in a(int, long) yields the 64-bit key value that is
            // split into bytes below.
            cipherSeed = -864862244641879080L;
            long key = cipherSeed ^ 0x7dd833f362650b16L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Splits the 64-bit key into 8 bytes, most significant first; for example,
            // 0x0102030405060708 becomes the bytes 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 drops the higher bytes, and >>> 56 then moves byte i into
                // the low 8 bits.
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, matching the IV used in
            // a(int, long).
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds set to 1, the loop body runs for round 0 only.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 102, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 102, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 102, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 102, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 102, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 102, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 102, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows any failure, including checked crypto exceptions, without wrapping, so
            // class initialization fails with the original exception.
            throw sneakyThrow(throwable);
        }
    }

    public BungeeLoginBridge(LoginEvent2 parent) {
        super(parent);
    }

    // Looked up by name; decrypts and caches the string at the given index.
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both XORs are applied to the caller's key, so the caller must pass a value that, after
        // these two steps, forms the DES key for entry i.
        key ^= 0x6d;
        key ^= 0x7dd833f362650b16L;
        // Decrypts only on first use of index i; later calls return the cached plaintext without
        // touching the cipher.
        if (decryptedStrings[i] == null) {
            java.security.Key secretKey = null;
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only failures to obtain the cipher or key factory are wrapped here; key or
                // padding errors from the steps below propagate as checked exceptions.
                throw new RuntimeException(StringDecoder7.C("", (byte) 96, 67));
            }
            byte bytes[] = new byte[8];
            // Same big-endian split as in loadEncryptedStrings, so both methods derive identical
            // key bytes from the same long.
            bytes[0] = (byte)(key >>> 56);
            for (int index = 1; index < 8; index++) {
                bytes[index] = (byte)(key << (index * 8) >>> 56);
            }
            secretKey = keyFactory.generateSecret(new DESKeySpec(bytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, DES-decrypts it and reads the result as UTF-8; an
            // index beyond the tables throws ArrayIndexOutOfBoundsException.
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    // Looked up by name as the bootstrap of the string call sites.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Wraps a static method of this class, found by a one-byte name and a descriptor, in a
            // MutableCallSite; asType adapts it to the caller's requested type, which
            // CallSiteCache.link then checks.
            return new MutableCallSite(lookup.findStatic(BungeeLoginBridge.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 35, 67),
                            BungeeLoginBridge.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type, and whose cause is the original exception.
            throw new RuntimeException(StringDecoder7.A("", (byte) 35, 65) + name
                    + StringDecoder7.D("", (byte) 35, 68) + type.toString(), e);
        }
    }

    @Override
    public void requestLogin(Identity identity, Object object) {
        // Checks run in a fixed order: a null plugin, then a non-Plugin object, then a null
        // identity, then a non-PlayerIdentity; the first failing check decides which message is
        // thrown.
        if (object == null) {
            throw new IllegalArgumentException(linkedMessage0(nullPluginId, nullPluginKey));
        }
        if (!(object instanceof Plugin)) {
            // The message is built from decrypted fragments around the offending object and the
            // Plugin class, so it names both.
            throw new IllegalArgumentException(linkedMessage1(notPluginId, notPluginKeyA ^ notPluginKeyB) + object
                    + linkedMessage2(pluginClassIdA & pluginClassIdB, pluginClassKey) + Plugin.class
                    + linkedMessage3(pluginSuffixId, pluginSuffixKeyA ^ pluginSuffixKeyB));
        }
        if (identity == null) {
            throw new IllegalArgumentException(linkedMessage4(nullIdentityIdA & nullIdentityIdB, nullIdentityKey));
        }
        if (!(identity instanceof PlayerIdentity)) {
            // Names the expected class and the actual class of the identity passed in.
            throw new IllegalArgumentException(linkedMessage5(identityTypeId, identityTypeKeyA ^ identityTypeKeyB) + PlayerIdentity.class.getCanonicalName() + linkedMessage6(actualTypeId, actualTypeKeyA ^ actualTypeKeyB) + identity.getClass().getCanonicalName());
        }
        // Only PlayerIdentity instances reach this point, so resolveName can rely on that concrete
        // type.
        String name = resolveName(identity);
        LoginPlayer player = plugin.getPlayerRegistry().find(name);
        // An unknown player name is silently ignored: no login is started and no exception is
        // thrown.
        if (player != null) {
            // Creates a new auth context for this player on every request and hands it, with the
            // player, to the login handler's delegate.
            plugin.getLoginHandler().getDelegate().beginLogin(player, plugin.getAuthService().createContext(player));
        }
    }

    @Override
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType spawnType) {
        // Throws on every call for every spawn type, so no caller ever gets a result, not even an
        // empty Optional.
        throw new UnsupportedOperationException(linkedMessage7(spawnId, spawnKeyA ^ spawnKeyB));
    }

    /**
     * Generic erasure turns the cast to T into a no-op, so checked throwables escape without being
     * declared; the RuntimeException return type lets callers write throw sneakyThrow(...) so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkedMessage0(int messageId, long messageHash) {
        // Cell 0 belongs to this message; the link is attempted only while the cell is empty, and
        // a LinkageError is stored so that later calls rethrow it instead of linking again.
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact (int, long)String type, which is why the arguments
            // are primitive and the result is cast directly to String.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(messageId, messageHash);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap method handle shared by all linkedMessage methods; a failed
        // lookup is stored as a LinkageError and rethrown by get() on each use.
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BungeeLoginBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are first mapped to the matching LinkageError so that
                // one cached error type covers every failure.
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        // The bootstrap shape (Lookup, String, MethodType) returning Object matches the signature
        // of c.
        Class<?>[] messageParameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, messageParameters);
    }

    private static MethodType messageType() {
        // Every message call site takes an int id and a long key and returns the decrypted String.
        Class<?>[] messageParameters = {int.class, long.class};
        return MethodType.methodType(String.class, messageParameters);
    }

    private static String linkedMessage1(int messageId, long messageHash) {
        // Same scheme as linkedMessage0, using its own cell 2; linkedMessage2 to linkedMessage7
        // use cells 3 to 8 in order.
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(messageId, messageHash);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    private static String linkedMessage2(int messageId, long messageHash) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(messageId, messageHash);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    private static String linkedMessage3(int messageId, long messageHash) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(messageId, messageHash);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    private static String linkedMessage4(int messageId, long messageHash) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(messageId, messageHash);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    private static String linkedMessage5(int messageId, long messageHash) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(messageId, messageHash);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    private static String linkedMessage6(int messageId, long messageHash) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(messageId, messageHash);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    private static String linkedMessage7(int messageId, long messageHash) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(messageId, messageHash);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {

        /**
         * Nine cells: cell 0 and cells 2 to 8 hold the eight message call sites, and cell 1 holds
         * the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(9);
        /**
         * Exactly one of value and error is meaningful; keep passes null for whichever does not
         * apply.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet only replaces null, so when threads race, the first stored result wins
            // and every thread reads that same entry back.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // Replays the stored linkage failure on every access rather than retrying the
                // link.
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                // args are (lookup, name, type), matching the bootstrap signature, so args[2] is
                // the MethodType the call site must have.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A call site whose target type differs from the requested type is rejected before
                // it can be cached.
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

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires at least two parameters, the first being a Lookup, as a bootstrap
                // method has.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Runs the bootstrap and passes its result through an identity handle for the
                // class given in args[2], which casts the result to that class.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError that is already the cause is returned as it is, without wrapping.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            // Starts from IncompatibleClassChangeError and replaces it for the three specific
            // reflective exceptions, so any other type keeps the general error.
            LinkageError mapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(error.getMessage());
            }
            // Sets the cause to the underlying cause when there is one, otherwise to the
            // reflective exception itself.
            mapped.initCause(error.getCause() == null ? error : error.getCause());
            return mapped;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used by the message methods to let failures from
         * invokeExact propagate unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}

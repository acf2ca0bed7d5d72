/*
 * Implements the login API for a BungeeCord proxy: requestLogin checks its plugin and identity
 * arguments, resolves the identity to a name and, when the player registry knows that name, hands
 * the player and its session to the login handler, while getSpawnLocation always throws. The
 * exception messages of these public methods are produced at run time. Each message has a wrapper
 * method that links a MutableCallSite once through the Linkage cells; the call site's target
 * a(int, long) decrypts one Base64 entry of encryptedStrings with a DES key and caches the text in
 * decryptedStrings. The static initializer has to finish first, because it sets the key and index
 * fields, sizes both arrays and loads the table that a(int, long) reads.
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
 * The static scalar fields are paired up as (index, key) arguments for the message wrappers; all
 * of them are set during class initialization.
 */
public class NLoginApiProvider extends AbstractNLoginApi {
    private static long pluginTypeMiddleKeyPart;
    private static int pluginTypeSuffixIndex;
    private static int decryptedCount;
    private static int nullPluginIndexMask;
    private static long pluginTypeSuffixKeyMask;
    private static String[] encryptedStrings;
    private static long identityTypeKey;
    private static long pluginTypeKeyPart;
    private static long spawnMessageKey;
    private static long pluginTypeMiddleKeyMask;
    private static long identityTypeSuffixKeyPart;
    private static int nullIdentityIndexMask;
    private static long identityTypeSuffixKeyMask;
    private static long pluginTypeKeyMask;
    private static int spawnMessageIndex = Integer.reverse(0);
    private static int nullIdentityIndexBits;
    private static int identityTypeIndex;
    private static int pluginTypeIndex;
    private static long nullPluginKey;
    private static int pluginTypeMiddleIndex;
    private static int nullPluginIndexBits;
    private static int encryptedCount;
    private static int identityTypeSuffixIndex;
    private static long nullIdentityKey;
    private static long keySeed;
    /**
     * decryptedStrings[i] caches the plaintext of encryptedStrings[i] once a(int, long) has
     * decoded it; null marks an entry that has not been decoded yet.
     */
    private static String[] decryptedStrings;
    /**
     * One instance is made per provider after the superclass constructor has run, and internal()
     * returns this same object on every call.
     */
    private final InternalNLoginApi internalApi = new InternalNLoginApi(this);
    private static long pluginTypeSuffixKeyPart;

    static {
        // The four keys set from this reversed constant (spawnMessageKey, nullPluginKey,
        // nullIdentityKey, identityTypeKey) are equal. Each KeyPart/KeyMask pair below also uses
        // the same two constants, so every XOR of such a pair gives the same value.
        spawnMessageKey = Long.reverse(6110485341516267364L);
        nullPluginIndexBits = Integer.reverse(Integer.MIN_VALUE);
        // Java masks int shift distances to their low five bits, so an expression of the form x
        // >>> n | x << -n rotates x by n mod 32; the index fields are built this way or with
        // Integer.reverse.
        nullPluginIndexMask = -1 >>> 89 | -1 << -89;
        nullPluginKey = Long.reverse(6110485341516267364L);
        pluginTypeIndex = 64 >>> 69 | 64 << -69;
        pluginTypeKeyPart = Long.reverse(1354684135013023588L);
        pluginTypeKeyMask = Long.reverse(5044031582654955520L);
        pluginTypeMiddleIndex = 3072 >>> 202 | 3072 << -202;
        pluginTypeMiddleKeyPart = Long.reverse(1354684135013023588L);
        pluginTypeMiddleKeyMask = Long.reverse(5044031582654955520L);
        pluginTypeSuffixIndex = Integer.reverse(536870912);
        pluginTypeSuffixKeyPart = Long.reverse(1354684135013023588L);
        pluginTypeSuffixKeyMask = Long.reverse(5044031582654955520L);
        nullIdentityIndexBits = 1073741825 >>> 94 | 1073741825 << -94;
        nullIdentityIndexMask = Integer.reverse(-1);
        nullIdentityKey = Long.reverse(6110485341516267364L);
        identityTypeIndex = (192 >>> 5 | 192 << -5) & ~0;
        identityTypeKey = Long.reverse(6110485341516267364L);
        identityTypeSuffixIndex = 3670016 >>> 179 | 3670016 << ~179 + 1;
        identityTypeSuffixKeyPart = Long.reverse(1354684135013023588L);
        identityTypeSuffixKeyMask = Long.reverse(5044031582654955520L);
        decryptedCount = 131072 >>> 142 | 131072 << -142;
        encryptedCount = Integer.reverse(268435456);
        // Both arrays must exist before loadEncryptedStrings runs, because it writes into
        // encryptedStrings. encryptedCount must be at least eight, since case 0 stores indexes 0
        // through 7, and decryptedCount must exceed every index passed to a(int, long).
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    // Fills the table of encrypted messages that a(int, long) decrypts on demand
    private static void loadEncryptedStrings() {
        try {
            keySeed = 2810090418282378056L;
            long l = keySeed ^ 0xaf6ea777561e2b0L;
            Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory instance1 = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            bs[0] = (byte) (int) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                bs[i] = (byte) (int) (l << i * 8 >>> 56);
            }
            instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // Each round writes its case's entries into encryptedStrings, and a later round
            // overwrites the same slots; with rounds set to one, only case 0 runs.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 68, 67);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 68, 67);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 68, 65);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 68, 65);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 68, 67);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 68, 65);
                        encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 68, 69);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 68, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 68, 67);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 68, 68);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 68, 68);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 68, 69);
                        encryptedStrings[4] = StringDecoder7.A("",
                                (byte) 68, 65);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 68, 67);
                        encryptedStrings[6] = StringDecoder7.F("",
                                (byte) 68, 70);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 68, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 68, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 68, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any failure, including a checked crypto exception, is rethrown unchanged. Because it
            // is not an Error, the JVM wraps it in ExceptionInInitializerError, and later uses of
            // the class then fail with NoClassDefFoundError.
            throw sneakyThrow(undeclared);
        }
    }

    @Nonnull
    @Override
    public nLoginAPI.nLoginInternal internal() {
        return this.internalApi;
    }

    @Override
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType type) {
        // Spawn locations are never supplied; every call throws, and only the message is looked up
        // through cell 0.
        throw new UnsupportedOperationException(unsupportedSpawnMessage(spawnMessageIndex, spawnMessageKey));
    }

    // Bootstrap for the message call sites; binds them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            // asType(type) adapts the found handle to the type the caller asked for; Linkage.site
            // then rejects the site unless its target type equals that requested type, which is
            // messageType() here.
            return new MutableCallSite(lookup.findStatic(NLoginApiProvider.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 54, 65), NLoginApiProvider.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The wrapped error names the requested call-site name and type, so a failed bootstrap
            // can be traced to the wrapper that asked for it.
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 54, 69) + s + StringDecoder7.A("", (byte) 54, 65)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches the message at the given index
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is derived from the caller's long by XORing in two fixed constants. Because
        // every wrapper call passes an equal key value, all messages decrypt under the same key.
        long l1 = l ^ 0x62L ^ 0xaf6ea777561e2b0L;
        // Decryption runs only on the first request for an index; later calls return the cached
        // string. The array is not synchronized, so two first calls may both decrypt the entry.
        if (decryptedStrings[i] == null) {
            Cipher instance;
            SecretKeyFactory instance1;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance1 = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A lookup failure is reported with a fixed message instead of the checked
                // exception.
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 110, 65));
            }
            // The long is split into eight big-endian bytes: bs[0] takes the top byte, and bs[i]
            // shifts byte i to the top and then down to the low eight bits. For example,
            // 0x0102030405060708L gives {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] bs = new byte[8];
            bs[0] = (byte) (int) (l1 >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                bs[i1] = (byte) (int) (l1 << i1 * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fresh eight-byte array.
            instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8. Malformed Base64 makes the
            // decoder throw IllegalArgumentException, and a wrong key or corrupt data throws
            // BadPaddingException or IllegalBlockSizeException.
            decryptedStrings[i] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings[i])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    /**
     * All login work goes through state held by AbstractNLoginApi, which receives the context
     * here.
     */
    public NLoginApiProvider(AuthContext authContext) {
        super(authContext);
    }

    @Override
    public void requestLogin(Identity identity, Object plugin) {
        // The checks run in a fixed order: plugin null, plugin type, identity null, identity type.
        // A call with both arguments null therefore reports the plugin.
        if (plugin == null) {
            throw new IllegalArgumentException(nullPluginMessage(nullPluginIndexBits & nullPluginIndexMask, nullPluginKey));
        }
        // Plugin is the BungeeCord plugin base class, so only proxy plugins may request a login.
        if (!(plugin instanceof Plugin)) {
            // The message is built from three decoded pieces, with the caller's plugin and
            // Plugin.class placed between them as strings.
            throw new IllegalArgumentException(invalidPluginPrefix(pluginTypeIndex,
                    NLoginApiProvider.pluginTypeKeyPart ^ pluginTypeKeyMask) + plugin
                    + invalidPluginMiddle(pluginTypeMiddleIndex, pluginTypeMiddleKeyPart ^ pluginTypeMiddleKeyMask)
                    + Plugin.class
                    + invalidPluginSuffix(pluginTypeSuffixIndex, pluginTypeSuffixKeyPart ^ pluginTypeSuffixKeyMask));
        }
        if (identity == null) {
            throw new IllegalArgumentException(nullIdentityMessage(nullIdentityIndexBits & nullIdentityIndexMask,
                    nullIdentityKey));
        }
        // The message names the expected class and the actual class; getCanonicalName returns null
        // for anonymous or local classes, and that null is appended as the text "null".
        if (!(identity instanceof LoginIdentity)) {
            throw new IllegalArgumentException(invalidIdentityPrefix(identityTypeIndex, identityTypeKey)
                    + LoginIdentity.class.getCanonicalName()
                    + invalidIdentitySeparator(identityTypeSuffixIndex, identityTypeSuffixKeyPart ^ identityTypeSuffixKeyMask)
                    + identity.getClass().getCanonicalName());
        }
        // The name comes from the inherited resolveName and serves as the registry lookup key.
        String name = resolveName(identity);
        LoginPlayer player = charSet.playerRegistry()
                .find(name);
        // An unknown name ends the call silently: no login is dispatched and nothing is thrown.
        if (player != null) {
            // The handler receives the player together with the session stored for that player.
            charSet.loginService().handler()
                    .dispatch(player,
                    charSet.sessionStore().sessionOf(player));
        }
    }

    /**
     * The generic throws clause lets a checked Throwable escape without being declared. The
     * RuntimeException return type lets callers write throw sneakyThrow(x), but the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String unsupportedSpawnMessage(int p0, long p1) {
        // Cell 0 holds this wrapper's call site; only the first call builds it, and later calls
        // reuse what is stored.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives (lookup, name, messageType()), the same three arguments
                // the JVM passes to an invokedynamic bootstrap.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match the target type exactly, (int, long) returning
            // String. The String cast and the primitive argument types are what make this call
            // match messageType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Whatever the target throws, including checked exceptions from a(int, long),
            // propagates unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle shared by all eight message wrappers.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(NLoginApiProvider.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflection failures are turned into the matching LinkageError, so every cell
                // stores only errors of that kind.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // If the lookup failed, get() rethrows the stored error each time the handle is requested.
        return (MethodHandle) linked.get();
    }

    /**
     * This is the standard bootstrap signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * This type must match the signature of a(int, long) and the invokeExact calls in the
     * wrappers.
     */
    private static MethodType messageType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String nullPluginMessage(int p0, long p1) {
        // Same scheme as unsupportedSpawnMessage, using cell 2 for the null-plugin message.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidPluginPrefix(int p0, long p1) {
        // Cell 3, for the text placed before the rejected plugin.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidPluginMiddle(int p0, long p1) {
        // Cell 4, for the text placed between the plugin and Plugin.class.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidPluginSuffix(int p0, long p1) {
        // Cell 5, for the text placed after Plugin.class.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nullIdentityMessage(int p0, long p1) {
        // Cell 6, for the null-identity message.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidIdentityPrefix(int p0, long p1) {
        // Cell 7, for the text placed before the expected identity class name.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidIdentitySeparator(int p0, long p1) {
        // Cell 8, for the text placed between the expected and actual class names.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each
    private static final class Linkage {
        /**
         * Nine slots, indexes 0 through 8: cell 1 holds the bootstrap handle and each other index
         * belongs to one message wrapper. A slot is written once and never cleared.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores the new entry only if the slot is still empty. Reading the slot
            // back makes threads that race on the first call all use whichever entry won.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every access, so a cell that failed to link stays
            // failed.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments[2] is the requested MethodType. The result must be a CallSite whose
                // target already has exactly that type; otherwise ClassCastException or
                // WrongMethodTypeException is raised.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged, and any other throwable is wrapped in
                // BootstrapMethodError, as the JVM does for a failing invokedynamic bootstrap.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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
            // A cause that is already a LinkageError is returned as it is. Otherwise
            // IncompatibleClassChangeError is the default, replaced by IllegalAccessError,
            // NoSuchMethodError or NoSuchFieldError when the exception type matches.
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
            // The new error's cause is the original cause if there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * This is the same unchecked rethrow as sneakyThrow, used by the wrappers so that throw
         * Linkage.pass(x) compiles.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

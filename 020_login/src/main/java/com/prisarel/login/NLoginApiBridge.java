/*
 * Bridges an external login API onto this plugin's own services: it reports whether the API is
 * available, exposes an internal API object, starts the login flow for a named player and reads
 * spawn locations from the configuration. Its text messages and configuration key prefixes are not
 * written as literals but fetched at run time through call sites that decrypt Base64 strings with
 * DES. The static initializer must run first: it sets the index and key fields, sizes the string
 * arrays and fills the encoded table. Each call site and the shared bootstrap handle are resolved
 * once and kept in LinkageCache slots.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI$nLoginInternal;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;
import com.prisarel.login.tasks.SynchronizeWithServerThreadTask;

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
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class NLoginApiBridge extends LoginApiBase {

    /**
     * One internal API object per bridge, built with this bridge as its owner and handed out
     * unchanged by internal().
     */
    private final InternalApiImpl internalApi = new InternalApiImpl(this);
    // Index and key arguments handed to the string decryption call sites
    private static int linkMaskF;
    private static long linkSeedH;
    private static int linkMaskA;
    private static long linkSeedG;
    private static long linkSeedD;
    private static long linkSeedO;
    /**
     * Base64 ciphertexts indexed by the same number that a() receives. decryptedStrings below
     * holds the plain text for each index once it has been decoded.
     */
    private static String[] encodedStrings;
    private static int stringCount;
    private static long linkSeedL;
    private static int linkMaskE;
    private static long linkSeedK;
    private static int encodedCount;
    private static int linkOffset;
    private static long linkSeedI;
    private static long linkSeedJ;
    private static int linkMaskB;
    private static long linkSeedC;
    private static long linkSeedA;
    private static int linkIndexBase;
    private static int linkFlagA;
    private static long linkSeedF;
    private static int linkSeedB;
    private static long linkSeedP;
    private static long linkSeedM;
    private static int linkMaskH;
    private static String[] decryptedStrings;
    private static int linkMaskD;
    /**
     * Set inside initEncodedStrings; the DES key used there is this value XORed with the same
     * constant that a() mixes into its key argument.
     */
    private static long cipherKey;
    private static long linkSeedE;
    private static long linkSeedN;
    private static int linkMaskC;
    private static int linkMaskG;
    /**
     * Only bit 0 is read, by isAvailable, when the command layer is not disabled.
     */
    private static int featureFlags;

    static {
        featureFlags = 8 >>> 3 | 8 << -3;
        linkFlagA = Integer.reverse(0);
        linkOffset = 0 >>> 121 | 0 << ~121 + 1;
        linkSeedC = Long.reverse(8163404548235135045L);
        linkSeedM = Long.reverse(-7349874591868649472L);
        linkIndexBase = Integer.reverse(Integer.MIN_VALUE);
        linkSeedL = Long.reverse(8163404548235135045L);
        linkSeedG = Long.reverse(-7349874591868649472L);
        linkMaskG = (16384 >>> 77 | 16384 << ~77 + 1) & ~0;
        linkSeedH = Long.reverse(8163404548235135045L);
        linkSeedJ = Long.reverse(-7349874591868649472L);
        linkMaskB = 384 >>> 7 | 384 << ~7 + 1;
        linkMaskE = Integer.reverse(-1);
        linkSeedI = Long.reverse(-1492313052847208379L);
        linkMaskF = Integer.reverse(536870912);
        linkSeedK = Long.reverse(8163404548235135045L);
        linkSeedP = Long.reverse(-7349874591868649472L);
        linkMaskC = (1073741825 >>> 30 | 1073741825 << ~30 + 1) & ~0;
        linkSeedD = Long.reverse(-1492313052847208379L);
        linkSeedB = 201326592 >>> 153 | 201326592 << ~153 + 1;
        linkSeedO = Long.reverse(8163404548235135045L);
        linkSeedF = Long.reverse(-7349874591868649472L);
        linkMaskD = (14680064 >>> 85 | 14680064 << -85) & ~0;
        linkSeedE = Long.reverse(8163404548235135045L);
        linkSeedN = Long.reverse(-7349874591868649472L);
        linkMaskH = Integer.reverse(268435456);
        linkMaskA = -1 >>> 251 | -1 << ~251 + 1;
        linkSeedA = Long.reverse(-1492313052847208379L);
        stringCount = Integer.reverse(-1879048192);
        encodedCount = 2304 >>> 104 | 2304 << -104;
        // Both arrays start full of nulls; a() treats a null slot in decryptedStrings as "not
        // decrypted yet".
        decryptedStrings = new String[stringCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    public NLoginApiBridge(PluginHost plugin) {
        super(plugin);
    }

    @Override
    public boolean isAvailable() {
        // The two flags are chosen by the disabled state of the command layer, and only their
        // lowest bit decides the result.
        return !onCommand.isDisabled() ? (featureFlags & 1) != 0 : (linkFlagA & 1) != 0;
    }

    /**
     * Bootstrap used by LinkageCache.site: it finds a static method of this class by name and
     * descriptor, adapts it to the requested type with asType and wraps it in a MutableCallSite.
     * Any lookup or adaptation failure becomes a RuntimeException whose message carries the
     * requested name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(NLoginApiBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("",(byte) 93, 68), NLoginApiBridge.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 93, 66) + name + StringDecoder7.F("",(byte) 93, 70) + type.toString(), ex);
        }
    }

    @Nonnull
    public nLoginAPI$nLoginInternal internal() {
        return internalApi;
    }

    /**
     * Checks its arguments in a fixed order: plugin null, plugin not a Bukkit Plugin, identity
     * null, identity not a BaseNamedEntry. Each failure throws IllegalArgumentException with a
     * message assembled from decrypted pieces, and the wrong-type messages embed the offending
     * value or class name. Only after all four checks pass is the player looked up by the
     * identity's name.
     */
    public void requestLogin(Identity identity, Object plugin) {
        if (plugin == null) {
            throw new IllegalArgumentException(decryptMessage0(linkMaskG, linkSeedH ^ linkSeedJ));
        } else if (!(plugin instanceof Plugin)) {
            throw new IllegalArgumentException(decryptMessage1(linkMaskB & linkMaskE, linkSeedI) + plugin + decryptMessage2(linkMaskF, linkSeedK ^ linkSeedP) + Plugin.class + decryptMessage3(linkMaskC, linkSeedD));
        } else if (identity == null) {
            throw new IllegalArgumentException(decryptMessage4(linkSeedB, linkSeedO ^ linkSeedF));
        } else if (!(identity instanceof BaseNamedEntry)) {
            throw new IllegalArgumentException(decryptMessage5(linkMaskD, linkSeedE ^ linkSeedN) + BaseNamedEntry.class.getCanonicalName() + decryptMessage6(linkMaskH & linkMaskA, linkSeedA) + identity.getClass().getCanonicalName());
        } else {
            String identityName = getIdentityName(identity);
            AuthPlayer player = this.onCommand.getPlayerRegistry().findPlayer(identityName);
            // An unknown player is not an error; the request is silently ignored.
            if (player == null) {
                return;
            }
            // The flow receives the player together with the login context the registry keeps for
            // that same player.
            Runnable runnable = () -> {
                this.onCommand.getAuthentication().getLoginFlow().start(player, this.onCommand.getLoginContexts().contextOf(player));
            };
            // Run directly on the main thread, otherwise hand it over to be synchronized with the server thread
            if (Bukkit.getServer().isPrimaryThread() && !ServerCompat.isBukkitPresent()) {
                (runnable).run();
            } else {
                player.getLocation().schedule(new SynchronizeWithServerThreadTask(runnable));
            }

        }
    }

    /**
     * A null type throws IllegalArgumentException. Otherwise the configuration key is a decrypted
     * prefix followed by the enum name in lower case.
     */
    public Optional<Location> getSpawnLocation(SpawnType type) {
        if (type == null) {
            throw new IllegalArgumentException(decryptMessage7(linkOffset, linkSeedC ^ linkSeedM));
        } else {
            // Locale.ENGLISH keeps the lower-casing the same on every system, so a default locale
            // with special case rules cannot change the key that is read.
            String locationKey = this.onCommand.getSettings().getConfig().getString(decryptMessage8(linkIndexBase, linkSeedL ^ linkSeedG) + type.name().toLowerCase(Locale.ENGLISH));
            // A key absent from the configuration yields an empty Optional rather than an
            // exception.
            if (locationKey == null) {
                return Optional.empty();
            } else {
                // The stored text is decoded into a Bukkit location, and its world name,
                // coordinates, yaw and pitch are copied into the API's own PlayerLocation type.
                org.bukkit.Location location = LocationCodec.decode3(locationKey);
                return Optional.of(new PlayerLocation(location.getWorld().getName(), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch()));
            }
        }
    }

    /**
     * Builds a DES decryption cipher from cipherKey and then fills slots 0 to 8 of encodedStrings
     * through StringDecoder7 calls chosen by the loop index. Any Throwable, checked or not, is
     * rethrown unchanged through sneakyThrow, so a failure here aborts class initialization.
     */
    private static void initEncodedStrings() {
        try {
            cipherKey = -6768704652927282546L;
            long key = cipherKey ^ 0x5ABFCCD159FD1F7EL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            int i;
            byte[] keyData = new byte[8];
            // Splits the 64-bit key into 8 bytes, most significant first. Byte i is found by
            // shifting it to the top and then down by 56 bits; for a key of 0x0102030405060708
            // this gives the bytes 1, 2, 3, 4, 5, 6, 7, 8.
            for (keyData[0] = (byte) ((int) (key >>> 56)), i = 1; i < 8; ++i) {
                keyData[i] = (byte) ((int) (key << i * 8 >>> 56));
            }
            DESKeySpec spec = new DESKeySpec(keyData);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(spec), new IvParameterSpec(new byte[8]));
            i = 1;

            for (int j = 0; j < i; ++j) {
                switch (j) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("",(byte) 111, 67);
                        encodedStrings[1] = StringDecoder7.A("",(byte) 111, 65);
                        encodedStrings[2] = StringDecoder7.D("",(byte) 111, 68);
                        encodedStrings[3] = StringDecoder7.C("",(byte) 111, 67);
                        encodedStrings[4] = StringDecoder7.E("",(byte) 111, 69);
                        encodedStrings[5] = StringDecoder7.E("",(byte) 111, 69);
                        encodedStrings[6] = StringDecoder7.E("",(byte) 111, 69);
                        encodedStrings[7] = StringDecoder7.B("",(byte) 111, 66);
                        encodedStrings[8] = StringDecoder7.F("",(byte) 111, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("",(byte) 111, 67);
                        encodedStrings[1] = StringDecoder7.C("",(byte) 111, 67);
                        encodedStrings[2] = StringDecoder7.A("",(byte) 111, 65);
                        encodedStrings[3] = StringDecoder7.B("",(byte) 111, 66);
                        encodedStrings[4] = StringDecoder7.E("",(byte) 111, 69);
                        encodedStrings[5] = StringDecoder7.A("",(byte) 111, 65);
                        encodedStrings[6] = StringDecoder7.D("",(byte) 111, 68);
                        encodedStrings[7] = StringDecoder7.F("",(byte) 111, 70);
                        encodedStrings[8] = StringDecoder7.C("",(byte) 111, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("",(byte) 111, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("",(byte) 111, 67);
                }
            }

        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Looked up by name from bootstrapCallSite; decrypts the string at the index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The working DES key is the argument XORed with 0x59 and then with the same constant used
        // in initEncodedStrings.
        long derivedKey = key ^ 0x59L;
        derivedKey ^= 0x5ABFCCD159FD1F7EL;
        if (decryptedStrings[index] == null) {
            SecretKeyFactory keyFactory;
            byte[] keyData;

            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("",(byte) 99, 68));
            }

            int i;
            for (keyData = new byte[8], keyData[0] = (byte) ((int) (derivedKey >>> 56)), i = 1; i < 8; ++i) {
                keyData[i] = (byte) ((int) (derivedKey << i * 8 >>> 56));
            }

            DESKeySpec spec = new DESKeySpec(keyData);
            cipher.init(2, keyFactory.generateSecret(spec), new IvParameterSpec(new byte[8]));
            // Steps run in a fixed order: Base64-decode the stored text, decrypt it with DES, read
            // the bytes as UTF-8 and store the result for later calls.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Generic erasure turns the cast into a no-op, so checked throwables leave without being
     * declared. The RuntimeException return type lets callers write throw sneakyThrow(t), which
     * tells the compiler the statement never completes normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses LinkageCache slot 0. On the first call it builds a call site from the bootstrap handle
     * in slot 1 with the (int, long) to String type, and caches either the site or the
     * LinkageError raised. A cached error is thrown again on every later call. invokeExact needs
     * the argument and result types to match exactly, which LinkageCache.site checks before
     * storing the site.
     */
    private static String decryptMessage0(int id, long key) {
        LinkageCache cache = LinkageCache.cells.get(0);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Shared by every decrypt call site and kept in slot 1. A ReflectiveOperationException from
     * the lookup is turned into a LinkageError through LinkageCache.failure, so it can be cached
     * and rethrown like any other linkage failure.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCache cache = LinkageCache.cells.get(1);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(1, MethodHandles.lookup().findStatic(NLoginApiBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = LinkageCache.keep(1, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                cache = LinkageCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * The (Lookup, String, MethodType) to Object shape that bootstrapCallSite declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameter = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameter);
    }

    /**
     * The shape of a(): an int index and a long key in, a String out.
     */
    private static MethodType decryptType() {
        Class<?>[] parameter = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameter);
    }

    /**
     * Same path as decryptMessage0, but with its own call site in slot 2; requestLogin uses it for
     * the first piece of the wrong-plugin message.
     */
    private static String decryptMessage1(int id, long key) {
        LinkageCache cache = LinkageCache.cells.get(2);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(2, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Own call site in slot 3; requestLogin uses it for the text between the given plugin and the
     * expected class.
     */
    private static String decryptMessage2(int id, long key) {
        LinkageCache cache = LinkageCache.cells.get(3);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(3, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Own call site in slot 4; requestLogin uses it for the end of the wrong-plugin message.
     */
    private static String decryptMessage3(int id, long key) {
        LinkageCache cache = LinkageCache.cells.get(4);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(4, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Own call site in slot 5; requestLogin uses it for the null-identity message.
     */
    private static String decryptMessage4(int id, long key) {
        LinkageCache cache = LinkageCache.cells.get(5);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(5, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Own call site in slot 6; requestLogin uses it for the start of the wrong-identity message.
     */
    private static String decryptMessage5(int id, long key) {
        LinkageCache cache = LinkageCache.cells.get(6);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(6, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Own call site in slot 7; requestLogin uses it between the expected and actual class names.
     */
    private static String decryptMessage6(int id, long key) {
        LinkageCache cache = LinkageCache.cells.get(7);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(7, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Own call site in slot 8; getSpawnLocation uses it for the null-type message.
     */
    private static String decryptMessage7(int id, long key) {
        LinkageCache cache = LinkageCache.cells.get(8);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(8, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Own call site in slot 9; getSpawnLocation uses it for the configuration key prefix.
     */
    private static String decryptMessage8(int id, long key) {
        LinkageCache cache = LinkageCache.cells.get(9);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(9, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * One resolved linkage result: either a value or the LinkageError raised while producing it.
     * The ten cells hold the call sites in slots 0 and 2 to 9 and the bootstrap handle in slot 1.
     */
    private static final class LinkageCache {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(10);

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a slot. Every caller then gets the stored
         * entry, so a thread that loses the race uses the winner's value or error instead of its
         * own.
         */
        static LinkageCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCache(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrows a cached failure every time, so a broken link fails the same way on each call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args[2] is the requested MethodType. The bootstrap result must be a CallSite whose
         * target has exactly that type, or ClassCastException or WrongMethodTypeException is
         * raised. Errors pass through unchanged, and every other Throwable is wrapped in
         * BootstrapMethodError.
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
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first being a Lookup. It invokes
         * the bootstrap and passes the result through the identity handle for the class in
         * args[2], which checks and casts the result to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Same erased-cast rethrow as sneakyThrow, used by the decrypt methods to let any
         * Throwable from invokeExact escape unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError. For example, a NoSuchMethodException without a cause
         * becomes a NoSuchMethodError with the same message, with that exception as its cause.
         */
        static LinkageError failure(ReflectiveOperationException error) {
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
    }
}

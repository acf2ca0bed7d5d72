/*
 * Exposes two plugin API calls and resolves their argument-error messages from encoded strings.
 * requestLogin checks its arguments, finds the online player by the identity's name, and
 * dispatches that player's settings packet. It runs the dispatch inline on the server's primary
 * thread, or hands it to a SynchronizeWithServerThreadTask. getSpawnLocation maps a SpawnType to a
 * location in the primary world. Each message method links a MutableCallSite on first use and
 * stores it in the shared CallSiteLinker.cells array; the call site then runs the static
 * decrypting method a, which caches plaintext in decryptedCache. The static initializer must
 * finish first, because it sets the index and key fields and fills the encryptedStrings array that
 * a reads.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI;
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

public class NLoginPlugin extends PluginBase {

    /**
     * One instance per plugin, created with a reference to this plugin during field
     * initialization, which runs before the constructor body; internal() returns this same object
     * on every call.
     */
    private final InternalApiImpl apiInternal = new InternalApiImpl(this);

    public NLoginPlugin(PluginContext context) {
        super(context);
    }

    @Nonnull
    public nLoginAPI.nLoginInternal internal() {
        return apiInternal;
    }

    /**
     * Checks run in order: plugin null, plugin not a Bukkit Plugin, identity null, identity not a
     * BaseCipherHolder. Each failure throws IllegalArgumentException with a decrypted message. No
     * matching player means a silent return with nothing sent.
     */
    public void requestLogin(@Nonnull Identity identity, @Nonnull Object plugin) {
        if (plugin == null) {
            // The key argument is pluginNullKeyA XOR pluginNullKeyB, so the static initializer
            // must have set both fields.
            throw new IllegalArgumentException(pluginNullMessage(pluginNullIndex, pluginNullKeyA ^ pluginNullKeyB));

        }  else if (!(plugin instanceof Plugin)) {
            // The message is built from three decrypted pieces placed around the offending object
            // and Plugin.class. Each index is ANDed with its own mask field before lookup.
            throw new IllegalArgumentException(notPluginPrefix(notPluginIndex & notPluginMask, notPluginKey) + plugin + pluginClassPart(pluginClassIndex, pluginClassKey) + Plugin.class + notPluginSuffix(pluginSuffixIndex & pluginSuffixMask, pluginSuffixKey));

        } else if (identity == null) {
            throw new IllegalArgumentException(identityNullMessage(identityNullIndex, identityNullKey));

        } else if (!(identity instanceof BaseCipherHolder)) {
            // Class.getCanonicalName returns null for anonymous and local classes, and string
            // concatenation then inserts the text null.
            throw new IllegalArgumentException(identityTypePrefix(identityTypeIndex, identityTypeKeyA ^ identityTypeKeyB) + BaseCipherHolder.class.getCanonicalName() + identityClassPart(identityClassIndex & identityClassMask, identityClassKey) + identity.getClass().getCanonicalName());
        }

        String name = nameOf(identity);
        Player2 player = core.players().findPlayer(name);
        if (player == null) {
            return;
        }

        // The settings are looked up inside the lambda, so they are read when the runnable
        // executes, not when requestLogin is called.
        Runnable runnable = () -> core.network().packets().dispatch(player, core.settings().forPlayer(player));

        // Both conditions must hold to run inline; otherwise the work is submitted through the
        // player's settings, wrapped in SynchronizeWithServerThreadTask.
        if (Bukkit.getServer().isPrimaryThread() && !ServerPlatform.isAsyncRequired()) {
            runnable.run();
        } else {
            player.getSettings().submit(new SynchronizeWithServerThreadTask(runnable));
        }
    }

    /**
     * Returns empty when the converted location is null; otherwise copies the world name,
     * coordinates, yaw and pitch into a new LocationImpl.
     */
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType spawnType) {
        if (spawnType == null) {
            throw new IllegalArgumentException(spawnTypeNullMessage(spawnTypeNullIndex & spawnTypeNullMask, spawnTypeNullKey));
        }

        SpawnTypeResolver spawnTypeResolver = SpawnTypeResolver.resolve(spawnType);
        // Resolution always goes through the primary world, using the key that SpawnTypeResolver
        // gives for the spawn type.
        org.bukkit.Location loc = LocationAdapter.toBukkit(core.worlds().primary().resolve(spawnTypeResolver.getSpawnKey()));
        if (loc == null) {
            return Optional.empty();
        }

        return Optional.of(new LocationImpl(loc.getWorld().getName(), loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch()));
    }

    // Index and key pairs for the encrypted messages, computed in the static initializer
    private static int notPluginMask;
    /**
     * Set in initEncryptedStrings and XORed with a fixed constant to form the 64-bit value whose
     * bytes become the key.
     */
    private static long stringKeySeed;
    private static int pluginClassIndex;
    private static int notPluginIndex;
    private static long identityTypeKeyA;
    private static long identityNullKey;
    private static long identityTypeKeyB;
    private static long pluginSuffixKey;
    /**
     * Base64 ciphertext for each message index, filled by initEncryptedStrings; a decodes the
     * entry at the index it receives.
     */
    private static String[] encryptedStrings;
    private static int identityClassIndex;
    private static int decryptedCount;
    private static long pluginNullKeyB;
    private static int pluginSuffixIndex;
    private static int spawnTypeNullMask;
    private static long spawnTypeNullKey;
    private static int identityTypeIndex;
    private static long pluginClassKey;
    private static long identityClassKey;
    private static int encryptedCount;
    private static int pluginSuffixMask;
    private static int identityClassMask;
    /**
     * Plaintext cache parallel to encryptedStrings; a null slot means not yet decrypted. Writes
     * are unsynchronized, so two threads may both decrypt a slot, and the later write stands.
     */
    private static String[] decryptedCache;
    private static long pluginNullKeyA;
    private static long notPluginKey;
    private static int pluginNullIndex;
    private static int identityNullIndex;
    /**
     * The only index field set by its declaration; it runs before the static block because
     * initializers execute in textual order.
     */
    private static int spawnTypeNullIndex = (0 >>> 250 | 0 << -250) & ~0;

    static {
        // Each value below is fixed once at class load. At the call sites the masks are ANDed with
        // their indexes, and the keys are passed to a as seeds.
        spawnTypeNullMask = -1 >>> 131 | -1 << ~131 + 1;
        spawnTypeNullKey = Long.reverse(4173091266000154101L);
        pluginNullIndex = Integer.reverse(Integer.MIN_VALUE);
        pluginNullKeyA = Long.reverse(-6923778215840748043L);
        pluginNullKeyB = Long.reverse(-6485183463413514240L);
        notPluginIndex = 32 >>> 36 | 32 << -36;
        notPluginMask = (-1 >>> 167 | -1 << ~167 + 1) & ~0;
        notPluginKey = Long.reverse(4173091266000154101L);
        pluginClassIndex = (1572864 >>> 179 | 1572864 << ~179 + 1) & ~0;
        pluginClassKey = Long.reverse(4173091266000154101L);
        pluginSuffixIndex = Integer.reverse(536870912);
        pluginSuffixMask = (-1 >>> 160 | -1 << ~160 + 1) & ~0;
        pluginSuffixKey = Long.reverse(4173091266000154101L);
        identityNullIndex = Integer.reverse(-1610612736);
        identityNullKey = Long.reverse(4173091266000154101L);
        identityTypeIndex = Integer.reverse(1610612736);
        identityTypeKeyA = Long.reverse(-6923778215840748043L);
        identityTypeKeyB = Long.reverse(-6485183463413514240L);
        identityClassIndex = (56 >>> 227 | 56 << ~227 + 1) & ~0;
        identityClassMask = Integer.reverse(-1);
        identityClassKey = Long.reverse(4173091266000154101L);
        decryptedCount = (2 >>> 30 | 2 << ~30 + 1) & ~0;
        encryptedCount = Integer.reverse(268435456);
        // Both arrays must exist before initEncryptedStrings writes into encryptedStrings, so this
        // order must stay.
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    /**
     * Any failure, checked or not, is rethrown as is. A non-Error failure then surfaces from class
     * initialization as ExceptionInInitializerError.
     */
    private static void initEncryptedStrings() {
        try {
            stringKeySeed = -5785264328664705031L;
            long seed = stringKeySeed ^ 0x75e4283158aafd19L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte key[] = new byte[8];
            // Splits the seed into eight bytes, most significant first: byte i is the top 8 bits
            // after shifting left 8*i. For example, seed 0x0102030405060708 gives bytes 01, 02, …,
            // 08.
            key[0] = (byte) (seed >>> 64 - Byte.SIZE);
            for (int i = 1; i < key.length; ++i) {
                key[i] = (byte) ((seed << Byte.SIZE * i) >>> (64 - Byte.SIZE));
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // With rounds set to 1 the loop makes a single pass with round 0.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Slots 0 to 7 are written, so encryptedStrings must hold at least eight
                        // entries.
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 64, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 64, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 64, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 64, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 64, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 64, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Decrypts the string at the given index once and caches it; bootstrapCallSite finds this method by its name
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cache check ignores the seed: once a slot is filled, later calls return it whatever
        // seed they pass.
        long key = seed ^ 0x65L ^ 0x75e4283158aafd19L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            } catch (Exception ex) {
                // A missing cipher or key factory is reported as an unchecked RuntimeException
                // with a decoded message.
                throw new RuntimeException(StringDecoder7.C("", (byte) 115, 67));

            }
            // Same big-endian byte split as in initEncryptedStrings, here applied to the mixed
            // key.
            byte keyBytes[] = new byte[8];
            keyBytes[0] = (byte) (key >>> 64 - Byte.SIZE);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte) ((key << Byte.SIZE * i) >>> (64 - Byte.SIZE));
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes, decrypts in one doFinal and reads the bytes as UTF-8; padding or
            // block-size errors propagate as the declared checked exceptions.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);

        }
        return decryptedCache[index];
    }

    /**
     * Parses a method descriptor string, finds the matching static method and adapts it with
     * asType to the requested call-site type before wrapping it in a MutableCallSite. Lookup
     * failures become a RuntimeException that names the site and its type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(NLoginPlugin.class, new String(new byte[]{ 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 77, 69), NLoginPlugin.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 77, 65) + name + StringDecoder7.D("", (byte) 77, 68) + type.toString(), ex);
        }
    }

    // Each message is resolved once through its own call site, kept in CallSiteLinker.cells
    private static String pluginNullMessage(int index, long key) {
        // Slot 0 holds this method's call site. A failed link is stored too, so later calls
        // rethrow the same LinkageError instead of linking again.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // keep uses compareAndSet, so when two threads link at once only the first stored
                // entry is kept and both read it back.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);

            } catch (LinkageError problem) {
                linked = CallSiteLinker.keep(0, null, problem);

            }
        }
        try {
            // invokeExact requires the exact static signature (int, long)String that siteType
            // declares; the String cast is part of that signature.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);

        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, including checked exceptions raised
            // by a.
            throw CallSiteLinker.pass(thrown);

        }
    }

    /**
     * Slot 1 caches the bootstrap handle that every message method shares. failure turns a
     * ReflectiveOperationException into the matching LinkageError so it can be stored and
     * rethrown.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(NLoginPlugin.class, "", bootstrapType()), null);

            } catch (ReflectiveOperationException problem) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(problem));

            } catch (LinkageError problem) {
                linker = CallSiteLinker.keep(1, null, problem);

            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Matches bootstrapCallSite's parameters (Lookup, String, MethodType) and its Object return.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{ MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * The type of every message site; site() checks the linked target against it.
     */
    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });
    }

    /**
     * The unchecked generic cast is erased, so t is thrown as is without being declared; the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Same linking pattern as pluginNullMessage, using slot 2.
     */
    private static String notPluginPrefix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);

            } catch (LinkageError problem) {
                linked = CallSiteLinker.keep(2, null, problem);

            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);

        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);

        }
    }

    /**
     * Same linking pattern, using slot 3.
     */
    private static String pluginClassPart(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);

            } catch (LinkageError problem) {
                linked = CallSiteLinker.keep(3, null, problem);

            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);

        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);

        }
    }

    /**
     * Same linking pattern, using slot 4.
     */
    private static String notPluginSuffix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);

            } catch (LinkageError problem) {
                linked = CallSiteLinker.keep(4, null, problem);

            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);

        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);

        }
    }

    /**
     * Same linking pattern, using slot 5.
     */
    private static String identityNullMessage(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);

            } catch (LinkageError problem) {
                linked = CallSiteLinker.keep(5, null, problem);

            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);

        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);

        }
    }

    /**
     * Same linking pattern, using slot 6.
     */
    private static String identityTypePrefix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);

            } catch (LinkageError problem) {
                linked = CallSiteLinker.keep(6, null, problem);

            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);

        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);

        }
    }

    /**
     * Same linking pattern, using slot 7.
     */
    private static String identityClassPart(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);

            } catch (LinkageError problem) {
                linked = CallSiteLinker.keep(7, null, problem);

            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);

        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);

        }
    }

    /**
     * Same linking pattern, using slot 8.
     */
    private static String spawnTypeNullMessage(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);

            } catch (LinkageError problem) {
                linked = CallSiteLinker.keep(8, null, problem);

            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);

        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);

        }
    }

    /**
     * Immutable holder for either a linked value or the LinkageError that stopped linking; the
     * callers of keep pass one or the other.
     */
    private static final class CallSiteLinker {

        /**
         * Nine slots: 0 and 2 to 8 hold message call sites and 1 holds the bootstrap handle. A new
         * message method needs an unused index and a larger array.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(9);

        final Object value;

        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * First writer wins: compareAndSet replaces only null, and the method returns whatever the
         * slot holds afterwards, which may be another thread's entry.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError problem) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, problem));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error on every call, so a failed link keeps failing.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2]. The ClassCastException and WrongMethodTypeException thrown inside
         * are caught below and wrapped in BootstrapMethodError, while Errors pass through.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    CallSite callSite = (CallSite) result;
                    if (callSite.getTarget().type().equals(args[2])) {
                        return result;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Accepts only a bootstrap with at least two parameters whose first is Lookup. It invokes
         * it and passes the result through an identity handle for the class in args[2], which
         * casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Keeps a LinkageError cause as is. Otherwise it picks IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError by exception type, falling back to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException problem) {
            if (problem.getCause() instanceof LinkageError) {
                return (LinkageError) problem.getCause();
            } else {
                LinkageError linkageError = new IncompatibleClassChangeError(problem.getMessage());
                if (problem instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(problem.getMessage());
                }

                if (problem instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(problem.getMessage());
                }

                if (problem instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(problem.getMessage());
                }

                // The cause is the original exception's cause, or the exception itself when it has
                // none.
                linkageError.initCause(problem.getCause() == null ? problem : problem.getCause());
                return linkageError;
            }
        }

        /**
         * Same unchecked-rethrow trick as rethrow: the throwable leaves unchanged and undeclared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

/*
 * Gives the login code version-tolerant access to a Bukkit server: offline UUIDs, the
 * online-player list, kicking, scheduling and two kinds of server flags. The static initializer
 * probes the running server once, by direct calls and reflection. It stores the methods and field
 * it finds in final fields, which the public methods use, or skip when null. The names used for
 * those lookups, and most error messages, are held Base64-encoded and DES-encrypted. callSite
 * links a cached call site per cell, whose target is the method a; a decrypts one string by index
 * and caches it. setScheduler must be called before any run method.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class BukkitCompat {

    // keys handed to the string call sites
    private static final long SITE_KEY = Long.reverse(-5561327444980686987L);
    /**
     * Second key, the XOR of two bit-reversed constants; each caller picks SITE_KEY or this value
     * per string, and a mixes it further before use.
     */
    private static final long SITE_KEY_MIXED = Long.reverse(1932662334963818357L) ^ Long.reverse(-6341068275337658368L);

    /**
     * Set once at class load; true when ReflectionUtil.findMethodSafely finds the no-argument
     * Bukkit method named by string 6.
     */
    private static final boolean hasNativeScheduler;

    /**
     * Non-null only when calling getOnlinePlayers directly failed at class load; getOnlinePlayers2
     * then casts its result to Player[].
     */
    private static final Method onlinePlayersMethod;
    /**
     * Needed together with configGetterMethod; getServerConfig returns null unless both were
     * found.
     */
    private static final Method serverGetterMethod;
    private static final Method configGetterMethod;

    /**
     * Static boolean field read by isFieldFlagSet; null when its class or field could not be found
     * at class load.
     */
    private static final Field offlineModeField;

    /**
     * Not final, and null until setScheduler runs; the run methods use it without a null check.
     */
    private static AbstractLoginPlugin scheduler;

    // decrypted strings, filled on first use
    private static String[] decryptedStrings;
    // Base64 encoded, encrypted strings
    private static String[] encryptedStrings;

    /**
     * Builds a name-based UUID from a fixed prefix and the given name.
     * @param username the username to generate the UUID for
     * @return the name-based UUID
     */
    public static UUID getOfflineUuid(String username) {
        // The prefix is string 1 under SITE_KEY_MIXED. The joined text is UTF-8 encoded and hashed
        // by nameUUIDFromBytes (MD5, version 3), so a name always maps to the same UUID, and names
        // differing only in case map to different ones.
        return UUID.nameUUIDFromBytes((
                callSite(9, 1, SITE_KEY_MIXED)
                + username
        ).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Gets the online players, also on servers where the method returns an array.
     * @return a collection of online players
     */
    public static Collection<? extends Player> getOnlinePlayers2() {
        // Null means the typed call worked at class load, so the Collection-returning API is used
        // directly.
        if (onlinePlayersMethod == null) {
            return Bukkit.getServer().getOnlinePlayers();
        }
        try {
            Object onlinePlayers = onlinePlayersMethod.invoke(Bukkit.getServer());
            // Reflective path: the array result is wrapped with WrappedSet.of so callers still
            // receive a Collection.
            return WrappedSet.of((Player[]) onlinePlayers);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become unchecked, with decrypted string 0 as the message.
            throw new RuntimeException(
                    callSite(10, 0, SITE_KEY_MIXED),
                    e
            );
        }
    }

    /**
     * Runs a task through the scheduler.
     * @param runnable the task to run
     */
    public static void runSync(Runnable runnable) {
        // The result of setEnabled is chained straight into execute, so this throws
        // NullPointerException if setScheduler has not run yet.
        scheduler.setEnabled(true).execute(runnable);
    }

    /**
     * Returns whether Bukkit declares the method looked up when this class was loaded.
     * @return true if the method exists
     */
    public static boolean hasNativeScheduler() {
        return hasNativeScheduler;
    }

    /**
     * Runs a task through the scheduler with a consumer parameter.
     * @param consumer the consumer to run
     */
    public static void runSyncConsumer(Consumer<ScheduledTask2> consumer) {
        scheduler.setEnabled(false).executeWithTask(consumer);
    }

    /**
     * Kicks a player from the server.
     * @param player the player to kick
     * @param reason the reason to kick
     * @return a future that completes once the player was kicked or was not online
     */
    public static CompletableFuture<Void> kickPlayer(Player player, String reason) {
        CompletableFuture<Void> completable = new CompletableFuture<>();
        // An offline player needs no kick; the future is complete when returned.
        if (!player.isOnline()) {
            completable.complete(null);
        } else if (Bukkit.getServer().isPrimaryThread()) {
            player.kickPlayer(reason);
            completable.complete(null);
        } else {
            // From any other thread the kick is handed to runAsync, and the future completes only
            // after that task has kicked the player.
            runAsync(() -> {
                player.kickPlayer(reason);
                completable.complete(null);
            });
        }
        return completable;
    }

    /**
     * Returns true if either of two options of the server configuration is enabled.
     * @return false if the server configuration is not available
     */
    public static boolean isConfigFlagSet() {
        // A null config (getters missing or unsupported) counts as both options being off.
        YamlConfiguration config = getServerConfig();
        if (config == null) {
            return false;
        }
        // Option paths are strings 4 and 5 under SITE_KEY. Missing keys read as false through
        // getBoolean, and the second is read only when the first is false.
        return config.getBoolean(callSite(11, 4, SITE_KEY)) || config.getBoolean(callSite(12, 5, SITE_KEY));
    }

    /**
     * A later call replaces the scheduler for every run method and for off-thread kicks.
     */
    public static void setScheduler(AbstractLoginPlugin scheduler) {
        BukkitCompat.scheduler = scheduler;
    }

    // Bootstrap method: binds a call site to the static method "a" of this class
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The descriptor string is parsed with this class's loader. The handle found is then
            // adapted to the requested call-site type, so the invokeExact in callSite matches it.
            MethodHandle delegate = lookup.findStatic(BukkitCompat.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("",(byte)((byte)"".length()+116),69), BukkitCompat.class.getClassLoader()));
            return new MutableCallSite(delegate.asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes unchecked, with the site name and type
            // added to the message.
            throw new RuntimeException(StringDecoder7.E("",(byte)((byte)"".length()+116),69) + name + StringDecoder7.B("",(byte)((byte)"".length()+116),66) + type.toString(), e);
        }
    }

    /**
     * Reads the server configuration through reflection.
     * @return the server configuration, or null if it is not available
     */
    @Nullable
    public static YamlConfiguration getServerConfig() {
        // Without both reflective getters, null is returned without touching the server.
        if (serverGetterMethod != null && configGetterMethod != null) {
            try {
                // The first getter is called on the Bukkit server, and its result is the receiver
                // of the second.
                Object craftServer = serverGetterMethod.invoke(Bukkit.getServer());
                return (YamlConfiguration) configGetterMethod.invoke(craftServer);
            } catch (ReflectiveOperationException e) {
                // An UnsupportedOperationException thrown inside the invoked method arrives
                // wrapped by InvocationTargetException and is taken to mean the config is not
                // available.
                if (e.getCause() instanceof UnsupportedOperationException) {
                    return null;
                }
                throw new RuntimeException(callSite(13, 2, SITE_KEY), e);
            }
        }
        return null;
    }

    /**
     * Runs a task through the scheduler.
     * @param runnable the task to run
     */
    public static void runAsync(Runnable runnable) {
        // Same chaining as runSync, but passing false to setEnabled.
        scheduler.setEnabled(false).execute(runnable);
    }

    /**
     * Reads a static boolean field looked up by reflection.
     * @return the field's value, false if the field does not exist
     */
    public static boolean isFieldFlagSet() {
        try {
            // getBoolean(null) works only on a static field; a field missing at class load
            // short-circuits to false before any access.
            return offlineModeField != null && offlineModeField.getBoolean(null);
        } catch (ReflectiveOperationException e) {
            // Access failures, such as an inaccessible field, are rethrown unchecked with string 3
            // as the message.
            throw new RuntimeException(callSite(14, 3, SITE_KEY), e);
        }
    }

    /**
     * Runs a task through the scheduler with a consumer parameter.
     * @param consumer the consumer to run
     */
    public static void runAsyncConsumer(Consumer<ScheduledTask2> consumer) {
        scheduler.setEnabled(true).executeWithTask(consumer);
    }

    static {
        // Both arrays must exist and be filled before the first callSite below, because a reads
        // encryptedStrings and writes decryptedStrings by index. The 14 slots match indexes 0 to
        // 13, each used once across the class.
        decryptedStrings = new String[14];
        encryptedStrings = new String[14];
        initEncryptedStrings();

        hasNativeScheduler = ReflectionUtil.findMethodSafely(
                Bukkit.class,
                callSite(0, 6, SITE_KEY),
                new Class[0]
        ) != null;

        Method onlinePlayers = null;
        // If the typed call fails in any way, for instance with a NoSuchMethodError on a server
        // whose method has another return type, the reflective fallback is tried. Catching
        // Throwable is what lets such linkage errors reach it.
        try {
            // throws where the server's method does not match the compiled signature
            Bukkit.getServer().getOnlinePlayers();
        } catch (Throwable incompatible) {
            try {
                onlinePlayers = Server.class.getMethod(callSite(2, 7, SITE_KEY_MIXED), new Class[0]);
            } catch (Throwable oldError) {
                // With neither form available, loading of the class fails here; the JVM reports it
                // as ExceptionInInitializerError, and later uses of the class fail too.
                throw new UnsupportedOperationException(callSite(3, 8, SITE_KEY), oldError);
            }
        }
        onlinePlayersMethod = onlinePlayers;

        Method configGetter = null;
        Method serverGetter = null;
        try {
            // A failure skips the remaining lookups. If only the config getter is missing,
            // serverGetter is still set, but getServerConfig treats that as unavailable.
            Class<?> serverClass = Class.forName(callSite(4, 9, SITE_KEY_MIXED));
            serverGetter = Server.class.getMethod(callSite(5, 10, SITE_KEY), new Class[0]);
            configGetter = serverClass.getMethod(callSite(6, 11, SITE_KEY), new Class[0]);
        } catch (ReflectiveOperationException e) {
            // methods that could not be found stay null
        }
        serverGetterMethod = serverGetter;
        configGetterMethod = configGetter;

        Field onlineMode;
        try {
            // Class name and field name are strings 12 and 13; either lookup failing leaves the
            // field null.
            onlineMode = Class.forName(callSite(8, 12, SITE_KEY)).getField(callSite(7, 13, SITE_KEY_MIXED));
        } catch (ReflectiveOperationException e) {
            onlineMode = null;
        }
        offlineModeField = onlineMode;
    }

    /**
     * Builds a DES cipher from two constants and fills encryptedStrings with Base64 text from
     * StringDecoder7. Any failure, checked ones included, leaves unchanged through rethrow.
     */
    private static void initEncryptedStrings() {
        SecretKey secretKey;
        IvParameterSpec iv;
        Cipher cipher;
        try {
            long keyBase = -5838404171269911720L;
            long keyPart2 = 0x91C08276112C427FL;
            long fullKey = keyBase ^ keyPart2;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // DES key bytes, most significant first
            byte[] rawKey = new byte[8];
            // Big-endian split: byte i takes bits 63-8i down to 56-8i. For example,
            // 0x0102030405060708 gives 01, 02, up to 08. The left shift drops the higher bytes,
            // and the unsigned right shift brings the wanted byte to the bottom.
            rawKey[0] = (byte) (fullKey >>> 56);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte) (fullKey << (i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(rawKey);
            secretKey = skf.generateSecret(keySpec);
            iv = new IvParameterSpec(new byte[8]);
            (cipher).init(Cipher.DECRYPT_MODE, secretKey, iv);
            // With passes at 1, the loop runs once with j equal to 0, so the case 0 assignments
            // are the ones stored.
            int passes = 1;

            for (int j = 0x0; j < passes;) {
                switch (j) {
                    case 0:
                        encryptedStrings[0x00] = StringDecoder7.B("",(byte)((byte)"".length()+60),66);
                        encryptedStrings[0x01] = StringDecoder7.B("",(byte)((byte)"".length()+60),66);
                        encryptedStrings[0x0002] = StringDecoder7.D("",(byte)((byte)"".length()+60),68);
                        encryptedStrings[0x0003] = StringDecoder7.D("",(byte)((byte)"".length()+60),68);
                        encryptedStrings[0x0004] = StringDecoder7.A("",(byte)((byte)"".length()+60),65);
                        encryptedStrings[0x0005] = StringDecoder7.A("",(byte)((byte)"".length()+60),65);
                        encryptedStrings[0x0006] = StringDecoder7.D("",(byte)((byte)"".length()+60),68);
                        encryptedStrings[0x0007] = StringDecoder7.A("",(byte)((byte)"".length()+60),65);
                        encryptedStrings[0x0008] = StringDecoder7.E("",(byte)((byte)"".length()+60),69);
                        encryptedStrings[0x0009] = StringDecoder7.C("",(byte)((byte)"".length()+60),67);
                        encryptedStrings[0x000A] = StringDecoder7.C("",(byte)((byte)"".length()+60),67);
                        encryptedStrings[0x000B] = StringDecoder7.E("",(byte)((byte)"".length()+60),69);
                        encryptedStrings[0x000C] = StringDecoder7.F("",(byte)((byte)"".length()+60),70);
                        encryptedStrings[0x000D] = StringDecoder7.A("",(byte)((byte)"".length()+60),65);
                        break;
                    case 1:
                        encryptedStrings[0x00] = StringDecoder7.A("",(byte)((byte)"".length()+60),65);
                        encryptedStrings[0x01] = StringDecoder7.E("",(byte)((byte)"".length()+60),69);
                        encryptedStrings[0x0002] = StringDecoder7.C("",(byte)((byte)"".length()+60),67);
                        encryptedStrings[0x0003] = StringDecoder7.C("",(byte)((byte)"".length()+60),67);
                        encryptedStrings[0x0004] = StringDecoder7.C("",(byte)((byte)"".length()+60),67);
                        encryptedStrings[0x0005] = StringDecoder7.A("",(byte)((byte)"".length()+60),65);
                        encryptedStrings[0x0006] = StringDecoder7.D("",(byte)((byte)"".length()+60),68);
                        encryptedStrings[0x0007] = StringDecoder7.E("",(byte)((byte)"".length()+60),69);
                        encryptedStrings[0x0008] = StringDecoder7.E("",(byte)((byte)"".length()+60),69);
                        encryptedStrings[0x0009] = StringDecoder7.E("",(byte)((byte)"".length()+60),69);
                        encryptedStrings[0x000A] = StringDecoder7.B("",(byte)((byte)"".length()+60),66);
                        encryptedStrings[0x000B] = StringDecoder7.A("",(byte)((byte)"".length()+60),65);
                        encryptedStrings[0x000C] = StringDecoder7.D("",(byte)((byte)"".length()+60),68);
                        encryptedStrings[0x000D] = StringDecoder7.C("",(byte)((byte)"".length()+60),67);
                        break;
                    case 2:
                        encryptedStrings[0x00] = StringDecoder7.E("",(byte)((byte)"".length()+60),69);
                        break;
                    case 4:
                        encryptedStrings[0x00] = StringDecoder7.F("",(byte)((byte)"".length()+60),70);
                        break;
                    default:
                        break;
                }
                ++j;
            }
        } catch (Throwable throwable) {
            // rethrow throws the original Throwable unchecked; the throw keyword in front only
            // tells the compiler that this path ends.
            throw rethrow(throwable);
        }
    }

    // String decryptor; the bootstrap method looks it up by the name "a"
    private static String a(final int index,final long value) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException
    {
        // The per-site key is XOR-ed with 0x15 and with the second constant from
        // initEncryptedStrings. SITE_KEY and SITE_KEY_MIXED therefore yield two different DES
        // keys.
        long key = value ^ 0x15L ^ 0x91C08276112C427FL;

        // Each index is decrypted once; later calls return the cached text without building a
        // cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("",(byte)((byte)"".length()+88),65));
            }

            // DES key bytes, most significant first
            byte[] rawKey = new byte[8];
            // Same big-endian byte split as in initEncryptedStrings.
            rawKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte) (key << (i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(rawKey);
            SecretKey secretKey = skf.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            // Base64-decoded and decrypted in one doFinal; a wrong key or damaged text surfaces as
            // the declared BadPaddingException or IllegalBlockSizeException.
            byte[] bytes = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] decrypted = cipher.doFinal(bytes);

            decryptedStrings[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Links the call site of the given cell once, then invokes its target
    private static String callSite(final int cell, final int index, final long key) {
        // Each cell caches one linked call site. Cell 1 belongs to dynamic, which stores the
        // bootstrap handle there, and no caller here passes 1.
        LambdaBootstrap r = LambdaBootstrap.STORE.get(cell);
        if (r == null) {
            try {
                // Links by running the bootstrap with this class's lookup, an empty name and the
                // (int, long) to String type; storeSuccess returns whichever record won the slot.
                r = LambdaBootstrap.storeSuccess(cell, LambdaBootstrap.site(LambdaBootstrap.dynamic(), MethodHandles.lookup(), "", LambdaBootstrap.siteType()), null);
            } catch (LinkageError e) {
                // A linkage failure is cached too, so later uses of the cell rethrow the same
                // error instead of retrying.
                r = LambdaBootstrap.storeFailure(cell, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape. The String cast and the int
            // and long parameter types must stay, or WrongMethodTypeException is thrown.
            return (String) ((CallSite) r.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // Anything thrown by the target, checked or not, propagates unchanged.
            throw LambdaBootstrap.pass(t);
        }
    }

    /**
     * T is erased, so the cast does nothing at run time and checked exceptions escape without
     * being declared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable>
    RuntimeException rethrow(final Throwable x) throws T { throw (T)x; }

    /**
     * Holds either a linked result or the LinkageError from linking it. The first record stored in
     * a STORE slot stays there for the class's lifetime.
     */
    private static final class LambdaBootstrap {
        /**
         * Slots 0 to 14: slot 1 holds the bootstrap handle, the others hold call sites linked by
         * callSite.
         */
        static final AtomicReferenceArray<LambdaBootstrap> STORE = new AtomicReferenceArray<>(15);

        private final Object result;
        private final LinkageError failure;

        private LambdaBootstrap(final Object result, final LinkageError failure) {
            this.result = result;
            this.failure = failure;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable>
        RuntimeException pass(final Throwable x) throws T { throw (T)x; }

        /**
         * compareAndSet keeps only the first record; reading the slot back returns that winner,
         * not necessarily r, so concurrent linkers all use the same one.
         */
        private static LambdaBootstrap storeSuccess(int index, final Object result, final LinkageError failure) {
            LambdaBootstrap r = new LambdaBootstrap(result, failure);
            STORE.compareAndSet(index, null, r);
            return STORE.get(index);
        }
        /**
         * Same body as storeSuccess; callers differ only in which of result or failure they pass.
         */
        private static LambdaBootstrap storeFailure(int index, final Object result, final LinkageError failure) {
            LambdaBootstrap r = new LambdaBootstrap(result, failure);
            STORE.compareAndSet(index, null, r);
            return STORE.get(index);
        }

        /**
         * Returns the stored result or throws the stored error, so a cached failure is replayed on
         * every access.
         */
        private Object get() {
            if (null == failure) {
                return result;
            } else {
                throw failure;
            }
        }

        /**
         * Gets the MethodHandle of the bootstrap method used by the string call sites.
         * @return the bootstrap method handle
         */
        private static MethodHandle dynamic() {
            // Same first-wins caching as callSite, applied to the bootstrap method handle.
            LambdaBootstrap r = STORE.get(1);
            if (r == null) {
                try {
                    r = LambdaBootstrap.storeSuccess(1,MethodHandles.lookup().findStatic(BukkitCompat.class, "", methodType()), null);
                } catch (NoSuchMethodException | IllegalAccessException e) {
                    // Reflective lookup failures are turned into the matching LinkageError so they
                    // can be cached and replayed like one.
                    r = LambdaBootstrap.storeFailure(1, null, LambdaBootstrap.ltypeUnbox(e, e.getCause()));
                } catch (LinkageError e) {
                    r = LambdaBootstrap.storeFailure(1, null, e);
                }
            }
            return (MethodHandle)r.get();
        }

        /**
         * Bootstrap shape (Lookup, String, MethodType) returning Object, matching createCallSite.
         */
        private static MethodType methodType() {
            Class<?>[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
            return MethodType.methodType(Object.class, ptypes);
        }

        /**
         * Call-site shape (int index, long key) returning String, matching a and callSite.
         */
        private static MethodType siteType() {
            Class<?>[] ptypes = {int.class, long.class};
            return MethodType.methodType(String.class, ptypes);
        }

        private static Object site(final MethodHandle bootstrap, Object... arguments) {
            try {
                // Arguments are lookup, name and expected type, in that order; arguments[2] below
                // relies on that order.
                Object result = bootstrap.invokeWithArguments(arguments);
                // The bootstrap must return a CallSite whose target type equals the requested
                // type; otherwise ClassCastException or WrongMethodTypeException is raised and
                // wrapped below.
                if (!((result instanceof CallSite))) {
                    throw new ClassCastException();
                }
                MethodType actual = ((CallSite)result).getTarget().type();
                MethodType expected = (MethodType)arguments[2];
                if (!actual.equals(expected)) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as it is; otherwise the most specific error for the
         * exception type is chosen, with IncompatibleClassChangeError as the fallback.
         */
        private static LinkageError ltypeUnbox(final ReflectiveOperationException x, final Throwable cause) {
            if (x.getCause() instanceof LinkageError) {
                return (LinkageError)x.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException) {
                result = new IllegalAccessError(x.getMessage());
            }
            if (x instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(x.getMessage());
            }
            if (x instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(x.getMessage());
            }
            // The cause is the given one, or the reflective exception itself when none was given.
            result.initCause((null!=cause)? cause : x);
            return result;
        }
    }

}

/*
 * Implements the Bukkit-side login API: it checks the arguments of login and spawn-location
 * requests, then hands the work to the plugin context's player, account, login and config
 * services. Error messages come from an encrypted string table that is built in the static
 * initializer. They are read through `invokeSiteN` helpers, each of which resolves a call site on
 * first use and caches it in `CallSiteCache`. That call site points at `a`, which decrypts one
 * table entry and memoizes it in `decodedStrings`. The static block must run `initEncodedStrings`
 * before any message is needed, because `a` reads `encodedStrings` by index.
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

public class BukkitApiFactory extends NLoginApiBase {

    /**
     * Evaluates to 0, and `keyMaskB` evaluates to -1, so `keyMaskA & keyMaskB` in
     * `getSpawnLocation` passes index 0 to `invokeSite7`.
     */
    private static int keyMaskA = Integer.reverse(0);
    private static long keyLongA;
    /**
     * Base64 ciphertexts indexed by message number and filled once by `initEncodedStrings`. `a`
     * decodes entry i into `decodedStrings[i]`.
     */
    private static String[] encodedStrings;
    private static int decodedCount;
    private static long keyLongB;
    private static int keyIntA;
    private static int keyIntC;
    private static int keyIntB;
    private static int keyMaskB = Integer.reverse(-1);
    private static long keyLongG;
    private static long keyLongF;
    /**
     * Memo of plaintexts, the same length as `encodedStrings`. A null slot means that index has
     * not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int keyIntH;
    private static int keyIntG;
    private static int keyIntE;
    private static long keyLongK;
    private static long cipherSeed;
    /**
     * Created once per API instance and returned unchanged by every call to `internal()`.
     */
    private final InternalApiHandler internalApi = new InternalApiHandler(this);
    private static long keyLongC;
    private static long keyLongH;
    private static long keyLongI;
    private static int keyIntF;
    private static int encodedCount;
    private static long keyLongE;
    private static int keyIntD;
    private static long keyLongJ;
    private static long keyMaskC = Long.reverse(-6809824553391528889L);
    private static long keyLongL;
    private static long keyLongD;

    // derives the lookup keys and loads the encrypted string table
    static {
        // The pattern `x >>> n | x << ~n + 1` is a right rotation, because Java masks int shift
        // counts to 5 bits. Here `>>> 95` shifts by 31 and `<< -95` shifts by 1, so `MIN_VALUE`
        // becomes 1 | 0 = 1. That value is the index that `requestLogin` passes for its
        // null-plugin message.
        keyIntA = (Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << ~95 + 1) & ~0;
        // Each long key is split into two reversed constants that callers XOR together, for
        // example `keyLongB ^ keyLongC`. Only that XOR reaches `a`.
        keyLongB = Long.reverse(3854699364221805639L);
        keyLongC = Long.reverse(-7782220156096217088L);
        keyIntB = Integer.reverse(1073741824);
        keyLongE = Long.reverse(3854699364221805639L);
        keyLongD = Long.reverse(-7782220156096217088L);
        keyIntH = -2147483647 >>> 223 | -2147483647 << ~223 + 1;
        keyLongF = Long.reverse(3854699364221805639L);
        keyLongA = Long.reverse(-7782220156096217088L);
        keyIntC = Integer.reverse(536870912);
        keyLongG = Long.reverse(3854699364221805639L);
        keyLongH = Long.reverse(-7782220156096217088L);
        keyIntD = Integer.reverse(-1610612736);
        keyLongI = Long.reverse(3854699364221805639L);
        keyLongJ = Long.reverse(-7782220156096217088L);
        keyIntE = Integer.reverse(1610612736);
        keyLongK = Long.reverse(-6809824553391528889L);
        keyIntF = Integer.reverse(-536870912);
        keyIntG = Integer.reverse(-1);
        keyLongL = Long.reverse(-6809824553391528889L);
        // `Integer.reverse(2^28)` moves bit 28 to bit 3, giving 8. On the next line, `2^26 >>> 23`
        // is also 8, and `2^26 << 9` overflows to 0. Both tables therefore hold eight entries,
        // matching indices 0 to 7 in `initEncodedStrings`.
        decodedCount = Integer.reverse(268435456);
        encodedCount = 67108864 >>> 23 | 67108864 << ~23 + 1;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    /**
     * Checks both arguments in order: null plugin, non-`Plugin` plugin, null identity, then
     * non-`PlayerIdentity` identity. Each check throws `IllegalArgumentException`. An offline or
     * unknown player makes the call return silently without logging in.
     */
    public void requestLogin(@Nonnull Identity identity, @Nonnull Object plugin) {
        if (plugin == null) {
            throw new IllegalArgumentException(invokeSite0(keyIntA, keyLongB ^ keyLongC));
        }
        if (!(plugin instanceof Plugin)) {
            throw new IllegalArgumentException(invokeSite1(keyIntB, keyLongE ^ keyLongD) + plugin + invokeSite2(keyIntH, keyLongF ^ keyLongA) + Plugin.class + invokeSite3(keyIntC, keyLongG ^ keyLongH));
        }
        if (identity == null) {
            throw new IllegalArgumentException(invokeSite4(keyIntD, keyLongI ^ keyLongJ));
        }
        if (!(identity instanceof PlayerIdentity)) {
            throw new IllegalArgumentException(invokeSite5(keyIntE, keyLongK) + PlayerIdentity.class.getCanonicalName() + invokeSite6(keyIntF & keyIntG, keyLongL) + identity.getClass().getCanonicalName());
        }
        String username = getUsername(identity);
        PlayerSession6 player = context.getPlayerManager().getPlayer(username);
        if (player == null) {
            return;
        }
        // The account is read when the runnable runs, not when it is created, so a scheduled login
        // sees the account state at execution time.
        Runnable runnable = () -> context.getModules().getLoginHandler().login(
                player,
                context.getAccountManager().getAccount(player)
        );
        // Runs inline only when already on the main server thread and `BukkitCompat` reports no
        // scheduler. Otherwise it queues the login through the player's scheduler wrapped in
        // `SynchronizeWithServerThreadTask`.
        if (Bukkit.getServer().isPrimaryThread() && !BukkitCompat.hasScheduler()) {
            runnable.run();
        } else {
            player.getScheduler().run(new SynchronizeWithServerThreadTask(runnable));
        }
    }

    @Nonnull
    public nLoginAPI.nLoginInternal internal() {
        return internalApi;
    }

    /**
     * Acts as the bootstrap that `CallSiteCache.site` invokes with (lookup, name, type). It finds
     * a static method of this class whose name is built from a byte array and whose descriptor
     * comes from `StringDecoder7`. It then adapts that method to the requested type with `asType`.
     * Any lookup failure is rethrown as a `RuntimeException` that includes the requested name and
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup arg0, String arg1, MethodType arg2) {
        try {
            return new MutableCallSite(arg0.findStatic(BukkitApiFactory.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 90, 65), BukkitApiFactory.class.getClassLoader())).asType(arg2));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 90, 67) + arg1 + StringDecoder7.B("", (byte) 90, 66) + arg2.toString(), e);
        }
    }

    // looked up by name from the bootstrap method
    private static String a(int arg0, long arg1)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
                    BadPaddingException, IllegalBlockSizeException {
        // The caller's long is mixed with two fixed values. The resulting 64 bits become the DES
        // key material.
        long key = arg1 ^ 41L ^ 0xe10aee0918c4497fL;
        // The decryption runs only on the first request for an index. Later calls skip it and
        // return the cached plaintext. `arg0` must be below `decodedCount` (8), or the array
        // access throws.
        if (decodedStrings[arg0] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 29, 68));
            }
            // Splits the long into big-endian bytes. `key >>> 56` gives the top byte, and `key <<
            // 8*i >>> 56` gives byte i. For example, 0x0102030405060708L yields the bytes 01, 02
            // up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int octet = 1; octet < 8; octet++) {
                keyBytes[octet] = (byte) (int) (key << octet * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            // Mode 2 is `Cipher.DECRYPT_MODE`, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            decodedStrings[arg0] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[arg0])), StandardCharsets.UTF_8);
        }
        return decodedStrings[arg0];
    }

    public BukkitApiFactory(PluginContext context) {
        super(context);
    }

    /**
     * Runs from the static initializer after both arrays are allocated. Any checked cryptographic
     * exception escapes unchecked through `sneakyThrow`, which aborts class initialization.
     */
    private static void initEncodedStrings() {
        try {
            cipherSeed = -2150827226803372372L;
            long key = cipherSeed ^ 0xe10aee0918c4497fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int octet = 1; octet < 8; octet++) {
                keyBytes[octet] = (byte) (int) (key << octet * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // With `batchSize` at 1, the loop runs only for offset 0. The `case 0` branch
            // therefore supplies all eight entries of `encodedStrings`.
            int batchSize = 1;
            for (int batchOffset = 0; batchOffset < batchSize; batchOffset++) {
                switch (batchOffset) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 34, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 34, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 34, 70);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 34, 67);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 34, 67);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 34, 70);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 34, 65);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 34, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 34, 68);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 34, 70);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 34, 66);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 34, 68);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 34, 68);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 34, 70);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 34, 69);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 34, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 34, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 34, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rejects a null type, then maps the spawn type to a config key and decodes the stored
     * location. A null decode result gives `Optional.empty()`. Otherwise the world name,
     * coordinates, yaw and pitch are copied into a `LoginLocation`.
     */
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType spawnType) {
        if (spawnType == null) {
            throw new IllegalArgumentException(invokeSite7(keyMaskA & keyMaskB, keyMaskC));
        }
        SpawnTypeResolver converter = SpawnTypeResolver.of(spawnType);
        org.bukkit.Location location = LocationSerializer2.decodeLocation(context.getConfigManager().getConfig().getValue(converter.getConfigKey()));
        if (location == null) {
            return Optional.empty();
        } else {
            return Optional.of(new LoginLocation(location.getWorld().getName(), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch()));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Every `invokeSiteN` follows the same pattern. It reads its own cache slot, and on first use
     * it builds a call site through `bootstrapHandle()` with type (int, long)String. It then calls
     * the site's current target. Slot 0 serves this site, slot 1 the bootstrap handle, and slots 2
     * to 8 serve `invokeSite1` to `invokeSite7`.
     */
    private static String invokeSite0(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                // A linkage failure is cached too, so every later call through this site rethrows
                // the same error instead of retrying.
                cache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // `invokeExact` needs the cast to `String` and the (int, long) arguments to match the
            // call-site type exactly, or it throws `WrongMethodTypeException`.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Resolves and caches, in slot 1, the handle shared by all eight call sites. Reflective lookup
     * failures are converted to the matching `LinkageError` by `failure`, so the cached entry
     * always holds either a handle or an error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BukkitApiFactory.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = new Class[] {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String invokeSite1(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String invokeSite2(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String invokeSite3(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String invokeSite4(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String invokeSite5(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String invokeSite6(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String invokeSite7(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Holds one resolved value or one linkage error per slot. Nine slots cover the eight call
     * sites plus the bootstrap handle.
     */
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // `compareAndSet` keeps only the first stored entry. A thread that loses a race
            // discards its own result and returns the winner's, so all callers share one call site
            // per slot.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows a cached failure on every access. This lets one failed resolution behave the
         * same way each time it is used.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * `args` are (lookup, name, type). The bootstrap result must be a `CallSite` whose target
         * type equals `args[2]`. `Error`s pass through unchanged, and any other throwable is
         * wrapped in `BootstrapMethodError`.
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
                // Requires a bootstrap whose first of at least two parameters is a `Lookup`. The
                // result is passed through `identity` for the class in `args[2]`, which checks or
                // converts it to that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Reuses a `LinkageError` cause when present. Otherwise it picks the error type from the
         * exception class, defaulting to `IncompatibleClassChangeError`. For example,
         * `NoSuchMethodException` becomes `NoSuchMethodError`, with the original cause, or the
         * exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                out = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(e.getMessage());
            }
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}

/*
 * Manages a player's limbo state on a Bukkit server. enterLimbo reuses or creates a PlayerSession
 * on the ConnectionContext and schedules a task that closes it after a configured delay. It may
 * also start locale polling and teleport the player to the spot chosen by findSpawnLocation.
 * exitLimbo removes the limbo state and restores the session on the path that fits the current
 * thread. Log and error messages come from an encrypted string table that a(int, long) decrypts
 * and caches, reached through call sites that are linked lazily and kept in CallSiteLinkage.cells.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.tasks.DelayedLocaleUpdateTask;
import com.prisarel.login.tasks.limbo.DelayedPlayerLimboClearTask;
import com.prisarel.login.tasks.limbo.PlayerLimboClearTask;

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
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

/**
 * Extends BaseLimboHandler with Bukkit-specific session handling, and guards execute so it never
 * runs on the server's primary thread.
 */
public class LimboPlayerHandler extends BaseLimboHandler {

    /**
     * The constants below are built from fixed bit operations and are used as flags, delays, cache
     * indexes and key seeds by the methods further down.
     */
    private static final int hashMask = -1 >>> 214 | -1 << -214;
    private static final long cipherSeedA = Long.reverse(4035225266123964416L);
    private static final long cipherSeedB = Long.reverse(-6995858584377327930L);
    /**
     * Multiplier applied to the LIMBO_CLEAR_DELAY setting in enterLimbo; the product is handed to
     * scheduleDelayed as milliseconds.
     */
    private static final int delayFactor = (12800 >>> 8 | 12800 << -8) & ~0;
    private static final double spawnOffsetZ = Double.longBitsToDouble(Long.reverse(2044L));
    private static final long messageSeedA = Long.reverse(-6995858584377327930L);
    private static final int messageSeedC = Integer.reverse(Integer.MIN_VALUE);
    private static final double spawnOffsetX = Double.longBitsToDouble(Long.reverse(2044L));
    private static final long cipherKeySeed = 7169249877357860709L;
    private static final long keyMaterialSeed = Long.reverse(-6995858584377327930L);
    /**
     * Sleep between locale polls in scheduleLocaleUpdate; together with retryStart and retryLimit
     * it caps the poll count at retryLimit / retryDelayMs.
     */
    private static final int retryDelayMs = (250 >>> 32 | 250 << ~32 + 1) & ~0;
    private static final int retryStart = Integer.reverse(0);
    private static final int cacheIndexA = (384 >>> 103 | 384 << -103) & ~0;
    private static final long cacheSeedA = Long.reverse(-6995858584377327930L);
    private static final int cacheIndexB = (512 >>> 199 | 512 << -199) & ~0;
    private static final long cacheSeedB = Long.reverse(-6419397832073904442L);
    private static final int cacheIndexC = 335544320 >>> 26 | 335544320 << -26;
    private static final long messageSeedB = Long.reverse(-6995858584377327930L);
    private static final int allBitsMask = Integer.reverse(-1);
    private static final int retryLimit = Integer.reverse(99614720);
    private static final int zeroMask = Integer.reverse(0);
    private static final int secondDefault = 4 >>> 193 | 4 << -193;
    private static final int syncFlag = Integer.reverse(0);
    private static final int stringTableSize = 100663296 >>> 216 | 100663296 << ~216 + 1;
    private static final int deferFlag = 0 >>> 30 | 0 << -30;
    private static final int localeEnabled = Integer.reverse(Integer.MIN_VALUE);
    private static final int asyncFlag = Integer.reverse(0);
    private static final int cacheSize = (96 >>> 228 | 96 << ~228 + 1) & ~0;
    /**
     * Cache of decrypted text, indexed by the first argument of a(int, long); a null slot means
     * that index has not been decrypted yet.
     */
    private static String[] decryptedStrings = new String[cacheSize];
    /**
     * Base64 ciphertext filled once by initEncryptedStrings and read by a(int, long) on the first
     * use of each index.
     */
    private static String[] encryptedStrings = new String[stringTableSize];
    private final nLoginBukkit plugin;
    /**
     * Created per handler in the constructor, and shared by the spawn lookup, session creation,
     * session closing and restore paths.
     */
    private final PlayerLimboManager limboManager;

    static {
        // Runs when the class loads, so the ciphertext table is filled before any decryptSite
        // method can reach a(int, long).
        initEncryptedStrings();
    }

    public LimboPlayerHandler(nLoginBukkit plugin) {
        super(plugin.getLoginHandler());
        this.plugin = plugin;
        this.limboManager = new PlayerLimboManager(plugin);
    }

    @Nullable
    public Location findSpawnLocation(Location location, boolean firstJoin) {
        Location lastLocation;
        if (firstJoin && (lastLocation = limboManager.getLastLocation()) != null) {
            return lastLocation;
        }
        Location configuredSpawn = limboManager.getSpawnLocation();
        if (configuredSpawn != null) {
            return configuredSpawn;
        }
        if (PluginSettings.TELEPORT_TO_SURFACE.asBoolean()) {
            World world = location.getWorld();
            // A location in a null world yields null instead of a block lookup; the surface result
            // is lifted one block on Y and shifted by the X/Z offset constants.
            return world != null ? world.getHighestBlockAt(location).getLocation().add(spawnOffsetX, 1, spawnOffsetZ) : null;
        } else return null;
    }

    public PlayerLimboManager getLimboManager() {
        return limboManager;
    }

    @Override
    public void exitLimbo(AccountRecord2 account, ConnectionContext context) {
        // The cast requires the account to wrap a Bukkit Player.
        Player player = (Player) account.unwrap();
        // The limbo marker is cleared whether or not a session exists.
        context.removeAttribute(AttributeKey2.LIMBO_STATE);
        PlayerSession session = (PlayerSession) context.getAttribute(AttributeKey2.LIMBO_SESSION);
        if (session != null) {
            // Restoration depends on the calling thread, and each branch passes a fixed flag taken
            // from a constant.
            if (((Server) plugin.getWrapper().unwrap()).isPrimaryThread()) {
                limboManager.restoreSync(session, context, asyncFlag != 0);
            } else {
                limboManager.restoreAsync(session, context, syncFlag != 0);
            }
        } else {
            // With no stored session there is nothing to restore, so only the client's inventory
            // view is refreshed.
            player.updateInventory();
        }
    }

    @Override
    public void enterLimbo(AccountRecord2 account, ConnectionContext context, boolean firstJoin) {
        Player player = (Player) account.unwrap();
        String accountName = account.getName();
        PlayerSession session;
        // The check and the creation run under context.lock, so concurrent entries on one context
        // do their lookup-or-create one at a time.
        synchronized (context.lock) {
            PlayerSession existing = (PlayerSession) context.getAttribute(AttributeKey2.LIMBO_SESSION);
            if (existing == null) {
                existing = limboManager.createSession(player, context, firstJoin);
            }
            session = existing;
        }
        boolean isGuest = context.hasKey(AttributeKey2.GUEST);
        // Delay in milliseconds is the configured value times delayFactor. A zero or negative
        // result runs the close task right away on the calling thread instead of scheduling it.
        int delay = PluginSettings.LIMBO_CLEAR_DELAY.asInt() * delayFactor;
        TaskExecutor taskExecutor = plugin.getTaskExecutor();
        // Closes the session when the timer fires. If closing throws, the error is logged with the
        // account name and connectAsync is called with a decrypted message, so the failure does
        // not escape the task.
        Runnable timedOutSessionTask = () -> {
            try {
                limboManager.closeSession(session);
            } catch (Exception e) {
                ErrorLogger.error(decryptSite0(cacheIndexA, cacheSeedA) + account.getName() + decryptSite1(cacheIndexB, cacheSeedB ^ cipherSeedA), e);
                account.connectAsync(decryptSite2(cacheIndexC & hashMask, cipherSeedB));
            }
        };
        if (delay <= 0) {
            new PlayerLimboClearTask(timedOutSessionTask).run();
        } else {
            taskExecutor.scheduleDelayed(deferFlag != 0, new DelayedPlayerLimboClearTask(timedOutSessionTask), delay, TimeUnit.MILLISECONDS);
        }

        // Locale polling starts only outside legacy mode and only when the language config has no
        // fixed locale.
        if (!plugin.isLegacyMode() && ((LanguageConfig) plugin.getLoginHandler().getLanguageConfig()).getLocale() == null) {
            scheduleLocaleUpdate(account, context);
        }

        // Teleports on first join, or for any non-guest. Teleport errors are logged as a warning
        // with the account name instead of aborting enterLimbo.
        if (firstJoin || !isGuest) {
            try {
                Location location = findSpawnLocation(player.getLocation(), firstJoin);
                if (location != null) {
                    player.teleport(location, TeleportCause.PLUGIN);
                }
            } catch (Exception e) {
                ErrorLogger.warning(decryptSite3(messageSeedC, messageSeedA) + accountName + decryptSite4(secondDefault, messageSeedB));
            }
        }
    }

    @Override
    protected boolean execute(ConnectionContext context, String name) {
        // Refuses the primary thread by throwing IllegalStateException with the given name, so the
        // base execute only runs off it.
        if (plugin.getBukkitServer().isPrimaryThread()) {
            throw new IllegalStateException(name + decryptSite5(zeroMask & allBitsMask, keyMaterialSeed));
        }
        return super.execute(context, name);
    }

    // Polls the client locale for a while after joining and stores the matching client info.
    private void scheduleLocaleUpdate(AccountRecord2 account, ConnectionContext context) {
        // The polling body runs through the task executor inside a DelayedLocaleUpdateTask, so the
        // sleeps below happen on that task rather than on the caller of enterLimbo.
        plugin.getTaskExecutor().submit(localeEnabled != 0, new DelayedLocaleUpdateTask(() -> {
            String locale = null;
            for (int i = retryStart; i < retryLimit / retryDelayMs; i++) {
                // Stops without storing anything as soon as the account goes offline.
                if (!account.isOnline()) return;
                try {
                    // An interrupt is printed and polling carries on with the next attempt.
                    Thread.sleep(retryDelayMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if ((locale = account.getLocale()) != null) break;
            }
            // locale may still be null if every poll failed; ClientInfo is stored only when
            // fromLocale returns non-null.
            ClientInfo clientInfo = ClientInfo.fromLocale(locale);
            if (clientInfo != null) {
                context.setAttribute(AttributeKey2.CLIENT_INFO, clientInfo);
            }
        }));
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initEncryptedStrings() {
        // Derives the 64-bit key seed by XOR with a fixed constant; a(int, long) applies the same
        // constant to its own key argument.
        long keyMaterial = cipherKeySeed ^ 0xd60e67e1a1e5be0L;
        int variant = 0;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] initVector = new byte[8];
            byte[] cipherKeyMaterial = new byte[8];
            // Packs the long into 8 bytes, most significant first: byte i is (keyMaterial << 8*i)
            // >>> 56. For example, 0x0102030405060708 gives bytes 01 through 08.
            cipherKeyMaterial[0] = (byte)(int)(keyMaterial >>> 0x38);
            for(int i = 1; i < 8; i++) {
                cipherKeyMaterial[i] = (byte)(int)(keyMaterial << 0x8 * i >>> 0x38);
            }

            // The IV is 8 zero bytes; the same cipher setup is repeated in a(int, long).
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(cipherKeyMaterial)), new IvParameterSpec(initVector));
            // Fills table slots according to the variant cases below, each slot getting text from
            // a StringDecoder7 routine.
            for (byte b = 1; variant < b; variant++) {
                switch (variant) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 34, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 34, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 34, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 34, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 34, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 34, 69);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 34, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 34, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 34, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 34, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 34, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 34, 69);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 34, 68);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 34, 70);
                        break;

                    default: break;
                }
            }

        } catch (Throwable thrown) {
            // Any failure escapes the static initializer unchanged, because rethrow throws it
            // without checked-exception wrapping.
            throw rethrow(thrown);
        }

    }

    // Bootstrap for the string call sites: links them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LimboPlayerHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 64, 65),
                    LimboPlayerHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 64, 65) + name
                    + StringDecoder7.F("", (byte) 64, 70) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from c().
    private static String a(int index, long key) throws InvalidKeyException, InvalidAlgorithmParameterException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each caller supplies its own key, which is XORed with two constants before the 8-byte
        // DES key is built the same way as in initEncryptedStrings.
        long keyMaterial = key ^ 0x1CL ^ 0xd60e67e1a1e5be0L;
        // Decryption happens only for an empty slot; later calls with the same index return the
        // cached string without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 0, 68));
            }

            byte[] initVector = new byte[8];
            byte[] secretKeyBytes = new byte[8];

            secretKeyBytes[0] = (byte)(int)(keyMaterial >>> 56);

            for (int b = 1; b < 8; ++b) {
                secretKeyBytes[b] = (byte)(int)(keyMaterial << 8 * b >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(secretKeyBytes)), new IvParameterSpec(initVector));
            // Base64 text is decoded to bytes, decrypted with doFinal, and read as UTF-8 before
            // being cached.
            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedStrings[index]);
            String decrypted = new String(cipher.doFinal(encryptedBytes), StandardCharsets.UTF_8);
            decryptedStrings[index] = decrypted;
        }

        return decryptedStrings[index];
    }

    /**
     * Throws the given throwable unchecked through the generic cast. The RuntimeException return
     * type lets callers write throw rethrow(x), so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use by running the bootstrap through CallSiteLinkage.site, then
     * invokes the site's current target. A LinkageError is stored in the cell as well, so every
     * later call throws that same error rather than relinking.
     */
    private static String decryptSite0(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            // invokeExact needs the (int, long) arguments and the String cast to match decryptType
            // exactly, or it throws WrongMethodTypeException.
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap method handle shared by all six decryptSite methods. Reflective
     * failures are turned into the matching LinkageError by failure and stored, so the lookup is
     * attempted only until one outcome is recorded.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LimboPlayerHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1,null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }

        return (MethodHandle)linked.get();
    }

    /**
     * Signature of the bootstrap: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Signature the decryptor is adapted to and that site() checks the linked target against.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy link-then-invoke flow as decryptSite0, kept in cell 2.
     */
    private static String decryptSite1(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",  decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same flow, kept in cell 3.
     */
    private static String decryptSite2(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(),  MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3,null, e);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same flow, kept in cell 4.
     */
    private static String decryptSite3(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",  decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0,  p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same flow, kept in cell 5.
     */
    private static String decryptSite4(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5,  null, e);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same flow, kept in cell 6.
     */
    private static String decryptSite5(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null,e);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Records the outcome of one linkage attempt: either a value (a CallSite or MethodHandle) or
     * the LinkageError that attempt raised.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;

        /**
         * Seven slots: 0 and 2 to 6 hold the six decryptSite call sites, and 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer store into a slot. Re-reading the slot returns
         * whatever won, so racing threads all end up using the same call site or the same error.
         */
        static CallSiteLinkage keep(int index,Object value, LinkageError error) {
            cells.compareAndSet(index,  null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error on every call, or returns the stored value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs a bootstrap with (lookup, name, type). The result must be a CallSite whose target
         * type equals arguments[2], the requested MethodType. Errors pass through unchanged, and
         * any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap,Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters, then passes the result through the identity handle for the class in
         * arguments[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap,Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as-is;
         * otherwise the exception type picks IllegalAccessError, NoSuchMethodError,
         * NoSuchFieldError or IncompatibleClassChangeError, and the cause (or the exception
         * itself) is attached.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            } else {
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

                error.initCause(exception.getCause() == null ? exception : exception.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the decryptSite methods for
         * failures from invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

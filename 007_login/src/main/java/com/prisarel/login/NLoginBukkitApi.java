/*
 * Serves the login plugin's Bukkit-facing API: spawn locations read from configuration, an
 * availability check, and a request that starts the login flow for an online player. Its exception
 * messages and the configuration key prefix are not stored as plain text. Static initializers run
 * top to bottom, fixing slot indices and seeds and then filling a nine-slot table of Base64 text.
 * Each decryptSiteN call resolves a MutableCallSite through bootstrapHandle and bootstrapCallSite,
 * stores that result once in CallSiteLinkage's atomic cells, and invokes the target method a,
 * which decrypts one slot and caches the plaintext.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI.nLoginInternal;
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Every configuration, player, auth and session lookup below goes through the inherited
 * pluginContext. The static members only supply text for messages and keys.
 */
public class NLoginBukkitApi extends BasePluginApi {

    /**
     * Built with this instance, and internal() returns this same object on every call.
     */
    private final InternalApiImpl internalApi = new InternalApiImpl(this);

    public NLoginBukkitApi(CommandSender2 plugin) {
        super(plugin);
    }

    public @Nonnull nLoginInternal internal() {
        return internalApi;
    }

    /**
     * The configuration key is a decrypted prefix (slot 1) followed by the enum constant's name in
     * lower case, so a constant named X gives prefix + "x". A missing key yields an empty
     * Optional. Otherwise the stored text is decoded into a Bukkit location and copied field by
     * field into a WorldLocation that carries the world's name.
     */
    public Optional<Location> getSpawnLocation(SpawnType spawnType) {
        if (spawnType == null) {
            throw new IllegalArgumentException(decryptSite0(stringIndexA, seedA));
        }
        String loc = pluginContext.getConfiguration()
                .getValues()
                .getString(decryptSite1(stringOffsetA, seedB) + spawnType.name().toLowerCase(Locale.ENGLISH));
        if (loc == null) return Optional.empty();
        org.bukkit.Location loaded = LocationSerializer2.decodeLocation(loc);
        return Optional.of(new WorldLocation(loaded.getWorld().getName(), loaded.getX(), loaded.getY(), loaded.getZ(), loaded.getYaw(), loaded.getPitch()));
    }

    @Override
    public boolean isAvailable() {
        if (!pluginContext.isDisabled()) {
            // The flag values trace to a fixed result: availableFlagsLegacy works out to 1 and
            // availableFlagsModern to 0. So this returns true while the context is not disabled
            // and false once it is.
            return (availableFlagsLegacy & 1) != 0;
        }
        return (availableFlagsModern & 1) != 0;
    }

    /**
     * The plugin argument must be a Bukkit Plugin and the identity a PlayerIdentity2. Each
     * rejection builds its message from decrypted slots 2 to 8 joined with the offending value or
     * class names.
     */
    public void requestLogin(Identity identity, Object plugin) {
        if (plugin == null) {
            throw new IllegalArgumentException(decryptSite2(stringOffsetB, seedC ^ seedD));
        } else if (!(plugin instanceof Plugin)) {
            throw new IllegalArgumentException(decryptSite3(msgIndex3, msgSeedA3 ^ msgSeedB3) + plugin + decryptSite4(msgIndex4, msgSeedA4 ^ msgSeedB4) + Plugin.class + decryptSite5(msgIndex5, msgSeed5));
        }

        if (identity == null) {
            throw new IllegalArgumentException(decryptSite6(msgIndex6, msgSeedA6 ^ msgSeedB6));
        } else if (!(identity instanceof PlayerIdentity2)) {
            throw new IllegalArgumentException(decryptSite7(msgIndex7, msgSeed7) + PlayerIdentity2.class.getCanonicalName() + decryptSite8(msgIndex8, msgSeedA8 ^ msgSeedB8) +
                    identity.getClass().getCanonicalName());
        }

        // A player who cannot be found by the resolved name makes the call a silent no-op, with no
        // exception.
        String name = resolveName(identity);
        Player2 player = pluginContext.getPlayerManager().getPlayer(name);
        if (player == null) {
            return;
        }

        // The session is fetched when the runnable executes, not when it is built, so the lookup
        // happens on whichever thread runs it.
        Runnable runnable = () -> pluginContext.getAuthManager().getLoginHandler().startLogin(player, pluginContext.getSessionManager().getSession(player));
        // Runs at once only on the primary thread and when ServerBridge does not ask for
        // scheduling. Otherwise the work is wrapped in SynchronizeWithServerThreadTask and handed
        // to the player's scheduler.
        if (Bukkit.getServer().isPrimaryThread() && !ServerBridge.requiresScheduler()) {
            runnable.run();
        } else {
            player.getScheduler().execute(new SynchronizeWithServerThreadTask(runnable));
        }
    }

    /**
     * Seeds are passed to a either alone or XOR-ed in pairs (seedC ^ seedD, for example), and a
     * mixes them further into the key bytes.
     */
    private static long seedA;
    private static long seedB;
    private static long seedC;

    private static int msgIndex3;
    private static int msgIndex4;
    private static int msgIndex5;
    private static int msgIndex6;
    private static int msgIndex7;
    private static int msgIndex8;
    private static long seedD;

    /**
     * x >>> n | x << -n is a right rotation by n mod 32. Here 151 mod 32 = 23 moves bit 23 to bit
     * 0, giving 1. Integer.reverse of zero leaves availableFlagsModern at 0.
     */
    private static int availableFlagsLegacy = 0x00800000 >>> 151
            | 0x00800000 << (~151 + 1);
    private static int availableFlagsModern = Integer.reverse(
            0x00000000
    );

    private static long msgSeedA3;
    private static long msgSeedB3;

    private static long msgSeedA4;
    private static long msgSeedB4;

    private static long msgSeed5;

    private static long msgSeedA6;
    private static long msgSeedB6;

    private static long msgSeedA8;
    private static long msgSeedB8;

    private static long msgSeed7;
    /**
     * Reversing 0x90000000 moves bits 31 and 28 to bits 0 and 3, giving 9, which sizes both string
     * tables.
     */
    private static int stringCountA = Integer.reverse(
            0x90000000
    );
    private static int stringCountB = Integer.reverse(
            0x90000000
    );
    /**
     * The same rotation gives 1 here (82 mod 32 = 18 brings bit 18 to bit 0) and 2 for
     * stringOffsetB (246 mod 32 = 22 brings bit 23 to bit 1).
     */
    private static int stringOffsetA = 0x00040000 >>> 82
            | 0x00040000 << (~82 + 1);
    private static int stringOffsetB = 0x00800000 >>> 246
            | 0x00800000 << (~246 + 1);
    private static long keyMaterial;
    /**
     * Reversing zero gives slot 0, used for the null spawn type message.
     */
    private static int stringIndexA = Integer.reverse(
            0x00000000
    );

    static {
        // Seeds are bit-reversed at class load, and the same few values recur, so several messages
        // share identical key inputs.
        seedA = Long.reverse(7892123137431358485L);
        seedB = Long.reverse(7892123137431358485L);
        seedC = Long.reverse(6595086444748655637L);
        seedD = Long.reverse(3891110078048108544L);
        // Integer.reverse mirrors bit positions, so 0xC0000000 (bits 31 and 30) becomes 3. The
        // later indices come out as 4, 5, 6, 7 and 8, one per message slot.
        msgIndex3 = Integer.reverse(
                0xC0000000
        );
        msgSeedA3 = Long.reverse(6595086444748655637L);
        msgSeedB3 = Long.reverse(3891110078048108544L);
        msgIndex4 = Integer.reverse(
                0x20000000
        );
        msgSeedA4 = Long.reverse(6595086444748655637L);
        msgSeedB4 = Long.reverse(3891110078048108544L);
        msgIndex5 = Integer.reverse(
                0xA0000000
        );
        msgSeed5 = Long.reverse(7892123137431358485L);
        msgIndex6 = Integer.reverse(
                0x60000000
        );
        msgSeedA6 = Long.reverse(6595086444748655637L);
        msgSeedB6 = Long.reverse(3891110078048108544L);
        msgIndex7 = Integer.reverse(
                0xE0000000
        );
        msgSeed7 = Long.reverse(7892123137431358485L);
        msgIndex8 = Integer.reverse(
                0x10000000
        );
        msgSeedA8 = Long.reverse(6595086444748655637L);
        msgSeedB8 = Long.reverse(3891110078048108544L);
    }

    /**
     * Static initializers run in text order, so stringCountA and stringCountB already hold 9 when
     * these arrays are created.
     */
    private static String[] encryptedStrings = new String[stringCountB];
    private static String[] decryptedStrings = new String[stringCountA];

    static {
        // Must come after the array creation above; placed earlier, encryptedStrings would still
        // be null when it is filled.
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        keyMaterial = -6326646772862131750L;
        // With count at 1 the loop body runs once, for i = 0.
        int count = 1;
        long s = keyMaterial ^ 0xe2dc56332163327bL;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
            }, StandardCharsets.UTF_8));

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
            }, StandardCharsets.UTF_8));

            // Splits s into its eight bytes, most significant first. Shifting left by i*8 lifts
            // byte i to the top and >>> 56 brings it down, so for s = 0x0102030405060708,
            // keyData[2] is 0x03.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (s >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyData[i] = (byte) ((s << (i * 8)) >>> 56);
            }

            // DESKeySpec reads the first eight bytes of keyData as the key.
            SecretKey key = keyFactory.generateSecret(new DESKeySpec(keyData));

            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    // Case 0 assigns all nine slots of encryptedStrings, indices 0 through 8.
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 107, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 107, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 107, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 107, 68);
                }
            }
        } catch (Throwable e) {
            // Any failure leaves the static initializer unchanged through rethrow, so loading the
            // class fails with ExceptionInInitializerError.
            throw rethrow(e);
        }
    }

    /**
     * The unchecked cast to T is erased, so checked exceptions propagate without being declared.
     * The RuntimeException return type lets callers write "throw rethrow(e)" so the compiler sees
     * the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links each call site to the static method named "a" below
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The descriptor comes from StringDecoder7 and is resolved with this class's loader.
            // asType adapts the found handle to the type the caller asked for, which linkSite
            // later compares exactly.
            return new MutableCallSite(lookup.findStatic(NLoginBukkitApi.class, new String(new byte[]{
                    0x61
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                    StringDecoder7.F("", (byte) 98, 70), NLoginBukkitApi.class
                            .getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup failure is wrapped with the site name and type in the message and keeps
            // the original as its cause.
            throw new RuntimeException(
                    StringDecoder7.B("", (byte) 98, 66) +
                            name +
                            StringDecoder7.B("", (byte) 98, 66) +
                            type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches the result
    private static String a(int count, long s)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        // The key is never the raw argument; it is always mixed with 108 and a fixed constant
        // first.
        long s2 = s ^ 108 ^ 0xe2dc56332163327bL;
        // Decryption happens only on the first request for a slot, and later calls return the
        // cached text.
        if (decryptedStrings[count] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{
                }, StandardCharsets.UTF_8));

                keyFactory = SecretKeyFactory
                        .getInstance(new String(new byte[]{
                        }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed algorithm lookup is reported without its cause attached.
                throw new RuntimeException(StringDecoder7.F("", (byte) 33, 70));
            }

            // Same most-significant-first byte split as in initEncryptedStrings, applied to s2.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (s2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyData[i] = (byte) (s2 << (i * 8) >>> 56);
            }
            SecretKey key = keyFactory.generateSecret(new DESKeySpec(keyData));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // Base64 text is decoded, decrypted, and read as UTF-8; a wrong key or padding
            // surfaces as BadPaddingException.
            decryptedStrings[count] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[count])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[count];
    }

    /**
     * Caches one outcome per cell, either a linked value or the LinkageError raised while linking,
     * so a failed site fails the same way on every later call.
     */
    private static final class CallSiteLinkage {
        /**
         * Ten cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 9 hold the call sites
         * of decryptSite0 to decryptSite8.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
        private final Object value;
        private final LinkageError error;
        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer win. Reading the cell back makes concurrent
         * linkers all use that stored outcome, even if their own result was discarded.
         */
        private static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored LinkageError on every call instead of retrying the link.
         */
        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are (lookup, name, type). The result must be a CallSite whose target type equals
         * args[2] exactly, because decryptSiteN calls it with invokeExact.
         */
        private static Object linkSite(MethodHandle bootstrap, Object... args) {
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
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Rejects a bootstrap with fewer than two parameters or one not led by a Lookup.
         */
        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle for the class in args[2] casts it.
                // A mismatch raises ClassCastException, which is wrapped below.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. A LinkageError cause is
         * returned as is; otherwise NoSuchMethodException becomes NoSuchMethodError, and any
         * unlisted type falls back to IncompatibleClassChangeError.
         */
        private static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the underlying cause when one exists, else the reflective
            // exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as rethrow, used for call-site failures.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    /**
     * Matches bootstrapCallSite's (Lookup, String, MethodType) -> Object signature.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches a's (int, long) -> String signature, which invokeExact in each site requires.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[] {
                int.class,
                long.class
        };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Links on first use and stores the outcome in cell 0, then invokes the target with the slot
     * index and key. Every later call skips linking.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // The int and long arguments plus the String cast reproduce decryptType exactly; any
            // other shape would throw WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // Checked exceptions from a, such as BadPaddingException, reach the caller unchanged.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 2, since cell 1 belongs to the bootstrap handle.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 3 and serves the null-plugin message.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 4, the first part of the wrong-plugin-type message.
     */
    private static String decryptSite3(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 5, the middle part of the wrong-plugin-type message.
     */
    private static String decryptSite4(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 6, the last part of the wrong-plugin-type message.
     */
    private static String decryptSite5(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 7 and serves the null-identity message.
     */
    private static String decryptSite6(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 8, the first part of the wrong-identity-type message.
     */
    private static String decryptSite7(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 9, the middle part of the wrong-identity-type message.
     */
    private static String decryptSite8(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 1 holds one handle shared by every site. A reflective failure is turned into a
     * LinkageError by failure and stored, so it is rethrown on every later request.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup()
                        .findStatic(NLoginBukkitApi.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

}

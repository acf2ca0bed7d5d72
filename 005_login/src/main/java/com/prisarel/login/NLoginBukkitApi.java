/*
 * Bukkit-side login API: it validates and dispatches login requests, reports readiness, reads
 * spawn locations from configuration and hands out an internal API object. Its error messages and
 * spawn config key prefix are stored as Base64 DES-encrypted text. The static initializer sizes
 * the two string arrays and fills the encrypted one. Each message helper then reaches the private
 * decryptor through a method-handle call site, which is built once and kept in a Linkage cell, and
 * the decryptor caches each decrypted slot. Cell 1 holds the shared bootstrap handle and cells 0
 * and 2–9 hold one call site per message.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class NLoginBukkitApi extends ApiBase {
    private static long pluginTypeKey;
    private static int spawnPrefixIndex;
    /**
     * Decrypted text per slot; an entry stays null until the decryptor first handles that index,
     * then is reused.
     */
    private static String[] decryptedStrings;
    private static long spawnTypeNullMask;
    private static long identityTypeMiddleKey;
    private static int spawnTypeNullIndex;
    private static int decryptedCount;
    private static long pluginTypeSuffixKey;
    private static int identityTypeMiddleIndex;
    private static int IS_AVAILABLE_1;
    private static long identityNullKey;
    /**
     * Seed assigned in initStrings; XORed with a fixed constant to build the DES key used there.
     */
    private static long pattern;
    private static int identityTypeIndex;
    /**
     * One internal API object per instance, built with this instance and returned unchanged by
     * every internal() call.
     */
    private final InternalApiImpl internalApi = new InternalApiImpl(this);
    private static long spawnTypeNullKey;
    private static long identityTypeKey;
    private static int pluginTypeMiddleIndex;
    private static long pluginTypeMiddleMask;
    private static int pluginTypeMask;
    /**
     * Integer.reverse(MIN_VALUE) moves the single top bit to bit 0, giving 1, so isAvailable
     * returns true when the cache is ready.
     */
    private static int IS_AVAILABLE = Integer.reverse(Integer.MIN_VALUE);
    private static long pluginNullKey;
    private static long spawnPrefixMask;
    private static long spawnPrefixKey;
    private static long identityNullMask;
    private static int pluginTypeSuffixIndex;
    private static int pluginNullIndex;
    private static long identityTypeMask;
    private static int encryptedCount;
    private static int identityNullIndex;
    /**
     * Base64 ciphertext for each slot, written by initStrings and read by the decryptor.
     */
    private static String[] encryptedStrings;
    private static long pluginTypeMiddleKey;
    private static int pluginTypeIndex;
    private static long identityTypeMiddleMask;

    static {
        // Every shift of 0 yields 0, so this flag is 0 and isAvailable returns false while the
        // cache is not ready.
        IS_AVAILABLE_1 = 0 >>> 47 | 0 << ~47 + 1;
        // Evaluates to 0, the first slot; the spawn prefix slot below reverses MIN_VALUE to 1.
        spawnTypeNullIndex = (0 >>> 78 | 0 << ~78 + 1) & ~0;
        spawnTypeNullKey = Long.reverse(-7549589200071117870L);
        spawnTypeNullMask = Long.reverse(7638104968020361216L);
        spawnPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        spawnPrefixKey = Long.reverse(-7549589200071117870L);
        spawnPrefixMask = Long.reverse(7638104968020361216L);
        // Shift counts are taken mod 32: 2^29 >>> 28 is 2 and 2^29 << 4 overflows to 0, so the
        // slot is 2.
        pluginNullIndex = (536870912 >>> 220 | 536870912 << -220) & ~0;
        pluginNullKey = Long.reverse(-199714608202468398L);
        // 0xC0000000 reversed is 3, and the mask below is reverse(-1) = -1, so masking the index
        // leaves 3.
        pluginTypeIndex = Integer.reverse(-1073741824);
        pluginTypeMask = Integer.reverse(-1);
        pluginTypeKey = Long.reverse(-199714608202468398L);
        // 2^14 >>> 12 is 4 and 2^14 << 20 overflows to 0, so the slot is 4.
        pluginTypeMiddleIndex = 16384 >>> 172 | 16384 << -172;
        pluginTypeMiddleKey = Long.reverse(-7549589200071117870L);
        pluginTypeMiddleMask = Long.reverse(7638104968020361216L);
        // 0x80000002 >>> 31 is 1 and << 1 is 4, so OR-ing gives slot 5; the three slots below
        // reverse to 6, 7 and 8.
        pluginTypeSuffixIndex = (-2147483646 >>> 191 | -2147483646 << ~191 + 1) & ~0;
        pluginTypeSuffixKey = Long.reverse(-199714608202468398L);
        identityNullIndex = Integer.reverse(1610612736);
        identityNullKey = Long.reverse(-7549589200071117870L);
        identityNullMask = Long.reverse(7638104968020361216L);
        identityTypeIndex = Integer.reverse(-536870912);
        identityTypeKey = Long.reverse(-7549589200071117870L);
        identityTypeMask = Long.reverse(7638104968020361216L);
        identityTypeMiddleIndex = Integer.reverse(268435456);
        identityTypeMiddleKey = Long.reverse(-7549589200071117870L);
        identityTypeMiddleMask = Long.reverse(7638104968020361216L);
        // ~0 + 1 is 0, so both shifts leave 9; the encrypted count also reverses to 9, one entry
        // per slot 0–8.
        decryptedCount = (9 >>> 0 | 9 << ~0 + 1) & ~0;
        encryptedCount = Integer.reverse(-1879048192);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays are allocated, since it writes into encryptedStrings.
        initStrings();
    }

    /**
     * Validates both arguments in order: host null, host not a Plugin, identity null, identity not
     * a ConcreteIdentity. Each failure throws IllegalArgumentException with a decrypted message.
     * The call then returns silently if no cached player matches, and otherwise runs the login
     * handler on the server thread.
     */
    public void requestLogin(Identity identity, Object phost) {
        if (phost == null) {
            throw new IllegalArgumentException(pluginNullMessage(pluginNullIndex, pluginNullKey));
        }
        if (!(phost instanceof Plugin)) {
            throw new IllegalArgumentException(pluginTypeMessage(pluginTypeIndex & pluginTypeMask, pluginTypeKey) + phost
                    + pluginTypeMiddleMessage(pluginTypeMiddleIndex, pluginTypeMiddleKey ^ pluginTypeMiddleMask) + Plugin.class
                    + pluginTypeSuffixMessage(pluginTypeSuffixIndex, pluginTypeSuffixKey));
        }
        if (identity == null) {
            throw new IllegalArgumentException(identityNullMessage(identityNullIndex, identityNullKey ^ identityNullMask));
        }
        if (!(identity instanceof ConcreteIdentity)) {
            throw new IllegalArgumentException(identityTypeMessage(identityTypeIndex, identityTypeKey ^ identityTypeMask)
                    + ConcreteIdentity.class.getCanonicalName()
                    + identityTypeMiddleMessage(identityTypeMiddleIndex, identityTypeMiddleKey ^ identityTypeMiddleMask)
                    + identity.getClass().getCanonicalName());
        }
        // toKey maps the identity to the cache key; a null result means the player is not tracked,
        // so the request is dropped without error.
        Player2 player = enableCache.getCache().getPlayer(toKey(identity));
        if (player == null) {
            return;
        }

        // The session is looked up when the handler runs, not when the request is made, so a
        // deferred run sees the session current at that time.
        Runnable loginHandler = () -> enableCache.getLoginService().getLoginHandler().handle(player, enableCache.getSessionManager().getSessionOf(player));
        // Off the primary thread, or when scheduling is forced, the handler is wrapped in a
        // SynchronizeWithServerThreadTask and passed to the account's executor. On the primary
        // thread without forcing, it runs inline.
        if (!Bukkit.getServer().isPrimaryThread() || AsyncMessenger.forcesScheduling()) {
            player.getAccount().execute(new SynchronizeWithServerThreadTask(loginHandler));
        } else {
            loginHandler.run();
        }
    }

    public NLoginBukkitApi(PluginHost2 pluginHost) {
        super(pluginHost);
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each call site XORs its own key with a mask before calling here; this mixes in two more
        // constants to get the 64-bit DES key material.
        long mixed = key ^ 0x56L ^ 0x48acc157b70445ccL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 84, 68));
            }
            // Splits the key big-endian: byte i is (mixed << 8i) >>> 56, so 0x0102030405060708
            // yields bytes 01 through 08.
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (int) (mixed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyArray[i] = (byte) (int) (mixed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, matching DES's 8-byte
            // block.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it and stores the UTF-8 text so later calls skip
            // the cipher work.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            pattern = 5462098463567011049L;
            // Same key derivation as the decryptor, but from the fixed seed instead of a caller
            // key.
            long value = pattern ^ 0x48acc157b70445ccL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (int) (value >>> 56);
            for (int i = 1; i < 8; i++) {
                keyArray[i] = (byte) (int) (value << i * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Fills slots 0–8 in order; each index matches one of the index fields set
                        // in the static block.
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 24, 66);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 24, 69);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 24, 69);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 24, 70);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 24, 70);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 24, 65);
                        encryptedStrings[6] = StringDecoder7.F("",
                                (byte) 24, 70);
                        encryptedStrings[7] = StringDecoder7.A("",
                                (byte) 24, 65);
                        encryptedStrings[8] = StringDecoder7.F("",
                                (byte) 24, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 24, 68);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 24, 66);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 24, 68);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 24, 70);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 24, 70);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 24, 68);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 24, 68);
                        encryptedStrings[7] = StringDecoder7.F("",
                                (byte) 24, 70);
                        encryptedStrings[8] = StringDecoder7.E("",
                                (byte) 24, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 24, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 24, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any Throwable unchanged, checked ones included, so cipher setup failures
            // surface during class initialization.
            throw rethrow(thrown);
        }
    }

    @Nonnull
    public nLoginInternal internal() {
        // Always the same instance created with this object.
        return internalApi;
    }

    @Override
    public boolean isAvailable() {
        // With IS_AVAILABLE = 1 and IS_AVAILABLE_1 = 0, this reduces to enableCache.isReady().
        return enableCache.isReady() ? (IS_AVAILABLE & 1) != 0 : (IS_AVAILABLE_1 & 1) != 0;
    }

    // Links the string call sites to the decrypting method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType mt) {
        // Looks up the static decryptor with a descriptor from StringDecoder7 and adapts it with
        // asType to the requested type. The result is wrapped in a MutableCallSite; any lookup
        // failure becomes a RuntimeException naming the call-site name and type.
        try {
            return new MutableCallSite(lookup.findStatic(NLoginBukkitApi.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 33, 68), NLoginBukkitApi.class.getClassLoader()))
                    .asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 33, 70) + name
                    + StringDecoder7.E("", (byte) 33, 69)
                    + mt.toString(), e);
        }
    }

    /**
     * Throws on a null type; otherwise reads the config entry for the decrypted prefix plus the
     * type name and converts it to a world-named location.
     */
    public Optional<Location> getSpawnLocation(SpawnType spawnType) {
        if (spawnType == null) {
            throw new IllegalArgumentException(spawnTypeNullMessage(spawnTypeNullIndex, spawnTypeNullKey ^ spawnTypeNullMask));
        }

        // Locale.ENGLISH keeps lowercasing fixed regardless of the server locale; under a Turkish
        // locale, for example, "I" would not become "i".
        String foundLoc = enableCache.getSettings().getConfigFile().getValue(spawnKeyPrefix(spawnPrefixIndex, spawnPrefixKey ^ spawnPrefixMask) + spawnType.name().toLowerCase(Locale.ENGLISH));
        // A missing config entry gives an empty Optional rather than an exception.
        if (foundLoc == null) {
            return Optional.empty();
        }

        org.bukkit.Location location = LocationCodec.decode2(foundLoc);
        // Copies world name, coordinates, yaw and pitch out of the Bukkit location.
        return Optional.of(new WorldLocation(location.getWorld().getName(), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch()));
    }

    /**
     * Generic erasure lets any Throwable escape without a throws clause; the RuntimeException
     * return type lets callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Message for a null plugin host, using cell 0 and decrypting slot 2.
     */
    private static String pluginNullMessage(int index, long key) {
        // The first caller links the call site; later callers reuse the cell's contents.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError is stored in the cell too, so every later call rethrows the same
                // error rather than retrying.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String signature; Linkage.site has already
            // checked that the target type equals messageType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes any failure from the decryptor through unchanged, including checked cipher
            // exceptions.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The bootstrap handle is shared by all nine message helpers through cell 1, so it is looked
     * up at most once successfully.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(NLoginBukkitApi.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted to the matching LinkageError so it can be
                // cached like other link errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, name and type in, Object out, the signature the bootstrap method declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The signature every message call site must have: (int index, long key) returning String.
     */
    private static MethodType messageType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Message start for a host that is not a Plugin, using cell 2 and slot 3; the host and
     * Plugin.class are placed between the parts.
     */
    private static String pluginTypeMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Middle part of the wrong-host-type message, using cell 3 and slot 4.
     */
    private static String pluginTypeMiddleMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Closing part of the wrong-host-type message, using cell 4 and slot 5.
     */
    private static String pluginTypeSuffixMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Message for a null identity, using cell 5 and slot 6.
     */
    private static String identityNullMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Start of the wrong-identity-type message, using cell 6 and slot 7; followed by the expected
     * class name.
     */
    private static String identityTypeMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Text between the expected and the actual identity class names, using cell 7 and slot 8.
     */
    private static String identityTypeMiddleMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Message for a null spawn type, using cell 8 and slot 0.
     */
    private static String spawnTypeNullMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Config key prefix that spawn type names are appended to, using cell 9 and slot 1.
     */
    private static String spawnKeyPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, each kept in its own cell
    private static final class Linkage {
        /**
         * Ten cells: 0 and 2–9 for the message call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored result; a thread that loses the race gets the
         * winner's entry, so all callers share one call site per cell.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached link error is thrown on every access, never cleared.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals that type. A wrong result raises ClassCastException or
         * WrongMethodTypeException, which is wrapped in BootstrapMethodError; Errors pass through
         * unwrapped.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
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

        /**
         * Uses a LinkageError cause as is. Otherwise it builds IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError by exception type, and
         * IncompatibleClassChangeError for any other.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            // Chains the underlying cause when there is one, otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erasure-based rethrow as the outer class, used to pass invocation failures through
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

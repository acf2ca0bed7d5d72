/*
 * Connects the login plugin's public API to a Bukkit server. It checks callers' arguments, forces
 * a login for a named player on the server's main thread, and reads stored spawn points. Every
 * exception message and the spawn config path come from the decryptTextN helpers. Each helper
 * links a MutableCallSite once, keeps it in a CallSiteLinker cell, and calls it with an (index,
 * key) pair. Those pairs and the Base64 strings they read are set up by the static initializer, so
 * class initialisation must succeed before any message or spawn lookup can be built.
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

public class BukkitAuthBridge extends BaseAuthBridge {

    /**
     * Created with this bridge as its argument and handed out unchanged by internal(), so every
     * caller shares one instance.
     */
    private final NLoginInternalImpl internalApi = new NLoginInternalImpl(this);

    /**
     * All plugin state used below (pluginHolder) is reached through the superclass set up with
     * this server.
     */
    public BukkitAuthBridge(AuthServer authServer) {
        super(authServer);
    }

    @Nonnull
    public nLoginAPI.nLoginInternal internal() {
        return internalApi;
    }

    /**
     * The four checks run in order (plugin null, plugin type, identity null, identity type), so
     * only the first failing one is reported. Each message is assembled from decrypted fragments
     * around the offending object or class name.
     */
    public void requestLogin(Identity identity, Object plugin) {
        if (plugin == null) {
            throw new IllegalArgumentException(decryptText0(pluginNullIndex, pluginNullKeyA ^ pluginNullKeyB));
        } else if (!(plugin instanceof Plugin)) {
            throw new IllegalArgumentException(decryptText1(pluginTypeIndexA & pluginTypeIndexB, pluginTypeKey) + plugin + decryptText2(pluginTypeMidIndexA & pluginTypeMidIndexB, pluginTypeMidKey) + Plugin.class + decryptText3(pluginTypeEndIndex, pluginTypeEndKey));
        } else if (identity == null) {
            throw new IllegalArgumentException(decryptText4(identityNullIndex, identityNullKeyA ^ identityNullKeyB));
        } else if (!(identity instanceof IdentityImpl)) {
            throw new IllegalArgumentException(decryptText5(identityTypeIndexA & identityTypeIndexB, identityTypeKey) + IdentityImpl.class.getCanonicalName() + decryptText6(identityTypeEndIndex, identityTypeEndKeyA ^ identityTypeEndKeyB) + identity.getClass().getCanonicalName());
        }

        // The name is resolved once, here on the calling thread, so the deferred task only needs a
        // string and does not keep the identity.
        String identityName = resolveName(identity);
        // The player is looked up when the task runs, not now. If they have left by then, find
        // returns null and the login is skipped without error.
        Runnable successLogin = () -> {
            Player2 player = pluginHolder.getPlayers().find(identityName);
            if (player != null) {
                // A fresh session is created for the player and passed straight into forceLogin,
                // so each successful request opens its own session.
                pluginHolder.getAuthManager().getLoginHandler().forceLogin(player, pluginHolder.getSessionManager().createSession(player));
            }
        };
        // Bukkit state is generally only touched from the primary thread, so off-thread callers
        // get the work wrapped in SynchronizeWithServerThreadTask and queued instead of run
        // inline.
        if (Bukkit.getServer().isPrimaryThread()) {
            successLogin.run();
        } else {
            // The int flag is turned into the boolean the scheduler takes by testing it against
            // zero.
            pluginHolder.getScheduler().run(asyncRunFlag != 0, new SynchronizeWithServerThreadTask(successLogin));
        }
    }

    @Override
    public boolean isAvailable() {
        // One of two static flags is chosen depending on whether the holder has finished loading,
        // and only its lowest bit decides the result.
        return !pluginHolder.isLoaded() ? (availableFlagA & 1) != 0 : (availableFlagB & 1) != 0;
    }

    /**
     * Returns empty when no spawn is stored for the type and throws IllegalArgumentException on a
     * null type before touching the config.
     */
    public Optional<Location> getSpawnLocation(SpawnType spawnType) {
        if (spawnType == null) {
            throw new IllegalArgumentException(decryptText7(spawnNullIndexA & spawnNullIndexB, spawnNullKey));
        }

        String value = pluginHolder.getConfigs().getDataConfig().getString(decryptText8(spawnPathIndex, spawnPathKeyA ^ spawnPathKeyB) + spawnType.name().toLowerCase(Locale.ENGLISH));
        if (value == null) {
            return Optional.empty();
        }

        // The stored string is turned back into a Bukkit Location, then copied field by field
        // (world name, x, y, z, yaw, pitch) into the API's own WorldLocation type.
        org.bukkit.Location loc = LocationCodec.deserialize(value);
        return Optional.of(new WorldLocation(loc.getWorld().getName(), loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch()));
    }

    /**
     * Computed with the same rotate idiom as the static block: x >>> n | x << -n rotates an int
     * right by n mod 32.
     */
    private static int availableFlagB = ((0x800000 >>> 119) | (0x800000 << (~(119) + 1))) | 0;

    /**
     * These statics are filled once in the static block. Index fields pick a slot in the string
     * tables and key fields seed the decryption. Where a call passes A & B or A ^ B, only the
     * combined value reaches the decrypter.
     */
    private static int availableFlagA;
    private static int spawnNullIndexA;
    private static int spawnNullIndexB;
    private static long spawnNullKey;
    private static int spawnPathIndex;
    private static long spawnPathKeyA;
    private static long spawnPathKeyB;
    private static int pluginNullIndex;
    private static long pluginNullKeyA;
    private static long pluginNullKeyB;
    private static int pluginTypeIndexA;
    private static int pluginTypeIndexB;
    private static long pluginTypeKey;
    private static int pluginTypeMidIndexA;
    private static int pluginTypeMidIndexB;
    private static long pluginTypeMidKey;
    private static int pluginTypeEndIndex;
    private static long pluginTypeEndKey;
    private static int identityNullIndex;
    private static long identityNullKeyA;
    private static long identityNullKeyB;
    private static int identityTypeIndexA;
    private static int identityTypeIndexB;
    private static long identityTypeKey;
    private static int identityTypeEndIndex;
    private static long identityTypeEndKeyA;
    private static long identityTypeEndKeyB;
    private static int asyncRunFlag;
    /**
     * Sizes of the two string tables. Both are computed in the static block before the arrays are
     * allocated.
     */
    private static int decryptedCount;
    private static int encryptedCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long decryptSeed;
    /**
     * Number of CallSiteLinker cells. decryptText0 to decryptText8 and bootstrapHandle use cells 0
     * to 9, so every index fits.
     */
    private static final int NUM_STRINGS = 10;

    // Scrambled constants used as (index, key) pairs for the string call sites.
    static {
        availableFlagA = Integer.reverse(0);
        // Rotations by large counts reduce mod 32; for example, rotating 0x10 right by 36 is the
        // same as rotating it by 4, giving 0x1. ~n + 1 is just -n.
        spawnNullIndexA = (0 >>> 17 | 0 << ~17 + 1) & ~0;
        spawnNullIndexB = (-1 >>> 159 | -1 << ~159 + 1) & ~0;
        // Long.reverse mirrors all 64 bits, so the stored literal and the key actually used
        // differ.
        spawnNullKey = Long.reverse(-5243853439835390306L);
        spawnPathIndex = (64 >>> 38 | 64 << -38) & ~0;
        spawnPathKeyA = Long.reverse(-8414387577504219490L);
        spawnPathKeyB = Long.reverse(4323455642275676160L);
        pluginNullIndex = 64 >>> 197 | 64 << ~197 + 1;
        pluginNullKeyA = Long.reverse(-8414387577504219490L);
        pluginNullKeyB = Long.reverse(4323455642275676160L);
        pluginTypeIndexA = Integer.reverse(-1073741824);
        pluginTypeIndexB = -1 >>> 152 | -1 << ~152 + 1;
        pluginTypeKey = Long.reverse(-5243853439835390306L);
        pluginTypeMidIndexA = 512 >>> 7 | 512 << ~7 + 1;
        pluginTypeMidIndexB = (-1 >>> 34 | -1 << -34) & ~0;
        pluginTypeMidKey = Long.reverse(-5243853439835390306L);
        pluginTypeEndIndex = 20971520 >>> 22 | 20971520 << -22;
        pluginTypeEndKey = Long.reverse(-5243853439835390306L);
        identityNullIndex = -2147483647 >>> 62 | -2147483647 << -62;
        identityNullKeyA = Long.reverse(-8414387577504219490L);
        identityNullKeyB = Long.reverse(4323455642275676160L);
        identityTypeIndexA = Integer.reverse(-536870912);
        identityTypeIndexB = (-1 >>> 217 | -1 << ~217 + 1) & ~0;
        identityTypeKey = Long.reverse(-5243853439835390306L);
        identityTypeEndIndex = 8192 >>> 170 | 8192 << ~170 + 1;
        identityTypeEndKeyA = Long.reverse(-8414387577504219490L);
        identityTypeEndKeyB = Long.reverse(4323455642275676160L);
        asyncRunFlag = 0 >>> 167 | 0 << ~167 + 1;
        decryptedCount = Integer.reverse(-1879048192);
        encryptedCount = (1207959552 >>> 155 | 1207959552 << -155) & ~0;
        // Both arrays must exist before initStrings writes to encryptedStrings and before a()
        // reads or fills decryptedStrings.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    /**
     * Fills encryptedStrings during class initialisation. Any failure is rethrown unchecked, so it
     * aborts loading of the class rather than leaving the tables half filled quietly.
     */
    private static void initStrings() {
        try {
            decryptSeed = 8754265427320265937L;
            // The seed is XORed with a fixed mask before its bytes become the DES key, the same
            // mask a() applies.
            long seed = decryptSeed ^ 0xc57b9480b7b8b5c6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key bytes are taken from the seed's top byte down. For example, a seed of
            // 0x0102030405060708 gives bytes 01, 02, 03, … 08, because shifting left by b*8 and
            // then right by 56 leaves byte b.
            keyBytes[0] = (byte) (seed >>> 56);
            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte) (seed << (b * 8) >>> 56);
            }
            // Opens the cipher in decrypt mode with a DESKeySpec built from those eight bytes and
            // an eight-byte IV.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With limit set to 1 the loop body runs once, with index 0, so the case 0 block is
            // the one that fills slots 0 to 8.
            int limit = 1;
            int index = 0;
            while (index < limit) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 48, 0x44);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 48, 0x44);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 48, 0x46);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 48, 0x42);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 48, 0x45);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 48, 0x41);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 48, 0x46);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 48, 0x41);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 48, 0x46);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 48, 0x46);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 48, 0x44);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 48, 0x44);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 48, 0x45);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 48, 0x41);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 48, 0x43);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 48, 0x42);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 48, 0x42);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 48, 0x41);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 48, 0x45);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 48, 0x46);
                        break;
                }
                ++index;
            }
        } catch (Throwable t) {
            // rethrow lets a checked exception leave a block that declares none; "throw" in front
            // tells the compiler control stops here.
            throw rethrow(t);
        }
    }

    /**
     * The unchecked cast to the type variable is erased at run time, so the original Throwable is
     * thrown unchanged whatever its type.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    // Decrypts and caches the string at the given index; the name is looked up by the call-site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is masked twice before use, so a caller's key value never becomes the DES key
        // directly.
        long seed = key ^ 0x3cL ^ 0xc57b9480b7b8b5c6L;
        // Each slot is decrypted on first request only and then served from decryptedStrings. A
        // later call with the same index returns the cached text even if it passes a different
        // key.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 114, 0x44));
            }
            // Same byte extraction as initStrings: byte 0 is the seed's top byte and byte 7 its
            // lowest.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);

            for (int b = 1; b < 8; ++b) {
                keyBytes[b] = (byte) (seed << b * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's text is Base64-decoded, decrypted and read as UTF-8. A bad key or corrupt
            // text surfaces as BadPaddingException or IllegalBlockSizeException from doFinal.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Uses cell 0. decryptText1 to decryptText8 repeat this body with cells 2 to 9, so each
     * message fragment has its own lazily linked call site.
     */
    private static String decryptText0(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        // Only the first caller links. If two threads race, store keeps whichever result landed
        // first and both use it.
        if (linker == null) {
            MethodType type = stringDecryptType();
            try {
                // Runs the bootstrap with a lookup, a name and the (int, long) -> String type, the
                // same argument shape a JVM bootstrap method receives.
                Object cs = CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", type);
                linker = CallSiteLinker.store(0, cs, null);
            } catch (LinkageError e) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // instead of retrying.
                linker = CallSiteLinker.store(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String signature. createCallSite has
            // already checked the target against that type, and the cast to String is part of the
            // match.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // Anything the target throws, checked or not, is rethrown unchanged through the
            // sneaky-throw helper.
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Resolves the bootstrap method once and caches it in cell 1, shared by every decryptTextN
     * helper.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                MethodHandle mh = MethodHandles.lookup().findStatic(BukkitAuthBridge.class, "", bootstrapType());
                linker = CallSiteLinker.store(1, mh, null);
            } catch (ReflectiveOperationException re) {
                // Reflection failures are converted to the matching LinkageError so they can be
                // cached in a cell like any other link error.
                LinkageError le = CallSiteLinker.toLinkageError(re);
                linker = CallSiteLinker.store(1, null, le);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(1, null, e);
            }
        }
        // get() either returns the handle or rethrows the cached error, on this call and every
        // later one.
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrapCallSite's parameters: Lookup, name and MethodType, returning Object.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringDecryptType() {
        // The one signature every string call site must have; changing it breaks the invokeExact
        // calls.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Finds a static method of this class by a one-byte name and a descriptor from StringDecoder7,
     * adapts it to the requested type with asType, and wraps it in a MutableCallSite.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup l, String name, MethodType type) {
        try {
            MethodHandle mh = l.findStatic(BukkitAuthBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 93, 0x45), BukkitAuthBridge.class.getClassLoader()));
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped with the requested name and type in the
            // message, keeping the original as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 93, 0x45) + name + StringDecoder7.D("", (byte) 93, 0x44) + type.toString(), e);
        }
    }

    private static String decryptText1(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            MethodType type = stringDecryptType();
            try {
                Object cs = CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", type);
                linker = CallSiteLinker.store(2, cs, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    private static String decryptText2(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            MethodType type = stringDecryptType();
            try {
                Object cs = CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", type);
                linker = CallSiteLinker.store(3, cs, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    private static String decryptText3(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            MethodType type = stringDecryptType();
            try {
                Object cs = CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", type);
                linker = CallSiteLinker.store(4, cs, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    private static String decryptText4(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            MethodType type = stringDecryptType();
            try {
                Object cs = CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", type);
                linker = CallSiteLinker.store(5, cs, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    private static String decryptText5(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            MethodType type = stringDecryptType();
            try {
                Object cs = CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", type);
                linker = CallSiteLinker.store(6, cs, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    private static String decryptText6(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            MethodType type = stringDecryptType();
            try {
                Object cs = CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", type);
                linker = CallSiteLinker.store(7, cs, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    private static String decryptText7(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            MethodType type = stringDecryptType();
            try {
                Object cs = CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", type);
                linker = CallSiteLinker.store(8, cs, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    private static String decryptText8(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null) {
            MethodType type = stringDecryptType();
            try {
                Object cs = CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", type);
                linker = CallSiteLinker.store(9, cs, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    // Lazily linked call sites; the first result (value or error) per cell wins.
    private static final class CallSiteLinker {
        /**
         * One slot per cell index; an empty slot means that index has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(NUM_STRINGS);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker store(int index, Object value, LinkageError error) {
            // compareAndSet only writes into an empty slot, so the first result stored wins and
            // later ones are discarded. Reading back the slot returns that winner to every caller.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error takes precedence over any value, so a failed link stays failed.
            if (error != null) throw error;
            return value;
        }

        /**
         * args must hold the lookup, name and MethodType, in that order. args[2] is compared with
         * the call site's target type.
         */
        static Object createCallSite(MethodHandle bsm, Object... args) {
            Object cs;
            try {
                cs = bsm.invokeWithArguments(args);
                // A non-CallSite result or a target of the wrong type is rejected here, not at the
                // first invocation.
                if (!(cs instanceof CallSite)) throw new ClassCastException();
                if (!(((CallSite) cs).getTarget().type().equals(args[2]))) throw new WrongMethodTypeException();
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object createConstant(MethodHandle bsm, Object... args) {
            try {
                MethodType type = bsm.type();
                // The bootstrap must take at least two parameters and start with a Lookup,
                // otherwise it is rejected before being invoked.
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap's result is passed through an identity handle for the class in
                // args[2], which casts it to that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException re) {
            Throwable cause = re.getCause();
            // A LinkageError already carried as the cause is returned directly. Otherwise the
            // exception type picks the error: IllegalAccessError, NoSuchMethodError,
            // NoSuchFieldError, or IncompatibleClassChangeError by default.
            if (cause instanceof LinkageError) return (LinkageError) cause;
            LinkageError e = new IncompatibleClassChangeError(re.getMessage());
            if (re instanceof IllegalAccessException) {
                e = new IllegalAccessError(re.getMessage());
            }
            if (re instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(re.getMessage());
            }
            if (re instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(re.getMessage());
            }
            // The cause is the original exception's cause when it has one, else the exception
            // itself, so the stack trace is kept.
            e.initCause(cause == null ? re : cause);
            return e;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the decryptText helpers to pass
         * through the target's exceptions.
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
            throw (T) t;
        }
    }

}

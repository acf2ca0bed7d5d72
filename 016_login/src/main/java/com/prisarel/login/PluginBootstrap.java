/*
 * Implements the Bukkit side of LoginBackend: lifecycle calls are forwarded to hooks on the
 * wrapped LoginBukkitPlugin, and the factory methods build Bukkit-specific services around that
 * plugin or its Server. Text used in log lines and messages is kept as Base64 DES ciphertext in
 * encryptedStrings, which the static initializer fills once. Each site$N method hands an (int,
 * long) pair to a call site that is linked lazily through bootstrap and cached in a Linkage$ cell,
 * and then returns the resulting String. a decrypts by index and stores each result in
 * decryptedStrings, so each slot is decrypted at most once per cached write. The static block must
 * allocate both arrays before initStrings runs, because initStrings writes into encryptedStrings
 * directly.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.CoreLibrary;
import com.prisarel.login.lib.ncore.bukkit.enums.BukkitVersion;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

final class PluginBootstrap implements LoginBackend {

    /**
     * The three *MismatchState fields and initialCheckState feed verifyIdentity; only their lowest
     * bit is read there.
     */
    private static int nameMismatchState;
    private static int site5Index;
    private static int site7Index;
    private static int site4Index;
    private static int site9IndexMask;
    private static long site7KeyMask;
    /**
     * Cache of plaintexts indexed like encryptedStrings; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int site2IndexMask;
    private static int websiteMismatchState;
    private static long site5Key;
    private static long site3Key;
    /**
     * Set inside initStrings and XORed with the same 64-bit constant that a uses to form its DES
     * key.
     */
    private static long keySeed;
    private static int decryptedCount;
    private static long site2Key;
    private static long site6Key;
    private static int site8Index;
    private static int site9Index;
    private static int authorMismatchState;
    private static int site4IndexMask;
    private static int site1IndexMask;
    private static long site0KeyMask;
    /**
     * Integer.reverse(0) is 0, so site$0 passes index 0.
     */
    private static int site0Index = Integer.reverse(0);
    private static int initialCheckState;
    private static int site2Index;
    private static int site1Index;
    private static long site1Key;
    private static int site3Index;
    /**
     * Owning plugin; every lifecycle and factory method reaches Bukkit through it.
     */
    final LoginBukkitPlugin plugin;
    private static long site9Key;
    private static int site6Index;
    private static int site3IndexMask;
    private static long site7Key;
    private static long site0Key = Long.reverse(-7115002909508901216L);
    private static long site8Key;
    private static long site4Key;
    private static int site8IndexMask;
    private static long site6KeyMask;
    private static int encryptedCount;
    /**
     * Base64 ciphertexts, one per index; a decodes and decrypts the slot it is given.
     */
    private static String[] encryptedStrings;

    static {
        // Integer/Long.reverse of MIN_VALUE gives 1 and reverse of -1 gives -1, so masks built
        // this way are either a bit flip of 1 or an all-ones AND. The shift pairs below are
        // rotations, because Java masks int shift distances to their low five bits. For
        // site2Index, 48 becomes 16: 131072 (2^17) >>> 16 is 2, and 131072 << 16 overflows to 0,
        // so the result is 2.
        site0KeyMask = Long.reverse(Long.MIN_VALUE);
        site1Index = Integer.reverse(Integer.MIN_VALUE);
        site1IndexMask = Integer.reverse(-1);
        site1Key = Long.reverse(2108369127345874592L);
        site2Index = (131072 >>> 48 | 131072 << -48) & ~0;
        site2IndexMask = (-1 >>> 29 | -1 << ~29 + 1) & ~0;
        site2Key = Long.reverse(2108369127345874592L);
        initialCheckState = Integer.reverse(0);
        site3Index = 201326592 >>> 250 | 201326592 << -250;
        site3IndexMask = -1 >>> 158 | -1 << ~158 + 1;
        site3Key = Long.reverse(2108369127345874592L);
        site4Index = 1048576 >>> 50 | 1048576 << -50;
        site4IndexMask = (-1 >>> 197 | -1 << -197) & ~0;
        site4Key = Long.reverse(2108369127345874592L);
        nameMismatchState = Integer.reverse(Integer.MIN_VALUE);
        site5Index = -1610612736 >>> 221 | -1610612736 << -221;
        site5Key = Long.reverse(2108369127345874592L);
        site6Index = 192 >>> 133 | 192 << -133;
        site6Key = Long.reverse(-7115002909508901216L);
        site6KeyMask = Long.reverse(Long.MIN_VALUE);
        authorMismatchState = Integer.reverse(Integer.MIN_VALUE);
        site7Index = (7 >>> 32 | 7 << ~32 + 1) & ~0;
        site7Key = Long.reverse(-7115002909508901216L);
        site7KeyMask = Long.reverse(Long.MIN_VALUE);
        site8Index = (8192 >>> 10 | 8192 << ~10 + 1) & ~0;
        site8IndexMask = -1 >>> 109 | -1 << -109;
        site8Key = Long.reverse(2108369127345874592L);
        site9Index = (589824 >>> 112 | 589824 << ~112 + 1) & ~0;
        site9IndexMask = Integer.reverse(-1);
        site9Key = Long.reverse(2108369127345874592L);
        websiteMismatchState = Integer.reverse(Integer.MIN_VALUE);
        // Same rotation trick: 39 masks to 7, and 1280 >>> 7 is 10 while 1280 << 25 overflows to
        // 0, giving 10. encryptedCount likewise gives 327680 >>> 15 = 10, which matches slots 0 to
        // 9 filled by initStrings.
        decryptedCount = (1280 >>> 39 | 1280 << ~39 + 1) & ~0;
        encryptedCount = 327680 >>> 79 | 327680 << ~79 + 1;
        // Both arrays must exist before initStrings, which writes encryptedStrings[0..9]; writing
        // into a null array would throw inside the static initializer and make the class unusable.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    @Override
    public void load() {
        plugin.onLoadHook();
    }

    @Override
    public PluginService createPluginService() {
        return new BukkitPluginService(plugin);
    }

    @Override
    public void enable() {
        plugin.onEnableHook();
    }

    // Decrypts the encrypted string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidKeySpecException, BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException {
        // Callers that pass key ^ 1 (site0, site6 and site7 XOR with a mask equal to
        // Long.reverse(MIN_VALUE) = 1) cancel the 1L here, so the key bytes come from the unmasked
        // site key XORed with the constant.
        long keyValue = key ^ 1L ^ 0xe9e9766664efdeb3L;
        // Only the first request for an index decrypts; later calls return the cached String
        // without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }

            catch (Exception e) {
                // Any failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, so callers see no checked crypto exception from this step.
                throw new RuntimeException(StringDecoder7.A("", (byte) 20, 65));
            }

            // Packs keyValue big-endian into the 8-byte DES key. For example, 0x0102030405060708
            // gives {1,2,3,4,5,6,7,8}: shifting left by i*8 moves byte i to the top, and >>> 56
            // drops the rest.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyValue << i * 8 >>> 56);
            }

            // CBC-style initialisation with an all-zero 8-byte IV, which is the DES block size.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded before decryption, and the plaintext bytes are read
            // as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    @Override
    public DataFolderProvider[] getDataFolderProviders() {
        return plugin.createStateArray();
    }

    @Override
    public TaskScheduler getConfigStore() {
        return new BukkitTaskRunner2(plugin.getPlugin());
    }

    @Override
    public void disable() {
        plugin.onDisableHook();
    }

    @Override
    public DataAccessor getCommandHandler() {
        return new YamlConfigStore(this);
    }

    // Links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String nm, MethodType type) {
        try {
            // Looks up a static method of this class whose name comes from a byte array and whose
            // descriptor comes from StringDecoder7. It adapts that method with asType to the
            // requested call-site type and wraps it in a MutableCallSite. Linkage$.site later
            // checks that the target type equals the requested type.
            return new MutableCallSite(lookup.findStatic(PluginBootstrap.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 67, 65), PluginBootstrap.class.getClassLoader())).asType(type));
        }

        catch (Exception e) {
            // The error message includes the call-site name and type so that a failed link can be
            // identified.
            throw new RuntimeException(StringDecoder7.A("", (byte) 67, 65) + nm + StringDecoder7.D("", (byte) 67, 68) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            // Builds the same kind of key as a, from keySeed, so the key bytes follow the
            // big-endian packing traced in a.
            keySeed = 389450725944869561L;
            long keyValue = keySeed ^ 0xe9e9766664efdeb3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyValue << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1 the loop runs only step 0, which fills all ten ciphertext
            // slots.
            int count = 1;

            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 61, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 61, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 61, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 61, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 61, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 61, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 61, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 61, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows the original Throwable unchanged, without wrapping; the RuntimeException
            // return type only lets the caller write throw.
            throw rethrow$(t);
        }
    }

    @Override
    public void reload() {
        plugin.onReloadHook();
    }

    public PluginBootstrap(LoginBukkitPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public DecodedMessage getServerInfo() {
        // getScheduler returns the Bukkit Server here, which supplies name, version and Bukkit
        // version.
        Server server = plugin.getScheduler();
        // The third argument joins two decrypted fragments with the Bukkit version and server
        // version; the mode is always BUKKIT.
        return new DecodedMessage(
                server.getName(),
                server.getVersion(),
                site$0(site0Index, site0Key ^ site0KeyMask) + server.getBukkitVersion() + site$1(site1Index & site1IndexMask, site1Key) + server.getVersion(),
                ConnectionMode.BUKKIT
        );
    }

    @Override
    public PlayerRegistry getPlatform() {
        Server server = plugin.getScheduler();
        // The console sender is wrapped together with the server so the platform can address both
        // players and the console.
        return new BukkitPlatform(server, ConsoleSender.create(server, server.getConsoleSender()));
    }

    @Override
    public void initialize() {
        try {
            // Core library preloading and packet sender setup run only on 1.8 or newer;
            // BukkitCompat.setup runs on every version.
            if (BukkitVersion.getVersion().isNewerOrEqual(BukkitVersion.v1_8)) {
                CoreLibrary.preload();
                PacketSender2.init();
            }
            BukkitCompat.setup(plugin);
        } catch (Throwable e) {
            // Any failure, including Errors, is wrapped with a decrypted message and rethrown, so
            // startup sees a single RuntimeException type.
            throw new RuntimeException(site$2(site2Index & site2IndexMask, site2Key), e);
        }
    }

    @Override
    public boolean verifyIdentity(String pluginName) {
        // initialCheckState is Integer.reverse(0) = 0, and each mismatch state is
        // Integer.reverse(MIN_VALUE) = 1.
        int result = initialCheckState;
        PluginDescriptionFile pluginDescriptionFile = plugin.getPlugin().getDescription();
        // Each check runs independently and logs its own severe message, so several mismatches
        // produce several log lines.
        if (!pluginDescriptionFile.getName().equals(pluginName)) {
            Logger2.severe(site$3(site3Index & site3IndexMask, site3Key) + plugin.getPlugin().getName() + site$4(site4Index & site4IndexMask, site4Key));
            result = nameMismatchState;
        }

        // The author check expects the decrypted name to appear anywhere in the description's
        // author list.
        if (!pluginDescriptionFile.getAuthors().contains(site$5(site5Index, site5Key))) {
            Logger2.severe(site$6(site6Index, site6Key ^ site6KeyMask));
            result = authorMismatchState;
        }

        // A missing website (null) skips this check, so only a present but different website
        // counts as a mismatch.
        if (pluginDescriptionFile.getWebsite() != null && !pluginDescriptionFile.getWebsite().equals(site$7(site7Index, site7Key ^ site7KeyMask))) {
            Logger2.severe(site$8(site8Index & site8IndexMask, site8Key) + pluginDescriptionFile.getWebsite() + site$9(site9Index & site9IndexMask, site9Key));
            result = websiteMismatchState;
        }

        // Returns true when at least one check failed, because every mismatch sets bit 0. A fully
        // matching description leaves result at 0 and returns false.
        return (result & 1) != 0;
    }

    @Override
    public Callback4 createCommandBlocker() {
        return new CommandBlocker(plugin);
    }

    @Override
    public Callback4 createSessionListener() {
        return new PlayerSessionListener2(plugin.getScheduler());
    }

    /**
     * The generic cast is erased at runtime, so any Throwable, checked or not, propagates
     * unchanged out of a method that declares none.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String site$0(int p0, long p1) {
        // Cell 0 holds this site's CallSite; cell 1 is reserved for the shared bootstrap handle,
        // so the later site$N methods use cells 2 to 10.
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                // The call site is created with type$1, (int, long) to String, which matches the
                // parameters of a.
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                // A link failure is stored in the cell, so every later call throws the same
                // LinkageError instead of retrying.
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the argument types (int, long) and the String cast to match the
            // site type exactly, otherwise WrongMethodTypeException is thrown.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Errors raised by the target are passed through unwrapped.
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodHandle handle$0() {
        // Shared by all ten site$N methods, so the bootstrap handle is resolved at most once and
        // then reused.
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                // The lookup is by the static signature from type$0, (Lookup, String, MethodType)
                // to Object, which is the shape of bootstrap.
                linked = Linkage$.keep(1,
                        MethodHandles.lookup().findStatic(PluginBootstrap.class, "", type$0()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are converted to the matching LinkageError before caching,
                // so get always throws an Error.
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * This is the descriptor that the bootstrap handle lookup must match.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every site$N shares this (int, long) to String type.
     */
    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String site$1(int p0, long p1) {
        // Same pattern as site$0 using cell 2; only the cell number differs.
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$2(int p0, long p1) {
        // Cell 3; used by initialize for its failure message.
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$3(int p0, long p1) {
        // Cells 4 and 5 (site$3, site$4) supply the text around the plugin name in the
        // name-mismatch log line.
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$5(int p0, long p1) {
        // Cell 6 supplies the expected author name that verifyIdentity looks for.
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$6(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$7(int p0, long p1) {
        // Cell 8; the key is XORed with site7KeyMask, which equals 1, like site$0 and site$6.
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$8(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$9(int p0, long p1) {
        // Cell 10, the last of the 11 slots in Linkage$.cells.
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell per site.
    private static final class Linkage$ {
        /**
         * 11 slots: one per site$N plus one for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only if the slot is still empty. When two threads race, both
            // return whichever Linkage$ got there first, so every caller sees the same outcome.
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is rethrown on every access, so a broken link fails the same way
            // each time.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType; a result that is not a CallSite, or that has a
         * different target type, is rejected.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly. Otherwise the exception is mapped to
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError by its type, falling back
            // to IncompatibleClassChangeError.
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
            // The cause is set to the underlying cause when there is one, and otherwise to the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as rethrow$, used by the site$N methods so any Throwable
         * escapes without a checked-exception declaration.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}

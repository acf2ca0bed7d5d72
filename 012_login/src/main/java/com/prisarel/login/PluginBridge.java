/*
 * Adapts an AbstractPluginLoader to the PluginFacade interface on a Bukkit server. Most lifecycle
 * methods forward straight to the loader, while the factory methods build listeners, schedulers,
 * platform and config objects for it. The fixed texts it logs or compares come from a table of
 * Base64 ciphertexts that the static initializer fills and a(int, long) decrypts on demand,
 * caching each plaintext by index. Callers reach a through the decrypt* helpers: each links one
 * MutableCallSite once, stores it in a CallLinker slot, and invokes its target with an index and a
 * key built from the static fields. The static initializer must finish before any helper runs,
 * since a reads both arrays it allocates.
 */
package com.prisarel.login;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking the single final field, plugin, so the loader is fixed for
 * the life of the bridge.
 */
@RequiredArgsConstructor
final class PluginBridge implements PluginFacade {

    // encoded string table and its lazily decoded copies, see a(int, long)
    private static String[] encryptedStrings;

    /**
     * Set once in the static initializer, where it is XORed with a constant to form an 8-byte key.
     */
    private static long cipherSeed;

    /**
     * Parallel to encryptedStrings: slot i stays null until a(i, ...) first decrypts entry i, and
     * after that the same String is returned. a is not synchronized, so two threads may both
     * decrypt an entry and each store an equal result.
     */
    private static String[] decryptedCache;

    /**
     * Both sizes are computed in the static block and come out to 11, matching the indices 0 to 10
     * written there.
     */
    private static int decryptedCacheSize;
    private static int encryptedStringCount;

    /**
     * Key halves are stored bit-reversed and combined in pairs by XOR at each call site; the index
     * and mask fields select the table entry.
     */
    private static long versionKeyG;
    private static long versionKeyH;
    private static long versionKeyJ;
    private static long versionKeyK;
    private static int versionIndexI;
    private static int versionIndexF;
    private static long commandKeyHigh;
    private static long commandKeyLow;
    private static int commandArgCount;
    /**
     * Rotating zero by any amount stays zero, so the command-name lookup reads entry 0.
     */
    private static int commandOffset = (0 >>> 52 | 0 << -52) & ~0;
    private static long errorKeyN;
    private static int errorMaskM;
    private static int errorMaskL;
    private static long nameKeyR;
    private static int nameFailBit;
    private static int nameMaskQ;
    private static int nameMaskP;
    private static int baseResult;
    private static int nameMaskS;
    private static int nameMaskT;
    private static long nameKeyU;
    private static int nameArgCount;
    private static int authorMaskX;
    private static int authorIndexZ;
    private static long authorKeyY;
    private static long authorKeyAa;
    private static long authorKeyAb;
    private static int authorArgCount;
    private static int authorFailBit;
    private static int websiteLabelAh;
    private static int websiteMaskAe;
    private static long websiteKeyAg;
    private static long websiteKeyAf;
    private static long websiteKeyAi;
    private static int websiteMaskAk;
    private static int websiteMaskAl;
    private static int websiteArgCount;
    private static int websiteFailBit;
    private static long websiteKeyAj;
    private static long websiteKeyAm;

    static {
        // Each key is Long.reverse of its literal. Each int is either Integer.reverse or a rotate
        // written as x >>> n | x << -n, where Java masks the shift to n mod 32.
        commandKeyHigh = Long.reverse(-3489263842468726756L);
        commandKeyLow = Long.reverse(-3026418949592973312L);
        commandArgCount = 0 >>> 99 | 0 << -99;
        versionIndexF = Integer.reverse(Integer.MIN_VALUE);
        versionKeyG = Long.reverse(-3489263842468726756L);
        versionKeyH = Long.reverse(-3026418949592973312L);
        versionIndexI = (8 >>> 2 | 8 << -2) & ~0;
        versionKeyJ = Long.reverse(-3489263842468726756L);
        versionKeyK = Long.reverse(-3026418949592973312L);
        // For example, the error index: 0xC0000000 rotated right by 158 mod 32 = 30 gives 3.
        // errorMaskM is reverse(-1) = -1, so errorMaskL & errorMaskM passes 3 to a.
        errorMaskL = (-1073741824 >>> 158 | -1073741824 << -158) & ~0;
        errorMaskM = Integer.reverse(-1);
        errorKeyN = Long.reverse(1842998116337940508L);
        // reverse(0) is 0, which is the starting status in isRegistered.
        baseResult = Integer.reverse(0);
        nameMaskP = 1024 >>> 232 | 1024 << -232;
        nameMaskQ = (-1 >>> 27 | -1 << ~27 + 1) & ~0;
        nameKeyR = Long.reverse(1842998116337940508L);
        nameMaskS = (10240 >>> 203 | 10240 << -203) & ~0;
        nameMaskT = Integer.reverse(-1);
        nameKeyU = Long.reverse(1842998116337940508L);
        nameArgCount = (0 >>> 143 | 0 << -143) & ~0;
        // 1024 rotated right by 106 mod 32 = 10 gives 1. authorFailBit and websiteFailBit are
        // reverse(MIN_VALUE), also 1, so each failed check sets the low bit.
        nameFailBit = 1024 >>> 106 | 1024 << -106;
        authorMaskX = (24 >>> 130 | 24 << -130) & ~0;
        authorKeyY = Long.reverse(1842998116337940508L);
        authorIndexZ = (-1073741823 >>> 190 | -1073741823 << ~190 + 1) & ~0;
        authorKeyAa = Long.reverse(-3489263842468726756L);
        authorKeyAb = Long.reverse(-3026418949592973312L);
        authorArgCount = Integer.reverse(0);
        authorFailBit = Integer.reverse(Integer.MIN_VALUE);
        websiteMaskAe = (2097152 >>> 146 | 2097152 << -146) & ~0;
        websiteKeyAf = Long.reverse(-3489263842468726756L);
        websiteKeyAg = Long.reverse(-3026418949592973312L);
        websiteLabelAh = 589824 >>> 16 | 589824 << ~16 + 1;
        websiteKeyAi = Long.reverse(-3489263842468726756L);
        websiteKeyAj = Long.reverse(-3026418949592973312L);
        websiteMaskAk = 40 >>> 130 | 40 << ~130 + 1;
        websiteMaskAl = Integer.reverse(-1);
        websiteKeyAm = Long.reverse(1842998116337940508L);
        websiteArgCount = (0 >>> 128 | 0 << -128) & ~0;
        websiteFailBit = Integer.reverse(Integer.MIN_VALUE);
        // -805306368 is 0xD0000000 (bits 31, 30 and 28), and reversing it gives bits 0, 1 and 3,
        // which is 11. The next line rotates 0x5800000 right by 23, which is also 11.
        decryptedCacheSize = Integer.reverse(-805306368);
        encryptedStringCount = 92274688 >>> 55 | 92274688 << ~55 + 1;
        // Both arrays must exist before a is first called, because a indexes them with the same
        // index.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        try {
            cipherSeed = 4043828350306077171L;
            // The seed is XORed with the same constant that a mixes into its keys.
            long seedKey = cipherSeed ^ 0x37781a4bbfced0e4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit key big-endian: byte 0 is bits 63-56, and byte j is taken by
            // shifting left 8j bits and then right 56, so byte 7 is the low byte. DESKeySpec uses
            // the first 8 bytes as key material.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seedKey >>> 56);
            for (int j = 1; j < 8; j++) keyBytes[j] = (byte) (seedKey << (j * 8) >>> 56);
            // The IV is eight zero bytes, the same IV that a uses.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds at 1 the loop runs once with step 0, so the case 0 branch fills entries
            // 0 to 10.
            int rounds = 1;
            for (int step = 0; step < rounds; step++) {
                switch (step) {
                    case 2: encryptedStrings[0] = StringDecoder7.E("", (byte)16, 69); break;
                    case 4: encryptedStrings[0] = StringDecoder7.F("", (byte)16, 70); break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)16, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)16, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)16, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte)16, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte)16, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)16, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)16, 70);
                        encryptedStrings[7] = StringDecoder7.E("", (byte)16, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte)16, 68);
                        encryptedStrings[9] = StringDecoder7.E("", (byte)16, 69);
                        encryptedStrings[10] = StringDecoder7.C("", (byte)16, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)16, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)16, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)16, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)16, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)16, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte)16, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte)16, 68);
                        encryptedStrings[7] = StringDecoder7.D("", (byte)16, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte)16, 66);
                        encryptedStrings[9] = StringDecoder7.D("", (byte)16, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte)16, 69);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the original Throwable unchanged, checked or not; the JVM wraps any
            // non-Error in ExceptionInInitializerError, so class loading fails.
            throw rethrow(thrown);
        }
    }

    /**
     * Every lifecycle and factory method reads the loader through this field.
     */
    private final AbstractPluginLoader plugin;

    @Override
    public LoaderEntry[] getEntries() {
        return plugin.getEntries();
    }

    @Override
    public void flush() {
        // flush maps to onStart, reload to onStop, close to onRestart and disconnect to
        // onShutdown. Callers depend on this mapping, not on the method names.
        plugin.onStart();
    }

    @Override
    public void save() {
        try {
            // calls made only for their side effects
            if (ServerVersion2.current().isAtLeast(ServerVersion2.V1_8)) {
                ServerVersion2.current();
                PlayerNotifier.getInstance();
                MessageSender.create();
                SettingsProvider.instance();
                MessageLevel.values();
                ClassLoaderHelper.reserved();
            }
            // Runs on every version, after the optional warm-up calls.
            ServerCompat.setScheduler(plugin);
        } catch (Throwable e) {
            // Any failure, including an Error, is wrapped with a message from table entry 3. If
            // decrypting that message itself fails, that exception is thrown instead and the
            // original cause is lost.
            throw new RuntimeException(decryptErrorMessage(errorMaskL & errorMaskM, errorKeyN), e);
        }
    }

    @Override
    public void reload() {
        plugin.onStop();
    }

    @Override
    public void close() {
        plugin.onRestart();
    }

    @Override
    public void disconnect() {
        plugin.onShutdown();
    }

    @Override
    public PlayerManager getScheduler() {
        // The console sender is wrapped from the same Server instance that is passed to the
        // platform.
        org.bukkit.Server server = plugin.getServer2();
        return new BukkitPlatform(plugin, server, BukkitConsoleSender.of(server, server.getConsoleSender()));
    }

    @Override
    public CipherStringTable getConfig() {
        org.bukkit.Server server = plugin.getServer2();
        // The third argument joins two table texts with the Bukkit version and the server version;
        // each key is the XOR of its two stored halves.
        return new CipherStringTable(
                server.getName(), server.getVersion(),
                decryptVersionPrefix(versionIndexF, versionKeyG ^ versionKeyH) + server.getBukkitVersion() + decryptVersionMiddle(versionIndexI, versionKeyJ ^ versionKeyK) + server.getVersion(),
                DataFolderMode.BUKKIT, SettingsProvider.instance().reload());
    }

    @Override
    public MessageDecoder getMessages() {
        return new ChannelRegistrar3(plugin);
    }

    @Override
    public ValueConsumer getPlayerData() {
        // Both conditions must hold: on 1.21.7 and later the class named by table entry 0 must
        // also exist, otherwise the other listener is used. commandArgCount is 0, so an empty
        // array is passed.
        if (ServerVersion2.current().isAtLeast(ServerVersion2.V1_21_7)
                && ReflectionUtils.classExists(decryptCommandName(commandOffset, commandKeyHigh ^ commandKeyLow), new String[commandArgCount])) {
            return new LoginEventListener(plugin, plugin.getServer2());
        }
        return new SessionListener(plugin, plugin.getServer2());
    }

    @Override
    public ValueConsumer getLastPlayerData() {
        return new CommandBlocker(plugin);
    }

    @Override
    public TaskScheduler setEnabled(boolean enabled) {
        // isModernApi picks between two scheduler types; both receive the loader and the enabled
        // flag.
        return ServerCompat.isModernApi() ? new LoaderTaskScheduler(plugin.getLoader(), enabled) : new LoaderScheduler(plugin.getLoader(), enabled);
    }

    // true when the plugin's name, authors or website differ from the expected values
    @Override
    public boolean isRegistered(String version) {
        // Starts at 0. Each failed check below overwrites status rather than OR-ing into it; since
        // every fail value has bit 0 set, the result depends only on whether any check failed.
        int status = baseResult;

        org.bukkit.plugin.PluginDescriptionFile description = plugin.getLoader().getDescription();
        // The expected name is the argument, compared exactly and case-sensitively with equals.
        if (!description.getName().equals(version)) {
            Logger2.log(decryptNameMismatch(nameMaskP & nameMaskQ, nameKeyR) + plugin.getLoader().getName() + decryptNameSuffix(nameMaskS & nameMaskT, nameKeyU), new Object[nameArgCount]);
            status = nameFailBit;
        }

        // The author must appear in the authors list as an exact element.
        if (!description.getAuthors().contains(decryptAuthor(authorMaskX, authorKeyY))) {
            Logger2.log(decryptAuthorMessage(authorIndexZ, authorKeyAa ^ authorKeyAb), new Object[authorArgCount]);
            status = authorFailBit;
        }

        // A missing website passes this check; only a non-null website that differs is logged and
        // counted.
        if (description.getWebsite() != null && !description.getWebsite().equals(decryptWebsite(websiteMaskAe, websiteKeyAf ^ websiteKeyAg))) {
            Logger2.log(decryptWebsitePrefix(websiteLabelAh, websiteKeyAi ^ websiteKeyAj) + description.getWebsite() + decryptWebsiteSuffix(websiteMaskAk & websiteMaskAl, websiteKeyAm), new Object[websiteArgCount]);
            status = websiteFailBit;
        }

        // Example: a matching name, a missing author and a null website give status 1 and return
        // true. If everything matches, status stays 0 and the method returns false.
        return (status & 1) != 0;
    }

    /**
     * Erasure makes the cast unchecked, so any Throwable escapes without being declared or
     * wrapped. The return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Slot 0 of CallLinker.cells holds this helper's call site. On first use it asks the bootstrap
     * handle for a site typed (int, long) -> String, and a LinkageError is stored instead on
     * failure so every later call rethrows it. invokeExact needs the argument and cast types to
     * match that type exactly.
     */
    private static String decryptErrorMessage(int index, long key) {
        CallLinker linked = CallLinker.cells.get(0);
        if (linked == null) try {
            linked = CallLinker.keep(0, CallLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError error) {
            linked = CallLinker.keep(0, null, error);
        }
        try {
            // linked.get() throws the stored error if linking failed, and other failures from a
            // are rethrown unchanged by pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinker.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the bootstrap MethodHandle shared by all decrypt helpers, so slots 0 and 2 to
     * 11 hold call sites. Reflective failures are turned into the matching LinkageError before
     * being stored.
     */
    private static MethodHandle decryptHandle() {
        CallLinker linked = CallLinker.cells.get(1);
        if (linked == null) try {
            linked = CallLinker.keep(1, MethodHandles.lookup().findStatic(PluginBridge.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException error) {
            linked = CallLinker.keep(1, null, CallLinker.failure(error));
        } catch (LinkageError error) {
            linked = CallLinker.keep(1, null, error);
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap signature: a Lookup, a name and the requested type go in, and the call
     * site comes out as Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Every helper invokes with exactly this type, and site checks each target against it.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Same pattern as decryptErrorMessage but with slot 2; the helpers differ only in slot number,
     * so each caches its own site.
     */
    private static String decryptNameMismatch(int index, long key) {
        CallLinker linked = CallLinker.cells.get(2);
        if (linked == null) try {
            linked = CallLinker.keep(2, CallLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError error) {
            linked = CallLinker.keep(2, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinker.pass(thrown);
        }
    }

    /**
     * Uses slot 3 and is otherwise identical to decryptNameMismatch.
     */
    private static String decryptNameSuffix(int index, long key) {
        CallLinker linked = CallLinker.cells.get(3);
        if (linked == null) try {
            linked = CallLinker.keep(3, CallLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError error) {
            linked = CallLinker.keep(3, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinker.pass(thrown);
        }
    }

    /**
     * Uses slot 4; its result is compared against the authors list.
     */
    private static String decryptAuthor(int index, long key) {
        CallLinker linked = CallLinker.cells.get(4);
        if (linked == null) try {
            linked = CallLinker.keep(4, CallLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError error) {
            linked = CallLinker.keep(4, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinker.pass(thrown);
        }
    }

    /**
     * Uses slot 5.
     */
    private static String decryptAuthorMessage(int index, long key) {
        CallLinker linked = CallLinker.cells.get(5);
        if (linked == null) try {
            linked = CallLinker.keep(5, CallLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError error) {
            linked = CallLinker.keep(5, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinker.pass(thrown);
        }
    }

    /**
     * Uses slot 6; its result is compared against the website.
     */
    private static String decryptWebsite(int index, long key) {
        CallLinker linked = CallLinker.cells.get(6);
        if (linked == null) try {
            linked = CallLinker.keep(6, CallLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError error) {
            linked = CallLinker.keep(6, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinker.pass(thrown);
        }
    }

    /**
     * Uses slot 7.
     */
    private static String decryptWebsitePrefix(int index, long key) {
        CallLinker linked = CallLinker.cells.get(7);
        if (linked == null) try {
            linked = CallLinker.keep(7, CallLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError error) {
            linked = CallLinker.keep(7, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinker.pass(thrown);
        }
    }

    /**
     * Uses slot 8.
     */
    private static String decryptWebsiteSuffix(int index, long key) {
        CallLinker linked = CallLinker.cells.get(8);
        if (linked == null) try {
            linked = CallLinker.keep(8, CallLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError error) {
            linked = CallLinker.keep(8, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinker.pass(thrown);
        }
    }

    /**
     * Uses slot 9.
     */
    private static String decryptVersionPrefix(int index, long key) {
        CallLinker linked = CallLinker.cells.get(9);
        if (linked == null) try {
            linked = CallLinker.keep(9, CallLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError error) {
            linked = CallLinker.keep(9, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinker.pass(thrown);
        }
    }

    /**
     * Uses slot 10.
     */
    private static String decryptVersionMiddle(int index, long key) {
        CallLinker linked = CallLinker.cells.get(10);
        if (linked == null) try {
            linked = CallLinker.keep(10, CallLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError error) {
            linked = CallLinker.keep(10, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinker.pass(thrown);
        }
    }

    /**
     * Uses slot 11, the last of the twelve slots.
     */
    private static String decryptCommandName(int index, long key) {
        CallLinker linked = CallLinker.cells.get(11);
        if (linked == null) try {
            linked = CallLinker.keep(11, CallLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError error) {
            linked = CallLinker.keep(11, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinker.pass(thrown);
        }
    }

    // links call sites to the static method named "a" below
    private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            // asType converts the found handle to t, so a mismatch between the signature of a and
            // t fails here and is rethrown as a RuntimeException. A MutableCallSite allows its
            // target to be replaced later.
            return new MutableCallSite(l.findStatic(PluginBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)88, 68), PluginBridge.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            // The message includes the requested name and type, which identify the link that
            // failed.
            throw new RuntimeException(StringDecoder7.B("", (byte)88, 66) + n + StringDecoder7.F("", (byte)88, 70) + t.toString(), e);
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each call site's key is mixed with two constants; the second is the one the static block
        // XORs into cipherSeed.
        long cipherKey = key ^ 0x6bL ^ 0x37781a4bbfced0e4L;
        // Only a cache miss builds a cipher. Later calls with the same index return the cached
        // String whatever key they pass, so the first key used for an index decides its text.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // Failure to obtain either factory is reported without its cause.
            try { cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8)); keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8)); } catch (Exception e) { throw new RuntimeException(StringDecoder7.C("", (byte)68, 67)); }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int j = 1; j < 8; j++) keyBytes[j] = (byte) (cipherKey << (j * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted in one doFinal and read as UTF-8. A wrong key
            // can raise BadPaddingException, which this method declares.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static final class CallLinker {
        /**
         * Twelve slots, one per helper index from 0 to 11; once a slot is set it is never cleared.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;
        CallLinker(Object v, LinkageError e) { this.value = v; this.error = e; }
        /**
         * compareAndSet keeps the first value stored, and the re-read returns that winner, so
         * threads racing on first use all share one result.
         */
        static CallLinker keep(int i, Object v, LinkageError e) { cells.compareAndSet(i, null, new CallLinker(v, e)); return cells.get(i); }
        /**
         * A cached failure is rethrown on every call rather than retried.
         */
        Object get() { if (error != null) throw error; return value; }
        /**
         * args are the lookup, name and type. The result must be a CallSite whose target type
         * equals args[2] exactly, or the method fails. Errors pass through, and other throwables
         * become a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                final Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return made;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        /**
         * Requires a bootstrap whose first parameter is Lookup and that takes at least two
         * arguments. The result is passed through the identity handle of the class args[2], which
         * casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        /**
         * Reuses a LinkageError cause directly. Otherwise it maps illegal access, a missing method
         * and a missing field to their Error counterparts, uses IncompatibleClassChangeError for
         * anything else, and chains the cause.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }
        /**
         * The same unchecked rethrow as rethrow, used by the helpers after a failed invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}

/*
 * Adapts a PluginHandle to the PluginWrapper interface. Lifecycle calls are forwarded to the
 * handle, and the getters wrap the handle or its server in new adapter objects. hasAccount
 * compares the loaded plugin description against expected values, and getCacheKey builds a key
 * from server details. The message strings both use come from helper methods, each of which links
 * a call site once, stores it in a Linkage cell and then calls its target with an int and a long.
 * The static initializer must finish setting the keys and the Base64 table before any helper runs,
 * because the decrypting method a reads that table.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

final class PluginVerifier implements PluginWrapper {
    private static long maskC;
    private static int keyH;
    private static long shiftD;
    private static long maskB;
    private static long keyF;
    private static long keyC;
    /**
     * Integer.reverse(0) is 0, so getCacheKey passes index 0 to serverVersionPrefix.
     */
    private static int Services = Integer.reverse(0);
    private static int defaultAsync;
    private static long encodedSize;
    private static int resultBlocked;
    private static int keyE;
    /**
     * Lazily filled cache of decrypted strings, indexed like decodedStrings2; a null slot means
     * that entry has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int shiftB;
    private static int asyncBit;
    private static int keyK;
    private static int maskD;
    private static int keyL;
    private static int maskA;
    private static int allBits;
    /**
     * Base64 ciphertexts filled by initStrings; a decrypts and decodes slot n on first use.
     */
    private static String[] decodedStrings2;
    private static long aliases = Long.reverse(-6063360852275210926L);
    private static int shiftC;
    private static int shiftE;
    private static int keyG;
    /**
     * getCacheKey XORs this with aliases to form the key argument, so changing either field
     * changes the value passed.
     */
    private static long keyPartOne = Long.reverse(-5476377146882523136L);
    private static int keyB;
    private static int shiftA;
    private static long defaultUnique;
    private static int sizeA;
    private static long keyD;
    private static long resultNone;
    private static int timeout;
    private static int decodedCount;
    private static long keyI;
    private static long decodedSize;
    private static long keyJ;
    /**
     * The wrapped handle that every delegating method and adapter factory below reads from; it is
     * set once in the constructor.
     */
    final PluginHandle decryptedCache;
    private static int keyA;

    // Obfuscated selectors and keys for the string decoder.
    static {
        // Each x >>> n | x << ~n + 1 is a rotate right by n, because ~n + 1 equals -n and int
        // shifts use only the low five bits; for example 16777216 rotated right by 120 (120 & 31 =
        // 24) gives 1.
        maskA = Integer.reverse(Integer.MIN_VALUE);
        defaultAsync = -1 >>> 199 | -1 << ~199 + 1;
        maskB = Long.reverse(2295320056124429650L);
        keyA = 65536 >>> 79 | 65536 << -79;
        asyncBit = Integer.reverse(-1);
        maskC = Long.reverse(2295320056124429650L);
        maskD = (0 >>> 240 | 0 << -240) & ~0;
        keyB = (1536 >>> 41 | 1536 << ~41 + 1) & ~0;
        resultNone = Long.reverse(2295320056124429650L);
        resultBlocked = (536870912 >>> 91 | 536870912 << -91) & ~0;
        shiftA = Integer.reverse(-1);
        keyC = Long.reverse(2295320056124429650L);
        shiftB = Integer.reverse(Integer.MIN_VALUE);
        keyH = (160 >>> 229 | 160 << ~229 + 1) & ~0;
        keyI = Long.reverse(2295320056124429650L);
        shiftC = Integer.reverse(1610612736);
        keyD = Long.reverse(-6063360852275210926L);
        shiftD = Long.reverse(-5476377146882523136L);
        allBits = 16777216 >>> 120 | 16777216 << ~120 + 1;
        keyE = (1835008 >>> 146 | 1835008 << ~146 + 1) & ~0;
        shiftE = Integer.reverse(-1);
        keyJ = Long.reverse(2295320056124429650L);
        keyK = Integer.reverse(268435456);
        sizeA = (-1 >>> 24 | -1 << ~24 + 1) & ~0;
        keyF = Long.reverse(2295320056124429650L);
        keyG = Integer.reverse(-1879048192);
        decodedSize = Long.reverse(-6063360852275210926L);
        encodedSize = Long.reverse(-5476377146882523136L);
        keyL = (16777216 >>> 24 | 16777216 << ~24 + 1) & ~0;
        decodedCount = 167772160 >>> 216 | 167772160 << ~216 + 1;
        timeout = (1280 >>> 199 | 1280 << ~199 + 1) & ~0;
        // decodedCount rotates 167772160 right by 24 to give 10, and timeout rotates 1280 right by
        // 7 to give 10, so both tables have ten slots, matching indexes 0 to 9 used below.
        decodedStrings = new String[decodedCount];
        decodedStrings2 = new String[timeout];
        // Must run after both arrays exist, since initStrings writes into decodedStrings2.
        initStrings();
    }

    /**
     * Builds a DES key from a 64-bit value and initialises a decrypting Cipher, then fills the
     * encoded table; any failure escapes unchanged through rethrow, so class initialisation fails.
     */
    private static void initStrings() {
        try {
            defaultUnique = 5380118135678000085L;
            long key = defaultUnique ^ 0x3cce1dee3bb67ad5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight big-endian bytes: byte 0 is bits 63 to 56, and for i = 1
            // the shift left by 8 followed by a shift right by 56 yields bits 55 to 48.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1 the loop runs once with index 0, so case 0 is the branch that
            // fills slots 0 through 9.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        decodedStrings2[0] = StringDecoder7.C("", (byte) 5, 67);
                        decodedStrings2[1] = StringDecoder7.A("", (byte) 5, 65);
                        decodedStrings2[2] = StringDecoder7.D("", (byte) 5, 68);
                        decodedStrings2[3] = StringDecoder7.F("", (byte) 5, 70);
                        decodedStrings2[4] = StringDecoder7.C("", (byte) 5, 67);
                        decodedStrings2[5] = StringDecoder7.F("", (byte) 5, 70);
                        decodedStrings2[6] = StringDecoder7.B("", (byte) 5, 66);
                        decodedStrings2[7] = StringDecoder7.D("", (byte) 5, 68);
                        decodedStrings2[8] = StringDecoder7.E("", (byte) 5, 69);
                        decodedStrings2[9] = StringDecoder7.C("", (byte) 5, 67);
                        break;
                    case 1:
                        decodedStrings2[0] = StringDecoder7.D("", (byte) 5, 68);
                        decodedStrings2[1] = StringDecoder7.C("", (byte) 5, 67);
                        decodedStrings2[2] = StringDecoder7.C("", (byte) 5, 67);
                        decodedStrings2[3] = StringDecoder7.D("", (byte) 5, 68);
                        decodedStrings2[4] = StringDecoder7.C("", (byte) 5, 67);
                        decodedStrings2[5] = StringDecoder7.C("", (byte) 5, 67);
                        decodedStrings2[6] = StringDecoder7.C("", (byte) 5, 67);
                        decodedStrings2[7] = StringDecoder7.A("", (byte) 5, 65);
                        decodedStrings2[8] = StringDecoder7.F("", (byte) 5, 70);
                        decodedStrings2[9] = StringDecoder7.E("", (byte) 5, 69);
                        break;
                    case 2:
                        decodedStrings2[0] = StringDecoder7.D("", (byte) 5, 68);
                        break;
                    case 4:
                        decodedStrings2[0] = StringDecoder7.D("", (byte) 5, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow throws the original throwable itself, so checked exceptions leave this
            // static method without being wrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * Resolves a static method of this class, using a descriptor produced by StringDecoder7,
     * adapts it to the requested type and wraps it in a MutableCallSite; a lookup failure becomes
     * a RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(caller.findStatic(PluginVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)38, 70), PluginVerifier.class.getClassLoader())).asType(invokedType));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)38, 66) + invokedName + StringDecoder7.A("", (byte)38, 65) + invokedType.toString(), e);
        }
    }

    @Override
    public CacheKey getCacheKey() {
        // Besides the server name and version, the key's third part joins two helper strings
        // around the Bukkit version and the server version.
        Server server = this.decryptedCache.getServer();
        return new CacheKey(server.getName(), server.getVersion(), serverVersionPrefix(Services, aliases ^ keyPartOne) + server.getBukkitVersion() + serverVersionSeparator(maskA & defaultAsync, maskB) + server.getVersion(), ProxyConstants.DEFAULT, Settings.getInstance().getMode());
    }

    @Override
    public void stopModules() {
        this.decryptedCache.stopModules();
    }

    @Override
    public void startModules() {
        this.decryptedCache.startModules();
    }

    @Override
    public void preload() {
        try {
            // Only when the current ProtectionCheck level is at least VERSION_Q are these classes
            // touched, which forces their static setup to run now rather than on first use.
            if (ProtectionCheck.getCurrent().isNotOlderThan(ProtectionCheck.VERSION_Q)) {
                ProtectionCheck.getCurrent();
                PlayerEventListener.start();
                MessageSender.getInstance();
                Settings.getInstance();
                SoundType.values();
                PlayerDataReflector.noOp();
            }
            // Runs at every supported level, so the registrar always gets the handle as its
            // scheduler provider.
            PluginRegistrar.setSchedulerProvider(this.decryptedCache);
        }
        catch (Throwable e) {
            // Any failure, including an Error, is wrapped with a helper-built message and the
            // original as cause.
            throw new RuntimeException(preloadFailure(keyA & asyncBit, maskC), e);
        }
    }

    @Override
    public CommandHandler getCache() {
        // The adapter receives this wrapper rather than the raw handle.
        return new YamlConfigAdapter(this);
    }

    @Override
    public ChannelMessageHandler getDatabase() {
        return new CommandBlocker(this.decryptedCache);
    }

    @Override
    public PlayerManager getDataFolder() {
        Server server = this.decryptedCache.getServer();
        // The console sender is wrapped for the same server instance that the platform object
        // receives.
        return new BukkitPlatform(server, ConsoleSender.create(server, server.getConsoleSender()));
    }

    // Checks the plugin description's name, authors and website, logging each mismatch.
    @Override
    public boolean hasAccount(String username) {
        // result starts at maskD (0), and each failed check sets it to 1: shiftB is
        // Integer.reverse(MIN_VALUE), and allBits and keyL both rotate 2^24 right by 24. So the
        // method returns true exactly when at least one check failed.
        int result = maskD;
        PluginDescriptionFile description = this.decryptedCache.getLoader().getDescription();
        // The description name is compared with the argument, but the logged text shows the
        // loader's getName.
        if (!description.getName().equals(username)) {
            Logger2.log(nameMismatchStart(keyB, resultNone) + this.decryptedCache.getLoader().getName() + nameMismatchEnd(resultBlocked & shiftA, keyC));
            result = shiftB;
        }
        // A mismatch here means the expected author is missing from the author list; other extra
        // authors do not count as a mismatch.
        if (!description.getAuthors().contains(requiredAuthor(keyH, keyI))) {
            Logger2.log(authorMismatch(shiftC, keyD ^ shiftD));
            result = allBits;
        }
        // A missing website passes; only a non-null website that differs is logged and counted.
        if (description.getWebsite() != null && !description.getWebsite().equals(requiredWebsite(keyE & shiftE, keyJ))) {
            Logger2.log(websiteMismatchStart(keyK & sizeA, keyF) + description.getWebsite() + websiteMismatchEnd(keyG, decodedSize ^ encodedSize));
            result = keyL;
        }
        return (result & 1) != 0;
    }

    /**
     * Stores the handle that every delegating method and adapter factory uses.
     */
    public PluginVerifier(PluginHandle loader) {
        this.decryptedCache = loader;
    }

    @Override
    public void shutdownModules() {
        this.decryptedCache.shutdownModules();
    }

    @Override
    public ListenerRegistry getSettings() {
        return new PlayerRegistrarHolder(this.decryptedCache);
    }

    @Override
    public ChannelMessageHandler createServerHandler() {
        return new LoginListener2(this.decryptedCache.getServer());
    }

    @Override
    public void reloadModules() {
        this.decryptedCache.reloadModules();
    }

    @Override
    public ChannelType[] createHandlers() {
        // Returns the handle's array directly without copying it here.
        return this.decryptedCache.createHandlers();
    }

    @Override
    public PluginManager2 getScheduler() {
        return new BukkitSchedulerAdapter(this.decryptedCache.getLoader());
    }

    // Decrypts and caches the string at the given index.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two fixed constants, so the same n decrypts correctly only
        // when the matching l is passed.
        long l2 = l ^ 0x2dL ^ 0x3cce1dee3bb67ad5L;
        // The cipher is built only on a cache miss; later calls for the same n return the stored
        // string.
        if (decodedStrings[n] == null) {
            Cipher cipher = null;
            SecretKeyFactory secretKeyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // The original exception is not attached as the cause.
                throw new RuntimeException(StringDecoder7.A("", (byte) 56, 65));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian split as in initStrings: keyBytes[i] holds bits (63 - 8i) down to
            // (56 - 8i).
            keyBytes[0] = (byte) (l2 >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (l2 << i * 8 >>> 56);
                ++i;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted with DES and a zero IV, and read as
            // UTF-8; the result fills slot n of the cache.
            PluginVerifier.decodedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedStrings2[n])), StandardCharsets.UTF_8);
        }
        return PluginVerifier.decodedStrings[n];
    }

    /**
     * Generic throw that lets any throwable, checked or not, leave a method without a throws
     * clause; the declared return type lets callers write throw rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Produces the text placed before the Bukkit version in getCacheKey. It uses cell 0: the call
     * site is created once through bootstrapHandle with decoderType, and the same result is shared
     * by every later call, including a cached LinkageError that get rethrows.
     */
    private static String serverVersionPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires exactly (int, long) to String, which is the type that site
            // verified when it created the call site.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from the target are passed through unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap method handle that every helper uses; reflective failures are
     * turned into LinkageErrors by failure, so they are cached and rethrown like other linkage
     * errors.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PluginVerifier.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the (Lookup, String, MethodType) to Object signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Shared call-site type for all ten helpers; site rejects any target whose type differs.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; the text placed between the Bukkit version and the server version in getCacheKey.
     */
    private static String serverVersionSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
     * Cell 3; the message for the RuntimeException that preload throws.
     */
    private static String preloadFailure(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
     * Cell 4; the text before the loader name in the name-mismatch log line.
     */
    private static String nameMismatchStart(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
     * Cell 5; the text after the loader name in that log line.
     */
    private static String nameMismatchEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
     * Cell 6; the author name that hasAccount looks for in the description's author list.
     */
    private static String requiredAuthor(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
     * Cell 7; the whole log line written when that author is missing.
     */
    private static String authorMismatch(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
     * Cell 8; the website value that a non-null description website must equal.
     */
    private static String requiredWebsite(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
     * Cell 9; the text before the actual website in the mismatch log line.
     */
    private static String websiteMismatchStart(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    /**
     * Cell 10; the text after the actual website in that log line.
     */
    private static String websiteMismatchEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from trying to link it, so a failed link is
     * reported again on each use instead of being retried.
     */
    private static final class Linkage {
        /**
         * Eleven slots: 0 and 2 to 10 hold call sites for the helpers, and 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first Linkage stored, so when threads race, every caller
         * returns the same winning entry, whether success or error.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error on every call, so a link that failed once keeps failing the
         * same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments are (lookup, name, type). The call site's target type must equal arguments[2];
         * a result that is not a CallSite, or one with the wrong type, ends up as a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle maker, Object... arguments) {
            try {
                Object result = maker.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite)result).getTarget().type().equals(arguments[2])) return result;
                throw new WrongMethodTypeException();
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Accepts only a bootstrap with at least two parameters whose first is a Lookup, calls it,
         * and casts the result through an identity handle for the class in arguments[2]; any other
         * shape gives a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2) {
                    if (bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                        return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                    }
                }
                throw new BootstrapMethodError();
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching linkage error: IllegalAccessException gives
         * IllegalAccessError, NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException
         * gives NoSuchFieldError, and anything else gives IncompatibleClassChangeError. A cause
         * that is already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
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
            // The new error's cause is the exception's own cause when one exists, otherwise the
            // exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked throw as rethrow; helpers use it to pass a target's exceptions through
         * unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

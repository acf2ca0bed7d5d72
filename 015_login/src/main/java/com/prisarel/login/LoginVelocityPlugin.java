/*
 * Adapts a shared PlatformCore to the Velocity proxy. The constructor builds a ProxyPlatform
 * controller and the core, and then load, enable and disable forward to the core, while the
 * on-hook methods forward to its lifecycle handler once the core reports it is loaded. Logging,
 * the data folder, the version and the proxy come from the VelocityLoader passed in. A static
 * initializer fills an int table, derives flags, sizes and index/key pairs from it, and then fills
 * a table of Base64 cipher text. The linkString helpers resolve a call site once per cache cell
 * and invoke it to produce the text pieces that toString and getEntry join.
 */
package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.VelocityLoader;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.server.RegisteredServer;

import java.io.File;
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
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;

public class LoginVelocityPlugin implements PlatformPlugin, LoaderBootstrap {
    /**
     * Set in the static block from the constants table; load() copies whether it is nonzero into
     * enabled.
     */
    static int loadFlag;
    boolean enabled;
    /**
     * Set in the static block by bit-reversing a table entry; disable() stores whether it is
     * nonzero into enabled.
     */
    static int disableFlag;
    final PlatformCore core;
    final ProxyPlatform controller;
    /**
     * Cache of plain text, one slot per index; a null slot means that entry has not been
     * deciphered yet.
     */
    static String[] decryptedStrings;
    /**
     * Base64 cipher text, filled by initEncryptedStrings and read by decryptString at the same
     * index.
     */
    static String[] encryptedStrings;
    /**
     * Filled by initConstants before any other static field is derived, because every derivation
     * below reads it.
     */
    static int[] constants;
    static long initKey;
    /**
     * Length of the array returned by createSessionArray.
     */
    static int statusArraySize;
    static int unloadFlag;
    final VelocityLoader loader;
    /**
     * Count of characters that getEntry cuts from the end of the joined port list.
     */
    static int trailingTrimLength;
    static int decryptedCount;
    /**
     * Only the XOR of this field with serverSepKeyB reaches linkString4, so the two halves matter
     * only together.
     */
    static long serverSepKeyA;
    static long versionKeyA;
    /**
     * Count of characters that getEntry cuts from the start of the joined port list.
     */
    static int leadingTrimLength;
    static int headerIndex;
    static long serverSepKeyB;
    static long statusKeyA;
    static int encryptedCount;
    static int sessionIndex;
    static int serverIndex;
    static long statusKeyB;
    static long headerKeyB;
    static long sessionKeyB;
    static long sessionKeyA;
    static long versionKeyB;
    static long headerKeyA;
    static int statusIndex;
    static int versionIndex;

    @Override
    public SessionService getPlatform() {
        return this.controller;
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decryptString(int stringIndex, long stringKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass a key that is XORed here with two fixed literals, so a caller must supply
        // it already mixed the same way that initEncryptedStrings mixes initKey.
        long key = stringKey ^ 0x4eL ^ 0x600431907a0ae81eL;
        // There is no locking, so two threads that both see null may each run the cipher and write
        // the slot.
        if (decryptedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("", (byte)46, 69));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte)46, 68));
            }
            catch (Exception e) {
                // If the cipher or the key factory cannot be obtained, the method fails with a
                // fixed message, and the original exception is not attached.
                throw new RuntimeException(StringDecoder7.C("", (byte)46, 67));
            }
            // DESKeySpec reads the first eight bytes of this array and throws InvalidKeyException
            // if fewer are present.
            byte[] bytes = new byte[constants[20]];
            // The first key byte comes from the highest bits of the mixed long.
            bytes[constants[4]] = (byte)((int)(key >>> constants[21]));
            for (int i = constants[3]; i < constants[20]; ++i) {
                // Each later byte first shifts the long left by i times constants[20] bits and
                // then takes the top bits, so byte i holds a successively lower slice of the key.
                bytes[i] = (byte)((int)(key << i * constants[20] >>> constants[21]));
            }
            // The mode comes from constants[22], and the IV has the same length as the key bytes.
            cipher.init(constants[22], secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[constants[20]]));
            // The entry is Base64-decoded, passed through the cipher and read as UTF-8. The result
            // is cached, so later calls for this index skip the cipher.
            decryptedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringIndex];
    }

    @Override
    public Object getPlugin() {
        return this.getVelocityLoader();
    }

    /**
     * Every slot is computed from literal arithmetic or from the length of a StringDecoder7
     * result, so this method must run before anything reads the table.
     */
    static void initConstants() {
        constants = new int[25];
        LoginVelocityPlugin.constants[0] = -(0x93 ^ 0x86) & (~0x31ab & 0x400031bf);
        LoginVelocityPlugin.constants[1] = (0x50 ^ 0x72) + (222 + 198 - 174 + 7) - (205 + 207 - 344 + 152) + (53 + 156 - 86 + 64);
        LoginVelocityPlugin.constants[2] = -StringDecoder7.D("", (byte)27, 68).length();
        LoginVelocityPlugin.constants[3] = StringDecoder7.B("", (byte)27, 66).length();
        LoginVelocityPlugin.constants[4] = (0x8d ^ 0x82 ^ (0xb0 ^ 0xa7)) & (149 + 119 - 160 + 53 ^ 131 + 167 - 225 + 112 ^ -StringDecoder7.B("", (byte)27, 66).length());
        LoginVelocityPlugin.constants[5] = 0x66 ^ 0x47;
        LoginVelocityPlugin.constants[6] = 98 + 140 - 160 + 111 + (0x30 ^ 0x40) - (~0x5461 & 0x556d) + (136 + 105 - 136 + 67);
        LoginVelocityPlugin.constants[7] = 0xb6 ^ 0xc5 ^ (0xfb ^ 0x87);
        LoginVelocityPlugin.constants[8] = 0xed ^ 0x80 ^ (0x15 ^ 0x68);
        LoginVelocityPlugin.constants[9] = 0x2f ^ 0x4b;
        LoginVelocityPlugin.constants[10] = ~0x6874 & 0x46874;
        LoginVelocityPlugin.constants[11] = 0x45 ^ 0x40 ^ (0x82 ^ 0xb6);
        LoginVelocityPlugin.constants[12] = 0x17 ^ 0x65 ^ (0x27 ^ 0x65);
        LoginVelocityPlugin.constants[13] = 148 + 101 - 115 + 19 + (100 + 110 - 96 + 66) - (11 + 190 - 29 + 34) + (0x3f ^ 0x5a);
        LoginVelocityPlugin.constants[14] = -(~0x68a8 & 0x6eff) & (~0x2880 & 0x6ed6);
        LoginVelocityPlugin.constants[15] = 0xd5 ^ 0xb9;
        LoginVelocityPlugin.constants[16] = -(~0x750 & 0x2f7f) & (~0x5251 & 0x287a7f);
        LoginVelocityPlugin.constants[17] = 0xa6 ^ 0xb5;
        LoginVelocityPlugin.constants[18] = ~0x223c & 0x273c;
        LoginVelocityPlugin.constants[19] = 65 + 130 - 167 + 108;
        LoginVelocityPlugin.constants[20] = 0x51 ^ 0x40 ^ (0x3b ^ 0x22);
        LoginVelocityPlugin.constants[21] = 0x7c ^ 0x44;
        LoginVelocityPlugin.constants[22] = StringDecoder7.C("", (byte)27, 67).length();
        LoginVelocityPlugin.constants[23] = StringDecoder7.B("", (byte)27, 66).length();
        LoginVelocityPlugin.constants[24] = 0x9f ^ 0xaf ^ (0xb5 ^ 0x81);
    }

    static {
        // Must come first, because every assignment below reads constants.
        initConstants();
        // Combines an unsigned right shift and a left shift of constants[0] and masks the result
        // with constants[2].
        LoginVelocityPlugin.loadFlag = (constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3]) & constants[2];
        LoginVelocityPlugin.disableFlag = Integer.reverse(constants[4]);
        // Java uses only the low five bits of an int shift count, so x << -n equals x << (32 - n),
        // and this expression is Integer.rotateRight(x, n) before the mask.
        LoginVelocityPlugin.statusArraySize = (constants[4] >>> constants[5] | constants[4] << -constants[5]) & constants[2];
        LoginVelocityPlugin.unloadFlag = (constants[4] >>> constants[6] | constants[4] << (constants[6] ^ constants[2]) + constants[3]) & constants[2];
        LoginVelocityPlugin.serverIndex = constants[4] >>> constants[7] | constants[4] << (constants[7] ^ constants[2]) + constants[3];
        // All five A keys use this same literal, and all five B keys share the other one, so each
        // index/key pair differs only in its index.
        LoginVelocityPlugin.serverSepKeyA = Long.reverse(6911323738749881829L);
        LoginVelocityPlugin.serverSepKeyB = Long.reverse(8214565720323784704L);
        LoginVelocityPlugin.leadingTrimLength = Integer.reverse(constants[4]);
        LoginVelocityPlugin.trailingTrimLength = constants[8] >>> constants[9] | constants[8] << (constants[9] ^ constants[2]) + constants[3];
        LoginVelocityPlugin.headerIndex = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3];
        LoginVelocityPlugin.headerKeyA = Long.reverse(6911323738749881829L);
        LoginVelocityPlugin.headerKeyB = Long.reverse(8214565720323784704L);
        LoginVelocityPlugin.statusIndex = (constants[10] >>> constants[11] | constants[10] << -constants[11]) & constants[2];
        LoginVelocityPlugin.statusKeyA = Long.reverse(6911323738749881829L);
        LoginVelocityPlugin.statusKeyB = Long.reverse(8214565720323784704L);
        LoginVelocityPlugin.sessionIndex = (constants[12] >>> constants[13] | constants[12] << -constants[13]) & constants[2];
        LoginVelocityPlugin.sessionKeyA = Long.reverse(6911323738749881829L);
        LoginVelocityPlugin.sessionKeyB = Long.reverse(8214565720323784704L);
        LoginVelocityPlugin.versionIndex = (constants[14] >>> constants[15] | constants[14] << -constants[15]) & constants[2];
        LoginVelocityPlugin.versionKeyA = Long.reverse(6911323738749881829L);
        LoginVelocityPlugin.versionKeyB = Long.reverse(8214565720323784704L);
        // Rotations of table entries give the sizes of the two string tables.
        LoginVelocityPlugin.decryptedCount = constants[16] >>> constants[17] | constants[16] << -constants[17];
        LoginVelocityPlugin.encryptedCount = constants[18] >>> constants[19] | constants[18] << -constants[19];
        // A new String array starts with null in every slot, and decryptString depends on that to
        // detect the first use of an index.
        LoginVelocityPlugin.decryptedStrings = new String[decryptedCount];
        LoginVelocityPlugin.encryptedStrings = new String[encryptedCount];
        // Runs last, because it needs both the constants table and the allocated encryptedStrings
        // array.
        LoginVelocityPlugin.initEncryptedStrings();
    }

    @Override
    public void sendInfo(String message) {
        // Wraps the plain message in an Adventure text Component and sends it to the proxy
        // console.
        this.getProxy().getConsoleCommandSource().sendMessage(Component.text(message));
    }

    @Override
    public String toString() {
        // Joins the core name, a header piece and the version. If getPlatformInfo() returns null,
        // the status piece follows; otherwise the session piece, the platform info name and the
        // version piece follow. getPlatformInfo() is called twice.
        return this.core.name + linkString0(headerIndex, headerKeyA ^ headerKeyB) + this.getVersion() + (this.core.getPlatformInfo() == null ? linkString1(statusIndex, statusKeyA ^ statusKeyB) : linkString3(sessionIndex, sessionKeyA ^ sessionKeyB) + this.core.getPlatformInfo().getName() + linkString2(versionIndex, versionKeyA ^ versionKeyB));
    }

    /**
     * The isLoaded guard means a reload hook that arrives before the core has loaded is silently
     * ignored; the same rule holds for onDisable, onEnable and onLoad.
     */
    protected void onReload() {
        if (this.core.isLoaded()) {
            this.core.getLifecycleHandler().onReload();
        }
    }

    @Override
    public PayloadSender getChannelSender() {
        return this.getChannelHandler();
    }

    public VelocityTaskScheduler getTaskScheduler() {
        // Throws ClassCastException if the core's scheduler is any other type.
        return (VelocityTaskScheduler)this.core.getScheduler();
    }

    @Override
    public File getDataFolder() {
        return this.loader.getDataDirectory();
    }

    // Fills the encrypted string table used by decryptString.
    static void initEncryptedStrings() {
        try {
            // Stored in a static field, then mixed with the same literal that decryptString
            // applies, so both methods derive their key bytes the same way.
            initKey = -6362856295293282310L;
            long key = initKey ^ 0x600431907a0ae81eL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte)88, 66));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte)88, 65));
            // Same byte layout as in decryptString: the first byte comes from the top bits of the
            // long, and each later byte comes from a lower slice.
            byte[] bytes = new byte[constants[20]];
            bytes[constants[4]] = (byte)((int)(key >>> constants[21]));
            for (int i = constants[3]; i < constants[20]; ++i) {
                bytes[i] = (byte)((int)(key << i * constants[20] >>> constants[21]));
                // A length test on StringDecoder7 results can end the method inside the loop,
                // leaving encryptedStrings unfilled.
                if ((StringDecoder7.F("", (byte)88, 70).length() & (StringDecoder7.A("", (byte)88, 65).length() ^ -StringDecoder7.B("", (byte)88, 66).length())) != 0) {
                    return;
                }
            }
            cipher.init(constants[22], secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[constants[20]]));
            // The loop bounds come from constants. Each case writes table slots, and a later pass
            // overwrites slot constants[4]. An index with no matching case writes nothing.
            for (int i = constants[4]; i < constants[3]; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[constants[4]] = StringDecoder7.C("", (byte)88, 67);
                        LoginVelocityPlugin.encryptedStrings[constants[3]] = StringDecoder7.B("", (byte)88, 66);
                        LoginVelocityPlugin.encryptedStrings[constants[22]] = StringDecoder7.F("", (byte)88, 70);
                        LoginVelocityPlugin.encryptedStrings[constants[23]] = StringDecoder7.C("", (byte)88, 67);
                        LoginVelocityPlugin.encryptedStrings[constants[24]] = StringDecoder7.E("", (byte)88, 69);
                        if (StringDecoder7.F("", (byte)88, 70).length() < StringDecoder7.D("", (byte)88, 68).length()) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encryptedStrings[constants[4]] = StringDecoder7.A("", (byte)88, 65);
                        LoginVelocityPlugin.encryptedStrings[constants[3]] = StringDecoder7.D("", (byte)88, 68);
                        LoginVelocityPlugin.encryptedStrings[constants[22]] = StringDecoder7.A("", (byte)88, 65);
                        LoginVelocityPlugin.encryptedStrings[constants[23]] = StringDecoder7.A("", (byte)88, 65);
                        LoginVelocityPlugin.encryptedStrings[constants[24]] = StringDecoder7.D("", (byte)88, 68);
                        if (StringDecoder7.A("", (byte)88, 65).length() != StringDecoder7.B("", (byte)88, 66).length()) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encryptedStrings[constants[4]] = StringDecoder7.B("", (byte)88, 66);
                        if (-StringDecoder7.C("", (byte)88, 67).length() > 0) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        encryptedStrings[constants[4]] = StringDecoder7.E("", (byte)88, 69);
                    }
                }
                // After each pass, a length comparison can end the method before later passes run.
                if (StringDecoder7.B("", (byte)88, 66).length() <= ((48 + 128 - 154 + 123 ^ 59 + 121 - 43 + 40) & (1 + 9 - -105 + 17 ^ 122 + 1 - 79 + 120 ^ -StringDecoder7.C("", (byte)88, 67).length()))) {
                    return;
                }
            }
        }
        catch (Throwable throwable) {
            // rethrow lets checked throwables escape without being wrapped or declared.
            throw rethrow(throwable);
        }
    }

    public ChannelHandler getChannelHandler() {
        // Throws ClassCastException if the core's sender is not a ChannelHandler.
        return (ChannelHandler)this.core.getChannelSender();
    }

    @Override
    public PlatformScheduler getScheduler() {
        return this.getTaskScheduler();
    }

    protected void onDisable() {
        if (this.core.isLoaded()) {
            this.core.getLifecycleHandler().onDisable();
        }
    }

    protected void onEnable() {
        if (this.core.isLoaded()) {
            this.core.getLifecycleHandler().onEnable();
        }
    }

    @Override
    public Object getEntry(int id) {
        // Only id 0 produces a value; every other id returns null.
        if (id == 0) {
            Collection<RegisteredServer> servers = this.getProxy().getAllServers();
            // A null or empty server collection also gives null.
            if (servers != null && !servers.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (RegisteredServer server : servers) {
                    // Each registered server adds its port followed by separator text from
                    // linkString4.
                    sb.append(server.getServerInfo().getAddress().getPort()).append(linkString4(serverIndex, serverSepKeyA ^ serverSepKeyB));
                    if (StringDecoder7.F("", (byte)96, 70).length() < 0) {
                        return null;
                    }
                }
                // Cuts leadingTrimLength characters from the front and trailingTrimLength from the
                // back. For example, ports 25565 and 25566 with a one-character separator and
                // trims of 0 and 1 leave the two ports joined by one separator. The call throws
                // StringIndexOutOfBoundsException if the trims exceed the length.
                return sb.substring(leadingTrimLength, sb.length() - trailingTrimLength);
            }
        }
        return null;
    }

    @Override
    public Logger getLog() {
        return this.loader.getLogger();
    }

    @Override
    public String getName() {
        return this.core.name;
    }

    @Override
    public String getVersion() {
        return this.loader.getVersion();
    }

    /**
     * Finds a static method of this class whose name and descriptor come from StringDecoder7,
     * adapts it to the requested type with asType, and wraps it in a MutableCallSite.
     */
    static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginVelocityPlugin.class, StringDecoder7.F("", (byte)91, 70), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)91, 67), LoginVelocityPlugin.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // A lookup failure becomes a RuntimeException that names the requested name and type
            // and keeps the cause.
            throw new RuntimeException(StringDecoder7.D("", (byte)91, 68) + name + StringDecoder7.B("", (byte)91, 66) + type.toString(), e);
        }
    }

    public ProxyServer getProxy() {
        return this.loader.getServer();
    }

    public LoginVelocityPlugin(VelocityLoader loader, String controllerClassName) {
        // Passes a null supplier, leaving PlatformCore to work from the class name alone.
        this(loader, controllerClassName, (Supplier<? extends DelegatingPlugin>)null);
    }

    public VelocityLoader getVelocityLoader() {
        return this.loader;
    }

    public void load() {
        // enabled changes before core.load(), so it keeps the new value even if core.load()
        // throws.
        this.enabled = LoginVelocityPlugin.loadFlag != 0;
        this.core.load();
    }

    public LoginVelocityPlugin(VelocityLoader loader, String controllerClassName, Supplier<? extends DelegatingPlugin> controllerClass) {
        this.loader = loader;
        // The controller is built before the core, and both receive this. core.initialize() then
        // runs inside the constructor, so the core sees this object before construction finishes.
        this.controller = new ProxyPlatform(this);
        this.core = new PlatformCore(controllerClassName, controllerClass, this);
        this.core.initialize();
    }

    public void disable() {
        this.core.disable();
        // enabled changes only after core.disable() returns, so it stays unchanged if
        // core.disable() throws.
        this.enabled = LoginVelocityPlugin.disableFlag != 0;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    public void enable() {
        // Unlike load and disable, this leaves the enabled field untouched.
        this.core.enable();
    }

    protected PluginDescriptor3[] createSessionArray() {
        // The array is really a LibraryDescriptor[] seen as PluginDescriptor3[], so storing any
        // element that is not a LibraryDescriptor throws ArrayStoreException.
        return new LibraryDescriptor[statusArraySize];
    }

    @Override
    public PlatformCore getCore() {
        return this.core;
    }

    @Override
    public void reload() {
        // Only the flag changes; neither the core nor onReload is called here.
        this.enabled = LoginVelocityPlugin.unloadFlag != 0;
    }

    protected void onLoad() {
        if (this.core.isLoaded()) {
            this.core.getLifecycleHandler().onLoad();
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the argument is thrown unchanged. The RuntimeException return
        // type lets callers write throw rethrow(t) to satisfy the compiler.
        throw (T)thrown;
    }

    /**
     * Uses cache cell 0, while the other linkString helpers use cells 2 to 5 and cell 1 holds the
     * bootstrap handle.
     */
    private static String linkString0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // On first use, the site is linked through the bootstrap handle with the (int,
                // long) to String type. A LinkageError is stored in the cell, so later calls
                // rethrow the same error without retrying.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", String0SiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the target type to equal String0SiteType exactly, which
            // CallSiteCache.site checked at link time.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Caches, in cell 1, a handle to a static method of this class with the bootstrap signature;
     * every linkString helper shares it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginVelocityPlugin.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError before they
                // are cached.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the (Lookup, String, MethodType) to Object shape of bootstrapCallSite.
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType String0SiteType() {
        // The single type that every linkString helper invokes.
        Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same steps as linkString0, but stored in cell 2.
     */
    private static String linkString1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", String0SiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as linkString0, but stored in cell 3.
     */
    private static String linkString2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", String0SiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as linkString0, but stored in cell 4.
     */
    private static String linkString3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", String0SiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as linkString0, but stored in cell 5.
     */
    private static String linkString4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", String0SiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that linking raised, in one of six shared
     * cells.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final LinkageError error;
        final Object value;

        CallSiteCache(Object value, LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell. If two threads link at once, both do
            // the work, but each gets back whichever result was stored first.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on every read, so one linking error keeps failing all
         * later calls.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type), so arguments[2] is the requested
         * MethodType.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // Rejects a bootstrap result that is not a CallSite.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the requested type exactly, because callers use
                // invokeExact.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // A bootstrap needs at least two parameters, and its first must be a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the bootstrap's result through an identity handle for the class in
                // arguments[2] casts the result to that class and fails if it does not fit.
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            // A LinkageError that is already the cause is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            // Maps IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their
            // Error counterparts; any other reflective exception becomes
            // IncompatibleClassChangeError.
            error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the exception's own cause, or the exception itself when it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Throws the argument unchanged, like rethrow in the outer class.
            throw (T)thrown;
        }

        static {
            // Six cells: 0 and 2 to 5 for the linkString helpers, and 1 for the bootstrap handle.
            cells = new AtomicReferenceArray<>(6);
        }
    }
}

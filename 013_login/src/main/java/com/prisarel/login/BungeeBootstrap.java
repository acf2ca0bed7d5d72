package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BungeeLoader;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;

public class BungeeBootstrap implements LoaderBootstrap, PlatformStatus, PluginHolder {

    private static int initialEnabledFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int loadEnabledFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int disableEnabledFlag = Integer.reverse(0);
    private static int profileArrayLength;
    private static int reloadEnabledFlag;
    private static int rootFileIndex;
    private static long rootFileKeyA;
    private static long rootFileKeyB;
    private static int sectionIndex;
    private static int sectionMask;
    private static long sectionKey;
    private static int entryPrefixIndex;
    private static int entryPrefixMask;
    private static long entryPrefixKey;
    private static int entrySuffixIndex;
    private static long entrySuffixKeyA;
    private static long entrySuffixKeyB;
    private static int separatorIndex;
    private static int separatorMask;
    private static long separatorKey;
    private static int hostPart;
    private static int portCheckLength;
    private static int portPart;
    private static int defaultPort;
    private static int missingPort;
    private static int errorResultIndex;
    private static long errorResultKey;
    private static int hiddenFlag;
    private static int visibleFlag;
    private static int resolvableFlag;
    private static int missingHostFlag;
    private static int unknownHostFlag;
    private static int delimiterIndex;
    private static long delimiterKeyA;
    private static long delimiterKeyB;
    private static int maskedHostIndex;
    private static long maskedHostKey;
    private static int portSeparatorIndex;
    private static long portSeparatorKey;
    private static int listFileIndex;
    private static long listFileKey;
    private static int listPathIndex;
    private static long listPathKey;
    private static int emptyListResult;
    private static int valueKeyIndex;
    private static long valueKeyA;
    private static long valueKeyB;
    private static int emptyValueResult;
    private static int valueSeparatorIndex;
    private static long valueSeparatorKeyA;
    private static long valueSeparatorKeyB;
    private static int valuePortCheckLength;
    private static int valuePortPart;
    private static int valueDefaultPort;
    private static int valueMissingPort;
    private static int valueErrorResult;
    private static int invokeArgCount;
    private static int decodedCacheSize;
    private static int encryptedCount;
    private static int methodNameIndex;
    private static long methodNameKey;
    private static int methodParamCount;
    private static int fallbackNameIndex;
    private static long fallbackNameKeyA;
    private static long fallbackNameKeyB;
    private static int fallbackParamCount;
    private static int missingMethodIndex;
    private static int missingMethodMask;
    private static long missingMethodKey;
    private static long stringKeySeed;
    private static String[] decodedStringArray;
    private static String[] encryptedStrings;
    private static Method serversMethod;

    static {
        profileArrayLength = Integer.reverse(0);
        reloadEnabledFlag = Integer.reverse(0);
        // Each "(x >>> n | x << -n)" is a 32-bit rotate right by n & 31, and "~n + 1" equals -n.
        // For sectionIndex, 8388608 is 2^23 and 55 & 31 is 23, so the right shift gives 1 and the
        // left shift by 9 overflows to 0, which leaves 1. Integer.reverse mirrors the bits:
        // reverse(Integer.MIN_VALUE) is 1, reverse(-1) is -1 and reverse(0) is 0. "& ~0" and every
        // mask of -1 leave a value unchanged.
        rootFileIndex = (0 >>> 104 | 0 << ~104 + 1) & ~0;
        rootFileKeyA = Long.reverse(-3139432122822731328L);
        rootFileKeyB = Long.reverse(-4467570830351532032L);
        // The string slots below evaluate to 0 for the root file, 1 for the section, 2 and 3 for
        // the entry prefix and suffix, 4 for the separator, 5 for the error result, 6 for the
        // delimiter, 7 for the masked host, 8 for the port separator, 9 and 10 for the list file
        // and path, 11 for the value key, 12 for the value separator, and 13 to 15 for the method
        // names and the missing-method message. Each slot 0 to 15 is used once and fits the
        // 16-entry tables.
        sectionIndex = (8388608 >>> 55 | 8388608 << -55) & ~0;
        sectionMask = Integer.reverse(-1);
        sectionKey = Long.reverse(1616369083680512448L);
        entryPrefixIndex = (Integer.MIN_VALUE >>> 126 | Integer.MIN_VALUE << ~126 + 1) & ~0;
        entryPrefixMask = (-1 >>> 223 | -1 << -223) & ~0;
        entryPrefixKey = Long.reverse(1616369083680512448L);
        entrySuffixIndex = 12582912 >>> 150 | 12582912 << ~150 + 1;
        entrySuffixKeyA = Long.reverse(-3139432122822731328L);
        entrySuffixKeyB = Long.reverse(-4467570830351532032L);
        separatorIndex = Integer.reverse(536870912);
        separatorMask = Integer.reverse(-1);
        separatorKey = Long.reverse(1616369083680512448L);
        hostPart = (0 >>> 54 | 0 << -54) & ~0;
        portCheckLength = 262144 >>> 146 | 262144 << ~146 + 1;
        portPart = 256 >>> 8 | 256 << -8;
        defaultPort = Integer.reverse(0);
        missingPort = Integer.reverse(0);
        errorResultIndex = (167772160 >>> 249 | 167772160 << -249) & ~0;
        errorResultKey = Long.reverse(1616369083680512448L);
        hiddenFlag = Integer.reverse(Integer.MIN_VALUE);
        visibleFlag = 0 >>> 183 | 0 << ~183 + 1;
        resolvableFlag = Integer.reverse(0);
        missingHostFlag = Integer.reverse(Integer.MIN_VALUE);
        unknownHostFlag = Integer.reverse(Integer.MIN_VALUE);
        delimiterIndex = (98304 >>> 142 | 98304 << -142) & ~0;
        delimiterKeyA = Long.reverse(-3139432122822731328L);
        delimiterKeyB = Long.reverse(-4467570830351532032L);
        maskedHostIndex = Integer.reverse(-536870912);
        maskedHostKey = Long.reverse(1616369083680512448L);
        portSeparatorIndex = (1024 >>> 7 | 1024 << ~7 + 1) & ~0;
        portSeparatorKey = Long.reverse(1616369083680512448L);
        listFileIndex = Integer.reverse(-1879048192);
        listFileKey = Long.reverse(1616369083680512448L);
        listPathIndex = Integer.reverse(1342177280);
        listPathKey = Long.reverse(1616369083680512448L);
        emptyListResult = (0 >>> 108 | 0 << ~108 + 1) & ~0;
        valueKeyIndex = Integer.reverse(-805306368);
        valueKeyA = Long.reverse(-3139432122822731328L);
        valueKeyB = Long.reverse(-4467570830351532032L);
        emptyValueResult = (0 >>> 208 | 0 << -208) & ~0;
        valueSeparatorIndex = (393216 >>> 175 | 393216 << -175) & ~0;
        valueSeparatorKeyA = Long.reverse(-3139432122822731328L);
        valueSeparatorKeyB = Long.reverse(-4467570830351532032L);
        valuePortCheckLength = Integer.reverse(Integer.MIN_VALUE);
        valuePortPart = 1048576 >>> 84 | 1048576 << -84;
        valueDefaultPort = (0 >>> 96 | 0 << ~96 + 1) & ~0;
        valueMissingPort = 0 >>> 75 | 0 << -75;
        valueErrorResult = Integer.reverse(0);
        invokeArgCount = Integer.reverse(0);
        decodedCacheSize = 16 >>> 128 | 16 << -128;
        encryptedCount = (Integer.MIN_VALUE >>> 59 | Integer.MIN_VALUE << -59) & ~0;
        methodNameIndex = Integer.reverse(-1342177280);
        methodNameKey = Long.reverse(1616369083680512448L);
        methodParamCount = Integer.reverse(0);
        fallbackNameIndex = 7 >>> 31 | 7 << ~31 + 1;
        fallbackNameKeyA = Long.reverse(-3139432122822731328L);
        fallbackNameKeyB = Long.reverse(-4467570830351532032L);
        fallbackParamCount = 0 >>> 206 | 0 << -206;
        missingMethodIndex = (15 >>> 128 | 15 << -128) & ~0;
        missingMethodMask = -1 >>> 48 | -1 << ~48 + 1;
        missingMethodKey = Long.reverse(1616369083680512448L);
        // Both arrays must exist before initStrings runs, because it writes into encryptedStrings.
        // decodedCacheSize is 16 because a shift by 128 & 31 = 0 leaves it unchanged.
        // encryptedCount is 16, which is 2^31 rotated right by 27.
        decodedStringArray = new String[decodedCacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private final LogSink logSink;
    final ConstantStrings plugin;
    private final BungeeLoader loader;
    private final BungeePluginBridge titleConstructor;
    private boolean enabled;

    public BungeeBootstrap(BungeeLoader loader, String pluginName) {
        // initialEnabledFlag is 1, so isEnabled() is true from construction on, before load().
        this.enabled = BungeeBootstrap.initialEnabledFlag != 0;
        this.loader = loader;
        // "this" is passed on before logSink is assigned, so getLogSink() called from these
        // constructors would return null.
        this.titleConstructor = new BungeePluginBridge(this);
        this.plugin = new ConstantStrings(pluginName, loader.getVersion(), this);
        this.logSink = new JavaLogAdapter(loader.getLogger());
    }

    @Override
    public Object getValue(int id) {
        switch (id) {
            // Lists the configured server addresses, masking local and private ones
            case 0:
                // The map is keyed by entry name. A repeated name overwrites the earlier one, and
                // the output follows hash order, not file order.
                Map<String, InetSocketAddress> value = new HashMap<>();
                try {
                    // The file sits two directories above getAliases(). If the first parent is
                    // missing, a NullPointerException is thrown, and the catch below turns it into
                    // the error string.
                    Client valueReader = new Client(new File(this.getAliases().getParentFile()
                            .getParentFile(), resolveString3(rootFileIndex, rootFileKeyA ^ rootFileKeyB)));
                    for (String name : valueReader.getKeys(resolveString4(sectionIndex & sectionMask, sectionKey))) {
                        String line = valueReader.getString(resolveString5(entryPrefixIndex & entryPrefixMask, entryPrefixKey) + name + resolveString6(entrySuffixIndex, entrySuffixKeyA ^ entrySuffixKeyB));
                        if (line != null && !line.isEmpty()) {
                            String[] parts = line.split(resolveString7(separatorIndex & separatorMask, separatorKey));
                            String host = parts[hostPart];
                            // String.split takes a regex and drops trailing empty strings, so a
                            // value that ends in the separator gives one part. parts[0] is the
                            // host. A port is parsed from parts[1] with 0 as the default only when
                            // there are at least 2 parts (portCheckLength is 1); otherwise the
                            // port is 0.
                            int port = parts.length > portCheckLength ? DigitChecker.parseInt(parts[portPart], Integer.valueOf(defaultPort)).intValue() : missingPort;
                            // The constructor resolves the host right away; a host that cannot be
                            // resolved is stored unresolved. A port outside 0 to 65535 throws
                            // IllegalArgumentException, so one bad entry turns the whole result
                            // into the error string.
                            value.put(name, new InetSocketAddress(host, port));
                        }
                    }
                } catch (Throwable t) {
                    // Slot 5 is returned and any entries already read are discarded.
                    return resolveString8(errorResultIndex, errorResultKey);
                }
                StringBuilder builder = new StringBuilder();
                for (InetSocketAddress address : value.values()) {
                    int flag;
                    String hostAddress;
                    if (!address.isUnresolved()) {
                        InetAddress inetAddress = address.getAddress();
                        // A flag of 1 hides loopback, wildcard and the three CidrMatcher ranges;
                        // any other address gets 0.
                        flag = !inetAddress.isLoopbackAddress() && !inetAddress.isAnyLocalAddress() && !CidrMatcher.FIRST_RANGE.matches(inetAddress) && !CidrMatcher.SECOND_RANGE.matches(inetAddress) && !CidrMatcher.THIRD_RANGE.matches(inetAddress) ? visibleFlag : hiddenFlag;
                        hostAddress = inetAddress.getHostAddress();
                    } else {
                        // An unresolved address is looked up again here. On success the same
                        // loopback, wildcard and range checks as above decide the flag. On
                        // UnknownHostException the flag becomes 1.
                        flag = resolvableFlag;
                        hostAddress = address.getHostName();
                        if (hostAddress == null) {
                            flag = missingHostFlag;
                        } else {
                            try {
                                InetAddress resolved = InetAddress.getByName(hostAddress);
                                hostAddress = resolved.getHostAddress();
                                if (resolved.isLoopbackAddress() || resolved.isAnyLocalAddress() || CidrMatcher.FIRST_RANGE.matches(resolved) || CidrMatcher.SECOND_RANGE.matches(resolved) || CidrMatcher.THIRD_RANGE.matches(resolved)) {
                                    flag = hiddenFlag;
                                }
                            } catch (UnknownHostException e) {
                                flag = unknownHostFlag;
                            }
                        }
                    }
                    // The delimiter goes only between entries, so there is none at either end, and
                    // an empty map gives "".
                    if (builder.length() > 0) {
                        builder.append(resolveString9(delimiterIndex, delimiterKeyA ^ delimiterKeyB));
                    }
                    // A nonzero flag replaces the host with the slot 7 text, but the port is still
                    // written.
                    if (flag != 0) {
                        builder.append(resolveString10(maskedHostIndex, maskedHostKey));
                    } else {
                        builder.append(hostAddress);
                    }
                    // Each entry becomes host + slot 8 + port, so two entries give host1 s8 port1
                    // s6 host2 s8 port2.
                    builder.append(resolveString11(portSeparatorIndex, portSeparatorKey));
                    builder.append(address.getPort());
                }
                return builder.toString();
            // Reads a port from the first entry of a list in the root file
            case 1:
                try {
                    Client valueReader = new Client(new File(this.getAliases().getParentFile()
                            .getParentFile(), resolveString13(listFileIndex, listFileKey)));
                    // Only the first element is read. It must be a Map whose value under slot 11
                    // is a String; otherwise a ClassCastException is caught and 0 is returned.
                    Collection table = (Collection) valueReader.getList(resolveString12(listPathIndex, listPathKey));
                    if (table == null || table.isEmpty()) {
                        // An empty list, an empty value and an error all give 0, so callers cannot
                        // tell them apart.
                        return emptyListResult;
                    }
                    String host = (String) ((Map) table.iterator().next()).get(resolveString14(valueKeyIndex, valueKeyA ^ valueKeyB));
                    if (host == null || host.isEmpty()) {
                        return emptyValueResult;
                    }
                    String[] parts = host.split(resolveString15(valueSeparatorIndex, valueSeparatorKeyA ^ valueSeparatorKeyB));
                    // The split follows the same rules as in case 0: parts[1] is parsed with 0 as
                    // the default, and 0 is returned when there is no second part.
                    return parts.length > valuePortCheckLength ? DigitChecker.parseInt(parts[valuePortPart], Integer.valueOf(valueDefaultPort)).intValue() : valueMissingPort;
                } catch (Throwable t) {
                    return valueErrorResult;
                }
        }
        // Any id other than 0 or 1 gives null.
        return null;
    }

    public BungeeTaskScheduler getConfig() {
        // This throws ClassCastException if the settings are of another type; getScheduler()
        // relies on the same cast.
        return (BungeeTaskScheduler) plugin.getSettings();
    }

    public ProxyServer getProxy() {
        return loader.getProxy();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    // Call site bootstrap; looked up by the name "c" and links to the string decrypter a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite callSite;
        try {
            // findStatic needs a static method of this class. asType adapts it to the site type,
            // and createSite then requires that type to equal siteType() exactly. The name is used
            // only in the error message, so every site links to the same method.
            callSite = new MutableCallSite(lookup.findStatic(BungeeBootstrap.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0518\u053a\u053c\u051c\u0540\u055f\u0557\u056d\u0559\u0528\u0566\u055c\u056a\u0564\u052d\u0552\u0574\u0573\u056b\u0571\u056b\u0540", (byte) 52, 69), BungeeBootstrap.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // createSite wraps this RuntimeException into a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.C("\u04b4\u04c1\u04c0\u0483\u04c3\u04bf\u04ba\u04c3\u04ce\u04bd\u048a\u04c8\u04cc\u04c5\u04c8\u04ce\u0490\u082a\u082a\u082d\u082a\u07fa\u081e\u081f\u0829\u0824\u07fe\u082d\u081e\u0820\u0838\u04aa", (byte) 52, 67) + name + StringDecoder7.D("\u048b", (byte) 52, 68) + type.toString(), e);
        }
        return callSite;
    }

    @Override
    public void reload() {
        // reloadEnabledFlag is 0, so the flag is cleared before the plugin is unloaded.
        this.enabled = reloadEnabledFlag != 0;
        PluginUnloader.unloadPlugin(loader);
    }

    public void load() {
        // loadEnabledFlag is 1, so the flag is set before start2 runs.
        this.enabled = BungeeBootstrap.loadEnabledFlag != 0;
        this.plugin.start2();
    }

    public void disable() {
        // shutdown runs while isEnabled() is still true; disableEnabledFlag is 0, so the flag is
        // cleared afterwards.
        this.plugin.shutdown();
        this.enabled = disableEnabledFlag != 0;
    }

    protected ProductInfo[] newProfileArray() {
        // profileArrayLength is 0, so the array is always empty.
        return new LoginProfile[BungeeBootstrap.profileArrayLength];
    }

    @Override
    public LogSink getLogSink() {
        return logSink;
    }

    protected void onDisableChild() {
        // The event is forwarded only when the plugin is ready and dropped otherwise; the other
        // onXChild methods follow the same rule.
        if (this.plugin.isReady()) {
            this.plugin.getChannel().onDisableChild();
        }
    }

    // Decrypts and caches an entry of the string table; looked up by the name "a"
    private static String a(int id, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        // Both XORs are applied to the caller's key before the key bytes are taken from it.
        salt ^= 67L;
        salt ^= 0x9ca823f89d450234L;
        // The cache is not locked. Two threads may both decrypt the same slot, and each stores the
        // same string.
        if (decodedStringArray[id] == null) {
            try {
                // A new Cipher is created on every cache miss, so no instance is shared between
                // threads.
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("\u0569\u0576\u0575\u0538\u0578\u0574\u056f\u0578\u0583\u0572\u053f\u057d\u0581\u057a\u057d\u0583\u0545\u08df\u08df\u08e2\u08df\u08af\u08d3\u08d4\u08de\u08d9\u08b3\u08e2\u08d3\u08d5\u08ed", (byte) 74, 70));
            }
            byte[] raw = new byte[8];
            // This splits the long into 8 big-endian key bytes. For example, 0x0102030405060708
            // gives {1, 2, 3, 4, 5, 6, 7, 8}.
            raw[0] = (byte) (salt >>> 56);
            for (int i = 1; i < 8; i++) {
                raw[i] = (byte) (salt << (i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(raw);
            // 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, one DES block, and it must
            // match the IV the table was encrypted with.
            cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // Each table entry is Base64 text. doFinal strips the PKCS5 padding and the bytes are
            // read as UTF-8. An id outside 0 to 15 throws ArrayIndexOutOfBoundsException.
            decodedStringArray[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStringArray[id];
    }

    @Override
    public StorageBackend getStorageBackend() {
        return titleConstructor;
    }

    public void enable() {
        this.plugin.initialize();
    }

    @Override
    public String getPluginName() {
        return plugin.name;
    }

    @Nullable
    public Map<String, ServerInfo> getServers() {
        // invokeArgCount is 0, which gives the empty argument array the no-parameter method found
        // at class load needs.
        return (Map) ReflectionHelper.invokeStaticQuietly(BungeeBootstrap.serversMethod, getProxy(), new Object[invokeArgCount]);
    }

    @Override
    public Object getPlatformLoader() {
        return getLoader();
    }

    @Override
    public Scheduler getScheduler() {
        return getConfig();
    }

    protected void onEnableChild() {
        if (this.plugin.isReady()) {
            this.plugin.getChannel().onEnableChild();
        }
    }

    @Override
    public ConstantStrings getPlugin() {
        return this.plugin;
    }

    public BungeeLoader getLoader() {
        return loader;
    }

    @Override
    public CommandRegistry getCommandRegistry() {
        return getDataManager();
    }

    @Override
    public File getAliases() {
        return loader.getDataFolder();
    }

    protected void onShutdownChild() {
        if (this.plugin.isReady()) {
            this.plugin.getChannel().onShutdownChild();
        }
    }

    @Override
    public String getVersion() {
        return plugin.label;
    }

    public DataManager getDataManager() {
        return (DataManager) plugin.getSession();
    }

    protected void onRefreshChild() {
        if (this.plugin.isReady()) {
            this.plugin.getChannel().onRefreshChild();
        }
    }

    @Override
    public String toString() {
        return plugin.toString();
    }

    static {
        // Static initializers run in source order, so this block runs after the first one.
        // resolveString0 reads the string table that initStrings fills there, so this block must
        // stay below it. methodNameIndex is 13 and methodParamCount is 0, so this looks up a
        // method with no parameters.
        BungeeBootstrap.serversMethod = ReflectionHelper.findMethod(ProxyServer.class, resolveString0(methodNameIndex, methodNameKey), new Class[methodParamCount]);
        if (BungeeBootstrap.serversMethod == null) {
            // The second name, slot 14 with no parameters, is tried only when the first lookup
            // returns null.
            BungeeBootstrap.serversMethod = ReflectionHelper.findMethod(ProxyServer.class, resolveString1(fallbackNameIndex, fallbackNameKeyA ^ fallbackNameKeyB), new Class[fallbackParamCount]);
        }
        if (BungeeBootstrap.serversMethod == null) {
            // An exception thrown from a static initializer fails class initialization. After
            // that, every use of BungeeBootstrap throws NoClassDefFoundError.
            throw new IllegalArgumentException(resolveString2(missingMethodIndex & missingMethodMask, missingMethodKey));
        }
    }

    // Fills the encrypted string table that a(int, long) decrypts on demand
    private static void initStrings() {
        try {
            stringKeySeed = 259745622498637355L;
            long lookupKey = stringKeySeed ^ 0x9ca823f89d450234L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((lookupKey >>> 56));

            for(byte index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) ((lookupKey << index * 8) >>> 56);
            }

            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, factory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));

            // count is 1, so the loop runs once with state 0, and that case assigns all 16 slots.
            int count = 1;
            for(int state = 0; state < count; state++) {
                switch(state) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u055d\u055c\u0541\u0561\u054a\u0578\u0559\u054a\u0566\u056e\u056a\u055d\u056e\u056f\u058e\u0564\u0585\u0599\u0577\u0571\u056a\u0566\u0563\u0564", (byte) 84, 70);
                        encryptedStrings[1] = StringDecoder7.F("\u058a\u0559\u058a\u0543\u057d\u058e\u056b\u0579\u055f\u0544\u054e\u0558", (byte) 84, 70);
                        encryptedStrings[2] = StringDecoder7.E("\u0562\u0566\u0557\u0584\u0586\u0547\u0568\u054d\u058a\u054d\u0589\u0586\u0569\u0581\u0571\u058a\u056a\u057b\u0595\u0598\u055a\u058c\u0563\u0564", (byte) 84, 69);
                        encryptedStrings[3] = StringDecoder7.B("\u018b\u01a0\u017e\u01a2\u0199\u0186\u01a5\u01a6\u0161\u018a\u0183\u018c\u019a\u017e\u0184\u0169\u017f\u01aa\u0170\u01a6\u01af\u018d\u017a\u017b", (byte) 84, 66);
                        encryptedStrings[4] = StringDecoder7.D("\u0527\u0507\u052a\u0515\u0529\u0506\u0520\u04f0\u04ff\u050f\u0526\u04f9", (byte) 84, 68);
                        encryptedStrings[5] = StringDecoder7.A("\u0189\u0159\u016f\u0193\u01a4\u0178\u019c\u0179\u0191\u0193\u0169\u016f", (byte) 84, 65);
                        encryptedStrings[6] = StringDecoder7.E("\u0543\u0586\u0545\u056c\u058c\u0564\u0546\u055c\u058d\u0587\u0563\u0558", (byte) 84, 69);
                        encryptedStrings[7] = StringDecoder7.D("\u0526\u04e6\u051a\u0504\u050b\u052f\u0511\u051d\u0530\u04fd\u052e\u04f9", (byte) 84, 68);
                        encryptedStrings[8] = StringDecoder7.D("\u0527\u04ea\u04f8\u052d\u04f7\u04f9\u0501\u04ed\u052e\u0503\u04f3\u04f9", (byte) 84, 68);
                        encryptedStrings[9] = StringDecoder7.C("\u04fe\u04fd\u04e2\u0502\u04eb\u0519\u04fa\u04eb\u0507\u050f\u050b\u04fe\u050f\u0510\u052f\u0505\u0526\u053a\u0518\u0512\u050b\u0507\u0504\u0505", (byte) 84, 67);
                        encryptedStrings[10] = StringDecoder7.C("\u0529\u0523\u0517\u0505\u04ee\u051d\u0508\u0527\u051f\u0502\u0527\u04ff\u0527\u0508\u052b\u0508\u0518\u04f2\u04f7\u04fd\u0516\u053d\u0504\u0505", (byte) 84, 67);
                        encryptedStrings[11] = StringDecoder7.A("\u016d\u0169\u019c\u017b\u017b\u0174\u0186\u0171\u01a3\u0186\u017a\u016f", (byte) 84, 65);
                        encryptedStrings[12] = StringDecoder7.B("\u019d\u017d\u01a0\u018b\u019f\u017c\u0196\u0166\u0175\u0185\u019c\u016f", (byte) 84, 66);
                        encryptedStrings[13] = StringDecoder7.B("\u0192\u0161\u0175\u0160\u0195\u017d\u0176\u0165\u0175\u0185\u0161\u016b\u0178\u0182\u01a9\u0180\u019f\u017d\u016d\u016c\u01b0\u018d\u017a\u017b", (byte) 84, 66);
                        encryptedStrings[14] = StringDecoder7.A("\u0192\u0161\u0175\u0160\u0195\u017d\u0176\u0165\u0175\u0185\u0161\u0180\u017d\u0163\u017e\u0168\u01ac\u017f\u01b1\u0190\u01a3\u017d\u017a\u017b", (byte) 84, 65);
                        encryptedStrings[15] = StringDecoder7.A("\u01a0\u019d\u0192\u019b\u018d\u018f\u0182\u019b\u019e\u0196\u019f\u01a8\u0176\u016d\u01a4\u0179\u0180\u0171\u016d\u0181\u01af\u01a8\u0176\u0194\u0171\u01b9\u0196\u0194\u018b\u01b1\u01bc\u01a8\u01b8\u0180\u0191\u018b\u0194\u01c6\u0195\u01c0\u01a7\u0197\u01a9\u01b9\u0182\u019a\u018b\u019d\u01a2\u01c3\u01cf\u0191\u01a3\u01b2\u01c1\u0191\u01c8\u0198\u0192\u01d0\u01ab\u01bc\u01ca\u019e\u01c1\u01d3\u01d9\u01b6\u01bc\u01d4\u01a3\u01c6\u01d5\u01c5\u01ca\u01ba\u01d4\u01ce\u01a9\u01c3\u01ab\u01f0\u01e6\u01e8\u01d2\u01b1\u01d4\u01b2\u01ed\u01c6\u01e7\u01d0\u01fb\u01ba\u01b9\u01b7", (byte) 84, 65);

                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u04fe\u04fd\u04e2\u0502\u04eb\u0519\u04fa\u04eb\u0507\u050f\u0508\u04f3\u04f1\u0524\u0528\u0504\u0535\u0527\u0508\u053d\u0528\u0507\u0504\u0505", (byte) 84, 68);
                        encryptedStrings[1] = StringDecoder7.E("\u0542\u055d\u055c\u0578\u0581\u056d\u055e\u0571\u0579\u058e\u0553\u058f\u0584\u0560\u0594\u0560\u059a\u0573\u0594\u056a\u058b\u058c\u0563\u0564", (byte) 84, 69);
                        encryptedStrings[2] = StringDecoder7.F("\u0562\u0566\u0557\u0584\u0586\u0547\u0568\u054d\u058a\u054d\u058b\u056b\u054c\u056b\u056a\u0555\u058d\u0568\u0596\u055c\u0577\u058c\u0563\u0564", (byte) 84, 70);
                        encryptedStrings[3] = StringDecoder7.A("\u018b\u01a0\u017e\u01a2\u0199\u0186\u01a5\u01a6\u0161\u018a\u0184\u0193\u0180\u01a2\u017e\u018f\u0178\u017a\u016b\u019f\u0181\u01a3\u017a\u017b", (byte) 84, 65);
                        encryptedStrings[4] = StringDecoder7.B("\u0157\u019d\u0161\u018c\u0156\u0171\u015d\u0163\u0179\u0171\u0182\u016f", (byte) 84, 66);
                        encryptedStrings[5] = StringDecoder7.A("\u0172\u018a\u0180\u0159\u0193\u015b\u019a\u0188\u0186\u0188\u019c\u016f", (byte) 84, 65);
                        encryptedStrings[6] = StringDecoder7.E("\u056a\u0561\u055b\u0560\u0589\u0582\u058b\u055e\u055b\u057a\u0585\u0558", (byte) 84, 69);
                        encryptedStrings[7] = StringDecoder7.E("\u057a\u0579\u0582\u0546\u058e\u0588\u058f\u0546\u0548\u055a\u057d\u0551\u0583\u056c\u0582\u058e\u0591\u0553\u0556\u058e\u059b\u0576\u0563\u0564", (byte) 84, 69);
                        encryptedStrings[8] = StringDecoder7.B("\u0178\u015b\u0199\u0160\u0199\u0194\u0163\u0197\u01a3\u0185\u01a0\u016f", (byte) 84, 66);
                        encryptedStrings[9] = StringDecoder7.F("\u055d\u055c\u0541\u0561\u054a\u0578\u0559\u054a\u0566\u056e\u0567\u058f\u0589\u0548\u0564\u058a\u0583\u057b\u0585\u055b\u0570\u0576\u0563\u0564", (byte) 84, 70);
                        encryptedStrings[10] = StringDecoder7.B("\u019f\u0199\u018d\u017b\u0164\u0193\u017e\u019d\u0195\u0178\u019e\u0180\u01a4\u01a3\u0187\u0181\u01a5\u019f\u018a\u0190\u019c\u01a3\u017a\u017b", (byte) 84, 66);
                        encryptedStrings[11] = StringDecoder7.D("\u04f5\u0525\u0521\u051e\u0522\u0505\u04fa\u04fa\u050d\u0511\u0514\u04f9", (byte) 84, 68);
                        encryptedStrings[12] = StringDecoder7.C("\u04f3\u0502\u04e7\u051f\u0516\u04fc\u04ef\u051c\u052e\u0509\u04ef\u04f9", (byte) 84, 67);
                        encryptedStrings[13] = StringDecoder7.D("\u051c\u04eb\u04ff\u04ea\u051f\u0507\u0500\u04ef\u04ff\u050f\u04ed\u051e\u04f4\u0529\u0525\u052a\u052f\u0533\u0535\u0518\u04f8\u051f\u0538\u052b\u051e\u0516\u0511\u0520\u0545\u0540\u051d\u0540", (byte) 84, 68);
                        encryptedStrings[14] = StringDecoder7.B("\u0192\u0161\u0175\u0160\u0195\u017d\u0176\u0165\u0175\u0185\u0162\u0196\u01a8\u01ab\u01a2\u0161\u017e\u016e\u01a6\u01a1\u0190\u018d\u017a\u017b", (byte) 84, 66);
                        encryptedStrings[15] = StringDecoder7.B("\u01a0\u019d\u0192\u019b\u018d\u018f\u0182\u019b\u019e\u0196\u019f\u01a8\u0176\u016d\u01a4\u0179\u0180\u0171\u016d\u0181\u01af\u01a8\u0176\u0194\u0171\u01b9\u0196\u0194\u018b\u01b1\u01bc\u01a8\u01b8\u0180\u0191\u018b\u0194\u01c6\u0195\u01c0\u01a7\u0197\u01a9\u01b9\u0182\u019a\u018b\u019d\u01a2\u01c3\u01cf\u0191\u01a3\u01b2\u01c1\u0191\u01c8\u0198\u0192\u01d0\u01ab\u01bc\u01ca\u019e\u01c1\u01d3\u01d9\u01b6\u01bc\u01d4\u01a3\u01c6\u01d5\u01c5\u01ca\u01ba\u01d4\u01ce\u01a9\u01c3\u01ab\u01f0\u01e6\u01e8\u01d2\u01b5\u01ea\u01ee\u01b5\u01d5\u01f9\u01ea\u01da\u01f0\u01bd\u01f2\u01eb\u01fb\u01b4\u01d1\u01db\u01e5\u01e5\u01df\u0203\u0206\u01c1\u01cf", (byte) 84, 66);

                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u055a\u0574\u0546\u055c\u056b\u058f\u0589\u057e\u0559\u055c\u0589\u056c\u0572\u0563\u056f\u058e\u0589\u0567\u0567\u0599\u059c\u059c\u0563\u0564", (byte) 84, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u0181\u016f\u017d\u015f\u019f\u0162\u017c\u0175\u01a8\u019a\u0167\u0184\u017d\u0197\u01a8\u016b\u018f\u019e\u017b\u0172\u01b5\u019e\u0180\u0183\u0183\u0184\u018c\u01b2\u01b1\u018d\u019a\u01b7", (byte) 84, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure here, checked crypto exceptions included, escapes the static initializer
            // and the class fails to initialize.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Same trick as CallLinkage.rethrowChecked: the original throwable leaves the static
     * initializer unchanged.
     */
    private static <T extends java.lang.Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Every resolveStringN works the same way. The first call links a call site in its own cell
     * and later calls reuse it. A linkage failure is stored and rethrown on every later call.
     * Exceptions from a(int, long), checked ones included, pass out unwrapped. Cell ids must stay
     * distinct, and cell 1 holds the bootstrap handle.
     */
    private static String resolveString0(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.retain(0, CallLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.retain(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long)String at this call, so the
            // argument types and the String cast must not change.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrowChecked(thrown);
        }
    }

    // Handle to the bootstrap method c, cached in cell 1
    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.retain(1,
                        MethodHandles.lookup().findStatic(BungeeBootstrap.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.retain(1, null, CallLinkage.toError(error));
            } catch (LinkageError error) {
                linked = CallLinkage.retain(1, null, error);
            }
        }
        // This returns the cached handle or rethrows the stored linkage error.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveString1(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.retain(2, CallLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.retain(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrowChecked(thrown);
        }
    }

    private static String resolveString2(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.retain(3, CallLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.retain(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrowChecked(thrown);
        }
    }

    private static String resolveString3(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.retain(4, CallLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.retain(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrowChecked(thrown);
        }
    }

    private static String resolveString4(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.retain(5, CallLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.retain(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrowChecked(thrown);
        }
    }

    private static String resolveString5(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.retain(6, CallLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.retain(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrowChecked(thrown);
        }
    }

    private static String resolveString6(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.retain(7, CallLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.retain(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrowChecked(thrown);
        }
    }

    private static String resolveString7(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.retain(8, CallLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.retain(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrowChecked(thrown);
        }
    }

    private static String resolveString8(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.retain(9, CallLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.retain(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrowChecked(thrown);
        }
    }

    private static String resolveString9(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallLinkage.retain(10, CallLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.retain(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrowChecked(thrown);
        }
    }

    private static String resolveString10(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallLinkage.retain(11, CallLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.retain(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrowChecked(thrown);
        }
    }

    private static String resolveString11(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallLinkage.retain(12, CallLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.retain(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrowChecked(thrown);
        }
    }

    private static String resolveString12(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallLinkage.retain(13, CallLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.retain(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrowChecked(thrown);
        }
    }

    private static String resolveString13(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallLinkage.retain(14, CallLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.retain(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrowChecked(thrown);
        }
    }

    private static String resolveString14(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallLinkage.retain(15, CallLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.retain(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrowChecked(thrown);
        }
    }

    private static String resolveString15(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallLinkage.retain(16, CallLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.retain(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrowChecked(thrown);
        }
    }

    // Lazily links each string call site once and caches the site or its linkage error
    private static final class CallLinkage {
        /**
         * There are 17 cells: 0 and 2 to 16 hold the sites of resolveString0 to resolveString15,
         * and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(17);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            // Because the failure is stored, later calls rethrow the same error and never retry
            // the linking.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static CallLinkage retain(int id, Object value, LinkageError error) {
            // Only a store into an empty cell succeeds. A thread that loses the race drops its own
            // result and returns the winner's, so every caller of a cell sees one object.
            cells.compareAndSet(id, null, new CallLinkage(value, error));
            return cells.get(id);
        }

        static Object createSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object created = bootstrap.invokeWithArguments(arguments);
                if (!(created instanceof CallSite)) throw new ClassCastException();
                // The arguments are lookup, name and type, so arguments[2] is the required site
                // type.
                if (!((CallSite) created).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return created;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toError(ReflectiveOperationException exception) {
            // A cause that is already a LinkageError is returned as is.
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            // The later checks override the earlier ones, and IncompatibleClassChangeError is the
            // default.
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * T is inferred as RuntimeException at the call, so a checked throwable leaves without
         * being wrapped or declared. The method never returns; its return type only lets callers
         * write "throw".
         */
        static <T extends Throwable> RuntimeException rethrowChecked(Throwable cause) throws T {
            throw (T) cause;
        }

    }

}

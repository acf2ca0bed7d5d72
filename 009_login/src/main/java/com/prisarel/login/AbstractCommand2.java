package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public abstract class AbstractCommand2<T extends PluginBridge<?>> {

    private final static Set<String> activeKeys;
    private static final Cache<String, Long> cache;
    private static double defaultCooldown = Double.longBitsToDouble(Long.reverse(2044L));
    private static double defaultTimeout = Double.longBitsToDouble(Long.reverse(6456360425798341628L));
    private static long handleArrayLength;
    private static long siteArrayLength;
    private static long seedA;
    private static int asyncDefault;
    private static int asyncFlag;
    private static int asyncMask;
    private static long counter;
    private static long keyLongK2;
    private static long keyIntH;
    private static int keyLongD;
    private static int maskAm;
    private static long encodedArrayLength;
    private static int singleFlightMask;
    private static long keyIntS;
    private static long keyIntV;
    private static int keyIntF;
    private static int keyLongG;
    private static int keyLongI;
    private static int keyIntJ;
    private static int keyLongN;
    private static int permissionFlag;
    private static int keyLongQ;
    private static int keyIntT;
    private static int keyIntW;
    private static int permissionDefault;
    private static int allowedDefault;
    private static int deniedDefault;
    private static int keyIntAa;
    private static long keyLongAb;
    private static int keyLongAc;
    private static long keyIntAd;
    private static long keyLongAe;
    private static int keyLongAf;
    private static long keyIntAg;
    private static long keyIntAh;
    private static int keyLongAi;
    private static long keyIntAj;
    private static int keyLongAk;
    private static int argCountAl;
    private String usage;
    private List<String> permissions;
    private boolean singleFlight;
    private boolean async;
    private AccountManager2 adapter;
    private String name;
    private List<String> aliases;
    private double cooldown = defaultCooldown;
    private double timeout = defaultTimeout;
    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    protected T plugin;

    static {
        asyncDefault = Integer.reverse(Integer.MIN_VALUE);
        keyLongD = Integer.reverse(0);
        asyncFlag = 2 >>> 1 | 2 << ~1 + 1;
        keyIntF = Integer.reverse(0);
        keyLongG = Integer.reverse(-1);
        keyIntH = Long.reverse(8197646344144341352L);
        keyLongI = Integer.reverse(Integer.MIN_VALUE);
        keyIntJ = Integer.reverse(-1);
        keyLongK2 = Long.reverse(8197646344144341352L);
        singleFlightMask = 0 >>> 43 | 0 << -43;
        asyncMask = 32768 >>> 79 | 32768 << ~79 + 1;
        keyLongN = 67108864 >>> 217 | 67108864 << -217;
        seedA = Long.reverse(8197646344144341352L);
        permissionFlag = Integer.reverse(Integer.MIN_VALUE);
        keyLongQ = Integer.reverse(-1073741824);
        handleArrayLength = Long.reverse(1712462880730827112L);
        keyIntS = Long.reverse(7349874591868649472L);
        keyIntT = 128 >>> 5 | 128 << -5;
        siteArrayLength = Long.reverse(1712462880730827112L);
        keyIntV = Long.reverse(7349874591868649472L);
        keyIntW = Integer.reverse(0);
        permissionDefault = (8 >>> 227 | 8 << ~227 + 1) & ~0;
        allowedDefault = Integer.reverse(Integer.MIN_VALUE);
        deniedDefault = 0 >>> 60 | 0 << ~60 + 1;
        keyIntAa = Integer.reverse(-1610612736);
        keyLongAb = Long.reverse(8197646344144341352L);
        keyLongAc = Integer.reverse(1610612736);
        keyIntAd = Long.reverse(1712462880730827112L);
        keyLongAe = Long.reverse(7349874591868649472L);
        keyLongAf = (1879048192 >>> 188 | 1879048192 << ~188 + 1) & ~0;
        keyIntAg = Long.reverse(1712462880730827112L);
        keyIntAh = Long.reverse(7349874591868649472L);
        keyLongAi = (2097152 >>> 50 | 2097152 << ~50 + 1) & ~0;
        keyIntAj = Long.reverse(8197646344144341352L);
        keyLongAk = Integer.reverse(0);
        argCountAl = 72 >>> 163 | 72 << -163;
        maskAm = 37748736 >>> 214 | 37748736 << -214;
        encodedArrayLength = Long.reverse(-6917529027641081856L);
        AbstractCommand2.decryptedCache = new String[argCountAl];
        AbstractCommand2.encryptedStrings = new String[maskAm];
        initEncryptedStrings();
        activeKeys = ConcurrentHashMap.newKeySet();
        cache = Caffeine.newBuilder().expireAfterWrite(encodedArrayLength, TimeUnit.SECONDS).build();
    }

    public AbstractCommand2(String name) {
        this.singleFlight = asyncDefault != 0;
        this.name = name;
        this.aliases = new ArrayList<>();
        this.permissions = new ArrayList<>();
    }

    // Bootstrap for the string call sites; looked up by name and bound to the static decryption method.
    private static Object c(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractCommand2.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04af\u04d1\u04d3\u04b3\u04d7\u04f6\u04ee\u0504\u04f0\u04bf\u04fd\u04f3\u0501\u04fb\u04c4\u04e9\u050b\u050a\u0502\u0508\u0502\u04d7",
                    (byte) 70, 67), AbstractCommand2.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("\u04ea\u04f7\u04f6\u04b9\u04f9\u04f5\u04f0\u04f9\u0504\u04f3\u04c0\u04fe\u0502\u04fb\u04fe\u0504\u04c6\u0850\u083f\u084d\u0858\u0845\u0852\u085f\u0860\u0859\u0855\u085c\u04dd",
                    (byte) 70, 68) + s + StringDecoder7.C("\u04c1", (byte) 70, 67) + type.toString(), ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    public LifecycleListener attachTo(final PluginBridge<?> pluginBridge) {
        this.plugin = (T) pluginBridge;
        this.adapter = this.plugin.getAccountManager();
        final LifecycleListener lifecycleListener = this.adapter.create(this);
        lifecycleListener.onEnable();
        this.onLoad();
        return lifecycleListener;
    }

    public void onLoad() {
    }

    public final void run(final SessionOwner3 sessionOwner3, final String s, final String[] array) {
        if (!this.isPermitted(sessionOwner3, s, array, singleFlightMask != 0)) {
            return;
        }
        final Runnable runnable = () -> {
            if (sessionOwner3 instanceof PlayerSession && !((PlayerSession) sessionOwner3).isOnline()) {
                return;
            }
            try {
                this.execute(sessionOwner3, s, array);
            }
            catch (Exception exception) {
                sessionOwner3.sendMessage(executeFailureNotice(keyIntAa, keyLongAb));
                ErrorLogger.log(executeFailureLogCommand(keyLongAc, keyIntAd ^ keyLongAe) + s.toLowerCase(Locale.ENGLISH) + executeFailureLogSender(keyLongAf, keyIntAg ^ keyIntAh) + sessionOwner3.getName() + executeFailureLogAsync(keyLongAi, keyIntAj) + this.async, exception, new Object[keyLongAk]);
            }
        };
        if (this.async) {
            this.plugin.getScheduler(asyncMask != 0).schedule(runnable);
            return;
        }
        runnable.run();
    }

    protected boolean isPermitted(final SessionOwner3 sessionOwner3, final String s, final String[] array, final boolean b) {
        if (this.permissions.isEmpty()) {
            return permissionDefault != 0;
        }
        for (final String s2 : this.permissions) {
            if (sessionOwner3.hasPermission(s2)) {
                return allowedDefault != 0;
            }
        }
        return deniedDefault != 0;
    }

    protected abstract void execute(final SessionOwner3 p0, final String p1, final String[] p2);

    protected List<String> suggestions(final SessionOwner3 sessionOwner3, final String s, final String[] array) {
        return null;
    }

    public final void dispatch(final Object handle, final String playerName, final boolean player, final String s, final String[] array) {
        final String decodeGlobalString = dispatchKeyPrefix(keyIntF & keyLongG, keyIntH);
        final String lowerCase = playerName.toLowerCase(Locale.ENGLISH);
        final String string = decodeGlobalString + lowerCase;
        if (player) {
            final Long n = cache.getIfPresent(string);
            final long currentTimeMillis = System.currentTimeMillis();
            if (n != null && currentTimeMillis - n <= this.cooldown * 1000.0) {
                return;
            }
            cache.put(string, currentTimeMillis);
        }
        if (this.singleFlight && !AbstractCommand2.activeKeys.add(string)) {
            return;
        }
        try {
            this.run(player ? this.adapter.getSession(handle) : this.adapter.getConsoleSession(), s, array);
        }
        finally {
            AbstractCommand2.activeKeys.remove(string);
        }
    }

    public final void handle(final SessionOwner3 sessionOwner3, final String s, final String[] array) {
        final String decodeGlobalString = handleKeyPrefix(keyLongI & keyIntJ, keyLongK2);
        final String lowerCase = sessionOwner3.getName().toLowerCase(Locale.ENGLISH);
        final String string = decodeGlobalString + lowerCase;
        if (sessionOwner3 instanceof PlayerSession) {
            final Long n = cache.getIfPresent(string);
            final long currentTimeMillis = System.currentTimeMillis();
            if (n != null && currentTimeMillis - n <= this.cooldown * 1000.0) {
                return;
            }
            cache.put(string, currentTimeMillis);
        }
        if (this.singleFlight && !AbstractCommand2.activeKeys.add(string)) {
            return;
        }
        try {
            this.run(sessionOwner3, s, array);
        }
        finally {
            AbstractCommand2.activeKeys.remove(string);
        }
    }

    @Nullable
    public final List<String> suggest(final Object handle, final String playerName, final boolean player, final String s, final String[] array) {
        final String decodeGlobalString = suggestKeyPrefix(keyLongN, seedA);
        final String lowerCase = playerName.toLowerCase(Locale.ENGLISH);
        final String string = decodeGlobalString + lowerCase;
        if (player) {
            final Long n = cache.getIfPresent(string);
            final long currentTimeMillis = System.currentTimeMillis();
            if (n != null && currentTimeMillis - n <= this.cooldown) {
                return null;
            }
            cache.put(string, currentTimeMillis);
        }
        if (this.singleFlight && !AbstractCommand2.activeKeys.add(string)) {
            return null;
        }
        try {
            return this.safeSuggest(player ? this.adapter.getSession(handle) : this.adapter.getConsoleSession(), s, array);
        }
        finally {
            AbstractCommand2.activeKeys.remove(string);
        }
    }

    private List<String> safeSuggest(final SessionOwner3 sessionOwner3, final String s, final String[] array) {
        if (!this.isPermitted(sessionOwner3, s, array, permissionFlag != 0)) {
            return null;
        }
        try {
            return this.suggestions(sessionOwner3, s, array);
        }
        catch (Exception ex) {
            sessionOwner3.sendMessage(suggestFailureNotice(keyLongQ, handleArrayLength ^ keyIntS));
            ErrorLogger.log(suggestFailureLog(keyIntT, siteArrayLength ^ keyIntV) + s.toLowerCase(Locale.ENGLISH), ex, new Object[keyIntW]);
            return null;
        }
    }

    @Generated
    public AccountManager2 getAdapter() {
        return this.adapter;
    }

    @Generated
    public String getName() {
        return this.name;
    }

    @Generated
    public T getPlugin() {
        return this.plugin;
    }

    @Generated
    public List<String> getPermissions() {
        return this.permissions;
    }

    @Generated
    public List<String> getAliases() {
        return this.aliases;
    }

    @Generated
    public String getUsage() {
        return this.usage;
    }

    @Generated
    public boolean isSingleFlight() {
        return this.singleFlight;
    }

    @Generated
    public boolean isAsync() {
        return this.async;
    }

    @Generated
    public double getCooldown() {
        return this.cooldown;
    }

    @Generated
    public double getTimeout() {
        return this.timeout;
    }

    public AbstractCommand2<T> markAsync() {
        this.async = (asyncFlag != 0);
        return this;
    }

    @Generated
    public AbstractCommand2<T> setName(final String name) {
        this.name = name;
        return this;
    }

    @Generated
    public AbstractCommand2<T> setPermissions(final List<String> permissions) {
        this.permissions = permissions;
        return this;
    }

    @Generated
    public AbstractCommand2<T> setAliases(final List<String> aliases) {
        this.aliases = aliases;
        return this;
    }

    @Generated
    public AbstractCommand2<T> setUsage(final String usage) {
        this.usage = usage;
        return this;
    }

    @Generated
    public AbstractCommand2<T> setSingleFlight(final boolean singleFlight) {
        this.singleFlight = singleFlight;
        return this;
    }

    @Generated
    public AbstractCommand2<T> setCooldown(final double cooldown) {
        this.cooldown = cooldown;
        return this;
    }

    @Generated
    public AbstractCommand2<T> setTimeout(final double timeout) {
        this.timeout = timeout;
        return this;
    }

    public void addAliases(final String... array) {
        for (int length = array.length, i = keyLongD; i < length; ++i) {
            this.aliases.add(array[i].toLowerCase(Locale.ENGLISH));
        }
    }

    public void addPermission(final String s) {
        this.permissions.add(s.toLowerCase(Locale.ENGLISH));
    }

    // Decrypts and caches the string at the given index; resolved by name from the call-site bootstrap.
    private static String a(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long n3 = n2 ^ 0x66L ^ 0x595a28b09c34b9ecL;
        if (AbstractCommand2.decryptedCache[n] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[] { (byte) (40 + 28), (byte) (21 + 48), (byte) (4 + 79),
                        (byte) (29 + 18), (byte) (55 + 12), (byte) (3 + 63), (byte) (20 + 47), (byte) (42 + 5), 80,
                        (byte) (68 + 7), (byte) (59 + 8), (byte) (52 + 31), (byte) (46 + 7), 80, (byte) (63 + 34),
                        (byte) (78 + 22), (byte) (76 + 24), (byte) (42 + 63), (byte) (81 + 29), (byte) (93 + 10) }, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (11 + 57), 69, 83 }, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("\u04b1\u04be\u04bd\u0480\u04c0\u04bc\u04b7\u04c0\u04cb\u04ba\u0487\u04c5\u04c9\u04c2\u04c5\u04cb\u048d\u0817\u0806\u0814\u081f\u080c\u0819\u0826\u0827\u0820\u081c\u0823",
                        (byte) 51, 68));
            }
            final byte[] array = new byte[8];
            array[0] = (byte) (n3 >>> 56);
            for (int i = 1; i < array.length; ++i) {
                array[i] = (byte) (n3 << i * 8 >>> 56);
            }
            final DESKeySpec desKeySpec = new DESKeySpec(array);
            final byte[] arr = new byte[8];
            instance.init(2, instance2.generateSecret(desKeySpec), new IvParameterSpec(arr));
            AbstractCommand2.decryptedCache[n] = new String(instance.doFinal(Base64.getDecoder().decode(AbstractCommand2.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return AbstractCommand2.decryptedCache[n];
    }

    private static void initEncryptedStrings() {
        try {
            counter = 1626644454524306408L;
            final long n = counter ^ 0x595a28b09c34b9ecL;
            final Cipher instance = Cipher.getInstance(new String(new byte[] { (byte) (45 + 23), (byte) (49 + 20),
                    (byte) (49 + 34), (byte) (34 + 13), (byte) (57 + 10), 66, (byte) (16 + 51), (byte) (45 + 2),
                    (byte) (6 + 74), (byte) (14 + 61), (byte) (59 + 8), (byte) (17 + 66), (byte) (13 + 40),
                    (byte) (20 + 60), (byte) (35 + 62), (byte) (62 + 38), 100, (byte) (7 + 98), (byte) (48 + 62),
                    (byte) (8 + 95) }, StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (51 + 17), 69, 83 }, StandardCharsets.UTF_8));
            final byte[] array2 = new byte[8];
            array2[0] = (byte) (n >>> 56);
            for (int i = 1; i < array2.length; ++i) {
                array2[i] = (byte) (n << i * 8 >>> 56);
            }
            final DESKeySpec desKeySpec = new DESKeySpec(array2);
            final byte[] arr = new byte[8];
            instance.init(2, instance2.generateSecret(desKeySpec), new IvParameterSpec(arr));
            for (int n2 = 1, j = 0; j < n2; ++j) {
                switch (j) {
                    case 0: {
                        AbstractCommand2.encryptedStrings[0] = StringDecoder7.C("\u04e4\u04c3\u04f4\u04b2\u04ed\u04ee\u04f7\u04c6\u04b2\u04b9\u04b2\u04c0", (byte) 65, 67);
                        AbstractCommand2.encryptedStrings[1] = StringDecoder7.D("\u04e4\u04c3\u04f4\u04b2\u04ed\u04ee\u04f7\u04c6\u04b2\u04b9\u04b2\u04c0", (byte) 65, 68);
                        AbstractCommand2.encryptedStrings[2] = StringDecoder7.B("\u0135\u0145\u0179\u0156\u0167\u013e\u0138\u016a\u0179\u0175\u013f\u0149", (byte) 65, 66);
                        AbstractCommand2.encryptedStrings[3] = StringDecoder7.A("\u016a\u0172\u0134\u016d\u0175\u0172\u016e\u014c\u0134\u013d\u0178\u0173\u017b\u0139\u0154\u0186\u0183\u0169\u0142\u014c\u0169\u0160\u0163\u0170\u0187\u014c\u0175\u0153\u0150\u0160\u0164\u0184\u018c\u0154\u0184\u0154\u0154\u0173\u0199\u0161\u016f\u019b\u0183\u0161\u0197\u0197\u0196\u0173\u0185\u01aa\u019e\u01a7\u0168\u0165\u0169\u0181\u0182\u0191\u01a4\u016c\u0176\u0180\u0180\u0196\u01a8\u0178\u01b1\u018c\u0177\u018d\u0191\u01b3\u01b1\u01b8\u01a0\u0198\u01b3\u0193\u0190\u01ba\u01a8\u019d\u01bc\u01aa\u0185\u018e\u01c0\u01d2\u019a\u018d\u0194\u01aa\u01d3\u01a7\u01a2\u01a8\u0191\u01d5\u01d4\u01cc\u01ce\u01d1\u01b7\u01d2\u01b7\u01c4\u01d0\u01a4\u01bd\u01b1\u01c5\u01d4\u01d2\u01c0\u01ab\u01ce\u01c3\u01de\u01bc\u01c0\u01ae\u01d1\u01ca\u01f2\u01c0\u01b4\u01d9\u01d2", (byte) 65, 65);
                        AbstractCommand2.encryptedStrings[4] = StringDecoder7.A("\u0133\u0172\u0138\u0145\u0169\u0170\u0151\u014a\u015a\u0142\u0175\u0183\u0143\u015f\u013a\u0147\u017e\u0141\u0148\u0144\u0176\u0147\u016e\u0181\u015a\u0189\u0181\u0180\u016d\u0182\u0179\u0183\u0184\u0154\u0156\u019b\u0198\u0169\u017c\u0177\u016c\u0170\u019a\u0169", (byte) 65, 65);
                        AbstractCommand2.encryptedStrings[5] = StringDecoder7.B("\u016a\u0172\u0134\u016d\u0175\u0172\u016e\u014c\u0134\u013d\u0178\u0173\u017b\u0139\u0154\u0186\u0183\u0169\u0142\u014c\u0169\u0160\u0163\u0170\u0187\u014c\u0175\u0153\u0150\u0160\u0164\u0184\u018c\u0154\u0184\u0154\u0154\u0173\u0199\u0161\u016f\u019b\u0181\u015c\u0182\u018f\u019d\u017a\u0195\u017c\u0178\u018c\u019d\u019d\u018e\u0167\u016d\u019c\u018f\u01ac\u01a7\u018f\u01a1\u0192\u0184\u0197\u019b\u016f\u0192\u01af\u018c\u01b2\u01a1\u01c0\u01af\u017f\u0192\u0193\u0191\u017b\u01c1\u01a7\u01c9\u019d\u01bb\u01ce\u01a7\u01d1\u019d\u01aa\u01c0\u01b1\u0188\u01c3\u01a3\u0197\u01b1\u01b0\u0196\u01b6\u019d\u01bc\u01ca\u01d9\u01b0\u01df\u01d8\u01d3\u01c3\u01e1\u01d4\u01dd\u01ea\u01ab\u01e2\u01c4\u01cf\u01ee\u01e9\u01cd\u01d1\u01c9\u01d5\u01d3\u01b4\u01ed\u01c6\u01b2", (byte) 65, 66);
                        AbstractCommand2.encryptedStrings[6] = StringDecoder7.C("\u04aa\u04e9\u04af\u04bc\u04e0\u04e7\u04c8\u04c1\u04d1\u04b9\u04ec\u04d3\u04ee\u04ec\u04b9\u04b2\u04d5\u04d1\u04bc\u04d7\u04e3\u04ef\u04f6\u0503\u0507\u04f2\u0503\u04e0\u04f8\u04cc\u0501\u04e1", (byte) 65, 67);
                        AbstractCommand2.encryptedStrings[7] = StringDecoder7.C("\u04bd\u04c1\u04dd\u04c9\u04ed\u04c6\u04ce\u04d1\u04f4\u04e8\u04ea\u04fa\u04cb\u04e6\u04d5\u04e9\u0501\u04f3\u04d4\u04f8\u0505\u04de\u04cb\u04cc", (byte) 65, 67);
                        AbstractCommand2.encryptedStrings[8] = StringDecoder7.F("\u0530\u054f\u0533\u0559\u052c\u0548\u0565\u0548\u055c\u057d\u057d\u057c\u057f\u0561\u057a\u0553\u0558\u0554\u0546\u0542\u0544\u0579\u0550\u0551", (byte) 65, 70);
                        break;
                    }
                    case 1: {
                        AbstractCommand2.encryptedStrings[0] = StringDecoder7.D("\u04e1\u04e1\u04ef\u04c1\u04c9\u04ee\u04e0\u04f3\u04e6\u04ec\u04c7\u04c0", (byte) 65, 68);
                        AbstractCommand2.encryptedStrings[1] = StringDecoder7.F("\u0535\u0569\u0535\u0561\u0557\u0534\u0535\u0553\u057c\u0575\u0550\u0545", (byte) 65, 70);
                        AbstractCommand2.encryptedStrings[2] = StringDecoder7.E("\u0574\u0552\u0549\u054f\u056e\u0553\u056c\u053d\u0552\u0578\u053f\u0545", (byte) 65, 69);
                        AbstractCommand2.encryptedStrings[3] = StringDecoder7.B("\u016a\u0172\u0134\u016d\u0175\u0172\u016e\u014c\u0134\u013d\u0178\u0173\u017b\u0139\u0154\u0186\u0183\u0169\u0142\u014c\u0169\u0160\u0163\u0170\u0187\u014c\u0175\u0153\u0150\u0160\u0164\u0184\u018c\u0154\u0184\u0154\u0154\u0173\u0199\u0161\u016f\u019b\u0183\u0161\u0197\u0197\u0196\u0173\u0185\u01aa\u019e\u01a7\u0168\u0165\u0169\u0181\u0182\u0191\u01a4\u016c\u0176\u0180\u0180\u0196\u01a8\u0178\u01b1\u018c\u0177\u018d\u0191\u01b3\u01b1\u01b8\u01a0\u0198\u01b3\u0193\u0190\u01ba\u01a8\u019d\u01bc\u01aa\u0185\u018e\u01c0\u01d2\u019a\u018d\u0194\u01aa\u01d3\u01a7\u01a2\u01a8\u0191\u01d5\u01d4\u01cc\u01ce\u01d1\u01b7\u01d2\u01b7\u01c4\u01d0\u01a4\u01bd\u01b1\u01c5\u01d4\u01d2\u01c0\u01ab\u01ce\u01c3\u01de\u01c8\u01e5\u01e8\u01c0\u01e1\u01f2\u01d0\u01c1\u01b3\u01ef", (byte) 65, 66);
                        AbstractCommand2.encryptedStrings[4] = StringDecoder7.A("\u0133\u0172\u0138\u0145\u0169\u0170\u0151\u014a\u015a\u0142\u0175\u0183\u0143\u015f\u013a\u0147\u017e\u0141\u0148\u0144\u0176\u0147\u016e\u0181\u015a\u0189\u0181\u0180\u016d\u0182\u0179\u0183\u0188\u017b\u017a\u016c\u019a\u017c\u0197\u0182\u0159\u0177\u0183\u0193\u0162\u0172\u0168\u01a6\u0161\u017b\u019e\u018b\u017d\u0187\u0174\u0175", (byte) 65, 65);
                        AbstractCommand2.encryptedStrings[5] = StringDecoder7.F("\u0566\u056e\u0530\u0569\u0571\u056e\u056a\u0548\u0530\u0539\u0574\u056f\u0577\u0535\u0550\u0582\u057f\u0565\u053e\u0548\u0565\u055c\u055f\u056c\u0583\u0548\u0571\u054f\u054c\u055c\u0560\u0580\u0588\u0550\u0580\u0550\u0550\u056f\u0595\u055d\u056b\u0597\u057d\u0558\u057e\u058b\u0599\u0576\u0591\u0578\u0574\u0588\u0599\u0599\u058a\u0563\u0569\u0598\u058b\u05a8\u05a3\u058b\u059d\u058e\u0580\u0593\u0597\u056b\u058e\u05ab\u0588\u05ae\u059d\u05bc\u05ab\u057b\u058e\u058f\u058d\u0577\u05bd\u05a3\u05c5\u0599\u05b7\u05ca\u05a3\u05cd\u0599\u05a6\u05bc\u05ad\u0584\u05bf\u059f\u0593\u05ad\u05ac\u0592\u05b2\u0599\u05b8\u05c6\u05d5\u05ac\u05db\u05d4\u05cf\u05bf\u05dd\u05d0\u05d9\u05e6\u05a7\u05de\u05c0\u05cb\u05a9\u05cc\u05ad\u05ed\u05c0\u05a6\u05dc\u05e3\u05c9\u05de\u05ac\u05b0\u05cf\u05b7\u05b9\u05b9\u05f9\u05d2\u05bb\u05d1\u05db\u05c8\u05c5", (byte) 65, 70);
                        AbstractCommand2.encryptedStrings[6] = StringDecoder7.B("\u0133\u0172\u0138\u0145\u0169\u0170\u0151\u014a\u015a\u0142\u0175\u015c\u0177\u0175\u0142\u013b\u015e\u015a\u0145\u0160\u016c\u0170\u0186\u0168\u0193\u0166\u014f\u0180\u0165\u0180\u0177\u014b\u0164\u0174\u0186\u0153\u017d\u0175\u0159\u015c\u0171\u017b\u0192\u0169", (byte) 65, 66);
                        AbstractCommand2.encryptedStrings[7] = StringDecoder7.C("\u04bd\u04c1\u04dd\u04c9\u04ed\u04c6\u04ce\u04d1\u04f4\u04e8\u04eb\u04d3\u04ca\u04cb\u04fc\u04f7\u04d7\u04d9\u04c2\u04e3\u04c3\u04ce\u04cb\u04cc", (byte) 65, 67);
                        AbstractCommand2.encryptedStrings[8] = StringDecoder7.D("\u04ab\u04ca\u04ae\u04d4\u04a7\u04c3\u04e0\u04c3\u04d7\u04f8\u04f5\u04ef\u04e9\u04ce\u04e0\u04ec\u04f6\u04cd\u04c2\u04e0\u0505\u04ce\u04cb\u04cc", (byte) 65, 68);
                        break;
                    }
                    case 2: {
                        AbstractCommand2.encryptedStrings[0] = StringDecoder7.B("\u0132\u0144\u014c\u0159\u013c\u0131\u0136\u0170\u014d\u014d\u0153\u0180\u0185\u0170\u0156\u0176\u017a\u0142\u017b\u0155\u0149\u017d\u0154\u0155", (byte) 65, 66);
                        break;
                    }
                    case 4: {
                        AbstractCommand2.encryptedStrings[0] = StringDecoder7.D("\u04bb\u04cd\u04ab\u04ad\u04ea\u04f4\u04e9\u04e9\u04d8\u04d5\u04c3\u04ec\u04dd\u04ef\u04fb\u04f4\u0501\u04b8\u04fc\u04c4\u04da\u0504\u04cb\u04cc", (byte) 65, 68);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static String dispatchKeyPrefix(final int p0, final long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AbstractCommand2.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String handleKeyPrefix(final int p0, final long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String suggestFailureNotice(final int p0, final long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String suggestFailureLog(final int p0, final long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String suggestKeyPrefix(final int p0, final long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String executeFailureNotice(final int p0, final long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String executeFailureLogCommand(final int p0, final long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String executeFailureLogSender(final int p0, final long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String executeFailureLogAsync(final int p0, final long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds the linked call sites and the bootstrap handle, one cell each.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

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
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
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
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

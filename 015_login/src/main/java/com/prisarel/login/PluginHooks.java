package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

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

import org.bukkit.plugin.PluginManager;

public class PluginHooks {

    final nLogin plugin;
    LoginManager bridge;
    FloodgateBridge tracker;
    SessionListener sessionListener;

    static String[] decryptedCache, encryptedStrings;
    static int keyWordA;
    static long keyLongA;
    static int keyWordB;
    static long keyLongB;
    static int keyWordC;
    static long keyLongC;
    static int keyWordD;
    static long keyLongD;
    static int keyWordE;
    static long keyLongE;
    static int keyWordF;
    static long keyLongF;
    static int keyWordG;
    static long keyLongG;
    static int keyWordH;
    static long keyLongH;
    static int keyWordI;
    static int keyWordJ;
    static int keyWordK;
    static int keyWordL;
    static int versionIndex;
    static int stringCount;
    static int stringCountB;
    static int[] keyTable;
    static long cipherKey;
    static {
        initKeyTable();
        keyWordA = (keyTable[0] >>> keyTable[1] | keyTable[0] << -keyTable[1]) & keyTable[2];
        keyWordB = (keyTable[2] >>> keyTable[16] | keyTable[2] << (keyTable[16] ^ keyTable[2]) + keyTable[6]);
        keyWordC = (keyTable[4] >>> keyTable[5] | keyTable[4] << (keyTable[5] ^ keyTable[2]) + keyTable[6]) & keyTable[2];
        keyWordD = Integer.reverse(keyTable[2]);
        keyWordE = (keyTable[10] >>> keyTable[11] | keyTable[10] << (keyTable[11] ^ keyTable[2]) + keyTable[6]) & keyTable[2];
        keyWordF = Integer.reverse(keyTable[2]);
        keyWordG = (keyTable[14] >>> keyTable[15] | keyTable[14] << -keyTable[15]) & keyTable[2];
        keyWordH = (keyTable[12] >>> keyTable[13] | keyTable[12] << -keyTable[13]);
        keyWordI = (keyTable[0] >>> keyTable[9] | keyTable[0] << -keyTable[9]) & keyTable[2];
        keyWordJ = keyTable[0] >>> keyTable[3] | keyTable[0] << -keyTable[3];
        keyWordK = Integer.reverse(Integer.MIN_VALUE);
        keyWordL = (keyTable[7] >>> keyTable[8] | keyTable[7] << (keyTable[8] ^ keyTable[2]) + keyTable[6]) & keyTable[2];
        keyLongA = Long.reverse(-5545850909487141981L);
        keyLongB = (Long.reverse(-2449958197289549824L));
        keyLongC = Long.reverse(7856861581567454115L);
        keyLongD = (Long.reverse(-5545850909487141981L));
        keyLongE = Long.reverse(7856861581567454115L);
        keyLongF = (Long.reverse(-5545850909487141981L));
        keyLongG = Long.reverse(-2449958197289549824L);
        keyLongH = Long.reverse(-5545850909487141981L);
        versionIndex = (Integer.reverse(keyTable[0]));
        stringCount = (Integer.reverse(keyTable[17]));
        stringCountB = (Integer.reverse(keyTable[17]));
        decryptedCache = new String[stringCount];
        encryptedStrings = new String[stringCountB];
        loadEncryptedStrings();
    }

    // Fills the table of encrypted strings read by decryptString
    static void loadEncryptedStrings() {
        try {
            cipherKey = -4190672824736378698L;
            long key = cipherKey ^ 0x634370f8ce25fe75L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 78, 66));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 78, 66));
            byte[] keyBytes = new byte[keyTable[18]];
            keyBytes[keyTable[0]] = (byte) (key >>> keyTable[19]);
            for (int i = keyTable[6]; i < keyTable[18]; i++) {
                keyBytes[i] = (byte) ((key << (i * keyTable[18])) >>> keyTable[19]);
                if (StringDecoder7.C("", (byte) 78, 67).length() == 0) {
                    return;
                }
            }
            cipher.init(keyTable[20], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                            new IvParameterSpec(new byte[keyTable[18]]));
            for (int count = keyTable[6], index = keyTable[0]; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[keyTable[0]] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[keyTable[6]] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[keyTable[20]] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[keyTable[21]] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[keyTable[22]] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[keyTable[23]] = StringDecoder7.C("", (byte) 78, 67);
                        if ((0x7b ^ 0x50 ^ (0x54 ^ 0x7b)) < 0) {
                            return;
                        }
                        break;
                    case 1:
                        encryptedStrings[keyTable[0]] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[keyTable[6]] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[keyTable[20]] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[keyTable[21]] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[keyTable[22]] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[keyTable[23]] = StringDecoder7.D("", (byte) 78, 68);
                        if ((0xbc ^ 0xb8) == StringDecoder7.C("", (byte) 78, 67).length()) {
                            return;
                        }
                        break;
                    case 2:
                        encryptedStrings[keyTable[0]] = StringDecoder7.B("", (byte) 78, 66);
                        if (-StringDecoder7.F("", (byte) 78, 70).length() > 0) {
                            return;
                        }
                        break;
                    case 4:
                        encryptedStrings[keyTable[0]] = StringDecoder7.E("", (byte) 78, 69);
                        break;
                    default:
                        break;
                }
                if ((0x19 ^ 0x1d) != (0x2d ^ 0x29)) {
                    return;
                }
            }
            if ((29 + 93 - 10 + 20 ^ 46 + 51 - 45 + 76) > (81 + 141 - 166 + 99 ^ 71 + 131 - 166 + 123)) {
                return;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    static void initKeyTable() {
        keyTable = new int[24];
        keyTable[0] = (0x9c ^ 0x85 ^ (0x26 ^ 0x5f)) & (82 ^ 85 ^ (35 ^ 68) ^ -StringDecoder7.B("", (byte) 13, 66).length());
        keyTable[1] = (0x8c ^ 0xb0) + (0xe8 ^ 0xb9) - (69 ^ 108) + (64 ^ 14);
        keyTable[2] = -StringDecoder7.D("", (byte) 13, 68).length();
        keyTable[3] = (0xcb ^ 0xb0) + (122 + 97 - 134 + 53) - (130 ^ 172) + (48 ^ 41);
        keyTable[4] = ~0x2679 & 0x3679;
        keyTable[5] = (0x90 ^ 0xc3) + (27 + 45 - 26 + 82) - (0 + 94 - 45 + 133) + (23 ^ 121);
        keyTable[6] = StringDecoder7.C("", (byte) 13, 67).length();
        keyTable[7] = ~0x4042 & 0x24042;
        keyTable[8] = (83 ^ 32 ^ (66 ^ 96));
        keyTable[9] = (64 + 66 - -10 + 60);
        keyTable[10] = ~0x3924 & 0xc03924;
        keyTable[11] = (0x42 ^ 0x18) + (121 + 8 - -68 + 0) - (~0x5220 & 0x5325) + (54 + 152 - 115 + 129);
        keyTable[12] = ~0x165a & 0x965a;
        keyTable[13] = (154 + 3 - 76 + 89) + (243 ^ 165) - (144 + 187 - 149 + 43) + (88 + 112 - 158 + 100);
        keyTable[14] = ~0xbb6 & 0x5bb6;
        keyTable[15] = (0x86 ^ 0x93) + (0x59 ^ 0x3a) - (0x69 ^ 5) + (158 + 106 - 171 + 131);
        keyTable[16] = (0x1f ^ 0x30 ^ (0x72 ^ 0x29));
        keyTable[17] = ~0x152a & 0x6000152a;
        keyTable[18] = (176 + 50 - 188 + 147) ^ (2 + 136 - 101 + 140);
        keyTable[19] = (34 + 40 - -51 + 47) ^ (137 + 93 - 83 + 1);
        keyTable[20] = StringDecoder7.A("", (byte) 13, 65).length();
        keyTable[21] = StringDecoder7.A("", (byte) 13, 65).length();
        keyTable[22] = (0x15 ^ 0x36 ^ (0x4e ^ 0x69));
        keyTable[23] = (0x60 ^ 0x79 ^ (0x4d ^ 0x51));
    }

    // Bootstrap method for the string call sites
    static Object bootstrap(MethodHandles.Lookup lookup, String key, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginHooks.class, StringDecoder7.A("", (byte) 110, 65),
                            MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 110, 69),
                                            PluginHooks.class.getClassLoader()))
                                            .asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(
                            String.valueOf(
                                            new StringBuilder().append(StringDecoder7.E("", (byte) 110, 69))
                                                            .append(key).append(StringDecoder7.F("", (byte) 110, 70))
                                                            .append(methodType.toString())),
                            ex);
        }
    }

    public PluginHooks(nLogin plugin) {
        this.plugin = plugin;
    }

    public void hookPlugins() {
        PluginManager manager = this.plugin.getBukkitServer().getPluginManager();
        if (manager.getPlugin(PluginHooks.resolveString1(PluginHooks.keyWordA & PluginHooks.keyWordF, PluginHooks.keyLongH)) != null) {
            LoginMode mode;
            this.bridge = new LoginManager(this.plugin);
            boolean modernMode = ReflectionChecks.hasClass(
                            PluginHooks.resolveString2(PluginHooks.keyWordK & PluginHooks.keyWordD, PluginHooks.keyLongA),
                            new String[PluginHooks.keyWordJ]);
            if (modernMode) {
                mode = LoginMode.MODERN;
                if (StringDecoder7.B("", (byte) 109, 66).length() <= 0) {
                    return;
                }
            } else {
                mode = LoginMode.LEGACY;
            }
            this.plugin.registerListener(mode.getHandler(), new ObjectListener[PluginHooks.versionIndex]);
        }

        int citizensFlag;
        if (manager.getPlugin(
                        PluginHooks.resolveString3(PluginHooks.keyWordC, PluginHooks.keyLongC ^ PluginHooks.keyLongG)) != null) {
            citizensFlag = PluginHooks.keyWordL;
            if (StringDecoder7.E("", (byte) 109, 69).length() == StringDecoder7.F("", (byte) 109, 70).length()) {
                return;
            }
        } else {
            citizensFlag = PluginHooks.keyWordI;
        }
        CitizensHelper.citizensEnabled = (citizensFlag & 1) != 0;
        if (manager.getPlugin(
                        PluginHooks.resolveString4(PluginHooks.keyWordE, PluginHooks.keyLongE ^ PluginHooks.keyLongB)) == null) {
            return;
        }
        this.tracker = new FloodgateBridge();
    }

    public void disable() {
        if (this.bridge != null) {
            this.bridge.shutdown();
            this.bridge = null;
        }
        if (this.sessionListener != null) {
            this.plugin.getChannelRegistrar().notifyError(
                            PluginHooks.resolveString0(PluginHooks.keyWordH, PluginHooks.keyLongF));
        }
    }

    public void registerServerListener(ServerListener listener) {
        ServerVersion version = ServerVersion.getServerVersion();
        if (version != ServerVersion.v1_8 && version != ServerVersion.v1_12) {
            return;
        }
        if (listener == null) {
            listener = new ServerListener(this.plugin);
        }
        this.plugin.getChannelRegistrar().send(
                        PluginHooks.resolveString5(PluginHooks.keyWordG & PluginHooks.keyWordB, PluginHooks.keyLongD),
                        listener);
        this.sessionListener = new SessionListener(this.plugin);
        // the listener that hands each authenticated player to it
        this.plugin.registerListener(new AuthenticateListener(), new ObjectListener[0]);
    }

    public LoginManager getBridge() {
        return this.bridge;
    }

    public FloodgateBridge getTracker() {
        return this.tracker;
    }

    public SessionListener getSessionListener() {
        return this.sessionListener;
    }

    public void setBridge(LoginManager bridge) {
        this.bridge = bridge;
    }

    // Decrypts the string at the given index once and caches it
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
                    InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 123;
        long mixedKey = key ^ 0x634370f8ce25fe75L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 30, 68));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 30, 66));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 30, 68));
            }
            if (null != null) {
                return null;
            }
            byte[] keyBytes = new byte[keyTable[18]];
            keyBytes[keyTable[0]] = (byte) (mixedKey >>> keyTable[19]);
            for (int i = keyTable[6]; i < keyTable[18]; i++) {
                keyBytes[i] = (byte) ((mixedKey << (i * keyTable[18])) >>> keyTable[19]);
                if (-(0x5a ^ 0x5f) >= 0) {
                    return null;
                }
            }
            cipher.init(keyTable[20], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                            new IvParameterSpec(new byte[keyTable[18]]));
            decryptedCache[index] = new String(cipher.doFinal(
                            Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String resolveString0(int index, long key) {
        CallSiteCache stringsObfState = CallSiteCache.cells.get(0);
        if (stringsObfState == null) {
            try {
                stringsObfState = CallSiteCache.keep(0, CallSiteCache.site(PluginHooks.bootstrapHandle(), MethodHandles.lookup(), "", PluginHooks.stringSiteType()), null);
            } catch (LinkageError error) {
                stringsObfState = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)stringsObfState.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String resolveString1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(PluginHooks.bootstrapHandle(), MethodHandles.lookup(), "", PluginHooks.stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable site) {
            throw CallSiteCache.pass(site);
        }
    }

    private static String resolveString2(int index, long key) {
        CallSiteCache stringCache = CallSiteCache.cells.get(3);
        if (stringCache == null) {
            try {
                stringCache = CallSiteCache.keep(3, CallSiteCache.site(PluginHooks.bootstrapHandle(), MethodHandles.lookup(), "", PluginHooks.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                stringCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)stringCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String resolveString3(int index, long key) {
        CallSiteCache v = CallSiteCache.cells.get(4);
        if (v == null) {
            try {
                v = CallSiteCache.keep(4, CallSiteCache.site(PluginHooks.bootstrapHandle(), MethodHandles.lookup(), "", PluginHooks.stringSiteType()), null);
            } catch (LinkageError error) {
                v = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)v.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String resolveString4(int index, long key) {
        CallSiteCache sites = CallSiteCache.cells.get(5);
        if (sites == null) {
            try {
                sites = CallSiteCache.keep(5, CallSiteCache.site(PluginHooks.bootstrapHandle(), MethodHandles.lookup(), "", PluginHooks.stringSiteType()), null);
            } catch (LinkageError error) {
                sites = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)sites.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String resolveString5(int index, long key) {
        CallSiteCache callSites = CallSiteCache.cells.get(6);
        if (callSites == null) {
            try {
                callSites = CallSiteCache.keep(6, CallSiteCache.site(PluginHooks.bootstrapHandle(), MethodHandles.lookup(), "", PluginHooks.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSites = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSites.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache v = CallSiteCache.cells.get(1);
        if (v == null) {
            try {
                v = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PluginHooks.class, "", PluginHooks.bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                v = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            } catch (LinkageError throwFrom) {
                v = CallSiteCache.keep(1, null, throwFrom);
            }
        }
        return (MethodHandle)v.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] pt0 = new Class[3];
        pt0[0] = MethodHandles.Lookup.class;
        pt0[1] = String.class;
        pt0[2] = MethodType.class;
        return MethodType.methodType(Object.class, pt0);
    }

    private static MethodType stringSiteType() {
        Class<?>[] pt0 = new Class[2];
        pt0[0] = Integer.TYPE;
        pt0[1] = Long.TYPE;
        return MethodType.methodType(String.class, pt0);
    }

    // Lazily linked call sites and handles, one cell each
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            LinkageError error;
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}

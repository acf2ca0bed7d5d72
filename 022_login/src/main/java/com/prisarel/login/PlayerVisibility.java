package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.loader.platform.BukkitLoader;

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

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlayerVisibility {

    private static int lookupNameIndex;
    private static long keySeed;
    private static int showErrorPrefixIndex;
    private static long hideErrorSuffixKey;
    private static int encryptedLength;
    private static int decryptedLength;
    private static int missingFlag;
    private static String[] encrypted;
    private static long showErrorPrefixKey;
    private static int hideErrorPrefixIndex = (0 >>> 99 | 0 << -99) & ~0;
    private static int showErrorSuffixIndex;
    private static int hideErrorPrefixMask = (-1 >>> 96 | -1 << ~96 + 1) & ~0;
    private static long showErrorSuffixKey;
    private static int hideErrorSuffixIndex;
    private static int parameterCount;
    private static String[] decrypted;
    private static long showErrorSuffixMask;
    private static final boolean usesPluginHide;
    private static int playerParameterIndex;
    private static long hideErrorPrefixKey = Long.reverse(-3139381409384037902L);
    private static int pluginParameterIndex;
    private static int foundFlag;
    private static long lookupNameKey;

    static {
        // indices and keys of the encrypted strings used by this class
        hideErrorSuffixIndex = 536870912 >>> 157 | 536870912 << -157;
        hideErrorSuffixKey = Long.reverse(-3139381409384037902L);
        showErrorPrefixIndex = (2097152 >>> 212 | 2097152 << -212) & ~0;
        showErrorPrefixKey = Long.reverse(-3139381409384037902L);
        showErrorSuffixIndex = 196608 >>> 240 | 196608 << -240;
        showErrorSuffixKey = Long.reverse(-2418805469004758542L);
        showErrorSuffixMask = Long.reverse(720575940379279360L);
        decryptedLength = 2560 >>> 233 | 2560 << -233;
        encryptedLength = (-2147483646 >>> 31 | -2147483646 << ~31 + 1) & ~0;
        lookupNameIndex = Integer.reverse(536870912);
        lookupNameKey = Long.reverse(-3139381409384037902L);
        parameterCount = (4096 >>> 139 | 4096 << ~139 + 1) & ~0;
        pluginParameterIndex = 0 >>> 173 | 0 << ~173 + 1;
        playerParameterIndex = Integer.reverse(Integer.MIN_VALUE);
        foundFlag = Integer.reverse(Integer.MIN_VALUE);
        missingFlag = 0 >>> 23 | 0 << -23;
        decrypted = new String[decryptedLength];
        encrypted = new String[encryptedLength];
        loadEncryptedStrings();
        // looks up a Player method taking (Plugin, Player) to pick the hide/show variant
        Class playerClass = Player.class;
        String methodName = linkString0(lookupNameIndex, lookupNameKey);
        Class[] parameterTypes = new Class[parameterCount];
        parameterTypes[pluginParameterIndex] = Plugin.class;
        parameterTypes[playerParameterIndex] = Player.class;
        usesPluginHide = MethodLookup.findMethod(playerClass, methodName, parameterTypes) != null
                ? (foundFlag & 1) != 0 : (missingFlag & 1) != 0;
    }

    public static void showToPlayers(nLoginBukkit core, Player player) {
        try {
            SessionManager2 sessionManager = core.getCore2().getHelper();
            BukkitLoader loader = core.getLoader();
            for (Player2 loginPlayer : core.getRegistry().getEntries()) {
                if (sessionManager.isAuthenticated(loginPlayer)) {
                    Player authenticated = (Player) loginPlayer.provide();
                    showFrom(loader, authenticated, player);
                    showFrom(loader, player, authenticated);
                }
            }
        } catch (Exception e) {
            if (PluginLogger.isDebug()) {
                e.printStackTrace();
            }
            PluginLogger.logError(linkString1(showErrorPrefixIndex, showErrorPrefixKey) + player.getName()
                    + linkString2(showErrorSuffixIndex, showErrorSuffixKey ^ showErrorSuffixMask));
        }
    }

    public static void hideFrom(Plugin plugin, Player holder, Player other) {
        if (usesPluginHide) {
            holder.hidePlayer(plugin, other);
        } else {
            holder.hidePlayer(other);
        }
    }

    public static void hideFromPlayers(nLoginBukkit core, Player player) {
        try {
            BukkitLoader loader = core.getLoader();
            for (Player onlinePlayer : ServerBridge.getOnlinePlayers2()) {
                hideFrom(loader, onlinePlayer, player);
                hideFrom(loader, player, onlinePlayer);
            }
        } catch (Exception e) {
            if (PluginLogger.isDebug()) {
                e.printStackTrace();
            }
            PluginLogger.logError(linkString3(hideErrorPrefixIndex & hideErrorPrefixMask, hideErrorPrefixKey)
                    + player.getName() + linkString4(hideErrorSuffixIndex, hideErrorSuffixKey));
        }
    }

    // decrypts and caches the string at the given index with a DES key derived from the given key
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x50L ^ 0xa448d272bab4cd23L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 32, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (int) (mixedKey << shift * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    public static void showFrom(Plugin plugin, Player holder, Player other) {
        if (usesPluginHide) {
            holder.showPlayer(plugin, other);
        } else {
            holder.showPlayer(other);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = 5728804004510922363L;
            long key = keySeed ^ 0xa448d272bab4cd23L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (int) (key << shift * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 13, 70);
                        encrypted[1] = StringDecoder7.D("",
                                (byte) 13, 68);
                        encrypted[2] = StringDecoder7.B("",
                                (byte) 13, 66);
                        encrypted[3] = StringDecoder7.F("",
                                (byte) 13, 70);
                        encrypted[4] = StringDecoder7.A("",
                                (byte) 13, 65);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 13, 65);
                        encrypted[1] = StringDecoder7.B("",
                                (byte) 13, 66);
                        encrypted[2] = StringDecoder7.A("",
                                (byte) 13, 65);
                        encrypted[3] = StringDecoder7.C("",
                                (byte) 13, 67);
                        encrypted[4] = StringDecoder7.E("",
                                (byte) 13, 69);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 13, 70);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("",
                                (byte) 13, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // binds a call site to the static method named "a" of this class
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerVisibility.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 2, 65), PlayerVisibility.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 2, 67) + name
                    + StringDecoder7.F("", (byte) 2, 70)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkString0(int n, long l) {
        AtomicReferenceArray<CallSiteCache> map = CallSiteCache.cells;
        CallSiteCache classCallSiteCache = map.get(0);
        if (classCallSiteCache == null) {
            try {
                int n2 = 0;
                Object object = CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", decryptType());
                classCallSiteCache = CallSiteCache.keep(n2, object, null);
            } catch (LinkageError linkageError) {
                classCallSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)classCallSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle linkHandle() {
        MethodHandle methodHandle;
        AtomicReferenceArray<CallSiteCache> map = CallSiteCache.cells;
        CallSiteCache classCallSiteCache = map.get(1);
        if (classCallSiteCache == null) {
            try {
                Class classFactory = PlayerVisibility.class;
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = bootstrapType();
                methodHandle = lookup.findStatic(classFactory, "", type);
                int key = 1;
                classCallSiteCache = CallSiteCache.keep(key, methodHandle, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                classCallSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                classCallSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        methodHandle = (MethodHandle) classCallSiteCache.get();
        return methodHandle;
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decryptType() {
        Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    private static String linkString1(int n, long l) {
        AtomicReferenceArray<CallSiteCache> map = CallSiteCache.cells;
        CallSiteCache classCallSiteCache = map.get(2);
        if (classCallSiteCache == null) {
            try {
                int n2 = 2;
                Object object = CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", decryptType());
                classCallSiteCache = CallSiteCache.keep(n2, object, null);
            } catch (LinkageError linkageError) {
                classCallSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)classCallSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkString2(int n, long l) {
        AtomicReferenceArray<CallSiteCache> map = CallSiteCache.cells;
        CallSiteCache classCallSiteCache = map.get(3);
        if (classCallSiteCache == null) {
            try {
                int n2 = 3;
                Object object = CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", decryptType());
                classCallSiteCache = CallSiteCache.keep(n2, object, null);
            } catch (LinkageError linkageError) {
                classCallSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)classCallSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkString3(int n, long l) {
        AtomicReferenceArray<CallSiteCache> map = CallSiteCache.cells;
        CallSiteCache classCallSiteCache = map.get(4);
        if (classCallSiteCache == null) {
            try {
                int n2 = 4;
                Object object = CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", decryptType());
                classCallSiteCache = CallSiteCache.keep(n2, object, null);
            } catch (LinkageError linkageError) {
                classCallSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)classCallSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkString4(int n, long l) {
        AtomicReferenceArray<CallSiteCache> map = CallSiteCache.cells;
        CallSiteCache classCallSiteCache = map.get(5);
        if (classCallSiteCache == null) {
            try {
                int n2 = 5;
                Object object = CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", decryptType());
                classCallSiteCache = CallSiteCache.keep(n2, object, null);
            } catch (LinkageError linkageError) {
                classCallSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)classCallSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)object;
                if (!callSite.getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object object = methodHandle.invokeWithArguments(objectArray);
                MethodHandle methodHandle2 = MethodHandles.identity((Class)objectArray[2]);
                return methodHandle2.invoke(object);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError = reflectiveOperationException.getCause() instanceof LinkageError ? (LinkageError)reflectiveOperationException.getCause() : new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

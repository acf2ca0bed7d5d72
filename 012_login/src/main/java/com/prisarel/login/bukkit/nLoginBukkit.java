package com.prisarel.login.bukkit;

import com.prisarel.login.StringDecoder7;

import com.prisarel.login.loader.MemClassLoader;
import com.prisarel.login.loader.platform.BukkitLoader;
import com.prisarel.login.AbstractPluginLoader;
import com.prisarel.login.EventBridge;
import com.prisarel.login.AuthManager;
import com.prisarel.login.BukkitLoginBridge;
import com.prisarel.login.ServerFlags;
import com.prisarel.login.NLoginPlatform;
import com.prisarel.login.ActionType2;
import com.prisarel.login.ProductInfo;
import com.prisarel.login.LoginPluginLoader;
import com.prisarel.login.ServerCompat;
import com.prisarel.login.PayloadLoader;
import com.prisarel.login.Player2;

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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

@Getter
public class nLoginBukkit extends AbstractPluginLoader implements EventBridge {

    private AuthManager authManager;
    private boolean loginRequired;

    public nLoginBukkit(BukkitLoader plugin) {
        super(
                plugin,
                decryptSite2(keyOffset & keyMaskC, keyPartD),
                new PayloadLoader(
                        decryptSite3(flagE, keyPartF ^ keyPartG),
                        decryptSite4(flagH, keyPartI ^ keyPartJ),
                        decryptSite5(maskK, keyPartL ^ keyPartM),
                        decryptSite6(flagN & keyMask, keyPartP),
                        decryptSite7(shiftQ, keyPartR ^ keyPartS),
                        decryptSite8(flagT, keyPartU ^ keyPartV),
                        decryptSite9(flagW, keyPartX ^ keyPartY)));
    }

    @Override
    protected void onStart() {
        try {
            MemClassLoader classLoader = getTarget2().getMemClassLoader();
            ClassLoader referenceLoader = classLoader.getParentLoader();
            ClassLoader base = referenceLoader.getParent() != null ? referenceLoader.getParent() : ClassLoader.getSystemClassLoader();
            base.loadClass(decryptSite0(flagZ, keyPartAa));
            classLoader.configureFilter(Collections.singleton(decryptSite1(maskAb & maskAc, keyPartAd)));
        } catch (ClassNotFoundException ignored) {
        }

        loginRequired = !ServerFlags.propertyFlagThree && (ServerCompat.getSettingFlag() || ServerCompat.readConfigFlag())
                ? (activeFlag & 1) != 0 : (fallbackFlag & 1) != 0;
        if (loginRequired) {
            sendCode(requiredLevel);
        }

        super.onStart();
    }

    @Override
    protected void onShutdown() {
        if (loginRequired) {
            authManager = new AuthManager(this);
        }

        NLoginPlatform platform = loginRequired ? new BukkitLoginBridge(this) : new LoginPluginLoader(this);
        register(new Player2(platform, this, loginRequired));
        super.onShutdown();
    }

    @Override
    public boolean callEvent(Object eventObj) {
        Event event = (Event) eventObj;
        getServer2().getPluginManager().callEvent(event);
        return eventObj instanceof Cancellable && ((Cancellable) eventObj).isCancelled() ? (cancelledFlag & 1) != 0 : (cancelFlag & 1) != 0;
    }

    @Override
    public Class<?> getPlayerClass() {
        return Player.class;
    }

    @Override
    protected ProductInfo[] createCommands() {
        return ActionType2.values();
    }

    public Player2 getPlatformBridge() {
        return (Player2) super.getHolder();
    }

    private static int keyMaskC = (-1 >>> 176 | -1 << -176) & ~0;
    private static long keyPartD = Long.reverse(5244038803353564044L);
    private static int flagE = Integer.reverse(Integer.MIN_VALUE);
    private static long keyPartF = Long.reverse(-6429291430790761588L);
    private static long keyPartG = Long.reverse(-1297036692682702848L);
    private static int flagH = 134217728 >>> 26 | 134217728 << ~26 + 1;
    private static long keyPartI = Long.reverse(-6429291430790761588L);
    private static long keyPartJ = Long.reverse(-1297036692682702848L);
    private static int maskK = Integer.reverse(-1073741824);
    private static long keyPartL = Long.reverse(-6429291430790761588L);
    private static long keyPartM = Long.reverse(-1297036692682702848L);
    private static int flagN = 2097152 >>> 51 | 2097152 << ~51 + 1;
    private static int keyMask = -1 >>> 7 | -1 << ~7 + 1;
    private static long keyPartP = Long.reverse(5244038803353564044L);
    private static int shiftQ = 83886080 >>> 120 | 83886080 << -120;
    private static long keyPartR = Long.reverse(-6429291430790761588L);
    private static long keyPartS = Long.reverse(-1297036692682702848L);
    private static int flagT = Integer.reverse(1610612736);
    private static long keyPartU = Long.reverse(-6429291430790761588L);
    private static long keyPartV = Long.reverse(-1297036692682702848L);
    private static int flagW = Integer.reverse(-536870912);
    private static long keyPartX = Long.reverse(-6429291430790761588L);
    private static long keyPartY = Long.reverse(-1297036692682702848L);
    private static int flagZ = 1024 >>> 231 | 1024 << ~231 + 1;
    private static long keyPartAa = Long.reverse(5244038803353564044L);
    private static int maskAb = (4718592 >>> 51 | 4718592 << -51) & ~0;
    private static int maskAc = -1 >>> 226 | -1 << -226;
    private static long keyPartAd = Long.reverse(5244038803353564044L);
    private static int activeFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int fallbackFlag = Integer.reverse(0);
    private static int requiredLevel = (0 >>> 176 | 0 << -176) & ~0;
    private static int cancelFlag = 8192 >>> 173 | 8192 << -173;
    private static int cancelledFlag = Integer.reverse(0);
    private static int cacheSize = Integer.reverse(1342177280);
    private static int encryptedSize = Integer.reverse(1342177280);
    private static int keyOffset = 0 >>> 38 | 0 << ~38 + 1;
    private static String[] decryptedCache = new String[cacheSize];
    private static String[] encryptedStrings = new String[encryptedSize];
    private static long desKeyData;

    // Fills the table of encrypted strings that a(int, long) decrypts on demand
    private static void initEncryptedStrings() {
        try {
            desKeyData = 3589090140335203173L;
            long seed = desKeyData ^ 0xA02A744541AD422EL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                desKeyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 61, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 61, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 61, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 61, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 61, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 61, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 61, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decrypts the string at the given index once and caches the result
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, 
    InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x77L ^ 0xA02A744541AD422EL;

        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 88, 68));
            }

            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (seed >>> (56));
            for (int i = 1; i < 8; ++i) {
                desKeyBytes[i] = (byte) ((seed << 8 * i) >>> (56));
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    static {
        initEncryptedStrings();
    }

    // Bootstrap that binds a call site to the string decryption method
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(nLoginBukkit.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 8, 67),
                            nLoginBukkit.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 8, 66) + name
                    + StringDecoder7.D("", (byte) 8, 68) + type.toString(), e);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(11);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object lookup, Object name, Object type) {
            try {
                Object result = bootstrap.invokeWithArguments(lookup, name, type);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(type)) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object lookup, Object name, Object type) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) type).invoke(bootstrap.invokeWithArguments(lookup, name, type));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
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

    private static String decryptSite0(int slot, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(nLoginBukkit.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType stringSiteType() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    private static String decryptSite1(int slot, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite2(int slot, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite3(int slot, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite4(int slot, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite5(int slot, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite6(int slot, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite7(int slot, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite8(int slot, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite9(int slot, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
}

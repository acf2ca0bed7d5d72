package com.prisarel.login.bukkit;

import com.prisarel.login.StringDecoder7;

import com.prisarel.login.loader.MemClassLoader;
import com.prisarel.login.loader.platform.BukkitLoader;
import com.prisarel.login.PluginBridge;
import com.prisarel.login.PluginDescriptor2;
import com.prisarel.login.KeyParams;
import com.prisarel.login.LoginPlugin;
import com.prisarel.login.CommandSender2;
import com.prisarel.login.LoginCoreAlt;
import com.prisarel.login.Settings;
import com.prisarel.login.LoginCore;
import com.prisarel.login.NLoginPluginBase;
import com.prisarel.login.ServerBridge;
import com.prisarel.login.FeatureFlags;
import com.prisarel.login.LoginBukkitPlugin;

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

import lombok.Generated;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class nLoginBukkit extends NLoginPluginBase
        implements PluginBridge {

    private static final String[] encryptedStrings;
    private static final String[] decryptedCache;
    private static final long stringKeyLong = -1403720133892068347L;

    // Index and key parts passed to the encrypted string call sites
    private static int baseArgumentIndex = 0 >>> 23 | 0 << -23;
    private static long baseArgumentKeyPart;
    private static long baseArgumentKeyMask;
    private static int firstSettingsIndexPart;
    private static int firstSettingsIndexMask;
    private static long firstSettingsKey;
    private static int secondSettingsIndexPart;
    private static int secondSettingsIndexMask;
    private static long secondSettingsKey;
    private static int thirdSettingsIndexPart;
    private static int thirdSettingsIndexMask;
    private static long thirdSettingsKey;
    private static int fourthSettingsIndex;
    private static long fourthSettingsKeyPart;
    private static long fourthSettingsKeyMask;
    private static int fifthSettingsIndex;
    private static long fifthSettingsKeyPart;
    private static long fifthSettingsKeyMask;
    private static int sixthSettingsIndex;
    private static long sixthSettingsKey;
    private static int seventhSettingsIndex;
    private static long seventhSettingsKeyPart;
    private static long seventhSettingsKeyMask;
    private static int probeClassIndexPart;
    private static int probeClassIndexMask;
    private static long probeClassKey;
    private static int filterEntryIndex;
    private static long filterEntryKeyPart;
    private static long filterEntryKeyMask;

    // Bit values behind the boolean results
    private static int siteMaskI;
    private static int flagDisabled;
    private static int loginFlag;
    private static int flagEnabled;
    private static int flagOff;
    private static int cacheSize;
    private static int cacheSizeB;

    private boolean altMode;
    private LoginPlugin authGuard;

    public nLoginBukkit(BukkitLoader loader) {
        super(loader,
                baseArgument(baseArgumentIndex, baseArgumentKeyPart ^ baseArgumentKeyMask),
                new Settings(firstSettingsArgument(firstSettingsIndexPart & firstSettingsIndexMask, firstSettingsKey),
                        secondSettingsArgument(secondSettingsIndexPart & secondSettingsIndexMask, secondSettingsKey),
                        thirdSettingsArgument(thirdSettingsIndexPart & thirdSettingsIndexMask, thirdSettingsKey),
                        fourthSettingsArgument(fourthSettingsIndex, fourthSettingsKeyPart ^ fourthSettingsKeyMask),
                        fifthSettingsArgument(fifthSettingsIndex, fifthSettingsKeyPart ^ fifthSettingsKeyMask),
                        sixthSettingsArgument(sixthSettingsIndex, sixthSettingsKey),
                        seventhSettingsArgument(seventhSettingsIndex, seventhSettingsKeyPart ^ seventhSettingsKeyMask)));
    }

    static {
        baseArgumentKeyPart = Long.reverse(-6902554857704578761L);
        baseArgumentKeyMask = Long.reverse(2738188573441261568L);
        firstSettingsIndexPart = 16777216 >>> 248 | 16777216 << -248;
        firstSettingsIndexMask = -1 >>> 56 | -1 << -56;
        firstSettingsKey = Long.reverse(-8776052302690705097L);
        secondSettingsIndexPart = (536870912 >>> 188 | 536870912 << -188) & ~0;
        secondSettingsIndexMask = (-1 >>> 64 | -1 << ~64 + 1) & ~0;
        secondSettingsKey = Long.reverse(-8776052302690705097L);
        thirdSettingsIndexPart = (6 >>> 97 | 6 << ~97 + 1) & ~0;
        thirdSettingsIndexMask = (-1 >>> 231 | -1 << -231) & ~0;
        thirdSettingsKey = Long.reverse(-8776052302690705097L);
        fourthSettingsIndex = (Integer.MIN_VALUE >>> 61 | Integer.MIN_VALUE << ~61 + 1) & ~0;
        fourthSettingsKeyPart = Long.reverse(-6902554857704578761L);
        fourthSettingsKeyMask = Long.reverse(2738188573441261568L);
        fifthSettingsIndex = Integer.reverse(-1610612736);
        fifthSettingsKeyPart = Long.reverse(-6902554857704578761L);
        fifthSettingsKeyMask = Long.reverse(2738188573441261568L);
        sixthSettingsIndex = 100663296 >>> 152 | 100663296 << ~152 + 1;
        sixthSettingsKey = Long.reverse(-8776052302690705097L);
        seventhSettingsIndex = Integer.reverse(-536870912);
        seventhSettingsKeyPart = Long.reverse(-6902554857704578761L);
        seventhSettingsKeyMask = Long.reverse(2738188573441261568L);
        probeClassIndexPart = (4194304 >>> 51 | 4194304 << -51) & ~0;
        probeClassIndexMask = -1 >>> 119 | -1 << -119;
        probeClassKey = Long.reverse(-8776052302690705097L);
        filterEntryIndex = Integer.reverse(-1879048192);
        filterEntryKeyPart = Long.reverse(-6902554857704578761L);
        filterEntryKeyMask = Long.reverse(2738188573441261568L);
        siteMaskI = (32768 >>> 207 | 32768 << ~207 + 1) & ~0;
        flagDisabled = (0 >>> 88 | 0 << ~88 + 1) & ~0;
        loginFlag = Integer.reverse(0);
        flagEnabled = Integer.reverse(Integer.MIN_VALUE);
        flagOff = (0 >>> 199 | 0 << -199) & ~0;
        cacheSize = Integer.reverse(1342177280);
        cacheSizeB = Integer.reverse(1342177280);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[cacheSizeB];
        initEncryptedStrings();
    }

    public CommandSender2 getRuntimeLoader() {
        return (CommandSender2) super.getRuntime();
    }

    @Override
    public Class<?> getPlayerClass() {
        return Player.class;
    }

    @Override
    protected void onReload() {
        try {
            MemClassLoader loader = this.getHandle().getMemClassLoader();
            ClassLoader parentLoader = loader.getParentLoader();
            parentLoader = parentLoader.getParent() != null ? parentLoader.getParent() : ClassLoader.getSystemClassLoader();
            parentLoader.loadClass(probeClassName(probeClassIndexPart & probeClassIndexMask, probeClassKey));
            loader.configureFilter(Collections.singleton(filterEntry(filterEntryIndex, filterEntryKeyPart ^ filterEntryKeyMask)));
        } catch (ClassNotFoundException ignored) {
        }
        this.altMode = !FeatureFlags.propertyFlagC
                && (ServerBridge.isAltModeSupported() || ServerBridge.isAltModeFallbackSupported())
                ? (siteMaskI & 1) != 0 : (flagDisabled & 1) != 0;
        if (this.altMode) {
            this.applyLoginFlag(loginFlag);
        }
        super.onReload();
    }

    // Fills the table of encrypted string constants
    private static void initEncryptedStrings() {
        try {
            long key = stringKeyLong ^ 0x85baf33d28a1a86cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << (i * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int loopCount = 1;
            for (int i = 0; i < loopCount; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 110, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 110, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 110, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 110, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    @Generated
    public LoginPlugin getAuthGuard() {
        return this.authGuard;
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x64L ^ 0x85baf33d28a1a86cL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 10, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << (i * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    public boolean callEvent(Object event) {
        this.getServer().getPluginManager().callEvent((Event) event);
        return event instanceof Cancellable && ((Cancellable) event).isCancelled() ? (flagOff & 1) != 0 : (flagEnabled & 1) != 0;
    }

    @Override
    protected PluginDescriptor2[] getModules() {
        return KeyParams.values();
    }

    // Bootstrap that links a call site to a(int, long)
    private static Object createStringSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(nLoginBukkit.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 26, 70), nLoginBukkit.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 26, 70) + name
                    + StringDecoder7.C("", (byte) 26, 67) + type.toString(), e);
        }
    }

    @Override
    protected void onStart() {
        if (this.altMode) {
            this.authGuard = new LoginPlugin(this);
        }
        LoginCore core = this.altMode ? new LoginCoreAlt(this) : new LoginBukkitPlugin(this);
        this.setRuntime(new CommandSender2(core, this, this.altMode));
        super.onStart();
    }

    @Generated
    public boolean isAltMode() {
        return this.altMode;
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    private static String baseArgument(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(nLoginBukkit.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String firstSettingsArgument(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String secondSettingsArgument(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String thirdSettingsArgument(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String fourthSettingsArgument(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String fifthSettingsArgument(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String sixthSettingsArgument(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String seventhSettingsArgument(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String probeClassName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String filterEntry(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError translated = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                translated = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                translated = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                translated = new NoSuchFieldError(failure.getMessage());
            }
            translated.initCause(failure.getCause() == null ? failure : failure.getCause());
            return translated;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}

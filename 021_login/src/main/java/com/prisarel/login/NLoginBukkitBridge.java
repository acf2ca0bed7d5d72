package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.tasks.LoginMainQueueTask;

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class NLoginBukkitBridge
implements CoreAccess {
    private static long keyA;
    private static int premiumSkinFlag;
    private static int offsetB;
    private static long keyH;
    private static String[] encryptedStrings;
    private static long keyB;
    private static int offsetO;
    private static long keyJ;
    private static int bitsL;
    private static int offsetI;
    private static long keyK;
    private static int maskP;
    private static long keyD;
    private static long cipherKey;
    private static long keyI;
    private static int checkPremiumAsyncFlag = (0 >>> 223 | 0 << -223) & ~0;
    private static long keyC;
    private static int bitsR;
    private static int sizeZ;
    private static String[] decryptedStrings;
    private static long keyE;
    private static long keyF;
    private static long keyG;
    private static int countW;
    private final nLoginBukkit bukkit;
    private static int bitsT;
    private static int sizeW;
    private static int offsetF;
    private static int sizeY;

    @Override
    public AuthCallbacks createAuthCallbacks() {
        return new BukkitPluginHooks(this.bukkit);
    }

    @Override
    public void enable() {
        Session session = this.bukkit.getSession();
        this.bukkit.getCommandManager().getCommands().forEach(commandName -> commandName.setMessage(MessageSender.format(LoginMode.COMMAND, commandName, new Object[sizeW])));
        PluginEnabler.enable(this.bukkit, checkPremiumAsyncFlag != 0);
        EventOrigin origin = session.getEventOrigin();
        origin.refreshAll();
        StringCipher2.dispatch(this.bukkit.getEventManager().getListeners(), origin);
        LoginMainQueueTask.schedule(session);
        this.bukkit.getCommandManager().getCommands().forEach(commandName -> session.getPlatform().getCommandRegistry().register(commandName, session.getCommandExecutors().get(commandName)));
        BaseListener.register(session);
        CacheCleaner.INSTANCE.start(session);
        CallSiteBuilder callSites = this.bukkit.getLoader().getCallSites();
        callSites.put(stringSite0(offsetB, keyB ^ keyA), session.getStorage().count());
        callSites.put(stringSite1(offsetF, keyC ^ keyD), MessageSender.getPrefix());
        callSites.put(stringSite2(offsetI, keyG), CallSiteStrings3.getKeyHelper().name().toLowerCase(Locale.ENGLISH));
        this.disableAndDeletePlugin();
    }

    private void disableAndDeletePlugin() {
        PluginManager pm = this.bukkit.getServer().getPluginManager();
        Plugin nlp = pm.getPlugin(stringSite3(bitsL, keyE ^ keyF));
        if (nlp != null) {
            pm.disablePlugin(nlp);
            File nLoginPluginFile = new File(this.bukkit.getFile().getParentFile(), stringSite4(offsetO & maskP, keyH));
            if (nLoginPluginFile.exists() && !nLoginPluginFile.delete()) {
                Logger2.log(stringSite5(bitsR, keyI) + nLoginPluginFile.getPath() + stringSite6(bitsT, keyJ ^ keyK), new Object[countW]);
            }
        }
    }

    @Override
    public void disable() {
    }

    @Override
    public AuthManager createAuthManager() {
        return new AirChecker((Session)this.bukkit.getHandle(), this.bukkit, premiumSkinFlag != 0);
    }

    @Override
    public PlayerLimboController createLimboController() {
        return new PlayerLimboController(this.bukkit);
    }

    @Override
    public nLoginAPI createApi() {
        return new LoginApiImpl(this.bukkit.getSession());
    }

    @Override
    public boolean isReady() {
        return SessionStore.isReady(this.bukkit.getSession());
    }

    @Generated
    public NLoginBukkitBridge(nLoginBukkit bukkit) {
        this.bukkit = bukkit;
    }

    // Decrypts the string at the given index on first use and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long effectiveKey = key ^ 0xCL ^ 0xDDE06143F585F9E1L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte)103, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(effectiveKey >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)((effectiveKey << i * 8) >>> 56);
                ++i;
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = -6328213864094365752L;
            long effectiveCipherKey = cipherKey ^ 0xDDE06143F585F9E1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(effectiveCipherKey >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)((effectiveCipherKey << i * 8) >>> 56);
                ++i;
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int length = 1;
            i = 0;
            while (i < length) {
                switch (i) {
                    case 0: {
                        NLoginBukkitBridge.encryptedStrings[0] = StringDecoder7.D("", (byte)112, 68);
                        NLoginBukkitBridge.encryptedStrings[1] = StringDecoder7.B("", (byte)112, 66);
                        NLoginBukkitBridge.encryptedStrings[2] = StringDecoder7.D("", (byte)112, 68);
                        NLoginBukkitBridge.encryptedStrings[3] = StringDecoder7.E("", (byte)112, 69);
                        NLoginBukkitBridge.encryptedStrings[4] = StringDecoder7.E("", (byte)112, 69);
                        NLoginBukkitBridge.encryptedStrings[5] = StringDecoder7.B("", (byte)112, 66);
                        NLoginBukkitBridge.encryptedStrings[6] = StringDecoder7.C("", (byte)112, 67);
                        break;
                    }
                    case 1: {
                        NLoginBukkitBridge.encryptedStrings[0] = StringDecoder7.C("", (byte)112, 67);
                        NLoginBukkitBridge.encryptedStrings[1] = StringDecoder7.B("", (byte)112, 66);
                        NLoginBukkitBridge.encryptedStrings[2] = StringDecoder7.E("", (byte)112, 69);
                        NLoginBukkitBridge.encryptedStrings[3] = StringDecoder7.E("", (byte)112, 69);
                        NLoginBukkitBridge.encryptedStrings[4] = StringDecoder7.C("", (byte)112, 67);
                        NLoginBukkitBridge.encryptedStrings[5] = StringDecoder7.E("", (byte)112, 69);
                        NLoginBukkitBridge.encryptedStrings[6] = StringDecoder7.F("", (byte)112, 70);
                        break;
                    }
                    case 2: {
                        NLoginBukkitBridge.encryptedStrings[0] = StringDecoder7.C("", (byte)112, 67);
                        break;
                    }
                    case 3:
                        break;
                    case 4: {
                        NLoginBukkitBridge.encryptedStrings[0] = StringDecoder7.C("", (byte)112, 67);
                    }
                }
                ++i;
            }
            return;
        }
        catch (Throwable throwable) {
            throw NLoginBukkitBridge.sneakyThrow(throwable);
        }
    }

    // Links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle target = caller.findStatic(NLoginBukkitBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)118, 68), NLoginBukkitBridge.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)118, 67) + name + StringDecoder7.B("", (byte)118, 66) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T) ex;
    }

    private static String stringSite0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(NLoginBukkitBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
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

    private static String stringSite1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked call site or handle, or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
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

    static {
        offsetB = (0 >>> 7 | 0 << 25) & 0xFFFFFFFF;
        keyB = Long.reverse(1432197368418513941L);
        keyA = Long.reverse(3458764513820540928L);
        offsetF = (0x8000 >>> 15 | 0x8000 << 17) & 0xFFFFFFFF;
        keyC = Long.reverse(1432197368418513941L);
        keyD = Long.reverse(3458764513820540928L);
        offsetI = 8388608 >>> 182 | 8388608 << ~182 + 1;
        keyG = Long.reverse(2585118873025360917L);
        premiumSkinFlag = 0 >>> 220 | 0 << -220;
        bitsL = Integer.reverse(-1073741824);
        keyE = Long.reverse(1432197368418513941L);
        keyF = Long.reverse(3458764513820540928L);
        offsetO = 8192 >>> 11 | 8192 << ~11 + 1;
        maskP = -1 >>> 210 | -1 << -210;
        keyH = Long.reverse(2585118873025360917L);
        bitsR = Integer.reverse(-1610612736);
        keyI = Long.reverse(2585118873025360917L);
        bitsT = Integer.reverse(1610612736);
        keyJ = Long.reverse(1432197368418513941L);
        keyK = Long.reverse(3458764513820540928L);
        countW = Integer.reverse(0);
        sizeW = Integer.reverse(0);
        sizeY = Integer.reverse(-536870912);
        sizeZ = Integer.reverse(-536870912);
        decryptedStrings = new String[sizeY];
        encryptedStrings = new String[sizeZ];
        NLoginBukkitBridge.initEncryptedStrings();
    }
}

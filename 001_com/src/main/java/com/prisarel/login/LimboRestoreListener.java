package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.tasks.limbo.DelayedPlayerLimboClearTask;
import com.prisarel.login.tasks.limbo.PlayerLimboClearTask;
import com.prisarel.login.tasks.limbo.PlayerLimboRestoreTask;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public class LimboRestoreListener extends MessageSender2 {

    private final StorageBackend limboHandler;

    private final nLoginBukkit plugin;

    private static String[] cipherKey;

    private static String[] cancelNoResultFlag;

    private static int delayMultiplier;

    private static int lambdaInit;

    private static int argDestStart;

    private static int encryptedCount2;

    private static long argStart;

    private static int restoreAsyncFlag;

    private static int restoreCheckFlag;

    private static long cancelNonCommandFlag;

    private static int commandNameIndex;

    private static int zeroArgsAt;

    private static int cacheSize;

    private static int keyLongAl;

    private static int plainCount;

    private static int siteIndexY;

    private static long keyLongR;

    private static long keyLongAk;

    private static int zeroArgsBh;

    private static long keyLongBb;

    private static long siteIndexAb;

    private static int siteIndexAf;

    private static long keyLongAo;

    private static long siteIndexAn;

    private static long keyLongAh;

    private static long keyLongM;

    private static long keyLongAa;

    private static int siteIndexAj;

    private static int keyIndexBa;

    private static int keyShiftA;

    private static int zeroArgsAd;

    private static long keyLongBf;

    private static long keyLongBo;

    private static int keyIndexBe;

    private static long siteIndexV;

    private static long keyLongBd;

    public LimboRestoreListener(nLoginBukkit plugin) {
        super(plugin.getCore());
        this.plugin = plugin;
        limboHandler = new StorageBackend(plugin);
    }

    @Override
    public void restorePlayerState(Player2 player, AuthService core) {
        core.removeEntry(ChatKey.maskZ);
        PlayerSession playerSession = (PlayerSession) core.getSession(ChatKey.playerKey);
        if (playerSession == null) {
            ((Player) player.getValue()).updateInventory();
            return;
        }

        if (((Server) this.plugin.getServerProvider().getValue()).isPrimaryThread() && !BukkitCompat.requiresScheduling()) {
            limboHandler.restoreSession(core, playerSession, (restoreCheckFlag != 0));
        } else {
            player.getLocation().execute(new PlayerLimboRestoreTask(() -> limboHandler.restoreSession(core, playerSession, (restoreAsyncFlag != 0))));
        }
    }

    @Generated
    public StorageBackend getLimboHandler() {
        return this.limboHandler;
    }

    private static void initEncryptedStrings() {
        try {
            long keyParam = -481981245180118097L;
            byte[] keyBytes = new byte[8];
            long seed = keyParam ^ 0xd883456f8e78866bL;
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i1 = 1; i1 < 8; i1++)
                keyBytes[i1] = (byte) (int) (seed << i1 * 8 >>> 56);
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);

            cipher.init(2, secretKey, ivSpec);
            byte passes = 1;
            byte pass = 0;
            while (pass < passes) {
                switch (pass) {
                    case 0:
                        cancelNoResultFlag[0] = StringDecoder7.A("", (byte) 76, 65);
                        cancelNoResultFlag[1] = StringDecoder7.E("", (byte) 76, 69);
                        cancelNoResultFlag[2] = StringDecoder7.F("", (byte) 76, 70);
                        cancelNoResultFlag[3] = StringDecoder7.A("", (byte) 76, 65);
                        cancelNoResultFlag[4] = StringDecoder7.C("", (byte) 76, 67);
                        cancelNoResultFlag[5] = StringDecoder7.E("", (byte) 76, 69);
                        cancelNoResultFlag[6] = StringDecoder7.F("", (byte) 76, 70);
                        cancelNoResultFlag[7] = StringDecoder7.B("", (byte) 76, 66);
                        cancelNoResultFlag[8] = StringDecoder7.E("", (byte) 76, 69);
                        cancelNoResultFlag[9] = StringDecoder7.A("", (byte) 76, 65);
                        break;
                    case 1:
                        cancelNoResultFlag[0] = StringDecoder7.C("", (byte) 76, 67);
                        cancelNoResultFlag[1] = StringDecoder7.B("", (byte) 76, 66);
                        cancelNoResultFlag[2] = StringDecoder7.E("", (byte) 76, 69);
                        cancelNoResultFlag[3] = StringDecoder7.B("", (byte) 76, 66);
                        cancelNoResultFlag[4] = StringDecoder7.C("", (byte) 76, 67);
                        cancelNoResultFlag[5] = StringDecoder7.D("", (byte) 76, 68);
                        cancelNoResultFlag[6] = StringDecoder7.F("", (byte) 76, 70);
                        cancelNoResultFlag[7] = StringDecoder7.D("", (byte) 76, 68);
                        cancelNoResultFlag[8] = StringDecoder7.A("", (byte) 76, 65);
                        cancelNoResultFlag[9] = StringDecoder7.D("", (byte) 76, 68);
                        break;
                    case 2:
                        cancelNoResultFlag[0] = StringDecoder7.B("", (byte) 76, 66);
                        break;
                    case 4:
                        cancelNoResultFlag[0] = StringDecoder7.C("", (byte) 76, 67);
                        break;
                }
                pass++;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Looked up by name ("a") from the call-site bootstrap.
    private static String a(int index, long keyModifier) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyParam = 0x24L;
        long keyModifier2 = 0xd883456f8e78866bL;
        long actualKey = keyModifier ^ keyParam ^ keyModifier2;
        if (cipherKey[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 95, 68));
            }
            byte[] keyBytes = new byte[8];
            long seed = actualKey;
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivSpec);
            byte[] base64Decoded = Base64.getDecoder().decode(cancelNoResultFlag[index]);
            byte[] decrypted = cipher.doFinal(base64Decoded);
            cipherKey[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return cipherKey[index];
    }

    @Override
    public void restoreLimbo(Player2 player, AuthService core, boolean permanent) {
        PlayerSession session = (PlayerSession) core.getSession(ChatKey.playerKey);

        if (session == null) {
            player.saveAsync(decryptSite0(argDestStart, cancelNonCommandFlag ^ keyLongR));
            ErrorLogger.warn(decryptSite1(cacheSize & encryptedCount2, siteIndexV) + player.getName() + decryptSite2(siteIndexY, keyLongAa ^ siteIndexAb), new Object[zeroArgsAd]);
            return;
        }

        try {
            this.limboHandler.applyRestore(core, session, permanent);
        } catch (Exception ex) {
            player.saveAsync(decryptSite3(siteIndexAf, keyLongAh));
            ErrorLogger.error(decryptSite4(siteIndexAj, keyLongAk) + player.getName() + decryptSite5(keyLongAl, siteIndexAn ^ keyLongAo), ex, new Object[zeroArgsAt]);
            return;
        }

        Runnable checkTask = () -> {
            boolean canRestore = lambdaInit != 0;
            try {
                canRestore = this.limboHandler.canRestore(core, session);
            } catch (Exception ex) {
                ErrorLogger.error(decryptSite6(keyIndexBa, keyLongBb ^ keyLongBd) + player.getName() + decryptSite7(keyIndexBe, keyLongBf), ex, new Object[zeroArgsBh]);
            }
            if (canRestore)
                return;
            player.saveAsync(decryptSite8(keyShiftA, keyLongBo));
        };

        int delay = (Config.siteIndexV.asInt() * delayMultiplier);
        if (delay <= 0) {
            (new PlayerLimboClearTask(checkTask)).run();
        } else {
            player.getLocation().schedule(new DelayedPlayerLimboClearTask(checkTask), delay, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    protected boolean checkRestoreAllowed(AuthService core, String username, boolean permanent) {
        if (this.plugin.getServer().isPrimaryThread())
            throw new IllegalStateException(username + decryptSite9(commandNameIndex, keyLongM ^ argStart));
        return super.checkRestoreAllowed(core, username, permanent);
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(LimboRestoreListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 29, 66), LimboRestoreListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 29, 68) + name + StringDecoder7.B("", (byte) 29, 66) + type.toString(), e);
        }
    }

    static {
        keyLongM = Long.reverse(-729929287270534497L);
        argStart = Long.reverse(2594073385365405696L);
        argDestStart = (2048 >>> 139 | 2048 << -139) & ~0;
        cancelNonCommandFlag = Long.reverse(-729929287270534497L);
        keyLongR = Long.reverse(2594073385365405696L);
        cacheSize = (8192 >>> 236 | 8192 << ~236 + 1) & ~0;
        encryptedCount2 = Integer.reverse(-1);
        siteIndexV = Long.reverse(-3324002672635940193L);
        siteIndexY = 3072 >>> 10 | 3072 << -10;
        keyLongAa = Long.reverse(-729929287270534497L);
        siteIndexAb = Long.reverse(2594073385365405696L);
        zeroArgsAd = 0 >>> 225 | 0 << ~225 + 1;
        siteIndexAf = (536870912 >>> 91 | 536870912 << ~91 + 1) & ~0;
        keyLongAh = Long.reverse(-3324002672635940193L);
        siteIndexAj = Integer.reverse(-1610612736);
        keyLongAk = Long.reverse(-3324002672635940193L);
        keyLongAl = Integer.reverse(1610612736);
        siteIndexAn = Long.reverse(-729929287270534497L);
        keyLongAo = Long.reverse(2594073385365405696L);
        zeroArgsAt = (0 >>> 218 | 0 << ~218 + 1) & ~0;
        delayMultiplier = Integer.reverse(1275068416);
        restoreCheckFlag = Integer.reverse(0);
        restoreAsyncFlag = 0 >>> 158 | 0 << ~158 + 1;
        lambdaInit = (0 >>> 92 | 0 << ~92 + 1) & ~0;
        keyIndexBa = Integer.reverse(-536870912);
        keyLongBb = Long.reverse(-729929287270534497L);
        keyLongBd = Long.reverse(2594073385365405696L);
        keyIndexBe = Integer.reverse(268435456);
        keyLongBf = Long.reverse(-3324002672635940193L);
        zeroArgsBh = 0 >>> 230 | 0 << -230;
        keyShiftA = 589824 >>> 48 | 589824 << -48;
        keyLongBo = Long.reverse(-3324002672635940193L);
        commandNameIndex = Integer.reverse(0);
        plainCount = 320 >>> 69 | 320 << ~69 + 1;
        cipherKey = new String[plainCount];
        cancelNoResultFlag = new String[plainCount];
        initEncryptedStrings();
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
        throw (T) exception;
    }

    private static String decryptSite0(int index, long key) {
        CallLinkage cachedError = (CallLinkage) CallLinkage.cells.get(0);
        if (cachedError == null)
            try {
                cachedError = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cachedError = CallLinkage.keep(0, null, linkageError);
            }
        try {
            return (String) ((CallSite) cachedError.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage callLinkage = (CallLinkage) CallLinkage.cells.get(1);
        if (callLinkage == null)
            try {
                callLinkage = CallLinkage.keep(1, MethodHandles.lookup()
                        .findStatic(LimboRestoreListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callLinkage = CallLinkage.keep(1, null, CallLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(1, null, linkageError);
            }
        return (MethodHandle) callLinkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    private static String decryptSite1(int index, long key) {
        CallLinkage cachedError = (CallLinkage) CallLinkage.cells.get(2);
        if (cachedError == null)
            try {
                cachedError = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cachedError = CallLinkage.keep(2, null, linkageError);
            }
        try {
            return (String) ((CallSite) cachedError.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallLinkage cachedError = (CallLinkage) CallLinkage.cells.get(3);
        if (cachedError == null)
            try {
                cachedError = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cachedError = CallLinkage.keep(3, null, linkageError);
            }
        try {
            return (String) ((CallSite) cachedError.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallLinkage cachedError = (CallLinkage) CallLinkage.cells.get(4);
        if (cachedError == null)
            try {
                cachedError = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cachedError = CallLinkage.keep(4, null, linkageError);
            }
        try {
            return (String) ((CallSite) cachedError.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallLinkage cachedError = (CallLinkage) CallLinkage.cells.get(5);
        if (cachedError == null)
            try {
                cachedError = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cachedError = CallLinkage.keep(5, null, linkageError);
            }
        try {
            return (String) ((CallSite) cachedError.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite5(int index, long key) {
        CallLinkage cachedError = (CallLinkage) CallLinkage.cells.get(6);
        if (cachedError == null)
            try {
                cachedError = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cachedError = CallLinkage.keep(6, null, linkageError);
            }
        try {
            return (String) ((CallSite) cachedError.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite6(int index, long key) {
        CallLinkage cachedError = (CallLinkage) CallLinkage.cells.get(7);
        if (cachedError == null)
            try {
                cachedError = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cachedError = CallLinkage.keep(7, null, linkageError);
            }
        try {
            return (String) ((CallSite) cachedError.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite7(int index, long key) {
        CallLinkage cachedError = (CallLinkage) CallLinkage.cells.get(8);
        if (cachedError == null)
            try {
                cachedError = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cachedError = CallLinkage.keep(8, null, linkageError);
            }
        try {
            return (String) ((CallSite) cachedError.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite8(int index, long key) {
        CallLinkage cachedError = (CallLinkage) CallLinkage.cells.get(9);
        if (cachedError == null)
            try {
                cachedError = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cachedError = CallLinkage.keep(9, null, linkageError);
            }
        try {
            return (String) ((CallSite) cachedError.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite9(int index, long key) {
        CallLinkage cachedError = (CallLinkage) CallLinkage.cells.get(10);
        if (cachedError == null)
            try {
                cachedError = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cachedError = CallLinkage.keep(10, null, linkageError);
            }
        try {
            return (String) ((CallSite) cachedError.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    // Caches each lazily linked call site (or its linkage error) by cell index.
    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(11);

        final Object value;

        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallLinkage(value, error));
            return (CallLinkage) cells.get(id);
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            boolean isType = e instanceof IllegalAccessException;
            if (isType)
                result = new IllegalAccessError(e.getMessage());
            isType = e instanceof NoSuchMethodException;
            if (isType)
                result = new NoSuchMethodError(e.getMessage());
            isType = e instanceof NoSuchFieldException;
            if (isType)
                result = new NoSuchFieldError(e.getMessage());
            result.initCause((e.getCause() == null) ? (Throwable) e : e.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

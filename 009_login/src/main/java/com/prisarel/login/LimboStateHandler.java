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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public class LimboStateHandler extends AbstractLoginListener {
    private final nLoginBukkit plugin;
    private final PluginHost helper;

    private static int delayMultiplier;
    private static long keyLongQ;
    private static long keyLongBb;
    private static int restoreFlagA;
    private static int keyLongAi;
    private static long keyIntV;
    private static long key;
    private static int keyLongY;
    private static int cacheSize;
    private static int keyLongP;
    private static int keyIntAz;
    private static int argCountA;
    private static long keyLongBa;
    private static int keyIntBi;
    private static int keyLongAc;
    private static int encryptedSize;
    private static int keyLongAk;
    private static String[] cache;
    private static String[] encryptedStrings;
    private static long keyIntAd;
    private static int keyLongAf;
    private static int keyIntAv;
    private static long keyLongBk;
    private static int keyIntT;
    private static long keyLongAa;
    private static long argCountAl;
    private static long keyIntAg;
    private static long keyIntW;
    private static int resultDefault;
    private static long seedBl;
    private static int restoreFlagB;
    private static int cipherKey;
    private static int encodedArrayLength;
    private static long attributes;
    private static long keyIntAh;
    private static int argCountC;
    private static int keyIntZ;
    private static long keyLongAx;
    private static int keyLongL = Integer.reverse(0);

    static {
        attributes = Long.reverse(4312339006615970969L);
        cipherKey = Integer.reverse(Integer.MIN_VALUE);
        keyLongP = (-1 >>> 142 | -1 << ~142 + 1) & ~0;
        keyLongQ = Long.reverse(4312339006615970969L);
        keyIntT = Integer.reverse(1073741824);
        keyIntV = Long.reverse(9068140213119214745L);
        keyIntW = Long.reverse(5044031582654955520L);
        keyLongY = Integer.reverse(-1073741824);
        keyIntZ = -1 >>> 66 | -1 << -66;
        keyLongAa = Long.reverse(4312339006615970969L);
        argCountA = Integer.reverse(0);
        keyLongAc = (131072 >>> 47 | 131072 << ~47 + 1) & ~0;
        keyIntAd = Long.reverse(4312339006615970969L);
        keyLongAf = (1342177280 >>> 220 | 1342177280 << -220) & ~0;
        keyIntAg = Long.reverse(9068140213119214745L);
        keyIntAh = Long.reverse(5044031582654955520L);
        keyLongAi = Integer.reverse(1610612736);
        keyLongAk = (-1 >>> 158 | -1 << -158) & ~0;
        argCountAl = Long.reverse(4312339006615970969L);
        encodedArrayLength = (0 >>> 235 | 0 << ~235 + 1) & ~0;
        delayMultiplier = 3200 >>> 230 | 3200 << ~230 + 1;
        restoreFlagA = (0 >>> 4 | 0 << ~4 + 1) & ~0;
        restoreFlagB = Integer.reverse(0);
        resultDefault = Integer.reverse(0);
        keyIntAv = (3670016 >>> 243 | 3670016 << -243) & ~0;
        keyLongAx = Long.reverse(4312339006615970969L);
        keyIntAz = (2048 >>> 72 | 2048 << ~72 + 1) & ~0;
        keyLongBa = Long.reverse(9068140213119214745L);
        keyLongBb = Long.reverse(5044031582654955520L);
        argCountC = 0 >>> 169 | 0 << -169;
        keyIntBi = Integer.reverse(-1879048192);
        keyLongBk = Long.reverse(9068140213119214745L);
        seedBl = Long.reverse(5044031582654955520L);
        cacheSize = (10240 >>> 234 | 10240 << ~234 + 1) & ~0;
        encryptedSize = Integer.reverse(1342177280);
        cache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        loadEncryptedStrings();
    }

    public LimboStateHandler(nLoginBukkit plugin) {
        super(plugin.getSettings2());
        this.plugin = plugin;
        this.helper = new PluginHost(plugin);
    }

    @Override
    public void clearLimboState(PlayerSession6 session, ChatFormatter chat, boolean login) {
        PlayerSession2 iSession = (PlayerSession2) chat.getNullable(SettingKey.SESSION_DATA);
        if (iSession == null) {
            session.sendAsync(noSessionMessage(cipherKey & keyLongP, keyLongQ));
            ErrorLogger.log(noSessionLogStart(keyIntT, keyIntV ^ keyIntW) + session.getName()
                    + noSessionLogEnd(keyLongY & keyIntZ, keyLongAa), new Object[argCountA]);
            return;
        }
        try {
            this.helper.clearSession(chat, iSession, login);
        } catch (Exception ex) {
            session.sendAsync(clearErrorMessage(keyLongAc, keyIntAd));
            ErrorLogger.logError(clearErrorLogStart(keyLongAf, keyIntAg ^ keyIntAh) + session.getName()
                    + clearErrorLogEnd(keyLongAi & keyLongAk, argCountAl), ex, new Object[encodedArrayLength]);
            return;
        }
        Runnable clearVerifyTask = () -> {
            boolean hasSession = resultDefault != 0;
            try {
                hasSession = this.helper.hasSession(chat, iSession);
            } catch (Exception ex) {
                ErrorLogger.logError(checkErrorLogStart(keyIntAv, keyLongAx) + session.getName()
                        + checkErrorLogEnd(keyIntAz, keyLongBa ^ keyLongBb), ex, new Object[argCountC]);
            }
            if (!hasSession)
                session.sendAsync(checkFailedMessage(keyIntBi, keyLongBk ^ seedBl));
        };
        int delay = ArgsProvider.clearDelay.getDelay() * delayMultiplier;
        if (delay <= 0) {
            (new PlayerLimboClearTask(clearVerifyTask)).run();
        } else {
            session.getConnection().schedule(new DelayedPlayerLimboClearTask(clearVerifyTask), delay,
                    TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void restoreLimboState(PlayerSession6 session, ChatFormatter chat) {
        chat.require(SettingKey.LIMBO_RESTORE);
        PlayerSession2 iSession = (PlayerSession2) chat.getNullable(SettingKey.SESSION_DATA);
        if (iSession == null) {
            ((Player) session.provide()).updateInventory();
            return;
        }
        if (!((Server) this.plugin.getServerProvider().provide()).isPrimaryThread() || BukkitCompat.hasScheduler()) {
            session.getConnection().submit(
                    new PlayerLimboRestoreTask(() -> this.helper.restoreSession(chat, iSession, restoreFlagB != 0)));
        } else {
            this.helper.restoreSession(chat, iSession, restoreFlagA != 0);
        }
    }

    @Override
    protected boolean checkNotMainThread(ChatFormatter chat, String key, boolean alwaysSync) {
        if (this.plugin.getServer2().isPrimaryThread())
            throw new IllegalStateException(key + mainThreadMessage(keyLongL, attributes));
        return super.checkNotMainThread(chat, key, alwaysSync);
    }

    @Generated
    public PluginHost getHelper() {
        return this.helper;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup,
            String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LimboStateHandler.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 15, 70), LimboStateHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 15, 67) + name + StringDecoder7.B("", (byte) 15, 66) + type.toString(), e);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            key = -7410701733900248130L;
            long rnd = key ^ 0x6d759711c01409c1L;
            Cipher c1 = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory f1 = SecretKeyFactory
                    .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] b1 = new byte[8];
            b1[0] = (byte) (int) (rnd >>> 56);
            for (int i = 1; i < 8; i++)
                b1[i] = (byte) (int) (rnd << i * 8 >>> 56);
            c1.init(2, f1.generateSecret(new DESKeySpec(b1)),
                    new IvParameterSpec(new byte[8]));
            int size = 1;
            for (int i = 0; i < size; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 30, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 30, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 30, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 30, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 30, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 30, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 30, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 30, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 30, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 30, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 30, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 30, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 30, 70);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 30, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 30, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 30, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Looked up by name from the bootstrap method, so the name must stay "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long rnd = key ^ (byte) 98 ^ 0x6d759711c01409c1L;
        if (cache[index] == null) {
            Cipher c1;
            SecretKeyFactory f1;
            try {
                c1 = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                f1 = SecretKeyFactory.getInstance(new String(new byte[] {},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 1, 70));
            }
            byte[] b1 = new byte[8];
            b1[0] = (byte) (int) (rnd >>> 56);
            for (int i = 1; i < 8; i++)
                b1[i] = (byte) (int) (rnd << i * 8 >>> 56);
            c1.init(2, f1.generateSecret(new DESKeySpec(b1)),
                    new IvParameterSpec(new byte[8]));
            cache[index] = new String(
                    c1.doFinal(
                            Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each message is linked once through the bootstrap handle and cached in its own cell.
    private static String noSessionMessage(int p0, long p1) {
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
                        .findStatic(LimboStateHandler.class, "", bootstrapType()),
                        null);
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

    private static String noSessionLogStart(int p0, long p1) {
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

    private static String noSessionLogEnd(int p0, long p1) {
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

    private static String clearErrorMessage(int p0, long p1) {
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

    private static String clearErrorLogStart(int p0, long p1) {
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

    private static String clearErrorLogEnd(int p0, long p1) {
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

    private static String checkErrorLogStart(int p0, long p1) {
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

    private static String checkErrorLogEnd(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String checkFailedMessage(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String mainThreadMessage(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked value or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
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
}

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

public class LimboRestoreHandler extends AbstractLimboHandler {

    private final AuthPlugin restorer;
    private final nLoginBukkit plugin;

    public LimboRestoreHandler(nLoginBukkit plugin) {
        super(plugin.getLoginContext());
        this.plugin = plugin;
        this.restorer = new AuthPlugin(plugin);
    }

    @Override
    public void clearLimbo(AuthPlayer player, SessionHandle session, boolean strict) {
        PlayerSession limboSession = (PlayerSession) session.getSessionAttribute(ChatMessageCache.LIMBO_SESSION);
        if (limboSession == null) {
            player.runCommandAsync(stringSite0(1, STRING_KEY));
            Logger2.logWarning(stringSite1(2, STRING_KEY) + player.getName() + stringSite2(3, MASKED_STRING_KEY), new Object[0]);
            return;
        }
        try {
            restorer.restoreSession(session, limboSession, strict);
        } catch (Exception ex) {
            player.runCommandAsync(stringSite3(4, MASKED_STRING_KEY));
            Logger2.logError(stringSite4(5, STRING_KEY) + player.getName() + stringSite5(6, MASKED_STRING_KEY), ex, new Object[0]);
            return;
        }

        Runnable checkTask = () -> {
            boolean logged = false;
            try {
                logged = restorer.isRestorable(session, limboSession);
            } catch (Exception ex) {
                Logger2.logError(stringSite6(7, STRING_KEY) + player.getName() + stringSite7(8, MASKED_STRING_KEY), ex, new Object[0]);
            }
            if (!logged) {
                player.runCommandAsync(stringSite8(9, STRING_KEY));
            }
        };

        int delay = Argon2Settings.current.getDelay() * 50;
        if (delay <= 0) {
            new PlayerLimboClearTask(checkTask).run();
        } else {
            player.getAccount().schedule(new DelayedPlayerLimboClearTask(checkTask), delay, TimeUnit.MILLISECONDS);
        }
    }

    @Generated
    public AuthPlugin getRestorer() {
        return restorer;
    }

    @Override
    public void restorePlayer(AuthPlayer player, SessionHandle session) {
        session.removeAttribute(ChatMessageCache.LIMBO_MARKER);

        PlayerSession limboSession = (PlayerSession) session.getSessionAttribute(ChatMessageCache.LIMBO_SESSION);
        if (limboSession == null) {
            ((Player) player.unwrap()).updateInventory();
            return;
        }

        if (((Server) plugin.getBukkit().getNativeServer()).isPrimaryThread() && !BukkitCompat.isNativeApi()) {
            restorer.restoreSessionLater(session, limboSession, false);
        } else {
            player.getAccount().schedule(new PlayerLimboRestoreTask(() -> restorer.restoreSessionLater(session, limboSession, false)));
        }
    }

    @Override
    protected boolean canRestore(SessionHandle session, String filename, boolean strict) {
        if (plugin.serverHook().isPrimaryThread()) {
            throw new IllegalStateException(filename + stringSite9(0, STRING_KEY));
        }
        return super.canRestore(session, filename, strict);
    }

    // Links the call sites below to the string decryption method
    private static Object bootstrapStatic
            (MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(
                    LimboRestoreHandler.class, new String
                            (new byte[]{97},
                            StandardCharsets.UTF_8
                    ),
                    MethodType.fromMethodDescriptorString
                            (StringDecoder7.E(
                                    "", (byte) 30, 69),
                            LimboRestoreHandler.class
                                    .getClassLoader()
                    )
            );
            return new MutableCallSite(target.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoderE
                    .decodeAlpha("", (byte) 30, 65) + name + StringDecoderF2
                    .decodeAlpha("", (byte) 30, 65) + type.toString(), ex
            );
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LimboRestoreHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                result = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(ex.getMessage());
            }
            result.initCause(ex.getCause() == null ? ex : ex.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long keyInput) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keyInput ^ 0x51L ^ key_1;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 19, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    private static final long key_1 = 0xA9F1DE10A55D7419L;

    private static final long STRING_KEY = Long.reverse(5647301855036548672L);
    private static final long MASKED_STRING_KEY = Long.reverse(-4296646122197506496L) ^ Long.reverse(-8502796096475496448L);

    private static final int cacheSize = Integer.reverse(1342177280);
    private static final int stringCount = 40960 >>> 204 | 40960 << -204;

    private static final String[] decryptedCache;
    private static final String[] encryptedStrings;

    static {
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[stringCount];

        initStrings();
    }

    private static void initStrings() {
        try {
            long seed = 172785004118342179L;
            long key = seed ^ key_1;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int i = 0; i < rounds; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[5] = StringDecoder7.C(
                                "", (byte) 61, 67
                        );
                        encryptedStrings[6] =
                                StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 61, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 61, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 61, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 61, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 61, 69);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 61, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 61, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 61, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }
}

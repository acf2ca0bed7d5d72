package com.prisarel.login;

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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginScheduler implements PluginBridge {

    @Getter
    private final PluginContext context;

    private static int loginAsync = Integer.reverse(Integer.MIN_VALUE);
    private static long loginDelay = Long.reverse(4296434044511453184L);
    private static int listArgCount = Integer.reverse(0);
    private static int reminderAsync = Integer.reverse(Integer.MIN_VALUE);
    private static long reminderDelay = Long.reverse(4323455642275676160L);
    private static long reminderPeriod = Long.reverse(8646911284551352320L);
    private static int taskCount = (2048 >>> 235 | 2048 << ~235 + 1) & ~0;
    private static int taskIndex = (0 >>> 228 | 0 << ~228 + 1) & ~0;
    private static int delayTicks = (2250 >>> 126 | 2250 << -126) & ~0;
    private static int enabledInt = Integer.reverse(0);
    private static int reminderArgCount = Integer.reverse(Integer.MIN_VALUE);
    private static int reminderArgIndex = Integer.reverse(0);
    private static int firstMatchId = Integer.reverse(0);
    private static long firstMatchKey = Long.reverse(-6472514527437165754L);
    private static long firstMatchMask = Long.reverse(4323455642275676160L);
    private static int firstTextId = 64 >>> 134 | 64 << -134;
    private static long firstTextKey = Long.reverse(-6472514527437165754L);
    private static long firstTextMask = Long.reverse(4323455642275676160L);
    private static int secondMatchId = Integer.reverse(1073741824);
    private static long secondMatchKey = Long.reverse(-6472514527437165754L);
    private static long secondMatchMask = Long.reverse(4323455642275676160L);
    private static int secondTextId = Integer.reverse(-1073741824);
    private static long secondTextKey = Long.reverse(-7337205655892300986L);
    private static int thirdMatchId = (16 >>> 2 | 16 << -2) & ~0;
    private static long thirdMatchKey = Long.reverse(-6472514527437165754L);
    private static long thirdMatchMask = Long.reverse(4323455642275676160L);
    private static int thirdTextId = Integer.reverse(-1610612736);
    private static long thirdTextKey = Long.reverse(-7337205655892300986L);
    private static int fourthMatchId = Integer.reverse(1610612736);
    private static long fourthMatchKey = Long.reverse(-7337205655892300986L);
    private static int fourthTextId = (1879048192 >>> 220 | 1879048192 << ~220 + 1) & ~0;
    private static long fourthTextKey = Long.reverse(-7337205655892300986L);
    private static int fifthMatchId = (512 >>> 198 | 512 << ~198 + 1) & ~0;
    private static long fifthMatchKey = Long.reverse(-7337205655892300986L);
    private static int fifthTextId = Integer.reverse(-1879048192);
    private static long fifthTextKey = Long.reverse(-7337205655892300986L);
    private static long promptDelay = Long.reverse(4611686018427387904L);
    private static int promptArgCount = (0 >>> 125 | 0 << -125) & ~0;
    private static int followUpAsync = 16777216 >>> 88 | 16777216 << -88;
    private static long followUpDelay = Long.reverse(-6917529027641081856L);
    private static int followUpArgCount = (0 >>> 1 | 0 << -1) & ~0;
    private static int cacheSize = Integer.reverse(1342177280);
    private static int encryptedCount = (-1610612736 >>> 28 | -1610612736 << -28) & ~0;

    private static long encryptedSeed;

    private static String[] decodedCache;
    private static String[] encryptedStrings;

    static {
        decodedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];

        initStrings();
    }

    @Override
    public void dispatch(CommandOwner scheduler, AuthPlayer player, ServerSession session, CommandMessenger messenger, Account account) {
        player.prepare();
        PluginBridge.super.dispatch(scheduler, player, session, messenger, account);
    }

    @Override
    public int getDelayTicks(boolean plain) {
        return delayTicks;
    }

    @Override
    public boolean isEnabled() {
        return enabledInt != 0;
    }

    @Override
    public boolean isReady(CommandOwner sched, AuthPlayer player, ServerSession session) {
        return sched.getRetryPolicy().isActive();
    }

    @Override
    public void scheduleLogin(CommandOwner scheduler, AuthPlayer player, ServerSession session, CommandMessenger messenger) {
        scheduler.scheduler(loginAsync != 0).runLater(() -> {
            if (player.isOnline() && isPending(session)) {
                Messenger2.sendMessage(player, MessageType.LOGIN_NOTICE);
                player.getTaskRunner()
                        .runLater(() -> Messenger2.sendMessage(player, MessageType.LOGIN_HINT), promptDelay, TimeUnit.SECONDS);
                Messenger2.send(player, FileKind.LOGIN_TITLE, new Object[promptArgCount]);

                scheduler.scheduler(followUpAsync != 0).runLater(() -> {
                    if (player.isOnline() && isPending(session)) {
                        Messenger2.send(player, FileKind.LOGIN_FOLLOW_UP, new Object[followUpArgCount]);
                    }
                }, followUpDelay, TimeUnit.SECONDS);
            }
        }, loginDelay, TimeUnit.MILLISECONDS);
    }

    @Override
    public FlagArray[] buildTasks(CommandOwner sched, AuthPlayer player, ServerSession session, CommandMessenger messenger) {
        EncryptedMessage messages = Account.DEFAULT.createMessage(player);
        Messenger2.processLines(player, TextBlock.LOGIN_INFO, line -> {
            if (line.contains(firstMatch(firstMatchId, firstMatchKey ^ firstMatchMask))) {
                messenger.sendFormatted(line, firstText(firstTextId, firstTextKey ^ firstTextMask));
            } else if (line.contains(secondMatch(secondMatchId, secondMatchKey ^ secondMatchMask))) {
                messenger.sendFormatted(line, secondText(secondTextId, secondTextKey));
            } else if (line.contains(thirdMatch(thirdMatchId, thirdMatchKey ^ thirdMatchMask))) {
                messenger.sendFormatted(line, thirdText(thirdTextId, thirdTextKey));
            } else if (line.contains(fourthMatch(fourthMatchId, fourthMatchKey))) {
                messenger.sendFormatted(line, fourthText(fourthTextId, fourthTextKey));
            } else if (line.contains(fifthMatch(fifthMatchId, fifthMatchKey))) {
                messenger.sendFormatted(line, fifthText(fifthTextId, fifthTextKey));
            } else {
                messenger.send(line);
            }
        }, new Object[listArgCount]);
        sched.scheduler(reminderAsync != 0).runRepeating((loop) -> {
            if (player.isOnline() && isPending(session)) {
                FileKind kind = FileKind.LOGIN_REMINDER;
                Object[] args = new Object[reminderArgCount];
                args[reminderArgIndex] = messages.getText();
                Messenger2.send(player, kind, args);
                return;
            }
            loop.cancel();
        }, reminderDelay, reminderPeriod, TimeUnit.SECONDS);
        FlagArray[] tasks = new FlagArray[taskCount];
        tasks[taskIndex] = new FlagArray(Account.DEFAULT, messages);
        return tasks;
    }

    // Decrypts and caches a string; linked by name from the call-site bootstrap.
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = mask;
        key ^= 0x3cL ^ 0x5deb53f516fca10fL;

        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 73, 69));
            }

            byte[] keyBytes = new byte[] {
                    (byte) (key >>> 56),
                    (byte) (key << (8 * 1) >>> 56),
                    (byte) (key << (8 * 2) >>> 56),
                    (byte) (key << (8 * 3) >>> 56),
                    (byte) (key << (8 * 4) >>> 56),
                    (byte) (key << (8 * 5) >>> 56),
                    (byte) (key << (8 * 6) >>> 56),
                    (byte) (key << (8 * 7) >>> 56)
            };
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }


    private static void initStrings() {
        try {
            encryptedSeed = 7122074616733938789L;

            long key = encryptedSeed;
            key ^= 0x5deb53f516fca10fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[] {
                    (byte) (key >>> 56),
                    (byte) (key << (8 * 1) >>> 56),
                    (byte) (key << (8 * 2) >>> 56),
                    (byte) (key << (8 * 3) >>> 56),
                    (byte) (key << (8 * 4) >>> 56),
                    (byte) (key << (8 * 5) >>> 56),
                    (byte) (key << (8 * 6) >>> 56),
                    (byte) (key << (8 * 7) >>> 56)
            };
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int iterations = 0b1 + 0 + 0;
            for (int i = 0; i < iterations; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("",  (byte) 15, 66);
                        encryptedStrings[1] = StringDecoder7.F("",  (byte) 15, 70);
                        encryptedStrings[2] = StringDecoder7.F("",  (byte) 15, 70);
                        encryptedStrings[3] = StringDecoder7.D("",  (byte) 15, 68);
                        encryptedStrings[4] = StringDecoder7.D("",  (byte) 15, 68);
                        encryptedStrings[5] = StringDecoder7.D("",  (byte) 15, 68);
                        encryptedStrings[6] = StringDecoder7.F("",  (byte) 15, 70);
                        encryptedStrings[7] = StringDecoder7.E("",  (byte) 15, 69);
                        encryptedStrings[8] = StringDecoder7.B("",  (byte) 15, 66);
                        encryptedStrings[9] = StringDecoder7.F("",  (byte) 15, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",  (byte) 15, 70);
                        encryptedStrings[1] = StringDecoder7.A("",  (byte) 15, 65);
                        encryptedStrings[2] = StringDecoder7.D("",  (byte) 15, 68);
                        encryptedStrings[3] = StringDecoder7.A("",  (byte) 15, 65);
                        encryptedStrings[4] = StringDecoder7.A("",  (byte) 15, 65);
                        encryptedStrings[5] = StringDecoder7.D("",  (byte) 15, 68);
                        encryptedStrings[6] = StringDecoder7.B("",  (byte) 15, 66);
                        encryptedStrings[7] = StringDecoder7.F("",  (byte) 15, 70);
                        encryptedStrings[8] = StringDecoder7.F("",  (byte) 15, 70);
                        encryptedStrings[9] = StringDecoder7.D("",  (byte) 15, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",  (byte) 15, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",  (byte) 15, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites; binds them to the decryption method.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginScheduler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 3, 69),
                            LoginScheduler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 3, 66) + name
                    + StringDecoder7.B("", (byte) 3, 66) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String firstMatch(int id, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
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
                        .findStatic(LoginScheduler.class, "", bootstrapType()), null);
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

    private static String firstText(int id, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondMatch(int id, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondText(int id, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String thirdMatch(int id, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String thirdText(int id, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fourthMatch(int id, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fourthText(int id, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fifthMatch(int id, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fifthText(int id, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, cached once per slot.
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

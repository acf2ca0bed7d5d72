package com.prisarel.login;

import com.prisarel.login.api.enums.event.ChangePasswordSource;
import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UpdatePasswordSource;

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
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ChangePasswordCommand2 extends Command2 {

    // keys handed to the string call sites
    private static final long SITE_KEY = Long.reverse(-4840856973520525070L) ^ Long.reverse(5044031582654955520L);
    private static final long SITE_KEY_ALT = Long.reverse(-373286143168993038L);

    private static long stringSeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        decryptedStrings = new String[13];
        encryptedStrings = new String[13];
        loadStrings();
    }

    public ChangePasswordCommand2(AuthEventReporter owner) {
        super(owner, commandName(0, SITE_KEY), commandPermission(1, SITE_KEY), true, false,
                new String[]{commandAlias(2, SITE_KEY)});
    }

    private static String a(int index, long siteKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = siteKey ^ 0x62L ^ 0x3acb40542cfabe01L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 9, 70));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int i = 1;
            while (i < keyBytes.length) {
                keyBytes[i] = (byte) (key << 8 * i >>> 56);
                i++;
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // bootstrap of the string call sites, links them to the decrypting method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String text, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ChangePasswordCommand2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 68, 69),
                            ChangePasswordCommand2.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 68, 68) + text
                    + StringDecoder7.A("", (byte) 68, 65) + methodType.toString(), e);
        }
    }

    @Override
    public void handle(AuthRequest sender, String[] args) {
        if (args.length != 3) {
            DisplayMode mode = DisplayMode.PLAIN;
            Object[] placeholder = new Object[1];
            placeholder[0] = usagePrefix(3, SITE_KEY) + getName().toLowerCase(Locale.ENGLISH) + usageSuffix(4, SITE_KEY);
            Messenger2.sendMessage(sender, mode, placeholder);
            return;
        }

        DownloadTask durationFormatter = new DownloadTask();
        PlayerStore store = owner.getListener();
        ActiveSession session = store.findSession(args[1]);
        if (session == null) {
            Messenger2.sendMessage(sender, DisplayMode.ERROR, new Object[]{});
            Messenger2.playSoundTo(sender, ResultCode.FAILED);
            return;
        }

        if (!session.isActive()) {
            Messenger2.sendMessage(sender, DisplayMode.NO_SESSION, new Object[]{});
            return;
        }
        String newPassword = args[2];
        int len = newPassword.length();
        if (len < AccountRecord.MIN_LENGTH.getValue()) {
            Messenger2.sendMessage(sender, DisplayMode.TOO_SHORT, new Object[]{});
            return;
        }
        if (len > AccountRecord.MAX_LENGTH.getValue()) {
            Messenger2.sendMessage(sender, DisplayMode.TOO_LONG, new Object[]{});
            return;
        }

        if (store.isSamePassword(session, newPassword)) {
            Messenger2.sendMessage(sender, DisplayMode.SAME_PASSWORD, new Object[]{});
            return;
        }

        // post event
        String sessionName = session.getName();
        PlayerRecord account = owner.getPlayers().find(sessionName);
        UUID uuid = account != null ? account.getUniqueId() : session.getUuid();
        boolean post = owner.callEvent(EventEnum.CHANGE_PASSWORD,
                new Object[]{
                        account,
                        uuid,
                        sessionName,
                        ChangePasswordSource.BY_ADMIN,
                });
        if (post) {
            // change password
            synchronized (session.lock) {
                if (store.updatePassword(session, newPassword)) {
                    AuthLogger.log(logChangePrefix(5, SITE_KEY_ALT) + sessionName + logChangeMiddle(6, SITE_KEY_ALT)
                            + sender.getName() + logChangeSuffix(7, SITE_KEY));

                    owner.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, new Object[] {
                            account,
                            uuid,
                            sessionName,
                            newPassword,
                            UpdatePasswordSource.BY_ADMIN,
                    });
                    if (account != null) {
                        Messenger2.sendPlayerMessage(account, DisplayMode.UPDATED, new Object[]{});
                    }

                    Messenger2.playSoundTo(sender, ResultCode.SUCCESS, 15.0f, 3.0f);
                    sender.send2(changedPrefix(8, SITE_KEY) + sessionName + changedSuffix(9, SITE_KEY_ALT));
                    sender.send2(changedNotice(10, SITE_KEY));
                    sender.send2(elapsedPrefix(11, SITE_KEY)
                            + durationFormatter.format(TimeUnit.MILLISECONDS, 2)
                            + elapsedSuffix(12, SITE_KEY));
                } else {
                    Messenger2.sendMessage(sender, DisplayMode.ERROR, new Object[]{});
                    Messenger2.playSoundTo(sender, ResultCode.FAILED);
                }
            }
        }
    }

    private static void loadStrings() {
        try {
            stringSeed = 5698297217409583933L;
            long decodedKey = stringSeed ^ 0x3acb40542cfabe01L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decodedKey >>> 56);

            for (int j = 1; j < keyBytes.length; j++) {
                keyBytes[j] = (byte) (decodedKey << j * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int length = 1;

            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 49, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 49, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 49, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 49, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // each of the following returns one decrypted string through its own linked call site
    private static String usagePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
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
                        .findStatic(ChangePasswordCommand2.class, "", bootstrapType()), null);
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

    private static String usageSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String logChangePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String logChangeMiddle(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String logChangeSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String changedPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String changedSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String changedNotice(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String elapsedPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String elapsedSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String commandName(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String commandPermission(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String commandAlias(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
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

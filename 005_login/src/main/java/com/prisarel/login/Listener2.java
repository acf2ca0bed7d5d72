package com.prisarel.login;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class Listener2 implements PluginListener {

    private static final int PLATFORM_VERSION = 9;

    private static final long STRING_KEY = Long.reverse(-4333527761175321598L) ^ Long.reverse(-1297036692682702848L);

    private static final long ALT_STRING_KEY = Long.reverse(3304577206845039618L);

    private static String[] cache;
    private static String[] encrypted;
    private static long seed;

    private @Nullable ConfigSource primaryFile;
    private @Nullable ConfigSource backupFile;
    private LoginTask loginTask;
    private MailNotifier mailNotifier;

    static {
        cache = new String[12];
        encrypted = new String[12];
        loadStrings();
    }

    @Override
    public void write(BootstrapContext context, boolean utils) {
        close(context);

        if (context.getPlatform().getVersionCode() != PLATFORM_VERSION) return;
        File file = new File(context.getDataFolder() + File.separator + dataFolderSite(0, STRING_KEY), fileNameSite(1, STRING_KEY));
        primaryFile = new ConfigSource(primaryNameSite(2, ALT_STRING_KEY), file);
        LoginBootstrap.loadConfig(context, primaryFile, primaryResourceSite(3, STRING_KEY), utils);
        backupFile = new ConfigSource(backupNameSite(4, STRING_KEY), file);
        LoginBootstrap.loadConfig(context, backupFile, backupResourceSite(5, STRING_KEY), utils);

        RuleCategory.prepare(context);
        Validator v = context.getValidator();
        Throwable t;

        boolean validationEnabled = MessageSender.isFlagSet();
        try {
            if (RuleCategory.primary.isActive()) {
                if (v.isValid(new Dependency[]{Dependencies.LOGIN_TASK_LIBRARY})) {
                    loginTask = new LoginTask(context, this);
                    loginTask.start();
                }
            }
        } catch (Throwable throwable) {
            t = throwable;
            Logger2.log(validationEnabled ? loginTaskErrorSite(6, STRING_KEY) : loginTaskFallbackErrorSite(7, STRING_KEY), t, new Object[0]);
        }

        try {
            if (RuleCategory.secondary.isActive()) {
                if (JavaVersionInfo.parseMajorVersion() >= 11) {
                    if (!v.isValid(new Dependency[]{Dependencies.MAIL_JAVA11_PRIMARY, Dependencies.MAIL_JAVA11_SECONDARY,
                            Dependencies.MAIL_JAVA11_TERTIARY})) return;
                }

                if (v.isValid(new Dependency[]{Dependencies.MAIL_PRIMARY, Dependencies.MAIL_SECONDARY,
                        Dependencies.MAIL_TERTIARY})) {
                    mailNotifier = new MailNotifier(context, this);
                    mailNotifier.start();
                }
            }
        } catch (Throwable throwable) {
            t = throwable;
            Logger2.log(validationEnabled ? mailErrorSite(8, STRING_KEY) : mailFallbackErrorSite(9, STRING_KEY), t, new Object[0]);
        }
    }

    public void close(BootstrapContext bootstrapContext) {
        try {
            if (loginTask != null) {
                loginTask.stop();
                loginTask = null;
            }
        } catch (Exception e) {
            Logger2.log(closeLoginTaskErrorSite(10, STRING_KEY), e, new Object[0]);
        }

        try {
            if (mailNotifier != null) {
                mailNotifier.stop();
                mailNotifier = null;
            }
        } catch (Exception e) {
            Logger2.log(closeMailErrorSite(11, ALT_STRING_KEY), e, new Object[0]);
        }
        
        primaryFile = null;
        backupFile = null;
    }

    @Nullable
    @Generated
    public ConfigSource getPrimaryFile() {
        return primaryFile;
    }

    @Nullable
    @Generated
    public ConfigSource getBackupFile() {
        return backupFile;
    }

    @Generated
    public MailNotifier getMailNotifier() {
        return mailNotifier;
    }

    @Generated
    public LoginTask getLoginTask() {
        return loginTask;
    }

    // Fills the table of encrypted strings.
    private static void loadStrings() {
        try {
            seed = 4622834277920029635L;
            long desKey = seed ^ 0x8ff0f16b7ba39c13L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int round = 0; round < count; round++) {
                switch (round) {
                    case 0:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 126, 68);
                        encrypted[1] = StringDecoder7.E("",
                                (byte) 126, 69);
                        encrypted[2] = StringDecoder7.D("",
                                (byte) 126, 68);
                        encrypted[3] = StringDecoder7.F("",
                                (byte) 126, 70);
                        encrypted[4] = StringDecoder7.A("",
                                (byte) 126, 65);
                        encrypted[5] = StringDecoder7.A("",
                                (byte) 126, 65);
                        encrypted[6] = StringDecoder7.C("",
                                (byte) 126, 67);
                        encrypted[7] = StringDecoder7.F("",
                                (byte) 126, 70);
                        encrypted[8] = StringDecoder7.B("",
                                (byte) 126, 66);
                        encrypted[9] = StringDecoder7.E("",
                                (byte) 126, 69);
                        encrypted[10] = StringDecoder7.A("",
                                (byte) 126, 65);
                        encrypted[11] = StringDecoder7.B("",
                                (byte) 126, 66);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.C("",
                                (byte) 126, 67);
                        encrypted[1] = StringDecoder7.E("",
                                (byte) 126, 69);
                        encrypted[2] = StringDecoder7.C("",
                                (byte) 126, 67);
                        encrypted[3] = StringDecoder7.E("",
                                (byte) 126, 69);
                        encrypted[4] = StringDecoder7.B("",
                                (byte) 126, 66);
                        encrypted[5] = StringDecoder7.E("",
                                (byte) 126, 69);
                        encrypted[6] = StringDecoder7.F("",
                                (byte) 126, 70);
                        encrypted[7] = StringDecoder7.E("",
                                (byte) 126, 69);
                        encrypted[8] = StringDecoder7.A("",
                                (byte) 126, 65);
                        encrypted[9] = StringDecoder7.D("",
                                (byte) 126, 68);
                        encrypted[10] = StringDecoder7.C("",
                                (byte) 126, 67);
                        encrypted[11] = StringDecoder7.C("",
                                (byte) 126, 67);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 126, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 126, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x77L ^ 0x8ff0f16b7ba39c13L;
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 86, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    // Links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lo, String n, MethodType mt) {
        try {
            return new MutableCallSite(lo.findStatic(Listener2.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 1, 66),
                            Listener2.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 1, 68) + n + StringDecoder7.C("", (byte) 1, 67)
                    + mt.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String closeLoginTaskErrorSite(int index, long key) {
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
                        .findStatic(Listener2.class, "", bootstrapType()),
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

    private static String closeMailErrorSite(int index, long key) {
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

    private static String dataFolderSite(int index, long key) {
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

    private static String fileNameSite(int index, long key) {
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

    private static String primaryNameSite(int index, long key) {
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

    private static String primaryResourceSite(int index, long key) {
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

    private static String backupNameSite(int index, long key) {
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

    private static String backupResourceSite(int index, long key) {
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

    private static String loginTaskErrorSite(int index, long key) {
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

    private static String loginTaskFallbackErrorSite(int index, long key) {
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

    private static String mailErrorSite(int index, long key) {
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

    private static String mailFallbackErrorSite(int index, long key) {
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

    // Holds each linked call site, or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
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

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

import lombok.Getter;

public class EncryptedStringLoader implements LoadableModule {
    // Index and key values passed to the string decryption call sites
    private static long discordAltErrorKey;
    private static long subfolderKey;
    private static int subfolderIndex;
    private static int discordStopIndex;
    private static int backupNameIndex;
    private static long keySeed;
    private static int emailErrorIndex;
    private static long discordErrorKey;
    private static long discordErrorKeyMask;
    private static long emailStopKeyMask;
    private static long backupNameKey;
    private static int discordStopIndexMask;
    private static long subfolderKeyMask;
    private static int discordAltErrorIndex;
    private static long emailAltErrorKey;
    @Nullable
    @Getter
    private LoaderOptionsBase passwordsOptions;
    private static long emailErrorKey;
    private static long discordStopKey;
    private static long passwordsNameKey;
    private static int backupResourceIndex;
    private static long passwordsResourceKeyMask;
    private static long discordAltErrorKeyMask;
    private static long childNameKey;
    @Getter
    private DiscordBot discordNotify;
    private static String[] encryptedStrings;
    @Nullable
    @Getter
    private LoaderOptionsBase passwordsBackup;
    private static String[] decryptedStrings;
    private static int encryptedStringCount;
    private static int passwordsNameIndex;
    private static long backupResourceKey;
    private static int emailStopIndex;
    private static int passwordsResourceIndex;
    private static long childNameKeyMask;
    private static int discordErrorIndex;
    private static long emailStopKey;
    private static long passwordsResourceKey;
    private static int childNameIndex;
    private static int decryptedStringCount;
    private static long emailErrorKeyMask;
    private static long backupNameKeyMask;
    private static int emailAltErrorIndex;
    @Getter
    private EmailNotifier inactiveWatcher;

    static {
        subfolderIndex = Integer.reverse(0);
        subfolderKey = Long.reverse(-2038792488647847070L);
        subfolderKeyMask = Long.reverse(5332261958806667264L);
        childNameIndex = 32 >>> 197 | 32 << -197;
        childNameKey = Long.reverse(-2038792488647847070L);
        childNameKeyMask = Long.reverse(5332261958806667264L);
        passwordsNameIndex = Integer.reverse(1073741824);
        passwordsNameKey = Long.reverse(-6218132942847667358L);
        passwordsResourceIndex = 6 >>> 161 | 6 << -161;
        passwordsResourceKey = Long.reverse(-2038792488647847070L);
        passwordsResourceKeyMask = Long.reverse(5332261958806667264L);
        backupNameIndex = Integer.reverse(536870912);
        backupNameKey = Long.reverse(-2038792488647847070L);
        backupNameKeyMask = Long.reverse(5332261958806667264L);
        backupResourceIndex = Integer.reverse(-1610612736);
        backupResourceKey = Long.reverse(-6218132942847667358L);
        discordErrorIndex = 96 >>> 164 | 96 << -164;
        discordErrorKey = Long.reverse(-2038792488647847070L);
        discordErrorKeyMask = Long.reverse(5332261958806667264L);
        discordAltErrorIndex = Integer.reverse(-536870912);
        discordAltErrorKey = Long.reverse(-2038792488647847070L);
        discordAltErrorKeyMask = Long.reverse(5332261958806667264L);
        emailErrorIndex = 32 >>> 34 | 32 << ~34 + 1;
        emailErrorKey = Long.reverse(-2038792488647847070L);
        emailErrorKeyMask = Long.reverse(5332261958806667264L);
        emailAltErrorIndex = 4608 >>> 137 | 4608 << -137;
        emailAltErrorKey = Long.reverse(-6218132942847667358L);
        discordStopIndex = (1073741825 >>> 125 | 1073741825 << ~125 + 1) & ~0;
        discordStopIndexMask = -1 >>> 40 | -1 << -40;
        discordStopKey = Long.reverse(-6218132942847667358L);
        emailStopIndex = (1476395008 >>> 219 | 1476395008 << -219) & ~0;
        emailStopKey = Long.reverse(-2038792488647847070L);
        emailStopKeyMask = Long.reverse(5332261958806667264L);
        decryptedStringCount = 3072 >>> 40 | 3072 << ~40 + 1;
        encryptedStringCount = 49152 >>> 204 | 49152 << ~204 + 1;
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            keySeed = 5100492505745665479L;
            long key = keySeed ^ 0x14ed1bf4db8322cbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int length1 = 1;
            for (int nCycle = 0; nCycle < length1; nCycle++) {
                switch (nCycle) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 76, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 76, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 76, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 76, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Bootstrap method that binds each call site to the decryption method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStringLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 97, 69),
                            EncryptedStringLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 97, 69) + name
                    + StringDecoder7.E("", (byte) 97, 69) + type.toString(), e);
        }
    }

    public void release(PluginContext context) {
        try {
            if (discordNotify != null) {
                discordNotify.shutdown();
                discordNotify = null;
            }
        } catch (Exception e) {
            ErrorLogger.log(site$0(discordStopIndex & discordStopIndexMask, discordStopKey), e, new Object[0]);
        }
        try {
            if (inactiveWatcher != null) {
                inactiveWatcher.shutdown();
                inactiveWatcher = null;
            }
        } catch (Exception e) {
            ErrorLogger.log(site$1(emailStopIndex, emailStopKey ^ emailStopKeyMask), e, new Object[0]);
        }
        passwordsOptions = null;
        passwordsBackup = null;
    }

    // Decrypts the string at the given index once and caches it; linked by name from the bootstrap method
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x52L ^ 0x14ed1bf4db8322cbL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 71, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void load(PluginContext context, boolean force) {
        release(context);

        if (context.getEnvironment().getMode() != 9) {
            return;
        }

        File accountsDir = new File(context.getDataFolder() + File.separator
                + site$2(subfolderIndex, subfolderKey ^ subfolderKeyMask), site$3(childNameIndex, childNameKey ^ childNameKeyMask));
        passwordsOptions = new LoaderOptionsBase(site$4(passwordsNameIndex, passwordsNameKey), accountsDir);
        ConfigFiles.locateFile(context, passwordsOptions, site$5(passwordsResourceIndex, passwordsResourceKey ^ passwordsResourceKeyMask), force);
        passwordsBackup = new LoaderOptionsBase(site$6(backupNameIndex, backupNameKey ^ backupNameKeyMask), accountsDir);
        ConfigFiles.locateFile(context, passwordsBackup, site$7(backupResourceIndex, backupResourceKey), force);
        StringCrypt.setup(context);

        DriverClassLoaderFactory driverLoader = context.getDriverLoader();
        boolean flagSet = LocalizedMessages.hasFlagSet();
        try {
            if (StringCrypt.discordSetting.isEnabled()) {
                if (driverLoader.isAvailable(new PluginKind[]{PluginKinds.DISCORD})) {
                    discordNotify = new DiscordBot(context, this);
                    discordNotify.reloadMessages();
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log(flagSet ? site$8(discordErrorIndex, discordErrorKey ^ discordErrorKeyMask)
                    : site$9(discordAltErrorIndex, discordAltErrorKey ^ discordAltErrorKeyMask), e, new Object[0]);
        }

        try {
            if (StringCrypt.emailSetting.isEnabled()) {
                if (ObfuscatedStringRuntime.getJavaMajorVersion() >= 11) {
                    if (!driverLoader.isAvailable(new PluginKind[]{PluginKinds.MODERN_JAVA_API,
                            PluginKinds.MODERN_JAVA_RUNTIME, PluginKinds.MODERN_JAVA_SUPPORT})) {
                        return;
                    }
                }
                if (driverLoader.isAvailable(new PluginKind[]{PluginKinds.MAIL_API, PluginKinds.MAIL_PROVIDER,
                        PluginKinds.MAIL_SUPPORT})) {
                    inactiveWatcher = new EmailNotifier(context, this);
                    inactiveWatcher.reloadMessages();
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log(flagSet ? site$10(emailErrorIndex, emailErrorKey ^ emailErrorKeyMask)
                    : site$11(emailAltErrorIndex, emailAltErrorKey), e, new Object[0]);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each site$ method resolves one encrypted string through a lazily linked call site
    private static String site$0(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedStringLoader.class, "", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String site$1(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$2(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$5(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$6(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$7(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$8(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$9(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$10(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$11(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static final class Linkage$ {
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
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

package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public final class LoginCommand7 implements LifecycleListener, CommandExecutor, TabCompleter {

    private static int successFlag;

    private final Server server;
    private final AbstractCommand2<?> pluginContext;

    private static long keySeed;

    private static int enableFieldIndex;
    private static long enableFieldKey;
    private static long enableFieldMask;
    private static int enableErrorIndex;
    private static long enableErrorKey;
    private static long enableErrorMask;
    private static int enableErrorArgCount;

    private static int commandMapIndex;
    private static int commandMapIndexMask;
    private static long commandMapKey;
    private static int knownCommandsIndex;
    private static long knownCommandsKey;
    private static int separatorIndex;
    private static long separatorKey;
    private static long separatorMask;
    private static int aliasSeparatorIndex;
    private static long aliasSeparatorKey;
    private static long aliasSeparatorMask;
    private static int disableErrorIndex;
    private static long disableErrorKey;
    private static int disableErrorArgCount;

    private static int constructorParamCount;
    private static int nameParamIndex;
    private static int pluginParamIndex;
    private static int constructorArgCount;
    private static int nameArgIndex;
    private static int pluginArgIndex;
    private static int descriptionIndex;
    private static long descriptionKey;
    private static long descriptionMask;
    private static int createErrorIndex;
    private static long createErrorKey;
    private static long createErrorMask;
    private static int createErrorArgCount;

    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static int encryptedStringCount;
    private static int decryptedStringCount;

    private PluginCommand command;

    static {
        successFlag = 1048576 >>> 84 | 1048576 << -84;

        enableFieldIndex = (0 >>> 112 | 0 << -112) & ~0;
        enableFieldKey = Long.reverse(-6359670988918316139L);
        enableFieldMask = Long.reverse(-7349874591868649472L);
        enableErrorIndex = Integer.reverse(Integer.MIN_VALUE);
        enableErrorKey = Long.reverse(-6359670988918316139L);
        enableErrorMask = Long.reverse(-7349874591868649472L);
        enableErrorArgCount = Integer.reverse(0);
        commandMapIndex = 32768 >>> 142 | 32768 << ~142 + 1;
        commandMapIndexMask = Integer.reverse(-1);
        commandMapKey = Long.reverse(4448968116770874261L);
        knownCommandsIndex = (12 >>> 162 | 12 << -162) & ~0;
        knownCommandsKey = Long.reverse(4448968116770874261L);
        separatorIndex = Integer.reverse(536870912);
        separatorKey = Long.reverse(-6359670988918316139L);
        separatorMask = Long.reverse(-7349874591868649472L);
        aliasSeparatorIndex = Integer.reverse(-1610612736);
        aliasSeparatorKey = Long.reverse(-6359670988918316139L);
        aliasSeparatorMask = Long.reverse(-7349874591868649472L);
        disableErrorIndex = 1572864 >>> 114 | 1572864 << ~114 + 1;
        disableErrorKey = Long.reverse(4448968116770874261L);
        disableErrorArgCount = 0 >>> 141 | 0 << -141;
        constructorParamCount = 1073741824 >>> 61 | 1073741824 << -61;
        nameParamIndex = 0 >>> 15 | 0 << ~15 + 1;
        pluginParamIndex = Integer.reverse(Integer.MIN_VALUE);
        constructorArgCount = Integer.reverse(1073741824);
        nameArgIndex = Integer.reverse(0);
        pluginArgIndex = 131072 >>> 17 | 131072 << ~17 + 1;
        descriptionIndex = (-1073741823 >>> 190 | -1073741823 << -190) & ~0;
        descriptionKey = Long.reverse(-6359670988918316139L);
        descriptionMask = Long.reverse(-7349874591868649472L);
        createErrorIndex = (131072 >>> 110 | 131072 << ~110 + 1) & ~0;
        createErrorKey = Long.reverse(-6359670988918316139L);
        createErrorMask = Long.reverse(-7349874591868649472L);
        createErrorArgCount = Integer.reverse(0);
        decryptedStringCount = 150994944 >>> 88 | 150994944 << ~88 + 1;
        encryptedStringCount = Integer.reverse(-1879048192);

        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        return this.pluginContext.tabComplete(sender, sender.getName(), sender instanceof Player, label, args);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        this.pluginContext.execute(sender, sender.getName(), sender instanceof Player, label, args);
        return successFlag != 0;
    }

    @Generated
    public LoginCommand7(Server server, AbstractCommand2<?> pluginContext) {
        this.server = server;
        this.pluginContext = pluginContext;
    }

    // Looked up by name from the call-site bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x59L ^ 0x2467ead68698857eL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 68, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] =
                    new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private PluginCommand createCommand() {
        try {
            Class<?>[] parameterTypes = new Class[constructorParamCount];
            parameterTypes[nameParamIndex] = String.class;
            parameterTypes[pluginParamIndex] = Plugin.class;
            Constructor<?> constructor = StringDecryptorHost.getConstructorAccessible(PluginCommand.class, parameterTypes);
            Object[] args = new Object[constructorArgCount];
            args[nameArgIndex] = this.pluginContext.getName();
            args[pluginArgIndex] = this.pluginContext.getPlugin().getBukkitPlugin();
            PluginCommand pluginCommand = (PluginCommand) constructor.newInstance(args);
            pluginCommand.setAliases(this.pluginContext.getAliases());
            String usage = this.pluginContext.getUsage();
            pluginCommand.setDescription(usage == null ? defaultDescription(descriptionIndex, descriptionKey ^ descriptionMask) : usage);
            pluginCommand.setExecutor(this);
            pluginCommand.setTabCompleter(this);
            return pluginCommand;
        } catch (Exception e) {
            ErrorLogger.error(createErrorPrefix(createErrorIndex, createErrorKey ^ createErrorMask) + e.getLocalizedMessage(), e, new Object[createErrorArgCount]);
            return null;
        }
    }

    @Override
    public synchronized void onDisable() {
        if (this.command == null) {
            return;
        }
        try {
            PluginManager pluginManager = this.server.getPluginManager();
            Object commandMapValue =
                    StringDecryptorHost.findFieldByName(pluginManager.getClass(),
                            commandMapFieldName(commandMapIndex & commandMapIndexMask, commandMapKey))
                            .get(pluginManager);
            if (commandMapValue instanceof CommandMap) {
                CommandMap map = (CommandMap) commandMapValue;
                List<String> aliases = this.command.getAliases();
                this.command.setAliases(Collections.emptyList());
                this.command.unregister(map);
                if (map instanceof SimpleCommandMap) {
                    Map<String, Command> commandMap = (Map<String, Command>)
                            StringDecryptorHost.findFieldByName(SimpleCommandMap.class,
                                    knownCommandsFieldName(knownCommandsIndex, knownCommandsKey)).get(map);
                    String pluginName =
                            this.pluginContext.getPlugin().getName().toLowerCase(Locale.ENGLISH);
                    String commandName = this.command.getName();
                    commandMap.remove(pluginName + separator(separatorIndex, separatorKey ^ separatorMask)
                            + commandName);
                    commandMap.remove(commandName);
                    for (String alias : aliases) {
                        commandMap.remove(pluginName + aliasSeparator(aliasSeparatorIndex, aliasSeparatorKey ^ aliasSeparatorMask)
                                + alias);
                        commandMap.remove(alias);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.error(disableErrorPrefix(disableErrorIndex, disableErrorKey) + e.getLocalizedMessage(), e, new Object[disableErrorArgCount]);
        }
    }

    @Override
    public void onEnable() {
        this.command = createCommand();
        if (this.command == null) {
            return;
        }
        try {
            PluginManager pluginManager = this.server.getPluginManager();
            Object commandMapValue =
                    StringDecryptorHost.findFieldByName(pluginManager.getClass(),
                            registerFieldName(enableFieldIndex, enableFieldKey ^ enableFieldMask)).get(pluginManager);
            if (commandMapValue instanceof CommandMap) {
                CommandMap commandMap = (CommandMap) commandMapValue;
                commandMap.register(this.pluginContext.getPlugin().getName().toLowerCase(Locale.ENGLISH), this.command);
            }
        } catch (Exception e) {
            ErrorLogger.error(enableErrorPrefix(enableErrorIndex, enableErrorKey ^ enableErrorMask) + e.getLocalizedMessage(), e, new Object[enableErrorArgCount]);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String info, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(LoginCommand7.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 2, 66),
                            LoginCommand7.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 2, 68) + info
                + StringDecoder7.B("", (byte) 2, 66) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            keySeed = -6213467079898055195L;
            long key = keySeed ^ 0x2467ead68698857eL;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            for (int i = 0, n = 1; i < n; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 6, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 6, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 6, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 6, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 6, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 6, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 6, 67);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 6, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 6, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 6, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 6, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 6, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 6, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 6, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 6, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 6, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 6, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 6, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 6, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 6, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String defaultDescription(int a0, long a1) {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                cell = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                cell = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommand7.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = Linkage.keep(1, null, Linkage.failure(failure));
            } catch (LinkageError failure) {
                cell = Linkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String createErrorPrefix(int a0, long a1) {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String commandMapFieldName(int a0, long a1) {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) {
            try {
                cell = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String knownCommandsFieldName(int a0, long a1) {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null) {
            try {
                cell = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String separator(int a0, long a1) {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null) {
            try {
                cell = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String aliasSeparator(int a0, long a1) {
        Linkage cell = Linkage.cells.get(6);
        if (cell == null) {
            try {
                cell = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String disableErrorPrefix(int a0, long a1) {
        Linkage cell = Linkage.cells.get(7);
        if (cell == null) {
            try {
                cell = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String registerFieldName(int a0, long a1) {
        Linkage cell = Linkage.cells.get(8);
        if (cell == null) {
            try {
                cell = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String enableErrorPrefix(int a0, long a1) {
        Linkage cell = Linkage.cells.get(9);
        if (cell == null) {
            try {
                cell = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                result = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(failure.getMessage());
            }
            result.initCause(failure.getCause() == null ? failure : failure.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}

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

public final class CommandRegistrar implements Lifecycle, CommandExecutor, TabCompleter {

    private static int commandResult = (16384 >>> 46 | 16384 << -46) & ~0;
    private static int registerFieldIndex = Integer.reverse(0);
    private static int registerFieldMask;
    private static long registerFieldKey;
    private static int registerErrorIndex;
    private static long registerErrorKey;
    private static int unregisterFieldIndex;
    private static int unregisterFieldMask;
    private static long unregisterFieldKey;
    private static int commandTableFieldIndex;
    private static int commandTableFieldMask;
    private static long commandTableFieldKey;
    private static int separatorIndex;
    private static long separatorKey;
    private static long separatorMask;
    private static int aliasSeparatorIndex;
    private static long aliasSeparatorKey;
    private static long aliasSeparatorMask;
    private static int unregisterErrorIndex;
    private static long unregisterErrorKey;
    private static int parameterCount;
    private static int nameParameterIndex;
    private static int pluginParameterIndex;
    private static int argumentCount;
    private static int nameArgumentIndex;
    private static int pluginArgumentIndex;
    private static int defaultDescriptionIndex;
    private static long defaultDescriptionKey;
    private static long defaultDescriptionMask;
    private static int createErrorIndex;
    private static long createErrorKey;
    private static long createErrorMask;
    private static int decodedCount;
    private static int encodedCount;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long keySeed;
    private final Server server;
    private final AbstractCommand<?> pluginContext;
    private PluginCommand pluginCommand;

    static {
        registerFieldMask = -1 >>> 242 | -1 << ~242 + 1;
        registerFieldKey = Long.reverse(2925707889704948312L);
        registerErrorIndex = Integer.reverse(Integer.MIN_VALUE);
        registerErrorKey = Long.reverse(2925707889704948312L);
        unregisterFieldIndex = 268435456 >>> 123 | 268435456 << -123;
        unregisterFieldMask = Integer.reverse(-1);
        unregisterFieldKey = Long.reverse(2925707889704948312L);
        commandTableFieldIndex = 196608 >>> 176 | 196608 << ~176 + 1;
        commandTableFieldMask = Integer.reverse(-1);
        commandTableFieldKey = Long.reverse(2925707889704948312L);
        separatorIndex = 4096 >>> 42 | 4096 << ~42 + 1;
        separatorKey = Long.reverse(-965402188343160232L);
        separatorMask = Long.reverse(-2738188573441261568L);
        aliasSeparatorIndex = Integer.reverse(-1610612736);
        aliasSeparatorKey = Long.reverse(-965402188343160232L);
        aliasSeparatorMask = Long.reverse(-2738188573441261568L);
        unregisterErrorIndex = Integer.reverse(1610612736);
        unregisterErrorKey = Long.reverse(2925707889704948312L);
        parameterCount = Integer.reverse(1073741824);
        nameParameterIndex = (0 >>> 229 | 0 << ~229 + 1) & ~0;
        pluginParameterIndex = Integer.reverse(Integer.MIN_VALUE);
        argumentCount = 1048576 >>> 83 | 1048576 << -83;
        nameArgumentIndex = (0 >>> 6 | 0 << -6) & ~0;
        pluginArgumentIndex = Integer.reverse(Integer.MIN_VALUE);
        defaultDescriptionIndex = (14336 >>> 235 | 14336 << ~235 + 1) & ~0;
        defaultDescriptionKey = Long.reverse(-965402188343160232L);
        defaultDescriptionMask = Long.reverse(-2738188573441261568L);
        createErrorIndex = Integer.reverse(268435456);
        createErrorKey = Long.reverse(-965402188343160232L);
        createErrorMask = Long.reverse(-2738188573441261568L);
        decodedCount = Integer.reverse(-1879048192);
        encodedCount = (301989888 >>> 217 | 301989888 << ~217 + 1) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    public CommandRegistrar(final Server server, final AbstractCommand<?> pluginContext) {
        this.server = server;
        this.pluginContext = pluginContext;
    }

    @Override
    public void start() {
        this.pluginCommand = this.createCommand();
        if (this.pluginCommand == null) {
            return;
        }
        try {
            final PluginManager pluginManager = this.server.getPluginManager();
            final Object commandMapValue = ReflectionUtils.getAccessibleField(pluginManager.getClass(),
                    site$5(registerFieldIndex & registerFieldMask, registerFieldKey)).get(pluginManager);
            if (commandMapValue instanceof CommandMap) {
                ((CommandMap) commandMapValue).register(this.pluginContext.getPlatform().getPrefix().toLowerCase(Locale.ENGLISH), this.pluginCommand);
            }
        } catch (final Exception e) {
            ErrorLogger.error(site$6(registerErrorIndex, registerErrorKey) + e.getLocalizedMessage(), e);
        }
    }

    @Override
    public synchronized void stop() {
        if (this.pluginCommand == null) {
            return;
        }
        try {
            final PluginManager pluginManager = this.server.getPluginManager();
            final Object commandMapValue = ReflectionUtils.getAccessibleField(pluginManager.getClass(),
                    site$0(unregisterFieldIndex & unregisterFieldMask, unregisterFieldKey)).get(pluginManager);
            if (commandMapValue instanceof CommandMap) {
                final CommandMap commandMap = (CommandMap) commandMapValue;
                final List<String> aliases = (List<String>) this.pluginCommand.getAliases();
                this.pluginCommand.setAliases(Collections.emptyList());
                this.pluginCommand.unregister(commandMap);
                if (commandMap instanceof SimpleCommandMap) {
                    final Map<String, Command> knownCommandsValue = (Map<String, Command>) ReflectionUtils.getAccessibleField(SimpleCommandMap.class,
                            site$1(commandTableFieldIndex & commandTableFieldMask, commandTableFieldKey)).get(commandMap);
                    final String prefix = this.pluginContext.getPlatform().getPrefix().toLowerCase(Locale.ENGLISH);
                    final String commmandName = this.pluginCommand.getName();
                    knownCommandsValue.remove(prefix + site$2(separatorIndex, separatorKey ^ separatorMask) + commmandName);
                    knownCommandsValue.remove(commmandName);
                    for (final String alias : aliases) {
                        knownCommandsValue.remove(prefix + site$3(aliasSeparatorIndex, aliasSeparatorKey ^ aliasSeparatorMask) + alias);
                        knownCommandsValue.remove(alias);
                    }
                }
            }
        } catch (final Exception e) {
            ErrorLogger.error(site$4(unregisterErrorIndex, unregisterErrorKey) + e.getLocalizedMessage(), e);
        }
    }

    @Override
    public boolean onCommand(final CommandSender sender, final Command command, final String typedLabel, final String[] args) {
        this.pluginContext.execute(sender, sender.getName(), sender instanceof Player, typedLabel, args);
        return commandResult != 0;
    }

    @Override
    public List<String> onTabComplete(final CommandSender sender, final Command command, final String typedLabel, final String[] args) {
        return this.pluginContext.tabComplete(sender, sender.getName(), sender instanceof Player, typedLabel, args);
    }

    private PluginCommand createCommand() {
        try {
            final Class<?>[] parameterTypes = new Class[parameterCount];
            parameterTypes[nameParameterIndex] = String.class;
            parameterTypes[pluginParameterIndex] = Plugin.class;
            final Constructor<?> constructor = ReflectionUtils.getAccessibleConstructor(PluginCommand.class, parameterTypes);
            final Object[] arguments = new Object[argumentCount];
            arguments[nameArgumentIndex] = this.pluginContext.getName();
            arguments[pluginArgumentIndex] = this.pluginContext.getPlatform().getPlugin();
            final PluginCommand pluginCommand = (PluginCommand) constructor.newInstance(arguments);
            pluginCommand.setAliases(this.pluginContext.getAliases());
            final String description = this.pluginContext.getDescription();
            pluginCommand.setDescription(description == null
                    ? site$7(defaultDescriptionIndex, defaultDescriptionKey ^ defaultDescriptionMask) : description);
            pluginCommand.setExecutor(this);
            pluginCommand.setTabCompleter(this);
            return pluginCommand;
        } catch (final Exception e) {
            ErrorLogger.error(site$8(createErrorIndex, createErrorKey ^ createErrorMask) + e.getLocalizedMessage(), e);
            return null;
        }
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void loadEncodedStrings() {
        try {
            keySeed = 1894843745104058703L;
            long key = keySeed ^ 0xb11b493078906654L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 75, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 75, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 75, 65);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 75, 69);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 75, 67);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 75, 65);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 75, 66);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 75, 65);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 75, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 75, 67);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 75, 66);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 75, 68);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 75, 67);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 75, 66);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 75, 69);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 75, 67);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 75, 68);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 75, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 75, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 75, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it; linked to the call sites by name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x5bL ^ 0xb11b493078906654L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 95, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap that binds a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandRegistrar.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 41, 70),
                            CommandRegistrar.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 41, 68) + name
                    + StringDecoder7.C("", (byte) 41, 67) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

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
                        MethodHandles.lookup()
                        .findStatic(CommandRegistrar.class, "", type$0()),
                        null);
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

    // Lazily links and caches the call sites used for string decryption.
    private static final class Linkage$ {
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(10);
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

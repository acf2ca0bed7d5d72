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

public final class PluginCommandRegistrar implements ModuleLifecycle, CommandExecutor, TabCompleter {

    @Generated
    public PluginCommandRegistrar(Server server, CommandBuilder<?> commandBuilder) {
        this.server = server;
        this.commandBuilder = commandBuilder;
    }

    private final Server server;
    private final CommandBuilder<?> commandBuilder;

    private PluginCommand pluginCommand;

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        boolean player = sender instanceof Player;
        return commandBuilder.tabComplete(sender, sender.getName(), player, alias, args);
    }

    @Override
    public synchronized void onStart() {
        if (pluginCommand == null) {
            return;
        }
        try {
            PluginManager pluginManager = server.getPluginManager();
            Object commandMapObj = ReflectionUtils.findDeclaredField(pluginManager.getClass(), decryptPluginManagerFieldName(pluginManagerFieldIndex, pluginManagerFieldKey)).get(pluginManager);
            if (commandMapObj instanceof CommandMap) {
                CommandMap commandMap = (CommandMap) commandMapObj;
                List<String> aliases = pluginCommand.getAliases();

                pluginCommand.setAliases(Collections.emptyList());
                pluginCommand.unregister(commandMap);

                if (commandMap instanceof SimpleCommandMap) {
                    Map<String, Command> knownCommands = (Map<String, Command>) ReflectionUtils.findDeclaredField(SimpleCommandMap.class, decryptKnownCommandsFieldName(knownCommandsFieldIndex, knownCommandsFieldKey ^ knownCommandsFieldMask)).get(commandMap);
                    String namespace = commandBuilder.getOwner().getName().toLowerCase(Locale.ENGLISH);
                    String commandName = pluginCommand.getName();
                    knownCommands.remove(namespace + decryptNamespaceSeparator(namespaceIndex, namespaceKey ^ namespaceMask) + commandName);
                    knownCommands.remove(commandName);
                    for (String alias : aliases) {
                        knownCommands.remove(namespace + decryptAliasNamespaceSeparator(aliasNamespaceIndex, aliasNamespaceKey ^ aliasNamespaceMask) + alias);
                        knownCommands.remove(alias);
                    }
                }
            }
        } catch (Exception exception) {
            Logger2.error(decryptStopErrorPrefix(stopErrorIndex, stopErrorKey ^ stopErrorMask) + exception.getLocalizedMessage(), exception);
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        boolean player = sender instanceof Player;
        commandBuilder.execute(sender, sender.getName(), player, label, args);
        return commandHandled != 0;
    }

    @Override
    public void onStop() {
        pluginCommand = createPluginCommand();
        if (pluginCommand == null) {
            return;
        }
        try {
            PluginManager pluginManager = server.getPluginManager();
            Object commandMapObj = ReflectionUtils.findDeclaredField(pluginManager.getClass(), decryptCommandMapFieldName(commandMapFieldIndex, commandMapFieldKey ^ commandMapFieldMask)).get(pluginManager);
            if (commandMapObj instanceof CommandMap) {
                CommandMap commandMap = (CommandMap) commandMapObj;
                commandMap.register(commandBuilder.getOwner().getName().toLowerCase(Locale.ENGLISH), pluginCommand);
            }
        } catch (Exception exception) {
            Logger2.error(decryptRegisterErrorPrefix(registerErrorIndex, registerErrorKey ^ registerErrorMask) + exception.getLocalizedMessage(), exception);
        }
    }

    private static int decryptedArraySize;

    private static int pluginArgIndex;
    private static int createErrorIndex;
    private static int argCount;
    private static long namespaceMask;
    private static long keySeed;
    private static long knownCommandsFieldMask;
    private static long aliasNamespaceKey;
    private static long registerErrorKey;
    private static int commandMapFieldIndex;
    private static long stopErrorMask;
    private static int knownCommandsFieldIndex;
    private static int aliasNamespaceIndex;
    private static int registerErrorIndex;
    private static long commandMapFieldKey;
    private static String[] decryptedStrings;
    private static int stopErrorIndex;
    private static long knownCommandsFieldKey;
    private static int namespaceIndex;
    private static long createErrorKey;
    private static long aliasNamespaceMask;
    private static int stringParamIndex;
    private static long descriptionKey;
    private static int nameArgIndex;
    private static int descriptionIndex;
    private static long namespaceKey;
    private static long registerErrorMask;
    private static long commandMapFieldMask;

    private static int paramTypeCount;
    private static String[] encryptedStrings;
    private static long stopErrorKey;
    private static long pluginManagerFieldKey;
    private static int pluginParamIndex;
    private static int pluginManagerFieldIndex;
    private static int encryptedArraySize;
    private static int commandHandled = Integer.reverse(Integer.MIN_VALUE);

    // Indices and keys for the encrypted string table, computed at class load.
    static {
        commandMapFieldIndex = Integer.reverse(0);
        commandMapFieldKey = Long.reverse(1263520130837906394L);
        commandMapFieldMask = Long.reverse(-3602879701896396800L);
        registerErrorIndex = (1024 >>> 234 | 1024 << ~234 + 1) & ~0;
        registerErrorKey = Long.reverse(1263520130837906394L);
        registerErrorMask = Long.reverse(-3602879701896396800L);
        pluginManagerFieldIndex = Integer.reverse(1073741824);
        pluginManagerFieldKey = Long.reverse(-2339359571058490406L);
        knownCommandsFieldIndex = 24 >>> 227 | 24 << ~227 + 1;
        knownCommandsFieldKey = Long.reverse(1263520130837906394L);
        knownCommandsFieldMask = Long.reverse(-3602879701896396800L);
        namespaceIndex = Integer.reverse(536870912);
        namespaceKey = Long.reverse(1263520130837906394L);
        namespaceMask = Long.reverse(-3602879701896396800L);
        aliasNamespaceIndex = (1073741825 >>> 254 | 1073741825 << ~254 + 1) & ~0;
        aliasNamespaceKey = Long.reverse(1263520130837906394L);
        aliasNamespaceMask = Long.reverse(-3602879701896396800L);
        stopErrorIndex = (805306368 >>> 155 | 805306368 << -155) & ~0;
        stopErrorKey = Long.reverse(1263520130837906394L);
        stopErrorMask = Long.reverse(-3602879701896396800L);
        paramTypeCount = 268435456 >>> 91 | 268435456 << ~91 + 1;
        stringParamIndex = (0 >>> 68 | 0 << -68) & ~0;
        pluginParamIndex = Integer.reverse(Integer.MIN_VALUE);
        argCount = Integer.reverse(1073741824);
        nameArgIndex = 0 >>> 196 | 0 << -196;
        pluginArgIndex = Integer.reverse(Integer.MIN_VALUE);
        descriptionIndex = 3670016 >>> 179 | 3670016 << ~179 + 1;
        descriptionKey = Long.reverse(-2339359571058490406L);
        createErrorIndex = Integer.reverse(268435456);
        createErrorKey = Long.reverse(-2339359571058490406L);
        decryptedArraySize = 576 >>> 102 | 576 << ~102 + 1;
        encryptedArraySize = Integer.reverse(-1879048192);
        decryptedStrings = new String[decryptedArraySize];
        encryptedStrings = new String[encryptedArraySize];
        loadEncryptedStrings();
    }

    private static String decryptKnownCommandsFieldName(int index, long key) {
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

    private static String decryptNamespaceSeparator(int index, long key) {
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

    private static String decryptAliasNamespaceSeparator(int index, long key) {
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

    private static String decryptStopErrorPrefix(int index, long key) {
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

    private static String decryptCommandMapFieldName(int index, long key) {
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

    private static String decryptRegisterErrorPrefix(int index, long key) {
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

    private static String decryptDefaultDescription(int index, long key) {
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

    private static String decryptCreateErrorPrefix(int index, long key) {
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

    private PluginCommand createPluginCommand() {
        try {
            Class<?>[] parameterTypes = new Class[paramTypeCount];
            parameterTypes[stringParamIndex] = String.class;
            parameterTypes[pluginParamIndex] = Plugin.class;
            Constructor<?> constructor = ReflectionUtils.findDeclaredConstructor(PluginCommand.class, parameterTypes);
            Object[] arguments = new Object[argCount];
            arguments[nameArgIndex] = commandBuilder.getName();
            arguments[pluginArgIndex] = commandBuilder.getOwner().getBukkitPlugin();
            PluginCommand command = (PluginCommand) constructor.newInstance(arguments);
            command.setAliases(commandBuilder.getAliases());
            String description = commandBuilder.getDescription();
            command.setDescription(description != null ? description : decryptDefaultDescription(descriptionIndex, descriptionKey));
            command.setExecutor(this);
            command.setTabCompleter(this);
            return command;
        } catch (Exception exception) {
            Logger2.error(decryptCreateErrorPrefix(createErrorIndex, createErrorKey) + exception.getLocalizedMessage(), exception);
            return null;
        }
    }

    private static String decryptPluginManagerFieldName(int index, long key) {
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

    private static void loadEncryptedStrings() {
        try {
            keySeed = 6611394937428054408L;
            long derivedKey = keySeed ^ 0xb444a14070f43c23L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (derivedKey << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 71, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 71, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 71, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 71, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 71, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 71, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 71, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 71, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 71, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 71, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 71, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 71, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 71, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 71, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 71, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 71, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 71, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 71, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 71, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 71, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites: binds them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginCommandRegistrar.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 99, 66),
                            PluginCommandRegistrar.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 99, 65) + name
                    + StringDecoder7.D("", (byte) 99, 68) + type.toString(), exception);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x73L ^ 0xb444a14070f43c23L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 107, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PluginCommandRegistrar.class, "", bootstrapType()),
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

    // Lazily linked call sites and handles, one cell each.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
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

package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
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
import javax.crypto.SecretKey;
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

public final class DynamicCommandRegistrar implements CommandHooks, CommandExecutor, TabCompleter {

    private static int keyMaskP;

    private static String[] decryptedStrings;

    private static int negBase;

    private static int argCount;

    private static long keyTail;

    private static long keyAlt;

    private static int cacheSize;

    private static int minValue;

    private static long keyShift;

    private static long keyMix;

    private static long descSeed;

    private static int sizeShift;

    private static int sizeFill;

    private static int keyIndex;

    private static long keyValue;

    private static int nameCount;

    private static long keyMask;

    private static int keyLow;

    private static int sizeMask;

    private static int indexOffset;

    private static int minIndex;

    private static String[] decryptedCache;

    private static long descTail;

    private static int zeroIndex;

    private static int flagMax;

    private static int indexSeed;

    private static int arrayLength;

    private PluginCommand pluginCommand;

    private static long keyHigh;

    private static int flagBase;

    private static int commandResult = (268435456 >>> 156 | 268435456 << ~156 + 1) & ~0;

    private static long keySeed;

    private final Server server;

    private static long keyRest;

    private final AbstractAuthCommand<?> commandHandler;

    private static int indexBase;

    private static long keyAlt2;

    private static long sizeSeed;

    private static int zeroValue;

    static {
        keyIndex = 0 >>> 79 | 0 << -79;

        keyHigh = Long.reverse(-6888031187985286856L);

        keyLow = 2 >>> 225 | 2 << ~225 + 1;

        keyMask = Long.reverse(-6743915999909430984L);

        keyShift = Long.reverse(144115188075855872L);

        indexBase = Integer.reverse(1073741824);

        keyMix = Long.reverse(-6888031187985286856L);

        indexOffset = -1073741824 >>> 126 | -1073741824 << ~126 + 1;

        keyAlt = Long.reverse(-6743915999909430984L);

        keyAlt2 = Long.reverse(144115188075855872L);

        indexSeed = Integer.reverse(536870912);

        keySeed = Long.reverse(-6743915999909430984L);

        keyTail = Long.reverse(144115188075855872L);

        keyMaskP = (163840 >>> 111 | 163840 << ~111 + 1) & ~0;

        sizeMask = (-1 >>> 60 | -1 << ~60 + 1) & ~0;

        sizeSeed = Long.reverse(-6888031187985286856L);

        sizeShift = 6291456 >>> 52 | 6291456 << -52;

        sizeFill = Integer.reverse(-1);

        keyRest = Long.reverse(-6888031187985286856L);

        arrayLength = (536870912 >>> 28 | 536870912 << -28) & ~0;

        zeroIndex = Integer.reverse(0);

        minIndex = Integer.reverse(Integer.MIN_VALUE);

        argCount = 1073741824 >>> 221 | 1073741824 << ~221 + 1;

        zeroValue = Integer.reverse(0);

        minValue = Integer.reverse(Integer.MIN_VALUE);

        negBase = Integer.reverse(-536870912);

        descSeed = Long.reverse(-6888031187985286856L);

        flagBase = Integer.reverse(268435456);

        flagMax = Integer.reverse(-1);

        descTail = Long.reverse(-6888031187985286856L);

        cacheSize = (-1879048192 >>> 60 | -1879048192 << ~60 + 1) & ~0;

        nameCount = 9 >>> 160 | 9 << ~160 + 1;

        decryptedCache = new String[cacheSize];

        decryptedStrings = new String[nameCount];

        initDecryptedStrings();
    }

    public List<String> onTabComplete(CommandSender sender, Command command, String commandLabel, String[] args) {
        return commandHandler.complete(sender, sender.getName(), sender instanceof Player, commandLabel, args);
    }

    @Override
    public void onStart() {
        pluginCommand = createPluginCommand();
        if (pluginCommand == null) return;

        try {
            PluginManager pluginManager = server.getPluginManager();
            Field commandMapField = MethodLookup.getAccessibleField(pluginManager.getClass(), resolveString0(keyIndex, keyHigh));
            Object commandMapObj = commandMapField.get(pluginManager);

            if (commandMapObj instanceof CommandMap) {
                CommandMap commandMap = (CommandMap) commandMapObj;
                commandMap.register(commandHandler.getTarget2().getPluginName().toLowerCase(Locale.ENGLISH), pluginCommand);
            }
        } catch (Exception e) {
            PluginLogger.error(resolveString1(keyLow, keyMask ^ keyShift) + e.getLocalizedMessage(), e);
        }
    }

    public DynamicCommandRegistrar(Server server, AbstractAuthCommand<?> commandHandler) {
        this.server = server;
        this.commandHandler = commandHandler;
    }

    @Override
    public boolean onCommand(CommandSender sender, org.bukkit.command.Command bukkitCommand, String label, String[] args) {
        commandHandler.dispatch(sender, sender.getName(), sender instanceof Player, label, args);
        return commandResult != 0;
    }

    private PluginCommand createPluginCommand() {
        try {
            Class[] parameterTypes = new Class[arrayLength];
            parameterTypes[zeroIndex] = String.class;
            parameterTypes[minIndex] = Plugin.class;
            Constructor constructor = MethodLookup.getAccessibleConstructor(PluginCommand.class, parameterTypes);
            Object[] arguments = new Object[argCount];
            arguments[zeroValue] = commandHandler.getCommandName();
            arguments[minValue] = commandHandler.getTarget2().getPlugin();
            PluginCommand pluginCommand = (PluginCommand) constructor.newInstance(arguments);
            pluginCommand.setAliases(commandHandler.getNames());
            String description = commandHandler.getLabel2();
            pluginCommand.setDescription(description == null ? resolveString2(negBase, descSeed) : description);
            pluginCommand.setExecutor(this);
            pluginCommand.setTabCompleter(this);
            return pluginCommand;
        } catch (Exception e) {
            PluginLogger.error(resolveString3(flagBase & flagMax, descTail) + e.getLocalizedMessage(), e);
            return null;
        }
    }

    @Override
    public synchronized void onStop() {
        if (pluginCommand == null) return;

        try {
            PluginManager pluginManager = server.getPluginManager();
            Field commandMapField = MethodLookup.getAccessibleField(pluginManager.getClass(), resolveString4(indexBase, keyMix));
            Object commandMapObj = commandMapField.get(pluginManager);

            if (commandMapObj instanceof CommandMap) {
                CommandMap commandMap = (CommandMap) commandMapObj;

                List<String> aliases = pluginCommand.getAliases();
                pluginCommand.setAliases(Collections.emptyList());
                pluginCommand.unregister(commandMap);

                if (commandMap instanceof SimpleCommandMap) {
                    Field knownCommandsField = MethodLookup.getAccessibleField(SimpleCommandMap.class, resolveString5(indexOffset, keyAlt ^ keyAlt2));
                    @SuppressWarnings("unchecked")
                    Map<String, org.bukkit.command.Command> knownCommands = (Map<String, org.bukkit.command.Command>) knownCommandsField.get(commandMap);

                    String pluginName = commandHandler.getTarget2().getPluginName().toLowerCase(Locale.ENGLISH);
                    String commandName = pluginCommand.getName();

                    knownCommands.remove(pluginName + resolveString6(indexSeed, keySeed ^ keyTail) + commandName);
                    knownCommands.remove(commandName);
                    for (String alias : aliases) {
                        knownCommands.remove(pluginName + resolveString7(keyMaskP & sizeMask, sizeSeed) + alias);
                        knownCommands.remove(alias);
                    }
                }
            }
        } catch (Exception e) {
            PluginLogger.error(resolveString8(sizeShift & sizeFill, keyRest) + e.getLocalizedMessage(), e);
        }
    }

    private static void initDecryptedStrings() {
        try {
            keyValue = 2061745376308958789L;
            long k = keyValue ^ 0x4353fdcf997ab276L;
            Cipher c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory sf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(k << (8 * i) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = sf.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            c.init(Cipher.DECRYPT_MODE, key, iv);

            int stageCount = 1;
            for (int stage = 0; stage < stageCount; stage++) {
                switch (stage) {
                    case 0:
                        decryptedStrings[0] = StringDecoder7.F("", (byte) 42, 70);
                        decryptedStrings[1] = StringDecoder7.E("", (byte) 42, 69);
                        decryptedStrings[2] = StringDecoder7.D("", (byte) 42, 68);
                        decryptedStrings[3] = StringDecoder7.C("", (byte) 42, 67);
                        decryptedStrings[4] = StringDecoder7.C("", (byte) 42, 67);
                        decryptedStrings[5] = StringDecoder7.F("", (byte) 42, 70);
                        decryptedStrings[6] = StringDecoder7.C("", (byte) 42, 67);
                        decryptedStrings[7] = StringDecoder7.E("", (byte) 42, 69);
                        decryptedStrings[8] = StringDecoder7.B("", (byte) 42, 66);
                        break;
                    case 1:
                        decryptedStrings[0] = StringDecoder7.C("", (byte) 42, 67);
                        decryptedStrings[1] = StringDecoder7.E("", (byte) 42, 69);
                        decryptedStrings[2] = StringDecoder7.D("", (byte) 42, 68);
                        decryptedStrings[3] = StringDecoder7.D("", (byte) 42, 68);
                        decryptedStrings[4] = StringDecoder7.E("", (byte) 42, 69);
                        decryptedStrings[5] = StringDecoder7.F("", (byte) 42, 70);
                        decryptedStrings[6] = StringDecoder7.B("", (byte) 42, 66);
                        decryptedStrings[7] = StringDecoder7.A("", (byte) 42, 65);
                        decryptedStrings[8] = StringDecoder7.E("", (byte) 42, 69);
                        break;
                    case 2:
                        decryptedStrings[0] = StringDecoder7.B("", (byte) 42, 66);
                        break;
                    case 4:
                        decryptedStrings[0] = StringDecoder7.F("", (byte) 42, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DynamicCommandRegistrar.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)31, 70), DynamicCommandRegistrar.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)31, 68) + name + StringDecoder7.B("", (byte)31, 66) + type.toString(), e);
        }
    }

    // Looked up by name from bootstrapCallSite.
    private static String a(int index, long keyLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = keyLong ^ 0x40L ^ 0x4353fdcf997ab276L;

        if (decryptedCache[index] == null) {
            Cipher c;
            SecretKeyFactory sf;
            try {
                c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                sf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte)30, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(k << (8 * i) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = sf.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            c.init(Cipher.DECRYPT_MODE, key, iv);
            decryptedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(decryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
                        MethodHandles.lookup().findStatic(DynamicCommandRegistrar.class, "", bootstrapType()), null);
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String resolveString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String resolveString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String resolveString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String resolveString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String resolveString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String resolveString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String resolveString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    // Lazily links the string call sites through the bootstrap method, caching the result or the failure.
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

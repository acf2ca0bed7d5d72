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

import lombok.RequiredArgsConstructor;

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

@RequiredArgsConstructor
public final class CommandHandlerImpl implements Lifecycle, CommandExecutor, TabCompleter {

    private final Server server;
    private final AbstractCommandHandler<?> handler;
    private PluginCommand command;

    @Override
    public void registerCommand() {
        this.command = createCommand();
        if (this.command == null) {
            return;
        }

        try {
            PluginManager pluginManager = this.server.getPluginManager();
            Field commandMapField = ReflectionHelper.findField(pluginManager.getClass(), decodeString(keyB, keyD ^ keyE));
            Object commandMap = commandMapField.get(pluginManager);
            if (commandMap instanceof CommandMap) {
                ((CommandMap) commandMap).register(this.handler.getWorld().getName().toLowerCase(Locale.ENGLISH), this.command);
            }
        } catch (Exception exception) {
            ErrorReporter.error(decodeRegisterError(keyF, keyG) + exception.getLocalizedMessage(), exception);
        }
    }

    @Override
    public synchronized void unregisterCommand() {
        if (this.command == null) {
            return;
        }

        try {
            PluginManager pluginManager = this.server.getPluginManager();
            Field commandMapField = ReflectionHelper.findField(pluginManager.getClass(), decodeCommandMapField(keyH & keyI, keyJ));
            Object commandMap = commandMapField.get(pluginManager);
            if (commandMap instanceof CommandMap) {
                CommandMap map = (CommandMap) commandMap;
                List<String> aliases = this.command.getAliases();
                this.command.setAliases(Collections.emptyList());
                this.command.unregister(map);
                if (map instanceof SimpleCommandMap) {
                    Field fieldKnownCommands = ReflectionHelper.findField(SimpleCommandMap.class, decodeCommandTableField(keyK, keyL));
                    Map<String, Command> knownCommandsMap = (Map<String, Command>) fieldKnownCommands.get(map);
                    String commandName = this.handler.getWorld().getName().toLowerCase(Locale.ENGLISH);
                    String label = this.command.getName();
                    knownCommandsMap.remove(commandName + decodeSeparator(keyM, keyN) + label);
                    knownCommandsMap.remove(label);
                    for (String alias : aliases) {
                        knownCommandsMap.remove(commandName + decodeAliasSeparator(keyO, keyP ^ keyQ) + alias);
                        knownCommandsMap.remove(alias);
                    }
                }
            }
        } catch (Exception exception) {
            ErrorReporter.error(decodeUnregisterError(keyR & keyS, keyT) + exception.getLocalizedMessage(), exception);
        }
    }

    private PluginCommand createCommand() {
        try {
            Class<?>[] parameterTypes = new Class[keyU];
            parameterTypes[keyV] = String.class;
            parameterTypes[keyW] = Plugin.class;
            Constructor pluginCommandConstructor = ReflectionHelper.findDeclaredConstructor(PluginCommand.class, parameterTypes);
            Object[] arguments = new Object[keyX];
            arguments[keyY] = this.handler.getLabel();
            arguments[keyZ] = this.handler.getWorld().getPlugin();
            PluginCommand command = (PluginCommand) pluginCommandConstructor.newInstance(arguments);
            command.setAliases(this.handler.reload());
            String s = this.handler.getPermission();
            command.setDescription(s == null ? decodeDefaultDescription(keyAa & keyAb, keyAc) : s);
            command.setExecutor(this);
            command.setTabCompleter(this);
            return command;
        } catch (Exception exception) {
            ErrorReporter.error(decodeCreateError(keyAd, keyAe) + exception.getLocalizedMessage(), exception);
            return null;
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        this.handler.dispatch(sender, sender.getName(), sender instanceof Player, label, args);
        return keyA != 0;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        return this.handler.suggest(sender, sender.getName(), sender instanceof Player, label, args);
    }

    private static long keyD;
    private static long keyE;
    private static int keyF;
    private static long keyG;
    private static int keyH;
    private static int keyI;
    private static long keyJ;
    private static int keyK;
    private static long keyL;
    private static int keyM;
    private static long keyN;
    private static int keyO;
    private static long keyP;
    private static long keyQ;
    private static int keyR;
    private static int keyS;
    private static long keyT;
    private static int keyU;
    private static int keyV;
    private static int keyW;
    private static int keyX;
    private static int keyY;
    private static int keyZ;
    private static int keyAa;
    private static int keyAb;
    private static long keyAc;
    private static int keyAd;
    private static long keyAe;
    private static int keyB;
    private static int keyA = Integer.reverse(Integer.MIN_VALUE);
    private static long cipherSeed;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static int encryptedCount;
    private static int stringCount;

    // Obfuscated constants used as string-pool keys and array indices.
    static {
        keyB = Integer.reverse(0);
        keyD = Long.reverse(-1653548948823521260L);
        keyE = Long.reverse(2449958197289549824L);
        keyF = (33554432 >>> 249 | 33554432 << ~249 + 1) & ~0;
        keyG = Long.reverse(-3815276769961359340L);
        keyH = (32 >>> 36 | 32 << -36) & ~0;
        keyI = Integer.reverse(-1);
        keyJ = Long.reverse(-3815276769961359340L);
        keyK = 1610612736 >>> 125 | 1610612736 << -125;
        keyL = Long.reverse(-3815276769961359340L);
        keyM = Integer.reverse(536870912);
        keyN = Long.reverse(-3815276769961359340L);
        keyO = (1280 >>> 40 | 1280 << -40) & ~0;
        keyP = Long.reverse(-1653548948823521260L);
        keyQ = Long.reverse(2449958197289549824L);
        keyR = (384 >>> 134 | 384 << ~134 + 1) & ~0;
        keyS = Integer.reverse(-1);
        keyT = Long.reverse(-3815276769961359340L);
        keyU = Integer.reverse(1073741824);
        keyV = (0 >>> 132 | 0 << ~132 + 1) & ~0;
        keyW = (33554432 >>> 57 | 33554432 << ~57 + 1) & ~0;
        keyX = (32768 >>> 142 | 32768 << ~142 + 1) & ~0;
        keyY = Integer.reverse(0);
        keyZ = (128 >>> 135 | 128 << ~135 + 1) & ~0;
        keyAa = (28672 >>> 12 | 28672 << ~12 + 1) & ~0;
        keyAb = -1 >>> 12 | -1 << ~12 + 1;
        keyAc = Long.reverse(-3815276769961359340L);
        keyAd = (1073741824 >>> 219 | 1073741824 << ~219 + 1) & ~0;
        keyAe = Long.reverse(-3815276769961359340L);
        encryptedCount = Integer.reverse(-1879048192);
        stringCount = 18432 >>> 203 | 18432 << ~203 + 1;
        decryptedStrings = new String[encryptedCount];
        encryptedStrings = new String[stringCount];
        loadEncryptedStrings();
    }

    private static void loadEncryptedStrings() {
        try {
            cipherSeed = 2887622613576102039L;
            long seed = cipherSeed ^ 0x53861c084608ad18L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] rawKeyBytes = new byte[8];
            rawKeyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                rawKeyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(rawKeyBytes)), new IvParameterSpec(new byte[8]));
            int sections = 1;
            for (int section = 0; section < sections; section++) {
                switch (section) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 11, 68);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 11, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 11, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 11, 65);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        static {
            cells = new AtomicReferenceArray<>(10);
        }
    }

    // Links each call site to the string decryption method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandHandlerImpl.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 67, 66),
                            CommandHandlerImpl.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 67, 66) + name
                    + StringDecoder7.E("", (byte) 67, 69) + type.toString(), exception);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage site = CallSiteLinkage.cells.get(1);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CommandHandlerImpl.class, "", CommandHandlerImpl.bootstrapType()), null);
            } catch (ReflectiveOperationException cause) {
                site = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(cause));
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = key ^ 0x44L ^ 0x53861c084608ad18L;
        if (CommandHandlerImpl.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 108, 68));
            }
            byte[] rawKeyBytes = new byte[8];
            rawKeyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; ++i) {
                rawKeyBytes[i] = (byte) (k << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(rawKeyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            CommandHandlerImpl.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(CommandHandlerImpl.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return CommandHandlerImpl.decryptedStrings[index];
    }

    private static String decodeString(int n, long n2) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(0, CallSiteLinkage.site(CommandHandlerImpl.bootstrapHandle(), MethodHandles.lookup(), "", CommandHandlerImpl.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeRegisterError(int n, long n2) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(2, CallSiteLinkage.site(CommandHandlerImpl.bootstrapHandle(), MethodHandles.lookup(), "", CommandHandlerImpl.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeCommandMapField(int n, long n2) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(3, CallSiteLinkage.site(CommandHandlerImpl.bootstrapHandle(), MethodHandles.lookup(), "", CommandHandlerImpl.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeCommandTableField(int n, long n2) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(4, CallSiteLinkage.site(CommandHandlerImpl.bootstrapHandle(), MethodHandles.lookup(), "", CommandHandlerImpl.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSeparator(int n, long n2) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(5, CallSiteLinkage.site(CommandHandlerImpl.bootstrapHandle(), MethodHandles.lookup(), "", CommandHandlerImpl.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeAliasSeparator(int n, long n2) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(6);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(6, CallSiteLinkage.site(CommandHandlerImpl.bootstrapHandle(), MethodHandles.lookup(), "", CommandHandlerImpl.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeUnregisterError(int n, long n2) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(7);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(7, CallSiteLinkage.site(CommandHandlerImpl.bootstrapHandle(), MethodHandles.lookup(), "", CommandHandlerImpl.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeDefaultDescription(int n, long n2) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(8);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(8, CallSiteLinkage.site(CommandHandlerImpl.bootstrapHandle(), MethodHandles.lookup(), "", CommandHandlerImpl.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeCreateError(int n, long n2) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(9);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(9, CallSiteLinkage.site(CommandHandlerImpl.bootstrapHandle(), MethodHandles.lookup(), "", CommandHandlerImpl.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
}

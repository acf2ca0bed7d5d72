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
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;

public class CommandBlocker implements EventRegistrar6 {

    private final String selfName;
    private final Set<String> blockedCommandsRaw;
    private final Set<String> blockedCommands;
    private static int plainSuffix = Integer.reverse(-973078528);
    private static int namespaceSeparator;
    private static int namespacedSuffix;
    private static int stateStart;
    private static int subCommandSuffix;
    private static int subNamespaceSeparator;
    private static int namespacedSubCommandSuffix;
    private static int sendFilterSeed;
    private static long sendFilterKey;
    private static long sendFilterMask;
    private static int sendFilterArgCount;
    private static int sendFilterOptionCount;
    private static int tabFilterSeed;
    private static int tabFilterMask;
    private static long tabFilterKey;
    private static int tabFilterArgCount;
    private static int tabFilterOptionCount;
    private static int playerCancel;
    private static int consoleCancel;
    private static int emptyResult;
    private static int firstCharIndex;
    private static int prefixChar;
    private static int prefixCharCode;
    private static int splitIndex;
    private static long splitKey;
    private static int tokenIndex;
    private static int blockedFlag;
    private static int blockedDefault;
    private static int commandPrefix;
    private static int stringCacheSize;
    private static int decryptedSize;
    private static long desKeySeed;
    private static String[] stringCache;
    private static String[] decryptedStrings;

    static {
        namespaceSeparator = Integer.reverse(1543503872);
        namespacedSuffix = (202752 >>> 11 | 202752 << -11) & ~0;
        stateStart = Integer.reverse(0);
        subCommandSuffix = 792 >>> 131 | 792 << -131;
        subNamespaceSeparator = Integer.reverse(1543503872);
        namespacedSubCommandSuffix = Integer.reverse(-973078528);
        sendFilterSeed = Integer.reverse(0);
        sendFilterKey = Long.reverse(-8704040951500814485L);
        sendFilterMask = Long.reverse(2738188573441261568L);
        sendFilterArgCount = 0 >>> 45 | 0 << ~45 + 1;
        sendFilterOptionCount = 0 >>> 255 | 0 << ~255 + 1;
        tabFilterSeed = 32 >>> 197 | 32 << ~197 + 1;
        tabFilterMask = Integer.reverse(-1);
        tabFilterKey = Long.reverse(-6830543506514688149L);
        tabFilterArgCount = Integer.reverse(0);
        tabFilterOptionCount = 0 >>> 0 | 0 << -0;
        playerCancel = Integer.reverse(0);
        consoleCancel = 0 >>> 50 | 0 << -50;
        emptyResult = Integer.reverse(0);
        firstCharIndex = Integer.reverse(0);
        prefixChar = (49283072 >>> 20 | 49283072 << ~20 + 1) & ~0;
        prefixCharCode = (-536870907 >>> 29 | -536870907 << -29) & ~0;
        splitIndex = Integer.reverse(1073741824);
        splitKey = Long.reverse(-6830543506514688149L);
        tokenIndex = Integer.reverse(0);
        blockedFlag = Integer.reverse(Integer.MIN_VALUE);
        blockedDefault = (0 >>> 66 | 0 << ~66 + 1) & ~0;
        commandPrefix = 12032 >>> 72 | 12032 << ~72 + 1;
        stringCacheSize = (50331648 >>> 152 | 50331648 << ~152 + 1) & ~0;
        decryptedSize = 1572864 >>> 115 | 1572864 << -115;
        stringCache = new String[stringCacheSize];
        decryptedStrings = new String[decryptedSize];
        initStrings();
    }

    public CommandBlocker(NLoginPluginBase plugin) {
        this.selfName = plugin.getName().toLowerCase(Locale.ENGLISH);
        Set<String> builder = new HashSet<>();
        builder.add(selfName + (char) plainSuffix);
        builder.add(selfName + (char) namespaceSeparator + selfName + (char) namespacedSuffix);
        LoadState[] states = LoadState.values();
        int length = states.length;
        for (int index = stateStart; index < length; index++) {
            String subCmd = states[index].getName().toLowerCase(Locale.ENGLISH);
            builder.add(selfName + subCmd + (char) subCommandSuffix);
            builder.add(selfName + (char) subNamespaceSeparator + selfName + subCmd + (char) namespacedSubCommandSuffix);
        }
        this.blockedCommandsRaw = EmptyValues.of(builder);
        this.blockedCommands = EmptyValues.of(builder.stream().map(s -> (char) commandPrefix + s).collect(Collectors.toSet()));
    }

    private boolean isBlockedCommand(String command) {
        if (command.isEmpty()) {
            return emptyResult != 0;
        }

        if (command.charAt(firstCharIndex) != prefixChar) {
            command = (char) prefixCharCode + command;
        }

        String[] args = command.split(decodeDelimiter(splitIndex, splitKey));
        if (args.length <= 0) {
            return (blockedDefault & 1) != 0;
        }

        return blockedCommands.contains(args[tokenIndex].toLowerCase(Locale.ENGLISH)) ? (blockedFlag & 1) != 0 : (blockedDefault & 1) != 0;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        if (isBlockedCommand(event.getMessage())) {
            event.setCancelled(playerCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onServerCommand(ServerCommandEvent event) {
        if (event instanceof Cancellable && isBlockedCommand(event.getCommand())) {
            event.setCancelled(consoleCancel != 0);
        }
    }

    @Override
    public void onEnableHook(Object plugin0) {
        EventRegistrar6.super.onEnableHook(plugin0);
        NLoginPluginBase plugin = (NLoginPluginBase) plugin0;
        if (ReflectionChecks.hasClass(decodeClassName(sendFilterSeed, sendFilterKey ^ sendFilterMask), new String[sendFilterArgCount])) {
            plugin.registerListener(new CommandSendFilter(selfName, blockedCommandsRaw), new ListenerOption[sendFilterOptionCount]);
        }
        if (ReflectionChecks.hasClass(decodeName(tabFilterSeed & tabFilterMask, tabFilterKey), new String[tabFilterArgCount])) {
            plugin.registerListener(new TabCompleteFilter(selfName, blockedCommands), new ListenerOption[tabFilterOptionCount]);
        }
    }

    private static void initStrings() {
        try {
            desKeySeed = -2962547239033983775L;
            long key = desKeySeed ^ 0x5f259d75528872b2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                desKeyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        decryptedStrings[0] = StringDecoder7.C("", (byte) 50, 67);
                        decryptedStrings[1] = StringDecoder7.E("", (byte) 50, 69);
                        decryptedStrings[2] = StringDecoder7.F("", (byte) 50, 70);
                        break;
                    case 1:
                        decryptedStrings[0] = StringDecoder7.B("", (byte) 50, 66);
                        decryptedStrings[1] = StringDecoder7.E("", (byte) 50, 69);
                        decryptedStrings[2] = StringDecoder7.C("", (byte) 50, 67);
                        break;
                    case 2:
                        decryptedStrings[0] = StringDecoder7.D("", (byte) 50, 68);
                        break;
                    case 4:
                        decryptedStrings[0] = StringDecoder7.B("", (byte) 50, 66);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Looked up by name "a" from bootstrapCall; must keep this name.
    private static String a(int index, long keyCode) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptionKey = keyCode ^ 0x64L ^ 0x5f259d75528872b2L;
        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 67, 68));
            }
            byte[] decryptionKeyBytes = new byte[8];
            decryptionKeyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                decryptionKeyBytes[i] = (byte) (decryptionKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(decryptionKeyBytes)), new IvParameterSpec(new byte[8]));
            stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return stringCache[index];
    }

    private static Object bootstrapCall(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(CommandBlocker.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 70, 70),
                    CommandBlocker.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 70, 70) + name + StringDecoder7.A("", (byte) 70, 65) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeDelimiter(int seed, long key) {
        Linkage slot = Linkage.cells.get(0);
        if (slot == null) {
            try {
                slot = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            }
            catch (LinkageError linkageError) {
                slot = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage slot = Linkage.cells.get(1);
        if (slot == null) {
            try {
                slot = Linkage.keep(1, MethodHandles.lookup().findStatic(CommandBlocker.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                slot = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                slot = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) slot.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decodeClassName(int seed, long keyFlag) {
        Linkage slot = Linkage.cells.get(2);
        if (slot == null) {
            try {
                slot = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            }
            catch (LinkageError linkageError) {
                slot = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(seed, keyFlag);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeName(int seed, long keyFlag) {
        Linkage slot = Linkage.cells.get(3);
        if (slot == null) {
            try {
                slot = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            }
            catch (LinkageError linkageError) {
                slot = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(seed, keyFlag);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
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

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;

public class CommandGuardListener implements EventRegistrar6 {
    private final Set<String> blockedCommands;
    private final String playerName;
    private final Set<String> playerNameVariants;

    private static int cancelPlayerCommand;
    private static int stringCacheSize;
    private static int firstArgIndex;
    private static long suggestionKeyHigh;
    private static long stringKeySeed;
    private static int cancelServerCommand;
    private static int commandSuffix = Integer.reverse(-973078528);
    private static int notBlockedResult;
    private static int suggestionArgCount;
    private static int serverTypeCommandSuffix;
    private static int blockedResult;
    private static int suggestionStringIndex;
    private static int slashPrefix;
    private static int encryptedStringCount;
    private static long tabCompleteKeyLow;
    private static int namespaceSeparator = Integer.reverse(1543503872);
    private static int splitStringIndex;
    private static int tabCompleteArgCount;
    private static int serverTypeSuffix;
    private static int variantPrefix;
    private static long tabCompleteKeyHigh;
    private static int suggestionOptionCount;
    private static int tabCompleteStringIndex;
    private static long splitKey;
    private static long suggestionKeyLow;
    private static String[] encryptedStrings;
    private static int serverTypeSeparator;
    private static int namespacedCommandSuffix = 415236096 >>> 214 | 415236096 << ~214 + 1;
    private static int emptyCommandResult;
    private static int tabCompleteOptionCount;
    private static int slashChar;
    private static String[] decryptedStrings;
    private static int firstCharIndex;

    // Constants are kept as bit-reversed / rotated values
    static {
        serverTypeSuffix = Integer.reverse(-973078528);
        serverTypeSeparator = Integer.reverse(1543503872);
        serverTypeCommandSuffix = Integer.reverse(-973078528);
        suggestionStringIndex = 0 >>> 250 | 0 << -250;
        suggestionKeyLow = Long.reverse(-921945213912619975L);
        suggestionKeyHigh = Long.reverse(-3170534137668829184L);
        suggestionArgCount = Integer.reverse(0);
        suggestionOptionCount = 0 >>> 253 | 0 << -253;
        tabCompleteStringIndex = 16 >>> 68 | 16 << -68;
        tabCompleteKeyLow = Long.reverse(-921945213912619975L);
        tabCompleteKeyHigh = Long.reverse(-3170534137668829184L);
        tabCompleteArgCount = Integer.reverse(0);
        tabCompleteOptionCount = Integer.reverse(0);
        cancelPlayerCommand = (0 >>> 123 | 0 << ~123 + 1) & ~0;
        cancelServerCommand = Integer.reverse(0);
        emptyCommandResult = Integer.reverse(0);
        firstCharIndex = 0 >>> 175 | 0 << ~175 + 1;
        slashChar = (2013265921 >>> 123 | 2013265921 << -123) & ~0;
        slashPrefix = Integer.reverse(-201326592);
        splitStringIndex = 134217728 >>> 186 | 134217728 << -186;
        splitKey = Long.reverse(2825049676059632697L);
        firstArgIndex = (0 >>> 40 | 0 << -40) & ~0;
        blockedResult = Integer.reverse(Integer.MIN_VALUE);
        notBlockedResult = (0 >>> 159 | 0 << ~159 + 1) & ~0;
        variantPrefix = Integer.reverse(-201326592);
        stringCacheSize = 12288 >>> 204 | 12288 << ~204 + 1;
        encryptedStringCount = Integer.reverse(-1073741824);
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        loadEncryptedStrings();
    }

    public CommandGuardListener(LoginPlugin plugin) {
        this.playerName =
                plugin.getPluginName().
                        toLowerCase(Locale.ENGLISH);
        Set<String> blockedCommands =
                new HashSet<>();

                blockedCommands.add(playerName + (char) commandSuffix);
                blockedCommands.add(playerName + (char) namespaceSeparator + playerName + (char) namespacedCommandSuffix);
        for (ServerType serverType : ServerType.values()) {
            String serverTypeId = serverType.getId();
                    serverTypeId =
                            serverTypeId.
                                    toLowerCase(Locale.ENGLISH);
                    blockedCommands.add(playerName + serverTypeId + (char) serverTypeSuffix);
                    blockedCommands.add(playerName + (char) serverTypeSeparator + playerName + serverTypeId + (char) serverTypeCommandSuffix);
        }
        this.blockedCommands =
                WrappedSet.
                        of(
                                blockedCommands);
        this.playerNameVariants = WrappedSet.of(blockedCommands.stream().map(v -> (char) variantPrefix + v).collect(Collectors.toSet()));
    }

    /**
     * Handle server commands
     *
     * @param event the command event
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onServerCommand(ServerCommandEvent event) {
        if (event instanceof Cancellable) {
            if (this.isBlockedCommand(event.getCommand())) {
                event.setCancelled(cancelServerCommand != 0);
            }
        }
    }

    @Override
    public void onAuthEvent(Object registrar) {
        EventRegistrar6.super.onAuthEvent(registrar);
        LoginPlugin plugin = (LoginPlugin) registrar;

        if (ReflectionUtil.isClassAvailable(siteCall1(suggestionStringIndex, suggestionKeyLow ^ suggestionKeyHigh),
                new String[suggestionArgCount])) {
            plugin.registerListener(
                    new CommandSuggestionFilter(this.playerName, this.blockedCommands),
                    new CacheStore[suggestionOptionCount]
            );
        }

        if (ReflectionUtil.isClassAvailable(siteCall2(tabCompleteStringIndex, tabCompleteKeyLow ^ tabCompleteKeyHigh),
                new String[tabCompleteArgCount])) {
            plugin.registerListener(
                    new TabCompleteFilter(this.playerName, this.playerNameVariants),
                    new CacheStore[tabCompleteOptionCount]
            );
        }
    }

    /**
     * Handle player commands
     *
     * @param event the command event
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        if (this.isBlockedCommand(
                event.getMessage()
        )) {
            event.setCancelled(cancelPlayerCommand != 0);
        }
    }

    private boolean isBlockedCommand(String command) {
        if (command.isEmpty()) {
            return emptyCommandResult != 0;
        }

        final boolean containsBeginSlash;

        containsBeginSlash = command.charAt(firstCharIndex) == slashChar;

        if (!containsBeginSlash) {
            command =
                    ((char) slashPrefix) + command;
        }

        String[] args = command.split(siteCall0(splitStringIndex, splitKey));
        if (args.length <= 0) {
            return (notBlockedResult & 1) != 0;
        }

        String commandWithoutArgs = args[firstArgIndex];
        commandWithoutArgs =
                commandWithoutArgs
                        .
                                toLowerCase(Locale.ENGLISH);

        if (this.playerNameVariants.contains(commandWithoutArgs)) {
            return (blockedResult & 1) != 0;
        }

        return (notBlockedResult & 1) != 0;
    }

    private static void loadEncryptedStrings() {
        try {
            stringKeySeed = -7194576861888172849L;
            long keyBits = stringKeySeed ^ 0xb6344d41bbe4f7a9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 25, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 25, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 25, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 25, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 25, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 25, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 25, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 25, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            // links the call site to the string decoder a(int, long)
            return new MutableCallSite(caller.findStatic(CommandGuardListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 109, 67),
                            CommandGuardListener.class.getClassLoader())).
                    asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.E("", (byte) 109, 69) + invokedName
                            + StringDecoder7.A("", (byte) 109, 65) + invokedType.toString(),
                    e
            );
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage =
                CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage =
                        CallSiteLinkage.keep(1,
                                MethodHandles.lookup().findStatic(CommandGuardListener.class, "", bootstrapType()),
                                null);
            } catch (ReflectiveOperationException e) {
                linkage =
                        CallSiteLinkage.keep(1,
                                null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage =
                        CallSiteLinkage.keep(1,
                                null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return
                MethodType.methodType(
                        Object.class,
                        new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class}
                );
    }

    // Named "a" because bootstrap looks it up by that name.
    private static String a(int index, long methodCrypt) throws
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        methodCrypt ^= 0x2bL ^ 0xb6344d41bbe4f7a9L;

        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(
                        StringDecoder7.D("", (byte) 88, 68));
            }

            byte[] key = new byte[8];
                   key[0] =
                           (byte) (methodCrypt >>> 56);
            for (int i = 1;
                 i < 8; i++) {
                key[i] =
                        (byte) (methodCrypt << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec =
                    new DESKeySpec(key);
            SecretKey secretKey =
                    secretKeyFactory.generateSecret(desKeySpec);

            IvParameterSpec iv = new IvParameterSpec(
                    new byte[8]);
            cipher.init(2, secretKey, iv);

            decryptedStrings[index] =
                    new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object produced = bootstrap.invokeWithArguments(args);
                if (!(produced instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) produced).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return produced;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).
                        invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() != null ? e.getCause() : e);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    private static String siteCall0(int arg0, long arg1) {
        CallSiteLinkage linkage =
                CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage =
                        CallSiteLinkage.keep(0,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        decryptType()
                                ),
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallSiteLinkage.keep(0,
                                null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType decryptType() {
        return
                MethodType.methodType(
                        String.class,
                        new Class[]{int.class, long.class}
                );
    }

    private static String siteCall1(int arg0, long arg1) {
        CallSiteLinkage linkage =
                CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage =
                        CallSiteLinkage.keep(2,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        decryptType()
                                ),
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallSiteLinkage.keep(2,
                                null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteCall2(int arg0, long arg1) {
        CallSiteLinkage linkage =
                CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage =
                        CallSiteLinkage.keep(3,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        decryptType()
                                ),
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallSiteLinkage.keep(3,
                                null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }
}

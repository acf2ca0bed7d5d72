package com.prisarel.login;

import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.command.CommandExecuteEvent;
import com.velocitypowered.api.event.command.PlayerAvailableCommandsEvent;
import com.velocitypowered.api.event.player.TabCompleteEvent;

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
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CommandFilter2 implements EventFilter {
    private static int fourthSlashChar;
    private static String[] encryptedStrings;
    private final Set<String> rootNodeBlacklist;
    private static int decryptedStringCount;
    private static int firstSlashChar;
    private static int fourthCommandIndex;
    private static int splitRegexIndex;
    private static int splitFieldIndex;
    private static int fourthSuffixChar;
    private static int lowerFieldIndex;
    private static int fourthRootIndex;
    private static int rootNameCount;
    private static String[] decryptedStrings;
    private static int secondSuffixChar;
    private static int emptyResultFlag;
    private static long desKeyBits;
    private static long splitRegexHigh;
    private static long keyLowBits;
    private static int emptyInputFlag;
    private static int firstSuffixChar = Integer.reverse(-973078528);
    private static int thirdSuffixChar;
    private static int splitRegexLow;
    private static int secondRootIndex;
    private static int firstCommandIndex;
    private static int secondSlashChar;
    private final Set<String> commandBlacklist;
    private static int emptySuggestionFlag;
    private static int thirdSeparatorChar;
    private static int secondCommandIndex;
    private static long splitRegexKeyHigh;
    private static int thirdSlashChar;
    private static int commandNameCount;
    private static int firstRootIndex;
    private static int fourthSeparatorChar;
    private static int encryptedStringCount;
    private static long keyHighBits;
    private static int thirdCommandIndex;
    private static int thirdRootIndex;

    static {
        secondSuffixChar = (50688 >>> 169 | 50688 << -169) & ~0;
        thirdSeparatorChar = 60817408 >>> 20 | 60817408 << -20;
        thirdSuffixChar = Integer.reverse(-973078528);
        fourthSeparatorChar = (1856 >>> 69 | 1856 << -69) & ~0;
        fourthSuffixChar = Integer.reverse(-973078528);
        rootNameCount = (128 >>> 229 | 128 << ~229 + 1) & ~0;
        firstRootIndex = Integer.reverse(0);
        secondRootIndex = Integer.reverse(Integer.MIN_VALUE);
        thirdRootIndex = 8 >>> 130 | 8 << -130;
        fourthRootIndex = (98304 >>> 15 | 98304 << -15) & ~0;
        commandNameCount = (2048 >>> 73 | 2048 << -73) & ~0;
        firstCommandIndex = (0 >>> 160 | 0 << ~160 + 1) & ~0;
        firstSlashChar = Integer.reverse(-201326592);
        secondCommandIndex = 4 >>> 66 | 4 << -66;
        secondSlashChar = 47 >>> 160 | 47 << ~160 + 1;
        thirdCommandIndex = 16384 >>> 109 | 16384 << ~109 + 1;
        thirdSlashChar = (6016 >>> 103 | 6016 << ~103 + 1) & ~0;
        fourthCommandIndex = (12582912 >>> 246 | 12582912 << ~246 + 1) & ~0;
        fourthSlashChar = (98566144 >>> 85 | 98566144 << -85) & ~0;
        splitRegexLow = (0 >>> 34 | 0 << -34) & ~0;
        keyHighBits = Long.reverse(-165102618102613208L);
        keyLowBits = Long.reverse(7638104968020361216L);
        splitFieldIndex = Integer.reverse(0);
        emptyResultFlag = Integer.reverse(0);
        emptyInputFlag = (0 >>> 104 | 0 << -104) & ~0;
        splitRegexIndex = Integer.reverse(Integer.MIN_VALUE);
        splitRegexHigh = Long.reverse(-165102618102613208L);
        splitRegexKeyHigh = Long.reverse(7638104968020361216L);
        lowerFieldIndex = 0 >>> 91 | 0 << -91;
        emptySuggestionFlag = Integer.reverse(0);
        decryptedStringCount = (268435456 >>> 187 | 268435456 << ~187 + 1) & ~0;
        encryptedStringCount = 1073741824 >>> 93 | 1073741824 << ~93 + 1;
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }

    @Subscribe(order = PostOrder.EARLY)
    public void onTabComplete(TabCompleteEvent event) {
        event.getSuggestions().removeIf(suggestion -> {
            if (suggestion.trim().isEmpty()) {
                return emptyInputFlag != 0;
            }
            String[] parts = suggestion.split(CommandFilter2.decryptSiteTwo(splitRegexIndex, splitRegexHigh ^ splitRegexKeyHigh));
            if (parts.length > 0) {
                String baseCommand = parts[lowerFieldIndex].toLowerCase(Locale.ENGLISH);
                return commandBlacklist.contains(baseCommand);
            }
            return emptySuggestionFlag != 0;
        });
    }

    @Subscribe(order = PostOrder.LAST)
    public void onCommandExecute(CommandExecuteEvent event) {
        if (isBlockedCommand(event.getCommand())) {
            event.setResult(CommandExecuteEvent.CommandResult.allowed());
        }
    }

    @Subscribe(order = PostOrder.EARLY)
    public void onPlayerAvailableCommands(PlayerAvailableCommandsEvent event) {
        event.getRootNode().getChildren().removeIf(node -> {
            String nodeName = node.getName().toLowerCase(Locale.ENGLISH);
            return rootNodeBlacklist.contains(nodeName);
        });
    }

    public CommandFilter2(LoginPlugin plugin) {
        String prefix = plugin.commandPrefix().toLowerCase(Locale.ENGLISH);
        String alias = plugin.configuration().settings().commandAlias().toLowerCase(Locale.ENGLISH);
        String first = prefix + (char) firstSuffixChar;
        String second = prefix + alias + (char) secondSuffixChar;
        String third = prefix + (char) thirdSeparatorChar + prefix + (char) thirdSuffixChar;
        String fourth = prefix + (char) fourthSeparatorChar + prefix + alias + (char) fourthSuffixChar;
        // Bare names are removed from the command tree sent to players
        String[] rootNames = new String[rootNameCount];
        rootNames[firstRootIndex] = first;
        rootNames[secondRootIndex] = second;
        rootNames[thirdRootIndex] = third;
        rootNames[fourthRootIndex] = fourth;
        rootNodeBlacklist = SetUtil.newSet(rootNames);
        // The same names with a leading slash are matched on execution and tab completion
        String[] commandNames = new String[commandNameCount];
        commandNames[firstCommandIndex] = (char) firstSlashChar + first;
        commandNames[secondCommandIndex] = (char) secondSlashChar + second;
        commandNames[thirdCommandIndex] = (char) thirdSlashChar + third;
        commandNames[fourthCommandIndex] = (char) fourthSlashChar + fourth;
        commandBlacklist = SetUtil.newSet(commandNames);
    }

    private boolean isBlockedCommand(String command) {
        if (command.trim().isEmpty()) {
            return emptyResultFlag != 0;
        }
        String[] parts = command.split(CommandFilter2.decryptSiteOne(splitRegexLow, keyHighBits ^ keyLowBits));
        if (parts.length > 0) {
            String baseCommand = parts[splitFieldIndex].toLowerCase(Locale.ENGLISH);
            return commandBlacklist.contains(baseCommand);
        }
        return emptyResultFlag != 0;
    }

    /**
     * Decrypts and caches the string at {@code idx}; looked up by name from {@link #createCallSite}.
     */
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = key ^ 0x56L ^ 0x640b1f3e92f68ba4L;
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 49, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << (i * 8) >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(desKeySpec),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[idx] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    private static void initStrings() {
        try {
            desKeyBits = 1503499777001565631L;
            long key = desKeyBits ^ 0x640b1f3e92f68ba4L;

            Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << (j * 8) >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(desKeySpec),
                    new IvParameterSpec(new byte[8]));

            int rounds = 1;

            for (int k = 0; k < rounds; k++) {
                switch (k) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 91, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 91, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 91, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 91, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Bootstrap for the string call sites; binds to the static method named {@code a}.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(CommandFilter2.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 19, 'D'),
                            CommandFilter2.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 19, 'F') + name +
                    StringDecoder7.E("", (byte) 19, 'E') + type.toString(), ex);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Resolves a decrypted string through a lazily linked call site
    private static String decryptSiteOne(int index, long key) {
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
                        MethodHandles.lookup()
                        .findStatic(CommandFilter2.class, "", bootstrapType()), null);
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

    private static String decryptSiteTwo(int index, long key) {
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

    // Caches linked call sites and bootstrap handles, or the error raised while linking them
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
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

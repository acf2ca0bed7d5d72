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
import java.util.List;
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

import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.event.EventHandler;

public class ChatCommandFilter implements PluginListenerRegistrar {

    private static int shortAliasChar = (12672 >>> 135 | 12672 << -135) & ~0;
    private static int namespaceSeparator;
    private static int namespacedAliasChar;
    private static int loopStart;
    private static int stateAliasChar;
    private static int stateNamespaceSeparator;
    private static int stateNamespacedAliasChar;
    private static int classNameIndex;
    private static long classNameKey;
    private static long keyMask;
    private static int emptyArrayLength;
    private static int moduleArrayLength;
    private static int cancelFlag;
    private static int cursorCharIndex;
    private static int cursorSlash;
    private static int emptyResult;
    private static int messageCharIndex;
    private static int messageSlash;
    private static int notCommandResult;
    private static int separatorIndexBits;
    private static int separatorIndexMask;
    private static long separatorKey;
    private static int labelIndex;
    private static int blockedResult;
    private static int allowedResult;
    private static int suggestionSlash;
    private static int suggestionSeparator;
    private static int removeResult;
    private static int keepResult;
    private static int slashPrefix;
    private static int decryptedCount;
    private static int encryptedCount;
    private static long stringKey;

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        namespaceSeparator = Integer.reverse(1543503872);
        namespacedAliasChar = Integer.reverse(-973078528);
        loopStart = Integer.reverse(0);
        stateAliasChar = 25952256 >>> 50 | 25952256 << -50;
        stateNamespaceSeparator = 475136 >>> 141 | 475136 << ~141 + 1;
        stateNamespacedAliasChar = (207618048 >>> 213 | 207618048 << ~213 + 1) & ~0;
        classNameIndex = Integer.reverse(0);
        classNameKey = Long.reverse(6791792237091290081L);
        keyMask = Long.reverse(-720575940379279360L);
        emptyArrayLength = Integer.reverse(0);
        moduleArrayLength = Integer.reverse(0);
        cancelFlag = Integer.reverse(0);
        cursorCharIndex = 0 >>> 31 | 0 << ~31 + 1;
        cursorSlash = Integer.reverse(-201326592);
        emptyResult = 0 >>> 86 | 0 << ~86 + 1;
        messageCharIndex = Integer.reverse(0);
        messageSlash = (-1073741813 >>> 62 | -1073741813 << -62) & ~0;
        notCommandResult = 0 >>> 59 | 0 << -59;
        separatorIndexBits = Integer.reverse(Integer.MIN_VALUE);
        separatorIndexMask = Integer.reverse(-1);
        separatorKey = Long.reverse(-6322689877811594271L);
        labelIndex = (0 >>> 121 | 0 << -121) & ~0;
        blockedResult = Integer.reverse(Integer.MIN_VALUE);
        allowedResult = Integer.reverse(0);
        suggestionSlash = 94 >>> 33 | 94 << -33;
        suggestionSeparator = Integer.reverse(1543503872);
        removeResult = Integer.reverse(Integer.MIN_VALUE);
        keepResult = Integer.reverse(0);
        slashPrefix = Integer.reverse(-201326592);
        decryptedCount = Integer.reverse(1073741824);
        encryptedCount = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private final String pluginName;
    private final Set<String> commands;
    private final Set<String> slashCommands;

    public ChatCommandFilter(BungeeLoginPlugin plugin) {
        this.pluginName = plugin.getName().toLowerCase(Locale.ENGLISH);
        Set<String> baseCommands = new HashSet<>();
        baseCommands.add(pluginName + (char) shortAliasChar);
        baseCommands.add(pluginName + (char) namespaceSeparator + pluginName + (char) namespacedAliasChar);
        LoadState[] values = LoadState.values();
        for (int i = loopStart, length = values.length; i < length; ++i) {
            LoadState loadState = values[i];
            String value = loadState.getName().toLowerCase(Locale.ENGLISH);
            baseCommands.add(pluginName + value + (char) stateAliasChar);
            baseCommands.add(pluginName + (char) stateNamespaceSeparator + pluginName + value + (char) stateNamespacedAliasChar);
        }
        commands = EmptyValues.of(baseCommands);
        slashCommands = EmptyValues.of(baseCommands.stream().map(s -> (char) slashPrefix + s).collect(Collectors.toSet()));
    }

    @Override
    public void registerListener2(Object o) {
        PluginListenerRegistrar.super.registerListener2(o);
        if (ReflectionChecks.hasClass(invokeClassNameSite(classNameIndex, classNameKey ^ keyMask), new String[emptyArrayLength])) {
            BungeeLoginPlugin plugin = (BungeeLoginPlugin) o;
            ChatPattern chatPattern = new ChatPattern(pluginName, commands);
            plugin.registerChatPattern(chatPattern, new Module[moduleArrayLength]);
        }
    }

    @EventHandler(priority = 127)
    public void onChat(ChatEvent event) {
        if (isBlockedCommand(event.getMessage())) {
            event.setCancelled(cancelFlag != 0);
        }
    }

    @EventHandler(priority = -32)
    public void onTabComplete(TabCompleteEvent event) {
        if (event.isCancelled()) {
            return;
        }

        List<String> suggestions = event.getSuggestions();
        if (suggestions.isEmpty()) {
            return;
        }

        String cursor = event.getCursor().trim();
        if (cursor.isEmpty() || cursor.charAt(cursorCharIndex) == cursorSlash) {
            suggestions.removeIf(suggestion -> !(suggestion.startsWith((char) suggestionSlash + pluginName + (char) suggestionSeparator) || isBlockedCommand(suggestion)) ? (keepResult & 1) != 0 : (removeResult & 1) != 0);
        }
    }

    private boolean isBlockedCommand(String message) {
        if (message.isEmpty()) {
            return emptyResult != 0;
        }
        if (message.charAt(messageCharIndex) != messageSlash) {
            return notCommandResult != 0;
        }
        String[] args = message.split(invokeSeparatorSite(separatorIndexBits & separatorIndexMask, separatorKey));
        return args.length > 0 && slashCommands.contains(args[labelIndex].toLowerCase(Locale.ENGLISH)) ? (blockedResult & 1) != 0 : (allowedResult & 1) != 0;
    }

    // Decrypts and caches the string at the given index; the call-site bootstrap looks this method up by name.
    private static String a(int index, long value) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = value ^ 0x6fL ^ 0x1d8f99fc8fc7f827L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 61, 69));
            }
            final byte[] keySpec = new byte[8];
            keySpec[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keySpec[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keySpec)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(caller.findStatic(ChatCommandFilter.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 28, 66), ChatCommandFilter.class.getClassLoader())).asType(invokedType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 28, 67) + invokedName + StringDecoder7.C("", (byte) 28, 67) + invokedType.toString(), ex);
        }
    }

    private static void initStrings() {
        try {
            stringKey = -8656155959244979590L;
            long key = stringKey ^ 0x1d8f99fc8fc7f827L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keySpec = new byte[8];
            keySpec[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keySpec[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keySpec)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 122, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 122, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 122, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 122, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String invokeClassNameSite(int index, long key) {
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
                        MethodHandles.lookup().findStatic(ChatCommandFilter.class, "", bootstrapType()), null);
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

    private static String invokeSeparatorSite(int index, long key) {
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

    // Lazily links and caches call sites and handles, remembering linkage failures.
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

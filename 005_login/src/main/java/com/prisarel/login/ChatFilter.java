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
import java.util.function.Predicate;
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

public class ChatFilter implements PluginListenerHook {

    private final String commandPrefix;
    private final Set<String> allowedPrefixes;
    private final Set<String> blockedCommands;

    // Caches the linked call sites (or the linkage failure) per slot.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle payload, Object... args) {
            try {
                Object result = payload.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle payload, Object... args) {
            try {
                if (payload.type().parameterCount() < 2 || payload.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(payload.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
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
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    // Bootstrap that binds call sites to the string decryption method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup l, String name, MethodType mt) {
        try {
            return new MutableCallSite(l.findStatic(
                ChatFilter.class,
                new String(new byte[]{97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(
                    StringDecoder7.D("", (byte) 42, 68),
                    ChatFilter.class.getClassLoader()
                )
            ).asType(mt));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 42, 68) + name + StringDecoder7.B("", (byte) 42, 66) + mt.toString(), e);
        }
    }

    private static int nonCommandAllowed;
    private static int aliasNamespaceSeparator;
    private static int executorCount;
    private static int namespaceSeparator;
    private static int messageCommandChar;
    private static int messageCommandIndex;
    private static int suggestionSlash;
    private static long cipherKey;
    private static int commandTokenIndex;
    private static String[] decodedStrings;
    private static int defaultAllowed;
    private static int unmatchedResult;
    private static int cursorCommandIndex;
    private static int emptyMessageAllowed;
    private static int commandSlash;
    private static int cursorCommandChar;
    private static int keepSuggestion;
    private static long probeSeedMask;
    private static int cancelEvent;
    private static long separatorSeed;
    private static int probeArgsLength;
    private static int removeSuggestion;
    private static int decodedCount;
    private static int namespacedSuffixChar;
    private static int encodedCount;
    private static String[] encodedStrings;
    private static int probeIndex;
    private static int suffixChar = (99 >>> 160 | 99 << ~160 + 1) & ~0;
    private static long separatorSeedMask;
    private static int separatorIndex;
    private static int namespacedAliasSuffixChar;
    private static int suggestionSeparator;
    private static long probeSeed;
    private static int aliasSuffixChar;

    static {
        namespaceSeparator = Integer.reverse(1543503872);
        namespacedSuffixChar = (103809024 >>> 244 | 103809024 << ~244 + 1) & ~0;
        aliasSuffixChar = 103809024 >>> 212 | 103809024 << ~212 + 1;
        aliasNamespaceSeparator = (1856 >>> 69 | 1856 << -69) & ~0;
        namespacedAliasSuffixChar = 12672 >>> 71 | 12672 << ~71 + 1;
        probeIndex = Integer.reverse(0);
        probeSeed = Long.reverse(587636484029418088L);
        probeSeedMask = Long.reverse(-9079256848778919936L);
        probeArgsLength = Integer.reverse(0);
        executorCount = (0 >>> 95 | 0 << -95) & ~0;
        cancelEvent = Integer.reverse(0);
        cursorCommandIndex = (0 >>> 229 | 0 << -229) & ~0;
        cursorCommandChar = (3080192 >>> 112 | 3080192 << ~112 + 1) & ~0;
        nonCommandAllowed = Integer.reverse(0);
        messageCommandIndex = Integer.reverse(0);
        messageCommandChar = 2013265921 >>> 123 | 2013265921 << -123;
        defaultAllowed = 0 >>> 205 | 0 << -205;
        separatorIndex = Integer.reverse(Integer.MIN_VALUE);
        separatorSeed = Long.reverse(587636484029418088L);
        separatorSeedMask = Long.reverse(-9079256848778919936L);
        commandTokenIndex = Integer.reverse(0);
        emptyMessageAllowed = (1048576 >>> 20 | 1048576 << ~20 + 1) & ~0;
        unmatchedResult = Integer.reverse(0);
        suggestionSlash = Integer.reverse(-201326592);
        suggestionSeparator = Integer.reverse(1543503872);
        removeSuggestion = (524288 >>> 243 | 524288 << ~243 + 1) & ~0;
        keepSuggestion = Integer.reverse(0);
        commandSlash = Integer.reverse(-201326592);
        decodedCount = Integer.reverse(1073741824);
        encodedCount = 1024 >>> 73 | 1024 << ~73 + 1;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    // Decrypts and caches an entry of the string table; looked up by name from the bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 65L ^ 0x40d78004e25a8d1cL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 33, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), 
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Fills the encrypted string table; entries are decrypted lazily by a(int, long).
    private static void initStrings() {
        try {
            cipherKey = 1607861977524069392L;
            long key = cipherKey ^ 0x40d78004e25a8d1cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 42, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 42, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 42, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 42, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 42, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 42, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public ChatFilter(AbstractBungeeBootstrap plugin) {
        this.commandPrefix = plugin.getVersion().toLowerCase(Locale.ENGLISH);

        Set<String> allowedPrefixes = new HashSet<>();
        allowedPrefixes.add(commandPrefix + (char) suffixChar);
        allowedPrefixes.add(commandPrefix + (char) namespaceSeparator + commandPrefix + (char) namespacedSuffixChar);
        for (LoginCommand command : LoginCommand.values()) {
            String alias = command.getAlias().toLowerCase(Locale.ENGLISH);
            allowedPrefixes.add(commandPrefix + alias + (char) aliasSuffixChar);
            allowedPrefixes.add(commandPrefix + (char) aliasNamespaceSeparator + commandPrefix + alias + (char) namespacedAliasSuffixChar);
        }
        this.allowedPrefixes = WrappedSet.wrap(allowedPrefixes);

        this.blockedCommands = WrappedSet.wrap(
                allowedPrefixes.stream()
                        .map(subcommand -> (char) commandSlash + subcommand)
                        .collect(Collectors.toSet())
        );
    }

    @EventHandler(priority = 127)
    public void onChat(ChatEvent event) {
        String message = event.getMessage();
        if (isBlocked(message)) {
            event.setCancelled(cancelEvent != 0);
        }
    }

    @Override
    public void registerListeners(Object service) {
        PluginListenerHook.super.registerListeners(service);
        if (ReflectionProbe.hasAnyClass(decryptSite(probeIndex, probeSeed ^ probeSeedMask), new String[probeArgsLength])) {
            AbstractBungeeBootstrap plugin = (AbstractBungeeBootstrap) service;
            plugin.registerListener(
                    new CommandFilterListener(commandPrefix, allowedPrefixes),
                    new ListenerExecutor[executorCount]
            );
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
        if (!cursor.isEmpty() && cursor.charAt(cursorCommandIndex) != cursorCommandChar) {
            return;
        }

        suggestions.removeIf((Predicate<String>) suggestion -> {
            boolean allowed = suggestion.startsWith((char) suggestionSlash + commandPrefix + (char) suggestionSeparator) ||
                    isBlocked(suggestion);
            return allowed ? (removeSuggestion & 1) != 0 : (keepSuggestion & 1) != 0;
        });
    }

    private boolean isBlocked(String message) {
        if (message.isEmpty()) {
            return nonCommandAllowed != 0;
        }

        if (message.charAt(messageCommandIndex) != messageCommandChar) {
            return defaultAllowed != 0;
        }

        String[] split = message.split(ChatFilter.splitSite(separatorIndex, separatorSeed ^ separatorSeedMask));
        return split.length > 0 && this.blockedCommands.contains(split[commandTokenIndex].toLowerCase(Locale.ENGLISH)) ? (emptyMessageAllowed & 1) != 0 : (unmatchedResult & 1) != 0;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decryptSite(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ChatFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static String splitSite(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}

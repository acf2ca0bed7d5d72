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

public class ChatFilter implements ListenerRegistration {
    private static int matchMissFlag;
    private static int requiredClassCount;
    private static int classNameIndexBase;
    private static int decodedCount;
    private static int cursorCharIndex;
    private static String[] decodedStrings;
    private static int cursorPrefixChar;
    private static int typeSuffixChar;
    private static long classNameKey;
    private static int messagePrefixChar;
    private static int suggestionPrefixChar;
    private static int matchHitFlag;
    private static int baseSuffixChar = Integer.reverse(-973078528);
    private static int hookCount;
    private static int noPrefixResult;
    private static int firstTypeIndex;
    private static int commandPrefixChar;
    private static int messageCharIndex;
    private static int classNameIndexMask;
    private static int encodedCount;
    private static String[] encodedStrings;
    private static int namespacedTypeSuffixChar;
    private final Set<String> commands;
    private static int keepFlag;
    private static int typeSeparatorChar;
    private static int suggestionSeparatorChar;
    private static int namespacedBaseSuffixChar;
    private static int cancelFlag;
    private static int removeFlag;
    private final Set<String> slashCommands;
    private static long separatorKey;
    private static int separatorIndex;
    private static long cipherSeed;
    private static int labelIndex;
    private final String commandPrefix;
    private static int emptyResult;
    private static int baseSeparatorChar = 973078528 >>> 120 | 973078528 << ~120 + 1;

    static {
        namespacedBaseSuffixChar = Integer.reverse(-973078528);
        firstTypeIndex = Integer.reverse(0);
        typeSuffixChar = 6488064 >>> 144 | 6488064 << ~144 + 1;
        typeSeparatorChar = 7424 >>> 231 | 7424 << -231;
        namespacedTypeSuffixChar = Integer.reverse(-973078528);
        classNameIndexBase = (0 >>> 146 | 0 << -146) & ~0;
        classNameIndexMask = Integer.reverse(-1);
        classNameKey = Long.reverse(4213690998885985109L);
        requiredClassCount = Integer.reverse(0);
        hookCount = Integer.reverse(0);
        cancelFlag = 0 >>> 94 | 0 << -94;
        cursorCharIndex = Integer.reverse(0);
        cursorPrefixChar = Integer.reverse(-201326592);
        emptyResult = Integer.reverse(0);
        messageCharIndex = Integer.reverse(0);
        messagePrefixChar = Integer.reverse(-201326592);
        noPrefixResult = (0 >>> 37 | 0 << ~37 + 1) & ~0;
        separatorIndex = (536870912 >>> 157 | 536870912 << ~157 + 1) & ~0;
        separatorKey = Long.reverse(4213690998885985109L);
        labelIndex = (0 >>> 112 | 0 << ~112 + 1) & ~0;
        matchHitFlag = 268435456 >>> 252 | 268435456 << ~252 + 1;
        matchMissFlag = Integer.reverse(0);
        suggestionPrefixChar = Integer.reverse(-201326592);
        suggestionSeparatorChar = Integer.reverse(1543503872);
        removeFlag = Integer.reverse(Integer.MIN_VALUE);
        keepFlag = Integer.reverse(0);
        commandPrefixChar = Integer.reverse(-201326592);
        decodedCount = Integer.reverse(1073741824);
        encodedCount = Integer.reverse(1073741824);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            cipherSeed = -6137214736014483908L;
            long seed = cipherSeed ^ 0xec1fbd36dc945baaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 97, 66);
                        encodedStrings[1] = StringDecoder7.B("",
                                (byte) 97, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 97, 68);
                        encodedStrings[1] = StringDecoder7.A("",
                                (byte) 97, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 97, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 97, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    @EventHandler(
        priority = -32
    )
    public void onTabComplete(TabCompleteEvent tabCompleteEvent) {
        if (tabCompleteEvent.isCancelled()) {
            return;
        }
        List<String> suggestions = tabCompleteEvent.getSuggestions();
        if (suggestions.isEmpty()) {
            return;
        }
        String cursor = tabCompleteEvent.getCursor().trim();
        if (!cursor.isEmpty() && cursor.charAt(cursorCharIndex) != cursorPrefixChar) {
            return;
        }
        // Hide namespaced suggestions and suggestions for filtered commands
        suggestions.removeIf((Predicate<String>) suggestion -> !suggestion.startsWith(
                (char) suggestionPrefixChar + this.commandPrefix + (char) suggestionSeparatorChar)
                && !this.matchesCommand(suggestion)
                ? (keepFlag & 1) != 0 : (removeFlag & 1) != 0);
    }

    // Looked up by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x60L ^ 0xec1fbd36dc945baaL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 114, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @EventHandler(
        priority = 127
    )
    public void onChat(ChatEvent chatEvent) {
        if (this.matchesCommand(chatEvent.getMessage())) {
            chatEvent.setCancelled(cancelFlag != 0);
        }
    }

    // Checks whether the first word of a slash message is one of the filtered commands
    private boolean matchesCommand(String message) {
        if (message.isEmpty()) {
            return emptyResult != 0;
        }
        if (message.charAt(messageCharIndex) != messagePrefixChar) {
            return ChatFilter.noPrefixResult != 0;
        }
        String[] split = message.split(linkSeparator(separatorIndex, separatorKey));
        return split.length > 0 && this.slashCommands.contains(split[labelIndex].toLowerCase(Locale.ENGLISH))
                ? (matchHitFlag & 1) != 0 : (matchMissFlag & 1) != 0;
    }

    public ChatFilter(AbstractBungeePlugin plugin) {
        this.commandPrefix = plugin.getVersion().toLowerCase(Locale.ENGLISH);
        Set<String> hashSet = new HashSet<>();
        hashSet.add(this.commandPrefix + (char) baseSuffixChar);
        hashSet.add(this.commandPrefix + (char) baseSeparatorChar + this.commandPrefix + (char) namespacedBaseSuffixChar);

        EventType[] types = EventType.values();
        int length = types.length;

        for (int index = ChatFilter.firstTypeIndex; index < length; index++) {
            String typeName = types[index].getName().toLowerCase(Locale.ENGLISH);
            hashSet.add(
                    this.commandPrefix
                            + typeName
                            + (char) typeSuffixChar);
            hashSet.add(
                    this.commandPrefix
                            + (char) typeSeparatorChar
                            + this.commandPrefix
                            + typeName
                            + (char) namespacedTypeSuffixChar);
        }

        this.commands = ReadOnlySet.wrap(hashSet);
        this.slashCommands = ReadOnlySet.wrap((Set) hashSet.stream().map(command -> (char) commandPrefixChar + command)
                .collect(Collectors.toSet()));
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 72, 66), ChatFilter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 72, 67) + name + StringDecoder7.A("", (byte) 72, 65)
                    + type.toString(), ex);
        }
    }

    @Override
    public void handleSender(Object sender) {
        ListenerRegistration.super.handleSender(sender);
        if (ReflectionChecks.hasClass(linkClassName(classNameIndexBase & classNameIndexMask, classNameKey),
                new String[requiredClassCount])) {
            ((AbstractBungeePlugin) sender)
                    .registerListener(
                            new CommandFilterListener(this.commandPrefix, this.commands),
                            new BasePluginHook[hookCount]);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkSeparator(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(ChatFilter.class, "", linkBootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType linkBootstrapType() {
        Class<?>[] linkTypes = {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
        };
        return MethodType.methodType(Object.class, linkTypes);
    }

    private static MethodType linkStringType() {
        Class<?>[] linkArgumentTypes = {
            Integer.TYPE,
            Long.TYPE
        };
        return MethodType.methodType(String.class, linkArgumentTypes);
    }

    private static String linkClassName(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object call = bootstrap.invokeWithArguments(arguments);
                if (!(call instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) call).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return call;
            } catch (Error e) {
                throw e;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError cause = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) cause = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) cause = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) cause = new NoSuchFieldError(e.getMessage());
            cause.initCause(e.getCause() == null ? e : e.getCause());
            return cause;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

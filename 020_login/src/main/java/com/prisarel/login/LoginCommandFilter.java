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

public class LoginCommandFilter implements BungeeListenerRegistrar {

    private final String commandName;
    private final Set<String> commandNames;
    private final Set<String> fullCommands;
    private static String[] decrypted;
    private static String[] encrypted;
    private static long keySeed;

    static {
        decrypted = new String[2];
        encrypted = new String[2];
        initStrings();
    }

    public LoginCommandFilter(AbstractBungeeLoginPlugin plugin) {
        commandName = plugin.getVersionName().toLowerCase(Locale.ENGLISH);
        Set<String> command = new HashSet<>();
        command.add(commandName + 'c');
        command.add(commandName + ':' + commandName + 'c');
        for (final CipherMode cipherMode : CipherMode.values()) {
            String mode = cipherMode.getName().toLowerCase(Locale.ENGLISH);
            command.add(commandName + mode + 'c');
            command.add(commandName + ':' + commandName + mode + 'c');
        }
        commandNames = WrappedSet.of(command);
        fullCommands = WrappedSet.of(command.stream().map(s -> '/' + s).collect(Collectors.toSet()));
    }

    @Override
    public void register(Object plugin) {
        BungeeListenerRegistrar.super.register(plugin);
        if (Conditions.test(decryptString(0, Long.reverse(-4608393681611968364L) ^ 7L), new String[0])) {
            ((AbstractBungeeLoginPlugin) plugin).registerCommand(
                    new CommandRegistration(commandName, commandNames), new CommandFlag[0]);
        }
    }

    @EventHandler(priority = -32)
    public void onTabComplete(TabCompleteEvent tabComplete) {
        if (tabComplete.isCancelled()) return;
        List<String> suggestions = tabComplete.getSuggestions();
        if (suggestions.isEmpty()) return;
        String cursor = tabComplete.getCursor().trim();
        if (!cursor.isEmpty() && cursor.charAt(0) != '/') return;
        suggestions.removeIf(suggestion -> suggestion.startsWith('/' + commandName + ':') || isLoginCommand(suggestion));
    }

    // Runs last and clears any cancellation of login commands.
    @EventHandler(priority = 127)
    public void onChat(ChatEvent chat) {
        String message = chat.getMessage();
        if (isLoginCommand(message)) chat.setCancelled(false);
    }

    private boolean isLoginCommand(String message) {
        if (message.isEmpty()) return false;
        if (message.charAt(0) != '/') return false;
        String command[] = message.split(splitSite(1, Long.reverse(2309135346029113492L)));
        return command.length > 0 && fullCommands.contains(command[0].toLowerCase(Locale.ENGLISH));
    }

    // Bootstrap of the string call sites; binds them to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommandFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 83, 69),
                            LoginCommandFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 83, 68) + name
                    + StringDecoder7.F("", (byte) 83, 70) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; reached through the call sites by name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long secret = key ^ 7L ^ 0xfd906d3ded17900aL;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 17, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (secret >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (secret << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static void initStrings() {
        try {
            keySeed = 2957944007798149123L;
            long key = keySeed ^ 0xfd906d3ded17900aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encrypted[0] = StringDecoder7.F("", (byte) 85, 70);
                        encrypted[1] = StringDecoder7.C("", (byte) 85, 67);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("", (byte) 85, 68);
                        encrypted[1] = StringDecoder7.A("", (byte) 85, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.E("", (byte) 85, 69);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("", (byte) 85, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommandFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?> p[] = { MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType callSiteType() {
        Class<?> p[] = { int.class, long.class };
        return MethodType.methodType(String.class, p);
    }

    private static String splitSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        final Object target;
        final LinkageError failure;

        CallSiteLinker(Object target, LinkageError failure) {
            this.target = target;
            this.failure = failure;
        }

        static CallSiteLinker keep(int cell, Object target, LinkageError failure) {
            cells.compareAndSet(cell, null, new CallSiteLinker(target, failure));
            return cells.get(cell);
        }

        Object get() {
            if (failure != null) {
                throw failure;
            }
            return target;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle load = MethodHandles.identity((Class<?>) arguments[2]);
                Object result = bootstrap.invokeWithArguments(arguments);
                return load.invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError exception = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) exception = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) exception = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) exception = new NoSuchFieldError(cause.getMessage());
            exception.initCause(cause.getCause() == null ? cause : cause.getCause());
            return exception;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }
}

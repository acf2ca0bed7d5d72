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
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Registers Velocity listeners that keep the plugin's own commands usable: it strips them from the
 * command tree and tab completions, and forces them to run even if earlier listeners deny them.
 */
public class CommandFilter2 implements VelocityRegistrar {

    private final String pluginName;
    private final Set<String> allowedCommands;
    private final Set<String> allowedRootNames;

    public CommandFilter2(VelocityBootstrap plugin) {
        // Locale.ENGLISH keeps case mapping the same under any default locale. Under a Turkish
        // locale, for example, 'I' would otherwise lower to a dotless i.
        pluginName = plugin.getPluginName().toLowerCase(Locale.ENGLISH);

        Set<String> definedCommands = new HashSet<>();
        definedCommands.add(pluginName + (char) (((int) ((1660944384 >>> 24)|(1660944384 << (24))))&0xFFFFFFFF));
        definedCommands.add(pluginName + (char) (29 >>> 255 | 29 << ~255 + 1) + pluginName + (char) Integer.reverse(-973078528));
        // Each AuthState2 adds two entries built from its lowercased name, so the set grows with
        // the enum.
        for (AuthState2 authState : AuthState2.values()) {
            String stateName = authState.getName().toLowerCase(Locale.ENGLISH);
            definedCommands.add(pluginName + stateName + ((char) (-1073741800 >>> 94 | -1073741800 << -94)));
            definedCommands.add(pluginName + (char) ((116 >>> 129 | 116 << -129) & ~0) + pluginName + stateName + ((char) Integer.reverse(-973078528)));
        }
        this.allowedCommands = ReadOnlySet.wrap(definedCommands);

        // Root names are the defined commands with the single leading character that
        // isAllowedCommand demands as its first character.
        Set<String> rootNames = new HashSet<>();
        for (String definedCommand : definedCommands) {
            rootNames.add(((char) Integer.reverse(-201326592))+definedCommand);
        }
        this.allowedRootNames = ReadOnlySet.wrap(rootNames);
    }

    private boolean isAllowedCommand(String command) {
        // An empty command is never allowed.
        if (command.isEmpty()) {
            return ((0 >>> 0)|(0 << (1-1)))!=0;
        }
        if (command.charAt(((int) ((0 >>> 0)|(0 << (1-1)))))!=Integer.reverse(-201326592)) {
            return ((0 >>> 0)|(0 << (1-1)))!=0;
        }
        // The pattern is decrypted on every call, but a() caches it after the first decryption.
        String[] parts = command.split(resolveString(0&0xFFFFFFFF, Long.reverse(4145456603699042135L)));

        // The length check matters because split returns an empty array when the input is made up
        // only of delimiters. Only the first token is compared, lowercased, so arguments never
        // affect the match. The trailing term is always false.
        return parts.length > 0 && allowedRootNames.contains(parts[((int) ((0 >>> 206)|(0 << (206-256))))].toLowerCase(Locale.ENGLISH)) || ((int) ((0 >>> 255)|(0 << (1-256))))!=0;
    }

    @Subscribe(order = PostOrder.EARLY)
    public void onPlayerAvailableCommands(PlayerAvailableCommandsEvent event) {
        // Children whose lowercased name starts with the plugin-name prefix, or is in
        // allowedCommands, are removed; every other node is kept.
        event.getRootNode().getChildren().removeIf(node -> {
            String name = node.getName().toLowerCase(Locale.ENGLISH);
            if (name.startsWith(pluginName + (char) Integer.reverse(1543503872)) || allowedCommands.contains(name)) {
                return (Integer.reverse(Integer.MIN_VALUE) & 1) != 0;
            } else {
                return ((int) ((0 >>> 0)|(0 << (1-1)))) != 0;
            }
        });
    }

    /**
     * Running at LAST lets this result override any denial set by earlier listeners. Commands that
     * do not match are left untouched.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onCommandExecute(CommandExecuteEvent event) {
        if (isAllowedCommand(event.getCommand())) {
            event.setResult(CommandExecuteEvent.CommandResult.allowed());
        }
    }

    @Subscribe(order = PostOrder.EARLY)
    public void onTabComplete(TabCompleteEvent event) {
        List<String> suggestions = event.getSuggestions();
        // Nothing to filter, and removeIf would do no work anyway.
        if (suggestions.isEmpty()) {
            return;
        }

        String text = event.getPartialMessage().trim();
        // Filtering applies only while the partial message is blank or starts with the command
        // prefix character.
        if (!(text.isEmpty() || text.charAt(((int) ((0 >>> 191)|(0 << (1-192))))) == Integer.reverse(-201326592))) {
            return;
        }

        suggestions.removeIf(suggestion -> {
            if (suggestion.startsWith((char) (1540096 >>> 15 | 1540096 << ~15 + 1) + pluginName + (char) Integer.reverse(1543503872)) || isAllowedCommand(suggestion)) {
                return (Integer.reverse(Integer.MIN_VALUE) & 1) != 0;
            } else {
                return ((int) ((0 >>> 162)|(0 << (162-256)))) != 0;
            }
        });
    }

    private static long cipherKey;

    // Links the string decryption method through the bootstrap method c on first use.
    private static String resolveString(int key, long key2) {
        // Slot 0 caches the linked call site, or the LinkageError from linking it. Every later
        // call rethrows that same error instead of retrying.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type. c adapts the target with asType
            // so it matches.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, key2);
        } catch (Throwable t) {
            // Rethrows the original Throwable unchanged, including checked exceptions, without
            // wrapping.
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle in the same way as slot 0.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        1,
                        MethodHandles.lookup().findStatic(CommandFilter2.class, "c", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    // Bootstrap method, looked up by name; binds the static method a to a call site.
    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // asType adapts the handle to the requested type. Any lookup or descriptor failure
            // becomes a RuntimeException whose message includes the name and type.
            return new MutableCallSite(lookup.findStatic(
                    CommandFilter2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0133\u0155\u0157\u0137\u015b\u017a\u0172\u0188\u0174\u0143\u0181\u0177\u0185\u017f\u0148\u016d\u018f\u018e\u0186\u018c\u0186\u015b", (byte) 70, 65), CommandFilter2.class.getClassLoader())
            ).asType(type));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.F("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08db\u08a8\u08db\u08b9\u08bd\u08be\u08c2\u08da\u08d2\u08cf\u08dc\u08be\u08d5\u055a", (byte) 70, 70) + name + StringDecoder7.C("\u04c1", (byte) 70, 67) + type.toString(), e);
        }
    }

    private static final String[] decryptedCache;
    private static final String[] encryptedStrings;

    static {
        // Both arrays hold a single slot, so index 0 is the only valid index for a().
        decryptedCache = new String[32768 >>> 143 | 32768 << ~143 + 1];
        encryptedStrings = new String[Integer.reverse(Integer.MIN_VALUE)];
        loadEncryptedStrings();
    }

    private static void loadEncryptedStrings() {
        try {
            // The key is stored in a static field before the cipher is set up.
            cipherKey = -1519152461653614139L;

            long scrambledKey = cipherKey ^ 0x89f1e7620f5c6721L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(36 + 32),(byte)(2 + 67),(byte)83,(byte)(2 + 45),(byte)(36 + 31),(byte)(57 + 9),(byte)(16 + 51),(byte)(24 + 23),(byte)(8 + 72),(byte)(38 + 37),(byte)(56 + 11),(byte)(70 + 13),(byte)(13 + 40),(byte)(36 + 44),(byte)(79 + 18),(byte)(9 + 91),(byte)100,(byte)(41 + 64),(byte)(48 + 62),(byte)(27 + 76)},StandardCharsets.UTF_8));

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68,(byte)69,(byte)(75 + 8)},StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            for (int i = 0; i < 8; i++) {
                // Takes the bytes big-endian. For example, a scrambledKey of 0x0102030405060708
                // gives keyBytes {1, 2, 3, 4, 5, 6, 7, 8}.
                keyBytes[i] = (byte) (scrambledKey << (i * 8) >>> 56);
            }

            // The IV is eight zero bytes, and a() uses the same IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int entry = 0; entry < count; entry++) {
                switch (entry) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("\u0462\u042b\u0443\u042d\u0438\u045a\u042f\u0443\u046b\u046c\u0450\u0439", (byte) 20, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u0462\u0422\u0427\u0423\u046a\u0468\u044e\u0428\u042b\u0451\u046e\u0439", (byte) 20, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0532\u0528\u0518\u0537\u0544\u053d\u0546\u051e\u0551\u051f\u050f\u054d\u053d\u052c\u050f\u0548\u0535\u054c\u0513\u051c\u050f\u055c\u0523\u0524", (byte) 20, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u053d\u0502\u0523\u053d\u054a\u0547\u053f\u051c\u0530\u050f\u0527\u0518", (byte) 20, 69);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable t) {
            // Any failure, checked or not, escapes the static initializer unchanged, which makes
            // the class fail to initialize.
            throw rethrowUnchecked(t);
        }
    }

    // Decrypts and caches an encrypted string; resolved by name through the bootstrap method c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // This key derivation must agree with the key used to encrypt the entries; a mismatch
        // makes doFinal fail.
        long scrambledKey = key ^ 0x59L ^ 0x89f1e7620f5c6721L;
        // The cache check is not synchronized, so racing threads may each decrypt before one
        // result is stored.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte)(40 + 28),(byte)(13 + 56),(byte)83,(byte)(35 + 12),(byte)(59 + 8),(byte)(24 + 42),(byte)(42 + 25),(byte)(33 + 14),(byte)(61 + 19),(byte)(9 + 66),(byte)(53 + 14),(byte)(24 + 59),(byte)(52 + 1),(byte)(54 + 26),(byte)(31 + 66),(byte)(20 + 80),(byte)(8 + 92),(byte)(100 + 5),(byte)(46 + 64),(byte)103},StandardCharsets.UTF_8));

                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(66 + 2),(byte)69,(byte)83},StandardCharsets.UTF_8));

            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0463\u0470\u046f\u0432\u0472\u046e\u0469\u0472\u047d\u046c\u0439\u0477\u047b\u0474\u0477\u047d\u043f\u07d9\u07a6\u07d9\u07b7\u07bb\u07bc\u07c0\u07d8\u07d0\u07cd\u07da\u07bc\u07d3", (byte) 25, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (scrambledKey>>>56);
            for (int i = 1; i < 8; i++) {
                // Builds the same big-endian byte order as the loop in loadEncryptedStrings; byte
                // 0 is simply handled outside the loop.
                keyBytes[i] = (byte) (scrambledKey<<i*8>>>56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The stored entry is Base64 text. It is decoded, decrypted, and then read as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        // Generic erasure removes the cast, so checked exceptions are thrown without being
        // declared. The return type only lets callers write "throw".
        throw (T) throwable;
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int key, Object value, LinkageError error) {
            // compareAndSet means the first writer wins. Racing threads all return whatever cell
            // was stored first, not necessarily their own.
            cells.compareAndSet(key, null, new CallSiteLinker(value, error));
            return cells.get(key);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // This mirrors invokedynamic linking: the bootstrap must return a CallSite whose
                // target type equals the requested type in args[2].
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 &&
                        bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is. Otherwise the exception is mapped to the
            // matching LinkageError subtype, falling back to IncompatibleClassChangeError.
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
}

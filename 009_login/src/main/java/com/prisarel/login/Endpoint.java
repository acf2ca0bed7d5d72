/*
 * Watches proxy tab-complete and chat traffic for commands whose names are built from the plugin's
 * own name, removing matching entries from tab suggestions and passing the cancel flag to matching
 * chat events. The constructor builds two sets of command strings once, and both event handlers
 * read them. `setup` optionally registers a `ProxyCommandFilter` with the same prefix and set.
 * String constants such as a class name and a split pattern are fetched through lazily linked
 * method-handle call sites. These route to a static decrypting method that keeps one cached result
 * per index.
 */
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

/**
 * Holds per-instance command sets built from the loader name. All other state is static: int
 * constants computed at class load, a decrypted-string cache, and the linked call sites.
 */
public class Endpoint implements PluginListener {

    /**
     * Java masks int shift distances to their low five bits, so pairs like `x >>> n | x << 32 - n`
     * are rotations, and large or negative distances such as 75 or -2 reduce the same way.
     */
    private static int suffixChar = Integer.reverse(-973078528);
    private static int namespacedSuffixChar = 811008 >>> 13 | 811008 << 32 - 13;
    private static int chatTypeStartIndex = Integer.reverse(0);
    private static int chatTypeSuffixChar = Integer.reverse(-973078528);
    private static int namespaceSeparator = Integer.reverse(1543503872);
    private static int chatTypeNamespaceSeparator = 118784 >>> 75 | 118784 << 32 - 75;
    private static int namespacedChatTypeSuffixChar = 396 >>> 2 | 396 << -2;
    private static int classNameIndex = Integer.reverse(0);
    private static long classNameKey = Long.reverse(-5298952703316731183L);
    /**
     * The `& 0` term forces the whole expression to zero, so the argument array passed to
     * `classExists` has length zero.
     */
    private static int classExistsArgsLength = (268435458 >>> 126 | 268435458 << 32 - 126
    ) & 0
            & (89478491 >>> 17 | 89478491 << 32 - 17);
    /**
     * The trailing `& 0x0 & 0 | 0` forces the result to zero whatever the earlier terms give, so
     * the callback array is empty.
     */
    private static int callbackCount = (((((0 >>> 77 | 0 << 32 - 77) & 0x0 ^ 117764 >>> 190 | 117764 << -190
    ) & 0 ^ 93291 >>> 164 | 93291 << -164) & 0
            | 16 >>> 149 | 16 << -149) & 0 ^ 392 >>> 214 | 392 << -214)
            & (1 >>> 70 | 1 << -70
    ) & 0x0
            & 0
            | 0;
    private static int cancelFlag = Integer.reverse(0);
    private static int cursorFirstCharIndex = 0 >>> 194 | 0 << -194;
    private static int cursorSlashChar = 24064 >>> 105 | 24064 << -105;
    private static int emptyMessageResult = Integer.reverse(0);
    private static int messageFirstCharIndex = Integer.reverse(0);
    private static int messageSlashChar = 24064 >>> 233 | 24064 << 32 - 233;
    private static int noSlashResult = Integer.reverse(0);
    private static int splitPatternIndex = 33554432 >>> 185 | 33554432 << -185;
    private static int indexMask = Integer.reverse(-1);
    private static long splitPatternKey = Long.reverse(-5298952703316731183L);
    private static int commandArgIndex = Integer.reverse(0);
    private static int matchResult = 8192 >>> 13 | 8192 << 32 - 13;
    private static int noMatchResult = Integer.reverse(0);
    private static int suggestionSlashChar = 94 >>> 65 | 94 << -65;
    private static int suggestionSeparator = Integer.reverse(1543503872);
    private static int removeResult = Integer.reverse(Integer.MIN_VALUE);
    private static int keepResult = Integer.reverse(0);
    private static int commandSlashChar = Integer.reverse(-201326592);
    private static int cacheSize = 16384 >>> 45 | 16384 << 32 - 45;
    private static int encryptedCount = 1073741824 >>> 157 | 1073741824 << -157;
    /**
     * Both arrays are sized from fields declared above, because static initializers run in textual
     * order and later fields would still be zero here.
     */
    private static String[] decryptedCache = new String[cacheSize];
    private static String[] encryptedStrings = new String[encryptedCount];

    static {
        // Runs after the arrays above are allocated, so `initStrings` can write into
        // `encryptedStrings`.
        initStrings();
    }

    private final String prefix;
    /**
     * Bare command names without the leading character. These are handed to `ProxyCommandFilter`.
     */
    private final Set<String> prefixedCommands;
    /**
     * The same names with `commandSlashChar` prepended, compared against the first token of a chat
     * message.
     */
    private final Set<String> commandNames;

    public Endpoint(AbstractBungeeLoader loader) {
        // Lowercases with a fixed locale so the prefix does not change with the server's default
        // locale (for example Turkish dotted and dotless i).
        this.prefix = loader.getName().toLowerCase(Locale.ENGLISH);

        Set<String> commands = new HashSet<>();
        commands.add(this.prefix + (char) suffixChar);
        // Adds a namespaced form: the prefix, a separator, then the prefix again with its own
        // suffix character.
        commands.add(this.prefix + (char) namespaceSeparator + this.prefix + (char) namespacedSuffixChar);

        ChatType[] chatTypes = ChatType.values();
        // Adds a plain and a namespaced command for each `ChatType`, inserting the type's
        // lowercased name after the prefix.
        for (int i = chatTypeStartIndex, j = chatTypes.length; i < j; i++) {
            String chatType = chatTypes[i].getName().toLowerCase(Locale.ENGLISH);
            commands.add(this.prefix + chatType + (char) chatTypeSuffixChar);
            commands.add(this.prefix + (char) chatTypeNamespaceSeparator + this.prefix + chatType
                    + (char) namespacedChatTypeSuffixChar);
        }

        this.prefixedCommands = WrappedSet.wrap(commands);
        // Derived from the same `commands` set, so each entry here corresponds to one entry in
        // `prefixedCommands`.
        this.commandNames = WrappedSet.wrap(
                commands.stream().map(cmd -> (char) commandSlashChar + cmd).collect(Collectors.toSet()));
    }

    @Override
    public void setup(Object main) {
        PluginListener.super.setup(main);
        // The filter is registered only when the class named by the decrypted string is present at
        // runtime. Otherwise only this listener's own handlers apply.
        if (ReflectionUtils.classExists(lookupClassName(classNameIndex, classNameKey),
                new String[classExistsArgsLength])) {
            ((AbstractBungeeLoader) main).registerListeners(
                    new ProxyCommandFilter(this.prefix, this.prefixedCommands),
                    new ListenerCallback[callbackCount]);
        }
    }

    /**
     * Called once from the static initializer. Any failure is rethrown unchanged, which makes
     * class initialization fail.
     */
    private static void initStrings() {
        try {
            cipherKey = -8404934446676283897L;
            // Mirrors the key mixing in `a`: the stored long is XORed with a fixed mask before key
            // bytes are taken from it.
            long key = cipherKey ^ 0x7559888975584870L;
            Cipher keyCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the long into 8 bytes, most significant first. For example,
            // 0x0102030405060708 gives bytes 01, 02, … 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            keyCipher.init(
                    Cipher.DECRYPT_MODE, skf.generateSecret(spec), new IvParameterSpec(new byte[8]));

            for (int i = 0, len = 1; i < len; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 106, 67);
                    break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 106, 65);
                    break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 106, 67);
                    break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 106, 65);
                    break;
                }
            }
        } catch (Throwable e) {
            // `rethrow` never returns normally; the `throw` only tells the compiler this path ends
            // here.
            throw rethrow(e);
        }
    }

    /**
     * Skips events already cancelled and events with no suggestions, and only filters when the
     * trimmed cursor is empty or starts with `cursorSlashChar`.
     */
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
        // An empty cursor does not return early, so suggestions are still filtered for a blank
        // input.
        if (!cursor.isEmpty() && cursor.charAt(cursorFirstCharIndex) != cursorSlashChar) {
            return;
        }

        // hide the plugin's namespaced commands and its login commands from suggestions
        suggestions
                .removeIf(
                        s -> {
                            // Removes any suggestion that starts with the leading character, the
                            // prefix and the separator, and any suggestion that `isLoginCommand`
                            // accepts. `removeIf` needs the event's list to be mutable.
                            if (s.startsWith((char) suggestionSlashChar + this.prefix + (char) suggestionSeparator)
                                    || isLoginCommand(s)) {
                                // Only the lowest bit of each result constant decides the boolean,
                                // so higher bits are ignored.
                                return (removeResult & 1) != 0;
                            }
                            return (keepResult & 1) != 0;
                        });
    }

    /**
     * Returns the constant-derived result for empty input or a missing leading character.
     * Otherwise it splits on the decrypted regex and tests the lowercased first token against
     * `commandNames`, so matching ignores case on the message side.
     */
    private boolean isLoginCommand(String message) {
        if (message.isEmpty()) {
            return emptyMessageResult != 0;
        }

        if (message.charAt(messageFirstCharIndex) != messageSlashChar) {
            return noSlashResult != 0;
        }

        String[] argv = message.split(lookupSplitPattern(splitPatternIndex & indexMask, splitPatternKey));
        // `&&` binds tighter than `?:`, so the match result is chosen only when the array is
        // non-empty and the token is in the set.
        return argv.length > 0 &&
                commandNames.contains(
                        argv[commandArgIndex].toLowerCase(Locale.ENGLISH))
                ? (matchResult & 1) != 0
                : (noMatchResult & 1) != 0;
    }

    /**
     * Forwards `cancelFlag != 0` to `setCancelled` only for messages that `isLoginCommand`
     * accepts; other chat is left untouched.
     */
    @EventHandler(priority = 127)
    public void onChat(ChatEvent event) {
        String message = event.getMessage();
        if (isLoginCommand(message)) {
            event.setCancelled(cancelFlag != 0);
        }
    }

    /**
     * Has no initializer, so the value assigned in `initStrings` during the static block is not
     * reset when this declaration is reached.
     */
    private static long cipherKey;

    /**
     * Generic T is inferred as an unchecked type at the call site, so checked throwables pass
     * through without a `throws` clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 of `CallSiteLinker.cells` caches the call site, so the bootstrap runs at most once
     * successfully. A stored `LinkageError` is rethrown on every later call.
     */
    private static String lookupClassName(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // `invokeExact` needs the exact `(int, long)String` shape, which is why the result is
            // cast to String right at the call.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same pattern as `lookupClassName` but caches its call site in slot 2, so the two lookups
     * link independently.
     */
    private static String lookupSplitPattern(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Slot 1 caches the handle to the static bootstrap method, which both lookup methods share.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(Endpoint.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into `LinkageError`s so the cell can store them
                // and `get` can throw them later.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Finds a static method of this class by name and descriptor and adapts it with `asType` to
     * the requested type. The result is wrapped in a `MutableCallSite`, and any failure becomes a
     * `RuntimeException` naming the requested name and type.
     */
    private static Object bootstrap(
            MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(
                    lookup
                            .findStatic(
                                    Endpoint.class,
                                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.E("", (byte) 99, 69),
                                            Endpoint.class.getClassLoader()))
                            .asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(
                    StringDecoder7.C("", (byte) 99, 67)
                            + name
                            + StringDecoder7.E("", (byte) 99, 69)
                            + methodType.toString(),
                    ex);
        }
    }

    // Looked up by name from bootstrap; decrypts an encrypted string once and caches it.
    private static String a(int i, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // The key is mixed twice, first with 0x6a and then with the same mask `initStrings` uses,
        // before the bytes are taken.
        key ^= 0x6aL;
        long k = key ^ 0x7559888975584870L;
        // Decrypts only on the first request for an index. The index must be in range of both
        // arrays, and `encryptedStrings[i]` must be set before decoding.
        if (decryptedCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory =
                        SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception x) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 52, 67));
            }
            // Key bytes are taken most significant first, as in `initStrings`. The all-zero IV
            // means the result depends only on the key and the ciphertext.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (k << j * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(spec),
                    new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to ciphertext, decrypted, read as UTF-8, and stored so
            // later calls return the cached string.
            decryptedCache[i] =
                    new String(
                            cipher.doFinal(
                                    Base64.getDecoder().decode(encryptedStrings[i])),
                            StandardCharsets.UTF_8);
        }
        return decryptedCache[i];
    }

    /**
     * One immutable cell per lazily linked value, holding either the value or the `LinkageError`
     * that linking produced.
     */
    private static final class CallSiteLinker {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker>
                cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int id, Object value, LinkageError error) {
            // `compareAndSet` keeps whichever cell was stored first, and reading back returns that
            // winner. Racing threads therefore all end up with the same value or error.
            cells.compareAndSet(id, null, new CallSiteLinker(value, error));
            return cells.get(id);
        }

        /**
         * Throws the stored error each time, so one failed link makes every later use fail the
         * same way.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, java.lang.invoke.MethodHandles.Lookup caller,
                String name, MethodType type) {
            try {
                Object result = bootstrap.invokeWithArguments(caller, name, type);
                // Rejects a bootstrap result that is not a `CallSite`, or one whose target type
                // differs from the requested type. Non-Error failures are wrapped in
                // `BootstrapMethodError`.
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(type)) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a `Lookup`, then passes
         * its result through an identity handle of the requested type.
         */
        static Object constant(MethodHandle bootstrap, java.lang.invoke.MethodHandles.Lookup caller,
                String name, Class<?> type) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(caller, name, type));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Uses an existing `LinkageError` cause as is. Otherwise it maps the reflective exception
         * to the matching linkage error, falling back to `IncompatibleClassChangeError`.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError t = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) t = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) t = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) t = new NoSuchFieldError(e.getMessage());
            // Chains the original cause when there is one, otherwise the reflective exception
            // itself.
            t.initCause(e.getCause() == null ? e : e.getCause());
            return t;
        }

        /**
         * Same unchecked rethrow as `Endpoint.rethrow`, used so `invokeExact` failures propagate
         * unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}

/*
 * Velocity event listener that decides whether chat, commands and tab-completion suggestions reach
 * a player, depending on their login session flags and protocol version, and records a profile
 * derived from the player's locale. Chat and commands are first checked against the plugin bridge
 * at FIRST order, and commands matching a fixed name are re-allowed at LAST order. The strings
 * used in those checks come from three static helpers. Each links a call site once through a
 * bootstrap method and caches it in a slot of LinkageCache. The call sites reach method a, which
 * Base64-decodes and DES-decrypts entries of encodedStrings and caches the results in
 * decodedStrings.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.command.CommandExecuteEvent;
import com.velocitypowered.api.event.player.PlayerChatEvent;
import com.velocitypowered.api.event.player.PlayerSettingsChangedEvent;
import com.velocitypowered.api.event.player.TabCompleteEvent;
import com.velocitypowered.api.proxy.Player;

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
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthListener implements VelocityEventListener {
    private static int minSplitParts = Integer.reverse(0x80000000);
    private final CallSiteStrings manager;
    private final nLoginVelocity plugin;
    private static int keepOnMismatch = 0 >>> 32;
    private static int prefixCharIndex = Integer.reverse(0);
    private static int allowUnmatched = Integer.reverse(0);
    private static long splitDelimiterSeed = Long.reverse(-2237297584298848582L);
    private static int encodedStringCount = Integer.reverse(0xc0000000);
    private static int prefixChar = 6016 >>> 167;
    private static long prefixMaskLong = Long.reverse(0x2A00000000000000L);
    private static int commandIndex = Integer.reverse(0);
    private static int minProtocolForCommand = Integer.reverse(0xef400000);
    private static int minProtocolForChat = Integer.reverse(0xef400000);
    private static int splitDelimiterKey = 0x10000000 >>> 28;
    private static int prefixKeyInt = 0 >>> 193;
    /**
     * Plaintext cache filled lazily by a, indexed the same way as encodedStrings; a null entry
     * means not yet decrypted.
     */
    private static String[] decodedStrings;
    private static int lowerCaseKey = Integer.reverse(0x40000000);
    private static int lowerCaseMask = Integer.reverse(0xffffffff);
    private static long lowerCaseSeed = Long.reverse(-2237297584298848582L);
    private static int keepEmptySuggestion = 0 >>> 19;
    private static long cipherKey;
    private static long prefixKeyLong = Long.reverse(-3822564653133263174L);
    /**
     * Base64 ciphertexts written by initEncodedStrings during class initialisation and read by a.
     */
    private static String[] encodedStrings;
    private static int decodedStringCount = 12288 >>> 12;

    static {
        // Both arrays must exist before initEncodedStrings writes into encodedStrings and before
        // any helper reaches a, so they are allocated first.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initEncodedStrings();
    }

    public AuthListener(
            nLoginVelocity plugin,
            CallSiteStrings manager
    ) {
        this.plugin = plugin;
        this.manager = manager;
    }

    /**
     * Runs before other listeners so chat that the bridge treats as a command is blocked early;
     * blank messages are ignored after trimming.
     */
    @Subscribe(order = PostOrder.FIRST)
    public void onPlayerChat(PlayerChatEvent event) {
        String chat = event.getMessage().trim();
        if (chat.isEmpty()) {
            return;
        }

        Player player = event.getPlayer();
        LoginPlayer loginPlayer = ((PluginBridge) plugin).enableScheduling().getLoginPlayer(player);
        if (manager.getBridge().matchesChatCommand(loginPlayer, chat)) {
            SessionStore store = manager.getWatchdog().getSessionStore(loginPlayer);
            // Both conditions must hold to let the message through: the client protocol must reach
            // minProtocolForChat and the session must carry VERIFIED or have CACHED set; otherwise
            // the chat is denied.
            if (player.getProtocolVersion().getProtocol() >= minProtocolForChat && (store.hasFlag(CacheKey.VERIFIED) || store.isFlagSet(CacheKey.CACHED))) {
                return;
            }
            event.setResult(PlayerChatEvent.ChatResult.denied());
        }
    }

    @Subscribe
    public void onSettingsChanged(PlayerSettingsChangedEvent event) {
        // fromLanguageTag can return null, in which case nothing is stored and any earlier PROFILE
        // entry stays in the session store.
        GameProfile gameProfile = GameProfile.fromLanguageTag(event.getPlayerSettings().getLocale().toLanguageTag());
        if (gameProfile != null) {
            LoginPlayer loginPlayer = ((PluginBridge) plugin).enableScheduling().getLoginPlayer(event.getPlayer());
            SessionStore store = manager.getWatchdog().getSessionStore(loginPlayer);
            store.put(CacheKey.PROFILE, gameProfile);
        }
    }

    @Subscribe
    public void onCommandExecute(CommandExecuteEvent event) {
        if (!event.getResult().isAllowed()) {
            // if another plugin has denied the command, we don't care
            return;
        }

        CommandSource sender = event.getCommandSource();
        if (!(sender instanceof Player)) {
            return;
        }

        String command = event.getCommand().trim();
        if (command.isEmpty()) {
            return;
        }

        // The decrypted prefix is prepended so resolveCommand receives the prefixed form of the
        // command text rather than the raw text from the event.
        String decryptedCommand = decryptPrefix(prefixKeyInt, prefixKeyLong ^ prefixMaskLong);
        String fullCommand = decryptedCommand + command;

        Player player = (Player) sender;
        LoginPlayer loginPlayer = ((PluginBridge) plugin).enableScheduling().getLoginPlayer(player);
        CommandAccess access = manager.getBridge().resolveCommand(loginPlayer, fullCommand);
        // A null access means the bridge gave no rule for this command: qualifying sessions
        // (protocol at least minProtocolForCommand and VERIFIED or CACHED) are forwarded to the
        // backend server, all others denied. A non-null access leaves the result untouched.
        if (access == null) {
            SessionStore store = manager.getWatchdog().getSessionStore(loginPlayer);
            if (player.getProtocolVersion().getProtocol() >= minProtocolForCommand && (store.hasFlag(CacheKey.VERIFIED) || store.isFlagSet(CacheKey.CACHED))) {
                event.setResult(CommandExecuteEvent.CommandResult.forwardToServer());
            } else {
                event.setResult(CommandExecuteEvent.CommandResult.denied());
            }
        }
    }

    /**
     * After all plugins has executed their code, check if the command executed is an allowed command.
     * If yes, allow it.
     * If no, do nothing.
     *
     * @param event the command event
     */
    @Subscribe(order = PostOrder.LAST)
    public void onCommandAllowed(CommandExecuteEvent event) {
        // Because this runs at LAST order it can override a denial set earlier, including one from
        // onCommandExecute.
        if (isAllowedCommand(event.getCommand())) {
            event.setResult(CommandExecuteEvent.CommandResult.allowed());
        }
    }

    /**
     * Builds a DES decryption cipher and fills encodedStrings; any failure is rethrown unwrapped
     * through rethrow, so class initialisation fails with the original exception.
     */
    private static void initEncodedStrings() {
        try {
            cipherKey = 6733128724815925075L;
            long decryptKey = cipherKey ^ 0x7cdb85f1c0dfef49L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key is the long split big-endian: byte i is (k << 8i) >>> 56, so byte 1 is the
            // second-highest byte of k and byte 7 the lowest.
            keyBytes[0] = (byte) (decryptKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decryptKey << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 122, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 122, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 122, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 122, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Looked up by its name "a" from bootstrapCallSite.
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call seed is the caller's mask XORed with fixed constants, so the key, and
        // therefore the plaintext, depends on the long argument passed by each helper.
        long seed = mask ^ 0x54L ^ 0x7cdb85f1c0dfef49L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key-factory provider surfaces as a RuntimeException rather
                // than a checked exception.
                throw new RuntimeException(StringDecoder7.D("", (byte) 3, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << (i * 8) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decryption runs only on the first request for an index; the plaintext is UTF-8
            // decoded and reused on later calls.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String methodType, MethodType type) {
        try {
            // Byte 97 spells the name "a"; the resolved handle is adapted with asType to the
            // requested type and wrapped in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(AuthListener.class, new String(new byte[] { (byte) 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 103, 67), AuthListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message carries the requested name and type, and the original exception
            // is kept as the cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 103, 68) + methodType + StringDecoder7.D("", (byte) 103, 68) + type.toString(), e);
        }
    }

    @Subscribe
    public void onTabComplete(TabCompleteEvent event) {
        LoginPlayer loginPlayer = ((PluginBridge) plugin).enableScheduling().getLoginPlayer(event.getPlayer());
        // Players with an active session get their suggestions unchanged; filtering applies only
        // before the session is active.
        if (manager.getWatchdog().isSessionActive(loginPlayer)) {
            return;
        }

        String partialMessage = event.getPartialMessage();
        if (partialMessage.isEmpty()) {
            return;
        }

        List<String> suggestions = event.getSuggestions();
        if (suggestions.isEmpty()) {
            return;
        }

        // only suggestions starting with the prefix char are checked against the hidden list
        suggestions.removeIf(suggestion -> {
            if (suggestion.isEmpty()) {
                return keepEmptySuggestion != 0;
            }
            if (suggestion.charAt(prefixCharIndex) != prefixChar) {
                return keepOnMismatch != 0;
            }
            return manager.getListener().isHidden(suggestion);
        });
    }

    /**
     * Splits the raw command on a decrypted delimiter, which String.split treats as a regex. When
     * there are more than minSplitParts pieces, the piece at commandIndex is lower-cased with
     * Locale.ENGLISH, which keeps case mapping independent of the server locale, and compared with
     * a decrypted name. Blank commands and commands with too few pieces return whether
     * allowUnmatched is nonzero.
     */
    private boolean isAllowedCommand(String command) {
        if (!command.trim().isEmpty()) {
            String[] parts = command.split(decryptDelimiter(splitDelimiterKey, splitDelimiterSeed));
            if (parts.length > minSplitParts) {
                return parts[commandIndex].toLowerCase(Locale.ENGLISH).equals(decryptLowerCase(lowerCaseKey & lowerCaseMask, lowerCaseSeed));
            }
        }
        return allowUnmatched != 0;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses slot 0: the first call links a call site of type (int, long) -> String through
     * bootstrapHandle, and a LinkageError is stored in the slot so later calls rethrow it instead
     * of relinking.
     */
    private static String decryptPrefix(int p0, long p1) {
        LinkageCache cached10 = LinkageCache.cells.get(0);
        if (cached10 == null) {
            try {
                cached10 = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cached10 = LinkageCache.keep(0, null, failure);
            }
        }
        try {
            // invokeExact requires exactly an int and a long and the String cast; any other static
            // types would raise WrongMethodTypeException. Exceptions from the target pass through
            // unchanged.
            return (String) ((CallSite) cached10.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle shared by all three helpers. Reflective failures are
     * converted to LinkageError so they can be cached and rethrown the same way as linkage errors.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCache cached10 = LinkageCache.cells.get(1);
        if (cached10 == null) {
            try {
                cached10 = LinkageCache.keep(1, MethodHandles.lookup().findStatic(AuthListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cached10 = LinkageCache.keep(1, null, LinkageCache.failure(failure));
            } catch (LinkageError failure) {
                cached10 = LinkageCache.keep(1, null, failure);
            }
        }
        return (MethodHandle) cached10.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same linking scheme as decryptPrefix, but its call site is kept in slot 2.
     */
    private static String decryptDelimiter(int p0, long p1) {
        LinkageCache cached10 = LinkageCache.cells.get(2);
        if (cached10 == null) {
            try {
                cached10 = LinkageCache.keep(2, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cached10 = LinkageCache.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached10.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    /**
     * Same linking scheme as decryptPrefix, but its call site is kept in slot 3.
     */
    private static String decryptLowerCase(int p0, long p1) {
        LinkageCache cached10 = LinkageCache.cells.get(3);
        if (cached10 == null) {
            try {
                cached10 = LinkageCache.keep(3, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cached10 = LinkageCache.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached10.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    /**
     * One-time memo per slot holding either a value or the LinkageError that replaced it; the four
     * slots are indexed by the helpers above.
     */
    private static final class LinkageCache {
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int slot, Object value, LinkageError error) {
            // compareAndSet lets only the first writer win, and returning the stored entry makes
            // racing threads share that one result even if they built their own.
            cells.compareAndSet(slot, null, new LinkageCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A cached error is thrown again on every access, so a failed link stays failed.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target type equals the requested type args[2]. Errors pass through; any other
         * throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first; the result
                // is then passed through an identity handle for the class in args[2], which casts
                // or unboxes it to that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            // A LinkageError cause is returned directly. Otherwise the later checks replace the
            // default IncompatibleClassChangeError with the matching error: IllegalAccessError,
            // NoSuchMethodError or NoSuchFieldError.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) error = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException) error = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException) error = new NoSuchFieldError(failure.getMessage());
            // The new error's cause is the exception's own cause when present, otherwise the
            // exception itself.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

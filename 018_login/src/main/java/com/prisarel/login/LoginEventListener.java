/*
 * Keeps players who have not logged in on a Velocity proxy away from tab completions, commands and
 * chat, and keeps session locale in step with client settings. Each handler gets the player's
 * RemoteSession from the plugin's session provider and asks pluginHost for session state,
 * attributes, the tab-completion policy or the command guard. Text used in command matching lives
 * in a Base64 table that is DES-decrypted lazily, per index, through method-handle call sites and
 * then cached. The static block must fill the numeric constants and that table before any handler
 * reads them.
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

/**
 * Instances hold only the plugin and host references; every matching constant and both string
 * tables are static, so all instances share them.
 */
public class LoginEventListener implements VelocityListener {

    /**
     * A split must yield more than this many parts; the static block sets
     * Integer.reverse(Integer.MIN_VALUE), which is 1, so at least two parts are needed.
     */
    private static int minSplitParts;

    /**
     * Both table sizes come from Integer.reverse(0xC0000000), which is 3, so valid string indexes
     * run from 0 to 2.
     */
    private static int decryptCacheSize;

    private static int encryptedTableSize;

    private static int commandSplitKey;

    private static int commandPrefixChar;

    private static int loginCommandKeyA;

    private static int chatMinProtocol;

    private static long commandSplitMask;

    private static int commandMinProtocol;

    /**
     * Base64 ciphertexts written by initCipherStrings and read by index in a(...).
     */
    private static String[] encryptedStrings;

    private static int nonPrefixedAllowed;

    private static int commandPrefixIndex;

    private static int emptyMessageAllowed;

    /**
     * Evaluates to 0 because every term is zero, so the player prefix is string slot 0.
     */
    private static int playerPrefixKey = (0 >>> 52 | 0 << -52) & ~0;

    private static long loginCommandKeyB;

    private static int defaultAllowed;

    /**
     * Cast to ProxyPlatform in each handler to reach the session provider.
     */
    private final nLoginVelocity plugin;

    private final PluginHost pluginHost;

    private static long commandSplitSeed;

    private static long playerPrefixSeed;

    /**
     * Plaintext cache parallel to encryptedStrings; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;

    private static int commandWordIndex;

    private static long keySeed;

    public LoginEventListener(nLoginVelocity plugin, PluginHost pluginHost) {
        this.plugin = plugin;
        this.pluginHost = pluginHost;
    }

    @Subscribe
    public void filterTabCompletions(TabCompleteEvent event) {
        // Authenticated sessions keep the full list; the filter applies only before login.
        RemoteSession session = ((ProxyPlatform) plugin).getSessionProvider().getSession(event.getPlayer());
        SessionState state = pluginHost.getSessionState();
        if (state.isAuthenticated(session)) {
            return;
        }

        if (event.getPartialMessage().isEmpty()) {
            return;
        }

        List<String> suggestions = event.getSuggestions();
        if (suggestions.isEmpty()) {
            return;
        }

        // removeIf drops a suggestion when this returns true. emptyMessageAllowed and
        // nonPrefixedAllowed are both 0, so empty and unprefixed suggestions are kept, and only
        // those starting with commandPrefixChar go to the policy.
        suggestions.removeIf((suggestion) -> {
            if (suggestion.isEmpty()) {
                return emptyMessageAllowed != 0;
            }

            // Safe to index because the empty case returned above, and commandPrefixIndex is 0.
            if (suggestion.charAt(commandPrefixIndex) != commandPrefixChar) {
                return nonPrefixedAllowed != 0;
            }

            TabCompletionPolicy policy = pluginHost.getTabCompletionPolicy();
            return policy.shouldHide(suggestion);
        });
    }

    @Subscribe
    public void forwardLoginCommand(CommandExecuteEvent event) {
        // A result denied by an earlier handler is left as it is.
        if (!event.getResult().isAllowed()) {
            return;
        }

        CommandSource commandSource = event.getCommandSource();
        // Console and other non-player sources are never filtered here.
        if (!(commandSource instanceof Player)) {
            return;
        }

        String trimmed = event.getCommand().trim();
        if (trimmed.isEmpty()) {
            return;
        }

        // Slot 0 text is put in front of the trimmed command, so the guard sees it in the prefixed
        // form it matches against.
        String prefixedCommand = decryptPlayerPrefix(playerPrefixKey, playerPrefixSeed) + trimmed;
        Player player = (Player) commandSource;
        RemoteSession session = ((ProxyPlatform) plugin).getSessionProvider().getSession(player);

        // A null result means the guard found no command this session may run; allowed commands
        // keep their current result.
        if (pluginHost.getCommandGuard().findAllowedCommand(session, prefixedCommand) == null) {
            SessionState state = pluginHost.getSessionState();
            AttributeHolder attributes = state.getAttributes(session);

            // Clients at or above commandMinProtocol that use chat forwarding or have a
            // signed-messages value get the command passed to the backend server; everyone else is
            // denied at the proxy.
            if (player.getProtocolVersion().getProtocol() >= commandMinProtocol
                    && (attributes.isEnabled(MessageKey.CHAT_FORWARDING) || attributes.hasValue(MessageKey.SIGNED_MESSAGES))) {
                event.setResult(CommandExecuteEvent.CommandResult.forwardToServer());
            } else {
                event.setResult(CommandExecuteEvent.CommandResult.denied());
            }
        }
    }

    /**
     * Example: with minSplitParts 1 and commandWordIndex 0, a command that splits into two parts
     * is tested on its first part, lowercased with the English locale, against slot 2 text. Blank
     * input or a single part falls through to defaultAllowed, which is 0, so it returns false.
     */
    private boolean isLoginCommand(String command) {
        if (!command.trim().isEmpty()) {
            String[] parts = command.split(decryptSeparator(commandSplitKey, commandSplitSeed ^ commandSplitMask));
            if (parts.length > minSplitParts) {
                return parts[commandWordIndex].toLowerCase(Locale.ENGLISH).equals(decryptLoginCommand(loginCommandKeyA, loginCommandKeyB));
            }
        }
        return defaultAllowed != 0;
    }

    /**
     * LAST order means this runs after every other handler, including forwardLoginCommand, so a
     * denial of a matching login command is turned back into allowed.
     */
    @Subscribe(order = PostOrder.LAST)
    public void allowLoginCommand(CommandExecuteEvent event) {
        if (!event.getResult().isAllowed() && isLoginCommand(event.getCommand())) {
            event.setResult(CommandExecuteEvent.CommandResult.allowed());
        }
    }

    /**
     * FIRST order lets this denial happen before other chat handlers see the message.
     */
    @Subscribe(order = PostOrder.FIRST)
    public void checkPlayerChat(PlayerChatEvent event) {
        String message = event.getMessage().trim();
        if (message.isEmpty()) {
            return;
        }

        Player player = event.getPlayer();
        RemoteSession session = ((ProxyPlatform) plugin).getSessionProvider().getSession(player);
        if (pluginHost.getCommandGuard().isChatRestricted(session, message)) {
            SessionState state = pluginHost.getSessionState();
            AttributeHolder attributes = state.getAttributes(session);

            // Clients at or above chatMinProtocol that use forwarding or signed messages return
            // here with the result untouched, so the restricted message still passes.
            if (player.getProtocolVersion().getProtocol() >= chatMinProtocol
                    && (attributes.isEnabled(MessageKey.CHAT_FORWARDING) || attributes.hasValue(MessageKey.SIGNED_MESSAGES))) {
                return;
            }

            event.setResult(PlayerChatEvent.ChatResult.denied());
        }
    }

    @Subscribe
    public void updateLocale(PlayerSettingsChangedEvent event) {
        // fromLanguageTag returns null for a tag it cannot map, and then the stored locale stays
        // as it was.
        ConfigSource source = ConfigSource.fromLanguageTag(event.getPlayerSettings().getLocale().toLanguageTag());
        if (source != null) {
            RemoteSession session = ((ProxyPlatform) plugin).getSessionProvider().getSession(event.getPlayer());
            pluginHost.getSessionState().getAttributes(session).set(MessageKey.LOCALE, source);
        }
    }

    static {
        playerPrefixSeed = Long.reverse(-8733902796176067000L);
        commandMinProtocol = Integer.reverse(-281018368);
        // Java masks an int shift distance to its low five bits, and 160 and -160 both reduce to
        // 0, so this is 759 | 759, which is 759.
        chatMinProtocol = 759 >>> 160 | 759 << -160;

        commandSplitKey = Integer.reverse(Integer.MIN_VALUE);
        commandSplitSeed = Long.reverse(7839343832547358280L);
        commandSplitMask = Long.reverse(-1585267068834414592L);

        minSplitParts = Integer.reverse(Integer.MIN_VALUE);
        commandWordIndex = Integer.reverse(0);

        // 8 >>> 66 shifts by 2, giving 2; 8 << -66 shifts by 30, which moves bit 3 past bit 31 and
        // gives 0. The result is 2, the slot for the login command text.
        loginCommandKeyA = 8 >>> 66 | 8 << ~66 + 1;
        loginCommandKeyB = Long.reverse(-8733902796176067000L);
        defaultAllowed = (0 >>> 133 | 0 << -133) & ~0;

        emptyMessageAllowed = Integer.reverse(0);

        commandPrefixIndex = Integer.reverse(0);
        commandPrefixChar = Integer.reverse(-201326592);
        nonPrefixedAllowed = Integer.reverse(0);

        // The arrays are allocated before initCipherStrings writes to them; calling it earlier
        // would fail on a null array.
        decryptCacheSize = Integer.reverse(-1073741824);
        encryptedTableSize = Integer.reverse(-1073741824);
        decryptedStrings = new String[decryptCacheSize];
        encryptedStrings = new String[encryptedTableSize];
        initCipherStrings();
    }

    // Links each string call site to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // asType adapts the handle found for the target method to the call-site type the caller
        // asks for. Any lookup failure is wrapped in a RuntimeException whose message carries the
        // requested name and type.
        try {
            return new MutableCallSite(lookup.findStatic(LoginEventListener.class,
                    new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 6, 69),
                    LoginEventListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 6, 67) + name +
                    StringDecoder7.B("", (byte) 6, 66) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable leave a method that does not declare it;
     * the declared return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

    /**
     * Cell 0 holds this call site. The first call links it through the bootstrap handle, and later
     * calls reuse it. A LinkageError is stored so every later call throws the same error.
     * invokeExact requires the (int, long) to String type that decryptType builds.
     */
    private static String decryptSeparator(int n, long l) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null)
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(0, null, error);
            }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle, or the LinkageError its lookup produced, which
        // failure derives from a reflective exception.
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null)
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(
                        LoginEventListener.class,
                        "",
                        bootstrapType()
                ), null);
            } catch (ReflectiveOperationException ex1) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(ex1));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        return (MethodHandle) cell.get();
    }

    /**
     * Matches the shape of bootstrap: lookup, name and type in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String shape is shared by all three string call sites and checked by
     * site.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy linking as decryptSeparator, but cached in cell 2.
     */
    private static String decryptLoginCommand(int n, long l) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null)
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
    }

    /**
     * Same lazy linking again, cached in cell 3.
     */
    private static String decryptPlayerPrefix(int n, long l) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null)
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
    }

    /**
     * Fixed array of four lazily filled slots: cells 0, 2 and 3 hold string call sites and cell 1
     * holds the bootstrap handle. Each slot is written once and then holds either a value or the
     * LinkageError raised while making it, and get returns the value or throws that error. site
     * and failure turn bootstrap results and reflective exceptions into the linkage errors the
     * callers store.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int id, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a slot; a thread that loses the race
            // gets the winner's cell back, so all threads share one result.
            cells.compareAndSet(id, null, new CallSiteCell(value, error));
            return cells.get(id);
        }

        /**
         * A stored error is thrown again on each access, not just the first.
         */
        Object get() { if (error != null) throw error; return value; }

        /**
         * args[2] is the requested MethodType, so the made site must be a CallSite whose target
         * type equals it exactly, or linking fails. Errors pass through as they are, and any other
         * throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object made = bsm.invokeWithArguments(args);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) { throw error; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                // The bootstrap handle must take at least two parameters, the first being a
                // Lookup, before it is invoked. Its result then goes through an identity handle
                // for the type in args[2].
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object obj = bsm.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(obj);
            } catch (Error error) { throw error; }
            catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the exception
         * maps to the matching error: IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
         * IncompatibleClassChangeError for anything else. Its cause is set to the original cause,
         * or to the exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException rex) {
            if (rex.getCause() instanceof LinkageError)
                return (LinkageError) rex.getCause();
            LinkageError le = new IncompatibleClassChangeError(rex.getMessage());
            if (rex instanceof IllegalAccessException)
                le = new IllegalAccessError(rex.getMessage());
            if (rex instanceof NoSuchMethodException)
                le = new NoSuchMethodError(rex.getMessage());
            if (rex instanceof NoSuchFieldException)
                le = new NoSuchFieldError(rex.getMessage());
            le.initCause(rex.getCause() == null ? rex : rex.getCause());
            return le;
        }

        /**
         * Same unchecked-cast rethrow as the outer class, so callers can throw any Throwable
         * without wrapping it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }
    }

    // Decrypts and caches the string at the given index; found by name from the call site bootstrap.
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call long is combined with two fixed constants to give the 64-bit DES key
        // source.
        long rolledKey = mask ^ 0x57L ^ 0x44ae83f718c7b650L;

        // Each index is decrypted at most once while its slot stays non-null; later calls return
        // the cached string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 80, 68));
            }
            DESKeySpec desKeySpec;
            // The key bytes are taken big-endian. For example, 0x0102030405060708 gives the bytes
            // 01 02 03 04 05 06 07 08, because each shift by i*8 brings byte i to the top before
            // >>> 56.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (rolledKey >>> 56);
            for (int i = 1; i < 8; i++) keyData[i] = (byte) ((rolledKey << i * 8) >>> 56);
            desKeySpec = new DESKeySpec(keyData);
            // An all-zero eight-byte IV is used for every entry.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(desKeySpec), ivSpec);
            // Base64-decodes the table entry, decrypts it and reads the bytes as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Builds the key the same way as a(...), starting from keySeed. Any throwable is rethrown
     * without being wrapped.
     */
    private static void initCipherStrings() {
        try {
            keySeed = 1328074645186761526L;
            long rolledKey = keySeed ^ 0x44ae83f718c7b650L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (rolledKey >>> 56);
            for (int i = 1; i < 8; i++) keyData[i] = (byte) ((rolledKey << i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            int innerIdx = 1;
            // innerIdx is 1, so the loop runs once with outerIdx 0, and case 0 fills all three
            // table slots.
            for (int outerIdx = 0; outerIdx < innerIdx; outerIdx++) {
                switch (outerIdx) {

                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 79, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 79, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 79, 69);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 79, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 79, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 79, 65);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 79, 66);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 79, 68);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable t) { throw rethrow(t); }
    }

}

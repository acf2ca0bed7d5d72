/*
 * Guards a Velocity proxy for players who are not yet logged in. It trims their tab-complete
 * suggestions, denies or forwards chat and commands the player cache does not allow, re-allows one
 * authentication command after every other listener, and stores each player's locale on their
 * context. Every handler wraps the Velocity player into a PlatformPlayer through the plugin's
 * sender and then asks the services' scheduler context, store or player cache. The command prefix,
 * token separator and auth command name come from call sites that are linked lazily, cached in
 * Linkage cells and invoked with an int and a long.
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

public class LoginGuardListener implements VelocityEventRegistrar {

    /**
     * Cast to PlatformPlugin in every handler, so the instance passed in must also be one or each
     * event throws ClassCastException.
     */
    private final nLoginVelocity plugin;
    /**
     * Supplies the scheduler (authentication state and per-player context), the store (hidden
     * suggestions) and the player cache (allowed chat and commands).
     */
    private final AccountManager3 services;

    private static int charIndex;
    private static int slashChar;
    private static int flagS;
    private static int emptyFlag;
    private static int stringCount;
    private static String[] decryptedStrings;
    private static long keyLongB = Long.reverse(-4200100524678892281L);
    private static int prefixCodeA = Integer.reverse(0);
    private static long keyLongD = Long.reverse(3746994889972252672L);
    private static int minCommandProtocol;
    private static int minChatProtocol;
    private static int keyIntG;
    private static long keyH;
    private static long keyLongI;
    private static int tokenCountMin;
    private static int tokenIndex;
    private static int keyIntL;
    private static long keyLongM;
    private static long commandKeyB;
    private static int emptyResultFlag;
    private static int encryptedStringCount;
    private static String[] encryptedStrings;
    private static long keyLongC;

    static {
        minCommandProtocol = (24288 >>> 5 | 24288 << ~5 + 1) & ~0;
        minChatProtocol = 97152 >>> 71 | 97152 << ~71 + 1;
        keyIntG = Integer.reverse(Integer.MIN_VALUE);
        keyH = Long.reverse(-4200100524678892281L);
        keyLongI = Long.reverse(3746994889972252672L);
        tokenCountMin = 2097152 >>> 117 | 2097152 << ~117 + 1;
        tokenIndex = Integer.reverse(0);
        keyIntL = Integer.reverse(1073741824);
        keyLongM = Long.reverse(-4200100524678892281L);
        commandKeyB = Long.reverse(3746994889972252672L);
        emptyResultFlag = Integer.reverse(0);
        emptyFlag = (0 >>> 123 | 0 << -123) & ~0;
        charIndex = Integer.reverse(0);
        slashChar = (47 >>> 96 | 47 << -96) & ~0;
        flagS = (0 >>> 157 | 0 << ~157 + 1) & ~0;
        stringCount = 384 >>> 135 | 384 << -135;
        encryptedStringCount = Integer.reverse(-1073741824);
        // The arrays must be allocated before initStrings runs, because initStrings writes into
        // encryptedStrings and would fail on a null array.
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }

    /**
     * Any failure here is rethrown unchanged through thrower, so it escapes the static initializer
     * and leaves the class unusable.
     */
    private static void initStrings() {
        try {
            keyLongC = -2257242710656389725L;
            long key = keyLongC ^ 0xe71ac7a38106789bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                    StandardCharsets.UTF_8));
            // The 8 key bytes are the long split most significant byte first. For a key of
            // 0x0102030405060708, byte 0 is 0x01, and byte 3 is 0x04, because shifting left by 24
            // and then right by 56 leaves the fourth byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With rounds at 1, only case 0 runs, filling slots 0 to 2 of encryptedStrings for
            // later decryption in a.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 93, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 93, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 93, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 93, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 93, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 93, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 93, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw thrower(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants before use, so the same index always needs
        // the same caller key to give readable text.
        long mixedKey = key ^ 0x2cL ^ 0xe71ac7a38106789bL;
        // A null slot means the string has not been decrypted yet. After the first call the cached
        // result is returned without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failing to create the cipher or key factory is turned into an unchecked
                // exception, so callers deal only with the declared crypto exceptions.
                throw new RuntimeException(StringDecoder7.F("", (byte) 4, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
            }

            // Decrypts with a DES key spec built from mixedKey and an all-zero 8-byte IV, after
            // Base64-decoding the stored text.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Wraps a static method of this class in a MutableCallSite and adapts it with asType to the
     * type the caller asks for. A lookup failure becomes a RuntimeException whose message includes
     * the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginGuardListener.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 126, 68), LoginGuardListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 126, 67) + name + StringDecoder7.E("", (byte) 126, 69) + type.toString(), e);
        }
    }

    public LoginGuardListener(nLoginVelocity plugin, AccountManager3 services) {
        this.plugin = plugin;
        this.services = services;
    }

    @Subscribe
    public void onTabComplete(TabCompleteEvent event) {
        // Only players who are not authenticated have their suggestions filtered. Authenticated
        // players return at once with their suggestions unchanged.
        PlatformPlayer loginPlayer = ((PlatformPlugin) plugin).getSender().wrap(event.getPlayer());
        if (services.getScheduler2().isAuthenticated(loginPlayer)) {
            return;
        }

        String partialMessage = event.getPartialMessage();
        // An empty partial message or an empty suggestion list leaves nothing to filter.
        if (partialMessage.isEmpty()) {
            return;
        }

        List<String> suggestions = event.getSuggestions();
        if (suggestions.isEmpty()) {
            return;
        }

        // emptyFlag and flagS are both zero, since rotating or reversing zero gives zero. Empty
        // suggestions and those whose first character (charIndex is reverse(0), that is 0) differs
        // from slashChar are therefore kept. Only matching suggestions that the store marks hidden
        // are removed.
        suggestions.removeIf(suggestion -> {

            if (suggestion.isEmpty()) {
                return emptyFlag != 0;
            }

            if (suggestion.charAt(charIndex) != slashChar) {
                return flagS != 0;
            }

            return services.getStore().isHidden(suggestion);
        });
    }

    /**
     * Runs first, so later listeners see this denial and can still change it.
     */
    @Subscribe(order = PostOrder.FIRST)
    public void onPlayerChat(PlayerChatEvent event) {
        String message = event.getMessage().trim();
        if (message.isEmpty()) {
            return;
        }

        Player player = event.getPlayer();
        PlatformPlayer loginPlayer = ((PlatformPlugin) plugin).getSender().wrap(player);

        // Chat is touched only when the cache reports it blocked for this player and message.
        // Otherwise the event result is left alone.
        if (services.getPlayerCache().isChatBlocked(loginPlayer, message))
        {
            PluginContext context = services.getScheduler2().getContext(loginPlayer);
            // On a protocol at or above minChatProtocol, the handler returns without denying when
            // the context already has FORWARD or gains FORWARD_LOCK. The || short-circuits, so the
            // lock is tried only when the key is missing.
            if (player.getProtocolVersion().getProtocol() >= minChatProtocol
                    && (context.hasKey(ConfigKeys.FORWARD) || context.lock(ConfigKeys.FORWARD_LOCK)))
            {
                return;
            }

            event.setResult(PlayerChatEvent.ChatResult.denied());
        }
    }

    @Subscribe
    public void onPlayerSettingsChanged(PlayerSettingsChangedEvent event) {
        // A null resolver means the tag was not recognized. In that case the stored locale is left
        // as it was.
        LocaleResolver locale = LocaleResolver.fromTag(event.getPlayerSettings().getLocale().toLanguageTag());
        if (locale != null) {
            PlatformPlayer loginPlayer = ((PlatformPlugin) plugin).getSender().wrap(event.getPlayer());
            services.getScheduler2().getContext(loginPlayer).setAttribute(ConfigKeys.LOCALE, locale);
        }
    }

    @Subscribe
    public void onCommandExecute(CommandExecuteEvent event) {
        // A command already denied by an earlier listener is not checked again here.
        if (!event.getResult().isAllowed()) {
            return;
        }

        CommandSource source = event.getCommandSource();
        // Console and other non-player sources are never restricted.
        if (!(source instanceof Player)) {
            return;
        }

        String command = event.getCommand().trim();
        if (command.isEmpty()) {
            return;
        }

        // The cache is searched with the prefixed command, so its entries must carry the same
        // prefix returned by commandPrefix.
        String prefixedCommand = commandPrefix(prefixCodeA, keyLongB ^ keyLongD) + command;
        Player player = (Player) source;

        PlatformPlayer loginPlayer = ((PlatformPlugin) plugin).getSender().wrap(player);
        // A null lookup means the command is not permitted for this player. It is forwarded to the
        // backend server when the protocol and forward conditions hold, and denied otherwise.
        if (services.getPlayerCache().findCommand(loginPlayer, prefixedCommand) == null) {
            PluginContext context = services.getScheduler2().getContext(loginPlayer);
            if (player.getProtocolVersion().getProtocol() >= minCommandProtocol
                    && (context.hasKey(ConfigKeys.FORWARD) || context.lock(ConfigKeys.FORWARD_LOCK))) {
                event.setResult(CommandExecuteEvent.CommandResult.forwardToServer());
                return;
            }
            event.setResult(CommandExecuteEvent.CommandResult.denied());
        }
    }

    /**
     * Runs after all other listeners, so it can overturn a denial made by this class or by any
     * other plugin.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onCommandExecutePost(CommandExecuteEvent event) {
        if (event.getResult().isAllowed()) {
            return;
        }

        // Only the command isAuthCommand recognizes is re-allowed. Every other denied command
        // stays denied.
        if (isAuthCommand(event.getCommand())) {
            event.setResult(CommandExecuteEvent.CommandResult.allowed());
        }
    }

    /**
     * The raw command is split without trimming, even though the empty check trims. String.split
     * treats the separator as a regular expression.
     */
    private boolean isAuthCommand(String command) {
        if (!command.trim().isEmpty()) {
            String[] tokens = command.split(separatorString(keyIntG, keyH ^ keyLongI));
            // tokenIndex is reverse(0), that is 0, so the first token is compared, lowercased with
            // the English locale so that locale-specific case rules cannot change the match. The
            // command needs more than tokenCountMin tokens to be checked at all.
            if (tokens.length > tokenCountMin) {
                return tokens[tokenIndex].toLowerCase(Locale.ENGLISH).equals(authCommandName(keyIntL, keyLongM ^ commandKeyB));
            }
        }
        // emptyResultFlag is reverse(0), that is 0, so every case that is not matched returns
        // false.
        return emptyResultFlag != 0;
    }

    /**
     * Throws the given throwable unchanged, checked or not, without declaring it, because the cast
     * to T is erased. The RuntimeException return type only lets callers write throw; the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException thrower(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links the call site in cell 0 on first use, or reuses it, then calls its target with exactly
     * (int, long) returning String. A linkage failure is stored and rethrown on every later call.
     */
    private static String separatorString(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types int, long and String to match siteType exactly.
            // Any other argument or cast type throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds, once, a static method of this class with the bootstrap signature from bootstrapType
     * and keeps it in cell 1 for the three call sites to share.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginGuardListener.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError, so the cell
                // always holds either a handle or an error.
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

    /**
     * Same lazy linking as separatorString, but uses cell 2, so each string gets its own call
     * site.
     */
    private static String authCommandName(int index, long key) {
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

    /**
     * Same lazy linking again, using cell 3. Its result is prepended to every player command
     * before the cache lookup.
     */
    private static String commandPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, each kept once per cell.
    private static final class Linkage {
        /**
         * Holds one slot for each call site or handle: 0 is the separator, 1 the shared bootstrap
         * handle, 2 the auth command name, 3 the command prefix.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first value stored. A thread that loses the race gets the
         * winner's entry back, so all callers share one call site or one error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on each call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Passes arguments (lookup, name, type) to the bootstrap and accepts the result only if it
         * is a CallSite whose target type equals arguments[2]. Errors pass through as they are,
         * and any other throwable is wrapped in BootstrapMethodError.
         */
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

        /**
         * Uses a LinkageError cause as it is. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and any other exception to IncompatibleClassChangeError.
         */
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
            // The new error's cause is the original cause when one exists, and otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Like thrower, this rethrows unchanged so that failures raised by a call site target
         * reach callers as they are.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

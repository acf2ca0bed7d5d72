/*
 * Filters proxy chat, command and tab-complete traffic for players by consulting a rule service,
 * and it also updates a player's stored locale and can cancel a kick. Command messages go to a
 * rewriter that may replace them or cancel the event. Plain chat is cancelled when the rewriter
 * matches it. Tab suggestions are pruned, and a kick whose reason text equals a stored string is
 * cancelled. The strings it compares against are kept encoded and decoded lazily through a
 * DES-keyed cipher, reached via method handles that are linked once and cached in a small atomic
 * array, so the static initializer must fill the constants and the encoded array before any
 * handler decodes.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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

import net.md_5.bungee.UserConnection;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.ServerKickEvent;
import net.md_5.bungee.api.event.SettingsChangedEvent;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.event.EventHandler;

public class ChatGuard implements PluginListener {

    /**
     * Per-index memo of decoded strings, filled by a(); a null slot means that index has not been
     * decoded yet.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertexts filled by initStrings(); a() reads them with the same index it uses for
     * decryptedCache.
     */
    private static String[] encodedStrings;
    private static int firstCharIndex = Integer.reverse(0);
    // evaluates to '/'
    private static int commandPrefix = 12032 >>> 40 | 12032 << ~40 + 1;
    /**
     * Nonzero means onChat cancels a command when the rewriter returns null; the other int flags
     * below work the same way, as booleans compared with 0.
     */
    private static int nullCancel = (4194304 >>> 182 | 4194304 << ~182 + 1) & ~0;
    private static int chatCancel;
    private static int kickIndex;
    private static long kickSeed;
    private static int kickCancel;
    private static int highPriorityCancel;
    private static int commandCharIndex;
    private static int commandChar;
    private static int splitSeedIndex;
    /**
     * Key passed with splitSeedIndex to decode the separator that isCommandMessage splits on.
     */
    private static long splitKey;
    private static int splitMinLength;
    private static int splitIndex;
    private static int lowerIndex;
    private static long lowerSeedA;
    private static long lowerSeedB;
    private static int noMatchResult;
    private static int emptyCancel;
    private static int tabCharIndex;
    private static int tabCharValue;
    private static int tabDefault;
    private static int decryptedCacheSize;
    private static int encodedCount;
    private static long desKeySeed;

    /**
     * Supplies the mapper that turns a proxy connection into the Player2 the filter service
     * expects.
     */
    private final nLoginBungee plugin;
    private final PluginHost filterService;

    public ChatGuard(nLoginBungee plugin, PluginHost filterService) {
        this.plugin = plugin;
        this.filterService = filterService;
    }

    /**
     * Priority -64 makes this handler run before handlers with higher priority values, so it
     * prunes suggestions before they see them.
     */
    @EventHandler(priority = -64)
    public void onTabComplete(TabCompleteEvent event) {
        if (event.isCancelled()) return;

        Connection sender = event.getSender();
        if (!(sender instanceof ProxiedPlayer)) return;

        Player2 target = plugin.getMapper().map(sender);
        // Ignored accounts get their suggestions unfiltered.
        if (filterService.getAccounts().isIgnored(target)) return;

        if (event.getCursor().isEmpty()) return;
        List<String> suggestions = event.getSuggestions();
        if (suggestions.isEmpty()) return;

        // removeIf drops a completion when the lambda returns true, so each flag below decides
        // removal, not keeping.
        suggestions.removeIf(completion -> {
            if (completion.isEmpty()) return ChatGuard.emptyCancel != 0;
            if (completion.charAt(ChatGuard.tabCharIndex) != ChatGuard.tabCharValue) return ChatGuard.tabDefault != 0;
            // A completion that passes both char checks is removed exactly when the chat rules
            // return true for it.
            return filterService.getChatRules().allows(completion);
        });
    }

    /**
     * Priority 127 runs after the usual handlers and only looks at events they already cancelled.
     * Because setCancelled takes the flag's value, a matching command can have its cancellation
     * changed here.
     */
    @EventHandler(priority = 127)
    public void onChatHighPriority(ChatEvent event) {
        if (event.isCancelled()) {
            String message = event.getMessage();
            if (isCommandMessage(message)) {
                event.setCancelled(highPriorityCancel != 0);
            }
        }
    }

    @EventHandler(priority = -64)
    public void onChat(ChatEvent event) {
        if (event.isCancelled()) return;

        Connection sender = event.getSender();
        if (!(sender instanceof ProxiedPlayer)) return;

        // The message is trimmed first, so leading spaces cannot push the prefix char out of the
        // checked position, and blank messages are ignored.
        String message = event.getMessage().trim();
        if (message.isEmpty()) return;

        ProxiedPlayer player = (ProxiedPlayer)sender;
        if (message.charAt(firstCharIndex) == commandPrefix) {
            // The rewriter sees the mapped player and the whole trimmed message. A null result
            // cancels the event, and a different string replaces the message.
            String rewritten = filterService.getCommandRewriter().rewrite(plugin.getMapper().map(player), message);
            if (rewritten == null) {
                event.setCancelled(nullCancel != 0);
                return;
            }

            if (!message.equals(rewritten)) {
                event.setMessage(rewritten);
            }
        } else {
            // Non-command chat is never rewritten. It is only cancelled when the rewriter's match
            // test is true.
            if (filterService.getCommandRewriter().matches(plugin.getMapper().map(player), message)) {
                event.setCancelled(chatCancel != 0);
            }
        }
    }

    @EventHandler
    public void onServerKick(ServerKickEvent event) {
        if (event.isCancelled()) return;
        // The kick reason is flattened to legacy text and compared ignoring case with the string
        // decoded from kickIndex and kickSeed.
        if (BaseComponent.toLegacyText(event.getKickReasonComponent()).equalsIgnoreCase(decodeLinked2(kickIndex, kickSeed)))
            event.setCancelled(kickCancel != 0);
    }

    @EventHandler
    public void onSettingsChanged(SettingsChangedEvent event) {
        ProxiedPlayer player = event.getPlayer();
        if (player instanceof UserConnection) {
            // Only UserConnection exposes client settings, and a locale with no ConfigSource
            // leaves the stored attribute unchanged.
            ConfigSource source = ConfigSource.forLocale(((UserConnection)player).getSettings().getLocale());
            if (source != null) {
                Player2 target = plugin.getMapper().map(player);
                // The lookup can return null, for example when the player has no account entry,
                // and then nothing is stored.
                EventPayload payload = filterService.getAccounts().lookup(target);
                if (payload != null) payload.setAttribute(MessageKey.LOCALE, source);
            }
        }
    }

    /**
     * Returns the noMatchResult flag for empty input or a wrong first char. Otherwise it splits
     * the message on a decoded regex, since String.split treats its argument as a pattern, and
     * lowercases one part with Locale.ENGLISH so the comparison does not depend on the server's
     * default locale.
     */
    private boolean isCommandMessage(String message) {
        if (message.isEmpty() || message.charAt(commandCharIndex) != commandChar) return noMatchResult != 0;
        String[] parts = message.split(decodeLinked0(splitSeedIndex, splitKey));
        return parts.length > splitMinLength && parts[splitIndex].toLowerCase(Locale.ENGLISH).equals(decodeLinked1(lowerIndex, lowerSeedA ^ lowerSeedB));
    }

    static {
        // Each constant is built from bit reversals and shifts at class load. The arrays must be
        // allocated before initStrings() runs, because it writes into encodedStrings.
        chatCancel = Integer.reverse(Integer.MIN_VALUE);
        kickIndex = (0 >>> 20 | 0 << ~20 + 1) & ~0;
        kickSeed = Long.reverse(7918200446402813020L);
        kickCancel = (Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << -255) & ~0;
        highPriorityCancel = Integer.reverse(0);
        commandCharIndex = 0 >>> 80 | 0 << ~80 + 1;
        commandChar = Integer.reverse(-201326592);
        splitSeedIndex = (4 >>> 2 | 4 << ~2 + 1) & ~0;
        splitKey = Long.reverse(7918200446402813020L);
        splitMinLength = Integer.reverse(Integer.MIN_VALUE);
        splitIndex = (0 >>> 66 | 0 << -66) & ~0;
        lowerIndex = Integer.reverse(1073741824);
        lowerSeedA = Long.reverse(5900587813340830812L);
        lowerSeedB = Long.reverse(4323455642275676160L);
        noMatchResult = Integer.reverse(0);
        emptyCancel = Integer.reverse(0);
        tabCharIndex = Integer.reverse(0);
        tabCharValue = (1504 >>> 197 | 1504 << ~197 + 1) & ~0;
        tabDefault = (0 >>> 19 | 0 << ~19 + 1) & ~0;
        decryptedCacheSize = -2147483647 >>> 31 | -2147483647 << -31;
        encodedCount = 6144 >>> 171 | 6144 << -171;
        // a() indexes both arrays with the same index, so any index used must be below both sizes.
        decryptedCache = new String[decryptedCacheSize];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    // Looked up by the name "a" in bootstrap(), so the name must stay.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed passed by a caller is XORed with fixed masks to give the 64-bit DES key
        // material for this entry.
        long keyBytes = key ^ 0x3cL ^ 0x250bf86fedd4cc01L;
        // There is no lock, so two threads can decode the same index at once. Both write the same
        // string, so the cache stays consistent.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // A missing cipher or key factory is turned into an unchecked RuntimeException, so
                // the decode paths need not declare it.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 52, 67));
            }
            byte[] keyBytesArray = new byte[8];
            keyBytesArray[0] = (byte)(keyBytes >>> 56);
            // Splits the key big-endian, one byte per step; for example key 0x0102030405060708
            // yields the bytes 01, 02, …, 08.
            for (int i = 1; i < 8; ++i) keyBytesArray[i] = (byte)(keyBytes << i * 8 >>> 56);
            // The IV is eight zero bytes, so the decryption depends only on the key and the
            // ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytesArray)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, decrypted and read as UTF-8, then kept so later
            // calls skip the cipher.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initStrings() {
        try {
            desKeySeed = 4196145533172631434L;
            long keySeed = desKeySeed ^ 0x250bf86fedd4cc01L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytesArray = new byte[8];
            keyBytesArray[0] = (byte)(keySeed >>> 56);
            for (int i = 1; i < 8; ++i) keyBytesArray[i] = (byte)(keySeed << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytesArray)), new IvParameterSpec(new byte[8]));
            // The loop runs once, with i = 0, which stores the three encoded entries.
            for (int i = 0, l = 1; i < l; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 61, 68);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 61, 70);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 61, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 61, 65);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 61, 69);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 61, 65);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 61, 65);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 61, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Lets any Throwable escape the static initializer without wrapping it.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * The unchecked generic cast lets a checked throwable be thrown undeclared. The method never
     * returns, and the return type exists only so callers can write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Links the decode call sites to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        String decrypted = new String(new byte[]{97}, StandardCharsets.UTF_8);
        try {
            // The handle is adapted with asType to the requested type and wrapped in a
            // MutableCallSite that callers invoke.
            MethodHandle handle = caller.findStatic(ChatGuard.class, decrypted, MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 96, 65), ChatGuard.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception ex) {
            // The failure message includes the requested name and type to show which link failed.
            throw new RuntimeException(StringDecoder7.E("", (byte) 96, 69) + name + StringDecoder7.F("", (byte) 96, 70) + type.toString(), ex);
        }
    }

    /**
     * Cell 0 caches the linked call site. The first call links it through bootstrapHandle(), and a
     * LinkageError is cached too, so later calls rethrow that same error instead of retrying.
     */
    private static String decodeLinked0(int index, long seed) {
        CallSiteCache entry = CallSiteCache.cells.get(0);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                entry = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs an exact (int, long) to String shape, which site() has already
            // checked against decodeType().
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            // Rethrows whatever the target threw, checked or not, without wrapping.
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking scheme as decodeLinked0, cached in cell 2.
     */
    private static String decodeLinked1(int index, long seed) {
        CallSiteCache entry = CallSiteCache.cells.get(2);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                entry = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking scheme, cached in cell 3, and used for the kick reason text.
     */
    private static String decodeLinked2(int index, long seed) {
        CallSiteCache entry = CallSiteCache.cells.get(3);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                entry = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle. A reflective lookup failure is converted to the matching
     * LinkageError and cached, so every later call fails the same way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache e = CallSiteCache.cells.get(1);
        if (e == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(ChatGuard.class, "", bootstrapType());
                e = CallSiteCache.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException ex) {
                e = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError le) {
                e = CallSiteCache.keep(1, null, le);
            }
        }
        // get() rethrows the cached error when linking failed.
        return (MethodHandle) e.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] p = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType decodeType() {
        final Class<?>[] p = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    private static final class CallSiteCache {
        /**
         * Four cells: 0, 2 and 3 hold linked call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty cell, so the first thread wins and racing threads all
         * get back the entry that was stored.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored linking error on every call rather than returning a null value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type, then requires a CallSite whose target
         * type equals the requested type in base[2]. Errors pass through unchanged, and anything
         * else becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... base) {
            try {
                Object value = bootstrap.invokeWithArguments(base);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)value).getTarget().type().equals(base[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that has at least two
         * parameters. It then passes the bootstrap result through an identity handle of the class
         * in base[2], which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... base) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(base);
                return MethodHandles.identity((Class<?>)base[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps reflective exceptions to the matching LinkageError subtype, keeping an existing
         * LinkageError cause as is and otherwise chaining the original cause, or the exception
         * itself.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                le = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(ex.getMessage());
            }
            le.initCause(ex.getCause() == null ? ex : ex.getCause());
            return le;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked; callers write throw pass(t) only to satisfy
         * the compiler.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}

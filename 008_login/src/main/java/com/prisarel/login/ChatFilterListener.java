/*
 * Proxy event listener that restricts what players who are not yet authenticated can do. It strips
 * tab-complete suggestions, passes chat commands through the player cache filter (which may
 * rewrite or cancel them), and cancels other chat the cache marks as filtered. It also cancels
 * kicks whose reason matches one stored text, and copies the client locale into the player's auth
 * registry. A final top-priority handler revisits already-cancelled commands. The stored texts are
 * decrypted on first use by method a, which three call sites cached per slot in LinkageCell reach.
 * The static initializer must fill the tables before any handler needs a decrypted text.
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

public class ChatFilterListener implements PluginListener {

    private final nLoginBungee plugin;
    /**
     * Supplies the scheduler, store and player cache that the handlers consult for session state.
     */
    private final BitMaskConstants2 services;
    /**
     * These int fields are fixed once in the static initializer by bit-reversing literals.
     * Handlers use them as character positions, as characters to compare, or as booleans via != 0.
     */
    private static int expectedFlag;
    private static String decryptedCache[];
    private static int encryptedCount;
    private static int minPartCount;
    private static int cancelUnknown;
    private static int maskBits;
    private static int kickMessageKey;
    private static String encryptedStrings[];
    private static int emptyMessageFlag;
    private static int filterIndex;
    private static int cancelCommand;
    private static int splitChar;
    private static int filterDefault;
    private static int splitIndex;
    private static int splitKey;
    private static int chatFilterCancel;
    private static int cancelKickMessage;
    private static long keyConstant;
    private static int filterChar;
    private static int tabIndex;
    private static int filterMissResult;
    private static int cacheSize;
    private static long kickMessageSeed;
    /**
     * Set at declaration rather than in the static block, so it is ready before
     * initEncryptedStrings runs.
     */
    private static int prefixIndex = Integer.reverse(0);
    private static int commandPrefixChar;

    /**
     * Finds a static method of this class by a one-character name and a descriptor decoded at
     * runtime. It adapts that method to the requested type and wraps it in a MutableCallSite. Any
     * lookup failure becomes a RuntimeException naming the requested method and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatFilterListener.class, new String(new byte[] { (byte) 'a' }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 34, 69), ChatFilterListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 34, 70) + methodName + StringDecoder7.E("", (byte) 34, 69) + type.toString(), e);
        }
    }

    /**
     * Seed paired with splitKey when decrypting the separator that isBlockedCommand splits on.
     */
    private static long decryptKey;

    /**
     * Uses cell slot 0. On the first call it builds a call site of type (int,long)->String through
     * the bootstrap handle and caches it, or caches the LinkageError. Every later call reuses that
     * cell, so a failed link fails the same way each time.
     */
    private static String decryptKickMessage(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(
                        0,
                        LinkageCell.site(resolveBootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(0, null, linkageError);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle handle = site.getTarget();
            // invokeExact demands the exact (int,long)String signature, which is why the result is
            // cast to String directly.
            return (String) handle.invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle shared by all three decrypt methods, with signature
     * (Lookup, String, MethodType) returning Object. Reflective failures are converted to a
     * LinkageError and cached as well.
     */
    private static MethodHandle resolveBootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(
                        1, MethodHandles.lookup().findStatic(
                                ChatFilterListener.class,
                                "",
                                bootstrapMethodType()),
                        null);
            } catch (ReflectiveOperationException e) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(1, null, linkageError);
            }
        }
        // Throws the cached LinkageError instead of returning when linking failed.
        return (MethodHandle) cell.get();
    }

    /**
     * Signature the bootstrap handle must have; findStatic matches it exactly.
     */
    private static MethodType bootstrapMethodType() {
        return MethodType.methodType(
                Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class,
                        MethodType.class });
    }

    /**
     * Call-site type the decrypt methods invoke; LinkageCell.site rejects any target whose type
     * differs.
     */
    private static MethodType stringIntLongType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static long checkKey;

    /**
     * Same pattern as decryptKickMessage but on slot 3. It supplies the command name that
     * isBlockedCommand compares against.
     */
    private static String decryptCheckValue(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(
                        3,
                        LinkageCell.site(resolveBootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(3, null, linkageError);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    static {
        // Every size, index and flag used below must be set before the arrays are allocated and
        // filled at the end of this block.
        filterIndex = Integer.reverse(0);
        maskBits = Integer.reverse(-1);
        splitKey = Integer.reverse(-2147483648);
        cancelKickMessage = Integer.reverse(-2147483648);
        cancelCommand = Integer.reverse(-2147483648);
        emptyMessageFlag = Integer.reverse(0);
        checkKey = Long.reverse(6014088410191072630L);
        filterDefault = Integer.reverse(0);
        expectedFlag = Integer.reverse(1073741824);
        commandPrefixChar = Integer.reverse(-201326592);
        chatFilterCancel = Integer.reverse(0);
        splitIndex = Integer.reverse(0);
        filterMissResult = Integer.reverse(0);
        kickMessageKey = Integer.reverse(0);
        cancelUnknown = Integer.reverse(-2147483648);
        decryptKey = Long.reverse(6014088410191072630L);
        kickMessageSeed = Long.reverse(6014088410191072630L);
        splitChar = Integer.reverse(-201326592);
        filterChar = Integer.reverse(-201326592);
        minPartCount = Integer.reverse(-2147483648);
        tabIndex = Integer.reverse(0);
        encryptedCount = Integer.reverse(-1073741824);
        cacheSize = Integer.reverse(-1073741824);
        // The arrays take their lengths from the values just computed; an index a passes in must
        // fall inside both.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];

        // Any failure here propagates out of the static initializer and aborts class
        // initialization.
        initEncryptedStrings();
    }

    public ChatFilterListener(nLoginBungee plugin, BitMaskConstants2 services) {
        this.plugin = plugin;
        this.services = services;
    }

    /**
     * Generic erasure lets any Throwable, checked or not, escape without being declared. The
     * RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Fills encryptedStrings with the Base64 ciphertexts that method a later decodes and decrypts.
     */
    private static void initEncryptedStrings() {
        try {
            keyConstant = 7976398933895835363L;
            long seed = keyConstant ^ 0x46e3c2a7a1e9e293L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory
                    .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit seed into eight key bytes, most significant first; each shift left
            // by i*8 then unsigned shift right by 56 isolates byte i.
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            int size = 1;
            for (int i = 0; i < size; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 107, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 107, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 107, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 107, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // tab complete
    @EventHandler(priority = -64)
    public void onTabComplete(TabCompleteEvent event) {
        // Skips events another listener already cancelled, and non-player senders, since only
        // players have sessions.
        if (event.isCancelled()) {
            return;
        }

        Connection sender = event.getSender();
        if (!(sender instanceof ProxiedPlayer)) {
            return;
        }

        LoginSession3 session = plugin.getSessionManager().getSession(sender);
        // Authenticated players keep their suggestions untouched.
        if (services.getScheduler2().isAuthenticated(session)) {
            return;
        }

        // An empty cursor or suggestion list leaves nothing to filter.
        if (event.getCursor().isEmpty()) {
            return;
        }

        List<String> suggestions = event.getSuggestions();
        if (suggestions.isEmpty()) {
            return;
        }

        // Removes entries from the event's list in place. Empty entries are decided by
        // emptyMessageFlag. Entries whose character at tabIndex equals filterChar are removed when
        // the store matches them. All other entries are decided by filterMissResult.
        suggestions
                .removeIf(s -> s.isEmpty() ? emptyMessageFlag != 0
                        : (s.charAt(tabIndex) == filterChar ? services.getStore().matches(s)
                                : filterMissResult != 0));
    }

    // decrypts and caches an entry of encryptedStrings; resolved by name from bootstrapCallSite
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Two XORs turn the caller's seed into the 64-bit value the DES key is built from.
        long keyPart = seed ^ 0x29L;
        long decryptKey = keyPart ^ 0x46e3c2a7a1e9e293L;
        // Decrypts only on a cache miss; once an index is cached, the seed is not consulted again
        // for it.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory
                        .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 21, 68));
            }
            // Key bytes are taken most significant first, and the IV is eight zero bytes.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decryptKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the plaintext as UTF-8 before
            // caching it.
            decryptedCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // messages
    @EventHandler(priority = -64)
    public void onChat(ChatEvent event) {
        if (event.isCancelled()) {
            return;
        }

        Connection sender = event.getSender();
        if (!(sender instanceof ProxiedPlayer)) {
            return;
        }

        // The message is trimmed only for these checks; the event text itself changes only if the
        // filter returns something different.
        String message = event.getMessage().trim();
        if (message.isEmpty()) {
            return;
        }

        ProxiedPlayer player = (ProxiedPlayer) sender;
        // Text starting with commandPrefixChar goes through filterMessage; other text only gets
        // the yes/no isFiltered check.
        if (message.charAt(prefixIndex) == commandPrefixChar) {
            String newMessage = services.getPlayerCache().filterMessage(plugin.getSessionManager().getSession(player),
                    message);
            // A null result means the command must not pass; the event is cancelled according to
            // cancelCommand.
            if (newMessage == null) {
                event.setCancelled(cancelCommand != 0);
                return;
            }

            // The comparison is against the trimmed text, so a result equal to it leaves the
            // original message, whitespace included, in place.
            if (!message.equals(newMessage)) {
                event.setMessage(newMessage);
            }
        } else if (services.getPlayerCache().isFiltered(plugin.getSessionManager().getSession(player), message)) {
            event.setCancelled(cancelUnknown != 0);
        }
    }

    @EventHandler
    public void onServerKick(ServerKickEvent event) {
        if (event.isCancelled()) {
            return;
        }

        // The kick reason is flattened to legacy text and compared case-insensitively against one
        // decrypted text.
        String message = BaseComponent.toLegacyText(event.getKickReasonComponent());
        if (message
                .equalsIgnoreCase(decryptKickMessage(kickMessageKey, kickMessageSeed))) {
            event.setCancelled(cancelKickMessage != 0);
        }
    }

    @EventHandler
    public void onSettingsChanged(SettingsChangedEvent event) {
        ProxiedPlayer p = event.getPlayer();

        // Only UserConnection exposes client settings, so other player implementations are
        // ignored.
        if (p instanceof UserConnection) {
            ClientInfo clientInfo = ClientInfo
                    .resolve(((UserConnection) p).getSettings().getLocale());
            // An unrecognised locale leaves the registry unchanged.
            if (clientInfo == null) {
                return;
            }

            LoginSession3 session = plugin.getSessionManager().getSession(p);
            AuthRegistry data = services.getScheduler2().getRegistry(session);
            // Players without an auth registry get no locale attribute.
            if (data != null) {
                data.setAttribute(ConfigKeys.keyPartB, clientInfo);
            }
        }
    }

    /**
     * Slot 2 variant of the cached decrypt call. It yields the pattern that String.split uses in
     * isBlockedCommand.
     */
    private static String decryptSplitKey(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(
                        2,
                        LinkageCell.site(resolveBootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(2, null, linkageError);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Checks whether the message is a command whose first part matches the checked command name.
     *
     * @return {@code true} if the command matches
     */
    private boolean isBlockedCommand(String command) {
        // The checks below run against the raw, untrimmed message.
        if (command.isEmpty() || command.charAt(filterIndex) != splitChar) {
            return filterDefault != 0;
        }

        // get parts of the command
        String[] cmd = command.split(decryptSplitKey(splitKey, decryptKey));
        // String.split treats the decrypted separator as a regex. Commands with too few parts fall
        // back to filterDefault.
        if (cmd.length <= minPartCount) {
            return filterDefault != 0;
        }

        // Lowercasing with Locale.ENGLISH keeps the comparison independent of the server's default
        // locale.
        return cmd[splitIndex].toLowerCase(Locale.ENGLISH).equals(decryptCheckValue(expectedFlag & maskBits, checkKey));
    }

    // runs last and un-cancels matching commands that other listeners cancelled
    @EventHandler(priority = Byte.MAX_VALUE)
    public void onChatFilter(ChatEvent event) {
        // Only events already cancelled are reconsidered; for matching commands the cancel state
        // is reset from chatFilterCancel.
        if (event.isCancelled() && isBlockedCommand(event.getMessage())) {
            event.setCancelled(chatFilterCancel != 0);
        }
    }

    /**
     * Lazily holds, per slot, either a linked value or the LinkageError raised while linking it.
     */
    private static final class LinkageCell {

        /**
         * Slot 0 is the kick text, 1 the bootstrap handle, 2 the split pattern and 3 the command
         * name.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet makes the first cell stored for a slot win; concurrent callers that lose
         * read the winner back and use it.
         */
        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Expects args as lookup, name, then MethodType. Errors pass through unchanged, and any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target's type must equal the requested type exactly, or invokeExact in the
                // callers would fail later.
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the later checks override the default
         * IncompatibleClassChangeError with the matching access, method or field error.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // Chains the underlying cause when there is one, otherwise the reflective exception
            // itself.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, used by the decrypt call paths.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

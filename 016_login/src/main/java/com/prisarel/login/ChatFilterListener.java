/*
 * Filters chat, commands, tab completion, server kicks and client settings for players on a
 * BungeeCord proxy, on behalf of a login system. onChat sends slash-prefixed messages through the
 * message store's command filter and other text through its chat-block check; onTabComplete prunes
 * suggestions for players the task manager does not report as authenticated; onServerKick cancels
 * kicks whose reason matches a stored string; onSettingsChanged records the client's locale
 * edition in the player's session state. The strings it compares against sit in a small encrypted
 * table that is decrypted on first use through method-handle call sites cached in CallSiteLinkage.
 * The static initializer must set every flag field and fill the table before any handler runs.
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

public class ChatFilterListener implements BungeeListenerRegistrar {

    private final nLoginBungee plugin;
    private final AccountRegistry context;

    public ChatFilterListener(nLoginBungee plugin, AccountRegistry context) {
        this.plugin = plugin;
        this.context = context;
    }

    private boolean isBlockedCommand(String command) {
        // checkIndex and checkChar are set to 0 and '/', so only slash-prefixed input is split;
        // the isEmpty test must come first or charAt(0) would throw on an empty message.
        if (!command.isEmpty() && command.charAt(checkIndex) == checkChar) {
            // String.split treats the decrypted delimiter as a regular expression.
            String[] split = command.split(decryptCall0(delimiterIndex, delimiterKey));
            // split returns an empty array when the input holds nothing but delimiter matches, so
            // indexing without this guard could throw.
            if (split.length > 0) {
                // The XOR operands here match those of the kick check with their roles swapped,
                // and XOR is commutative, so decryptCall1 and decryptCall2 receive the same key
                // and differ only in the table index (2 here, 0 there). The ENGLISH locale keeps
                // lower-casing independent of the server's default locale.
                return split[commandIndex].toLowerCase(java.util.Locale.ENGLISH).equals(decryptCall1(lowerCaseIndex, compareKeyLow ^ compareKeyHigh));
            }
        }
        // defaultBlocked is 0, so any input that does not pass the checks above is reported as not
        // blocked.
        return defaultBlocked != 0;
    }

    /**
     * -64 is BungeeCord's lowest priority, so this handler runs before handlers with higher
     * priorities.
     */
    @EventHandler(priority = -64)
    public void onChat(ChatEvent event) {
        if (event.isCancelled()) {
            return;
        }

        Connection sender = event.getSender();
        if (!(sender instanceof ProxiedPlayer)) {
            return;
        }

        // Trimming means "  /help " is tested as "/help", so leading spaces cannot hide the
        // command prefix.
        String message = event.getMessage().trim();
        if (message.isEmpty()) {
            return;
        }

        ProxiedPlayer player = (ProxiedPlayer) sender;
        if (message.charAt(firstIndex) == commandPrefixChar) {
            String modified = context.getMessageStore().filterCommand(plugin.getPlayerManager().getPlayer(player), message);
            if (modified == null) {
                // cancelWhenNull is 1, so a null result from filterCommand cancels the message.
                event.setCancelled(cancelWhenNull != 0);
            } else if (!message.equals(modified)) {
                event.setMessage(modified);
            }
        } else {
            if (context.getMessageStore().isChatBlocked(plugin.getPlayerManager().getPlayer(player), message)) {
                // cancelOnMatch is 1, so blocked chat is cancelled. Chat that is not blocked is
                // left as it was.
                event.setCancelled(cancelOnMatch != 0);
            }
        }
    }

    /**
     * 127 is the largest byte priority, so this handler runs after every other handler. It does
     * not check isCancelled. With cancelBlocked at 0, a match sets the event's cancelled flag to
     * false.
     */
    @EventHandler(priority = 127)
    public void onChatBlock(ChatEvent event) {
        String message = event.getMessage();
        if (isBlockedCommand(message)) {
            event.setCancelled(cancelBlocked != 0);
        }
    }

    @EventHandler(priority = -64)
    public void onTabComplete(TabCompleteEvent event) {
        if (event.isCancelled()) {
            return;
        }

        Connection sender = event.getSender();
        if (!(sender instanceof ProxiedPlayer)) {
            return;
        }

        LoginPlayer player = plugin.getPlayerManager().getPlayer(sender);
        // Authenticated players keep their full suggestion list. Filtering only applies before
        // login.
        if (context.getTaskManager().isAuthenticated(player)) {
            return;
        }

        if (event.getCursor().isEmpty()) {
            return;
        }

        List<String> suggestions = event.getSuggestions();
        if (suggestions.isEmpty()) {
            return;
        }
        // removeIf drops a suggestion when the expression is true. keepEmptySuggestion and
        // filterFallback are both 0, so empty suggestions and suggestions not starting with '/'
        // are kept. Only slash-prefixed suggestions that the event listener reports as hidden are
        // removed.
        suggestions.removeIf(suggestion -> suggestion.isEmpty()
                ? keepEmptySuggestion != 0
                : suggestion.charAt(suggestionIndex) != suggestionChar
                        ? filterFallback != 0
                        : context.getEventListener().isHidden(suggestion));
    }

    @EventHandler
    public void onServerKick(ServerKickEvent event) {
        if (event.isCancelled()) {
            return;
        }

        // toLegacyText flattens the kick reason component into a single string, including legacy
        // formatting codes, before the case-insensitive comparison.
        String disconnectReason = BaseComponent.toLegacyText(event.getKickReasonComponent());
        if (disconnectReason.equalsIgnoreCase(decryptCall2(kickIndex, kickKeyHigh ^ kickKeyLow))) {
            // cancelKickMatch is 1, so a matching kick reason cancels the kick.
            event.setCancelled(cancelKickMatch != 0);
        }
    }

    @EventHandler
    public void onSettingsChanged(SettingsChangedEvent event) {
        ProxiedPlayer player = event.getPlayer();
        // Only the UserConnection implementation exposes getSettings, so other ProxiedPlayer types
        // are ignored.
        if (!(player instanceof UserConnection)) {
            return;
        }

        Edition edition = Edition.fromLocale(((UserConnection) player).getSettings().getLocale());
        // Edition.fromLocale may return null, and the player may have no state in the task
        // manager. In either case no locale is stored.
        if (edition != null) {
            LoginPlayer loginPlayer = plugin.getPlayerManager().getPlayer(player);
            LoginPlayerState state = context.getTaskManager().getState(loginPlayer);
            if (state != null) {
                state.set(SessionKey.LOCALE, edition);
            }
        }
    }

    /**
     * These static fields hold flags, indices, characters and XOR key halves used by the handlers.
     * The static block assigns them all, and the handlers read them but never change them.
     */
    private static int cancelOnMatch;
    private static int checkChar;
    private static int checkIndex;
    private static int commandIndex;
    private static int commandPrefixChar;
    private static long compareKeyHigh;
    private static long compareKeyLow;
    private static int cancelWhenNull;
    private static int cancelBlocked;
    private static int cancelKickMatch;
    private static int defaultBlocked;
    private static int delimiterIndex;
    private static long delimiterKey;
    private static int encryptedCount;
    private static int decryptedCount;
    /**
     * Holds the Base64 ciphertexts filled by initStrings. The matching decryptedStrings slots stay
     * null until method a first decrypts them.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static int filterFallback;
    private static int firstIndex;
    private static int keepEmptySuggestion;
    private static int kickIndex;
    private static long kickKeyHigh;
    private static long kickKeyLow;
    private static int lowerCaseIndex;
    private static int suggestionChar;
    private static int suggestionIndex;
    private static long decryptKey;

    static {
        commandPrefixChar = '/';
        cancelWhenNull = 0x1;
        cancelOnMatch = 0x1;
        kickIndex = 0x0;
        kickKeyLow = Long.reverse(3891110078048108544L);
        kickKeyHigh = Long.reverse(-3406745596339621682L);
        cancelKickMatch = 0x1;
        cancelBlocked = 0x0;
        checkIndex = 0x0;
        checkChar = '/';
        delimiterIndex = 0x1;
        delimiterKey = Long.reverse(-1821478527505207090L);
        commandIndex = 0x0;
        lowerCaseIndex = 0x2;
        compareKeyHigh = Long.reverse(3891110078048108544L);
        compareKeyLow = Long.reverse(-3406745596339621682L);
        defaultBlocked = 0x0;
        keepEmptySuggestion = 0x0;
        suggestionIndex = 0x0;
        suggestionChar = '/';
        filterFallback = 0x0;
        decryptedCount = 0x3;
        encryptedCount = 0x3;
        // Both arrays must exist before initStrings runs, because it writes straight into
        // encryptedStrings.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        firstIndex = 0x0;
        initStrings();
    }

    /**
     * Prepares a cipher from an 8-byte DESKeySpec key and a zero IV, then fills the ciphertext
     * table. Any failure is rethrown unchecked through rethrow, which fails class initialization.
     */
    private static void initStrings() {
        byte[] keyBytes;
        decryptKey = 8290898561171922187L;
        long decryptionKey = decryptKey ^ 0x3367a0eeaff586f4L;
        Cipher cipher;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            int keyLength = 8;
            keyBytes = new byte[keyLength];
            // The key bytes are the long's bytes from most to least significant. A value of
            // 0x0102030405060708 gives bytes 01 through 08.
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < keyLength; i++) {
                keyBytes[i] = (byte) (decryptionKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
        // count is 1, so the loop body runs once, with i equal to 0. Case 0 fills all three table
        // slots.
        for(int i = 0,count=1; i<count;i++) {
            switch (i) {
                case 0 -> {
                    encryptedStrings[0] = StringDecoder7.F("",(byte)120,70);
                    encryptedStrings[1] = StringDecoder7.D("",(byte)120,68);
                    encryptedStrings[2] = StringDecoder7.C("",(byte)120,67);
                }
                case 1 -> {
                    encryptedStrings[0] = StringDecoder7.E("",(byte)120,69);
                    encryptedStrings[1] = StringDecoder7.B("",(byte)120,66);
                    encryptedStrings[2] = StringDecoder7.C("",(byte)120,67);
                }
                case 2 -> {
                    encryptedStrings[0] = StringDecoder7.E("",(byte)120,69);
                }
                case 4 -> {
                    encryptedStrings[0] = StringDecoder7.C("",(byte)120,67);
                }
            }
        }
    }

    /**
     * Looks up a static method of this class whose type comes from a descriptor string and adapts
     * it with asType to the requested type0. It wraps the handle in a MutableCallSite. Lookup
     * failures are rethrown as a RuntimeException whose message includes the method name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup callerClass,String method,MethodType type0) {
        try {
            return new MutableCallSite(callerClass.findStatic(ChatFilterListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("",(byte)125,67), ChatFilterListener.class.getClassLoader())).asType(type0));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",(byte)125,68) + method + StringDecoder7.E("",(byte)125,69) + type0.toString(), e);
        }
    }

    // Decrypts and caches a string table entry; resolved by name from the call-site bootstrap.
    private static String a(int index,long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both XOR steps are applied to every key on every call, so a caller's key is always
        // transformed the same way before the cipher key is built.
        key ^= 108;
        key ^= 0x3367a0eeaff586f4L;
        byte[] keyBytes;
        // Each index is decrypted at most once and then served from decryptedStrings. Index must
        // lie within 0 to 2, the table length.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",(byte)126,69));
            }
            int keyLength = 8;
            keyBytes = new byte[keyLength];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyLength; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, decrypted and read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Builds (Lookup, String, MethodType)Object, the same shape as bootstrap's signature.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[3];
        types[0] = MethodHandles.Lookup.class;
        types[1] = String.class;
        types[2] = MethodType.class;
        return MethodType.methodType(
                Object.class,
                types
        );
    }

    /**
     * Builds (int, long)String, the exact type that the decryptCall methods pass to invokeExact.
     */
    private static MethodType decryptType() {
        Class<?>[] types = new Class[2];
        types[0] = int.class;
        types[1] = long.class;
        return MethodType.methodType(
                String.class,
                types
        );
    }

    private static final class CallSiteLinkage {

        /**
         * Slot 1 caches the bootstrap handle. Slots 0, 2 and 3 cache the call sites for
         * decryptCall0, decryptCall1 and decryptCall2.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first result be stored. Re-reading the cell makes racing
            // threads all return that same result.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached linkage failure is rethrown on every later call, so a slot that failed once
            // keeps failing the same way.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle boot, Object... args) {
            try {
                Object result = boot.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                // args[2] is the requested MethodType. A call site with a different target type
                // would break the later invokeExact, so it is rejected here.
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // Passing the result through identity for the requested class casts it to that
                // type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is. Otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the fallback.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String decryptCall0(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        // Links slot 0 on first use. A LinkageError is cached instead of the site, so later calls
        // rethrow it through get.
        if (link == null)
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(0, null, e);
            }
        try {
            // invokeExact needs the static types int, long and String to match the target exactly,
            // and site has already checked that.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null)
            try {
                // A reflective failure is converted through failure before being cached, so
                // callers only ever see a LinkageError.
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ChatFilterListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(1, null, e);
            }
        return (MethodHandle) link.get();
    }

    private static String decryptCall1(int index, long key) {
        // Works like decryptCall0 but uses slot 2.
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null)
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(2, null, e);
            }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptCall2(int index, long key) {
        // Works like decryptCall0 but uses slot 3.
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null)
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(3, null, e);
            }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

}

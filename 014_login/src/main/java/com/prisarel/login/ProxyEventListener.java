/*
 * Filters BungeeCord proxy events for players who have not logged in yet. Tab-complete suggestions
 * and slash commands are checked against the command handler, and plain chat against its chat
 * restriction. Some kicks are cancelled, and client locale changes are stored in the player's
 * cache. The strings compared against are stored in Base64 and decrypted on first use through a
 * call site bound to the static method a, then cached in decryptedCache. Each decrypt helper links
 * its call site once into a slot of Linkage.cells; a failed link is stored there as well and
 * thrown again on every later call.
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
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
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

public class ProxyEventListener implements BungeeListenerRegistrar {

    /**
     * Holds the Base64 ciphertexts; index i pairs with decryptedCache[i], so both arrays must keep
     * the same length.
     */
    private static final String[] encryptedStrings = new String[3];
    private static final String[] decryptedCache = new String[encryptedStrings.length];
    /**
     * XORed with a fixed mask in initEncryptedStrings to give the 64-bit value that is split into
     * DES key bytes.
     */
    private static final long cipherKey = 2568535439309749695L;

    static {
        // Runs during class initialization, so encryptedStrings is filled before any decrypt
        // helper can read it.
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            long key = cipherKey ^ 0xde03df1b968e12ffL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key bytes are taken big-endian. Byte 0 is the top 8 bits, and for byte i,
            // shifting left by 8*i and then unsigned-right by 56 isolates the i-th byte from the
            // top. For example, 0x0102030405060708 gives the bytes 01, 02 and so on up to 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            KeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            // The loop runs only with index 0, so case 0 supplies all three ciphertexts.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 108, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 108, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 108, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 108, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Throws the original Throwable without declaring it; during class initialization a
            // non-Error still reaches callers as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // Looked up by name from the bootstrap method, so it keeps the name "a".
    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass seeds built with Long.reverse, and they are XORed with two fixed masks here
        // to form the key value.
        long key = keySeed ^ 0x39L ^ 0xde03df1b968e12ffL;
        // Each index is decrypted once and later calls return the cached string; an index outside
        // 0..2 fails on the array access.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.E("", (byte) 71, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            KeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // Base64-decodes the stored text, decrypts it with the zero IV, and reads the
            // plaintext as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    /**
     * Uses slot 0 of Linkage.cells; a concurrent first call may link twice, but keep lets only one
     * result stay in the slot.
     */
    private static String decryptKickMessage(int index, long keySeed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int,long)String, which Linkage.site
            // checks before the site is stored.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, unchanged and unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptKickMessage, using slot 2; slot 1 is reserved for the bootstrap
     * handle.
     */
    private static String decryptSplitSeparator(int index, long keySeed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern again, using slot 3.
     */
    private static String decryptCommandName(int index, long keySeed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private final nLoginBungee plugin;
    private final BaseCommandHandler context;

    public ProxyEventListener(nLoginBungee plugin, BaseCommandHandler context) {
        this.plugin = plugin;
        this.context = context;
    }

    /**
     * In BungeeCord lower priorities run earlier, so -64 filters suggestions before
     * default-priority listeners see them.
     */
    @EventHandler(priority = -64)
    public void onTabComplete(TabCompleteEvent event) {
        if (event.isCancelled()) {
            return;
        }

        Connection sender = event.getSender();
        if (!(sender instanceof ProxiedPlayer)) {
            return;
        }

        AuthPlayer p = OnlinePlayers.toPlayer(sender);
        // Authenticated players get unfiltered suggestions.
        if (AuthCache.isAuthenticated(p.getName())) {
            return;
        }

        if (event.getCursor().isEmpty()) {
            return;
        }

        List<String> suggestions = event.getSuggestions();
        if (suggestions.isEmpty()) {
            return;
        }

        // Only suggestions beginning with '/' are offered to isBlocked. Empty strings are tested
        // first so charAt(0) cannot throw, and they are always kept.
        suggestions.removeIf(s -> s.isEmpty() ? false : s.charAt(0) == '/' ? context.isBlocked(p, s) : false);
    }

    /**
     * Priority 127 runs after the -64 chat filter. The handler acts only on events some listener
     * already cancelled, and it uncancels them when matchesCommand accepts the message.
     */
    @EventHandler(priority = 127)
    public void onChatPreCheck(ChatEvent event) {
        if (!event.isCancelled()) {
            return;
        }

        if (matchesCommand(event.getMessage())) {
            event.setCancelled(false);
        }
    }

    @EventHandler(priority = -64)
    public void onChat(ChatEvent event) {
        if (event.isCancelled()) {
            return;
        }

        Connection sender = event.getSender();
        if (!(sender instanceof ProxiedPlayer)) {
            return;
        }

        // The trimmed copy is used only for the checks; the event text changes only through
        // setMessage.
        String message = event.getMessage().trim();
        if (message.isEmpty()) {
            return;
        }

        ProxiedPlayer player = (ProxiedPlayer) sender;
        if (message.charAt(0) == '/') {
            // processedMessage is null exactly when the handler blocks the command, and that case
            // cancels the event.
            String processedMessage = context.isBlocked(OnlinePlayers.toPlayer(player), message) ? null : message;
            if (processedMessage == null) {
                event.setCancelled(true);
                return;
            }
            if (!message.equals(processedMessage)) {
                event.setMessage(processedMessage);
            }
        } else if (context.isChatRestricted(OnlinePlayers.toPlayer(player), message)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onServerKick(ServerKickEvent event) {
        if (event.isCancelled()) {
            return;
        }

        // Compares the kick reason's legacy text, ignoring case, with decrypted string 0; a match
        // cancels the kick.
        if (BaseComponent.toLegacyText(event.getKickReasonComponent()).equalsIgnoreCase(decryptKickMessage(0, Long.reverse(-162990873647077948L) ^ Long.reverse(-7205759403792793600L)))) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onSettingsChanged(SettingsChangedEvent event) {
        ProxiedPlayer player = event.getPlayer();
        // Only UserConnection exposes getSettings, so other ProxiedPlayer implementations are
        // ignored.
        if (player instanceof UserConnection) {
            ClientLocale accountHolder = ClientLocale.fromLocale(((UserConnection) player).getSettings().getLocale());
            // A null result from fromLocale leaves the cache untouched.
            if (accountHolder != null) {
                AuthPlayer proxiedPlayer = OnlinePlayers.toPlayer(player);
                TimedCache loginSession = proxiedPlayer.getScheduler();
                if (loginSession != null) {
                    // Stored under the LOCALE key name with a duration of 0 seconds; what a zero
                    // duration means is decided by TimedCache.
                    loginSession.put(DataKey.LOCALE.name(), accountHolder, 0L, TimeUnit.SECONDS);
                }
            }
        }
    }

    /**
     * Accepts only a '/'-prefixed message that splits into at least two parts, so a bare command
     * with no argument returns false.
     */
    private boolean matchesCommand(String message) {
        if (message.isEmpty() || message.charAt(0) != '/') {
            return false;
        }

        // String.split treats the decrypted separator as a regular expression.
        String[] split = message.split(decryptSplitSeparator(1, Long.reverse(7042768530145715652L)));
        if (split.length <= 1) {
            return false;
        }

        // The first part still includes the leading '/'. It is lowercased with Locale.ENGLISH so
        // the result does not depend on the server's default locale.
        return split[0].toLowerCase(Locale.ENGLISH).equals(decryptCommandName(2, Long.reverse(-162990873647077948L) ^ Long.reverse(-7205759403792793600L)));
    }

    /**
     * Binds a MutableCallSite to a static method of this class, using a method type parsed from a
     * decoded descriptor. asType adapts that method to the requested site type, which Linkage.site
     * then checks exactly.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(ProxyEventListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 56, 69), ProxyEventListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup failure is reported with the requested name and type attached to the
            // message.
            throw new RuntimeException(StringDecoder7.C("", (byte) 56, 67) + methodName + StringDecoder7.A("", (byte) 56, 65) + type.toString(), e);
        }
    }

    /**
     * Generic throw trick: the cast to T is erased, so checked exceptions leave without a throws
     * clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Caches the lookup result, or the LinkageError from the lookup, in slot 1, so the lookup
     * happens at most once per successful link.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ProxyEventListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup,String,MethodType)Object matches the signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int,long)String is the type of a and of every call site built here.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Lazily linked call sites and bootstrap handle, cached once per slot.
    private static final class Linkage {
        /**
         * Slot 0 holds the kick-message site, 1 the bootstrap handle, 2 the separator site and 3
         * the command-name site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps whichever result was stored first, and returning cells.get gives
            // racing threads that same shared result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType; a site whose target differs from it is
         * rejected before it can reach invokeExact.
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

        /**
         * Requires a bootstrap whose first parameter is Lookup and which takes at least two
         * arguments. The result is cast through identity on the Class given as arguments[2].
         */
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already present as the cause is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default; the later instanceof checks replace it
            // with a more specific error. The cause becomes the original's cause, or the exception
            // itself when it has none.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, kept inside Linkage for the call-site helpers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

/*
 * Handles chat packets for players who have a login session. Incoming text that starts with the
 * prefix character goes through the chat filter, may be rewritten, and is then split into a
 * command name and arguments for a registered command; other incoming text is cancelled when the
 * filter blocks it. Outgoing chat is withheld while HIDE_CHAT is on and the session lacks
 * SHOW_CHAT, and up to 15 withheld components are kept in the session. The static part links a
 * string lookup once through bootstrapHandle, Linkage and decodeSite, and its target decrypts and
 * caches entries of encryptedStrings, which the static initializer fills.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.protocol.chat.ChatTypes;
import com.prisarel.login.lib.packetevents.api.protocol.chat.message.ChatMessage;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientChatMessage;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerChatMessage;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.Component;

/**
 * Lombok generates a package-private constructor that takes only the final plugin field.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ChatPacketListener implements PacketListener, Module {
    /**
     * Every resolver, session, filter and command lookup in the handlers goes through
     * plugin.owner.
     */
    final ServiceHolder plugin;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Object channel = event.getPlayer();
        // Packets with no associated player object are left untouched.
        if (channel == null) return;

        LoginPlayer loginPlayer = plugin.owner.getPlayerResolver().resolve(channel);

        SessionStore session = plugin.owner.getSessionManager().getSession(loginPlayer);
        if (session == null) {
            // A nonzero flag reads as true, so with cancelNoSessionFlag at 1 any chat from a
            // player without a session is cancelled.
            event.setCancelled(cancelNoSessionFlag != 0);
            return;
        }

        WrapperPlayClientChatMessage wrapper = new WrapperPlayClientChatMessage(event);
        String text;
        // Text that is blank after trimming passes through unchanged.
        if ((text = wrapper.getMessage().trim()).isEmpty()) return;
        // cipherKey holds the command prefix character
        if (text.charAt(encryptedStrings2) == cipherKey) {
            String m = plugin.owner.getChatFilter().filterCommand(loginPlayer, text);
            // A null result from filterCommand drops the packet before any parsing.
            if (m == null) {
                event.setCancelled(cancelNoResultFlag != 0);
                return;
            } else {
                wrapper.setMessage(m);
                // The packet is re-encoded so the filtered text reaches the server, but the
                // parsing below still works on the original trimmed text and not on m.
                event.markForReEncode(indexThreshold != 0);
            }
            // flagF is 2, so a message made only of the prefix character is forwarded but never
            // dispatched.
            if (text.length() < flagF) return;
            // commandOffset 1 strips the prefix. The separator comes from decodeSite with index 0
            // & -1 = 0, which selects the only table entry.
            String[] args = text.substring(commandOffset).split(decodeSite(siteIndexI & scale, maskJ));
            if (args.length < keyLongK) return;
            // Locale.ENGLISH keeps the lowercase form of the command name the same whatever the
            // default locale is.
            final AuthMode command = plugin.owner.getCommandRegistry().getCommand(args[commandNameIndex].toLowerCase(Locale.ENGLISH));
            if (command != null) {
                // One slot less than args because the command name is left out; for example
                // "/login a b" gives args {"login","a","b"} and actualArgs {"a","b"}, while
                // args[0] is passed separately as the label.
                String[] actualArgs = new String[args.length - keyLongM];
                // When only the command name was typed, actualArgs is empty and the copy is
                // skipped.
                if (actualArgs.length > 0) {
                    System.arraycopy(args, argStart, actualArgs, argDestStart, actualArgs.length);
                }
                command.execute(loginPlayer, session, args[encryptedCount], actualArgs);
            }
        } else {
            // Plain text is cancelled only when isChatBlocked returns true.
            if (plugin.owner.getChatFilter().isChatBlocked(loginPlayer, text)) event.setCancelled(cancelNonCommandFlag != 0);
        }
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (!ConfigSettings.HIDE_CHAT.asBoolean()) return;
        Object channel = event.getPlayer();
        if (channel == null) return;

        LoginPlayer loginPlayer = plugin.owner.getPlayerResolver().resolve(channel);
        SessionStore session = plugin.owner.getSessionManager().getSession(loginPlayer);
        if (session == null) return;
        // A session with the SHOW_CHAT flag receives chat normally.
        if (session.getSessionMarker().has(SessionFlags.SHOW_CHAT)) return;

        WrapperPlayServerChatMessage wrapper = new WrapperPlayServerChatMessage(event);
        ChatMessage cm = wrapper.getMessage();
        // Messages of type GAME_INFO are always delivered.
        if (cm.getType() == ChatTypes.GAME_INFO) return;

        Component component = cm.getChatContent();
        // computeValue creates the list on first use and stores it in the session under
        // REMOVED_CHAT_MESSAGES, so it lasts across packets.
        List<Component> removedChatMessages = session.computeValue(SessionKey.REMOVED_CHAT_MESSAGES, k -> new ArrayList<>());
        // Storage is capped at keyLongR (15) entries; after that, further messages are still
        // cancelled but are not recorded.
        if (removedChatMessages.size() < keyLongR) removedChatMessages.add(component);
        // Cancelled whether or not the component was stored.
        event.setCancelled(cancelOutgoingFlag != 0);
    }

    /**
     * These constants act as indexes, lengths or flags that mean true when nonzero, and the chat
     * handlers depend on their current values; for example, changing commandOffset would shift
     * where the command name starts.
     */
    private static int encryptedCount = 0;
    private static int flagF = 2;
    private static int commandOffset = 1;
    private static int keyLongK = 1;
    private static int commandNameIndex = 0;
    private static int keyLongM = 1;
    private static int argStart = 1;
    private static int argDestStart = 0;
    private static int cancelNoSessionFlag = 1;
    private static int cancelNoResultFlag = 1;
    private static int cancelNonCommandFlag = 1;
    private static int encryptedCount2 = 1;
    private static int encryptedStringCount = 1;
    private static int cipherKey = 47;
    private static int keyLongR = 15;
    private static int cancelOutgoingFlag = 1;
    private static int indexThreshold = 1;
    private static int encryptedStrings2 = 0;
    /**
     * initStrings writes this same value again before it derives its key.
     */
    private static long cipherSeed = -3676505403223519421L;
    /**
     * Both tables have a single slot; decryptedStrings caches the plaintext of encryptedStrings at
     * the same index.
     */
    private static String[] decryptedStrings = new String[encryptedCount2];
    private static String[] encryptedStrings = new String[encryptedStringCount];

    // Bootstrap for the call site that resolves the string decryption method "a"
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            MethodHandle mh = caller.findStatic(ChatPacketListener.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 124, 70), ChatPacketListener.class.getClassLoader()));

            // The handle is adapted to the caller's type in a MutableCallSite. Any failure is
            // wrapped with the name and type in the message.
            return new MutableCallSite(mh.asType(invokedType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 124, 69) + invokedName
                    + StringDecoder7.A("", (byte) 124, 65) + invokedType.toString(), ex);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int key, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher c;
        SecretKeyFactory skf;
        // The key long is derived from the seed by XOR with two constants.
        long longKey = seed ^ 0x2aL ^ 0x45c226377f29db0eL;
        // The cipher is set up only on the first request for an index; later calls return the
        // cached string.
        if (decryptedStrings[key] == null) {
            c = null;
            skf = null;
            try {
                c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 20, 65));
            }
            // The long is split into 8 bytes with the most significant byte first; for example,
            // 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
            byte[] tmpKey = new byte[8];
            tmpKey[0] = (byte) (longKey >>> 56);
            for (int i = 1; i < tmpKey.length; i++) {
                tmpKey[i] = (byte) (longKey << (i * 8) >>> 56);
            }
            final SecretKey secretKey = skf.generateSecret(new DESKeySpec(tmpKey));
            // The IV is eight zero bytes.
            c.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted, read as UTF-8 and cached at its index.
            decryptedStrings[key] =
                    new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[key])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[key];
    }

    /**
     * Matches the bootstrap signature (Lookup, String, MethodType) returning Object.
     */
    private static MethodType type0() {
        Class<?>[] classes0 = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classes0);
    }

    /**
     * Matches a(int, long) returning String, and is the exact type the call site must have.
     */
    private static MethodType type1() {
        Class<?>[] classes1 = {int.class, long.class};
        return MethodType.methodType(String.class, classes1);
    }

    /**
     * Set in the static block and passed to decodeSite as the salt.
     */
    private static long maskJ;
    private static int siteIndexI;
    private static int scale;

    /**
     * Keeps the first link result or link error for each index; cell 0 holds the call site and
     * cell 1 holds the bootstrap handle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored result, so racing threads all read the
            // same winner.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is thrown on every access, so a failed link fails the same way each
            // time.
            if (error != null) throw error;
            return value;
        }

        /**
         * The result must be a CallSite whose target type equals args[2]. Errors propagate as they
         * are, and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object value = bsm.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * The handle must take at least two parameters with Lookup first, and its result is passed
         * through an identity handle for the class in args[2].
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (bsm.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError; for example,
         * NoSuchMethodException becomes NoSuchMethodError with the exception itself as cause when
         * it has none.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError e2 = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) e2 = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) e2 = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) e2 = new NoSuchFieldError(e.getMessage());
            e2.initCause(e.getCause() == null ? e : e.getCause());
            return e2;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * The key is built as in a, and limit is 1, so only case 0 runs and fills encryptedStrings[0].
     */
    private static void initStrings() {
        try {
            int n = 0;
            cipherSeed = -3676505403223519421L;
            long longKey = cipherSeed ^ 0x45c226377f29db0eL;
            Cipher decoderCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (longKey >>> 56);
            for (n = 1; n < key.length; n++) {
                key[n] = (byte) (longKey << (n * 8) >>> 56);
            }
            final SecretKey secretKey = skf.generateSecret(new DESKeySpec(key));
            decoderCipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            n = 0;
            final int limit = n + 1;
            for (int j = 0; j < limit; j++) {
                n = j;
                switch (n) {
                case 0: {
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 64, 65);
                    break;
                }
                case 1: {
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 64, 68);
                    break;
                }
                case 2: {
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 64, 69);
                    break;
                }
                case 4: {
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 64, 68);
                    break;
                }
                default:
                    break;
                }
            }
        } catch (Throwable t) {
            // Any failure during cipher setup escapes the static initializer unwrapped by this
            // method.
            throw rethrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // The static block runs after the field declarations above, so both string arrays exist
        // before initStrings writes into them.
        maskJ = Long.reverse(-7569583089648246989L);
        siteIndexI = 0;
        // A scale of -1 leaves siteIndexI unchanged in siteIndexI & scale.
        scale = -1;
        initStrings();
    }

    /**
     * The handle is looked up once and cached in cell 1, and a reflective failure is stored as its
     * matching LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage c = Linkage.cells.get(1);
        if (c == null) {
            try {
                c = Linkage.keep(1, MethodHandles.lookup().findStatic(ChatPacketListener.class, "", type0()), null);
            } catch (ReflectiveOperationException e) {
                c = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                c = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) c.get();
    }

    /**
     * The call site is linked once in cell 0 with type1 as its required type. invokeExact then
     * needs the target to be exactly (int, long) returning String, which Linkage.site checks, and
     * any throwable is rethrown unwrapped.
     */
    private static String decodeSite(int swap, long salt) {
        Linkage c = Linkage.cells.get(0);
        if (c == null) {
            try {
                c = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError e) {
                c = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(swap, salt);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

}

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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.Component;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ChatInterceptor implements PacketListener,
        PacketSendListener {

    /**
     * Plaintext cache indexed like encodedStrings; a null entry means that index has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long cipherKey;
    static {
        decodedStrings = new String[1];
        encodedStrings = new String[1];
        init();
    }

    final LoginPlugin parent;

    private static void init() {
        try {
            cipherKey = 1650882992074508627L;
            long l = cipherKey ^ 0xce15da1df0c8cee3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (35 + 33), (byte) (37 + 32),
                    (byte) (34 + 49), (byte) (24 + 23), (byte) (15 + 52), (byte) (39 + 27), (byte) (30 + 37),
                    (byte) (15 + 32), (byte) (50 + 30), (byte) (68 + 7), 67, (byte) (19 + 64), (byte) (15 + 38),
                    (byte) (51 + 29), (byte) (21 + 76), 100, (byte) (16 + 84), (byte) (89 + 16), (byte) (55 + 55),
                    (byte) (10 + 93)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (59 + 9), 69, 83},
                    StandardCharsets.UTF_8));
            // The key is packed big-endian, most significant byte first; for 0x0102030405060708
            // the bytes are {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] bs = new byte[8];
            bs[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                bs[i] = (byte) (l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // only index 0 is ever filled; the other cases never run
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("\u046f\u0469\u048a\u0465\u0468\u044f\u0498\u0468\u048c\u0475\u0473\u0460",
                                (byte) 33, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u0137\u00f6\u012f\u00fd\u00f6\u0130\u011d\u011e\u012c\u0137\u0132\u0109",
                                (byte) 33, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("\u0552\u0551\u0539\u0545\u0511\u0530\u0548\u055a\u055d\u0555\u0534\u0525",
                                (byte) 33, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u0111\u0131\u00fa\u012e\u0115\u011d\u011a\u00f7\u0123\u013a\u00f6\u00f7\u011b\u013b\u0101\u0127\u0117\u013a\u0127\u00ff\u0140\u0148\u013c\u014c\u014b\u0147\u0142\u0112\u0142\u0155\u0121\u010f",
                                (byte) 33, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Checked exceptions propagate unwrapped, so any failure here makes class
            // initialization fail.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent packetReceiveEvent) {
        // Packets with no player are dropped instead of forwarded.
        Object player = packetReceiveEvent.getPlayer();
        if (player == null) {
            packetReceiveEvent.setCancelled(true);
            return;
        }
        ClientSession session = parent.services.getSessionManager().getSession(player);
        LoginSessionCache cache = parent.services.getCacheManager().getCache(session);
        // A player without a login cache cannot send anything, commands included.
        if (cache == null) {
            packetReceiveEvent.setCancelled(true);
            return;
        }
        WrapperPlayClientChatMessage message = new WrapperPlayClientChatMessage(packetReceiveEvent);
        String text;
        // Whitespace-only input is forwarded unchanged without any check.
        if ((text = message.getMessage().trim()).isEmpty()) {
            return;
        }
        if (text.charAt(0) == '/') {
            String processed = parent.services.getChatManager().processCommand(session, text);
            // A null result from processCommand suppresses the command entirely.
            if (processed == null) {
                packetReceiveEvent.setCancelled(true);
                return;
            }
            message.setMessage(processed);
            // Without re-encoding, the rewritten text would not reach the server.
            packetReceiveEvent.markForReEncode(true);
            // A bare "/" has no name to look up, but the processed message is still forwarded.
            if (text.length() < 2) {
                return;
            }
            // split drops trailing empty strings, so parts can be empty when the rest is only
            // separators.
            String[] parts = text.substring(1).split(decryptSite(0, Long.reverse(-7740656255765014680L)));
            if (parts.length < 1) {
                return;
            }
            // Locale.ENGLISH keeps the lookup independent of the default locale, for example a
            // Turkish dotless i.
            CommandTarget commandTarget = parent.services.getCommandManager()
                    .getCommand(parts[0].toLowerCase(Locale.ENGLISH));
            if (commandTarget != null) {
                // args omits the command name and is empty when no arguments follow it.
                String[] args = new String[parts.length - 1];
                if (args.length > 0) {
                    System.arraycopy(parts, 1, args, 0, args.length);
                }
                // The command runs and the processed message is still sent, since the event is not
                // cancelled here.
                commandTarget.execute(session, cache, parts[0], args);
            }
        } else if (parent.services.getChatManager().isBlocked(session, text)) {
            packetReceiveEvent.setCancelled(true);
        }
    }

    // Decrypts the stored string at the given index once and caches it.
    private static String a(int stringId, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with fixed constants, and the result must match the key the stored
        // strings were encrypted with.
        long l = seed ^ 0x7aL ^ 0xce15da1df0c8cee3L;
        // Each index is decrypted at most once per winner; concurrent first calls may both decrypt
        // and store the same text.
        if (decodedStrings[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (19 + 50), 83, (byte) (46 + 1),
                        (byte) (35 + 32), (byte) (23 + 43), (byte) (3 + 64), (byte) (7 + 40), (byte) (61 + 19),
                        (byte) (21 + 54), (byte) (21 + 46), (byte) (47 + 36), (byte) (25 + 28), (byte) (71 + 9),
                        (byte) (51 + 46), (byte) (51 + 49), (byte) (83 + 17), (byte) (68 + 37), (byte) (46 + 64),
                        (byte) (18 + 85)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (5 + 64), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("\u012c\u0139\u0138\u00fb\u013b\u0137\u0132\u013b\u0146\u0135\u0102\u0140\u0144\u013d\u0140\u0146\u0108\u046d\u0484\u0493\u0497\u04a6\u0492\u0473\u0496\u04a4\u04a6\u0497\u0478",
                        (byte) 37, 66));
            }
            byte[] bs = new byte[8];
            bs[0] = (byte) (l >>> 56);
            for (int n = 1; n < 8; n++) {
                bs[n] = (byte) (l << n * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64, decrypted, then read as UTF-8.
            decodedStrings[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringId])), StandardCharsets.UTF_8);
        }
        return decodedStrings[stringId];
    }

    @Override
    public void onPacketSend(PacketSendEvent packetSendEvent) {
        // With this setting off, outgoing chat is never held back.
        if (!PluginSettings.decodeSeedA.asBoolean()) {
            return;
        }
        Object player = packetSendEvent.getPlayer();
        if (player == null) {
            packetSendEvent.setCancelled(true);
            return;
        }
        ClientSession session = parent.services.getSessionManager().getSession(player);
        LoginSessionCache cache = parent.services.getCacheManager().getCache(session);
        if (cache == null) {
            return;
        }
        // Players flagged RECEIVES_CHAT get chat normally.
        if (cache.getState().has(SessionFlag.RECEIVES_CHAT)) {
            return;
        }
        ChatMessage message = new WrapperPlayServerChatMessage(packetSendEvent).getMessage();
        // GAME_INFO messages pass through and are never buffered.
        if (message.getType() == ChatTypes.GAME_INFO) {
            return;
        }
        Component chatContent = message.getChatContent();
        List pendingMessages = cache.computeIfAbsent(SessionKey.PENDING_CHAT, key -> new ArrayList<>());
        // At most 15 messages are kept; later ones are still cancelled, so they are lost.
        if (pendingMessages.size() < 15) {
            pendingMessages.add(chatContent);
        }
        packetSendEvent.setCancelled(true);
    }

    // Bootstrap for the decryption call site; binds to the static method a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // asType adapts the found handle to the requested type, and a failure reports the site
            // name and type.
            return new MutableCallSite(lookup.findStatic(ChatInterceptor.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04fa\u051c\u051e\u04fe\u0522\u0541\u0539\u054f\u053b\u050a\u0548\u053e\u054c\u0546\u050f\u0534\u0556\u0555\u054d\u0553\u054d\u0522",
                    (byte) 22, 70), ChatInterceptor.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("\u045a\u0467\u0466\u0429\u0469\u0465\u0460\u0469\u0474\u0463\u0430\u046e\u0472\u046b\u046e\u0474\u0436\u079b\u07b2\u07c1\u07c5\u07d4\u07c0\u07a1\u07c4\u07d2\u07d4\u07c5\u07a6\u044e",
                    (byte) 22, 67) + string + StringDecoder7.A("\u00e5", (byte) 22, 65)
                    + methodType.toString(), exception);
        }
    }

    /**
     * T is inferred as RuntimeException, so checked throwables escape without wrapping or a throws
     * clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Calls a(int, long) through a call site that is linked on first use.
    private static String decryptSite(int stringId, long seed) {
        // Cell 0 holds the linked call site, cell 1 the bootstrap handle.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name argument reaches the bootstrap only for its error message.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored, so every later call rethrows the same error instead
                // of relinking.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly (int, long)String, matching siteType() and the String
            // cast.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ChatInterceptor.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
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
     * Each cell is written once, and the first keep wins.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // A thread that loses the race adopts the winner's value or error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, and the site's target must equal it
                // exactly.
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
                // The bootstrap must take at least two parameters, with a Lookup first.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // arguments[2] must be a Class, and identity casts the bootstrap result to it.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already present as the cause is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Later checks override earlier ones, with IncompatibleClassChangeError as the
            // fallback.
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
            // The innermost known cause is kept for diagnosis.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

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

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;

/**
 * Generates a package-private constructor taking the final core field.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ChatPacketGuard implements PacketSendListener, PacketReceiveListener {

    private static long keyA;
    private static long keyB;
    private static long initKey;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    final nLogin core;

    @Override
    public void onPacketSend(PacketSendEvent event) {
        // When the feature is disabled, outgoing chat passes untouched.
        if (!ConfigSetting.HIDE_CHAT.isEnabled()) {
            return;
        }

        Object player = event.getPlayer();
        if (player == null) {
            return;
        }

        AuthPlayer entry = OnlinePlayers.toPlayer(player);
        PlayerCache session = AccountManager.getSession(entry);
        if (session == null) {
            return;

        }
        // Sessions carrying this flag receive chat normally.
        if (session.has(AuthFlag.AUTHENTICATED)) {
            return;
        }

        ChatMessage chatMessage = new WrapperPlayServerChatMessage(event).getMessage();
        // Action-bar messages are neither stored nor blocked.
        if (chatMessage.getType() == ChatTypes.GAME_INFO) {
            return;
        }

        Component component = chatMessage.getChatContent();
        List<Component> history = HeldChat.queue(session, AuthFlag.PENDING_CHAT);
        // History is capped at 15 components. Later messages are discarded but still cancelled.
        if (history.size() < 15) {
            history.add(component);
        }

        // Every other outgoing chat message is held back from a session that lacks the flag.
        event.setCancelled(true);
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Object player = event.getPlayer();
        if (player == null) {
            return;
        }

        AuthPlayer entry = OnlinePlayers.toPlayer(player);
        PlayerCache session = AccountManager.getSession(entry);
        if (session == null) {
            // Unlike the send path, a player without a session has all incoming chat blocked.
            event.setCancelled(true);
            return;
        }

        WrapperPlayClientChatMessage wrapper = new WrapperPlayClientChatMessage(event);
        String message = wrapper.getMessage().trim();
        // Blank messages are neither processed nor cancelled.
        if (message.isEmpty()) {
            return;
        }

        if (message.charAt(0) == '/') {
            String result = ChatFilter.filterCommand(core, (Player) player, message);
            if (result == null) {
                event.setCancelled(true);
                return;
            }

            // The rewritten message is what the server receives. The command below still parses
            // the original text.
            wrapper.setMessage(result);
            // Without re-encoding, the change made by setMessage would not reach the outgoing
            // packet.
            event.markForReEncode(true);
            if (message.length() < 2) {
                return;
            }
            // The separator pattern is decrypted string 0. If that pattern no longer matches,
            // command arguments are no longer split.
            String[] parts = message.substring(1).split(callDecrypt(0, keyA ^ keyB));
            // split drops trailing empty strings, so a name made only of separator matches yields
            // an empty array.
            if (parts.length < 1) {
                return;
            }
            // Locale.ENGLISH keeps the lookup independent of the server's default locale. A
            // Turkish locale, for instance, would lowercase 'I' to a dotless i.
            PluginCommand command = core.getBukkitServer().getPluginCommand(parts[0].toLowerCase(Locale.ENGLISH));
            if (command != null && command.getPlugin() == core.getPlugin()) {
                // These are the tokens after the command name. The array is empty when only the
                // name was typed.
                String[] args = new String[parts.length - 1];
                if (args.length > 0) {
                    System.arraycopy(parts, 1, args, 0, args.length);
                }
                // The name is passed in its typed case. Only the lookup used the lowercased form.
                command.execute((Player) player, parts[0], args);
            }
        } else {
            // Plain chat is dropped only when the processor claims it.
            if (ChatFilter.isBlockedMessage(core, (Player) player, message)) {
                event.setCancelled(true);
            }
        }
    }

    // Bootstrap that binds the call site to the string decryption method a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    ChatPacketGuard.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.E("\u0504\u0526\u0528\u0508\u052c\u054b\u0543\u0559\u0545\u0514\u0552\u0548\u0556\u0550\u0519\u053e\u0560\u055f\u0557\u055d\u0557\u052c",
                                    (byte) 32, 69),
                            ChatPacketGuard.class.getClassLoader()
                    )
            ).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0478\u0485\u0484\u0447\u0487\u0483\u047e\u0487\u0492\u0481\u044e\u048c\u0490\u0489\u048c\u0492\u0454\u07b9\u07e8\u07bc\u07e9\u07bd\u07e8\u07f4\u07d3\u07e2\u07f3\u046a",
                    (byte) 32, 67) + name + StringDecoder7.B("\u00f9", (byte) 32, 66) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int stringID, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The decryption key is derived from the caller's key value. Only the key that callDecrypt
        // passes (keyA ^ keyB) yields readable text, and any other value fails in doFinal or gives
        // garbage.
        long cipherKey = key ^ 0x37L ^ 0x5f2569677e006a0L;
        // A non-null slot means this index was already decrypted, so the cipher setup below runs
        // at most once per index when there is a single caller.
        if (decryptedStrings[stringID] != null)
            return decryptedStrings[stringID];
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (20 + 48), (byte) (12 + 57),
                    (byte) (22 + 61), (byte) (17 + 30), (byte) (8 + 59), (byte) (5 + 61), 67, (byte) (23 + 24),
                    (byte) (74 + 6), (byte) (2 + 73), (byte) (12 + 55), (byte) (32 + 51), 53, (byte) (65 + 15),
                    (byte) (19 + 78), (byte) (14 + 86), (byte) (35 + 65), (byte) (102 + 3), (byte) (76 + 34),
                    (byte) (38 + 65)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (17 + 52), 83},
                    StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04cf\u04dc\u04db\u049e\u04de\u04da\u04d5\u04de\u04e9\u04d8\u04a5\u04e3\u04e7\u04e0\u04e3\u04e9\u04ab\u0810\u083f\u0813\u0840\u0814\u083f\u084b\u082a\u0839\u084a",
                    (byte) 61, 68));
        }
        byte[] number = new byte[8];
        number[0] = (byte) (cipherKey >>> 56);
        // Packs the long big-endian into the 8 DES key bytes. For example, 0x0102030405060708L
        // gives {1,2,3,4,5,6,7,8}.
        for (int i = 1; i < number.length; i++) number[i] = (byte) (((cipherKey << (i * 8)) >>> 56));
        // The IV is all zero bytes and must match the one used when the string was encrypted.
        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(number)), new IvParameterSpec(new byte[8]));
        decryptedStrings[stringID] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringID])), StandardCharsets.UTF_8);
        return decryptedStrings[stringID];
    }

    private static void initEncryptedStrings() {
        try {
            initKey = -6647353123592154351L;
            // This XORs with the same constant that a(int, long) applies, so both derive keys the
            // same way.
            long key = initKey ^ 0x5f2569677e006a0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (14 + 54), (byte) (52 + 17),
                    (byte) (69 + 14), (byte) (6 + 41), (byte) (53 + 14), (byte) (8 + 58), (byte) (17 + 50),
                    (byte) (4 + 43), 80, 75, (byte) (57 + 10), (byte) (75 + 8), (byte) (9 + 44), (byte) (76 + 4),
                    (byte) (48 + 49), (byte) (7 + 93), (byte) (50 + 50), (byte) (90 + 15), (byte) (27 + 83),
                    (byte) (75 + 28)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (42 + 26), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] number = new byte[8];
            number[0] = (byte) (key >>> 56);
            for (int i = 1; i < number.length; i++) number[i] = (byte) (((key << (i * 8)) >>> 56));
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(number)), new IvParameterSpec(new byte[8]));
            for (int index = 0; index < 1; index++) {
                switch (index) {
                    case 0 -> encryptedStrings[0] = StringDecoder7.C("\u0483\u0451\u046e\u0469\u045b\u0486\u047b\u048b\u0468\u0480\u049f\u0466",
                            (byte) 35, 67);
                    case 1 -> encryptedStrings[0] = StringDecoder7.C("\u045f\u0490\u046b\u048d\u0475\u0493\u0491\u045b\u048f\u047d\u0497\u0466",
                            (byte) 35, 67);
                    case 2 -> encryptedStrings[0] = StringDecoder7.E("\u0550\u050b\u0549\u0536\u0549\u0557\u0514\u0527\u051e\u0513\u051d\u0527",
                            (byte) 35, 69);
                    case 4 -> encryptedStrings[0] = StringDecoder7.A("\u0127\u0107\u0100\u011e\u0114\u013e\u0125\u0145\u011b\u0128\u0141\u013f\u0117\u0140\u0119\u0140\u013c\u0124\u012e\u013d\u0153\u0142\u0145\u0145\u012d\u0111\u0113\u0111\u0130\u0129\u0130\u0154",
                            (byte) 35, 65);
                    default -> {
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast lets a checked throwable escape undeclared. The return type lets callers
     * write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Resolves the call site through bootstrap c on first use and invokes a(int, long).
    private static String callDecrypt(int index, long key) {
        // Cell 0 holds the call site for a(int, long), and cell 1 holds the handle to bootstrap c.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name is used by c only inside its error message.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ChatPacketGuard.class, "c", bootstrapType()),
                        null);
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet makes the first stored result win. Racing threads all return that same
            // Linkage, and a cached failure is rethrown on every later call.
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
                // The bootstrap's target must have exactly the requested type (int, long)String.
                // Otherwise invokeExact in callDecrypt would fail.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged. Any other throwable is wrapped as a
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // A bootstrap must take a Lookup first and at least two parameters.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity of the requested class rejects a result that is not an instance of it.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective exception into the matching LinkageError. A LinkageError cause is
         * returned as is.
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
            // The underlying cause is kept when present, so the stack trace shows the real
            // failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // keyA and keyB must be set before the first callDecrypt, because their XOR is the chk for
        // string 0.
        keyA = Long.reverse(-8589721537163297339L);
        keyB = Long.reverse(-1441151880758558720L);
        // Both arrays must exist before initEncryptedStrings writes slot 0. With length 1, index 0
        // is the only valid string ID.
        decryptedStrings = new String[1];
        encryptedStrings = new String[1];
        initEncryptedStrings();
    }
}

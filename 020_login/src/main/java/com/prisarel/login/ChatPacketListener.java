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

import lombok.Generated;

import net.kyori.adventure.text.Component;

public class ChatPacketListener implements PacketListener, PacketSendListener {

    final ModuleContainer context;

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (!Clock.instance.isEnabled()) return;
        Object playerObject = event.getPlayer();
        if (playerObject == null) return;
        AuthPlayer authPlayer = context.services.playerAdapter().adapt(playerObject);
        ServerConnection2 serverChannel = context.services.connections().get(authPlayer);
        if (serverChannel == null) return;
        if (serverChannel.getCurrentHandler().isAllowed(ActionKey.CHAT)) return;

        ChatMessage chatMessage = (new WrapperPlayServerChatMessage(event)).getMessage();
        if (chatMessage.getType() == ChatTypes.GAME_INFO) return;

        // Hold back chat messages for the player, up to a fixed number
        Component component = chatMessage.getChatContent();
        List<Component> queue = serverChannel.computeAttribute(AttributeKey2.CHAT_QUEUE, key -> new ArrayList<>());
        if (queue.size() < queue$max) {
            queue.add(component);
        }

        event.setCancelled(queue$cancel != 0);
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Object playerObject = event.getPlayer();
        if (playerObject == null) return;
        AuthPlayer authPlayer = context.services.playerAdapter().adapt(playerObject);
        ServerConnection2 serverChannel = context.services.connections().get(authPlayer);
        if (serverChannel == null) {
            event.setCancelled(cb$player_left != 0);
            return;
        }
        WrapperPlayClientChatMessage wrapper = new WrapperPlayClientChatMessage(event);
        String originalMessage = wrapper.getMessage().trim();
        if (originalMessage.isEmpty()) {
            return;
        }
        if (originalMessage.charAt(cmd$prefix$index) == cmd$prefix) {
            String rewritten = context.services.commandFilter().rewrite(authPlayer, originalMessage);
            if (rewritten == null) {
                event.setCancelled(cb$cmd$notfound != 0);
                return;
            }
            wrapper.setMessage(rewritten);
            event.markForReEncode(cb$read_only != 0);
            if (originalMessage.length() < cmd$prefix$minLenght) return;
            String command = originalMessage.substring(cmd$prefix$length);
            String[] parts = command.split(splitDelimiter(cmd$split$index & cmd$split$mask, cmd$split));
            if (parts.length < cmd$min_args) return;
            String label = parts[cmd_lbl$index].toLowerCase(Locale.ENGLISH);
            Commander2 commander = context.services.commands().find(label);
            if (commander != null) {
                String password;
                String[] args = new String[parts.length - cmd_lbl$shift];
                if (args.length > 0) System.arraycopy(parts, cmd_lbl$shift, args, 0, args.length);
                password = parts[pass$index];
                commander.execute(authPlayer, serverChannel, password, args);
            }
        } else if (context.services.commandFilter().isBlocked(authPlayer, originalMessage)) {
            event.setCancelled(cb$managed_cmd != 0);
        }
    }

    private static int cmd$prefix$index = Integer.reverse(0);
    private static int cmd_lbl$shift;
    private static int cmd_lbl$index;
    private static int cmd$split$index;
    private static int cmd$split$mask;
    private static int cmd$prefix = (1504 >>> 133) | (1504 << -133);
    private static int cmd$prefix$length;
    private static int cmd$min_args;
    private static int cmd$prefix$minLenght;
    private static int pass$index;


    private static int queue$cancel;
    private static int queue$max;

    private static int cb$cmd$notfound;
    private static int cb$managed_cmd;
    private static int cb$player_left = Integer.reverse(Integer.MIN_VALUE);
    private static int cb$read_only = Integer.reverse(Integer.MIN_VALUE);

    private static long cmd$split = Long.reverse(5015182256926833240L);

    private static int string_length1;
    private static int array_index;

    static {
        cmd$prefix$length = (0x8000000 >>> 27) | (0x8000000 << -27);
        cb$cmd$notfound = Integer.reverse(Integer.MIN_VALUE);
        cb$managed_cmd = Integer.reverse(Integer.MIN_VALUE);
        cmd$prefix$minLenght = Integer.reverse(0x40000000);
        cmd_lbl$shift = (0x4000000 >>> 186) | (0x4000000 << -186);
        cmd$split$index = (0x0 >>> 153) | (0x0 << -153);
        cmd$split$mask = (-1 >>> 18) | (-1 << -18);
        cmd$min_args = (0x400 >>> 42) | (0x400 << -42) | 0x0;
        cmd_lbl$index = (0 >>> 107) | (0x0 << -107) | 0x0;
        queue$cancel = Integer.reverse(Integer.MIN_VALUE);
        queue$max = Integer.reverse(-268435456);
        array_index = (0x0 >>> 139) | (0x0 << -139);
        string_length1 = (0x80000000 >>> 223) | (0x80000000 << -223);
    }

    private static void initStrings() {
        try {
            con = 1899656849767111146L;
            long key = con ^ 0x225668f64522975dL;
            Cipher cipher = Cipher.getInstance(
                    new String(
                            new byte[]{
                                    (byte) (47 + 21), (byte) (40 + 29), (byte) (68 + 15), (byte) (15 + 32), (byte) (9 + 58),
                                    66, (byte) (43 + 24), (byte) (17 + 30), 80, (byte) (74 + 1), (byte) (59 + 8),
                                    (byte) (8 + 75), (byte) (51 + 2), (byte) (74 + 6), (byte) (33 + 64), (byte) (59 + 41),
                                    (byte) (66 + 34), (byte) (47 + 58), (byte) (108 + 2), (byte) (58 + 45)
                            }
                            , StandardCharsets.UTF_8)
            );
            SecretKeyFactory factory = SecretKeyFactory.getInstance(
                    new String(
                            new byte[]{
                                    (byte) (44 + 24), 69, (byte) (20 + 63)
                            },
                            StandardCharsets.UTF_8)
            );
            byte[] secret = new byte[8];
            secret[0] = (byte) (key >>> 56);
            int loop = 1;
            while (loop < 8) {
                secret[loop] = (byte) (key << (loop * 8) >>> 56);
                loop++;
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(secret)), new IvParameterSpec(new byte[8]));
            loop = 0;
            while (loop < 1) {
                switch (loop) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("\u01b0\u01bd\u01ee\u01b7\u01f4\u01da\u01c2\u01fc\u01d5\u01e6\u01b5\u01c3", (byte) 126, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("\u059f\u05a0\u0597\u059a\u0586\u0568\u059f\u058a\u05b1\u05b1\u0569\u0577", (byte) 126, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("\u01c8\u01e6\u01d3\u01c0\u01f8\u01d6\u01b7\u01e3\u01e8\u01b3\u01e8\u01d3\u01f3\u01d4\u01ce\u01e2\u01d7\u01f3\u01b8\u01f4\u01f9\u01f7\u01ce\u01cf", (byte) 126, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("\u0592\u058a\u05a4\u05a9\u0576\u055f\u05af\u056c\u0580\u05a0\u0586\u0577", (byte) 126, 67);
                        break;
                    }
                }
                loop++;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static int cmd_lbl$shift$a = Integer.reverse(Integer.MIN_VALUE);
    private static String[] decryptedStrings = new String[cmd_lbl$shift$a];
    private static int $xStrLen0A = Integer.reverse(Integer.MIN_VALUE);
    private static String[] encryptedStrings = new String[$xStrLen0A];
    private static long con;

    static {
        initStrings();
    }

    // Decrypts the stored string at the given index once and caches the result
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        String decrypted;
        if (decryptedStrings[index] == null) {
            long decryptKey = key ^ 0x48L ^ 0x225668f64522975dL;
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(
                        new String(new byte[]{
                                (byte) (42 + 26), (byte) (5 + 64), (byte) (25 + 58), (byte) (42 + 5), 67, (byte) (18 + 48), (byte) (17 + 50), (byte) (15 + 32), (byte) (12 + 68),
                                (byte) (12 + 63), (byte) (20 + 47), (byte) (25 + 58), (byte) (48 + 5), (byte) (37 + 43), (byte) (42 + 55), (byte) (29 + 71),
                                (byte) (53 + 47), (byte) (101 + 4), 110, (byte) (74 + 29)
                        }, StandardCharsets.UTF_8)
                );
                secretKeyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[]{
                                68, (byte) (7 + 62), (byte) (11 + 72)
                        }, StandardCharsets.UTF_8)
                );
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0116\u0123\u0122\u00e5\u0125\u0121\u011c\u0125\u0130\u011f\u00ec\u012a\u012e\u0127\u012a\u0130\u00f2\u045f\u0478\u048e\u0462\u047d\u046f\u047d\u048f\u0475\u047e\u047f\u0482\u048f\u048f\u0499", (byte) 26, 66));
            }

            byte[] secret = new byte[8];
            secret[0] = (byte) (decryptKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                secret[i] = (byte) (decryptKey << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(secret)), new IvParameterSpec(new byte[8]));
            decrypted = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
            decryptedStrings[index] = decrypted;
        }

        decrypted = decryptedStrings[index];
        return decrypted;
    }


    // Bootstrap that links call sites to the string decryption method
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(ChatPacketListener.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.A("\u014d\u016f\u0171\u0151\u0175\u0194\u018c\u01a2\u018e\u015d\u019b\u0191\u019f\u0199\u0162\u0187\u01a9\u01a8\u01a0\u01a6\u01a0\u0175", (byte) 83, 65), ChatPacketListener.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0188\u0195\u0194\u0157\u0197\u0193\u018e\u0197\u01a2\u0191\u015e\u019c\u01a0\u0199\u019c\u01a2\u0164\u04d1\u04ea\u0500\u04d4\u04ef\u04e1\u04ef\u0501\u04e7\u04f0\u04f1\u04f4\u0501\u0501\u050b\u017f", (byte) 83, 65) + name + StringDecoder7.D("\u04e8", (byte) 83, 68) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    @Generated
    ChatPacketListener(ModuleContainer context) {
        this.context = context;
    }

    private static String splitDelimiter(int mixedKey, long encKey) {
        CallSiteLinker acquisition = CallSiteLinker.cells.get(array_index);
        if (acquisition == null) {
            try {
                acquisition = CallSiteLinker.keep(
                        array_index,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "㺀", decryptType()),
                        null
                );
            } catch (LinkageError err) {
                acquisition = CallSiteLinker.keep(array_index, null, err);
            }
        }

        Object site = acquisition.get();
        try {
            return (String) ((CallSite) site).getTarget().invokeExact(mixedKey, encKey);
        } catch (Throwable thr) {
            throw CallSiteLinker.pass(thr);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(string_length1);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(
                        string_length1,
                        MethodHandles.lookup()
                                .findStatic(ChatPacketListener.class, "c", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException reflectiveErr) {
                cell = CallSiteLinker.keep(string_length1, null, CallSiteLinker.failure(reflectiveErr));
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(string_length1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }


    private static MethodType bootstrapType() {
        Class<?>[] param = new Class[3];
        param[2] = MethodType.class;
        param[1] = String.class;
        param[0] = MethodHandles.Lookup.class;
        return MethodType.methodType(Object.class, param);
    }

    private static MethodType decryptType() {
        Class<?>[] param = new Class[2];
        param[0] = int.class;
        param[1] = long.class;
        return MethodType.methodType(String.class, param);
    }

    // Caches linked call sites and method handles, or the error raised while linking them
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError err) {
            this.value = value;
            this.error = err;
        }

        static CallSiteLinker keep(int slot, Object value, LinkageError err) {
            cells.compareAndSet(slot, null, new CallSiteLinker(value, err));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... info) {
            Object handle;
            try {
                handle = (Object) bootstrap.invokeWithArguments(info);
                if (!(handle instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) handle).getTarget().type().equals(info[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return handle;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... info) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) info[2]).invoke(bootstrap.invokeWithArguments(info));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError) err.getCause();
            } else {
                LinkageError target = new IncompatibleClassChangeError(err.getMessage());
                if (err instanceof IllegalAccessException) {
                    target = new IllegalAccessError(err.getMessage());
                }

                if (err instanceof NoSuchMethodException) {
                    target = new NoSuchMethodError(err.getMessage());
                }

                if (err instanceof NoSuchFieldException) {
                    target = new NoSuchFieldError(err.getMessage());
                }

                target.initCause(err.getCause() == null ? err : err.getCause());
                return (LinkageError) target;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}

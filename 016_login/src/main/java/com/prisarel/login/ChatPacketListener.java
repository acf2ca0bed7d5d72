package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class ChatPacketListener extends PacketAdapter {

    private final nLoginBukkit plugin;

    // constants are kept in scrambled form and computed in the static initializer
    private static int encryptedStringCount;
    private static long commandReplyKey;
    private static int cancelUnauthenticated;
    private static int chatTypeIndex;
    private static int decryptedStringCount;
    private static int commandPrefix;
    private static int commandReplyIndex;
    private static String[] decryptedStrings;
    private static int prefixIndex;
    private static long commandReplyMask;
    private static int chatReplyIndex;
    private static long chatReplyKey;
    private static long stringSeed;
    private static int messageIndex;
    private static int cancelBlockedChat;
    private static int packetTypeCount = 8 >>> 35 | 8 << -35;
    private static int commandWriteIndex;
    private static int chatWriteIndex;
    private static long chatReplyMask;
    private static String[] encryptedStrings;
    private static int cancelUntranslatedCommand;

    static {
        chatTypeIndex = 0 >>> 94 | 0 << ~94 + 1;
        cancelUnauthenticated = Integer.reverse(Integer.MIN_VALUE);
        messageIndex = Integer.reverse(0);
        prefixIndex = Integer.reverse(0);
        commandPrefix = 3080192 >>> 16 | 3080192 << ~16 + 1;
        cancelUntranslatedCommand = (256 >>> 72 | 256 << ~72 + 1) & ~0;
        commandReplyIndex = (0 >>> 126 | 0 << -126) & ~0;
        commandReplyKey = Long.reverse(6999033661905679793L);
        commandReplyMask = Long.reverse(-5044031582654955520L);
        commandWriteIndex = (0 >>> 141 | 0 << ~141 + 1) & ~0;
        cancelBlockedChat = 131072 >>> 177 | 131072 << -177;
        chatWriteIndex = 0 >>> 124 | 0 << ~124 + 1;
        chatReplyIndex = Integer.reverse(Integer.MIN_VALUE);
        chatReplyKey = Long.reverse(6999033661905679793L);
        chatReplyMask = Long.reverse(-5044031582654955520L);
        decryptedStringCount = Integer.reverse(1073741824);
        encryptedStringCount = 16777216 >>> 183 | 16777216 << ~183 + 1;
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        loadEncryptedStrings();
    }

    public ChatPacketListener(nLoginBukkit plugin) {
        super(params()
                .plugin(plugin.getPlugin())
                .listenerPriority(ListenerPriority.LOWEST)
                .types(chatPacketTypes())
        );
        this.plugin = plugin;
    }

    private static PacketType[] chatPacketTypes() {
        PacketType[] types = new PacketType[packetTypeCount];
        types[chatTypeIndex] = PacketType.Play.Client.CHAT;
        return types;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (event.isCancelled()) {
            return;
        }

        Player player = event.getPlayer();
        if (player == null) {
            return;
        }

        LoginPlayer loginPlayer = plugin.getPlayerManager().getLoginPlayer(player);
        if (plugin.getPluginHandler().getSessionManager().getSession(loginPlayer) == null) {
            event.setCancelled(cancelUnauthenticated != 0);
            return;
        }

        PacketContainer packet = event.getPacket();
        String message = packet.getStrings().read(messageIndex);
        if (message != null && !(message = message.trim()).isEmpty()) {
            if (message.charAt(prefixIndex) == commandPrefix) {
                String translated = ProtocolModule.translateMessage(plugin, player, message);
                if (translated == null) {
                    event.setCancelled(cancelUntranslatedCommand != 0);
                    translated = decryptSiteA(commandReplyIndex, commandReplyKey ^ commandReplyMask);
                }
                packet.getStrings().write(commandWriteIndex, translated);
            } else if (plugin.getPluginHandler().getChatFilter().isBlocked(loginPlayer, message)) {
                event.setCancelled(cancelBlockedChat != 0);
                packet.getStrings().write(chatWriteIndex, decryptSiteB(chatReplyIndex, chatReplyKey ^ chatReplyMask));
            }
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // decrypts and caches the string in the given slot; the bootstrap looks this method up by its name
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x5dL ^ 0xe47981cee86c766eL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 55, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            // mode 2: decrypt
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void loadEncryptedStrings() {
        try {
            stringSeed = -8237709142739286906L;
            long key = stringSeed ^ 0xe47981cee86c766eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int chunkCount = 1;
            for (int chunk = 0; chunk < chunkCount; chunk++) {
                switch (chunk) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 44, 66);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 44, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 44, 65);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 44, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 44, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 44, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        1, MethodHandles.lookup().findStatic(ChatPacketListener.class, "", bootstrapType()), null
                );
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] p = new Class<?>[]{
                MethodHandles.Lookup.class, String.class, MethodType.class
        };
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType decryptType() {
        Class<?>[] p = new Class<?>[]{
                int.class, long.class
        };
        return MethodType.methodType(String.class, p);
    }

    // links a call site to the string decryptor a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            ChatPacketListener.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 18, 66),
                                    ChatPacketListener.class.getClassLoader())
                    ).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 18, 66) + name
                    + StringDecoder7.A("", (byte) 18, 65) + type.toString(), e);
        }
    }

    private static String decryptSiteB(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSiteA(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<ChatPacketListener.CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static ChatPacketListener.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new ChatPacketListener.CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

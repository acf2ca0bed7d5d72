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

public class ChatInterceptor implements PacketReceiveListener, PacketSendListener {

    private static int splitIndex;
    private static int keyLongL;
    private static int cancelSendFlag;
    private static String[] encryptedStrings;
    private static int decryptedCacheSize;
    private static int cancelOnNullReplacement;
    private static int encryptedStringCount;
    private static int cancelOnAuthFail;
    private static int cancelWhenUnregistered = Integer.reverse(Integer.MIN_VALUE);
    private static int commandPrefix;
    private static int argumentsIndex;
    private static int argCopySource;
    private static int skipArgCount;
    final LoginPlugin plugin;

    private static int maxQueuedMessages;
    private static int argCopyDestination;
    private static long keySeed;
    private static int prefixIndex = (0 >>> 186 | 0 << ~186+1) & ~0;
    private static int minMessageLength;
    private static int reEncodeFlag;
    private static int minCommandParts;
    private static int commandStart;
    private static String[] decryptedCache;
    private static long splitKeyA;
    private static long splitKeyB;

    static {
        commandPrefix = 1504 >>> 37 | 1504 << -37;
        cancelOnNullReplacement = (1073741824 >>> 254 | 1073741824 << -254) & ~0;
        reEncodeFlag = Integer.reverse(Integer.MIN_VALUE);
        minMessageLength = Integer.reverse(1073741824);
        commandStart = 1024 >>> 202 | 1024 << -202;
        splitIndex = (0 >>> 84 | 0 << -84) & ~0;
        splitKeyA = Long.reverse(3415856517868424697L);
        splitKeyB = Long.reverse(-1729382256910270464L);
        minCommandParts = (8192 >>> 13 | 8192 << ~13+1) & ~0;
        keyLongL = Integer.reverse(0);
        skipArgCount = (Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << -127) & ~0;
        argCopySource = 1048576 >>> 84 | 1048576 << -84;
        argCopyDestination = 0 >>> 23 | 0 << -23;
        argumentsIndex = Integer.reverse(0);
        cancelOnAuthFail = (32 >>> 133 | 32 << ~133+1) & ~0;
        maxQueuedMessages = (15728640 >>> 180 | 15728640 << ~180+1) & ~0;
        cancelSendFlag = 4096 >>> 76 | 4096 << -76;
        decryptedCacheSize = (16777216 >>> 56 | 16777216 << -56) & ~0;
        encryptedStringCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            long key;
            Cipher c;
            SecretKeyFactory skf;
            byte[] b;
            keySeed = -6940043770613078284L;
            key = keySeed ^ 0x772D3398D6DD0A1BL;
            String cipherName = new String(new byte[] {}, StandardCharsets.UTF_8);
            String factoryName = new String(new byte[] {}, StandardCharsets.UTF_8);
            c = Cipher.getInstance(cipherName);
            skf = SecretKeyFactory.getInstance(factoryName);
            b = new byte[8];
            b[0] = (byte) (key >>> 56);
            for(int a = 1; a < 8; a++) b[a] = (byte) (key << (8 * a) >>> 56);
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for(int b_ = 0; b_ < count; b_++) {
                switch (b_) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 52, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 52, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 52, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 52, 68);
                        break;
                    default:
                        break;
                }

            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Looked up by name from bootstrap; decrypts and caches the string at the given index
    private static String a(int index, long kl) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = (kl ^ 0x17) ^ 0x772D3398D6DD0A1BL;
        if(decryptedCache[index] == null) {
            Cipher c;
            SecretKeyFactory skf;
            String cipherName = new String(new byte[] {}, StandardCharsets.UTF_8);
            String factoryName = new String(new byte[] {}, StandardCharsets.UTF_8);
            try {
                c = Cipher.getInstance(cipherName);
                skf = SecretKeyFactory.getInstance(factoryName);
            }catch(Exception e) {
                throw new RuntimeException(StringDecoder7.D("",(byte)85, 68));
            }
            byte b[] = new byte[8];
            b[0] = (byte) (key >>> 56);
            for(int i = 1; i < 8; i++) b[i] = (byte) (key << (i * 8) >>> 56);
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Generated
    ChatInterceptor(LoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (!PluginSettings.HOLD_CHAT.isEnabled()) {
            return;
        }

        Object player = event.getPlayer();
        if (player == null) return;

        PlayerKey playerKey = plugin.services.playerKeys().of(player);
        ChatFormatter formatter = plugin.services.formatters().find(playerKey);
        if (formatter == null) return;

        if (formatter.flags().has(AuthFlags.CHAT_RELEASED)) {
            return;
        }

        WrapperPlayServerChatMessage wrapper = new WrapperPlayServerChatMessage(event);
        ChatMessage message = wrapper.getMessage();
        if (message.getType() == ChatTypes.GAME_INFO) return;

        Component chatContent = message.getChatContent();

        List<Component> list = formatter.computeIfAbsent(ChatQueueKey.QUEUED_CHAT, key -> new ArrayList<>());
        if (list.size() < maxQueuedMessages) {
            list.add(chatContent);
        }

        event.setCancelled(cancelSendFlag != 0);
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Object player = event.getPlayer();
        if (player == null) return;

        PlayerKey playerKey = plugin.services.playerKeys().of(player);
        ChatFormatter formatter = plugin.services.formatters().find(playerKey);
        if (formatter == null) {
            event.setCancelled(cancelWhenUnregistered != 0);
            return;
        }

        WrapperPlayClientChatMessage wrapper = new WrapperPlayClientChatMessage(event);
        String msg = wrapper.getMessage().trim();

        if (msg.isEmpty()) return;

        if (msg.charAt(prefixIndex) == commandPrefix) { //命令

            String log = plugin.services.chatFilter().filterCommand(playerKey, msg);

            if (log == null) {
                event.setCancelled(cancelOnNullReplacement != 0);
                return;
            }

            wrapper.setMessage(log);
            event.markForReEncode(reEncodeFlag != 0);

            if (msg.length() < minMessageLength) return;

            String[] split;
            split = msg.substring(commandStart).split(invokeStringSite(splitIndex, splitKeyA ^ splitKeyB));
            if (split.length < minCommandParts) return;

            CommandHandler commandHandler = plugin.services.commands().lookup(split[keyLongL].toLowerCase(Locale.ENGLISH));
            if (commandHandler != null) {
                String[] args = new String[split.length - skipArgCount];
                if (args.length > 0) {
                    System.arraycopy(split, argCopySource, args, argCopyDestination, args.length);
                }
                commandHandler.execute(playerKey, formatter, split[argumentsIndex], args);
            }
        } else if (plugin.services.chatFilter().blocksChat(playerKey, msg)) { //聊天

            event.setCancelled(cancelOnAuthFail != 0);

        }
    }

    private static Object bootstrap(MethodHandles.Lookup l, String name, MethodType mt) { try { return new MutableCallSite(l.findStatic(ChatInterceptor.class, "a", MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 79, 65), ChatInterceptor.class.getClassLoader())).asType(mt)); } catch (Exception e) { throw new RuntimeException(StringDecoder7.A("", (byte) 79, 65) + name + StringDecoder7.E("", (byte) 79, 69) + mt.toString(), e); } }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the string call site once through the bootstrap method and invokes it
    private static String invokeStringSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
                        MethodHandles.lookup()
                        .findStatic(ChatInterceptor.class, "", bootstrapType()), null);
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

    private static MethodType stringSiteType() {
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}

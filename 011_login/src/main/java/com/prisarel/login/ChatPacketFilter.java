/*
 * Controls chat packets according to each player's login session. Incoming chat from a player with
 * no channel is cancelled according to a flag. A message that starts with the prefix character
 * goes to the chat filter's command check, which may rewrite it, and a registered CommandHandler
 * named in it is then run. Other incoming messages are cancelled when the filter blocks them.
 * Outgoing chat, while blockChat is enabled and the session lacks CHAT_ALLOWED, is queued per
 * channel and cancelled. The static fields give the flags, indexes and limits these paths read,
 * and the split delimiter is decrypted on first use through a cached method handle.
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
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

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
public class ChatPacketFilter implements PacketListener, PacketListener2 {

    /**
     * Size of decodedStrings; a(index, key) is only valid for indexes below it.
     */
    private static int decodedCount;

    /**
     * Read as a boolean via != 0: whether chat is cancelled when the sender has no channel.
     */
    private static int cancelIfNoSession = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Read as a boolean: whether a prefixed message is cancelled when filterCommand returns null.
     */
    private static int cancelIfNoResult;

    /**
     * Read as a boolean: whether an outgoing chat packet is cancelled after it is queued.
     */
    private static int cancelOnSend;

    /**
     * Read as a boolean: whether a non-prefixed message that isBlocked reports is cancelled.
     */
    private static int cancelOnCommand;

    /**
     * Upper bound on PENDING_CHAT entries; once the list reaches it, further messages are not
     * stored.
     */
    private static int listLimit;

    /**
     * Cache of decrypted strings, filled lazily slot by slot by a().
     */
    private static String[] decodedStrings;

    /**
     * Size of encodedStrings, the Base64 ciphertexts that a() decrypts.
     */
    private static int encodedCount;

    private static String[] encodedStrings;

    /**
     * Set in initStrings and XORed with the shared mask to form that method's DES key.
     */
    private static long seed;

    /**
     * XORed with keyLow to form the key that linkSite passes on to a() for the split delimiter.
     */
    private static long keyHigh;

    private static long keyLow;

    /**
     * Compared against the message's first character to decide whether it is handled as a command.
     */
    private static int prefixChar;

    /**
     * Prefixed messages shorter than this are only rewritten, never parsed for a handler.
     */
    private static int minMessageLength;

    /**
     * Slot index passed through linkSite to a(), which picks the encoded delimiter.
     */
    private static int splitLimit;

    /**
     * Start offset of the substring that is split into words.
     */
    private static int prefixOffset;

    private static int zeroIndex = Integer.reverse(0);

    /**
     * Minimum number of split words needed before a handler lookup.
     */
    private static int minArgCount;

    /**
     * Index of the word that is lowercased and used for the handler lookup.
     */
    private static int commandNameIndex;

    /**
     * Number of leading words left out of the array passed to the handler.
     */
    private static int skipArgCount;

    private static int argIndex;

    /**
     * Source and target offsets for copying the remaining words into passedArgs.
     */
    private static int sourceOffset;

    private static int targetOffset;

    private static int reEncodeFlag;

    /**
     * Gives access to the host services: player adapter, channel registry, chat filter and command
     * lookup.
     */
    final ServiceHolder context;

    static {
        // initStrings runs last because it writes into encodedStrings, which must already be sized
        // from encodedCount.
        prefixChar = 376 >>> 227 | 376 << ~227 + 1;
        cancelIfNoResult = Integer.reverse(Integer.MIN_VALUE);
        reEncodeFlag = Integer.reverse(Integer.MIN_VALUE);
        minMessageLength = (1048576 >>> 19 | 1048576 << -19) & ~0;
        prefixOffset = (262144 >>> 114 | 262144 << -114) & ~0;
        splitLimit = Integer.reverse(0);
        keyHigh = Long.reverse(-6842009508566303566L);
        keyLow = Long.reverse(8502796096475496448L);
        minArgCount = Integer.reverse(Integer.MIN_VALUE);
        commandNameIndex = (0 >>> 245 | 0 << -245) & ~0;
        skipArgCount = (1048576 >>> 52 | 1048576 << -52) & ~0;
        sourceOffset = Integer.reverse(Integer.MIN_VALUE);
        targetOffset = Integer.reverse(0);
        argIndex = (0 >>> 113 | 0 << ~113 + 1) & ~0;
        cancelOnCommand = (8 >>> 35 | 8 << -35) & ~0;
        listLimit = Integer.reverse(-268435456);
        cancelOnSend = 134217728 >>> 219 | 134217728 << ~219 + 1;
        decodedCount = Integer.reverse(Integer.MIN_VALUE);
        encodedCount = (16777216 >>> 248 | 16777216 << -248) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    // Looked up by name from the call site bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants before it becomes the DES key, so the same
        // key argument must be used as when the strings were encrypted.
        long hash = key ^ 0x6EL ^ 0xAB99AA52DC598795L;
        // Each slot is decrypted only once; later calls return the cached string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte)34, 70));
            }

            // Spreads the 64-bit value into 8 key bytes, most significant first: for
            // 0x0102030405060708L, hash >>> 56 gives 0x01, and (hash << 8) >>> 56 gives 0x02, up
            // to 0x08.
            byte[] bytes = new byte[8];
            bytes[0] = (byte)((int)(hash >>> 56));

            for(int i = 1; i < 8; ++i) {
                bytes[i] = (byte)((int)(hash << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a new 8-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64, so it is decoded to ciphertext before decryption, and the
            // plaintext is read as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        // Packets with no player attached are left untouched and not cancelled.
        Object p = event.getPlayer();
        if (p == null) {
            return;
        }

        AccountRecord accountRecord = this.context.host.getPlayerAdapter().adapt(p);
        ServerConnection2 channel = this.context.host.getOrCreateChannel().find(accountRecord);
        if (channel == null) {
            event.setCancelled(cancelIfNoSession != 0);
            return;
        }

        WrapperPlayClientChatMessage chatMessage = new WrapperPlayClientChatMessage(event);
        String chatMessageContent;
        // The message is trimmed before any test, so whitespace-only chat passes through
        // unchanged.
        if ((chatMessageContent = chatMessage.getMessage().trim()).isEmpty()) {
            return;
        }

        if (chatMessageContent.charAt(zeroIndex) == prefixChar) {
            // A null result means the command must not reach the server.
            String replacement = this.context.host.getChatFilter().filterCommand(accountRecord, chatMessageContent);
            if (replacement == null) {
                event.setCancelled(cancelIfNoResult != 0);
                return;
            }

            chatMessage.setMessage(replacement);
            // Without this the packet would be sent with its original bytes, and the setMessage
            // change would not take effect.
            event.markForReEncode(reEncodeFlag != 0);
            // Parsing below uses the trimmed original text, not the replacement written into the
            // packet.
            if (chatMessageContent.length() < minMessageLength) {
                return;
            }

            String args = chatMessageContent.substring(prefixOffset);
            // The delimiter pattern is obtained by decryption at run time instead of from a
            // literal.
            String[] split = args.split(linkSite(splitLimit, keyHigh ^ keyLow));
            if (split.length < minArgCount) {
                return;
            }

            // Locale.ENGLISH keeps the lowercase form independent of the server's default locale.
            CommandHandler handler = this.context.host.resolveTask().getCommand(split[commandNameIndex].toLowerCase(Locale.ENGLISH));
            if (handler != null) {
                // The handler receives the words after the first skipArgCount: with 5 words and
                // skipArgCount k, it gets 5 - k of them.
                String[] passedArgs = new String[split.length - skipArgCount];
                if (passedArgs.length > 0) {
                    System.arraycopy(split, sourceOffset, passedArgs, targetOffset, passedArgs.length);
                }

                // The command still goes through to the server as the rewritten packet; the
                // handler runs in addition.
                handler.execute(accountRecord, channel, split[argIndex], passedArgs);
            }
        } else if (this.context.host.getChatFilter().isBlocked(accountRecord, chatMessageContent)) {
            event.setCancelled(cancelOnCommand != 0);
        }
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        // When blockChat is off, all outgoing chat is delivered.
        if (!PasswordLimits.blockChat.isEnabled()) {
            return;
        }

        Object p = event.getPlayer();
        if (p == null) {
            return;
        }

        AccountRecord accountRecord = this.context.host.getPlayerAdapter().adapt(p);
        ServerConnection2 channel = this.context.host.getOrCreateChannel().find(accountRecord);
        if (channel == null) {
            return;
        }

        // Once the session has CHAT_ALLOWED, chat is no longer held back.
        if (channel.getBoundSession().has(AuthFlags.CHAT_ALLOWED)) {
            return;
        }

        ChatMessage chatMessage = new WrapperPlayServerChatMessage(event).getMessage();
        // GAME_INFO messages are never queued or cancelled.
        if (chatMessage.getType() == ChatTypes.GAME_INFO) {
            return;
        }

        // Hold back the message while the player may not see chat, keeping at most listLimit of them.
        Component content = chatMessage.getChatContent();
        // The list is created on first use and kept in the channel's session data.
        List<Component> history = channel.getOrCompute(SessionDataKeys.PENDING_CHAT, k -> new ArrayList<>());
        if (history.size() < listLimit) {
            history.add(content);
        }

        // The cancel happens even when the list is full, so messages past listLimit are dropped
        // rather than delivered.
        event.setCancelled(cancelOnSend != 0);
    }

    /**
     * Finds a static method of this class by name and wraps it in a MutableCallSite adapted to the
     * requested type. Lookup failures are rethrown with the method name and type in the message.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String method, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ChatPacketFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)97, 68), ChatPacketFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)97, 66) + method + StringDecoder7.F("", (byte)97, 70) + type.toString(), e);
        }
    }

    /**
     * Builds a DES decryptor from seed in the same way as a(), then stores the encoded ciphertext
     * in encodedStrings slot 0. Any failure is rethrown unchanged.
     */
    private static void initStrings() {
        try {
            seed = 5566150331461677189L;
            long key = seed ^ 0xAB99AA52DC598795L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;

            for(int index = 0; index < count; ++index) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte)21, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte)21, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte)21, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte)21, 67);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets checked exceptions leave without being wrapped; callers write
     * throw rethrow(x) so the compiler sees that control ends there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T)x;
    }

    /**
     * On first call, builds a call site from the bootstrap handle and caches it in slot 0. A
     * LinkageError is cached too, so every later call throws the same error.
     */
    private static String linkSite(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long) -> String type, which decryptType supplies
            // and the call site's target was checked against.
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap method handle in slot 1. A ReflectiveOperationException is turned into
     * a LinkageError by failure so it can be cached like one.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ChatPacketFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle)linker.get();
    }

    /**
     * Must match bootstrap's parameters exactly, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Must match a()'s signature, because site compares the call site's target type with it.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Lazily links and caches call sites and method handles, remembering a linkage failure.
    private static final class CallSiteLinker {

        /**
         * Slot 0 holds the call site and slot 1 holds the bootstrap handle; each slot is written
         * once.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<ChatPacketFilter.CallSiteLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(2);

        final Object value;

        final java.lang.LinkageError error;

        CallSiteLinker(Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets the first writer win when threads race, and returning the slot's
         * value gives every caller the same stored result.
         */
        static ChatPacketFilter.CallSiteLinker keep(int i, Object value, java.lang.LinkageError error) {
            ChatPacketFilter.CallSiteLinker.cells.compareAndSet(i, null, new ChatPacketFilter.CallSiteLinker(value, error));
            return ChatPacketFilter.CallSiteLinker.cells.get(i);
        }

        /**
         * A stored error is thrown on every call, so a failed link never returns a value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }

            return this.value;
        }

        /**
         * Runs the bootstrap and accepts the result only if it is a CallSite whose target type
         * equals args[2]. Errors pass through, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                } else if (!((java.lang.invoke.CallSite)value).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                } else {
                    return value;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, then passes
         * its result through identity of the class in args[2].
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return java.lang.invoke.MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the checks run in
         * sequence, so the most specific matching error type wins, and
         * IncompatibleClassChangeError is the default.
         */
        static java.lang.LinkageError failure(ReflectiveOperationException x) {
            if (x.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError)x.getCause();
            } else {
                java.lang.LinkageError error = new java.lang.IncompatibleClassChangeError(x.getMessage());
                if (x instanceof java.lang.IllegalAccessException) {
                    error = new java.lang.IllegalAccessError(x.getMessage());
                }

                if (x instanceof java.lang.NoSuchMethodException) {
                    error = new java.lang.NoSuchMethodError(x.getMessage());
                }

                if (x instanceof java.lang.NoSuchFieldException) {
                    error = new java.lang.NoSuchFieldError(x.getMessage());
                }

                // The cause chain keeps the original exception when it has no cause of its own.
                error.initCause(x.getCause() == null ? x : x.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T)x;
        }
    }
}

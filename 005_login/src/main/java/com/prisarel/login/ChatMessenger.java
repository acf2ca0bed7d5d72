/*
 * Sends chat output to one player as Adventure text components: a clickable line with optional
 * hover text, a row of packet entries that each run a command when clicked, and a title/body pair.
 * The header, command pieces, error prefix and separator text come from a table of encrypted
 * strings that the static initializer fills before anything is sent. Each of five wrapper methods
 * links, on first use, a call site whose target is the static method a, caches it in a Linkage
 * cell, and then calls it with an id and a long. The method a derives a DES key from that long,
 * decrypts the Base64 entry for the id, and caches the plaintext per id.
 */
package com.prisarel.login;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;

/**
 * Lombok builds a package-private constructor that takes the three final instance fields in
 * declaration order; the static final separator is not a parameter.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ChatMessenger implements MessageSender3 {

    private final Player2 recipient;
    private final EventArgs commandFactory;
    private final CallSiteLinker sender;
    private static final TextComponent separator;

    /**
     * Plaintext cache indexed by string id; an entry stays null until a decrypts it.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertexts indexed by the same ids as decryptedCache.
     */
    private static String[] encryptedStrings;
    private static long cipherSeed;
    private static int showHoverText;
    private static int showClickHover;
    private static int key;
    private static int delayCount;
    private static int prefixChar;
    private static int maxLength;
    private static int maxArgs;
    private static long ProxyHub;
    private static long chatPrefix;
    private static int headerIndex;
    private static int getBlacklistPatterns;
    private static long headerKey;
    private static int plugin;
    private static long commandPrefixKey;
    private static long commandPrefixMask;
    private static int maskP;
    private static int maskQ;
    private static long commandSuffixKey;
    private static int startIndex;
    private static int keyMaskM;
    private static int keyMaskO;
    private static int flagIndexC;
    private static int slotIndexB;
    private static int keyMaskJ;
    private static long separatorKey;
    private static long separatorKeyMask;

    static {
        // Integer.reverse(0x80000000) is 1, so sendClickable renders its main text with the
        // markdown flag on; showClickHover rotates 0 and stays 0, so hover text has it off.
        showHoverText = Integer.reverse(0x80000000);
        showClickHover = (0 >>> 112 | 0 << -112) & ~0;
        key = Integer.reverse(0);
        // 752 >>> 4 is 47 and the left shift by 28 drops every set bit, so delayCount is 47;
        // prefixChar rotates 0xBC000000 right by 26 (154 mod 32) and is also 47, so sendClickable
        // checks for and adds the same character.
        delayCount = 752 >>> 4 | 752 << -4;
        prefixChar = -1140850688 >>> 154 | -1140850688 << -154;
        // Integer.reverse(0x40000000) is 2, the most packets sendArray accepts.
        maxLength = Integer.reverse(0x40000000);
        maxArgs = Integer.reverse(0);
        ProxyHub = Long.reverse(6205440829950603932L);
        chatPrefix = Long.reverse(3170534137668829184L);
        // 524288 is 2^19 and a rotation by 115 (19 mod 32) gives 1; getBlacklistPatterns is -1, so
        // headerIndex & getBlacklistPatterns stays 1, the header's string id.
        headerIndex = (524288 >>> 115 | 524288 << -115) & ~0;
        getBlacklistPatterns = -1 >>> 247 | -1 << ~247 + 1;
        headerKey = Long.reverse(8799514215316009628L);
        plugin = Integer.reverse(0x40000000);
        commandPrefixKey = Long.reverse(6205440829950603932L);
        commandPrefixMask = Long.reverse(3170534137668829184L);
        // Integer.reverse(0xC0000000) is 3 and maskQ is -1, so the command suffix uses id 3;
        // plugin is 2, the command prefix id.
        maskP = Integer.reverse(0x0c0000000);
        maskQ = -1 >>> 22 | -1 << -22;
        commandSuffixKey = Long.reverse(8799514215316009628L);
        startIndex = 0 >>> 3 | 0 << -3;
        keyMaskM = Integer.reverse(0);
        keyMaskO = (0 >>> 120 | 0 << -120) & ~0;
        // 81920 is 5 << 14 and is rotated back by 14, and 5242880 is 5 << 20 rotated by 20 (180
        // mod 32), so both tables get five slots.
        flagIndexC = 81920 >>> 14 | 81920 << ~14 + 1;
        slotIndexB = 5242880 >>> 180 | 5242880 << ~180 + 1;
        // Integer.reverse(0x20000000) is 4, the separator's string id.
        keyMaskJ = Integer.reverse(0x20000000);
        separatorKey = Long.reverse(6205440829950603932L);
        separatorKeyMask = Long.reverse(3170534137668829184L);
        // Both arrays must exist before the last statement of this block, because decryptSpacer
        // reads them through a.
        decryptedCache = new String[flagIndexC];
        encryptedStrings = new String[slotIndexB];
        try {
            cipherSeed = 4128841987285874794L;
            Cipher cipher;
            SecretKeyFactory factory;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The key bytes are the derived long in big-endian order: byte 0 is its top eight bits
            // and byte 7 its lowest.
            byte[] bytes = new byte[8];
            long rolling = cipherSeed ^ 0xea7f1d13fc99e2e2L;
            bytes[0] = (byte) (rolling >>> 56);
            for (int ix = 1; ix < 8; ix++) {
                bytes[ix] = (byte) (rolling << (ix * 8) >>> 56);
            }
            // DESKeySpec reads the first eight bytes of the array as the key.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            byte slot = (byte) 92;
            // With i starting at 0 and a bound of 1, case 0 supplies the Base64 text for all five
            // ids 0 to 4.
            for (int i = 0; i < 1; i++) switch (i) {
            case 0:
                encryptedStrings[0] = HexTextDecoder.A("", slot, 65);
                encryptedStrings[1] = KeyStrings.B("", slot, 66);
                encryptedStrings[2] = CatalogStrings.D("", slot, 68);
                encryptedStrings[3] = ByteStringCodec.A("", slot, 65);
                encryptedStrings[4] = CatalogStrings.C("", slot, 67);
            break;
            case 1:
                encryptedStrings[0] = CommandLabelKeys.D("", slot, 68);
                encryptedStrings[1] = ByteStringCodec.A("", slot, 65);
                encryptedStrings[2] = ErrorTexts.A("", slot, 65);
                encryptedStrings[3] = AuthStrings.E("", slot, 69);
                encryptedStrings[4] = ClassTextDecoder.C("", slot, 67);
            break;
            case 2:
                encryptedStrings[0] = ByteStringDecoder.E("", slot, 69);
            break;
            case 4:
                encryptedStrings[0] = ByteTextSource.B("", slot, 66);
            break;
            default:
            break;
        }
        } catch (Throwable $ex) {
            throw rethrowUnchecked($ex);
        }
        // Built last so the string table is ready; every sendArray reuses this one component.
        separator = Component.text(decryptSpacer(keyMaskJ, separatorKey ^ separatorKeyMask));
    }

    @Override
    public void sendPair(String title, @Nullable String body) {
        // Delegates with null as the middle argument and the body passed through unchanged.
        sendWithFooter(title, null, body);
    }

    /**
     * Wraps the static method a, found by its one-byte name, in a MutableCallSite adapted with
     * asType to the requested type t; on failure the RuntimeException message includes both n and
     * t.
     */
    private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            // resolves the static string decryptor "a" by name
            return new MutableCallSite(l.findStatic(ChatMessenger.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 124, 67), ChatMessenger.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 124, 68) + n + StringDecoder7.E("", (byte) 124, 69) + t.toString(), e);
        }
    }

    private TextComponent toComponent(String text, boolean md) {
        // The boolean is passed straight to ChatColorizer, which decides what it changes.
        return ChatColorizer.toComponentMaybeUrls(text, md);
    }

    @Override
    public void sendArray(int total, MessagePacket[] messages) {
        // An empty array sends nothing, not even the header or the trailing newline.
        if (messages.length == 0) return;
        // At most maxLength (2) packets are allowed; more throw with the decrypted id-0 prefix
        // followed by the count.
        if (messages.length > maxLength) throw new IllegalArgumentException(decryptErrorPrefix(maxArgs, ProxyHub ^ chatPrefix) + messages.length);

        TextComponent component = Component.text(decryptBase(headerIndex & getBlacklistPatterns, headerKey));
        // The run-command text is the id-2 prefix, the total, then the id-3 suffix; each entry
        // adds its provider id to the end.
        String cmd = decryptCommandPrefix(plugin, commandPrefixKey ^ commandPrefixMask) + total + decryptCommandSuffix(maskP & maskQ, commandSuffixKey);
        for (int i = ChatMessenger.startIndex; i < messages.length; i++) {
            // Three separators go between entries, never before the first one.
            if (i > 0) {
                component = component.append(separator).append(separator).append(separator);
            }
            MessagePacket message = messages[i];
            PacketPayload messageProvider = message.getHandler();
            Component playerText = toComponent(messageProvider.getName(), keyMaskM != 0)
                    .clickEvent(ClickEvent.runCommand(cmd + message.getProvider().getId()));
            String playerText2 = messageProvider.getMessage();
            // Hover text is added only when the payload message is non-null; it is rendered with
            // keyMaskO, also 0.
            if (playerText2 != null) {
                playerText = playerText.hoverEvent(HoverEvent.showText(toComponent(playerText2, keyMaskO != 0)));
            }
            component = component.append(playerText);
        }
        // The row ends with one newline and is sent as a single component.
        component = component.appendNewline();
        sender.sendChatMessage(recipient, component);
    }

    @Override
    public void sendClickable(String text, @Nullable String hover, @Nullable String suggest, @Nullable String command, @Nullable String url) {
        // Click events are exclusive: a suggestion wins over a command, and a command over a URL;
        // each is color-stripped first.
        Component component = toComponent(text, showHoverText != 0);
        if (hover != null) {
            component = component.hoverEvent(HoverEvent.showText(toComponent(hover, showClickHover != 0)));
        }
        if (suggest != null) {
            component = component.clickEvent(ClickEvent.suggestCommand(Formatter.stripColors(suggest)));
        } else if (command != null) {
            String cmd = Formatter.stripColors(command);
            // A command that is empty after color stripping gets no click event, but the text is
            // still sent.
            if (!cmd.isEmpty()) {
                // key is 0, so this compares the first character; a command such as "help" gets
                // the prefix character added, while one already starting with it is left as it is.
                if (cmd.charAt(key) != delayCount) cmd = (char) prefixChar + cmd;
                component = component.clickEvent(ClickEvent.runCommand(cmd));
            }
        } else if (url != null) {
            component = component.clickEvent(ClickEvent.openUrl(Formatter.stripColors(url)));
        }
        sender.sendChatMessage(recipient, component);
    }

    @Override
    public Player2 getSender() {
        return recipient;
    }

    // name is fixed: the bootstrap method finds this decryptor by looking up "a"
    private static String a(int id, long n) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from n mixed with two constants, so each string id needs the matching long
        // from its caller.
        long i0 = n ^ 0x34L ^ 0xea7f1d13fc99e2e2L;
        // The cache is keyed by id only, so once an id is decrypted, later calls return that
        // string whatever n they pass.
        if (decryptedCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 9, 66));
            }
            byte[] bytes = new byte[8];
            for (int i = 0; i < 8; i++) {
                bytes[i] = (byte) (i0 << ((i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted, read as UTF-8 and stored for later calls.
            decryptedCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedCache[id];
    }

    /**
     * T is inferred as RuntimeException at the call site, so any Throwable is thrown as is without
     * a throws clause; the return type lets callers write throw before the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable $ex) throws T {
        throw (T) $ex;
    }

    private static String decryptSpacer(int id, long n) {
        // Cell 0 caches the call site for the separator string; on the first call the site is
        // built with the handle from lookupHandle, and a LinkageError is cached in place of a
        // site.
        Linkage l = Linkage.cells.get(0);
        if (l == null) {
            try {
                l = Linkage.store(0, Linkage.createSite(lookupHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError cause) {
                l = Linkage.store(0, null, cause);
            }
        }
        try {
            // invokeExact needs the call to match (int, long)String exactly, which is why the
            // result is cast to String and the arguments keep their primitive types.
            return (String) ((CallSite) l.get()).getTarget().invokeExact(id, n);
        } catch (Throwable t) {
            // Exceptions from the target, including a cached LinkageError, are rethrown unchanged
            // rather than wrapped.
            throw Linkage.propagate(t);
        }
    }

    private static MethodHandle lookupHandle() {
        // Cell 1 holds the bootstrap handle shared by all five wrappers; a reflective failure is
        // stored as the matching LinkageError, so it is thrown on every later call.
        Linkage l = Linkage.cells.get(1);
        if (l == null) {
            try {
                l = Linkage.store(1, MethodHandles.lookup().findStatic(ChatMessenger.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException cause) {
                l = Linkage.store(1, null, Linkage.toLinkageError(cause));
            } catch (LinkageError cause) {
                l = Linkage.store(1, null, cause);
            }
        }
        return (MethodHandle) l.get();
    }

    private static MethodType bootstrapType() {
        // The parameters match what bootstrap takes: a Lookup, a name and a MethodType.
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringCallType() {
        // Every wrapper's call site must have exactly this type, and createSite checks it.
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String decryptErrorPrefix(int id, long n) {
        // Same pattern as decryptSpacer, using cell 2 for the error prefix.
        Linkage l = Linkage.cells.get(2);
        if (l == null) {
            try {
                l = Linkage.store(2, Linkage.createSite(lookupHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError cause) {
                l = Linkage.store(2, null, cause);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(id, n);
        } catch (Throwable t) {
            throw Linkage.propagate(t);
        }
    }

    private static String decryptBase(int id, long n) {
        // Same pattern as decryptSpacer, using cell 3 for the header text.
        Linkage l = Linkage.cells.get(3);
        if (l == null) {
            try {
                l = Linkage.store(3, Linkage.createSite(lookupHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError cause) {
                l = Linkage.store(3, null, cause);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(id, n);
        } catch (Throwable t) {
            throw Linkage.propagate(t);
        }
    }

    private static String decryptCommandPrefix(int id, long n) {
        // Same pattern as decryptSpacer, using cell 4 for the command prefix.
        Linkage l = Linkage.cells.get(4);
        if (l == null) {
            try {
                l = Linkage.store(4, Linkage.createSite(lookupHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError cause) {
                l = Linkage.store(4, null, cause);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(id, n);
        } catch (Throwable t) {
            throw Linkage.propagate(t);
        }
    }

    private static String decryptCommandSuffix(int id, long n) {
        // Same pattern as decryptSpacer, using cell 5 for the command suffix.
        Linkage l = Linkage.cells.get(5);
        if (l == null) {
            try {
                l = Linkage.store(5, Linkage.createSite(lookupHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError cause) {
                l = Linkage.store(5, null, cause);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(id, n);
        } catch (Throwable t) {
            throw Linkage.propagate(t);
        }
    }

    /**
     * Each entry holds either a linked value or the LinkageError that stopped linking; cells has
     * one slot per cached item, 0 to 5.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage store(int index, Object value, LinkageError error) {
            // compareAndSet installs only into an empty slot, and reading the slot back gives
            // every racing thread the first entry stored.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is thrown on every access, so linking is never retried after it
            // fails.
            if (error != null) throw error;
            return value;
        }

        /**
         * boot holds the lookup, the name and the MethodType; the result must be a CallSite whose
         * target has exactly that type.
         */
        static Object createSite(MethodHandle bootstrap, Object... boot) {
            try {
                Object callsite = bootstrap.invokeWithArguments(boot);
                if (!(callsite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callsite).getTarget().type().equals(boot[2])) {
                    throw new WrongMethodTypeException();
                }
                return callsite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... boot) {
            try {
                // The handle must take at least two parameters and start with a Lookup, or a
                // BootstrapMethodError is thrown.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                Object value = bootstrap.invokeWithArguments(boot);
                // boot[2] is treated as a Class, and an identity handle on it casts the bootstrap
                // result to that type.
                MethodHandle casting = MethodHandles.identity((Class<?>) boot[2]);
                return casting.invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException cause) {
            // A LinkageError already inside the exception is returned itself; otherwise
            // IncompatibleClassChangeError is the default, and the later type checks replace it.
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the inner cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException propagate(Throwable cause) throws T {
            // Same unchecked rethrow as rethrowUnchecked, for use inside Linkage.
            throw (T) cause;
        }
    }
}

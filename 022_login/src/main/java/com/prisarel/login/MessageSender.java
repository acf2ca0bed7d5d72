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

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;

public class MessageSender implements MessageLogger {
    private static int cacheSize;
    private static int commandStart;
    private static long footerKey;
    private static int commandSuffixIndex;
    private static int firstRecipient;
    private static int commandStartChar;
    private static int encryptedCount;
    private static long separatorKey;
    private static long limitMessageKey;
    private static int separatorMask;
    private static long commandKey;
    private static int limitMessageIndex;
    private static long headerKeyMask;
    private static final TextComponent SEPARATOR;
    private static int firstIndex = (0 >>> 7 | 0 << ~7 + 1) & ~0;
    private static int limitMessageMask;
    private static int footerIndex;
    private static int commandSuffixMask;
    private static String[] encrypted;
    private static long footerKeyMask;
    private static long headerKey;
    private final LoginPlayer chatChannel;
    private static String[] decrypted;
    private static int separatorIndex;
    private static int commandIndex;
    private static long keySeed;
    private static long commandSuffixKey;
    private static int formattingFlag;
    private static int maxRecipients;
    private static int headerIndex;

    static {
        commandStart = 48128 >>> 234 | 48128 << -234;
        commandStartChar = -1140850688 >>> 186 | -1140850688 << -186;
        maxRecipients = (1073741824 >>> 221 | 1073741824 << ~221 + 1) & ~0;
        limitMessageIndex = 0 >>> 250 | 0 << ~250 + 1;
        limitMessageMask = Integer.reverse(-1);
        limitMessageKey = Long.reverse(8931766444148162762L);
        headerIndex = 33554432 >>> 249 | 33554432 << -249;
        headerKey = Long.reverse(-2309218225768595254L);
        headerKeyMask = Long.reverse(-6629298651489370112L);
        commandIndex = 512 >>> 200 | 512 << ~200 + 1;
        commandKey = Long.reverse(8931766444148162762L);
        commandSuffixIndex = Integer.reverse(-1073741824);
        commandSuffixMask = (-1 >>> 253 | -1 << -253) & ~0;
        commandSuffixKey = Long.reverse(8931766444148162762L);
        firstRecipient = Integer.reverse(0);
        footerIndex = Integer.reverse(536870912);
        footerKey = Long.reverse(-2309218225768595254L);
        footerKeyMask = Long.reverse(-6629298651489370112L);
        formattingFlag = Integer.reverse(Integer.MIN_VALUE);
        cacheSize = 6144 >>> 138 | 6144 << -138;
        encryptedCount = (1610612736 >>> 220 | 1610612736 << ~220 + 1) & ~0;
        separatorIndex = Integer.reverse(-1610612736);
        separatorMask = (-1 >>> 47 | -1 << -47) & ~0;
        separatorKey = Long.reverse(8931766444148162762L);
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
        loadStrings();
        SEPARATOR = Component.text(separatorText(separatorIndex & separatorMask, separatorKey));
    }

    MessageSender(LoginPlayer chatChannel) {
        this.chatChannel = chatChannel;
    }

    @Override
    public LoginPlayer getSettings() {
        return chatChannel;
    }

    @Override
    public void logRaw(String message, @Nullable String hoverMessage, @Nullable String suggestMessage, @Nullable String runMessage, @Nullable String url) {
        Component component = toComponent(message);
        if (hoverMessage != null) {
            component = component.hoverEvent(HoverEvent.showText(toComponent(hoverMessage)));
        }
        if (suggestMessage != null) {
            component = component.clickEvent(ClickEvent.suggestCommand(ChatFormatter.flagM(suggestMessage)));
        } else if (runMessage != null) {
            String m = ChatFormatter.flagM(runMessage);
            if (!m.isEmpty()) {
                if (m.charAt(firstIndex) != commandStart) {
                    m = (char) commandStartChar + m;
                }
                component = component.clickEvent(ClickEvent.runCommand(m));
            }
        } else if (url != null) {
            component = component.clickEvent(ClickEvent.openUrl(ChatFormatter.flagM(url)));
        }
        chatChannel.sendObject(component);
    }

    private TextComponent toComponent(String text) {
        return LegacyChatText.deserialize2(text, formattingFlag != 0);
    }

    @Override
    public void sendMessage(String prefix, String suffix) {
        logError(prefix, null, suffix);
    }

    @Override
    public void sendRecipients(int page, EncryptedStringCache[] recipients) {
        if (recipients.length == 0) {
            return;
        }

        if (recipients.length > maxRecipients) {
            throw new IllegalArgumentException(limitMessageText(limitMessageIndex & limitMessageMask, limitMessageKey)
                    + recipients.length);
        }

        TextComponent component = Component.text(headerText(headerIndex, headerKey ^ headerKeyMask));
        String cmd = commandPrefixText(commandIndex, commandKey) + page
                + commandSuffixText(commandSuffixIndex & commandSuffixMask, commandSuffixKey);

        for (int i = firstRecipient; i < recipients.length; i++) {
            if (i > 0) {
                component = component.append(SEPARATOR)
                        .append(SEPARATOR)
                        .append(SEPARATOR);
            }
            EncryptedStringCache recipient = recipients[i];
            EncryptedString value = recipient.getScope();
            Component c = toComponent(value.getPrefix())
                    .clickEvent(ClickEvent.runCommand(cmd + recipient.getOwner().getSocketAddress()));
            String suffix = value.getSuffix();
            if (suffix != null) {
                c = c.hoverEvent(HoverEvent.showText(toComponent(suffix)));
            }
            component = component.append(c);
        }

        chatChannel.sendObject(component);
        chatChannel.sendObject(footerText(footerIndex, footerKey ^ footerKeyMask));
    }

    // Fills the table of encrypted strings that are decrypted on demand.
    private static void loadStrings() {
        try {
            keySeed = 5981110245647200251L;
            long seed = keySeed ^ 0xb87232aeb1934953L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 108, 65);
                        encrypted[1] = StringDecoder7.B("",
                                (byte) 108, 66);
                        encrypted[2] = StringDecoder7.C("",
                                (byte) 108, 67);
                        encrypted[3] = StringDecoder7.E("",
                                (byte) 108, 69);
                        encrypted[4] = StringDecoder7.C("",
                                (byte) 108, 67);
                        encrypted[5] = StringDecoder7.E("",
                                (byte) 108, 69);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 108, 66);
                        encrypted[1] = StringDecoder7.F("",
                                (byte) 108, 70);
                        encrypted[2] = StringDecoder7.D("",
                                (byte) 108, 68);
                        encrypted[3] = StringDecoder7.A("",
                                (byte) 108, 65);
                        encrypted[4] = StringDecoder7.A("",
                                (byte) 108, 65);
                        encrypted[5] = StringDecoder7.F("",
                                (byte) 108, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 108, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 108, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 58, 69), MessageSender.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 58, 70) + name + StringDecoder7.E("", (byte) 58, 69)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; resolved by its name through the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x25L ^ 0xb87232aeb1934953L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 37, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String separatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                        .findStatic(MessageSender.class, "", bootstrapType()),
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

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String limitMessageText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String headerText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String commandPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String commandSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String footerText(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, each kept once in its own cell.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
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

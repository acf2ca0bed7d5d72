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

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

public class ConsoleMessenger implements ChannelMessenger {

    private static final TextComponent separator;
    private static int prefixIndex;
    private static long suffixKey;
    private static int slash;
    private static int colorFlag;
    private static int firstIndex;
    private static String[] output;
    private static int outputSize;
    private static int suffixMask;
    private static int slashChar;
    private static long headerKey;
    private static long footerKey;
    private static long separatorKey;
    private static int encryptedSize;
    private final RemoteSession sender;
    private static String[] encrypted;
    private static int separatorIndex;
    private static long seed;
    private static int headerMask;
    private final boolean hasHoverSupport = Settings.CLICKABLE_CHAT.asBoolean();
    private static int headerIndex;
    private static long prefixKey;
    private static long footerMask;
    private static int suffixIndex;
    private static int zero = Integer.reverse(0);
    private static int footerIndex;
    private static long limitKey;
    private static int maxTranslations;
    private static int limitIndex;

    static {
        // Constants are stored as rotated or bit-reversed values
        slash = (788529152 >>> 216 | 788529152 << ~216 + 1) & ~0;
        slashChar = 770048 >>> 238 | 770048 << ~238 + 1;
        maxTranslations = 8388608 >>> 246 | 8388608 << -246;
        limitIndex = 0 >>> 170 | 0 << ~170 + 1;
        limitKey = Long.reverse(7258276775167340003L);
        headerIndex = Integer.reverse(Integer.MIN_VALUE);
        headerMask = (-1 >>> 0 | -1 << ~0 + 1) & ~0;
        headerKey = Long.reverse(7258276775167340003L);
        prefixIndex = 512 >>> 200 | 512 << ~200 + 1;
        prefixKey = Long.reverse(7258276775167340003L);
        suffixIndex = (98304 >>> 47 | 98304 << -47) & ~0;
        suffixMask = Integer.reverse(-1);
        suffixKey = Long.reverse(7258276775167340003L);
        firstIndex = 0 >>> 132 | 0 << ~132 + 1;
        footerIndex = 32 >>> 195 | 32 << -195;
        footerKey = Long.reverse(-4559168647052841501L);
        footerMask = Long.reverse(-6629298651489370112L);
        colorFlag = 524288 >>> 179 | 524288 << ~179 + 1;
        outputSize = Integer.reverse(1610612736);
        encryptedSize = Integer.reverse(1610612736);
        separatorIndex = (5120 >>> 106 | 5120 << -106) & ~0;
        separatorKey = Long.reverse(7258276775167340003L);
        output = new String[outputSize];
        encrypted = new String[encryptedSize];
        initEncrypted();
        separator = new TextComponent(decodeSeparator(separatorIndex, separatorKey));
    }

    // Bootstrap for the string decryption call sites
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    ConsoleMessenger.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 119, 66), ConsoleMessenger.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 119, 66) + name + StringDecoder7.F("", (byte) 119, 70) + type.toString(), e);
        }
    }

    @Override
    public RemoteSession getSender() {
        return sender;
    }

    @Override
    public void sendRaw(int level, StringDecryptor4[] translations) {
        if (translations.length == 0) {
            return;
        }
        if (translations.length > maxTranslations) {
            throw new IllegalArgumentException(decodeLimitMessage(limitIndex, limitKey) + translations.length);
        }
        TextComponent textComponent = new TextComponent(decodeHeader(headerIndex & headerMask, headerKey));
        String commandPrefix = decodePrefix(prefixIndex, prefixKey) + level + decodeSuffix(suffixIndex & suffixMask, suffixKey);
        for (int i = firstIndex; i < translations.length; i++) {
            if (i > 0) {
                textComponent.addExtra(separator);
                textComponent.addExtra(separator);
                textComponent.addExtra(separator);
            }
            StringDecryptor4 polyglot = translations[i];
            EncodedPair message = polyglot.getMessage();

            TextComponent entryComponent = new TextComponent(a(message.getText()));
            entryComponent.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, commandPrefix + polyglot.getOption().getKey()));

            String hover = message.getHover();
            if (hover != null) {
                entryComponent.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, a(hover)));
            }
            textComponent.addExtra(entryComponent);
        }
        sender.sendComponent(textComponent);
        sender.sendMessage(decodeFooter(footerIndex, footerKey ^ footerMask));
    }

    @Override
    public void sendFormatted(String main, @Nullable String hover, @Nullable String suggest, @Nullable String runCommand, @Nullable String openUrl) {
        if (!hasHoverSupport) {
            sender.sendMessage(main);
            return;
        }
        TextComponent textComponent = new TextComponent(a(main));
        if (hover != null) {
            textComponent.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, a(hover)));
        }
        if (suggest != null) {
            textComponent.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, TextFormatter.normalize(suggest)));
        } else if (runCommand != null) {
            String command = TextFormatter.normalize(runCommand);
            if (!command.isEmpty()) {
                if (command.charAt(zero) != slash) {
                    command = (char) slashChar + command;
                }
                textComponent.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
            }
        } else if (openUrl != null) {
            textComponent.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, TextFormatter.normalize(openUrl)));
        }
        sender.sendComponent(textComponent);
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int cellId, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long nodeId = mask ^ 0x25L ^ 0x7d036ba098d6db73L;
        if (output[cellId] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 88, 70));
            }

            byte[] key = new byte[8];
            key[0] = (byte) (nodeId >>> 56);
            for (int i = 1; i < key.length; i++) {
                key[i] = (byte) (nodeId << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            output[cellId] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[cellId])), StandardCharsets.UTF_8);
        }
        return output[cellId];
    }

    @Override
    public void sendAction(String main, String actionBar) {
        sendHighlighted(main, null, actionBar);
    }

    private static BaseComponent[] a(String message) {
        return TextComponent.fromLegacyText(TextFormatter.colorize(message, colorFlag != 0));
    }

    private static void initEncrypted() {
        try {
            seed = -4056465053503103741L;
            long nodeId = seed ^ 0x7d036ba098d6db73L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (nodeId >>> 56);
            for (int i = 1; i < key.length; i++) {
                key[i] = (byte) (nodeId << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int k = 0; k < count; k++) {
                switch (k) {
                    case 0: {
                        encrypted[0] = StringDecoder7.C("", (byte) 54, 67);
                        encrypted[1] = StringDecoder7.C("", (byte) 54, 67);
                        encrypted[2] = StringDecoder7.C("", (byte) 54, 67);
                        encrypted[3] = StringDecoder7.A("", (byte) 54, 65);
                        encrypted[4] = StringDecoder7.A("", (byte) 54, 65);
                        encrypted[5] = StringDecoder7.E("", (byte) 54, 69);
                        break;
                    }
                    case 1: {
                        encrypted[0] = StringDecoder7.B("", (byte) 54, 66);
                        encrypted[1] = StringDecoder7.B("", (byte) 54, 66);
                        encrypted[2] = StringDecoder7.A("", (byte) 54, 65);
                        encrypted[3] = StringDecoder7.C("", (byte) 54, 67);
                        encrypted[4] = StringDecoder7.E("", (byte) 54, 69);
                        encrypted[5] = StringDecoder7.E("", (byte) 54, 69);
                        break;
                    }
                    case 2: {
                        encrypted[0] = StringDecoder7.E("", (byte) 54, 69);
                        break;
                    }
                    case 4: {
                        encrypted[0] = StringDecoder7.B("", (byte) 54, 66);
                        break;
                    }
                    default:
                        break;
                }
            }

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    ConsoleMessenger(RemoteSession remoteSession) {
        this.sender = remoteSession;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSeparator(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ConsoleMessenger.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[]{MethodHandles.Lookup.class, String.class,
                        MethodType.class});
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decodeLimitMessage(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeHeader(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodePrefix(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSuffix(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeFooter(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Resolved call sites and handles, linked once per cell
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cellId, Object value, LinkageError error) {
            cells.compareAndSet(cellId, null, new CallSiteLinkage(value, error));
            return cells.get(cellId);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() < 2
                        || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                result = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(cause.getMessage());
            }
            result.initCause(cause.getCause() == null ? cause : cause.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}

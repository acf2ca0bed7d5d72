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

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class MessageSender implements Messenger2 {

    private final AuthPlayer sender;
    private final ServerConnection2 settings;
    private final CallSiteStrings output;

    private static final TextComponent separator;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static long textKey;
    private static int textSize;
    private static int maxComponents;
    private static int errorCode;
    private static long commandToken;
    private static int errorMask;
    private static long splitKey;
    private static long commandToken2;
    private static int splitSize;
    private static int commandPrefix;
    private static long commandToken3;
    private static int splitSuffix;
    private static long commandToken4;
    private static int splitPrefix;
    private static int encryptedCount;
    private static int decryptedCacheSize;
    private static long timeKey;
    private static int firstIndex;
    private static int commandCharIndex;
    private static int slashChar;
    private static int clickFormatting;
    private static int hoverFormatting;
    private static int noFlag;
    private static int useFormatting = 131072 >>> 177 | 131072 << ~177 + 1;

    @Override
    public void dispatch(int messageId, StringCipher3[] messages) {
        if (messages.length == 0) {
            return;
        }

        if (messages.length > maxComponents) {
            throw new IllegalArgumentException(decryptOverflowMessage(errorCode & errorMask, commandToken)
                    + messages.length);
        }

        TextComponent root = Component.text(decryptRootText(splitPrefix, splitKey));

        boolean splitByChar = this.clickFormatting != 0;
        boolean useHoverRaw = this.hoverFormatting != 0;

        String command = decryptPrefix(splitSize, commandToken2) + messageId + decryptSuffix(splitSuffix, commandToken4 ^ commandToken3);

        for (int i = this.firstIndex; i < messages.length; i++) {
            if (i > 0) {
                root = root.append(separator)
                        .append(separator)
                        .append(separator);
            }

            StringCipher3 message = messages[i];
            KeyValuePair context = message.getSettings();
            String commandId = message.getContext().getCommand();

            Component component = toComponent(context.getKey(), splitByChar)
                    .clickEvent(ClickEvent.runCommand(command + commandId));

            String hover = context.getValue();
            if (hover != null) {
                component = component.hoverEvent(HoverEvent.showText(toComponent(hover, useHoverRaw)));
            }

            root = root.append(component);
        }

        try {
            root = root.appendNewline();
        } catch (NoSuchMethodError e) {
            root = root.append(Component.newline());
        }

        output.sendChatMessage(sender, root);
    }

    @Override
    public AuthPlayer getSender() {
        return sender;
    }

    @Override
    public void sendMessage(String text, String url) {
        this.sendTitleWithFooter(text, null, url);
    }

    @Override
    public void sendRawTitle(String text, @Nullable String hoverText, @Nullable String suggest, @Nullable String run, @Nullable String url) {
        boolean useUrlFlag = this.useFormatting != 0;
        boolean hoverRaw = this.noFlag != 0;

        Component component = toComponent(text, useUrlFlag);
        if (hoverText != null) {
            component = component.hoverEvent(HoverEvent.showText(toComponent(hoverText, hoverRaw)));
        }

        if (suggest != null) {
            component = component.clickEvent(ClickEvent.suggestCommand(ChatFormatter.normalizeText(suggest)));
        } else if (run != null) {
            String command = ChatFormatter.normalizeText(run);
            if (!command.isEmpty()) {
                if (command.charAt(this.commandCharIndex) != this.slashChar) {
                    command = (char)this.commandPrefix + command;
                }

                component = component.clickEvent(ClickEvent.runCommand(command));
            }
        } else if (url != null) {
            component = component.clickEvent(ClickEvent.openUrl(ChatFormatter.normalizeText(url)));
        }

        output.sendChatMessage(sender, component);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                            (byte) 42, 69), MessageSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 42, 70) + name
                    + StringDecoder7.B("", (byte) 42, 66) + type.toString(), e);
        }
    }

    // Looked up by name from the bootstrap method, so the name must stay.
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptionKey = key ^ 0x5F ^ 0x9427396735D97A42L;

        if (decryptedCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 115, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionKey >>> 56);

            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (decryptionKey << 8 * i >>> 56);

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(2, skf.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            decryptedCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }

        return decryptedCache[id];
    }

    private static void initEncryptedStrings() {
        try {
            timeKey = 7063887787552825724L;
            long key = timeKey ^ 0x9427396735D97A42L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << 8 * i >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(2, skf.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            for (int i = 0, cases = 1; i < cases; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 87, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 87, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 87, 68);
                        break;
                    }

                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 87, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 87, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 87, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 87, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 87, 66);
                        break;
                    }

                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 87, 68);
                        break;
                    }

                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 87, 65);
                        break;
                    }

                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private TextComponent toComponent(String text, boolean useUrlFlag) {
        return LegacyTextUtil.deserializeWithUrlFlag(text, useUrlFlag);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSeparatorText(int constantIndex, long key) {
        SiteRef ref = SiteRef.cells.get(0);
        if (ref == null) {
            try {
                ref = SiteRef.keep(0, SiteRef.link(findBootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                ref = SiteRef.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) ref.linked()).getTarget().invokeExact(constantIndex, key);
        } catch (Throwable thrown) {
            throw SiteRef.pass(thrown);
        }
    }

    private static MethodHandle findBootstrapHandle() {
        SiteRef ref = SiteRef.cells.get(1);
        if (ref == null) {
            try {
                ref = SiteRef.keep(1,
                        MethodHandles.lookup().findStatic(MessageSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                ref = SiteRef.keep(1, null, SiteRef.failure(error));
            } catch (LinkageError error) {
                ref = SiteRef.keep(1, null, error);
            }
        }

        return (MethodHandle) ref.linked();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringDecryptType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptOverflowMessage(int i1, long i2) {
        SiteRef ref = SiteRef.cells.get(2);
        if (ref == null) {
            try {
                ref = SiteRef.keep(2, SiteRef.link(findBootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                ref = SiteRef.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) ref.linked()).getTarget().invokeExact(i1, i2);
        } catch (Throwable thrown) {
            throw SiteRef.pass(thrown);
        }
    }

    private static String decryptRootText(int i1, long i2) {
        SiteRef ref = SiteRef.cells.get(3);
        if (ref == null) {
            try {
                ref = SiteRef.keep(3, SiteRef.link(findBootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                ref = SiteRef.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) ref.linked()).getTarget().invokeExact(i1, i2);
        } catch (Throwable thrown) {
            throw SiteRef.pass(thrown);
        }
    }

    private static String decryptPrefix(int i1, long i2) {
        SiteRef ref = SiteRef.cells.get(4);
        if (ref == null) {
            try {
                ref = SiteRef.keep(4, SiteRef.link(findBootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                ref = SiteRef.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) ref.linked()).getTarget().invokeExact(i1, i2);
        } catch (Throwable thrown) {
            throw SiteRef.pass(thrown);
        }
    }

    private static String decryptSuffix(int i1, long i2) {
        SiteRef ref = SiteRef.cells.get(5);
        if (ref == null) {
            try {
                ref = SiteRef.keep(5, SiteRef.link(findBootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                ref = SiteRef.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) ref.linked()).getTarget().invokeExact(i1, i2);
        } catch (Throwable thrown) {
            throw SiteRef.pass(thrown);
        }
    }

    private static final class SiteRef {
        static final AtomicReferenceArray<SiteRef> cells = new AtomicReferenceArray<>(6);
        final Object linked;
        final LinkageError error;

        SiteRef(Object linked, LinkageError error) {
            this.linked = linked;
            this.error = error;
        }

        static SiteRef keep(int cell, Object linked, LinkageError error) {
            cells.compareAndSet(cell, null, new SiteRef(linked, error));
            return cells.get(cell);
        }

        Object linked() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.linked;
            }
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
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
                MethodType type = bootstrap.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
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

    static {
        noFlag = Integer.reverse(0);
        commandCharIndex = (0 >>> 170 | 0 << -170) & ~0;
        slashChar = 48128 >>> 234 | 48128 << ~234 + 1;
        commandPrefix = Integer.reverse(-201326592);
        maxComponents = Integer.reverse(1073741824);
        errorCode = (0 >>> 183 | 0 << ~183 + 1) & ~0;
        errorMask = Integer.reverse(-1);
        commandToken = Long.reverse(-4285612229608349626L);
        splitPrefix = (2 >>> 97 | 2 << -97) & ~0;
        splitKey = Long.reverse(-4285612229608349626L);
        splitSize = (4194304 >>> 21 | 4194304 << -21) & ~0;
        commandToken2 = Long.reverse(-4285612229608349626L);
        splitSuffix = Integer.reverse(-1073741824);
        commandToken4 = Long.reverse(4505414243018858566L);
        commandToken3 = Long.reverse(-432345564227567616L);
        firstIndex = (0 >>> 183 | 0 << ~183 + 1) & ~0;
        clickFormatting = 0 >>> 2 | 0 << ~2 + 1;
        hoverFormatting = (0 >>> 102 | 0 << ~102 + 1) & ~0;
        decryptedCacheSize = (655360 >>> 17 | 655360 << -17) & ~0;
        encryptedCount = (640 >>> 103 | 640 << ~103 + 1) & ~0;
        textSize = 1024 >>> 200 | 1024 << ~200 + 1;
        textKey = Long.reverse(-4285612229608349626L);
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        separator = Component.text(decryptSeparatorText(textSize, textKey));
    }
}

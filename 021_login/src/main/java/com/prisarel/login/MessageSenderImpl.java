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

import lombok.Generated;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;

public class MessageSenderImpl implements MessageSender2 {

    private static final long limitMessageKey = Long.reverse(1756850997000435097L);
    private static final long headerKeyPart = Long.reverse(7665573708110525849L);
    private static final long headerKeyMask = Long.reverse(8214565720323784704L);
    private static final long prefixKeyPart = Long.reverse(7665573708110525849L);
    private static final long prefixKeyMask = Long.reverse(8214565720323784704L);
    private static final long suffixKey = Long.reverse(1756850997000435097L);
    private static final long separatorKey = Long.reverse(1756850997000435097L);

    private static final TextComponent s_separator;

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long keySeed;

    private final ClientSession recipient;
    private final LoginSessionCache cache;
    private final CallSiteTable callSites;

    static {
        decryptedStrings = new String[5];
        encryptedStrings = new String[5];
        loadEncryptedStrings();
        s_separator = Component.text(linkedSeparator(4, separatorKey));
    }

    @Generated
    MessageSenderImpl(ClientSession recipient, LoginSessionCache cache, CallSiteTable callSites) {
        this.recipient = recipient;
        this.cache = cache;
        this.callSites = callSites;
    }

    private TextComponent deserialize(String body, boolean legacy) {
        return TextDeserializer.deserialize(body, legacy);
    }

    private static Object bootstrapDecrypt(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageSenderImpl.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 31, 68), MessageSenderImpl.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 31, 69) + name + StringDecoder7.F("", (byte) 31, 70)
                    + type.toString(), e);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = -7372953382989232554L;
            long key = keySeed ^ 0x4380e21b9a24db1bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 104, 67);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 104, 69);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 104, 67);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 104, 69);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 104, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 104, 70);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 104, 69);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 104, 69);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 104, 70);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 104, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 104, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 104, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void sendFormatted(int index, LoginEntry[] loginEntries) {
        if (loginEntries.length == 0) {
            return;
        }
        if (loginEntries.length > 2) {
            throw new IllegalArgumentException(linkedLimitMessage(0, limitMessageKey)
                    + loginEntries.length);
        }

        TextComponent content = Component.text(linkedHeader(1, headerKeyPart ^ headerKeyMask));
        String commandPrefix = linkedPrefix(2, prefixKeyPart ^ prefixKeyMask) + index + linkedSuffix(3, suffixKey);
        for (int position = 0; position < loginEntries.length; position++) {
            if (position > 0) {
                content = (TextComponent) ((TextComponent) ((TextComponent) content.append(s_separator))
                        .append(s_separator)).append(s_separator);
            }
            LoginEntry entry = loginEntries[position];
            EntryLabel label = entry.getLabel();
            Component entryComponent = deserialize(label.getText(), false)
                    .clickEvent(ClickEvent.runCommand(commandPrefix + entry.getOption().getName()));
            String hover = label.getHover();
            if (hover != null) {
                entryComponent = entryComponent.hoverEvent(HoverEvent.showText(deserialize(hover, false)));
            }
            content = (TextComponent) content.append(entryComponent);
        }

        TextComponent message = (TextComponent) content.appendNewline();
        callSites.sendChatMessage(recipient, message);
    }

    /**
     * Decrypts the string stored at the given index and caches the result.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x4eL ^ 0x4380e21b9a24db1bL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 27, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void sendFull(String title, @Nullable String hover, @Nullable String suggest, @Nullable String command, @Nullable String url) {
        Component component = deserialize(title, true);
        if (hover != null) {
            component = component.hoverEvent(HoverEvent.showText(deserialize(hover, false)));
        }
        if (suggest != null) {
            component = component.clickEvent(ClickEvent.suggestCommand(TextUtil.normalize(suggest)));
        } else if (command != null) {
            String commandLine = TextUtil.normalize(command);
            if (!commandLine.isEmpty()) {
                // a clicked command has to start with a slash
                if (commandLine.charAt(0) != '/') {
                    commandLine = '/' + commandLine;
                }
                component = component.clickEvent(ClickEvent.runCommand(commandLine));
            }
        } else if (url != null) {
            component = component.clickEvent(ClickEvent.openUrl(TextUtil.normalize(url)));
        }

        callSites.sendChatMessage(recipient, component);
    }

    @Override
    public ClientSession getRecipient() {
        return recipient;
    }

    @Override
    public void sendRaw(String message, String hover) {
        sendComponent(message, null, hover);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedSeparator(int index, long key) {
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

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(MessageSenderImpl.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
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

    private static String linkedLimitMessage(int index, long key) {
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

    private static String linkedHeader(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedSuffix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Lazily links and caches the call sites used to decrypt strings.
     */
    private static final class CallSiteLinkage {
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinkage keep(int operation, Object newValue, LinkageError newError) {
            CallSiteLinkage callSiteLinkage = new CallSiteLinkage(newValue, newError);
            CallSiteLinkage.cells.compareAndSet(operation, null, callSiteLinkage);
            return CallSiteLinkage.cells.get(operation);
        }

        private Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        private static Object site(MethodHandle bootstrap, Object ... arguments) {
            Object object;
            try {
                object = bootstrap.invokeWithArguments(arguments);
                if (object instanceof CallSite) {
                    if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return object;
        }

        private static Object constant(MethodHandle bootstrap, Object ... arguments) {
            Object object;
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    object = bootstrap.invokeWithArguments(arguments);
                    object = MethodHandles.identity((Class<?>)arguments[2]).invoke(object);
                } else {
                    throw new BootstrapMethodError();
                }
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return object;
        }

        private static LinkageError failure(ReflectiveOperationException cause) {
            LinkageError linkageError;
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            linkageError = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(cause.getMessage());
            }
            linkageError.initCause(cause.getCause() == null ? cause : cause.getCause());
            return linkageError;
        }

        private static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }
}

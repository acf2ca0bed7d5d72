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

public class ChatMessageSender implements LogSink {
    private static long secretKey;

    private static int prependedChar;

    private static String[] decryptedTexts;

    private static int hoverFlag;

    private static int encodedTextCount;

    private static final TextComponent separatorComponent;

    private static int commandEndIndex;

    private static long commandEndKey;

    private static String[] encodedTexts;

    private static long separatorKey;

    private static long commandStartMask;

    private static int maxEntryCount;

    private static long headerKey;

    private static int headerMask;

    private static int firstCharIndex;

    private static int labelFlag;

    private static long commandEndMask;

    private static int loopStart;

    private static int errorTextIndex;

    private static int commandStartIndex;

    private static int separatorIndex;

    private static long errorTextKey;

    private static int commandPrefixChar;

    private static int headerIndex;

    private static int detailFlag;

    private static long commandStartKey;

    private static int decryptedTextCount;

    private static int textFlag = 1;

    static {
        hoverFlag = 0;
        firstCharIndex = 0;
        commandPrefixChar = '/';
        prependedChar = '/';
        maxEntryCount = 2;
        errorTextIndex = 0;
        errorTextKey = Long.reverse(3075609454910204762L);
        headerIndex = 1;
        headerMask = -1;
        headerKey = Long.reverse(3075609454910204762L);
        commandStartIndex = 2;
        commandStartKey = Long.reverse(5957913216427322202L);
        commandStartMask = Long.reverse(8646911284551352320L);
        commandEndIndex = 3;
        commandEndKey = Long.reverse(5957913216427322202L);
        commandEndMask = Long.reverse(8646911284551352320L);
        loopStart = 0;
        labelFlag = 0;
        detailFlag = 0;
        decryptedTextCount = 5;
        encodedTextCount = 5;
        separatorIndex = 4;
        separatorKey = Long.reverse(3075609454910204762L);
        decryptedTexts = new String[decryptedTextCount];
        encodedTexts = new String[encodedTextCount];
        initEncodedTexts();
        separatorComponent = Component.text(separatorText(separatorIndex, separatorKey));
    }

    private final LoginPlayer context;
    private final AuthSession messageSink;
    private final CallSiteLinks messageSender;

    ChatMessageSender(final LoginPlayer context, final AuthSession messageSink, final CallSiteLinks messageSender) {
        this.context = context;
        this.messageSink = messageSink;
        this.messageSender = messageSender;
    }

    // Decrypts the text at the given index once and caches it; looked up by name from the bootstrap method.
    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keySeed ^ 0x1eL ^ 0x5576ec51ab31548fL;
        if (decryptedTexts[index] == null) {
            Cipher cipher;
            SecretKeyFactory desFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                desFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 95, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56L);
            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte) (key << b * 8 >>> 56L);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    desFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedTexts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTexts[index])), StandardCharsets.UTF_8);
        }
        return decryptedTexts[index];
    }

    private static void initEncodedTexts() {
        try {
            secretKey = 6545563971255235914L;
            long key = secretKey ^ 0x5576ec51ab31548fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory desFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56L);
            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte) (key << b * 8 >>> 56L);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    desFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int chunks = 1;
            for (int x = 0; x < chunks; x++) {
                switch (x) {
                    case 0:
                        encodedTexts[0] = StringDecoder7.F("", (byte) 88, 70);
                        encodedTexts[1] = StringDecoder7.E("", (byte) 88, 69);
                        encodedTexts[2] = StringDecoder7.C("", (byte) 88, 67);
                        encodedTexts[3] = StringDecoder7.A("", (byte) 88, 65);
                        encodedTexts[4] = StringDecoder7.A("", (byte) 88, 65);
                        break;
                    case 1:
                        encodedTexts[0] = StringDecoder7.B("", (byte) 88, 66);
                        encodedTexts[1] = StringDecoder7.B("", (byte) 88, 66);
                        encodedTexts[2] = StringDecoder7.D("", (byte) 88, 68);
                        encodedTexts[3] = StringDecoder7.A("", (byte) 88, 65);
                        encodedTexts[4] = StringDecoder7.C("", (byte) 88, 67);
                        break;
                    case 2:
                        encodedTexts[0] = StringDecoder7.A("", (byte) 88, 65);
                        break;
                    case 4:
                        encodedTexts[0] = StringDecoder7.D("", (byte) 88, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ChatMessageSender.class,
                            new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 125, 66), ChatMessageSender.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 125, 67) + name + StringDecoder7.B("", (byte) 125, 66) + type
                    .toString(), e);
        }
    }

    @Override
    public void sendEntries(int line, final ActionPacket[] entries) {
        if (entries.length == 0) {
            return;
        }
        if (entries.length > maxEntryCount) {
            throw new IllegalArgumentException(errorText(errorTextIndex, errorTextKey) + entries.length);
        }
        TextComponent prefix = Component.text(headerText(headerIndex & headerMask, headerKey));
        final String executePrefix = commandStartText(commandStartIndex, commandStartKey ^ commandStartMask) + line
                + commandEndText(commandEndIndex, commandEndKey ^ commandEndMask);
        for (int i = loopStart; i < entries.length; i++) {
            if (i > 0) {
                prefix = prefix.append(separatorComponent).append(separatorComponent)
                        .append(separatorComponent);
            }
            final ActionPacket entry = entries[i];
            final ActionLabel holder = entry.getHolder();
            Component value = toComponent(holder.getLabel(), labelFlag != 0).clickEvent(ClickEvent.runCommand(executePrefix + entry.getCommand().getText()));
            String detail = holder.getDetail();
            if (detail != null)
                value = value.hoverEvent(HoverEvent.showText(toComponent(detail, detailFlag != 0)));
            prefix = prefix.append(value);
        }
        prefix = prefix.appendNewline();
        this.messageSender.sendChatMessage(this.context, prefix);
    }

    @Override
    public void send(final String text, final @Nullable String hoverText, final @Nullable String suggestion, final @Nullable String execution, final @Nullable String link) {
        Component originalComponent = toComponent(text, textFlag != 0);
        if (hoverText != null) {
            originalComponent = originalComponent.hoverEvent(HoverEvent.showText(toComponent(hoverText, hoverFlag != 0)));
        }
        if (suggestion != null) {
            originalComponent = originalComponent.clickEvent(ClickEvent.suggestCommand(MessageFormatter.format(suggestion)));
        } else if (execution != null) {
            String command = MessageFormatter.format(execution);
            if (!command.isEmpty()) {
                // Commands are run with a leading slash
                if (command.charAt(firstCharIndex) != commandPrefixChar)
                    command = (char) prependedChar + command;
                originalComponent = originalComponent.clickEvent(ClickEvent.runCommand(command));
            }
        } else if (link != null) {
            originalComponent = originalComponent.clickEvent(ClickEvent.openUrl(MessageFormatter.format(link)));
        }
        this.messageSender.sendChatMessage(this.context, originalComponent);
    }

    @Override
    public void sendPair(final String function, final String args) {
        sendTagged(function, null, args);
    }

    @Override
    public LoginPlayer getChannel() {
        return this.context;
    }

    private TextComponent toComponent(final String legacyText, final boolean isFixedComponent) {
        return LegacyComponents.deserializeWith(legacyText, isFixedComponent);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String separatorText(int paramInt, long paramLong) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callType()),
                        null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ChatMessageSender.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinker = CallSiteLinker.keep(1,
                        null,
                        CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteLinker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callType() {
        Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    private static String errorText(int paramInt, long paramLong) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callType()),
                        null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String headerText(int paramInt, long paramLong) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callType()),
                        null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String commandStartText(int paramInt, long paramLong) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callType()),
                        null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String commandEndText(int paramInt, long paramLong) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(5,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callType()),
                        null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        private static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(6);

        static CallSiteLinker keep(int index, Object instance, LinkageError failure) {
            cells.compareAndSet(index, null, new CallSiteLinker(instance, failure));
            return cells.get(index);
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type()
                        .parameterCount() < 2 || bootstrap.type()
                        .parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                error = new NoSuchFieldError(exception.getMessage());
            error.initCause((exception.getCause() == null) ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}

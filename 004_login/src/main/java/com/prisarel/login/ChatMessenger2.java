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

public class ChatMessenger2 implements ChatMessenger {
    private static long keySeed;
    private static int encodedCount;
    private static int mainTextFlag = (524288 >>> 115 | 524288 << -115) & ~0;
    private static int commandMiddleIndex;
    private static int decodedCount;
    private static long separatorMask;
    private static int headerIndex;
    private static long commandMiddleKey;
    private static int commandStartIndex;
    private static final TextComponent separatorComponent;
    private static int tooManyButtonsIndex;
    private static long headerMask;
    private static String[] decodedStrings;
    private static long commandStartKey;
    private final AuthSession3 settings;
    private static long tooManyButtonsMask;
    private static long commandStartMask;
    private final AuthPlayer recipient;
    private static int separatorIndex;
    private static int buttonTextFlag;
    private static String[] encodedStrings;
    private static int commandPrefixIndex;
    private static int maxButtons;
    private static int buttonHoverFlag;
    private static long headerKey;
    private static long tooManyButtonsKey;
    private static int hoverTextFlag = Integer.reverse(0);
    private static int firstButtonIndex;
    private final CallSiteResolver dispatcher;
    private static int commandPrefixChar;
    private static long separatorKey;
    private static int commandPrefixInsert;

    static {
        commandPrefixIndex = Integer.reverse(0);
        commandPrefixChar = Integer.reverse(-201326592);
        commandPrefixInsert = (788529152 >>> 24 | 788529152 << ~24 + 1) & ~0;
        maxButtons = (32 >>> 196 | 32 << ~196 + 1) & ~0;
        tooManyButtonsIndex = Integer.reverse(0);
        tooManyButtonsKey = Long.reverse(7230712143645423637L);
        tooManyButtonsMask = Long.reverse(-288230376151711744L);
        headerIndex = 8 >>> 3 | 8 << -3;
        headerKey = Long.reverse(7230712143645423637L);
        headerMask = Long.reverse(-288230376151711744L);
        commandStartIndex = Integer.reverse(1073741824);
        commandStartKey = Long.reverse(7230712143645423637L);
        commandStartMask = Long.reverse(-288230376151711744L);
        commandMiddleIndex = (1572864 >>> 51 | 1572864 << -51) & ~0;
        commandMiddleKey = Long.reverse(-7469037040091875307L);
        firstButtonIndex = Integer.reverse(0);
        buttonTextFlag = Integer.reverse(0);
        buttonHoverFlag = 0 >>> 7 | 0 << -7;
        decodedCount = 20480 >>> 108 | 20480 << -108;
        encodedCount = (2621440 >>> 83 | 2621440 << ~83 + 1) & ~0;
        separatorIndex = Integer.reverse(536870912);
        separatorKey = Long.reverse(7230712143645423637L);
        separatorMask = Long.reverse(-288230376151711744L);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
        separatorComponent = Component.text(decodeString0(separatorIndex, separatorKey ^ separatorMask));
    }

    private TextComponent toComponent(String string, boolean legacy) {
        return QCIMixin.toComponent(string, legacy);
    }

    @Override
    public void sendComponents(int n, StringDecryptor3[] arrstringDecryptor3) {
        if (arrstringDecryptor3.length == 0) {
            return;
        }
        if (arrstringDecryptor3.length > maxButtons) {
            throw new IllegalArgumentException(decodeString1(tooManyButtonsIndex, tooManyButtonsKey ^ tooManyButtonsMask)
                    + arrstringDecryptor3.length);
        }
        TextComponent textComponent = Component.text(decodeString2(headerIndex, headerKey ^ headerMask));
        String string = decodeString3(commandStartIndex, commandStartKey ^ commandStartMask) + n
                + decodeString4(commandMiddleIndex, commandMiddleKey);
        for (int i = firstButtonIndex; i < arrstringDecryptor3.length; ++i) {
            if (i > 0) {
                textComponent = (TextComponent) ((TextComponent)
                        ((TextComponent) textComponent.append(separatorComponent)).append(separatorComponent))
                        .append(separatorComponent);
            }
            StringDecryptor3 stringDecryptor32 = arrstringDecryptor3[i];
            SessionHandler$SessionAuthenticatedReceived privacyLevel = stringDecryptor32.getDisplay();

            Component component = toComponent(privacyLevel.getText(), buttonTextFlag != 0)
                    .clickEvent(ClickEvent.runCommand(string + stringDecryptor32.getAction().getName()));

            String suffix = privacyLevel.getSuffix();

            if (suffix != null) {
                component = component.hoverEvent(HoverEvent.showText(toComponent(suffix, buttonHoverFlag != 0)));
            }
            textComponent = (TextComponent) textComponent.append(component);
        }
        TextComponent textComponent2 = (TextComponent) textComponent.appendNewline();
        dispatcher.sendChatMessage(recipient, textComponent2);
    }

    // Bootstrap that links each string call site to the static decoder "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatMessenger2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 59, 69),
                            ChatMessenger2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 59, 68) + name
                    + StringDecoder7.E("", (byte) 59, 69) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index on first use and caches it.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = l ^ 0x3fL ^ 0xa8cf341ad39d5fc4L;
        if (decodedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 92, 69));
            }
            byte[] dESKeySpec = new byte[8];
            dESKeySpec[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                dESKeySpec[i] = (byte) (seed << i * 8 >>> 56);
            }

            DESKeySpec dESKeySpec2 = new DESKeySpec(dESKeySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(dESKeySpec2),
                    new IvParameterSpec(new byte[8]));
            decodedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[n];
    }

    @Override
    public AuthPlayer getStyle() {
        return this.recipient;
    }

    @Override
    public void sendRaw(String string, String string2) {
        this.sendHover(string, null, string2);
    }

    private static void initStrings() {
        try {
            keySeed = -6332790197139989978L;
            long seed = keySeed ^ 0xa8cf341ad39d5fc4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0],
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 13, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 13, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 13, 67);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 13, 66);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 13, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 13, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 13, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 13, 69);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 13, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 13, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 13, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 13, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public void create(String string, @Nullable String string2, @Nullable String string3, @Nullable String string4,
            @Nullable String string5) {
        Component component = toComponent(string, mainTextFlag != 0);
        if (string2 != null) {
            component = component.hoverEvent(HoverEvent.showText(toComponent(string2, hoverTextFlag != 0)));
        }
        if (string3 != null) {
            component = component.clickEvent(ClickEvent.suggestCommand(
                    ChannelUtils.transformAll(string3)));
        } else if (string4 != null) {
            string4 = ChannelUtils.transformAll(string4);
            if (!string4.isEmpty()) {
                if (string4.charAt(commandPrefixIndex) != commandPrefixChar) {
                    string4 = (char) commandPrefixInsert + string4;
                }
                component = component.clickEvent(ClickEvent.runCommand(string4));
            }
        } else if (string5 != null) {
            component = component.clickEvent(ClickEvent.openUrl(ChannelUtils.transformAll(string5)));
        }
        this.dispatcher.sendChatMessage(recipient, component);
    }

    @Generated
    ChatMessenger2(AuthPlayer authPlayer, AuthSession3 authSession3, CallSiteResolver callSiteResolver) {
        this.recipient = authPlayer;
        this.settings = authSession3;
        this.dispatcher = callSiteResolver;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeString0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(ChatMessenger2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeString1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value,
                LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value,
                LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap,
                Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodType type = ((CallSite) site).getTarget().type();
                if (!type.equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap,
                Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle convert = MethodHandles.identity((Class<?>) args[2]);
                Object result = bootstrap.invokeWithArguments(args);
                return convert.invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

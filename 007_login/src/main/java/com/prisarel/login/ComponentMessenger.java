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

public class ComponentMessenger implements MessageSender {

    private static final int cipherMode = Cipher.DECRYPT_MODE;
    private static final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
    private static final Base64.Decoder decoder = Base64.getDecoder();
    private static final int stringsLength = 5;
    private static final String[] encodedStrings;
    private static final String[] decryptedCache;
    private static final TextComponent separator;
    private static final MethodType bootstrapType = MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    private static final MethodType decryptType = MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
    private final AuthPlayer sender;
    private final LocaleManager settings;
    private final DynamicCallSites dispatcher;

    static {
        decryptedCache = new String[stringsLength];
        encodedStrings = new String[stringsLength];
        try {
            long key = -6753088770441251794L ^ 0x57418fe9a146679cL;
            String cipherAlgorithm = new String(new byte[] {
                    'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S', '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g'
            }, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);

            String keyAlgorithm = new String(new byte[] {
                    'D', 'E', 'S'
            }, StandardCharsets.UTF_8);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(keyAlgorithm);
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++)
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            cipher.init(cipherMode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), iv);

            // only the first round runs; it fills every slot
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("\u054e\u0546\u0560\u054e\u057e\u0555\u0539\u0570\u0578\u055a\u055b\u0565\u057b\u0574\u0587\u0554\u0544\u0587\u054e\u058b\u054e\u056a\u054e\u0590\u0584\u056c\u0568\u056e\u0589\u0550\u0577\u0554", (byte) 72, 70);
                        encodedStrings[1] = StringDecoder7.A("\u0186\u0184\u0146\u0179\u0143\u0155\u015b\u014c\u0167\u018f\u0149\u0157", (byte) 72, 65);
                        encodedStrings[2] = StringDecoder7.D("\u04bd\u04fe\u04e0\u04e5\u04bc\u04c6\u04cc\u04df\u04eb\u04db\u04ed\u04d9\u050c\u0501\u04d2\u04f6\u04c8\u0512\u0515\u04d4\u04ea\u04d8\u04d9\u04d3\u04ec\u04f1\u04f6\u0510\u04ef\u04da\u04fc\u0513\u04f9\u0521\u0501\u051c\u04f3\u0518\u051d\u0525\u0523\u0510\u0500\u04f5", (byte) 72, 68);
                        encodedStrings[3] = StringDecoder7.A("\u0158\u015d\u0184\u0186\u014b\u014d\u0140\u0182\u014d\u0163\u0180\u0157", (byte) 72, 65);
                        encodedStrings[4] = StringDecoder7.C("\u0504\u0502\u04c4\u04f7\u04c1\u04d3\u04d9\u04ca\u04e5\u050d\u04c7\u04d5", (byte) 72, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u054e\u0546\u0560\u054e\u057e\u0555\u0539\u0570\u0578\u055a\u055b\u0565\u057b\u0574\u0587\u0554\u0544\u0587\u054e\u058b\u054e\u057c\u056f\u054c\u056d\u0581\u0568\u056e\u0594\u0591\u0555\u0595", (byte) 72, 70);
                        encodedStrings[1] = StringDecoder7.B("\u0168\u0180\u015f\u016c\u0165\u0182\u0187\u0189\u014a\u0148\u018c\u0157", (byte) 72, 66);
                        encodedStrings[2] = StringDecoder7.E("\u0534\u0575\u0557\u055c\u0533\u053d\u0543\u0556\u0562\u0552\u0564\u0550\u0583\u0578\u0549\u056d\u053f\u0589\u058c\u054b\u0561\u054f\u0550\u054a\u0563\u0568\u056d\u0587\u0566\u0551\u0573\u058a\u0569\u056b\u0555\u058c\u058f\u056a\u0574\u057c\u0561\u059e\u0595\u056c", (byte) 72, 69);
                        encodedStrings[3] = StringDecoder7.B("\u0167\u0151\u0182\u0142\u015a\u018c\u0157\u014f\u018c\u0183\u0172\u0157", (byte) 72, 66);
                        encodedStrings[4] = StringDecoder7.A("\u0162\u017e\u0163\u0161\u0174\u0156\u0176\u0147\u0148\u014e\u0184\u0157", (byte) 72, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u0538\u056b\u055e\u056f\u055d\u053b\u0576\u0584\u055d\u057f\u0563\u054c", (byte) 72, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u0188\u0158\u0145\u017b\u015c\u0188\u014b\u018c\u015b\u0160\u017c\u018d\u018f\u0172\u0162\u0172\u0164\u0175\u0198\u0176\u0178\u0153\u016c\u0196\u019e\u017e\u01a2\u0155\u0194\u01a1\u0191\u0170", (byte) 72, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

        separator = Component.text(decryptAt0(4, Long.reverse(-7913153611429047739L)));
    }

    @Generated
    ComponentMessenger(AuthPlayer sender, LocaleManager settings, DynamicCallSites dispatcher) {
        this.sender = sender;
        this.settings = settings;
        this.dispatcher = dispatcher;
    }

    private TextComponent toComponent(String msg, boolean translate) {
        return LegacyComponents.parse(msg, translate);
    }

    // decrypts the string in the given slot once and caches it; looked up by name from the bootstrap
    private static String a(int id, long index) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = index ^ 0x67L ^ 0x57418fe9a146679cL;
        if (decryptedCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {
                        'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S', '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g'
                }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 'D', 'E', 'S' }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("\u0154\u0161\u0160\u0123\u0163\u015f\u015a\u0163\u016e\u015d\u012a\u0168\u016c\u0165\u0168\u016e\u0130\u04b9\u04c7\u04c6\u04a0\u04bc\u04c5\u04c4\u04ac\u04c6\u04b3\u04ca", (byte) 57, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int byteSpread = 1; byteSpread < 8; byteSpread++)
                keyBytes[byteSpread] = (byte) (int) (key << byteSpread * 8 >>> 56);
            cipher.init(cipherMode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), iv);
            decryptedCache[id] = new String(cipher.doFinal(decoder.decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedCache[id];
    }

    // bootstrap: binds each call site to a(int, long)
    private static Object c(MethodHandles.Lookup caller, String name, MethodType paramTypes) {
        try {
            return new MutableCallSite(caller.findStatic(ComponentMessenger.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0419\u043b\u043d\u041d\u0441\u0460\u0458\u046e\u045a\u0429\u0467\u045d\u046b\u0465\u042e\u0453\u0475\u0474\u046c\u0472\u046c\u0441", (byte) 20, 67), ComponentMessenger.class.getClassLoader())).asType(paramTypes));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("\u010a\u0117\u0116\u00d9\u0119\u0115\u0110\u0119\u0124\u0113\u00e0\u011e\u0122\u011b\u011e\u0124\u00e6\u046f\u047d\u047c\u0456\u0472\u047b\u047a\u0462\u047c\u0469\u0480\u00fd", (byte) 20, 66) + name + StringDecoder7.A("\u00e1", (byte) 20, 65) + paramTypes.toString(), ex);
        }
    }

    @Override
    public AuthPlayer getAudience() {
        return sender;
    }

    @Override
    public void sendTitle(String title, String subtitle) {
        sendClickable(title, null, subtitle);
    }

    @Override
    public void sendRich(String text, @Nullable String hover, @Nullable String suggest, @Nullable String command, @Nullable String url) {
        Component component = toComponent(text, true);

        if (hover != null) {
            component = component.hoverEvent(HoverEvent.showText(toComponent(hover, false)));
        }

        if (suggest != null) {
            component = component.clickEvent(ClickEvent.suggestCommand(EncryptedStringTable4.normalizeText(suggest)));
        } else if (command != null) {
            String normalizedCommand = EncryptedStringTable4.normalizeText(command);
            if (!normalizedCommand.isEmpty()) {
                if (normalizedCommand.charAt(0) != '/') {
                    normalizedCommand = (char)47 + normalizedCommand;
                }
                component = component.clickEvent(ClickEvent.runCommand(normalizedCommand));
            }
        } else if (url != null) {
            component = component.clickEvent(ClickEvent.openUrl(EncryptedStringTable4.normalizeText(url)));
        }

        dispatcher.sendChatMessage(sender, component);
    }

    @Override
    public void sendComponents(int prefixColor, StringDecrypter2[] strings) {
        if (strings.length == 0) return;

        if (strings.length > 2) {
            throw new IllegalArgumentException(decryptAt1(0, Long.reverse(8371862641142665797L) ^ Long.reverse(-1873497444986126336L)) + strings.length);
        }

        TextComponent component = Component.text(decryptAt2(1, Long.reverse(-7913153611429047739L)));
        String cmdPrefix = decryptAt3(2, Long.reverse(8371862641142665797L) ^ Long.reverse(-1873497444986126336L)) + prefixColor + decryptAt4(3, Long.reverse(-7913153611429047739L));
        for (int index = 0; index < strings.length; index++) {
            if (index > 0) component = component.append(separator).append(separator).append(separator);
            StringDecrypter2 stringDecrypter = strings[index];
            TaskArgs taskArgs = stringDecrypter.getAccount();
            TextComponent componentPart = toComponent(taskArgs.getName(), false)
                    .clickEvent(ClickEvent.runCommand(cmdPrefix + stringDecrypter.getMode().getName()));

            String taskData = taskArgs.getValue();
            if (taskData != null) {
                componentPart = componentPart.hoverEvent(HoverEvent.showText(toComponent(taskData, false)));
            }
            component = component.append(componentPart);
        }

        component = component.appendNewline();
        dispatcher.sendChatMessage(sender, component);
    }


    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptAt0(int id, long index) {
        CallSiteLinkage linkage = cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite)linkage.get()).getTarget().invokeExact(id, index);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = cells.get(1);
        if (linkage == null) {
            try {
                MethodHandles.Lookup caller = MethodHandles.lookup();
                linkage = CallSiteLinkage.keep(1, caller.findStatic(ComponentMessenger.class, "c", bootstrapType), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static String decryptAt1(int id, long index) {
        CallSiteLinkage linkage = cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite)linkage.get()).getTarget().invokeExact(id, index);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptAt2(int id, long index) {
        CallSiteLinkage linkage = cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite)linkage.get()).getTarget().invokeExact(id, index);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptAt3(int id, long index) {
        CallSiteLinkage linkage = cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite)linkage.get()).getTarget().invokeExact(id, index);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptAt4(int id, long index) {
        CallSiteLinkage linkage = cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite)linkage.get()).getTarget().invokeExact(id, index);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... argv) {
            try {
                Object result = bootstrap.invokeWithArguments(argv);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(argv[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... argv) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                    bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)argv[2])
                        .invoke(bootstrap.invokeWithArguments(argv));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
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
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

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

public class ClickableChatSender implements Broadcaster {

    private static String[] enc_cache;
    private static int clickableItalicFlag = (262144 >>> 114 | 262144 << -114) & ~0;
    private static long keyLowA;
    private final PlayerConnection player;
    private static int commandIndex;
    private static long keyMidA;
    private static int headerIndex;
    private static int maxOptions;
    private static int decryptedCount;
    private static long tableKey;
    private static int commandPrefixChar;
    private static final TextComponent SEPARATOR;
    private static long keySeedA;
    private static int optionItalicFlag;
    private static int tooManyIndex;
    private static int clickableHoverItalicFlag = Integer.reverse(0);
    private final ServerConnection2 settings;
    private static long keySeedB;
    private static int commandPrefix;
    private static int idSuffixIndex;
    private static int optionHoverItalicFlag;
    private static long keyMidB;
    private static long keyHighA;
    private static String[] dec_cache;
    private static int encryptedCount;
    private static long keyHighB;
    private static long keyLowB;
    private static int firstOption;
    private final DesStringTable dispatcher;
    private static int separatorIndex;
    private static int prefixPosition = 0 >>> 144 | 0 << -144;

    // Decrypts the string at the given index once and caches it; bound by name through the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyValue = key ^ 0x6eL ^ 0xa94dcbe6748846d9L;
        if (dec_cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 82, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyValue >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (keyValue << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            dec_cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(enc_cache[index])), StandardCharsets.UTF_8);
        }
        return dec_cache[index];
    }

    @Override
    public void sendMessages(int id, BootstrapFactory[] o) {
        if (o.length == 0) return;
        if (o.length > maxOptions) {
            throw new IllegalArgumentException(decryptString1(tooManyIndex, keyMidA) + o.length);
        } else {
            TextComponent text = Component.text(decryptString2(headerIndex, keyHighA ^ keyLowA));

            String command = decryptString3(commandIndex, keyHighB ^ keyLowB) + id + decryptString4(idSuffixIndex, keyMidB);

            for (int i = firstOption; i < o.length; ++i) {
                if (i > 0) {
                    text = text.append(SEPARATOR).append(SEPARATOR).append(SEPARATOR);
                }

                BootstrapFactory option = o[i];
                Message2 message = option.getSource();
                Component entry = buildComponent(message.getText(), optionItalicFlag != 0)
                        .clickEvent(ClickEvent.runCommand(command + option.getAction().getId()));

                String detail = message.getDetail();
                if (detail != null) {
                    entry = entry.hoverEvent(HoverEvent.showText(buildComponent(detail, optionHoverItalicFlag != 0)));
                }

                text = text.append(entry);
            }

            try {
                text = text.appendNewline();
            } catch (NoSuchMethodError e) {
                text = text.append(Component.newline());
            }

            dispatcher.sendSystemMessage(player, text);
        }
    }

    @Override
    public PlayerConnection getPlayer() {
        return player;
    }

    private TextComponent buildComponent(String text, boolean disableItalic) {
        TextComponent component = LegacyTextUtils.fromLegacyText(text, disableItalic);
        return component;
    }

    // Bootstrap that binds the decryption call sites to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ClickableChatSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 115, 70), ClickableChatSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 115, 66) + name + StringDecoder7.D("", (byte) 115, 68) + type.toString(), e);
        }
    }

    @Override
    public void sendClickable(String text, @Nullable String hover, @Nullable String clickSuggest, @Nullable String clickRun, @Nullable String clickOpen) {
        Component component = buildComponent(text, clickableItalicFlag != 0);
        if (hover != null) {
            component = component.hoverEvent(HoverEvent.showText(buildComponent(hover, clickableHoverItalicFlag != 0)));
        }

        if (clickSuggest != null) {
            component = component.clickEvent(ClickEvent.suggestCommand(StringCaseConverter.toSnakeCase(clickSuggest)));
        } else if (clickRun != null) {
            String runCommand = StringCaseConverter.toSnakeCase(clickRun);
            if (!runCommand.isEmpty()) {
                if (runCommand.charAt(prefixPosition) != commandPrefix) {
                    runCommand = (char) commandPrefixChar + runCommand;
                }

                component = component.clickEvent(ClickEvent.runCommand(runCommand));
            }
        } else if (clickOpen != null) {
            component = component.clickEvent(ClickEvent.openUrl(StringCaseConverter.toSnakeCase(clickOpen)));
        }

        dispatcher.sendSystemMessage(player, component);
    }

    // Fills the table of encrypted strings.
    private static void loadEncryptedStrings() {
        try {
            tableKey = 6421721722408038703L;
            long key = tableKey ^ 0xa94dcbe6748846d9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;

            for (int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 0:
                        enc_cache[0] = StringDecoder7.E("", (byte) 19, 69);
                        enc_cache[1] = StringDecoder7.D("", (byte) 19, 68);
                        enc_cache[2] = StringDecoder7.D("", (byte) 19, 68);
                        enc_cache[3] = StringDecoder7.D("", (byte) 19, 68);
                        enc_cache[4] = StringDecoder7.C("", (byte) 19, 67);
                        break;
                    case 1:
                        enc_cache[0] = StringDecoder7.C("", (byte) 19, 67);
                        enc_cache[1] = StringDecoder7.A("", (byte) 19, 65);
                        enc_cache[2] = StringDecoder7.A("", (byte) 19, 65);
                        enc_cache[3] = StringDecoder7.A("", (byte) 19, 65);
                        enc_cache[4] = StringDecoder7.C("", (byte) 19, 67);
                        break;
                    case 2:
                        enc_cache[0] = StringDecoder7.E("", (byte) 19, 69);
                        break;
                    case 4:
                        enc_cache[0] = StringDecoder7.E("", (byte) 19, 69);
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
    public void sendText(String text, String hover) {
        sendMessage(text, null, hover);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Generated
    ClickableChatSender(final PlayerConnection player, final ServerConnection2 settings, final DesStringTable dispatcher) {
        this.player = player;
        this.settings = settings;
        this.dispatcher = dispatcher;
    }

    // Lazily links the decryption call sites and keeps the result or the linkage failure.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle m, Object... args) {
            try {
                Object r = m.invokeWithArguments(args);
                if (!(r instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) r).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return r;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle m, Object... args) {
            try {
                if (m.type().parameterCount() < 2 || m.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(m.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) out = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) out = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) out = new NoSuchFieldError(e.getMessage());
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String decryptString0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) try {
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError ce) {
            linked = CallSiteLinker.keep(0, null, ce);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) try {
            linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ClickableChatSender.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException e) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
        } catch (LinkageError ce) {
            linked = CallSiteLinker.keep(1, null, ce);
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};

        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};

        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptString1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError ce) {
            linked = CallSiteLinker.keep(2, null, ce);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError ce) {
            linked = CallSiteLinker.keep(3, null, ce);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError ce) {
            linked = CallSiteLinker.keep(4, null, ce);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptString4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError ce) {
            linked = CallSiteLinker.keep(5, null, ce);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    static {
        commandPrefix = Integer.reverse(-201326592);
        commandPrefixChar = (48128 >>> 234 | 48128 << -234) & ~0;
        maxOptions = (512 >>> 200 | 512 << -200) & ~0;
        tooManyIndex = (0 >>> 203 | 0 << -203) & ~0;
        keyMidA = Long.reverse(-9039197793908852582L);
        headerIndex = Integer.reverse(Integer.MIN_VALUE);
        keyHighA = Long.reverse(-824632073585067878L);
        keyLowA = Long.reverse(8502796096475496448L);
        commandIndex = Integer.reverse(1073741824);
        keyHighB = Long.reverse(-824632073585067878L);
        keyLowB = Long.reverse(8502796096475496448L);
        idSuffixIndex = Integer.reverse(-1073741824);
        keyMidB = Long.reverse(-9039197793908852582L);
        firstOption = (0 >>> 236 | 0 << -236) & ~0;
        optionItalicFlag = 0 >>> 3 | 0 << ~3 + 1;
        optionHoverItalicFlag = 0 >>> 182 | 0 << -182;
        decryptedCount = Integer.reverse(-1610612736);
        encryptedCount = Integer.reverse(-1610612736);
        separatorIndex = 128 >>> 197 | 128 << -197;
        keySeedA = Long.reverse(-824632073585067878L);
        keySeedB = Long.reverse(8502796096475496448L);
        dec_cache = new String[decryptedCount];
        enc_cache = new String[encryptedCount];
        loadEncryptedStrings();
        SEPARATOR = Component.text(decryptString0(separatorIndex, keySeedA ^ keySeedB));
    }
}

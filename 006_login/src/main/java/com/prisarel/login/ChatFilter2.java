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
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.event.EventHandler;

public class ChatFilter2 implements PluginEventRegistrar {

    private static int charC;
    private static int chatResultFlag;
    private static int thirdIndex;
    private static int tabCommandIndex;
    private static int prefixedCount;
    private static long classNameMask;
    private static int prefixedFourthIndex;
    private static int prefixCharB;
    private static int cancelFlag;
    private static int firstIndex;
    private static long chatSplitMask;
    private static int decryptedCacheSize;
    private static int classArgCount;
    private static long chatSplitKey;
    private static int handlerCount;
    private static int secondIndex;
    private static int charD;
    private final Set<String> blockedAliases;
    private static long keySeed;
    private static int classNameIndex;
    private static String[] decryptedCache;
    private static int prefixCharC;
    private static int slashPosition;
    private static long classNameKey;
    private static int prefixedFirstIndex;
    private static long tabSplitKey;
    private static int encryptedCount;
    private static long tabSplitMask;
    private static int prefixedSecondIndex;
    private static int slashChar;
    private static int aliasCount;
    private static int chatCommandIndex;
    private static int tabSplitIndex;
    private static int fourthIndex;
    private static int suffixCharA = Integer.reverse(-973078528);
    private static int charE;
    private static String[] encryptedStrings;
    private final Set<String> blockedNames;
    private static int prefixedThirdIndex;
    private static int prefixCharD;
    private static int suffixCharB = Integer.reverse(-973078528);
    private static int charF;
    private static int prefixCharA;
    private static int tabResultFlag;
    private static int chatSplitIndex;

    static {
        charC = (1900544 >>> 111 | 1900544 << -111) & ~0;
        charD = 805306374 >>> 124 | 805306374 << -124;
        charE = Integer.reverse(1543503872);
        charF = (-1946157055 >>> 154 | -1946157055 << -154) & ~0;
        aliasCount = Integer.reverse(536870912);
        firstIndex = Integer.reverse(0);
        secondIndex = 32 >>> 5 | 32 << -5;
        thirdIndex = 524288 >>> 210 | 524288 << -210;
        fourthIndex = 96 >>> 37 | 96 << ~37 + 1;
        prefixedCount = Integer.reverse(536870912);
        prefixedFirstIndex = Integer.reverse(0);
        prefixCharA = 48128 >>> 138 | 48128 << ~138 + 1;
        prefixedSecondIndex = Integer.reverse(Integer.MIN_VALUE);
        prefixCharB = 770048 >>> 206 | 770048 << -206;
        prefixedThirdIndex = Integer.reverse(1073741824);
        prefixCharC = Integer.reverse(-201326592);
        prefixedFourthIndex = 49152 >>> 110 | 49152 << ~110 + 1;
        prefixCharD = Integer.reverse(-201326592);
        classNameIndex = (0 >>> 147 | 0 << ~147 + 1) & ~0;
        classNameKey = Long.reverse(4602775759586022299L);
        classNameMask = Long.reverse(-5764607523034234880L);
        classArgCount = (0 >>> 65 | 0 << ~65 + 1) & ~0;
        handlerCount = 0 >>> 199 | 0 << -199;
        cancelFlag = (0 >>> 234 | 0 << -234) & ~0;
        slashPosition = (0 >>> 221 | 0 << -221) & ~0;
        slashChar = Integer.reverse(-201326592);
        chatSplitIndex = 256 >>> 72 | 256 << -72;
        chatSplitKey = Long.reverse(4602775759586022299L);
        chatSplitMask = Long.reverse(-5764607523034234880L);
        chatCommandIndex = Integer.reverse(0);
        chatResultFlag = Integer.reverse(0);
        tabSplitIndex = Integer.reverse(1073741824);
        tabSplitKey = Long.reverse(4602775759586022299L);
        tabSplitMask = Long.reverse(-5764607523034234880L);
        tabCommandIndex = 0 >>> 69 | 0 << -69;
        tabResultFlag = Integer.reverse(0);
        decryptedCacheSize = (1572864 >>> 115 | 1572864 << -115) & ~0;
        encryptedCount = Integer.reverse(-1073741824);
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    public ChatFilter2(ProxyCore proxyCore) {
        String bungeeName = proxyCore.getName().toLowerCase(Locale.ENGLISH);
        String system1 = proxyCore.getLoader().getInfo().getLabel().toLowerCase(Locale.ENGLISH);
        String blocked_cmd1 = bungeeName + (char) suffixCharA;
        String blocked_cmd2 = bungeeName + system1 + (char) suffixCharB;
        String blocked_cmd3 = bungeeName + (char) charC + bungeeName + (char) charD;
        String blocked_cmd4 = bungeeName + (char) charE + bungeeName + system1 + (char) charF;
        String[] names = new String[aliasCount];
        names[firstIndex] = blocked_cmd1;
        names[secondIndex] = blocked_cmd2;
        names[thirdIndex] = blocked_cmd3;
        names[fourthIndex] = blocked_cmd4;
        blockedNames = CollectionUtil.setOf(names);
        String[] aliases = new String[prefixedCount];
        aliases[prefixedFirstIndex] = (char) prefixCharA + blocked_cmd1;
        aliases[prefixedSecondIndex] = (char) prefixCharB + blocked_cmd2;
        aliases[prefixedThirdIndex] = (char) prefixCharC + blocked_cmd3;
        aliases[prefixedFourthIndex] = (char) prefixCharD + blocked_cmd4;
        blockedAliases = CollectionUtil.setOf(aliases);
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = -2753133902874146820L;
            long seed = keySeed ^ 0xC13C5E015324D1D5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];

            // Set the first byte
            keyBytes[0] = (byte) (seed >>> 56);

            // Loop through the remaining bytes
            for (int i1 = 1; i1 < 8; i1++) {
                keyBytes[i1] = (byte) (seed << (i1 * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int batches = 1;
            for (int i1 = 0; i1 < batches; i1++) {
                switch (i1) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 87, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 87, 70);
                    }
                    break;
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 87, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 87, 66);
                    }
                    break;
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 87, 69);
                    }
                    break;
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 87, 67);
                    }
                    break;
                    default:
                        break;
                }
            }
        } catch (Throwable xx) {
            throw sneakyThrow(xx);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            MethodHandle targetMethodHandle = lookup.findStatic(
                    ChatFilter2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString
                            (
                            StringDecoder7.E("", (byte) 114, 69),
                            ChatFilter2.class.getClassLoader()
                            )
            );
            // Convert the target method to the call site's type
            targetMethodHandle = targetMethodHandle.asType(type);
            return new MutableCallSite(targetMethodHandle);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 114, 65) + methodName
                    + StringDecoder7.E("", (byte) 114, 69) + type.toString(), e);
        }
    }

    @Override
    public void registerListener2(Object plugin) {
        PluginEventRegistrar.super.registerListener2(plugin);
        final boolean classAvailable = ReflectionChecks.isClassAvailable(
                resolveClassName(classNameIndex, classNameKey ^ classNameMask),
                new String[classArgCount]
        );
        if (classAvailable) {
            ProxyCore pr = (ProxyCore) plugin;
            pr.registerFilter(
                    new PlayerCommandFilter(blockedNames),
                    new ChannelMessageHandler[handlerCount]
            );
        }
    }

    @EventHandler(
            priority = 127
    )
    public void onChat(final ChatEvent e) {
        final String msg = e.getMessage();
        if (isBlockedMessage(msg)) {
            e.setCancelled(cancelFlag != 0);
        }
    }

    /**
     * Checks if the message is blocked.
     *
     * @param msg the message as string
     * @return {@code true} if blocked
     */
    private boolean isBlockedMessage(String msg) {
        if (!msg.isEmpty() && msg.charAt(slashPosition) == slashChar) {
            String[] split = msg.split(resolveChatSeparator(chatSplitIndex, chatSplitKey ^ chatSplitMask));
            if (split.length > 0) {
                final String cmd = split[chatCommandIndex].toLowerCase(Locale.ENGLISH);
                return blockedAliases.contains(cmd);
            }
        }
        return chatResultFlag != 0;
    }

    // Looked up by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0xDL ^ 0xC13C5E015324D1D5L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 17, 65));
            }
            byte[] keyBytes = new byte[8];

            // Set the first byte
            keyBytes[0] = (byte) (seed >>> 56);

            // Loop through the remaining bytes
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << (i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @EventHandler(
            priority = -32
    )
    public void onTabComplete(TabCompleteEvent e) {
        if (e.isCancelled()) {
            return;
        }
        e.getSuggestions().removeIf(
                (suggestion) -> {
                    String[] split = suggestion.split(resolveTabSeparator(tabSplitIndex, tabSplitKey ^ tabSplitMask));
                    if (split.length > 0) {
                        String cmd = split[tabCommandIndex].toLowerCase(Locale.ENGLISH);
                        return blockedAliases.contains(cmd);
                    }
                    return tabResultFlag != 0;
                }
        );
    }

    private static <T extends java.lang.Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String resolveClassName(int i, long j) {
        CallLinkage h = CallLinkage.cells.get(0);
        if (h == null) {
            try {
                h = CallLinkage.keep(0, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError err) {
                h = CallLinkage.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) h.get()).getTarget().invokeExact(i, j);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static MethodHandle linkHandle() {
        CallLinkage h = CallLinkage.cells.get(1);
        if (h == null) {
            try {
                h = CallLinkage.keep(1, MethodHandles.lookup().findStatic(ChatFilter2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException eb) {
                h = CallLinkage.keep(1, null, CallLinkage.failure(eb));
            } catch (LinkageError err) {
                h = CallLinkage.keep(1, null, err);
            }
        }
        return (MethodHandle) h.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] pt = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, pt);
    }

    private static MethodType stringCallType() {
        Class<?>[] pt = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, pt);
    }

    private static String resolveChatSeparator(int i, long j) {
        CallLinkage h = CallLinkage.cells.get(2);
        if (h == null) {
            try {
                h = CallLinkage.keep(2, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError err) {
                h = CallLinkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) h.get()).getTarget().invokeExact(i, j);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String resolveTabSeparator(int i, long j) {
        CallLinkage h = CallLinkage.cells.get(3);
        if (h == null) {
            try {
                h = CallLinkage.keep(3, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError err) {
                h = CallLinkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) h.get()).getTarget().invokeExact(i, j);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error eb) {
                throw eb;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error eb) {
                throw eb;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                err = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(cause.getMessage());
            }
            err.initCause(cause.getCause() == null ? cause : cause.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

@RequiredArgsConstructor
public abstract class AbstractLoginHandler implements AuthHook, Lifecycle {

    private static int logArgumentCount;
    private static int decodedCount;
    private static int altThirdTextId;
    private static long logSuffixMask;
    private static long altFirstTextKey;
    private static long thirdTextMask;
    private static int altFirstTextId;
    private final AuthConfig context;
    private static int altSecondTextId;
    private static long altFirstTextMask;
    private static long logPrefixMask;
    private static long altSecondTextKey;
    private static int firstArgumentIndex;
    private static int firstResultIndex;
    private static int secondTextId;
    private static int firstArgumentTextId;
    private static int secondResultIndex;
    private static int encryptedCount;
    private final String name;
    private static long failureMessageMask;
    private static int logMiddleId;
    private static long altThirdTextKey;
    private static int failureMessageId;
    private static int resultCount;
    private static int logSuffixId;
    private static long thirdTextKey;
    private static long stringKeySeed;
    private static int thirdTextId;
    private static int secondTextIdMask;
    private static long firstTextMask;
    private static int argumentCount;
    private static long firstArgumentTextKey;
    private static long firstTextKey;
    private static int altSecondTextIdMask;
    private static long logSuffixKey;
    private static int secondArgumentIndex;
    private static long secondTextKey;
    private static long logMiddleKey;
    private static int firstTextId = Integer.reverse(0);
    private static long logMiddleMask;
    private static long logPrefixKey;
    private static String[] decodedStrings;
    private static long failureMessageKey;
    private static int logPrefixId;
    private static String[] encryptedStrings;

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mask = 0xFD7CE8184B858FE3L;
        long derivedKey = mask ^ (key ^ 0xCL);
        if (AbstractLoginHandler.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte)120, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(derivedKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            AbstractLoginHandler.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(AbstractLoginHandler.encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return AbstractLoginHandler.decodedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String siteName, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractLoginHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)86, 70), AbstractLoginHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)86, 70) + siteName + StringDecoder7.C("", (byte)86, 67) + type.toString(), e);
        }
    }

    static {
        firstTextKey = Long.reverse(-842149156724718596L);
        firstTextMask = Long.reverse(3458764513820540928L);
        secondTextId = Integer.reverse(Integer.MIN_VALUE);
        secondTextIdMask = Integer.reverse(0xFFFFFFFF);
        secondTextKey = Long.reverse(-4300913670545259524L);
        thirdTextId = 0x100000 >>> 51 | 0x100000 << ~51 + 1;
        thirdTextKey = Long.reverse(-842149156724718596L);
        thirdTextMask = Long.reverse(3458764513820540928L);
        altFirstTextId = Integer.reverse(-1073741824);
        altFirstTextKey = Long.reverse(-842149156724718596L);
        altFirstTextMask = Long.reverse(3458764513820540928L);
        altSecondTextId = (0x20000 >>> 47 | 0x20000 << ~47 + 1) & ~0;
        altSecondTextIdMask = Integer.reverse(0xFFFFFFFF);
        altSecondTextKey = Long.reverse(-4300913670545259524L);
        altThirdTextId = (0xA000 >>> 239 | 0xA000 << ~239 + 1) & ~0;
        altThirdTextKey = Long.reverse(-4300913670545259524L);
        resultCount = Integer.reverse(1073741824);
        firstResultIndex = 0 >>> 164 | 0 << -164;
        secondResultIndex = (0x800000 >>> 183 | 0x800000 << -183) & ~0;
        argumentCount = 0x200000 >>> 84 | 0x200000 << -84;
        firstArgumentIndex = Integer.reverse(0);
        firstArgumentTextId = Integer.reverse(0x60000000);
        firstArgumentTextKey = Long.reverse(-4300913670545259524L);
        secondArgumentIndex = (0x400 >>> 202 | 0x400 << ~202 + 1) & ~0;
        failureMessageId = Integer.reverse(-536870912);
        failureMessageKey = Long.reverse(-842149156724718596L);
        failureMessageMask = Long.reverse(3458764513820540928L);
        logPrefixId = Integer.reverse(268435456);
        logPrefixKey = Long.reverse(-842149156724718596L);
        logPrefixMask = Long.reverse(3458764513820540928L);
        logMiddleId = Integer.reverse(-1879048192);
        logMiddleKey = Long.reverse(-842149156724718596L);
        logMiddleMask = Long.reverse(3458764513820540928L);
        logSuffixId = Integer.reverse(1342177280);
        logSuffixKey = Long.reverse(-842149156724718596L);
        logSuffixMask = Long.reverse(3458764513820540928L);
        logArgumentCount = Integer.reverse(0);
        decodedCount = 92274688 >>> 247 | 92274688 << -247;
        encryptedCount = (1476395008 >>> 219 | 1476395008 << -219) & ~0;
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        initStringTable();
    }

    @Override
    @Generated
    public AuthConfig getContext() {
        return this.context;
    }

    @Generated
    public String getName() {
        return this.name;
    }

    @SneakyThrows
    private static void initStringTable() {
        long mask = 0xFD7CE8184B858FE3L;
        stringKeySeed = 4594482594361903663L;
        long derivedKey = stringKeySeed ^ mask;
        Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte)((int)(derivedKey >>> 56));

        for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
        }

        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        int count = 1;

        for(int step = 0; step < count; ++step) {
            switch (step) {
                case 0 -> {
                    encryptedStrings[0] = StringDecoder7.E("", (byte)46, 69);
                    encryptedStrings[1] = StringDecoder7.E("", (byte)46, 69);
                    encryptedStrings[2] = StringDecoder7.D("", (byte)46, 68);
                    encryptedStrings[3] = StringDecoder7.B("", (byte)46, 66);
                    encryptedStrings[4] = StringDecoder7.E("", (byte)46, 69);
                    encryptedStrings[5] = StringDecoder7.D("", (byte)46, 68);
                    encryptedStrings[6] = StringDecoder7.F("", (byte)46, 70);
                    encryptedStrings[7] = StringDecoder7.D("", (byte)46, 68);
                    encryptedStrings[8] = StringDecoder7.C("", (byte)46, 67);
                    encryptedStrings[9] = StringDecoder7.A("", (byte)46, 65);
                    encryptedStrings[10] = StringDecoder7.A("", (byte)46, 65);
                }

                case 1 -> {
                    encryptedStrings[0] = StringDecoder7.D("", (byte)46, 68);
                    encryptedStrings[1] = StringDecoder7.D("", (byte)46, 68);
                    encryptedStrings[2] = StringDecoder7.F("", (byte)46, 70);
                    encryptedStrings[3] = StringDecoder7.C("", (byte)46, 67);
                    encryptedStrings[4] = StringDecoder7.B("", (byte)46, 66);
                    encryptedStrings[5] = StringDecoder7.E("", (byte)46, 69);
                    encryptedStrings[6] = StringDecoder7.C("", (byte)46, 67);
                    encryptedStrings[7] = StringDecoder7.C("", (byte)46, 67);
                    encryptedStrings[8] = StringDecoder7.B("", (byte)46, 66);
                    encryptedStrings[9] = StringDecoder7.C("", (byte)46, 67);
                    encryptedStrings[10] = StringDecoder7.C("", (byte)46, 67);
                }

                case 2 -> encryptedStrings[0] = StringDecoder7.B("", (byte)46, 66);

                case 4 -> {
                    encryptedStrings[0] = StringDecoder7.A("", (byte)46, 65);
                }

                default -> {
                }
            }
        }
    }

    @Override
    public void execute(PluginHost2 host, ClientSession session, LoginSessionCache cache, MessageSender2 sender, LoginMode2 mode) {
        if (mode == LoginMode2.limitO) {
            CommandHandler handler = (CommandHandler)AliasKind.COMMAND.getCommandHandler();

            try {
                String commandName = handler.getCommandName();
                String[] args = new String[AbstractLoginHandler.argumentCount];
                args[AbstractLoginHandler.firstArgumentIndex] = decryptSite0(AbstractLoginHandler.firstArgumentTextId, AbstractLoginHandler.firstArgumentTextKey);
                args[AbstractLoginHandler.secondArgumentIndex] = this.name;
                handler.execute(session, commandName, args);
            } catch (Exception e) {
                cache.getScheduler().sendPlain(decryptSite1(AbstractLoginHandler.failureMessageId, AbstractLoginHandler.failureMessageKey ^ AbstractLoginHandler.failureMessageMask));
                Logger2.log(decryptSite2(AbstractLoginHandler.logPrefixId, AbstractLoginHandler.logPrefixKey ^ AbstractLoginHandler.logPrefixMask)
                        + handler.getCommandName().toLowerCase(Locale.ENGLISH)
                        + decryptSite3(AbstractLoginHandler.logMiddleId, AbstractLoginHandler.logMiddleKey ^ AbstractLoginHandler.logMiddleMask)
                        + session.getName()
                        + decryptSite4(AbstractLoginHandler.logSuffixId, AbstractLoginHandler.logSuffixKey ^ AbstractLoginHandler.logSuffixMask), e, new Object[AbstractLoginHandler.logArgumentCount]);
            }
        }

        Lifecycle.super.execute(host, session, cache, sender, mode);
    }

    public abstract void process(PluginHost2 host, ClientSession session, LoginSessionCache cache, MessageSender2 sender);

    @Override
    public DatabaseCredentialsCipher[] buildPackets(PluginHost2 host, ClientSession session, LoginSessionCache cache, MessageSender2 sender) {
        String firstText;
        String secondText;
        String thirdText;
        if (cache.isEnabled()) {
            firstText = decryptSite5(AbstractLoginHandler.firstTextId, AbstractLoginHandler.firstTextKey ^ AbstractLoginHandler.firstTextMask);
            secondText = decryptSite6(AbstractLoginHandler.secondTextId & AbstractLoginHandler.secondTextIdMask, AbstractLoginHandler.secondTextKey);
            thirdText = decryptSite7(AbstractLoginHandler.thirdTextId, AbstractLoginHandler.thirdTextKey ^ AbstractLoginHandler.thirdTextMask);
        } else {
            firstText = decryptSite8(AbstractLoginHandler.altFirstTextId, AbstractLoginHandler.altFirstTextKey ^ AbstractLoginHandler.altFirstTextMask);
            secondText = decryptSite9(AbstractLoginHandler.altSecondTextId & AbstractLoginHandler.altSecondTextIdMask, AbstractLoginHandler.altSecondTextKey);
            thirdText = decryptSite10(AbstractLoginHandler.altThirdTextId, AbstractLoginHandler.altThirdTextKey);
        }

        this.process(host, session, cache, sender);
        DatabaseCredentialsCipher[] results = new DatabaseCredentialsCipher[AbstractLoginHandler.resultCount];
        results[AbstractLoginHandler.firstResultIndex] = new DatabaseCredentialsCipher(LoginMode2.limitO, new MessageTemplate(firstText, thirdText));
        results[AbstractLoginHandler.secondResultIndex] = new DatabaseCredentialsCipher(LoginMode2.limitC, new MessageTemplate(secondText, null));
        return results;
    }

    private static String decryptSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        1, MethodHandles.lookup().findStatic(AbstractLoginHandler.class, "", bootstrapType()), null
                    );
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}

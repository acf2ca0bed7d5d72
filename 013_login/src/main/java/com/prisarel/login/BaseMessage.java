package com.prisarel.login;

import com.prisarel.login.api.enums.TwoFactorType;
import com.prisarel.login.api.enums.event.EventEnum;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class BaseMessage implements AuthListener, AuthStateView {

    private static int indexMax;
    private static long keyPartA;
    private static int emptyResultIndex;
    private static int indexError;
    private static int flagTwoFactor;
    private static int indexPage;
    private static int timeKeyB;
    private static long keyPartB;
    private static int lengthArgs;
    private static int lengthZero;
    private static long keyPartC;
    private static int flagExtra;
    private static int flagDefault;
    private static int flagBypass;
    private static int blockSize;
    private static int indexZero;
    private static int indexTwoFactor;
    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    private static int flagFallback;
    private static int count;
    private static int flagActive;
    private static int flagEnabled;
    private static int flagNegative = Integer.reverse(0);
    private static long stringDecryptKey;


    private final PluginHost host;
    private final AuthMode2 settings;
    private final MessageKey context;

    @Override
    public PluginHost getHost() {
        return host;
    }

    @Override
    public boolean isRegistered() {
        return flagActive != 0;
    }

    @Override
    public boolean isAuthenticated() {
        return flagEnabled != 0;
    }

    public AuthMode2 getSettings() {
        return settings;
    }

    @Override
    public boolean isLoginAllowed(EventDispatcher dispatcher, PlayerSession player, PlayerSession3 session) {
        // check if the handler is enabled in the current settings
        if (!settings.isEnabled(dispatcher)) {
            return flagNegative != 0;
        }
        AuthHandlerSettings authSettings = settings.getListener(dispatcher);
        if (!authSettings.isEnabled()) {
            return flagDefault != 0;
        }
        ActiveSession record = session.requireSessionRecord();
        if (!player.isBlocked(linkedDecryptPrefix(timeKeyB, keyPartA ^ keyPartC) + settings.getName())) {
            String recordHost = record.getHost();
            if (recordHost == null || recordHost.equals(player.getHostAddress2())) {
                return flagExtra != 0;
            }
        }
        if (Boolean.TRUE.equals(session.removeAttribute(AuthPermission.LOGIN_BYPASS))) {
            return flagBypass != 0;
        }
        return
                settings.getName(record) != null &&
                        settings.isValid(record) ? (flagTwoFactor & 1) != 0 : (flagFallback & 1) != 0;
    }

    @Override
    public StringDecryptor4[] requestTwoFactor(EventDispatcher dispatcher, PlayerSession player, PlayerSession3 session) {
        ActiveSession activeSession = session.requireSessionRecord();
        AuthHandlerSettings authSettings = settings.getListener(dispatcher);
        String name = settings.getName(activeSession);
        dispatcher.callEvent(EventEnum.TWO_FACTOR_REQUEST, TwoFactorType.convert(settings), player, name);
        session.setAttribute(AuthPermission.TWO_FACTOR_TIMER, ConfigSettings.instance.getValue() * indexMax);
        authSettings.onExecute(activeSession, player);
        player.send2(
                LoginUtils.formatText(context, player, new Object[lengthZero])
                        .replace(linkedDecrypt(indexPage, keyPartB), player.getHostAddress2())
        );
        return new StringDecryptor4[emptyResultIndex];
    }

    BaseMessage(PluginHost host, AuthMode2 settings, MessageKey context) {
        this.host = host;
        this.settings = settings;
        this.context = context;
    }

    static {
        flagDefault = 0 >>> 22 | 0 << ~22 + 1;
        timeKeyB = 0 >>> 143 | 0 << ~143 + 1;
        keyPartA = Long.reverse(-7695144847530583652L);
        keyPartC = Long.reverse(-5332261958806667264L);
        flagExtra = Integer.reverse(0);
        flagBypass = Integer.reverse(0);
        flagTwoFactor = Integer.reverse(~Integer.MAX_VALUE);
        flagFallback = Integer.reverse(0);
        lengthArgs = Integer.reverse(-1073741824);
        indexZero = Integer.reverse(0);
        indexError = Integer.reverse(Integer.MIN_VALUE);
        indexTwoFactor = 67108864 >>> 249 | 67108864 << ~249 + 1;
        indexMax = Integer.reverse(-1610612736);
        lengthZero = Integer.reverse(0);
        indexPage = Integer.reverse(Integer.MIN_VALUE);
        keyPartB = Long.reverse(2537033505855183260L);
        emptyResultIndex = (0 >>> 142 | 0 << -142) & ~0;
        flagActive = (0 >>> 95 | 0 << -95) & ~0;

        flagEnabled = Integer.reverse(Integer.MIN_VALUE);
        count = Integer.reverse(1073741824);
        blockSize = Integer.reverse(1073741824);
        decryptedCache = new String[count];
        encryptedStrings = new String[blockSize];
        loadEncryptedStrings();
    }

    // fills the table of encrypted strings
    private static void loadEncryptedStrings() {
        try {
            stringDecryptKey = 4150282303494073513L;
            long key = stringDecryptKey ^ 0x570ed6f74683eb4aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stringCount = 1;
            for (int i = 0; i < stringCount; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 12, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 12, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 12, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 12, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // bootstrap method that links the call sites to the decrypt method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BaseMessage.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                            (byte) 70, 69), BaseMessage.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 70, 70) + name + StringDecoder7.A("", (byte) 70, 65)
                    + type.toString(), e);
        }
    }

    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x6dL ^ 0x570ed6f74683eb4aL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 44, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedDecrypt(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static MethodHandle linkedHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(BaseMessage.class, "", bootstrapType()), null);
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedDecryptPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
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

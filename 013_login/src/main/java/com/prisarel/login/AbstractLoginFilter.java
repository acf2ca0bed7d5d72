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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AbstractLoginFilter implements AuthListener, AuthStateView {

    private static int decryptSeedIndex = Integer.reverse(0);

    private static long seedKey = Long.reverse(-5304342582512663588L);


    private final ChannelSource plugin;

    private final DisplayMode context;

    private final MessageCategory settings;

    // Resolved by its name through the call site built in bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x38L ^ 0x300812c018029631L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ignore) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 3, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static int stringMask = Integer.reverse(-1);

    private static int encodedCount;

    private static int stringTableSize;

    private static String[] decodedStrings;

    private static String[] encodedStrings;

    private static long stringKey;

    private static int allowResult;

    static {
        allowResult = Integer.reverse(Integer.MIN_VALUE);
        loginAllowedFlag = Integer.reverse(Integer.MIN_VALUE);
        stringTableSize = 2097152 >>> 149 | 2097152 << -149;
        encodedCount = Integer.reverse(Integer.MIN_VALUE);
        resultCount = Integer.reverse(0);
        argCount = 0 >>> 185 | 0 << ~185 + 1;
        decodedStrings = new String[stringTableSize];
        encodedStrings = new String[encodedCount];
        denyResult = Integer.reverse(0);
        AbstractLoginFilter.initStrings();
        enabledFlag = 0 >>> 161 | 0 << -161;
    }
    private static void initStrings() {
        try {
            int encodeLength;
            byte[] decodeKey;
            stringKey = 4306385012918109781L;
            decodeKey = new byte[8];
            long decryptKey = stringKey ^ 0x300812c018029631L;
            Cipher decryptCipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory decryptSecretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            decodeKey[0] = (byte) (decryptKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                decodeKey[i] = (byte) (decryptKey << i * 8 >>> 56);
            }
            decryptCipher.init(Cipher.DECRYPT_MODE, decryptSecretKeyFactory.generateSecret(new DESKeySpec(decodeKey)), new IvParameterSpec(new byte[8]));
            encodeLength = 1;
            for (int index = 0; index < encodeLength; ++index) {
                switch (index) {
                    case 0 -> encodedStrings[0] = StringDecoder7.A("", (byte) 21, 65);
                    case 1 -> encodedStrings[0] = StringDecoder7.D("", (byte) 21, 68);
                    case 2 -> encodedStrings[0] = StringDecoder7.E("", (byte) 21, 69);
                    case 4 -> encodedStrings[0] = StringDecoder7.C("", (byte) 21, 67);
                    default -> {
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static int enabledFlag;

    private static int loginAllowedFlag;

    private static int denyResult;

    private static final class CallLinkage {
        final Object value;

        final LinkageError error;

        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(2);

        CallLinkage(Object object, LinkageError linkageError) {
            this.error = linkageError;
            this.value = object;
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static CallLinkage keep(int cell, Object object, LinkageError linkageError) {
            cells.compareAndSet(cell, null, new CallLinkage(object, linkageError));
            return cells.get(cell);
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause(ex.getCause() == null ? ex : ex.getCause());
            return linkageError;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object object = methodHandle.invokeWithArguments(objectArray);
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(object);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
    }

    AbstractLoginFilter(ChannelSource plugin, MessageCategory settings, DisplayMode context) {
        this.plugin = plugin;
        this.settings = settings;
        this.context = context;
    }

    @Override
    public boolean isAuthenticated() {
        return loginAllowedFlag != 0;
    }

    @Override
    public boolean isRegistered() {
        return enabledFlag != 0;
    }

    @Override
    public void dispatchEvent(AuthConfig config, Player2 player, PlayerSession session) {
        AuthSession authSession = session.requireSessionRecord();
        if (this.settings.find(authSession) == null) {
            return;
        }
        AuthStateView.super.dispatchEvent(config, player, session);
    }

    @Override
    public StringDecryptor4[] getHandlers(AuthConfig config, Player2 player, PlayerSession session) {
        Messenger2.send(player, this.context, new Object[argCount]);
        return new StringDecryptor4[resultCount];
    }

    @Override
    public boolean shouldBlock(AuthConfig config, Player2 player, PlayerSession session) {
        AuthSession authSession = session.requireSessionRecord();
        return this.settings.appliesTo(config) && this.settings.isEnabled() && (!(authSession.isLoggedIn() || authSession.isPending()) || this.settings.isAlwaysApplied()) && !player.hasPermission(AbstractLoginFilter.decryptString(decryptSeedIndex & stringMask, seedKey) + this.settings.getName()) && this.settings.find(authSession) == null ? (allowResult & 1) != 0 : (denyResult & 1) != 0;
    }

    public MessageCategory getSettings() {
        return this.settings;
    }

    @Override
    public ChannelSource getPlugin() {
        return this.plugin;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static int resultCount;

    private static int argCount;

    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractLoginFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 36, 70), AbstractLoginFilter.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte)36, 65) + string + StringDecoder7.D("", (byte)36, 68) + methodType.toString(), exception);
        }
    }

    private static MethodHandle bootstrapHandle() {
        AbstractLoginFilter.CallLinkage linkage = AbstractLoginFilter.CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(AbstractLoginFilter.class, "", AbstractLoginFilter.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = CallLinkage.keep(1, null, AbstractLoginFilter.CallLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType decryptType() {
        Class<?>[] clsArray = new Class[2];
        clsArray[0] = Integer.TYPE;
        clsArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, clsArray);
    }

    private static String decryptString(int n, long l) {
        AbstractLoginFilter.CallLinkage linkage = AbstractLoginFilter.CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0, CallLinkage.site(AbstractLoginFilter.bootstrapHandle(), MethodHandles.lookup(), "", AbstractLoginFilter.decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw AbstractLoginFilter.CallLinkage.pass(throwable);
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] clsArray = new Class[3];
        clsArray[0] = MethodHandles.Lookup.class;
        clsArray[1] = String.class;
        clsArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, clsArray);
    }

}

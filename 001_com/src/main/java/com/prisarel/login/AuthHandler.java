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

import lombok.Generated;
import lombok.Getter;

public class AuthHandler implements ConfigSource {

    private static int argCountA;
    private static long keyLongA;
    private static long keyLongB;
    private static long seedLong;
    private static int indexOne;
    private static int keyIntA;
    private static int indexZero;
    private static long keyLongD;
    private static int arrayLengthA;
    private static int indexTwo;
    private static long keyLongE;
    private static int indexThree;
    private static int indexFour;
    private static int indexFive;
    private static long keyLongF;
    private static int stringTableSize;
    @Getter
    private final Context plugin;
    private static int formatArgCount;
    private static int flagB;
    private static int indexSix;
    private static long keyLongG;
    private static int flagC;
    private static int indexSeven;
    private static int indexEight;
    private static String[] encryptedStrings;
    private static int indexNine;
    private static int flagMaskA;
    private static int flagMaskB;
    private static int arrayLengthB;
    private static int maskAll;
    private static int encryptedTableSize;
    private static int flagA;
    private static long keyLongC;
    private static String[] decryptedStrings;
    private static int flagD;
    private static int argCountB;
    private static int indexTen;
    private static int indexEleven;
    private static int argCountC;
    private static long keyLongH;
    private static int flagE;

    @Override
    public void onSelect(PluginHost host, LoginUser user, SessionStore store, Messenger2 sink, LoginMode mode) {
        switch (mode) {
            case DISABLE:
            case ENABLE: {
                AuthMode3 console = AuthMode3.CONSOLE;
                String[] commandArgs = new String[flagE];
                commandArgs[indexZero] = decryptSite0(indexNine, keyLongA);
                commandArgs[indexSix] = decryptSite1(flagMaskA & maskAll, keyLongF);
                console.dispatch(user, store, commandArgs);
            }
            // falls through to the default handling
            case CANCEL:
                ConfigSource.super.onSelect(host, user, store, sink, mode);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isVisible(PluginHost host, LoginUser user, SessionStore store) {
        Listener2 listener = host.getAuth().getListener();
        String token = listener.getToken();
        ProfileFileUpdater updater = host.getSettings().getUpdater();
        if (token == null) {
            updater.setEnabled(flagA != 0);
            return flagB != 0;
        } else {
            return !host.getSettings().getConfig().getBoolean(decryptSite2(keyIntA, keyLongC ^ keyLongB), flagD != 0)
                    && (host.getAuth().getListener().isEnabled() || (listener.needsRefresh() && (!updater.isEnabled())))
                    ? (flagMaskB & 1) != 0 : (flagC & 1) != 0;
        }
    }

    @Generated
    public AuthHandler(Context plugin) {
        this.plugin = plugin;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AuthHandler.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 77, 66),
                            AuthHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 77, 69) + name + StringDecoder7.F("", (byte) 77, 70) + type.toString(), e);
        }
    }

    static {
        flagB = (0 >>> 238 | 0 << -238) & ~0;
        keyIntA = Integer.reverse(0);
        keyLongC = Long.reverse(-7068733567198327518L);
        keyLongB = Long.reverse(3170534137668829184L);
        flagD = Integer.reverse(Integer.MIN_VALUE);
        flagMaskB = Integer.reverse(Integer.MIN_VALUE);
        flagC = (0 >>> 89 | 0 << -89) & ~0;
        indexFive = (16777216 >>> 56 | 16777216 << ~56 + 1) & ~0;
        keyLongE = Long.reverse(-7068733567198327518L);
        keyLongG = Long.reverse(3170534137668829184L);
        argCountC = Integer.reverse(1073741824);
        indexEleven = Integer.reverse(0);
        indexOne = (64 >>> 38 | 64 << ~38 + 1) & ~0;
        indexEight = 131072 >>> 48 | 131072 << ~48 + 1;
        keyLongH = Long.reverse(-7068733567198327518L);
        keyLongD = Long.reverse(3170534137668829184L);
        argCountA = Integer.reverse(0);
        argCountB = (0 >>> 9 | 0 << ~9 + 1) & ~0;
        formatArgCount = (512 >>> 168 | 512 << ~168 + 1) & ~0;
        indexSeven = 0 >>> 72 | 0 << ~72 + 1;
        indexTen = (32768 >>> 15 | 32768 << -15) & ~0;
        arrayLengthA = 128 >>> 39 | 128 << ~39 + 1;
        indexFour = (0 >>> 203 | 0 << -203) & ~0;
        arrayLengthB = Integer.reverse(1073741824);
        indexTwo = 0 >>> 118 | 0 << ~118 + 1;
        indexThree = Integer.reverse(Integer.MIN_VALUE);
        flagE = Integer.reverse(1073741824);
        indexZero = Integer.reverse(0);
        indexNine = Integer.reverse(-1073741824);
        keyLongA = Long.reverse(-5627581686439768798L);
        indexSix = Integer.reverse(Integer.MIN_VALUE);
        flagMaskA = Integer.reverse(536870912);
        maskAll = Integer.reverse(-1);
        keyLongF = Long.reverse(-5627581686439768798L);
        stringTableSize = (-1610612736 >>> 157 | -1610612736 << -157) & ~0;
        encryptedTableSize = Integer.reverse(-1610612736);
        flagA = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[stringTableSize];
        encryptedStrings = new String[encryptedTableSize];
        initStrings();
    }

    private static void initStrings() {
        seedLong = 4949951722619103161L;
        long key = seedLong ^ 0xc2e8c35d6516fc66L;
        try {
            Cipher cipher = Cipher.getInstance((new String((new byte[] {}), StandardCharsets.UTF_8)));
            SecretKeyFactory factory = SecretKeyFactory.getInstance((new String((new byte[] {}), StandardCharsets.UTF_8)));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) ((key << j * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = (StringDecoderD3.decodeF((""), ((byte)107), (70)));
                        encryptedStrings[1] = (StringDecoderE2.decodeC((""), ((byte)107), (67)));
                        encryptedStrings[2] = (DescriptorDecoder.decodeA((""), ((byte)107), (65)));
                        encryptedStrings[3] = (StringDecoderE2.decodeE((""), ((byte)107), (69)));
                        encryptedStrings[4] = (DescriptorDecoder3.decodeF((""), ((byte)107), (70)));
                        break;
                    case 1:
                        encryptedStrings[0] = (ChannelNameDecoder.decodeE((""), ((byte)107), (69)));
                        encryptedStrings[1] = (PermissionStrings.decodeE((""), ((byte)107), (69)));
                        encryptedStrings[2] = (StringDecoder1.decodeF((""), ((byte)107), (70)));
                        encryptedStrings[3] = (StringDecoder9.decodeB((""), ((byte)107), (66)));
                        encryptedStrings[4] = (StringDecoderD.decodeD((""), ((byte)107), (68)));
                        break;
                    case 2:
                        encryptedStrings[0] = (StringDecoderD3.decodeD((""), ((byte)107), (68)));
                        break;
                    case 4:
                        encryptedStrings[0] = (StringDecoderD.decodeD((""), ((byte)107), (68)));
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // resolved by name ("a") through bootstrap()
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x34L ^ 0xc2e8c35d6516fc66L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance((new String((new byte[] {}), StandardCharsets.UTF_8)));
                factory = SecretKeyFactory.getInstance((new String((new byte[] {}), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new RuntimeException((ErrorStrings.decodeE((""), ((byte)61), (69))));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) ((key << k * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = (new String((cipher.doFinal(Base64.getDecoder().decode((encryptedStrings)[index]))), StandardCharsets.UTF_8));
        }
        return decryptedStrings[index];
    }

    @Override
    public StringDecryptor7[] open(PluginHost host, LoginUser user, SessionStore store, Messenger2 sink) {
        Listener2 listener = host.getAuth().getListener();
        String token = listener.getToken();
        String username = host.getName();
        boolean premium = host.getAuth().getListener().isEnabled();
        String authMethod;
        if (!username.equals(token)) {
            authMethod = String.format((decryptSite3(indexFive, (keyLongE ^ keyLongG))), new Object[] {(username), (token)});
        } else {
            authMethod = decryptSite4(indexEight, (keyLongH ^ keyLongD));
        }
        AuthState state = listener.getType();
        if (state == null) state = AuthState.OFFLINE;
        String currentLoginMethod = MessageFormatter.of(store.getState()).format((state == AuthState.ONLINE) ? MessageKey.LOGIN_METHOD_ONLINE : MessageKey.LOGIN_METHOD_OFFLINE, new Object[] {});
        MessageFormatter.sendChannel(user, ChatChannel.HEADER, new Object[] {});
        MessageFormatter.send(user, ((premium) ? MessageKey.PREMIUM_INFO : MessageKey.NON_PREMIUM_INFO), new Object[] {(authMethod), (currentLoginMethod)});
        return premium ? StringDecryptor7.create(user, new LoginMode[] {LoginMode.DISABLE}) : StringDecryptor7.create(user, new LoginMode[] {LoginMode.ENABLE, LoginMode.CANCEL});
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptSite0(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AuthHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classes = new Class<?>[3];
        classes[0] = MethodHandles.Lookup.class;
        classes[1] = String.class;
        classes[2] = MethodType.class;
        return MethodType.methodType(Object.class, classes);
    }

    private static MethodType decryptSiteType() {
        Class<?>[] classes = new Class<?>[2];
        classes[0] = int.class;
        classes[1] = long.class;
        return MethodType.methodType(String.class, classes);
    }

    private static String decryptSite1(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(6);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

package com.prisarel.login;

import com.prisarel.login.lib.json.JSONException;
import com.prisarel.login.lib.json.JSONObject;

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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class LoginMessageHandler2 implements Consumer {

    // <message>

    private static int messageTypeIndex;
    private static long messageTypeKey;

    private static int objectIndex;
    private static long objectKeyA;
    private static long objectKeyB;

    private static int commandIndex;
    private static long commandKey;

    private static int argsLength;
    private static int argsIndex;

    private static int logMessageIndex;
    private static long logMessageKey;

    private static int logArgsLength;
    private static int logArgsIndex;

    // </message>

    // <auth>

    private static int nameIndex;
    private static long nameKeyA;
    private static long nameKeyB;

    private static int countIndex;
    private static long countKeyA;
    private static long countKeyB;

    // </auth>

    private static int cacheSize;
    private static int tableSize;
    private static String[] decodedCache;
    private static String[] encodedTable;

    private static int openBraceChar;
    private static int startIndex;
    private static int endOffset;
    private static int closeBraceChar;

    private static long desKeySeed;

    private final PluginHost2 settings;

    static {
        // constants are stored rotated or bit-reversed
        openBraceChar = Integer.reverse(-570425344);
        startIndex = 0 >>> 182 | 0 << ~182 + 1;
        endOffset = 268435456 >>> 60 | 268435456 << -60;
        closeBraceChar = 131072000 >>> 180 | 131072000 << -180;
        messageTypeIndex = (0 >>> 238 | 0 << ~238 + 1) & ~0;
        messageTypeKey = Long.reverse(3218702582197518334L);
        objectIndex = 8 >>> 131 | 8 << -131;
        objectKeyA = Long.reverse(5092200027183644670L);
        objectKeyB = Long.reverse(7638104968020361216L);
        commandIndex = Integer.MIN_VALUE >>> 190 | Integer.MIN_VALUE << ~190 + 1;
        commandKey = Long.reverse(3218702582197518334L);
        argsLength = 64 >>> 102 | 64 << ~102 + 1;
        argsIndex = Integer.reverse(0);
        logMessageIndex = 12582912 >>> 22 | 12582912 << ~22 + 1;
        logMessageKey = Long.reverse(3218702582197518334L);
        logArgsLength = (16384 >>> 174 | 16384 << -174) & ~0;
        logArgsIndex = (0 >>> 24 | 0 << ~24 + 1) & ~0;
        nameIndex = Integer.reverse(536870912);
        nameKeyA = Long.reverse(5092200027183644670L);
        nameKeyB = Long.reverse(7638104968020361216L);
        countIndex = (40 >>> 163 | 40 << -163) & ~0;
        countKeyA = Long.reverse(5092200027183644670L);
        countKeyB = Long.reverse(7638104968020361216L);
        cacheSize = 1536 >>> 104 | 1536 << -104;
        tableSize = 3072 >>> 41 | 3072 << ~41 + 1;
        decodedCache = new String[cacheSize];
        encodedTable = new String[tableSize];
        initEncodedTable();
    }

    private static void initEncodedTable() {
        try {
            desKeySeed = 9223303384202007906L;
            long keyLong = desKeySeed ^ 0x90d14944f5c8b64cL;
            Cipher cipherInstance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactoryInstance = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyLong << (i * 8) >>> 56);
            }
            cipherInstance.init(Cipher.DECRYPT_MODE, keyFactoryInstance.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedTable[0] = StringDecoder7.B("", (byte) 66, 66);
                        encodedTable[1] = StringDecoder7.A("", (byte) 66, 65);
                        encodedTable[2] = StringDecoder7.D("", (byte) 66, 68);
                        encodedTable[3] = StringDecoder7.E("", (byte) 66, 69);
                        encodedTable[4] = StringDecoder7.D("", (byte) 66, 68);
                        encodedTable[5] = StringDecoder7.E("", (byte) 66, 69);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.E("", (byte) 66, 69);
                        encodedTable[1] = StringDecoder7.E("", (byte) 66, 69);
                        encodedTable[2] = StringDecoder7.F("", (byte) 66, 70);
                        encodedTable[3] = StringDecoder7.E("", (byte) 66, 69);
                        encodedTable[4] = StringDecoder7.D("", (byte) 66, 68);
                        encodedTable[5] = StringDecoder7.A("", (byte) 66, 65);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.B("", (byte) 66, 66);
                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.D("", (byte) 66, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public void handleMessage(String message) {
        try {
            if (message.charAt(startIndex) == openBraceChar && message.charAt(message.length() - endOffset) == closeBraceChar) {
                JSONObject receivedJSON = new JSONObject(message);
                int messageType = receivedJSON.getInt(resolveString0(messageTypeIndex, messageTypeKey));
                JSONObject body = receivedJSON.getJSONObject(resolveString1(objectIndex, objectKeyA ^ objectKeyB));
                dispatch(messageType, body);
            } else {
                String logMessage = resolveString2(commandIndex, commandKey);
                Object[] args = new Object[argsLength];
                args[argsIndex] = message;
                Logger.log(logMessage, args);
            }
        } catch (JSONException ex) {
            String logMessage = resolveString3(logMessageIndex, logMessageKey);
            Object[] args = new Object[logArgsLength];
            args[logArgsIndex] = message;
            Logger.logError(logMessage, ex, args);
        }
    }

    @Override
    public void accept(Object rawMessage) {
        handleMessage((String) rawMessage);
    }

    private void dispatch(int messageType, JSONObject body) {
        switch (messageType) {
            case 0:
                String name = body.getString(resolveString4(nameIndex, nameKeyA ^ nameKeyB));
                int authMessageId = body.getInt(resolveString5(countIndex, countKeyA ^ countKeyB));
                AuthActions.handle(name, authMessageId);
                break;
            default:
                break;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String callSiteName, MethodType callSiteType) {
        try {
            // binds to the static string decoder a(int, long)
            String decrypt = new String(new byte[]{97}, StandardCharsets.UTF_8);
            MethodHandle resolve = lookup.findStatic(LoginMessageHandler2.class, decrypt, MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 50, 68), LoginMessageHandler2.class.getClassLoader()));
            MethodHandle call = resolve.asType(callSiteType);
            return new MutableCallSite(call);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 50, 69) +
                    callSiteName + StringDecoder7.E("", (byte) 50, 69) + callSiteType.toString(), e);
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long combinedKey = key ^ 0x56L ^ 0x90d14944f5c8b64cL;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 35, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (combinedKey >>> (8 - 1) * 8);
            for (int i = 0b1; i < 8; ++i) {
                keyBytes[i] = (byte) (combinedKey << (i * 8) >>> (8 - 1) * 8);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T) ex;
    }

    private static String resolveString0(int keyIndex, long seed) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linkage = cells.get(0);
        if (linkage == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLookupType());
                linkage = CallSiteLinkage.keep(0, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            Object callSite = linkage.get();
            MethodHandle target = ((CallSite) callSite).getTarget();
            return (String) target.invokeExact(keyIndex, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage handle = CallSiteLinkage.cells.get(1);
        if (handle == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = bootstrapType();
                MethodHandle target = lookup.findStatic(LoginMessageHandler2.class, "", type);
                handle = CallSiteLinkage.keep(1, target, null);
            } catch (ReflectiveOperationException error) {
                handle = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                handle = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) handle.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringLookupType() {
        return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
    }

    private static String resolveString1(int keyIndex, long seed) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linkage = cells.get(2);
        if (linkage == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLookupType());
                linkage = CallSiteLinkage.keep(2, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            Object callSite = linkage.get();
            MethodHandle target = ((CallSite) callSite).getTarget();
            return (String) target.invokeExact(keyIndex, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString2(int keyIndex, long seed) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linkage = cells.get(3);
        if (linkage == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLookupType());
                linkage = CallSiteLinkage.keep(3, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            Object callSite = linkage.get();
            MethodHandle target = ((CallSite) callSite).getTarget();
            return (String) target.invokeExact(keyIndex, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString3(int keyIndex, long seed) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linkage = cells.get(4);
        if (linkage == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLookupType());
                linkage = CallSiteLinkage.keep(4, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            Object callSite = linkage.get();
            MethodHandle target = ((CallSite) callSite).getTarget();
            return (String) target.invokeExact(keyIndex, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString4(int keyIndex, long seed) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linkage = cells.get(5);
        if (linkage == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLookupType());
                linkage = CallSiteLinkage.keep(5, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            Object callSite = linkage.get();
            MethodHandle target = ((CallSite) callSite).getTarget();
            return (String) target.invokeExact(keyIndex, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString5(int keyIndex, long seed) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linkage = cells.get(6);
        if (linkage == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLookupType());
                linkage = CallSiteLinkage.keep(6, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            Object callSite = linkage.get();
            MethodHandle target = ((CallSite) callSite).getTarget();
            return (String) target.invokeExact(keyIndex, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
            CallSiteLinkage next = new CallSiteLinkage(value, error);
            cells.compareAndSet(index, null, next);
            return CallSiteLinkage.cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) result;
                MethodHandle target = callSite.getTarget();
                MethodType actual = target.type();
                Object expected = args[2];
                if (!actual.equals(expected)) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() >= 2
                        && type.parameterType(0) == MethodHandles.Lookup.class) {
                    Object raw = args[2];
                    Class<?> declared = (Class<?>) raw;
                    MethodHandle identity = MethodHandles.identity(declared);
                    Object output = bootstrap.invokeWithArguments(args);
                    return identity.invoke(output);
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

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

import lombok.Generated;

class JsonMessageHandler implements Consumer {

    private final AuthContext host;

    @Generated
    JsonMessageHandler(AuthContext host) {
        this.host = host;
    }

    public void handleMessage(String message) {
        try {
            // Only text framed like a JSON object is parsed; anything else is logged and dropped.
            char ch0 = message.charAt(firstCharIndex);
            char ch1 = message.charAt(message.length() - lastCharOffset);
            if (ch0 != expectedFirstChar || ch1 != expectedLastChar) {
                String format = resolveString2(formatKeyHigh, formatKeyMid ^ formatKeyLow);
                Object[] args = new Object[formatArgCount];
                args[formatArgIndex] = message;
                ErrorLogger.warn(format, args);
                return;
            }

            JSONObject jsonObject = new JSONObject(message);
            int command = jsonObject.getInt(resolveString0(emptyIndex, commandKeyHigh ^ commandKeyLow));
            JSONObject data = jsonObject.getJSONObject(resolveString1(dataKeyHigh, dataKeyMid ^ dataKeyLow));
            dispatchAction(command, data);
        } catch (JSONException ex) {
            String format = resolveString3(errorKeyHigh, errorKeyLow);
            Object[] args = new Object[errorArgCount];
            args[errorArgIndex] = message;
            ErrorLogger.error(format, ex, args);
        }
    }

    private void dispatchAction(int action, JSONObject data) {
        if (action == 0) {
            StringCipher.storeValue(data.getString(resolveString4(messageKeyHigh, messageKeyMid ^ messageKeyLow)), data.getInt(resolveString5(countKeyHigh, countKeyLow)));
        }
    }

    @Override
    public void accept(Object messageObj) {
        handleMessage((String) messageObj);
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[3];
        parameters[2] = MethodType.class;
        parameters[1] = String.class;
        parameters[0] = MethodHandles.Lookup.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodHandle bootstrap() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(JsonMessageHandler.class, "", JsonMessageHandler.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // Links every call site to the static string lookup method "a".
            String targetName = new String(new byte[] {97}, StandardCharsets.UTF_8);
            MethodType targetType = MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)100, 70), JsonMessageHandler.class.getClassLoader());
            return new MutableCallSite(lookup.findStatic(JsonMessageHandler.class, targetName, targetType).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte)100, 67) + name + StringDecoder7.E("", (byte)100, 69) + methodType.toString(), exception);
        }
    }

    private static String resolveString0(int offset, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(JsonMessageHandler.bootstrap(), MethodHandles.lookup(), "", JsonMessageHandler.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(offset, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType decryptType() {
        Class[] parameters = new Class[2];
        parameters[1] = Long.TYPE;
        parameters[0] = Integer.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveString1(int offset, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(JsonMessageHandler.bootstrap(), MethodHandles.lookup(), "", JsonMessageHandler.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(offset, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String resolveString2(int offset, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(JsonMessageHandler.bootstrap(), MethodHandles.lookup(), "", JsonMessageHandler.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(offset, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String resolveString3(int offset, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(JsonMessageHandler.bootstrap(), MethodHandles.lookup(), "", JsonMessageHandler.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(offset, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String resolveString4(int offset, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(JsonMessageHandler.bootstrap(), MethodHandles.lookup(), "", JsonMessageHandler.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(offset, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String resolveString5(int offset, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(JsonMessageHandler.bootstrap(), MethodHandles.lookup(), "", JsonMessageHandler.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(offset, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Looked up by the name "a" from bootstrap(Lookup, String, MethodType); decrypts and caches one string.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 47L ^ 0xEDBB1B4091ED657L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 5, 68));
            }
            // Spread the 64-bit seed over eight key bytes, high byte first.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            int n = 1;
            while (n < 8) {
                keyBytes[n] = (byte)(seed << 8 * n >>> 56);
                ++n;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<JsonMessageHandler.CallSiteCache>(7);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite)result;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static void initStrings() {
        try {
            cipherKeySeed = 8341747822415046661L;
            long keyValue = cipherKeySeed ^ 0xEDBB1B4091ED657L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyValue >>> 56);
            int n = 1;
            while (n < 8) {
                keyBytes[n] = (byte)(keyValue << 8 * n >>> 56);
                ++n;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first pass runs; the other cases are never reached.
            int passes = 1;
            for (int step = 0; step < passes; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 108, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 108, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 108, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 108, 67);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            throw JsonMessageHandler.rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static int firstCharIndex;
    private static int expectedFirstChar;
    private static int lastCharOffset;
    private static int expectedLastChar;
    private static int emptyIndex;
    private static long commandKeyHigh;
    private static long commandKeyLow;
    private static int dataKeyHigh;
    private static long dataKeyMid;
    private static long dataKeyLow;
    private static int formatKeyHigh;
    private static long formatKeyMid;
    private static long formatKeyLow;
    private static int formatArgCount;
    private static int formatArgIndex;
    private static int errorKeyHigh;
    private static long errorKeyLow;
    private static int errorArgCount;
    private static int errorArgIndex;
    private static int messageKeyHigh;
    private static long messageKeyMid;
    private static long messageKeyLow;
    private static int countKeyHigh;
    private static long countKeyLow;
    private static int decryptedCount;
    private static int encryptedCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long cipherKeySeed;
    static {
        firstCharIndex = Integer.reverse(0);
        expectedFirstChar = Integer.reverse(-570425344);
        lastCharOffset = 256 >>> 136 | 256 << -136;
        expectedLastChar = Integer.reverse(-1107296256);
        emptyIndex = Integer.reverse(0);
        commandKeyHigh = Long.reverse(-6910783466646027314L);
        commandKeyLow = Long.reverse(-864691128455135232L);
        dataKeyHigh = Integer.reverse(Integer.MIN_VALUE);
        dataKeyMid = Long.reverse(-6910783466646027314L);
        dataKeyLow = Long.reverse(-864691128455135232L);
        formatKeyHigh = Integer.reverse(1073741824);
        formatKeyMid = Long.reverse(-6910783466646027314L);
        formatKeyLow = Long.reverse(-864691128455135232L);
        formatArgCount = 128 >>> 135 | 128 << -135;
        formatArgIndex = (0 >>> 221 | 0 << ~221 + 1) & ~0;
        errorKeyHigh = Integer.reverse(-1073741824);
        errorKeyLow = Long.reverse(6059583460181001166L);
        errorArgCount = 1024 >>> 74 | 1024 << ~74 + 1;
        errorArgIndex = (0 >>> 199 | 0 << -199) & ~0;
        messageKeyHigh = Integer.reverse(536870912);
        messageKeyMid = Long.reverse(-6910783466646027314L);
        messageKeyLow = Long.reverse(-864691128455135232L);
        countKeyHigh = Integer.reverse(-1610612736);
        countKeyLow = Long.reverse(6059583460181001166L);
        decryptedCount = Integer.reverse(1610612736);
        encryptedCount = Integer.reverse(1610612736);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        JsonMessageHandler.initStrings();
    }
}

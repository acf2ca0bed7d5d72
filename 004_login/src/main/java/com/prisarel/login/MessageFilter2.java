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

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.filter.AbstractFilter;
import org.apache.logging.log4j.message.Message;

public final class MessageFilter2 extends AbstractFilter {

    private boolean disabled;

    private Filter.Result filterText(String loggerName, String text, Object[] params) {
        return text != null && !disabled && Logger2.filters().stream().anyMatch(delegate -> {
            try {
                return delegate.filter(loggerName, text, params == null ? noArgs : params);
            } catch (Throwable t) {
                Logger2.error(callSite(offset & mask, seed), t, new Object[zeroLength]);
                disabled = errorFlag != 0;
                return errorResult != 0;
            }
        }) ? Filter.Result.DENY : Filter.Result.NEUTRAL;
    }

    @Override
    public Filter.Result filter(LogEvent event) {
        if (event == null) return Filter.Result.NEUTRAL;

        Message message = event.getMessage();
        if (message == null) return Filter.Result.NEUTRAL;

        return filterMessage(event.getLoggerName(), message, message.getParameters());
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType decodeType) {
        try {
            MethodHandle bootstrap = lookup.findStatic(MessageFilter2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 95, 70), MessageFilter2.class.getClassLoader()));
            return new MutableCallSite(bootstrap.asType(decodeType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 95, 68) + methodName + StringDecoder7.F("", (byte) 95, 70) + decodeType.toString(), e);
        }
    }

    private Filter.Result filterMessage(String loggerName, Message message, Object[] params) {
        return message != null ? filterText(loggerName, message.getFormattedMessage(), params) : Filter.Result.NEUTRAL;
    }

    public static void install() {
        org.apache.logging.log4j.core.Logger rootLogger = (org.apache.logging.log4j.core.Logger) LogManager.getRootLogger();
        rootLogger.addFilter(new MessageFilter2());
    }

    @Override
    public Filter.Result filter(Logger logger, Level level, Marker marker, Object msg, Throwable t) {
        if (msg == null) return Filter.Result.NEUTRAL;

        return filterText(logger.getName(), msg.toString(), noArgs);
    }

    @Override
    public Filter.Result filter(Logger logger, Level level, Marker marker, String msg, Object... params) {
        return filterText(logger.getName(), msg, params);
    }

    @Override
    public Filter.Result filter(Logger logger, Level level, Marker marker, Message msg, Throwable t) {
        return filterMessage(logger.getName(), msg, noArgs);
    }

    private static int offset = (0 >>> 226 | 0 << (~226+1)) & ~0;
    private static int zeroLength = Integer.reverse(0);

    // Resolves the string decoder lazily through a cached call site.
    private static String callSite(int i1, long i2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(handle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i1, i2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle handle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(MessageFilter2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);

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

        static Object site(MethodHandle bootstrap, Object... args) {
            Object callSite;

            try {
                callSite = bootstrap.invokeWithArguments(args);

                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }

            return callSite;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                MethodHandle identity = MethodHandles.identity((Class<?>)args[2]);
                return identity.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            LinkageError result;
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            result = new IncompatibleClassChangeError(error.getMessage());

            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }

            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }

    private static long cipherKey;
    private static int mask = Integer.reverse(-1);
    private static long seed = Long.reverse(-6125791913884219976L);

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = key ^ 47L ^ 0x92cae56cd5488082L;
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 71, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyBits >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(keyBits << i * 8 >>> 56);
                ++i;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    private static int decodedCount = Integer.reverse(Integer.MIN_VALUE);
    private static String[] decoded;
    private static int encodedCount = Integer.reverse(Integer.MIN_VALUE);
    private static String[] encoded;

    static {
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        MessageFilter2.initStrings();
    }

    private static int noArgCount = Integer.reverse(0);
    private static final Object[] noArgs = new Object[noArgCount];
    private static int errorFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int errorResult = Integer.reverse(0);

    private static void initStrings() {
        try {
            cipherKey = 2135022005157314426L;
            long encryptedReplacement = cipherKey ^ 0x92cae56cd5488082L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(encryptedReplacement >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(encryptedReplacement << i * 8 >>> 56);
                ++i;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int index = 0;
            int count = 1;
            while (index < count) {
                switch (index) {
                    case 4: {
                        encoded[0] = StringDecoder7.F("", (byte) 10, 70);
                        break;
                    }
                    case 2: {
                        encoded[0] = StringDecoder7.F("", (byte) 10, 70);
                        break;
                    }
                    case 1: {
                        encoded[0] = StringDecoder7.D("", (byte) 10, 68);
                        break;
                    }
                    case 0: {
                        encoded[0] = StringDecoder7.C("", (byte) 10, 67);
                    }
                }
                ++index;
            }
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }
}

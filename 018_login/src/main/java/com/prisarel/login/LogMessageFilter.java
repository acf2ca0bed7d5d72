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
import org.apache.logging.log4j.core.Filter$Result;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.filter.AbstractFilter;
import org.apache.logging.log4j.message.Message;

public final class LogMessageFilter extends AbstractFilter {

    private boolean disabled;
    private static long cipherKeyBits;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static final Object[] emptyArgs;
    private static long siteKey = Long.reverse(584141865156382471L);
    private static int linkIndex = 0 >>> 172 | 0 << -172;
    private static int decryptedCount = Integer.reverse(Integer.MIN_VALUE);
    private static int encryptedCount = Integer.reverse(Integer.MIN_VALUE);
    private static int emptyLength = Integer.reverse(0);
    private static int disableFlag = (268435456 >>> 28 | 268435456 << ~28 + 1) & ~ (0);
    private static int fallbackResult = Integer.reverse(0);

    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    	l ^= 105L;
    	l = l ^ 0x6bc1a56ebd9be0c0L;
        if (decryptedStrings[n] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception cause) {
                throw new RuntimeException(StringDecoder7.B("", (byte)46, 66));
            }
            final byte[] key = new byte[8];
            key[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte)(l << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LogMessageFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)65, 68), LogMessageFilter.class.getClassLoader())).asType(type));
        }
        catch (Exception cause) {
            throw new RuntimeException(StringDecoder7.A("", (byte)65, 65) + s + StringDecoder7.D("", (byte)65, 68) + type.toString(), cause);
        }
    }

    public static void install() {
        ((Logger)LogManager.getRootLogger()).addFilter(new LogMessageFilter());
    }

    @Override
    public Filter$Result filter(final LogEvent logEvent) {
        if (logEvent == null) {
            return Filter$Result.NEUTRAL;
        }
        final Message message = logEvent.getMessage();
        if (message == null) {
            return Filter$Result.NEUTRAL;
        }
        return this.applyMessageFilters(logEvent.getLoggerName(), message, message.getParameters());
    }

    private Filter$Result applyMessageFilters(final String s, final Message message, final Object[] array) {
        return (message != null) ? this.applyFilters(s, message.getFormattedMessage(), array) : Filter$Result.NEUTRAL;
    }

    @Override
    public Filter$Result filter(final Logger logger, final Level level, final Marker marker, final Object o, final Throwable t) {
        if (o == null) {
            return Filter$Result.NEUTRAL;
        }
        return this.applyFilters(logger.getName(), o.toString(), LogMessageFilter.emptyArgs);
    }

    @Override
    public Filter$Result filter(final Logger logger, final Level level, final Marker marker, final Message message, final Throwable t) {
        return this.applyMessageFilters(logger.getName(), message, LogMessageFilter.emptyArgs);
    }

    @Override
    public Filter$Result filter(final Logger logger, final Level level, final Marker marker, final String s, final Object... array) {
        return this.applyFilters(logger.getName(), s, array);
    }

    private Filter$Result applyFilters(final String s, final String s2, final Object[] array) {
        return (s2 != null && !this.disabled && Logger2.filters().stream().anyMatch(externalFilter -> {
            try {
                return externalFilter.filter(s, s2, (array != null) ? array : LogMessageFilter.emptyArgs);
            }
            catch (Throwable t) {
                // a failing filter disables all filtering from here on
                Logger2.logError(linkSite(linkIndex, siteKey), t);
                this.disabled = (disableFlag != 0);
                return (fallbackResult != 0);
            }
        })) ? Filter$Result.DENY : Filter$Result.NEUTRAL;
    }

    static {
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadStrings();
        emptyArgs = new Object[emptyLength];
    }

    private static void loadStrings() {
        try {
            LogMessageFilter.cipherKeyBits = -2237962672591939463L;
            final long n = LogMessageFilter.cipherKeyBits ^ 0x6bc1a56ebd9be0c0L;
            final Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] key = new byte[8];
            key[0] = (byte)(n >>> 56);
            int i = 1;
            while (i < 8) {
                key[i] = (byte)(n << i * 8 >>> 56);
                ++i;
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 65, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 65, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 65, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 65, 70);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable undeclared$) {
            throw rethrow(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable i) throws T {
        throw (T) i;
    }

    /**
     * Links the call site through the bootstrap method once and invokes its target.
     */
    private static String linkSite(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LogMessageFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    /**
     * Caches linked call sites and method handles, or the error that linking raised.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);
    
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
    
        static Object site(MethodHandle handle, Object... args) {
            Object result;
            try {
                result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite site)) {
                    throw new ClassCastException();
                }
        
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
        
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
    
        static Object constant(MethodHandle handle, Object... args) {
            Object obj;
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                obj = handle.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(obj);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
    
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            var result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) result = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) result = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) result = new NoSuchFieldError(e.getMessage());
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }
    
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}

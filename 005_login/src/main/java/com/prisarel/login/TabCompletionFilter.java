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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.server.TabCompleteEvent;

public class TabCompletionFilter implements EventRegistrar6 {

    private static int bufferKeyIndex = (0 >>> 77 | 0 << ~77 + 1) & ~0;
    private static int bufferKeyMask;
    private static long bufferKeySeed;
    private static int separatorKeyIndex;
    private static long separatorKeySeed;
    private static long separatorKeySalt;
    private static int emptyResult;
    private static int commandIndex;
    private static int prefixStart;
    private static int prefixEnd;
    private static int removeFlag;
    private static int keepFlag;
    private static int decodedCount;
    private static int encodedCount;
    // decrypted strings, filled lazily
    private static String[] decoded;
    // Base64 encoded cipher texts
    private static String[] encoded;
    private static long keySeed;

    static {
        bufferKeyMask = Integer.reverse(-1);
        bufferKeySeed = Long.reverse(3366795592615107051L);
        separatorKeyIndex = (2 >>> 65 | 2 << -65) & ~0;
        separatorKeySeed = Long.reverse(916837395325557227L);
        separatorKeySalt = Long.reverse(2449958197289549824L);
        emptyResult = (0 >>> 12 | 0 << ~12 + 1) & ~0;
        commandIndex = Integer.reverse(0);
        prefixStart = 1504 >>> 37 | 1504 << -37;
        prefixEnd = (7602176 >>> 81 | 7602176 << -81) & ~0;
        removeFlag = 4194304 >>> 86 | 4194304 << -86;
        keepFlag = 0 >>> 241 | 0 << -241;
        decodedCount = Integer.reverse(1073741824);
        encodedCount = Integer.reverse(1073741824);
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        try {
            keySeed = -2911237929638388432L;
            long key = keySeed ^ 0x8254fabaed1faba6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0: {
                        encoded[0] = StringDecoder7.B("", (byte) 53, 66);
                        encoded[1] = StringDecoder7.D("", (byte) 53, 68);
                        break;
                    }
                    case 1: {
                        encoded[0] = StringDecoder7.F("", (byte) 53, 70);
                        encoded[1] = StringDecoder7.A("", (byte) 53, 65);
                        break;
                    }
                    case 2: {
                        encoded[0] = StringDecoder7.B("", (byte) 53, 66);
                        break;
                    }
                    case 4: {
                        encoded[0] = StringDecoder7.C("", (byte) 53, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // looked up by name from the bootstrap method
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory factory;
        long key = l ^ 0x44L ^ 0x8254fabaed1faba6L;
        if (decoded[n] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 48, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decoded[n] = new String(cipher.doFinal(Base64.getDecoder().decode((encoded[n]))), StandardCharsets.UTF_8);
        }
        return decoded[n];
    }

    private final String prefix;
    private final Set<String> names;

    // looked up by name as the bootstrap method
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(TabCompletionFilter.class, new String(new byte[] { 0x61 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 92, 69), TabCompletionFilter.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 92, 69) + string + StringDecoder7.A("", (byte) 92, 65) + methodType.toString(), exception);
        }
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onTabComplete(TabCompleteEvent event) {
        if (!(event.getSender() instanceof Player)) {
            return;
        }
        if (event.getCompletions().isEmpty()) {
            return;
        }
        if (!event.getBuffer().startsWith(commandPrefix(bufferKeyIndex & bufferKeyMask, bufferKeySeed))) {
            return;
        }
        List<String> result = new ArrayList<>(event.getCompletions());
        result.removeIf(s -> {
            String[] splits = s.split(separator(separatorKeyIndex, separatorKeySeed ^ separatorKeySalt));
            if (splits.length == 0) {
                return emptyResult != 0;
            }
            String name = splits[commandIndex].toLowerCase(Locale.ENGLISH);
            String delimitedPrefix = (char) prefixStart + this.prefix + (char) prefixEnd;
            return !name.startsWith(delimitedPrefix) && !this.names.contains(name) ? (keepFlag & 1) != 0 : (removeFlag & 1) != 0;
        });
        event.setCompletions(result);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    @Generated
    TabCompletionFilter(String prefix, Set<String> names) {
        this.prefix = prefix;
        this.names = names;
    }

    private static String commandPrefix(int n, long l) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(TabCompletionFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] p0 = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p0);
    }

    private static MethodType siteType() {
        Class<?>[] p0 = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, p0);
    }

    private static String separator(int n, long l) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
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
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (methodHandle.type().parameterType((int)0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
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

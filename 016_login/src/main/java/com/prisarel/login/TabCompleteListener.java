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

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.server.TabCompleteEvent;

public class TabCompleteListener implements EventRegistrar6 {

    private static int splitIndex = 0 >>> 91 | 0 << 91;
    private static int delimiterSeed = (0 >>> 149 | 0 << ~149+1) & ~0;
    private static int delimiterMask = Integer.reverse(-1);
    private static int emptyResultFlag = Integer.reverse(0);
    private static long delimiterKey = Long.reverse(6915844367246474550L);
    private static int stringCacheSize = Integer.reverse(Integer.MIN_VALUE);
    private static int keyCacheSize = Integer.reverse(Integer.MIN_VALUE);
    private static String[] decryptedCache = new String[stringCacheSize];
    private static String[] encryptedCache = new String[keyCacheSize];
    private static long encryptedKey;
    static {
        initStrings();
    }

    private final Set<String> blockedNames;

    TabCompleteListener(Set<String> blockedNames) {
        this.blockedNames = blockedNames;
    }

    // Looked up by the name "a" in bootstrap, so it keeps that name
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 6L;
        key ^= 0xd772185597b85a1bL;
        String value = decryptedCache[index];

        if (value == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 85, 68));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) bytes[i] = (byte) (key << i*8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedCache[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            String descriptor = StringDecoder7.E("", (byte) 82, 69);
            return new MutableCallSite(lookup.findStatic(TabCompleteListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(descriptor, TabCompleteListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 82, 65) + name + StringDecoder7.A("", (byte) 82, 65) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            encryptedKey = 7835482659508740092L;
            long key = encryptedKey;
            key ^= 0xd772185597b85a1bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) bytes[i] = (byte) (key << i*8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
        int size = 1;
        for (int i = 0; i < size; i++) {
            switch (i) {
                case 0: {
                    encryptedCache[0] = StringDecoder7.A("", (byte) 88, 65);
                    break;
                }
                case 1: {
                    encryptedCache[0] = StringDecoder7.F("", (byte) 88, 70);
                    break;
                }
                case 2: {
                    encryptedCache[0] = StringDecoder7.A("", (byte) 88, 65);
                    break;
                }
                case 4: {
                    encryptedCache[0] = StringDecoder7.A("", (byte) 88,  65);
                    break;
                }
            }
        }
    }

    @EventHandler(
            priority = EventPriority.LOW,
            ignoreCancelled = true
    )
    public void onTabComplete(TabCompleteEvent event) {
        List<String> list = new ArrayList<>(event.getCompletions());
        list.removeIf(completion -> {
            String[] split = completion.split(linkSite(delimiterSeed & delimiterMask, delimiterKey));
            if (split.length > 0) {
                String name = split[splitIndex].toLowerCase(Locale.ENGLISH);
                return blockedNames.contains(name);
            }
            return emptyResultFlag != 0;
        });
        event.setCompletions(list);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static MethodHandle linkHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(TabCompleteListener.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            }
            catch (LinkageError e2) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, e2);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    private static MethodType siteType() {
        Class<?>[] clsArray = {int.class, long.class};
        return MethodType.methodType(String.class, clsArray);
    }

    private static MethodType bootstrapType() {
        Class<?>[] clsArray = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clsArray);
    }

    private static String linkSite(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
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
                MethodType methodType = ((CallSite)object).getTarget().type();
                if (!methodType.equals(objectArray[2])) {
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
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> clazz = (Class<?>)objectArray[2];
                return MethodHandles.identity(clazz).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            if ((reflectiveOperationException instanceof IllegalAccessException)) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            else if ((reflectiveOperationException instanceof NoSuchMethodException)) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            else if ((reflectiveOperationException instanceof NoSuchFieldException)) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            else {
                linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

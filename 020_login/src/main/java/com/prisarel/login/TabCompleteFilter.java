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

public class TabCompleteFilter implements EventRegistrar6 {
    private static int keepFlag;
    private static long delimiterKeyHigh;
    private static int emptyResultFlag;
    private final String prefix;
    private final Set<String> allowedNames;
    private static int decryptIndex = Integer.reverse(0);
    private static long bufferPrefixKey = Long.reverse(2013787228661041680L);
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static long desKey;
    private static int encryptedCount;
    private static int dropFlag;
    private static int splitSeed = (262144 >>> 18 | 262144 << -18) & ~0;
    private static int nameIndex;
    private static long delimiterKeyLow;
    private static int cacheSize;
    private static int prefixStartChar;
    private static int prefixEndChar;

    static {
        delimiterKeyLow = Long.reverse(4751975802102303248L);
        delimiterKeyHigh = Long.reverse(6485183463413514240L);
        emptyResultFlag = Integer.reverse(0);
        nameIndex = Integer.reverse(0);
        prefixStartChar = 47 >>> 96 | 47 << -96;
        prefixEndChar = Integer.reverse(1543503872);
        keepFlag = Integer.reverse(Integer.MIN_VALUE);
        dropFlag = (0 >>> 92 | 0 << ~92 + 1);
        cacheSize = Integer.reverse(1073741824);
        encryptedCount = (8 >>> 2 | 8 << ~2 + 1);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initKeys();
    }

    private static void initKeys() {
        try {
            long l = 599807254112653186L;
            desKey = l;
            long l2 = desKey ^ 0x80ffd0489e54711eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] arrby = new byte[8];
            arrby[0] = (byte) (l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                arrby[i] = (byte) (l2 << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[8]));
            int encryptedCount = 1;
            for (int i = 0; i < encryptedCount; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 13, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 13, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 13, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 13, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 13, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 13, 67);
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    private static String a(int index, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        byte encryptedChar = 0x5a;
        long l2 = l ^ (long) encryptedChar ^ 0x80ffd0489e54711eL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E(""
                        , (byte) 47
                        , 69));
            }

            byte[] arrby = new byte[8];
            arrby[0] = (byte) (l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                arrby[i] = (byte) (l2 << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[8]));
            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedStrings[index]);
            decryptedCache[index] = new String(cipher.doFinal(encryptedBytes), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onTabComplete(TabCompleteEvent event) {
        if (!(event.getSender() instanceof Player)) {
            return;
        }
        if (event.getCompletions().isEmpty()) {
            return;
        }
        String buffer = event.getBuffer();
        if (!buffer.startsWith(decryptSite(decryptIndex, bufferPrefixKey))) {
            return;
        }
        List<String> filtered = new ArrayList<>(event.getCompletions());
        filtered.removeIf(entry -> {
            String[] split = entry.split(splitSite(splitSeed, delimiterKeyLow ^ delimiterKeyHigh));
            if (split.length == 0) return emptyResultFlag != 0;
            String name = split[nameIndex].toLowerCase(Locale.ENGLISH);
            if (name.startsWith((char) prefixStartChar + this.prefix + (char) prefixEndChar) || allowedNames.contains(name))
                return (keepFlag & 1) != 0;
            return (dropFlag & 1) != 0;
        });
        event.setCompletions(filtered);
    }

    @Generated
    TabCompleteFilter(String string, Set<String> set) {
        this.prefix = string;
        this.allowedNames = set;
    }

    // Bootstrap that links a call site to the static string lookup method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TabCompleteFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 117, 66), TabCompleteFilter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 117, 70) + name + StringDecoder7.C("", (byte) 117, 67)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptSite(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                MethodHandle methodHandle = TabCompleteFilter.bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSiteLinkage =
                        CallSiteLinkage.keep(0, CallSiteLinkage.site(methodHandle, lookup, "", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = TabCompleteFilter.bootstrapType();
                MethodHandle methodHandle = lookup.findStatic(TabCompleteFilter.class, "", methodType);
                callSiteLinkage = CallSiteLinkage.keep(1, methodHandle, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = CallSiteLinkage.keep(1, null,
                        CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }

        return (MethodHandle) callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clsRefArray = new Class<?>[3];
        clsRefArray[0] = MethodHandles.Lookup.class;
        clsRefArray[1] = String.class;
        clsRefArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, clsRefArray);
    }

    private static MethodType decryptType() {
        Class<?>[] clsRefArray = new Class<?>[2];
        clsRefArray[0] = int.class;
        clsRefArray[1] = long.class;
        return MethodType.methodType(String.class, clsRefArray);
    }

    private static String splitSite(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                MethodHandle methodHandle = TabCompleteFilter.bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSiteLinkage =
                        CallSiteLinkage.keep(2, CallSiteLinkage.site(methodHandle, lookup, "", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int cell,
                                    Object object,
                                    LinkageError linkageError) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(object, linkageError));
            return (CallSiteLinkage) cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }

            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }

                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle
                        .type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class) objectArray[2])
                        .invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }

            linkageError =
                    new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }

            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }

            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }

            linkageError.initCause(reflectiveOperationException.getCause() == null ?
                    reflectiveOperationException :
                    reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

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

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.server.TabCompleteEvent;

public class TabCompleteFilter implements EventRegistrar6 {

    private final Set<String> blockedCommands;
    private static long splitKey;
    private static String[] decrypted;
    private static String[] encrypted;
    private static int splitIndex = 0;
    private static long seed;

    static {
        splitKey = Long.reverse(4773894468335684756L);
        decrypted = new String[1];
        encrypted = new String[1];
        initStrings();
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onTabComplete(TabCompleteEvent event) {
        List<String> completions = new ArrayList<>(event.getCompletions());
        completions.removeIf(command -> {
            String[] split = command.split(resolveString(splitIndex, splitKey));
            if (split.length > 0) {
                String cmd = split[0].toLowerCase(Locale.ENGLISH);
                return blockedCommands.contains(cmd);
            }
            return false;
        });
        event.setCompletions(completions);
    }

    @Generated
    TabCompleteFilter(Set<String> blockedCommands) {
        this.blockedCommands = blockedCommands;
    }

    // Decrypts and caches the string at the given index; looked up by name in lookupCallSite
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derived = key ^ 0xbL ^ 0xb7ccee75fca3e790L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 16, 69));
            }
            byte[] array = new byte[8];
            array[0] = (byte) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                array[i] = (byte) (derived << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static void initStrings() {
        try {
            seed = 2968886125850133065L;
            long derived = seed ^ 0xb7ccee75fca3e790L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] array = new byte[8];
            array[0] = (byte) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                array[i] = (byte) (derived << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 32, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 32, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 32, 69);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 32, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable fastThrow) {
            throw rethrow(fastThrow);
        }
    }

    private static Object lookupCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TabCompleteFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 84, 67), TabCompleteFilter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 84, 66) + name + StringDecoder7.F("", (byte) 84, 70)
                    + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable fast) throws T {
        throw (T) fast;
    }

    private static String resolveString(int index, long key) {
        Linkage linkage = Linkage.bootstrapCallSiteCache.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.store(0, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(0, null, e);
            }
        }

        try {
            return (String) ((CallSite) linkage.getValue()).getTarget().invokeExact(index, key);
        } catch (Throwable fastThrow) {
            // Always throws; rethrows the original throwable unchanged.
            throw Linkage.rethrow(fastThrow);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.bootstrapCallSiteCache.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.store(1,
                        MethodHandles.lookup()
                        .findStatic(TabCompleteFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.store(1, null, Linkage.toFailure(e));
            } catch (LinkageError e) {
                linkage = Linkage.store(1, null, e);
            }
        }
        return (MethodHandle) linkage.getValue();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> bootstrapCallSiteCache = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage store(int index, Object value, LinkageError error) {
            bootstrapCallSiteCache.compareAndSet(index, null, new Linkage(value, error));
            return bootstrapCallSiteCache.get(index);
        }

        Object getValue() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap method and checks that it produced a call site of the expected type.
         *
         * @param methodHandle  the bootstrap method handle
         * @param bootArguments Lookup, String, MethodType
         * @return resulting CallSite
         */
        static Object bootstrapCallSite(MethodHandle methodHandle, Object... bootArguments) {
            try {
                Object result = methodHandle.invokeWithArguments(bootArguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(bootArguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Invokes the bootstrap method and casts its result to the requested class.
         *
         * @param methodHandle  the bootstrap method handle
         * @param bootArguments Lookup, String, Class, ...
         * @return resulting constant
         */
        static Object bootstrapDynamic(MethodHandle methodHandle, Object... bootArguments) {
            try {
                // Require a leading Lookup parameter and at least two parameters
                if (methodHandle.type().parameterCount() < 2
                        || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) bootArguments[2])
                        .invoke(methodHandle.invokeWithArguments(bootArguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError toFailure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable fastThrow)
                throws T {
            throw (T) fastThrow;
        }
    }
}

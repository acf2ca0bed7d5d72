package com.prisarel.login;

import com.prisarel.login.api.event.internal.LockableEvent;
import com.prisarel.login.api.event.internal.LockableNewActionEvent;
import com.prisarel.login.api.event.velocity.auth.request.LoginRequestEvent;
import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.proxy.Player;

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

public class LockableEventHandler extends BaseEventListener {

    final ServiceContainer services;

    public LockableEventHandler(ServiceContainer services) {
        this.services = services;
    }

    public void lockableEvent(LockableEvent event, byte group, byte type) {
        nLoginVelocity nlogin = (nLoginVelocity) services.core.getPlugin();
        switch (group) {
            case 0:
                LoginRequestEvent e = (LoginRequestEvent) event;
                Player player = e.getPlayer();

                switch (type) {
                    case 1:
                        nlogin.callEvent(e);
                        break;
                    case 2:
                        services.core.getAuthManager().getLoginRequests().complete(services.core.getUserManager().getUser(player), e.isCancelled());
                        break;
                    default:
                        throw new IllegalArgumentException(decryptSite(messageIndex & indexMask, messageKey) + group);
                }
                break;
            default:
                break;
        }
    }

    public void lockableNewAction(LockableNewActionEvent<?> e) {
        nLoginVelocity nlogin = (nLoginVelocity) services.core.getPlugin();
        nlogin.callEvent(e);
    }

    private static int messageIndex = (0 >>> 129 | 0 << ~129 + 1) & ~0;
    private static int indexMask;
    private static long messageKey;
    private static long seed;
    private static final String[] strings = new String[1073741824 >>> 30 | 1073741824 << ~30 + 1 & ~0];
    private static final String[] encryptedStrings = new String[1048576 >>> 244 | 1048576 << ~244 + 1 & ~0];

    // Links the dynamic call site to the string lookup method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LockableEventHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 70, 68), LockableEventHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 70, 70) + name + StringDecoder7.A("", (byte) 70, 65) + type.toString(),
                    e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int n, long n2) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = n2 ^ 0x40L ^ 0xed6601147d9eaedaL;
        if (strings[n] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 117, 70));
            }
            final byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            strings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return strings[n];
    }

    private static void initArrays() {
        try {
            seed = -707331665755790851L;
            long key = seed ^ 0xed6601147d9eaedaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 86, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 86, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 86, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 86, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static {
        indexMask = (-1 >>> 72 | -1 << ~72 + 1) & ~0;
        messageKey = Long.reverse(-4790215649438665617L);
        initArrays();
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSite(int i, long lng) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                linked = Linkage.keep(0, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, lng);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LockableEventHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException re) {
                linked = Linkage.keep(1, null, Linkage.failure(re));
            } catch (LinkageError le) {
                linked = Linkage.keep(1, null, le);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classes = new Class[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
        return MethodType.methodType(Object.class, classes);
    }

    private static MethodType decryptType() {
        Class<?>[] classes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classes);
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object result = bsm.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() >= 2 && bsm.type().parameterType(0) == java.lang.invoke.MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            Object error;
            if (e.getCause() instanceof LinkageError) {
                error = (LinkageError) e.getCause();
            } else {
                error = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    error = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(e.getMessage());
                }

                ((LinkageError) error).initCause(e.getCause() == null ? e : e.getCause());
            }

            return (LinkageError) error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}

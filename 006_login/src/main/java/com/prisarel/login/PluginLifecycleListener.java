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

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.Plugin;

public class PluginLifecycleListener implements EventRegistrar6 {
    private static int mask = Integer.reverse(-1);
    private static int keyBase = Integer.reverse(0);
    private static String[] decodedStrings;
    private static long nameSalt;
    private static int decodedCapacity;
    private static long enableSalt;
    private static int encodedCapacity;
    private static long keyMaterial;
    private final DataLifecycle handler;
    private static String[] encodedStrings;
    private static int enableIndex;

    static {
        nameSalt = Long.reverse(110210828160047376L);
        enableIndex = 8388608 >>> 151 | 8388608 << ~151 + 1;
        enableSalt = Long.reverse(110210828160047376L);
        decodedCapacity = Integer.reverse(1073741824);
        encodedCapacity = Integer.reverse(1073741824);
        decodedStrings = new String[decodedCapacity];
        encodedStrings = new String[encodedCapacity];
        initStrings();
    }

    private static void initStrings() {
        try {
            keyMaterial = 619675340258795947L;
            long l = keyMaterial ^ 0x843e76706c707b24L;
            Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory instance1 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            bs[0] = (byte) (int) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                bs[i] = (byte) (int) (l << i * 8 >>> 56);
            }
            instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int i1 = 0; i1 < i; i1++) {
                switch (i1) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 77, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 77, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 77, 66);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 77, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 77, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 77, 65);
                        break;
                }
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginLifecycleListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 52, 65), PluginLifecycleListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 52, 66) + name + StringDecoder7.C("", (byte) 52, 67) + type.toString(), e);
        }
    }

    // Resolved by name ("a") from the call site bootstrap; decrypts and caches the string at index i.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l1 = l ^ 0x2bL ^ 0x843e76706c707b24L;
        if (decodedStrings[i] == null) {
            Cipher instance;
            SecretKeyFactory instance1;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance1 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 0, 69));
            }
            byte[] bs = new byte[8];
            bs[0] = (byte) (int) (l1 >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                bs[i1] = (byte) (int) (l1 << i1 * 8 >>> 56);
            }
            instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            decodedStrings[i] = new String(instance.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPluginDisable(PluginDisableEvent event) {
        Plugin plugin = event.getPlugin();
        if (plugin != null && decryptName(keyBase & mask, nameSalt).equals(plugin.getName())) ((ResultProvider) this.handler).getValue().shutdown();
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPluginEnable(PluginEnableEvent event) {
        Plugin plugin = event.getPlugin();
        if (plugin != null && decryptEnable(enableIndex, enableSalt).equals(plugin.getName())) this.handler.start();
    }

    public PluginLifecycleListener(DataLifecycle handler) {
        this.handler = handler;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptName(final int n, final long n2) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(PluginLifecycleListener.class, "", bootstrapType()), null);
            } catch (final ReflectiveOperationException cause) {
                linkage = Linkage.keep(1, null, Linkage.failure(cause));
            } catch (final LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] array = new Class[3];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        return MethodType.methodType(Object.class, array);
    }

    private static MethodType decryptType() {
        final Class<?>[] array = new Class[2];
        array[0] = Integer.TYPE;
        array[1] = Long.TYPE;
        return MethodType.methodType(String.class, array);
    }

    private static String decryptEnable(final int n, final long n2) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Lazily linked values for the call sites above, or the error raised while linking them.
    private static final class Linkage
    {
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int n, final Object v, final LinkageError error) {
            Linkage.cells.compareAndSet(n, null, new Linkage(v, error));
            return Linkage.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle obj, final Object... arguments) {
            try {
                final Object invokeWithArguments = obj.invokeWithArguments(arguments);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<Object>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }

        static {
            cells = new AtomicReferenceArray<Linkage>(3);
        }
    }
}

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

public class StringDecoder30 implements EventRegistrar6 {
    private static int disableCount;
    private static int stringCount;
    private static long keyPartA;
    private static long keyPartB;
    private final SchedulerBridge plugin;
    private static int zeroIndex; // = 0
    private static int encodedCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long keyPartE;
    private static long keyPartC;
    private static long keyPartD;

    public StringDecoder30(final SchedulerBridge schedulerBridge) {
        this.plugin = schedulerBridge;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPluginEnable(final PluginEnableEvent pluginEnableEvent) {
        final Plugin plugin = pluginEnableEvent.getPlugin();
        if (plugin != null && linkDecryptB(disableCount, keyPartD ^ keyPartE).equals(plugin.getName())) {
            this.plugin.shutdown();
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPluginDisable(final PluginDisableEvent pluginDisableEvent) {
        final Plugin plugin = pluginDisableEvent.getPlugin();
        if (plugin != null && linkDecrypt(zeroIndex, keyPartA ^ keyPartC).equals(plugin.getName())) {
            ((SessionProvider)this.plugin).getSession2().handlePluginDisable();
        }
    }


    private static String linkDecrypt(int i, long l) {
        CallSiteLinkage callSiteBinding = CallSiteLinkage.cells.get(0);
        if (callSiteBinding == null) {
            try {
                callSiteBinding = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteBinding = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteBinding.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinkage callSiteBinding = CallSiteLinkage.cells.get(1);
        if (callSiteBinding == null) {
            try {
                callSiteBinding = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecoder30.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                callSiteBinding = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                callSiteBinding = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteBinding.get();
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecoder30.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)76, 69), StringDecoder30.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte)76, 68) + s + StringDecoder7.B("", (byte)76, 66) + methodType.toString(), ex);
        }
    }

    private static MethodType bootstrapType() {
        final Class<?>[] array = (Class<?>[])new Class[3];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        return MethodType.methodType(Object.class, array);
    }

    private static MethodType decryptType() {
        final Class<?>[] array = (Class<?>[])new Class[2];
        array[0] = Integer.TYPE;
        array[1] = Long.TYPE;
        return MethodType.methodType(String.class, array);
    }

    private static String linkDecryptB(int i, long l) {
        CallSiteLinkage callSiteBinding = CallSiteLinkage.cells.get(2);
        if (callSiteBinding == null) {
            try {
                callSiteBinding = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteBinding = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteBinding.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Found by name ("a") from bootstrap, so the name has to stay.
    private static String a(final int index, long n) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        n = (n ^ 70L ^ 0x8843627BE8100A0BL);
        if (StringDecoder30.decryptedStrings[index] == null) {
            SecretKeyFactory instance = null;
            Cipher instance2 = null;
            try {
                instance2 = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte)116, 69));
            }
            final byte[] array = { 0, 0, 0, 0, 0, 0, 0, 0 };
            array[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n << i * 8 >>> 56);
            }
            instance2.init(2, instance.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            StringDecoder30.decryptedStrings[index] = new String(instance2.doFinal(Base64.getDecoder().decode(StringDecoder30.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return StringDecoder30.decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            StringDecoder30.keyPartB = 6832951867197312836L;
            long n = StringDecoder30.keyPartB ^ 0x8843627BE8100A0BL;
            final Cipher instance2 = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory instance = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] array = { 0, 0, 0, 0, 0, 0, 0, 0 };
            array[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n << i * 8 >>> 56);
            }
            instance2.init(2, instance.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            for (int n2 = 1, j = 0; j < n2; ++j) {
                switch (j) {
                    case 0: {
                        StringDecoder30.encryptedStrings[0] = StringDecoder7.F("", (byte)99, 70);
                        StringDecoder30.encryptedStrings[1] = StringDecoder7.B("", (byte)99, 66);
                        continue;
                    }
                    case 1: {
                        StringDecoder30.encryptedStrings[0] = StringDecoder7.C("", (byte)99, 67);
                        StringDecoder30.encryptedStrings[1] = StringDecoder7.C("", (byte)99, 67);
                        continue;
                    }
                    case 2: {
                        StringDecoder30.encryptedStrings[0] = StringDecoder7.D("", (byte)99, 68);
                        continue;
                    }
                    case 4: {
                        StringDecoder30.encryptedStrings[0] = StringDecoder7.B("", (byte)99, 66);
                        continue;
                    }
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
    static {
        zeroIndex = (0 >>> 244 | 0 << -244) & ~0;
        StringDecoder30.keyPartA = Long.reverse(2518292650099067770L);
        StringDecoder30.keyPartC = Long.reverse(7061644215716937728L);
        StringDecoder30.disableCount = Integer.reverse(Integer.MIN_VALUE);
        StringDecoder30.keyPartD = Long.reverse(2518292650099067770L);
        StringDecoder30.keyPartE = Long.reverse(7061644215716937728L);
        stringCount = 128 >>> 102 | 128 << ~102 + 1;
        encodedCount = (0x800000 >>> 214 | 0x800000 << ~214 + 1) & ~0;
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encodedCount];
        initStrings();
    }
    private static final class CallSiteLinkage
    {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, linkageError));
            return CallSiteLinkage.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle target, final Object... args) {
            try {
                final Object invoke = target.invokeWithArguments(args);
                if (!(invoke instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invoke).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return invoke;
            }
            catch (Error ex2) {
                throw ex2;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() >= 2) {
                    if (methodHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
                        return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
                    }
                }
                throw new BootstrapMethodError();
            }
            catch (Error ex2) {
                throw ex2;
            }
            catch (Throwable t) {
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
            cells = new AtomicReferenceArray<CallSiteLinkage>(3);
        }
    }
}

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

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class PluginChannelRegistry extends ChannelRegistryBase<RegistryConfig> {

    private static long $siteKeyA;
    private static int $siteArgA;
    private static long $siteKeyB;
    private static long $siteKeyC;
    private static int $siteArgB;
    private static long $siteKeyD;
    private static int $siteArgC;
    private static long $siteKeyE;
    private static long $siteKeyF;
    private static int $siteArgD;
    private static long $siteKeyG;
    private static int $siteArgE;
    private static String[] $decodedStrings;
    private static String[] $encodedStrings;
    private static long $cipherSeed;
    private static int $decodedCount;
    private static int $encodedCount;

    private static Object bootstrap(MethodHandles.Lookup lookup, String callerName, MethodType callerType) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginChannelRegistry.class, new String(new byte[] {'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 105, 66), PluginChannelRegistry.class.getClassLoader())).asType(callerType));
        } catch (Exception $e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 105, 70) + callerName + StringDecoder7.E("", (byte) 105, 69) + callerType.toString(), $e);
        }
    }

    // Looked up by name from the bootstrap method above
    private static String a(int $index, long $key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long $value = $key ^ 0x45L ^ 0xABE96DEA949494B2L;
        if ($decodedStrings[$index] == null) {
            Cipher $cipher;
            SecretKeyFactory $keyFactory;
            try {
                $cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                $keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 113, 69));
            }
            byte[] $keyBytes = new byte[8];
            $keyBytes[0] = (byte) ($value >>> 56);
            for (int $i = 1; $i < 8; $i++) {
                $keyBytes[$i] = (byte) (($value << ($i * 8)) >>> 56);
            }
            $cipher.init(Cipher.DECRYPT_MODE, $keyFactory.generateSecret(new DESKeySpec($keyBytes)), new IvParameterSpec(new byte[8]));
            $decodedStrings[$index] = new String($cipher.doFinal(Base64.getDecoder().decode($encodedStrings[$index])), StandardCharsets.UTF_8);
        }
        return $decodedStrings[$index];
    }

    private static void initEncodedStrings() {
        try {
            $cipherSeed = 4543163921457840042L;
            long $cipherSeedKey = $cipherSeed ^ 0xABE96DEA949494B2L;
            Cipher $cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory $keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] $keyBytes = new byte[8];
            $keyBytes[0] = (byte) ($cipherSeedKey >>> 56);
            for (int $i = 1; $i < 8; $i++) {
                $keyBytes[$i] = (byte) (($cipherSeedKey << ($i * 8)) >>> 56);
            }
            $cipher.init(Cipher.DECRYPT_MODE, $keyFactory.generateSecret(new DESKeySpec($keyBytes)), new IvParameterSpec(new byte[8]));
            int $stageCount = 1;
            for (int $key = 0; $key < $stageCount; $key++) {
                switch ($key) {
                    case 0: {
                        $encodedStrings[0] = StringDecoder7.E("", (byte) 46, 69);
                        $encodedStrings[1] = StringDecoder7.A("", (byte) 46, 65);
                        $encodedStrings[2] = StringDecoder7.A("", (byte) 46, 65);
                        $encodedStrings[3] = StringDecoder7.D("", (byte) 46, 68);
                    } break;
                    case 1: {
                        $encodedStrings[0] = StringDecoder7.F("", (byte) 46, 70);
                        $encodedStrings[1] = StringDecoder7.A("", (byte) 46, 65);
                        $encodedStrings[2] = StringDecoder7.D("", (byte) 46, 68);
                        $encodedStrings[3] = StringDecoder7.D("", (byte) 46, 68);
                    } break;
                    case 2: {
                        $encodedStrings[0] = StringDecoder7.C("", (byte) 46, 67);
                    } break;
                    case 4: {
                        $encodedStrings[0] = StringDecoder7.D("", (byte) 46, 68);
                    } break;
                    default:
                        break;
                }
            }
        } catch (Throwable $thrown) {
            throw sneakyThrow($thrown);
        }
    }

    public PluginChannelRegistry(RegistryConfig config) {
        super(config);
    }

    @Override
    public void unregister(Object obj) {
        if (!(obj instanceof String)) {
            throw new IllegalArgumentException(linkedString0($siteArgA, $siteKeyG ^ $siteKeyA));
        }
        String channel = (String) obj;
        Plugin loader = PluginHolder.getLoader();
        Messenger messenger = loader.getServer().getMessenger();
        messenger.unregisterIncomingPluginChannel(loader, channel);
        messenger.unregisterOutgoingPluginChannel(loader, channel);
    }

    @Override
    public void receive(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reg(Object obj, Object obj2) {
        if (obj2 == null) {
            throw new IllegalArgumentException(linkedString1($siteArgB, $siteKeyC ^ $siteKeyD));
        }
        if (!(obj2 instanceof PluginMessageListener)) {
            throw new IllegalArgumentException(linkedString2($siteArgD & $siteArgE, $siteKeyB) + obj2.getClass().getCanonicalName());
        }
        if (!(obj instanceof String)) {
            throw new IllegalArgumentException(linkedString3($siteArgC, $siteKeyF ^ $siteKeyE));
        }
        String channel = (String) obj;
        Plugin loader = PluginHolder.getLoader();
        Messenger messenger = loader.getServer().getMessenger();
        if (!messenger.isOutgoingChannelRegistered(loader, channel)) {
            messenger.registerOutgoingPluginChannel(loader, channel);
        }
        if (!messenger.isIncomingChannelRegistered(loader, channel)) {
            messenger.registerIncomingPluginChannel(loader, channel, (PluginMessageListener) obj2);
        }
    }

    // Call-site arguments and array sizes are stored in scrambled form
    static {
        $siteArgB = Integer.rotateRight(0, 120);
        $siteKeyC = Long.reverse(6196596227588567292L);
        $siteKeyD = Long.reverse(-6773413839565225984L);
        $siteArgE = Integer.rotateRight(131072, 209);
        $siteArgD = Integer.rotateRight(-1, 65);
        $siteKeyB = Long.reverse(-576817611976658692L);
        $siteArgC = Integer.rotateRight(65536, 47);
        $siteKeyF = Long.reverse(6196596227588567292L);
        $siteKeyE = Long.reverse(-6773413839565225984L);
        $siteArgA = Integer.rotateRight(100663296, 57);
        $siteKeyG = Long.reverse(6196596227588567292L);
        $siteKeyA = Long.reverse(-6773413839565225984L);
        $decodedCount = Integer.reverse(536870912);
        $encodedCount = Integer.rotateRight(1048576, 178);
        $decodedStrings = new String[$decodedCount];
        $encodedStrings = new String[$encodedCount];
        initEncodedStrings();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);

        final Object value;

        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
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

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(PluginChannelRegistry.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                link = CallSiteLinker.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) link.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static java.lang.invoke.MethodType stringCallType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString0(int a, long b) {
        CallSiteLinker link = CallSiteLinker.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String linkedString1(int a, long b) {
        CallSiteLinker link = CallSiteLinker.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String linkedString2(int a, long b) {
        CallSiteLinker link = CallSiteLinker.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String linkedString3(int a, long b) {
        CallSiteLinker link = CallSiteLinker.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }
}

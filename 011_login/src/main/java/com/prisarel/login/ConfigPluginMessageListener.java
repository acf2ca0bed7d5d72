package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.client.WrapperConfigClientPluginMessage;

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

import org.bukkit.entity.Player;

public class ConfigPluginMessageListener
implements PacketListener {

    private static int encryptedStringCount;
    private static long cipherKey;
    final ServiceHolder2 host;
    private static String[] decryptedStrings;
    private static int channelSiteIndex = (0 >>> 143 | 0 << -143) & ~0;
    private static int decryptedCacheSize;
    private static int cancelEvents;
    private static long channelKey;
    private static String[] encryptedStrings;

    static {
        channelKey = Long.reverse(978245212593296499L);
        cancelEvents = (262144 >>> 50 | 262144 << -50) & ~0;
        decryptedCacheSize = Integer.reverse(Integer.MIN_VALUE);
        encryptedStringCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        ConfigPluginMessageListener.initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = - 3591167710828508687L;
            long seedT = cipherKey ^ 0x2953cae11b9c838dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] seedQ = new byte[8];
            seedQ[0] = (byte) (int) (seedT >>> 56);
            for (int indexD = 1;
                 indexD < 8;
                 ++indexD) {
                seedQ[indexD] = (byte) (int) ((seedT << indexD * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedQ)), new IvParameterSpec(new byte[8]));
            int count = 1;
            int caseIndex = 0;
            while (caseIndex < count) {
                switch (caseIndex) {
                    case 1: {
                        ConfigPluginMessageListener.encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 32, 70);
                        break;
                    }
                    case 4: {
                        ConfigPluginMessageListener.encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 32, 70);
                        break;
                    }
                    case 2: {
                        ConfigPluginMessageListener.encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 32, 66);
                        break;
                    }
                    case 0: {
                        ConfigPluginMessageListener.encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 32, 68);
                        break;
                    }
                }
                ++caseIndex;
            }
        }
        catch (Throwable throwable) {
            throw ConfigPluginMessageListener.sneakyThrow(throwable);
        }
    }

    public ConfigPluginMessageListener(ServiceHolder2 host) {
        this.host = host;
    }

    // Bootstrap that links call sites to the string decryption method "a"
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConfigPluginMessageListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 126, 66), ConfigPluginMessageListener.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 126, 66) + name + StringDecoder7.B("",
                    (byte) 126, 66) + type.toString(), ex);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrapCallSite
    private static String a(int indexD, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seedU = seed ^ 65L ^ 0x2953cae11b9c838dL;
        if (decryptedStrings[indexD] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 16, 68));
            }
            byte[] seedQ = new byte[8];
            seedQ[0] = (byte) (int) (seedU >>> 56);
            for (int i1 = 1;
                 i1 < 8;
                 ++i1) {
                seedQ[i1] = (byte) (int) ((seedU << i1 * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedQ)), new IvParameterSpec(new byte[8]));
            decryptedStrings[indexD] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[indexD])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[indexD];
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        WrapperConfigClientPluginMessage message = new WrapperConfigClientPluginMessage(event);
        if (!message.getChannelName().equals(ConfigPluginMessageListener.linkedSite(ConfigPluginMessageListener.channelSiteIndex, channelKey))) {
            return;
        }
        Player player = (Player)event.getPlayer();
        if (player == null) {
            return;
        }
        event.setCancelled(ConfigPluginMessageListener.cancelEvents != 0);
        this.host.plugin.getMessageHandler().handle(this.host.plugin.getUserManager().getUser(player), message.getData());
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkedSite(int n, long cacheKey) {
        CallSiteLinker linker = (CallSiteLinker)CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(ConfigPluginMessageListener.bootstrapHandle(), MethodHandles.lookup(), "", ConfigPluginMessageListener.decryptType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(n, cacheKey);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = (CallSiteLinker)CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ConfigPluginMessageListener.class, "", ConfigPluginMessageListener.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle)linker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int n, Object value, LinkageError error) {
            cells.compareAndSet(n, null, new CallSiteLinker(value, error));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle handle, Object ... arguments) {
            try {
                Object result = handle.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object ... arguments) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(handle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError)failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

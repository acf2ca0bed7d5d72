package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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

import lombok.Generated;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class PluginMessageHandler implements PluginMessageListener {

    private static int channelIndex = Integer.reverse(0);
    private static long channelKey = Long.reverse(-4935558336261616619L);
    private static long errorKey;
    private static int cacheSize;
    private final PacketSender2 dispatcher;
    private static int emptyArgCount;
    private static long keySeed;
    private static int encryptedCount;
    private static int errorIndexMask;
    private static String[] stringCache;
    private static int errorIndex;
    private static long channelKeyMask = Long.reverse(4899916394579099648L);
    private final nLoginBukkit loginPlugin;
    private static String[] encryptedStrings;

    // Bootstrap that links the call sites to the string decryptor "a"
    private static Object bootstrap(MethodHandles.Lookup callerClass, String name, MethodType type) {
        try {
            return new MutableCallSite(callerClass.findStatic(PluginMessageHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 27, 69), PluginMessageHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 27, 70) + name + StringDecoder7.E("", (byte) 27, 69) + type.toString(), e);
        }
    }

    static {
        errorIndex = Integer.reverse(Integer.MIN_VALUE);
        errorIndexMask = -1 >>> 135 | -1 << ~135 + 1;
        errorKey = Long.reverse(-35641941682516971L);
        emptyArgCount = Integer.reverse(0);
        cacheSize = Integer.reverse(1073741824);
        encryptedCount = 16384 >>> 13 | 16384 << -13;
        stringCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        PluginMessageHandler.loadEncryptedStrings();
    }

    @Generated
    public PluginMessageHandler(nLoginBukkit loginPlugin, PacketSender2 dispatcher) {
        this.loginPlugin = loginPlugin;
        this.dispatcher = dispatcher;
    }

    public void onPluginMessageReceived(@NotNull String channel, Player player, byte[] message) {
        if (!channel.equals(PluginMessageHandler.decryptChannelName(channelIndex, channelKey ^ channelKeyMask))) {
            return;
        }
        try {
            this.dispatcher.getHandler().handle(loginPlugin.getPlayerAdapter().adapt(player), message);
        } catch (Exception e) {
            Logger2.error(PluginMessageHandler.decryptErrorMessage(errorIndex & errorIndexMask, errorKey) + player.getName(), e, new Object[emptyArgCount]);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x22L ^ 0xdcac465d7eba9d7bL;
        if (PluginMessageHandler.stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 52, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (key << 8 * i >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            PluginMessageHandler.stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(PluginMessageHandler.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return PluginMessageHandler.stringCache[index];
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = -6327250283550572067L;
            long l = keySeed ^ 0xdcac465d7eba9d7bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            for (int i = 0; i < 8; i++)
                byArray[i] = (byte) (l << 8 * i >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            int n = 1;
            for (int n2 = 0; n2 < n; ++n2) {
                switch (n2) {
                    case 0:
                        PluginMessageHandler.encryptedStrings[0] = StringDecoder7.D("", (byte) 79, 68);
                        PluginMessageHandler.encryptedStrings[1] = StringDecoder7.D("", (byte) 79, 68);
                        break;
                    case 1:
                        PluginMessageHandler.encryptedStrings[0] = StringDecoder7.F("", (byte) 79, 70);
                        PluginMessageHandler.encryptedStrings[1] = StringDecoder7.C("", (byte) 79, 67);
                        break;
                    case 2:
                        PluginMessageHandler.encryptedStrings[0] = StringDecoder7.F("", (byte) 79, 70);
                        break;
                    case 4:
                        PluginMessageHandler.encryptedStrings[0] = StringDecoder7.D("", (byte) 79, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptChannelName(int n, long l) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(0);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.createCallSite(0, CallSiteCell.linkCallSite(PluginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", PluginMessageHandler.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.createCallSite(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCell.getCallSite()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.rethrow(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(1);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.createCallSite(1, MethodHandles.lookup().findStatic(PluginMessageHandler.class, "", PluginMessageHandler.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCell = CallSiteCell.createCallSite(1, null, CallSiteCell.toLinkageError(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.createCallSite(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteCell.getCallSite();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decryptType() {
        Class<?>[] classArray = new Class[2];
        classArray[0] = Integer.TYPE;
        classArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, classArray);
    }

    private static String decryptErrorMessage(int n, long l) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(2);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.createCallSite(2, CallSiteCell.linkCallSite(PluginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", PluginMessageHandler.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.createCallSite(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCell.getCallSite()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.rethrow(throwable);
        }
    }

    private static final class CallSiteCell {

        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray(3);
        final Object callsite;
        final LinkageError exception;

        CallSiteCell(Object callsite, LinkageError exception) {
            this.callsite = callsite;
            this.exception = exception;
        }

        static CallSiteCell createCallSite(int index, Object callsite, LinkageError exception) {
            cells.compareAndSet(index, null, new CallSiteCell(callsite, exception));
            return cells.get(index);
        }

        Object getCallSite() {
            if (this.exception != null) {
                throw this.exception;
            }
            return this.callsite;
        }

        static Object linkCallSite(MethodHandle bootstrap, Object ... callsiteInfo) {
            try {
                Object callsiteObj = bootstrap.invokeWithArguments(callsiteInfo);
                if (!(callsiteObj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)callsiteObj).getTarget().type().equals(callsiteInfo[2])) {
                    throw new WrongMethodTypeException();
                }
                return callsiteObj;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object linkConstant(MethodHandle bootstrap, Object ... callsiteInfo) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)((Class)callsiteInfo[2])).invoke(bootstrap.invokeWithArguments(callsiteInfo));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

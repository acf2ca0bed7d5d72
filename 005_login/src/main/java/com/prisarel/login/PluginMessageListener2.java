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

public class PluginMessageListener2 implements PacketListener {

    private static long keySeed;
    private static int cancelFlag;
    private static String[] decrypted;
    private static String[] encrypted;
    private static int decryptedCount;
    final PluginContext2 context;

    private static int siteMask;
    private static int siteIndex = 0 >>> 162 | 0 << ~162 + 1;
    private static int encryptedCount;
    private static long siteKey;

    // The values are stored as rotated / bit-reversed constants.
    static {
        siteMask = (-1 >>> 100 | -1 << -100) & ~0;
        siteKey = Long.reverse(-3345906556966045797L);
        cancelFlag = (32768 >>> 79 | 32768 << -79) & ~0;
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = (524288 >>> 211 | 524288 << ~211 + 1) & ~0;
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initStrings();
    }

    public PluginMessageListener2(PluginContext2 context) {
        this.context = context;
    }

    private static void initStrings() {
        try {
            keySeed = -2743037155884463664L;
            long key = keySeed ^ 0xfa6a9924a26a3783L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Big-endian bytes of the key
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 34, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 34, 69);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 34, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 34, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x5bL ^ 0xfa6a9924a26a3783L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 96, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (mixedKey << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static Object bootstrapCall(
            MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite callSite;
        try {
            MethodHandle target =
                    lookup.findStatic(
                            PluginMessageListener2.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.F("", (byte) 33, 70),
                                    PluginMessageListener2.class.getClassLoader()));
            callSite = new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 33, 65) + name
                    + StringDecoder7.C("", (byte) 33, 67) + type.toString(), e);
        }
        return callSite;
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        WrapperConfigClientPluginMessage message =
                new WrapperConfigClientPluginMessage(event);
        if (!(message.getChannelName().equals(resolveString(siteIndex & siteMask, siteKey)))) {
            return;
        }
        Player player = (Player) event.getPlayer();
        if (player == null) {
            return;
        }
        event.setCancelled(cancelFlag != 0);
        this.context.plugin.getMessageHandler()
                .handle(this.context.plugin.getAccountManager().getAccount(player), message.getData());
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveString(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(
                                BootstrapMethod.parent(),
                                MethodHandles.lookup(),
                                "",
                                BootstrapMethod.siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class BootstrapMethod {
        private BootstrapMethod() {
        }

        static MethodHandle parent() {
            CallSiteCache linked = CallSiteCache.cells.get(1);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(1,
                            MethodHandles.lookup()
                                    .findStatic(
                                            PluginMessageListener2.class,
                                            "",
                                            BootstrapMethod.bootstrapType()),
                            null);
                } catch (ReflectiveOperationException error) {
                    linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
                } catch (LinkageError error) {
                    linked = CallSiteCache.keep(1, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType bootstrapType() {
            MethodType result;
            try {
                final Class<?>[] parameters = {
                    MethodHandles.Lookup.class, String.class, MethodType.class
                };
                result = MethodType.methodType(Object.class, parameters);
            } catch (Throwable thrown) {
                throw CallSiteCache.pass(thrown);
            }
            return result;
        }

        private static MethodType siteType() {
            MethodType result;
            try {
                final Class<?>[] parameters = {int.class, long.class};
                result = MethodType.methodType(String.class, parameters);
            } catch (Throwable thrown) {
                throw CallSiteCache.pass(thrown);
            }
            return result;
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);

        final Object payload;
        final LinkageError failure;

        CallSiteCache(Object Payload, LinkageError Failure) {
            payload = Payload;
            failure = Failure;
        }

        static CallSiteCache keep(int cell, Object Payload, LinkageError Failure) {
            cells.compareAndSet(cell, null, new CallSiteCache(Payload, Failure));
            return cells.get(cell);
        }

        Object get() {
            if (failure != null) {
                throw failure;
            }
            return payload;
        }

        static Object site(MethodHandle Factory, Object... Args) {
            try {
                Object new_ = Factory.invokeWithArguments(Args);
                if ((!(new_ instanceof CallSite))) {
                    throw new ClassCastException();
                }

                if ((!(((CallSite) new_).getTarget().type().equals(Args[2])))) {
                    throw new WrongMethodTypeException();
                }

                return new_;
            } catch (Error Error) {
                throw Error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle Factory, Object... Args) {
            try {
                if (Factory.type().parameterCount() < 2
                        || Factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) Args[2])
                        .invoke(Factory.invokeWithArguments(Args));
            } catch (Error Error) {
                throw Error;
            } catch (Throwable Thrown) {
                throw new BootstrapMethodError(Thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveError) {
            LinkageError Error;

            if (reflectiveError.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveError.getCause();
            }

            Error = new IncompatibleClassChangeError(reflectiveError.getMessage());

            if (reflectiveError instanceof IllegalAccessException) {
                Error = new IllegalAccessError(reflectiveError.getMessage());
            }

            if (reflectiveError instanceof NoSuchMethodException) {
                Error = new NoSuchMethodError(reflectiveError.getMessage());
            }

            if (reflectiveError instanceof NoSuchFieldException) {
                Error = new NoSuchFieldError(reflectiveError.getMessage());
            }

            Error.initCause(
                    reflectiveError.getCause() == null
                            ? reflectiveError
                            : reflectiveError.getCause());
            return Error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable Thrown) throws T {
            throw (T) Thrown;
        }
    }
}

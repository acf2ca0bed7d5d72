package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

import io.netty.channel.Channel;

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

public class HandshakeListener extends PacketAdapter implements ModuleLifecycle {
    private static final long KICK_MESSAGE_KEY = Long.reverse(-665794636300173492L);
    private static final long ERROR_LOG_KEY = Long.reverse(-665794636300173492L);
    private static final String[] DECRYPTED_STRINGS = new String[2];
    private static final String[] ENCRYPTED_STRINGS = new String[2];
    private static long stringKey;

    static {
        loadEncryptedStrings();
    }

    public void onPacketReceiving(PacketEvent event) {
        if (!event.isCancelled()) {
            try {
                this.handleHandshake(event);
            } catch (Throwable thrown) {
                if (!event.isReadOnly()) {
                    event.setCancelled(true);
                }

                event.getPlayer().kickPlayer(callDecryptA(0, KICK_MESSAGE_KEY));
                Logger2.error(callDecryptB(1, ERROR_LOG_KEY), thrown);
            }

        }
    }

    @Override
    public void stop() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x52L ^ 0xac6e885373b2eb1aL;
        if (DECRYPTED_STRINGS[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte)20, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(desKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(desKey << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            DECRYPTED_STRINGS[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ENCRYPTED_STRINGS[index])), StandardCharsets.UTF_8);
        }

        return DECRYPTED_STRINGS[index];
    }

    public HandshakeListener(nLoginBukkit bukkit) {
        super(params().plugin(bukkit.getLoader()).listenerPriority(ListenerPriority.MONITOR).types(PacketType.Handshake.Client.SET_PROTOCOL));
    }

    // Fills the table of encoded strings that a(int, long) decrypts on demand.
    private static void loadEncryptedStrings() {
        try {
            stringKey = 3674356283277394749L;
            long desKey = stringKey ^ 0xac6e885373b2eb1aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(desKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(desKey << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;

            for(int step = 0; step < count; ++step) {
                switch (step) {
                    case 0:
                        ENCRYPTED_STRINGS[0] = StringDecoder7.B("", (byte)26, 66);
                        ENCRYPTED_STRINGS[1] = StringDecoder7.A("", (byte)26, 65);
                        break;
                    case 1:
                        ENCRYPTED_STRINGS[0] = StringDecoder7.A("", (byte)26, 65);
                        ENCRYPTED_STRINGS[1] = StringDecoder7.D("", (byte)26, 68);
                        break;
                    case 2:
                        ENCRYPTED_STRINGS[0] = StringDecoder7.C("", (byte)26, 67);
                        break;
                    case 4:
                        ENCRYPTED_STRINGS[0] = StringDecoder7.A("", (byte)26, 65);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap that links a call site to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(HandshakeListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)26, 70), HandshakeListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)26, 68) + name + StringDecoder7.A("", (byte)26, 65) + type.toString(), e);
        }
    }

    private void handleHandshake(PacketEvent event) {
        if (!event.isCancelled()) {
            Player player = event.getPlayer();
            if (player != null) {
                PacketContainer handshakePacket = event.getPacket();
                Object connection = LoginPacketBridge.getPlayerConnection(player);
                Channel channel = LoginPacketBridge.getChannel(connection);
                int protocolVersion = (Integer)handshakePacket.getIntegers().read(0);
                String rawAddress = (String)handshakePacket.getStrings().read(0);
                rawAddress = stripHostSuffix(rawAddress);
                channel.attr(ObfuscatedText.attributeKey).set(new ObfuscatedText(protocolVersion, rawAddress));
            }
        }
    }

    // Drops everything from the first NUL character on, then a single trailing dot.
    private static String stripHostSuffix(String address) {
        String result = address;
        int separatorIndex = result.indexOf(0);
        if (separatorIndex > -1) {
            result = address.substring(0, separatorIndex);
        }

        if (!result.isEmpty() && result.charAt(result.length() - 1) == '.') {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    @Override
    public void start3() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String callDecryptA(int index, long key) {
        CallSiteLinkage3 linkageCell = CallSiteLinkage3.cells.get(0);
        if (linkageCell == null) {
            try {
                linkageCell = CallSiteLinkage3.keep(0, CallSiteLinkage3.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
            } catch (LinkageError error) {
                linkageCell = CallSiteLinkage3.keep(0, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage3.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage3 linkageCell = CallSiteLinkage3.cells.get(1);
        if (linkageCell == null) {
            try {
                linkageCell = CallSiteLinkage3.keep(1, MethodHandles.lookup().findStatic(HandshakeListener.class, "", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                linkageCell = CallSiteLinkage3.keep(1, (Object)null, CallSiteLinkage3.failure(error));
            } catch (LinkageError error) {
                linkageCell = CallSiteLinkage3.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linkageCell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decryptType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String callDecryptB(int index, long key) {
        CallSiteLinkage3 linkageCell = CallSiteLinkage3.cells.get(2);
        if (linkageCell == null) {
            try {
                linkageCell = CallSiteLinkage3.keep(2, CallSiteLinkage3.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
            } catch (LinkageError error) {
                linkageCell = CallSiteLinkage3.keep(2, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage3.pass(thrown);
        }
    }

    // Caches each linked call site (or its linkage failure) once per slot.
    private static final class CallSiteLinkage3 {
        static final AtomicReferenceArray<CallSiteLinkage3> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage3(Object linkedValue, LinkageError linkageFailure) {
            this.value = linkedValue;
            this.error = linkageFailure;
        }

        static CallSiteLinkage3 keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage3(value, error));
            return (CallSiteLinkage3)cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (made instanceof CallSite) {
                    if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return made;
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

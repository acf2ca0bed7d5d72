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

public class ScoreboardModule extends PacketAdapter implements Lifecycle {
    private static final int cancelOnError = 1;
    private static final int kickCode = 0;
    private static final long kickSeed = Long.reverse(-1254945353825272617L);
    private static final int logCode = 1;
    private static final long logSeedA = Long.reverse(-7019552876859507497L);
    private static final long logSeedB = Long.reverse(8070450532247928832L);
    private static final int protocolIndex = 0;
    private static final int stringIndex = 0;
    private static final int separatorChar = '\0';
    private static final int minIndex = -1;
    private static final int prefixStart = 0;
    private static final int suffixOffset = 1;
    private static final int suffixChar = '.';
    private static final int suffixStart = 0;
    private static final int suffixLength = 1;
    private static final String[] encodedStrings;
    private static final String[] decryptedCache;
    private static long cipherKey;

    static {
        decryptedCache = new String[2];
        encodedStrings = new String[2];
        initEncodedStrings();
    }

    public ScoreboardModule(nLoginBukkit plugin) {
        super(createParameters(plugin));
    }

    private static PacketAdapter.AdapterParameteters createParameters(nLoginBukkit plugin) {
        return params()
                .plugin(plugin.getPlugin())
                .listenerPriority(ListenerPriority.MONITOR)
                .types(PacketType.Handshake.Client.SET_PROTOCOL);
    }

    public void onPacketReceiving(PacketEvent event) {
        if (event.isCancelled()) {
            return;
        }

        try {
            handleEvent(event);
        } catch (Throwable e) {
            if (!event.isReadOnly()) {
                event.setCancelled(cancelOnError != 0);
            }

            event.getPlayer().kickPlayer(kickText(kickCode, kickSeed));
            LoginLogger.logException(logText(logCode, logSeedA ^ logSeedB), e);
        }
    }

    @Override
    public void start() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    @Override
    public void stop() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    private void handleEvent(PacketEvent event) {
        if (event.isCancelled()) {
            return;
        }

        Player player = event.getPlayer();
        if (player == null) {
            return;
        }

        PacketContainer packet = event.getPacket();
        if (packet.getProtocols().read(protocolIndex) == PacketType.Protocol.LOGIN) {
            Channel channel = PacketSender.getChannel(PacketSender.getPlayerHandle(player));
            String handshakeHost = packet.getStrings().read(stringIndex);
            channel.attr(EncryptedText.attributeKey).set(new EncryptedText(stripForgeMarker(handshakeHost)));
        }
    }

    // Cuts the host at the first NUL character and drops a trailing dot.
    private static String stripForgeMarker(String host) {
        int separator = host.indexOf(separatorChar);
        String stripped = host;
        if (separator > minIndex) {
            stripped = host.substring(prefixStart, separator);
        }

        if (!stripped.isEmpty() && stripped.charAt(stripped.length() - suffixOffset) == suffixChar) {
            stripped = stripped.substring(suffixStart, stripped.length() - suffixLength);
        }

        return stripped;
    }

    // Looked up by the name "a" in bootstrap(), so the name must stay.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0xeL ^ 0x5f02d983261c7931L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 21, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (i << 3) >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    private static void initEncodedStrings() {
        try {
            cipherKey = -1495778772617418375L;
            long key = cipherKey ^ 0x5f02d983261c7931L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (i << 3) >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int pairs = 1;

            for (int i = 0; i < pairs; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 95, 65);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 95, 65);
                        continue;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 95, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 95, 70);
                        continue;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 95, 70);
                        continue;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 95, 69);
                        continue;
                }

            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String kickText(int code, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String logText(int code, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Links a call site to the static method named "a" of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle delegate = lookup.findStatic(ScoreboardModule.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 61, 67), ScoreboardModule.class.getClassLoader()));
            return new MutableCallSite(delegate.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 61, 67) + name + StringDecoder7.C("", (byte) 61, 67) + type.toString(), e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ScoreboardModule.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        return java.lang.invoke.MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class});
    }

    private static java.lang.invoke.MethodType decryptType() {
        return java.lang.invoke.MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
    }

    // Links each call site once and caches either the result or the linkage error.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

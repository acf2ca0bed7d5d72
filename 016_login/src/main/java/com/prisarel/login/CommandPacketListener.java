package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class CommandPacketListener extends PacketAdapter {

    private static final long KEY_MASK = 0x5d1e73ad175a759eL;

    private static int chatCommandIndex;
    private static int packetTypeCount = (524288 >>> 147 | 524288 << -147) & ~0;

    private static int cancelUnauthenticated;
    private static int cancelOnNull;
    private static int fallbackCode;
    private static long fallbackSeed;

    private static int readIndex;
    private static int charIndex;
    private static int stripPrefixChar;
    private static int prefixChar;
    private static int prefixLength;

    private static String[] decryptedCache;

    private static String[] encryptedStrings;

    private static int cacheSize;
    private static int encryptedCount;
    private static long keySeed;

    private static int writeIndex;

    private final nLoginBukkit plugin;

    static {
        chatCommandIndex = Integer.reverse(0);
        cancelUnauthenticated = 4194304 >>> 54 | 4194304 << ~54 + 1;
        readIndex = Integer.reverse(0);
        prefixChar = Integer.reverse(-201326592);
        cancelOnNull = (16777216 >>> 88 | 16777216 << -88) & ~0;
        fallbackCode = Integer.reverse(0);
        fallbackSeed = Long.reverse(3080059288203787969L);

        charIndex = Integer.reverse(0);
        stripPrefixChar = Integer.reverse(-201326592);

        prefixLength = 16 >>> 196 | 16 << ~196 + 1;
        writeIndex = 0 >>> 59 | 0 << ~59 + 1;
        cacheSize = (4 >>> 226 | 4 << ~226 + 1) & ~0;
        encryptedCount = (1 >>> 224 | 1 << ~224 + 1) & ~0;

        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];

        initStrings();
    }

    public CommandPacketListener(nLoginBukkit plugin) {
        super(PacketAdapter.params()
                .plugin(plugin.getPlugin())
                .listenerPriority(ListenerPriority.LOWEST)
                .types(chatCommandTypes()));
        this.plugin = plugin;
    }

    private static void initStrings() {
        try {
            keySeed = -8971485977402311365L;
            long localSeed = keySeed ^ KEY_MASK;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(localSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(localSeed << (i * 8) >>> 56);
            }
            
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            
            int opcode = 0;
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            
            int count = 1;
            
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[opcode] = StringDecoder7.F("", (byte)68, 70);
                        break;
                    case 1:
                        encryptedStrings[opcode] = StringDecoder7.B("", (byte)68, 66);
                        break;
                    case 2:
                        encryptedStrings[opcode] = StringDecoder7.F("", (byte)68, 70);
                        break;
                    case 4:
                        encryptedStrings[opcode] = StringDecoder7.B("", (byte)68, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // Method "a" is resolved by name with a descriptor decoded at runtime
            MethodHandle mh = lookup.findStatic(CommandPacketListener.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)31, 69),
                            CommandPacketListener.class.getClassLoader()));
            mh = mh.asType(methodType);
            return new MutableCallSite(mh);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)31, 68) + name
                    + StringDecoder7.C("", (byte)31, 67) + methodType.toString(), e);
        }
    }

    private static String a(int index, long seed) throws InvalidAlgorithmParameterException,
                                                         InvalidKeyException,
                                                         InvalidKeySpecException,
                                                         BadPaddingException,
                                                         IllegalBlockSizeException {
        long localSeed = seed ^ 111L ^ KEY_MASK;
        if (decryptedCache[index] == null) {
        	
            Cipher cipher;
            SecretKeyFactory keyFactory;
            
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)121, 66));
            }
            
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(localSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(localSeed << (i * 8) >>> 56);
            }
            
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            
            byte[] decoded = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] decrypted = cipher.doFinal(decoded);
            decryptedCache[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static PacketType[] chatCommandTypes() {
        PacketType[] types = new PacketType[packetTypeCount];
        types[chatCommandIndex] = PacketType.Play.Client.CHAT_COMMAND;
        return types;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (event.isCancelled()) {
            return;
        }

        Player player = event.getPlayer();
        if (player == null) {
            return;
        }

        LoginPlayer loginPlayer = plugin.getActionHandler().getLoginPlayer(player);
        if (plugin.getPluginHandler().getSessionManager().getSession(loginPlayer) == null) {
            event.setCancelled(cancelUnauthenticated != 0);
            return;
        }

        PacketContainer packet = event.getPacket();
        String msg = packet.getStrings().read(readIndex);
        if (msg != null && !(msg = msg.trim()).isEmpty()) {
            // The command packet carries the text without its leading prefix character
            msg = (char)prefixChar + msg;

            msg = ProtocolModule.translateMessage(plugin, player, msg);
            if (msg == null) {
                event.setCancelled(cancelOnNull != 0);
                msg = resolveString(fallbackCode, fallbackSeed);
            } else if (msg.charAt(charIndex) == stripPrefixChar) {
            	msg = msg.substring(prefixLength);
            }

            packet.getStrings().write(writeIndex, msg);
        }
    }

    // Links the dynamic call site once and reuses it on later calls
    private static String resolveString(int code, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, seed);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(CommandPacketListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class[] {int.class, long.class});
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(i);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);

                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                MethodHandle target = ((CallSite)result).getTarget();
                MethodType targetType = target.type();

                if (targetType.equals(args[2]))
                    return result;

                throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                Class<?> expectedType = (Class<?>)args[2];

                Object result = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity(expectedType).invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}

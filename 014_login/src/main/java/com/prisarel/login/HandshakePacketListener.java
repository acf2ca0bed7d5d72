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

public class HandshakePacketListener extends PacketAdapter implements Lifecycle2 {
    private static String[] decodedStrings; private static String[] encodedStrings; private static int cancelValue; private static long kickKey; private static long logKey; private static long secretKey; private static int kickIndex; private static int logIndex; private static int stringIndex; private static int intIndex = 0 >>> 204 | 0 << -204; private static int handshakeTypeIndex = (0 >>> 212 | 0 << -212) & ~0; private static int handshakeTypeCount = (134217728 >>> 27 | 134217728 << -27) & ~0; private static int decodedCacheSize; private static int encodedCacheSize; private static int separatorMinIndex; private static int trimBegin; private static int separator; private static int trailingOffset; private static int trimStart; private static int keyMaterial; private static int trailingTrimCount;

    // Integer constants and the string tables are set up here before the encoded strings are loaded
    static {
        stringIndex = Integer.reverse(0);
        separator = Integer.reverse(0);
        separatorMinIndex = -1 >>> 230 | -1 << -230;
        trimBegin = Integer.reverse(0);
        trailingOffset = Integer.reverse(Integer.MIN_VALUE);
        keyMaterial = 3014656 >>> 80 | 3014656 << ~80 + 1;
        trimStart = Integer.reverse(0);
        trailingTrimCount = 4 >>> 226 | 4 << -226;
        cancelValue = 2048 >>> 171 | 2048 << -171;
        kickIndex = 0 >>> 219 | 0 << -219;
        kickKey = Long.reverse(8410400591503930645L);
        logIndex = Integer.reverse(Integer.MIN_VALUE);
        logKey = Long.reverse(8410400591503930645L);
        decodedCacheSize = Integer.reverse(1073741824);
        encodedCacheSize = Integer.reverse(1073741824);
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCacheSize];
        initStringTable();
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(HandshakePacketListener.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 46, 69), HandshakePacketListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 46, 70) + name + StringDecoder7.D("", (byte) 46, 68) + type.toString(), e);
        }
    }

    @Override public void unregister() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    public void onPacketReceiving(PacketEvent event) {
        if (event.isCancelled()) return;
        try {
            handleHandshake(event);
        } catch (Throwable e) {
            if (!event.isReadOnly()) event.setCancelled(cancelValue != 0);
            event.getPlayer().kickPlayer(kickMessage(kickIndex, kickKey));
            ErrorLogger.log(logMessage(logIndex, logKey), e);
        }
    }

    // Cuts the value at the first NUL character and drops a single trailing dot
    private static String cleanField(String s) {
        String s1 = s; int indexOf = s1.indexOf(separator); if (indexOf > separatorMinIndex) s1 = s.substring(trimBegin, indexOf); if (!s1.isEmpty() && s1.charAt(s1.length() - trailingOffset) == keyMaterial) s1 = s1.substring(trimStart, s1.length() - trailingTrimCount); return s1;
    }

    public HandshakePacketListener(nLoginBukkit bukkit) {
        super(params().plugin(bukkit.getLoader()).listenerPriority(ListenerPriority.MONITOR).types(handshakeTypes()));
    }

    private static PacketType[] handshakeTypes() {
        PacketType[] types = new PacketType[handshakeTypeCount]; types[handshakeTypeIndex] = PacketType.Handshake.Client.SET_PROTOCOL; return types;
    }

    // Looked up by name from bootstrapCallSite
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher; SecretKeyFactory keyFactory; long mixed = l ^ 0x3bL ^ 0x681e918bb60a0db0L; if (decodedStrings[i] == null) { try { cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8)); keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8)); } catch (Exception e) { throw new RuntimeException(StringDecoder7.B("", (byte) 5, 66)); } byte[] keyBytes = new byte[8]; keyBytes[0] = (byte) (mixed >>> 56); for (int i1 = 1; i1 < 8; i1++) keyBytes[i1] = (byte) (mixed << i1 * 8 >>> 56); cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8])); decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8); } return decodedStrings[i];
    }

    @Override public void register() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    private static void initStringTable() {
        try {
            secretKey = -6292150071488287467L;
            long mixed = secretKey ^ 0x681e918bb60a0db0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixed >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (mixed << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 7, 69);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 7, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 7, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 7, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 7, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 7, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void handleHandshake(PacketEvent e) {
        if (e.isCancelled()) return; Player player = e.getPlayer(); if (player == null) return; PacketContainer packet = e.getPacket(); Channel channel = PacketSender.getChannel(PacketSender.getNetworkHandler(player)); int protocol; String hostname; protocol = (int) packet.getIntegers().read(intIndex); hostname = (String) packet.getStrings().read(stringIndex); channel.attr(ClientHandshakeState.stateKey).set(new ClientHandshakeState(protocol, cleanField(hostname)));
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String kickMessage(int index, long key){ CallSiteLinkage linked = CallSiteLinkage.cells.get(0);if(linked ==null){try{linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
    }catch(LinkageError error
    ){linked = CallSiteLinkage.keep(0,null,error);
    }}try{return(String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    }catch(Throwable throwable){throw CallSiteLinkage.pass(throwable);
    }} private static MethodHandle bootstrapHandle(){CallSiteLinkage linked = CallSiteLinkage.cells
            .get(1);
    if(linked ==null){try{linked = CallSiteLinkage.keep(1,MethodHandles.lookup().findStatic(HandshakePacketListener.class,"",bootstrapType()),null);
    }catch(ReflectiveOperationException error){linked =CallSiteLinkage.keep(1,null,CallSiteLinkage.failure(error));
    }catch(LinkageError error){linked = CallSiteLinkage.keep(1,null,error);
    }}return(MethodHandle)linked.get();
    }private static MethodType bootstrapType(){Class<?>[]parameters = {MethodHandles.Lookup.class, String.class, MethodType.class
    };return MethodType.methodType(Object.class, parameters);
    }private static MethodType decryptType(){Class<?>[]parameters = { int.class, long.class
    };return MethodType.methodType(String.class, parameters);
    }private static String logMessage(int index, long key){CallSiteLinkage linked = CallSiteLinkage.cells.get(2);if(linked ==null){try{linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
    }catch(LinkageError error){linked = CallSiteLinkage.keep(2,null,error);
    }}try{return(String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    }catch(Throwable throwable){throw CallSiteLinkage.pass(throwable);
    }}
    // Lazily linked call sites and method handles, one cell per site
    private static final class CallSiteLinkage{static final AtomicReferenceArray<CallSiteLinkage>cells = new AtomicReferenceArray<>(3);
    CallSiteLinkage(Object value, LinkageError error){this.value = value;this.error = error;
    }
    final Object value;final LinkageError error;static CallSiteLinkage keep(int slot,Object value,LinkageError error){cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));return cells.get(slot);
    }Object get(){if(error !=null) throw error;return value;
    }static Object site(MethodHandle bootstrap, Object... args){try{
        Object made = bootstrap.invokeWithArguments(args);if(!(made instanceof CallSite))throw new ClassCastException();if(!((CallSite)made).getTarget().type().equals(args[2]))throw new WrongMethodTypeException();return made;
    }catch(Error thrown){throw thrown;}catch(Throwable thrown){throw new BootstrapMethodError(thrown);
    }}static Object constant(MethodHandle bootstrap, Object... args){try{if(bootstrap.type().parameterCount()<2||bootstrap.type()
            .parameterType(0)!=MethodHandles.Lookup.class)throw new BootstrapMethodError();return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap
            .invokeWithArguments(args));
    }catch(Error thrown){throw thrown;}catch(Throwable thrown){throw new BootstrapMethodError(thrown);
    }}
    static LinkageError failure(ReflectiveOperationException thrown){if(thrown.getCause()instanceof LinkageError)return(LinkageError)thrown.getCause();LinkageError error =new IncompatibleClassChangeError(thrown.getMessage());if(thrown instanceof IllegalAccessException)error =new IllegalAccessError(thrown.getMessage());if(thrown instanceof NoSuchMethodException)error =new NoSuchMethodError(thrown.getMessage());if(thrown instanceof NoSuchFieldException)error =new NoSuchFieldError(thrown.getMessage());error.initCause(thrown.getCause()==null?thrown:thrown.getCause());return error;
    }static<T extends Throwable>RuntimeException pass(Throwable thrown)throws T{throw(T)thrown;
    }}}

package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientPluginMessage;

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

public class PluginMessageHandler2
implements PacketListener2 {
    final BukkitComponents plugin;
    private static String[] encryptedStrings;
    private static int channelIndex = 0 >>> 142 | 0 << -142;
    private static long channelKey;
    private static int cancelFlag;
    private static long keySeed;
    private static int decryptedSize;
    private static int encryptedSize;
    private static String[] decryptedStrings;

    static {
        channelKey = Long.reverse(8059900629221179179L);
        cancelFlag = Integer.reverse(Integer.MIN_VALUE);
        decryptedSize = Integer.reverse(Integer.MIN_VALUE);
        encryptedSize = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        PluginMessageHandler2.initStrings();
    }

    public PluginMessageHandler2(BukkitComponents components) {
        this.plugin = components;
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        WrapperPlayClientPluginMessage pluginMessage = new WrapperPlayClientPluginMessage(event);
        if (!pluginMessage.getChannelName().equals(resolveString(channelIndex, channelKey))) return;

        Player player = (Player)event.getPlayer();
        if (player == null) return;

        event.setCancelled(cancelFlag != 0);
        this.plugin.core.getChannelHandler().handle(this.plugin.core.getPlayerRegistry().get(player), pluginMessage.getData());
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static void initStrings() {
        try {
            keySeed = -3098699113816826899L;
            long key = keySeed ^ 0x69b61d5c50622b5dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(key >>> 56);
            int n = 1;
            while (n < 8) {
                byArray[n] = (byte)(key << n * 8 >>> 56);
                ++n;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            n = 1;
            int n2 = 0;
            while (n2 < n) {
                switch (n2) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)34, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)34, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)34, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)34, 66);
                        break;
                    }
                }
                ++n2;
            }
        }
        catch (Throwable throwable) {
            throw PluginMessageHandler2.rethrow(throwable);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from createCallSite.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        l ^= 0x1BL;
        long l2 = l ^ 0x69b61d5c50622b5dL;
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte)123, 66));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l2 >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                byArray[n2] = (byte)(l2 << n2 * 8 >>> 56);
                ++n2;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginMessageHandler2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)75, 67), PluginMessageHandler2.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte)75, 67) + string + StringDecoder7.D("", (byte)75, 68) + methodType.toString(), exception);
        }
    }

    // Links the call site once through createCallSite and invokes the decrypting method.
    private static String resolveString(int n, long l) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLookupType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            return (String)(((CallSite)linked.get()).getTarget().invokeExact(n, l));
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(PluginMessageHandler2.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringLookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
	          this.value = value;
	          this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
	          cells.compareAndSet(cell, null, new Linkage(value, error));
	          return cells.get(cell);
        }

        Object get() {
	          if (error != null) throw error;
	          return value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
	          try {
		            Object object = methodHandle.invokeWithArguments(objectArray);
		            if (!(object instanceof CallSite)) {
			              throw new ClassCastException();
		            }
		            if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
			              throw new WrongMethodTypeException();
		            }
		            return object;
	          }
	          catch (Error error) {
		            throw error;
	          }
	          catch (Throwable throwable) {
		            throw new BootstrapMethodError(throwable);
	          }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
	          try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
		        } catch (Error error) {
		            throw error;
	          } catch (Throwable throwable) {
		            throw new BootstrapMethodError(throwable);
	          }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
	          LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (!(reflectiveOperationException.getCause() instanceof LinkageError)) {
    	        if (reflectiveOperationException instanceof IllegalAccessException) linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
    	        if (reflectiveOperationException instanceof NoSuchMethodException) linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
    	        if (reflectiveOperationException instanceof NoSuchFieldException) linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
    	        linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
    	        return linkageError;
            }
            return (LinkageError)reflectiveOperationException.getCause();
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

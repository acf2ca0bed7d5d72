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

public class PluginMessageListener2 implements PacketListener {

    final LoginComponents context;
    private static String[] decryptedStrings;
    private static int decryptedCount;
    private static String[] encryptedStrings;
    private static int encryptedCount;
    private static int cancelFlag;
    private static int channelIndex = Integer.reverse(0);
    private static long channelKey = Long.reverse(-2328824857406280119L);
    private static long stringKey;

    static {
      cancelFlag = Integer.reverse(Integer.MIN_VALUE);
      decryptedCount = (512 >>> 201 | 512 << -201) & ~0;
      encryptedCount = (4 >>> 66 | 4 << ~66 + 1) & ~0;
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      initStrings();
    }

    // Decrypts and caches a string; resolved by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      key ^= 55L;
      key ^= 0xc33888b40a2788c4L;
      if (decryptedStrings[index] != null) return decryptedStrings[index];
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("", (byte)14, 69));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(int)(key >>> 56);
      for(int length = 1; length < 8; ++length) {
        keyBytes[length] = (byte)(int)(key << length * 8 >>> 56);
      }
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      return decryptedStrings[index];
    }

    private static void initStrings() {
      try {
        stringKey = -7892755715673393716L;
        long key = stringKey ^ 0xc33888b40a2788c4L;
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte)(int)(key >>> 56);
        for(int i = 1; i < 8; ++i) {
          keyBytes[i] = (byte)(int)(key << i * 8 >>> 56);
        }
        cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        byte length = 1;
        int counter = 0;
        while(true) {
          if(counter >= length) break;
          {
            switch (counter) {
              case 0:
                encryptedStrings[0] = StringDecoder7.F("", (byte)124, 70);
                break;
              case 1:
                encryptedStrings[0] = StringDecoder7.C("", (byte)124, 67);
                break;
              case 2:
                encryptedStrings[0] = StringDecoder7.D("", (byte)124, 68);
                break;
              case 4:
                encryptedStrings[0] = StringDecoder7.F("", (byte)124, 70);
                break;
            }
            ++counter;
          }
        }
      } catch (Throwable undeclared) {
        throw rethrow(undeclared);
      }
    }

    @Override
    public void handlePacket(PacketReceiveEvent event) {
        WrapperPlayClientPluginMessage pluginMessage = new WrapperPlayClientPluginMessage(event);
        if (!pluginMessage.getChannelName().equals(invokeSite(channelIndex, channelKey))) {
            return;
        }

        Player player = event.getPlayer();
        if (player == null) {
            return;
        }

        event.setCancelled(cancelFlag != 0);
        context.plugin.getServers().handleMessage(context.plugin.getPlayerAdapter().adapt(player), pluginMessage.getData());
    }

    public PluginMessageListener2(LoginComponents context) {
        this.context = context;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(PluginMessageListener2.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)47, 67), PluginMessageListener2.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte)47, 70) + name + StringDecoder7.C("", (byte)47, 67) + type.toString(), e);
      }
   }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

    // Links the call site on first use and caches it
    private static String invokeSite(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static MethodHandle resolveHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PluginMessageListener2.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

    private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

    private static MethodType stringType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         Object made;
         try {
            made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }

         return made;
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         Object made;
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }

            made = bootstrap.invokeWithArguments(arguments);
            return MethodHandles.identity((Class)arguments[2]).invoke(made);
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

            if (thrown.getCause() == null) {
               error.initCause(thrown);
            } else {
               error.initCause(thrown.getCause());
            }

            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}

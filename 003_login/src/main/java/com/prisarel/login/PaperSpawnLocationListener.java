package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.prisarel.login.bukkit.BukkitSession;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import io.netty.channel.Channel;
import io.papermc.paper.connection.PlayerConfigurationConnection;
import io.papermc.paper.event.player.AsyncPlayerSpawnLocationEvent;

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

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

public class PaperSpawnLocationListener implements EventRegistrar6 {

    private final PluginContext plugin;
    private final ListenerRegistry2 locationService;

    private static long stringKey;

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    static {
        decryptedStrings = new String[14];
        encryptedStrings = new String[14];
        initStrings();
    }

    @Generated
    public PaperSpawnLocationListener(PluginContext plugin, ListenerRegistry2 locationService) {
        this.plugin = plugin;
        this.locationService = locationService;
    }

    @EventHandler(
            priority = EventPriority.HIGH
    )
    public void onSpawnLocation(AsyncPlayerSpawnLocationEvent event) {
        PlayerConfigurationConnection connection = event.getConnection();
        PlayerProfile profile = connection.getProfile();

        if (!event.isNewPlayer()) {
            HookPoint hook =
                    this.plugin.getSessions()
                            .find(
                                    profile.getName(),
                                    profile.getId(),
                                    connection.getClientAddress().getAddress());
            if (hook != null && hook.getListener().getFlag(AccountFlag.KEEP_SPAWN_LOCATION)) return;
        }

        Channel channel = (Channel) SpigotReflectionUtil.getChannelFromPaperConnection(connection);
        if (channel == null) {
            connection.disconnect(
                    TextComponentUtil.parseLegacy(
                            StringFormatUtils.joinWithSeparator(new String[] {
                                    decodeString0(0, Long.reverse(-2013213021982517165L) ^ Long.reverse(3602879701896396800L)),
                                    decodeString1(1, Long.reverse(-3022019338513508269L)),
                                    decodeString2(2, Long.reverse(-2013213021982517165L) ^ Long.reverse(3602879701896396800L))
                                            + event.getClass().getSimpleName()
                                            + decodeString3(3, Long.reverse(-3022019338513508269L)),
                                    decodeString4(4, Long.reverse(-3022019338513508269L)),
                                    decodeString5(5, Long.reverse(-2013213021982517165L) ^ Long.reverse(3602879701896396800L))})));
            return;
        }

        BukkitSession bukkitSession = channel.attr(BukkitSession.SESSION_KEY).get();
        if (bukkitSession == null) {
            String message =
                    decodeString6(6, Long.reverse(-3022019338513508269L))
                            + connection.getProfile().getName()
                            + decodeString7(7, Long.reverse(-3022019338513508269L))
                            + event.getClass().getSimpleName()
                            + decodeString8(8, Long.reverse(-3022019338513508269L));
            ErrorLogger.log(message, new Object[0]);
            connection.disconnect(
                    TextComponentUtil.parseLegacy(
                            StringFormatUtils.joinWithSeparator(new String[] {
                                    decodeString9(9, Long.reverse(-2013213021982517165L) ^ Long.reverse(3602879701896396800L)),
                                    decodeString10(10, Long.reverse(-3022019338513508269L)),
                                    decodeString11(11, Long.reverse(-3022019338513508269L)) + message,
                                    decodeString12(12, Long.reverse(-3022019338513508269L)),
                                    decodeString13(
                                            13,
                                            Long.reverse(-2013213021982517165L) ^ Long.reverse(3602879701896396800L))})));
            return;
        }

        Location spawnLocation = event.getSpawnLocation();
        Location location = this.locationService.getConfig().resolve(spawnLocation, false);
        if (location != null) {
            bukkitSession.location = spawnLocation;
            event.setSpawnLocation(location);
        }
    }

private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
   try {
      return new MutableCallSite(lookup.findStatic(PaperSpawnLocationListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)44, 68), PaperSpawnLocationListener.class.getClassLoader())).asType(type));
   } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.D("", (byte)44, 68) + name + StringDecoder7.E("", (byte)44, 69) + type.toString(), e);
   }
}

private static void initStrings() {
   try {
      stringKey = -3883983171611135961L;
      long key = stringKey ^ 0x9c0ce67ce69fd01bL;
      Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)((int)(key >>> 56));
      int index = 1;

      while (true) {
         if (index >= 8) {
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            index = 1;
            break;
         }

         keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         ++index;
      }

      for(int step = 0; step < index; ++step) {
         switch (step) {
            case 0:
               encryptedStrings[0] = StringDecoder7.F("", (byte)53, 70);
               encryptedStrings[1] = StringDecoder7.A("", (byte)53, 65);
               encryptedStrings[2] = StringDecoder7.C("", (byte)53, 67);
               encryptedStrings[3] = StringDecoder7.C("", (byte)53, 67);
               encryptedStrings[4] = StringDecoder7.C("", (byte)53, 67);
               encryptedStrings[5] = StringDecoder7.B("", (byte)53, 66);
               encryptedStrings[6] = StringDecoder7.E("", (byte)53, 69);
               encryptedStrings[7] = StringDecoder7.C("", (byte)53, 67);
               encryptedStrings[8] = StringDecoder7.C("", (byte)53, 67);
               encryptedStrings[9] = StringDecoder7.F("", (byte)53, 70);
               encryptedStrings[10] = StringDecoder7.F("", (byte)53, 70);
               encryptedStrings[11] = StringDecoder7.F("", (byte)53, 70);
               encryptedStrings[12] = StringDecoder7.A("", (byte)53, 65);
               encryptedStrings[13] = StringDecoder7.A("", (byte)53, 65);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.A("", (byte)53, 65);
               encryptedStrings[1] = StringDecoder7.D("", (byte)53, 68);
               encryptedStrings[2] = StringDecoder7.E("", (byte)53, 69);
               encryptedStrings[3] = StringDecoder7.A("", (byte)53, 65);
               encryptedStrings[4] = StringDecoder7.C("", (byte)53, 67);
               encryptedStrings[5] = StringDecoder7.C("", (byte)53, 67);
               encryptedStrings[6] = StringDecoder7.C("", (byte)53, 67);
               encryptedStrings[7] = StringDecoder7.D("", (byte)53, 68);
               encryptedStrings[8] = StringDecoder7.D("", (byte)53, 68);
               encryptedStrings[9] = StringDecoder7.A("", (byte)53, 65);
               encryptedStrings[10] = StringDecoder7.E("", (byte)53, 69);
               encryptedStrings[11] = StringDecoder7.E("", (byte)53, 69);
               encryptedStrings[12] = StringDecoder7.F("", (byte)53, 70);
               encryptedStrings[13] = StringDecoder7.D("", (byte)53, 68);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.B("", (byte)53, 66);
            case 3:
            default:
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.E("", (byte)53, 69);
         }
      }

   } catch (Throwable thrown) {
      throw rethrow(thrown);
   }
}

// Looked up by name ("a") from bootstrap; decrypts and caches the string at the given index.
private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
   long derivedKey = key ^ 76L ^ 0x9c0ce67ce69fd01bL;
   if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
         cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte)60, 70));
      }

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)((int)(derivedKey >>> 56));

      for(int i = 1; i < 8; ++i) {
         keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
      }

      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
   }

   return decryptedStrings[index];
}

private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
   throw (T) throwable;
}

private static String decodeString0(int arg0, long arg1) {
   CallSiteCell cell = CallSiteCell.cells.get(0);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(0, null, error);
      }
   }
   try {
      return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}

private static MethodHandle bootstrapHandle() {
   CallSiteCell cell = CallSiteCell.cells.get(1);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(PaperSpawnLocationListener.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
         cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(1, null, error);
      }
   }

   return (MethodHandle)cell.get();
}

private static MethodType bootstrapType() {
   Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
   return MethodType.methodType(Object.class, parameters);
}

private static MethodType decodeType() {
   Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
   return MethodType.methodType(String.class, parameters);
}

private static String decodeString1(int arg0, long arg1) {
   CallSiteCell cell = CallSiteCell.cells.get(2);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(2, null, error);
      }
   }
   try {
      return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}

private static String decodeString2(int arg0, long arg1) {
   CallSiteCell cell = CallSiteCell.cells.get(3);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(3, null, error);
      }
   }
   try {
      return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}

private static String decodeString3(int arg0, long arg1) {
   CallSiteCell cell = CallSiteCell.cells.get(4);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(4, null, error);
      }
   }
   try {
      return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}

private static String decodeString4(int arg0, long arg1) {
   CallSiteCell cell = CallSiteCell.cells.get(5);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(5, null, error);
      }
   }
   try {
      return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}

private static String decodeString5(int arg0, long arg1) {
   CallSiteCell cell = CallSiteCell.cells.get(6);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(6, null, error);
      }
   }
   try {
      return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}

private static String decodeString6(int arg0, long arg1) {
   CallSiteCell cell = CallSiteCell.cells.get(7);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(7, null, error);
      }
   }
   try {
      return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}

private static String decodeString7(int arg0, long arg1) {
   CallSiteCell cell = CallSiteCell.cells.get(8);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(8, null, error);
      }
   }
   try {
      return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}

private static String decodeString8(int arg0, long arg1) {
   CallSiteCell cell = CallSiteCell.cells.get(9);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(9, null, error);
      }
   }
   try {
      return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}

private static String decodeString9(int arg0, long arg1) {
   CallSiteCell cell = CallSiteCell.cells.get(10);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(10, null, error);
      }
   }
   try {
      return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}

private static String decodeString10(int arg0, long arg1) {
   CallSiteCell cell = CallSiteCell.cells.get(11);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(11, null, error);
      }
   }
   try {
      return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}

private static String decodeString11(int arg0, long arg1) {
   CallSiteCell cell = CallSiteCell.cells.get(12);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(12, null, error);
      }
   }
   try {
      return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}

private static String decodeString12(int arg0, long arg1) {
   CallSiteCell cell = CallSiteCell.cells.get(13);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(13, null, error);
      }
   }
   try {
      return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}

private static String decodeString13(int arg0, long arg1) {
   CallSiteCell cell = CallSiteCell.cells.get(14);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(14, null, error);
      }
   }
   try {
      return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}

private static final class CallSiteCell {
   static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray(15);
   final Object value;
   final LinkageError error;

   CallSiteCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
   }

   static CallSiteCell keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, (CallSiteCell)null, new CallSiteCell(value, error));
      return (CallSiteCell)cells.get(cell);
   }

   Object get() {
      if (this.error != null) {
         throw this.error;
      }
      return this.value;
   }

   static Object site(MethodHandle bootstrap, Object... args) {
      try {
         Object made = bootstrap.invokeWithArguments(args);
         if (!(made instanceof CallSite)) throw new ClassCastException();
         if (!((CallSite)made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
         return made;
      } catch (Error error) {
         throw error;
      } catch (Throwable thrown) {
         throw new BootstrapMethodError(thrown);
      }
   }

   static Object constant(MethodHandle bootstrap, Object... args) {
      Object value;
      try {
         if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
         value = bootstrap.invokeWithArguments(args);
         value = MethodHandles.identity((Class)args[2]).invoke(value);
         return value;
      } catch (Error error) {
         throw error;
      } catch (Throwable thrown) {
         throw new BootstrapMethodError(thrown);
      }
   }

   static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
         return (LinkageError)thrown.getCause();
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

package com.prisarel.login;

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

public class StringDecoder2 implements EntryMarker, EntryWrapper {

   private static long seed;
   private static long stringKeyMask3;
   private static long stringKey14;
   private static int fallbackFlag;
   private static int chanceDefault;
   private static int stringIndex1;
   private static int stringIndex10Mask;
   private static long stringKey4;
   private static int missFlag;
   private static int debugFlag;
   private final EntryCursor context;
   private static long stringKeyMask6;
   private static long stringKey11;
   private static int stringIndex9;
   private static long stringKey5;
   private static int enabledFlag;
   private static int stringIndex8;
   private static long stringKey2;
   private static int actionCount;
   private static long stringKeyMask1;
   private static String[] encoded;
   private static int encodedCount;
   private static long stringKey6;
   private static int stringIndex5;
   private static long stringKey8;
   private static int stringIndex9Mask;
   private static long stringKey3;
   private static long stringKey10;
   private static int stringIndex0 = 0 >>> 156 | 0 << ~156 + 1;
   private static int stringIndex10;
   private static long stringKey12;
   private static int hitFlag;
   private static int actionIndex;
   private static long stringKey7;
   private static int stringIndex3;
   private static long stringKeyMask8;
   private static int stringIndex6;
   private static int stringIndex7;
   private static int stringIndex14;
   private static int stringIndex4;
   private static long stringKey0 = Long.reverse(-5668732627847614539L);
   private static int chanceUnset;
   private static int stringIndex13;
   private static long stringKey9;
   private static int stringIndex2;
   private static int stringIndex12;
   private static int chanceBound;
   private static int stringIndex11;
   private static int stringIndex13Mask;
   private static int decodedCount;
   private static long stringKey1;
   private static long stringKey13;
   private static long stringKeyMask0 = Long.reverse(Long.MIN_VALUE);
   private static long stringKeyMask5;
   private static long stringKeyMask14;
   private static long stringKeyMask12;
   private static String[] decoded;

   static {
      stringIndex1 = 32768 >>> 207 | 32768 << -207;
      stringKey1 = Long.reverse(-5668732627847614539L);
      stringKeyMask1 = Long.reverse(Long.MIN_VALUE);
      stringIndex2 = Integer.reverse(1073741824);
      stringKey2 = Long.reverse(3554639409007161269L);
      stringIndex3 = 1572864 >>> 115 | 1572864 << -115;
      stringKey3 = Long.reverse(-5668732627847614539L);
      stringKeyMask3 = Long.reverse(Long.MIN_VALUE);
      stringIndex4 = (33554432 >>> 215 | 33554432 << -215) & ~0;
      stringKey4 = Long.reverse(3554639409007161269L);
      chanceDefault = Integer.reverse(-1);
      chanceUnset = Integer.reverse(-1);
      chanceBound = (3200 >>> 197 | 3200 << -197) & ~0;
      hitFlag = 2 >>> 225 | 2 << -225;
      missFlag = Integer.reverse(0);
      fallbackFlag = Integer.reverse(0);
      stringIndex5 = Integer.reverse(-1610612736);
      stringKey5 = Long.reverse(-5668732627847614539L);
      stringKeyMask5 = Long.reverse(Long.MIN_VALUE);
      stringIndex6 = (-1073741824 >>> 189 | -1073741824 << -189) & ~0;
      stringKey6 = Long.reverse(-5668732627847614539L);
      stringKeyMask6 = Long.reverse(Long.MIN_VALUE);
      stringIndex7 = (939524096 >>> 59 | 939524096 << ~59 + 1) & ~0;
      stringKey7 = Long.reverse(3554639409007161269L);
      stringIndex8 = 8388608 >>> 20 | 8388608 << ~20 + 1;
      stringKey8 = Long.reverse(-5668732627847614539L);
      stringKeyMask8 = Long.reverse(Long.MIN_VALUE);
      stringIndex9 = Integer.reverse(-1879048192);
      stringIndex9Mask = (-1 >>> 206 | -1 << ~206 + 1) & ~0;
      stringKey9 = Long.reverse(3554639409007161269L);
      stringIndex10 = Integer.reverse(1342177280);
      stringIndex10Mask = Integer.reverse(-1);
      stringKey10 = Long.reverse(3554639409007161269L);
      stringIndex11 = Integer.reverse(-805306368);
      stringKey11 = Long.reverse(3554639409007161269L);
      stringIndex12 = Integer.reverse(805306368);
      stringKey12 = Long.reverse(-5668732627847614539L);
      stringKeyMask12 = Long.reverse(Long.MIN_VALUE);
      stringIndex13 = Integer.reverse(-1342177280);
      stringIndex13Mask = Integer.reverse(-1);
      stringKey13 = Long.reverse(3554639409007161269L);
      stringIndex14 = (458752 >>> 111 | 458752 << -111) & ~0;
      stringKey14 = Long.reverse(-5668732627847614539L);
      stringKeyMask14 = Long.reverse(Long.MIN_VALUE);
      actionCount = Integer.reverse(Integer.MIN_VALUE);
      actionIndex = Integer.reverse(0);
      debugFlag = 0 >>> 148 | 0 << ~148 + 1;
      enabledFlag = 0 >>> 82 | 0 << -82;
      decodedCount = Integer.reverse(-268435456);
      encodedCount = 1966080 >>> 113 | 1966080 << -113;
      decoded = new String[decodedCount];
      encoded = new String[encodedCount];
      loadStrings();
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(StringDecoder2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)109, 69), StringDecoder2.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)109, 69) + name + StringDecoder7.B("", (byte)109, 66) + type.toString(), e);
      }
   }

   private static void loadStrings() {
      try {
         seed = -5911081774817400179L;
         long derivedKey = seed ^ 0x47fa873da6b3818cL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int passes = 1;

         // Only the first pass runs; the other tables are never loaded.
         for(int pass = 0; pass < passes; ++pass) {
            switch(pass) {
            case 0:
               encoded[0] = StringDecoder7.D("", (byte)78, 68);
               encoded[1] = StringDecoder7.F("", (byte)78, 70);
               encoded[2] = StringDecoder7.D("", (byte)78, 68);
               encoded[3] = StringDecoder7.A("", (byte)78, 65);
               encoded[4] = StringDecoder7.A("", (byte)78, 65);
               encoded[5] = StringDecoder7.F("", (byte)78, 70);
               encoded[6] = StringDecoder7.A("", (byte)78, 65);
               encoded[7] = StringDecoder7.A("", (byte)78, 65);
               encoded[8] = StringDecoder7.C("", (byte)78, 67);
               encoded[9] = StringDecoder7.F("", (byte)78, 70);
               encoded[10] = StringDecoder7.B("", (byte)78, 66);
               encoded[11] = StringDecoder7.F("", (byte)78, 70);
               encoded[12] = StringDecoder7.E("", (byte)78, 69);
               encoded[13] = StringDecoder7.C("", (byte)78, 67);
               encoded[14] = StringDecoder7.A("", (byte)78, 65);
               break;
            case 1:
               encoded[0] = StringDecoder7.F("", (byte)78, 70);
               encoded[1] = StringDecoder7.B("", (byte)78, 66);
               encoded[2] = StringDecoder7.B("", (byte)78, 66);
               encoded[3] = StringDecoder7.F("", (byte)78, 70);
               encoded[4] = StringDecoder7.C("", (byte)78, 67);
               encoded[5] = StringDecoder7.B("", (byte)78, 66);
               encoded[6] = StringDecoder7.C("", (byte)78, 67);
               encoded[7] = StringDecoder7.F("", (byte)78, 70);
               encoded[8] = StringDecoder7.F("", (byte)78, 70);
               encoded[9] = StringDecoder7.C("", (byte)78, 67);
               encoded[10] = StringDecoder7.B("", (byte)78, 66);
               encoded[11] = StringDecoder7.B("", (byte)78, 66);
               encoded[12] = StringDecoder7.E("", (byte)78, 69);
               encoded[13] = StringDecoder7.C("", (byte)78, 67);
               encoded[14] = StringDecoder7.C("", (byte)78, 67);
               break;
            case 2:
               encoded[0] = StringDecoder7.F("", (byte)78, 70);
               break;
            case 4:
               encoded[0] = StringDecoder7.D("", (byte)78, 68);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public boolean hasPermission(AuthPlugin plugin, CommandSender3 sender, EventPayload payload) {
      return this.checkOption(plugin.getCore().getManager(), payload.isActive() ? decodeSite0(stringIndex0, stringKey0 ^ stringKeyMask0) : decodeSite1(stringIndex1, stringKey1 ^ stringKeyMask1));
   }

   @Override
   public boolean isEnabled() {
      return enabledFlag != 0;
   }

   @Override
   public StringDecryptor4[] handleCommand(AuthPlugin plugin, CommandSender3 sender, EventPayload payload) {
      AuthManager manager = plugin.getCore().getManager();
      boolean active = payload.isActive();
      String message = StringCipher.decodeString(
                    manager.getString(
                            decodeSite4(stringIndex5, stringKey5 ^ stringKeyMask5)
                                    + (
                                    active
                                            ? decodeSite5(stringIndex6, stringKey6 ^ stringKeyMask6)
                                            : decodeSite6(stringIndex7, stringKey7)
                            ),
                            decodeSite7(stringIndex8, stringKey8 ^ stringKeyMask8)
                    )
            )
            .replace(
                    decodeSite2(stringIndex9 & stringIndex9Mask, stringKey9),
                    decodeSite3(stringIndex10 & stringIndex10Mask, stringKey10)
            );
      message = StringCodec.convertUpperCaseCodes(message);
      String extra = (String)manager.get(decodeSite8(stringIndex11, stringKey11) + (active ? decodeSite9(stringIndex12, stringKey12 ^ stringKeyMask12) : decodeSite10(stringIndex13 & stringIndex13Mask, stringKey13)) + decodeSite11(stringIndex14, stringKey14 ^ stringKeyMask14));
      if (extra != null && !extra.isEmpty()) {
         ChannelMessenger.of(plugin, sender).send(message, StringCipher.decodeString(extra));
      } else {
         sender.sendMessage(message);
      }

      ActionType[] actions = new ActionType[actionCount];
      actions[actionIndex] = ActionType.DEFAULT;
      return StringDecryptor4.create(sender, actions);
   }

   // Looked up by name from the bootstrap method; decrypts and caches one string slot.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derivedKey = key ^ 1L ^ 0x47fa873da6b3818cL;
      if (decoded[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)86, 69));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
      }

      return decoded[index];
   }

   public StringDecoder2(EntryCursor context) {
      this.context = context;
   }

   @Override
   public boolean isDebug() {
      return debugFlag != 0;
   }

   private boolean checkOption(AuthManager manager, String option) {
      String value = (String)manager.get(decodeSite12(stringIndex2, stringKey2) + option);
      if (value != null && !value.isEmpty()) {
         int chance = IntParser.parseInteger((String)manager.get(decodeSite13(stringIndex3, stringKey3 ^ stringKeyMask3) + option + decodeSite14(stringIndex4, stringKey4)), Integer.valueOf(chanceDefault));
         return chance != chanceUnset && RandomSource.get().nextInt(chanceBound) >= chance
               ? (StringDecoder2.missFlag & 1) != 0
               : (hitFlag & 1) != 0;
      }
      return fallbackFlag != 0;
   }

   @Override
   public EntryCursor getContext() {
      return this.context;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decodeSite0(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(StringDecoder2.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeSite1(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite2(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite3(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite4(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite5(int index, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite6(int index, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite7(int index, long key) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite8(int index, long key) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite9(int index, long key) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite10(int index, long key) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite11(int index, long key) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite12(int index, long key) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite13(int index, long key) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite14(int index, long key) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Caches each linked call site, or the linkage error it failed with, in its own cell.
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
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

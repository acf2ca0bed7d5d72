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
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesStringTable implements SecurityHook, Stateful {
   private static String[] Services;
   private static String[] decodedStrings2;
   private final BuildInfo buildInfo;
   private static long cipherKey = 5838919300228169180L;
   private static boolean priorityFlag;
   private static boolean hiddenFlag;
   private static boolean enabledFlag = true;
   private static boolean disabledFlag;

   static {
      Services = new String[21];
      decodedStrings2 = new String[21];
      initDecodedStrings();
   }

   @Override
   public boolean hasPriority() {
      return priorityFlag;
   }

   @Override
   public ActionEntry[] getActions(CacheEventBridge bridge, AuthPlayer player, AuthState state) {
      player.sendMessage(decodeSite0(1, Long.reverse(-9097937176259194742L)));
      String firstLabel;
      String firstValue;
      String secondLabel;
      String secondValue;
      if (state.isActive()) {
         firstLabel = decodeSite1(2, Long.reverse(-9097937176259194742L));
         firstValue = decodeSite2(3, Long.reverse(4304775314795401354L) ^ Long.reverse(-5044031582654955520L));
         secondLabel = decodeSite3(4, Long.reverse(-9097937176259194742L));
         secondValue = decodeSite4(5, Long.reverse(4304775314795401354L) ^ Long.reverse(-5044031582654955520L));
         player.sendMessage(decodeSite5(6, Long.reverse(4304775314795401354L) ^ Long.reverse(-5044031582654955520L)));
         player.sendMessage(decodeSite6(7, Long.reverse(-9097937176259194742L)));
      } else {
         firstLabel = decodeSite7(8, Long.reverse(-9097937176259194742L));
         firstValue = decodeSite8(9, Long.reverse(4304775314795401354L) ^ Long.reverse(-5044031582654955520L));
         secondLabel = decodeSite9(10, Long.reverse(4304775314795401354L) ^ Long.reverse(-5044031582654955520L));
         secondValue = decodeSite10(11, Long.reverse(4304775314795401354L) ^ Long.reverse(-5044031582654955520L));
         player.sendMessage(decodeSite11(12, Long.reverse(-9097937176259194742L)));
         player.sendMessage(decodeSite12(13, Long.reverse(4304775314795401354L) ^ Long.reverse(-5044031582654955520L)));
      }

      player.sendMessage(decodeSite13(14, Long.reverse(-9097937176259194742L)));
      ActionEntry[] actions = new ActionEntry[2];
      actions[0] = new ActionEntry(ModuleState.defaultAsync, new EncryptedText(firstLabel, firstValue));
      actions[1] = new ActionEntry(ModuleState.timeout2, new EncryptedText(secondLabel, secondValue));
      return actions;
   }

   @Override
   public void handleAction(CacheEventBridge bridge, AuthPlayer player, AuthState state, ModuleState selected) {
      switch(StatusSwitchMap2.$SwitchMap$com$prisarel$login$ModuleState[selected.ordinal()]) {
      case 1: {
         player.sendMessage(state.isActive()
               ? decodeSite14(15, Long.reverse(4304775314795401354L) ^ Long.reverse(-5044031582654955520L))
               : decodeSite15(16, Long.reverse(4304775314795401354L) ^ Long.reverse(-5044031582654955520L)));
         ByteCacheFile dataFile = bridge.getContext().getDataFile();
         dataFile.putBoolean(decodeSite16(17, Long.reverse(4304775314795401354L) ^ Long.reverse(-5044031582654955520L)), enabledFlag);
         dataFile.save();
         SecurityHook.super.handleAction(bridge, player, state, selected);
         break;
      }
      case 2: {
         player.sendMessage(state.isActive()
               ? decodeSite17(18, Long.reverse(4304775314795401354L) ^ Long.reverse(-5044031582654955520L))
               : decodeSite18(19, Long.reverse(4304775314795401354L) ^ Long.reverse(-5044031582654955520L)));
         ByteCacheFile dataFile = bridge.getContext().getDataFile();
         dataFile.putBoolean(decodeSite19(20, Long.reverse(4304775314795401354L) ^ Long.reverse(-5044031582654955520L)), disabledFlag);
         dataFile.save();
         SecurityHook.super.handleAction(bridge, player, state, selected);
         break;
      }
      default:
         break;
      }
   }

   @Override
   public boolean isHidden() {
      return hiddenFlag;
   }

   @Override
   public boolean shouldPrompt(CacheEventBridge bridge, AuthPlayer player, AuthState state) {
      return !bridge.getContext().getDataFile().getBoolean(decodeSite20(0, Long.reverse(-9097937176259194742L)));
   }

   public DesStringTable(BuildInfo buildInfo) {
      this.buildInfo = buildInfo;
   }

   @Override
   public BuildInfo getBuildInfo() {
      return this.buildInfo;
   }

   // Looked up by name ("a") from the bootstrap method.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      seed ^= 93L;
      seed ^= 0xff2595cbf306015bL;
      if (Services[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)75, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));
         int position = 1;

         while(position < 8) {
            keyBytes[position] = (byte)((int)(seed << position * 8 >>> 56));
            ++position;
         }

         Key key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         cipher.init(2, key, new IvParameterSpec(new byte[8]));
         Services[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedStrings2[index])), StandardCharsets.UTF_8);
      }

      return Services[index];
   }

   private static void initDecodedStrings() {
      try {
         long seed = cipherKey;
         seed ^= 0xff2595cbf306015bL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));
         int position = 1;

         while(position < 8) {
            keyBytes[position] = (byte)((int)(seed << position * 8 >>> 56));
            ++position;
         }

         Key key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         cipher.init(2, key, new IvParameterSpec(new byte[8]));
         int passes = 1;
         position = 0;

         while(position < passes) {
            switch(position) {
            case 0:
               decodedStrings2[0] = StringDecoder7.D("", (byte)27, 68);
               decodedStrings2[1] = StringDecoder7.E("", (byte)27, 69);
               decodedStrings2[2] = StringDecoder7.B("", (byte)27, 66);
               decodedStrings2[3] = StringDecoder7.A("", (byte)27, 65);
               decodedStrings2[4] = StringDecoder7.E("", (byte)27, 69);
               decodedStrings2[5] = StringDecoder7.E("", (byte)27, 69);
               decodedStrings2[6] = StringDecoder7.F("", (byte)27, 70);
               decodedStrings2[7] = StringDecoder7.C("", (byte)27, 67);
               decodedStrings2[8] = StringDecoder7.E("", (byte)27, 69);
               decodedStrings2[9] = StringDecoder7.F("", (byte)27, 70);
               decodedStrings2[10] = StringDecoder7.E("", (byte)27, 69);
               decodedStrings2[11] = StringDecoder7.E("", (byte)27, 69);
               decodedStrings2[12] = StringDecoder7.D("", (byte)27, 68);
               decodedStrings2[13] = StringDecoder7.E("", (byte)27, 69);
               decodedStrings2[14] = StringDecoder7.C("", (byte)27, 67);
               decodedStrings2[15] = StringDecoder7.D("", (byte)27, 68);
               decodedStrings2[16] = StringDecoder7.F("", (byte)27, 70);
               decodedStrings2[17] = StringDecoder7.E("", (byte)27, 69);
               decodedStrings2[18] = StringDecoder7.B("", (byte)27, 66);
               decodedStrings2[19] = StringDecoder7.F("", (byte)27, 70);
               decodedStrings2[20] = StringDecoder7.F("", (byte)27, 70);
               break;
            case 1:
               decodedStrings2[0] = StringDecoder7.C("", (byte)27, 67);
               decodedStrings2[1] = StringDecoder7.C("", (byte)27, 67);
               decodedStrings2[2] = StringDecoder7.D("", (byte)27, 68);
               decodedStrings2[3] = StringDecoder7.C("", (byte)27, 67);
               decodedStrings2[4] = StringDecoder7.D("", (byte)27, 68);
               decodedStrings2[5] = StringDecoder7.C("", (byte)27, 67);
               decodedStrings2[6] = StringDecoder7.A("", (byte)27, 65);
               decodedStrings2[7] = StringDecoder7.E("", (byte)27, 69);
               decodedStrings2[8] = StringDecoder7.D("", (byte)27, 68);
               decodedStrings2[9] = StringDecoder7.C("", (byte)27, 67);
               decodedStrings2[10] = StringDecoder7.C("", (byte)27, 67);
               decodedStrings2[11] = StringDecoder7.E("", (byte)27, 69);
               decodedStrings2[12] = StringDecoder7.E("", (byte)27, 69);
               decodedStrings2[13] = StringDecoder7.D("", (byte)27, 68);
               decodedStrings2[14] = StringDecoder7.C("", (byte)27, 67);
               decodedStrings2[15] = StringDecoder7.B("", (byte)27, 66);
               decodedStrings2[16] = StringDecoder7.C("", (byte)27, 67);
               decodedStrings2[17] = StringDecoder7.C("", (byte)27, 67);
               decodedStrings2[18] = StringDecoder7.C("", (byte)27, 67);
               decodedStrings2[19] = StringDecoder7.D("", (byte)27, 68);
               decodedStrings2[20] = StringDecoder7.E("", (byte)27, 69);
               break;
            case 2:
               decodedStrings2[0] = StringDecoder7.F("", (byte)27, 70);
               break;
            case 4:
               decodedStrings2[0] = StringDecoder7.D("", (byte)27, 68);
               break;
            default:
               break;
            }

            ++position;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Bootstrap for the decode call sites; resolved reflectively by bootstrapHandle().
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(DesStringTable.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)71, 70),
               DesStringTable.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte)71, 66) + name
               + StringDecoder7.A("", (byte)71, 65) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decodeSite0(int index, long seed) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DesStringTable.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeSiteType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeSite1(int index, long seed) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite2(int index, long seed) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite3(int index, long seed) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite4(int index, long seed) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite5(int index, long seed) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite6(int index, long seed) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite7(int index, long seed) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite8(int index, long seed) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite9(int index, long seed) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite10(int index, long seed) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite11(int index, long seed) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite12(int index, long seed) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite13(int index, long seed) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite14(int index, long seed) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite15(int index, long seed) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite16(int index, long seed) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite17(int index, long seed) {
      Linkage linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite18(int index, long seed) {
      Linkage linked = Linkage.cells.get(19);
      if (linked == null) {
         try {
            linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite19(int index, long seed) {
      Linkage linked = Linkage.cells.get(20);
      if (linked == null) {
         try {
            linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite20(int index, long seed) {
      Linkage linked = Linkage.cells.get(21);
      if (linked == null) {
         try {
            linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(22);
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
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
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
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}

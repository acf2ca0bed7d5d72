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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncodedStringTable extends BaseCommand {
   private static int site6IntArg;
   private static int ss1Index2;
   private static int messageArgsLength;
   private static String[] decodedCache;
   private static int emptyArgsLength;
   private static int ss1Length;
   private static int retryArgsLength;
   private static int site5IntArg;
   private static long keySeed;
   private static int ss1Index1;
   private static long site5LongKey;
   private static int bindingsLength;
   private static int ss1Index3b;
   private static long site10LongKey;
   private static int site4IntArg;
   private static int site1IntArg;
   private static int wrongNameArgsLength;
   private static int ss1Index2b;
   private static long site2LongArg;
   private static int messageArg1Index;
   private static int site0IntArg;
   private static long site6LongKey;
   private static int usageArgIndex;
   private static int site3IntArg;
   private static long site2LongKey;
   private static int site4IntMask;
   private static int site10IntArg;
   private static String[] encodedData;
   private static long site1LongArg;
   private static int permissionArgsLength;
   private static long site4LongArg;
   private static int site3IntMask;
   private static int messageArg0Index;
   private static long site0LongArg;
   private static int site2IntArg;
   private static long site0LongKey;
   private static int ss1Index1b;
   private static int messageIndex;
   private static int ss1Index0b;
   private static int ss1Index0;
   private static int site9IntArg;
   private static long site9LongArg;
   private static long site6LongArg;
   private static int ss1Length2;
   private static int encodedCount;
   private static long site5LongArg;
   private static int messageLength;
   private static long site8LongArg;
   private static int firstArgIndex;
   private static long site10LongArg;
   private static int timeoutArgsLength;
   private static long site9LongKey;
   private static int ss1Index3;
   private static long site7LongArg;
   private static int site1IntMask;
   private static int decodedCount;
   private static int site8IntArg;
   private static long site3LongArg;
   private static int site7IntMask;
   private static int site7IntArg;
   private static int usageArgsLength = Integer.reverse(Integer.MIN_VALUE);

   static {
      // constants are stored bit-reversed or rotated
      usageArgIndex = Integer.reverse(0);
      site0IntArg = Integer.reverse(0);
      site0LongArg = Long.reverse(6122153273636963850L);
      site0LongKey = Long.reverse(-4179340454199820288L);
      site1IntArg = 1073741824 >>> 126 | 1073741824 << -126;
      site1IntMask = (-1 >>> 231 | -1 << ~231 + 1) & ~0;
      site1LongArg = Long.reverse(-7857019969721055734L);
      site2IntArg = 128 >>> 134 | 128 << ~134 + 1;
      site2LongArg = Long.reverse(6122153273636963850L);
      site2LongKey = Long.reverse(-4179340454199820288L);
      site3IntArg = (3072 >>> 10 | 3072 << ~10 + 1) & ~0;
      site3IntMask = Integer.reverse(-1);
      site3LongArg = Long.reverse(-7857019969721055734L);
      ss1Length = 4 >>> 192 | 4 << ~192 + 1;
      ss1Index0 = (0 >>> 59 | 0 << ~59 + 1) & ~0;
      site4IntArg = Integer.reverse(536870912);
      site4IntMask = Integer.reverse(-1);
      site4LongArg = Long.reverse(-7857019969721055734L);
      ss1Index1 = (1 >>> 224 | 1 << ~224 + 1) & ~0;
      site5IntArg = Integer.reverse(-1610612736);
      site5LongArg = Long.reverse(6122153273636963850L);
      site5LongKey = Long.reverse(-4179340454199820288L);
      ss1Index2 = Integer.reverse(1073741824);
      ss1Index3 = Integer.reverse(-1073741824);
      site6IntArg = (24576 >>> 140 | 24576 << -140) & ~0;
      site6LongArg = Long.reverse(6122153273636963850L);
      site6LongKey = Long.reverse(-4179340454199820288L);
      messageArgsLength = (4 >>> 1 | 4 << -1) & ~0;
      messageArg0Index = Integer.reverse(0);
      messageArg1Index = Integer.reverse(Integer.MIN_VALUE);
      emptyArgsLength = Integer.reverse(0);
      messageLength = Integer.reverse(Integer.MIN_VALUE);
      messageIndex = (0 >>> 75 | 0 << ~75 + 1) & ~0;
      timeoutArgsLength = (0 >>> 185 | 0 << -185) & ~0;
      site7IntArg = Integer.reverse(-536870912);
      site7IntMask = Integer.reverse(-1);
      site7LongArg = Long.reverse(-7857019969721055734L);
      site8IntArg = Integer.reverse(268435456);
      site8LongArg = Long.reverse(-7857019969721055734L);
      firstArgIndex = (0 >>> 175 | 0 << -175) & ~0;
      wrongNameArgsLength = Integer.reverse(0);
      bindingsLength = Integer.reverse(0);
      permissionArgsLength = 0 >>> 61 | 0 << ~61 + 1;
      retryArgsLength = Integer.reverse(0);
      ss1Length2 = 512 >>> 71 | 512 << ~71 + 1;
      ss1Index0b = Integer.reverse(0);
      site9IntArg = Integer.reverse(-1879048192);
      site9LongArg = Long.reverse(6122153273636963850L);
      site9LongKey = Long.reverse(-4179340454199820288L);
      ss1Index1b = Integer.reverse(Integer.MIN_VALUE);
      site10IntArg = Integer.reverse(1342177280);
      site10LongArg = Long.reverse(6122153273636963850L);
      site10LongKey = Long.reverse(-4179340454199820288L);
      ss1Index2b = (512 >>> 200 | 512 << -200) & ~0;
      ss1Index3b = 192 >>> 166 | 192 << ~166 + 1;
      decodedCount = (1408 >>> 71 | 1408 << ~71 + 1) & ~0;
      encodedCount = (360448 >>> 207 | 360448 << -207) & ~0;
      decodedCache = new String[decodedCount];
      encodedData = new String[encodedCount];
      initStrings();
   }

   // Decrypts and caches the encoded string at the given index; looked up by name from the call-site bootstrap.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derivedKey = key ^ 0x63L ^ 0xF9D53A796D71ECCAL;
      if (decodedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 107, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedData[index])), StandardCharsets.UTF_8);
      }

      return decodedCache[index];
   }

   public EncodedStringTable(Broadcaster broadcaster) {
      super(broadcaster);
   }

   private static void initStrings() {
      try {
         keySeed = 5792198654660079402L;
         long key = keySeed ^ 0xF9D53A796D71ECCAL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encodedData[0] = StringDecoder7.A("", (byte) 3, 65);
                  encodedData[1] = StringDecoder7.F("", (byte) 3, 70);
                  encodedData[2] = StringDecoder7.E("", (byte) 3, 69);
                  encodedData[3] = StringDecoder7.D("", (byte) 3, 68);
                  encodedData[4] = StringDecoder7.C("", (byte) 3, 67);
                  encodedData[5] = StringDecoder7.E("", (byte) 3, 69);
                  encodedData[6] = StringDecoder7.C("", (byte) 3, 67);
                  encodedData[7] = StringDecoder7.F("", (byte) 3, 70);
                  encodedData[8] = StringDecoder7.A("", (byte) 3, 65);
                  encodedData[9] = StringDecoder7.B("", (byte) 3, 66);
                  encodedData[10] = StringDecoder7.A("", (byte) 3, 65);
                  break;
               case 1:
                  encodedData[0] = StringDecoder7.B("", (byte) 3, 66);
                  encodedData[1] = StringDecoder7.A("", (byte) 3, 65);
                  encodedData[2] = StringDecoder7.C("", (byte) 3, 67);
                  encodedData[3] = StringDecoder7.D("", (byte) 3, 68);
                  encodedData[4] = StringDecoder7.D("", (byte) 3, 68);
                  encodedData[5] = StringDecoder7.E("", (byte) 3, 69);
                  encodedData[6] = StringDecoder7.D("", (byte) 3, 68);
                  encodedData[7] = StringDecoder7.C("", (byte) 3, 67);
                  encodedData[8] = StringDecoder7.B("", (byte) 3, 66);
                  encodedData[9] = StringDecoder7.B("", (byte) 3, 66);
                  encodedData[10] = StringDecoder7.C("", (byte) 3, 67);
                  break;
               case 2:
                  encodedData[0] = StringDecoder7.E("", (byte) 3, 69);
                  break;
               case 4:
                  encodedData[0] = StringDecoder7.D("", (byte) 3, 68);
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
   protected void execute(CommandSource2 source, String label, String[] args) {
      if (!packetConfigName.ALLOWED.isEnabled()) {
         return;
      }

      if (packetConfigName.DENIED.isEnabled()) {
         return;
      }

      if (!(source instanceof Sender)) {
         MessageKey rawMessage = MessageKey.RAW_MESSAGE;
         Object[] usageArgs = new Object[usageArgsLength];
         usageArgs[usageArgIndex] = decodeSite0(site0IntArg, site0LongArg ^ site0LongKey) + Broadcaster.instance.getInfo().getBrand() + (args.length > 0 ? decodeSite1(site1IntArg & site1IntMask, site1LongArg) : decodeSite2(site2IntArg, site2LongArg ^ site2LongKey)) + String.join(decodeSite3(site3IntArg & site3IntMask, site3LongArg), args);
         MessageSender.send(source, rawMessage, usageArgs);
         return;
      }

      Sender player = (Sender) source;
      PlayerRegistry registry = rawPayload.getPlayerRegistry();
      if (!registry.isNameRestricted(player)) {
         PlayerManager session = registry.requireSession(player);
         ResultHolder result = (ResultHolder) session.getValue(SessionKey.ACTIVE);
         if (result != null && result.getStatus() == Context.encodedStrings) {
            Broadcaster broadcaster = Broadcaster.broadcaster;
            String[] details = new String[ss1Length];
            details[ss1Index0] = decodeSite4(site4IntArg & site4IntMask, site4LongArg);
            details[ss1Index1] = decodeSite5(site5IntArg, site5LongArg ^ site5LongKey);
            details[ss1Index2] = Integer.toString(Context.encodedStrings.getVersion());
            details[ss1Index3] = Integer.toString(packetConfig.packetConfig.getVersion());
            broadcaster.broadcast(player, session, details);
         }

         return;
      }

      if (args.length == 0) {
         String format = decodeSite6(site6IntArg, site6LongArg ^ site6LongKey);
         Object[] formatArgs = new Object[messageArgsLength];
         formatArgs[messageArg0Index] = label;
         formatArgs[messageArg1Index] = MessageSender.format(MessageKey.ARGUMENT, player, new Object[emptyArgsLength]);
         String message = String.format(format, formatArgs);
         MessageKey rawMessage = MessageKey.RAW_MESSAGE;
         Object[] messageArgs = new Object[messageLength];
         messageArgs[messageIndex] = message;
         MessageSender.send(source, rawMessage, messageArgs);
         return;
      }

      PlayerManager session = registry.requireSession(player);
      AuthPlayer authPlayer = session.requirePipeline();
      synchronized(authPlayer.lock) {
         if (!authPlayer.isAuthenticated()) {
            MessageSender.send(source, MessageKey.TIMEOUT, new Object[timeoutArgsLength]);
            MessageSender.sendResult(player, CommandResult.FAILURE);
            return;
         }

         UUID mojangId = authPlayer.getMojangId();
         if (mojangId != null) {
            if (mojangId.equals(authPlayer.getStoredId())) {
               session.getOrCreateChannel().send(session.isReady() ? decodeSite7(site7IntArg & site7IntMask, site7LongArg) : decodeSite8(site8IntArg, site8LongArg));
               MessageSender.sendResult(source, CommandResult.FAILURE);
               return;
            }

            if (authPlayer.isRegistered()) {
               if (!rawPayload.getAuthManager().validateName(authPlayer, args[firstArgIndex])) {
                  MessageSender.send(player, MessageKey.WRONG_NAME, new Object[wrongNameArgsLength]);
                  MessageSender.sendResult(player, CommandResult.FAILURE);
                  return;
               }

               authPlayer.setMojangId(null);
               if (!rawPayload.getAuthManager().bindPlayer(authPlayer, new AuthBinding[bindingsLength])) {
                  authPlayer.setMojangId(mojangId);
                  MessageSender.send(player, MessageKey.PERMISSION, new Object[permissionArgsLength]);
                  MessageSender.sendResult(player, CommandResult.FAILURE);
                  return;
               }

               player.send(MessageSender.format(MessageKey.RETRY, player, new Object[retryArgsLength]));
               return;
            }
         }
      }

      Broadcaster broadcaster = Broadcaster.broadcaster;
      String[] details = new String[ss1Length2];
      details[ss1Index0b] = decodeSite9(site9IntArg, site9LongArg ^ site9LongKey);
      details[ss1Index1b] = decodeSite10(site10IntArg, site10LongArg ^ site10LongKey);
      details[ss1Index2b] = Integer.toString(Context.encodedStrings.getVersion());
      details[ss1Index3b] = Integer.toString(packetConfig.packetConfig.getVersion());
      broadcaster.broadcast(player, session, details);
   }

   // Bootstrap that links each string call site to the decoder method.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(EncodedStringTable.class,
                 new String(new byte[]{97}, StandardCharsets.UTF_8),
                 MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                         (byte) 116, 65), EncodedStringTable.class.getClassLoader()))
                 .asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("",
                 (byte) 116, 70) + name + StringDecoder7.C("",
                 (byte) 116, 67) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decodeSite0(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(1,
                    MethodHandles.lookup().findStatic(EncodedStringTable.class, "", bootstrapType()),
                    null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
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
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSite2(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSite3(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSite4(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSite5(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSite6(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSite7(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSite8(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSite9(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSite10(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(12);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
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
         throw (T)thrown;
      }
   }
}

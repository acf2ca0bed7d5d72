package com.prisarel.login;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class ChatFilterListener2 extends PacketAdapter
implements TaskCallbacks {
   private static int cancelFeatureFlag;
   private static long featureMessageKeyB;
   private static int prefixWriteIndex;
   private static long secondPrefixKeyA;
   private static int cancelChatFlag;
   private static int featurePrefixIndexA;
   private static long featurePrefixKey;
   private static int chatWriteIndex;
   private static long secondPrefixKeyB;
   private static int featureReplacementIndex;
   private static int reservedSlot;
   private static int cancelPrefixFlag;
   private static String[] encryptedStrings;
   private static long prefixReplacementKey;
   private static int chatReplacementIndex;
   private static long featureMessageKeyA;
   private static int blockedReplacementIndex;
   private static long blockedReplacementKeyA;
   private static long blockedReplacementKeyB;
   private static int cancelBlockedFlag;
   private static int reservedOffset;
   private static long fragmentKeyB;
   private static int reservedCount;
   private static long fragmentKeyA;
   private static int reservedFlag;
   private static int commandPrefixChar;
   private static int chatStringIndex;
   private static int featurePrefixIndexB;
   private static long chatReplacementKey;
   private static int firstCharIndex;
   private static String[] decryptedStrings;
   private static long cipherSeed;
   private static int altFeaturePrefixIndex;
   private static int[] constants;
   private static long altFeaturePrefixKey;
   private nLogin plugin;
   private static int fragmentIndex;
   private static int secondPrefixIndex;
   private static long firstPrefixKey;
   private static int prefixReplacementIndex;

   // Fills the encrypted string table after preparing the DES cipher.
   private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
      ChatCommandFilter.cipherSeed = 7454976310809317190L;
      long l = ChatCommandFilter.cipherSeed ^ 0x473F0DDDE9D5E5C4L;
      Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte)83, 69));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte)83, 68));
      byte[] byArray = new byte[ChatCommandFilter.constants[30]];
      byArray[ChatCommandFilter.constants[4]] = (byte)(l >>> ChatCommandFilter.constants[31]);
      int n = ChatCommandFilter.constants[3];
      while (n < ChatCommandFilter.constants[30]) {
         byArray[n] = (byte)(l << n * ChatCommandFilter.constants[30] >>> ChatCommandFilter.constants[31]);
         ++n;
         "".length();
         if (StringDecoder7.E("", (byte)83, 69).length() <= StringDecoder7.C("", (byte)83, 67).length()) {
            return;
         }
      }
      cipher.init(ChatCommandFilter.constants[18], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[ChatCommandFilter.constants[30]]));
      int n2 = ChatCommandFilter.constants[3];
      n = ChatCommandFilter.constants[4];
      while (n < n2) {
         switch (n) {
            case 0: {
               ChatCommandFilter.encryptedStrings[ChatCommandFilter.constants[4]] = StringDecoder7.F("", (byte)83, 70);
               ChatCommandFilter.encryptedStrings[ChatCommandFilter.constants[3]] = StringDecoder7.B("", (byte)83, 66);
               ChatCommandFilter.encryptedStrings[ChatCommandFilter.constants[18]] = StringDecoder7.C("", (byte)83, 67);
               ChatCommandFilter.encryptedStrings[ChatCommandFilter.constants[32]] = StringDecoder7.E("", (byte)83, 69);
               ChatCommandFilter.encryptedStrings[ChatCommandFilter.constants[33]] = StringDecoder7.B("", (byte)83, 66);
               ChatCommandFilter.encryptedStrings[ChatCommandFilter.constants[34]] = StringDecoder7.F("", (byte)83, 70);
               ChatCommandFilter.encryptedStrings[ChatCommandFilter.constants[35]] = StringDecoder7.A("", (byte)83, 65);
               ChatCommandFilter.encryptedStrings[ChatCommandFilter.constants[36]] = StringDecoder7.D("", (byte)83, 68);
               ChatCommandFilter.encryptedStrings[ChatCommandFilter.constants[30]] = StringDecoder7.F("", (byte)83, 70);
               ChatCommandFilter.encryptedStrings[ChatCommandFilter.constants[37]] = StringDecoder7.B("", (byte)83, 66);
               "".length();
               if (-(0x30 ^ 0x72 ^ (0x83 ^ 0xC5)) <= 0) break;
               return;
            }
            case 1: {
               ChatCommandFilter.encryptedStrings[ChatCommandFilter.constants[4]] = StringDecoder7.E("", (byte)83, 69);
               ChatCommandFilter.encryptedStrings[ChatCommandFilter.constants[3]] = StringDecoder7.D("", (byte)83, 68);
               ChatCommandFilter.encryptedStrings[ChatCommandFilter.constants[18]] = StringDecoder7.F("", (byte)83, 70);
               ChatCommandFilter.encryptedStrings[ChatCommandFilter.constants[32]] = StringDecoder7.B("", (byte)83, 66);
               ChatCommandFilter.encryptedStrings[ChatCommandFilter.constants[33]] = StringDecoder7.C("", (byte)83, 67);
               ChatCommandFilter.encryptedStrings[ChatCommandFilter.constants[34]] = StringDecoder7.E("", (byte)83, 69);
               ChatCommandFilter.encryptedStrings[ChatCommandFilter.constants[35]] = StringDecoder7.F("", (byte)83, 70);
               ChatCommandFilter.encryptedStrings[ChatCommandFilter.constants[36]] = StringDecoder7.E("", (byte)83, 69);
               ChatCommandFilter.encryptedStrings[ChatCommandFilter.constants[30]] = StringDecoder7.D("", (byte)83, 68);
               ChatCommandFilter.encryptedStrings[ChatCommandFilter.constants[37]] = StringDecoder7.D("", (byte)83, 68);
               "".length();
               if (-StringDecoder7.B("", (byte)83, 66).length() < 0) break;
               return;
            }
            case 2: {
               ChatCommandFilter.encryptedStrings[ChatCommandFilter.constants[4]] = StringDecoder7.F("", (byte)83, 70);
               "".length();
               if (-StringDecoder7.F("", (byte)83, 70).length() < 0) break;
               return;
            }
            case 4: {
               ChatCommandFilter.encryptedStrings[ChatCommandFilter.constants[4]] = StringDecoder7.C("", (byte)83, 67);
               break;
            }
         }
         ++n;
         "".length();
         if (StringDecoder7.A("", (byte)83, 65).length() <= 0) {
            return;
         }
      }
      "".length();
      if (-StringDecoder7.E("", (byte)83, 69).length() > StringDecoder7.F("", (byte)83, 70).length()) {
         return;
      }
   }

   public void onPacketReceiving(PacketEvent packetEvent) {
      if (packetEvent.isCancelled()) {
         return;
      }
      PacketContainer packetContainer = packetEvent.getPacket();
      Player player = packetEvent.getPlayer();
      if (player == null) {
         return;
      }
      String string = (String)packetContainer.getStrings().read(ChatCommandFilter.chatStringIndex);
      if (string == null) {
         return;
      }
      String string2 = string.trim();
      if (string2.isEmpty()) {
         return;
      }
      if (string2.charAt(ChatCommandFilter.firstCharIndex) == ChatCommandFilter.commandPrefixChar) {
         boolean bl = AccountManager.advance(player.getName());
         String string3 = string2.toLowerCase();
         if (!bl && CommandFilter3.isBlocked(string3)) {
            packetEvent.setCancelled(ChatCommandFilter.cancelBlockedFlag != 0);
            packetContainer.getStrings().write(ChatCommandFilter.blockedWriteIndex, decryptLinked0(ChatCommandFilter.blockedReplacementIndex, ChatCommandFilter.blockedReplacementKeyA ^ ChatCommandFilter.blockedReplacementKeyB));
            "".length();
            return;
         }
         if ((string3.startsWith(decryptLinked1(ChatCommandFilter.firstPrefixIndex, ChatCommandFilter.firstPrefixKey)) || string3.startsWith(decryptLinked2(ChatCommandFilter.secondPrefixIndex, ChatCommandFilter.secondPrefixKeyA ^ ChatCommandFilter.secondPrefixKeyB))) && string3.contains(decryptLinked3(ChatCommandFilter.fragmentIndex, ChatCommandFilter.fragmentKeyA ^ ChatCommandFilter.fragmentKeyB))) {
            packetEvent.setCancelled(ChatCommandFilter.cancelPrefixFlag != 0);
            packetContainer.getStrings().write(ChatCommandFilter.prefixWriteIndex, decryptLinked4(ChatCommandFilter.prefixReplacementIndex, ChatCommandFilter.prefixReplacementKey));
            "".length();
            MessageFormatter2.send(player, MessageKey.RESTRICTED_COMMAND, new Object[ChatCommandFilter.noArgumentCount]);
            return;
         }
         if (ConfigHolder2.settings.isEnabled() && (string3.startsWith(decryptLinked5(ChatCommandFilter.featurePrefixIndexA & ChatCommandFilter.featurePrefixIndexB, ChatCommandFilter.featurePrefixKey)) || string3.startsWith(decryptLinked6(ChatCommandFilter.altFeaturePrefixIndex, ChatCommandFilter.altFeaturePrefixKey)))) {
            packetEvent.setCancelled(ChatCommandFilter.cancelFeatureFlag != 0);
            packetContainer.getStrings().write(ChatCommandFilter.featureWriteIndex, decryptLinked7(ChatCommandFilter.featureReplacementIndex, ChatCommandFilter.featureReplacementKey));
            "".length();
            player.sendMessage(decryptLinked8(ChatCommandFilter.featureMessageIndex, ChatCommandFilter.featureMessageKeyA ^ ChatCommandFilter.featureMessageKeyB));
            return;
         }
         packetContainer.getStrings().write(ChatCommandFilter.filteredWriteIndex, EventFilter.filterMessage(((ChatCommandFilter)(Object)this).plugin, player, string2));
         "".length();
         "".length();
         if (((16 + 111 - 53 + 127 ^ 93 + 134 - 217 + 133) & (155 + 135 - 163 + 78 ^ 52 + 87 - 48 + 48 ^ -StringDecoder7.E("", (byte)65, 69).length())) != ((174 + 152 - 102 + 28 ^ 136 + 82 - 157 + 97) & (0xAB ^ 0x9E ^ (0x1A ^ 0x4D) ^ -StringDecoder7.C("", (byte)65, 67).length()))) {
            return;
         }
      } else if (EventFilter.isBlockedMessage(((ChatCommandFilter)(Object)this).plugin, player, string2)) {
         packetEvent.setCancelled(ChatCommandFilter.cancelChatFlag != 0);
         packetContainer.getStrings().write(ChatCommandFilter.chatWriteIndex, decryptLinked9(ChatCommandFilter.chatReplacementIndex, ChatCommandFilter.chatReplacementKey));
         "".length();
      }
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
      try {
         MutableCallSite callSite = new MutableCallSite(lookup.findStatic(ChatCommandFilter.class, StringDecoder7.A("", (byte)20, 65), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)20, 66), ChatCommandFilter.class.getClassLoader())).asType(methodType));
         return callSite;
      }
      catch (Exception exception) {
         throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.D("", (byte)20, 68)).append(string).append(StringDecoder7.D("", (byte)20, 68)).append(methodType.toString())), exception);
      }
   }

   @Override
   public void onStart() {
      ProtocolLibrary.getProtocolManager().addPacketListener(this);
   }

   // Decrypts the string at the given index once and caches it.
   private static String decryptString(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long l2 = l ^ 4L ^ 0x473F0DDDE9D5E5C4L;
      if (ChatCommandFilter.decryptedStrings[n] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.B("", (byte)9, 66));
            secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte)9, 67));
         }
         catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte)9, 69));
         }
         "".length();
         if (-StringDecoder7.B("", (byte)9, 66).length() != -StringDecoder7.D("", (byte)9, 68).length()) {
            return null;
         }
         byte[] byArray = new byte[ChatCommandFilter.constants[30]];
         byArray[ChatCommandFilter.constants[4]] = (byte)(l2 >>> ChatCommandFilter.constants[31]);
         int n2 = ChatCommandFilter.constants[3];
         while (n2 < ChatCommandFilter.constants[30]) {
            byArray[n2] = (byte)(l2 << n2 * ChatCommandFilter.constants[30] >>> ChatCommandFilter.constants[31]);
            ++n2;
            "".length();
            if (StringDecoder7.C("", (byte)9, 67).length() > 0) continue;
            return null;
         }
         cipher.init(ChatCommandFilter.constants[18], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[ChatCommandFilter.constants[30]]));
         ChatCommandFilter.decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(ChatCommandFilter.encryptedStrings[n])), StandardCharsets.UTF_8);
      }
      return ChatCommandFilter.decryptedStrings[n];
   }

   private static String decryptLinked0(int n, long l) {
      String string;
      CallLinkage callLinkage;
      CallLinkage callLinkage2 = ((CallLinkage)CallLinkage.cells.get(0));
      if (callLinkage2 == null) {
         try {
            callLinkage2 = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         }
         catch (LinkageError linkageError) {
            callLinkage2 = CallLinkage.keep(0, null, linkageError);
         }
      }
      try {
         callLinkage = callLinkage2;
         string = (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
      }
      catch (Throwable throwable) {
         throw CallLinkage.pass(throwable);
      }
      return string;
   }

   private static MethodHandle bootstrapHandle() {
      CallLinkage callLinkage;
      CallLinkage callLinkage2 = ((CallLinkage)CallLinkage.cells.get(1));
      if (callLinkage2 == null) {
         try {
            callLinkage2 = CallLinkage.keep(1, MethodHandles.lookup().findStatic(ChatCommandFilter.class, "", bootstrapType()), null);
         }
         catch (ReflectiveOperationException reflectiveOperationException) {
            callLinkage2 = CallLinkage.keep(1, null, CallLinkage.failure(reflectiveOperationException));
         }
         catch (LinkageError linkageError) {
            callLinkage2 = CallLinkage.keep(1, null, linkageError);
         }
      }
      callLinkage = callLinkage2;
      return (MethodHandle)callLinkage.get();
   }

   private static MethodType bootstrapType() {
      Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, classArray);
   }

   private static MethodType decryptType() {
      Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, classArray);
   }

   private static String decryptLinked1(int n, long l) {
      String string;
      CallLinkage callLinkage;
      CallLinkage callLinkage2 = ((CallLinkage)CallLinkage.cells.get(2));
      if (callLinkage2 == null) {
         try {
            callLinkage2 = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         }
         catch (LinkageError linkageError) {
            callLinkage2 = CallLinkage.keep(2, null, linkageError);
         }
      }
      try {
         callLinkage = callLinkage2;
         string = (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
      }
      catch (Throwable throwable) {
         throw CallLinkage.pass(throwable);
      }
      return string;
   }

   private static String decryptLinked2(int n, long l) {
      String string;
      CallLinkage callLinkage;
      CallLinkage callLinkage2 = ((CallLinkage)CallLinkage.cells.get(3));
      if (callLinkage2 == null) {
         try {
            callLinkage2 = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         }
         catch (LinkageError linkageError) {
            callLinkage2 = CallLinkage.keep(3, null, linkageError);
         }
      }
      try {
         callLinkage = callLinkage2;
         string = (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
      }
      catch (Throwable throwable) {
         throw CallLinkage.pass(throwable);
      }
      return string;
   }

   private static String decryptLinked3(int n, long l) {
      String string;
      CallLinkage callLinkage;
      CallLinkage callLinkage2 = ((CallLinkage)CallLinkage.cells.get(4));
      if (callLinkage2 == null) {
         try {
            callLinkage2 = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         }
         catch (LinkageError linkageError) {
            callLinkage2 = CallLinkage.keep(4, null, linkageError);
         }
      }
      try {
         callLinkage = callLinkage2;
         string = (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
      }
      catch (Throwable throwable) {
         throw CallLinkage.pass(throwable);
      }
      return string;
   }

   private static String decryptLinked4(int n, long l) {
      String string;
      CallLinkage callLinkage;
      CallLinkage callLinkage2 = ((CallLinkage)CallLinkage.cells.get(5));
      if (callLinkage2 == null) {
         try {
            callLinkage2 = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         }
         catch (LinkageError linkageError) {
            callLinkage2 = CallLinkage.keep(5, null, linkageError);
         }
      }
      try {
         callLinkage = callLinkage2;
         string = (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
      }
      catch (Throwable throwable) {
         throw CallLinkage.pass(throwable);
      }
      return string;
   }

   private static String decryptLinked5(int n, long l) {
      String string;
      CallLinkage callLinkage;
      CallLinkage callLinkage2 = ((CallLinkage)CallLinkage.cells.get(6));
      if (callLinkage2 == null) {
         try {
            callLinkage2 = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         }
         catch (LinkageError linkageError) {
            callLinkage2 = CallLinkage.keep(6, null, linkageError);
         }
      }
      try {
         callLinkage = callLinkage2;
         string = (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
      }
      catch (Throwable throwable) {
         throw CallLinkage.pass(throwable);
      }
      return string;
   }

   private static String decryptLinked6(int n, long l) {
      String string;
      CallLinkage callLinkage;
      CallLinkage callLinkage2 = ((CallLinkage)CallLinkage.cells.get(7));
      if (callLinkage2 == null) {
         try {
            callLinkage2 = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         }
         catch (LinkageError linkageError) {
            callLinkage2 = CallLinkage.keep(7, null, linkageError);
         }
      }
      try {
         callLinkage = callLinkage2;
         string = (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
      }
      catch (Throwable throwable) {
         throw CallLinkage.pass(throwable);
      }
      return string;
   }

   private static String decryptLinked7(int n, long l) {
      String string;
      CallLinkage callLinkage;
      CallLinkage callLinkage2 = ((CallLinkage)CallLinkage.cells.get(8));
      if (callLinkage2 == null) {
         try {
            callLinkage2 = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         }
         catch (LinkageError linkageError) {
            callLinkage2 = CallLinkage.keep(8, null, linkageError);
         }
      }
      try {
         callLinkage = callLinkage2;
         string = (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
      }
      catch (Throwable throwable) {
         throw CallLinkage.pass(throwable);
      }
      return string;
   }

   private static String decryptLinked8(int n, long l) {
      String string;
      CallLinkage callLinkage;
      CallLinkage callLinkage2 = ((CallLinkage)CallLinkage.cells.get(9));
      if (callLinkage2 == null) {
         try {
            callLinkage2 = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         }
         catch (LinkageError linkageError) {
            callLinkage2 = CallLinkage.keep(9, null, linkageError);
         }
      }
      try {
         callLinkage = callLinkage2;
         string = (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
      }
      catch (Throwable throwable) {
         throw CallLinkage.pass(throwable);
      }
      return string;
   }

   private static String decryptLinked9(int n, long l) {
      String string;
      CallLinkage callLinkage;
      CallLinkage callLinkage2 = ((CallLinkage)CallLinkage.cells.get(10));
      if (callLinkage2 == null) {
         try {
            callLinkage2 = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         }
         catch (LinkageError linkageError) {
            callLinkage2 = CallLinkage.keep(10, null, linkageError);
         }
      }
      try {
         callLinkage = callLinkage2;
         string = (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
      }
      catch (Throwable throwable) {
         throw CallLinkage.pass(throwable);
      }
      return string;
   }

   // Lazily linked call sites and method handles, cached per slot.
   private static final class CallLinkage {
      static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray(11);
      final Object value;
      final LinkageError error;

      CallLinkage(Object object, LinkageError linkageError) {
         this.value = object;
         this.error = linkageError;
      }

      static CallLinkage keep(int n, Object object, LinkageError linkageError) {
         cells.compareAndSet(n, null, new CallLinkage(object, linkageError));
         return (CallLinkage)cells.get(n);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         Object result;
         try {
            result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
         }
         catch (Error error) {
            throw error;
         }
         catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
         return result;
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
         }
         catch (Error error) {
            throw error;
         }
         catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      static LinkageError failure(ReflectiveOperationException cause) {
         LinkageError failure;
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         }
         failure = new IncompatibleClassChangeError(cause.getMessage());
         if (cause instanceof IllegalAccessException) {
            failure = new IllegalAccessError(cause.getMessage());
         }
         if (cause instanceof NoSuchMethodException) {
            failure = new NoSuchMethodError(cause.getMessage());
         }
         if (cause instanceof NoSuchFieldException) {
            failure = new NoSuchFieldError(cause.getMessage());
         }
         failure.initCause(cause.getCause() == null ? cause : cause.getCause());
         return failure;
      }

      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T)throwable;
      }
   }
}

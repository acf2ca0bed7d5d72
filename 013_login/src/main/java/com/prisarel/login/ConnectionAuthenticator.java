package com.prisarel.login;

import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

public class ConnectionAuthenticator implements AuthState2 {
   private static final String[] decodedStrings = new String[18];
   private static final String[] encodedStrings = new String[18];
   private static long sessionKey;
   private final AttributeKey<FloodgatePlayer> attributeKey;
   private final FloodgateHandler delegate;
   private static final Class<?> identityClass;
   private static final Field accessorField;

   private static void initStrings() {
      try {
         sessionKey = -6042238013435551248L;
         long key = sessionKey ^ 0xe33ee200380b09baL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int passes = 1;

         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  encodedStrings[0] = StringDecoder7.B("", (byte)40, 66);
                  encodedStrings[1] = StringDecoder7.C("", (byte)40, 67);
                  encodedStrings[2] = StringDecoder7.C("", (byte)40, 67);
                  encodedStrings[3] = StringDecoder7.F("", (byte)40, 70);
                  encodedStrings[4] = StringDecoder7.B("", (byte)40, 66);
                  encodedStrings[5] = StringDecoder7.F("", (byte)40, 70);
                  encodedStrings[6] = StringDecoder7.B("", (byte)40, 66);
                  encodedStrings[7] = StringDecoder7.F("", (byte)40, 70);
                  encodedStrings[8] = StringDecoder7.E("", (byte)40, 69);
                  encodedStrings[9] = StringDecoder7.C("", (byte)40, 67);
                  encodedStrings[10] = StringDecoder7.B("", (byte)40, 66);
                  encodedStrings[11] = StringDecoder7.D("", (byte)40, 68);
                  encodedStrings[12] = StringDecoder7.E("", (byte)40, 69);
                  encodedStrings[13] = StringDecoder7.E("", (byte)40, 69);
                  encodedStrings[14] = StringDecoder7.D("", (byte)40, 68);
                  encodedStrings[15] = StringDecoder7.F("", (byte)40, 70);
                  encodedStrings[16] = StringDecoder7.F("", (byte)40, 70);
                  encodedStrings[17] = StringDecoder7.D("", (byte)40, 68);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.C("", (byte)40, 67);
                  encodedStrings[1] = StringDecoder7.E("", (byte)40, 69);
                  encodedStrings[2] = StringDecoder7.D("", (byte)40, 68);
                  encodedStrings[3] = StringDecoder7.F("", (byte)40, 70);
                  encodedStrings[4] = StringDecoder7.B("", (byte)40, 66);
                  encodedStrings[5] = StringDecoder7.E("", (byte)40, 69);
                  encodedStrings[6] = StringDecoder7.F("", (byte)40, 70);
                  encodedStrings[7] = StringDecoder7.C("", (byte)40, 67);
                  encodedStrings[8] = StringDecoder7.C("", (byte)40, 67);
                  encodedStrings[9] = StringDecoder7.F("", (byte)40, 70);
                  encodedStrings[10] = StringDecoder7.B("", (byte)40, 66);
                  encodedStrings[11] = StringDecoder7.F("", (byte)40, 70);
                  encodedStrings[12] = StringDecoder7.E("", (byte)40, 69);
                  encodedStrings[13] = StringDecoder7.E("", (byte)40, 69);
                  encodedStrings[14] = StringDecoder7.D("", (byte)40, 68);
                  encodedStrings[15] = StringDecoder7.E("", (byte)40, 69);
                  encodedStrings[16] = StringDecoder7.B("", (byte)40, 66);
                  encodedStrings[17] = StringDecoder7.C("", (byte)40, 67);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.C("", (byte)40, 67);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.C("", (byte)40, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Looked up by name from the call-site bootstrap, so it keeps its short name.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixedKey = key ^ 16L ^ 0xe33ee200380b09baL;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)51, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(mixedKey >>> 56));

         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte)((int)(mixedKey << position * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   private boolean isAllowedAddress(InetAddress address) {
      if (address.isLoopbackAddress()
         || address.isAnyLocalAddress()
         || CidrMatcher.FIRST_RANGE.matches(address)
         || CidrMatcher.SECOND_RANGE.matches(address)
         || CidrMatcher.THIRD_RANGE.matches(address)) {
         return true;
      } else {
         return false;
      }
   }

   // Bootstrap for the string call sites; looked up by name through the bootstrap handle.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  ConnectionAuthenticator.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.A("", (byte)98, 65), ConnectionAuthenticator.class.getClassLoader()
                  )
               )
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)98, 68) + name + StringDecoder7.E("", (byte)98, 69) + type.toString(), e);
      }
   }

   @Nullable
   public FloodgatePlayer findPlayer(String username, String address) {
      try {
         for (FloodgatePlayer player : FloodgateApi.getInstance().getPlayers()) {
            String javaUsername = player.getUsername().replace(' ', '_');
            String correctUsername = player.getCorrectUsername();
            if (javaUsername.equals(username) || correctUsername.equals(username)) {
               String playerAddress;
               try {
                  playerAddress = (String)accessorField.get(player);
               } catch (IllegalAccessException e) {
                  throw new RuntimeException(e);
               }

               if (!playerAddress.equals(address)) {
                  InetAddress inetAddress;
                  try {
                     inetAddress = InetAddress.getByName(address);
                  } catch (UnknownHostException e) {
                     String message = String.format(
                        decodeString5(9, Long.reverse(542669583066440757L))
                           + e.getMessage()
                           + decodeString6(10, Long.reverse(1119130335369864245L) ^ Long.reverse(576460752303423488L)),
                        player.getUsername(),
                        player.getCorrectUsername(),
                        address,
                        playerAddress
                     );
                     AuthLogger.warn(message);
                     return null;
                  }

                  if (!this.isAllowedAddress(inetAddress)) {
                     String message = String.format(
                        decodeString7(11, Long.reverse(1119130335369864245L) ^ Long.reverse(576460752303423488L)),
                        player.getUsername(),
                        player.getCorrectUsername(),
                        playerAddress,
                        address
                     );
                     AuthLogger.warn(message);
                     return null;
                  }
               }

               return player;
            }
         }

         return null;
      } catch (Throwable e) {
         AuthLogger.error(decodeString8(12, Long.reverse(542669583066440757L)), e);
         return null;
      }
   }

   @Override
   public boolean isEnabled() {
      int prefixLength = this.getPrefixLength();
      if (prefixLength != 0) {
         return true;
      } else {
         return false;
      }
   }

   public ConnectionAuthenticator(AuthEventReporter reporter) {
      this.attributeKey = AttributeKey.valueOf(decodeString4(0, Long.reverse(542669583066440757L)));
      boolean enabled = true;
      if (reporter.getConnectionInfo().getState() == ConnectionState.UNSUPPORTED
         && System.getProperty(decodeString9(1, Long.reverse(1119130335369864245L) ^ Long.reverse(576460752303423488L))) == null) {
         AuthLogger.warn(decodeString10(2, Long.reverse(1119130335369864245L) ^ Long.reverse(576460752303423488L)));
         AuthLogger.warn(decodeString11(3, Long.reverse(1119130335369864245L) ^ Long.reverse(576460752303423488L)));
         enabled = false;
      }

      this.delegate = enabled ? new FloodgateHandler(reporter, this) : null;
      if (!this.isEnabled()) {
         AuthLogger.warn(decodeString12(4, Long.reverse(542669583066440757L)));
         AuthLogger.warn(decodeString13(5, Long.reverse(1119130335369864245L) ^ Long.reverse(576460752303423488L)));
      }
   }

   @Override
   public boolean isFloodgate(UUID uuid) {
      try {
         if (uuid != null && FloodgateApi.getInstance().isFloodgatePlayer(uuid)) {
            return true;
         } else {
            return false;
         }
      } catch (Throwable e) {
         AuthLogger.error(decodeString14(6, Long.reverse(1119130335369864245L) ^ Long.reverse(576460752303423488L)), e);
         return false;
      }
   }

   public String getPlayerPrefix() {
      try {
         return FloodgateApi.getInstance().getPlayerPrefix();
      } catch (Throwable e) {
         AuthLogger.error(decodeString15(7, Long.reverse(542669583066440757L)), e);
         return decodeString16(8, Long.reverse(1119130335369864245L) ^ Long.reverse(576460752303423488L));
      }
   }

   public AttributeKey<FloodgatePlayer> getAttributeKey() {
      return this.attributeKey;
   }

   public FloodgateHandler getDelegate() {
      return this.delegate;
   }

   @Nullable
   public FloodgatePlayer getPlayer(UUID uuid) {
      try {
         return uuid != null ? FloodgateApi.getInstance().getPlayer(uuid) : null;
      } catch (Throwable e) {
         AuthLogger.error(decodeString17(13, Long.reverse(1119130335369864245L) ^ Long.reverse(576460752303423488L)), e);
         return null;
      }
   }

   public int getPrefixLength() {
      return this.getPlayerPrefix().length();
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decodeString0(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallLinkage linked = CallLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(1,
                  MethodHandles.lookup()
                  .findStatic(ConnectionAuthenticator.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallLinkage.keep(1, null, error);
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

   private static String decodeString1(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decodeString2(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decodeString3(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decodeString4(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decodeString5(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decodeString6(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decodeString7(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decodeString8(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decodeString9(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decodeString10(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decodeString11(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decodeString12(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decodeString13(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decodeString14(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decodeString15(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(16);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(16, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decodeString16(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(17);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(17, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decodeString17(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(18);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(18, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   static {
      initStrings();
      identityClass = ClassLookup.find(decodeString0(14, Long.reverse(1119130335369864245L) ^ Long.reverse(576460752303423488L)), new String[0]);
      if (identityClass == null) {
         throw new IllegalArgumentException(decodeString1(15, Long.reverse(542669583066440757L)));
      }

      String[] fieldNames = new String[1];
      fieldNames[0] = decodeString2(16, Long.reverse(542669583066440757L));
      accessorField = FieldLookup.find(identityClass, fieldNames);
      if (accessorField == null) {
         throw new IllegalArgumentException(decodeString3(17, Long.reverse(542669583066440757L)));
      }
   }

   private static final class CallLinkage {
      static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<CallLinkage>(19);
      final Object value;
      final LinkageError error;

      CallLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         }

         return this.value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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

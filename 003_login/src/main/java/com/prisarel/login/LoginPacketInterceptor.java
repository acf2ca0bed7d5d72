package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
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

import lombok.Generated;

import org.bukkit.Server;

public class LoginPacketInterceptor {
   private static int secondClassNameSiteMask;
   private static int hiddenTextSite;
   private static long missingInitMethodKey;
   private static int firstClassNameIndex;
   private static int thirdClassNameIndex;
   private static int initParamCount;
   private static int thirdClassNameSite;
   final nLoginBukkit bukkit;
   private static int secondCipherIndex;
   public final LoginPacketHandler packetListener;
   private static int firstClassNameSite;
   public final SessionManager sessionManager;
   private static int keyPairErrorSite;
   private static int secondClassNameSite;
   private static int missingEncryptionMethodSite;
   private static long missingEncryptionMethodKey;
   private static int secondClassNameIndex;
   private static long missingClassMask;
   private static int keyParamIndex;
   private static long nameErrorKey;
   static final Method networkManagerSecretMethod;
   private static long stringKeySeed;
   static final Method keyInjectMethod;
   private static long fourthClassNameKey;
   private static String[] decryptedStrings;
   private static long keyPairErrorKey;
   final PluginContext authManager;
   private static int maxNameLength;
   private static String[] encryptedStrings;
   private static long firstClassNameMask;
   private static long missingClassKey;
   private static int cipherParamCount;
   private static int keyPairFieldIndex = (0 >>> 109 | 0 << -109) & ~0;
   private static int decryptedCount;
   private static long thirdClassNameKey;
   private static int firstCipherIndex;
   private static int missingClassSite;
   private static int secretKeyParamIndex;
   private static int classNameCount;
   private static long secondClassNameKey;
   private static int opModeParamIndex;
   private static int fallbackKeySize;
   private static int missingInitMethodSiteMask;
   private static long hiddenTextKey;
   private static long firstClassNameKey;
   private static long missingEncryptionMethodMask;
   private static int encryptedCount;
   final KeyPair keyPair;
   private static int missingInitMethodSite;
   private static int fourthClassNameIndex;
   private static int nameErrorSite;
   private static int fourthClassNameSite;
   private static int secretKeyParamCount;
   private static final String hiddenText;
   private static int fourthClassNameSiteMask;
   private static long thirdClassNameMask;
   private static long keyPairErrorMask;

   static {
      keyPairErrorSite = (0 >>> 85 | 0 << ~85 + 1) & ~0;
      keyPairErrorKey = Long.reverse(5371539039837339043L);
      keyPairErrorMask = Long.reverse(-1729382256910270464L);
      fallbackKeySize = 16777216 >>> 142 | 16777216 << -142;
      maxNameLength = Integer.reverse(134217728);
      nameErrorSite = (536870912 >>> 189 | 536870912 << -189) & ~0;
      nameErrorKey = Long.reverse(-6734136758534554205L);
      decryptedCount = Integer.reverse(1342177280);
      encryptedCount = 5242880 >>> 211 | 5242880 << -211;
      hiddenTextSite = 1 >>> 95 | 1 << ~95 + 1;
      hiddenTextKey = Long.reverse(-6734136758534554205L);
      secretKeyParamCount = (262144 >>> 18 | 262144 << -18) & ~0;
      secretKeyParamIndex = (0 >>> 5 | 0 << ~5 + 1) & ~0;
      cipherParamCount = Integer.reverse(1073741824);
      firstCipherIndex = Integer.reverse(0);
      secondCipherIndex = 134217728 >>> 219 | 134217728 << -219;
      missingEncryptionMethodSite = 3072 >>> 138 | 3072 << -138;
      missingEncryptionMethodKey = Long.reverse(5371539039837339043L);
      missingEncryptionMethodMask = Long.reverse(-1729382256910270464L);
      classNameCount = Integer.reverse(536870912);
      firstClassNameIndex = Integer.reverse(0);
      firstClassNameSite = 2097152 >>> 19 | 2097152 << -19;
      firstClassNameKey = Long.reverse(5371539039837339043L);
      firstClassNameMask = Long.reverse(-1729382256910270464L);
      secondClassNameIndex = 4 >>> 98 | 4 << ~98 + 1;
      secondClassNameSite = Integer.reverse(-1610612736);
      secondClassNameSiteMask = -1 >>> 189 | -1 << -189;
      secondClassNameKey = Long.reverse(-6734136758534554205L);
      thirdClassNameIndex = Integer.reverse(1073741824);
      thirdClassNameSite = Integer.reverse(1610612736);
      thirdClassNameKey = Long.reverse(5371539039837339043L);
      thirdClassNameMask = Long.reverse(-1729382256910270464L);
      fourthClassNameIndex = Integer.reverse(-1073741824);
      fourthClassNameSite = (-1073741823 >>> 126 | -1073741823 << ~126 + 1) & ~0;
      fourthClassNameSiteMask = -1 >>> 90 | -1 << -90;
      fourthClassNameKey = Long.reverse(-6734136758534554205L);
      missingClassSite = (16384 >>> 235 | 16384 << -235) & ~0;
      missingClassKey = Long.reverse(5371539039837339043L);
      missingClassMask = Long.reverse(-1729382256910270464L);
      initParamCount = Integer.reverse(1073741824);
      opModeParamIndex = 0 >>> 233 | 0 << -233;
      keyParamIndex = Integer.reverse(Integer.MIN_VALUE);
      missingInitMethodSite = 18 >>> 129 | 18 << -129;
      missingInitMethodSiteMask = Integer.reverse(-1);
      missingInitMethodKey = Long.reverse(-6734136758534554205L);
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      loadEncryptedStrings();
      hiddenText = stringSite0(hiddenTextSite, hiddenTextKey);
      Method cipherInitMethod = null;
      Class networkManagerClass = SpigotReflectionUtil.NETWORK_MANAGER_CLASS;
      Class[] secretKeyParams = new Class[secretKeyParamCount];
      secretKeyParams[secretKeyParamIndex] = SecretKey.class;
      Method encryptionMethod;
      if ((encryptionMethod = ReflectionUtil.findMethod(networkManagerClass, null, null, secretKeyParams)) == null) {
         // No secret key variant: fall back to the one taking two ciphers
         Class cipherManagerClass = SpigotReflectionUtil.NETWORK_MANAGER_CLASS;
         Class[] cipherParams = new Class[cipherParamCount];
         cipherParams[firstCipherIndex] = Cipher.class;
         cipherParams[secondCipherIndex] = Cipher.class;
         encryptionMethod = ReflectionUtil.findMethod(cipherManagerClass, null, null, cipherParams);
         if (encryptionMethod == null) {
            throw new IllegalArgumentException(stringSite1(missingEncryptionMethodSite,
                    missingEncryptionMethodKey ^ missingEncryptionMethodMask));
         }
         String[] classNames = new String[classNameCount];
         classNames[firstClassNameIndex] = stringSite2(firstClassNameSite, firstClassNameKey ^ firstClassNameMask);
         classNames[secondClassNameIndex] = stringSite3(secondClassNameSite & secondClassNameSiteMask, secondClassNameKey);
         classNames[thirdClassNameIndex] = stringSite4(thirdClassNameSite, thirdClassNameKey ^ thirdClassNameMask);
         classNames[fourthClassNameIndex] = stringSite5(fourthClassNameSite & fourthClassNameSiteMask, fourthClassNameKey);
         Class cryptClass = ClassResolver.findFirst(classNames);
         if (cryptClass == null) {
            throw new IllegalArgumentException(stringSite6(missingClassSite, missingClassKey ^ missingClassMask));
         }
         Class[] initParams = new Class[initParamCount];
         initParams[opModeParamIndex] = int.class;
         initParams[keyParamIndex] = Key.class;
         cipherInitMethod = ReflectionUtil.findMethod(cryptClass, null, null, initParams);
         if (cipherInitMethod == null) {
            throw new IllegalArgumentException(stringSite7(missingInitMethodSite & missingInitMethodSiteMask,
                    missingInitMethodKey));
         }
      }
      networkManagerSecretMethod = encryptionMethod;
      keyInjectMethod = cipherInitMethod;
   }

   private static KeyPair getServerKeyPair(Server bukkitServer) {
      KeyPair keyPair = null;
      Object minecraftServer = SpigotReflectionUtil.getMinecraftServerInstance(bukkitServer);
      if (minecraftServer != null) {
         Field keyPairField = ReflectionUtil.findFieldByIndex(SpigotReflectionUtil.MINECRAFT_SERVER_CLASS, KeyPair.class, keyPairFieldIndex);

         if (keyPairField != null) {
            try {
               keyPair = (KeyPair)keyPairField.get(minecraftServer);
            } catch (ReflectiveOperationException ex) {
               throw new RuntimeException(stringSite8(keyPairErrorSite, keyPairErrorKey ^ keyPairErrorMask), ex);
            }
         }
      }

      // No key pair on the server: generate one
      if (keyPair == null) {
         keyPair = RsaKeyUtil.generateKeyPair(fallbackKeySize);
      }

      return keyPair;
   }

   private static void loadEncryptedStrings() {
      try {
         stringKeySeed = -4198017376340291246L;
         long key = stringKeySeed ^ 0x9e212552258f5ef4L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
         }
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.B("", (byte) 53, 66);
                  encryptedStrings[1] = StringDecoder7.A("", (byte) 53, 65);
                  encryptedStrings[2] = StringDecoder7.D("", (byte) 53, 68);
                  encryptedStrings[3] = StringDecoder7.B("", (byte) 53, 66);
                  encryptedStrings[4] = StringDecoder7.E("", (byte) 53, 69);
                  encryptedStrings[5] = StringDecoder7.F("", (byte) 53, 70);
                  encryptedStrings[6] = StringDecoder7.F("", (byte) 53, 70);
                  encryptedStrings[7] = StringDecoder7.F("", (byte) 53, 70);
                  encryptedStrings[8] = StringDecoder7.B("", (byte) 53, 66);
                  encryptedStrings[9] = StringDecoder7.B("", (byte) 53, 66);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.C("", (byte) 53, 67);
                  encryptedStrings[1] = StringDecoder7.F("", (byte) 53, 70);
                  encryptedStrings[2] = StringDecoder7.C("", (byte) 53, 67);
                  encryptedStrings[3] = StringDecoder7.C("", (byte) 53, 67);
                  encryptedStrings[4] = StringDecoder7.F("", (byte) 53, 70);
                  encryptedStrings[5] = StringDecoder7.A("", (byte) 53, 65);
                  encryptedStrings[6] = StringDecoder7.F("", (byte) 53, 70);
                  encryptedStrings[7] = StringDecoder7.D("", (byte) 53, 68);
                  encryptedStrings[8] = StringDecoder7.A("", (byte) 53, 65);
                  encryptedStrings[9] = StringDecoder7.C("", (byte) 53, 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 53, 65);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 53, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   static void forwardLoginStart(User user, WrapperLoginClientLoginStart wrapper, String str) {
      if (str.length() > maxNameLength) {
         throw new IllegalArgumentException(stringSite9(nameErrorSite, nameErrorKey) + str);
      } else {
         user.receivePacketSilently(new WrapperLoginClientLoginStart(wrapper.getClientVersion(), wrapper.getUsername(), wrapper.getSignatureData().orElse(null), wrapper.getPlayerUUID().orElse(null)));
      }
   }

   private static Object createLookupCallSite(MethodHandles.Lookup callerLookup, String mode, MethodType callSiteType) {
      try {
         Class<?> clazz = LoginPacketInterceptor.class;
         MethodType result = MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 52, 69), clazz.getClassLoader());
         MethodHandle handle = callerLookup.findStatic(clazz, new String(new byte[]{97}, StandardCharsets.UTF_8), result);
         handle = handle.asType(callSiteType);
         return new MutableCallSite(handle);
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte) 52, 68) + mode +
            StringDecoder7.B("", (byte) 52, 66) + callSiteType.toString(), e);
      }
   }

   public LoginPacketInterceptor(nLoginBukkit bukkit) {
      this(bukkit, bukkit.getLoginSettings(), getServerKeyPair(bukkit.getBukkitServer()));
   }

   // Target of the string call sites; looked up by its name "a"
   private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      byte[] keyBytes = new byte[8];
      long key = salt ^ 0x17L ^ 0x9e212552258f5ef4L;

      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 64, 66));
         }

         for (int i = 0; i < 8; i++) {
            int shift = i * 8;
            keyBytes[i] = (byte)(key << shift >>> 56);
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   @Generated
   private LoginPacketInterceptor(nLoginBukkit bukkit, PluginContext authManager, KeyPair keyPair) {
      this.sessionManager = new SessionManager(this);
      this.packetListener = new LoginPacketHandler(this);
      this.bukkit = bukkit;
      this.authManager = authManager;
      this.keyPair = keyPair;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

private static String stringSite0(int i0, long l0) {
try {
  AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
  CallSiteLinkage linked = cells.get(0);
  if (linked == null) {
    try {
      linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), new String(new byte[] {
              
            }, StandardCharsets.UTF_8), stringSiteType()), null);
    } catch (LinkageError e0) {
      linked = CallSiteLinkage.keep(0, null, e0);
    } 
  } 
  return (String)((CallSite)linked.get()).getTarget().invokeExact(i0, l0);
} catch (Throwable storedReturn) {
  throw CallSiteLinkage.pass(storedReturn);
} 
}

   private static MethodHandle lookupHandle() {
      AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
      CallSiteLinkage linked = cells.get(1);
      if (linked == null) {
         try {
            MethodHandle built = MethodHandles.lookup().findStatic(
                    LoginPacketInterceptor.class,
                    new String(new byte[] {
                
            }, StandardCharsets.UTF_8),
                    bootstrapType()
            );
            linked = CallSiteLinkage.keep(1, built, null);
         }
         catch (ReflectiveOperationException e) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
         }
         catch (LinkageError e) {
            linked = CallSiteLinkage.keep(1, null, e);
         }
      }

      return (MethodHandle) linked.get();
   }

private static MethodType bootstrapType() {
   Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
   return MethodType.methodType(Object.class, types);
}

private static MethodType stringSiteType() {
   Class<?>[] types = {int.class, long.class};
   return MethodType.methodType(String.class, types);
}

private static String stringSite1(int i0, long l0) {
try {
  AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
  CallSiteLinkage linked = cells.get(2);
  if (linked == null) {
    try {
      linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), new String(new byte[] {
              
            }, StandardCharsets.UTF_8), stringSiteType()), null);
    } catch (LinkageError e0) {
      linked = CallSiteLinkage.keep(2, null, e0);
    } 
  } 
  return (String)((CallSite)linked.get()).getTarget().invokeExact(i0, l0);
} catch (Throwable storedReturn) {
  throw CallSiteLinkage.pass(storedReturn);
} 
}

private static String stringSite2(int i0, long l0) {
try {
  AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
  CallSiteLinkage linked = cells.get(3);
  if (linked == null) {
    try {
      linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), new String(new byte[] {
              
            }, StandardCharsets.UTF_8), stringSiteType()), null);
    } catch (LinkageError e0) {
      linked = CallSiteLinkage.keep(3, null, e0);
    } 
  } 
  return (String)((CallSite)linked.get()).getTarget().invokeExact(i0, l0);
} catch (Throwable storedReturn) {
  throw CallSiteLinkage.pass(storedReturn);
} 
}

private static String stringSite3(int i0, long l0) {
try {
  AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
  CallSiteLinkage linked = cells.get(4);
  if (linked == null) {
    try {
      linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), new String(new byte[] {
              
            }, StandardCharsets.UTF_8), stringSiteType()), null);
    } catch (LinkageError e0) {
      linked = CallSiteLinkage.keep(4, null, e0);
    } 
  } 
  return (String)((CallSite)linked.get()).getTarget().invokeExact(i0, l0);
} catch (Throwable storedReturn) {
  throw CallSiteLinkage.pass(storedReturn);
} 
}

private static String stringSite4(int i0, long l0) {
try {
  AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
  CallSiteLinkage linked = cells.get(5);
  if (linked == null) {
    try {
      linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), new String(new byte[] {
              
            }, StandardCharsets.UTF_8), stringSiteType()), null);
    } catch (LinkageError e0) {
      linked = CallSiteLinkage.keep(5, null, e0);
    } 
  } 
  return (String)((CallSite)linked.get()).getTarget().invokeExact(i0, l0);
} catch (Throwable storedReturn) {
  throw CallSiteLinkage.pass(storedReturn);
} 
}

private static String stringSite5(int i0, long l0) {
try {
  AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
  CallSiteLinkage linked = cells.get(6);
  if (linked == null) {
    try {
      linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), new String(new byte[] {
              
            }, StandardCharsets.UTF_8), stringSiteType()), null);
    } catch (LinkageError e0) {
      linked = CallSiteLinkage.keep(6, null, e0);
    } 
  } 
  return (String)((CallSite)linked.get()).getTarget().invokeExact(i0, l0);
} catch (Throwable storedReturn) {
  throw CallSiteLinkage.pass(storedReturn);
} 
}

private static String stringSite6(int i0, long l0) {
try {
  AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
  CallSiteLinkage linked = cells.get(7);
  if (linked == null) {
    try {
      linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), new String(new byte[] {
              
            }, StandardCharsets.UTF_8), stringSiteType()), null);
    } catch (LinkageError e0) {
      linked = CallSiteLinkage.keep(7, null, e0);
    } 
  } 
  return (String)((CallSite)linked.get()).getTarget().invokeExact(i0, l0);
} catch (Throwable storedReturn) {
  throw CallSiteLinkage.pass(storedReturn);
} 
}

private static String stringSite7(int i0, long l0) {
try {
  AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
  CallSiteLinkage linked = cells.get(8);
  if (linked == null) {
    try {
      linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), new String(new byte[] {
              
            }, StandardCharsets.UTF_8), stringSiteType()), null);
    } catch (LinkageError e0) {
      linked = CallSiteLinkage.keep(8, null, e0);
    } 
  } 
  return (String)((CallSite)linked.get()).getTarget().invokeExact(i0, l0);
} catch (Throwable storedReturn) {
  throw CallSiteLinkage.pass(storedReturn);
} 
}

private static String stringSite8(int i0, long l0) {
try {
  AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
  CallSiteLinkage linked = cells.get(9);
  if (linked == null) {
    try {
      linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), new String(new byte[] {
              
            }, StandardCharsets.UTF_8), stringSiteType()), null);
    } catch (LinkageError e0) {
      linked = CallSiteLinkage.keep(9, null, e0);
    } 
  } 
  return (String)((CallSite)linked.get()).getTarget().invokeExact(i0, l0);
} catch (Throwable storedReturn) {
  throw CallSiteLinkage.pass(storedReturn);
} 
}

private static String stringSite9(int i0, long l0) {
try {
  AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
  CallSiteLinkage linked = cells.get(10);
  if (linked == null) {
    try {
      linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), new String(new byte[] {
              
            }, StandardCharsets.UTF_8), stringSiteType()), null);
    } catch (LinkageError e0) {
      linked = CallSiteLinkage.keep(10, null, e0);
    } 
  } 
  return (String)((CallSite)linked.get()).getTarget().invokeExact(i0, l0);
} catch (Throwable storedReturn) {
  throw CallSiteLinkage.pass(storedReturn);
} 
}

private static final class CallSiteLinkage {
static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(11);

final Object value;

final LinkageError error;

CallSiteLinkage(Object value, LinkageError error) {
   this.value = value;
   this.error = error;
}

static CallSiteLinkage keep(int index, Object value, LinkageError error) {
   cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
   return cells.get(index);
}

Object get() {
   if (this.error != null) {
      throw this.error;
   }
   return this.value;
}

static Object site(MethodHandle bootstrap, Object... args) {
   try {
      Object storedReturn = bootstrap.invokeWithArguments(args);
      if (!(storedReturn instanceof CallSite)) {
         throw new ClassCastException();
      }
      if (!((CallSite)storedReturn).getTarget().type().equals(args[2])) {
         throw new WrongMethodTypeException();
      }
      return storedReturn;
   }
   catch (Error e) {
      throw e;
   }
   catch (Throwable e) {
      throw new BootstrapMethodError(e);
   }
}

static Object constant(MethodHandle bootstrap, Object... args) {
   try {
      if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
         throw new BootstrapMethodError();
      }
      Object storedReturn = bootstrap.invokeWithArguments(args);
      return MethodHandles.identity((Class<?>)args[2]).invoke(storedReturn);
   }
   catch (Error e) {
      throw e;
   }
   catch (Throwable e) {
      throw new BootstrapMethodError(e);
   }
}

static LinkageError failure(ReflectiveOperationException error) {
   if (error.getCause() instanceof LinkageError) {
      return (LinkageError)error.getCause();
   }
   LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
   if (error instanceof IllegalAccessException) {
      failure = new IllegalAccessError(error.getMessage());
   }
   if (error instanceof NoSuchMethodException) {
      failure = new NoSuchMethodError(error.getMessage());
   }
   if (error instanceof NoSuchFieldException) {
      failure = new NoSuchFieldError(error.getMessage());
   }
   failure.initCause(error.getCause() == null ? error : error.getCause());
   return failure;
}

static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
   throw (T)throwable;
}
}
}

package com.prisarel.login;

import com.velocitypowered.api.proxy.InboundConnection;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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

import net.kyori.adventure.text.Component;

public class ConnectionMessenger {
 private static int connectionErrorIndex = Integer.reverse(0);
 private static long encryptedStrings2;
 private static long cancelNoResultFlag;
 private static int indexThreshold;
 private static int invokeArgIndex;
 private static int commandOffset;
 private static long scale;
 private static long invokeErrorKeyMask;
 private static int decryptedStringCount;
 private static int encodedStringCount;
 private static int commandNameIndex;
 private static long warmUpKey;
 private static long argStart;
 private static int argDestStart;
 private static long encryptedCount;
 private static int playerTypeNameIndex;
 private static long playerTypeNameKey;
 private static long playerTypeNameKeyMask;
 private static int cacheSize;
 private static int encryptedCount2;
 private static long playerTypeErrorKey;
 private static int proxyTypeNameIndex;
 private static long decodedCount;
 private static long proxyTypeNameKeyMask;
 private static int proxyTypeArgCount;
 private static int proxyTypeErrorIndex;
 private static long proxyTypeErrorKey;
 private static long proxyTypeErrorKeyMask;
 private static int serverTypeNameIndex;
 private static long serverTypeNameKey;
 private static long serverTypeNameKeyMask;
 private static int serverTypeArgCount;
 private static int serverTypeErrorIndex;
 private static long serverTypeErrorKey;
 private static long serverTypeErrorKeyMask;
 private static int playerMethodNameIndex;
 private static long playerMethodNameKey;
 private static long playerMethodNameKeyMask;
 private static int playerParamCount;
 private static int playerParamIndex;
 private static int base;
 private static long loopStart;
 private static int radix;
 private static long proxyMethodNameKey;
 private static int proxyParamCount;
 private static int proxyParamIndex;
 private static int proxyMethodErrorIndex;
 private static int proxyMethodErrorIndexMask;
 private static long proxyMethodErrorKey;
 private static int serverMethodNameIndex;
 private static long serverMethodNameKey;
 private static long serverMethodNameKeyMask;
 private static int serverParamCount;
 private static int serverParamIndex;
 private static int serverMethodErrorIndex;
 private static long serverMethodErrorKey;
 private static long cipherKey;
 private static String[] decryptedStrings;
 private static String[] encodedStrings;
 private static final Class<?> playerType;
 private static final Class<?> proxyType;
 private static final Class<?> serverType;
 private static final Method playerSendMethod;
 private static final Method proxySendMethod;
 private static final Method serverSendMethod;

 static {
  encryptedStrings2 = Long.reverse(8704442036433418146L);
  cancelNoResultFlag = Long.reverse(5476377146882523136L);
  indexThreshold = Integer.reverse(-2147483648);
  invokeArgIndex = 0 >>> 127 | 0 << -127;
  commandOffset = 134217728 >>> 251 | 134217728 << -251;
  scale = Long.reverse(8704442036433418146L);
  invokeErrorKeyMask = Long.reverse(5476377146882523136L);
  decryptedStringCount = 8 >>> 255 | 8 << -255;
  encodedStringCount = Integer.reverse(134217728);
  commandNameIndex = 1073741824 >>> 253 | 1073741824 << -253;
  warmUpKey = Long.reverse(8704442036433418146L);
  argStart = Long.reverse(5476377146882523136L);
  argDestStart = 12582912 >>> 86 | 12582912 << -86;
  encryptedCount = Long.reverse(3804525641854318498L);
  playerTypeNameIndex = Integer.reverse(536870912);
  playerTypeNameKey = Long.reverse(8704442036433418146L);
  playerTypeNameKeyMask = Long.reverse(5476377146882523136L);
  cacheSize = Integer.reverse(0);
  encryptedCount2 = Integer.reverse(-1610612736);
  playerTypeErrorKey = Long.reverse(3804525641854318498L);
  proxyTypeNameIndex = 3072 >>> 41 | 3072 << -41;
  decodedCount = Long.reverse(8704442036433418146L);
  proxyTypeNameKeyMask = Long.reverse(5476377146882523136L);
  proxyTypeArgCount = 0 >>> 125 | 0 << -125;
  proxyTypeErrorIndex = Integer.reverse(-536870912);
  proxyTypeErrorKey = Long.reverse(8704442036433418146L);
  proxyTypeErrorKeyMask = Long.reverse(5476377146882523136L);
  serverTypeNameIndex = Integer.reverse(268435456);
  serverTypeNameKey = Long.reverse(8704442036433418146L);
  serverTypeNameKeyMask = Long.reverse(5476377146882523136L);
  serverTypeArgCount = Integer.reverse(0);
  serverTypeErrorIndex = Integer.reverse(-1879048192);
  serverTypeErrorKey = Long.reverse(8704442036433418146L);
  serverTypeErrorKeyMask = Long.reverse(5476377146882523136L);
  playerMethodNameIndex = Integer.reverse(1342177280);
  playerMethodNameKey = Long.reverse(8704442036433418146L);
  playerMethodNameKeyMask = Long.reverse(5476377146882523136L);
  playerParamCount = Integer.reverse(-2147483648);
  playerParamIndex = 0 >>> 251 | 0 << -251;
  base = 5632 >>> 201 | 5632 << -201;
  loopStart = Long.reverse(3804525641854318498L);
  radix = Integer.reverse(805306368);
  proxyMethodNameKey = Long.reverse(3804525641854318498L);
  proxyParamCount = 2048 >>> 107 | 2048 << -107;
  proxyParamIndex = 0 >>> 39 | 0 << -39;
  proxyMethodErrorIndex = 1744830464 >>> 123 | 1744830464 << -123;
  proxyMethodErrorIndexMask = -1 >>> 232 | -1 << -232;
  proxyMethodErrorKey = Long.reverse(3804525641854318498L);
  serverMethodNameIndex = Integer.reverse(1879048192);
  serverMethodNameKey = Long.reverse(8704442036433418146L);
  serverMethodNameKeyMask = Long.reverse(5476377146882523136L);
  serverParamCount = 8 >>> 163 | 8 << -163;
  serverParamIndex = Integer.reverse(0);
  serverMethodErrorIndex = -268435456 >>> 156 | -268435456 << -156;
  serverMethodErrorKey = Long.reverse(3804525641854318498L);
  decryptedStrings = new String[decryptedStringCount];
  encodedStrings = new String[encodedStringCount];
  initCipherStrings();
  // Results are unused; these calls only run for their side effects.
  decryptLinked0(commandNameIndex, warmUpKey ^ argStart);
  decryptLinked1(argDestStart, encryptedCount);
  Class<?> playerTypeRead = ReflectionChecks.findClass(decryptLinked2(playerTypeNameIndex, playerTypeNameKey ^ playerTypeNameKeyMask), new String[cacheSize]);
  if ((playerType = playerTypeRead) == null)
    throw new IllegalArgumentException(decryptLinked3(encryptedCount2, playerTypeErrorKey));
  Class<?> proxyTypeRead = ReflectionChecks.findClass(decryptLinked4(proxyTypeNameIndex, decodedCount ^ proxyTypeNameKeyMask), new String[proxyTypeArgCount]);
  if ((proxyType = proxyTypeRead) == null)
    throw new IllegalArgumentException(decryptLinked5(proxyTypeErrorIndex, proxyTypeErrorKey ^ proxyTypeErrorKeyMask));
  Class<?> serverTypeRead = ReflectionChecks.findClass(decryptLinked6(serverTypeNameIndex, serverTypeNameKey ^ serverTypeNameKeyMask), new String[serverTypeArgCount]);
  if ((serverType = serverTypeRead) == null)
    throw new IllegalArgumentException(decryptLinked7(serverTypeErrorIndex, serverTypeErrorKey ^ serverTypeErrorKeyMask));
  Class<?> smt = ConnectionMessenger.playerType;
  String ms = decryptLinked8(playerMethodNameIndex, playerMethodNameKey ^ playerMethodNameKeyMask);
  Class[] smp = new Class[playerParamCount];
  smp[playerParamIndex] = Component.class;
  Method smrf = ReflectionHelper.findMethodOrNull(smt, ms, smp);
  if ((playerSendMethod = smrf) == null)
    throw new IllegalArgumentException(decryptLinked9(base, loopStart) + ConnectionMessenger.playerType);
  smt = ConnectionMessenger.proxyType;
  ms = decryptLinked10(radix, proxyMethodNameKey);
  smp = new Class[proxyParamCount];
  smp[proxyParamIndex] = Component.class;
  smrf = ReflectionHelper.findMethodOrNull(smt, ms, smp);
  if ((proxySendMethod = smrf) == null)
    throw new IllegalArgumentException(decryptLinked11(proxyMethodErrorIndex & proxyMethodErrorIndexMask, proxyMethodErrorKey) + ConnectionMessenger.proxyType);
  smt = ConnectionMessenger.serverType;
  ms = decryptLinked12(serverMethodNameIndex, serverMethodNameKey ^ serverMethodNameKeyMask);
  smp = new Class[serverParamCount];
  smp[serverParamIndex] = Component.class;
  smrf = ReflectionHelper.findMethodOrNull(smt, ms, smp);
  if ((serverSendMethod = smrf) == null)
    throw new IllegalArgumentException(decryptLinked13(serverMethodErrorIndex, serverMethodErrorKey) + ConnectionMessenger.serverType);
 }

 // Named "a" because bootstrapCallSite looks a method of this name up reflectively.
 // Invokes the Component-accepting method resolved for the connection's type.
 static void a(InboundConnection inboundConnection, Component component) {
  Method sendMethod;
  if (playerType.isAssignableFrom(inboundConnection.getClass())) {
   sendMethod = playerSendMethod;
  } else if (proxyType.isAssignableFrom(inboundConnection.getClass())) {
   sendMethod = proxySendMethod;
  } else if (serverType.isAssignableFrom(inboundConnection.getClass())) {
   sendMethod = serverSendMethod;
  } else {
   throw new IllegalArgumentException(decryptLinked14(connectionErrorIndex, encryptedStrings2 ^ cancelNoResultFlag) + inboundConnection.getClass().getCanonicalName());
  }
  try {
   Object[] args = new Object[indexThreshold];
   args[invokeArgIndex] = component;
   sendMethod.invoke(inboundConnection, args);
  } catch (IllegalAccessException | InvocationTargetException ex) {
   throw new RuntimeException(decryptLinked15(commandOffset, scale ^ invokeErrorKeyMask) + inboundConnection, ex);
  }
 }

 // Fills the encoded string table; only the first case runs.
 private static void initCipherStrings() {
  try {
   cipherKey = 5039222042168537886L;
   long l = cipherKey ^ 0xfc3dba805015c2bcL;
   Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
   SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
   byte[] key = new byte[8];
   int pos = 0;
   key[pos] = (byte)(l >>> 56);
   while (++pos < key.length) {
    key[pos] = (byte)(l << pos * 8 >>> 56);
   }
   cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
   int size = 1;
   for (int i = 0; i < size; ++i) {
    switch (i) {
     case 0:
      encodedStrings[0] = StringDecoder7.B("", (byte)63, 66);
      encodedStrings[1] = StringDecoder7.F("", (byte)63, 70);
      encodedStrings[2] = StringDecoder7.C("", (byte)63, 67);
      encodedStrings[3] = StringDecoder7.F("", (byte)63, 70);
      encodedStrings[4] = StringDecoder7.A("", (byte)63, 65);
      encodedStrings[5] = StringDecoder7.B("", (byte)63, 66);
      encodedStrings[6] = StringDecoder7.F("", (byte)63, 70);
      encodedStrings[7] = StringDecoder7.B("", (byte)63, 66);
      encodedStrings[8] = StringDecoder7.F("", (byte)63, 70);
      encodedStrings[9] = StringDecoder7.B("", (byte)63, 66);
      encodedStrings[10] = StringDecoder7.A("", (byte)63, 65);
      encodedStrings[11] = StringDecoder7.B("", (byte)63, 66);
      encodedStrings[12] = StringDecoder7.C("", (byte)63, 67);
      encodedStrings[13] = StringDecoder7.F("", (byte)63, 70);
      encodedStrings[14] = StringDecoder7.D("", (byte)63, 68);
      encodedStrings[15] = StringDecoder7.D("", (byte)63, 68);
      break;
     case 1:
      encodedStrings[0] = StringDecoder7.E("", (byte)63, 69);
      encodedStrings[1] = StringDecoder7.A("", (byte)63, 65);
      encodedStrings[2] = StringDecoder7.B("", (byte)63, 66);
      encodedStrings[3] = StringDecoder7.A("", (byte)63, 65);
      encodedStrings[4] = StringDecoder7.A("", (byte)63, 65);
      encodedStrings[5] = StringDecoder7.E("", (byte)63, 69);
      encodedStrings[6] = StringDecoder7.E("", (byte)63, 69);
      encodedStrings[7] = StringDecoder7.D("", (byte)63, 68);
      encodedStrings[8] = StringDecoder7.C("", (byte)63, 67);
      encodedStrings[9] = StringDecoder7.C("", (byte)63, 67);
      encodedStrings[10] = StringDecoder7.E("", (byte)63, 69);
      encodedStrings[11] = StringDecoder7.E("", (byte)63, 69);
      encodedStrings[12] = StringDecoder7.D("", (byte)63, 68);
      encodedStrings[13] = StringDecoder7.A("", (byte)63, 65);
      encodedStrings[14] = StringDecoder7.E("", (byte)63, 69);
      encodedStrings[15] = StringDecoder7.A("", (byte)63, 65);
      break;
     case 2:
      encodedStrings[0] = StringDecoder7.C("", (byte)63, 67);
      break;
     case 4:
      encodedStrings[0] = StringDecoder7.D("", (byte)63, 68);
    }
   }
  } catch (Throwable thrown) {
   throw rethrowUnchecked(thrown);
  }
 }

 private static Object bootstrapCallSite(MethodHandles.Lookup lu, String s, MethodType mt) {
  try {
   MethodHandle mh = lu.findStatic(ConnectionMessenger.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)82, 66), ConnectionMessenger.class.getClassLoader()));
   return new MutableCallSite(mh.asType(mt));
  } catch (Exception e) {
   throw new RuntimeException(StringDecoder7.D("", (byte)82, 68) + s + StringDecoder7.F("", (byte)82, 70) + mt.toString(), e);
  }
 }

 // Named "a" because bootstrapCallSite looks a method of this name up reflectively.
 // Decrypts the encoded string at the given index once and caches the result.
 private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
  seed ^= 0x32L; seed ^= 0xfc3dba805015c2bcL;
  if (decryptedStrings[index] == null) {
   Cipher cipher;
   SecretKeyFactory keyFactory;
   try {
    cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
    keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
   } catch (Exception e) {
    throw new RuntimeException(StringDecoder7.F("", (byte)109, 70));
   }
   byte[] key = new byte[8];
   int pos = 0;
   key[pos] = (byte)(seed >>> 56);
   while (++pos < key.length) {
    key[pos] = (byte)(seed << pos * 8 >>> 56);
   }
   cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
   decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
  }
  return decryptedStrings[index];
 }

 private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
  throw (T)e;
 }

 private static String decryptLinked0(int index, long key) {
  LinkageCell c = LinkageCell.cells.get(0);
  if (c == null)
   try {
    c = LinkageCell.keep(0, LinkageCell.link(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError e) {
    c = LinkageCell.keep(0, null, e);
   }
  try {
   return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
  } catch (Throwable t) {
   throw LinkageCell.passThrough(t);
  }
 }

 private static MethodHandle linkHandle() {
  LinkageCell c = LinkageCell.cells.get(1);
  if (c == null)
   try {
    c = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ConnectionMessenger.class, "", bootstrapType()), null);
   } catch (ReflectiveOperationException e) {
    c = LinkageCell.keep(1, null, LinkageCell.failure(e));
   } catch (LinkageError e) {
    c = LinkageCell.keep(1, null, e);
   }
  return (MethodHandle)c.get();
 }

 private static MethodType bootstrapType() {
  Class[] s = { MethodHandles.Lookup.class, String.class, MethodType.class };
  return MethodType.methodType(Object.class, s);
 }

 private static MethodType stringSiteType() {
  Class[] s = { int.class, long.class };
  return MethodType.methodType(String.class, s);
 }

 private static String decryptLinked1(int index, long key) {
  LinkageCell c = LinkageCell.cells.get(2);
  if (c == null)
   try {
    c = LinkageCell.keep(2, LinkageCell.link(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError e) {
    c = LinkageCell.keep(2, null, e);
   }
  try {
   return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
  } catch (Throwable t) {
   throw LinkageCell.passThrough(t);
  }
 }

 private static String decryptLinked2(int index, long key) {
  LinkageCell c = LinkageCell.cells.get(3);
  if (c == null)
   try {
    c = LinkageCell.keep(3, LinkageCell.link(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError e) {
    c = LinkageCell.keep(3, null, e);
   }
  try {
   return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
  } catch (Throwable t) {
   throw LinkageCell.passThrough(t);
  }
 }

 private static String decryptLinked3(int index, long key) {
  LinkageCell c = LinkageCell.cells.get(4);
  if (c == null)
   try {
    c = LinkageCell.keep(4, LinkageCell.link(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError e) {
    c = LinkageCell.keep(4, null, e);
   }
  try {
   return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
  } catch (Throwable t) {
   throw LinkageCell.passThrough(t);
  }
 }

 private static String decryptLinked4(int index, long key) {
  LinkageCell c = LinkageCell.cells.get(5);
  if (c == null)
   try {
    c = LinkageCell.keep(5, LinkageCell.link(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError e) {
    c = LinkageCell.keep(5, null, e);
   }
  try {
   return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
  } catch (Throwable t) {
   throw LinkageCell.passThrough(t);
  }
 }

 private static String decryptLinked5(int index, long key) {
  LinkageCell c = LinkageCell.cells.get(6);
  if (c == null)
   try {
    c = LinkageCell.keep(6, LinkageCell.link(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError e) {
    c = LinkageCell.keep(6, null, e);
   }
  try {
   return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
  } catch (Throwable t) {
   throw LinkageCell.passThrough(t);
  }
 }

 private static String decryptLinked6(int index, long key) {
  LinkageCell c = LinkageCell.cells.get(7);
  if (c == null)
   try {
    c = LinkageCell.keep(7, LinkageCell.link(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError e) {
    c = LinkageCell.keep(7, null, e);
   }
  try {
   return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
  } catch (Throwable t) {
   throw LinkageCell.passThrough(t);
  }
 }

 private static String decryptLinked7(int index, long key) {
  LinkageCell c = LinkageCell.cells.get(8);
  if (c == null)
   try {
    c = LinkageCell.keep(8, LinkageCell.link(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError e) {
    c = LinkageCell.keep(8, null, e);
   }
  try {
   return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
  } catch (Throwable t) {
   throw LinkageCell.passThrough(t);
  }
 }

 private static String decryptLinked8(int index, long key) {
  LinkageCell c = LinkageCell.cells.get(9);
  if (c == null)
   try {
    c = LinkageCell.keep(9, LinkageCell.link(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError e) {
    c = LinkageCell.keep(9, null, e);
   }
  try {
   return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
  } catch (Throwable t) {
   throw LinkageCell.passThrough(t);
  }
 }

 private static String decryptLinked9(int index, long key) {
  LinkageCell c = LinkageCell.cells.get(10);
  if (c == null)
   try {
    c = LinkageCell.keep(10, LinkageCell.link(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError e) {
    c = LinkageCell.keep(10, null, e);
   }
  try {
   return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
  } catch (Throwable t) {
   throw LinkageCell.passThrough(t);
  }
 }

 private static String decryptLinked10(int index, long key) {
  LinkageCell c = LinkageCell.cells.get(11);
  if (c == null)
   try {
    c = LinkageCell.keep(11, LinkageCell.link(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError e) {
    c = LinkageCell.keep(11, null, e);
   }
  try {
   return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
  } catch (Throwable t) {
   throw LinkageCell.passThrough(t);
  }
 }

 private static String decryptLinked11(int index, long key) {
  LinkageCell c = LinkageCell.cells.get(12);
  if (c == null)
   try {
    c = LinkageCell.keep(12, LinkageCell.link(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError e) {
    c = LinkageCell.keep(12, null, e);
   }
  try {
   return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
  } catch (Throwable t) {
   throw LinkageCell.passThrough(t);
  }
 }

 private static String decryptLinked12(int index, long key) {
  LinkageCell c = LinkageCell.cells.get(13);
  if (c == null)
   try {
    c = LinkageCell.keep(13, LinkageCell.link(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError e) {
    c = LinkageCell.keep(13, null, e);
   }
  try {
   return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
  } catch (Throwable t) {
   throw LinkageCell.passThrough(t);
  }
 }

 private static String decryptLinked13(int index, long key) {
  LinkageCell c = LinkageCell.cells.get(14);
  if (c == null)
   try {
    c = LinkageCell.keep(14, LinkageCell.link(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError e) {
    c = LinkageCell.keep(14, null, e);
   }
  try {
   return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
  } catch (Throwable t) {
   throw LinkageCell.passThrough(t);
  }
 }

 private static String decryptLinked14(int index, long key) {
  LinkageCell c = LinkageCell.cells.get(15);
  if (c == null)
   try {
    c = LinkageCell.keep(15, LinkageCell.link(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError e) {
    c = LinkageCell.keep(15, null, e);
   }
  try {
   return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
  } catch (Throwable t) {
   throw LinkageCell.passThrough(t);
  }
 }

 private static String decryptLinked15(int index, long key) {
  LinkageCell c = LinkageCell.cells.get(16);
  if (c == null)
   try {
    c = LinkageCell.keep(16, LinkageCell.link(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError e) {
    c = LinkageCell.keep(16, null, e);
   }
  try {
   return (String)((CallSite)c.get()).getTarget().invokeExact(index, key);
  } catch (Throwable t) {
   throw LinkageCell.passThrough(t);
  }
 }

 private static final class LinkageCell {
  static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(17);

  final Object value;

  final LinkageError error;

  LinkageCell(Object value, LinkageError error) {
   this.value = value;
   this.error = error;
  }

  static LinkageCell keep(int cell, Object value, LinkageError error) {
   cells.compareAndSet(cell, null, new LinkageCell(value, error));
   return cells.get(cell);
  }

  Object get() {
   if (this.error != null)
    throw this.error;
   return this.value;
  }

  static Object link(MethodHandle mh, Object... arguments) {
   try {
    Object result = mh.invokeWithArguments(arguments);
    if (!(result instanceof CallSite))
     throw new ClassCastException();
    if (!((CallSite)result).getTarget().type().equals(arguments[2]))
     throw new WrongMethodTypeException();
    return result;
   } catch (Error e) {
    throw e;
   } catch (Throwable t) {
    throw new BootstrapMethodError(t);
   }
  }

  static Object linkConstant(MethodHandle mh, Object... arguments) {
   try {
    if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class)
     throw new BootstrapMethodError();
    Object value = mh.invokeWithArguments(arguments);
    return MethodHandles.identity((Class)arguments[2]).invoke(value);
   } catch (Error e) {
    throw e;
   } catch (Throwable t) {
    throw new BootstrapMethodError(t);
   }
  }

  static LinkageError failure(ReflectiveOperationException e) {
   if (e.getCause() instanceof LinkageError)
    return (LinkageError)e.getCause();
   LinkageError le = new IncompatibleClassChangeError(e.getMessage());
   if (e instanceof IllegalAccessException)
    le = new IllegalAccessError(e.getMessage());
   if (e instanceof NoSuchMethodException)
    le = new NoSuchMethodError(e.getMessage());
   if (e instanceof NoSuchFieldException)
    le = new NoSuchFieldError(e.getMessage());
   return (LinkageError)le.initCause((e.getCause() != null) ? e.getCause() : e);
  }

  static <T extends Throwable> RuntimeException passThrough(Throwable t) throws T {
   throw (T)t;
  }
 }
}

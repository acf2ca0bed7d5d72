/*
 * Runs a command that takes a player name, resolves a Session for it, and if the session is
 * available, checks the session's JsonCache for a valid entry keyed by a decoded prefix plus that
 * name. If the entry is missing, it sends a failure text and a failure trigger; otherwise it
 * removes two persisted entries and reports success with the session details. Every literal text
 * comes from a decryptPartN method. Each of these lazily links a MutableCallSite into one slot of
 * a shared AtomicReferenceArray and invokes the static method a, which decrypts one Base64 entry
 * of encryptedTable and memoizes the result in decryptCache. The static initializer must allocate
 * both arrays and fill encryptedTable before any constructor or decryptPartN call, because the
 * super call in the constructor already needs decoded strings.
 */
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each text index from 0 to 14 is used by exactly one decryptPartN call in this class, so all
 * fifteen table entries are consumed.
 */
public class LoginCommand8 extends CommandBase {

   /**
    * The static initializer has already run when this executes.
    */
   public LoginCommand8(CommandOwner handler) {
      // The index arguments evaluate to 0 (0 & -1) and 1, so the first two table entries become
      // the first two super arguments. Both flags are false because their fields are 0, and the
      // array has length groupSize, which is 0.
      super(handler, decryptPart13(zeroMask & reverseNegOne, reversedSeed), decryptPart14(maxAttempts, keySeedI ^ keySeedH), sessionFlagA != 0, sessionFlagB != 0, new String[groupSize]);
   }

   /**
    * Runs only after execute has found the session available; reads the player name and cache from
    * it.
    */
   private void handleSession(CommandSender2 sender, Session session) {
      String playerName = session.getPlayerName();
      JsonCache jsonCache = session.getCache();
      // The lookup key is the text at index 4 followed by the player name; a null from getValid is
      // the failure branch.
      if (jsonCache.getValid(decryptPart0(codeIndex, keySeedS ^ keySeedN) + playerName) == null) {
         // isLegacyEnabled picks between two texts: index 5 for the legacy one and index 6 for the
         // other. The argument array has length 0.
         Messenger2.sendText(sender, isLegacyEnabled() ? decryptPart1(codeBaseD, keySeedD ^ keySeedC) : decryptPart2(sixValue, keySeedO ^ keySeedR), new Object[emptyArgCount]);
         Messenger2.trigger(sender, DelayConfig.FAILURE);
      } else {
         // Removes the persisted entries under two keys, built from text indices 7 and 8 plus the
         // player name. The removals happen before the success trigger and text.
         jsonCache.removePersisted(decryptPart3(bitmaskHigh, keySeedK) + playerName);
         jsonCache.removePersisted(decryptPart4(codeBaseB, ivSeed) + playerName);
         // The two float fields hold 15.0f and 3.0f: the rotated bits 0x41700000 and the reversed
         // 514, read as IEEE floats.
         Messenger2.triggerWith(sender, DelayConfig.SUCCESS, floatBase, floatThree);
         // Legacy mode joins indices 9, 10 and 11 around the player name and session.getDetails();
         // the other mode uses indices 12, 13 and 14 in the same layout.
         Messenger2.sendText(sender, isLegacyEnabled() ? decryptPart5(maskF & maskD, keySeedF) + playerName + decryptPart6(codeMaskF, keySeedM) + session.getDetails() + decryptPart7(codeOffsetC & sentinelMinusOne, keySeedP) : decryptPart8(codeBaseC & maskE, keySeedJ) + playerName + decryptPart9(codeOffsetB, keySeedQ) + session.getDetails() + decryptPart10(codeOffset, keySeedT ^ keySeedL), new Object[zeroSize]);
      }
   }

   @Override
   public void execute(CommandSender2 sender, String[] args) {
      // expectedArgCount is 2: 2^24 rotated right by 23 bits. Any other argument count gets the
      // usage message.
      if (args.length != expectedArgCount) {
         MessageKey usage = MessageKey.usage;
         Object[] messageArgs = new Object[messageArraySize];
         // The single usage argument is text index 2, then the command name lowercased with
         // Locale.ENGLISH so the result does not depend on the default locale, then text index 3.
         messageArgs[zeroIndex] = decryptPart11(twoValue, keySeedB ^ keySeedG) + this.getName3().toLowerCase(Locale.ENGLISH) + decryptPart12(flagRMask & separator, keySeedE);
         Messenger2.sendMessage(sender, usage, messageArgs);
      } else {
         // argIndex is 1, the reverse of Integer.MIN_VALUE, so the name is the second argument.
         String name = args[argIndex];
         // The resolver receives the sender, the permission from CommandBase, all arguments and
         // the name. A null result ends the command without any further output from this method.
         Session session = loginMode.getSessionResolver().resolveSession(sender, super.permission, args, name);
         if (session != null) {
            // The session's own lock is held while isAvailable is read. An unavailable target gets
            // targetUnavailable with zero arguments plus a failure trigger, and handleSession is
            // never reached.
            synchronized (session.lock) {
               if (!session.isAvailable()) {
                  Messenger2.sendMessage(sender, MessageKey.targetUnavailable, new Object[extraArgCount]);
                  Messenger2.trigger(sender, DelayConfig.FAILURE);
                  return;
               }
            }

            this.handleSession(sender, session);
         }
      }
   }

   /**
    * Rotating 0 by any distance gives 0. Combined with reverseNegOne (-1, since reversing all one
    * bits changes nothing), the constructor's first index is 0.
    */
   private static int zeroMask = 0 >>> 58 | 0 << ~58 + 1;
   private static int reverseNegOne = Integer.reverse(-1);
   /**
    * These three fields are initialized at their declarations, which run before the static block
    * because static initialization follows textual order.
    */
   private static long reversedSeed = Long.reverse(-8938831093856279415L);
   /**
    * The remaining fields are zero until the static block assigns them. Most hold small counts,
    * indices or masks built from bit rotations and reversals; the long ones are seeds passed to a.
    */
   private static int maxAttempts;
   private static long keySeedI;
   private static long keySeedH;
   private static int sessionFlagA;
   private static int sessionFlagB;
   private static int groupSize;
   private static int expectedArgCount;
   private static int messageArraySize;
   private static int zeroIndex;
   private static int twoValue;
   private static long keySeedB;
   private static long keySeedG;
   private static int flagRMask;
   private static int separator;
   private static long keySeedE;
   private static int argIndex;
   private static int extraArgCount;
   private static int codeIndex;
   private static long keySeedS;
   private static long keySeedN;
   private static int codeBaseD;
   private static long keySeedD;
   private static long keySeedC;
   private static int sixValue;
   private static long keySeedO;
   private static long keySeedR;
   private static int emptyArgCount;
   private static int bitmaskHigh;
   private static long keySeedK;
   private static int codeBaseB;
   private static long ivSeed;
   private static float floatBase;
   private static float floatThree;
   private static int maskF;
   private static int maskD;
   private static long keySeedF;
   private static int codeMaskF;
   private static long keySeedM;
   private static int codeOffsetC;
   private static int sentinelMinusOne;
   private static long keySeedP;
   private static int codeBaseC;
   private static int maskE;
   private static long keySeedJ;
   private static int codeOffsetB;
   private static long keySeedQ;
   private static int codeOffset;
   private static long keySeedT;
   private static long keySeedL;
   private static int zeroSize;
   private static int cacheSize;
   private static int tableSize;
   /**
    * Memo of decoded strings, indexed like encryptedTable and filled on first use by a.
    */
   private static String[] decryptCache;
   /**
    * Holds the Base64 text that a decodes and decrypts; initEncryptedTables fills it once during
    * class initialization.
    */
   private static String[] encryptedTable;

   static {
      // Each `x >>> n | x << -n` form is a 32-bit rotate right by n mod 32. Here 2^20 rotated
      // right by 244 (20 mod 32) gives 1.
      maxAttempts = 1048576 >>> 244 | 1048576 << -244;
      keySeedI = Long.reverse(-724265373532494711L);
      keySeedH = Long.reverse(8502796096475496448L);
      sessionFlagA = 0;
      sessionFlagB = Integer.reverse(0);
      groupSize = 0;
      expectedArgCount = (16777216 >>> 23 | 16777216 << -23) & ~0;
      messageArraySize = Integer.reverse(Integer.MIN_VALUE);
      zeroIndex = 0;
      // 1 rotated right by 63, which is 31 mod 32, equals a rotate left by 1, giving 2; flagRMask
      // reverses 0xC0000000 to 3.
      twoValue = 1 >>> 63 | 1 << ~63 + 1;
      keySeedB = Long.reverse(-724265373532494711L);
      keySeedG = Long.reverse(8502796096475496448L);
      flagRMask = Integer.reverse(-1073741824);
      separator = (-1 >>> 134 | -1 << ~134 + 1) & ~0;
      keySeedE = Long.reverse(-8938831093856279415L);
      argIndex = Integer.reverse(Integer.MIN_VALUE);
      extraArgCount = 0;
      // 16 rotated right by 34, which is 2, gives 4. In the same way codeBaseD is 5, sixValue 6,
      // bitmaskHigh 7 and codeBaseB 8, matching the handleSession index order.
      codeIndex = (16 >>> 34 | 16 << -34) & ~0;
      keySeedS = Long.reverse(-724265373532494711L);
      keySeedN = Long.reverse(8502796096475496448L);
      codeBaseD = 335544320 >>> 122 | 335544320 << -122;
      keySeedD = Long.reverse(-724265373532494711L);
      keySeedC = Long.reverse(8502796096475496448L);
      sixValue = 6 >>> 192 | 6 << -192;
      keySeedO = Long.reverse(-724265373532494711L);
      keySeedR = Long.reverse(8502796096475496448L);
      emptyArgCount = 0;
      bitmaskHigh = Integer.reverse(-536870912);
      keySeedK = Long.reverse(-8938831093856279415L);
      codeBaseB = Integer.reverse(268435456);
      ivSeed = Long.reverse(-8938831093856279415L);
      floatBase = Float.intBitsToFloat(8577024 >>> 249 | 8577024 << -249);
      floatThree = Float.intBitsToFloat(Integer.reverse(514));
      // 0x40000002 rotated right by 30 (a rotate left by 2) gives 9; codeMaskF is 10, codeOffsetC
      // 11, codeBaseC 12, codeOffsetB 13 and codeOffset 14.
      maskF = (1073741826 >>> 126 | 1073741826 << -126) & ~0;
      maskD = -1 >>> 25 | -1 << ~25 + 1;
      keySeedF = Long.reverse(-8938831093856279415L);
      codeMaskF = (1342177280 >>> 251 | 1342177280 << ~251 + 1) & ~0;
      keySeedM = Long.reverse(-8938831093856279415L);
      codeOffsetC = 1408 >>> 7 | 1408 << -7;
      sentinelMinusOne = Integer.reverse(-1);
      keySeedP = Long.reverse(-8938831093856279415L);
      codeBaseC = Integer.reverse(805306368);
      maskE = (-1 >>> 125 | -1 << -125) & ~0;
      keySeedJ = Long.reverse(-8938831093856279415L);
      codeOffsetB = 425984 >>> 79 | 425984 << ~79 + 1;
      keySeedQ = Long.reverse(-8938831093856279415L);
      codeOffset = 117440512 >>> 183 | 117440512 << -183;
      keySeedT = Long.reverse(-724265373532494711L);
      keySeedL = Long.reverse(8502796096475496448L);
      zeroSize = 0;
      // 15 times 2^21 rotated right by 85 (21 mod 32) gives 15, and reversing 0xF0000000 also
      // gives 15, so both arrays cover indices 0 to 14.
      cacheSize = 31457280 >>> 85 | 31457280 << -85;
      tableSize = Integer.reverse(-268435456);
      decryptCache = new String[cacheSize];
      encryptedTable = new String[tableSize];
      // Must come after both arrays are allocated, since it writes into encryptedTable.
      initEncryptedTables();
   }

   /**
    * Any failure inside is rethrown unchanged from the static initializer, which the JVM turns
    * into an ExceptionInInitializerError; the class is then unusable.
    */
   private static void initEncryptedTables() {
      try {
         long keySeed = -7987311066308194385L;
         long key = keySeed ^ 0xe3ca424ecc833f90L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         // The key bytes are taken big-endian: byte 0 is the top eight bits of the long.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int index = 1; index < 8; index++) {
            // Shifting left by 8·index drops the higher bytes, and shifting right by 56 leaves the
            // next byte. For index 1, the second-highest byte ends up in keyBytes[1].
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fresh zero-filled eight-byte array.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int groupCount = 1;

         // With groupCount at 1 the loop runs once with group 0, which assigns all fifteen slots
         // from index 0 through 14.
         for (int group = 0; group < groupCount; group++) {
            switch (group) {
               case 0:
                  encryptedTable[0] = StringDecoder7.A("", (byte)54, 65);
                  encryptedTable[1] = StringDecoder7.D("", (byte)54, 68);
                  encryptedTable[2] = StringDecoder7.D("", (byte)54, 68);
                  encryptedTable[3] = StringDecoder7.A("", (byte)54, 65);
                  encryptedTable[4] = StringDecoder7.D("", (byte)54, 68);
                  encryptedTable[5] = StringDecoder7.C("", (byte)54, 67);
                  encryptedTable[6] = StringDecoder7.C("", (byte)54, 67);
                  encryptedTable[7] = StringDecoder7.C("", (byte)54, 67);
                  encryptedTable[8] = StringDecoder7.B("", (byte)54, 66);
                  encryptedTable[9] = StringDecoder7.F("", (byte)54, 70);
                  encryptedTable[10] = StringDecoder7.E("", (byte)54, 69);
                  encryptedTable[11] = StringDecoder7.E("", (byte)54, 69);
                  encryptedTable[12] = StringDecoder7.B("", (byte)54, 66);
                  encryptedTable[13] = StringDecoder7.B("", (byte)54, 66);
                  encryptedTable[14] = StringDecoder7.B("", (byte)54, 66);
                  break;
               case 1:
                  encryptedTable[0] = StringDecoder7.D("", (byte)54, 68);
                  encryptedTable[1] = StringDecoder7.A("", (byte)54, 65);
                  encryptedTable[2] = StringDecoder7.D("", (byte)54, 68);
                  encryptedTable[3] = StringDecoder7.B("", (byte)54, 66);
                  encryptedTable[4] = StringDecoder7.E("", (byte)54, 69);
                  encryptedTable[5] = StringDecoder7.D("", (byte)54, 68);
                  encryptedTable[6] = StringDecoder7.E("", (byte)54, 69);
                  encryptedTable[7] = StringDecoder7.F("", (byte)54, 70);
                  encryptedTable[8] = StringDecoder7.F("", (byte)54, 70);
                  encryptedTable[9] = StringDecoder7.C("", (byte)54, 67);
                  encryptedTable[10] = StringDecoder7.C("", (byte)54, 67);
                  encryptedTable[11] = StringDecoder7.D("", (byte)54, 68);
                  encryptedTable[12] = StringDecoder7.F("", (byte)54, 70);
                  encryptedTable[13] = StringDecoder7.A("", (byte)54, 65);
                  encryptedTable[14] = StringDecoder7.C("", (byte)54, 67);
                  break;
               case 2:
                  encryptedTable[0] = StringDecoder7.C("", (byte)54, 67);
               case 3:
               default:
                  break;
               case 4:
                  encryptedTable[0] = StringDecoder7.F("", (byte)54, 70);
            }
         }
      } catch (Throwable thrown) {
         // Returns nothing: rethrow always throws, and the throw keyword only lets the compiler
         // treat the catch block as ending.
         throw rethrow(thrown);
      }
   }

   /**
    * Its parameter list matches bootstrapType, so resolve can invoke it with the lookup, a name
    * and the requested type.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The static method is looked up by name and descriptor through this class's loader, then
         // adapted with asType to the type the caller asked for.
         MethodHandle target = lookup.findStatic(
            LoginCommand8.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)59, 70), LoginCommand8.class.getClassLoader())
         );
         // A MutableCallSite is used so the target is reached through getTarget; resolve checks
         // that the target type equals the requested type.
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         // Any lookup or descriptor failure becomes an unchecked exception whose message includes
         // the requested name and type.
         throw new RuntimeException(StringDecoder7.A("", (byte)59, 65) + name + StringDecoder7.D("", (byte)59, 68) + type.toString(), e);
      }
   }

   // Looked up by its name from bootstrap(), so the name must stay "a".
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key is derived from the caller's seed on every call, but it is only used when the slot
      // is empty. A cached index returns its stored string whatever seed is passed.
      long key = seed ^ 110L ^ 0xe3ca424ecc833f90L;
      // Each index is decrypted at most once per stored value, and later calls only read
      // decryptCache. An index outside 0 to 14 fails on this array access.
      if (decryptCache[index] == null) {
         Cipher cipher = null;
         SecretKeyFactory keyFactory = null;

         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A failure to create the cipher or key factory is reported as a RuntimeException, and
            // the slot stays empty.
            throw new RuntimeException(StringDecoder7.E("", (byte)63, 69));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            // The same big-endian byte extraction as in initEncryptedTables, applied to this
            // call's derived key.
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The table entry is Base64-decoded, decrypted, and read as UTF-8 before it is stored; a
         // padding or block-size failure propagates as a checked exception.
         decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
      }

      return decryptCache[index];
   }

   /**
    * The cast to the type variable is unchecked, so checked exceptions pass through without being
    * declared; at call sites T is inferred as RuntimeException.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T)throwable;
   }

   /**
    * Uses slot 0 of the shared holder array and is the first text lookup in handleSession (index
    * 4). On first use it fetches the bootstrap handle and resolves a call site for the (int, long)
    * String shape.
    */
   private static String decryptPart0(int x, long y) {
      BoundCallSiteHolder holder = (BoundCallSiteHolder)BoundCallSiteHolder.boundCallSiteHolders.get(0);
      if (holder == null) {
         try {
            MethodHandle bootstrapHandle = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            // hold keeps whichever holder reaches the slot first, so racing threads all end up
            // using one call site.
            holder = BoundCallSiteHolder.hold(0, BoundCallSiteHolder.resolve(bootstrapHandle, lookup, "", decryptType()), null);
         } catch (LinkageError error) {
            // A linkage failure is stored in the slot as well, so every later call rethrows the
            // same error instead of retrying.
            holder = BoundCallSiteHolder.hold(0, null, error);
         }
      }

      MethodHandle target;
      try {
         // get throws the stored LinkageError if linking failed; otherwise the call site's current
         // target is read on each call.
         target = ((CallSite)holder.get()).getTarget();
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }

      try {
         // invokeExact needs exactly (int, long) returning String, which resolve has checked
         // against decryptType.
         return (String)target.invokeExact(x, y);
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }
   }

   /**
    * Caches the handle in slot 1; the fifteen decryptPartN methods use the other slots, which
    * explains the array length of 16.
    */
   private static MethodHandle bootstrapHandle() {
      BoundCallSiteHolder holder = (BoundCallSiteHolder)BoundCallSiteHolder.boundCallSiteHolders.get(1);
      if (holder == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodHandle handle = lookup.findStatic(LoginCommand8.class, "", bootstrapType());
            holder = BoundCallSiteHolder.hold(1, handle, null);
         } catch (ReflectiveOperationException e) {
            // A reflective failure is first converted to the matching LinkageError so it can be
            // stored like a linking error.
            holder = BoundCallSiteHolder.hold(1, null, BoundCallSiteHolder.resolutionFailed(e));
         } catch (LinkageError error) {
            holder = BoundCallSiteHolder.hold(1, null, error);
         }
      }

      // Throws the stored error if the lookup failed; otherwise returns the cached handle.
      return (MethodHandle)holder.get();
   }

   /**
    * Describes (Lookup, String, MethodType) returning Object, the parameter list bootstrap
    * declares.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Describes (int, long) returning String, the shape of a, of every invokeExact call, and of the
    * check in resolve.
    */
   private static MethodType decryptType() {
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Slot 2, with the same lazy linking as decryptPart0; it serves the legacy missing-entry text,
    * index 5.
    */
   private static String decryptPart1(int x, long y) {
      BoundCallSiteHolder holder = (BoundCallSiteHolder)BoundCallSiteHolder.boundCallSiteHolders.get(2);
      if (holder == null) {
         try {
            MethodHandle bootstrapHandle = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            holder = BoundCallSiteHolder.hold(2, BoundCallSiteHolder.resolve(bootstrapHandle, lookup, "", decryptType()), null);
         } catch (LinkageError error) {
            holder = BoundCallSiteHolder.hold(2, null, error);
         }
      }

      MethodHandle target;
      try {
         target = ((CallSite)holder.get()).getTarget();
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }

      try {
         return (String)target.invokeExact(x, y);
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }
   }

   /**
    * Slot 3; it serves the non-legacy missing-entry text, index 6.
    */
   private static String decryptPart2(int x, long y) {
      BoundCallSiteHolder holder = (BoundCallSiteHolder)BoundCallSiteHolder.boundCallSiteHolders.get(3);
      if (holder == null) {
         try {
            MethodHandle bootstrapHandle = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            holder = BoundCallSiteHolder.hold(3, BoundCallSiteHolder.resolve(bootstrapHandle, lookup, "", decryptType()), null);
         } catch (LinkageError error) {
            holder = BoundCallSiteHolder.hold(3, null, error);
         }
      }

      MethodHandle target;
      try {
         target = ((CallSite)holder.get()).getTarget();
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }

      try {
         return (String)target.invokeExact(x, y);
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }
   }

   /**
    * Slot 4; it builds the first persisted-entry key prefix, index 7.
    */
   private static String decryptPart3(int x, long y) {
      BoundCallSiteHolder holder = (BoundCallSiteHolder)BoundCallSiteHolder.boundCallSiteHolders.get(4);
      if (holder == null) {
         try {
            MethodHandle bootstrapHandle = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            holder = BoundCallSiteHolder.hold(4, BoundCallSiteHolder.resolve(bootstrapHandle, lookup, "", decryptType()), null);
         } catch (LinkageError error) {
            holder = BoundCallSiteHolder.hold(4, null, error);
         }
      }

      MethodHandle target;
      try {
         target = ((CallSite)holder.get()).getTarget();
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }

      try {
         return (String)target.invokeExact(x, y);
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }
   }

   /**
    * Slot 5; it builds the second persisted-entry key prefix, index 8.
    */
   private static String decryptPart4(int x, long y) {
      BoundCallSiteHolder holder = (BoundCallSiteHolder)BoundCallSiteHolder.boundCallSiteHolders.get(5);
      if (holder == null) {
         try {
            MethodHandle bootstrapHandle = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            holder = BoundCallSiteHolder.hold(5, BoundCallSiteHolder.resolve(bootstrapHandle, lookup, "", decryptType()), null);
         } catch (LinkageError error) {
            holder = BoundCallSiteHolder.hold(5, null, error);
         }
      }

      MethodHandle target;
      try {
         target = ((CallSite)holder.get()).getTarget();
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }

      try {
         return (String)target.invokeExact(x, y);
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }
   }

   /**
    * Slot 6; it gives the first legacy success fragment, index 9.
    */
   private static String decryptPart5(int x, long y) {
      BoundCallSiteHolder holder = (BoundCallSiteHolder)BoundCallSiteHolder.boundCallSiteHolders.get(6);
      if (holder == null) {
         try {
            MethodHandle bootstrapHandle = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            holder = BoundCallSiteHolder.hold(6, BoundCallSiteHolder.resolve(bootstrapHandle, lookup, "", decryptType()), null);
         } catch (LinkageError error) {
            holder = BoundCallSiteHolder.hold(6, null, error);
         }
      }

      MethodHandle target;
      try {
         target = ((CallSite)holder.get()).getTarget();
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }

      try {
         return (String)target.invokeExact(x, y);
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }
   }

   /**
    * Slot 7; it gives the legacy fragment between the name and the details, index 10.
    */
   private static String decryptPart6(int x, long y) {
      BoundCallSiteHolder holder = (BoundCallSiteHolder)BoundCallSiteHolder.boundCallSiteHolders.get(7);
      if (holder == null) {
         try {
            MethodHandle bootstrapHandle = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            holder = BoundCallSiteHolder.hold(7, BoundCallSiteHolder.resolve(bootstrapHandle, lookup, "", decryptType()), null);
         } catch (LinkageError error) {
            holder = BoundCallSiteHolder.hold(7, null, error);
         }
      }

      MethodHandle target;
      try {
         target = ((CallSite)holder.get()).getTarget();
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }

      try {
         return (String)target.invokeExact(x, y);
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }
   }

   /**
    * Slot 8; it gives the legacy trailing fragment, index 11.
    */
   private static String decryptPart7(int x, long y) {
      BoundCallSiteHolder holder = (BoundCallSiteHolder)BoundCallSiteHolder.boundCallSiteHolders.get(8);
      if (holder == null) {
         try {
            MethodHandle bootstrapHandle = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            holder = BoundCallSiteHolder.hold(8, BoundCallSiteHolder.resolve(bootstrapHandle, lookup, "", decryptType()), null);
         } catch (LinkageError error) {
            holder = BoundCallSiteHolder.hold(8, null, error);
         }
      }

      MethodHandle target;
      try {
         target = ((CallSite)holder.get()).getTarget();
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }

      try {
         return (String)target.invokeExact(x, y);
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }
   }

   /**
    * Slot 9; it gives the first non-legacy success fragment, index 12.
    */
   private static String decryptPart8(int x, long y) {
      BoundCallSiteHolder holder = (BoundCallSiteHolder)BoundCallSiteHolder.boundCallSiteHolders.get(9);
      if (holder == null) {
         try {
            MethodHandle bootstrapHandle = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            holder = BoundCallSiteHolder.hold(9, BoundCallSiteHolder.resolve(bootstrapHandle, lookup, "", decryptType()), null);
         } catch (LinkageError error) {
            holder = BoundCallSiteHolder.hold(9, null, error);
         }
      }

      MethodHandle target;
      try {
         target = ((CallSite)holder.get()).getTarget();
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }

      try {
         return (String)target.invokeExact(x, y);
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }
   }

   /**
    * Slot 10; it gives the non-legacy fragment between the name and the details, index 13.
    */
   private static String decryptPart9(int x, long y) {
      BoundCallSiteHolder holder = (BoundCallSiteHolder)BoundCallSiteHolder.boundCallSiteHolders.get(10);
      if (holder == null) {
         try {
            MethodHandle bootstrapHandle = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            holder = BoundCallSiteHolder.hold(10, BoundCallSiteHolder.resolve(bootstrapHandle, lookup, "", decryptType()), null);
         } catch (LinkageError error) {
            holder = BoundCallSiteHolder.hold(10, null, error);
         }
      }

      MethodHandle target;
      try {
         target = ((CallSite)holder.get()).getTarget();
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }

      try {
         return (String)target.invokeExact(x, y);
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }
   }

   /**
    * Slot 11; it gives the non-legacy trailing fragment, index 14.
    */
   private static String decryptPart10(int x, long y) {
      BoundCallSiteHolder holder = (BoundCallSiteHolder)BoundCallSiteHolder.boundCallSiteHolders.get(11);
      if (holder == null) {
         try {
            MethodHandle bootstrapHandle = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            holder = BoundCallSiteHolder.hold(11, BoundCallSiteHolder.resolve(bootstrapHandle, lookup, "", decryptType()), null);
         } catch (LinkageError error) {
            holder = BoundCallSiteHolder.hold(11, null, error);
         }
      }

      MethodHandle target;
      try {
         target = ((CallSite)holder.get()).getTarget();
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }

      try {
         return (String)target.invokeExact(x, y);
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }
   }

   /**
    * Slot 12; it gives the usage prefix, index 2.
    */
   private static String decryptPart11(int x, long y) {
      BoundCallSiteHolder holder = (BoundCallSiteHolder)BoundCallSiteHolder.boundCallSiteHolders.get(12);
      if (holder == null) {
         try {
            MethodHandle bootstrapHandle = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            holder = BoundCallSiteHolder.hold(12, BoundCallSiteHolder.resolve(bootstrapHandle, lookup, "", decryptType()), null);
         } catch (LinkageError error) {
            holder = BoundCallSiteHolder.hold(12, null, error);
         }
      }

      MethodHandle target;
      try {
         target = ((CallSite)holder.get()).getTarget();
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }

      try {
         return (String)target.invokeExact(x, y);
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }
   }

   /**
    * Slot 13; it gives the usage suffix, index 3.
    */
   private static String decryptPart12(int x, long y) {
      BoundCallSiteHolder holder = (BoundCallSiteHolder)BoundCallSiteHolder.boundCallSiteHolders.get(13);
      if (holder == null) {
         try {
            MethodHandle bootstrapHandle = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            holder = BoundCallSiteHolder.hold(13, BoundCallSiteHolder.resolve(bootstrapHandle, lookup, "", decryptType()), null);
         } catch (LinkageError error) {
            holder = BoundCallSiteHolder.hold(13, null, error);
         }
      }

      MethodHandle target;
      try {
         target = ((CallSite)holder.get()).getTarget();
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }

      try {
         return (String)target.invokeExact(x, y);
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }
   }

   /**
    * Slot 14; it is called in the constructor with index 0, so this slot is linked on the first
    * construction.
    */
   private static String decryptPart13(int x, long y) {
      BoundCallSiteHolder holder = (BoundCallSiteHolder)BoundCallSiteHolder.boundCallSiteHolders.get(14);
      if (holder == null) {
         try {
            MethodHandle bootstrapHandle = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            holder = BoundCallSiteHolder.hold(14, BoundCallSiteHolder.resolve(bootstrapHandle, lookup, "", decryptType()), null);
         } catch (LinkageError error) {
            holder = BoundCallSiteHolder.hold(14, null, error);
         }
      }

      MethodHandle target;
      try {
         target = ((CallSite)holder.get()).getTarget();
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }

      try {
         return (String)target.invokeExact(x, y);
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }
   }

   /**
    * Slot 15, the last cell of the array; it is called in the constructor with index 1.
    */
   private static String decryptPart14(int x, long y) {
      BoundCallSiteHolder holder = (BoundCallSiteHolder)BoundCallSiteHolder.boundCallSiteHolders.get(15);
      if (holder == null) {
         try {
            MethodHandle bootstrapHandle = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            holder = BoundCallSiteHolder.hold(15, BoundCallSiteHolder.resolve(bootstrapHandle, lookup, "", decryptType()), null);
         } catch (LinkageError error) {
            holder = BoundCallSiteHolder.hold(15, null, error);
         }
      }

      MethodHandle target;
      try {
         target = ((CallSite)holder.get()).getTarget();
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }

      try {
         return (String)target.invokeExact(x, y);
      } catch (Throwable thrown) {
         throw BoundCallSiteHolder.rethrow(thrown);
      }
   }

   /**
    * Every instance is created through hold with exactly one of site or error set; once a holder
    * is placed in a slot it is never replaced.
    */
   private static final class BoundCallSiteHolder {
      final Object site;
      final LinkageError error;
      static final AtomicReferenceArray<BoundCallSiteHolder> boundCallSiteHolders = new AtomicReferenceArray<>(16);

      BoundCallSiteHolder(Object site, LinkageError error) {
         this.site = site;
         this.error = error;
      }

      static BoundCallSiteHolder hold(int cell, Object value, LinkageError error) {
         // The compareAndSet succeeds only while the slot is null. The value is read back
         // afterwards, so the loser of a race returns the winner's holder.
         boundCallSiteHolders.compareAndSet(cell, null, new BoundCallSiteHolder(value, error));
         return (BoundCallSiteHolder)boundCallSiteHolders.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.site;
         }
      }

      static Object resolve(MethodHandle bootstrap, Object... args) {
         try {
            // The arguments are the lookup, the name and the expected MethodType, in the order
            // bootstrapType declares.
            Object made = bootstrap.invokeWithArguments(args);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(args[2])) {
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

      static Object rendezvous(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * If the cause is already a LinkageError, that cause is returned. Otherwise
       * IncompatibleClassChangeError is the default, replaced according to the exception type. For
       * example, a NoSuchMethodException with no cause becomes a NoSuchMethodError with the same
       * message, and that exception becomes its cause.
       */
      static LinkageError resolutionFailed(ReflectiveOperationException thrown) {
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

      /**
       * The same unchecked rethrow as the outer class's rethrow, used by the decryptPartN methods
       * to pass on whatever the call site or its target throws.
       */
      static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}

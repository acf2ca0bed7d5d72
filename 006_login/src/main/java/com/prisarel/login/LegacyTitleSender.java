/*
 * Sends a title and subtitle to a Bukkit player through reflection. The constructor resolves a
 * title class, that class's public (String, String, int, int, int) constructor, and a
 * one-parameter Player method that takes an instance of it. sendTitle builds such an instance and
 * invokes that method on the player. Every text the class needs comes from a six-entry string
 * table: the class name, the method name, the default texts and the error message parts. The
 * static initializer fills that table, and a() decrypts entries on demand. Each read goes through
 * a private accessor that links a MutableCallSite on first use and keeps it, or its LinkageError,
 * in one slot of CallSiteCell.cells.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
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

import org.bukkit.entity.Player;

public class LegacyTitleSender implements PlayerEventListener {
   /**
    * Resolved once in the constructor. It is invoked on a Player with the single object built by
    * titleConstructor.
    */
   private final Method sendTitleMethod;
   private final Constructor<?> titleConstructor;
   /**
    * Seed passed to classNameSite together with classNameIndex. Field initializers run in text
    * order before the static block, so it is already set when the constructor reads it.
    */
   private static long classNameKey = Long.reverse(3650351246828443917L);
   /**
    * Lazily filled cache of decrypted texts, indexed like encodedStrings. A null entry means that
    * index has not been decrypted yet.
    */
   private static String[] decodedStrings;
   /**
    * Rotating 0 by any distance gives 0, so the class name is table entry 0.
    */
   private static int classNameIndex = 0 >>> 100 | 0 << ~100 + 1;
   private static int sendTitleNameIndex;
   private static long sendTitleNameKey;
   /**
    * Base64 text of each entry, written by initEncodedStrings. a() decodes the entry with the same
    * index.
    */
   private static String[] encodedStrings;
   private static int invokeArgCount;
   private static int playerSlot;
   private static long cipherKeySeed;
   private static int defaultTitleIndex;
   private static int defaultSubtitleIndex;
   private static int emptyArgCount;
   private static int titleSlot;
   private static int subtitleSlot;
   private static int fadeInSlot;
   private static int ctorParamCount;
   private static int fadeOutSlot;
   private static int ctorStringIndexA;
   private static int ctorStringIndexB;
   private static int ctorIntIndexA;
   private static int ctorIntIndexB;
   private static int ctorIntIndexC;
   private static int methodParamCount;
   private static int methodParamIndex;
   private static int stayTimeSlot;
   private static int errorPrefixIndex;
   private static long errorPrefixKeyA;
   private static long errorPrefixKeyB;
   private static int errorSuffixIndex;
   private static int errorSuffixKeyB;
   private static int stringCacheSize;
   private static int byteCacheSize;
   private static long errorSuffixKey;
   private static long defaultTitleKey;
   private static long defaultSubtitleKey;
   private static int ctorArgCount;

   @Override
   public void sendTitle(Player player, String title, String subtitle, int fadeIn, int fadeOut, int stayTime) {
      // An empty title and an empty subtitle together clear the title instead of sending a blank
      // one. A null title or subtitle throws NullPointerException here.
      if (title.isEmpty() && subtitle.isEmpty()) {
         this.resetTitle(player);
      } else {
         // When only one part is empty, it is replaced by a default text: table entry 2 for the
         // title, entry 3 for the subtitle (defaultSubtitleIndex rotates 3 << 18 right by 18).
         if (title.isEmpty()) {
            title = defaultTitleSite(defaultTitleIndex, defaultTitleKey);
         }

         if (subtitle.isEmpty()) {
            subtitle = defaultSubtitleSite(defaultSubtitleIndex, defaultSubtitleKey);
         }

         try {
            // The argument order must match ctorParams from the constructor: slots 0 and 1 are the
            // Strings, slots 2 to 4 the ints. So fadeIn, fadeOut and stayTime fill the ints in
            // that order, boxed here and unboxed by reflection.
            Object titleObj = this.titleConstructor.newInstance(new Object[]{title, subtitle, fadeIn, fadeOut, stayTime});
            this.sendTitleMethod.invoke(player, new Object[]{titleObj});
         } catch (ReflectiveOperationException e) {
            // The message is table entry 4, then the player name, then entry 5. errorSuffixKeyB is
            // -1, so ANDing it with errorSuffixIndex leaves 5.
            throw new RuntimeException(errorPrefixSite(errorPrefixIndex, errorPrefixKeyA ^ errorPrefixKeyB) + player.getName() + errorSuffixSite(errorSuffixIndex & errorSuffixKeyB, errorSuffixKey), e);
         }
      }

   }

   /**
    * Called once from the static initializer, after both tables exist. Case 0 writes indices 0 to
    * 5, so encodedStrings needs at least six slots.
    */
   private static void initEncodedStrings() {
      try {
         cipherKeySeed = -5721619665786694327L;
         // The key bytes are taken from this long, most significant byte first.
         long seed = cipherKeySeed ^ 0x3d7344e31159579cL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory sKeyFact = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

         byte[] bytes = new byte[8];
         // Byte i is the long shifted left by 8*i and then right by 56, which keeps its i-th byte
         // from the top. For 0x0102030405060708 the array becomes 01, 02 and so on up to 08.
         bytes[0] = (byte)((int)(seed >>> 56));

         for(int i = 1; i < 8; ++i) {
            bytes[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         DESKeySpec sKeySpec = new DESKeySpec(bytes);
         Key key = sKeyFact.generateSecret(sKeySpec);
         IvParameterSpec spec = new IvParameterSpec(new byte[8]);
         // 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, key, spec);

         int tmp = 1;

         for(int step = 0; step < tmp; ++step) {
            switch(step) {
            case 0:
               String msg = "";
               encodedStrings[0] = StringDecoder7.D(msg, (byte)104, 68);
               encodedStrings[1] = StringDecoder7.C(msg, (byte)104, 67);
               encodedStrings[2] = StringDecoder7.D(msg, (byte)104, 68);
               encodedStrings[3] = StringDecoder7.F(msg, (byte)104, 70);
               encodedStrings[4] = StringDecoder7.C(msg, (byte)104, 67);
               encodedStrings[5] = StringDecoder7.C(msg, (byte)104, 67);
               break;
            case 1:
               String clazz = "";
               encodedStrings[0] = StringDecoder7.E(clazz, (byte)104, 69);
               encodedStrings[1] = StringDecoder7.A(clazz, (byte)104, 65);
               encodedStrings[2] = StringDecoder7.B(clazz, (byte)104, 66);
               encodedStrings[3] = StringDecoder7.E(clazz, (byte)104, 69);
               encodedStrings[4] = StringDecoder7.F(clazz, (byte)104, 70);
               encodedStrings[5] = StringDecoder7.E(clazz, (byte)104, 69);
               break;
            case 2:
               String func = "";
               encodedStrings[0] = StringDecoder7.C(func, (byte)104, 67);
               break;
            case 4:
               String loc = "";
               encodedStrings[0] = StringDecoder7.A(loc, (byte)104, 65);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow throws the original throwable unchanged. From a static initializer, a non-Error
         // becomes ExceptionInInitializerError, and later uses of the class fail with
         // NoClassDefFoundError.
         throw rethrow(thrown);
      }
   }

   // Looked up by name from createStaticCallSite; decrypts and caches the string at the given index.
   private static String a(int decodeKey, long decodeKeyLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The seed from the call site is XORed with 5 and with the same constant initEncodedStrings
      // uses, giving the long from which the eight key bytes below are cut.
      long key = decodeKeyLong ^ 5L ^ 0x3d7344e31159579cL;
      // Decryption happens only when the cache slot is empty. Any later call for that index
      // returns the stored string. The array has no lock, so concurrent first calls may each
      // decrypt and store the same text. An index outside 0 to 5 throws
      // ArrayIndexOutOfBoundsException here.
      if (decodedStrings[decodeKey] == null) {
         Cipher cipher;
         SecretKeyFactory sKeyFact;

         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            sKeyFact = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)14, 68));
         }

         byte[] bytes = new byte[8];
         bytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            bytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         DESKeySpec sKeySpec = new DESKeySpec(bytes);
         Key sKey = sKeyFact.generateSecret(sKeySpec);
         IvParameterSpec spec = new IvParameterSpec(new byte[8]);
         cipher.init(Cipher.DECRYPT_MODE, sKey, spec);
         // The entry is Base64-decoded, decrypted with one doFinal call, and read as UTF-8 before
         // it is cached.
         byte[] encrypted = Base64.getDecoder().decode(encodedStrings[decodeKey]);
         byte[] decodedBytes = cipher.doFinal(encrypted);
         decodedStrings[decodeKey] = new String(decodedBytes, StandardCharsets.UTF_8);
      }

      return decodedStrings[decodeKey];
   }

   /**
    * Throws NoSuchMethodException when the class has no public constructor of these types, or when
    * Player has no public method of that name taking it. The string table is first read here, so a
    * decryption failure also surfaces from this constructor.
    */
   public LegacyTitleSender() throws NoSuchMethodException {
      // emptyArgCount is Integer.reverse(0), which is 0, so findClass receives an empty String
      // array.
      Class<?> titleClass = ClassResolver.findClass(classNameSite(classNameIndex, classNameKey), new String[emptyArgCount]);
      // ctorParamCount rotates 10240 (binary 101 followed by 11 zeros) right by 107 mod 32 = 11
      // bits, giving 5. The indices below work out to 0 and 1 for the Strings and 2, 3 and 4 for
      // the ints, so every slot gets a type.
      Class<?>[] ctorParams = new Class[ctorParamCount];
      ctorParams[ctorStringIndexA] = String.class;
      ctorParams[ctorStringIndexB] = String.class;
      ctorParams[ctorIntIndexA] = int.class;
      ctorParams[ctorIntIndexB] = int.class;
      ctorParams[ctorIntIndexC] = int.class;
      this.titleConstructor = titleClass.getConstructor(ctorParams);
      Class<?> bukkitClass = Player.class;
      // The method name is table entry 1. methodParamCount is Integer.reverse(Integer.MIN_VALUE),
      // which moves bit 31 to bit 0 and gives 1. methodParamIndex is 0, so the lookup is for a
      // single parameter of the title class.
      String sendTitleName = sendTitleNameSite(sendTitleNameIndex, sendTitleNameKey);
      Class<?>[] bukkitClasses = new Class[methodParamCount];
      bukkitClasses[methodParamIndex] = titleClass;
      // getMethod on an interface also finds public methods declared in its superinterfaces.
      this.sendTitleMethod = bukkitClass.getMethod(sendTitleName, bukkitClasses);
   }

   @Override
   public void resetTitle(Player player) {
      player.resetTitle();
   }

   /**
    * Bootstrap method. It reads a descriptor from StringDecoder7.A and finds a static method of
    * that type in this class. asType then adapts the method to the requested type, and the result
    * is wrapped in a MutableCallSite. Any lookup or conversion failure becomes a RuntimeException
    * whose message includes the requested name and type.
    */
   private static Object createStaticCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         MethodType descriptor = MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)17, 65), LegacyTitleSender.class.getClassLoader());
         MethodHandle handle = caller.findStatic(LegacyTitleSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), descriptor);
         return new MutableCallSite(handle.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)17, 69) + name + StringDecoder7.F("", (byte)17, 70) + type.toString(), e);
      }
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T) throwable;
   }

   /**
    * Returns one table text through cell 0. The first call runs the bootstrap handle with this
    * class's lookup, an empty name and the type (int, long)String. keep then stores the call site,
    * or the LinkageError from linking. The error is rethrown on every later call instead of
    * linking again.
    */
   private static String defaultTitleSite(int arg0, long key) {
      CallSiteCell cell = CallSiteCell.cells.get(0);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecodeType()), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(0, (Object)null, error);
         }
      }

      try {
         // invokeExact needs the target to have exactly the type (int, long)String, which
         // CallSiteCell.site checked when linking.
         return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Resolves, at most once per slot, a static method of this class whose shape matches
    * createStaticCallSite, and caches it in cell 1, which every string accessor shares.
    * CallSiteCell.failure turns a ReflectiveOperationException into a LinkageError so both kinds
    * of failure are cached alike.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCell cell = CallSiteCell.cells.get(1);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(LegacyTitleSender.class, "", bootstrapType()), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(1, (Object)null, error);
         } catch (ReflectiveOperationException error) {
            cell = CallSiteCell.keep(1, (Object)null, CallSiteCell.failure(error));
         }
      }

      return (MethodHandle)cell.get();
   }

   /**
    * (Lookup, String, MethodType)Object is the shape CallSiteCell.site invokes with its three
    * arguments.
    */
   private static MethodType bootstrapType() {
      Class<?>[] args = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, args);
   }

   /**
    * Every string accessor requests this type and calls its target with it exactly.
    */
   private static MethodType stringDecodeType() {
      Class<?>[] args = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, args);
   }

   /**
    * Linked like defaultTitleSite, but in cell 2, so each accessor keeps its own call site.
    * sendTitle passes index 3.
    */
   private static String defaultSubtitleSite(int arg0, long key) {
      CallSiteCell cell = CallSiteCell.cells.get(2);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecodeType()), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Cell 3. sendTitle passes index 4 (Integer.reverse(1 << 29)), with the XOR of errorPrefixKeyA
    * and errorPrefixKeyB as the seed.
    */
   private static String errorPrefixSite(int arg0, long key) {
      CallSiteCell cell = CallSiteCell.cells.get(3);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecodeType()), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Cell 4. It is called only while sendTitle builds its failure message, with index 5.
    */
   private static String errorSuffixSite(int arg0, long key) {
      CallSiteCell cell = CallSiteCell.cells.get(4);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecodeType()), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Cell 5. The constructor uses it for the class name at table index 0.
    */
   private static String classNameSite(int arg0, long key) {
      CallSiteCell cell = CallSiteCell.cells.get(5);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecodeType()), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(5, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Cell 6, the last of the seven. It supplies the Player method name at table index 1.
    */
   private static String sendTitleNameSite(int arg0, long key) {
      CallSiteCell cell = CallSiteCell.cells.get(6);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecodeType()), (LinkageError)null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(6, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   static {
      // Each form x >>> n | x << -n (where ~n + 1 equals -n) is a right rotation by n mod 32, and
      // Integer.reverse mirrors the 32 bits. For example, defaultTitleIndex rotates 1 << 28 right
      // by 219 mod 32 = 27 bits, giving 2.
      emptyArgCount = Integer.reverse(0);
      ctorParamCount = (10240 >>> 107 | 10240 << ~107 + 1) & ~0;
      ctorStringIndexA = Integer.reverse(0);
      ctorStringIndexB = (4096 >>> 76 | 4096 << -76) & ~0;
      ctorIntIndexA = Integer.reverse(1073741824);
      ctorIntIndexB = 6144 >>> 43 | 6144 << -43;
      ctorIntIndexC = 32 >>> 163 | 32 << -163;
      sendTitleNameIndex = 524288 >>> 19 | 524288 << ~19 + 1;
      sendTitleNameKey = Long.reverse(3650351246828443917L);
      methodParamCount = Integer.reverse(Integer.MIN_VALUE);
      methodParamIndex = (0 >>> 54 | 0 << ~54 + 1) & ~0;
      defaultTitleIndex = 268435456 >>> 219 | 268435456 << ~219 + 1;
      defaultTitleKey = Long.reverse(3650351246828443917L);
      defaultSubtitleIndex = (786432 >>> 146 | 786432 << ~146 + 1) & ~0;
      defaultSubtitleKey = Long.reverse(3650351246828443917L);
      ctorArgCount = Integer.reverse(-1610612736);
      titleSlot = 0 >>> 94 | 0 << -94;
      subtitleSlot = 1048576 >>> 180 | 1048576 << -180;
      fadeInSlot = 2097152 >>> 20 | 2097152 << ~20 + 1;
      fadeOutSlot = (12582912 >>> 182 | 12582912 << ~182 + 1) & ~0;
      stayTimeSlot = Integer.reverse(536870912);
      invokeArgCount = Integer.reverse(Integer.MIN_VALUE);
      playerSlot = (0 >>> 158 | 0 << ~158 + 1) & ~0;
      errorPrefixIndex = Integer.reverse(536870912);
      errorPrefixKeyA = Long.reverse(-7878863799240025843L);
      errorPrefixKeyB = Long.reverse(-6917529027641081856L);
      errorSuffixIndex = (41943040 >>> 55 | 41943040 << -55) & ~0;
      // -1 rotated by any distance stays -1, so this works as an all-ones mask.
      errorSuffixKeyB = -1 >>> 238 | -1 << -238;
      errorSuffixKey = Long.reverse(3650351246828443917L);
      stringCacheSize = Integer.reverse(1610612736);
      byteCacheSize = (3145728 >>> 147 | 3145728 << -147) & ~0;
      // stringCacheSize is Integer.reverse(0x60000000), which is 6, and byteCacheSize rotates 3 <<
      // 20 right by 19, also 6: one slot per index 0 to 5. Both tables must be allocated before
      // initEncodedStrings writes to them.
      decodedStrings = new String[stringCacheSize];
      encodedStrings = new String[byteCacheSize];
      initEncodedStrings();
   }

   /**
    * Holds one linked value, or the LinkageError raised while linking it. keep only fills empty
    * slots, so a slot's cell is never replaced once set.
    */
   private static final class CallSiteCell {
      static final AtomicReferenceArray<CallSiteCell> cells;
      final Object value;
      final LinkageError error;

      CallSiteCell(Object val, LinkageError err) {
         this.value = val;
         this.error = err;
      }

      /**
       * compareAndSet from null keeps the first cell stored. When two threads link the same slot
       * at once, both return the winner's cell and the other result is dropped.
       */
      static CallSiteCell keep(int i, Object val, LinkageError err) {
         cells.compareAndSet(i, null, new CallSiteCell(val, err));
         return cells.get(i);
      }

      /**
       * A cached error is thrown again on each call, so a failed link is never retried.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Turns a reflective failure into a LinkageError. If the cause already is one, that cause is
       * returned. Otherwise it becomes IllegalAccessError, NoSuchMethodError or NoSuchFieldError
       * by exception type, else IncompatibleClassChangeError. These three exception types are
       * unrelated, so at most one check matches.
       */
      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         } else {
            IncompatibleClassChangeError icce = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               icce = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               icce = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               icce = new NoSuchFieldError(e.getMessage());
            }

            // The new error's cause is the inner cause when there is one, otherwise the reflective
            // exception itself.
            icce.initCause(e.getCause() == null ? e : e.getCause());
            return (LinkageError)icce;
         }
      }

      /**
       * Calls the bootstrap with (Lookup, name, MethodType) and requires a CallSite whose target
       * type equals args[2]. Errors pass through unchanged. Any other throwable, including the
       * ClassCastException and WrongMethodTypeException raised here, is wrapped in
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires at least two bootstrap parameters with a Lookup first. The bootstrap result then
       * passes through an identity handle of the class in args[2], which converts it to that type.
       * Failures are wrapped as in site.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      // Rethrows any throwable without declaring it.
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         // T is erased, so the cast is not checked at run time. Callers write throw pass(t) so the
         // compiler treats the path as ending; no value is ever returned.
         throw (T) t;
      }

      static {
         // Seven slots: 0 and 2 to 6 for the string accessors, 1 for the bootstrap handle.
         cells = new AtomicReferenceArray<>(7);
      }
   }
}

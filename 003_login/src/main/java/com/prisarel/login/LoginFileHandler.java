/*
 * Carries out one handler step for the login plugin's settings and stored state. applyChecked
 * reports whether the step is due, which is true only while the database holds no value. apply
 * checks for the Floodgate plugin and, when its player prefix is an empty string, rewrites
 * matching lines of the settings file and reloads it; it then stores 1 and logs the version. Every
 * literal text is fetched through the decodeStringN helpers, which lazily link a cached call site
 * built by bootstrap that leads to a. Method a decrypts an entry of encodedStrings on first use
 * and caches it in decryptedStrings, so the static initializer must fill encodedStrings before any
 * helper runs.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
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
import java.sql.SQLException;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.floodgate.api.FloodgateApi;

public class LoginFileHandler implements SqlStatementHandler {

   /**
    * Shared instance; the class keeps no per-instance state, since all its fields are static.
    */
   public static LoginFileHandler instance = new LoginFileHandler();
   /**
    * Each int field below evaluates to a small constant by bit reversal or by a shift-and-or
    * rotation (shift distances are taken mod 32), and each long pair is XORed into a seed; the
    * ints serve as indexes into the string tables. For example, nameSeedInt is Integer.reverse(0)
    * = 0.
    */
   private static int nameSeedInt = Integer.reverse(0);
   private static long nameSeedLong = Long.reverse(-6280252342524528872L);
   private static long nameKeyLong = Long.reverse(8935141660703064064L);
   /**
    * 16384 is 2^14; shifting right by 14 gives 1, and shifting left by 18 (−14 mod 32) overflows
    * to 0, so maskInt is 1 and maskInt & maskIntB (−1) stays 1.
    */
   private static int maskInt = 16384 >>> 14 | 16384 << -14;
   private static int maskIntB = Integer.reverse(-1);
   private static long maskLong = Long.reverse(-3109718204855699688L);
   /**
    * Integer.reverse(MIN_VALUE) moves bit 31 to bit 0, giving 1; apply stores this value.
    */
   private static int pendingTimeout = Integer.reverse(Integer.MIN_VALUE);
   /**
    * 140 mod 32 is 12, so 8192 (2^13) >>> 12 is 2, and the left shift by 20 overflows to 0;
    * delimiterOffset is 2.
    */
   private static int delimiterOffset = (8192 >>> 140 | 8192 << -140) & ~0;
   private static int delimiterMask = Integer.reverse(-1);
   private static long delimiterSeed = Long.reverse(-3109718204855699688L);
   private static int argCount = Integer.reverse(0);
   /**
    * loginRequiredFlag is 1 and registerRequiredFlag below is 0, so applyChecked's answer depends
    * only on whether a value is stored.
    */
   private static int loginRequiredFlag = Integer.reverse(Integer.MIN_VALUE);
   private static int registerRequiredFlag = (0 >>> 46 | 0 << ~46 + 1) & ~0;
   private static int enabledFlag = Integer.reverse(0);
   /**
    * 805306368 is 0x30000000; shifting right by 28 (188 mod 32) gives 3, so the line separator
    * comes from slot 3.
    */
   private static int prefixShift = 805306368 >>> 188 | 805306368 << -188;
   private static long hashSeedLong = Long.reverse(-6280252342524528872L);
   private static long hashSeedLongB = Long.reverse(8935141660703064064L);
   /**
    * 2^17 shifted right by 15 (239 mod 32) gives 4, and the left shift by 17 overflows to 0.
    */
   private static int pathKeyIndex = (131072 >>> 239 | 131072 << ~239 + 1) & ~0;
   private static long pathSeed = Long.reverse(-6280252342524528872L);
   private static long pathSeedB = Long.reverse(8935141660703064064L);
   /**
    * 20480 is 5 × 2^12, so the rotation yields 5.
    */
   private static int prefixMask = 20480 >>> 12 | 20480 << -12;
   private static int prefixMaskB = Integer.reverse(-1);
   private static long prefixSeed = Long.reverse(-3109718204855699688L);
   /**
    * Reversing 0x60000000 (bits 29 and 30) gives bits 2 and 1, so replaceMask is 6; the split and
    * error masks below follow the same rule and yield 7, 8, 10 and 11.
    */
   private static int replaceMask = Integer.reverse(1610612736);
   private static int replaceMaskB = Integer.reverse(-1);
   private static long replaceSeed = Long.reverse(-3109718204855699688L);
   /**
    * Both tailIndex and readerIndex are 0, the only valid index of a one-element list.
    */
   private static int tailIndex = (0 >>> 10 | 0 << ~10 + 1) & ~0;
   private static int readerIndex = 0 >>> 234 | 0 << ~234 + 1;
   private static int splitMask = Integer.reverse(-536870912);
   private static long splitSeed = Long.reverse(-3109718204855699688L);
   private static int splitMaskB = Integer.reverse(268435456);
   private static long errorSeed = Long.reverse(-6280252342524528872L);
   private static long errorSeedB = Long.reverse(8935141660703064064L);
   /**
    * 4718592 is 9 × 2^19, and 147 mod 32 is 19, so splitIndex is 9.
    */
   private static int splitIndex = 4718592 >>> 147 | 4718592 << -147;
   private static long lineSeed = Long.reverse(-6280252342524528872L);
   private static long lineSeedB = Long.reverse(8935141660703064064L);
   private static int errorMask = Integer.reverse(1342177280);
   private static long errorSeedC = Long.reverse(-3109718204855699688L);
   private static int errorMaskB = Integer.reverse(-805306368);
   private static long tailSeed = Long.reverse(-6280252342524528872L);
   private static long tailSeedB = Long.reverse(8935141660703064064L);
   /**
    * 0x30000000 reversed is 12, so both tables hold twelve entries, slots 0 to 11; the index
    * fields above use each slot once.
    */
   private static int decodedSizeCount = Integer.reverse(805306368);
   private static int encodedSizeCount = Integer.reverse(805306368);
   /**
    * 2^20 shifted right by 20 (244 mod 32) gives 1, and the left shift by 12 overflows to 0, so
    * decodeMaskInt is 1.
    */
   private static int decodeMaskInt = (1048576 >>> 244 | 1048576 << -244) & ~0;
   /**
    * Cache of decrypted text; a null slot means that entry has not been decrypted yet.
    */
   private static String[] decryptedStrings = new String[decodedSizeCount];
   /**
    * Base64 ciphertexts, filled once by initEncodedStrings.
    */
   private static String[] encodedStrings = new String[encodedSizeCount];
   private static long keySeed;

   static {
      // Must run before any decodeStringN call, because a reads encodedStrings.
      initEncodedStrings();
   }

   private static final int decodedCount = decodeMaskInt;

   /**
    * Reads the settings file into one string and rewrites lines whose trimmed text starts with a
    * decoded marker. It then replaces the file with the result and reloads the settings. Read
    * failures and write failures are both rethrown as RuntimeException naming the file.
    */
   private static void rewriteWithoutPrefix(PluginContext context) {
      File file = context.getSettings().getFile();
      StringBuilder builder = new StringBuilder();

      try {
         LineReader reader = StringResourceReader.open(file);

         try {
            String line;
            while((line = reader.readLine()) != null) {
               // A separator goes before a line only once something has been appended, so the
               // joined text has no leading separator.
               if(builder.length() > 0) {
                  builder.append(decodeString0(prefixShift, hashSeedLong ^ hashSeedLongB));
               }

               if(line.trim().startsWith(decodeString1(pathKeyIndex, pathSeed ^ pathSeedB))) {
                  // Only the matched substring changes; the rest of the line, including its
                  // indentation, is kept.
                  builder.append(line.replace(decodeString2(prefixMask & prefixMaskB, prefixSeed), decodeString3(replaceMask & replaceMaskB, replaceSeed)));
               } else {
                  builder.append(line);
               }
            }
         } catch (Throwable thrown) {
            // singletonList(reader).get(0) is just reader, so this is a null check; the reader is
            // closed before the original throwable propagates, matching try-with-resources.
            if(Collections.singletonList(reader).get(readerIndex) != null) {
               reader.close();
            }

            throw thrown;
         }

         // Normal-path close after the whole file has been read.
         if(Collections.singletonList(reader).get(tailIndex) != null) {
            reader.close();
         }
      } catch (IOException e) {
         throw new RuntimeException(decodeString4(splitMask, splitSeed) + file + decodeString5(splitMaskB, errorSeed ^ errorSeedB), e);
      }

      try {
         // The new content is written only if deleting the old file succeeds; otherwise the
         // rebuilt text is discarded and the settings are not reloaded.
         if(file.delete()) {
            // Splitting by the string from slot 9 turns the joined text back into lines for
            // writeLines.
            FileUtils.writeLines(file, builder.toString().split(decodeString6(splitIndex, lineSeed ^ lineSeedB)));
            // The reload follows the write, so the settings reflect the new file before
            // ConfigFileUtil.isEnabled is consulted.
            context.getSettings().reload();
            ConfigFileUtil.isEnabled(context);
         }

      } catch (IOException e) {
         throw new RuntimeException(decodeString7(errorMask, errorSeedC) + file + decodeString8(errorMaskB, tailSeed ^ tailSeedB), e);
      }
   }

   @Override
   public String getVersion() {
      // Reads slot 0 of the string table; apply also appends this version to its log message.
      return decodeString9(nameSeedInt, nameSeedLong ^ nameKeyLong);
   }

   @Override
   public boolean applyChecked(PluginContext pluginContext, AuthDatabase authDatabase, ConnectionProvider connectionProvider) throws IOException, SQLException {
      // With the flags evaluating to 1 and 0, this returns true when loadValue() is null and false
      // otherwise.
      return authDatabase.loadValue() == null?(loginRequiredFlag & 1) != 0:(registerRequiredFlag & 1) != 0;
   }

   // Resolved by name through the bootstrap method.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Mixes the seed with two constants into the 64-bit key; callers pass seeds already combined
      // from two long fields.
      long key = seed ^ 0x3eL ^ 0x29bdf235f265bc84L;
      // Each slot is decrypted at most once per successful call, and later calls return the cached
      // string.
      if(decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)51, 65));
         }

         // Splits the key big-endian into eight bytes: byte i holds bits 63−8i down to 56−8i, so
         // 0x0102030405060708 gives 01, 02, … 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            // Shifting left by i*8 drops the higher bytes, and >>> 56 then keeps the next one.
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, keyed with a DESKeySpec built from the eight key bytes.
         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored entry, decrypts it and reads the plaintext as UTF-8.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   @Override
   public void apply(PluginContext pluginContext, AuthDatabase authDatabase, ConnectionProvider connectionProvider) {
      // The Floodgate API is used only after the platform confirms that the plugin named by slot 1
      // is present.
      if(pluginContext.getPlatform().hasPlugin(decodeString10(maskInt & maskIntB, maskLong))) {
         String namePrefix = FloodgateApi.getInstance().getPlayerPrefix();
         // A null prefix skips the rewrite; only an empty, non-null prefix triggers it.
         if(namePrefix != null && namePrefix.isEmpty()) {
            rewriteWithoutPrefix(pluginContext);
         }
      }

      // Stores 1 whether or not the file was rewritten.
      authDatabase.storeValue(pendingTimeout);
      // argCount is 0, so the log call gets an empty argument array; the message is slot 2
      // followed by the version string.
      ErrorLogger.log(decodeString11(delimiterOffset & delimiterMask, delimiterSeed) + this.getVersion(), new Object[argCount]);
   }

   /**
    * Builds a MutableCallSite around a static method of this class whose descriptor comes from a
    * decoded string, and adapts it to the requested type with asType. Any lookup or adaptation
    * failure becomes a RuntimeException naming the requested name and type.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         MutableCallSite callSite = new MutableCallSite(lookup.findStatic(LoginFileHandler.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)12, 69), LoginFileHandler.class.getClassLoader())).asType(type));
         return callSite;
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte)12, 66) + name + StringDecoder7.D("", (byte)12, 68) + type.toString(), e);
      }
   }

   @Override
   public boolean usesTransaction() {
      // enabledFlag is Integer.reverse(0) = 0 and nothing shown reassigns it, so this returns
      // false.
      return enabledFlag != 0;
   }

   /**
    * Sets keySeed, then fills the encodedStrings slots. Any throwable, checked or not, is rethrown
    * unchanged through rethrow and escapes the static initializer.
    */
   private static void initEncodedStrings() {
      try {
         keySeed = 1796162277342190357L;
         long key = keySeed ^ 0x29bdf235f265bc84L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With count 1 the loop runs once, for step 0, whose case assigns slots 0 through 11 and
         // breaks.
         int count = 1;

         for(int step = 0; step < count; ++step) {
            switch(step) {
            case 0:
               encodedStrings[0] = StringDecoder7.C("", (byte)56, 67);
               encodedStrings[1] = StringDecoder7.A("", (byte)56, 65);
               encodedStrings[2] = StringDecoder7.B("", (byte)56, 66);
               encodedStrings[3] = StringDecoder7.B("", (byte)56, 66);
               encodedStrings[4] = StringDecoder7.D("", (byte)56, 68);
               encodedStrings[5] = StringDecoder7.E("", (byte)56, 69);
               encodedStrings[6] = StringDecoder7.A("", (byte)56, 65);
               encodedStrings[7] = StringDecoder7.E("", (byte)56, 69);
               encodedStrings[8] = StringDecoder7.D("", (byte)56, 68);
               encodedStrings[9] = StringDecoder7.B("", (byte)56, 66);
               encodedStrings[10] = StringDecoder7.E("", (byte)56, 69);
               encodedStrings[11] = StringDecoder7.C("", (byte)56, 67);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.E("", (byte)56, 69);
               encodedStrings[1] = StringDecoder7.E("", (byte)56, 69);
               encodedStrings[2] = StringDecoder7.B("", (byte)56, 66);
               encodedStrings[3] = StringDecoder7.F("", (byte)56, 70);
               encodedStrings[4] = StringDecoder7.B("", (byte)56, 66);
               encodedStrings[5] = StringDecoder7.E("", (byte)56, 69);
               encodedStrings[6] = StringDecoder7.C("", (byte)56, 67);
               encodedStrings[7] = StringDecoder7.C("", (byte)56, 67);
               encodedStrings[8] = StringDecoder7.D("", (byte)56, 68);
               encodedStrings[9] = StringDecoder7.E("", (byte)56, 69);
               encodedStrings[10] = StringDecoder7.D("", (byte)56, 68);
               encodedStrings[11] = StringDecoder7.B("", (byte)56, 66);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.E("", (byte)56, 69);
               continue;
            case 4:
               encodedStrings[0] = StringDecoder7.A("", (byte)56, 65);
               continue;
            default:
               continue;
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * The unchecked cast lets T be inferred as RuntimeException at the call site, so a checked
    * throwable is thrown without being declared. The RuntimeException return type exists only so
    * callers can write throw; the method never returns normally.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Lazily links and caches a call site in cell 0 of CallSiteLinker.cells, then invokes its
    * target with the index and seed. A LinkageError raised while linking is cached too, so every
    * later call rethrows the same error instead of retrying.
    */
   private static String decodeString0(int index, long seed) {
      CallSiteLinker linker = CallSiteLinker.cells.get(0);
      if (linker == null) {
         LinkageError err;
         try {
            // Invokes the bootstrap handle with this class's lookup, a name and the (int, long) →
            // String type; CallSiteLinker.site checks the result.
            linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError e) {
            err = e;
            linker = CallSiteLinker.keep(0, null, err);
         }
      }
      try {
         // invokeExact needs the call-site type to match exactly: int and long arguments and a
         // String result, as decodeType declares.
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable e) {
         // Rethrows the target's throwable unchanged, including checked exceptions from a.
         throw CallSiteLinker.pass(e);
      }
   }

   /**
    * Looks up, once, a static method of this class with the bootstrap signature and caches it in
    * cell 1. Reflective failures are mapped to LinkageError and cached like any other linking
    * failure.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(1);
      if (linker == null) {
         LinkageError err;
         try {
            linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginFileHandler.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException e) {
            // failure turns, for example, a NoSuchMethodException into a NoSuchMethodError.
            err = CallSiteLinker.failure(e);
            linker = CallSiteLinker.keep(1, null, err);
         } catch (LinkageError e) {
            err = e;
            linker = CallSiteLinker.keep(1, null, err);
         }
      }
      return (MethodHandle)linker.get();
   }

   /**
    * (Lookup, String, MethodType) → Object, the shape bootstrap declares.
    */
   private static MethodType bootstrapType() {
      Class<?>[] types = new Class<?>[3];
      types[0] = MethodHandles.Lookup.class;
      types[1] = String.class;
      types[2] = MethodType.class;
      return MethodType.methodType(Object.class, types);
   }

   /**
    * (int, long) → String, the shape of a and of every decodeStringN.
    */
   private static MethodType decodeType() {
      Class<?>[] types = new Class<?>[2];
      types[0] = int.class;
      types[1] = long.class;
      return MethodType.methodType(String.class, types);
   }

   /**
    * Uses the same linking scheme as decodeString0 but with cell 2; each decodeStringN uses cell
    * N+1, which leaves cell 1 for bootstrapHandle.
    */
   private static String decodeString1(int index, long seed) {
      CallSiteLinker linker = CallSiteLinker.cells.get(2);
      if (linker == null) {
         LinkageError err;
         try {
            linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError e) {
            err = e;
            linker = CallSiteLinker.keep(2, null, err);
         }
      }
      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable e) {
         throw CallSiteLinker.pass(e);
      }
   }

   private static String decodeString2(int index, long seed) {
      CallSiteLinker linker = CallSiteLinker.cells.get(3);
      if (linker == null) {
         LinkageError err;
         try {
            linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError e) {
            err = e;
            linker = CallSiteLinker.keep(3, null, err);
         }
      }
      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable e) {
         throw CallSiteLinker.pass(e);
      }
   }

   private static String decodeString3(int index, long seed) {
      CallSiteLinker linker = CallSiteLinker.cells.get(4);
      if (linker == null) {
         LinkageError err;
         try {
            linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError e) {
            err = e;
            linker = CallSiteLinker.keep(4, null, err);
         }
      }
      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable e) {
         throw CallSiteLinker.pass(e);
      }
   }

   /**
    * Uses cell 5 and supplies the start of the read-error message, which rewriteWithoutPrefix
    * calls with slot 7.
    */
   private static String decodeString4(int index, long seed) {
      CallSiteLinker linker = CallSiteLinker.cells.get(5);
      if (linker == null) {
         LinkageError err;
         try {
            linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError e) {
            err = e;
            linker = CallSiteLinker.keep(5, null, err);
         }
      }
      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable e) {
         throw CallSiteLinker.pass(e);
      }
   }

   private static String decodeString5(int index, long seed) {
      CallSiteLinker linker = CallSiteLinker.cells.get(6);
      if (linker == null) {
         LinkageError err;
         try {
            linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError e) {
            err = e;
            linker = CallSiteLinker.keep(6, null, err);
         }
      }
      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable e) {
         throw CallSiteLinker.pass(e);
      }
   }

   /**
    * Uses cell 7, and rewriteWithoutPrefix calls it with slot 9 to get the string that splits the
    * rebuilt text into lines.
    */
   private static String decodeString6(int index, long seed) {
      CallSiteLinker linker = CallSiteLinker.cells.get(7);
      if (linker == null) {
         LinkageError err;
         try {
            linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError e) {
            err = e;
            linker = CallSiteLinker.keep(7, null, err);
         }
      }
      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable e) {
         throw CallSiteLinker.pass(e);
      }
   }

   private static String decodeString7(int index, long seed) {
      CallSiteLinker linker = CallSiteLinker.cells.get(8);
      if (linker == null) {
         LinkageError err;
         try {
            linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError e) {
            err = e;
            linker = CallSiteLinker.keep(8, null, err);
         }
      }
      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable e) {
         throw CallSiteLinker.pass(e);
      }
   }

   private static String decodeString8(int index, long seed) {
      CallSiteLinker linker = CallSiteLinker.cells.get(9);
      if (linker == null) {
         LinkageError err;
         try {
            linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError e) {
            err = e;
            linker = CallSiteLinker.keep(9, null, err);
         }
      }
      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable e) {
         throw CallSiteLinker.pass(e);
      }
   }

   private static String decodeString9(int index, long seed) {
      CallSiteLinker linker = CallSiteLinker.cells.get(10);
      if (linker == null) {
         LinkageError err;
         try {
            linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError e) {
            err = e;
            linker = CallSiteLinker.keep(10, null, err);
         }
      }
      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable e) {
         throw CallSiteLinker.pass(e);
      }
   }

   private static String decodeString10(int index, long seed) {
      CallSiteLinker linker = CallSiteLinker.cells.get(11);
      if (linker == null) {
         LinkageError err;
         try {
            linker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError e) {
            err = e;
            linker = CallSiteLinker.keep(11, null, err);
         }
      }
      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable e) {
         throw CallSiteLinker.pass(e);
      }
   }

   /**
    * Uses cell 12, the last of the thirteen cells, and supplies the log message prefix.
    */
   private static String decodeString11(int index, long seed) {
      CallSiteLinker linker = CallSiteLinker.cells.get(12);
      if (linker == null) {
         LinkageError err;
         try {
            linker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError e) {
            err = e;
            linker = CallSiteLinker.keep(12, null, err);
         }
      }
      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable e) {
         throw CallSiteLinker.pass(e);
      }
   }

   /**
    * One-shot holder for a linked value or for the LinkageError that linking raised; each cell in
    * cells is set at most once.
    */
   private static final class CallSiteLinker {
      /**
       * Thirteen cells: cells 0 and 2–12 hold the decodeStringN call sites, and cell 1 holds the
       * bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(13);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int index, Object value, LinkageError error) {
         // Only the first caller installs its holder; a thread that loses the race gets the
         // winner's holder back, so all callers share one result per cell.
         cells.compareAndSet(index, null, new CallSiteLinker(value, error));
         return cells.get(index);
      }

      Object get() {
         // A cached linking failure is rethrown on every access.
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      /**
       * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
       * CallSite whose target type equals args[2], the requested type.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return result;
         } catch (Error e) {
            throw e;
         } catch (Throwable e) {
            throw new BootstrapMethodError(e);
         }
      }

      /**
       * Requires a bootstrap that takes at least two parameters with a Lookup first. The result is
       * passed through the identity handle of the class in args[2], which casts it to that class.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error e) {
            throw e;
         } catch (Throwable e) {
            throw new BootstrapMethodError(e);
         }
      }

      /**
       * Returns a LinkageError cause as it is; otherwise it picks the LinkageError that matches
       * the reflective exception, defaulting to IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         }
         LinkageError err = new IncompatibleClassChangeError(e.getMessage());
         if (e instanceof IllegalAccessException) {
            err = new IllegalAccessError(e.getMessage());
         }
         if (e instanceof NoSuchMethodException) {
            err = new NoSuchMethodError(e.getMessage());
         }
         if (e instanceof NoSuchFieldException) {
            err = new NoSuchFieldError(e.getMessage());
         }
         // The cause is the original exception's cause when it has one, else the exception itself.
         err.initCause(e.getCause() == null ? e : e.getCause());
         return err;
      }

      /**
       * Performs the same undeclared rethrow as rethrow, for use by the decodeStringN helpers.
       */
      static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
         throw (T)e;
      }
   }
}

package com.prisarel.login;

import java.io.File;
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

public abstract class FileProcessor extends AbstractAuthHandler {
   private static long saltB;
   private final String dirName;
   private static int zeroIndex;
   private static long seedStr;
   private static int threeIndex;
   private static long keyB;
   private static long keyA;
   private static long cipherSeed;
   private static int minIntFlag;
   private static long seedB;
   private static int zeroArgs;
   private static long saltLong;
   private static int cacheSize;
   private static int encodedSize;
   private static int twoIndex;
   private static String[] decodedCache;
   private static String[] encodedStrings;
   private static int zeroCounter = Integer.reverse(0);
   private static int maskInt;
   private static int zeroCount;

   // Bootstrap for the string call sites; links them to the static decoder a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(FileProcessor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04d3\u04f5\u04f7\u04d7\u04fb\u051a\u0512\u0528\u0514\u04e3\u0521\u0517\u0525\u051f\u04e8\u050d\u052f\u052e\u0526\u052c\u0526\u04fb", (byte)82, 67), FileProcessor.class.getClassLoader())).asType(type));
      } catch (Exception ex) {
         throw new RuntimeException(StringDecoder7.D("\u050e\u051b\u051a\u04dd\u051d\u0519\u0514\u051d\u0528\u0517\u04e4\u0522\u0526\u051f\u0522\u0528\u04ea\u0879\u0879\u0875\u0870\u0863\u0876\u0888\u087a\u04fe", (byte)82, 68) + name + StringDecoder7.D("\u04e5", (byte)82, 68) + type.toString(), ex);
      }
   }

   public FileProcessor(CommandOwner plugin, PluginInfo info, String directoryPropertyName, boolean defaultEnabled) {
      super(plugin, info, defaultEnabled);
      this.dirName = directoryPropertyName;
   }

   /**
    * Called once per directory entry, subdirectories included. Exceptions thrown here are caught
    * and logged per file.
    */
   protected abstract void processFile(File file);

   // Decrypts the string table entry at the given index once and caches it.
   private static String a(int stringIndex, long keyB) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      long key = keyB ^ 0x17L ^ 0x421820384b419a80L;
      // A null slot means not yet decoded. An index outside 0 to 3 throws
      // ArrayIndexOutOfBoundsException before any decryption.
      if (decodedCache[stringIndex] == null) {
         try {
            cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("\u0567\u0574\u0573\u0536\u0576\u0572\u056d\u0576\u0581\u0570\u053d\u057b\u057f\u0578\u057b\u0581\u0543\u08d2\u08d2\u08ce\u08c9\u08bc\u08cf\u08e1\u08d3", (byte)72, 70));
         }

         byte[] keyBytes = new byte[8];
         // The key is packed big-endian. For example, 0x0102030405060708 gives bytes 01 to 08,
         // with byte i taken as (key << 8i) >>> 56.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored value is Base64 text. It is decoded to bytes, decrypted, and read as UTF-8.
         decodedCache[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringIndex])), StandardCharsets.UTF_8);
      }

      return decodedCache[stringIndex];
   }

   static {
      saltB = Long.reverse(-7895184932145602056L);
      keyA = Long.reverse(-1729382256910270464L);
      zeroArgs = 0 >>> 131 | 0 << -131;
      zeroIndex = 0 >>> 177 | 0 << ~177 + 1;
      // Reversing MIN_VALUE yields 1, and maskInt below is -1, so minIntFlag & maskInt in
      // processDirectory is 1.
      minIntFlag = Integer.reverse(Integer.MIN_VALUE);
      maskInt = Integer.reverse(-1);
      saltLong = Long.reverse(8822176884653679096L);
      // Int shift distances use only their low five bits. Here 62 acts as 30 and -62 as 2, so
      // MIN_VALUE >>> 30 is 2 and MIN_VALUE << 2 is 0, giving 2.
      twoIndex = (Integer.MIN_VALUE >>> 62 | Integer.MIN_VALUE << -62) & ~0;
      seedStr = Long.reverse(8822176884653679096L);
      // 129 acts as 1 and -129 as 31. 6 >>> 1 is 3, and 6 << 31 is 0 because bit 0 of 6 is clear,
      // giving 3.
      threeIndex = (6 >>> 129 | 6 << -129) & ~0;
      seedB = Long.reverse(-7895184932145602056L);
      keyB = Long.reverse(-1729382256910270464L);
      zeroCount = Integer.reverse(0);
      // Reversing 2^29 yields 4. Both tables hold four entries, indexes 0 to 3, the same indexes
      // decodeLink0 to decodeLink3 receive.
      cacheSize = Integer.reverse(536870912);
      encodedSize = Integer.reverse(536870912);
      // The tables must exist before initEncodedStrings fills them and before any decode call
      // reads them.
      decodedCache = new String[cacheSize];
      encodedStrings = new String[encodedSize];
      initEncodedStrings();
   }

   private static void initEncodedStrings() {
      try {
         cipherSeed = 2271941622320428617L;
         long key = cipherSeed ^ 0x421820384b419a80L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int entryCount = 1;

         for(int step = 0; step < entryCount; step++) {
            switch(step) {
            case 0:
               encodedStrings[0] = StringDecoder7.B("\u0105\u0115\u011c\u0128\u0102\u0119\u0126\u0126\u0123\u0115\u0108\u00ea\u0122\u0131\u00ec\u00ed\u0110\u0112\u010d\u0112\u010c\u00f3\u00f9\u0119\u00f6\u00f8\u010b\u013d\u010d\u0122\u013d\u013b\u013f\u0144\u0134\u0144\u0139\u0109\u00fc\u0140\u013e\u0149\u011c\u013b\u0130\u0128\u0120\u0127\u0135\u0156\u0148\u0155\u014d\u0114\u012e\u012d\u012d\u014e\u0148\u014b\u0118\u012a\u0134\u0135", (byte)22, 66);
               encodedStrings[1] = StringDecoder7.E("\u051f\u052d\u0538\u0545\u0519\u054d\u050a\u0533\u0525\u0530\u0535\u051a", (byte)22, 69);
               encodedStrings[2] = StringDecoder7.B("\u010f\u0119\u00fd\u00e7\u0111\u0116\u0120\u00f4\u0128\u00e6\u00e9\u00f3", (byte)22, 66);
               encodedStrings[3] = StringDecoder7.C("\u0427\u0451\u0471\u044c\u044c\u0460\u0467\u0470\u046c\u0467\u0478\u044d\u0455\u0445\u044b\u045b\u0438\u0480\u045a\u0474\u0476\u0482\u043c\u0450\u0470\u0464\u045d\u0456\u0447\u048a\u0488\u044b\u0482\u046b\u044b\u0492\u0483\u045d\u0475\u0451\u0461\u0489\u046a\u045f", (byte)22, 67);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.C("\u0451\u0461\u0468\u0474\u044e\u0465\u0472\u0472\u046f\u0461\u0454\u0436\u046e\u047d\u0438\u0439\u045c\u045e\u0459\u045e\u0458\u043f\u0445\u0465\u0442\u0444\u0457\u0489\u0459\u046e\u0489\u0487\u048b\u0490\u0480\u0490\u0485\u0455\u0448\u048c\u048a\u0495\u0468\u0487\u047c\u0474\u046c\u0473\u0481\u04a2\u0494\u04a1\u0499\u045c\u04a2\u0478\u04a0\u0492\u049a\u04a2\u0484\u049a\u0479\u047a", (byte)22, 67);
               encodedStrings[1] = StringDecoder7.D("\u0422\u044a\u0447\u0431\u046c\u0462\u0441\u0445\u042f\u0457\u045a\u043f", (byte)22, 68);
               encodedStrings[2] = StringDecoder7.F("\u0503\u0536\u0538\u052d\u0542\u0531\u0549\u054d\u054f\u050c\u0513\u0536\u0524\u0536\u0545\u053a\u0545\u0519\u0557\u0539\u051b\u0538\u0525\u0526", (byte)22, 70);
               encodedStrings[3] = StringDecoder7.E("\u0502\u052c\u054c\u0527\u0527\u053b\u0542\u054b\u0547\u0542\u0553\u0528\u0530\u0520\u0526\u0536\u0513\u055b\u0535\u054f\u0551\u055d\u0517\u052b\u054b\u053f\u0538\u0531\u0522\u0565\u0563\u0526\u055e\u0554\u0567\u055a\u0563\u0558\u053c\u055b\u052e\u056d\u0551\u053a", (byte)22, 69);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.F("\u053f\u052c\u051f\u050a\u050f\u052c\u0548\u054d\u054c\u0524\u0540\u054a\u052d\u054c\u0538\u054f\u0529\u054d\u0515\u051e\u051c\u055e\u0525\u0526", (byte)22, 70);
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.F("\u0528\u051a\u050b\u0523\u0528\u0527\u0530\u054c\u0541\u050f\u0523\u050d\u0541\u0542\u0525\u0526\u052c\u0534\u0525\u0551\u0548\u0528\u0525\u0526", (byte)22, 70);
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
   protected void processDirectory(CommandSender1 sender) {
      // dirName is resolved relative to the data directory, so it names a child path, not an
      // absolute one.
      File directory = new File(this.getDataDirectory(), this.dirName);
      // A missing path or a plain file is ignored silently. No message is sent and complete is not
      // called.
      if (directory.isDirectory()) {
         File[] files = directory.listFiles();
         // listFiles returns null on an I/O error. In that case only the sender, when present, is
         // told, and complete is skipped.
         if (files == null) {
            if (sender != null) {
               Messenger2.send(sender, decodeLink0(zeroCounter, saltB ^ keyA), new Object[zeroArgs]);
            }

         } else {
            // fileCount is set before any file is processed, so it shows the total while
            // processedFiles climbs toward it.
            this.fileCount = files.length;
            File[] entries = files;
            int count = entries.length;

            for(int index = zeroIndex; index < count; ++index) {
               File file = entries[index];

               try {
                  this.processFile(file);
               } catch (Exception ex) {
                  // One failing file is logged with the owner's name and the file name. The loop
                  // then continues with the rest.
                  Logger2.log(decodeLink1(minIntFlag & maskInt, saltLong) + this.owner.getName() + decodeLink2(twoIndex, seedStr) + file.getName() + decodeLink3(threeIndex, seedB ^ keyB), ex, new Object[zeroCount]);
               } finally {
                  // Counted in finally, so files that threw still advance processedFiles and it
                  // reaches fileCount.
                  this.processedFiles += 1L;
               }
            }

            // Runs even for an empty directory, with sender possibly null.
            this.complete(sender);
         }
      }
   }

   /**
    * Same unchecked rethrow as Linkage.pass. It lets the static initializer surface checked cipher
    * exceptions unchanged.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decodeLink0(int stringIndex, long keyB) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the static types to match (int, long)String exactly. That is why the
         // result is cast to String and the arguments are not boxed.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(stringIndex, keyB);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            // Bootstrap signature (Lookup, String, MethodType)Object, the shape c declares.
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(FileProcessor.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      byte parameterCount = 3;
      Class<?>[] parameters = new Class[parameterCount];
      parameters[0] = MethodHandles.Lookup.class;
      parameters[1] = String.class;
      parameters[2] = MethodType.class;
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeType() {
      byte parameterCount = 2;
      Class<?>[] parameters = new Class[parameterCount];
      parameters[0] = Integer.TYPE;
      parameters[1] = Long.TYPE;
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeLink1(int stringIndex, long keyB) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(stringIndex, keyB);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeLink2(int stringIndex, long keyB) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(stringIndex, keyB);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeLink3(int stringIndex, long keyB) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(stringIndex, keyB);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cells 0, 2, 3 and 4 hold the call sites of decodeLink0 to decodeLink3. Cell 1 holds the
    * bootstrap handle they share.
    */
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * The first writer wins the compareAndSet. A thread that loses the race returns the winner's
       * entry, so every caller of one index sees the same site or the same error.
       */
      static Linkage keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new Linkage(value, error));
         return cells.get(index);
      }

      Object get() {
         // A failed link is cached like a success. Every later call on that index rethrows the
         // same LinkageError and never retries.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         Object made;
         try {
            made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            // arguments[2] is the MethodType passed by each decodeLink method. A bootstrap that
            // returns a site of any other type fails here rather than at invokeExact.
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }

         return made;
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

      /**
       * Maps each reflective exception to the matching LinkageError subclass. A cause that is
       * already a LinkageError is returned as is.
       */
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

      /**
       * Rethrows any throwable, checked or not, without declaring it. The RuntimeException return
       * type only lets callers write "throw", and the method never actually returns.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}

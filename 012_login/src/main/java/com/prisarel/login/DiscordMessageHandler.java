/*
 * Handles the link, unlink and default branches of the Discord link command, and keeps its string
 * constants encrypted in a static table. handleLink reuses or creates a link code and records it
 * in the context and in SessionStore.entries. dispatch then sends the LINK_CODE message line by
 * line and turns qualifying lines into copyable text. The lookups prefixSite, indentSite,
 * bracketTokenSite and lineTokenSite each link a call site once through Linkage, then call the
 * decoder a, which decrypts an entry of encodedStrings and caches it in decodedStrings. The static
 * initializer must run first: it sets the numeric fields, sizes both arrays and fills
 * encodedStrings through initStrings.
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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DiscordMessageHandler extends AbstractListener {

   /**
    * Binds this listener to CommandType.LINK and hands the AliasEntry on to AbstractListener.
    */
   public DiscordMessageHandler(AliasEntry PasswordRules) {
      super(PasswordRules, CommandType.LINK);
   }


   /**
    * Builds the full code once, as the looked-up prefix plus linkCode. Every line of the LINK_CODE
    * message then goes through lineHandler to the scheduler taken from context. The message gets
    * rendered and the bot's own user tag from JDA as its arguments.
    */
   private void dispatch(LoginPlayer sender, PluginContext context, String rendered, String linkCode) {
      String fullCode = prefixSite(prefixIndex, longKeyA ^ longKeyG) + linkCode;
      TaskScheduler scheduler = context.getTaskScheduler();
      // Lines wrapped in the expected brackets keep their leading indentation and go out through sendCopyable
      Consumer<String> lineHandler = line -> {
         String trimmed = line.trim();
         if(trimmed.length() > minTrimLength && trimmed.charAt(firstCharIndex) == firstCharExpected && trimmed.charAt(trimmed.length() - lastCharOffset) == lastCharExpected) {
            // Indent starts at slashCount and grows by one for each consecutive quoteChar in the
            // raw line from scanStart onward, stopping at the first other character. For example,
            // three matching characters before the text add three.
            int indent = slashCount;
            char[] chars;
            int length = (chars = line.toCharArray()).length;

            for(int index = scanStart; index < length; ++index) {
               char current = chars[index];
               if(current != quoteChar) {
                  break;
               }

               ++indent;
            }

            // The indentSite string is repeated indent times. Then comes the trimmed line without
            // its first substringStart and last tailTrimLength characters, with the bracket token
            // replaced by the full code. sendCopyable gets the full code as its second argument.
            String text = TextFormatter.repeat(indentSite(chunkSize, longKeyC), indent) + trimmed.substring(substringStart, trimmed.length() - tailTrimLength).replace(bracketTokenSite(siteIndexD, longKeyF ^ longKeyD), fullCode);
            scheduler.sendCopyable(text, fullCode);
         } else {
            // Lines that do not qualify keep their original spacing and only have the line token
            // replaced by the full code.
            scheduler.sendLine(line.replace(lineTokenSite(keyIndexD, longKeyE), fullCode));
         }

      };
      MessageSender.sendKey(sender, MessageKey2.LINK_CODE, lineHandler, new Object[]{rendered, DiscordIntegration.getInstance().getBot().getJda().getSelfUser().getAsTag()});
   }

   @Override
   protected void handleLink(LoginPlayer sender, Player2 account, PluginContext context, SessionStoreB store, String label, String[] args) {
      // A stored Discord id counts as already linked, so no code is issued and nothing is written
      // to the store.
      if(account.getAccountData().getDiscordId() != null) {
         MessageSender.sendKey(sender, MessageKey2.ALREADY_LINKED, new Object[]{PlayerAuth.getName()});
      } else {
         String rendered = PasswordRules.rules.render(new Object[0]);
         String linkCode;
         // A code already kept in the context attribute is reused, so repeating the command shows
         // the same code instead of adding another entry.
         if((linkCode = (String)context.getDoubleOr(MessageKey.LINK_CODE)) == null) {
            // New codes are random strings of digestLength characters from CharPool.CODE_CHARS,
            // drawn through UncheckedUniqueGenerator with the entries map as its first argument.
            linkCode = UncheckedUniqueGenerator.generateUnique(SessionStore.entries.asMap(), () -> StringCipher.randomString(CharPool.CODE_CHARS, digestLength));
            // The context attribute and the entries mapping from code to player name are both
            // written before dispatch, so the code is recorded in both places before the player
            // sees it.
            context.setAttribute(MessageKey.LINK_CODE, (Object)linkCode);
            SessionStore.entries.put(linkCode, sender.getName());
         }

         dispatch(sender, context, rendered, linkCode);
      }
   }

   @Override
   protected void handleUnlink(LoginPlayer sender, Player2 account, SessionStoreB store, String label, String[] args) {
      // Linked state here comes from PlayerAuth.lookup on the account, not from the Discord id.
      // The store unlinks, and the confirmation is sent, only when that lookup finds something.
      if(PlayerAuth.lookup(account) == null) {
         MessageSender.sendKey(sender, MessageKey2.NOT_LINKED, new Object[]{PlayerAuth.getName()});
      } else {
         store.unlink(account, sender);
         MessageSender.sendKey(sender, MessageKey2.UNLINKED, new Object[0]);
      }
   }

   @Override
   protected void handleDefault(LoginPlayer sender, Player2 account, PluginContext context, String label, String[] args) {
      // Passes the sender, context, account and label to handleCommand; args is not forwarded.
      handleCommand(sender, context, account, label);
   }


   // Bootstrap for the string call sites; binds them to the static decoder a(int, long)
   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(DiscordMessageHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 118, 66), DiscordMessageHandler.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte) 118, 70) + name + StringDecoder7.A("", (byte) 118, 65) + type.toString(), e);
      }
   }

   // Decrypts and caches the string table entry at the given index
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The cache check comes after the key is mixed, so once an index has been decoded, the key
      // passed on later calls has no effect on the result.
      long mixedKey = key ^ 0x3eL ^ 0x787eb6675758b9c7L;
      if(decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // A new Cipher and SecretKeyFactory are created on each cache miss. A lookup failure
            // is reported as a RuntimeException without the cause attached.
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 46, 67));
         }

         // The 64-bit key is split big-endian: byte 0 is the top eight bits, and each later
         // position shifts left by position*8 before taking the top byte. For example,
         // 0x0102030405060708 gives bytes 01 through 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(mixedKey >>> 56));

         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(mixedKey << position * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The entry is Base64-decoded first, and the decrypted
         // bytes are read as UTF-8 and stored, so later calls for that index skip the cipher.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         byte[] plain = cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index]));
         decodedStrings[index] = new String(plain, StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   /**
    * Sets longKeyB, derives a key from it the same way a does, then fills encodedStrings with
    * StringDecoder7 results chosen by the step switch. Any throwable, checked or not, leaves
    * through rethrow without wrapping.
    */
   private static void initStrings() {
      try {
         longKeyB = -8787508713436758459L;
         long key = longKeyB ^ 0x787eb6675758b9c7L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int steps = 1;

         for(int step = 0; step < steps; ++step) {
            switch(step) {
            case 0:
               encodedStrings[0] = StringDecoder7.F("", (byte) 70, 70);
               encodedStrings[1] = StringDecoder7.F("", (byte) 70, 70);
               encodedStrings[2] = StringDecoder7.B("", (byte) 70, 66);
               encodedStrings[3] = StringDecoder7.B("", (byte) 70, 66);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.B("", (byte) 70, 66);
               encodedStrings[1] = StringDecoder7.D("", (byte) 70, 68);
               encodedStrings[2] = StringDecoder7.A("", (byte) 70, 65);
               encodedStrings[3] = StringDecoder7.D("", (byte) 70, 68);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.D("", (byte) 70, 68);
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.D("", (byte) 70, 68);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Java erases T, so the cast does nothing at run time and the original throwable propagates
    * unwrapped. The RuntimeException return type only lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Cell 0 holds the linked call site, and each call goes to its target with invokeExact.
    * invokeExact needs the exact (int, long)String type that siteType gives and Linkage.site
    * checks. A link failure is kept in the cell, so each later call throws that same error.
    */
   private static String prefixSite(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if(linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the bootstrap handle shared by all four lookups. A reflective lookup failure is
    * turned into the matching LinkageError by Linkage.failure and cached like any other failure.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if(linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DiscordMessageHandler.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle)linked.get();
   }

   /**
    * Gives the (Lookup, String, MethodType)Object shape that the argument array passed to
    * Linkage.site has to fit.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same scheme as prefixSite, using cell 2.
    */
   private static String indentSite(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if(linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same scheme as prefixSite, using cell 3.
    */
   private static String bracketTokenSite(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if(linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same scheme as prefixSite, using cell 4.
    */
   private static String lineTokenSite(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if(linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily links and caches the call sites used by the string lookups
   private static final class Linkage {
      /**
       * One slot per cached item: slots 0, 2, 3 and 4 hold call sites and slot 1 the bootstrap
       * handle. An empty slot means that item has not been linked yet.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet keeps only the first Linkage stored when threads race. Returning the slot's
       * content makes every caller use that winner, even a caller whose own result lost.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * A cached failure is rethrown on every access, and keep never replaces a filled slot, so a
       * failed link is not retried.
       */
      Object get() {
         if(error != null) {
            throw error;
         }
         return value;
      }

      /**
       * arguments[2] is the requested MethodType, and a result that is not a CallSite or whose
       * target type differs is rejected. Errors pass through as they are, while other throwables
       * are wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap with at least two parameters whose first is a Lookup. It invokes the
       * bootstrap, then passes the result through an identity handle for the class in
       * arguments[2], so a value of another type fails the conversion.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective exception to its LinkageError counterpart. A LinkageError cause is
       * returned as is; otherwise access, method and field failures become the matching error and
       * anything else an IncompatibleClassChangeError, with the cause, or the exception itself,
       * attached.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }
         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if(thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }
         if(thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }
         if(thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same erased-cast rethrow as the outer rethrow, used for whatever invokeExact throws.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }

   static {
      // The numeric fields are derived at class load by bit rotations and by Integer.reverse or
      // Long.reverse of constants. All of them must be set before the arrays below are sized and
      // before initStrings runs.
      arraySizeA = 512 >>> 9 | 512 << ~9 + 1;
      zeroIndexA = (0 >>> 151 | 0 << ~151 + 1) & ~0;
      emptyArgCount = 0 >>> 32 | 0 << -32;
      arraySizeB = Integer.reverse(Integer.MIN_VALUE);
      zeroIndexB = Integer.reverse(0);
      emptyArgLength = (0 >>> 231 | 0 << ~231 + 1) & ~0;
      prefixIndex = 0 >>> 58 | 0 << ~58 + 1;
      longKeyA = Long.reverse(-6738001575320604575L);
      longKeyG = Long.reverse(8935141660703064064L);
      argArraySize = 1073741824 >>> 157 | 1073741824 << -157;
      indexZeroA = (0 >>> 157 | 0 << -157) & ~0;
      indexOneA = Integer.reverse(Integer.MIN_VALUE);
      minTrimLength = Integer.reverse(-1073741824);
      firstCharIndex = 0 >>> 174 | 0 << ~174 + 1;
      firstCharExpected = -2147483603 >>> 127 | -2147483603 << -127;
      lastCharOffset = Integer.reverse(Integer.MIN_VALUE);
      lastCharExpected = Integer.reverse(-1174405120);
      slashCount = Integer.reverse(0);
      scanStart = Integer.reverse(0);
      quoteChar = (33554432 >>> 212 | 33554432 << ~212 + 1) & ~0;
      chunkSize = (8192 >>> 13 | 8192 << ~13 + 1) & ~0;
      longKeyC = Long.reverse(-2414545933044928415L);
      substringStart = Integer.reverse(Integer.MIN_VALUE);
      tailTrimLength = (4194304 >>> 22 | 4194304 << ~22 + 1) & ~0;
      siteIndexD = Integer.reverse(1073741824);
      longKeyF = Long.reverse(-6738001575320604575L);
      longKeyD = Long.reverse(8935141660703064064L);
      keyIndexD = Integer.reverse(-1073741824);
      longKeyE = Long.reverse(-2414545933044928415L);
      digestLength = 402653184 >>> 26 | 402653184 << ~26 + 1;
      cacheSize = Integer.reverse(536870912);
      encodedCount = Integer.reverse(536870912);
      // The fields are declared after this block, so reading them here needs the class-qualified
      // name; a plain name would be an illegal forward reference, although plain assignment is
      // allowed.
      decodedStrings = new String[DiscordMessageHandler.cacheSize];
      encodedStrings = new String[DiscordMessageHandler.encodedCount];
      // initStrings runs last because it writes into encodedStrings, which must already exist.
      initStrings();
   }

   private static int arraySizeB;
   private static long longKeyD;
   private static long longKeyE;
   private static int cacheSize;
   private static int argArraySize;
   private static int keyIndexD;
   private static int zeroIndexB;
   private static int indexOneA;
   private static int quoteChar;
   private static long longKeyA;
   private static int slashCount;
   private static long longKeyF;
   private static int chunkSize;
   private static int tailTrimLength;
   private static int emptyArgCount;
   private static int lastCharExpected;
   private static int firstCharIndex;
   private static int digestLength;
   private static int indexZeroA;
   private static int minTrimLength;
   private static int substringStart;
   private static int emptyArgLength;
   private static int lastCharOffset;
   /**
    * Decoded cache, indexed like encodedStrings; a null entry is decoded by a on its first
    * request.
    */
   private static String[] decodedStrings;
   private static int siteIndexD;
   private static int firstCharExpected;
   private static int encodedCount;
   private static long longKeyC;
   private static long longKeyB;
   private static int scanStart;
   private static long longKeyG;
   private static int arraySizeA;
   private static int zeroIndexA;
   private static int prefixIndex;
   /**
    * Base64 text written by initStrings and read by a, so any index passed to a must be below
    * encodedCount.
    */
   private static String[] encodedStrings;
}

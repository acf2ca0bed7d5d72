/*
 * Handles a player login command: non-player senders get a localized refusal, locked sessions are
 * ignored, short argument lists get a notice, and a matching second argument leads to an entry id
 * and a mode id being parsed and handed to the session's current password handler entry under the
 * session lock. The texts it compares and sends are stored as Base64 entries encrypted under a DES
 * key, decrypted lazily by a and cached per slot. decodeFirst, decodeSecond and decodeThird reach
 * a through MutableCallSites made by the bootstrap c, with each call site and the bootstrap handle
 * cached once in CallSiteLinkage.cells. Static initialization must fill ENCODED_STRINGS before any
 * decode call runs.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The shifts and bit reversals below fold to small ints; KEY_SEED_A is 0 because every rotation of
 * 0 is 0, so decodeThird in the constructor reads table slot 0.
 */
public class LoginCommand11 extends AbstractLoginCommand { private static int KEY_SEED_A = ((0 >>>125 |0 << ~125 + 1)) & ~0;
   private static long KEY_SEED_B = Long.reverse(-583343252443663618L);
   private static int HAS_PERMISSION_FLAG = 0 >>> 158 | 0 << -158;
   /**
    * Java takes shift counts mod 32, so 16384 >>> 78 is 16384 >>> 14, which is 1, while 16384 <<
    * 18 overflows to 0; the value is 1 and the constructor passes true.
    */
   private static int HAS_USAGE_FLAG = ((16384 >>>78 |16384 << -78)) & ~0;
   private static int ALIAS_COUNT = Integer.reverse(0);
   private static int NO_ARGS = Integer.reverse(0);
   /**
    * Integer.reverse of 2^29 is 2^2, so at least 4 arguments are required; indices 1, 2 and 3 are
    * read below.
    */
   private static int MIN_ARGS = Integer.reverse(536870912);
   /**
    * Both shift counts of 224 reduce mod 32 to 0, so this is 1 | 1 = 1, and decodeFirst reads slot
    * 1.
    */
   private static int ZERO_INDEX = (1 >>>224 |1 << ~224 + 1);
   /**
    * XORed with KEY_MASK_2 at the call site to give the key for slot 1.
    */
   private static long KEY_MASK = Long.reverse(2154845320997597950L);
   private static long KEY_MASK_2 = Long.reverse(-1585267068834414592L);
   private static int USER_ARG_INDEX = Integer.reverse(Integer.MIN_VALUE);
   private static int FLAG_N = Integer.reverse(1073741824);
   /**
    * Rotating -1 leaves all bits set, so FLAG_N & FLAG_O equals FLAG_N, the reverse of 2^30, which
    * is 2: decodeSecond reads slot 2.
    */
   private static int FLAG_O = ((-1 >>>236 |-1 << -236)) & ~0;
   /**
    * Same literal as KEY_SEED_B, so slots 0 and 2 are decrypted with the same key.
    */
   private static long KEY_SEED_C = Long.reverse(-583343252443663618L);
   private static int PASSWORD_ARG_INDEX = Integer.reverse(1073741824);
   /**
    * Shift counts of 64 reduce mod 32 to 0, leaving -1, which is passed as the fallback when
    * parsing the entry id.
    */
   private static int USER_ARG_DEFAULT = (-1 >>>64 |-1 << -64);
   private static int SECOND_ARG_INDEX = Integer.reverse(-1073741824);
   private static int SECOND_ARG_DEFAULT = Integer.reverse(-1);
   /**
    * Both tables hold three slots, 0xC0000000 reversed being 3; indices 0 to 2 are the ones read.
    */
   private static int CACHE_SIZE = Integer.reverse(-1073741824);
   private static int DECODE_TABLE_SIZE = Integer.reverse(-1073741824);
   private static long cipherSeed;
   private static String[] decodedStrings;
   /**
    * Non-final statics are assigned in text order, so DECODE_TABLE_SIZE must stay above this line;
    * placed below it, the array would get length 0 and every table write would fail.
    */
   private static String[] ENCODED_STRINGS = new String[DECODE_TABLE_SIZE];
   static {
      // The cache must exist before initDecodeTables and before any decode call, since a indexes
      // it directly.
      decodedStrings = new String[CACHE_SIZE];
      initDecodeTables();
   }

   // Bootstrap that links the call sites to the string decryption method "a"
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Builds a call site whose target is the static method a, converted by asType to the type
         // the caller requested; the name argument appears only in the error message.
         return new MutableCallSite(lookup.findStatic(LoginCommand11.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u046d\u048f\u0491\u0471\u0495\u04b4\u04ac\u04c2\u04ae\u047d\u04bb\u04b1\u04bf\u04b9\u0482\u04a7\u04c9\u04c8\u04c0\u04c6\u04c0\u0495", (byte) 48, 68), LoginCommand11.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Lookup or type failures are wrapped with the requested name and type appended.
         throw new RuntimeException(StringDecoder7.B("\u0142\u014f\u014e\u0111\u0151\u014d\u0148\u0151\u015c\u014b\u0118\u0156\u015a\u0153\u0156\u015c\u011e\u04b8\u0484\u04b8\u04b7\u04a8\u04af\u04bc\u049f\u04ba\u04c0\u04be\u0135", (byte) 48, 66) + name + StringDecoder7.A("\u0119", (byte) 48, 65) + type.toString(), e);
      }
   }

   @Override
   public void execute(CommandSender3 sender, String[] args) {
      // Only player sessions run this; other senders get PLAYER_ONLY with an empty argument array,
      // NO_ARGS being 0.
      if (!(sender instanceof PlayerSession6)) {
         LocalizedMessages.sendMessage(sender, Messages.PLAYER_ONLY, new Object[NO_ARGS]);
      } else {
         PlayerSession6 player = (PlayerSession6)sender;
         ClientSession session = this.context.getSessionManager().getSession(player);
         // A locked session ignores the command without any reply.
         if (session.has(SettingKey.LOCKED)) {
            return;
         }

         MessageChannel channel = session.getChannel();
         if (args.length < MIN_ARGS) {
            // Fewer than four arguments: the decoded slot-1 text is sent as a notice instead of
            // acting.
            channel.sendNotice(decodeFirst(ZERO_INDEX, KEY_MASK ^ KEY_MASK_2));
         } else if (args[USER_ARG_INDEX].equals(decodeSecond(FLAG_N & FLAG_O, KEY_SEED_C))) {
            // Both ids are parsed with -1 as fallback, since SECOND_ARG_DEFAULT is
            // Integer.reverse(-1), also -1.
            int entryId = CharacterChecker.parseInteger(args[PASSWORD_ARG_INDEX], USER_ARG_DEFAULT);
            int modeId = CharacterChecker.parseInteger(args[SECOND_ARG_INDEX], SECOND_ARG_DEFAULT);
            // Holding session.lock across the handler fetch, the currentEntry read and handle
            // ensures the entry whose id was checked is the one handled.
            synchronized(session.lock) {
               PasswordHandler handler = (PasswordHandler)session.get(SettingKey.PASSWORD_HANDLER);
               // A missing handler or an unknown mode id ends the command silently.
               if (handler == null) {
                  return;
               }

               ModeEnum mode = ModeEnum.byId(modeId);
               if (mode == null) {
                  return;
               }

               HandlerEntry entry = handler.currentEntry();
               // Only the entry whose target id equals the parsed id is handled; any other id does
               // nothing.
               if (entry.getTarget().getId() == entryId) {
                  entry.handle(this.context, player, session, channel, mode);
               }

            }
         }
      }
   }

   // Fills the encrypted string table
   private static void initDecodeTables() {
      try {
         cipherSeed = 9173445348003276728L;
         long key = cipherSeed ^ 0x2cf85c32d6699849L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(35 + 33), (byte)(37 + 32), (byte)(18 + 65), (byte)(15 + 32), (byte)(51 + 16), 66, (byte)(41 + 26), (byte)(28 + 19), (byte)(9 + 71), (byte)(39 + 36), (byte)(15 + 52), (byte)(13 + 70), 53, (byte)(5 + 75), (byte)(13 + 84), (byte)(6 + 94), (byte)(28 + 72), (byte)(15 + 90), (byte)(38 + 72), (byte)(12 + 91)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(29 + 40), 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int index = 0; index < count; ++index) {
            switch (index) {
               // Fills slots 0 to 2 with the Base64 entries that a later decrypts, each produced
               // by a StringDecoder7 call.
               case 0:
                  ENCODED_STRINGS[0] = StringDecoder7.C("\u04b9\u04cf\u04d1\u04bd\u04d5\u04d9\u0496\u0492\u04d0\u04dd\u04d9\u04a8", (byte) 57, 67);
                  ENCODED_STRINGS[1] = StringDecoder7.D("\u04ac\u04c8\u04b3\u04b7\u04b5\u0497\u04a7\u04b4\u0498\u04b3\u04bc\u04b2\u04b8\u04bd\u04e0\u04c5\u04bf\u04c8\u04c9\u04a7\u04b7\u04ae\u04c9\u04bf\u04ee\u04a4\u04ef\u04e0\u04c8\u04ee\u04f8\u04f2\u04b3\u04b1\u04f4\u04db\u04cb\u04ef\u04cd\u04f6\u04f8\u04cd\u04d6\u04f9\u04da\u04fd\u04d5\u04f2\u04c2\u04d3\u04ec\u04c6\u04ff\u050a\u04e5\u0505\u050a\u04fa\u04d0\u04e0\u050d\u04f4\u04d4\u04ca\u0504\u050b\u04d3\u04d7\u050e\u04d9\u04df\u0521\u04fd\u04de\u04f8\u04f7\u0521\u0501\u04e4\u0510\u0517\u0524\u0523\u050a\u0517\u052c\u04f3\u04f4", (byte) 57, 68);
                  ENCODED_STRINGS[2] = StringDecoder7.D("\u04a4\u0494\u04b7\u04d1\u04c8\u04da\u04bc\u049c\u04b2\u04ab\u049c\u04b4\u04a2\u049e\u04e2\u04e0\u04df\u04e5\u04a9\u04b8\u04bb\u04dc\u04b3\u04b4", (byte) 57, 68);
                  break;
               case 1:
                  ENCODED_STRINGS[0] = StringDecoder7.E("\u0564\u0565\u0559\u056d\u055d\u052d\u056c\u054d\u0548\u052e\u054c\u0544\u0545\u057c\u0572\u0546\u0549\u0548\u0580\u0573\u0560\u054b\u0548\u0549", (byte) 57, 69);
                  ENCODED_STRINGS[1] = StringDecoder7.B("\u013d\u0159\u0144\u0148\u0146\u0128\u0138\u0145\u0129\u0144\u014d\u0143\u0149\u014e\u0171\u0156\u0150\u0159\u015a\u0138\u0148\u013f\u015a\u0150\u017f\u0135\u0180\u0171\u0159\u017f\u0189\u0183\u0144\u0142\u0185\u016c\u015c\u0180\u015e\u0187\u0189\u015e\u0167\u018a\u016b\u018e\u0166\u0183\u0153\u0164\u017d\u0157\u0190\u019b\u0176\u0196\u019b\u018b\u0161\u0171\u019e\u0185\u0165\u015b\u0195\u019c\u0164\u0168\u019f\u016a\u0170\u01b2\u018e\u016f\u0188\u0180\u018a\u01ac\u0185\u0199\u0170\u017b\u0189\u01b9\u0191\u0176\u017b\u01a9\u018f\u0190\u017c\u017e\u01a0\u0180\u01c2\u019d", (byte) 57, 66);
                  ENCODED_STRINGS[2] = StringDecoder7.A("\u0135\u0125\u0148\u0162\u0159\u016b\u014d\u012d\u0143\u013c\u012b\u0134\u0155\u0144\u014b\u0133\u0167\u0169\u0177\u016b\u017e\u0157\u0144\u0145", (byte) 57, 65);
                  break;
               case 2:
                  ENCODED_STRINGS[0] = StringDecoder7.B("\u0157\u0146\u012c\u016c\u013a\u014c\u0142\u0160\u016f\u016c\u016a\u0139", (byte) 57, 66);
                  break;
               case 4:
                  ENCODED_STRINGS[0] = StringDecoder7.B("\u0159\u013e\u0149\u014d\u0136\u0164\u016e\u014f\u014c\u0129\u015f\u0152\u012f\u0162\u0148\u0146\u014a\u013a\u0179\u017b\u013c\u017d\u0144\u0145", (byte) 57, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow passes the failure on unchanged, checked or not, so the static initializer
         // fails with it.
         throw rethrow(thrown);
      }
   }

   // Decrypts the table entry at the given index once and caches it
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The derived key depends only on key; changing 87 or the constant changes the key for every
      // slot and decryption would fail.
      long derivedKey = key ^ 87L ^ 0x2cf85c32d6699849L;
      // Once a slot is cached, later calls return it and ignore key entirely.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte)(33 + 35), 69, (byte)(32 + 51), (byte)(18 + 29), (byte)(64 + 3), (byte)(13 + 53), (byte)(39 + 28), (byte)(6 + 41), (byte)(67 + 13), 75, (byte)(39 + 28), (byte)(11 + 72), (byte)(31 + 22), (byte)(26 + 54), (byte)(29 + 68), (byte)(69 + 31), (byte)(66 + 34), (byte)(64 + 41), (byte)(36 + 74), (byte)(101 + 2)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(20 + 48), (byte)(22 + 47), 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0168\u0175\u0174\u0137\u0177\u0173\u016e\u0177\u0182\u0171\u013e\u017c\u0180\u0179\u017c\u0182\u0144\u04de\u04aa\u04de\u04dd\u04ce\u04d5\u04e2\u04c5\u04e0\u04e6\u04e4", (byte) 67, 65));
         }

         byte[] keyBytes = new byte[8];
         // Splits the long into 8 big-endian bytes: byte 0 is bits 63-56, and for i = 1, shifting
         // left 8 then right 56 keeps bits 55-48, and so on.
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decode, decrypt and read as UTF-8; a wrong key or damaged entry can surface as
         // BadPaddingException or IllegalBlockSizeException from doFinal.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ENCODED_STRINGS[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   public LoginCommand11(LoginPlugin plugin) {
      // Passes the decoded slot-0 text, null, false (HAS_PERMISSION_FLAG is 0), true
      // (HAS_USAGE_FLAG is 1) and an empty alias array to the parent.
      super(plugin, decodeThird(KEY_SEED_A, KEY_SEED_B), null, HAS_PERMISSION_FLAG != 0, HAS_USAGE_FLAG != 0, new String[ALIAS_COUNT]);
   }

   /**
    * Throws any throwable without wrapping; T is inferred as an unchecked type, and the
    * RuntimeException return type only lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decodeFirst(int index, long key) {
      // Cell 0 holds this method's call site, built on first use and then reused.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
         } catch (LinkageError error) {
            // A linkage failure is stored as well, so every later call rethrows that same error
            // from get instead of retrying.
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs exactly (int, long) to String, which the primitive arguments and
         // String cast supply; any other shape throws WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass rethrows the target's exceptions, including a's checked crypto exceptions,
         // unchanged.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the handle to c shared by all three decode methods.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand11.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflection failures become the matching LinkageError so they can be cached like
            // other linkage errors.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Must match c's parameter and return types exactly, or findStatic fails.
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decoderType() {
      // (int, long) to String, the shape of a and of each decode call.
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeSecond(int index, long key) {
      // Same pattern as decodeFirst, using cell 2.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeThird(int index, long key) {
      // Same pattern as decodeFirst, using cell 3.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static final class CallSiteLinkage {
      /**
       * Four slots: 0, 2 and 3 for the decode call sites, 1 for the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
      /**
       * get returns value only when error is null; a stored error always wins.
       */
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet from null makes the first stored result win; a racing thread drops its
         // own and returns the winner, so all callers share one result per cell.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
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
            // The bootstrap must return a CallSite whose target type equals the requested
            // MethodType in arguments[2]; otherwise linking fails.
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
            }

            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is reused directly; otherwise the exception type picks
         // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
         // IncompatibleClassChangeError.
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

            // The new error's cause is the underlying cause when there is one, else the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as the outer rethrow, used after invokeExact so a's checked
       * exceptions need no declaration.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}

/*
 * Handles the Discord link command for a login player through three execute overloads: one
 * forwards to the base default, one reports an existing link or issues a link code, and one
 * removes a link. A link code is reused from the player's settings cache under LINK_CODE, and each
 * new code is also recorded in the static pendingLinks map of DiscordEventListener against the
 * player's name. The code reaches the player in message lines whose marker and placeholder text
 * come from a string table. The static initializer fills that table before any entry is read.
 * Entries are decrypted on first use, cached per index, and reached through mutable call sites
 * that are built once and stored in a four-slot atomic array.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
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

/**
 * A relay bound to the DISCORD command info, with one override per execute shape that
 * AbstractRelay declares.
 */
public class ChatMessageRelay extends AbstractRelay {

   /**
    * Hands the plugin and CommandInfo.DISCORD to the base relay, which keeps them as the plugin
    * and command identity used by the inherited members.
    */
   public ChatMessageRelay(LoginPlugin2 mainClass) {
      super(mainClass, CommandInfo.DISCORD);
   }

   /**
    * Ignores settings and the split arguments and forwards the raw argument string to the base
    * executeDefault.
    */
   @Override
   protected void execute(LoginPlayer player, AuthSessionStore session, AuthSettings settings, String args, String[] newArgs) {
      executeDefault(player, session, args);
   }

   /**
    * Link path: an already-linked account gets a message naming the link label, and otherwise the
    * player receives a code to use on the Discord side.
    */
   @Override
   protected void execute(LoginPlayer player, AuthSessionStore session, AuthSettings settings, AuthEventListener listener, String args, String[] newArgs) {
      // A non-null Discord id on the session's account counts as linked, so no code is issued or
      // stored in that case.
      if (session.getAccount().getDiscordId() != null) {
         Message2 message = Message2.ALREADY_LINKED;
         Object[] arguments = new Object[argumentCount];
         arguments[zeroIndex] = linkManager.getLabel();
         Messenger2.send(player, message, arguments);
      } else {
         // The link text is formatted with an argument array whose entries are all null.
         String linkText = ListConfig.LINK_TEXT.format(new Object[num1]);
         // Reading the code from the player's settings first means repeated link commands resend
         // the same code instead of adding a fresh pending entry each time.
         String code = (String)settings.get(CacheKey.LINK_CODE);
         if (code == null) {
            // The generator receives the pending-link map and a supplier of random codes built
            // from CODE_CHARS with codeLength characters, so a new code can be checked against
            // codes that are already pending.
            code = UniqueGenerator.generate(DiscordEventListener.pendingLinks.asMap(), () -> CipherStrings2.random(CharSource.CODE_CHARS, codeLength));
            // The code is cached in the settings before it is published in pendingLinks, which
            // maps the code to the player's name.
            settings.put(CacheKey.LINK_CODE, (Object)code);
            DiscordEventListener.pendingLinks.put(code, player.getName());
         }

         this.sendLinkCode(player, linkText, code);
      }
   }

   /**
    * Unlink path: when linkManager finds no link for the session the player is told so, and
    * otherwise the listener removes the link before the UNLINKED message is sent.
    */
   @Override
   protected void execute(LoginPlayer player, AuthSessionStore session, AuthEventListener listener, String args, String[] newArgs) {
      if (linkManager.getLink(session) == null) {
         Message2 message = Message2.NOT_LINKED;
         Object[] arguments = new Object[argCount];
         arguments[tagSlot] = linkManager.getLabel();
         Messenger2.send(player, message, arguments);
      } else {
         listener.unlink(session, player);
         Messenger2.send(player, Message2.UNLINKED, new Object[emptyArgCount]);
      }
   }

   /**
    * Sends the LINK_CODE message line by line. Lines wrapped in the marker characters are
    * rewritten with the code and indentation and then routed through a MessageLogger. All other
    * lines go to the player as they are.
    */
   private void sendLinkCode(LoginPlayer p, String linkText, String code) {
      // The logger is bound to both the plugin and this player, and each rewritten line goes
      // through it.
      MessageLogger logger = MessageLogger.of(plugin, p);
      // Bracketed lines are re-sent through the logger with a placeholder replaced by the code, keeping their indentation.
      Consumer<String> lineHandler = message -> {
         String trimmed = message.trim();
         // A line is passed through unchanged when its trimmed form is not longer than minLength,
         // or when its first or last character does not match the expected markers.
         if (trimmed.length() <= minLength
            || trimmed.charAt(firstIndex) != prefixChar
            || trimmed.charAt(trimmed.length() - suffixOffset) != suffixChar) {
            p.sendMessage(message);
         } else {
            // Counts the run of skipChar characters at the start of the untrimmed line, so that
            // the rewritten line can keep the same indentation.
            int indent = blankCount;
            char[] chars = message.toCharArray();
            int length = chars.length;

            for(int index = startIndex; index < length && chars[index] == skipChar; ++index) {
               ++indent;
            }

            // The code text is a decrypted prefix followed by the code itself. It serves as the
            // replacement for the placeholder and is also handed to the logger on its own.
            String codeText = callSite0(siteIndex, keySecondary) + code;
            // Rebuilds the line from three parts: a decrypted unit repeated once per counted
            // indent character, the trimmed text without its prefixLength and suffixLength marker
            // characters, and each decrypted placeholder in that text replaced by the code text.
            String msg = CountFormatter.repeat(callSite1(siteIndexB, keyTertiary), indent)
               + trimmed.substring(prefixLength, trimmed.length() - suffixLength)
                  .replace(callSite2(replaceIndex, keyPrimary ^ keyQuaternary), codeText);
            // Sends the full line together with the code text, so the logger receives both the
            // line and the code it contains.
            logger.send(msg, codeText);
         }
      };
      Message2 message = Message2.LINK_CODE;
      // The message arguments are the link text and the tag of the bot's own Discord user, which
      // JDA provides through the plugin's Discord bot.
      Object[] arguments = new Object[argSlotCount];
      arguments[zeroSlot] = linkText;
      arguments[authorArgIndex] = plugin.getDiscord().getBot().getJda().getSelfUser().getAsTag();
      // lineHandler is passed together with the message, so the handler decides how each line of
      // the message is delivered.
      Messenger2.sendLines(p, message, lineHandler, arguments);
   }

   /**
    * These sizes, indexes, lengths, characters and keys are computed from shifts, masks and bit
    * reversals when the class initializes. They are not final, so these initializers alone fix
    * their values.
    */
   private static int argumentCount = Integer.reverse(-2147483648);
   private static int zeroIndex = (0 >>> 113 | 0 << -113) & ~0;
   private static int num1 = Integer.reverse(0);
   private static int argCount = (8 >>> 35 | 8 << ~35 + 1) & ~0;
   private static int tagSlot = (0 >>> 111 | 0 << ~111 + 1) & ~0;
   private static int emptyArgCount = 0 >>> 175 | 0 << -175;
   private static int argSlotCount = Integer.reverse(1073741824);
   private static int zeroSlot = (0 >>> 107 | 0 << -107) & ~0;
   private static int authorArgIndex = Integer.reverse(-2147483648);
   private static int minLength = (768 >>> 136 | 768 << -136) & ~0;
   private static int firstIndex = Integer.reverse(0);
   private static int prefixChar = Integer.reverse(-637534208);
   private static int suffixOffset = Integer.reverse(-2147483648);
   private static int suffixChar = (372 >>> 226 | 372 << -226) & ~0;
   private static int blankCount = (0 >>> 54 | 0 << ~54 + 1) & ~0;
   private static int startIndex = Integer.reverse(0);
   private static int skipChar = (33554432 >>> 180 | 33554432 << -180) & ~0;
   private static int siteIndex = Integer.reverse(0);
   /**
    * Each decrypt call receives an index and a key. The method a mixes the key again before it
    * builds the cipher key, so an index always has to be paired with its matching key.
    */
   private static long keySecondary = Long.reverse(-5170706489680080876L);
   private static int siteIndexB = Integer.reverse(-2147483648);
   private static long keyTertiary = Long.reverse(-5170706489680080876L);
   private static int prefixLength = 512 >>> 137 | 512 << -137;
   private static int suffixLength = 65536 >>> 80 | 65536 << -80;
   private static int replaceIndex = 131072 >>> 176 | 131072 << ~176 + 1;
   /**
    * The placeholder lookup passes keyPrimary XOR keyQuaternary as its key rather than either
    * field on its own.
    */
   private static long keyPrimary = Long.reverse(-7620664686969630700L);
   private static long keyQuaternary = Long.reverse(3314649325744685056L);
   private static int codeLength = (201326592 >>> 249 | 201326592 << -249) & ~0;
   private static int cacheSize = (49152 >>> 78 | 49152 << -78) & ~0;
   private static int stringTableSize = Integer.reverse(-1073741824);
   /**
    * Both arrays are read with the same index in a, so any index used must be below cacheSize and
    * also below stringTableSize.
    */
   private static String[] stringCache;
   private static String[] encryptedStrings;
   private static long stringSeed;

   static {
      // The arrays must be allocated before initStringTable runs, because that method writes into
      // encryptedStrings.
      stringCache = new String[cacheSize];
      encryptedStrings = new String[stringTableSize];
      initStringTable();
   }

   private static void initStringTable() {
      try {
         // The seed is XORed with the same mask that a also applies to its key.
         stringSeed = 2885667424943717481L;
         long key = stringSeed ^ 0xa02354681f8e9265L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (36 + 32), 69, (byte) (37 + 46),
               (byte) (30 + 17), (byte) (36 + 31), (byte) (62 + 4), 67, (byte) (13 + 34), (byte) (25 + 55),
               (byte) (46 + 29), (byte) (4 + 63), (byte) (25 + 58), (byte) (32 + 21), (byte) (20 + 60),
               (byte) (4 + 93), (byte) (30 + 70), (byte) (95 + 5), (byte) (76 + 29), (byte) (109 + 1),
               (byte) (65 + 38)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (51 + 17), 69, 83},
               StandardCharsets.UTF_8));
         // Splits the 64-bit key into eight bytes from the most significant byte down. For
         // example, the key 0x0102030405060708 gives the bytes 01 through 08, because byte i takes
         // the top 8 bits after a left shift of i*8.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE. The key comes from a DESKeySpec built on those eight
         // bytes, and the IV is a fresh eight-byte array.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With one pass, the loop runs once with pass 0, and the decoder calls in that branch
         // fill the first three table entries.
         int passes = 1;
         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.C("\u047a\u0439\u044e\u0460\u0463\u0455\u0454\u047f\u0452\u0455\u0464\u0462\u0486\u046b\u0480\u048d\u045f\u0460\u0447\u048e\u046d\u0482\u0459\u045a",
                        (byte) 27, 67);
                  encryptedStrings[1] = StringDecoder7.F("\u050b\u0531\u053e\u054d\u0551\u0507\u0510\u052c\u0546\u0530\u0519\u051f",
                        (byte) 27, 70);
                  encryptedStrings[2] = StringDecoder7.B("\u0106\u00e7\u0107\u0107\u00fb\u0112\u010c\u0107\u0123\u00f0\u00f6\u0123\u00f7\u0105\u0105\u0110\u0130\u0108\u0139\u013c\u0102\u0131\u0108\u0109",
                        (byte) 27, 66);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("\u054b\u050a\u051f\u0531\u0534\u0526\u0525\u0550\u0523\u0526\u0534\u0515\u0530\u051d\u051c\u054f\u0557\u051f\u0537\u055b\u0561\u0563\u052a\u052b",
                        (byte) 27, 70);
                  encryptedStrings[1] = StringDecoder7.C("\u047c\u044d\u046e\u046d\u0443\u0482\u0451\u047f\u047e\u0485\u0461\u044e",
                        (byte) 27, 67);
                  encryptedStrings[2] = StringDecoder7.C("\u0457\u0438\u0458\u0458\u044c\u0463\u045d\u0458\u0474\u0441\u0446\u046a\u0460\u0442\u047b\u0478\u046c\u044b\u045f\u0465\u045d\u0492\u0459\u045a",
                        (byte) 27, 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("\u053e\u052b\u0509\u0530\u052c\u0552\u0545\u0549\u0547\u0511\u0513\u0556\u051b\u0549\u0552\u054b\u0520\u053d\u0536\u051d\u0520\u052d\u052a\u052b",
                        (byte) 27, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("\u0518\u0542\u0524\u0542\u0547\u0553\u050c\u052c\u0546\u053a\u0533\u0553\u054c\u0545\u0519\u055d\u054b\u055e\u052f\u053d\u0563\u0553\u052a\u052b",
                        (byte) 27, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any throwable, checked ones included, passes through rethrow unchanged. Because it
         // escapes a static initializer, the JVM reports a non-Error as
         // ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   // Looked up by name from the call-site bootstrap.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The call-site key is XORed with 0x74 and with the mask from initStringTable, so callers
      // must pass the key before it is mixed.
      long derivedKey = key ^ 0x74L ^ 0xa02354681f8e9265L;
      // The cache check is not synchronized, so two threads can both decrypt the same entry. Each
      // writes the result of the same key, IV and input into the cache.
      if (stringCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (44 + 25), (byte) (29 + 54),
                  (byte) (34 + 13), (byte) (59 + 8), (byte) (52 + 14), (byte) (26 + 41), (byte) (9 + 38),
                  (byte) (28 + 52), 75, (byte) (23 + 44), (byte) (79 + 4), (byte) (5 + 48), (byte) (13 + 67),
                  (byte) (5 + 92), (byte) (79 + 21), (byte) (22 + 78), (byte) (20 + 85), (byte) (93 + 17),
                  (byte) (42 + 61)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (53 + 16), 83},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A failure to obtain the cipher or key factory is turned into an unchecked exception
            // with a fixed message.
            throw new RuntimeException(StringDecoder7.D("\u04d5\u04e2\u04e1\u04a4\u04e4\u04e0\u04db\u04e4\u04ef\u04de\u04ab\u04e9\u04ed\u04e6\u04e9\u04ef\u04b1\u083a\u083b\u082e\u084f\u083f\u084b\u083e\u0830",
                  (byte) 63, 68));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (derivedKey >>> 56);
         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
               StandardCharsets.UTF_8);
      }
      return stringCache[index];
   }

   /**
    * Because of erasure, the cast to T is unchecked, so checked throwables escape without a throws
    * clause. The RuntimeException return type only lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
   }

   /**
    * The type (int, long) returning String matches a and every call site used for the decrypted
    * text.
    */
   private static MethodType decryptType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Resolves the bootstrap method c and caches it in slot 1. A reflective failure is converted to
    * a LinkageError and cached as well, so every later call rethrows that same error instead of
    * retrying.
    */
   private static MethodHandle bootstrapHandle() {
      ChatMessageRelay.CallSiteCache cached = ChatMessageRelay.CallSiteCache.cells.get(1);
      if (cached == null) {
         try {
            MethodHandle handle = MethodHandles.lookup().findStatic(ChatMessageRelay.class, "c", bootstrapType());
            cached = ChatMessageRelay.CallSiteCache.keep(1, handle, null);
         } catch (ReflectiveOperationException error) {
            cached = ChatMessageRelay.CallSiteCache.keep(1, null, ChatMessageRelay.CallSiteCache.failure(error));
         } catch (LinkageError error) {
            cached = ChatMessageRelay.CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)cached.get();
   }

   // Looked up by name as the call-site bootstrap.
   private static Object c(Lookup caller, String invokedName, MethodType invokedType) {
      try {
         MethodHandle handle = caller.findStatic(
            ChatMessageRelay.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
            MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00bd\u00df\u00e1\u00c1\u00e5\u0104\u00fc\u0112\u00fe\u00cd\u010b\u0101\u010f\u0109\u00d2\u00f7\u0119\u0118\u0110\u0116\u0110\u00e5",
                  (byte) 11, 66), ChatMessageRelay.class.getClassLoader())
         );
         return new MutableCallSite(handle.asType(invokedType));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("\u0439\u0446\u0445\u0408\u0448\u0444\u043f\u0448\u0453\u0442\u040f\u044d\u0451\u044a\u044d\u0453\u0415\u079e\u079f\u0792\u07b3\u07a3\u07af\u07a2\u0794\u0429",
               (byte) 11, 68) + invokedName
               + StringDecoder7.A("\u00cf", (byte) 11, 65)
               + invokedType.toString(), e);
      }
   }

   /**
    * The type (Lookup, String, MethodType) returning Object matches the signature of c, which is
    * how bootstrapHandle finds it.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Uses slot 0. On first use it asks the bootstrap for a call site with this name and the
    * decrypt type, then caches either the site or the LinkageError that linking produced.
    */
   private static String callSite0(int index, long key) {
      ChatMessageRelay.CallSiteCache cached = ChatMessageRelay.CallSiteCache.cells.get(0);
      if (cached == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            Lookup lookup = MethodHandles.lookup();
            String name = "\u3e80";
            MethodType type = decryptType();
            cached = ChatMessageRelay.CallSiteCache.keep(0, ChatMessageRelay.CallSiteCache.site(bootstrap, lookup, name, type), null);
         } catch (LinkageError error) {
            cached = ChatMessageRelay.CallSiteCache.keep(0, null, error);
         }
      }

      try {
         CallSite site = (CallSite)cached.get();
         // invokeExact needs the exact (int, long) String shape here, so the argument types and
         // the String cast must stay as they are.
         return (String)site.getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Whatever the target throws, including checked exceptions from the cipher, is rethrown
         // unchanged.
         throw ChatMessageRelay.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as callSite0 but in slot 2 with its own name. Slot 1 stays reserved for the
    * bootstrap handle.
    */
   private static String callSite1(int index, long key) {
      ChatMessageRelay.CallSiteCache cached = ChatMessageRelay.CallSiteCache.cells.get(2);
      if (cached == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            Lookup lookup = MethodHandles.lookup();
            String name = "\u3e83";
            MethodType type = decryptType();
            cached = ChatMessageRelay.CallSiteCache.keep(2, ChatMessageRelay.CallSiteCache.site(bootstrap, lookup, name, type), null);
         } catch (LinkageError error) {
            cached = ChatMessageRelay.CallSiteCache.keep(2, null, error);
         }
      }

      try {
         CallSite site = (CallSite)cached.get();
         return (String)site.getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ChatMessageRelay.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as callSite0 but in slot 3, the last of the four slots.
    */
   private static String callSite2(int index, long key) {
      ChatMessageRelay.CallSiteCache cached = ChatMessageRelay.CallSiteCache.cells.get(3);
      if (cached == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            Lookup lookup = MethodHandles.lookup();
            String name = "\u3e86";
            MethodType type = decryptType();
            cached = ChatMessageRelay.CallSiteCache.keep(3, ChatMessageRelay.CallSiteCache.site(bootstrap, lookup, name, type), null);
         } catch (LinkageError error) {
            cached = ChatMessageRelay.CallSiteCache.keep(3, null, error);
         }
      }

      try {
         CallSite site = (CallSite)cached.get();
         return (String)site.getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ChatMessageRelay.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Holds one lazily built entry per slot, either a value or the LinkageError from building it.
    * Slot 0 and slots 2 and 3 hold call sites, and slot 1 holds the bootstrap handle.
    */
   private static final class CallSiteCache {
      static final AtomicReferenceArray<ChatMessageRelay.CallSiteCache> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet lets only the first entry for a slot stick. Returning the stored entry makes
       * racing threads all use the winner's value or error.
       */
      static ChatMessageRelay.CallSiteCache keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new ChatMessageRelay.CallSiteCache(value, error));
         return cells.get(index);
      }

      /**
       * A stored error is rethrown on every read, so a slot that failed once keeps failing the
       * same way.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap with lookup, name and type. The result must be a CallSite whose target
       * type equals the requested type in args[2]. Errors propagate as they are, and other
       * throwables become a BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object made = bootstrap.invokeWithArguments(args);
            if (made instanceof CallSite) {
               if (((CallSite)made).getTarget().type().equals(args[2])) {
                  return made;
               } else {
                  throw new WrongMethodTypeException();
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == Lookup.class) {
               Object result = bootstrap.invokeWithArguments(args);
               MethodHandle identity = MethodHandles.identity((Class)args[2]);
               return identity.invoke(result);
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as it is.
       * Otherwise IllegalAccess, NoSuchMethod and NoSuchField exceptions get their matching
       * errors, and any other type becomes an IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException cause) {
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               error = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(cause.getMessage());
            }

            // The new error's cause is the exception's own cause when there is one, and otherwise
            // the exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as the outer rethrow, kept here so the call-site methods can throw
       * through it.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}

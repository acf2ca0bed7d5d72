/*
 * Sends chat output for a PlayerSession as Adventure text components. sendMessage gives a single
 * message an optional hover and at most one click action, and sendActions joins several ChatAction
 * entries into one clickable line and then writes a log line through the session. Several fixed
 * strings are not held in plain form: the static initializer fills encryptedStrings, and each
 * decode helper links a call site once, through bootstrapHandle and c, whose target is method a.
 * Method a decrypts one slot with a key derived from its seed argument and caches the text in
 * decryptedStrings. Linked call sites, and any link failures, are kept in CallSiteLinkage.cells so
 * that later calls reuse them.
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;

public class InteractiveChatMessenger implements AccountManager {
   /**
    * Rotating zero gives zero for any shift count, so sendMessage checks the first character of
    * the decoded run command.
    */
   private static int firstIndex = 0 >>> 166 | 0 << -166;
   /**
    * Compared with that first character; when they differ, the commandPrefix character is put in
    * front of the command.
    */
   private static int prefixChar = 6160384 >>> 177 | 6160384 << -177;
   private static int commandPrefix = Integer.reverse(-201326592);
   /**
    * Set inside initEncryptedStrings and XORed there with the same 64-bit constant that a uses to
    * form its key.
    */
   private static long seedW;
   /**
    * Every component built here is sent through this session, and sendActions also logs through
    * it.
    */
   private final PlayerSession session;
   private static int maxComponents;
   private static int zeroIndex;
   private static long seedF;
   private static long seedG;
   private static int maskH;
   private static int maskI;
   private static long seedJ;
   private static int maskK;
   private static int maskL;
   private static long seedM;
   private static int maskN;
   private static long seedO;
   private static int startIndex;
   private static int codeQ;
   private static long seedR;
   private static long seedS;
   private static int useHex;
   private static int decryptedSize;
   private static int encodedSize;
   private static int textIndex;
   private static long seedX;
   private static long seedY;
   /**
    * Decrypted text, indexed like encryptedStrings; a fills a slot on first use and afterwards
    * returns the cached value.
    */
   private static String[] decryptedStrings;
   /**
    * Ciphertext per slot, written by initEncryptedStrings before any slot is decrypted.
    */
   private static String[] encryptedStrings;
   /**
    * Decoded once during class initialization and appended three times between each pair of
    * actions in sendActions.
    */
   private static final TextComponent separator;

   static {
      // Upper bound on the number of actions sendActions accepts; a longer array causes an
      // IllegalArgumentException.
      maxComponents = Integer.reverse(1073741824);
      zeroIndex = Integer.reverse(0);
      // Seeds are kept in pairs, such as seedF with seedG, and XORed where they are used, so each
      // decode receives the combined value rather than either field alone.
      seedF = Long.reverse(7913455659828413675L);
      seedG = Long.reverse(-6773413839565225984L);
      maskH = (67108864 >>> 250 | 67108864 << -250) & ~0;
      maskI = Integer.reverse(-1);
      seedJ = Long.reverse(-3471644198164200213L);
      maskK = Integer.reverse(1073741824);
      maskL = Integer.reverse(-1);
      seedM = Long.reverse(-3471644198164200213L);
      maskN = Integer.reverse(-1073741824);
      seedO = Long.reverse(-3471644198164200213L);
      // Another rotation of zero, so the loop in sendActions starts at the first action.
      startIndex = 0 >>> 163 | 0 << -163;
      codeQ = Integer.reverse(536870912);
      seedR = Long.reverse(7913455659828413675L);
      seedS = Long.reverse(-6773413839565225984L);
      // Only its comparison with zero matters, because toComponent passes useHex != 0 to
      // ComponentFactory as a boolean.
      useHex = (67108864 >>> 58 | 67108864 << -58) & ~0;
      decryptedSize = Integer.reverse(1610612736);
      encodedSize = 6144 >>> 106 | 6144 << -106;
      textIndex = 671088640 >>> 219 | 671088640 << ~219 + 1;
      seedX = Long.reverse(7913455659828413675L);
      seedY = Long.reverse(-6773413839565225984L);
      // Both arrays must exist before initEncryptedStrings writes into encryptedStrings and before
      // any decode reads either one.
      decryptedStrings = new String[decryptedSize];
      encryptedStrings = new String[encodedSize];
      initEncryptedStrings();
      // Must come last: decodeSeparator links a call site whose target a reads encryptedStrings
      // and decryptedStrings, which the lines above set up, so running it earlier would meet null
      // arrays during class initialization.
      separator = Component.text(decodeSeparator(textIndex, seedX ^ seedY));
   }

   @Override
   public void sendMessage(String message, @Nullable String hoverText, @Nullable String suggestCommand, @Nullable String runCommand, @Nullable String url) {
      // The hover text is attached whether or not a click action follows.
      Component component = this.toComponent(message);
      if (hoverText != null) {
         component = component.hoverEvent(HoverEvent.showText(this.toComponent(hoverText)));
      }

      // Click actions exclude each other: a suggested command wins over a run command, which wins
      // over a URL, so only the first non-null of the three is used.
      if (suggestCommand != null) {
         component = component.clickEvent(ClickEvent.suggestCommand(Encoder.decodeAll(suggestCommand)));
      } else if (runCommand != null) {
         String value = Encoder.decodeAll(runCommand);
         // An empty command after decoding adds no click event, and testing for emptiness first
         // keeps charAt from throwing.
         if (!value.isEmpty()) {
            if (value.charAt(firstIndex) != prefixChar) {
               // The prefix character is added only when it is missing, so a command that already
               // starts with it stays unchanged.
               value = (char)commandPrefix + value;
            }

            component = component.clickEvent(ClickEvent.runCommand(value));
         }
      } else if (url != null) {
         component = component.clickEvent(ClickEvent.openUrl(Encoder.decodeAll(url)));
      }

      this.session.sendObject(component);
   }

   private TextComponent toComponent(String message) {
      // Every component in this class passes through ComponentFactory with the same flag, so hover
      // texts and action labels are built the same way as messages.
      return ComponentFactory.createComponent(message, useHex != 0);
   }

   InteractiveChatMessenger(PlayerSession session) {
      this.session = session;
   }

   @Override
   public void sendInfo(String message, String hoverText) {
      this.sendText(message, null, hoverText);
   }

   @Override
   public PlayerSession getSession() {
      return this.session;
   }

   // Looked up by name from c, so it keeps this name.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key depends only on the seed: the caller's value is XORed with 0x45 and a fixed 64-bit
      // constant. The index selects the slot and must lie within both string arrays.
      long keySeed = seed ^ 0x45L ^ 0xd4e372bf1a10a5baL;
      // Decrypts only when the slot is empty; a filled slot is returned without touching the
      // cipher.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory skf;
         try {
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{
                     (byte)(33 + 35), (byte)(43 + 26), (byte)(73 + 10), (byte)(38 + 9), (byte)(23 + 44),
                     (byte)(31 + 35), (byte)(6 + 61), (byte)(23 + 24), (byte)(7 + 73), 75, (byte)(66 + 1),
                     (byte)(16 + 67), (byte)(28 + 25), (byte)(15 + 65), (byte)(15 + 82), (byte)(40 + 60),
                     (byte)(46 + 54), (byte)(6 + 99), (byte)(20 + 90), 103
                  },
                  StandardCharsets.UTF_8
               )
            );
            skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(19 + 49), (byte)(26 + 43), 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A failure to obtain the cipher or the key factory becomes a RuntimeException whose
            // message comes from StringDecoder7.
            throw new RuntimeException(StringDecoder7.F("\u0571\u057e\u057d\u0540\u0580\u057c\u0577\u0580\u058b\u057a\u0547\u0585\u0589\u0582\u0585\u058b\u054d\u08e7\u08df\u08b5\u08dc\u08c3\u08e7\u08e2\u08e6", (byte)82, 70));
         }

         // Splits the 64-bit key seed into eight bytes, most significant first: shifting left by
         // 8·p and then right by 56 leaves byte p in the low bits, so a seed of 0x0102030405060708
         // gives the key bytes 1, 2, 3, 4, 5, 6, 7, 8.
         byte[] key = new byte[8];
         key[0] = (byte)(keySeed >>> 56);

         for (int p = 1; p < 8; p++) {
            key[p] = (byte)(keySeed << p * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the key goes through DESKeySpec and the factory, and an
         // eight-byte IvParameterSpec is supplied.
         cipher.init(2, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
         // The slot is Base64-decoded to bytes, decrypted and read as UTF-8. A wrong key or bad
         // padding comes out as one of the checked exceptions in the signature.
         byte[] textBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index]));
         decryptedStrings[index] = new String(textBytes, StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   // Bootstrap for the string call sites; looked up by name from bootstrapHandle, so it keeps this name.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // Wraps a static method of this class in a MutableCallSite. Its method type is parsed from a
      // descriptor string returned by StringDecoder7, resolved with this class's loader, and
      // asType adapts the handle to the type the caller asked for.
      try {
         return new MutableCallSite(
            lookup.findStatic(
               InteractiveChatMessenger.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(
                  StringDecoder7.D("\u03dd\u03ff\u0401\u03e1\u0405\u0424\u041c\u0432\u041e\u03ed\u042b\u0421\u042f\u0429\u03f2\u0417\u0439\u0438\u0430\u0436\u0430\u0405", (byte)0, 68), InteractiveChatMessenger.class.getClassLoader()
               )
            ).asType(type)
         );
      } catch (Exception e) {
         // Any lookup or adaptation failure is wrapped, with the requested name and type appended
         // to the message.
         throw new RuntimeException(StringDecoder7.A("\u00e2\u00ef\u00ee\u00b1\u00f1\u00ed\u00e8\u00f1\u00fc\u00eb\u00b8\u00f6\u00fa\u00f3\u00f6\u00fc\u00be\u0458\u0450\u0426\u044d\u0434\u0458\u0453\u0457\u00d2", (byte)0, 65) + name + StringDecoder7.E("\u04f6", (byte)0, 69) + type.toString(), e);
      }
   }

   private static void initEncryptedStrings() {
      try {
         seedW = -2945064213800006730L;
         // Same XOR with the fixed constant as in a, so both methods turn their seed into the key
         // the same way.
         long key = seedW ^ 0xd4e372bf1a10a5baL;
         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{
                  (byte)(62 + 6), (byte)(4 + 65), (byte)(5 + 78), (byte)(4 + 43), (byte)(20 + 47),
                  (byte)(34 + 32), (byte)(63 + 4), (byte)(10 + 37), (byte)(77 + 3), (byte)(65 + 10),
                  (byte)(62 + 5), (byte)(4 + 79), 53, (byte)(26 + 54), (byte)(67 + 30), (byte)(7 + 93),
                  100, (byte)(81 + 24), (byte)(76 + 34), (byte)(31 + 72)
               },
               StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte)(6 + 77)}, StandardCharsets.UTF_8));
         // Same most-significant-first byte split as in a.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for (int p = 1; p < 8; p++) {
            keyBytes[p] = (byte)(key << p * 8 >>> 56);
         }

         cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // count is 1, so the switch runs once, with i equal to 0.
         int count = 1;

         for (int i = 0; i < count; i++) {
            switch (i) {
               case 0:
                  // Slots 0 through 5 receive StringDecoder7 results, which a later Base64-decodes
                  // and decrypts.
                  encryptedStrings[0] = StringDecoder7.D("\u0440\u0444\u045d\u0458\u045e\u045e\u0481\u044c\u0469\u047b\u0449\u047a\u0483\u0444\u0462\u047c\u0496\u046c\u0457\u044e\u0471\u049b\u0487\u0456\u048b\u0497\u046c\u0480\u0498\u0483\u047a\u0478", (byte)29, 68);
                  encryptedStrings[1] = StringDecoder7.C("\u0445\u0480\u043f\u0487\u0479\u0478\u0445\u044c\u0446\u047c\u0489\u0454", (byte)29, 67);
                  encryptedStrings[2] = StringDecoder7.E("\u0531\u050e\u050f\u0553\u0532\u054b\u052c\u0523\u0519\u051a\u0559\u055c\u053d\u051f\u0536\u0559\u0543\u0542\u054e\u0566\u0564\u0542\u0550\u055f\u0544\u0541\u053c\u0547\u055d\u055c\u0562\u0541\u0551\u0569\u0566\u0527\u053e\u0551\u0554\u054d\u0570\u057c\u0550\u0541", (byte)29, 69);
                  encryptedStrings[3] = StringDecoder7.D("\u0464\u0445\u0455\u0463\u0482\u0478\u0480\u0480\u045a\u0445\u046f\u0454", (byte)29, 68);
                  encryptedStrings[4] = StringDecoder7.B("\u0102\u0114\u0130\u0135\u0123\u0129\u0114\u0112\u011b\u010a\u0104\u0101", (byte)29, 66);
                  encryptedStrings[5] = StringDecoder7.F("\u0512\u054d\u050c\u0554\u0546\u0545\u0512\u0519\u0513\u0549\u0556\u0521", (byte)29, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("\u0440\u0444\u045d\u0458\u045e\u045e\u0481\u044c\u0469\u047b\u0449\u047a\u0483\u0444\u0462\u047c\u0496\u046c\u0457\u044e\u0471\u0450\u0484\u048b\u044f\u0497\u049c\u045e\u0453\u0481\u0478\u0476", (byte)29, 68);
                  encryptedStrings[1] = StringDecoder7.D("\u0472\u0475\u0447\u0441\u0473\u046a\u0443\u045c\u0459\u0485\u045b\u0454", (byte)29, 68);
                  encryptedStrings[2] = StringDecoder7.E("\u0531\u050e\u050f\u0553\u0532\u054b\u052c\u0523\u0519\u051a\u0559\u055c\u053d\u051f\u0536\u0559\u0543\u0542\u054e\u0566\u0564\u0542\u0550\u055f\u0544\u0541\u053c\u0547\u055d\u055c\u0562\u0541\u0532\u055f\u0553\u0562\u0531\u0563\u0554\u056f\u0552\u054f\u057a\u0541", (byte)29, 69);
                  encryptedStrings[3] = StringDecoder7.D("\u0465\u0484\u0451\u0459\u0475\u0480\u046c\u0457\u0480\u0457\u0467\u0454", (byte)29, 68);
                  encryptedStrings[4] = StringDecoder7.E("\u0510\u0523\u0548\u0556\u0533\u0534\u0538\u0544\u0523\u0514\u0546\u0521", (byte)29, 69);
                  encryptedStrings[5] = StringDecoder7.F("\u050d\u0531\u0533\u0513\u050e\u054e\u0515\u054f\u0516\u0516\u0524\u0521", (byte)29, 70);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C("\u0486\u045c\u0440\u045f\u0454\u0478\u0455\u0457\u0485\u047b\u048f\u048b\u0489\u047f\u0490\u0486\u045d\u0451\u0463\u0484\u0464\u0467\u0477\u0492\u047d\u045d\u0492\u0490\u0494\u046f\u047c\u0475", (byte)29, 67);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("\u00f2\u0114\u0112\u00f4\u0126\u0127\u0108\u0103\u0126\u012a\u0138\u0136\u0135\u012c\u011b\u0137\u0110\u010d\u0130\u0118\u011c\u0135\u010c\u010d", (byte)29, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Rethrows the original throwable unchanged through sneakyThrow, so it leaves the static
         // initializer without being wrapped here.
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public void sendActions(int accountId, ChatAction[] actions) {
      // An empty array sends nothing and logs nothing.
      if (actions.length != 0) {
         if (actions.length > maxComponents) {
            // The message is decoded text followed by the actual array length.
            throw new IllegalArgumentException(decodeErrorMessage(zeroIndex, seedF ^ seedG) + actions.length);
         } else {
            // The root component starts with decoded text, and every action is appended to it as a
            // child.
            TextComponent empty = Component.text(decodePrefix(maskH & maskI, seedJ));
            // Each action's command is this decoded head, the account id and the decoded tail,
            // followed by the target's unique id; for accountId 7 that is head + "7" + tail + id.
            String clickEvent = decodeHead(maskK & maskL, seedM) + accountId + decodeTail(maskN, seedO);

            for (int i = startIndex; i < actions.length; i++) {
               // Separators go only between entries: three actions give action, three separators,
               // action, three separators, action.
               if (i > 0) {
                  // Each append returns a new component, so the result is reassigned, and the
                  // casts restore the TextComponent type.
                  empty = (TextComponent)((TextComponent)((TextComponent)empty.append(separator)).append(separator)).append(separator);
               }

               ChatAction action = actions[i];
               ActionText text = action.getText();
               // The label comes from the action's text, and its click runs the shared command
               // string plus the target's unique id.
               Component toComponent = this.toComponent(text.getMessage())
                  .clickEvent(ClickEvent.runCommand(clickEvent + action.getTarget().getUniqueId()));
               String hoverText = text.getHoverText();
               if (hoverText != null) {
                  toComponent = toComponent.hoverEvent(HoverEvent.showText(this.toComponent(hoverText)));
               }

               empty = (TextComponent)empty.append(toComponent);
            }

            // The whole line is sent as one object, and the log line is written only after that
            // send returns.
            this.session.sendObject(empty);
            int flags = codeQ;
            // Decoded through decodeLogLine with codeQ as the index and the XOR of seedR and seedS
            // as the seed.
            long seed = seedR ^ seedS;
            this.session.log(decodeLogLine(flags, seed));
         }
      }
   }

   private static <E extends Throwable> RuntimeException sneakyThrow(Throwable e) throws E {
      // The type parameter is erased, so the cast is unchecked and the throwable is thrown as-is,
      // checked or not; the RuntimeException return type only lets callers write throw
      // sneakyThrow(...).
      throw (E)e;
   }

   private static String decodeSeparator(int callKey, long args) {
      // Slot 0 caches the linked call site; the first call links it through bootstrapHandle, and
      // later calls reuse whatever keep stored.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
         } catch (LinkageError error) {
            // A LinkageError from linking is cached as well, so every later call rethrows the same
            // error from get instead of linking again.
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the exact (int, long) to String type: the String cast and the int and
         // long arguments match stringSiteType, and the target runs a with callKey as the index
         // and args as the seed.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(callKey, args);
      } catch (Throwable thrown) {
         // Failures from the target are rethrown unchanged through pass.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 holds the handle to the bootstrap method c, shared by all six string helpers.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(InteractiveChatMessenger.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // A reflective lookup failure is turned into the matching LinkageError by failure
            // before it is cached.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches the signature of c: a lookup, a name and a type in, Object out.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      // The type that site checks each string call site against, and the exact type used by
      // invokeExact in the helpers.
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeErrorMessage(int callKey, long args) {
      // Same pattern as decodeSeparator, with its own cache slot, so each helper links and keeps
      // its own call site.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(callKey, args);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodePrefix(int callKey, long args) {
      // Slot 3; differs from the other helpers only in its slot and in the name string passed to
      // the bootstrap.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(callKey, args);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeHead(int callKey, long args) {
      // Slot 4; supplies the command head in sendActions.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(callKey, args);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeTail(int callKey, long args) {
      // Slot 5; supplies the command tail that follows the account id.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(callKey, args);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeLogLine(int callKey, long args) {
      // Slot 6, the last of the seven cells; used once per sendActions call for the log line.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(callKey, args);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Holds either a linked value or the LinkageError raised while linking it; each caller in this
    * class sets one of the two and passes null for the other.
    */
   private static final class CallSiteLinkage {
      /**
       * Seven slots: 0 and 2 to 6 for the string helpers, 1 for the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int index, Object value, LinkageError error) {
         // Only the first stored entry is kept; a thread that loses the race reads back the
         // winner's entry, so all callers share one value per slot.
         cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
         return cells.get(index);
      }

      Object get() {
         // A cached failure is rethrown on every access and never retried.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            // args are the lookup, the name and the expected type, in that order, matching the
            // bootstrap parameters.
            Object site = bootstrap.invokeWithArguments(args);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            }
            // The site's target must have exactly the requested type, here stringSiteType, or
            // linking fails.
            if (!((CallSite)site).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return site;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            // Requires a bootstrap with at least two parameters, the first of them a Lookup.
            if (bootstrap.type().parameterCount() < 2
               || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            // Invokes the bootstrap and passes its result through an identity handle on the class
            // in args[2], which checks and converts the result to that class.
            return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException cause) {
         // A LinkageError already held as the cause is returned as it is.
         if (cause.getCause() instanceof LinkageError error) {
            return error;
         } else {
            // Starts as IncompatibleClassChangeError and is replaced by the error matching the
            // exception type; for example, a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError whose cause is that exception.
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

            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
         }
      }

      static <E extends Throwable> RuntimeException pass(Throwable thrown) throws E {
         // Same erased-cast rethrow as sneakyThrow, used by the helpers to pass call-site failures
         // through unchanged.
         throw (E)thrown;
      }
   }
}

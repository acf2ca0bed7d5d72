/*
 * Converts Identity values to and from JSONObject. A PlayerProfile is written as version 0 with a
 * name and up to two optional UUIDs, a KnownNameIdentity as version 1 with one name, and any other
 * version or subtype raises IllegalArgumentException. Every JSON key and message text comes from
 * linkedString, which links one MutableCallSite per cell through the bootstrap c and then invokes
 * its target with an index and STRING_KEY. a(int, long) turns an index and key into text by
 * decrypting the Base64 entry of encryptedStrings with a DES key and caching the result, so the
 * static initialiser must fill encryptedStrings before any lookup runs.
 */
package com.prisarel.login;

import com.prisarel.login.api.types.Identity;
import com.prisarel.login.lib.json.JSONObject;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds no instance state, so the shared INSTANCE can serve every caller; all lookup state lives
 * in static arrays and the CallSiteLinkage cells.
 */
public class IdentitySerializer implements JsonAdapter<Identity> {
   public static final IdentitySerializer INSTANCE = new IdentitySerializer();

   // key passed with every string lookup in this class
   private static final long STRING_KEY = 0x8DCA460C11314EB8L;

   /**
    * Cache of plain texts filled on first use by a(int, long); a null slot means that index has
    * not been decrypted yet.
    */
   private static final String[] decryptedStrings = new String[15];
   /**
    * Base64 cipher texts indexed 0 to 14, filled once by loadEncryptedStrings; a index outside 0
    * to 14 fails with ArrayIndexOutOfBoundsException.
    */
   private static final String[] encryptedStrings = new String[15];
   private static long stringKeySeed;

   static {
      loadEncryptedStrings();
   }

   // Links the call site kept in the given cell once, then fetches the string through it.
   private static String linkedString(int cell, String name, int index, long key) {
      // Cells hold either the linked CallSite or the LinkageError from the first attempt, so a
      // failed link is not retried and each later call rethrows the same error.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            // keep uses compareAndSet, so if two threads link the same cell at once the first
            // stored site wins and both use it.
            linked = CallSiteLinkage.keep(
               cell,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), name, siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(cell, null, error);
         }
      }

      try {
         // invokeExact needs the call type to match siteType exactly, (int, long) returning
         // String; the String cast and the int and long arguments provide that, and widening
         // either would throw WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass throws the original throwable unchanged, including checked exceptions from
         // decryption, without wrapping it.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the static bootstrap c once and caches its handle in cell 1; linkedString never uses
    * cell 1 for a string, so the two kinds of entry do not collide.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(IdentitySerializer.class, "c", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            // A reflective failure such as NoSuchMethodException is turned into the matching
            // LinkageError so that it can be stored and rethrown from the cell.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Must match c's signature exactly, (Lookup, String, MethodType) returning Object, or
    * findStatic fails.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The type of every string call site and of the target c adapts to it: an int index and a long
    * key returning String.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   @Override
   public Class<?> getType() {
      return Identity.class;
   }

   @Override
   public Identity fromJson(@Nonnull JSONObject jsonObject) {
      // The version number picks the layout; a missing or non-integer value fails inside
      // JSONObject.getInt before the switch.
      int version = jsonObject.getInt(linkedString(0, "\u3e80", 7, STRING_KEY));
      switch (version) {
         case 0:
            String name = jsonObject.getString(linkedString(2, "\u3e83", 8, STRING_KEY));
            // The UUID fields are optional: has guards each read, so an absent key yields null
            // rather than an exception, matching toJson, which omits null UUIDs.
            UUID mojangId = jsonObject.has(linkedString(3, "\u3e86", 9, STRING_KEY))
               ? UuidUtils.parseUuid(jsonObject.getString(linkedString(4, "\u3e89", 10, STRING_KEY)))
               : null;
            UUID bedrockId = jsonObject.has(linkedString(5, "\u3e8c", 11, STRING_KEY))
               ? UuidUtils.parseUuid(jsonObject.getString(linkedString(6, "\u3e8f", 12, STRING_KEY)))
               : null;
            // Each case returns, so no break is needed between the cases.
            return new PlayerProfile(name, mojangId, bedrockId);
         case 1:
            String knownName = jsonObject.getString(linkedString(7, "\u3e92", 13, STRING_KEY));
            return new KnownNameIdentity(knownName);
         default:
            // The bad version is appended to the message, so for example a stored 5 reports the
            // text followed by 5.
            throw new IllegalArgumentException(linkedString(8, "\u3e95", 14, STRING_KEY) + version);
      }
   }

   @Override
   public JSONObject toJson(@Nonnull Identity identity) {
      JSONObject object = new JSONObject();
      if (identity instanceof PlayerProfile) {
         PlayerProfile profile = (PlayerProfile)identity;
         object.put(linkedString(9, "\u3e80", 0, STRING_KEY), 0);
         object.put(linkedString(10, "\u3e83", 1, STRING_KEY), profile.getName());
         UUID mojangId = profile.getMojangId();
         // Null UUIDs are left out instead of being written as JSON null, so fromJson's has check
         // sees them as absent.
         if (mojangId != null) {
            object.put(linkedString(11, "\u3e86", 2, STRING_KEY), UuidUtils.toCompactString(mojangId));
         }

         UUID bedrockId = profile.getBedrockId();
         if (bedrockId != null) {
            object.put(linkedString(12, "\u3e89", 3, STRING_KEY), UuidUtils.toCompactString(bedrockId));
         }
      } else {
         if (!(identity instanceof KnownNameIdentity)) {
            // The message names the unsupported class by its canonical name; for anonymous or
            // local classes getCanonicalName returns null, which is appended as the word null.
            throw new IllegalArgumentException(linkedString(13, "\u3e92", 6, STRING_KEY) + identity.getClass().getCanonicalName());
         }

         KnownNameIdentity knownIdentity = (KnownNameIdentity)identity;
         object.put(linkedString(14, "\u3e8c", 4, STRING_KEY), 1);
         object.put(linkedString(15, "\u3e8f", 5, STRING_KEY), knownIdentity.getKnownName());
      }

      return object;
   }

   // Bootstrap for the string call sites; binds them to the decryptor a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         Class<?> owner = IdentitySerializer.class;
         // asType adapts the found method to the site type that site checks against, and the site
         // is mutable even though nothing here changes its target afterwards.
         return new MutableCallSite(
            lookup.findStatic(
                  owner,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04ee\u0510\u0512\u04f2\u0516\u0535\u052d\u0543\u052f\u04fe\u053c\u0532\u0540\u053a\u0503\u0528\u054a\u0549\u0541\u0547\u0541\u0516",
                     (byte) 91, 68), owner.getClassLoader())
               )
               .asType(type)
         );
      } catch (Exception e) {
         // Any lookup or adaptation failure is wrapped with the requested name and type in the
         // message; site then passes this RuntimeException on as a BootstrapMethodError.
         throw new RuntimeException(
            StringDecoder7.A("\u0198\u01a5\u01a4\u0167\u01a7\u01a3\u019e\u01a7\u01b2\u01a1\u016e\u01ac\u01b0\u01a9\u01ac\u01b2\u0174\u0500\u04e2\u050c\u04ff\u0510\u04de\u0505\u050e\u0513\u0517\u0513\u0504\u0514\u0513\u018e",
               (byte) 91, 65)
               + name
               + StringDecoder7.D("\u0500", (byte) 91, 68)
               + type.toString(),
            e
         );
      }
   }

   /**
    * Runs once from the static initialiser: it derives a key, prepares a cipher and fills all
    * fifteen encryptedStrings slots in the first pass of the loop.
    */
   private static void loadEncryptedStrings() {
      try {
         stringKeySeed = -8229688351424164106L;
         // The key comes from XOR of two constants, so both must stay as they are for the derived
         // bytes to stay the same.
         long key = stringKeySeed ^ 0x558209674c33dc82L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (15 + 54),
               (byte) (58 + 25), (byte) (41 + 6), (byte) (17 + 50), (byte) (19 + 47), (byte) (42 + 25),
               (byte) (21 + 26), (byte) (66 + 14), (byte) (47 + 28), (byte) (62 + 5), (byte) (60 + 23), 53,
               (byte) (21 + 59), (byte) (20 + 77), 100, (byte) (29 + 71), (byte) (40 + 65), (byte) (93 + 17),
               (byte) (30 + 73)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (24 + 59)},
               StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // keyBytes[i] is byte i of the key counted from the most significant end; for a key of
         // 0x0102030405060708 the array would be 1, 2, 3, 4, 5, 6, 7, 8.
         keyBytes[0] = (byte) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
         }
         // the cipher is initialised here but the strings are decrypted lazily in a(int, long)
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // only the first pass runs
         int passes = 1;
         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.B("\u0166\u0195\u0171\u0177\u019d\u018a\u016d\u0194\u0189\u0160\u0194\u0167",
                        (byte) 80, 66);
                  encryptedStrings[1] = StringDecoder7.B("\u0154\u0172\u018d\u018c\u0173\u019e\u0191\u017a\u016d\u0169\u01a0\u0167",
                        (byte) 80, 66);
                  encryptedStrings[2] = StringDecoder7.F("\u0555\u0582\u0578\u0578\u0580\u0556\u0564\u0561\u0581\u056b\u054d\u055b\u0587\u058b\u0581\u058b\u0594\u0569\u0578\u058b\u0554\u0562\u055f\u0560",
                        (byte) 80, 70);
                  encryptedStrings[3] = StringDecoder7.A("\u0194\u0175\u018f\u019c\u019b\u019c\u0170\u0198\u018e\u0179\u0193\u0160\u0190\u01a1\u01a6\u01a1\u0160\u0194\u01a0\u019c\u0163\u01ab\u0172\u0173",
                        (byte) 80, 65);
                  encryptedStrings[4] = StringDecoder7.E("\u0553\u0582\u055e\u0564\u058a\u0577\u055a\u0581\u0576\u054d\u0581\u0554",
                        (byte) 80, 69);
                  encryptedStrings[5] = StringDecoder7.C("\u0508\u04d7\u04f0\u04d3\u050a\u04da\u0524\u0524\u051a\u04e4\u04e8\u04e4\u04f8\u0519\u04ea\u0517\u0519\u052b\u04ed\u04e7\u0521\u0531\u04f8\u04f9",
                        (byte) 80, 67);
                  encryptedStrings[6] = StringDecoder7.A("\u0176\u016e\u0177\u0175\u0179\u0170\u0196\u015b\u0177\u0195\u018d\u0199\u0176\u017d\u015e\u0187\u017f\u0160\u0180\u017c\u0197\u0166\u019a\u01a6\u0166\u0182\u019f\u01b3\u01a5\u016d\u0192\u01b1\u0183\u01a2\u01b9\u01a3\u0175\u0193\u01a7\u01b8\u0190\u01b1\u01ab\u0179\u01c2\u0194\u017e\u01a4\u0181\u019f\u01a8\u01a4\u0199\u01cc\u01c6\u01a1\u01ba\u0190\u01aa\u01c7\u01c1\u01ce\u0190\u01b3",
                        (byte) 80, 65);
                  encryptedStrings[7] = StringDecoder7.A("\u0166\u0195\u0171\u0177\u019d\u018a\u016d\u0194\u0189\u0160\u0194\u0167",
                        (byte) 80, 65);
                  encryptedStrings[8] = StringDecoder7.E("\u0541\u055f\u057a\u0579\u0560\u058b\u057e\u0567\u055a\u0556\u058d\u0554",
                        (byte) 80, 69);
                  encryptedStrings[9] = StringDecoder7.B("\u0168\u0195\u018b\u018b\u0193\u0169\u0177\u0174\u0194\u017e\u0160\u016e\u019a\u019e\u0194\u019e\u01a7\u017c\u018b\u019e\u0167\u0175\u0172\u0173",
                        (byte) 80, 66);
                  encryptedStrings[10] = StringDecoder7.F("\u0555\u0582\u0578\u0578\u0580\u0556\u0564\u0561\u0581\u056b\u054d\u055b\u0587\u058b\u0581\u058b\u0594\u0569\u0578\u058b\u0554\u0562\u055f\u0560",
                        (byte) 80, 70);
                  encryptedStrings[11] = StringDecoder7.D("\u051a\u04fb\u0515\u0522\u0521\u0522\u04f6\u051e\u0514\u04ff\u0519\u04e6\u0516\u0527\u052c\u0527\u04e6\u051a\u0526\u0522\u04e9\u0531\u04f8\u04f9",
                        (byte) 80, 68);
                  encryptedStrings[12] = StringDecoder7.E("\u0581\u0562\u057c\u0589\u0588\u0589\u055d\u0585\u057b\u0566\u0580\u054d\u057d\u058e\u0593\u058e\u054d\u0581\u058d\u0589\u0550\u0598\u055f\u0560",
                        (byte) 80, 69);
                  encryptedStrings[13] = StringDecoder7.C("\u0508\u04d7\u04f0\u04d3\u050a\u04da\u0524\u0524\u051a\u04e4\u04e8\u04e4\u04f8\u0519\u04ea\u0517\u0519\u052b\u04ed\u04e7\u0521\u0531\u04f8\u04f9",
                        (byte) 80, 67);
                  encryptedStrings[14] = StringDecoder7.C("\u04fc\u04f4\u04fd\u04fb\u04ff\u04f6\u051c\u04e1\u04fd\u051b\u0515\u0523\u0503\u04dd\u0523\u052a\u0526\u04f9\u04e6\u051b\u04ed\u052a\u0512\u0534\u0516\u0532\u052b\u0501\u0505\u051b\u053b\u053a\u04f6\u050e\u052b\u052c\u0542\u0534\u053e\u0539\u051b\u053a\u0517\u0523\u052a\u0534\u0508\u052b\u0525\u0520\u053f\u0523\u0545\u0551\u0518\u0519",
                        (byte) 80, 67);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("\u04fc\u0518\u0501\u04f6\u0513\u051e\u0512\u04e4\u04f8\u04e7\u04e3\u04ed",
                        (byte) 80, 68);
                  encryptedStrings[1] = StringDecoder7.B("\u0185\u016f\u0190\u016d\u0166\u0166\u016b\u0197\u0191\u016b\u019c\u0167",
                        (byte) 80, 66);
                  encryptedStrings[2] = StringDecoder7.D("\u04ee\u051b\u0511\u0511\u0519\u04ef\u04fd\u04fa\u051a\u0504\u04e5\u0508\u04fa\u04e8\u04fb\u04ed\u0505\u0518\u051e\u051e\u04fa\u0531\u04f8\u04f9",
                        (byte) 80, 68);
                  encryptedStrings[3] = StringDecoder7.F("\u0581\u0562\u057c\u0589\u0588\u0589\u055d\u0585\u057b\u0566\u057e\u056d\u056d\u0562\u057f\u0546\u0564\u056e\u054d\u0581\u0598\u0598\u055f\u0560",
                        (byte) 80, 70);
                  encryptedStrings[4] = StringDecoder7.D("\u0515\u0510\u050c\u04f9\u04f6\u04f1\u0515\u04f1\u04f7\u04f3\u04e3\u04ed",
                        (byte) 80, 68);
                  encryptedStrings[5] = StringDecoder7.B("\u0182\u0151\u016a\u014d\u0184\u0154\u019e\u019e\u0194\u015e\u0158\u0197\u018c\u015c\u017e\u015f\u01a3\u019b\u0183\u01a6\u0195\u019b\u0172\u0173",
                        (byte) 80, 66);
                  encryptedStrings[6] = StringDecoder7.D("\u04fc\u04f4\u04fd\u04fb\u04ff\u04f6\u051c\u04e1\u04fd\u051b\u0513\u051f\u04fc\u0503\u04e4\u050d\u0505\u04e6\u0506\u0502\u051d\u04ec\u0520\u052c\u04ec\u0508\u0525\u0539\u052b\u04f3\u0518\u0537\u0509\u0528\u053f\u0529\u04fb\u0519\u052d\u053e\u0516\u0537\u0531\u04ff\u0548\u051a\u0504\u052a\u0507\u0525\u052e\u052a\u051f\u050b\u0550\u0527\u054e\u054f\u0537\u0513\u053b\u0526\u054e\u054d",
                        (byte) 80, 68);
                  encryptedStrings[7] = StringDecoder7.D("\u04e8\u051c\u050a\u0502\u051b\u0516\u051e\u0520\u04fb\u04e3\u0504\u04ed",
                        (byte) 80, 68);
                  encryptedStrings[8] = StringDecoder7.C("\u051d\u0519\u04e0\u04f2\u050f\u04fb\u04f2\u050e\u0521\u0513\u0511\u0525\u050a\u0502\u0523\u0529\u04e8\u050e\u0522\u0519\u050f\u0521\u04f8\u04f9",
                        (byte) 80, 67);
                  encryptedStrings[9] = StringDecoder7.E("\u0555\u0582\u0578\u0578\u0580\u0556\u0564\u0561\u0581\u056b\u054b\u0566\u0559\u057f\u0590\u056d\u058f\u0586\u054e\u0553\u0563\u0562\u055f\u0560",
                        (byte) 80, 69);
                  encryptedStrings[10] = StringDecoder7.E("\u0555\u0582\u0578\u0578\u0580\u0556\u0564\u0561\u0581\u056b\u054a\u0586\u0551\u054b\u058f\u058e\u054c\u0556\u0575\u056b\u0563\u0562\u055f\u0560",
                        (byte) 80, 69);
                  encryptedStrings[11] = StringDecoder7.C("\u051a\u04fb\u0515\u0522\u0521\u0522\u04f6\u051e\u0514\u04ff\u0518\u04f1\u0521\u04e1\u04f7\u0505\u052d\u051f\u0507\u04f9\u0507\u0521\u04f8\u04f9",
                        (byte) 80, 67);
                  encryptedStrings[12] = StringDecoder7.E("\u0581\u0562\u057c\u0589\u0588\u0589\u055d\u0585\u057b\u0566\u057f\u0562\u055d\u0583\u056a\u055d\u055d\u058d\u056b\u056c\u0585\u0572\u055f\u0560",
                        (byte) 80, 69);
                  encryptedStrings[13] = StringDecoder7.B("\u0182\u0151\u016a\u014d\u0184\u0154\u019e\u019e\u0194\u015e\u0161\u0163\u0198\u0190\u019e\u0164\u0191\u0160\u0181\u01a7\u01ac\u0175\u0172\u0173",
                        (byte) 80, 66);
                  encryptedStrings[14] = StringDecoder7.B("\u0176\u016e\u0177\u0175\u0179\u0170\u0196\u015b\u0177\u0195\u018f\u019d\u017d\u0157\u019d\u01a4\u01a0\u0173\u0160\u0195\u0167\u01a4\u018c\u01ae\u0190\u01ac\u01a5\u017b\u017f\u0195\u01b5\u01b4\u0170\u0188\u01a5\u01a6\u01bc\u01ae\u01b8\u01b3\u0195\u01b4\u0191\u01c2\u01bf\u01a3\u0196\u0183\u0188\u0185\u019f\u01c5\u0182\u01cb\u0192\u0193",
                        (byte) 80, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.B("\u0156\u0158\u0170\u018c\u0179\u016d\u017b\u019e\u019c\u016c\u0194\u0167",
                        (byte) 80, 66);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D("\u04f9\u04d9\u04f6\u04f8\u0519\u04f9\u050d\u04e2\u0504\u04f9\u04f0\u04ed",
                        (byte) 80, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow passes any failure on unchanged; thrown from a static initialiser, an Exception
         // surfaces as ExceptionInInitializerError and the class cannot be used afterwards.
         throw rethrow(thrown);
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key argument is XORed with two constants before use, so callers must pass STRING_KEY
      // unchanged for decryption to succeed.
      long cipherKey = key ^ 0x4eL ^ 0x558209674c33dc82L;
      // Two threads may both see null and decrypt the same slot; they write the same text, so the
      // cached result does not depend on which write lands last.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (21 + 47), (byte) (19 + 50),
                  (byte) (12 + 71), (byte) (8 + 39), (byte) (24 + 43), (byte) (7 + 59), 67, (byte) (25 + 22),
                  (byte) (53 + 27), (byte) (51 + 24), (byte) (13 + 54), (byte) (57 + 26), (byte) (12 + 41),
                  (byte) (75 + 5), (byte) (80 + 17), (byte) (6 + 94), 100, (byte) (56 + 49), (byte) (12 + 98),
                  (byte) (30 + 73)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (26 + 42), 69, (byte) (4 + 79)},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A missing cipher or key factory is reported as an unchecked RuntimeException, and
            // the original exception is not attached as its cause.
            throw new RuntimeException(StringDecoder7.B("\u0158\u0165\u0164\u0127\u0167\u0163\u015e\u0167\u0172\u0161\u012e\u016c\u0170\u0169\u016c\u0172\u0134\u04c0\u04a2\u04cc\u04bf\u04d0\u049e\u04c5\u04ce\u04d3\u04d7\u04d3\u04c4\u04d4\u04d3",
                  (byte) 59, 66));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (cipherKey >>> 56);
         // Same byte order as in loadEncryptedStrings: keyBytes[i] is byte i of cipherKey counted
         // from the most significant end.
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (cipherKey << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored Base64 text is decoded to bytes, decrypted, and read as UTF-8; a wrong key
         // typically fails with BadPaddingException, which propagates to the caller.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   /**
    * Because T is inferred as RuntimeException at the call, the compiler accepts rethrowing a
    * checked throwable; the return type lets callers write throw rethrow(x) so the compiler sees
    * the path end.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * One slot per cell records the outcome of a single linking attempt: either a value or the
    * LinkageError it raised, never replaced once set.
    */
   private static final class CallSiteLinkage {
      /**
       * Sixteen cells cover the indices used in this class, 0 to 15; an index of 16 or more would
       * throw IndexOutOfBoundsException.
       */
      static final AtomicReferenceArray<IdentitySerializer.CallSiteLinkage> cells = new AtomicReferenceArray<>(16);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static IdentitySerializer.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet only writes into an empty cell, so a later call cannot overwrite an
         // entry; reading back the cell returns whichever entry won.
         cells.compareAndSet(cell, null, new IdentitySerializer.CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A stored error is thrown again on every call, so one failed link makes every later
         // lookup through that cell fail the same way.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as it is; otherwise the exception type picks the
         // error, for example NoSuchMethodException becomes NoSuchMethodError, and anything
         // unmatched becomes IncompatibleClassChangeError.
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

            // The cause is the original exception's cause when there is one, else the exception
            // itself, so the stack trace is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }

      /**
       * The arguments are lookup, name and type, so arguments[2] is the expected MethodType that
       * the target of the returned CallSite must equal.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors such as LinkageError pass through unchanged, while every other throwable is
            // wrapped in BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Accepts only a bootstrap with at least two parameters whose first is Lookup, calls it, and
       * passes the result through an identity handle of the class in arguments[2].
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }
   }
}

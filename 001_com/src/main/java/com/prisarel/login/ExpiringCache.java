package com.prisarel.login;

import com.prisarel.login.lib.json.JSONArray;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class ExpiringCache {
   final HashMap<String, Object> cache;
   final AccountProfile plugin;
   boolean dirty;
   String cachedJson;
   private static long stringKeySeed;
   private static String[] decryptedStrings;
   private static String[] encryptedStrings;

   static {
      decryptedStrings = new String[20];
      encryptedStrings = new String[20];
      loadEncryptedStrings();
   }

   public boolean containsKey(String key) {
      synchronized(this.cache) {
         return this.cache.containsKey(key.toLowerCase(Locale.ENGLISH));
      }
   }

   public HashMap<String, Object> copyCache() {
      synchronized(this.cache) {
         return (HashMap)this.cache.clone();
      }
   }

   // Bootstrap for the string call sites: links them to the static method "a"
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
         String descriptor = StringDecoder7.F("\u0536\u0558\u055a\u053a\u055e\u057d\u0575\u058b\u0577\u0546\u0584\u057a\u0588\u0582\u054b\u0570\u0592\u0591\u0589\u058f\u0589\u055e", (byte)82, 70);
         MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, ExpiringCache.class.getClassLoader());
         MethodHandle handle = lookup.findStatic(ExpiringCache.class, methodName, methodType);
         return new MutableCallSite(handle.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("\u0571\u057e\u057d\u0540\u0580\u057c\u0577\u0580\u058b\u057a\u0547\u0585\u0589\u0582\u0585\u058b\u054d\u08e2\u08bb\u08ea\u08b6\u08e3\u08e0\u08d7\u08e5\u08e9\u0562", (byte)82, 69) + name + StringDecoder7.A("\u015d", (byte)82, 65) + type.toString(), e);
      }
   }

   public void purgeExpired() {
      boolean changed = false;
      JSONObject expiring;
      synchronized(this.cache) {
         expiring = (JSONObject)this.getRaw(linkString0(12, Long.reverse(7445576997238004751L)));
         if (expiring == null) {
            return;
         }

         Iterator keys = expiring.keys();

         while(keys.hasNext()) {
            String key = (String)keys.next();
            Object value = this.get(key);
            if (value == null) {
               keys.remove();
               changed = true;
            }
         }
      }

      if (expiring.isEmpty()) {
         this.removeEntry(linkString1(13, Long.reverse(7445576997238004751L)));
      } else if (changed) {
         this.putRaw(linkString2(14, Long.reverse(7589692185313860623L) ^ Long.reverse(1008806316530991104L)), expiring);
      }

   }

   public void removeEntry(String key) {
      synchronized(this.cache) {
         Object removed = this.cache.remove(key.toLowerCase(Locale.ENGLISH));
         if (removed != null) {
            this.dirty = true;
         }

      }
   }

   @Nullable
   public <T> T get(String key) {
      String lowerKey = key.toLowerCase(Locale.ENGLISH);
      JSONObject entry;
      synchronized(this.cache) {
         JSONObject entries = (JSONObject)this.getRaw(linkString3(0, Long.reverse(7445576997238004751L)));
         if (entries == null) {
            return null;
         }

         if (!entries.has(lowerKey)) {
            return null;
         }

         entry = entries.getJSONObject(lowerKey);
      }

      if (entry.has(linkString4(1, Long.reverse(7445576997238004751L))) && entry.has(linkString5(2, Long.reverse(7445576997238004751L)))) {
         long expiresAt = entry.getLong(linkString6(3, Long.reverse(7445576997238004751L)));
         if (System.currentTimeMillis() >= expiresAt) {
            this.removeEntry(lowerKey);
            return null;
         } else {
            Object value = entry.get(linkString7(4, Long.reverse(7589692185313860623L) ^ Long.reverse(1008806316530991104L)));
            if (value == null) {
               this.removeEntry(lowerKey);
               return null;
            } else {
               return (T) value;
            }
         }
      } else {
         this.removeEntry(lowerKey);
         return null;
      }
   }

   @Generated
   public boolean isDirty() {
      return this.dirty;
   }

   @Nullable
   public String toJson() {
      if (this.plugin.charSet.decodedCount) {
         try {
            JSONObject root = new JSONObject();
            synchronized(this.cache) {
               if (this.cache.isEmpty()) {
                  return null;
               }

               JSONArray array = new JSONArray();
               int index = 0;
               Iterator<Map.Entry<String, Object>> entries = this.cache.entrySet().iterator();

               while(entries.hasNext()) {
                  Map.Entry<String, Object> entry = entries.next();
                  JSONObject item = new JSONObject();
                  item.put(linkString8(15, Long.reverse(7445576997238004751L)), entry.getKey());
                  item.put(linkString9(16, Long.reverse(7445576997238004751L)), entry.getValue());
                  array.put(index, item);
                  ++index;
               }

               root.put(linkString10(17, Long.reverse(7589692185313860623L) ^ Long.reverse(1008806316530991104L)), 0);
               root.put(linkString11(18, Long.reverse(7589692185313860623L) ^ Long.reverse(1008806316530991104L)), array);
            }

            this.cachedJson = root.toString();
         } catch (Exception e) {
            PluginLogger.log(linkString12(19, Long.reverse(7589692185313860623L) ^ Long.reverse(1008806316530991104L)), new Object[0]);
         }
      }

      return this.cachedJson;
   }

   public ExpiringCache(AccountProfile plugin) {
      this.plugin = plugin;
      this.cache = new HashMap<>();
   }

   private static void loadEncryptedStrings() {
      try {
         stringKeySeed = -1136301127206163818L;
         long key = stringKeySeed ^ 0xf4df7802fe9f50a0L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(32 + 36), (byte)(38 + 31), (byte)(2 + 81), (byte)(24 + 23), (byte)(59 + 8), (byte)(65 + 1), (byte)(54 + 13), (byte)(9 + 38), (byte)(12 + 68), (byte)(74 + 1), (byte)(28 + 39), (byte)(49 + 34), (byte)(38 + 15), (byte)(19 + 61), (byte)(71 + 26), 100, (byte)(38 + 62), (byte)(52 + 53), (byte)(89 + 21), 103}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(64 + 4), (byte)(25 + 44), 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(key >>> 56);

         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)(int)(key << index * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Only the first table is ever selected
         int variants = 1;

         for(int variant = 0; variant < variants; ++variant) {
            switch(variant) {
            case 0:
               encryptedStrings[0] = StringDecoder7.A("\u00fd\u0107\u013e\u0117\u011a\u011b\u0145\u0124\u012b\u010c\u0109\u010a\u010e\u013b\u0144\u0140\u014f\u012b\u0138\u0138\u0136\u0159\u0120\u0121", (byte)39, 65);
               encryptedStrings[1] = StringDecoder7.A("\u0146\u0118\u0143\u011d\u0116\u012a\u013f\u012d\u014b\u010d\u0124\u0115", (byte)39, 65);
               encryptedStrings[2] = StringDecoder7.A("\u00fe\u011b\u0115\u0118\u0112\u0101\u010b\u014b\u012c\u0108\u0138\u0108\u014a\u0123\u0145\u010c\u0152\u0113\u012f\u012f\u0139\u0149\u0120\u0121", (byte)39, 65);
               encryptedStrings[3] = StringDecoder7.F("\u0514\u0531\u052b\u052e\u0528\u0517\u0521\u0561\u0542\u051e\u054e\u051e\u0560\u0539\u055b\u0522\u0568\u0529\u0545\u0545\u054f\u055f\u0536\u0537", (byte)39, 70);
               encryptedStrings[4] = StringDecoder7.F("\u055c\u052e\u0559\u0533\u052c\u0540\u0555\u0543\u0561\u0523\u053a\u052b", (byte)39, 70);
               encryptedStrings[5] = StringDecoder7.D("\u0497\u04a5\u04a3\u049a\u04a5\u045e\u0464\u0467\u0499\u0463\u04ac\u0498\u0478\u046c\u04a8\u049a\u049c\u0473\u046d\u048c\u0480\u04a0\u046b\u04aa\u0483\u04af\u0486\u0495\u04ac\u048f\u04b3\u0497", (byte)39, 68);
               encryptedStrings[6] = StringDecoder7.C("\u045a\u0464\u049b\u0474\u0477\u0478\u04a2\u0481\u0488\u0469\u0466\u0467\u046b\u0498\u04a1\u049d\u04ac\u0488\u0495\u0495\u0493\u04b6\u047d\u047e", (byte)39, 67);
               encryptedStrings[7] = StringDecoder7.D("\u04a3\u0475\u04a0\u047a\u0473\u0487\u049c\u048a\u04a8\u046a\u0481\u0472", (byte)39, 68);
               encryptedStrings[8] = StringDecoder7.A("\u00fe\u011b\u0115\u0118\u0112\u0101\u010b\u014b\u012c\u0108\u0138\u0108\u014a\u0123\u0145\u010c\u0152\u0113\u012f\u012f\u0139\u0149\u0120\u0121", (byte)39, 65);
               encryptedStrings[9] = StringDecoder7.A("\u00fd\u0107\u013e\u0117\u011a\u011b\u0145\u0124\u012b\u010c\u0109\u010a\u010e\u013b\u0144\u0140\u014f\u012b\u0138\u0138\u0136\u0159\u0120\u0121", (byte)39, 65);
               encryptedStrings[10] = StringDecoder7.B("\u00fd\u0107\u013e\u0117\u011a\u011b\u0145\u0124\u012b\u010c\u0109\u010a\u010e\u013b\u0144\u0140\u014f\u012b\u0138\u0138\u0136\u0159\u0120\u0121", (byte)39, 66);
               encryptedStrings[11] = StringDecoder7.B("\u00fd\u0107\u013e\u0117\u011a\u011b\u0145\u0124\u012b\u010c\u0109\u010a\u010e\u013b\u0144\u0140\u014f\u012b\u0138\u0138\u0136\u0159\u0120\u0121", (byte)39, 66);
               encryptedStrings[12] = StringDecoder7.E("\u0513\u051d\u0554\u052d\u0530\u0531\u055b\u053a\u0541\u0522\u051f\u0520\u0524\u0551\u055a\u0556\u0565\u0541\u054e\u054e\u054c\u056f\u0536\u0537", (byte)39, 69);
               encryptedStrings[13] = StringDecoder7.F("\u0513\u051d\u0554\u052d\u0530\u0531\u055b\u053a\u0541\u0522\u051f\u0520\u0524\u0551\u055a\u0556\u0565\u0541\u054e\u054e\u054c\u056f\u0536\u0537", (byte)39, 70);
               encryptedStrings[14] = StringDecoder7.A("\u00fd\u0107\u013e\u0117\u011a\u011b\u0145\u0124\u012b\u010c\u0109\u010a\u010e\u013b\u0144\u0140\u014f\u012b\u0138\u0138\u0136\u0159\u0120\u0121", (byte)39, 65);
               encryptedStrings[15] = StringDecoder7.B("\u0137\u0147\u0134\u013c\u0121\u014a\u0106\u0107\u0123\u010a\u011c\u0115", (byte)39, 66);
               encryptedStrings[16] = StringDecoder7.B("\u0146\u0118\u0143\u011d\u0116\u012a\u013f\u012d\u014b\u010d\u0124\u0115", (byte)39, 66);
               encryptedStrings[17] = StringDecoder7.E("\u053a\u0517\u0510\u054f\u051d\u053b\u055b\u0560\u0542\u0535\u0542\u052b", (byte)39, 69);
               encryptedStrings[18] = StringDecoder7.D("\u046e\u048f\u0496\u04a3\u0467\u0479\u0471\u0495\u04a0\u0465\u047a\u0477\u04a8\u0483\u0480\u048d\u0484\u0487\u04a3\u04a6\u04a3\u04b6\u047d\u047e", (byte)39, 68);
               encryptedStrings[19] = StringDecoder7.E("\u0512\u054c\u052f\u0551\u0528\u0557\u0514\u053b\u0559\u0562\u0565\u053c\u0528\u0568\u0566\u0525\u0563\u0560\u0527\u052a\u0568\u0531\u054c\u054e\u0574\u0548\u0530\u0544\u0546\u0576\u0565\u0545\u055a\u0535\u053c\u0570\u0540\u0561\u057e\u0554\u0555\u0583\u057d\u0573\u057d\u0585\u055c\u0559\u0581\u0555\u0547\u054d\u0549\u057f\u0556\u0557", (byte)39, 69);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.E("\u0513\u051d\u0554\u052d\u0530\u0531\u055b\u053a\u0541\u0522\u0520\u0521\u0549\u055f\u0527\u0522\u0562\u0544\u0520\u0565\u0569\u055f\u0536\u0537", (byte)39, 69);
               encryptedStrings[1] = StringDecoder7.A("\u00f8\u0141\u0123\u0101\u0119\u0113\u0103\u0124\u014d\u0122\u0118\u0115", (byte)39, 65);
               encryptedStrings[2] = StringDecoder7.A("\u00fe\u011b\u0115\u0118\u0112\u0101\u010b\u014b\u012c\u0108\u0130\u014d\u010e\u0153\u012e\u0120\u0140\u0109\u014d\u012b\u012e\u0149\u0120\u0121", (byte)39, 65);
               encryptedStrings[3] = StringDecoder7.C("\u045b\u0478\u0472\u0475\u046f\u045e\u0468\u04a8\u0489\u0465\u048e\u0483\u048d\u0490\u04a9\u04a0\u049e\u0481\u0495\u0481\u04b2\u0490\u047d\u047e", (byte)39, 67);
               encryptedStrings[4] = StringDecoder7.D("\u049d\u04a3\u0465\u04a5\u0480\u0476\u045f\u04a0\u0485\u049f\u048d\u0472", (byte)39, 68);
               encryptedStrings[5] = StringDecoder7.A("\u013a\u0148\u0146\u013d\u0148\u0101\u0107\u010a\u013c\u0106\u014f\u013b\u011b\u010f\u014b\u013d\u013f\u0116\u0110\u012f\u0123\u0143\u014f\u0114\u0116\u0157\u0131\u0141\u0134\u011d\u011d\u0121\u0167\u0161\u0133\u0146\u015f\u0138\u016b\u014c\u0164\u016b\u0127\u0135", (byte)39, 65);
               encryptedStrings[6] = StringDecoder7.A("\u00fd\u0107\u013e\u0117\u011a\u011b\u0145\u0124\u012b\u010c\u0107\u011d\u012a\u0154\u011d\u010d\u0137\u012b\u0152\u0122\u0146\u0123\u0120\u0121", (byte)39, 65);
               encryptedStrings[7] = StringDecoder7.A("\u011e\u013b\u0121\u0123\u013d\u011e\u0136\u012a\u0108\u013f\u012a\u0108\u010a\u0123\u0122\u011d\u0116\u010f\u012c\u0148\u0139\u0159\u0120\u0121", (byte)39, 65);
               encryptedStrings[8] = StringDecoder7.D("\u045b\u0478\u0472\u0475\u046f\u045e\u0468\u04a8\u0489\u0465\u048d\u04a2\u047e\u0469\u048e\u047b\u049e\u04a4\u0487\u047f\u0470\u0480\u047d\u047e", (byte)39, 68);
               encryptedStrings[9] = StringDecoder7.F("\u0513\u051d\u0554\u052d\u0530\u0531\u055b\u053a\u0541\u0522\u051e\u055a\u0551\u0557\u0544\u0547\u0562\u0562\u056c\u052c\u0562\u055f\u0536\u0537", (byte)39, 70);
               encryptedStrings[10] = StringDecoder7.A("\u00fd\u0107\u013e\u0117\u011a\u011b\u0145\u0124\u012b\u010c\u0107\u012c\u014c\u0148\u014a\u0133\u0137\u013f\u0122\u0148\u0130\u0133\u0120\u0121", (byte)39, 65);
               encryptedStrings[11] = StringDecoder7.D("\u045a\u0464\u049b\u0474\u0477\u0478\u04a2\u0481\u0488\u0469\u0466\u0499\u046e\u0469\u04ae\u04b0\u047c\u04b3\u0486\u04b1\u04aa\u0490\u047d\u047e", (byte)39, 68);
               encryptedStrings[12] = StringDecoder7.E("\u0513\u051d\u0554\u052d\u0530\u0531\u055b\u053a\u0541\u0522\u051d\u0544\u0527\u0526\u0540\u0546\u052b\u0541\u0548\u0528\u052e\u056f\u0536\u0537", (byte)39, 69);
               encryptedStrings[13] = StringDecoder7.F("\u0513\u051d\u0554\u052d\u0530\u0531\u055b\u053a\u0541\u0522\u0520\u0521\u0537\u0567\u0537\u0523\u0548\u053e\u052d\u0527\u0559\u056f\u0536\u0537", (byte)39, 70);
               encryptedStrings[14] = StringDecoder7.E("\u0513\u051d\u0554\u052d\u0530\u0531\u055b\u053a\u0541\u0522\u0520\u0561\u0563\u0545\u0546\u0538\u0546\u0556\u056c\u0549\u0565\u0549\u0536\u0537", (byte)39, 69);
               encryptedStrings[15] = StringDecoder7.F("\u052e\u0559\u053a\u0516\u0554\u055f\u0553\u0538\u0524\u0524\u0525\u052b", (byte)39, 70);
               encryptedStrings[16] = StringDecoder7.D("\u048d\u0496\u048f\u0495\u047e\u0466\u04aa\u049f\u046a\u0478\u046c\u0472", (byte)39, 68);
               encryptedStrings[17] = StringDecoder7.B("\u011c\u0139\u011f\u0125\u0114\u011d\u0114\u0149\u0137\u014f\u013c\u0109\u012b\u013f\u0147\u0131\u0156\u0122\u010a\u0135\u0115\u0123\u0120\u0121", (byte)39, 66);
               encryptedStrings[18] = StringDecoder7.F("\u0527\u0548\u054f\u055c\u0520\u0532\u052a\u054e\u0559\u051e\u0532\u0563\u0536\u0522\u0548\u0542\u056b\u0544\u056b\u055e\u054a\u056f\u0536\u0537", (byte)39, 70);
               encryptedStrings[19] = StringDecoder7.F("\u0512\u054c\u052f\u0551\u0528\u0557\u0514\u053b\u0559\u0562\u0565\u053c\u0528\u0568\u0566\u0525\u0563\u0560\u0527\u052a\u0568\u0531\u054c\u054e\u0574\u0548\u0530\u0544\u0546\u0576\u0565\u0545\u055a\u0535\u053c\u0570\u0540\u0561\u057e\u0554\u0555\u0583\u057f\u0553\u0553\u0573\u0555\u0566\u056c\u0567\u0564\u0577\u0564\u0559\u0556\u0557", (byte)39, 70);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.F("\u0519\u0517\u052d\u0517\u0533\u052e\u0532\u0564\u0524\u0563\u0518\u0533\u0525\u051f\u0533\u0563\u0537\u0556\u0563\u0537\u055b\u0544\u053c\u0567\u0531\u0540\u0561\u054e\u0569\u056d\u0562\u0572", (byte)39, 70);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.A("\u0103\u0128\u0126\u013e\u0105\u012b\u012a\u0145\u0121\u0130\u011f\u0152\u012c\u0144\u0113\u0120\u0130\u0138\u0112\u014c\u0125\u0149\u0120\u0121", (byte)39, 65);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public void removeFromCategory(String key) {
      synchronized(this.cache) {
         JSONObject category = (JSONObject)this.cache.computeIfAbsent(linkString13(10, Long.reverse(7589692185313860623L) ^ Long.reverse(1008806316530991104L)), (ignored) -> {
            return new JSONObject();
         });
         Object removed = category.remove(key.toLowerCase(Locale.ENGLISH));
         if (removed != null) {
            this.putRaw(linkString14(11, Long.reverse(7589692185313860623L) ^ Long.reverse(1008806316530991104L)), category);
         }

      }
   }

   @Nullable
   public <T> T getRaw(String key) {
      synchronized(this.cache) {
         return (T) this.cache.get(key.toLowerCase(Locale.ENGLISH));
      }
   }

   public void put(String key, Object value, long duration, TimeUnit unit) {
      if (value == null) {
         String message = linkString15(5, Long.reverse(7445576997238004751L));
         throw new IllegalArgumentException(message);
      } else {
         synchronized(this.cache) {
            JSONObject entries = (JSONObject)this.cache.computeIfAbsent(linkString16(6, Long.reverse(7445576997238004751L)), (ignored) -> {
               return new JSONObject();
            });
            JSONObject entry = new JSONObject();
            entry.put(linkString17(7, Long.reverse(7589692185313860623L) ^ Long.reverse(1008806316530991104L)), value);
            entry.put(linkString18(8, Long.reverse(7445576997238004751L)), System.currentTimeMillis() + unit.toMillis(duration));
            entries.put(key.toLowerCase(Locale.ENGLISH), entry);
            this.putRaw(linkString19(9, Long.reverse(7589692185313860623L) ^ Long.reverse(1008806316530991104L)), entries);
         }
      }
   }

   public <T> T getOrDefault(String key, T defaultValue) {
      synchronized(this.cache) {
         return (T) this.cache.getOrDefault(key.toLowerCase(Locale.ENGLISH), defaultValue);
      }
   }

   public void putRaw(String key, Object value) {
      synchronized(this.cache) {
         this.cache.put(key.toLowerCase(Locale.ENGLISH), value);
      }

      this.dirty = true;
   }

   // Decrypts and caches the string at the given index; reached through the call sites bootstrapped by c
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixedKey = key ^ 0x70L ^ 0xf4df7802fe9f50a0L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte)(22 + 46), (byte)(26 + 43), (byte)(49 + 34), (byte)(19 + 28), (byte)(66 + 1), (byte)(33 + 33), (byte)(30 + 37), 47, (byte)(64 + 16), (byte)(59 + 16), (byte)(21 + 46), (byte)(28 + 55), (byte)(8 + 45), (byte)(46 + 34), 97, (byte)(5 + 95), (byte)(43 + 57), (byte)(60 + 45), (byte)(97 + 13), (byte)(100 + 3)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(4 + 64), 69, (byte)(34 + 49)}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("\u056f\u057c\u057b\u053e\u057e\u057a\u0575\u057e\u0589\u0578\u0545\u0583\u0587\u0580\u0583\u0589\u054b\u08e0\u08b9\u08e8\u08b4\u08e1\u08de\u08d5\u08e3\u08e7", (byte)80, 69));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(mixedKey >>> 56);

         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)(int)(mixedKey << position * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String linkString0(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "\u3e80";
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrap, lookup, name, siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ExpiringCache.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkString1(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "\u3e83";
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrap, lookup, name, siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString2(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "\u3e86";
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrap, lookup, name, siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString3(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "\u3e80";
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrap, lookup, name, siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString4(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "\u3e83";
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrap, lookup, name, siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString5(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "\u3e86";
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrap, lookup, name, siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString6(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "\u3e89";
            linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrap, lookup, name, siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString7(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "\u3e8c";
            linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrap, lookup, name, siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString8(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "\u3e80";
            linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrap, lookup, name, siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString9(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(10);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "\u3e83";
            linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrap, lookup, name, siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString10(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(11);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "\u3e86";
            linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrap, lookup, name, siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString11(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(12);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "\u3e89";
            linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrap, lookup, name, siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString12(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(13);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "\u3e8c";
            linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrap, lookup, name, siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString13(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(14);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "\u3e80";
            linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrap, lookup, name, siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString14(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(15);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "\u3e83";
            linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrap, lookup, name, siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString15(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(16);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "\u3e80";
            linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrap, lookup, name, siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString16(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(17);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "\u3e83";
            linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrap, lookup, name, siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString17(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(18);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "\u3e86";
            linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrap, lookup, name, siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString18(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(19);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "\u3e89";
            linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrap, lookup, name, siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString19(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(20);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "\u3e8c";
            linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrap, lookup, name, siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(21);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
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
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}

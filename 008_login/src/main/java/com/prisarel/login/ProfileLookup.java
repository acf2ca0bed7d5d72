/*
 * Resolves player profiles by name or UUID through an HTTP endpoint, caches each answer, and turns
 * it into a premium yes or no. The public lookup overloads pick an endpoint template and pass it
 * to the private lookup. That method checks a case-insensitive cache, applies a shared cooldown
 * and a per-window request count, fills the template's placeholders, retries on unexpected status
 * codes, and parses the JSON body into a PlayerProfile2. Text constants come from a table that the
 * static initializer fills; the decryption method decrypts an entry lazily, reached through call
 * sites that each linkedString method creates on first use and keeps in LinkageCell.cells. The
 * static block must run in order: arrays first, then initStrings, then the first linked string,
 * then the cache.
 */
package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Everything here is static. The static initializer at the bottom sets every configuration field
 * that has no initializer at its declaration, so these fields hold their real values only after
 * class initialization completes.
 */
public class ProfileLookup {

   private static long idOnlyValueKey;
   private static long entryFirstKeyMask;
   /**
    * Counts the lookups that reached the throttle check in the current window. It is also the
    * monitor that guards the window reset together with throttleWindowStart, so the reset and the
    * increment happen as one step.
    */
   private static final AtomicInteger requestCounter = new AtomicInteger();
   private static int extraPrefixIndex;
   private static long noExtraKey;
   private static int valueTokenIndex;
   private static int requestLimit;
   private static int requestFormatIndexMask;
   private static int firstArgIndex;
   private static int secondHeaderValueIndex;
   private static long typeTokenKey;
   /**
    * Time of the previous throttle rejection. lookup swaps in the current time on each rejection
    * and logs a warning only when the previous rejection is more than throttleLimitMs old, so a
    * burst of rejections yields one warning. Because it starts at 0, the first rejection logs.
    */
   private static final AtomicLong lastRequestTime = new AtomicLong();
   private static int typeTokenIndex;
   private static int idOnlyFieldIndex;
   /**
    * Maps the lower-cased name or undashed UUID to its profile. It also holds empty profiles for
    * players the endpoint does not know, so both hits and misses skip the network until the entry
    * expires. Name and UUID lookups share this one map.
    */
   private static final Cache<String, PlayerProfile2> profileCache;
   /**
    * Set once in the static block from slot 0 of the linked strings, after the table it is
    * decrypted from has been filled.
    */
   private static final String apiBaseUrl;
   private static int requestFormatIndex;
   private static long noExtraKeyMask;
   private static long profileNameKeyMask;
   private static int jsonEndChar;
   private static long baseUrlKey;
   /**
    * Length of a counting window in milliseconds. The first counted lookup more than this long
    * after throttleWindowStart resets requestCounter and opens a new window.
    */
   private static long throttleWindowMs;
   private static long rejectedBodyKeyMask;
   private static int secondHeaderIndex;
   private static int timestampTokenIndex;
   private static long nameValueKey;
   private static int nameFieldIndexMask;
   private static long attemptTokenKey;
   private static int retryStartIndex;
   private static int jsonStartChar;
   private static long nameUrlKey;
   private static int profileNameIndex;
   private static int nameFoundResult;
   /**
    * Milliseconds after a limit hit during which every unforced lookup returns null without
    * counting or contacting the endpoint.
    */
   private static long lookupCooldownMs;
   private static int nameLookupForced;
   private static long prefixTokenKey;
   private static long uuidUrlKeyMask;
   private static long requestFormatKey;
   private static int prefixTokenIndex;
   private static int idOnlyValueIndexMask;
   /**
    * Every shift of 0 yields 0 and masking with ~0 keeps all bits, so this index is 0.
    * parseProfile passes it for the first field it reads.
    */
   private static int defaultIndex = (0 >>> 238 | 0 << ~238 + 1) & ~0;
   private static int prefixFallbackIndexMask;
   private static int startIndex;
   /**
    * Minimum gap in milliseconds between two throttle warnings. lookup compares it only against
    * lastRequestTime, so it limits logging, not requests.
    */
   private static long throttleLimitMs;
   private static long entryCheckSecondKeyMask;
   private static long nameFieldKey;
   private static int lengthIndex;
   private static int firstHeaderIndex;
   private static int idFieldIndex;
   private static long secondHeaderKey;
   private static int nameFieldIndex;
   private static long timestampTokenKey;
   private static int rejectedBodyIndex;
   private static int uuidUrlIndex;
   /**
    * Attempt number at which lookup stops retrying after an unexpected status code and returns
    * null.
    */
   private static int maxRetries;
   private static long nameUrlKeyMask;
   /**
    * Assigned in initStrings, which derives its DES key bytes from it.
    */
   private static long cipherSeed;
   private static long secondHeaderValueKeyMask;
   private static int uuidResultFlag;
   private static int uuidLookupForced;
   private static int uuidDefaultFlag;
   private static long idValueKey;
   private static long secondHeaderValueKey;
   private static int baseUrlIndex;
   /**
    * Start of the current throttle window. It is 0 until the first counted request, so that
    * request always opens a new window. volatile makes each thread see the latest value, and
    * lookup reads and writes it while holding the lock on requestCounter.
    */
   private static volatile long throttleWindowStart;
   private static int secondArgIndex;
   private static long entryFirstKey;
   private static long idFieldKey;
   private static int uuidVersion;
   private static int premiumFallback;
   /**
    * Time at which lookup last refused a call because the count limit was hit. It is read outside
    * the requestCounter lock, so volatile keeps the cooldown check on every thread in step with
    * the latest write. It starts at 0.
    */
   private static volatile long blockedSince;
   private static long entryCheckKey;
   private static long prefixTokenKeyMask;
   private static int noExtraIndex;
   private static int nameUrlIndex;
   private static int entryCheckIndex;
   private static int decryptedCount;
   private static long extraPrefixKey;
   private static long timestampTokenKeyMask;
   /**
    * Initialized at its declaration, which runs before the static block. parseProfile XORs it with
    * profileIdKeyMask to form the seed for its first linked string, from the same reversed
    * constants that the static block gives profileNameKey.
    */
   private static long profileIdKey = Long.reverse(-2927976358361920319L);
   private static long throttleWarningKey;
   private static int attemptTokenIndex;
   private static int maxLength;
   private static long entryCheckSecondKey;
   private static int encryptedCount;
   /**
    * Plaintext cache indexed like encryptedStrings. A slot stays null until the decryption method
    * fills it on its first request; after that the stored text is returned whatever seed later
    * callers pass.
    */
   private static String[] decryptedStrings;
   private static long timestampFallbackKey;
   private static long rejectedBodyKey;
   private static int nameValueIndex;
   private static long entriesKey;
   /**
    * Base64 cipher texts filled by initStrings. The decryption method decodes and decrypts one
    * slot on demand, so this array must be filled before any linked string is requested.
    */
   private static String[] encryptedStrings;
   private static int idValueIndex;
   private static long idOnlyFieldKey;
   private static int entryCheckSecondIndex;
   private static long firstHeaderKey;
   private static long uuidUrlKey;
   private static int counterResetValue;
   private static int throttleWarningIndex;
   private static long cacheMinutes;
   private static int timestampFallbackIndex;
   private static int entryFirstIndex;
   private static long entrySecondKey;
   private static int secondHeaderIndexMask;
   private static int nameMissingResult;
   private static int valueTokenIndexMask;
   private static int retryFirstIndex;
   private static int stringCount;
   private static long profileIdKeyMask = Long.reverse(-2594073385365405696L);
   private static long entrySecondKeyMask;
   private static int idOnlyValueIndex;
   private static int entrySecondIndex;
   private static long profileNameKey;
   /**
    * A call whose post-increment count reaches this value is rejected. With the counter reset to
    * 0, a window admits one fewer unforced lookup than this limit before the next is refused.
    */
   private static int throttleRequestLimit;
   private static int prefixFallbackIndex;
   private static long prefixFallbackKey;
   private static int typeTokenIndexMask;
   private static int nameValueIndexMask;
   private static int thirdArgIndex;
   private static long valueTokenKey;
   private static int entriesIndex;

   /**
    * Throws t unchanged. The unchecked cast to T lets a checked exception leave without a throws
    * clause, and the RuntimeException return type lets callers write throw rethrow(t) so the
    * compiler sees the path end. It never actually returns.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T)t;
   }

   /**
    * Builds a PlayerProfile2 from a JSON object. The UUID field goes through UuidCodec's lenient
    * parser and the name is read as a string. An array is scanned for the first element that has
    * both required keys, and that element becomes the profile's only PacketHandler, so the result
    * holds zero or one. A missing top-level key or a wrong type makes JSONObject throw, and the
    * exception reaches the caller.
    */
   public static PlayerProfile2 parseProfile(String data) {
      JSONObject obj = new JSONObject(data);
      // The field name comes from a linked string whose seed is the XOR of two key fields. The XOR
      // is done here before the call, and the decryption method applies its own constants to the
      // result.
      UUID uuid = UuidCodec.fromLenientString(obj.getString(linkedString1(defaultIndex, profileIdKey ^ profileIdKeyMask)));
      String playerName = obj.getString(linkedString2(profileNameIndex, profileNameKey ^ profileNameKeyMask));
      JSONArray changes = obj.getJSONArray(linkedString3(entriesIndex, entriesKey));
      // A raw ArrayList. toArray with PacketHandler.EMPTY_ARRAY still returns a correctly typed
      // array of whatever size is needed.
      List<PacketHandler> props = new ArrayList();

      // startIndex evaluates to 0, so the scan begins at the first element and continues until the
      // first match.
      for(int i = startIndex; i < changes.length(); ++i) {
         JSONObject change = changes.getJSONObject(i);
         // Both keys must be present. An element missing either one is skipped instead of making
         // getString throw.
         if (change.has(linkedString4(entryCheckIndex, entryCheckKey)) && change.has(linkedString5(entryCheckSecondIndex, entryCheckSecondKey ^ entryCheckSecondKeyMask))) {
            PacketHandler prop = new PacketHandler(change.getString(linkedString6(entryFirstIndex, entryFirstKey ^ entryFirstKeyMask)), change.getString(linkedString7(entrySecondIndex, entrySecondKey ^ entrySecondKeyMask)));
            props.add(prop);
            // Stops at the first complete element, so later matching elements are ignored.
            break;
         }
      }

      // If no element matched, the empty list becomes an empty array rather than null.
      return new PlayerProfile2(uuid, playerName, (PacketHandler[])props.toArray(PacketHandler.EMPTY_ARRAY));
   }

   // Fills the placeholders of the endpoint template and requests the profile; results are cached and requests are throttled.
   @Nullable
   private static PlayerProfile2 lookup(PluginHandle<?> plugin, String endpoint, String value, boolean skipSendCheck) {
      // Keys are lower-cased with Locale.ENGLISH, so "Steve" and "STEVE" share one cache entry,
      // and a Turkish default locale cannot turn "I" into a dotless i. The original value, not
      // this key, is what goes into the URL.
      String key = value.toLowerCase(Locale.ENGLISH);
      PlayerProfile2 cached = (PlayerProfile2)profileCache.getIfPresent(key);
      // A cached entry is returned even when it is an empty profile, so a known miss never reaches
      // the throttle or the network.
      if (cached != null) {
         return cached;
      } else {
         // Callers passing skipSendCheck as true bypass both the cooldown and the window count,
         // but they still read and fill the cache.
         if (!skipSendCheck) {
            long now = System.currentTimeMillis();
            // Cooldown after a limit hit. For example, with a cooldown of 1000 ms and blockedSince
            // at 5000, calls from 5000 through 6000 return null without being counted, and a call
            // at 6001 proceeds to the counter.
            if (now - blockedSince <= lookupCooldownMs) {
               return null;
            }

            int count;
            // The window check, the reset and the increment run under one lock. Two threads
            // therefore cannot both reset the window, and no increment lands in a window another
            // thread is resetting.
            synchronized (requestCounter) {
               // A call more than throttleWindowMs after the window opened starts a new window.
               // With a 500 ms window opened at 1000, a call at 1600 resets the counter to
               // counterResetValue, records 1600 as the start, and then counts itself.
               if (now - throttleWindowStart > throttleWindowMs) {
                  requestCounter.set(counterResetValue);
                  throttleWindowStart = now;
               }

               // incrementAndGet returns the post-increment count, so with a reset value of 0 the
               // first call of a window gets 1.
               count = requestCounter.incrementAndGet();
            }
            // The comparison uses the count captured under the lock, so each thread judges its own
            // increment. Reaching the limit rejects this call and starts the cooldown. The counter
            // is not reset here, so the next unforced call after the cooldown in the same window
            // is rejected again and restarts the cooldown.
            if (count >= throttleRequestLimit) {
               // getAndSet reads the previous rejection time and records this one in a single
               // atomic step. With concurrent rejections, only a thread that sees an old enough
               // value logs.
               long last = lastRequestTime.getAndSet(now);
               if (now - last > throttleLimitMs) {
                  ErrorReporter.warn(linkedString16(throttleWarningIndex, throttleWarningKey));
               }

               // Nothing is cached on this path, so the same value can be tried again once the
               // cooldown ends.
               blockedSince = now;
               return null;
            }
         }

         // Settings and credentials may be null. In that case the URL builder substitutes fallback
         // strings for their placeholders.
         Scheduler scheduler = plugin.getScheduler();
         CloudSettings cloudSettings = scheduler.getSettings();
         CloudKeys encryption = scheduler.getCredentials();
         String body = null;
         int attempt = retryFirstIndex;

         // Runs from retryStartIndex up to but excluding requestLimit. Each pass rebuilds the URL
         // because the attempt number is one of the placeholders.
         for(int attemptIdx = retryStartIndex; attemptIdx < requestLimit; ++attemptIdx) {
            // Replacements run in a fixed chain: prefix, timestamp, sender type, looked-up value,
            // then attempt number. Each replace substitutes every occurrence. The sender type is
            // sent as its enum ordinal, so reordering that enum changes the number the endpoint
            // receives.
            String url = endpoint.replace(linkedString22(prefixTokenIndex, prefixTokenKey ^ prefixTokenKeyMask), encryption != null ? encryption.getPrefix() : linkedString23(prefixFallbackIndex & prefixFallbackIndexMask, prefixFallbackKey))
               .replace(linkedString20(timestampTokenIndex, timestampTokenKey ^ timestampTokenKeyMask), cloudSettings != null ? Long.toString(cloudSettings.getTimestamp()) : linkedString21(timestampFallbackIndex, timestampFallbackKey))
               .replace(linkedString19(typeTokenIndex & typeTokenIndexMask, typeTokenKey), Integer.toString(plugin.getCommandSender().getType().ordinal()))
               .replace(linkedString18(valueTokenIndex & valueTokenIndexMask, valueTokenKey), value)
               .replace(linkedString17(attemptTokenIndex, attemptTokenKey), Integer.toString(attemptIdx));
            // A new Emitter is created for each attempt, and only the status code and body of its
            // Response are used.
            Response response = Emitter.create().request(url);
            switch (response.getStatusCode()) {
               case 200:
                  String payload = response.getBody();
                  // A 200 whose body equals one specific string counts as a refusal. lookup
                  // returns null without caching, unlike the 204 or 404 answers.
                  if (linkedString24(rejectedBodyIndex, rejectedBodyKey ^ rejectedBodyKeyMask).equals(payload)) {
                     return null;
                  }
                  // Any other 200 body is kept for parsing after the loop, and the break below
                  // ends the retries.
                  body = payload;
                  break;
               // Both 204 and 404 mean no such player. An empty profile is built here and cached
               // after the loop like a found one, so isPremium sees a profile with a null UUID.
               case 204:
               case 404:
                  cached = new PlayerProfile2((UUID)null, (String)null);
                  break;
               // Other status codes retry. When attemptIdx equals maxRetries the lookup gives up
               // with null. If maxRetries falls outside the loop's range, the loop simply runs out
               // with body still null, which also yields null below.
               default:
                  if (attemptIdx == maxRetries) {
                     return null;
                  }
                  continue;
            }
            // Reached only from the 200 and the 204/404 branches, because the default branch
            // either returns or continues.
            break;
         }

         // cached is non-null here only when the 204/404 branch ran; otherwise the stored body
         // decides the result.
         if (cached == null) {
            // A missing or empty body returns null uncached, so a later call tries again.
            if (body == null || body.isEmpty()) {
               return null;
            }

            // A cheap shape check before parsing: the character at lengthIndex and the one
            // maxLength places from the end must equal the expected delimiter code points. A body
            // shorter than those offsets makes charAt throw StringIndexOutOfBoundsException, which
            // leaves lookup.
            if (body.charAt(lengthIndex) == jsonStartChar && body.charAt(body.length() - maxLength) == jsonEndChar) {
               // A body that passes the delimiter check but is not valid JSON makes this
               // constructor throw, and the exception leaves lookup without anything being cached.
               JSONObject obj = new JSONObject(body);
               // Preferred shape: both keys present gives a profile with a UUID and a name.
               if (obj.has(linkedString25(idFieldIndex, idFieldKey)) && obj.has(linkedString26(nameFieldIndex & nameFieldIndexMask, nameFieldKey))) {
                  String uuid = obj.getString(linkedString27(idValueIndex, idValueKey));
                  String playerName = obj.getString(linkedString28(nameValueIndex & nameValueIndexMask, nameValueKey));
                  cached = new PlayerProfile2(UuidCodec.fromLenientString(uuid), playerName);
               } else if (obj.has(linkedString29(idOnlyFieldIndex, idOnlyFieldKey))) {
                  String uuid = obj.getString(linkedString30(idOnlyValueIndex & idOnlyValueIndexMask, idOnlyValueKey));
                  cached = new PlayerProfile2(UuidCodec.fromLenientString(uuid), (String)null);
               }
            }

            // A body that failed the shape check, or matched neither shape, becomes an empty
            // profile and is cached. Malformed answers are therefore treated as "not found" rather
            // than as errors.
            if (cached == null) {
               cached = new PlayerProfile2((UUID)null, (String)null);
            }
         }

         // Stored under the lower-cased key. Two concurrent lookups of the same key may both
         // request and store, and the later put replaces the earlier one.
         profileCache.put(key, cached);
         return cached;
      }
   }

   /**
    * Looks up by UUID. The UUID is written without dashes by UuidCodec and inserted into the
    * endpoint template from slot 9, and the same undashed text is the cache key.
    */
   @Nullable
   public static PlayerProfile2 lookup(PluginHandle<?> plugin, UUID uuid, boolean skipSendCheck) {
      return lookup(plugin, linkedString8(uuidUrlIndex, uuidUrlKey ^ uuidUrlKeyMask), UuidCodec.toUndashedString(uuid), skipSendCheck);
   }

   /**
    * Looks up by name through the name endpoint template from slot 16. Names that differ only in
    * case hit the same cache entry.
    */
   @Nullable
   public static PlayerProfile2 lookup(PluginHandle<?> plugin, String name, boolean skipSendCheck) {
      return lookup(plugin, linkedString15(nameUrlIndex, nameUrlKey ^ nameUrlKeyMask), name, skipSendCheck);
   }

   /**
    * Sends one request whose target text is built by String.format from a decrypted format string
    * and an argument array. Two headers are set first, one carrying the command sender's title. A
    * null extra is replaced by a fixed string; a non-null extra gets a fixed prefix. The Response
    * is returned unchecked, so callers handle status codes themselves.
    */
   public static Response request(PluginHandle<?> plugin, String file, String content, @Nullable String extra) {
      Emitter encryptor = Emitter.create();
      EncryptedStrings sender = plugin.getCommandSender();
      encryptor.header(linkedString9(firstHeaderIndex, firstHeaderKey), sender.getTitle());
      encryptor.header(linkedString10(secondHeaderIndex & secondHeaderIndexMask, secondHeaderKey), linkedString11(secondHeaderValueIndex, secondHeaderValueKey ^ secondHeaderValueKeyMask));
      String format = linkedString12(requestFormatIndex & requestFormatIndexMask, requestFormatKey);
      // The array length and the three positions come from the static block. A position at or
      // beyond stringCount would throw ArrayIndexOutOfBoundsException here, and any slot not
      // assigned formats as null.
      Object[] args = new Object[stringCount];
      args[firstArgIndex] = file;
      args[secondArgIndex] = content;
      args[thirdArgIndex] = extra == null ? linkedString13(noExtraIndex, noExtraKey ^ noExtraKeyMask) : linkedString14(extraPrefixIndex, extraPrefixKey) + extra;
      // String.format throws an IllegalFormatException subtype if the format needs more arguments
      // than the array holds or a conversion does not fit its argument.
      return encryptor.request(String.format(format, args));
   }

   // Fills the table of encrypted strings.
   private static void initStrings() {
      try {
         // The seed is fixed, and longKey comes from it by XOR with the same constant that the
         // decryption method also applies to its seeds.
         cipherSeed = -8993380009548858645L;
         long longKey = cipherSeed ^ 0xbc1ad6caf93b316dL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (40 + 28), 69, (byte) (62 + 21), (byte) (36 + 11), (byte) (6 + 61), (byte) (37 + 29), (byte) (22 + 45), (byte) (7 + 40), (byte) (10 + 70), (byte) (28 + 47), 67, (byte) (53 + 30), (byte) (9 + 44), (byte) (34 + 46), (byte) (33 + 64), (byte) (85 + 15), (byte) (20 + 80), (byte) (103 + 2), (byte) (57 + 53), (byte) (59 + 44)}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (22 + 47), 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Key bytes are taken big-endian: byte 0 is the top 8 bits, and the loop shifts byte i to
         // the top and keeps 8 bits. For example, the long 0x0102030405060708 yields the bytes 01,
         // 02 and so on up to 08.
         keyBytes[0] = (byte)((int)(longKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(longKey << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and DESKeySpec takes the first eight bytes of the array
         // as the key.
         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         // The loop runs once with i equal to 0, so the case 0 branch fills slots 0 through 30.
         for(int i = 0; i < 1; ++i) {
            switch(i) {
               case 0:
                  // Each slot receives the StringDecoder7 result for its literal. The decryption
                  // method later Base64-decodes and decrypts that text, so every value stored here
                  // must be valid Base64.
                  encryptedStrings[0] = StringDecoder7.C("\u04e7\u04e6\u04c6\u04ea\u04fd\u04f8\u04c9\u04fe\u04d1\u0502\u04fd\u04d8", (byte)73, 67);
                  encryptedStrings[1] = StringDecoder7.D("\u04e8\u04f8\u04f4\u04d5\u04cb\u04c4\u0506\u04d0\u04e1\u04e8\u04fd\u04d8", (byte)73, 68);
                  encryptedStrings[2] = StringDecoder7.C("\u04bf\u04e9\u04c1\u0502\u04dd\u04d9\u04d7\u04d8\u04fe\u04e9\u04e0\u0509\u0515\u0506\u0506\u04f4\u04f0\u04d6\u04f6\u04f3\u04d4\u04e6\u04e3\u04e4", (byte)73, 67);
                  encryptedStrings[3] = StringDecoder7.B("\u0178\u0159\u0181\u018d\u0140\u0169\u0191\u0187\u0187\u015b\u014b\u0159", (byte)73, 66);
                  encryptedStrings[4] = StringDecoder7.D("\u04c3\u0502\u050a\u04f6\u04da\u0505\u04e4\u04cb\u04fe\u04cf\u04e2\u04e5\u04ed\u04f7\u04eb\u0503\u04d8\u04fa\u04d1\u0505\u050d\u051c\u04e3\u04e4", (byte)73, 68);
                  encryptedStrings[5] = StringDecoder7.E("\u056c\u054d\u0575\u0581\u0534\u055d\u0585\u057b\u057b\u054f\u053f\u054d", (byte)73, 69);
                  encryptedStrings[6] = StringDecoder7.C("\u04c3\u0502\u050a\u04f6\u04da\u0505\u04e4\u04cb\u04fe\u04cf\u04e2\u04e5\u04ed\u04f7\u04eb\u0503\u04d8\u04fa\u04d1\u0505\u050d\u051c\u04e3\u04e4", (byte)73, 67);
                  encryptedStrings[7] = StringDecoder7.A("\u018b\u0156\u0179\u0144\u015c\u018f\u017b\u016a\u0168\u015d\u0169\u0194\u0186\u0193\u0165\u0183\u0190\u0163\u018e\u018e\u0167\u018d\u0164\u0165", (byte)73, 65);
                  encryptedStrings[8] = StringDecoder7.E("\u0552\u057a\u0555\u0550\u0581\u0556\u054d\u0564\u055b\u0585\u0573\u0589\u0574\u0557\u0589\u0587\u0564\u0541\u058d\u0585\u0569\u0591\u0558\u0559", (byte)73, 69);
                  encryptedStrings[9] = StringDecoder7.D("\u04c3\u04e4\u04c7\u04c3\u04d7\u0509\u0505\u04e8\u04ef\u0500\u0511\u050e\u0500\u04d4\u0509\u04eb\u04ed\u0515\u04ef\u04ea\u04ea\u04fa\u04f4\u0521\u0519\u0513\u0503\u051e\u0512\u04fd\u04e7\u051b", (byte)73, 68);
                  encryptedStrings[10] = StringDecoder7.A("\u0172\u0173\u0145\u0169\u0178\u015d\u018a\u017f\u0161\u015c\u0174\u014c\u014c\u016c\u016a\u017a\u017a\u0192\u0157\u0185\u0170\u0158\u0194\u0153\u015c\u018b\u0198\u017b\u0181\u01a1\u01a2\u019b\u0179\u0173\u019d\u0168\u01a8\u01ac\u0191\u0167\u017a\u018a\u019c\u018c\u016f\u0198\u01b2\u0172\u0172\u0191\u017b\u01ae\u01ab\u017b\u0193\u018c\u01a1\u01c1\u01b8\u01af\u019f\u01b6\u01b3\u0188\u01b8\u019f\u019b\u01a9\u018d\u01c4\u01b9\u01a5\u01cd\u019b\u0186\u0195\u01d0\u01b7\u01b0\u01da\u018c\u01af\u01d8\u01b5\u0194\u01cd\u019b\u01a9\u01de\u019f\u01c4\u01e3\u019e\u01df\u01df\u01ca\u01dd\u01df\u01db\u01a8\u01e6\u01b8\u01ee\u01aa\u01f2\u01e0\u01c9\u01ac\u01f6\u01ad\u01e9\u01e2\u01f9\u01ba\u01c5\u01b5\u01ee\u01c7\u01c4\u01c5", (byte)73, 65);
                  encryptedStrings[11] = StringDecoder7.D("\u04e9\u04d9\u04fd\u04f6\u0503\u04f7\u04e4\u0508\u04fc\u04ee\u04d2\u04d8", (byte)73, 68);
                  encryptedStrings[12] = StringDecoder7.F("\u0535\u0577\u0538\u053a\u0552\u057b\u0576\u0576\u057e\u0579\u0564\u054d", (byte)73, 70);
                  encryptedStrings[13] = StringDecoder7.A("\u0172\u0173\u0145\u0169\u0178\u015d\u018a\u017f\u0161\u015c\u017d\u014d\u0152\u0195\u0194\u0190\u0188\u0156\u0191\u0179\u019a\u0168\u018a\u0169\u0199\u01a2\u0183\u017f\u0197\u0181\u0184\u01a6\u01a3\u019d\u0196\u016d\u0186\u01a1\u017f\u01a1\u0180\u0165\u018b\u0194\u01a8\u0192\u0176\u01a3\u0179\u0183\u019b\u01b8\u01b3\u019a\u01a0\u0178\u01c0\u01a2\u01be\u019a\u01a2\u01a5\u01a9\u01b8\u0182\u017d\u01ba\u018a\u019a\u018e\u01c8\u0183\u01be\u01c3\u0193\u01b0\u01c6\u0195\u01b8\u0198\u01a4\u01ae\u01bb\u01a6\u01d4\u01b7\u01cd\u01bc\u01b1\u01b3\u01da\u01a4\u019e\u01c1\u01c5\u01e6", (byte)73, 65);
                  encryptedStrings[14] = StringDecoder7.B("\u0172\u0173\u0145\u0169\u0178\u015d\u018a\u017f\u0161\u015c\u017d\u014d\u0152\u0195\u0194\u0190\u0188\u0156\u0191\u0179\u019a\u0168\u018a\u0169\u0199\u01a2\u0183\u017f\u0197\u0181\u0184\u01a6\u01a3\u019d\u0196\u016d\u0186\u01a1\u017f\u01a1\u0180\u0165\u0189\u01a1\u01b6\u016e\u018a\u0182\u01a2\u01ab\u0190\u01af\u0170\u019a\u01b6\u0195\u0195\u01b0\u019e\u01a6\u01b8\u0181\u01bc\u01b5\u01a7\u01be\u0198\u01cc\u01a5\u01ce\u01ce\u01a6\u01c5\u01c2\u01bc\u01c8\u01ab\u01a3\u01a4\u01d6\u01b1\u01d4\u01b8\u01db\u0196\u01b5\u01e1\u01a0\u01ac\u01b0\u01a2\u01d3\u01c1\u01c2\u01e2\u01e9", (byte)73, 66);
                  encryptedStrings[15] = StringDecoder7.E("\u057c\u053c\u0572\u053e\u0557\u0581\u054d\u0580\u0545\u053f\u0543\u0564\u0578\u0555\u0542\u0544\u058a\u0565\u0581\u0583\u0587\u054c\u0590\u0575\u0551\u0553\u0586\u059a\u0568\u0570\u0567\u0571\u059a\u0567\u059b\u0557\u05a2\u058e\u0577\u056d\u0579\u0573\u0576\u0584\u0583\u056b\u05a5\u059a\u0598\u05a6\u05a9\u0569\u056a\u058f\u05ac\u056d\u05a2\u0581\u0588\u058a\u05ad\u0596\u0590\u0591\u058b\u0588\u0597\u05c0\u0595\u058b\u058e\u0595\u05b4\u0592\u05ba\u058d", (byte)73, 69);
                  encryptedStrings[16] = StringDecoder7.C("\u04de\u04fd\u0503\u04dd\u04f9\u04e1\u04ec\u0500\u04e9\u04ea\u04d0\u04f5\u04e4\u0508\u0511\u04d0\u04d3\u0504\u050f\u0515\u04e8\u051c\u04e3\u04e4", (byte)73, 67);
                  encryptedStrings[17] = StringDecoder7.E("\u055e\u054e\u0572\u056b\u0578\u056c\u0559\u057d\u0571\u0563\u0547\u054d", (byte)73, 69);
                  encryptedStrings[18] = StringDecoder7.C("\u04f7\u04e3\u0505\u04d5\u050a\u04f7\u0503\u04cc\u050a\u0513\u0507\u0515\u04d4\u04ed\u04eb\u04f7\u04e9\u0507\u050b\u0512\u0506\u04e6\u04e3\u04e4", (byte)73, 67);
                  encryptedStrings[19] = StringDecoder7.B("\u016a\u015a\u017e\u0177\u0184\u0178\u0165\u0189\u017d\u016f\u0153\u0159", (byte)73, 66);
                  encryptedStrings[20] = StringDecoder7.F("\u0546\u0576\u056c\u0549\u054a\u055f\u055d\u055e\u0562\u0541\u0575\u055c\u0568\u0573\u0555\u0543\u0587\u0581\u057c\u0569\u0571\u056b\u0558\u0559", (byte)73, 70);
                  encryptedStrings[21] = StringDecoder7.D("\u04c9\u0507\u04f5\u04d8\u04d7\u04fb\u04ff\u04ee\u04c8\u04f0\u04e8\u0514\u04e8\u04e0\u04f0\u04f7\u050f\u050b\u0510\u04d5\u04ee\u04f6\u04e3\u04e4", (byte)73, 68);
                  encryptedStrings[22] = StringDecoder7.B("\u0157\u017e\u0176\u0144\u017c\u018c\u014f\u015a\u014f\u016e\u0160\u0159", (byte)73, 66);
                  encryptedStrings[23] = StringDecoder7.F("\u056c\u057e\u054b\u0571\u0563\u0570\u054c\u0564\u0587\u0575\u057a\u054d", (byte)73, 70);
                  encryptedStrings[24] = StringDecoder7.F("\u055c\u055b\u053b\u055f\u0572\u056d\u053e\u0573\u0546\u0577\u0572\u054d", (byte)73, 70);
                  encryptedStrings[25] = StringDecoder7.F("\u055d\u056d\u0569\u054a\u0540\u0539\u057b\u0545\u0556\u055d\u0572\u054d", (byte)73, 70);
                  encryptedStrings[26] = StringDecoder7.D("\u04e7\u04e6\u04c6\u04ea\u04fd\u04f8\u04c9\u04fe\u04d1\u0502\u04fd\u04d8", (byte)73, 68);
                  encryptedStrings[27] = StringDecoder7.F("\u055d\u056d\u0569\u054a\u0540\u0539\u057b\u0545\u0556\u055d\u0572\u054d", (byte)73, 70);
                  encryptedStrings[28] = StringDecoder7.D("\u04d7\u04d9\u04db\u04ea\u04de\u0506\u0502\u04fe\u050e\u04fd\u04db\u04d8", (byte)73, 68);
                  encryptedStrings[29] = StringDecoder7.D("\u04d7\u04d9\u04db\u04ea\u04de\u0506\u0502\u04fe\u050e\u04fd\u04db\u04d8", (byte)73, 68);
                  encryptedStrings[30] = StringDecoder7.E("\u0566\u0567\u0539\u055d\u056c\u0551\u057e\u0573\u0555\u0550\u0568\u0540\u0540\u0560\u055e\u056e\u056e\u0586\u054b\u0579\u0564\u054c\u0588\u0547\u0550\u057f\u058c\u056f\u0575\u0595\u0596\u058f\u056d\u0567\u0591\u055c\u059c\u05a0\u0585\u055b\u056e\u057e\u0590\u0580\u0563\u058c\u05a6\u0566\u0566\u0585\u056f\u05a2\u059f\u056f\u0587\u0580\u0595\u05b5\u05ac\u05a3\u0593\u05aa\u05a7\u057c\u05ac\u0593\u058f\u059d\u0581\u05b8\u05ad\u0599\u05c1\u058f\u057a\u0589\u05c4\u05ab\u05a4\u05ce\u0580\u05a3\u05cc\u05a9\u0588\u05c1\u058f\u059d\u05d2\u0593\u05b8\u05d7\u0592\u05d3\u05d3\u05be\u05d1\u05d3\u05cf\u059c\u05da\u05ac\u05e2\u059e\u05e6\u05d4\u05bd\u05a0\u05ea\u05a1\u05dd\u05d6\u05ed\u05ae\u05b9\u05a9\u05e2\u05bb\u05b8\u05b9", (byte)73, 69);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("\u04f6\u04d6\u04da\u0508\u04cd\u04c7\u04fd\u04e9\u050c\u0500\u04f3\u04d8", (byte)73, 68);
                  encryptedStrings[1] = StringDecoder7.D("\u04db\u0505\u050a\u04d8\u04e6\u04d9\u0510\u04c6\u050d\u04fe\u04fb\u0514\u04f2\u0502\u04d6\u0511\u04d5\u04e3\u04fa\u050a\u0515\u050c\u04e3\u04e4", (byte)73, 68);
                  encryptedStrings[2] = StringDecoder7.F("\u0534\u055e\u0536\u0577\u0552\u054e\u054c\u054d\u0573\u055e\u0556\u0571\u0542\u0547\u0567\u0588\u056c\u055c\u057f\u055e\u056e\u0581\u0558\u0559", (byte)73, 70);
                  encryptedStrings[3] = StringDecoder7.C("\u04dd\u04c6\u04dd\u04d6\u0502\u0507\u04db\u050f\u04ee\u04df\u04db\u04ce\u0505\u04cc\u04cd\u04e4\u050e\u04f5\u04f7\u050a\u04e9\u04e6\u04e3\u04e4", (byte)73, 67);
                  encryptedStrings[4] = StringDecoder7.E("\u0538\u0577\u057f\u056b\u054f\u057a\u0559\u0540\u0573\u0544\u0557\u0588\u0589\u0567\u0563\u0585\u0546\u0588\u054e\u056a\u0548\u056b\u0558\u0559", (byte)73, 69);
                  encryptedStrings[5] = StringDecoder7.E("\u0550\u0577\u0572\u053f\u053c\u0570\u0559\u055c\u0562\u0553\u0543\u054d", (byte)73, 69);
                  encryptedStrings[6] = StringDecoder7.C("\u04c3\u0502\u050a\u04f6\u04da\u0505\u04e4\u04cb\u04fe\u04cf\u04e0\u04e6\u04de\u04f2\u04ea\u04ee\u04d3\u04ec\u04e8\u0509\u0511\u04f6\u04e3\u04e4", (byte)73, 67);
                  encryptedStrings[7] = StringDecoder7.B("\u018b\u0156\u0179\u0144\u015c\u018f\u017b\u016a\u0168\u015d\u016b\u0187\u015e\u0156\u0170\u0167\u0173\u0179\u018b\u0167\u018d\u018d\u0164\u0165", (byte)73, 66);
                  encryptedStrings[8] = StringDecoder7.D("\u04dd\u0505\u04e0\u04db\u050c\u04e1\u04d8\u04ef\u04e6\u0510\u04fd\u04ed\u0515\u0517\u04eb\u0510\u04ed\u04e8\u04db\u04eb\u0511\u04f6\u04e3\u04e4", (byte)73, 68);
                  encryptedStrings[9] = StringDecoder7.E("\u0538\u0559\u053c\u0538\u054c\u057e\u057a\u055d\u0564\u0575\u0586\u0583\u0575\u0549\u057e\u0560\u0562\u058a\u0564\u055f\u055f\u056c\u0587\u0564\u0596\u056b\u056c\u0553\u058e\u0553\u055c\u0553", (byte)73, 69);
                  encryptedStrings[10] = StringDecoder7.E("\u0566\u0567\u0539\u055d\u056c\u0551\u057e\u0573\u0555\u0550\u0568\u0540\u0540\u0560\u055e\u056e\u056e\u0586\u054b\u0579\u0564\u054c\u0588\u0547\u0550\u057f\u058c\u056f\u0575\u0595\u0596\u058f\u056d\u0567\u0591\u055c\u059c\u05a0\u0585\u055b\u056e\u057e\u0590\u0580\u0563\u058c\u05a6\u0566\u0566\u0585\u056f\u05a2\u059f\u056f\u0587\u0580\u0595\u05b5\u05ac\u05a3\u0593\u05aa\u05a7\u057c\u05ac\u0593\u058f\u059d\u0581\u05b8\u05ad\u0599\u05c1\u058f\u057a\u0589\u05c4\u05ab\u05a4\u05ce\u0580\u05a3\u05cc\u05a9\u0588\u05c1\u058f\u059d\u05d2\u0593\u05b8\u05d7\u0592\u05d3\u05d3\u05be\u05d1\u05d3\u05cf\u059c\u05da\u05ac\u05e2\u059e\u05e6\u05d4\u05be\u05e1\u05e3\u05a3\u05c2\u05a6\u05e9\u05bf\u05d1\u05f0\u05c0\u05ce\u05f0\u05f3\u05eb\u05b5\u05f2\u05b2\u05b8\u05d2\u05f2\u05af", (byte)73, 69);
                  encryptedStrings[11] = StringDecoder7.B("\u018a\u017f\u014c\u016b\u0162\u016d\u017c\u016a\u0161\u014c\u0170\u0159", (byte)73, 66);
                  encryptedStrings[12] = StringDecoder7.E("\u0569\u053e\u055e\u0572\u0557\u055f\u057d\u055b\u0580\u057b\u0550\u0572\u055b\u0559\u0588\u056d\u0547\u0557\u055c\u0588\u055d\u0581\u0558\u0559", (byte)73, 69);
                  encryptedStrings[13] = StringDecoder7.D("\u04f1\u04f2\u04c4\u04e8\u04f7\u04dc\u0509\u04fe\u04e0\u04db\u04fc\u04cc\u04d1\u0514\u0513\u050f\u0507\u04d5\u0510\u04f8\u0519\u04e7\u0509\u04e8\u0518\u0521\u0502\u04fe\u0516\u0500\u0503\u0525\u0522\u051c\u0515\u04ec\u0505\u0520\u04fe\u0520\u04ff\u04e4\u050a\u0513\u0527\u0511\u04f5\u0522\u04f8\u0502\u051a\u0537\u0532\u0519\u051f\u04f7\u053f\u0521\u053d\u0519\u0521\u0524\u0528\u0537\u0501\u04fc\u0539\u0509\u0519\u050d\u0547\u0502\u053d\u0542\u0512\u052f\u0545\u0514\u0537\u0517\u0523\u052d\u053a\u0525\u0553\u0549\u054d\u0518\u053e\u0518\u052b\u055b\u0521\u0551\u0536\u051f\u0565\u0545\u0558\u0563\u0555\u0520\u0567\u052d\u053a\u0565\u0561\u0538", (byte)73, 68);
                  encryptedStrings[14] = StringDecoder7.F("\u0566\u0567\u0539\u055d\u056c\u0551\u057e\u0573\u0555\u0550\u0571\u0541\u0546\u0589\u0588\u0584\u057c\u054a\u0585\u056d\u058e\u055c\u057e\u055d\u058d\u0596\u0577\u0573\u058b\u0575\u0578\u059a\u0597\u0591\u058a\u0561\u057a\u0595\u0573\u0595\u0574\u0559\u057d\u0595\u05aa\u0562\u057e\u0576\u0596\u059f\u0584\u05a3\u0564\u058e\u05aa\u0589\u0589\u05a4\u0592\u059a\u05ac\u0575\u05b0\u05a9\u059b\u05b2\u058c\u05c0\u0599\u05c2\u05c2\u059a\u05b9\u05b6\u05b0\u05bc\u059f\u0597\u0598\u05ca\u05a5\u05c8\u05ac\u05cf\u058a\u05a5\u05aa\u05cc\u05b3\u05d7\u05b8\u05b5\u05ac\u05c9\u05ce\u05b7\u0598\u05dd\u059a\u05b1\u05e2\u05b9\u05d1\u05c6\u05bb\u05e0\u05b4\u05ad", (byte)73, 70);
                  encryptedStrings[15] = StringDecoder7.D("\u0507\u04c7\u04fd\u04c9\u04e2\u050c\u04d8\u050b\u04d0\u04ca\u04ce\u04ef\u0503\u04e0\u04cd\u04cf\u0515\u04f0\u050c\u050e\u0512\u04d7\u051b\u0500\u04dc\u04de\u0511\u0525\u04f3\u04fb\u04f2\u04fc\u0525\u04f2\u0526\u04e2\u052d\u0519\u0502\u04f8\u0504\u04fe\u0501\u050f\u050e\u04f6\u0530\u0525\u0523\u0531\u0534\u04f4\u04f5\u051a\u0537\u04f8\u052d\u050c\u0513\u0515\u0538\u0521\u051b\u051c\u0543\u0519\u0515\u04fe\u0519\u054a\u054c\u0542\u053f\u0526\u052f\u0518", (byte)73, 68);
                  encryptedStrings[16] = StringDecoder7.B("\u015f\u017e\u0184\u015e\u017a\u0162\u016d\u0181\u016a\u016b\u0151\u014c\u0174\u0184\u0166\u016c\u019a\u0166\u0178\u0189\u0186\u019d\u0164\u0165", (byte)73, 66);
                  encryptedStrings[17] = StringDecoder7.D("\u04c3\u04f8\u04dd\u04d7\u04c3\u04c0\u04f8\u04e2\u04dd\u04d0\u04e7\u04d8", (byte)73, 68);
                  encryptedStrings[18] = StringDecoder7.A("\u0178\u0164\u0186\u0156\u018b\u0178\u0184\u014d\u018b\u0194\u0187\u0195\u016b\u0164\u016c\u0176\u0174\u016f\u0187\u018a\u0175\u0177\u0164\u0165", (byte)73, 65);
                  encryptedStrings[19] = StringDecoder7.B("\u0179\u0162\u0182\u0180\u016f\u0163\u017c\u018c\u0190\u0186\u0174\u0159", (byte)73, 66);
                  encryptedStrings[20] = StringDecoder7.B("\u0152\u0182\u0178\u0155\u0156\u016b\u0169\u016a\u016e\u014d\u017f\u018f\u0176\u0180\u0155\u0192\u0152\u018e\u0191\u0153\u0195\u0177\u0164\u0165", (byte)73, 66);
                  encryptedStrings[21] = StringDecoder7.C("\u04c9\u0507\u04f5\u04d8\u04d7\u04fb\u04ff\u04ee\u04c8\u04f0\u04e9\u04ed\u0500\u04e8\u04ea\u04f1\u04ee\u0510\u04f0\u051b\u051c\u04f3\u04d1\u04f7\u04f4\u0519\u04fe\u050e\u0524\u04fc\u0522\u0514", (byte)73, 67);
                  encryptedStrings[22] = StringDecoder7.F("\u057d\u0579\u0572\u0541\u0554\u0541\u0551\u057e\u057d\u055f\u0548\u0574\u0560\u0576\u057e\u0558\u0549\u054c\u0579\u0569\u0552\u056b\u0558\u0559", (byte)73, 70);
                  encryptedStrings[23] = StringDecoder7.B("\u014a\u0153\u018b\u017e\u018d\u016d\u017b\u017a\u0152\u0189\u0192\u0159", (byte)73, 66);
                  encryptedStrings[24] = StringDecoder7.D("\u04fb\u04e0\u04c8\u04ed\u04fa\u04e1\u04e9\u050f\u0505\u04e6\u0509\u04d8", (byte)73, 68);
                  encryptedStrings[25] = StringDecoder7.B("\u016b\u0166\u0167\u0183\u018e\u015c\u0162\u014c\u016e\u015f\u017f\u0161\u016b\u018b\u016c\u0191\u0191\u0163\u015b\u0172\u019c\u018d\u0164\u0165", (byte)73, 66);
                  encryptedStrings[26] = StringDecoder7.A("\u017a\u013d\u0164\u0164\u017c\u0158\u015c\u016e\u018f\u018a\u0170\u0159", (byte)73, 65);
                  encryptedStrings[27] = StringDecoder7.B("\u013c\u0161\u0187\u0183\u0184\u0181\u014a\u018d\u018b\u018d\u015c\u0159", (byte)73, 66);
                  encryptedStrings[28] = StringDecoder7.A("\u0184\u0146\u0177\u013f\u017f\u0188\u016d\u016d\u016b\u014a\u0168\u0159", (byte)73, 65);
                  encryptedStrings[29] = StringDecoder7.A("\u0142\u017e\u017a\u0147\u0184\u017d\u017a\u0192\u0172\u018a\u0160\u0159", (byte)73, 65);
                  encryptedStrings[30] = StringDecoder7.B("\u0172\u0173\u0145\u0169\u0178\u015d\u018a\u017f\u0161\u015c\u0174\u014c\u014c\u016c\u016a\u017a\u017a\u0192\u0157\u0185\u0170\u0158\u0194\u0153\u015c\u018b\u0198\u017b\u0181\u01a1\u01a2\u019b\u0179\u0173\u019d\u0168\u01a8\u01ac\u0191\u0167\u017a\u018a\u019c\u018c\u016f\u0198\u01b2\u0172\u0172\u0191\u017b\u01ae\u01ab\u017b\u0193\u018c\u01a1\u01c1\u01b8\u01af\u019f\u01b6\u01b3\u0188\u01b8\u019f\u019b\u01a9\u018d\u01c4\u01b9\u01a5\u01cd\u019b\u0186\u0195\u01d0\u01b7\u01b0\u01da\u018c\u01af\u01d8\u01b5\u0194\u01cd\u019b\u01a9\u01de\u019f\u01c4\u01e3\u019e\u01df\u01df\u01ca\u01dd\u01df\u01db\u01a8\u01e6\u01b8\u01ee\u01aa\u01f2\u01e0\u01c9\u01af\u01d5\u01cf\u01c4\u01e7\u01c4\u01eb\u01e7\u01cd\u01ea\u01d6\u01d5\u01b8\u01ed\u01ef\u01e1\u01da\u01f8\u01e2\u01c6\u01d4", (byte)73, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("\u053e\u0538\u054b\u0574\u053f\u0554\u055b\u057d\u0561\u0554\u0547\u0574\u0563\u056a\u056b\u0568\u0588\u056a\u056f\u0561\u0564\u0581\u0558\u0559", (byte)73, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.F("\u0539\u057c\u057c\u0561\u056a\u057e\u0577\u0553\u0577\u055c\u055c\u0572\u057c\u0556\u0556\u054a\u058f\u0584\u0564\u057b\u0566\u0581\u0558\u0559", (byte)73, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves unwrapped through rethrow. Because this runs during
         // static initialization, a failure that is not an Error surfaces as
         // ExceptionInInitializerError, and later uses of the class fail with
         // NoClassDefFoundError.
         throw rethrow(thrown);
      }
   }

   // Bootstrap for the string call sites; binds each one to the decryption method.
   private static Object c(java.lang.invoke.MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // findStatic resolves a static method of this class whose type comes from a descriptor
         // string read with this class's loader. asType adapts it to the requested type, and the
         // MutableCallSite wraps it so LinkageCell.site can check the target's type. The name
         // argument only appears in the error message, so every site binds to the same method.
         return new MutableCallSite(lookup.findStatic(ProfileLookup.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u014f\u0171\u0173\u0153\u0177\u0196\u018e\u01a4\u0190\u015f\u019d\u0193\u01a1\u019b\u0164\u0189\u01ab\u01aa\u01a2\u01a8\u01a2\u0177", (byte)84, 66), ProfileLookup.class.getClassLoader())).asType(type));
      } catch (Exception error) {
         // Lookup and adaptation failures are wrapped with the site's name and type appended to
         // the message.
         throw new RuntimeException(StringDecoder7.F("\u0573\u0580\u057f\u0542\u0582\u057e\u0579\u0582\u058d\u057c\u0549\u0587\u058b\u0584\u0587\u058d\u054f\u08ea\u08d6\u08e3\u08db\u08e3\u08df\u08ba\u08cb\u08ef\u08d2\u08bf\u08ed\u08c0\u08c1\u0569", (byte)84, 70) + name + StringDecoder7.B("\u0161", (byte)84, 66) + type.toString(), error);
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long key2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's seed is XORed with two constants to form the DES key. Callers pass either a
      // key field or the XOR of a key and its mask, so each slot's key is fixed by those fields.
      long key = key2 ^ 0x3bL ^ 0xbc1ad6caf93b316dL;
      // Only the first request for a slot decrypts. Concurrent first requests may both decrypt and
      // store, and once the slot is filled, the seed of any later caller is ignored.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            // A new Cipher and SecretKeyFactory are created for each decryption, since a Cipher
            // carries per-operation state. A failure to obtain either one becomes a
            // RuntimeException.
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (35 + 33), (byte) (14 + 55), (byte) (22 + 61), (byte) (3 + 44), (byte) (18 + 49), (byte) (22 + 44), (byte) (60 + 7), (byte) (32 + 15), (byte) (7 + 73), (byte) (68 + 7), (byte) (29 + 38), (byte) (82 + 1), (byte) (29 + 24), 80, (byte) (5 + 92), (byte) (17 + 83), (byte) (65 + 35), (byte) (14 + 91), (byte) (29 + 81), (byte) (19 + 84)}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (54 + 14), (byte) (67 + 2), 83}, StandardCharsets.UTF_8));
         } catch (Exception error) {
            throw new RuntimeException(StringDecoder7.C("\u0472\u047f\u047e\u0441\u0481\u047d\u0478\u0481\u048c\u047b\u0448\u0486\u048a\u0483\u0486\u048c\u044e\u07e9\u07d5\u07e2\u07da\u07e2\u07de\u07b9\u07ca\u07ee\u07d1\u07be\u07ec\u07bf\u07c0", (byte)30, 67));
         }

         byte[] keyBytes = new byte[8];
         // Same big-endian byte split as in initStrings: byte i holds bits 63 - 8i down to 56 - 8i
         // of the key.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The Base64 text is decoded, decrypted and read as UTF-8. Decryption failures such as
         // BadPaddingException propagate, as the throws clause declares, up through the call site
         // to the linked string caller.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * The throttle is bypassed only when nameLookupForced is non-zero. A profile with a null UUID
    * yields the lowest bit of nameMissingResult. Every other outcome, including a null result from
    * throttling, a refusal or repeated errors, yields the lowest bit of nameFoundResult, because
    * && binds tighter than ?:.
    */
   public static boolean isPremium(PluginHandle<?> plugin, String name) {
      PlayerProfile2 profile = lookup(plugin, name, nameLookupForced != 0);
      return profile != null && profile.getUuid() == null ? (nameMissingResult & 1) != 0 : (nameFoundResult & 1) != 0;
   }

   /**
    * UUIDs whose version differs from uuidVersion are answered from premiumFallback without any
    * lookup. Others go through the UUID endpoint with the same three-way outcome as the name
    * overload: uuidResultFlag for a profile without a UUID, and uuidDefaultFlag for a found
    * profile or a null result.
    */
   public static boolean isPremium(PluginHandle<?> plugin, UUID uuid) {
      if (uuid.version() != uuidVersion) {
         return premiumFallback != 0;
      } else {
         PlayerProfile2 profile = lookup(plugin, uuid, uuidLookupForced != 0);
         return profile != null && profile.getUuid() == null ? (uuidResultFlag & 1) != 0 : (uuidDefaultFlag & 1) != 0;
      }
   }

   /**
    * Slot 0 of LinkageCell.cells, used once by the static block for apiBaseUrl. The first call
    * builds a call site by running the bootstrap with this class's lookup, a site name and the
    * type (int, long) to String, then stores it. A LinkageError is stored instead on failure, so
    * every later call throws that same error rather than retrying.
    */
   private static String linkedString0(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(0);
      if (cell == null) {
         try {
            // keep uses compareAndSet, so if two threads race here, one cell wins and both
            // continue with it.
            cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(0, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         // invokeExact needs the static types to match exactly. The int and long arguments and the
         // cast to String line up with linkedStringType, which LinkageCell.site checked against
         // the target.
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         // Exceptions from the target, including the decryption method's checked ones, leave
         // unwrapped through pass.
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 1 caches the MethodHandle of c, found with bootstrapType. A missing or inaccessible
    * method is turned into the matching LinkageError by LinkageCell.failure and stored, so every
    * linked string created afterwards fails with it.
    */
   private static MethodHandle bootstrapHandle() {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(1);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ProfileLookup.class, "c", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException reflectionError) {
            cell = LinkageCell.keep(1, (Object)null, LinkageCell.failure(reflectionError));
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(1, (Object)null, linkageError);
         }
      }

      return (MethodHandle)cell.get();
   }

   /**
    * The type (Lookup, String, MethodType) to Object matches c's parameters, and findStatic
    * requires this exact type.
    */
   private static MethodType bootstrapType() {
      Class<?>[] types = new Class[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, (Class[])types);
   }

   /**
    * The type (int, long) to String is the shape of every linked string call and of every call
    * site target. LinkageCell.site rejects a site whose target type differs.
    */
   private static MethodType linkedStringType() {
      Class<?>[] types = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, (Class[])types);
   }

   /**
    * Slot 2. parseProfile passes defaultIndex and the XOR of profileIdKey and profileIdKeyMask,
    * and reads the result as the field it hands to UuidCodec.
    */
   private static String linkedString1(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(2);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(2, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 3, used only by parseProfile for the field it reads as the player name.
    */
   private static String linkedString2(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(3);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(3, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 4, the name of the array that parseProfile scans.
    */
   private static String linkedString3(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(4);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(4, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 5, the first key each array element must have before parseProfile uses it.
    */
   private static String linkedString4(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(5);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(5, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 6, the second key each array element must have.
    */
   private static String linkedString5(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(6);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(6, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 7, the element field passed as the first PacketHandler argument.
    */
   private static String linkedString6(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(7);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(7, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 8, the element field passed as the second PacketHandler argument.
    */
   private static String linkedString7(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(8);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(8, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 9, the endpoint template used by the UUID lookup overload.
    */
   private static String linkedString8(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(9);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(9, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 10, the name of the header that request fills with the command sender's title.
    */
   private static String linkedString9(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(10);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(10, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 11, the name of request's second header.
    */
   private static String linkedString10(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(11);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(11, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 12, the value of request's second header.
    */
   private static String linkedString11(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(12);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(12, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 13, the format string that request fills with the argument array.
    */
   private static String linkedString12(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(13);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(13, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 14, the text request uses in place of a null extra.
    */
   private static String linkedString13(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(14);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(14, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 15, the prefix request places before a non-null extra.
    */
   private static String linkedString14(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(15);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(15, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 16, the endpoint template used by the name lookup overload.
    */
   private static String linkedString15(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(16);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(16, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 17, the warning text lookup logs when it starts throttling.
    */
   private static String linkedString16(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(17);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(17, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 18, the placeholder that lookup replaces with the attempt number.
    */
   private static String linkedString17(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(18);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(18, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 19, the placeholder that lookup replaces with the looked-up value.
    */
   private static String linkedString18(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(19);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(19, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 20, the placeholder that lookup replaces with the sender type ordinal.
    */
   private static String linkedString19(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(20);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(20, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(20, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 21, the placeholder that lookup replaces with the settings timestamp.
    */
   private static String linkedString20(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(21);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(21, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(21, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 22, the timestamp text used when the scheduler has no settings.
    */
   private static String linkedString21(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(22);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(22, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(22, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 23, the placeholder that lookup replaces with the credentials prefix.
    */
   private static String linkedString22(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(23);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(23, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(23, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 24, the prefix text used when the scheduler has no credentials.
    */
   private static String linkedString23(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(24);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(24, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(24, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 25, the body text that makes a 200 answer count as a refusal.
    */
   private static String linkedString24(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(25);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(25, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(25, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 26, the first key the preferred body shape must contain.
    */
   private static String linkedString25(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(26);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(26, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(26, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 27, the second key the preferred body shape must contain.
    */
   private static String linkedString26(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(27);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(27, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(27, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 28, the key whose string becomes the UUID in the preferred shape.
    */
   private static String linkedString27(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(28);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(28, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(28, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 29, the key whose string becomes the name in the preferred shape.
    */
   private static String linkedString28(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(29);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(29, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(29, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 30, the key that identifies the fallback body shape.
    */
   private static String linkedString29(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(30);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(30, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(30, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Slot 31, the last of the 32 slots, the key read as the UUID in the fallback shape.
    */
   private static String linkedString30(int index, long seed) {
      LinkageCell cell = (LinkageCell)LinkageCell.cells.get(31);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(31, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", linkedStringType()), (LinkageError)null);
         } catch (LinkageError linkageError) {
            cell = LinkageCell.keep(31, (Object)null, linkageError);
         }
      }

      String boxedInput;
      try {
         boxedInput = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }

      return boxedInput;
   }

   /**
    * Write-once record of either a linked value or the LinkageError from creating it, stored per
    * slot in cells. The 32 slots cover linkedString0 through linkedString30 plus the bootstrap
    * handle.
    */
   private static final class LinkageCell {
      /**
       * One slot for each linked string plus slot 1 for the bootstrap handle. A slot stays null
       * until its first use.
       */
      static final AtomicReferenceArray<ProfileLookup.LinkageCell> cells = new AtomicReferenceArray(32);
      final Object value;
      final LinkageError error;

      LinkageCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Publishes the new cell only if the slot is still empty, then returns whatever the slot
       * holds. All racing threads agree on one value or one error, and a later success cannot
       * replace a stored failure.
       */
      static ProfileLookup.LinkageCell keep(int slot, Object value, LinkageError error) {
         cells.compareAndSet(slot, null, new ProfileLookup.LinkageCell(value, error));
         return (ProfileLookup.LinkageCell)cells.get(slot);
      }

      /**
       * Throws the stored error on every call, so a failed link stays failed for the life of the
       * class.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs the bootstrap with args as lookup, name and type, and accepts only a CallSite whose
       * target has exactly the type in args[2]. Errors pass unchanged. Any other throwable becomes
       * a BootstrapMethodError, which is a LinkageError, so the callers' catch blocks store it.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               // Thrown inside the try, so it reaches the caller wrapped in a
               // BootstrapMethodError, as does the WrongMethodTypeException below.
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
       * Variant for bootstraps that produce a plain value. It requires at least two parameters
       * with Lookup first, runs the bootstrap, and passes the result through an identity handle
       * for the class in args[2], which casts the value to that class or unboxes it for a
       * primitive. Failures are wrapped as in site.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Converts a reflective exception into a LinkageError. A LinkageError cause is returned as
       * it is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
       * map to the matching Error, and anything else becomes IncompatibleClassChangeError, keeping
       * the message.
       */
      static LinkageError failure(ReflectiveOperationException error) {
         LinkageError out;
         if (error.getCause() instanceof LinkageError) {
            out = (LinkageError)error.getCause();
            return out;
         } else {
            out = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               out = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               out = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               out = new NoSuchFieldError(error.getMessage());
            }

            // The cause is the original cause when there is one, otherwise the exception itself,
            // so stack traces still show the underlying failure.
            out.initCause((Throwable)(error.getCause() == null ? error : error.getCause()));
            return out;
         }
      }

      /**
       * The same unchecked-cast rethrow as the outer class's rethrow; it never returns.
       */
      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T)error;
      }
   }

   static {
      // Java uses only the low five bits of an int shift distance, so x >>> n | x << -n is x
      // rotated right by n mod 32. The long fields are bit-reversed literals, and the keys are
      // used in pairs that are XORed at the call sites.
      profileNameIndex = 67108864 >>> 186 | 67108864 << -186;
      profileNameKey = Long.reverse(-2927976358361920319L);
      profileNameKeyMask = Long.reverse(-2594073385365405696L);
      // ~n + 1 equals -n in two's complement, and & ~0 keeps every bit, so this form is the same
      // rotation as the plain one.
      entriesIndex = (256 >>> 135 | 256 << ~135 + 1) & ~0;
      entriesKey = Long.reverse(819018531610332353L);
      startIndex = 0 >>> 185 | 0 << ~185 + 1;
      entryCheckIndex = (1610612736 >>> 189 | 1610612736 << ~189 + 1) & ~0;
      entryCheckKey = Long.reverse(819018531610332353L);
      entryCheckSecondIndex = Integer.reverse(536870912);
      entryCheckSecondKey = Long.reverse(-2927976358361920319L);
      entryCheckSecondKeyMask = Long.reverse(-2594073385365405696L);
      entryFirstIndex = (20480 >>> 172 | 20480 << -172) & ~0;
      entryFirstKey = Long.reverse(-2927976358361920319L);
      entryFirstKeyMask = Long.reverse(-2594073385365405696L);
      entrySecondIndex = Integer.reverse(1610612736);
      entrySecondKey = Long.reverse(-2927976358361920319L);
      entrySecondKeyMask = Long.reverse(-2594073385365405696L);
      firstHeaderIndex = Integer.reverse(-536870912);
      firstHeaderKey = Long.reverse(819018531610332353L);
      secondHeaderIndex = Integer.reverse(268435456);
      secondHeaderIndexMask = Integer.reverse(-1);
      secondHeaderKey = Long.reverse(819018531610332353L);
      secondHeaderValueIndex = Integer.reverse(-1879048192);
      secondHeaderValueKey = Long.reverse(-2927976358361920319L);
      secondHeaderValueKeyMask = Long.reverse(-2594073385365405696L);
      requestFormatIndex = Integer.reverse(1342177280);
      requestFormatIndexMask = Integer.reverse(-1);
      requestFormatKey = Long.reverse(819018531610332353L);
      // Length of request's argument array; it has to exceed firstArgIndex, secondArgIndex and
      // thirdArgIndex.
      stringCount = 768 >>> 200 | 768 << ~200 + 1;
      firstArgIndex = 0 >>> 138 | 0 << ~138 + 1;
      secondArgIndex = (128 >>> 71 | 128 << -71) & ~0;
      thirdArgIndex = Integer.reverse(1073741824);
      noExtraIndex = (1476395008 >>> 155 | 1476395008 << -155) & ~0;
      noExtraKey = Long.reverse(-2927976358361920319L);
      noExtraKeyMask = Long.reverse(-2594073385365405696L);
      extraPrefixIndex = (1610612736 >>> 155 | 1610612736 << -155) & ~0;
      extraPrefixKey = Long.reverse(819018531610332353L);
      // Integer.reverse(0) is 0, so isPremium by name goes through the throttle.
      nameLookupForced = Integer.reverse(0);
      nameFoundResult = (131072 >>> 145 | 131072 << -145) & ~0;
      nameMissingResult = (0 >>> 222 | 0 << ~222 + 1) & ~0;
      // Compared with UUID.version() in isPremium, where a mismatch skips the lookup.
      uuidVersion = Integer.reverse(536870912);
      premiumFallback = Integer.reverse(0);
      uuidLookupForced = 0 >>> 197 | 0 << ~197 + 1;
      uuidDefaultFlag = 16384 >>> 14 | 16384 << -14;
      uuidResultFlag = Integer.reverse(0);
      nameUrlIndex = (52 >>> 130 | 52 << -130) & ~0;
      nameUrlKey = Long.reverse(-2927976358361920319L);
      nameUrlKeyMask = Long.reverse(-2594073385365405696L);
      uuidUrlIndex = Integer.reverse(1879048192);
      uuidUrlKey = Long.reverse(-2927976358361920319L);
      uuidUrlKeyMask = Long.reverse(-2594073385365405696L);
      // These three durations are compared with differences of System.currentTimeMillis values in
      // lookup, so they are in milliseconds.
      lookupCooldownMs = Long.reverse(1827335548805578752L);
      throttleWindowMs = Long.reverse(1711367858400788480L);
      counterResetValue = (0 >>> 120 | 0 << -120) & ~0;
      throttleRequestLimit = (25600 >>> 201 | 25600 << -201) & ~0;
      throttleLimitMs = Long.reverse(561014812956426240L);
      throttleWarningIndex = (61440 >>> 140 | 61440 << ~140 + 1) & ~0;
      throttleWarningKey = Long.reverse(819018531610332353L);
      // These bound the retry loop in lookup: it runs from retryStartIndex up to below
      // requestLimit and gives up at maxRetries.
      retryFirstIndex = 655360 >>> 145 | 655360 << ~145 + 1;
      retryStartIndex = (0 >>> 155 | 0 << -155) & ~0;
      requestLimit = 1342177280 >>> 188 | 1342177280 << -188;
      prefixTokenIndex = 131072 >>> 77 | 131072 << ~77 + 1;
      prefixTokenKey = Long.reverse(-2927976358361920319L);
      prefixTokenKeyMask = Long.reverse(-2594073385365405696L);
      prefixFallbackIndex = Integer.reverse(-2013265920);
      prefixFallbackIndexMask = Integer.reverse(-1);
      prefixFallbackKey = Long.reverse(819018531610332353L);
      timestampTokenIndex = 4718592 >>> 242 | 4718592 << -242;
      timestampTokenKey = Long.reverse(-2927976358361920319L);
      timestampTokenKeyMask = Long.reverse(-2594073385365405696L);
      timestampFallbackIndex = Integer.reverse(-939524096);
      timestampFallbackKey = Long.reverse(819018531610332353L);
      typeTokenIndex = Integer.reverse(671088640);
      typeTokenIndexMask = (-1 >>> 22 | -1 << ~22 + 1) & ~0;
      typeTokenKey = Long.reverse(819018531610332353L);
      valueTokenIndex = (21504 >>> 170 | 21504 << -170) & ~0;
      valueTokenIndexMask = -1 >>> 138 | -1 << ~138 + 1;
      valueTokenKey = Long.reverse(819018531610332353L);
      attemptTokenIndex = (2883584 >>> 113 | 2883584 << -113) & ~0;
      attemptTokenKey = Long.reverse(819018531610332353L);
      rejectedBodyIndex = Integer.reverse(-402653184);
      rejectedBodyKey = Long.reverse(-2927976358361920319L);
      rejectedBodyKeyMask = Long.reverse(-2594073385365405696L);
      maxRetries = (2097152 >>> 83 | 2097152 << -83) & ~0;
      // lengthIndex and maxLength pick the two characters that the body shape check compares with
      // jsonStartChar and jsonEndChar. The char-to-int comparison uses their numeric code values.
      lengthIndex = (0 >>> 237 | 0 << ~237 + 1) & ~0;
      jsonStartChar = Integer.reverse(-570425344);
      maxLength = Integer.reverse(Integer.MIN_VALUE);
      jsonEndChar = 4096000 >>> 15 | 4096000 << -15;
      idFieldIndex = 196608 >>> 205 | 196608 << -205;
      idFieldKey = Long.reverse(819018531610332353L);
      nameFieldIndex = 26214400 >>> 212 | 26214400 << ~212 + 1;
      nameFieldIndexMask = Integer.reverse(-1);
      nameFieldKey = Long.reverse(819018531610332353L);
      idValueIndex = Integer.reverse(1476395008);
      idValueKey = Long.reverse(819018531610332353L);
      nameValueIndex = Integer.reverse(-671088640);
      nameValueIndexMask = Integer.reverse(-1);
      nameValueKey = Long.reverse(819018531610332353L);
      idOnlyFieldIndex = Integer.reverse(939524096);
      idOnlyFieldKey = Long.reverse(819018531610332353L);
      idOnlyValueIndex = (475136 >>> 46 | 475136 << ~46 + 1) & ~0;
      idOnlyValueIndexMask = Integer.reverse(-1);
      idOnlyValueKey = Long.reverse(819018531610332353L);
      // Both lengths must exceed every index passed to a linked string, since the decryption
      // method reads both arrays at that index, and encryptedCount must also exceed 30 for
      // initStrings. Otherwise an ArrayIndexOutOfBoundsException ends class initialization.
      decryptedCount = 7936 >>> 168 | 7936 << -168;
      encryptedCount = (248 >>> 67 | 248 << -67) & ~0;
      baseUrlIndex = Integer.reverse(2013265920);
      baseUrlKey = Long.reverse(819018531610332353L);
      // Read by the cache builder as an expire-after-write duration in minutes.
      cacheMinutes = Long.reverse(5764607523034234880L);
      // Both arrays are allocated before initStrings fills one of them and before any linked
      // string decrypts into the other.
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      // Must run before apiBaseUrl is resolved, because that first linked call decrypts from the
      // table this fills.
      initStrings();
      // The first linked call. It creates the bootstrap handle in slot 1 and the call site in slot
      // 0 and decrypts into decryptedStrings. Any failure here aborts class initialization.
      apiBaseUrl = linkedString0(baseUrlIndex, baseUrlKey);
      // Built last. expireAfterWrite counts from each put, so storing a key again restarts its
      // lifetime, while reads do not extend it.
      profileCache = Caffeine.newBuilder().expireAfterWrite(cacheMinutes, TimeUnit.MINUTES).build();
   }
}

/*
 * Handles a player's login event by picking one of two message sets, active or inactive, from the
 * session state, sending that set's chat lines and, if settings allow, scheduling a title. It then
 * sends a reminder and schedules a timeout message. The chat lines, title pieces and result texts
 * come from wrapper methods, one per text, that each link a call site once into a Linkage slot and
 * then invoke its target with an index and a key computed from the static fields. Static
 * initialisation fills the data table before any instance exists, and the private method a
 * decrypts an entry on first use and keeps the plain text in cache. The returned StringDecoder4
 * array carries the chosen name and value texts back to the caller.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptor6 implements AuthEventHandler, AuthStateView {
  /**
   * Static fields work in groups, one group per text: an Index chosen as the data and cache slot,
   * a Key handed to the decryptor, and where present a Mask ANDed into the index or a Salt XORed
   * into the key. Declaration initialisers like this one run in textual order before the static
   * block below.
   */
  private static int activeNameIndex = Integer.reverse(0);
  private static int inactiveFadeOut;
  private static long inactiveLine13Key;
  private static long activeLine8Key;
  private static long inactiveLine11Key;
  private static int timeoutAsync;
  private static int activeLine6Index;
  private static long inactiveLine15Key;
  private static int activeLine4Index;
  private static long activeLine2Salt;
  private static long activeLine4Key;
  private static int activeLine10Index;
  private static int inactiveLine5Index;
  private static int activeTitleSuffixMask;
  private static long activeTitleKey;
  private static long inactiveLine12Key;
  private static int activeSubtitleIndex;
  private static int inactiveValueIndex;
  private static long inactiveTitleSuffixKey;
  private static int activeLine18Mask;
  private static long inactiveSubtitleKey;
  private static long inactiveLine15Salt;
  private static long inactiveLine10Key;
  private static long inactiveNameKey;
  private static int inactiveLine11Index;
  private static long inactiveLine14Key;
  private static long activeValueKey;
  private static long inactiveLine2Key;
  private static long activeLine17Key;
  private static int inactiveLine14Index;
  /**
   * Set only by loadData, which derives the decryption key for its own cipher from this value.
   */
  private static long seed;
  private static long activeLine6Key;
  private static int resultCount;
  private static int activeLine12Index;
  private static int inactiveLine7Index;
  private static int inactiveLine10Index;
  private static long inactiveLine1Key;
  private static long activeNameKey = Long.reverse(517443572524722907L);
  private static long inactiveLine2Salt;
  private static int inactiveLine8Mask;
  private static int inactiveLine9Index;
  private static int activeLine7Index;
  private static long activeLine3Key;
  private static long activeLine9Key;
  private static long activeLine5Salt;
  private static long activeLine5Key;
  private static long inactiveStatusLineKey;
  private static int inactiveLine8Index;
  private static long activeLine10Key;
  private static long activeLine7Key;
  private static int activeLine3Index;
  private static long inactiveTitleDelay;
  private static long inactiveTitleSuffixSalt;
  private static int activeLine13Index;
  private static int inactiveFadeIn;
  private static long inactiveLine5Key;
  private static int activeLine10Mask;
  private static int activeLine17Index;
  private static int activeLine8Mask;
  private static long activeLine14Key;
  private static int inactiveLine18Index;
  private static long activeLine15Key;
  private static int activeLine4Mask;
  private static int inactiveLine15Index;
  private static int activeLine9Index;
  private static long activeLine13Key;
  private static int inactiveLine9Mask;
  private static int inactiveValueMask;
  private static int activeLine16Index;
  private static long inactiveLine18Salt;
  private static long activeValueSalt;
  /**
   * Base64 entries that a decodes and decrypts; loadData fills it, and each index passed to a must
   * point at a filled entry.
   */
  private static String[] data;
  private static int threadCount;
  private static long inactiveLine11Salt;
  /**
   * The host handed to the constructor; getOwner returns it unchanged and nothing else in the
   * class reads it.
   */
  private final PluginHost owner;
  private static int activeLine2Index;
  private static long activeTitleSuffixKey;
  private static int activeTitleSuffixIndex;
  private static long activeLine16Key;
  private static int activeFadeIn;
  private static int activeLine14Index;
  private static long inactiveTitleKey;
  private static long inactiveLine18Key;
  private static long activeLine12Salt;
  private static int activeStay;
  private static long activeLine6Salt;
  private static int activeLine13Mask;
  private static long inactiveNameSalt;
  private static int registeredFlag;
  private static int activeTitleAsync;
  private static int activeLine9Mask;
  private static long activeLine2Key;
  private static int inactiveTitleAsync;
  private static int activeTitleMask;
  private static long inactiveLine8Key;
  private static int inactiveLine3Index;
  private static long inactiveLine9Key;
  private static long activeLine17Salt;
  private static long inactiveLine10Salt;
  private static int activeFadeOut;
  private static int activeLine18Index;
  private static int inactiveLine16Index;
  private static long timeoutDelay;
  private static int resultSlot;
  private static long inactiveLine3Key;
  private static long inactiveLine6Key;
  private static int inactiveLine5Mask;
  private static int inactiveLine4Index;
  private static long inactiveLine16Key;
  private static long inactiveLine3Salt;
  private static long activeLine11Key;
  private static int inactiveStatusLineIndex;
  private static int inactiveTitleSuffixIndex;
  private static int inactiveLine7Mask;
  private static int inactiveSubtitleMask;
  private static long inactiveLine1Salt;
  private static int inactiveSubtitleIndex;
  private static int activeLine15Mask;
  private static int cacheSize;
  private static int inactiveLine1Index;
  private static long inactiveLine7Key;
  private static long activeLine12Key;
  private static int activeSubtitleMask;
  private static long inactiveLine13Salt;
  private static long activeTitleDelay;
  private static int activeLine15Index;
  private static int inactiveStay;
  private static long inactiveLine14Salt;
  private static long inactiveLine17Key;
  private static int activeLine8Index;
  private static int activeLine7Mask;
  private static long inactiveLine12Salt;
  private static int hiddenFlag;
  /**
   * Decrypted plain text per data index; a null entry means that index has not been decrypted yet,
   * so each entry is decrypted at most once per successful store.
   */
  private static String[] cache;
  private static int inactiveLine2Index;
  private static int activeLine5Index;
  private static long activeLine18Key;
  private static long inactiveLine6Salt;
  private static int activeLine1Index;
  private static int inactiveTitleIndex;
  private static int activeLine11Index;
  private static int activeLine16Mask;
  private static int inactiveLine6Index;
  private static long inactiveValueKey;
  private static int activeValueIndex = (67108864 >>> 26 | 67108864 << ~26 + 1) & ~0;
  private static long inactiveStatusLineSalt;
  private static int activeTitleIndex;
  private static int dataSize;
  private static long activeSubtitleKey;
  private static long activeLine1Key;
  private static int inactiveLine13Index;
  private static int inactiveLine12Index;
  private static int inactiveLine17Index;
  private static long inactiveLine4Key;
  private static int inactiveNameIndex;
  private static long inactiveLine17Salt;

  static {
    // The shift expressions in this block all take the form x >>> n | x << -n (written either as
    // -n or ~n + 1, which are equal in two's complement), which rotates x right by n; the & ~0
    // that some carry changes nothing. Every Mask field is a reversal or rotation of -1, so every
    // mask is all one bits and index & mask equals index.
    activeValueKey = Long.reverse(229213196373011163L);
    activeValueSalt = Long.reverse(288230376151711744L);
    // Shift distances on int use only the low five bits, so 177 acts as 17 and -177 as 15; the two
    // halves cover 17 and 15 bits, adding to 32, so they never overlap and the OR is a true
    // rotation.
    activeLine1Index = (262144 >>> 177 | 262144 << -177) & ~0;
    activeLine1Key = Long.reverse(517443572524722907L);
    activeLine2Index = Integer.reverse(-1073741824);
    activeLine2Key = Long.reverse(229213196373011163L);
    activeLine2Salt = Long.reverse(288230376151711744L);
    activeLine3Index = Integer.reverse(536870912);
    activeLine3Key = Long.reverse(517443572524722907L);
    activeLine4Index = Integer.reverse(-1610612736);
    activeLine4Mask = -1 >>> 42 | -1 << ~42 + 1;
    activeLine4Key = Long.reverse(517443572524722907L);
    activeLine5Index = (25165824 >>> 214 | 25165824 << ~214 + 1) & ~0;
    activeLine5Key = Long.reverse(229213196373011163L);
    activeLine5Salt = Long.reverse(288230376151711744L);
    activeLine6Index = Integer.reverse(-536870912);
    activeLine6Key = Long.reverse(229213196373011163L);
    activeLine6Salt = Long.reverse(288230376151711744L);
    activeLine7Index = (4096 >>> 41 | 4096 << -41) & ~0;
    activeLine7Mask = -1 >>> 248 | -1 << ~248 + 1;
    activeLine7Key = Long.reverse(517443572524722907L);
    activeLine8Index = Integer.reverse(-1879048192);
    activeLine8Mask = Integer.reverse(-1);
    activeLine8Key = Long.reverse(517443572524722907L);
    activeLine9Index = 10485760 >>> 212 | 10485760 << -212;
    activeLine9Mask = Integer.reverse(-1);
    activeLine9Key = Long.reverse(517443572524722907L);
    activeLine10Index = 184549376 >>> 248 | 184549376 << ~248 + 1;
    activeLine10Mask = -1 >>> 177 | -1 << -177;
    activeLine10Key = Long.reverse(517443572524722907L);
    activeLine11Index = (24576 >>> 139 | 24576 << ~139 + 1) & ~0;
    activeLine11Key = Long.reverse(517443572524722907L);
    activeLine12Index = Integer.reverse(-1342177280);
    activeLine12Key = Long.reverse(229213196373011163L);
    activeLine12Salt = Long.reverse(288230376151711744L);
    activeLine13Index = Integer.reverse(1879048192);
    activeLine13Mask = Integer.reverse(-1);
    activeLine13Key = Long.reverse(517443572524722907L);
    activeLine14Index = Integer.reverse(-268435456);
    activeLine14Key = Long.reverse(517443572524722907L);
    activeLine15Index = Integer.reverse(134217728);
    activeLine15Mask = -1 >>> 79 | -1 << ~79 + 1;
    activeLine15Key = Long.reverse(517443572524722907L);
    activeLine16Index = 285212672 >>> 56 | 285212672 << -56;
    activeLine16Mask = Integer.reverse(-1);
    activeLine16Key = Long.reverse(517443572524722907L);
    activeLine17Index = 72 >>> 130 | 72 << ~130 + 1;
    activeLine17Key = Long.reverse(229213196373011163L);
    activeLine17Salt = Long.reverse(288230376151711744L);
    activeLine18Index = Integer.reverse(-939524096);
    activeLine18Mask = -1 >>> 237 | -1 << -237;
    activeLine18Key = Long.reverse(517443572524722907L);
    activeTitleAsync = Integer.reverse(Integer.MIN_VALUE);
    // Long.reverse flips the bit order of its argument; the delay feeds a TimeUnit.MILLISECONDS
    // schedule, while timeoutDelay below feeds TimeUnit.SECONDS.
    activeTitleDelay = Long.reverse(6845471433603153920L);
    inactiveNameIndex = Integer.reverse(671088640);
    inactiveNameKey = Long.reverse(229213196373011163L);
    inactiveNameSalt = Long.reverse(288230376151711744L);
    inactiveValueIndex = (84 >>> 162 | 84 << ~162 + 1) & ~0;
    inactiveValueMask = (-1 >>> 153 | -1 << ~153 + 1) & ~0;
    inactiveValueKey = Long.reverse(517443572524722907L);
    inactiveLine1Index = 46137344 >>> 85 | 46137344 << ~85 + 1;
    inactiveLine1Key = Long.reverse(229213196373011163L);
    inactiveLine1Salt = Long.reverse(288230376151711744L);
    inactiveLine2Index = Integer.reverse(-402653184);
    inactiveLine2Key = Long.reverse(229213196373011163L);
    inactiveLine2Salt = Long.reverse(288230376151711744L);
    inactiveLine3Index = Integer.reverse(402653184);
    inactiveLine3Key = Long.reverse(229213196373011163L);
    inactiveLine3Salt = Long.reverse(288230376151711744L);
    inactiveLine4Index = Integer.reverse(-1744830464);
    inactiveLine4Key = Long.reverse(517443572524722907L);
    inactiveLine5Index = (104 >>> 226 | 104 << ~226 + 1) & ~0;
    inactiveLine5Mask = -1 >>> 116 | -1 << -116;
    inactiveLine5Key = Long.reverse(517443572524722907L);
    inactiveLine6Index = Integer.reverse(-671088640);
    inactiveLine6Key = Long.reverse(229213196373011163L);
    inactiveLine6Salt = Long.reverse(288230376151711744L);
    inactiveLine7Index = Integer.reverse(939524096);
    inactiveLine7Mask = Integer.reverse(-1);
    inactiveLine7Key = Long.reverse(517443572524722907L);
    inactiveLine8Index = 1900544 >>> 16 | 1900544 << -16;
    inactiveLine8Mask = Integer.reverse(-1);
    inactiveLine8Key = Long.reverse(517443572524722907L);
    inactiveLine9Index = 15 >>> 31 | 15 << -31;
    inactiveLine9Mask = -1 >>> 40 | -1 << -40;
    inactiveLine9Key = Long.reverse(517443572524722907L);
    inactiveLine10Index = Integer.reverse(-134217728);
    inactiveLine10Key = Long.reverse(229213196373011163L);
    inactiveLine10Salt = Long.reverse(288230376151711744L);
    inactiveLine11Index = Integer.reverse(67108864);
    inactiveLine11Key = Long.reverse(229213196373011163L);
    inactiveLine11Salt = Long.reverse(288230376151711744L);
    inactiveLine12Index = (33 >>> 64 | 33 << ~64 + 1) & ~0;
    inactiveLine12Key = Long.reverse(229213196373011163L);
    inactiveLine12Salt = Long.reverse(288230376151711744L);
    inactiveLine13Index = (272 >>> 227 | 272 << ~227 + 1) & ~0;
    inactiveLine13Key = Long.reverse(229213196373011163L);
    inactiveLine13Salt = Long.reverse(288230376151711744L);
    inactiveLine14Index = Integer.reverse(-1006632960);
    inactiveLine14Key = Long.reverse(229213196373011163L);
    inactiveLine14Salt = Long.reverse(288230376151711744L);
    inactiveLine15Index = Integer.reverse(603979776);
    inactiveLine15Key = Long.reverse(229213196373011163L);
    inactiveLine15Salt = Long.reverse(288230376151711744L);
    inactiveLine16Index = (155189248 >>> 22 | 155189248 << -22) & ~0;
    inactiveLine16Key = Long.reverse(517443572524722907L);
    inactiveLine17Index = (19456 >>> 169 | 19456 << -169) & ~0;
    inactiveLine17Key = Long.reverse(229213196373011163L);
    inactiveLine17Salt = Long.reverse(288230376151711744L);
    inactiveStatusLineIndex = Integer.reverse(-469762048);
    inactiveStatusLineKey = Long.reverse(229213196373011163L);
    inactiveStatusLineSalt = Long.reverse(288230376151711744L);
    inactiveLine18Index = Integer.reverse(335544320);
    inactiveLine18Key = Long.reverse(229213196373011163L);
    inactiveLine18Salt = Long.reverse(288230376151711744L);
    inactiveTitleAsync = 16777216 >>> 216 | 16777216 << -216;
    inactiveTitleDelay = Long.reverse(6845471433603153920L);
    timeoutAsync = Integer.reverse(0);
    timeoutDelay = Long.reverse(4611686018427387904L);
    // resultCount sizes the array createCallSites returns and resultSlot is the one slot it fills,
    // so resultSlot must stay below resultCount.
    resultCount = Integer.reverse(Integer.MIN_VALUE);
    resultSlot = Integer.reverse(0);
    threadCount = Integer.reverse(500170752);
    registeredFlag = (0 >>> 191 | 0 << ~191 + 1) & ~0;
    hiddenFlag = Integer.reverse(0);
    inactiveTitleIndex = Integer.reverse(-1811939328);
    inactiveTitleKey = Long.reverse(517443572524722907L);
    inactiveTitleSuffixIndex = 168 >>> 226 | 168 << -226;
    inactiveTitleSuffixKey = Long.reverse(229213196373011163L);
    inactiveTitleSuffixSalt = Long.reverse(288230376151711744L);
    inactiveSubtitleIndex = 344 >>> 99 | 344 << -99;
    inactiveSubtitleMask = Integer.reverse(-1);
    inactiveSubtitleKey = Long.reverse(517443572524722907L);
    inactiveFadeIn = (83886080 >>> 247 | 83886080 << ~247 + 1) & ~0;
    inactiveStay = 1280 >>> 99 | 1280 << ~99 + 1;
    inactiveFadeOut = (20480 >>> 203 | 20480 << ~203 + 1) & ~0;
    activeTitleIndex = 5767168 >>> 209 | 5767168 << -209;
    activeTitleMask = Integer.reverse(-1);
    activeTitleKey = Long.reverse(517443572524722907L);
    activeTitleSuffixIndex = (92160 >>> 139 | 92160 << -139) & ~0;
    activeTitleSuffixMask = (-1 >>> 253 | -1 << -253) & ~0;
    activeTitleSuffixKey = Long.reverse(517443572524722907L);
    activeSubtitleIndex = 5888 >>> 103 | 5888 << ~103 + 1;
    activeSubtitleMask = (-1 >>> 156 | -1 << ~156 + 1) & ~0;
    activeSubtitleKey = Long.reverse(517443572524722907L);
    activeFadeIn = (163840 >>> 46 | 163840 << -46) & ~0;
    activeStay = Integer.reverse(83886080);
    activeFadeOut = Integer.reverse(1342177280);
    cacheSize = (2013265921 >>> 187 | 2013265921 << -187) & ~0;
    dataSize = 96256 >>> 107 | 96256 << ~107 + 1;
    // Both arrays must exist before loadData runs, since loadData stores into data; cacheSize must
    // cover every index later passed to a or the cache lookup throws.
    cache = new String[cacheSize];
    data = new String[dataSize];
    loadData();
  }

  /**
   * Sends the chosen message set in a fixed order, schedules the optional title and the timeout,
   * and returns an array of resultCount slots in which only resultSlot holds a value; the others
   * stay null. The StringDecoder4 in that slot pairs AccountStore2.defaultStore with a NamedValue
   * built from the name and value texts of the chosen branch.
   */
  @Override
  public StringDecoder4[] createCallSites(EventDispatcher dispatcher, PlayerSession player, PlayerSession3 session) {
    // Read once up front so both title lambdas capture the name as it was at call time, not at the
    // later moment the task runs.
    String name = player.getName();
    String resultName;
    String resultValue;
    // The active and inactive branches differ only in which wrappers and field groups they use,
    // plus the optional status line that only the inactive branch has.
    if(session.isActive()) {
      resultName = activeName(activeNameIndex, activeNameKey);
      resultValue = activeValue(activeValueIndex, activeValueKey ^ activeValueSalt);
      // Each wrapper returns its text, which send2 delivers at once, so the order of these calls
      // is the order the player sees the lines.
      player.send2(activeLine1(activeLine1Index, activeLine1Key));
      player.send2(activeLine2(activeLine2Index, activeLine2Key ^ activeLine2Salt));
      player.send2(activeLine3(activeLine3Index, activeLine3Key));
      player.send2(activeLine4(activeLine4Index & activeLine4Mask, activeLine4Key));
      player.send2(activeLine5(activeLine5Index, activeLine5Key ^ activeLine5Salt));
      player.send2(activeLine6(activeLine6Index, activeLine6Key ^ activeLine6Salt));
      player.send2(activeLine7(activeLine7Index & activeLine7Mask, activeLine7Key));
      player.send2(activeLine8(activeLine8Index & activeLine8Mask, activeLine8Key));
      player.send2(activeLine9(activeLine9Index & activeLine9Mask, activeLine9Key));
      player.send2(activeLine10(activeLine10Index & activeLine10Mask, activeLine10Key));
      player.send2(activeLine11(activeLine11Index, activeLine11Key));
      player.send2(activeLine12(activeLine12Index, activeLine12Key ^ activeLine12Salt));
      player.send2(activeLine13(activeLine13Index & activeLine13Mask, activeLine13Key));
      player.send2(activeLine14(activeLine14Index, activeLine14Key));
      player.send2(activeLine15(activeLine15Index & activeLine15Mask, activeLine15Key));
      player.send2(activeLine16(activeLine16Index & activeLine16Mask, activeLine16Key));
      player.send2(activeLine17(activeLine17Index, activeLine17Key ^ activeLine17Salt));
      player.send2(activeLine18(activeLine18Index & activeLine18Mask, activeLine18Key));
      // PluginSettings.instance must already be set, or this check throws before any title is
      // scheduled; the chat lines above have been sent by then either way.
      if(PluginSettings.instance.isEnabled()) {
        AbstractScheduler5 scheduler = dispatcher.getScheduler();
        // A nonzero activeTitleAsync makes the scheduler run the title task asynchronously; zero
        // keeps it on the scheduler's other mode.
        boolean async = activeTitleAsync != 0;
        // The online check runs when the task fires, after the delay, so a player who left in the
        // meantime gets no title; the title text is the decrypted prefix, then the captured name,
        // then the decrypted suffix.
        Runnable task = () -> {
          if (player.isOnline()) {
            player.showTitle(activeTitle(activeTitleIndex & activeTitleMask, activeTitleKey) + name
                + activeTitleSuffix(activeTitleSuffixIndex & activeTitleSuffixMask, activeTitleSuffixKey),
                activeSubtitle(activeSubtitleIndex & activeSubtitleMask, activeSubtitleKey),
                activeFadeIn, activeStay, activeFadeOut);
          }
        };
        long targetTime = activeTitleDelay;
        // The delay is read from the field now, so changing activeTitleDelay later does not move
        // an already scheduled title.
        scheduler.schedule(async, task, targetTime, TimeUnit.MILLISECONDS);
      }
    }
    else {
      // Mirrors the active branch with the inactive field groups; here the name key is salted and
      // the value index is masked, the reverse of the active pattern.
      resultName = inactiveName(inactiveNameIndex, inactiveNameKey ^ inactiveNameSalt);
      resultValue = inactiveValue(inactiveValueIndex & inactiveValueMask, inactiveValueKey);
      player.send2(inactiveLine1(inactiveLine1Index, inactiveLine1Key ^ inactiveLine1Salt));
      player.send2(inactiveLine2(inactiveLine2Index, inactiveLine2Key ^ inactiveLine2Salt));
      player.send2(inactiveLine3(inactiveLine3Index, inactiveLine3Key ^ inactiveLine3Salt));
      player.send2(inactiveLine4(inactiveLine4Index, inactiveLine4Key));
      player.send2(inactiveLine5(inactiveLine5Index & inactiveLine5Mask, inactiveLine5Key));
      player.send2(inactiveLine6(inactiveLine6Index, inactiveLine6Key ^ inactiveLine6Salt));
      player.send2(inactiveLine7(inactiveLine7Index & inactiveLine7Mask, inactiveLine7Key));
      player.send2(inactiveLine8(inactiveLine8Index & inactiveLine8Mask, inactiveLine8Key));
      player.send2(inactiveLine9(inactiveLine9Index & inactiveLine9Mask, inactiveLine9Key));
      player.send2(inactiveLine10(inactiveLine10Index, inactiveLine10Key ^ inactiveLine10Salt));
      player.send2(inactiveLine11(inactiveLine11Index, inactiveLine11Key ^ inactiveLine11Salt));
      player.send2(inactiveLine12(inactiveLine12Index, inactiveLine12Key ^ inactiveLine12Salt));
      player.send2(inactiveLine13(inactiveLine13Index, inactiveLine13Key ^ inactiveLine13Salt));
      player.send2(inactiveLine14(inactiveLine14Index, inactiveLine14Key ^ inactiveLine14Salt));
      player.send2(inactiveLine15(inactiveLine15Index, inactiveLine15Key ^ inactiveLine15Salt));
      player.send2(inactiveLine16(inactiveLine16Index, inactiveLine16Key));
      player.send2(inactiveLine17(inactiveLine17Index, inactiveLine17Key ^ inactiveLine17Salt));
      if(session.resolveStatus() == LocaleLookup.EXTENDED) {
        player.send2(inactiveStatusLine(inactiveStatusLineIndex, inactiveStatusLineKey ^ inactiveStatusLineSalt));
      }

      player.send2(inactiveLine18(inactiveLine18Index, inactiveLine18Key ^ inactiveLine18Salt));
      if(PluginSettings.instance.isEnabled()) {
        AbstractScheduler5 scheduler = dispatcher.getScheduler();
        boolean async = inactiveTitleAsync != 0;
        Runnable task = () -> {
          if (player.isOnline()) {
            // Same shape as the active title: prefix, captured name, suffix, then subtitle and the
            // three timing fields passed straight to showTitle.
            player.showTitle(inactiveTitle(inactiveTitleIndex, inactiveTitleKey) + name
                + inactiveTitleSuffix(inactiveTitleSuffixIndex, inactiveTitleSuffixKey ^ inactiveTitleSuffixSalt),
                inactiveSubtitle(inactiveSubtitleIndex & inactiveSubtitleMask, inactiveSubtitleKey),
                inactiveFadeIn, inactiveStay, inactiveFadeOut);
          }
        };
        long targetTime = inactiveTitleDelay;
        scheduler.schedule(async, task, targetTime, TimeUnit.MILLISECONDS);
      }
    }

    // Sent in both branches, after all chat lines and after any title has been scheduled but
    // before it shows.
    PlayerMessenger.send(player, CommandResult.reminderMessage);
    AbstractScheduler5 timeoutScheduler = dispatcher.getScheduler();
    boolean timeoutIsAsync = timeoutAsync != 0;
    Runnable timeoutTask = () -> PlayerMessenger.send(player, CommandResult.timeoutMessage);
    long timeoutTime = timeoutDelay;
    // Uses TimeUnit.SECONDS, unlike the title tasks, which use milliseconds; its async mode comes
    // from timeoutAsync in the same nonzero test.
    timeoutScheduler.schedule(timeoutIsAsync, timeoutTask, timeoutTime, TimeUnit.SECONDS);
    StringDecoder4[] results = new StringDecoder4[resultCount];
    // The name and value texts were produced inside whichever branch ran, so both are always
    // assigned before this line.
    results[resultSlot] = new StringDecoder4(AccountStore2.defaultStore, new NamedValue(resultName, resultValue));
    return results;
  }

  /**
   * Returns the static threadCount set in static initialisation; the value is the same for every
   * instance.
   */
  @Override
  public int getThreadCount() {
    return threadCount;
  }

  // Call site target: decrypts the stored entry once and caches it.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key is XORed with 0x20 and then with the constant that loadData also uses, so the same
    // key reaching here and loadData's seed give different results whenever 0x20 is applied.
    long cipherKey = key ^ 0x20L ^ 0x132091d2bc654aecL;
    // Only a cache miss does the cipher work; a hit returns the stored string with no further
    // decoding.
    if (cache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        // A fresh Cipher and SecretKeyFactory are obtained on every miss; any failure to get them
        // becomes an unchecked RuntimeException, so callers see no checked exception for this
        // step.
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.C("", (byte) 35, 67));
      }

      // Splits the 64-bit key big-endian: for i = 3, shifting left by 24 drops the top three bytes
      // and >>> 56 keeps the next byte (bits 39 to 32), so keyBytes[0] is the highest byte and
      // keyBytes[7] the lowest.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (cipherKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (cipherKey << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so every entry is decrypted
      // with the same IV and only the key varies.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The entry is Base64-decoded first, then decrypted, and the bytes are read as UTF-8; a
      // wrong key usually surfaces as BadPaddingException, declared by this method.
      cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(data[index])), StandardCharsets.UTF_8);
    }

    return cache[index];
  }

  /**
   * Returns the host passed to the constructor.
   */
  @Override
  public PluginHost getOwner() {
    return this.owner;
  }

  // Bootstrap that binds a call site to the static method "a".
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // findStatic resolves the method against the descriptor and this class's loader, and asType
      // then adapts the handle so the call site's target has exactly the requested type.
      return new MutableCallSite(lookup.findStatic(StringDecryptor6.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 0, 68),
              StringDecryptor6.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      // The message combines the requested name and type for diagnosis, and the original exception
      // is kept as the cause.
      throw new RuntimeException(StringDecoder7.D("", (byte) 0, 68) + name
          + StringDecoder7.C("", (byte) 0, 67) + type.toString(), e);
    }
  }

  /**
   * Readiness depends only on the dispatcher's state; the player and session arguments are not
   * consulted.
   */
  @Override
  public boolean isReady(EventDispatcher dispatcher, PlayerSession player, PlayerSession3 session) {
    return dispatcher.getState().isComplete();
  }

  /**
   * Reports the static registeredFlag as a boolean; any nonzero value counts as registered.
   */
  @Override
  public boolean isRegistered() {
    return registeredFlag != 0;
  }

  /**
   * Stores the host; all other state is static and is set up when the class is first initialised.
   */
  public StringDecryptor6(PluginHost owner) {
    this.owner = owner;
  }

  /**
   * Fills the data table once, during static initialisation; any failure escapes through rethrow
   * and so fails class initialisation.
   */
  private static void loadData() {
    try {
      seed = -2642304768383748928L;
      // XORs the fixed seed with the same constant that a applies to its keys.
      long key = seed ^ 0x132091d2bc654aecL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // Same big-endian split as in a: keyBytes[0] takes bits 63 to 56 and each later byte takes
      // the next eight bits down.
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // With passes fixed at 1, the loop runs once with pass 0, so the case 0 block supplies the
      // entries that a later reads.
      int passes = 1;
      for (int pass = 0; pass < passes; pass++) {
        switch(pass) {
          case 0:
            // Entries 0 to 46 are assigned here, so dataSize must be at least 47 or these stores
            // throw ArrayIndexOutOfBoundsException during class initialisation.
            data[0] = StringDecoder7.B("", (byte) 99, 66);
            data[1] = StringDecoder7.D("", (byte) 99, 68);
            data[2] = StringDecoder7.E("", (byte) 99, 69);
            data[3] = StringDecoder7.A("", (byte) 99, 65);
            data[4] = StringDecoder7.A("", (byte) 99, 65);
            data[5] = StringDecoder7.D("", (byte) 99, 68);
            data[6] = StringDecoder7.A("", (byte) 99, 65);
            data[7] = StringDecoder7.F("", (byte) 99, 70);
            data[8] = StringDecoder7.D("", (byte) 99, 68);
            data[9] = StringDecoder7.C("", (byte) 99, 67);
            data[10] = StringDecoder7.E("", (byte) 99, 69);
            data[11] = StringDecoder7.A("", (byte) 99, 65);
            data[12] = StringDecoder7.A("", (byte) 99, 65);
            data[13] = StringDecoder7.F("", (byte) 99, 70);
            data[14] = StringDecoder7.A("", (byte) 99, 65);
            data[15] = StringDecoder7.B("", (byte) 99, 66);
            data[16] = StringDecoder7.F("", (byte) 99, 70);
            data[17] = StringDecoder7.B("", (byte) 99, 66);
            data[18] = StringDecoder7.E("", (byte) 99, 69);
            data[19] = StringDecoder7.B("", (byte) 99, 66);
            data[20] = StringDecoder7.D("", (byte) 99, 68);
            data[21] = StringDecoder7.B("", (byte) 99, 66);
            data[22] = StringDecoder7.D("", (byte) 99, 68);
            data[23] = StringDecoder7.B("", (byte) 99, 66);
            data[24] = StringDecoder7.F("", (byte) 99, 70);
            data[25] = StringDecoder7.B("", (byte) 99, 66);
            data[26] = StringDecoder7.B("", (byte) 99, 66);
            data[27] = StringDecoder7.C("", (byte) 99, 67);
            data[28] = StringDecoder7.E("", (byte) 99, 69);
            data[29] = StringDecoder7.A("", (byte) 99, 65);
            data[30] = StringDecoder7.B("", (byte) 99, 66);
            data[31] = StringDecoder7.A("", (byte) 99, 65);
            data[32] = StringDecoder7.E("", (byte) 99, 69);
            data[33] = StringDecoder7.E("", (byte) 99, 69);
            data[34] = StringDecoder7.B("", (byte) 99, 66);
            data[35] = StringDecoder7.E("", (byte) 99, 69);
            data[36] = StringDecoder7.B("", (byte) 99, 66);
            data[37] = StringDecoder7.A("", (byte) 99, 65);
            data[38] = StringDecoder7.A("", (byte) 99, 65);
            data[39] = StringDecoder7.E("", (byte) 99, 69);
            data[40] = StringDecoder7.F("", (byte) 99, 70);
            data[41] = StringDecoder7.B("", (byte) 99, 66);
            data[42] = StringDecoder7.E("", (byte) 99, 69);
            data[43] = StringDecoder7.B("", (byte) 99, 66);
            data[44] = StringDecoder7.E("", (byte) 99, 69);
            data[45] = StringDecoder7.D("", (byte) 99, 68);
            data[46] = StringDecoder7.B("", (byte) 99, 66);
            break;
          case 1:
            data[0] = StringDecoder7.E("", (byte) 99, 69);
            data[1] = StringDecoder7.A("", (byte) 99, 65);
            data[2] = StringDecoder7.C("", (byte) 99, 67);
            data[3] = StringDecoder7.F("", (byte) 99, 70);
            data[4] = StringDecoder7.E("", (byte) 99, 69);
            data[5] = StringDecoder7.F("", (byte) 99, 70);
            data[6] = StringDecoder7.F("", (byte) 99, 70);
            data[7] = StringDecoder7.D("", (byte) 99, 68);
            data[8] = StringDecoder7.A("", (byte) 99, 65);
            data[9] = StringDecoder7.C("", (byte) 99, 67);
            data[10] = StringDecoder7.F("", (byte) 99, 70);
            data[11] = StringDecoder7.C("", (byte) 99, 67);
            data[12] = StringDecoder7.F("", (byte) 99, 70);
            data[13] = StringDecoder7.E("", (byte) 99, 69);
            data[14] = StringDecoder7.D("", (byte) 99, 68);
            data[15] = StringDecoder7.E("", (byte) 99, 69);
            data[16] = StringDecoder7.D("", (byte) 99, 68);
            data[17] = StringDecoder7.E("", (byte) 99, 69);
            data[18] = StringDecoder7.C("", (byte) 99, 67);
            data[19] = StringDecoder7.F("", (byte) 99, 70);
            data[20] = StringDecoder7.B("", (byte) 99, 66);
            data[21] = StringDecoder7.C("", (byte) 99, 67);
            data[22] = StringDecoder7.F("", (byte) 99, 70);
            data[23] = StringDecoder7.F("", (byte) 99, 70);
            data[24] = StringDecoder7.E("", (byte) 99, 69);
            data[25] = StringDecoder7.F("", (byte) 99, 70);
            data[26] = StringDecoder7.E("", (byte) 99, 69);
            data[27] = StringDecoder7.C("", (byte) 99, 67);
            data[28] = StringDecoder7.A("", (byte) 99, 65);
            data[29] = StringDecoder7.D("", (byte) 99, 68);
            data[30] = StringDecoder7.A("", (byte) 99, 65);
            data[31] = StringDecoder7.A("", (byte) 99, 65);
            data[32] = StringDecoder7.D("", (byte) 99, 68);
            data[33] = StringDecoder7.C("", (byte) 99, 67);
            data[34] = StringDecoder7.E("", (byte) 99, 69);
            data[35] = StringDecoder7.B("", (byte) 99, 66);
            data[36] = StringDecoder7.D("", (byte) 99, 68);
            data[37] = StringDecoder7.F("", (byte) 99, 70);
            data[38] = StringDecoder7.A("", (byte) 99, 65);
            data[39] = StringDecoder7.F("", (byte) 99, 70);
            data[40] = StringDecoder7.F("", (byte) 99, 70);
            data[41] = StringDecoder7.F("", (byte) 99, 70);
            data[42] = StringDecoder7.D("", (byte) 99, 68);
            data[43] = StringDecoder7.C("", (byte) 99, 67);
            data[44] = StringDecoder7.D("", (byte) 99, 68);
            data[45] = StringDecoder7.F("", (byte) 99, 70);
            data[46] = StringDecoder7.A("", (byte) 99, 65);
            break;
          case 2:
            data[0] = StringDecoder7.E("", (byte) 99, 69);
            break;
          case 4:
            data[0] = StringDecoder7.A("", (byte) 99, 65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Rethrows the original Throwable unchanged, so a checked cipher exception surfaces as
      // itself rather than being wrapped.
      throw rethrow(thrown);
    }
  }

  /**
   * Reports the static hiddenFlag as a boolean; any nonzero value counts as hidden.
   */
  @Override
  public boolean isHidden() {
    return hiddenFlag != 0;
  }

  /**
   * Throws its argument as an unchecked type because the generic cast is erased; the
   * RuntimeException return type only lets callers write throw rethrow(x), and the method never
   * returns normally.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Wrapper for Linkage slot 0, which gives the result name on the active branch. Slots number the
   * wrappers, while index numbers data and cache entries, and the two are unrelated. invokeExact
   * needs exactly an int, a long and a String cast, matching callType(); changing any of these
   * types throws WrongMethodTypeException.
   */
  private static String activeName(int index, long key) {
    Linkage linked = Linkage.slots.get(0);
    // A null slot means no thread has linked yet; store keeps only the first Linkage written, so
    // callers racing here all end up with the same call site.
    if(linked == null) {
      try {
        // The bootstrap handle gets the lookup, an empty name and the int,long to String type;
        // bind checks that the call site it returns has exactly that type.
        linked = Linkage.store(0, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        // A failed link is stored as well, so every later call rethrows the same LinkageError
        // instead of retrying the link.
        linked = Linkage.store(0, null, error);
      }
    }

    try {
      // value() throws the stored error if linking failed, which the catch below passes on
      // unchanged.
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      // Linkage.rethrow lets checked Throwables from invokeExact escape without being declared or
      // wrapped.
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Resolves, once, into slot 1, the handle that every wrapper passes to Linkage.bind: a static
   * method of this class found by the signature from bootType, which matches bootstrap's (Lookup,
   * String, MethodType) returning Object.
   */
  private static MethodHandle callBootstrap() {
    Linkage linked = Linkage.slots.get(1);
    if (linked == null) {
      try {
        linked = Linkage.store(
            1,
            MethodHandles.lookup().findStatic(StringDecryptor6.class, "", bootType()),
            null);
      } catch (ReflectiveOperationException error) {
        // Reflective failures are turned into the matching LinkageError by wrap, so slot 1 only
        // ever holds a handle or a LinkageError, like every other slot.
        linked = Linkage.store(1, null, Linkage.wrap(error));
      } catch (LinkageError error) {
        linked = Linkage.store(1, null, error);
      }
    }

    // Throws the stored error on every call if the lookup failed; otherwise returns the same
    // handle each time.
    return (MethodHandle)linked.value();
  }

  /**
   * The bootstrap signature: a Lookup, a name and a MethodType, returning Object; it must match
   * the target of callBootstrap's findStatic exactly.
   */
  private static MethodType bootType() {
    Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, types);
  }

  /**
   * The int,long to String type shared by every wrapper's invokeExact and checked by bind against
   * each call site's target.
   */
  private static MethodType callType() {
    Class<?>[] types = new Class<?>[]{Integer.TYPE, Long.TYPE};
    return MethodType.methodType(String.class, types);
  }

  /**
   * Slot 2; its text becomes the result's value on the active branch. The caller passes
   * activeValueKey ^ activeValueSalt, so the key that reaches the target is the XOR of both
   * fields.
   */
  private static String activeValue(int index, long key) {
    Linkage linked = Linkage.slots.get(2);
    if(linked == null) {
      try {
        linked = Linkage.store(2, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(2, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 3, the first active chat line; it receives the key unsalted and the index unmasked.
   */
  private static String activeLine1(int index, long key) {
    Linkage linked = Linkage.slots.get(3);
    if(linked == null) {
      try {
        linked = Linkage.store(3, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(3, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 4, the second active chat line; the key arrives already XORed with activeLine2Salt.
   */
  private static String activeLine2(int index, long key) {
    Linkage linked = Linkage.slots.get(4);
    if(linked == null) {
      try {
        linked = Linkage.store(4, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(4, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 5, the third active chat line; index and key arrive as stored.
   */
  private static String activeLine3(int index, long key) {
    Linkage linked = Linkage.slots.get(5);
    if(linked == null) {
      try {
        linked = Linkage.store(5, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(5, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 6, the fourth active chat line; the index has been ANDed with its all-ones mask, so it
   * reaches the target unchanged.
   */
  private static String activeLine4(int index, long key) {
    Linkage linked = Linkage.slots.get(6);
    if(linked == null) {
      try {
        linked = Linkage.store(6, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(6, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 7, the fifth active chat line; the key is salted by the caller.
   */
  private static String activeLine5(int index, long key) {
    Linkage linked = Linkage.slots.get(7);
    if(linked == null) {
      try {
        linked = Linkage.store(7, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(7, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 8, the sixth active chat line; the key is salted by the caller.
   */
  private static String activeLine6(int index, long key) {
    Linkage linked = Linkage.slots.get(8);
    if(linked == null) {
      try {
        linked = Linkage.store(8, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(8, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 9, the seventh active chat line; the index is masked by the caller, which leaves its
   * value unchanged.
   */
  private static String activeLine7(int index, long key) {
    Linkage linked = Linkage.slots.get(9);
    if(linked == null) {
      try {
        linked = Linkage.store(9, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(9, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 10, the eighth active chat line; masked index, key unsalted.
   */
  private static String activeLine8(int index, long key) {
    Linkage linked = Linkage.slots.get(10);
    if(linked == null) {
      try {
        linked = Linkage.store(10, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(10, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 11, the ninth active chat line; masked index, key unsalted.
   */
  private static String activeLine9(int index, long key) {
    Linkage linked = Linkage.slots.get(11);
    if(linked == null) {
      try {
        linked = Linkage.store(11, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(11, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 12, the tenth active chat line; masked index, key unsalted.
   */
  private static String activeLine10(int index, long key) {
    Linkage linked = Linkage.slots.get(12);
    if(linked == null) {
      try {
        linked = Linkage.store(12, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(12, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 13, the eleventh active chat line; index and key arrive as stored.
   */
  private static String activeLine11(int index, long key) {
    Linkage linked = Linkage.slots.get(13);
    if(linked == null) {
      try {
        linked = Linkage.store(13, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(13, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 14, the twelfth active chat line; the key is salted by the caller.
   */
  private static String activeLine12(int index, long key) {
    Linkage linked = Linkage.slots.get(14);
    if(linked == null) {
      try {
        linked = Linkage.store(14, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(14, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 15, the thirteenth active chat line; masked index, key unsalted.
   */
  private static String activeLine13(int index, long key) {
    Linkage linked = Linkage.slots.get(15);
    if(linked == null) {
      try {
        linked = Linkage.store(15, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(15, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 16, the fourteenth active chat line; index and key arrive as stored.
   */
  private static String activeLine14(int index, long key) {
    Linkage linked = Linkage.slots.get(16);
    if(linked == null) {
      try {
        linked = Linkage.store(16, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(16, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 17, the fifteenth active chat line; masked index, key unsalted.
   */
  private static String activeLine15(int index, long key) {
    Linkage linked = Linkage.slots.get(17);
    if(linked == null) {
      try {
        linked = Linkage.store(17, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(17, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 18, the sixteenth active chat line; masked index, key unsalted.
   */
  private static String activeLine16(int index, long key) {
    Linkage linked = Linkage.slots.get(18);
    if(linked == null) {
      try {
        linked = Linkage.store(18, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(18, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 19, the seventeenth active chat line; the key is salted by the caller.
   */
  private static String activeLine17(int index, long key) {
    Linkage linked = Linkage.slots.get(19);
    if(linked == null) {
      try {
        linked = Linkage.store(19, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(19, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 20, the last active chat line, sent just before the title is scheduled.
   */
  private static String activeLine18(int index, long key) {
    Linkage linked = Linkage.slots.get(20);
    if(linked == null) {
      try {
        linked = Linkage.store(20, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(20, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 21, the title prefix; it is called inside the scheduled task, so the first link can
   * happen on a scheduler thread rather than on the caller's.
   */
  private static String activeTitle(int index, long key) {
    Linkage linked = Linkage.slots.get(21);
    if(linked == null) {
      try {
        linked = Linkage.store(21, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(21, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 22, the text placed after the player's name in the active title; called from the
   * scheduled task.
   */
  private static String activeTitleSuffix(int index, long key) {
    Linkage linked = Linkage.slots.get(22);
    if(linked == null) {
      try {
        linked = Linkage.store(22, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(22, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 23, the active subtitle; called from the scheduled task with a masked index.
   */
  private static String activeSubtitle(int index, long key) {
    Linkage linked = Linkage.slots.get(23);
    if(linked == null) {
      try {
        linked = Linkage.store(23, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(23, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 24, the result name on the inactive branch; the key arrives XORed with inactiveNameSalt.
   */
  private static String inactiveName(int index, long key) {
    Linkage linked = Linkage.slots.get(24);
    if(linked == null) {
      try {
        linked = Linkage.store(24, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(24, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 25, the result value on the inactive branch; the index is masked and the key unsalted.
   */
  private static String inactiveValue(int index, long key) {
    Linkage linked = Linkage.slots.get(25);
    if(linked == null) {
      try {
        linked = Linkage.store(25, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(25, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 26, the first inactive chat line; the key is salted by the caller.
   */
  private static String inactiveLine1(int index, long key) {
    Linkage linked = Linkage.slots.get(26);
    if(linked == null) {
      try {
        linked = Linkage.store(26, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(26, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 27, the second inactive chat line; the key is salted by the caller.
   */
  private static String inactiveLine2(int index, long key) {
    Linkage linked = Linkage.slots.get(27);
    if(linked == null) {
      try {
        linked = Linkage.store(27, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(27, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 28, the third inactive chat line; the key is salted by the caller.
   */
  private static String inactiveLine3(int index, long key) {
    Linkage linked = Linkage.slots.get(28);
    if(linked == null) {
      try {
        linked = Linkage.store(28, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(28, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 29, the fourth inactive chat line; index and key arrive as stored.
   */
  private static String inactiveLine4(int index, long key) {
    Linkage linked = Linkage.slots.get(29);
    if(linked == null) {
      try {
        linked = Linkage.store(29, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(29, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 30, the fifth inactive chat line; the index is masked, which leaves it unchanged.
   */
  private static String inactiveLine5(int index, long key) {
    Linkage linked = Linkage.slots.get(30);
    if(linked == null) {
      try {
        linked = Linkage.store(30, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(30, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 31, the sixth inactive chat line; the key is salted by the caller.
   */
  private static String inactiveLine6(int index, long key) {
    Linkage linked = Linkage.slots.get(31);
    if(linked == null) {
      try {
        linked = Linkage.store(31, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(31, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 32, the seventh inactive chat line; masked index, key unsalted.
   */
  private static String inactiveLine7(int index, long key) {
    Linkage linked = Linkage.slots.get(32);
    if(linked == null) {
      try {
        linked = Linkage.store(32, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(32, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 33, the eighth inactive chat line; masked index, key unsalted.
   */
  private static String inactiveLine8(int index, long key) {
    Linkage linked = Linkage.slots.get(33);
    if(linked == null) {
      try {
        linked = Linkage.store(33, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(33, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 34, the ninth inactive chat line; masked index, key unsalted.
   */
  private static String inactiveLine9(int index, long key) {
    Linkage linked = Linkage.slots.get(34);
    if(linked == null) {
      try {
        linked = Linkage.store(34, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(34, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 35, the tenth inactive chat line; the key is salted by the caller.
   */
  private static String inactiveLine10(int index, long key) {
    Linkage linked = Linkage.slots.get(35);
    if(linked == null) {
      try {
        linked = Linkage.store(35, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(35, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 36, the eleventh inactive chat line; the key is salted by the caller.
   */
  private static String inactiveLine11(int index, long key) {
    Linkage linked = Linkage.slots.get(36);
    if(linked == null) {
      try {
        linked = Linkage.store(36, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(36, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 37, the twelfth inactive chat line; the key is salted by the caller.
   */
  private static String inactiveLine12(int index, long key) {
    Linkage linked = Linkage.slots.get(37);
    if(linked == null) {
      try {
        linked = Linkage.store(37, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(37, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 38, the thirteenth inactive chat line; the key is salted by the caller.
   */
  private static String inactiveLine13(int index, long key) {
    Linkage linked = Linkage.slots.get(38);
    if(linked == null) {
      try {
        linked = Linkage.store(38, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(38, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 39, the fourteenth inactive chat line; the key is salted by the caller.
   */
  private static String inactiveLine14(int index, long key) {
    Linkage linked = Linkage.slots.get(39);
    if(linked == null) {
      try {
        linked = Linkage.store(39, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(39, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 40, the fifteenth inactive chat line; the key is salted by the caller.
   */
  private static String inactiveLine15(int index, long key) {
    Linkage linked = Linkage.slots.get(40);
    if(linked == null) {
      try {
        linked = Linkage.store(40, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(40, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 41, the sixteenth inactive chat line; index and key arrive as stored.
   */
  private static String inactiveLine16(int index, long key) {
    Linkage linked = Linkage.slots.get(41);
    if(linked == null) {
      try {
        linked = Linkage.store(41, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(41, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 42, the seventeenth inactive chat line, after which the optional status line may follow.
   */
  private static String inactiveLine17(int index, long key) {
    Linkage linked = Linkage.slots.get(42);
    if(linked == null) {
      try {
        linked = Linkage.store(42, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(42, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 43, linked only the first time a session resolves to LocaleLookup.EXTENDED; until then
   * the slot stays null.
   */
  private static String inactiveStatusLine(int index, long key) {
    Linkage linked = Linkage.slots.get(43);
    if(linked == null) {
      try {
        linked = Linkage.store(43, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(43, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 44, the last inactive chat line, sent whether or not the status line was.
   */
  private static String inactiveLine18(int index, long key) {
    Linkage linked = Linkage.slots.get(44);
    if(linked == null) {
      try {
        linked = Linkage.store(44, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(44, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 45, the inactive title prefix; called from the scheduled task with index and key as
   * stored.
   */
  private static String inactiveTitle(int index, long key) {
    Linkage linked = Linkage.slots.get(45);
    if(linked == null) {
      try {
        linked = Linkage.store(45, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(45, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 46, the inactive title text after the name; the key is salted inside the task.
   */
  private static String inactiveTitleSuffix(int index, long key) {
    Linkage linked = Linkage.slots.get(46);
    if(linked == null) {
      try {
        linked = Linkage.store(46, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(46, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  /**
   * Slot 47, the inactive subtitle and the highest slot, which is why slots has 48 entries.
   */
  private static String inactiveSubtitle(int index, long key) {
    Linkage linked = Linkage.slots.get(47);
    if(linked == null) {
      try {
        linked = Linkage.store(47, Linkage.bind(callBootstrap(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError error) {
        linked = Linkage.store(47, null, error);
      }
    }

    try {
      CallSite callSite = (CallSite)linked.value();
      return (String)callSite.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.rethrow(thrown);
    }
  }

  // Lazily linked call sites and method handles, one slot each; a link failure is kept and rethrown.
  private static final class Linkage {
    /**
     * Slot 1 holds the bootstrap handle and slots 0 and 2 to 47 each hold one wrapper's call site;
     * an index of 48 or more would throw IndexOutOfBoundsException.
     */
    static final AtomicReferenceArray<Linkage> slots = new AtomicReferenceArray<>(48);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet writes only into an empty slot, and the slot is read back afterwards, so a
     * thread that loses the race returns the winner's Linkage and discards its own.
     */
    static Linkage store(int index, Object value, LinkageError error) {
      slots.compareAndSet(index, null, new Linkage(value, error));
      return slots.get(index);
    }

    /**
     * A stored error is thrown again on each access, so a slot that failed once fails for the life
     * of the class.
     */
    Object value() {
      if(this.error != null) {
        throw this.error;
      } else {
        return this.value;
      }
    }

    /**
     * Invokes the bootstrap with the wrapper's lookup, name and type; the result must be a
     * CallSite whose target type equals args[2], the requested MethodType, or linking fails.
     */
    static Object bind(MethodHandle bootstrap, Object... args) {
      try {
        Object made = bootstrap.invokeWithArguments(args);
        if(!(made instanceof CallSite)) {
          throw new ClassCastException();
        } else if(!((CallSite)made).getTarget().type().equals(args[2])) {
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

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if(bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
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

    /**
     * A LinkageError cause is returned as it is; otherwise the later checks overwrite the earlier
     * one, so IllegalAccessException, NoSuchMethodException and NoSuchFieldException each map to
     * their Error twin and anything else stays IncompatibleClassChangeError.
     */
    static LinkageError wrap(ReflectiveOperationException e) {
      if(e.getCause() instanceof LinkageError) {
        return (LinkageError)e.getCause();
      } else {
        LinkageError error = new IncompatibleClassChangeError(e.getMessage());
        if(e instanceof IllegalAccessException) {
          error = new IllegalAccessError(e.getMessage());
        }

        if(e instanceof NoSuchMethodException) {
          error = new NoSuchMethodError(e.getMessage());
        }

        if(e instanceof NoSuchFieldException) {
          error = new NoSuchFieldError(e.getMessage());
        }

        // The cause is the exception's own cause when there is one, else the exception itself, so
        // the original stack trace is kept.
        error.initCause(e.getCause() == null ? e : e.getCause());
        return error;
      }
    }

    /**
     * Same unchecked rethrow as the outer class's: the cast is erased, the argument is thrown as
     * it is, and the method never returns.
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
      throw (T) e;
    }
  }
}

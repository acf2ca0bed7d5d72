/*
 * Records named time intervals into a fixed-capacity array and renders them as a text report. A
 * caller brackets work with startTiming and stopTiming, or with the timeRunnable, timeCallable and
 * lap helpers, and each stop stores a TimedRecord in the next free slot. toString then fills the
 * CacheSettings template for every stored record and can append a total line. Error messages,
 * separators and template placeholders come from stringSiteN helpers: each lazily links a
 * MutableCallSite through bootstrap and invokes its target, which decrypts one entry of a static
 * string table and caches the plaintext.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TimingProfiler {

  /**
   * Records in stop order, packed from index 0 with no gaps. Capacity is fixed by the
   * constructor's cacheSize, so more than cacheSize stops before reset() make the array store
   * throw.
   */
  private final TimedRecord[] entries;
  /**
   * Index of the next free slot in entries, which is also the number of records stored.
   */
  private int entryCount;
  /**
   * Base time that report start and end values are measured from; set by the constructor and again
   * by reset().
   */
  private long startNanos;
  private final CacheSettings settings;
  /**
   * Start of the running interval, or null when no timing is in progress; the boxed type lets null
   * serve as the not-timing state.
   */
  private Long startTime;

  /**
   * Uses the current nanoTime as the report's base time.
   */
  public TimingProfiler(int cacheSize) {
    this(cacheSize, System.nanoTime());
  }

  public TimingProfiler(int cacheSize, long startTime) {
    this(cacheSize, startTime, CacheSettings.defaultSettings);
  }

  /**
   * Allocates a cacheSize-slot entries array; a cacheSize of zero makes toString return its
   * empty-case string and makes any stopTiming throw on the array store.
   */
  public TimingProfiler(int cacheSize, long startTime, CacheSettings settings) {
    this.startNanos = startTime;
    this.entries = new TimedRecord[cacheSize];
    this.settings = settings;
  }

  /**
   * Only one interval can run at a time; calling this while startTime is set throws
   * IllegalArgumentException, with a message taken from the decrypted string table.
   */
  public void startTiming() {
    if (startTime != null)
      throw new IllegalArgumentException(stringSite9(alreadyTimingIndex & alreadyTimingIndexMask, alreadyTimingKey));

    startTime = System.nanoTime();
  }

  /**
   * Closes the running interval: throws if none is running, otherwise stores a record spanning
   * startTime to now under the given title.
   */
  public void stopTiming(String title) {
    if (startTime == null)
      throw new IllegalArgumentException(stringSite0(notTimingIndex & notTimingIndexMask, notTimingKey));

    entries[entryCount++] = new TimedRecord(title, startTime, System.nanoTime());
    // Clearing startTime here is what lets the next startTiming succeed.
    startTime = null;
  }

  /**
   * Stops timing in the finally block, so an exception from the runnable still records the
   * interval before propagating. If a timing was already running, startTiming throws, and the
   * finally block records that earlier interval under this title before the exception leaves.
   */
  public void timeRunnable(String title, Runnable runnable) {
    try {
      startTiming();
      runnable.run();
    } finally {
      stopTiming(title);
    }
  }

  /**
   * Returns the callable's result after recording its interval. Any Exception it throws, checked
   * or unchecked, reaches the caller wrapped in a RuntimeException, while Errors pass unwrapped;
   * the finally block records the interval on both paths.
   */
  public <T> T timeCallable(String title, Callable<T> callable) {
    try {
      startTiming();
      try {
        return callable.call();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    } finally {
      stopTiming(title);
    }
  }

  /**
   * Ends the running interval under title and starts the next one at once; a timing must be
   * running, since stopTiming throws otherwise. The two nanoTime reads are separate, so the next
   * interval starts slightly after the recorded one ends.
   */
  public void lap(String title) {
    stopTiming(title);
    startTiming();
  }

  /**
   * Discards all records and any running interval and moves the base time to now; nulling the
   * slots matters because toString stops at the first null.
   */
  public void reset() {
    startNanos = System.nanoTime();
    entryCount = 0;
    Arrays.fill(entries, null);
    startTime = null;
  }

  @Override
  public String toString() {
    // Tests the array's capacity, not the record count. A profiler with capacity but no records
    // therefore reaches the loop and returns an empty string, or only the total line if a label is
    // set.
    if (entries.length == 0)
      return stringSite1(emptyIndex, emptyKey);

    StringBuilder sb = new StringBuilder();
    // One formatter anchored at startNanos gives each record's start and end relative to the
    // profiler's base time, and also the total.
    DurationFormatter formatter = DurationFormatter.startingAt(startNanos);
    for (int i = 0; i < entries.length; i++) {
      TimedRecord entry = entries[i];
      // Records are contiguous from index 0, so the first null marks the end of the stored ones.
      if (entry == null)
        break;
      // The separator goes before every record except the first, so there is none at either end.
      if (sb.length() > 0)
        sb.append(stringSite2(separatorIndex, separatorKey));
      // settings.cacheName acts as a per-record template. The index, title, start, end and
      // duration placeholders are replaced in that order, and the duration uses a fresh formatter
      // anchored at the record's own start. Because the title is inserted before the later
      // replacements run, placeholder text inside a title is itself replaced. For the record at
      // index 2, the index placeholder becomes "2".
      sb.append(
          settings.cacheName.replace(stringSite7(indexPlaceholderIndex, indexPlaceholderKey ^ indexPlaceholderKeyMask), Integer.toString(i))
              .replace(stringSite6(titlePlaceholderIndex & titlePlaceholderIndexMask, titlePlaceholderKey), entry.title)
              .replace(stringSite5(startPlaceholderIndex, startPlaceholderKey), formatter.formatElapsedSince(settings.timeUnit, entry.startTime, settings.duration))
              .replace(stringSite4(endPlaceholderIndex, endPlaceholderKey ^ endPlaceholderKeyMask), formatter.formatElapsedSince(settings.timeUnit, entry.endTime, settings.duration))
              .replace(stringSite3(durationPlaceholderIndex, durationPlaceholderKey ^ durationPlaceholderKeyMask), DurationFormatter.startingAt(entry.startTime)
                  .formatElapsedSince(settings.timeUnit, entry.endTime, settings.duration))
      );
    }
    // A null label turns off the total line; otherwise label is a String.format pattern that
    // receives the elapsed value formatted from startNanos.
    if (settings.label != null) {
      sb.append(stringSite8(totalSeparatorIndex, totalSeparatorKey ^ totalSeparatorKeyMask));
      sb.append(String.format(settings.label, formatter.formatElapsed(settings.timeUnit, settings.duration)));
    }

    return sb.toString();
  }

  /**
   * Returns the live array, including the null slots past entryCount, so changes made by the
   * caller show up in later reports.
   */
  public TimedRecord[] getEntries() {
    return entries;
  }

  // Index and key pairs of the encrypted strings used above
  private static int alreadyTimingIndex;
  private static int alreadyTimingIndexMask;
  private static long alreadyTimingKey;
  private static int notTimingIndex;
  private static int notTimingIndexMask;
  private static long notTimingKey;
  private static int emptyIndex;
  private static long emptyKey;
  private static int separatorIndex;
  private static long separatorKey;
  private static int indexPlaceholderIndex;
  private static long indexPlaceholderKey;
  private static long indexPlaceholderKeyMask;
  private static int titlePlaceholderIndex;
  private static int titlePlaceholderIndexMask;
  private static long titlePlaceholderKey;
  private static int startPlaceholderIndex;
  private static long startPlaceholderKey;
  private static int endPlaceholderIndex;
  private static long endPlaceholderKey;
  private static long endPlaceholderKeyMask;
  private static int durationPlaceholderIndex;
  private static long durationPlaceholderKey;
  private static long durationPlaceholderKeyMask;
  private static int totalSeparatorIndex;
  private static long totalSeparatorKey;
  private static long totalSeparatorKeyMask;
  /**
   * Base value from which initEncodedStrings derives the table's cipher key.
   */
  private static long seedKey;
  /**
   * Length of encodedStrings, allocated in the static initializer.
   */
  private static int stringTableSize;
  private static String[] encodedStrings;
  /**
   * Length of decodedStrings. a caches decrypted text here by index, so every index passed to a
   * must fit both this size and stringTableSize.
   */
  private static int decodedCacheSize;
  private static String[] decodedStrings;

  /**
   * Linkage method for the string sites. It looks up a static method of this class whose name is
   * built from a byte array, adapts it with asType to the type the site requests, and wraps it in
   * a MutableCallSite. Any lookup or adaptation failure becomes a RuntimeException whose message
   * includes the requested name and type.
   */
  private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      return new MutableCallSite(
          caller.findStatic(TimingProfiler.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 22, 66), TimingProfiler.class.getClassLoader())
          ).asType(type));
    } catch (Exception exception) {
      throw new RuntimeException(StringDecoder7.B("", (byte) 22, 66) + name + StringDecoder7.C("", (byte) 22, 67) + type.toString(), exception);
    }
  }

  /**
   * Called from the static initializer after both string arrays exist, and assigns the encrypted
   * entries of encodedStrings. Any Throwable, checked or not, is rethrown unchanged through
   * rethrow, so a failure here aborts class initialization.
   */
  private static void initEncodedStrings() {
    try {
      seedKey = -7163510263445353935L;
      long key = seedKey ^ 0xe1badbf35d88aea9L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      // Splits the 64-bit key into 8 bytes, most significant first. Byte 0 takes bits 63 to 56;
      // for byte i, the left shift by 8*i moves the wanted byte into the top position and >>> 56
      // isolates it, so for i = 1 the byte comes from bits 55 to 48.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      // The cipher key is built from keyBytes through DESKeySpec, with an IV of eight zero bytes.
      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // With rounds set to 1, the loop body runs once with round 0, and the case 0 assignments
      // fill slots 0 to 9.
      int rounds = 1;
      for (int round = 0; round < rounds; round++) {
        switch (round) {
          case 0:
            encodedStrings[0] = StringDecoder7.F("", (byte) 81, 70);
            encodedStrings[1] = StringDecoder7.A("", (byte) 81, 65);
            encodedStrings[2] = StringDecoder7.F("", (byte) 81, 70);
            encodedStrings[3] = StringDecoder7.B("", (byte) 81, 66);
            encodedStrings[4] = StringDecoder7.D("", (byte) 81, 68);
            encodedStrings[5] = StringDecoder7.C("", (byte) 81, 67);
            encodedStrings[6] = StringDecoder7.D("", (byte) 81, 68);
            encodedStrings[7] = StringDecoder7.E("", (byte) 81, 69);
            encodedStrings[8] = StringDecoder7.B("", (byte) 81, 66);
            encodedStrings[9] = StringDecoder7.B("", (byte) 81, 66);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.C("", (byte) 81, 67);
            encodedStrings[1] = StringDecoder7.D("", (byte) 81, 68);
            encodedStrings[2] = StringDecoder7.C("", (byte) 81, 67);
            encodedStrings[3] = StringDecoder7.B("", (byte) 81, 66);
            encodedStrings[4] = StringDecoder7.E("", (byte) 81, 69);
            encodedStrings[5] = StringDecoder7.A("", (byte) 81, 65);
            encodedStrings[6] = StringDecoder7.B("", (byte) 81, 66);
            encodedStrings[7] = StringDecoder7.E("", (byte) 81, 69);
            encodedStrings[8] = StringDecoder7.D("", (byte) 81, 68);
            encodedStrings[9] = StringDecoder7.C("", (byte) 81, 67);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.A("", (byte) 81, 65);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.D("", (byte) 81, 68);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // rethrow's unchecked generic cast lets a checked Throwable leave a method that declares
      // none.
      throw rethrow(thrown);
    }
  }

  // Looked up by name from bootstrap; decrypts and caches one entry of the string table
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Derives the decryption key from the seed passed through the call site; since it is only
    // XORed with constants, distinct seeds give distinct keys.
    long keyA = (seed ^ 0x18L) ^ 0xe1badbf35d88aea9L;

    // Decrypts an entry only on first request; later calls with the same index return the cached
    // text without using the seed.
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception exception) {
        throw new RuntimeException(StringDecoder7.E("", (byte) 5, 69));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (keyA >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (keyA << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The stored entry is Base64 text: it is decoded to bytes, decrypted in a single doFinal and
      // read back as UTF-8.
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  /**
   * Throws its argument as it is; the declared RuntimeException return type lets callers write
   * throw rethrow(x), so the compiler sees the statement end the method.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Cell 0 holds this site's linked CallSite; stopTiming uses it for its message. The first call
   * links through bootstrapHandle and stores either the site or the LinkageError, so later calls
   * reuse the site or rethrow that same error from get().
   */
  private static String stringSite0(int mask, long key) {
      CallSiteCache cached = CallSiteCache.cells.get(0);
      if (cached == null) {
        LinkageError error;
        try {
          Object candidate = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
          cached = CallSiteCache.keep(0, candidate, null);
        } catch (LinkageError linkageError) {
          error = linkageError;
          cached = CallSiteCache.keep(0, null, error);
        }
      }
      String value = null;
      try {
        // invokeExact requires the call's static type to match the target exactly,
        // (int,long)String, which is why the arguments keep their declared types and the result is
        // cast straight to String.
        value = (String) ((CallSite) cached.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
        // Any Throwable from the target, including checked ones, is rethrown unchanged through
        // pass.
        throw CallSiteCache.pass(thrown);
      }
      return value;
    }

    /**
     * Cell 1 caches a handle to the linkage method, found by findStatic with bootstrapType. A
     * ReflectiveOperationException is converted by failure into a LinkageError, and either outcome
     * is stored so later calls reuse the first stored result.
     */
    private static MethodHandle bootstrapHandle() {
      CallSiteCache cached = CallSiteCache.cells.get(1);
      if (cached == null) {
        LinkageError error;
        try {
          Object candidate = MethodHandles.lookup().findStatic(TimingProfiler.class, "", bootstrapType());
          cached = CallSiteCache.keep(1, candidate, null);
        } catch (ReflectiveOperationException reflectiveException) {
          cached = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveException));
        } catch (LinkageError linkageError) {
          error = linkageError;
          cached = CallSiteCache.keep(1, null, error);
        }
      }
      return (MethodHandle) cached.get();
    }

    /**
     * Matches bootstrap's signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every string site is linked with: (int, long) returning String.
     */
    private static MethodType stringSiteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and caching as stringSite0, in cell 2; toString uses it for the zero-capacity
     * text.
     */
    private static String stringSite1(int mask, long key) {
      CallSiteCache cached = CallSiteCache.cells.get(2);
      if (cached == null) {
        LinkageError error;
        try {
          Object candidate = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
          cached = CallSiteCache.keep(2, candidate, null);
        } catch (LinkageError linkageError) {
          error = linkageError;
          cached = CallSiteCache.keep(2, null, error);
        }
      }
      String value = null;
      try {
        value = (String) ((CallSite) cached.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
        throw CallSiteCache.pass(thrown);
      }
      return value;
    }

    /**
     * Same pattern in cell 3; supplies the separator placed between records.
     */
    private static String stringSite2(int mask, long key) {
      CallSiteCache cached = CallSiteCache.cells.get(3);
      if (cached == null) {
        LinkageError error;
        try {
          Object candidate = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
          cached = CallSiteCache.keep(3, candidate, null);
        } catch (LinkageError linkageError) {
          error = linkageError;
          cached = CallSiteCache.keep(3, null, error);
        }
      }
      String value = null;
      try {
        value = (String) ((CallSite) cached.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
        throw CallSiteCache.pass(thrown);
      }
      return value;
    }

    /**
     * Same pattern in cell 4; supplies the duration placeholder.
     */
    private static String stringSite3(int mask, long key) {
      CallSiteCache cached = CallSiteCache.cells.get(4);
      if (cached == null) {
        LinkageError error;
        try {
          Object candidate = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
          cached = CallSiteCache.keep(4, candidate, null);
        } catch (LinkageError linkageError) {
          error = linkageError;
          cached = CallSiteCache.keep(4, null, error);
        }
      }
      String value = null;
      try {
        value = (String) ((CallSite) cached.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
        throw CallSiteCache.pass(thrown);
      }
      return value;
    }

    /**
     * Same pattern in cell 5; supplies the end placeholder.
     */
    private static String stringSite4(int mask, long key) {
      CallSiteCache cached = CallSiteCache.cells.get(5);
      if (cached == null) {
        LinkageError error;
        try {
          Object candidate = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
          cached = CallSiteCache.keep(5, candidate, null);
        } catch (LinkageError linkageError) {
          error = linkageError;
          cached = CallSiteCache.keep(5, null, error);
        }
      }
      String value = null;
      try {
        value = (String) ((CallSite) cached.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
        throw CallSiteCache.pass(thrown);
      }
      return value;
    }

    /**
     * Same pattern in cell 6; supplies the start placeholder.
     */
    private static String stringSite5(int mask, long key) {
      CallSiteCache cached = CallSiteCache.cells.get(6);
      if (cached == null) {
        LinkageError error;
        try {
          Object candidate = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
          cached = CallSiteCache.keep(6, candidate, null);
        } catch (LinkageError linkageError) {
          error = linkageError;
          cached = CallSiteCache.keep(6, null, error);
        }
      }
      String value = null;
      try {
        value = (String) ((CallSite) cached.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
        throw CallSiteCache.pass(thrown);
      }
      return value;
    }

    /**
     * Same pattern in cell 7; supplies the title placeholder.
     */
    private static String stringSite6(int mask, long key) {
      CallSiteCache cached = CallSiteCache.cells.get(7);
      if (cached == null) {
        LinkageError error;
        try {
          Object candidate = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
          cached = CallSiteCache.keep(7, candidate, null);
        } catch (LinkageError linkageError) {
          error = linkageError;
          cached = CallSiteCache.keep(7, null, error);
        }
      }
      String value = null;
      try {
        value = (String) ((CallSite) cached.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
        throw CallSiteCache.pass(thrown);
      }
      return value;
    }

    /**
     * Same pattern in cell 8; supplies the index placeholder.
     */
    private static String stringSite7(int mask, long key) {
      CallSiteCache cached = CallSiteCache.cells.get(8);
      if (cached == null) {
        LinkageError error;
        try {
          Object candidate = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
          cached = CallSiteCache.keep(8, candidate, null);
        } catch (LinkageError linkageError) {
          error = linkageError;
          cached = CallSiteCache.keep(8, null, error);
        }
      }
      String value = null;
      try {
        value = (String) ((CallSite) cached.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
        throw CallSiteCache.pass(thrown);
      }
      return value;
    }

    /**
     * Same pattern in cell 9; supplies the separator placed before the total line.
     */
    private static String stringSite8(int mask, long key) {
      CallSiteCache cached = CallSiteCache.cells.get(9);
      if (cached == null) {
        LinkageError error;
        try {
          Object candidate = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
          cached = CallSiteCache.keep(9, candidate, null);
        } catch (LinkageError linkageError) {
          error = linkageError;
          cached = CallSiteCache.keep(9, null, error);
        }
      }
      String value = null;
      try {
        value = (String) ((CallSite) cached.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
        throw CallSiteCache.pass(thrown);
      }
      return value;
    }

    /**
     * Same pattern in cell 10; supplies startTiming's message.
     */
    private static String stringSite9(int mask, long key) {
      CallSiteCache cached = CallSiteCache.cells.get(10);
      if (cached == null) {
        LinkageError error;
        try {
          Object candidate = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
          cached = CallSiteCache.keep(10, candidate, null);
        } catch (LinkageError linkageError) {
          error = linkageError;
          cached = CallSiteCache.keep(10, null, error);
        }
      }
      String value = null;
      try {
        value = (String) ((CallSite) cached.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
        throw CallSiteCache.pass(thrown);
      }
      return value;
    }

    static {
      // Computes each string use's index and key with bit reversals and rotations: x >>> n | x <<
      // -n rotates x right by n mod 32, and ~n + 1 equals -n. Both string arrays are then
      // allocated before initEncodedStrings writes into encodedStrings, which fails if the array
      // does not yet exist.
      alreadyTimingIndex = 0 >>> 194 | 0 << -194;
      alreadyTimingIndexMask = Integer.reverse(-1);
      alreadyTimingKey = Long.reverse(-7759246610196305607L);
      notTimingIndex = Integer.reverse(Integer.MIN_VALUE);
      notTimingIndexMask = Integer.reverse(-1);
      notTimingKey = Long.reverse(-7759246610196305607L);
      emptyIndex = Integer.reverse(1073741824);
      emptyKey = Long.reverse(-7759246610196305607L);
      separatorIndex = Integer.reverse(-1073741824);
      separatorKey = Long.reverse(-7759246610196305607L);
      indexPlaceholderIndex = Integer.reverse(536870912);
      indexPlaceholderKey = Long.reverse(-8335707362499729095L);
      indexPlaceholderKeyMask = Long.reverse(1729382256910270464L);
      titlePlaceholderIndex = Integer.reverse(-1610612736);
      titlePlaceholderIndexMask = -1 >>> 134 | -1 << -134;
      titlePlaceholderKey = Long.reverse(-7759246610196305607L);
      startPlaceholderIndex = 768 >>> 231 | 768 << -231;
      startPlaceholderKey = Long.reverse(-7759246610196305607L);
      endPlaceholderIndex = (1835008 >>> 50 | 1835008 << ~50 + 1) & ~0;
      endPlaceholderKey = Long.reverse(-8335707362499729095L);
      endPlaceholderKeyMask = Long.reverse(1729382256910270464L);
      durationPlaceholderIndex = Integer.reverse(268435456);
      durationPlaceholderKey = Long.reverse(-8335707362499729095L);
      durationPlaceholderKeyMask = Long.reverse(1729382256910270464L);
      totalSeparatorIndex = 144 >>> 4 | 144 << ~4 + 1;
      totalSeparatorKey = Long.reverse(-8335707362499729095L);
      totalSeparatorKeyMask = Long.reverse(1729382256910270464L);
      decodedCacheSize = 640 >>> 38 | 640 << -38;
      stringTableSize = Integer.reverse(1342177280);
      decodedStrings = new String[decodedCacheSize];
      encodedStrings = new String[stringTableSize];
      initEncodedStrings();
    }

    /**
     * Cache of linking results shared across threads. Each cell holds either a linked object or
     * the LinkageError that linking produced, and the first value stored in a cell is kept.
     */
    private static final class CallSiteCache {
      /**
       * Eleven cells: cell 0 and cells 2 to 10 serve the ten string sites, and cell 1 holds the
       * linkage method handle.
       */
      static final AtomicReferenceArray<CallSiteCache> cells;

      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
        // compareAndSet installs only into an empty cell, so when threads race, the losers discard
        // their result and return the winner's, whether a success or an error.
        cells.compareAndSet(cell, null, new CallSiteCache(value, error));
        return cells.get(cell);
      }

      /**
       * A failed link is reported again on every use by rethrowing the same stored error instance.
       */
      Object get() {
        if (error != null) {
          throw error;
        }
        return value;
      }

      /**
       * Runs the linkage method with args and checks the result as invokedynamic linkage does: it
       * must be a CallSite whose target type equals the requested MethodType in args[2]. Errors
       * pass through unchanged, and any other Throwable becomes a BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
        java.lang.invoke.CallSite callSite;
        Object value;
        try {
          value = bootstrap.invokeWithArguments(args);
          if (!(value instanceof java.lang.invoke.CallSite)) {
            throw new ClassCastException();
          }
          callSite = (java.lang.invoke.CallSite) value;
          value = args[2];
          if (!callSite.getTarget().type().equals(value)) {
            throw new WrongMethodTypeException();
          }
        } catch (Error error) {
          throw error;
        } catch (Throwable throwable) {
          throw new BootstrapMethodError(throwable);
        }
        return callSite;
      }

      /**
       * Links a constant instead of a call site. The linkage method's first of at least two
       * parameters must be a Lookup; its result passes through an identity handle for the class in
       * args[2], which casts it to that class.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
        try {
          if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
            throw new BootstrapMethodError();
          }
          return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
        } catch (Error error) {
          throw error;
        } catch (Throwable throwable) {
          throw new BootstrapMethodError(throwable);
        }
      }

      /**
       * Converts a reflective failure into a LinkageError. A LinkageError cause is returned as it
       * is; otherwise the error type follows the exception's class, defaulting to
       * IncompatibleClassChangeError. The new error carries the original cause, or the exception
       * itself when there is none; a NoSuchMethodException without a cause becomes a
       * NoSuchMethodError caused by that exception.
       */
      static LinkageError failure(ReflectiveOperationException exception) {
        if (exception.getCause() instanceof LinkageError) {
          return (LinkageError) exception.getCause();
        }
        LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
        if (exception instanceof IllegalAccessException) {
          error = new IllegalAccessError(exception.getMessage());
        }
        if (exception instanceof NoSuchMethodException) {
          error = new NoSuchMethodError(exception.getMessage());
        }
        if (exception instanceof NoSuchFieldException) {
          error = new NoSuchFieldError(exception.getMessage());
        }
        error.initCause(exception.getCause() == null ? exception : exception.getCause());
        return error;
      }

      /**
       * Same unchecked rethrow as rethrow, used by the string sites.
       */
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
        throw (T) throwable;
      }

      static {
        // Runs when CallSiteCache is first used, before any string site reads a cell.
        cells = new AtomicReferenceArray<>(11);
      }
    }
}

/*
 * Records named time spans in a fixed-size array and renders them as text. A caller opens a span
 * with begin and closes it with end(name), which stores the name with start and end nanoTime
 * stamps in the next free slot. start(name) closes the open span and opens the next at once, and
 * both time overloads wrap a task between begin and end. toString walks the stored spans in order,
 * fills the placeholders of a prefix template from the settings, and can append a formatted total
 * since creation. Message and template strings come from lazily linked call sites, one cell each,
 * whose target decrypts and caches entries of a static string table, so the static initializer
 * must fill that table first.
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

import lombok.Getter;

public class Timings {
  /**
   * Set only in the static initializer and initStrings. The longs, alone or XORed in pairs, are
   * the keys handed to the string lookups; the ints feed their index arguments as well as counters
   * and sizes used below.
   */
  private static long encodedSeed;
  private static long retryFlag;
  private static long seedS;
  private static long keyLong22;
  private static long seedLong;
  private static long offsetLongB;
  private static long keyLong09;
  private static long offsetInt22;
  private static long seedLongAa;
  private static long offsetInt01;
  private static long keyLongY;
  private static long keyLong15;
  private static long seedLongK;
  private static long keyLongAc;
  private static long offsetInt17;
  private static long keyLong02;
  private static int offsetInt41;
  private static int flagA = (0 >>> 83 | 0 << -83) & ~0;
  private static int volumeLong;
  private static int maskInt3;
  private static int offsetInt15;
  private static int loginState;
  private static int encodedCount;
  private static int decodedCount;
  private static int argCount;
  private static int maskInt2;
  private static int bootstrap;
  private static int flagB = Integer.reverse(0);
  private static int latencyLong;
  private static int offsetInt35;
  private static int offsetInt58;
  private static int namePattern;
  private static int errorInt;
  private static int keyLong28;
  private static int keyLong25;
  private static int zeroIndex;
  private static String[] encodedStrings;
  private static String[] decodedStrings;
  /**
   * Fixed capacity set by the constructor. Slots fill from index 0 upward and the first null marks
   * the end, which toString relies on. Recording more spans than the capacity fails with
   * ArrayIndexOutOfBoundsException at the store in end.
   */
  @Getter private final NameTimeout[] entries;
  private final DurationFormatSettings settings;
  /**
   * nanoTime baseline: toString reports each span's start and end relative to it, and the total as
   * time elapsed since it; reset moves it to now.
   */
  private long creationTime;
  /**
   * Boxed so that null can mean no span is open: begin requires null and end requires non-null.
   */
  private Long startTime;
  /**
   * Index of the next free slot in entries, which is also the number of recorded spans.
   */
  private int size;

  // Bootstrap for the string call sites: binds each site to the decoder method "a".
  private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // Looks up a static method on this class by a name built from bytes and a descriptor taken
      // from the string table, adapts it to the call site's type and wraps it in a
      // MutableCallSite. Any lookup or adaptation failure surfaces as a RuntimeException naming
      // the site and its type.
      return new MutableCallSite(lookup.findStatic(Timings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)90, 65), Timings.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte)90, 70) + name + StringDecoder7.B("", (byte)90, 66) + type.toString(), e);
    }
  }

  static {
    // Reversing all-ones bits changes nothing, so bootstrap, keyLong25 and volumeLong are all -1,
    // and masking an index with them leaves it unchanged.
    bootstrap = Integer.reverse(-1);
    encodedSeed = Long.reverse(-8880504397380432305L);
    // Java uses only the low five bits of an int shift distance. Here 4194304 (1 << 22) shifted
    // right by 22 gives 1, ORed with a left shift by 10 that overflows to 0, so errorInt is 1.
    errorInt = 4194304 >>> 22 | 4194304 << -22;
    keyLong25 = Integer.reverse(-1);
    seedLong = Long.reverse(-8880504397380432305L);
    // Reversing Integer.MIN_VALUE (only the top bit set) gives 1, so namePattern is the step of 1
    // that end uses to advance size.
    namePattern = Integer.reverse(Integer.MIN_VALUE);
    loginState = (1 >>> 63 | 1 << -63) & ~0;
    seedLongK = Long.reverse(-8880504397380432305L);
    latencyLong = Integer.reverse(0);
    offsetInt15 = 98304 >>> 111 | 98304 << -111;
    volumeLong = Integer.reverse(-1);
    offsetLongB = Long.reverse(-8880504397380432305L);
    offsetInt35 = Integer.reverse(536870912);
    keyLong09 = Long.reverse(8269202983646416463L);
    seedS = Long.reverse(-720575940379279360L);
    maskInt2 = Integer.reverse(-1610612736);
    offsetInt17 = Long.reverse(8269202983646416463L);
    keyLong22 = Long.reverse(-720575940379279360L);
    // 192 >>> 5 is 6 and 192 << 27 overflows to 0, so offsetInt41 is 6.
    offsetInt41 = 192 >>> 165 | 192 << ~165 + 1;
    keyLong02 = Long.reverse(8269202983646416463L);
    keyLongY = Long.reverse(-720575940379279360L);
    maskInt3 = Integer.reverse(-536870912);
    seedLongAa = Long.reverse(-8880504397380432305L);
    offsetInt58 = Integer.reverse(268435456);
    keyLongAc = Long.reverse(8269202983646416463L);
    offsetInt22 = Long.reverse(-720575940379279360L);
    keyLong28 = (1207959552 >>> 91 | 1207959552 << ~91 + 1) & ~0;
    keyLong15 = Long.reverse(8269202983646416463L);
    offsetInt01 = Long.reverse(-720575940379279360L);
    // Rotating 262144 (1 << 18) by 18 gives argCount 1, the single argument slot String.format
    // receives in toString; zeroIndex works out to 0.
    argCount = 262144 >>> 178 | 262144 << ~178 + 1;
    zeroIndex = 0 >>> 252 | 0 << ~252 + 1;
    // 40960 >>> 12 is 10 and 40960 << 20 overflows to 0, so decodedCount is 10. encodedCount
    // reverses bits 30 and 28 into bits 1 and 3, which is also 10.
    decodedCount = (40960 >>> 204 | 40960 << ~204 + 1) & ~0;
    encodedCount = Integer.reverse(1342177280);
    // Order matters: both counts must be set before the arrays are allocated, and both arrays must
    // exist before initStrings writes the encoded table.
    decodedStrings = new String[decodedCount];
    encodedStrings = new String[encodedCount];
    initStrings();
  }

  /**
   * Stores the open span under name in the next slot and clears startTime so that a new begin is
   * allowed. Calling it with no open span throws IllegalArgumentException with a message from the
   * string table, index 1 & -1 = 1.
   */
  public void end(String name) {
    if (this.startTime == null) {
      throw new IllegalArgumentException(notStartedMessage(errorInt & keyLong25, seedLong));
    } else {
      // The slot index is taken before size advances by namePattern (1), so spans land at 0, 1, 2
      // in call order.
      int index = this.size;
      this.size = index + namePattern;
      this.entries[index] = new NameTimeout(name, this.startTime, System.nanoTime());
      // Clearing here is what lets the next begin, or the restart in start, proceed.
      this.startTime = null;
    }
  }

  public Timings(int size) {
    // Uses the moment of construction as the baseline for the offsets in toString.
    this(size, System.nanoTime());
  }

  /**
   * Runs callable as one span named name and returns its result. Checked and unchecked exceptions
   * from call are wrapped in RuntimeException, and the finally still records the span, so a failed
   * task leaves an entry too. If a span is already open, begin throws and the finally then closes
   * that earlier span under this name.
   */
  public <T> T time(String name, Callable<T> callable) {
    T result;
    try {
      this.begin();
      T value;
      try {
        value = callable.call();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }

      result = value;
    } finally {
      this.end(name);
    }

    return (T)result;
  }

  /**
   * Clears every slot and any open span and restarts the baseline, keeping the capacity and
   * settings. flagA is 0, so size returns to the first slot.
   */
  public void reset() {
    this.creationTime = System.nanoTime();
    this.size = flagA;
    Arrays.fill(this.entries, null);
    this.startTime = null;
  }

  @Override
  public String toString() {
    // A zero-capacity instance returns a fixed text from the string table instead of building
    // output.
    if (this.entries.length == 0) {
      return emptyText(loginState, seedLongK);
    } else {
      StringBuilder result = new StringBuilder();
      // One stopwatch based at creationTime serves every entry's start and end offsets and the
      // closing total.
      Stopwatch startTime = new Stopwatch(this.creationTime);

      // latencyLong is 0, so the walk starts at the first slot.
      for (int i = latencyLong; i < this.entries.length; i++) {
        NameTimeout entry = this.entries[i];
        // Slots fill in order, so the first null means no later slot is set.
        if (entry == null) {
          break;
        }

        // The separator goes only between entries, never before the first one.
        if (result.length() > 0) {
          result.append(entrySeparator(offsetInt15 & volumeLong, offsetLongB));
        }

        // Each entry is the prefix template with five placeholders replaced: slot index, name,
        // start and end as offsets from creationTime, and the duration from the entry's own start
        // to its end. All times use the settings' unit and delay. For example, entry 2 spanning 5
        // ms to 8 ms after creation gets index 2, start 5, end 8 and duration 3, in whatever
        // notation formatSince produces.
        result.append(
            this.settings
                .prefix
                .replace(indexPlaceholder(offsetInt35, keyLong09 ^ seedS), Integer.toString(i))
                .replace(namePlaceholder(maskInt2, offsetInt17 ^ keyLong22), entry.playerName)
                .replace(
                    startPlaceholder(offsetInt41, keyLong02 ^ keyLongY),
                    startTime.formatSince(this.settings.timeUnit, entry.firstTime, this.settings.delay)
                )
                .replace(
                    endPlaceholder(maskInt3, seedLongAa),
                    startTime.formatSince(this.settings.timeUnit, entry.lastTime, this.settings.delay)
                )
                .replace(
                    durationPlaceholder(offsetInt58, keyLongAc ^ offsetInt22),
                    new Stopwatch(entry.firstTime)
                        .formatSince(this.settings.timeUnit, entry.lastTime, this.settings.delay)
                )
        );
      }

      // The total is added only when a suffix format is set. It gets one argument, the time
      // elapsed since creationTime, so a suffix needing more arguments makes String.format throw.
      if (this.settings.suffix != null) {
        result.append(totalPrefix(keyLong28, keyLong15 ^ offsetInt01));
        Object[] args = new Object[argCount];
        args[zeroIndex] = startTime.formatElapsed(this.settings.timeUnit, this.settings.delay);
        result.append(String.format(this.settings.suffix, args));
      }

      return result.toString();
    }
  }

  public Timings(int size, long creationTime) {
    // Falls back to the shared default format settings.
    this(size, creationTime, DurationFormatSettings.defaultInstance);
  }

  private static void initStrings() {
    try {
      retryFlag = -976687431409974450L;
      // Derives the 64-bit DES key material from retryFlag.
      long key = retryFlag ^ 0x1fc37c252db62285L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

      // Splits the key into eight bytes, most significant first: byte k is the key shifted left 8k
      // bits and then down 56, so 0x0102030405060708 gives the bytes 1 through 8.
      byte[] encryptionKey = new byte[8];
      encryptionKey[0] = (byte)((int)(key >>> 56));

      for (int keyByte = 1; keyByte < 8; keyByte++) {
        encryptionKey[keyByte] = (byte)((int)(key << keyByte * 8 >>> 56));
      }

      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, factory.generateSecret(new DESKeySpec(encryptionKey)), new IvParameterSpec(new byte[8]));

      // With count at 1 the loop body runs once, for loc 0, and that pass fills all ten slots of
      // encodedStrings.
      int count = 1;
      for (int loc = 0; loc < count; loc++) {
        switch (loc) {
          case 0:
            encodedStrings[0] = StringDecoder7.C("", (byte)114, 67);
            encodedStrings[1] = StringDecoder7.D("", (byte)114, 68);
            encodedStrings[2] = StringDecoder7.D("", (byte)114, 68);
            encodedStrings[3] = StringDecoder7.F("", (byte)114, 70);
            encodedStrings[4] = StringDecoder7.F("", (byte)114, 70);
            encodedStrings[5] = StringDecoder7.C("", (byte)114, 67);
            encodedStrings[6] = StringDecoder7.F("", (byte)114, 70);
            encodedStrings[7] = StringDecoder7.A("", (byte)114, 65);
            encodedStrings[8] = StringDecoder7.D("", (byte)114, 68);
            encodedStrings[9] = StringDecoder7.D("", (byte)114, 68);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.F("", (byte)114, 70);
            encodedStrings[1] = StringDecoder7.E("", (byte)114, 69);
            encodedStrings[2] = StringDecoder7.F("", (byte)114, 70);
            encodedStrings[3] = StringDecoder7.E("", (byte)114, 69);
            encodedStrings[4] = StringDecoder7.C("", (byte)114, 67);
            encodedStrings[5] = StringDecoder7.C("", (byte)114, 67);
            encodedStrings[6] = StringDecoder7.E("", (byte)114, 69);
            encodedStrings[7] = StringDecoder7.C("", (byte)114, 67);
            encodedStrings[8] = StringDecoder7.D("", (byte)114, 68);
            encodedStrings[9] = StringDecoder7.A("", (byte)114, 65);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.B("", (byte)114, 66);
            break;
          case 3:
          default:
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.F("", (byte)114, 70);
        }
      }
    } catch (Throwable thrown) {
      // rethrow throws thrown itself, unwrapped; the throw keyword here only satisfies the
      // compiler.
      throw rethrow(thrown);
    }
  }

  // Decrypts and caches the string at the given index; found by name from the bootstrap.
  private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's key is XORed with fixed constants first, and the DES key bytes are cut from the
    // result the same way as in initStrings.
    key ^= 0x6fL ^ 0x1fc37c252db62285L;
    // Serves an index from decodedStrings once it is set. i must fall within the ten slots.
    if (decodedStrings[i] == null) {
      Cipher cipher;
      SecretKeyFactory factory;

      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("", (byte)106, 68));
      }

      byte[] encryptionKey = new byte[8];
      encryptionKey[0] = (byte)((int)(key >>> 56));

      for (int keyByte = 1; keyByte < 8; keyByte++) {
        encryptionKey[keyByte] = (byte)((int)(key << keyByte * 8 >>> 56));
      }

      DESKeySpec dks = new DESKeySpec(encryptionKey);
      cipher.init(2, factory.generateSecret(dks), new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8. Any failure
      // here propagates before the slot is set, so the next call tries again.
      decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
    }

    return decodedStrings[i];
  }

  /**
   * Opens a span. Only one can be open at a time: a second begin throws IllegalArgumentException
   * instead of nesting, with message index 0 & -1 = 0.
   */
  public void begin() {
    if (this.startTime != null) {
      throw new IllegalArgumentException(alreadyStartedMessage(flagB & bootstrap, encodedSeed));
    } else {
      this.startTime = System.nanoTime();
    }
  }

  /**
   * Closes the open span under name and opens the next at once, so consecutive phases share their
   * boundary. It needs a span already open, since end throws otherwise, and name labels the span
   * being closed.
   */
  public void start(String name) {
    this.end(name);
    this.startTime = System.nanoTime();
  }

  /**
   * Capacity is fixed here; size starts at 0 and no span is open.
   */
  public Timings(int size, long creationTime, DurationFormatSettings settings) {
    this.creationTime = creationTime;
    this.entries = new NameTimeout[size];
    this.settings = settings;
  }

  /**
   * Same span handling as the Callable overload, but unchecked exceptions from run pass through
   * unwrapped.
   */
  public void time(String name, Runnable callable) {
    try {
      this.begin();
      callable.run();
      return;
    } finally {
      this.end(name);
    }
  }

  /**
   * Erasure makes the cast to T unchecked, so any Throwable, checked ones included, escapes
   * without being declared or wrapped. The RuntimeException return type lets callers write throw
   * rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * This and the string helpers below each use their own cell. They link once, cache the call site
   * or the LinkageError in Linkage.cells, and then call the target with (index, key). A cached
   * error is rethrown on every later call, so a failed link is never retried.
   */
  private static String notStartedMessage(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        // The site is made by invoking the bootstrap handle with a lookup, a name and the (int,
        // long) -> String type; Linkage.site rejects a site of any other type.
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact (int, long) -> String shape, which the primitive arguments and
      // the cast to String supply.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      // Exceptions from the target, checked ones included, leave unchanged.
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Resolves the bootstrap handle once into cell 1. Reflective failures are turned into the
   * matching LinkageError, so they are cached like direct linkage errors.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(Timings.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * (Lookup, String, MethodType) -> Object, the standard shape of an invokedynamic bootstrap
   * method.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * (int, long) -> String, the type every string call site must have.
   */
  private static MethodType decoderType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Cell 2; toString's result when there are no slots.
   */
  private static String emptyText(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 3; the text placed between entries.
   */
  private static String entrySeparator(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String durationPlaceholder(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String endPlaceholder(int index, long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String startPlaceholder(int index, long key) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String namePlaceholder(int index, long key) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String indexPlaceholder(int index, long key) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String totalPrefix(int index, long key) {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 10, the last of the eleven in Linkage.cells.
   */
  private static String alreadyStartedMessage(int index, long key) {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Holds each lazily linked call site (or the error from linking it) once per cell.
  private static final class Linkage {
    /**
     * One cell per string helper plus one for the bootstrap handle, eleven in all, indexed 0 to
     * 10.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * First writer wins: compareAndSet stores only into an empty cell, and the read afterwards
     * returns whatever is there. Threads that race therefore share one result, and a losing
     * thread's value is dropped.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * Rethrows the cached LinkageError on every call instead of returning a value.
     */
    Object get() {
      if (this.error != null) {
        throw this.error;
      } else {
        return this.value;
      }
    }

    /**
     * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
     * type equals arguments[2]. Anything else, or any non-Error throwable, becomes a
     * BootstrapMethodError, while Errors pass unchanged.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (made instanceof CallSite) {
          if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
            throw new WrongMethodTypeException();
          } else {
            return made;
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

    /**
     * Requires a bootstrap with at least two parameters, the first being Lookup. arguments[2] must
     * be a Class, and the result goes through identity(type).invoke, which casts or unboxes it to
     * that type or fails.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() >= 2) {
          if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
            throw new BootstrapMethodError();
          } else {
            Class<?> type = (Class<?>)arguments[2];
            Object made = bootstrap.invokeWithArguments(arguments);
            return MethodHandles.identity(type).invoke(made);
          }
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
     * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
     * NoSuchMethodException and NoSuchFieldException get their matching error, and anything else
     * gets IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError)thrown.getCause();
      } else {
        Object error = new IncompatibleClassChangeError(thrown.getMessage());
        if (thrown instanceof IllegalAccessException) {
          error = new IllegalAccessError(thrown.getMessage());
        }

        if (thrown instanceof NoSuchMethodException) {
          error = new NoSuchMethodError(thrown.getMessage());
        }

        if (thrown instanceof NoSuchFieldException) {
          error = new NoSuchFieldError(thrown.getMessage());
        }

        ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
        // The cause set above is the original exception's own cause when present, otherwise that
        // exception itself.
        return (LinkageError)error;
      }
    }

    /**
     * Same unchecked-cast technique as rethrow: the Throwable is thrown as is, without wrapping.
     */
    static <G extends Throwable> RuntimeException pass(Throwable thrown) throws G {
      throw (G) thrown;
    }
  }
}

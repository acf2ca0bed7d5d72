/*
 * Records named timing sections into a fixed-size array and renders them as text through a
 * template held in CacheSettings. beginSection opens a section, and endSection or mark closes it
 * into the next free slot, so each close must follow an open. The messages, separators and
 * placeholder tokens come from a ten-slot table that the static initializer fills before any
 * instance exists. Each text method links a call site on first use and caches it in a Linkage
 * cell. The site's target turns a table entry into a string with a DES cipher and keeps the result
 * for later calls.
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

public class Profiler {

  /**
   * Next free slot in entries, advanced only by endSection and cleared by reset; closing more
   * sections than the array holds throws ArrayIndexOutOfBoundsException.
   */
  private int entryIndex;

  /**
   * Filled from slot 0 upward with no gaps, so the first null marks the end of the recorded
   * sections.
   */
  @lombok.Getter
  private final TimingRecord[] entries;

  /**
   * System.nanoTime origin that toString passes to Stopwatch.startAt for the per-entry issued and
   * expires columns.
   */
  private long startTime;

  /**
   * Supplies the row template (namespace), the time unit and capacity handed to formatElapsed, and
   * an optional total-line pattern (keyPrefix).
   */
  private final CacheSettings format;

  /**
   * Boxed so null can mean no section is open; beginSection and endSection test it to keep
   * sections from nesting.
   */
  private Long sectionStart;

  public Profiler(int size) {
    this(size, System.nanoTime());
  }

  public Profiler(int size, long startTime) {
    this(size, startTime, CacheSettings.defaultInstance);
  }

  /**
   * The settings object is stored as given and read again on every toString call.
   */
  public Profiler(int size, long startTime, CacheSettings settings) {
    this.startTime = startTime;
    entries = new TimingRecord[size];
    format = settings;
  }

  /**
   * Restarts the clock and clears every slot; a section left open is dropped without being
   * recorded.
   */
  public void reset() {
    startTime = System.nanoTime();
    entryIndex = 0;
    Arrays.fill(entries, null);
    sectionStart = null;
  }

  /**
   * Refuses a second open section, so sections never nest or overlap.
   */
  public void beginSection() {
    if (sectionStart != null) {
      throw new IllegalArgumentException(stateText(0, Long.reverse(2880953591522233970L) ^ Long.reverse(-1297036692682702848L)));
    }
    sectionStart = System.nanoTime();
  }

  /**
   * Requires an open section; the record spans from sectionStart to the current nanoTime.
   */
  public void endSection(String name) {
    if (sectionStart == null) {
      throw new IllegalArgumentException(errorText(1, Long.reverse(2880953591522233970L) ^ Long.reverse(-1297036692682702848L)));
    }
    entries[entryIndex++] = new TimingRecord(name, sectionStart, System.nanoTime());
    sectionStart = null;
  }

  /**
   * Closes the open section and opens the next one at once. For example, beginSection, mark("a"),
   * mark("b"), endSection("c") fills slots 0 to 2 with back-to-back spans.
   */
  public void mark(String name) {
    endSection(name);
    sectionStart = System.nanoTime();
  }

  /**
   * The finally block records the section even when the runnable throws.
   */
  public void timeRun(String name, Runnable runnable) {
    try {
      beginSection();
      runnable.run();
    } finally {
      endSection(name);
    }
  }

  /**
   * Any Exception from the callable, checked or not, is rethrown wrapped in RuntimeException; the
   * finally block still records the section.
   */
  public <T> T timeCall(String name, Callable<T> callable) {
    try {
      beginSection();
      try {
        return callable.call();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    } finally {
      endSection(name);
    }
  }

  @Override
  public String toString() {
    // A zero-capacity profiler returns a fixed table text instead of building rows.
    if (entries.length == 0) {
      return emptyText(Integer.reverse(1073741824) & Integer.reverse(-1), Long.reverse(-3892460248042992014L));
    }
    StringBuilder sb = new StringBuilder();
    // Anchored at the profiler's origin, so the issued and expires columns are measured from
    // startTime.
    Stopwatch sw = Stopwatch.startAt(startTime);
    for (int i = 0; i < entries.length; i++) {
      TimingRecord entry = entries[i];
      // Stops at the first unused slot; a profiler of size 5 with two closed sections prints two
      // rows.
      if (entry == null) {
        break;
      }
      // The separator goes only between rows, never before the first.
      if (sb.length() > 0) {
        sb.append(separatorText(3, Long.reverse(2880953591522233970L) ^ Long.reverse(-1297036692682702848L)));
      }
      // Each row copies the template and replaces five placeholder tokens: slot index, section
      // name, issued and expires times (from sw), and a span from a Stopwatch anchored at the
      // entry's own start.
      sb.append(format.namespace
          .replace(indexText(4, Long.reverse(2880953591522233970L) ^ Long.reverse(-1297036692682702848L)), Integer.toString(i))
          .replace(nameText(5, Long.reverse(-3892460248042992014L)), entry.tokenName)
          .replace(issuedText(6, Long.reverse(-3892460248042992014L)), sw.formatElapsed(format.timeUnit, entry.issuedAt, format.capacity))
          .replace(expiresText(7, Long.reverse(2880953591522233970L) ^ Long.reverse(-1297036692682702848L)), sw.formatElapsed(format.timeUnit, entry.expiresAt, format.capacity))
          .replace(rowText(8, Long.reverse(2880953591522233970L) ^ Long.reverse(-1297036692682702848L)), Stopwatch.startAt(entry.issuedAt)
              .formatElapsed(format.timeUnit, entry.expiresAt, format.capacity)));
    }
    // Appends an optional total line: a title text, then keyPrefix used as a String.format pattern
    // with one argument.
    if (format.keyPrefix != null) {
      sb.append(titleText(9, Long.reverse(2880953591522233970L) ^ Long.reverse(-1297036692682702848L)));
      // This local shadows the field, so the settings are read through this.format in the
      // following lines.
      String format = this.format.keyPrefix;
      Object[] args = new Object[1];
      args[0] = sw.formatElapsed(this.format.timeUnit, this.format.capacity);
      sb.append(String.format(format, args));
    }

    return sb.toString();
  }

  // Links a text call site to the string table method "a".
  private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      byte b[] = new byte[1];
      b[0] = 0141;
      String string = new String(b, StandardCharsets.UTF_8);
      MethodHandle target = caller.findStatic(
          Profiler.class,
          string,
          MethodType.fromMethodDescriptorString(
              StringDecoder7.E("",(byte)'/',(char)('D'+1)), Profiler.class.getClassLoader()
          )
      );
      // asType adapts the found method to the type the caller requested; a MutableCallSite allows
      // its target to be replaced later.
      return new MutableCallSite(target.asType(type));
    } catch (Exception e) {
      // Any lookup or type failure becomes a RuntimeException whose message includes the requested
      // name and type.
      throw new RuntimeException(StringDecoder7.F("",(byte)'/',(char)('F'+0)) + name + StringDecoder7.A("",(byte)'/',(char)('A'+0)) + type.toString(), e);
    }
  }

  /**
   * Builds a DES key from a long constant, inits a cipher with it in decrypt mode and then fills
   * encryptedStrings. Any Throwable is rethrown unchecked.
   */
  private static void initStrings() {
    try {
      final long tmpVal = 5652449300583342052L;
      // key0 keeps the seed; the key itself is the seed xored with mask0.
      key0 = tmpVal;
      final long mask0 = 0xC87555D3068900E9L;
      final long keyVal = tmpVal ^ mask0;
      final byte[] keyStringBytes = new byte[]{};
      final Cipher cipher = Cipher.getInstance(new String(keyStringBytes, StandardCharsets.UTF_8));
      final javax.crypto.SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      final byte[] keyBytes = new byte[8];
      long tmpKey = keyVal;
      // Splits keyVal into eight bytes, most significant first: shifting left by 8*k and then
      // right by 56 isolates byte k. For 0x0102030405060708 the bytes are 01 through 08.
      keyBytes[0] = (byte) ((tmpKey) >>> 56);
      tmpKey = keyVal;
      keyBytes[1] = (byte) ((tmpKey << 8) >>> 56);
      tmpKey = keyVal;
      keyBytes[2] = (byte) ((tmpKey << 16) >>> 56);
      tmpKey = keyVal;
      keyBytes[3] = (byte) ((tmpKey << 24) >>> 56);
      tmpKey = keyVal;
      keyBytes[4] = (byte) ((tmpKey << 32) >>> 56);
      tmpKey = keyVal;
      keyBytes[5] = (byte) ((tmpKey << 40) >>> 56);
      tmpKey = keyVal;
      keyBytes[6] = (byte) ((tmpKey << 48) >>> 56);
      tmpKey = keyVal;
      keyBytes[7] = (byte) ((tmpKey << 56) >>> 56);
      final javax.crypto.spec.DESKeySpec keySpec = new DESKeySpec(keyBytes);
      final javax.crypto.SecretKey key = factory.generateSecret(keySpec);
      final javax.crypto.spec.IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
      // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
      cipher.init(2, key, ivSpec);
      // With a count of 1 the loop runs only for i = 0, so only the first case fills the table.
      final int tableCount = 1;
      for (int i = 0; i < tableCount; i++) {
        switch (i) {
          case 0:
            encryptedStrings[0] = StringDecoder7.D("",(byte)49,(char)('D'+0));
            encryptedStrings[1] = StringDecoder7.D("",(byte)49,(char)('D'+0));
            encryptedStrings[2] = StringDecoder7.C("",(byte)49,(char)('C'+0));
            encryptedStrings[3] = StringDecoder7.B("",(byte)49,(char)('B'+0));
            encryptedStrings[4] = StringDecoder7.F("",(byte)49,(char)('F'+0));
            encryptedStrings[5] = StringDecoder7.B("",(byte)49,(char)('B'+0));
            encryptedStrings[6] = StringDecoder7.A("",(byte)49,(char)('A'+0));
            encryptedStrings[7] = StringDecoder7.C("",(byte)49,(char)('C'+0));
            encryptedStrings[8] = StringDecoder7.E("",(byte)49,(char)('E'+0));
            encryptedStrings[9] = StringDecoder7.E("",(byte)49,(char)('E'+0));
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.D("",(byte)49,(char)('D'+0));
            encryptedStrings[1] = StringDecoder7.F("",(byte)49,(char)('F'+0));
            encryptedStrings[2] = StringDecoder7.B("",(byte)49,(char)('B'+0));
            encryptedStrings[3] = StringDecoder7.F("",(byte)49,(char)('F'+0));
            encryptedStrings[4] = StringDecoder7.B("",(byte)49,(char)('B'+0));
            encryptedStrings[5] = StringDecoder7.C("",(byte)49,(char)('C'+0));
            encryptedStrings[6] = StringDecoder7.D("",(byte)49,(char)('D'+0));
            encryptedStrings[7] = StringDecoder7.F("",(byte)49,(char)('F'+0));
            encryptedStrings[8] = StringDecoder7.E("",(byte)49,(char)('E'+0));
            encryptedStrings[9] = StringDecoder7.D("",(byte)49,(char)('D'+0));
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.A("",(byte)49,(char)('A'+0));
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.A("",(byte)49,(char)('A'+0));
            break;
          default:
            break;
        }
      }
    } catch (java.lang.Throwable e) {
      // rethrow lets a checked Throwable leave a method that declares none.
      throw rethrow(e);
    }
  }

  /**
   * Written once by initStrings and not read elsewhere in this class.
   */
  private static long key0;

  // Decrypts and caches a table entry; found by name from the call site bootstrap.
  private static String a(int index, long tmpKeyVal) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key comes from the caller's long, xored with 0x77 and mask0, then split into bytes the
    // same way initStrings does.
    final long keyVal = tmpKeyVal;
    final long mask0 = 0xC87555D3068900E9L;
    final long xorKey = keyVal ^ 0x77L ^ mask0;
    // Once a slot is filled, later calls return the cached string without building a cipher again.
    if (decryptedStrings[index] == null) {
      javax.crypto.Cipher cipher;
      javax.crypto.SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // The original exception is not attached as the cause.
        throw new RuntimeException(StringDecoder7.C("",(byte)15,(char)('B'+1)));
      }

      final byte[] keyBytes = new byte[8];

      long tmpKey = xorKey;
      keyBytes[0] = (byte) ((tmpKey) >>> 56);
      tmpKey = xorKey;
      keyBytes[1] = (byte) ((tmpKey << 8) >>> 56);
      tmpKey = xorKey;
      keyBytes[2] = (byte) ((tmpKey << 16) >>> 56);
      tmpKey = xorKey;
      keyBytes[3] = (byte) ((tmpKey << 24) >>> 56);
      tmpKey = xorKey;
      keyBytes[4] = (byte) ((tmpKey << 32) >>> 56);
      tmpKey = xorKey;
      keyBytes[5] = (byte) ((tmpKey << 40) >>> 56);
      tmpKey = xorKey;
      keyBytes[6] = (byte) ((tmpKey << 48) >>> 56);
      tmpKey = xorKey;
      keyBytes[7] = (byte) ((tmpKey << 56) >>> 56);
      // Uses a zero IV, matching initStrings.
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The table entry is Base64-decoded, decrypted and read as UTF-8.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  /**
   * Sizes both the decrypted and encrypted arrays; the text calls in this class use indices 0 to
   * 9.
   */
  private static int totalStrings = 0x0A;

  private static String[] decryptedStrings = new String[totalStrings];

  private static String[] encryptedStrings = new String[totalStrings];

  /**
   * Because of erasure the cast to T is unchecked at runtime, so any Throwable is thrown as-is.
   * The RuntimeException return type lets callers write throw rethrow(e).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
    throw (T) e;
  }

  static { initStrings(); }

  // Lazily linked call sites that resolve the profiler's texts.
  private static String errorText(int p0, long p1) {
    // Cell 0 belongs to this method. The first call links a site through bootstrapHandle; a
    // LinkageError is cached too, so later calls rethrow that same error from get().
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact (int, long) to String type; Linkage.site has already checked
      // that the target matches textType.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      // Throws whatever the target threw, checked or not, without wrapping.
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 1 holds the bootstrap handle that every text method shares. A
   * ReflectiveOperationException is turned into a matching LinkageError and cached.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup()
                .findStatic(Profiler.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Matches the standard bootstrap shape: a Lookup, a name and a MethodType, returning Object.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * The (int, long) to String type that every text method exposes and Linkage.site checks.
   */
  private static MethodType textType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same linking pattern as errorText, on cell 2.
   */
  private static String stateText(int p0, long p1) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Same pattern on cell 3; toString uses it for a zero-capacity profiler.
   */
  private static String emptyText(int p0, long p1) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Same pattern on cell 4; gives the text placed between rows.
   */
  private static String separatorText(int p0, long p1) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Same pattern on cell 5.
   */
  private static String rowText(int p0, long p1) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Same pattern on cell 6.
   */
  private static String expiresText(int p0, long p1) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Same pattern on cell 7.
   */
  private static String issuedText(int p0, long p1) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Same pattern on cell 8.
   */
  private static String nameText(int p0, long p1) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Same pattern on cell 9.
   */
  private static String indexText(int p0, long p1) {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Same pattern on cell 10; gives the text placed before the total line.
   */
  private static String titleText(int p0, long p1) {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Holds the outcome of one link attempt: either a value or the LinkageError to rethrow on each
   * use.
   */
  private static final class Linkage
  {
    /**
     * Eleven cells: cell 1 for the bootstrap handle, and cells 0 and 2 to 10 for the ten text call
     * sites.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
    final Object value;
    final LinkageError error;

    Linkage(final Object value, final LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet keeps only the first stored result, and the re-read returns it, so racing
     * threads all use one site or one error.
     */
    static Linkage keep(final int cell, final Object value, final LinkageError error) {
      Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
      return Linkage.cells.get(cell);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }

    /**
     * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose target
     * type equals the requested type at arguments[2]. Errors pass through; other throwables are
     * wrapped in BootstrapMethodError.
     */
    static Object site(final MethodHandle bootstrap, final Object... arguments) {
      try {
        final Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      }
      catch (Error error) {
        throw error;
      }
      catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Checks that the bootstrap takes at least two parameters with a Lookup first, then returns
     * its result cast to the class at arguments[2] through an identity handle.
     */
    static Object constant(final MethodHandle bootstrap, final Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      }
      catch (Error error) {
        throw error;
      }
      catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Maps reflective failures to the matching LinkageError; a cause that is already a
     * LinkageError is returned directly. Since each later check overwrites error, the most
     * specific matching type wins.
     */
    static LinkageError failure(final ReflectiveOperationException ex) {
      if (ex.getCause() instanceof LinkageError) {
        return (LinkageError)ex.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
      if (ex instanceof IllegalAccessException) {
        error = new IllegalAccessError(ex.getMessage());
      }
      if (ex instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(ex.getMessage());
      }
      if (ex instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(ex.getMessage());
      }
      // The original cause is kept, or the exception itself when it has none.
      error.initCause((ex.getCause() != null) ? ex.getCause() : ex);
      return error;
    }

    /**
     * Same unchecked rethrow as Profiler.rethrow, used after invokeExact so callers need no throws
     * clause.
     */
    static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
      throw (T) t;
    }
  }
}

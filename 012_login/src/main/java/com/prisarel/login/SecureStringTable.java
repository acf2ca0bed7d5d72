/*
 * Keeps a two-level table of values: each LabeledEntry gets its own row in entryRows on first
 * store, and each ValueAccessor names a slot in that row through getSlot(). putValue checks the
 * value, can format it, and stores a LoggerContext that holds the accessor, the entry and the
 * value. putResolved first picks a value from a CacheFile by the accessor's configured paths.
 * lookupValue reads a slot back, and toJson walks every row into nested JSON keyed by entry label
 * and path parts. Error messages and the path separator come from an eight-slot string table: the
 * static initializer fills it with Base64 text, and each slot is decrypted on first use through
 * call sites that are created once and shared via CallSiteCache.
 */
package com.prisarel.login;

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
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class SecureStringTable {
    /**
     * The outer index is an entry's tableIndex and the inner index is an accessor's slot; the
     * field is null until the first row is added. The array is replaced rather than changed in
     * place, so readers of this volatile field see either the old array or the new, fully built
     * one.
     */
    static volatile LoggerContext[][] entryRows;
    /**
     * Lombok generates a static isDebugEnabled() getter; the setter below is written by hand so it
     * can also forward the flag to Logger2.
     */
    @lombok.Getter private static boolean debugEnabled;
    /**
     * Parallel arrays indexed by string slot: encodedCache holds the Base64 text set in
     * loadStrings, and decodedCache holds the plaintext that a() fills on first use. The static
     * block sizes both to 8, which covers slots 0 to 7 used by the lookup methods.
     */
    private static String[] decodedCache;private static String[] encodedCache;
    private static long keySeed;
    private static final int matchIndexF = Integer.reverse(0);
    private static final long keyConstP = Long.reverse(8776382775251002950L);
    private static final long keyConstK = Long.reverse(-8949785358079269306L);
    private static final long keyConstL = Long.reverse(-432345564227567616L);
    private static final long keyConstN = Long.reverse(8776382775251002950L);
    private static final long keyConstAA = Long.reverse(-8949785358079269306L);
    private static final long keyConstAB = Long.reverse(-432345564227567616L);
    /**
     * Rotating 2^19 right by 211 mod 32 = 19 gives 1, so toJson takes the last path part as the
     * leaf key.
     */
    private static final int lastKeyOffset = (524288 >>> 211 | 524288 << -211) & ~0;
    private static final int tableIndexZ = (2621440 >>> 147 | 2621440 << ~147 + 1) & ~0;
    private static final int messageSlotM = Integer.reverse(1073741824);
    private static final int slotIndexO = 3 >>> 128 | 3 << -128;
    private static final int messageSlotJ = (32 >>> 197 | 32 << ~197 + 1) & ~0;
    /**
     * Integer.reverse(-1) is -1, the same value that growTable treats as "no row assigned", so
     * lookupValue returns null for such an entry.
     */
    private static final int nullIndex = Integer.reverse(-1);
    private static final int flagU = Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << ~223 + 1;
    private static final int flagV = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Rotating -1 by any distance leaves -1; putValue and growTable compare tableIndex against it.
     */
    private static final int loopLimitI = -1 >>> 199 | -1 << -199;
    private static final int widthMask = Integer.reverse(536870912);
    private static final int maskIntA = -1 >>> 51 | -1 << ~51 + 1;
    private static final long maskLongA = Long.reverse(8776382775251002950L);
    private static final long seedLongE = Long.reverse(8776382775251002950L);
    private static final int nullIndexMask = Integer.reverse(-1);
    private static final int argBaseIndex = Integer.reverse(0);
    private static final int growCount = Integer.reverse(Integer.MIN_VALUE);
    private static final int hasFlagShift = (16 >>> 36 | 16 << -36) & ~0;
    private static final int copyOffset = (0 >>> 163 | 0 << -163) & ~0;
    private static final int rowOffset = Integer.reverse(Integer.MIN_VALUE);
    private static final int startRow = Integer.reverse(0);
    /**
     * Rotating 2^27 right by 123 mod 32 = 27 gives 1, so the first outer array holds exactly one
     * row.
     */
    private static final int rootCapacity = 134217728 >>> 123 | 134217728 << -123;
    private static final int rootRowSlot = 0 >>> 27 | 0 << -27;
    private static final int rootRowIndex = 0 >>> 56 | 0 << ~56 + 1;
    private static final int extraMask = (50331648 >>> 215 | 50331648 << ~215 + 1) & ~0;
    private static final int keyPathIndex = Integer.reverse(0);
    private static final int slotAs = Integer.reverse(-536870912);
    private static final long keyMaskA = Long.reverse(-8949785358079269306L);
    private static final long keyMaskB = Long.reverse(-432345564227567616L);
    private static final int innerStartIndex = (0 >>> 86 | 0 << -86) & ~0;
    private static final int trailingSkip = (1024 >>> 138 | 1024 << -138) & ~0;
    /**
     * Rotating 512 right by 230 mod 32 = 6 gives 8; stringTableCap also evaluates to 8, so both
     * caches have slots 0 to 7.
     */
    private static final int stringTableSize = 512 >>> 230 | 512 << -230;
    private static final int stringTableCap = (33554432 >>> 150 | 33554432 << -150) & ~0;

    /**
     * Updates Logger2 first, then the local flag that the Lombok getter returns.
     */
    public static void setDebugEnabled(boolean debug) {
        Logger2.setDebug(debug);
        SecureStringTable.debugEnabled = debug;
    }

    /**
     * flagU rotates Integer.MIN_VALUE right by 31 to 1, so this overload always formats (preformat
     * is true).
     */
    public static void putValue(ValueAccessor accessor, LabeledEntry entry, Object value) {
        putValue(accessor, entry, value, flagU != 0);
    }

    /**
     * Stores under the accessor's own key entry; flagV is Integer.reverse(MIN_VALUE), which is 1,
     * so formatting is on.
     */
    public static void putValue(ValueAccessor accessor, Object value) {
        putValue(accessor, accessor.getKey(), value, flagV != 0);
    }

  /**
   * Assigns a row on first use, then rejects a null value and a null result of accessor.resolve
   * before anything is stored. A rejected call therefore leaves the slot as it was, although the
   * row may already have been created.
   */
  public static void putValue(ValueAccessor accessor, LabeledEntry entry, Object value, boolean preformat) {if (entry.tableIndex == loopLimitI) {
      growTable(entry);} if (value == null) {throw new IllegalArgumentException((nullValueMessage(messageSlotJ, keyConstK ^ keyConstL)));}
    Object resolved = accessor.resolve(accessor, value); if (resolved == null) {throw new IllegalArgumentException((unresolvedValueMessage(messageSlotM, keyConstN)));}
    // With preformat on, a String goes through MessageFormatter.format. A List is copied first so
    // the caller's list is left unchanged; its String elements are formatted, other elements are
    // kept, and the result of StringListCodec.encode is stored instead of the list. Other types
    // are stored as resolved.
    if (preformat) {if (resolved instanceof String) {resolved = MessageFormatter.format((String) resolved);} else if (resolved instanceof List) {
        List<Object> valueList = new ArrayList<>((List<?>) resolved); if ((!valueList.isEmpty())) {valueList.replaceAll(val -> {if (val instanceof String) {
            val = MessageFormatter.format((String) val); } return val; });} resolved = StringListCodec.encode(valueList);}}LoggerContext[] row = entryRows[entry.tableIndex];
    // The row length is entry.size from growTable. A slot at or past that length throws, with the
    // accessor, the slot and the row length formatted into the message; a slot in range replaces
    // any value stored there before.
    int rowIndex = accessor.getSlot(); if ((rowIndex < row.length)) {row[rowIndex] = new LoggerContext(accessor, entry, resolved);} else {
      throw new ArrayIndexOutOfBoundsException(String.format((storeRangeMessage(slotIndexO, keyConstP)), accessor, rowIndex, row.length));}}

    /**
     * Uses accessor.loadValue() both as the type to match and as the fallback, picks the value
     * from cacheFile by the accessor's paths, and stores it via putValue. Null or empty paths, or
     * a null loaded value, throw IllegalArgumentException before any lookup; the last of these
     * messages has the accessor appended.
     */
    public static void putResolved(ValueAccessor accessor, LabeledEntry entry, CacheFile cacheFile, boolean preformat) {
        String[] keys = accessor.getSettings().getPaths(); if ((keys == null)) {throw new IllegalArgumentException((missingPathsMessage(widthMask & maskIntA, maskLongA)));}
        if (keys.length == 0) {throw new IllegalArgumentException((emptyPathsMessage(tableIndexZ, keyConstAA ^ keyConstAB)));}
        Object target = accessor.loadValue(); if (target == null) {throw new IllegalArgumentException( (missingTargetMessage(extraMask & nullIndexMask, seedLongE)) + accessor);}
        // argBaseIndex is 0, so the search starts at the first path.
        Object value = resolvePath(keys, target, cacheFile, argBaseIndex); putValue(accessor, entry, value, preformat);}

    /**
     * Stores each accessor in array order with formatting on (hasFlagShift rotates 16 right by 4
     * to 1). The first failure stops the loop, and the accessors before it stay stored.
     */
    public static void putResolved(ValueAccessor[] accessors, LabeledEntry entry, CacheFile cacheFile) {
        for (ValueAccessor accessor : accessors) {
            putResolved(accessor, entry, cacheFile, hasFlagShift != 0);
        }
    }

    // Tries each key in order and returns the first cached value whose type fits the target.
    private static Object resolvePath(String[] keys, Object target, CacheFile cacheFile, int index) {
        // Once every key has been tried without a match, the target itself is returned. A value
        // fits when it is an instance of the target's runtime class or a subclass of it. When the
        // target is null or Iterable, any non-null value fits. For example, with target Integer 5
        // and keys x and y, where x maps to "s" and y to 7, x is skipped and 7 is returned; if y
        // were absent, 5 would be returned.
        if (index >= keys.length) {
            return target;
        }
        Object value = cacheFile.get(keys[index++]);
        if ((value == null || (target != null && !(target instanceof Iterable) && !target.getClass().isAssignableFrom(value.getClass())))) {
            return resolvePath(keys, target, cacheFile, index);
        }
        return value;
    }

    /**
     * Returns null both when the entry has no row (tableIndex -1) and when the slot is empty; a
     * slot at or past the row length throws instead.
     */
    @Nullable
    public static Object lookupValue(ValueAccessor accessor, LabeledEntry entry) {
        if ((entry.tableIndex == nullIndex)) {
            return null;} LoggerContext[] row = entryRows[entry.tableIndex]; int rowIndex = accessor.getSlot();
        if ((rowIndex >= row.length)) {throw new ArrayIndexOutOfBoundsException(String.format((lookupRangeMessage(matchIndexF, seedLongE)), accessor, rowIndex, row.length));}
        LoggerContext LoggerContext = row[rowIndex]; return LoggerContext == null ? null : LoggerContext.value;
    }

    // Appends a new row for the entry and stores its position in the entry.
    private static synchronized void growTable(LabeledEntry entry) {
        // Checks again under the class lock because another thread may have assigned a row between
        // putValue's unlocked check and this point; without the check the entry would get a second
        // row.
        if (entry.tableIndex != loopLimitI) {
            return;
        }
        if ((entryRows == null)) {
            // First row: a one-element outer array (rootCapacity is 1) whose row 0 has entry.size
            // slots.
            LoggerContext[][] rootRows = new LoggerContext[rootCapacity][];
            rootRows[rootRowSlot] = new LoggerContext[entry.size];
            entryRows = rootRows;
            entry.tableIndex = rootRowIndex;
        } else {
            // Each later row copies the outer array into one that is longer by growCount = 1 and
            // places the new row last; with 3 rows the new array has 4 and the entry gets index 3.
            // Existing row arrays are carried over by reference, so values already stored stay
            // visible.
            LoggerContext[][] newRows = new LoggerContext[entryRows.length + growCount][];
            System.arraycopy(entryRows, startRow, newRows, copyOffset, entryRows.length);
            newRows[newRows.length - rowOffset] = new LoggerContext[entry.size];
            // The field is assigned only after the new array is complete, which keeps readers from
            // seeing a partly filled outer array.
            entryRows = newRows;
            entry.tableIndex = newRows.length - rowOffset;
        }}

    // Builds a nested JSON tree grouped by entry label, then by the path parts of each value.
    public static JSONObject toJson(boolean resolveParents) {JSONObject json = new JSONObject(); if ((entryRows == null)) {
      // With no rows yet, the empty root object is returned. Each label gets one child of the
      // root, created the first time the label is seen and remembered in submap. children maps
      // each parent object by identity to its named sub-objects, so equal part names under
      // different parents stay separate.
      return json; } Map<String, JSONObject> submap = new HashMap<>(); Map<JSONObject, Map<String, JSONObject>> children = new IdentityHashMap<>();
    for (LoggerContext[] group : entryRows) { for (LoggerContext LoggerContext : group) {if ((LoggerContext == null)) {
        // With resolveParents, ConnectionSource accessors are skipped, and later elements of the
        // row are still written.
        continue; } ValueAccessor value = LoggerContext.accessor; if (resolveParents && (value instanceof ConnectionSource)) {
        continue; } String headerKey = LoggerContext.entry.label;JSONObject headerObj = submap.computeIfAbsent(headerKey, key -> {
            JSONObject created = new JSONObject();
            json.put(headerKey, created);
            return created;
        });
        // Only the accessor's first path is used. It is split on the string from slot 7, which
        // String.split treats as a regular expression.
        String[] path = value.getSettings().getPaths()[keyPathIndex].split(pathSeparator(slotAs, keyMaskA ^ keyMaskB));
        // Every part except the last (trailingSkip is 1) becomes a nested object. For parts p0, p1
        // and p2 the value ends up under label, then p0, then p1, with key p2. A one-part path
        // puts the value directly in the label object.
        for (int i = innerStartIndex; i < path.length - trailingSkip; i++) {
            // Nested objects are cached per parent object under the part's name, so the same
            // part under the same parent reuses one object.
            JSONObject current = headerObj; final int index = i; headerObj = children.computeIfAbsent(current, k -> new HashMap<>()).computeIfAbsent(path[index], key -> {
                JSONObject created = new JSONObject();
                current.put(path[index], created);
                return created;
            }); }
        // A null stored value is written as JSONObject.NULL so the key still appears.
        headerObj.put(path[path.length - lastKeyOffset], LoggerContext.value == null ? JSONObject.NULL : LoggerContext.value); }} return json;}

    // Decrypts and caches the string stored at the given slot; bound by name from c().
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller passes the key, which is mixed with two fixed constants; the eight bytes of
        // the result, most significant first, become the cipher key.
        long derivedKey = key ^ 0x5fL ^ 0x4ceede9088aebcdeL;
        // Decryption runs only on a cache miss; later calls for the same slot return the cached
        // plaintext.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or the key factory is rethrown unchecked with an
                // encoded message.
                throw new RuntimeException(StringDecoder7.F("\u0575\u0582\u0581\u0544\u0584\u0580\u057b\u0584\u058f\u057e\u054b\u0589\u058d\u0586\u0589\u058f\u0551\u08b6\u08e2\u08ce\u08b9\u08e8\u08ed\u08de\u08df\u08ea\u08ea\u08c0\u08d7\u08ca\u08f0\u08f8", (byte) 86, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);
            // Shifting left by 8i and then unsigned right by 56 isolates byte i, counting from the
            // top, of derivedKey.
            for (int i = 1; i < 8; ++i) keyBytes[i] = (byte)(derivedKey << i * 8 >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a newly created 8-byte array, so every slot
            // is decrypted with the same IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's Base64 text from loadStrings is decoded, decrypted and read as UTF-8, and
            // the result is cached for later calls.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedCache[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    // Bootstrap for the string call sites below; binds each to the static method "a" of this class.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class from a name built from a byte array and a descriptor
        // decoded at run time, then adapts it with asType to the type the call site asks for. The
        // name argument appears only in the error message, so every call site gets the same
        // target. Any failure becomes a RuntimeException, which CallSiteCache.site then wraps in a
        // BootstrapMethodError.
        try {
            return new MutableCallSite(lookup.findStatic(SecureStringTable.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0526\u0548\u054a\u052a\u054e\u056d\u0565\u057b\u0567\u0536\u0574\u056a\u0578\u0572\u053b\u0560\u0582\u0581\u0579\u057f\u0579\u054e", (byte) 66, 69),
                            SecureStringTable.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("\u0561\u056e\u056d\u0530\u0570\u056c\u0567\u0570\u057b\u056a\u0537\u0575\u0579\u0572\u0575\u057b\u053d\u08a2\u08ce\u08ba\u08a5\u08d4\u08d9\u08ca\u08cb\u08d6\u08d6\u08ac\u08c3\u08b6\u08dc\u08e4\u0558", (byte) 66, 70)
                    + name + StringDecoder7.C("\u04b5", (byte) 66, 67) + type.toString(), e);
        }
    }

    /**
     * Throws any Throwable, checked ones included, without declaring it: the cast to T is erased,
     * so nothing is checked at run time. The RuntimeException return type lets callers write throw
     * rethrow(t), so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Remembers, per cell, either the result of a one-time linkage step or the LinkageError it
     * raised, so a failure is rethrown on later calls rather than retried. Cell 0 holds the
     * path-separator call site, cell 1 the bootstrap handle, and cells 2 to 8 the message call
     * sites.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet installs only into an empty cell, and the cell is then read back. When
         * threads race, all of them use the outcome of the first one to store, and the work of the
         * others is discarded.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }
        /**
         * Rethrows the same cached error object on each call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        /**
         * Runs the bootstrap with lookup, name and type, and accepts only a CallSite whose target
         * type equals args[2] exactly; the callers' invokeExact relies on that. Errors pass
         * through unchanged. Any other throwable becomes a BootstrapMethodError, which is a
         * LinkageError and so is cached by the callers.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                Class<?> dest = (Class<?>) args[2];
                return MethodHandles.identity(dest).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Maps a reflective lookup failure onto the matching LinkageError: IllegalAccessError for
         * access problems, NoSuchMethodError or NoSuchFieldError for a missing member, and
         * IncompatibleClassChangeError otherwise. A LinkageError that is already the cause is
         * returned as it is; otherwise the cause, or the exception itself, is attached.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }
        /**
         * The same unchecked throw as rethrow, used to pass any Throwable from invokeExact on to
         * the caller.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    /**
     * Returns the decrypted string for the given slot; toJson passes slot 7. Cell 0 is linked on
     * the first call, and a linkage failure is cached, so every later call throws the same error.
     * invokeExact needs the target type to be exactly (int, long) returning String, which site has
     * already checked.
     */
    private static String pathSeparator(int slot, long key) {
        CallSiteCache entry0 = CallSiteCache.cells.get(0);
        if (entry0 == null) {
            try {
                Object v = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntType());
                entry0 = CallSiteCache.keep(0, v, null);
            } catch (LinkageError le) {
                entry0 = CallSiteCache.keep(0, null, le);
            }
        }
        try {
            CallSite site = (CallSite) entry0.get();
            return (String) site.getTarget().invokeExact(slot, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Looks up c once and caches either the handle or its failure in cell 1; every call-site
     * creation shares it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache entryB = CallSiteCache.cells.get(1);
        if (entryB == null) {
            try {
                MethodHandle v = MethodHandles.lookup().findStatic(SecureStringTable.class, "c", bootstrapType());
                entryB = CallSiteCache.keep(1, v, null);
            } catch (ReflectiveOperationException re) {
                entryB = CallSiteCache.keep(1, null, CallSiteCache.failure(re));
            } catch (LinkageError le) {
                entryB = CallSiteCache.keep(1, null, le);
            }
        }
        return (MethodHandle) entryB.get();
    }

    /**
     * Matches c's signature: Lookup, String and MethodType in, Object out.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The type that each string call site is linked with and invoked as: an int slot and a long
     * key in, a String out.
     */
    private static MethodType stringIntType() {
        return MethodType.methodType(String.class,
                new Class<?>[]{int.class, long.class});
    }

    /**
     * Same lazy pattern, using cell 2. lookupValue passes slot 0 and uses the result as a
     * String.format pattern with the accessor, slot and row length.
     */
    private static String lookupRangeMessage(int slot, long key) {
        CallSiteCache entry2 = CallSiteCache.cells.get(2);
        if (entry2 == null) {
            try {
                Object v = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntType());
                entry2 = CallSiteCache.keep(2, v, null);
            } catch (LinkageError le) {
                entry2 = CallSiteCache.keep(2, null, le);
            }
        }
        try {
            CallSite site = (CallSite) entry2.get();
            return (String) site.getTarget().invokeExact(slot, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 3; putValue passes slot 1 (messageSlotJ, which is 32 rotated right by 5).
     */
    private static String nullValueMessage(int slot, long key) {
        CallSiteCache entry3 = CallSiteCache.cells.get(3);
        if (entry3 == null) {
            try {
                Object v = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntType());
                entry3 = CallSiteCache.keep(3, v, null);
            } catch (LinkageError le) {
                entry3 = CallSiteCache.keep(3, null, le);
            }
        }
        try {
            CallSite site = (CallSite) entry3.get();
            return (String) site.getTarget().invokeExact(slot, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 4; putValue passes slot 2 (messageSlotM, which is Integer.reverse(2^30)).
     */
    private static String unresolvedValueMessage(int slot, long key) {
        CallSiteCache entry4 = CallSiteCache.cells.get(4);
        if (entry4 == null) {
            try {
                Object v = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntType());
                entry4 = CallSiteCache.keep(4, v, null);
            } catch (LinkageError le) {
                entry4 = CallSiteCache.keep(4, null, le);
            }
        }
        try {
            CallSite site = (CallSite) entry4.get();
            return (String) site.getTarget().invokeExact(slot, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 5; putValue passes slot 3 and formats the result with the accessor, slot and row
     * length.
     */
    private static String storeRangeMessage(int slot, long key) {
        CallSiteCache entry5 = CallSiteCache.cells.get(5);
        if (entry5 == null) {
            try {
                Object v = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringIntType());
                entry5 = CallSiteCache.keep(5, v, null);
            } catch (LinkageError le) {
                entry5 = CallSiteCache.keep(5, null, le);
            }
        }
        try {
            CallSite site = (CallSite) entry5.get();
            return (String) site.getTarget().invokeExact(slot, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 6; putResolved passes slot 4 (widthMask, which is 4, ANDed with maskIntA, which is -1).
     */
    private static String missingPathsMessage(int slot, long key) {
        CallSiteCache entry6 = CallSiteCache.cells.get(6);
        if (entry6 == null) {
            try {
                Object v = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntType());
                entry6 = CallSiteCache.keep(6, v, null);
            } catch (LinkageError le) {
                entry6 = CallSiteCache.keep(6, null, le);
            }
        }
        try {
            CallSite site = (CallSite) entry6.get();
            return (String) site.getTarget().invokeExact(slot, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 7; putResolved passes slot 5 (tableIndexZ, which is 2621440 rotated right by 19).
     */
    private static String emptyPathsMessage(int slot, long key) {
        CallSiteCache entry7 = CallSiteCache.cells.get(7);
        if (entry7 == null) {
            try {
                Object v = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntType());
                entry7 = CallSiteCache.keep(7, v, null);
            } catch (LinkageError le) {
                entry7 = CallSiteCache.keep(7, null, le);
            }
        }
        try {
            CallSite site = (CallSite) entry7.get();
            return (String) site.getTarget().invokeExact(slot, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 8; putResolved passes slot 6 (extraMask, which is 6, ANDed with nullIndexMask, which is
     * -1) and appends the accessor to the result.
     */
    private static String missingTargetMessage(int slot, long key) {
        CallSiteCache entry8 = CallSiteCache.cells.get(8);
        if (entry8 == null) {
            try {
                Object v = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringIntType());
                entry8 = CallSiteCache.keep(8, v, null);
            } catch (LinkageError le) {
                entry8 = CallSiteCache.keep(8, null, le);
            }
        }
        try {
            CallSite site = (CallSite) entry8.get();
            return (String) site.getTarget().invokeExact(slot, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    static {
    // Runs after the constants above are set, sizes both caches to 8 and fills encodedCache, so
    // each decryption of slots 0 to 7 finds its Base64 text.
    int complete = stringTableSize; decodedCache = new String[complete];encodedCache = new String[stringTableCap];loadStrings();}

    private static void loadStrings() {
        try {
            keySeed = 7090510524577731521L;
            long key1 = keySeed ^ 0x4ceede9088aebcdeL;
            Cipher c = Cipher.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
            byte[] des = new byte[8];
            des[0] = (byte)(key1 >>> 56);
            for (int i = 1; i < 8; ++i) des[i] = (byte)(key1 << i * 8 >>> 56);
            c.init(2, skf.generateSecret(new DESKeySpec(des)), new IvParameterSpec(new byte[8]));
            int initialized = 1;
            // initialized is 1, so the loop runs once with i = 0 and case 0 assigns slots 0 to 7.
            for (int i = 0; i < initialized; ++i) switch (i) {
                case 0:
                    encodedCache[0] = StringDecoder7.C("\u051a\u0509\u051c\u053d\u054f\u053f\u054f\u0540\u0536\u0550\u0553\u052f\u055c\u0535\u0516\u052f\u054f\u055a\u053d\u0520\u052e\u0553\u0538\u0558\u0532\u0560\u055d\u0566\u0549\u055d\u056c\u0558\u054e\u0529\u0542\u0543\u0554\u054f\u0554\u0547\u0557\u0574\u0554\u055c\u057c\u054b\u0578\u0554\u055b\u057f\u053c\u0581\u0578\u054e\u054b\u054c", (byte) 97, 67);
                    encodedCache[1] = StringDecoder7.A("\u0170\u01b6\u0195\u01a8\u0179\u018e\u0190\u01b6\u01ad\u018c\u01c4\u0192\u01c4\u0191\u01b3\u01bd\u0182\u019a\u01ba\u01b6\u0197\u01a0\u01cc\u01a5\u018a\u01bc\u01b3\u01bf\u0190\u01d2\u01c7\u018b", (byte) 97, 65);
                    encodedCache[2] = StringDecoder7.D("\u0530\u0522\u0520\u0522\u052d\u0547\u0521\u050e\u0554\u0511\u0513\u054a\u0554\u0530\u052e\u052b\u055f\u0558\u0543\u054e\u053c\u054e\u0521\u0569\u056a\u053e\u055b\u0537\u0561\u053f\u0541\u0568\u0528\u0550\u054f\u0533\u054a\u056c\u0550\u0548\u0561\u0534\u0556\u056a\u0534\u055d\u0571\u056a\u054b\u0539\u0572\u0563\u0543\u0542\u0541\u0584\u0583\u056a\u0553\u057e\u0555\u0578\u0558\u055a", (byte) 97, 68);
                    encodedCache[3] = StringDecoder7.C("\u051a\u0509\u051c\u053d\u054f\u053f\u054f\u0540\u0536\u0550\u0553\u052f\u055c\u0535\u0516\u052f\u054f\u055a\u053d\u0520\u052e\u0553\u0538\u0558\u0532\u0560\u055d\u0566\u0549\u055d\u056c\u0558\u054e\u0529\u0542\u0543\u0554\u054f\u0554\u0547\u0557\u0574\u0554\u055c\u057c\u054b\u0578\u0554\u055b\u057f\u053c\u0581\u0578\u054e\u054b\u054c", (byte) 97, 67);
                    encodedCache[4] = StringDecoder7.B("\u01ab\u01a5\u01b0\u01b6\u018f\u017c\u01b7\u01bb\u01b9\u0181\u019d\u01bb\u01a3\u01c2\u017f\u01c2\u0198\u01a2\u01b7\u0187\u019c\u01a5\u018c\u01a1\u018e\u01c4\u01c5\u01c4\u0188\u0194\u01a4\u01d2", (byte) 97, 66);
                    encodedCache[5] = StringDecoder7.D("\u0542\u053c\u0547\u054d\u0526\u0513\u054e\u0552\u0550\u0518\u0536\u052c\u0532\u0549\u053d\u055c\u055c\u055a\u0563\u0562\u054d\u0525\u0563\u0523\u055d\u0553\u0523\u0535\u0540\u054f\u0564\u053d", (byte) 97, 68);
                    encodedCache[6] = StringDecoder7.B("\u0186\u018e\u0195\u019a\u01b3\u01bd\u019e\u018d\u01b0\u01b5\u0184\u0183\u01c1\u0182\u0183\u0194\u0181\u01a0\u01a1\u0184\u0198\u0186\u019c\u01d2\u018b\u01c8\u01a1\u0192\u01c3\u01a0\u01d9\u01a2\u01c5\u01a3\u01d3\u01b4\u0196\u01b1\u01bc\u01b1\u01a2\u01d0\u01a3\u01a9", (byte) 97, 66);
                    encodedCache[7] = StringDecoder7.D("\u0545\u0545\u0505\u053c\u0515\u0542\u0541\u0516\u0518\u0555\u0545\u0520", (byte) 97, 68);
                    break;
                case 1:
                    encodedCache[0] = StringDecoder7.A("\u0183\u0172\u0185\u01a6\u01b8\u01a8\u01b8\u01a9\u019f\u01b9\u01bc\u0198\u01c5\u019e\u017f\u0198\u01b8\u01c3\u01a6\u0189\u0197\u01bc\u01a1\u01c1\u019b\u01c9\u01c6\u01cf\u01b2\u01c6\u01d5\u01c1\u01b7\u0192\u01ab\u01ac\u01bd\u01b8\u01bd\u01b0\u01c0\u01dd\u01bc\u01c5\u01c7\u01d3\u01dd\u01e0\u01b8\u01c9\u01d5\u01b6\u01a7\u01c7\u01b4\u01b5", (byte) 97, 65);
                    encodedCache[1] = StringDecoder7.E("\u054c\u0592\u0571\u0584\u0555\u056a\u056c\u0592\u0589\u0568\u05a0\u056e\u05a0\u056d\u058f\u0599\u055e\u0576\u0596\u0592\u0573\u057c\u05a0\u0595\u05ad\u059f\u056c\u057e\u0570\u0594\u058b\u058a", (byte) 97, 69);
                    encodedCache[2] = StringDecoder7.E("\u0575\u0567\u0565\u0567\u0572\u058c\u0566\u0553\u0599\u0556\u0558\u058f\u0599\u0575\u0573\u0570\u05a4\u059d\u0588\u0593\u0581\u0593\u0566\u05ae\u05af\u0583\u05a0\u057c\u05a6\u0584\u0586\u05ad\u056d\u0595\u0594\u0578\u058f\u05b1\u0595\u058d\u05a6\u0579\u059b\u05af\u0579\u05a2\u05b6\u05af\u0590\u057e\u05b7\u05a8\u0588\u057d\u0599\u05c7\u05a4\u05aa\u05cd\u0588\u05a2\u05be\u05c3\u0594", (byte) 97, 69);
                    encodedCache[3] = StringDecoder7.C("\u051a\u0509\u051c\u053d\u054f\u053f\u054f\u0540\u0536\u0550\u0553\u052f\u055c\u0535\u0516\u052f\u054f\u055a\u053d\u0520\u052e\u0553\u0538\u0558\u0532\u0560\u055d\u0566\u0549\u055d\u056c\u0558\u054e\u0529\u0542\u0543\u0554\u054f\u0554\u0547\u0557\u0574\u0555\u054e\u0573\u053a\u0535\u056a\u0555\u057c\u0583\u0550\u0542\u0574\u054b\u054c", (byte) 97, 67);
                    encodedCache[4] = StringDecoder7.A("\u01ab\u01a5\u01b0\u01b6\u018f\u017c\u01b7\u01bb\u01b9\u0181\u019d\u01bb\u01a3\u01c2\u017f\u01c2\u0198\u01a2\u01b7\u0187\u019c\u019c\u01bd\u019f\u019a\u01a3\u01aa\u01c6\u01b0\u01b6\u01b5\u01b3", (byte) 97, 65);
                    encodedCache[5] = StringDecoder7.D("\u0542\u053c\u0547\u054d\u0526\u0513\u054e\u0552\u0550\u0518\u0536\u052c\u0532\u0549\u053d\u055c\u055c\u055a\u0563\u0562\u054d\u0564\u053e\u051e\u0546\u0559\u053e\u053b\u0524\u053e\u0558\u0545", (byte) 97, 68);
                    encodedCache[6] = StringDecoder7.A("\u0186\u018e\u0195\u019a\u01b3\u01bd\u019e\u018d\u01b0\u01b5\u0184\u0183\u01c1\u0182\u0183\u0194\u0181\u01a0\u01a1\u0184\u0198\u0186\u019c\u01d2\u018b\u01c8\u01a1\u0192\u01c3\u01a0\u01d9\u01a2\u01af\u01c7\u01c4\u0193\u01ae\u01b3\u0198\u01d6\u01ab\u0195\u01de\u01b6\u01ba\u01a0\u01b9\u01a3\u01d9\u01ea\u01cd\u01c1\u01e2\u01c7\u01b4\u01b5", (byte) 97, 65);
                    encodedCache[7] = StringDecoder7.B("\u01a2\u017b\u0197\u01be\u01aa\u01ba\u01c1\u019f\u01a0\u01a1\u0194\u0189", (byte) 97, 66);
                    break;
                case 2:
                    encodedCache[0] = StringDecoder7.A("\u01aa\u0171\u0186\u01b9\u01b6\u01ab\u01c0\u01c0\u01b6\u01af\u01b5\u019f\u0197\u01a5\u01b5\u01c3\u01a0\u01b5\u0186\u01a3\u01a1\u01af\u01c2\u01a9\u01b2\u01d1\u0186\u01cc\u01a1\u01d3\u0194\u01cd", (byte) 97, 65);
                    break;
                case 4:
                    encodedCache[0] = StringDecoder7.F("\u0572\u0563\u0555\u0550\u0598\u0570\u0588\u0565\u055a\u056a\u058e\u0565", (byte) 97, 70);
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            // Any failure leaves unchecked through rethrow. Thrown from the static initializer, a
            // non-Error is wrapped by the JVM in ExceptionInInitializerError, and the class cannot
            // be initialized.
            throw rethrow(t);
        }
    }

}

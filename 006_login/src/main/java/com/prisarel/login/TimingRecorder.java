/*
 * Records named time sections in nanoseconds into a fixed-size array and renders them as a text
 * report. A caller opens a section with beginSection and closes it with endSection, or wraps work
 * in measure or measureRunnable. sectionStart tracks the single open section, and nextIndex points
 * at the next free slot. toString walks the filled slots, fills a per-record template from
 * ReportSettings and can append a footer. Its message and placeholder strings come from a static
 * table of encrypted entries that is shared by all instances and decrypted lazily through cached
 * call sites that lead to a().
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

public class TimingRecorder {

    /**
     * Integer.reverse mirrors the bits, so these masks come out as plain small numbers. Here
     * reverse(0) is 0 and reverse(-1) is -1, so sectionOpenMaskB & sectionOpenMaskA selects table
     * entry 0.
     */
    private static final int sectionOpenMaskB = Integer.reverse(0);
    private static final int sectionOpenMaskA = Integer.reverse(-1);
    private static final long sectionOpenKey = java.lang.Long.reverse(3154900765351619133L);
    /**
     * reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1, and 1 & -1 is 1. So endSection's
     * error message is table entry 1.
     */
    private static final int endErrorMaskA = Integer.reverse(Integer.MIN_VALUE);
    private static final int endErrorMaskB = Integer.reverse(-1);
    private static final long endErrorKey = java.lang.Long.reverse(3154900765351619133L);

    /**
     * Base64 ciphertexts, one per string index 0 to 9. initStrings fills this table once, and a()
     * never changes it.
     */
    private static String[] encodedStrings;
    /**
     * Lazy cache that runs parallel to encodedStrings. A null slot means the entry has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    private static int decodedCacheSize;
    private static int encodedTableSize;
    private static long keySeed;

    static {
        // Must run before any decodeSite call, because a() reads both arrays and would throw
        // NullPointerException if they were unset.
        initStrings();
    }

    /**
     * Evaluates to 1, so endSection advances nextIndex one slot per record.
     */
    private static final int step = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Evaluates to 2, the table entry used when the recorder has zero capacity. The other report
     * masks work the same way: the separator is 3, the index placeholder 4, name 5, start value 6,
     * end value 7, total 8 and footer prefix 9.
     */
    private static final int emptyReportMask = Integer.reverse(1073741824);
    private static final long emptyReportKeyA = java.lang.Long.reverse(-1745015629227480515L);
    private static final long emptyReportSalt = java.lang.Long.reverse(-3746994889972252672L);
    private static final int startIndex = Integer.reverse(0);
    private static final int separatorMask = Integer.reverse(-1073741824);
    private static final long separatorKeyA = java.lang.Long.reverse(-1745015629227480515L);
    private static final long separatorKeyB = java.lang.Long.reverse(-3746994889972252672L);
    private static final int indexMask = Integer.reverse(536870912);
    private static final long indexKeyA = java.lang.Long.reverse(-1745015629227480515L);
    private static final long indexKeyB = java.lang.Long.reverse(-3746994889972252672L);
    private static final int nameMaskA = Integer.reverse(-1610612736);
    private static final int nameMaskB = Integer.reverse(-1);
    private static final long nameKey = java.lang.Long.reverse(3154900765351619133L);
    private static final int valueMaskA = Integer.reverse(1610612736);
    private static final int valueMaskB = Integer.reverse(-1);
    private static final long valueKey = java.lang.Long.reverse(3154900765351619133L);
    private static final int timingMaskA = Integer.reverse(-536870912);
    private static final int timingMaskB = Integer.reverse(-1);
    private static final long timingKey = java.lang.Long.reverse(3154900765351619133L);
    private static final int totalMask = Integer.reverse(268435456);
    private static final long totalKeyA = java.lang.Long.reverse(-1745015629227480515L);
    private static final long totalKeyB = java.lang.Long.reverse(-3746994889972252672L);
    private static final int suffixMask = Integer.reverse(-1879048192);
    private static final long suffixKey = java.lang.Long.reverse(3154900765351619133L);
    /**
     * Evaluates to 1, so the footer format receives exactly one argument, placed at argumentIndex
     * 0.
     */
    private static final int argumentCount = Integer.reverse(Integer.MIN_VALUE);
    private static final int argumentIndex = Integer.reverse(0);
    /**
     * Filled contiguously from slot 0 by endSection. toString depends on this, because it stops at
     * the first null slot.
     */
    private final TimingRecord[] records;
    private final ReportSettings settings;
    private long startTime;
    /**
     * Holds the nanoTime at which the open section began. Null means no section is open, and
     * beginSection and endSection both test this.
     */
    private Long sectionStart;
    /**
     * Slot that the next endSection writes to. It grows until reset puts it back to 0.
     */
    private int nextIndex;

    /**
     * Precondition is an open section, otherwise it throws IllegalArgumentException. Each call
     * stores one record holding the name, the open start and the current nanoTime. At most
     * records.length sections fit between resets; past that, the array store throws
     * ArrayIndexOutOfBoundsException.
     */
    public void endSection(String name) {
        if (sectionStart == null) {
            throw new IllegalArgumentException(decodeSite0(endErrorMaskA & endErrorMaskB, endErrorKey));
        }
        int index = nextIndex;
        nextIndex = index + step;
        records[index] = new TimingRecord(name, sectionStart, System.nanoTime());
        // Clearing the start lets beginSection open the next section. Without it, beginSection
        // would refuse every later call.
        sectionStart = null;
    }

    public void reset() {
        nextIndex = 0;
        // Nulling every slot matters because toString treats the first null as the end of the
        // data. Otherwise stale records from before the reset would be printed.
        Arrays.fill(records, null);
        startTime = System.nanoTime();
        sectionStart = null;
    }

    // Target of the bootstrap lookup by name: decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is folded with two fixed values before use, so each call site's key argument is
        // not the DES key itself.
        long mixedKey = key ^ 0x33L ^ 0x3af3bbed6d33d99cL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 42, 69));
            }
            // Unpacks the 64-bit key big-endian into eight bytes. For example, mixedKey
            // 0x0102030405060708 gives bytes 01 to 08, because shifting left by j*8 and then
            // unsigned right by 56 isolates byte j.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (mixedKey << (j * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, reads the result as UTF-8 and caches
            // it. Later calls for the same index skip all cipher work.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Uses ReportSettings.DEFAULT. startTime is the caller's nanoTime base for the report clock.
     */
    public TimingRecorder(int capacity, long startTime) {
        this(capacity, startTime, ReportSettings.DEFAULT);
    }

    public TimingRecorder(int capacity) {
        this(capacity, System.nanoTime());
    }

    /**
     * Closes the current section and immediately opens a new one at a fresh nanoTime. Back-to-back
     * sections can be measured this way without calling beginSection. It throws the same way as
     * endSection when nothing is open.
     */
    public void endAndRestart(String name) {
        endSection(name);
        sectionStart = System.nanoTime();
    }

    @Override
    public String toString() {
        // This is true only for a zero-capacity recorder. A recorder that has capacity but no
        // records falls through and yields an empty string, plus the footer if one is set.
        if (records.length == 0) {
            return decodeSite1(emptyReportMask, emptyReportKeyA ^ emptyReportSalt);
        }
        StringBuilder builder = new StringBuilder();
        // One formatter built from the recorder's startTime serves every record's start and end
        // columns. The total column instead builds a formatter from the record's own start.
        TimeFormatter clockTime = TimeFormatter.fromNanos(startTime);
        for (int i = startIndex; i < records.length; i++) {
            TimingRecord event = records[i];
            if (event == null) {
                break;
            }
            // Adds the separator (entry 3) only between records, so none appears before the first
            // record.
            if (builder.length() > 0) {
                builder.append(decodeSite2(separatorMask, separatorKeyA ^ separatorKeyB));
            }
            // Replaces five placeholders (entries 4 to 8) in the per-record template. In order
            // they are the slot index, the section name, the start and end times formatted by
            // clockTime, and the end formatted against the record's own start.
            builder.append(settings.indexPlaceholder.replace(decodeSite7(indexMask, indexKeyA ^ indexKeyB), Integer.toString(i))
                    .replace(decodeSite6(nameMaskA & nameMaskB, nameKey), event.token)
                    .replace(decodeSite5(valueMaskA & valueMaskB, valueKey), clockTime.format(settings.decodedStrings, event.createdAt, settings.timeout))
                    .replace(decodeSite4(timingMaskA & timingMaskB, timingKey), clockTime.format(settings.decodedStrings, event.expiresAt, settings.timeout))
                    .replace(decodeSite3(totalMask, totalKeyA ^ totalKeyB), TimeFormatter.fromNanos(event.createdAt).format(settings.decodedStrings, event.expiresAt, settings.timeout)));
        }

        // The footer is optional. When footerFormat is set, entry 9 is appended, then the format
        // is filled with one argument formatted from clockTime.
        if (settings.footerFormat != null) {
            builder.append(decodeSite8(suffixMask, suffixKey));
            Object[] arguments = new Object[argumentCount];
            arguments[argumentIndex] = clockTime.format(settings.decodedStrings, settings.timeout);
            builder.append(String.format(settings.footerFormat, arguments));
        }
        return builder.toString();
    }

    /**
     * Opens a section, runs the callable and always closes the section under the given name, even
     * when the callable throws. Any exception from call, checked or unchecked, is wrapped in a
     * RuntimeException. If a section is already open, beginSection throws, and the finally block
     * then closes that earlier section under this name before the exception propagates.
     */
    public <T> T measure(String name, Callable<T> callable) {
        try {
            beginSection();
            try {
                return (T) callable.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } finally {
            endSection(name);
        }
    }

    /**
     * Only one section may be open at a time. A second call before endSection throws
     * IllegalArgumentException with table entry 0.
     */
    public void beginSection() {
        if (sectionStart != null) {
            throw new IllegalArgumentException(decodeSite9(sectionOpenMaskB & sectionOpenMaskA, sectionOpenKey));
        }
        sectionStart = System.nanoTime();
    }

    /**
     * Returns the recorder's own array, so changes a caller makes to it are visible to toString
     * and to later endSection calls.
     */
    public TimingRecord[] getRecords() {
        return records;
    }

    /**
     * Works like measure for a Runnable, except that exceptions from run propagate unwrapped. The
     * section is still recorded through the finally block.
     */
    public void measureRunnable(String name, Runnable runnable) {
        try {
            beginSection();
            runnable.run();
        } finally {
            endSection(name);
        }
    }

    /**
     * capacity fixes the report size for the recorder's lifetime, and a negative value throws
     * NegativeArraySizeException. No section is open at construction.
     */
    public TimingRecorder(int capacity, long startTime, ReportSettings settings) {
        this.startTime = startTime;
        this.records = new TimingRecord[capacity];
        this.settings = settings;
    }

    // Bootstrap that links each decode site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            // Finds the decryption method by name and descriptor, then adapts it with asType to
            // the site's (int,long)String type. The MutableCallSite's target can then be called
            // with invokeExact.
            return new MutableCallSite(l.findStatic(TimingRecorder.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 19, 65), TimingRecorder.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.C("", (byte) 19, 67) + n + StringDecoder7.E("", (byte) 19, 69) + t.toString(), e);
        }
    }

    /**
     * Sets both tables to size 10, matching string indexes 0 to 9, and fills the encoded entries
     * from StringDecoder7. Any failure, including a checked cipher exception, is rethrown
     * unchecked, which aborts class initialization.
     */
    private static void initStrings() {
        try {
            keySeed = -4876230457904196633L;
            long mixedKey = keySeed ^ 0x3af3bbed6d33d99cL;
            encodedStrings = new String[encodedTableSize = 10];
            decodedStrings = new String[decodedCacheSize = 10];
            Cipher cipher;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (mixedKey << (j * 8) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once with i equal to 0, so only case 0 fills the table, and it covers
            // all ten slots.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 13, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 13, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 13, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 13, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 13, 69);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 13, 66);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 13, 67);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 13, 70);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 13, 68);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 13, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 13, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 13, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 13, 69);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 13, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 13, 67);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 13, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 13, 69);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 13, 66);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 13, 69);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 13, 68);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 13, 66);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 13, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to type parameter T is erased, so the original Throwable is thrown unchanged
     * without a checked declaration. The RuntimeException return type only lets callers write
     * throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 of the cell array caches this site's call site. On the first call it links through
     * the bootstrap handle; a LinkageError is cached instead, so every later call rethrows that
     * same error through get(). The other decodeSite methods follow the same pattern with slots 2
     * to 10.
     */
    private static String decodeSite0(int i, long k) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(0);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(0, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact requires the exact (int,long)String signature. The String cast and the
            // int and long arguments must stay as they are, or the call throws
            // WrongMethodTypeException.
            return (String) ((CallSite) l.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            // Decryption exceptions such as BadPaddingException are rethrown unchanged even though
            // they are checked.
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decodeSite1(int i, long k) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(2);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(2, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decodeSite2(int i, long k) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(3);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(3, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decodeSite3(int i, long k) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(4);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(4, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decodeSite4(int i, long k) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(5);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(5, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decodeSite5(int i, long k) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(6);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(6, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decodeSite6(int i, long k) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(7);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(7, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decodeSite7(int i, long k) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(8);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(8, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decodeSite8(int i, long k) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(9);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(9, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decodeSite9(int i, long k) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(10);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(10, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Slot 1 caches the bootstrap method handle that all ten decode sites share. Lookup failures
     * are converted to LinkageError and cached, so they are reported the same way on each use.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage l = CallSiteLinkage.cells.get(1);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(TimingRecorder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                l = CallSiteLinkage.keep(1, null, CallSiteLinkage.toLinkageError(e));
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) l.get();
    }

    /**
     * Must match bootstrap's parameters (Lookup, String, MethodType) and Object return, or
     * findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type each decode site's call site must have. createCallSite compares the target against
     * this exact type.
     */
    private static MethodType decodeSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, one per slot, so linking is
     * attempted only until a result is stored. There are 11 slots: 0 and 2 to 10 for the decode
     * sites, and 1 for the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            // compareAndSet keeps whichever result is stored first. Rereading the slot means
            // threads that race here all use the same call site, even if each of them built one.
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). It rejects a result that is not a
         * CallSite, or whose target type differs from a[2]. Errors pass through unchanged; any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object createCallSite(MethodHandle b, Object... a) {
            try {
                Object site = b.invokeWithArguments(a);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(a[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object createConstant(MethodHandle b, Object... a) {
            try {
                if (b.type().parameterCount() < 2 || b.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) a[2]).invoke(b.invokeWithArguments(a));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Returns the cause directly if it is already a LinkageError. Otherwise it picks the
         * matching error subtype; for example, NoSuchMethodException becomes NoSuchMethodError.
         * The new error's cause is the original cause, or the exception itself when there is none.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as rethrow. The decode sites use it to pass Throwables from
         * invokeExact out unchanged.
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
            throw (T) t;
        }
    }
}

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
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DurationFormatter {

    private static int zeroMask = (0 >>> 18) | (0 << -18);
    private String shortDatePattern;
    private String longDatePattern;
    private String timePattern;
    private String dateTimePattern;

    private static long minGroupMillis;
    private String fullDatePattern;
    private String isoPattern;
    private String rfcPattern;
    private String compactPattern;
    private static int separatorKeyAa;
    private static long seedAb;
    private static long divisorAc;
    private static double divisorAd;
    private static int maskAe;
    private static long xorKeyAf;
    private static long seedN;
    private static int maskM;
    private static int maskL;
    private static long xorKeyK;
    private static long xorKeyJ;
    private static long xorKeyAg;

    private static long xorKeyS;
    private static long xorKeyR;
    private static int maskQ;
    private static int maskO;
    private static long seedP;
    private static long seedD;
    private static int maskB;
    private static long xorKeyF;
    private static int maskE;
    private static long xorKeyH;
    private static int maskG;
    private static long xorKeyW;
    private static long xorKeyV;
    private static int maskT;
    private static int useGrouping;
    private static int startIndex;
    private final long timestamp1;
    private final Locale locale;
    private static long seedC;

    public static String formatDuration(long start, long end) {
        return formatDuration(start, end, useGrouping != 0);
    }

    public String getShortDatePattern() {
        ensureLoaded();
        return shortDatePattern;
    }

    public String getLongDatePattern() {
        ensureLoaded();
        return longDatePattern;
    }

    public String getTimePattern() {
        ensureLoaded();
        return timePattern;
    }

    public String getDateTimePattern() {
        ensureLoaded();
        return dateTimePattern;
    }

    private static int maskI;

    public String getFullDatePattern() {
        ensureLoaded();
        return fullDatePattern;
    }

    public String getIsoPattern() {
        ensureLoaded();
        return isoPattern;
    }

    public String getRfcPattern() {
        ensureLoaded();
        return rfcPattern;
    }

    public String getCompactPattern() {
        ensureLoaded();
        return compactPattern;
    }

    public static String formatDuration(long start, long end, boolean groupRanges) {
        long duration = Math.max(start, end) - Math.min(start, end);
        StringBuilder sb = new StringBuilder();
        DurationUnit[] units = DurationUnit.values();
        int length = units.length;
        for (int index = startIndex; index < length; index++) {
            DurationUnit unit = units[index];
            // Skip detailed parts for ranges longer than threshold if grouping enabled
            if (groupRanges && unit == DurationUnit.MILLISECONDS && duration >= minGroupMillis) {
                continue;
            }
            long value = (Long) unit.converter.apply(duration);
            if (value > 0) {
                if (!(sb.length() <= 0)) {
                    sb.append(decodeSite0(separatorKeyAa, seedAb));
                }
                sb.append(value).append(unit.suffix);
            }
        }
        if (sb.length() == 0) {
            double seconds = (duration % divisorAc) / divisorAd;
            return seconds + decodeSite1(maskAe, xorKeyAf ^ xorKeyAg);
        }
        return sb.toString();
    }

    public static String formatSince(long time) {
        return formatDuration(time, System.currentTimeMillis());
    }

    public DurationFormatter(Locale locale) {
        this(System.currentTimeMillis(), locale);
    }

    public DurationFormatter() {
        this(Locale.getDefault());
    }

    private static int stringCount;
    private static int encodedLength;
    private static String[] decodedCache;
    private static String[] encodedStrings;

    public DurationFormatter(long timestamp) {
        this(timestamp, Locale.getDefault());
    }

    // Named "a": the bootstrap method resolves it by that name
    private static String a(int index, long num) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long v = num;
        long key = v ^ 0x5L;
        long cipherKey = key ^ 0x90ef1ed05f2f5b4eL;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",  (byte) 113, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (cipherKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }
    public DurationFormatter(long timestamp, Locale locale) {
        this.timestamp1 = timestamp;
        this.locale = locale;
    }
    private void ensureLoaded() {
        if (shortDatePattern == null) { // load once
            shortDatePattern = formatDate(decodeSite2(zeroMask & maskB, seedD));
            longDatePattern = formatDate(decodeSite3(maskE, xorKeyF));
            timePattern = formatDate(decodeSite4(maskG, xorKeyH));
            dateTimePattern = formatDate(decodeSite5(maskI, xorKeyJ ^ xorKeyK));

            fullDatePattern = formatDate(decodeSite6(maskL & maskM, seedN));
            isoPattern = formatDate(decodeSite7(maskO, seedP));
            rfcPattern = formatDate(decodeSite8(maskQ, xorKeyR ^ xorKeyS));
            compactPattern = formatDate(decodeSite9(maskT, xorKeyV ^ xorKeyW));
        }
    }

    private static MethodType decodeType() {
        return MethodType.methodType((Class<?>) String.class, (Class<?>[]) new Class[]{Integer.TYPE, Long.TYPE});
    }

    // Links each call site to the string decryption method
    private static Object bootstrapMethod(MethodHandles.Lookup lookup, String siteName, MethodType type) {
        MethodHandle handle;
        try {
            handle = lookup.findStatic(DurationFormatter.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                            (byte) 33, 70), DurationFormatter.class.getClassLoader())).asType(type);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 33, 67) + siteName + StringDecoder7.C("", (byte) 33, 67) + type.toString(), e);
        }
        return new MutableCallSite(handle);
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType((Class<?>) Object.class, (Class<?>[]) new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinker {

        private static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(11);

        private final Object value;

        private final LinkageError error;

        private CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        private static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) (Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        private static LinkageError failure(ReflectiveOperationException exception) {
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

        private Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
    }

    private String formatDate(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, this.locale);
        return sdf.format(new Date(this.timestamp1));
    }

    static {
        maskB = (-1 >>> (176 & 0x3f)) | (-1 << ~(176 & 0x3f) + 1);
        seedD = Long.reverse(8312331123706981510L);
        maskE = Integer.reverse(Integer.MIN_VALUE);
        xorKeyF = Long.reverse(8312331123706981510L);
        maskG = (0x8000000 >>> (250 & 0x1f) | 0x8000000 << -(250 & 0x1f)) & 0xffffffff;
        xorKeyH = Long.reverse(8312331123706981510L);
        maskI = (24576 >>> (109 & 0x1f)) | (24576 << ~(109 & 0x1f) + 1);
        xorKeyJ = Long.reverse(-3216883922361488250L);
        xorKeyK = Long.reverse(-6917529027641081856L);
        maskL = (1 >>> (62 & 0x1f)) | (1 << ~(62 & 0x1f) + 1);
        maskM = Integer.reverse(-1);
        seedN = Long.reverse(8312331123706981510L);
        maskO = Integer.reverse(-1610612736);
        seedP = Long.reverse(8312331123706981510L);
        maskQ = Integer.reverse(1610612736);
        xorKeyR = Long.reverse(-3216883922361488250L);
        xorKeyS = Long.reverse(-6917529027641081856L);
        maskT = Integer.reverse(-536870912);
        xorKeyV = Long.reverse(-3216883922361488250L);
        xorKeyW = Long.reverse(-6917529027641081856L);
        useGrouping = (0 >>> (31 & 0x1f)) | (0 << -(31 & 0x1f));
        startIndex = 0 >>> (102 & 0x1f) | 0 << ~(102 & 0x1f) + 1;
        minGroupMillis = Long.reverse(456833887201394688L);
        separatorKeyAa = Integer.reverse(268435456);
        seedAb = Long.reverse(8312331123706981510L);
        divisorAc = Long.reverse(1711367858400788480L);
        divisorAd = Double.longBitsToDouble(Long.reverse(192770L));
        int maskAe1 = 0x12000;
        maskAe = maskAe1 >>> 13 | maskAe1 << ~13 + 1;
        xorKeyAf = Long.reverse(-3216883922361488250L);
        xorKeyAg = Long.reverse(-6917529027641081856L);

        stringCount = 80 >>> 195 | 80 << -195;

        encodedLength = Integer.reverse(1342177280);
        decodedCache = new String[stringCount];
        encodedStrings = new String[encodedLength];


        initEncodedStrings();
    }
    private static String decodeSite1(int k, long v) {
        CallSiteLinker link = CallSiteLinker.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError fail) {
                link = CallSiteLinker.keep(2, null, fail);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (String) target.invokeExact(k, v);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(DurationFormatter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException fail) {
                link = CallSiteLinker.keep(1, null, CallSiteLinker.failure(fail));
            } catch (LinkageError fail) {
                link = CallSiteLinker.keep(1, null, fail);
            }
        }
        return (MethodHandle) link.get();
    }

    private static String decodeSite0(int k, long v) {
        CallSiteLinker link = CallSiteLinker.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError fail) {
                link = CallSiteLinker.keep(0, null, fail);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (String) target.invokeExact(k, v);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }
    // Fills the table of encrypted strings
    private static void initEncodedStrings() {
        try {
            seedC = 7004891633362328267L;
            long cipherKey = seedC ^ 0x90ef1ed05f2f5b4eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (cipherKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int i = 1;
            block21: for (int i2 = 0; i2 < i; ++i2) {
                switch (i2) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("",  (byte) 68, 68);
                        encodedStrings[1] = StringDecoder7.F("",  (byte) 68, 70);
                        encodedStrings[2] = StringDecoder7.A("",  (byte) 68, 65);
                        encodedStrings[3] = StringDecoder7.C("",  (byte) 68, 67);
                        encodedStrings[4] = StringDecoder7.F("",  (byte) 68, 70);
                        encodedStrings[5] = StringDecoder7.E("",  (byte) 68, 69);
                        encodedStrings[6] = StringDecoder7.D("",  (byte) 68, 68);
                        encodedStrings[7] = StringDecoder7.C("",  (byte) 68, 67);
                        encodedStrings[8] = StringDecoder7.E("",  (byte) 68, 69);
                        encodedStrings[9] = StringDecoder7.C("",  (byte) 68, 67);
                        continue block21;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.C("",  (byte) 68, 67);
                        encodedStrings[1] = StringDecoder7.B("",  (byte) 68, 66);
                        encodedStrings[2] = StringDecoder7.B("",  (byte) 68, 66);
                        encodedStrings[3] = StringDecoder7.B("",  (byte) 68, 66);
                        encodedStrings[4] = StringDecoder7.B("",  (byte) 68, 66);
                        encodedStrings[5] = StringDecoder7.D("",  (byte) 68, 68);
                        encodedStrings[6] = StringDecoder7.F("",  (byte) 68, 70);
                        encodedStrings[7] = StringDecoder7.F("",  (byte) 68, 70);
                        encodedStrings[8] = StringDecoder7.F("",  (byte) 68, 70);
                        encodedStrings[9] = StringDecoder7.E("",  (byte) 68, 69);
                        continue block21;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.B("",  (byte) 68, 66);
                        continue block21;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.B("",  (byte) 68, 66);
                        continue block21;
                    }
                    default:
                }
            }
            return;
        } catch (Throwable throwable) {
            throw DurationFormatter.<RuntimeException>rethrow(throwable);
        }
    }
    private static String decodeSite3(int k, long v) {
        CallSiteLinker link = CallSiteLinker.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError fail) {
                link = CallSiteLinker.keep(4, null, fail);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (String) target.invokeExact(k, v);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String decodeSite4(int k, long v) {
        CallSiteLinker link = CallSiteLinker.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(5,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError fail) {
                link = CallSiteLinker.keep(5, null, fail);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (String) target.invokeExact(k, v);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String decodeSite2(int k, long v) {
        CallSiteLinker link = CallSiteLinker.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError fail) {
                link = CallSiteLinker.keep(3, null, fail);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (String) target.invokeExact(k, v);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String decodeSite5(int k, long v) {
        CallSiteLinker link = CallSiteLinker.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(6,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError fail) {
                link = CallSiteLinker.keep(6, null, fail);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (String) target.invokeExact(k, v);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String decodeSite6(int k, long v) {
        CallSiteLinker link = CallSiteLinker.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(7,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError fail) {
                link = CallSiteLinker.keep(7, null, fail);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (String) target.invokeExact(k, v);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String decodeSite7(int k, long v) {
        CallSiteLinker link = CallSiteLinker.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(8,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError fail) {
                link = CallSiteLinker.keep(8, null, fail);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (String) target.invokeExact(k, v);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String decodeSite8(int k, long v) {
        CallSiteLinker link = CallSiteLinker.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(9,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError fail) {
                link = CallSiteLinker.keep(9, null, fail);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (String) target.invokeExact(k, v);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String decodeSite9(int k, long v) {
        CallSiteLinker link = CallSiteLinker.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(10,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError fail) {
                link = CallSiteLinker.keep(10, null, fail);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (String) target.invokeExact(k, v);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }
}

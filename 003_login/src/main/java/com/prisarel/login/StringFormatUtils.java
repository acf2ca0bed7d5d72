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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringFormatUtils {

    // keys handed to the string call sites, either alone or xor-ed together
    private static final long SITE_KEY = Long.reverse(8565140404073639352L);
    private static final long SITE_KEY_LEFT = Long.reverse(-3252305018146542152L);
    private static final long SITE_KEY_RIGHT = Long.reverse(-6629298651489370112L);

    private static final DecimalFormat plainFormat;
    private static final DecimalFormat[] formatCache;

    public static String toTitleCase(String source) {
        if (source.isEmpty()) {
            return source;
        }

        String[] parts = source.split(titleSplitText(2, SITE_KEY));
        if (parts.length == 0) {
            return source;
        }

        for (int i = 0; i < parts.length; i++) {
            parts[i] = capitalize(parts[i]);
        }
        return String.join(titleJoinText(3, SITE_KEY), parts);
    }

    public static String toHexId(int number) {
        return hexIdPrefixText(7, SITE_KEY) + Integer.toHexString(number).toUpperCase(Locale.ENGLISH);
    }

    public static String formatDouble(double number) {
        return plainFormat.format(number);
    }

    public static String formatLong(long number) {
        return plainFormat.format(number);
    }

    public static String formatBar(double progress, double max) {
        return formatBarSegments(progress, max, 20, barSymbolText(10, SITE_KEY_LEFT ^ SITE_KEY_RIGHT));
    }

    public static String formatTemplate(String template, Object... arguments) {
        if (arguments == null || arguments.length <= 0) {
            return template;
        }

        int templateLength = template.length();
        StringBuilder builder = new StringBuilder(templateLength);
        templateLoop:
        for (int i = 0; i < templateLength; i++) {
            char ch = template.charAt(i);
            literal:
            {
                if (ch == '{') {
                    for (int j = i + 1; j < templateLength; j++) {
                        char c = template.charAt(j);
                        if (c == '}') {
                            int alength = j - i;
                            if (alength >= 2) {
                                String placemarker = template.substring(i + 1, j);
                                Integer index = IntParser.parseIntOrNull(placemarker);
                                if (index == null) {
                                    throw new IllegalArgumentException(placeholderErrorStart(4, SITE_KEY_LEFT ^ SITE_KEY_RIGHT)
                                            + placemarker + placeholderErrorMiddle(5, SITE_KEY_LEFT ^ SITE_KEY_RIGHT)
                                            + template + placeholderErrorEnd(6, SITE_KEY) + i);
                                }
                                if (index < arguments.length) {
                                    Object argument = arguments[index];
                                    builder.append(argument);
                                    i += alength;
                                    continue templateLoop;
                                }
                            }
                            break literal;
                        }
                        if (!IntParser.isDelimiter(c)) {
                            break literal;
                        }
                    }
                    // unclosed placeholder: the rest is copied unchanged
                    builder.append(template.substring(i));
                    break templateLoop;
                }
            }
            builder.append(ch);
        }
        return builder.toString();
    }

    public static String formatDecimals(double number, int decimals) {
        return decimals >= 1 && decimals < formatCache.length
                ? formatCache[decimals - 1].format(number)
                : createFormat(decimals).format(number);
    }

    private static DecimalFormat[] createFormats(int count) {
        DecimalFormat[] formats = new DecimalFormat[count];
        for (int i = 0; i < count; i++) {
            formats[i] = createFormat(i + 1);
        }
        return formats;
    }

    private static DecimalFormat createFormat(int decimals) {
        return new DecimalFormat(decimalPatternPrefixText(0, SITE_KEY)
                + repeat(decimalDigitText(1, SITE_KEY_LEFT ^ SITE_KEY_RIGHT), decimals),
                DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    }

    public static String formatBarColored(double currentUsage, double maximumUsage, int scale, String prefix) {
        final int usage = (int) (currentUsage * 100.0D / maximumUsage);
        int usageSize = (int) (currentUsage * scale / maximumUsage);
        return coloredBarPrefixText(13, SITE_KEY) + (char) (usage <= 20 ? 'a' : usage <= 40 ? '2' : usage <= 60 ? '6' : usage <= 80 ? 'c' : '4')
                + repeat(prefix, usageSize) + coloredBarRemainderText(14, SITE_KEY) + repeat(prefix, scale - usageSize);
    }

    public static String formatBarSegments(double currentUsage, double maximumUsage, int length, String prefix) {
        int remainingSize = (int) (currentUsage * length / maximumUsage);
        return segmentBarPrefixText(11, SITE_KEY) + repeat(prefix, remainingSize)
                + segmentBarRemainderText(12, SITE_KEY_LEFT ^ SITE_KEY_RIGHT) + repeat(prefix, length - remainingSize);
    }

    public static String capitalize(String source) {
        if (source.isEmpty()) {
            return source;
        }

        char[] chars = source.toCharArray();
        chars[0] = Character.toUpperCase(chars[0]);
        return new String(chars);
    }

    public static String repeat(String source, int times) {
        if (times <= 0) {
            return emptyRepeatText(8, SITE_KEY_LEFT ^ SITE_KEY_RIGHT);
        }

        int length = source.length();
        char[] chars = new char[length * times];
        char[] data = source.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = data[i % length];
        }
        return new String(chars);
    }

    public static String replaceIgnoreCase(String source, String target, String replacement) {
        String lowerCaseSource = source.toLowerCase();
        String lowerCaseTarget = target.toLowerCase();

        int index;
        int position = 0;
        // builder positions drift from the lower-case copy once the lengths differ
        int offset = 0;
        StringBuilder builder = new StringBuilder(source);
        while ((index = lowerCaseSource.indexOf(lowerCaseTarget, position)) != -1) {
            builder.replace(index + offset, index + offset + lowerCaseTarget.length(), replacement);
            offset += replacement.length() - lowerCaseTarget.length();

            position = index + lowerCaseTarget.length();
        }
        return builder.toString();
    }

    public static String joinWithSeparator(String... array) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            builder.append(array[i]);
            if (i != array.length - 1) {
                builder.append(separatorText(9, SITE_KEY_LEFT ^ SITE_KEY_RIGHT));
            }
        }
        return builder.toString();
    }

    private static long stringKey;
    private static String[] cachedStrings = new String[16];
    private static String[] encodedStrings = new String[16];

    // resolved by name through the call site bootstrap
    private static String a(int index, long shift) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = shift ^ 0x25L ^ 0x8e8f9a10e3991b42L;
        if (cachedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 78, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte[] decode = Base64.getDecoder().decode(encodedStrings[index]);
            byte[] result = cipher.doFinal(decode);

            cachedStrings[index] = new String(result, StandardCharsets.UTF_8);
        }
        return cachedStrings[index];
    }

    private static void initStrings() {
        try {
            stringKey = 2140868034909092683L;
            long key = stringKey ^ 0x8e8f9a10e3991b42L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int sliceCount = 1;
            for (int slice = 0; slice < sliceCount; slice++) {
                switch (slice) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 16, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 16, 68);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 16, 68);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 16, 70);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 16, 67);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 16, 70);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 16, 68);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 16, 66);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 16, 67);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 16, 70);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 16, 66);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 16, 70);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 16, 67);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 16, 68);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 16, 67);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 16, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 16, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 16, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 16, 67);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 16, 66);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 16, 67);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 16, 65);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 16, 66);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 16, 67);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 16, 70);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 16, 69);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 16, 66);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 16, 66);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 16, 67);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 16, 66);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 16, 70);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 16, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 16, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 16, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable source) throws T {
        throw (T) source;
    }

    // bootstrap for the string call sites: binds them to the static method "a"
    private static Object bootstrapSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringFormatUtils.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 115, 66),
                            StringFormatUtils.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 115, 66) + name
                    + StringDecoder7.A("", (byte) 115, 65) + type.toString(), ex);
        }
    }

    private static String plainPatternText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(StringFormatUtils.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType textSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String separatorText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String barSymbolText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String hexIdPrefixText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String emptyRepeatText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String placeholderErrorStart(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String placeholderErrorMiddle(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String placeholderErrorEnd(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String coloredBarPrefixText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String coloredBarRemainderText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String titleSplitText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String titleJoinText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String segmentBarPrefixText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String segmentBarRemainderText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decimalPatternPrefixText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decimalDigitText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // lazily linked call sites, one cell per site
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        initStrings();
        formatCache = createFormats(5);
        plainFormat = new DecimalFormat(plainPatternText(15, SITE_KEY));
    }
}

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ChatTextFormatter {
    private static long tableSeed;
    private static final String[] decryptedEntries = new String[13];
    private static final String[] encodedEntries = new String[13];

    static {
        loadStringTable();
    }

    public static final String PRIMARY_TEXT = linkPrimaryText(7, Long.reverse(-1959927238812111642L));
    public static final String SECONDARY_TEXT = linkSecondaryText(8, Long.reverse(-1959927238812111642L));
    public static final char SECTION_SIGN = (char) 167;
    public static final char AMPERSAND = (char) 38;
    public static final char HASH = (char) 35;
    private static final Pattern STRIP_PATTERN = Pattern.compile(linkStripPattern(9, Long.reverse(201800582325726438L) ^ Long.reverse(-1873497444986126336L)));
    private static final Pattern LABEL_STRIP_PATTERN = Pattern.compile(linkLabelStripPattern(10, Long.reverse(201800582325726438L) ^ Long.reverse(-1873497444986126336L)));
    private static final Pattern MARKER_PATTERN = Pattern.compile(linkMarkerPattern(11, Long.reverse(-1959927238812111642L)));
    private static final Pattern LABEL_MARKER_PATTERN = Pattern.compile(linkLabelMarkerPattern(12, Long.reverse(201800582325726438L) ^ Long.reverse(-1873497444986126336L)));

    public static String normalizeText(String input) {
        return ChatTextFormatter.restoreDefaultMarkers(ChatTextFormatter.stripDefaultMarkers(input));
    }

    public static String reformatText(String input, boolean preserveLabel) {
        return ChatTextFormatter.restoreMarkers(ChatTextFormatter.stripMarkers(input, preserveLabel), preserveLabel);
    }

    public static String capitalizeFirstLetter(String input) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        char[] chars = input.toCharArray();
        loop: for (int i = 0; i < chars.length; ++i) {
            switch (chars[i]) {
                case ' ':
                    break;
                case '#': {
                    int endIndex = i + 7;
                    if (chars.length < endIndex + 1) {
                        break;
                    }
                    for (int j = i + 1; j < endIndex; ++j) {
                        char currentChar = chars[j];
                        if (ChatTextFormatter.linkCapitalizeHexChars(6, Long.reverse(201800582325726438L) ^ Long.reverse(-1873497444986126336L)).indexOf(currentChar) == -1) {
                            chars[j] = Character.toUpperCase(chars[j]);
                            break loop;
                        }
                    }
                    i += 6;
                    break;
                }
                case '&':
                case '\u00a7': {
                    if (chars.length < i + 2) {
                        break;
                    }
                    char currentChar = chars[i + 1];
                    if (currentChar == '#') {
                        break;
                    }
                    if (ChatTextFormatter.linkCapitalizeCodeChars(5, Long.reverse(201800582325726438L) ^ Long.reverse(-1873497444986126336L)).indexOf(currentChar) > -1) {
                        i++;
                        break;
                    }
                    chars[i + 1] = Character.toUpperCase(currentChar);
                    break loop;
                }
                default: {
                    chars[i] = Character.toUpperCase(chars[i]);
                    break loop;
                }
            }
        }
        return new String(chars);
    }

    public static String stripMarkers(String input, boolean preserveLabel) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        Pattern pattern = preserveLabel ? LABEL_STRIP_PATTERN : STRIP_PATTERN;
        return pattern.matcher(input).replaceAll(linkStripReplacement(0, Long.reverse(201800582325726438L) ^ Long.reverse(-1873497444986126336L)));
    }

    public static String toAmpersandCodes(String input) {
        return ChatTextFormatter.replaceMarkerChars(input, '\u00a7', '&', true, true);
    }

    public static String toSectionCodes(String input) {
        return ChatTextFormatter.replaceMarkerChars(input, '&', '\u00a7', true, true);
    }

    public static String convertCasing(String input, boolean preserveLabel) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        Matcher matcher = (preserveLabel ? LABEL_MARKER_PATTERN : MARKER_PATTERN).matcher(input);
        StringBuffer buffer = new StringBuffer(input.length() + 32);
        while (matcher.find()) {
            String matched = matcher.group(1).toLowerCase(Locale.ROOT);
            matcher.appendReplacement(buffer, ChatTextFormatter.linkHexPrefix(2, Long.reverse(201800582325726438L) ^ Long.reverse(-1873497444986126336L))
                    + matched.charAt(0) + '\u00a7' + matched.charAt(1) + '\u00a7' + matched.charAt(2)
                    + '\u00a7' + matched.charAt(3) + '\u00a7' + matched.charAt(4) + '\u00a7' + matched.charAt(5));
        }
        return matcher.appendTail(buffer).toString();
    }

    // Links call sites to the string decryptor a(int, long)
    private static Object bootstrap(MethodHandles.Lookup caller, String method, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ChatTextFormatter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 77, 68), ChatTextFormatter.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 77, 66) + method + StringDecoder7.B("", (byte) 77, 66) + type.toString(), e);
        }
    }

    public static String toSectionCodesWithoutHex(String input) {
        return ChatTextFormatter.replaceMarkerChars(input, '&', '\u00a7', true, false);
    }

    private static String a(int slot, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = salt ^ 0x67L ^ 0x469722cb29161fecL;
        if (decryptedEntries[slot] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 94, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedEntries[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedEntries[slot])), StandardCharsets.UTF_8);
        }
        return decryptedEntries[slot];
    }

    private static void loadStringTable() {
        try {
            tableSeed = 7437623449239892800L;
            long salt = tableSeed ^ 0x469722cb29161fecL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (salt >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (salt << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedEntries[0] = StringDecoder7.A("", (byte) 92, 65);
                        encodedEntries[1] = StringDecoder7.E("", (byte) 92, 69);
                        encodedEntries[2] = StringDecoder7.E("", (byte) 92, 69);
                        encodedEntries[3] = StringDecoder7.A("", (byte) 92, 65);
                        encodedEntries[4] = StringDecoder7.D("", (byte) 92, 68);
                        encodedEntries[5] = StringDecoder7.E("", (byte) 92, 69);
                        encodedEntries[6] = StringDecoder7.C("", (byte) 92, 67);
                        encodedEntries[7] = StringDecoder7.C("", (byte) 92, 67);
                        encodedEntries[8] = StringDecoder7.A("", (byte) 92, 65);
                        encodedEntries[9] = StringDecoder7.A("", (byte) 92, 65);
                        encodedEntries[10] = StringDecoder7.F("", (byte) 92, 70);
                        encodedEntries[11] = StringDecoder7.A("", (byte) 92, 65);
                        encodedEntries[12] = StringDecoder7.C("", (byte) 92, 67);
                        break;
                    case 1:
                        encodedEntries[0] = StringDecoder7.B("", (byte) 92, 66);
                        encodedEntries[1] = StringDecoder7.C("", (byte) 92, 67);
                        encodedEntries[2] = StringDecoder7.C("", (byte) 92, 67);
                        encodedEntries[3] = StringDecoder7.E("", (byte) 92, 69);
                        encodedEntries[4] = StringDecoder7.C("", (byte) 92, 67);
                        encodedEntries[5] = StringDecoder7.F("", (byte) 92, 70);
                        encodedEntries[6] = StringDecoder7.F("", (byte) 92, 70);
                        encodedEntries[7] = StringDecoder7.C("", (byte) 92, 67);
                        encodedEntries[8] = StringDecoder7.E("", (byte) 92, 69);
                        encodedEntries[9] = StringDecoder7.F("", (byte) 92, 70);
                        encodedEntries[10] = StringDecoder7.E("", (byte) 92, 69);
                        encodedEntries[11] = StringDecoder7.A("", (byte) 92, 65);
                        encodedEntries[12] = StringDecoder7.B("", (byte) 92, 66);
                        break;
                    case 2:
                        encodedEntries[0] = StringDecoder7.E("", (byte) 92, 69);
                        break;
                    case 4:
                        encodedEntries[0] = StringDecoder7.C("", (byte) 92, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static String restoreMarkers(String input, boolean preserveLabel) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        Pattern pattern = preserveLabel ? LABEL_MARKER_PATTERN : MARKER_PATTERN;
        return pattern.matcher(input).replaceAll(linkMarkerReplacement(1, Long.reverse(201800582325726438L) ^ Long.reverse(-1873497444986126336L)));
    }

    public static String restoreDefaultMarkers(String input) {
        return ChatTextFormatter.restoreMarkers(input, false);
    }

    public static String toSectionHexOnly(String input) {
        return ChatTextFormatter.replaceMarkerChars(input, '&', '\u00a7', false, true);
    }

    public static String stripDefaultMarkers(String input) {
        return ChatTextFormatter.stripMarkers(input, false);
    }

    private static String replaceMarkerChars(String input, char sourceMarker, char targetMarker, boolean shouldLowercase, boolean preserveSpacing) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        char[] chars = input.toCharArray();
        loop: for (int i = 0; i < chars.length - 1; ++i) {
            if (chars[i] == sourceMarker) {
                char nextChar = chars[i + 1];
                // A '#' followed by six accepted characters is replaced as a whole
                if (preserveSpacing && nextChar == '#' && chars.length > i + 7) {
                    for (int j = i + 2; j <= i + 7; ++j) {
                        char hexChar = chars[j];
                        if (ChatTextFormatter.linkReplaceHexChars(3, Long.reverse(-1959927238812111642L)).indexOf(hexChar) == -1) {
                            continue loop;
                        }
                    }
                    chars[i] = targetMarker;
                    i += 7;
                    continue;
                }
                if (shouldLowercase && ChatTextFormatter.linkReplaceCodeChars(4, Long.reverse(201800582325726438L) ^ Long.reverse(-1873497444986126336L)).indexOf(nextChar) > -1) {
                    chars[i] = targetMarker;
                    i++;
                    chars[i] = Character.toLowerCase(chars[i]);
                }
            }
        }
        return new String(chars);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkPrimaryText(int slot, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ChatTextFormatter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkSecondaryText(int slot, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkStripPattern(int slot, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkLabelStripPattern(int slot, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkMarkerPattern(int slot, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkLabelMarkerPattern(int slot, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkCapitalizeHexChars(int slot, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkCapitalizeCodeChars(int slot, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkStripReplacement(int slot, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkHexPrefix(int slot, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkMarkerReplacement(int slot, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkReplaceHexChars(int slot, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkReplaceCodeChars(int slot, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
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
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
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

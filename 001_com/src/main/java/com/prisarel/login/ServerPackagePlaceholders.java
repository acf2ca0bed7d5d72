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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.bukkit.Bukkit;

// InvokeDynamic + Bootstrap Method + Bukkit Placeholders
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class ServerPackagePlaceholders {
    private static final Pattern placeholderPattern;
    private static final String packageName;
    private static final String packagePath;
    private static final String packageParent;
    private static final String packageSpec;

    private static int decryptedCount;
    private static int encryptedCount;
    private static long decryptKey;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int groupIndex = Integer.reverse(Integer.MIN_VALUE);

    private static int ignoredIndex;
    private static long ignoredKeyA;
    private static long ignoredKeyB;
    private static int noChoice;
    private static int pathLabelIndexA;
    private static int pathLabelIndexB;
    private static long pathLabelKey;
    private static int pathChoice;
    private static int parentLabelIndex;
    private static long parentLabelKeyA;
    private static long parentLabelKeyB;
    private static int parentChoice;
    private static int nameLabelIndex;
    private static long nameLabelKeyA;
    private static long nameLabelKeyB;
    private static int nameChoice;
    private static int specLabelIndexA;
    private static int specLabelIndexB;
    private static long specLabelKey;
    private static int specChoice;
    private static int errorIndexA;
    private static int errorIndexB;
    private static long errorKey;
    private static int separatorChar;
    private static int separatorIndex;
    private static long separatorKey;
    private static int patternIndex;
    private static long patternKeyA;
    private static long patternKeyB;
    private static int pathFromIndexA;
    private static int pathFromIndexB;
    private static long pathFromKey;
    private static int pathToIndex;
    private static long pathToKeyA;
    private static long pathToKeyB;
    private static int parentFromIndex;
    private static long parentFromKeyA;
    private static long parentFromKeyB;
    private static int parentToIndexA;
    private static int parentToIndexB;
    private static long parentToKey;
    private static int specFromIndex;
    private static long specFromKeyA;
    private static long specFromKeyB;
    private static int specToIndexA;
    private static int specToIndexB;
    private static long specToKey;
    private static int specSecondFromIndex;
    private static long specSecondFromKeyA;
    private static long specSecondFromKeyB;
    private static int specSecondToIndexA;
    private static int specSecondToIndexB;
    private static long specSecondToKey;

    static {
        ignoredIndex = (0 >>> 168 | 0 << ~168 + 1) & ~0;
        ignoredKeyA = Long.reverse(5172477889371602904L);
        ignoredKeyB = Long.reverse(3170534137668829184L);
        noChoice = -1 >>> 237 | -1 << -237;
        pathLabelIndexA = 536870912 >>> 93 | 536870912 << ~93 + 1;
        pathLabelIndexB = Integer.reverse(-1);
        pathLabelKey = Long.reverse(7766551274737008600L);
        pathChoice = Integer.reverse(0);
        parentLabelIndex = 536870912 >>> 92 | 536870912 << -92;
        parentLabelKeyA = Long.reverse(5172477889371602904L);
        parentLabelKeyB = Long.reverse(3170534137668829184L);
        parentChoice = Integer.reverse(Integer.MIN_VALUE);
        nameLabelIndex = Integer.reverse(-1073741824);
        nameLabelKeyA = Long.reverse(5172477889371602904L);
        nameLabelKeyB = Long.reverse(3170534137668829184L);
        nameChoice = (131072 >>> 240 | 131072 << -240) & ~0;
        specLabelIndexA = (256 >>> 198 | 256 << -198) & ~0;
        specLabelIndexB = Integer.reverse(-1);
        specLabelKey = Long.reverse(7766551274737008600L);
        specChoice = Integer.reverse(-1073741824);
        errorIndexA = Integer.reverse(-1610612736);
        errorIndexB = -1 >>> 83 | -1 << ~83 + 1;
        errorKey = Long.reverse(7766551274737008600L);
        separatorChar = 24117248 >>> 147 | 24117248 << ~147 + 1;
        separatorIndex = Integer.reverse(1610612736);
        separatorKey = Long.reverse(7766551274737008600L);
        decryptedCount = Integer.reverse(134217728);
        encryptedCount = Integer.reverse(134217728);
        patternIndex = Integer.reverse(-536870912);
        patternKeyA = Long.reverse(5172477889371602904L);
        patternKeyB = Long.reverse(3170534137668829184L);
        pathFromIndexA = 512 >>> 166 | 512 << -166;
        pathFromIndexB = Integer.reverse(-1);
        pathFromKey = Long.reverse(7766551274737008600L);
        pathToIndex = Integer.reverse(-1879048192);
        pathToKeyA = Long.reverse(5172477889371602904L);
        pathToKeyB = Long.reverse(3170534137668829184L);
        parentFromIndex = 1073741825 >>> 61 | 1073741825 << -61;
        parentFromKeyA = Long.reverse(5172477889371602904L);
        parentFromKeyB = Long.reverse(3170534137668829184L);
        parentToIndexA = 369098752 >>> 249 | 369098752 << ~249 + 1;
        parentToIndexB = (-1 >>> 244 | -1 << -244) & ~0;
        parentToKey = Long.reverse(7766551274737008600L);
        specFromIndex = Integer.reverse(805306368);
        specFromKeyA = Long.reverse(5172477889371602904L);
        specFromKeyB = Long.reverse(3170534137668829184L);
        specToIndexA = (26 >>> 1 | 26 << -1) & ~0;
        specToIndexB = -1 >>> 218 | -1 << -218;
        specToKey = Long.reverse(7766551274737008600L);
        specSecondFromIndex = Integer.reverse(1879048192);
        specSecondFromKeyA = Long.reverse(5172477889371602904L);
        specSecondFromKeyB = Long.reverse(3170534137668829184L);
        specSecondToIndexA = 125829120 >>> 119 | 125829120 << ~119 + 1;
        specSecondToIndexB = -1 >>> 177 | -1 << ~177 + 1;
        specSecondToKey = Long.reverse(7766551274737008600L);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        placeholderPattern = Pattern.compile(decodeConstant0(patternIndex, patternKeyA ^ patternKeyB));
        packageName = Bukkit.getServer().getClass().getPackage().getName();
        packagePath = packageName.replace(decodeConstant1(pathFromIndexA & pathFromIndexB, pathFromKey), decodeConstant2(pathToIndex, pathToKeyA ^ pathToKeyB));
        packageParent = packageName.replace(decodeConstant3(parentFromIndex, parentFromKeyA ^ parentFromKeyB), decodeConstant4(parentToIndexA & parentToIndexB, parentToKey));
        packageSpec = packageName.replace(decodeConstant7(specFromIndex, specFromKeyA ^ specFromKeyB), decodeConstant8(specToIndexA & specToIndexB, specToKey)).replace(decodeConstant5(specSecondFromIndex, specSecondFromKeyA ^ specSecondFromKeyB), decodeConstant6(specSecondToIndexA & specSecondToIndexB, specSecondToKey));
    }

    // Replaces the placeholders in the text with names derived from the running server's package.
    public static String replacePlaceholders(String str) {
        StringBuffer sb = new StringBuffer();
        Matcher m = placeholderPattern.matcher(str);

        while (m.find()) {
            String placeholder = m.group(groupIndex);
            decodeConstant9(ignoredIndex, ignoredKeyA ^ ignoredKeyB);

            int choice = noChoice;
            switch (placeholder.hashCode()) {
                case 3519:
                    if (placeholder.equals(decodeConstant10(parentLabelIndex, parentLabelKeyA ^ parentLabelKeyB))) {
                        choice = parentChoice;
                    }
                    break;
                case 109204:
                    if (placeholder.equals(decodeConstant11(pathLabelIndexA & pathLabelIndexB, pathLabelKey))) {
                        choice = pathChoice;
                    }
                    break;
                case 109808:
                    if (placeholder.equals(decodeConstant12(nameLabelIndex, nameLabelKeyA ^ nameLabelKeyB))) {
                        choice = nameChoice;
                    }
                    break;
                case 351608024:
                    if (placeholder.equals(decodeConstant13(specLabelIndexA & specLabelIndexB, specLabelKey))) {
                        choice = specChoice;
                    }
                    break;
                default:
                    break;
            }

            String replacement;
            switch (choice) {
                case 0:
                    replacement = packagePath;
                    break;
                case 1:
                    replacement = packageParent;
                    break;
                case 2:
                    replacement = packageName;
                    break;
                case 3:
                    replacement = packageSpec;
                    break;
                default:
                    throw new IllegalArgumentException(decodeConstant14(errorIndexA & errorIndexB, errorKey) + placeholder);
            }

            if (!replacement.isEmpty() && m.end() < str.length() && str.charAt(m.end()) != separatorChar) {
                replacement = replacement + decodeConstant15(separatorIndex, separatorKey);
            }

            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static void initEncryptedStrings() {
        try {
            decryptKey = 2017174074969166818L;
            long keyValue = decryptKey ^ 0xd1632520151cea09L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((keyValue << (i * 8)) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int k = 0; k < count; k++) {
                switch (k) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 112, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 112, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 112, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 112, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 112, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 112, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 112, 65);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 112, 66);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 112, 65);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 112, 70);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 112, 69);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 112, 68);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 112, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 112, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 112, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 112, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 112, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 112, 65);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 112, 68);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 112, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 112, 68);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 112, 68);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 112, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 112, 68);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 112, 70);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 112, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 112, 68);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 112, 65);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 112, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 112, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 112, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String fieldName, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ServerPackagePlaceholders.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 126, 67),
                            ServerPackagePlaceholders.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 126, 70) + fieldName
                    + StringDecoder7.A("", (byte) 126, 65) + type.toString(), e);
        }
    }

    // Looked up by its name from bootstrap
    private static String a(int id, long idKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long finalKey = idKey ^ 0x34L ^ 0xd1632520151cea09L;

        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 104, 66));
            }

            byte[] keyBytes = new byte[8];
            long tmpKey = finalKey;
            keyBytes[0] = (byte) (tmpKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((tmpKey << (i * 8)) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeConstant0(int index, long key) {
        CallSiteCache i = CallSiteCache.cells.get(0);
        if (i == null) {
            try {
                MethodHandle handle = bootstrapHandle();
                Object site = CallSiteCache.site(handle, MethodHandles.lookup(), "", decodeType());
                i = CallSiteCache.keep(0, site, null);
            } catch (LinkageError e) {
                i = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) i.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache ch = CallSiteCache.cells.get(1);
        if (ch == null) {
            try {
                MethodHandles.Lookup l = MethodHandles.lookup();
                MethodHandle h = l.findStatic(
                        ServerPackagePlaceholders.class,
                        "",
                        bootstrapType()
                );
                ch = CallSiteCache.keep(1, h, null);
            } catch (ReflectiveOperationException e) {
                ch = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                ch = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) ch.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decodeConstant1(int index, long key) {
        CallSiteCache i = CallSiteCache.cells.get(2);
        if (i == null) {
            try {
                MethodHandle handle = bootstrapHandle();
                Object site = CallSiteCache.site(handle, MethodHandles.lookup(), "", decodeType());
                i = CallSiteCache.keep(2, site, null);
            } catch (LinkageError e) {
                i = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) i.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeConstant2(int index, long key) {
        CallSiteCache i = CallSiteCache.cells.get(3);
        if (i == null) {
            try {
                MethodHandle handle = bootstrapHandle();
                Object site = CallSiteCache.site(handle, MethodHandles.lookup(), "", decodeType());
                i = CallSiteCache.keep(3, site, null);
            } catch (LinkageError e) {
                i = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) i.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeConstant3(int index, long key) {
        CallSiteCache i = CallSiteCache.cells.get(4);
        if (i == null) {
            try {
                MethodHandle handle = bootstrapHandle();
                Object site = CallSiteCache.site(handle, MethodHandles.lookup(), "", decodeType());
                i = CallSiteCache.keep(4, site, null);
            } catch (LinkageError e) {
                i = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) i.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeConstant4(int index, long key) {
        CallSiteCache i = CallSiteCache.cells.get(5);
        if (i == null) {
            try {
                MethodHandle handle = bootstrapHandle();
                Object site = CallSiteCache.site(handle, MethodHandles.lookup(), "", decodeType());
                i = CallSiteCache.keep(5, site, null);
            } catch (LinkageError e) {
                i = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) i.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeConstant5(int index, long key) {
        CallSiteCache i = CallSiteCache.cells.get(6);
        if (i == null) {
            try {
                MethodHandle handle = bootstrapHandle();
                Object site = CallSiteCache.site(handle, MethodHandles.lookup(), "", decodeType());
                i = CallSiteCache.keep(6, site, null);
            } catch (LinkageError e) {
                i = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) i.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeConstant6(int index, long key) {
        CallSiteCache i = CallSiteCache.cells.get(7);
        if (i == null) {
            try {
                MethodHandle handle = bootstrapHandle();
                Object site = CallSiteCache.site(handle, MethodHandles.lookup(), "", decodeType());
                i = CallSiteCache.keep(7, site, null);
            } catch (LinkageError e) {
                i = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) i.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeConstant7(int index, long key) {
        CallSiteCache i = CallSiteCache.cells.get(8);
        if (i == null) {
            try {
                MethodHandle handle = bootstrapHandle();
                Object site = CallSiteCache.site(handle, MethodHandles.lookup(), "", decodeType());
                i = CallSiteCache.keep(8, site, null);
            } catch (LinkageError e) {
                i = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) i.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeConstant8(int index, long key) {
        CallSiteCache i = CallSiteCache.cells.get(9);
        if (i == null) {
            try {
                MethodHandle handle = bootstrapHandle();
                Object site = CallSiteCache.site(handle, MethodHandles.lookup(), "", decodeType());
                i = CallSiteCache.keep(9, site, null);
            } catch (LinkageError e) {
                i = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) i.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeConstant9(int index, long key) {
        CallSiteCache i = CallSiteCache.cells.get(10);
        if (i == null) {
            try {
                MethodHandle handle = bootstrapHandle();
                Object site = CallSiteCache.site(handle, MethodHandles.lookup(), "", decodeType());
                i = CallSiteCache.keep(10, site, null);
            } catch (LinkageError e) {
                i = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) i.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeConstant10(int index, long key) {
        CallSiteCache i = CallSiteCache.cells.get(11);
        if (i == null) {
            try {
                MethodHandle handle = bootstrapHandle();
                Object site = CallSiteCache.site(handle, MethodHandles.lookup(), "", decodeType());
                i = CallSiteCache.keep(11, site, null);
            } catch (LinkageError e) {
                i = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) i.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeConstant11(int index, long key) {
        CallSiteCache i = CallSiteCache.cells.get(12);
        if (i == null) {
            try {
                MethodHandle handle = bootstrapHandle();
                Object site = CallSiteCache.site(handle, MethodHandles.lookup(), "", decodeType());
                i = CallSiteCache.keep(12, site, null);
            } catch (LinkageError e) {
                i = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) i.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeConstant12(int index, long key) {
        CallSiteCache i = CallSiteCache.cells.get(13);
        if (i == null) {
            try {
                MethodHandle handle = bootstrapHandle();
                Object site = CallSiteCache.site(handle, MethodHandles.lookup(), "", decodeType());
                i = CallSiteCache.keep(13, site, null);
            } catch (LinkageError e) {
                i = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) i.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeConstant13(int index, long key) {
        CallSiteCache i = CallSiteCache.cells.get(14);
        if (i == null) {
            try {
                MethodHandle handle = bootstrapHandle();
                Object site = CallSiteCache.site(handle, MethodHandles.lookup(), "", decodeType());
                i = CallSiteCache.keep(14, site, null);
            } catch (LinkageError e) {
                i = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) i.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeConstant14(int index, long key) {
        CallSiteCache i = CallSiteCache.cells.get(15);
        if (i == null) {
            try {
                MethodHandle handle = bootstrapHandle();
                Object site = CallSiteCache.site(handle, MethodHandles.lookup(), "", decodeType());
                i = CallSiteCache.keep(15, site, null);
            } catch (LinkageError e) {
                i = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) i.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeConstant15(int index, long key) {
        CallSiteCache i = CallSiteCache.cells.get(16);
        if (i == null) {
            try {
                MethodHandle handle = bootstrapHandle();
                Object site = CallSiteCache.site(handle, MethodHandles.lookup(), "", decodeType());
                i = CallSiteCache.keep(16, site, null);
            } catch (LinkageError e) {
                i = CallSiteCache.keep(16, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) i.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(17);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int k, Object v, LinkageError e) {
            cells.compareAndSet(k, null, new CallSiteCache(v, e));

            return cells.get(k);
        }

        Object get() {
            LinkageError e = error;
            if (e != null) {
                throw e;
            }
            return value;
        }

        static Object site(MethodHandle h, Object... i) {
            try {
                Object o = h.invokeWithArguments(i);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)o).getTarget().type().equals(i[2])) {
                    throw new WrongMethodTypeException();
                }
                return o;
            } catch(Error e) {
                throw e;
            } catch(Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle h, Object... i) {
            try {
                if (h.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (h.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)i[2]).invoke(h.invokeWithArguments(i));
            } catch(Error e) {
                throw e;
            } catch(Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError r = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                r = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                r = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                r = new NoSuchFieldError(e.getMessage());
            }
            r.initCause(e.getCause() == null ? e : e.getCause());
            return r;
        }
    }
}

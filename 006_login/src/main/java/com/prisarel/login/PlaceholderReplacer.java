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

import org.bukkit.Bukkit;

public final class PlaceholderReplacer {
    private static final String flatPackage;
    private static long preloadKey;
    private static long strippedReplacementMask;
    private static int suffixIndex;
    private static int dottedCase;
    private static int dottedSecondTargetIndex;
    private static long strippedTokenKey;
    private static final String dottedPackage;
    private static String[] encodedStrings;
    private static long strippedReplacementKey;
    private static long dottedTokenKey;
    private static int groupIndex = 256 >>> 72 | 256 << -72;
    private static final String serverPackage;
    private static long flatTokenMask;
    private static int encodedCount;
    private static int decryptedCount;
    private static String[] decryptedStrings;
    private static long strippedTargetKey;
    private static int preloadMask;
    private static int dottedTokenIndex;
    private static int errorIndex;
    private static long suffixKey;
    private static long flatTokenKey;
    private static int serverTokenMask;
    private static int patternMask;
    private static int strippedReplacementIndex;
    private static int flatCase;
    private static long keySeed;
    private static int dottedSecondReplacementMask;
    private static long dottedTargetKey;
    private static int serverCase;
    private static int preloadIndex = (0 >>> 202 | 0 << -202) & ~0;
    private static int dottedReplacementIndex;
    private static long patternKey;
    private static int flatTargetIndex;
    private static long flatTargetMask;
    private static long dottedSecondTargetKey;
    private static long errorKey;
    private static long serverTokenKey;
    private static int dottedTargetIndex;
    private static long dottedReplacementKey;
    private static int strippedTokenIndex;
    private static long suffixMask;
    private static long strippedTargetMask;
    private static long flatTargetKey;
    private static long flatReplacementKey;
    private static int patternIndex;
    private static int flatReplacementIndex;
    private static int noMatchIndex;
    private static int serverTokenIndex;
    private static long dottedSecondTargetMask;
    private static int strippedTargetIndex;
    private static long dottedSecondReplacementKey;
    private static int strippedCase;
    private static int dottedSecondReplacementIndex;
    private static int separatorChar;
    private static final Pattern placeholderPattern;
    private static int flatTokenIndex;
    private static final String strippedPackage;
    private static long strippedTokenMask;
    private static long flatReplacementMask;
    private static long errorMask;
    private static long dottedTargetMask;
    private static int dottedTokenMask;

    static {
        preloadMask = (-1 >>> 85 | -1 << -85) & ~0;
        preloadKey = Long.reverse(5763120157251855406L);
        noMatchIndex = Integer.reverse(-1);
        strippedTokenIndex = (33554432 >>> 153 | 33554432 << -153) & ~0;
        strippedTokenKey = Long.reverse(-8360168274182020050L);
        strippedTokenMask = Long.reverse(-4323455642275676160L);
        strippedCase = 0 >>> 251 | 0 << ~251 + 1;
        flatTokenIndex = Integer.reverse(1073741824);
        flatTokenKey = Long.reverse(-8360168274182020050L);
        flatTokenMask = Long.reverse(-4323455642275676160L);
        flatCase = Integer.reverse(Integer.MIN_VALUE);
        serverTokenIndex = (6144 >>> 139 | 6144 << -139) & ~0;
        serverTokenMask = Integer.reverse(-1);
        serverTokenKey = Long.reverse(5763120157251855406L);
        serverCase = Integer.reverse(1073741824);
        dottedTokenIndex = 536870912 >>> 187 | 536870912 << -187;
        dottedTokenMask = Integer.reverse(-1);
        dottedTokenKey = Long.reverse(5763120157251855406L);
        dottedCase = Integer.reverse(-1073741824);
        errorIndex = 41943040 >>> 215 | 41943040 << -215;
        errorKey = Long.reverse(-8360168274182020050L);
        errorMask = Long.reverse(-4323455642275676160L);
        separatorChar = Integer.reverse(1946157056);
        suffixIndex = (25165824 >>> 54 | 25165824 << ~54 + 1) & ~0;
        suffixKey = Long.reverse(-8360168274182020050L);
        suffixMask = Long.reverse(-4323455642275676160L);
        decryptedCount = (16 >>> 160 | 16 << -160) & ~0;
        encodedCount = Integer.reverse(134217728);
        patternIndex = (29360128 >>> 22 | 29360128 << ~22 + 1) & ~0;
        patternMask = Integer.reverse(-1);
        patternKey = Long.reverse(5763120157251855406L);
        strippedTargetIndex = Integer.reverse(268435456);
        strippedTargetKey = Long.reverse(-8360168274182020050L);
        strippedTargetMask = Long.reverse(-4323455642275676160L);
        strippedReplacementIndex = 9437184 >>> 20 | 9437184 << ~20 + 1;
        strippedReplacementKey = Long.reverse(-8360168274182020050L);
        strippedReplacementMask = Long.reverse(-4323455642275676160L);
        flatTargetIndex = Integer.reverse(1342177280);
        flatTargetKey = Long.reverse(-8360168274182020050L);
        flatTargetMask = Long.reverse(-4323455642275676160L);
        flatReplacementIndex = 22 >>> 97 | 22 << ~97 + 1;
        flatReplacementKey = Long.reverse(-8360168274182020050L);
        flatReplacementMask = Long.reverse(-4323455642275676160L);
        dottedTargetIndex = (3072 >>> 168 | 3072 << -168) & ~0;
        dottedTargetKey = Long.reverse(-8360168274182020050L);
        dottedTargetMask = Long.reverse(-4323455642275676160L);
        dottedReplacementIndex = Integer.reverse(-1342177280);
        dottedReplacementKey = Long.reverse(5763120157251855406L);
        dottedSecondTargetIndex = (229376 >>> 174 | 229376 << ~174 + 1) & ~0;
        dottedSecondTargetKey = Long.reverse(-8360168274182020050L);
        dottedSecondTargetMask = Long.reverse(-4323455642275676160L);
        dottedSecondReplacementIndex = Integer.reverse(-268435456);
        dottedSecondReplacementMask = -1 >>> 3 | -1 << ~3 + 1;
        dottedSecondReplacementKey = Long.reverse(5763120157251855406L);
        decryptedStrings = new String[decryptedCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
        placeholderPattern = Pattern.compile(linkString0(patternIndex & patternMask, patternKey));
        serverPackage = Bukkit.getServer().getClass().getPackage().getName();
        strippedPackage = serverPackage.replace(
                linkString1(strippedTargetIndex, strippedTargetKey ^ strippedTargetMask),
                linkString2(strippedReplacementIndex, strippedReplacementKey ^ strippedReplacementMask)
        );
        flatPackage = serverPackage.replace(
                linkString3(flatTargetIndex, flatTargetKey ^ flatTargetMask),
                linkString4(flatReplacementIndex, flatReplacementKey ^ flatReplacementMask)
        );
        dottedPackage = serverPackage.replace(
                linkString7(dottedTargetIndex, dottedTargetKey ^ dottedTargetMask),
                linkString8(dottedReplacementIndex, dottedReplacementKey)
        ).replace(
                linkString5(dottedSecondTargetIndex, dottedSecondTargetKey ^ dottedSecondTargetMask),
                linkString6(dottedSecondReplacementIndex & dottedSecondReplacementMask, dottedSecondReplacementKey)
        );
    }

    public static String replacePlaceholders(String input) {
        StringBuffer builder = new StringBuffer();
        Matcher matcher = placeholderPattern.matcher(input);

        while (matcher.find()) {
            String type = matcher.group(groupIndex);
            linkString9(preloadIndex & preloadMask, preloadKey);
            int index = noMatchIndex;
            switch (type.hashCode()) {
                case 3519:
                    if (type.equals(
                            linkString10(flatTokenIndex, flatTokenKey ^ flatTokenMask)
                    )) {
                        index = flatCase;
                    }
                    break;
                case 109204:
                    if (type.equals(
                            linkString11(strippedTokenIndex, strippedTokenKey ^ strippedTokenMask)
                    )) {
                        index = strippedCase;
                    }
                    break;
                case 109808:
                    if (type.equals(
                            linkString12(serverTokenIndex & serverTokenMask, serverTokenKey)
                    )) {
                        index = serverCase;
                    }
                    break;
                case 351608024:
                    if (type.equals(
                            linkString13(dottedTokenIndex & dottedTokenMask, dottedTokenKey)
                    )) {
                        index = dottedCase;
                    }
                    break;
                default:
                    break;
            }

            String replacement;
            switch (index) {
                case 0:
                    replacement = strippedPackage;
                    break;
                case 1:
                    replacement = flatPackage;
                    break;
                case 2:
                    replacement = serverPackage;
                    break;
                case 3:
                    replacement = dottedPackage;
                    break;
                default:
                    throw new IllegalArgumentException(
                            linkString14(errorIndex, errorKey ^ errorMask)
                                    + type
                    );
            }

            // append a separator unless the placeholder is already followed by one
            if (!replacement.isEmpty()
                    && matcher.end() < input.length()
                    && input.charAt(matcher.end()) != separatorChar) {
                replacement = new StringBuilder().insert(0, replacement)
                        .append(linkString15(suffixIndex, suffixKey ^ suffixMask))
                        .toString();
            }

            matcher.appendReplacement(builder, Matcher.quoteReplacement(replacement));
        }

        matcher.appendTail(builder);
        return builder.toString();
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            PlaceholderReplacer.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.C(
                                            "",
                                            (byte) 117,
                                            67
                                    ),
                                    PlaceholderReplacer.class.getClassLoader()
                            )
                    ).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(
                    new StringBuilder().insert(
                            0,
                            StringDecoder7.C(
                                    "",
                                    (byte) 117,
                                    67
                            )
                    ).append(name).append(StringDecoder7.E(
                            "",
                            (byte) 117,
                            69
                    )).append(type.toString()).toString(),
                    e
            );
        }
    }

    // fills the table of encoded strings that a(int, long) decrypts on demand
    private static void loadEncodedStrings() {
        try {
            keySeed = 8369877604620918737L;
            long key = keySeed ^ 0x644261454956ec4fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            cipher.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );

            int blocks = 1;
            for (int block = 0; block < blocks; block++) {
                switch (block) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 124, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 124, 68);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 124, 70);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 124, 66);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 124, 70);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 124, 67);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 124, 69);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 124, 65);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 124, 66);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 124, 69);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 124, 68);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 124, 67);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 124, 66);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 124, 65);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 124, 66);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 124, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 124, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 124, 67);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 124, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 124, 65);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 124, 69);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 124, 70);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 124, 67);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 124, 69);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 124, 70);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 124, 65);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 124, 68);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 124, 70);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 124, 65);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 124, 70);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 124, 69);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 124, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 124, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 124, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // decrypts the encoded string at the given index once and caches it
    private static String a(int variableIndex, long variableKey) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long offSetXorKey = variableKey ^ 0x23L ^ 0x644261454956ec4fL;
        if (decryptedStrings[variableIndex] == null) {
            Cipher in;
            SecretKeyFactory out;
            try {
                in = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                out = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 104, 68));
            }

            byte[] out0 = new byte[8];
            out0[0] = (byte) ((int) (offSetXorKey >>> 56));

            for (int i = 1; i < 8; ++i) {
                out0[i] = (byte) ((int) (offSetXorKey << i * 8 >>> 56));
            }

            in.init(
                    Cipher.DECRYPT_MODE,
                    out.generateSecret(new DESKeySpec(out0)),
                    new IvParameterSpec(new byte[8])
            );

            decryptedStrings[variableIndex] = new String(
                    in.doFinal(
                            Base64.getDecoder().decode(encodedStrings[variableIndex])
                    ),
                    StandardCharsets.UTF_8
            );
        }

        return decryptedStrings[variableIndex];
    }

    private PlaceholderReplacer() {
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkString0(int callSiteId, long constantPool) {
        PlaceholderReplacer.CallSiteCache cache = PlaceholderReplacer.CallSiteCache.cache.get(0);
        if (cache == null) {
            try {
                cache = PlaceholderReplacer.CallSiteCache.keep(
                        0,
                        PlaceholderReplacer.CallSiteCache.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringCallType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cache = PlaceholderReplacer.CallSiteCache.keep(0, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(callSiteId, constantPool);
        } catch (Throwable thrown) {
            throw PlaceholderReplacer.CallSiteCache.pass(thrown);
        }

        return result;
    }

    private static MethodHandle linkHandle() {
        PlaceholderReplacer.CallSiteCache cache = PlaceholderReplacer.CallSiteCache.cache.get(1);
        if (cache == null) {
            try {
                cache = PlaceholderReplacer.CallSiteCache.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(PlaceholderReplacer.class, "", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException error) {
                cache = PlaceholderReplacer.CallSiteCache.keep(1, null, PlaceholderReplacer.CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = PlaceholderReplacer.CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringCallType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkString1(int callSiteId, long constantPool) {
        PlaceholderReplacer.CallSiteCache cache = PlaceholderReplacer.CallSiteCache.cache.get(2);
        if (cache == null) {
            try {
                cache = PlaceholderReplacer.CallSiteCache.keep(
                        2,
                        PlaceholderReplacer.CallSiteCache.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringCallType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cache = PlaceholderReplacer.CallSiteCache.keep(2, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(callSiteId, constantPool);
        } catch (Throwable thrown) {
            throw PlaceholderReplacer.CallSiteCache.pass(thrown);
        }

        return result;
    }

    private static String linkString2(int callSiteId, long constantPool) {
        PlaceholderReplacer.CallSiteCache cache = PlaceholderReplacer.CallSiteCache.cache.get(3);
        if (cache == null) {
            try {
                cache = PlaceholderReplacer.CallSiteCache.keep(
                        3,
                        PlaceholderReplacer.CallSiteCache.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringCallType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cache = PlaceholderReplacer.CallSiteCache.keep(3, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(callSiteId, constantPool);
        } catch (Throwable thrown) {
            throw PlaceholderReplacer.CallSiteCache.pass(thrown);
        }

        return result;
    }

    private static String linkString3(int callSiteId, long constantPool) {
        PlaceholderReplacer.CallSiteCache cache = PlaceholderReplacer.CallSiteCache.cache.get(4);
        if (cache == null) {
            try {
                cache = PlaceholderReplacer.CallSiteCache.keep(
                        4,
                        PlaceholderReplacer.CallSiteCache.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringCallType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cache = PlaceholderReplacer.CallSiteCache.keep(4, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(callSiteId, constantPool);
        } catch (Throwable thrown) {
            throw PlaceholderReplacer.CallSiteCache.pass(thrown);
        }

        return result;
    }

    private static String linkString4(int callSiteId, long constantPool) {
        PlaceholderReplacer.CallSiteCache cache = PlaceholderReplacer.CallSiteCache.cache.get(5);
        if (cache == null) {
            try {
                cache = PlaceholderReplacer.CallSiteCache.keep(
                        5,
                        PlaceholderReplacer.CallSiteCache.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringCallType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cache = PlaceholderReplacer.CallSiteCache.keep(5, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(callSiteId, constantPool);
        } catch (Throwable thrown) {
            throw PlaceholderReplacer.CallSiteCache.pass(thrown);
        }

        return result;
    }

    private static String linkString5(int callSiteId, long constantPool) {
        PlaceholderReplacer.CallSiteCache cache = PlaceholderReplacer.CallSiteCache.cache.get(6);
        if (cache == null) {
            try {
                cache = PlaceholderReplacer.CallSiteCache.keep(
                        6,
                        PlaceholderReplacer.CallSiteCache.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringCallType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cache = PlaceholderReplacer.CallSiteCache.keep(6, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(callSiteId, constantPool);
        } catch (Throwable thrown) {
            throw PlaceholderReplacer.CallSiteCache.pass(thrown);
        }

        return result;
    }

    private static String linkString6(int callSiteId, long constantPool) {
        PlaceholderReplacer.CallSiteCache cache = PlaceholderReplacer.CallSiteCache.cache.get(7);
        if (cache == null) {
            try {
                cache = PlaceholderReplacer.CallSiteCache.keep(
                        7,
                        PlaceholderReplacer.CallSiteCache.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringCallType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cache = PlaceholderReplacer.CallSiteCache.keep(7, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(callSiteId, constantPool);
        } catch (Throwable thrown) {
            throw PlaceholderReplacer.CallSiteCache.pass(thrown);
        }

        return result;
    }

    private static String linkString7(int callSiteId, long constantPool) {
        PlaceholderReplacer.CallSiteCache cache = PlaceholderReplacer.CallSiteCache.cache.get(8);
        if (cache == null) {
            try {
                cache = PlaceholderReplacer.CallSiteCache.keep(
                        8,
                        PlaceholderReplacer.CallSiteCache.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringCallType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cache = PlaceholderReplacer.CallSiteCache.keep(8, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(callSiteId, constantPool);
        } catch (Throwable thrown) {
            throw PlaceholderReplacer.CallSiteCache.pass(thrown);
        }

        return result;
    }

    private static String linkString8(int callSiteId, long constantPool) {
        PlaceholderReplacer.CallSiteCache cache = PlaceholderReplacer.CallSiteCache.cache.get(9);
        if (cache == null) {
            try {
                cache = PlaceholderReplacer.CallSiteCache.keep(
                        9,
                        PlaceholderReplacer.CallSiteCache.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringCallType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cache = PlaceholderReplacer.CallSiteCache.keep(9, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(callSiteId, constantPool);
        } catch (Throwable thrown) {
            throw PlaceholderReplacer.CallSiteCache.pass(thrown);
        }

        return result;
    }

    private static String linkString9(int callSiteId, long constantPool) {
        PlaceholderReplacer.CallSiteCache cache = PlaceholderReplacer.CallSiteCache.cache.get(10);
        if (cache == null) {
            try {
                cache = PlaceholderReplacer.CallSiteCache.keep(
                        10,
                        PlaceholderReplacer.CallSiteCache.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringCallType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cache = PlaceholderReplacer.CallSiteCache.keep(10, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(callSiteId, constantPool);
        } catch (Throwable thrown) {
            throw PlaceholderReplacer.CallSiteCache.pass(thrown);
        }

        return result;
    }

    private static String linkString10(int callSiteId, long constantPool) {
        PlaceholderReplacer.CallSiteCache cache = PlaceholderReplacer.CallSiteCache.cache.get(11);
        if (cache == null) {
            try {
                cache = PlaceholderReplacer.CallSiteCache.keep(
                        11,
                        PlaceholderReplacer.CallSiteCache.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringCallType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cache = PlaceholderReplacer.CallSiteCache.keep(11, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(callSiteId, constantPool);
        } catch (Throwable thrown) {
            throw PlaceholderReplacer.CallSiteCache.pass(thrown);
        }

        return result;
    }

    private static String linkString11(int callSiteId, long constantPool) {
        PlaceholderReplacer.CallSiteCache cache = PlaceholderReplacer.CallSiteCache.cache.get(12);
        if (cache == null) {
            try {
                cache = PlaceholderReplacer.CallSiteCache.keep(
                        12,
                        PlaceholderReplacer.CallSiteCache.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringCallType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cache = PlaceholderReplacer.CallSiteCache.keep(12, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(callSiteId, constantPool);
        } catch (Throwable thrown) {
            throw PlaceholderReplacer.CallSiteCache.pass(thrown);
        }

        return result;
    }

    private static String linkString12(int callSiteId, long constantPool) {
        PlaceholderReplacer.CallSiteCache cache = PlaceholderReplacer.CallSiteCache.cache.get(13);
        if (cache == null) {
            try {
                cache = PlaceholderReplacer.CallSiteCache.keep(
                        13,
                        PlaceholderReplacer.CallSiteCache.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringCallType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cache = PlaceholderReplacer.CallSiteCache.keep(13, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(callSiteId, constantPool);
        } catch (Throwable thrown) {
            throw PlaceholderReplacer.CallSiteCache.pass(thrown);
        }

        return result;
    }

    private static String linkString13(int callSiteId, long constantPool) {
        PlaceholderReplacer.CallSiteCache cache = PlaceholderReplacer.CallSiteCache.cache.get(14);
        if (cache == null) {
            try {
                cache = PlaceholderReplacer.CallSiteCache.keep(
                        14,
                        PlaceholderReplacer.CallSiteCache.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringCallType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cache = PlaceholderReplacer.CallSiteCache.keep(14, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(callSiteId, constantPool);
        } catch (Throwable thrown) {
            throw PlaceholderReplacer.CallSiteCache.pass(thrown);
        }

        return result;
    }

    private static String linkString14(int callSiteId, long constantPool) {
        PlaceholderReplacer.CallSiteCache cache = PlaceholderReplacer.CallSiteCache.cache.get(15);
        if (cache == null) {
            try {
                cache = PlaceholderReplacer.CallSiteCache.keep(
                        15,
                        PlaceholderReplacer.CallSiteCache.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringCallType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cache = PlaceholderReplacer.CallSiteCache.keep(15, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(callSiteId, constantPool);
        } catch (Throwable thrown) {
            throw PlaceholderReplacer.CallSiteCache.pass(thrown);
        }

        return result;
    }

    private static String linkString15(int callSiteId, long constantPool) {
        PlaceholderReplacer.CallSiteCache cache = PlaceholderReplacer.CallSiteCache.cache.get(16);
        if (cache == null) {
            try {
                cache = PlaceholderReplacer.CallSiteCache.keep(
                        16,
                        PlaceholderReplacer.CallSiteCache.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringCallType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cache = PlaceholderReplacer.CallSiteCache.keep(16, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite) cache.get()).getTarget().invokeExact(callSiteId, constantPool);
        } catch (Throwable thrown) {
            throw PlaceholderReplacer.CallSiteCache.pass(thrown);
        }

        return result;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<PlaceholderReplacer.CallSiteCache> cache =
                new AtomicReferenceArray<>(17);
        final Object handle;
        final LinkageError error;

        CallSiteCache(Object handle, LinkageError error) {
            this.handle = handle;
            this.error = error;
        }

        static PlaceholderReplacer.CallSiteCache keep(int cell, Object handle, LinkageError error) {
            PlaceholderReplacer.CallSiteCache.cache.compareAndSet(cell, null,
                    new PlaceholderReplacer.CallSiteCache(handle, error));
            return PlaceholderReplacer.CallSiteCache.cache.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.handle;
            }
        }

        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object result = bootstrapMethod.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    Object requiredType = args[2];
                    if (!((CallSite) result).getTarget().type().equals(requiredType)) {
                        throw new WrongMethodTypeException();
                    } else {
                        return result;
                    }
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2
                        || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) args[2])
                            .invoke(bootstrapMethod.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError) thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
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
            }

            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

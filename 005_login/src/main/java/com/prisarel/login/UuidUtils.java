/*
 * Provides UUID helpers: text conversion, parsing, name-based offline UUIDs and delegation to the
 * server configuration. The literal strings these helpers need come from a table of Base64 entries
 * that is filled while the class initializes. Each string is fetched by one of six accessor
 * methods. On first use, an accessor links a MutableCallSite to a(int, long) through the bootstrap
 * c(...). It keeps either that link or the LinkageError it failed with in CallSiteLink.cells.
 * a(...) decrypts an entry once, using a key built from its long argument, and caches the text in
 * decodedCache.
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
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UuidUtils {
    /**
     * The static fields from here to patternLongS only supply the (int, long) arguments handed to
     * the string accessors; some pairs are XORed at the call, as keyLongD ^ dashCharsRemoved in
     * parseUuid. Static fields initialize in text order, so cacheSize and encodedTableSize have
     * their values before the two arrays below are sized from them.
     */
    private static long dashCharsRemoved = Long.reverse(-5500792653489283897L);
    private static long keyLongD = Long.reverse(-720575940379279360L);
    private static int keyIntE = Integer.reverse(-2147483648);
    private static long keyLongF = Long.reverse(-5500792653489283897L);
    private static long keyLongG = Long.reverse(-720575940379279360L);
    private static int dashCodeH = 8 >>> 194 | 8 << -194;
    private static long keyLongI = Long.reverse(5019616076048194759L);
    private static int keyIntJ = Integer.reverse(-1073741824);
    private static long keyLongK = Long.reverse(-5500792653489283897L);
    private static long keyLongL = Long.reverse(-720575940379279360L);
    private static int keyIntM = 524288 >>> 145 | 524288 << -145;
    private static long keyLongN = Long.reverse(5019616076048194759L);
    private static int keyIntA = Integer.reverse(0);
    private static int cacheSize = 24 >>> 98 | 24 << -98;
    private static int encodedTableSize = Integer.reverse(1610612736);
    /**
     * Assigned only inside initDecodedValues, where an XOR with a fixed constant turns it into the
     * long that is unpacked into eight key bytes.
     */
    private static long cipherKeyC;
    private static int offsetIntQ = 20 >>> 66 | 20 << ~66 + 1;
    private static int maskIntR = Integer.reverse(-1);
    private static long patternLongS = Long.reverse(5019616076048194759L);
    /**
     * One slot per table index; a slot stays null until a(...) first decodes that index, and later
     * calls return the stored string.
     */
    private static String[] decodedCache = new String[cacheSize];
    private static String[] encodedValues = new String[encodedTableSize];
    private static final Pattern PATTERN_DASHES;
    static {
        initDecodedValues();
        PATTERN_DASHES = Pattern.compile(patternText(offsetIntQ & maskIntR, patternLongS));
    }

    // Bootstrap for the call sites below; links them to a(int, long).
    private static Object c(MethodHandles.Lookup callerMethodHandlesLookup, String name, MethodType type) {
        try {
            // Resolves the target in this class, turns the descriptor into a MethodType with this
            // class's loader, and adapts the handle with asType to the requested type, so the type
            // check in CallSiteLink.site passes.
            return new MutableCallSite(
                    callerMethodHandlesLookup.findStatic(UuidUtils.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0494\u04b6\u04b8\u0498\u04bc\u04db\u04d3\u04e9\u04d5\u04a4\u04e2\u04d8\u04e6\u04e0\u04a9\u04ce\u04f0\u04ef\u04e7\u04ed\u04e7\u04bc", (byte) 61, 68), UuidUtils.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped with the requested name and type in the
            // message; this is the only use of the name argument. CallSiteLink.site then wraps
            // this RuntimeException in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("\u015c\u0169\u0168\u012b\u016b\u0167\u0162\u016b\u0176\u0165\u0132\u0170\u0174\u016d\u0170\u0176\u0138\u04d1\u04ab\u049f\u04d2\u04a1\u04d4\u04d6\u04cc\u04c9\u04db\u04dd\u04b0\u04b6\u04cf\u04c9\u0153", (byte) 61, 66) + name + StringDecoder7.B("\u0133", (byte) 61, 66) + type.toString(), e);
        }
    }

    /**
     * Null gives null. Otherwise every occurrence of dashText's string in the UUID's standard text
     * is replaced with emptyText's string, both fetched through the call sites. parseUuid reads
     * such text back, rewriting input that lacks dashMarker's string through PATTERN_DASHES.
     */
    public static String toUndashedString(@Nullable UUID uuid) {
        return uuid != null ? uuid.toString().replace(dashText(dashCodeH, keyLongI), emptyText(keyIntJ, keyLongK ^ keyLongL)) : null;
    }

    // Looked up by name from c(...); decrypts the table entry at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The two XORs amount to one XOR of the argument with a fixed mask; initDecodedValues
        // applies the same 0xd48acf72feb992caL constant when it derives its key.
        seed ^= 111L;
        seed ^= 0xd48acf72feb992caL;
        // Only the first call for an index decrypts; later calls go straight to the cached return.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The transformation and key-factory names are built from byte arrays; failing to
                // obtain either becomes a RuntimeException carrying only a message.
                cipher = Cipher.getInstance(new String(new byte[]{59 + 9, 69, 75 + 8, 47, 48 + 19, 12 + 54, 19 + 48, 21 + 26, 48 + 32, 42 + 33, 37 + 30, 26 + 57, 23 + 30, 27 + 53, 95 + 2, 50 + 50, 52 + 48, 46 + 59, 97 + 13, 85 + 18}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{5 + 63, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0571\u057e\u057d\u0540\u0580\u057c\u0577\u0580\u058b\u057a\u0547\u0585\u0589\u0582\u0585\u058b\u054d\u08e6\u08c0\u08b4\u08e7\u08b6\u08e9\u08eb\u08e1\u08de\u08f0\u08f2\u08c5\u08cb\u08e4\u08de", (byte) 115, 67));
            }
            // Unpacks the mixed seed big-endian into eight bytes: shifting left by 8i and then
            // right by 56 keeps exactly byte i. For example, seed 0x0102030405060708 gives bytes
            // 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            // DESKeySpec takes the first eight bytes of the array as the key.
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, ivParameterSpec);
            // The stored entry is Base64-decoded, decrypted and read as UTF-8. A mismatched key or
            // a changed entry can surface as BadPaddingException, which a(...) declares and which
            // the accessors pass on unchanged.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedValues[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Builds a version 3, MD5-based UUID with UUID.nameUUIDFromBytes from offlinePrefix's string
     * followed by the username, encoded as UTF-8. The same username always gives the same UUID,
     * and names that differ only in case give different UUIDs. A null username is appended as the
     * text null by string concatenation.
     */
    public static UUID offlineUuid(String username) {
         return UUID.nameUUIDFromBytes((offlinePrefix(keyIntM,keyLongN) + username).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Null or empty input returns null. Input that contains dashMarker's string goes to
     * UUID.fromString unchanged; otherwise every PATTERN_DASHES match is first replaced with
     * dashReplacement's string, where Matcher.replaceAll expands any $n group references.
     * UUID.fromString throws IllegalArgumentException for text it cannot parse.
     */
    public static UUID parseUuid(@Nullable String uuid) {
        if (uuid != null && !uuid.isEmpty()) {
            String mapped;
            if (uuid.contains(dashMarker(keyIntA, keyLongD ^ dashCharsRemoved))) {
                mapped = uuid;
            } else {
                mapped = PATTERN_DASHES.matcher(uuid).replaceAll(dashReplacement(keyIntE, keyLongF ^ keyLongG));
            }
            return UUID.fromString(mapped);
        } else {
            return null;
        }
    }
    
    // Fills the table of encrypted strings read by a(int, long).
    private static void initDecodedValues() {
        try {
            // cipherKeyE is formed with the same XOR constant that a(...) applies to its seed.
            cipherKeyC = -2073189064868981299L;
            long cipherKeyE = cipherKeyC ^ 0xd48acf72feb992caL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{48 + 20, 15 + 54, 77 + 6, 10 + 37, 52 + 15, 51 + 15, 67, 32 + 15, 17 + 63, 35 + 40, 49 + 18, 69 + 14, 47 + 6, 21 + 59, 12 + 85, 3 + 97, 100, 57 + 48, 81 + 29, 89 + 14}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 58 + 11, 83}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            // Same big-endian unpacking into eight key bytes as in a(...).
            keyBytes[0] = (byte)(cipherKeyE >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(cipherKeyE << i * 8 >>> 56);
            }
            final SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            final IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            // Each value written is whatever StringDecoder7 returns for its literal, byte and int
            // arguments; a(...) later Base64-decodes and decrypts these entries.
            for (int j = 1, k = 0; k < j; ++k) {
                switch (k) {
                    case 0:
                        // Case 0 writes table indices 0 to 5.
                        encodedValues[0] = StringDecoder7.A("\u00c6\u00eb\u00dc\u0107\u00ff\u00ef\u00fc\u00c7\u0114\u0115\u010a\u00dd", (byte) 11, 65);
                        encodedValues[1] = StringDecoder7.F("\u051e\u0539\u052a\u052e\u0541\u0510\u0538\u0543\u0508\u0504\u0538\u051b\u0506\u0509\u0525\u0544\u0549\u0510\u051f\u053e\u0506\u0553\u051a\u051b", (byte) 11, 70);
                        encodedValues[2] = StringDecoder7.C("\u0407\u042c\u041d\u0448\u0440\u0430\u043d\u0408\u0455\u0456\u044b\u041e", (byte) 11, 67);
                        encodedValues[3] = StringDecoder7.F("\u052f\u0535\u0532\u0515\u04fd\u04fb\u0502\u04f9\u0526\u053f\u0509\u050f", (byte) 11, 70);
                        encodedValues[4] = StringDecoder7.D("\u0439\u0431\u044c\u0422\u043c\u044a\u044f\u041f\u0455\u0448\u0422\u041a\u045b\u0446\u0456\u0433\u041e\u044d\u0440\u043b\u045f\u0452\u0429\u042a", (byte) 11, 68);
                        encodedValues[5] = StringDecoder7.C("\u0426\u0424\u042c\u0428\u0441\u0414\u042a\u041f\u0444\u042d\u0412\u044c\u0447\u045d\u044e\u041a\u043f\u0458\u042d\u042f\u0438\u0434\u0431\u0458\u0453\u0435\u0434\u045a\u044c\u044b\u045d\u046b\u0428\u0463\u042c\u046f\u046d\u0462\u0475\u0430\u0478\u0453\u0467\u0442\u044c\u045b\u0436\u045f\u0453\u0457\u045b\u0440\u046d\u045c\u0449\u044a", (byte) 11, 67);
                        break;
                    case 1:
                        encodedValues[0] = StringDecoder7.B("\u0106\u00fc\u00e9\u0108\u010c\u00e1\u00cd\u0107\u0107\u00f4\u00d7\u00dd", (byte) 11, 66);
                        encodedValues[1] = StringDecoder7.B("\u00ec\u0107\u00f8\u00fc\u010f\u00de\u0106\u0111\u00d6\u00d2\u0107\u00e2\u00e2\u00f1\u0115\u00fb\u00f8\u00dd\u011c\u00de\u0100\u00de\u011e\u0104\u00fb\u00fa\u0109\u0122\u0122\u0114\u00fb\u00e4", (byte) 11, 66);
                        encodedValues[2] = StringDecoder7.F("\u0508\u050e\u052c\u0503\u052c\u0511\u04f8\u0530\u0519\u0547\u0534\u050f", (byte) 11, 70);
                        encodedValues[3] = StringDecoder7.E("\u050d\u0533\u0519\u053e\u053b\u051a\u052f\u0540\u0534\u051f\u0540\u050f", (byte) 11, 69);
                        encodedValues[4] = StringDecoder7.F("\u052a\u0522\u053d\u0513\u052d\u053b\u0540\u0510\u0546\u0539\u0514\u053b\u0508\u050c\u0516\u0526\u050d\u0549\u054c\u0544\u053d\u052e\u0532\u054d\u0549\u054e\u0548\u0538\u0554\u055d\u054b\u0551", (byte) 11, 70);
                        encodedValues[5] = StringDecoder7.B("\u00e5\u00e3\u00eb\u00e7\u0100\u00d3\u00e9\u00de\u0103\u00ec\u00d1\u010b\u0106\u011c\u010d\u00d9\u00fe\u0117\u00ec\u00ee\u00f7\u00f3\u00f0\u0117\u0112\u00f4\u00f3\u0119\u010b\u010a\u011c\u012a\u00e7\u0122\u00eb\u012e\u012c\u0121\u0134\u00ef\u0137\u0112\u0128\u012b\u0106\u00f1\u0105\u012e\u0130\u0130\u00ff\u0134\u00fd\u011b\u0108\u0109", (byte) 11, 66);
                        break;
                    case 2:
                        encodedValues[0] = StringDecoder7.F("\u053f\u050a\u0531\u04fd\u0543\u0538\u04fe\u0545\u0511\u0547\u0543\u0505\u052a\u0515\u054f\u0523\u054a\u053c\u054a\u0505\u0541\u051d\u0549\u0515\u0535\u0537\u0535\u0551\u0519\u0547\u053f\u0553", (byte) 11, 70);
                        break;
                    case 4:
                        encodedValues[0] = StringDecoder7.F("\u0530\u0532\u04fa\u0512\u0516\u052e\u0531\u053a\u0515\u053c\u0534\u050f", (byte) 11, 70);
                        break;
                    default:
                        break;
                }
            }
        }catch (Throwable e) {
            // Any failure, checked or not, leaves through rethrow without being wrapped, so
            // initialization of UuidUtils fails and later uses of the class throw
            // NoClassDefFoundError.
            throw rethrow(e);
        }
    }

    /**
     * Delegates to the object returned by AuthSettings.getServerConfig(), which decides the
     * result.
     */
    public static UUID resolveUuid(String username, UUID uuid) {
        return AuthSettings.getServerConfig().resolveUuid(username, uuid);
    }
    
    /**
     * Throws t unchanged: the cast to T is erased, so checked exceptions escape without a throws
     * clause. The RuntimeException return type only lets callers write throw rethrow(e), so the
     * compiler sees that path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Returns the string for an (int, long) pair through cell 0. The first call links a
     * MutableCallSite via bootstrapHandle() and c(...). If linking throws a LinkageError, that
     * error is stored instead, and this call and every later one rethrow it from link.get(). The
     * name string matters only in c's failure message.
     */
    private static String patternText(int param0, long param1) {
        CallSiteLink link = (CallSiteLink) CallSiteLink.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLink.keep(
                        0,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                callSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                link = CallSiteLink.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long)String shape, which the String cast and the
            // int and long parameters provide. Any Throwable from the target, checked ones
            // included, is rethrown unchanged by pass.
            return (String)((CallSite)link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Finds the handle to c(...) and caches it in cell 1, which all six accessors share. A
     * ReflectiveOperationException from findStatic is turned into a LinkageError by failure(...)
     * and cached, so later calls rethrow it from link.get().
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLink link = (CallSiteLink) CallSiteLink.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLink.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(UuidUtils.class, "c", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException error) {
                link = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
            } catch (LinkageError error) {
                link = CallSiteLink.keep(1, null, error);
            }
        }

        return (MethodHandle)link.get();
    }

    /**
     * The (Lookup, String, MethodType)Object shape that findStatic must match for c(...); on a
     * mismatch findStatic throws NoSuchMethodException, which ends up in cell 1 as a
     * NoSuchMethodError.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long)String type that each accessor's call site is adapted to and checked against
     * in CallSiteLink.site.
     */
    private static MethodType callSiteType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy linking and invocation as patternText, using cell 2.
     */
    private static String dashText(int param0, long param1) {
        CallSiteLink link = (CallSiteLink) CallSiteLink.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLink.keep(
                        2,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                callSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                link = CallSiteLink.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same lazy linking and invocation as patternText, using cell 3.
     */
    private static String emptyText(int param0, long param1) {
        CallSiteLink link = (CallSiteLink) CallSiteLink.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLink.keep(
                        3,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e83",
                                callSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                link = CallSiteLink.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same lazy linking and invocation as patternText, using cell 4.
     */
    private static String offlinePrefix(int param0, long param1) {
        CallSiteLink link = (CallSiteLink) CallSiteLink.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLink.keep(
                        4,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                callSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                link = CallSiteLink.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same lazy linking and invocation as patternText, using cell 5.
     */
    private static String dashMarker(int param0, long param1) {
        CallSiteLink link = (CallSiteLink) CallSiteLink.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLink.keep(
                        5,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                callSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                link = CallSiteLink.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same lazy linking and invocation as patternText, using cell 6.
     */
    private static String dashReplacement(int param0, long param1) {
        CallSiteLink link = (CallSiteLink) CallSiteLink.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLink.keep(
                        6,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e83",
                                callSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                link = CallSiteLink.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Holds one linking result: either a value or the LinkageError that linking failed with. cells
     * has one slot per use, which is why its length is 7: 0 patternText, 1 the bootstrap handle, 2
     * dashText, 3 emptyText, 4 offlinePrefix, 5 dashMarker and 6 dashReplacement.
     */
    private static final class CallSiteLink {
        static final AtomicReferenceArray<UuidUtils.CallSiteLink> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new link only while the cell is still empty, then returns whatever the cell
         * holds. When two threads link at once, both get the first stored link, so each cell
         * settles on a single result.
         */
        static UuidUtils.CallSiteLink keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new UuidUtils.CallSiteLink(value, error));
            return (UuidUtils.CallSiteLink)cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call; linking is not retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with (lookup, name, type), so arguments[2] is the expected
         * MethodType. A result that is not a CallSite, or whose target type differs, is rejected.
         * Errors pass through as they are, and any other Throwable, such as c's RuntimeException,
         * is wrapped in BootstrapMethodError, a LinkageError that the accessors cache.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
         * Turns a reflective lookup failure into a LinkageError. A LinkageError cause is returned
         * as it is. Otherwise IllegalAccessException maps to IllegalAccessError,
         * NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError,
         * and anything else to IncompatibleClassChangeError. For example, a NoSuchMethodException
         * with no cause gives a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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

        /**
         * Same unchecked rethrow as UuidUtils.rethrow; it lets the accessors rethrow checked
         * Throwables from invokeExact unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

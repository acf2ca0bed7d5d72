package com.prisarel.login;

import com.prisarel.login.lib.json.JSONException;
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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Handles raw JSON messages for its AuthConfig owner. Key names and log text are fetched at run
 * time through the lookup methods below, each by a fixed slot index and key.
 */
class ConnectionListener2 implements Consumer {
    private static int mask;
    private static int suffixOffset;
    private static int cacheSize;
    private static long msKeyMask;
    private static long msKeySeed;
    private static long stringKey;
    private static long logSuffixSeed;
    private static int msKeyIndex;
    private final AuthConfig owner;
    private static long logPrefixSeed;
    private static int payloadKeyIndex;
    private static int encodedCount;
    private static long tokenKeySeed;
    private static int logPrefixIndex;
    private static long logSuffixMask;
    private static long tokenKeyMask;
    private static int logSuffixIndex;
    private static int tokenKeyIndex;
    private static String[] decodedCache;
    private static long opKeySeed;
    private static int jsonIndexMask;
    private static long payloadKeySeed;
    private static String[] encodedStrings;
    private static int suffixChar;
    private static int startIndex = Integer.reverse(0);
    /**
     * Shift counts use only their low five bits, so 254 acts as 30 and -254 as 2. Rotating
     * 0xC000001E left by 2 gives 0x7B, which is '{'.
     */
    private static int startChar = -1073741794 >>> 254 | -1073741794 << -254;

    static {
        // reverse(MIN_VALUE) is 1, so the end check reads the last char. reverse(0xBE000000) is
        // 0x7D, which is '}'.
        suffixOffset = Integer.reverse(Integer.MIN_VALUE);
        suffixChar = Integer.reverse(-1107296256);
        // 0 & -1 is 0, so the op name comes from slot 0.
        mask = Integer.reverse(0);
        jsonIndexMask = Integer.reverse(-1);
        opKeySeed = Long.reverse(-2287080074814226943L);
        // 4 >>> 2 is 1 and 4 << 30 overflows to 0, so the payload name is slot 1. The same pattern
        // gives 2 and 3 for the log text, and reverse gives 4 and 5 for token and ms.
        payloadKeyIndex = 4 >>> 2 | 4 << -2;
        payloadKeySeed = Long.reverse(-2287080074814226943L);
        logPrefixIndex = 536870912 >>> 124 | 536870912 << -124;
        logPrefixSeed = Long.reverse(-2287080074814226943L);
        logSuffixIndex = 6 >>> 225 | 6 << ~225 + 1;
        logSuffixSeed = Long.reverse(883454062854602241L);
        logSuffixMask = Long.reverse(-1441151880758558720L);
        tokenKeyIndex = Integer.reverse(536870912);
        tokenKeySeed = Long.reverse(883454062854602241L);
        tokenKeyMask = Long.reverse(-1441151880758558720L);
        msKeyIndex = Integer.reverse(-1610612736);
        msKeySeed = Long.reverse(883454062854602241L);
        msKeyMask = Long.reverse(-1441151880758558720L);
        // Both sizes reverse to 6, which matches slots 0 to 5.
        cacheSize = Integer.reverse(1610612736);
        encodedCount = Integer.reverse(1610612736);
        // The arrays must exist before initEncodedStrings fills them, or it fails with
        // NullPointerException.
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    @Override
    public void accept(Object json) {
        // A non-String argument fails here with ClassCastException. Null passes the cast and then
        // fails in processJson.
        this.processJson((String)json);
    }

    private static void initEncodedStrings() {
        try {
            stringKey = -9187541253614124496L;
            long key = stringKey ^ 0x5cb665d8dbe1efcL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (54 + 14), (byte) (10 + 59),
                    (byte) (58 + 25), (byte) (9 + 38), (byte) (66 + 1), (byte) (31 + 35), (byte) (5 + 62),
                    (byte) (31 + 16), (byte) (57 + 23), (byte) (22 + 53), (byte) (11 + 56), 83, (byte) (42 + 11),
                    (byte) (76 + 4), (byte) (31 + 66), 100, (byte) (27 + 73), (byte) (40 + 65), (byte) (53 + 57),
                    (byte) (87 + 16)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (63 + 6),
                    (byte) (71 + 12)}, StandardCharsets.UTF_8));
            // Bytes are taken most significant first, so key 0x0102030405060708 gives {1, 2, ...,
            // 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    // Each slot holds base64 text that a decrypts when called with the same index.
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("\u0544\u0544\u0539\u0576\u0569\u054f\u0566\u0576\u056d\u057b\u0539\u0547",
                                (byte) 110, 67);
                        encodedStrings[1] = StringDecoder7.C("\u052f\u0572\u054d\u057c\u0578\u056b\u0530\u0554\u055e\u053b\u057c\u0547",
                                (byte) 110, 67);
                        encodedStrings[2] = StringDecoder7.F("\u0561\u0574\u0591\u0596\u0597\u0570\u0591\u0584\u059c\u05a6\u058b\u057e\u0566\u059e\u05a4\u057d\u057e\u05a3\u058d\u059e\u05a0\u0578\u05a9\u05a7\u05a8\u0584\u0599\u058d\u05b3\u0598\u05c0\u059a\u05b0\u05b4\u05c4\u05a1\u059f\u0595\u05b2\u0597\u05c5\u05cb\u0586\u0597\u05c8\u05bc\u05d2\u05a5\u05d4\u0593\u05ca\u05a0\u05b4\u05d6\u059d\u059e",
                                (byte) 110, 70);
                        encodedStrings[3] = StringDecoder7.C("\u0571\u056a\u0574\u053a\u054d\u054f\u0530\u053b\u054d\u056a\u055e\u0547",
                                (byte) 110, 67);
                        encodedStrings[4] = StringDecoder7.A("\u01a7\u0192\u01ae\u01d7\u01c3\u01d5\u01b7\u01d6\u01dd\u01bb\u01bc\u01a8\u01b4\u01bd\u01c3\u01a2\u01bc\u01ad\u01bf\u01e4\u01e5\u01e7\u01ae\u01af",
                                (byte) 110, 65);
                        encodedStrings[5] = StringDecoder7.F("\u0595\u056d\u0583\u05a4\u057a\u0567\u0597\u05a0\u05a4\u059b\u05a7\u0572",
                                (byte) 110, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u01cc\u01c6\u0194\u01cd\u01a9\u0198\u01c3\u01d3\u01c8\u01bb\u01d0\u01a3",
                                (byte) 110, 65);
                        encodedStrings[1] = StringDecoder7.E("\u0581\u0590\u0571\u059a\u057f\u05a5\u05a2\u058b\u0567\u05a1\u0581\u0572",
                                (byte) 110, 69);
                        encodedStrings[2] = StringDecoder7.F("\u0561\u0574\u0591\u0596\u0597\u0570\u0591\u0584\u059c\u05a6\u058b\u057e\u0566\u059e\u05a4\u057d\u057e\u05a3\u058d\u059e\u05a0\u0578\u05a9\u05a7\u05a8\u0584\u0599\u058d\u05b3\u0598\u05c0\u059a\u05b0\u05b4\u05c4\u05a1\u059f\u0595\u05b2\u0597\u05c5\u05cb\u0587\u0580\u059c\u059c\u05a6\u05a1\u058c\u0586\u059f\u05a1\u05b0\u058e\u05d9\u05b4\u05a9\u05ba\u05d2\u05a6\u05d5\u05b3\u05e0\u05ba",
                                (byte) 110, 70);
                        encodedStrings[3] = StringDecoder7.D("\u052f\u054a\u0531\u0553\u0558\u0553\u054d\u0547\u054b\u0541\u0580\u0547",
                                (byte) 110, 68);
                        encodedStrings[4] = StringDecoder7.F("\u0576\u0561\u057d\u05a6\u0592\u05a4\u0586\u05a5\u05ac\u058a\u058a\u0577\u05ae\u0583\u056a\u05a5\u059f\u057c\u0584\u0582\u05b2\u05b6\u057d\u057e",
                                (byte) 110, 70);
                        encodedStrings[5] = StringDecoder7.A("\u01cb\u01c0\u01ab\u01c4\u01ac\u01b7\u01c8\u01b4\u01db\u019d\u01ba\u01a3",
                                (byte) 110, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u0538\u054c\u056f\u0554\u0551\u057c\u056d\u054f\u0570\u0558\u055f\u0580\u0571\u0583\u0542\u0571\u0542\u0554\u0581\u0558\u054b\u0555\u0552\u0553",
                                (byte) 110, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u052e\u056c\u0559\u056b\u0546\u057b\u053e\u0560\u053a\u0539\u053d\u0547",
                                (byte) 110, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Checked exceptions leave unwrapped through rethrow. A non-Error reaches the first
            // user of the class as ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    // Resolved by name from the call site bootstrap method c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is mixed with two fixed values before use. Callers pass their seed, or seed ^
        // mask, paired with their slot.
        key = key ^ 0x37L ^ 0x5cb665d8dbe1efcL;
        // Only the first call per index decrypts. Later calls return the cached text whatever key
        // they pass. There is no lock, so racing first calls may both decrypt, and the last write
        // is kept.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (11 + 57), 69, (byte) (46 + 37),
                        (byte) (34 + 13), (byte) (33 + 34), 66, (byte) (41 + 26), (byte) (35 + 12), (byte) (4 + 76),
                        (byte) (5 + 70), (byte) (58 + 9), (byte) (72 + 11), (byte) (48 + 5), (byte) (8 + 72),
                        (byte) (93 + 4), (byte) (51 + 49), (byte) (33 + 67), (byte) (91 + 14), (byte) (49 + 61),
                        (byte) (17 + 86)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (41 + 27), 69, (byte) (16 + 67)},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08cf\u08c7\u08bb\u08de\u08d9\u08cf\u08bf\u08d8",
                        (byte) 70, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Bad base64 throws IllegalArgumentException, and a wrong key usually throws
            // BadPaddingException. Either one leaves the slot null, so the next call tries again.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    // Bootstrap method for the string call sites; looked up by name in linkHandle.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // name is used only in the error message. asType adapts the handle to the requested
            // type, which site then checks exactly.
            return new MutableCallSite(lookup.findStatic(ConnectionListener2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u050a\u052c\u052e\u050e\u0532\u0551\u0549\u055f\u054b\u051a\u0558\u054e\u055c\u0556\u051f\u0544\u0566\u0565\u055d\u0563\u055d\u0532", (byte) 38, 69), ConnectionListener2.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("\u048a\u0497\u0496\u0459\u0499\u0495\u0490\u0499\u04a4\u0493\u0460\u049e\u04a2\u049b\u049e\u04a4\u0466\u07f4\u07ec\u07e0\u0803\u07fe\u07f4\u07e4\u07fd\u047a", (byte) 38, 68) + name + StringDecoder7.C("\u0461", (byte) 38, 67) + type.toString(), exception);
        }
    }

    public void processJson(String jsonString) {
        try {
            JSONObject json;
            int op;
            // The isEmpty check keeps charAt from failing on empty input. Only text that starts
            // with '{' and ends with '}' is parsed, so "{" alone is rejected.
            if (!jsonString.isEmpty() && jsonString.charAt(startIndex) == startChar && jsonString.charAt(jsonString.length() - suffixOffset) == suffixChar) {
                json = new JSONObject(jsonString);
                op = json.getInt(opKeyName(ConnectionListener2.mask & jsonIndexMask, opKeySeed));
                // The return skips the log below only when dispatch completes. Non-brace input and
                // JSONException fall through to the log, and any other exception propagates.
                this.dispatch(op, json.getJSONObject(payloadKeyName(payloadKeyIndex, payloadKeySeed)));
                return;
            }
        } catch (JSONException json) {
            // Malformed JSON produces both this stack trace and the log line.
            json.printStackTrace();
        }
        AuthLogger.log(logPrefix(logPrefixIndex, logPrefixSeed) + jsonString + logSuffix(logSuffixIndex, logSuffixSeed ^ logSuffixMask));
    }

    ConnectionListener2(AuthConfig owner) {
        this.owner = owner;
    }

    private void dispatch(int op, JSONObject json) {
        switch (op) {
            case 0: {
                // Op 0 needs both the token and ms fields. Every other op value is ignored.
                String token = json.getString(tokenKeyName(tokenKeyIndex, tokenKeySeed ^ tokenKeyMask));
                int ms = json.getInt(msKeyName(msKeyIndex, msKeySeed ^ msKeyMask));
                LoginSessionCache.storeCache(this.owner, token, ms);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Throws t unchecked by relying on erasure. The RuntimeException return type lets callers
     * write throw rethrow(...), although it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String opKeyName(int p0, long p1) {
        // Cells 0 and 2 to 6 hold linked call sites, and cell 1 holds the bootstrap handle. A
        // failed link is stored as well, so it is rethrown on every call and never retried.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(ConnectionListener2.linkHandle(), MethodHandles.lookup(), "\u3e80", ConnectionListener2.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call type to be exactly (int, long)String. The cast and the
            // primitive arguments make it so, and changing either one throws
            // WrongMethodTypeException.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // The bootstrap is found by name and by bootstrapType, so renaming c or changing
                // its parameters turns every lookup into a stored LinkageError.
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ConnectionListener2.class, "c", ConnectionListener2.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String payloadKeyName(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(ConnectionListener2.linkHandle(), MethodHandles.lookup(), "\u3e83", ConnectionListener2.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String logPrefix(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(ConnectionListener2.linkHandle(), MethodHandles.lookup(), "\u3e86", ConnectionListener2.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String logSuffix(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(ConnectionListener2.linkHandle(), MethodHandles.lookup(), "\u3e89", ConnectionListener2.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String tokenKeyName(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                // The site name reaches only c's error message, so sharing it with opKeyName does
                // not share the string. The slot index passed in chooses it.
                linked = CallSiteCache.keep(5, CallSiteCache.site(ConnectionListener2.linkHandle(), MethodHandles.lookup(), "\u3e80", ConnectionListener2.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String msKeyName(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(ConnectionListener2.linkHandle(), MethodHandles.lookup(), "\u3e83", ConnectionListener2.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        /**
         * Seven cells, one for each lookup method plus cell 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets the first stored result win. A thread that lost returns the
            // winner's entry, so all callers see the same site or error.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Rethrows the same stored error instance on every call.
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                // arguments[2] is the requested type. A site whose target type differs is
                // rejected.
                if (((CallSite)made).getTarget().type().equals(arguments[2])) return made;
                throw new WrongMethodTypeException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError chosen;
            // A LinkageError cause is returned as is. Otherwise IllegalAccessException maps to
            // IllegalAccessError, NoSuchMethodException to NoSuchMethodError and
            // NoSuchFieldException to NoSuchFieldError, and anything else to
            // IncompatibleClassChangeError.
            if (thrown.getCause() instanceof LinkageError) return (LinkageError)thrown.getCause();
            LinkageError incompatible = new IncompatibleClassChangeError(thrown.getMessage());
            if (!(thrown instanceof IllegalAccessException)) {
                chosen = incompatible;
            } else {
                chosen = new IllegalAccessError(thrown.getMessage());
            }
            LinkageError withMethod = chosen;
            if (thrown instanceof NoSuchMethodException) {
                withMethod = new NoSuchMethodError(thrown.getMessage());
            }
            LinkageError withField = withMethod;
            if (thrown instanceof NoSuchFieldException) {
                withField = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the original cause or, if there is none, the exception itself.
            withField.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return withField;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked throw as rethrow. Checked exceptions from a, such as
            // BadPaddingException, reach the callers without being wrapped.
            throw (T) thrown;
        }
    }

}

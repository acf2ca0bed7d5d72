/*
 * Reads text lines handed to this consumer, and for lines that start with '{' and end with '}',
 * parses them as JSON. It reads an int action id and a nested object from that JSON, and for
 * action 0 passes a string and an int from the nested object to StringCache.setOrInvalidate. Other
 * lines are logged, and parse failures are logged as errors. Key names and log texts are fetched
 * through per-slot accessors. Each accessor lazily links a MutableCallSite, via bootstrap c, to
 * the static method a, which decrypts one Base64 entry of encryptedStrings and caches the
 * plaintext in decryptedCache. The static initializer fills encryptedStrings before any accessor
 * can run, and link results, failures included, are stored once per slot in CallSiteLinker.cells.
 */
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

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a package-private constructor whose only parameter is the single final field,
 * messageSink.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class JsonMessageConsumer implements Consumer {

    /**
     * Rotates 1024 right by 10 bits: 1024 >>> 10 is 1, and 1024 << 22 overflows to 0, so the value
     * is 1 and line.length() - 1 indexes the last character.
     */
    private static int lastCharOffset           = (1024 >>> 10 | 1024 << -10) & ~0;
    /**
     * The shift counts are taken mod 32, so 148 acts as 20 and this is a rotate right by 20. Since
     * 128974848 is 123 << 20, the result is 123, the code point compared with the first character.
     */
    private static int openBraceChar            = (128974848 >>> 148 | 128974848 << -148) & ~0;
    /**
     * Integer.reverse mirrors the bit order, so the high byte of 0xBE000000 lands in the low byte
     * and gives 125. That code point is compared with the last character.
     */
    private static int closeBraceChar           = Integer.reverse(-1107296256);
    /**
     * Reversing 0 gives 0, so the first character checked is at index 0.
     */
    private static int firstCharIndex           = Integer.reverse(0);

    /**
     * This and the next value are XORed together only at the call to objectKey, and the result
     * becomes that slot's decryption tag.
     */
    private static long objectKeyBitsA          = Long.reverse(8824369897007118078L);
    private static long objectKeyBitsB          = Long.reverse(-3891110078048108544L);
    private static long objectKeyBits           = Long.reverse(-5731264098654324994L);

    /**
     * Reversing Integer.MIN_VALUE moves bit 31 to bit 0, giving 1. That is the table slot
     * objectKey decrypts.
     */
    private static int objectKeyIndex           = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Reversing 0xC0000000 gives 3. Because errorArgsMask below is all ones, invalidCommand
     * receives slot 3.
     */
    private static int errorArgsKey             = Integer.reverse(-1073741824);
    /**
     * 167 mod 32 is 7 and -167 mod 32 is 25, so this ORs 0x01FFFFFF with 0xFE000000 and yields -1.
     * ANDing with it leaves a value unchanged.
     */
    private static int errorArgsMask            = -1 >>> 167 | -1 << ~167 + 1;
    /**
     * Reversing 0x40000000 gives 2, the slot rawCommand decrypts.
     */
    private static int errorKeyIndex            = Integer.reverse(1073741824);

    /**
     * Holds the same reversed value as objectKeyBits, so the error-message lookups pass the same
     * tag as the action-key lookup.
     */
    private static long errorKeyBits            = Long.reverse(-5731264098654324994L);
    private static long errorArgsBits           = Long.reverse(-5731264098654324994L);

    /**
     * Slot 0, used by actionKey. The mask on the next line, with shifts 4 and 28, works out to -1,
     * so the slot stays 0.
     */
    private static int zeroSiteKey              = Integer.reverse(0);
    private static int zeroSiteMask             = -1 >>> 196 | -1 << -196;
    /**
     * Evaluates to 1, so the log call below gets a one-element argument array.
     */
    private static int argsLength               = Integer.reverse(Integer.MIN_VALUE);
    private static int zeroArgIndex             = 0 >>> 45 | 0 << -45;
    /**
     * 32 >>> 5 is 1 and 32 << 27 overflows to 0, so this is also 1, sizing the error-log argument
     * array.
     */
    private static int sizeArgsLength           = 32 >>> 101 | 32 << -101;
    private static int zeroArgsIndex            = Integer.reverse(0);

    /**
     * Rotating 32768 right by 13 gives 4 (32768 << 19 overflows to 0). This is the slot textKey
     * decrypts.
     */
    private static int fieldKeyMask             = (32768 >>> 173 | 32768 << -173) & ~0;
    private static long fieldKeyBits            = Long.reverse(-5731264098654324994L);
    /**
     * Reversing 0xA0000000 sets bits 0 and 2, giving 5, the slot valueKey decrypts.
     */
    private static int valueKeyIndex            = Integer.reverse(-1610612736);
    private static long valueKeyBits            = Long.reverse(-5731264098654324994L);

    /**
     * Both counts reverse 0x60000000 to 6, sizing the cache and the table to slots 0 through 5.
     * Those are exactly the slots the accessors use.
     */
    private static int cellCount                = Integer.reverse(1610612736);
    private static int encryptedCount           = Integer.reverse(1610612736);

    /**
     * Each entry stays null until a decrypts it, then holds the plaintext for later calls.
     */
    private static String[] decryptedCache      = new String[cellCount];
    private static String[] encryptedStrings    = new String[encryptedCount];
    private static long keyMaterial;
    static {
        // Runs once during class initialization, so encryptedStrings is populated before
        // handleMessage can reach any accessor.
        initEncryptedStrings();
    }
    private final PluginContext2 messageSink;

    @Override
    public void accept(Object object) {
        // Casts without checking, so a non-String argument throws ClassCastException here.
        handleMessage((String) object);
    }

    /**
     * An empty line makes charAt(0) throw StringIndexOutOfBoundsException, and a null line throws
     * NullPointerException. Neither is caught here, because only JSONException is handled.
     */
    public void handleMessage(String line) {
        try {
            // Only messages wrapped in braces are parsed as JSON
            if (line.charAt(firstCharIndex) == openBraceChar && line.charAt(line.length() - lastCharOffset) == closeBraceChar) {
                JSONObject json = new JSONObject(line);
                // Decrypts slot 0, since 0 & -1 is 0. The resulting text names the int field
                // holding the action id.
                String action = actionKey(zeroSiteKey & zeroSiteMask, objectKeyBits);
                int id = json.getInt(action);
                // The slot-1 key names the nested object that is passed on to dispatchAction.
                JSONObject content = json.getJSONObject(objectKey(objectKeyIndex, objectKeyBitsA ^ objectKeyBitsB));
                dispatchAction(id, content);
                // Returning here skips the fallback log call below, which is reached only by lines
                // without the brace pair.
                return;
            }
            // Slot 2 supplies the message, and the unparsed line is passed as its single argument.
            String message = rawCommand(errorKeyIndex, errorKeyBits);
            Object[] args = new Object[argsLength];
            args[zeroArgIndex] = line;
            Logger2.log(message, args);
        } catch (JSONException exception) {
            String message = invalidCommand(errorArgsKey & errorArgsMask, errorArgsBits);
            Object[] args = new Object[sizeArgsLength];
            args[zeroArgsIndex] = line;
            Logger2.error(message, exception, args);
        }
    }

    // Bootstrap for the string call sites; links them to the static decryptor "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The lookup resolves the target by name and descriptor, and asType adapts it to the (int,
        // long) -> String type that site() later checks for. A mismatch would make invokeExact
        // fail at the accessors.
        try {
            return new MutableCallSite(lookup.findStatic(JsonMessageConsumer.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0532\u0554\u0556\u0536\u055a\u0579\u0571\u0587\u0573\u0542\u0580\u0576\u0584\u057e\u0547\u056c\u058e\u058d\u0585\u058b\u0585\u055a", (byte) 78, 70), JsonMessageConsumer.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // Wraps any lookup or adaptation failure, adding the requested name and type to the
            // message.
            throw new RuntimeException(StringDecoder7.B("\u017e\u018b\u018a\u014d\u018d\u0189\u0184\u018d\u0198\u0187\u0154\u0192\u0196\u018f\u0192\u0198\u015a\u04e1\u04f2\u04f2\u04e1\u04f0\u04e2\u04fa\u04fc\u016e", (byte) 78, 66) + name + StringDecoder7.E("\u0544", (byte) 78, 69) + type.toString(), exception);
        }
    }

    /**
     * Only action id 0 does anything. Every other id falls to default and is ignored without an
     * error.
     */
    private void dispatchAction(int id, JSONObject json) {
        switch (id) {
            case 0:
                // Reads a string under the slot-4 key and an int under the slot-5 key from the
                // nested object, then hands both to StringCache.
                StringCache.setOrInvalidate(json.getString(textKey(fieldKeyMask, fieldKeyBits)), json.getInt(valueKey(valueKeyIndex, valueKeyBits)));
                break;
            default:
                break;
        }

    }

    // Fills the table of DES-encrypted, Base64-encoded strings
    private static void initEncryptedStrings() {
        try {
            keyMaterial = 9182351110590852702L;
            // The key value is the XOR of keyMaterial and a fixed constant. It is then split into
            // the eight bytes that DESKeySpec reads.
            long keyValue = keyMaterial ^ 0xb8edd8affeaa4ca6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{63 + 5, 54 + 15, 47 + 36, 9 + 38, 9 + 58, 66, 9 + 58, 2 + 45, 80, 4 + 71, 29 + 38, 16 + 67, 19 + 34, 77 + 3, 94 + 3, 86 + 14, 5 + 95, 16 + 89, 60 + 50, 5 + 98}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 24 + 45, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i * 8 discards the higher bytes, and >>> 56 then keeps the next
                // one. For i = 1 this gives the second-most-significant byte, so the bytes come
                // out in big-endian order.
                keyBytes[i] = (byte) (keyValue << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an IV of eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int step = 0;
            // With the bound at 1, the body runs only with step 0, and that selects the branch
            // that fills all six slots.
            for (; step < 1; step++) {
                switch (step) {
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u0112\u010b\u00d6\u00e4\u00fa\u00e8\u00e6\u0110\u00ef\u011d\u011f\u00ea\u0110\u011b\u0125\u011c\u00fb\u011b\u0106\u011a\u00fd\u0103\u00f0\u00f1", (byte) 15, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0502\u04fc\u053f\u051e\u0532\u0540\u0513\u0533\u04fe\u0504\u051a\u0513", (byte) 15, 69);
                        encryptedStrings[1] = StringDecoder7.C("\u0431\u0450\u0445\u043e\u0434\u0452\u043f\u0460\u0461\u0443\u043d\u042a", (byte) 15, 67);
                        encryptedStrings[2] = StringDecoder7.C("\u0449\u0430\u0418\u0458\u0436\u0461\u045b\u0463\u043f\u0424\u0443\u043c\u043c\u0428\u0428\u0458\u0468\u0464\u046e\u0449\u044b\u043c\u043c\u042c\u042c\u0433\u046c\u0449\u0450\u0438\u0463\u0439\u0436\u0449\u0477\u045a\u0449\u046f\u044f\u0479\u0442\u043b\u0475\u0458\u047f\u0483\u0452\u047a\u0479\u0444\u045b\u0479\u046a\u0488\u045b\u046e\u047c\u044d\u0482\u0454\u0487\u048f\u0457\u048c", (byte) 15, 67);
                        encryptedStrings[3] = StringDecoder7.D("\u0449\u0430\u0418\u0458\u0436\u0461\u045b\u0463\u043f\u0424\u0443\u043c\u043c\u0428\u0428\u0458\u0468\u0464\u046e\u0449\u044b\u043c\u043c\u042c\u042c\u0433\u046c\u0449\u0450\u0438\u0463\u0439\u0436\u0449\u0477\u045a\u0449\u046f\u044f\u0479\u0442\u043b\u0475\u0458\u047f\u0483\u0452\u047a\u0479\u0444\u045b\u0479\u046a\u0488\u045e\u0472\u0485\u044d\u047d\u044e\u0497\u0475\u0499\u046b", (byte) 15, 68);
                        encryptedStrings[4] = StringDecoder7.A("\u00ff\u00d2\u0119\u00eb\u010c\u00f3\u011c\u00e7\u00fb\u00f6\u010e\u0112\u0111\u00df\u011f\u00f1\u011c\u00f1\u0116\u00f1\u011b\u00f3\u00f0\u00f1", (byte) 15, 65);
                        encryptedStrings[5] = StringDecoder7.E("\u0536\u0539\u0543\u0505\u0508\u051a\u051f\u053e\u0541\u0504\u0509\u0513", (byte) 15, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u0516\u04fb\u0504\u0501\u0531\u0533\u051b\u053f\u0539\u0509\u0522\u0513", (byte) 15, 70);
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u00cd\u0101\u00ec\u0102\u0117\u00e5\u00ed\u00d7\u0111\u00f4\u00d7\u00e5", (byte) 15, 65);
                        encryptedStrings[1] = StringDecoder7.A("\u0101\u010e\u010f\u00f2\u00e8\u00d6\u010f\u00da\u00e7\u0116\u00f8\u00e5", (byte) 15, 65);
                        encryptedStrings[2] = StringDecoder7.B("\u0104\u00eb\u00d3\u0113\u00f1\u011c\u0116\u011e\u00fa\u00df\u00fe\u00f7\u00f7\u00e3\u00e3\u0113\u0123\u011f\u0129\u0104\u0106\u00f7\u00f7\u00e7\u00e7\u00ee\u0127\u0104\u010b\u00f3\u011e\u00f4\u00f1\u0104\u0132\u0115\u0104\u012a\u010a\u0134\u00fd\u00f6\u0130\u0113\u013a\u013e\u010d\u0135\u0134\u00ff\u0116\u0134\u0125\u0148\u0146\u0122\u0128\u0101\u0146\u013e\u012c\u0154\u0130\u0122", (byte) 15, 66);
                        encryptedStrings[3] = StringDecoder7.C("\u0449\u0430\u0418\u0458\u0436\u0461\u045b\u0463\u043f\u0424\u0443\u043c\u043c\u0428\u0428\u0458\u0468\u0464\u046e\u0449\u044b\u043c\u043c\u042c\u042c\u0433\u046c\u0449\u0450\u0438\u0463\u0439\u0436\u0449\u0477\u045a\u0449\u046f\u044f\u0479\u0442\u043b\u0475\u0458\u047f\u0483\u0452\u047a\u0479\u0444\u045b\u0479\u046a\u048d\u048b\u0467\u046d\u0446\u048b\u0483\u0471\u0499\u0475\u0467", (byte) 15, 67);
                        encryptedStrings[4] = StringDecoder7.A("\u00ff\u00d2\u0119\u00eb\u010c\u00f3\u011c\u00e7\u00fb\u00f6\u0110\u00d7\u00de\u00eb\u0110\u00f3\u00e3\u0121\u0109\u00e6\u00e2\u0129\u00f0\u00f1", (byte) 15, 65);
                        encryptedStrings[5] = StringDecoder7.A("\u00cf\u0110\u0105\u00e2\u0105\u00db\u010a\u0106\u00d0\u00fa\u00f4\u00e5", (byte) 15, 65);
                        break;
                }
            }
        } catch (Throwable exception) {
            // rethrow lets any Throwable, checked or not, leave the static initializer unchanged.
            // In a static initializer the JVM then reports it wrapped in
            // ExceptionInInitializerError.
            throw rethrow(exception);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method
    private static String a(int dataIndex, long tag) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyValue = tag ^ 0x53L ^ 0xb8edd8affeaa4ca6L;
        if (decryptedCache[(dataIndex)] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{25 + 43, 58 + 11, 22 + 61, 6 + 41, 26 + 41, 66, 33 + 34, 22 + 25, 40 + 40, 56 + 19, 46 + 21, 22 + 61, 26 + 27, 58 + 22, 91 + 6, 29 + 71, 74 + 26, 105, 53 + 57, 55 + 48}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 45 + 24, 58 + 25}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("\u056a\u0577\u0576\u0539\u0579\u0575\u0570\u0579\u0584\u0573\u0540\u057e\u0582\u057b\u057e\u0584\u0546\u08cd\u08de\u08de\u08cd\u08dc\u08ce\u08e6\u08e8", (byte) 75, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyValue << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, and reads the bytes as UTF-8. A wrong
            // key typically surfaces as BadPaddingException from doFinal.
            decryptedCache[dataIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[dataIndex])), StandardCharsets.UTF_8);
        }
        return decryptedCache[dataIndex];
    }

    /**
     * The cast to T is erased at runtime, so the original exception is thrown as is, without being
     * declared. The RuntimeException return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * Cell 0 caches the linked call site. The first caller links it, and later callers reuse it
     * through the cached cell.
     */
    private static String actionKey(int encryptedSlot, long entropy) {
        CallSiteLinker field = CallSiteLinker.cells.get(0);
        if (field == null)
            try {
                field = CallSiteLinker.keep(0,
                        CallSiteLinker.site(JsonMessageConsumer.bootstrapHandle(), MethodHandles.lookup(), "\u3e80",
                                JsonMessageConsumer.callSiteType()), null);
            } catch (LinkageError bootstrapError) {
                // A linking failure is stored in the cell as well, so every later call rethrows
                // the same error from get() without retrying.
                field = CallSiteLinker.keep(0, null, bootstrapError);
            }
        try {
            // invokeExact needs the caller's exact types: the (String) cast and the (int, long)
            // arguments match callSiteType(), and any other signature throws
            // WrongMethodTypeException.
            return (String) ((CallSite) field.get()).getTarget().invokeExact(encryptedSlot, entropy);
        } catch (Throwable target) {
            throw CallSiteLinker.pass(target);
        }
    }

    /**
     * Cell 1 caches the handle for c, which all six accessors share as their bootstrap.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker field = CallSiteLinker.cells.get(1);
        if (field == null)
            try {
                field = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(JsonMessageConsumer.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException bootstrapError) {
                // A reflective lookup failure is converted to a matching LinkageError, so it can
                // be cached and rethrown like the other cells.
                field = CallSiteLinker.keep(1, null, CallSiteLinker.failure(bootstrapError));
            } catch (LinkageError bootstrapError) {
                field = CallSiteLinker.keep(1, null, bootstrapError);
            }
        return (MethodHandle) field.get();
    }

    /**
     * Matches c's signature: Lookup, name and MethodType in, Object out. findStatic needs the
     * exact type to locate c.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callSiteType() {
        Class[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as actionKey, using cell 2. All accessors share one target, so only the slot
     * and tag arguments choose the string.
     */
    private static String objectKey(int encryptedSlot, long entropy) {
        CallSiteLinker field = CallSiteLinker.cells.get(2);
        if (field == null)
            try {
                field = CallSiteLinker.keep(2,
                        CallSiteLinker.site(JsonMessageConsumer.bootstrapHandle(), MethodHandles.lookup(), "\u3e83",
                                JsonMessageConsumer.callSiteType()), null);
            } catch (LinkageError bootstrapError) {
                field = CallSiteLinker.keep(2, null, bootstrapError);
            }
        try {
            return (String) ((CallSite) field.get()).getTarget().invokeExact(encryptedSlot, entropy);
        } catch (Throwable target) {
            throw CallSiteLinker.pass(target);
        }
    }

    /**
     * Cell 3; rawCommand supplies the message logged for lines that are not brace-wrapped.
     */
    private static String rawCommand(int encryptedSlot, long entropy) {
        CallSiteLinker field = CallSiteLinker.cells.get(3);
        if (field == null)
            try {
                field = CallSiteLinker.keep(3,
                        CallSiteLinker.site(JsonMessageConsumer.bootstrapHandle(), MethodHandles.lookup(), "\u3e86",
                                JsonMessageConsumer.callSiteType()), null);
            } catch (LinkageError bootstrapError) {
                field = CallSiteLinker.keep(3, null, bootstrapError);
            }
        try {
            return (String) ((CallSite) field.get()).getTarget().invokeExact(encryptedSlot, entropy);
        } catch (Throwable target) {
            throw CallSiteLinker.pass(target);
        }
    }

    /**
     * Cell 4; invalidCommand supplies the message logged with a JSON parsing exception.
     */
    private static String invalidCommand(int encryptedSlot, long entropy) {
        CallSiteLinker field = CallSiteLinker.cells.get(4);
        if (field == null)
            try {
                field = CallSiteLinker.keep(4,
                        CallSiteLinker.site(JsonMessageConsumer.bootstrapHandle(), MethodHandles.lookup(), "\u3e89",
                                JsonMessageConsumer.callSiteType()), null);
            } catch (LinkageError bootstrapError) {
                field = CallSiteLinker.keep(4, null, bootstrapError);
            }
        try {
            return (String) ((CallSite) field.get()).getTarget().invokeExact(encryptedSlot, entropy);
        } catch (Throwable target) {
            throw CallSiteLinker.pass(target);
        }
    }

    /**
     * Cell 5; textKey passes the slot it receives straight to a, here slot 4.
     */
    private static String textKey(int encryptedSlot, long entropy) {
        CallSiteLinker field = CallSiteLinker.cells.get(5);
        if (field == null)
            try {
                field = CallSiteLinker.keep(5,
                        CallSiteLinker.site(JsonMessageConsumer.bootstrapHandle(), MethodHandles.lookup(), "\u3e80",
                                JsonMessageConsumer.callSiteType()), null);
            } catch (LinkageError bootstrapError) {
                field = CallSiteLinker.keep(5, null, bootstrapError);
            }
        try {
            return (String) ((CallSite) field.get()).getTarget().invokeExact(encryptedSlot, entropy);
        } catch (Throwable target) {
            throw CallSiteLinker.pass(target);
        }
    }

    /**
     * Cell 6; valueKey likewise passes its slot through, slot 5 for the int value.
     */
    private static String valueKey(int encryptedSlot, long entropy) {
        CallSiteLinker field = CallSiteLinker.cells.get(6);
        if (field == null)
            try {
                field = CallSiteLinker.keep(6,
                        CallSiteLinker.site(JsonMessageConsumer.bootstrapHandle(), MethodHandles.lookup(), "\u3e83",
                                JsonMessageConsumer.callSiteType()), null);
            } catch (LinkageError bootstrapError) {
                field = CallSiteLinker.keep(6, null, bootstrapError);
            }
        try {
            return (String) ((CallSite) field.get()).getTarget().invokeExact(encryptedSlot, entropy);
        } catch (Throwable target) {
            throw CallSiteLinker.pass(target);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that stopped linking, one per cell index
     * from 0 to 6.
     */
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(7);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null keeps only the first result when threads race. Reading the
            // cell back makes every racer use that same stored instance.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * Calls the bootstrap with lookup, name and type, in that order. It then requires a
         * CallSite whose target type equals args[2], the requested call-site type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. Its result
         * goes through identity on the class in args[2], which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if ((bootstrap.type().parameterCount() < 2)
                        || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class))
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Returns a LinkageError cause directly when there is one. Otherwise it picks an error
         * type by exception class, with later checks overriding the IncompatibleClassChangeError
         * default.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if ((reflective.getCause() instanceof LinkageError))
                return (LinkageError) reflective.getCause();
            LinkageError linkage = new IncompatibleClassChangeError(reflective.getMessage());
            if ((reflective instanceof IllegalAccessException))
                linkage = new IllegalAccessError(reflective.getMessage());
            if ((reflective instanceof NoSuchMethodException))
                linkage = new NoSuchMethodError(reflective.getMessage());
            if ((reflective instanceof NoSuchFieldException))
                linkage = new NoSuchFieldError(reflective.getMessage());
            // The cause is the underlying cause when present, otherwise the reflective exception
            // itself.
            linkage.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return linkage;
        }

        /**
         * Uses the same erased-cast technique as rethrow, so a target's checked exceptions reach
         * the accessor's caller without being wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable target) throws T {
            throw (T) target;
        }
    }
}

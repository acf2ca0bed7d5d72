/*
 * Checks login tokens against a key and builds salted token strings, using the inherited hash and
 * constant strings decoded at run time. Each constant is stored as Base64 DES ciphertext in
 * encodedStrings, which the static block fills through initTables before its first fetch. A
 * fetchStringN method links a call site once, stores it in a CallSiteLinkage cell and invokes its
 * target with a slot index and a long id. The method a turns that id into a DES key, decrypts the
 * slot and caches the text in decodedCache. verifyToken, buildMessage and transform only combine
 * those fetched strings with hash output.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Only static members; hash, called unqualified by all three public operations, is inherited from
 * StringCipher6.
 */
public final class StringDecoderMain extends StringCipher6 {

    /**
     * Decoded once, in the static block, from slot bannerIndex; being final it is set nowhere
     * else.
     */
    private final static String decodedBanner;
    /**
     * Decoded text per slot, filled lazily by a. A null entry means the slot has not been decoded
     * yet, and every slot index must be below cacheSize.
     */
    private static String[] decodedCache;
    /**
     * Base64 ciphertext per slot, written by initTables and read by a.
     */
    private static String[] encodedStrings;
    /**
     * Key seed for initTables, where it is xored with a fixed constant before being split into key
     * bytes.
     */
    private static long desKeySeed;

    /**
     * Each *Index field picks a slot. Each *Key field is xored with its matching *KeyMask at the
     * call site to form the id passed to a fetch. These three initializers run before the static
     * block.
     */
    private static int separatorIndex = (0 >>> 8 | 0 << -8) & ~0;
    private static long separatorKey = Long.reverse(-3067847964676206247L);
    private static long separatorKeyMask = Long.reverse(4899916394579099648L);
    /**
     * The only two part counts verifyToken accepts after its first split.
     */
    private static int shortPartCount;
    private static int longPartCount;
    /**
     * Returned as lengthMismatchResult != 0, so its value alone decides the answer for a token
     * with the wrong number of parts.
     */
    private static int lengthMismatchResult;
    private static int typeIndex;
    private static int typeNameIndex;
    private static long typeNameKey;
    private static long typeNameKeyMask;
    /**
     * Same role as lengthMismatchResult, for a token whose type part does not match.
     */
    private static int typeMismatchResult;
    private static int innerHashIndex;
    private static long innerHashKey;
    private static long innerHashKeyMask;
    private static int storedHashIndex;
    private static int saltSeparatorIndex;
    /**
     * Passed to fetchString4 as is, with no mask applied.
     */
    private static long saltSeparatorKey;
    private static int saltedPartCount;
    private static int saltPartIndex;
    private static int saltedHashIndex;
    private static long saltedHashKey;
    private static long saltedHashKeyMask;
    private static int saltJoinerIndex;
    private static long saltJoinerKey;
    private static long saltJoinerKeyMask;
    private static int firstPartIndex;
    private static int combinedPrefixIndex;
    private static long combinedPrefixKey;
    private static long combinedPrefixKeyMask;
    private static int combinedInfixIndex;
    private static long combinedInfixKey;
    private static long combinedInfixKeyMask;
    private static int saltFieldIndex;
    private static int fieldSaltHashIndex;
    private static long fieldSaltHashKey;
    private static long fieldSaltHashKeyMask;
    private static int unsupportedFormatIndex;
    private static long unsupportedFormatKey;
    private static long unsupportedFormatKeyMask;
    /**
     * Number of random characters wrap draws for a new salt.
     */
    private static int saltLength;
    private static int outputPrefixIndex;
    private static long outputPrefixKey;
    private static long outputPrefixKeyMask;
    private static int outerHashIndex;
    private static long outerHashKey;
    private static long outerHashKeyMask;
    private static int messageHashIndex;
    private static long messageHashKey;
    private static long messageHashKeyMask;
    private static int outputSeparatorIndex;
    private static long outputSeparatorKey;
    private static long outputSeparatorKeyMask;
    private static int transformHashIndex;
    /**
     * Passed to fetchString15 as is, with no mask applied.
     */
    private static long transformHashKey;
    /**
     * Length of decodedCache, which bounds every slot index given to a.
     */
    private static int cacheSize;
    /**
     * Length of encodedStrings; initTables writes slots 0 to 15, so it must be at least 16.
     */
    private static int encodedCount;
    private static int bannerIndex;
    private static long bannerKey;
    private static long bannerKeyMask;

    static {
        // All counts, indices and keys are set first, because the allocations, initTables and the
        // banner fetch below read them.
        desKeySeed = -7310598920352352597L;
        shortPartCount = Integer.reverse(-1073741824);
        longPartCount = 524288 >>> 177 | 524288 << ~177 + 1;
        lengthMismatchResult = (0 >>> 28 | 0 << ~28 + 1) & ~0;
        typeIndex = Integer.reverse(Integer.MIN_VALUE);
        typeNameIndex = Integer.reverse(Integer.MIN_VALUE);
        typeNameKey = Long.reverse(-3067847964676206247L);
        typeNameKeyMask = Long.reverse(4899916394579099648L);
        typeMismatchResult = Integer.reverse(0);
        innerHashIndex = Integer.reverse(1073741824);
        innerHashKey = Long.reverse(-3067847964676206247L);
        innerHashKeyMask = Long.reverse(4899916394579099648L);
        storedHashIndex = (134217728 >>> 90 | 134217728 << ~90 + 1) & ~0;
        saltSeparatorIndex = (24576 >>> 141 | 24576 << -141) & ~0;
        saltSeparatorKey = Long.reverse(-7967764359255305895L);
        saltedPartCount = Integer.reverse(1073741824);
        saltPartIndex = (128 >>> 135 | 128 << -135) & ~0;
        saltedHashIndex = Integer.reverse(536870912);
        saltedHashKey = Long.reverse(-3067847964676206247L);
        saltedHashKeyMask = Long.reverse(4899916394579099648L);
        saltJoinerIndex = Integer.reverse(-1610612736);
        saltJoinerKey = Long.reverse(-3067847964676206247L);
        saltJoinerKeyMask = Long.reverse(4899916394579099648L);
        firstPartIndex = 0 >>> 169 | 0 << ~169 + 1;
        combinedPrefixIndex = (12288 >>> 11 | 12288 << -11) & ~0;
        combinedPrefixKey = Long.reverse(-3067847964676206247L);
        combinedPrefixKeyMask = Long.reverse(4899916394579099648L);
        combinedInfixIndex = 1879048192 >>> 220 | 1879048192 << ~220 + 1;
        combinedInfixKey = Long.reverse(-3067847964676206247L);
        combinedInfixKeyMask = Long.reverse(4899916394579099648L);
        saltFieldIndex = Integer.reverse(-1073741824);
        fieldSaltHashIndex = 2 >>> 190 | 2 << ~190 + 1;
        fieldSaltHashKey = Long.reverse(-3067847964676206247L);
        fieldSaltHashKeyMask = Long.reverse(4899916394579099648L);
        unsupportedFormatIndex = Integer.reverse(-1879048192);
        unsupportedFormatKey = Long.reverse(-3067847964676206247L);
        unsupportedFormatKeyMask = Long.reverse(4899916394579099648L);
        saltLength = Integer.reverse(402653184);
        outputPrefixIndex = 1073741825 >>> 125 | 1073741825 << ~125 + 1;
        outputPrefixKey = Long.reverse(-3067847964676206247L);
        outputPrefixKeyMask = Long.reverse(4899916394579099648L);
        outerHashIndex = Integer.reverse(-805306368);
        outerHashKey = Long.reverse(-3067847964676206247L);
        outerHashKeyMask = Long.reverse(4899916394579099648L);
        messageHashIndex = Integer.reverse(805306368);
        messageHashKey = Long.reverse(-3067847964676206247L);
        messageHashKeyMask = Long.reverse(4899916394579099648L);
        outputSeparatorIndex = Integer.reverse(-1342177280);
        outputSeparatorKey = Long.reverse(-3067847964676206247L);
        outputSeparatorKeyMask = Long.reverse(4899916394579099648L);
        transformHashIndex = Integer.reverse(1879048192);
        transformHashKey = Long.reverse(-7967764359255305895L);
        cacheSize = 4 >>> 30 | 4 << ~30 + 1;
        encodedCount = Integer.reverse(134217728);
        bannerIndex = (122880 >>> 237 | 122880 << -237) & ~0;
        bannerKey = Long.reverse(-3067847964676206247L);
        bannerKeyMask = Long.reverse(4899916394579099648L);
        // Both arrays must exist before initTables writes encodedStrings and before a reads and
        // writes decodedCache.
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        // Must run before the first fetch. a decodes encodedStrings[str_index], and a null entry
        // would make the Base64 decoder throw.
        initTables();
        // First decode of a string. It runs during class initialization, so an exception here
        // fails the loading of the class.
        decodedBanner = fetchString0(bannerIndex, bannerKey ^ bannerKeyMask);
    }

    // Resolved by name ("a") from the bootstrap method, so the name must stay.
    private static String a(int str_index, long id) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's id with two fixed constants. Only the resulting id1 feeds the key
        // bytes below.
        long id1 = id ^ 34L ^ 0xbe62d0131a61b60dL;
        // Only the first call for a slot decrypts; later calls return the cached text. Two threads
        // that find the same slot empty may both decrypt and both store, each writing the text it
        // decoded.
        if (decodedCache[str_index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A fresh cipher and key factory are made for each decode, so no cipher state is
                // shared between slots or threads.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Any failure to create either object becomes an unchecked RuntimeException with a
                // message built by StringDecoder7.
                throw new RuntimeException(StringDecoder7.B("", (byte) 76, 66));
            }
            // Splits id1 into eight big-endian bytes: shifting left by 8*i and then right by 56
            // leaves byte i in the low bits. For example, id1 0x0102030405060708 gives the bytes
            // 01 02 03 04 05 06 07 08.
            byte[] arrayOfByte = new byte[8];
            arrayOfByte[0x0] = (byte) (id1 >>> 0x38);
            for (int i = 0x1; i < 0x8; i++) {
                arrayOfByte[i] = (byte) (id1 << i * 0x8 >>> 0x38);
            }
            // The IV is eight zero bytes, so the same id and ciphertext always give the same
            // plaintext, which is what lets the cache hold one value per slot.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)),
                    new IvParameterSpec(new byte[0x8]));
            // Base64 decode first, then decrypt, then read as UTF-8. Bad key material or padding
            // surfaces as the checked exceptions declared on a.
            decodedCache[str_index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[str_index])),
                    StandardCharsets.UTF_8);
        }
        return decodedCache[str_index];
    }

    /**
     * Splits the token, checks the part count and the type part, hashes key once, and then chooses
     * a comparison by part count. It returns true only when a recomputed hash string equals the
     * stored one.
     */
    public static boolean verifyToken(String key, String token) {
        // String.split reads the fetched separator as a regular expression and drops trailing
        // empty parts, so a token ending in separators has fewer parts.
        String[] arrayOfString1 = token.split(fetchString1(separatorIndex, separatorKey ^ separatorKeyMask));
        // Any count other than the two accepted ones returns here, before any part is indexed.
        if (arrayOfString1.length != shortPartCount && arrayOfString1.length != longPartCount)
            return lengthMismatchResult != 0;
        // The type part is compared ignoring case, so upper- and lower-case spellings of the type
        // name are treated the same.
        String str1 = arrayOfString1[typeIndex];
        if (!str1.equalsIgnoreCase(fetchString2(typeNameIndex, typeNameKey ^ typeNameKeyMask))) {
            return typeMismatchResult != 0;
        }
        // The hash of key is computed once here and reused by every branch below.
        String bannerHashed = hash(fetchString3(innerHashIndex, innerHashKey ^ innerHashKeyMask), key);
        // Read from the first split, and still used after arrayOfString1 is replaced in the
        // three-part branch.
        String targetHashed = arrayOfString1[storedHashIndex];
        // Only four and three parts are handled; any other count that passed the first check
        // reaches the throw below.
        switch (arrayOfString1.length) {
            // A four-part token carries its own salt field. With key "pw" and salt "s1", the
            // stored part must equal hash(X, hash(Y, "pw") + "s1"), where X and Y are the fetched
            // strings.
            case 4: {
                String str2 = arrayOfString1[saltFieldIndex];
                return targetHashed.equals(hash(fetchString9(fieldSaltHashIndex,
                        fieldSaltHashKey ^ fieldSaltHashKeyMask), bannerHashed + str2));
            }
            case 3: {
                // A three-part token is split again on a second separator, whose key is passed
                // unmasked, to look for an embedded salt.
                arrayOfString1 = token.split(fetchString4(saltSeparatorIndex, saltSeparatorKey));
                // In salted form the expected value is the outer hash, then a fetched joiner, then
                // the salt itself, all compared against the hash part of the first split.
                if (arrayOfString1.length == saltedPartCount) {
                    String str2 = arrayOfString1[saltPartIndex];
                    return targetHashed.equals(hash(fetchString5(saltedHashIndex, saltedHashKey ^ saltedHashKeyMask), bannerHashed + str2)
                            + fetchString6(saltJoinerIndex, saltJoinerKey ^ saltJoinerKeyMask)
                            + str2);
                }
                // With any other non-empty result, the first part of the second split must equal
                // the fetched prefix, then the type part, then the fetched infix, then the key
                // hash.
                if (arrayOfString1.length > 0) {
                    return arrayOfString1[firstPartIndex].equals(fetchString7(combinedPrefixIndex,
                            combinedPrefixKey ^ combinedPrefixKeyMask)
                            + str1 + fetchString8(combinedInfixIndex, combinedInfixKey ^ combinedInfixKeyMask)
                            + bannerHashed);
                }
                // Reached only when the second split yields no parts at all, as with a token made
                // only of separator matches. The stored part must then equal the plain key hash.
                return targetHashed.equals(bannerHashed);
            }
        }
        // The message is a fetched string followed by the offending part count.
        throw new IllegalArgumentException(fetchString10(unsupportedFormatIndex,
                unsupportedFormatKey ^ unsupportedFormatKeyMask) + arrayOfString1.length);
    }

    /**
     * Draws a new random salt on every call, so two calls with the same token return different
     * strings.
     */
    public static String wrap(String token) {
        String str = RandomStringCipher.randomString(StringTable03.table, saltLength);
        return buildMessage(token, str);
    }

    /**
     * Builds the fetched prefix, then hash(outer, hash(inner, b64Message) + b64Salt), then a
     * fetched separator, then b64Salt. The salt stays readable as plain text at the end of the
     * result.
     */
    public static String buildMessage(String b64Message, String b64Salt) {
        String bannerHashed = fetchString11(outputPrefixIndex, outputPrefixKey ^ outputPrefixKeyMask);
        String preKeyString = fetchString12(outerHashIndex, outerHashKey ^ outerHashKeyMask);
        String saltEmbed = fetchString13(messageHashIndex, messageHashKey ^ messageHashKeyMask);
        // The hash is nested. With message "m" and salt "s", this computes hash(B, hash(C, "m") +
        // "s"), where B and C are the fetched strings in preKeyString and saltEmbed.
        String preKey = hash(preKeyString, hash(saltEmbed, b64Message) + b64Salt);
        return bannerHashed + preKey + fetchString14(outputSeparatorIndex, outputSeparatorKey ^ outputSeparatorKeyMask)
                + b64Salt;
    }

    /**
     * One hash of b64Email with a fetched first argument, whose key is passed unmasked.
     */
    public static String transform(String b64Email) {
        return hash(fetchString15(transformHashIndex, transformHashKey), b64Email);
    }

    /**
     * Looks up the static method a with a descriptor from StringDecoder7 and adapts it with asType
     * to the requested methodType. It wraps the result in a MutableCallSite. A lookup or
     * conversion failure is rethrown as RuntimeException naming the call name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType)
            {try {return (new MutableCallSite(lookup.findStatic(StringDecoderMain.class,
            new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 100, 67),
            StringDecoderMain.class.getClassLoader())).asType(methodType))); }catch (Exception exception) {throw new RuntimeException(StringDecoder7.F("", (byte) 100, 70) + name + StringDecoder7.E("", (byte) 100, 69) + methodType.toString(), exception);
        } }

    /**
     * The unchecked cast lets any Throwable, checked ones included, leave without being declared.
     * The return type lets callers write "throw rethrow(t)" so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Loads the ciphertext table. It builds key bytes from desKeySeed the same big-endian way a
     * does, but the seed is xored only with the fixed constant.
     */
    private static void initTables() {
        try {
            long id1 = desKeySeed ^ 0xbe62d0131a61b60dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] buffers = new byte[0x8];
            buffers[0] = (byte)(id1 >>> 56);
            for (int k = 0x1; k < 0x8; k++)
                buffers[k] = (byte)(id1 << (k * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(buffers)), new IvParameterSpec(new byte[0x8]));
            // With high at 1, the loop runs once with i equal to 0 and takes case 0, which fills
            // slots 0 through 15 from StringDecoder7.
            int high = 0x1;
            for (int i = 0x0; i < high; i++) {
                String encodedString;
                switch (i) {
                    case 0x0:
                        encodedString = StringDecoder7.C("", (byte) 46, 67);
                        encodedStrings[0] = encodedString;
                        encodedString = StringDecoder7.C("", (byte) 46, 67);
                        encodedStrings[1] = encodedString;
                        encodedString = StringDecoder7.F("", (byte) 46, 70);
                        encodedStrings[2] = encodedString;
                        encodedString = StringDecoder7.C("", (byte) 46, 67);
                        encodedStrings[3] = encodedString;
                        encodedString = StringDecoder7.A("", (byte) 46, 65);
                        encodedStrings[4] = encodedString;
                        encodedString = StringDecoder7.B("", (byte) 46, 66);
                        encodedStrings[5] = encodedString;
                        encodedString = StringDecoder7.F("", (byte) 46, 70);
                        encodedStrings[6] = encodedString;
                        encodedString = StringDecoder7.B("", (byte) 46, 66);
                        encodedStrings[7] = encodedString;
                        encodedString = StringDecoder7.A("", (byte) 46, 65);
                        encodedStrings[8] = encodedString;
                        encodedString = StringDecoder7.E("", (byte) 46, 69);
                        encodedStrings[9] = encodedString;
                        encodedString = StringDecoder7.B("", (byte) 46, 66);
                        encodedStrings[10] = encodedString;
                        encodedString = StringDecoder7.A("", (byte) 46, 65);
                        encodedStrings[11] = encodedString;
                        encodedString = StringDecoder7.A("", (byte) 46, 65);
                        encodedStrings[12] = encodedString;
                        encodedString = StringDecoder7.E("", (byte) 46, 69);
                        encodedStrings[13] = encodedString;
                        encodedString = StringDecoder7.D("", (byte) 46, 68);
                        encodedStrings[14] = encodedString;
                        encodedString = StringDecoder7.B("", (byte) 46, 66);
                        encodedStrings[15] = encodedString;
                        break;
                    case 0x1:
                        encodedString = StringDecoder7.C("", (byte) 46, 67);
                        encodedStrings[0] = encodedString;
                        encodedString = StringDecoder7.E("", (byte) 46, 69);
                        encodedStrings[1] = encodedString;
                        encodedString = StringDecoder7.E("", (byte) 46, 69);
                        encodedStrings[2] = encodedString;
                        encodedString = StringDecoder7.F("", (byte) 46, 70);
                        encodedStrings[3] = encodedString;
                        encodedString = StringDecoder7.E("", (byte) 46, 69);
                        encodedStrings[4] = encodedString;
                        encodedString = StringDecoder7.E("", (byte) 46, 69);
                        encodedStrings[5] = encodedString;
                        encodedString = StringDecoder7.E("", (byte) 46, 69);
                        encodedStrings[6] = encodedString;
                        encodedString = StringDecoder7.C("", (byte) 46, 67);
                        encodedStrings[7] = encodedString;
                        encodedString = StringDecoder7.B("", (byte) 46, 66);
                        encodedStrings[8] = encodedString;
                        encodedString = StringDecoder7.B("", (byte) 46, 66);
                        encodedStrings[9] = encodedString;
                        encodedString = StringDecoder7.E("", (byte) 46, 69);
                        encodedStrings[10] = encodedString;
                        encodedString = StringDecoder7.F("", (byte) 46, 70);
                        encodedStrings[11] = encodedString;
                        encodedString = StringDecoder7.F("", (byte) 46, 70);
                        encodedStrings[12] = encodedString;
                        encodedString = StringDecoder7.D("", (byte) 46, 68);
                        encodedStrings[13] = encodedString;
                        encodedString = StringDecoder7.D("", (byte) 46, 68);
                        encodedStrings[14] = encodedString;
                        encodedString = StringDecoder7.F("", (byte) 46, 70);
                        encodedStrings[15] = encodedString;
                        break;
                    case 0x2:
                        encodedString = StringDecoder7.A("", (byte) 46, 65);
                        encodedStrings[0] = encodedString;
                        break;
                    case 0x4:
                        encodedString = StringDecoder7.A("", (byte) 46, 65);
                        encodedStrings[0] = encodedString;
                        break;
                    default:
                        break;
                }
            }
        }catch (Throwable throwable) {throw rethrow(throwable);
        }
    }

    /**
     * Decodes the banner through cell 0. A missing cell is linked once and stored with keep. A
     * LinkageError is stored too, so later calls rethrow that same error instead of linking again.
     * invokeExact needs exactly (int, long) returning String, matching stringType.
     */
    private  static String fetchString0(int str_index , long id){
        CallSiteLinkage str_thing = CallSiteLinkage.cells.get(0);
        if (str_thing == null) {
            try {
                str_thing = CallSiteLinkage.keep(0, CallSiteLinkage.site((MethodHandle)fetchHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError linkageError) { str_thing = CallSiteLinkage.keep(0, null, linkageError); } }
        try {
            return (String)((CallSite)str_thing.get()).getTarget().invokeExact(str_index , id);
        }
        catch (Throwable throwable) {
            // Throwables from linking or from a leave unchanged, through pass, without wrapping.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds the bootstrap-shaped method handle in cell 1, shared by every fetch method. Reflective
     * lookup failures are turned into a LinkageError by failure and cached just like linkage
     * errors.
     */
    private static MethodHandle fetchHandle(){
        CallSiteLinkage handle = CallSiteLinkage.cells.get(1);
        if (handle == null) {  try {handle = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecoderMain.class, "", bootstrapType()), null);}
        catch (ReflectiveOperationException reflectiveOperationException) { handle = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException)); }
        catch (LinkageError linkageError) { handle = CallSiteLinkage.keep(1, null, linkageError); } } return (MethodHandle)handle.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the same shape as bootstrap.
     */
    private static MethodType bootstrapType(){ return MethodType.methodType((Class)Object.class, new Class[]{MethodHandles.Lookup.class , String.class , MethodType.class});
    }

    /**
     * (int, long) returning String, the shape of a. Every fetch passes it as the requested type,
     * and site checks the linked target against it.
     */
    private static MethodType stringType(){ return MethodType.methodType(String.class,
            new Class[]{int.class , long.class});
    }

    /**
     * Same linking pattern with cell 2. Each fetch method owns one cell, 0 and 2 through 16, and
     * cell 1 belongs to fetchHandle. This one supplies the first split separator in verifyToken.
     */
    private  static String fetchString1(int str_index , long id){
        CallSiteLinkage str_thing = CallSiteLinkage.cells.get(2);
        if (str_thing == null) {
            try {
                str_thing = CallSiteLinkage.keep(2, CallSiteLinkage.site((MethodHandle)fetchHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                str_thing = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)str_thing.get()).getTarget().invokeExact(str_index , id);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 3; supplies the type name that verifyToken compares without regard to case.
     */
    private  static String fetchString2(int str_index , long id){
        CallSiteLinkage str_thing = CallSiteLinkage.cells.get(3);
        if (str_thing == null) {
            try {
                str_thing = CallSiteLinkage.keep(3, CallSiteLinkage.site((MethodHandle)fetchHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                str_thing = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)str_thing.get()).getTarget().invokeExact(str_index , id);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 4; supplies the first argument of the key hash in verifyToken.
     */
    private  static String fetchString3(int str_index , long id){
        CallSiteLinkage str_thing = CallSiteLinkage.cells.get(4);
        if (str_thing == null) {
            try {
                str_thing = CallSiteLinkage.keep(4, CallSiteLinkage.site((MethodHandle)fetchHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                str_thing = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)str_thing.get()).getTarget().invokeExact(str_index , id);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 5; supplies the second split separator used for three-part tokens.
     */
    private  static String fetchString4(int str_index , long id){
        CallSiteLinkage str_thing = CallSiteLinkage.cells.get(5);
        if (str_thing == null) {
            try {
                str_thing = CallSiteLinkage.keep(5, CallSiteLinkage.site((MethodHandle)fetchHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                str_thing = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)str_thing.get()).getTarget().invokeExact(str_index , id);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 6; supplies the first argument of the salted hash in the three-part branch.
     */
    private  static String fetchString5(int str_index , long id){
        CallSiteLinkage str_thing = CallSiteLinkage.cells.get(6);
        if (str_thing == null) {
            try {
                str_thing = CallSiteLinkage.keep(6, CallSiteLinkage.site((MethodHandle)fetchHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                str_thing = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)str_thing.get()).getTarget().invokeExact(str_index , id);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 7; supplies the joiner placed between the salted hash and the salt.
     */
    private  static String fetchString6(int str_index , long id){
        CallSiteLinkage str_thing = CallSiteLinkage.cells.get(7);
        if (str_thing == null) {
            try {
                str_thing = CallSiteLinkage.keep(7, CallSiteLinkage.site((MethodHandle)fetchHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                str_thing = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)str_thing.get()).getTarget().invokeExact(str_index , id);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 8; supplies the prefix for the combined comparison in the three-part branch.
     */
    private  static String fetchString7(int str_index , long id){
        CallSiteLinkage str_thing = CallSiteLinkage.cells.get(8);
        if (str_thing == null) {
            try {
                str_thing = CallSiteLinkage.keep(8, CallSiteLinkage.site((MethodHandle)fetchHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                str_thing = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)str_thing.get()).getTarget().invokeExact(str_index , id);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 9; supplies the infix placed between the type part and the key hash.
     */
    private  static String fetchString8(int str_index , long id){
        CallSiteLinkage str_thing = CallSiteLinkage.cells.get(9);
        if (str_thing == null) {
            try {
                str_thing = CallSiteLinkage.keep(9, CallSiteLinkage.site((MethodHandle)fetchHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                str_thing = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)str_thing.get()).getTarget().invokeExact(str_index , id);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    
    /**
     * Cell 10; supplies the hash argument for the four-part branch.
     */
    private  static String fetchString9(int str_index , long id){
        CallSiteLinkage str_thing = CallSiteLinkage.cells.get(10);
        if (str_thing == null) {
            try {
                str_thing = CallSiteLinkage.keep(10, CallSiteLinkage.site((MethodHandle)fetchHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                str_thing = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)str_thing.get()).getTarget().invokeExact(str_index , id);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 11; supplies the message text of the IllegalArgumentException in verifyToken.
     */
    private  static String fetchString10(int str_index , long id){
        CallSiteLinkage str_thing = CallSiteLinkage.cells.get(11);
        if (str_thing == null) {
            try {
                str_thing = CallSiteLinkage.keep(11, CallSiteLinkage.site((MethodHandle)fetchHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                str_thing = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)str_thing.get()).getTarget().invokeExact(str_index , id);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 12; supplies the prefix of the buildMessage result.
     */
    private  static String fetchString11(int str_index , long id){
        CallSiteLinkage str_thing = CallSiteLinkage.cells.get(12);
        if (str_thing == null) {
            try {
                str_thing = CallSiteLinkage.keep(12, CallSiteLinkage.site((MethodHandle)fetchHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                str_thing = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)str_thing.get()).getTarget().invokeExact(str_index , id);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 13; supplies the first argument of the outer hash in buildMessage.
     */
    private  static String fetchString12(int str_index , long id){
        CallSiteLinkage str_thing = CallSiteLinkage.cells.get(13);
        if (str_thing == null) {
            try {
                str_thing = CallSiteLinkage.keep(13, CallSiteLinkage.site((MethodHandle)fetchHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                str_thing = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)str_thing.get()).getTarget().invokeExact(str_index , id);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 14; supplies the first argument of the inner hash of b64Message.
     */
    private  static String fetchString13(int str_index , long id){
        CallSiteLinkage str_thing = CallSiteLinkage.cells.get(14);
        if (str_thing == null) {
            try {
                str_thing = CallSiteLinkage.keep(14, CallSiteLinkage.site((MethodHandle)fetchHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                str_thing = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)str_thing.get()).getTarget().invokeExact(str_index , id);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 15; supplies the separator written before the salt in buildMessage.
     */
    private  static String fetchString14(int str_index , long id){
        CallSiteLinkage str_thing = CallSiteLinkage.cells.get(15);
        if (str_thing == null) {
            try {
                str_thing = CallSiteLinkage.keep(15, CallSiteLinkage.site((MethodHandle)fetchHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                str_thing = CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)str_thing.get()).getTarget().invokeExact(str_index , id);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 16, the last cell; supplies the hash argument for transform.
     */
    private  static String fetchString15(int str_index , long id){
        CallSiteLinkage str_thing = CallSiteLinkage.cells.get(16);
        if (str_thing == null) {
            try {
                str_thing = CallSiteLinkage.keep(16, CallSiteLinkage.site((MethodHandle)fetchHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                str_thing = CallSiteLinkage.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)str_thing.get()).getTarget().invokeExact(str_index , id);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * One cell entry holds either a linked object or the LinkageError from linking it. In every
     * keep call here, one of the two arguments is null.
     */
    private static final class CallSiteLinkage {
        /**
         * Seventeen cells, one per fetch method plus one for fetchHandle; an index above 16
         * throws.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells= new AtomicReferenceArray<CallSiteLinkage>(17);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only replaces null, so the first entry stored wins. Returning the stored
         * cell makes a thread that lost the race use the winner's entry.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on every call, so a failed link never retries.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * args come in the order lookup, name, type, so args[2] is the requested MethodType. The
         * result must be a CallSite whose target has exactly that type. Errors pass through, and
         * any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires at least two bootstrap parameters with Lookup first. The bootstrap result is
         * passed through an identity handle for the class in args[2], so a value of the wrong
         * class fails and is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError, so it can be stored in a
         * cell.
         */
        static LinkageError failure(ReflectiveOperationException e) {

            // A cause that is already a LinkageError is returned as is.
            if (e.getCause() instanceof LinkageError)
                return (LinkageError)e.getCause();
            // IncompatibleClassChangeError is the default. The checks below replace it with
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, following the exception
            // type.
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());

            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            } if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            } if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            result.initCause((e.getCause() == null) ? e : e.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used after each invocation.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }

}

/*
 * Rewrites chat text in several ways: swapping marker characters in front of format or hex codes,
 * regex replacement with one of two pattern pairs, expanding each regex match into a character
 * sequence joined by separators, and upper-casing the first visible character. None of the
 * characters, patterns or replacement strings are literals. They come from static int and long
 * fields and from strings that decodeSite0 to decodeSite12 obtain through lazily linked
 * method-handle call sites. The static initializer must set every numeric field, allocate both
 * string arrays and run initStrings before the first decode call, because the prefixes and the
 * four patterns are built from decoded text.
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

/**
 * All members are static and the class keeps no instance state. Every public method returns null
 * or empty input unchanged, either directly or through the helper it delegates to.
 */
public class ChatFormatter {
    /**
     * Only this initializer assigns the field, and shifting zero in either direction yields zero,
     * so stripNamespace always passes false to applyPattern.
     */
    private static int decryptedStrings = 0 >>> 138 | 0 << -138;
    private static int primaryPattern;
    /**
     * This field and the other two public char constants are set in the static block by casting an
     * int field to char, which keeps only its low 16 bits.
     */
    public static final char NAMESPACE_PATTERN;
    private static int keyMaskV;
    private static int encodedArraySize;
    private static long keyPartJ;
    private static long keyPartR;
    private static int keyMaskQ;
    private static int decodedStringCount;
    /**
     * keyMaskG and keyMaskH are compiled from decoded text at the end of the static block.
     * replacePattern and expandCodes choose between them by their boolean argument, taking
     * keyMaskH for true.
     */
    private static final Pattern keyMaskH;
    private static int sessionKeyAw;
    private static long keyPartB;
    private static int bungeeMode;
    private static int maskBi;
    private static int keyMaskF;
    private static int markerCodeS;
    public static final String prefixA;
    private static long stringTableSize;
    private static long keyMaterial;
    private static int enabledMask;
    private static int encryptedTableSize;
    private static int patternSeedF2;
    private static long maskKeyBk;
    private static long keyPartA;
    private static int offsetBg;
    private static int keyMaskX;
    private static int keyMaskY;
    /**
     * decryptKey and altPattern form the pair that applyPattern chooses from: decryptKey for
     * false, altPattern for true.
     */
    private static final Pattern decryptKey;
    private static int keyMaskL;
    private static int offsetBm;
    private static int keyMaskP;
    private static int maskBa;
    private static int lookaheadAt;
    private static int sentinelBh;
    private static long keyAd;
    private static int separatorAf;
    private static int maskBj;
    private static final Pattern altPattern;
    private static int keyMaskU;
    private static long encryptedStrings;
    public static final char PluginProvider;
    private static long keyMaskI;
    private static int maskBb;
    private static long keyAy;
    private static int absentAz;
    public static final String prefixB;
    private static final Pattern keyMaskG;
    private static int prefixArgA;
    private static int maskCm;
    private static int lengthZ;
    private static int replaceArgG2;
    private static long keyPartH2;
    private static long keyCo;
    private static int keyMaskAA;
    private static int flagAh;
    /**
     * Integer.reverse(0) is zero. This is the int argument that applyPattern hands to decodeSite12
     * for its replacement text.
     */
    private static int stripArg = Integer.reverse(0);
    private static int keyMaskAB;
    private static int minLengthBo;
    private static int thresholdBl;
    private static int keyMaskAC;
    private static int startIndexBe;
    private static int keyMaskAN;
    public static final char decodedStrings;
    private static int offsetBn;
    private static int keyMaskAQ;
    private static int argCc;
    private static int argCk;
    /**
     * Holds the Base64 text that a decrypts. initStrings writes indices 0 to 12, so
     * encodedArraySize must be at least 13 or class initialization fails.
     */
    private static String[] classLoader;
    private static int keyMaskAI;
    private static int offsetBp;
    /**
     * Assigned in initStrings and XORed into the key seed there; a builds its key from its own key
     * argument instead.
     */
    private static long cipherSeed;
    private static long keyCl;
    private static long keyCg;
    private static int keyMaskAO;
    private static long keyE2;
    /**
     * Per-index cache of decrypted strings filled by a, where a null entry means that index has
     * not been decrypted yet. Its size comes from decodedArraySize, which must cover every idx
     * passed to a.
     */
    private static String[] LoginPlugin;
    private static int delayCountAk;
    private static int keyMaskR;
    private static int absentBt;
    private static int keyMaskAM;
    private static int keyMaskAR;
    private static int encodedStringCount;
    private static int keyMaskAS;
    private static int keyMaskAE;
    private static int keyMaskM;
    private static int disabledMask;
    private static int maskCf;
    private static int keyMaskO;
    private static int keyMaskW;
    private static int argCe;
    private static int maskCn;
    private static int secondaryPattern;
    private static int decodedArraySize;
    private static int delayTotalAj;
    private static int minLengthBf;
    private static int keyMaskAL;
    private static long keyCd;
    private static int keyMaskAG;
    private static int argBq;
    private static int a2Code;
    private static int maskAx;
    private static int keyMaskT;
    private static long keyCi;
    private static int startIndexAp;

    /**
     * Delegates to replaceMarked with bungeeMode as the marker and keyMaskO as its replacement.
     * keyMaskP and keyMaskQ become the format-code and hex flags through a nonzero test.
     */
    public static String restoreMarkersN(String text) {
        return replaceMarked(text, ((char) bungeeMode), ((char) keyMaskO), keyMaskP != 0, keyMaskQ != 0);
    }

    /**
     * Same delegation as restoreMarkersN, but with the enabledMask and disabledMask pair; a
     * nonzero keyMaskL or keyMaskM switches on the matching branch.
     */
    public static String restoreMarkersJ(String text) {
        return replaceMarked(text, ((char) enabledMask), ((char) disabledMask), keyMaskL != 0, keyMaskM != 0);
    }

    /**
     * Otherwise every match of keyMaskH (alternate) or keyMaskG is replaced by the text
     * decodeSite6 returns. Matcher.replaceAll reads dollar signs and backslashes in that text as
     * group references and escapes.
     */
    public static String replacePattern(String text, boolean alternate) {
        // The key argument is rebuilt by XOR of two fields on each call. decodeSite6 runs before
        // replaceAll, even when the pattern finds nothing.
        return text != null && !text.isEmpty() ? (alternate ? keyMaskH : keyMaskG).matcher(text).replaceAll(decodeSite6(replaceArgG2, keyPartH2
                ^ keyMaskI)) : text;
    }

    /**
     * Fills classLoader with the encoded entries that a later decrypts. Any failure, including a
     * missing cipher or key factory, is rethrown unchanged through rethrow. During class
     * initialization a non-Error failure surfaces as ExceptionInInitializerError.
     */
    private static void initStrings() {
        try {
            ChatFormatter.cipherSeed = 1492031890261489453L;
            // The 64-bit seed is split below into an 8-byte DES key, most significant byte first.
            long keySeed = 0xff9cf3d30fc76870L ^ ChatFormatter.cipherSeed;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Byte 0 is the top byte taken directly; the loop formula would give the same value
            // with a shift of zero.
            keyBytes[0] = ((byte) (keySeed >>> 56));
            int index = 1;
            while (index < 8) {
                // Byte i is shifted up to the top and then down to the bottom. For a seed of
                // 0x1122334455667788, index 2 shifts left 16 bits to 0x3344556677880000 and then
                // right 56 bits to 0x33. The byte cast keeps those 8 bits.
                keyBytes[index] = ((byte) (keySeed << index * 8 >>> 56));
                ++index;
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With steps set to 1, the loop body runs once, at step 0.
            int steps = 1;
            int step = 0;
            while (step < steps) {
                switch (step) {
                    case 0: {
                        // Each entry comes from a StringDecoder7 call. Indices must stay aligned
                        // with the idx values passed to a, which reads classLoader and caches into
                        // LoginPlugin at the same index.
                        ChatFormatter.classLoader[0] = StringDecoder7.B("", (byte) 41, 66);
                        ChatFormatter.classLoader[1] = StringDecoder7.F("", (byte) 41, 70);
                        ChatFormatter.classLoader[2] = StringDecoder7.C("", (byte) 41, 67);
                        ChatFormatter.classLoader[3] = StringDecoder7.C("", (byte) 41, 67);
                        ChatFormatter.classLoader[4] = StringDecoder7.A("", (byte) 41, 65);
                        ChatFormatter.classLoader[5] = StringDecoder7.A("", (byte) 41, 65);
                        ChatFormatter.classLoader[6] = StringDecoder7.E("", (byte) 41, 69);
                        ChatFormatter.classLoader[7] = StringDecoder7.F("", (byte) 41, 70);
                        ChatFormatter.classLoader[8] = StringDecoder7.A("", (byte) 41, 65);
                        ChatFormatter.classLoader[9] = StringDecoder7.A("", (byte) 41, 65);
                        ChatFormatter.classLoader[10] = StringDecoder7.F("", (byte) 41, 70);
                        ChatFormatter.classLoader[11] = StringDecoder7.E("", (byte) 41, 69);
                        ChatFormatter.classLoader[12] = StringDecoder7.F("", (byte) 41, 70);
                        break;
                    }
                    case 1: {
                        ChatFormatter.classLoader[0] = StringDecoder7.C("", (byte) 41, 67);
                        ChatFormatter.classLoader[1] = StringDecoder7.C("", (byte) 41, 67);
                        ChatFormatter.classLoader[2] = StringDecoder7.B("", (byte) 41, 66);
                        ChatFormatter.classLoader[3] = StringDecoder7.A("", (byte) 41, 65);
                        ChatFormatter.classLoader[4] = StringDecoder7.D("", (byte) 41, 68);
                        ChatFormatter.classLoader[5] = StringDecoder7.E("", (byte) 41, 69);
                        ChatFormatter.classLoader[6] = StringDecoder7.A("", (byte) 41, 65);
                        ChatFormatter.classLoader[7] = StringDecoder7.C("", (byte) 41, 67);
                        ChatFormatter.classLoader[8] = StringDecoder7.C("", (byte) 41, 67);
                        ChatFormatter.classLoader[9] = StringDecoder7.D("", (byte) 41, 68);
                        ChatFormatter.classLoader[10] = StringDecoder7.B("", (byte) 41, 66);
                        ChatFormatter.classLoader[11] = StringDecoder7.B("", (byte) 41, 66);
                        ChatFormatter.classLoader[12] = StringDecoder7.D("", (byte) 41, 68);
                        break;
                    }
                    case 2: {
                        ChatFormatter.classLoader[0] = StringDecoder7.E("", (byte) 41, 69);
                        break;
                    }
                    case 4: {
                        ChatFormatter.classLoader[0] = StringDecoder7.E("", (byte) 41, 69);
                        break;
                    }
                }

                ++step;
            }

            return;
        } catch (Throwable thrown) {
            // rethrow lets a checked exception leave without wrapping. The throw keyword only
            // satisfies the compiler, since rethrow never returns.
            throw ChatFormatter.rethrow(thrown);
        }
    }

    public static String stripNamespace(String text) {
        // Because decryptedStrings stays zero, this always applies the decryptKey pattern with the
        // decodeSite12 replacement.
        return applyPattern(text, ChatFormatter.decryptedStrings != 0);
    }

    /**
     * Copies the text into a char array, rewrites some occurrences of marker to replacement and
     * builds a new String, so the input is not modified. formatCodes and hexColors each switch on
     * one of the two kinds of sequence it recognizes.
     */
    private static String replaceMarked(String source, char marker, char replacement, boolean formatCodes, boolean hexColors) {
        if(source != null && !source.isEmpty()) {
            char[] chars = source.toCharArray();
            // startIndexAp is zero, so scanning starts at the first character. The last keyMaskAQ
            // characters are never examined as markers.
            scan: for(int index = ChatFormatter.startIndexAp; index < chars.length - ChatFormatter.keyMaskAQ; index++) {
                if(chars[index] == marker) {
                    // next is the character keyMaskAR positions after the marker, and both
                    // branches below test it.
                    char next = chars[index + ChatFormatter.keyMaskAR];
                    // The hex branch needs hexColors to be set, next to equal keyMaskAS, and more
                    // than index + lookaheadAt characters in total before it inspects the digit
                    // range.
                    if(hexColors && next == ChatFormatter.keyMaskAS && chars.length > index + ChatFormatter.lookaheadAt) {
                        // Every character from index + decodedStringCount to index +
                        // encodedStringCount inclusive must appear in the set decodeSite7 returns.
                        // One failure jumps to the next outer iteration, leaving the sequence
                        // untouched and skipping the format branch as well.
                        for(int digit = index + ChatFormatter.decodedStringCount; digit <= index + ChatFormatter.encodedStringCount; digit++) {
                            if(decodeSite7(sessionKeyAw & maskAx, keyAy).indexOf(chars[digit]) == absentAz) {
                                continue scan;
                            }
                        }

                        chars[index] = replacement;
                        // Only the marker is replaced. Adding 7 here plus the loop increment moves
                        // 8 places, so a run found at index 3 resumes scanning at index 11, and
                        // its digits are never treated as markers.
                        index += 7;
                        continue;
                    }

                    // Reached only when the hex condition above is false. next must appear in the
                    // decodeSite8 set at a position above encryptedTableSize.
                    if(formatCodes && decodeSite8(maskBa & maskBb, stringTableSize).indexOf(next) > ChatFormatter.encryptedTableSize) {
                        chars[index] = replacement;
                        // index is moved onto the code character so it can be lower-cased in
                        // place; the loop increment then resumes after it.
                        index++;
                        chars[index] = Character.toLowerCase(chars[index]);
                    }
                }
            }

            return new String(chars);
        }

        return source;
    }

    /**
     * Replaces each match of keyMaskH (alternate) or keyMaskG with a decoded prefix followed by
     * six characters of one capture group, interleaved with five fixed separator characters. Text
     * outside the matches is copied unchanged.
     */
    public static String expandCodes(String text, boolean alternate) {
        if(text != null && !text.isEmpty()) {
            Matcher matcher = (alternate ? keyMaskH : keyMaskG).matcher(text);
            // The buffer starts with capacity for the input length plus lengthZ; capacity affects
            // only growth, not the result.
            StringBuffer buffer = new StringBuffer(text.length() + ChatFormatter.lengthZ);
            while(matcher.find()) {
                String code = matcher.group(keyMaskAA).toLowerCase(Locale.ROOT);
                // appendReplacement interprets dollar signs and backslashes in the built string. A
                // captured character of either kind would therefore be read as a group reference
                // or escape rather than copied.
                matcher.appendReplacement(buffer, decodeSite9(keyMaskAB & keyMaskAC, keyAd) + code.charAt(keyMaskAE) + ((char)separatorAf) + code.charAt(keyMaskAG) + ((char)flagAh) + code.charAt(keyMaskAI) + ((char)delayTotalAj) + code.charAt(delayCountAk) + ((char)keyMaskAL) + code.charAt(keyMaskAM) + ((char)keyMaskAN) + code.charAt(keyMaskAO));
            }

            // appendTail copies whatever follows the last match, or the whole input when nothing
            // matched.
            return matcher.appendTail(buffer).toString();
        }

        return text;
    }

    public static String replaceDefault(String text) {
        // keyMaskF is Integer.reverse(0), which is zero, and nothing reassigns it, so this always
        // selects the keyMaskG pattern.
        return ChatFormatter.replacePattern(text, ChatFormatter.keyMaskF != 0);
    }

    // Looked up by name from the bootstrap; decrypts one entry of the string table and caches it.
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed mixes a fixed constant, the caller's key and 8, so different keys give
        // different DES keys. XOR with 8 flips bit 3 of the lowest byte, which ends up in
        // keyBytes[7].
        long keySeed = 0xff9cf3d30fc76870L ^ key ^ ((long)8);
        // Decryption happens at most once per index in the single-caller case; later calls return
        // the string cached in LoginPlugin.
        if(ChatFormatter.LoginPlugin[idx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch(Exception exception) {
                // A lookup failure for either the cipher or the key factory is reported as a plain
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.F("", (byte) 109, 70));
            }

            // Same big-endian byte extraction as in initStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte) (keySeed >>> 56));
            int position = 1;
            while(position < 8) {
                keyBytes[position] = ((byte) (keySeed << position * 8 >>> 56));
                ++position;
            }

            // A wrong key or a corrupted entry shows up as BadPaddingException or
            // IllegalBlockSizeException from doFinal, which the throws clause passes to the
            // caller.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is decoded from Base64 to bytes, decrypted, and read as UTF-8
            // before it is cached.
            ChatFormatter.LoginPlugin[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(ChatFormatter.classLoader[idx])),
                    StandardCharsets.UTF_8);
        }

        return ChatFormatter.LoginPlugin[idx];
    }

    public static String normalize(String text) {
        // Runs stripNamespace first and replaceDefault on its result, so keyMaskG sees text the
        // decryptKey replacement has already rewritten.
        return ChatFormatter.replaceDefault(stripNamespace(text));
    }

    public static String replaceAllPatterns(String text, boolean alternate) {
        // The same alternate flag picks altPattern or decryptKey for the first pass and keyMaskH
        // or keyMaskG for the second.
        return ChatFormatter.replacePattern(applyPattern(text, alternate), alternate);
    }

    public static String restoreMarkersR(String text) {
        // keyMaskU is zero, so the hex branch of replaceMarked is off for this variant. Only the
        // format-code rewrite can apply, and only when keyMaskT is nonzero.
        return replaceMarked(text, ((char) keyMaskR), ((char) ChatFormatter.markerCodeS), keyMaskT != 0, keyMaskU != 0);
    }

    /**
     * Walks forward over spaces and the code sequences handled below, upper-cases at most one
     * character, then stops. The result is a new String, and the input is left as it was.
     */
    public static String capitalizeFirst(String text) {
        if(text != null && !text.isEmpty()) {
            char[] chars = text.toCharArray();
            // startIndexBe is zero, so the walk starts at the first character.
            int index = ChatFormatter.startIndexBe;
            scan:
            while(index < chars.length) {
                switch(chars[index]) {
                    // A space only leaves the switch; the ++index after it moves on.
                    case ' ': {
                        break;
                    }
                    case '#': {
                        // A hash starts a run ending at index + offsetBn. If the text is shorter
                        // than end + minLengthBo, the hash is simply stepped over and nothing is
                        // upper-cased for it.
                        int end = index + ChatFormatter.offsetBn;
                        if(chars.length < end + ChatFormatter.minLengthBo) {
                            break;
                        }

                        // Within the run, the first character whose lookup in the decodeSite10 set
                        // yields absentBt is upper-cased and the whole walk ends.
                        for(int digit = index + ChatFormatter.offsetBp; digit < end; ++digit) {
                            if(decodeSite10(argBq, keyPartR
                                    ^ keyMaterial).indexOf(chars[digit]) == absentBt) {
                                chars[digit] = Character.toUpperCase(chars[digit]);
                                break scan;
                            }
                        }

                        // 6 here plus the ++index below advances 7 places, so a hash at index 2
                        // resumes at index 9.
                        index += 6;
                        break;
                    }
                    // The ampersand and the section sign share one branch. Text too short for
                    // minLengthBf characters from here just skips the symbol.
                    case '&':
                    case '§': {
                        if(chars.length < index + ChatFormatter.minLengthBf) {
                            break;
                        }

                        char code = chars[index + ChatFormatter.offsetBg];
                        // A code character equal to sentinelBh skips only the symbol, so that
                        // character is examined on the next pass of the loop.
                        if(code == ChatFormatter.sentinelBh) {
                            break;
                        }

                        // A code found in the decodeSite11 set above thresholdBl is skipped
                        // together with its symbol; this ++index and the one after the switch step
                        // over both.
                        if(decodeSite11(maskBi & maskBj, maskKeyBk).indexOf(code) > ChatFormatter.thresholdBl) {
                            ++index;
                            break;
                        }

                        // Otherwise the character at index + offsetBm is upper-cased and the walk
                        // ends.
                        chars[index + ChatFormatter.offsetBm] = Character.toUpperCase(code);
                        break scan;
                    }
                    default: {
                        // Any other character is the first visible one, so it is upper-cased and
                        // the walk ends.
                        chars[index] = Character.toUpperCase(chars[index]);
                        break scan;
                    }
                }

                ++index;
            }

            return new String(chars);
        }

        return text;
    }

    public static String applyPattern(String text, boolean alternate) {
        // Works like replacePattern, using altPattern for alternate and decryptKey otherwise, with
        // the replacement text from decodeSite12.
        return text != null && !text.isEmpty() ? (alternate ? altPattern : decryptKey).matcher(text).replaceAll(decodeSite12(stripArg, encryptedStrings
                ^ keyE2)) : text;
    }

    // Bootstrap for the string call sites; links them to the decoder method above.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is a static method of this class, found by name and by a descriptor
            // resolved with this class's loader. asType adapts it to the requested type, and the
            // result is wrapped in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(ChatFormatter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType
                    .fromMethodDescriptorString(StringDecoder7.E("", (byte) 81, 69),
                            ChatFormatter.class.getClassLoader())).asType(type));
        }
        catch(Exception exception) {
            // Any lookup failure becomes a RuntimeException whose message includes the requested
            // name and type and keeps the original as its cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 81, 67) + name + StringDecoder7.E("", (byte) 81, 69) + type.toString(), exception);
        }
    }

    public static String restoreMarkersS(String text) {
        return replaceMarked(text, ((char) keyMaskV), ((char) keyMaskW), keyMaskX != 0, keyMaskY != 0);
    }

    /**
     * T is inferred as RuntimeException at each call site, so the unchecked cast lets any
     * Throwable, checked or not, propagate unwrapped; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Links its call site once, cached in cell 0, and then invokes the target with (data, key).
     * invokeExact needs the call shape to be exactly (int, long)String, which the String cast and
     * the parameter types provide.
     */
    private static String decodeSite0(int data, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        // A null cell means no thread has linked yet. Racing threads may both link, but keep
        // stores only the first result, and every thread uses that one.
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkDecodeType()), null);
            } catch (LinkageError error) {
                // A LinkageError is cached too, so each later call rethrows the same error instead
                // of linking again.
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(data, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target throws, without wrapping.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves, once, the method handle that creates every decode call site, and caches it in cell
     * 1. It is a static method of this class with the (Lookup, String, MethodType)Object shape
     * from linkHandleType, the same shape bootstrap has.
     */
    private static MethodHandle linkHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ChatFormatter.class, "", linkHandleType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are converted by failure into a LinkageError subclass, so
                // they are cached and rethrown like linkage errors.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType linkHandleType() {
        // The parameter order must match the arguments that site passes: lookup, name, type.
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType linkDecodeType() {
        // Every decode site's target must have this (int, long)String type; site rejects a call
        // site whose target type differs.
        Class<?>[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as decodeSite0, using cell 2, and used once to set prefixA. Each decodeSiteN
     * uses cell N + 1 and cell 1 belongs to linkHandle, so the 14 cells cover all thirteen decode
     * sites plus the link handle.
     */
    private static String decodeSite1(int data, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkDecodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(data, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as decodeSite0, using cell 3; called once from the static block to compile decryptKey.
     */
    private static String decodeSite2(int data, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkDecodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(data, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as decodeSite0, using cell 4; called once to compile altPattern.
     */
    private static String decodeSite3(int data, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkDecodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(data, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as decodeSite0, using cell 5; called once to compile keyMaskG.
     */
    private static String decodeSite4(int data, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkDecodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(data, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as decodeSite0, using cell 6; called once to compile keyMaskH.
     */
    private static String decodeSite5(int data, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkDecodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(data, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as decodeSite0, using cell 7; supplies the replacement text for replacePattern.
     */
    private static String decodeSite6(int data, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkDecodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(data, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as decodeSite0, using cell 8; supplies the digit set that replaceMarked checks in its
     * hex branch.
     */
    private static String decodeSite7(int data, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkDecodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(data, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as decodeSite0, using cell 9; supplies the code set for the format branch of
     * replaceMarked.
     */
    private static String decodeSite8(int data, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkDecodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(data, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as decodeSite0, using cell 10; supplies the prefix that expandCodes puts in front of
     * each expansion.
     */
    private static String decodeSite9(int data, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkDecodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(data, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as decodeSite0, using cell 11; supplies the set that capitalizeFirst checks inside a
     * hash run.
     */
    private static String decodeSite10(int data, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkDecodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(data, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as decodeSite0, using cell 12; supplies the code set for the ampersand and section-sign
     * branch of capitalizeFirst.
     */
    private static String decodeSite11(int data, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkDecodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(data, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as decodeSite0, using cell 13; supplies the replacement text for applyPattern.
     */
    private static String decodeSite12(int data, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkDecodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(data, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * An immutable holder for either a linked value or the LinkageError that linking produced. The
     * shared cells array gives each decode site, and the link handle, one slot that is written at
     * most once.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only on an empty cell, so a losing thread's holder is
            // discarded and the winner's holder is returned.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link keeps failing the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap handle with the given arguments and accepts only a CallSite whose
         * target type equals arguments[2], the requested type. Errors pass through as they are;
         * any other throwable becomes a BootstrapMethodError.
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
                // Requires at least two bootstrap parameters with a Lookup first, invokes the
                // bootstrap, and converts the result to the class in arguments[2] through an
                // identity handle; failures are wrapped the same way as in site.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that already is a LinkageError is returned as is. Otherwise the error type
            // starts as IncompatibleClassChangeError and is replaced by the later checks that
            // match, and its cause is the original cause or, if there is none, the exception
            // itself.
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
         * Same unchecked rethrow as rethrow, used by the decode sites.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    static {
        // Each x >>> n | x << -n, and each x << ~n + 1 form, since ~n + 1 equals -n, rotates x
        // right by n mod 32. For example, 48 >>> 36 | 48 << -36 rotates 48 right by 4, giving 3.
        // Integer.reverse and Long.reverse mirror the bit order.
        encryptedStrings = Long.reverse(-5409692614498505432L);
        keyE2 = Long.reverse(1152921504606846976L);
        keyMaskF = Integer.reverse(0);
        replaceArgG2 = 8 >>> 99 | 8 << -99;
        keyPartH2 = Long.reverse(-5409692614498505432L);
        keyMaskI = Long.reverse(1152921504606846976L);
        enabledMask = 939524101 >>> 123 | 939524101 << ~123 + 1;
        disabledMask = Integer.reverse(1677721600);
        keyMaskL = Integer.reverse(Integer.MIN_VALUE);
        keyMaskM = Integer.reverse(Integer.MIN_VALUE);
        bungeeMode = Integer.reverse(1677721600);
        keyMaskO = 939524101 >>> 91 | 939524101 << ~91 + 1;
        keyMaskP = 16777216 >>> 24 | 16777216 << ~24 + 1;
        keyMaskQ = 64 >>> 6 | 64 << -6;
        keyMaskR = 77824 >>> 11 | 77824 << ~11 + 1;
        markerCodeS = Integer.reverse(-452984832);
        keyMaskT = Integer.reverse(Integer.MIN_VALUE);
        keyMaskU = Integer.reverse(0);
        keyMaskV = Integer.reverse(1677721600);
        keyMaskW = Integer.reverse(-452984832);
        keyMaskX = Integer.reverse(0);
        keyMaskY = Integer.reverse(Integer.MIN_VALUE);
        lengthZ = Integer.reverse(67108864);
        keyMaskAA = Integer.reverse(Integer.MIN_VALUE);
        keyMaskAB = Integer.reverse(1073741824);
        keyMaskAC = 0xFFFFFFFF >>> 186 | 0xFFFFFFFF << ~186 + 1;
        keyAd = Long.reverse(-6562614119105352408L);
        keyMaskAE = Integer.reverse(0);
        separatorAf = 10944512 >>> 240 | 10944512 << -240;
        keyMaskAG = 64 >>> 230 | 64 << -230;
        flagAh = -1073741783 >>> 190 | -1073741783 << ~190 + 1;
        keyMaskAI = Integer.reverse(1073741824);
        delayTotalAj = 939524101 >>> 123 | 939524101 << -123;
        delayCountAk = Integer.reverse(-1073741824);
        keyMaskAL = Integer.reverse(-452984832);
        keyMaskAM = Integer.reverse(536870912);
        keyMaskAN = Integer.reverse(-452984832);
        keyMaskAO = 1342177280 >>> 156 | 1342177280 << -156;
        startIndexAp = 0 >>> 121 | 0 << -121;
        keyMaskAQ = 512 >>> 73 | 512 << ~73 + 1;
        keyMaskAR = Integer.reverse(Integer.MIN_VALUE);
        keyMaskAS = Integer.reverse(-1006632960);
        lookaheadAt = 14336 >>> 43 | 14336 << ~43 + 1;
        decodedStringCount = Integer.reverse(1073741824);
        encodedStringCount = Integer.reverse(-536870912);
        sessionKeyAw = Integer.reverse(-1073741824);
        maskAx = 0xFFFFFFFF >>> 63 | 0xFFFFFFFF << -63;
        keyAy = Long.reverse(-6562614119105352408L);
        absentAz = Integer.reverse(0xFFFFFFFF);
        maskBa = 1024 >>> 136 | 1024 << ~136 + 1;
        maskBb = 0xFFFFFFFF >>> 33 | 0xFFFFFFFF << -33;
        stringTableSize = Long.reverse(-6562614119105352408L);
        encryptedTableSize = Integer.reverse(0xFFFFFFFF);
        startIndexBe = 0 >>> 156 | 0 << ~156 + 1;
        minLengthBf = Integer.reverse(1073741824);
        offsetBg = Integer.reverse(Integer.MIN_VALUE);
        sentinelBh = 70 >>> 33 | 70 << ~33 + 1;
        maskBi = 5242880 >>> 180 | 5242880 << -180;
        maskBj = Integer.reverse(0xFFFFFFFF);
        maskKeyBk = Long.reverse(-6562614119105352408L);
        thresholdBl = 0xFFFFFFFF >>> 3 | 0xFFFFFFFF << ~3 + 1;
        offsetBm = Integer.reverse(Integer.MIN_VALUE);
        offsetBn = 114688 >>> 238 | 114688 << ~238 + 1;
        minLengthBo = 32 >>> 229 | 32 << -229;
        offsetBp = Integer.reverse(Integer.MIN_VALUE);
        argBq = Integer.reverse(1610612736);
        keyPartR = Long.reverse(-5409692614498505432L);
        keyMaterial = Long.reverse(1152921504606846976L);
        absentBt = 0xFFFFFFFF >>> 76 | 0xFFFFFFFF << ~76 + 1;
        decodedArraySize = Integer.reverse(-1342177280);
        encodedArraySize = Integer.reverse(-1342177280);
        a2Code = 4480 >>> 199 | 4480 << ~199 + 1;
        primaryPattern = 9961472 >>> 18 | 9961472 << ~18 + 1;
        secondaryPattern = -536870892 >>> 29 | -536870892 << -29;
        prefixArgA = -1073741823 >>> 30 | -1073741823 << ~30 + 1;
        keyPartA = Long.reverse(-5409692614498505432L);
        keyPartB = Long.reverse(1152921504606846976L);
        argCc = Integer.reverse(268435456);
        keyCd = Long.reverse(-6562614119105352408L);
        argCe = Integer.reverse(-1879048192);
        maskCf = 0xFFFFFFFF >>> 26 | 0xFFFFFFFF << -26;
        keyCg = Long.reverse(-6562614119105352408L);
        patternSeedF2 = Integer.reverse(1342177280);
        keyCi = Long.reverse(-5409692614498505432L);
        keyPartJ = Long.reverse(1152921504606846976L);
        argCk = 1408 >>> 135 | 1408 << -135;
        keyCl = Long.reverse(-6562614119105352408L);
        maskCm = Integer.reverse(805306368);
        maskCn = Integer.reverse(0xFFFFFFFF);
        keyCo = Long.reverse(-6562614119105352408L);
        // Both arrays are allocated after their size fields are set above and before initStrings
        // fills classLoader.
        LoginPlugin = new String[ChatFormatter.decodedArraySize];
        classLoader = new String[ChatFormatter.encodedArraySize];
        // Must run before any decode call, because a reads classLoader entries.
        initStrings();
        // Each cast keeps the low 16 bits of the int.
        PluginProvider = ((char)ChatFormatter.a2Code);
        decodedStrings = ((char)ChatFormatter.primaryPattern);
        NAMESPACE_PATTERN = ((char)ChatFormatter.secondaryPattern);
        // The first decode calls link their call sites and decrypt entries. A failure here fails
        // class initialization, so no method of the class becomes usable.
        prefixB = decodeSite0(prefixArgA, keyPartA ^ keyPartB);
        prefixA = decodeSite1(argCc, keyCd);
        // Pattern.compile throws PatternSyntaxException if the decoded text is not a valid regular
        // expression, which also fails class initialization.
        decryptKey = Pattern.compile(decodeSite2(argCe & maskCf, keyCg));
        altPattern = Pattern.compile(decodeSite3(patternSeedF2, keyCi ^ keyPartJ));
        keyMaskG = Pattern.compile(decodeSite4(argCk, keyCl));
        keyMaskH = Pattern.compile(decodeSite5(maskCm & maskCn, keyCo));
    }
}

/*
 * Builds text messages from a template plus an array of alternating entries, with the fixed pieces
 * of text held in an encrypted table instead of written inline. Class loading fills
 * decodedStrings2 with encoded entries. Each linkCallN method, on first use, asks a bootstrap
 * method for a call site whose static target bootstrapLink resolves in this class, records it in
 * its own Linkage slot, then calls it with an int index and a long key. a() turns such a pair into
 * text by deriving a DES key, Base64-decoding and decrypting the indexed entry, and caching the
 * result in decodedStrings. The two format overloads join these pieces with the caller's values
 * and return them, together with the extracted values, in a FormattedMessage.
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

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptor {
    /**
     * Written only at the start of initStrings and read right after it, where it is XORed with a
     * fixed mask to form the 64-bit table key.
     */
    private static long defaultUnique;
    /**
     * The constants below are evaluated once at class load, by bit reversal or by paired shifts.
     * Java takes int shift counts modulo 32 and long counts modulo 64, so on an int a count of 104
     * acts as 8 and 225 acts as 1.
     */
    private static final int Services = Integer.reverse(1073741824);
    /**
     * Long constants like this one serve as the key argument of the linkCallN calls, sometimes
     * XORed with a second constant first. a() then mixes that key further, so editing any of them
     * changes the key used to decrypt that call's entry.
     */
    private static final long keyPartOne = Long.reverse(8747346112003988646L);


    private static final long defaultAsync = Long.reverse(-1441151880758558720L);
    private static final int timeout2 = (512 >>> 104 | 512 << ~104 + 1) & ~0;
    private static final int aliases = (0 >>> 225 | 0 << -225) & ~0;


    private static final int maskB = (16 >>> 68 | 16 << ~68 + 1) & ~0;
    private static final long keyA = Long.reverse(-7681785328643580762L);


    private static final int asyncBit = 8 >>> 194 | 8 << -194;
    private static final long maskC = Long.reverse(-7681785328643580762L);



    private static final int maskD = Integer.reverse(0);
    private static final int keyB = 3145728 >>> 84 | 3145728 << ~84 + 1;
    private static final long resultNone = Long.reverse(-7681785328643580762L);



    private static final int resultBlocked = Integer.reverse(536870912);
    private static final long shiftA = Long.reverse(8747346112003988646L);
    private static final long keyC = Long.reverse(-1441151880758558720L);


    private static final int shiftB = (655360 >>> 113 | 655360 << ~113 + 1) & ~0;
    private static final int keyH = -1 >>> 61 | -1 << ~61 + 1;
    private static final long keyI = Long.reverse(-7681785328643580762L);


    private static final int shiftC = Integer.reverse(1610612736);
    private static final long keyD = Long.reverse(8747346112003988646L);
    private static final long shiftD = Long.reverse(-1441151880758558720L);


    private static final int allBits = Integer.reverse(-536870912);
    private static final long keyE = Long.reverse(8747346112003988646L);
    private static final long shiftE = Long.reverse(-1441151880758558720L);




    private static final int keyJ = (65536 >>> 109 | 65536 << -109) & ~0;
    private static final long keyK = Long.reverse(8747346112003988646L);
    private static final long sizeA = Long.reverse(-1441151880758558720L);


    private static final int keyF = (1152 >>> 199 | 1152 << ~199 + 1) & ~0;
    private static final long keyG = Long.reverse(-7681785328643580762L);



    private static final int decodedSize = (655360 >>> 48 | 655360 << ~48 + 1) & ~0;
    private static final int encodedSize = -1 >>> 152 | -1 << ~152 + 1;
    private static final long keyL = Long.reverse(-7681785328643580762L);




    private static final int site9MaskA = 11264 >>> 138 | 11264 << -138;
    private static final int timeout = (-1 >>> 176 | -1 << -176) & ~0;
    private static final long site9Seed = Long.reverse(-7681785328643580762L);


    private static final int unique = Integer.reverse(805306368);
    private static final int async = -1 >>> 81 | -1 << ~81 + 1;
    private static final long site12Seed = Long.reverse(-7681785328643580762L);


    private static final int divisorA = 256 >>> 71 | 256 << ~71 + 1;
    private static final int startIndexA = Integer.reverse(0);
    private static final int loopStart1 = (128 >>> 199 | 128 << ~199 + 1) & ~0;
    private static final int pairCount2 = 1048576 >>> 115 | 1048576 << ~115 + 1;
    private static final int site13MaskA = Integer.reverse(-1342177280);
    private static final int site13MaskB = -1 >>> 195 | -1 << -195;
    private static final long site13Seed = Long.reverse(-7681785328643580762L);


    private static final int site15MaskA = 114688 >>> 237 | 114688 << -237;
    private static final int site15MaskB = Integer.reverse(-1);
    private static final long site15Seed = Long.reverse(-7681785328643580762L);


    private static final int site14Index = (125829120 >>> 87 | 125829120 << ~87 + 1) & ~0;
    private static final long site14SeedA = Long.reverse(8747346112003988646L);
    private static final long site14SeedB = Long.reverse(-1441151880758558720L);


    private static final int loopStart2 = (0 >>> 63 | 0 << ~63 + 1) & ~0;
    private static final int token = (8192 >>> 73 | 8192 << ~73 + 1) & ~0;
    private static final long site16SeedA = Long.reverse(8747346112003988646L);
    private static final long site16SeedB = Long.reverse(-1441151880758558720L);
    private static final int site18Index = Integer.reverse(-2013265920);
    private static final long site18SeedA = Long.reverse(8747346112003988646L);
    private static final long site18SeedB = Long.reverse(-1441151880758558720L);
    private static final int site17Index = Integer.reverse(1207959552);
    private static final long site17Seed = Long.reverse(-7681785328643580762L);

    private static final int site19Index = Integer.reverse(-939524096);
    private static final long site19SeedA = Long.reverse(8747346112003988646L);
    private static final long site19SeedB = Long.reverse(-1441151880758558720L);
    private static final int loopStartC = Integer.reverse(0);
    private static final int divisorB = 65536 >>> 175 | 65536 << ~175 + 1;
    private static final int site20MaskA = 10485760 >>> 19 | 10485760 << -19;
    private static final int site20MaskB = Integer.reverse(-1);
    private static final long site20Seed = Long.reverse(-7681785328643580762L);

    private static final int site21Index = (352321536 >>> 24 | 352321536 << -24) & ~0;
    private static final long site21SeedA = Long.reverse(8747346112003988646L);
    private static final long site21SeedB = Long.reverse(-1441151880758558720L);

    private static final int site22Index = (23068672 >>> 84 | 23068672 << ~84 + 1) & ~0;
    private static final long site22Seed = Long.reverse(-7681785328643580762L);

    private static final int divisorC = 16384 >>> 205 | 16384 << -205;
    private static final int valueIndexB = (0 >>> 192 | 0 << ~192 + 1) & ~0;
    private static final int loopStart3 = (32768 >>> 143 | 32768 << -143) & ~0;
    private static final int decodedCount = 24117248 >>> 244 | 24117248 << -244;
    private static final int stringCount = 753664 >>> 111 | 753664 << ~111 + 1;
    /**
     * Lazily filled cache of decrypted text, indexed the same way as decodedStrings2. A null slot
     * means a() has not decrypted that index yet.
     */
    private static String[] decodedStrings = new String[decodedCount];
    /**
     * Encoded table entries written by initStrings. a() Base64-decodes the entry at its index
     * before decrypting it, so every index that a() reads must hold Base64 text.
     */
    private static String[] decodedStrings2 = new String[stringCount];



    static {
        // Static initializers run in textual order, so both arrays above already exist when this
        // runs. Moving this block above them would have initStrings write into null arrays.
        initStrings();
    }

    // Fills the encrypted string table; only the first pass of the loop runs.
    private static void initStrings() {
        try {
            // The key is fixed by these two literals. Splitting it into bytes below gives the same
            // 8 bytes on every load.
            defaultUnique = 7294185021811402398L;
            long key = defaultUnique ^ 0xd5fcec8a9aabfac8L;

            // An exception from these lookups or from init is rethrown unchanged out of the static
            // initializer. The JVM wraps a non-Error in ExceptionInInitializerError, and later
            // uses of the class then fail with NoClassDefFoundError.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // The key is split big-endian, most significant byte first. For example
            // 0x0102030405060708L yields the bytes 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 drops the higher bytes, and the unsigned shift by 56 then
                // brings byte i down to the low 8 bits. With the example key and i = 3 this gives
                // 0x04.
                keyBytes[i] = (byte)(key << i*8 >>> 56);
            }
            // DESKeySpec reads the first 8 bytes of keyBytes. The IV is eight zero bytes, so the
            // same key and ciphertext always decrypt to the same text.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            final int passes = 1;
            for (int i = 0; i < passes; i++) {
                switch (i) {
                    case 0:
                        // The pass that runs writes slots 0 through 22. An index outside what is
                        // filled here reaches a() with a null entry, or falls outside the array.
                        decodedStrings2[0] = StringDecoder7.D("", (byte) 22, 68);
                        decodedStrings2[1] = StringDecoder7.A("", (byte) 22, 65);
                        decodedStrings2[2] = StringDecoder7.B("", (byte) 22, 66);
                        decodedStrings2[3] = StringDecoder7.C("", (byte) 22, 67);
                        decodedStrings2[4] = StringDecoder7.D("", (byte) 22, 68);
                        decodedStrings2[5] = StringDecoder7.A("", (byte) 22, 65);
                        decodedStrings2[6] = StringDecoder7.B("", (byte) 22, 66);
                        decodedStrings2[7] = StringDecoder7.A("", (byte) 22, 65);
                        decodedStrings2[8] = StringDecoder7.E("", (byte) 22, 69);
                        decodedStrings2[9] = StringDecoder7.B("", (byte) 22, 66);
                        decodedStrings2[10] = StringDecoder7.E("", (byte) 22, 69);
                        decodedStrings2[11] = StringDecoder7.A("", (byte) 22, 65);
                        decodedStrings2[12] = StringDecoder7.A("", (byte) 22, 65);
                        decodedStrings2[13] = StringDecoder7.C("", (byte) 22, 67);
                        decodedStrings2[14] = StringDecoder7.F("", (byte) 22, 70);
                        decodedStrings2[15] = StringDecoder7.A("", (byte) 22, 65);
                        decodedStrings2[16] = StringDecoder7.D("", (byte) 22, 68);
                        decodedStrings2[17] = StringDecoder7.E("", (byte) 22, 69);
                        decodedStrings2[18] = StringDecoder7.C("", (byte) 22, 67);
                        decodedStrings2[19] = StringDecoder7.F("", (byte) 22, 70);
                        decodedStrings2[20] = StringDecoder7.C("", (byte) 22, 67);
                        decodedStrings2[21] = StringDecoder7.F("", (byte) 22, 70);
                        decodedStrings2[22] = StringDecoder7.B("", (byte) 22, 66);
                        break;

                    case 1:
                        decodedStrings2[0] = StringDecoder7.B("", (byte) 22, 66);
                        decodedStrings2[1] = StringDecoder7.B("", (byte) 22, 66);
                        decodedStrings2[2] = StringDecoder7.B("", (byte) 22, 66);
                        decodedStrings2[3] = StringDecoder7.B("", (byte) 22, 66);
                        decodedStrings2[4] = StringDecoder7.F("", (byte) 22, 70);
                        decodedStrings2[5] = StringDecoder7.C("", (byte) 22, 67);
                        decodedStrings2[6] = StringDecoder7.B("", (byte) 22, 66);
                        decodedStrings2[7] = StringDecoder7.A("", (byte) 22, 65);
                        decodedStrings2[8] = StringDecoder7.E("", (byte) 22, 69);
                        decodedStrings2[9] = StringDecoder7.B("", (byte) 22, 66);
                        decodedStrings2[10] = StringDecoder7.A("", (byte) 22, 65);
                        decodedStrings2[11] = StringDecoder7.A("", (byte) 22, 65);
                        decodedStrings2[12] = StringDecoder7.C("", (byte) 22, 67);
                        decodedStrings2[13] = StringDecoder7.F("", (byte) 22, 70);
                        decodedStrings2[14] = StringDecoder7.C("", (byte) 22, 67);
                        decodedStrings2[15] = StringDecoder7.F("", (byte) 22, 70);
                        decodedStrings2[16] = StringDecoder7.D("", (byte) 22, 68);
                        decodedStrings2[17] = StringDecoder7.E("", (byte) 22, 69);
                        decodedStrings2[18] = StringDecoder7.D("", (byte) 22, 68);
                        decodedStrings2[19] = StringDecoder7.F("", (byte) 22, 70);
                        decodedStrings2[20] = StringDecoder7.B("", (byte) 22, 66);
                        decodedStrings2[21] = StringDecoder7.C("", (byte) 22, 67);
                        decodedStrings2[22] = StringDecoder7.E("", (byte) 22, 69);
                        break;

                    case 2:
                        decodedStrings2[0] = StringDecoder7.E("", (byte) 22, 69);
                        break;

                    case 4:
                        decodedStrings2[0] = StringDecoder7.D("", (byte) 22, 68);
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets checked exceptions from the cipher calls leave this method without
            // being declared or wrapped.
            throw rethrow(t);
        }
    }

    /**
     * Needs args.length to be a multiple of Services. The first end positions and the trailing
     * positions each go into their own bracketed section, taking every second element from each
     * loop's start. Then p2 is appended, and every second element starting at loopStart1 becomes
     * the argument array of the returned FormattedMessage.
     */
    @CheckReturnValue
    public static FormattedMessage format(String message, int p, String p2, Object... args) {
        // Rejects lengths that do not split evenly into groups. The message text comes from the
        // table through slot 0.
        if (args.length % Services != 0) {
            throw new IllegalArgumentException(linkCall0(aliases, keyPartOne ^ defaultAsync));
        }
        // p sets how many trailing elements are held back for the second loop. With 6 elements and
        // p * timeout2 equal to 2, end is 4. If the product exceeds args.length, end is negative
        // and the second loop indexes args below zero.
        int end = args.length - p * timeout2;
        StringBuilder sb = new StringBuilder();
        // Opening piece from linkCall2, then the caller's message, then a closing piece from
        // linkCall1.
        sb.append(linkCall2(maskB, keyA)).append(message).append(linkCall1(asyncBit, maskC));
        // maskD is Integer.reverse(0), which is 0, so this visits indexes 0, 2, 4 and so on below
        // end. With end 4 it appends args[0] and args[2] and skips the odd positions.
        for (int i = maskD;i < end;i += 2) {
            // Since the loop starts at zero, this puts the linkCall3 separator before every entry
            // except the first.
            if (i != 0) {
                sb.append(linkCall3(keyB, resultNone));
            }
            // Each entry is wrapped by one piece in front (linkCall6) and two pieces after
            // (linkCall5, then linkCall4). The int argument to linkCall5 is the AND of two
            // constants.
            sb.append(linkCall6(resultBlocked, shiftA ^ keyC)).append(args[i]).append(linkCall5(shiftB & keyH, keyI)).append(linkCall4(shiftC, keyD ^ shiftD));
        }
        // Piece from linkCall7 closes the first section before the held-back entries begin.
        sb.append(linkCall7(allBits, keyE ^ shiftE));
        // Covers indexes end, end+2 and so on. With 6 elements and end 4 it appends only args[4],
        // and the i > end test places the linkCall8 separator only between entries.
        for (int i = end;i < args.length;i += 2) {
            if (i > end) {
                sb.append(linkCall8(keyJ, keyK ^ sizeA));
            }
            // Wrapped like the first section but from different slots: linkCall11 in front, then
            // linkCall10 and linkCall9 after.
            sb.append(linkCall11(keyF, keyG)).append(args[i]).append(linkCall10(decodedSize & encodedSize, keyL)).append(linkCall9(site9MaskA & timeout, site9Seed));
        }
        // The linkCall12 piece sits between the built sections and the caller's trailing text p2.
        sb.append(linkCall12(unique & async, site12Seed)).append(p2);

        // collect the values at odd positions
        Object[] objs = new Object[args.length / divisorA];
        // i starts at zero and moves one slot for every two positions of v. So objs is filled from
        // its front, and its size of args.length / divisorA must cover every v visited.
        for (int i = startIndexA, v = loopStart1; v < args.length; v += 2) {
            objs[i++] = args[v];
        }
        // The built text and the extracted values go into FormattedMessage as they are, with no
        // further check of how many values the text expects.
        FormattedMessage formattedMessage = new FormattedMessage(sb.toString(), objs);
        return formattedMessage;
    }

    /**
     * Same idea with one section only. Every second element of o, starting at index 0, is
     * bracketed into the text. Then one repeated piece per group is appended, and every second
     * element from loopStart3 becomes the arguments array.
     */
    @CheckReturnValue
    public static FormattedMessage format(String f, Object... o) {
        // Rejects lengths that are not a multiple of pairCount2. The exception text comes from
        // slot 14.
        if (o.length % pairCount2 != 0) {
            throw new IllegalArgumentException(linkCall13(site13MaskA & site13MaskB, site13Seed));
        }
        StringBuilder lastExecutedCardBuilder = new StringBuilder();
        // Opening piece from linkCall15, then the template f, then linkCall14.
        lastExecutedCardBuilder.append(linkCall15(site15MaskA & site15MaskB, site15Seed)).append(f).append(linkCall14(site14Index, site14SeedA ^ site14SeedB));
        // loopStart2 evaluates to 0, so this visits 0, 2, 4 and so on. With 4 elements it appends
        // o[0] and o[2], and the separator from linkCall16 goes only before o[2].
        for (int i = loopStart2; i < o.length ;i += 2) {
            if (i != 0) {
                lastExecutedCardBuilder.append(linkCall16(token, site16SeedA ^ site16SeedB));
            }
            // Each entry gets linkCall18 in front and linkCall17 after.
            lastExecutedCardBuilder.append(linkCall18(site18Index, site18SeedA ^ site18SeedB)).append(o[i]).append(linkCall17(site17Index, site17Seed));
        }
        lastExecutedCardBuilder.append(linkCall19(site19Index, site19SeedA ^ site19SeedB));
        // loopStartC is 0, so the linkCall21 piece is appended o.length / divisorB times, with
        // linkCall20 between repeats. A zero count appends nothing here.
        for (int i = loopStartC; i < o.length / divisorB; i++) {
            if (i != 0) {
                lastExecutedCardBuilder.append(linkCall20(site20MaskA & site20MaskB, site20Seed));
            }
            lastExecutedCardBuilder.append(linkCall21(site21Index, site21SeedA ^ site21SeedB));
        }
        // Closing piece from linkCall22 ends the text before the arguments are collected.
        lastExecutedCardBuilder.append(linkCall22(site22Index, site22Seed));

        // build args
        Object[] arguments = new Object[o.length / divisorC];
        // Same packing as in the other overload: i moves one slot per two positions of v, filling
        // arguments from index 0.
        for (int i = valueIndexB, v = loopStart3; v < o.length; v += 2) {
            arguments[i++] = o[v];
        }
        FormattedMessage formattedMessage = new FormattedMessage(lastExecutedCardBuilder.toString(), arguments);
        return formattedMessage;
    }

    /**
     * Has the bootstrap shape (Lookup, String, MethodType) returning Object. It resolves a static
     * method of this class by name and by a descriptor read from the table, adapts it with asType
     * to the type the call site asks for, and wraps it in a MutableCallSite. The name argument is
     * used only in the error message.
     */
    private static Object bootstrapLink(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType converts the found handle to the requested type. Linkage.site later checks
            // that the resulting target type equals that type exactly.
            return new MutableCallSite(lookup.findStatic(StringDecryptor.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 97, 68), StringDecryptor.class.getClassLoader()))
                            .asType(type));
        } catch (Exception ex) {
            // Any lookup or adaptation failure becomes a RuntimeException that carries the call
            // site's name and type, with the original as its cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 97, 70) + name + StringDecoder7.C("", (byte) 97, 67) + type.toString(), ex);
        }
    }

    // Decrypts and caches the table entry at the given index; bootstrapLink finds it by its name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with 0x37 and the same mask initStrings uses, so a caller's
        // key only works after this mixing.
        key = (key ^ 0x37L ^ 0xd5fcec8a9aabfac8L);
        // The cache check is not synchronized. Two threads missing the same index may both decrypt
        // it, and the later write replaces the earlier one.
        if (decodedStrings[index] == null) {

            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and key factory are built on every cache miss. A failure here is
                // reported as a RuntimeException without the original exception attached.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 66, 70));
            }

            // Same big-endian split as in initStrings, applied to the mixed key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i*8 >>> 56);
            }
            // Decrypt mode with the derived DES key and an eight-byte zero IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Base64-decodes the encoded entry, decrypts it in one doFinal call and reads the
            // bytes as UTF-8. Decryption errors propagate as the checked exceptions this method
            // declares.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedStrings2[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * T is inferred at each call site, so the compiler accepts throwing a checked Throwable as
     * unchecked. The method always throws, and writing throw rethrow(t) satisfies the compiler's
     * flow checks.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Slot 0, used for the IllegalArgumentException message in the first format overload. On first
     * use it builds a call site through the bootstrap handle and stores it, or the LinkageError it
     * raised. Every later call reads the stored result and invokes the site's target with the
     * (int, long) pair.
     */
    private static String linkCall0(int a0, long a1) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            Object target;
            try {
                // The name is empty and the type comes from siteType, so the site must return
                // String from (int, long). Linkage.site rejects any other target type.
                target = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                // keep returns whichever Linkage reached the slot first, so a thread that loses a
                // linking race uses the winner's site.
                linkage = Linkage.keep(0, target, null);
            } catch (LinkageError error) {
                // A linking failure is cached too, so every later call on this slot throws the
                // same error without trying to link again.
                linkage = Linkage.keep(0, null, error);
            }
        }
        CallSite site;
        try {
            // get throws the stored error if linking failed, so this cast only runs on a
            // successful link.
            site = (CallSite)linkage.get();
            // invokeExact needs the exact static type (int, long) returning String, which is why
            // the result is cast to String at the call.
            return (String)site.getTarget().invokeExact(a0, a1);
        }
        catch (Throwable error) {
            // pass rethrows the target's exception unchanged, including checked ones from the
            // decryption.
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 1 caches the handle that every linkCallN method passes to Linkage.site. It is a static
     * method of this class with the signature from bootstrapType, which is the shape bootstrapLink
     * has.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            Object target;
            try {
                MethodType type = StringDecryptor.bootstrapType();
                // findStatic needs the exact type (Lookup, String, MethodType) returning Object. A
                // mismatch raises a ReflectiveOperationException, handled below.
                target = MethodHandles.lookup().findStatic(StringDecryptor.class, "", type);
                Linkage keep = Linkage.keep(1, target, null);
                linkage = keep;
            }
            catch (ReflectiveOperationException exception) {
                // failure turns the reflective exception into the matching LinkageError, so
                // bootstrapHandle reports errors in the same way as the call slots.
                linkage = Linkage.keep(1, null, Linkage.failure(exception));
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }

    /**
     * Parameter list used for the bootstrap lookup: lookup, name, then the requested call site
     * type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] clsArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clsArray);
    }

    /**
     * Type shared by all 23 call slots: takes an int index and a long key and returns String.
     */
    private static MethodType siteType() {
        Class<?>[] clsArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clsArray);
    }

    /**
     * Slot 2, the piece the first format overload appends right after the caller's message.
     */
    private static String linkCall1(int a0, long a1) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            Object target;
            try {
                target = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = Linkage.keep(2, target, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        CallSite site;
        try {
            site = (CallSite)linkage.get();
            return (String)site.getTarget().invokeExact(a0, a1);
        }
        catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 3, the piece the first format overload appends in front of the message.
     */
    private static String linkCall2(int a0, long a1) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            Object target;
            try {
                target = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = Linkage.keep(3, target, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }
        CallSite site;
        try {
            site = (CallSite)linkage.get();
            return (String)site.getTarget().invokeExact(a0, a1);
        }
        catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 4, the separator between entries in the first section of the first format overload.
     */
    private static String linkCall3(int a0, long a1) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            Object target;
            try {
                target = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = Linkage.keep(4, target, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(4, null, error);
            }
        }
        CallSite site;
        try {
            site = (CallSite)linkage.get();
            return (String)site.getTarget().invokeExact(a0, a1);
        }
        catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 5, the last piece appended after each first-section entry.
     */
    private static String linkCall4(int a0, long a1) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            Object target;
            try {
                target = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = Linkage.keep(5, target, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(5, null, error);
            }
        }
        CallSite site;
        try {
            site = (CallSite)linkage.get();
            return (String)site.getTarget().invokeExact(a0, a1);
        }
        catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 6, appended right after each first-section entry.
     */
    private static String linkCall5(int a0, long a1) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            Object target;
            try {
                target = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = Linkage.keep(6, target, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(6, null, error);
            }
        }
        CallSite site;
        try {
            site = (CallSite)linkage.get();
            return (String)site.getTarget().invokeExact(a0, a1);
        }
        catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 7, appended in front of each first-section entry.
     */
    private static String linkCall6(int a0, long a1) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            Object target;
            try {
                target = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = Linkage.keep(7, target, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(7, null, error);
            }
        }
        CallSite site;
        try {
            site = (CallSite)linkage.get();
            return (String)site.getTarget().invokeExact(a0, a1);
        }
        catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 8, the piece that closes the first section.
     */
    private static String linkCall7(int a0, long a1) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            Object target;
            try {
                target = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = Linkage.keep(8, target, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(8, null, error);
            }
        }
        CallSite site;
        try {
            site = (CallSite)linkage.get();
            return (String)site.getTarget().invokeExact(a0, a1);
        }
        catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 9, the separator between held-back entries in the second section.
     */
    private static String linkCall8(int a0, long a1) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            Object target;
            try {
                target = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = Linkage.keep(9, target, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(9, null, error);
            }
        }
        CallSite site;
        try {
            site = (CallSite)linkage.get();
            return (String)site.getTarget().invokeExact(a0, a1);
        }
        catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 10, the last piece appended after each held-back entry.
     */
    private static String linkCall9(int a0, long a1) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            Object target;
            try {
                target = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = Linkage.keep(10, target, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(10, null, error);
            }
        }
        CallSite site;
        try {
            site = (CallSite)linkage.get();
            return (String)site.getTarget().invokeExact(a0, a1);
        }
        catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 11, appended right after each held-back entry.
     */
    private static String linkCall10(int a0, long a1) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            Object target;
            try {
                target = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = Linkage.keep(11, target, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(11, null, error);
            }
        }
        CallSite site;
        try {
            site = (CallSite)linkage.get();
            return (String)site.getTarget().invokeExact(a0, a1);
        }
        catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 12, appended in front of each held-back entry.
     */
    private static String linkCall11(int a0, long a1) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            Object target;
            try {
                target = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = Linkage.keep(12, target, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(12, null, error);
            }
        }
        CallSite site;
        try {
            site = (CallSite)linkage.get();
            return (String)site.getTarget().invokeExact(a0, a1);
        }
        catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 13, the piece placed just before p2.
     */
    private static String linkCall12(int a0, long a1) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            Object target;
            try {
                target = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = Linkage.keep(13, target, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(13, null, error);
            }
        }
        CallSite site;
        try {
            site = (CallSite)linkage.get();
            return (String)site.getTarget().invokeExact(a0, a1);
        }
        catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 14, the exception message for a bad length in the second format overload.
     */
    private static String linkCall13(int a0, long a1) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            Object target;
            try {
                target = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = Linkage.keep(14, target, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(14, null, error);
            }
        }
        CallSite site;
        try {
            site = (CallSite)linkage.get();
            return (String)site.getTarget().invokeExact(a0, a1);
        }
        catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 15, the piece after the template in the second format overload.
     */
    private static String linkCall14(int a0, long a1) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            Object target;
            try {
                target = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = Linkage.keep(15, target, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(15, null, error);
            }
        }
        CallSite site;
        try {
            site = (CallSite)linkage.get();
            return (String)site.getTarget().invokeExact(a0, a1);
        }
        catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 16, the piece in front of the template in the second format overload.
     */
    private static String linkCall15(int a0, long a1) {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            Object target;
            try {
                target = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = Linkage.keep(16, target, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(16, null, error);
            }
        }
        CallSite site;
        try {
            site = (CallSite)linkage.get();
            return (String)site.getTarget().invokeExact(a0, a1);
        }
        catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 17, the separator between entries of the second format overload.
     */
    private static String linkCall16(int a0, long a1) {
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            Object target;
            try {
                target = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = Linkage.keep(17, target, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(17, null, error);
            }
        }
        CallSite site;
        try {
            site = (CallSite)linkage.get();
            return (String)site.getTarget().invokeExact(a0, a1);
        }
        catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 18, appended after each entry of the second format overload.
     */
    private static String linkCall17(int a0, long a1) {
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) {
            Object target;
            try {
                target = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = Linkage.keep(18, target, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(18, null, error);
            }
        }
        CallSite site;
        try {
            site = (CallSite)linkage.get();
            return (String)site.getTarget().invokeExact(a0, a1);
        }
        catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 19, appended in front of each entry of the second format overload.
     */
    private static String linkCall18(int a0, long a1) {
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) {
            Object target;
            try {
                target = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = Linkage.keep(19, target, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(19, null, error);
            }
        }
        CallSite site;
        try {
            site = (CallSite)linkage.get();
            return (String)site.getTarget().invokeExact(a0, a1);
        }
        catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 20, the piece that ends the entry section of the second format overload.
     */
    private static String linkCall19(int a0, long a1) {
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) {
            Object target;
            try {
                target = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = Linkage.keep(20, target, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(20, null, error);
            }
        }
        CallSite site;
        try {
            site = (CallSite)linkage.get();
            return (String)site.getTarget().invokeExact(a0, a1);
        }
        catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 21, the separator between repeats of the per-group piece.
     */
    private static String linkCall20(int a0, long a1) {
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            Object target;
            try {
                target = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = Linkage.keep(21, target, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(21, null, error);
            }
        }
        CallSite site;
        try {
            site = (CallSite)linkage.get();
            return (String)site.getTarget().invokeExact(a0, a1);
        }
        catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 22, the piece repeated once per group in the second format overload.
     */
    private static String linkCall21(int index, long key) {
        Linkage linkage = Linkage.cells.get(22);
        if (linkage == null) {
            Object target;
            try {
                target = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = Linkage.keep(22, target, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(22, null, error);
            }
        }
        CallSite site;
        try {
            site = (CallSite)linkage.get();
            return (String)site.getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 23, the closing piece of the second format overload's text.
     */
    private static String linkCall22(int a0, long a1) {
        Linkage linkage = Linkage.cells.get(23);
        if (linkage == null) {
            Object target;
            try {
                target = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linkage = Linkage.keep(23, target, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(23, null, error);
            }
        }
        CallSite site;
        try {
            site = (CallSite)linkage.get();
            return (String)site.getTarget().invokeExact(a0, a1);
        }
        catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Holds one linking result per slot, either a linked value or the LinkageError raised while
     * linking it, and never both as these methods build them.
     */
    private static final class Linkage {
        /**
         * 24 cells: slot 0 and slots 2 to 23 for the 23 call slots, and slot 1 for the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(24);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell, so the first result, success or failure,
         * stays for the life of the class. Reading the cell back gives every racing caller that
         * same result.
         */
        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrows the cached failure on every call rather than retrying. A slot that failed once
         * stays failed.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with the lookup, name and type. It then requires a CallSite whose
         * target type equals arguments[2], the requested type. Errors pass through unchanged,
         * while any other Throwable, including the two checks here, is wrapped in
         * BootstrapMethodError, a LinkageError the callers cache.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The equality check guards the invokeExact calls in the linkCallN methods, which
                // would otherwise fail on every call with a type mismatch.
                if (!((CallSite)site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. It invokes
         * the bootstrap and passes the result through an identity handle for the class in
         * arguments[2], which casts it to that class. Failures are wrapped in the same way as in
         * site.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError already present as the cause is returned as is. Otherwise the exception
         * type picks the error: IllegalAccessException gives IllegalAccessError,
         * NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException gives
         * NoSuchFieldError, and anything else gives IncompatibleClassChangeError. Each keeps the
         * original message.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            LinkageError error;
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the original cause if there is one, else the exception
            // itself, so the stack trace leads back to the lookup failure.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow. It always throws, so callers write throw
         * Linkage.pass(error).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

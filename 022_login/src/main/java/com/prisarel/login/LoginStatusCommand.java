/*
 * Sends a multi-line status report to a command sender. Every fixed text fragment is stored as
 * encrypted Base64 text in a table. The static initializer sets each fragment's table index and
 * seed, then fills the table. Each fragment has its own helper. On first use the helper links a
 * MutableCallSite through the bootstrap method, caches it in a Linkage cell, and invokes it with
 * (index, seed). The call reaches a(int, long), which decrypts that table entry once and caches
 * the plain text. execute then sends the header, an info line, two pre-status lines, the state and
 * count lines from appendStatus, and a footer, in that order.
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

public class LoginStatusCommand extends CallSiteInvokerBase {

    /**
     * Each fragment has an int index into the string table and a long seed. Some fragments also
     * have a mask, and their helper then receives key ^ mask as the seed. Reverse of 0 is 0, so
     * the command name reads slot 0.
     */
    private static int commandNameIndex = Integer.reverse(0);
    private static long commandNameKey;
    private static long commandNameMask;
    private static int ctorFlagA;
    private static int ctorFlagB;
    private static int aliasCount;
    private static int aliasSlot;
    private static int aliasIndex;
    private static long aliasKey;
    private static int headerIndex;
    private static long headerKey;
    private static long headerMask;
    private static int infoStartIndex;
    private static long infoStartKey;
    private static long infoStartMask;
    private static int infoLabelSuffixIndex;
    private static long infoLabelSuffixKey;
    private static long infoLabelSuffixMask;
    private static int infoPrefixSuffixIndex;
    /**
     * ANDed with infoPrefixSuffixIndex before the call. Its value is reverse(-1) = -1, so the AND
     * keeps every bit of the index.
     */
    private static int infoPrefixSuffixIndexMask;
    private static long infoPrefixSuffixKey;
    private static int infoEndIndex;
    private static long infoEndKey;
    private static long infoEndMask;
    private static int preStatusIndex;
    private static int preStatusIndexMask;
    private static long preStatusKey;
    private static int preStatusSecondIndex;
    private static long preStatusSecondKey;
    private static long preStatusSecondMask;
    private static int footerIndex;
    private static long footerKey;
    private static long footerMask;
    private static int flaggedStateNineIndex;
    private static long flaggedStateNineKey;
    private static long flaggedStateNineMask;
    private static int flaggedStateOneIndex;
    private static long flaggedStateOneKey;
    private static int flaggedOtherStateIndex;
    private static long flaggedOtherStateKey;
    private static int flaggedCountIndex;
    private static long flaggedCountKey;
    private static int stateNineIndex;
    private static long stateNineKey;
    private static long stateNineMask;
    private static int stateOneIndex;
    private static long stateOneKey;
    private static long stateOneMask;
    private static int otherStateIndex;
    private static long otherStateKey;
    private static int countIndex;
    private static long countKey;
    /**
     * stringTableSize sizes decodedStrings and stringTableLength sizes encryptedStrings. The two
     * must agree, because a(int, long) uses one index for both arrays.
     */
    private static int stringTableSize;
    private static int stringTableLength;
    /**
     * Seed for the key that initEncryptedStrings builds. It is set inside that method, not in the
     * field list.
     */
    private static long desKeySeed;

    /**
     * Base64 ciphertext for each slot, filled once by initEncryptedStrings.
     */
    private static String[] encryptedStrings;
    /**
     * Decrypted text for each slot. A null entry means that slot has not been decoded yet.
     */
    private static String[] decodedStrings;

    static {
        // Integer.reverse and Long.reverse mirror the bit order, so the stored literal differs
        // from the value used at run time. The keys and masks are only ever combined with XOR when
        // passed on.
        commandNameKey = Long.reverse(1858920799597828216L);
        commandNameMask = Long.reverse(4899916394579099648L);
        ctorFlagA = Integer.reverse(0);
        // Integer.MIN_VALUE has only bit 31 set, and reversing it moves that bit to bit 0. This
        // gives 1, so the constructor passes true for ctorFlagB and false for ctorFlagA (reverse
        // of 0).
        ctorFlagB = Integer.reverse(Integer.MIN_VALUE);
        aliasCount = Integer.reverse(Integer.MIN_VALUE);
        // x >>> n | x << -n is a right rotation by n mod 32. With x = 0 the result is 0, so the
        // alias goes into array slot 0.
        aliasSlot = 0 >>> 194 | 0 << -194;
        aliasIndex = Integer.reverse(Integer.MIN_VALUE);
        aliasKey = Long.reverse(6758837194176927864L);
        // 1073741824 has only bit 30 set, and reversing it gives bit 1, which is 2.
        headerIndex = Integer.reverse(1073741824);
        headerKey = Long.reverse(1858920799597828216L);
        headerMask = Long.reverse(4899916394579099648L);
        // ~3 + 1 is -3, so this rotates 24 right by 3. 24 >>> 3 is 3, and the left-shift part
        // drops off the top, so the index is 3.
        infoStartIndex = 24 >>> 3 | 24 << ~3 + 1;
        infoStartKey = Long.reverse(1858920799597828216L);
        infoStartMask = Long.reverse(4899916394579099648L);
        // The shift 102 mod 32 is 6, so 256 rotated right by 6 is 4. The & ~0 keeps every bit.
        infoLabelSuffixIndex = (256 >>> 102 | 256 << ~102 + 1) & ~0;
        infoLabelSuffixKey = Long.reverse(1858920799597828216L);
        infoLabelSuffixMask = Long.reverse(4899916394579099648L);
        // -1610612736 has bits 31 and 29 set, and reversing them gives bits 0 and 2. The index is
        // therefore 5.
        infoPrefixSuffixIndex = Integer.reverse(-1610612736);
        infoPrefixSuffixIndexMask = Integer.reverse(-1);
        infoPrefixSuffixKey = Long.reverse(6758837194176927864L);
        infoEndIndex = Integer.reverse(1610612736);
        infoEndKey = Long.reverse(1858920799597828216L);
        infoEndMask = Long.reverse(4899916394579099648L);
        // 115 mod 32 is 19, and 3670016 is 7 << 19, so the rotation yields 7.
        preStatusIndex = (3670016 >>> 115 | 3670016 << -115) & ~0;
        preStatusIndexMask = Integer.reverse(-1);
        preStatusKey = Long.reverse(6758837194176927864L);
        // 195 mod 32 is 3, and 64 >>> 3 is 8.
        preStatusSecondIndex = 64 >>> 195 | 64 << -195;
        preStatusSecondKey = Long.reverse(1858920799597828216L);
        preStatusSecondMask = Long.reverse(4899916394579099648L);
        // 78 mod 32 is 14, and 147456 is 9 << 14, giving 9.
        footerIndex = (147456 >>> 78 | 147456 << -78) & ~0;
        footerKey = Long.reverse(1858920799597828216L);
        footerMask = Long.reverse(4899916394579099648L);
        // Reversing bits 30 and 28 gives bits 1 and 3, which is 10. The next two lines follow the
        // same rule and give 11 and 12.
        flaggedStateNineIndex = Integer.reverse(1342177280);
        flaggedStateNineKey = Long.reverse(1858920799597828216L);
        flaggedStateNineMask = Long.reverse(4899916394579099648L);
        flaggedStateOneIndex = Integer.reverse(-805306368);
        flaggedStateOneKey = Long.reverse(6758837194176927864L);
        flaggedOtherStateIndex = Integer.reverse(805306368);
        flaggedOtherStateKey = Long.reverse(6758837194176927864L);
        // 150 mod 32 is 22, and 54525952 is 13 << 22, giving 13. The state-nine, state-one and
        // other-state indices that follow reverse to 14, 15 and 16.
        flaggedCountIndex = 54525952 >>> 150 | 54525952 << ~150 + 1;
        flaggedCountKey = Long.reverse(6758837194176927864L);
        stateNineIndex = Integer.reverse(1879048192);
        stateNineKey = Long.reverse(1858920799597828216L);
        stateNineMask = Long.reverse(4899916394579099648L);
        stateOneIndex = Integer.reverse(-268435456);
        stateOneKey = Long.reverse(1858920799597828216L);
        stateOneMask = Long.reverse(4899916394579099648L);
        otherStateIndex = Integer.reverse(134217728);
        otherStateKey = Long.reverse(6758837194176927864L);
        // 209 mod 32 is 17, and 2228224 is 17 << 17, giving 17. Slots 0 through 17 are therefore
        // each used by one fragment.
        countIndex = 2228224 >>> 209 | 2228224 << -209;
        countKey = Long.reverse(6758837194176927864L);
        // 72 rotated right by 66 mod 32 = 2 is 18. 18874368 rotated right by 244 mod 32 = 20 is
        // also 18.
        stringTableSize = 72 >>> 66 | 72 << -66;
        stringTableLength = 18874368 >>> 244 | 18874368 << -244;
        // Both arrays must exist before initEncryptedStrings writes into encryptedStrings. Calling
        // it earlier would fail on a null array.
        decodedStrings = new String[stringTableSize];
        encryptedStrings = new String[stringTableLength];
        initEncryptedStrings();
    }

    // Bootstrap that links every string call site to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // findStatic resolves a static method of this class from a name and a descriptor built at
        // run time. asType adapts it to the requested site type and throws if the types are
        // incompatible. MutableCallSite wraps the handle so that getTarget returns it.
        try {
            return new MutableCallSite(lookup.findStatic(LoginStatusCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 103, 66), LoginStatusCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException. Its message includes
            // the site name and type, and the original exception is attached as the cause.
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 103, 68) + name + StringDecoder7.E("", (byte) 103, 69) + type.toString(),
                    e);
        }
    }

    public LoginStatusCommand(LoginEvent2 context) {
        // The command name comes from table slot 0. The seed is commandNameKey ^ commandNameMask,
        // and the aliases come from aliases().
        super(context, commandNameSite(commandNameIndex, commandNameKey ^ commandNameMask), null, ctorFlagA != 0, ctorFlagB != 0, aliases());
    }

    private static String[] aliases() {
        // aliasCount is 1, so the array has one element. Slot 0 receives the text stored at table
        // index 1.
        String[] aliases = new String[aliasCount];
        aliases[aliasSlot] = aliasSite(aliasIndex, aliasKey);
        return aliases;
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed passes through two fixed XOR constants to give the 64-bit key material. Each
        // call site's seed must yield the key its entry was encrypted with, otherwise doFinal
        // fails.
        long key = seed ^ 0x22L ^ 0xed09715edf12360eL;
        // An entry is decoded only on its first request. Later calls return the cached String and
        // do not create a cipher.
        if (decodedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                // The cipher and key-factory names are built from byte arrays. If either cannot be
                // obtained, the method throws a RuntimeException with a decoded message.
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 108, 68));
            }
            // Fills the 8 key bytes big-endian from the long. Byte 0 holds bits 63–56. For byte j,
            // shifting left by 8j and then right by 56 keeps the next lower byte, so j = 1 takes
            // bits 55–48.
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (key >>> 56);
            for (int j = 1; j < desKey.length; j++) {
                desKey[j] = (byte) (key << j * 8 >>> 56);
            }
            // DESKeySpec reads these 8 bytes as the key. The IV is a fixed block of eight zero
            // bytes, which must match the encrypting side.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8 before being stored. If
            // decoding or decryption throws, nothing is cached, so the next call for that index
            // tries again.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            desKeySeed = 2168687328051868568L;
            // The key is derived the same way as in a(int, long), except the seed is XORed with
            // only the large constant, not 0x22.
            long key = desKeySeed ^ 0xed09715edf12360eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < desKey.length; i++) {
                desKey[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            // With rounds at 1 the loop runs once, with k = 0. Case 0 then assigns all 18 slots,
            // matching stringTableLength.
            int rounds = 1;
            for (int k = 0; k < rounds; k++) {
                switch (k) {
                    case 0:
                        // Each entry is produced by a StringDecoder7 method from an empty input, a
                        // byte argument and a selector number. The results must be Base64 text
                        // that a(int, long) can decrypt.
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 69, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 69, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 69, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 69, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 69, 66);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 69, 68);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 69, 70);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 69, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 69, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 69, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 69, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 69, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 69, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 69, 66);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 69, 66);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 69, 68);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 69, 68);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 69, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 69, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 69, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, is rethrown unchanged through sneakyThrow. This
            // aborts static initialization of the class.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // The output order is fixed: header, info line, two pre-status lines, the state and count
        // lines, then the footer.
        sender.sendMessage(headerSite(headerIndex, headerKey ^ headerMask));

        // The label, the prefix and core.describe() are read from ServiceLocator on every
        // execution, so the line shows current values. They sit between decrypted fragments from
        // slots 3, 4, 5 and 6.
        sender.sendMessage(infoStartSite(infoStartIndex, infoStartKey ^ infoStartMask) + ServiceLocator.getLabel() + infoLabelSuffixSite(infoLabelSuffixIndex, infoLabelSuffixKey ^ infoLabelSuffixMask)
                + ServiceLocator.getPrefix() + infoPrefixSuffixSite(infoPrefixSuffixIndex & infoPrefixSuffixIndexMask, infoPrefixSuffixKey)
                + ServiceLocator.getCore().describe() + infoEndSite(infoEndIndex, infoEndKey ^ infoEndMask));

        // 7 & -1 is 7, so this sends the text at slot 7. The next line sends slot 8.
        sender.sendMessage(preStatusSite(preStatusIndex & preStatusIndexMask, preStatusKey));

        sender.sendMessage(preStatusSecondSite(preStatusSecondIndex, preStatusSecondKey ^ preStatusSecondMask));

        appendStatus(sender);

        sender.sendMessage(footerSite(footerIndex, footerKey ^ footerMask));
    }

    private void appendStatus(CommandSender sender) {
        // The state and the count are read once, before branching. The state line and the count
        // line therefore report the same snapshot.
        int state = ServiceLocator.getCore().getState();

        int count = ServiceLocator.getProvider().provide();

        // hasFlag() picks one of two message sets. Each set has one line for state 1, one for
        // state 9 and one for any other value, followed by a count line.
        if (hasFlag()) {
            switch (state) {
                case 1:
                    sender.sendMessage(flaggedStateOneSite(flaggedStateOneIndex, flaggedStateOneKey));
                    break;
                case 9:
                    sender.sendMessage(flaggedStateNineSite(flaggedStateNineIndex, flaggedStateNineKey ^ flaggedStateNineMask));
                    break;
                default:
                    sender.sendMessage(flaggedOtherStateSite(flaggedOtherStateIndex, flaggedOtherStateKey));
                    break;
            }
            // The count is appended after the decrypted fragment as formatted by
            // TextFormatter2.format, in the same message.
            sender.sendMessage(flaggedCountSite(flaggedCountIndex, flaggedCountKey) + TextFormatter2.format(count));
        } else {
            switch (state) {
                case 1:
                    sender.sendMessage(stateOneSite(stateOneIndex, stateOneKey ^ stateOneMask));
                    break;
                case 9:
                    sender.sendMessage(stateNineSite(stateNineIndex, stateNineKey ^ stateNineMask));
                    break;
                default:
                    sender.sendMessage(otherStateSite(otherStateIndex, otherStateKey));
                    break;
            }
            // Unflagged count line: text at slot 17 followed by the formatted count.
            sender.sendMessage(countSite(countIndex, countKey) + TextFormatter2.format(count));
        }
    }

    /**
     * The unchecked cast to T is erased at run time, so the original Throwable is thrown as-is.
     * Declaring a RuntimeException return lets callers write throw sneakyThrow(x) and satisfy the
     * compiler.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Every site helper follows this pattern with its own cell. It reads the cell, links on first
     * use and invokes the cached site with (index, key).
     */
    private static String commandNameSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Links through the shared bootstrap handle. It passes this class's lookup, a site
                // name and the (int, long)String type, the same shape as a(int, long).
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A LinkageError is cached as well, so every later call rethrows the same error
                // from get() instead of linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long)String. The String
            // cast and the primitive arguments supply that type, and any mismatch throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any exception from the target, including the checked exceptions of a(int, long),
            // leaves unchanged through Linkage.pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap method handle. It is looked up once and shared by every site
     * helper.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginStatusCommand.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflection failures are converted by Linkage.failure into the matching
                // LinkageError before being cached.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, name and MethodType parameters returning Object, the shape of bootstrap(...).
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String. Linkage.site also checks each linked target against this type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 holds the site that supplies the single alias.
     */
    private static String aliasSite(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3 holds the header site, used first in execute.
     */
    private static String headerSite(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4 holds the site for the text before the label on the info line.
     */
    private static String infoStartSite(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5 holds the site for the text between the label and the prefix.
     */
    private static String infoLabelSuffixSite(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6 holds the site for the text between the prefix and core.describe().
     */
    private static String infoPrefixSuffixSite(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7 holds the site for the text closing the info line.
     */
    private static String infoEndSite(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8 holds the site for the first pre-status line.
     */
    private static String preStatusSite(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9 holds the site for the second pre-status line.
     */
    private static String preStatusSecondSite(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10 holds the footer site, sent last by execute.
     */
    private static String footerSite(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11 holds the flagged line for state 1.
     */
    private static String flaggedStateOneSite(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12 holds the flagged line for state 9.
     */
    private static String flaggedStateNineSite(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13 holds the flagged line for any state other than 1 or 9.
     */
    private static String flaggedOtherStateSite(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14 holds the flagged count prefix.
     */
    private static String flaggedCountSite(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15 holds the unflagged line for state 1.
     */
    private static String stateOneSite(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16 holds the unflagged line for state 9.
     */
    private static String stateNineSite(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17 holds the unflagged line for any other state.
     */
    private static String otherStateSite(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18 holds the unflagged count prefix, the last of the 19 cells.
     */
    private static String countSite(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site, or the error raised while linking it.
    private static final class Linkage {
        /**
         * There are 19 cells. Cell 1 holds the bootstrap handle, and cells 0 and 2 through 18 each
         * hold one call site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so the first thread to finish linking
         * wins. Returning cells.get gives every racing thread that same stored result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the stored value, or throws the stored error if linking failed.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type). It then requires a CallSite whose target
         * type equals arguments[2], the requested MethodType. This keeps a later invokeExact from
         * failing on a mismatch.
         */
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

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first. Its result goes
         * through an identity handle for the class given as arguments[2], which casts the value to
         * that type.
         */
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

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned
         * directly. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException become their matching errors, any other exception becomes
         * IncompatibleClassChangeError, and the cause is kept.
         */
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

        /**
         * Same erased-cast rethrow as sneakyThrow: the given Throwable escapes unchanged without
         * being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

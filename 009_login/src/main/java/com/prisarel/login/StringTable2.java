/*
 * Sends a command sender a fixed series of formatted lines built from the plugin context: title
 * and details, server address, an options flag, an optional state line, the session prefix, the
 * channel timestamp, the profile style and header, and the clock time taken at the start of the
 * call. Each fixed text piece comes from a decodeSiteN helper, which lazily links its own call
 * site, caches it in Linkage.cells, and invokes its target, the static method a. That method
 * decrypts one Base64 entry of encodedStrings with a DES key spec built from the passed long and
 * caches the text in decodedStrings. The static initializer has to finish before any helper runs,
 * because it sets every index and key constant, sizes both tables and fills encodedStrings.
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
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringTable2 extends BaseCommand {
    private static long site6KeyMask;
    /**
     * Each siteNKey holds one of two reversed long constants. Exactly the sites whose key is the
     * reversed 746996331433449453L constant also have a siteNKeyMask, and their calls pass key XOR
     * mask instead of the key alone.
     */
    private static long site14Key;
    /**
     * Each siteNIndex evaluates to N, the slot of the string that decodeSiteN reads; for example,
     * site7Index is Integer.reverse(0xE0000000), which moves bits 31, 30 and 29 to bits 0, 1 and
     * 2, giving 7.
     */
    private static int site7Index;
    private static int site14Index;
    /**
     * Base64 ciphertexts filled by initDecodeTable; slot i is the input that a() decrypts into
     * decodedStrings[i].
     */
    private static String[] encodedStrings;
    private static long site12Key;
    private static long site14KeyMask;
    private static int site12Index;
    private static int site20Index;
    /**
     * Every siteNArgCount evaluates to 0, because reversing or shifting zero yields zero, so each
     * sendFormatted call in execute gets an empty argument array.
     */
    private static int site3ArgCount;
    private static long site19Key;
    private static int site17Index;
    private static int site20ArgCount;
    private static long site13Key;
    /**
     * Every siteNIndexMask evaluates to all 32 bits set, so ANDing an index with it leaves the
     * index unchanged.
     */
    private static int site12IndexMask;
    private static long site15Key;
    private static int site5Index;
    private static long site17Key;
    /**
     * Assigned only in initDecodeTable; XORed there with a fixed constant to form the eight DES
     * key bytes.
     */
    private static long desKeySeed;
    private static int site0IndexMask;
    private static int site16Index;
    /**
     * Both flag fields are turned into booleans in the constructor by testing for non-zero.
     */
    private static int secondFlagBits;
    private static int site3Index;
    private static long site11KeyMask;
    private static int site15Index;
    /**
     * Length of decodedStrings; it has to cover the largest site index, 21.
     */
    private static int decodedTableSize;
    private static int site2IndexMask;
    private static long site3KeyMask;
    private static int site15ArgCount;
    private static long site13KeyMask;
    private static long site21Key;
    private static int site21ArgCount;
    private static long site4Key;
    private static long site18Key;
    private static long site5Key;
    private static long site0Key;
    private static int firstFlagBits;
    private static int site1Index;
    private static long site1KeyMask;
    private static int site18Index;
    private static int site18ArgCount;
    private static int site11Index;
    private static long site10Key;
    private static int site10Index;
    private static int site2Index;
    private static long site15KeyMask;
    /**
     * Length and filled position of the one-element array that the constructor builds with
     * slotArray.
     */
    private static int nameArrayLength;
    private static int site4ArgCount;
    private static long site9Key;
    private static long site18KeyMask;
    private static int site13Index;
    private static long site6Key;
    private static int site9Index;
    private static int site9ArgCount;
    private static long site7Key;
    private static long site11Key;
    private static int nameArraySlot;
    private static long site2Key;
    /**
     * Length of encodedStrings; it has to equal the number of slots that initDecodeTable fills.
     */
    private static int encodedTableSize;
    private static long site8Key;
    /**
     * Plain-text cache indexed like encodedStrings; a null slot means that entry has not yet been
     * decrypted.
     */
    private static String[] decodedStrings;
    private static long site16Key;
    private static long site20Key;
    private static int site20IndexMask;
    private static long site17KeyMask;
    private static int site19Index;
    private static int site11ArgCount;
    private static int site4Index;
    private static int site8IndexMask;
    private static long site1Key;
    private static long site3Key;
    private static int site4IndexMask;
    private static int site6Index;
    private static long site16KeyMask;
    /**
     * Has no assignment in this class, so it keeps its default of 0, and the constructor's first
     * index is 0 & site0IndexMask = 0.
     */
    private static int paddingOffset;
    private static int site21Index;
    private static int site8Index;
    /**
     * Compared in execute with the server view's state to decide whether the extra line from site
     * 9 is sent.
     */
    private static int expectedStateValue;
    private static int site12ArgCount;
    private static int site10ArgCount;
    // Opaque constants used as string-table indices, decryption keys and array sizes
    static {
        // Java uses only the low five bits of an int shift count, so 237 acts as 13 and -237 as
        // 19; x>>>13 | x<<19 rotates x, and rotating all-ones leaves 0xFFFFFFFF.
        StringTable2.site0IndexMask=0xFFFFFFFF&(0xFFFFFFFF>>>237|0xFFFFFFFF<<-237);
        StringTable2.site0Key=Long.reverse(314650767205881837L);
        // Reversing 0x80000000 moves bit 31 to bit 0, giving 1.
        StringTable2.site1Index=Integer.reverse(0x80000000|0x00000000);
        StringTable2.site1Key=Long.reverse(746996331433449453L);
        StringTable2.site1KeyMask=Long.reverse(1008806316530991104L);
        // Any shift of 0 is 0, so firstFlagBits is 0 and the constructor passes false for it.
        StringTable2.firstFlagBits=0xFFFFFFFF&(0<<(~194+1)|0>>>194);
        // 159 acts as 31 and -159 as 1, so 0x80000000>>>31 is 1 and 0x80000000<<1 overflows to 0;
        // the result 1 makes the constructor pass true.
        StringTable2.secondFlagBits=0x80000000>>>(159)|0x80000000<<-159;
        // Both name-array values below come out as length 1 and slot 0, so slotArray stays within
        // bounds.
        StringTable2.nameArrayLength=Integer.reverse(0x80000000);
        StringTable2.nameArraySlot=0<<(~205+1)|0>>>205;
        StringTable2.site2Index=Integer.reverse(1073741824);
        StringTable2.site2IndexMask=0xFFFFFFFF&(0xFFFFFFFF>>>255|0xFFFFFFFF<<-255);
        StringTable2.site2Key=Long.reverse(314650767205881837L);
        // 196608 is 0x30000, and 80 and -80 both act as 16: 0x30000>>>16 is 3, while 0x30000<<16
        // loses every set bit, so the index is 3.
        StringTable2.site3Index=196608>>>(80)|196608<<-80;
        StringTable2.site3Key=Long.reverse(746996331433449453L);
        StringTable2.site3KeyMask=Long.reverse(1008806316530991104L);
        StringTable2.site3ArgCount=Integer.reverse(0);
        StringTable2.site4Index=Integer.reverse(0x20000000);
        StringTable2.site4IndexMask=0xFFFFFFFF&(0xFFFFFFFF>>>200|0xFFFFFFFF<<(~200+1));
        StringTable2.site4Key=Long.reverse(314650767205881837L);
        StringTable2.site5Index=0xFFFFFFFF&(0x05000000>>>(24)|0x05000000<<-24);
        StringTable2.site5Key=Long.reverse(314650767205881837L);
        StringTable2.site6Index=0xFFFFFFFF&(6291456>>>244|6291456<<-244);
        StringTable2.site6Key=Long.reverse(746996331433449453L);
        StringTable2.site6KeyMask=Long.reverse(1008806316530991104L);
        StringTable2.site7Index=Integer.reverse(0xFFFFFFFF<<29|0x00000000>>>-29);
        StringTable2.site7Key=Long.reverse(314650767205881837L);
        // 223 acts as 31 and -223 as 1, so 4>>>31 is 0 and 4<<1 is 8, giving index 8.
        StringTable2.site8Index=0xFFFFFFFF&(4>>>223|4<<-223);
        StringTable2.site8IndexMask=0xFFFFFFFF>>>(238)|0xFFFFFFFF<<-238;
        StringTable2.site8Key=Long.reverse(314650767205881837L);
        StringTable2.site4ArgCount=Integer.reverse(0);
        // Reversing 0x90000000 moves bits 31 and 28 to bits 0 and 3, so the state that execute
        // compares against is 9.
        StringTable2.expectedStateValue=Integer.reverse(0x90000000);
        StringTable2.site9Index=0xFFFFFFFF&(18>>>1|18<<-1);
        StringTable2.site9Key=Long.reverse(314650767205881837L);
        StringTable2.site9ArgCount=Integer.reverse(0);
        StringTable2.site10Index=Integer.reverse(1342177280);
        StringTable2.site10Key=Long.reverse(314650767205881837L);
        StringTable2.site10ArgCount=Integer.reverse(0);
        StringTable2.site11Index=Integer.reverse(0x00000000|0xD0000000);
        StringTable2.site11Key=Long.reverse(746996331433449453L);
        StringTable2.site11KeyMask=Long.reverse(1008806316530991104L);
        StringTable2.site11ArgCount=0<<(~55+1)|0>>>55|0x00000000;
        StringTable2.site12Index=0x30000000>>>(218)|0x30000000<<-218;
        // A shift by 32 acts as a shift by 0, so both halves are 0xFFFFFFFF and reversing keeps
        // all bits set.
        StringTable2.site12IndexMask=Integer.reverse(0xFFFFFFFF>>>32|0xFFFFFFFF<<32);
        StringTable2.site12Key=Long.reverse(314650767205881837L);
        StringTable2.site13Index=0x03400000>>>(150)|0x03400000<<-150;
        StringTable2.site13Key=Long.reverse(746996331433449453L);
        StringTable2.site13KeyMask=Long.reverse(1008806316530991104L);
        StringTable2.site14Index=0x00000700>>>(199)|0x00000700<<-199;
        StringTable2.site14Key=Long.reverse(746996331433449453L);
        StringTable2.site14KeyMask=Long.reverse(1008806316530991104L);
        StringTable2.site12ArgCount=0xFFFFFFFF&(0<<(-206)|0>>>206|0x00000000);
        StringTable2.site15Index=Integer.reverse(0|-268435456);
        StringTable2.site15Key=Long.reverse(746996331433449453L);
        StringTable2.site15KeyMask=Long.reverse(1008806316530991104L);
        StringTable2.site16Index=Integer.reverse(0x00000000|134217728);
        StringTable2.site16Key=Long.reverse(746996331433449453L);
        StringTable2.site16KeyMask=Long.reverse(1008806316530991104L);
        StringTable2.site17Index=Integer.reverse(-2013265920);
        StringTable2.site17Key=Long.reverse(746996331433449453L);
        StringTable2.site17KeyMask=Long.reverse(1008806316530991104L);
        StringTable2.site15ArgCount=0<<(-125)|0>>>125;
        // 222 acts as 30 and -222 as 2: 0x80000004>>>30 is 2, and 0x80000004<<2 drops bit 31 and
        // moves bit 2 to bit 4, giving 16; 2 | 16 is 18.
        StringTable2.site18Index=0x80000004>>>(222)|0x80000004<<-222;
        StringTable2.site18Key=Long.reverse(746996331433449453L);
        StringTable2.site18KeyMask=Long.reverse(1008806316530991104L);
        StringTable2.site19Index=0x30000001>>>(156)|0x30000001<<-156;
        StringTable2.site19Key=Long.reverse(314650767205881837L);
        StringTable2.site18ArgCount=0<<(-245)|0>>>245;
        StringTable2.site20Index=2560>>>(71)|2560<<-71;
        StringTable2.site20IndexMask=Integer.reverse(0xFFFFFFFF);
        StringTable2.site20Key=Long.reverse(314650767205881837L);
        StringTable2.site20ArgCount=Integer.reverse(0x00000000|0);
        StringTable2.site21Index=0xFFFFFFFF&(10752>>>(137)|10752<<-137);
        StringTable2.site21Key=Long.reverse(314650767205881837L);
        StringTable2.site21ArgCount=Integer.reverse(0);
        // Reversing 0x68000000 moves bits 30, 29 and 27 to bits 1, 2 and 4, so decodedStrings gets
        // 22 slots.
        StringTable2.decodedTableSize=Integer.reverse(1744830464);
        // 194 acts as 2, so 88>>>2 is 22 and 88<<30 loses every set bit; encodedStrings also gets
        // 22 slots, indices 0 through 21.
        StringTable2.encodedTableSize=0xFFFFFFFF&(88>>>(194)|88<<-194);
        // Both arrays are allocated before initDecodeTable runs, because that method writes into
        // encodedStrings.
        StringTable2.decodedStrings=new String[StringTable2.decodedTableSize];
        StringTable2.encodedStrings=new String[StringTable2.encodedTableSize];
        StringTable2.initDecodeTable();
    }
    // Fills the table of encrypted strings; only the first pass of the loop runs
    private static void initDecodeTable() {
        try {
            // Fixed seed; XORing it with the constant on the next line gives the 64-bit value
            // whose bytes form the key.
            StringTable2.desKeySeed=-5194275563757651376L;
            long keyA=StringTable2.desKeySeed ^ 0x61944831237AC3A9L;
            // The cipher and key factory are looked up by the names built from these byte arrays;
            // if a lookup fails, the catch below rethrows the exception.
            Cipher cipher=Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf=SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits keyA into eight big-endian bytes: byte i is (keyA << 8i) >>> 56, so a value
            // 0x0102030405060708 would give bytes 01 through 08.
            byte[] keyBytes=new byte[8];
            keyBytes[0]=(byte)(keyA>>>56);
            for(int i3=1;i3<8;i3++) {
                keyBytes[i3]=(byte)(keyA<<(i3*8)>>>56);
            }
            // DESKeySpec reads the first eight bytes of its array, which is why keyBytes is
            // exactly eight long.
            DESKeySpec keySpec=new DESKeySpec(keyBytes);
            SecretKey secretKey=skf.generateSecret(keySpec);
            // An all-zero eight-byte IV, matching the IV that a() uses when it decrypts table
            // entries.
            AlgorithmParameterSpec paramSpec=new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
            // With a bound of 1 the loop variable only takes the value 0, so the switch only ever
            // selects the case 0 block.
            int paddingPhase=1;
            for(int loop=0;loop<paddingPhase;loop++) {
                switch(loop) {
                    case 4: {
                        StringTable2.encodedStrings[0]=StringDecoder7.E("",(byte)103,69);
                        break;
                    }
                    // Writes all 22 slots, 0 through 21, from StringDecoder7 calls; a later a(i,
                    // key) call Base64-decodes and decrypts slot i.
                    case 0: {
                        StringTable2.encodedStrings[0]=StringDecoder7.D("",(byte)103,68);
                        StringTable2.encodedStrings[1]=StringDecoder7.C("",(byte)103,67);
                        StringTable2.encodedStrings[2]=StringDecoder7.A("",(byte)103,65);
                        StringTable2.encodedStrings[3]=StringDecoder7.A("",(byte)103,65);
                        StringTable2.encodedStrings[4]=StringDecoder7.B("",(byte)103,66);
                        StringTable2.encodedStrings[5]=StringDecoder7.E("",(byte)103,69);
                        StringTable2.encodedStrings[6]=StringDecoder7.F("",(byte)103,70);
                        StringTable2.encodedStrings[7]=StringDecoder7.C("",(byte)103,67);
                        StringTable2.encodedStrings[8]=StringDecoder7.F("",(byte)103,70);
                        StringTable2.encodedStrings[9]=StringDecoder7.A("",(byte)103,65);
                        StringTable2.encodedStrings[10]=StringDecoder7.F("",(byte)103,70);
                        StringTable2.encodedStrings[11]=StringDecoder7.A("",(byte)103,65);
                        StringTable2.encodedStrings[12]=StringDecoder7.B("",(byte)103,66);
                        StringTable2.encodedStrings[13]=StringDecoder7.B("",(byte)103,66);
                        StringTable2.encodedStrings[14]=StringDecoder7.D("",(byte)103,68);
                        StringTable2.encodedStrings[15]=StringDecoder7.B("",(byte)103,66);
                        StringTable2.encodedStrings[16]=StringDecoder7.F("",(byte)103,70);
                        StringTable2.encodedStrings[17]=StringDecoder7.F("",(byte)103,70);
                        StringTable2.encodedStrings[18]=StringDecoder7.D("",(byte)103,68);
                        StringTable2.encodedStrings[19]=StringDecoder7.C("",(byte)103,67);
                        StringTable2.encodedStrings[20]=StringDecoder7.D("",(byte)103,68);
                        StringTable2.encodedStrings[21]=StringDecoder7.F("",(byte)103,70);
                        break;
                    }
                    case 1: {
                        StringTable2.encodedStrings[0]=StringDecoder7.F("",(byte)103,70);
                        StringTable2.encodedStrings[1]=StringDecoder7.E("",(byte)103,69);
                        StringTable2.encodedStrings[2]=StringDecoder7.C("",(byte)103,67);
                        StringTable2.encodedStrings[3]=StringDecoder7.D("",(byte)103,68);
                        StringTable2.encodedStrings[4]=StringDecoder7.E("",(byte)103,69);
                        StringTable2.encodedStrings[5]=StringDecoder7.A("",(byte)103,65);
                        StringTable2.encodedStrings[6]=StringDecoder7.B("",(byte)103,66);
                        StringTable2.encodedStrings[7]=StringDecoder7.A("",(byte)103,65);
                        StringTable2.encodedStrings[8]=StringDecoder7.D("",(byte)103,68);
                        StringTable2.encodedStrings[9]=StringDecoder7.B("",(byte)103,66);
                        StringTable2.encodedStrings[10]=StringDecoder7.F("",(byte)103,70);
                        StringTable2.encodedStrings[11]=StringDecoder7.A("",(byte)103,65);
                        StringTable2.encodedStrings[12]=StringDecoder7.B("",(byte)103,66);
                        StringTable2.encodedStrings[13]=StringDecoder7.E("",(byte)103,69);
                        StringTable2.encodedStrings[14]=StringDecoder7.E("",(byte)103,69);
                        StringTable2.encodedStrings[15]=StringDecoder7.E("",(byte)103,69);
                        StringTable2.encodedStrings[16]=StringDecoder7.B("",(byte)103,66);
                        StringTable2.encodedStrings[17]=StringDecoder7.D("",(byte)103,68);
                        StringTable2.encodedStrings[18]=StringDecoder7.F("",(byte)103,70);
                        StringTable2.encodedStrings[19]=StringDecoder7.A("",(byte)103,65);
                        StringTable2.encodedStrings[20]=StringDecoder7.E("",(byte)103,69);
                        StringTable2.encodedStrings[21]=StringDecoder7.A("",(byte)103,65);
                        break;
                    }
                    case 2: {
                        StringTable2.encodedStrings[0]=StringDecoder7.A("",(byte)103,65);
                        break;
                    }
                }
            }
        }
        catch(Throwable t) {
            // rethrow passes the original throwable on unchanged, including checked crypto
            // exceptions, so a failure here makes class initialization fail.
            throw StringTable2.rethrow(t);
        }
    }
    // Bootstrap for the string call sites; binds them to the decoder method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // The looked-up handle is adapted with asType to the caller's requested type, so
            // Linkage.link's check that the target type equals decodeType() passes when the
            // descriptor matches.
            MutableCallSite callSite=new MutableCallSite(lookup.findStatic(StringTable2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("",(byte)48,65), StringTable2.class.getClassLoader())).asType(methodType));
            return callSite;
        }
        catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message contains the requested
            // name and method type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.F("",(byte)48,70) + name + StringDecoder7.C("",(byte)48,67) + methodType.toString(), e);
        }
    }
    /**
     * Relies on the static initializer having set the indices and keys used here.
     */
    public StringTable2(PluginContext context) {
        // Passes BaseCommand the texts for slots 0 and 1, the flags false (firstFlagBits is 0) and
        // true (secondFlagBits is 1), and a one-element array holding the text for slot 2.
        super(context, decodeSite0(StringTable2.paddingOffset&StringTable2.site0IndexMask,StringTable2.site0Key),decodeSite1(StringTable2.site1Index,StringTable2.site1Key^StringTable2.site1KeyMask),StringTable2.firstFlagBits!=0,StringTable2.secondFlagBits!=0,slotArray(StringTable2.nameArrayLength,StringTable2.nameArraySlot,decodeSite2(StringTable2.site2Index&StringTable2.site2IndexMask,StringTable2.site2Key)));
    }
    // Builds an array of the given size with a single entry set
    private static String[] slotArray(int arity, int slot, String value) {
        // A negative arity throws NegativeArraySizeException, and a slot outside 0 to arity-1
        // throws ArrayIndexOutOfBoundsException; every other position stays null.
        String[] values=new String[arity];
        values[slot]=value;
        return values;
    }
    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // The time is read before any message is sent, so the last line shows when execution began
        // rather than when it ended.
        long time=this.context.getClock().getTime();
        ServerInstanceView serverView=this.context.getServerView();
        SessionInfo session=serverView.getSession();
        ChannelInfo channel=serverView.getChannel();
        ProfileInfo profile=this.context.getProfile();
        // Every sendFormatted call below passes a fresh empty array, so the decoded text is sent
        // with no format arguments.
        MessageSender.sendFormatted(sender,decodeSite3(StringTable2.site3Index,StringTable2.site3Key^StringTable2.site3KeyMask),new Object[StringTable2.site3ArgCount]);
        // Joins fixed pieces with the title, details and address; the options flag picks the text
        // for site 7 when enabled and for site 8 otherwise.
        MessageSender.sendFormatted(sender,decodeSite4(StringTable2.site4Index&StringTable2.site4IndexMask,StringTable2.site4Key)+this.context.getTitle()+decodeSite5(StringTable2.site5Index,StringTable2.site5Key)+this.context.getDetails()+decodeSite6(StringTable2.site6Index,StringTable2.site6Key^StringTable2.site6KeyMask)+serverView.getAddress()+(this.context.getOptions().isEnabled()?decodeSite7(StringTable2.site7Index,StringTable2.site7Key):decodeSite8(StringTable2.site8Index&StringTable2.site8IndexMask,StringTable2.site8Key)),new Object[StringTable2.site4ArgCount]);
        // The line from site 9 is sent only when the state equals 9; any other state skips
        // straight to the line from site 10.
        if(this.context.getServerView().getState()==StringTable2.expectedStateValue) {
            MessageSender.sendFormatted(sender,decodeSite9(StringTable2.site9Index,StringTable2.site9Key),new Object[StringTable2.site9ArgCount]);
        }
        MessageSender.sendFormatted(sender,decodeSite10(StringTable2.site10Index,StringTable2.site10Key),new Object[StringTable2.site10ArgCount]);
        MessageSender.sendFormatted(sender,decodeSite11(StringTable2.site11Index,StringTable2.site11Key^StringTable2.site11KeyMask),new Object[StringTable2.site11ArgCount]);
        // If a session exists, sends the text for site 12, then site 13's text and the session
        // prefix; otherwise sends site 12's text followed by site 14's.
        MessageSender.sendFormatted(sender,decodeSite12(StringTable2.site12Index&StringTable2.site12IndexMask,StringTable2.site12Key)+((session!=null)?(decodeSite13(StringTable2.site13Index,StringTable2.site13Key^StringTable2.site13KeyMask)+session.getPrefix()):decodeSite14(StringTable2.site14Index,StringTable2.site14Key^StringTable2.site14KeyMask)),new Object[StringTable2.site12ArgCount]);
        // Same pattern for the channel: its timestamp, formatted by MessageBuilder.formatLong,
        // follows site 16's text; with no channel, site 17's text is used instead.
        MessageSender.sendFormatted(sender,decodeSite15(StringTable2.site15Index,StringTable2.site15Key^StringTable2.site15KeyMask)+((channel!=null)?(decodeSite16(StringTable2.site16Index,StringTable2.site16Key^StringTable2.site16KeyMask)+MessageBuilder.formatLong(channel.getTimestamp())):decodeSite17(StringTable2.site17Index,StringTable2.site17Key^StringTable2.site17KeyMask)),new Object[StringTable2.site15ArgCount]);
        // Profile style name and header are read without a null test, unlike session and channel.
        MessageSender.sendFormatted(sender,decodeSite18(StringTable2.site18Index,StringTable2.site18Key^StringTable2.site18KeyMask)+profile.getStyle().getName()+decodeSite19(StringTable2.site19Index,StringTable2.site19Key)+profile.getHeader(),new Object[StringTable2.site18ArgCount]);
        // Uses the time captured at the start of execute, formatted the same way as the channel
        // timestamp.
        MessageSender.sendFormatted(sender,decodeSite20(StringTable2.site20Index&StringTable2.site20IndexMask,StringTable2.site20Key)+MessageBuilder.formatLong(time),new Object[StringTable2.site20ArgCount]);
        MessageSender.sendFormatted(sender,decodeSite21(StringTable2.site21Index,StringTable2.site21Key),new Object[StringTable2.site21ArgCount]);
    }
    // Decrypts and caches a table entry; found by name from the bootstrap method
    private static String a(final int index, final long key2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The call-site key is XORed with 0x70 and then with the constant that initDecodeTable
        // also uses, before its bytes are taken.
        final long keyHandle=(key2^0x70L)^0x61944831237AC3A9L;
        // Decrypts only on the first request for an index; later calls return the cached string
        // without touching the cipher.
        if(StringTable2.decodedStrings[index]==null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // The lookups are redone on each first-time decrypt; if one fails, the checked
                // exception is replaced by a RuntimeException with a fixed message.
                cipher=Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf=SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch(Exception exc) {
                throw new RuntimeException(StringDecoder7.A("",(byte)56,65));
            }
            // Same big-endian byte split as in initDecodeTable: byte 0 is bits 63 to 56 of
            // keyHandle, byte 7 is bits 7 to 0.
            byte[] keyBytes=new byte[8];
            keyBytes[0]=(byte)(keyHandle>>>56);
            for(int i=1;i<8;i++) {
                keyBytes[i]=(byte)(keyHandle<<(i*8)>>>56);
            }
            DESKeySpec keySpec=new DESKeySpec(keyBytes);
            SecretKey key=skf.generateSecret(keySpec);
            // An all-zero eight-byte IV, identical to the one in initDecodeTable.
            AlgorithmParameterSpec paramSpec=new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
            // The table entry is Base64-decoded, run through doFinal, and read as UTF-8; a bad
            // entry or key surfaces as BadPaddingException or IllegalBlockSizeException, which
            // callers receive through Linkage.pass.
            StringTable2.decodedStrings[index]=new String(cipher.doFinal(Base64.getDecoder().decode(StringTable2.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        // An index outside 0 to 21 throws ArrayIndexOutOfBoundsException at the null test, before
        // any decryption.
        return StringTable2.decodedStrings[index];
    }
    /**
     * The cast to T is erased at run time, so the throwable is rethrown as-is without wrapping;
     * the RuntimeException return type lets callers write throw rethrow(t) so the compiler sees
     * the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }
    /**
     * Caches the outcome of a one-time linking step, either a value or the LinkageError raised, so
     * that every later call sees the same result.
     */
    private final static class Linkage {
        /**
         * 23 cells: cell 0 for decodeSite0, cell 1 for the bootstrap handle from linkHandle, and
         * cells 2 through 22 for decodeSite1 through decodeSite21.
         */
        final static AtomicReferenceArray<Linkage> cells=new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) {
            this.value=value;
            this.error=error;
        }
        /**
         * compareAndSet stores only when the cell is still null, so if two threads link at once
         * the first stored result wins and both return it.
         */
        final static Linkage keep(int index, Object value, LinkageError error) {
            Linkage.cells.compareAndSet(index,null,new Linkage(value,error));
            return Linkage.cells.get(index);
        }
        /**
         * A stored error is thrown again on every call, so a failed link is never retried.
         */
        final Object get() {
            if(this.error!=null) {
                throw this.error;
            }
            return this.value;
        }
        /**
         * args are expected as lookup, name and type; the bootstrap result has to be a CallSite
         * whose target type equals args[2], so the exact invocation in the decodeSite helpers sees
         * matching types.
         */
        final static Object link(MethodHandle bootstrap, Object... args) {
            try {
                final Object result=bootstrap.invokeWithArguments(args);
                if(!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if(!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch(Error e) {
                throw e;
            }
            catch(Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup; the result is
         * passed through an identity handle of type args[2], which casts it to that class.
         */
        final static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if(bootstrap.type().parameterCount()<2 || bootstrap.type().parameterType(0)!=MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch(Error e) {
                throw e;
            }
            catch(Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * A LinkageError cause is returned directly; otherwise the exception type picks the error,
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError as the default.
         */
        final static LinkageError failure(ReflectiveOperationException exception) {
            if(exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError error=new IncompatibleClassChangeError(exception.getMessage());
            if(exception instanceof IllegalAccessException) {
                error=new IllegalAccessError(exception.getMessage());
            }
            if(exception instanceof NoSuchMethodException) {
                error=new NoSuchMethodError(exception.getMessage());
            }
            if(exception instanceof NoSuchFieldException) {
                error=new NoSuchFieldError(exception.getMessage());
            }
            // The cause of the new error is the exception's own cause when it has one, else the
            // exception itself.
            error.initCause(exception.getCause()==null?exception:exception.getCause());
            return error;
        }
        /**
         * Same unchecked rethrow as the outer rethrow, kept inside Linkage for the decodeSite
         * helpers.
         */
        @SuppressWarnings("unchecked")
        final static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
    /**
     * Looks up cell 0; on the first call it links through the bootstrap handle and stores the
     * CallSite, or the LinkageError, for all later calls.
     */
    private static String decodeSite0(final int index, final long key2) {
        final Linkage linkage=Linkage.cells.get(0);
        Linkage linkage2=null;
        if(linkage==null) {
            try {
                // Passes this class's lookup, a name and decodeType(), in the order the three
                // bootstrap parameters take them; link rejects a result whose target type differs.
                linkage2=Linkage.keep(0,Linkage.link(linkHandle(),MethodHandles.lookup(),"",decodeType()),null);
            }
            catch(LinkageError error) {
                // A failed link is stored too, so Linkage.get below throws the same error now and
                // on every later call.
                linkage2=Linkage.keep(0,null,error);
            }
        }
        else {
            linkage2=linkage;
        }
        try {
            // invokeExact needs the static types to match exactly: int and long arguments and a
            // String result, which the cast supplies.
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(index,key2);
        }
        catch(Throwable t) {
            // Anything the target throws, including a()'s checked crypto exceptions, reaches the
            // caller unchanged.
            throw Linkage.pass(t);
        }
    }
    /**
     * Finds the bootstrap method once and caches it in cell 1; all 22 decodeSite helpers share
     * this handle.
     */
    private static MethodHandle linkHandle() {
        final Linkage linkage=Linkage.cells.get(1);
        Linkage linkage2=null;
        if(linkage==null) {
            try {
                // Looks up a static method of this class whose type is bootstrapType(); reflective
                // failures are turned into LinkageErrors by Linkage.failure.
                linkage2=Linkage.keep(1,MethodHandles.lookup().findStatic(StringTable2.class,"",bootstrapType()),null);
            }
            catch(ReflectiveOperationException error) {
                linkage2=Linkage.keep(1,null,Linkage.failure(error));
            }
            catch(LinkageError error) {
                linkage2=Linkage.keep(1,null,error);
            }
        }
        else {
            linkage2=linkage;
        }
        // Throws the cached LinkageError if the lookup failed, otherwise returns the handle.
        return (MethodHandle)linkage2.get();
    }
    /**
     * (Lookup, String, MethodType) returning Object, the shape of the bootstrap method above.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameterTypes={MethodHandles.Lookup.class,String.class,MethodType.class};
        return MethodType.methodType(Object.class,parameterTypes);
    }
    /**
     * (int, long) returning String, the type that every call site has to expose, matching the
     * parameters and result of a.
     */
    private static MethodType decodeType() {
        final Class<?>[] parameterTypes={int.class,long.class};
        return MethodType.methodType(String.class,parameterTypes);
    }
    /**
     * Same linking and invocation as decodeSite0, using cell 2; the constructor calls it with
     * index 1.
     */
    private static String decodeSite1(final int index, final long key2) {
        final Linkage linkage=Linkage.cells.get(2);
        Linkage linkage2=null;
        if(linkage==null) {
            try {
                linkage2=Linkage.keep(2,Linkage.link(linkHandle(),MethodHandles.lookup(),"",decodeType()),null);
            }
            catch(LinkageError error) {
                linkage2=Linkage.keep(2,null,error);
            }
        }
        else {
            linkage2=linkage;
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(index,key2);
        }
        catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Uses cell 3; the constructor calls it for the text that slotArray stores.
     */
    private static String decodeSite2(final int index, final long key2) {
        final Linkage linkage=Linkage.cells.get(3);
        Linkage linkage2=null;
        if(linkage==null) {
            try {
                linkage2=Linkage.keep(3,Linkage.link(linkHandle(),MethodHandles.lookup(),"",decodeType()),null);
            }
            catch(LinkageError error) {
                linkage2=Linkage.keep(3,null,error);
            }
        }
        else {
            linkage2=linkage;
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(index,key2);
        }
        catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Uses cell 4; supplies the first line of execute.
     */
    private static String decodeSite3(final int index, final long key2) {
        final Linkage linkage=Linkage.cells.get(4);
        Linkage linkage2=null;
        if(linkage==null) {
            try {
                linkage2=Linkage.keep(4,Linkage.link(linkHandle(),MethodHandles.lookup(),"",decodeType()),null);
            }
            catch(LinkageError error) {
                linkage2=Linkage.keep(4,null,error);
            }
        }
        else {
            linkage2=linkage;
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(index,key2);
        }
        catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Uses cell 5; supplies the text placed before the context title.
     */
    private static String decodeSite4(final int index, final long key2) {
        final Linkage linkage=Linkage.cells.get(5);
        Linkage linkage2=null;
        if(linkage==null) {
            try {
                linkage2=Linkage.keep(5,Linkage.link(linkHandle(),MethodHandles.lookup(),"",decodeType()),null);
            }
            catch(LinkageError error) {
                linkage2=Linkage.keep(5,null,error);
            }
        }
        else {
            linkage2=linkage;
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(index,key2);
        }
        catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Uses cell 6; supplies the text between the title and the details.
     */
    private static String decodeSite5(final int index, final long key2) {
        final Linkage linkage=Linkage.cells.get(6);
        Linkage linkage2=null;
        if(linkage==null) {
            try {
                linkage2=Linkage.keep(6,Linkage.link(linkHandle(),MethodHandles.lookup(),"",decodeType()),null);
            }
            catch(LinkageError error) {
                linkage2=Linkage.keep(6,null,error);
            }
        }
        else {
            linkage2=linkage;
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(index,key2);
        }
        catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Uses cell 7; supplies the text between the details and the server address.
     */
    private static String decodeSite6(final int index, final long key2) {
        final Linkage linkage=Linkage.cells.get(7);
        Linkage linkage2=null;
        if(linkage==null) {
            try {
                linkage2=Linkage.keep(7,Linkage.link(linkHandle(),MethodHandles.lookup(),"",decodeType()),null);
            }
            catch(LinkageError error) {
                linkage2=Linkage.keep(7,null,error);
            }
        }
        else {
            linkage2=linkage;
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(index,key2);
        }
        catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Uses cell 8; supplies the text used when the options report enabled.
     */
    private static String decodeSite7(final int index, final long key2) {
        final Linkage linkage=Linkage.cells.get(8);
        Linkage linkage2=null;
        if(linkage==null) {
            try {
                linkage2=Linkage.keep(8,Linkage.link(linkHandle(),MethodHandles.lookup(),"",decodeType()),null);
            }
            catch(LinkageError error) {
                linkage2=Linkage.keep(8,null,error);
            }
        }
        else {
            linkage2=linkage;
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(index,key2);
        }
        catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Uses cell 9; supplies the text used when the options report disabled.
     */
    private static String decodeSite8(final int index, final long key2) {
        final Linkage linkage=Linkage.cells.get(9);
        Linkage linkage2=null;
        if(linkage==null) {
            try {
                linkage2=Linkage.keep(9,Linkage.link(linkHandle(),MethodHandles.lookup(),"",decodeType()),null);
            }
            catch(LinkageError error) {
                linkage2=Linkage.keep(9,null,error);
            }
        }
        else {
            linkage2=linkage;
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(index,key2);
        }
        catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Uses cell 10; supplies the line sent only when the server state is 9.
     */
    private static String decodeSite9(final int index, final long key2) {
        final Linkage linkage=Linkage.cells.get(10);
        Linkage linkage2=null;
        if(linkage==null) {
            try {
                linkage2=Linkage.keep(10,Linkage.link(linkHandle(),MethodHandles.lookup(),"",decodeType()),null);
            }
            catch(LinkageError error) {
                linkage2=Linkage.keep(10,null,error);
            }
        }
        else {
            linkage2=linkage;
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(index,key2);
        }
        catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Uses cell 11; supplies a line that is always sent.
     */
    private static String decodeSite10(final int index, final long key2) {
        final Linkage linkage=Linkage.cells.get(11);
        Linkage linkage2=null;
        if(linkage==null) {
            try {
                linkage2=Linkage.keep(11,Linkage.link(linkHandle(),MethodHandles.lookup(),"",decodeType()),null);
            }
            catch(LinkageError error) {
                linkage2=Linkage.keep(11,null,error);
            }
        }
        else {
            linkage2=linkage;
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(index,key2);
        }
        catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Uses cell 12; supplies a line that is always sent, right after site 10's.
     */
    private static String decodeSite11(final int index, final long key2) {
        final Linkage linkage=Linkage.cells.get(12);
        Linkage linkage2=null;
        if(linkage==null) {
            try {
                linkage2=Linkage.keep(12,Linkage.link(linkHandle(),MethodHandles.lookup(),"",decodeType()),null);
            }
            catch(LinkageError error) {
                linkage2=Linkage.keep(12,null,error);
            }
        }
        else {
            linkage2=linkage;
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(index,key2);
        }
        catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Uses cell 13; supplies the opening of the session line.
     */
    private static String decodeSite12(final int index, final long key2) {
        final Linkage linkage=Linkage.cells.get(13);
        Linkage linkage2=null;
        if(linkage==null) {
            try {
                linkage2=Linkage.keep(13,Linkage.link(linkHandle(),MethodHandles.lookup(),"",decodeType()),null);
            }
            catch(LinkageError error) {
                linkage2=Linkage.keep(13,null,error);
            }
        }
        else {
            linkage2=linkage;
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(index,key2);
        }
        catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Uses cell 14; supplies the text placed before the session prefix.
     */
    private static String decodeSite13(final int index, final long key2) {
        final Linkage linkage=Linkage.cells.get(14);
        Linkage linkage2=null;
        if(linkage==null) {
            try {
                linkage2=Linkage.keep(14,Linkage.link(linkHandle(),MethodHandles.lookup(),"",decodeType()),null);
            }
            catch(LinkageError error) {
                linkage2=Linkage.keep(14,null,error);
            }
        }
        else {
            linkage2=linkage;
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(index,key2);
        }
        catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Uses cell 15; supplies the fallback text when there is no session.
     */
    private static String decodeSite14(final int index, final long key2) {
        final Linkage linkage=Linkage.cells.get(15);
        Linkage linkage2=null;
        if(linkage==null) {
            try {
                linkage2=Linkage.keep(15,Linkage.link(linkHandle(),MethodHandles.lookup(),"",decodeType()),null);
            }
            catch(LinkageError error) {
                linkage2=Linkage.keep(15,null,error);
            }
        }
        else {
            linkage2=linkage;
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(index,key2);
        }
        catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Uses cell 16; supplies the opening of the channel line.
     */
    private static String decodeSite15(final int index, final long key2) {
        final Linkage linkage=Linkage.cells.get(16);
        Linkage linkage2=null;
        if(linkage==null) {
            try {
                linkage2=Linkage.keep(16,Linkage.link(linkHandle(),MethodHandles.lookup(),"",decodeType()),null);
            }
            catch(LinkageError error) {
                linkage2=Linkage.keep(16,null,error);
            }
        }
        else {
            linkage2=linkage;
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(index,key2);
        }
        catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Uses cell 17; supplies the text placed before the channel timestamp.
     */
    private static String decodeSite16(final int index, final long key2) {
        final Linkage linkage=Linkage.cells.get(17);
        Linkage linkage2=null;
        if(linkage==null) {
            try {
                linkage2=Linkage.keep(17,Linkage.link(linkHandle(),MethodHandles.lookup(),"",decodeType()),null);
            }
            catch(LinkageError error) {
                linkage2=Linkage.keep(17,null,error);
            }
        }
        else {
            linkage2=linkage;
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(index,key2);
        }
        catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Uses cell 18; supplies the fallback text when there is no channel.
     */
    private static String decodeSite17(final int index, final long key2) {
        final Linkage linkage=Linkage.cells.get(18);
        Linkage linkage2=null;
        if(linkage==null) {
            try {
                linkage2=Linkage.keep(18,Linkage.link(linkHandle(),MethodHandles.lookup(),"",decodeType()),null);
            }
            catch(LinkageError error) {
                linkage2=Linkage.keep(18,null,error);
            }
        }
        else {
            linkage2=linkage;
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(index,key2);
        }
        catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Uses cell 19; supplies the text placed before the profile style name.
     */
    private static String decodeSite18(final int index, final long key2) {
        final Linkage linkage=Linkage.cells.get(19);
        Linkage linkage2=null;
        if(linkage==null) {
            try {
                linkage2=Linkage.keep(19,Linkage.link(linkHandle(),MethodHandles.lookup(),"",decodeType()),null);
            }
            catch(LinkageError error) {
                linkage2=Linkage.keep(19,null,error);
            }
        }
        else {
            linkage2=linkage;
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(index,key2);
        }
        catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Uses cell 20; supplies the text between the style name and the profile header.
     */
    private static String decodeSite19(final int index, final long key2) {
        final Linkage linkage=Linkage.cells.get(20);
        Linkage linkage2=null;
        if(linkage==null) {
            try {
                linkage2=Linkage.keep(20,Linkage.link(linkHandle(),MethodHandles.lookup(),"",decodeType()),null);
            }
            catch(LinkageError error) {
                linkage2=Linkage.keep(20,null,error);
            }
        }
        else {
            linkage2=linkage;
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(index,key2);
        }
        catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Uses cell 21; supplies the text placed before the formatted start time.
     */
    private static String decodeSite20(final int index, final long key2) {
        final Linkage linkage=Linkage.cells.get(21);
        Linkage linkage2=null;
        if(linkage==null) {
            try {
                linkage2=Linkage.keep(21,Linkage.link(linkHandle(),MethodHandles.lookup(),"",decodeType()),null);
            }
            catch(LinkageError error) {
                linkage2=Linkage.keep(21,null,error);
            }
        }
        else {
            linkage2=linkage;
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(index,key2);
        }
        catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Uses cell 22, the last of the 23 cells; supplies the final line of execute.
     */
    private static String decodeSite21(final int index, final long key2) {
        final Linkage linkage=Linkage.cells.get(22);
        Linkage linkage2=null;
        if(linkage==null) {
            try {
                linkage2=Linkage.keep(22,Linkage.link(linkHandle(),MethodHandles.lookup(),"",decodeType()),null);
            }
            catch(LinkageError error) {
                linkage2=Linkage.keep(22,null,error);
            }
        }
        else {
            linkage2=linkage;
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(index,key2);
        }
        catch(Throwable t) {
            throw Linkage.pass(t);
        }
    }
}

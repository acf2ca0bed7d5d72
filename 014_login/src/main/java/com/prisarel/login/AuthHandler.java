/*
 * Builds the login prompt for a player session and the messages around it, with two text sets
 * chosen by whether the data store is ready. buildEntries logs a fixed series of lines to the
 * session and may schedule a delayed packet that carries the player name. It then sends an
 * immediate and a delayed result code and returns the prompt entry. Every text it shows or logs
 * comes from a linkSiteN method, which links a CallSite once through bootstrapHandle and
 * bootstrap, keeps it in the shared CallSiteCell.cells array, and invokes its (int, long) to
 * String target with arguments read from static slots. Separately, a() decrypts entries of the
 * Base64 table that the static initializer fills and caches the plaintext by index; it has the
 * same (int, long) to String shape as those targets. The static initializer must finish first,
 * because it sets every slot read here and sizes both string tables.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Implements the event-handler and handle-provider contracts; apart from the PluginContext given
 * to the constructor, all state is static and shared by every instance.
 */
public class AuthHandler implements BaseEventHandler, HandleProvider {

    /**
     * Static slots for the constants the rest of the class reads: ints go out as the first
     * linkSite argument, as flags compared with zero, as delays, packet values and array sizes and
     * positions, and longs go out as the second linkSite argument, often XORed in pairs at the
     * call. No field here is reassigned after class initialization, but the elements of the two
     * String arrays are written later.
     */
    private static int slot01; private static int slot02; private static long slot03; private static long slot04; private static long slot05; private static long slot06; private static long slot07; private static long slot08; private static long slot09; private static int slot10;
    private static int slot11; private static long slot12; private static long slot13; private static long slot14; private static int slot15; private static long slot16; private static int slot17; private static long slot18; private static long slot19; private static long slot20;
    private static int slot21; private static int slot22; private static int slot23; private static int slot24; private static int slot25; private static long slot26; private static String[] slot27; private static long slot28; private static int slot29; private static long slot30;
    private static int slot31; private static int slot32; private static int slot33; private static int slot34; private static int slot35; private static long slot36; private static int slot37; private static int slot38; private static long slot39; private static int slot40;
    private static long slot41; private static long slot42; private static long slot43; private static long slot44; private static long slot45; private static long slot46; private static long slot47; private static long slot48; private static int slot49; private static int slot50;
    private static long slot51; private static int slot52; private static long slot53; private static long slot54; private static int slot55; private static int slot56; private static int slot57; private static long slot58; private static int slot59; private static long slot60;
    private static int slot61; private static int slot62; private static int slot63; private static long slot64; private static long slot65; private static int slot66; private static int slot67; private static int slot68; private static int slot69; private static int slot70;
    private static long slot71; private static int slot72; private static int slot73; private static long slot74; private static long slot75; private static long slot76; private static long slot77; private static int slot78; private static int slot79; private static int slot80;
    private static long slot81; private static long slot82; private static long slot83; private static long slot84; private static long slot85; private static int slot86; private static int slot87; private static long slot88; private static String[] slot89; private static long slot90;
    private static int slot91; private static int slot92; private static int slot93; private static int slot94; private static int slot95; private static long slot96; private static long slot97; private static long slot98; private static int slot99; private static int slot100;
    /**
     * The one instance field, handler, sits among the static slots; it is final, set by the
     * constructor and returned unchanged by getHandler.
     */
    private static long slot101; private static long slot102; private static int slot103; private static int slot104; private static long slot105; private static long slot106; private static long slot107; private static long slot108; private final PluginContext handler; private static long slot110;
    /**
     * slot120 is initialized in its declaration, so it already holds its value when the static
     * block starts; the expression is the same rotate-right idiom used throughout the static
     * block.
     */
    private static long slot111; private static long slot112; private static long slot113; private static int slot114; private static int slot115; private static long slot116; private static long slot117; private static int slot118; private static long slot119; private static int slot120 = 0 >>> 199 | 0 << ~199 + 1;
    private static int slot121; private static long slot122; private static int slot123; private static int slot124; private static long slot125; private static int slot126; private static long slot127; private static int slot128; private static int slot129; private static int slot130;
    private static int slot131; private static long slot132; private static long slot133; private static long slot134; private static int slot135; private static long slot136; private static long slot137; private static long slot138; private static long slot139; private static long slot140;
    private static int slot141; private static long slot142; private static int slot143; private static int slot144; private static int slot145; private static long slot146; private static int slot147; private static int slot148; private static long slot149; private static long slot150;
    static {
         // Slots are set with two idioms: Long.reverse and Integer.reverse mirror the bit order of
         // a literal, and x >>> n | x << ~n + 1 rotates x right by n, because ~n + 1 equals -n and
         // int shifts use only the low five bits of the distance. For example, with n = 36 both
         // shifts use 4, so 0x00000100 >>> 4 gives 0x00000010 and 0x00000100 << 28 overflows to
         // zero, which leaves 0x00000010.
         slot16 = Long.reverse(4279877563840465093L);
         // slot16 and slot12 are read only as the pair slot16 ^ slot12, the long argument of the
         // ready-path title lookup, so changing either one changes that argument.
         slot12 = Long.reverse(-4467570830351532032L);
         slot99 = Integer.reverse(Integer.MIN_VALUE);
         // Rotating -1, whose bits are all ones, gives -1 for any distance; at its use, slot99 &
         // slot31 therefore equals slot99.
         slot31 = -1 >>> 42 | -1 << -42;
         slot81 = Long.reverse(-475923642662778683L);
         slot32 = Integer.reverse(1073741824);
         slot07 = Long.reverse(4279877563840465093L);
         slot98 = Long.reverse(-4467570830351532032L);
         slot37 = 1536 >>> 73 | 1536 << ~73 + 1;
         slot45 = Long.reverse(-475923642662778683L);
         slot143 = Integer.reverse(536870912);
         slot127 = Long.reverse(4279877563840465093L);
         slot75 = Long.reverse(-4467570830351532032L);
         slot130 = Integer.reverse(-1610612736);
         slot64 = Long.reverse(-475923642662778683L);
         slot70 = 98304 >>> 78 | 98304 << ~78 + 1;
         slot102 = Long.reverse(4279877563840465093L);
         slot138 = Long.reverse(-4467570830351532032L);
         slot50 = 29360128 >>> 22 | 29360128 << ~22 + 1;
         slot04 = Long.reverse(4279877563840465093L);
         slot139 = Long.reverse(-4467570830351532032L);
         // The trailing & ~0 masks with all ones and so leaves the rotated value unchanged.
         slot11 = (67108864 >>> 151 | 67108864 << ~151 + 1) & ~0;
         // Integer.reverse of -1 is -1 again, so the later slot11 & slot147 passes slot11 through;
         // slot73, slot141 and slot80 pair with other slots the same way.
         slot147 = Integer.reverse(-1);
         slot14 = Long.reverse(-475923642662778683L);
         slot23 = Integer.reverse(-1879048192);
         slot43 = Long.reverse(4279877563840465093L);
         slot65 = Long.reverse(-4467570830351532032L);
         slot56 = Integer.reverse(1342177280);
         slot41 = Long.reverse(-475923642662778683L);
         // The left shift takes -n directly here instead of ~n + 1; both spellings give the same
         // rotation.
         slot15 = (720896 >>> 176 | 720896 << -176) & ~0;
         slot73 = Integer.reverse(-1);
         slot136 = Long.reverse(-475923642662778683L);
         slot63 = Integer.reverse(805306368);
         slot83 = Long.reverse(-475923642662778683L);
         slot100 = 26 >>> 225 | 26 << -225;
         slot113 = Long.reverse(4279877563840465093L);
         slot19 = Long.reverse(-4467570830351532032L);
         slot29 = 939524096 >>> 26 | 939524096 << ~26 + 1;
         slot26 = Long.reverse(4279877563840465093L);
         slot137 = Long.reverse(-4467570830351532032L);
         slot61 = (251658240 >>> 216 | 251658240 << -216) & ~0;
         slot53 = Long.reverse(-475923642662778683L);
         slot69 = Integer.reverse(134217728);
         slot141 = Integer.reverse(-1);
         slot105 = Long.reverse(-475923642662778683L);
         slot93 = Integer.reverse(-2013265920);
         slot74 = Long.reverse(4279877563840465093L);
         slot18 = Long.reverse(-4467570830351532032L);
         slot128 = (9437184 >>> 115 | 9437184 << ~115 + 1) & ~0;
         slot02 = -1 >>> 68 | -1 << ~68 + 1;
         slot05 = Long.reverse(-475923642662778683L);
         slot95 = Integer.reverse(-939524096);
         slot97 = Long.reverse(-475923642662778683L);
         slot114 = 2048 >>> 203 | 2048 << ~203 + 1;
         // slot108 is the delay, in milliseconds, of the title packet scheduled on the ready path;
         // slot96 plays the same role on the other path.
         slot108 = Long.reverse(6845471433603153920L);
         slot86 = Integer.reverse(671088640);
         slot88 = Long.reverse(-475923642662778683L);
         slot33 = Integer.reverse(-1476395008);
         slot46 = Long.reverse(4279877563840465093L);
         slot111 = Long.reverse(-4467570830351532032L);
         slot123 = 184549376 >>> 23 | 184549376 << -23;
         slot133 = Long.reverse(4279877563840465093L);
         slot106 = Long.reverse(-4467570830351532032L);
         slot10 = 23 >>> 192 | 23 << -192;
         slot44 = Long.reverse(-475923642662778683L);
         slot87 = (1610612736 >>> 186 | 1610612736 << -186) & ~0;
         slot28 = Long.reverse(4279877563840465093L);
         slot71 = Long.reverse(-4467570830351532032L);
         slot124 = Integer.reverse(-1744830464);
         slot134 = Long.reverse(4279877563840465093L);
         slot149 = Long.reverse(-4467570830351532032L);
         slot35 = Integer.reverse(1476395008);
         slot09 = Long.reverse(-475923642662778683L);
         slot131 = Integer.reverse(-671088640);
         slot80 = Integer.reverse(-1);
         slot110 = Long.reverse(-475923642662778683L);
         slot21 = Integer.reverse(939524096);
         slot48 = Long.reverse(4279877563840465093L);
         slot132 = Long.reverse(-4467570830351532032L);
         slot55 = 118784 >>> 76 | 118784 << -76;
         slot107 = Long.reverse(4279877563840465093L);
         slot51 = Long.reverse(-4467570830351532032L);
         slot59 = (-268435456 >>> 219 | -268435456 << -219) & ~0;
         slot85 = Long.reverse(4279877563840465093L);
         slot82 = Long.reverse(-4467570830351532032L);
         slot38 = Integer.reverse(-134217728);
         slot77 = Long.reverse(-475923642662778683L);
         slot49 = 16777216 >>> 179 | 16777216 << -179;
         slot101 = Long.reverse(-475923642662778683L);
         // A distance of zero leaves the literal as it is, since both shifts then move nothing.
         slot68 = 33 >>> 0 | 33 << -0;
         slot57 = -1 >>> 241 | -1 << ~241 + 1;
         slot42 = Long.reverse(-475923642662778683L);
         slot52 = 2228224 >>> 176 | 2228224 << -176;
         slot06 = Long.reverse(4279877563840465093L);
         slot117 = Long.reverse(-4467570830351532032L);
         slot34 = Integer.reverse(-1006632960);
         slot116 = Long.reverse(4279877563840465093L);
         slot112 = Long.reverse(-4467570830351532032L);
         slot135 = Integer.reverse(603979776);
         slot142 = Long.reverse(-475923642662778683L);
         slot66 = 1342177282 >>> 188 | 1342177282 << -188;
         slot125 = Long.reverse(-475923642662778683L);
         slot94 = (77824 >>> 235 | 77824 << ~235 + 1) & ~0;
         slot84 = Long.reverse(4279877563840465093L);
         slot58 = Long.reverse(-4467570830351532032L);
         slot01 = Integer.reverse(-469762048);
         slot76 = Long.reverse(4279877563840465093L);
         slot30 = Long.reverse(-4467570830351532032L);
         slot115 = 320 >>> 131 | 320 << ~131 + 1;
         slot146 = Long.reverse(4279877563840465093L);
         slot90 = Long.reverse(-4467570830351532032L);
         slot79 = Integer.reverse(Integer.MIN_VALUE);
         slot96 = Long.reverse(6845471433603153920L);
         slot129 = (0 >>> 144 | 0 << ~144 + 1) & ~0;
         // slot150 is the delay, in seconds, before the DELAYED result code is sent on either
         // path.
         slot150 = Long.reverse(4611686018427387904L);
         // slot121 sets the length of the array that buildEntries returns, and slot92, assigned
         // next, is the position where the prompt entry is stored.
         slot121 = 1024 >>> 10 | 1024 << ~10 + 1;
         slot92 = 0 >>> 1 | 0 << -1;
         // slot78 is returned by getPriority, and slot145 and slot67, set a few lines later,
         // decide isActive and isReady, so all three answers are constant once the class is
         // loaded.
         slot78 = Integer.reverse(500170752);
         slot145 = Integer.reverse(0);
         slot67 = 0 >>> 199 | 0 << ~199 + 1;
         slot40 = (1375731712 >>> 57 | 1375731712 << ~57 + 1) & ~0;
         slot36 = Long.reverse(4279877563840465093L);
         slot03 = Long.reverse(-4467570830351532032L);
         slot72 = Integer.reverse(1409286144);
         slot140 = Long.reverse(4279877563840465093L);
         slot119 = Long.reverse(-4467570830351532032L);
         slot62 = Integer.reverse(-738197504);
         slot122 = Long.reverse(4279877563840465093L);
         slot60 = Long.reverse(-4467570830351532032L);
         slot118 = 327680 >>> 79 | 327680 << -79;
         slot24 = 80 >>> 95 | 80 << -95;
         slot91 = (40 >>> 162 | 40 << ~162 + 1) & ~0;
         slot17 = Integer.reverse(872415232);
         slot47 = Long.reverse(4279877563840465093L);
         slot20 = Long.reverse(-4467570830351532032L);
         slot22 = (184320 >>> 204 | 184320 << -204) & ~0;
         slot54 = Long.reverse(-475923642662778683L);
         slot148 = (376832 >>> 141 | 376832 << -141) & ~0;
         slot39 = Long.reverse(4279877563840465093L);
         slot13 = Long.reverse(-4467570830351532032L);
         slot25 = 10485760 >>> 244 | 10485760 << ~244 + 1;
         slot144 = Integer.reverse(83886080);
         slot126 = Integer.reverse(1342177280);
         slot104 = 12320768 >>> 50 | 12320768 << -50;
         slot103 = 2013265921 >>> 219 | 2013265921 << -219;
         // Both tables must be allocated here, after slot104 and slot103 are assigned, because
         // static initializers run in text order and new String[n] reads n at this point. slot89
         // caches plaintext by index and slot27 receives the Base64 text; a negative size would
         // throw NegativeArraySizeException and the class would fail to initialize.
         slot89 = new String[slot104];
         slot27 = new String[slot103];
        // Must come last: it writes into slot27, created on the line above. A failure inside it
        // escapes class initialization, and the class then cannot be used at all.
        loadEncryptedStrings();
    }

    @Override
    public int getPriority() {
        // The priority is set during class initialization and is the same for every instance.
        return slot78;
    }

    /**
     * Call-site bootstrap: finds a static method of this class from a name built from a byte array
     * and a descriptor produced by StringDecoder7, adapts it with asType to the requested type,
     * and wraps it in a MutableCallSite. Its parameter and return types are the ones bootstrapType
     * describes.
     */
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType throws WrongMethodTypeException if the found method cannot be converted to
            // the requested type; that and any lookup failure land in the catch below.
            return new MutableCallSite(lookup.findStatic(AuthHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 65, 66), AuthHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Every exception becomes a RuntimeException whose message adds the requested name and
            // type. CallSiteCell.site then wraps it in a BootstrapMethodError, which the calling
            // linkSite caches permanently.
            throw new RuntimeException(StringDecoder7.E("", (byte) 65, 69) + name + StringDecoder7.C("", (byte) 65, 67) + type.toString(), e);
        }
    }

    /**
     * Fills slot27, the table of Base64 strings that a() decodes by index. It first derives an
     * 8-byte key from slot08 and initializes a cipher, the same steps a() performs for each entry.
     */
    private static void loadEncryptedStrings() {
        try {
        slot08 = -6696844605994522916L;
        // XOR with the same 64-bit constant that a() applies to its mask, so the key bytes depend
        // on both values.
        long un = slot08 ^ 0x9e6b34740553a833L;

        // getInstance throws NoSuchAlgorithmException when no provider supports the requested
        // name; the catch at the end of the method rethrows it unchanged.
        Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

        byte[] keyBytes = new byte[8];
        // The key bytes are the long in big-endian order: the loop shifts byte i to the top and
        // then down to the low eight bits, so 0x0102030405060708 yields 01, 02, 03 and so on up to
        // 08.
        keyBytes[0] = (byte) (un >>> 56);
        for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (un << (i * 8) >>> 56);
        }
        // generateSecret and init throw on an unusable key or parameters, and those exceptions
        // also escape through rethrow.
        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

        {
            int len = 1;
            for (int i = 0; i < len; i++) {
                switch (i) {
                    case 0:
                    {
                        // Each slot27 entry is a Base64 string from one of the StringDecoder7
                        // methods. Its index is the index that a() decodes and caches in slot89,
                        // so reordering these assignments changes which text each caller receives.
                        // This case writes indexes 0 through 46, so slot27 needs a length of at
                        // least 47, or it throws ArrayIndexOutOfBoundsException.
                        slot27[0] = StringDecoder7.B("", (byte) 68, 66);

                        slot27[1] = StringDecoder7.A("", (byte) 68, 65);

                        slot27[2] = StringDecoder7.E("", (byte) 68, 69);

                        slot27[3] = StringDecoder7.C("", (byte) 68, 67);

                        slot27[4] = StringDecoder7.B("", (byte) 68, 66);

                        slot27[5] = StringDecoder7.B("", (byte) 68, 66);

                        slot27[6] = StringDecoder7.B("", (byte) 68, 66);

                        slot27[7] = StringDecoder7.C("", (byte) 68, 67);

                        slot27[8] = StringDecoder7.D("", (byte) 68, 68);

                        slot27[9] = StringDecoder7.D("", (byte) 68, 68);

                        slot27[10] = StringDecoder7.B("", (byte) 68, 66);

                        slot27[11] = StringDecoder7.B("", (byte) 68, 66);

                        slot27[12] = StringDecoder7.A("", (byte) 68, 65);

                        slot27[13] = StringDecoder7.C("", (byte) 68, 67);

                        slot27[14] = StringDecoder7.B("", (byte) 68, 66);

                        slot27[15] = StringDecoder7.C("", (byte) 68, 67);

                        slot27[16] = StringDecoder7.A("", (byte) 68, 65);

                        slot27[17] = StringDecoder7.B("", (byte) 68, 66);

                        slot27[18] = StringDecoder7.A("", (byte) 68, 65);

                        slot27[19] = StringDecoder7.C("", (byte) 68, 67);

                        slot27[20] = StringDecoder7.D("", (byte) 68, 68);

                        slot27[21] = StringDecoder7.B("", (byte) 68, 66);

                        slot27[22] = StringDecoder7.F("", (byte) 68, 70);

                        slot27[23] = StringDecoder7.C("", (byte) 68, 67);

                        slot27[24] = StringDecoder7.E("", (byte) 68, 69);

                        slot27[25] = StringDecoder7.D("", (byte) 68, 68);

                        slot27[26] = StringDecoder7.A("", (byte) 68, 65);

                        slot27[27] = StringDecoder7.E("", (byte) 68, 69);

                        slot27[28] = StringDecoder7.A("", (byte) 68, 65);

                        slot27[29] = StringDecoder7.D("", (byte) 68, 68);

                        slot27[30] = StringDecoder7.E("", (byte) 68, 69);

                        slot27[31] = StringDecoder7.A("", (byte) 68, 65);

                        slot27[32] = StringDecoder7.E("", (byte) 68, 69);

                        slot27[33] = StringDecoder7.F("", (byte) 68, 70);

                        slot27[34] = StringDecoder7.D("", (byte) 68, 68);

                        slot27[35] = StringDecoder7.F("", (byte) 68, 70);

                        slot27[36] = StringDecoder7.B("", (byte) 68, 66);

                        slot27[37] = StringDecoder7.F("", (byte) 68, 70);

                        slot27[38] = StringDecoder7.A("", (byte) 68, 65);

                        slot27[39] = StringDecoder7.C("", (byte) 68, 67);

                        slot27[40] = StringDecoder7.F("", (byte) 68, 70);

                        slot27[41] = StringDecoder7.C("", (byte) 68, 67);

                        slot27[42] = StringDecoder7.F("", (byte) 68, 70);

                        slot27[43] = StringDecoder7.F("", (byte) 68, 70);

                        slot27[44] = StringDecoder7.C("", (byte) 68, 67);

                        slot27[45] = StringDecoder7.E("", (byte) 68, 69);

                        slot27[46] = StringDecoder7.C("", (byte) 68, 67);

                    }
                    break;

                    case 1:
                    {
                        slot27[0] = StringDecoder7.A("", (byte) 68, 65);

                        slot27[1] = StringDecoder7.B("", (byte) 68, 66);

                        slot27[2] = StringDecoder7.B("", (byte) 68, 66);

                        slot27[3] = StringDecoder7.F("", (byte) 68, 70);

                        slot27[4] = StringDecoder7.C("", (byte) 68, 67);

                        slot27[5] = StringDecoder7.F("", (byte) 68, 70);

                        slot27[6] = StringDecoder7.A("", (byte) 68, 65);

                        slot27[7] = StringDecoder7.C("", (byte) 68, 67);

                        slot27[8] = StringDecoder7.C("", (byte) 68, 67);

                        slot27[9] = StringDecoder7.D("", (byte) 68, 68);

                        slot27[10] = StringDecoder7.B("", (byte) 68, 66);

                        slot27[11] = StringDecoder7.B("", (byte) 68, 66);

                        slot27[12] = StringDecoder7.D("", (byte) 68, 68);

                        slot27[13] = StringDecoder7.A("", (byte) 68, 65);

                        slot27[14] = StringDecoder7.A("", (byte) 68, 65);

                        slot27[15] = StringDecoder7.D("", (byte) 68, 68);

                        slot27[16] = StringDecoder7.B("", (byte) 68, 66);

                        slot27[17] = StringDecoder7.D("", (byte) 68, 68);

                        slot27[18] = StringDecoder7.D("", (byte) 68, 68);

                        slot27[19] = StringDecoder7.F("", (byte) 68, 70);

                        slot27[20] = StringDecoder7.F("", (byte) 68, 70);

                        slot27[21] = StringDecoder7.D("", (byte) 68, 68);

                        slot27[22] = StringDecoder7.D("", (byte) 68, 68);

                        slot27[23] = StringDecoder7.E("", (byte) 68, 69);

                        slot27[24] = StringDecoder7.E("", (byte) 68, 69);

                        slot27[25] = StringDecoder7.F("", (byte) 68, 70);

                        slot27[26] = StringDecoder7.A("", (byte) 68, 65);

                        slot27[27] = StringDecoder7.A("", (byte) 68, 65);

                        slot27[28] = StringDecoder7.C("", (byte) 68, 67);

                        slot27[29] = StringDecoder7.B("", (byte) 68, 66);

                        slot27[30] = StringDecoder7.A("", (byte) 68, 65);

                        slot27[31] = StringDecoder7.E("", (byte) 68, 69);

                        slot27[32] = StringDecoder7.A("", (byte) 68, 65);

                        slot27[33] = StringDecoder7.A("", (byte) 68, 65);

                        slot27[34] = StringDecoder7.D("", (byte) 68, 68);

                        slot27[35] = StringDecoder7.D("", (byte) 68, 68);

                        slot27[36] = StringDecoder7.A("", (byte) 68, 65);

                        slot27[37] = StringDecoder7.D("", (byte) 68, 68);

                        slot27[38] = StringDecoder7.C("", (byte) 68, 67);

                        slot27[39] = StringDecoder7.F("", (byte) 68, 70);

                        slot27[40] = StringDecoder7.D("", (byte) 68, 68);

                        slot27[41] = StringDecoder7.E("", (byte) 68, 69);

                        slot27[42] = StringDecoder7.F("", (byte) 68, 70);

                        slot27[43] = StringDecoder7.D("", (byte) 68, 68);

                        slot27[44] = StringDecoder7.B("", (byte) 68, 66);

                        slot27[45] = StringDecoder7.B("", (byte) 68, 66);

                        slot27[46] = StringDecoder7.D("", (byte) 68, 68);

                    }
                    break;

                    case 2:
                    {
                        slot27[0] = StringDecoder7.F("", (byte) 68, 70);

                    }
                    break;

                    case 4:
                    {
                        slot27[0] = StringDecoder7.F("", (byte) 68, 70);

                    }
                    break;

                    default:

                    break;

                }
            }
        }
        } catch (Throwable $ex) {
            // rethrow passes any throwable through unchanged, checked ones included, so a failure
            // keeps its own type rather than being wrapped here.
            throw rethrow($ex);
        }
    }

    @Override
    public boolean shouldHandle(CallSiteTable callSiteTable, PlayerSession session, DataStore dataStore) {
        // Only the core's onHook result decides whether this handler runs; the session and data
        // store are not consulted.
        return callSiteTable.getCore().onHook();
    }

    @Override
    public boolean isActive() {
        // The flag comes from a slot set during class initialization, so every instance reports
        // the same value.
        return slot145 != 0;
    }

    public AuthHandler(PluginContext handler) {
        // The argument is stored as given, with no null check, and getHandler returns exactly that
        // reference.
        this.handler = handler;
    }

    @Override
    public PluginContext getHandler() {
        return handler;
    }

    @Override
    public EncryptedStrings4[] buildEntries(CallSiteTable callSiteTable, PlayerSession session, DataStore dataStore) {
        // The name is read once, before any scheduling, so a delayed packet carries the name as it
        // was when the entries were built.
        String actualName = session.getName();
        String authTitle, authSubtitle;
        // Both branches share one shape: pick a title and subtitle, log a fixed sequence of lines,
        // and schedule a packet if SEND_TITLE is enabled. Only the linkSite methods, slots and
        // delays differ, plus one extra log line in the second branch when the auth state is
        // NOTICE.
        if (dataStore.isReady()) {
            // Each text comes from its own linkSite method, which always uses the same cell, so
            // the first call links the site and later calls only invoke it. The int argument and
            // the long (here the XOR of two slots) go to the linked target unchanged.
            authTitle = linkSite0(slot120, slot16 ^ slot12);
            authSubtitle = linkSite1(slot99 & slot31, slot81);
            // These lines are logged in call order. If any text fails to resolve, buildEntries
            // stops at that call; the earlier lines are already logged and no title or result code
            // is sent.
            session.log(linkSite2(slot32, slot07 ^ slot98));
            session.log(linkSite3(slot37, slot45));
            session.log(linkSite4(slot143, slot127 ^ slot75));
            session.log(linkSite5(slot130, slot64));
            session.log(linkSite6(slot70, slot102 ^ slot138));
            session.log(linkSite7(slot50, slot04 ^ slot139));
            session.log(linkSite8(slot11 & slot147, slot14));
            session.log(linkSite9(slot23, slot43 ^ slot65));
            session.log(linkSite10(slot56, slot41));
            session.log(linkSite11(slot15 & slot73, slot136));
            session.log(linkSite12(slot63, slot83));
            session.log(linkSite13(slot100, slot113 ^ slot19));
            session.log(linkSite14(slot29, slot26 ^ slot137));
            session.log(linkSite15(slot61, slot53));
            session.log(linkSite16(slot69 & slot141, slot105));
            session.log(linkSite17(slot93, slot74 ^ slot18));
            session.log(linkSite18(slot128 & slot02, slot05));
            session.log(linkSite19(slot95, slot97));
            if (LoginSettings.SEND_TITLE.isEnabled()) {
                // The task runs later on the scheduler, so it checks isOnline at that point and
                // sends nothing if the player has gone; the first schedule argument is slot114 !=
                // 0, fixed at class initialization.
                callSiteTable.getScheduler().schedule(slot114 != 0, () -> {
                    if (session.isOnline()) {
                        // The first packet argument is the player name placed between two texts,
                        // the second is a third text, and the three int slots fill the remaining
                        // arguments. These texts resolve only when the task runs, so a linkage
                        // failure here is thrown on the scheduler's thread, not in buildEntries.
                        session.sendPacket(linkSite20(slot17, slot47 ^ slot20) + actualName + linkSite21(slot22, slot54), linkSite22(slot148, slot39 ^ slot13), slot25, slot144, slot126);
                    }
                }, slot108, TimeUnit.MILLISECONDS);
            }
        } else {
            // Not-ready path: same structure as above, but through linkSite23 to linkSite46, whose
            // cells are 24 to 47.
            authTitle = linkSite23(slot86, slot88);
            authSubtitle = linkSite24(slot33, slot46 ^ slot111);
            session.log(linkSite25(slot123, slot133 ^ slot106));
            session.log(linkSite26(slot10, slot44));
            session.log(linkSite27(slot87, slot28 ^ slot71));
            session.log(linkSite28(slot124, slot134 ^ slot149));
            session.log(linkSite29(slot35, slot09));
            session.log(linkSite30(slot131 & slot80, slot110));
            session.log(linkSite31(slot21, slot48 ^ slot132));
            session.log(linkSite32(slot55, slot107 ^ slot51));
            session.log(linkSite33(slot59, slot85 ^ slot82));
            session.log(linkSite34(slot38, slot77));
            session.log(linkSite35(slot49, slot101));
            session.log(linkSite36(slot68 & slot57, slot42));
            session.log(linkSite37(slot52, slot06 ^ slot117));
            session.log(linkSite38(slot34, slot116 ^ slot112));
            session.log(linkSite39(slot135, slot142));
            session.log(linkSite40(slot66, slot125));
            session.log(linkSite41(slot94, slot84 ^ slot58));

            // Only this branch has the extra line, logged only when the stored auth state is
            // AccountHolder.NOTICE, compared by reference with ==.
            if (dataStore.getAuthState() == AccountHolder.NOTICE) {
                session.log(linkSite42(slot01, slot76 ^ slot30));
            }
            session.log(linkSite43(slot115, slot146 ^ slot90));

            if (LoginSettings.SEND_TITLE.isEnabled()) {
                // slot79 supplies the flag and slot96 the millisecond delay here, the counterparts
                // of slot114 and slot108 on the ready path.
                callSiteTable.getScheduler().schedule(slot79 != 0, () -> {
                    if (session.isOnline()) {
                        session.sendPacket(linkSite44(slot40, slot36 ^ slot03) + actualName + linkSite45(slot72, slot140 ^ slot119), linkSite46(slot62, slot122 ^ slot60), slot118, slot24, slot91);
                    }
                }, slot96, TimeUnit.MILLISECONDS);
            }
        }

        // Both paths send the result codes: INITIAL at once, and DELAYED after slot150 seconds
        // through a task that, unlike the title task, runs without an isOnline check.
        MessageHelper.sendResult(session, ResultCode.INITIAL);
        callSiteTable.getScheduler().schedule(slot129 != 0, () -> MessageHelper.sendResult(session, ResultCode.DELAYED), slot150, TimeUnit.SECONDS);
        // The array length comes from slot121 and the entry goes at slot92. Every other position
        // stays null, so when the length is greater than one, callers receive null elements.
        EncryptedStrings4[] entries = new EncryptedStrings4[slot121];
        // The prompt entry pairs the chosen title and subtitle under the PROMPT phase.
        entries[slot92] = new EncryptedStrings4(HandlerPhaseKind.PROMPT, new SecureTextPair(authTitle, authSubtitle));
        return entries;
    }

    @Override
    public boolean isReady() {
        // Like isActive, the answer is fixed by a slot set during class initialization.
        return slot67 != 0;
    }

    // Looked up by name from the bootstrap method; decrypts the table entry once and caches it.
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The mask goes through two XOR steps, first with 67 and then with the constant
        // loadEncryptedStrings also uses, and the result is the 64-bit key material for this
        // entry; a caller must pass the mask that matches its index.
        mask ^= 67L;
        mask ^= 0x9e6b34740553a833L;

        // Plaintext is cached per index in slot89, so decryption happens only on the first
        // successful call for that index. The index must be valid for both slot89 and slot27,
        // which get their sizes from separate slots.
        if (slot89[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A fresh Cipher and SecretKeyFactory are created for each decryption, so no
                // cipher state is shared between entries; failure to create them becomes a
                // RuntimeException with a fixed message.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 108, 65));
            }

            byte[] keyBytes = new byte[8];
            // Same big-endian byte extraction as in loadEncryptedStrings: key byte i is byte i of
            // the mask, counted from the most significant.
            keyBytes[0] = (byte) (mask >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mask << (i * 8) >>> 56);
            }
            // Failures from generateSecret and init leave the method as the checked exceptions a()
            // declares.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The stored text is Base64-decoded, decrypted with doFinal and read as UTF-8. A null
            // slot27 entry fails inside decode, and a wrong key throws before anything is cached,
            // so the next call for that index tries again.
            slot89[index] = new String(cipher.doFinal(Base64.getDecoder().decode(slot27[index])), StandardCharsets.UTF_8);
        }
        return slot89[index];
    }

    /**
     * Throws its argument unchecked by casting to a type variable that is not checked at run time.
     * The RuntimeException return type lets callers write throw rethrow(x), though the method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t1) throws T {
        throw(T)t1;
    }

    /**
     * Supplies the ready-path title and keeps its linked site in cell 0.
     */
    private static String linkSite0(int k0, long k1) {
        // The cell is read without locking. If two threads both see null, both link, and keep
        // stores only the first result, so both go on to use that same cell.
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                // Builds the site by calling the bootstrap handle with this class's lookup, a name
                // argument and decryptType; site checks that the result is a CallSite whose target
                // has exactly that type.
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(0, linked, null);
            } catch (LinkageError failure) {
                // A linkage failure is stored in the cell just like a success, so the site is
                // never linked again and every later call throws the same error.
                candidate = CallSiteCell.keep(0, null, failure);
            }
            cell = candidate;
        }
        try {
            // invokeExact needs the static call type to match the target exactly: int and long in,
            // String out through the cast. Changing either argument type or dropping the cast
            // throws WrongMethodTypeException.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            // Anything the target or the cell throws is rethrown as it is, including the cached
            // LinkageError.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap handle once and caches it in cell 1, between the cells of linkSite0
     * and linkSite1; every linkSite calls this during its first use.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                // The lookup searches this class for a static method whose signature is
                // bootstrapType: Lookup, String and MethodType in, Object out.
                MethodHandle linked = MethodHandles.lookup().findStatic(AuthHandler.class, "", bootstrapType());
                candidate = CallSiteCell.keep(1, linked, null);
            } catch (ReflectiveOperationException failure) {
                // A reflective failure is turned into the matching LinkageError, so it can be
                // cached and rethrown like any other linkage failure.
                candidate = CallSiteCell.keep(1, null, CallSiteCell.failure(failure));
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(1, null, failure);
            }
            cell = candidate;
        }
        // get throws the cached error if the lookup failed. Inside a linkSite that error is caught
        // as a LinkageError and cached in that site's cell too.
        return (MethodHandle) cell.get();
    }

    /**
     * This type matches bootstrap's declared parameters and return type, and the lookup in
     * bootstrapHandle depends on that.
     */
    private static MethodType bootstrapType() {
        Class<?>[] method$parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, method$parameters);
    }

    /**
     * Every call-site target must have this type, (int, long) to String. site compares each target
     * against it and every linkSite passes exactly these two arguments, so all three must stay in
     * step.
     */
    private static MethodType decryptType() {
        Class<?>[] method$parameters = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, method$parameters);
    }

    /**
     * Supplies the ready-path subtitle from cell 2. From here on, linkSiteN uses cell N + 1,
     * because cell 1 belongs to bootstrapHandle.
     */
    private static String linkSite1(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(2, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(2, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * linkSite2 through linkSite19 supply the ready-path log lines in order, from cells 3 through
     * 20.
     */
    private static String linkSite2(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(3, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(3, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same body as the sites before it; only the cell index differs. Each index must be unique
     * across all sites, or two texts would share one linked target.
     */
    private static String linkSite3(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(4, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(4, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite4(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(5, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(5, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Like every site here, the first call pays for the bootstrap and the type check, and later
     * calls only read the cell and invoke.
     */
    private static String linkSite5(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(6, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(6, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite6(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(7, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(7, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite7(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(8, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(8, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Its int argument is slot11 & slot147, which equals slot11 because slot147 has all bits set.
     */
    private static String linkSite8(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(9, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(9, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite9(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(10, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(10, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite10(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(11, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(11, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite11(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(12, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(12, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite12(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(13, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(13, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cell 14; the long it receives is slot113 ^ slot19, computed afresh on each call from
     * two fixed slots.
     */
    private static String linkSite13(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(14, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(14, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite14(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(15, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(15, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite15(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(16, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(16, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite16(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(17, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(17, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite17(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(18, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(18, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite18(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(19, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(19, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Supplies the last ready-path log line, from cell 20.
     */
    private static String linkSite19(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(20);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(20, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(20, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * linkSite20 and linkSite21 (cells 21 and 22) give the texts before and after the player name
     * in the ready-path packet, and they resolve only when the scheduled task runs.
     */
    private static String linkSite20(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(21);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(21, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(21, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Because this site is first used inside the scheduled task, linking can happen on the
     * scheduler's thread, which is why the cells are set with compareAndSet.
     */
    private static String linkSite21(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(22);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(22, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(22, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Supplies the second packet argument on the ready path, from cell 23.
     */
    private static String linkSite22(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(23);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(23, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(23, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Supplies the not-ready title from cell 24.
     */
    private static String linkSite23(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(24);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(24, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(24, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Supplies the not-ready subtitle from cell 25.
     */
    private static String linkSite24(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(25);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(25, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(25, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * linkSite25 through linkSite41 supply the not-ready log lines in order, from cells 26 through
     * 42.
     */
    private static String linkSite25(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(26);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(26, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(26, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite26(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(27);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(27, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(27, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite27(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(28);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(28, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(28, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite28(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(29);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(29, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(29, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite29(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(30);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(30, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(30, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Its int argument is slot131 & slot80, which equals slot131 because slot80 has all bits set.
     */
    private static String linkSite30(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(31);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(31, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(31, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite31(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(32);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(32, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(32, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite32(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(33);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(33, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(33, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite33(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(34);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(34, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(34, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite34(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(35);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(35, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(35, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite35(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(36);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(36, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(36, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Receives slot68 & slot57; slot57 is a rotated -1 and so has all bits set, which makes the
     * int argument slot68.
     */
    private static String linkSite36(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(37);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(37, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(37, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite37(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(38);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(38, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(38, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite38(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(39);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(39, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(39, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite39(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(40);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(40, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(40, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite40(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(41);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(41, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(41, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite41(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(42);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(42, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(42, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cell 43 and is reached only when the auth state is NOTICE, so in some runs this site is
     * never linked.
     */
    private static String linkSite42(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(43);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(43, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(43, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Supplies the last not-ready log line, from cell 44; it is logged whatever the auth state.
     */
    private static String linkSite43(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(44);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(44, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(44, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * linkSite44 and linkSite45 (cells 45 and 46) give the texts around the player name in the
     * not-ready packet.
     */
    private static String linkSite44(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(45);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(45, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(45, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite45(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(46);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(46, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(46, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cell 47, the last index the 48-slot cells array holds, so another site would need a
     * larger array.
     */
    private static String linkSite46(int k0, long k1) {
        CallSiteCell cell = CallSiteCell.cells.get(47);
        if (cell == null) {
            CallSiteCell candidate;
            try {
                Object linked = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                candidate = CallSiteCell.keep(47, linked, null);
            } catch (LinkageError failure) {
                candidate = CallSiteCell.keep(47, null, failure);
            }
            cell = candidate;
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k0, k1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; the first linkage result (or error) wins.
    private final static class CallSiteCell {
        /**
         * One slot per call site plus one for the bootstrap handle, with indexes 0 through 47 all
         * in use; each slot changes once, from null to its final cell.
         */
        final static AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(48);
        /**
         * value holds the linked CallSite or MethodHandle and error the failure; the callers in
         * this class always pass exactly one of the two as non-null.
         */
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            // compareAndSet succeeds only while the slot is still null, so a losing thread's cell
            // is dropped and the winner's is returned; the first result, success or failure,
            // becomes permanent.
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is rethrown as the same error object on every call.
            if (error != null) throw error;
            return value;
        }

        /**
         * Called with lookup, name and type, in that order; rest[2] must be the MethodType that
         * the target is checked against below.
         */
        static Object site(MethodHandle bootstrap, Object... rest) {
            try {
                Object result = bootstrap.invokeWithArguments(rest);
                // A result that is not a CallSite, or whose target type differs, is rejected, and
                // like any non-Error throwable it is wrapped below into a BootstrapMethodError
                // that linkSite then caches.
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(rest[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                // Errors, LinkageErrors included, pass through unwrapped, so the linkSite catch
                // sees their own type.
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... rest) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)rest[2]).invoke(bootstrap.invokeWithArguments(rest));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Converts a reflective lookup failure into a LinkageError. A LinkageError cause is
         * returned as it is; otherwise NoSuchMethodException becomes NoSuchMethodError,
         * IllegalAccessException becomes IllegalAccessError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            // Starts from the general error; the later checks replace it, and since the three
            // exception types are distinct, at most one of them applies.
            LinkageError value = new java.lang.IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) value = new java.lang.IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException) value = new java.lang.NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException) value = new java.lang.NoSuchFieldError(failure.getMessage());
            // The new error keeps the original in its cause chain: the inner cause when there is
            // one, otherwise the exception itself.
            value.initCause(failure.getCause() == null ? failure : failure.getCause());
            return value;
        }

        /**
         * The same unchecked rethrow as in the outer class; every linkSite uses it to pass target
         * failures and cached errors through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}

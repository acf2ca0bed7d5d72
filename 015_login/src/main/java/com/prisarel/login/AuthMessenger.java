package com.prisarel.login;

public class AuthMessenger {

    // Sets up the string table's decoding constants, caches and key.
    static {
        // This must run before anything else in the block, because every later line reads
        // StringTable.constants. If that array has fewer than 141 entries, the first out-of-range
        // read throws. Class initialization then fails with ExceptionInInitializerError, and
        // AuthMessenger stays unusable for the rest of the run.
        StringTable.initConstants();
        // Addition binds tighter than a shift, and both shifts bind tighter than |. So this reads
        // as (c0 >>> c1) | (c0 << ((c1 ^ c2) + c3)), and the result is then masked by c2. Java
        // uses only the low five bits of an int shift distance. Whether this acts as a true
        // rotation therefore depends on the stored values, not on how the expression is laid out.
        StringTable.constant091 = (StringTable.constants[0] >>> StringTable.constants[1] | StringTable.constants[0]
                << (StringTable.constants[1] ^ StringTable.constants[2]) + StringTable.constants[3]) & StringTable.constants[2];
        // Long.reverse mirrors all 64 bits end to end. The same literal feeds many other fields
        // below, so all of them hold one identical value.
        StringTable.constant100 = Long.reverse(8117759471895174335L);
        // Integer.MIN_VALUE has only bit 31 set, and reversing moves that bit to bit 0, so this
        // field is always 1.
        StringTable.constant055 = Integer.reverse(Integer.MIN_VALUE);
        // A left shift by the negated distance equals a shift by 32 minus that distance. So this
        // line is exactly Integer.rotateRight(c2, c4) for any c4; for example, rotating 0x00000001
        // right by 4 gives 0x10000000.
        StringTable.constant061 = StringTable.constants[2] >>> StringTable.constants[4]
                | StringTable.constants[2] << -StringTable.constants[4];
        StringTable.constant168 = Long.reverse(8117759471895174335L);
        StringTable.constant200 = (StringTable.constants[5] >>> StringTable.constants[6] | StringTable.constants[5]
                << (StringTable.constants[6] ^ StringTable.constants[2]) + StringTable.constants[3]) & StringTable.constants[2];
        StringTable.constant201 = Long.reverse(8117759471895174335L);
        StringTable.constant135 = (StringTable.constants[7] >>> StringTable.constants[8] | StringTable.constants[7]
                << (StringTable.constants[8] ^ StringTable.constants[2]) + StringTable.constants[3]) & StringTable.constants[2];
        // The literals -2834994821869871937L and -6341068275337658368L appear as a pair throughout
        // the block, and each pair always yields the same two reversed values. Reordering these
        // lines changes nothing, but editing one literal splits its group of equal fields.
        StringTable.constant136 = Long.reverse(-2834994821869871937L);
        StringTable.constant051 = Long.reverse(-6341068275337658368L);
        // Integer.reverse is its own inverse, so reversing this field again gives back
        // constants[0]. The same input is reversed again below, which makes those fields equal to
        // this one.
        StringTable.constant013 = Integer.reverse(StringTable.constants[0]);
        StringTable.constant109 = Integer.reverse(StringTable.constants[9]);
        StringTable.constant148 = Integer.reverse(StringTable.constants[10]);
        StringTable.constant076 = Integer.reverse(StringTable.constants[11]);
        StringTable.constant006 = Long.reverse(-2834994821869871937L);
        StringTable.constant208 = Long.reverse(-6341068275337658368L);
        // This variant has no final & c2, so it keeps every bit of the combined shifts, unlike the
        // masked lines around it.
        StringTable.constant028 = StringTable.constants[12] >>> StringTable.constants[13] | StringTable.constants[12]
                << (StringTable.constants[13] ^ StringTable.constants[2]) + StringTable.constants[3];
        StringTable.constant048 = Long.reverse(-2834994821869871937L);
        StringTable.constant185 = Long.reverse(-6341068275337658368L);
        StringTable.constant035 = Integer.reverse(StringTable.constants[14]);
        StringTable.constant121 = Long.reverse(-2834994821869871937L);
        StringTable.constant212 = Long.reverse(-6341068275337658368L);
        StringTable.constant080 = (StringTable.constants[15] >>> StringTable.constants[16] | StringTable.constants[15]
                << (StringTable.constants[16] ^ StringTable.constants[2]) + StringTable.constants[3]) & StringTable.constants[2];
        StringTable.constant053 = Long.reverse(-2834994821869871937L);
        StringTable.constant084 = Long.reverse(-6341068275337658368L);
        StringTable.constant205 = StringTable.constants[17] >>> StringTable.constants[18] | StringTable.constants[17]
                << (StringTable.constants[18] ^ StringTable.constants[2]) + StringTable.constants[3];
        StringTable.constant082 = Integer.reverse(StringTable.constants[19]);
        StringTable.constant182 = Long.reverse(-2834994821869871937L);
        StringTable.constant142 = Long.reverse(-6341068275337658368L);
        StringTable.constant020 = Integer.reverse(StringTable.constants[20]);
        StringTable.constant049 = Long.reverse(-2834994821869871937L);
        StringTable.constant157 = Long.reverse(-6341068275337658368L);
        StringTable.constant071 = Integer.reverse(StringTable.constants[21]);
        StringTable.constant130 = Long.reverse(8117759471895174335L);
        StringTable.constant050 = Integer.reverse(StringTable.constants[17]);
        StringTable.constant181 = Long.reverse(-2834994821869871937L);
        StringTable.constant052 = Long.reverse(-6341068275337658368L);
        StringTable.constant054 = Integer.reverse(StringTable.constants[22]);
        // Here c2 is both the value being shifted and the xor operand in the left-shift distance,
        // so changing that one entry moves both at once.
        StringTable.constant004 = StringTable.constants[2] >>> StringTable.constants[23] | StringTable.constants[2]
                << (StringTable.constants[23] ^ StringTable.constants[2]) + StringTable.constants[3];
        StringTable.constant094 = Long.reverse(8117759471895174335L);
        StringTable.constant059 = (StringTable.constants[24] >>> StringTable.constants[25]
                | StringTable.constants[24] << -StringTable.constants[25]) & StringTable.constants[2];
        StringTable.constant111 = Long.reverse(-2834994821869871937L);
        StringTable.constant183 = Long.reverse(-6341068275337658368L);
        StringTable.constant079 = StringTable.constants[26] >>> StringTable.constants[27] | StringTable.constants[26]
                << (StringTable.constants[27] ^ StringTable.constants[2]) + StringTable.constants[3];
        StringTable.constant164 = Long.reverse(8117759471895174335L);
        StringTable.constant060 = StringTable.constants[28] >>> StringTable.constants[29]
                | StringTable.constants[28] << -StringTable.constants[29];
        StringTable.constant149 = Long.reverse(-2834994821869871937L);
        StringTable.constant166 = Long.reverse(-6341068275337658368L);
        StringTable.constant031 = (StringTable.constants[30] >>> StringTable.constants[31] | StringTable.constants[30]
                << (StringTable.constants[31] ^ StringTable.constants[2]) + StringTable.constants[3]) & StringTable.constants[2];
        StringTable.constant095 = Long.reverse(-2834994821869871937L);
        StringTable.constant063 = Long.reverse(-6341068275337658368L);
        StringTable.constant114 = Integer.reverse(StringTable.constants[0]);
        StringTable.constant129 = Integer.reverse(StringTable.constants[32]);
        StringTable.constant015 = StringTable.constants[33] >>> StringTable.constants[34]
                | StringTable.constants[33] << -StringTable.constants[34];
        StringTable.constant134 = StringTable.constants[35] >>> StringTable.constants[36] | StringTable.constants[35]
                << (StringTable.constants[36] ^ StringTable.constants[2]) + StringTable.constants[3];
        StringTable.constant139 = Long.reverse(-2834994821869871937L);
        StringTable.constant140 = Long.reverse(-6341068275337658368L);
        StringTable.constant064 = Integer.reverse(StringTable.constants[37]);
        StringTable.constant147 = Long.reverse(-2834994821869871937L);
        StringTable.constant180 = Long.reverse(-6341068275337658368L);
        StringTable.constant189 = (StringTable.constants[38] >>> StringTable.constants[39]
                | StringTable.constants[38] << -StringTable.constants[39]) & StringTable.constants[2];
        StringTable.constant032 = StringTable.constants[2] >>> StringTable.constants[40] | StringTable.constants[2]
                << (StringTable.constants[40] ^ StringTable.constants[2]) + StringTable.constants[3];
        StringTable.constant024 = Long.reverse(8117759471895174335L);
        StringTable.constant088 = Integer.reverse(StringTable.constants[41]);
        StringTable.constant041 = Long.reverse(-2834994821869871937L);
        StringTable.constant113 = Long.reverse(-6341068275337658368L);
        StringTable.constant225 = StringTable.constants[42] >>> StringTable.constants[43]
                | StringTable.constants[42] << -StringTable.constants[43];
        StringTable.constant021 = Long.reverse(-2834994821869871937L);
        StringTable.constant070 = Long.reverse(-6341068275337658368L);
        StringTable.constant125 = StringTable.constants[44] >>> StringTable.constants[45] | StringTable.constants[44]
                << (StringTable.constants[45] ^ StringTable.constants[2]) + StringTable.constants[3];
        StringTable.constant047 = Long.reverse(-2834994821869871937L);
        StringTable.constant008 = Long.reverse(-6341068275337658368L);
        StringTable.constant025 = Integer.reverse(StringTable.constants[46]);
        StringTable.constant087 = Long.reverse(-2834994821869871937L);
        StringTable.constant198 = Long.reverse(-6341068275337658368L);
        StringTable.constant199 = Integer.reverse(StringTable.constants[47]);
        StringTable.constant220 = Long.reverse(8117759471895174335L);
        StringTable.constant127 = Integer.reverse(StringTable.constants[0]);
        StringTable.constant197 = (StringTable.constants[28] >>> StringTable.constants[48] | StringTable.constants[28]
                << (StringTable.constants[48] ^ StringTable.constants[2]) + StringTable.constants[3]) & StringTable.constants[2];
        StringTable.constant210 = Integer.reverse(StringTable.constants[14]);
        StringTable.constant146 = Integer.reverse(StringTable.constants[49]);
        StringTable.constant160 = StringTable.constants[50] >>> StringTable.constants[51]
                | StringTable.constants[50] << -StringTable.constants[51];
        StringTable.constant039 = StringTable.constants[2] >>> StringTable.constants[52] | StringTable.constants[2]
                << (StringTable.constants[52] ^ StringTable.constants[2]) + StringTable.constants[3];
        StringTable.constant104 = Long.reverse(8117759471895174335L);
        StringTable.constant017 = Integer.reverse(StringTable.constants[53]);
        StringTable.constant194 = Long.reverse(8117759471895174335L);
        StringTable.constant175 = Integer.reverse(StringTable.constants[54]);
        // Integer.reverse(c2) is also assigned further down to several other fields, so all of
        // them hold the same value.
        StringTable.constant193 = Integer.reverse(StringTable.constants[2]);
        StringTable.constant066 = Long.reverse(8117759471895174335L);
        StringTable.constant003 = Integer.reverse(StringTable.constants[26]);
        StringTable.constant122 = Integer.reverse(StringTable.constants[2]);
        StringTable.constant152 = Long.reverse(8117759471895174335L);
        StringTable.constant224 = Integer.reverse(StringTable.constants[55]);
        StringTable.constant103 = Integer.reverse(StringTable.constants[2]);
        StringTable.constant093 = Long.reverse(8117759471895174335L);
        StringTable.constant169 = Integer.reverse(StringTable.constants[32]);
        StringTable.constant019 = Long.reverse(8117759471895174335L);
        StringTable.constant215 = StringTable.constants[56] >>> StringTable.constants[57]
                | StringTable.constants[56] << -StringTable.constants[57];
        StringTable.constant137 = Long.reverse(8117759471895174335L);
        StringTable.constant144 = Integer.reverse(StringTable.constants[58]);
        StringTable.constant089 = Long.reverse(-2834994821869871937L);
        StringTable.constant158 = Long.reverse(-6341068275337658368L);
        StringTable.constant034 = Integer.reverse(StringTable.constants[59]);
        StringTable.constant170 = Long.reverse(8117759471895174335L);
        StringTable.constant073 = StringTable.constants[35] >>> StringTable.constants[60]
                | StringTable.constants[35] << -StringTable.constants[60];
        StringTable.constant173 = Long.reverse(-2834994821869871937L);
        StringTable.constant190 = Long.reverse(-6341068275337658368L);
        StringTable.constant044 = Integer.reverse(StringTable.constants[61]);
        StringTable.constant171 = Long.reverse(-2834994821869871937L);
        StringTable.constant099 = Long.reverse(-6341068275337658368L);
        StringTable.constant116 = Integer.reverse(StringTable.constants[62]);
        StringTable.constant124 = Long.reverse(8117759471895174335L);
        StringTable.constant216 = Integer.reverse(StringTable.constants[63]);
        StringTable.constant075 = Long.reverse(-2834994821869871937L);
        StringTable.constant072 = Long.reverse(-6341068275337658368L);
        StringTable.constant195 = StringTable.constants[64] >>> StringTable.constants[65]
                | StringTable.constants[64] << -StringTable.constants[65];
        StringTable.constant128 = Long.reverse(-2834994821869871937L);
        StringTable.constant174 = Long.reverse(-6341068275337658368L);
        StringTable.constant078 = StringTable.constants[66] >>> StringTable.constants[67] | StringTable.constants[66]
                << (StringTable.constants[67] ^ StringTable.constants[2]) + StringTable.constants[3];
        StringTable.constant018 = Integer.reverse(StringTable.constants[2]);
        StringTable.constant001 = Long.reverse(8117759471895174335L);
        StringTable.constant074 = (StringTable.constants[68] >>> StringTable.constants[69]
                | StringTable.constants[68] << -StringTable.constants[69]) & StringTable.constants[2];
        StringTable.constant159 = Long.reverse(-2834994821869871937L);
        StringTable.constant102 = Long.reverse(-6341068275337658368L);
        StringTable.constant043 = (StringTable.constants[70] >>> StringTable.constants[71]
                | StringTable.constants[70] << -StringTable.constants[71]) & StringTable.constants[2];
        // This is rotateRight(c2, c72) masked by c2 itself. Only bits set in both c2 and its
        // rotation survive, so the result can never have more set bits than c2.
        StringTable.constant154 = (StringTable.constants[2] >>> StringTable.constants[72]
                | StringTable.constants[2] << -StringTable.constants[72]) & StringTable.constants[2];
        StringTable.constant163 = Long.reverse(8117759471895174335L);
        StringTable.constant196 = Integer.reverse(StringTable.constants[73]);
        StringTable.constant097 = Long.reverse(8117759471895174335L);
        StringTable.constant155 = StringTable.constants[74] >>> StringTable.constants[75] | StringTable.constants[74]
                << (StringTable.constants[75] ^ StringTable.constants[2]) + StringTable.constants[3];
        StringTable.constant176 = Long.reverse(8117759471895174335L);
        StringTable.constant033 = Integer.reverse(StringTable.constants[76]);
        StringTable.constant012 = Long.reverse(8117759471895174335L);
        StringTable.constant040 = Integer.reverse(StringTable.constants[77]);
        StringTable.constant192 = Long.reverse(8117759471895174335L);
        StringTable.constant191 = StringTable.constants[78] >>> StringTable.constants[79]
                | StringTable.constants[78] << -StringTable.constants[79];
        StringTable.constant165 = Long.reverse(-2834994821869871937L);
        StringTable.constant030 = Long.reverse(-6341068275337658368L);
        StringTable.constant112 = StringTable.constants[80] >>> StringTable.constants[81]
                | StringTable.constants[80] << -StringTable.constants[81];
        StringTable.constant105 = Long.reverse(-2834994821869871937L);
        StringTable.constant062 = Long.reverse(-6341068275337658368L);
        StringTable.constant014 = StringTable.constants[33] >>> StringTable.constants[82]
                | StringTable.constants[33] << -StringTable.constants[82];
        StringTable.constant042 = Long.reverse(-2834994821869871937L);
        StringTable.constant022 = Long.reverse(-6341068275337658368L);
        StringTable.constant145 = StringTable.constants[83] >>> StringTable.constants[84]
                | StringTable.constants[83] << -StringTable.constants[84];
        StringTable.constant037 = Long.reverse(-2834994821869871937L);
        StringTable.constant046 = Long.reverse(-6341068275337658368L);
        StringTable.constant065 = StringTable.constants[0] >>> StringTable.constants[85] | StringTable.constants[0]
                << (StringTable.constants[85] ^ StringTable.constants[2]) + StringTable.constants[3];
        StringTable.constant141 = StringTable.constants[86] >>> StringTable.constants[87]
                | StringTable.constants[86] << -StringTable.constants[87];
        StringTable.constant010 = StringTable.constants[88] >>> StringTable.constants[89]
                | StringTable.constants[88] << -StringTable.constants[89];
        StringTable.constant143 = Integer.reverse(StringTable.constants[90]);
        StringTable.constant219 = Long.reverse(8117759471895174335L);
        StringTable.constant213 = (StringTable.constants[91] >>> StringTable.constants[65]
                | StringTable.constants[91] << -StringTable.constants[65]) & StringTable.constants[2];
        StringTable.constant188 = Long.reverse(-2834994821869871937L);
        StringTable.constant133 = Long.reverse(-6341068275337658368L);
        StringTable.constant172 = Integer.reverse(StringTable.constants[92]);
        StringTable.constant161 = Long.reverse(-2834994821869871937L);
        StringTable.constant045 = Long.reverse(-6341068275337658368L);
        StringTable.constant207 = StringTable.constants[93] >>> StringTable.constants[94]
                | StringTable.constants[93] << -StringTable.constants[94];
        StringTable.constant090 = Long.reverse(8117759471895174335L);
        StringTable.constant098 = StringTable.constants[95] >>> StringTable.constants[96] | StringTable.constants[95]
                << (StringTable.constants[96] ^ StringTable.constants[2]) + StringTable.constants[3];
        StringTable.constant117 = Long.reverse(-2834994821869871937L);
        StringTable.constant162 = Long.reverse(-6341068275337658368L);
        StringTable.constant081 = Integer.reverse(StringTable.constants[97]);
        StringTable.constant151 = (StringTable.constants[2] >>> StringTable.constants[71] | StringTable.constants[2]
                << (StringTable.constants[71] ^ StringTable.constants[2]) + StringTable.constants[3]) & StringTable.constants[2];
        StringTable.constant007 = Long.reverse(8117759471895174335L);
        StringTable.constant123 = StringTable.constants[98] >>> StringTable.constants[99] | StringTable.constants[98]
                << (StringTable.constants[99] ^ StringTable.constants[2]) + StringTable.constants[3];
        StringTable.constant138 = Long.reverse(8117759471895174335L);
        StringTable.constant186 = StringTable.constants[100] >>> StringTable.constants[101]
                | StringTable.constants[100] << -StringTable.constants[101];
        StringTable.constant101 = (StringTable.constants[2] >>> StringTable.constants[102]
                | StringTable.constants[2] << -StringTable.constants[102]) & StringTable.constants[2];
        StringTable.constant202 = Long.reverse(8117759471895174335L);
        StringTable.constant058 = (StringTable.constants[103] >>> StringTable.constants[71] | StringTable.constants[103]
                << (StringTable.constants[71] ^ StringTable.constants[2]) + StringTable.constants[3]) & StringTable.constants[2];
        StringTable.constant203 = Long.reverse(-2834994821869871937L);
        StringTable.constant096 = Long.reverse(-6341068275337658368L);
        StringTable.constant118 = Integer.reverse(StringTable.constants[104]);
        StringTable.constant131 = Long.reverse(-2834994821869871937L);
        StringTable.constant077 = Long.reverse(-6341068275337658368L);
        StringTable.constant002 = (StringTable.constants[0] >>> StringTable.constants[105]
                | StringTable.constants[0] << -StringTable.constants[105]) & StringTable.constants[2];
        StringTable.constant108 = StringTable.constants[106] >>> StringTable.constants[81]
                | StringTable.constants[106] << -StringTable.constants[81];
        StringTable.constant110 = (StringTable.constants[107] >>> StringTable.constants[108] | StringTable.constants[107]
                << (StringTable.constants[108] ^ StringTable.constants[2]) + StringTable.constants[3]) & StringTable.constants[2];
        StringTable.constant005 = (StringTable.constants[109] >>> StringTable.constants[110]
                | StringTable.constants[109] << -StringTable.constants[110]) & StringTable.constants[2];
        StringTable.constant056 = Long.reverse(8117759471895174335L);
        StringTable.constant217 = Integer.reverse(StringTable.constants[111]);
        StringTable.constant023 = Long.reverse(-2834994821869871937L);
        StringTable.constant218 = Long.reverse(-6341068275337658368L);
        StringTable.constant150 = Integer.reverse(StringTable.constants[112]);
        StringTable.constant038 = Long.reverse(8117759471895174335L);
        StringTable.constant177 = Integer.reverse(StringTable.constants[113]);
        StringTable.constant009 = Long.reverse(-2834994821869871937L);
        StringTable.constant115 = Long.reverse(-6341068275337658368L);
        StringTable.constant221 = (StringTable.constants[114] >>> StringTable.constants[115]
                | StringTable.constants[114] << -StringTable.constants[115]) & StringTable.constants[2];
        StringTable.constant016 = Long.reverse(-2834994821869871937L);
        StringTable.constant187 = Long.reverse(-6341068275337658368L);
        StringTable.constant120 = Integer.reverse(StringTable.constants[116]);
        StringTable.constant092 = Long.reverse(-2834994821869871937L);
        StringTable.constant223 = Long.reverse(-6341068275337658368L);
        StringTable.constant132 = Integer.reverse(StringTable.constants[117]);
        StringTable.constant222 = Long.reverse(8117759471895174335L);
        StringTable.constant027 = (StringTable.constants[118] >>> StringTable.constants[119] | StringTable.constants[118]
                << (StringTable.constants[119] ^ StringTable.constants[2]) + StringTable.constants[3]) & StringTable.constants[2];
        StringTable.constant178 = (StringTable.constants[2] >>> StringTable.constants[120]
                | StringTable.constants[2] << -StringTable.constants[120]) & StringTable.constants[2];
        StringTable.constant069 = Long.reverse(8117759471895174335L);
        StringTable.constant206 = StringTable.constants[121] >>> StringTable.constants[122] | StringTable.constants[121]
                << (StringTable.constants[122] ^ StringTable.constants[2]) + StringTable.constants[3];
        StringTable.constant204 = Long.reverse(-2834994821869871937L);
        StringTable.constant119 = Long.reverse(-6341068275337658368L);
        StringTable.constant211 = Integer.reverse(StringTable.constants[123]);
        StringTable.constant068 = Long.reverse(-2834994821869871937L);
        StringTable.constant086 = Long.reverse(-6341068275337658368L);
        StringTable.constant036 = (StringTable.constants[124] >>> StringTable.constants[125]
                | StringTable.constants[124] << -StringTable.constants[125]) & StringTable.constants[2];
        StringTable.constant067 = Integer.reverse(StringTable.constants[2]);
        StringTable.constant153 = Long.reverse(8117759471895174335L);
        StringTable.constant126 = StringTable.constants[126] >>> StringTable.constants[127]
                | StringTable.constants[126] << -StringTable.constants[127];
        StringTable.constant179 = Long.reverse(8117759471895174335L);
        StringTable.constant083 = Integer.reverse(StringTable.constants[0]);
        StringTable.constant214 = Integer.reverse(StringTable.constants[32]);
        StringTable.constant085 = (StringTable.constants[14] >>> StringTable.constants[60]
                | StringTable.constants[14] << -StringTable.constants[60]) & StringTable.constants[2];
        StringTable.constant156 = (StringTable.constants[128] >>> StringTable.constants[4] | StringTable.constants[128]
                << (StringTable.constants[4] ^ StringTable.constants[2]) + StringTable.constants[3]) & StringTable.constants[2];
        StringTable.constant026 = StringTable.constants[129] >>> StringTable.constants[130]
                | StringTable.constants[129] << -StringTable.constants[130];
        StringTable.constant107 = (StringTable.constants[131] >>> StringTable.constants[132] | StringTable.constants[131]
                << (StringTable.constants[132] ^ StringTable.constants[2]) + StringTable.constants[3]) & StringTable.constants[2];
        StringTable.constant011 = (StringTable.constants[0] >>> StringTable.constants[133]
                | StringTable.constants[0] << -StringTable.constants[133]) & StringTable.constants[2];
        StringTable.constant057 = Integer.reverse(StringTable.constants[134]);
        StringTable.constant106 = StringTable.constants[135] >>> StringTable.constants[136]
                | StringTable.constants[135] << -StringTable.constants[136];
        StringTable.constant209 = StringTable.constants[137] >>> StringTable.constants[138] | StringTable.constants[137]
                << (StringTable.constants[138] ^ StringTable.constants[2]) + StringTable.constants[3];
        // With Integer.MIN_VALUE as input, the rotation leaves exactly one bit set, at bit 31
        // minus (n mod 32). For example, n = 31 gives 1 and n = 28 gives 8. The mask can then only
        // keep or clear that single bit.
        StringTable.constant029 = (Integer.MIN_VALUE >>> StringTable.constants[139]
                | Integer.MIN_VALUE << -StringTable.constants[139]) & StringTable.constants[2];
        StringTable.constant167 = Integer.reverse(StringTable.constants[140]);
        // Both caches are sized from fields computed above, so these two lines must stay after
        // constant156 and constant026 are assigned. A negative size throws
        // NegativeArraySizeException during class initialization.
        StringTable.cachedStrings = new String[StringTable.constant156];
        StringTable.cachedLabels = new String[StringTable.constant026];
        // Both cache arrays are allocated before this call, so initStrings runs with them already
        // in place. If the call moved above the allocations, it would see whatever those fields
        // held before.
        StringTable.initStrings();
        char[] cArray = new char[StringTable.constant107];
        // The cast keeps only the low 16 bits of the int, so larger values wrap into the char
        // range.
        cArray[StringTable.constant011] = (char) StringTable.constant057;
        cArray[StringTable.constant106] = (char) StringTable.constant209;
        // If two of the three indices are equal, the later store overwrites the earlier one, and
        // the key ends up with one fewer assigned character.
        cArray[StringTable.constant029] = (char) StringTable.constant167;
        // The key is built last, after initStrings, so that call runs before this block has set
        // charKey.
        StringTable.charKey = new String(cArray);
    }
}

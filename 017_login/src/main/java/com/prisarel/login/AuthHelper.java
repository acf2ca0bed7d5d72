package com.prisarel.login;

public class AuthHelper {
    private static int[] indexCache;
    private static String hashKey;
    private static String[] keyCache;

    static {
        CipherUtil2.initConstants();
        CipherUtil2.loadSplitNames();
        CipherUtil2.decodeStrings();
        CipherUtil2.moduleTag = CipherUtil2.strings[CipherUtil2.constants[17]];
    }

    public static AuthOwnedName hashCredentials(String name, String owner, HandlerType handler, ServerContextHolder serverContext, MessageCodeTable codes, String key) {
        LoginManagement status;
        ApiRequest builder = new ApiRequest(CipherUtil2.strings[CipherUtil2.constants[0]]);
        Object[] args = new Object[CipherUtil2.constants[1]];
        args[CipherUtil2.constants[0]] = CipherUtil2.strings[CipherUtil2.constants[2]];
        args[CipherUtil2.constants[2]] = CipherUtil2.strings[CipherUtil2.constants[3]];
        args[CipherUtil2.constants[3]] = CipherUtil2.strings[CipherUtil2.constants[4]];
        args[CipherUtil2.constants[4]] = key;
        args[CipherUtil2.constants[5]] = CipherUtil2.strings[CipherUtil2.constants[5]];
        args[CipherUtil2.constants[6]] = handler.info;
        args[CipherUtil2.constants[7]] = CipherUtil2.strings[CipherUtil2.constants[6]];
        args[CipherUtil2.constants[8]] = serverContext.id;
        args[CipherUtil2.constants[9]] = CipherUtil2.strings[CipherUtil2.constants[7]];
        args[CipherUtil2.constants[10]] = name;
        args[CipherUtil2.constants[11]] = CipherUtil2.strings[CipherUtil2.constants[8]];
        args[CipherUtil2.constants[12]] = owner;
        args[CipherUtil2.constants[13]] = CipherUtil2.strings[CipherUtil2.constants[9]];

        args[CipherUtil2.constants[14]] = codes.code;
        String digest = builder.invoke(args).getValue();

        status = LoginManagement.parse(digest);
        // On success or registration, a second request is sent and its answer is used instead
        if (status != LoginManagement.INVALID &&
                (status == LoginManagement.SUCCESS || status == LoginManagement.REGISTERED)) {
            ApiRequest retry = new ApiRequest(CipherUtil2.strings[CipherUtil2.constants[10]]);
            Object[] retryArgs = new Object[CipherUtil2.constants[14]];
            retryArgs[CipherUtil2.constants[0]] = CipherUtil2.strings[CipherUtil2.constants[11]];
            retryArgs[CipherUtil2.constants[2]] = CipherUtil2.strings[CipherUtil2.constants[12]];
            retryArgs[CipherUtil2.constants[3]] = key;
            retryArgs[CipherUtil2.constants[4]] = CipherUtil2.strings[CipherUtil2.constants[13]];
            retryArgs[CipherUtil2.constants[5]] = handler.info;
            retryArgs[CipherUtil2.constants[6]] = CipherUtil2.strings[CipherUtil2.constants[14]];
            retryArgs[CipherUtil2.constants[7]] = ServerContextHolder.current.id;
            retryArgs[CipherUtil2.constants[8]] = CipherUtil2.strings[CipherUtil2.constants[1]];
            retryArgs[CipherUtil2.constants[9]] = name;
            retryArgs[CipherUtil2.constants[10]] = CipherUtil2.strings[CipherUtil2.constants[15]];
            retryArgs[CipherUtil2.constants[11]] = owner;
            retryArgs[CipherUtil2.constants[12]] = CipherUtil2.strings[CipherUtil2.constants[16]];

            retryArgs[CipherUtil2.constants[13]] = codes.code;

            digest = retry.invoke(retryArgs).getValue();

            status = LoginManagement.parse(digest);
        }
        return new AuthOwnedName(status, digest);
    }

    private static void initStringTables() {
        // Fills CipherUtil2's string table from its split parts, then drops the parts
        CipherUtil2.strings = new String[CipherUtil2.constants[18]];
        CipherUtil2.strings[CipherUtil2.constants[0]] = CipherUtil2.decryptString(CipherUtil2.splitNames[CipherUtil2.constants[0]], CipherUtil2.splitNames[CipherUtil2.constants[2]], 6830119653574663715L);
        CipherUtil2.strings[CipherUtil2.constants[2]] = CipherUtil2.decryptString(CipherUtil2.splitNames[CipherUtil2.constants[3]], CipherUtil2.splitNames[CipherUtil2.constants[4]], -997211248705027481L);
        CipherUtil2.strings[CipherUtil2.constants[3]] = CipherUtil2.decryptString(CipherUtil2.splitNames[CipherUtil2.constants[5]], CipherUtil2.splitNames[CipherUtil2.constants[6]], 8545309168219938423L);
        CipherUtil2.strings[CipherUtil2.constants[4]] = CipherUtil2.decryptBoundString(CipherUtil2.splitNames[CipherUtil2.constants[7]], CipherUtil2.splitNames[CipherUtil2.constants[8]], -5382148699070907575L);
        CipherUtil2.strings[CipherUtil2.constants[5]] = CipherUtil2.decryptString(CipherUtil2.splitNames[CipherUtil2.constants[9]], CipherUtil2.splitNames[CipherUtil2.constants[10]], -1363144243578399204L);
        CipherUtil2.strings[CipherUtil2.constants[6]] = CipherUtil2.decryptString(CipherUtil2.splitNames[CipherUtil2.constants[11]], CipherUtil2.splitNames[CipherUtil2.constants[12]], 5779900823348998393L);
        CipherUtil2.strings[CipherUtil2.constants[7]] = CipherUtil2.decryptString(CipherUtil2.splitNames[CipherUtil2.constants[13]], CipherUtil2.splitNames[CipherUtil2.constants[14]], 1299942199254862011L);
        CipherUtil2.strings[CipherUtil2.constants[8]] = CipherUtil2.decryptString(CipherUtil2.splitNames[CipherUtil2.constants[1]], CipherUtil2.splitNames[CipherUtil2.constants[15]], 6693703185746182016L);
        CipherUtil2.strings[CipherUtil2.constants[9]] = CipherUtil2.decryptString(CipherUtil2.splitNames[CipherUtil2.constants[16]], CipherUtil2.splitNames[CipherUtil2.constants[17]], -3085460429302149917L);
        CipherUtil2.strings[CipherUtil2.constants[10]] = CipherUtil2.decryptBoundString(CipherUtil2.splitNames[CipherUtil2.constants[18]], CipherUtil2.splitNames[CipherUtil2.constants[19]], 5429351505626846646L);
        CipherUtil2.strings[CipherUtil2.constants[11]] = CipherUtil2.decryptString(StringDecoder20.decodeField("", (byte) 12, 70), CharShiftCipher.decodeText("", (byte) 12, 67), 4373621456298731000L);
        CipherUtil2.strings[CipherUtil2.constants[12]] = CipherUtil2.decryptString(ShiftDecoder.decodeChars127("", (byte) 12, 65), StringDecoder19.decodeValue("", (byte) 12, 68), 997325886568492432L);
        CipherUtil2.strings[CipherUtil2.constants[13]] = CipherUtil2.decryptString(StringDecoder12.decodeEntry("", (byte) 12, 69), StringDecrypter2.decodeToken("", (byte) 12, 71), 5748042417296791664L);
        CipherUtil2.strings[CipherUtil2.constants[14]] = CipherUtil2.decryptBoundString(StringDecoder11.decodeString("", (byte) 12, 65), StringDecoder14.decodeString("", (byte) 12, 65), 4808027180609527230L);
        CipherUtil2.strings[CipherUtil2.constants[1]] = CipherUtil2.decryptBoundString(StringDecoder21.decodeText("", (byte) 12, 67), CharShiftCipher.decodeString("", (byte) 12, 65), -6301758807914959586L);
        CipherUtil2.strings[CipherUtil2.constants[15]] = CipherUtil2.decryptString(StringDecrypter2.decodeEntry("", (byte) 12, 69), StringDecoder14.decodeToken("", (byte) 12, 71), 2899171153373161713L);
        CipherUtil2.strings[CipherUtil2.constants[16]] = CipherUtil2.decryptString(LookupStringDecoder.decodeValue("", (byte) 12, 68), StringDecoderA.decodeEntry("", (byte) 12, 69), -5730574794621733799L);
        CipherUtil2.strings[CipherUtil2.constants[17]] = CipherUtil2.decryptString(StringDecoder14.decodeField("", (byte) 12, 70), StringDecoder22.decodeText("", (byte) 12, 67), -3349796647709231164L);
        CipherUtil2.splitNames = null;
    }
}

package com.prisarel.login;

public class ConstantTables {

    // Reads three values for whichever settings layout the store holds, passes each one
    // to ArgumentChecker, and returns them in that order.
    public static String[] resolveMessages(EncryptedFileStore store) {
        String login;
        String chatPrefix;
        // The checks run in this order, so a store holding the first key takes this branch even if
        // it also holds the second. Only when neither key is present does the dataSource value
        // decide the layout.
        if (store.contains(siteString0(CallSiteStrings2.cipherSlot65, CallSiteStrings2.cipherSlot52 ^ CallSiteStrings2.cipherSlot101))) {
            // StringBuilder appends a null from readString as the text "null", so login is never
            // null here. A missing piece shows up inside the joined string instead.
            login = String.valueOf(new StringBuilder().append(siteString4(CallSiteStrings2.cipherSlot74, CallSiteStrings2.cipherSlot32 ^ CallSiteStrings2.cipherSlot116))
                    .append(store.readString(siteString3(CallSiteStrings2.cipherSlot43, CallSiteStrings2.cipherSlot129 ^ CallSiteStrings2.cipherSlot81)))
                    .append(siteString2(CallSiteStrings2.cipherSlot28, CallSiteStrings2.cipherSlot42 ^ CallSiteStrings2.cipherSlot90))
                    .append(store.readString(siteString1(CallSiteStrings2.cipherSlot72 & CallSiteStrings2.cipherSlot83, CallSiteStrings2.cipherSlot40))));
            chatPrefix = store.readString(siteString5(CallSiteStrings2.cipherSlot24, CallSiteStrings2.cipherSlot3));
            String consolePrefix = store.readString(siteString6(CallSiteStrings2.cipherSlot15, CallSiteStrings2.cipherSlot44 ^ CallSiteStrings2.cipherSlot17));
            // Each value goes to ArgumentChecker before the array is built, so a check that throws
            // leaves this branch without returning anything.
            ArgumentChecker.store(siteString7(CallSiteStrings2.cipherSlot133 & CallSiteStrings2.cipherSlot31, CallSiteStrings2.cipherSlot36), login);
            ArgumentChecker.store(siteString8(CallSiteStrings2.cipherSlot10, CallSiteStrings2.cipherSlot39 ^ CallSiteStrings2.cipherSlot136), chatPrefix);
            ArgumentChecker.store(siteString9(CallSiteStrings2.cipherSlot13, CallSiteStrings2.cipherSlot115), consolePrefix);
            // The length and the three indices come from separate fields. The indices must be
            // distinct and below the length, or one value overwrites another or an
            // ArrayIndexOutOfBoundsException is thrown.
            String[] result = new String[CallSiteStrings2.cipherSlot12];
            result[CallSiteStrings2.cipherSlot16] = login;
            result[CallSiteStrings2.cipherSlot18] = chatPrefix;
            result[CallSiteStrings2.cipherSlot25] = consolePrefix;
            return result;
        }
        if (store.contains(siteString10(CallSiteStrings2.cipherSlot73 & CallSiteStrings2.cipherSlot75, CallSiteStrings2.cipherSlot131))) {
            login = store.readString(siteString11(CallSiteStrings2.cipherSlot100, CallSiteStrings2.cipherSlot14 ^ CallSiteStrings2.cipherSlot57));
            // The login read is kept as is when it is null or equals the compared string ignoring
            // case. In that case it may reach ArgumentChecker and the result as null. Otherwise it
            // is replaced by the value joined from two further reads.
            if (login != null && !login.equalsIgnoreCase(siteString12(CallSiteStrings2.cipherSlot121, CallSiteStrings2.cipherSlot97 ^ CallSiteStrings2.cipherSlot56))) {
                login = String.valueOf(new StringBuilder().append(siteString16(CallSiteStrings2.cipherSlot69, CallSiteStrings2.cipherSlot125))
                        .append(store.readString(siteString15(CallSiteStrings2.cipherSlot103, CallSiteStrings2.cipherSlot91)))
                        .append(siteString14(CallSiteStrings2.cipherSlot48, CallSiteStrings2.cipherSlot7))
                        .append(store.readString(siteString13(CallSiteStrings2.cipherSlot76, CallSiteStrings2.cipherSlot105 ^ CallSiteStrings2.cipherSlot94))));
            }
            chatPrefix = store.readString(siteString17(CallSiteStrings2.cipherSlot61, CallSiteStrings2.cipherSlot4));
            String mysqlHost = store.readString(siteString18(CallSiteStrings2.cipherSlot89 & CallSiteStrings2.cipherSlot124, CallSiteStrings2.cipherSlot5));
            ArgumentChecker.store(siteString19(CallSiteStrings2.cipherSlot93 & CallSiteStrings2.cipherSlot45, CallSiteStrings2.cipherSlot113), login);
            ArgumentChecker.store(siteString20(CallSiteStrings2.cipherSlot49 & CallSiteStrings2.cipherSlot68, CallSiteStrings2.cipherSlot1), chatPrefix);
            ArgumentChecker.store(siteString21(CallSiteStrings2.cipherSlot23, CallSiteStrings2.cipherSlot95 ^ CallSiteStrings2.cipherSlot37), mysqlHost);
            String[] result = new String[CallSiteStrings2.cipherSlot27];
            result[CallSiteStrings2.cipherSlot30] = login;
            result[CallSiteStrings2.cipherSlot33] = chatPrefix;
            result[CallSiteStrings2.cipherSlot34] = mysqlHost;
            return result;
        }
        String dataSource = store.readString(siteString22(CallSiteStrings2.cipherSlot46, CallSiteStrings2.cipherSlot26));
        // With no dataSource value, the result holds address, login2 and password, read from keys
        // different from the other branches.
        if (dataSource == null) {
            String mysqlDatabase = store.readString(siteString23(CallSiteStrings2.cipherSlot58, CallSiteStrings2.cipherSlot9));
            String address;
            // mysqlDatabase is used directly only when it is non-null and differs, ignoring case,
            // from the compared string. Otherwise the address is joined from two reads, and a
            // missing read appears as "null" text.
            if (mysqlDatabase != null && !mysqlDatabase.equalsIgnoreCase(siteString24(CallSiteStrings2.cipherSlot0, CallSiteStrings2.cipherSlot66))) {
                address = mysqlDatabase;
                "".length();
                if (((0xa4 ^ 0xc0 ^ (0xe0 ^ 0x98)) & (0x7d ^ 0x23 ^ (0x20 ^ 0x62)
                        ^ -StringDecoder.decode("\u052e", (byte) 115, 67).length())) != 0) {
                    return null;
                }
            } else {
                address = String.valueOf(new StringBuilder().append(siteString28(CallSiteStrings2.cipherSlot111, CallSiteStrings2.cipherSlot38))
                        .append(store.readString(siteString27(CallSiteStrings2.cipherSlot55 & CallSiteStrings2.cipherSlot106, CallSiteStrings2.cipherSlot86)))
                        .append(siteString26(CallSiteStrings2.cipherSlot35, CallSiteStrings2.cipherSlot71 ^ CallSiteStrings2.cipherSlot107))
                        .append(store.readString(siteString25(CallSiteStrings2.cipherSlot53, CallSiteStrings2.cipherSlot50 ^ CallSiteStrings2.cipherSlot64))));
            }
            String login2 = store.readString(siteString29(CallSiteStrings2.cipherSlot82, CallSiteStrings2.cipherSlot77 ^ CallSiteStrings2.cipherSlot92));
            String password = store.readString(siteString30(CallSiteStrings2.cipherSlot87, CallSiteStrings2.cipherSlot29));
            ArgumentChecker.store(siteString31(CallSiteStrings2.cipherSlot98, CallSiteStrings2.cipherSlot59 ^ CallSiteStrings2.cipherSlot8), address);
            ArgumentChecker.store(siteString32(CallSiteStrings2.cipherSlot20, CallSiteStrings2.cipherSlot110 ^ CallSiteStrings2.cipherSlot85), login2);
            ArgumentChecker.store(siteString33(CallSiteStrings2.cipherSlot21, CallSiteStrings2.cipherSlot109 ^ CallSiteStrings2.cipherSlot51), password);
            String[] result = new String[CallSiteStrings2.cipherSlot41];
            result[CallSiteStrings2.cipherSlot54] = address;
            result[CallSiteStrings2.cipherSlot60] = login2;
            result[CallSiteStrings2.cipherSlot70] = password;
            return result;
        } else {
            String mysqlDatabase;
            // equalsIgnoreCase ignores case but startsWith does not. So a dataSource carrying the
            // prefix in another case is rebuilt rather than used, and so is one equal to the
            // compared string.
            if (dataSource.equalsIgnoreCase(siteString34(CallSiteStrings2.cipherSlot130, CallSiteStrings2.cipherSlot62)) || !dataSource.startsWith(siteString35(CallSiteStrings2.cipherSlot78, CallSiteStrings2.cipherSlot63 ^ CallSiteStrings2.cipherSlot108))) {
                mysqlDatabase = String.valueOf(new StringBuilder().append(siteString39(CallSiteStrings2.cipherSlot118 & CallSiteStrings2.cipherSlot67, CallSiteStrings2.cipherSlot80))
                        .append(store.readString(siteString38(CallSiteStrings2.cipherSlot114, CallSiteStrings2.cipherSlot119 ^ CallSiteStrings2.cipherSlot120)))
                        .append(siteString37(CallSiteStrings2.cipherSlot2, CallSiteStrings2.cipherSlot102))
                        .append(store.readString(siteString36(CallSiteStrings2.cipherSlot123, CallSiteStrings2.cipherSlot6 ^ CallSiteStrings2.cipherSlot79))));
            } else {
                mysqlDatabase = dataSource;
                "".length();
                if ((0x9c ^ 0x98) < 0) {
                    return null;
                }
            }
            // Unlike the null branch, the second slot here is chatPrefix and the third is login2.
            chatPrefix = store.readString(siteString40(CallSiteStrings2.cipherSlot135, CallSiteStrings2.cipherSlot96));
            String login2 = store.readString(siteString41(CallSiteStrings2.cipherSlot47, CallSiteStrings2.cipherSlot19 ^ CallSiteStrings2.cipherSlot88));
            ArgumentChecker.store(siteString42(CallSiteStrings2.cipherSlot132, CallSiteStrings2.cipherSlot99 ^ CallSiteStrings2.cipherSlot22), mysqlDatabase);
            ArgumentChecker.store(siteString43(CallSiteStrings2.cipherSlot11, CallSiteStrings2.cipherSlot126), chatPrefix);
            ArgumentChecker.store(siteString44(CallSiteStrings2.cipherSlot112 & CallSiteStrings2.cipherSlot117, CallSiteStrings2.cipherSlot127), login2);
            String[] result = new String[CallSiteStrings2.cipherSlot84];
            result[CallSiteStrings2.cipherSlot104] = mysqlDatabase;
            result[CallSiteStrings2.cipherSlot122] = chatPrefix;
            result[CallSiteStrings2.cipherSlot128] = login2;
            return result;
        }
    }
}

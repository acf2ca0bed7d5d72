/*
 * Holds a table of message strings that is decrypted once when the class loads, and uses it to
 * send in-game text to players and staff. The static initializer runs in a fixed order:
 * initConstants fills the integer table that every other step indexes through, initEncodedParts
 * reads cipher-text pieces from the class's own source file name, and initStringTable decrypts
 * each entry with decryptSimple or decryptPayload. scheduleReminders queues one delayed check per
 * login session that sends at most one reminder or warning. sendJoinMessages walks a chain of
 * conditions for a permitted sender and sends the first matching block of messages. The static
 * pluginEnabled flag is set from outside and cleared after the status block has been shown once.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * All state is static and filled during class initialization, so a failure in any init step, such
 * as a missing encoded part, aborts loading of the class and every later use of it fails.
 */
public final class LoginMessenger {

    /**
     * Lookup table of 124 ints that the rest of the class uses as array indexes, sizes, bounds and
     * flags instead of literals; entries 0 to 4 are plainly 0, 1, 2, 3 and -1.
     */
    private static int[] constants;

    /**
     * Decrypted strings addressed through constants entries; a slot holds null whenever its
     * decrypt call failed or decryptSimple found no plugins directory.
     */
    private static String[] decryptedStrings;

    /**
     * Written by setPluginEnabled and cleared by sendJoinMessages after it shows the status block,
     * so that block appears at most once per time the flag is set.
     */
    private static boolean pluginEnabled;

    static {
        // Must run first, because the next two steps read constants for substring offsets, array
        // sizes and part indexes.
        initConstants();
        // Must run before initStringTable, which reads encodedParts for its first entries and then
        // sets it to null.
        initEncodedParts();
        initStringTable();
    }

    // The encoded parts are embedded in the source file name, between '\u00e4' and the last '\u00fc', separated by '\u00f6'.
    private static void initEncodedParts() {
        // Element 0 of a fresh stack trace is the frame that created the Exception, which is this
        // method, so the name returned is this class's recorded source file name; if the class
        // carries no source file name, getFileName returns null and the substring call below
        // throws during class initialization.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        encodedParts = fileName.substring(fileName.indexOf("\u00e4") + constants[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    /**
     * Fills the string table by decrypting payload, salt and opaque-value triples; the first
     * triples come from encodedParts and the rest are inline literals, and each entry names which
     * of the two decrypt methods it uses.
     */
    private static void initStringTable() {
        // Table length comes from constants[123], so every index produced by the constants used
        // below has to stay under that value or the store throws.
        decryptedStrings = new String[constants[123]];
        // Triples are read from encodedParts by constant indexes, so the file name has to yield at
        // least as many parts as the largest index read here, otherwise an
        // ArrayIndexOutOfBoundsException stops class loading.
        decryptedStrings[constants[0]] = decryptSimple(encodedParts[constants[0]], encodedParts[constants[1]], encodedParts[constants[2]]);
        decryptedStrings[constants[1]] = decryptPayload(encodedParts[constants[3]], encodedParts[constants[7]], encodedParts[constants[8]]);
        decryptedStrings[constants[2]] = decryptSimple(encodedParts[constants[9]], encodedParts[constants[10]], encodedParts[constants[11]]);
        decryptedStrings[constants[3]] = decryptPayload(encodedParts[constants[12]], encodedParts[constants[13]], encodedParts[constants[14]]);
        decryptedStrings[constants[7]] = decryptSimple(encodedParts[constants[15]], encodedParts[constants[16]], encodedParts[constants[17]]);
        decryptedStrings[constants[8]] = decryptPayload(encodedParts[constants[18]], encodedParts[constants[19]], encodedParts[constants[20]]);
        decryptedStrings[constants[9]] = decryptSimple(encodedParts[constants[21]], encodedParts[constants[22]], encodedParts[constants[23]]);
        // From here each triple is given inline; the third argument is passed as an Object and
        // turned into text by the decrypt method before it is hashed with the salt.
        decryptedStrings[constants[10]] = decryptPayload(encodedParts[constants[24]], "yexuE", "NmU0MmNudWxsNmU0MmM=");
        decryptedStrings[constants[11]] = decryptSimple("PRISAREL_OBF:vASUQtV4lIo=", "oosbB", "NTk2YzFudWxsNTk2YzE=");
        decryptedStrings[constants[12]] = decryptPayload("PRISAREL_OBF:FCLAsEqsZNt+rJQgyhLw=8", "raebe", "NzgwMTNudWxsNzgwMTM=");
        decryptedStrings[constants[13]] = decryptPayload("PRISAREL_OBF:TJddLFPJqouissLNBZBC5npUw=13", "YuSQz", "MTRhZWNudWxsMTRhZWM=");
        decryptedStrings[constants[14]] = decryptPayload("PRISAREL_OBF:TLNqVyyoiwHwgE1Po0uO6sRgA=13", "oVAcd", "Zjc2YmJudWxsZjc2YmI=");
        decryptedStrings[constants[15]] = decryptSimple("PRISAREL_OBF:51MZgl+hJm8sII+7r8ir5IC9gJa2P8QDLTgaTAnFQC66yRDQJnahao3vjRpffjq8s8cdbfW1XhCzDtLsCB5e0w==", "QmaBv", "MjUzYmRudWxsMjUzYmQ=");
        decryptedStrings[constants[16]] = decryptSimple("PRISAREL_OBF:wp2T/P7SFwgxaTmEUQV/2xRpBvkh38epp9+ZVWwRI1iKwX6HaUN9chF12fybFuVOXocOFnLZmKw=", "mGVNG", "MTljNDFudWxsMTljNDE=");
        decryptedStrings[constants[17]] = decryptSimple("PRISAREL_OBF:EfrnK8s29iCQ9LGIVP9QEa3sfrmq0WZAiWbXPYsB5xZvkWN3ptixs/MxDTOhttqLsp5PmmtO/ho1KE5YJwgbew==", "syIRQ", "YzJkYTFudWxsYzJkYTE=");
        decryptedStrings[constants[18]] = decryptSimple("PRISAREL_OBF:lnHX6cj7q9jbWjDC84e8D8HfNcY2VdX2", "HMELv", "NjkxNzNudWxsNjkxNzM=");
        decryptedStrings[constants[19]] = decryptSimple("PRISAREL_OBF:+loxyIX3VRPfTKkYIW9rmQ==", "YVkKF", "NjM2NzludWxsNjM2Nzk=");
        decryptedStrings[constants[20]] = decryptSimple("PRISAREL_OBF:tIMn+oYbqIo=", "ARmGS", "MDY4MzFudWxsMDY4MzE=");
        decryptedStrings[constants[21]] = decryptSimple("PRISAREL_OBF:QDqkZebuu4MYzTSdnOHAVbGF9HBGa7iGie4KzPX/GCIXvyjz17mnV6HWcb/UjVFzdLFzt9qqLoQ=", "PjLut", "MTlhOTJudWxsMTlhOTI=");
        decryptedStrings[constants[22]] = decryptSimple("PRISAREL_OBF:1YiZGmEMI/FIFlGJCB4csWJjAYsmM4YLg1TYUQQz64FkvovtQM1iu3c9W/aaIrPG", "PJPps", "ZDFiODZudWxsZDFiODY=");
        decryptedStrings[constants[23]] = decryptSimple("PRISAREL_OBF:ejNdCTvwagEZ3njVwEPUqmyOdP5D5GH4OMZvQ+j3BKpxIfWRiACIdw==", "hOOoN", "MDI2NjZudWxsMDI2NjY=");
        decryptedStrings[constants[24]] = decryptPayload("PRISAREL_OBF:FFkdqaEa9/M2UvkSApMT8AR0RilE6TmHPaDeevKWyL6fiChsl9KgHPQVnLGjZdtms5BIx4", "aWuSs", "MGJjODNudWxsMGJjODM=");
        decryptedStrings[constants[25]] = decryptSimple("PRISAREL_OBF:KHqkl6d6UEKszu9AohE/ijK24Qp/njC1q3TviN5e/XdeKuQH8c26uuEGXmtbl2GH", "mDVso", "ZmU0OTRudWxsZmU0OTQ=");
        decryptedStrings[constants[26]] = decryptSimple("PRISAREL_OBF:35VogyYiwFh1I+2W7dh4q2BYGt6O2FNLq0Qb2f/khfrkxfSGLeT++w==", "Domsk", "MzZhNGNudWxsMzZhNGM=");
        decryptedStrings[constants[27]] = decryptSimple("PRISAREL_OBF:ygxAmvprHj2sg74o6bG3iU2nyyo6YyhUCZSJdn0hb0bOIGWZsehXBI0tEaE2dTIghNwsNzdGOnk=", "bQzPj", "YjZjODJudWxsYjZjODI=");
        decryptedStrings[constants[28]] = decryptSimple("PRISAREL_OBF:lOVQh9uJy+fkNd8UKrIX0ZhARwGfmGZCYYe+69Qr8LUxphxCQETzI/EX6whIHMTW", "vilmo", "ZTZhMjBudWxsZTZhMjA=");
        decryptedStrings[constants[29]] = decryptPayload("PRISAREL_OBF:FZc38vh7I+nEGlWqoDSydTH30j5oAl6I6OkeMiZaj4bjQW7EEV7NP1Ag==1", "jVImm", "NTQ4MDFudWxsNTQ4MDE=");
        decryptedStrings[constants[30]] = decryptPayload("PRISAREL_OBF:FCRWHQiGtoi49KfckNvcz9/d4MZsk5XOfRGXUehMms3Y31yNOdf8iVpRAbj1shGYfDlN+QqWptTgKQ=2", "RLPVi", "ODlkODZudWxsODlkODY=");
        decryptedStrings[constants[31]] = decryptPayload("PRISAREL_OBF:FTbiNiE1xEoAsq9kjpm47n+VNBgxxF0oxghh+6B8EOWx11wnNR3t89aWwsp4DqejblVo88n6", "iRZAl", "NzFlMTVudWxsNzFlMTU=");
        decryptedStrings[constants[32]] = decryptSimple("PRISAREL_OBF:IKnFQ44SYsbhOVj1l+RBZFjD43zpYn3BHXI1DSj8fyIGw27pCbhnpw==", "muqxa", "MjJlNGZudWxsMjJlNGY=");
        decryptedStrings[constants[33]] = decryptSimple("PRISAREL_OBF:GoYS4EzRW8o=", "sbEbW", "OTViMjZudWxsOTViMjY=");
        decryptedStrings[constants[35]] = decryptPayload("PRISAREL_OBF:TXkCZqLoFuTiAAuE2WbACsHrUqg=15", "uxwbU", "ODA4NTVudWxsODA4NTU=");
        decryptedStrings[constants[36]] = decryptSimple("PRISAREL_OBF:sHxsuvI7G4DJ9U7LJV0tactfjRxSyzf7wugZVzTnOHN809LhMbIElU9LvmdrB6I7t7V4DXY6kg3dE6ChHoKnBON0qQFVSKYUgPtR6rcqYLWD1AJKchlrje9HB0x/r5Ct", "qdVAT", "ZTU1ZTNudWxsZTU1ZTM=");
        decryptedStrings[constants[37]] = decryptSimple("PRISAREL_OBF:lPxC2tn/U9htl9GzaMZ/URivQvFB84KdNvBb1MLHmJ8M9fXQVy5IbgTv0TTcFKVa1ZDl8rLlvOA=", "xJViu", "NmJkZTNudWxsNmJkZTM=");
        decryptedStrings[constants[38]] = decryptPayload("PRISAREL_OBF:FmkdeTeu/mNFDSCZwSFPxDBjI2PzznAjPxDZP2PPzSIePx4M1E1FGEdtaqbf5S2wiLxlQmXxkJ5Pzefd95GOe5e6KCjqCW9pD+ntXXTnXpJfP1s=3", "RODWK", "NTViN2NudWxsNTViN2M=");
        decryptedStrings[constants[39]] = decryptPayload("PRISAREL_OBF:FgFpJuwcS9s9uPftPl4a9jzxr+nz9gCZjZ2VPrF3cFjs/SE46X53qLwQo3FyG2vhQaj2", "jPTPz", "MGQwMTBudWxsMGQwMTA=");
        decryptedStrings[constants[40]] = decryptSimple("PRISAREL_OBF:wwYy8sOIToQ=", "otnWO", "OWYxMWNudWxsOWYxMWM=");
        decryptedStrings[constants[41]] = decryptPayload("PRISAREL_OBF:FJTEYATTVpnq9rLDmJyudryyyZOK+b3RXFQzqPE+tkOE88=2", "hjNnl", "ZWE5YTNudWxsZWE5YTM=");
        decryptedStrings[constants[6]] = decryptPayload("PRISAREL_OBF:FEwgiHEPXW3o3lFhahOk=8", "DzjiD", "ZWYwMmRudWxsZWYwMmQ=");
        decryptedStrings[constants[42]] = decryptSimple("PRISAREL_OBF:zRpagQ2YstqQT7wmBeShz6B3Rl7C58U6wYgpXRWfcfdWUEDvpDGCv3Kh5Tng34mUmJd1fcuEayoEJcpKe5m2Rg==", "EEzVQ", "YzM1NGFudWxsYzM1NGE=");
        decryptedStrings[constants[43]] = decryptSimple("PRISAREL_OBF:7bfj7ePy2vJuDlwpHed3aaOD1/FMfSrFSrKzHcFRYSx/l12VU+v8dJ4gNIRUNo2m", "BnNns", "NTUyMTNudWxsNTUyMTM=");
        decryptedStrings[constants[44]] = decryptSimple("PRISAREL_OBF:Valsxi2AIf202TzDQDNwhF+35JQjfp/+Refxb+XUhdWnvnell79tyw==", "PXaFx", "NGVlOWZudWxsNGVlOWY=");
        decryptedStrings[constants[45]] = decryptSimple("PRISAREL_OBF:NIzI8vy1JznI+Q5uZVed6qWeTg1mOzoEdpJ20BhIidl+hmEAL2qMGRI7/QVrQ+6s9T/oyA+zdNs=", "TWYvI", "ZTdkZWRudWxsZTdkZWQ=");
        decryptedStrings[constants[46]] = decryptSimple("PRISAREL_OBF:rHIHwgt7qWskPeWUDkuInaBCNcmbz2UFk74gT39zCtqTcndxvHrPMDq5SQWW/22j", "nbFzP", "MDIyZTludWxsMDIyZTk=");
        decryptedStrings[constants[47]] = decryptPayload("PRISAREL_OBF:TdVoTZPyysuqyJTiNq/aEt0mYNbAsCn+Lo8SriAQAg/lGQtr1CA4q6eF0d3kmj07GLxw==13", "IqPqL", "MjI3M2FudWxsMjI3M2E=");
        decryptedStrings[constants[48]] = decryptPayload("PRISAREL_OBF:TLZEbAqHwZTwNioVdQv5X7jR1wk=15", "mCtTX", "OWUyMTVudWxsOWUyMTU=");
        decryptedStrings[constants[49]] = decryptSimple("PRISAREL_OBF:I8/XTUOJgVvhLyYNRrCePu3D6EP+43RVuXH+W6w2V5a7dGr45RkXbY+yCW0LhDL7nc0ZwlwIjRCmHVJUmX0/jg==", "Aqlmu", "NWMzNThudWxsNWMzNTg=");
        decryptedStrings[constants[50]] = decryptSimple("PRISAREL_OBF:58cMs3CkPysn1XQGOLoD5ImctyDX86+K80yjC9c9o1it1iDlAbFdF8sGfTDgCvx0", "UEbdz", "YmFmNWJudWxsYmFmNWI=");
        decryptedStrings[constants[51]] = decryptSimple("PRISAREL_OBF:7D2Z1hO4XLBWJVuMQx3F3I8sfvhdUIMlcTt0+8TC8xAFxfrO/ZwOQ342RCM2SYQKWkrqXIHdmIU=", "eivkj", "NDMxZjJudWxsNDMxZjI=");
        decryptedStrings[constants[52]] = decryptSimple("PRISAREL_OBF:aHI+65IrrvM=", "theIm", "M2EyYmNudWxsM2EyYmM=");
        decryptedStrings[constants[53]] = decryptPayload("PRISAREL_OBF:TkyALiHsmLEFgFyAsyCTnyFwFR+D19svWcZAMIN2qZQT8HCCDLyE4u6scF43SDMnZjhyakejK1dgIiEyTx8g/Uj+FnN+S5ex6D/NpqgbLoiixPp8JFXBHcpjHMQJB1U=19", "BqCnN", "YjQ0YTJudWxsYjQ0YTI=");
        decryptedStrings[constants[54]] = decryptSimple("PRISAREL_OBF:KJHtPcKtjbs=", "wwrka", "NDNlNzhudWxsNDNlNzg=");
        decryptedStrings[constants[55]] = decryptSimple("PRISAREL_OBF:yQAuCp/+KD+dkqtYoGpQng==", "JWinp", "MTU4N2VudWxsMTU4N2U=");
        decryptedStrings[constants[56]] = decryptSimple("PRISAREL_OBF:yPX3dNEAzgI=", "EYFxe", "OGZlMTRudWxsOGZlMTQ=");
        decryptedStrings[constants[57]] = decryptSimple("PRISAREL_OBF:h8XQW/x/rRehkrGel0frRQPmu8Ne4/YqjClfhny8jb8=", "vtamF", "MWQzZTZudWxsMWQzZTY=");
        decryptedStrings[constants[58]] = decryptSimple("PRISAREL_OBF:S/tjMPIdjriEBM5VA6xXdIj6fKUtifAnLmsPHV2ZKpINAzjhx1RbhIYnxb43jUXp", "UBHSM", "MjU5MGFudWxsMjU5MGE=");
        decryptedStrings[constants[59]] = decryptPayload("PRISAREL_OBF:FXdFNZCKAVBKTsIivCkLreRUg2RbZ0YAFog73Bd8d1K9Hp4jHjyotI1a6qQYQ==6", "eKwXZ", "YmIxNWJudWxsYmIxNWI=");
        decryptedStrings[constants[60]] = decryptPayload("PRISAREL_OBF:FmmwO8IgMuE8BmxdJvgPHe7EcadW4w4r9kQ0vmE+xOs3xXF7sBsGrXm3dw==3", "wKleT", "NTBjMDFudWxsNTBjMDE=");
        decryptedStrings[constants[61]] = decryptSimple("PRISAREL_OBF:ITZHH7mJQW0VUS5fhNO80tlU40XHQ9dDAcgxnqXW4UEuv3S4tdGCcr+wzO7XKrse", "vJFXv", "MmEyMWRudWxsMmEyMWQ=");
        decryptedStrings[constants[62]] = decryptSimple("PRISAREL_OBF:vmP/92n1LMq9j3d6li0+tk9DOiiZJZXvZu5OCiaELmJUWXrCCE6bRA==", "KIHMc", "Y2ZkMTFudWxsY2ZkMTE=");
        decryptedStrings[constants[63]] = decryptPayload("PRISAREL_OBF:FRyCJNwuYsEEXD3HSC6OnfLZLNYYCnRrPwnoaX8Qv6broNbuUA5sIwiekfh7yovdGh1CqzS6636U9F3VmM=6", "elrxO", "YTQ3MDZudWxsYTQ3MDY=");
        decryptedStrings[constants[64]] = decryptPayload("PRISAREL_OBF:TTFdiwwEoCiVgkMIAvN4Rig6BogL/6enH0gVcg7g0AEfPDzIttUBqdNAbc3GFo2upKxvuOGGhNBNsH13", "pzvgZ", "ODY3ODhudWxsODY3ODg=");
        decryptedStrings[constants[65]] = decryptSimple("PRISAREL_OBF:Vr9A/IloBCGRmB6odOOl5twc85D1cmpOrJn81+oAw5zw/uwgWxkUjQ==", "egFxD", "YTRhZGRudWxsYTRhZGQ=");
        decryptedStrings[constants[66]] = decryptPayload("PRISAREL_OBF:TZybdPkLEVXHsEwwbTwZg51D0b6oYOY=19", "ipuzV", "NjY1ZjFudWxsNjY1ZjE=");
        decryptedStrings[constants[67]] = decryptSimple("PRISAREL_OBF:YZnIxB9w8l6K6ArWh3WmOzlWJGE4jIqReP4O1T/gwgeK6ArWh3WmOxRnQJMu6i7CP8LQAStJ+RQl2sy+9XxiaKNFITHA5IGpwBwONlBEhs4=", "WMQKA", "NjY3NGZudWxsNjY3NGY=");
        decryptedStrings[constants[68]] = decryptSimple("PRISAREL_OBF:pXy8axLEERg=", "bttAq", "NjZjZTZudWxsNjZjZTY=");
        decryptedStrings[constants[69]] = decryptPayload("PRISAREL_OBF:TJZAXiVNEsZA2RJmFytu+4g=11", "PLGQr", "NTYwYWZudWxsNTYwYWY=");
        decryptedStrings[constants[70]] = decryptSimple("PRISAREL_OBF:15t3EpbEqjGLKfY8tskzCvBLcJMxOZ/DMEA3KVZJDQF3tBKCHfXHvw==", "WvJoD", "Mzk1OTdudWxsMzk1OTc=");
        decryptedStrings[constants[71]] = decryptPayload("PRISAREL_OBF:FiRc8hB7mUkq3UDIHw+0bP/R6JrsQW+hduGePcFU4hCShE6Be3fjw2xaOOn0yzmlW/m2", "hTkzp", "ODhiNTBudWxsODhiNTA=");
        decryptedStrings[constants[72]] = decryptPayload("PRISAREL_OBF:TdAqTLEbqkPPPbPdx1c2aBezp3yOhO0nm6xcpdfFpHL57/yQxlzPijquE9r7oGx1b/PD6ljFPwdiAOwb15", "OnyzF", "MDg1NDludWxsMDg1NDk=");
        decryptedStrings[constants[73]] = decryptPayload("PRISAREL_OBF:FHEReJvDkEOePuuEiKgfi/ILvxooYzam+z3IK1/Sq8RKwSTMax2kp4GcyJZu/JBvJeAa3", "CQERz", "OGJiODZudWxsOGJiODY=");
        decryptedStrings[constants[74]] = decryptPayload("PRISAREL_OBF:FgEbF5n8RXTT1HPA0YtZAmrFTIIsIX5JuYciVuK37jFoccUwlcHQmXYUYJnFtYOnouFWY4", "dbZaF", "OTVhOTVudWxsOTVhOTU=");
        decryptedStrings[constants[75]] = decryptPayload("PRISAREL_OBF:FsiPKsseqJq+BAgcT2Jn6lQPq8cNhTEhODiTih4m74jNinODA++2SMEJJwyCanzSs/d2", "Srldr", "MmIwODFudWxsMmIwODE=");
        decryptedStrings[constants[76]] = decryptPayload("PRISAREL_OBF:FXyRN+zlpEWSkoABPFc8KvmdKk+O+W0wHJPcRvWwbD5zVb46OivpYA6o6ENpOeef0ntWWRKiitGd+xrs=4", "aCRMX", "Mjc5YzdudWxsMjc5Yzc=");
        decryptedStrings[constants[77]] = decryptPayload("PRISAREL_OBF:FEsPPw6mSXLwrKt0uV3ZrXXJHYpuHweFOss1uO2MrRNdDEl52m2wrixPCGLynDLbBIyaT4", "dzaOd", "ZmFlMWFudWxsZmFlMWE=");
        decryptedStrings[constants[78]] = decryptSimple("PRISAREL_OBF:fQOdnCn8eGQ=", "pLnMj", "MTdjNjludWxsMTdjNjk=");
        decryptedStrings[constants[79]] = decryptSimple("PRISAREL_OBF:dWQMdgazRxEidx4JIxKNLy44o8WNoNemTjapF54IPycidx4JIxKNLxgMVbeYHdPEa7mymgBupRkFO26rImB+gMCL3bWt5TsecGibSomKMG0=", "jumsO", "NDMxMjhudWxsNDMxMjg=");
        decryptedStrings[constants[80]] = decryptPayload("PRISAREL_OBF:TRwNZqiTXwmCPsCpWQGC9XOsA=13", "VkjAp", "ZDc1YTVudWxsZDc1YTU=");
        decryptedStrings[constants[81]] = decryptSimple("PRISAREL_OBF:Ff2vJzxHj3Y=", "OsLIK", "YjViNzNudWxsYjViNzM=");
        decryptedStrings[constants[82]] = decryptPayload("PRISAREL_OBF:TdCoFHbFRqybqTdhBMshiGHb6o/6HQ7/+O2C38aHd6O8zMf8F4hxF5bCLBRYHfwvwrr0TIoqvjwiQT7TvLMLP/WaJNZlaQVCey6stxSYcWIIA8n14", "irGfp", "NmVjOGNudWxsNmVjOGM=");
        decryptedStrings[constants[83]] = decryptPayload("PRISAREL_OBF:FiZX9GJVfOISAstCXc8b1dx2eNxZu+dIAJfYKaHlt7+3S0i09BCIqUbNW7UJ8jbpFtyN33A8Yl81ZvkKOERAGc1cB6GN5ehrjumfqY4Hhd+XDBQ8zzg89A8a5rsl4o0xgbUpozAgF6lPDs=2", "HFmuP", "ZGRmZTdudWxsZGRmZTc=");
        decryptedStrings[constants[84]] = decryptPayload("PRISAREL_OBF:TVVFJViEAgJPqJXuhovH6Vuj5GK93OS/QO74/hWFXjvQJfHOiZJSgGFfyViVFbhRJWiSfW9WG4xSlrH3rcer4EAis0xFPvfhkVKFA==14", "DxrNr", "N2QwOThudWxsN2QwOTg=");
        decryptedStrings[constants[85]] = decryptPayload("PRISAREL_OBF:TAXFqCHXbmHmkkbgZfHwy/R5kGBB6aezk5VLGPco++mpqk4zQPG45h9CV/I2kBW5mIcgjhSzwg4MkCiTfWrQ/P5hiPxYK7Y+2qXIQCz3iKx1RIMAYWZuwYCH0GI=15", "YkFtM", "ZjlhY2VudWxsZjlhY2U=");
        decryptedStrings[constants[86]] = decryptPayload("PRISAREL_OBF:FVRkuvP1C9SS3TS8=4", "dSaHu", "MTdjNmZudWxsMTdjNmY=");
        decryptedStrings[constants[87]] = decryptSimple("PRISAREL_OBF:kjJJJ0beav8=", "sYrsi", "YjYwNjdudWxsYjYwNjc=");
        decryptedStrings[constants[88]] = decryptPayload("PRISAREL_OBF:FJsZENJRg+kB3vqmdXyrbqyafAj2DW3U6xzi6yUa68CyxUuBZbsA=8", "JMsRl", "YmVhNWVudWxsYmVhNWU=");
        decryptedStrings[constants[89]] = decryptPayload("PRISAREL_OBF:FEb6Of45q7EXAwFiagdUFJ0NQHRYuPrG4VZe/dIjAbVlNbNXmeUsUBqtw==2", "UDshO", "OWU2NzBudWxsOWU2NzA=");
        decryptedStrings[constants[90]] = decryptSimple("PRISAREL_OBF:dweW6XaOv3do9CeN7WU5RKc42EU9pwab", "tVyjH", "NmVjNTVudWxsNmVjNTU=");
        decryptedStrings[constants[91]] = decryptPayload("PRISAREL_OBF:TyPCqwRAXAoFkXgASE6XfycxSkI=15", "aKGcJ", "NDlmY2JudWxsNDlmY2I=");
        decryptedStrings[constants[92]] = decryptSimple("PRISAREL_OBF:LmFjvKUPjtkLAtAbMGmn8S4bsYfKvfwmZHveJR5CaCfyCicv6blRxY9BlJQEAYNAf6+WP79UHxuONQu1PJtQfA==", "Rfxqh", "Yzk3NWZudWxsYzk3NWY=");
        decryptedStrings[constants[93]] = decryptSimple("PRISAREL_OBF:RRIzBFVMy951+xAYmcmHz2KqDWtspuwsYEOMykIQYjlDGgVs5/6P6pqC+a3LvNRr9TRXAKV+55SRcRyvgKtbP7SV42T9qnmLNSGHj+uAwsE=", "mhmoH", "YzBhYzJudWxsYzBhYzI=");
        decryptedStrings[constants[94]] = decryptSimple("PRISAREL_OBF:OrP58jUR3jf47YLFI7AIT+ICoXZJSz+JoSPvDYDzA088wy/Pbstl9GlYqmOdKpucm7T5jv/qiqkUl1b5aPG7mQ==", "Bhpjo", "MjM1MWRudWxsMjM1MWQ=");
        decryptedStrings[constants[95]] = decryptPayload("PRISAREL_OBF:FTsmiJdTLGDdEbWXvKos=8", "bAYWd", "MGM4OWVudWxsMGM4OWU=");
        decryptedStrings[constants[96]] = decryptSimple("PRISAREL_OBF:RyGi0iktrRRKUMS/OrEUlA==", "dMZIf", "YzEyYzJudWxsYzEyYzI=");
        decryptedStrings[constants[97]] = decryptSimple("PRISAREL_OBF:hK8GjZ/geis=", "roWCu", "N2IyZGFudWxsN2IyZGE=");
        decryptedStrings[constants[98]] = decryptPayload("PRISAREL_OBF:FEZXwJLoLJCc3Bc9lP+DVHDLmSit2gSyS6r3indodltYu1mRcG6sotefQuFYnsQ//MHpNhuNXjUjc4XOLo=6", "GuKvL", "MjAyZjVudWxsMjAyZjU=");
        decryptedStrings[constants[99]] = decryptSimple("PRISAREL_OBF:y0jcfQ50nUD9T7V+TBG4SP7AADHKyrJ6jFfN+lTFNaE+VNyeeuCwT+hiSIOVsXfANnVFlU5/xmhnCeOTL65oGpUBGJLXAHQlwg0NIOhyRKg=", "eLBdC", "NzRlZDNudWxsNzRlZDM=");
        decryptedStrings[constants[100]] = decryptSimple("PRISAREL_OBF:sqcwyIWSDHM=", "KSaPW", "MzNjYTdudWxsMzNjYTc=");
        decryptedStrings[constants[101]] = decryptSimple("PRISAREL_OBF:0qXt/LQyaWFikTbTvPl/NrU2g91XKhW7OUeMr5DywPauCL0M9UOMqsN1Z/53BRLb2ESGt+uCheb+QIEOMStgDubtYHVTQMN9", "YyKDF", "MGI2NGNudWxsMGI2NGM=");
        decryptedStrings[constants[102]] = decryptPayload("PRISAREL_OBF:FXiNXxjSg6q6ZPwt/8Yz0MAknofCr3ct4JApWZaEFZ9DCFb5h8j8JFE9pudiH0V2tA0syTmpzDX92ufCZl0CmIFgdhc5uIR8yVcg1vrDkunUi69E=4", "VQMVe", "ZmYxYWRudWxsZmYxYWQ=");
        decryptedStrings[constants[5]] = decryptSimple("PRISAREL_OBF:ywPMhJ6bAzAYOWe47GUaxPcI1EzBvQDhs40bU102KrEITgrCY93jYxlQejmq8mhNpAWRJ+XJnJE=", "UocOo", "NjA0M2FudWxsNjA0M2E=");
        decryptedStrings[constants[103]] = decryptSimple("PRISAREL_OBF:xpUiPi7kR9hnObE3Qp/r1fpQ8pu9xltcfz9wnvUJIRP29iE8tfX2LW7NEdvdKz/U", "PQqwy", "MGYyNzdudWxsMGYyNzc=");
        decryptedStrings[constants[104]] = decryptSimple("PRISAREL_OBF:InEJNZp1NPDeA5kuFyHCyn1zRBNlHPsvcNjbluZvgYXCQO3LH73VHw072JPPio+H", "EBSCP", "ZmEyNDVudWxsZmEyNDU=");
        decryptedStrings[constants[105]] = decryptSimple("PRISAREL_OBF:NJ2WGu0dwIVRI92fU4coOsz9pMpbk2daoiveG18ayzFE4cIl/ZpuYQE71qqYW1Wy", "vpIft", "MjY5YWZudWxsMjY5YWY=");
        decryptedStrings[constants[106]] = decryptPayload("PRISAREL_OBF:FkaOsHNyCwyuo=1", "ykdRv", "MTRkY2VudWxsMTRkY2U=");
        decryptedStrings[constants[107]] = decryptPayload("PRISAREL_OBF:TwVkXHNgAkqLPNA4ca8cEBIbgpxarsfAiNZZg==14", "nLbhY", "NDAzZGRudWxsNDAzZGQ=");
        decryptedStrings[constants[108]] = decryptPayload("PRISAREL_OBF:Fbi+GeWYm8zC+g=2", "PbaDd", "MDk4NWZudWxsMDk4NWY=");
        decryptedStrings[constants[109]] = decryptSimple("PRISAREL_OBF:XFXe3LPQohgY3FLwC0LDeA==", "MAGUR", "Zjg0NjZudWxsZjg0NjY=");
        decryptedStrings[constants[110]] = decryptPayload("PRISAREL_OBF:TNoyXsdbRVgHqbkg+bVkmD+oTFg=15", "KyhfQ", "NjI1OTVudWxsNjI1OTU=");
        decryptedStrings[constants[111]] = decryptSimple("PRISAREL_OBF:gJCB6b3eDugSjvWDKoeh3G2AzvHLF9CS6lqj7S0SteuInLq0Bc9eM38Y2Bo3Vbbuozmk0rHONwY=", "mUcLv", "ODMwOTJudWxsODMwOTI=");
        decryptedStrings[constants[112]] = decryptSimple("PRISAREL_OBF:sj0rxdMxORa2djA0XZ5Otw==", "cDMRl", "Nzc4NGFudWxsNzc4NGE=");
        decryptedStrings[constants[113]] = decryptPayload("PRISAREL_OBF:FbguyGz5aFDKliEk=4", "gppSf", "ODYzZDludWxsODYzZDk=");
        decryptedStrings[constants[114]] = decryptPayload("PRISAREL_OBF:TsLmNsuHwXymLA6YhWHHHEwBEySuAMF7oTRV7QRTneW911", "mkhZx", "MmU5ODludWxsMmU5ODk=");
        decryptedStrings[constants[115]] = decryptPayload("PRISAREL_OBF:TZCyELsbkbbbximw6Q+ezwSHh0jSDBLxJw==11", "nADFR", "Mzg1OTRudWxsMzg1OTQ=");
        decryptedStrings[constants[116]] = decryptSimple("PRISAREL_OBF:kciHjtAnq+xR+DyfGxhJtPQ5aG0QHMyk1YQFxeBjFVlQKxZzq2NgVA==", "yABfu", "ZDAwZjVudWxsZDAwZjU=");
        decryptedStrings[constants[117]] = decryptPayload("PRISAREL_OBF:TiwTdCboCmXJMa+BYSCfWpkgsNAYcyp+4osM6PT4Wmck11", "itrsB", "NzJlODZudWxsNzJlODY=");
        decryptedStrings[constants[118]] = decryptPayload("PRISAREL_OBF:FuqgRmu36a/F/5hFtVEXp08xbTkW+1NPInQ7rmz8GuDsAubn7lfBIckOrty7e66FI9i0JYVffXwkSiV41E=6", "rStrX", "YjU0NmRudWxsYjU0NmQ=");
        decryptedStrings[constants[119]] = decryptPayload("PRISAREL_OBF:FoyoHTkmH++GyqTjvjSs=8", "fSgAt", "NGRkY2ZudWxsNGRkY2Y=");
        decryptedStrings[constants[120]] = decryptSimple("PRISAREL_OBF:mJC724/YrLTu1dFuWWJYCA==", "HyWKt", "Nzg5NjBudWxsNzg5NjA=");
        decryptedStrings[constants[121]] = decryptSimple("PRISAREL_OBF:sAuwvjbL35kcWbalklPyUw==", "fjxIk", "NmU4YWZudWxsNmU4YWY=");
        decryptedStrings[constants[122]] = decryptSimple("PRISAREL_OBF:g34tSwlkmlAmg7F60UqTjQ==", "CLkOL", "NWM2ZjhudWxsNWM2Zjg=");
        // Drops the reference once every part has been used; running this method again would throw
        // a NullPointerException at the first encodedParts read.
        encodedParts = null;
    }

    /**
     * The small predicates below wrap single comparisons; callers turn booleans into 1 or 0 before
     * passing them to isZero or isNonZero, so isNonZero(b ? 1 : 0) is simply b.
     */
    private static boolean notEquals(int value1, int value2) {
        return value1 != value2;
    }

    private static boolean isEqual(int value1, int value2) {
        return value1 == value2;
    }

    /**
     * Inclusive bound, used by sendJoinMessages to compare a random draw against a configured
     * threshold.
     */
    private static boolean isAtMost(int value1, int value2) {
        return value1 <= value2;
    }

    private static boolean isGreater(int value1, int value2) {
        return value1 > value2;
    }

    private static boolean isPositive(int n) {
        return n > 0;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * Reference comparison, not equals, so it only tells apart distinct object identities such as
     * single constant instances.
     */
    private static boolean isNotSame(Object v1, Object v2) {
        return v1 != v2;
    }

    private static boolean isSame(Object o1, Object o2) {
        return o1 == o2;
    }

    /**
     * Three-way comparison giving -1, 0 or 1, the same ordering as Long.compare; for example
     * compareLong(16385, 16384) returns 1 and compareLong(16384, 16384) returns 0.
     */
    private static int compareLong(long l1, long l2) {
        if (l1 < l2) return -1;
        if (l1 == l2) {
            return 0;
        } else {
            return 1;
        }
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    /**
     * Setting true arms the one-time status block in sendJoinMessages; it stays armed until a
     * qualifying sender has seen it.
     */
    public static void setPluginEnabled(boolean pluginEnabled) {
        LoginMessenger.pluginEnabled = pluginEnabled;
    }

    /**
     * Queues one check per session three seconds later; the check sends at most one message,
     * picked as the first matching case among failed-attempt warning, security notice, email,
     * recovery and two-factor reminders, and every early return stops the rest.
     */
    public static void scheduleReminders(nLoginBukkit plugin, LoginSession session) {
        // The first argument is constants[0] != 0, which is false; the player is read inside the
        // task, so a disconnect during the delay is caught by the online test.
        plugin.runTaskLater(constants[0] != 0, () -> {
            Player player = session.getPlayer();
            // Only online, authenticated players go on; a null player from the session ends the
            // task without sending anything.
            if (isNotNull(player) && isNonZero(player.isOnline() ? 1 : 0)
                    && !isZero(AccountCache.isAuthenticated(player) ? 1 : 0)) {
                // Account data is looked up by player name at run time, so it reflects any change
                // made during the delay.
                PlayerData data = AccountCache.getData(player.getName());
                // Needs both the server feature and a recorded failure; when either is missing,
                // control moves on to the security notice case.
                if (isNonZero(ServerInfo.isFeatureEnabled(Feature.FAILED_ATTEMPT_WARNING) ? 1 : 0)
                        && isNonZero(data.getBoolean(DataKey.HAS_FAILED_ATTEMPTS) ? 1 : 0)) {
                    int attempts = data.getInt(DataKey.FAILED_ATTEMPTS);
                    PlayerNotifier.playSound(player, SoundType.ALERT);
                    MessageKey messageKey;
                    // constants[1] is 1, so exactly one failed attempt picks the singular message
                    // key and any other count, such as 0 or 3, picks the plural one.
                    if (isEqual(attempts, constants[1])) {
                        messageKey = MessageKey.FAILED_ATTEMPT;
                    } else {
                        messageKey = MessageKey.FAILED_ATTEMPTS;
                    }
                    // Array of length constants[1], which is 1, holding the attempt count as the
                    // single message argument.
                    Object[] args = new Object[constants[1]];
                    args[constants[0]] = attempts;
                    PlayerNotifier.send(player, messageKey, args);
                    // Resets the count to constants[0], which is 0, and the flag to false, so the
                    // warning is shown once per run of failures and the next task falls through to
                    // the later cases.
                    data.set(DataKey.FAILED_ATTEMPTS, Integer.valueOf(constants[0]))
                            .set(DataKey.HAS_FAILED_ATTEMPTS, Boolean.valueOf(constants[0] != 0));
                    return;
                }
                // Sent only when the feature is on, the session address is judged unusual and the
                // player has not been notified yet, so each player sees it at most once until that
                // flag is cleared elsewhere.
                if (isNonZero(ServerInfo.isFeatureEnabled(Feature.SECURITY_NOTICE) ? 1 : 0)
                        && isNonZero(AddressChecker.isUnusual(session.getAddress()) ? 1 : 0)
                        && isZero(data.getBoolean(DataKey.SECURITY_NOTIFIED) ? 1 : 0)) {
                    PlayerNotifier.playSound(player, SoundType.ALERT);
                    // The notice argument joins three masked pieces, two table strings around the
                    // separator, each masked with a different constants entry as its second
                    // argument.
                    String text = String.valueOf(new StringBuilder()
                            .append(PasswordGenerator.mask(decryptedStrings[constants[118]], constants[8]))
                            .append(PasswordGenerator.mask(MessageParts.SEPARATOR, constants[7]))
                            .append(PasswordGenerator.mask(decryptedStrings[constants[119]], constants[1])));
                    MessageKey messageKey = MessageKey.SECURITY_NOTICE;
                    Object[] args = new Object[constants[1]];
                    args[constants[0]] = text;
                    PlayerNotifier.send(player, messageKey, args);
                    // constants[1] != 0 is true, which marks the notice as delivered and blocks it
                    // on later logins.
                    data.set(DataKey.SECURITY_NOTIFIED, Boolean.valueOf(constants[1] != 0));
                    return;
                }
                // Remaining reminders each need their feature switch, a missing value on the
                // session and a permission named by a table string; the email reminder takes
                // priority over the recovery and two-factor ones.
                if (isNonZero(ServerInfo.isFeatureEnabled(Feature.EMAIL_REMINDER) ? 1 : 0)
                        && isNull(session.getEmail())
                        && isNonZero(player.hasPermission(decryptedStrings[constants[120]]) ? 1 : 0)) {
                    // new Object[constants[0]] is a zero-length argument array because this
                    // message has no placeholders.
                    PlayerNotifier.send(player, MessageKey.EMAIL_REMINDER, new Object[constants[0]]);
                    return;
                }
                if (isNonZero(ServerInfo.isFeatureEnabled(Feature.RECOVERY_REMINDER) ? 1 : 0)
                        && isNull(session.getRecoveryContact())
                        && isNonZero(player.hasPermission(decryptedStrings[constants[121]]) ? 1 : 0)) {
                    PlayerNotifier.send(player, MessageKey.RECOVERY_REMINDER, new Object[constants[0]]);
                    return;
                }
                // Last case, so no return is needed after it.
                if (isNonZero(ServerInfo.isFeatureEnabled(Feature.TWO_FACTOR_REMINDER) ? 1 : 0)
                        && isNull(session.getTwoFactorKey())
                        && isNonZero(player.hasPermission(decryptedStrings[constants[122]]) ? 1 : 0)) {
                    PlayerNotifier.send(player, MessageKey.TWO_FACTOR_REMINDER, new Object[constants[0]]);
                }
            }
        }, 3L, TimeUnit.SECONDS);
    }

    /**
     * Runs a first-match chain for a sender that exists, is enabled and holds the permission in
     * table slot 0; each branch sends its block of messages and returns, and only the final
     * file-size check can end without any message.
     */
    public static void sendJoinMessages(nLoginBukkit plugin, TimedMessageSender sender) {
        if (isNotNull(sender) && isNonZero(sender.isEnabled() ? 1 : 0)
                && !isZero(sender.hasPermission(decryptedStrings[constants[0]]) ? 1 : 0)) {
            // The login check is scheduled before any branch is chosen, so it happens even when
            // the steps after it skip or return early; the cast throws ClassCastException if the
            // sender's original object is not a Player.
            ChatBoxHandle.scheduleLoginCheck(plugin, (Player) sender.original());
            // When the state checker says to skip, no join messages are sent at all, though the
            // login check above is already scheduled.
            if (isNonZero(LoginStateChecker.shouldSkip(sender) ? 1 : 0)) return;

            // Registered and unregistered accounts read different config keys; this branch for
            // accounts whose status is not UNREGISTERED always returns, even when no message is
            // configured.
            if (isNotSame(AccountCache.getAccount(sender).getStatus(), LoginMode.UNREGISTERED)) {
                // The config call used here hands back the configured text, or null; a null or
                // empty value sends nothing.
                String str = plugin.getNplugin().getConfig().containsKey(decryptedStrings[constants[1]]);
                if (isNotNull(str) && isZero(str.isEmpty() ? 1 : 0)) {
                    // The chance setting is read as a string with a table default and parsed to an
                    // int by NumberParser.parseIntDefault.
                    int secs = NumberParser.parseIntDefault(plugin.getNplugin().getConfig().getString(decryptedStrings[constants[2]], decryptedStrings[constants[3]]));
                    // constants[4] is -1, so a setting of -1 always sends; otherwise nextInt(n)
                    // yields 0 to n-1 and the test passes for secs + 1 of those values, so secs =
                    // 0 gives a 1-in-n chance and any secs of n - 1 or more always sends.
                    if (!notEquals(secs, constants[4]) || isAtMost(PasswordGenerator.random().nextInt(constants[5]), secs)) {
                        // The stored text is Base64, decoded before a placeholder is swapped and
                        // colour codes are translated using the character constants[6] as the code
                        // prefix.
                        String decodeBase64 = StringCrypto2.decodeBase64(str);
                        String formatted = ChatColor.translateAlternateColorCodes((char) constants[6], decodeBase64.replace(decryptedStrings[constants[7]], decryptedStrings[constants[8]]));
                        sender.sendMessage(formatted);
                    }
                }
                return;
            }

            // Unregistered accounts use a second key set; unlike the branch above, this one
            // returns only when text is configured, otherwise the checks below go on.
            String str = plugin.getNplugin().getConfig().containsKey(decryptedStrings[constants[9]]);
            if (isNotNull(str) && isZero(str.isEmpty() ? 1 : 0)) {
                // Same chance rule as for registered accounts: -1 always sends, otherwise the
                // random draw must be at most secs.
                int secs = NumberParser.parseIntDefault(plugin.getNplugin().getConfig().getString(decryptedStrings[constants[10]], decryptedStrings[constants[11]]));
                if (!notEquals(secs, constants[4]) ||
                        isAtMost(PasswordGenerator.random().nextInt(constants[5]), secs)) {
                    String decodeBase64 = StringCrypto2.decodeBase64(str);
                    String formatted = ChatColor.translateAlternateColorCodes((char) constants[6], decodeBase64.replace(decryptedStrings[constants[12]], decryptedStrings[constants[13]]));
                    sender.sendMessage(formatted);
                }
                return;
            }

            // Built once and shared by every later branch that sends links, buttons, suggestions
            // or commands.
            ClickableMessage prompt = ClickableMessage.of((Player) sender.original());
            // An available update takes priority over every tip, setup or status message below.
            if (isNonZero(nLogin.STATUS.isUpdateAvailable() ? 1 : 0)) {
                sender.sendMessage(decryptedStrings[constants[14]]);
                sender.sendMessage(decryptedStrings[constants[15]]);
                sender.sendMessage(decryptedStrings[constants[16]]);
                prompt.sendLink(decryptedStrings[constants[17]], decryptedStrings[constants[18]]);
                return;
            }
            // Suggests a dependency only when the feature is on and the plugin manager finds no
            // plugin under the name in the table.
            if (isNonZero(ServerInfo.isFeatureEnabled(Feature.DEPENDENCY_SUGGESTION) ? 1 : 0)
                    && isNull(plugin.getServer().getPluginManager().getPlugin(decryptedStrings[constants[19]]))) {
                sender.sendMessage(decryptedStrings[constants[20]]);
                prompt.sendButton(decryptedStrings[constants[21]], decryptedStrings[constants[22]], decryptedStrings[constants[23]]);
                prompt.sendButton(decryptedStrings[constants[24]], decryptedStrings[constants[25]], decryptedStrings[constants[26]]);
                prompt.sendButton(decryptedStrings[constants[27]], decryptedStrings[constants[28]], decryptedStrings[constants[29]]);
                prompt.sendButton(decryptedStrings[constants[30]], decryptedStrings[constants[31]], decryptedStrings[constants[32]]);
                sender.sendMessage(decryptedStrings[constants[33]]);
                return;
            }
            // Needs the legacy platform, a 1-in-n random draw, since nextInt(constants[13]) must
            // equal 1, and a registered-account count above constants[34]; a missed draw lets
            // control go on to the next check.
            if (isSame(ServerInfo.getPlatform(), ServerPlatform.LEGACY)
                    && isEqual(PasswordGenerator.random().nextInt(constants[13]), constants[1])
                    && isGreater(ServerStats.getRegisteredCount(), constants[34])) {
                sender.sendMessage(decryptedStrings[constants[35]]);
                sender.sendMessage(decryptedStrings[constants[36]]);
                sender.sendMessage(decryptedStrings[constants[37]]);
                prompt.sendSuggestion(decryptedStrings[constants[38]], decryptedStrings[constants[39]]);
                sender.sendMessage(decryptedStrings[constants[40]]);
                return;
            }
            // Another 1-in-constants[13] draw, gated by a config boolean whose default is
            // constants[0] != 0, so false when the key is absent.
            if (isEqual(PasswordGenerator.random().nextInt(constants[13]), constants[1])
                    && isNonZero(plugin.getNConfig().getBoolean(decryptedStrings[constants[41]], constants[0] != 0) ? 1 : 0)) {
                sender.sendMessage(decryptedStrings[constants[6]]);
                prompt.sendButton(decryptedStrings[constants[42]], decryptedStrings[constants[43]], decryptedStrings[constants[44]]);
                prompt.sendButton(decryptedStrings[constants[45]], decryptedStrings[constants[46]], decryptedStrings[constants[47]]);
                sender.sendMessage(decryptedStrings[constants[48]]);
                // Three extra lines are added only on a Bungeecord setup, between the shared lines
                // of this block.
                if (isNonZero(ServerInfo.isBungeecord() ? 1 : 0)) {
                    sender.sendMessage(decryptedStrings[constants[49]]);
                    sender.sendMessage(decryptedStrings[constants[50]]);
                    sender.sendMessage(decryptedStrings[constants[51]]);
                }
                sender.sendMessage(decryptedStrings[constants[52]]);
                sender.sendMessage(decryptedStrings[constants[53]]);
                sender.sendMessage(decryptedStrings[constants[54]]);
                return;
            }
            // Tips apply only when the feature is on and storage is not the LOCAL type; if neither
            // inner draw matches, control goes on to the setup check instead of returning.
            if (isNonZero(ServerInfo.isFeatureEnabled(Feature.TIPS) ? 1 : 0)
                    && isNotSame(plugin.getNplugin().getStorage(), StorageType.LOCAL)) {
                // The first tip needs a non-Bungeecord server, a plugin absent by name and a
                // 1-in-constants[28] draw.
                if (isZero(ServerInfo.isBungeecord() ? 1 : 0)
                        && isNull(plugin.getServer().getPluginManager().getPlugin(decryptedStrings[constants[55]]))
                        && isEqual(PasswordGenerator.random().nextInt(constants[28]), constants[1])) {
                    sender.sendMessage(decryptedStrings[constants[56]]);
                    prompt.sendButton(decryptedStrings[constants[57]], decryptedStrings[constants[58]], decryptedStrings[constants[59]]);
                    prompt.sendButton(decryptedStrings[constants[60]], decryptedStrings[constants[61]], decryptedStrings[constants[62]]);
                    prompt.sendButton(decryptedStrings[constants[63]], decryptedStrings[constants[64]], decryptedStrings[constants[65]]);
                    sender.sendMessage(decryptedStrings[constants[66]]);
                    sender.sendMessage(decryptedStrings[constants[67]]);
                    sender.sendMessage(decryptedStrings[constants[68]]);
                    return;
                }
                // The second tip needs finished setup and a 1-in-constants[18] draw.
                if (isNonZero(plugin.getNplugin().getConfig().isSetupComplete() ? 1 : 0)
                        && isEqual(PasswordGenerator.random().nextInt(constants[18]), constants[1])) {
                    sender.sendMessage(decryptedStrings[constants[69]]);
                    prompt.sendSuggestion(decryptedStrings[constants[70]], decryptedStrings[constants[71]]);
                    prompt.sendSuggestion(decryptedStrings[constants[72]], decryptedStrings[constants[73]]);
                    prompt.sendSuggestion(decryptedStrings[constants[74]], decryptedStrings[constants[75]]);
                    prompt.sendSuggestion(decryptedStrings[constants[76]], decryptedStrings[constants[77]]);
                    sender.sendMessage(decryptedStrings[constants[78]]);
                    sender.sendMessage(decryptedStrings[constants[79]]);
                    sender.sendMessage(decryptedStrings[constants[80]]);
                    return;
                }
            }
            // Unfinished setup shows the six-line setup block every time a qualifying sender
            // joins, until setup is marked complete.
            if (isZero(plugin.getNplugin().getConfig().isSetupComplete() ? 1 : 0)) {
                sender.sendMessage(decryptedStrings[constants[81]]);
                sender.sendMessage(decryptedStrings[constants[82]]);
                sender.sendMessage(decryptedStrings[constants[83]]);
                sender.sendMessage(decryptedStrings[constants[84]]);
                sender.sendMessage(decryptedStrings[constants[85]]);
                sender.sendMessage(decryptedStrings[constants[86]]);
                return;
            }
            // One-time status block: version and storage name are spliced between table strings,
            // and the flag is cleared afterwards.
            if (isNonZero(pluginEnabled ? 1 : 0)) {
                sender.sendMessage(decryptedStrings[constants[87]]);
                sender.sendMessage(String.valueOf(new StringBuilder()
                        .append(decryptedStrings[constants[88]]).append(plugin.getDescription().getVersion()).append(decryptedStrings[constants[89]])));
                sender.sendMessage(String.valueOf(new StringBuilder()
                        .append(decryptedStrings[constants[90]]).append(plugin.getNplugin().getStorage().getName().toUpperCase())
                        .append(decryptedStrings[constants[91]])));
                sender.sendMessage(decryptedStrings[constants[92]]);
                sender.sendMessage(decryptedStrings[constants[93]]);
                sender.sendMessage(decryptedStrings[constants[94]]);
                sender.sendMessage(decryptedStrings[constants[95]]);
                // constants[0] != 0 is false, so later joins skip this block until
                // setPluginEnabled(true) is called again.
                pluginEnabled = constants[0] != 0;
                return;
            }
            // Boolean.parseBoolean yields true only for the text true in any letter case; a
            // missing or other value skips the block.
            if (isNonZero(Boolean.parseBoolean(plugin.getManagement().getSettings().getValue(decryptedStrings[constants[96]])) ? 1 : 0)) {
                sender.sendMessage(decryptedStrings[constants[97]]);
                sender.sendMessage(decryptedStrings[constants[98]]);
                sender.sendMessage(decryptedStrings[constants[99]]);
                sender.sendMessage(decryptedStrings[constants[100]]);
                sender.sendMessage(decryptedStrings[constants[101]]);
                sender.sendMessage(decryptedStrings[constants[102]]);
                sender.sendMessage(decryptedStrings[constants[5]]);
                sender.sendMessage(decryptedStrings[constants[103]]);
                sender.sendMessage(decryptedStrings[constants[104]]);
                sender.sendMessage(decryptedStrings[constants[105]]);
                sender.sendMessage(decryptedStrings[constants[106]]);
                // Writes a table value under a table key in the same settings and saves right
                // away, so the change persists before the method returns.
                plugin.getManagement().getSettings().setValue(decryptedStrings[constants[107]], decryptedStrings[constants[108]]).save();
                return;
            }
            // Size in KiB compared against 16384 KiB
            if (isPositive(compareLong(new File(plugin.getDataFolder(), decryptedStrings[constants[109]]).length() / 1024L, 16384L))) {
                // Integer division truncates, so the branch needs at least 16385 * 1024 =
                // 16,778,240 bytes; File.length gives 0 for a missing file, which never passes.
                sender.sendMessage(decryptedStrings[constants[110]]);
                // The size shown is recomputed from a File built from table slot 112, which is not
                // necessarily the same file the condition measured from slot 109.
                sender.sendMessage(String.valueOf(new StringBuilder()
                        .append(decryptedStrings[constants[111]])
                        .append(new File(plugin.getDataFolder(), decryptedStrings[constants[112]]).length() / 1024L)
                        .append(decryptedStrings[constants[113]])));
                sender.sendMessage(String.valueOf(new StringBuilder()
                        .append(decryptedStrings[constants[114]]).append(new File(plugin.getDataFolder(), decryptedStrings[constants[115]]).toString())));
                // The clickable command is sent with constants[0] != 0, which is false, as its
                // flag.
                prompt.sendCommand(decryptedStrings[constants[116]], decryptedStrings[constants[117]], constants[0] != 0);
            }
        }
    }

    /**
     * Decrypts one payload with a block cipher whose key is a digest of the opaque value's text
     * followed by the salt; the cipher text is cut out of the part after the first colon using an
     * offset stored in its last one or two digits, and any exception prints a stack trace and
     * gives null.
     */
    public static String decryptPayload(String payload, String salt, Object opaque) {
        try {
            // new File("") has no parent, so this is null, and a File built from a null parent and
            // a child name resolves that name against the working directory.
            File rootDir = new File("").getParentFile();
            // The digest and cipher names are stored as Base64 text and decoded to UTF-8 strings
            // at run time.
            String algorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String transform = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            MessageDigest detDigest = MessageDigest.getInstance(algorithm);
            // StringBuilder.append(Object) uses String.valueOf, so a null opaque value adds the
            // text null rather than throwing.
            byte[] keyMaterial = detDigest.digest(String.valueOf(new StringBuilder().append(opaque).append(salt)).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(keyMaterial, transform);
            // Asking for the cipher by bare algorithm name leaves the mode and padding to the
            // provider's default for that algorithm.
            Cipher decryptor = Cipher.getInstance(transform);
            decryptor.init(Cipher.DECRYPT_MODE, keySpec);

            // Index constants[1], which is 1, takes the text after the first colon; a payload with
            // no colon throws ArrayIndexOutOfBoundsException, which is caught and gives null.
            String[] split = payload.split("\\:");
            String enc = split[constants[1]];
            File pluginsFolder = new File(rootDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // The trailing one or two digits give the offset at which the cipher text starts
            boolean initMarker = enc.startsWith("T");
            // A part beginning with T keeps a two-digit suffix and any other keeps one digit; a
            // part ending in =8 with no leading T gives suffix 8, while one starting with T and
            // ending in 13 gives 13.
            String suffix = enc.substring(enc.length() - (initMarker ? constants[2] : constants[1]));
            // A suffix that is not a number throws NumberFormatException, which the catch turns
            // into a null result.
            int cut = Integer.parseInt(suffix);
            double scale = 25.6737373474;

            // The decoding rule depends on whether a plugins directory exists under the working
            // directory, so the same payload can decode differently on another working directory.
            if (isNonZero(pluginsFolder.exists() ? 1 : 0)) {
                // Drops the first cut characters, then trims one leading character and as many
                // trailing characters as the suffix holds, leaving Base64 cipher text.
                enc = enc.substring(cut);
                String cleaned = enc.substring(constants[1], enc.length() - (initMarker ? constants[2] : constants[1]));
                byte[] compKey = cleaned.getBytes(StandardCharsets.UTF_8);
                byte[] decoded = Base64.getDecoder().decode(compKey);
                // A wrong key or damaged text makes doFinal throw, for instance on bad padding,
                // which the catch turns into null.
                byte[] out = decryptor.doFinal(decoded);

                return new String(out, StandardCharsets.UTF_8);
            } else {
                // Without the plugins directory the text after the cut gets a number built from
                // constants[3] ^ constants[7] appended, and then constants[11] or constants[7]
                // characters are trimmed from the end depending on the T marker.
                String transformed = String.valueOf(new StringBuilder().append(enc.substring(cut)).append(Integer.valueOf(constants[3] ^ constants[7])));
                String content = transformed.substring(constants[0], transformed.length() - (initMarker ? constants[11] : constants[7]));

                byte[] inputBytes = content.getBytes(StandardCharsets.UTF_8);
                byte[] decodedData = Base64.getDecoder().decode(inputBytes);
                byte[] plainBytes = decryptor.doFinal(decodedData);
                return new String(plainBytes, StandardCharsets.UTF_8);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Same key derivation as decryptPayload but with a different cipher name, and the key is cut
     * or padded to constants[11] bytes; the Base64 text after the first colon is decrypted only
     * when a plugins directory exists, and null is returned otherwise or on any exception.
     */
    public static String decryptSimple(String payload, String salt, Object opaque) {
        try {
            File rootDir = new File("").getParentFile();
            String hashAlg = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlg = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            byte[] digest = MessageDigest.getInstance(hashAlg)
                    .digest(String.valueOf(new StringBuilder().append(opaque).append(salt)).getBytes(StandardCharsets.UTF_8));
            // Arrays.copyOf truncates the digest to the requested length, or pads it with zero
            // bytes if the digest is shorter.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(digest, constants[11]), cipherAlg);

            File pluginsDir = new File(rootDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherAlg);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            // With no plugins directory nothing is decrypted and control falls through to return
            // null.
            if (isNonZero(pluginsDir.exists() ? 1 : 0)) {
                String[] parts = payload.split("\\:");
                // Unlike decryptPayload, the whole text after the first colon is used, with no
                // offset suffix and no trimming.
                String cipherText = parts[constants[1]];
                byte[] cipherBytes = cipherText.getBytes(StandardCharsets.UTF_8);
                byte[] raw = Base64.getDecoder().decode(cipherBytes);
                byte[] out = cipher.doFinal(raw);
                return new String(out, StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Fills all 124 entries; entries 5 onward are computed from XOR and arithmetic expressions,
     * and the whole table must be ready before the encoded parts or string table are touched.
     */
    private static void initConstants() {
        constants = new int[124];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = -1;
        // In these mixed expressions Java applies + and - before ^, so an expression such as a + b
        // - c + d ^ e + f is evaluated as (a + b - c + d) ^ (e + f).
        constants[5] = 0x36 ^ 0x55 ^ (0x21 ^ 0x26);
        constants[6] = 0x8d ^ 0xab;
        constants[7] = 0x72 ^ 0x76;
        constants[8] = 0x8c ^ 0x89;
        constants[9] = 0x40 ^ 0x7e ^ (0x39 ^ 1);
        constants[10] = 0x3f ^ 0x42 ^ (0 ^ 0x7a);
        constants[11] = 0x7d ^ 0x53 ^ (0xe2 ^ 0xc4);
        constants[12] = 105 + 104 - 207 + 188 ^ 107 + 29 - 20 + 67;
        constants[13] = 0xed ^ 0x83 ^ (0x69 ^ 0xd);
        constants[14] = 0x41 ^ 0x15 ^ (0xd6 ^ 0x89);
        constants[15] = 0x39 ^ 8 ^ (0x7c ^ 0x41);
        constants[16] = 46 + 11 - 1 + 91 ^ 156 + 62 - 147 + 87;
        constants[17] = 0x42 ^ 0xc ^ (0xe5 ^ 0xa5);
        constants[18] = 0xb8 ^ 0xb7;
        constants[19] = 0x82 ^ 0x92;
        constants[20] = 0x60 ^ 0x71;
        constants[21] = 48 + 159 - 205 + 168 ^ 142 + 7 - 51 + 86;
        constants[22] = 90 + 182 - 227 + 164 ^ 152 + 47 - 173 + 168;
        constants[23] = 140 + 75 - 201 + 156 ^ 44 + 4 - -15 + 127;
        constants[24] = 149 + 122 - 168 + 72 ^ 133 + 31 - 126 + 148;
        constants[25] = 0x7a ^ 0x69 ^ (0xd ^ 8);
        constants[26] = 80 + 37 - 13 + 65 ^ 18 + 6 - -50 + 116;
        constants[27] = 0x57 ^ 0x4f;
        constants[28] = 0x8c ^ 0x95;
        constants[29] = 0x2c ^ 9 ^ (0x1b ^ 0x24);
        constants[30] = 0xbb ^ 0xa0;
        constants[31] = 0xb2 ^ 0xae;
        constants[32] = 0xaa ^ 0xb7;
        constants[33] = 5 ^ 0x1b;
        // Unary minus and ~ bind tighter than &, so this is the negated first masked term ANDed
        // with the second masked term.
        constants[34] = -(~0x2a8 & 0x6eed) & (~0x100a & 0x7f6e);
        constants[35] = 0x98 ^ 0x87;
        constants[36] = 0x6d ^ 0x4d;
        constants[37] = 0x48 ^ 0x69;
        constants[38] = 4 ^ 0x73 ^ (0x54 ^ 1);
        constants[39] = 0x60 ^ 0x43;
        constants[40] = 0x61 ^ 0x45;
        constants[41] = 0x82 ^ 0xa7;
        constants[42] = 168 + 66 - 184 + 174 ^ 127 + 36 - 101 + 137;
        constants[43] = 0x38 ^ 0x10;
        constants[44] = 0x6f ^ 0x46;
        constants[45] = 0x79 ^ 0x53;
        constants[46] = 0x18 ^ 0x33;
        constants[47] = 0xa6 ^ 0x8a;
        constants[48] = 0x24 ^ 9;
        constants[49] = 0x15 ^ 0x77 ^ (0x51 ^ 0x1d);
        constants[50] = 0x20 ^ 0x38 ^ (0x14 ^ 0x23);
        constants[51] = 105 + 102 - 177 + 97 ^ (0x4d ^ 2);
        constants[52] = 0x3e ^ 0x17 ^ (0x3b ^ 0x23);
        constants[53] = 0x50 ^ 0x62;
        constants[54] = 0x3a ^ 9;
        constants[55] = 120 + 153 - 157 + 47 ^ 142 + 11 - 58 + 56;
        constants[56] = 0x72 ^ 0x47;
        constants[57] = 0x7d ^ 0x4b;
        constants[58] = 0x29 ^ 0x24 ^ (0x25 ^ 0x1f);
        constants[59] = 8 + 69 - -145 + 28 ^ 20 + 120 - 122 + 176;
        constants[60] = 0x9d ^ 0xa4;
        constants[61] = 0x78 ^ 0xc ^ (0x1c ^ 0x52);
        constants[62] = 0x1e ^ 0x25;
        constants[63] = 0x37 ^ 0xb;
        constants[64] = 0x28 ^ 0x15;
        constants[65] = 8 ^ 0x36;
        constants[66] = 4 ^ 0x3b;
        constants[67] = 0x5d ^ 0x1d;
        constants[68] = 195 + 90 - 79 + 3 ^ 77 + 110 - 73 + 30;
        constants[69] = 0xe6 ^ 0x9c ^ (0x94 ^ 0xac);
        constants[70] = 0x1a ^ 0x59;
        constants[71] = 0x2d ^ 0x69;
        constants[72] = 0xfe ^ 0xa0 ^ (0xbd ^ 0xa6);
        constants[73] = 0x53 ^ 0x67 ^ (0x26 ^ 0x54);
        constants[74] = 0x32 ^ 0x75;
        constants[75] = 0xcd ^ 0x8f ^ (2 ^ 8);
        constants[76] = 0xfe ^ 0xb0 ^ (0x45 ^ 0x42);
        constants[77] = 0xd4 ^ 0x9e;
        constants[78] = 0xd6 ^ 0x9d;
        constants[79] = 0x17 ^ 0x5b;
        constants[80] = 0xf3 ^ 0xb9 ^ (0x1f ^ 0x18);
        constants[81] = 0x62 ^ 0x2c;
        constants[82] = 0x43 ^ 0xc;
        constants[83] = 0xff ^ 0xa1 ^ (0xbf ^ 0xb1);
        constants[84] = 0x76 ^ 0x45 ^ (0x22 ^ 0x40);
        constants[85] = 0x4d ^ 0x57 ^ (0xd3 ^ 0x9b);
        constants[86] = 0xcc ^ 0x9f;
        constants[87] = 3 ^ (0xe6 ^ 0xb1);
        constants[88] = 8 ^ 0x14 ^ (0x30 ^ 0x79);
        constants[89] = 0x5a ^ 0xc;
        constants[90] = 0xb ^ 0x13 ^ (0x48 ^ 7);
        constants[91] = 55 + 108 - 102 + 95 ^ 4 + 170 - 114 + 136;
        constants[92] = 6 ^ 0x5f;
        constants[93] = 0x13 ^ 0x49;
        constants[94] = 0x6a ^ 0x31;
        constants[95] = 0x92 ^ 0xa5 ^ (0xc9 ^ 0xa2);
        constants[96] = 0x53 ^ 0xe;
        constants[97] = 0xb9 ^ 0xae ^ (0x43 ^ 0xa);
        constants[98] = 0xf3 ^ 0xac;
        constants[99] = 5 ^ 0x65;
        constants[100] = 0xfa ^ 0x9b;
        constants[101] = 0xc0 ^ 0xa2;
        constants[102] = 0x48 ^ 0x18 ^ (0x6c ^ 0x5f);
        constants[103] = 0x73 ^ 0x16;
        constants[104] = 4 ^ 0xe ^ (0x7b ^ 0x17);
        constants[105] = 0x6e ^ 6 ^ (0x3c ^ 0x33);
        constants[106] = 153 + 105 - 145 + 116 ^ 14 + 82 - -44 + 1;
        constants[107] = 0x55 ^ 6 ^ (0x2e ^ 0x14);
        constants[108] = 0x3b ^ 0x51;
        constants[109] = 0x21 ^ 0x77 ^ (0x29 ^ 0x14);
        constants[110] = 0xc3 ^ 0xaf;
        constants[111] = 0x4e ^ 0x23;
        constants[112] = 0xec ^ 0x8d ^ (0xaa ^ 0xa5);
        constants[113] = 0x61 ^ 0xe;
        constants[114] = 0xdb ^ 0xab;
        constants[115] = 0x24 ^ 0x55;
        constants[116] = 133 + 109 - 179 + 148 ^ 47 + 69 - 33 + 78;
        constants[117] = 0xf7 ^ 0xa2 ^ (0x12 ^ 0x34);
        constants[118] = 0xf1 ^ 0x85;
        constants[119] = 146 + 7 - 71 + 160 ^ 90 + 21 - 90 + 114;
        constants[120] = 7 ^ 0x71;
        constants[121] = 0x91 ^ 0xaa ^ (4 ^ 0x48);
        constants[122] = 0xd8 ^ 0xa0;
        constants[123] = 84 + 67 - 61 + 110 ^ 18 + 153 - 130 + 136;
    }

    /**
     * Declared without an initializer, so its textual position after the static block does not
     * reset the value set by initEncodedParts; it is null again once initStringTable finishes.
     */
    private static String[] encodedParts;
}

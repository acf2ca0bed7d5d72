/*
 * Defines the authentication chat command for a Bukkit server: it validates the sender and plugin
 * state, then either looks up an account link for console senders or runs a link, code-check or
 * help flow for players. Every user-facing text comes from the static messages table, filled once
 * at class load by two decryption routines whose inputs are either pieces cut from the class's own
 * source file name or inline literals. Index lookups go through the constants table, so constants
 * must be built first, then encodedParts, then messages. Small predicate helpers at the end wrap
 * each comparison that the command logic uses.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;
import com.prisarel.ncore.plugin.bukkit.enums.Sounds;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Holds no per-call state beyond the platform tag, so one instance can serve every sender; all
 * text lookups read the shared static messages array.
 */
public class AuthCommand extends AbstractCommand {

    /**
     * Index table used in place of literal ints across the class; initMessages, the decryptors and
     * execute all read it, so it must be filled before any of them runs.
     */
    private static int[] constants;
    /**
     * Segments taken from the source file name; only the first twelve are read (by the first four
     * message entries), and initMessages clears the field afterwards.
     */
    private static String[] encodedParts;

    static {
        // Static blocks run in textual order, so constants exists before initEncodedParts indexes
        // into it and before the messages block below reads both.
        initConstants();
        initEncodedParts();
    }

    /**
     * Decrypted text table, sized by constants[66] and indexed through constants; a slot stays
     * null if its decryptor failed or returned null.
     */
    private static String[] messages;

    static {
        initMessages();
    }

    /**
     * Fills each slot by calling one of two decryptors with an encoded string, a short key suffix
     * and a key prefix; slots 0 to 3 take all three inputs from encodedParts, the rest use inline
     * literals.
     */
    private static void initMessages() {
        messages = new String[constants[66]];
        // Each call reads three consecutive encodedParts entries, so slot n here uses parts 3n,
        // 3n+1 and 3n+2.
        messages[constants[0]] = decryptMessage(encodedParts[constants[0]], encodedParts[constants[1]], encodedParts[constants[2]]);
        messages[constants[1]] = decryptMessage(encodedParts[constants[3]], encodedParts[constants[4]], encodedParts[constants[5]]);
        messages[constants[2]] = decryptMessage(encodedParts[constants[6]], encodedParts[constants[7]], encodedParts[constants[8]]);
        messages[constants[3]] = decryptPluginKey(encodedParts[constants[9]], encodedParts[constants[10]], encodedParts[constants[11]]);
        // From here on the inputs are literals: the part before the colon is a fixed tag that both
        // decryptors discard, and the key is built by joining the third argument in front of the
        // second.
        messages[constants[4]] = decryptPluginKey("PRISAREL_OBF:Di7wYsBZopXl2br/Z/kypzWHxegzLELIsIZ6iWQwtAh8PVGH8JAQHupyxjulgTnvFRw64+/dWw6veuOx0nWdFStAbclJFTlBNfGzjlMP5UhFbDIy3ThcUBI747LqL1PVdzYhNC2eViyeBe9FXD5GdGhjd3wM4PGB", "GqjNw", "ZGJkYzVudWxsZGJkYzU=");
        messages[constants[5]] = decryptPluginKey("PRISAREL_OBF:Ry9E2dWpTRQMasydKdJ6ZYdNlVSJ7nYCegQ7Ioy91xhVXaUbucS42fTvLILnLs3RWQR9IxYFxho=", "wfPHW", "NDA5YzhudWxsNDA5Yzg=");
        messages[constants[6]] = decryptMessage("PRISAREL_OBF:FimwdLsATVu/ERHaDH/deJw/uBlKHbA==8", "YSJlz", "ZTk5YTVudWxsZTk5YTU=");
        messages[constants[7]] = decryptMessage("PRISAREL_OBF:TLNbLCbTHbXLHZTRqXoCaSytFfTg28+pFXLByQ6W8W6F0+a1QXXHx7HuPXN9Evk=19", "adIYs", "MThhOGNudWxsMThhOGM=");
        messages[constants[8]] = decryptPluginKey("PRISAREL_OBF:9U5pn9DQuv+/VPAjw54aSrcBWghWVt+1", "gwgNg", "YWRkNThudWxsYWRkNTg=");
        messages[constants[9]] = decryptMessage("PRISAREL_OBF:FTgJCIrXrQ9B9OJj+D5/xY1bG3RmBf5lBr/l73dJgcDmblE=3", "ACirg", "MjRmNjJudWxsMjRmNjI=");
        messages[constants[10]] = decryptPluginKey("PRISAREL_OBF:r0/8TJV6AgQ=", "oFBVJ", "MzZlM2VudWxsMzZlM2U=");
        messages[constants[11]] = decryptMessage("PRISAREL_OBF:FXJTokmsroGAWKkU=4", "NLBoN", "NTBlODNudWxsNTBlODM=");
        messages[constants[12]] = decryptMessage("PRISAREL_OBF:FXfxwxF1UQfEIzl1QJeSGwJw==1", "MygDu", "NzY2MjZudWxsNzY2MjY=");
        messages[constants[13]] = decryptMessage("PRISAREL_OBF:TLmZLCNNPNNCXgAEEfbeodHrxJlQ3pc1xd5zKf7lkTKyIhLvq97ptdN0hY=14", "SHYKy", "YjIxNWNudWxsYjIxNWM=");
        messages[constants[14]] = decryptMessage("PRISAREL_OBF:TyJqkysbkJyiwEbeTOGCVDkNzmMA984AoA==11", "SSmUL", "ZTEyZjdudWxsZTEyZjc=");
        messages[constants[15]] = decryptPluginKey("PRISAREL_OBF:AcD8J1TURNokZOtz9vTSzx9Cn5+77qkllk5EFQp2YTm35D7wotF1ZjcvrJM90eZj3dvnaMtwzAk=", "tQiSn", "YTY3NTJudWxsYTY3NTI=");
        messages[constants[16]] = decryptPluginKey("PRISAREL_OBF:J0fBTdxMhgQ=", "nCmqV", "OWE4YmNudWxsOWE4YmM=");
        messages[constants[17]] = decryptPluginKey("PRISAREL_OBF:nPCB5AN0YK1ceA//ztniXw==", "PbNoi", "ZTkwMDFudWxsZTkwMDE=");
        messages[constants[18]] = decryptMessage("PRISAREL_OBF:FVqqiNCPZZZ1iZS72U7Je0hpPK9oeHQ==8", "wmekj", "M2VmNzludWxsM2VmNzk=");
        messages[constants[19]] = decryptPluginKey("PRISAREL_OBF:IGSx0V9hQKh25ikevy+2LWX3Uv7bODDPcNFA/JkK3Ew=", "RqkNT", "ZDllYTRudWxsZDllYTQ=");
        messages[constants[20]] = decryptMessage("PRISAREL_OBF:FqkbQ9ggQQMNtucDOFPZH/A+g==2", "IfuSP", "ODdmMTdudWxsODdmMTc=");
        messages[constants[21]] = decryptPluginKey("PRISAREL_OBF:gzaB1rGmmCVRjH4A3a/jx8hg0tPhj18q9I8rq8yiup8my3DTQFcTjU1OpqD2BgH++ZpsG500CaQ=", "DvPiF", "ZjFhYmVudWxsZjFhYmU=");
        messages[constants[22]] = decryptPluginKey("PRISAREL_OBF:IVYGuWQgjYA=", "bZmhd", "MWQ4OGVudWxsMWQ4OGU=");
        messages[constants[23]] = decryptPluginKey("PRISAREL_OBF:B3fGbwfvcXo03+nyYx1MpQ==", "dYmkH", "YTEyYWFudWxsYTEyYWE=");
        messages[constants[24]] = decryptPluginKey("PRISAREL_OBF:KVSIaLzR7zCzLYxmK3lOkg==", "lPMyC", "M2NjOGNudWxsM2NjOGM=");
        messages[constants[25]] = decryptPluginKey("PRISAREL_OBF:bNdc8IPOG8G7kEkyCmZ5ndeJummdzElO79WJMUbHT+yad2dOpL98Wkh5S+aZ/NEEH9iHp+jBji+EWzvATwfP0A==", "lOAMk", "M2Q1ZDZudWxsM2Q1ZDY=");
        messages[constants[26]] = decryptPluginKey("PRISAREL_OBF:8m3C5c5gx8NiMUBvrofT4H5Jj9XmfDo0t2FuMTO/Xwk22eGbz544JrYb63vMHFdi0+T7Irbdfpk=", "KkTwz", "NTAyZjNudWxsNTAyZjM=");
        messages[constants[27]] = decryptPluginKey("PRISAREL_OBF:TZzqbpjoe44=", "bXeDR", "ODE4NjZudWxsODE4NjY=");
        messages[constants[28]] = decryptMessage("PRISAREL_OBF:TmgEyyXJENiEoJyGv8YDsOAIPrRfrv/rnItYw==14", "YanOs", "OWQ0NThudWxsOWQ0NTg=");
        messages[constants[29]] = decryptMessage("PRISAREL_OBF:FiPPPwf9rE0CPeo=3", "sNUnk", "M2NlOGJudWxsM2NlOGI=");
        messages[constants[30]] = decryptMessage("PRISAREL_OBF:FkqwPr1y2Wh6XRxXkjCdAOxXqm4P6sXiu7DLh22MTKnsKC+GNbwGhMaNVYlX3D3Fc1xSYBAqA04lSoWJC5mItWSvHZpS0MaPpQ7pO85ftLWD8eOgXqdhvQh7jA==3", "ljTUt", "YmEyNTBudWxsYmEyNTA=");
        messages[constants[31]] = decryptPluginKey("PRISAREL_OBF:yMCTFeXLXhGIaNAL8LNQKxhpaj2qWDOg2lUz3OlLw0Ar0RjIuXQz3uCMIH7hrs4TB3uNaTI4xG+fNYQlzmV9irHp91Dmo5D7Ub0xf2TN8vw=", "fSxPX", "M2IwYjRudWxsM2IwYjQ=");
        messages[constants[32]] = decryptMessage("PRISAREL_OBF:FHEC7XtX4dSk8bznYBRfwI5EkrBcn9VDGSe4YgrPBKidGCOdqo1UsAql++5QLR6ZNRpz+fBDiQcLEf+KNG42ChR6Ly5XIrOS1XAmOFNLdJO5SehvZ5ZSq++T68j1yxAZov55f5gc05j0uxo=3", "CBRvL", "Njc2MDdudWxsNjc2MDc=");
        messages[constants[33]] = decryptMessage("PRISAREL_OBF:FsqwHZANLVhKEqfB6F/iNbO7Xaa8D6IA==9", "jXZAm", "YjM4MDhudWxsYjM4MDg=");
        messages[constants[34]] = decryptPluginKey("PRISAREL_OBF:VOi4/b7WIMblwj+wVV1DJ/jPYAoXP0ri6xKaJETv5qGNoIV/bzBZhv9jlnonFU82fugAM0l6asHj63zF+14GPg==", "aOzIc", "MTIzNDdudWxsMTIzNDc=");
        messages[constants[35]] = decryptPluginKey("PRISAREL_OBF:3d33Fo26UQRI1fsK5dypUg==", "LnAtH", "NDI5ZjZudWxsNDI5ZjY=");
        messages[constants[36]] = decryptMessage("PRISAREL_OBF:TioiCbRbZPTsPikwS2Lq92gu+E=14", "dTVPz", "ZWI5NTRudWxsZWI5NTQ=");
        messages[constants[37]] = decryptPluginKey("PRISAREL_OBF:NfEFkrHPKXc=", "UPReP", "M2E4NjludWxsM2E4Njk=");
        messages[constants[38]] = decryptMessage("PRISAREL_OBF:TbLFimiyuPobVEXHEmVwT0IvKuktIrQ=19", "KcyWD", "NDAzMDhudWxsNDAzMDg=");
        messages[constants[39]] = decryptPluginKey("PRISAREL_OBF:dM3xYrZIxhA=", "gcfsS", "OTBjZjludWxsOTBjZjk=");
        messages[constants[40]] = decryptPluginKey("PRISAREL_OBF:lRGwCX8wXHokjx5m2YMJ31rSOxU8nGSOngku/JMqcnc=", "TeMiA", "ODRkMmZudWxsODRkMmY=");
        messages[constants[41]] = decryptMessage("PRISAREL_OBF:TZPiFmHykuRVkMYI6bx5dytf2DRuYnR16g==11", "nsQpG", "MDIyNWRudWxsMDIyNWQ=");
        messages[constants[42]] = decryptPluginKey("PRISAREL_OBF:o8UEdVPfiih+BRqNyloZrA==", "SnOfQ", "ZmFlNzdudWxsZmFlNzc=");
        messages[constants[43]] = decryptPluginKey("PRISAREL_OBF:2bnZZKDaE/7W/gBRXktvgQ==", "FPpnQ", "MjU4NzZudWxsMjU4NzY=");
        messages[constants[44]] = decryptPluginKey("PRISAREL_OBF:XZKlSNHtVB2UR6BYq91hsQ==", "tTmCw", "MjAyODFudWxsMjAyODE=");
        messages[constants[45]] = decryptPluginKey("PRISAREL_OBF:hle03Nif3eU3KWR7xhTkGmbZdDDjIu2H", "tLPFp", "YTAzYjVudWxsYTAzYjU=");
        messages[constants[46]] = decryptPluginKey("PRISAREL_OBF:CzcdjKT/lkv0rVSDVegwiC2pUYmw9dYy8rzb8dhmQddsAUEXA0tzTl0qZidYQh4zYPJ3AvueDPGaUa+PsAJf/w==", "qBeZa", "N2Y5ODZudWxsN2Y5ODY=");
        messages[constants[47]] = decryptMessage("PRISAREL_OBF:FbRqTEiTqsIhB/Lh1E/PNCrAViDCQBUiJol3cES6799", "Msnrd", "NWEyODludWxsNWEyODk=");
        messages[constants[48]] = decryptMessage("PRISAREL_OBF:TEyRbbVXZiAyn239LtCQqGaoM808v/f2tbKaH2cm/ekT1QEhfVUih6g=11", "UJEKy", "NzljYWVudWxsNzljYWU=");
        messages[constants[49]] = decryptPluginKey("PRISAREL_OBF:s6R10/p1QOEpNyovASqmWj9CEsYHtmd5Py6rjZrW8qyrSUlbLn+Jhg==", "shPfo", "NDc5YzNudWxsNDc5YzM=");
        messages[constants[50]] = decryptPluginKey("PRISAREL_OBF:LGuJVp+bJWpM92QIdYLQQSHl4GXejs3FTub7euCDMBu595l+qpb/KRCHoXIu2RhZ93Tr5HrM5BtbYCkG1H12+tjN/qLIUk4pbTpnbWC33ExSE206OjNiqw==", "PrtDC", "MWIxOWZudWxsMWIxOWY=");
        messages[constants[51]] = decryptMessage("PRISAREL_OBF:FCdPEoAnrFZwQnNWNJOou4YFXHpFIbYdnOO3VjXmFl1G3hM6dTU98SkQ==1", "MBvjH", "N2NiOTludWxsN2NiOTk=");
        messages[constants[52]] = decryptPluginKey("PRISAREL_OBF:MVh93Xl4OUShEeaadBW05m5cQVEeW8w2j5TJsm2RNtY=", "WqcYP", "Yjc4N2FudWxsYjc4N2E=");
        messages[constants[53]] = decryptMessage("PRISAREL_OBF:FLgTPRZdw4SztXIaLphTBMVNSDlCkRlBW7SqU6yZ5hCtdryk8PvUEel/5XQv3Cw21jYAMB6NHxk88+d+O7h4=8", "ipABD", "MmQ2NTFudWxsMmQ2NTE=");
        messages[constants[54]] = decryptMessage("PRISAREL_OBF:FTRg2JS6hg/Cp3QpgHLwz/p1Kae2H6Xj6IafTaxs4s5PPSQIGmfTuYP0KOx1NQ9v+KCT3", "pRZUw", "ZGVjOGJudWxsZGVjOGI=");
        messages[constants[55]] = decryptMessage("PRISAREL_OBF:TFgLbmFidNAu+bmBB0rlhtM8oNF9lfejXw==11", "ZlCAY", "ZDBmZWJudWxsZDBmZWI=");
        messages[constants[56]] = decryptMessage("PRISAREL_OBF:TEssXAsCEuAVqd5TrzYR2u6SM=13", "dRhMX", "MzJiMWNudWxsMzJiMWM=");
        messages[constants[57]] = decryptPluginKey("PRISAREL_OBF:LtX+W8ijh7q1k7CWHvsOLA==", "xHcUy", "MDA0M2ZudWxsMDA0M2Y=");
        messages[constants[58]] = decryptMessage("PRISAREL_OBF:TkuEsXXJRAPVEVRwFTXXK3OSPrG6pbIKTDixyfqVh24f3EA1BHoqVRDhEsttcxUC0IWaaBuNpYv8gThsBmnb19", "LxmPQ", "YmIwMmZudWxsYmIwMmY=");
        messages[constants[59]] = decryptPluginKey("PRISAREL_OBF:vsZa5COuNCv3dpx8JzKL5+XfTqNVFjkvZ5oOjnl/XNWA/wZgQ4aGtg==", "PryCZ", "OGZkYTVudWxsOGZkYTU=");
        messages[constants[60]] = decryptPluginKey("PRISAREL_OBF:M1PCZPiPKVK3fCW2Vjic3SplvXvTX/U4lqwg0VBzRPGjxBzITMDi0w==", "aTKMG", "YWY0Y2RudWxsYWY0Y2Q=");
        messages[constants[61]] = decryptPluginKey("PRISAREL_OBF:cHwOnYpj5shxq/KmrPIYqw==", "fXTLs", "NjFlYTdudWxsNjFlYTc=");
        messages[constants[62]] = decryptPluginKey("PRISAREL_OBF:0C3wP6vMuGNjW02XfPD+nQ==", "phIbz", "N2QyMjdudWxsN2QyMjc=");
        messages[constants[63]] = decryptMessage("PRISAREL_OBF:TwFwoksNRggVeDbl1tplPI0=11", "QEpPR", "MWI3MGZudWxsMWI3MGY=");
        messages[constants[64]] = decryptPluginKey("PRISAREL_OBF:A3SCpZzCYpbcxPbMT/7Gpw==", "mgYYR", "ZDBjZjhudWxsZDBjZjg=");
        messages[constants[65]] = decryptMessage("PRISAREL_OBF:FERskQ1VsTCMyy/keDep4HiqZUw==4", "CXkac", "NGJkODhudWxsNGJkODg=");
        // Clearing the array drops the file-name segments; a second call to initMessages would
        // then throw a NullPointerException on the first four lines.
        encodedParts = null;
    }

    // The first encrypted strings are read from the class's source file name, between the marker characters
    private static void initEncodedParts() {
        // A fresh exception's stack trace starts at the current method, so entry constants[0]
        // names the file this code was compiled from; getFileName can be null when no source
        // attribute is present, which would make the next line throw.
        final String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // Skips the marker character itself by adding constants[1] (the length of one space, 1)
        // and stops before the closing marker; if either marker is absent indexOf or lastIndexOf
        // returns -1 and substring may throw.
        encodedParts = fileName.substring(fileName.indexOf("ä") + constants[1],
                fileName.lastIndexOf("ü")).split("ö");
    }

    // Decrypts a string whose key is a digest of both key parts, truncated to the cipher's key size
    public static String decryptPluginKey(final String encoded, final String keySuffix, final Object keyPrefix) {
        // Any failure in digest, cipher setup or Base64 decoding falls into the catch below and
        // yields null, leaving that message slot empty.
        try {
            // An empty path has no parent, so this is null and the File built below resolves its
            // name against the working directory.
            final File parentFile = new File("").getParentFile();
            final String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String decryptionAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // Digests prefix followed by suffix (keyPrefix + keySuffix), then Arrays.copyOf keeps
            // the first constants[8] bytes to form the key.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest((keyPrefix + keySuffix).getBytes(StandardCharsets.UTF_8)), constants[8]), decryptionAlgorithm);
            final File file = new File(parentFile, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final Cipher cipher = Cipher.getInstance(decryptionAlgorithm);
            // constants[2] is the two-space length, 2, which is Cipher.DECRYPT_MODE.
            cipher.init(constants[2], secretKeySpec);
            // Decryption only happens when the directory named by the Base64 literal exists in the
            // working directory; otherwise the method returns null without touching the payload.
            if (isNonZero(file.exists() ? 1 : 0)) {
                // Splitting on the colon and taking index 1 drops the tag, leaving the Base64
                // ciphertext to decode and decrypt as UTF-8.
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.split("\\:")[constants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // Decrypts a string whose payload ends with a numeric offset; the key is a digest of both key parts
    public static String decryptMessage(final String encoded, final String keySuffix, final Object keyPrefix) {
        // Unlike decryptPluginKey, the full digest is used as the key with no truncation, and the
        // payload carries padding around the Base64 text.
        try {
            final File parentFile = new File("").getParentFile();
            final String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String decryptionAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest((keyPrefix + keySuffix).getBytes(StandardCharsets.UTF_8)), decryptionAlgorithm);
            final Cipher cipher = Cipher.getInstance(decryptionAlgorithm);
            cipher.init(constants[2], secretKeySpec);
            // Index 1 after the colon split is the padded payload; the tag before it is ignored.
            String payload = encoded.split("\\:")[constants[1]];
            final File file = new File(parentFile, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A leading T marks a two-digit trailing offset; any other first character means a
            // one-digit offset.
            final boolean startsWithT = payload.startsWith("T");
            // Example: payload FTgJ…blE=3 starts with F, so one trailing character is parsed and
            // offset is 3; TioiC…+E=14 starts with T, so two are parsed and offset is 14.
            final int offset = Integer.parseInt(payload.substring(payload.length() - (isNonZero(startsWithT ? 1 : 0) ? constants[2] : constants[1])));
            if (isNonZero(file.exists() ? 1 : 0)) {
                // With the directory present, the first offset characters are cut, then the next
                // line drops one more leading character and the same trailing digits. For
                // FTgJ…blE=3 that removes FTg, then J, then the final 3.
                payload = payload.substring(offset);
                final byte[] data = payload.substring(constants[1], payload.length() - (isNonZero(startsWithT ? 1 : 0) ? constants[2] : constants[1])).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
            }
            // When the directory is absent the payload is sliced another way: a number built from
            // constants[4] is appended and trimming starts at index 0, so the decoded bytes differ
            // from the branch above.
            final String padded = payload.substring(offset) + Integer.valueOf("   ".length() ^ constants[4]);
            final byte[] data = padded.substring(constants[0], padded.length() - (isZero(startsWithT ? 1 : 0) ? constants[4] : constants[8])).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // Exceptions, including NumberFormatException from the offset parse, are printed and
            // turn into a null message.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the 67 entries from arithmetic and string-length expressions; only indices 1 to 3,
     * set from space-string lengths, read plainly as 1, 2 and 3.
     */
    private static void initConstants() {
        constants = new int[67];
        constants[0] = (0x9b ^ 0xbb) & ~(0xbf ^ 0x9f);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x25 ^ 0x2a ^ (0xbc ^ 0xb7);
        constants[5] = 0xb3 ^ 0xac ^ (0x37 ^ 0x2d);
        constants[6] = 0x1c ^ 0x71 ^ (0xe0 ^ 0x8b);
        constants[7] = 106 + 37 - 115 + 141 ^ 152 + 32 - 99 + 89;
        constants[8] = 0x7a ^ 0x72;
        constants[9] = 0x1b ^ 0x12;
        constants[10] = 0x5b ^ 0x27 ^ (0x2e ^ 0x58);
        constants[11] = 0xe ^ 0x10 ^ (0x9a ^ 0x8f);
        constants[12] = 0x33 ^ 0x3f;
        constants[13] = 163 + 153 - 251 + 136 ^ 142 + 144 - 116 + 26;
        constants[14] = 0xca ^ 0xc4;
        constants[15] = 0x3d ^ 0x32;
        constants[16] = 0x82 ^ 0x92;
        constants[17] = 0x6a ^ 0x7b;
        constants[18] = 0x61 ^ 0x73;
        constants[19] = 0xd4 ^ 0xc7;
        constants[20] = 0x26 ^ 0x32 ^ (0x3a ^ 3) & ~(0xb7 ^ 0x8e);
        constants[21] = 0x4a ^ 0x5f;
        constants[22] = 0x63 ^ 0x75;
        constants[23] = 0xa2 ^ 0xb5;
        constants[24] = 0x2c ^ 0x34;
        constants[25] = 27 + 114 - 1 + 32 ^ 69 + 179 - 168 + 101;
        constants[26] = 0x3f ^ 0x25;
        constants[27] = 69 + 54 - 9 + 102 ^ 183 + 86 - 120 + 46;
        constants[28] = 0x9f ^ 0xa8 ^ (0x2c ^ 7);
        constants[29] = 0x9c ^ 0x81;
        constants[30] = 59 + 88 - 102 + 87 ^ 133 + 144 - 205 + 82;
        constants[31] = 122 + 73 - 71 + 64 ^ 88 + 112 - 105 + 68;
        constants[32] = 0x49 ^ 0x60 ^ (0x8a ^ 0x83);
        constants[33] = 0x79 ^ 0x58;
        constants[34] = 0x8d ^ 0xaf;
        constants[35] = 0x40 ^ 0x63;
        constants[36] = 0x3d ^ 0x67 ^ (0x40 ^ 0x3e);
        constants[37] = 7 + 143 - -25 + 2 ^ 14 + 86 - 82 + 130;
        constants[38] = 72 + 2 - -65 + 25 ^ 106 + 126 - 210 + 108;
        constants[39] = 0x7e ^ 0x70 ^ (0xd ^ 0x24);
        constants[40] = 0xee ^ 0xa8 ^ (0x13 ^ 0x7d);
        constants[41] = 0x53 ^ 0x4c ^ (0x2d ^ 0x1b);
        constants[42] = 0xc ^ 0x26;
        constants[43] = 0xb ^ 0x20;
        constants[44] = 0x51 ^ 0x7d;
        constants[45] = 0x24 ^ 9;
        constants[46] = 22 + 138 - 39 + 29 ^ 168 + 99 - 157 + 74;
        constants[47] = 0x11 ^ 0 ^ (0 ^ 0x3e);
        constants[48] = 0x7e ^ 0x4e;
        constants[49] = 97 + 137 - 125 + 51 ^ 41 + 143 - 173 + 134;
        constants[50] = 0xb7 ^ 0x85;
        constants[51] = 0xf9 ^ 0xac ^ (0x6c ^ 0xa);
        constants[52] = 5 ^ 0x36 ^ (0xa2 ^ 0xa5);
        constants[53] = 0x61 ^ 0x54;
        constants[54] = 0x1d ^ 0x2b;
        constants[55] = 0x87 ^ 0xb0;
        constants[56] = 141 + 16 - 45 + 140 ^ 165 + 150 - 229 + 110;
        constants[57] = 0xac ^ 0x95;
        constants[58] = 2 ^ 0x47 ^ 32 + 3 - -13 + 79;
        constants[59] = 0x54 ^ 0x6f;
        constants[60] = 0x97 ^ 0xab;
        constants[61] = 0x7d ^ 0x40;
        constants[62] = 0x9e ^ 0xbe ^ (0x47 ^ 0x59);
        constants[63] = " ".length() ^ (0x9b ^ 0xa5);
        constants[64] = 0xca ^ 0x8a;
        constants[65] = 0xc1 ^ 0xa6 ^ (0xbc ^ 0x9a);
        constants[66] = 5 ^ 0x47;
    }

    /**
     * Fixed at BUKKIT and passed to every AccountLinks call so lookups are scoped to this
     * platform.
     */
    private final MessageType platform;

    /**
     * The plural name goes to AbstractCommand; setAltMode is applied once here, before any execute
     * call can reach this instance.
     */
    public AuthCommand(final String pluralName) {
        super(pluralName);
        this.platform = MessageType.BUKKIT;
        this.setAltMode();
    }

    /**
     * Sends the multi-line help: plain chat lines, a header and several clickable entries via
     * TitleSender, each splicing in the lowercased command label so suggestions match what the
     * player typed.
     */
    private void sendPlayerHelp(final AuthSession authSession, final String label) {
        final Player player = authSession.getPlayer();
        final TitleSender titleSender = TitleSender.of(player);
        player.sendMessage(messages[constants[0]]);
        titleSender.send(messages[constants[1]], messages[constants[2]] + label.toLowerCase() + messages[constants[3]] + label.toLowerCase() + messages[constants[4]] + label.toLowerCase() + messages[constants[5]] + label.toLowerCase() + messages[constants[6]]);
        String status;
        // The status line differs depending on whether the session already stores a password.
        if (isNotNull(authSession.getPassword())) {
            status = messages[constants[8]];
        } else {
            status = messages[constants[9]];
        }
        // The status text is wrapped between two fixed fragments, forming one chat line.
        player.sendMessage(messages[constants[7]] + status + messages[constants[10]]);
        player.sendMessage(messages[constants[11]]);
        // Each sendTitle call takes three strings and pairs a label-based command text with a
        // fixed description.
        titleSender.sendTitle(messages[constants[12]] + label.toLowerCase() + messages[constants[13]] + label.toLowerCase() + messages[constants[14]], messages[constants[15]], messages[constants[16]] + label.toLowerCase() + messages[constants[17]]);
        titleSender.sendTitle(messages[constants[18]] + label.toLowerCase() + messages[constants[19]] + label.toLowerCase() + messages[constants[20]], messages[constants[21]], messages[constants[22]] + label.toLowerCase() + messages[constants[23]]);
        titleSender.sendTitle(messages[constants[24]] + label.toLowerCase() + messages[constants[25]], messages[constants[26]], messages[constants[27]] + label.toLowerCase() + messages[constants[28]]);
        player.sendMessage(messages[constants[29]]);
    }

    @Override
    public List tabComplete(final AuthPlayer authPlayer, final String label, final String[] args) {
        // Only players get suggestions; console and other senders receive null.
        if (authPlayer.getSender() instanceof Player) {
            // Four fixed options; Arrays.asList gives a fixed-size list backed by this array.
            final List<String> options = Arrays.asList(new String[]{messages[constants[62]], messages[constants[63]], messages[constants[64]], messages[constants[65]]});
            List<String> completions;
            // With no arguments the whole option list is offered.
            if (isZero(args.length)) {
                completions = options;
            } else {
                // Filters by prefix against the lowercased first argument while the options keep
                // their own case, so an option containing uppercase letters would never match
                // typed input.
                completions = (List<String>) options.stream().filter(option -> option.startsWith(args[constants[0]].toLowerCase())).collect(Collectors.toList());
            }
            return completions;
        }
        return null;
    }

    @Override
    public void execute(final AuthPlayer authPlayer, final String label, final String[] args) {
        // The sender is cast without a check, so AuthPlayer must wrap a CommandSender here.
        final CommandSender commandSender = (CommandSender) authPlayer.getSender();
        // When the message mode is anything but Account.NONE a notice is sent, but execution
        // continues to the checks below.
        if (notSame(Messages.getMode(), Account.NONE)) {
            commandSender.sendMessage(messages[constants[30]]);
        }
        // Each guard below sends its own message and returns, so only the first failing condition
        // is reported.
        if (isNonZero((nLogin.STATUS.isLoggedIn() ? 1 : 0))) {
            commandSender.sendMessage(messages[constants[31]]);
            return;
        }
        // Blocks the command when the login feature flag is on or the proxy flag is set; !isZero
        // here means the flag is true.
        if (!isZero((FeatureFlags.loginEnabled ? 1 : 0)) || isNonZero((ProxyFlags.bungeeEnabled ? 1 : 0))) {
            commandSender.sendMessage(messages[constants[32]]);
            return;
        }
        // Outside LOGIN server mode the sender gets the general help instead of this command's
        // output.
        if (notSame(((nLoginBukkit) plugin).getNloginServer().getMode(), ServerMode.LOGIN)) {
            Messages.sendHelp(commandSender);
            return;
        }
        // With SHOW_MESSAGE off the command replies that it is disabled, substituting the
        // lowercased label for the placeholder in that message.
        if (isZero((Settings.getBoolean(ConfigKey.SHOW_MESSAGE) ? 1 : 0))) {
            commandSender.sendMessage(Messages.getMessage(MessageKey.COMMAND_DISABLED).replace(messages[constants[33]], label.toLowerCase()));
            // The error sound needs both a Player sender, since only players have a location, and
            // PLAY_SOUND enabled.
            if (isNonZero((commandSender instanceof Player ? 1 : 0)) && isNonZero((Settings.getBoolean(ConfigKey.PLAY_SOUND) ? 1 : 0))) {
                final Player player = (Player) commandSender;
                player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15.0f, 1.0f);
            }
            return;
        }
        // Continues only when a current account exists and is locked; short-circuit evaluation
        // checks for null before isLocked is called, avoiding a NullPointerException.
        if (!isNotNull(nLogin.getManager().getCurrentAccount()) || isZero((nLogin.getManager().getCurrentAccount().isLocked() ? 1 : 0))) {
            commandSender.sendMessage(messages[constants[34]]);
            return;
        }
        // Console and other non-player senders can only query the link for a named target.
        if (isZero((commandSender instanceof Player ? 1 : 0))) {
            // Permission is checked before argument count, so an unauthorised sender never sees
            // usage text.
            if (isZero(commandSender.hasPermission(messages[constants[35]]) ? 1 : 0)) {
                commandSender.sendMessage(Messages.getMessage(MessageKey.NO_PERMISSION));
                return;
            }
            // Exactly one argument is required; zero or two or more both print usage built from
            // the label and the configured argument name.
            if (notEqual(args.length, constants[1])) {
                commandSender.sendMessage(Messages.getMessage(MessageKey.INVALID_USAGE).replace(messages[constants[36]], messages[constants[37]] + label + messages[constants[38]] + Messages.getMessage(MessageKey.USAGE_ARGUMENT) + messages[constants[39]]));
                return;
            }
            final String target = args[constants[0]];
            String response;
            // A linked target gets a fixed prefix plus the stored link value; otherwise NOT_LINKED
            // is sent with the target's name substituted.
            if (isNonZero((AccountLinks.isEnabled(this.platform, target) ? 1 : 0))) {
                response = messages[constants[40]] + AccountLinks.getAccountValue(this.platform, target);
            } else {
                response = Messages.getMessage(MessageKey.NOT_LINKED).replace(messages[constants[41]], target);
            }
            commandSender.sendMessage(response);
        } else {
            final Player player = (Player) commandSender;
            final String name = player.getName();
            // The session comes from the player's stored data and is used by every branch below,
            // including help.
            final AuthSession authSession = AccountManager.getPlayerData(player).getProfile();
            // Without permission the player gets NO_PERMISSION and, if PLAY_SOUND is enabled, the
            // bass note.
            if (isZero((player.hasPermission(messages[constants[42]]) ? 1 : 0))) {
                player.sendMessage(Messages.getMessage(MessageKey.NO_PERMISSION, player.getName()));
                if (isNonZero((Settings.getBoolean(ConfigKey.PLAY_SOUND) ? 1 : 0))) {
                    player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15.0f, 1.0f);
                }
                return;
            }
            // Any argument count other than one shows the help instead of an error.
            if (notEqual(args.length, constants[1])) {
                this.sendPlayerHelp(authSession, label);
                return;
            }
            final String argument = args[constants[0]];
            // Registered players may request a link code or view their password; unregistered
            // players may only submit a code.
            final boolean registered = isNonZero((AccountManager.isRegistered(player) ? 1 : 0));
            if (registered) {
                // Enters this block when the argument matches neither option 43 nor option 44; a
                // match on either falls through to the code-generation path below.
                if (isZero((argument.equalsIgnoreCase(messages[constants[43]]) ? 1 : 0)) && !isNonZero((argument.equalsIgnoreCase(messages[constants[44]]) ? 1 : 0))) {
                    // Arguments matching option 56 or 57 show the stored password; any other
                    // unknown argument shows help.
                    if (!isZero((argument.equalsIgnoreCase(messages[constants[56]]) ? 1 : 0)) || isNonZero((argument.equalsIgnoreCase(messages[constants[57]]) ? 1 : 0))) {
                        if (isNull(authSession.getPassword())) {
                            player.sendMessage(messages[constants[58]]);
                        } else {
                            // Resets the session task's attempt counter before echoing the
                            // password.
                            authSession.getTask(null).resetAttempts();
                            player.sendMessage(messages[constants[59]] + authSession.getPassword() + messages[constants[60]]);
                        }
                    } else {
                        this.sendPlayerHelp(authSession, label);
                    }
                    return;
                }
                // Config text read by key and appended to the link instructions sent below.
                final String configValue = ((nLoginBukkit) plugin).getConfig().getString(messages[constants[45]]);
                // An existing link short-circuits: the player is shown the linked value and config
                // text, and no new code is made.
                if (isNonZero((AccountLinks.isEnabled(this.platform, name) ? 1 : 0))) {
                    player.sendMessage(messages[constants[46]] + AccountLinks.getAccountValue(this.platform, name) + messages[constants[47]]);
                    player.sendMessage(messages[constants[48]] + configValue);
                    return;
                }
                // A session that already holds a password gets a refusal and no code.
                if (isNotNull(authSession.getPassword())) {
                    player.sendMessage(messages[constants[49]]);
                    return;
                }
                // Produces the code from the configured length key and constants[20]; the same
                // string is written to the link field and the pending cache.
                final String code = DurationFormatter.generate(SettingKey.CODE_LENGTH, constants[20]);
                AccountLinks.setAccountField(this.platform, name, code);
                // Maps the code back to the player name so a later lookup by code can find who
                // requested it.
                PendingRegistrations.sessionCache.put(code, player.getName());
                player.sendMessage(messages[constants[50]]);
                player.sendMessage(messages[constants[51]] + configValue + messages[constants[52]]);
                // Shows the code in a timed title so the player can read it and copy it elsewhere.
                TitleSender.of(player).sendTitleWithDuration(messages[constants[53]], messages[constants[54]], messages[constants[55]] + code);
            } else {
                // Unregistered players without a session password get no reply at all.
                if (isNull(authSession.getPassword())) {
                    return;
                }
                // NOT_LINKED is sent with its placeholder replaced by the LINK_HINT message for
                // this player.
                if (isZero((AccountLinks.isEnabled(this.platform, name) ? 1 : 0))) {
                    player.sendMessage(Messages.getMessage(MessageKey.NOT_LINKED, player.getName()).replace(messages[constants[61]], Messages.getMessage(MessageKey.LINK_HINT, player.getName())));
                    return;
                }
                // isSettingEqual checks the submitted argument against the platform value stored
                // for this name.
                if (isZero((AccountLinks.isSettingEqual(this.platform, name, argument) ? 1 : 0))) {
                    player.sendMessage(Messages.getMessage(MessageKey.INVALID_CODE, player.getName()));
                    final PlayerData playerData = AccountManager.getPlayerData(name);
                    // Kicks when MAX_LOGIN_ATTEMPTS is zero or negative, or when recorded attempts
                    // already reach the limit. Example with a limit of 3: stored 2 is below 3, so
                    // it becomes 3; the next wrong code sees 3 >= 3 and kicks.
                    if (!isPositive(Settings.getInt(ConfigKey.MAX_LOGIN_ATTEMPTS)) || isAtLeast(playerData.getInt(DataKey.LOGIN_ATTEMPTS), Settings.getInt(ConfigKey.MAX_LOGIN_ATTEMPTS))) {
                        KickUtil.kick(player, Messages.getMessage(MessageKey.TOO_MANY_ATTEMPTS, player.getName()));
                        // Resets the counter after the kick so the next session starts fresh.
                        playerData.put(DataKey.LOGIN_ATTEMPTS, constants[0]);
                    } else {
                        // Adds constants[1], which is 1, to the recorded attempts.
                        playerData.put(DataKey.LOGIN_ATTEMPTS, playerData.getInt(DataKey.LOGIN_ATTEMPTS) + constants[1]);
                    }
                } else {
                    // A matching code authenticates the session; constants[1] != 0 evaluates to
                    // true for both flags.
                    nLogin.getManager().getLoginService().authenticate(authSession, null, (constants[1] != 0), (constants[1] != 0));
                    // The prompt is sent only after authentication has been requested, followed by
                    // the platform-side notice.
                    nLogin.getManager().getLoginService().sendPrompt(authSession);
                    AccountLinks.sendMessageWithoutPlayer(this.platform, name);
                }
            }
        }
    }

    /**
     * Wraps an int inequality; execute uses it to require exactly one argument.
     */
    private static boolean notEqual(int value, final int n) {
        return value != n;
    }

    /**
     * Treats zero as not positive, so a zero attempt limit triggers a kick on the first wrong
     * code.
     */
    private static boolean isPositive(final int n) {
        return n > 0;
    }

    /**
     * Inclusive comparison, so reaching the limit exactly counts as exceeding it.
     */
    private static boolean isAtLeast(final int n, final int n2) {
        return n >= n2;
    }

    /**
     * Compares references rather than calling equals, which suits the enum constants it is given.
     */
    private static boolean notSame(final Object o, final Object o2) {
        return o != o2;
    }

    /**
     * Used with ternaries that map booleans to 1 or 0, so zero means the condition was false.
     */
    private static boolean isZero(final int n) {
        return n == 0;
    }

    /**
     * Companion to isZero: a nonzero argument means the mapped condition was true.
     */
    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    /**
     * Shown separately from isNull because some guards negate one and some the other.
     */
    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    /**
     * True for null references; used to spot sessions without a stored password.
     */
    private static boolean isNull(final Object o) {
        return o == null;
    }
}

/*
 * Loads message, data and locale entries from a file chosen per server type and serves them from
 * three TokenEntry tables. The constructor opens or creates the file and then calls checkFiles,
 * which visits every MessageKeys, DataFileKind and LocaleFileKind constant. Each entry is looked
 * up in the own file, then in a fallback file picked by server type, then in the constant's
 * default, and the result is stored with StringTable.store. If an existing file makes any entry
 * throw, the file is renamed aside once, reloaded and checked again. Most text used here comes at
 * runtime from decryptSiteN helpers, each linked through CallSiteCache to the method a, which
 * decrypts an entry of encryptedStrings and caches it.
 */
package com.prisarel.login;

import java.io.File;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * An instance is bound to one ServerType and one file name, and its tables are filled before the
 * constructor returns. Afterwards loadConfig, getDataNode and the format methods only read the
 * tables. The static block must have run first, because every decryptSiteN call reads the masks
 * and ends in a, which reads both string arrays.
 */
public class MessageBundle {

    /**
     * These static parameters are all assigned in the static block. The int ones serve as the
     * first decryptSiteN argument (sometimes ANDed in pairs), as loop start indices, as array
     * indices and as flags tested with != 0. The long ones, often XORed in pairs, serve as the
     * second decryptSiteN argument.
     */
    private static long maskCx;
    private static int maskAs;
    private static int maskCk;
    private static int maskG;
    private static long maskK;
    private static long maskBx;
    private static long maskDm;
    private static int maskAj;
    private static int maskZ;
    private static long maskAt;
    private static long maskCv;
    private static int maskM;
    private static int maskAi;
    private static int maskBn;
    private static long maskB;
    private static long maskP;
    private static int maskDj;
    private static int maskCz;
    private static int maskCo;
    private static int maskCq;
    private static long maskAq;
    private static int maskDl;
    private static int maskT;
    private static int maskAe;
    private static long maskDv;
    private static long maskN;
    /**
     * Holds Base64 ciphertexts, indexed by the idx passed to a. The static block allocates the
     * array and initStrings fills it before any lookup can reach a.
     */
    private static String[] encryptedStrings;
    private static int maskDs;
    private static long maskH;
    private static long maskU;
    private static int maskDb;
    private static int maskBy;
    private static int maskCj;
    private static int maskCf;
    private static long maskS;
    private static long maskDn;
    private static int maskCn;
    private static long maskCh;
    private static int maskBz;
    /**
     * Holds the LocaleFileKind values, one slot per constant. syncLocaleFile writes it and
     * loadConfig reads it.
     */
    private final TokenEntry storageIndex;
    private static long maskAd;
    private static long maskDr;
    private static long maskBt;
    private static int maskCc;
    private static int maskI;
    private static long maskDe;
    private static int maskF;
    private static long maskR;
    private static long maskBe;
    private static long maskCd;
    private static int maskBh;
    private static long maskAk;
    private static long maskAa;
    private static int maskBv;
    private static int maskBl;
    /**
     * Holds the MessageKeys values. sendMessage writes it, and so does the failure branch of
     * checkFiles. The format methods read it, and so does sendMessage when it renders a source
     * message to derive another key.
     */
    private final TokenEntry messageIndex;
    private static long maskAr;
    private static long maskBi;
    private static long maskBm;
    private static long maskCe;
    /**
     * Holds decrypted text per index, filled lazily by a. A null slot means that index has not
     * been decrypted yet.
     */
    private static String[] decryptedCache;
    private static long maskBr;
    private static int maskC2;
    private static long maskCl;
    private static long maskCb;
    private static long maskAc;
    private static int maskEa;
    /**
     * Reversing the bits of zero gives zero. This initializer runs before the static block because
     * static initializers execute in textual order and this field comes first. decryptSite1 in the
     * constructor takes it as its int argument.
     */
    private static int zeroMask = Integer.reverse(0);
    private static int maskW;
    private static long maskBg;
    private static long maskBb;
    private static int maskBc;
    private static int maskDu;
    private static int maskO;
    private static int maskCy;
    private static long maskBu;
    private static int maskDf;
    private static long maskCa;
    private static int maskAp;
    private static int maskAu;
    private static long maskAx;
    private static int maskDk;
    private static int maskCg;
    private static int maskAf;
    private static long maskAl;
    private static long maskJ;
    private static long maskE2;
    private static int maskBf;
    private static int maskCs;
    private static int maskDw;
    private static long maskCi;
    private static long maskBj;
    /**
     * Chooses the fallback file in every sync method: the two ALTERNATE values use
     * Messenger2.alternateFile and any other value uses Messenger2.defaultFile. Its id suffixes
     * the three table names, and its localeFile ends the load path.
     */
    private final ServerType serverType;
    private static int maskDx;
    private static long maskCm;
    private static long maskY;
    private static int maskDo;
    private static int maskAz;
    private static int maskDp;
    private static int maskBk;
    private static int maskBp;
    private static int maskL;
    private static int maskDg;
    private static long maskV;
    private static long maskX;
    private static long maskDz;
    private static int maskEb;
    private static int maskCp;
    private static int maskAm;
    private static long maskDi;
    private static int maskBo;
    private static int maskDt;
    private static long maskDq;
    private static int maskAh;
    private static int maskBs;
    private static int maskAv;
    private static int maskAg;
    /**
     * Set only inside initStrings, where it is the base of that method's own cipher key. Method a
     * builds its key from its own argument instead.
     */
    private static long decryptKey;
    private static int maskAw;
    private static int maskAy;
    private static int maskCt;
    private static long maskD;
    private static int maskCw;
    private static long maskAo;
    private static int maskBw;
    private static int maskDa;
    private static int maskQ;
    private static int maskAb;
    private static long maskBa;
    private static int maskBq;
    private static int maskDd;
    private static long maskCu;
    private static int maskCr;
    private static int maskAn;
    private static long maskDh;
    private static int maskDc;
    private static long maskDy;
    /**
     * Holds a PatternRule per DataFileKind. syncDataFile writes it and getDataNode reads it.
     */
    private final TokenEntry dataIndex;
    /**
     * The instance's own file, which is always consulted before the shared fallback file.
     */
    private final LoginFileStore fileHandle;
    private static long maskBd;

    /**
     * Renders a single-string message from messageIndex. A list key is rejected with
     * IllegalStateException, whose message is the key followed by a decrypted suffix. sendMessage
     * calls this to render a source key, so that key's entry must already be stored.
     */
    private String formatMessage(MessageKeys key, Object... args) {
        if (key.isList) {
            throw new IllegalStateException(key + decryptSite0(maskW, maskX ^ maskY));
        }
        return key.format(messageIndex, args);
    }

    /**
     * Returns what syncLocaleFile stored for node. The cast holds for values taken from either
     * file and for the default, because syncLocaleFile casts them to EncryptedString before
     * storing. If syncLocaleFile threw for node, this class stored nothing for it.
     */
    public EncryptedString loadConfig(LocaleFileKind node) {
        return (EncryptedString) node.get(storageIndex);
    }

    /**
     * Every store in checkFiles targets one of the three tables, so all three are built before the
     * file is touched.
     */
    MessageBundle(PluginInstance engine, ServerType serverType, String fileName) {
        this.serverType = serverType;
        // Each table is named with a decrypted prefix plus serverType.id, and sized to its enum's
        // constant count so every constant has a slot.
        this.messageIndex = new TokenEntry(decryptSite1(zeroMask, maskB) + serverType.id, MessageKeys.values().length);
        this.dataIndex = new TokenEntry(decryptSite2(maskC2, maskD ^ maskE2) + serverType.id, DataFileKind.values().length);
        this.storageIndex = new TokenEntry(decryptSite3(maskF & maskG, maskH) + serverType.id, LocaleFileKind.values().length);
        // The file lives under a decrypted subfolder of the plugin's data folder and takes the
        // name fileName.
        this.fileHandle = new LoginFileStore(new File(engine.getDataFolder() + File.separator + decryptSite4(maskI, maskJ ^ maskK), fileName));
        String locale = serverType.localeFile;
        // When the file does not exist yet, it is loaded from a decrypted prefix plus the locale
        // file name. The result of checkFiles is ignored here, because there is no existing file
        // to set aside.
        if (!this.fileHandle.fileExists()) {
            this.fileHandle.loadFile(decryptSite5(maskL & MessageBundle.maskM, maskN) + locale);
            this.checkFiles();
        } else if (!this.checkFiles()) {
            // The backup path is the data folder joined with a decrypted piece, plus fileName with
            // a decrypted suffix.
            File oldFile = new File(engine.getDataFolder() + decryptSite6(maskO, maskP), fileName + decryptSite7(maskQ, maskR ^ MessageBundle.maskS));
            // An existing backup blocks the rename, so a second failing start never overwrites the
            // first backup. In that case, and also when renameTo fails, the entries from the
            // failed check stay in place, with defaults for any message that threw.
            if (!oldFile.exists()) {
                File file = this.fileHandle.getFile();
                if (file.renameTo(oldFile)) {
                    // After a successful rename the file is reloaded from the same locale path a
                    // new install uses, and checked again. The result of that second check is not
                    // inspected.
                    this.fileHandle.loadFile(decryptSite8(maskT, maskU ^ maskV) + locale);
                    this.checkFiles();
                }
            }
        }
    }

    /**
     * Resolves one DataFileKind into dataIndex. Unlike sendMessage, it reads only the first path
     * key. The node is stored even when neither file holds it, so after a normal return
     * getDataNode finds an entry for kind.
     */
    private void syncDataFile(DataFileKind kind) {
        // maskCp is zero, so this is the first of the kind's path keys.
        String keyContains = kind.path.keys()[maskCp];
        PatternRule node = PatternRule.read(keyContains, this.fileHandle);
        if (!node.isPresent()) {
            // The fallback file may be null, and then node stays the absent result of the first
            // read.
            LoginFileStore notFoundFile = this.serverType != ServerType.ALTERNATE_FIRST && this.serverType != ServerType.ALTERNATE_SECOND ? Messenger2.defaultFile : Messenger2.alternateFile;
            if (notFoundFile != null) {
                node = PatternRule.read(keyContains, notFoundFile);
            }
        }
        // The final flag is false here, since maskCq is zero.
        StringTable.store(kind, this.dataIndex, node, maskCq != 0);
    }

    /**
     * Resolves one MessageKeys value into messageIndex. Each scan tries the path keys in order and
     * stops at the first non-null hit, so earlier keys win over later aliases. The order is: the
     * own file, then the derived-key rule (single strings only), then the fallback file, then the
     * key's default.
     */
    private void sendMessage(MessageKeys type) {
        String translation;
        // List keys take their own branch and never reach the derived-key rule.
        if (type.isList) {
            List<String> transTranslation = null;
            String[] arr$ = type.path.keys();
            int len$ = arr$.length;
            // maskAe is zero, so the scan starts with the first path key.
            int i$ = MessageBundle.maskAe;
            while (i$ < len$) {
                String key = arr$[i$];
                // Passing null as the default lets null mean "absent" and keeps the scan going.
                transTranslation = this.fileHandle.getListOr(key, null);
                if (transTranslation != null) break;
                ++i$;
            }
            // The fallback file is chosen the same way as in syncDataFile, and it may be null.
            if (transTranslation == null) {
                LoginFileStore notFoundFile = this.serverType != ServerType.ALTERNATE_FIRST && this.serverType != ServerType.ALTERNATE_SECOND ? Messenger2.defaultFile : Messenger2.alternateFile;
                if (notFoundFile != null) {
                    String[] arr$2 = type.path.keys();
                    int len$2 = arr$2.length;
                    // maskAf is zero, so the fallback scan also restarts at the first path key.
                    i$ = MessageBundle.maskAf;
                    while (i$ < len$2) {
                        String key = arr$2[i$];
                        transTranslation = notFoundFile.getListOr(key, null);
                        if (transTranslation != null) break;
                        ++i$;
                    }
                }
            }
            // An empty list from either file counts as absent and is replaced by the default. A
            // file can therefore never make an empty list be stored.
            if (transTranslation == null || transTranslation.isEmpty()) {
                transTranslation = (List)type.defaultValue;
            }
            // Storing and returning here keeps the single-string code below from running for list
            // keys.
            StringTable.store(type, this.messageIndex, transTranslation, maskAg != 0);
            return;
        }
        translation = null;
        String[] arr$ = type.path.keys();
        int len$ = arr$.length;
        int i$ = MessageBundle.maskAh;
        while (i$ < len$) {
            String key = arr$[i$];
            // A null result means the file does not define this key, and the next alias is tried.
            translation = this.fileHandle.getString(key);
            if (translation != null) break;
            ++i$;
        }
        if (translation == null) {
            // Two keys are derived from another message when the file does not define them.
            lookup:
            switch(EnumSwitchMaps.ENUM_SWITCH_MAP[type.ordinal()]) {
                case 1:
                case 2: {
                    // Cases 1 and 2 come from EnumSwitchMaps. DERIVED_PRIMARY is derived from
                    // SOURCE_PRIMARY, and the other mapped key from SOURCE_SECONDARY.
                    MessageKeys newType = type == MessageKeys.DERIVED_PRIMARY ? MessageKeys.SOURCE_PRIMARY : MessageKeys.SOURCE_SECONDARY;
                    // maskAi is zero, so only the source's first path key is checked. If the own
                    // file lacks the source as well, built-in text for both keys is stored and the
                    // method returns. That path never uses the fallback file or the default.
                    if (!this.fileHandle.containsKey(newType.path.keys()[MessageBundle.maskAi])) {
                        // The two ALTERNATE server types use one set of decrypted pieces; any
                        // other type uses the other set.
                        if (this.serverType != ServerType.ALTERNATE_FIRST && this.serverType != ServerType.ALTERNATE_SECOND) {
                            // The source text is three decrypted pieces. Only the middle piece
                            // depends on which derived key is being resolved.
                            StringTable.store(newType, this.messageIndex,
                                    decryptSite9(maskAz, maskBa ^ maskBb) + (type == MessageKeys.DERIVED_PRIMARY
                                    ? decryptSite10(maskBc, maskBd ^ maskBe) : decryptSite11(maskBf, maskBg))
                                    + decryptSite12(maskBh, maskBi ^ maskBj), maskBk != 0);
                            // The derived key gets a fixed decrypted value of its own.
                            StringTable.store(type, this.messageIndex, decryptSite13(maskBl, maskBm), maskBn != 0);
                        } else {
                            // Same shape as the branch above, built from the alternate set of
                            // pieces.
                            StringTable.store(newType, this.messageIndex,
                                    decryptSite14(maskAj, maskAk ^ maskAl) + (type == MessageKeys.DERIVED_PRIMARY
                                    ? decryptSite15(maskAm & maskAn, maskAo) : decryptSite16(maskAp, maskAq ^ maskAr))
                                    + decryptSite17(maskAs, maskAt), maskAu != 0);
                            StringTable.store(type, this.messageIndex, decryptSite18(maskAv & maskAw, maskAx), maskAy != 0);
                        }
                        // Both keys are already stored, so the final store at the end of the
                        // method must be skipped.
                        return;
                    }
                    // maskBo is one and maskBp is zero, so the source message is rendered with a
                    // single decrypted argument.
                    Object[] trans = new Object[maskBo];
                    trans[maskBp] = decryptSite19(maskBq, maskBr);
                    // This reads newType from messageIndex, so the source must be resolved before
                    // the derived key. checkFiles visits MessageKeys in declaration order. If
                    // newType were a list key, formatMessage would throw, and checkFiles would
                    // catch it.
                    String str = this.formatMessage(newType, trans);
                    // Only rendered text containing a decrypted marker is parsed. Otherwise the
                    // fixed value assigned after the loop is used.
                    if (str.contains(decryptSite20(maskBs, maskBt ^ maskBu))) {
                        // String.split treats each decrypted separator as a regular expression,
                        // here and in the two splits below.
                        String[] str2 = str.split(decryptSite21(maskBv & maskBw, maskBx));
                        int len$3 = str2.length;
                        // maskBy is zero, so lines are scanned from the first.
                        int i$5 = MessageBundle.maskBy;
                        while (i$5 < len$3) {
                            String line = str2[i$5];
                            if (line.contains(decryptSite22(maskBz, maskCa ^ maskCb))) {
                                String[] values = line.split(decryptSite23(maskCc, maskCd ^ maskCe));
                                // split returns an empty array when the line holds nothing but
                                // separator matches, hence this length check before reading index
                                // maskCf, which is zero.
                                if (values.length > 0) {
                                    String keyFound = values[maskCf];
                                    // maskCj is two, so the first piece is kept only if it splits
                                    // into exactly two parts. For example, a piece that splits
                                    // into three parts is skipped and the next line is tried.
                                    if (keyFound.split(decryptSite24(maskCg, maskCh ^ maskCi)).length == MessageBundle.maskCj) {
                                        translation = keyFound;
                                        // Leaving the labelled switch keeps the found piece and
                                        // skips the fixed value assigned below.
                                        break lookup;
                                    }
                                }
                            }
                            ++i$5;
                        }
                    }
                    // Reached when no line qualifies. Because translation is now non-null, a
                    // derived key never consults the fallback file or its default.
                    translation = decryptSite25(maskCk, maskCl ^ maskCm);
                    break;
                }
                default:
                    break;
            }
        }
        // Any key left unresolved by the own file and the switch tries the fallback file for this
        // server type.
        if (translation == null) {
            LoginFileStore notFoundFile = this.serverType != ServerType.ALTERNATE_FIRST && this.serverType != ServerType.ALTERNATE_SECOND ? Messenger2.defaultFile : Messenger2.alternateFile;
            if (notFoundFile != null) {
                String[] arr$2 = type.path.keys();
                int len$2 = arr$2.length;
                // maskCn is zero, so this scan also starts at the first path key.
                int i$2 = MessageBundle.maskCn;
                while (i$2 < len$2) {
                    String key = arr$2[i$2];
                    translation = notFoundFile.getString(key);
                    if (translation != null) break;
                    ++i$2;
                }
            }
        }
        if (translation == null) {
            // The cast relies on single-string keys having String defaults. A null default is
            // stored as is.
            translation = (String)type.defaultValue;
        }
        // The final flag is true here, since maskCo is one.
        StringTable.store(type, this.messageIndex, translation, maskCo != 0);
    }

    /**
     * Sets up a decrypting cipher from decryptKey and fills encryptedStrings. The loop bound index
     * is 1, so only i4 == 0 runs, and only case 0 assigns, writing slots 0 through 35. Any
     * Throwable, checked or not, leaves through rethrow, so a failure here stops the class from
     * initializing.
     */
    private static void initStrings() {
        try {
            decryptKey = 8610662549750761734L;
            // XORing with a fixed constant turns decryptKey into the key material actually used.
            long decryptKey2 = decryptKey ^ 0xE9996902608B2E7FL;
            Cipher cipher2 = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Unpacks the 64-bit key into 8 bytes, most significant first. Byte 0 is bits 63 to
            // 56. For j = 1 the left shift by 8 drops the top byte and >>> 56 keeps the next one,
            // and so on up to j = 7 for the low byte.
            byte[] decryptKeyBytes = new byte[8];
            decryptKeyBytes[0] = (byte) (decryptKey2 >>> 56);
            int j = 1;
            while (j < 8) {
                decryptKeyBytes[j] = (byte) ((decryptKey2 << j*8) >>> 56) ;
                ++j;
            }
            // DESKeySpec takes its key from the first 8 bytes of the array, which is exactly the
            // array built above.
            DESKeySpec spec = new DESKeySpec(decryptKeyBytes);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is an 8-byte array.
            cipher2.init(2, skf.generateSecret(spec), new IvParameterSpec(new byte[8]));
            int index = 1;
            int i4 = 0;
            // The loop runs once, with i4 equal to 0.
            while (i4 < index) {
                switch (i4) {
                    default: {
                        break;
                    }
                    case 1: {
                        MessageBundle.encryptedStrings[0] = StringDecoder7.E("", (byte) 110, 69);
                        MessageBundle.encryptedStrings[1] = StringDecoder7.C("", (byte) 110, 67);
                        MessageBundle.encryptedStrings[2] = StringDecoder7.F("", (byte) 110, 70);
                        MessageBundle.encryptedStrings[3] = StringDecoder7.A("", (byte) 110, 65);
                        MessageBundle.encryptedStrings[4] = StringDecoder7.B("", (byte) 110, 66);
                        MessageBundle.encryptedStrings[5] = StringDecoder7.C("", (byte) 110, 67);
                        MessageBundle.encryptedStrings[6] = StringDecoder7.B("", (byte) 110, 66);
                        MessageBundle.encryptedStrings[7] = StringDecoder7.E("", (byte) 110, 69);
                        MessageBundle.encryptedStrings[8] = StringDecoder7.B("", (byte) 110, 66);
                        MessageBundle.encryptedStrings[9] = StringDecoder7.D("", (byte) 110, 68);
                        MessageBundle.encryptedStrings[10] = StringDecoder7.E("", (byte) 110, 69);
                        MessageBundle.encryptedStrings[11] = StringDecoder7.D("", (byte) 110, 68);
                        MessageBundle.encryptedStrings[12] = StringDecoder7.D("", (byte) 110, 68);
                        MessageBundle.encryptedStrings[13] = StringDecoder7.C("", (byte) 110, 67);
                        MessageBundle.encryptedStrings[14] = StringDecoder7.D("", (byte) 110, 68);
                        MessageBundle.encryptedStrings[15] = StringDecoder7.D("", (byte) 110, 68);
                        MessageBundle.encryptedStrings[16] = StringDecoder7.F("", (byte) 110, 70);
                        MessageBundle.encryptedStrings[17] = StringDecoder7.F("", (byte) 110, 70);
                        MessageBundle.encryptedStrings[18] = StringDecoder7.F("", (byte) 110, 70);
                        MessageBundle.encryptedStrings[19] = StringDecoder7.D("", (byte) 110, 68);
                        MessageBundle.encryptedStrings[20] = StringDecoder7.A("", (byte) 110, 65);
                        MessageBundle.encryptedStrings[21] = StringDecoder7.A("", (byte) 110, 65);
                        MessageBundle.encryptedStrings[22] = StringDecoder7.F("", (byte) 110, 70);
                        MessageBundle.encryptedStrings[23] = StringDecoder7.D("", (byte) 110, 68);
                        MessageBundle.encryptedStrings[24] = StringDecoder7.B("", (byte) 110, 66);
                        MessageBundle.encryptedStrings[25] = StringDecoder7.B("", (byte) 110, 66);
                        MessageBundle.encryptedStrings[26] = StringDecoder7.D("", (byte) 110, 68);
                        MessageBundle.encryptedStrings[27] = StringDecoder7.F("", (byte) 110, 70);
                        MessageBundle.encryptedStrings[28] = StringDecoder7.F("", (byte) 110, 70);
                        MessageBundle.encryptedStrings[29] = StringDecoder7.F("", (byte) 110, 70);
                        MessageBundle.encryptedStrings[30] = StringDecoder7.B("", (byte) 110, 66);
                        MessageBundle.encryptedStrings[31] = StringDecoder7.C("", (byte) 110, 67);
                        MessageBundle.encryptedStrings[32] = StringDecoder7.B("", (byte) 110, 66);
                        MessageBundle.encryptedStrings[33] = StringDecoder7.C("", (byte) 110, 67);
                        MessageBundle.encryptedStrings[34] = StringDecoder7.C("", (byte) 110, 67);
                        MessageBundle.encryptedStrings[35] = StringDecoder7.A("", (byte) 110, 65);
                        break;
                    }
                    case 2: {
                        MessageBundle.encryptedStrings[0] = StringDecoder7.A("", (byte) 110, 65);
                        break;
                    }
                    case 4: {
                        MessageBundle.encryptedStrings[0] = StringDecoder7.A("", (byte) 110, 65);
                        break;
                    }
                    // This is the only case that executes, filling every slot that a can be asked
                    // for.
                    case 0: {
                        MessageBundle.encryptedStrings[0] = StringDecoder7.D("", (byte) 110, 68);
                        MessageBundle.encryptedStrings[1] = StringDecoder7.B("", (byte) 110, 66);
                        MessageBundle.encryptedStrings[2] = StringDecoder7.B("", (byte) 110, 66);
                        MessageBundle.encryptedStrings[3] = StringDecoder7.B("", (byte) 110, 66);
                        MessageBundle.encryptedStrings[4] = StringDecoder7.C("", (byte) 110, 67);
                        MessageBundle.encryptedStrings[5] = StringDecoder7.D("", (byte) 110, 68);
                        MessageBundle.encryptedStrings[6] = StringDecoder7.C("", (byte) 110, 67);
                        MessageBundle.encryptedStrings[7] = StringDecoder7.B("", (byte) 110, 66);
                        MessageBundle.encryptedStrings[8] = StringDecoder7.F("", (byte) 110, 70);
                        MessageBundle.encryptedStrings[9] = StringDecoder7.A("", (byte) 110, 65);
                        MessageBundle.encryptedStrings[10] = StringDecoder7.F("", (byte) 110, 70);
                        MessageBundle.encryptedStrings[11] = StringDecoder7.C("", (byte) 110, 67);
                        MessageBundle.encryptedStrings[12] = StringDecoder7.F("", (byte) 110, 70);
                        MessageBundle.encryptedStrings[13] = StringDecoder7.D("", (byte) 110, 68);
                        MessageBundle.encryptedStrings[14] = StringDecoder7.A("", (byte) 110, 65);
                        MessageBundle.encryptedStrings[15] = StringDecoder7.A("", (byte) 110, 65);
                        MessageBundle.encryptedStrings[16] = StringDecoder7.F("", (byte) 110, 70);
                        MessageBundle.encryptedStrings[17] = StringDecoder7.F("", (byte) 110, 70);
                        MessageBundle.encryptedStrings[18] = StringDecoder7.D("", (byte) 110, 68);
                        MessageBundle.encryptedStrings[19] = StringDecoder7.A("", (byte) 110, 65);
                        MessageBundle.encryptedStrings[20] = StringDecoder7.A("", (byte) 110, 65);
                        MessageBundle.encryptedStrings[21] = StringDecoder7.B("", (byte) 110, 66);
                        MessageBundle.encryptedStrings[22] = StringDecoder7.F("", (byte) 110, 70);
                        MessageBundle.encryptedStrings[23] = StringDecoder7.D("", (byte) 110, 68);
                        MessageBundle.encryptedStrings[24] = StringDecoder7.B("", (byte) 110, 66);
                        MessageBundle.encryptedStrings[25] = StringDecoder7.E("", (byte) 110, 69);
                        MessageBundle.encryptedStrings[26] = StringDecoder7.E("", (byte) 110, 69);
                        MessageBundle.encryptedStrings[27] = StringDecoder7.C("", (byte) 110, 67);
                        MessageBundle.encryptedStrings[28] = StringDecoder7.F("", (byte) 110, 70);
                        MessageBundle.encryptedStrings[29] = StringDecoder7.B("", (byte) 110, 66);
                        MessageBundle.encryptedStrings[30] = StringDecoder7.D("", (byte) 110, 68);
                        MessageBundle.encryptedStrings[31] = StringDecoder7.C("", (byte) 110, 67);
                        MessageBundle.encryptedStrings[32] = StringDecoder7.F("", (byte) 110, 70);
                        MessageBundle.encryptedStrings[33] = StringDecoder7.B("", (byte) 110, 66);
                        MessageBundle.encryptedStrings[34] = StringDecoder7.A("", (byte) 110, 65);
                        MessageBundle.encryptedStrings[35] = StringDecoder7.F("", (byte) 110, 70);
                    }
                }
                ++i4;
            }
        } catch (Throwable throwable) {
            // Throws the original throwable unchanged; the throw keyword only marks the end of the
            // branch.
            throw rethrow(throwable);
        }
    }

    /**
     * Bootstrap for the call sites that CallSiteCache.site creates. It finds a static method of
     * this class through the given lookup, adapts it to ivSpec with asType, and wraps it in a
     * MutableCallSite. a takes an int and a long and returns String, which matches decryptType.
     * Any failure, including an asType mismatch, becomes a RuntimeException whose message contains
     * ivKey and ivSpec, with the original exception as its cause.
     */
    private static Object bootstrap(MethodHandles.Lookup hiddenLookup, String ivKey, MethodType ivSpec) {
        try {
            MethodHandle methodHandle = hiddenLookup.findStatic(MessageBundle.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 94, 67), MessageBundle.class.getClassLoader()));
            return new MutableCallSite(methodHandle.asType(ivSpec));
        } catch (Exception decryptKey2) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 94, 68) + ivKey + StringDecoder7.D("", (byte) 94, 68) + ivSpec.toString(), decryptKey2);
        }
    }

    /**
     * The public list accessor. Single-string keys are rejected with IllegalStateException before
     * key.formatLines reads messageIndex.
     */
    public List<String> formatMessages(MessageKeys key, Object... args) {
        if (!key.isList) {
            throw new IllegalStateException(key + MessageBundle.decryptSite26(maskZ, maskAa));
        }
        return key.formatLines(messageIndex, args);
    }

    /**
     * Resolves one LocaleFileKind into storageIndex. A null read means absent. The own file is
     * tried first, then the fallback file for this server type, then the constant's
     * defaultValue().
     */
    private void syncLocaleFile(LocaleFileKind file) {
        // maskCr is zero, so only the first path key is read.
        String keyContains = file.path.keys()[maskCr];
        EncryptedString decryptKey2 = LocaleFileKind.read(keyContains, this.fileHandle);
        if (decryptKey2 == null) {
            LoginFileStore notFoundFile = this.serverType != ServerType.ALTERNATE_FIRST && this.serverType != ServerType.ALTERNATE_SECOND ? Messenger2.defaultFile : Messenger2.alternateFile;
            if (notFoundFile != null) {
                decryptKey2 = LocaleFileKind.read(keyContains, notFoundFile);
            }
        }
        if (decryptKey2 == null) {
            decryptKey2 = (EncryptedString)file.defaultValue();
        }
        // The final flag is false here, since maskCs is zero.
        StringTable.store(file, this.storageIndex, decryptKey2, maskCs != 0);
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is XORed with two constants, so callers pass a transformed value rather
        // than the key bytes themselves.
        long keyStr = key ^ 0x5CL ^ 0xE9996902608B2E7FL;
        // Only the first call for an idx decrypts; later calls return the cached text. idx must
        // fall within both arrays, 0 to 35, or indexing throws ArrayIndexOutOfBoundsException.
        if (decryptedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception genericError) {
                // A failure to obtain the cipher or the key factory becomes a RuntimeException
                // without a cause.
                throw new RuntimeException(StringDecoder7.F("", (byte) 45, 70));
            }
            // Unpacks the key the same way as initStrings, most significant byte first.
            byte[] decryptKeyBytes = new byte[8];
            decryptKeyBytes[0] = (byte) (keyStr >>> 56);
            int j = 1;
            while (j < 8) {
                decryptKeyBytes[j] = (byte) ((keyStr << j*8) >>> 56) ;
                ++j;
            }
            DESKeySpec spec = new DESKeySpec(decryptKeyBytes);
            // A new cipher is built for each cache miss, in decrypt mode with an 8-byte IV.
            cipher.init(2, skf.generateSecret(spec), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8. Malformed Base64 throws
            // IllegalArgumentException, and bad padding surfaces as BadPaddingException from
            // doFinal.
            decryptedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedCache[idx];
    }

    /**
     * Makes three passes, over MessageKeys, DataFileKind and LocaleFileKind, one entry at a time.
     * An exception is caught per entry, logged with the entry's first path key and the file name,
     * and the pass continues. Returns true only if no entry threw.
     */
    private boolean checkFiles() {
        File file = this.fileHandle.getFile();
        // Logs which file is being checked, between two decrypted pieces of text.
        ErrorLogger.info(decryptSite27(maskCt, maskCu ^ maskCv) + file.getName() + decryptSite28(maskCw, maskCx));
        // failure starts at maskCy, which is one, because reversing Integer.MIN_VALUE's lone bit
        // 31 gives bit 0. Every catch sets it to maskDa, maskDk or maskDt, all of which are zero.
        // So the final test is true only when nothing threw.
        int failure = maskCy;
        MessageKeys[] arr$ = MessageKeys.values();
        int len$ = arr$.length;
        // maskCz is zero, so every constant is visited in declaration order. sendMessage relies on
        // that order to derive keys.
        int i$ = MessageBundle.maskCz;
        while (i$ < len$) {
            MessageKeys key = arr$[i$];
            try {
                this.sendMessage(key);
            }
            catch (Exception throwable) {
                failure = maskDa;
                // A message that throws still gets its default stored, so the format methods have
                // an entry to read. The data and locale passes below store nothing on failure.
                StringTable.store(key, this.messageIndex, key.defaultValue, maskDb != 0);
                // maskDf is zero, so the log names the key's first path.
                ErrorLogger.error(decryptSite29(maskDc & maskDd, maskDe) + key.path.keys()[maskDf] + decryptSite30(maskDg, maskDh ^ maskDi) + file.getName(), throwable);
            }
            ++i$;
        }
        // Data entries are processed after all messages, so nothing in this pass depends on their
        // order.
        DataFileKind[] arr$2 = DataFileKind.values();
        int len$2 = arr$2.length;
        int i$2 = MessageBundle.maskDj;
        while (i$2 < len$2) {
            DataFileKind node = arr$2[i$2];
            try {
                this.syncDataFile(node);
            }
            catch (Exception throwable) {
                // maskDk is zero, marking the check as failed.
                failure = maskDk;
                ErrorLogger.error(decryptSite31(maskDl, maskDm ^ maskDn) + node.path.keys()[maskDo] + decryptSite32(maskDp, maskDq ^ maskDr) + file.getName(), throwable);
            }
            ++i$2;
        }
        // Locale entries come last; a failure here also makes the constructor set the file aside.
        LocaleFileKind[] arr$3 = LocaleFileKind.values();
        int len$3 = arr$3.length;
        int i$3 = MessageBundle.maskDs;
        while (i$3 < len$3) {
            LocaleFileKind node = arr$3[i$3];
            try {
                this.syncLocaleFile(node);
            }
            catch (Exception throwable) {
                // maskDt is zero, marking the check as failed.
                failure = maskDt;
                ErrorLogger.error(decryptSite33(maskDu, maskDv) + node.path.keys()[maskDw] + decryptSite34(maskDx, maskDy ^ maskDz) + file.getName(), throwable);
            }
            ++i$3;
        }
        // Only bit 0 is tested, and it is set only while failure still holds its starting value of
        // one.
        return (failure & 1) != 0;
    }

    /**
     * Rejects single-string keys like formatMessages does, but reads through key.formatList
     * instead of key.formatLines.
     */
    private List<String> formatList(MessageKeys key, Object... args) {
        if (!key.isList) {
            throw new IllegalStateException(key + MessageBundle.decryptSite35(maskAb, maskAc ^ maskAd));
        }
        return key.formatList(messageIndex, args);
    }

    /**
     * Returns what syncDataFile stored for node, which may be an absent PatternRule when neither
     * file defines it.
     */
    final PatternRule getDataNode(DataFileKind node) {
        return (PatternRule) node.get(this.dataIndex);
    }

    /**
     * Lets any Throwable, checked ones included, leave a method without a throws clause. T is
     * inferred as RuntimeException, and the erased cast never checks, so the original object
     * propagates unchanged. The return type lets callers write throw rethrow(t), so the statement
     * counts as ending the branch.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Gets text for an (n, n2) pair through the call site kept in cell 0. On first use it invokes
     * the bootstrap from bootstrapHandle with a fresh lookup and decryptType, and stores the
     * CallSite. A LinkageError raised while linking is stored instead, so later calls rethrow it
     * without linking again. Used for the suffix in formatMessage's error.
     */
    private static String decryptSite0(int n, long n2) {
        int n3 = 0;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape. The primitive parameters and
            // the String cast supply it; boxed arguments or a different cast would throw
            // WrongMethodTypeException.
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            // pass rethrows whatever the target threw, unchanged, including checked exceptions.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Caches the bootstrap method handle in cell 1, looked up by name and bootstrapType. A
     * reflective failure is converted by failure into a LinkageError and cached like any other
     * link error, so get rethrows it on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        int n = 1;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n, MethodHandles.lookup().findStatic(MessageBundle.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache2 = CallSiteCache.keep(n, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache2.get();
    }

    /**
     * Matches bootstrap's signature: a Lookup, a String and a MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * The (int, long)String type that every decryptSite call site must have. site checks that the
     * CallSite's target type equals it exactly.
     */
    private static MethodType decryptType() {
        Class<?>[] params = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Same as decryptSite0, with cell 2; supplies the name prefix of messageIndex.
     */
    private static String decryptSite1(int n, long n2) {
        int n3 = 2;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 3; supplies the name prefix of dataIndex.
     */
    private static String decryptSite2(int n, long n2) {
        int n3 = 3;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 4; supplies the name prefix of storageIndex.
     */
    private static String decryptSite3(int n, long n2) {
        int n3 = 4;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 5; supplies the subfolder that holds the file.
     */
    private static String decryptSite4(int n, long n2) {
        int n3 = 5;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 6; supplies the load-path prefix used when the file does not
     * exist.
     */
    private static String decryptSite5(int n, long n2) {
        int n3 = 6;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 7; supplies the piece joined to the data folder for the
     * backup file.
     */
    private static String decryptSite6(int n, long n2) {
        int n3 = 7;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 8; supplies the suffix added to fileName for the backup.
     */
    private static String decryptSite7(int n, long n2) {
        int n3 = 8;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 9; supplies the load-path prefix used after a successful
     * rename.
     */
    private static String decryptSite8(int n, long n2) {
        int n3 = 9;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 10; supplies the first piece of a source message for
     * non-alternate server types.
     */
    private static String decryptSite9(int n, long n2) {
        int n3 = 10;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 11; supplies the middle piece for DERIVED_PRIMARY on
     * non-alternate server types.
     */
    private static String decryptSite10(int n, long n2) {
        int n3 = 11;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 12; supplies the middle piece for the other derived key on
     * non-alternate server types.
     */
    private static String decryptSite11(int n, long n2) {
        int n3 = 12;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 13; supplies the last piece of a source message for
     * non-alternate server types.
     */
    private static String decryptSite12(int n, long n2) {
        int n3 = 13;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 14; supplies the derived key's value for non-alternate
     * server types.
     */
    private static String decryptSite13(int n, long n2) {
        int n3 = 14;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 15; supplies the first piece of a source message for the
     * alternate server types.
     */
    private static String decryptSite14(int n, long n2) {
        int n3 = 15;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 16; supplies the middle piece for DERIVED_PRIMARY on the
     * alternate server types.
     */
    private static String decryptSite15(int n, long n2) {
        int n3 = 16;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 17; supplies the middle piece for the other derived key on
     * the alternate server types.
     */
    private static String decryptSite16(int n, long n2) {
        int n3 = 17;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 18; supplies the last piece of a source message for the
     * alternate server types.
     */
    private static String decryptSite17(int n, long n2) {
        int n3 = 18;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 19; supplies the derived key's value for the alternate
     * server types.
     */
    private static String decryptSite18(int n, long n2) {
        int n3 = 19;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 20; supplies the single argument used to render the source
     * message.
     */
    private static String decryptSite19(int n, long n2) {
        int n3 = 20;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 21; supplies the marker that the rendered text must contain
     * before it is parsed.
     */
    private static String decryptSite20(int n, long n2) {
        int n3 = 21;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 22; supplies the regular expression that splits the rendered
     * text into lines.
     */
    private static String decryptSite21(int n, long n2) {
        int n3 = 22;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 23; supplies the marker a line must contain.
     */
    private static String decryptSite22(int n, long n2) {
        int n3 = 23;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 24; supplies the regular expression that splits a qualifying
     * line.
     */
    private static String decryptSite23(int n, long n2) {
        int n3 = 24;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 25; supplies the regular expression whose split must give
     * exactly two parts.
     */
    private static String decryptSite24(int n, long n2) {
        int n3 = 25;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 26; supplies the fixed value used when no line qualifies.
     */
    private static String decryptSite25(int n, long n2) {
        int n3 = 26;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 27; supplies the suffix in formatMessages' error.
     */
    private static String decryptSite26(int n, long n2) {
        int n3 = 27;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 28; supplies the text before the file name in checkFiles'
     * log.
     */
    private static String decryptSite27(int n, long n2) {
        int n3 = 28;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 29; supplies the text after the file name in that log.
     */
    private static String decryptSite28(int n, long n2) {
        int n3 = 29;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 30; supplies the prefix of a message failure log.
     */
    private static String decryptSite29(int n, long n2) {
        int n3 = 30;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 31; supplies the text between the key and the file name in a
     * message failure log.
     */
    private static String decryptSite30(int n, long n2) {
        int n3 = 31;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 32; supplies the prefix of a data failure log.
     */
    private static String decryptSite31(int n, long n2) {
        int n3 = 32;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 33; supplies the text between the key and the file name in a
     * data failure log.
     */
    private static String decryptSite32(int n, long n2) {
        int n3 = 33;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 34; supplies the prefix of a locale failure log.
     */
    private static String decryptSite33(int n, long n2) {
        int n3 = 34;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 35; supplies the text between the key and the file name in a
     * locale failure log.
     */
    private static String decryptSite34(int n, long n2) {
        int n3 = 35;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as decryptSite0, with cell 36, the last cell; supplies the suffix in formatList's
     * error.
     */
    private static String decryptSite35(int n, long n2) {
        int n3 = 36;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(n3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(n3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache.keep(n3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * A write-once holder for either a linked value or the LinkageError from linking it, one per
     * cell index. Cell 0 and cells 2 to 36 serve the 36 decryptSite helpers, and cell 1 holds the
     * bootstrap handle. keep writes a cell only while it is empty, so a cell never changes once
     * set.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        /**
         * keep always passes null for one of the two arguments: value is null when error is set.
         */
        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet writes only into an empty cell. When threads link the same cell at once,
         * the first stored entry wins, and every caller gets that entry back, even one whose own
         * result differed.
         */
        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        /**
         * A stored error is thrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap with the lookup, name and type as arguments. The result must be a
         * CallSite whose target type equals arguments[2]. For example, a site built for
         * (int)String would fail the equals check. That WrongMethodTypeException, like the
         * ClassCastException, is wrapped in BootstrapMethodError, which is a LinkageError, so the
         * caller's catch stores it in the cell. Errors pass through unchanged.
         */
        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is a Lookup. It invokes the
         * handle and converts the result through an identity handle for the class given as the
         * third argument. A result that cannot be converted fails there, and that failure is
         * wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError so it can be stored in a cell. A
         * LinkageError cause is reused as is. Otherwise the exception type selects
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and any other type gets
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError cause;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                cause = (LinkageError)reflectiveOperationException.getCause();
            } else {
                LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
                if (reflectiveOperationException instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
                }
                if (reflectiveOperationException instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
                }
                if (reflectiveOperationException instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
                }
                // The new error's cause is the original cause when there is one, otherwise the
                // reflective exception itself, so the stack of the real failure is kept.
                linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
                cause = linkageError;
            }
            return cause;
        }

        /**
         * Rethrows any Throwable unchanged through an erased generic cast, without a throws
         * clause, the same way rethrow does.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }

        static {
            // 37 cells: one per decryptSite helper (36) plus one for the bootstrap handle.
            cells = new AtomicReferenceArray<>(37);
        }
    }

    static {
        // n is scratch space for the rotate expressions below. (n = x) >>> k | n << ~k + 1, and
        // the form with << -k, rotate x right by k, because ~k + 1 equals -k and an int shift uses
        // only the low five bits of its distance. Integer.reverse and Long.reverse reverse the bit
        // order instead.
        int n;
        MessageBundle.maskB = Long.reverse(6526531139072229102L);
        MessageBundle.maskC2 = Integer.reverse(Integer.MIN_VALUE);
        MessageBundle.maskD = Long.reverse(6958876703299796718L);
        MessageBundle.maskE2 = Long.reverse(4179340454199820288L);
        MessageBundle.maskF = (n = 33554432) >>> 152 | n << ~152 + 1;
        MessageBundle.maskG = (n = -1) >>> 107 | n << -107;
        MessageBundle.maskH = Long.reverse(6526531139072229102L);
        MessageBundle.maskI = (n = 12582912) >>> 182 | n << ~182 + 1;
        MessageBundle.maskJ = Long.reverse(6958876703299796718L);
        MessageBundle.maskK = Long.reverse(4179340454199820288L);
        MessageBundle.maskL = Integer.reverse(536870912);
        MessageBundle.maskM = (n = -1) >>> 236 | n << ~236 + 1;
        MessageBundle.maskN = Long.reverse(6526531139072229102L);
        MessageBundle.maskO = (n = 655360) >>> 145 | n << -145;
        MessageBundle.maskP = Long.reverse(6526531139072229102L);
        MessageBundle.maskQ = (n = 100663296) >>> 248 | n << ~248 + 1;
        MessageBundle.maskR = Long.reverse(6958876703299796718L);
        MessageBundle.maskS = Long.reverse(4179340454199820288L);
        MessageBundle.maskT = (n = -536870912) >>> 157 | n << -157;
        MessageBundle.maskU = Long.reverse(6958876703299796718L);
        MessageBundle.maskV = Long.reverse(4179340454199820288L);
        MessageBundle.maskW = (n = 32768) >>> 44 | n << ~44 + 1;
        MessageBundle.maskX = Long.reverse(6958876703299796718L);
        MessageBundle.maskY = Long.reverse(4179340454199820288L);
        MessageBundle.maskZ = Integer.reverse(-1879048192);
        MessageBundle.maskAa = Long.reverse(6526531139072229102L);
        MessageBundle.maskAb = (n = 5) >>> 191 | n << ~191 + 1;
        MessageBundle.maskAc = Long.reverse(6958876703299796718L);
        MessageBundle.maskAd = Long.reverse(4179340454199820288L);
        MessageBundle.maskAe = Integer.reverse(0);
        MessageBundle.maskAf = (n = 0) >>> 151 | n << -151;
        MessageBundle.maskAg = (n = 64) >>> 230 | n << -230;
        MessageBundle.maskAh = (n = 0) >>> 75 | n << -75;
        MessageBundle.maskAi = Integer.reverse(0);
        MessageBundle.maskAj = Integer.reverse(-805306368);
        MessageBundle.maskAk = Long.reverse(6958876703299796718L);
        MessageBundle.maskAl = Long.reverse(4179340454199820288L);
        MessageBundle.maskAm = (n = 196608) >>> 46 | n << ~46 + 1;
        MessageBundle.maskAn = (n = -1) >>> 153 | n << -153;
        MessageBundle.maskAo = Long.reverse(6526531139072229102L);
        MessageBundle.maskAp = (n = 27262976) >>> 245 | n << ~245 + 1;
        MessageBundle.maskAq = Long.reverse(6958876703299796718L);
        MessageBundle.maskAr = Long.reverse(4179340454199820288L);
        MessageBundle.maskAs = Integer.reverse(1879048192);
        MessageBundle.maskAt = Long.reverse(6526531139072229102L);
        MessageBundle.maskAu = Integer.reverse(0);
        MessageBundle.maskAv = (n = 30720) >>> 203 | n << ~203 + 1;
        MessageBundle.maskAw = (n = -1) >>> 45 | n << -45;
        MessageBundle.maskAx = Long.reverse(6526531139072229102L);
        MessageBundle.maskAy = (n = 0) >>> 40 | n << -40;
        MessageBundle.maskAz = (n = 128) >>> 131 | n << ~131 + 1;
        MessageBundle.maskBa = Long.reverse(6958876703299796718L);
        MessageBundle.maskBb = Long.reverse(4179340454199820288L);
        MessageBundle.maskBc = (n = 278528) >>> 110 | n << ~110 + 1;
        MessageBundle.maskBd = Long.reverse(6958876703299796718L);
        MessageBundle.maskBe = Long.reverse(4179340454199820288L);
        MessageBundle.maskBf = (n = 9437184) >>> 243 | n << -243;
        MessageBundle.maskBg = Long.reverse(6526531139072229102L);
        MessageBundle.maskBh = (n = 2490368) >>> 81 | n << ~81 + 1;
        MessageBundle.maskBi = Long.reverse(6958876703299796718L);
        MessageBundle.maskBj = Long.reverse(4179340454199820288L);
        MessageBundle.maskBk = (n = 0) >>> 155 | n << ~155 + 1;
        MessageBundle.maskBl = (n = 671088640) >>> 121 | n << -121;
        MessageBundle.maskBm = Long.reverse(6526531139072229102L);
        MessageBundle.maskBn = (n = 0) >>> 141 | n << -141;
        MessageBundle.maskBo = Integer.reverse(Integer.MIN_VALUE);
        MessageBundle.maskBp = Integer.reverse(0);
        MessageBundle.maskBq = (n = 1344) >>> 198 | n << -198;
        MessageBundle.maskBr = Long.reverse(6526531139072229102L);
        MessageBundle.maskBs = Integer.reverse(1744830464);
        MessageBundle.maskBt = Long.reverse(6958876703299796718L);
        MessageBundle.maskBu = Long.reverse(4179340454199820288L);
        MessageBundle.maskBv = Integer.reverse(-402653184);
        MessageBundle.maskBw = Integer.reverse(-1);
        MessageBundle.maskBx = Long.reverse(6526531139072229102L);
        MessageBundle.maskBy = Integer.reverse(0);
        MessageBundle.maskBz = (n = 12) >>> 63 | n << -63;
        MessageBundle.maskCa = Long.reverse(6958876703299796718L);
        MessageBundle.maskCb = Long.reverse(4179340454199820288L);
        MessageBundle.maskCc = (n = 13107200) >>> 147 | n << ~147 + 1;
        MessageBundle.maskCd = Long.reverse(6958876703299796718L);
        MessageBundle.maskCe = Long.reverse(4179340454199820288L);
        MessageBundle.maskCf = (n = 0) >>> 204 | n << ~204 + 1;
        MessageBundle.maskCg = (n = 54525952) >>> 181 | n << -181;
        MessageBundle.maskCh = Long.reverse(6958876703299796718L);
        MessageBundle.maskCi = Long.reverse(4179340454199820288L);
        MessageBundle.maskCj = Integer.reverse(1073741824);
        MessageBundle.maskCk = (n = 55296) >>> 171 | n << ~171 + 1;
        MessageBundle.maskCl = Long.reverse(6958876703299796718L);
        MessageBundle.maskCm = Long.reverse(4179340454199820288L);
        MessageBundle.maskCn = (n = 0) >>> 195 | n << -195;
        MessageBundle.maskCo = Integer.reverse(Integer.MIN_VALUE);
        MessageBundle.maskCp = Integer.reverse(0);
        MessageBundle.maskCq = Integer.reverse(0);
        MessageBundle.maskCr = (n = 0) >>> 36 | n << -36;
        MessageBundle.maskCs = (n = 0) >>> 58 | n << -58;
        MessageBundle.maskCt = Integer.reverse(939524096);
        MessageBundle.maskCu = Long.reverse(6958876703299796718L);
        MessageBundle.maskCv = Long.reverse(4179340454199820288L);
        MessageBundle.maskCw = (n = 950272) >>> 111 | n << -111;
        MessageBundle.maskCx = Long.reverse(6526531139072229102L);
        // This gives one, the starting value of failure in checkFiles.
        MessageBundle.maskCy = Integer.reverse(Integer.MIN_VALUE);
        MessageBundle.maskCz = (n = 0) >>> 231 | n << ~231 + 1;
        MessageBundle.maskDa = (n = 0) >>> 117 | n << -117;
        MessageBundle.maskDb = (n = 268435456) >>> 220 | n << ~220 + 1;
        MessageBundle.maskDc = Integer.reverse(2013265920);
        MessageBundle.maskDd = Integer.reverse(-1);
        MessageBundle.maskDe = Long.reverse(6526531139072229102L);
        MessageBundle.maskDf = (n = 0) >>> 22 | n << -22;
        MessageBundle.maskDg = (n = 32505856) >>> 212 | n << ~212 + 1;
        MessageBundle.maskDh = Long.reverse(6958876703299796718L);
        MessageBundle.maskDi = Long.reverse(4179340454199820288L);
        MessageBundle.maskDj = Integer.reverse(0);
        MessageBundle.maskDk = Integer.reverse(0);
        MessageBundle.maskDl = (n = 2) >>> 60 | n << -60;
        MessageBundle.maskDm = Long.reverse(6958876703299796718L);
        MessageBundle.maskDn = Long.reverse(4179340454199820288L);
        MessageBundle.maskDo = Integer.reverse(0);
        MessageBundle.maskDp = (n = -2147483632) >>> 31 | n << ~31 + 1;
        MessageBundle.maskDq = Long.reverse(6958876703299796718L);
        MessageBundle.maskDr = Long.reverse(4179340454199820288L);
        MessageBundle.maskDs = Integer.reverse(0);
        MessageBundle.maskDt = Integer.reverse(0);
        MessageBundle.maskDu = (n = 136) >>> 162 | n << -162;
        MessageBundle.maskDv = Long.reverse(6526531139072229102L);
        MessageBundle.maskDw = Integer.reverse(0);
        MessageBundle.maskDx = (n = 8960) >>> 40 | n << ~40 + 1;
        MessageBundle.maskDy = Long.reverse(6958876703299796718L);
        MessageBundle.maskDz = Long.reverse(4179340454199820288L);
        // Rotating 4608 right by 103: 103 & 31 is 7, 4608 >>> 7 is 36, and 4608 << 25 overflows to
        // zero, so maskEa is 36.
        MessageBundle.maskEa = (n = 4608) >>> 103 | n << ~103 + 1;
        // 603979776 has only bits 29 and 26 set; reversing moves them to bits 2 and 5, giving 4 +
        // 32 = 36.
        MessageBundle.maskEb = Integer.reverse(603979776);
        // Both arrays get 36 slots, which matches indices 0 to 35 in initStrings and the valid idx
        // range in a.
        MessageBundle.decryptedCache = new String[MessageBundle.maskEa];
        MessageBundle.encryptedStrings = new String[MessageBundle.maskEb];
        // initStrings must run last, because it writes into encryptedStrings, which needs the
        // allocation above. decryptedCache must exist before any decryptSite call reaches a.
        MessageBundle.initStrings();
    }
}

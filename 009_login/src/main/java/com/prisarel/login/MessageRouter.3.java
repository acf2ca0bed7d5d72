package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MessageRouter {
    private static int state;
    private static long key;
    private static String[] strings;
    private static int counter;

    // Sets up the DES cipher and fills the string table from the decoder classes.
    private static void loadStrings() {
        try {
            MessageRouter.key = 1186236087203459795L;
            long key = MessageRouter.key ^ 0xa076a8d04168049aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int step = 0, steps = 1; step < steps; step++) {
                switch (step) {
                    case 0 -> {
                        strings[0] = StringPool.reveal("", (byte) 59, 65);
                        strings[1] = StringStore.decipher("", (byte) 59, 67);
                        strings[2] = StringBank.unmask("", (byte) 59, 68);
                        strings[3] = StringTable.decipher("", (byte) 59, 67);
                        strings[4] = StringStore.unmask("", (byte) 59, 68);
                        strings[5] = StringBank.decipher("", (byte) 59, 67);
                        strings[6] = StringTable.unmask("", (byte) 59, 68);
                        strings[7] = StringTable.unmask("", (byte) 59, 68);
                        strings[8] = StringVault.decode("", (byte) 59, 66);
                        strings[9] = StringTable.unwrap("", (byte) 59, 70);
                        strings[10] = StringCache.unmask("", (byte) 59, 68);
                        strings[11] = StringVault.unscramble("", (byte) 59, 69);
                        strings[12] = StringSheet.decode("", (byte) 59, 66);
                        strings[13] = StringLedger.unwrap("", (byte) 59, 70);
                        strings[14] = StringRegistry.reveal("", (byte) 59, 65);
                        strings[15] = StringArchive.unmask("", (byte) 59, 68);
                        strings[16] = StringCatalog.decode("", (byte) 59, 66);
                        strings[17] = StringIndex.unwrap("", (byte) 59, 70);
                        strings[18] = StringVault.unwrap("", (byte) 59, 70);
                        strings[19] = StringStore.reveal("", (byte) 59, 65);
                        strings[20] = StringDepot.unmask("", (byte) 59, 68);
                        strings[21] = StringHolder.decipher("", (byte) 59, 67);
                        strings[22] = StringIndex.decode("", (byte) 59, 66);
                        strings[23] = StringBox.reveal("", (byte) 59, 65);
                        strings[24] = StringVault.decipher("", (byte) 59, 67);
                        strings[25] = StringKeeper.reveal("", (byte) 59, 65);
                        strings[26] = StringShelf.reveal("", (byte) 59, 65);
                        strings[27] = StringDirectory.decipher("", (byte) 59, 67);
                        strings[28] = StringHolder.decode("", (byte) 59, 66);
                        strings[29] = StringDirectory.unwrap("", (byte) 59, 70);
                        strings[30] = StringLibrary.decode("", (byte) 59, 66);
                        strings[31] = StringBox.decode("", (byte) 59, 66);
                        strings[32] = StringCollection.decode("", (byte) 59, 66);
                        strings[33] = StringRegistry.decipher("", (byte) 59, 67);
                        strings[34] = StringStore.decipher("", (byte) 59, 67);
                        strings[35] = StringDirectory.decipher("", (byte) 59, 67);
                        strings[36] = StringBundle.unmask("", (byte) 59, 68);
                        strings[37] = StringShelf.reveal("", (byte) 59, 65);
                        strings[38] = StringRepository.decipher("", (byte) 59, 67);
                        strings[39] = StringReserve.unmask("", (byte) 59, 68);
                        strings[40] = StringShelf.unscramble("", (byte) 59, 69);
                        strings[41] = StringStash.decipher("", (byte) 59, 67);
                        strings[42] = StringShelf.unmask("", (byte) 59, 68);
                        strings[43] = StringSupply.decipher("", (byte) 59, 67);
                        strings[44] = StringHoard.unmask("", (byte) 59, 68);
                        strings[45] = StringLibrary.reveal("", (byte) 59, 65);
                        strings[46] = StringRegistry.decipher("", (byte) 59, 67);
                        strings[47] = StringCrate.reveal("", (byte) 59, 65);
                        strings[48] = StringStash.unscramble("", (byte) 59, 69);
                        strings[49] = StringBox.unscramble("", (byte) 59, 69);
                        strings[50] = StringDepot.reveal("", (byte) 59, 65);
                        strings[51] = StringChest.unmask("", (byte) 59, 68);
                    }
                    case 1 -> {
                        strings[0] = StringRegistry.unscramble("", (byte) 59, 69);
                        strings[1] = StringKeeper.unscramble("", (byte) 59, 69);
                        strings[2] = StringRepository.unscramble("", (byte) 59, 69);
                        strings[3] = StringDirectory.decipher("", (byte) 59, 67);
                        strings[4] = StringRegistry.decipher("", (byte) 59, 67);
                        strings[5] = StringSheet.unscramble("", (byte) 59, 69);
                        strings[6] = StringHoard.unscramble("", (byte) 59, 69);
                        strings[7] = StringCollection.unscramble("", (byte) 59, 69);
                        strings[8] = StringKeeper.unmask("", (byte) 59, 68);
                        strings[9] = StringIndex.decode("", (byte) 59, 66);
                        strings[10] = StringSheet.decode("", (byte) 59, 66);
                        strings[11] = StringCollection.unwrap("", (byte) 59, 70);
                        strings[12] = StringShelf.unmask("", (byte) 59, 68);
                        strings[13] = StringDirectory.unwrap("", (byte) 59, 70);
                        strings[14] = StringChest.unscramble("", (byte) 59, 69);
                        strings[15] = StringRepository.unscramble("", (byte) 59, 69);
                        strings[16] = StringLedger.decipher("", (byte) 59, 67);
                        strings[17] = StringRepository.decipher("", (byte) 59, 67);
                        strings[18] = StringArchive.reveal("", (byte) 59, 65);
                        strings[19] = StringHolder.unmask("", (byte) 59, 68);
                        strings[20] = StringPool.unmask("", (byte) 59, 68);
                        strings[21] = StringStash.decipher("", (byte) 59, 67);
                        strings[22] = StringBank.decode("", (byte) 59, 66);
                        strings[23] = StringHolder.unwrap("", (byte) 59, 70);
                        strings[24] = StringHoard.reveal("", (byte) 59, 65);
                        strings[25] = StringTable.unmask("", (byte) 59, 68);
                        strings[26] = StringIndex.decode("", (byte) 59, 66);
                        strings[27] = StringHoard.unmask("", (byte) 59, 68);
                        strings[28] = StringBox.unwrap("", (byte) 59, 70);
                        strings[29] = StringVault.unmask("", (byte) 59, 68);
                        strings[30] = StringFolder.unmask("", (byte) 59, 68);
                        strings[31] = StringIndex.unmask("", (byte) 59, 68);
                        strings[32] = StringCatalog.decode("", (byte) 59, 66);
                        strings[33] = StringChest.decode("", (byte) 59, 66);
                        strings[34] = StringPool.unmask("", (byte) 59, 68);
                        strings[35] = StringCollection.decode("", (byte) 59, 66);
                        strings[36] = StringBank.unscramble("", (byte) 59, 69);
                        strings[37] = StringDirectory.unmask("", (byte) 59, 68);
                        strings[38] = StringPool.unmask("", (byte) 59, 68);
                        strings[39] = StringRegistry.unmask("", (byte) 59, 68);
                        strings[40] = StringRepository.reveal("", (byte) 59, 65);
                        strings[41] = StringSupply.unwrap("", (byte) 59, 70);
                        strings[42] = StringCollection.unscramble("", (byte) 59, 69);
                        strings[43] = StringCrate.reveal("", (byte) 59, 65);
                        strings[44] = StringIndex.unscramble("", (byte) 59, 69);
                        strings[45] = StringIndex.reveal("", (byte) 59, 65);
                        strings[46] = StringKeeper.unwrap("", (byte) 59, 70);
                        strings[47] = StringPool.unwrap("", (byte) 59, 70);
                        strings[48] = StringHoard.unmask("", (byte) 59, 68);
                        strings[49] = StringRegistry.unmask("", (byte) 59, 68);
                        strings[50] = StringBox.reveal("", (byte) 59, 65);
                        strings[51] = StringSheet.unmask("", (byte) 59, 68);
                    }
                    case 2 -> strings[0] = StringCrate.unwrap("", (byte) 59, 70);
                    case 4 -> strings[0] = StringCache.reveal("", (byte) 59, 65);
                    default -> { }
                }
            }
        } catch (Throwable ex) {
            throw rethrow$(ex);
        }
    }

    final Map<PacketTypeCommon, PacketSendListener[]> entriesByType;
}

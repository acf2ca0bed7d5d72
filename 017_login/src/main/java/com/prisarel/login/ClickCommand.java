/*
 * Player command that checks the sender, a cooldown, the argument count and account verification,
 * then fires a ClickActionEvent. The static block must run its three init methods in order: the
 * integer table first, then the file-name parts, then the strings, because each step reads what
 * the one before it built. The constructor and execute only use the finished strings and table.
 * clickedNames is shared by every instance and player, so a click name accepted once is refused
 * for everyone afterwards.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.internal.ClickActionEvent;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

/**
* Classe ClickCommand
* Comando executado por jogadores que dispara um ClickActionEvent com os argumentos recebidos.
*
* As strings usadas pelo comando ficam cifradas e são decifradas na inicialização da classe.
*/ 
public class ClickCommand extends BukkitCommandBase {

    // Constantes numéricas usadas como índices e valores na inicialização e na decifragem
    static int[] intConstants;

    // Strings decifradas utilizadas ao longo do comportamento do comando
    static String[] strings;

    // Identificadores de clique já utilizados
    public static Set<String> clickedNames;

    // Partes extraídas do nome do arquivo-fonte, usadas na decifragem das strings
    static String[] fileParts;

    // Bloco estático para inicializar os dados ofuscados
    static {
        // Runs first because initFileParts, initStrings and both decrypt methods index this table.
        initIntConstants();
        initFileParts();
        // Must come after initFileParts, because it reads fileParts and then sets it to null.
        initStrings();
        clickedNames = new HashSet<>();
    }

    /**
    * Construtor da classe
    * @param instance instância principal do plugin NLogin Bukkit.
    */
    public ClickCommand(nLogin instance) {
        // The command name and the single alias come from the decrypted strings, and both boolean
        // flags come from comparing table entries with zero. As a result, strings must already be
        // filled in when the class loads.
        super(instance, strings[intConstants[0x0]],  null, Arrays.asList(createNames()), intConstants[0x0] != 0, intConstants[0x1] != 0);
    }

    /**
     * Sizes the array and picks the slot from table entries, then stores the second decrypted
     * string there as the alias.
     */
    private static String[] createNames() {
        String[] names = new String[intConstants[0x1]];
        names[intConstants[0x0]] = strings[intConstants[0x1]];
        return names;
    }

    /** Inicializa todas as strings da classe */
    static void initStrings() {
        // The array length is a table entry, so it must cover every index written below or the
        // assignment throws.
        strings = new String[intConstants[0xa]];
        strings[intConstants[0x0]] = decryptByClass(fileParts[intConstants[0x0]], fileParts[intConstants[0x1]], 7830049944863328278L);
        strings[intConstants[0x1]] = decryptByClass(fileParts[intConstants[0x2]], fileParts[intConstants[0x3]], -3087953051856792133L);
        strings[intConstants[0x2]] = decryptByClass(fileParts[intConstants[0x4]], fileParts[intConstants[0x5]], -1808111663697388699L);
        strings[intConstants[0x3]] = decryptByKey(fileParts[intConstants[0x6]], fileParts[intConstants[0x7]], 7427099932152376192L);
        strings[intConstants[0x4]] = decryptByKey(fileParts[intConstants[0x8]], fileParts[intConstants[0x9]], -6203607014835903160L);
        strings[intConstants[0x5]] = decryptByKey(fileParts[intConstants[0xa]], fileParts[intConstants[0xb]], 1597374116021591572L);
        strings[intConstants[0x6]] = decryptByClass(fileParts[intConstants[0xc]], fileParts[intConstants[0xd]], -5341774695907094007L);
        strings[intConstants[0x7]] = decryptByClass(fileParts[intConstants[0xe]], fileParts[intConstants[0xf]], 6337546814355387588L);
        // These last two entries take their inputs from StringDecoder7 rather than from fileParts.
        strings[intConstants[0x8]] = decryptByClass(StringDecoder7.F("", (byte) 90, 70),
                StringDecoder7.C("", (byte) 90, 67),
                4607581887153833046L);
        strings[intConstants[0x9]] = decryptByClass(StringDecoder7.E("", (byte) 90, 69),
                StringDecoder7.F("", (byte) 90, 70),
                -4598506669943208997L);
        // Cleared once it is used, so calling initStrings a second time would fail with a
        // NullPointerException.
        fileParts = null;
    }

    /** Inicializa todas as partes de arquivo da classe */
    static void initFileParts() {
        // Reads the source-file name of a stack frame chosen by a table index, so the parts depend
        // on the name this class was compiled from.
        String fq = new Exception().getStackTrace()[intConstants[0x0]].getFileName();
        // Keeps the text between two StringDecoder7 markers, skipping past the first marker, and
        // splits it into the data and salt arguments that initStrings passes in pairs.
        fileParts = fq.substring(fq.indexOf(StringDecoder7.F("", (byte) 113, 70)) + intConstants[0x1], fq.lastIndexOf(StringDecoder7.C("", (byte) 113, 67)))
                .split(StringDecoder7.G("", (byte) 113, 71));
    }

    /** Inicializa todas as constantes inteiras utilizadas na decriptacao/ofuscaçao. */
    static void initIntConstants() {
        // Holds 34 slots, and every index from 0 to 33 is assigned below.
        intConstants = new int[34];
    
        // Some entries depend on the lengths of StringDecoder7 results, so changing that class
        // changes these values.
        intConstants[0] = (0x98 ^ 0xa8 ^ (0xc9 ^ 0xac)) & (0x36 ^ 0x65 ^ (0x42 ^ 0x44)
                ^ -StringDecoder7.E("", (byte) 112, 69).length());
        intConstants[1] = StringDecoder7.G("", (byte) 112, 71).length();
        intConstants[2] = StringDecoder7.G("", (byte) 112, 71).length();
        intConstants[3] = StringDecoder7.G("", (byte) 112, 71).length();
    
        intConstants[4] = 0x2c ^ 0x28;
        intConstants[5] = 195 + 123 - 241 + 121 ^ 80 + 148 - 63 + 30;
        intConstants[6] = 46 + 135 - 7 + 12 ^ 102 + 88 - 119 + 117;
        intConstants[7] = 0x9a ^ 0x9d;
        intConstants[8] = 0x4f ^ 0x6d ^ (0x99 ^ 0xb3);
        intConstants[9] = 0xf ^ 6;
        intConstants[10] = 0x54 ^ 0x5e;
        intConstants[11] = 0x65 ^ 0x6e;
        intConstants[12] = 1 ^ 0xd;
        intConstants[13] = 23 + 104 - 41 + 54 ^ 93 + 114 - 113 + 35;
        intConstants[14] = 0x9e ^ 0x90;
        intConstants[15] = 66 + 153 - 150 + 92 ^ 112 + 77 - 122 + 107;
        intConstants[16] = -StringDecoder7.D("", (byte) 112, 68).length();
    
        intConstants[17] = 133 + 25 - -68 + 11 ^ 117 + 142 - 152 + 62;
        intConstants[18] = 0xae ^ 0xbe ^ (0xb3 ^ 0x96);
        intConstants[19] = 0xd ^ 0x40;
        intConstants[20] = 0x28 ^ 0x7b;
        intConstants[21] = 0xd1 ^ 0x94;
        intConstants[22] = 0xf6 ^ 0x9f;
        intConstants[23] = 0x19 ^ 0x6e;
        intConstants[24] = 37 + 17 - 51 + 232 ^ 86 + 63 - 56 + 48;
        intConstants[25] = 0xf8 ^ 0x8b;
        intConstants[26] = 0x4d ^ 0x4b ^ (0xfd ^ 0x93);
        intConstants[27] = 0x57 ^ 0x3b;
        intConstants[28] = 0xe1 ^ 0x85 ^ (0x4c ^ 0x6a);
        intConstants[29] = 0x31 ^ 0x42 ^ (0x70 ^ 0x6c);
        intConstants[30] = 6 ^ 0x34;
        intConstants[31] = 54 + 162 - 174 + 134 ^ 15 + 49 - 29 + 102;
        intConstants[32] = 0xc ^ 0x3b;
        intConstants[33] = 0x7a ^ 0x46;
    }

    /**
    * Executa o comando de clique após verificar se o jogador é válido e possui cooldown.
    * 
     * @param sender sender objeto do remetente do comando.
     * @param args argumentos fornecidos ao comando.
     */
    @Override
    public void execute(Nameable sender, String[] args) {
        // Only an AuthPlayer may run the command; any other sender gets the players-only message,
        // whose argument array is sized by a table entry.
        if (!(sender instanceof AuthPlayer)) {
            sender.add(MessageService.format(MessageKey.PLAYERS_ONLY, new Object[intConstants[0x0]]));
            return;
        }

        AuthPlayer player = (AuthPlayer) sender;
        // A one-second cooldown is keyed by a decrypted string, and if the guard refuses, the
        // command ends without a message.
        if (!CooldownGuard.tryStartCooldown(player, strings[intConstants[0x2]], 1.0)) {
            return;
        }

        // Too few arguments sends a usage message before the account is checked.
        if (args.length < intConstants[0x2]) {
            player.sendMessage(strings[intConstants[0x3]]);
            return;
        }

        String clickName = args[intConstants[0x1]];
        // An unverified account ends the command silently, after the first argument has already
        // been read.
        if (!AccountManager.isVerified(sender.getName())) {
            return;
        }

        // The argument count must match exactly, so extra arguments are rejected with their own
        // message.
        if (args.length != intConstants[0x3]) {
            player.sendMessage(strings[intConstants[0x4]]);
            return;
        }

        // A click name that was already used is refused, and the reply depends on its ending: a
        // chat message for the special suffix, a screen title otherwise.
        if (clickedNames.contains(clickName)) {
            if (!clickName.endsWith(strings[intConstants[0x5]])) {
                ScreenSender.forPlayer((Player) player.getValue()).sendTitle(strings[intConstants[0x6]], strings[intConstants[0x7]]);
            } else {
                player.sendMessage(strings[intConstants[0x8]]);
            }
            return;
        }

        // One name, compared ignoring case, is never recorded, so it can be clicked again and
        // again.
        if (!clickName.equalsIgnoreCase(strings[intConstants[0x9]])) {
            clickedNames.add(clickName);
        }

        // The event receives the click name and the next argument, and it is fired only after the
        // name has been recorded.
        new ClickActionEvent(player, clickName, args[intConstants[0x2]]).callEvt();
    }

    /**
    * Decifra uma string com uma chave derivada do nonce, do salt e da classe chamadora.
    */
    public static String decryptByClass(String data, String salt, long nonce) {
        try {
            // The key depends on the class of a stack frame chosen by a table index, so calling
            // this from a different place changes the key and the result.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[intConstants[0x2]];
            stackTraceElement.getLineNumber();
            String className = stackTraceElement.getClassName();
    
            long seed = nonce;
            int offset = data.length() % intConstants[0x5];
            String key = className != null ? className : "";
            // The seed mixes the nonce with the data length modulo a table entry plus the hash of
            // the caller's class name.
            seed ^= offset + key.hashCode();
    
            char[] encryptedData = new char[data.length()];
            int i = intConstants[0x10];
            // The index starts at a table value and is incremented before each write, so each
            // character is XORed with its position and the low bits of the seed.
            for (char ch : data.toCharArray()) {
                encryptedData[++i] = (char) (ch ^ i ^ seed);
                if (StringDecoder7.F("", (byte) 51, 70).length()
                        < StringDecoder7.A("", (byte) 51, 65).length()) {
                    return null;
                }
            }
    
            Charset charset = StandardCharsets.UTF_8;
    
            // The digest and cipher algorithm names are built from byte tables instead of being
            // written as literals.
            byte[] vectorBytes = new byte[intConstants[0x3]];
            vectorBytes[intConstants[0x1]] = (byte) intConstants[0x11];
            vectorBytes[intConstants[0x2]] = (byte) intConstants[0x12];
            vectorBytes[intConstants[0x0]] = (byte) intConstants[0x13];
    
            byte[] cipherBytes = new byte[intConstants[0x3]];
            cipherBytes[intConstants[0x2]] = (byte) intConstants[0x14];
            cipherBytes[intConstants[0x0]] = (byte) intConstants[0x11];
            cipherBytes[intConstants[0x1]] = (byte) intConstants[0x15];
    
            // The key material is the decimal text of the nonce followed by the salt, encoded as
            // UTF-8.
            byte[] hashSource = new StringBuilder()
                    .append(nonce)
                    .append(salt)
                    .toString()
                    .getBytes(charset);
    
            byte[] hashed = MessageDigest.getInstance(new String(vectorBytes, charset)).digest(hashSource);
            // The digest is cut to a length taken from the table so that it fits the key size the
            // cipher expects.
            byte[] hashedKey = Arrays.copyOf(hashed, intConstants[0x8]);
    
            SecretKeySpec secretKey = new SecretKeySpec(hashedKey, new String(cipherBytes, charset));
            Cipher cipher = Cipher.getInstance(new String(cipherBytes, charset));
            // The cipher mode is taken from the table instead of a named Cipher constant.
            cipher.init(intConstants[0x2], secretKey);
    
            // The unmasked characters are Base64 text, and decoding them gives the raw ciphertext.
            byte[] decoded = Base64.getDecoder().decode(new String(encryptedData).getBytes(charset));
            return new String(cipher.doFinal(decoded), charset);
        } catch (Exception e) {
            // Any failure, including bad Base64 or padding, prints the stack trace and returns
            // null, so the slot in strings is left null.
            e.printStackTrace();
            return null;
        }
    }

    /**
    * Decifra uma string cujo tamanho do prefixo vem codificado no seu final,
    * usando uma chave derivada do salt e do nonceKey.
    */
    public static String decryptByKey(String encrypted, String nonceKey, long salt) {
        try {
            byte[] data = new byte[intConstants[0x8]];
            Charset charset = StandardCharsets.UTF_8;
    
            // The cipher name is assembled byte by byte from table entries, while the digest name
            // comes from the same three-byte table that decryptByClass uses.
            data[intConstants[0x5]] = (byte) intConstants[0x16];
            data[intConstants[0x3]] = (byte) intConstants[0x17];
            data[intConstants[0x4]] = (byte) intConstants[0x18];
            data[intConstants[0x6]] = (byte) intConstants[0x19];
            data[intConstants[0x7]] = (byte) intConstants[0x1a];
            data[intConstants[0x1]] = (byte) intConstants[0x1b];
            data[intConstants[0x0]] = (byte) intConstants[0x1c];
            data[intConstants[0x2]] = (byte) intConstants[0x1d];
    
            byte[] hashFunc = new byte[intConstants[0x3]];
            hashFunc[intConstants[0x1]] = (byte) intConstants[0x11];
            hashFunc[intConstants[0x2]] = (byte) intConstants[0x12];
            hashFunc[intConstants[0x0]] = (byte) intConstants[0x13];

            String algoKeyHash = new String(hashFunc, charset);
            String algoData = new String(data, charset);

            // In this method the long parameter comes first in the key text and the string
            // parameter second, the reverse of decryptByClass.
            byte[] src = new StringBuilder().append(salt).append(nonceKey).toString().getBytes(charset);
            SecretKeySpec keySpec = new SecretKeySpec(
                    MessageDigest.getInstance(algoKeyHash).digest(src),
                    algoData
            );

            Cipher cipher = Cipher.getInstance(algoData);
            cipher.init(intConstants[0x2], keySpec);

            // Verifica o caractere marcador da string
            int length = encrypted.length();

            char[] checksumChar = new char[intConstants[0x2]];
            checksumChar[intConstants[0x0]] = (char) intConstants[0x1e];
            checksumChar[intConstants[0x1]] = (char) intConstants[0x1f];
            int checksumOffset = intConstants[0x20];

            // Tests one character against a value computed from the table, and the result decides
            // whether the long or the short suffix length is used.
            boolean ok = encrypted.charAt(length + length * intConstants[0x10])
                    == (char) (intConstants[0x21] / (Integer.parseInt(new String(checksumChar)) + intConstants[0x1]) * intConstants[0xa] + intConstants[0x9]) + checksumOffset;

            // Extrai tamanho e parte criptografada
            int longSuffix = intConstants[0x2];
            int shortSuffix = longSuffix - intConstants[0x1];
            // The trailing digits give the start of the body; for example, if they parse to 5, the
            // body begins at index 5.
            int sizeOffset = Integer.parseInt(encrypted.substring(length - (ok ? longSuffix : shortSuffix)));
            // If the string is shorter than that offset, substring throws and the method returns
            // null.
            String body = encrypted.substring(sizeOffset);
            if (ok && StringDecoder7.G("", (byte) 117, 71).length()
                    <= StringDecoder7.E("", (byte) 117, 69).length()) {
                return null;
            }
            // Drops one leading character and the trailing length digits, leaving the Base64
            // ciphertext.
            byte[] cipherText = body.substring(intConstants[0x1], body.length() - (ok ? longSuffix : shortSuffix)).getBytes(charset);

            byte[] decoded = Base64.getDecoder().decode(cipherText);
            return new String(cipher.doFinal(decoded), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

package com.prisarel.login;

import com.prisarel.libs.net.lingala.zip4j.ZipFile;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

public final class FileCryptoUtils {

    public static File getCodeSourceFile(Class<?> clazz) throws UnsupportedEncodingException {
        return new File(URLDecoder.decode(clazz.getProtectionDomain().getCodeSource().getLocation().getPath(), FileUtils2.decodedStrings[2]));
    }

    public static void writeLines(File file, String line, boolean withPrefix) {
        if (withPrefix) {
            RelativeTime relativeTime = new RelativeTime();
            FileUtils2.appendLines(file, new String[]{FileUtils2.decodedStrings[17] + relativeTime.getDate() + FileUtils2.decodedStrings[18] + relativeTime.getTime() + FileUtils2.decodedStrings[19] + TextUtils.stripPattern(line)});
        } else {
            FileUtils2.appendLines(file, new String[]{line});
        }
    }

    public static boolean writeBase64ToFile(@NonNull String base64, @NonNull File file) {
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            try (InputStream inputStream = FileUtils2.decodeBase64Stream(base64)) {
                if (inputStream == null || inputStream.available() <= 0) {
                    return false;
                }
                try (OutputStream outStream = new BufferedOutputStream(new FileOutputStream(file))) {
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, bytesRead);
                    }
                    outStream.flush();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String readFileBase64(@NonNull File file) {
        String encoded = null;
        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] buffer = new byte[(int) file.length()];
            fis.read(buffer);
            encoded = new String(Base64.getEncoder().encode(buffer));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encoded;
    }

    public static List<String> readLines(@NonNull File file) {
        List<String> lines = new ArrayList<>();
        if (file.exists()) {
            try {
                try (InputStream inputStream = new FileInputStream(file);
                     InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                    BufferedReader reader = new BufferedReader(inputStreamReader)) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        lines.add(line);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return lines;
    }

    public static boolean copyFile(@NonNull File source, @NonNull File dest) {
        try {
            if (!dest.exists()) {
                if (!dest.getParentFile().exists()) {
                    dest.getParentFile().mkdir();
                }
                dest.createNewFile();
            }
            try (InputStream inputStream = new FileInputStream(source)) {
                try (OutputStream outputStream = new FileOutputStream(dest)) {
                    byte[] buffer = new byte[4096];
                    int length;
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean unzipFile(@NonNull File sourceZip, @NonNull File destDirectory) {
        try {
            ZipFile zipFile = new ZipFile(sourceZip);
            zipFile.extractAll(destDirectory.toString());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static InputStream decodeBase64Stream(@NonNull String base64) {
        byte[] bytes = Base64.getDecoder().decode(base64.getBytes());
        return new ByteArrayInputStream(bytes);
    }

    public static String hashFile(@NonNull File file) throws FileNotFoundException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(FileUtils2.decodedStrings[6]);
        InputStream is = new FileInputStream(file);
        byte[] buffer = new byte[8192];
        String hash;
        try {
            try {
                int bytesRead;
                while ((bytesRead = is.read(buffer)) > 0) {
                    md.update(buffer, 0, bytesRead);
                }
                hash = new BigInteger(1, md.digest()).toString(16);
            } catch (IOException e) {
                throw new RuntimeException(FileUtils2.decodedStrings[8], e);
            }
        } catch (Throwable t) {
            try {
                is.close();
            } catch (IOException e) {
                throw new RuntimeException(FileUtils2.decodedStrings[9], e);
            }
            throw t;
        }
        try {
            is.close();
        } catch (IOException e) {
            throw new RuntimeException(FileUtils2.decodedStrings[7], e);
        }
        return hash;
    }

    // The payload is wrapped: a numeric offset suffix (two digits when the text starts with 'T', else one)
    // tells where the Base64 cipher text begins.
    public static String decryptString(String encryptedText, String keySuffix, long keyPrefix) {
        try {
            Charset charset = StandardCharsets.UTF_8;
            byte[] cipherBytes = new byte[8];
            cipherBytes[5] = (byte) 'i';
            cipherBytes[3] = (byte) 'w';
            cipherBytes[4] = (byte) 'f';
            cipherBytes[6] = (byte) 's';
            cipherBytes[7] = (byte) 'h';

            byte[] digestBytes = new byte[3];
            digestBytes[1] = (byte) 'D';
            digestBytes[2] = (byte) '5';
            digestBytes[0] = (byte) 'M';
            String digestName = new String(digestBytes, charset);

            cipherBytes[1] = (byte) FileUtils2.intConstants[41];
            cipherBytes[0] = (byte) 'B';
            cipherBytes[2] = (byte) 'o';
            String cipherName = new String(cipherBytes, charset);

            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest((keyPrefix + keySuffix).getBytes(charset)), cipherName);

            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

            String text = encryptedText;
            boolean twoDigitSuffix = text.charAt(0) == 'T';
            int suffixLength = twoDigitSuffix ? 2 : 1;

            int offset = Integer.parseInt(text.substring(text.length() - suffixLength));
            text = text.substring(offset);
            byte[] payload = text.substring(1, text.length() - suffixLength).getBytes(charset);

            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // The characters are unmasked with a key derived from the calling class name before decryption.
    public static String decryptWithClassName(String input, String keySuffix, long key) {
        try {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[2];
            String className = ste.getClassName();

            long originalKey = key;
            key ^= input.length() % 5 + ((className == null) ? "" : className).hashCode();
            char[] offsets = new char[input.length()];
            int counter = -1;

            for (char c : input.toCharArray()) {
                counter++;
                offsets[counter] = (char) (c ^ counter ^ key);
            }

            final Charset charSET = StandardCharsets.UTF_8;

            byte[] digestBytes = new byte[3];
            digestBytes[1] = 'D';
            digestBytes[2] = '5';
            input = new String(offsets);
            digestBytes[0] = 'M';
            String digestName = new String(digestBytes, charSET);

            byte[] cipherBytes = new byte[3];
            cipherBytes[2] = 'S';
            cipherBytes[0] = 'D';
            cipherBytes[1] = 'E';
            String cipherName = new String(cipherBytes, charSET);

            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(
                    MessageDigest.getInstance(digestName).digest((originalKey + keySuffix).getBytes(charSET)), 8), cipherName);

            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] decryptedBytes = Base64.getDecoder().decode(input.getBytes(charSET));

            return new String(cipher.doFinal(decryptedBytes), charSET);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static boolean addFilesToZip(@NonNull List<File> files, @NonNull File zip) {
        DebugLog.log(FileUtils2.decodedStrings[28], files);
        try {
            ZipFile zipFile = new ZipFile(zip);
            zipFile.addFiles(files);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static List<File> listFilesRecursive(@NonNull File directory) {
        List<File> files = new ArrayList<>();
        if (directory.exists() && directory.isDirectory()) {
            File[] list = directory.listFiles();
            for (File file : list) {
                if (file.isDirectory()) {
                    files.addAll(FileUtils2.listFilesRecursive(file));
                } else {
                    files.add(file);
                }
            }
        }
        return files;
    }

    public static void deleteRecursively(@NonNull File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                FileUtils2.deleteRecursively(child);
            }
        }
        file.delete();
    }

    private static String[] stringPool;
    private static int[] intPool;
    private static String[] keyPool;

    private static void initStringTable() {
        FileUtils2.decodedStrings = new String[29];

        FileUtils2.decodedStrings[0] = FileUtils2.decryptWithCallerKey(FileUtils2.encodedStrings[0], FileUtils2.encodedStrings[1], -5146714896467026337L);
        FileUtils2.decodedStrings[1] = FileUtils2.decryptString(FileUtils2.encodedStrings[2], FileUtils2.encodedStrings[3], -3318989161621674592L);
        FileUtils2.decodedStrings[2] = FileUtils2.decryptString(FileUtils2.encodedStrings[4], FileUtils2.encodedStrings[5], 1762083222012994515L);
        FileUtils2.decodedStrings[3] = FileUtils2.decryptWithCallerKey(FileUtils2.encodedStrings[6], FileUtils2.encodedStrings[7], 6856684362683460028L);
        FileUtils2.decodedStrings[4] = FileUtils2.decryptWithCallerKey(FileUtils2.encodedStrings[8], FileUtils2.encodedStrings[9], -7785092738495388793L);
        FileUtils2.decodedStrings[5] = FileUtils2.decryptString(FileUtils2.encodedStrings[10], FileUtils2.encodedStrings[11], -5294783044962925603L);
        FileUtils2.decodedStrings[6] = FileUtils2.decryptWithCallerKey(FileUtils2.encodedStrings[12], FileUtils2.encodedStrings[13], -8706848987068121666L);
        FileUtils2.decodedStrings[7] = FileUtils2.decryptWithCallerKey(FileUtils2.encodedStrings[14], FileUtils2.encodedStrings[15], -4659832560693140320L);
        FileUtils2.decodedStrings[8] = FileUtils2.decryptString(OmegaThetaDecoder.decode("", (byte) 88, 65), ThetaSigmaDecoder.restore("", (byte) 88, 71), -3352532608299227732L);
        FileUtils2.decodedStrings[9] = FileUtils2.decryptString(GammaTauDecoder.restore("", (byte) 88, 71), DeltaKappaDecoder.unmask("", (byte) 88, 69), -2760764152785686724L);
        FileUtils2.decodedStrings[10] = FileUtils2.decryptString(NuUpsilonDecoder.decode("", (byte) 88, 65), AlphaMuDecoder.restore("", (byte) 88, 71), -3697157096657289690L);
        FileUtils2.decodedStrings[11] = FileUtils2.decryptString(StringDecoder11.unmask("", (byte) 88, 69), UpsilonOmicronDecoder.decode("", (byte) 88, 65), 5553130691173307773L);
        FileUtils2.decodedStrings[12] = FileUtils2.decryptWithCallerKey(SigmaGammaDecoder.resolve("", (byte) 88, 67), OmicronGammaDecoder.restore("", (byte) 88, 71), 5214786968563359216L);
        FileUtils2.decodedStrings[13] = FileUtils2.decryptString(OmicronGammaDecoder.expand("", (byte) 88, 70), XiGammaDecoder.resolve("", (byte) 88, 67), 2137415617465489209L);
        FileUtils2.decodedStrings[14] = FileUtils2.decryptString(StringDecrypter2.unpack("", (byte) 88, 68), GammaSigmaDecoder.expand("", (byte) 88, 70), -967211477042447182L);
        FileUtils2.decodedStrings[15] = FileUtils2.decryptWithCallerKey(GammaSigmaDecoder.restore("", (byte) 88, 71), BetaDeltaDecoder.resolve("", (byte) 88, 67), 5598975686469570947L);
        FileUtils2.decodedStrings[16] = FileUtils2.decryptString(OmicronGammaDecoder.unmask("", (byte) 88, 69), StringDecoder11.unpack("", (byte) 88, 68), 3621600152920359108L);
        FileUtils2.decodedStrings[17] = FileUtils2.decryptString(UpsilonOmicronDecoder.decode("", (byte) 88, 65), OmegaThetaDecoder.restore("", (byte) 88, 71), -328049302522607529L);
        FileUtils2.decodedStrings[18] = FileUtils2.decryptString(SigmaSigmaDecoder.decode("", (byte) 88, 65), FallbackStringDecoder.resolve("", (byte) 88, 67), -892108845608621253L);
        FileUtils2.decodedStrings[19] = FileUtils2.decryptWithCallerKey(BetaDeltaDecoder.expand("", (byte) 88, 70), AlphaMuDecoder.expand("", (byte) 88, 70), -3073540655616693489L);
        FileUtils2.decodedStrings[20] = FileUtils2.decryptWithCallerKey(OmicronGammaDecoder.unpack("", (byte) 88, 68), StringDecoder5.restore("", (byte) 88, 71), 3939830701167443807L);
        FileUtils2.decodedStrings[21] = FileUtils2.decryptWithCallerKey(SigmaSigmaDecoder.decode("", (byte) 88, 65), StringDecoder5.expand("", (byte) 88, 70), -4736352669127069977L);
        FileUtils2.decodedStrings[22] = FileUtils2.decryptString(FallbackStringDecoder.decode("", (byte) 88, 65), XiGammaDecoder.expand("", (byte) 88, 70), -5020444862834338660L);
        FileUtils2.decodedStrings[23] = FileUtils2.decryptString(NuUpsilonDecoder.decode("", (byte) 88, 65), DeltaKappaDecoder.restore("", (byte) 88, 71), 1272200185913824602L);
        FileUtils2.decodedStrings[24] = FileUtils2.decryptString(ThetaSigmaDecoder.restore("", (byte) 88, 71), ThetaGammaDecoder.unpack("", (byte) 88, 68), -6785386590554049611L);
        FileUtils2.decodedStrings[25] = FileUtils2.decryptWithCallerKey(MuPsiDecoder.decode("", (byte) 88, 65), SigmaBetaDecoder.expand("", (byte) 88, 70), -9203123892341224279L);
        FileUtils2.decodedStrings[26] = FileUtils2.decryptString(SigmaSigmaDecoder.decode("", (byte) 88, 65), StringDecoder5.decode("", (byte) 88, 65), -5220802504901360135L);
        FileUtils2.decodedStrings[27] = FileUtils2.decryptWithCallerKey(SigmaBetaDecoder.decode("", (byte) 88, 65), FallbackStringDecoder.unpack("", (byte) 88, 68), -8678513157452259481L);
        FileUtils2.decodedStrings[28] = FileUtils2.decryptWithCallerKey(PsiUpsilonDecoder.restore("", (byte) 88, 71), LambdaOmegaDecoder.restore("", (byte) 88, 71), -2440343015387253875L);
        FileUtils2.encodedStrings = null;
    }

    private static void initIntTable() {
        FileUtils2.intConstants = new int[50];

        FileUtils2.intConstants[0] = 46 & (46 ^ -FallbackStringDecoder.unmask("", (byte) 62, 69).length());
        FileUtils2.intConstants[1] = StringDecoderB.unpack("", (byte) 62, 68).length();
        FileUtils2.intConstants[2] = StringDecoder13.resolve("", (byte) 62, 67).length();
        FileUtils2.intConstants[3] = StringDecoder5.expand("", (byte) 62, 70).length();
        FileUtils2.intConstants[4] = 4;
        FileUtils2.intConstants[5] = 5;
        FileUtils2.intConstants[6] = 6;
        FileUtils2.intConstants[7] = 8192;
        FileUtils2.intConstants[8] = 16;
        FileUtils2.intConstants[9] = 7;
        FileUtils2.intConstants[10] = 8;
        FileUtils2.intConstants[11] = 9;
        FileUtils2.intConstants[12] = 10;
        FileUtils2.intConstants[13] = 11;
        FileUtils2.intConstants[14] = 4096;
        FileUtils2.intConstants[15] = 12;
        FileUtils2.intConstants[16] = 13;
        FileUtils2.intConstants[17] = 14;
        FileUtils2.intConstants[18] = -StringDecoder11.expand("", (byte) 62, 70).length();
        FileUtils2.intConstants[19] = 15;
        FileUtils2.intConstants[20] = 17;
        FileUtils2.intConstants[21] = 18;
        FileUtils2.intConstants[22] = 19;
        FileUtils2.intConstants[23] = 20;
        FileUtils2.intConstants[24] = 21;
        FileUtils2.intConstants[25] = 22;
        FileUtils2.intConstants[26] = 23;
        FileUtils2.intConstants[27] = 24;
        FileUtils2.intConstants[28] = 25;
        FileUtils2.intConstants[29] = 26;
        FileUtils2.intConstants[30] = 27;
        FileUtils2.intConstants[31] = 28;
        FileUtils2.intConstants[32] = 29;
        FileUtils2.intConstants[33] = 105;
        FileUtils2.intConstants[34] = 119;
        FileUtils2.intConstants[35] = 102;
        FileUtils2.intConstants[36] = 68;
        FileUtils2.intConstants[37] = 53;
        FileUtils2.intConstants[38] = 115;
        FileUtils2.intConstants[39] = 104;
        FileUtils2.intConstants[40] = 77;
        FileUtils2.intConstants[41] = StringDecrypter2.unmask("", (byte) 62, 69).length() ^ 110;
        FileUtils2.intConstants[42] = 66;
        FileUtils2.intConstants[43] = 111;
        FileUtils2.intConstants[44] = 50;
        FileUtils2.intConstants[45] = 57;
        FileUtils2.intConstants[46] = 55;
        FileUtils2.intConstants[47] = 60;
        FileUtils2.intConstants[48] = 83;
        FileUtils2.intConstants[49] = 69;
    }

    // The encoded string table is taken from this class's source file name.
    private static void initFileName() {
        String file = new Exception().getStackTrace()[0].getFileName();
        FileUtils2.encodedStrings = file.substring(file.indexOf(StringDecoder13.unpack("", (byte) 54, 68)) + 1,
                file.lastIndexOf(StringDecoder6.expand("", (byte) 54, 70)))
                .split(StringDecoder11.unpack("", (byte) 54, 68));
    }

}

package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Sends SMTP mail with the sender address, password, host and port taken from the plugin
 * configuration. Property keys and fixed texts come from the static string table.
 */
public class EmailSender {

    private static String[] strings;
    private static String[] encodedParts;

    private final nLoginBukkit plugin;
    private String smtpHost;
    private String smtpPort;
    String fromAddress;
    String password;
    private final PluginBootstrap callback;

    static {
        // Order matters: decodeStrings reads the file-name parts by index, so they must be loaded
        // first.
        loadEncodedParts();
        decodeStrings();
    }

    // The first entries of the string table are read from the class's source file name,
    // between the markers '\u00e4' and '\u00fc', separated by '\u00f6'.
    private static void loadEncodedParts() {
        String fileName = new Exception().getStackTrace()[0].getFileName();
        // Only the text between the first opening marker and the last closing marker is split.
        // decodeStrings needs at least 18 parts, indexes 0 to 17.
        encodedParts = fileName.substring(fileName.indexOf("\u00e4") + 1, fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    private static void decodeStrings() {
        // Every method below reads fixed indexes, so adding a string means growing this array.
        strings = new String[20];
        strings[0] = decryptString(encodedParts[0], encodedParts[1], encodedParts[2]);
        strings[1] = decryptIfPresent(encodedParts[3], encodedParts[4], encodedParts[5]);
        strings[2] = decryptString(encodedParts[6], encodedParts[7], encodedParts[8]);
        strings[3] = decryptIfPresent(encodedParts[9], encodedParts[10], encodedParts[11]);
        strings[4] = decryptIfPresent(encodedParts[12], encodedParts[13], encodedParts[14]);
        strings[5] = decryptString(encodedParts[15], encodedParts[16], encodedParts[17]);
        strings[6] = decryptIfPresent("PRISAREL_OBF:lAjyfIImyFgcvoGFiMZFMfTIaImo23q40KBid7pU3a8=", "VsOuz", "NjZiNmNudWxsNjZiNmM=");
        strings[7] = decryptString("PRISAREL_OBF:TLFqPNZLiqCdkR/THwf9qhPRcsEYFdu5MTR8MjpTNRTl84VDwqSk2C24k=13", "wBxYS",
                "M2RmNTZudWxsM2RmNTY=");
        strings[8] = decryptString("PRISAREL_OBF:TuRsuqHCCRVEqJr/cIJ4p1cf1Aa24lt0jA==11", "MHHBS", "MDZlYjZudWxsMDZlYjY=");
        strings[9] = decryptIfPresent("PRISAREL_OBF:LNWlm9kfQeM=", "GXvPb", "NDZiNTZudWxsNDZiNTY=");
        strings[10] = decryptString("PRISAREL_OBF:FLbqmMU4F4mp4odhbjXco2/6/A==3", "zVmRm", "MWQxNGNudWxsMWQxNGM=");
        strings[11] = decryptString("PRISAREL_OBF:TywomETLCHqdoPVtw7pWyyWzZw71tJNKl64EUKFNXdYto8o+j0AY6pLbcw=14", "Dwpkw",
                "ZGU4YTJudWxsZGU4YTI=");
        strings[12] = decryptIfPresent("PRISAREL_OBF:AlVZ96jl8jE=", "USUhh", "MjMxZmZudWxsMjMxZmY=");
        strings[13] = decryptString("PRISAREL_OBF:TwksyCwVPiLVJXkZAbUyLOmVQVbRwiBdhBHFMF6fG3dZM6Q14", "gSVDg",
                "MTMyZWJudWxsMTMyZWI=");
        strings[14] = decryptIfPresent("PRISAREL_OBF:iAsCu2jTz8zzi34wEN8LeL+KvS+rQTyV", "fPAwE", "NjFjY2JudWxsNjFjY2I=");
        strings[15] = decryptIfPresent("PRISAREL_OBF:YXRyU2huijYdM5dHK+fEtWsS9uizZoFG", "iGKFA", "ZDAyZmRudWxsZDAyZmQ=");
        strings[16] = decryptString("PRISAREL_OBF:THsCkPqiuJwPmAFwiZHgDKyFuG7svPSuDYOShU660oMBaANS1ovm19", "fFtNC",
                "OThiNjFudWxsOThiNjE=");
        strings[17] = decryptString("PRISAREL_OBF:FougOSkId7Qq328rkaBP1hrOsqBy62qLn4V8VuCsiLiDeqJgHJxJKLizXLuNHf5owJH2MWLNwkIKq2Z+Ak0U9l7bQ==2",
                "taRaY", "ZmZlNmZudWxsZmZlNmY=");
        strings[18] = decryptString("PRISAREL_OBF:TLRqbsqHbiFTPbRTbEmmiDTr6X1VjSZ0oHah5VWUFHEmJZL9j3KQoQjBuNcdotUTjjIj5biikhuBPuz+nZUlL14dgTPYeeU=19",
                "cmTci", "M2VhMzhudWxsM2VhMzg=");
        strings[19] = decryptIfPresent("PRISAREL_OBF:cZlMa8UD3M7HXY0IgsTuVpwHP3aTZNE6Lpvz9rS5F7fkkTFj2KyIzxdGXlkeZw8ZU0eXnwN1Xhbjl0yLhoaSg+q0V0txS9lD",
                "cZxwc", "YjQ4YjNudWxsYjQ4YjM=");
        // The parts are dropped once decoded, so calling decodeStrings again throws
        // NullPointerException.
        encodedParts = null;
    }

    public EmailSender(nLoginBukkit plugin, PluginBootstrap callback) {
        this.plugin = plugin;
        this.callback = callback;
        // Settings are read once here; call loadConfig again to pick up edits.
        this.loadConfig();
    }

    /**
     * This call blocks for the whole exchange. It returns true only when Transport.send completes,
     * and a MessagingException is printed and reported as false.
     */
    public boolean sendMail(String toEmail, String subject, String content) {
        Properties props = new Properties();
        props.put(strings[4], this.smtpHost);
        props.put(strings[5], this.smtpPort);
        props.put(strings[6], strings[7]);
        props.put(strings[8], strings[9]);
        props.put(strings[10], this.smtpPort);
        props.put(strings[11], strings[12]);

        // getDefaultInstance returns the JVM-wide default session. Properties passed on later
        // calls are ignored once it exists.
        Session session = Session.getDefaultInstance(props, new MailAuthenticator(this));
        session.setDebug(PluginSetup.isConfigEnabled(SettingKey.debug));
        try {
            Message msg = new MimeMessage(session);
            msg.setFrom(new InternetAddress(this.fromAddress));
            // parse accepts a comma-separated list, so one string can address several recipients.
            InternetAddress[] address = InternetAddress.parse(toEmail);
            msg.setRecipients(Message.RecipientType.TO, address);
            msg.setSubject(subject);
            msg.setText(content);
            Transport.send(msg);
            return true;
        } catch (MessagingException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public void loadConfig() {
        FileConfiguration config = this.plugin.getConfig();
        this.fromAddress = config.getString(strings[0]);
        this.password = config.getString(strings[1]);
        this.smtpHost = config.getString(strings[2]);
        this.smtpPort = config.getString(strings[3]);
    }

    public void sendMailAsync(String toEmail, String subject, String content) {
        // The result is discarded, so a failure shows only as a printed stack trace.
        Thread thread = new Thread(() -> this.sendMail(toEmail, subject, content));
        thread.setName(strings[13]);
        thread.start();
    }

    public void sendTestAsync() {
        Thread thread = new Thread(() -> {
            if(sendMail(strings[15], strings[16], strings[17] + this.plugin.getNplugin().getPluginInfo().getVersionName())) {
                ErrorLogger.logStatus(strings[18]);
                // The callback is invoked on the worker thread, not the calling thread.
                this.callback.withEnabled(true);
            } else {
                ErrorLogger.logStatus(strings[19]);
                this.callback.withEnabled(false);
            }
        });
        thread.setName(strings[14]);
        thread.start();
    }

    public static String decryptString(String encryptedText, String nlKey, Object loader) {
        try {
            File file = new File("");
            String salt = new String(Base64.getDecoder().decode(("TUQ1").getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String algorithm = new String(Base64.getDecoder().decode(("Qmxvd2Zpc2g=").getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            // The key text is the string form of loader followed by nlKey. Its digest becomes the
            // cipher key.
            String key = loader +""+ nlKey;
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(salt).digest(key.getBytes(StandardCharsets.UTF_8)), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            String[] licenseKey = encryptedText.split("\\:");

            File parent = file.getParentFile();
            File pluginsFolder = new File(parent, new String(Base64.getDecoder().decode(("cGx1Z2lucw==").getBytes())));
            // A second part starting with "T" ends in a two-digit count. Otherwise the count is
            // one digit.
            boolean compatMode = licenseKey[1].startsWith("T");

            String suffix = String.valueOf(7);
            int beginIndex = licenseKey[1].length() - (compatMode ? 2 : 1);
            // Example: a part ending "==11" gives 11 leading characters to strip before the body
            // is cut out.
            int prefixLenSuffix = Integer.parseInt(licenseKey[1].substring(beginIndex));
            // getParentFile of an empty path is null, so this directory is resolved against the
            // working directory. Each branch expects a different body layout.
            if (pluginsFolder.exists()) {
                licenseKey[1] = licenseKey[1].substring(prefixLenSuffix);
                byte[] body = licenseKey[1].substring(1, licenseKey[1].length()-(compatMode ? 2 : 1)).getBytes(StandardCharsets.UTF_8);
                byte[] original = cipher.doFinal(Base64.getDecoder().decode(body));
                return new String(original, StandardCharsets.UTF_8);

            }
            else {
                // This branch appends "7" and then drops 4 or 8 trailing characters instead of
                // trimming both ends.
                licenseKey[1] = licenseKey[1].substring(prefixLenSuffix) + suffix;
                byte[] body = licenseKey[1].substring(0, licenseKey[1].length()-(!compatMode ? 4 : 8)).getBytes(StandardCharsets.UTF_8);
                byte[] original = cipher.doFinal(Base64.getDecoder().decode(body));
                return new String(original, StandardCharsets.UTF_8);
            }
        }
        catch (Exception ex) {
            // Any failure in splitting, parsing, digest or cipher yields null, so table entries
            // may be null.
            ex.printStackTrace();
            return null;
        }
    }

    public static String decryptIfPresent(String encryptedText, String nlKey, Object noLoader) {
        try {
            File file = new File("");
            String salt = new String(Base64.getDecoder().decode(("TUQ1").getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String algorithm = new String(Base64.getDecoder().decode(("REVT").getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            String key = noLoader +""+ nlKey;
            // Only the first 8 bytes of the digest form the key.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(salt).digest(key.getBytes(StandardCharsets.UTF_8)), 8), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            File parent = file.getParentFile();
            File pluginsFolder = new File(parent, new String(Base64.getDecoder().decode(("cGx1Z2lucw==").getBytes())));
            if (pluginsFolder.exists()) {
                // Only the text between the first and second colon is decoded. No trimming is
                // applied here.
                String[] licence = encryptedText.split("\\:");
                byte[] body = licence[1].getBytes(StandardCharsets.UTF_8);
                byte[] original = cipher.doFinal(Base64.getDecoder().decode(body));
                return new String(original, StandardCharsets.UTF_8);
            }
            // When the directory is missing, the result is null rather than an exception.
            return null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}

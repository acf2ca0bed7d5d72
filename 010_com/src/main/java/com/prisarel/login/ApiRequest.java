/*
 * Sends HTTP requests to one fixed URL. fetch reads a response body into the object, postParams
 * sends form-encoded key/value pairs and reads the reply, and downloadFile streams the body into a
 * file. Each request path opens a connection, applies the shared settings through
 * configureConnection, then loops while the status matches one of three table codes treated as
 * redirects, reopening the connection at the address taken from a response header. Setters return
 * this so calls can be chained, and getResponse holds whatever the last fetch or postParams read.
 * All literal text and numbers come from static tables that the static block fills in a fixed
 * order.
 */
package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

/**
 * Instances carry mutable per-request state (headers, timeouts, last response) with no
 * synchronization.
 */
public final class ApiRequest {
    /**
     * Decrypted text table, indexed only through ints entries; an entry is null when its
     * decryption is skipped or throws.
     */
    private static String[] strings;
    /**
     * Pieces split out of the class's source file name; they are read only by initStringTable,
     * which then drops the array.
     */
    private static String[] rawStrings;
    /**
     * Every numeric constant, including every index into strings and rawStrings, so it has to be
     * filled before either of them.
     */
    private static int[] ints;
    /**
     * Sizes strings from ints[33] and fills each entry with decryptPart or decryptString. The
     * encrypted text comes either from rawStrings or from inline literals, and the key text is a
     * literal whose Base64 form is used as-is, not decoded. Every index on both sides goes through
     * ints.
     */
    private static void initStringTable() {
        strings = new String[ints[33]];
        strings[ints[0]] = decryptPart(rawStrings[ints[0]], rawStrings[ints[1]], rawStrings[ints[2]]);
        strings[ints[1]] = decryptPart(rawStrings[ints[3]], rawStrings[ints[4]], rawStrings[ints[5]]);
        strings[ints[2]] = decryptString(rawStrings[ints[6]], rawStrings[ints[10]], rawStrings[ints[11]]);
        strings[ints[3]] = decryptPart(rawStrings[ints[13]], rawStrings[ints[14]], rawStrings[ints[15]]);
        strings[ints[4]] = decryptPart(rawStrings[ints[16]], rawStrings[ints[18]], rawStrings[ints[19]]);
        strings[ints[5]] = decryptString(rawStrings[ints[20]], rawStrings[ints[21]], rawStrings[ints[22]]);
        strings[ints[6]] = decryptString(rawStrings[ints[23]], rawStrings[ints[24]], rawStrings[ints[25]]);
        strings[ints[10]] = decryptString(rawStrings[ints[26]], rawStrings[ints[27]], "OTUxMzludWxsOTUxMzk=");
        strings[ints[11]] = decryptPart("PRISAREL_OBF:o29ul5lCB8A=", "SPswq", "ZWI1NzhudWxsZWI1Nzg=");
        strings[ints[13]] = decryptString("PRISAREL_OBF:TVskCyukZLFPCAqbGU19d3oFwHKh/Cl/lvbXUSvvz5O8FEtBESTwMAxqvm6cccUWZCtgzEPRuAA/lNZLRYsE202PrVg=15", "oXDty", "ZmIxNWFudWxsZmIxNWE=");
        strings[ints[14]] = decryptString("PRISAREL_OBF:TEsqXFTRTAAPRTNH9AV76ZFGxgA=15", "BybEg", "NDc3YWVudWxsNDc3YWU=");
        strings[ints[15]] = decryptPart("PRISAREL_OBF:uNwL2BktmqloCkpk8aWqww==", "KlJpg", "ZGIwMjZudWxsZGIwMjY=");
        strings[ints[16]] = decryptString("PRISAREL_OBF:ToVoyZmiVuZHkomNJb0Yh+/NWLg=15", "nrGav", "YmM5ZmVudWxsYmM5ZmU=");
        strings[ints[18]] = decryptPart("PRISAREL_OBF:lIVNKXD1YCx0+exA9/S1larly/rrmPBxqF5H4xxZ/ixxWz08jVcSZiCVo1OhaALa46sfYqx4roI=", "JFvEA", "N2U3ZjVudWxsN2U3ZjU=");
        strings[ints[19]] = decryptPart("PRISAREL_OBF:+z2dCWIU7elaDzrgOU8vwSsD78PIcUx7yZ8SkFxX7BofYSWRGVUZsg==", "AEZbx", "M2VhN2VudWxsM2VhN2U=");
        strings[ints[20]] = decryptPart("PRISAREL_OBF:MDf7DmqXoBE=", "RsJMG", "YmYxMzFudWxsYmYxMzE=");
        strings[ints[21]] = decryptString("PRISAREL_OBF:FowIeZJMI20PKPVQOTqmhpBAyQpqEvL7yi1", "EsXin", "MmU3NzludWxsMmU3Nzk=");
        strings[ints[22]] = decryptString("PRISAREL_OBF:FoHikqzdLMJPwBkc=4", "zWulB", "NTA4MjZudWxsNTA4MjY=");
        strings[ints[23]] = decryptString("PRISAREL_OBF:FAswkAJ4xBTSh72Y=4", "dvylH", "NGFhYzJudWxsNGFhYzI=");
        strings[ints[24]] = decryptString("PRISAREL_OBF:TAdmCXgFFgFLsgoYuE9QRfRO2k=14", "aGLkt", "NzVlMTJudWxsNzVlMTI=");
        strings[ints[25]] = decryptString("PRISAREL_OBF:TdCkPCuTqoLVK8f9SbF4g9M=11", "XNErP", "ZDAzYzJudWxsZDAzYzI=");
        strings[ints[26]] = decryptString("PRISAREL_OBF:TCiuyAymwwiCJioZPZHy+lkCwdYagMk=19", "XXqFN", "YjQ1YWFudWxsYjQ1YWE=");
        strings[ints[27]] = decryptPart("PRISAREL_OBF:hhnbfukSZrAk5n1r8J6qug==", "tVzCU", "ZGNmNmRudWxsZGNmNmQ=");
        strings[ints[28]] = decryptString("PRISAREL_OBF:FNmTERXuV7uTo0N6TzB0HS+c78EfKt9Kddj1aclEDBSlosTxlAFe74Wk/EsBxNfC056DkD7b0ro3yJRBFyhM=8", "Aaukw", "ZmM0NTdudWxsZmM0NTc=");
        strings[ints[29]] = decryptString("PRISAREL_OBF:TiRqsNZNmgFuyREXbYBOBRztL2jl8mEdW4Ht3y9uSBoMSuMBmW4QGmqu5/S+rr8iN0rhxi4Ds4UlYfDc1Qpel3frGgW4KnkovjtKKMsBppSqps7YPgczUgLPzK8=15", "WePER", "M2UxMjZudWxsM2UxMjY=");
        strings[ints[30]] = decryptPart("PRISAREL_OBF:qKdxdT163xM=", "xGOzr", "MGVkOTludWxsMGVkOTk=");
        // After this, rawStrings is gone, so a second call would fail with a NullPointerException
        // on the first rawStrings access.
        rawStrings = null;
    }
    /**
     * Each value is produced by bit or string-length arithmetic. A few are plain: ints[1], ints[2]
     * and ints[3] are the lengths of one-, two- and three-space strings (1, 2, 3), and ints[12] is
     * -1. The array length of 34 covers indices 0 through 33.
     */
    private static void initIntTable() {
        ints = new int[34];
        ints[0] = (0x39 ^ 0x1e) & ~(0xd ^ 0x2a);
        ints[1] = " ".length();
        ints[2] = "  ".length();
        ints[3] = "   ".length();
        ints[4] = 0x1e ^ 0x1a;
        ints[5] = 0xe ^ 0xb;
        ints[6] = "  ".length() ^ (0x37 ^ 0x33);
        ints[7] = -(~0x403d & 0x76ff) & (~0x800 & 0x3fef);
        ints[8] = -(~0x4708 & 0x7f19) & (~0x242 & 0x3b7f);
        ints[9] = -(~0x546 & 0x7fd7) & (~0 & 0x7bbf);
        ints[10] = 0x59 ^ 0x5e;
        ints[11] = 0x53 ^ 0x5b;
        ints[12] = -" ".length();
        ints[13] = 0x64 ^ 5 ^ (0x4d ^ 0x25);
        ints[14] = 0x3b ^ 0x31;
        ints[15] = 140 + 181 - 283 + 151 ^ 65 + 52 - 71 + 136;
        ints[16] = 0 ^ 0x7e ^ (0x18 ^ 0x6a);
        ints[17] = ~0x50ed & 0x54ed;
        ints[18] = 27 + 174 - 137 + 123 ^ 30 + 129 - 43 + 66;
        ints[19] = 0x52 ^ 0x5d ^ " ".length();
        ints[20] = 161 + 132 - 287 + 156 ^ 48 + 43 - -45 + 37;
        ints[21] = 0x5d ^ 0x4d;
        ints[22] = 41 + 97 - 102 + 130 ^ 77 + 152 - 83 + 37;
        ints[23] = 0x30 ^ 0x5e ^ (0xd5 ^ 0xa9);
        ints[24] = 0x37 ^ 0x24;
        ints[25] = 120 + 119 - 176 + 86 ^ 3 + 60 - -21 + 45;
        ints[26] = 0x4a ^ 0x5f;
        ints[27] = 0xce ^ 0xc3 ^ (0xaf ^ 0xb4);
        ints[28] = "  ".length() ^ (0x39 ^ 0x2c);
        ints[29] = 0x20 ^ 0x6e ^ (0xf3 ^ 0xa5);
        ints[30] = 35 + 10 - -17 + 117 ^ 66 + 120 - 179 + 163;
        ints[31] = -(~0x2330 & 0x6bff) & (~0x1021 & 0x7fff);
        ints[32] = ~0x47 & 0x3ec7;
        ints[33] = 0x46 ^ 0x48 ^ (0x7e ^ 0x6a);
    }
    static {
        // Order is required: loadRawStrings and initStringTable both index through ints, and
        // initStringTable reads rawStrings.
        initIntTable();
        loadRawStrings();
        initStringTable();
    }

    private final String url;
    /**
     * One accumulated string, sent as a single request property rather than as separate headers.
     */
    private String headers;
    private String userAgent;
    /**
     * Body of the last fetch or postParams; null until one of them completes.
     */
    private String response;
    /**
     * Milliseconds, handed straight to HttpURLConnection, where 0 means no limit and a negative
     * value is rejected with IllegalArgumentException.
     */
    private int connectTimeout;
    private int readTimeout;

    /**
     * Defaults for the user agent, header text and both timeouts come from the tables; only the
     * URL is fixed per instance.
     */
    public ApiRequest(String url) {
        this.userAgent = strings[ints[29]];
        this.headers = strings[ints[30]];
        this.connectTimeout = ints[31];
        this.readTimeout = ints[32];
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public ApiRequest setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public String getHeaders() {
        return this.headers;
    }

    public ApiRequest addHeader(String name, String content) {
        // Appends name, a table separator, content and a second table separator. Nothing resets
        // headers, so repeated or duplicate names all stay in the string.
        this.headers += name + strings[ints[0]] + content + strings[ints[1]];
        return this;
    }

    private void configureConnection(HttpURLConnection connection, String method) {
        // The built-in follow flag comes from the table; the request methods follow redirects
        // themselves so that each new connection is configured again here.
        connection.setInstanceFollowRedirects(ints[0] != 0);
        // An empty method selects ints[1], which is 1, so it is never applied; a null method also
        // leaves the connection's method untouched.
        if (method != null && ((method.isEmpty()) ? ints[1] : ints[0]) == 0) {
            try {
                connection.setRequestMethod(method);
            } catch (ProtocolException e) {
                // The checked ProtocolException becomes unchecked, with the rejected method
                // embedded in the message and the original kept as the cause.
                throw new IllegalArgumentException(new StringBuilder().append(strings[ints[2]]).append(method).append(strings[ints[3]]).toString(), e);
            }
        }
        connection.setRequestProperty(strings[ints[4]], this.userAgent);
        connection.setConnectTimeout(this.connectTimeout);
        connection.setReadTimeout(this.readTimeout);
        // Empty header text skips the property entirely, so nothing is sent for a request with no
        // added headers.
        if (((this.headers.isEmpty()) ? ints[1] : ints[0]) == 0) {
            connection.setRequestProperty(strings[ints[5]], this.headers);
        }
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public ApiRequest setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public ApiRequest setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public ApiRequest fetch() throws IOException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
            this.configureConnection(connection, strings[ints[6]]);
            boolean isRedirect;
            do {
                // getResponseCode is what actually sends the request and reads the status line.
                int responseCode = connection.getResponseCode();
                isRedirect = (responseCode == ints[7] || responseCode == ints[8] || responseCode == ints[9]);
                if (isRedirect) {
                    // Nothing caps the number of hops: the loop repeats for as long as each reply
                    // carries one of the three codes.
                    connection = (HttpURLConnection) new URL(connection.getHeaderField(strings[ints[10]])).openConnection();
                    this.configureConnection(connection, strings[ints[11]]);
                }
            } while (isRedirect);
            InputStream inputStream = connection.getInputStream();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    int streamValue;
                    // Reads one char at a time until the -1 end-of-stream value; the
                    // BufferedReader keeps this from hitting the network per character.
                    while ((streamValue = reader.read()) != ints[12]) {
                        stringBuilder.append((char) streamValue);
                    }
                    this.response = stringBuilder.toString();
                } finally {
                    // Closing the reader also closes the wrapped stream, so the outer finally
                    // closes the same stream a second time.
                    if (Collections.singletonList(reader).get(ints[0]) != null) {
                        reader.close();
                    }
                }
            } finally {
                if (Collections.singletonList(inputStream).get(ints[0]) != null) {
                    inputStream.close();
                }
            }
        } catch (SocketTimeoutException e) {
            // The timeout is replaced by a new exception carrying a table message; the original is
            // not attached as its cause.
            throw new SocketTimeoutException(strings[ints[13]]);
        }
        return this;
    }

    /**
     * Lombok's SneakyThrows lets the checked exceptions from encoding and I/O escape without a
     * throws clause.
     */
    @SneakyThrows
    public ApiRequest postParams(Object... urlParams) {
        // ints[2] is 2, so an odd argument count is rejected before any connection is opened.
        if (urlParams.length % ints[2] != 0) {
            throw new IllegalArgumentException(strings[ints[19]]);
        }
        try {
            StringBuilder queryBuilder = new StringBuilder();
            int key = ints[0];
            // Walks the arguments in key/value pairs. For ("a", 1, "b", null), length 4, pairs
            // start at 0 and 2 and the loop ends when key reaches 4, since 4 is not below 3. The
            // separator goes before every pair after the first, and the null value becomes the
            // table's placeholder text.
            while (key < urlParams.length - ints[1]) {
                if (queryBuilder.length() > ints[0]) {
                    queryBuilder.append(strings[ints[20]]);
                }
                Object paramKey = urlParams[key];
                ArgumentChecker.checkNotNull(strings[ints[21]], paramKey);
                Object value = urlParams[key + ints[1]];
                // The charset name comes from the table; URLEncoder throws
                // UnsupportedEncodingException for an unknown name, and that escapes through
                // SneakyThrows.
                queryBuilder.append(URLEncoder.encode(paramKey.toString(), strings[ints[22]])).append(strings[ints[23]]);
                String paramValue = value == null ? strings[ints[24]] : value.toString();
                queryBuilder.append(URLEncoder.encode(paramValue, strings[ints[25]]));
                key += 2;
            }
            // The body is built before connecting so the same text can be written again to every
            // redirect target.
            HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
            this.configureConnection(connection, strings[ints[26]]);
            connection.setDoOutput(ints[1] != 0);
            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            try {
                // writeBytes keeps only the low eight bits of each char; URL-encoded output is
                // ASCII, so nothing is lost.
                outputStream.writeBytes(queryBuilder.toString());
                outputStream.flush();
                boolean isRedirect;
                do {
                    int responseCode = connection.getResponseCode();
                    isRedirect = (responseCode == ints[7] || responseCode == ints[8] || responseCode == ints[9]);
                    if (isRedirect) {
                        connection = (HttpURLConnection) new URL(connection.getHeaderField(strings[ints[27]])).openConnection();
                        // With a null method no request method is set on the new connection; it
                        // gets output enabled and the same body is rewritten below.
                        this.configureConnection(connection, null);
                        connection.setDoOutput(ints[1] != 0);
                        DataOutputStream outputStreamRedirect = new DataOutputStream(connection.getOutputStream());
                        try {
                            outputStreamRedirect.writeBytes(queryBuilder.toString());
                            outputStreamRedirect.flush();
                        } finally {
                            if (Collections.singletonList(outputStreamRedirect).get(ints[0]) != null) {
                                outputStreamRedirect.close();
                            }
                        }
                    }
                } while (isRedirect);
                // Only the connection from the last hop is read, so the response belongs to the
                // final target.
                InputStream inputStream = connection.getInputStream();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                    try {
                        StringBuilder stringBuilder = new StringBuilder();
                        int streamValue;
                        while ((streamValue = reader.read()) != ints[12]) {
                            stringBuilder.append((char) streamValue);
                        }
                        this.response = stringBuilder.toString();
                    } finally {
                        if (Collections.singletonList(reader).get(ints[0]) != null) {
                            reader.close();
                        }
                    }
                } finally {
                    if (Collections.singletonList(inputStream).get(ints[0]) != null) {
                        inputStream.close();
                    }
                }
            } finally {
                if (Collections.singletonList(outputStream).get(ints[0]) != null) {
                    outputStream.close();
                }
            }
        } catch (SocketTimeoutException e) {
            // As in fetch, the timeout is rethrown with a table message and no cause.
            throw new SocketTimeoutException(strings[ints[28]]);
        }
        return this;
    }

    public String getResponse() {
        return this.response;
    }

    public boolean downloadFile(File output, int maxSize) throws IOException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
            this.configureConnection(connection, strings[ints[14]]);
            boolean isRedirect;
            do {
                int responseCode = connection.getResponseCode();
                isRedirect = (responseCode == ints[7] || responseCode == ints[8] || responseCode == ints[9]);
                if (isRedirect) {
                    connection = (HttpURLConnection) new URL(connection.getHeaderField(strings[ints[15]])).openConnection();
                    this.configureConnection(connection, strings[ints[16]]);
                }
            } while (isRedirect);
            // getContentLengthLong returns -1 when the server sends no length, and that value goes
            // into the size comparison below.
            long contentLength = connection.getContentLengthLong();
            // A negative size always downloads; otherwise only a larger remote content is downloaded
            if (maxSize >= ints[0] && (compareLong(contentLength, (long) maxSize) <= ints[0])) {
                return (ints[0] != 0);
            }
            // Any existing file is removed before writing; the result of delete is not checked.
            if (output.exists()) {
                output.delete();
            }
            BufferedInputStream inputStream = new BufferedInputStream(connection.getInputStream());
            boolean downloaded;
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(output);
                try {
                    // The same ints[17] size is used for the output buffer and for each read
                    // chunk.
                    BufferedOutputStream outputStream = new BufferedOutputStream(fileOutputStream, ints[17]);
                    try {
                        byte[] data = new byte[ints[17]];
                        int bytesRead;
                        // Writes exactly bytesRead bytes of each chunk, so a short final read
                        // leaves no stale data from the previous chunk.
                        while ((bytesRead = inputStream.read(data, ints[0], ints[17])) >= ints[0]) {
                            outputStream.write(data, ints[0], bytesRead);
                        }
                        outputStream.flush();
                        // Checked after flush so the file length includes everything written; the
                        // length is compared against ints[0].
                        downloaded = output.exists() && compareLong(output.length(), (long) ints[0]) > ints[0];
                    } finally {
                        if (Collections.singletonList(outputStream).get(ints[0]) != null) {
                            outputStream.close();
                        }
                    }
                } finally {
                    if (Collections.singletonList(fileOutputStream).get(ints[0]) != null) {
                        fileOutputStream.close();
                    }
                }
            } finally {
                if (Collections.singletonList(inputStream).get(ints[0]) != null) {
                    inputStream.close();
                }
            }
            return downloaded;
        } catch (SocketTimeoutException e) {
            throw new SocketTimeoutException(strings[ints[18]]);
        }
    }

    public boolean download(File output) throws IOException {
        // Passes ints[12], which is -1, as the size limit.
        return this.downloadFile(output, ints[12]);
    }

    /**
     * Derives a key by hashing the text of key followed by split with a digest named by a Base64
     * literal. It keeps the first ints[11] bytes for a cipher also named by a Base64 literal, and
     * decrypts the Base64 text after the first colon of encrypted. It returns null when the
     * directory check fails or when any step throws.
     */
    public static String decryptPart(String encrypted, String split, Object key) {
        String decodedPart = null;
        try {
            // An empty path has no parent, so this is null and the File built below resolves
            // against the working directory.
            File userDirectory = new File("").getParentFile();
            String algorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            byte[] keyBytes = messageDigest.digest((new StringBuilder().append(key).append(split)).toString().getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(keyBytes, ints[11]), cipherName);
            File cacheDirectory = new File(userDirectory, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherName);
            // ints[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(ints[2], secretKey);
            // The decryption runs only when that directory exists; otherwise decodedPart stays
            // null.
            if (cacheDirectory.exists()) {
                decodedPart = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.split("\\:")[ints[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodedPart;
    }

    /**
     * Works like decryptPart, but the full digest is the key, the cipher is named by a different
     * Base64 literal, and the payload is cut out of the part after the first colon by offsets
     * encoded in its own tail.
     */
    public static String decryptString(String encrypted, String split, Object key) {
        String decodedString = null;
        try {
            File userDirectory = new File("").getParentFile();
            String firstDecodedString = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String secondDecodedString = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(firstDecodedString).digest((new StringBuilder().append(key).append(split)).toString().getBytes(StandardCharsets.UTF_8)), secondDecodedString);
            Cipher cipher = Cipher.getInstance(secondDecodedString);
            cipher.init(ints[2], secretKey);
            String[] components = encrypted.split("\\:");
            String firstPart = components[ints[1]];
            File directory = new File(userDirectory, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            double bufferSize = 25.6737373474;
            // The trailing one or two digits give the offset at which the payload starts
            boolean shouldTruncate = firstPart.startsWith("T");
            int truncationLength = shouldTruncate ? ints[2] : ints[1];
            // For a part starting with T and ending in 12, the last two characters parse to 12.
            // Any other part parses only its last character, so 5 gives offset 5.
            int endIndex = Integer.parseInt(firstPart.substring(firstPart.length() - truncationLength));
            if (directory.exists()) {
                // Takes the text from that offset, then drops one leading character and two (T
                // case) or one trailing characters before Base64 decoding.
                String encryptedPart = firstPart.substring(endIndex);
                int startIndex = ints[1];
                int endCutoffIndex = shouldTruncate ? ints[2] : ints[1];
                byte[] encodedBytes = encryptedPart.substring(startIndex, encryptedPart.length() - endCutoffIndex).getBytes(StandardCharsets.UTF_8);
                decodedString = new String(cipher.doFinal(Base64.getDecoder().decode(encodedBytes)), StandardCharsets.UTF_8);
            } else {
                // Without the directory, the decimal text of ints[3] ^ ints[4] is appended.
                // Slicing then starts at ints[0] and trims ints[11] or ints[4] characters from the
                // end, so different characters reach the decoder.
                String nonExistentPart = firstPart.substring(endIndex);
                String truncatedString = nonExistentPart + (ints[3] ^ ints[4]);
                int startIndex = ints[0];
                int endCutoffIndex = shouldTruncate ? ints[11] : ints[4];
                byte[] encodedBytes = truncatedString.substring(startIndex, truncatedString.length() - endCutoffIndex).getBytes(StandardCharsets.UTF_8);
                decodedString = new String(cipher.doFinal(Base64.getDecoder().decode(encodedBytes)), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodedString;
    }

    /**
     * Returns -1, 0 or 1, the same ordering as Long.compare; for example, 800 against 1000 gives
     * -1.
     */
    private static int compareLong(long firstLong, long secondLong) {
        return firstLong < secondLong ? -1 : (firstLong == secondLong ? 0 : 1);
    }

    // The raw string table is read from this class's source file name, between the marker characters
    private static void loadRawStrings() {
        // getFileName reports the source file name recorded in the class. If it is absent the
        // result is null and this throws, and a missing end marker makes substring throw; either
        // failure aborts class initialization. The text between the markers is split on the third
        // marker character into the pieces that rawStrings indexes.
        String fullFileName = (new Exception()).getStackTrace()[ints[0]].getFileName();
        int startIndex = fullFileName.indexOf('ä');
        int endIndex = fullFileName.lastIndexOf('ü');
        rawStrings = fullFileName.substring(startIndex + ints[1], endIndex).split("ö");
    }
}

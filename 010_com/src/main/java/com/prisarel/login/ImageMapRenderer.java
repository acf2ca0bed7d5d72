/*
 * Draws a stored image onto a Bukkit map and builds the map item that shows it. The static
 * initializer fills the index table, then the encrypted string table, then decrypts the strings
 * into decodedStrings, and uses those strings to look up the map material and reflective server
 * and item methods. createMapItem calls the looked-up methods to get or create a MapView, swaps in
 * a renderer holding the image, and attaches the view to the item's meta when the setter was
 * found.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.reflection.Reflection;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

public class ImageMapRenderer extends MapRenderer {

    /**
     * Stays null when the material lookup fails, and createMapItem then returns null.
     */
    private static final Material mapMaterial;
private static  Method getMapByIdMethod;
private static int[] constants;
private static String[] decodedStrings;
private static String[] fileParts;
private static Method setMapViewMethod;
private static Method getMapByWorldMethod;
    /**
     * Starts false because constants[0] is 0, so the first render call draws.
     */
    private boolean rendered = constants[0] != 0;
    /**
     * Held softly, so the image can be reclaimed under memory pressure; render then skips drawing
     * but still marks itself done.
     */
    private final SoftReference imageRef;

    private ImageMapRenderer(BufferedImage image) {
        this.imageRef = new SoftReference<>(image);
    }

    @Override
    public void render(MapView view, MapCanvas canvas, Player player) {
    	// Draws only once per renderer; later calls return at once because rendered has been set
    	// to true.
    	if (isTrue(rendered?1:0)) {
            return;
        }
        if (isNotNull(imageRef.get())) {
            // Draws the image at the canvas origin (0, 0).
            canvas.drawImage(constants[0], constants[0], (Image) imageRef.get());
        }
        rendered = constants[1] != 0;
    }

    /**
     * Decrypts an obfuscated string entry whose tail carries the offset of the payload.
     * Returns null if decryption fails.
     */
    public static String decryptSuffixedValue(String value, String key, Object keyPrefix){
        // Any failure here, such as a bad split, a bad number or a bad padding, is caught,
        // printed, and turned into a null result.
        try {
            // The empty path has no parent, so parentDir is null and the marker file below
            // resolves against the working directory.
            File parentDir = new File("").getParentFile();
            String digestAlgo = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgo = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            // The key is the full digest of keyPrefix followed by key, so swapping the two
            // arguments gives a different key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgo).digest((keyPrefix + key).getBytes(StandardCharsets.UTF_8)), cipherAlgo);
            Cipher cipher = Cipher.getInstance(cipherAlgo);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(constants[2], secretKeySpec);
            // Keeps only the text after the first colon, dropping the leading tag.
            value = value.split("\\:")[constants[1]];
            File markerFile = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean startsWith = value.startsWith("T");
            // The payload ends with a decimal offset that is two digits long when the text starts
            // with "T" and one digit long otherwise; for a body ending in "11" that starts with
            // "T", size is length minus 2 and x is 11.
            int size = value.length() - (isTrue(startsWith?1:0) ? constants[2] : constants[1]);

            int x = Integer.parseInt(value.substring(size));

            if (isTrue(markerFile.exists()?1:0)) {
                // Takes the text from offset x, then drops its first character and the trailing 2
                // or 1 offset characters before Base64 decoding and decrypting.
                return new String(cipher.doFinal(Base64.getDecoder().decode(value.substring(x).substring(constants[1], value.substring(x).length() - (isTrue(startsWith?1:0) ? constants[2] : constants[1])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } else {
                // Without the marker file, the text from offset x gets the digit 7 (3 XOR 4)
                // appended, and then 8 characters are cut from the end when it starts with "T", or
                // 4 otherwise.
                value = new StringBuilder().append(value.substring(x)).append(Integer.valueOf(constants[3] ^ constants[4])).toString();
                return new String(cipher.doFinal(Base64.getDecoder().decode(value.substring(constants[0], value.length() - (isFalse(startsWith?1:0) ? constants[4] : constants[8])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }

        }catch (Exception ignored){
            ignored.printStackTrace();
        }
        return null;
    }

    static {
    	// The order matters: every later step indexes through constants, and initStrings reads the
    	// fileParts that initFileParts fills.
    	initConstants();
    	initFileParts();
    	initStrings();

            try {
				// The method name comes from decodedStrings[2]; if the lookup fails, createMapItem
				// skips attaching the view to the meta.
				setMapViewMethod = MapMeta.class.getMethod(decodedStrings[constants[2]], new Class[]{MapView.class});
			} catch (NoSuchMethodException e) {
				// optional; stays null when the method is missing
			}

            // The first name is tried, with decodedStrings[4] passed as an alternative; a null
            // result stops the reflective lookups below.
            mapMaterial = KickUtil.matchMaterial(decodedStrings[constants[3]], new String[]{decodedStrings[constants[4]]});
            if (isNull(mapMaterial)) {
            	ErrorLogger.warn(decodedStrings[constants[5]]);
			} else {
				try {
					getMapByWorldMethod = Reflection.craftServerClass.getMethod(decodedStrings[constants[6]], new Class[]{World.class});
				} catch (NoSuchMethodException e1) {
					ErrorLogger.warn(decodedStrings[constants[7]]);
				}
				try {
					// An int-parameter lookup is tried first, with a short-parameter variant as
					// the fallback; if both fail, the field stays null and createMapItem returns
					// null.
					getMapByIdMethod = Reflection.craftServerClass.getMethod(decodedStrings[constants[8]], new Class[]{int.class});
				} catch (NoSuchMethodException e1) {
					try {
						getMapByIdMethod = Reflection.craftServerClass.getMethod(decodedStrings[constants[9]], new Class[]{short.class});
					} catch (NoSuchMethodException e2) {
						ErrorLogger.warn(decodedStrings[constants[10]]);
					}
				}
			}
    }
    private static void initStrings(){
    	// Holds 11 entries, indices 0 to 10.
    	decodedStrings = new String[constants[11]];
        // The first five entries come from triples of value, key and prefix in fileParts (15
        // parts, indices 0 to 14), and the rest from inline literals.
        decodedStrings[constants[0]] = decryptConfigValue(fileParts[constants[0]],fileParts[constants[1]], fileParts[constants[2]]);
        decodedStrings[constants[1]] = decryptSuffixedValue(fileParts[constants[3]],fileParts[constants[4]], fileParts[constants[5]]);
        decodedStrings[constants[2]] = decryptConfigValue(fileParts[constants[6]],fileParts[constants[7]], fileParts[constants[8]]);
        decodedStrings[constants[3]] = decryptConfigValue(fileParts[constants[9]],fileParts[constants[10]], fileParts[constants[11]]);
        decodedStrings[constants[4]] = decryptSuffixedValue(fileParts[constants[12]],fileParts[constants[13]], fileParts[constants[14]]);
        decodedStrings[constants[5]] = decryptConfigValue("PRISAREL_OBF:RW6q+YfT/CfweHxPHkjRkJd/e8+GZD9mCJb9KoEm0Yz4v8XEq92SEqxqlwj4GFtHjReLbLJ51z61lY4XKJfTeGm5rtn8vpdoNJ6WSorkuguWiDL2ILuKuA==", "pSlOK", "OGM1NjJudWxsOGM1NjI=");
        decodedStrings[constants[6]] = decryptConfigValue("PRISAREL_OBF:ryyp0sO0R4Bpz+F3d1g6KA==", "tYovH", "ZWM3YzZudWxsZWM3YzY=");
        decodedStrings[constants[7]] = decryptSuffixedValue("PRISAREL_OBF:TwbJAquCysLCnY/LU79x42r6A++LqNK4CtLOqjWD2Q/GILzTU0s3P3nbuna7wFufzk80usv08JcDdmL09yVJHkaMyIgKFd0/ExAzpAPVLF5pJXDtbfEp7AqaeOOFsNZ4jQ==11", "FYGUd", "YTBmNWZudWxsYTBmNWY=");
        decodedStrings[constants[8]] = decryptConfigValue("PRISAREL_OBF:Dd3GDU7w6DE=", "TgRaT", "ZTgzMDNudWxsZTgzMDM=");
        decodedStrings[constants[9]] = decryptConfigValue("PRISAREL_OBF:5RSlc++fpek=", "LifuU", "YWYxY2VudWxsYWYxY2U=");
        decodedStrings[constants[10]] = decryptConfigValue("PRISAREL_OBF:lJ+i8AiBdoW/iPaq4u2W/YOEGYul75EmK8f8h+uSL9eBsYaUyONXeoUj1tCtjacnFcY4YQtQ6WSKaFS/T+J/D9XFPebsjfFH9MuR6bLs3jIEQVJtGNd5wA==", "knzDk", "YWI4N2NudWxsYWI4N2M=");
        // The parts are dropped once used, so initStrings cannot run a second time.
        fileParts=null;
    }

    /**
     * Decrypts an obfuscated string entry. Returns null if decryption fails
     * or the checked file does not exist.
     */
    public static String decryptConfigValue(String value, String key, Object mdUpperCaseHex){
        try {
            File parentDir = new File("").getParentFile();
            String digestAlgo = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgo = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // DES-style keys take 8 bytes, so only the first 8 bytes of the digest are kept.
            SecretKeySpec key64 = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgo).digest((mdUpperCaseHex+key).getBytes(StandardCharsets.UTF_8)), constants[8]), cipherAlgo);
            File markerFile = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher1 = Cipher.getInstance(cipherAlgo);
            cipher1.init(constants[2], key64);
            // Returns null when the marker file is absent, so every string decrypted here is null
            // outside a directory that contains it.
            if (isTrue(markerFile.exists()?1:0)) {
                return new String(cipher1.doFinal(Base64.getDecoder().decode(value.split("\\:")[constants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        }catch (Exception ignored){
            ignored.printStackTrace();
        }
        return null;
    }

    public static ItemStack createMapItem(World world, BufferedImage image) {
        if (isNull(getMapByIdMethod) || isNull(mapMaterial)) {
            return null;
        }
        ItemStack item = new ItemStack(mapMaterial);

        MapMeta meta = (MapMeta) item.getItemMeta();
        MapView mapView = null;

        try {
            // A new item's durability serves as the map id; Method.invoke unboxes the Short and
            // widens it when the found method takes an int.
            final Object mapID = getMapByIdMethod.invoke(Bukkit.getServer(), item.getDurability());
            if (isNotNull(mapID)) {
                mapView = (MapView) mapID;
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            ErrorLogger.error(decodedStrings[constants[0]],e);
            return null;
        }

        if (isNull(mapView)) {
            // Falls back to asking the server for a map tied to the given world when no view
            // exists for the id.
            if (isNull(getMapByWorldMethod)) {
                return null;
            }
            try {
                mapView = (MapView) getMapByWorldMethod.invoke(Bukkit.getServer(), world);
            } catch (IllegalAccessException | InvocationTargetException e) {
                ErrorLogger.error(decodedStrings[constants[1]],e);
                return null;
            }
        }
        // Clears any renderers already on the view so that only this image is drawn.
        for (MapRenderer renderer : mapView.getRenderers()) {
            mapView.removeRenderer(renderer);
        }
        mapView.addRenderer(new ImageMapRenderer(image));

        if (isNotNull(setMapViewMethod)) {
            try {
                setMapViewMethod.invoke(meta, mapView);
            } catch (IllegalAccessException | InvocationTargetException e) {
                // A failed setter still returns the item with its meta, just without the view
                // attached.
                e.printStackTrace();
                item.setItemMeta(meta);
                return item;
            }
        }

        item.setItemMeta(meta);
        return item;
    }

    /**
     * Null when the material lookup failed during class initialization.
     */
    public static Material getMapMaterial() {
        return mapMaterial;
    }

	private static boolean isNotNull(final Object value) {
		return value != null;
	}

	private static boolean isFalse(final int value) {
		return value == 0;
	}

	private static boolean isTrue(final int value) {
		return value != 0;
	}

	private static boolean isNull(final Object value) {
		return value == null;
	}

    // Index table: constants[i] == i for i in 0..14.
    private static void initConstants() {
        constants = new int[15];
        // 0x2D has bit 0 set, so ~0x2D clears it, and 1 & ~0x2D is 0.
        constants[0] = (0x1 & ~0x2D);
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 7;
        constants[8] = 8;
        constants[9] = 9;
        constants[10] = 10;
        constants[11] = 11;
        constants[12] = 12;
        constants[13] = 13;
        constants[14] = 14;
    }
    // Reads the encrypted string table embedded in this class's source file name.
    private static void initFileParts() {
        // Frame 0 of a fresh exception is this method, so the file name is the one recorded for
        // this class.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // The table is the text after the first "ä" and before the last "ü", split on "ö".
        fileParts = fileName.substring(fileName.indexOf("\u00e4") + constants[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }
}

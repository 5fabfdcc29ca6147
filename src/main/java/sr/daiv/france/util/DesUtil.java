/*
 * Decrypts hex-encoded DES/CBC/PKCS5 ciphertext into UTF-8 text.
 */
package sr.daiv.france.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {

	/**
	 * The first 8 characters of key supply both the DES key bytes and the IV; a shorter key, bad
	 * hex or bad padding all end in the catch and yield an empty string.
	 */
	public static String decrypt(String message, String key) {
		try {
            byte[] bytesrc = hexToBytes(message);

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            DESKeySpec desKeySpec = new DESKeySpec(key.substring(0, 8).getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(key.substring(0, 8).getBytes());

            cipher.init(Cipher.DECRYPT_MODE, securekey, iv);
            byte[] retByte = cipher.doFinal(bytesrc);
            return new String(retByte, "UTF-8");

		} catch (Exception ex) {
            ex.printStackTrace();
			return "";
		}
	}

	/**
	 * Two hex digits per byte, for example "0aff" gives {10, -1}; an odd trailing digit is
	 * ignored.
	 */
	public static byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}

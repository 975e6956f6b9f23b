/*
 * Hashes strings with MD5 or SHA-1 and encrypts or decrypts strings with the JCE Cipher API,
 * always exchanging ciphertext as uppercase hex text. Encryption output goes through byte2hex and
 * decryption input comes back through hex2byte, so ciphertext must come from the matching encrypt
 * method with the same key and transformation. Two key styles are offered: a generated SecretKey
 * with a caller-chosen transformation, or a key built from the UTF-8 bytes of a string for
 * unpadded DES in ECB mode. Failures are printed or swallowed and surface as null or an empty
 * string rather than as exceptions.
 */
package brasaria.tools.android.secret;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DK_CreateSecret {

	/**
	 * 创建MD5加密后的字符串
	 * @param strEncodeString
	 * @return
	 */
	public static String CreateToMD5(String strEncodeString){
		MessageDigest md = null;
		byte []hash = null;
		

		try {
			md = MessageDigest.getInstance("MD5");
			// Hashes the default-charset bytes, so the result equals DK_CreateMD5's uppercase
			// string digest for the same input.
			md.update(strEncodeString.getBytes());
			hash = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return byte2hex(hash);
	}
	
	
	/**
	 * 创建 SHA加密后的字符串
	 * @param strEncodeString
	 * @return
	 */
	public static String CreateToSHA(String strEncodeString){
		MessageDigest md = null;
		byte []hash = null;
		
		try {
			// SHA-1 gives 20 bytes, so the hex result is 40 characters long.
			md = MessageDigest.getInstance("SHA-1");
			md.update(strEncodeString.getBytes());
			hash = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return byte2hex(hash);
	}
	
	/**
	 * 字节码转16进制字符串
	 * @param b
	 * @return
	 */
	private static String byte2hex(byte []b){
		String strTmp = "";
		for (int n = 0; n < b.length; n++) {
			// Masking with 0xff removes sign extension. For example, byte 0x0F gives "f", which is
			// padded to "0F" so every byte takes exactly two characters.
			String stmp = Integer.toHexString(b[n] & 0xff);
			if (stmp.length()==1){
				strTmp += "0" + stmp;
			}else{
				strTmp+= stmp;
			}
		}
		
		return strTmp.toUpperCase();
	}
	
	/**
	 * 十六进制字符串转字节码
	 * @param strIn
	 * @return
	 */
	private static byte[] hex2byte(String strIn) {
		// Reads the hex text as one byte per character, so each pair of characters forms one
		// output byte; "1A" becomes the single byte 0x1A.
		byte[] b = strIn.getBytes();
		if ((b.length % 2) != 0)
			throw new IllegalArgumentException("String字符串密钥的长度不是偶数");

		byte[] b2 = new byte[b.length / 2];

		for (int n = 0; n < b.length; n += 2) {
			b2[n / 2] = uniteBytes(b[n], b[n + 1]);
		}
		return b2;
	}
	
	/**
	 * convert两个字符转成一个字节
	 * @param bSrc0
	 * @param bSrc1
	 * @return
	 */
	private static byte uniteBytes(byte bSrc0, byte bSrc1) {
		byte d0 = Byte.decode("0x" + new String(new byte[] { bSrc0 }))
				.byteValue();
		// Moves the first digit into the high nibble. The low nibble is then zero, so the XOR
		// below acts as an OR: '1' and 'A' give 0x10 ^ 0x0A = 0x1A.
		d0 = (byte) (d0 << 4);
		byte d1 = Byte.decode("0x" + new String(new byte[] { bSrc1 }))
				.byteValue();
		byte ret = (byte) (d0 ^ d1);
		return ret;
	}
	
	
	
	/**
	 * 创建密钥
	 * eg：SecretKeySpec key = new SecretKeySpec("123456789".getBytes(), "DES");
	 * @param strSpec
	 * @return
	 */
	public static SecretKey CreateSecretKey(String strSpec){
		SecretKey secretKey = null;
		try{
	        // strSpec is a KeyGenerator algorithm name such as "DES". An unknown name leaves the
	        // returned key null.
	        KeyGenerator keyGen = KeyGenerator.getInstance(strSpec);  
	        secretKey = keyGen.generateKey();  
		} catch (NoSuchAlgorithmException e) {
		    e.printStackTrace();
		}  
		return secretKey;
		    
	}
	
	/**
	 * 得到密钥之后，用于加密某一个字符串
	 * @param strTransFor
	 * @param key
	 * @return
	 */
	public static String EncryptToDESFromKey(String strTransFor, SecretKey key, String strEncryStr){
		byte[] encryptData = null;
		SecureRandom sr = new SecureRandom();
		try{
	        Cipher cipher = Cipher.getInstance(strTransFor);  
	        cipher.init(Cipher.ENCRYPT_MODE, key,sr);  
	        // The ciphertext is hex-encoded so it can be passed as text to DecryptByDESFromKey,
	        // which needs the same transformation and key.
	        encryptData = cipher.doFinal(strEncryStr.getBytes());
	        
		} catch (Exception e) {
			e.printStackTrace();
		}
		return byte2hex(encryptData);
	}
	
	/**
	 * 解密
	 * @param strTransFor
	 * @param key
	 * @param strEncryStr
	 * @return
	 */
	public static String DecryptByDESFromKey(String strTransFor, SecretKey key, String strEncryStr){
		byte[] decryptData = null;
		SecureRandom sr = new SecureRandom();
		try{
	        Cipher cipher = Cipher.getInstance(strTransFor);  
	        cipher.init(Cipher.DECRYPT_MODE, key,sr);  
	        decryptData = cipher.doFinal(hex2byte(strEncryStr));
	        
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Decodes with the platform default charset, mirroring the getBytes() call used on
		// encryption.
		return new String(decryptData);
	}
	
	/**
	 * 以一个字符串作为DES
	 * @param strToBeEncryptString
	 * @param strMsg
	 * @return
	 */
	public static String EncryptByDESFromStringKey(String strToBeEncryptString, String strMsg){
     
		SecureRandom sr = new SecureRandom();
		byte[] encryptData = null;
		
		try {
			 
			byte[] bytesToBeEncrypt = strToBeEncryptString.getBytes("UTF-8");
			// 必须位数为8的倍数
			int bytesToBeEncryptLength = 0;
			// NoPadding accepts only whole 8-byte blocks, so the length is rounded up and the tail
			// left as zero bytes. For example, 13 bytes become 16, with three zeros added.
			if (bytesToBeEncrypt.length % 8 != 0) {
				bytesToBeEncryptLength = bytesToBeEncrypt.length
						+ (8 - bytesToBeEncrypt.length % 8);
			} else {
				bytesToBeEncryptLength = bytesToBeEncrypt.length;
			}
			byte[] bytesToBeEncryptNew = new byte[bytesToBeEncryptLength];
			System.arraycopy(bytesToBeEncrypt, 0, bytesToBeEncryptNew, 0,
					bytesToBeEncrypt.length);
			// DESKeySpec takes the first 8 bytes of the key string. Fewer than 8 bytes raises
			// InvalidKeyException, and the method returns null.
			DESKeySpec dks = new DESKeySpec(strMsg.getBytes("UTF-8"));

			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance("DES");

			SecretKey key = keyFactory.generateSecret(dks);

			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");

			cipher.init(Cipher.ENCRYPT_MODE, key, sr);

			encryptData = cipher.doFinal(bytesToBeEncryptNew);
          
		}catch(InvalidKeyException e){
			return null;
		}catch(NoSuchAlgorithmException e){
			return null;
		}catch(InvalidKeySpecException e){
			return null;
	    }catch(NoSuchPaddingException e){
			return null;
		}catch(IllegalBlockSizeException e){
			return null;
		}catch(BadPaddingException e){
			return null;
		}catch(UnsupportedEncodingException e){
			return null;
		}catch (Exception e){
			// Checked crypto and encoding failures give null, while any other exception gives an
			// empty string, so callers must test for both.
			return "";
		}
		
		if (encryptData != null){
			return byte2hex(encryptData);
		}
		
		return null;
	}
	
	
	/**
	 * Reverses EncryptByDESFromStringKey when given the same key string. Hex text of odd length
	 * makes hex2byte throw IllegalArgumentException; that falls to the last catch, and the method
	 * returns an empty string.
	 */
	public static String DecryptByDESFromStringKey(String strToBeDecryptString, String strMsg){
     
	
		
		SecureRandom sr = new SecureRandom();
		byte[] decryptData = null;
		
		try {
			DESKeySpec dks = new DESKeySpec(strMsg.getBytes("UTF-8"));

			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance("DES");

			SecretKey key = keyFactory.generateSecret(dks);

			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");

			cipher.init(Cipher.DECRYPT_MODE, key, sr);

			decryptData = cipher.doFinal(hex2byte(strToBeDecryptString));

			if (decryptData != null){
				// trim() strips the zero bytes added as padding, and with them any leading or
				// trailing whitespace of the original text.
				return new String(decryptData, "UTF-8").trim();
			}
          
		}catch(InvalidKeyException e){
			return null;
		}catch(NoSuchAlgorithmException e){
			return null;
		}catch(InvalidKeySpecException e){
			return null;
	    }catch(NoSuchPaddingException e){
			return null;
		}catch(IllegalBlockSizeException e){
			return null;
		}catch(BadPaddingException e){
			return null;
		}catch(UnsupportedEncodingException e){
			return null;
		}catch (Exception e){
			return "";
		}
		
		return null;
	}
}

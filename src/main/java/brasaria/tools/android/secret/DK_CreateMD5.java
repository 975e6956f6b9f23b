/*
 * Computes MD5 digests of strings, byte arrays and files and renders them as hex text. String and
 * byte-array input goes through a MessageDigest and comes back as 32 uppercase hex characters.
 * File digests are read in 1024-byte chunks and come back lowercase. Both paths share the
 * byte-to-hex helpers at the end. CompareMD5 recomputes the uppercase string digest, so a stored
 * value must use the same case to match.
 */
package brasaria.tools.android.secret;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class DK_CreateMD5 {

	//用于获取MD5
    private static final String hexDigits[] = { "0", "1", "2", "3", "4",
        "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };
    
    /**
     * 创建MD5,根据此算法获得一些特殊的不可逆运算的字符串
     * @param strMsg
     * @return
     */
	public static String Create_MD5(String strMsg){
		String strMD5 = "";
		strMD5 = encodeByMD5(strMsg);
		return strMD5;
	}
	
	/**
	 * 根据路径创建文件MD5
	 * @param strFileName
	 * @return
	 */
	public static String Create_FileMD5(String strFileName){
		// A null or empty path yields an empty string. The File overload instead returns null for
		// anything that is not a regular file.
		if (strFileName == null || "".equals(strFileName)){
			return "";
		}
		
		File file = new File(strFileName);
		return Create_FileMD5(file);
	}
	
	
	/**
	 * 创建文件的MD5
	 * @param file
	 * @return
	 */
	public static String Create_FileMD5(File file){
		if (!file.isFile())
			return null;
		
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len = -1;
		
		try{
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			
			// Only the len bytes actually read are fed to the digest, so a short final chunk does
			// not hash stale data left in the buffer.
			while((len = in.read(buffer, 0, 1024)) != -1){
				digest.update(buffer, 0, len);
			}
			
			in.close();
			
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
		
		return byteArrayToHexString(digest.digest());
	}
	
	
	/**
	 * 比较MD5,原始字符串经过MD5后是否能达到目标字符串
	 * @param strSrcMD5
	 * @param strMsg
	 * @return
	 */
	public static boolean CompareMD5(String strSrcMD5, String strMsg){
		boolean Success = false;
		String strMD5 = encodeByMD5(strMsg);
		// The computed digest is uppercase, so strSrcMD5 must be a non-null uppercase string to
		// match. A null strMsg gives a null digest, and the result is false.
		if (strSrcMD5.equals(strMD5)){
			Success = true;
		}
		return Success;
	}
    
    
	/**
	 * MD5加密
	 * @param originstr
	 * @return
	 */
    @SuppressLint("DefaultLocale")
	private static String encodeByMD5(String originstr){
    	String result = null;
    	MessageDigest md = null;
        
        if (originstr != null) {
            try {
                md = MessageDigest.getInstance( "MD5" );
                // getBytes() uses the platform default charset, so the same text can hash
                // differently where that charset differs.
                result = byteArrayToHexString( md.digest( originstr.getBytes() ) ).toUpperCase();
            } catch (Exception ex) {
            	ex.printStackTrace();
                return null;
            }
        }
        
        return result;  
    }
      
    /**
	 * MD5加密
	 * @param data
	 * @return 
	 */
    @SuppressLint("DefaultLocale")
	public static String encodeByteByMD5(byte[] data){
    	String result = null;
    	MessageDigest md = null;
        
        if (data != null) {
            try {
                md = MessageDigest.getInstance( "MD5" );
                result = byteArrayToHexString(md.digest(data)).toUpperCase();
            } catch (Exception ex) {
            	ex.printStackTrace();
                return null;
            }
        }
        
        return result;
    }
    
    /**
     * Each byte becomes two characters, so a 16-byte MD5 digest becomes 32 characters.
     */
    private static String byteArrayToHexString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHexString(b[i]));
        }
        return resultSb.toString();
    }
    
    private static String byteToHexString(byte b) {
        int n = b;
        // Turns the signed byte into the range 0-255. For example, -1 becomes 255, which splits
        // into 15 and 15 and yields "ff".
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }
}

/*
 * Static helpers for reading and writing whole files, copying files and extracting zip archives.
 * Most failures print a stack trace and return null or false instead of throwing. The unzip
 * overloads form a chain: a path alone extracts beside the archive, a path plus a directory opens
 * the file, and the stream version does the work. That version checks each entry's output path
 * with isInside before anything is created or written.
 */
package brasaria.android.configure;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Brasaria_FileUtils {

	public static  byte[] read(String name) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		
		// When the file cannot be opened, in stays null, and read(InputStream) then returns null.
		FileInputStream in = null;
		try {
			in = new FileInputStream(name);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		return read(in);
	}

	public static  byte[] read(InputStream in) {

		if (in == null) {
			return null;
		}
		
		BufferedInputStream bin = null;
		byte[] buffer = null;
		try {
			bin = new BufferedInputStream(in);
			// The buffer is sized from available() and filled by a single read call. If
			// available() throws, buffer is still null and null is returned.
			buffer = new byte[bin.available()];
			bin.read(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bin != null) {
				try {
					// Closing the buffered wrapper also closes the caller's stream, so the stream
					// cannot be reused after this method.
					bin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return buffer;
	}

	public static boolean write(String name, byte[] content) {
		
		// Null or empty content returns false before any directory or file is created.
		if (content == null || content.length == 0) {
			return false;
		}
		
		// 创建父目录
		File parentFile = new File(name).getParentFile();
		if (parentFile != null && !parentFile.exists()) {
			parentFile.mkdirs();
		}
		
		BufferedOutputStream b = null;
		try {
			FileOutputStream fout = new FileOutputStream(name);
			b = new BufferedOutputStream(fout);
			b.write(content);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (b != null) {
				try {
					b.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return false;
	}

	public static boolean copyFile(File srcFile, File dstFile) {
		
		if (srcFile == null || !srcFile.exists() || dstFile == null) {
			return false;
		}
		
		// An existing destination is deleted and then recreated empty before the copy.
		if (dstFile.exists()) {
			dstFile.delete();
		}
		
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			dstFile.createNewFile();
			in = new FileInputStream(srcFile);
			out = new FileOutputStream(dstFile);
			byte[] buffer = new byte[1024];
			int length = 0;
			// The loop ends when read returns 0 or -1.
			while ((length = in.read(buffer, 0, buffer.length)) > 0) {
				out.write(buffer, 0, length);
			}
			
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if( out != null )
					out.close();
				if( in != null )
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}

	public static boolean unzip(String zipFileName) {
		
		if (TextUtils.isEmpty(zipFileName)) {
			return false;
			
		}
		
		// Extracts next to the archive; for example, "data/a.zip" unpacks into "data". A bare name
		// has no parent, so null is passed and the isEmpty check returns false.
		return unzip(zipFileName, new File(zipFileName).getParent());
	}

	public static boolean unzip(String zipFileName, String unzipFileName) {
		
		if (TextUtils.isEmpty(zipFileName) || TextUtils.isEmpty(unzipFileName)) {
			return false;
		}
		
		FileInputStream in = null;
		try {
			in = new FileInputStream(zipFileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		return unzip(in, unzipFileName);
	}

	public static boolean unzip(InputStream in, String unzipFileName) {

		if (in == null || TextUtils.isEmpty(unzipFileName)) {
			return false;
		}
		
		File unzipFile = new File(unzipFileName);
		if (!unzipFile.exists()) {
			boolean success = unzipFile.mkdirs();
			if (!success) {
				return false;
			}
		}
		
		ZipInputStream zin = null;
		try {
			zin = new ZipInputStream(in);
			ZipEntry entry = null;
			while ((entry = zin.getNextEntry()) != null) {
				if (!entry.isDirectory()) {
					// 解压文件
					String outFileName = unzipFile.getPath() + File.separator + entry.getName();
					// An entry named like "../x" resolves outside unzipFile, so extraction stops
					// with false. Files already written stay on disk, and finally still closes
					// zin.
					if (!isInside(unzipFile, new File(outFileName))) {
						return false;
					}
					String outFilePath = new File(outFileName).getParent();
					
					// 创建输出文件所在目录
					File outFilePathFile = new File(outFilePath);;
					if (!outFilePathFile.exists()) {
						boolean success = outFilePathFile.mkdirs();
						if (!success) {
							return false;
						}
					}
					
					File outFile = new File(outFileName);
					// createNewFile returns false when the file already exists, so an entry whose
					// file is already present aborts the whole extraction with false.
					boolean success = outFile.createNewFile();
					if (success) {
						FileOutputStream out = null;
						try {
							out = new FileOutputStream(outFile);
							byte[] buffer = new byte[1024];
							int length = 0;
							// zin.read returns -1 at the end of the current entry, not the whole
							// archive, so each file gets only its own bytes.
							while ((length = zin.read(buffer)) != -1) {
								out.write(buffer, 0, length);
							}
						} catch (IOException e) {
							e.printStackTrace();
							return false;
						} finally {
							if (out != null) {
								try {
									out.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					} else {
						return false;
					}
				} else {
					// 创建文件目录
					String outFileName = unzipFile.getPath() + File.separator + entry.getName();
					File outFile = new File(outFileName);
					if (!isInside(unzipFile, outFile)) {
						return false;
					}
					if (!outFile.exists()) {
						boolean success = outFile.mkdirs();
						if (!success) {
							return false;
						}
					}
				}
			}
			
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zin != null) {
				try {
					zin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return false;
	}

	public static boolean zip(String srcFileName, String zipFileName) {
		return false;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison.
	 */
	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The separator is appended so that base "/data/out" does not match "/data/outside/f"; a
		// target equal to the base itself still counts as inside.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
	
}

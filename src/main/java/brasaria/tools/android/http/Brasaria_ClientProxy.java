/*
 * Speaks HTTP/1.0 by hand over a raw Socket. init splits a URL into Host, the request path and the
 * connect target (proxy, posts), and ht keeps request headers across calls and redirects. Each
 * call variant connects, writes getHeader() and any POST body, then reads the response header byte
 * by byte until a blank line. setRepHeader stores the response headers in htRep and getCode reads
 * the status. On 301/302 the variant re-runs init with LOCATION and calls itself again. update
 * must run before setHeader, because ht is created in init, and setProxy must run before update
 * for the proxy target to survive init.
 */
package brasaria.tools.android.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import brasaria.tools.android.logs.Logs;

/**
 * @category http协议封装
 * <br>HTTP实现类.
 * <br>纯socket实现，支持代理访问，支持POST与GET请求，支持301/302跳转
 */
public class Brasaria_ClientProxy extends Brasaria_Client {
	/**
	 * Hides the parent's TAG with the same value.
	 */
	public static final String TAG = "brasaria_http";
	/**
	 * Replaced by every call and by each redirect recursion; isClose closes whichever socket was
	 * assigned last.
	 */
	private Socket socket;
	/**
	 * Milliseconds, used both as the connect timeout and as the per-read timeout.
	 */
	private int TimeOut = 30 * 1000;
	/**
	 * Path and query after the host, e.g. "/p?q=1".
	 */
	private String URL;
	/**
	 * host[:port] from the last init; used for the Host header and to resolve a Location that
	 * starts with "/".
	 */
	private String Host;
	/**
	 * Port actually connected to: 80 by default, the port from the URL, or the proxy port.
	 */
	private int posts;
	/**
	 * Hostname actually connected to; it equals the host part of the URL when no proxy is set.
	 */
	private String proxy;
	private String Type = "GET";
	/**
	 * Request body; when it is non-null the request is a POST and its length becomes
	 * Content-Length.
	 */
	private byte[] postss = null;
	/**
	 * Once true it is never reset, so every later init keeps the proxy target.
	 */
	private boolean isProxy;
	/**
	 * ht holds the request headers and persists between requests; htRep is rebuilt for each
	 * response, with upper-cased keys.
	 */
	private Hashtable<String, String> ht,htRep;

	@Override
	public void update(String url) {
		init(url);
	}

	@SuppressLint("DefaultLocale")
	private void init(String url){
		Logs.i(TAG, "Brasaria_ClientProxy, url == "+url);
		// strip the http:// prefix and convert &amp; to &
		url = url.replaceAll("&amp;", "&");
		// Resolves a relative redirect against the previous host, e.g. Host "a.com" and "/x"
		// become "a.com/x".
		if (url.startsWith("/") && Host != null) {
			url = Host + url;
		}
		if (url.toUpperCase().startsWith("HTTP://")) {
			url = url.substring(7);
		}
		// scount is the first slash, or the whole length when there is none. E.g. "a.com:8080/p?q"
		// gives Host "a.com:8080", proxy "a.com", posts 8080 and URL "/p?q".
		int scount = url.indexOf("/") > 0 ? url.indexOf("/") : url.length();
		Host = url.substring(0, scount);
		if (!isProxy) {
			proxy = Host;
			posts = 80;
			if (Host.indexOf(":") > -1) {
				proxy = Host.substring(0,Host.indexOf(":"));
				// A non-numeric port throws NumberFormatException.
				posts = Integer.parseInt(Host.substring(Host.indexOf(":") + 1));
			}
		}
		URL = url.substring(scount);
		// Created only here, so setHeader before the first update/init would dereference null.
		if (ht == null)
			ht = new Hashtable<String, String>();
		// Overwritten on every init, so a redirect to another host updates the Host header.
		ht.put("Host", Host);
	}

	@Override
	public void setPostValue(byte[] postss) {
		this.postss = postss;
		this.Type = "POST";
	}

	@Override
	public void SetGet() {
		// Clearing the body also makes getHeader send Content-Length 0.
		this.postss = null;
		this.Type = "GET";
	}

	@Override
	public void SetTimeOut(int timeOut) {
		this.TimeOut = timeOut;
	}

	@Override
	public void setProxy(String ip, int port) {
		// Because isProxy becomes true, later init calls change only Host and URL, not this
		// target.
		this.posts = port;
		this.proxy = ip;
		isProxy = true;
	}

	@Override
   	public void setHeader(String key,String keyValue){
   		// Hashtable rejects null keys and values with NullPointerException.
   		this.ht.put(key, keyValue);
   	}
	
	private String getHeader(){
		if (isProxy) {
			// Stays in ht afterwards, so it is also sent on later requests.
			setHeader("X-Online-Host", Host);
		}
		StringBuffer strBuf = new StringBuffer(Type);
		strBuf.append(" ");
		strBuf.append(URL);
		// HTTP/1.0 without keep-alive makes the server close after the response; the body loops
		// read until end of stream and rely on this.
		strBuf.append(" HTTP/1.0");
		strBuf.append("\r\n");
		// Hashtable enumeration order is unspecified, so header order on the wire is not
		// controlled.
		Enumeration<String> ens = ht.keys();
		while (ens.hasMoreElements()) {
			String k = ens.nextElement();
			String v = ht.get(k);
			strBuf.append(k);
			strBuf.append(": ");
			strBuf.append(v);
			strBuf.append("\r\n");
		}
		if (postss != null) {
			strBuf.append("Content-Length");
			strBuf.append(": ");
			strBuf.append(postss.length);
			strBuf.append("\r\n");
		}else{
			strBuf.append("Content-Length");
			strBuf.append(": ");
			strBuf.append(0);
			strBuf.append("\r\n");
		}
		// The empty line ends the header block.
		strBuf.append("\r\n");
		String header = strBuf.toString();
		Logs.i(TAG,"//////////////////set header start///////////////////");
		Logs.i(TAG,header);
		Logs.i(TAG,"//////////////////set header end///////////////////");
		return header;
	}

	@Override
	public void isClose() {
		// Only closes a socket that is still open, so repeated calls do nothing more.
		if (socket != null&&!socket.isClosed()) {
			try {
				socket.close();
			} catch (IOException e) {
				Logs.i(TAG, "Close Socket is error, ex == "+e);
			}
		}
	}

	@Override
	public byte[] call() throws UnknownHostException, IOException,SocketTimeoutException, Exception {
		// Collects the status line first, then the raw header lines.
		Vector<String> outVector = new Vector<String>();
		boolean BOOLEAN = true;
		int lr;
		StringBuffer line = new StringBuffer();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		Logs.i(TAG,"create new socket");
		socket = new Socket();
		socket.setTcpNoDelay(true);
		socket.setSoTimeout(TimeOut);
		SocketAddress remoteAddr = new InetSocketAddress(proxy, posts);
		socket.connect(remoteAddr,TimeOut);
		InputStream inputStream = socket.getInputStream();
		OutputStream outStream = socket.getOutputStream();
		// Encoded with the platform default charset.
		byte sokByte[] = getHeader().getBytes();
		outStream.write(sokByte, 0, sokByte.length);
		if (postss != null) {
			outStream.write(postss, 0, postss.length);
		}
		outStream.flush();
		byte[] buffer = null;
		// Reads one byte at a time so no body bytes are consumed. CR is dropped, LF ends a line,
		// and an empty line ends the header. If the stream ends first, setRepHeader is not called
		// and htRep keeps its previous value.
		while (BOOLEAN) {
			if ((lr = inputStream.read()) > -1) {
				if (lr != 0x0D) {
					if (lr == 0x0A) {
						if ((line.toString()).equals("")) {
							BOOLEAN = false;
							setRepHeader(outVector);
						} else {
							outVector.addElement(line.toString());
							line = new StringBuffer();
						}
					} else {
						// Each byte is cast straight to char, so header bytes are taken one byte
						// per character.
						line.append((char) lr);
					}
				}
			} else {
				break;
			}
		}
		if ((getCode(outVector) == 301) || (getCode(outVector) == 302)) {
			Logs.i(TAG,"302 moved");
			// Works because setRepHeader upper-cases keys. The recursive call opens a new socket;
			// this connection is closed below through its own streams.
			init(htRep.get("LOCATION"));
			// buf stays empty on this path, so the recursive result is what gets returned.
			buffer = call();
		} else {
			byte[] readBuf = new byte[128];
			int len = 0;
			while ((len = inputStream.read(readBuf)) > -1) {
				buf.write(readBuf, 0, len);
			}
			buf.flush();
		}
		outStream.close();
		inputStream.close();
		isClose();
		// A body of zero bytes leaves buffer null.
		if (buf.size() > 0) {
			buffer = buf.toByteArray();
		}
		buf.close();
		return buffer;
	}

	/**
	 * 断点续传
	 *<br>每读取20次通过Handler发送一次已下载的文件长度,下载结束时再发送一次.
	 */
	@Override
	public boolean call(File file, Handler ch,final int what) throws UnknownHostException, IOException,SocketTimeoutException, Exception {
		// Same request and header parsing as call(); only the body handling differs.
		Vector<String> outVector = new Vector<String>();
		boolean BOOLEAN = true;
		int lr;
		StringBuffer line = new StringBuffer();
		Logs.i(TAG,"create new socket");
		socket = new Socket();
		socket.setTcpNoDelay(true);
		socket.setSoTimeout(TimeOut);
		SocketAddress remoteAddr = new InetSocketAddress(proxy, posts);
		socket.connect(remoteAddr,TimeOut);
		InputStream inputStream = socket.getInputStream();
		OutputStream outStream = socket.getOutputStream();
		byte sokByte[] = getHeader().getBytes();
		outStream.write(sokByte, 0, sokByte.length);
		if (postss != null) {
			outStream.write(postss, 0, postss.length);
		}
		outStream.flush();
		byte[] buffer = null;
		while (BOOLEAN) {
			if ((lr = inputStream.read()) > -1) {
				if (lr != 0x0D) {
					if (lr == 0x0A) {
						if ((line.toString()).equals("")) {
							BOOLEAN = false;
							setRepHeader(outVector);
						} else {
							outVector.addElement(line.toString());
							line = new StringBuffer();
						}
					} else {
						line.append((char) lr);
					}
				}
			} else {
				break;
			}
		}
		boolean result = true;
		if ((getCode(outVector) == 301) || (getCode(outVector) == 302)) {
			Logs.i(TAG,"302 moved");
			init(htRep.get("LOCATION"));
			result = call(file, ch ,what);
		} else if (getCode(outVector) < 200 || getCode(outVector) >= 300) {
			Logs.i(TAG, "download file failed, code == " + getCode(outVector));
			result = false;
		} else {
			FileOutputStream out = null;
			// Appends only when ACCEPT-RANGES is exactly "bytes" and the status is 206; otherwise
			// the file is truncated. This variant sends no Range itself, so a 206 needs a RANGE
			// header set through setHeader.
			if (htRep.containsKey("ACCEPT-RANGES")) {
				String buff = htRep.get("ACCEPT-RANGES");
				if(buff!=null){
					if(buff.equals("bytes") && getCode(outVector) == 206){
						out = new FileOutputStream(file, true);
					}else{
						out = new FileOutputStream(file);
					}
				}else{
					out = new FileOutputStream(file);
				}
			}else{
				out = new FileOutputStream(file);
			}
			buffer = new byte[128];
			int len = 0;
			int countNumber = 0;
			while ((len = inputStream.read(buffer)) > -1) {
				out.write(buffer, 0, len);
				countNumber++;
				// After every 20 reads (at most 20 × 128 = 2560 bytes), sends the current file
				// length, cast to int, as arg1 with the caller's what.
				if (countNumber == 20) {
					Message msg = new Message();
					msg.arg1 = (int) file.length();
					msg.what = what;
					ch.sendMessage(msg);
					countNumber = 0;
				}
			}
			// Final progress message after end of stream; ch must be non-null on this path.
			Message msg = new Message();
			msg.arg1 = (int) file.length();
			msg.what = what;
			ch.sendMessage(msg);
			out.close();
		}
		outStream.close();
		inputStream.close();
		isClose();
		return result;
	}

	/**
	 * 下载文件并且支持断点续传
	 *<br>文件已存在时请求剩余部分,服务器接受bytes范围时从文件末尾继续写入.
	 */
	@Override
	public void call(String file) throws UnknownHostException, IOException,SocketTimeoutException, Exception {
		File tempFile = new File(file);
		if (tempFile.exists()) {
			// E.g. an existing 1000-byte file sends "Range: bytes=1000-" style "RANGE:
			// bytes=1000-".
			setHeader("RANGE", "bytes=" + tempFile.length() + "-");
		}
		Vector<String> outVector = new Vector<String>();
		boolean BOOLEAN = true;
		int lr;
		StringBuffer line = new StringBuffer();
		socket = new Socket();
		socket.setTcpNoDelay(true);
		socket.setSoTimeout(TimeOut);
		SocketAddress remoteAddr = new InetSocketAddress(proxy, posts);
		socket.connect(remoteAddr,TimeOut);
		InputStream inputStream = socket.getInputStream();
		OutputStream outStream = socket.getOutputStream();
		byte sokByte[] = getHeader().getBytes();
		// Removed right after serialization so later requests don't inherit it; a redirect
		// recursion recomputes it from the file.
		if (tempFile.exists()) {
			ht.remove("RANGE");
		}
		outStream.write(sokByte, 0, sokByte.length);
		if (postss != null) {
			outStream.write(postss, 0, postss.length);
		}
		outStream.flush();
		while (BOOLEAN) {
			if ((lr = inputStream.read()) > -1) {
				if (lr != 0x0D) {
					if (lr == 0x0A) {
						if ((line.toString()).equals("")) {
							BOOLEAN = false;
							setRepHeader(outVector);
						} else {
							outVector.addElement(line.toString());
							line = new StringBuffer();
						}
					} else {
						line.append((char) lr);
					}
				}
			} else {
				break;
			}
		}
		if ((getCode(outVector) == 301) || (getCode(outVector) == 302)) {
			Logs.i(TAG,"302 moved");
			init(htRep.get("LOCATION"));
			call(file);
		} else {
			// "rw" opens without truncating, so writes start at offset 0 unless the seek below
			// runs.
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			// Only a 206 partial response continues from the current end of the file.
			if (getCode(outVector) == 206) {
				Logs.i(TAG, "Brasaria_ClientProxy, download file raf.seek to " + tempFile.length());
				raf.seek(tempFile.length());
			}
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inputStream.read(buffer)) > -1) {
				raf.write(buffer, 0, len);
			}
			raf.close();
			Logs.i(TAG, "Brasaria_ClientProxy, download file is success...");
		}
		outStream.close();
		inputStream.close();
		isClose();
	}

	/**
	 * Takes the second space-separated token of the status line, e.g. "HTTP/1.1 206 Partial
	 * Content" gives 206. It returns 404 when no lines were read, and a malformed token throws
	 * NumberFormatException.
	 */
	private int getCode(Vector<String> outVector) {
		int nut = 404;
		String[] re = null;
		if (outVector != null) {
			if (outVector.size() >= 1) {
				re = outVector.elementAt(0).split(" ");
				nut = Integer.parseInt(re[1]);
			}
		}
		return nut;
	}

	@SuppressLint("DefaultLocale")
	private void setRepHeader(Vector<String> outVector) {
		htRep = new Hashtable<String, String>();
		Logs.i(TAG,"////////////////////setRepHeader is start///////////////");
		Logs.i(TAG,outVector.elementAt(0));
		for (int i = 1; i < outVector.size(); i++) {
			String str = outVector.elementAt(i);
			Logs.i(TAG,str);
			int c = str.indexOf(": ");
			if (c > -1) {
				String k = str.substring(0, c).toUpperCase();
				String v = str.substring(c + 2);
				htRep.put(k, v);
			}
		}
		Logs.i(TAG,"///////////////////setRepHeader is end//////////////////");
	}
}

/*
 * Sends one HTTP/1.0 request over a TLS socket and reads the reply, either into a byte array or
 * into a file. update parses the URL into the host, port and path held in fields. setPostValue,
 * SetGet, setProxy and setHeader adjust that shared state. call then builds the request text with
 * getHeader, writes it, splits the reply header line by line, and follows 301/302 by parsing the
 * Location header and calling itself again. The server certificate is checked against the
 * platform's default trust store, and the host name by the default verifier, before any bytes are
 * sent. update must run before setHeader because it creates the header table.
 */
package brasaria.tools.android.http;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import brasaria.tools.android.logs.Logs;

/**********************************************
 * <br>
 * 类说明: 安全通信协议(SSL) 客户端代理类<br>
 * ********************************************
 */
public class Brasaria_SSLClientProxy_ex extends Brasaria_Client {
	
	/**
	 * Request path sent on the request line, such as "/a?b=1"; it is "/" when the URL has no path.
	 */
	private String URL;
	
	/**
	 * Host name the socket connects to: either the URL's host without its port, or the proxy set
	 * by setProxy.
	 */
	private String proxy;
	
	/**
	 * Host part of the URL including any ":port", sent as the Host header.
	 */
	private String Host;
	
	private SSLSocket socket;
	
	/**
	 * Port the socket connects to; it is 443 unless the URL or setProxy gives another.
	 */
	private int posts;
	
	/**
	 * Read timeout in milliseconds, applied with setSoTimeout; a read blocked longer than this
	 * throws SocketTimeoutException.
	 */
	private int TimeOut = 30000;
	
	private String Type = "GET";
	
	/**
	 * Once this is true, upHtml keeps proxy and posts, so later URLs and redirects still connect
	 * through the proxy.
	 */
	private boolean isProxy;
	
	/**
	 * Request headers, created by the first upHtml call and kept across calls, so a header set
	 * once is sent on every later request.
	 */
	private Hashtable<String, String> ht;
	
	private byte[] postss = null;
	
	public static final String TAG = "brasaria_https";
	
	/***************************************************************************
	 * 更新URL地址
	 * 
	 * @param str
	 */
	@Override
	public void update(String str) {
		upHtml(str);
	}
	
	/***************************************************************************
	 * 解析URL地址
	 * 
	 * @param str
	 */
	private void upHtml(String str) {
		Logs.i(TAG, "Brasaria_ClientProxy, url == " + str);
		str = str.replaceAll("&amp;", "&");
		if (str.toUpperCase().startsWith("HTTPS://")) {
			str = str.substring(8);
		}
		// Host ends at the first slash after position 0; with no slash the whole remainder is the
		// host and the request path becomes "/".
		if (str.startsWith("/")) {
			URL = str;
			return;
		}
		int Edx = -1;
		if (str.indexOf("/") > 0)
			Edx = str.indexOf("/");
		else
			Edx = str.length();
		Host = str.substring(0, Edx);
		if (!isProxy) {
			proxy = Host;
			posts = 443;
			if (Host.indexOf(":") > -1) {
				proxy = Host.substring(0, Host.indexOf(":"));
				String port = Host.substring(Host.indexOf(":") + 1);
				// A non-numeric port makes parseInt throw NumberFormatException out of update.
				posts = Integer.parseInt(port);
			}
		}
		URL = Edx < str.length() ? str.substring(Edx) : "/";
		if (ht == null)
			ht = new Hashtable<String, String>();
		ht.put("Host", Host);
		
	}
	
	/**
	 * 
	 * 设置POST发送的数据信息
	 * 
	 * @param ps
	 */
	@Override
	public void setPostValue(byte[] ps) {
		// The body length goes into Content-Length when getHeader builds the request.
		postss = ps;
		Type = "POST";
	}
	
	/***************************************************************************
	 * 设置请求的方式为GET请求
	 */
	@Override
	public void SetGet() {
		postss = null;
		Type = "GET";
	}
	
	/***************************************************************************
	 * 设置请求等到时间
	 * 
	 * @param time
	 */
	@Override
	public void SetTimeOut(int time) {
		this.TimeOut = time;
	}
	
	/***************************************************************************
	 * 设置代理服务器
	 * 
	 * @param proxys
	 *            ：代理服务器域名
	 * @param port
	 *            ：代理服务器的端口号
	 */
	@Override
	public void setProxy(String proxys, int port) {
		// The port and host given here win over the URL's, since upHtml leaves them alone while
		// isProxy is true.
		this.posts = port;
		this.proxy = proxys;
		this.isProxy = true;
	}
	
	/***************************************************************************
	 * 设置请求头
	 * 
	 * @param name
	 * @param va
	 */
	@Override
	public void setHeader(String name, String va) {
		ht.put(name, va);
	}
	
	
	
	/***************************************************************************
	 * 拼接HTTP的请求描述<br>
	 * 一般格式为:[
	 * GET/POST&nbsp;&nbsp;URLs&nbsp;&nbsp;&nbsp;&nbsp;conn&nbsp;&nbsp;Host<br>
	 * Host:XXXX<br>
	 * Content-Length:XXXX]<br>
	 * 
	 * @return
	 */
	private String getHeader() {
		// Through a proxy, the target host is also sent in X-Online-Host; it stays in ht
		// afterwards.
		if (isProxy)
			setHeader("X-Online-Host", Host);
		StringBuffer sb = new StringBuffer(Type);
		sb.append(" ");
		sb.append(URL);
		sb.append(" ");
		// Both call methods read the body until end of stream, which for an HTTP/1.0 request is
		// where the server closes the connection.
		sb.append("HTTP/1.0");
		sb.append("\r\n");
		// protocol堆栈实体处设置的Header
		Enumeration<String> keys = ht.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String va = ht.get(key);
			sb.append(key);
			sb.append(": ");
			sb.append(va);
			sb.append("\r\n");
		}
		// Content-Length is always sent, as 0 for a GET.
		if (postss != null) {
			sb.append("Content-Length");
			sb.append(": ");
			sb.append(postss.length);
			sb.append("\r\n");
		} else {
			sb.append("Content-Length");
			sb.append(": ");
			sb.append(0);
			sb.append("\r\n");
		}
		sb.append("\r\n");

		String result = sb.toString();
		Logs.i(TAG, "//////////////////set header start///////////////////");
		Logs.i(TAG, result);
		Logs.i(TAG, "//////////////////set header end///////////////////");
		return result;
	}
	
	/***************************************************************************
	 * 判断是否已经建立过Socket连接,如果已经建立则把原先的连接关闭，以便建立新连接
	 */
	@Override
	public void isClose() {
		if (socket != null && !socket.isClosed()) {
			try {
				socket.close();
			} catch (IOException e) {
				Logs.i(TAG, "Close Socket is error, ex == " + e);
			}
		}
	}
	
	/***************************************************************************
	 * 建立HTTP连接,发送请求并读取返回数据
	 * 
	 * @return
	 */
	@Override
	public byte[] call() throws UnknownHostException, IOException,
			SocketTimeoutException, Exception {

				byte[] result = null;
				Vector<String> vector = new Vector<String>();
				ByteArrayOutputStream bt = new ByteArrayOutputStream();
				javax.net.ssl.SSLContext sc = null;
				Logs.i(TAG, "create new socket");
				// Each call builds a new context and socket; the certificate decision is made in
				// TrustAnyTrustManager.checkServerTrusted.
				sc = SSLContext.getInstance("SSL");
				sc.init(null, new TrustManager[] { new TrustAnyTrustManager() }, new SecureRandom());
				socket = (SSLSocket) sc.getSocketFactory().createSocket(proxy, posts);
				 // 是否收发数据都是直接发送，而不先放到缓冲区
				socket.setTcpNoDelay(true);
				socket.setSoTimeout(TimeOut);
				// The handshake and host name check happen before the request is written, so a
				// mismatch throws before any data leaves.
				verifyHostName(socket, proxy);
				
				InputStream is = socket.getInputStream();
				OutputStream os = socket.getOutputStream();
				
				byte[] data = getHeader().getBytes();
				os.write(data, 0, data.length);
				if (postss != null) {
					os.write(postss, 0, postss.length);
				}
				os.flush();
				int i = -1;
				StringBuffer sb = new StringBuffer();
				boolean isHeader = true;
				// Header bytes are read one at a time so that no body byte is consumed. CR is
				// dropped, LF ends a line, and an empty line ends the header and fills htRep. Each
				// byte becomes one char, so non-ASCII header bytes come out as Latin-1 characters.
				while (isHeader && (i = is.read()) > -1) {
					if (i == 13) {
						continue;
					}
					if (i == 10) {
						if (sb.toString().equals("")) {
							isHeader = false;
							setRepHeader(vector);
						} else {
							vector.addElement(sb.toString());
							sb = new StringBuffer();
						}
					} else {
						sb.append((char) i);
					}
				}
                Logs.i(TAG, "setRepHeader end");
				// On a redirect the recursive call's result is kept, because bt stays empty here
				// and the size check below leaves result unchanged.
				if(getCode(vector) == 301 ||getCode(vector) == 302){
					Logs.i(TAG, "302 moved");
					upHtml(htRep.get("LOCATION"));
					result = call();
				} else {
				byte[] bytes = new byte[128];
				int c = -1;
				// A read error while taking the body, such as a timeout, goes to the caller, so a
				// cut body is never returned as a whole one.
				if ((c = is.read(bytes)) > -1) {
					bt.write(bytes, 0, c);
					
					while ((c = is.read(bytes)) > -1) {
						bt.write(bytes, 0, c);
					}
				}
				bt.flush();
				}
				os.close();
				is.close();
				isClose();
				// An empty body gives null rather than an empty array.
				if (bt.size() > 0)
					result = bt.toByteArray();
				bt.close();
				return result;
			}
	
	/***************************************************************************
	 * 用于文件的下载功能
	 */
	@Override
	public void call(String filepath) throws Exception {
		File file = new File(filepath);
		if(file.exists()) {
			Logs.i(TAG, "filepath exists");
			// To resume, a file of 1000 bytes sends "RANGE: bytes=1000-". The header stays in ht
			// for later requests on this object.
			setHeader("RANGE", "bytes="+file.length()+"-");
		} else {
			Logs.i(TAG, "filepath  not exists");
			file.createNewFile();
		}
		Vector<String> vector = new Vector<String>();
		

		javax.net.ssl.SSLContext sc = SSLContext.getInstance("SSL");
		sc.init(null, new TrustManager[] { new TrustAnyTrustManager() },
				new SecureRandom());
		socket = (SSLSocket) sc.getSocketFactory().createSocket(proxy, posts);
		// 是否收发数据都是直接发送，而不先放到缓冲区
		socket.setTcpNoDelay(true);
		socket.setSoTimeout(TimeOut);
		verifyHostName(socket, proxy);

		InputStream is = socket.getInputStream();
		OutputStream os = socket.getOutputStream();

		byte[] data = getHeader().getBytes();
		os.write(data, 0, data.length);
		if (postss != null) {
			os.write(postss, 0, postss.length);
		}
		os.flush();
		int i = -1;
		StringBuffer sb = new StringBuffer();
		boolean isHeader = true;
		while (isHeader && (i = is.read()) > -1) {
			if (i == 13) {
				continue;
			}
			if (i == 10) {
				if (sb.toString().equals("")) {
					isHeader = false;
					setRepHeader(vector);
				} else {
					vector.addElement(sb.toString());
					sb = new StringBuffer();
				}
			} else {
				sb.append((char) i);
			}
		}
		// The redirected call re-reads the file length and sets RANGE again before sending its own
		// request.
		if (getCode(vector) == 301 || getCode(vector) == 302) {
			Logs.i(TAG, "302 moved");
			upHtml(htRep.get("LOCATION"));
			// 下载文件
			call(filepath);
		} else {
			RandomAccessFile di = new RandomAccessFile(filepath, "rw");// 设置文件操作模式
			// Writing is appended only when the server replies 206 with the requested range;
			// otherwise it starts at offset 0 over the old content, and stale trailing bytes beyond
			// the new length remain.
			if (getCode(vector) == 206) {
				Logs.i(TAG, "Brasaria_SSLClientProxy_ex, download file raf.seek to "+file.length());
				di.seek(file.length());
			}

			int c;
			byte bytes[] = new byte[1024];
			while ((c = is.read(bytes)) > -1) {
				di.write(bytes, 0, c);
			}
			di.close();
			Logs.i(TAG, "Brasaria_SSLClientProxy_ex, download file is success...");
		}
		os.close();
		is.close();
		isClose();
	}

	private void verifyHostName(SSLSocket s, String hostName) throws IOException {
		s.startHandshake();
		// When a proxy is set, the name checked is the proxy's, since that is the host the socket
		// reached.
		if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, s.getSession())) {
			s.close();
			throw new SSLPeerUnverifiedException("Host name '" + hostName + "' does not match the certificate");
		}
	}

	private int getCode(Vector<String> vector) {
		// A missing status line, as when the stream closed before any header, counts as 404.
		if(vector == null || vector.size()<1)return 404;
		String firstLine = vector.elementAt(0);
		// "HTTP/1.1 302 Found" splits to "302"; a line with no space throws
		// ArrayIndexOutOfBoundsException.
		return Integer.parseInt(firstLine.split(" ")[1]);
	}
	
	private Hashtable<String, String> htRep;
	
	private static final String BYTES = "bytes";
	
	/**
	 * Header names are upper-cased so that lookups such as "LOCATION" match whatever case the
	 * server used. The status line at index 0 is skipped, lines without ": " are dropped, and a
	 * repeated name keeps its last value.
	 */
	private void setRepHeader(Vector<String> vector) {
		htRep = new Hashtable<String, String>();
		Logs.i(TAG, "////////////////////setRepHeader is start///////////////");
		Logs.i(TAG, vector.elementAt(0));
		for (int i = 1; i < vector.size(); i++) {
			String st = vector.elementAt(i);
			Logs.i(TAG, st);
			int post = st.indexOf(": ");
			if (post > -1) {
				String va = st.substring(0, post).toUpperCase();
				String val = st.substring(post + 2);
				htRep.put(va, val);
			}
		}
		Logs.i(TAG, "///////////////////setRepHeader is end//////////////////");
	}
	
	/**
	 * Logs the version, signature algorithm, type, key algorithm, serial number and issuer of one
	 * certificate.
	 */
	private void print(X509Certificate mCert) {
		int version = mCert.getVersion();
		String sinname = mCert.getSigAlgName();
		String type = mCert.getType();
		String algorname = mCert.getPublicKey().getAlgorithm();
		BigInteger serialnum = mCert.getSerialNumber();
		String principalname = mCert.getIssuerDN().getName();
		Logs.i(TAG, "version=" + version + ", sinname=" + sinname + ", type="
				+ type + ", algorname=" + algorname + ", serialnum="
				+ serialnum + ", principalname=" + principalname);
	}
	
	/**
	 * Server chains pass only if the platform's default trust store accepts them; client chains
	 * are only logged.
	 */
	class TrustAnyTrustManager implements X509TrustManager {
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			Logs.i(TAG, " checkClientTrusted");
			if (chain != null) {
				for (int i = 0; i < chain.length; i++) {
					X509Certificate mCert = chain[i];
					print(mCert);
				}
			}
		}
		
		// 使用系统默认的信任库校验服务器证书
		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			try {
				// Initialising with a null KeyStore loads the system default trust store. The
				// first X509TrustManager found decides, and its exception passes straight out.
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
				for (TrustManager manager : factory.getTrustManagers()) {
					if (manager instanceof X509TrustManager) {
						((X509TrustManager) manager).checkServerTrusted(chain, authType);
						return;
					}
				}
			} catch (NoSuchAlgorithmException e) {
				throw new CertificateException(e);
			} catch (KeyStoreException e) {
				throw new CertificateException(e);
			}
			// Reached only when the factory offers no X509TrustManager.
			throw new CertificateException("No default X509TrustManager");
		}
		
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			Logs.i(TAG, "get acceptedissuer");
			return null;
		}
	}


	/**
	 * Returns false without opening a connection or touching the file.
	 */
	@Override
	public boolean call(File file, Handler handler, int start) throws Exception {
		return false;
	}
	
}

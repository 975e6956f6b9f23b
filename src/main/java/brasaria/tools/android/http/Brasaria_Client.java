/*
 * Defines the abstract contract for an HTTP client that is configured first and then run with one
 * of three call variants. update(url) prepares the request for a URL. setProxy, setHeader,
 * setPostValue or SetGet, and SetTimeOut adjust it. A call variant then returns the response body
 * as bytes, streams it to a File while reporting progress to a Handler, or downloads to a path
 * with resume. isClose releases the connection.
 */
package brasaria.tools.android.http;

import android.os.Handler;

import java.io.File;

/**
 * @name Brasaria_Client.java
 * @category http客户端请求
 *<p>
 *<br>The module is brasaria Game collections module of an HTTP client, 
 *<br>The module client supports socket-level operation. 
 */
public abstract class Brasaria_Client {
	/**
	 * Shared log tag; the subclass declares its own TAG with the same value, which hides this one.
	 */
	public static final String TAG = "brasaria_http";
	
	/**
	 * @category init http header by this url 
	 *<br>初始化header头中的数据 
	 * @param url	http链接
	 */
	public abstract void update(String url);
	/**
	 * @category set http proxy, which is not must have .
	 *<br>可以设置链接的代理服务器，可选项 
	 * @param ip		代理IP
	 * @param port		代理端口
	 */
	public abstract void setProxy(String ip,int port);
	/**
	 * @category increase header value in http
	 *<br>可以为header增加多个设值项目 
	 * @param key	项目名
	 * @param value	值引用
	 */
   	public abstract void setHeader(String key,String value);
   	/**
   	 * @category set post values for http post refer ,will change header type to POST.
   	 *<br>设置http链接的post值引用，同步修改http链接类型为POST 
   	 * @param postValue	post值引用
   	 */
   	public abstract void setPostValue(byte[] postValue);
   	/**
	 * @category http timeout 
	 *<br>设置http链接的超时时间
	 * @param timeOut 超时时间，毫秒单位
	 */
	public abstract void SetTimeOut(int timeOut);
	/**
   	 * @category set link type is GET, and clear post's value.
   	 *<br>设置http为GET链接，同步清理post值引用 
   	 */
	public abstract void SetGet();
	/**
	 * @category close link
	 * <br>关闭链接
	 */
	public abstract void isClose();
	/**
	 * @category start to connet service to get string refer from http
	 *<br>开始链接获取字符串值，内置处理301/302跳转
	 * @return byte[]
	 * @throws Exception
	 */
	public abstract byte[] call()throws Exception;
	/**
	 * @category 下载数据
	 * connect service and write the http response body to a file,
	 * reporting the downloaded file length through the handler.
	 * @param file
	 * @param ch
	 * @param what
	 * @throws Exception
	 */
	public abstract boolean call(File file, Handler ch,final int what)throws Exception;
	/**
	 * @category 下载文件并且支持断点续传
	 *<br>该方法支持下载文件到手机中.如果发现所要下载的文件已存在.将采用RandomAccessFile来访问文件并进行存储操作.
	 * @param file
	 * @throws Exception
	 */
	public abstract void call(String file)throws Exception;
	
}

/*
 * Network helpers: one path downloads a URL into a file, the cache file from BitmapCache when
 * called through downloadIfMissing, and reports success as a boolean. The other paths build a
 * request with HttpRequest after appending the device id, app version code and ScreenUtil's column
 * count as "&"-joined query parameters, so passed URLs are expected to already carry a query
 * string. Their IOExceptions become ApiException2 with one user-facing message, and each request
 * is disconnected in a finally block whether it succeeds or fails.
 */
package com.peldevo.pad.util;

import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.BitmapCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 网络请求相关的操作
 */
public final class HttpUtil {
	
	/**
	 * A null URL counts as success because there is nothing to fetch; a zero-length cache file is
	 * treated as missing and downloaded again.
	 */
	public static boolean downloadIfMissing(String urlString) {
		if(urlString == null) {
			return true;
		}
		
		File file = BitmapCache.getInstance().getCacheFile(urlString);
		
		if(file.exists() && file.length() > 0) {
			return true;
		}
		
		return downloadFile(urlString, file);
	}
	
	/**
	 * 下载文件并保存到指定文件
	 * @param urlString
	 * @param file
	 * @return 是否下载成功
	 */
	public static boolean downloadFile(String urlString, File file) {
		if(urlString == null || file == null) {
			return false;
		}
		// a content address (ImageContentProvider) is fetched from the address it stands for
		urlString = ImageContentProvider.getFilePath(urlString);
		
		FileOutputStream fos = null;
		InputStream is = null;
		HttpGet httpGet = null;
		
		try {
			httpGet = new HttpGet(urlString);
			BasicHttpParams httpParameters = new BasicHttpParams();  
			// Connect timeout 5 seconds, socket read timeout 10 seconds.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);  
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			DefaultHttpClient client = new DefaultHttpClient(httpParameters);  
			BasicHttpResponse response = (BasicHttpResponse) client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			
			int httpCode = response.getStatusLine().getStatusCode();
			
			//有些图片地址存在但不可用，服务器返回404
			if(httpCode == 404 && urlString.startsWith("http://static.example/covers/android/")) {
				return false;
			}
			
			// Any status other than 200 returns before the file is opened, so an existing file is
			// left untouched.
			if(httpCode != HttpURLConnection.HTTP_OK) {
				return false;
			}
			
			is = entity.getContent();
			
			fos = new FileOutputStream(file);
			
			byte[] buffer = new byte[4096];
			int readLen = 0;
			while ((readLen = is.read(buffer)) != -1) {
				fos.write(buffer, 0, readLen);
			}
			
			fos.flush();
		} catch (Exception e) {
			// The file is deleted only if it was already opened for writing, that is, when a
			// partial download may be on disk.
			if(fos != null) {
				file.delete();
			}
			return false;
		} finally {
			try {
				if(fos != null) {
					fos.close();
				}
				
				if(is != null) {
					is.close();
				}
				
				if(httpGet != null) {
					// Aborting runs on success too, releasing the request's connection once the
					// body has been read.
					httpGet.abort();
				}
			} catch (Exception e) {
				
			}
		}
		
		return true;
	}
	
	/**
	 * Checks connectivity first, then tries the request twice: the first IOException drops
	 * tryCount to 1 and loops, the second drops it to 0 and throws. disconnect runs after every
	 * attempt, including the successful one, because finally also runs on break.
	 */
	public static String httpGet(String urlString) throws ApiException2 {
        App app = App.getInstance();
        
        if(!SystemUtil.isNetworkConnected(app)) 
        	throw new ApiException2("网络异常，请重试！");
        
		String result = "";
		String udid = ScreenUtil.getDeviceId(app);
    	int version = SystemUtil.getVersionCode(app);
    	// The value sent as devicetype is the column count from ScreenUtil: 2 on extra-large
    	// screens, 5 otherwise.
    	int devicetype = ScreenUtil.getColumnCount(app);
		
		urlString = urlString + "&udid=" + udid + "&version=" + version + "&devicetype=" + devicetype;

		HttpRequest request = new HttpRequest();
		request.connectTimeout = 20000;
		request.readTimeout = 20000;
		
		// 失败时重试一次
		int tryCount = 2;
		while(tryCount > 0) {
			try {
				result = request.get(urlString);

				break;
			} catch (IOException e) {
				tryCount--;
				
				if(tryCount <= 0) {
					throw new ApiException2("网络异常，请重试！");
				}
			} finally {
				request.disconnect();
			}

		}
		
		return result;
	}
	
	/**
	 * 附带参数发送请求
	 * @param urlString
	 * @param parameters
	 * @return
	 * @throws ApiException2
	 */
	public static String httpGetWithParams(String urlString, Map parameters) throws ApiException2 {
		// Unlike httpGet there is no connectivity check and only one attempt.
		String result = "";
		App app = App.getInstance();
		String udid = ScreenUtil.getDeviceId(app);
    	int version = SystemUtil.getVersionCode(app);
    	int devicetype = ScreenUtil.getColumnCount(app);
		
		urlString = urlString + "&udid=" + udid + "&version=" + version + "&devicetype=" + devicetype;
		
		HttpRequest request = new HttpRequest();
		request.connectTimeout = 20000;
		request.readTimeout = 20000;
		
		try {
			result = request.getWithParams(urlString, parameters);
		} catch (IOException e) {
			throw new ApiException2("网络异常，请重试！");
		} finally {
			request.disconnect();
		}
		
		return result;
	}
	
	/**
	 * 以form表单的方式发送文件，无文件内容时以GET方式请求
	 * @param urlString
	 * @param formFileName
	 * @param fileBytes
	 * @param fileName
	 * @param fileMime
	 * @return
	 */
	public static String sendWithFile(String urlString, String formFileName, 
			byte[] fileBytes, String fileName, String fileMime) throws ApiException2 {
		String result = "";
		App app = App.getInstance();
		String udid = ScreenUtil.getDeviceId(app);
    	int version = SystemUtil.getVersionCode(app);
    	int devicetype = ScreenUtil.getColumnCount(app);
		
		// Besides the common parameters, the user id from UserSession is appended.
		urlString = urlString + "&udid=" + udid + "&version=" 
				+ version + "&devicetype=" + devicetype + "&xianguoaccount=" + UserSession.getUserId();
		
		HttpRequest request = new HttpRequest();
		request.connectTimeout = 20000;
		request.readTimeout = 20000;
		
		try {
			// A null or empty file falls back to a plain GET on the same URL with no body.
			if(fileBytes == null || fileBytes.length == 0) {
				request.connection = request.openConnection(urlString, "GET");
			} else {
				// The body is written as "--" plus boundary, CRLF, the Content-Disposition line,
				// CRLF, the Content-Type line, a blank line, the file bytes, CRLF and the closing
				// "--" boundary "--" CRLF; the boundary must not occur inside the file bytes.
				String BOUNDARY = "---------------------------7d4a6d158c9";
				final String NEW_LINE_STR = "\r\n";
				// getBytes() without a charset uses the platform default, which also governs how
				// non-ASCII field or file names are encoded.
				final byte[] NEW_LINE_BYTES = NEW_LINE_STR.getBytes();
	
				StringBuilder fileExplain = new StringBuilder();
				fileExplain.append("--");
				fileExplain.append(BOUNDARY);
				String file = fileExplain.toString();
	
				request.connection = request.openConnection(urlString, "POST");
	
				//发送POST请求必须设置如下两行
				request.connection.setDoOutput(true);
				request.connection.setDoInput(true);
				request.connection.setUseCaches(false);
	
				request.connection.setRequestProperty("Connection", "Keep-Alive");
				request.connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
	
				OutputStream os = request.connection.getOutputStream();
				BufferedOutputStream bos = new BufferedOutputStream(os);
				
				bos.write(file.getBytes());
				bos.write(NEW_LINE_BYTES);
				
				fileExplain = new StringBuilder();
				fileExplain.append("Content-Disposition: form-data; ");
				fileExplain.append("name=\"" + formFileName + "\"; filename=\"" + fileName + "\"");
				
				bos.write(fileExplain.toString().getBytes());
				bos.write(NEW_LINE_BYTES);
				
				fileExplain = new StringBuilder();
				fileExplain.append("Content-Type: ");
				fileExplain.append(fileMime);
				
				bos.write(fileExplain.toString().getBytes());
				bos.write(NEW_LINE_BYTES);
				bos.write(NEW_LINE_BYTES);
				bos.write(fileBytes);
				bos.write(NEW_LINE_BYTES);
				
				bos.write(("--" + BOUNDARY + "--").getBytes());
				bos.write(NEW_LINE_BYTES);
				
				// Flushing pushes the buffered multipart bytes to the connection before
				// readResponse reads the reply.
				bos.flush();
			}
			
			// Both the GET and POST branches read the reply through the same call on the opened
			// connection.
			result = request.readResponse(request.connection);
		} catch(IOException ie) {
			throw new ApiException2("网络异常，请重试！");
		} finally {
			request.disconnect();
		}
		
		return result;
	}

}

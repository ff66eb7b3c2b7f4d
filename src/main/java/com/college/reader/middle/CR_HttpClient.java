/*
 * Runs one HTTP request at a time for the reader and also provides static network and image
 * helpers. Post and Get store the request name, any parameters and a context, then start a worker
 * thread. Its run method sends a GET or POST to SERVER_PATH plus the request name and writes a 200
 * response body to SYS_TEMP_PATH plus the name plus ".xml". The outcome is passed to mUIHandler,
 * which calls handleResult on the owner's thread. The fields mRequest, mParams, mIsPost and the
 * static mContext are shared between the caller and the worker, and the reentrant mLock guards
 * them.
 */
package com.college.reader.middle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CR_HttpClient implements Runnable {
   
    /**
     * Both timeouts are 30 seconds in milliseconds. Only createParams applies them, so they govern
     * GET requests; sendPostRequest builds a client with default settings.
     */
    private final int SOCKET_TIMEOUT = 30 * 1000;
    private final int CONNECT_TIMEOUT = 30 * 1000;
	private CR_HttpClient_Server mHandleResult;
    private Thread HttpThread = null;
    /**
     * Static, so every instance shares it and the most recent Post or Get caller's context is the
     * one getProxyType uses.
     */
    private static Context mContext;
    private boolean mIsPost = true;
    private String mRequest = null;
    /**
     * A flat array that alternates names and values, such as {"id","5","page","2"}. It must hold
     * an even count, because both request builders read element i+1 for each i.
     */
    private String[] mParams = null;
    public static final String SYS_TEMP_PATH = "/data/data/com.college.reader/temp/";
    public static final String DOWNLOAD_PATH = "http://download.example";
    public static final String RESIGTER_PATH = "http://server.example/signup.php";
    private static final String SERVER_PATH = "http://server.example/";
    private static final String SDCARD_PATH = "/sdcard/";
    private static final String IMAGE_PATH = "Reader/Images/";
    private static final String TAG = "CR_HttpClient";
    public enum CM_ProxyType {
		PROXY_MOBILE_WAP,			//需要通过移动GP才能上网
		PROXY_NONE,
		PROXY_WIFI
	};
	
	public CR_HttpClient(CR_HttpClient_Server handleResult) {
    	 mHandleResult = handleResult;
	}

    /**
     * A thread is created only when none is recorded. A call made while a worker is still running
     * does not start a second one; the running worker clears the field through stop at the end of
     * run.
     */
    private void start() {
        if (HttpThread == null) {
        	HttpThread = new Thread(this);
        	HttpThread.start();
        }
    }

    /**
     * This is called from the worker itself at the end of run. The interrupt only sets its flag,
     * and setting the field to null is what allows the next start to create a new thread.
     */
    private void stop() {
    	if (HttpThread != null) {
    		HttpThread.interrupt();
    		HttpThread = null;
        }
    }
    
    /**
     * Reentrant because the calls nest. Post with parameters holds the lock and then calls the
     * plain Post, which locks again, and run's send methods lock once more. While Post still holds
     * the lock, the new worker waits at run's first lock, so it never sees a half-set request.
     */
    private final ReentrantLock mLock = new ReentrantLock();
    @Override
	public void run() {
    	mLock.lock();
    	boolean ret = false;
    	
    	// isFileExist returns false for every input, so the request is always sent. If it ever
    	// returned true, ret would stay false and the result would be reported as a failure.
    	if(!isFileExist(mRequest + ".xml"))
    	{
        	if(mIsPost)
        		ret = sendPostRequest(mRequest);
        	else
        		ret = sendGetRequest(mRequest);
    	}
    	
    	// The result is passed through the handler so that handleResult runs on the handler's
    	// thread rather than on this worker.
    	if(ret)
			mUIHandler.sendMessage(mUIHandler.obtainMessage(0));
		else
			mUIHandler.sendMessage(mUIHandler.obtainMessage(-1));
    	
    	// Clearing these while the lock is still held means the next call starts with no leftover
    	// parameters. A later Post or Get without parameters sends none.
    	mRequest = null;
    	mParams = null;
    	stop();
    	mLock.unlock();
    }
    
	/**
	 * Always returns true as soon as the worker is started. The real outcome arrives later through
	 * handleResult.
	 */
	public boolean Post(String request, Context mSelf) {
		mLock.lock();
		mContext = mSelf;
		mIsPost = true;
		mRequest = request;
		start();
		mLock.unlock();
		return true;
	}
	
    /**
     * The lock is held across storing the parameters and the nested Post, so the worker cannot run
     * between the two steps.
     */
    public boolean Post(String request,String[] param, Context context) {
		mLock.lock();
		mParams = param;
		mContext = context;
		try {
			return Post(request, context);
		} finally {
			mLock.unlock();
		}
	}
	
	public boolean Get(String request, Context mSelf) {
		mLock.lock();
		mContext = mSelf;
		mIsPost = false;
		mRequest = request;
		start();
		mLock.unlock();
		return true;
	}
	
	public boolean Get(String request, String[] param, Context context) {
		mLock.lock();
		mParams = param;
		mContext = context;
		try {
			return Get(request, context);
		} finally {
			mLock.unlock();
		}
	}
    
    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * this object, so that thread must have one, such as the main thread. A what value of 0 maps
     * to true and -1 maps to false; any other value is ignored.
     */
    private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					mHandleResult.handleResult(true);
					break;
				case -1:
					mHandleResult.handleResult(false);
					break;
				default:
					break;
				}
			} catch (Exception ex) {
				Log.d(TAG, "mUIHandler() Error");
				ex.printStackTrace();
			}
		}
	};
   
    /**
     * Builds a query string, runs the GET with timeouts and proxy settings from createParams, and
     * saves a 200 body through getContent. Every exit path shuts the connection manager down and
     * unlocks exactly once, which balances the lock taken at entry.
     */
    public boolean sendGetRequest(String path) {
    	mLock.lock();
    	String paramString = "" ;
    	HttpClient httpclient = createClient();
    	if(mParams != null){
    		paramString = "?";
    		try {
    			for(int i = 0;i < mParams.length; i++ ){
    				// With {"id","5","page","2"} the loop produces "?id=5&page=2&", including the
    				// trailing ampersand. String.valueOf turns a null element into the text
    				// "null".
    				paramString = paramString + URLEncoder.encode(String.valueOf(mParams[i]), "UTF-8") + "=";
    				paramString = paramString + URLEncoder.encode(String.valueOf(mParams[i+1]), "UTF-8") + "&";
    				i++;
    			}
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    	}
    	
		String url = SERVER_PATH + path + paramString;
		HttpGet httpget = new HttpGet(url);

		Log.e(TAG, "http url="+url);
		try {
			HttpResponse http_response = httpclient.execute(httpget);
			// Only status 200 counts as success. Any other status returns false without writing a
			// file.
			if(http_response.getStatusLine().getStatusCode() == 200)
				getContent(http_response);
			else {
				httpclient.getConnectionManager().shutdown();
				mLock.unlock();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			httpclient.getConnectionManager().shutdown();
			mLock.unlock();
			return false;
		}

		httpclient.getConnectionManager().shutdown();
		mLock.unlock();
		return true;
	}
	
	/**
	 * Sends the parameters as a UTF-8 form body. Success requires status 200 and a body written
	 * successfully by getContent. Each return path shuts the connection manager down and unlocks
	 * once.
	 */
	public boolean sendPostRequest(String path) {
		mLock.lock();
		DefaultHttpClient httpclient = null;
		try {
			String url = SERVER_PATH + path;
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			
			httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			if(mParams != null){
				for(int i = 0;i < mParams.length; i++ ){
				    nameValuePairs.add(new BasicNameValuePair(mParams[i],mParams[i+1]));
				    i++;
			    }
			}
			// When no parameters were given, the list is empty and an empty form body is sent.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse http_response = httpclient.execute(httppost);
			if(http_response.getStatusLine().getStatusCode() == 200)
				getContent(http_response);
			else {
				httpclient.getConnectionManager().shutdown();
				mLock.unlock();
				return false;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			httpclient.getConnectionManager().shutdown();
			mLock.unlock();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			httpclient.getConnectionManager().shutdown();
			mLock.unlock();
			return false;
		}
		httpclient.getConnectionManager().shutdown();
		mLock.unlock();
		return true;
	}
    
    /**
     * File.delete removes a directory only when it is empty, so this has no effect while any saved
     * response files remain in it.
     */
    public static void clearFile()
    {
		String path = SYS_TEMP_PATH;
		File file = new File(path);
		if (file.exists())
			file.delete();
    }
	
	/**
	 * Streams the response body into a file named after mRequest, replacing any earlier file with
	 * that name. Any failure is rethrown as an IOException, which makes the calling send method
	 * return false.
	 */
	private void getContent(HttpResponse http_response) throws IOException
	{
		InputStream in = null;
		try
		{
			in = http_response.getEntity().getContent();
		} catch (Exception e) {
			Log.e(TAG, "getContent error is " + e.toString());
		}
		
		try
		{
			String path = SYS_TEMP_PATH;
			File file = new File(path);
			if(!file.exists())
			{
				file.mkdirs();
			}
			// The request name alone forms the file name. For example, "paper_list.php" becomes
			// ".../temp/paper_list.php.xml", the same path getXmlPath gives, so calls that differ
			// only in parameters overwrite one another's file.
			String filename = path + mRequest + ".xml";
			File xmlFile = new File(filename);
			if (xmlFile.exists()) 
			{
				xmlFile.delete();
			}
			xmlFile.createNewFile();
			// Append mode has no effect here, because the file was just created empty.
			FileOutputStream out = new FileOutputStream(xmlFile,true);
			// receive main packet information
			int count = 0, n = 0;
			byte[] buf = new byte[8192];
			do
			{
				try
				{
					n = in.read(buf);
					count += n;
					// When read returns -1, continue jumps to the loop test, which then ends the
					// loop without writing anything.
					if (n < 0)
						continue;
					out.write(buf, 0, n);
				} catch (Exception e){
					Log.e(TAG, "write log file error : "+e.toString());
					throw new IOException(e);
				}
			} while (n >= 0);
			out.close();
			in.close();
		}  catch (Exception e) {
			Log.e(TAG, "get data error : "+e.toString());
			throw new IOException(e);
		}
	}
	
	/**
	 * Returns false for any file name and does not check the file system.
	 */
	public boolean isFileExist(String filename)
	{
		return false;
	}
	
	private HttpClient createClient(){
		return new DefaultHttpClient(createParams());
	}

	/**
	 * The proxy stays null unless getProxyType reports a mobile WAP network, and a null default
	 * proxy means a direct connection.
	 */
	private HttpParams createParams(){
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpHost proxy = null;
		CM_ProxyType proxy_type = getProxyType();
		if(proxy_type == CM_ProxyType.PROXY_MOBILE_WAP){ 
			proxy = new HttpHost("10.0.0.172", 80); 
		}
		ConnRouteParams.setDefaultProxy(params, proxy);
		return params;
	}
	
	/**
	 * Returns null when no context has been stored. A mobile network whose extra info ends in
	 * "wap", ignoring case (for example "MyWAP"), yields PROXY_MOBILE_WAP. Every other case,
	 * including no active network, yields PROXY_WIFI, and PROXY_NONE is never returned.
	 */
	private static CM_ProxyType getProxyType(){
		if(mContext == null)
			return null;
		ConnectivityManager connectivity_manager;
		NetworkInfo active_network;
		connectivity_manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		active_network = connectivity_manager.getActiveNetworkInfo();
		// only a mobile network on a WAP access point goes through the WAP gateway
		if (active_network != null && active_network.getType() == ConnectivityManager.TYPE_MOBILE
				&& active_network.getExtraInfo() != null && active_network.getExtraInfo().toLowerCase().endsWith("wap"))
			return CM_ProxyType.PROXY_MOBILE_WAP; 
		return CM_ProxyType.PROXY_WIFI;
	}
	
	/**
	 * Returns true only when Wi-Fi is enabled and the connection reports a nonzero IP address.
	 */
	public static boolean isWiFiActive(Context inContext) {
	    WifiManager mWifiManager = (WifiManager) inContext.getSystemService(Context.WIFI_SERVICE);
	    WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
	    int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();

	     return mWifiManager.isWifiEnabled() && ipAddress !=0;
    }
	
	/**
	 * Performs a blocking GET to the featured list script with 10-second timeouts and returns true
	 * only on status 200. It therefore reports whether the server can be reached, not which
	 * network type is in use.
	 */
	public static boolean isWiFi(){
		boolean isWiFi = false;
		HttpClient httpclient = null;
		HttpHost proxy = null;
    	HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(params, 10 * 1000);
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
		CM_ProxyType proxy_type = getProxyType();
		if(proxy_type == CM_ProxyType.PROXY_MOBILE_WAP){ 
			proxy = new HttpHost("10.0.0.172", 80); 
		}
		ConnRouteParams.setDefaultProxy(params, proxy);
		httpclient = new DefaultHttpClient(params);
		HttpGet httpget = new HttpGet("http://server.example/featured_paper_list.php");
		try {
			HttpResponse http_response = httpclient.execute(httpget);
			if(http_response.getStatusLine().getStatusCode() == 200){
	            isWiFi = true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		httpclient.getConnectionManager().shutdown();
        return isWiFi;
	}
	
	/**
	 * Returns true only when there is an active network and it reports itself as available.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean available = false;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
            if (activeNetwork != null) {
                if (activeNetwork.isAvailable()) {
                    available = true;
                }
            }
        }
        return available;
    }
	
	/**
	 * Fetches and decodes an image synchronously, so it blocks the calling thread. A null URL, a
	 * malformed URL or an I/O error gives null, as does any data BitmapFactory cannot decode.
	 */
	public static Bitmap returnBitMap(String url){   
	     URL myFileUrl = null;   
	     Bitmap bitmap = null;
	     if(url != null)
	     {
	    	 try {
	    		 // relative paths are resolved against the download host
	    		 if(url.length() >= 4 && !url.substring(0, 4).equalsIgnoreCase("http"))
	    		 {
	    			 url = DOWNLOAD_PATH + url;
	    		 }
	    		 myFileUrl = new URL(url);
	    	 } catch (MalformedURLException e) {   
	    		 Log.e(TAG, "myFileUrl ="+myFileUrl); 
	    		 return bitmap;
	     }   
	     
	         try {   
	             HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();   
	             conn.setDoInput(true);   
	             conn.connect();   
	             InputStream is = conn.getInputStream();   
	             bitmap = BitmapFactory.decodeStream(is);   
	             is.close();
	         } 	
	         catch (IOException e) {   
	        	 e.printStackTrace(); 
	         }
	     }
	     return bitmap;   
	}
    
    public static String getImagePath(){
    	return SDCARD_PATH + IMAGE_PATH;
    }
    
    /**
     * Makes sure the image directory exists, then names the file after getDownName. For example,
     * ".../img/cover.jpg" becomes "/sdcard/Reader/Images/cover.png".
     */
    public static String getDownImageName(String url){
    	
    	String path = getImagePath();
		File file = new File(path);
		if(!file.exists())
		{
			file.mkdirs();
		}

    	return getImagePath() + getDownName(url) + ".png";
    }
    
    public static String getXmlPath(String request){
    	return SYS_TEMP_PATH + request + ".xml";
    }
    
    /**
     * The second argument is joined directly after the request name, with no separator, before
     * ".xml".
     */
    public static String getLockXmlPath(String request, String passwd){
    	return SYS_TEMP_PATH + request + passwd + ".xml";
    }
    
    /**
     * The new name comes first in the argument order. renameTo reports failure by returning false,
     * and that result is not checked here.
     */
    public static void fileRename(String newname, String oldname){
    	try {
    		File file = new File(oldname);
    		file.renameTo(new File(newname));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

	/**
	 * Writes the bitmap only when the target file does not already exist, so an existing file is
	 * left as it is. PNG output is lossless, so Android ignores the quality value of 50.
	 */
	public static void DownLoadBitmap(String url, Bitmap mBitmap) throws IOException{
		if(url != null && mBitmap != null)
		{
			File f = new File(getDownImageName(url));
			if(!f.exists())
			{
				f.createNewFile();
				FileOutputStream fOut = null;
				
				try {
				    fOut = new FileOutputStream(f);
				  } catch (FileNotFoundException e) {
				    e.printStackTrace();
				  }
				
				  mBitmap.compress(Bitmap.CompressFormat.PNG,50, fOut);
				  try {
					fOut.flush();
				  } catch (IOException e) {
				    e.printStackTrace();
				  }
				
				  try {
				    fOut.close();
				  } catch (IOException e) {
				    e.printStackTrace();
					}
				 }
		}
		else
		{
			Log.e(TAG, "DownLoadBitmap is param error!!!");
		}
		
	}
	
    private static String getDownName(String path){
    	String name = null;
    	try {
			int first = path.lastIndexOf("/");
			int last = path.lastIndexOf(".");
			// a last segment with no dot is named whole
			name = path.substring(first+1, last > first ? last : path.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return name;
    }
}

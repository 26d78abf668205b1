/*
 * Uploads one file and its text fields as a multipart POST and reports the outcome to a composite
 * listener. doInBackground builds the request, adds the upload URL's WebView cookies, sends it and
 * turns the reply into a status code, while UploadProgressAdapter feeds bytes written into
 * onProgressUpdate. onPostExecute reports completion only when the status is 200 and the last
 * progress equals the body length.
 */
package com.elnoren.upload;

import android.content.Context;
import android.webkit.CookieManager;

import com.elnoren.core.util.Logger;
import com.elnoren.core.util.StringUtil;
import com.elnoren.download.BaseAsyncTask;
import com.elnoren.download.CompositeDownloadListener;
import com.elnoren.download.DownloadListener;
import com.elnoren.upload.entity.ProgressMultipartEntity;
import com.elnoren.upload.entity.UploadFileInfo;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UploadTask extends BaseAsyncTask<Void, Integer, Integer> {
	
	/**
	 * Full multipart body length, set before sending and compared with lastProgress in
	 * onPostExecute.
	 */
	private long totalBytes;
	private long lastProgress;
	
	private ProgressMultipartEntity multipartEntity = null;
	private HttpClient httpClient = null;
	private HttpPost httpPost = null;
    private boolean cancelled = false;
    private CompositeDownloadListener taskListener;
	private String taskId;
	private Context context;
	private UploadFileInfo fileInfo;

    /**
     * UploadManager passes null here and adds its callback later through setListener.
     */
    UploadTask(Context context,UploadFileInfo fileInfo,DownloadListener userListener) {

    	this.context= context;
    	this.fileInfo = fileInfo;
  
        taskId = fileInfo.getId();
        taskListener = new CompositeDownloadListener();
        taskListener.addListener(userListener);
    }
    
    @Override
    protected Integer doInBackground(Void... params) {
    	httpClient = new DefaultHttpClient();
        BasicHttpContext localContext = new BasicHttpContext();
        String upLoadServerUri = fileInfo.getUploadUrl();
        httpPost = new HttpPost(upLoadServerUri);
        
        {
    		// Takes cookies from the WebView store, so the POST carries what a web page would send
    		// to this URL.
    		CookieManager cookieManager = CookieManager.getInstance();
    		String cookies = cookieManager.getCookie(upLoadServerUri); 
    		
    		httpPost.addHeader("Cookie", cookies);
    	}
        
        
    	String response = null;
    	// Stays -1 if an exception is caught or a 200 reply has no body.
    	int statusCode = -1;
    	try {
    		multipartEntity = new ProgressMultipartEntity(new UploadProgressAdapter(this));
    		// restype is always sent; the file and other text fields only when non-empty.
    		multipartEntity.addPart("restype", toStringBody(fileInfo.getResType() + ""));
    		if (!StringUtil.isEmpty(fileInfo.getFilePath())) {
				multipartEntity.addPart("files", new FileBody(new File(fileInfo.getFilePath())));
			}

    		if (!StringUtil.isEmpty(fileInfo.getTitle())) {
				multipartEntity.addPart("title", toStringBody(fileInfo.getTitle()));
			}
    		if (!StringUtil.isEmpty(fileInfo.getAuthor())) {
    			String author = fileInfo.getAuthor();
				// Author, source and description are cut to 100, 300 and 600 characters; a
				// 450-character source is sent as its first 300.
				if(author.length()>100){
					author = author.substring(0, 100);
				}
				multipartEntity.addPart("author", toStringBody(author));
			}
    		if (!StringUtil.isEmpty(fileInfo.getSource())) {
    			String source = fileInfo.getSource();
				if(source.length()>300){
					source = source.substring(0,300);
				}
				multipartEntity.addPart("source", toStringBody(source));
			}
    		if (!StringUtil.isEmpty(fileInfo.getDescription())) {
    			String description = fileInfo.getDescription();
				if(description.length()>600){
					description = description.substring(0,600);
				}
				multipartEntity.addPart("description", toStringBody(description));
			}
    		multipartEntity.addPart("enctype", toStringBody("multipart/form-data"));
    		
    		// Measured after every part is added, so it covers the whole body that progress counts
    		// against.
    		totalBytes = multipartEntity.getContentLength();
    		httpPost.setEntity(multipartEntity);

    		HttpResponse httpResponse = httpClient.execute(httpPost, localContext);
    		int responseCode = httpResponse.getStatusLine().getStatusCode();
    		
    		// HTTP 200 with JSON result 1 gives 200; 200 with another result, such as 0, gives
    		// that result; other HTTP codes such as 500 are kept.
    		if(responseCode == 200){
    			response = EntityUtils.toString(httpResponse.getEntity());
    			if(response!=null){
    				JSONObject objJson = new JSONObject(response);
    				int result =objJson.getInt("result");
    				if(result == 1){
    					statusCode = responseCode;
    				}else{
    					statusCode = result;
    				}
    			}
    		}else{
    			statusCode = responseCode;
    		}
    	} catch (ClientProtocolException e) {  
    		e.printStackTrace();
    		// Protocol and I/O failures abort the request; JSON and other errors are only logged.
    		httpPost.abort();
    	}catch (IOException e) {
    		e.printStackTrace();
    		httpPost.abort();
    	}  catch (Exception e) {
    		Logger.warn("UpLoadTask", "", e);
		} finally {
			// Closes this task's connections, including any whose response body was not read.
			httpClient.getConnectionManager().shutdown();
		}
        return statusCode;
    }

    private ContentBody toStringBody(String data) {

    	ContentBody contentBody = null;
		try {
			// UTF-8 is a charset every Java platform supports, so the null return is not reached
			// in practice.
			contentBody = new StringBody(data, Charset.forName("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return contentBody;
	}
    
	@Override
	protected void onPreExecute() {
    	taskListener.onStart(taskId);
	}

    @Override
    protected void onProgressUpdate(Integer... progress) {
    	// progress[0] is bytes sent so far; the last value is kept for the completion check.
    	taskListener.onProgress(taskId, progress[0], totalBytes, 0L);
    	lastProgress = progress[0];
    }

    @Override
    protected void onPostExecute(Integer result) {
        // With a 5000-byte body, status 200 and final progress 5000 give onCompleted; progress
        // ending at 4096, or status 0, gives onError.
        if (result == 200 && lastProgress == totalBytes) {
        	taskListener.onCompleted(taskId);
        } else {
        	taskListener.onError(taskId, null);
        }
    }

    public void setListener(DownloadListener userListener) {
        this.taskListener.addListener(userListener);
    }

    public void removeListener(DownloadListener userListener) {
        this.taskListener.removeListener(userListener);
    }

    /**
     * Only clears the listeners, including UploadManager's callback; stop() ends the upload
     * itself.
     */
    public void cancel() {
        this.taskListener.removeAllListeners();
    }

    public DownloadListener getListener() {
        return taskListener;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * Stops the current upload task
     */
	@Override
	public void stop() {
		super.stop();
				
		// Both steps are skipped when doInBackground has not yet created the entity or client.
		cancelled = true;
		if(multipartEntity !=null){
			multipartEntity.setCancelled(cancelled);
		}
		if(httpClient !=null){
			httpClient.getConnectionManager().shutdown();
			
		}
	}
	
	

}

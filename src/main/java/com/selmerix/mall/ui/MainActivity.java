/*
 * Hosts the shop's mobile site in a full-screen WebView and connects it to native features.
 * onCreate sets up the view, registers the script bridge and clients, loads the site, and may
 * start an update check. When the page asks for a file, ReWebChromeClient calls
 * openFileChooserCallBack. That stores the page's ValueCallback in mUploadMsg and offers gallery
 * or camera. The chosen Intent is kept in mSourceIntent, and onActivityResult turns the result
 * into a file Uri for the callback. Every path, whether cancelled, failed or successful, answers
 * the callback so the page's file input is not left waiting. Back either walks the WebView history
 * or, on top-level pages, needs a quick second press to exit.
 */
package com.selmerix.mall.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.selmerix.mall.R;
import com.selmerix.mall.logic.ReWebChromeClient;
import com.selmerix.mall.logic.ReWebViewClient;
import com.selmerix.mall.logic.WebViewInit;
import com.selmerix.mall.logic.WebViewJSInterface;
import com.selmerix.mall.update.ApkCheckUpdate;
import com.selmerix.mall.util.ImageUtil;
import com.selmerix.mall.util.ToastUtil;

import java.io.File;

public class MainActivity extends Activity implements ReWebChromeClient.OpenFileChooserCallBack{
	/**
	 * The WAP, index, cart and user-center URLs below are built from this base when the instance
	 * is created, so changing this static later does not change them.
	 */
	public static String URL_SHOP = "http://www.webshop.example/";
	String URL_WAP = URL_SHOP + "wap/";
	String URL_INDEX = URL_WAP + "index/index";
	String URL_CART = URL_WAP + "cart/index";
	String URL_USER_CENTER = URL_WAP + "my/index";
	public static final String APP_NAME = "SelmeRix";
	public static final String TAG = "mlmgshop.mall";
	
	public String updateUrl = URL_SHOP + "api/appupdate/android";
	
	private Context context;
	private WebView webView;
	private static final int REQUEST_CODE_PICK_IMAGE = 0;
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;
	private ValueCallback<Uri> mUploadMsg;
	private Intent mSourceIntent;
	private String URL_ERROR = "file:///android_asset/unable.html";
	private long backExitTime=0;
	/**
	 * Only read here; when it is true the update check in onCreate is skipped.
	 */
	protected static boolean isCheckUpdate=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		webView = (WebView) findViewById(R.id.webView);
		
		
		// webview 初始化操作
		WebViewInit.init(webView, context);
		//js交互接口
		webView.addJavascriptInterface(new WebViewJSInterface(webView), "demo");
		
		//webViewClient 和 WebChromeClient
		webView.setWebViewClient(new ReWebViewClient(webView, context));
		webView.setWebChromeClient(new ReWebChromeClient(context,this));//文件选择器的回调方法
		
		//加载主页
		webView.loadUrl(URL_WAP);  
		
		// The check runs against updateUrl, which is the base URL plus "api/appupdate/android".
		if (!MainActivity.isCheckUpdate) {
			ApkCheckUpdate.onCheckUpdate(context, this.updateUrl);
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result, such as the user backing out of the gallery or camera, still answers
		// the pending callback with null.
		if (resultCode != RESULT_OK) {
            if (null != mUploadMsg) {
                mUploadMsg.onReceiveValue(null);
            }
            return;
        }
		
		switch (requestCode) {
        case REQUEST_CODE_PICK_IMAGE:
        // Both request codes share one path, because ImageUtil.retrievePath is given the launching
        // Intent as well as the returned data.
        case REQUEST_CODE_IMAGE_CAPTURE:
            try {
                if (null != mUploadMsg) {
                    String sourcePath = ImageUtil.retrievePath(this, mSourceIntent, data);
                    // A file Uri is passed to the page only if the resolved path is non-empty and
                    // the file exists; otherwise the page gets null.
                    if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) { 
                    	Uri uri = Uri.fromFile(new File(sourcePath));
                    	Toast.makeText(context, "正在上传图片，请稍候", Toast.LENGTH_LONG).show();
                        mUploadMsg.onReceiveValue(uri);
                    } else {
                        Log.w(TAG, "sourcePath empty or not exists.");
                        mUploadMsg.onReceiveValue(null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                mUploadMsg.onReceiveValue(null);
            }
            break;
        default:
            break;
    }
}
    
    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // The callback is kept until the chooser dialog or onActivityResult answers it.
        mUploadMsg = uploadMsg;
        optionDialog();
    }

	
public void optionDialog() {
       
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Dismissing the dialog without choosing answers the page with null and clears the
        // callback.
        builder.setOnCancelListener(new ReOnCancelListener());
        builder.setTitle("选择图片来源");
        String[] items =  {"相册", "拍照"};
        builder.setItems(items, new DialogInterface.OnClickListener() {

            
			@Override
            public void onClick(DialogInterface dialog, int which) {

                // Item 0 is the gallery and item 1 is the camera. If no app can handle the Intent,
                // the page is answered with null at once.
                if(which == 0) {
                	mSourceIntent = ImageUtil.choosePicture();
                	try{
                		startActivityForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);
                	}catch(Exception e){
                		ToastUtil.makeText(context, "相册获取异常");
                		mUploadMsg.onReceiveValue(null);
                	}
                }else {
                	mSourceIntent = ImageUtil.takeBigPicture();
                	try{
                		startActivityForResult(mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
                	}catch(Exception e){
                		ToastUtil.makeText(context, "拍照获取异常");
                		mUploadMsg.onReceiveValue(null);
                	}
                }
            }
        });
       
        builder.show();
    }

    private class ReOnCancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            if(null != mUploadMsg) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            } 
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
    		// These are the top-level pages plus the local error page; only on them does Back
    		// count toward exiting.
    		if (URL_SHOP.equals(webView.getUrl())||URL_WAP.equals(webView.getUrl())||URL_INDEX.equals(webView.getUrl())||URL_CART.equals(webView.getUrl())||URL_USER_CENTER.equals(webView.getUrl())||URL_ERROR.equals(webView.getUrl())) {
    			ToastUtil.makeText(context, "再按一次退出");
				// The toast shows on every press. For example, with presses at t=5000 ms and
				// t=5600 ms, the first is 5000 ms past the initial 0 and only records the time,
				// while the second is 600 ms later and exits.
				if (System.currentTimeMillis()-backExitTime>1000) {
					backExitTime = System.currentTimeMillis();
				}else {
					finish();
					System.exit(0);
				}
			} else {
				// Going back repeats while the WebView still reports the error page, so Back skips
				// over it instead of landing on it again.
				do{
					webView.goBack();
				}while(URL_ERROR.equals(webView.getUrl()));
			} 
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }

}

/*
 * Runs the launch screen of a book app. It shows a full-screen layout whose cover button opens
 * mainindex, and it keeps interstitial ads cached from two ad networks. A Handler on the UI thread
 * gets message 2 when either network first has an ad ready, and then shows one, preferring AdMob.
 * Meanwhile ProgressTask fetches an XML feed and three images in the background and sets
 * downloadall_flag, so the back-key dialog can recommend either the fetched app or one of four
 * bundled apps.
 */
package com.ralnenex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.searchboxsdk.android.StartAppSearch;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class main extends Activity {
	Handler handler;
	/**
	 * Indexes line up with bitmap and myFileUrl: 0 is the dialog icon, and 1 and 2 are the two
	 * preview images.
	 */
	String[] url = { "http://www.promo-host.example/popularize/book/popularize_icon.png",
					 "http://www.promo-host.example/popularize/book/popularize1.jpg",
					 "http://www.promo-host.example/popularize/book/popularize2.jpg" };
	String InfoUrl = "http://www.promo-host.example/popularize/book/popularize.xml";
	Bitmap[] bitmap = new Bitmap[3];
	URL[] myFileUrl = new URL[3];
	List<Popularize> list = new ArrayList<Popularize>();
	String myrecommendedtitle = "";
	String myrecommendedid = "";
	String myrecommendedmore = "";
	/**
	 * 0 means the feed or an image failed, or the feed names this app; 1 means all three images
	 * are ready and not yet shown; 2 means the fetched app has been shown once. It is volatile
	 * because ProgressTask writes it off the UI thread and the dialog reads it on the UI thread.
	 */
	private volatile int downloadall_flag = 0;
	private static final int OPTION_DIALOG = 1;
	private int myapprandom = 0 ;
	/**
	 * Rows match the myappstr rows: an icon, then two preview images, all picked together by
	 * myapprandom.
	 */
	private Integer myapppic[][] = {{R.drawable.guxila_icon,R.drawable.guxila1,R.drawable.guxila2},
			{R.drawable.shuihu_icon,R.drawable.shuihu1,R.drawable.shuihu2},
			{R.drawable.huangdi_icon,R.drawable.huangdi1,R.drawable.huangdi2},
			{R.drawable.zybdzam_icon,R.drawable.zybdzam1,R.drawable.zybdzam2}};

	/**
	 * Each row holds a title, the package id used in the store details link, and the publisher
	 * name used in the store search link.
	 */
	String myappstr[][] = {{"古希腊神话","com.dmbook19","examplepublisher"},
					       {"《水浒传》评论集","com.dmbook18","examplepublisher"},
					       {"黄帝内经","com.dmbook23","examplepublisher"},
						   {"中医宝典之按摩","com.dmbook20","examplepublisher"}};
	
	// --------------------------------AD control
	
	private Boolean showFsAds;
	/**
	 * True once a StartApp ad has loaded and not yet been shown; FSContextShow clears it after
	 * showing.
	 */
	private Boolean startAppHavecach;
	/**
	 * Set when the AdMob load failed, so FSContextCache knows it must request again.
	 */
	private Boolean Admobneedcach;
	private StartAppAd startAppAd;
	private InterstitialAd interstitial = null;
	
    private AdEventListener startAdsload = new AdEventListener() {		
		public void onReceiveAd(Ad ad) {
		    Log.d("StartApp","startAdsload onReceiveAd");
		    startAppHavecach = true;
		    // showFsAds lets only the first network to deliver an ad trigger the launch display.
		    // Clearing it before sending keeps the other network's listener from sending a second
		    // message.
		    if (showFsAds) {
		    	showFsAds = false;
		    	handler.sendEmptyMessage(2);
		    }
		}		
		public void onFailedToReceiveAd(Ad ad) {
		    Log.d("StartApp","startAdsload onFailedToReceiveAd");
		    startAppHavecach = false;
			
		}		
	};

	
	private AdDisplayListener startAdshow = new AdDisplayListener() {		
		public void adHidden(Ad ad) {
		    Log.d("StartApp","startAdshow adHidden");
		}		
		public void adDisplayed(Ad ad) {
		    Log.d("StartApp","startAdshow adDisplayed");
		}
	};


	// --------------------------------AD control
	
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.getWindow().setFlags(
		    WindowManager.LayoutParams.FLAG_FULLSCREEN,
		    WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
	// The window feature must be requested before setContentView installs the layout.
	requestWindowFeature(Window.FEATURE_NO_TITLE);	
	setContentView(R.layout.main);
	handler = new Handler ()
	{
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// Codes 0, 2 and 3 show an interstitial if one is cached, and 1 only refills the
			// caches.
			switch(msg.what)
			{
			case 0:
			    FSContextShow(0);
				break;
			case 1:
				FSContextCache();
				break;
			case 2:
				FSContextShow(1);
				break;
			case 3:
				FSContextShow(2);
				break;
			}
		}
	};
	
	
    // ------------------------------------初始化插页广告    
    showFsAds = true;
    Admobneedcach = false;
	interstitial = new InterstitialAd(this, "YOUR_ADMOB_PUBLISHER_ID");
	interstitial.loadAd(new AdRequest());
	interstitial.setAdListener(admoblistener);
	
	StartAppSearch.init(this);
	startAppAd = new StartAppAd(this);
	StartAppSearch.showSearchBox(this);
	startAppHavecach = false;
	startAppAd.loadAd(startAdsload);
	
	
	Button bookcover = (Button) findViewById(R.id.bookcover);
	bookcover.setOnClickListener(new OnClickListener() {
		public void onClick(View view) {
		Intent intent = new Intent();	
        intent.setClass(main.this, mainindex.class);
        // Request code 0; onActivityResult looks only at the result code.
        startActivityForResult(intent,0);	
        
		}
	});
		
	new ProgressTask().execute();
}	


@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
	// RESULT_OK from the opened screen is taken as a request to quit, so this screen closes as
	// well.
	switch (resultCode) {
	case RESULT_OK:	
		FSShowExit();
		finish();
		break;
	default:
		break;	
	}	
}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// Removing the dialog before showing it discards the cached one, so onCreateDialog
			// builds it again and can pick a different recommendation on each back press.
			removeDialog(OPTION_DIALOG);
			showDialog(OPTION_DIALOG);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder optionDialog;
			switch (id) {
			case OPTION_DIALOG:
				LayoutInflater factory = LayoutInflater.from(this);
				final View optionView = factory.inflate(
						R.layout.return_dialog, null);
				optionDialog = new AlertDialog.Builder(this);
				optionDialog.setView(optionView);
				
				ImageView myImageView1 = (ImageView)optionView.findViewById(R.id.myImageView1);
				ImageView myImageView2 = (ImageView)optionView.findViewById(R.id.myImageView2);
				
				// The first dialog after a full download always shows the fetched app and moves
				// the flag to 2; later dialogs draw at random, with the fetched app as one extra
				// choice.
				if (downloadall_flag>0){
					if (downloadall_flag==1){
						downloadall_flag = 2;
						Popularize userapp = list.get(0);
						myrecommendedtitle = userapp.getAppTitle();
						myrecommendedid = userapp.getAppID();
						myrecommendedmore = userapp.getAppMore();
						optionDialog.setIcon(new BitmapDrawable(bitmap[0]));
						myImageView1.setImageBitmap(bitmap[1]);
						myImageView2.setImageBitmap(bitmap[2]);
					}else{
						// There are myappstr.length+1 outcomes, and the top one means the fetched
						// app. For example, with 4 rows, a random value of 0.9 gives 4.5, which
						// truncates to 4 and so selects list.get(0).
						myapprandom = (int)(Math.random() * (myappstr.length+1));
						Log.d("tag", "myapprandom after download = "+myapprandom);	
						if (myapprandom == myappstr.length){
							Popularize userapp = list.get(0);
							myrecommendedtitle = userapp.getAppTitle();
							myrecommendedid = userapp.getAppID();
							myrecommendedmore = userapp.getAppMore();
							optionDialog.setIcon(new BitmapDrawable(bitmap[0]));
							myImageView1.setImageBitmap(bitmap[1]);
							myImageView2.setImageBitmap(bitmap[2]);
						}else{						
							myrecommendedtitle = myappstr[myapprandom][0];
							myrecommendedid = myappstr[myapprandom][1];
							myrecommendedmore = myappstr[myapprandom][2];					
							optionDialog.setIcon(myapppic[myapprandom][0]);
							myImageView1.setImageDrawable(getResources().getDrawable(myapppic[myapprandom][1]));
							myImageView2.setImageDrawable(getResources().getDrawable(myapppic[myapprandom][2]));
						}		
					}
				}else{
					// With no downloaded app, only bundled rows 0 to 3 can be chosen.
					myapprandom = (int)(Math.random() * myappstr.length);
					Log.d("tag", "myapprandom = "+myapprandom);	
					myrecommendedtitle = myappstr[myapprandom][0];
					myrecommendedid = myappstr[myapprandom][1];
					myrecommendedmore = myappstr[myapprandom][2];					
					optionDialog.setIcon(myapppic[myapprandom][0]);
					myImageView1.setImageDrawable(getResources().getDrawable(myapppic[myapprandom][1]));
					myImageView2.setImageDrawable(getResources().getDrawable(myapppic[myapprandom][2]));
				}
				
				optionDialog.setTitle(myrecommendedtitle);
				dialog = optionDialog.create();
					Button myquit = (Button) optionView
						.findViewById(R.id.myquit);
					myquit.setEnabled(true);
					myquit.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							removeDialog(OPTION_DIALOG);
							FSShowExit();
							finish();
						}
					});
				
					Button myinstall = (Button) optionView
							.findViewById(R.id.myinstall);
						myinstall.setEnabled(true);
						myinstall.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								removeDialog(OPTION_DIALOG);
								// Opens the store details page for the chosen package id.
								Uri uri = Uri.parse("market://details?id=" + myrecommendedid);
								Intent it = new Intent(Intent.ACTION_VIEW,uri);
								startActivity(it);
							}});
							
					Button mymore = (Button) optionView
								.findViewById(R.id.mymore);
						mymore.setEnabled(true);
						mymore.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								removeDialog(OPTION_DIALOG);
								// Searches the store for every app by the chosen publisher.
								Uri uri = Uri.parse("market://search?q=pub:" + myrecommendedmore);
								Intent it = new Intent(Intent.ACTION_VIEW,uri);
								startActivity(it);
							}});		
				break;
			}
		
		return dialog;
	}
	


	private AdListener admoblistener = new AdListener() {
	    @Override
	    public void onPresentScreen(com.google.ads.Ad ad) {
	    	Log.d("OK","onPresentScreen");
	    }

	    @Override
	    public void onLeaveApplication(com.google.ads.Ad ad) {
	    	Log.d("OK","onLeaveApplication");
	    }

	    @Override
	    public void onDismissScreen(com.google.ads.Ad ad) {
	    	Log.d("OK","onDismissScreen");
	    	Admobneedcach = false; //admob显示过了，就不要进行缓存了。
	    	// Requests a fresh interstitial right away, so one is ready for the next show.
	    	interstitial.loadAd(new AdRequest());
	    }

	    @Override
	    public void onFailedToReceiveAd(com.google.ads.Ad ad, AdRequest.ErrorCode error) {
	    	
	    	Log.d("OK","onFailedToReceiveAd");
            // Only failures of the interstitial field's ad mark it for reloading.
            if (ad == interstitial) {
                Admobneedcach = true;
            }
	    }

	    @Override
	    public void onReceiveAd(com.google.ads.Ad ad) {
	    	Log.d("OK","Received ad");
	    	
            if (ad == interstitial) {
                Admobneedcach = false;
                if (showFsAds) {
                	showFsAds = false;
                	handler.sendEmptyMessage(2);
                }
            }	    	
	    }

	};	
	
	
	/**
	 * Refills whichever network has no ad waiting. Admobneedcach is cleared before loading, so a
	 * second call does not request again while that load is pending.
	 */
	private void FSContextCache() {
		if (Admobneedcach) { // admob需要缓存了
			Admobneedcach = false;
			interstitial.loadAd(new AdRequest());
		}		
		if (!startAppHavecach){ // startapp需要缓存
			startAppAd.loadAd(startAdsload);
		}
	}
	
	/**
	 * AdMob takes priority, and StartApp is used only when no interstitial is ready; its flag is
	 * cleared because a shown ad is spent. The caches are refilled afterward in either case.
	 */
	private void FSContextShow(int timing) {
		if (interstitial.isReady()) { //显示admob广告
			interstitial.show();
		} else if (startAppHavecach) { //显示startApp广告
			startAppAd.showAd(startAdshow);
			startAppHavecach = false;
		}
		FSContextCache();
	}
	
	
	private void FSShowExit() {
		Log.i("FSShowExit", "FSShowExit");

		// Lets the StartApp ad object react to the user leaving the screen.
		startAppAd.onBackPressed();
		
		return ;
	}	
	

	protected void onStart() {
	    super.onStart();
	}

	protected void onStop() {
	    super.onStop();
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    startAppAd.onPause();

	}

	@Override
	protected void onResume() {
	    super.onResume();
	    Log.i("", "****** onResume ******");
	    startAppAd.onResume();
	}
	
	@Override
	protected void onDestroy() {
	    // Stops a late ad load from posting a show message after the screen is gone.
	    showFsAds = false;    
	    super.onDestroy();
	}
		
	/**
	 * Downloads the promotion feed, then each image in order, and stops at the first failure. It
	 * records the outcome only in downloadall_flag, list and bitmap, which onCreateDialog reads
	 * later on the UI thread.
	 */
	private class ProgressTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			try{
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// the feed comes from the network, so external entities are not resolved
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SaxDoc sax = new SaxDoc();
				xr.setContentHandler(sax);
				URL feedUrl = new URL(InfoUrl);
				try (InputStream feedIs = feedUrl.openConnection().getInputStream()) {
					xr.parse(new InputSource(feedIs));
				}
				// An empty list makes get(0) throw, which lands in the catch below and leaves
				// downloadall_flag at 0.
				list = sax.getParsedData();
				
				Popularize user = list.get(0);
				Log.d("tag", "Title = "+user.getAppTitle());
				Log.d("tag", "ID = "+user.getAppID());
				Log.d("tag", "More = "+user.getAppMore());
				Log.d("tag", "getPackageName = "+getPackageName());
				
				// The app never recommends itself.
				if (user.getAppID().equals(getPackageName())){
					downloadall_flag = 0;
					Log.d("tag","Same APP , No need");
					return null;
				}
				if (user.getAppTitle()==null || user.getAppID()==null || user.getAppMore()==null){
					downloadall_flag = 0;	
					Log.d("tag","Fail parse XML");
					return null;
				}
				
				
			}catch(Exception e1){
				downloadall_flag = 0;	
				Log.d("tag","Fail download XML");
				return null;			
			}
			// Every image must succeed. The first failure returns with the flag at 0, so the
			// dialog never shows a mix of fetched and missing images.
			for (int i = 0 ; i <url.length ;i++){
				Log.d("tag", "download_process="+i);
				try{
					myFileUrl[i] = new URL(url[i]);
				}catch(MalformedURLException e){
					bitmap[i] = null;
					e.printStackTrace();
				}
				HttpURLConnection conn = null;
				InputStream is = null;
				try{
					conn = (HttpURLConnection)myFileUrl[i].openConnection();
					conn.setDoInput(true);
					conn.connect();
					is = conn.getInputStream();
					// Only responses with a known positive length are read. Otherwise bitmap[i]
					// stays null, and the check below ends the task.
					int len = conn.getContentLength();
					if (len > 0) {
					    byte[] imgData = new byte[len];
					    byte[] temp = new byte[512];
					    int readLen = 0;
					    int destPos = 0;
					    // Reads in chunks of up to 512 bytes, never past len, until the buffer is
					    // full or the stream ends. For example, a length of 1300 gives reads of
					    // 512, 512 and 276 bytes.
					    while (destPos < len
					            && (readLen = is.read(temp, 0, Math.min(temp.length, len - destPos))) > 0) {
					        System.arraycopy(temp, 0, imgData, destPos, readLen);
					        destPos += readLen;
					    }
						// Decodes only the destPos bytes that arrived, so a stream that ends early
						// is not decoded with trailing zero bytes.
						bitmap[i] = BitmapFactory.decodeByteArray(imgData, 0, destPos);
					}
				}catch(IOException e){
					bitmap[i] = null;
				}finally{
					try{ if (is != null) is.close(); }catch(IOException e){}
					if (conn != null) conn.disconnect();
				}
				if (bitmap[i]==null){
					downloadall_flag = 0;
					Log.d("tag","Fail download pic");
					return null;
				}
			}
			Log.d("tag","ALL have been downloaded");
			// Set last, so the dialog sees 1 only after all three bitmaps exist.
			downloadall_flag = 1;
			return null;
		}
	}		


}

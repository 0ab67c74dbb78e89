/*
 * Shows one page at a time from a fixed list of raw-resource texts inside a scroll view, with
 * page, zoom and color-scheme controls, and mixes in a banner plus full-screen ads from three
 * networks. onCreate reads the starting index from the launching Intent and restores text size and
 * color scheme from the "mydata" preferences. It then builds the page with CreatScrollView and
 * wires the buttons. Each page turn rebuilds the scroll view and bumps FsShowCount; once it passes
 * 2, FSContextShow picks a network by FsTurnCount, then FSContextCache re-requests whatever is not
 * loaded. The ad listeners share the cache flags cbneedcach, Admobneedcach and startAppHavecach
 * with those two methods.
 */
package com.ralnenex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class maincontent extends Activity {
	private static final int OPTION_DIALOG =1;
	/**
	 * Views built by CreatScrollView: the text view for even book entry i sits at i/2 in
	 * myContent, and the image view for odd entry i at i/2 in myImageView. The zoom and color
	 * handlers reach the current page's text only through this array.
	 */
	private TextView myContent[] = new TextView[30];
	private ImageView myImageView[] = new ImageView[30];
	private ScrollView myScrollView;
	private ImageButton myIndex;
	private ImageButton myPrev;
	private ImageButton myNext;
	private ImageButton myZoomin;
	private ImageButton myZoomout;
	private ImageButton mySet;
	private ImageButton myExit;
	Handler handler;
	Intent intent_content; 
	/**
	 * mysize is the current text size in the TextView.setTextSize default unit (scaled pixels),
	 * kept within mysize_min..mysize_max and saved under "textsize".
	 */
	int mysize=19,mysize_def=19;
	int mysize_max=24,mysize_min=16;
	/**
	 * Color scheme number 1 to 8, selecting textcolorN and textbackgroundN; saved under
	 * "texttype".
	 */
	int mycolor=1;
	/**
	 * myPosition indexes BookIds; maxPosition is its row count, so valid positions run
	 * 0..maxPosition-1.
	 */
	int myPosition=0,maxPosition=0;
	/**
	 * One row per page. Within a row, even slots are raw text resources whose first line serves as
	 * the title, and odd slots are drawables. Every row here holds a single text entry, so there
	 * are 32 text-only pages.
	 */
	private Integer[][] BookIds = {
			{R.raw.a000},
			{R.raw.a001},
			{R.raw.a002},
            {R.raw.a003},            
            {R.raw.a004},
            {R.raw.a005},
            {R.raw.a006},
            {R.raw.a007},
            {R.raw.a008},
            {R.raw.a009},
            
            {R.raw.a010},            
            {R.raw.a011},
            {R.raw.a012},
            {R.raw.a013},
            {R.raw.a014},
            {R.raw.a015},
            
            {R.raw.a016},            
            {R.raw.a017},
            {R.raw.a018},
            {R.raw.a019},
            {R.raw.a020},
            {R.raw.a021},
            
            {R.raw.a022},            
            {R.raw.a023},
            {R.raw.a024},
            {R.raw.a025},
            {R.raw.a026},
            {R.raw.a027},
            
            {R.raw.a028},            
            {R.raw.a029},
            {R.raw.a030},
            {R.raw.a031},                                    
    };
	//AdMob 橫幅廣告
	private AdView adView = null;
	//Admob 全螢幕廣告
	private InterstitialAd interstitial = null;
	//Chartboost 全螢幕廣告
	private Chartboost cb;	
	/**
	 * True after a Chartboost interstitial failed to load, telling FSContextCache to request one
	 * again.
	 */
	private Boolean cbneedcach;
	private static final String TAG = "Chartboost";
	//startApp 全螢幕廣告
	private StartAppAd startAppAd;
		/**
		 * Chartboost callbacks. Every should-question answers true, and the interstitial callbacks
		 * keep cbneedcach in step with whether the last load succeeded.
		 */
		private ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {

	        @Override
	        public boolean shouldDisplayInterstitial(String location) {
	            Log.i(TAG, "SHOULD DISPLAY INTERSTITIAL '" + location + "'?");
	            return true;
	        }


	        @Override
	        public boolean shouldRequestInterstitial(String location) {
	            Log.i(TAG, "SHOULD REQUEST INSTERSTITIAL '" + location + "'?");
	            // A request is about to go out, so no retry is pending.
	            cbneedcach = false;
	            return true;
	        }


	        @Override
	        public void didCacheInterstitial(String location) {
	        	Log.i(TAG, "INTERSTITIAL '" + location + "' CACHED");	        	
	        	cbneedcach = false;
	        }

	        @Override
	        public void didFailToLoadInterstitial(String location) {
	        	Log.i(TAG, "INTERSTITIAL '" + location + "' REQUEST FAILED");	        	
	        	cbneedcach = true;
	        }
			
	        @Override
	        public void didDismissInterstitial(String location) {	            
	        	// Requests the next interstitial for the same location as soon as the current one
	        	// is dismissed, so one may be ready at the next page-turn threshold.
	        	cb.cacheInterstitial(location);
	            Log.i(TAG, "INTERSTITIAL '" + location + "' DISMISSED");
	        }

	        @Override
	        public void didCloseInterstitial(String location) {
	            Log.i(TAG, "INSTERSTITIAL '" + location + "' CLOSED");
	        }

	        @Override
	        public void didClickInterstitial(String location) {
	            Log.i(TAG, "DID CLICK INTERSTITIAL '" + location + "'");
	        }

			@Override
			public void didShowInterstitial(String location) {
				Log.i(TAG, "INTERSTITIAL '" + location + "' SHOWN");
				
			}

		    @Override
		    public boolean shouldDisplayLoadingViewForMoreApps() {
		        return true;
		    }

		    @Override
		    public boolean shouldRequestMoreApps() {
		        return true;
		    }

		    @Override
		    public boolean shouldDisplayMoreApps() {
		        Log.i(TAG, "SHOULD DISPLAY MORE APPS?");
		        return true;
		    }

		    @Override
		    public void didFailToLoadMoreApps() {
		        Log.i(TAG, "MORE APPS REQUEST FAILED");
		    }

		    @Override
		    public void didCacheMoreApps() {
		        Log.i(TAG, "MORE APPS CACHED");
		    }

		    @Override
		    public void didDismissMoreApps() {
		        Log.i(TAG, "MORE APPS DISMISSED");
		    }

		    @Override
		    public void didCloseMoreApps() {
		        Log.i(TAG, "MORE APPS CLOSED");
		    }

		    @Override
		    public void didClickMoreApps() {
		        Log.i(TAG, "MORE APPS CLICKED");
		    }

		    @Override
		    public void didShowMoreApps() {
		        Log.i(TAG, "MORE APPS SHOWED");
		    }

		    @Override
		    public boolean shouldRequestInterstitialsInFirstSession() {
		        return true;
		    }
	};
	/**
	 * Set when StartApp has an ad loaded; FSContextShow clears it after showing one, and
	 * FSContextCache reloads while it is false.
	 */
	private Boolean startAppHavecach;
	private AdEventListener startAdsload = new AdEventListener() {
		
		@Override
		public void onReceiveAd(Ad ad) {
			Log.d("StartApp", "startAdsload onReceiveAd");
			startAppHavecach = true;			
			
			
		}
		
		@Override
		public void onFailedToReceiveAd(Ad ad) {
			Log.d("StartApp", "startAdsload onFailedToReceiveAd");
			startAppHavecach = false;
						
		}
	};
	private AdDisplayListener startAdshow = new AdDisplayListener() {
		
		@Override
		public void adHidden(Ad ad) {
			Log.d("StartApp", "startAdshow adHidden");			
			
		}
		
		@Override
		public void adDisplayed(Ad ad) {
			Log.d("StartApp", "startAdshow adDisplayed");			
			
		}
	};
	
	//Admob cach
	private Boolean Admobneedcach;
	//counter
	private int FsShowCount;
	/**
	 * Records the network whose ad was shown last (1 Chartboost, 2 AdMob, 0 StartApp or none yet);
	 * FSContextShow uses it to decide who goes first next time. FsShowCount, above, counts page
	 * turns since the last full-screen ad.
	 */
	private int FsTurnCount;
	/**
	 * AdMob listener attached to the interstitial; it clears or sets Admobneedcach on load success
	 * or failure and reloads after each dismissal.
	 */
	private AdListener admoblistener = new AdListener() {
		//返回並結束廣告
		@Override
		public void onDismissScreen(com.google.ads.Ad ad) {
			Log.d("OK", "onDismissScreen");
			// An AdMob interstitial is shown once, so the next one is loaded immediately after
			// dismissal, with the retry flag cleared.
			Admobneedcach=false;
			interstitial.loadAd(new AdRequest());
		}
		//接收廣告失敗
		@Override
		public void onFailedToReceiveAd(com.google.ads.Ad ad, AdRequest.ErrorCode error) {
			Log.d("OK", "onFailedToReceiveAd");
			// Only the interstitial's failures set the retry flag; a failure from any other ad
			// object sharing this listener is just logged.
			if(ad==interstitial){
				Admobneedcach=true;
			}
			
		}
		
		@Override
		public void onLeaveApplication(com.google.ads.Ad ad) {
			Log.d("OK", "onLeaveApplication");
		}
		
		@Override
		public void onPresentScreen(com.google.ads.Ad ad) {
			Log.d("OK", "onPresentScreen");
		}
		
		@Override
		public void onReceiveAd(com.google.ads.Ad ad) {
			Log.d("OK", "Received ad");
			if(ad==interstitial){
				Admobneedcach=false;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.maincontent);
	    // Shows or caches full-screen ads on request
	    handler = new Handler()
	    {
	    	@Override
	    	public void handleMessage(Message msg)
	    	{
	    		super.handleMessage(msg);
	    		// Value 0 shows an ad by rotation, 2 and 3 show one by fixed priority (types 1 and
	    		// 2 behave the same in FSContextShow), and 1 only refills the caches. Other values
	    		// are ignored.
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
	    
	    //Admob
	    FsShowCount=0;
	    FsTurnCount=0;
	    adView = (AdView)this.findViewById(R.id.adView);
	    adView.loadAd(new AdRequest());
	    Admobneedcach=false;
	    // The interstitial is requested right away so one may be ready by the third page turn.
	    interstitial = new InterstitialAd(this, "YOUR_ADMOB_AD_UNIT_ID");
	    interstitial.loadAd(new AdRequest());
	    interstitial.setAdListener(admoblistener);
	    startAppAd = new StartAppAd(this);
	    startAppHavecach=false;
	    startAppAd.loadAd(startAdsload);
	    //Chartboost 全螢幕廣告
	    cbneedcach=false;
	    cb=Chartboost.sharedChartboost();
	    String appId = "YOUR_CHARTBOOST_APP_ID";
	    String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
	    // Chartboost needs onCreate with the app credentials and delegate before startSession and
	    // cacheInterstitial. The lifecycle overrides below forward to this same shared instance.
	    cb.onCreate(this, appId, appSignature, chartBoostDelegate);
	    cb.startSession();
	    cb.cacheInterstitial();
	    intent_content=getIntent();
		//從結果取出字串
	    myPosition = Integer.parseInt(intent_content.getExtras().getString("date"));
	    Log.d("tag", "BOOKINDEX="+BookIds.length);
	    maxPosition= BookIds.length;	
		// Out-of-range indexes are clamped. With the 32 rows here, -3 becomes 0 and 40 becomes 31.
		if(myPosition<0){
			//make sure it will show in the begin
			myPosition=0;
		}else if(myPosition>=maxPosition){
			//make sure it will show without errors
			myPosition=maxPosition-1;
		}
		// The title bar shows only the first line of the page's first text resource. That line
		// also appears at the top of the body, because readStream reads the whole file.
		setTitle(readTitle(getResources().openRawResource(BookIds[myPosition][0])));
	    //從SharedPerferences 里讀取字體大小
	    SharedPreferences mysharedata = getSharedPreferences("mydata", Activity.MODE_PRIVATE);
	    // A stored size outside 16..24 is clamped; for example 30 becomes 24, which also disables
	    // zoom-in below.
	    mysize=mysharedata.getInt("textsize", mysize_def);
	    if(mysize<mysize_min){
	    	mysize=mysize_min;
	    }else if(mysize>mysize_max){
	    	mysize=mysize_max;
	    }
	    mycolor=mysharedata.getInt("texttype", 1);
	    if(mycolor<1){
	    	mycolor=1;
	    }else if(mycolor>8){
	    	mycolor=8;
	    }
	    //CreatScrollView
	    myScrollView=(ScrollView)this.findViewById(R.id.ScrollView01);		
		// CreatScrollView reads myPosition, mysize and mycolor, so all three must be settled
		// before this call.
		CreatScrollView();
		//Index button
		myIndex = (ImageButton) findViewById(R.id.myIndex);
		myIndex.setEnabled(true);
        myIndex.setImageResource(R.drawable.index);
		//Prev button
        myPrev = (ImageButton) findViewById(R.id.myPrev);
    	// The Prev and Next states mirror the position bounds, and the click handlers keep the
    	// same rule as the position moves.
    	if(myPosition>0){
    		myPrev.setEnabled(true);
    		myPrev.setImageResource(R.drawable.prev);
    	}else{
    		myPrev.setEnabled(false);
    		myPrev.setImageResource(R.drawable.prev_disabled);
    	}
        
        //Next button
        myNext = (ImageButton) findViewById(R.id.myNext);
        if(myPosition<(maxPosition-1)){
    		myNext.setEnabled(true);
    		myNext.setImageResource(R.drawable.next);
    	}else{
    		myNext.setEnabled(false);
    		myNext.setImageResource(R.drawable.next_disabled);
    	}
        //Zoomin button
        myZoomin = (ImageButton) findViewById(R.id.myZoomin);
        // Zoom buttons are disabled at their limits, so a restored size of 24 starts with zoom-in
        // off.
        if(mysize<mysize_max){
    		myZoomin.setEnabled(true);
    		myZoomin.setImageResource(R.drawable.zoomin);
    	}else{
    		myZoomin.setEnabled(false);
    		myZoomin.setImageResource(R.drawable.zoomin_disabled);
    	}
        //Zoomout button
        myZoomout = (ImageButton) findViewById(R.id.myZoomout);        
    	if(mysize>mysize_min){
    		myZoomout.setEnabled(true);
    		myZoomout.setImageResource(R.drawable.zoomout);
    	}else{
    		myZoomout.setEnabled(false);
    		myZoomout.setImageResource(R.drawable.zoomout_disabled);
    	}
        //Set button
        mySet = (ImageButton) findViewById(R.id.mySet);
        mySet.setEnabled(true);
        mySet.setImageResource(R.drawable.setup);
        //Exit button
        myExit = (ImageButton) findViewById(R.id.myExit);
        myExit.setEnabled(true);
        myExit.setImageResource(R.drawable.quit);
        //set button's listener
        myExit.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exit returns RESULT_OK with the original Intent. The index button below finishes
				// without setting a result, so its caller sees the default RESULT_CANCELED.
				setResult(RESULT_OK, intent_content);//傳回值
				//close this
				finish();
			}
		});
        
      //set button's listener
        myIndex.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				//close this
				finish();
			}
		});
        
        myPrev.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bound is checked again here even though the button is disabled at position
				// 0.
				if(myPosition>0){
					myPosition--;
					myNext.setEnabled(true);
		    		myNext.setImageResource(R.drawable.next);
					if(myPosition==0){
						myPrev.setEnabled(false);
			    		myPrev.setImageResource(R.drawable.prev_disabled);
					}
					setTitle(readTitle(getResources().openRawResource(BookIds[myPosition][0])));
					// A ScrollView accepts only one direct child, so the old layout must be
					// removed before CreatScrollView adds the new one.
					myScrollView.removeAllViews();
					CreatScrollView();
					// Returns to the top, since the new page keeps no relation to the old scroll
					// offset.
					myScrollView.smoothScrollTo(0, 0);
					
					adView.loadAd(new AdRequest());
					// Every page turn counts, so on the third turn since the last shown ad
					// FsShowCount reaches 3 and an ad is tried. If no network has one ready, the
					// count is not reset and every later turn tries again.
					FsShowCount++;
					if(FsShowCount>2){
						FSContextShow(0);						
					}
				}
			}
		});
        myNext.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the Prev handler: it steps forward and disables Next on reaching the
				// last row.
				if(myPosition<(maxPosition-1)){
					myPosition++;
					myPrev.setEnabled(true);
		    		myPrev.setImageResource(R.drawable.prev);
					if(myPosition==(maxPosition-1)){
						myNext.setEnabled(false);
			    		myNext.setImageResource(R.drawable.next_disabled);
					}
					setTitle(readTitle(getResources().openRawResource(BookIds[myPosition][0])));
					myScrollView.removeAllViews();
					CreatScrollView();
					myScrollView.smoothScrollTo(0, 0);
					
					adView.loadAd(new AdRequest());
					FsShowCount++;
					if(FsShowCount>2){
						FSContextShow(0);						
					}
				}
			}
		});
    	myZoomin.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: size 23 becomes 24, which equals mysize_max and disables zoom-in. The
				// new size goes straight onto the existing text views instead of rebuilding the
				// page, and is then committed to preferences.
				if(mysize<mysize_max){
					mysize++;
					myZoomout.setEnabled(true);
		    		myZoomout.setImageResource(R.drawable.zoomout);
					if(mysize>=mysize_max){
						myZoomin.setEnabled(false);
			    		myZoomin.setImageResource(R.drawable.zoomin_disabled);
					}
		    		// Uses the same even-index walk as CreatScrollView, so only text views are
		    		// resized.
		    		for (int i=0; i<BookIds[myPosition].length; i=i+2){
		    			myContent[i/2].setTextSize(mysize);	    			
					}
					//將字型寫入SharedPerferemces
					SharedPreferences mysharedata = getSharedPreferences("mydata", Activity.MODE_PRIVATE);
					SharedPreferences.Editor myeditordata = mysharedata.edit();
					myeditordata.putInt("textsize", mysize);
					myeditordata.commit();
				}
			}
		});
		myZoomout.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of zoom-in; for example 17 becomes 16, which equals mysize_min and
				// disables zoom-out.
				if(mysize>mysize_min){
					mysize--;
					myZoomin.setEnabled(true);
		    		myZoomin.setImageResource(R.drawable.zoomin);
					if(mysize<=mysize_min){
						myZoomout.setEnabled(false);
			    		myZoomout.setImageResource(R.drawable.zoomout_disabled);
					}
		    		for (int i=0; i<BookIds[myPosition].length; i=i+2){
		    			myContent[i/2].setTextSize(mysize);		    			
					}
		    		//將字型寫入SharedPerferemces
		    		SharedPreferences mysharedata = getSharedPreferences("mydata", Activity.MODE_PRIVATE);
					SharedPreferences.Editor myeditordata = mysharedata.edit();
					myeditordata.putInt("textsize", mysize);
					myeditordata.commit();
				}
			}
		});
        
        mySet.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showDialog builds the dialog through onCreateDialog only the first time; the
				// Activity keeps and reuses it afterward.
				showDialog(OPTION_DIALOG);
			}
		});
    }
    @Override
	protected Dialog onCreateDialog(int id) {
    	Dialog dialog=null;
    	switch(id){
    	case OPTION_DIALOG:
    		//建立按鈕後，產生dialog視窗
    		LayoutInflater myinflater = LayoutInflater.from(this);
			View optionView = myinflater.inflate(R.layout.custom_dialog, null);

			AlertDialog.Builder optionDialog = new AlertDialog.Builder(this);

			optionDialog.setTitle(R.string.settitle);
			
			optionDialog.setView(optionView);

			dialog = optionDialog.create();

			//在建立自訂義按鈕後，設定各按鈕的監聽事件
			Button mybutton1 = (Button)optionView.findViewById(R.id.button1);
			mybutton1.setEnabled(true);
			// A final copy, so the anonymous listeners can dismiss the dialog they belong to.
			final Dialog shownDialog= dialog;
			mybutton1.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View v) {
		    		for (int i=0; i<BookIds[myPosition].length; i=i+2){
		    			myContent[i/2].setTextColor(getResources().getColor(R.color.textcolor1));
		    		}
	    			myScrollView.setBackgroundColor(getResources().getColor(R.color.textbackground1));
	    			//將字型寫入SharedPerferemces
		    		SharedPreferences mysharedata = getSharedPreferences("mydata", Activity.MODE_PRIVATE);
					SharedPreferences.Editor myeditordata = mysharedata.edit();
					// mycolor must change too; otherwise the next page turn's CreatScrollView
					// would reapply the old scheme.
					mycolor=1;
					myeditordata.putInt("texttype", mycolor);
					myeditordata.commit();
					shownDialog.dismiss();
				}
			});
			Button mybutton2 = (Button)optionView.findViewById(R.id.button2);
			mybutton2.setEnabled(true);
			
			mybutton2.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View v) {
					for (int i=0; i<BookIds[myPosition].length; i=i+2){
		    			myContent[i/2].setTextColor(getResources().getColor(R.color.textcolor2));
		    		}
	    			myScrollView.setBackgroundColor(getResources().getColor(R.color.textbackground2));
	    			//將字型寫入SharedPerferemces
		    		SharedPreferences mysharedata = getSharedPreferences("mydata", Activity.MODE_PRIVATE);
					SharedPreferences.Editor myeditordata = mysharedata.edit();
					mycolor=2;
					myeditordata.putInt("texttype", mycolor);
					myeditordata.commit();
					shownDialog.dismiss();
				}
			});
			Button mybutton3 = (Button)optionView.findViewById(R.id.button3);
			mybutton3.setEnabled(true);
			
			mybutton3.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View v) {
					for (int i=0; i<BookIds[myPosition].length; i=i+2){
		    			myContent[i/2].setTextColor(getResources().getColor(R.color.textcolor3));
		    		}
	    			myScrollView.setBackgroundColor(getResources().getColor(R.color.textbackground3));
	    			//將字型寫入SharedPerferemces
		    		SharedPreferences mysharedata = getSharedPreferences("mydata", Activity.MODE_PRIVATE);
					SharedPreferences.Editor myeditordata = mysharedata.edit();
					mycolor=3;
					myeditordata.putInt("texttype", mycolor);
					myeditordata.commit();
					shownDialog.dismiss();
				}
			});
			Button mybutton4 = (Button)optionView.findViewById(R.id.button4);
			mybutton4.setEnabled(true);
			
			mybutton4.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View v) {
					for (int i=0; i<BookIds[myPosition].length; i=i+2){
		    			myContent[i/2].setTextColor(getResources().getColor(R.color.textcolor4));
		    		}
	    			myScrollView.setBackgroundColor(getResources().getColor(R.color.textbackground4));
	    			//將字型寫入SharedPerferemces
		    		SharedPreferences mysharedata = getSharedPreferences("mydata", Activity.MODE_PRIVATE);
					SharedPreferences.Editor myeditordata = mysharedata.edit();
					mycolor=4;
					myeditordata.putInt("texttype", mycolor);
					myeditordata.commit();
					shownDialog.dismiss();
				}
			});
			Button mybutton5 = (Button)optionView.findViewById(R.id.button5);
			mybutton5.setEnabled(true);
			
			mybutton5.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View v) {
					for (int i=0; i<BookIds[myPosition].length; i=i+2){
		    			myContent[i/2].setTextColor(getResources().getColor(R.color.textcolor5));
		    		}
	    			myScrollView.setBackgroundColor(getResources().getColor(R.color.textbackground5));
	    			//將字型寫入SharedPerferemces
		    		SharedPreferences mysharedata = getSharedPreferences("mydata", Activity.MODE_PRIVATE);
					SharedPreferences.Editor myeditordata = mysharedata.edit();
					mycolor=5;
					myeditordata.putInt("texttype", mycolor);
					myeditordata.commit();
					shownDialog.dismiss();
				}
			});
			Button mybutton6 = (Button)optionView.findViewById(R.id.button6);
			mybutton6.setEnabled(true);
			
			mybutton6.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View v) {
					for (int i=0; i<BookIds[myPosition].length; i=i+2){
		    			myContent[i/2].setTextColor(getResources().getColor(R.color.textcolor6));
		    		}
	    			myScrollView.setBackgroundColor(getResources().getColor(R.color.textbackground6));
	    			//將字型寫入SharedPerferemces
		    		SharedPreferences mysharedata = getSharedPreferences("mydata", Activity.MODE_PRIVATE);
					SharedPreferences.Editor myeditordata = mysharedata.edit();
					mycolor=6;
					myeditordata.putInt("texttype", mycolor);
					myeditordata.commit();
					shownDialog.dismiss();
				}
			});
			Button mybutton7 = (Button)optionView.findViewById(R.id.button7);
			mybutton7.setEnabled(true);
			
			mybutton7.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View v) {
					for (int i=0; i<BookIds[myPosition].length; i=i+2){
		    			myContent[i/2].setTextColor(getResources().getColor(R.color.textcolor7));
		    		}
	    			myScrollView.setBackgroundColor(getResources().getColor(R.color.textbackground7));
	    			//將字型寫入SharedPerferemces
		    		SharedPreferences mysharedata = getSharedPreferences("mydata", Activity.MODE_PRIVATE);
					SharedPreferences.Editor myeditordata = mysharedata.edit();
					mycolor=7;
					myeditordata.putInt("texttype", mycolor);
					myeditordata.commit();
					shownDialog.dismiss();
				}
			});
			
			Button mybutton8 = (Button)optionView.findViewById(R.id.button8);
			mybutton8.setEnabled(true);
			
			mybutton8.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View v) {
					for (int i=0; i<BookIds[myPosition].length; i=i+2){
		    			myContent[i/2].setTextColor(getResources().getColor(R.color.textcolor8));
		    		}
	    			myScrollView.setBackgroundColor(getResources().getColor(R.color.textbackground8));
	    			//將字型寫入SharedPerferemces
		    		SharedPreferences mysharedata = getSharedPreferences("mydata", Activity.MODE_PRIVATE);
					SharedPreferences.Editor myeditordata = mysharedata.edit();
					mycolor=8;
					myeditordata.putInt("texttype", mycolor);
					myeditordata.commit();
					shownDialog.dismiss();
				}
			});
			
			return dialog;    

    	}
    	// Any id other than OPTION_DIALOG yields null.
    	return dialog;
    }

    /**
     * Reads the whole stream one byte at a time and decodes it with
     * ByteArrayOutputStream.toString, which uses the platform default charset. An IOException
     * yields an empty string. The stream is closed in every case, so callers pass a freshly opened
     * resource and must not reuse it.
     */
    private String readStream(InputStream is) {
     try {
      ByteArrayOutputStream bo = new ByteArrayOutputStream();
      int i = is.read();
      
      while(i != -1) {
       bo.write(i);
       i = is.read();
       
      }
      return bo.toString();
     } catch (IOException e) {
      return "";
     } finally {
      try { is.close(); } catch (IOException e) {}
     }
    }
    /**
     * Reads bytes up to but not including the first '\n', or to end of stream. A one-line file
     * therefore gives its whole text and an empty file gives "". A '\r' before the newline stays
     * in the result. An IOException leaves s as "", and the stream is always closed.
     */
    private String readTitle(InputStream is) {
        String s = "";

     try {
      ByteArrayOutputStream bo = new ByteArrayOutputStream();
      int i = is.read();
      while(i != '\n' && i != -1) {
       bo.write(i);
       i = is.read();
      }
      s = bo.toString();
     } catch (IOException e) {
     } finally {
      try { is.close(); } catch (IOException e) {}
     }
     return s;
     
    }
    /**
     * Builds a vertical LinearLayout with one view per entry of the current row and adds it as the
     * scroll view's single child. It then sets images, applies the colors for mycolor, and finally
     * sets text size and text. The caller must have emptied myScrollView first.
     */
    private void CreatScrollView(){
    	LinearLayout mylinearlayout =new LinearLayout(this);
    	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);    	   	    	
			mylinearlayout.setOrientation(LinearLayout.VERTICAL);
			// even entries are text resources, odd entries are images
			for (int i=0; i<BookIds[myPosition].length; i++){
				if(i%2==0){
					myContent[i/2]=new TextView(this);
					mylinearlayout.addView(myContent[i/2], params);
				}else{
					myImageView[i/2]=new ImageView(this);
					mylinearlayout.addView(myImageView[i/2], params);
				}
			}
			myScrollView.addView(mylinearlayout);	    	

		for (int i=1; i<BookIds[myPosition].length; i=i+2){
			myImageView[i/2].setImageDrawable(getResources().getDrawable(BookIds[myPosition][i]));			
		}
    	// Values outside 1..8 fall to default, leaving the views' default text color and the
    	// previous background. onCreate clamps stored values into 1..8.
    	switch(mycolor){
    		case 1:
	    		for (int i=0; i<BookIds[myPosition].length; i=i+2){
	    			myContent[i/2].setTextColor(getResources().getColor(R.color.textcolor1));
	    		}
    			myScrollView.setBackgroundColor(getResources().getColor(R.color.textbackground1));
    			break;
    		case 2:
    			for (int i=0; i<BookIds[myPosition].length; i=i+2){
        			myContent[i/2].setTextColor(getResources().getColor(R.color.textcolor2));
        		}
    			myScrollView.setBackgroundColor(getResources().getColor(R.color.textbackground2));
    			break;
    		case 3:
    			for (int i=0; i<BookIds[myPosition].length; i=i+2){
        			myContent[i/2].setTextColor(getResources().getColor(R.color.textcolor3));
        		}
    			myScrollView.setBackgroundColor(getResources().getColor(R.color.textbackground3));
    			break;
    		case 4:
    			for (int i=0; i<BookIds[myPosition].length; i=i+2){
        			myContent[i/2].setTextColor(getResources().getColor(R.color.textcolor4));
        		}
    			myScrollView.setBackgroundColor(getResources().getColor(R.color.textbackground4));
    			break;
    		case 5:
    			for (int i=0; i<BookIds[myPosition].length; i=i+2){
        			myContent[i/2].setTextColor(getResources().getColor(R.color.textcolor5));
        		}
    			myScrollView.setBackgroundColor(getResources().getColor(R.color.textbackground5));
    			break;
    		case 6:
    			for (int i=0; i<BookIds[myPosition].length; i=i+2){
        			myContent[i/2].setTextColor(getResources().getColor(R.color.textcolor6));
        		}
    			myScrollView.setBackgroundColor(getResources().getColor(R.color.textbackground6));
    			break;
    		case 7:
    			for (int i=0; i<BookIds[myPosition].length; i=i+2){
        			myContent[i/2].setTextColor(getResources().getColor(R.color.textcolor7));
        		}
    			myScrollView.setBackgroundColor(getResources().getColor(R.color.textbackground7));
    			break;
    		case 8:
    			for (int i=0; i<BookIds[myPosition].length; i=i+2){
        			myContent[i/2].setTextColor(getResources().getColor(R.color.textcolor8));
        		}
    			myScrollView.setBackgroundColor(getResources().getColor(R.color.textbackground8));
    			break;
    		default:
    			break;
    	}
		// Text goes in last; each resource is read in full on the UI thread.
		for (int i=0; i<BookIds[myPosition].length; i=i+2){
			myContent[i/2].setTextSize(mysize);	    			
			myContent[i/2].setText(readStream(getResources().openRawResource(BookIds[myPosition][i])));        	        	
		}	    			 					
    }
    /**
     * Re-requests only what is missing: Chartboost after a failed load, AdMob after a failed
     * interstitial load, and StartApp while it has no loaded ad. The AdMob flag is cleared first,
     * so repeated calls do not stack requests.
     */
    private void FSContextCache(){
    	if(cbneedcach) cb.cacheInterstitial();
    	if(Admobneedcach){
    		Admobneedcach=false;
    		interstitial.loadAd(new AdRequest());
    	}
    	if(!startAppHavecach) startAppAd.loadAd(startAdsload);
    }
    // Rotates between Chartboost, AdMob and StartApp full-screen ads
    private void FSContextShow(int type){
    	Log.d("FSShow","FSContextShow Type = "+type+" Turn = "+FsTurnCount);
		// Types 1 and 2 use a fixed order: Chartboost, then AdMob, then StartApp.
		if(type==1||type==2){
			if(cb.hasCachedInterstitial()){
	        	cb.showInterstitial();
	        	FsTurnCount=1;
				FsShowCount=0;
			}
			else if (interstitial.isReady()) {
				interstitial.show();
				FsTurnCount=2;
				FsShowCount=0;
			} 
			else if(startAppHavecach){
				startAppAd.showAd(startAdshow);
				// StartApp is checked only through this flag, so it is cleared by hand here and
				// FSContextCache loads another ad.
				startAppHavecach=false;
				FsTurnCount=0;
				FsShowCount=0;
			}
		}else{
			// Type 0 starts after the last shown network. Turn 0 tries Chartboost, AdMob,
			// StartApp; turn 1 tries AdMob, Chartboost, StartApp; turn 2 tries StartApp,
			// Chartboost, AdMob. Example: after an AdMob show FsTurnCount is 2, so the next
			// threshold prefers StartApp.
			if(FsTurnCount==0){
				if(cb.hasCachedInterstitial()){
		        	cb.showInterstitial();
		        	FsShowCount=0;
		        	FsTurnCount=1;
				}
				else if (interstitial.isReady()) {
					interstitial.show();
					FsShowCount=0;
					FsTurnCount=2;
				} 
				else if(startAppHavecach){
					startAppAd.showAd(startAdshow);
					startAppHavecach=false;
					FsShowCount=0;
					FsTurnCount=0;
				}
			}else if(FsTurnCount==1){
				if (interstitial.isReady()) {
					interstitial.show();
					FsShowCount=0;
					FsTurnCount=2;
				} 
				else if(cb.hasCachedInterstitial()){
		        	cb.showInterstitial();
		        	FsShowCount=0;
		        	FsTurnCount=1;
				}
				else if(startAppHavecach){
					startAppAd.showAd(startAdshow);
					startAppHavecach=false;
					FsShowCount=0;
					FsTurnCount=0;
				}
			}else if(FsTurnCount==2){
				if(startAppHavecach){
					startAppAd.showAd(startAdshow);
					startAppHavecach=false;
					FsShowCount=0;
					FsTurnCount=0;
				}
				else if(cb.hasCachedInterstitial()){
		        	cb.showInterstitial();
		        	FsShowCount=0;
		        	FsTurnCount=1;
				}
				else if (interstitial.isReady()) {
					interstitial.show();
					FsShowCount=0;
					FsTurnCount=2;
				} 
			}
		}
		// Runs whether or not an ad was shown, so spent or failed networks are re-requested.
		FSContextCache();  
    }
    
	/**
	 * Forwards to StartAppAd.onBackPressed; the Activity's own onBackPressed consults only
	 * Chartboost.
	 */
	private void FSShowExit(){
		Log.i("FSShowExit", "FSShowExit");
		startAppAd.onBackPressed();
	}
    @Override
	protected void onStart() {
	    super.onStart();
	    cb.onStart(this);
	}
    
    @Override
	protected void onStop() {
	    super.onStop();
	    cb.onStop(this);
	}
    
    @Override
	public void onPause() {
	        super.onPause();
	        // StartApp is told about pause and resume alongside the Activity.
	        startAppAd.onPause();
	}
    @Override
	public void onBackPressed() {
	    // Chartboost gets the back press first; only when it returns false does the default
	    // handling finish the Activity.
	    if (!cb.onBackPressed()){
	       super.onBackPressed();
	    }	    
	}
    @Override
	protected void onResume() {
	        super.onResume();
	        Log.i("", "****** onResume ******" );
	        startAppAd.onResume();
	}
  
    @Override
    protected void onDestroy() {
        // The banner and Chartboost are released before the Activity's own teardown.
        adView.destroy();
        cb.onDestroy(this);
        super.onDestroy();
    }
    
}

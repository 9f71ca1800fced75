/*
 * Hosts the libGDX game inside an Android activity and implements the Communicator callbacks
 * through which the game reaches Android. Those callbacks show or hide a bottom banner, open a
 * URL, ask a three-choice offer dialog and show interstitials. Each callback that changes views
 * passes its work to the UI thread through the handler, a view post or runOnUiThread, because the
 * game can call from its render thread. The banner is built in onCreate, destroyed by destroyAds
 * and rebuilt by resumeAds, so those two are used as a pair.
 */
package com.ixvonor.ballsVSblobs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.appbrain.AppBrain;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.mopub.mobileads.MoPubView;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

public class MainActivity extends AndroidApplication implements Communicator {
	RelativeLayout layout;
	View gameView;
	Context context;
	/**
	 * Plain Handler bound to the UI thread, used by destroyAds and resumeAds to run view changes
	 * there.
	 */
	Handler uiThread;
	
	/**
	 * Screen width in pixels, read once in onCreate and reused to pick the ad unit when resumeAds
	 * rebuilds the banner.
	 */
	private float width;
	private MoPubView moPubView;
	
	
    /**
     * Created along with the activity, so handleMessage runs on the UI thread. Message 1 shows the
     * banner and resumes auto-refresh, 0 hides it and stops refreshing, and any other value is
     * ignored.
     */
    protected Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case 0:
                moPubView.setVisibility(View.GONE);
                moPubView.setAutorefreshEnabled(false);
                break;
            case 1:
                moPubView.setVisibility(View.VISIBLE);
                moPubView.setAutorefreshEnabled(true);
                break;
            }
        }
    };
    
    /**
     * Ad unit IDs; onCreate and resumeAds pick between them by screen width.
     */
    protected static final String TABLET_SIZE = "YOUR_MOPUB_TABLET_AD_UNIT_ID";	
	protected static final String PHONE_SIZE = "YOUR_MOPUB_PHONE_AD_UNIT_ID";	
	
    @Override
    public void onCreate (Bundle savedInstanceState)
             {
                    super.onCreate (savedInstanceState);
                    // Initialises AppBrain and starts AdBuddiz caching before the game view
                    // exists.
                    AppBrain.initApp(this);
                    AdBuddiz.getInstance().cacheAds(this); 
                    layout = new RelativeLayout(this);
                    
                    //Keep Screen on
                    requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // The title feature is requested just above because Android accepts it only
                    // before setContentView. These flags keep the screen awake and hide the status
                    // bar.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    
                    // The activity passes itself as the Communicator. The game view is added
                    // first, so the banner added later sits on top of it.
                    gameView = initializeForView(new Game(this), false);
                    layout.addView(gameView);
                    
            		context = this;
            		uiThread = new Handler();
            		
            		// Get screen width size
        			DisplayMetrics dm = context.getResources().getDisplayMetrics();
        			// A width of 728 pixels or more selects the tablet unit, otherwise the phone
        			// unit.
        			width = dm.widthPixels; 
        			
        			// Show the banner add
                    moPubView = new MoPubView(this);
                     
                    //if tablet
                    if ( width >= 728)
                    	moPubView.setAdUnitId(TABLET_SIZE);
                    else //if phone
	                   	moPubView.setAdUnitId(PHONE_SIZE);
                    
                    moPubView.loadAd();
                   
                    // The banner is sized to its content and pinned to the bottom centre of the
                    // layout.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                   
                    layout.addView(moPubView,params);
                    
                    setContentView(layout);
             }
    
    @Override 
    public void showAds(boolean show) {
        // Only posts message 1 or 0; the visibility change itself runs in handler on the UI
        // thread.
        handler.sendEmptyMessage(show ? 1 : 0);
    }
    
    @Override
    public void openURL(String url) {
    	// Uses the standard view action, so the system opens the URL in whatever app handles it.
    	Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(url));
    	startActivity(viewIntent);
    }
    
	@Override
	public void confirm(final ConfirmInterface confirmInterface) {
		// Builds the dialog on the UI thread through the game view's queue. Ok calls download,
		// Later calls later and Cancel calls no, each then closing the dialog; dismissing it
		// another way calls none of them.
		gameView.post(new Runnable() { 
  		     public void run() {
  		    	 AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
  		    	 builder.setTitle("Special Offer!");
  		    	 builder.setMessage("Get The Stupid Test 2013 for FREE!");
  		         builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
  		             public void onClick(DialogInterface dialog, int id) {
  		            	 confirmInterface.download();
  		                 dialog.cancel();
  		             }
  		         });
  		         builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
  		             public void onClick(DialogInterface dialog, int id) {
  		            	 confirmInterface.later();
  		            	 dialog.cancel();
  		             }
  		         });
  		         builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
  		             public void onClick(DialogInterface dialog, int id) {
  		            	 confirmInterface.no();
  		                 dialog.cancel();
  		             }
  		         });
  		         builder.create();
  		         builder.show();
  		     }
        });
	}

	@Override
	public void showAppWall() {
		AppBrain.getAds().showInterstitial(this);
	}

	@Override
	public void destroyAds() {
		// Destroys and detaches the banner on the UI thread. The field keeps referring to the
		// destroyed view until resumeAds replaces it.
		uiThread.post(new Runnable() {
			public void run() {
				moPubView.destroy();
				layout.removeView(moPubView);
			}
		}); 
	}

	@Override
	public void resumeAds() {
		// Re-caches AdBuddiz ads, then builds a new banner with the same width rule and
		// bottom-centre placement as onCreate, since destroyAds discarded the last one.
		AdBuddiz.getInstance().cacheAds(this); 
		uiThread.post(new Runnable() {
			public void run() {
				
				moPubView = new MoPubView(context);
				
                if ( width >= 728)
                   	moPubView.setAdUnitId(TABLET_SIZE);
                 else
                  	moPubView.setAdUnitId(PHONE_SIZE);

               	moPubView.loadAd();
              
	            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	           
	            layout.addView(moPubView,params);
			}
		});
	}

	@Override
	public void showInterstitial() {
		// Runs on the UI thread, calling onStart before each showAd.
		runOnUiThread(new Runnable() {
		    public void run() {
		    	AdBuddiz.getInstance().onStart(MainActivity.this);
		        AdBuddiz.getInstance().showAd();
		    }
		});
	}

	
}

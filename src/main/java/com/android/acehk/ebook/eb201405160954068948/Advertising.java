package com.android.acehk.ebook.eb201405160954068948;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.adchina.android.ads.AdManager;
import com.adchina.android.ads.api.AdBannerListener;
import com.adchina.android.ads.api.AdFsListener;
import com.adchina.android.ads.api.AdFullScreen;
import com.adchina.android.ads.api.AdVideo;
import com.adchina.android.ads.api.AdVideoListener;
import com.adchina.android.ads.api.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class Advertising implements AdBannerListener, AdFsListener, AdVideoListener {
	static boolean videoAd = false;
	static boolean fullScreenAd=false;
	static boolean hasAdId=false;
	private static boolean mIsLoading =true;
	private AdView adView = null;
	private PageWidget mPageW;
	private Context context;
	private PopupWindow mPopBanner;
	private RelativeLayout adviewLayout;
	private ImageView adClose;
	private AdFullScreen adFs;
	private AdVideo adVideo;
	boolean bannerAd=false;
	
	private Timer timer = new Timer();
	private int tryNum = 0;


	TimerTask adTask = new TimerTask() {

		@Override
		public void run() {
			Message message = new Message();
			if (adView != null) {
				message.what = 2;
			} else {
				message.what = 1;
			}
			if (tryNum >= 10) {
				pagefactory.ModifyforCloseAd();
				cancelTimer();
			}
			tryNum++;
			myHandler.sendMessage(message);

		}
	};
	Handler myHandler = new Handler() {  
        public void handleMessage(Message msg) {   
             switch (msg.what) {   
                  case 1:     
            	       if (adView == null) addAdView();
                       break;   
                  case 2:
                	   if(adView!=null&&adView.getVisibility()==View.VISIBLE&&adClose==null)
                	   showAdClose();
                	   break;
             }     
             super.handleMessage(msg);   
        } 
  };
	BookPageFactory pagefactory;
	public Advertising(){}
	public Advertising(Context context,
			PageWidget pageWidget,BookPageFactory pf) {
		this.context = context;
		this.mPageW = pageWidget;
		 this.pagefactory=pf;
		 timer.schedule(adTask, 5000, 10000);
		 tryNum=0;
	}

	public void addAdView() {
		Log.i(" addAdView ", "send ad request!");
		if("1".equals(GrobalVar.getAdtype())){
			if ("1".equals(GrobalVar.getAdStyle())) {
				adviewLayout = new RelativeLayout(context);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				adviewLayout.setLayoutParams(layoutParams);
				
				 if (GrobalVar.getPosition() == 0) {
					   adviewLayout.setGravity(Gravity.TOP);
					  } 
				adView = new AdView(context, GrobalVar.getAdId(), false, false);
				adviewLayout.addView(adView, LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);

				AdManager.setEnableLbs(true);
				AdManager.setRelateScreenRotate(context, false);
				AdManager.setAnimation(true);
				AdManager.setLogMode(false);//debug
				AdManager.setCanHardWare(false);

				adView.setAdRefreshTime(30);
				adView.setAdBannerListener(this);
				adView.start();
				adView.setVisibility(View.GONE);
				mPopBanner = new PopupWindow(adviewLayout,
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
               }
			else if("2".equals(GrobalVar.getAdStyle())){
				adVideo= new AdVideo(context,GrobalVar.getAdId());
				adVideo.setAdVideoListener(this);
				adVideo.start();

			}
			else if("3".equals(GrobalVar.getAdStyle())){
				adFs= new AdFullScreen(context,GrobalVar.getAdId());
				adFs.setAdFsListener( this);
				adFs.start();
				mIsLoading = true;
			}
		}
	}

	public void cancelAdv() {
		if(adView!=null&&mPopBanner!=null){
		adView.stop();
		mPopBanner.dismiss();		
		}
	}
	
	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
	}
	public void showAdClose(){
		 adClose = new ImageView(context);
         adClose.setScaleType(ScaleType.FIT_XY);
         adClose.setImageResource(R.drawable.adclose);
         adClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelAdv();
			}
		});
         RelativeLayout.LayoutParams adlp = new RelativeLayout.LayoutParams(
   			          LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
   			adlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
   			adlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
   			adlp.leftMargin = GrobalVar.getScreenWidth() * 5 / 480;
         adviewLayout.addView(adClose, adlp);
         cancelTimer();
	}
	
	public void showAdbanner(){
		if(mPopBanner!=null&&adView!=null){
            //show banner ad on screen
			mPopBanner.showAtLocation(mPageW, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
			adView.setVisibility(View.VISIBLE);
			}
	}

	public boolean OnRecvSms(AdView view, String arg1) {
		return false;
	}

	@Override
	public void onClickBanner(AdView view) {
		GrobalVar.setAdclicked(1);
		 pagefactory.ModifyforCloseAd();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				cancelAdv();
			}
		}, 3000);

	}

	@Override
	public void onFailedToReceiveAd(AdView view) {
	}

	@Override
	public void onReceiveAd(AdView view) {
		 GrobalVar.setAdReceived(1);
		if(GrobalVar.getAdShowed()==0){
		 pagefactory.ModifyforShowAd();
		 showAdbanner();
		 GrobalVar.setAdShowed(1);}
		if(view!=null){
			Log.i(" initAdv ", "Received Ad!");
		}
	}

	public void onRefreshAd(AdView view) {
	}

	@Override
	public void onStartFullScreenLandPage() {
	}

	@Override
	public void onEndFullScreenLandpage() {
	}

	@Override
	public void onFailedToReceiveVideoAd() {
	}
	@Override
	public void onFailedToPlayVideoAd() {
	}

	@Override
	public void onDisplayFullScreenAd() {
	}


	@Override
	public void onFailedToReceiveFullScreenAd() {
	}

	@Override
	public void onReceiveFullScreenAd() {
		if (mIsLoading)
			if(adFs!=null){
				adFs.showFs();
			}
	}

	@Override
	public void onReceiveVideoAd() {
		if(adVideo!=null) adVideo.showVideo();
	
	}

	@Override
	public void onPlayVideoAd() {
	}
	
	protected  void onDestroy(){

		if(adFs!=null)
			adFs.stop();
		if(adVideo!=null)
			adVideo.stop();
	}

	@Override
	public void onClickVideo() {
	}

	@Override
	public void onFinishVideo() {
	}
	@Override
	public void onClickFullScreenAd() {
	}

	@Override
	public void onFinishFullScreenAd() {
	}

	public void onFailedToRefreshAd(AdView arg0) {
	}

	
}

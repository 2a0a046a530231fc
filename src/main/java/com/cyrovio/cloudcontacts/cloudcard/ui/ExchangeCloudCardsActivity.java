/*
 * Shows one contact's card-exchange screen and sends or accepts an exchange request. onCreate
 * binds the views first and then reads the ContactRecord passed as the "tag" extra, because
 * initData writes into those views. The record's level picks the button state: exchanged, offer,
 * accept, or already sending. A tap on the exchange button checks the network, locks the button on
 * the sending text and starts an ExchangeThread on its own thread. statusHandler receives delayed
 * status messages, and onDestroy clears them.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.model.ContactRecord;
import com.cyrovio.cloudcontacts.ui.BaseActivity;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.FileImageLoader;

import net.solradex.lib.image.ScalingUtil.ScalingLogic;

/**
 * 交换名片界面
 */
@SuppressLint("NewApi")
public class ExchangeCloudCardsActivity extends BaseActivity implements View.OnClickListener{
    static final String TAG = ExchangeCloudCardsActivity.class.getSimpleName();
    private Button helpButton;
    
    Button exchangeButton;
    
    private String cardTitle;
    
    String applyId;
    
    private int exchangeState;
    
    View backView;
    
    ExchangeHandler statusHandler;
    
    private ContactRecord cardInfo;
    
    boolean isActive;
    
    long cardId;  
    
    LinearLayout progressLayout;
    
    private ImageView avatarView;
    
    private TextView nameView;
    
    private Intent intent;
    
    /**
     * The four entries share the sending text as their base and differ only by zero to three
     * trailing dots.
     */
    static final String[] loadingTexts = {"交换请求发送中","交换请求发送中.","交换请求发送中..","交换请求发送中..."};
    
    /**
     * Length of the dot-free sending text, so any entry above can be split into base and dots.
     */
    int textLength = "交换请求发送中".length();
    
    boolean requested = false;

    /** The sending text now shown on the exchange button. */
    String loadingString;
    
    /**
     * Posts the status text to statusHandler as message 110, delivered after 1000 ms; this needs
     * initData to have created the handler first.
     */
    private void sendStatusMessage(String status){
    	Message msg = new Message();
    	msg.obj = status;
		msg.what = 110;
		statusHandler.sendMessageDelayed(msg, 1000);	
    }
    
    /**
     * Needs a ContactRecord in the "tag" extra; without one, the getNote call throws before any
     * view is filled. From the record, note becomes the title, summary the apply id, timestamp the
     * card id and level the exchange state.
     */
    private void initData(){
    	statusHandler = new ExchangeHandler(this,this); 
    	intent = getIntent();
    	cardInfo = (ContactRecord) intent.getSerializableExtra("tag");
    	cardTitle = cardInfo.getNote();
    	applyId = cardInfo.getSummary();
    	cardId = cardInfo.getTimestamp();
    	exchangeState = cardInfo.getLevel();
    	
    	isActive = intent.getBooleanExtra("isActive", false);
    	
    	FileImageLoader avatarLoader = new FileImageLoader(this, R.drawable.bg_img_chat_defaultpic, 80, 80, true);
		avatarLoader.display(cardInfo.getLabel(), avatarView, ScalingLogic.FIT);

		nameView.setText(cardTitle);
		// Level 0 locks the button as already exchanged whatever isActive says. Otherwise an
		// inactive side always sees the offer text. An active side sees accept at level 1 and the
		// locked sending state at level 2. Any other level leaves the layout's text.
		if(exchangeState == 0){
			exchangeButton.setText("已交换");
			exchangeButton.setTextColor(0xFF333333);
			exchangeButton.setTextSize(16);
			exchangeButton.setEnabled(false);
			exchangeButton.setBackgroundResource(R.drawable.exchange_button);
		}else{		
			if(!isActive){
				exchangeButton.setText(R.string.exchange_my_card_title);
			}else if(1 == exchangeState){
				exchangeButton.setText(R.string.agree_exchange_my_card);
			}else if(2 == exchangeState){
				exchangeButton.setTextColor(0x99999999);
				exchangeButton.setTextSize(18);
				exchangeButton.setText("交换请求发送中");
				sendStatusMessage("交换请求发送中");
				exchangeButton.setEnabled(false);
				exchangeButton.setBackgroundDrawable(null);
			}
		}   	
    }
    
    /**
     * Runs on the first help tap and swaps in a DeleteRelationClickListener, so later help taps go
     * to that listener instead of onClick.
     */
    private void bindHelpListener(){
        helpButton = (Button) findViewById(R.id.card_help_button);
        helpButton.setOnClickListener(new DeleteRelationClickListener(this));
    }
    
    private void initViews(){
    	backView = findViewById(R.id.exchange_back_button);
    	avatarView = (ImageView) findViewById(R.id.exchange_cloud_card_photo);
    	exchangeButton = (Button) findViewById(R.id.exchange_my_card);
    	exchangeButton.setOnClickListener(this);
    	progressLayout = (LinearLayout) findViewById(R.id.loading_layout);
    	nameView = (TextView) findViewById(R.id.exchange_user_name);
    	backView.setOnClickListener(this);
    	helpButton = (Button) findViewById(R.id.card_help_button);
    	helpButton.setOnClickListener(this);
    }
    
	protected void startExchangeRequest(CloudCardDetail card){
		new CardExchangeThread(this,card).start();
	}

    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_back_button:
			onBackPressed();
			break;
        case R.id.exchange_my_card:
        	// The offline check comes before any UI change, so a tap with no network leaves the
        	// button enabled and shows only a toast.
        	if (!HttpUtil.isNetworkAvailable(this.getActivity())) {
        		Toast.makeText(this.getActivity(), R.string.no_net_error_hint, Toast.LENGTH_LONG).show();
    			return;
        	}
        	EventTracker.trackEvent(this, "CloudCard_Exchange", "key", "value");
        	progressLayout.setVisibility(View.VISIBLE);
        	if(isActive){
        		exchangeButton.setText("交换请求发送中");
 				sendStatusMessage("交换请求发送中");
        		// Disabling the button blocks repeated taps from starting a second ExchangeThread
        		// while one is in flight.
        		exchangeButton.setEnabled(false);
        	}else{
        		exchangeButton.setText("交换请求发送中");
				sendStatusMessage("交换请求发送中");
				exchangeButton.setEnabled(false);
        	}
        	new ExchangeThread(this,isActive).start();
            break;
        case R.id.card_help_button:
            bindHelpListener();
            break;
        default:
            break;
        }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.exchange_title_content);
		getTopBar().setVisibility(View.GONE);
		// initViews must run before initData, which sets text and images on the views it looks up.
		initViews();
		initData();
        
	}
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    if (statusHandler != null) {
	        try {
                // Drops the delayed status messages still queued, so none reach the handler after
                // the activity is gone.
                statusHandler.removeCallbacksAndMessages(null);
                statusHandler = null;
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logError(TAG, e.getMessage());
            }
	    }
	}
	

}

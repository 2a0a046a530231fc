/*
 * Shows a cloud card as a two-sided view: contact fields on the front and, on the back, a QR code
 * for a link carrying the encrypted account name. onCreate reads the intent extras before building
 * the views, because initViews uses openType and isMyCard. readIntentData then picks the card
 * source in this order: a scanned card in the extras, then CloudCardState.currentCard, then a
 * MyCardLoadTask fetch. Saving, sending and icon-upload jobs run on a shared three-thread
 * executor. On a first visit a guide overlay dims the top bar until the user releases the pull-up
 * image, which opens the card search screen. onDestroy unregisters the icon receiver, recycles the
 * QR bitmap and clears handler messages.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.db.CloudCardDBUtil;
import com.cyrovio.cloudcontacts.cloudcard.json.CloudCardUtil;
import com.cyrovio.cloudcontacts.cloudcard.model.ApplyResult;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardItem;
import com.cyrovio.cloudcontacts.cloudcard.platform.CardCrypto;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardCipher;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.ui.BaseActivity;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.FileImageLoader;
import com.cyrovio.cloudcontacts.util.SettingManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.solradex.lib.image.ScalingUtil.ScalingLogic;

/**
 * 我的云名片详情页界面
 * 
 */
@SuppressLint({"NewApi", "HandlerLeak"})
public class MyCardDetailActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener {
    static final String TAG = MyCardDetailActivity.class.getSimpleName();

    RelativeLayout frontCard, backCard;

    private TextView nameView, orgView, titleView, phoneView, mobileView,
            emailView, addressView;

    private View rowPhone, rowMobile, rowEmail, rowAddress;

    ImageView avatarView;

    CloudCardDetail analysisCard;

    CloudCardItem cardInfoItem;

    ProgressDialogTask<Void, CloudCardDetail> loadTask;

    CloudCardDetail card;

    private LayoutInflater inflater;

    private TextView topRightView;

    FrameLayout flipContainer;

    RelativeLayout rootLayout;

    private SettingManager prefs;

    FileImageLoader avatarLoader;

    Button saveButton;

    Intent intent;

    boolean isShowingBack;

    // Shared by SendCardThread, SaveCardThread and CardUploadThread, so at most three of these
    // jobs run at once.
    ExecutorService executor = Executors.newFixedThreadPool(3);

    LinearLayout loadingLayout;

    private ImageView flipFrontView, flipBackView, qrImageView;

    private Bitmap qrBitmap;

    boolean isMyCard;

    IconUpdateReceiver iconReceiver;

    private LinearLayout bottomLayout;

    private View qrPanel, otherPanel;

    String accountName;

    String fromActivity = null;

    private int position = 0;

    int openType;

    boolean notRotatable;

    View guideView;

    ImageView pullFrontImage, pullBackImage;

    // Raw screen Y of the touch-down and of the latest move on the pull-up images; onTouch turns
    // their difference into the drag offset.
    float touchStartY = 0, touchCurrentY = 0;

    Handler handler = new MyCardDetailHandler(this);

    CloudCardDetail cachedCard = null;

    // showingBack is true when the tap came from the back face's flip icon. The first animator
    // turns the visible face from 0 to -90 degrees, edge-on. The second starts only after it and
    // turns the other face from -270 to -360 degrees, the same as coming in from edge-on at 90
    // degrees to facing front. Each step lasts 400 ms, so a flip takes 800 ms. CardFlipListener is
    // given showingBack on the first step.
    private void flipCard(int res) {
        boolean showingBack = res == R.id.back_top_bar_flip;
        isShowingBack = showingBack;
        AnimatorSet flip = new AnimatorSet();
        // 先把当前这一面转到侧面
        ObjectAnimator flip1 = ObjectAnimator
                .ofFloat(showingBack ? backCard : frontCard, "rotationY",
                        new float[] {
                                0f, -90
                        });
        flip1.setDuration(400);
        flip1.addListener(new CardFlipListener(this, showingBack));
        // 衔接flip1动画，把另一面转回正面
        ObjectAnimator flip2 = ObjectAnimator
                .ofFloat(showingBack ? frontCard : backCard, "rotationY",
                        new float[] {
                                -270f, -360f
                        });
        flip2.setDuration(400);
        flip.play(flip1).before(flip2);
        flip.start();
    }

    // Shows the loading layout before queueing the send job, so the wait is visible while the
    // executor thread runs.
    void startCardTask(CloudCardDetail card) {
        loadingLayout.setVisibility(View.VISIBLE);
        executor.execute(new SendCardThread(this, card));
    }

    @Override
    protected void onRightButtonReady(Button rightButton) {
        super.onRightButtonReady(rightButton);
        if (isMyCard) {
            topRightView = getTopBar().getTopRightTextView();
            topRightView.setText(R.string.create_qrCode);
            topRightView.setVisibility(View.VISIBLE);
            topRightView.setOnClickListener(this);
            rightButton.setVisibility(View.GONE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the top bar layout does not
            // shift for other people's cards.
            rightButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onTitleViewReady(TextView textView) {
        super.onTitleViewReady(textView);
        if (isMyCard) {
            textView.setText(R.string.my_card_title);
        } else {
            textView.setText(R.string.detail_card_title);
        }
    }

    @Override
    protected void setupLeftButton(Button leftButton) {
        super.setupLeftButton(leftButton);
        if (isMyCard) {
        }
    }

    // Keeps exactly one of the QR-code panel and the other panel visible.
    private void showCardPanel(boolean isQrCodePanel) {
        if (isQrCodePanel) {
            qrPanel.setVisibility(View.VISIBLE);
            otherPanel.setVisibility(View.GONE);
        } else {
            qrPanel.setVisibility(View.GONE);
            otherPanel.setVisibility(View.VISIBLE);
        }
    }

    private void readIntentData() {
        analysisCard = (CloudCardDetail) intent.getSerializableExtra("analysisQCCloudCard");
        applyResult = (ApplyResult) intent.getSerializableExtra("ApplyResultClounCard");
        cardInfoItem = (CloudCardItem) intent.getSerializableExtra("CloudCardInfoItem");
        // The saved account is stored Base64-encoded under "SAVE_ACCOUNTS"; the decoded text is
        // what generateQrCode encrypts.
        accountName = new String(Base64.decode(
                prefs.getStringParam("SAVE_ACCOUNTS", ""),
                Base64.DEFAULT));

        // When offline the activity finishes before the QR code and icon receiver are set up,
        // which is why onDestroy null-checks both.
        if (!HttpUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.failed_to_load_cloudcard_info,
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (analysisCard != null) {
            card = analysisCard;
            showCard();
        } else {
            if (CloudCardState.currentCard != null) {
                card = CloudCardState.currentCard;

                showCard();
            } else {
                fetchCardFromServer();
            }
        }
        // Runs on every online path, including while a server fetch is still loading, since the QR
        // code depends only on accountName.
        generateQrCode();
        registerIconReceiver();
    }

    private void registerIconReceiver() {
        iconReceiver = new IconUpdateReceiver(this);
        // The receiver stays registered for the whole life of the activity; onDestroy unregisters
        // it.
        IntentFilter filter = new IntentFilter("com.updata.person.icon");
        this.registerReceiver(iconReceiver, filter);
    }

    private void generateQrCode() {
        try {
            String temp = null;
            try {
                // The inner catch keeps an encryption failure separate from the WriterException
                // that QR encoding can throw, so the link is still built and encoded.
                temp = CloudCardCipher.encryptString(accountName + "|APP_ID", "UTF-8",
                        CardCrypto.getKey("CARD_KEY".getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String linkString = "http://cards.example/ccard/info.do?p=" + temp;
            DebugLog.debug(TAG, linkString);
            // The bitmap is held in a field so onDestroy can recycle it.
            qrBitmap = CloudCardUtil.createQrCode(linkString, BarcodeFormat.QR_CODE);
            qrImageView.setImageBitmap(qrBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private void fetchCardFromServer() {
        loadTask = new MyCardLoadTask(this, this, false);
        loadTask.execute();
    }

    @SuppressLint("NewApi")
    private void initViews() {
        // 对卡片进行容器操作
        flipContainer = (FrameLayout) findViewById(R.id.container);
        // Both panels must be found here, before readIntentData, because showCard may switch to
        // the QR panel.
        qrPanel = this.findViewById(R.id.qrCode_panel);
        otherPanel = this.findViewById(R.id.other_panel);
        inflater = LayoutInflater.from(this);
        // prefs is created here, so initViews must run before readIntentData, which reads the
        // saved account from it.
        prefs = new SettingManager(this);
        // load container
        frontCard = (RelativeLayout) inflater.inflate(R.layout.my_card_front,
                null);
        // The back face is inflated but not yet added to the container; its flip icon and QR image
        // view are still live, so generateQrCode can draw into them before the first flip.
        backCard = (RelativeLayout) inflater.inflate(R.layout.my_card_back,
                null);
        flipContainer.addView(frontCard);
        // 联系方式
        rowPhone = frontCard.findViewById(R.id.row_phone);
        rowMobile = frontCard.findViewById(R.id.row_mobile);
        rowEmail = frontCard.findViewById(R.id.row_email);
        rowAddress = frontCard.findViewById(R.id.row_address);
        nameView = (TextView) frontCard
                .findViewById(R.id.detail_personal_name_textview);
        orgView = (TextView) frontCard
                .findViewById(R.id.detail_personal_org_textview);
        titleView = (TextView) frontCard
                .findViewById(R.id.detail_personal_post_textview);
        phoneView = (TextView) frontCard
                .findViewById(R.id.detail_personal_number_textview);
        mobileView = (TextView) frontCard
                .findViewById(R.id.detail_personal_tel_textview);
        emailView = (TextView) frontCard
                .findViewById(R.id.detail_personal_email_textview);
        addressView = (TextView) frontCard
                .findViewById(R.id.detail_personal_address_textview);
        bottomLayout = (LinearLayout) findViewById(R.id.myCard_bottom_layout);
        avatarView = (ImageView) frontCard
                .findViewById(R.id.detail_personal_photo);
        avatarLoader = new FileImageLoader(this, R.drawable.bg_img_chat_defaultpic, 80, 80, true);
        saveButton = (Button) findViewById(R.id.card_save_button);
        saveButton.setOnClickListener(this);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        flipFrontView = (ImageView) frontCard.findViewById(R.id.front_top_bar_flip);
        flipFrontView.setOnClickListener(this);
        flipBackView = (ImageView) backCard.findViewById(R.id.back_top_bar_flip);
        flipBackView.setOnClickListener(this);
        qrImageView = (ImageView) backCard.findViewById(R.id.qrCode_imageView);
        rootLayout = (RelativeLayout) findViewById(R.id.card_detail_content);
        guideView = this.findViewById(R.id.guide_view);
        pullFrontImage = (ImageView) this.findViewById(R.id.pull_up_image_view_front);
        pullBackImage = (ImageView) this.findViewById(R.id.pull_up_image_view_back);
        pullFrontImage.setOnTouchListener(this);
        pullBackImage.setOnTouchListener(this);

        // The guide and the first-run tip both read the first-run flag while it is still true. The
        // flag is stored as false straight after, so neither runs on later visits.
        if(openType != 1){
        	showGuideAnimation();
        }

        showFirstRunTip();
        prefs.saveBooleanParam("IS_FIRST_IN_CLOUD_CARD_DETAIL", false);
        // Runs after the first-run tip and overrides it. Example: a first visit with open_type 1
        // to the owner's own card makes the save button visible in showFirstRunTip, and this
        // branch hides it again.
        if (isMyCard) {
            saveButton.setVisibility(View.GONE);
            flipFrontView.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            flipFrontView.setVisibility(View.GONE);
            frontCard.findViewById(R.id.front_top_bar_right).setVisibility(View.GONE);
        }
        rootLayout.setOnTouchListener(new CardSwipeListener(this));

    }

    private void showFirstRunTip() {
        if (prefs.getBooleanParam("IS_FIRST_IN_CLOUD_CARD_DETAIL",
                true)) {

            // Only open types 1 and 2 change anything: 1 shows the save button, 2 shows the bottom
            // bar, and other values keep the layout defaults.
            if(openType ==1){
                saveButton.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
            }else if(openType == 2){
                saveButton.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showGuideAnimation() {
		prefs = new SettingManager(this);
		// On a first visit it hides both bottom controls and shows the guide overlay. It loops the
		// pull-up hint, dims the top bar to translucent black and makes its buttons unclickable.
		// onTouch undoes all of this on release.
		if(prefs.getBooleanParam("IS_FIRST_IN_CLOUD_CARD_DETAIL", true)){
			saveButton.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			guideView.setVisibility(View.VISIBLE);
			pullFrontImage.startAnimation(createGuideAnimation());
			getTopBar().setBackgroundColor(Color.parseColor("#88000000"));
			getTopBar().setEnabled(false);
			getTopBar().getLeftButton().setClickable(false);
			getTopBar().getTopRightTextView().setClickable(false);
		}
	}

	private Animation createGuideAnimation(){
			// Moves the view up by 40% of its own height; a 100 px tall hint rises 40 px each
			// second and jumps back, repeating forever until a touch clears it.
			Animation mAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
			        		0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,
			        		Animation.RELATIVE_TO_SELF,-0.4f);
	        mAnimation.setDuration(1000);
			mAnimation.setRepeatMode(Animation.RESTART);
			mAnimation.setRepeatCount(Animation.INFINITE);
			return mAnimation;
	}

    final void confirmDelete() {
        String name = getResources().getString(R.string.exchange_card_sure_delete);
        // The message is formatted with analysisCard's name, so this must be called only when a
        // scanned card is present.
        InputDialog inputDialog = new InputDialog(this, 
                getResources().getString(
                        R.string.exchange_card_delete_title), 
                        String.format(name,analysisCard.getName()), 
                        false, 
                        getResources().getString(R.string.take_delete),
                        getResources().getString(R.string.cancel));
        inputDialog.setListener(new CardDialogListener(this,inputDialog));
        inputDialog.show();
    }

    // Runs the save only for a scanned card; SaveCardThread is given only the activity and reads
    // its state from it.
    private void refreshCard() {
        if (analysisCard != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            executor.execute(new SaveCardThread(this));
        }
    }

    protected void showCard() {
        // The linked-contact check applies only when opened from the card list. A DB result of -1
        // means no contact is linked, so the save button shows. A linked contact still in the
        // cache hides the save button and switches to the QR panel. A linked contact missing from
        // the cache changes nothing.
        if ("CloudCardListActivity".equals(fromActivity)) {
            CloudCardDBUtil dbUtil = new CloudCardDBUtil(this);
            long id = dbUtil.getContactIdByCloudCardId(card.getCloudCardId());
            if (id != -1L) {
                //重新取值id，检测是否能查到联系人是否已经删除
                if(ContactListCache.getContact(this, id) != null){
                    saveButton.setVisibility(View.GONE);
                    showCardPanel(true);
                }
            } else {
                saveButton.setVisibility(View.VISIBLE);
            }
        }

        nameView.setText(card.getName());
        // Joins position and department with "/": "Engineer" and "R&D" give "Engineer/R&D". Either
        // one alone is shown without the slash, and if both are empty the line is hidden.
        StringBuffer position = new StringBuffer();
        if (!TextUtils.isEmpty(card.getPosition())) {
            position.append(card.getPosition());
        }
        if (!TextUtils.isEmpty(card.getDepartment())) {
            if (position.length() > 0) {
                position.append("/");
            }
            position.append(card.getDepartment());
        }
        if (position.length() > 0) {
            orgView.setText(position.toString());
            orgView.setVisibility(View.VISIBLE);
        } else {
            orgView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(card.getCompany())) {
            titleView.setText(card.getCompany());
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Each contact row is shown only when its source field is non-empty, so an empty field
        // hides the whole row, label included.
        if (!TextUtils.isEmpty(card.getMobile())) {
            phoneView.setText(card.getMobile());
            rowPhone.setVisibility(View.VISIBLE);
        } else {
            rowPhone.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(card.getEmail())) {
            mobileView.setText(card.getEmail());
            rowMobile.setVisibility(View.VISIBLE);
        } else {
            rowMobile.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(card.getWebSite())) {
            emailView.setText(card.getWebSite());
            rowEmail.setVisibility(View.VISIBLE);
        } else {
            rowEmail.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(card.getAddress())) {
            addressView.setText(card.getAddress());
            // Limits the address to one line only on screens smaller than 801 by 481 pixels at 240
            // dpi, such as 800x480.
            if(CloudCardState.screenHeight < 801 && CloudCardState.screenWidth < 481 && CloudCardState.densityDpi == 240)
                addressView.setSingleLine(true);
            rowAddress.setVisibility(View.VISIBLE);
        } else {
            rowAddress.setVisibility(View.GONE);
        }

        // A scanned card shows its own icon; the owner's card shows CloudCardState.userIconUrl
        // and uploads it when it differs from the card's icon URL.
        if (analysisCard != null) {
        	avatarLoader.display(analysisCard.getIconUrl() , avatarView, ScalingLogic.FIT);
        } else {
        	avatarLoader.display(CloudCardState.userIconUrl , avatarView, ScalingLogic.FIT);
            // userIconUrl must not be null here, or this call throws.
            if (!CloudCardState.userIconUrl.equals(card.getIconUrl())) {
                executor.execute(new CardUploadThread(this));
            }
        }
    }

    // Read from the "ApplyResultClounCard" extra in readIntentData.
    ApplyResult applyResult;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the edit screen started from onClick. Result 101 redraws the card from
        // CloudCardState.currentCard rather than from the returned intent.
        if (requestCode == 100 && resultCode == 101) {
            card = CloudCardState.currentCard;
            showCard();
        }
    }

    @Override
    public void onClick(View v) {
        int res = v.getId();
        if (res == R.id.front_top_bar_right) {
            // Editing opens only once a card is loaded; card stays null while the server fetch is
            // still running.
            if (card != null) {
                intent = new Intent(this, EditMyCardActivity.class);
                intent.putExtra("person_card_info", card);
               this.startActivityForResult(intent, 100);
            }
        } else if (res == R.id.card_save_button) {
            // Disabling before the save keeps a second tap from queueing a duplicate save on the
            // executor.
            saveButton.setEnabled(false);
            refreshCard();
        } else if(res == R.id.front_top_bar_flip) {
            // Both flip icons go to flipCard, which uses the view id to tell which face is
            // showing.
            flipCard(res);
        } else if(res == R.id.back_top_bar_flip) {
            flipCard(res);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        // Extras are read before setContentView and initViews because those steps branch on
        // isMyCard and openType.
        isMyCard = intent.getBooleanExtra("isMyCard", true);
        fromActivity = intent.getStringExtra("fromActivity");
        position = intent.getIntExtra("position", 0);
        openType = intent.getIntExtra("open_type",0);
        notRotatable = intent.getBooleanExtra("is_not_can_Rotation", false);
        setContentView(R.layout.my_card_content_layout);
        initViews();
        readIntentData();
    }

    @Override
    protected void onDestroy() {
        if (iconReceiver != null) {
            this.unregisterReceiver(iconReceiver);
            iconReceiver = null;
        }
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        if (handler != null) {
            // Clears pending messages before super.onDestroy so none run against the destroyed
            // views.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (rootLayout != null) {
            // Stops any animation still attached to the root layout when the screen comes back to
            // the front.
            rootLayout.clearAnimation();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        switch(id){
            case R.id.pull_up_image_view_front:
            case R.id.pull_up_image_view_back:
                switch (event.getAction()) {
                    // Touch-down stops the looping guide hint and records the start point.
                    // Returning true makes the move and release events come here too.
                    case MotionEvent.ACTION_DOWN:{
                        pullFrontImage.clearAnimation();
                        touchStartY = event.getRawY();
                        touchCurrentY = event.getRawY();
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE:{
                        touchCurrentY = event.getRawY();
                        // The offset follows the finger from the start point: from 900 to 850
                        // gives -50, so both images shift 50 px up. fillAfter keeps each 100 ms
                        // step in place until the next move.
                        final float deltaY = touchCurrentY - touchStartY;
                        TranslateAnimation movAni = new TranslateAnimation(0, 0, 0, deltaY);
                        movAni.setDuration(100);
                        movAni.setFillAfter(true);
                        movAni.setInterpolator(new CardFlipInterpolator(this));
                        pullFrontImage.startAnimation(movAni);
                        pullBackImage.startAnimation(movAni);
                        return true;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:{
                        // On release or cancel it restores the top bar that showGuideAnimation
                        // dimmed and shows the bottom bar for the owner's card or the save button
                        // otherwise. It then hides the guide and opens the search screen, whatever
                        // distance was dragged.
                        getTopBar().setEnabled(true);
                    	getTopBar().setBackgroundColor(getResources().getColor(R.color.blue));
            			getTopBar().getLeftButton().setClickable(true);
            			getTopBar().getTopRightTextView().setClickable(true);
            			if(isMyCard){
            				bottomLayout.setVisibility(View.VISIBLE);
            			}else{
                            saveButton.setVisibility(View.VISIBLE);
            			}
                        guideView.setVisibility(View.GONE);
                        guideView.setFocusable(false);
                        pullFrontImage.clearAnimation();
                        pullBackImage.clearAnimation();
                        intent = new Intent(this, SearchCloudCardsActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.search_animation_enter, R.anim.search_animation_exit);
                        return true;
                    }
               }
            break;
        }
        // Touches on other views are reported as handled too, so they do not reach further
        // listeners.
        return true;
    }
}

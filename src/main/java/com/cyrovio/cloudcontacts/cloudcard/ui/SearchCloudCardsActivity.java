/*
 * Shows a radar-style search screen that places card views in up to ten fixed slots around a
 * center point and updates their badges as search results arrive. searchCards reports to
 * searchHandler with code 1 and the result, 2 and the error text, or 3. applyCloudCardList turns
 * nearby cards, incoming apply records and apply results into slots. One slot index is shared
 * across cardLayouts, badgeViews, activeFlags, sentFlags and the position in shownIds, and each
 * card view's id is 100 plus that index. Tapping a card opens ExchangeCloudCardsActivity with a
 * request code that encodes the slot and whether it was active, and onActivityResult decodes that
 * code to update the badge.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.model.ApplyRecord;
import com.cyrovio.cloudcontacts.cloudcard.model.ApplyResult;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardSearchResult;
import com.cyrovio.cloudcontacts.cloudcard.model.ContactRecord;
import com.cyrovio.cloudcontacts.cloudcard.model.NearbyCloudCard;
import com.cyrovio.cloudcontacts.cloudcard.json.CloudCardUtil;
import com.cyrovio.cloudcontacts.cloudcard.json.LocationHelper;
import com.cyrovio.cloudcontacts.cloudcard.json.ScreenUtil;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.cloudcard.view.RadarCircleView;
import com.cyrovio.cloudcontacts.cloudcard.view.RadarScanView;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.service.PlayMusicService;
import com.cyrovio.cloudcontacts.ui.BaseActivity;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.FileImageLoader;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com._21cn.cloudcontact.sdk.util.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import net.solradex.lib.image.ScalingUtil.ScalingLogic;
import net.solradex.lib.utils.DensityUtil;

public class SearchCloudCardsActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = SearchCloudCardsActivity.class.getSimpleName();

	//等比例缩放图片工具类
	private FileImageLoader avatarLoader;
	private LayoutInflater inflater;
	/**
	 * Copy of the center image's id, 10000, taken in initViews.
	 */
	private int centerId;
	RelativeLayout cardContainer;
	ImageView centerImage;
	ImageView avatarView;
	private Button cancelButton;
	private RadarCircleView radarCircleView;
	private RadarScanView radarScanView;
	RelativeLayout.LayoutParams centerParams;
	/**
	 * Side of the center image in pixels, from 90 dp in onCreate; initLayoutSizes sizes
	 * centerParams with it.
	 */
	int bigCardSizePx;
	boolean searchDone;

	/**
	 * Sent with every getExchangeCardList call; both start at 0.
	 */
	double latitude = 0; //纬度
	double longitude = 0; //经度

	/**
	 * A new Timer is created by each startLocating call; onDestroy cancels it.
	 */
	Timer timer;
	LocationHelper locationHelper;

	private Context context;
	SettingManager prefs;

	CloudCardSearchResult cloudCardInfo;
	private List<ApplyResult> applyResults; //获取的申请结果列表
	private ArrayList<ApplyRecord> applyRecords; //获取申请记录列表
	/**
	 * Replaced by each applyCloudCardList call; onClick also scans it to find a tapped card's
	 * relation value.
	 */
	ArrayList<NearbyCloudCard> nearbyCards;//获取附近的名片列表
	/**
	 * Tag of the card last tapped; onActivityResult reads its timestamp, which holds the card id.
	 */
	ContactRecord selectedTag;
	/**
	 * Set to true in startSearch, so searchCards starts the search at most once.
	 */
	private boolean searching;
	private double[] angles = {
			Math.PI * 5 / 4, 3 * Math.PI / 4, Math.PI, Math.PI,
			Math.PI * 7 / 6, Math.PI * 5 / 6, Math.PI * 7 / 4, Math.PI / 4,
			Math.PI * 11 / 6, Math.PI / 6
		};
	/**
	 * Per-slot ring radius in pixels, built in initLayoutSizes.
	 */
	private int[] radii;

	private int smallCardSizePx;
	private int bottomMarginPx;
	/**
	 * Negative, so margins built from it pull a card over its anchor instead of pushing it away.
	 */
	private int sideMarginPx;

	/**
	 * onClick adds a literal 10 for inactive slots and onActivityResult takes % 10, so the two
	 * agree with requestCode / maxCards only while this stays 10.
	 */
	private int maxCards = 10;
	/**
	 * Next free slot. Only applyCloudCardList raises it, by one per new card, and its guards stop
	 * it at 8.
	 */
	private int cardCount = 0;
	private ImageView[] badgeViews = new ImageView[maxCards];
	private LinearLayout[] cardLayouts = new LinearLayout[maxCards];
	/**
	 * Per-slot flag: true for nearby cards and apply results, false for cards first shown from an
	 * incoming apply record. onClick uses it to pick the request code.
	 */
	private boolean[] activeFlags = new boolean[maxCards];
	/**
	 * Card ids in slot order. Each new id is appended exactly when cardCount is raised, so
	 * indexOf(id) gives that card's slot.
	 */
	private List<Long> shownIds = new ArrayList<Long>();
	/**
	 * Ids of cards first shown from an apply record.
	 */
	private List<Long> recordIds = new ArrayList<Long>();
	/**
	 * Ids of active cards whose exchange screen returned RESULT_OK. Later nearby results for these
	 * cards only change the badge, and only when the relation is 1.
	 */
	private List<Long> confirmedIds = new ArrayList<Long>();
	/**
	 * Per-slot flag that limits the exchange dialog to once per slot for the life of this
	 * activity.
	 */
	boolean[] sentFlags = new boolean[maxCards];

	/**
	 * Receives message 8 from startSearch; onDestroy removes its pending messages.
	 */
	private Handler uiHandler = new RadarIconHandler(this);
	/**
	 * Receives result codes 1, 2 and 3 from searchCards.
	 */
	Handler searchHandler = new SearchResultHandler(this);
	int searchCount = 0;

	//broadcast
	private BroadcastReceiver actionReceiver;
	/**
	 * The action that the receiver registered in registerLocationReceiver listens for.
	 */
	public static String LOCATION_ACTION = "location_bcr";

	/**
	 * 2 while this user's first-search preference is absent or true, otherwise 1; sent with every
	 * search.
	 */
	int firstSearchState;

	/**
	 * Fills a card view's icon, name and state badge, then adds the view to cardContainer with the
	 * layout rules for slot count. Level 0 shows the read badge. Level 1 hides the badge but keeps
	 * its space. Level 2 shows the reply badge and marks the slot active. Other levels leave the
	 * badge as inflated. Slots anchor on the center image or on earlier cards by id 100 plus slot,
	 * so those cards must already be in the container; for example, slot 3 sits above and to the
	 * right of id 102, which is slot 2.
	 */
	private void addCardView(LinearLayout cardLayout, String cardIconUrl, String name, int level,
			int count) {
		ImageView cardIcon = (ImageView) cardLayout.findViewById(R.id.icon_contact);
		TextView cardName = (TextView) cardLayout.findViewById(R.id.name_contact);
		ImageView cardState = (ImageView) cardLayout.findViewById(R.id.img_cloudcard_state);
		avatarLoader.setRoundImages(true);
		avatarLoader.display(cardIconUrl, cardIcon, ScalingLogic.FIT);
		cardName.setText(name);
		switch (level) {
		case 0:
			//已申请
			cardState.setImageResource(R.drawable.mine_read);
			break;
		case 1:
			//未申请
			cardState.setVisibility(View.INVISIBLE);
			break;
		case 2:
			//待回复
			cardState.setImageResource(R.drawable.mine_reply);
			activeFlags[count] = true;
		}
		radii[count] = radii[count];
		RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		DebugLog.logError("RadarSearch", "...=" + centerImage.getId() + "   count=" + count);
		switch (count) {
		case 0:
			//一号
			cardParams.addRule(RelativeLayout.BELOW, centerImage.getId());
			cardParams.addRule(RelativeLayout.LEFT_OF, centerImage.getId());
			// If sideMarginPx were -40, this margin would be -60, so slot 0 overlaps the center
			// image more than slots using the plain margin.
			cardParams.rightMargin = (int) (sideMarginPx * 1.5f);
			break;
		case 1:
			//二号
			cardParams.addRule(RelativeLayout.ABOVE, 100);
			cardParams.addRule(
					RelativeLayout.LEFT_OF,
					((LinearLayout) SearchCloudCardsActivity.this.findViewById(100)).findViewById(
							R.id.icon_contact).getId());
			cardParams.rightMargin = sideMarginPx;
			break;
		case 2:
			//三号
			cardParams.addRule(RelativeLayout.BELOW, centerImage.getId());
			cardParams.addRule(RelativeLayout.RIGHT_OF, centerImage.getId());
			cardParams.leftMargin = (int) (sideMarginPx * 1.5f);
			break;
		case 7:
			//八号
			cardParams.addRule(RelativeLayout.ABOVE, 103);
			cardParams.addRule(RelativeLayout.RIGHT_OF, 102);
			cardParams.leftMargin = sideMarginPx - 10;
			break;
		case 4:
			//五号
			cardParams.addRule(RelativeLayout.ABOVE, 101);
			cardParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			cardParams.bottomMargin = bottomMarginPx;
			break;
		case 5:
			//六号
			cardParams.addRule(RelativeLayout.ABOVE, 104);
			cardParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			cardParams.bottomMargin = bottomMarginPx / 2;
			break;
		case 6:
			//七号
			cardParams.addRule(RelativeLayout.ABOVE, 101);
			cardParams.addRule(
					RelativeLayout.LEFT_OF,
					((LinearLayout) SearchCloudCardsActivity.this.findViewById(100)).findViewById(
							R.id.icon_contact).getId());
			cardParams.rightMargin = sideMarginPx;
			break;
		case 8:
			//九号
			cardParams.addRule(RelativeLayout.ABOVE, 106);
			cardParams.addRule(
					RelativeLayout.RIGHT_OF,
					((LinearLayout) SearchCloudCardsActivity.this.findViewById(106)).findViewById(
							R.id.icon_contact).getId());
			cardParams.leftMargin = sideMarginPx;
			break;
		case 3:
			//四号
			cardParams.addRule(RelativeLayout.ABOVE, 102);
			cardParams.addRule(RelativeLayout.RIGHT_OF, 102);
			cardParams.leftMargin = sideMarginPx - 10;
			break;
		case 9:
			//十号
			cardParams.addRule(RelativeLayout.ABOVE, 107);
			cardParams.addRule(
					RelativeLayout.LEFT_OF,
					((LinearLayout) SearchCloudCardsActivity.this.findViewById(107)).findViewById(
							R.id.icon_contact).getId());
			cardParams.rightMargin = sideMarginPx - 10;
			break;
		}
		cardContainer.addView(cardLayout, cardParams);
		// Kept so later results can change this slot's badge without looking the view up again.
		badgeViews[count] = cardState;
	}

	/**
	 * Creates a new timer on each call, reuses one LocationHelper, and starts location updates.
	 */
	private void startLocating() {
		timer = new Timer();
		if (locationHelper == null) {
			locationHelper = new LocationHelper(SearchCloudCardsActivity.this);
		}
		locationHelper.startLocation();
	}

	/**
	 * Shows the exchange dialog for the slot whenever applyRecords has been loaded;
	 * showExchangeDialog keeps it to once per slot.
	 */
	private void requestExchangeIfNeeded(ApplyRecord applyRecord, int count) {
		//是否展示交换申请
		if (applyRecords != null) {
			//弹出对话框，对方向当前用户发出名片邀请
			showExchangeDialog(applyRecord, count);
		}
	}

	private void showExchangeDialog(ApplyRecord applyRecord, int count) {
		if (!sentFlags[count]) {
			sentFlags[count] = true;
			InputDialog inputDialog = new InputDialog(
				this,
				getResources().getString(R.string.cloudcard_exchange_dialog_title),
				applyRecord.getName() + "向您发送交换名片邀请，是否和" + applyRecord.getName() + "交换名片"
						+ "?",
				false,
				getResources().getString(R.string.cloudcard_exchange_dialog_title),
				getResources().getString(R.string.cloudcard_exchange_dialog_confirm_button));
			ExchangeDialogListener listener = new ExchangeDialogListener(
				this,
				count,
				applyRecord,
				inputDialog);
			inputDialog.setListener(listener);
			inputDialog.show();
		}
	}

	/**
	 * Registers a LocationReceiver for LOCATION_ACTION; onDestroy unregisters it only when
	 * actionReceiver has been set.
	 */
	private void registerLocationReceiver() {
		actionReceiver = new LocationReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(LOCATION_ACTION);
		this.registerReceiver(actionReceiver, intentFilter);
	}

	private void initActionReceiver() {
		registerLocationReceiver();
	}

	/**
	 * Builds the avatar loader, ring radii, margins and center layout. It then starts the search
	 * only when the network is available; otherwise it shows a toast and starts no search.
	 */
	private void initLayoutSizes() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outHeight = smallCardSizePx;
		options.outWidth = smallCardSizePx;
		avatarLoader = new FileImageLoader(this, R.drawable.cloudcard_icon_default, smallCardSizePx, smallCardSizePx,
				true);
		// Ring radii scale with the radar image height matrixHeight relative to 1340. For example, with
		// a value of 1080 the first entry is 1080 * 200 / 1340 = 161 (integer division), halved to
		// 80 and then converted from dp to px.
		radii = new int[] {
				CloudCardState.matrixHeight * 200 / 1340,
				CloudCardState.matrixHeight * 200 / 1340,
				CloudCardState.matrixHeight * 280 / 1340,
				CloudCardState.matrixHeight * 400 / 1340,
				CloudCardState.matrixHeight * 340 / 1340,
				CloudCardState.matrixHeight * 340 / 1340,
				CloudCardState.matrixHeight * 180 / 1340,
				CloudCardState.matrixHeight * 180 / 1340,
				CloudCardState.matrixHeight * 300 / 1340,
				CloudCardState.matrixHeight * 300 / 1340
			};
		for (int i = 0; i < radii.length; i++) {
			radii[i] = DensityUtil.dip2px(context, radii[i] / 2);
		}
		bottomMarginPx = DensityUtil.dip2px(context, 50);
		sideMarginPx = -DensityUtil.dip2px(context, 20);
		centerParams = new RelativeLayout.LayoutParams(bigCardSizePx, bigCardSizePx);
		centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Checked here too because the top margin below is computed from screenHeight.
		if (CloudCardState.screenHeight == 0 || CloudCardState.screenWidth == 0) {
			ScreenUtil.initScreenMetrics(this);
		}
		// Centers the big image vertically. With screenHeight 1920 and bigCardSizePx 270, the top
		// margin is (1920 - 270) / 2 = 825.
		centerParams.topMargin = (CloudCardState.screenHeight - bigCardSizePx) / 2;
		//检测网络
		if (!HttpUtil.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), R.string.cloudcard_no_network, Toast.LENGTH_LONG).show();
		} else {
			startSearch();
		}
	}

	/**
	 * Posts the message instead of handling it directly, so whatever message 8 triggers runs later
	 * on uiHandler's looper.
	 */
	private void startSearch() {
		// Set before posting message 8 so searchCards does not start the search a second time.
		searching = true;
		Message msg = new Message();
		msg.what = 8;
		uiHandler.sendMessage(msg);
	}

	/**
	 * Looks up the views and creates the center image with id 10000, which addCardView uses as an
	 * anchor, so this must run before any card is added.
	 */
	private void initViews() {
		inflater = LayoutInflater.from(this);
		cardContainer = (RelativeLayout) findViewById(R.id.card_container);
		avatarView = (ImageView) findViewById(R.id.img_mine);
		avatarView.bringToFront();
		radarCircleView = (RadarCircleView) findViewById(R.id.view_radar_circle);
		radarScanView = (RadarScanView) findViewById(R.id.view_radar_scan);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		centerImage = new ImageView(this);
		centerImage.setId(10000);
		centerId = centerImage.getId();
	}

	/**
	 * Fetches the exchange card list for the current position and firstSearchState, then sends
	 * exactly one message to searchHandler. That message is code 1 with the result when resultCode
	 * is 0, code 2 with the error text for any other result code, and code 3 when the call returns
	 * null or throws.
	 */
	protected void searchCards() {
		Message message = new Message();
		// Starts the search first if startSearch has not run yet.
		if (!searching) {
			startSearch();
		}
		try {
			CloudCardSearchResult searchResult = CloudCardApi.getExchangeCardList(this, firstSearchState, longitude,
					latitude, true, true, true, null, 1L, null, new RequestOptions());
			if (searchResult != null) {
				if (searchResult.getResultCode() == 0) {
					DebugLog.debug(TAG, searchResult.toString());
					message.what = 1;
					message.obj = searchResult;
					DebugLog.logError("exchangeCloudCardList", searchResult.toString());
				} else {
					message.what = 2;
					message.obj = searchResult.getErrorMsg();
				}
			} else {
				message.what = 3;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.what = 3;
		}
		searchHandler.sendMessage(message);
	}

	/**
	 * Leaves the left button unset; onCreate hides the top bar anyway.
	 */
	@Override
	protected void setupLeftButton(Button leftButton) {
	}

	@Override
	protected void onTitleViewReady(TextView titleView) {
		super.onTitleViewReady(titleView);
	}

	/**
	 * Starts a separate ExchangeCardThread on each call, given the record and its slot.
	 */
	protected void startExchangeThread(ApplyRecord applyList, int count) {
		ExchangeCardThread contactsAdderThread = new ExchangeCardThread(this, applyList, count);
		contactsAdderThread.start();
	}

	/**
	 * Passes the fetched detail, together with this activity, to CloudCardUtil.saveCardToContacts.
	 */
	protected void showCardInfo(CloudCardDetail cardDetail) {
		//保存到本地联系人
		CloudCardUtil.saveCardToContacts(cardDetail, this);
	}

	/**
	 * Merges one search result into the slots in three passes: nearby cards, then incoming apply
	 * records, then apply results. A card id already in shownIds updates its existing slot. A new
	 * id inflates a view, tags it with a ContactRecord holding the icon URL, the card id as
	 * timestamp, the name, the level and, for apply records, the apply id, then places it through
	 * addCardView. Each pass loops over the totals the result reports, not the list sizes.
	 */
	protected void applyCloudCardList(CloudCardSearchResult searchResult) {
		int nearbyTotal = searchResult.getNearbyTotal();
		int applyRecordsTotal = searchResult.getApplyRecordsTotal();
		int applyResultsTotal = searchResult.getApplyResultsTotal();
		applyResults = searchResult.getApplyResults();
		applyRecords = searchResult.getApplyRecords();
		nearbyCards = searchResult.getNearbyCards();
		DebugLog.logError("int", "nearbyCloudCardsTotal=" + nearbyTotal + "  applyRecordsTotla="
				+ applyRecordsTotal + "  applyResultTotal=" + applyResultsTotal);

		for (int i = 0; i < nearbyTotal; i++) {
			// cardCount only rises inside these guards, so once it reaches 8 every remaining
			// entry, new or already shown, is skipped.
			if (cardCount != 8 && i < nearbyTotal) {
				NearbyCloudCard nearbyCard = nearbyCards.get(i);
				String cardName = nearbyCard.getName();
				long cardId = nearbyCard.getCloudCardId();
				if (!shownIds.contains(cardId)) {
					shownIds.add(nearbyCard.getCloudCardId());
					String cardIconUrl = nearbyCard.getIconUrl();
					int level;
					// Relation 0 maps to level 1, with no badge; any other relation maps to level
					// 0, the read badge.
					if (nearbyCard.getHasRelation() == 0) {
						level = 1;
					} else {
						level = 0;
					}
					LinearLayout cardView = (LinearLayout) inflater.inflate(R.layout.cloudcard_search_contact_item,
							null);
					// An id of 100 plus the slot lets onClick recover the slot and lets later
					// slots anchor on this view.
					cardView.setId(cardCount + 100);
					//cardView 添加tag
					ContactRecord tag = new ContactRecord();
					tag.setLabel(cardIconUrl);
					tag.setTimestamp(cardId);
					tag.setNote(cardName);
					tag.setLevel(level);
					cardView.setTag(tag);
					cardView.setOnClickListener(this);
					// Added before cardCount is raised, so addCardView places the card in the slot
					// it is about to claim.
					addCardView(cardView, cardIconUrl, cardName, level, cardCount);
					cardLayouts[cardCount] = cardView;
					activeFlags[cardCount] = true;
					cardCount++;
				} else {
					//当卡片已顯示再次请求
					LinearLayout cardView = cardLayouts[shownIds.indexOf(cardId)];
					//卡片是否已经交换成功
					if (confirmedIds.contains(cardId)) {
						// An already confirmed card only gets the read badge when the relation is
						// 1; its tag and active flag are left as they are.
						ImageView cardNearElementIcon = (ImageView) cardView.findViewById(R.id.img_cloudcard_state);
						if (nearbyCard.getHasRelation() == 1) {
							cardNearElementIcon.setImageResource(R.drawable.mine_read);
						}
					} else {
						activeFlags[shownIds.indexOf(cardId)] = true;
						ContactRecord cardViewTag = (ContactRecord) cardView.getTag();
						int card_level;
						if (nearbyCard.getHasRelation() == 0) {
							card_level = 1;
						} else {
							card_level = 0;
						}
						cardViewTag.setLevel(card_level);
						// Clearing the summary drops any apply id that an earlier apply record
						// left on this tag.
						cardViewTag.setSummary(null);
						cardView.setTag(cardViewTag);
						if (card_level == 1) {
							badgeViews[shownIds.indexOf(cardId)].setVisibility(View.GONE);
						} else {
							badgeViews[shownIds.indexOf(cardId)].setVisibility(View.VISIBLE);
							badgeViews[shownIds.indexOf(cardId)].setImageResource(R.drawable.mine_read);
						}
					}
				}
			}
		}
		for (int i = 0; i < applyRecordsTotal; i++) {
			if (cardCount != 8 && i < applyRecordsTotal) {
				ApplyRecord applyRecord = applyRecords.get(i);
				DebugLog.logError("applyRecords", "name=" + applyRecord.getName());
				String cardName = applyRecord.getName();
				String cardApplyId = applyRecord.getApplyId();
				long cardId = applyRecord.getCloudCardId();
				if (!shownIds.contains(cardId)) {
					String cardIconUrl = applyRecord.getIconUrl();
					// New cards from apply records start inactive with level 1 and a hidden badge,
					// and may open the exchange dialog.
					recordIds.add(cardId);
					shownIds.add(cardId);
					LinearLayout cardView = (LinearLayout) inflater.inflate(R.layout.cloudcard_search_contact_item,
							null);
					cardView.setId(cardCount + 100);
					//cardView 添加tag
					ContactRecord tag = new ContactRecord();
					tag.setLabel(cardIconUrl);
					tag.setTimestamp(cardId);
					tag.setNote(cardName);
					tag.setLevel(1);
					tag.setSummary(cardApplyId);
					cardView.setTag(tag);

					cardView.setOnClickListener(this);
					addCardView(cardView, cardIconUrl, cardName, 1, cardCount);
					cardLayouts[cardCount] = cardView;
					activeFlags[cardCount] = false;
					requestExchangeIfNeeded(applyRecord, cardCount);
					cardCount++;
				} else {
					//当卡片已顯示再次请求
					LinearLayout cardView = cardLayouts[shownIds.indexOf(cardId)];
					activeFlags[shownIds.indexOf(cardId)] = false;
					ContactRecord cardTag = (ContactRecord) cardView.getTag();
					// A card already shown that now has an incoming apply becomes inactive at
					// level 2 with the reply badge.
					cardTag.setLevel(2);
					cardTag.setSummary(cardApplyId);
					cardView.setTag(cardTag);
					badgeViews[shownIds.indexOf(cardId)].setVisibility(View.VISIBLE);
					badgeViews[shownIds.indexOf(cardId)].setImageResource(R.drawable.mine_reply);
					requestExchangeIfNeeded(applyRecord, shownIds.indexOf(Long.valueOf(cardId)));
				}
			}
		}
		for (int i = 0; i < applyResultsTotal; i++) {
			if (cardCount != 8 && i < applyResultsTotal) {
				ApplyResult applyResult = applyResults.get(i);
				DebugLog.logError("applyResults", "name=" + applyResult.getName());
				String cardIconUrl = applyResult.getIconUrl();
				String cardName = applyResult.getName();
				int cardConfirmResult = applyResult.getConfirmResult();
				long cardId = applyResult.getCloudCardId();
				DebugLog.logError("applyResults", "cloudCardId=" + applyResult.getCloudCardId());
				if (shownIds.contains(cardId)) {
					LinearLayout cardView = cardLayouts[shownIds.indexOf(cardId)];
					ContactRecord cardTag_result = (ContactRecord) cardView.getTag();
					// A confirm result of 0 counts as accepted for a shown card and fetches the
					// card, and a new card fetches it on 0 as well; keep both branches in mind when
					// changing either value.
					if (cardConfirmResult == 0) {
						badgeViews[shownIds.indexOf(cardId)].setVisibility(View.VISIBLE);
						badgeViews[shownIds.indexOf(cardId)].setImageResource(R.drawable.mine_read);
						GetCardThread getCardThread = new GetCardThread(this,
								this, cardId);
						getCardThread.start();
					} else {
						badgeViews[shownIds.indexOf(cardId)].setVisibility(View.GONE);
					}
					// The level becomes the raw confirm result, so a result of 1 is treated in
					// onClick like an unapplied nearby card.
					cardTag_result.setLevel(cardConfirmResult);
					cardView.setTag(cardTag_result);
					activeFlags[shownIds.indexOf(cardId)] = true;
				} else {
					shownIds.add(cardId);
					LinearLayout cardView = (LinearLayout) inflater.inflate(R.layout.cloudcard_search_contact_item,
							null);
					cardView.setId(cardCount + 100);
					//cardView 添加tag
					ContactRecord tag = new ContactRecord();
					tag.setLabel(cardIconUrl);
					tag.setTimestamp(cardId);
					tag.setNote(cardName);
					tag.setLevel(cardConfirmResult);
					cardView.setTag(tag);
					cardView.setOnClickListener(this);
					// The confirm result is passed as the level, so values 0, 1 and 2 choose the
					// badge as addCardView does.
					addCardView(cardView, cardIconUrl, cardName, cardConfirmResult, cardCount);
					if (0 == cardConfirmResult) {
						GetCardThread getCardThread = new GetCardThread(this,
								this, cardId);
						getCardThread.start();
					}
					cardLayouts[cardCount] = cardView;
					activeFlags[cardCount] = true;
					cardCount++;
				}
			}
		}
	}

	/**
	 * Only RESULT_OK changes anything. A request code below maxCards came from an active slot:
	 * that card is marked in cardReadFlags, added to confirmedIds and given the reply badge. Any
	 * other code is the slot plus 10 from an inactive slot; for example, 13 / 10 is 1 and 13 % 10
	 * gives slot 3, which gets the read badge.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.logError("SearchonActivityResult", "requestCode=" + requestCode + "  resultCode="
				+ resultCode);
		if (RESULT_OK == resultCode) {
			//请求码小于maxCards表示名片处于激活状态
			if ((requestCode / maxCards) == 0) {
				// selectedTag was set by the tap that launched this request, just before
				// startActivityForResult.
				CloudCardState.cardReadFlags.put(selectedTag.getTimestamp(), true);
				confirmedIds.add(shownIds.get(requestCode));
				badgeViews[requestCode].setVisibility(View.VISIBLE);
				badgeViews[requestCode].setImageResource(R.drawable.mine_reply);
			} else {
				badgeViews[requestCode % 10].setVisibility(View.VISIBLE);
				badgeViews[requestCode % 10].setImageResource(R.drawable.mine_read);
			}
		}
	}

	private Intent exchangeIntent;

	/**
	 * Cancel goes back with a slide animation; any other view is a card whose slot is its id minus
	 * 100. An active level-1 card already in cardReadFlags gets its level from the matching nearby
	 * card: relation 1 gives 0, and anything else, including no match, gives 2. That change is
	 * made on the view's own tag object, so it persists for later taps. The request code is the
	 * slot for active cards and slot plus 10 otherwise, so inactive card 4 uses 14. Any exception
	 * is only printed.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btn_cancel:
				this.onBackPressed();
				this.overridePendingTransition(R.anim.cloudcard_slide_in_left, R.anim.cloudcard_slide_out_right);
				break;
			default:
				int which = v.getId() - 100;
				selectedTag = (ContactRecord) v.getTag();
				exchangeIntent = new Intent(SearchCloudCardsActivity.this, ExchangeCloudCardsActivity.class);
				//如果已读则判断是否是自己已交换的名片
				if (selectedTag != null && selectedTag.getLevel() == 1) {
					if (activeFlags[which]
							&& CloudCardState.cardReadFlags.containsKey(selectedTag.getTimestamp())) {
						int isHasRelation = -1;
						for (NearbyCloudCard nearbyCard : nearbyCards)
							if (nearbyCard.getCloudCardId() == selectedTag.getTimestamp()) {
								isHasRelation = nearbyCard.getHasRelation();
								break;
							}
						if (isHasRelation == 1) {
							selectedTag.setLevel(0);
						} else {
							selectedTag.setLevel(2);
						}
					}
				}
				exchangeIntent.putExtra("isActive", activeFlags[which]);
				exchangeIntent.putExtra("tag", selectedTag);
				if (activeFlags[which]) {
					startActivityForResult(exchangeIntent, which);
				} else {
					startActivityForResult(
						exchangeIntent,
						which + 10);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Intent musicIntent;

	/**
	 * Pixel sizes are set before initLayoutSizes builds the loader and the center layout, and
	 * initViews runs before initLayoutSizes can start the search. The first-search preference key
	 * includes the user id, so the state is per user. cardReadFlags is static on CloudCardState,
	 * so it is cleared here so that read marks from an earlier visit do not carry over.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 埋点
		EventTracker.trackEvent(this, "CloudCard_Search", "key", "value");
		context = this;
		if (CloudCardState.screenWidth == 0 || CloudCardState.screenHeight == 0) {
			ScreenUtil.initScreenMetrics(this);
		}
		bigCardSizePx = DensityUtil.dip2px(context, 90);
		smallCardSizePx = DensityUtil.dip2px(context, 60);
		prefs = new SettingManager(SearchCloudCardsActivity.this);
		String userId = ContactsUtils.getUserId(this);
		boolean isFirstSearchCloudCard = prefs.getBooleanParam("IS_FIRST_SEARCH_CLOUD_CARD_" + userId, true);
		if (isFirstSearchCloudCard) {
			firstSearchState = 2;
		} else {
			firstSearchState = 1;
		}
		//清除名片对方阅读状态
		CloudCardState.cardReadFlags.clear();
		setContentView(R.layout.cloudcard_search_cloudcard);
		getTopBar().setVisibility(View.GONE);
		initActionReceiver();
		initViews();
		startLocating();
		initLayoutSizes();
	}

	/**
	 * Clears the card views, cancels the timer, unregisters the receiver, stops the music service
	 * and stops location updates. It then releases both radar views and drops pending messages on
	 * both handlers, so none of those messages run against the released views.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cardContainer.removeAllViewsInLayout();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
		}
		stopService(musicIntent);
		if (locationHelper != null) {
			locationHelper.stopLocation();
			locationHelper = null;
		}
		if (radarScanView != null) {
			radarScanView.release();
			radarScanView = null;
		}
		if (radarCircleView != null) {
			radarCircleView.release();
			radarCircleView = null;
		}
		if (searchHandler != null) {
			searchHandler.removeCallbacksAndMessages(null);
		}
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Builds a new intent and starts PlayMusicService on every resume; onDestroy stops the service
	 * using the last intent built here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		musicIntent = new Intent();
		musicIntent.setClass(this, PlayMusicService.class);
		startService(musicIntent);
	}
}

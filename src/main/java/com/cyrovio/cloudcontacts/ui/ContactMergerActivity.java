/*
 * Runs a two-page screen: page 0 lists duplicate contact groups (ContactMergeFragment) and page 1
 * lists contacts with incomplete details (IncompleteInfoFragment). Both pages start with empty
 * data, then MergeAnalyzeTask is started. showMergeResult takes a result map keyed
 * "key_duplication_info" and "key_incomplete_info" and pushes it into both fragments and the tab
 * counters. onMerge records a new grouping type and reruns the analysis. Across recreation the
 * fragments are saved and restored under fixed keys. onDestroy cancels the analysis, clears
 * ThreadPools.mergeData and unregisters the update receiver.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.callback.Listener;
import com.cyrovio.cloudcontacts.callback.StatusListener;
import com.cyrovio.cloudcontacts.receiver.ContactUpdateReceiver;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.ui.account.ContactMergeFragment;
import com.cyrovio.cloudcontacts.ui.account.IncompleteInfoFragment;
import com.cyrovio.cloudcontacts.ui.account.OnMergeActionListener;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.CustomViewPager;
import com.cyrovio.cloudcontacts.widget.WaveShadowView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 名称: 号码合并界面<br>
 * 作用: 展示可合并的联系人列表和待完善资料的列表<br>
 */
public class ContactMergerActivity extends TopBarActivity implements View.OnClickListener, StatusListener,
		Listener,OnMergeActionListener {
	/**
	 * This is a CustomViewPager so that swiping can be switched with setViewPagerEnable.
	 */
	private CustomViewPager viewPager;
	private MergerPagerAdapter pagerAdapter;
	/**
	 * List order is the page order: index 0 is duplicates and index 1 is incomplete info.
	 * selectTab, onClick and onBackPressed depend on it.
	 */
	List<Fragment> fragments = new ArrayList<Fragment>();
	private TextView duplicationTab, incompleteTab;
	ContactMergeFragment duplicationFragment;
	IncompleteInfoFragment incompleteFragment;
	private View duplicationIndicator, incompleteIndicator;
	/**
	 * initTopBar passes !firstLoad to MergeAnalyzeTask.
	 */
	boolean firstLoad = true;
	// 更新联系人广播接收者
	private ContactUpdateReceiver receiver;
	/**
	 * onMerge sets needReload before it restarts the analysis.
	 */
	boolean loading = false,needReload;
	// 分析结果
	Map<String, List<List<Contact>>> analyzeResult;

	/**
	 * 内容布局与加载布局
	 */
	private View contentView, loadingView;
	private WaveShadowView waveView;
	private LinearLayout bottomBar;

	// 消息处理器
	Handler handler = new MergerHandler(this);

	@Override
	protected void bindTitleView(TextView titleView) {
		super.bindTitleView(titleView);
		titleView.setText(R.string.contact_merger);
	}

	/**
	 * Formats each tab label with its count and colours only the first place the count's digits
	 * occur in the text. For example, if duplicationNum is 12 and the text is "Duplicates 12",
	 * indexOf("12") gives the start and the span covers 2 characters. A count above zero uses
	 * normal_blue and zero uses active_gray. If the digits also appear earlier in the label, that
	 * earlier spot is the one coloured.
	 */
	void updateCounts(int duplicationNum, int incompleteNum) {
		// 获取不同的Tab页签激活状态的文字颜色
		int activeColor = getResources().getColor(R.color.normal_blue);
		int unactiveColor = getResources().getColor(R.color.active_gray);
		String text = "";
		SpannableString ss;
		int pos;
		// 更新重复项页签数目
		text = getString(R.string.contact_duplications_info, duplicationNum);
		ss = new SpannableString(text);
		text = String.valueOf(duplicationNum);
		pos = ss.toString().indexOf(text);
		if (duplicationNum > 0) {
			ss.setSpan(new ForegroundColorSpan(activeColor), pos,
					pos + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			ss.setSpan(new ForegroundColorSpan(unactiveColor), pos,
					pos + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		duplicationTab.setText(ss);
		// 更新待完善项页签数目
		text = getString(R.string.contact_incomplete_info, incompleteNum);
		ss = new SpannableString(text);
		text = String.valueOf(incompleteNum);
		pos = ss.toString().indexOf(text);
		if (incompleteNum > 0) {
			ss.setSpan(new ForegroundColorSpan(activeColor), pos,
					pos + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			ss.setSpan(new ForegroundColorSpan(unactiveColor), pos,
					pos + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		incompleteTab.setText(ss);
	}

	/**
	 * This is the grouping mode for duplicates. It comes from the "openType" extra (default 1), is
	 * replaced by onMerge and is passed to the duplication fragment on each update.
	 */
	int openType ;

	/**
	 * When state is restored, the fragments are taken from the FragmentManager under the same keys
	 * onSaveInstanceState writes. Listeners and the callback are set again because the restored
	 * instances must report to this new activity.
	 */
	private void initFragments(Bundle savedInstanceState) {
		// 重复项默认的分组方式
		openType = getIntent().getIntExtra("openType", 1);
		// 重复项列表界面
		if (savedInstanceState != null) {
			duplicationFragment = (ContactMergeFragment) getSupportFragmentManager()
					.getFragment(savedInstanceState, "duplicationInfoFragment");
			duplicationFragment.setListener(this);
			duplicationFragment.setCallback(this);
			// 待完善项列表界面
			incompleteFragment = (IncompleteInfoFragment) getSupportFragmentManager()
					.getFragment(savedInstanceState, "incompleteInfoFragment");
			incompleteFragment.setListener(this);
		} else {
			// 重复项列表界面
			duplicationFragment = new ContactMergeFragment();
			duplicationFragment.setListener(this);
			duplicationFragment.setCallback(this);
			// 待完善项列表界面
			incompleteFragment = new IncompleteInfoFragment();
			incompleteFragment.setListener(this);
		}
		// Clearing keeps exactly two entries if this method runs again.
		fragments.clear();
		fragments.add(duplicationFragment);
		fragments.add(incompleteFragment);
		// 将Fragment加入适配器中
		pagerAdapter = new MergerPagerAdapter(this,
				getSupportFragmentManager());
		// 页面切换时的页签指示器展示,联动
		viewPager.setOnPageChangeListener(pagerAdapter);
		// 设置ViewPager对应的适配器
		viewPager.setAdapter(pagerAdapter);
		// 启动是默认展示第一个页面
		viewPager.setCurrentItem(0);
		// 选择第一个页签
		selectTab(0);

		// 加载提示布局居中处理
		int[] windowSize = ContactsUtils.getDialogSize(this);
		// ContactsUtils.getDialogSize gives a two-element size whose values become the wave
		// animation's centre.
		waveView.setCenter(windowSize[0], windowSize[1]);
		// 展示数据加载动画布局
		setContentVisible(true);
		// 更新页签数目为0
		updateCounts(0, 0);
		// 构建重复项入参数据,默认待合并的重复组个数为0
		List<List<Contact>> extraMergeInfo = new ArrayList<List<Contact>>();
		// 构建待完善项入参数据,默认待完善的联系人个数为0
		List<Contact> emptyIncompleteInfo = new ArrayList<Contact>();
		// 联系人号码合并界面初始化 默认的重复组和待完善联系人列表列表为空
		duplicationFragment.setGroups(extraMergeInfo, openType);
		// Both fragments receive empty data with zero counts so the pages can draw before analysis
		// ends. After that, message 1003 is sent and initTopBar starts MergeAnalyzeTask.
		incompleteFragment.setContacts(emptyIncompleteInfo);
		// 发送消息，开始分析待合并的联系人
		handler.sendEmptyMessage(1003);
		// 启动重复项分析任务
		initTopBar();
	}

	/**
	 * @param result
	 */
	void showMergeResult(Map<String, List<List<Contact>>> result) {
		// A null result resets both tabs to zero and empty lists. A non-null map must hold both
		// keys; the incomplete contacts are the first inner list of "key_incomplete_info". For
		// example, 2 duplicate groups and an inner list of 5 contacts set the tabs to 2 and 5.
		if (result != null) {
			// 获取需要合并的联系人组
			List<List<Contact>> duplicationInfo = result
					.get("key_duplication_info");
			// 获取需要完善信息的联系人列表
			List<Contact> incompleteInfo = result
					.get("key_incomplete_info").get(0);
			// 更新重复项和待完善项对应的页签数目
			updateCounts(duplicationInfo.size(), incompleteInfo.size());
			// 更新需要合并的联系人组
			duplicationFragment.updateGroups(duplicationInfo, openType);
			// 更新需要完善信息的联系人列表
			incompleteFragment.updateContacts(incompleteInfo);
		} else {
			updateCounts(0, 0);
			// 构建重复项入参数据,默认待合并的重复组个数为0
			List<List<Contact>> extraMergeInfo = new ArrayList<List<Contact>>();
			// 构建待完善项入参数据,默认待完善的联系人个数为0
			List<Contact> emptyIncompleteInfo = new ArrayList<Contact>();
			// 联系人号码合并界面初始化 默认的重复组和待完善联系人列表列表为空
			duplicationFragment.updateGroups(extraMergeInfo, openType);
			incompleteFragment.updateContacts(emptyIncompleteInfo);
		}

	}

	/**
	 * @param show
	 */
	void setContentVisible(boolean show) {
		// true shows the content at once; false fades the content out and the loading area in.
		if (show) {
			contentView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		} else {
			Animation fadeOut = AnimationUtils.loadAnimation(this,
					android.R.anim.fade_out);
			contentView.startAnimation(fadeOut);
			contentView.setVisibility(View.GONE);
			Animation fadeIn = AnimationUtils.loadAnimation(this,
					android.R.anim.fade_in);
			loadingView.startAnimation(fadeIn);
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		// initFragments uses these views, so this must run first.
		loadingView = (View) this.findViewById(R.id.loading_area);
		contentView = (View) this.findViewById(R.id.content);

		waveView = (WaveShadowView) findViewById(R.id.loading);
		viewPager = (CustomViewPager) findViewById(R.id.tab_vpContent);

		duplicationTab = (TextView) findViewById(R.id.duplication_info);
		incompleteTab = (TextView) findViewById(R.id.incomplete_info);
		// 此布局是执行号码合并或待完善资料时才展示
		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);

		duplicationIndicator = findViewById(R.id.duplication_indicator);
		incompleteIndicator = findViewById(R.id.incomplete_indicator);

		// These three click targets are handled in onClick.
		findViewById(R.id.duplication_layout).setOnClickListener(this);
		findViewById(R.id.incomplete_layout).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	/**
	 * @param position
	 */
	public void selectTab(int position) {
		// 获取不同的Tab页签激活状态的文字颜色
		int inactiveColor = getResources().getColor(R.color.hint_color);
		// A tab is active when it has the active colour and a visible indicator; the other tab is
		// reset to the inactive colour with its indicator hidden.
		int activeColor = getResources().getColor(R.color.text_blue);

		// Positions other than 0 and 1 change nothing.
		if (position == 0) {
			// 更新"重复项"页签状态,高亮显示
			duplicationTab.setTextColor(activeColor);
			duplicationIndicator.setVisibility(View.VISIBLE);
			// 更新"待完善项"页签状态,恢复非激活的颜色
			incompleteTab.setTextColor(inactiveColor);
			incompleteIndicator.setVisibility(View.GONE);
		} else if (position == 1) {
			// 更新"重复项"页签状态,恢复非激活的颜色
			duplicationTab.setTextColor(inactiveColor);
			duplicationIndicator.setVisibility(View.GONE);
			// 更新"待完善项"页签状态,高亮显示
			incompleteTab.setTextColor(activeColor);
			incompleteIndicator.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemChecked(int num, boolean allChecked) {
		// Only allChecked decides whether the bottom bar and top bar are shown; num does not
		// affect it.
		if (allChecked) {
			bottomBar.setVisibility(View.VISIBLE);
			getTopBarView().setVisibility(View.VISIBLE);
		} else {
			bottomBar.setVisibility(View.GONE);
			getTopBarView().setVisibility(View.GONE);
		}
	}

	@Override
	public void onSelectionChanged(boolean intercept) {
		// The flag is passed to the pager unchanged.
		viewPager.setViewPagerEnable(intercept);
	}
	
	@Override
	public void onMerge(int type) {
		// The new type takes effect when the rerun analysis calls showMergeResult.
		openType = type;
		needReload = true;
		initTopBar();
	}

	/**
	 * Only the latest task is kept, so onDestroy can cancel it.
	 */
	private ProgressDialogTask<Object, Map<String, List<List<Contact>>>> analyzeTask;

	/**
	 * 启动重复项分析任务
	 */
	public void initTopBar() {
		// Each call builds a fresh task, because an AsyncTask-style task can be executed only
		// once.
		analyzeTask = null;
		analyzeTask = new MergeAnalyzeTask(this, getActivity(), !firstLoad,
				getString(R.string.dialog_analyze_duplication_info));
		// executeOnExecutor exists only from Honeycomb (API 11), so older devices fall back to
		// execute().
		if (ContactsUtils.isHoneycombOrLater()) {
			analyzeTask.executeOnExecutor(ThreadPools.executor);
		} else {
			analyzeTask.execute();
		}
	}

	@Override
	public void onBackPressed() {
		// 如果此界面默认的展示的"待完善项"界面处于选择模式,则返回后退出该模式,
		if (incompleteFragment != null && viewPager.getCurrentItem() == 1) {
			if (incompleteFragment.isSelectMode()) {
				incompleteFragment.cancelSelect();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Changing the page in code is followed by an explicit selectTab call, so the tab state is
		// set right away.
		switch (viewId) {
		case R.id.duplication_layout:
			viewPager.setCurrentItem(0);
			selectTab(0);
			break;
		case R.id.incomplete_layout:
			viewPager.setCurrentItem(1);
			selectTab(1);
			break;
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_merge_main);
		initViews();
		initFragments(savedInstanceState);
		// 广播接收者,接收更新联系人的通知
		receiver = new ContactUpdateReceiver(handler, 1001);
		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cyrovio.cloudcontacts.action.update.contact");
		getActivity().registerReceiver(receiver, filter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared static mergeData is cleared, and a running analysis is cancelled with
		// interruption.
		ThreadPools.mergeData = null;
		if(analyzeTask != null){
			analyzeTask.cancel(true);
		}
		unregisterReceiver(receiver);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A fragment is saved only if the FragmentManager currently holds it, because putFragment
		// throws for a fragment it does not manage. Any exception is printed so that saving state
		// cannot crash the activity.
		try {
			List<Fragment> cacheFragments = getSupportFragmentManager()
					.getFragments();
			if (duplicationFragment != null && cacheFragments != null
					&& cacheFragments.contains(duplicationFragment)) {
				getSupportFragmentManager().putFragment(outState,
						"duplicationInfoFragment", duplicationFragment);
			}
			if (incompleteFragment != null && cacheFragments != null
					&& cacheFragments.contains(incompleteFragment)) {
				getSupportFragmentManager().putFragment(outState,
						"incompleteInfoFragment", incompleteFragment);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

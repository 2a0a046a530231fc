/*
 * Runs the bottom navigation bar: five image tabs (dial, call, contacts, SMS, cloud) whose taps
 * mark one tab selected and report its index, 0 to 3, to the host activity through
 * OnTabItemSelectedListener. Tabs and other screens coordinate through app-wide broadcasts that
 * this fragment both sends and receives, so a tap here can come back into broadcastReceiver and
 * change the dial icon and isKeyboardShow. Opening the cloud tab needs a token: with none stored,
 * saved Base64 credentials drive a login through personalLoginAsync, or the login screen is
 * started; with a token, CallUserInfo fetches the profile and broadcasts it. A one-shot Timer task
 * runs the same token check an hour after setup.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.business.CallLogManager;
import com.cyrovio.cloudcontacts.model.PersonalLogin;
import com.cyrovio.cloudcontacts.model.PersonalUserInfo;
import com.cyrovio.cloudcontacts.utils.HttpUtils;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.SettingManagerUtils;
import com.cyrovio.cloudcontacts.utils.Tools;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 底部导航栏界面
 */
public class TabItemsFragment extends BaseFragment {
    /**
     * Host activity, set in onAttach; each tab change made here is also passed to it through
     * selectTab(int), since the fragment itself only updates icons.
     */
    private OnTabItemSelectedListener mListener;
    private ImageView mTabDial, mTabCall, mTabContacts, mTabCloud, mTabSms;
    private  FragmentActivity mActivity;
    /**判断拨号键盘是否显示**/
    private boolean isKeyboardShow = false;
    private static final String TAG = TabItemsFragment.class.getSimpleName();
    private View viewlayout;
    private boolean mFirstTime = true;
    /**
     * Last index given to selectTab; the receiver reads it to decide whether the dial icon shows
     * as selected.
     */
    private int mSelectedTab = 0;

    private SettingManagerUtils managerUtils;
    private CallLogManager dingManager;
    private PersonalUserInfo userInfo;
    private PersonalLogin login;
    /**
     * Kept so tokenTask can skip starting a second login while one is running, and so onDestroy
     * can cancel it.
     */
    private personalLoginAsync loginAsync;
    private CallUserInfo callUserInfo;
    /**
     * Decoded from saved settings just before tokenTask runs; personalLoginAsync reads these
     * fields on its background thread.
     */
    private String accounts, password;
    /**
     * True until a profile fetch succeeds; while false, a cloud tap only switches tabs without
     * fetching again. SET_RUN_CONTACT and SET_CONTACT set it back to true.
     */
    private boolean isTime = true;
    private Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept and returned again if the view is recreated for the same
        // fragment instance.
        if (viewlayout == null) {
            viewlayout = inflater.inflate(R.layout.tab_items, container, false);
        }
        return viewlayout;
    }


    private boolean isFirst = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        managerUtils = new SettingManagerUtils(mActivity);
        dingManager = CallLogManager.getInstance();
        timer = new Timer();
        // The task runs once, one hour after the view is set up, not repeatedly; it fires on the
        // Timer's own thread and runs its work on the main thread.
        timer.schedule(new refreshUserInfo(), 1000 * 3600);
        // The tabs are looked up through the activity's view tree, which contains this fragment's
        // tab_items layout by the time onActivityCreated runs.
        mTabDial = (ImageView) getActivity().findViewById(R.id.tab_dial);
        mTabDial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set true by a KEY_ISKEYBOARD broadcast. In that state a tap selects
                // the dial tab and sends KEY_ISKEYBOARDSHOW, which this receiver turns back to
                // false; otherwise the tap only sends KEY_ISKEYBOARD.
                if (isKeyboardShow){
                    selectTab(0);
                    mListener.selectTab(0);
                    Intent backintentshow = new Intent();
                    backintentshow.setAction("KEY_ISKEYBOARDSHOW");
                    getActivity().sendBroadcast(backintentshow);
                }else {
                    Intent backintent = new Intent();
                    backintent.setAction("KEY_ISKEYBOARD");
                    getActivity().sendBroadcast(backintent);
                }
            }
        });
        mTabCall = (ImageView) getActivity().findViewById(R.id.tab_call);
        mTabCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The call tab changes no selection here; it only asks the host to place the call.
                mListener.call();
            }
        });
        mTabContacts = (ImageView) getActivity().findViewById(R.id.tab_contacts);
        // Contacts is marked first, but the type argument applied at the end of this method
        // replaces that choice.
        mTabContacts.setSelected(true);
        mTabContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
                mListener.selectTab(1);
                Intent backintent = new Intent();
                backintent.setAction("KEY_ISKEYBOARD");
                getActivity().sendBroadcast(backintent);
            }
        });
        mTabSms = (ImageView) getActivity().findViewById(R.id.tab_sms);
        mTabSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
                mListener.selectTab(2);
                Intent backintent = new Intent();
                backintent.setAction("KEY_ISKEYBOARD");
                getActivity().sendBroadcast(backintent);
            }
        });
        mTabCloud = (ImageView) getActivity().findViewById(R.id.tab_cloud);
        mTabCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: no stored token and no saved credentials opens the login screen; saved
                // credentials start a login; a token present selects tab 3 and fetches the
                // profile.
                if (isTime) {
                    String token = Tools.getToken(mActivity);
                    LogUtils.d(TAG, "token present:" + (token != null && token.length() > 0));
                    if (token.equals("")) {
                        // Both settings are stored Base64-encoded; a missing setting decodes from
                        // "" to an empty string, which sends the user to the login screen.
                        accounts = new String(Base64.decode(managerUtils.getParam("SEVE_ACCOUNTS", "").getBytes(), Base64.DEFAULT));
                        password = new String(Base64.decode(managerUtils.getParam("SEVE_PASSWORD", "").getBytes(), Base64.DEFAULT));
                        if (accounts.equals("") || password.equals("")) {
                            // Request code 0x45 is the one onActivityResult checks before
                            // switching to the cloud tab.
                            startActivityForResult(new Intent(mActivity, PersonalSettingLogin.class), 0x45);
                        } else {
                            tokenTask();
                        }
                    } else {
                        selectTab(3);
                        mListener.selectTab(3);
                        initTask();
                    }
                } else {
                    selectTab(3);
                    mListener.selectTab(3);
                }
                Intent backintent = new Intent();
                backintent.setAction("KEY_ISKEYBOARD");
                getActivity().sendBroadcast(backintent);
            }
        });
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("KEY_ISKEYBOARD");
        mIntentFilter.addAction("KEY_ISKEYBOARDSHOW");
        mIntentFilter.addAction("SET_RUN_CONTACT");
        mIntentFilter.addAction("SET_CONTACT");
        mIntentFilter.addAction("SET_SMS");
        mIntentFilter.addAction("UN_READED_MAIL_ACTION");
        mIntentFilter.addAction("SET_SELECT_TAB");
        // Registered here and unregistered in onDestroy; without that pairing the activity would
        // keep a receiver that touches this fragment's views.
        getActivity().registerReceiver(broadcastReceiver, mIntentFilter);

        // A missing type argument gives 0, so the dial tab starts selected.
        int type = getArguments().getInt("type", 0);
        selectTab(type);
    }

    public interface OnTabItemSelectedListener {
        void selectTab(int position);

        void call();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnTabItemSelectedListener, or this cast throws
        // ClassCastException.
        mListener = (OnTabItemSelectedListener) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i(TAG, "onStop()");
        // Cancelling discards the one-hour task if it has not fired yet.
        timer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy()");
        if (loginAsync != null) {
            if (loginAsync.getStatus() == AsyncTask.Status.RUNNING) {
                // Only a running login is cancelled, so its result is not applied after the
                // fragment is destroyed.
                loginAsync.cancel(true);
            }
        }
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    /**
     * All five tabs are cleared before the chosen one is set, so at most one stays selected; an
     * index outside 0 to 3 leaves none selected. Indices 0 and 1 also hide the call tab and bring
     * back SMS and cloud, while 2 and 3 leave visibility as it was.
     */
    public void selectTab(int position) {

        mTabDial.setSelected(false);
        mTabCall.setSelected(false);
        mTabContacts.setSelected(false);
        mTabSms.setSelected(false);
        mTabCloud.setSelected(false);
        mSelectedTab = position;
        switch (position) {
            case 0:
                mTabDial.setSelected(true);
                hideTabCall();
                break;
            case 1:
                mTabContacts.setSelected(true);
                hideTabCall();
                break;
            case 2:
                mTabSms.setSelected(true);
                break;
            case 3:
                mTabCloud.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the SMS and cloud tabs out for the call tab; hideTabCall reverses this exactly.
     */
    public void showTabCall() {
        mTabCall.setVisibility(View.VISIBLE);
        mTabSms.setVisibility(View.GONE);
        mTabCloud.setVisibility(View.GONE);
    }

    public void hideTabCall() {
        mTabCall.setVisibility(View.GONE);
        mTabSms.setVisibility(View.VISIBLE);
        mTabCloud.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏显示键盘界面发送的广播
     **/
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d(TAG, "action： " + intent.getAction());
            LogUtils.d(TAG, "mSelectedTab:" + mSelectedTab);
            // The dial icon shows as selected only when the dial tab is current (mSelectedTab 0).
            if (intent.getAction().equals("KEY_ISKEYBOARD")) {
                isKeyboardShow = true;
                if (mSelectedTab == 0){
                    mTabDial.setImageResource(R.drawable.tab_dial_selected);
                }else {
                    mTabDial.setImageResource(R.drawable.tab_dial);
                }
                LogUtils.d(TAG, "隐藏键盘");
            }
            if (intent.getAction().equals("KEY_ISKEYBOARDSHOW")) {
                mTabDial.setImageResource(R.drawable.tab_dial);
                isKeyboardShow = false;
                LogUtils.d(TAG, " 显示键盘");
            }
            // Sends KEY_ISKEYBOARD, which this receiver handles too, then opens the cloud tab and
            // refetches the profile.
            if (intent.getAction().equals("SET_RUN_CONTACT")) {
                Intent backintent = new Intent();
                backintent.setAction("KEY_ISKEYBOARD");
                getActivity().sendBroadcast(backintent);
                selectTab(3);
                mListener.selectTab(3);
                initTask();
                isTime = true;
            }
            if (intent.getAction().equals("SET_CONTACT")) {
                selectTab(1);
                mListener.selectTab(1);
                isTime = true;
            }
            // If the flag is false, the dial icon is reset and the flag set to true, as
            // KEY_ISKEYBOARD would do.
            if (intent.getAction().equals("SET_SMS")) {
                selectTab(2);
                mListener.selectTab(2);
                if (!isKeyboardShow) {
                    mTabDial.setImageResource(R.drawable.tab_dial);
                    isKeyboardShow = true;
                }
            }
            if (intent.getAction().equals("UN_READED_MAIL_ACTION")) {
                // With the extra missing, the default false restores the plain cloud icon.
                boolean isShowed = intent.getBooleanExtra("KEY_IS_SHOW_MARK_ON_CLOUD", false);
                if (isShowed) {
                    mTabCloud.setImageResource(R.drawable.tab_cloud2);
                } else {
                    mTabCloud.setImageResource(R.drawable.tab_cloud);
                }
            }
            if (intent.getAction().equals("SET_SELECT_TAB")) {
                // A missing extra (-1) or a value of 3 or more is ignored, so this action never
                // opens the cloud tab; for example, type 2 selects SMS.
                int type = intent.getIntExtra("type", -1);
                if (type != -1 && type < 3) {
                    selectTab(type);
                    mListener.selectTab(type);
                    if (!isKeyboardShow) {
                        mTabDial.setImageResource(R.drawable.tab_dial);
                        isKeyboardShow = true;
                    }
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when the login screen started with 0x45 returns RESULT_OK with data;
        // cancelling it leaves the tabs unchanged.
        if (requestCode == 0x45 && resultCode == Activity.RESULT_OK && data != null) {
            selectTab(3);
            mListener.selectTab(3);
            initTask();
            LogUtils.d(TAG, "Result启动查询用户信息");
        }
    }

    /**
     * 启用异步查询用户信息
     */
    private void initTask() {
        // An AsyncTask can execute only once, so a new instance is made whenever the previous one
        // is no longer RUNNING; a tap during a fetch starts nothing.
        if (HttpUtils.isNetWorkConnected(mActivity)) {
            if (callUserInfo == null) {
                callUserInfo = new CallUserInfo();
                callUserInfo.execute();
            } else {
                if (callUserInfo.getStatus() != AsyncTask.Status.RUNNING) {
                    callUserInfo = new CallUserInfo();
                    callUserInfo.execute();
                }
            }
        } else {
            if (isAdded()) Toast.makeText(mActivity, getString(R.string.no_network), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 启用异步查询用token
     */
    private void tokenTask() {
        // Follows the same single-run rule as initTask, applied to the login task.
        if (HttpUtils.isNetWorkConnected(mActivity)) {
            if (loginAsync == null) {
                loginAsync = new personalLoginAsync();
                loginAsync.execute();
            } else {
                if (loginAsync.getStatus() != AsyncTask.Status.RUNNING) {
                    loginAsync = new personalLoginAsync();
                    loginAsync.execute();
                }
            }
        } else {
            if (isAdded()) Toast.makeText(mActivity, getString(R.string.no_network), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 异步查询用户信息
     */
    class CallUserInfo extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Cleared first so a failed request shows the generic error toast rather than an
                // earlier profile.
                userInfo = null;
                String token = Tools.getToken(mActivity);
                if (token.equals("")) {
                    startActivityForResult(new Intent(mActivity, PersonalSettingLogin.class), 0x45);
                } else {
                    // The stored token is sent to the account service; any exception is only
                    // logged, which leaves userInfo null.
                    userInfo = dingManager.getPersonalInfo(mActivity, "https://open.e.189.cn/api/account/getUserInfo.do", token);
                }
            } catch (Exception e) {
                LogUtils.d(TAG, "InternetWnd异步加载数据错误");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (userInfo != null) {
                    // A result of 0 counts as success; the profile goes out in a GET_USER_INFO
                    // broadcast under the "userInfo" extra, and isTime becomes false.
                    if (userInfo.getResult() == 0) {
                        isTime = false;
                        LogUtils.d(TAG, userInfo.toString());
                        Intent backintent = new Intent();
                        backintent.setAction("GET_USER_INFO");
                        backintent.putExtra("userInfo", userInfo);
                        getActivity().sendBroadcast(backintent);
                    } else {
                        // On a non-zero result the server message is shown only when it is present
                        // and the fragment is still added.
                        if (isAdded()) if (userInfo.getMsg() != null)
                            Toast.makeText(mActivity, userInfo.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (isAdded()) Toast.makeText(mActivity, getString(R.string.Toast_boby4), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                LogUtils.d(TAG, "Intent获取用户信息错误");
            }
        }
    }

    class personalLoginAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Uses the accounts and password fields filled in just before tokenTask was
                // called.
                login = dingManager.getPersonalLogin(mActivity, "https://open.e.189.cn/api/account/login.do", accounts, password);
            } catch (Exception e) {
                LogUtils.d(TAG, "InternetWnd异步加载数据错误");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (login != null) {
                // A result of 0 counts as a good login; any other result shows an error and opens
                // the login screen, while no response at all only shows a toast.
                if (login.getResult() == 0) {
                    LogUtils.d(TAG, login.toString());
                    // The token is stored with its expiry before initTask, so the profile request
                    // reads the new token through Tools.getToken.
                    Tools.setToken(mActivity, login.getAccessToken(), login.getExpiresIn());
                    selectTab(3);
                    mListener.selectTab(3);
                    initTask();
                } else {
                    if (isAdded())
                        Toast.makeText(mActivity, getString(R.string.Toast_boby13), Toast.LENGTH_LONG).show();
                    startActivityForResult(new Intent(mActivity, PersonalSettingLogin.class), 0x45);
                }
            } else {
                if (isAdded()) Toast.makeText(mActivity, getString(R.string.Toast_boby5), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Repeats the cloud-tab token check without switching tabs or reading isTime: it logs in from
     * saved credentials, opens the login screen, or refetches the profile.
     */
    class refreshUserInfo extends TimerTask {

        @Override
        public void run() {
            // The Timer thread hands this task to the main thread, so the tokenTask, initTask and
            // startActivityForResult calls below (and their toasts) are made on the main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mActivity.runOnUiThread(this);
                return;
            }
            String token = Tools.getToken(mActivity);
            // A null token is treated like an empty one, so the saved-credential path runs instead
            // of the equals call failing.
            if (token == null) token = "";
            LogUtils.d(TAG, "token present:" + (token.length() > 0));
            if (token.equals("")) {
                accounts = new String(Base64.decode(managerUtils.getParam("SEVE_ACCOUNTS", "").getBytes(), Base64.DEFAULT));
                password = new String(Base64.decode(managerUtils.getParam("SEVE_PASSWORD", "").getBytes(), Base64.DEFAULT));
                if (accounts.equals("") || password.equals("")) {
                    startActivityForResult(new Intent(mActivity, PersonalSettingLogin.class), 0x45);
                } else {
                    tokenTask();
                }
            } else {
                initTask();
            }
        }

    }

}

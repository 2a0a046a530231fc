/*
 * Updates the owner fragment's account header in response to three broadcast actions: login,
 * logout and a user icon change. On login with a stored token, it resets the avatar, name,
 * counters and level icon to defaults and loads user info with code 8009. Without a token, it
 * sends 8010 to the owner's result handler instead. Logout is handed to the owner. An icon change
 * reloads the avatar from the cloud card user icon URL with the placeholder overlay.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.FileImageLoader;
import com.cyrovio.cloudcontacts.util.ImageUtils;

import net.solradex.lib.image.ScalingUtil.ScalingLogic;

/**
 * 主页广播接收器
 */
class LoginBroadcastReceiver2 extends BroadcastReceiver {
    /**
     * 拥有者
     */
    final HomeFragment owner;
    
    LoginBroadcastReceiver2(HomeFragment homeFragment){
        owner = homeFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.cyrovio.cloudcontacts.action.eAccount.login")) {// 登录成功
        	if(!TextUtils.isEmpty(ContactsUtils.getToken(owner.activity))){
        	    // The default avatar is built only once, by overlaying the default card avatar on
        	    // the owner's placeholder bitmap, and is then cached on the owner for later
        	    // logins.
        	    if (owner.avatarBitmap == null) {
        	        Bitmap topBmp = BitmapFactory.decodeResource(owner.getResources(), R.drawable.default_bizcard_avatar);
        	        owner.avatarBitmap = ImageUtils.overlayBitmap(topBmp, owner.placeholderBitmap);
    	        }
        	    owner.avatarView.setImageBitmap(owner.avatarBitmap);
        	    owner.nameText.setText(R.string.info_unknow);
        		
                owner.contactCountText.setText("0");
                owner.ecloudCountText.setText("0");
                owner.flowCoinText.setText("0");
                owner.levelIcon.setImageResource(R.drawable.ic_account_level_1);
        		owner.loadUserInfo(8009);
        	}else{
        		owner.resultHandler.sendEmptyMessage(8010);
        	}
        } else if (action.equals("com.cyrovio.cloudcontacts.action.eAccount.logout")) {// 注销成功
        	owner.logout();
        } else if ("com.updata.person.icon".equals(action)) {
            FileImageLoader imageLoaderRecd = new FileImageLoader(owner.activity,
                    R.drawable.bg_default_head_photo, 100, 100, true);
            imageLoaderRecd = new FileImageLoader(owner.activity, R.drawable.default_bizcard_avatar, 100,
                    100, true);
            // The owner's placeholder bitmap is set as the loader's overlay before the image is
            // shown, and the image is fitted into the avatar view.
            imageLoaderRecd.setOverlay(owner.placeholderBitmap);
            // The image is loaded from the user's icon url, which a successful photo upload sets
            // before this broadcast is sent.
            imageLoaderRecd.display(CloudCardState.userIconUrl, owner.avatarView, ScalingLogic.FIT);
        }
    }
}

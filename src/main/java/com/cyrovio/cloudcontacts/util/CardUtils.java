package com.cyrovio.cloudcontacts.util;

import android.content.Context;

import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.FlockMemberInfo;

import java.util.Locale;

/**
 * The flock member card's role change: the member's card is taken off (or given) the role
 * {@code mode} on the flock server.
 */
public class CardUtils {

    public static void deleteCard(Context context, FlockMemberInfo member, int mode) {
        // The request goes out under the signed-in user's token and the device locale text (such
        // as "en_US"). mode is passed on unchanged.
        FlockApi.masterManageAdmin(Locale.getDefault().toString(), 1, ContactsUtils.getToken(context),
                member.getFlockId(), member.getMemberId(), mode, ThreadPools.appSecret);
    }
}

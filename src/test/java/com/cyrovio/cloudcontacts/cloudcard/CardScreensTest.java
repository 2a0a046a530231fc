package com.cyrovio.cloudcontacts.cloudcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.api.BizCardApi;
import com.cyrovio.cloudcontacts.bizcard.BizCard;
import com.cyrovio.cloudcontacts.bizcard2.BizCardDao;
import com.cyrovio.cloudcontacts.cloudcard.json.CloudCardUtil;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardItem;
import com.cyrovio.cloudcontacts.cloudcard.model.ContactRecord;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.cloudcard.ui.CloudCardListActivity;
import com.cyrovio.cloudcontacts.cloudcard.ui.EditMyCardActivity;
import com.cyrovio.cloudcontacts.cloudcard.ui.ExchangeCloudCardsActivity;
import com.cyrovio.cloudcontacts.cloudcard.ui.MyCardDetailActivity;
import com.cyrovio.cloudcontacts.ui.BizCardDetailActivity;
import com.cyrovio.cloudcontacts.ui.BizCardEditActivity;
import com.cyrovio.cloudcontacts.ui.ContactJobsTest;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.utils.zxing.activity.CaptureActivity;
import com.cyrovio.cloudcontacts.utils.zxing.camera.CameraManager;
import com.cyrovio.cloudcontacts.widget.PopMenu;

import com.google.zxing.BarcodeFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.LensCamera;
import stubs.account.AccountInfoServer;
import stubs.account.AccountServer;
import stubs.cards.CardServer;
import stubs.provider.StubProviders;

/** The card screens: my card, business cards, the cloud card list with exchange and save, and capture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class CardScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubProviders.register();
        CardServer.start();
        CardServer.reset();
        CloudCardState.currentCard = null;
        CloudCardState.userIconUrl = "";
    }

    @Test
    public void myCardIsShownEditedAndGetsTheUploadedAvatar() throws Exception {
        ThreadPools.signSecret = "cards-secret";
        AccountServer.start("PhonePad", ThreadPools.signSecret);
        AccountInfoServer.start("PhonePad", ThreadPools.signSecret);
        AccountServer.addUser("card-u1", "13300000021", "my-ann", "ut-my-ann");
        long annId = saveCard("my-ann", "ann@example.com", "Ann Lee", "13800000001");
        MyCardDetailActivity detail = Robolectric.buildActivity(MyCardDetailActivity.class,
                new Intent(app, MyCardDetailActivity.class).putExtra("open_type", 1)).setup().get();
        TextView name = detail.findViewById(R.id.detail_personal_name_textview);
        waitUntil(() -> "Ann Lee".contentEquals(name.getText()));
        assertEquals("13800000001", ((TextView) detail.findViewById(R.id.detail_personal_number_textview)).getText().toString());
        png(detail, "my-card.png");

        detail.findViewById(R.id.front_top_bar_right).performClick();
        Intent editIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        EditMyCardActivity edit = Robolectric.buildActivity(EditMyCardActivity.class, editIntent).setup().get();
        EditText nameEdit = edit.findViewById(R.id.edt_name);
        nameEdit.setText("");
        edit.getTopBar().getTopRightTextView().performClick();
        assertEquals(app.getString(R.string.type_name), ShadowToast.getTextOfLatestToast());
        nameEdit.setText("Ann Wang");
        ((EditText) edit.findViewById(R.id.edt_job_company)).setText("Acme");
        png(edit, "my-card-edit.png");

        // the avatar: picked from the album, uploaded, and the card's icon follows
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "gallery";
        picker.activityInfo.name = "Pick";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), picker);
        edit.findViewById(R.id.img_my_card_photo).performClick();
        Object popMenu = field(edit, "popMenu");
        Object listener = field(popMenu, "mOnPopMenuItemClickListener");
        ((PopMenu.OnPopMenuItemClickListener) listener).onPopMenuItemClick(1);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Intent picked = new Intent().putExtra("data", photo);
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, picked);
        waitUntil(() -> AccountInfoServer.PHOTOS.containsKey("card-u1"));
        waitUntil(() -> CloudCardState.userIconUrl.endsWith("/photo/card-u1.jpg"));

        edit.getTopBar().getTopRightTextView().performClick();
        waitUntil(() -> edit.isFinishing());
        assertEquals(101, shadowOf(edit).getResultCode());
        shadowOf(detail).receiveResult(editIntent, 101, new Intent());
        assertEquals("Ann Wang", name.getText().toString());
        CloudCardDetail saved = CloudCardApi.getPersonCardInfo(app, 0, 1, null, null, null);
        assertEquals(annId, saved.getCloudCardId());
        assertEquals("Ann Wang", saved.getName());
        assertEquals("Acme", saved.getCompany());
        assertEquals(CloudCardState.userIconUrl, saved.getIconUrl());
    }

    @Test
    public void bizCardIsSavedToTheServerAndLocallyThenDeleted() throws Exception {
        signIn("biz-bob", "bob@example.com");
        BizCard noName = new BizCard();
        noName.setName("");
        noName.setMobiles(new ArrayList<>(Arrays.asList("13900000002")));
        BizCardEditActivity refused = Robolectric.buildActivity(BizCardEditActivity.class,
                new Intent(app, BizCardEditActivity.class).putExtra("bizcard_info", noName)).setup().get();
        refused.getTopBar().getRightButton().performClick();
        assertEquals(app.getString(R.string.bizcard_edit_needname), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(refused).getNextStartedActivity());

        BizCard ann = new BizCard();
        ann.setName("Ann Lee");
        ann.setMobiles(new ArrayList<>(Arrays.asList("13800000001")));
        ann.setCompanies(new ArrayList<>(Arrays.asList("Acme")));
        BizCardEditActivity edit = Robolectric.buildActivity(BizCardEditActivity.class,
                new Intent(app, BizCardEditActivity.class).putExtra("bizcard_info", ann)).setup().get();
        png(edit, "bizcard-edit.png");
        edit.getTopBar().getRightButton().performClick();
        Intent detailIntent = shadowOf(edit).getNextStartedActivity();
        assertEquals(BizCardDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        BizCardDetailActivity detail = Robolectric.buildActivity(BizCardDetailActivity.class, detailIntent).setup().get();
        assertEquals("Ann Lee", ((TextView) detail.findViewById(R.id.bizcard_name)).getText().toString());
        png(detail, "bizcard-detail.png");
        detail.findViewById(R.id.bizcard_save_to_phone).performClick();
        waitUntil(() -> BizCardApi.queryBizCards("bob@example.com", "biz-bob", -1, 1, 1).getCards().size() == 1);
        String cardId = BizCardApi.queryBizCards("bob@example.com", "biz-bob", -1, 1, 1).getCards().get(0).getCardId();
        waitUntil(() -> BizCardDao.getInstance(app).getCard(cardId) != null);

        // opened again from its row in the cards list (type 0): loaded from the server, edited and deleted from the more menu
        while (shadowOf(app).getNextStartedActivity() != null);
        CloudCardListActivity list = Robolectric.buildActivity(CloudCardListActivity.class).setup().get();
        ListView listView = list.findViewById(android.R.id.list);
        waitUntil(() -> listView.getAdapter() != null && indexOf(listView.getAdapter(), "Ann Lee") >= 0);
        listView.getAdapter().getView(indexOf(listView.getAdapter(), "Ann Lee"), null, listView).performClick();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        BizCardDetailActivity shown = Robolectric.buildActivity(BizCardDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView shownName = shown.findViewById(R.id.bizcard_name);
        waitUntil(() -> "Ann Lee".contentEquals(shownName.getText()));
        shown.onPopMenuItemClick(0);
        Intent editAgain = shadowOf(shown).getNextStartedActivityForResult().intent;
        assertEquals(cardId, ((BizCard) editAgain.getSerializableExtra("bizcard_info")).getCardId());
        shown.onPopMenuItemClick(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.cyrovio.cloudcontacts.dialog.ToastDialog && BizCardDao.getInstance(app).getCard(cardId) == null); // the delete's "deleted"
        assertTrue(BizCardApi.queryBizCards("bob@example.com", "biz-bob", -1, 1, 1).getCards().isEmpty());
    }

    @Test
    public void cloudCardListShowsItsGroupsAndAnExchangedCardIsSavedToContacts() throws Exception {
        long annId = saveCard("list-ann", "ann@example.com", "Ann Lee", "13800000001");
        long bobId = saveCard("list-bob", "bob@example.com", "", "13900000002");
        long caiId = saveCard("list-cai", "cai@example.com", "Cai Lin", "13700000003");
        signIn("list-bob", "bob@example.com");
        CloudCardApi.applyExchangeCard(app, new ArrayList<>(Arrays.asList(annId)), null, 1L, null, null);

        // ann asks Cai Lin to exchange from the exchange screen; Cai agrees on his phone
        signIn("list-ann", "ann@example.com");
        ContactRecord cai = new ContactRecord();
        cai.setTimestamp(caiId);
        cai.setNote("Cai Lin");
        cai.setLevel(1);
        ExchangeCloudCardsActivity exchange = Robolectric.buildActivity(ExchangeCloudCardsActivity.class,
                new Intent(app, ExchangeCloudCardsActivity.class).putExtra("tag", cai).putExtra("isActive", true)).setup().get();
        png(exchange, "cloudcard-exchange.png");
        exchange.findViewById(R.id.exchange_my_card).performClick();
        waitUntil(() -> exchange.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exchange).getResultCode());
        signIn("list-cai", "cai@example.com");
        ContactRecord annApply = new ContactRecord();
        annApply.setTimestamp(annId);
        annApply.setNote("Ann Lee");
        annApply.setLevel(1);
        annApply.setSummary(CloudCardApi.getApplyInfo(app, null, null, 3, null, 1L, null, null).getRecords().get(0).getApplyId());
        ExchangeCloudCardsActivity agree = Robolectric.buildActivity(ExchangeCloudCardsActivity.class,
                new Intent(app, ExchangeCloudCardsActivity.class).putExtra("tag", annApply)).setup().get();
        agree.findViewById(R.id.exchange_my_card).performClick();
        waitUntil(() -> agree.isFinishing());

        signIn("list-ann", "ann@example.com");
        CloudCardListActivity list = Robolectric.buildActivity(CloudCardListActivity.class).setup().get();
        ListView listView = list.findViewById(android.R.id.list);
        waitUntil(() -> listView.getAdapter() != null && indexOf(listView.getAdapter(), "Cai Lin") >= 0
                && indexOf(listView.getAdapter(), "") >= 0);
        assertEquals(bobId, ((CloudCardItem) listView.getAdapter().getItem(indexOf(listView.getAdapter(), ""))).getCloudCardId());
        png(list, "cloudcard-list.png");
        View bobRow = listView.getChildAt(indexOf(listView.getAdapter(), "") - listView.getFirstVisiblePosition());
        assertEquals("Cards to save", ((TextView) bobRow.findViewById(R.id.card_item_index_text)).getText().toString());
        // drawn again (a scroll back or a refresh), the request row keeps its header
        assertEquals(View.VISIBLE, row(listView, "").findViewById(R.id.card_item_index_layout).getVisibility());
        assertEquals("Accept", ((TextView) bobRow.findViewById(R.id.card_item_operation_btn)).getText().toString());
        assertTrue(((TextView) bobRow.findViewById(R.id.card_item_msg_text)).getText().toString().startsWith("Exchange request "));

        listView.getAdapter().getView(indexOf(listView.getAdapter(), "Cai Lin"), null, listView).performClick();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent[] opened = {shadowOf(app).getNextStartedActivity()};
        assertEquals(MyCardDetailActivity.class.getName(), opened[0].getComponent().getClassName());
        MyCardDetailActivity detail = Robolectric.buildActivity(MyCardDetailActivity.class, opened[0]).setup().get();
        assertEquals("Cai Lin", ((TextView) detail.findViewById(R.id.detail_personal_name_textview)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.front_top_bar_right).getVisibility()); // a friend's card has no Edit
        png(detail, "cloudcard-detail.png");
        detail.findViewById(R.id.card_save_button).performClick();
        waitUntil(() -> detail.isFinishing());
        try (Cursor c = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] {"data1"},
                "mimetype=?", new String[] {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null)) {
            boolean found = false;
            while (c.moveToNext()) {
                found |= "13700000003".equals(c.getString(0));
            }
            assertTrue(found);
        }
    }

    @Test
    public void sentCardsAcceptedOrDeletedOnTheirRowsAreNoRequestsOnReopenAndTheCardsShowTheirTimeSorted() throws Exception {
        long meId = saveCard("req-me", "me@example.com", "Me", "13600000000");
        long zoeId = saveCard("req-zoe", "zoe@example.com", "Zoe Park", "13600000001");
        saveCard("req-bea", "bea@example.com", "Bea Ng", "13600000002");
        saveCard("req-amy", "amy@example.com", "Amy Ho", "13600000003");
        for (String friend : new String[] {"req-zoe", "req-bea", "req-amy"}) {
            CloudCardApi.sendCard(meId, 1L, null, friend, null, null);
        }
        signIn("req-me", "me@example.com");
        String zoeSent = CloudCardApi.getApplyInfo(app, null, null, 3, null, 1L, null, null).getRecords().get(0).getApplyTime();
        ListView listView = Robolectric.buildActivity(CloudCardListActivity.class).setup().get().findViewById(android.R.id.list);
        waitUntil(() -> listView.getAdapter() != null && indexOf(listView.getAdapter(), "Amy Ho") >= 0);
        assertEquals(app.getString(R.string.msg_apply_info_label) + zoeSent, text(row(listView, "Zoe Park"), R.id.card_item_msg_text));
        for (String name : new String[] {"Zoe Park", "Bea Ng"}) { // accepted in this order, so the server lists Zoe first
            int toasts = ShadowToast.shownToastCount();
            row(listView, name).findViewById(R.id.card_item_operation_btn).performClick();
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(app.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        }
        row(listView, "Amy Ho").findViewById(R.id.card_item_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        waitUntil(() -> indexOf(listView.getAdapter(), "Amy Ho") < 0);

        ListView reopened = Robolectric.buildActivity(CloudCardListActivity.class).setup().get().findViewById(android.R.id.list);
        waitUntil(() -> reopened.getAdapter() != null && indexOf(reopened.getAdapter(), "Zoe Park") >= 0);
        assertEquals(-1, indexOf(reopened.getAdapter(), "Amy Ho"));
        assertEquals(indexOf(reopened.getAdapter(), "Bea Ng") + 1, indexOf(reopened.getAdapter(), "Zoe Park")); // no request rows before them, sorted
        assertEquals(app.getString(R.string.cloud_card_update_time_label) + CloudCardApi.getPersonCardInfo(app, zoeId, 1, null, null, null).getModifyTime(),
                text(row(reopened, "Zoe Park"), R.id.card_item_msg_text));
    }

    @Test
    @Config(shadows = LensCamera.class)
    public void captureReadsAQrCodeAndTurnsACardPhotoIntoABizCard() throws Exception {
        signIn("cap-ann", "ann@example.com");
        String link = "http://cards.example/ccard/info.do?p=abc123";
        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        scan.surfaceCreated(((android.view.SurfaceView) scan.findViewById(R.id.preview_view)).getHolder());
        Camera camera = (Camera) field(CameraManager.getInstance(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap qr = CloudCardUtil.createQrCode(link, BarcodeFormat.QR_CODE);
        Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        int side = Math.min(size.width, size.height) * 9 / 10;
        new Canvas(frame).drawBitmap(Bitmap.createScaledBitmap(qr, side, side, false),
                (size.width - side) / 2f, (size.height - side) / 2f, null);
        byte[] yuv = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                yuv[y * size.width + x] = (byte) Color.red(frame.getPixel(x, y));
            }
        }
        png(scan, "capture-qr.png");
        shadowOf(camera).invokePreviewCallback(yuv);
        waitUntil(() -> scan.isFinishing());
        assertEquals(link, shadowOf(scan).getResultIntent().getStringExtra("result"));

        // card mode, from the card list's menu: switched to QR mode and back by taps
        while (shadowOf(app).getNextStartedActivity() != null);
        CloudCardListActivity list = Robolectric.buildActivity(CloudCardListActivity.class).setup().get();
        list.onPopMenuItemClick(0);
        ActivityController<CaptureActivity> cardScreen = Robolectric.buildActivity(CaptureActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        CaptureActivity card = cardScreen.get();
        ContactJobsTest.tap(card.findViewById(R.id.card_button_card));
        cardScreen.pause().resume(); // the mode the user switched to stays after a pause
        assertEquals(View.GONE, card.findViewById(R.id.card_shutter_button).getVisibility());
        ContactJobsTest.tap(card.findViewById(R.id.card_button_scan));
        cardScreen.pause().resume();
        png(card, "capture-card.png");
        // the camera's photo carries the card's text for the OCR stand-in
        Bitmap shot = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] plain = jpeg.toByteArray();
        byte[] text = "name:Ann Lee\ncellphone:138 0000 0001\norganization:Acme\ntitle:Engineer\n".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        photo.write(plain, 0, 2);
        photo.write(new byte[] {(byte) 0xff, (byte) 0xfe, (byte) ((text.length + 2) >> 8), (byte) (text.length + 2)});
        photo.write(text);
        photo.write(plain, 2, plain.length - 2);
        LensCamera.show(photo.toByteArray());
        ContactJobsTest.tap(card.findViewById(R.id.card_shutter_button));
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent[] opened = {shadowOf(app).getNextStartedActivity()};
        assertEquals(BizCardEditActivity.class.getName(), opened[0].getComponent().getClassName());
        BizCard read = (BizCard) opened[0].getSerializableExtra("bizcard_info");
        assertEquals("AnnLee", read.getName());
        assertEquals(Arrays.asList("13800000001"), read.getMobiles());
        BizCardEditActivity edit = Robolectric.buildActivity(BizCardEditActivity.class, opened[0]).setup().get();
        assertEquals("AnnLee", ((EditText) edit.findViewById(R.id.bizcard_name_input)).getText().toString());
        png(edit, "capture-ocr-edit.png");
        // Back closes the scanner
        CaptureActivity back = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ContactJobsTest.tap(back.findViewById(R.id.card_button_back));
        assertTrue(back.isFinishing());
    }

    private long saveCard(String token, String account, String name, String mobile) {
        signIn(token, account);
        CloudCardDetail card = new CloudCardDetail();
        card.setName(name);
        card.setMobile(mobile);
        assertEquals(0, CloudCardApi.modifyCard(app, 0, card, null, null).getResult());
        return CloudCardApi.getPersonCardInfo(app, 0, 1, null, null, null).getCloudCardId();
    }

    private void signIn(String token, String account) {
        CardServer.addUser(account, token);
        ContactsUtils.setTokenAndExpiry(app, token, ""); // also renews its settings static, perhaps an earlier test's
        SettingManager prefs = new SettingManager(app);
        prefs.saveStringParam("SAVE_ACCOUNTS", Base64.encodeToString(account.getBytes(), Base64.DEFAULT));
    }

    private static int indexOf(ListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CloudCardItem && name.equals(((CloudCardItem) adapter.getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    private static View row(ListView listView, String name) {
        return listView.getAdapter().getView(indexOf(listView.getAdapter(), name), null, listView);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void waitUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** As AddressBookBackupActivityTest.png: the screen drawn into buildDir/name. */
    private static void png(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("buildDir", "target"), name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

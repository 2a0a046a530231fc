/*
 * Binds the contact, message and call log list adapters to rows built in the test, one adapter at
 * a time. Each goes into a ListView that replaces the host activity's content, the window is drawn
 * to a PNG, and texts are read from the laid-out rows. Filtered adapters are polled, because a
 * filter result is posted back to the main looper: the test sleeps and idles the looper until the
 * count changes, for at most 1000 rounds of 10 ms. text() returns an empty string for a hidden
 * view, so a missing section or time header compares as empty.
 */
package com.cyrovio.cloudcontacts.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.CallLog;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.GroupBean;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.model.Threads;
import com.cyrovio.cloudcontacts.ui.AddContactListActivity;
import com.cyrovio.cloudcontacts.utils.PinyinMatcherNew;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.provider.StubProviders;

/**
 * The list adapters of the contact, message and call log screens, each with rows of its own (and
 * one an empty list) in a host activity, drawn to PNG: the letter sections, the filters, the
 * time headers and the ticked rows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ListAdaptersTest {

	/**
	 * Idles the main looper first so the pending layout runs; the bitmap takes the decor view's
	 * laid-out size, and createBitmap throws on a zero width or height. The file goes to the
	 * buildDir property's directory, default target, which is not created here.
	 */
	private static void png(Activity activity, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("buildDir", "target"), name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Rows exist once this returns, because png() idles the looper, which runs the layout pass
	 * that creates them.
	 */
	private static ListView show(Activity host, ListAdapter adapter, String png) throws Exception {
		ListView list = new ListView(host);
		list.setAdapter(adapter);
		host.setContentView(list);
		png(host, png);
		return list;
	}

	/**
	 * A hidden header reads as an empty string, so the assertions can compare a missing header
	 * with "".
	 */
	private static String text(ListView list, int row, int id) {
		TextView v = (TextView) list.getChildAt(row).findViewById(id);
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
	}

	/**
	 * Takes name, mobile and index letter in groups of three; i steps by 3, so ids run 9100, 9103,
	 * 9106. Each bean gets its own PinyinMatcherNew built from its name.
	 */
	private static ArrayList<ContactBean> beans(String... nameMobileIndex) {
		ArrayList<ContactBean> list = new ArrayList<ContactBean>();
		for (int i = 0; i < nameMobileIndex.length; i += 3) {
			ContactBean b = new ContactBean();
			b.setId(String.valueOf(9100 + i));
			b.setName(nameMobileIndex[i]);
			b.setMobile(nameMobileIndex[i + 1]);
			b.setIndex(nameMobileIndex[i + 2]);
			b.setPhotoId(-1);
			b.mPinyinMatcherNew = new PinyinMatcherNew(b.getName());
			list.add(b);
		}
		return list;
	}

	@Test
	public void contactRowsGetOneHeaderPerLetterAndTheFilterKeepsTheMatches() throws Exception {
		StubProviders.register();
		AddContactListActivity host = Robolectric.buildActivity(AddContactListActivity.class,
				new Intent().putExtra("KEY_CONTACT_PHONE", "13811110009")).setup().get();
		ArrayList<ContactBean> data = beans("Ann Wu", "13811110001", "A", "Bo Li", "13811110002", "B",
				"Bea Ma", "13811110003", "B", "Dan Li", "13811110004", "D");
		// Ticks Bo Li so that a checked row is drawn.
		data.get(1).setChecked(true);

		ContactsAdapter contacts = new ContactsAdapter(host, null);
		contacts.setData(beans("张伟", "13811110005", "Z", "Eve", "13811110006", "E"));
		contacts.setEditModel(true);
		show(host, contacts, "adapter-contacts.png");
		ContactListFragmentAdapter picks = new ContactListFragmentAdapter(host, new ArrayList<Long>(), null);
		picks.setData(new ArrayList<ContactBean>(data));
		show(host, picks, "adapter-contact-picks.png");
		// 9106 is the id beans() gives the third row (9100 + 6), so item 2, Ed Yu, must come out
		// checked.
		GroupMemberAdapter members = new GroupMemberAdapter(host, new ArrayList<Long>(Arrays.asList(9106L)), "MODEL_ADD");
		members.setData(beans("Cy Wu", "13811110007", "C", "Di Xu", "13811110008", "D", "Ed Yu", "13811110009", "E"));
		ListView list = show(host, members, "adapter-group-members.png");
		assertTrue(((ContactBean) members.getItem(2)).isChecked());

		AddContactListAdapter adapter = new AddContactListAdapter(host);
		adapter.setData(data);
		list = show(host, adapter, "adapter-add-contacts.png");
		// Bo Li and Bea Ma share B, so only the first of them shows the letter and the third row's
		// hidden header reads "".
		assertEquals(Arrays.asList("A", "B", "", "D"), Arrays.asList(text(list, 0, R.id.text_first_char_hint),
				text(list, 1, R.id.text_first_char_hint), text(list, 2, R.id.text_first_char_hint),
				text(list, 3, R.id.text_first_char_hint)));
		// D first appears at position 3, the fourth row.
		assertEquals(3, adapter.getPositonByLetter("D"));

		adapter.getFilter().filter("li");
		// Ends as soon as the count leaves 4, or after 1000 rounds; idling the looper lets the
		// filter's result be published.
		for (int i = 0; i < 1000 && adapter.getCount() == 4; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		png(host, "adapter-add-contacts-li.png");
		assertEquals(2, list.getChildCount());
		// The filter keeps Bo Li and Dan Li. Dan Li shows its D header again because its row now
		// follows a B row.
		assertEquals("Dan Li", text(list, 1, R.id.txt_name));
		assertEquals("D", text(list, 1, R.id.text_first_char_hint));

		ContactsGroupAdapter groups = new ContactsGroupAdapter(host, null);
		GroupBean family = new GroupBean(1, "Family");
		family.setChecked(true);
		family.setRawContactIdList(new ArrayList<Long>(Arrays.asList(5L, 6L)));
		GroupBean friends = new GroupBean(2, "Friends");
		friends.setRawContactIdList(new ArrayList<Long>());
		groups.setData(Arrays.asList(family, friends));
		show(host, groups, "adapter-contacts-groups.png");
		// A new adapter with no setData gives no rows.
		assertEquals(0, show(host, new AddContactListAdapter(host), "adapter-add-contacts-empty.png").getChildCount());
	}

	/**
	 * Types follow the SMS box values: 1 received, 2 sent, 5 failed, and the assertions below
	 * check the row each type gives.
	 */
	private static MessageBean message(long id, int type, long date, String body) {
		MessageBean m = new MessageBean();
		m.setId(id);
		m.setType(type);
		m.setDate(date);
		m.setBody(body);
		m.setName("Bo Li");
		m.setAddress("13833330001");
		return m;
	}

	private static Threads thread(long id, String address, String snippet, boolean unread) {
		Threads t = new Threads();
		t.setThreadId(id);
		t.setAddress(address);
		t.setSnippet(snippet);
		t.setDate(System.currentTimeMillis());
		t.setMessageCount(2);
		t.setUnread(unread);
		return t;
	}

	@Test
	public void messagesShowOneTimeHeaderPerMinuteAndThreadsFilterByCategory() throws Exception {
		StubProviders.register();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// A fixed base time: the second message comes 1 s after it and the third an hour after it.
		long t = 1700000000000L;
		MessageAdapter messages = new MessageAdapter(host, "13833330001", null);
		messages.setData(new ArrayList<MessageBean>(Arrays.asList(message(1, 1, t, "are you coming?"),
				message(2, 2, t + 1000, "yes, at 8"), message(3, 5, t + 3600000, "not sent"))));
		ListView list = show(host, messages, "adapter-messages.png");
		// Message 2 is only 1 s after message 1, inside the same minute, so it gets no time
		// header; message 3, an hour later, gets one.
		assertEquals("", text(list, 1, R.id.message_center_time));
		assertTrue(text(list, 2, R.id.message_center_time).length() > 0);
		// A received message hides the right-hand bubble.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.message_right).getVisibility());
		// The failed message shows its failure mark on the right-hand bubble.
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.message_right_status_fail).getVisibility());
		messages.setEditMode();
		// The key is passed as given; notifyDataSetChanged makes the rows redraw in edit mode
		// before the PNG.
		messages.setSelected("2_0");
		messages.notifyDataSetChanged();
		png(host, "adapter-messages-edit.png");
		show(host, new MessageAdapter(host, "13833330001", null), "adapter-messages-empty.png");

		ConversationAdapter threads = new ConversationAdapter(host, null);
		threads.setData(new ArrayList<Threads>(Arrays.asList(thread(71, "13833330001", "dinner at 7?", false),
				thread(72, "13833330002", "photos", true), thread(73, "13833330003,13833330004", "meet at 9", false))));
		list = show(host, threads, "adapter-threads.png");
		// Only thread 72, the one unread thread, may remain; a text match on "1" would also keep
		// thread 71, whose address contains a 1.
		threads.getFilter().filter("1");
		for (int i = 0; i < 1000 && threads.getCount() == 3; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		png(host, "adapter-threads-unread.png");
		// One thread left gives one row child, with that thread's snippet.
		assertEquals(1, list.getChildCount());
		assertEquals("photos", text(list, 0, R.id.txt_snippet));

		MessageSearchAdapter found = new MessageSearchAdapter(host, null);
		found.setData(new ArrayList<MessageBean>(Arrays.asList(message(4, 1, t, "see you at the gym"),
				message(5, 2, t, "gym is closed"))));
		show(host, found, "adapter-message-search.png");
	}

	private static CallLog call(String name, String number, int type, int count) {
		CallLog c = new CallLog();
		c.setName(name);
		c.setPhoneNumber(number);
		c.setType(type);
		c.setCount(count);
		c.setDate(System.currentTimeMillis());
		return c;
	}

	@Test
	public void callRowsNameAPrivateNumberAndCountRepeats() throws Exception {
		StubProviders.register();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CallLogAdapter calls = new CallLogAdapter(host, null);
		// A null name makes the row show the number; the row whose number is -2 shows the fixed
		// label asserted below.
		calls.setData(Arrays.asList(call("Bo Li", "13844440001", 1, 3), call(null, "13844440002", 2, 1),
				call(null, "-2", 3, 1)), 0);
		ListView list = show(host, calls, "adapter-calllog.png");
		// A count of 3 appears as "( 3 )" beside the name.
		assertEquals("( 3 )", text(list, 0, R.id.textView_dialing_number));
		assertEquals("13844440002", text(list, 1, R.id.dialing_name));
		assertEquals("私人号码", text(list, 2, R.id.dialing_name));

		SearchAdapter search = new SearchAdapter(host, null, null);
		search.setData(Arrays.asList(call("Cy Wu", "13844440003", 2, 1), call("Di Xu", "13844440004", 1, 2)), 0);
		show(host, search, "adapter-call-search.png");
		// An adapter that was never given data draws an empty list.
		show(host, new CallLogAdapter(host, null), "adapter-calllog-empty.png");

	}
}

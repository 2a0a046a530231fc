/*
 * Binds each adapter to rows built in the test, inside a ListView set as the content of one plain
 * Activity. It draws the window at a fixed 480x400 into a PNG and then checks a text or a count
 * from the bound rows. Each show call replaces the activity's content view, so a row is read right
 * after its adapter was drawn. The dialog test instead builds a ListViewDialog, clicks its second
 * row and checks that the callback got position 1. The helpers group and contact fill only the
 * fields the adapters show.
 */
package com.cyrovio.cloudcontacts.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.GroupBean;
import com.cyrovio.cloudcontacts.model.PopMenuItem;
import com.cyrovio.cloudcontacts.widget.ListViewDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each adapter binds a few items of its own (and one an empty list) into a list in a host
 * activity; the screens are written as PNG to target/adapters (or -DpngDir).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdapterScreensTest {

	/**
	 * JUnit makes a new instance per test method, so each test gets its own activity, already
	 * resumed by setup().
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Returns the list after drawing, because the measure and layout inside draw are what create
	 * the row children that text() reads.
	 */
	private ListView show(ListAdapter adapter, String png) throws Exception {
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		activity.setContentView(list);
		draw(activity.getWindow().getDecorView(), png);
		return list;
	}

	/**
	 * EXACTLY specs and a layout at 0,0 fix the view at 480x400 whatever the window's size, so
	 * every PNG has the same size as the bitmap.
	 */
	private static void draw(View v, String png) throws Exception {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 400);
		Bitmap b = Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// The directory comes from the pngDir system property, default target/adapters, and is
		// created if missing.
		File dir = new File(System.getProperty("pngDir", "target/adapters"));
		dir.mkdirs();
		try (FileOutputStream o = new FileOutputStream(new File(dir, png))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	/**
	 * Row counts children from the top of the list; it equals the item position here because the
	 * lists are never scrolled.
	 */
	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	/**
	 * Members are raw contact ids; passing none gives an empty member list.
	 */
	private static GroupBean group(long id, String name, boolean checked, Long... members) {
		GroupBean g = new GroupBean(id, name);
		g.setChecked(checked);
		g.setRawContactIdList(new ArrayList<Long>(Arrays.asList(members)));
		return g;
	}

	private static com._21cn.cloudcontact.sdk.model.Contact contact(String name, String mobile) {
		com._21cn.cloudcontact.sdk.model.Contact c = new com._21cn.cloudcontact.sdk.model.Contact();
		c.setName(name);
		c.setMobile(mobile);
		c.setLocation("Beijing ");
		return c;
	}

	@Test
	public void listDialogReportsTheChosenRow() throws Exception {
		final List<Integer> chosen = new ArrayList<Integer>();
		Dialog dialog = new ListViewDialog(activity, new ListViewDialog.OnItemClickCallBack() {
			@Override
			public void OnCallBack(int position) {
				chosen.add(position);
			}
		}, null).create("Sort by", Arrays.asList("Name", "Recent", "Group"), false, 2);
		dialog.show();
		View decor = dialog.getWindow().getDecorView();
		draw(decor, "listview_dialog_shown.png");
		assertEquals("Sort by", ((TextView) decor.findViewById(R.id.center_dialog_title)).getText().toString());
		ListView list = (ListView) decor.findViewById(R.id.dialog_cat_list);
		// The dialog's item listener must pass the clicked position, 1, straight on to OnCallBack.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(Arrays.asList(1), chosen);
	}

	@Test
	public void listAdaptersBindTheirRows() throws Exception {
		List<String> labels = new ArrayList<String>(Arrays.asList("Mobile", "Home", "Work"));
		SingleChoiceAdapter single = new SingleChoiceAdapter(activity, labels);
		single.setSelectedIndex(1);
		ListView list = show(single, "single_choice.png");
		// Row 1 still shows the second label, whatever index is selected.
		assertEquals("Home", text(list, 1, R.id.item_label));

		GroupListViewDialogAdapter groups = new GroupListViewDialogAdapter(activity, R.layout.group_listview_dialog_item);
		groups.add(group(1, "Family", true));
		groups.add(group(2, "<b>Friends</b>", false));
		groups.add(group(3, "Colleagues", false));
		list = show(groups, "group_dialog.png");
		// The name was given with <b> tags but reads back without them, so the adapter must show
		// it as styled text, not as the literal markup.
		assertEquals("Friends", text(list, 1, R.id.item_name));

		GroupListAdapter groupList = new GroupListAdapter(activity, null, null);
		groupList.setData(Arrays.asList(group(1, "Family", false, 5L, 6L), group(2, "Friends", false, 7L)));
		list = show(groupList, "group_list.png");
		assertEquals("Friends", text(list, 1, R.id.group_name));

		list = show(new IconTextAdapter(activity, Arrays.asList(new PopMenuItem(R.drawable.checked, "Call"),
				new PopMenuItem(R.drawable.checked, "Message"))), "icon_text.png");
		// Two menu items must give exactly two row children.
		assertEquals(2, list.getChildCount());

		List<String> menu = new ArrayList<String>(Arrays.asList("Edit", "Delete", "Share"));
		list = show(new PopupWinAdapter(menu, activity, null), "popup_win.png");
		// PopupWinAdapter's rows are TextViews themselves, so the child is cast directly with no
		// lookup by id.
		assertEquals("Share", ((TextView) list.getChildAt(2)).getText().toString());

		// Only drawn; no assertion is made for this adapter.
		show(new PopupDialwinAdapter(menu, activity, null), "popup_dial_win.png");

		GroupListFragmentAdapter groupTab = new GroupListFragmentAdapter(activity);
		groupTab.setData(Arrays.asList(group(1, "Family", false, 5L, 6L), group(2, "Friends", false, 7L)));
		list = show(groupTab, "group_list_fragment.png");
		assertEquals("Friends", text(list, 1, R.id.group_name));

		ContactListAdapter2 contacts = new ContactListAdapter2(activity);
		contacts.setItems(Arrays.asList(contact("Wang Fang", "13800001111"), contact("Li Lei", "13900002222")));
		contacts.setKeyword("Lei");
		list = show(contacts, "contact_list2.png");
		// Setting a keyword must still leave the matching row's number as given.
		assertEquals("13900002222", text(list, 1, R.id.text_number));

		ListViewDialogAdapter dialogRows = new ListViewDialogAdapter(activity, R.layout.listview_dialog_item);
		dialogRows.addAll(labels);
		show(dialogRows, "listview_dialog.png");

		list = show(new ConversationCatAdapter(activity, null, new String[] { "All", "Unread", "Contacts" }), "conversation_cat.png");
		assertEquals("Unread", text(list, 1, R.id.conversation_cat_name));

		// An empty list gives no row children after layout.
		list = show(new SingleChoiceAdapter(activity, new ArrayList<String>()), "single_choice_empty.png");
		assertEquals(0, list.getChildCount());
	}
}

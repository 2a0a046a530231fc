/*
 * Lets the user pick a label type for one contact field; the property code comes from the
 * "key_contact_property" Intent extra. initData loads the string array for that code into a
 * single-choice list with a header and a footer, and the footer holds a search box and clear
 * button. It preselects the first item and sets a default RESULT_OK Intent at once, so leaving
 * without a tap still returns a type. mapTypeIndex turns a list position into that field's label
 * value from FieldLabelResolver.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.SingleChoiceAdapter;
import com.cyrovio.cloudcontacts.util.FieldLabelResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @项目名称 CloudContacts
 * @包名 com.cyrovio.cloudcontacts.ui
 * @类名 ContactTypeActivity 
 */
public class ContactTypeActivity extends BaseActivity{
	private EditText searchEdit;
	ImageView clearButton;
	ListView listView;
	private View headerView,footerView;
	/**
	 * Codes handled here are 0 phone, 1 email, 2 address, 3 website, 4 nick, 5 organization, 7 and
	 * 8; 6 has no case.
	 */
	int propertyType;
	SingleChoiceAdapter  adapter;
	List<String> typeNames;
	ContactTypeTask typeTask;

	
	/**
	 * 类型转换: 将列表位置转换为对应属性的类型值
	 * @param typeIndex
	 */
	int mapTypeIndex(int typeIndex) {
		// Any code without a branch returns -1. typeIndex must lie within the chosen array.
		int label = -1;
		if (propertyType == 0) {
			label = FieldLabelResolver.PHONE_LABELS[typeIndex];
		} else if (propertyType == 1) {
			label = FieldLabelResolver.EMAIL_LABELS[typeIndex];
		} else if (propertyType == 2) {
			label = FieldLabelResolver.ADDRESS_LABELS[typeIndex];
		} else if (propertyType == 3) {
			label = FieldLabelResolver.WEBSITE_LABELS[typeIndex];
		} else if (propertyType == 4) {
			label = FieldLabelResolver.NICK_LABELS[typeIndex];
		} else if (propertyType == 5) {
			label = FieldLabelResolver.ORGANIZATION_LABELS[typeIndex];
		} else if (propertyType == 7) {
			label = FieldLabelResolver.IM_LABELS[typeIndex];
		} else if (propertyType == 8) {
			label = FieldLabelResolver.RELATION_LABELS[typeIndex];
		}
		return label;
	}
	
	/**
	 * 视图组件初始化
	 */
	private void initViews()
	{
		listView = (ListView) findViewById(R.id.contacttype__list);
		headerView=LayoutInflater.from(this).inflate(R.layout.contact_type_header, null);
		footerView=LayoutInflater.from(this).inflate(R.layout.contact_type_footer, null);
		// The search box and clear button are found in the footer, not in the activity layout.
		searchEdit=(EditText) footerView.findViewById(R.id.add_contact_type_search);
		clearButton=(ImageView) footerView.findViewById(R.id.add_contact_type_clear);

		
	}
	
	/**
	 * 获取类型列表
	 * 
	 */
	private void initData() {
		// A missing extra is treated as code 0, the phone types.
		propertyType = getIntent().getIntExtra("key_contact_property", 0); 
		 String[] items=null; 
		 switch (propertyType) { 
		 case 0: 
		 items = getResources().getStringArray(R.array.phone_types); 
		 break; 
		 case 1: 
		 items = getResources().getStringArray(R.array.email_types); 
		 break; 
		 case 2: 
		 items = getResources().getStringArray(R.array.address_types); 
		 break; 
		 case 4: 
		 items = getResources().getStringArray(R.array.nick_types); 
		 break; 
		 case 7: 
		 items = getResources() 
		 .getStringArray(R.array.contact_group_menu_items); 
		 break; 
		 case 5: 
		 items = getResources().getStringArray(R.array.organization_types); 
		 break; 
		 case 8: 
		 items = getResources().getStringArray(R.array.relation_types); 
		 break; 
		 case 3: 
		 items = getResources().getStringArray(R.array.website_types); 
		 break; 
		 default: 
		 } 
		 typeNames = new ArrayList<String>(); 
		 // The array is copied into a list that the adapter receives.
		 for(int i=0;i<items.length;i++){
				 String type=items[i];
				 typeNames.add(type);
		 }
		  adapter = new SingleChoiceAdapter(
					this, typeNames);
		 // Header and footer are added before setAdapter, which older ListView versions require.
		 // Item-click positions count the header as position 0.
		 listView.addHeaderView(headerView);
		 listView.addFooterView(footerView);
			listView.setAdapter(adapter);
			adapter.setSelectedIndex(0);
			adapter.notifyDataSetChanged();
		 // The default differs by code: 4 gives typeIndex 0 with the first name, 5 gives typeIndex
		 // 3 with the third name, and any other code gives typeIndex 1 with the first name.
		 Intent intent = new Intent();
		 int CustomIndex = 1; 
		 if (propertyType == 4) { 
		 intent.putExtra("typeIndex", 0); 
		 intent.putExtra("typeName", typeNames.get(0)); 
		 } else if (propertyType == 5) { 
		 intent.putExtra("typeIndex", 3); 
		 intent.putExtra("typeName", typeNames.get(2)); 
		 } else { 
		 intent.putExtra("typeIndex", CustomIndex); 
		 intent.putExtra("typeName", typeNames.get(0)); 
		 } 
		 // Setting the result now means that Back or finish without a choice still returns this
		 // default.
		 setResult(RESULT_OK, intent);
		 

			listView.setOnItemClickListener(new ContactTypeItemListener(this));
			searchEdit.addTextChangedListener(new ContactTypeSearchWatcher(this));
		}
	
	@Override
	protected void onRightButtonReady(Button rightButton) {
		super.onRightButtonReady(rightButton);
		rightButton.setText(R.string.button_back);
		// The right button is labelled Back and handled by ContactTypeBackListener.
		rightButton.setOnClickListener(new ContactTypeBackListener(this));
	}
	
	@Override
	protected void onTitleViewReady(TextView titleView) {
		super.onTitleViewReady(titleView);
		titleView.setText(R.string.addcontact_item_choose_type_title);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_type);

		// 视图组件初始化
		initViews();
		// 获取类型列表
		initData();
	}
	
}

/*
 * Edits one personal-profile field picked by the "type" intent extra: 1 shows the birthday text
 * box with a remaining-character counter, 2 shows the name box, and 3 shows four exclusive sex
 * options. onCreate looks up every view and then calls initialize, which calls setCompileBoby to
 * fill the visible editor from the intent before any listener is attached. The fields type and sex
 * are shared between that setup and onClick. On save, onClick packs the edited value into a result
 * intent and finishes; back finishes without setting a result.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.umeng.analytics.MobclickAgent;

/**
 * <p><h1>功能描述</h1></p>
 *           修改个人信息的界面
 */
public class PersonalSettingCompileActivity extends Activity implements View.OnClickListener, TextWatcher {
	
	private static final String TAG = PersonalSettingCompileActivity.class.getSimpleName();
	//返回按钮
	private ImageView compileSettingBack;
	//保存按钮
	private ImageView compileSettingSeve;
	//标题文本
	private TextView compileTitle;
	//性别布局
	private LinearLayout sexView;
	//姓名布局
	private FrameLayout nameView;
	//生日布局
	private LinearLayout birthdayView;
	//未知布局按钮
	private LinearLayout sexUnknownBut;
	//不予布局按钮
	private LinearLayout sexSecrecyBut;
	//男布局按钮
	private LinearLayout sexBoyBut;
	//女布局按钮
	private LinearLayout sexWomanBut;
	//未知布局按钮图片
	private ImageView sexUnknownImag;
	//不予布局按钮图片
	private ImageView sexSecrecyImag;
	//男布局按钮图片
	private ImageView sexBoyImag;
	//女布局按钮图片
	private ImageView sexWomanImag;
	//姓名输入框
	private EditText nameBoby;
	//姓名删除按钮
	private ImageView nameDele;
	//生日输入框
	private EditText birthdayBoby;
	//输入最多字数
	private int wordNumber = 45;
	//生日剩余字数
	private TextView birthdayNumber;
	//性别值
	private int sex = 0;
	//文本值
	private String boby;
	//标题值
	private String title;
	//value type=1 生日 2.姓名 3.性别    保存时 resultCode=RESULT_OK
	private int type = 0;

	/**
	 * The view lookups must finish before initialize runs, because setCompileBoby and the listener
	 * setup both use these fields, and any view still unset would throw a NullPointerException.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_setting_compile_layout);
		compileSettingBack = (ImageView) findViewById(R.id.compile_back);
		compileSettingSeve = (ImageView) findViewById(R.id.compile_seve);
		compileTitle = (TextView) findViewById(R.id.compile_title);
		birthdayBoby = (EditText) findViewById(R.id.editText_birthday);
		birthdayNumber = (TextView) findViewById(R.id.textView_birthday_num);
		birthdayView = (LinearLayout) findViewById(R.id.birthday_view);
		nameView = (FrameLayout) findViewById(R.id.name_view);
		nameBoby = (EditText) findViewById(R.id.name_edit_text);
		nameDele = (ImageView) findViewById(R.id.name_erro);
		sexView = (LinearLayout) findViewById(R.id.sex_view);
		sexBoyBut = (LinearLayout) findViewById(R.id.sex_boy_but);
		sexBoyImag = (ImageView) findViewById(R.id.sex_boy_imag);
		sexWomanBut = (LinearLayout) findViewById(R.id.sex_woman_but);
		sexWomanImag = (ImageView) findViewById(R.id.sex_woman_imag);
		sexSecrecyBut  = (LinearLayout) findViewById(R.id.sex_secrecy_but);
		sexSecrecyImag  = (ImageView) findViewById(R.id.sex_secrecy_imag);
		sexUnknownBut  = (LinearLayout) findViewById(R.id.sex_unknown_but);
		sexUnknownImag  = (ImageView) findViewById(R.id.sex_unknown_imag);
		initialize();
	}
	/**
	 * 功能描述：初始化监听事件
	 */
    public void initialize() {
        // The fields are filled before the text watcher is added, so the birthday counter set
        // inside setCompileBoby is not recalculated again by afterTextChanged during setup.
        setCompileBoby();
		compileSettingBack.setOnClickListener(this);
		compileSettingSeve.setOnClickListener(this);
		nameDele.setOnClickListener(this);
		sexBoyBut.setOnClickListener(this);
		sexWomanBut.setOnClickListener(this);
		birthdayBoby.addTextChangedListener(this);
		sexSecrecyBut.setOnClickListener(this);
		sexUnknownBut.setOnClickListener(this);
	}
	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		// The same listener serves every clickable view, so the view id picks the action.
		switch (v.getId()) {
		case R.id.compile_back:
			finish();
			break;
		case R.id.compile_seve:
			Intent intent = null;
			String name = null;
			// The saved value depends on which editor setCompileBoby opened; type 0 or any unknown
			// type sets no result, and finish then returns the activity's default cancelled
			// result.
			switch(type){
			case 1:
				// The text is trimmed before it is returned, so "  Tom " comes back as "Tom"; an
				// empty box returns an empty string under the same "boby" key.
				name = birthdayBoby.getText().toString().trim();
				intent = new Intent(PersonalSettingCompileActivity.this, PersonalSettingActivity.class);
				intent.putExtra("boby", name);
				setResult(RESULT_OK, intent);
				break;
			case 2:
				name = nameBoby.getText().toString().trim();
				intent = new Intent(PersonalSettingCompileActivity.this, PersonalSettingActivity.class);
				intent.putExtra("boby", name);
				setResult(RESULT_OK, intent);
				break;
			case 3:
				intent = new Intent(PersonalSettingCompileActivity.this, PersonalSettingActivity.class);
				// The sex result goes under the key "sex" as an int, not under "boby", so the
				// caller must read the key that matches the type it sent.
				intent.putExtra("sex",sex);
				setResult(RESULT_OK, intent);
				break;
			default:
				break;
			}
			finish();
			break;
		case R.id.name_erro:
			nameBoby.setText("");
			break;
		case R.id.sex_boy_but://男
			// Each sex option sets its code (0 unknown, 1 boy, 2 woman, 3 no answer) and repaints
			// all four icons, using chenk2 for the chosen one and chenk1 for the rest, so only one
			// looks selected at a time.
			sex = 1;
			sexUnknownImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
			sexSecrecyImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
			sexWomanImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
			sexBoyImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk2);
			break;
		case R.id.sex_woman_but://女
			sex = 2;
			sexUnknownImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
			sexSecrecyImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
			sexBoyImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
			sexWomanImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk2);
			break;
		case R.id.sex_secrecy_but://不予回答
			sex = 3;
			sexUnknownImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
			sexSecrecyImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk2);
			sexBoyImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
			sexWomanImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
			break;
		case R.id.sex_unknown_but://未知
			sex = 0;
			sexUnknownImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk2);
			sexSecrecyImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
			sexBoyImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
			sexWomanImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
			break;
		}
	}
	/**
	 * 功能描述：设置显示不同编辑框
	 */
	public void setCompileBoby() {
        // A missing "type" extra gives 0, which matches no case, so no editor layout is made
        // visible.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
		case 1://生日
            title = getIntent().getStringExtra("title");
            boby = getIntent().getStringExtra("boby");
            // Missing extras become empty strings so the length math and setText below never see
            // null.
            if(boby ==null){
            	boby ="";
            }
            if(title == null){
            	title ="";
            }
			birthdayView.setVisibility(View.VISIBLE);
			birthdayBoby.setText(boby);
			// The cursor goes to the end of the text but no further than wordNumber. For a
			// 50-character birthday the cursor lands at 45; for "1990-01-01" it lands at 10.
			if(boby.length()>wordNumber){
				birthdayBoby.setSelection(wordNumber);
			}else{
				birthdayBoby.setSelection(boby.length());
			}
			
			// The counter shows wordNumber minus the current length, so "1990-01-01" shows 35.
			// Text longer than 45 characters gives a negative number.
			birthdayNumber.setText(String.valueOf(wordNumber - boby.length()));
			compileTitle.setText(title);
			break;
		case 2://姓名
            title = getIntent().getStringExtra("title");
            boby = getIntent().getStringExtra("boby");
            if(boby ==null){
            	boby ="";
            }
            if(title == null){
            	title ="";
            }
			nameView.setVisibility(View.VISIBLE);
			nameBoby.setText(boby);
			nameBoby.setSelection(boby.length());
			compileTitle.setText(title);
			break;
		case 3://性别
			// A missing "sex" extra defaults to 0, the unknown option. A value outside 0–3 matches
			// no branch, leaves the icons unchanged, and is still returned on save unless the user
			// taps an option.
			sex = getIntent().getIntExtra("sex", 0);
			sexView.setVisibility(View.VISIBLE);
			if(sex == 1){
				sexUnknownImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
				sexSecrecyImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
				sexBoyImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk2);
				sexWomanImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
			}else if(sex ==2){
				sexUnknownImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
				sexSecrecyImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
				sexBoyImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
				sexWomanImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk2);
			}else if(sex ==0){
				sexUnknownImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk2);
				sexSecrecyImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
				sexBoyImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
				sexWomanImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
			}else if(sex ==3){
				sexUnknownImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
				sexSecrecyImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk2);
				sexBoyImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
				sexWomanImag.setImageResource(R.drawable.personage_setting_compile_sex_chenk1);
			}
			break;
		}
	}
	/* (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
        // Only birthdayBoby has this watcher, so the counter tracks just the birthday box. Each
        // edit recalculates the count from the full text length rather than adjusting it by the
        // change.
        int temp = wordNumber - s.length();
        birthdayNumber.setText(String.valueOf(temp));
	}
	/* (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}
	/* (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	    /**
	     * The analytics call is made on every resume and matched by the one in onPause, so the
	     * library can time each visit to this screen.
	     */
	    @Override
	    protected void onResume() {
	       super.onResume();
	       MobclickAgent.onResume(PersonalSettingCompileActivity.this);
	    }

	    /**
	     * This call must stay paired with the one in onResume; removing either one leaves the
	     * analytics session for this screen unbalanced.
	     */
	    @Override
	    protected void onPause() {
	       super.onPause();
	       MobclickAgent.onPause(PersonalSettingCompileActivity.this);
	    }
}

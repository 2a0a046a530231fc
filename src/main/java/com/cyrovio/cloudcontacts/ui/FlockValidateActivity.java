/*
 * Collects verification text for a flock join and returns it to the caller under "authContent".
 * The confirm button rejects empty input with an error dialog; otherwise it finishes with
 * RESULT_OK and the text. The clear button empties the field. A text watcher built with this
 * activity follows each edit, and formatCount builds the typed/max counter text.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.util.SettingManager;

/**
 * 验证信息页面
 */
public class FlockValidateActivity extends BaseActivity implements OnClickListener {
    
    /**
     * 填写验证的文本框
     */
    private EditText codeInput;
    
    /**
     * 清除文本框数据的按钮
     */
    ImageView clearButton;
    
    /**
     * 消息框中输入信息的个数
     */
    TextView counter;
    
    /**
     * 页面的账号
     */
    private String account;
    
    /**
     * Joins the two counts with a slash, for example 12 and 50 give "12/50"; nothing is clamped,
     * so 60 and 50 give "60/50".
     */
    String formatCount(int inputLen, int maxLen) {
        return inputLen + "/" + maxLen;
    }
    
    /**
     * 加载页面的布局
     */
    private void onComplete() {
        codeInput = (EditText) findViewById(R.id.flock_validate_code_input);
        counter = (TextView) findViewById(R.id.flock_validate_code_counter);
        clearButton = (ImageView) findViewById(R.id.flock_validate_code_clear);
        clearButton.setOnClickListener(this);
        findViewById(R.id.flock_validate_btn).setOnClickListener(this);
    }
    
    /**
     * 回跳到加入页面
     * @param data 验证信息
     */
    void finishWithResult(String data) {
        // FlockSimpleDetailActivity reads the "authContent" key when this page returns to it under
        // request code 632.
        Intent result = new Intent();
        result.putExtra("authContent", data);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
    
    private void initData() {
        SettingManager sm = new SettingManager(this);
        byte[] nameByte = Base64.decode(
                sm.getStringParam("SAVE_ACCOUNTS", ""), Base64.DEFAULT);
        account = new String(nameByte);
        
        codeInput.addTextChangedListener(new FlockValidateTextWatcher(this));
    }
    
    /**
     * 验证信息不能为空，为空弹出错误框
     */
    private void showError() {
        // The trailing false argument is passed to InputDialog unchanged, and the dialog's outcome
        // goes to FlockValidateCallback.
        InputDialog dialog = new InputDialog(this, getString(R.string.flock_error_code), getString(R.string.flock_error_code_hint),
                false);
        dialog.setListener(new FlockValidateCallback(this));
        dialog.show();
    }
    
    @Override
    protected void onTitleViewReady(TextView titleView) {
        super.onTitleViewReady(titleView);

        titleView.setText(R.string.flock_validate_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flock_validate_code_clear:
                codeInput.setText("");
                break;
            case R.id.flock_validate_btn:
                String inputCode = codeInput.getText().toString();
                // Whitespace counts as input: only a fully empty field shows the error, so " " is
                // returned as the verification text.
                if (TextUtils.isEmpty(inputCode)) {
                    /**
                     * 验证信息不能为空，为空弹出错误框
                     */
                    showError();
                } else {
                    finishWithResult(inputCode);
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flock_validate_code);
        // onComplete must run before initData, because the text watcher is attached to codeInput.
        onComplete();
        initData();
    }

}

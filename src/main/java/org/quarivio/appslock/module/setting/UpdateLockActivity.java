/*
 * Asks for the existing four-digit PIN before letting the user change either the gesture or the
 * PIN itself. Each keypad press fills the first empty one of four pin fields, and the delete key
 * clears the last filled one. Filling the fourth field or pressing enter compares the four digits
 * with the stored "PASSWORD" preference. On a match, the "lock" extra of the starting intent picks
 * the next screen. On a mismatch the fields take the error colour and are cleared after a second,
 * and the activity closes once more than five wrong entries have been made.
 */
package org.quarivio.appslock.module.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.quarivio.appslock.base.BaseActivity;
import org.quarivio.appslock.module.lock.GestureCreateActivity;
import org.quarivio.appslock.utils.AppPreferences;
import org.quarivio.appslock.utils.ToastUtils;
import org.quarivio.libappslock.R;

public class UpdateLockActivity extends BaseActivity implements View.OnClickListener{
    private ImageView digit0, digit1, digit2, digit3, digit4, digit5, digit6, digit7, digit8, digit9, deleteButton, enterButton;
    /**
     * Counts wrong attempts in this activity instance only; it is not stored, so it starts again
     * at 0 each time the screen opens.
     */
    private int errorCount=0;
    private FrameLayout backLayout;
    private TextView pin1, pin2, pin3, pin4, errorView;
    @Override
    public int getLayoutId() {
        return R.layout.update_lock_activity;
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        digit0 = (ImageView) findViewById(R.id.iv_0);
        digit1 = (ImageView) findViewById(R.id.iv_1);
        digit2 = (ImageView) findViewById(R.id.iv_2);
        digit3 = (ImageView) findViewById(R.id.iv_3);
        digit4 = (ImageView) findViewById(R.id.iv_4);
        digit5 = (ImageView) findViewById(R.id.iv_5);
        digit6 = (ImageView) findViewById(R.id.iv_6);
        digit7 = (ImageView) findViewById(R.id.iv_7);
        digit8 = (ImageView) findViewById(R.id.iv_8);
        digit9 = (ImageView) findViewById(R.id.iv_9);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        enterButton = (ImageView) findViewById(R.id.iv_enter);
        backLayout = (FrameLayout) findViewById(R.id.fl_back);
        pin1 = (TextView) findViewById(R.id.tv_p1);
        pin2 = (TextView) findViewById(R.id.tv_p2);
        pin3 = (TextView) findViewById(R.id.tv_p3);
        pin4 = (TextView) findViewById(R.id.tv_p4);
        errorView = (TextView) findViewById(R.id.tv_error);
    }
    @Override
    protected void initViews() {
        // All keys share the one onClick dispatcher; the listeners are attached here, and
        // initListeners is left empty.
        digit0.setOnClickListener(this);
        digit1.setOnClickListener(this);
        digit2.setOnClickListener(this);
        digit3.setOnClickListener(this);
        digit4.setOnClickListener(this);
        digit5.setOnClickListener(this);
        digit6.setOnClickListener(this);
        digit7.setOnClickListener(this);
        digit8.setOnClickListener(this);
        digit9.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }
    @Override
    protected void initListeners() {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached when the gesture screen started with request code 3 returns; the activity then
        // finishes whatever the result, so the user does not come back to the PIN pad.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    ToastUtils.show(getString(R.string.password_reset_successful));
                    break;
            }
        }
        finish();
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_0) {
            appendDigit("0");
        } else if (id == R.id.iv_1) {
            appendDigit("1");
        } else if (id == R.id.iv_2) {
            appendDigit("2");
        } else if (id == R.id.iv_3) {
            appendDigit("3");
        } else if (id == R.id.iv_4) {
            appendDigit("4");
        } else if (id == R.id.iv_5) {
            appendDigit("5");
        } else if (id == R.id.iv_6) {
            appendDigit("6");
        } else if (id == R.id.iv_7) {
            appendDigit("7");
        } else if (id == R.id.iv_8) {
            appendDigit("8");
        } else if (id == R.id.iv_9) {
            appendDigit("9");
        } else if (id == R.id.iv_delete) {
            deleteDigit();
        } else if (id == R.id.iv_enter) {
            checkPassword();//验证密码
        } else if (id == R.id.fl_back) {
            finish();
        }
    }
    private void appendDigit(String n) {
        // Fills the first empty slot in order and ignores the digit when all four are full;
        // filling the fourth slot checks the PIN at once, so enter is not required.
        if (pin1.getText().toString().equals("")) {
            pin1.setTextColor(Color.WHITE);
            pin1.setText(n);
            showPasswordBriefly(pin1);
        } else if (pin2.getText().toString().equals("")) {
            pin2.setTextColor(Color.WHITE);
            pin2.setText(n);
            showPasswordBriefly(pin2);
        } else if (pin3.getText().toString().equals("")) {
            pin3.setTextColor(Color.WHITE);
            pin3.setText(n);
            showPasswordBriefly(pin3);
        } else if (pin4.getText().toString().equals("")) {
            pin4.setTextColor(Color.WHITE);
            pin4.setText(n);
            showPasswordBriefly(pin4);
            checkPassword();
        }

    }

    private void deleteDigit() {
        // Clears the last filled slot, working backwards from pin4; with all slots empty nothing
        // happens.
        if (!pin4.getText().toString().equals("")) {
            pin4.setTextColor(Color.WHITE);
            pin4.setText("");
            hidePassword(pin4);
        } else if (!pin3.getText().toString().equals("")) {
            pin3.setTextColor(Color.WHITE);
            pin3.setText("");
            hidePassword(pin3);
        } else if (!pin2.getText().toString().equals("")) {
            pin2.setTextColor(Color.WHITE);
            pin2.setText("");
            hidePassword(pin2);
        } else if (!pin1.getText().toString().equals("")) {
            pin1.setTextColor(Color.WHITE);
            pin1.setText("");
            hidePassword(pin1);
        }
    }
    //验证密码
    private void checkPassword() {
        final String pwd = AppPreferences.getInstance().getString("PASSWORD");
        // Does nothing until all four slots hold a digit, so pressing enter with a partial PIN is
        // ignored.
        if (!pin1.getText().toString().equals("") && !pin2.getText().toString().equals("") && !pin3.getText().toString().equals("") && !pin4.getText().toString().equals("")) {
            // Digits are joined in slot order, so 1, 2, 3, 4 give "1234", which must equal the
            // stored string exactly.
            if (pwd.equals(pin1.getText().toString() + pin2.getText().toString() + pin3.getText().toString() + pin4.getText().toString())) {
                // The "lock" extra decides what follows; any value other than the two handled
                // below leaves the screen as it is.
                String locktype = getIntent().getExtras().getString("lock");
                //验证密码通过回到修改手势密码界面
                if ("changlock".equals(locktype)) {
                    Intent intent = new Intent(UpdateLockActivity.this, GestureCreateActivity.class);
                    startActivityForResult(intent, 3);
                //验证密码通过，转到修改密码界面
                }else if ("changepassword".equals(locktype)){
                    // The old PIN and its flag are cleared before the creation screen opens, and
                    // this screen finishes so that back does not return to it.
                    AppPreferences.getInstance().remove("PASSWORD");
                    AppPreferences.getInstance().putBoolean("LOCKPASSWORD", false);
                    startActivity(new Intent(UpdateLockActivity.this, CreateLockPassWordActivity.class));
                    finish();
                }
            } else {
                errorCount++;
                errorView.setVisibility(View.VISIBLE);
                pin1.setTextColor(Color.parseColor("#FF8822"));
                pin2.setTextColor(Color.parseColor("#FF8822"));
                pin3.setTextColor(Color.parseColor("#FF8822"));
                pin4.setTextColor(Color.parseColor("#FF8822"));
                // Closes on the sixth wrong entry, since counts 1 to 5 stay on the screen and 6 is
                // the first to exceed 5.
                if (errorCount > 5){
                    finish();
                }
                //延迟密码错误时的提示变色，隐藏…
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorView.setVisibility(View.GONE);
                        // Clears the slots only if all four are still filled after the 1000 ms
                        // delay; if the user deleted a digit in the meantime, the fields are left
                        // as they are.
                        if (!pin1.getText().toString().equals("") && !pin2.getText().toString().equals("") && !pin3.getText().toString().equals("") && !pin4.getText().toString().equals("")) {
                            pin1.setText("");
                            pin2.setText("");
                            pin3.setText("");
                            pin4.setText("");
                        }
                    }
                }, 1000);
            }
        }
    }
    /**
     * After a 300 ms delay, sets the field's input type to 129; a new Handler is created for each
     * digit and posts to the thread that created it.
     */
    private void showPasswordBriefly(final TextView tv) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv.setInputType(129);
            }
        }, 300);
    }

    private void hidePassword(final TextView tv) {
        // Sets input type 144 at once, with no delay, when a digit is deleted.
        tv.setInputType(144);
    }
}

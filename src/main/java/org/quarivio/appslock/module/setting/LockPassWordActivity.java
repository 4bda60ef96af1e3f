/*
 * Asks for the four-digit PIN stored under "PASSWORD" to be entered again and compares the entry
 * with the stored value. Digits fill four TextView slots left to right and are removed right to
 * left. Submission happens on the fourth digit, or on enter when every slot is full. A match shows
 * a success toast, sets the "LOCKPASSWORD" flag and closes the screen. A mismatch shows the error
 * text and recolors the digits, then after one second hides the error and empties the slots for
 * another try.
 */
package org.quarivio.appslock.module.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.quarivio.appslock.base.BaseActivity;
import org.quarivio.appslock.utils.AppPreferences;
import org.quarivio.appslock.utils.ToastUtils;
import org.quarivio.libappslock.R;

public class LockPassWordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView digitButton0;
    private ImageView digitButton1;
    private ImageView digitButton2;
    private ImageView digitButton3;
    private ImageView digitButton4;
    private ImageView digitButton5;
    private ImageView digitButton6;
    private ImageView digitButton7;
    private ImageView digitButton8;
    private ImageView digitButton9;
    private ImageView deleteButton;
    private ImageView enterButton;
    private FrameLayout backLayout;

    private TextView pinView1;
    private TextView pinView2;
    private TextView pinView3;
    private TextView pinView4;
    /**
     * Visible only during the one-second window after a mismatch.
     */
    private TextView errorView;

    @Override
    public int getLayoutId() {
        return R.layout.lock_activity_password;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        digitButton0 = (ImageView) findViewById(R.id.iv_0);
        digitButton1 = (ImageView) findViewById(R.id.iv_1);
        digitButton2 = (ImageView) findViewById(R.id.iv_2);
        digitButton3 = (ImageView) findViewById(R.id.iv_3);
        digitButton4 = (ImageView) findViewById(R.id.iv_4);
        digitButton5 = (ImageView) findViewById(R.id.iv_5);
        digitButton6 = (ImageView) findViewById(R.id.iv_6);
        digitButton7 = (ImageView) findViewById(R.id.iv_7);
        digitButton8 = (ImageView) findViewById(R.id.iv_8);
        digitButton9 = (ImageView) findViewById(R.id.iv_9);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        enterButton = (ImageView) findViewById(R.id.iv_enter);
        backLayout = (FrameLayout) findViewById(R.id.fl_back);

        pinView1 = (TextView) findViewById(R.id.tv_p1);
        pinView2 = (TextView) findViewById(R.id.tv_p2);
        pinView3 = (TextView) findViewById(R.id.tv_p3);
        pinView4 = (TextView) findViewById(R.id.tv_p4);

        errorView = (TextView) findViewById(R.id.tv_error);
    }

    @Override
    protected void initViews() {
        digitButton0.setOnClickListener(this);
        digitButton1.setOnClickListener(this);
        digitButton2.setOnClickListener(this);
        digitButton3.setOnClickListener(this);
        digitButton4.setOnClickListener(this);
        digitButton5.setOnClickListener(this);
        digitButton6.setOnClickListener(this);
        digitButton7.setOnClickListener(this);
        digitButton8.setOnClickListener(this);
        digitButton9.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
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
            submitPassword();
        } else if (id == R.id.fl_back) {
            finish();
        }
    }

    private void appendDigit(String digit){
        if (pinView1.getText().toString().equals("")){
            // Each new digit is drawn white, which undoes the mismatch color a failed attempt
            // leaves on the slots.
            pinView1.setTextColor(Color.WHITE);
            pinView1.setText(digit);
            showPinDigit(pinView1);
        } else if (pinView2.getText().toString().equals("")){
            pinView2.setTextColor(Color.WHITE);
            pinView2.setText(digit);
            showPinDigit(pinView2);
        } else if (pinView3.getText().toString().equals("")){
            pinView3.setTextColor(Color.WHITE);
            pinView3.setText(digit);
            showPinDigit(pinView3);
        } else if (pinView4.getText().toString().equals("")){
            pinView4.setTextColor(Color.WHITE);
            pinView4.setText(digit);
            showPinDigit(pinView4);
            // Submits as soon as the fourth slot is filled, so a full entry is checked without
            // pressing enter.
            submitPassword();
        }
    }

    private void deleteDigit(){
        if (!pinView4.getText().toString().equals("")){
            // Deleting also restores white, in case the slot still carries the mismatch color.
            pinView4.setTextColor(Color.WHITE);
            pinView4.setText("");
            hidePinDigit(pinView4);
        } else if (!pinView3.getText().toString().equals("")){
            pinView3.setTextColor(Color.WHITE);
            pinView3.setText("");
            hidePinDigit(pinView3);
        } else if (!pinView2.getText().toString().equals("")){
            pinView2.setTextColor(Color.WHITE);
            pinView2.setText("");
            hidePinDigit(pinView2);
        } else if (!pinView1.getText().toString().equals("")){
            pinView1.setTextColor(Color.WHITE);
            pinView1.setText("");
            hidePinDigit(pinView1);
        }
    }

    private void submitPassword(){
        // The stored PIN, written by CreateLockPassWordActivity, is read on every submit, even
        // when the check below rejects the entry.
        String pin = AppPreferences.getInstance().getString("PASSWORD");
        if (!pinView1.getText().toString().equals("") && !pinView2.getText().toString().equals("")
                && !pinView3.getText().toString().equals("") && !pinView4.getText().toString().equals("")) {
            // Compares the joined slots with the stored string. A stored "1904" matches only the
            // slot sequence 1, 9, 0, 4.
            if(pin.equals(pinView1.getText().toString() + pinView2.getText().toString() +
                    pinView3.getText().toString() + pinView4.getText().toString())) {
                ToastUtils.show(getString(R.string.setting_pin_success));
                // This flag makes CreateLockPassWordActivity drop the stored PIN once a new one is
                // entered there.
                AppPreferences.getInstance().putBoolean("LOCKPASSWORD", true);
                // No next screen is started. Finishing returns to whatever lies below in the task.
                finish();
            } else {
                errorView.setVisibility(View.VISIBLE);
                // All four slots take the #FF8822 color while their digits stay visible until the
                // delayed task runs.
                pinView1.setTextColor(Color.parseColor("#FF8822"));
                pinView2.setTextColor(Color.parseColor("#FF8822"));
                pinView3.setTextColor(Color.parseColor("#FF8822"));
                pinView4.setTextColor(Color.parseColor("#FF8822"));

                // A new Handler is made per mismatch, and nothing cancels earlier posts. Each
                // failed attempt schedules its own one-second reset.
                Handler handler = new Handler();
                final Runnable r = new Runnable()
                {
                    public void run()
                    {
                        errorView.setVisibility(View.GONE);
                        // The slots are emptied only if all four are still full. If the user
                        // deleted a digit within that second, the partial entry is kept and only
                        // the error text hides.
                        if (!pinView1.getText().toString().equals("") && !pinView2.getText().toString().equals("")
                                && !pinView3.getText().toString().equals("") && !pinView4.getText().toString().equals("")) {
                            pinView1.setText("");
                            pinView2.setText("");
                            pinView3.setText("");
                            pinView4.setText("");
                        }
                    }
                };
                handler.postDelayed(r, 1000);
            }
        }
    }

    private void showPinDigit(final TextView tv_pin){
        // Same delayed change as in CreateLockPassWordActivity. The slot's input type is switched
        // 300 ms after its digit is set.
        Handler handler = new Handler();
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                tv_pin.setInputType(129);
            }
        };
        handler.postDelayed(run, 300);
    }

    private void hidePinDigit(final TextView tv_pin){
        // Applied immediately when a slot is emptied, with no delay.
        tv_pin.setInputType(144);
    }
}

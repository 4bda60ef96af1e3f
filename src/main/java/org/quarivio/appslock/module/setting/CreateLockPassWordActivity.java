/*
 * Collects a four-digit PIN through an on-screen keypad, with four TextViews as slots that fill
 * left to right and empty right to left. When the fourth digit arrives, or enter is pressed with
 * every slot filled, the digits are joined and stored under "PASSWORD" in AppPreferences, and
 * LockPassWordActivity opens to confirm them. The slot texts are the only state, and an empty
 * string marks a free slot.
 */
package org.quarivio.appslock.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.quarivio.appslock.base.BaseActivity;
import org.quarivio.appslock.utils.AppPreferences;
import org.quarivio.libappslock.R;

public class CreateLockPassWordActivity extends BaseActivity implements View.OnClickListener {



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

    /**
     * Each slot holds one digit or the empty string; no other text is written to them.
     */
    private TextView pinView1;
    private TextView pinView2;
    private TextView pinView3;
    private TextView pinView4;

    @Override
    public int getLayoutId() {
        return R.layout.create_lock_activity_password;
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
    }

    @Override
    protected void initViews() {
        // Every control routes to the single onClick below, which dispatches on the view id.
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

    /**
     * Fills the first empty slot. When all four are full, the digit is dropped. For example, after
     * 1, 2 and 3, a 4 goes into pinView4 and submitPassword runs at once.
     */
    private void appendDigit(String digit){
        if (pinView1.getText().toString().equals("")){
            pinView1.setText(digit);
            showPinDigit(pinView1);
        } else if (pinView2.getText().toString().equals("")){
            pinView2.setText(digit);
            showPinDigit(pinView2);
        } else if (pinView3.getText().toString().equals("")){
            pinView3.setText(digit);
            showPinDigit(pinView3);
        } else if (pinView4.getText().toString().equals("")){
            pinView4.setText(digit);
            showPinDigit(pinView4);
            // Because the fourth digit submits at once, the enter button only reaches
            // submitPassword with fewer than four digits, where it does nothing.
            submitPassword();
        }
    }

    /**
     * Clears the last filled slot. With every slot empty it does nothing.
     */
    private void deleteDigit(){
        if (!pinView4.getText().toString().equals("")){
            pinView4.setText("");
            hidePinDigit(pinView4);
        } else if (!pinView3.getText().toString().equals("")){
            pinView3.setText("");
            hidePinDigit(pinView3);
        } else if (!pinView2.getText().toString().equals("")){
            pinView2.setText("");
            hidePinDigit(pinView2);
        } else if (!pinView1.getText().toString().equals("")){
            pinView1.setText("");
            hidePinDigit(pinView1);
        }
    }

    private void submitPassword(){

        // Stores nothing unless all four slots hold a digit.
        if (!pinView1.getText().toString().equals("") && !pinView2.getText().toString().equals("")
                && !pinView3.getText().toString().equals("") && !pinView4.getText().toString().equals("")) {

            // "LOCKPASSWORD" is set after a PIN was confirmed. When it is set, the stored PIN is
            // removed only now that a new one is entered, so leaving this screen keeps it.
            if(AppPreferences.getInstance().getFlag("LOCKPASSWORD")){
                AppPreferences.getInstance().remove("PASSWORD");
            }
            // Joins the slots in order, so entering 1, 9, 0, 4 stores "1904".
            AppPreferences.getInstance().putString("PASSWORD", pinView1.getText().toString() +
                    pinView2.getText().toString() + pinView3.getText().toString() + pinView4.getText().toString());
            // The confirm screen compares its own entry with this stored value. This screen
            // finishes, so back does not return to it.
            startActivity(new Intent(this, LockPassWordActivity.class));
            finish();
        }
    }

    private void showPinDigit(final TextView tv_pin){
        // A new Handler is made on each call. The slot's input type changes 300 ms after its digit
        // appears.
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
        // Applied at once, unlike the delayed change in showPinDigit.
        tv_pin.setInputType(144);
    }



}

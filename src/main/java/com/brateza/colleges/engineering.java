/*
 * Menu screen with four image buttons that open the self or government engineering lists,
 * SendEmail or Facebook. onCreate binds each button to onClick, which finishes this screen after
 * every launch. Back returns to Colleges.
 */
package com.brateza.colleges;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.brateza.R;
import com.brateza.common.BaseActivity;
import com.brateza.common.Facebook;
import com.brateza.common.SendEmail;

public class engineering extends BaseActivity implements View.OnClickListener {

	private ImageButton eng_govt;
	private ImageButton eng_self;
	private ImageButton getHelp;
	private ImageButton fb;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.engineering);

		eng_govt = (ImageButton) findViewById(R.id.eng_govt);
		eng_govt.setOnClickListener(this);

		eng_self = (ImageButton) findViewById(R.id.eng_self);
		eng_self.setOnClickListener(this);

		getHelp = (ImageButton) findViewById(R.id.gethelp);
		getHelp.setOnClickListener(this);

		fb = (ImageButton) findViewById(R.id.fb);
		fb.setOnClickListener(this);
	}

	/**
	 * The view is compared by reference with each button field in turn; an unmatched view starts
	 * nothing and leaves the screen open.
	 */
	public void onClick(View v) {
		if (v == eng_self) {

			Intent it = new Intent(this, engineering_list_self.class);
			startActivity(it);
			finish();
		}

		else if (v == eng_govt) {
			Intent it = new Intent(this, engineering_list_govrnment.class);
			startActivity(it);
			finish();
		} else if (v == getHelp) {
			Intent it = new Intent(this, SendEmail.class);
			startActivity(it);
			finish();
		} else if (v == fb) {
			Intent it = new Intent(this, Facebook.class);
			startActivity(it);
			finish();
		}
	}

	/**
	 * The first back press opens Colleges and finishes this screen; held-key repeats and other
	 * keys are passed to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			Intent b = new Intent(this,Colleges.class);
			startActivity(b);
			finish();
			return true; // Consumed
		} else {
			return super.onKeyDown(keyCode, event

			); // Bubble up to other handlers
		}

	}

}

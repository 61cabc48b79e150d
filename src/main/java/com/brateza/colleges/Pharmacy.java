/*
 * Menu screen that routes taps on its three image buttons to the ctype=2 list, the ctype=1 list or
 * SendEmail. It finishes itself after each launch. Back returns to Colleges.
 */
package com.brateza.colleges;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.brateza.R;
import com.brateza.common.BaseActivity;
import com.brateza.common.SendEmail;

public class Pharmacy extends BaseActivity implements View.OnClickListener {

	private ImageButton pharma_govt;
	private ImageButton pharma_self;
	private ImageButton getHelp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pharma);

		pharma_govt = (ImageButton) findViewById(R.id.pharma_govt);
		pharma_govt.setOnClickListener(this);

		pharma_self = (ImageButton) findViewById(R.id.pharma_self);
		pharma_self.setOnClickListener(this);
		getHelp = (ImageButton) findViewById(R.id.gethelp);
		getHelp.setOnClickListener(this);

	}

	/**
	 * Buttons are matched by reference against the fields set in onCreate; a view matching none of
	 * them does nothing.
	 */
	public void onClick(View v) {
		if (v == pharma_self) {
			Intent it = new Intent(this, Pharma_self.class);
			startActivity(it);
			finish();
		} else {
			if (v == pharma_govt) {
				Intent it = new Intent(this, Pharma_govt.class);
				startActivity(it);
				finish();
			} else {
				if (v == getHelp) {
					Intent it = new Intent(this, SendEmail.class);
					startActivity(it);
					finish();
				}
			}
		}
	}

	/**
	 * The first back press opens Colleges and finishes this screen; repeats and other keys go to
	 * super.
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

/*
 * Shows a menu screen with three image buttons. Tapping the self or govt button opens MCA_self or
 * MCA_govt and finishes this screen. The back key opens Colleges instead of doing the default back
 * behavior.
 */
package com.brateza.colleges;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.brateza.R;
import com.brateza.common.BaseActivity;

public class MCA extends BaseActivity implements View.OnClickListener {
	private ImageButton mca_govt, mca_self, getHelp;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mca);

		mca_govt = (ImageButton) findViewById(R.id.mca_govt);
		mca_govt.setOnClickListener(this);

		mca_self = (ImageButton) findViewById(R.id.mca_self);
		mca_self.setOnClickListener(this);

		getHelp = (ImageButton) findViewById(R.id.gethelp);
		getHelp.setOnClickListener(this);

	}

	/**
	 * Views are compared by reference against the fields set in onCreate. Each branch finishes
	 * this screen, so the list screens return here by starting MCA again.
	 */
	public void onClick(View v) {
		if (v == mca_self) {
			Intent intent = new Intent(this, MCA_self.class);
			startActivity(intent);
			finish();
		} else if (v == mca_govt) {
			Intent intent = new Intent(this, MCA_govt.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled (repeat count 0). Returning true stops the default back
		// behavior from also running.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, Colleges.class);
			startActivity(intent);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}

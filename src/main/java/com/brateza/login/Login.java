/*
 * Entry screen with two buttons. One goes to the home page and the other to the subscription
 * screen, and each finishes this activity. It extends Activity directly, so it has none of
 * BaseActivity's menu or helpers. Back asks for confirmation before closing.
 */
package com.brateza.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.brateza.R;
import com.brateza.Subscribe;

public class Login extends Activity implements View.OnClickListener{

	private Button dash_Btn;
	private Button registrationBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.login); 
		dash_Btn = (Button)findViewById(R.id.loginbtn);
		dash_Btn.setOnClickListener(this);

		registrationBtn = (Button)findViewById(R.id.registationbtn);
		registrationBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		if(v==dash_Btn) 
		{
			Intent it = new Intent(this, HomePage.class);   
			startActivity(it);
			finish();
		}
		
		else if(v==registrationBtn)
		{
			startActivity(new Intent(this, Subscribe.class));
			finish();

		}
	}

	public void doAlert()
	{
		// Yes finishes the activity. No has a null listener, so the dialog just closes and the
		// screen stays.
		final AlertDialog.Builder alertbox = new AlertDialog.Builder(Login.this);
		alertbox.setTitle("Alert");
		alertbox.setMessage("Want to quit?");
		alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {	
				finish();
			}
		});

		alertbox.setNegativeButton("No", null);
		alertbox.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Returning true consumes the key, so the default back action never runs. The screen
		// closes only through the dialog's Yes.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
		{
			doAlert();
			return true;
		}      	   
		return super.onKeyDown(keyCode, event);
	}

}

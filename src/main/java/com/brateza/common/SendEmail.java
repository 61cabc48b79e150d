/*
 * Contact form that collects a name, subject and message and passes them to a mail app the user
 * picks. The send button builds a SEND intent to one fixed recipient. The back key returns to the
 * home page.
 */
package com.brateza.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brateza.R;
import com.brateza.login.HomePage;

public class SendEmail extends BaseActivity {
	
	Button SendEmail;
	EditText textName;
	EditText textSubject;
	EditText textMessage;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
		
		SendEmail = (Button)findViewById(R.id.SendEmail);
		textName = (EditText)findViewById(R.id.editName);
		textSubject = (EditText)findViewById(R.id.editSubject);
		textMessage = (EditText)findViewById(R.id.editMessage);
		
		SendEmail.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				String to = "info@app.example";
				String name = textName.getText().toString(); 
				String subject = textSubject.getText().toString();
				String message = textMessage.getText().toString();
				
				// For a name "x" and a message "y", the body becomes "From : x\nMessage : y", then
				// two lines holding a single space, then a fixed signature line.
				message = "From : "+name+
						"\nMessage : "+message+
						"\n " +
						"\n " +
						"\n By GTU - Android App ";
				
				Intent email = new Intent(Intent.ACTION_SEND);
				email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
				email.putExtra(Intent.EXTRA_SUBJECT, subject);
				email.putExtra(Intent.EXTRA_TEXT, message);
				
				//need this to prompts email client only
				email.setType("message/rfc822");
				
				// The chooser asks which app to use. This activity is not finished, so the form is
				// still there after the mail app closes.
				startActivity(Intent.createChooser(email, "Choose Service :"));
			}
		});
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Only the first back event counts, and it replaces this screen with the home page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
		{
			startActivity(new Intent(this, HomePage.class));
			finish();	
		     return true;	     
		}      	   
	return super.onKeyDown(keyCode, event);
	}
}

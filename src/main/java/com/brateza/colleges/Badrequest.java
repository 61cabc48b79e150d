/*
 * Shows the badrequst layout as a simple dead-end screen, and on Back it starts Colleges and
 * finishes itself so it leaves no entry behind.
 */
package com.brateza.colleges;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brateza.R;

public class Badrequest extends Activity {
    
        protected void onCreate(Bundle savedInstanceState) {
               super.onCreate(savedInstanceState);
               setContentView(R.layout.badrequst);
               
        }

        public boolean onKeyDown(int keyCode, KeyEvent event) {
             // Only the first Back event (repeat count 0) is handled, and returning true stops the
             // default Back handling.
             if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
           startActivity(new Intent(Badrequest.this,Colleges.class));
          finish();
             return true;
        }
       else
        return super.onKeyDown(keyCode,event);
      }
}

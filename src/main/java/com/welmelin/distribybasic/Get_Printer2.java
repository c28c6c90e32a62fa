/*
 * Uses the same result contract as Get_Printer, but the address comes from the launching intent's
 * ID extra instead of the database. A non-blank value returns RESULT_OK with it trimmed as
 * DeviceAddress, anything else RESULT_CANCELED, and the activity closes at once with a fade.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Get_Printer2 extends Activity {
   /**
    * Stays "" when the intent carries no extras or no ID, which leads to RESULT_CANCELED.
    */
   String ID_Mac="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get__printer2);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
            ID_Mac = extras.getString("ID", "");
        Send_Device();
    }
    public void Send_Device(){
        Intent intent = new Intent();

            if(!ID_Mac.trim().equals("")){
                intent.putExtra("DeviceAddress",ID_Mac.trim());
                setResult(RESULT_OK,intent);
                finish();
            }
            else {
                setResult(RESULT_CANCELED,intent);
                finish();
            }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
    }
}

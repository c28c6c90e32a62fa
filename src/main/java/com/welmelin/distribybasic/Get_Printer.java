/*
 * Closes itself at once and hands the caller the saved printer address. Send_Device reads
 * conf_printer through DB_META: when a non-blank mac is stored it returns RESULT_OK with the
 * trimmed value as the DeviceAddress extra, and otherwise RESULT_CANCELED. finish adds a fade
 * transition.
 */
package com.welmelin.distribybasic;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welmelin.distribybasic.model.cls_printer;

public class Get_Printer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get__printer);
        Send_Device();
    }
    public void Send_Device(){

        DB_META db_meta =new DB_META(this);
        cls_printer printer= db_meta.Get_Conf_Printer();
        Intent intent = new Intent();
        if(printer!=null){
            // A mac of only spaces counts as none: "  " trims to "" and leads to RESULT_CANCELED.
            if(!printer.getMac().trim().equals("")){
                intent.putExtra("DeviceAddress",printer.getMac().trim());
                setResult(RESULT_OK,intent);
                finish();
            }
            else {
                setResult(RESULT_CANCELED,intent);
                finish();
            }
        }
        else{
            setResult(RESULT_CANCELED,intent);
            finish();
        }

    }
    /**
     * Calling overridePendingTransition after super.finish replaces the default exit animation
     * with the fade pair.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
    }
}

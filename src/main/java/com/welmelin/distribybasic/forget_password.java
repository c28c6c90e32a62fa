/*
 * Lets a user ask Firebase Authentication to send a password-reset email. The send button runs
 * Send_Mail, which trims the typed address, rejects an empty one and checks connectivity with
 * Check_Net before calling Send_Email_Reset_Password. That method shows the progress bar and hides
 * it again in each branch of the asynchronous completion callback and in its catch block. Success
 * opens a confirmation dialog, failure a warning toast. The back arrow and the back key both go
 * through onBackPressed, which returns to Login, and the stored language only changes the arrow's
 * rotation.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.shashank.sony.fancytoastlib.FancyToast;

public class forget_password extends Activity {
    /**
     * Replaced in Ini_Lang by the value stored in DB_META; it is only compared with "ar".
     */
    String  Lang    = "fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        ImageView prec        = findViewById(R.id.prec);
        Button btn_send_email = findViewById(R.id.btn_send_mail);

        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn_send_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Send_Mail();
            }
        });

        Ini_Lang();


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper.onAttach before the activity uses it, so the
        // getString calls here read from the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void Ini_Lang() {
        ImageView prec        = findViewById(R.id.prec);

        DB_META  myMeta       = new DB_META(getApplicationContext());
        Lang                  = myMeta.Get_Lang();

        // For "ar" the back arrow is turned 180 degrees so it points the other way in a
        // right-to-left layout.
        if(Lang.equals("ar")) {
            prec.setRotation(180);
        }
    }

    public void Send_Mail() {
        EditText edittxt_email = findViewById(R.id.edit3);
        String  email          = edittxt_email.getText().toString().trim();

        // A blank entry such as "   " trims to "" and shows login_err0; the address format is not
        // checked here, only by Firebase.
        if(! email.equals("")) {
            if (Check_Net()) {
                Send_Email_Reset_Password(email);
            }
            else {
                FancyToast.makeText(forget_password.this,""+getString(R.string.check_net),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            }
        }
        else {
            FancyToast.makeText(forget_password.this,getString(R.string.login_err0),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
        }
    }

    public void Send_Email_Reset_Password(String email) {
        ProgressBar progress = findViewById(R.id.progress);

        try {
            // Visible ProgressBar
            progress.setVisibility(View.VISIBLE);

            FirebaseAuth mAuth   = FirebaseAuth.getInstance();

            // The request is asynchronous, so the catch only covers exceptions thrown while
            // starting it; a failure reported later arrives as an unsuccessful task in onComplete.
            mAuth.sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener<Void>() {

                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        // Hide ProgressBar
                        progress.setVisibility(View.INVISIBLE);

                        // Alert Message to Mail
                        Show_Alert_Send();
                    }
                    else {
                        // Hide ProgressBar
                        progress.setVisibility(View.INVISIBLE);

                        // Show Message Warning
                        FancyToast.makeText(forget_password.this,""+getString(R.string.mail_no),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                    }
                }
            });
        }
        catch(Exception e) {
            // Hide ProgressBar
            progress.setVisibility(View.INVISIBLE);

            // The "" prefix makes a null message print as the text "null".
            FancyToast.makeText(forget_password.this,""+e.getMessage(),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
        }
    }

    public void Show_Alert_Send() {
        LayoutInflater inflater        = LayoutInflater.from(this);
        // Inflated with a null parent because the dialog supplies the container.
        View           view            = inflater.inflate(R.layout.alert_item_txt,null);
        View           view_title      = inflater.inflate(R.layout.view_tit,null);
        TextView       tit             = view_title.findViewById(R.id.txt_tit);
        TextView       txt_alert       = view.findViewById(R.id.alert_txt);
        ImageView      icon_tit        = view_title.findViewById(R.id.icon_tit);

        // Set text views
        tit.setText(R.string.txt_forget_password);
        txt_alert.setText(R.string.env_mail_ok);

        // Icon info
        icon_tit.setBackgroundResource(R.drawable.ic_info1);

        AlertDialog.Builder builder = new AlertDialog.Builder(forget_password.this);

        builder.setView(view);
        builder.setCustomTitle(view_title);
        // The empty listener is enough, since AlertDialog dismisses itself when a button is
        // pressed.
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    public boolean Check_Net() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Any connection type other than mobile and Wi-Fi is treated as offline.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi   = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null NetworkInfo, as on a device without that radio, counts as not connected, and so
        // does a network still CONNECTING; either type being CONNECTED is enough.
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }

    @Override
    public void onBackPressed() {
        // Opens Login instead of calling super, and finishes this activity.
        Intent i = new Intent(this, Login.class);
        // CLEAR_TOP removes any activities above an existing Login in the task instead of stacking
        // another one on top.
        startActivity(i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Called right after startActivity so the fade animations apply to this transition.
        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
        finish();
    }
}

/*
 * Changes the signed-in Firebase user's password. The confirm button runs Update_Password_Form,
 * which checks connectivity and the three fields in a fixed order and stops at the first failure
 * with a warning toast. When every check passes, Update_Password shows a modal progress dialog
 * held in alert_dialog, reauthenticates with the account email and the old password, and then sets
 * the new one. Each outcome dismisses that dialog, and success goes back to user_profile through
 * onBackPressed. Ini_Lang and attachBaseContext adapt the screen to the stored language.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.shashank.sony.fancytoastlib.FancyToast;

public class update_password extends Activity {
    /**
     * Holds the dialog from the latest Show_Progress call. The Firebase callbacks and the catch in
     * Update_Password dismiss whatever it holds, so Show_Progress must run before any of them.
     */
    AlertDialog alert_dialog;
    String Lang = "fr";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        ImageView prec =findViewById(R.id.prec);
        Button valider = findViewById(R.id.btn_valider);
        EditText pass0 = findViewById(R.id.pass0);
        EditText pass1 = findViewById(R.id.pass1);
        EditText pass2 = findViewById(R.id.pass2);
        pass0.clearFocus();
        pass1.clearFocus();
        pass2.clearFocus();
        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Validation and submission both happen in Update_Password_Form, and the button keeps no
        // state of its own.
        valider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Update_Password_Form();
            }
        });
        Ini_Lang();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    public void Ini_Lang(){
        ImageView prec = findViewById(R.id.prec);
        DB_META mydb = new DB_META(getApplicationContext());
        Lang = mydb.Get_Lang();
        // Turning the back image 180 degrees mirrors it for the right-to-left Arabic layout. Every
        // other language code leaves it as laid out.
        if(Lang.equals("ar")){
            prec.setRotation(180);
        }
    }
    public void Show_Progress(String Msg){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Not cancellable, so the back key or a touch outside cannot close it. Only the dismiss
        // calls in Update_Password remove it.
        dialogBuilder.setCancelable(false);
        LayoutInflater inflater_in = LayoutInflater.from(this);
        View dialogView_in = inflater_in.inflate(R.layout.layout_loading_dialog, null);
        TextView txt = dialogView_in.findViewById(R.id.txt);
        txt.setText(Msg);
        dialogBuilder.setView(dialogView_in);
        alert_dialog = dialogBuilder.create();
        alert_dialog.show();
    }
    public void Update_Password_Form(){
        EditText pass0 = findViewById(R.id.pass0);
        EditText pass1 = findViewById(R.id.pass1);
        EditText pass2 = findViewById(R.id.pass2);
        // The checks run in this order, and only the first failing one is reported: network, old
        // password, new password, confirmation, match, length. Every comparison uses trimmed text,
        // so a field holding only spaces counts as empty.
        if(Check_Net()){
            if(!pass0.getText().toString().trim().equals("")){
                if(!pass1.getText().toString().trim().equals("")) {
                    if (!pass2.getText().toString().trim().equals("")) {
                        if (pass1.getText().toString().trim().equals(pass2.getText().toString().trim())) {
                            // Length is counted after trimming. For example, "abcde " trims to
                            // five characters and is rejected with txt200, while "abcdef" passes
                            // with six.
                            if(pass1.getText().toString().trim().length()>= 6){
                                try {
                                    // pass2 is sent as the new password. The check above already
                                    // made it equal to pass1 after trimming.
                                    String New_Mdp = pass2.getText().toString().trim();
                                    String Old_Mdp = pass0.getText().toString().trim();

                                    Update_Password(New_Mdp, Old_Mdp);
                                }catch (Exception ex){
                                    FancyToast.makeText(update_password.this, "" +ex.getMessage() , FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                                }
                            }else {
                                FancyToast.makeText(update_password.this, getString(R.string.txt200), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                            }
                        }else {
                            FancyToast.makeText(update_password.this,getString(R.string.insc_err3),FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                        }
                    }else {
                        FancyToast.makeText(update_password.this,getString(R.string.txt199),FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                    }
                }else {
                    FancyToast.makeText(update_password.this,getString(R.string.txt188) ,FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }else {
                FancyToast.makeText(update_password.this, "" + getString(R.string.old_password_vide) ,FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }
        }else {
            FancyToast.makeText(update_password.this, "" + getString(R.string.check_net) ,FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
        }
    }
    public void Update_Password(String NW_Password , String OLD_Password){
        try {
            // The dialog is shown before the Firebase calls, so the catch below and both listeners
            // have it to dismiss.
            Show_Progress(getString(R.string.mdp_pending));
            // With no signed-in user this is null, and user.getEmail() below throws; the catch at
            // the end turns that into an error toast.
            final  FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

            // Copied into a final local so the nested listener can capture it.
            final String newpas = NW_Password;
            // Firebase requires a recent sign-in before the password can be changed
            AuthCredential credential =
                    EmailAuthProvider.getCredential(user.getEmail(), OLD_Password);
            user.reauthenticate(credential)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                // The update starts only after reauthentication succeeds, so
                                // updatePassword is never called with a rejected old password.
                                user.updatePassword(newpas)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()) {
                                                    alert_dialog.dismiss();
                                                    FancyToast.makeText(update_password.this, "" + getString(R.string.ok_mdp1),FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                                    // The screen is left only on success. On failure it
                                                    // stays open so the user can correct the fields and
                                                    // press the button again.
                                                    onBackPressed();
                                                } else {
                                                    alert_dialog.dismiss();
                                                    FancyToast.makeText(update_password.this,task.getException() + "\n" + getString(R.string.err_mdp1) ,FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                                                }
                                            }
                                        });
                            } else {
                                // Every reauthentication failure, whatever its cause, is reported
                                // with the old-password message.
                                alert_dialog.dismiss();
                                FancyToast.makeText(update_password.this,"" + getString(R.string.old_password_err) ,FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();

                            }
                        }
                    });

        }catch (Exception ex){
            // Catches exceptions thrown synchronously while building the credential or starting
            // the tasks. Failures of the tasks themselves arrive in the listeners instead.
            alert_dialog.dismiss();
            FancyToast.makeText(update_password.this,"Password : " + ex.getMessage() ,FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
        }
    }
    public boolean Check_Net(){
        ConnectivityManager connectivityManager = ( ConnectivityManager )getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only mobile and Wi-Fi are checked. The result is true when either reports CONNECTED, and
        // a type the device lacks gives null, which counts as offline.
        return ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) ;
    }
    /**
     * Back starts user_profile as a new activity and finishes this one.
     */
    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above a user_profile already in the task,
        // so it comes back without a second copy stacked on top.
        Intent return_menu = new Intent(getApplicationContext() , user_profile.class);
        startActivity(return_menu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
}

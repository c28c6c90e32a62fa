/*
 * Profile screen for the signed-in Firebase user. It reads name and phone from users_data/<uid> in
 * the Realtime Database into two fields, and it saves them back while also setting the auth
 * display name. It can also open update_password, or sign out after a confirmation dialog. The
 * item1_ok and item2_ok flags, set by the two load callbacks, decide whether the save button loads
 * or saves. Set_UI_Enable locks the form while a read or write is pending. A save shows the modal
 * dialog in alert_dialog, locks the form and shows the inline progress bar, and every exit path of
 * the save undoes all three.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.HashMap;
import java.util.Map;

public class user_profile extends Activity {
    /**
     * Holds the modal dialog from the latest Show_Progress call. Only Update_Profil_Forme shows
     * and dismisses it.
     */
    AlertDialog alert_dialog;
    /**
     * Set by Update_Profil_Forme to the users_data reference. The load in Ini_Profil_Forme uses
     * its own local reference instead.
     */
    DatabaseReference mDatabase;
    /**
     * Each flag turns true when its field's read returns, and nothing here resets it, so after one
     * complete load every later button press saves. A cancelled read leaves its flag false, so the
     * next press loads again.
     */
    boolean item1_ok=false, item2_ok=false;
    String Lang = "fr";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        ImageView prec =findViewById(R.id.prec);
        CardView up_pass = findViewById(R.id.up_pass);
        CardView logout = findViewById(R.id.logout);
        Button valider = findViewById(R.id.insc);
        EditText edit1 = findViewById(R.id.edit1);
        EditText edit2 = findViewById(R.id.edit2);
        edit1.clearFocus();
        edit2.clearFocus();
        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        valider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the press only shows a warning and changes nothing.
                if(Check_Net()){
                    // only save once both fields have been loaded
                    if(item1_ok && item2_ok){
                        Update_Profil_Forme();
                    }else {
                        Ini_Profil_Forme();
                    }
                }else {
                    FancyToast.makeText(user_profile.this, getString(R.string.check_net) , FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }
            }
        });
        up_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so the back handling in update_password returns to
                // it through FLAG_ACTIVITY_CLEAR_TOP.
                Intent i1 = new Intent(user_profile.this, update_password.class);
                startActivity(i1);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Alert_Log_Out();
            }
        });
        // Language is applied before the load, so the back image is set even when the load is
        // skipped for lack of network. Offline at start, no read runs, the flags stay false and
        // the form is never locked, so the first online press of the button loads the profile
        // instead of saving.
        Ini_Lang();
        if(Check_Net()){
            Ini_Profil_Forme();
        }else {
            FancyToast.makeText(user_profile.this, getString(R.string.check_net) , FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    public void Ini_Lang(){
        ImageView prec = findViewById(R.id.prec);
        DB_META mydb = new DB_META(getApplicationContext());
        Lang = mydb.Get_Lang();
        if(Lang.equals("ar")){
            prec.setRotation(180);
        }
    }
    public void Alert_Log_Out(){
        LayoutInflater inflater_in = LayoutInflater.from(user_profile.this);
        // There are two separate inflations: alert_item_txt becomes the dialog body, and view_tit
        // becomes its custom title with text and icon.
        View view_alert = inflater_in.inflate(R.layout.alert_item_txt, null);

        LayoutInflater inflater = LayoutInflater.from(user_profile.this);
        View view = inflater.inflate(R.layout.view_tit, null);
        TextView tit = view.findViewById(R.id.txt_tit);
        TextView txt_exp = view_alert.findViewById(R.id.alert_txt);
        ImageView img = view.findViewById(R.id.icon_tit);
        tit.setText(R.string.deconnexion);
        txt_exp.setText(R.string.deconnexion_conf);
        img.setBackgroundResource(R.drawable.ic_user_account2);
        AlertDialog.Builder builderAlert = new AlertDialog.Builder(user_profile.this);
        builderAlert.setView(view_alert);
        builderAlert.setCustomTitle(view);
        builderAlert.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // Signs out before navigating. This screen is not finished, so it stays
                    // beneath MainActivity on the back stack.
                    FirebaseAuth.getInstance().signOut();
                    Intent log = new Intent(user_profile.this, MainActivity.class);
                    startActivity(log);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                } catch (Exception ex) {
                    FancyToast.makeText(user_profile.this, ex.getMessage() + " - 33 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                }
            }
        });
        // The negative handler is empty, because an AlertDialog button press already closes the
        // dialog.
        builderAlert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builderAlert.show();
    }
    /**
     * Makes two independent single-value reads. Whichever finishes second hides the progress bar
     * and enables the form, because each callback checks both flags. The order they arrive in does
     * not matter. A cancelled read hides the progress bar, shows the error and enables the form,
     * so the button retries the load.
     */
    public void Ini_Profil_Forme(){
        final EditText edit_nom = findViewById(R.id.edit1);
        final EditText edit_mobile = findViewById(R.id.edit2);
        ProgressBar progress = findViewById(R.id.progress);
        // The form is locked before either read starts, so the button cannot start a second load
        // or a save while the fields are still filling.
        Set_UI_Enable(false);
        progress.setVisibility(View.VISIBLE);
        try {
            // With no signed-in user, getCurrentUser() is null and this throws. The catch at the
            // end then leaves the form locked and shows the message.
            String connected = FirebaseAuth.getInstance().getCurrentUser().getUid();
            FirebaseDatabase mRef = FirebaseDatabase.getInstance();
            DatabaseReference reference = mRef.getReference("users_data");

            reference.child(connected).child("name").addListenerForSingleValueEvent(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot1) {
                            // getValue returns null when the node is missing, and setText(null)
                            // shows an empty field. The flag is still set, so a missing value
                            // counts as loaded.
                            String value = dataSnapshot1.getValue(String.class);
                            edit_nom.setText(value);
                            edit_nom.clearFocus();
                            item1_ok = true;
                            if (item1_ok && item2_ok) {
                                progress.setVisibility(View.INVISIBLE);
                                Set_UI_Enable(true);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            progress.setVisibility(View.INVISIBLE);
                            Set_UI_Enable(true);
                            FancyToast.makeText(user_profile.this, "Code Err : " + databaseError.getMessage(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                        }
                    }
            );
            reference.child(connected).child("phone").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    String value = dataSnapshot.getValue(String.class);
                    edit_mobile.setText(value);
                    edit_mobile.clearFocus();
                    // The same rule applies to the phone: a missing node still marks this field as
                    // loaded.
                    item2_ok = true;
                    if (item1_ok && item2_ok) {
                        progress.setVisibility(View.INVISIBLE);
                        Set_UI_Enable(true);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    progress.setVisibility(View.INVISIBLE);
                    Set_UI_Enable(true);
                    FancyToast.makeText(user_profile.this, "Code Err : " + databaseError.getMessage(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                }
            });

        } catch (Exception ex) {
            Set_UI_Enable(false);
            FancyToast.makeText(user_profile.this, "Code Err : " + ex.getMessage(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }
    }
    public void Update_Profil_Forme(){
        // The modal dialog comes first, then the form is locked and the bar shown. Every branch
        // below undoes all three together.
        Show_Progress(getString(R.string.profil_pending));
        EditText edit_nom = findViewById(R.id.edit1);
        EditText edit_mobile = findViewById(R.id.edit2);
        String nom = edit_nom.getText().toString().trim();
        String phone = edit_mobile.getText().toString().trim();
        ProgressBar progress = findViewById(R.id.progress);
        Set_UI_Enable(false);
        progress.setVisibility(View.VISIBLE);
        // Only the name is required, and an empty phone is written as an empty string. Both are
        // trimmed, so a name typed as "  abc " is stored and used as display name as "abc", while
        // a name of only spaces is rejected with insc_err0.
        if (!nom.equals("")) {
            FirebaseDatabase mRef = FirebaseDatabase.getInstance();
            mDatabase = mRef.getReference("users_data");
            // getUid is called outside the try, so this path needs a signed-in user.
            String connected = FirebaseAuth.getInstance().getCurrentUser().getUid();
            // These keys match the children read by Ini_Profil_Forme, so the next load shows what
            // was saved here.
            Map<String, Object> userValues = new HashMap<>();
            userValues.put("name", nom);
            userValues.put("phone", phone);
            try {
                // updateChildren writes only name and phone and leaves the other children under
                // the uid as they are. Its result is awaited after the display-name
                // update below.
                Task<Void> dbTask = mDatabase.child(connected).updateChildren(userValues);
                // The database write was already issued above, before this request, so it runs
                // even if the display-name update fails; in that case only its result goes unused.
                UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                        .setDisplayName(nom)
                        .build();
                FirebaseAuth auth = FirebaseAuth.getInstance();
                // A failed display-name update is reported at once; after a successful one the
                // database write is awaited, as a write made offline waits for the connection.
                // Either way the dialog is dismissed, the form re-enabled and the progress bar hidden.
                Task<Void> profileTask = auth.getCurrentUser().updateProfile(profileUpdates);
                profileTask.continueWithTask(t -> t.isSuccessful() ? dbTask : t)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // On success this is the database task, reached only after the
                                // profile update succeeded, so it means both writes finished.
                                if (task.isSuccessful()) {
                                    alert_dialog.dismiss();
                                    FancyToast.makeText(user_profile.this, "" + getString(R.string.firebase_ok2) , FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                    Set_UI_Enable(true);
                                    progress.setVisibility(View.INVISIBLE);
                                } else {
                                    alert_dialog.dismiss();
                                    Set_UI_Enable(true);
                                    progress.setVisibility(View.INVISIBLE);
                                    // getException can be null, for example for a cancelled task,
                                    // in which case an empty message is shown.
                                    FancyToast.makeText(user_profile.this, " Code Err: " + (task.getException() != null ? task.getException().getMessage() : ""), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                                }
                            }
                        });
            } catch (Exception ex) {
                alert_dialog.dismiss();
                Set_UI_Enable(true);
                progress.setVisibility(View.INVISIBLE);
                FancyToast.makeText(user_profile.this, " Code Err: " + ex.getMessage() , FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
            }
        } else {
            alert_dialog.dismiss();
            Set_UI_Enable(true);
            progress.setVisibility(View.INVISIBLE);
            FancyToast.makeText(user_profile.this,getString(R.string.insc_err0), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }
    }
    /**
     * Enabled and clickable are switched together for both fields and the save button. up_pass and
     * logout are not touched, so they stay usable during a load or save.
     */
    public void Set_UI_Enable(boolean b){
        EditText edit_nom = findViewById(R.id.edit1);
        EditText edit_mobile = findViewById(R.id.edit2);
        Button valider = findViewById(R.id.insc);
        edit_nom.setEnabled(b);edit_nom.setClickable(b);
        edit_mobile.setEnabled(b);edit_mobile.setClickable(b);
        valider.setEnabled(b);valider.setClickable(b);
        // Focus is cleared on every call, so no field keeps the cursor after a lock or unlock.
        edit_nom.clearFocus();
        edit_mobile.clearFocus();
    }
    public void Show_Progress(String Msg){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Not cancellable, so the user cannot close it while a save runs. Each call replaces the
        // reference held in alert_dialog.
        dialogBuilder.setCancelable(false);
        LayoutInflater inflater_in = LayoutInflater.from(this);
        View dialogView_in = inflater_in.inflate(R.layout.layout_loading_dialog, null);
        TextView txt = dialogView_in.findViewById(R.id.txt);
        txt.setText(Msg);
        dialogBuilder.setView(dialogView_in);
        alert_dialog = dialogBuilder.create();
        alert_dialog.show();
    }
    public boolean Check_Net(){
        ConnectivityManager connectivityManager = ( ConnectivityManager )getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only mobile and Wi-Fi are checked. The result is true when either reports CONNECTED, and
        // a missing type gives null, which counts as offline.
        return ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) ;
    }
    /**
     * Back starts MainActivity as a new activity and finishes this one.
     */
    @Override
    public void onBackPressed() {
        Intent return_menu = new Intent(getApplicationContext() , MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears whatever sits above a MainActivity already in the task.
        // super is not called, so this replaces the default back handling.
        startActivity(return_menu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
}

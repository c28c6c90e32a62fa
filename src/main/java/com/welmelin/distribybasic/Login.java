/*
 * Signs a user in with email and password through Firebase Authentication, and lets them in only
 * when this device matches the one stored for their account. A tap on the login button runs
 * Login_Forme, which checks both fields, and then Log_In_With_Email, which checks connectivity and
 * signs in. On success, Check_User reads the user's record under "users_data" and compares its
 * "id_machine" value with the key from Get_Unique_ID. A match opens MainActivity and closes this
 * screen; a mismatch signs the user out and shows Show_Alert_No. The back arrow and the back key
 * both return to MainActivity.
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
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.shashank.sony.fancytoastlib.FancyToast;

public class Login extends Activity {

    /**
     * Language code; it holds "fr" until Ini_Lang replaces it with the value from
     * DB_META.Get_Lang.
     */
    String Lang="fr";


    /**
     * Assigned only when a sign-in is attempted in Log_In_With_Email; Check_User and the other
     * callers use FirebaseAuth.getInstance() directly instead of this field.
     */
    FirebaseAuth mFirebaseAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ImageView prec = findViewById(R.id.prec);

        Button btn_login = findViewById(R.id.btn_login);

        TextView forget_pass = findViewById(R.id.forget_pass);
        TextView create_compte = findViewById(R.id.create_compte);



        // The on-screen back arrow calls onBackPressed, so it takes the same route to MainActivity
        // as the system back key.
        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Login_Forme();
            }
        });





        // Both links open their screen on top of this one without calling finish, unlike a
        // successful login, which finishes this activity.
        create_compte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Login.this, licence.class));
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });


        forget_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Login.this, forget_password.class));
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });



        Ini_Lang();



    }

    /**
     * Runs before onCreate, so every layout and getString in this activity resolves through the
     * context that LocaleHelper.onAttach returns.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }



    /**
     * Loads the stored language code into Lang and turns the back arrow 180 degrees for "ar", the
     * right-to-left Arabic code; any other code leaves the arrow as laid out.
     */
    public void Ini_Lang(){
        ImageView prec = findViewById(R.id.prec);




        DB_META db = new DB_META(getApplicationContext());
        Lang = db.Get_Lang();

        if (Lang.equals("ar")) {
            prec.setRotation(180);
        }


    }


    public void Login_Forme(){

        EditText edit3 = findViewById(R.id.edit3);
        EditText edit4 = findViewById(R.id.edit4);
        String mail = ""+edit3.getText().toString().trim();
        String passwo = ""+edit4.getText().toString().trim();

        if (mail.equals("")){
            FancyToast.makeText(Login.this, ""+getString(R.string.login_err0),
                    FancyToast.LENGTH_LONG,
                    FancyToast.WARNING,
                    false).show();
        }else{
            if (passwo.equals("")){
                FancyToast.makeText(Login.this, ""+getString(R.string.login_err1),
                        FancyToast.LENGTH_LONG,
                        FancyToast.WARNING,
                        false).show();
            }else{
                Log_In_With_Email(mail,passwo);
            }
        }

    }



    /**
     * Gates the sign-in on Check_Net, then hands a successful sign-in to Check_User and turns each
     * failure into a warning toast chosen by the exception type.
     */
    public void Log_In_With_Email(String email , String password){

        ProgressBar prog = findViewById(R.id.progress);

        // With no connected mobile or Wi-Fi network, no sign-in is attempted and only the
        // check_net toast appears.
        if (Check_Net()) {
            // The spinner stays visible until a failure branch below or Check_User hides it.
            prog.setVisibility(View.VISIBLE);
            mFirebaseAuth = FirebaseAuth.getInstance();
            // Passing this activity scopes the listener to it, so the callback is removed if the
            // activity stops before the task completes.
            mFirebaseAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        // The spinner is left running here; Check_User hides it once the user's
                        // record arrives.
                        Check_User();


                    } else {
                        prog.setVisibility(View.INVISIBLE);
                        try {
                            // Rethrowing the task's exception lets the catch clauses sort it by
                            // type. The specific Firebase types must stay ahead of the final
                            // Exception clause, which takes everything else.
                            throw task.getException();
                        } catch (FirebaseAuthInvalidUserException e) {

                            FancyToast.makeText(Login.this, ""+getString(R.string.invalide_email),
                                    FancyToast.LENGTH_SHORT,
                                    FancyToast.WARNING,
                                    false).show();

                        } catch (FirebaseAuthInvalidCredentialsException e) {
                            FancyToast.makeText(Login.this, ""+getString(R.string.invalide_password),
                                    FancyToast.LENGTH_SHORT,
                                    FancyToast.WARNING,
                                    false).show();

                        } catch (FirebaseNetworkException e){

                            FancyToast.makeText(Login.this, ""+getString(R.string.check_net),
                                    FancyToast.LENGTH_SHORT,
                                    FancyToast.WARNING,
                                    false).show();


                        }
                        catch (Exception e) {
                            // Any other failure shows its raw message; concatenating with "" turns
                            // a null message into the text "null".
                            FancyToast.makeText(Login.this, ""+e.getMessage(),
                                    FancyToast.LENGTH_SHORT,
                                    FancyToast.WARNING,
                                    false).show();

                        }
                    }
                }
            });
        }
        else{
            FancyToast.makeText(Login.this, ""+getString(R.string.check_net),
                    FancyToast.LENGTH_SHORT,
                    FancyToast.WARNING,
                    false).show();

        }
    }


    /**
     * Builds a dialog from two inflated layouts: a custom title with an info icon and login_err4,
     * and a body with login_err3. The OK listener is empty, so the button only dismisses the
     * dialog.
     */
    public void Show_Alert_No(){

        LayoutInflater factoryy = LayoutInflater.from(Login.this);
        final View Dview = factoryy.inflate(R.layout.alert_item_txt, null);
        final View Dtitle = factoryy.inflate(R.layout.view_tit, null);


        TextView img_tit = Dtitle.findViewById(R.id.txt_tit);
        TextView alert = Dview.findViewById(R.id.alert_txt);

        ImageView icon = Dtitle.findViewById(R.id.icon_tit);


        img_tit.setText(R.string.login_err4);
        alert.setText(R.string.login_err3);

        icon.setBackgroundResource(R.drawable.ic_info2);


        AlertDialog.Builder adb = new AlertDialog.Builder(Login.this);
        adb.setView(Dview);
        adb.setCustomTitle(Dtitle);
        adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        adb.show();




    }


    /**
     * Reads users_data/<uid> for the account that has just signed in. The current user is non-null
     * here because the only caller is the success branch of Log_In_With_Email.
     * addValueEventListener keeps the listener registered, so onDataChange runs for the first read
     * and again on every later change to that record.
     */
    public void Check_User(){

        // Firebase User
        DatabaseReference reference;
        reference = FirebaseDatabase.getInstance().getReference("users_data");
        ProgressBar prog = findViewById(R.id.progress);





        reference.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if (snapshot.exists()) {
                    prog.setVisibility(View.INVISIBLE);


                    // The local key is trimmed but the stored id_machine is compared as it is. A
                    // local " K1 " matches a stored "K1", whereas a stored "K1 " would not match.
                    if (Get_Unique_ID().trim().equals(""+snapshot.child("id_machine").getValue().toString())){

                        startActivity(new Intent(Login.this, MainActivity.class));
                        finish();
                        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);


                    }
                    else{
                        // Signing out before the dialog leaves no session on the device, so
                        // MainActivity's about_user icon routes back here instead of to the
                        // profile.
                        FirebaseAuth.getInstance().signOut();
                        Show_Alert_No();
                    }



                }





            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled read, such as one refused by database rules, hides the spinner and
                // signs out without showing any message.
                prog.setVisibility(View.INVISIBLE);
                FirebaseAuth.getInstance().signOut();
            }
        });

    }

    /**
     * Returns the machine key stored locally through DB_META; Check_User compares it with the
     * account's id_machine.
     */
    public String Get_Unique_ID(){

        DB_META db = new DB_META(Login.this);
        String id_in_device = db.GET_Machine_KEY();


        return id_in_device;
    }


    /**
     * Counts only the mobile and Wi-Fi transports: true when either reports CONNECTED, false when
     * both are missing or in any other state.
     */
    public boolean Check_Net(){

        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean ou=false;

        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
            //we are connected to a network
            ou= true;
        }else{
            ou=false;
        }

        return ou;
    }



    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in this task to the front and
        // removes the activities above it. finish then removes this screen even when a new
        // MainActivity is created instead.
        startActivity(new Intent(Login.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
        finish();
    }
}

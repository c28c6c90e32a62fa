/*
 * Shows the device's machine key and offers three ways to pass it on: copy it to the clipboard,
 * email it through a chooser, or place a phone call to a fixed number. The call path checks
 * CALL_PHONE first; if the permission is missing it requests it, and onRequestPermissionsResult
 * places the call once the user grants it. Language setup flips the back arrow for Arabic, and
 * back navigation opens Login.
 */
package com.welmelin.distribybasic;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class licence extends Activity {

    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult; the callback only
     * acts when this code comes back.
     */
    int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    String Lang = "fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licence);

        ImageView Preced = findViewById(R.id.prec);
        TextView txt_main = findViewById(R.id.txt_main);
        TextView txt_mail = findViewById(R.id.email);
        TextView txt_phone = findViewById(R.id.phone);
        EditText edit_id = findViewById(R.id.edit_id);
        ImageButton copy_btn = findViewById(R.id.copy);

        // The field is filled from DB_META's machine key, and Set_Copy_Action later reads the text
        // back from this field rather than from DB_META.
        edit_id.setText(""+new DB_META(this).GET_Machine_KEY());

        copy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set_Copy_Action();
            }
        });
        txt_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    DB_META DBMETA = new DB_META(licence.this);
                    String id = DBMETA.GET_Machine_KEY() ;
                    // The mail body is the unique-id label, a newline, the key and a trailing
                    // newline; the recipient and subject come from string resources.
                    String msg = getString(R.string.unique_id)+"\n"+id+"\n";
                    String[] to = {getString(R.string.mail_me)};
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.demande_account));
                    emailIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    // createChooser lets the user pick the mail app; any exception along the way
                    // shows its message as a short toast.
                    startActivity(Intent.createChooser(emailIntent, getString(R.string.email_choose)));
                }
                catch (Exception e)
                {
                    Toast.makeText(licence.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }
        });
        txt_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL);

                    intent.setData(Uri.parse("tel:+10005550100"));

                    // The call is placed only when CALL_PHONE is already granted; otherwise
                    // nothing is dialed at this point.
                    int permissionCheck = ContextCompat.checkSelfPermission(licence.this,
                            Manifest.permission.CALL_PHONE);

                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent);
                    } else {
                        // The user's answer arrives in onRequestPermissionsResult, which repeats
                        // the dial when the permission is granted.
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                                MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                }
                catch (Exception e)
                {
                    Toast.makeText(licence.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }
        });

        Preced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        txt_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity on top without finishing this screen.
                Intent main = new Intent(licence.this, MainActivity.class);
                startActivity(main);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });

        Ini_Lang();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    public void Ini_Lang()
    {
        ImageView Preced = findViewById(R.id.prec);

        DB_META dblang = new DB_META(getApplicationContext());
        Lang = dblang.Get_Lang();
        if(Lang.equals("ar")){
            Preced.setRotation(180);
        }
    }
    /**
     * Returns true when write access is already held; otherwise it asks for it with request code
     * 1, returns false, and leaves the answer to onRequestPermissionsResult.
     */
    public boolean isStoragePermissionGranted() {
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Dials only when the request code matches and the first result is a grant; a cancelled
        // dialog returns an empty array and is ignored.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            Intent intent = new Intent(Intent.ACTION_CALL);

            intent.setData(Uri.parse("tel:+10005550100"));
            startActivity(intent);
        }
    }
    public void Set_Copy_Action()
    {
        EditText et = findViewById(R.id.edit_id) ;
        String s = et.getText().toString() ;

        // An empty field shows the no_key toast instead of copying; otherwise the text is placed
        // on the clipboard under the label "key".
        if(!s.isEmpty()){
            // Gets a handle to the clipboard service.
            ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            // Creates a new text clip to put on the clipboard
            ClipData clip = ClipData.newPlainText("key",s);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getApplicationContext(), ""+getString(R.string.copier),  Toast.LENGTH_SHORT).show();
        }
        else
            Toast.makeText(getApplicationContext(), ""+getString(R.string.no_key),  Toast.LENGTH_SHORT).show();

    }
    @Override
    public void onBackPressed() {
        // Login is started without finish, so this activity stays beneath it in the back stack.
        Intent cli = new Intent(this, Login.class);
        startActivity(cli);
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
    }
}

/*
 * Shows the stored company details in five text fields and two print checkboxes, and saves them
 * through DB_META. onCreate sets the back-arrow direction first, then Ini_Data_Profil fills the
 * form from Get_Info_Company and wires up the checkboxes. The text fields are saved only when the
 * OK icon runs Update_Forme, while each checkbox click is stored at once through its own setter.
 * Back leads to the settings screen.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.welmelin.distribybasic.model.cls_info_company;
import com.shashank.sony.fancytoastlib.FancyToast;

public class company_info extends Activity {
    String Lang = "fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_info);

        ImageView back1 =  findViewById(R.id.prec);
        ImageView img_ok =  findViewById(R.id.ok);


        back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        img_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Update_Forme();
            }
        });

        this.Ini_Lang();

        this.Ini_Data_Profil();

    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));

    }

    public void Ini_Lang(){
        ImageView back1 =  this.findViewById(R.id.prec);

        DB_META db_meta = new DB_META(getApplicationContext());
        this.Lang = db_meta.Get_Lang();
        // For "ar" the back arrow is turned 180 degrees; other languages leave it unchanged.
        if (this.Lang.equals("ar")){
            back1.setRotation(180);
        }
    }

    public void Update_Forme(){

        // The five fields are read in the order name, first mobile, second mobile, address and
        // footer, each trimmed.
        EditText inpute1 =  findViewById(R.id.inpute1);
        String md_name = inpute1.getText().toString().trim();

        EditText inpute2 =  findViewById(R.id.inpute2);
        String md_mobile1 = inpute2.getText().toString().trim();

        EditText inpute3 =  findViewById(R.id.inpute3);
        String md_mobile2 = inpute3.getText().toString().trim();

        EditText inpute4 =  findViewById(R.id.inpute4);
        String md_adr = inpute4.getText().toString().trim();

        EditText inpute5 =  findViewById(R.id.inpute5);
        String md_footer = inpute5.getText().toString().trim();


        // Only the five text values come from the form; the id 1 and the remaining constant
        // arguments are passed as written.
        cls_info_company company_info = new cls_info_company(1,md_mobile1,md_mobile2,md_name,md_adr,md_footer,"",2,2);
        long num = new DB_META(company_info.this).Update_Info_Company(company_info);

        // The success toast needs a count of exactly 1 from Update_Info_Company; 0 or any other
        // count shows the failure message.
        if(num==1) {
            FancyToast.makeText(company_info.this, getString(R.string.ok_profile1), FancyToast.LENGTH_LONG, FancyToast.SUCCESS, false).show();
        }
        else {
            FancyToast.makeText(company_info.this, getString(R.string.obj_add_no), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }
    }
    public void Ini_Data_Profil(){

        // The checkbox listeners capture this DB_META instance and reuse it on every later click.
        DB_META db_meta = new DB_META(company_info.this);

        cls_info_company company_info = db_meta.Get_Info_Company();
        EditText inpute1 =  findViewById(R.id.inpute1);
        EditText inpute2 =  findViewById(R.id.inpute2);
        EditText inpute3 =  findViewById(R.id.inpute3);
        EditText inpute4 =  findViewById(R.id.inpute4);
        EditText inpute5 =  findViewById(R.id.inpute5);
        CheckBox check_adr =  findViewById(R.id.check_adr);
        CheckBox check_footer =  findViewById(R.id.check_footer);

        inpute1.setText(company_info.getName());
        inpute2.setText(company_info.getMobile1());
        inpute3.setText(company_info.getMobile2());
        inpute4.setText(company_info.getAdr());
        inpute5.setText(company_info.getFooter());

        // A stored flag of 1 ticks the box and any other value leaves it unticked, matching the 1
        // and 2 the listeners write.
        if (company_info.getAdr_ok() == 1){
            check_adr.setChecked(true);
        }else{
            check_adr.setChecked(false);
        }
        if (company_info.getFooter_ok() == 1){
            check_footer.setChecked(true);
        }else{
            check_footer.setChecked(false);
        }

        check_adr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when onClick runs, so checking stores 1 and
                // unchecking stores 2 without waiting for OK.
                if (check_adr.isChecked()){
                    db_meta.Set_Print_Adr(1);
                }else {
                    db_meta.Set_Print_Adr(2);
                }

            }
        });

        check_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer flag follows the same rule: 1 when ticked, 2 when not, stored
                // immediately.
                if (check_footer.isChecked()){
                    db_meta.Set_Print_Footer(1);

                }else {
                    db_meta.Set_Print_Footer(2);
                }

            }
        });
    }
    /**
     * Back starts settings with a fade and finishes this screen. Unsaved edits in the text
     * fields are not stored.
     */
    @Override
    public void onBackPressed() {

        Intent mainIntent = new Intent(company_info.this, settings.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a settings screen is already in the task, the
        // activities above it are removed rather than a new one being stacked over this screen.
        company_info.this.startActivity(mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        company_info.this.overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }

}

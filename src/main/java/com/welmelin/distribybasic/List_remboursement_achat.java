/*
 * Lists payment records of one operation type from the local DB, optionally narrowed by a status
 * chosen in a filter dialog, and lets the user open, add or delete them. Type_Filter is the shared
 * state: Show_Filter writes it, then calls Show_All_Paiement_Remb, which reads it to choose the
 * query and rebuild the list adapter. Each row, built by the inner adapter, shows the supplier
 * name, the amount with the currency symbol, a formatted date and a status colour. Tapping a row
 * opens add_remboursement_achat with that record's ID, while the add button sends ID 0. Deletion
 * is offered only for status 1 records, and the list is reloaded after each delete.
 */
package com.welmelin.distribybasic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_fourn;
import com.welmelin.distribybasic.model.cls_paiement;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class List_remboursement_achat extends Activity {

    /**
     * Type_Operation stays 3 and goes to every typed query; Type_Filter 0 means no status filter,
     * and any other value (1 or 2 from the dialog) is passed as the status to
     * Get_All_Paiement_By_Type_status.
     */
    int Type_Operation=3,Type_Filter=0;
    /**
     * Holds "fr" only until Ini_Lang replaces it with the language stored by DB_META.
     */
    String Lang = "fr";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context through LocaleHelper before the activity is created makes
        // getString and the inflated layouts use the stored language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_remboursement_achat);

        ImageView prec=findViewById(R.id.prec);
        ImageView add=findViewById(R.id.add);
        ImageView filter = findViewById(R.id.filter);

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Filter();
            }
        });

        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit counts every payment returned by Get_All_Paiement, not only this
                // screen's type. With no signed-in user and 11 payments the alert appears, but
                // with exactly 10 the editor still opens; a signed-in user always gets the editor.
                DB db=new DB(List_remboursement_achat.this);
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                ArrayList<cls_paiement> lst = db.Get_All_Paiement();

                if(user==null && (lst.size()>10)){
                    Alert_Max_Operation();
                }else {

                    Intent a=new Intent(List_remboursement_achat.this,add_remboursement_achat.class);
                    // Passes 0 instead of a record id, whereas a row tap sends the tapped record's
                    // id under the same key.
                    a.putExtra("ID",0);
                    startActivity(a);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

                }


            }
        });

        Ini_Lang();
        // The first load runs with Type_Filter still 0, so every record of this operation type is
        // listed.
        Show_All_Paiement_Remb();
    }

    public void Ini_Lang() {

        ImageView prec=findViewById(R.id.prec);

        DB_META db_meta = new DB_META(getApplicationContext());
        Lang = db_meta.Get_Lang();
        // For Arabic the back arrow is turned 180 degrees so it points the other way in a
        // right-to-left layout; any other language leaves it unrotated.
        if (Lang.equals("ar")) {


            prec.setRotation(180);



        }
    }

    public void Alert_Max_Operation() {

        // Offers two choices on a cancellable dialog: the positive button has an empty listener
        // and only closes it, and the negative button opens the licence screen.
        FancyAlertDialog.Builder alert = FancyAlertDialog.Builder.with(List_remboursement_achat.this)
                .setTitle(getString(R.string.pro_account))
                .setBackgroundColor(Color.parseColor("#DF2E2E"))
                .setMessage(getString(R.string.info_account3))
                .setNegativeBtnText(getString(R.string.create_acount))
                .setPositiveBtnBackground(Color.parseColor("#16c79a"))
                .setPositiveBtnText(getString(R.string.ok))
                .setNegativeBtnBackground(Color.parseColor("#DF2E2E"))
                .setAnimation(Animation.SLIDE)
                .isCancellable(true)
                .setIcon(R.drawable.ic_info1,0 )
                .onPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {

                    }
                })
                .onNegativeClicked(new FancyAlertDialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {

                        startActivity(new Intent(List_remboursement_achat.this,licence.class));
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

                    }
                });
        alert.build().show();

    }

    public void Show_Filter(){


        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.alert_filter_achat, null);
        View promptsView_tit = li.inflate(R.layout.view_tit, null);

        TextView txt_tit =  promptsView_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit =  promptsView_tit.findViewById(R.id.icon_tit);

        CheckBox ch0 = promptsView.findViewById(R.id.checkBox_filter0);
        CheckBox ch1 = promptsView.findViewById(R.id.checkBox_filter1);
        CheckBox ch2 = promptsView.findViewById(R.id.checkBox_filter2);


        ImageView filter=findViewById(R.id.filter);

        icon_tit.setBackground(getDrawable(R.drawable.ic_filter_no));
        txt_tit.setText(getString(R.string.caisse4));

        // Pre-checks the box matching the current Type_Filter so the dialog reopens showing the
        // last applied choice.
        if(Type_Filter==0){
            ch0.setChecked(true);
            ch1.setChecked(false);
            ch2.setChecked(false);

        }else if(Type_Filter==1){
            ch0.setChecked(false);
            ch1.setChecked(true);
            ch2.setChecked(false);
        }else if(Type_Filter==2){
            ch0.setChecked(false);
            ch1.setChecked(false);
            ch2.setChecked(true);

        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setIcon(R.drawable.ic_filter_no);
        alertDialogBuilder.setCustomTitle(promptsView_tit);

        // The three listeners make the checkboxes act like a radio group: checking one clears the
        // other two. Clicking an already checked box unchecks it, which can leave all three clear.
        ch0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ch1.setChecked(false);
                ch2.setChecked(false);

            }
        });
        ch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ch0.setChecked(false);
                ch2.setChecked(false);

            }
        });
        ch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ch0.setChecked(false);
                ch1.setChecked(false);

            }
        });

        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                try {

                    // When no box is checked, none of these branches runs, so Type_Filter keeps
                    // its previous value and the same list is reloaded.
                    if(ch0.isChecked()){
                        Type_Filter=0;
                    }else if(ch1.isChecked()){
                        Type_Filter=1;
                    }else if(ch2.isChecked()){
                        Type_Filter=2;
                    }

                    // Reloads before the icon update, then shows ic_filter_no only for filter 0,
                    // so any active status filter is flagged on the toolbar.
                    Show_All_Paiement_Remb();

                    if(Type_Filter==0){
                        filter.setBackground(getDrawable(R.drawable.ic_filter_no));
                    }else {
                        filter.setBackground(getDrawable(R.drawable.ic_filter_ok));

                    }

                }catch (Exception ex){
                    FancyToast.makeText(List_remboursement_achat.this,ex.getMessage(), FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                }

            }
        });

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    public void Show_All_Paiement_Remb(){

        ListView listView = findViewById(R.id.list_remboursement_achat);
        TextView txtnot=findViewById(R.id.text_not_data);

        try {

            DB db = new DB(List_remboursement_achat.this);
            ArrayList<cls_paiement> lst;

            // Filter 0 selects by type alone; for example, filter 2 asks for type 3 records whose
            // status is 2.
            if(Type_Filter==0){
                lst = db.Get_All_Paiement_By_Type(Type_Operation);

            }else {
                lst = db.Get_All_Paiement_By_Type_status(Type_Operation, Type_Filter);

            }

            // An empty result hides the ListView and shows the no-data text; otherwise a fresh
            // adapter replaces the previous one and the visibilities are swapped back.
            if (lst.size() == 0) {
                listView.setVisibility(View.GONE);
                txtnot.setVisibility(View.VISIBLE);
            } else {
                Listresource_Remb_Achat myadapter = new Listresource_Remb_Achat(List_remboursement_achat.this, lst);
                listView.setAdapter(myadapter);
                listView.setVisibility(View.VISIBLE);
                txtnot.setVisibility(View.GONE);
            }
        } catch(Exception ex){
            // The " - 1 !" suffix tells this load error apart from the " N° 2 " and " N° 3 "
            // toasts raised by the row delete handlers.
            FancyToast.makeText(this,ex.getMessage()+" - 1 !", FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();

        }

    }

    /**
     * Keeps a reference to the list it is given and serves rows straight from it; getItemId
     * returns the position, not the record id.
     */
    class Listresource_Remb_Achat extends BaseAdapter {
        Context contx;
        ArrayList<cls_paiement> lstp;

        public Listresource_Remb_Achat(Context contx, ArrayList<cls_paiement> lstp) {
            this.contx = contx;
            this.lstp = lstp;
        }

        @Override
        public int getCount() {
            return lstp.size();
        }

        @Override
        public Object getItem(int i) {
            return lstp.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // A new row is inflated on every call and the recycled view is ignored, which is why
            // the ViewHolder lint warning is suppressed. Each row also opens the DB twice, once
            // for the supplier and once through Get_Devise_Symbol.
            @SuppressLint("ViewHolder") View view_item = getLayoutInflater().inflate(R.layout.item_paiement_achat, viewGroup, false);
            TextView txt_rs = view_item.findViewById(R.id.txt_rs);
            TextView txt_solde = view_item.findViewById(R.id.txt_solde);
            TextView txt_cat = view_item.findViewById(R.id.txt_cat);
            ImageView sup = view_item.findViewById(R.id.btn_sup);
            LinearLayout left_rebond = view_item.findViewById(R.id.left_rebond);

            // The click listeners below capture this record, so each button acts on the row it was
            // built for.
            cls_paiement temp = lstp.get(position);

            sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try{

                        // Only status 1 records get the confirmation dialog; any other status only
                        // shows a warning toast and nothing is deleted.
                        if(temp.getStatus()==1){

                            LayoutInflater li = LayoutInflater.from(List_remboursement_achat.this);
                            View promptsView = li.inflate(R.layout.alert_item_txt, null);
                            View promptsView_tit = li.inflate(R.layout.view_tit, null);


                            TextView txt_tit=promptsView_tit.findViewById(R.id.txt_tit);
                            TextView alert_txt=promptsView.findViewById(R.id.alert_txt);
                            ImageView icon_tit=promptsView_tit.findViewById(R.id.icon_tit);

                            txt_tit.setText(R.string.paiment_ra_alert6);
                            alert_txt.setText(R.string.paiment_ra_alert5);
                            icon_tit.setBackgroundResource(R.drawable.ic_delete2);

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(List_remboursement_achat.this);

                            alertDialogBuilder.setView(promptsView);
                            alertDialogBuilder.setCustomTitle(promptsView_tit);

                            alertDialogBuilder.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    try {

                                        DB db=new DB(List_remboursement_achat.this);

                                        // A linked operation id greater than 0 is passed to
                                        // Ini_Operation_Mode_Paiement before the payment is
                                        // removed. Both deletes then use the payment's own id, and
                                        // the reload drops the row from the screen.
                                        if(temp.getId_operation()>0) {
                                            db.Ini_Operation_Mode_Paiement(temp.getId_operation());
                                        }
                                        db.Delete_Paiement(temp.getId());
                                        db.Delete_Operation_Order(temp.getId());

                                        Show_All_Paiement_Remb();


                                        FancyToast.makeText(List_remboursement_achat.this,getString(R.string.paiment_ra_alert4),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();

                                    }catch (Exception ex){
                                        FancyToast.makeText(List_remboursement_achat.this,ex.getMessage()+" N° 3 ",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                                    }

                                }
                            });

                            // An empty listener, so "no" just closes the dialog and leaves the
                            // record in place.
                            alertDialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });

                            alertDialogBuilder.show();


                        }else {

                            FancyToast.makeText(List_remboursement_achat.this,getString(R.string.paiment_ra_alert7),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                        }

                    }catch (Exception ex){
                        FancyToast.makeText(List_remboursement_achat.this,ex.getMessage()+" N° 2 ",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();

                    }



                }
            });

            // Tapping anywhere on the row except the delete button opens the editor with this
            // record's id.
            view_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent a=new Intent(List_remboursement_achat.this,add_remboursement_achat.class);
                    a.putExtra("ID",temp.getId());
                    startActivity(a);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

                }
            });


            DB db=new DB(List_remboursement_achat.this);

            cls_fourn f = db.Get_Fourn(temp.getId_pers());

            // Locale.ENGLISH fixes two decimals with a dot, so 1234.5 becomes "1234.50" followed
            // by a space and the symbol. When no currency is stored the symbol is empty and only
            // the trailing space remains.
            txt_solde.setText(String.format(Locale.ENGLISH, "%.2f", temp.getValeur()).replace(",",".") + " "+Get_Devise_Symbol());
            txt_cat.setText(""+Get_Date_Text(temp.getJ(),temp.getM(),temp.getY()));

            txt_rs.setText(""+f.getRs());

            // Status 1 and 2 get their own strip background; any other status keeps the one set in
            // the row layout.
            if(temp.getStatus()==1) {
                left_rebond.setBackground(getDrawable(R.drawable.bac7));
            }else if(temp.getStatus()==2) {
                left_rebond.setBackground(getDrawable(R.drawable.bac8));
            }


            return view_item;
        }


    }

    /**
     * Reads the single currency from the DB on each call and returns an empty string instead of
     * null when none is set.
     */
    public String Get_Devise_Symbol(){

        DB db =new DB(List_remboursement_achat.this);
        cls_devise d=db.Get_Devise();

        if(d!=null){

            return d.getSymbol();

        }else{
            return "";

        }

    }

    /**
     * Converts the stored 1-based month to Calendar's 0-based month: (7, 1, y) formats as "07/01/"
     * followed by the four-digit year. Because the calendar is lenient, an out-of-range day rolls
     * forward, so day 31 with month 4 gives the first day of the next month.
     */
    private String Get_Date_Text(int dd, int mm, int yyyy) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, yyyy);
        c.set(Calendar.MONTH, mm-1);
        c.set(Calendar.DAY_OF_MONTH, dd);

        String s = ""+(sdf.format(c.getTime()));

        return s;
    }

    @Override
    public void onBackPressed() {

        // Back always returns to the caisse screen. CLEAR_TOP removes the activities above an
        // existing caisse instance, and finish ensures this list is not left on the stack.
        Intent a=new Intent(this,caisse.class);
        startActivity(a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();

    }
}

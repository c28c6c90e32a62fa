/*
 * Lists the payment records of operation type 7 from DB, with an optional status filter, and lets
 * the user add, open or delete them. Type_Filter is the state shared between the methods:
 * Show_Filter's dialog sets it, and Show_All_Depenses reads it to choose between the unfiltered
 * query and the status query before it rebuilds the ListView adapter. Adding opens add_depense
 * with ID 0, and opening a row passes that record's id. Deletion from a row is allowed only for
 * status 1. Without a signed-in Firebase user, adding stops once more than 12 payments exist, and
 * a dialog leads to the licence screen instead.
 */
package com.welmelin.distribybasic;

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
import com.welmelin.distribybasic.model.cls_paiement;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class List_depense extends Activity {

    /**
     * Default that holds until Ini_Lang reads the stored language.
     */
    String Lang="fr";
    /**
     * Operation type passed to both list queries; every query in this screen uses this same value.
     */
    int Type_Operation=7;
    /**
     * 0 means no status filter; 1 or 2 is passed as the status to Get_All_Paiement_By_Type_status
     * and matches the checkbox chosen in Show_Filter.
     */
    int Type_Filter=0;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_depense);

        ImageView prec = findViewById(R.id.prec);
        ImageView add = findViewById(R.id.add);
        ImageView filter = findViewById(R.id.filter);

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Filter();
            }
        });

        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DB db = new DB(List_depense.this);

               FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

                ArrayList<cls_paiement> list = db.Get_All_Paiement();

                // The limit counts the whole list from Get_All_Paiement, not only type 7 records.
                // Without a signed-in Firebase user, 13 or more payments show the alert, while 12
                // or fewer still open the add screen; a signed-in user always gets the add screen.
                if ((firebaseUser == null) && (list.size() > 12)) {
                    Alert_Max_Operation();

                }
                else
                {
                    Intent intent = new Intent(List_depense.this, add_depense.class);
                    // ID 0 is sent here, whereas tapping a row sends that record's id, so
                    // add_depense receives both cases through the same extra.
                    intent.putExtra("ID", 0);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }

            }
        });

        Ini_Lang();
        Show_All_Depenses();

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    public void Ini_Lang() {
        ImageView prec = findViewById(R.id.prec);

        DB_META db = new DB_META(getApplicationContext());

        Lang = db.Get_Lang();

        // Arabic reads right to left, so the back arrow is turned 180 degrees to point the other
        // way.
        if (Lang.equals("ar")) {
            prec.setRotation(180);
        }
    }
    /**
     * Only the negative button acts, opening the licence screen; the positive OK handler is empty
     * and just lets the dialog close.
     */
    public void Alert_Max_Operation() {

        FancyAlertDialog.Builder
                .with(this)
                .setTitle(getString(R.string.pro_account))
                .setBackgroundColor(Color.parseColor("#DF2E2E"))
                .setMessage(getString(R.string.info_account3))
                .setNegativeBtnText(getString(R.string.create_acount))
                .setPositiveBtnBackground(Color.parseColor("#16c79a"))
                .setPositiveBtnText(getString(R.string.ok))
                .setNegativeBtnBackground(Color.parseColor("#DF2E2E"))
                .setAnimation(Animation.SLIDE)
                .isCancellable(true)
                .setIcon(R.drawable.ic_info1, View.VISIBLE)
                .onPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {

                    }
                })
                .onNegativeClicked(new FancyAlertDialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        Intent intent = new Intent(List_depense.this, licence.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                })
                .build()
                .show();
    }

    /**
     * Opens a single-choice filter dialog whose three checkboxes map to Type_Filter 0, 1 and 2;
     * pressing OK stores the choice, reloads the list and updates the toolbar icon.
     */
    public void Show_Filter(){

        LayoutInflater factory = LayoutInflater.from(this);
        View view = factory.inflate(R.layout.alert_filter_achat, null);

        LayoutInflater inflate_tit = LayoutInflater.from(this);
        View view_tit = inflate_tit.inflate(R.layout.view_tit, null);
        TextView txt_tit = view_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit = view_tit.findViewById(R.id.icon_tit);

        final CheckBox ch1 = view.findViewById(R.id.checkBox_filter0);
        final CheckBox ch2 = view.findViewById(R.id.checkBox_filter1);
        final CheckBox ch3 = view.findViewById(R.id.checkBox_filter2);

        // The toolbar filter icon; after OK it switches between the no-filter and active-filter
        // drawables.
        final ImageView filter = findViewById(R.id.filter);

        icon_tit.setBackground(getDrawable(R.drawable.ic_filter_no));
        txt_tit.setText(getString(R.string.caisse6));

        // Presets the boxes from the current Type_Filter so the dialog opens on the choice already
        // in force.
        if(Type_Filter==0){
            ch1.setChecked(true);
            ch2.setChecked(false);
            ch3.setChecked(false);
        }
        else if(Type_Filter==1){
            ch1.setChecked(false);
            ch2.setChecked(true);
            ch3.setChecked(false);
        }
        else if(Type_Filter==2){
            ch1.setChecked(false);
            ch2.setChecked(false);
            ch3.setChecked(true);
        }

        AlertDialog.Builder alertPayBuilder = new AlertDialog.Builder(this);
        alertPayBuilder.setView(view);
        alertPayBuilder.setIcon(R.drawable.ic_filter_no);
        alertPayBuilder.setCustomTitle(view_tit);
        // Each checkbox clears the other two when clicked, so they act as one choice; clicking the
        // checked box unchecks it and leaves none selected.
        ch1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ch2.setChecked(false);
                ch3.setChecked(false);
            }
        });
        ch2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ch1.setChecked(false);
                ch3.setChecked(false);
            }
        });
        ch3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ch1.setChecked(false);
                ch2.setChecked(false);
            }
        });
        alertPayBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // With no box checked, no branch matches and Type_Filter keeps its previous
                    // value, so OK then reloads the same list.
                    if(ch1.isChecked()){
                        Type_Filter=0;
                    }
                    else if(ch2.isChecked()){
                        Type_Filter=1;
                    }
                    else if(ch3.isChecked()){
                        Type_Filter=2;
                    }


                    // Show_All_Depenses catches its own errors and shows its own toast, so the
                    // icon below is still updated after a failed reload.
                    Show_All_Depenses();


                    // Filter 0 shows the no-filter icon; 1 or 2 shows the active icon.
                    if(Type_Filter==0) {
                        filter.setBackground(getDrawable(R.drawable.ic_filter_no));
                    }
                    else{
                        filter.setBackground(getDrawable(R.drawable.ic_filter_ok));
                    }

                }
                catch (Exception e)
                {
                    FancyToast.makeText(List_depense.this, e.getMessage(),
                            FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                }
            }
        });


        // The dialog has only an OK button; closing it any other way leaves Type_Filter and the
        // list unchanged.
        AlertDialog alertOK = alertPayBuilder.create();


        alertOK.show();

    }

    public void Show_All_Depenses() {

        ListView list_cmds = findViewById(R.id.list_depense);

        TextView text_not_data = findViewById(R.id.text_not_data);

        try {

            DB db = new DB(this);

            ArrayList<cls_paiement> lst;

            // Type_Filter 0 loads every record of the operation type; otherwise the value is
            // passed as the status, so for example 2 loads only those records whose status is 2.
            if(Type_Filter==0){
                lst = db.Get_All_Paiement_By_Type(Type_Operation);
            }
            else {
                lst = db.Get_All_Paiement_By_Type_status(Type_Operation, Type_Filter);
            }

            // An empty result hides the list and shows the no-data text; a null result makes
            // size() throw and lands in the catch below.
            if(lst.size()==0)
            {
                list_cmds.setVisibility(View.GONE);
                text_not_data.setVisibility(View.VISIBLE);
            }
            else
            {
                list_cmds.setAdapter(new Listresource_Depense(this, lst));
                list_cmds.setVisibility(View.VISIBLE);
                text_not_data.setVisibility(View.GONE);
            }

        }
        catch (Exception e)
        {
            // The " - 1 !" suffix tells this catch apart from the " N° 2 " and " N° 3 " toasts
            // raised from the rows.
            FancyToast.makeText(List_depense.this, e.getMessage() + " - 1 !", FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
        }

    }

    /**
     * Returns the symbol of the stored currency, or an empty string when Get_Devise returns null,
     * in which case amounts are shown with a trailing space and no symbol.
     */
    public String Get_Devise_Symbol() {

        DB db = new DB(this);

        cls_devise temp = db.Get_Devise();

        if(temp!=null)
            return temp.getSymbol();

          return "";

    }

    /**
     * m is taken as 1 to 12 and shifted to Calendar's 0-based months, so m=3 becomes index 2,
     * March. The result is formatted as dd/MM/yyyy with US digits, so day 5 of month 3 renders as
     * "05/03/" followed by the four-digit year.
     */
    private String Get_Date_Text(int d, int m, int y) {

        String Date_Text;

        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar newDate = Calendar.getInstance();
        newDate.set(Calendar.YEAR, y);
        newDate.set(Calendar.MONTH, m-1);
        newDate.set(Calendar.DAY_OF_MONTH, d);
        Date_Text = dateFormatter.format(newDate.getTime());

        return Date_Text;
    }

    class Listresource_Depense extends BaseAdapter {
        Context contx;
        ArrayList<cls_paiement> lstp;

        public Listresource_Depense(Context contx, ArrayList<cls_paiement> lstp) {
            this.contx = contx;
            this.lstp = lstp;
        }

        @Override
        public int getCount() {
            return lstp.size();
        }

        @Override
        public Object getItem(int position) {
            return lstp.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // Inflates a fresh row on every call instead of reusing convertView, so each row's
            // listeners capture this row's own record.
            View v = getLayoutInflater().inflate(R.layout.item_depense, parent, false);

            TextView rs = v.findViewById(R.id.txt_rs);
            TextView solde = v.findViewById(R.id.txt_solde);
            TextView date = v.findViewById(R.id.txt_cat);
            ImageView btn_sup = v.findViewById(R.id.btn_sup);

            LinearLayout rebond = v.findViewById(R.id.left_rebond);

            // Final so the delete and open listeners below can capture the record shown on this
            // row.
            final cls_paiement temp = lstp.get(position);

            btn_sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // Only status 1 records can be deleted; any other status shows a warning
                        // toast instead of the confirmation dialog.
                        if(temp.getStatus()==1) {

                            LayoutInflater inflater_item_alert_txt = LayoutInflater.from(List_depense.this);
                            View view_item_alert_txt = inflater_item_alert_txt.inflate(R.layout.alert_item_txt, null);

                            LayoutInflater inflate_tit = LayoutInflater.from(List_depense.this);
                            View view_tit = inflate_tit.inflate(R.layout.view_tit, null);
                            TextView txt_tit = view_tit.findViewById(R.id.txt_tit);

                            TextView alert_txt = view_item_alert_txt.findViewById(R.id.alert_txt);
                            ImageView icon_tit = view_tit.findViewById(R.id.icon_tit);

                            txt_tit.setText(R.string.paiment_dp_alert6);
                            alert_txt.setText(R.string.paiment_dp_alert5);
                            icon_tit.setBackgroundResource(R.drawable.ic_delete2);

                            AlertDialog.Builder alertPayBuilder = new AlertDialog.Builder(List_depense.this);

                            alertPayBuilder.setView(view_item_alert_txt);
                            alertPayBuilder.setCustomTitle(view_tit);

                            alertPayBuilder.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {

                                        DB db = new DB(List_depense.this);

                                        // Both deletes use the payment's id, and the list is
                                        // reloaded only after both succeed so the row disappears.
                                        // If either call throws, the " N° 3 " toast is shown and
                                        // the list is not reloaded.
                                        db.Delete_Paiement(temp.getId());
                                        db.Delete_Operation_Order(temp.getId());


                                        Show_All_Depenses();

                                        FancyToast.makeText(List_depense.this, getString(R.string.paiment_dp_alert4),
                                                FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();

                                    } catch (Exception e) {
                                        FancyToast.makeText(List_depense.this, e.getMessage() + " N° 3 ", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();

                                    }
                                }
                            });
                            // Choosing no closes the dialog without touching the database.
                            alertPayBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            alertPayBuilder.show();
                            }
                        else
                        {
                            FancyToast.makeText(List_depense.this,getString(R.string.paiment_dp_alert7),
                                    FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                        }


                    } catch (Exception e) {
                        FancyToast.makeText(List_depense.this, e.getMessage() + " N° 2 ", FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                    }

                }
            });

            // Tapping the row opens add_depense with this record's id rather than 0.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent;

                    intent = new Intent(List_depense.this, add_depense.class);
                    intent.putExtra("ID", temp.getId());
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

                }
            });

            // Shows the amount with two decimals followed by the currency symbol, for example 12.5
            // with symbol $ gives "12.50 $"; the symbol is looked up from DB once for each row
            // built.
            solde.setText(String.format(Locale.ENGLISH,"%.2f",temp.getValeur()).replace(",",".") +" "+Get_Devise_Symbol());

            // The record's day, month and year fields go through Get_Date_Text, so month 3 prints
            // as 03.
            date.setText(""+ Get_Date_Text(temp.getJ(),temp.getM(),temp.getY()));

            rs.setText(""+temp.getNPaiement());

            // Status 1 gets the bac7 background and status 2 gets bac8; any other status keeps the
            // layout's own background.
            if(temp.getStatus()==1) {
                rebond.setBackground(getDrawable(R.drawable.bac7));
            }
            else if(temp.getStatus()==2)
            {
                rebond.setBackground(getDrawable(R.drawable.bac8));
            }


            return v;
        }
    }






    /**
     * Back always starts caisse, clearing what lies above one below, and finishes this screen.
     */
    @Override
    public void onBackPressed() {
      Intent  intent = new Intent(List_depense.this, caisse.class);
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
}

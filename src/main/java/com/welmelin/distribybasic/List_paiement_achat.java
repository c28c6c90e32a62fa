/*
 * Lists the stored payments of operation type 1 in a ListView, optionally narrowed to one status
 * chosen in a filter dialog. The shared field Type_Filter is set only by that dialog and read by
 * Show_All_Paiement_Achat, which rebuilds the adapter at start, after each filter change and after
 * each deletion. The add button and each row open add_paiement_achat, with ID 0 or the row's
 * payment id. Each row looks up its supplier and the currency symbol and formats the payment date.
 * Only rows with status 1 can be deleted, after a confirmation dialog.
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

public class List_paiement_achat extends Activity {
    /**
     * Passed as the type argument to both list queries, so the screen only ever shows type 1
     * payments.
     */
    int Type_Operation=1;
    /**
     * 0 means no status filter. Any other value is passed as the status argument to
     * Get_All_Paiement_By_Type_status. It is changed only by the filter dialog's OK button.
     */
    int Type_Filter=0;
    /**
     * Default until Ini_Lang replaces it with the language stored in DB_META.
     */
    String Lang="fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_paiement_achat);
        ImageView Retour = findViewById(R.id.prec);
        ImageView plus = findViewById(R.id.add);
        ImageView filter = findViewById(R.id.filter);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show_Filter();
            }
        });
        Retour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DB db =new DB(List_paiement_achat.this);
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                // The limit counts the list returned by Get_All_Paiement, not the filtered list on
                // screen. With no user and 10 payments, 10>10 is false and the add screen opens.
                // With 11, Alert_Max_Operation shows instead.
                ArrayList<cls_paiement> lst =  db.Get_All_Paiement();
                // without a signed-in account the number of payments is limited
                if(user==null && lst.size()>10){
                    Alert_Max_Operation();
                }else{
                    Intent intent = new Intent(List_paiement_achat.this,add_paiement_achat.class);
                    // ID 0 asks add_paiement_achat for a new payment. A row click passes the
                    // existing payment's id instead.
                    intent.putExtra("ID",0);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }
            }
        });
        Ini_Lang();
        Show_All_Paiement_Achat();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The context returned by LocaleHelper.onAttach becomes this activity's base, so getString
        // and inflated layouts here resolve through it.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    public  void Ini_Lang(){
        ImageView Retour = findViewById(R.id.prec);
        DB_META db =new DB_META(getApplicationContext());
        Lang =db.Get_Lang();
        // For "ar" the back arrow is turned 180 degrees so it points the other way for a
        // right-to-left layout. Every other language keeps the layout orientation.
        if(Lang.equals("ar"))
        {
            Retour.setRotation(180);
        }
    }

    public void Alert_Max_Operation(){
        // A dialog the user can cancel. The positive button only closes it, and the negative
        // button opens the licence activity.
        FancyAlertDialog.Builder.with(this)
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
                        Intent intent = new Intent(List_paiement_achat.this,licence.class);
                        // start your next activity
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                })
                .build().show();
    }

    public void Show_Filter() {
        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(R.layout.alert_filter_achat, null);
        View view2 = li.inflate(R.layout.view_tit, null);
        TextView txt = view2.findViewById(R.id.txt_tit);
        ImageView icon = view2.findViewById(R.id.icon_tit);
        CheckBox ch1 =view.findViewById(R.id.checkBox_filter0);
        CheckBox ch2 =view.findViewById(R.id.checkBox_filter1);
        CheckBox ch3 =view.findViewById(R.id.checkBox_filter2);
        ImageView filter = findViewById(R.id.filter);
        icon.setBackground(getDrawable(R.drawable.ic_filter_no));
        txt.setText(getString(R.string.caisse2));
        // Pre-checks the box that matches the current filter. A Type_Filter value outside 0 to 2
        // would leave all three unchecked.
        if(Type_Filter==0){
            ch1.setChecked(true);
            ch2.setChecked(false);
            ch3.setChecked(false);
        }else if(Type_Filter==1){
            ch1.setChecked(false);
            ch2.setChecked(true);
            ch3.setChecked(false);
        }else if(Type_Filter==2){
            ch1.setChecked(false);
            ch2.setChecked(false);
            ch3.setChecked(true);
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setIcon(R.drawable.ic_filter_no);
        alertDialogBuilder.setCustomTitle(view2);
        // the check boxes behave as a single choice
        ch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ch2.setChecked(false);
                ch3.setChecked(false);
            }
        });
        ch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ch1.setChecked(false);
                ch3.setChecked(false);
            }
        });
        ch3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ch1.setChecked(false);
                ch2.setChecked(false);
            }
        });
        alertDialogBuilder
                .setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        // Boxes are read in order 0, 1, 2. If the user unchecked the only checked
                        // box, none matches, so Type_Filter keeps its old value, but the list is
                        // still reloaded and the icon refreshed.
                        try {
                            if(ch1.isChecked()){
                                Type_Filter=0;
                            }else if(ch2.isChecked()){
                                Type_Filter=1;
                            }else if(ch3.isChecked()){
                                Type_Filter=2;
                            }
                            Show_All_Paiement_Achat();
                            // The toolbar icon shows whether a status filter is active:
                            // ic_filter_no for 0, ic_filter_ok for 1 or 2.
                            if(Type_Filter==0){
                                filter.setBackground(getDrawable(R.drawable.ic_filter_no));
                            }else{
                                filter.setBackground(getDrawable(R.drawable.ic_filter_ok));
                            }
                        }catch (Exception e){
                            FancyToast.makeText(List_paiement_achat.this, e.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                        }
                    }
                });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    public void Show_All_Paiement_Achat(){
        ListView lst =findViewById(R.id.list_paiment_achat);
        TextView txt_not_data =findViewById(R.id.text_not_data);
        ArrayList<cls_paiement> lst_cls_paiement =null;
        try{
            DB db =new DB(List_paiement_achat.this);
            // With no filter all type 1 payments are loaded. Otherwise only those whose status
            // equals Type_Filter are loaded.
            if(Type_Filter==0) {
                lst_cls_paiement = db.Get_All_Paiement_By_Type(Type_Operation);
            }else{
                lst_cls_paiement = db.Get_All_Paiement_By_Type_status(Type_Operation,Type_Filter);
            }
            // An empty result hides the ListView and shows the no-data text. The next non-empty
            // result reverses this in the else branch.
            if(lst_cls_paiement.size()==0){
                lst.setVisibility(View.GONE);
                txt_not_data.setVisibility(View.VISIBLE);
            }else{
                // A new adapter is built on every call and replaces the previous one, so the rows
                // always reflect the last query.
                Listresource_Paiement_Achat adapter = new Listresource_Paiement_Achat(List_paiement_achat.this,lst_cls_paiement);
                lst.setAdapter(adapter);
                lst.setVisibility(View.VISIBLE);
                txt_not_data.setVisibility(View.GONE);
            }
        }catch (Exception e){
            // The " - 1 !" suffix marks failures while loading the list, apart from the " N° 2 "
            // and " N° 3 " errors raised from the delete button.
            FancyToast.makeText(List_paiement_achat.this,e.getMessage()+" - 1 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
        }
    }

    /**
     * Called once per row by the adapter. It returns "" when no currency is stored, so an amount
     * then shows as "12.50 " with a trailing space.
     */
    public String Get_Devise_Symbol(){
        DB db = new DB(List_paiement_achat.this);
        cls_devise clsd = db.Get_Devise();
        if(clsd!=null){
            return clsd.getSymbol();
        }else
        {
            return  "";
        }
    }

    private String Get_Date_Text(int J,int M ,int Y) {
        // convert date vers date text :
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, Y);
        // Calendar months count from 0, so M=3 becomes MONTH 2 and formats as "05/03/" plus the
        // year when J=5. The calendar is lenient, so an impossible day such as J=31 with M=2 rolls
        // into the next month.
        calendar.set(Calendar.MONTH, M-1);
        calendar.set(Calendar.DAY_OF_MONTH, J);
        return sdf.format(calendar.getTime());
    }

    @Override
    public void onBackPressed() {
        // Back always opens caisse, clearing what lies above one below, and finishes this activity.
        Intent intent = new Intent(List_paiement_achat.this,caisse.class);
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }

    /**
     * Adapter with one row per payment, backed by the list it was built with. Its rows' listeners
     * call back into the activity to reload the list and open screens.
     */
    class Listresource_Paiement_Achat extends BaseAdapter {
        Context contx;
        ArrayList<cls_paiement> lstp =null;

        public Listresource_Paiement_Achat(Context c, ArrayList<cls_paiement> lst){
            contx=c;
            lstp=lst;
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
            // The position doubles as the id. Rows are identified through the captured payment,
            // not through this value.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // création d'interface view :
            LayoutInflater inflater = (LayoutInflater)getLayoutInflater();
            View custom_view = inflater.inflate(R.layout.item_paiement_achat,viewGroup,false);
            TextView rs =custom_view.findViewById(R.id.txt_rs);
            TextView solde =custom_view.findViewById(R.id.txt_solde);
            TextView cat =custom_view.findViewById(R.id.txt_cat);
            ImageView sup =custom_view.findViewById(R.id.btn_sup);
            LinearLayout layout =custom_view.findViewById(R.id.left_rebond);
            // The row's payment, captured by its delete and click listeners so each acts on its
            // own payment.
            cls_paiement temp = lstp.get(i);
            sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only status 1 payments can be deleted. Any other status only shows the
                        // paiment_a_alert7 warning toast.
                        if(temp.getStatus()==1){
                            LayoutInflater li = LayoutInflater.from(List_paiement_achat.this);
                            View view = li.inflate(R.layout.alert_item_txt, null);
                            View view2 = li.inflate(R.layout.view_tit, null);
                            TextView txt =view2.findViewById(R.id.txt_tit);
                            TextView alert_txt =view.findViewById(R.id.alert_txt);
                            ImageView icon =view2.findViewById(R.id.icon_tit);
                            txt.setText(R.string.paiment_a_alert6);
                            alert_txt.setText(R.string.paiment_a_alert5);
                            icon.setBackgroundResource(R.drawable.ic_delete2);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(List_paiement_achat.this);
                            alertDialogBuilder.setView(view);
                            alertDialogBuilder.setCustomTitle(view2);
                            alertDialogBuilder
                                    .setPositiveButton(getString(R.string.oui),new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,int id) {
                                            try {
                                                DB db =new DB(List_paiement_achat.this);
                                                // modifier mode paiement avant suppression
                                                if(temp.getId_operation()>0){
                                                    db.Ini_Operation_Mode_Paiement(temp.getId_operation());
                                                }
                                                // Both deletions are keyed by the payment id. The
                                                // list is then requeried, so the deleted row
                                                // disappears.
                                                db.Delete_Paiement(temp.getId());
                                                db.Delete_Operation_Order(temp.getId());
                                                // remplir listview smart phone :
                                                Show_All_Paiement_Achat();
                                                FancyToast.makeText(List_paiement_achat.this, getString(R.string.paiment_a_alert4), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                            }catch (Exception e){
                                                FancyToast.makeText(List_paiement_achat.this,e.getMessage()+" N° 3 ",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                                            }
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                            alertDialogBuilder.show();
                        }else{
                            FancyToast.makeText(List_paiement_achat.this, getString(R.string.paiment_a_alert7), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                        }
                    }catch (Exception e){
                        FancyToast.makeText(List_paiement_achat.this,e.getMessage()+" N° 2 ",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                    }
                }
            });
            // listener sur item :
            custom_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(List_paiement_achat.this,add_paiement_achat.class);
                    intent.putExtra("ID",temp.getId());
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }
            });
            DB db =new DB(List_paiement_achat.this);
            // The supplier is fetched by the payment's person id on every getView call, along with
            // a currency lookup through Get_Devise_Symbol.
            cls_fourn cls = db.Get_Fourn(temp.getId_pers());
            // Locale.ENGLISH always gives two decimals with a dot, so a value of 12.5 shows as
            // "12.50" followed by a space and the currency symbol.
            solde.setText(String.format(Locale.ENGLISH,"%.2f",temp.getValeur()).replace(",", ".")+" "+Get_Devise_Symbol());
            cat.setText(""+Get_Date_Text(temp.getJ(),temp.getM(),temp.getY()));
            rs.setText(""+cls.getRs());
            // Status 1 and 2 each get their own background. Any other status keeps the layout's
            // default background.
            if(temp.getStatus()==1){
                layout.setBackground(getDrawable(R.drawable.bac7));
            }else if(temp.getStatus()==2){
                layout.setBackground(getDrawable(R.drawable.bac8));
            }
            return custom_view;
        }
    }

}
